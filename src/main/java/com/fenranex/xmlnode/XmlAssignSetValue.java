package com.fenranex.xmlnode;

/** A set-value element: copies the from variable or text into the to variable. */
public class XmlAssignSetValue {

	/**
	 * Both fields are plain XML text and stay null until set.
	 */
	private String from;
	private String to;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
