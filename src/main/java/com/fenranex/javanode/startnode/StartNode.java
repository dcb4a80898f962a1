package com.fenranex.javanode.startnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.xmlnode.XmlStartNode;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * The Class StartNode.
 */
public class StartNode extends BaseNode {
	

	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(StartNode.class);

	/** The Constant ORIGINATING. */
	private static final String ORIGINATING = "ORIGINATING";

	/** The Constant NEUTRAL. */
	private static final String NEUTRAL = "NEUTRAL";

	/** The Constant PROFILE_TYPE. */
	private static final String PROFILE_TYPE = "PROFILE_TYPE";

	/** The Constant SERVICE_ID. */
	private static final String SERVICE_ID = "SERVICE_ID";

	/** The start node. */
	private XmlStartNode xmlStartNode;

	/**
	 * Instantiates a new start node.
	 *
	 * @param id
	 *            the id
	 * @param name
	 *            the name
	 * @param nodeType
	 *            the node type
	 */
	public StartNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	/**
	 * Gets the start node.
	 *
	 * @return the start node
	 */
	public XmlStartNode getXmlStartNode() {
		return this.xmlStartNode;
	}

	/**
	 * Sets the start node.
	 *
	 * @param xmlStartNode
	 *            the new start node
	 */
	public void setXmlStartNode(XmlStartNode xmlStartNode) {
		this.xmlStartNode = xmlStartNode;
	}

	public String getCdrNodeId(){
		return xmlStartNode.getCdrReferenceId();
	}

	@Override
	public boolean validate() {
		boolean retVal = true;
		String NodeId = "Unknown";

		// if start is not null
		if (xmlStartNode != null) {
			// The ID is adopted only when the start node also names a next node with a non-blank
			// ID, since executeNode follows that next node without any null check.
			if (StringUtils.isNotBlank(xmlStartNode.getId())
					&& xmlStartNode.getNextNode() != null
					&& StringUtils.isNotBlank(xmlStartNode.getNextNode()
							.getId())) {
				NodeId = xmlStartNode.getId();
				setId(NodeId);
			} else {
				logger.error("Start Node MUST have ID and NextNodeID");
				retVal = false;
			}

			// no type given: treat as Java Node
			if (!StringUtils.isNotBlank(xmlStartNode.getType())) {
				this.setNodeType(NodeType.JAVA);
			}

		} else {
			// A missing XML start node makes validation fail; getCdrNodeId and executeNode would
			// then throw on the null field.
			retVal = false;
		}

		return retVal;
	}

	@Override
	public ResultNode executeNode(CallData callData) {
		if (logger.isDebugEnabled())
			logger.debug("Excuting StartNode, Id:" + getId());

		// set SERVICE_ID from the start node's appid
		JavaNodeUtils.setVariableValueInMap(SERVICE_ID,
				xmlStartNode.getAppid(), callData);

		// continue with flow
		ResultNode resultNode = new ResultNode();

		resultNode.setNextNodeId(xmlStartNode.getNextNode().getId());
		resultNode.setNextTreeId(xmlStartNode.getNextNode().getTreeId());
		
		// The start node issues no actions and always continues straight to its next node.
		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("s");
		return resultNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "StartNode [startNode=" + xmlStartNode + "]";
	}
}
