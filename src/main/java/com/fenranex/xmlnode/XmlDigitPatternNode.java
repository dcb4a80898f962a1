/*
 * Holds the settings of a digit pattern step: prompt, no-input and invalid-input announcements, a
 * retry count, a valid pattern list, an sms-value and the results. Its fields match
 * XmlAccountCodeNode's, minus the validation type, fixed-length flag and length. Each property is
 * read and written directly, with no defaults or checks.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The digit pattern node's XML: announcements, retries, valid patterns, pattern set and results. */
public class XmlDigitPatternNode {

	private String playAnnouncement;
	private String noInputAnnouncement;
	private String invalidInputAnnouncement;
	/**
	 * Kept as text, so a non-numeric or empty count is stored unchanged.
	 */
	private String retryAttempts;
	/**
	 * The valid patterns are one string, not a List, and this class does not fix how entries are
	 * separated inside it.
	 */
	private String validPatternList;
	private List<XmlResult> xmlResult;
	private XmlSmsValue smsValue;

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

	public String getValidPatternList() {
		return validPatternList;
	}

	public void setValidPatternList(String validPatternList) {
		this.validPatternList = validPatternList;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}

	public XmlSmsValue getSmsValue() {
		return smsValue;
	}

	public void setSmsValue(XmlSmsValue smsValue) {
		this.smsValue = smsValue;
	}
}
