/*
 * Holds a CDR-writing step's id, type, field delimiter and parameter list as plain properties,
 * with a toString for logs.
 */
package com.fenranex.xmlnode;

/** The CDR node's XML: the delimiter and the list of CDR parameters. */
public class XmlCDRNode {

	private String id;
	private String type;
	/**
	 * The delimiter is stored as any string, including an empty one or several characters, because
	 * nothing here limits its length.
	 */
	private String delimeter;
	private XmlParamList paramList;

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

	public String getDelimeter() {
		return delimeter;
	}

	public void setDelimeter(String delimeter) {
		this.delimeter = delimeter;
	}

	public XmlParamList getParamList() {
		return paramList;
	}

	public void setParamList(XmlParamList paramList) {
		this.paramList = paramList;
	}

	@Override
	public String toString() {
		// String concatenation turns each null field into the text null, so this does not throw on
		// a node that was never filled.
		return "XmlCDRNode [id=" + id + ", type=" + type + ", delimeter=" + delimeter
				+ ", paramList=" + paramList + "]";
	}
}
