package com.fenranex.xmlnode;

/** The terminate call node's XML: the drop call mode. */
public class XmlTerminateCallNode {

	/**
	 * Kept as text with no default.
	 */
	private String dropCallMode;

	public String getDropCallMode() {
		return dropCallMode;
	}

	public void setDropCallMode(String dropCallMode) {
		this.dropCallMode = dropCallMode;
	}
}
