/*
 * Runs a six-node call flow end to end, with this class standing in for the host and the SIP
 * application server. It seeds two called-number prefixes into the pattern table, builds one
 * call's data, puts the nodes in a map keyed by id, validates each node, then loops. Each pass
 * executes the current node and prints its actions and next node. answer() carries out the actions
 * by setting the service state that the next execution reads. The loop ends when an END_CALL
 * action is answered, or when a node returns neither actions nor a next node.
 */
package com.fenranex.example;

import com.fenranex.dbnode.dialledpatternnode.DialledPatternNode;
import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.javanode.playnode.PlayNode;
import com.fenranex.javanode.routecall.RouteCallNode;
import com.fenranex.javanode.startnode.StartNode;
import com.fenranex.javanode.terminatecall.TerminateCallNode;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphdata.common.PhoneNumber;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.SASAppDao;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlDialledPatternNode;
import com.fenranex.xmlnode.XmlMediaSpecList;
import com.fenranex.xmlnode.XmlNextNode;
import com.fenranex.xmlnode.XmlPlayItem;
import com.fenranex.xmlnode.XmlPlayNode;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlRouteCallNode;
import com.fenranex.xmlnode.XmlSmsValue;
import com.fenranex.xmlnode.XmlStartNode;
import com.fenranex.xmlnode.XmlStaticAnn;
import com.fenranex.xmlnode.XmlTerminateCallNode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Plays the host engine and the SIP application server for a small flow of real nodes: Start,
 * then a dialled-number lookup; a known number hears "welcome" and is routed, any other hears
 * "sorry" and is released. Usage: ExampleHost callingNumber calledNumber
 */
public class ExampleHost {

	/**
	 * Used twice: as the PATTERN_SEQ of the inserted rows and as the value of the XML variable
	 * "PATTERN_SET" that the lookup node is pointed at, so both must stay equal for these prefixes
	 * to be matched.
	 */
	private static final String PATTERN_SET = "EXAMPLE";

	/**
	 * args[0] is the calling number and args[1] the called one; with fewer than two arguments
	 * phoneNumber() is never reached and an ArrayIndexOutOfBoundsException ends the run.
	 */
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		// Console logging at WARN hides the nodes' INFO and DEBUG output, leaving the printed
		// trace readable.
		Logger.getRootLogger().setLevel(Level.WARN);

		// the lookup procedures, and the called-number prefixes of the example's pattern set
		SASAppDao.loadSchema();
		// Try-with-resources closes the statement, then the connection, once both rows are in.
		try (Connection connection = SASAppDao.getConnection(2);
				PreparedStatement insert = connection
						.prepareStatement("INSERT INTO FS2.DIALLED_PATTERN (PATTERN_SEQ, PREFIX) VALUES (?, ?)")) {
			// The one prepared statement is reused, and both parameters are set again on each
			// pass, giving the rows (EXAMPLE, 1800) and (EXAMPLE, 1300).
			for (String prefix : new String[] { "1800", "1300" }) {
				insert.setString(1, PATTERN_SET);
				insert.setString(2, prefix);
				insert.execute();
			}
		}

		// the call
		ServiceStateData serviceStateData = new ServiceStateData();
		serviceStateData.setUseSipIvr(true);
		// The numbers go into the global store as PhoneNumber objects, not as plain strings.
		serviceStateData.setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLING_PARTY, phoneNumber(args[0]));
		serviceStateData.setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLED_PARTY, phoneNumber(args[1]));
		serviceStateData.setVariableInXMLVariableMap("PATTERN_SET", PATTERN_SET);
		CallData callData = new CallData();
		// Nodes and answer() find the service state under SSD_KEY.
		callData.set(CallDataAttribute.SSD_KEY, serviceStateData);
		// answer() looks up a play's leg by name, such as P_LEG1; without this LegData that lookup
		// gives null and printing the announcement throws NullPointerException.
		callData.set(CallDataAttribute.P_LEG1, new LegData());

		// the flow
		Map<String, BaseNode> flow = new LinkedHashMap<String, BaseNode>();
		XmlStartNode xmlStart = new XmlStartNode();
		xmlStart.setId("start");
		xmlStart.setAppid("example");
		xmlStart.setNextNode(next("lookup"));
		StartNode start = new StartNode("start", "start", NodeType.JAVA);
		start.setXmlStartNode(xmlStart);
		flow.put("start", start);

		XmlSmsValue patternSet = new XmlSmsValue();
		patternSet.setVariable("PATTERN_SET");
		XmlDialledPatternNode xmlLookup = new XmlDialledPatternNode();
		xmlLookup.setSmsValue(patternSet);
		// The lookup outcome "Success" leads to the welcome play and "Failure" to the sorry play.
		xmlLookup.setXmlResult(results("Success", "welcome", "Failure", "sorry"));
		DialledPatternNode lookup = new DialledPatternNode("lookup", "lookup", NodeType.DB);
		lookup.setXmlDialledPatternNode(xmlLookup);
		flow.put("lookup", lookup);

		flow.put("welcome", play("welcome", "route"));
		flow.put("sorry", play("sorry", "release"));

		XmlRouteCallNode xmlRoute = new XmlRouteCallNode();
		xmlRoute.setConnectionMode("B2BUA");
		xmlRoute.setSendMode("CONTINUE");
		// A successful route names no next node, so that result's next-node id is null.
		xmlRoute.setXmlResult(results("Success", null, "Failure", "release"));
		RouteCallNode route = new RouteCallNode("route", "route", NodeType.JAVA);
		route.setXmlRouteCallNode(xmlRoute);
		flow.put("route", route);

		TerminateCallNode release = new TerminateCallNode("release", "release", NodeType.JAVA);
		release.setXmlTerminateCallNode(new XmlTerminateCallNode());
		flow.put("release", release);

		// A false answer from validate() is only printed and the flow still runs; an exception
		// thrown by validate() ends main.
		for (Map.Entry<String, BaseNode> node : flow.entrySet()) {
			if (!node.getValue().validate()) {
				System.out.println("validate() answered false for " + node.getKey());
			}
		}

		// run it: execute the current node, answer its actions, follow its next node
		String nodeId = "start";
		while (nodeId != null) {
			// An id that is missing from the map makes flow.get return null and throws
			// NullPointerException here.
			ResultNode result = flow.get(nodeId).executeNode(callData);
			Action[] actions = result.getNodeActions();
			System.out.println(nodeId + ": actions " + Arrays.toString(actions) + ", next node "
					+ result.getNextNodeId());
			if (actions != null) {
				if (answer(actions, callData)) {
					System.out.println("call ended");
					return;
				}
				if (result.getNextNodeId() == null) {
					// nodeId is left as it is, so the same node runs again and reads the service
					// state that answer() has just set.
					continue;
				}
			}
			nodeId = result.getNextNodeId();
		}
		System.out.println("flow stopped");
	}

	/**
	 * Carries out the actions as the SIP application server would and reports the new service
	 * state.
	 * 
	 * @return true when the call ended
	 */
	private static boolean answer(Action[] actions, CallData callData) {
		// Actions are carried out in array order, and each overwrites the service state, so only
		// the last action's state remains.
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		for (Action action : actions) {
			switch (action.getActionType()) {
			case ACTION_CONNECT_MS:
				serviceStateData.setIvrConnectionEstablished(true);
				serviceStateData.setServiceState(ServiceState.MS_CONNECTED);
				break;
			case ACTION_PLAY:
				// The leg name must match a CallDataAttribute constant: an unknown name throws
				// IllegalArgumentException from valueOf, and a null name throws
				// NullPointerException.
				LegData leg = (LegData) callData.get(CallDataAttribute.valueOf(action.getLeg()));
				System.out.println("  playing " + leg.get(LegDataAttributes.NP_ANN_SPEC));
				serviceStateData.setServiceState(ServiceState.PLAY_SUCCESS);
				break;
			case ACTION_DISCONNECT_MS:
				serviceStateData.setIvrConnectionEstablished(false);
				serviceStateData.setServiceState(ServiceState.MS_DISCONNECTED);
				break;
			case ACTION_CONNECT:
				serviceStateData.setServiceState(ServiceState.CONNECTED);
				break;
			case ACTION_END_CALL:
				// Returns at once, so any actions after END_CALL in the same array are not carried
				// out.
				return true;
			default:
				// Any other type, such as ACTION_PLAY_COLLECT, stops the whole run.
				throw new IllegalStateException("the example host does not carry out " + action);
			}
		}
		return false;
	}

	/**
	 * The announcement name doubles as the node id, the node name and the single static item's
	 * value; "Failed" and "Connection Failed" both lead to release.
	 */
	private static PlayNode play(String announcement, String nextNodeId) {
		XmlStaticAnn staticAnn = new XmlStaticAnn();
		staticAnn.setValue(announcement);
		XmlPlayItem item = new XmlPlayItem();
		item.setStaticAnn(staticAnn);
		XmlMediaSpecList mediaSpecList = new XmlMediaSpecList();
		mediaSpecList.setPlayItem(Arrays.asList(item));
		XmlPlayNode xmlPlay = new XmlPlayNode();
		xmlPlay.setId(announcement);
		xmlPlay.setConnectParty("ORIG");
		xmlPlay.setConnectionMode("ASSIST");
		xmlPlay.setSendMode("CONTINUE");
		xmlPlay.setMediaSpecList(mediaSpecList);
		xmlPlay.setXmlResult(results("Success", nextNodeId, "Failed", "release", "Connection Failed", "release"));
		PlayNode play = new PlayNode(announcement, announcement, NodeType.JAVA);
		play.setXmlPlayNode(xmlPlay);
		return play;
	}

	private static PhoneNumber phoneNumber(String address) {
		PhoneNumber phoneNumber = new PhoneNumber();
		phoneNumber.setAddress(address);
		return phoneNumber;
	}

	private static XmlNextNode next(String id) {
		XmlNextNode nextNode = new XmlNextNode();
		nextNode.setId(id);
		return nextNode;
	}

	/**
	 * Arguments are read as value and next-id pairs; integer division drops an unpaired last
	 * value, so five arguments give two results. The list returned by Arrays.asList has a fixed
	 * size.
	 */
	private static List<XmlResult> results(String... valuesAndNextIds) {
		XmlResult[] results = new XmlResult[valuesAndNextIds.length / 2];
		for (int i = 0; i < results.length; i++) {
			results[i] = new XmlResult();
			results[i].setValue(valuesAndNextIds[2 * i]);
			// A null next id still produces an XmlNextNode, one whose id is null.
			results[i].setNextNode(next(valuesAndNextIds[2 * i + 1]));
		}
		return Arrays.asList(results);
	}
}
