package com.fenranex.javanode.processstartnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.xmlnode.XmlNextNode;
import com.fenranex.xmlnode.XmlProcessStartNode;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class is having all methods related to handling of process call flow for
 * processNode,processStart node
 *
 */
public class ProcessStartNode extends BaseNode {
	/**
	 * logger for this class
	 */
	static private Logger logger = Logger.getLogger(ProcessStartNode.class);

	/**
	 * Xml node having processNode data
	 */
	private XmlProcessStartNode xmlNode;

	/**
	 * ProcessStartNode constructor
	 *
	 * @param id
	 *            id of this node
	 * @param name
	 *            name of this node
	 * @param nodeType
	 *            type of this node
	 */
	public ProcessStartNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	/**
	 * to validate processStart node. <br>
	 * {@inheritDoc}
	 */
	@Override
	public boolean validate() {
		boolean isValid = true;
		// Throws if no XML node is set, as validate reads it unguarded.
		XmlNextNode nextNode = xmlNode.getNextNode();
		if (nextNode == null) {
			logger.error("nextNode is mendatory");
			isValid = false;
		} else {
			// Cached so execute needs no XML access; without a successful validate the next node
			// id stays unset.
			setNextNodeId(nextNode.getId());

		}
		return isValid;
	}

	/**
	 * to execute ProcessStartNode. <br>
	 * {@inheritDoc}
	 */
	@Override
	public ResultNode executeNode(CallData callData) {
		// Only entry point of a process: it just forwards to its next node, while ProcessNode sets
		// up variables and the return frame.
		ResultNode resultNode = new ResultNode();
		resultNode.setContinueFlow(true);

		if (logger.isDebugEnabled()) {
			logger.debug("Going to execute processStartNode with xmlProcessStartNode : "
					+ xmlNode);
		}

		resultNode.setNextNodeId(getNextNodeId());

		return resultNode;
	}

	/**
	 * @return the xmlNode
	 */
	public XmlProcessStartNode getXmlNode() {
		return xmlNode;
	}

	/**
	 * @param currProcessNode
	 *            the xmlNode to set
	 */
	public void setXmlNode(XmlProcessStartNode currProcessNode) {
		this.xmlNode = currProcessNode;
	}

}
