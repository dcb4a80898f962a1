package com.fenranex.xmlnode;

import java.util.List;

/** The resync call node's XML: the results. */
public class XmlResyncCallNode {

	/**
	 * The only content is the results; null until set.
	 */
	private List<XmlResult> xmlResult;

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
