package com.fenranex.xmlnode;

/** A SOAP output element: its output methods. */
public class XmlSoapOutput {

	/**
	 * Null until set.
	 */
	private XmlSoapOutMethodList methods;

	public XmlSoapOutMethodList getMethods() {
		return methods;
	}

	public void setMethods(XmlSoapOutMethodList methods) {
		this.methods = methods;
	}
}
