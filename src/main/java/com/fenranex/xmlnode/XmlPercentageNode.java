package com.fenranex.xmlnode;

/** The percentage node's XML. */
public class XmlPercentageNode {
}
