/*
 * Ends a call by building a list of platform actions from the service state kept in CallData.
 * executeNode hands off to prepareResultNode, which gets the actions from prepareActionForDrop and
 * stores them as an array on a new ResultNode. Media server disconnects come first, one for each
 * connected leg. They are followed by either a CDR write for proxy flows or an end-call action on
 * leg one, whose drop mode comes from the XML node. No next node is set on the result.
 */
package com.fenranex.javanode.terminatecall;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlTerminateCallNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TerminateCallNode extends BaseNode {
	private static Logger logger = Logger.getLogger(TerminateCallNode.class);
	/**
	 * Supplies the drop call mode, which is read only when the flow is not a proxy flow.
	 */
	private XmlTerminateCallNode xmlTerminateCallNode;

	public TerminateCallNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		this.setDebugging(id + "," + name);
	}

	public XmlTerminateCallNode getXmlTerminateCallNode() {
		return xmlTerminateCallNode;
	}

	public void setXmlTerminateCallNode(XmlTerminateCallNode xmlTerminateCallNode) {
		this.xmlTerminateCallNode = xmlTerminateCallNode;
	}

	@Override
	public boolean validate() {
		return false;
	}

	@Override
	public ResultNode executeNode(CallData callData) {
		ResultNode resultNode = null;
		if (logger.isDebugEnabled()) {
			logger.debug("Going to execute TeminateCall Node with xmlTerminateCallNode : " + xmlTerminateCallNode);
		}
		resultNode = prepareResultNode(xmlTerminateCallNode, callData);
		// Marks the result with the debug message "s" after the actions are attached.
		resultNode.setDebugMsg("s");
		return resultNode;
	}

	private static ResultNode prepareResultNode(XmlTerminateCallNode xmlTerminateCallNode, CallData callData) {
		if (logger.isDebugEnabled()) {
			logger.debug("Going to prepare Result Node for Terminate Call");
		}
		ResultNode resultNode = new ResultNode();
		List<Action> actions = prepareActionForDrop(callData, xmlTerminateCallNode);
		// Copies the list into an array of the same size, keeping the order in which actions were
		// added.
		Action[] actionArray = new Action[actions.size()];
		for (int i = 0; i < actions.size(); i++) {
			actionArray[i] = actions.get(i);
		}
		resultNode.setNodeActions(actionArray);
		return resultNode;
	}
	
	/**
	 * Based on Service State Data - Call State and Preparing action to Drop.
	 * 
	 * @param callData
	 *            CallData.
	 * @param xmlTerminateCallNode
	 *            node holding the drop call mode.
	 * @return list of drop actions.
	 */
	private static List<Action> prepareActionForDrop(CallData callData, XmlTerminateCallNode xmlTerminateCallNode) {

		// The state data must already be stored under SSD_KEY; its flags decide every action added
		// below.
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		if (logger.isDebugEnabled()) {
			logger.debug("Going to prepare Action for Drop");
		}
		List<Action> actions = new ArrayList<Action>();
		Action action = null;

		// With both IVR legs connected in a non-proxy flow, the list becomes disconnect leg one,
		// disconnect leg two, end call.
		if (serviceStateData.isIvrConnectionEstablished()) {
			action = new Action(Action.ActionType.ACTION_DISCONNECT_MS);
			action.setLeg(CallDataAttribute.P_LEG1.name());
			actions.add(action);
		}
		if (serviceStateData.isTermIvrConnected()) {
			action = new Action(Action.ActionType.ACTION_DISCONNECT_MS);
			action.setLeg(CallDataAttribute.P_LEG2.name());
			actions.add(action);
		}

		// In proxy flows only a CDR is written instead of ending the call
		if (serviceStateData.isProxyFlow() || serviceStateData.isProxyFlowStateFull()) {
			Action actionCDR = new Action(Action.ActionType.ACTION_WRITE_CDR);
			actionCDR.setLeg(CallDataAttribute.P_LEG1.name());
			actions.add(actionCDR);
		} else {
			action = new Action(Action.ActionType.ACTION_END_CALL);
			action.setLeg(CallDataAttribute.P_LEG1.name());
			setDropCallMode(action, xmlTerminateCallNode);
			actions.add(action);
		}

		return actions;

	}
	
	private static void setDropCallMode(Action action, XmlTerminateCallNode xmlTerminateCallNode) {
		// The mode string must equal an enum name exactly: "USER_ABORT" selects USER_ABORT, while
		// "user_abort" or any unknown value matches nothing and sets no mode.
		String dropCallMode = xmlTerminateCallNode.getDropCallMode();
		if (dropCallMode != null) {
			if (dropCallMode.equals(Action.DROP_CALL_MODE.RELEASE_CALL.name())) {
				action.setDropCallMode(Action.DROP_CALL_MODE.RELEASE_CALL);
			} else if (dropCallMode.equals(Action.DROP_CALL_MODE.USER_ABORT.name())) {
				action.setDropCallMode(Action.DROP_CALL_MODE.USER_ABORT);
			} else if (dropCallMode.equals(Action.DROP_CALL_MODE.USER_REJECT.name())) {
				action.setDropCallMode(Action.DROP_CALL_MODE.USER_REJECT);
			} else if (dropCallMode.equals(Action.DROP_CALL_MODE.RELEASE_CALL_WITH_STR.name())) {
				action.setDropCallMode(Action.DROP_CALL_MODE.RELEASE_CALL_WITH_STR);
			}
		} else {
			// A missing mode falls back to RELEASE_CALL.
			action.setDropCallMode(Action.DROP_CALL_MODE.RELEASE_CALL);
		}
	}
}
