package com.fenranex.xmlnode;

import java.util.List;

/** The disconnect leg node's XML: the leg to disconnect and the results. */
public class XmlDisconnectLeg {

	/**
	 * The leg name lives in disconnectLeg, whereas the call hold node uses callLeg.
	 */
	private String disconnectLeg;
	private List<XmlResult> xmlResult;

	public String getDisconnectLeg() {
		return disconnectLeg;
	}

	public void setDisconnectLeg(String disconnectLeg) {
		this.disconnectLeg = disconnectLeg;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
