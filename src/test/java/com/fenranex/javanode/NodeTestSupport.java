package com.fenranex.javanode;

import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlNextNode;
import com.fenranex.xmlnode.XmlResult;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests need to play the host: a call as the host builds it, and the results and next
 * nodes of a flow's XML.
 */
public class NodeTestSupport {

	/**
	 * @return a call with a fresh ServiceStateData and two legs
	 */
	public static CallData newCall() {
		// A call has no service state data until one is set under SSD_KEY. Every node test expects
		// one to be present.
		CallData callData = new CallData();
		callData.set(CallDataAttribute.SSD_KEY, new ServiceStateData());
		callData.set(CallDataAttribute.P_LEG1, new LegData());
		callData.set(CallDataAttribute.P_LEG2, new LegData());
		return callData;
	}

	public static ServiceStateData state(CallData callData) {
		return (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
	}

	public static LegData leg(CallData callData, CallDataAttribute leg) {
		return (LegData) callData.get(leg);
	}

	public static XmlNextNode next(String id) {
		XmlNextNode nextNode = new XmlNextNode();
		nextNode.setId(id);
		return nextNode;
	}

	/**
	 * @param valuesAndNextIds
	 *            result value, next node id, result value, next node id...
	 * @return the results element of a node
	 */
	public static List<XmlResult> results(String... valuesAndNextIds) {
		List<XmlResult> results = new ArrayList<XmlResult>();
		// Arguments are read in pairs: results("Success", "n1", "Failed", "n2") gives two results.
		// An odd count throws ArrayIndexOutOfBoundsException on the last value.
		for (int i = 0; i < valuesAndNextIds.length; i += 2) {
			XmlResult result = new XmlResult();
			result.setValue(valuesAndNextIds[i]);
			result.setNextNode(next(valuesAndNextIds[i + 1]));
			results.add(result);
		}
		return results;
	}

	/**
	 * @return the types of the actions a node asked for, in order
	 */
	public static List<Action.ActionType> actionTypes(ResultNode resultNode) {
		List<Action.ActionType> types = new ArrayList<Action.ActionType>();
		// Null actions give an empty list, so callers can compare against an empty list without a
		// null check.
		if (resultNode.getNodeActions() != null) {
			for (Action action : resultNode.getNodeActions()) {
				types.add(action.getActionType());
			}
		}
		return types;
	}
}
