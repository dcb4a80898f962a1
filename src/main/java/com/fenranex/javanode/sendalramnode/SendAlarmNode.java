/*
 * Raises a platform alarm from a call flow and routes the flow on by whether raising it worked.
 * validate must run first: it looks up the alarm service in the Registry and picks the "Success"
 * and "Failure" result entries from the XML definition. executeNode then builds the alarm text by
 * substituting $-tokens from the call data, raises the alarm with the numeric code, and returns a
 * ResultNode aimed at the matching branch.
 */
package com.fenranex.javanode.sendalramnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlSendAlarmNode;
import com.baypackets.ase.common.Registry;
import com.baypackets.ase.util.AseAlarmService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SendAlarmNode extends BaseNode {

	private XmlSendAlarmNode xmlSendAlarmNode;
	private static Logger logger = Logger.getLogger(SendAlarmNode.class);

	private XmlResult xmlResultForSuccess;
	private XmlResult xmlResultForFailure;

	public static final String NAME_ALARM_SERVICE = "AlarmService";
	/**
	 * Static, so one lookup is shared by every instance; each validate call overwrites it, and it
	 * stays null until some node has been validated.
	 */
	private static AseAlarmService aseAlarmService = null; 
	public SendAlarmNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	@Override
	public boolean validate() throws Exception {

		boolean valid = true;

		aseAlarmService = (AseAlarmService)Registry.lookup(NAME_ALARM_SERVICE);
		// sanity for mandatory node params
		List<XmlResult> xmlResults = xmlSendAlarmNode.getXmlResult();
		//check if input params are valid
		if(xmlResults != null && xmlSendAlarmNode.getAlarmCode() != null && xmlSendAlarmNode.getSeverity() != null)
		{
			boolean isSuccessPresent = false;
			boolean isFailurePresent = false;
			// Values match case-sensitively, and when several entries carry the same value the
			// last one wins.
			for(XmlResult xmlResult : xmlResults)  {
				if( xmlResult.getValue().equals("Success"))
				{
					isSuccessPresent = true;
					xmlResultForSuccess = xmlResult;
				}
				if( xmlResult.getValue().equals("Failure"))
				{
					isFailurePresent = true;
					xmlResultForFailure = xmlResult;
				}
			}
			if( !isSuccessPresent || !isFailurePresent)
			{
				logger.error("either success or failure result node is not present.");
				valid = false;
			}
		}
		else
		{
			logger.error("mendatory param is missing");
			valid = false;
		}
		return valid;
	}

	@Override
	public ResultNode executeNode(CallData callData) throws Exception {

		return prepareResultNode(callData);
	}

	private ResultNode prepareResultNode(CallData callData) {

		ResultNode resultNode = new ResultNode();

		//raise alarm
		try{
			if(logger.isDebugEnabled())
			{
				logger.debug("going to raise alarm : "+ xmlSendAlarmNode.getAlarmCode());
			}
			String description = formatDescription(callData);
			// A non-numeric alarm code, a null service or any exception from raiseAlarm lands in
			// the catch below, so the flow takes the failure branch instead of stopping.
			aseAlarmService.raiseAlarm(Integer.parseInt(xmlSendAlarmNode.getAlarmCode()), description);
			//set success node id
			resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());
			resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
		}catch(Exception ex){
			logger.error("error occure while raising alarm",ex);
			//set Failure node id
			resultNode.setNextNodeId(xmlResultForFailure.getNextNode().getId());
			resultNode.setNextTreeId(xmlResultForFailure.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
		}

		return resultNode;		
	}

	/**
	 * Each "$" starts a token that runs to the next space or to the end of the text; for "Link $x
	 * down" the token is "$x", and every occurrence of it is then replaced by the string
	 * JavaNodeUtils.getVariableValueInString returns for it.
	 */
	private String formatDescription(CallData callData) {
		String desc = xmlSendAlarmNode.getDescription();
		int index = -1;
		int spaceIndex = -1;
		String temp = null;
		String token = null;
		List<String> list = new ArrayList<String>();
		// desc is cut to the text after each "$", so index and spaceIndex count from the current
		// remainder, and the loop ends once no "$" is left.
		while((index=desc.indexOf("$")) != -1)
		{
			temp = desc.substring(index+1);
			spaceIndex = temp.indexOf(" ") == -1 ? temp.length() : temp.indexOf(" ");
			token = desc.substring(index,spaceIndex+index+1);//$test ==> token = $test
			list.add(token);
			desc = temp;
		}
		desc = xmlSendAlarmNode.getDescription();
		for(String str : list)
		{
			desc = desc.replace(str, (String)JavaNodeUtils.getVariableValueInString(str, callData, false));
		}
		if(logger.isDebugEnabled())
			logger.debug("formatted description : "+desc);
		return desc;
	}

	public XmlSendAlarmNode getXmlSendAlarmNode() {
		return xmlSendAlarmNode;
	}

	public void setXmlSendAlarmNode(XmlSendAlarmNode xmlSendAlarmNode) {
		this.xmlSendAlarmNode = xmlSendAlarmNode;
	}
}
