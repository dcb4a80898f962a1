/*
 * Holds a SOAP query node's settings: the service class and port method to call through, the
 * operation with its inputs and output getters, and the result branches. Fields are null until
 * set.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The SOAP query node's XML: service class, port method, operation and results. */
public class XmlSoapNode {

	private String id;
	private String name;
	private String serviceClassName;
	private String portMethodName;
	/**
	 * Carries the nested XmlSoapOperation. Its XmlSoapInputList must have populateValues called
	 * before its input types and values are filled.
	 */
	private XmlSoapOperation operation;
	/**
	 * The caller's list is stored and returned as it is.
	 */
	private List<XmlResult> xmlResult;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServiceClassName() {
		return serviceClassName;
	}

	public void setServiceClassName(String serviceClassName) {
		this.serviceClassName = serviceClassName;
	}

	public String getPortMethodName() {
		return portMethodName;
	}

	public void setPortMethodName(String portMethodName) {
		this.portMethodName = portMethodName;
	}

	public XmlSoapOperation getOperation() {
		return operation;
	}

	public void setOperation(XmlSoapOperation operation) {
		this.operation = operation;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
