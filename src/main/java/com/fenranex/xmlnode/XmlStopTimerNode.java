package com.fenranex.xmlnode;

import java.util.List;

/** The stop timer node's XML: the timer name and the results. */
public class XmlStopTimerNode {

	/**
	 * Timer name as given; nothing here checks it.
	 */
	private String timername;
	private List<XmlResult> xmlResult;

	public String getTimername() {
		return timername;
	}

	public void setTimername(String timername) {
		this.timername = timername;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
