package com.fenranex.xmlnode;

/** A switch case's action element: the next node to go to. */
public class XmlActionNode {

	/**
	 * Null until setNextNode is called.
	 */
	private XmlNextNode nextNode;

	public XmlNextNode getNextNode() {
		return nextNode;
	}

	public void setNextNode(XmlNextNode nextNode) {
		this.nextNode = nextNode;
	}
}
