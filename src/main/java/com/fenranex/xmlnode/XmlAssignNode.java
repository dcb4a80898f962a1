/*
 * Carries one assign step: its id and type, the lists of values to set and to unset, and the next
 * node, through plain get/set pairs and a toString for logs. Either list may be null or empty, and
 * the class imposes no order between them.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The assign node's XML: the set-value and unset-value entries and the next node. */
public class XmlAssignNode {

	private String id;
	private String type;
	private List<XmlAssignSetValue> assignSetVal;
	private List<XmlAssignUnsetValue> unsetValue;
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

	public List<XmlAssignSetValue> getAssignSetVal() {
		return assignSetVal;
	}

	public void setAssignSetVal(List<XmlAssignSetValue> assignSetVal) {
		this.assignSetVal = assignSetVal;
	}

	public List<XmlAssignUnsetValue> getUnsetValue() {
		return unsetValue;
	}

	public void setUnsetValue(List<XmlAssignUnsetValue> unsetValue) {
		this.unsetValue = unsetValue;
	}

	public XmlNextNode getNextNode() {
		return nextNode;
	}

	public void setNextNode(XmlNextNode nextNode) {
		this.nextNode = nextNode;
	}

	@Override
	public String toString() {
		// XmlAssignSetValue and XmlAssignUnsetValue have no toString of their own, so list
		// elements print as class name and hash code. Null fields print as the text null.
		return "XmlAssignNode [id=" + id + ", type=" + type + ", assignSetVal=" + assignSetVal
				+ ", unsetValue=" + unsetValue + ", nextNode=" + nextNode + "]";
	}
}
