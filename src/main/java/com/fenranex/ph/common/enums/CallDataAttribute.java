package com.fenranex.ph.common.enums;

/**
 * Keys of the values a call carries in its CallData.
 */
public enum CallDataAttribute {
	// the ServiceStateData of the call
	SSD_KEY,
	// the LegData of the first and second call legs
	P_LEG1,
	P_LEG2,
	// Boolean: the call is dialled out
	P_DIALOUT,
	// String: call id of the originating leg
	P_ORIG_LEG_CALL_ID,
	// String: correlation id handed to the media server
	P_CORRELATION_ID
}
