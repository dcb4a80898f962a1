/*
 * Tests the call-control nodes, each built from its Xml configuration object and checked with
 * validate before it runs against a fresh CallData from NodeTestSupport. In most tests the first
 * executeNode call is checked for the actions it emits and the leg or call attributes it writes.
 * The test then stores a ServiceState in the call's ServiceStateData and calls executeNode again
 * on the same node and call, checking the next node id and continue flag. That order matters
 * because the node reads the state left by the previous run. The private builders share one
 * Success/Failure result mapping so the routing asserts can compare against n1 and n2.
 */
package com.fenranex.javanode;

import static com.fenranex.javanode.NodeTestSupport.actionTypes;
import static com.fenranex.javanode.NodeTestSupport.leg;
import static com.fenranex.javanode.NodeTestSupport.newCall;
import static com.fenranex.javanode.NodeTestSupport.next;
import static com.fenranex.javanode.NodeTestSupport.results;
import static com.fenranex.javanode.NodeTestSupport.state;
import static com.fenranex.mphdata.common.Action.ActionType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baypackets.ase.sbb.MsConferenceSpec;
import com.fenranex.javanode.callholdnode.CallHoldNode;
import com.fenranex.javanode.createconfnode.CreateConfNode;
import com.fenranex.javanode.createtimernode.CreateTimerNode;
import com.fenranex.javanode.disconnectlegnode.DisconnectLegNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.javanode.enumservicenode.EnumServiceNode;
import com.fenranex.javanode.resynccallnode.ResyncCallNode;
import com.fenranex.javanode.routecall.RouteCallNode;
import com.fenranex.javanode.stopmedianode.StopMediaNode;
import com.fenranex.javanode.stoptimernode.StopTimerNode;
import com.fenranex.javanode.swaplegnode.SwapLegNode;
import com.fenranex.javanode.terminatecall.TerminateCallNode;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.Action.CONNECTIONMODE;
import com.fenranex.mphdata.common.Action.DROP_CALL_MODE;
import com.fenranex.mphdata.common.Action.SEND_MODE;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.ConnectionType;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphdata.common.PhoneNumber;
import com.fenranex.mphdata.common.Protocol;
import com.fenranex.mphdata.common.State;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlCallHoldNode;
import com.fenranex.xmlnode.XmlCreateConfNode;
import com.fenranex.xmlnode.XmlCreateTimerNode;
import com.fenranex.xmlnode.XmlDisconnectLeg;
import com.fenranex.xmlnode.XmlEnumServiceNode;
import com.fenranex.xmlnode.XmlMediaSpecList;
import com.fenranex.xmlnode.XmlResyncCallNode;
import com.fenranex.xmlnode.XmlRouteCallNode;
import com.fenranex.xmlnode.XmlStopMediaNode;
import com.fenranex.xmlnode.XmlStopTimerNode;
import com.fenranex.xmlnode.XmlSwapLegNode;
import com.fenranex.xmlnode.XmlTerminateCallNode;

import java.util.Arrays;

import org.junit.Test;

/**
 * Call-control nodes driven as the host drives them: the first run asks for an action, the host
 * answers by setting the service state, and the next run routes to the result's next node.
 */
public class CallControlNodesTest {

	/**
	 * Builds a route node whose outbound address is the variable name outboundAddr rather than a
	 * literal, so each test decides what, if anything, that variable resolves to.
	 */
	private static RouteCallNode routeNode(String connectionMode) {
		XmlRouteCallNode xml = new XmlRouteCallNode();
		xml.setConnectionMode(connectionMode);
		xml.setSendMode("END");
		xml.setOutboundAddress("outboundAddr");
		// Both Success and Failure results are supplied; the successOnly case below shows validate
		// rejects a route node that lacks a Failure result.
		xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
		RouteCallNode node = new RouteCallNode("7", "route", NodeType.JAVA);
		node.setXmlRouteCallNode(xml);
		assertTrue(node.validate());
		return node;
	}

	@Test
	public void routeCall_b2bua_connectsLeg2AndRoutesToSuccessOnConnected() {
		RouteCallNode node = routeNode("B2BUA");
		// The string "true" here becomes Boolean.TRUE in the call's P_DIALOUT attribute, as
		// asserted after the first run.
		node.getXmlRouteCallNode().setDialoutMode("true");
		CallData call = newCall();
		ServiceStateData ssd = state(call);
		// The no-answer timer is given in seconds and turns up on leg 2 in milliseconds: "30"
		// becomes 30000.
		ssd.setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_NOANSWER_TIMER, "30");
		ssd.setAppConfigData("OBGW_GROUP_ID", "gw9");
		ssd.setVariableInXMLVariableMap("outboundAddr", "127.0.0.1:5070");

		// In B2BUA mode the first run emits one connect action aimed at leg 2, writes the leg 2
		// routing data and moves the service state to ROUTE_CALL.
		ResultNode first = node.executeNode(call);
		Action connect = first.getNodeActions()[0];
		assertEquals(Arrays.asList(ACTION_CONNECT), actionTypes(first));
		assertEquals("P_LEG2", connect.getLeg());
		assertEquals(CONNECTIONMODE.B2BUA, connect.getConnectionMode());
		assertEquals(SEND_MODE.END, connect.getSendMode());
		LegData leg2 = leg(call, CallDataAttribute.P_LEG2);
		assertEquals("127.0.0.1", leg2.get(LegDataAttributes.P_REMOTE_IP));
		assertEquals(5070, leg2.get(LegDataAttributes.P_REMOTE_PORT));
		assertEquals(30000, leg2.get(LegDataAttributes.NP_NO_ANSWER_TIMER_DURATION));
		assertEquals("gw9", leg2.get(LegDataAttributes.NP_GW_POOL_ID));
		assertEquals(Boolean.TRUE, call.get(CallDataAttribute.P_DIALOUT));
		assertEquals(ServiceState.ROUTE_CALL, ssd.getServiceState());

		// The service state is set here the way the host would set it after answering, so the
		// second run picks the Success branch.
		ssd.setServiceState(ServiceState.CONNECTED);
		ResultNode answered = node.executeNode(call);
		assertEquals("n1", answered.getNextNodeId());
		assertTrue(answered.isContinueFlow());
	}

	@Test
	public void routeCall_redirectionMode_redirectsLeg1AndRoutesToSuccess() {
		RouteCallNode node = routeNode("REDIRECTION");
		CallData call = newCall();

		ResultNode first = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_REDIRECT), actionTypes(first));
		assertEquals("P_LEG1", first.getNodeActions()[0].getLeg());

		// A redirect is answered with CONNECTION_REDIRECTED. The node routes to Success and puts
		// the state back to INIT, so the next node starts from a clean state.
		state(call).setServiceState(ServiceState.CONNECTION_REDIRECTED);
		ResultNode redirected = node.executeNode(call);
		assertEquals("n1", redirected.getNextNodeId());
		assertTrue(redirected.isContinueFlow());
		assertEquals(ServiceState.INIT, state(call).getServiceState());
	}

	@Test
	public void routeCall_failedAnswers_routeToFailureOrDropTheCall() {
		RouteCallNode node = routeNode("B2BUA");
		CallData call = newCall();
		// Only this first run issues the connect; its result is not needed because the test is
		// about the answers that follow it.
		node.executeNode(call);

		// A failed connection routes to the Failure node n2 and resets the state to INIT, while a
		// disconnect below produces no next node at all.
		state(call).setServiceState(ServiceState.CONNECTION_FAILED);
		ResultNode failed = node.executeNode(call);
		assertEquals("n2", failed.getNextNodeId());
		assertTrue(failed.isContinueFlow());
		assertEquals(ServiceState.INIT, state(call).getServiceState());

		// DISCONNECTED makes the node end the call itself with one END_CALL on leg 1 in
		// RELEASE_CALL mode. The null next node id shows the flow stops here.
		state(call).setServiceState(ServiceState.DISCONNECTED);
		ResultNode dropped = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_END_CALL), actionTypes(dropped));
		assertEquals("P_LEG1", dropped.getNodeActions()[0].getLeg());
		assertEquals(DROP_CALL_MODE.RELEASE_CALL, dropped.getNodeActions()[0].getDropCallMode());
		assertNull(dropped.getNextNodeId());

		// successOnly shares the same XmlRouteCallNode object as node, so replacing the result map
		// through node also changes what successOnly validates.
		RouteCallNode successOnly = new RouteCallNode("8", "route", NodeType.JAVA);
		successOnly.setXmlRouteCallNode(node.getXmlRouteCallNode());
		node.getXmlRouteCallNode().setXmlResult(results("Success", "n1"));
		assertFalse(successOnly.validate());
	}

	@Test
	public void routeCall_sipReverse_keepsDestinationAndResyncsBeforeSuccess() {
		RouteCallNode node = routeNode("B2BUA");
		// A REVERSE direction on a SIP flow turns the existing leg 2 into leg 1 and builds a new
		// leg 2 before connecting.
		node.getXmlRouteCallNode().setDirectionOfConnection("REVERSE");
		CallData call = newCall();
		state(call).setSipFlow(true);
		// The destination is set on the old leg 2 so the test can check that the new leg 2 reuses
		// the same PhoneNumber object and not a copy.
		LegData oldLeg2 = leg(call, CallDataAttribute.P_LEG2);
		PhoneNumber destination = new PhoneNumber();
		destination.setAddress("5551234");
		oldLeg2.set(LegDataAttributes.P_DESTINATION_NUMBER, destination);

		ResultNode first = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_CONNECT), actionTypes(first));
		assertSame(oldLeg2, leg(call, CallDataAttribute.P_LEG1));
		assertEquals(ConnectionType.ORIG_CONNECTION, oldLeg2.get(LegDataAttributes.P_CONNECTION_TYPE));
		LegData newLeg2 = leg(call, CallDataAttribute.P_LEG2);
		assertTrue(newLeg2 != oldLeg2);
		assertSame(destination, newLeg2.get(LegDataAttributes.P_DESTINATION_NUMBER));

		// In this reverse SIP case CONNECTED does not route yet. The node first asks for a resync
		// of leg 2 and returns no next node until RESYNC_SUCCESS arrives.
		state(call).setServiceState(ServiceState.CONNECTED);
		ResultNode connected = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_RESYNC_CALL), actionTypes(connected));
		assertEquals("P_LEG2", connected.getNodeActions()[0].getLeg());
		assertNull(connected.getNextNodeId());

		state(call).setServiceState(ServiceState.RESYNC_SUCCESS);
		ResultNode resynced = node.executeNode(call);
		assertEquals("n1", resynced.getNextNodeId());
		assertTrue(resynced.isContinueFlow());
	}

	@Test
	public void routeCall_proxyStateless_routesLeg1AndMarksProxyFlow() {
		// In stateless proxy mode the connect targets leg 1, the resolved address is written onto
		// leg 1 and the service state is marked as a proxy flow.
		RouteCallNode node = routeNode("PROXY_STATELESS");
		CallData call = newCall();
		state(call).setVariableInXMLVariableMap("outboundAddr", "127.0.0.1:5070");

		ResultNode first = node.executeNode(call);
		Action connect = first.getNodeActions()[0];
		assertEquals(CONNECTIONMODE.PROXY_STATELESS, connect.getConnectionMode());
		assertEquals("P_LEG1", connect.getLeg());
		assertEquals("127.0.0.1", leg(call, CallDataAttribute.P_LEG1).get(LegDataAttributes.P_REMOTE_IP));
		assertTrue(state(call).isProxyFlow());
	}

	/**
	 * Builds a conference node from a media spec with three active speakers, notification on and a
	 * five-second interval; the destroy criteria string is the only part that varies between
	 * tests.
	 */
	private static CreateConfNode confNode(String destroyCriteria) {
		XmlMediaSpecList spec = new XmlMediaSpecList();
		spec.setMaxActiveSpeaker("3");
		spec.setNotifyActiveSpeaker("1");
		spec.setNotificationInterval("5");
		spec.setConfDestroyCriteria(destroyCriteria);
		XmlCreateConfNode xml = new XmlCreateConfNode();
		xml.setMediaSpecList(spec);
		xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
		CreateConfNode node = new CreateConfNode("8", "conf", NodeType.JAVA);
		node.setXmlCreateConfNode(xml);
		assertTrue(node.validate());
		return node;
	}

	@Test
	public void createConf_afterResync_handsSpecToHostAndRoutesToSuccess() {
		// Criteria "2" is passed through unchanged as the delete flag, while "9" in the next test
		// comes out as 1.
		CreateConfNode node = confNode("2");
		CallData call = newCall();
		call.set(CallDataAttribute.P_ORIG_LEG_CALL_ID, "abc");
		state(call).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLED_PARTY, "1234");
		// The state starts at RESYNC_SUCCESS, as it would after a resync node. The first run still
		// emits CREATE_CONF, so that state counts as a fresh start for this node.
		state(call).setServiceState(ServiceState.RESYNC_SUCCESS);

		ResultNode first = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_CREATE_CONF), actionTypes(first));
		// The built conference spec is handed to the host through leg 1's NP_CONF_SPEC attribute,
		// not inside the action.
		MsConferenceSpec spec = (MsConferenceSpec) leg(call, CallDataAttribute.P_LEG1)
				.get(LegDataAttributes.NP_CONF_SPEC);
		assertEquals(3, spec.getMaxActiveSpeakers());
		assertTrue(spec.isNotifyActiveSpeaker());
		assertEquals(5, spec.getNotificationInterval());
		// The conference id is the called party followed by the originating leg call id: "1234" +
		// "abc" gives "1234abc".
		assertEquals("1234abc", spec.getConferenceId());
		assertEquals(2, spec.getDeleteConfFlag());

		state(call).setServiceState(ServiceState.MS_CONF_SUCCESS);
		ResultNode created = node.executeNode(call);
		assertEquals("n1", created.getNextNodeId());
		assertTrue(created.isContinueFlow());
	}

	@Test
	public void createConf_failureAnswerAndUnknownCriteria() {
		CreateConfNode node = confNode("9");
		CallData call = newCall();
		// TIMER_INIT is another state the conference node accepts as a fresh start; the run is
		// only needed to build the spec checked below.
		state(call).setServiceState(ServiceState.TIMER_INIT);
		node.executeNode(call);
		MsConferenceSpec spec = (MsConferenceSpec) leg(call, CallDataAttribute.P_LEG1)
				.get(LegDataAttributes.NP_CONF_SPEC);
		// An unrecognised destroy criteria value falls back to a delete flag of 1.
		assertEquals(1, spec.getDeleteConfFlag());

		state(call).setServiceState(ServiceState.MS_CONF_FAILURE);
		ResultNode failed = node.executeNode(call);
		assertEquals("n2", failed.getNextNodeId());
		assertTrue(failed.isContinueFlow());

		// A conference config with only a Success result fails validation, so the Failure branch
		// is required here too.
		XmlCreateConfNode noFailure = new XmlCreateConfNode();
		noFailure.setXmlResult(results("Success", "n1"));
		CreateConfNode invalid = new CreateConfNode("9", "conf", NodeType.JAVA);
		invalid.setXmlCreateConfNode(noFailure);
		assertFalse(invalid.validate());
	}

	@Test
	public void callHold_holdsLegAndRoutesToSuccessOnHoldSuccess() {
		XmlCallHoldNode xml = new XmlCallHoldNode();
		// The leg name LEG2 from the config maps to the action leg P_LEG2.
		xml.setCallLeg("LEG2");
		xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
		CallHoldNode node = new CallHoldNode("9", "hold", NodeType.JAVA);
		node.setXmlCallHoldNode(xml);
		assertTrue(node.validate());
		CallData call = newCall();

		ResultNode first = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_HOLD_CALL), actionTypes(first));
		assertEquals("P_LEG2", first.getNodeActions()[0].getLeg());

		state(call).setServiceState(ServiceState.HOLD_SUCCESS);
		ResultNode held = node.executeNode(call);
		assertEquals("n1", held.getNextNodeId());
		assertTrue(held.isContinueFlow());
		// After HOLD_SUCCESS the state is back to INIT. This lets the same node and call be reused
		// just below for the HOLD_FAILURE case.
		assertEquals(ServiceState.INIT, state(call).getServiceState());

		state(call).setServiceState(ServiceState.HOLD_FAILURE);
		ResultNode notHeld = node.executeNode(call);
		assertEquals("n2", notHeld.getNextNodeId());
		assertTrue(notHeld.isContinueFlow());
		assertEquals(ServiceState.INIT, state(call).getServiceState());
	}

	@Test
	public void disconnectLeg_origAndTerm_disconnectTheirLegThenSuccess() throws Exception {
		// Each pair maps a configured disconnect side to the leg its action must target. A new
		// node and call are built on each pass so the passes do not share state.
		String[][] legs = { { "ORIG", "P_LEG1" }, { "TERM", "P_LEG2" } };
		for (String[] pair : legs) {
			XmlDisconnectLeg xml = new XmlDisconnectLeg();
			xml.setDisconnectLeg(pair[0]);
			xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
			DisconnectLegNode node = new DisconnectLegNode("10", "disc", NodeType.JAVA);
			node.setXmlDisconnectLeg(xml);
			assertTrue(node.validate());
			CallData call = newCall();

			ResultNode first = node.executeNode(call);
			assertEquals(Arrays.asList(ACTION_DISCONNECT), actionTypes(first));
			assertEquals(pair[1], first.getNodeActions()[0].getLeg());

			state(call).setServiceState(ServiceState.DISCONNECTED);
			ResultNode done = node.executeNode(call);
			assertEquals("n1", done.getNextNodeId());
			assertTrue(done.isContinueFlow());
		}
	}

	@Test
	public void swapLeg_leg2BecomesOriginatingLeg1() {
		XmlSwapLegNode xml = new XmlSwapLegNode();
		// The swap node takes a plain next node instead of a result map, because it emits no
		// action and finishes in a single run.
		xml.setNextNode(next("n1"));
		SwapLegNode node = new SwapLegNode("11", "swap", NodeType.JAVA);
		node.setXmlSwapLegNode(xml);
		assertTrue(node.validate());
		CallData call = newCall();
		LegData leg2 = leg(call, CallDataAttribute.P_LEG2);

		ResultNode result = node.executeNode(call);
		// Leg 2's own object becomes leg 1 and P_LEG2 is cleared. The moved leg is reset to an
		// originating connection in SIP state INIT with its offer marked as received.
		assertSame(leg2, leg(call, CallDataAttribute.P_LEG1));
		assertNull(call.get(CallDataAttribute.P_LEG2));
		assertEquals(ConnectionType.ORIG_CONNECTION, leg2.get(LegDataAttributes.P_CONNECTION_TYPE));
		assertEquals(State.INIT, leg2.get(LegDataAttributes.P_LEG_SIP_STATE));
		assertEquals("TRUE", leg2.get(LegDataAttributes.NP_IS_OFFER_RECEIVED));
		assertEquals("n1", result.getNextNodeId());
		assertTrue(result.isContinueFlow());
	}

	/**
	 * Builds a resync node shared by the two resync tests.
	 */
	private static ResyncCallNode resyncNode() {
		XmlResyncCallNode xml = new XmlResyncCallNode();
		xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
		ResyncCallNode node = new ResyncCallNode("12", "resync", NodeType.JAVA);
		node.setXmlResyncCallNode(xml);
		assertTrue(node.validate());
		return node;
	}

	@Test
	public void resyncCall_ivrConnected_disconnectsMediaThenResyncsAndContinues() {
		ResyncCallNode node = resyncNode();
		CallData call = newCall();
		// With an IVR connection up, the media server must be released from leg 1 before leg 2 is
		// resynced. The two actions are asserted in that order.
		state(call).setIvrConnectionEstablished(true);

		ResultNode first = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_DISCONNECT_MS, ACTION_RESYNC_CALL), actionTypes(first));
		assertEquals("P_LEG1", first.getNodeActions()[0].getLeg());
		assertEquals("P_LEG2", first.getNodeActions()[1].getLeg());

		state(call).setServiceState(ServiceState.RESYNC_SUCCESS);
		ResultNode resynced = node.executeNode(call);
		assertEquals("n1", resynced.getNextNodeId());
		assertTrue(resynced.isContinueFlow());
	}

	@Test
	public void resyncCall_noIvrResyncsOnly_disconnectedDropsCall() {
		ResyncCallNode node = resyncNode();
		CallData call = newCall();
		// Without an IVR connection the first run emits only the resync action.
		assertEquals(Arrays.asList(ACTION_RESYNC_CALL), actionTypes(node.executeNode(call)));

		state(call).setServiceState(ServiceState.DISCONNECTED);
		// A disconnect while waiting for the resync ends the call on leg 1 with RELEASE_CALL and
		// gives no next node, like the route node's disconnect handling.
		ResultNode dropped = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_END_CALL), actionTypes(dropped));
		assertEquals("P_LEG1", dropped.getNodeActions()[0].getLeg());
		assertEquals(DROP_CALL_MODE.RELEASE_CALL, dropped.getNodeActions()[0].getDropCallMode());
		assertNull(dropped.getNextNodeId());
	}

	/**
	 * Runs a terminate node once and returns its result; a terminate node has no results to route
	 * to, so no second run or state change is involved.
	 */
	private static ResultNode terminate(String dropMode, CallData call) {
		XmlTerminateCallNode xml = new XmlTerminateCallNode();
		xml.setDropCallMode(dropMode);
		TerminateCallNode node = new TerminateCallNode("13", "end", NodeType.JAVA);
		node.setXmlTerminateCallNode(xml);
		node.validate();
		return node.executeNode(call);
	}

	@Test
	public void terminateCall_disconnectsMediaLegsAndEndsCallWithDropMode() {
		CallData call = newCall();
		state(call).setIvrConnectionEstablished(true);
		// Both IVR flags are set, so media is disconnected on leg 1 and then leg 2 before the
		// single END_CALL on leg 1 carries the configured drop mode.
		state(call).setTermIvrConnected(true);

		ResultNode result = terminate("USER_REJECT", call);
		assertEquals(Arrays.asList(ACTION_DISCONNECT_MS, ACTION_DISCONNECT_MS, ACTION_END_CALL),
				actionTypes(result));
		Action[] actions = result.getNodeActions();
		assertEquals("P_LEG1", actions[0].getLeg());
		assertEquals("P_LEG2", actions[1].getLeg());
		assertEquals("P_LEG1", actions[2].getLeg());
		assertEquals(DROP_CALL_MODE.USER_REJECT, actions[2].getDropCallMode());
	}

	@Test
	public void terminateCall_proxyFlowWritesCdr_noModeReleasesCall() {
		CallData proxyCall = newCall();
		// For a stateful proxy flow the node only writes a CDR on leg 1 and sends no END_CALL,
		// even though a drop mode is configured.
		state(proxyCall).setProxyFlowStateFull(true);
		ResultNode proxy = terminate("USER_ABORT", proxyCall);
		assertEquals(Arrays.asList(ACTION_WRITE_CDR), actionTypes(proxy));
		assertEquals("P_LEG1", proxy.getNodeActions()[0].getLeg());

		// When no drop mode is configured, END_CALL defaults to RELEASE_CALL.
		ResultNode plain = terminate(null, newCall());
		assertEquals(Arrays.asList(ACTION_END_CALL), actionTypes(plain));
		assertEquals(DROP_CALL_MODE.RELEASE_CALL, plain.getNodeActions()[0].getDropCallMode());
	}

	@Test
	public void stopMedia_stopsOperationAndRoutesToSuccessWhenStopped() {
		XmlStopMediaNode xml = new XmlStopMediaNode();
		xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
		StopMediaNode node = new StopMediaNode("14", "stop", NodeType.JAVA);
		node.setStopMediaNodeXml(xml);
		assertTrue(node.validate());
		CallData call = newCall();

		// The first run emits only STOP_MS_OPERATION; MS_MEDIA_STOPPED below is the answer that
		// routes to Success.
		assertEquals(Arrays.asList(ACTION_STOP_MS_OPERATION), actionTypes(node.executeNode(call)));

		state(call).setServiceState(ServiceState.MS_MEDIA_STOPPED);
		ResultNode stopped = node.executeNode(call);
		assertEquals("n1", stopped.getNextNodeId());
		assertTrue(stopped.isContinueFlow());
	}

	/**
	 * Builds a timer named waitTimer whose duration may be a literal number or the name of a flow
	 * variable, converted using the given time unit.
	 */
	private static CreateTimerNode timerNode(String duration, String unit) {
		XmlCreateTimerNode xml = new XmlCreateTimerNode();
		xml.setTimername("waitTimer");
		xml.setDuration(duration);
		xml.setTimeUnit(unit);
		xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
		CreateTimerNode node = new CreateTimerNode("15", "timer", NodeType.JAVA);
		node.setXmlCreateTimerNode(xml);
		assertTrue(node.validate());
		return node;
	}

	@Test
	public void createTimer_variableSeconds_startsTimerInMsThenSuccess() {
		CreateTimerNode node = timerNode("waitSecs", "SECONDS");
		CallData call = newCall();
		// The duration waitSecs names this variable, so the node resolves "5" and converts five
		// seconds to 5000 ms.
		state(call).setVariableInXMLVariableMap("waitSecs", "5");

		ResultNode first = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_START_TIMER), actionTypes(first));
		Action start = first.getNodeActions()[0];
		assertEquals("waitTimer", start.getTimerName());
		assertEquals("P_LEG1", start.getLeg());
		assertEquals(5000L, start.getTimerTimeInMills());

		state(call).setServiceState(ServiceState.TIMER_STARTED);
		ResultNode started = node.executeNode(call);
		assertEquals("n1", started.getNextNodeId());
		assertTrue(started.isContinueFlow());
		// The timer nodes reset the state to TIMER_INIT instead of INIT once they route.
		assertEquals(ServiceState.TIMER_INIT, state(call).getServiceState());
	}

	@Test
	public void createTimer_literalMinutes_convertsAndTimeoutRoutesToSuccess() {
		CreateTimerNode node = timerNode("2", "MINUTES");
		CallData call = newCall();
		// A literal duration is used as given: 2 minutes gives 2 × 60 × 1000 = 120000 ms.
		assertEquals(120000L, node.executeNode(call).getNodeActions()[0].getTimerTimeInMills());

		// A timeout reported while this node is waiting also routes to Success, not Failure.
		state(call).setServiceState(ServiceState.TIMER_TIMEOUT);
		ResultNode timedOut = node.executeNode(call);
		assertEquals("n1", timedOut.getNextNodeId());
		assertEquals(ServiceState.TIMER_INIT, state(call).getServiceState());
	}

	@Test
	public void stopTimer_stopsNamedTimerAndRoutesToSuccessWhenStopped() {
		XmlStopTimerNode xml = new XmlStopTimerNode();
		xml.setTimername("waitTimer");
		xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
		StopTimerNode node = new StopTimerNode("16", "stopTimer", NodeType.JAVA);
		node.setXmlStopTimerNode(xml);
		assertTrue(node.validate());
		CallData call = newCall();

		ResultNode first = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_STOP_TIMER), actionTypes(first));
		assertEquals("waitTimer", first.getNodeActions()[0].getTimerName());
		assertEquals("P_LEG1", first.getNodeActions()[0].getLeg());

		// TIMER_STOPPED routes to n1 and, as with the create timer node, leaves the state at
		// TIMER_INIT.
		state(call).setServiceState(ServiceState.TIMER_STOPPED);
		ResultNode stopped = node.executeNode(call);
		assertEquals("n1", stopped.getNextNodeId());
		assertTrue(stopped.isContinueFlow());
		assertEquals(ServiceState.TIMER_INIT, state(call).getServiceState());
	}

	/**
	 * Builds the enum config for a given role and query number; a null query number leaves the
	 * field unset.
	 */
	private static XmlEnumServiceNode enumXml(String role, String queryNum) {
		XmlEnumServiceNode xml = new XmlEnumServiceNode();
		xml.setId("17");
		xml.setRole(role);
		xml.setQueryNum(queryNum);
		// The failure key for this node is "Failed", not the "Failure" used by the other builders,
		// and ENUM_QUERY_FAILURE routes through it to n2.
		xml.setXmlResult(results("Success", "n1", "Failed", "n2"));
		return xml;
	}

	private static EnumServiceNode enumNode(XmlEnumServiceNode xml) {
		EnumServiceNode node = new EnumServiceNode("17", "enum", NodeType.JAVA);
		node.setXmlEnumServiceNode(xml);
		return node;
	}

	@Test
	public void enumService_senderQueriesNumberAndFailureRoutesToFailed() throws Exception {
		// The query number refers to the global called party, which is stored below as a
		// PhoneNumber rather than a string.
		EnumServiceNode node = enumNode(enumXml("sender", "${GBL_CALLED_PARTY}"));
		assertTrue(node.validate());
		// A plain variable name is also accepted as a sender query number, so validation does not
		// require the ${...} form.
		assertTrue(enumNode(enumXml("sender", "altNum")).validate());
		CallData call = newCall();
		PhoneNumber called = new PhoneNumber();
		called.setAddress("+441234");
		state(call).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLED_PARTY, called);
		state(call).setVariableInXMLVariableMap("altNum", "+449999");

		ResultNode first = node.executeNode(call);
		assertEquals(Arrays.asList(ACTION_SEND_ENUM_QUERY), actionTypes(first));
		assertEquals("P_LEG1", first.getNodeActions()[0].getLeg());
		assertEquals(Protocol.ENUM, first.getNodeActions()[0].getProtocol());
		// Only the address of the referenced PhoneNumber is written to leg 1 as the queried
		// number, so "+441234" is stored as a string.
		assertEquals("+441234", leg(call, CallDataAttribute.P_LEG1).get(LegDataAttributes.ENUM_NUMBER_QUERIED));

		state(call).setServiceState(ServiceState.ENUM_QUERY_FAILURE);
		ResultNode failed = node.executeNode(call);
		assertEquals("n2", failed.getNextNodeId());
		assertTrue(failed.isContinueFlow());
	}

	@Test
	public void enumService_receiverSendsResponse_badRoleOrMissingNumberFailsValidation() throws Exception {
		// A receiver needs no query number and validates with it left null. Its single run emits
		// SEND_ENUM_RESPONSE on leg 1.
		EnumServiceNode receiver = enumNode(enumXml("receiver", null));
		assertTrue(receiver.validate());
		ResultNode response = receiver.executeNode(newCall());
		assertEquals(Arrays.asList(ACTION_SEND_ENUM_RESPONSE), actionTypes(response));
		assertEquals("P_LEG1", response.getNodeActions()[0].getLeg());

		// A sender without a query number fails validation.
		assertFalse(enumNode(enumXml("sender", null)).validate());
		// A role other than sender or receiver fails validation even when a query number is
		// present.
		assertFalse(enumNode(enumXml("relay", "enumNumber")).validate());
	}
}
