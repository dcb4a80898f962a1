package com.fenranex.mphdata.common;

/**
 * Protocol an action is sent with.
 */
public enum Protocol {
	/**
	 * The only constant; Action.getProtocol() returns this or null.
	 */
	ENUM
}
