/*
 * Disconnects one call leg and moves the flow on once the call is down. validate scans the
 * configured results and caches the ones valued "Success" and "Failure". executeNode reads the
 * ServiceStateData stored in the call data. If the call is already disconnected, the flow
 * continues at the Success result's next node. Otherwise the node returns a disconnect action for
 * the leg named in the XML. setXmlDisconnectLeg must run before validate, and validate before any
 * execution that reaches the disconnected branch, because that branch dereferences the cached
 * Success result.
 */
package com.fenranex.javanode.disconnectlegnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlDisconnectLeg;
import com.fenranex.xmlnode.XmlResult;

import java.util.List;

import org.apache.log4j.Logger;

public class DisconnectLegNode extends BaseNode{
	private static Logger logger = Logger.getLogger(DisconnectLegNode.class);

	/**
	 * Set only by validate and read in prepareResultNode. It stays null until validate finds a
	 * result valued exactly "Success".
	 */
	private XmlResult xmlResultForSuccess;
	private XmlResult xmlResultForFailure;
	private XmlDisconnectLeg xmlDisconnectLeg;
	

	public DisconnectLegNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	@Override
	public boolean validate() throws Exception {
		boolean valid =  true;
		List<XmlResult> xmlResults = xmlDisconnectLeg.getXmlResult();
		if (xmlResults == null) {
			logger.error("resultNode is mendatory");
		} else {
			boolean isSuccessPresent = false;
			boolean isFailurePresent = false;
			// Values are compared with case-sensitive equals. If two results share a value, the
			// later one replaces the earlier in the cached field.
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

			if (!isSuccessPresent || !isFailurePresent) {
				logger.error("either success or failure result node is not present.");
			}
		}
		return valid;
	}

	@Override
	public ResultNode executeNode(CallData callData) throws Exception {

		// Used here only for the debug line. prepareResultNode fetches the same entry again.
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		if (logger.isDebugEnabled()) {
			logger.debug("inside executeNode with serviceState : " + serviceStateData.getServiceState());
		}

		return prepareResultNode(callData);
	}
	
	private ResultNode prepareResultNode(CallData callData) throws Exception{
		ResultNode resultNode = new ResultNode();
		ServiceStateData ssd = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		
		// Both DISCONNECTED and TERM_DISCONNECTED count as done, so the result carries the Success
		// next node and tree and continues the flow. Any other state returns only the disconnect
		// action, with no next node set and continueFlow left at the ResultNode default.
		if(ssd.getServiceState().equals(ServiceState.DISCONNECTED) || ssd.getServiceState().equals(ServiceState.TERM_DISCONNECTED)){
			if (logger.isDebugEnabled()) {
				logger.debug("call disconnected, so preparing resultNode for success..");
			}
			
			resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());
			resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
			resultNode.setDebugMsg("s");
			
		}else{
			Action action = prepareActionForDisconnectLeg();
			resultNode.setNodeActions(new Action[] {action});
		}
		
		return resultNode;
	}

	private Action prepareActionForDisconnectLeg() {
		// An XML value of "ORIG" maps to P_LEG1 and "TERM" maps to P_LEG2, compared
		// case-sensitively. Any other value leaves the action's leg unset.
		Action action = new Action(Action.ActionType.ACTION_DISCONNECT);
		if ("ORIG".equals(xmlDisconnectLeg.getDisconnectLeg())) {
			action.setLeg(CallDataAttribute.P_LEG1.name());
		} else if ("TERM"
				.equals(xmlDisconnectLeg.getDisconnectLeg())) {
			action.setLeg(CallDataAttribute.P_LEG2.name());
		}
		
		return action;
	}

	public void setXmlDisconnectLeg(XmlDisconnectLeg xmlDisconnectLeg) {
		this.xmlDisconnectLeg = xmlDisconnectLeg;
	}
}
