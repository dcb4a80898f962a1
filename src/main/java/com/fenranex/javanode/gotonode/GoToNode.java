package com.fenranex.javanode.gotonode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.xmlnode.XmlGoToNode;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Node that hands control to the node and tree named in its XML next-node; validate must run
 * before execute, since execute reads xmlGoToNode without a null check.
 */
public class GoToNode extends BaseNode {

	private static final Logger logger = Logger.getLogger(GoToNode.class);

	private XmlGoToNode xmlGoToNode;

	public GoToNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id+","+name);
	}

	/**
	 * @return the xmlGoToNode
	 */
	public XmlGoToNode getXmlGoToNode() {
		return xmlGoToNode;
	}

	/**
	 * @param xmlGoToNode
	 *            the xmlGoToNode to set
	 */
	public void setXmlGoToNode(final XmlGoToNode xmlGoToNode) {
		this.xmlGoToNode = xmlGoToNode;
	}

	@Override
	public boolean validate() {

		boolean retVal = true;
		String NodeId = "Unknown";

		// With no XML attached validation fails without logging anything.
		if (this.xmlGoToNode != null) {

			// ID and NextNodeId is mendatory
			if (StringUtils.isNotBlank(this.xmlGoToNode.getId())
					&& xmlGoToNode.getNextNode() != null
					&& StringUtils.isNotBlank(xmlGoToNode.getNextNode()
							.getId())) {
				// The node id is overwritten with the XML id, so the id passed to the constructor
				// only lasts until validation succeeds.
				NodeId = this.xmlGoToNode.getId();
				setId(NodeId);
			} else {
				logger.error("GoTo Node MUST have ID and NextNodeID");
				retVal = false;
			}

			if (!StringUtils.isNotBlank(this.xmlGoToNode.getType())) {

				// A blank XML type switches this node to CONTINUE.
				setNodeType(NodeType.CONTINUE);
			}
		} else {
			retVal = false;
		}

		return retVal;
	}

	@Override
	public ResultNode executeNode(CallData callData) {
		final ResultNode resultNode = new ResultNode();
		if (logger.isDebugEnabled())
			logger.debug("Executing GoTo, Id:" + this.getId());
		// An XML type spelled exactly "CONTINUE", or a blank one, routes onward; any other type
		// returns a result with continue set and no next node or tree.
		if (NodeType.CONTINUE.name().equals(this.xmlGoToNode.getType())
				|| !StringUtils.isNotBlank(this.xmlGoToNode.getType())) {
			resultNode.setNextNodeId(this.xmlGoToNode.getNextNode().getId());
			resultNode.setNextTreeId(this.xmlGoToNode.getNextNode()
					.getTreeId());
		}

		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("s");
		return resultNode;
	}

	@Override
	public String toString() {
		return "GoToNode [xmlGoToNode=" + xmlGoToNode + "]";
	}

}
