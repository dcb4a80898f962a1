package com.fenranex.dbnode.enums;

/**
 * enum representing different types of script flow nodes which require db connection.
 */
public enum DBNodeType {
	/**
	 * Each value ties a node class to its type via the AbstractDBNode constructor; the spelling of
	 * CALL_SCREEENING_AREA_PATTERN is used as is.
	 */
	ORIGIN_PATTERN, TIME_PATTERN, DIALLED_PATTERN, DIGIT_PATTERN, CALL_SCREEENING_AREA_PATTERN, BLOCKED_PATTERN, ACCOUNT_CODE;
}
