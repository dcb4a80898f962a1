/*
 * Ends a sub-flow by popping the latest saved position from the current thread's stack in the
 * call's ServiceStateData. It sends the flow to that position's tree and node, and marks the
 * service state as returning.
 */
package com.fenranex.javanode.returnnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.datatype.StackData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlReturnNode;

import java.util.Stack;

import org.apache.log4j.Logger;

public class ReturnNode extends BaseNode {

	private static Logger logger = Logger.getLogger(ReturnNode.class);
	private XmlReturnNode xmlNode;
	
	
	
	public ReturnNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		this.setDebugging(id + "," + name);
	}

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public ResultNode executeNode(CallData callData) {
		ResultNode resultNode = new ResultNode();
		resultNode.setContinueFlow(true);

		if (logger.isDebugEnabled()) {
			logger.debug("Going to execute processNode with xmlProcessNode : "
					+ xmlNode);
		}
		
		ServiceStateData serviceStateData  = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		Stack<StackData> currStack = serviceStateData.getCurrentThreadStack();
		// Pop, not peek, so each return uses up exactly one saved position. On an empty stack
		// Stack.pop throws EmptyStackException.
		StackData data = currStack.pop();
		resultNode.setNextTreeId(data.treeId);
		resultNode.setNextNodeId(data.nodeId);
		// The flag stays set for whatever runs next, because this node never clears it.
		serviceStateData.setReturnProcessingMode(true);
		
		return resultNode;
	}

	public XmlReturnNode getXmlNode() {
		return xmlNode;
	}

	public void setXmlNode(XmlReturnNode currNode) {
		this.xmlNode = currNode;
	}

}
