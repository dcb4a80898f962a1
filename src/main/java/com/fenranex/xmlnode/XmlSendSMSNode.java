/*
 * Holds a send SMS node's settings; all fields are raw strings or a list, null until set.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The send SMS node's XML: phone numbers, content, adaptor type and the results. */
public class XmlSendSMSNode {

	private String id;
	/**
	 * One string despite the name; this class does not split it into separate numbers.
	 */
	private String phoneNumberList;
	private String smsContent;
	/**
	 * Kept as given; nothing here checks it against a set of adaptor types.
	 */
	private String smsAdaptorType;
	private List<XmlResult> xmlResult;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoneNumberList() {
		return phoneNumberList;
	}

	public void setPhoneNumberList(String phoneNumberList) {
		this.phoneNumberList = phoneNumberList;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getSmsAdaptorType() {
		return smsAdaptorType;
	}

	public void setSmsAdaptorType(String smsAdaptorType) {
		this.smsAdaptorType = smsAdaptorType;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
