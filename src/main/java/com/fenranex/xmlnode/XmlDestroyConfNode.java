package com.fenranex.xmlnode;

/** The destroy conference node's XML. */
public class XmlDestroyConfNode {
}
