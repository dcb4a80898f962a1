package com.fenranex.xmlnode.enums;

/** The service flow's XML node element names, used to name a node in errors. */
public enum XmlNode {

	/**
	 * The sole constant. Renaming it changes the name that errors show.
	 */
	NODE_RECORD

}
