package com.fenranex.mphutility.datatype;

/**
 * A frame of the process call stack: the tree and node to return to.
 */
public class StackData {
	/**
	 * Both fields are public and stay null until the caller fills them in.
	 */
	public String treeId;
	public String nodeId;
}
