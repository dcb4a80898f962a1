package com.fenranex.mphdata.common;

/**
 * How a call leg was connected.
 */
public enum ConnectionType {
	ORIG_CONNECTION
}
