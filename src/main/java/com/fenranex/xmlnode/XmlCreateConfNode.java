package com.fenranex.xmlnode;

import java.util.List;

/** The create conference node's XML: the conference media specification and the results. */
public class XmlCreateConfNode {

	/**
	 * A single media-specification list that carries the conference fields such as
	 * maxActiveSpeaker and confDestroyCriteria.
	 */
	private XmlMediaSpecList mediaSpecList;
	private List<XmlResult> xmlResult;

	public XmlMediaSpecList getMediaSpecList() {
		return mediaSpecList;
	}

	public void setMediaSpecList(XmlMediaSpecList mediaSpecList) {
		this.mediaSpecList = mediaSpecList;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
