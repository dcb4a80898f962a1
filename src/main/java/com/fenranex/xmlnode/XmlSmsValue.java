package com.fenranex.xmlnode;

/** An sms-value element: the SMS variable name. */
public class XmlSmsValue {

	/**
	 * The variable's name; the tests set it to PATTERN.
	 */
	private String variable;

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}
}
