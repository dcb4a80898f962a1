package com.fenranex.xmlnode;

/** A set-var element: the variable and the value it is set equal to. */
public class XmlSetVar {

	private String variable;
	/**
	 * Both are text; the test's PACKAGE set to QT is built this way.
	 */
	private String equalTo;

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public String getEqualTo() {
		return equalTo;
	}

	public void setEqualTo(String equalTo) {
		this.equalTo = equalTo;
	}
}
