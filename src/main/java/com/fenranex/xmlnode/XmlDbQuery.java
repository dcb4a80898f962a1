/*
 * Groups a database step's id and type, its set-var entries and its single execute-query element,
 * with plain accessors and a toString.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The DB query node's XML: the set-var entries and the execute-query element. */
public class XmlDbQuery {

	private String id;
	private String type;
	/**
	 * Starts as null, not as an empty list, until setSetVariableList is called.
	 */
	private List<XmlSetVar> setVariableList;
	private XmlDbExecuteQuery dbExecuteQuery;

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

	public List<XmlSetVar> getSetVariableList() {
		return setVariableList;
	}

	public void setSetVariableList(List<XmlSetVar> setVariableList) {
		this.setVariableList = setVariableList;
	}

	public XmlDbExecuteQuery getDbExecuteQuery() {
		return dbExecuteQuery;
	}

	public void setDbExecuteQuery(XmlDbExecuteQuery dbExecuteQuery) {
		this.dbExecuteQuery = dbExecuteQuery;
	}

	@Override
	public String toString() {
		// XmlDbExecuteQuery has no toString of its own, so dbExecuteQuery prints as class name and
		// hash code, not as its statement. Null fields print as null.
		return "XmlDbQuery [id=" + id + ", type=" + type
				+ ", setVariableList=" + setVariableList + ", dbExecuteQuery=" + dbExecuteQuery + "]";
	}
}
