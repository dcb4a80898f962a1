package com.fenranex.xmlnode;

import java.util.List;

/** The call area screening node's XML: the sms-value to look up and the results. */
public class XmlCallAreaScreeningNode {

	/**
	 * Same shape as the block pattern and dialled pattern nodes: one sms-value and a result list.
	 */
	private XmlSmsValue smsValue;
	private List<XmlResult> xmlResult;

	public XmlSmsValue getSmsValue() {
		return smsValue;
	}

	public void setSmsValue(XmlSmsValue smsValue) {
		this.smsValue = smsValue;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
