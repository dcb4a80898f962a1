/*
 * Ends the current execution of the flow. If ServiceStateData records a previous node, the current
 * node and tree ids are restored from the previous ones and the previous node id is cleared. The
 * node then returns a ResultNode with continueFlow false and no next node. validate accepts any
 * configuration, and the XML definition is only held through its getter and setter.
 */
package com.fenranex.javanode.endexecutionnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlEndExecutionNode;

import org.apache.log4j.Logger;

public class EndExecutionNode extends BaseNode{
	private static Logger logger = Logger.getLogger(EndExecutionNode.class);
	
	private XmlEndExecutionNode xmlEndExecutionNode ;	
	
	public EndExecutionNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	@Override
	public boolean validate() throws Exception {
		return true;
	}

	@Override
	public ResultNode executeNode(CallData callData) throws Exception {
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		if (logger.isDebugEnabled()) {
			logger.debug("inside executeNode with serviceState : " + serviceStateData.getServiceState());
		}
		
		//if any node present in the stack 
 
		if(serviceStateData.getPreviousNodeId() !=null )
		{
			//pop-up that node and set into the current node
			serviceStateData.setCurrentNodeId(serviceStateData.getPreviousNodeId());
			// Only the previous node id is nulled; the previous tree id keeps its value. A later
			// end node therefore decides whether to restore by checking the node id alone.
			serviceStateData.setCurrentTreeNodeId(serviceStateData.getPreviousTreeNodeId());
			serviceStateData.setPreviousNodeId(null);
		}
		
		ResultNode resultNode = new ResultNode();
		// false tells the caller to stop advancing the flow. No next node or tree id is set on
		// this result.
		resultNode.setContinueFlow(false);
		resultNode.setDebugMsg("s");
		return resultNode;
		
	}

	/**
	 * @return the xmlEndExecutionNode
	 */
	public XmlEndExecutionNode getXmlEndExecutionNode() {
		return xmlEndExecutionNode;
	}

	/**
	 * @param xmlEndExecutionNode the xmlEndExecutionNode to set
	 */
	public void setXmlEndExecutionNode(XmlEndExecutionNode xmlEndExecutionNode) {
		this.xmlEndExecutionNode = xmlEndExecutionNode;
	}

}
