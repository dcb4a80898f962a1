/*
 * Holds the list of CDR param specifiers; the setter stores the caller's list, and the getter
 * returns that same list, null until set.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** A CDR param-list element: the param specifiers. */
public class XmlParamList {

	private List<XmlCDRParamSpecifier> cdrParamSpecifier;

	public List<XmlCDRParamSpecifier> getCdrParamSpecifier() {
		return cdrParamSpecifier;
	}

	public void setCdrParamSpecifier(List<XmlCDRParamSpecifier> cdrParamSpecifier) {
		this.cdrParamSpecifier = cdrParamSpecifier;
	}
}
