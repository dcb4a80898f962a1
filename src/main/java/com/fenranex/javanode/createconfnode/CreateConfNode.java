/*
 * Runs conference creation for a call as a node that switches on the service state. validate
 * stores the Success and Failure results from the config in fields. executeNode reads the state
 * from call data. In the resync or timer states it builds an MsConferenceSpec, stores it on the
 * first leg and returns a create-conference action. In the conference success or failure states it
 * routes to the matching result's next node. validate must run before any routing, because only
 * validate fills the two result fields.
 */
package com.fenranex.javanode.createconfnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlCreateConfNode;
import com.fenranex.xmlnode.XmlResult;
import com.baypackets.ase.sbb.MsConferenceSpec;

import java.util.List;

import org.apache.log4j.Logger;

public class CreateConfNode extends BaseNode {
	
	
	/************************************************logging info.*****************************************************************/
	private static Logger logger = Logger.getLogger(CreateConfNode.class);
	
	
	/*******************************member variable for creating conference***********************************************/
	
	private XmlCreateConfNode xmlCreateConfNode;
	
	/*****************************Result Node for success and failure***************************************************/
	
	private XmlResult xmlResultForSuccess;
	/**
	 * Only validate sets these two fields; before then they are null, and routing in an MS_CONF
	 * state would throw a NullPointerException.
	 */
	private XmlResult xmlResultForFailure;
	
	
	/****************************************Constructor***********************************************************************/
	
	public CreateConfNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
	}	
	
	/***********************************Method to validate the create conference node***********************************************/
	public boolean validate(){
		
		//return true if there is no problem
		
		boolean valid = true;
		
		// The config must be set before validate runs; a null config throws here instead of
		// returning false.
		List<XmlResult> xmlResults = xmlCreateConfNode.getXmlResult();
		
		if(xmlResults==null){
			logger.error("resultNode is mendatory");			
			valid =  false;
		}else{
			boolean isSuccessPresent = false;
			boolean isFailurePresent = false;
			// The loop never breaks, so if several results share a value the last one is kept; a
			// result with a null value throws.
			for(XmlResult xmlResult : xmlResults){
				if(xmlResult.getValue().equals("Success") ){
					isSuccessPresent = true;
					this.xmlResultForSuccess = xmlResult;
				}		
				
				if(xmlResult.getValue().equals("Failure")){
					isFailurePresent = true;
					this.xmlResultForFailure = xmlResult;
				}
			}
			
			// For example, a list holding only a Success result gives false, and a list holding
			// both gives true.
			if(!isSuccessPresent || !isFailurePresent){
				logger.error("either success or failure result node is not present.");
				valid = false;
			}
			
		}		
		return valid;		
	}
	
	/************************************Method to execute the createConf node*********************************************************/
	
	public ResultNode executeNode(CallData callData){
		ResultNode resultNode = null;
		
		if(logger.isDebugEnabled()){
			logger.debug("processing createConfNode with xmlCreateConfNode : "  + xmlCreateConfNode);
		}
		
		resultNode = prepareResultNode(xmlCreateConfNode , callData);
		
		return resultNode;
	}
	
	/*******************************Method to prepare result node for the given xml create conf node********************************************/
	
	private ResultNode prepareResultNode(XmlCreateConfNode xmlCreateConfNode, CallData callData) {
		ResultNode resultNode = new ResultNode();
		Action action = null;
		
		ServiceStateData serviceStateData =(ServiceStateData)callData.get(CallDataAttribute.SSD_KEY);
		
		if(logger.isDebugEnabled()){
			logger.debug("prepareResultNode for ConferenceNode called with serviceState : " + serviceStateData.getServiceState());
		}
		
		// In these three states the returned ResultNode carries only the action; no next node is
		// set and continueFlow is not set.
		if((serviceStateData.getServiceState() == ServiceState.RESYNC_SUCCESS)||(serviceStateData.getServiceState() == ServiceState.TIMER_TIMEOUT)
				||(serviceStateData.getServiceState() == ServiceState.TIMER_INIT)){
			
			action = prepareActionForCreateConf(xmlCreateConfNode, callData);
			resultNode.setNodeActions(new Action[]{action});			
			
		}else if(serviceStateData.getServiceState() == ServiceState.MS_CONF_SUCCESS){
			
			resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());
			resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());
			// continueFlow is set only on the two routing branches.
			resultNode.setContinueFlow(true);			
			
		}else if(serviceStateData.getServiceState() == ServiceState.MS_CONF_FAILURE){
			
			resultNode.setNextNodeId(xmlResultForFailure.getNextNode().getId());
			resultNode.setNextTreeId(xmlResultForFailure.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
			
		}else{
			// Any other state returns an empty ResultNode, with no action and no next node.
			logger.error("Create confernece node called in invalid state : " + serviceStateData.getServiceState());
		}
		
		return resultNode;		
		
	}

	
	/****************************************Method to prepare action for create conf action**********************************************/
	
	private Action prepareActionForCreateConf(XmlCreateConfNode xmlCreateConfNode, CallData callData) {
		
		Action action = new Action(Action.ActionType.ACTION_CREATE_CONF);		
		
		if(logger.isDebugEnabled()){
			logger.debug("preparing action for creating conference");
		}
		
		//set the conference specification in leg data
		
		MsConferenceSpec conferenceSpec = createConferenceSpec(xmlCreateConfNode, callData);
		LegData legData =(LegData)callData.get(CallDataAttribute.P_LEG1);
		// The spec reaches the action's handler only through the P_LEG1 leg data under
		// NP_CONF_SPEC; the Action itself carries just its type.
		legData.set(LegDataAttributes.NP_CONF_SPEC, conferenceSpec);
		
		return action;
	}

	
	/*******************************method to create the conference spec*********************************************/
	
	private MsConferenceSpec createConferenceSpec(
			XmlCreateConfNode xmlCreateConfNode, CallData callData) {
		
		ServiceStateData serviceStateData =(ServiceStateData)callData.get(CallDataAttribute.SSD_KEY);
		String origLegCallId = (String)callData.get(CallDataAttribute.P_ORIG_LEG_CALL_ID);
		
		MsConferenceSpec conferenceSpec = new MsConferenceSpec();
		// parseInt throws NumberFormatException on a null or non-numeric value. The notify flag is
		// true only for exactly "1", so "true" gives false.
		conferenceSpec.setMaxActiveSpeakers(Integer.parseInt(xmlCreateConfNode.getMediaSpecList().getMaxActiveSpeaker()));
		conferenceSpec.setNotifyActiveSpeaker("1".equals(xmlCreateConfNode.getMediaSpecList().getNotifyActiveSpeaker()));
		conferenceSpec.setNotificationInterval(Integer.parseInt(xmlCreateConfNode.getMediaSpecList().getNotificationInterval()));
		
		//create the conference id which will be called party + callId
		
		String calledPartyNumber = serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_CALLED_PARTY, callData);		
		
		// The two parts are joined with no separator: called party "100" and call id "abc" give
		// "100abc", and a null part appears as the text "null".
		conferenceSpec.setConferenceId(calledPartyNumber + origLegCallId);		
		
		// 1 is the default; criteria "1", "2" or "3" map to the same flag, any other value
		// leaves the default, and null throws.
		conferenceSpec.setDeleteConfFlag(1);
		setDeleteConfigFlag(conferenceSpec,xmlCreateConfNode.getMediaSpecList().getConfDestroyCriteria());
		
		return conferenceSpec;
		
	}
	
	
	/**********************************method to set delete conference flag based on flag specified in config*************************************/
	
	private void setDeleteConfigFlag(MsConferenceSpec conferenceSpec, String confDestroyCriteria) {
		// The comparison is exact and case-sensitive, so " 1" or "01" match no branch.
		if(confDestroyCriteria.equals("1")){
			conferenceSpec.setDeleteConfFlag(1);
		}else if(confDestroyCriteria.equals("2")){
			conferenceSpec.setDeleteConfFlag(2);
		}else if(confDestroyCriteria.equals("3")){
			conferenceSpec.setDeleteConfFlag(3);
		}
	}


	/*************************************Getter and setter**********************************************************************/

	public XmlCreateConfNode getXmlCreateConfNode() {
		return xmlCreateConfNode;
	}

	public void setXmlCreateConfNode(XmlCreateConfNode xmlCreateConfNode) {
		this.xmlCreateConfNode = xmlCreateConfNode;
	}
	
	
	
}
