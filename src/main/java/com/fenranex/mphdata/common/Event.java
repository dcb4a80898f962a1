package com.fenranex.mphdata.common;

/**
 * An event the host received for the call; SOAP operations may take it as an argument.
 */
public class Event {

	/**
	 * Types of the events the host reports; ServiceStateData keeps the name of the latest.
	 */
	public static enum EventType {
		/**
		 * ServiceStateData keeps the latest event by name, so renaming a constant changes what is
		 * stored.
		 */
		EVENT_SUCCESS,
		EVENT_RESYNC_SUCCESS
	}
}
