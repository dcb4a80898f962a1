/*
 * Lists the node types; EnumServiceNode falls back to JAVA when its XML type is blank.
 */
package com.fenranex.javanode.enums;

public enum NodeType {

	DB,
	JAVA,
	CONTINUE
	

}
