package com.fenranex.xmlnode;

/** The swap leg node's XML: the next node. */
public class XmlSwapLegNode {

	/**
	 * The only content is the next node; null until set.
	 */
	private XmlNextNode nextNode;

	public XmlNextNode getNextNode() {
		return nextNode;
	}

	public void setNextNode(XmlNextNode nextNode) {
		this.nextNode = nextNode;
	}
}
