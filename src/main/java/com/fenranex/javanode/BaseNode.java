package com.fenranex.javanode;

import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;

/**
 * Base of every call-flow node. The host engine builds a node with its id, name and type, hands it
 * its Xml object, calls validate() once and then executeNode(CallData) for each step of the call.
 */
public abstract class BaseNode {

	private String id;
	private String name;
	private NodeType nodeType;
	// label for tracing, usually "id,name"
	private String debugging;
	// true when a DbQuery node runs a plain query rather than a procedure
	private boolean query;
	// next node kept on the node itself by the process nodes
	private String nextNodeId;

	/**
	 * Only id, name and type are set here. The subclass's Xml object is handed over afterwards and
	 * has to be in place before validate().
	 */
	public BaseNode(String id, String name, NodeType nodeType) {
		this.id = id;
		this.name = name;
		this.nodeType = nodeType;
	}

	/**
	 * Checks the node's Xml object before the first execution.
	 * 
	 * @return true when the node can be executed
	 */
	public abstract boolean validate() throws Exception;

	/**
	 * Runs one step of the node for a call.
	 * 
	 * @param callData
	 *            the call, with its ServiceStateData under SSD_KEY
	 * @return the next node and the actions for the host
	 */
	public abstract ResultNode executeNode(CallData callData) throws Exception;

	public String getId() {
		return id;
	}

	/**
	 * Changing the id after the node is put into a map under its id leaves the map key as it was.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(NodeType nodeType) {
		this.nodeType = nodeType;
	}

	public String getDebugging() {
		return debugging;
	}

	public void setDebugging(String debugging) {
		this.debugging = debugging;
	}

	public boolean isQuery() {
		return query;
	}

	public void setQuery(boolean query) {
		this.query = query;
	}

	public String getNextNodeId() {
		return nextNodeId;
	}

	public void setNextNodeId(String nextNodeId) {
		this.nextNodeId = nextNodeId;
	}
}
