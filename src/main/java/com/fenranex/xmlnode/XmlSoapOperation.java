package com.fenranex.xmlnode;

/** A SOAP operation element: the operation name, its inputs and its output. */
public class XmlSoapOperation {

	private String name;
	/**
	 * Null until set, like output.
	 */
	private XmlSoapInputList inputs;
	private XmlSoapOutput output;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public XmlSoapInputList getInputs() {
		return inputs;
	}

	public void setInputs(XmlSoapInputList inputs) {
		this.inputs = inputs;
	}

	public XmlSoapOutput getOutput() {
		return output;
	}

	public void setOutput(XmlSoapOutput output) {
		this.output = output;
	}
}
