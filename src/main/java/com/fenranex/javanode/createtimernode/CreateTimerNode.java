package com.fenranex.javanode.createtimernode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlCreateTimerNode;
import com.fenranex.xmlnode.XmlResult;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * <pre>
 * This class is a main class to handle create timer node
 * 
 * The create timer node starts a timer with the configured duration.
 * When the service state is ServiceState.TIMER_STARTED or ServiceState.TIMER_TIMEOUT,
 * the state is reset to ServiceState.TIMER_INIT and the flow continues with the success node.
 **/
public class CreateTimerNode extends BaseNode {
	
	private static Logger logger = Logger.getLogger(CreateTimerNode.class);
	private XmlCreateTimerNode xmlCreateTimerNode;
	
	private XmlResult xmlResultForSuccess;
	private XmlResult xmlResultForFailure;

	

	public CreateTimerNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		this.setDebugging(id + "," + name);
	}
	
	
	/**
	 * method to validate the xml Create Timer configuration
	 */
	
	public boolean validate(){
		//return true if there is no problem
				
		boolean valid = true;
		
		// Same contract as the create conference node: a Success and a Failure result must both be
		// configured.
		List<XmlResult> xmlResults = xmlCreateTimerNode.getXmlResult();
		
		
		if(xmlResults==null){
			logger.error("resultNode is mendatory");			
			valid =  false;
		}else{
			boolean isSuccessPresent = false;
			boolean isFailurePresent = false;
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
			
			if(!isSuccessPresent || !isFailurePresent){
				logger.error("either success or failure result node is not present.");				
				valid = false;
			}
			
		}
		return valid;
	}
	
	
	
	@Override
	public ResultNode executeNode(CallData callData) {
		ResultNode resultNode = null;
		
		
		if(logger.isDebugEnabled()){
			logger.debug("Inside createTimerNode with xmlCreateTimerNode : " + xmlCreateTimerNode );
		}
					
		resultNode = prepareResultNode(callData);		
		
		return resultNode;
	}



    /**
     * method to prepare the result node based on service state in call data.
     * @param callData
     */
	private ResultNode prepareResultNode( CallData callData) {

        ResultNode resultNode = new ResultNode();
        ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

        if (logger.isDebugEnabled()) {
            logger.debug("prepareResultNode for createTimeNode called with serviceState : " + serviceStateData.getServiceState());
        }

        // The first call in any other state starts the timer; the platform then calls the node
        // again with TIMER_STARTED or TIMER_TIMEOUT.
        if (serviceStateData.getServiceState().equals(ServiceState.TIMER_TIMEOUT)) {
            
        	//set the service state to idle
        	serviceStateData.setServiceState(ServiceState.TIMER_INIT);
        	
            resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());
            resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());
            resultNode.setContinueFlow(true);
        } else if (serviceStateData.getServiceState().equals(ServiceState.TIMER_STARTED)){

        	//set the service state to idle
        	serviceStateData.setServiceState(ServiceState.TIMER_INIT);
        	
            resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());
            resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());
            resultNode.setContinueFlow(true);
            resultNode.setDebugMsg("s");
        }else{
            Action action = prepareActionForCreatingTimer(callData);
            resultNode.setNodeActions(new Action[]{action});
        }		
		return resultNode;
	}

	/**
	 * method to prepare the action to create the timer
	 * @param callData
	 */
	private Action prepareActionForCreatingTimer(
			CallData callData) {		
		//create the start timer action
		Action action = new Action(Action.ActionType.ACTION_START_TIMER);
		action.setTimerName(xmlCreateTimerNode.getTimername());
		// The timer always belongs to leg 1.
		action.setLeg(CallDataAttribute.P_LEG1.name());
		//set the timer duration
		long duration = getTimerDuration(callData);
		action.setTimerTimeInMills(duration);
		return action;
	}

	private long getTimerDuration(CallData callData) {
		long duration = 0;
		// Duration may name a call variable; if that lookup gives null, the configured text is
		// parsed as a literal number, and non-numeric text throws NumberFormatException.
		Object timerValue = JavaNodeUtils.getVariableValue(xmlCreateTimerNode.getDuration(), callData,false);
		if(timerValue == null){
			duration = Long.parseLong(xmlCreateTimerNode.getDuration());
		}else{
			duration = Long.parseLong(timerValue.toString());
		}
		if(logger.isDebugEnabled()){
			logger.debug("CreateTimer: Duration value:"+duration);
		}
		String timeUnit = xmlCreateTimerNode.getTimeUnit();
		// The unit match is case-sensitive: 5 SECONDS gives 5000 ms and 2 MINUTES gives 120000 ms;
		// any other unit leaves the value as milliseconds. A null unit throws.
		if(timeUnit.equals("SECONDS")){
			duration = duration * 1000;
		}else if(timeUnit.equals("MINUTES")){
			duration = duration * 60 * 1000;
		}
		return duration;
	}
	
	
	
	/**
	 * Getters and Setters
	 */
	public XmlCreateTimerNode getXmlCreateTimerNode() {
		return xmlCreateTimerNode;
	}

	public void setXmlCreateTimerNode(XmlCreateTimerNode xmlCreateTimerNode) {
		this.xmlCreateTimerNode = xmlCreateTimerNode;
	}

}
