/*
 * Ties a function call to its step id and to the result list used after it, through plain get/set
 * pairs.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The function node's XML: the function to apply and the results. */
public class XmlFunctionNode {

	private String id;
	private XmlFunction function;
	/**
	 * Called resultList, as in XmlDbExecuteQuery, while most other classes here call their
	 * List<XmlResult> xmlResult.
	 */
	private List<XmlResult> resultList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public XmlFunction getFunction() {
		return function;
	}

	public void setFunction(XmlFunction function) {
		this.function = function;
	}

	public List<XmlResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<XmlResult> resultList) {
		this.resultList = resultList;
	}
}
