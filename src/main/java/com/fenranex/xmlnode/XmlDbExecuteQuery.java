/*
 * Holds a database step's statement text, whether that statement is a query, its parameter spec
 * and its result list.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The execute-query element: statement, query flag, parameter spec and results. */
public class XmlDbExecuteQuery {

	/**
	 * A primitive boolean, so it is false when never set, unlike the other properties here, which
	 * start as null.
	 */
	private boolean query;
	private String statement;
	private XmlDBQuerySpec dbQuerySpec;
	private List<XmlResult> resultList;

	public boolean isQuery() {
		return query;
	}

	public void setQuery(boolean query) {
		this.query = query;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public XmlDBQuerySpec getDbQuerySpec() {
		return dbQuerySpec;
	}

	public void setDbQuerySpec(XmlDBQuerySpec dbQuerySpec) {
		this.dbQuerySpec = dbQuerySpec;
	}

	public List<XmlResult> getResultList() {
		return resultList;
	}

	/**
	 * Keeps the passed list reference rather than a copy.
	 */
	public void setResultList(List<XmlResult> resultList) {
		this.resultList = resultList;
	}
}
