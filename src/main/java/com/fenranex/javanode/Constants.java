package com.fenranex.javanode;

import java.util.regex.Pattern;

/**
 * Shared string and numeric constants for node processing. Values are compared as text, so
 * changing one changes what matches.
 */
public interface Constants {
	final static String RESULT_SUCCESS = "Success";
	final static String RESULT_FAILED = "Failed";
	final static String RESULT_FAILURE = "Failure";
	final static String RESULT_CONN_FAILED = "Connection Failed";
	final static String EVENT_UNKNOWN = "EVENT_UNKNOWN";
	final static String HTTP_EVENT = "HTTP_EVENT";
	final static String TRUE = "true";
	final static String FALSE = "false";
	/**
	 * This is the same value as JavaNodeConstant.MAX_RETRIES_DB_FAILURE; change both together.
	 */
	final static int MAX_RETRIES_DB_FAILURE = 2;
	final static Pattern PATTERN_COLON = Pattern.compile(":");
	final static String INFINITE = "INFINITE";
	final static String TERM = "TERM";
	final static String ORIG = "ORIG";
	/**
	 * These four codes combine whether the id is mandatory with whether a value is present.
	 */
	final static String MAN_VAL = "MV"; // Man id, value present
	final static String NON_MAN_VAL = "NMV"; // Non Man id, value present
	final static String MAN_NON_VAL = "MNV"; // Man id, Non value present
	final static String NON_MAN_NON_VAL = "NMNV";// Non Man id, Non value
													// present
	final static String ESCAPE_KEY = "*";
	final static String DOLLOR = "$";
	final static String COMMA = ",";
}
