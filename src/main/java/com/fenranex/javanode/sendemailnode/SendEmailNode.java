/*
 * Sends an email from a call flow and routes the flow to a configured next node. validate checks
 * the XML definition and caches the result entries named "Success", "Failed" and "Connection
 * Failed". executeNode then resolves the mail fields against the call data in fillEmailObject,
 * hands the filled EmailObject to SendEmailUtil.sendEmail, and fills a ResultNode through the
 * success or failure helper. validate must have run first, since those helpers read the cached
 * result entries.
 */
package com.fenranex.javanode.sendemailnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlSendEmailNode;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class SendEmailNode extends BaseNode
{
	private static Logger logger = Logger.getLogger(SendEmailNode.class);

	private XmlSendEmailNode xmlSendEmailNode = null;

	/**
	 * Set only by validate; the helpers below dereference them without a null check.
	 */
	private XmlResult xmlSuccess = null;
	private XmlResult xmlFailure = null;
	private XmlResult xmlConnectionFailure = null;
	
	public SendEmailNode(String id, String name,NodeType nodeType) 
	{
		super(id, name, nodeType);
		setDebugging(id+","+name);
	}
	
	@Override
	public boolean validate() throws Exception 
	{
		boolean retVal = true;
		// "Unknown" appears only in the log text when the XML node is missing.
		String NodeId = "Unknown";
		if(xmlSendEmailNode != null)
		{
			NodeId = xmlSendEmailNode.getId();
			// The node's own id is replaced by the id from the XML definition.
			setId(NodeId);
			
			// A host or credential problem only marks the result false, and checking goes on to
			// the result entries, where any problem returns false at once. From, subject and body
			// are not checked here; a blank one is caught later in fillEmailObject and sends the
			// flow down the failure branch.
			if(!StringUtils.isNotBlank(xmlSendEmailNode.getSmtpHost()) || !StringUtils.isNotBlank(xmlSendEmailNode.getPassword()) 
					|| !StringUtils.isNotBlank(xmlSendEmailNode.getRecipient()) || !StringUtils.isNotBlank(xmlSendEmailNode.getUser()))
			{
				logger.error("ERROR in validating SendEmail Node Id:" + NodeId + ", as either smtpHost or password or recipient list or user is null");
				retVal = false;
			}
					
			//validate results
			if( xmlSendEmailNode.getXmlResult() != null )
			{
				List<XmlResult> xmlRes = xmlSendEmailNode.getXmlResult();
				for(XmlResult it : xmlRes)
				{	
					// Matching ignores case; unknown values are skipped, a repeated value
					// overwrites the earlier entry, and a blank value fails validation at once.
					if( StringUtils.isNotBlank(it.getValue()) )
					{
						if( it.getValue().equalsIgnoreCase( "Success") )
						{
							xmlSuccess = it;
						}
						else if( it.getValue().equalsIgnoreCase( "Failed") )
						{
							xmlFailure = it;
						}
						else if( it.getValue().equalsIgnoreCase( "Connection Failed") )
						{
							xmlConnectionFailure = it;
						}
						else
							continue;//ignore invalid values
					}
					else
					{
						logger.error("Value in results can't be null for nodeId:" + getId());
						return false;
					}
				}
				
				//all three result nodes are required
				if( xmlSuccess == null  || xmlFailure == null  || xmlConnectionFailure == null ) //anyone not defined
				{
					logger.error("SendSmsNode: Either Result node with Success or ConnectionFailure ");
					return false;
				}
			}
			else
			{
				logger.error("[results] not defined in SendSMSNode for NodeId:" + getId());
				return false;
			}
		}
		else
		{
			retVal = false;
			logger.error("ERROR - xmlSendEmailNode is set as NULL");
		}
			
		return retVal;
	}

	@Override
	public ResultNode executeNode(CallData callData) throws Exception 
	{		
		boolean retVal;
		// The service state is read only for the debug message below.
		ServiceStateData serviceStateData = (ServiceStateData)callData.get(CallDataAttribute.SSD_KEY);
		
		ResultNode resultNode = new ResultNode();		
		if (logger.isDebugEnabled())
		{
			logger.debug("SendEmailNode: executeNode called in current state:"+serviceStateData.getServiceState().name());
		}
		
		EmailObject emailObj = fillEmailObject(callData);
		// A blank configured field and a field that resolves to null both yield null here, and
		// both share the failure branch with a failed send.
		if(emailObj == null)	//mandatory params missing
		{
			executeResultNodeForFailure(callData, resultNode);
		}
		else
		{		
			retVal = SendEmailUtil.sendEmail(emailObj);
			if (logger.isDebugEnabled())
				logger.debug("SendEmail Return status :" + retVal);

			if(retVal)
					executeResultNodeForSuccess(callData, resultNode);
			else
				executeResultNodeForFailure(callData, resultNode);
		}
		
		return resultNode;
	}

	/**
	 * All seven configured values must be non-blank before any is resolved; each is then passed
	 * through JavaNodeUtils.getVariableValueInString against the call data. After resolution only
	 * the body may be null and still produce an EmailObject.
	 */
	private EmailObject fillEmailObject(CallData callData)
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("Inside fillEmailObject");
		}
		
		EmailObject emailObj = null;
		//check mandatory params
		if(StringUtils.isNotBlank(xmlSendEmailNode.getSmtpHost()) && 
				StringUtils.isNotBlank(xmlSendEmailNode.getUser()) && 
				StringUtils.isNotBlank(xmlSendEmailNode.getPassword()) && 
				StringUtils.isNotBlank(xmlSendEmailNode.getFrom()) && 
				StringUtils.isNotBlank(xmlSendEmailNode.getRecipient()) && 
				StringUtils.isNotBlank(xmlSendEmailNode.getSubject()) && 
				StringUtils.isNotBlank(xmlSendEmailNode.getBody()))
		{
			// get params value
			String smtpHost = (String)JavaNodeUtils.getVariableValueInString(xmlSendEmailNode.getSmtpHost(), callData, false);
			String user = (String)JavaNodeUtils.getVariableValueInString(xmlSendEmailNode.getUser(), callData, false);
			String password = (String)JavaNodeUtils.getVariableValueInString(xmlSendEmailNode.getPassword(), callData, false);
			String from = (String)JavaNodeUtils.getVariableValueInString(xmlSendEmailNode.getFrom(), callData, false);
			String recipient = (String)JavaNodeUtils.getVariableValueInString(xmlSendEmailNode.getRecipient(), callData, false);
			String subject = (String)JavaNodeUtils.getVariableValueInString(xmlSendEmailNode.getSubject(), callData, false);
			String body = (String)JavaNodeUtils.getVariableValueInString(xmlSendEmailNode.getBody(), callData, false);

			//Mandatory params are null
			if(smtpHost == null || user == null || password == null || from == null || recipient == null || subject == null)
			{
				logger.error("SendEmailNode: Id:"+getId()+
						", Not sending mail as mandatory param after processing is null"
						+":smtpHost:"+smtpHost
						+", user:"+user
						+", password:"+(password == null ? null : "****")
						+", from:"+from
						+",recipient:"+recipient
						+", subject:"+subject
						+", body: "+body);
				
				return emailObj;
			}
			
			// The attachment list stays unset, so SendEmailUtil takes the simple-text path.
			emailObj = new EmailObject();
			emailObj.setContent(body);
			emailObj.setFromuser(from);			 
			emailObj.setHostname(smtpHost);
			emailObj.setPassword(password);
			emailObj.setSubject(subject);			 
			emailObj.setTouser(recipient);			
			emailObj.setUsername(user);
			 
			if (logger.isDebugEnabled())
			{
				logger.debug("SendEmail Node Id: "+getId()+", EmailObject:"+emailObj);
			}
		}
		else
		{
			logger.error("sendEmailNode: Not sending mail, mandatory parameter missing ");
		}
				
		return emailObj;
	}
	
	public void setXmlSendEmailNode(XmlSendEmailNode vXmlSendEmailNode)
	{
		xmlSendEmailNode = vXmlSendEmailNode;
	}

	/**
	 * Points the flow at the "Success" entry's next node and tree, keeps it going, and tags the
	 * debug message "s".
	 */
	private void executeResultNodeForSuccess(CallData callData, ResultNode resultNode)
	{
		if (logger.isDebugEnabled())
			logger.debug("SendEmailNode: executing success node for id:" + getId());
		
		resultNode.setNextNodeId(xmlSuccess.getNextNode().getId());
		resultNode.setNextTreeId(xmlSuccess.getNextNode().getTreeId());

		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("s");

		if (logger.isDebugEnabled())
			logger.debug("Setting next node Id:" + resultNode.getNextNodeId());
	} 
	
	/**
	 * Points the flow at the "Failed" entry's next node and tree, keeps it going, and tags the
	 * debug message "f".
	 */
	private void executeResultNodeForFailure(CallData callData, ResultNode resultNode)
	{	
		if (logger.isDebugEnabled())
			logger.debug("SendEmailNode: executing failure node for id:" + getId());		
	
		resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
		resultNode.setNextTreeId(xmlFailure.getNextNode().getTreeId());

		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("f");
		
		if (logger.isDebugEnabled())
			logger.debug("Setting next node Id:" + resultNode.getNextNodeId());		
	}

	/**
	 * Points the flow at the "Connection Failed" entry's next node and tree, keeps it going, and
	 * tags the debug message "cf".
	 */
	private void executeResultNodeForConnectionFailed(CallData callData, ResultNode resultNode)
	{	
		if (logger.isDebugEnabled())
			logger.debug("SendEmailNode: executing connection failure node for id:" + getId());		
	
		resultNode.setNextNodeId(xmlConnectionFailure.getNextNode().getId());
		resultNode.setNextTreeId(xmlConnectionFailure.getNextNode().getTreeId());

		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("cf");
		
		if (logger.isDebugEnabled())
			logger.debug("Setting next node Id:" + resultNode.getNextNodeId());		
	}
	
	
}
