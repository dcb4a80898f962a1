/*
 * Runs one routing step of a call flow as a state machine keyed on the ServiceState held in the
 * call's ServiceStateData under SSD_KEY. validate must run first, because it caches the Success
 * and Failure results that later branches navigate to. In a state none of the branches match, such
 * as INIT, executeNode returns either a redirect action or a connect action that moves the state
 * to ROUTE_CALL. In the outcome states it picks a cached result, issues a resync or end-call
 * action, or returns an empty result while the call is connecting.
 */
package com.fenranex.javanode.routecall;

import static com.fenranex.mphdata.common.Action.ActionType.ACTION_CONNECT;
import static com.fenranex.mphdata.common.Action.ActionType.ACTION_DISCONNECT_MS;
import static com.fenranex.mphdata.common.Action.ActionType.ACTION_END_CALL;
import static com.fenranex.mphdata.common.Action.ActionType.ACTION_REDIRECT;
import static com.fenranex.mphdata.common.Action.ActionType.ACTION_RESYNC_CALL;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.Constants;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.Action.CONNECTIONMODE;
import com.fenranex.mphdata.common.Action.DROP_CALL_MODE;
import com.fenranex.mphdata.common.Action.SEND_MODE;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.ConnectionType;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphdata.common.PhoneNumber;
import com.fenranex.mphdata.common.State;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlRouteCallNode;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class RouteCallNode extends BaseNode {

	private static Logger logger = Logger.getLogger(RouteCallNode.class);

	private XmlRouteCallNode xmlRouteCallNode = null;
	/**
	 * The Success and Failure results are set only inside validate's loop. Until validate has run
	 * they stay null, and executeNode cannot navigate.
	 */
	private XmlResult xmlResultForSuccess = null;
	private XmlResult xmlResultForFailure = null;
	
	/**
	 * A variable expression, not a number. setNoAnswerTimer resolves it against the call data
	 * through JavaNodeUtils.getVariableValue each time a route is prepared.
	 */
	private static String noAnswerVariable = "${GBL_NOANSWER_TIMER}";
	
	//outbound gateway group id app config parameter
	private static final String CONF_OBGW_GROUP_ID = "OBGW_GROUP_ID";

	public RouteCallNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		this.setDebugging(id + "," + name);
	}

	public XmlRouteCallNode getXmlRouteCallNode() {
		return xmlRouteCallNode;
	}

	public void setXmlRouteCallNode(XmlRouteCallNode xmlRouteCallNode) {
		this.xmlRouteCallNode = xmlRouteCallNode;
	}

	/**
	 * Besides checking, this fills xmlResultForSuccess and xmlResultForFailure, which
	 * prepareResultNode reads later. The matches against "Success" and "Failure" are exact and
	 * case-sensitive.
	 */
	@Override
	public boolean validate() {
		// A missing Success or Failure result fails validation.
		boolean valid = true;
		List<XmlResult> xmlResults = xmlRouteCallNode.getXmlResult();

		if (xmlResults == null) {
			logger.error("resultNode is mendatory");
			valid = false;
		} else {
			boolean isSuccessPresent = false;
			boolean isFailurePresent = false;

			// If several results carry the same value, the last one in list order wins the cached
			// field.
			for (XmlResult xmlResult : xmlResults) {
				if (xmlResult.getValue().equals("Success")) {
					isSuccessPresent = true;
					xmlResultForSuccess = xmlResult;
				}
				if (xmlResult.getValue().equals("Failure")) {
					isFailurePresent = true;
					xmlResultForFailure = xmlResult;

				}
			}
			if (!isSuccessPresent || !isFailurePresent) {
				logger.error("either success or failure result node is not present.");
				valid = false;
			}

		}

		return valid;
	}

	/**
	 * Each result leaves with the debug message "s", whichever branch built it.
	 */
	@Override
	public ResultNode executeNode(CallData callData) {
		ResultNode resultNode = null;
		if (logger.isDebugEnabled()) {
			logger.debug("processing routeCallNode with xmlRouteCallNode : "
					+ this.xmlRouteCallNode);
		}
		
		resultNode = prepareResultNode(callData, xmlRouteCallNode);
		resultNode.setDebugMsg("s");
		return resultNode;
	}

	/**
	 * Branches on the current service state in a fixed order and usually changes that state as a
	 * side effect. For example, INIT falls to the final branch and yields a connect action with
	 * the state set to ROUTE_CALL. A later visit in CONNECTION_FAILED follows the Failure result
	 * and resets the state to INIT.
	 */
	private ResultNode prepareResultNode(CallData callData,
			XmlRouteCallNode xmlRouteCallNode) {
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		ResultNode resultNode = new ResultNode();
		Action action = null;

		if (logger.isDebugEnabled()) {
			logger.debug("ResultNode called in serviceState : "
					+ serviceStateData.getServiceState());
			logger.debug("preparing result node for RouteCallNode");
		}

		// A dialout-mode route, or any non-SIP flow, goes straight to the Success result. Only SIP
		// flows without dialout look at the connection mode.
		if (serviceStateData.getServiceState().equals(ServiceState.CONNECTED)) {

			if ("true".equalsIgnoreCase(xmlRouteCallNode.getDialoutMode())
					|| !serviceStateData.isSipFlow()) {

				if (xmlResultForSuccess != null) {
					resultNode
							.setNextNodeId(xmlResultForSuccess.getNextNode()
									.getId());
					resultNode.setNextTreeId(xmlResultForSuccess.getNextNode()
							.getTreeId());
					resultNode.setContinueFlow(true);
				} else {
					// Without a cached Success result the flow is told not to continue.
					resultNode.setContinueFlow(false);
				}
			} else {
				// proxy modes continue with the success result, other modes resync the call
				if(xmlRouteCallNode.getConnectionMode().equals(CONNECTIONMODE.PROXY_STATEFULL.name())
						|| xmlRouteCallNode.getConnectionMode().equals(CONNECTIONMODE.PROXY_STATELESS.name())){
					
					if (logger.isDebugEnabled()) {
						logger.debug("Inside prepareResultNode :PROXY_STATEFULL / PROXY_STATELESS "+ serviceStateData.getServiceState());
					}
					
					if (xmlResultForSuccess != null) {
						resultNode
								.setNextNodeId(xmlResultForSuccess.getNextNode()
										.getId());
						resultNode.setNextTreeId(xmlResultForSuccess.getNextNode()
								.getTreeId());
						resultNode.setContinueFlow(true);
					} else {
						resultNode.setContinueFlow(false);
					}
				}else{
					// Any connection mode other than the proxy modes returns a single resync
					// action and sets no next node. The RESYNC_SUCCESS branch below then handles
					// navigation once the state reports it.
					action = prepareActionForResync(callData);
					resultNode.setNodeActions(new Action[] { action });
				}
			}

		} else if (serviceStateData.getServiceState().equals(
				ServiceState.CONNECTION_REDIRECTED)) {
			// Unlike the CONNECTED branch there is no null check, so this relies on validate
			// having cached a Success result.
			resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());
			resultNode.setNextTreeId(xmlResultForSuccess.getNextNode()
					.getTreeId());

			resultNode.setContinueFlow(true);

			// Resetting to INIT means a later visit to this node falls through to the final branch
			// and builds a fresh route action instead of reusing the redirect outcome.
			if (serviceStateData.getServiceState().equals(
					ServiceState.CONNECTION_REDIRECTED)) {

				// Reset Service State to INIT
				serviceStateData.setServiceState(ServiceState.INIT);
			}

		} else if (serviceStateData.getServiceState().equals(
				ServiceState.RESYNC_SUCCESS)) {

			if (xmlResultForSuccess != null) {
				resultNode.setNextNodeId(xmlResultForSuccess.getNextNode()
						.getId());
				resultNode.setNextTreeId(xmlResultForSuccess.getNextNode()
						.getTreeId());
				resultNode.setContinueFlow(true);
			} else {
				resultNode.setContinueFlow(false);
			}

		} else if (serviceStateData.getServiceState().equals(
				ServiceState.CONNECTING)) {
			// Nothing is set here, so the returned ResultNode carries neither an action nor a next
			// node.
			if (logger.isDebugEnabled()) {
				logger.debug("Call is in progress");
			}

		} else if (serviceStateData.getServiceState().equals(
				ServiceState.DISCONNECTED)
				|| serviceStateData.getServiceState().equals(
						ServiceState.TERM_DISCONNECTED)) {
			// Whether the call was disconnected or TERM_DISCONNECTED, the answer is the same
			// end-call action on P_LEG1.
			action = prepareActionForDrop(callData, xmlRouteCallNode);
			resultNode.setNodeActions(new Action[] { action });

		} else if (serviceStateData.getServiceState().equals(
				ServiceState.CONNECTION_FAILED)) {

			// Navigation to the Failure result also relies on validate having cached it. The state
			// then returns to INIT, as in the redirect case.
			resultNode.setNextNodeId(xmlResultForFailure.getNextNode().getId());
			resultNode
					.setNextTreeId(xmlResultForFailure.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
			serviceStateData.setServiceState(ServiceState.INIT);

		} else if (serviceStateData.getServiceState().equals(
				ServiceState.MS_DISCONNECTED)) {
			// Again an empty result with no action and no next node.
			if (logger.isDebugEnabled()) {
				logger.debug("ivr connection disconnected, do nothing");
			}

		} else {
			// Any other state, INIT included, starts routing. REDIRECTION mode sends a bare
			// redirect action without touching the service state, while every other mode builds a
			// full connect action.
			if(xmlRouteCallNode.getConnectionMode().equals(CONNECTIONMODE.REDIRECTION.name())){
				action = prepareActionForRedirectingCall(callData, xmlRouteCallNode);
				resultNode.setNodeActions(new Action[] { action });
				resultNode.setContinueFlow(true);
				
			}else{
				action = prepareActionForRoute(callData, xmlRouteCallNode);
				resultNode.setNodeActions(new Action[] { action });
				resultNode.setContinueFlow(true);
			}
			
		}
		return resultNode;
	}

	/**
	 * Targets P_LEG2 and moves the state to RESYNC_IN_PROGRESS. That state matches no earlier
	 * branch, so a visit before the state changes again would reach the final routing branch.
	 */
	private static Action prepareActionForResync(CallData callData) {
		if (logger.isDebugEnabled()) {
			logger.debug("Going to prepare Action for Resync");
		}
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		Action action = new Action(ACTION_RESYNC_CALL);
		action.setLeg(CallDataAttribute.P_LEG2.name());
		serviceStateData.setServiceState(ServiceState.RESYNC_IN_PROGRESS);
		return action;
	}

	/**
	 * Builds an ACTION_CONNECT action. Proxy modes route on P_LEG1; every other mode routes on
	 * P_LEG2 with the outbound address, no-answer timer and gateway pool applied. Both paths set
	 * the state to ROUTE_CALL.
	 */
	private Action prepareActionForRoute(CallData callData,
			XmlRouteCallNode xmlRouteCallNode) {
		if (logger.isDebugEnabled()) {
			logger.debug("Going to prepare Action for Route");
		}
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		Action action = new Action(ACTION_CONNECT);
		// Both setters match the configured strings exactly and set nothing on an unknown value.
		// getConnectionMode is then read below through name().
		setConnectionMode(action, xmlRouteCallNode);
		setSendMode(action, xmlRouteCallNode);
		
		PhoneNumber destinationNumber = null;
		// For a REVERSE connection in a SIP flow, the existing P_LEG2 is re-labelled as P_LEG1, an
		// originating connection in SIP state INIT with its offer marked as received. Its
		// destination number is kept and P_LEG2 is emptied, so the branch below creates a new leg
		// 2.
		if (xmlRouteCallNode.getDirectionOfConnection() != null && xmlRouteCallNode.getDirectionOfConnection().equals("REVERSE") && serviceStateData.isSipFlow()) {
			LegData leg1Data = (LegData) callData.get(CallDataAttribute.P_LEG2);
			
			leg1Data.set(
					LegDataAttributes.P_CONNECTION_TYPE,
					ConnectionType.ORIG_CONNECTION);
			leg1Data.set(LegDataAttributes.P_LEG_SIP_STATE, State.INIT);
			leg1Data.set(LegDataAttributes.NP_IS_OFFER_RECEIVED, "TRUE");
			
			destinationNumber = (PhoneNumber)leg1Data.get(LegDataAttributes.P_DESTINATION_NUMBER);
			callData.set(CallDataAttribute.P_LEG1, leg1Data);
			callData.set(CallDataAttribute.P_LEG2, null);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Going to prepare Action for Route : action.getConnectionMode()"
					+ action.getConnectionMode());
		}
		// The non-proxy path covers every mode except PROXY_STATEFULL and PROXY_STATELESS, and
		// routes on the second leg.
		if (!(action.getConnectionMode().name()
				.equals(CONNECTIONMODE.PROXY_STATEFULL.name()) || action
				.getConnectionMode().name()
				.equals(CONNECTIONMODE.PROXY_STATELESS.name()))) {

			LegData leg2Data = (LegData) callData
					.get(CallDataAttribute.P_LEG2);

			if (leg2Data == null) {
				leg2Data = new LegData();
			}

			// The leg is stored back before the helpers run, because setOutBoundAddress and
			// setNoAnswerTimer look P_LEG2 up from callData rather than taking it as an argument.
			callData.set(CallDataAttribute.P_LEG2, leg2Data);
			setOutBoundAddress(callData);
			setNoAnswerTimer(callData);
			
			// destinationNumber is non-null only after the REVERSE swap above. It carries the old
			// leg 2's destination onto the new leg.
			if(serviceStateData.isSipFlow() && destinationNumber != null){
				leg2Data.set(LegDataAttributes.P_DESTINATION_NUMBER, destinationNumber);
			}

			action.setLeg(CallDataAttribute.P_LEG2.name());
			serviceStateData.setServiceState(ServiceState.ROUTE_CALL);
			// Dialout only sets the flag when true. A non-"true" value never clears an existing
			// P_DIALOUT.
			if ("true".equalsIgnoreCase(xmlRouteCallNode.getDialoutMode())) {
				callData.set(CallDataAttribute.P_DIALOUT, true);
			}

			// getting global config parameter from service state data
			String outboundGwGroupId = serviceStateData
					.getAppConfigData(CONF_OBGW_GROUP_ID);
			if (StringUtils.isNotBlank(outboundGwGroupId)) {
				leg2Data.set(LegDataAttributes.NP_GW_POOL_ID,
						outboundGwGroupId);
				if (logger.isDebugEnabled()) {
					logger.debug("Outbound Gw Group ID set in route Action:"
							+ outboundGwGroupId);
				}
			}

		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Going to prepare Action for Route : Connection Mode is Proxy ");
			}

			// Only one of the two proxy flags is raised, matching the mode found.
			if (action.getConnectionMode().name()
					.equals(CONNECTIONMODE.PROXY_STATELESS.name())) {
				serviceStateData.setProxyFlow(true);
			} else if (action.getConnectionMode().name()
					.equals(CONNECTIONMODE.PROXY_STATEFULL.name())) {
				serviceStateData.setProxyFlowStateFull(true);
			}
			
			LegData leg1Data = (LegData) callData
					.get(CallDataAttribute.P_LEG1);

			if (leg1Data == null) {
				leg1Data = new LegData();
			}

			// Stored before setOutBoundAddressForProxy for the same reason as leg 2: the helper
			// reads P_LEG1 back from callData.
			callData.set(CallDataAttribute.P_LEG1, leg1Data);
			setOutBoundAddressForProxy(callData);
			if(serviceStateData.isSipFlow() && destinationNumber != null){
				leg1Data.set(LegDataAttributes.P_DESTINATION_NUMBER, destinationNumber);
			}

			action.setLeg(CallDataAttribute.P_LEG1.name());
			serviceStateData.setServiceState(ServiceState.ROUTE_CALL);
			if ("true".equalsIgnoreCase(xmlRouteCallNode.getDialoutMode())) {
				callData.set(CallDataAttribute.P_DIALOUT, true);
			}
		}
		return action;
	}

	/**
	 * The mode string must be non-null, because equals is called on it, and must exactly match an
	 * enum name. Any other string leaves the action's connection mode unchanged.
	 */
	private static void setConnectionMode(Action action,
			XmlRouteCallNode xmlRouteCallNode) {
		String connectionMode = xmlRouteCallNode.getConnectionMode();
		if (connectionMode.equals(CONNECTIONMODE.B2BUA.name())) {
			action.setConnectionMode(CONNECTIONMODE.B2BUA);
		} else if (connectionMode.equals(CONNECTIONMODE.REROUTING.name())) {
			action.setConnectionMode(CONNECTIONMODE.REROUTING);
		} else if (connectionMode.equals(CONNECTIONMODE.REDIRECTION.name())) {
			action.setConnectionMode(CONNECTIONMODE.REDIRECTION);
		} else if (connectionMode.equals(CONNECTIONMODE.EQSROUTING.name())) {
			action.setConnectionMode(CONNECTIONMODE.EQSROUTING);
		} else if (connectionMode.equals(CONNECTIONMODE.CONTINUE.name())) {
			action.setConnectionMode(CONNECTIONMODE.CONTINUE);
		} else if (connectionMode.equals(CONNECTIONMODE.PROXY_STATEFULL.name())) {
			action.setConnectionMode(CONNECTIONMODE.PROXY_STATEFULL);
		}else if (connectionMode.equals(CONNECTIONMODE.PROXY_STATELESS.name())) {
			action.setConnectionMode(CONNECTIONMODE.PROXY_STATELESS);
		}

	}

	/**
	 * Same matching rule as setConnectionMode: a non-null, exact enum name, otherwise no send mode
	 * is set.
	 */
	private static void setSendMode(Action action,
			XmlRouteCallNode xmlRouteCallNode) {
		String sendMode = xmlRouteCallNode.getSendMode();
		if (sendMode.equals(SEND_MODE.CONTINUE.name())) {
			action.setSendMode(SEND_MODE.CONTINUE);
		} else if (sendMode.equals(SEND_MODE.END.name())) {
			action.setSendMode(SEND_MODE.END);
		} else if (sendMode.equals(SEND_MODE.NONE.name())) {
			action.setSendMode(SEND_MODE.NONE);
		}

	}

	/**
	 * Always ends the call on P_LEG1 with the drop mode taken from configuration.
	 */
	private static Action prepareActionForDrop(CallData callData,
			XmlRouteCallNode xmlRouteCallNode) {
		if (logger.isDebugEnabled()) {
			logger.debug("Going to prepare Action for Drop");
		}
		Action action = new Action(ACTION_END_CALL);
		action.setLeg(CallDataAttribute.P_LEG1.name());
		setDropCallMode(action, xmlRouteCallNode);
		return action;
	}

	/**
	 * A null mode defaults to RELEASE_CALL. A non-null but unrecognised string sets no drop mode
	 * at all.
	 */
	private static void setDropCallMode(
			Action action, XmlRouteCallNode xmlRouteCallNode) {
		String dropCallMode = xmlRouteCallNode.getDropCallMode();
		if (dropCallMode != null) {
			if (dropCallMode.equals(DROP_CALL_MODE.RELEASE_CALL.name())) {
				action.setDropCallMode(DROP_CALL_MODE.RELEASE_CALL);
			} else if (dropCallMode.equals(DROP_CALL_MODE.USER_ABORT.name())) {
				action.setDropCallMode(DROP_CALL_MODE.USER_ABORT);
			} else if (dropCallMode.equals(DROP_CALL_MODE.USER_REJECT.name())) {
				action.setDropCallMode(DROP_CALL_MODE.USER_REJECT);
			}
		} else {
			action.setDropCallMode(DROP_CALL_MODE.RELEASE_CALL);
		}
	}

	/**
	 * Returns a media-server disconnect action on P_LEG1 only when the IVR connection is
	 * established, and null otherwise.
	 */
	private static Action disconnectIvr(CallData callData) {
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);

		if (serviceStateData.isIvrConnectionEstablished()) {
			Action action = new Action(ACTION_DISCONNECT_MS);
			action.setLeg(CallDataAttribute.P_LEG1.name());

			return action;
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		String retValue = "RouteCallNode [" + "xmlRouteCallNode="
				+ this.xmlRouteCallNode + "]";

		return retValue;
	}

	private void setOutBoundAddress(CallData callData) {
		LegData leg2Data = (LegData) callData.get(CallDataAttribute.P_LEG2);

		if (StringUtils.isNotBlank(xmlRouteCallNode.getOutboundAddress())) {

			String outboundAdd = (String) JavaNodeUtils.getVariableValue(
					xmlRouteCallNode.getOutboundAddress(), callData, true);

			if (logger.isDebugEnabled()) {
				logger.debug("received outboundAddress : " + outboundAdd);
			}

			// check if received data (from api) is not null or empty and if
			// contains ":" (delimiter)
			if (StringUtils.isNotBlank(outboundAdd)
					&& StringUtils.contains(outboundAdd, ":")) {
				String[] addArray = Constants.PATTERN_COLON.split(outboundAdd);

				if (addArray.length > 1 && StringUtils.isNotBlank(addArray[0])
						&& StringUtils.isNumeric(addArray[1])) {
					leg2Data.set(LegDataAttributes.P_REMOTE_IP, addArray[0]);
					leg2Data.set(LegDataAttributes.P_REMOTE_PORT,
							Integer.parseInt(addArray[1]));
				}

			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Route call: outbound address not defined");
				}
			}

		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("RouteCall: Outbound address not defined");
			}
		}
	}

	/**
	 * Same parsing and rules as setOutBoundAddress, but it writes the remote IP and port onto
	 * P_LEG1 for proxy routes.
	 */
	private void setOutBoundAddressForProxy(CallData callData) {
		LegData leg1Data = (LegData) callData.get(CallDataAttribute.P_LEG1);

		if (StringUtils.isNotBlank(xmlRouteCallNode.getOutboundAddress())) {

			String outboundAdd = (String) JavaNodeUtils.getVariableValue(
					xmlRouteCallNode.getOutboundAddress(), callData, true);

			if (logger.isDebugEnabled()) {
				logger.debug("received outboundAddress : " + outboundAdd);
			}

			// check if received data (from api) is not null or empty and if
			// contains ":" (delimiter)
			if (StringUtils.isNotBlank(outboundAdd)
					&& StringUtils.contains(outboundAdd, ":")) {
				String[] addArray = Constants.PATTERN_COLON.split(outboundAdd);

				if (addArray.length > 1 && StringUtils.isNotBlank(addArray[0])
						&& StringUtils.isNumeric(addArray[1])) {
					leg1Data.set(LegDataAttributes.P_REMOTE_IP, addArray[0]);
					leg1Data.set(LegDataAttributes.P_REMOTE_PORT,
							Integer.parseInt(addArray[1]));
				}

			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Route call: outbound address not defined");
				}
			}

		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("RouteCall: Outbound address not defined");
			}
		}
	}

	/**
	 * Reads the no-answer value from the variable in noAnswerVariable and stores it multiplied by
	 * 1000 on P_LEG2. For example, "30" stores 30000. A non-integer string is logged and leaves
	 * the sentinel -1, so zero, negative and unparsable values all leave the leg unchanged.
	 */
	private void setNoAnswerTimer(CallData callData) {

		LegData leg2Data = (LegData) callData.get(CallDataAttribute.P_LEG2);
		int noAnswerTimerInteger = -1;
		String noAnswerTimer = (String) JavaNodeUtils.getVariableValue(noAnswerVariable, callData, true);
		if (logger.isDebugEnabled()) {
			logger.debug("No Answer Timer fetch in Route Node : "+noAnswerTimer);
		}
		if (StringUtils.isNotBlank(noAnswerTimer)) {
			try {
				noAnswerTimerInteger = Integer.parseInt(noAnswerTimer);
			} catch (Exception ex) {
				logger.error("Error in getting NoAnswerTimer value from : "
						+ noAnswerTimer);
			}

			if (noAnswerTimerInteger != -1 && noAnswerTimerInteger > 0) {
				leg2Data.set(LegDataAttributes.NP_NO_ANSWER_TIMER_DURATION,
						(noAnswerTimerInteger * 1000));
				if (logger.isDebugEnabled()) {
					logger.debug("Setting NoAnswerTimer in Route Node: "
							+ this.getId() + ": " + noAnswerTimerInteger);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Not setting NoAnswerTimer in Route Node: "
							+ this.getId());
				}
			}

		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Not setting NoAnswerTimer as it is not defined for Route Node: "
						+ this.getId());
			}
		}
	}
	
	/**
	 * Only the action type and leg are set. The redirect target is not read from xmlRouteCallNode
	 * here.
	 */
	private Action prepareActionForRedirectingCall(CallData callData,
			XmlRouteCallNode xmlRouteCallNode) {
		if(logger.isDebugEnabled()){
			logger.debug("going to prepare action for redirect");
		}
		Action action = new Action(ACTION_REDIRECT);
		action.setLeg(CallDataAttribute.P_LEG1.name());
		return action;
	}
}
