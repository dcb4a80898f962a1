package com.fenranex.ph.common.enums;

/**
 * Keys of the values a call leg carries in its LegData. The P_ values describe the leg, the NP_
 * values are what a node hands to the SIP application server with an action.
 */
public enum LegDataAttributes {
	// ConnectionType of the leg
	P_CONNECTION_TYPE,
	// State: SIP state of the leg
	P_LEG_SIP_STATE,
	// PhoneNumber the leg is routed to
	P_DESTINATION_NUMBER,
	// String and Integer: remote address of the leg
	P_REMOTE_IP,
	P_REMOTE_PORT,
	// String: digits the host collected on the leg
	P_COLLECTED_DIGITS,
	// AnnSpec to play
	NP_ANN_SPEC,
	// "TRUE" when the announcement is chargeable
	NP_IS_CHARGEABLE_ANN,
	// "TRUE" when the offer was received on the leg
	NP_IS_OFFER_RECEIVED,
	// Integer: no-answer timer in milliseconds
	NP_NO_ANSWER_TIMER_DURATION,
	// String: gateway pool id for the outbound leg
	NP_GW_POOL_ID,
	// MsConferenceSpec of the conference to create
	NP_CONF_SPEC,
	// MsRecordSpec of the recording to make
	NP_REC_SPEC,
	// String: length of the latest recording, set by the host
	NP_RECORDING_LENGTH,
	// String: number sent in an ENUM query
	ENUM_NUMBER_QUERIED
}
