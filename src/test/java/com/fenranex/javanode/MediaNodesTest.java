/*
 * Drives PlayNode, PlayCollectNode and CallRecordNode through the host's state machine: run sets a
 * ServiceState on the call's state and then calls executeNode. Each test steps through states such
 * as INIT, MS_CONNECTED, an outcome and MS_DISCONNECTED, as the host would after each action.
 * Checks look at the single Action returned, the AnnSpec or MsRecordSpec the node stores on the
 * leg, and the next node chosen from the results. dropIvrOnCompletion decides whether an outcome
 * first returns a disconnect and routes only on MS_DISCONNECTED, or routes at once. sipCall sets
 * SIP IVR and called party +8123, which file names and number announcements depend on.
 */
package com.fenranex.javanode;

import static com.fenranex.javanode.NodeTestSupport.actionTypes;
import static com.fenranex.javanode.NodeTestSupport.leg;
import static com.fenranex.javanode.NodeTestSupport.newCall;
import static com.fenranex.javanode.NodeTestSupport.results;
import static com.fenranex.javanode.NodeTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baypackets.ase.sbb.MsRecordSpec;
import com.fenranex.javanode.callrecordingnode.CallRecordNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.javanode.exceptions.IllegalNodeStateException;
import com.fenranex.javanode.playcollectnode.PlayCollectNode;
import com.fenranex.javanode.playnode.PlayNode;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.Action.ActionType;
import com.fenranex.mphdata.common.AnnSpec;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.datatype.SmsVariableData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.CommonUtils;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlAssignSetValue;
import com.fenranex.xmlnode.XmlMediaSpecList;
import com.fenranex.xmlnode.XmlPlayCollectNode;
import com.fenranex.xmlnode.XmlPlayItem;
import com.fenranex.xmlnode.XmlPlayNode;
import com.fenranex.xmlnode.XmlRecordNode;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlSmsValue;
import com.fenranex.xmlnode.XmlStaticAnn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * PlayNode, PlayCollectNode and CallRecordNode driven as a host drives them (connect
 * the media server, play / collect / record, report the outcome, drop the media server).
 */
public class MediaNodesTest {

	/**
	 * retryAnn marks the item as the retry prompt; collectNode passes true for retry_pin, and the
	 * retry test expects only that item on a retry.
	 */
	private static XmlPlayItem staticItem(String name, String retryAnn) {
		XmlStaticAnn ann = new XmlStaticAnn();
		ann.setValue(name);
		XmlPlayItem item = new XmlPlayItem();
		item.setStaticAnn(ann);
		item.setRetryAnn(retryAnn);
		return item;
	}

	/** A play item from the SMS variable SMS_PROMO, which the call gets set to "promo_june". */
	private static XmlPlayItem smsPromoItem(CallData callData) {
		// The SMS variable lives on the given call's state, so the item resolves only for that
		// call; tests add it to a node and then run the same callData.
		state(callData).setSMSVariable("SMS_PROMO", new SmsVariableData("soap1", "SMS_PROMO", "promo_june"));
		XmlSmsValue smsValue = new XmlSmsValue();
		smsValue.setVariable("${SMS_PROMO}");
		XmlPlayItem item = new XmlPlayItem();
		item.setSmsValue(smsValue);
		return item;
	}

	/** The SIP announcement file of a name: "<HEX of its hash>/name.wav". */
	private static String sipFile(String name) {
		// Builds the expected id with the same CommonUtils.getHashCode call. The play test expects
		// its static welcome in this form, while the collect and record tests expect their static
		// items bare and only the SMS item hashed.
		return Long.toHexString(CommonUtils.getHashCode(name)).toUpperCase() + "/" + name + ".wav";
	}

	private static XmlMediaSpecList media(XmlPlayItem... items) {
		XmlMediaSpecList media = new XmlMediaSpecList();
		// Wrapped in an ArrayList because tests add items to getPlayItem after building; the
		// fixed-size list from Arrays.asList would throw on add.
		media.setPlayItem(new ArrayList<XmlPlayItem>(Arrays.asList(items)));
		return media;
	}

	/** A SIP call (SIP IVR) whose called party is "+8123". */
	private static CallData sipCall() {
		CallData callData = newCall();
		state(callData).setUseSipIvr(true);
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLED_PARTY, "+8123");
		return callData;
	}

	/** Static "welcome", then the called party spoken as an ordinal number in English. */
	private static PlayNode playNode(String dropIvrOnCompletion) {
		XmlPlayItem variable = new XmlPlayItem();
		variable.setIsVariableAnnouncement("true");
		// On sipCall this resolves to +8123. The play test expects message id 8123 with type
		// number, subtype ord, and English mapped to AnnSpec.ANN_LANG_EN_US.
		variable.setValue("${GBL_CALLED_PARTY}");
		variable.setType("number");
		variable.setSubtype("ord");
		variable.setLanguage("English");
		XmlPlayNode xml = new XmlPlayNode();
		xml.setId("p1");
		xml.setConnectParty("ORIG");
		xml.setConnectionMode("ASSIST");
		xml.setSendMode("CONTINUE");
		xml.setDropIvrOnCompletion(dropIvrOnCompletion);
		xml.setMediaSpecList(media(staticItem("welcome", null), variable));
		// Three results are needed, since the last test shows validate rejects a play node that
		// has only Success and Failed.
		xml.setXmlResult(results("Success", "n1", "Failed", "n2", "Connection Failed", "n3"));
		PlayNode node = new PlayNode("p1", "play", NodeType.JAVA);
		node.setXmlPlayNode(xml);
		return node;
	}

	/** Prompt "enter_pin", retry prompt "retry_pin"; 1 to 4 digits, escape "*", one retry. */
	private static PlayCollectNode collectNode(String dropIvrOnCompletion) {
		XmlMediaSpecList media = media(staticItem("enter_pin", null), staticItem("retry_pin", "true"));
		// Min 1, max 4 digits and escape * go into the AnnSpec; the retry test sends 12* and
		// expects failure.
		media.setEscapeKey("*");
		media.setMaxDigit("4");
		media.setMinDigit("1");
		XmlPlayCollectNode xml = new XmlPlayCollectNode();
		xml.setId("c1");
		xml.setConnectParty("ORIG");
		xml.setSendMode("CONTINUE");
		xml.setMaxRetries("1");
		xml.setDropIvrOnCompletion(dropIvrOnCompletion);
		xml.setMediaSpecList(media);
		List<XmlResult> results = results("Success", "n1", "Failed", "n2", "Connection Failed", "n3");
		XmlAssignSetValue assign = new XmlAssignSetValue();
		assign.setFrom("${GBL_COLLECTED_DIGITS}");
		assign.setTo("PIN");
		// On Success the collected digits in ${GBL_COLLECTED_DIGITS} are copied to variable PIN.
		// Tests set P_COLLECTED_DIGITS on the leg before the success run.
		results.get(0).getAssignSetValuesList().add(assign);
		xml.setXmlResult(results);
		PlayCollectNode node = new PlayCollectNode("c1", "collect", NodeType.JAVA);
		node.setXmlPlayCollectNode(xml);
		return node;
	}

	/** Records 30 s of wav after the announcement "beep" when playAnnBeforeRecording is "true". */
	private static CallRecordNode recordNode(String playAnnBeforeRecording) {
		XmlMediaSpecList media = media(staticItem("beep", null));
		// Format wav becomes audio/x-wav;codec=mulaw in the MsRecordSpec, 30 becomes its max
		// recording time, and /rec prefixes the generated file name.
		media.setRecordingFormat("wav");
		media.setRecordingDuration("30");
		media.setRecordingPath("/rec");
		XmlRecordNode xml = new XmlRecordNode();
		xml.setId("r1");
		xml.setPlayAnnBeforeRecording(playAnnBeforeRecording);
		xml.setMediaSpecList(media);
		// Record results use the value Failure, not Failed as the play and collect nodes do.
		xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
		CallRecordNode node = new CallRecordNode("r1", "record", NodeType.JAVA);
		node.setXmlRecordNode(xml);
		return node;
	}

	private static ResultNode run(BaseNode node, CallData callData, ServiceState serviceState)
			throws Exception {
		// Sets the state the host would have reached; tests reuse one node and call across runs,
		// so leg data and ServiceStateData carry over from one run to the next.
		state(callData).setServiceState(serviceState);
		return node.executeNode(callData);
	}

	private static Action only(ResultNode resultNode, ActionType type) {
		// Fails unless the result holds exactly one action, of this type, and returns it for
		// checks on its leg and modes.
		assertEquals(Arrays.asList(type), actionTypes(resultNode));
		return resultNode.getNodeActions()[0];
	}

	private static AnnSpec annSpec(CallData callData) {
		// The node stores the announcement spec on leg 1 under NP_ANN_SPEC instead of inside the
		// Action, so the tests read it from there.
		return (AnnSpec) leg(callData, CallDataAttribute.P_LEG1).get(LegDataAttributes.NP_ANN_SPEC);
	}

	private static List<String> messageIds(AnnSpec annSpec) {
		List<String> ids = new ArrayList<String>();
		for (AnnSpec.Message message : annSpec.getMessages()) {
			ids.add(message.getId());
		}
		return ids;
	}

	private static void assertNext(String nextNodeId, ResultNode resultNode) {
		assertEquals(nextNodeId, resultNode.getNextNodeId());
		assertTrue(resultNode.isContinueFlow());
	}

	private static void assertDropsMs(ResultNode resultNode) {
		// A drop step is one disconnect-MS action on leg 1, with no next node and the flow halted
		// until MS_DISCONNECTED is reported.
		assertEquals(CallDataAttribute.P_LEG1.name(), only(resultNode, ActionType.ACTION_DISCONNECT_MS).getLeg());
		assertNull(resultNode.getNextNodeId());
		assertFalse(resultNode.isContinueFlow());
	}

	@Test
	public void playNode_connectPlayAndDrop_continuesToSuccess() throws Exception {
		PlayNode node = playNode(null);
		// A lower-case orig still yields leg 1 actions.
		node.getXmlPlayNode().setConnectParty("orig");
		CallData callData = sipCall();
		node.getXmlPlayNode().getMediaSpecList().getPlayItem().add(smsPromoItem(callData));
		XmlPlayItem notVariable = new XmlPlayItem();
		notVariable.setIsVariableAnnouncement("false");
		// An item flagged as not variable, with no other content, passes validate and adds no
		// message, so the spec holds three ids.
		node.getXmlPlayNode().getMediaSpecList().getPlayItem().add(notVariable);
		assertTrue(node.validate());
		// GROUP_TOKEN_ID from app config is copied to P_CORRELATION_ID on the call during the
		// connect step.
		state(callData).setAppConfigData("GROUP_TOKEN_ID", "tok-7");

		Action connect = only(run(node, callData, ServiceState.INIT), ActionType.ACTION_CONNECT_MS);
		assertEquals(CallDataAttribute.P_LEG1.name(), connect.getLeg());
		assertEquals(Action.CONNECTIONMODE.ASSIST, connect.getConnectionMode());
		assertEquals(Action.SEND_MODE.CONTINUE, connect.getSendMode());
		assertEquals("tok-7", callData.get(CallDataAttribute.P_CORRELATION_ID));

		// Connect and play are separate steps; the IVR connection is marked established before
		// MS_CONNECTED is sent.
		state(callData).setIvrConnectionEstablished(true);
		Action play = only(run(node, callData, ServiceState.MS_CONNECTED), ActionType.ACTION_PLAY);
		assertEquals(CallDataAttribute.P_LEG1.name(), play.getLeg());
		AnnSpec spec = annSpec(callData);
		// Messages follow item order: hashed welcome, the variable 8123, then hashed promo_june.
		assertEquals(Arrays.asList(sipFile("welcome"), "8123", sipFile("promo_june")), messageIds(spec));
		AnnSpec.Message number = spec.getMessages().get(1);
		assertEquals(AnnSpec.ANN_TYPE.VAR, number.getAnnType());
		assertEquals("number", number.getVariableType());
		assertEquals("ord", number.getVariableSubType());
		assertEquals(AnnSpec.ANN_LANG_EN_US, number.getLanguage());

		// With the default drop on completion, PLAY_SUCCESS first disconnects; MS_DISCONNECTED
		// then routes to Success n1 and resets the service state to INIT.
		assertDropsMs(run(node, callData, ServiceState.PLAY_SUCCESS));
		assertNext("n1", run(node, callData, ServiceState.MS_DISCONNECTED));
		assertEquals(ServiceState.INIT, state(callData).getServiceState());
	}

	@Test
	public void playNode_keepIvr_routesPlayOutcomesDirectly() throws Exception {
		PlayNode node = playNode("false");
		assertTrue(node.validate());
		CallData callData = sipCall();
		state(callData).setIvrConnectionEstablished(true);

		// With dropIvrOnCompletion false, PLAY_IN_PROGRESS returns no action and no next node, and
		// each outcome routes straight to n1, n2 or n3 without actions.
		ResultNode inProgress = run(node, callData, ServiceState.PLAY_IN_PROGRESS);
		assertNull(inProgress.getNextNodeId());
		assertTrue(actionTypes(inProgress).isEmpty());

		ResultNode success = run(node, callData, ServiceState.PLAY_SUCCESS);
		assertNext("n1", success);
		assertTrue(actionTypes(success).isEmpty());
		assertNext("n2", run(node, callData, ServiceState.PLAY_FAILURE));
		assertNext("n3", run(node, callData, ServiceState.MS_FAILED));
	}

	@Test
	public void playNode_failureWithDrop_disconnectsThenRoutesToFailed() throws Exception {
		PlayNode node = playNode(null);
		assertTrue(node.validate());
		CallData callData = sipCall();

		// Even without an established IVR connection, failure sends a disconnect first; once
		// MS_DISCONNECTED comes, the failure routes to Failed n2.
		assertDropsMs(run(node, callData, ServiceState.PLAY_FAILURE));
		assertNext("n2", run(node, callData, ServiceState.MS_DISCONNECTED));
	}

	@Test
	public void playNode_callDisconnected_dropsMsAndEndsCall() throws Exception {
		PlayNode node = playNode(null);
		assertTrue(node.validate());
		CallData callData = sipCall();
		state(callData).setIvrConnectionEstablished(true);

		// When the call is disconnected, the media server is dropped and the call ended, with
		// end-call second and on leg 1.
		ResultNode resultNode = run(node, callData, ServiceState.DISCONNECTED);
		assertEquals(Arrays.asList(ActionType.ACTION_DISCONNECT_MS, ActionType.ACTION_END_CALL),
				actionTypes(resultNode));
		assertEquals(CallDataAttribute.P_LEG1.name(), resultNode.getNodeActions()[1].getLeg());
	}

	@Test
	public void playCollect_connectCollectAndDrop_assignsDigitsAndContinuesToSuccess() throws Exception {
		PlayCollectNode node = collectNode(null);
		CallData callData = sipCall();
		node.getXmlPlayCollectNode().getMediaSpecList().getPlayItem().add(smsPromoItem(callData));
		assertTrue(node.validate());

		Action connect = only(run(node, callData, ServiceState.INIT), ActionType.ACTION_CONNECT_MS);
		assertEquals(CallDataAttribute.P_LEG1.name(), connect.getLeg());

		state(callData).setIvrConnectionEstablished(true);
		Action collect = only(run(node, callData, ServiceState.MS_CONNECTED), ActionType.ACTION_PLAY_COLLECT);
		assertEquals(CallDataAttribute.P_LEG1.name(), collect.getLeg());
		AnnSpec spec = annSpec(callData);
		// enter_pin stays bare while the SMS promo is hashed; retry_pin is left out of the first
		// prompt.
		assertEquals(Arrays.asList("enter_pin", sipFile("promo_june")), messageIds(spec));
		assertEquals(4, spec.getMaxDigits());
		assertEquals(1, spec.getMinDigits());

		// Digits are read from the leg on PLAY_COLLECT_SUCCESS, so they must be set before that
		// run; PIN is assigned in the same step as the drop.
		leg(callData, CallDataAttribute.P_LEG1).set(LegDataAttributes.P_COLLECTED_DIGITS, "1234");
		assertDropsMs(run(node, callData, ServiceState.PLAY_COLLECT_SUCCESS));
		assertEquals("1234", JavaNodeUtils.getVariableValue("PIN", callData, false));

		assertNext("n1", run(node, callData, ServiceState.MS_DISCONNECTED));
	}

	@Test
	public void playCollect_onTerminatingParty_collectsAndDropsOnLeg2() throws Exception {
		PlayCollectNode node = collectNode(null);
		// TERM sends actions to leg 2 and relies on termIvrConnected instead of the IVR flag; an
		// empty XmlPlayItem still passes validate.
		node.getXmlPlayCollectNode().setConnectParty("TERM");
		node.getXmlPlayCollectNode().getMediaSpecList().getPlayItem().add(new XmlPlayItem());
		assertTrue(node.validate());
		CallData callData = sipCall();
		state(callData).setTermIvrConnected(true);
		Action collect = only(run(node, callData, ServiceState.MS_CONNECTED), ActionType.ACTION_PLAY_COLLECT);
		assertEquals(CallDataAttribute.P_LEG2.name(), collect.getLeg());

		leg(callData, CallDataAttribute.P_LEG2).set(LegDataAttributes.P_COLLECTED_DIGITS, "1234");
		Action drop = only(run(node, callData, ServiceState.PLAY_COLLECT_SUCCESS), ActionType.ACTION_DISCONNECT_MS);
		assertEquals(CallDataAttribute.P_LEG2.name(), drop.getLeg());
		assertEquals("1234", JavaNodeUtils.getVariableValue("PIN", callData, false));

		// A brand new call in collect failure also drops on leg 2, so the leg follows the connect
		// party and not earlier state.
		drop = only(run(node, sipCall(), ServiceState.PLAY_COLLECT_FAILURE), ActionType.ACTION_DISCONNECT_MS);
		assertEquals(CallDataAttribute.P_LEG2.name(), drop.getLeg());
	}

	@Test
	public void playCollect_emptyThenEscape_retriesOnceThenDropsToFailed() throws Exception {
		PlayCollectNode node = collectNode(null);
		assertTrue(node.validate());
		CallData callData = sipCall();
		state(callData).setIvrConnectionEstablished(true);
		only(run(node, callData, ServiceState.MS_CONNECTED), ActionType.ACTION_PLAY_COLLECT);

		// Empty digits with one retry left replay only retry_pin instead of failing. Then 12*
		// contains the escape key, so PIN stays unset and the drop leads to Failed n2.
		leg(callData, CallDataAttribute.P_LEG1).set(LegDataAttributes.P_COLLECTED_DIGITS, "");
		only(run(node, callData, ServiceState.PLAY_COLLECT_SUCCESS), ActionType.ACTION_PLAY_COLLECT);
		assertEquals(Arrays.asList("retry_pin"), messageIds(annSpec(callData)));

		leg(callData, CallDataAttribute.P_LEG1).set(LegDataAttributes.P_COLLECTED_DIGITS, "12*");
		assertDropsMs(run(node, callData, ServiceState.PLAY_COLLECT_SUCCESS));
		assertNull(JavaNodeUtils.getVariableValue("PIN", callData, false));

		assertNext("n2", run(node, callData, ServiceState.MS_DISCONNECTED));
	}

	@Test
	public void playCollect_keepIvr_collectFailureAndMsFailure_routeToResults() throws Exception {
		PlayCollectNode node = collectNode("false");
		assertTrue(node.validate());
		CallData callData = sipCall();
		state(callData).setIvrConnectionEstablished(true);

		// With the IVR kept, collect failure goes to Failed n2 and MS_FAILED goes to Connection
		// Failed n3, both without actions.
		ResultNode failed = run(node, callData, ServiceState.PLAY_COLLECT_FAILURE);
		assertNext("n2", failed);
		assertTrue(actionTypes(failed).isEmpty());
		assertNext("n3", run(node, callData, ServiceState.MS_FAILED));
	}

	@Test
	public void callRecord_connectRecordAndReportLength_routesToSuccess() throws Exception {
		CallRecordNode node = recordNode(null);
		assertTrue(node.validate());
		CallData callData = sipCall();
		// Calling 111 and called +8123 make the file name end in 111+8123.wav; the state keeps it
		// as GBL_RECORD_FILE_NAME and the spec writes to /rec/ plus that name.
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLING_PARTY, "111");

		only(run(node, callData, ServiceState.INIT), ActionType.ACTION_CONNECT_MS);

		state(callData).setIvrConnectionEstablished(true);
		Action record = only(run(node, callData, ServiceState.MS_CONNECTED), ActionType.ACTION_RECORD);
		assertEquals(CallDataAttribute.P_LEG1.name(), record.getLeg());
		MsRecordSpec spec = (MsRecordSpec) leg(callData, CallDataAttribute.P_LEG1).get(LegDataAttributes.NP_REC_SPEC);
		assertEquals(30, spec.getMaxRecordingTime());
		assertEquals("audio/x-wav;codec=mulaw", spec.getRecordingFormat());
		String fileName = (String) state(callData).getAttributeFromGlobalDataMap(MphUtilityDataAttribute.GBL_RECORD_FILE_NAME);
		assertTrue(fileName, fileName.endsWith("111+8123.wav"));
		assertEquals("/rec/" + fileName, spec.getRecordingDestination().toString());

		// A length of 12 reported on the leg makes MS_RECORD_SUCCESS route to Success n1.
		leg(callData, CallDataAttribute.P_LEG1).set(LegDataAttributes.NP_RECORDING_LENGTH, "12");
		assertNext("n1", run(node, callData, ServiceState.MS_RECORD_SUCCESS));
	}

	@Test
	public void callRecord_playAnnBeforeRecording_sendsPlayRecordWithBothSpecs() throws Exception {
		CallRecordNode node = recordNode("true");
		CallData callData = sipCall();
		node.getXmlRecordNode().getMediaSpecList().getPlayItem().add(smsPromoItem(callData));
		XmlPlayItem notVariable = new XmlPlayItem();
		notVariable.setIsVariableAnnouncement("false");
		node.getXmlRecordNode().getMediaSpecList().getPlayItem().add(notVariable);
		assertTrue(node.validate());
		state(callData).setIvrConnectionEstablished(true);

		// playAnnBeforeRecording true turns the record step into one PLAY_RECORD action, with both
		// the AnnSpec and the MsRecordSpec stored on leg 1.
		Action action = only(run(node, callData, ServiceState.MS_CONNECTED), ActionType.ACTION_PLAY_RECORD);
		assertEquals(CallDataAttribute.P_LEG1.name(), action.getLeg());
		assertEquals(Arrays.asList("beep", sipFile("promo_june")), messageIds(annSpec(callData)));
		MsRecordSpec spec = (MsRecordSpec) leg(callData, CallDataAttribute.P_LEG1).get(LegDataAttributes.NP_REC_SPEC);
		assertEquals(30, spec.getMaxRecordingTime());
	}

	@Test
	public void callRecord_outcome_routesByLengthAndLengthCheckSetting() throws Exception {
		CallRecordNode node = recordNode(null);
		assertTrue(node.validate());

		CallData empty = sipCall();
		// Length 0 routes to Failure. A missing length also fails unless app config
		// VALIDATE_RECORD_LEN is 0, which turns the check off. MS_RECORD_FAILURE goes to n2.
		leg(empty, CallDataAttribute.P_LEG1).set(LegDataAttributes.NP_RECORDING_LENGTH, "0");
		assertNext("n2", run(node, empty, ServiceState.MS_RECORD_SUCCESS));

		CallData noLength = sipCall();
		assertNext("n2", run(node, noLength, ServiceState.MS_RECORD_SUCCESS));
		state(noLength).setAppConfigData("VALIDATE_RECORD_LEN", "0");
		assertNext("n1", run(node, noLength, ServiceState.MS_RECORD_SUCCESS));

		assertNext("n2", run(node, sipCall(), ServiceState.MS_RECORD_FAILURE));
	}

	@Test(expected = IllegalNodeStateException.class)
	public void callRecord_unexpectedState_throws() throws Exception {
		CallRecordNode node = recordNode(null);
		assertTrue(node.validate());
		// A play state is not one the record node handles, so executeNode raises
		// IllegalNodeStateException.
		run(node, sipCall(), ServiceState.PLAY_IN_PROGRESS);
	}

	@Test
	public void validate_missingResultOrMedia_rejectsNode() throws Exception {
		// Each helper builds a valid node. Removing one required part makes validate fail: the
		// third play result, the collect media list, or the record Failure result.
		PlayNode play = playNode(null);
		play.getXmlPlayNode().setXmlResult(results("Success", "n1", "Failed", "n2"));
		assertFalse(play.validate());

		PlayCollectNode collect = collectNode(null);
		collect.getXmlPlayCollectNode().setMediaSpecList(null);
		assertFalse(collect.validate());

		CallRecordNode record = recordNode(null);
		record.getXmlRecordNode().setXmlResult(results("Success", "n1"));
		assertFalse(record.validate());
	}
}
