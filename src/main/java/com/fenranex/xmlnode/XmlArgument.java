package com.fenranex.xmlnode;

/** A function argument element: its value or variable. */
public class XmlArgument {

	/**
	 * Holds either a literal or a variable name; nothing here marks which.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
