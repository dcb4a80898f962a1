package com.fenranex.mphdata.common;

/**
 * SIP state of a call leg.
 */
public enum State {
	INIT
}
