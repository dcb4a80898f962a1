/*
 * Two enum constants, ROUTE_CALL and DROP_CALL, with no fields or methods.
 */
package com.fenranex.javanode.leafnode.enums;

public enum FunctionName {
	ROUTE_CALL,
	DROP_CALL;
}
