package com.fenranex.xmlnode;

import java.util.List;

/** The set generic node's XML: the set-var entries and the next node. */
public class XmlSetGeneric {

	/**
	 * Entries are held in the list order given. nextNode is one fixed target, with no result
	 * branching.
	 */
	private List<XmlSetVar> setVarList;
	private XmlNextNode nextNode;

	public List<XmlSetVar> getSetVarList() {
		return setVarList;
	}

	public void setSetVarList(List<XmlSetVar> setVarList) {
		this.setVarList = setVarList;
	}

	public XmlNextNode getNextNode() {
		return nextNode;
	}

	public void setNextNode(XmlNextNode nextNode) {
		this.nextNode = nextNode;
	}
}
