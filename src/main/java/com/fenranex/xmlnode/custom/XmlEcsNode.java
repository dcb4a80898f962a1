package com.fenranex.xmlnode.custom;

/** The custom ECS node's XML. */
public class XmlEcsNode {
}
