/*
 * Tests SoapQueryNode against the in-process DummyService instead of a real web service. Setup
 * builds an XmlSoapNode that names DummyService, its getDummySoap port method, one operation with
 * a single input and one output method stored under "key". It also adds "success" and "failed"
 * results that lead to different next nodes. Each test then changes one part of that configuration
 * and runs executeNode on a CallData. It checks which next node comes back and, on success, the
 * value saved in ServiceStateData.
 */
package com.fenranex.junit.soapquerynode;

import com.fenranex.javanode.soapquerynode.SoapQueryNode;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.Event;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.datatype.SmsVariableData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlNextNode;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlSoapInput;
import com.fenranex.xmlnode.XmlSoapInputList;
import com.fenranex.xmlnode.XmlSoapNode;
import com.fenranex.xmlnode.XmlSoapOperation;
import com.fenranex.xmlnode.XmlSoapOutMethod;
import com.fenranex.xmlnode.XmlSoapOutMethodList;
import com.fenranex.xmlnode.XmlSoapOutput;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SoapQueryNodeTest {
    private XmlSoapNode xmlnode;
    private SoapQueryNode soapnode;
    private CallData data; 


    /**
     * Runs before every test, so each one starts from the same valid node and an empty CallData.
     */
    @Before
    public void setupWithValidInputs() {

        // These names must match DummyService, DummyServiceSoap and DummyOutputResult exactly; the
        // incorrect-name tests below expect the failed node when they don't.
        String serviceClassName = "com.fenranex.junit.soapquerynode.DummyService";
        String portMethod = "getDummySoap";
        String operation = "getOutputResultByInputString";
        String inputName = "input";
        String inputType = "java.lang.String";
        String outputMethod = "getOutput";

        xmlnode = new XmlSoapNode();
        xmlnode.setId("1");
        xmlnode.setName("soapnode");
        xmlnode.setServiceClassName(serviceClassName);
        xmlnode.setPortMethodName(portMethod);

        XmlSoapOperation xmlSoapOperation = new XmlSoapOperation();
        xmlSoapOperation.setName(operation);

        XmlSoapInputList inputlist = new XmlSoapInputList();
        XmlSoapInput soapinput = new XmlSoapInput();
        soapinput.setType(inputType);
        // The literal value "input" is passed to the String operation, so the stub returns
        // "helloinput".
        soapinput.setValue(inputName);
        inputlist.setInputList(Arrays.asList(soapinput));
        xmlSoapOperation.setInputs(inputlist);

        XmlSoapOutput output = new XmlSoapOutput();
        XmlSoapOutMethodList methods = new XmlSoapOutMethodList();
        XmlSoapOutMethod method = new XmlSoapOutMethod();
        method.setArrayResponse(false);
        // The result of getOutput is expected under the SMS variable "key" in ServiceStateData.
        method.setKey("key");
        method.setName(outputMethod);
        methods.setMethodList(Arrays.asList(method));
        output.setMethods(methods);
        xmlSoapOperation.setOutput(output);

        xmlnode.setOperation(xmlSoapOperation);

        XmlResult success = new XmlResult();
        XmlNextNode nextNode = new XmlNextNode();
        nextNode.setId("nextSuccessNodeId");
        success.setNextNode(nextNode);
        success.setValue("success");
        XmlResult failed= new XmlResult();
        XmlNextNode nextNode1 = new XmlNextNode();
        nextNode1.setId("nextFailedNodeId");
        failed.setNextNode(nextNode1);
        failed.setValue("failed");

        // The "success" and "failed" results map to distinct next node IDs, which is how the tests
        // tell the outcomes apart.
        xmlnode.setXmlResult(Arrays.asList(success,failed));
        soapnode = new SoapQueryNode(xmlnode);
        // The result of validate is not checked here; tests that change the operation call it
        // again and assert true.
        soapnode.validate();

        // No ServiceStateData is stored yet; tests that need it add it under SSD_KEY themselves.
        data = new CallData();
    }

    @Test
    public void executeNode_withValidInputs_storesExpectedOutputAndReturnsSuccessNode()
    {
        //we need a service state data object to save in the soap query
        ServiceStateData statedata = new ServiceStateData();
        data.set(CallDataAttribute.SSD_KEY, statedata);
        Assert.assertEquals("success in case of valid inputs","nextSuccessNodeId", soapnode.executeNode(data).getNextNodeId());
        
        // Reads back the value the node stored for "key" in the state data.
        SmsVariableData smsvariable = (((ServiceStateData)data.get(CallDataAttribute.SSD_KEY)).getSMSVariableDetails("key"));
        Assert.assertEquals("got correct response","helloinput", smsvariable.getValue());

        // An Integer input written as a variable is converted once the variable is resolved.
        XmlSoapInput soapinput = (XmlSoapInput) soapnode.getXmlSoapNode().getOperation().getInputs().getInputList().get(0);
        // Switches to the Integer operation with a "${mins}" placeholder; mins is set only after
        // validate, and "hello5" is expected, so the test expects the value to be resolved during
        // execution.
        soapinput.setType("java.lang.Integer");
        soapinput.setValue("${mins}");
        soapnode.getXmlSoapNode().getOperation().setName("getOutputResultByInputInteger");
        Assert.assertTrue(soapnode.validate());
        statedata.setVariableInXMLVariableMap("mins", "5");
        Assert.assertEquals("nextSuccessNodeId", soapnode.executeNode(data).getNextNodeId());
        Assert.assertEquals("hello5", statedata.getSMSVariableDetails("key").getValue());
    }

    @Test
    public void executeNode_withEventInputOrNoOutputMethods_returnsSuccessNode()
    {
        ServiceStateData statedata = new ServiceStateData();
        data.set(CallDataAttribute.SSD_KEY, statedata);
        // A plain Event is placed on the state data, and the assertion below expects "helloEvent"
        // from the stub's simple class name.
        statedata.setEvent(new Event());
        XmlSoapInput soapinput = (XmlSoapInput) soapnode.getXmlSoapNode().getOperation().getInputs().getInputList().get(0);
        soapinput.setType("com.fenranex.mphdata.common.Event");
        soapnode.getXmlSoapNode().getOperation().setName("getOutputResultByEvent");
        Assert.assertTrue(soapnode.validate());
        Assert.assertEquals("nextSuccessNodeId", soapnode.executeNode(data).getNextNodeId());
        Assert.assertEquals("helloEvent", statedata.getSMSVariableDetails("key").getValue());

        // With an empty output method list, the node is still expected to take the success path.
        soapnode.getXmlSoapNode().getOperation().getOutput().getMethods().setMethodList(new ArrayList<XmlSoapOutMethod>());
        Assert.assertEquals("nextSuccessNodeId", soapnode.executeNode(data).getNextNodeId());
    }

    @Test
    public void validate_withMissingResultNode_returnsFalse()
    {
        // Without any results, validate is expected to fail.
        soapnode.getXmlSoapNode().setXmlResult(null);
        Assert.assertFalse(soapnode.validate());
    }

    @Test
    public void executeNode_withIncorrectServiceClassName_returnsFailedResultNode()
    {
        // Each test from here corrupts one setting and expects the failed node; none of them
        // stores ServiceStateData.
        soapnode.getXmlSoapNode().setServiceClassName("incorrect");
        Assert.assertEquals("nextFailedNodeId", soapnode.executeNode(data).getNextNodeId());
    }

    @Test
    public void executeNode_withIncorrectPortMethodName_returnsFailedResultNode()
    {
        soapnode.getXmlSoapNode().setPortMethodName("incorrect");
        Assert.assertEquals("nextFailedNodeId",soapnode.executeNode(data).getNextNodeId());
    }

    @Test
    public void executeNode_withIncorrectOperationName_returnsFailedResultNode()
    {
        soapnode.getXmlSoapNode().getOperation().setName("incorrect");
        Assert.assertEquals("nextFailedNodeId",soapnode.executeNode(data).getNextNodeId());
    }

    @Test
    public void executeNode_withIncorrectInputType_returnsFailedResultNode()
    {
        ((XmlSoapInput) soapnode.getXmlSoapNode().getOperation().getInputs().getInputList().get(0)).setType("java.lang.Integer");
        Assert.assertEquals("nextFailedNodeId",soapnode.executeNode(data).getNextNodeId());
    }

    @Test
    public void executeNode_withIncorrectInputValue_returnsFailedResultNode()
    {
        XmlSoapInput xmlSoapInput = (XmlSoapInput) soapnode.getXmlSoapNode().getOperation().getInputs().getInputList().get(0);
        //if value is a string input type must be a string or else function will not be found
        xmlSoapInput.setType("java.lang.Boolean");
        xmlSoapInput.setValue("5");
        Assert.assertEquals("nextFailedNodeId",soapnode.executeNode(data).getNextNodeId());
    }

    @Test
    public void executeNode_withIncorrectOutputMethodName_returnsFailedResultNode()
    {
        ((XmlSoapOutMethod) soapnode.getXmlSoapNode().getOperation().getOutput().getMethods().getMethodList().get(0)).setName("incorrect");
        Assert.assertEquals("nextFailedNodeId",soapnode.executeNode(data).getNextNodeId());
    }

    @Test
    public void executeNode_withMissingServiceStateData_returnsFailedResultNode()
    {
        // The first call's result is discarded; the second, on CallData with no ServiceStateData,
        // must reach the failed node.
        soapnode.executeNode(data);
        Assert.assertEquals("nextFailedNodeId",soapnode.executeNode(data).getNextNodeId());
    }

}
