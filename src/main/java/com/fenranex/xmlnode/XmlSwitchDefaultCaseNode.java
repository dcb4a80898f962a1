package com.fenranex.xmlnode;

/** A switch default-case element: its action. */
public class XmlSwitchDefaultCaseNode {

	/**
	 * Null until set; no default action is made here.
	 */
	private XmlActionNode actionNode;

	public XmlActionNode getActionNode() {
		return actionNode;
	}

	public void setActionNode(XmlActionNode actionNode) {
		this.actionNode = actionNode;
	}
}
