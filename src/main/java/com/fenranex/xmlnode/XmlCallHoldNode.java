package com.fenranex.xmlnode;

import java.util.List;

/** The call hold node's XML: the leg to hold and the results. */
public class XmlCallHoldNode {

	/**
	 * The leg is named by text from the XML; it is not checked against the call's legs here.
	 */
	private String callLeg;
	private List<XmlResult> xmlResult;

	public String getCallLeg() {
		return callLeg;
	}

	public void setCallLeg(String callLeg) {
		this.callLeg = callLeg;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
