/*
 * Holds a record node's settings; each field is null until set and keeps the value exactly as
 * given, with no validation.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The record node's XML: media spec, play-before-recording flag and results. */
public class XmlRecordNode {

	private String id;
	private XmlMediaSpecList mediaSpecList;
	/**
	 * Kept as text rather than a boolean, so whoever reads the bean decides how to interpret it.
	 */
	private String playAnnBeforeRecording;
	/**
	 * Stored and returned by reference, not copied.
	 */
	private List<XmlResult> xmlResult;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public XmlMediaSpecList getMediaSpecList() {
		return mediaSpecList;
	}

	public void setMediaSpecList(XmlMediaSpecList mediaSpecList) {
		this.mediaSpecList = mediaSpecList;
	}

	public String getPlayAnnBeforeRecording() {
		return playAnnBeforeRecording;
	}

	public void setPlayAnnBeforeRecording(String playAnnBeforeRecording) {
		this.playAnnBeforeRecording = playAnnBeforeRecording;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
