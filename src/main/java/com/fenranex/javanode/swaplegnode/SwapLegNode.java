package com.fenranex.javanode.swaplegnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.ConnectionType;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphdata.common.State;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlSwapLegNode;

import org.apache.log4j.Logger;

/**
 * The Class SwapLegNode.
 */
public class SwapLegNode extends BaseNode {

	/** The logger. */
	private static Logger logger = Logger.getLogger(SwapLegNode.class);
	
	/** The xml swap leg node. */
	private XmlSwapLegNode xmlSwapLegNode;

	/**
	 * Instantiates a new swap leg node.
	 *
	 * @param id the id
	 * @param name the name
	 * @param nodeType the node type
	 */
	public SwapLegNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
	}

	@Override
	public boolean validate() {
		// No checks are made, so a missing XML node or next node surfaces only as an exception in
		// executeNode.
		return true;
	}

	@Override
	public ResultNode executeNode(CallData callData) {

		if (logger.isDebugEnabled())
			logger.debug("going to execute swapLegNode with xmlSwapLegNode : "
					+ xmlSwapLegNode);

		return prepareResultNode(callData);
	}

	/**
	 * Prepare resul node.
	 *
	 * @param callData the call data
	 * @return the result node
	 */
	private ResultNode prepareResultNode(CallData callData) {
		ResultNode resultNode = new ResultNode();

		ServiceStateData serviceStateData = ((ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY));

		if (logger.isDebugEnabled())
			logger.debug("SwapLeg node called in serviceState : "
					+ serviceStateData.getServiceState());
		
		// second leg becomes the originating first leg
		LegData leg1Data = (LegData)callData.get(CallDataAttribute.P_LEG2);
		leg1Data.set(LegDataAttributes.P_CONNECTION_TYPE, ConnectionType.ORIG_CONNECTION);
		// The moved leg is reset to INIT and marked as having received an offer, so later nodes
		// treat it as a fresh originating leg.
		leg1Data.set(LegDataAttributes.P_LEG_SIP_STATE, State.INIT);
		leg1Data.set(LegDataAttributes.NP_IS_OFFER_RECEIVED, "TRUE");
		
		// The old first leg is overwritten with no copy kept, and the second slot is cleared so
		// the same leg data is not referenced twice.
		callData.set(CallDataAttribute.P_LEG1, leg1Data);
		callData.set(CallDataAttribute.P_LEG2, null);
		
		resultNode.setNextNodeId(xmlSwapLegNode.getNextNode().getId());
		resultNode.setNextTreeId(xmlSwapLegNode.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);

		return resultNode;
	}

	/**
	 * Gets the xml swap leg node.
	 *
	 * @return the xml swap leg node
	 */
	public XmlSwapLegNode getXmlSwapLegNode() {
		return xmlSwapLegNode;
	}

	/**
	 * Sets the xml swap leg node.
	 *
	 * @param xmlSwapLegNode the new xml swap leg node
	 */
	public void setXmlSwapLegNode(XmlSwapLegNode xmlSwapLegNode) {
		this.xmlSwapLegNode = xmlSwapLegNode;
	}
}
