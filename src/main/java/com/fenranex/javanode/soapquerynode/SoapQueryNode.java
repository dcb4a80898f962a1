package com.fenranex.javanode.soapquerynode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.Event;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.datatype.SmsVariableData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlSoapInput;
import com.fenranex.xmlnode.XmlSoapInputList;
import com.fenranex.xmlnode.XmlSoapNode;
import com.fenranex.xmlnode.XmlSoapOutMethod;
import com.fenranex.xmlnode.XmlSoapOutMethodList;
import com.fenranex.xmlnode.XmlSoapOutput;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class will implements the SOAP Query Nodes"
 * 
 * 
 */
public class SoapQueryNode extends BaseNode {


	private static final Logger logger = Logger.getLogger(SoapQueryNode.class);
	private XmlSoapNode xmlSoapNode;
	private final String RESULT_SUCCESS ="Success";
	private final String RESULT_FAILED="Failed";
	private final String RESULT_FAILURE="Failure";
	private XmlResult xmlSuccess =null;	
	private XmlResult xmlFailure =null;



	public SoapQueryNode(XmlSoapNode xmlSoapNode){
		super(xmlSoapNode.getId(),xmlSoapNode.getName(),NodeType.JAVA);
		this.xmlSoapNode =xmlSoapNode;
		this.setDebugging(xmlSoapNode.getId()+","+xmlSoapNode.getName());
	}



	/**
	 * This method will validate SOAP Query node
	 */
	@Override
	public boolean validate() {

		if(xmlSoapNode==null) 
			return false;		
				
		try {
			//populate input value in xmlsoapNodes.java as per type
			this.xmlSoapNode.getOperation().getInputs().populateValues(this.xmlSoapNode.getOperation().getInputs().getInputList());
			
			
			if(xmlSoapNode.getXmlResult() == null){
				logger.error("[results] not defined in xmlSoapNode for NodeId:"+ this.getId());
				return false;
			}	
			
			//get all XmlResult and found with Success and Failed
			List<XmlResult> xmlRes = xmlSoapNode.getXmlResult();
			for(XmlResult it : xmlRes){
				// Blank result values are skipped rather than rejected.
				if(StringUtils.isNotBlank(it.getValue())){
					// Result values match case-insensitively; "Failed" and "Failure" both select
					// the failure branch, and if several entries match, the last one wins.
					if(it.getValue().equalsIgnoreCase(RESULT_SUCCESS)){
						xmlSuccess= it;
					}else if(it.getValue().equalsIgnoreCase(RESULT_FAILED) ||
							 it.getValue().equalsIgnoreCase(RESULT_FAILURE)	){
						xmlFailure=it;
					}else{
						logger.error("Value in results can't be null for nodeId:"+ this.getId());
						return false;
					}
				}
			}

			// Both branches are required because executeNode reads their next node ids without
			// null checks.
			if(xmlSuccess ==null || xmlFailure ==null) {
				logger.error("Either Result node with Success or failure is not present ");
				return false;
			}				

		}catch (ClassNotFoundException e) {
			logger.error("Invalid soap node due to incorrect mapping between input types and values: ", e);
			return false;
		}catch (Exception e) {			
			logger.error("Invalid soap node: ", e);
			return false;
		}		
		
		return true;
	}



	/**
	 * This method invokes the configured SOAP operation and stores its response.
	 * @param callData
	 * @return ResultNode 
	 */
	@Override
	public ResultNode executeNode(CallData callData) {

		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		
		
		ResultNode resultNode = new ResultNode();
						
		try{
			if (serviceStateData == null ){
				throw new Exception("ServiceStateData is missing in callData.");
			}				
			
			XmlSoapInputList inputs = this.xmlSoapNode.getOperation().getInputs();
			boolean passCallData = false;			
			boolean passEvent = false;
			
			if(null != inputs){			
				//work on a copy so the configured input values stay unchanged
				List<XmlSoapInput> origInputList = new ArrayList<XmlSoapInput>(); 				
				// Each input's type and value are copied so substituting variable values does not
				// overwrite the configured expressions used by later calls.
				for(XmlSoapInput node:this.xmlSoapNode.getOperation().getInputs().getInputList()){
					XmlSoapInput origInputType= new XmlSoapInput();
					origInputType.setType(node.getType());				
					origInputType.setValue(node.getValue());
					origInputList.add(origInputType);
				}			

				for(XmlSoapInput xmlinput :origInputList){						
					//replace value of xmlinput as per callData value 
					if(CallData.class==Class.forName(xmlinput.getType())){
						//we need to pass callData as arguement in api
						if(logger.isDebugEnabled()){
							logger.debug("Need to pass callData");
						}				
						passCallData = true;
						continue;
					}else if(Event.class==Class.forName(xmlinput.getType())){
						if(logger.isDebugEnabled()){
							logger.debug("Need to pass Event object");
						}				
						passEvent = true;
						continue;
					}
					// a value that names no variable is passed as written
					String value = (String) JavaNodeUtils.getVariableValueInString(xmlinput.getValue(), callData, false);
					if (value != null) {
						xmlinput.setValue(value);
					}
				}
				// The substituted values go to an input list of this call's own, so a call running
				// at the same time keeps its values.
				inputs = new XmlSoapInputList();
				inputs.populateValues(origInputList);			
			}
			
			//Create service instance and get the service method type
			Object service = getServiceInstance();			
			// The port is fetched through a no-argument method on the service class, named by the
			// configuration.
			Object port = service.getClass().getMethod(xmlSoapNode.getPortMethodName()).invoke(service);
			
			Object outResult = null;
			// When CallData or Event inputs are present, the configured input values are not
			// passed, so the operation signature must take exactly these objects in this order.
			if(passCallData && passEvent){
				if(logger.isDebugEnabled()){
					logger.debug("passing event and callData as arguement");
				}
				//pass event and call data as arguements here
				outResult = port.getClass().getMethod(xmlSoapNode.getOperation().getName(), inputs.getInputTypes()).invoke(port,serviceStateData.getEvent(),callData);
			}else if(passCallData){
				if(logger.isDebugEnabled()){
					logger.debug("passing callData as arguement");
				}
				//pass call data as arguement here
				outResult = port.getClass().getMethod(xmlSoapNode.getOperation().getName(), inputs.getInputTypes()).invoke(port,callData);
			}else if(passEvent){
				outResult = port.getClass().getMethod(xmlSoapNode.getOperation().getName(), inputs.getInputTypes()).invoke(port,serviceStateData.getEvent());
			}else{
				outResult = port.getClass().getMethod(xmlSoapNode.getOperation().getName(), inputs.getInputTypes()).invoke(port,inputs.getInputValues());
			}
			
			if(logger.isDebugEnabled()){
				logger.debug("got outResult : "+outResult);
			}
			//store response in callData
			if(xmlSuccess.getOutput() == null) {
				// A returned ResultNode is used as is, including its next node id, so the Success
				// result's next node is not applied here.
				if(outResult instanceof ResultNode){//user returns result node 
					resultNode=(ResultNode)outResult;
				}
				else {//set value in variable string
					if(logger.isDebugEnabled()){
						logger.debug("storing response...");
					}
					resultNode.setNextNodeId(xmlSuccess.getNextNode().getId());	
					XmlSoapOutMethodList outputMethodList  = this.xmlSoapNode.getOperation().getOutput().getMethods();
					//array responses are stored element by element under the output method names,
					//otherwise the whole response is stored under the first method name and
					//each output method's value under its key in the SMS variable map
					if(outputMethodList.getMethodList()!=null && !outputMethodList.getMethodList().isEmpty()) {
						// Only the first output method's array flag decides how the whole response
						// is stored.
						boolean isArrayResponse = outputMethodList.getMethodList().get(0).isArrayResponse();
						if(isArrayResponse) {
							// Assumes the response is an Object array with at least as many
							// elements as output methods; a shorter array throws
							// ArrayIndexOutOfBoundsException and routes to the failure node.
							Object[] array = (Object[])outResult;
							List<XmlSoapOutMethod> soapOutMethods = outputMethodList.getMethodList();
							if(logger.isDebugEnabled()){
								logger.debug("received array size : "+array.length);
							}
							for (int i=0;i< soapOutMethods.size();i++) {
								Object value = array[i];
								logger.debug("value received : "+value);
								JavaNodeUtils.setVariableValueInMap(soapOutMethods.get(i).getName(), value, callData);
							}
						}
						else if(outputMethodList.getMethodList().size() > 0) {
							JavaNodeUtils.setVariableValueInMap(outputMethodList.getMethodList().get(0).getName(), outResult, callData);
							storeResponseInSmsDataMap(outResult, serviceStateData);
						}
					}
				}
	        }else{
				logger.debug("Response of API Call: "+outResult);
				//set it in the output variable provided in input node
				if(null !=xmlSuccess.getOutput()){
					JavaNodeUtils.setVariableValueInMap(xmlSuccess.getOutput().getValue(),
							outResult, callData);
				}
				//map responses in smsVariable map
				storeResponseInSmsDataMap(outResult, serviceStateData);		
				resultNode.setNextNodeId(xmlSuccess.getNextNode().getId());
			}
			
		}catch (InstantiationException e) {
			resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
			logger.error("Unable to instantiate class " + xmlSoapNode.getServiceClassName(),e);
		}catch(IllegalAccessException e){
			resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
			logger.error("IllegalAccessException during reflective call on class "+ xmlSoapNode.getServiceClassName(),e);
		}catch(NoSuchMethodException e) {
			resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
			logger.error("NoSuchMethodException during reflective call on class "+ xmlSoapNode.getServiceClassName(),e);
		}catch(InvocationTargetException e) {
			resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
			logger.error("InvocationTargetException during reflective call on class "+ xmlSoapNode.getServiceClassName(),e);
		}catch(ClassNotFoundException e) {
			resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
			logger.error("No definition of Class " + xmlSoapNode.getServiceClassName() +" is found. ", e);		
		}catch (Exception e) {
			// Any failure, including a missing ServiceStateData, routes to the Failure result's
			// next node; the flow continues instead of stopping.
			resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
			logger.error("Failure in executing soap query",e);
		}
         
		// Continuation is forced on every path, including when the service returned its own
		// ResultNode.
		resultNode.setContinueFlow(true);
		return resultNode;
	}


	/**
	 * Creates a new service instance on every execution through its public no-argument
	 * constructor.
	 */
	private Object getServiceInstance() throws InstantiationException,	IllegalAccessException, ClassNotFoundException {
		return Class.forName(xmlSoapNode.getServiceClassName()).newInstance();
	}

	private void storeResponseInSmsDataMap(Object outResult,
			ServiceStateData serviceStateData) throws IllegalAccessException,InvocationTargetException, NoSuchMethodException {

		XmlSoapOutput 			output 			= xmlSoapNode.getOperation().getOutput();
		List<XmlSoapOutMethod> 	outputMethods 	= output.getMethods().getMethodList();
		for (XmlSoapOutMethod outMethod : outputMethods) {
			this.store(outResult, serviceStateData, outMethod);
		}
	}

	private void store(Object outResult, ServiceStateData serviceStateData, XmlSoapOutMethod outMethod)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		
		SmsVariableData data;
		if(outMethod.isArrayResponse()) {
			// Array getters are stored under the method name, while scalar getters below are
			// stored under the key.
			Object[] outString =  (Object[])outResult.getClass().getMethod(outMethod.getName()).invoke(outResult);
			//Convert the array to string and store it
			data =  new SmsVariableData(xmlSoapNode.getId(), outMethod.getName(),Arrays.toString(outString));
		}else {
			Object outString =  outResult.getClass().getMethod(outMethod.getName()).invoke(outResult);
			// A getter that returns null throws NullPointerException here and routes the call to
			// the failure node.
			data =  new SmsVariableData(xmlSoapNode.getId(), outMethod.getKey(),outString.toString());
		}
		//store sms data 
		JavaNodeUtils.setValueInSmsDataMap(outMethod.getKey(), data, serviceStateData);
	}


	public XmlSoapNode getXmlSoapNode() {
		return xmlSoapNode;
	}
}
