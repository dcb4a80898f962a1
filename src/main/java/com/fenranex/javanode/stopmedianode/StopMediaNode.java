package com.fenranex.javanode.stopmedianode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlStopMediaNode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class StopMediaNode.
 */
public class StopMediaNode extends BaseNode {
	
	/** The logger. */
	private static Logger logger = Logger.getLogger(StopMediaNode.class);

	/** The xml stop media node. */
	private XmlStopMediaNode xmlStopMediaNode;

	/** The xml result for success. */
	private XmlResult xmlResultForSuccess = null;
	
	/** The xml result for failure. */
	private XmlResult xmlResultForFailure = null;

	/**
	 * Instantiates a new stop media node.
	 *
	 * @param id the id
	 * @param name the name
	 * @param nodeType the node type
	 */
	public StopMediaNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	@Override
	public boolean validate() {
		boolean valid = true;

		// Assumes setStopMediaNodeXml was called first; a null XML node throws here rather than
		// returning false.
		List<XmlResult> xmlResults = xmlStopMediaNode.getXmlResult();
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
			// without a null check; a missing Failure entry also fails validation.
			if (!isSuccessPresent || !isFailurePresent) {
				logger.error("either success or failure result node is not present.");
				valid = false;
			}
		}

		return valid;
	}

	@Override
	public ResultNode executeNode(CallData callData) {

		if (logger.isDebugEnabled())
			logger.debug("going to execute StopMediaNode with xmlStopMediaNode : "
					+ xmlStopMediaNode);

		ResultNode resultNode = prepareResultNode(callData);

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

		if (logger.isDebugEnabled())
			logger.debug("prepareResultNode called in serviceState : "
					+ serviceStateData.getServiceState());

		// This node runs twice: first it returns a stop action with no next node, and once the
		// service state reports MS_MEDIA_STOPPED it is run again and continues to the Success
		// branch.
		if (ServiceState.MS_MEDIA_STOPPED.equals(serviceStateData
				.getServiceState())) {
			resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());

			resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());

			resultNode.setContinueFlow(true);
			
			resultNode.setDebugMsg("s");
		} else {
			// In any state other than MS_MEDIA_STOPPED a stop request is sent again, so repeated
			// runs before the stop completes each emit another action.
			Action action = prepareActionForStopMedia(callData);
			resultNode.setNodeActions(new Action[] { action });
		}

		return resultNode;
	}

	/**
	 * Prepare action for stop media.
	 *
	 * @param callData the call data
	 * @return the action
	 */
	private Action prepareActionForStopMedia(CallData callData) {

		return new Action(Action.ActionType.ACTION_STOP_MS_OPERATION);
	}

	/**
	 * Sets the stop media node xml.
	 *
	 * @param xmlStopMediaNode the new stop media node xml
	 */
	public void setStopMediaNodeXml(XmlStopMediaNode xmlStopMediaNode) {
		this.xmlStopMediaNode = xmlStopMediaNode;
	}
}
