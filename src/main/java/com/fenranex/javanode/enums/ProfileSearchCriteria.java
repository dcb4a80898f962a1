/*
 * Lists three profile search criteria: TERMINATING, ORIGINATING and NEUTRAL.
 */
package com.fenranex.javanode.enums;

public enum ProfileSearchCriteria {

	TERMINATING,
	ORIGINATING,
	NEUTRAL
	
}
