/*
 * Lists three categories a node can belong to: SCREEN, DB and SOAP.
 */
package com.fenranex.javanode.enums;

public enum NodeCategory {
	
	SCREEN,
	DB,
	SOAP
}
