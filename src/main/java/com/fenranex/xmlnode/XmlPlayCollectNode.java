/*
 * Stores a play-and-collect node's settings as plain text, a media spec list and result branches.
 * Every field is null until its setter runs. Nothing here checks or converts a value, so text such
 * as maxRetries stays a string for whoever reads the bean to parse.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The play and collect node's XML: media spec, connection settings, retries and results. */
public class XmlPlayCollectNode {

	private String id;
	private XmlMediaSpecList mediaSpecList;
	private String connectParty;
	private String connectionMode;
	private String dropIvrOnCompletion;
	/**
	 * Kept as text exactly as given; nothing here turns it into a number or checks its range.
	 */
	private String maxRetries;
	private String sendMode;
	/**
	 * Stored by reference: the setter keeps the caller's list and the getter returns that same
	 * list, so a change made through either side shows in both.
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

	public String getMaxRetries() {
		return maxRetries;
	}

	public void setMaxRetries(String maxRetries) {
		this.maxRetries = maxRetries;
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
	 * Prints each field in declaration order. The media spec list and each result print through
	 * their own toString, and unset fields show as null.
	 */
	@Override
	public String toString() {
		return "XmlPlayCollectNode [id=" + id + ", mediaSpecList=" + mediaSpecList
				+ ", connectParty=" + connectParty + ", connectionMode=" + connectionMode
				+ ", dropIvrOnCompletion=" + dropIvrOnCompletion + ", maxRetries=" + maxRetries
				+ ", sendMode=" + sendMode + ", xmlResult=" + xmlResult + "]";
	}
}
