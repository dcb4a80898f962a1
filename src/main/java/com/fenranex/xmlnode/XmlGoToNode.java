/*
 * Holds an unconditional jump: the step's id and type and the next node, with a toString for logs.
 */
package com.fenranex.xmlnode;

/** The go-to node's XML: the next node to jump to. */
public class XmlGoToNode {

	private String id;
	private String type;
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

	public XmlNextNode getNextNode() {
		return nextNode;
	}

	public void setNextNode(XmlNextNode nextNode) {
		this.nextNode = nextNode;
	}

	@Override
	public String toString() {
		// This class holds no result list, only the single next node. A null nextNode prints as
		// the text null.
		return "XmlGoToNode [id=" + id + ", type=" + type + ", nextNode=" + nextNode + "]";
	}
}
