package com.fenranex.javanode.stoptimernode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlStopTimerNode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class StopTimerNode.
 */
public class StopTimerNode extends BaseNode {

	/** The logger. */
	private static Logger logger = Logger.getLogger(StopTimerNode.class);

	/** The xml stop timer node. */
	private XmlStopTimerNode xmlStopTimerNode;
	
	/** The xml result for success. */
	private XmlResult xmlResultForSuccess = null;
	
	/** The xml result for failure. */
	private XmlResult xmlResultForFailure = null;

	/**
	 * Instantiates a new stop timer node.
	 *
	 * @param id the id
	 * @param name the name
	 * @param nodeType the node type
	 */
	public StopTimerNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	@Override
	public boolean validate() {

		boolean valid = true;

		// Assumes setXmlStopTimerNode was called first; a null XML node throws here rather than
		// returning false.
		List<XmlResult> xmlResults = xmlStopTimerNode.getXmlResult();
		if (xmlResults == null) {
			logger.error("resultNode is mendatory");
			valid = false;
		} else {
			boolean isSuccessPresent = false;
			boolean isFailurePresent = false;
			// If several results share a value, the last one wins. A result with a null value
			// throws here.
			for (XmlResult xmlResult : xmlResults) {
				if (xmlResult.getValue().equals("Success")) {
					isSuccessPresent = true;
					xmlResultForSuccess = xmlResult;
				}
				if (xmlResult.getValue().equals("Failure")) {
					isFailurePresent = true;
					xmlResultForFailure = xmlResult;
				}
			}
			// Both branches are required, because prepareResultNode reads xmlResultForSuccess
			// without a null check.
			if (!isSuccessPresent || !isFailurePresent) {
				logger.error("either success or failure result node is not present.");
				valid = false;
			}
		}

		return valid;
	}

	@Override
	public ResultNode executeNode(CallData callData) {

		ResultNode resultNode = null;

		if (logger.isDebugEnabled())
			logger.debug("Inside stopTimerNode with xmlStopTimerNode : "
					+ xmlStopTimerNode);

		resultNode = prepareResultNode(callData);
		return resultNode;
	}

	/**
	 * Prepare result node.
	 *
	 * @param callData the call data
	 * @return the result node
	 */
	private ResultNode prepareResultNode(CallData callData) {
		ResultNode resultNode = new ResultNode();

		ServiceStateData serviceStateData = ((ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY));

		// This node runs in two passes: the first returns a stop action, and once the state reads
		// TIMER_STOPPED the second pass continues to the Success branch.
		if (ServiceState.TIMER_STOPPED.equals(serviceStateData
				.getServiceState())) {
			resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());

			resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());

			// The state is reset to TIMER_INIT so a later stop timer node does not see
			// TIMER_STOPPED and skip sending its own stop action.
			serviceStateData.setServiceState(ServiceState.TIMER_INIT);

			resultNode.setContinueFlow(true);

			resultNode.setDebugMsg("s");
		} else {
			Action action = prepareActionForStopTimer(callData);
			resultNode.setNodeActions(new Action[] { action });
		}
		return resultNode;
	}

	/**
	 * Prepare action for stop timer.
	 *
	 * @param callData the call data
	 * @return the action
	 */
	private Action prepareActionForStopTimer(CallData callData) {

		Action action = new Action(Action.ActionType.ACTION_STOP_TIMER);

		// set name of the timer to stop
		action.setTimerName(xmlStopTimerNode.getTimername());

		// set LEG
		action.setLeg(CallDataAttribute.P_LEG1.name());
		return action;
	}

	/**
	 * Gets the xml stop timer node.
	 *
	 * @return the xml stop timer node
	 */
	public XmlStopTimerNode getXmlStopTimerNode() {
		return xmlStopTimerNode;
	}

	/**
	 * Sets the xml stop timer node.
	 *
	 * @param xmlStopTimerNode the new xml stop timer node
	 */
	public void setXmlStopTimerNode(XmlStopTimerNode xmlStopTimerNode) {
		this.xmlStopTimerNode = xmlStopTimerNode;
	}
}
