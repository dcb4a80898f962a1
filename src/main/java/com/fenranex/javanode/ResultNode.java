package com.fenranex.javanode;

import com.fenranex.mphdata.common.Action;

/**
 * Result of a node execution.
 * 
 */
public class ResultNode {
	// whether the flow continues after node execution
	private boolean continueFlow;
	// next node to be executed
	private String nextNodeId;
	// next Tree to be executed
	private String nextTreeId;
	// set of action to be executed.
	private Action[] nodeActions;
	// debug msg for tracing/troubleshooting
	private String debugMsg;

	public boolean isContinueFlow() {
		return continueFlow;
	}

	public void setContinueFlow(boolean continueFlow) {
		this.continueFlow = continueFlow;
	}

	public String getNextNodeId() {
		return nextNodeId;
	}

	public void setNextNodeId(String nextNodeId) {
		this.nextNodeId = nextNodeId;
	}

	public Action[] getNodeActions() {
		return nodeActions;
	}

	public void setNodeActions(Action[] nodeActions) {
		this.nodeActions = nodeActions;
	}

	public String getNextTreeId() {
		return nextTreeId;
	}

	public void setNextTreeId(String nextTreeId) {
		this.nextTreeId = nextTreeId;
	}

	public String getDebugMsg() {
		return debugMsg;
	}

	public void setDebugMsg(String debugMsg) {
		this.debugMsg = debugMsg;
	}

	/**
	 * The label "nextForestId" shows nextTreeId, and the actions array is printed by identity
	 * rather than by content.
	 */
	@Override
	public String toString() {
		return "ResultNode [continueFlow=" + continueFlow + ","
				+ "nextNodeId=" + nextNodeId + "," + "nextForestId="
				+ nextTreeId + "," + "nodeActions="
				+ nodeActions 
				+ "]";
	}

	

}
