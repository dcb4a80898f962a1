/*
 * Drives each flow-control node through the cycle the host uses: build its Xml object, call
 * validate, then call executeNode on one shared CallData. Each test then checks the ResultNode's
 * next node, tree and continue flag, plus the variables and ServiceStateData the node leaves.
 * JUnit builds a new instance for each test method, so every test starts from a fresh call and
 * state. Helpers build the Xml for function, switch, process and event-handler nodes. The process
 * test runs ProcessNode, ProcessStartNode and ReturnNode in host order, then runs the caller again
 * so it resumes.
 */
package com.fenranex.javanode;

import static com.fenranex.javanode.NodeTestSupport.actionTypes;
import static com.fenranex.javanode.NodeTestSupport.newCall;
import static com.fenranex.javanode.NodeTestSupport.next;
import static com.fenranex.javanode.NodeTestSupport.results;
import static com.fenranex.javanode.NodeTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenranex.javanode.assignnode.AssignNode;
import com.fenranex.javanode.cdrnode.CdrNode;
import com.fenranex.javanode.endexecutionnode.EndExecutionNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.javanode.eventhandlernode.EventHandlerNode;
import com.fenranex.javanode.functionnode.FunctionNode;
import com.fenranex.javanode.gotonode.GoToNode;
import com.fenranex.javanode.processnode.ProcessNode;
import com.fenranex.javanode.processstartnode.ProcessStartNode;
import com.fenranex.javanode.returnnode.ReturnNode;
import com.fenranex.javanode.setgeneric.SetGenericNode;
import com.fenranex.javanode.startnode.StartNode;
import com.fenranex.javanode.switchnode.SwitchNode;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.PhoneNumber;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The flow-control nodes (start, goto, assign, switch, set-generic, function, process call and
 * return, end execution, CDR, event handler), each driven as the host drives it: Xml object,
 * validate, executeNode, then the next node, variables and state it leaves behind.
 */
public class FlowNodesTest {

	/**
	 * ssd is the state tied to this call through NodeTestSupport.state, so values written through
	 * ssd are what the nodes find when given call, and node writes show up in ssd.
	 */
	private final CallData call = newCall();
	private final ServiceStateData ssd = state(call);

	/**
	 * Every variable assert goes through this one lookup on the shared call, so a value set
	 * through ssd or by a node is read back the same way.
	 */
	private Object var(String name) {
		return JavaNodeUtils.getVariableValue(name, call, false);
	}

	/**
	 * A next-node reference that also names a tree; the start and goto tests expect that tree id
	 * back from getNextTreeId.
	 */
	private static XmlNextNode nextInTree(String id, String treeId) {
		XmlNextNode nextNode = next(id);
		nextNode.setTreeId(treeId);
		return nextNode;
	}

	private static XmlArgument arg(String value) {
		XmlArgument arg = new XmlArgument();
		arg.setValue(value);
		return arg;
	}

	/** A validated FunctionNode routing SUCCESS to "ok" (storing into "out") and FAILURE to "ko". */
	private static FunctionNode function(String name, String... args) {
		XmlFunction function = new XmlFunction();
		function.setName(name);
		// args must hold at least two values; a third is set as arg3 only when given, as the
		// SUBSTR test does for its start and end.
		function.setArg1(arg(args[0]));
		function.setArg2(arg(args[1]));
		if (args.length > 2)
			function.setArg3(arg(args[2]));
		// results pairs result values with next node ids, so index 0 is SUCCESS to ok; only
		// SUCCESS gets an output, which is why stored values land in variable out.
		List<XmlResult> results = results("SUCCESS", "ok", "FAILURE", "ko");
		XmlOutput output = new XmlOutput();
		output.setValue("out");
		results.get(0).setOutput(output);
		XmlFunctionNode xml = new XmlFunctionNode();
		xml.setId("f1");
		xml.setFunction(function);
		xml.setResultList(results);
		FunctionNode node = new FunctionNode("f1", "function", NodeType.JAVA);
		node.setXmlFunctionNode(xml);
		// Asserting validate here means each function test starts from a node the host would
		// accept; the validation test later breaks one by clearing its id.
		assertTrue(node.validate());
		return node;
	}

	@Test
	public void startNode_setsServiceIdAndContinuesToNextNode() {
		XmlStartNode xml = new XmlStartNode();
		xml.setId("s1");
		xml.setAppid("APP42");
		xml.setNextNode(nextInTree("n2", "t1"));
		StartNode node = new StartNode("s1", "start", NodeType.JAVA);
		node.setXmlStartNode(xml);
		assertTrue(node.validate());

		ResultNode result = node.executeNode(call);

		// The appid from the Xml is readable afterwards as variable SERVICE_ID.
		assertEquals("APP42", var("SERVICE_ID"));
		assertEquals("n2", result.getNextNodeId());
		assertEquals("t1", result.getNextTreeId());
		assertTrue(result.isContinueFlow());
	}

	@Test
	public void goToNode_continueType_jumpsToNextNodeAndTree() {
		XmlGoToNode xml = new XmlGoToNode();
		xml.setId("g1");
		xml.setType("CONTINUE");
		xml.setNextNode(nextInTree("n7", "t3"));
		GoToNode node = new GoToNode("g1", "goto", NodeType.CONTINUE);
		node.setXmlGoToNode(xml);
		assertTrue(node.validate());

		ResultNode result = node.executeNode(call);

		assertEquals("n7", result.getNextNodeId());
		assertEquals("t3", result.getNextTreeId());
		assertTrue(result.isContinueFlow());

		// The same Xml with no type string, on a node with a null NodeType, still validates and
		// jumps to n7.
		xml.setType(null);
		GoToNode untyped = new GoToNode("g1", "goto", null);
		untyped.setXmlGoToNode(xml);
		assertTrue(untyped.validate());
		assertEquals("n7", untyped.executeNode(call).getNextNodeId());
	}

	@Test
	public void assignNode_copiesVariablesAndLiteralsThenUnsets() {
		// With 0312345678 in global data, a from of ${GBL_CALLED_PARTY} copies that value, while a
		// from without ${} is the literal ABC. A to of ${GBL_CPC} writes into global data instead
		// of the variable map.
		ssd.setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLED_PARTY, "0312345678");
		ssd.setVariableInXMLVariableMap("old", "x");
		XmlAssignSetValue copy = new XmlAssignSetValue();
		copy.setFrom("${GBL_CALLED_PARTY}");
		copy.setTo("dest");
		XmlAssignSetValue literal = new XmlAssignSetValue();
		literal.setFrom("ABC");
		literal.setTo("${GBL_CPC}");
		XmlAssignUnsetValue unset = new XmlAssignUnsetValue();
		unset.setFrom("old");
		XmlAssignNode xml = new XmlAssignNode();
		xml.setId("a1");
		xml.setAssignSetVal(Arrays.asList(copy, literal));
		xml.setUnsetValue(Arrays.asList(unset));
		xml.setNextNode(next("n3"));
		AssignNode node = new AssignNode("a1", "assign", NodeType.JAVA);
		node.setXmlAssignNode(xml);
		assertTrue(node.validate());

		ResultNode result = node.executeNode(call);

		assertEquals("0312345678", var("dest"));
		assertEquals("ABC", ssd.getAttributeFromGlobalDataMap(MphUtilityDataAttribute.GBL_CPC));
		assertNull(var("old"));
		assertEquals("n3", result.getNextNodeId());
		assertTrue(result.isContinueFlow());

		// With no set values, the unset list alone passes validate. old is set again to y, so the
		// assertNull shows the unset ran a second time instead of the earlier result carrying
		// over.
		xml.setAssignSetVal(null);
		ssd.setVariableInXMLVariableMap("old", "y");
		assertTrue("an unset-only node", node.validate());
		assertEquals("n3", node.executeNode(call).getNextNodeId());
		assertNull(var("old"));
	}

	private SwitchNode switchOn(String variable) {
		// Builds cases v0 to case0 and v1 to case1, plus a default to dflt; the switch variable
		// may be a plain name or a ${...} reference.
		XmlSwitchNode xml = new XmlSwitchNode();
		xml.setId("sw1");
		xml.setSwitchVariable(variable);
		XmlSwitchCaseNode[] cases = new XmlSwitchCaseNode[2];
		for (int i = 0; i < 2; i++) {
			cases[i] = new XmlSwitchCaseNode();
			cases[i].setValue("v" + i);
			cases[i].setActionNode(new XmlActionNode());
			cases[i].getActionNode().setNextNode(next("case" + i));
		}
		xml.setSwitchCaseNode(Arrays.asList(cases));
		xml.setSwitchDefaultCaseNode(new XmlSwitchDefaultCaseNode());
		xml.getSwitchDefaultCaseNode().setActionNode(new XmlActionNode());
		xml.getSwitchDefaultCaseNode().getActionNode().setNextNode(next("dflt"));
		SwitchNode node = new SwitchNode("sw1", "switch", NodeType.JAVA);
		node.setXmlSwitchNode(xml);
		assertTrue(node.validate());
		return node;
	}

	@Test
	public void switchNode_matchingValue_routesToThatCase() {
		// The global value is a PhoneNumber whose address is v1, and the switch routes to case1,
		// so the match is made on the number's address.
		ssd.setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLED_PARTY, phone("v1"));

		ResultNode result = switchOn("${GBL_CALLED_PARTY}").executeNode(call);

		assertEquals("case1", result.getNextNodeId());
		assertTrue(result.isContinueFlow());
	}

	@Test
	public void switchNode_unmatchedOrMissingValue_routesToDefault() {
		SwitchNode node = switchOn("choice");
		// v9 matches no case and goes to the default; after the variable is removed, the lookup
		// finds nothing and the node still routes to dflt instead of failing.
		ssd.setVariableInXMLVariableMap("choice", "v9");
		assertEquals("dflt", node.executeNode(call).getNextNodeId());

		ssd.removeVariableFromXMLVariableMap("choice");
		assertEquals("dflt", node.executeNode(call).getNextNodeId());
	}

	@Test
	public void setGenericNode_setsVariablesAndSubscriberProfileFlag() {
		XmlSetVar plain = new XmlSetVar();
		plain.setVariable("lang");
		plain.setEqualTo("ja");
		XmlSetVar profile = new XmlSetVar();
		// READ_SUBS_PROFILE set to 1 is expected to switch on isReadSubscriberProfile in the
		// state, not only to be stored as a variable.
		profile.setVariable("READ_SUBS_PROFILE");
		profile.setEqualTo("1");
		XmlSetGeneric xml = new XmlSetGeneric();
		xml.setSetVarList(Arrays.asList(plain, profile));
		xml.setNextNode(next("n4"));
		SetGenericNode node = new SetGenericNode("sg1", "setGeneric", NodeType.JAVA);
		node.setSetGeneric(xml);
		assertFalse(node.validate()); // by design; the host runs it anyway

		ResultNode result = node.executeNode(call);

		assertEquals("ja", var("lang"));
		assertTrue(ssd.isReadSubscriberProfile());
		assertEquals("n4", result.getNextNodeId());
		assertTrue(result.isContinueFlow());
	}

	@Test
	public void functionNode_compare_routesSuccessWhenEqualElseFailure() {
		// Arg1 code is a variable name and arg2 42 a literal. The variable holding 42 routes to
		// ok, 43 routes to ko, and the flow continues in both cases.
		FunctionNode node = function("COMPARE", "code", "42");
		ssd.setVariableInXMLVariableMap("code", "42");
		assertEquals("ok", node.executeNode(call).getNextNodeId());

		ssd.setVariableInXMLVariableMap("code", "43");
		ResultNode result = node.executeNode(call);
		assertEquals("ko", result.getNextNodeId());
		assertTrue(result.isContinueFlow());
	}

	@Test
	public void functionNode_addIntegerVariables_storesSumElseFailure() {
		FunctionNode node = function("ADD", "a", "b");
		// Integers 5 and 3 give 8 in out. A non-numeric string in b sends ADD to ko. SUBTRACT with
		// the literals 5 and 3 stores 2, so operands may be literals too.
		ssd.setVariableInXMLVariableMap("a", 5);
		ssd.setVariableInXMLVariableMap("b", 3);
		assertEquals("ok", node.executeNode(call).getNextNodeId());
		assertEquals(8, var("out"));

		ssd.setVariableInXMLVariableMap("b", "three");
		assertEquals("ko", node.executeNode(call).getNextNodeId());

		assertEquals("ok", function("SUBTRACT", "5", "3").executeNode(call).getNextNodeId());
		assertEquals(2, var("out"));
	}

	@Test
	public void functionNode_substrOfPhoneNumber_storesPartOfAddress() {
		// SUBSTR 0, 3 on a PhoneNumber takes address characters 0 to 2, giving 031. An end of 30,
		// past the 10-character address, routes to ko instead of throwing.
		ssd.setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLED_PARTY, phone("0312345678"));

		ResultNode result = function("SUBSTR", "${GBL_CALLED_PARTY}", "0", "3").executeNode(call);

		assertEquals("ok", result.getNextNodeId());
		assertEquals("031", var("out"));

		assertEquals("ko", function("SUBSTR", "${GBL_CALLED_PARTY}", "0", "30").executeNode(call).getNextNodeId());
	}

	@Test
	public void functionNode_operandOutcomes_routeToSuccessOrFailure() {
		// APPEND of x with integer n (7) fails, and GREATER_THAN with non-numeric abc fails.
		// isBitPositionSet succeeds for 6, 4 and fails for 6, 1.
		ssd.setVariableInXMLVariableMap("n", 7);
		assertEquals("ko", function("APPEND", "x", "n").executeNode(call).getNextNodeId());
		assertEquals("ko", function("GREATER_THAN", "abc", "3").executeNode(call).getNextNodeId());
		assertEquals("ok", function("isBitPositionSet", "6", "4").executeNode(call).getNextNodeId());
		assertEquals("ko", function("isBitPositionSet", "6", "1").executeNode(call).getNextNodeId());

		FunctionNode concat = function("CONCAT", "unused", "unused");
		// Arg1 is cleared and argsList used instead. CONCAT joins integer n (7) with global
		// GBL_CPC (0A) into 70A, so the list form mixes plain names and ${} operands.
		concat.getXmlFunctionNode().getFunction().setArg1(null);
		concat.getXmlFunctionNode().getFunction().setArgsList(Arrays.asList(arg("n"), arg("${GBL_CPC}")));
		ssd.setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CPC, "0A");
		assertTrue(concat.validate());
		assertEquals("ok", concat.executeNode(call).getNextNodeId());
		assertEquals("70A", var("out"));
	}

	private static PhoneNumber phone(String address) {
		PhoneNumber number = new PhoneNumber();
		number.setAddress(address);
		return number;
	}

	private ProcessNode processNode(String processName) throws Exception {
		// On entry the in-var copies ${GBL_CALLING_PARTY} into process variable pIn; on return the
		// out-var copies pOut back into answer.
		XmlProcessSetVar in = new XmlProcessSetVar();
		in.setProcessVar("pIn");
		in.setInVar("${GBL_CALLING_PARTY}");
		XmlProcessSetVar out = new XmlProcessSetVar();
		out.setProcessVar("pOut");
		out.setOutVar("answer");
		XmlProcessNode xml = new XmlProcessNode();
		xml.setProcessName(processName);
		xml.setProcessSetVar(Arrays.asList(in, out));
		xml.setNextNode(next("after"));
		ProcessNode node = new ProcessNode("main", "p1", "process", NodeType.JAVA);
		node.setXmlNode(xml);
		assertTrue(node.validate());
		// The map sends process name sub to start node ps1; the unknown-name test shows any other
		// name makes resolveProcess throw.
		node.resolveProcess(Collections.singletonMap("sub", "ps1"));
		return node;
	}

	@Test
	public void processNode_callsSubProcessAndReturnsWithOutVariable() throws Exception {
		ssd.setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLING_PARTY, "0451234567");
		ProcessNode caller = processNode("sub");

		// The first run enters the sub process at node ps1 in tree sub, and pIn already holds the
		// calling party.
		ResultNode entered = caller.executeNode(call);
		assertEquals("ps1", entered.getNextNodeId());
		assertEquals("sub", entered.getNextTreeId());
		assertEquals("0451234567", var("pIn"));

		XmlProcessStartNode startXml = new XmlProcessStartNode();
		startXml.setNextNode(next("body"));
		ProcessStartNode start = new ProcessStartNode("ps1", "processStart", NodeType.JAVA);
		start.setXmlNode(startXml);
		assertTrue(start.validate());
		assertEquals("body", start.executeNode(call).getNextNodeId());

		ssd.setVariableInXMLVariableMap("pOut", "done"); // what the process body computes
		ReturnNode ret = new ReturnNode("r1", "return", NodeType.JAVA);
		ret.setXmlNode(new XmlReturnNode());
		assertTrue(ret.validate());
		// Return leads back to caller p1 in tree main, turns on return-processing mode and leaves
		// the thread stack empty.
		ResultNode returned = ret.executeNode(call);
		assertEquals("p1", returned.getNextNodeId());
		assertEquals("main", returned.getNextTreeId());
		assertTrue(ssd.isReturnProcessingMode());
		assertTrue(ssd.getCurrentThreadStack().isEmpty());

		// Running the same ProcessNode again while in return mode resumes instead of re-entering.
		// pOut is copied to answer, flow goes to after in main, and return mode is cleared.
		ResultNode resumed = caller.executeNode(call);
		assertEquals("done", var("answer"));
		assertEquals("after", resumed.getNextNodeId());
		assertEquals("main", resumed.getNextTreeId());
		assertTrue(resumed.isContinueFlow());
		assertFalse(ssd.isReturnProcessingMode());
	}

	@Test
	public void processNode_unknownProcessName_failsToResolve() throws Exception {
		try {
			processNode("nowhere");
			fail("resolved a process that is not in the map");
		} catch (Exception expected) {
			// The message is compared exactly, so changing that text in ProcessNode breaks this
			// test.
			assertEquals("Process unresolved.", expected.getMessage());
		}
	}

	@Test
	public void endExecutionNode_restoresPreviousNodeAndStopsFlow() throws Exception {
		// Current n9, previous n5 in t2. Afterwards the current node and tree take the previous
		// values, previous is cleared, and the flow stops with no next node.
		ssd.setCurrentNodeId("n9");
		ssd.setPreviousNodeId("n5");
		ssd.setPreviousTreeNodeId("t2");
		EndExecutionNode node = new EndExecutionNode("e1", "end", NodeType.JAVA);
		node.setXmlEndExecutionNode(new XmlEndExecutionNode());
		assertTrue(node.validate());

		ResultNode result = node.executeNode(call);

		assertEquals("n5", ssd.getCurrentNodeId());
		assertEquals("t2", ssd.getCurrentTreeNodeId());
		assertNull(ssd.getPreviousNodeId());
		assertFalse(result.isContinueFlow());
		assertNull(result.getNextNodeId());
	}

	@Test
	public void cdrNode_putsFieldListAndDelimiterOnState() {
		XmlCDRParamSpecifier[] params = new XmlCDRParamSpecifier[2];
		for (int i = 0; i < 2; i++) {
			params[i] = new XmlCDRParamSpecifier();
			params[i].setValue(i == 0 ? "CALLING" : "CALLED");
		}
		XmlCDRNode xml = new XmlCDRNode();
		xml.setId("c1");
		xml.setDelimeter("|");
		xml.setParamList(new XmlParamList());
		// Param values reach the state in list order, CALLING then CALLED, together with the
		// delimiter.
		xml.getParamList().setCdrParamSpecifier(Arrays.asList(params));
		CdrNode node = new CdrNode("c1", "cdr", NodeType.JAVA);
		node.setXmlCDRNode(xml);
		assertTrue(node.validate());

		node.executeNode(call);

		assertEquals(Arrays.asList("CALLING", "CALLED"), ssd.getCdrFieldList());
		assertEquals("|", ssd.getCdrDelimiter());
	}

	/**
	 * Arguments alternate event value and next node id, so they must come in pairs. The current
	 * event is set on the state right before executeNode.
	 */
	private ResultNode onEvent(String event, String... valuesAndNextIds) {
		XmlEventHandlerNode xml = new XmlEventHandlerNode();
		xml.setOnEventList(new ArrayList<XmlOnEvent>());
		for (int i = 0; i < valuesAndNextIds.length; i += 2) {
			XmlOnEvent onEvent = new XmlOnEvent();
			onEvent.setValue(valuesAndNextIds[i]);
			onEvent.setNextNode(next(valuesAndNextIds[i + 1]));
			xml.getOnEventList().add(onEvent);
		}
		EventHandlerNode node = new EventHandlerNode("eh1", "eventHandler", NodeType.JAVA);
		node.setXmlEventHandlerNode(xml);
		assertTrue(node.validate());
		ssd.setCurrentEventReceived(event);
		return node.executeNode(call);
	}

	@Test
	public void eventHandler_currentEvent_picksItsOnEventNextNode() {
		// EVENT_SUCCESS picks its own entry s even though EVENT_UNKNOWN is listed first.
		// EVENT_HTTP_GET has no entry of its own and goes to the HTTP_EVENT entry h.
		ResultNode result = onEvent("EVENT_SUCCESS", "EVENT_UNKNOWN", "u", "EVENT_SUCCESS", "s",
				"HTTP_EVENT", "h");
		assertEquals("s", result.getNextNodeId());
		assertTrue(result.isContinueFlow());

		assertEquals("h", onEvent("EVENT_HTTP_GET", "EVENT_SUCCESS", "s", "HTTP_EVENT", "h")
				.getNextNodeId());
	}

	@Test
	public void eventHandler_unmatchedEvent_routesToEventUnknownElseStops() {
		// EVENT_TIMEOUT with no entry falls back to EVENT_UNKNOWN, and with no EVENT_UNKNOWN entry
		// the flow stops. EVENT_RESYNC_SUCCESS stops even though EVENT_UNKNOWN is present, so that
		// fallback does not cover every event.
		ResultNode result = onEvent("EVENT_TIMEOUT", "EVENT_SUCCESS", "s", "EVENT_UNKNOWN", "u");
		assertEquals("u", result.getNextNodeId());
		assertTrue(result.isContinueFlow());

		result = onEvent("EVENT_TIMEOUT", "EVENT_SUCCESS", "s");
		assertNull(result.getNextNodeId());
		assertFalse(result.isContinueFlow());

		result = onEvent("EVENT_RESYNC_SUCCESS", "EVENT_UNKNOWN", "u");
		assertNull(result.getNextNodeId());
		assertFalse(result.isContinueFlow());
	}

	@Test
	public void eventHandler_unmatchedSuccessInProxyFlow_writesCdrAndStops() {
		// In a proxy flow, an EVENT_SUCCESS with no entry of its own skips the EVENT_UNKNOWN
		// fallback; the node returns one write-CDR action on leg 1 and stops.
		ssd.setProxyFlow(true);

		ResultNode result = onEvent("EVENT_SUCCESS", "EVENT_UNKNOWN", "u");

		assertEquals(Arrays.asList(Action.ActionType.ACTION_WRITE_CDR), actionTypes(result));
		assertEquals(CallDataAttribute.P_LEG1.name(), result.getNodeActions()[0].getLeg());
		assertNull(result.getNextNodeId());
		assertFalse(result.isContinueFlow());
	}

	@Test
	public void validate_missingRequiredXml_rejectsNode() {
		// Each case leaves out a single required part so that part alone makes validate return
		// false.
		StartNode start = new StartNode("s1", "start", NodeType.JAVA);
		XmlStartNode startXml = new XmlStartNode();
		startXml.setId("s1");
		start.setXmlStartNode(startXml);
		assertFalse("start without next node", start.validate());

		AssignNode assign = new AssignNode("a1", "assign", NodeType.JAVA);
		XmlAssignNode assignXml = new XmlAssignNode();
		assignXml.setId("a1");
		assignXml.setNextNode(next("n"));
		assignXml.setAssignSetVal(Arrays.asList(new XmlAssignSetValue()));
		assign.setXmlAssignNode(assignXml);
		assertFalse("set-value without from/to", assign.validate());

		XmlSwitchNode switchXml = new XmlSwitchNode();
		switchXml.setId("sw1");
		XmlSwitchCaseNode switchCase = new XmlSwitchCaseNode();
		switchCase.setValue("v0");
		switchXml.setSwitchCaseNode(Arrays.asList(switchCase));
		SwitchNode switchNode = new SwitchNode("sw1", "switch", NodeType.JAVA);
		switchNode.setXmlSwitchNode(switchXml);
		assertFalse("switch without variable", switchNode.validate());
		switchXml.setSwitchVariable("v");
		// A variable is not enough on its own; a switch also needs a default case.
		assertFalse("switch without default case", switchNode.validate());

		FunctionNode function = function("COMPARE", "a", "b");
		// This node passed validate in the helper, so clearing only its id is what makes validate
		// fail.
		function.getXmlFunctionNode().setId(null);
		assertFalse("function without id", function.validate());

		XmlCDRNode cdrXml = new XmlCDRNode();
		cdrXml.setId("c1");
		CdrNode cdr = new CdrNode("c1", "cdr", NodeType.JAVA);
		cdr.setXmlCDRNode(cdrXml);
		assertFalse("cdr without param list", cdr.validate());

		ProcessNode process = new ProcessNode("main", "p1", "process", NodeType.JAVA);
		// An empty XmlProcessNode is rejected, with the missing next node given as the reason.
		process.setXmlNode(new XmlProcessNode());
		assertFalse("process without next node", process.validate());
	}
}
