/*
 * Holds the settings of one account code step as plain JavaBean properties: three announcement
 * texts, a retry count, a validation type, a fixed-length flag with its length, a valid-pattern
 * list, an sms-value reference and the result list. Each getter and setter reads or writes its
 * field directly, with no checks, defaults or conversion. Every property is null until it is set,
 * and number-like values stay strings.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The account code node's XML: announcements, retries, code length checks and results. */
public class XmlAccountCodeNode {

	private String playAnnouncement;
	private String noInputAnnouncement;
	private String invalidInputAnnouncement;
	/**
	 * Kept as text, and nothing here checks that it is a number, so "3", "" and "abc" are all
	 * stored unchanged.
	 */
	private String retryAttempts;
	private String validationType;
	/**
	 * checkFixLength and length are separate strings that this class never ties together, so a
	 * length may be set while the flag is absent, or the reverse.
	 */
	private String checkFixLength;
	private String length;
	private List<XmlResult> xmlResult;
	private XmlSmsValue smsValue;
	private String validPatternList;

	public String getPlayAnnouncement() {
		return playAnnouncement;
	}

	public void setPlayAnnouncement(String playAnnouncement) {
		this.playAnnouncement = playAnnouncement;
	}

	public String getNoInputAnnouncement() {
		return noInputAnnouncement;
	}

	public void setNoInputAnnouncement(String noInputAnnouncement) {
		this.noInputAnnouncement = noInputAnnouncement;
	}

	public String getInvalidInputAnnouncement() {
		return invalidInputAnnouncement;
	}

	public void setInvalidInputAnnouncement(String invalidInputAnnouncement) {
		this.invalidInputAnnouncement = invalidInputAnnouncement;
	}

	public String getRetryAttempts() {
		return retryAttempts;
	}

	public void setRetryAttempts(String retryAttempts) {
		this.retryAttempts = retryAttempts;
	}

	public String getValidationType() {
		return validationType;
	}

	public void setValidationType(String validationType) {
		this.validationType = validationType;
	}

	public String getCheckFixLength() {
		return checkFixLength;
	}

	public void setCheckFixLength(String checkFixLength) {
		this.checkFixLength = checkFixLength;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	/**
	 * Stores the caller's list reference itself, not a copy, so later changes to that list show
	 * through the getter.
	 */
	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}

	public XmlSmsValue getSmsValue() {
		return smsValue;
	}

	public void setSmsValue(XmlSmsValue smsValue) {
		this.smsValue = smsValue;
	}

	public String getValidPatternList() {
		return validPatternList;
	}

	public void setValidPatternList(String validPatternList) {
		this.validPatternList = validPatternList;
	}
}
