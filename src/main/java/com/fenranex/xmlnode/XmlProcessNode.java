package com.fenranex.xmlnode;

import java.util.List;

/** The process node's XML: the process to call, its variable mappings and the next node. */
public class XmlProcessNode {

	private String processName;
	/**
	 * Each entry maps one process variable. The list is held as passed and is null until set.
	 */
	private List<XmlProcessSetVar> processSetVar;
	/**
	 * One fixed target, with no result branching.
	 */
	private XmlNextNode nextNode;

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public List<XmlProcessSetVar> getProcessSetVar() {
		return processSetVar;
	}

	public void setProcessSetVar(List<XmlProcessSetVar> processSetVar) {
		this.processSetVar = processSetVar;
	}

	public XmlNextNode getNextNode() {
		return nextNode;
	}

	public void setNextNode(XmlNextNode nextNode) {
		this.nextNode = nextNode;
	}
}
