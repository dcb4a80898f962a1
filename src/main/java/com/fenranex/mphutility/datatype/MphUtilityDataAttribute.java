package com.fenranex.mphutility.datatype;

/**
 * Names of the variables kept in ServiceStateData's keyed stores. A "${GBL_X}" reference names the
 * constant GBL_X, so each constant keeps its prefix.
 */
public enum MphUtilityDataAttribute {
	/**
	 * Renaming or dropping a constant breaks every "${...}" reference written with the old name.
	 */
	GBL_APPEND_DIGITS,
	GBL_CALLED_PARTY,
	GBL_CALLING_PARTY,
	GBL_CHARGE_INFO,
	GBL_CIC,
	GBL_CLG_PTY_COUNTRY_CODE,
	GBL_COLLECTED_DIGITS,
	GBL_CPC,
	GBL_NOA,
	GBL_NOANSWER_TIMER,
	GBL_OLI,
	GBL_OPC_ZCM_FORMAT,
	GBL_ORIGIN_INFO,
	GBL_RECORD_FILE_NAME
}
