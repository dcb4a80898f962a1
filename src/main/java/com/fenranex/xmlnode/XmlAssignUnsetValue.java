package com.fenranex.xmlnode;

/** An unset-value element: the variable to remove. */
public class XmlAssignUnsetValue {

	/**
	 * Named from, like the set-value source, though it names the variable removed.
	 */
	private String from;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
