package com.fenranex.xmlnode;

/** A SOAP input element: the Java type name and value of one argument. */
public class XmlSoapInput {

	/**
	 * Must be a fully qualified class name, because XmlSoapInputList passes it to Class.forName.
	 */
	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
