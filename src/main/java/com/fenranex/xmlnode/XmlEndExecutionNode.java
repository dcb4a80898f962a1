package com.fenranex.xmlnode;

/** The end execution node's XML. */
public class XmlEndExecutionNode {
}
