/*
 * Node built only from an id, name and node type, adding no fields or settings of its own beyond
 * what BaseNode keeps.
 */
package com.fenranex.javanode.percentagenode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;

/**
 * Percentage node; validation always fails and execution yields no result.
 * 
 */
public class PercentageNode extends BaseNode {

	public PercentageNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
	}

	@Override
	public boolean validate() {
		return false;
	}

	@Override
	public ResultNode executeNode(CallData callData) {
		// Callers that use the result must handle a null ResultNode.
		return null;
	}

}
