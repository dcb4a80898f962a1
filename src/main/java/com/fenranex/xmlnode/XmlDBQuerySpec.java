package com.fenranex.xmlnode;

import java.util.List;

/** A DB query-spec element: the list of parameter specifiers. */
public class XmlDBQuerySpec {

	/**
	 * Null until setDbParamSpecifierList is called.
	 */
	private List<XmlDBParamSpecifier> dbParamSpecifierList;

	public List<XmlDBParamSpecifier> getDbParamSpecifierList() {
		return dbParamSpecifierList;
	}

	public void setDbParamSpecifierList(List<XmlDBParamSpecifier> dbParamSpecifierList) {
		this.dbParamSpecifierList = dbParamSpecifierList;
	}
}
