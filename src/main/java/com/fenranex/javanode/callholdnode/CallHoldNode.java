/*
 * Puts a call leg on hold as a two-pass node: the first execution returns a hold action, and a
 * later one, after the service state records the outcome, routes to the success or failure next
 * node. validate scans the XML result list and caches the Success and Failure entries in fields
 * that prepareResultNode reads, so validate must run before executeNode. Routing resets the
 * service state to INIT, so a later visit issues a new hold.
 */
package com.fenranex.javanode.callholdnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlCallHoldNode;
import com.fenranex.xmlnode.XmlResult;

import java.util.List;

import org.apache.log4j.Logger;

public class CallHoldNode extends BaseNode {

	private static Logger logger = Logger.getLogger(CallHoldNode.class);

	/**
	 * Set through setXmlCallHoldNode; validate reads it when caching the result entries.
	 */
	private XmlCallHoldNode xmlCallHoldNode;
	/**
	 * Cached by validate from the XML result list; null until validate finds a matching entry.
	 */
	private XmlResult xmlResultForSuccess;
	private XmlResult xmlResultForFailure;
	
	public CallHoldNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}
	
	
	@Override
	public boolean validate() {
		boolean valid = true;
		
		List<XmlResult> xmlResults = xmlCallHoldNode.getXmlResult();
		if(xmlResults == null){
			logger.error("resultNode is mendatory");
			valid = false;
		}else{
			boolean isSuccessPresent = false;
			boolean isFailurePresent = false;
			// If several entries share the same value, the last one in the list is kept.
			for(XmlResult xmlResult : xmlResults){
				if(xmlResult.getValue().equals("Success")){
					isSuccessPresent = true;
					xmlResultForSuccess = xmlResult;
				}
				if(xmlResult.getValue().equals("Failure")){
					isFailurePresent = true;
					xmlResultForFailure = xmlResult;
				}
			}
			// Both outcomes are required because prepareResultNode reads whichever cached result
			// matches the state.
			if(!isSuccessPresent || !isFailurePresent){
				logger.error("either success or failure result node is not present.");
				valid = false;
			}
		}
		
		return valid;
	}

	@Override
	public ResultNode executeNode(CallData callData) {
		//prepare resultNode and return to flow controller.
		if (logger.isDebugEnabled()) {
			logger.debug("going to execute CallHoldNode with xmlCallHoldNode : " + xmlCallHoldNode);
		}
		return prepareResultNode(callData);
	}

	/**
	 * Runs twice per hold: first with no success state, returning a hold action; then, once the
	 * state is HOLD_SUCCESS or HOLD_FAILURE, returning the next node.
	 */
	private ResultNode prepareResultNode(CallData callData) {
		ResultNode resultNode = new ResultNode();
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		if(logger.isDebugEnabled()){
			logger.debug("inside prepareResultNode with serviceState : " + serviceStateData.getServiceState());
		}
		if(ServiceState.HOLD_SUCCESS.equals(serviceStateData.getServiceState())){
			resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId()); 
			resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
			resultNode.setDebugMsg("s");
			// Resetting to INIT lets the next visit to this node issue a fresh hold instead of
			// reusing this outcome.
			serviceStateData.setServiceState(ServiceState.INIT);
		}else if(ServiceState.HOLD_FAILURE.equals(serviceStateData.getServiceState())){
			resultNode.setNextNodeId(xmlResultForFailure.getNextNode().getId());
			resultNode.setNextTreeId(xmlResultForFailure.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
			resultNode.setDebugMsg("f");
			serviceStateData.setServiceState(ServiceState.INIT);
		}else {
			// Any other state issues the hold.
			Action action = prepareActionForCallHold(callData);
			// No next node is set here, so the result carries only the hold action.
			resultNode.setNodeActions(new Action[]{action});
		}
		return resultNode;
	}
	
	private Action prepareActionForCallHold(CallData callData){
		Action action = new Action(Action.ActionType.ACTION_HOLD_CALL);
		// Maps the XML leg text LEG1 or LEG2 to the matching CallDataAttribute name; any other
		// value leaves the leg unset on the action.
		if("LEG1".equals(xmlCallHoldNode.getCallLeg())){
			action.setLeg(CallDataAttribute.P_LEG1.name());
		}else if("LEG2".equals(xmlCallHoldNode.getCallLeg())){
			action.setLeg(CallDataAttribute.P_LEG2.name());
		}
		return action;
	}

	
	public XmlCallHoldNode getXmlCallHoldNode() {
		return xmlCallHoldNode;
	}

	public void setXmlCallHoldNode(XmlCallHoldNode xmlCallHoldNode) {
		this.xmlCallHoldNode = xmlCallHoldNode;
	}

	
	
	
}
