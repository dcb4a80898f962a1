/*
 * Holds the start node's settings: identity, app id, CDR reference and the first next node. Fields
 * are null until set.
 */
package com.fenranex.xmlnode;

/** The start node's XML: app id, CDR reference and the next node. */
public class XmlStartNode {

	private String id;
	private String type;
	private String appid;
	private String cdrReferenceId;
	/**
	 * A single next node, unlike the nodes that branch through a result list.
	 */
	private XmlNextNode nextNode;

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

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getCdrReferenceId() {
		return cdrReferenceId;
	}

	public void setCdrReferenceId(String cdrReferenceId) {
		this.cdrReferenceId = cdrReferenceId;
	}

	public XmlNextNode getNextNode() {
		return nextNode;
	}

	public void setNextNode(XmlNextNode nextNode) {
		this.nextNode = nextNode;
	}

	/**
	 * nextNode prints through XmlNextNode.toString, so the output shows its id and treeId inline.
	 */
	@Override
	public String toString() {
		return "XmlStartNode [id=" + id + ", type=" + type + ", appid=" + appid
				+ ", cdrReferenceId=" + cdrReferenceId + ", nextNode=" + nextNode + "]";
	}
}
