package com.fenranex.xmlnode;

/** An on-event element: the event value and the next node for it. */
public class XmlOnEvent {

	/**
	 * The event value is kept as read. nextNode stays null until set, so callers check it before
	 * following it.
	 */
	private String value;
	private XmlNextNode nextNode;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public XmlNextNode getNextNode() {
		return nextNode;
	}

	public void setNextNode(XmlNextNode nextNode) {
		this.nextNode = nextNode;
	}
}
