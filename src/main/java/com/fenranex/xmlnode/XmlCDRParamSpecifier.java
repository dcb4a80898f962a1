package com.fenranex.xmlnode;

/** A CDR param-specifier element: the variable written as one CDR field. */
public class XmlCDRParamSpecifier {

	/**
	 * Null until set; it holds the variable's name, not its value.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
