package com.fenranex.xmlnode;

/** A play item's static-ann element: the announcement name and its type (SIP or SS7). */
public class XmlStaticAnn {

	private String value;
	/**
	 * annType is plain text; this class does not restrict it to SIP or SS7.
	 */
	private String annType;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAnnType() {
		return annType;
	}

	public void setAnnType(String annType) {
		this.annType = annType;
	}
}
