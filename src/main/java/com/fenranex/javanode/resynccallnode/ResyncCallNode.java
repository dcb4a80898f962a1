/*
 * Picks the next step of a call flow from the ServiceStateData stored in the call data under
 * SSD_KEY. setXmlResyncCallNode must run first, then validate, which caches the Success and
 * Failure results that executeNode relies on. RESYNC_SUCCESS or MS_DISCONNECTED routes to the
 * Success result's next node and tree. Any other state returns call-control actions instead: an
 * end call on leg 1 for a DISCONNECTED call, or IVR disconnects followed by a resync action on leg
 * 2.
 */
package com.fenranex.javanode.resynccallnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlResyncCallNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Node to resync a call.
 * 
 */
public class ResyncCallNode extends BaseNode {

	private static Logger logger = Logger.getLogger(ResyncCallNode.class);

	/**
	 * xml node having resynccall node data
	 */
	private XmlResyncCallNode xmlResyncCallNode;

	/**
	 * Set by validate to the last result whose value is exactly "Success"; prepareResultNode reads
	 * it for the next node and tree.
	 */
	private XmlResult xmlResultForSuccess;

	/**
	 * Set by validate to the last result whose value is exactly "Failure".
	 */
	private XmlResult xmlResultForFailure;

	/**
	 * ResyncCallNode constructor
	 * 
	 * @param id
	 *            id of this node
	 * @param name
	 *            name of this node
	 * @param nodeType
	 *            type of this node
	 * 
	 */
	public ResyncCallNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	@Override
	public boolean validate() {
		// A missing Success or Failure result fails validation.
		boolean valid = true;
		List<XmlResult> xmlResults = xmlResyncCallNode.getXmlResult();
		// With no result list, both cached results are cleared, so a later execution cannot route
		// to a stale Success target.
		if (xmlResults == null) {
			logger.error("resultNode is mendatory");
			valid = false;
			xmlResultForSuccess = null;
			xmlResultForFailure = null;
		} else {
			boolean isSuccessPresent = false;
			boolean isFailurePresent = false;
			// Matching is exact and case-sensitive; with duplicate values the later entry
			// overwrites the earlier, and other values are ignored.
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
			// Both must be found; for example, a list holding only "Success" makes validation
			// fail, though xmlResultForSuccess stays cached.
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
			logger.debug("Going to execute resyncCallNode with xmlResyncCallNode : "
					+ xmlResyncCallNode);

		resultNode = prepareResultNode(callData);

		return resultNode;
	}

	private ResultNode prepareResultNode(CallData callData) {
		ResultNode resultNode = new ResultNode();
		// The cast fails if the value under SSD_KEY is not a ServiceStateData.
		ServiceStateData serviceStateData = (ServiceStateData)(callData.get(CallDataAttribute.SSD_KEY));
		if (serviceStateData.getServiceState().equals(ServiceState.RESYNC_SUCCESS)
				|| serviceStateData.getServiceState().equals(
						ServiceState.MS_DISCONNECTED)) {
			// Without a cached Success result, the returned node has no next node or actions, and
			// continue flow is not set here.
			if (xmlResultForSuccess != null) {
				if (logger.isDebugEnabled())
					logger.debug("Resync Node: Success node is not null, setting next node id");
				resultNode
						.setNextNodeId(xmlResultForSuccess.getNextNode().getId());
				resultNode.setNextTreeId(xmlResultForSuccess.getNextNode()
						.getTreeId());
				resultNode.setContinueFlow(true);
			} 
		}
		// resync not yet done
		else {
			// call drop
			if(serviceStateData.getServiceState().equals(ServiceState.DISCONNECTED)) {
				Action action = prepareActionForDrop(callData);
				resultNode.setNodeActions(new Action[] { action });
			} else {
				List<Action> actions = null;
				// if IVR is connected to source or termIVR is connected then
				// prepare action for that leg
				if (serviceStateData.isIvrConnectionEstablished()
						|| serviceStateData.isTermIvrConnected()) {
					actions = disconnectIvr(callData, resultNode);
				}
				// The resync action always targets leg 2 and goes last, after any IVR disconnects.
				Action action = new Action(Action.ActionType.ACTION_RESYNC_CALL);
				action.setLeg(CallDataAttribute.P_LEG2.name());
				// if action list is not empty append REsycnCall action to that
				// list
				if (actions != null && !actions.isEmpty()) {
					actions.add(action);

					// For example, with both IVR flags set the array is [disconnect leg 1,
					// disconnect leg 2, resync leg 2].
					Action[] actionArray = new Action[actions.size()];

					for (int i = 0; i < actions.size(); i++) {
						actionArray[i] = actions.get(i);
					}
					// set action list
					resultNode.setNodeActions(actionArray);
				} else {
					// else setResyncCallAction
					resultNode.setNodeActions(new Action[] { action });
				}
			}
		}
		return resultNode;
	}

	/**
	 * prepare action for call drop
	 * 
	 * @param callData
	 * @return end call action
	 */
	private static Action prepareActionForDrop(CallData callData) {
		// Ends leg 1 in release-call mode.
		if(logger.isDebugEnabled())
			logger.debug("Going to prepare Action for Drop");
		Action action = new Action(Action.ActionType.ACTION_END_CALL);
		action.setLeg(CallDataAttribute.P_LEG1.name());
		action.setDropCallMode(Action.DROP_CALL_MODE.RELEASE_CALL);
		return action;
	}

	/**
	 * disconnect IVR
	 * 
	 * @param callData
	 * @param resultNode
	 * @return disconnect actions for the connected legs
	 */
	private List<Action> disconnectIvr(CallData callData, ResultNode resultNode) {
		// The list follows the order of the checks, with leg 1's disconnect before leg 2's, and it
		// is empty when neither flag is set.
		List<Action> actions = new ArrayList<Action>();
		ServiceStateData serviceStateData = (ServiceStateData)(callData.get(CallDataAttribute.SSD_KEY));
		if (serviceStateData.isIvrConnectionEstablished()) {
			Action action = new Action(Action.ActionType.ACTION_DISCONNECT_MS);
			action.setLeg(CallDataAttribute.P_LEG1.name());
			actions.add(action);
		}
		if (serviceStateData.isTermIvrConnected()) {
			Action action = new Action(Action.ActionType.ACTION_DISCONNECT_MS);
			action.setLeg(CallDataAttribute.P_LEG2.name());
			actions.add(action);
		}
		return actions;
	}

	public XmlResyncCallNode getXmlResyncCallNode() {
		return xmlResyncCallNode;
	}

	public void setXmlResyncCallNode(XmlResyncCallNode xmlResyncCallNode) {
		this.xmlResyncCallNode = xmlResyncCallNode;
	}

}
