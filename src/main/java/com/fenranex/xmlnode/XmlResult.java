/*
 * Holds one result branch: the value that selects it, the node the flow goes to next, and what to
 * write on the way. Only the assignment list starts non-null.
 */
package com.fenranex.xmlnode;

import java.util.ArrayList;
import java.util.List;

/** A result element: value, next node, optional output and set-value entries. */
public class XmlResult {

	private String value;
	private XmlNextNode nextNode;
	private XmlOutput output;
	/**
	 * Starts as an empty list, so callers can add entries or iterate without a null check.
	 * setAssignSetValuesList replaces it with the given list, which may be null.
	 */
	private List<XmlAssignSetValue> assignSetValuesList = new ArrayList<XmlAssignSetValue>();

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

	public XmlOutput getOutput() {
		return output;
	}

	public void setOutput(XmlOutput output) {
		this.output = output;
	}

	public List<XmlAssignSetValue> getAssignSetValuesList() {
		return assignSetValuesList;
	}

	public void setAssignSetValuesList(List<XmlAssignSetValue> assignSetValuesList) {
		this.assignSetValuesList = assignSetValuesList;
	}

	/**
	 * nextNode and output print through their own toString, so the next node's id and treeId and
	 * the output value appear inline.
	 */
	@Override
	public String toString() {
		return "XmlResult [value=" + value + ", nextNode=" + nextNode + ", output=" + output
				+ ", assignSetValuesList=" + assignSetValuesList + "]";
	}
}
