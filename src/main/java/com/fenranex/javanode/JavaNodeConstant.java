/*
 * Holds the global-variable prefix text and a retry count.
 */
package com.fenranex.javanode;

public class JavaNodeConstant {
	public static final String GLOBAL_VARIABLE = "${GBL";
	public static final int MAX_RETRIES_DB_FAILURE = 2;
}
