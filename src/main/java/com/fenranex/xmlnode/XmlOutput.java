package com.fenranex.xmlnode;

/** A result's output element: the variable that receives the node's output value. */
public class XmlOutput {

	/**
	 * Name of the variable that receives the output; null when the result has no output element.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "XmlOutput [value=" + value + "]";
	}
}
