/*
 * Runs a flow node that copies each configured variable assignment into the call data, then turns
 * the READ_SUBS_PROFILE variable into the subscriber-profile flag of the service state, and always
 * continues to the configured next node. The node's configuration must be given through
 * setSetGeneric before executeNode runs, because the constructor leaves it unset.
 */
package com.fenranex.javanode.setgeneric;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlSetGeneric;
import com.fenranex.xmlnode.XmlSetVar;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class will implements the SET_GENERIC Nodes"
 * 
 * 
 */
public class SetGenericNode extends BaseNode {

	/**
	 * logger for Set Generic node..
	 */
	private static Logger logger = Logger.getLogger(SetGenericNode.class);
	/**
	 * Stays null until setSetGeneric is called; prepareResultNode reads its variable list and next
	 * node from it.
	 */
	private XmlSetGeneric xmlSetGeneric;
	private static final String READ_SUBS_PROFILE = "READ_SUBS_PROFILE";	
	public SetGenericNode(String id ,String 	name,NodeType nodeType){	
		super(id,name,nodeType);
	}
	
	public XmlSetGeneric getSetGeneric() {
		return xmlSetGeneric;
	}

	public void setSetGeneric(XmlSetGeneric xmlSetGeneric) {
		this.xmlSetGeneric = xmlSetGeneric;
	}

	/**
	 * This method will validate Set Generic node
	 */
	@Override
	public boolean validate() {
		return false;
	}

	/**
	 * This method sets the configured variables in callData and returns the next node.
	 * @param callData
	 * @return ResultNode 
	 */
	@Override
	public ResultNode executeNode(CallData callData) {
		ResultNode resultNode=null;
		if (logger.isDebugEnabled()) {
			logger.debug("Executing setGeneric Node with xmlNode : "
					+ xmlSetGeneric);
		}
		resultNode = prepareResultNode(callData, xmlSetGeneric);
		return resultNode;
	}

	private static ResultNode prepareResultNode(CallData callData,
			XmlSetGeneric xmlSetGeneric) {
		ResultNode resultNode = new ResultNode();
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		List<XmlSetVar> setVarList = xmlSetGeneric.getSetVarList();

		for (XmlSetVar setVar : setVarList) {
			JavaNodeUtils.setVariableValueInMap(setVar.getVariable(),
					setVar.getEqualTo(), callData);
		}
		// Read after the assignments, so a READ_SUBS_PROFILE set by this node's own list takes
		// effect in the same step.
		String readSubsProfile = (String) JavaNodeUtils.getVariableValueInString(READ_SUBS_PROFILE, callData,
				false);
		if (readSubsProfile != null) {
			// Only the exact string "1" gives true; "0", "true" or " 1" give false, and an absent
			// variable leaves the flag as it was.
			serviceStateData.setReadSubscriberProfile(readSubsProfile
					.equals("1"));
		}
		resultNode.setContinueFlow(true);
		//set next id
		resultNode.setNextNodeId(xmlSetGeneric.getNextNode().getId());
		return resultNode;
	}
}
