/*
 * Holds a switch node's settings: the variable to switch on, the list of cases, each with a value
 * and an action, and the default case. Fields are null until set.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The switch node's XML: the switch variable, the cases and the default case. */
public class XmlSwitchNode {

	private String id;
	private String type;
	private String switchVariable;
	/**
	 * Kept in the caller's order; nothing here checks for duplicate case values.
	 */
	private List<XmlSwitchCaseNode> switchCaseNode;
	/**
	 * May stay null; this bean does not require a default case.
	 */
	private XmlSwitchDefaultCaseNode switchDefaultCaseNode;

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

	public String getSwitchVariable() {
		return switchVariable;
	}

	public void setSwitchVariable(String switchVariable) {
		this.switchVariable = switchVariable;
	}

	public List<XmlSwitchCaseNode> getSwitchCaseNode() {
		return switchCaseNode;
	}

	public void setSwitchCaseNode(List<XmlSwitchCaseNode> switchCaseNode) {
		this.switchCaseNode = switchCaseNode;
	}

	public XmlSwitchDefaultCaseNode getSwitchDefaultCaseNode() {
		return switchDefaultCaseNode;
	}

	public void setSwitchDefaultCaseNode(XmlSwitchDefaultCaseNode switchDefaultCaseNode) {
		this.switchDefaultCaseNode = switchDefaultCaseNode;
	}

	/**
	 * Cases print as a list of XmlSwitchCaseNode objects. That class defines no toString, so each
	 * case shows as class name and hash, and the default case prints the same way.
	 */
	@Override
	public String toString() {
		return "XmlSwitchNode [id=" + id + ", type=" + type
				+ ", switchVariable=" + switchVariable + ", switchCaseNode=" + switchCaseNode
				+ ", switchDefaultCaseNode=" + switchDefaultCaseNode + "]";
	}
}
