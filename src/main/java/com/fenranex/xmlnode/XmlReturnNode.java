package com.fenranex.xmlnode;

/** The return node's XML. */
public class XmlReturnNode {
}
