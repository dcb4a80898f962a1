package com.fenranex.xmlnode;

/** A switch case element: the case value and its action. */
public class XmlSwitchCaseNode {

	/**
	 * The case value is text, as read from the XML.
	 */
	private String value;
	private XmlActionNode actionNode;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public XmlActionNode getActionNode() {
		return actionNode;
	}

	public void setActionNode(XmlActionNode actionNode) {
		this.actionNode = actionNode;
	}
}
