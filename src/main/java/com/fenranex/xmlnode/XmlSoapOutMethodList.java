package com.fenranex.xmlnode;

import java.util.List;

/** A SOAP output methods element: the list of output methods. */
public class XmlSoapOutMethodList {

	/**
	 * Held by reference as passed; null until set.
	 */
	private List<XmlSoapOutMethod> methodList;

	public List<XmlSoapOutMethod> getMethodList() {
		return methodList;
	}

	public void setMethodList(List<XmlSoapOutMethod> methodList) {
		this.methodList = methodList;
	}
}
