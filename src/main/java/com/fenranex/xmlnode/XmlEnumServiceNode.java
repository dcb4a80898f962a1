/*
 * Holds an ENUM lookup step's id, type, role, query number and result list as plain properties.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The ENUM service node's XML: role, query number variable and the results. */
public class XmlEnumServiceNode {

	private String id;
	private String type;
	/**
	 * role is free text, and no allowed set of roles is checked here.
	 */
	private String role;
	/**
	 * Stored exactly as given, with no check of digits or format.
	 */
	private String queryNum;
	private List<XmlResult> xmlResult;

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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getQueryNum() {
		return queryNum;
	}

	public void setQueryNum(String queryNum) {
		this.queryNum = queryNum;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
