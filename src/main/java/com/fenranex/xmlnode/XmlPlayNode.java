/*
 * Holds a play node's settings, the play-only counterpart of XmlPlayCollectNode. It has the same
 * media spec, connect party, connection mode, drop flag, send mode and results, adds type and
 * earlyMedia, and has no maxRetries. Fields stay null until set and keep the raw text given.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The play node's XML: media spec, connection settings and results. */
public class XmlPlayNode {

	private String id;
	private String type;
	private XmlMediaSpecList mediaSpecList;
	private String connectParty;
	private String connectionMode;
	private String dropIvrOnCompletion;
	/**
	 * Raw text like the other flags; no parsing or default is applied here.
	 */
	private String earlyMedia;
	private String sendMode;
	/**
	 * The caller's list is stored and returned as it is, not copied.
	 */
	private List<XmlResult> xmlResult;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public XmlMediaSpecList getMediaSpecList() {
		return mediaSpecList;
	}

	public void setMediaSpecList(XmlMediaSpecList mediaSpecList) {
		this.mediaSpecList = mediaSpecList;
	}

	public String getConnectParty() {
		return connectParty;
	}

	public void setConnectParty(String connectParty) {
		this.connectParty = connectParty;
	}

	public String getConnectionMode() {
		return connectionMode;
	}

	public void setConnectionMode(String connectionMode) {
		this.connectionMode = connectionMode;
	}

	public String getDropIvrOnCompletion() {
		return dropIvrOnCompletion;
	}

	public void setDropIvrOnCompletion(String dropIvrOnCompletion) {
		this.dropIvrOnCompletion = dropIvrOnCompletion;
	}

	public String getEarlyMedia() {
		return earlyMedia;
	}

	public void setEarlyMedia(String earlyMedia) {
		this.earlyMedia = earlyMedia;
	}

	public String getSendMode() {
		return sendMode;
	}

	public void setSendMode(String sendMode) {
		this.sendMode = sendMode;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}

	/**
	 * Lists every field, including type and earlyMedia. The nested media spec and results print
	 * through their own toString, and unset fields appear as null.
	 */
	@Override
	public String toString() {
		return "XmlPlayNode [id=" + id + ", type=" + type + ", mediaSpecList=" + mediaSpecList
				+ ", connectParty=" + connectParty + ", connectionMode=" + connectionMode
				+ ", dropIvrOnCompletion=" + dropIvrOnCompletion + ", earlyMedia=" + earlyMedia
				+ ", sendMode=" + sendMode + ", xmlResult=" + xmlResult + "]";
	}
}
