package com.fenranex.xmlnode;

import java.util.List;

/** The event handler node's XML: the on-event entries. */
public class XmlEventHandlerNode {

	/**
	 * Null until setOnEventList is called.
	 */
	private List<XmlOnEvent> onEventList;

	public List<XmlOnEvent> getOnEventList() {
		return onEventList;
	}

	public void setOnEventList(List<XmlOnEvent> onEventList) {
		this.onEventList = onEventList;
	}
}
