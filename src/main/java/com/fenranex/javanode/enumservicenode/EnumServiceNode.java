/*
 * Sends an ENUM query or an ENUM response on leg 1, according to the role configured in the XML
 * node. The node also routes to the Failed result when the query fails or the timer expires.
 * validate must run before executeNode. It copies the XML id into the node, checks the role and,
 * for senders, the query number, and caches the Success and Failed results. executeNode switches
 * on the service state held in the call data. Start-like states emit the action, failure states
 * continue at the Failed result's next node, and every other state removes the per-node data kept
 * under this node's id.
 */
package com.fenranex.javanode.enumservicenode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphdata.common.Protocol;
import com.fenranex.mphutility.datatype.JavaNodeStaticVariableSpace;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlEnumServiceNode;
import com.fenranex.xmlnode.XmlResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * This is used to check the presence of ENUM  and helps to reap the benefit of ENUM
 * Basically used to support e.164 to URI number translation. 
 * 
 *
 */
public class EnumServiceNode  extends BaseNode
{
	
	private static final Logger logger = Logger.getLogger(EnumServiceNode.class);
	private XmlEnumServiceNode xmlEnumServiceNode;
	private static final String RESULT_SUCCESS = "Success";
	private static final String RESULT_FAILED = "Failed";
	private static final String ROLE_SENDER = "sender";
	private static final String ROLE_RECEIEVER = "receiver";
	
	
	private XmlResult xmlSuccess = null;
	private XmlResult xmlFailure = null;

	/**
	 * @param id
	 * @param name
	 * @param nodeType
	 */
	public EnumServiceNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id+","+name);
	}

	public XmlEnumServiceNode getXmlEnumServiceNode() {
		return xmlEnumServiceNode;
	}

	public void setXmlEnumServiceNode(XmlEnumServiceNode xmlEnumServiceNode) {
		this.xmlEnumServiceNode = xmlEnumServiceNode;
	}

	@Override
	public boolean validate() throws Exception {

		// A missing id or a bad role only sets retVal, so checking goes on and later problems are
		// logged too. A sender without a query number, missing or blank results, or an absent
		// Success/Failed result returns false at once.
		boolean retVal = true;
		String NodeId = "Unknown";
		if (xmlEnumServiceNode != null) {
			if (!(StringUtils.isNotBlank(xmlEnumServiceNode.getId()))) 
			{
				logger.error("ENUM_SERVICE Node MUST have ID");
				retVal = false;
			} else {
				NodeId = xmlEnumServiceNode.getId();
				// Replaces the id given to the constructor with the XML id. clearLocalData later
				// keys its lookup on this id.
				setId(NodeId);
			}
			// A blank XML type forces JAVA; a non-blank type leaves the node type set by the
			// constructor unchanged.
			if (!(StringUtils.isNotBlank(xmlEnumServiceNode.getType()))) {
				setNodeType(NodeType.JAVA);
			}
			if(xmlEnumServiceNode.getRole()==null )
			{
				logger.error("Role field is mandatory for ENUM_SERVICE Node");
				retVal = false;
			}
			else 
			if(!(xmlEnumServiceNode.getRole().equalsIgnoreCase(ROLE_RECEIEVER)|| xmlEnumServiceNode.getRole().equalsIgnoreCase(ROLE_SENDER))){
				logger.error("value for the Role field should be receiver or sender in ENUM_SERVICE Node");
				retVal = false;
			}
			else if(xmlEnumServiceNode.getRole().equalsIgnoreCase(ROLE_SENDER)){
				if(xmlEnumServiceNode.getQueryNum()==null){
					logger.error("Query Number should be define in case of ROLE::SENEDR");
					return false;
				}
			}
			
			if(xmlEnumServiceNode.getXmlResult() == null ){
				logger.error("[results] not defined in ENUM_SERVICE Node for NodeId:"+getId());
				return false;
			
			}
			else{
				List<XmlResult> xmlRes = xmlEnumServiceNode.getXmlResult();
				for(XmlResult xmlResult : xmlRes){
					// "Success" and "Failed" match case-insensitively, and other non-blank values
					// are skipped. A duplicate value replaces the earlier match, and one blank
					// value fails the whole node.
					if(StringUtils.isNotBlank(xmlResult.getValue())){
						if(xmlResult.getValue().equalsIgnoreCase(RESULT_SUCCESS))
							xmlSuccess = xmlResult;
						else if(xmlResult.getValue().equalsIgnoreCase(RESULT_FAILED))
							xmlFailure = xmlResult;
					}
					else{
						logger.error("Value in results can't be null for nodeId:"+getId());
						return false;
					}
				}
				
				// Both results are required even though execution reads only xmlFailure, in
				// executeResultNodeForFailure.
				if(xmlSuccess == null || xmlFailure == null){
					logger.error("EnumServiceNode: Either Result node with Success or Failure ");
					return false;
				}
			}
		} else {
			logger.error("ENUM_SERVICE:: Node can't be Null");
			return false;
		}

		return retVal;
	}

	@Override
	public ResultNode executeNode(CallData callData) throws Exception {

		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		if (logger.isDebugEnabled()) {
			logger.debug("EnumServiceNode: called in current state:" + serviceStateData.getServiceState().name());
		}

		ResultNode resultNode = new ResultNode();
		// INIT, CONNECTED, HOLD_SUCCESS and TIMER_INIT all lead to sending, so the node acts when
		// the flow enters it in any of these states.
		switch (serviceStateData.getServiceState()) {
		case INIT:
		case CONNECTED:
		case HOLD_SUCCESS:
		case TIMER_INIT:
			//check role for the ENUM_SERVICE Node
			//1. Sender -  Send ENUM Query
			//2. Receiver -  Send ENUM Response
				if(xmlEnumServiceNode.getRole().equalsIgnoreCase(ROLE_RECEIEVER)){
					resultNode = prepareResultNodeForResponse(xmlEnumServiceNode, callData);
				}
				else if(xmlEnumServiceNode.getRole().equalsIgnoreCase(ROLE_SENDER)){
					resultNode = prepareResultNodeForRequest(xmlEnumServiceNode, callData);
				}
				break;
		

			// A failed query and a timer expiry are handled alike: the flow continues at the
			// Failed result's next node.
			case ENUM_QUERY_FAILURE:
			case TIMER_TIMEOUT:
				executeResultNodeForFailure(callData, resultNode);
				break;
			// The returned ResultNode stays empty here, with no actions and no next node.
			default:
				clearLocalData(callData);
			}
		return resultNode;
		}



	/**
	 * @param xmlEnumServiceNode
	 * @param callData
	 * @return
	 */
	private static ResultNode prepareResultNodeForResponse(XmlEnumServiceNode xmlEnumServiceNode, CallData callData) {

		if (logger.isDebugEnabled()) {
			logger.debug("Going to prepare Result Node for ENUM_REQUEST");
		}
		ResultNode resultNode = new ResultNode();
		List<Action> actions = prepareActionForEnumResponse(callData,xmlEnumServiceNode);
		// Copies the list into an array in the same order; each prepare method currently yields
		// one action.
		Action[] actionArray = new Action[actions.size()];
		for (int i = 0; i < actions.size(); i++) {
			actionArray[i] = actions.get(i);
		}
		resultNode.setNodeActions(actionArray);
		return resultNode;
	}

	
	/**
	 * @param xmlEnumServiceNode
	 * @param callData
	 * @return
	 */
	private static ResultNode prepareResultNodeForRequest(XmlEnumServiceNode xmlEnumServiceNode, CallData callData) {

		if (logger.isDebugEnabled()) {
			logger.debug("Going to prepare Result Node for ENUM_REQUEST");
		}
		ResultNode resultNode = new ResultNode();
		List<Action> actions = prepareActionForEnumRequest(callData,xmlEnumServiceNode);
		Action[] actionArray = new Action[actions.size()];
		for (int i = 0; i < actions.size(); i++) {
			actionArray[i] = actions.get(i);
		}
		resultNode.setNodeActions(actionArray);
		return resultNode;
	}


	/**
	 * @param callData
	 * @param xmlEnumServiceNode 
	 * @return
	 */
	private static List<Action> prepareActionForEnumResponse(CallData callData, XmlEnumServiceNode xmlEnumServiceNode) {

		List<Action> actions = new ArrayList<Action>();
		// The response always targets P_LEG1, whatever the call data or XML hold.
		Action action = new Action(Action.ActionType.ACTION_SEND_ENUM_RESPONSE);
		action.setActionType(Action.ActionType.ACTION_SEND_ENUM_RESPONSE);
		action.setLeg(CallDataAttribute.P_LEG1.name());
		actions.add(action);
		return actions;	
		
	}
	
	/**
	 * @param callData
	 * @param xmlEnumServiceNode 
	 * @return
	 */
	private static List<Action> prepareActionForEnumRequest(CallData callData, XmlEnumServiceNode xmlEnumServiceNode) {
		List<Action> actions = new ArrayList<Action>();
		// Leg 1 data must already be in the call data, because the resolved number is stored on it
		// next to the query action.
		LegData leg1Data = (LegData) callData.get(CallDataAttribute.P_LEG1);
		// resolve the configured query number variable and store it on leg 1
		String queryNumVal = (String) JavaNodeUtils.getVariableValueInString(xmlEnumServiceNode.getQueryNum(),
				callData, false);
		// The queried number is stored on leg 1 before the ENUM query action is built.
		leg1Data.set(LegDataAttributes.ENUM_NUMBER_QUERIED,queryNumVal);
		Action action = new Action(Action.ActionType.ACTION_SEND_ENUM_QUERY);
		action.setActionType(Action.ActionType.ACTION_SEND_ENUM_QUERY);
		action.setLeg(CallDataAttribute.P_LEG1.name());
		action.setProtocol(Protocol.ENUM);
		actions.add(action);
		if (logger.isDebugEnabled()) {
			logger.debug("Return action in prepareActionForEnumRequest:: " + action);
		}
		return actions;
	}


	/**
	 * @param callData
	 * @param resultNode
	 */
	private void executeResultNodeForFailure(CallData callData, ResultNode resultNode) {
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		if (logger.isDebugEnabled()) {
			logger.debug("Inside executeResultNodeForFailure for ::ENUMSERVICE Node::" + xmlFailure);
		}

		// xmlFailure is set only by validate, so this path depends on validate having succeeded
		// first.
		resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
		resultNode.setNextTreeId(xmlFailure.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);
	

		if (logger.isDebugEnabled()) {
			logger.debug("Executing result for failure: Setting next node Id:" + resultNode.getNextNodeId());
		}
	}

	/**
	 * @param callData
	 */
	private void clearLocalData(CallData callData) {
		ServiceStateData serviceStateData = (ServiceStateData)callData.get(CallDataAttribute.SSD_KEY);
		// Per-node data is looked up by this node's id and removed only when an entry exists, so a
		// repeated call is harmless.
		JavaNodeStaticVariableSpace javaNodeStaticVar = (JavaNodeStaticVariableSpace) JavaNodeUtils.fetchJavaNodeData(serviceStateData, getId());

		if (javaNodeStaticVar != null){
			JavaNodeUtils.removeJavaNodeData(serviceStateData, getId());	
		}

	}
}
