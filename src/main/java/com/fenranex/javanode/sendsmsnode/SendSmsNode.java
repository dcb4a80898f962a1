/*
 * Acts as a call-flow node that sends an SMS through the shared SendSMSWrapper singleton and picks
 * the next node from the outcome. The constructor registers a FENRANEX adaptor with fixed
 * credential strings; the wrapper builds that adaptor only the first time, so later nodes reuse
 * it. setXmlSendSmsNode must be called before validate(), and validate() before executeNode().
 * validate() reads the XML, may replace adaptorType, and stores the result branches. executeNode()
 * fills in call-data variables, sends, and routes to the success or failure branch.
 */
package com.fenranex.javanode.sendsmsnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlSendSMSNode;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class implements the functionality of 
 * call flow node that sends the SMS to the number(s) through
 * the configured SMS adaptor. 
 *
 */
public class SendSmsNode extends BaseNode {

	private static Logger logger = Logger.getLogger(SendSmsNode.class);
	private XmlSendSMSNode xmlSendSmsNode = null;
	/**
	 * Default lookup key for the wrapper, which is also the only key the wrapper registers; the
	 * lookup is an exact, case-sensitive map match, so an XML type of "fenranex" finds no adaptor,
	 * gets -1 back, and routes to failure.
	 */
	private String adaptorType = "FENRANEX";
	/**
	 * These stay null until validate() assigns them; the executeResultNode methods dereference
	 * them, so executing before a successful validate() throws a NullPointerException.
	 */
	private XmlResult xmlSuccess = null;
	private XmlResult xmlFailure = null;
	private XmlResult xmlConnectionFailure = null;
	
	public SendSmsNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		
		setDebugging(id+","+ name);
		
		//Initialize the Singleton instance
		//TBD: Username and password hardcoded for now to initialize
		SendSMSWrapper.getInstance().initializeSmsAdaptor(adaptorType,
														"YOUR_SMS_USERNAME",
														"YOUR_SMS_PASSWORD");
		
	}
	/* 
	 * (non-Javadoc)
	 * @see com.fenranex.javanode.BaseNode#validate()
	 */
	@Override
	public boolean validate() throws Exception {
		boolean retVal = true;
		String NodeId = "Unknown";
		
		if(xmlSendSmsNode != null) {
			NodeId = xmlSendSmsNode.getId();
			setId(NodeId);
			
			// A blank phone list or SMS content only sets retVal to false; checking continues, so
			// the adaptor type and results are still read and logged.
			if (!StringUtils.isNotBlank(xmlSendSmsNode.getPhoneNumberList()) ||
				!StringUtils.isNotBlank(xmlSendSmsNode.getSmsContent())){
				logger.error("ERROR in validating SendSMS Node Id:" + NodeId +
						", as either phonenumber or smscontent is null");	 
				 retVal = false;
			}
			
			// The XML adaptor type replaces the default "FENRANEX" and is later used for lookup in
			// SendSMSWrapper.
			if (StringUtils.isNotBlank(xmlSendSmsNode.getSmsAdaptorType())) {
				adaptorType = xmlSendSmsNode.getSmsAdaptorType();
				logger.error("SendSMSNod adaptor Type from xml:" + adaptorType +
						", for NodeId:" + getId());
			}
			
			// A missing results list, or any result with a blank value, ends validation at once
			// with false.
			if(xmlSendSmsNode.getXmlResult() == null){
				logger.error("[results] not defined in SendSMSNode for NodeId:" + getId());
				return false;
			} else {
				//validate if each of the results tag is filled in correctly
				List<XmlResult> xmlRes = xmlSendSmsNode.getXmlResult();
				Iterator<XmlResult> it = xmlRes.iterator();
				while (it.hasNext()) {
					XmlResult tmp = it.next();
					// Values are matched ignoring case; an unrecognised value such as "Timeout" is
					// skipped, and a repeated value replaces the earlier one.
					if (StringUtils.isNotBlank(tmp.getValue()) ) {
						if (tmp.getValue().equalsIgnoreCase("Success")) {
							xmlSuccess = tmp;
						} else if (tmp.getValue().equalsIgnoreCase("Failed")) { 
							xmlFailure = tmp;
						} else if (tmp.getValue().equalsIgnoreCase("Connection Failed")) {
							xmlConnectionFailure = tmp;
						}
					} else {
						logger.error("Value in results can't be null for nodeId:" + getId());
						return false;
					}					
				}
				
				// All three branches must be defined, or the node fails validation.
				if ( (null == xmlSuccess) ||
					(null == xmlFailure) ||
					(null == xmlConnectionFailure)) {
					logger.error("SendSmsNode: Either Result node " +
							"with Success or ConnectionFailure ");
					return false;
				}
			}
			
		}else {
			retVal = false;
			logger.error("ERROR - xmlSendEmailNode is set as NULL");
		}
		return retVal;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.fenranex.javanode.BaseNode#executeNode()
	 */
	@Override
	public ResultNode executeNode(CallData callData) throws Exception {
		
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		ResultNode resultNode = new ResultNode();
		if(logger.isDebugEnabled())
			logger.debug("SendSMSNode: executeNode called in current state:" + 
						serviceStateData.getServiceState().name());
		
		// Checks the raw XML strings before variable substitution; if either is blank, the node
		// takes the failure branch without sending.
		if (StringUtils.isNotBlank(xmlSendSmsNode.getPhoneNumberList()) &&
				StringUtils.isNotBlank(xmlSendSmsNode.getSmsContent())){
		      
			//Probably replace the dynamic variables here
			String contacts = (String) JavaNodeUtils.getVariableValueInString(
					xmlSendSmsNode.getPhoneNumberList(), callData, false);
			String text = (String) JavaNodeUtils.getVariableValueInString (
					xmlSendSmsNode.getSmsContent(), callData, false);
			
		    // Stays -1 if the wrapper call throws before assigning.
		    int result = -1;
			try {
					result = SendSMSWrapper.getInstance().sendSMS(adaptorType,
								contacts,
								text);
				
					// Only 1 routes to success. 0 routes to failure; the adaptor returns it when
					// the connection cannot be opened or the substituted contacts or text are
					// blank. Any other value also routes to failure, such as -1 when no adaptor
					// matches adaptorType or a provider response code after a failed send.
					switch (result) {
		        	case 0:	executeResultNodeForFailure(callData, resultNode);
        				break;
        			case 1:	executeResultNodeForSuccess(callData, resultNode);
        				break;
		        	default: executeResultNodeForFailure(callData, resultNode);
        				break;
		        	
		        	//TBD: Need to check, we will get exception or not
		        
					}
			} catch (Exception ex) {
				// Any exception from the wrapper or adaptor also routes to failure, so the call
				// flow still continues.
				logger.error("Exception while seending SMS for adaptor:" + 
						adaptorType + ", node:" + getId());
				executeResultNodeForFailure(callData, resultNode);
			}
		}  else {
			executeResultNodeForFailure(callData, resultNode);
			logger.error("SendSMSNode: Id:" + getId() + 
					"not executing node as either " +
					"phonelist or smscontent might be empty");
		}
		
		if (logger.isDebugEnabled()) {	
			logger.debug("SendSMSNode: Leaving executeNode" +
						" Id:"+getId()+", nextNodeId:" + resultNode.getNextNodeId());
		}
		
		return resultNode;
	}
	
	/**
	 * Must be set before validate(), which reads the node ID, adaptor type and result branches
	 * from this object.
	 */
	public void setXmlSendSmsNode(XmlSendSMSNode vXmlSendSmsNode) {
		
		xmlSendSmsNode = vXmlSendSmsNode;
	}
	
	
	/**
	 * Method to execute the success resultNode
	 * @param callData
	 * @param resultNode
	 */
	private void executeResultNodeForSuccess(CallData callData, ResultNode resultNode){
		if(logger.isDebugEnabled())
			logger.debug("SendSMSNode: executing success node for id:"+ getId());
		// Takes the next node and tree from the success result's target; setContinueFlow(true)
		// keeps the flow going, as the failure branch also does.
		resultNode.setNextNodeId(xmlSuccess.getNextNode().getId());
		resultNode.setNextTreeId(xmlSuccess.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("s");
		if (logger.isDebugEnabled()) {
			logger.debug("Setting next node Id:"+ resultNode.getNextNodeId());
		}
	}

	/**
	 * method to execute failure resultNode
	 * @param callData
	 * @param resultNode
	 */
	private void executeResultNodeForFailure(CallData callData, ResultNode resultNode){
		if(logger.isDebugEnabled())
			logger.debug("SendSMSNode: executing failure node for id:"+ getId());
		// Shared by every failed outcome, including blank input, a non-1 result and an exception
		// while sending.
		resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
		resultNode.setNextTreeId(xmlFailure.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("f");
		if (logger.isDebugEnabled()) {
			logger.debug("Setting next node Id:"+ resultNode.getNextNodeId());
		}	
	}
	
	/**
	 * method to execute connection failure resultNode
	 * @param callData
	 * @param resultNode
	 */
	private void executeResultNodeForConnectionFailed(CallData callData, ResultNode resultNode){
		if(logger.isDebugEnabled())
			logger.debug("SendSMSNode: executing connection failure node for id:"+ getId());	
		resultNode.setNextNodeId(xmlConnectionFailure.getNextNode().getId());
		resultNode.setNextTreeId(xmlConnectionFailure.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("cf");
		if (logger.isDebugEnabled()) {
			logger.debug("Setting next node Id:"+ resultNode.getNextNodeId());
		}
	}
}
