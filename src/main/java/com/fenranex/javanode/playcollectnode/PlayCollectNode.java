/*
 * Runs a play-and-collect step of a call flow: it connects a media server to the configured leg,
 * plays the configured announcements, collects digits and then routes to a Success, Failed or
 * Connection Failed result. validate parses the XML configuration once into a template AnnSpec,
 * retry limit, escape key, connection mode and result references, and must run before executeNode,
 * whose code reads all of them. executeNode is called with the call's current service state and
 * returns the actions and routing for that state only. Retry counts and a parked next node and
 * tree live in a per-node variable space inside ServiceStateData, keyed by the node id, and are
 * removed on terminal states. When dropOnIvrCompletion is set, a digit outcome first disconnects
 * the media server, and the stored route is applied only once MS_DISCONNECTED arrives.
 */
package com.fenranex.javanode.playcollectnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.Action.ActionType;
import com.fenranex.mphdata.common.Action.SEND_MODE;
import com.fenranex.mphdata.common.AnnSpec;
import com.fenranex.mphdata.common.AnnSpec.ANN_TYPE;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphutility.datatype.Announcement;
import com.fenranex.mphutility.datatype.JavaNodeStaticVariableSpace;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.CommonUtils;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlAssignSetValue;
import com.fenranex.xmlnode.XmlMediaSpecList;
import com.fenranex.xmlnode.XmlPlayCollectNode;
import com.fenranex.xmlnode.XmlPlayItem;
import com.fenranex.xmlnode.XmlResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * The Class PlayCollectNode.
 */
public class PlayCollectNode extends BaseNode {

	/** The logger. */
	private static final Logger logger = Logger
			.getLogger(PlayCollectNode.class);

	private static final String EMPTY_DIGITS = "E";
	/**
	 * Result values that validate matches against the configured results, ignoring case; all three
	 * must be present or validation fails.
	 */
	private static final String RESULT_SUCCESS = "Success";
	private static final String RESULT_FAILED = "Failed";
	private static final String RESULT_CONN_FAILED = "Connection Failed";
	/**
	 * Variable name passed to JavaNodeUtils.removeVariableFromMap after the Success result's
	 * assignments have run.
	 */
	private static final String GBL_COLLECTED_DIGITS = "GBL_COLLECTED_DIGITS";
	/**
	 * Application-config key whose value, when present, becomes the call's correlation id in
	 * connectIvr for ASSIST and B2BUA connections outside a SIP flow.
	 */
	private static final String CONF_GROUP_TOKEN_ID = "GROUP_TOKEN_ID";

	/**
	 * Static-announcement type that switches the announcement id from the "name;0" form to the
	 * "dummy.wav;name" form in getAnnPath; compared ignoring case.
	 */
	private static final String ANN_TYPE_SS7 = "SS7";
	/**
	 * Configured language names, compared ignoring case, that fillVariableData maps to the AnnSpec
	 * language constants; any other name leaves the announcement language unset.
	 */
	private static final String LANG_ENGLISH = "English";
	private static final String LANG_JAPANESE = "Japanese";
	private static final String LANG_JAPANESE_VAR1 = "Japanese_Var1";
	private static final String LANG_JAPANESE_VAR2 = "Japanese_Var2";

	/** The xml play collect node. */
	private XmlPlayCollectNode xmlPlayCollectNode;

	/** The xml success result. */
	private XmlResult xmlSuccess = null;

	/** The xml failure result. */
	private XmlResult xmlFailure = null;

	/** The xml connection failure result. */
	private XmlResult xmlConnectionFailure = null;

	// Constants used to access the values Map
	private static String ANN_SPEC = "ANN_SPEC";
	/**
	 * Keys into this node's variable space: NUM_RETRIES counts the retry prompts left, and
	 * NEXT_NODE_ID and NEXT_TREE_ID hold the route chosen before the media server is dropped, read
	 * back at MS_DISCONNECTED.
	 */
	private static String NUM_RETRIES = "NUM_RETRIES";
	private static String NEXT_NODE_ID = "NEXT_NODE_ID";
	private static String NEXT_TREE_ID = "NEXT_TREE_ID";

	/** IVR Connection Mode. */
	private Action.CONNECTIONMODE connectionMode = null;

	/**
	 * Retry prompts allowed after an empty or escaped collection; executeNode copies it into
	 * NUM_RETRIES whenever a first prompt is sent. With 1, one retry prompt plays and the next
	 * empty result takes the Failed route.
	 */
	private int maxRetries = 1;

	/**
	 * Escape key from the media spec; when the collected digits contain it anywhere, the
	 * collection is handled like an empty one and goes down the retry path.
	 */
	private String escapeKey = null;

	/**
	 * Template spec built by populateAnnSpec; createPlayCollectAnnSpec clones it for each prompt
	 * and getAnnPath adds messages to the clone rather than to the template.
	 */
	private AnnSpec annSpec = null;

	/**
	 * True by default; only the value "false", in any case, clears it. When true, digit and
	 * failure outcomes disconnect the media server first and defer routing until MS_DISCONNECTED.
	 */
	private boolean dropOnIvrCompletion = true;

	/**
	 * Instantiates a new play collect node.
	 * 
	 * @param id
	 *            the id
	 * @param name
	 *            the name
	 */
	public PlayCollectNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		// The debugging tag joins id and name with a comma, so id "12" and name "Menu" give
		// "12,Menu".
		setDebugging(id + "," + name);
	}

	/**
	 * Gets the xml play collect node.
	 * 
	 * @return the xml play collect node
	 */
	public XmlPlayCollectNode getXmlPlayCollectNode() {
		return xmlPlayCollectNode;
	}

	/**
	 * Sets the xml play collect node.
	 * 
	 * @param xmlPlayCollectNode
	 *            the new xml play collect node
	 */
	public void setXmlPlayCollectNode(XmlPlayCollectNode xmlPlayCollectNode) {
		this.xmlPlayCollectNode = xmlPlayCollectNode;
	}

	/* (non-Javadoc)
	 * @see com.fenranex.javanode.BaseNode#validate()
	 */
	@Override
	public boolean validate() {

		// Besides checking the configuration, validate fills the fields executeNode reads, so it
		// must run first; a failing check returns false, possibly after some fields were already
		// set.
		boolean retVal = true;
		// any property should not come as null

		if (xmlPlayCollectNode == null) {
			logger.error("XmlPlayCollectNode is set as null");
			return false;
		}

		// The negated isNotBlank means a null, empty or whitespace-only id fails validation.
		if (!StringUtils.isNotBlank(xmlPlayCollectNode.getId())) {
			logger.error("PlayCollect Node MUST have ID");
			return false;
		}

		if (xmlPlayCollectNode.getMediaSpecList() == null) {
			logger.error("[media-specification-list] node missing in PlayCollectNode for NodeId:"
					+ getId());
			return false;
		}

		if (StringUtils.isNotBlank(xmlPlayCollectNode.getDropIvrOnCompletion())
				&& xmlPlayCollectNode.getDropIvrOnCompletion().equalsIgnoreCase(
						"false")) {
			dropOnIvrCompletion = false;
			if (logger.isDebugEnabled()) {
				logger.debug("[dropIvrOnCompletion] is false");
			}
		}

		if (StringUtils.isNotBlank(xmlPlayCollectNode.getMaxRetries())) {
			// Integer.valueOf throws NumberFormatException on non-numeric text, which leaves
			// validate as an exception rather than a false result.
			maxRetries = Integer.valueOf(xmlPlayCollectNode.getMaxRetries());
		}

		if (xmlPlayCollectNode.getMediaSpecList().getPlayItem() == null) {
			logger.error("[play-item] with in [media-specification-lit] need"
					+ "to be defined in PlayCollectNode for NodeId:" + getId());
			return false;
		}

		// populateAnnSpec returns true whenever it completes, so retVal only matters if every
		// later check also passes.
		retVal = populateAnnSpec();

		// With no connection-mode configured, connectionMode stays null and connectIvr puts a null
		// mode on its action, matching neither branch of its mode check.
		if (xmlPlayCollectNode.getConnectionMode() != null) {
			setConnectionMode(xmlPlayCollectNode.getConnectionMode());
		}

		List<XmlPlayItem> playItems = xmlPlayCollectNode.getMediaSpecList()
				.getPlayItem();

		// A play item without an sms-value is only logged here; it does not make validation fail.
		for (XmlPlayItem value : playItems) {
			if (value.getSmsValue() == null) {
				logger.error("[sms-value] with in [media-specification-list] need"
						+ " to be defined in PlayCollectNode for NodeId:"
						+ getId());
			}
		}

		if (xmlPlayCollectNode.getXmlResult() == null) {
			logger.error("[results] not defined in PlayCollectNode for NodeId:"
					+ getId());
			return false;
		}

		List<XmlResult> xmlRes = xmlPlayCollectNode.getXmlResult();

		// Each result is matched by value ignoring case; a later result with the same value
		// replaces an earlier one, unmatched values are ignored, and a blank value fails
		// validation at once.
		for (XmlResult it : xmlRes) {
			if (StringUtils.isNotBlank(it.getValue())) {
				if (it.getValue().equalsIgnoreCase(RESULT_SUCCESS)) {
					xmlSuccess = it;
				} else if (it.getValue().equalsIgnoreCase(RESULT_FAILED)) {
					xmlFailure = it;
				} else if (it.getValue().equalsIgnoreCase(RESULT_CONN_FAILED)) {
					xmlConnectionFailure = it;
				}
			} else {
				logger.error("Value in results can't be null for nodeId:"
						+ getId());
				return false;
			}
		}
		// check if any of the success, failure or connection failure results is null
		if (xmlSuccess == null || xmlFailure == null
				|| xmlConnectionFailure == null) {
			logger.error("Either Result node with Success or ConnectionFailure ");
			return false;
		}

		return retVal;
	}

	/**
	 * Populates the announcement spec from the media specification list.
	 * 
	 * @return true, if successful
	 */
	private boolean populateAnnSpec() {
		// A new spec is built on each call, so nothing from an earlier validation carries over.
		annSpec = new AnnSpec();

		XmlMediaSpecList mediaSpecList = xmlPlayCollectNode.getMediaSpecList();

		// Numeric attributes are parsed with Integer.valueOf: a blank attribute keeps the AnnSpec
		// default and non-numeric text throws out of validate.
		if (StringUtils.isNotBlank(mediaSpecList.getRepeat())) {
			annSpec.setAnnIteration(Integer.valueOf(mediaSpecList.getRepeat()));
		}

		// Barge and flex default to true; only the literal "false", in any case, turns them off,
		// so a value such as "no" still leaves them on.
		if (StringUtils.isNotBlank(mediaSpecList.getBarge())
				&& mediaSpecList.getBarge().equalsIgnoreCase("false")) {
			annSpec.setBarge(false);
		} else {
			annSpec.setBarge(true);
		}

		if (StringUtils.isNotBlank(mediaSpecList.getFlex())
				&& mediaSpecList.getFlex().equalsIgnoreCase("false")) {
			annSpec.setFlex(false);
		} else {
			annSpec.setFlex(true);
		}

		// The escape key goes both into the spec and into the escapeKey field, which
		// processCollectedDigits checks the digits against.
		if (StringUtils.isNotBlank(mediaSpecList.getEscapeKey())) {
			annSpec.setEsacpeKey(mediaSpecList.getEscapeKey());
			this.escapeKey = mediaSpecList.getEscapeKey();
		}

		// The configured return key becomes the spec's termination key.
		if (StringUtils.isNotBlank(mediaSpecList.getReturnKey())) {
			annSpec.setTerminationKey(mediaSpecList.getReturnKey());
		}

		if (StringUtils.isNotBlank(mediaSpecList.getIgnoreDigit())) {
			annSpec.setIgnoreDigits(mediaSpecList.getIgnoreDigit());
		}

		if (StringUtils.isNotBlank(mediaSpecList.getBackspaceDigits())) {
			annSpec.setBackspaceDigits(mediaSpecList.getBackspaceDigits());
		}
		// long digit timer is not applied to the ann spec
		if (StringUtils.isNotBlank(mediaSpecList.getLongDigitTimer())) {
		}

		if (StringUtils.isNotBlank(mediaSpecList.getMaxDigit())) {
			annSpec.setMaxDigits(Integer.valueOf(mediaSpecList.getMaxDigit()));
		}

		if (StringUtils.isNotBlank(mediaSpecList.getMinDigit())) {
			annSpec.setMinDigits(Integer.valueOf(mediaSpecList.getMinDigit()));
		}

		if (StringUtils.isNotBlank(mediaSpecList.getExtraDigitTimer())) {
			annSpec.setExtraDigitTimer(Integer.valueOf(mediaSpecList
					.getExtraDigitTimer()));
		}

		if (StringUtils.isNotBlank(mediaSpecList.getInterDigitTimer())) {
			annSpec.setInterDigitTimer(Integer.valueOf(mediaSpecList
					.getInterDigitTimer()));
		}

		if (StringUtils.isNotBlank(mediaSpecList.getFirstDigitTimer())) {
			annSpec.setFirstDigitTimer(Integer.valueOf(mediaSpecList
					.getFirstDigitTimer()));
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see com.fenranex.javanode.BaseNode#executeNode(com.fenranex.mphdata.common.CallData)
	 */
	@Override
	public ResultNode executeNode(CallData callData) {

		// The per-call service state selects which step this call handles; each branch produces
		// the actions or routing for one state.
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);

		if (logger.isDebugEnabled()) {
			logger.debug("PlayAndCollect: called in current state:"
					+ serviceStateData.getServiceState().name());
		}
		ResultNode resultNode = new ResultNode();

		// "s" marks a normal pass; only the PLAY_COLLECT_FAILURE branch replaces it with "f".
		resultNode.setDebugMsg("s");

		Action action = null;
		switch (serviceStateData.getServiceState()) {
		case INIT:
		case CONNECTED:
		case MS_PNR_SUCCESS:
		case MS_PNR_FAILURE:
		// Entry states: if the configured leg has no media server yet, a connect action is
		// returned and the prompt waits for MS_CONNECTED; otherwise the first, non-retry prompt is
		// sent and the retry budget is reset to maxRetries.
		case TIMER_INIT:
			// Creating playCollectAnnSpec
			if (!isIvrConnected(callData)) {
				action = connectIvr(callData);
			} else {
				// set is retry as false
				action = createPlayCollectAnnSpec(callData, false);
				// store retries in map
				storeValueInMap(callData, NUM_RETRIES, maxRetries);
			}

			resultNode.setNodeActions(new Action[] { action });
			break;
		// Connecting the media server failed: route to the Connection Failed target and drop this
		// node's stored variables.
		case MS_FAILED:
			executeResultNodeForConnectionFailure(callData, resultNode);

			clearLocalData(callData);
			serviceStateData.appendToDebugString(",->MS_FAILED");
			break;
		// Runs the same connected check as the entry states, so a connect action is sent again if
		// the configured leg's connection flag is still unset.
		case MS_CONNECTED:
			// send request for playing annoncement.
			serviceStateData.appendToDebugString(",->MS_CONNECTED");

			if (!isIvrConnected(callData)) {
				action = connectIvr(callData);
			} else {
				// set is retry as false
				action = createPlayCollectAnnSpec(callData, false);
				// store retries in map
				storeValueInMap(callData, NUM_RETRIES, maxRetries);
			}

			resultNode.setNodeActions(new Action[] { action });
			break;
		// Digits, possibly empty, have arrived; processCollectedDigits chooses between success
		// routing, a retry prompt and the Failed result.
		case PLAY_COLLECT_SUCCESS:
			serviceStateData.appendToDebugString(",->PLAY_COLLECT_SUCCESS");
			processCollectedDigits(callData, resultNode);
			break;
		// A failed play-collect takes the Failed result directly, without spending retries.
		case PLAY_COLLECT_FAILURE:
			serviceStateData.appendToDebugString(",->PLAY_COLLECT_FAILURE");
			
			executeResultNodeForFailure(callData, resultNode);
			resultNode.setDebugMsg("f");
			break;
		// Reached after this node asked to drop the media server: the route parked before the
		// disconnect is read back and the flow continues there. The values must be read before
		// clearLocalData removes them.
		case MS_DISCONNECTED:
			serviceStateData.appendToDebugString(",->MS_DISCONNECTED");

			resultNode.setNextNodeId((String) getValueFromMap(callData,
					NEXT_NODE_ID));
			resultNode.setNextTreeId((String) getValueFromMap(callData,
					NEXT_TREE_ID));
			resultNode.setContinueFlow(true);

			clearLocalData(callData);
			// reset state so that the node can be executed again
			serviceStateData.setServiceState(ServiceState.INIT);
			break;
		// The call is ending: each leg with a media server connection gets a disconnect, then the
		// call is ended on leg 1, all in one action array.
		case DISCONNECTED:
		case TERM_DISCONNECTED:
			serviceStateData.appendToDebugString(",->DISCONNECTED");
			List<Action> actions = new ArrayList<Action>();

			if (serviceStateData.isIvrConnectionEstablished()) {

				action = new Action(ActionType.ACTION_DISCONNECT_MS);
				action.setLeg(CallDataAttribute.P_LEG1.name());
				actions.add(action);

				if (logger.isDebugEnabled()) {
					logger.debug("IVR connection to be dropped for Leg1");
				}
			}

			if (serviceStateData.isTermIvrConnected()) {

				action = new Action(ActionType.ACTION_DISCONNECT_MS);
				action.setLeg(CallDataAttribute.P_LEG2.name());
				actions.add(action);

				if (logger.isDebugEnabled()) {
					logger.debug("IVR connection to be dropped for Leg2");
				}
			}

			action = new Action(ActionType.ACTION_END_CALL);
			action.setLeg(CallDataAttribute.P_LEG1.name());
			actions.add(action);

			if (logger.isDebugEnabled()) {
				logger.debug("Action to drop call");
			}

			// Copies the list into an array in the same order, so the disconnects stay ahead of
			// the end-call action.
			Action[] actionArray = new Action[actions.size()];
			for (int i = 0; i < actions.size(); i++) {
				actionArray[i] = actions.get(i);
			}

			// setting actions in resultNode
			resultNode.setNodeActions(actionArray);

			// clear local data
			clearLocalData(callData);
			break;

		// Any other state only drops this node's stored variables and returns an empty result.
		default:
			clearLocalData(callData);
		}

		return resultNode;
	}

	/**
	 * Process collected digits.
	 * 
	 * @param callData
	 *            the call data
	 * @param resultNode
	 *            the result node
	 * @return true, if successful
	 */
	public boolean processCollectedDigits(CallData callData,
			ResultNode resultNode) {

		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);

		LegData legData = null;

		// Digits are read from leg 2 when the party is "TERM" (any case), the leg the prompt was
		// played on; every other party reads leg 1.
		if ("TERM".equalsIgnoreCase(xmlPlayCollectNode.getConnectParty())) {
			if (logger.isDebugEnabled()) {
				logger.debug("PlayAndCollect:  Collected digits leg2Data: ["
						+ legData + "]");
			}
			legData = (LegData) callData.get(CallDataAttribute.P_LEG2);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("PlayAndCollect:  Collected digits leg1Data: ["
						+ legData + "]");
			}
			legData = (LegData) callData.get(CallDataAttribute.P_LEG1);
		}
		// Null, empty and whitespace-only digits all count as nothing collected below.
		String digits = (String) legData
				.get(LegDataAttributes.P_COLLECTED_DIGITS);
		boolean isDigitCollected = false;

		if (logger.isDebugEnabled()) {
			logger.debug("PlayAndCollect:  Collected digits: [" + digits + "]");
		}

		// 1 means usable digits, 0 means none, and -1 means the escape key appears anywhere; with
		// escape key "*", the input "12*" gives -1. Both 0 and -1 take the retry path.
		int processDigits = 1;
		if (StringUtils.isNotBlank(digits)) {

			// if escape digit then
			if (escapeKey != null && StringUtils.contains(digits, escapeKey)) {
				processDigits = -1;
			}

		} else {
			processDigits = 0;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("PlayAndCollect: NodeId:" + getId()
					+ ", Process Digit Flag:" + processDigits
					+ ", for rxed digits:" + digits + " escapeKey:" + escapeKey);
		}

		if (processDigits == 1) {
			// Successful digits are appended to the call's running record before routing.
			appendCollectedDigits(callData, digits);

			// chek the Result
			executeResultNodeForSuccess(callData, resultNode, digits);

			// The chosen route is parked in the node's variable space and cleared from the result
			// so the flow pauses; the disconnect targets the same leg the prompt used, and
			// MS_DISCONNECTED resumes the flow.
			if (dropOnIvrCompletion) {
				storeValueInMap(callData, NEXT_NODE_ID,
						resultNode.getNextNodeId());

				if (resultNode.getNextTreeId() != null) {
					storeValueInMap(callData, NEXT_TREE_ID,
							resultNode.getNextTreeId());
				}

				// make result node as null it will be exetuted later.
				resultNode.setNextNodeId(null);
				resultNode.setNextTreeId(null);
				resultNode.setContinueFlow(false);

				Action action = new Action(ActionType.ACTION_DISCONNECT_MS);
				setLegInAction(action, xmlPlayCollectNode.getConnectParty());
				resultNode.setNodeActions(new Action[] { action });
			} else {

				// reset the state machine after getting digits.
				serviceStateData.setServiceState(ServiceState.MS_CONNECTED);
			}

		} else {

			// NUM_RETRIES is stored by executeNode when the first prompt is sent, and it must be
			// present here because the cast unboxes it.
			int numOfRetries = (int) getValueFromMap(callData, NUM_RETRIES);

			if (logger.isDebugEnabled()) {
				logger.debug("Empty digits colelcted, number of retires left:"
						+ numOfRetries);
			}
			// With maxRetries 2: the first empty result plays a retry prompt and leaves 1, the
			// second leaves 0, and the third takes the Failed result.
			if (numOfRetries != 0) {
				// create action with retry ann.

				Action action = createPlayCollectAnnSpec(callData, true);
				numOfRetries--;

				// setting retries
				storeValueInMap(callData, NUM_RETRIES, numOfRetries);
				resultNode.setNodeActions(new Action[] { action });

				if (logger.isDebugEnabled()) {
					logger.debug("Retrying for digits collection, Action ["
							+ action + "]");
				}
			} else {
				executeResultNodeForFailure(callData, resultNode);
				// After the Failed result the state is set to MS_CONNECTED, as on the success path
				// without drop-on-completion.
				serviceStateData.setServiceState(ServiceState.MS_CONNECTED);
				if (logger.isDebugEnabled()) {
					logger.debug("Max retries exhausted, executing failure result");
				}
			}
		}

		return isDigitCollected;
	}

	/**
	 * Keeps every successful collection in the global map under GBL_APPEND_DIGITS, separated by
	 * "|": with "12" stored and new digits "34" the value becomes "12|34", and the first
	 * collection is stored without a separator.
	 */
	private void appendCollectedDigits(CallData callData, String digits) {

		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		String fetchedDigits = "";
		if (logger.isDebugEnabled()) {
			logger.debug("Inside appendCollectedDigits with digits : " + digits);
		}

		// Any exception while reading or writing the global map is logged and swallowed, so
		// routing continues with the digits unrecorded.
		try {

			fetchedDigits = (String) serviceStateData
					.getAttributeFromGlobalDataMap(MphUtilityDataAttribute.GBL_APPEND_DIGITS);

			if (fetchedDigits == null) {
				fetchedDigits = "";
			} else {
				fetchedDigits = fetchedDigits.concat("|");
			}

			fetchedDigits = fetchedDigits.concat(digits);
			serviceStateData.setAttributeToGlobalDataMap(
					MphUtilityDataAttribute.GBL_APPEND_DIGITS, fetchedDigits);

		} catch (Exception e) {
			logger.error("Error while Appending digits");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Inside appendCollectedDigits with fetchedDigits : "
					+ fetchedDigits);
		}
	}

	/**
	 * Adds the ann to spec.
	 * 
	 * @param callData
	 *            the call data
	 * @param localAnnSpec
	 *            the local ann spec
	 */
	private void getAnnPath(CallData callData, AnnSpec localAnnSpec,
			boolean isRetry) {

		// Walks the play items in order and adds at most one message per item to localAnnSpec,
		// keeping only the items that match the normal or retry prompt.
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);

		String messageId = null;

		if (logger.isDebugEnabled()) {
			logger.debug("Inside getAnnPath");
		}

		List<XmlPlayItem> playItemList = xmlPlayCollectNode
				.getMediaSpecList().getPlayItem();

		if (logger.isDebugEnabled()) {
			logger.debug("playItemList: " + playItemList
					+ ", xmlPlayCollectNode:" + xmlPlayCollectNode);
		}

		for (XmlPlayItem item : playItemList) {

			// Use only the entries which are related to the retryORnormal
			// (based on isRetryTrue).
			messageId = null;
			Announcement ann = null;
			boolean isStaticAnn = false;
			// On a normal prompt, items whose retry-ann is "true" are skipped and any other value
			// is kept; on a retry, only items with a non-blank retry-ann are kept, whatever its
			// value.
			if (StringUtils.isNotBlank(item.getRetryAnn())) {
				if (!isRetry
						&& StringUtils.equalsIgnoreCase(item.getRetryAnn(),
								"true")) {
					if (logger.isDebugEnabled()) {
						logger.debug("item: " + item + ". isretry:" + isRetry);
					}
					continue;
				}
			} else {
				if (isRetry) {
					if (logger.isDebugEnabled()) {
						logger.debug("item: " + item + ". isretry:" + isRetry
								+ ", not handling normal announcement");
					}
					continue;
				}
			}

			// Sources are tried in order: a variable announcement (its value resolved as a string,
			// else its sms-value variable), then an sms-value variable, then a static
			// announcement.
			if (StringUtils.equalsIgnoreCase(item.getIsVariableAnnouncement(),
					"true")) {

				if (logger.isDebugEnabled()) {
					logger.debug("Variable Announcement is not blank");
				}

				if (StringUtils.isNotBlank(item.getValue())) {
					String value = (String) JavaNodeUtils
							.getVariableValueInString(item.getValue(),
									callData, false);
					ann = new Announcement(value);
				} else if (item.getSmsValue() != null) {
					if (logger.isDebugEnabled()) {
						logger.debug("Variable Announcement, sms-value not null");
					}
					String smsValue = (String) JavaNodeUtils
							.getVariableValue(item.getSmsValue().getVariable(),
									callData, true);
					if (logger.isDebugEnabled()) {
						logger.debug("PlayNode: smsVariable:"
								+ item.getSmsValue().getVariable() + ", value:"
								+ smsValue);
					}

					ann = new Announcement(smsValue);
				} else {
					logger.error("Play-Item in PlayCollect with Id:"
							+ getId()
							+ " doesn't have valid value or sms-value");
					continue;
				}
				// fillVariableData sets the variable type, sub-type and language from the item's
				// type, subtype and language attributes.
				fillVariableData(ann, item);
			} else if (item.getSmsValue() != null) {

				logger.debug("sms Value:" + item.getSmsValue()
						+ ", variable name:"
						+ item.getSmsValue().getVariable());

				String smsValue = (String) JavaNodeUtils
						.getVariableValue(item.getSmsValue().getVariable(),
								callData, true);
				if (logger.isDebugEnabled()) {
					logger.debug("PlayCollectNode: smsVariable:"
							+ item.getSmsValue().getVariable() + ", value:"
							+ smsValue + ", idRetry:" + isRetry);
				}
				ann = new Announcement(smsValue);
			} else if (item.getStaticAnn() != null) {
				isStaticAnn = true;
				// The static name is first resolved as a variable; if that yields a blank string,
				// the configured text itself is used as the name.
				String annName = (String) JavaNodeUtils
						.getVariableValueInString(item.getStaticAnn()
								.getValue(), callData, false);
				if (!StringUtils.isNotBlank(annName)) {
					annName = item.getStaticAnn().getValue();
				}
				// For name "welcome", the default type gives "welcome;0" and the SS7 type gives
				// "dummy.wav;welcome".
				int annType = 1; // Default value
				if (StringUtils.isNotBlank(item.getStaticAnn().getAnnType())
						&& StringUtils.equalsIgnoreCase(item.getStaticAnn()
								.getAnnType(), ANN_TYPE_SS7)) {
					annType = 2;
				}

				if (annType == 1) {
					ann = new Announcement(annName + ";0");
				} else {
					ann = new Announcement("dummy.wav;" + annName);
				}

			}

			// An item none of the branches above made an announcement of is skipped.
			if (ann == null) {
				continue;
			}

			// Setting the ann file name
			if (serviceStateData.isUseSipIvr() && !ann.isVariableAnn()) {

				String sipAnnPath = ann.getSipAnnouncementId();
				if (StringUtils.isNotEmpty(sipAnnPath) && !isStaticAnn) {

					String annFolderName = Long.toHexString(
							CommonUtils.getHashCode(sipAnnPath)).toUpperCase();
					messageId = annFolderName + "/" + sipAnnPath + ".wav";

				} else {
					messageId = ann.getSipAnnouncementId();
				}
			} else if (serviceStateData.isUseSipIvr() && ann.isVariableAnn()) {
				messageId = ann.getSipAnnouncementId();
			} else {
				messageId = ann.getSs7AnnouncementId();
			}
			
			// A null message id adds nothing. Plain announcements are added as ANN messages;
			// variable ones carry their type, their sub-type or an empty string, and the language
			// when sub-type and language are both set.
			if (messageId != null) {
				if (!ann.isVariableAnn()) {
					localAnnSpec.addMessage(messageId, ANN_TYPE.ANN);
				} else {
					if (StringUtils.isNotBlank(ann.getVariableSubType())) {

						if (StringUtils.isNotBlank(ann.getLanguage())) {
							localAnnSpec.addVariableMessage(messageId, ann
									.getVariableType(), ann.getVariableSubType(), ann.getLanguage());

						} else {
							localAnnSpec.addVariableMessage(messageId, ann
									.getVariableType(), ann.getVariableSubType());
						}
					} else {
						localAnnSpec.addVariableMessage(messageId, ann
								.getVariableType(), "");
					}
					// A non-blank language is also applied to the whole spec for each variable
					// item that has one.
					if (StringUtils.isNotBlank(ann.getLanguage())) {
						localAnnSpec.setAnnLanguage(ann.getLanguage());
						if (logger.isDebugEnabled()) {
							logger.debug("Setting Language in AnnSpec:"
									+ ann.getLanguage());
						}
					}

				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Message Id stored in AnnSpec:" + messageId);
			}
		}
	}

	/**
	 * Execute result node for success.
	 * 
	 * @param callData
	 *            the call data
	 * @param resultNode
	 *            the result node
	 * @param digits
	 *            the digits
	 */
	private void executeResultNodeForSuccess(CallData callData,
			ResultNode resultNode, String digits) {

		if (logger.isDebugEnabled()) {
			logger.debug("executeResultNodeForSuccess : " + resultNode + " "
					+ digits);
		}

		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);

		List<XmlAssignSetValue> setValList = xmlSuccess.getAssignSetValuesList();

		if (logger.isDebugEnabled()) {
			logger.debug("Executing Play-Collect Success Result, collected digits:"
					+ digits);
			logger.debug("SetValList" + setValList);

		}
		// Setting collected digits in Global Map
		JavaNodeUtils.setValueInGlobalMap(
				MphUtilityDataAttribute.GBL_COLLECTED_DIGITS, digits,
				serviceStateData);

		// Each assignment resolves its from-expression against the call data and writes the string
		// result to its to-variable, in list order.
		for (XmlAssignSetValue it : setValList) {

			if (logger.isDebugEnabled()) {
				logger.debug("fromValue:" + it.getFrom() + " , To:"
						+ it.getTo());
			}

			String fromValue = (String) JavaNodeUtils.getVariableValue(
					it.getFrom(), callData, false);

			JavaNodeUtils.setVariableValueInMap(it.getTo(), fromValue, callData);
		}

		// GBL_COLLECTED_DIGITS is removed once every assignment has read it; without
		// assignments it stays set.
		if (!setValList.isEmpty()) {
			JavaNodeUtils.removeVariableFromMap(GBL_COLLECTED_DIGITS,
					serviceStateData, callData);
		}

		// Routing is set only when the Success result names a next node id; otherwise the next
		// node and continue flag are left as they were.
		if (xmlSuccess.getNextNode().getId() != null) {
			resultNode.setNextNodeId(xmlSuccess.getNextNode().getId());
			resultNode.setNextTreeId(xmlSuccess.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
			if (logger.isDebugEnabled()) {
				logger.debug("Setting next node Id:"
						+ resultNode.getNextNodeId());
			}
		}

	}

	/**
	 * Execute result node for connection failure.
	 * 
	 * @param callData
	 *            the call data
	 * @param resultNode
	 *            the result node
	 */
	private void executeResultNodeForConnectionFailure(CallData callData,
			ResultNode resultNode) {

		if (logger.isDebugEnabled()) {
			logger.debug("Inside executeResultNodeForConnectionFailure: "
					+ xmlConnectionFailure);
		}

		// Unlike the Failed result, this never parks the route or adds a disconnect action,
		// whatever dropOnIvrCompletion is.
		resultNode.setNextNodeId(xmlConnectionFailure.getNextNode().getId());
		resultNode.setNextTreeId(xmlConnectionFailure.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);

		if (logger.isDebugEnabled()) {
			logger.debug("Executing result for failure: Setting next node Id:"
					+ resultNode.getNextNodeId());
		}
	}

	/**
	 * Routes to the Failed target; with dropOnIvrCompletion it parks the route and disconnects the
	 * media server on the prompt leg just as the success path does, so the move happens at
	 * MS_DISCONNECTED.
	 */
	private void executeResultNodeForFailure(CallData callData,
			ResultNode resultNode) {
		resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
		resultNode.setNextTreeId(xmlFailure.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);

		if (logger.isDebugEnabled()) {
			logger.debug("Executing result for Connection Failed: Setting next node Id:"
					+ resultNode.getNextNodeId());
		}
		
		if (dropOnIvrCompletion) {
			storeValueInMap(callData, NEXT_NODE_ID,
					resultNode.getNextNodeId());

			if (resultNode.getNextTreeId() != null) {
				storeValueInMap(callData, NEXT_TREE_ID,
						resultNode.getNextTreeId());
			}

			// make result node as null it will be exetuted later.
			resultNode.setNextNodeId(null);
			resultNode.setNextTreeId(null);
			resultNode.setContinueFlow(false);

			Action action = new Action(ActionType.ACTION_DISCONNECT_MS);
			setLegInAction(action, xmlPlayCollectNode.getConnectParty());
			resultNode.setNodeActions(new Action[] { action });

			if (logger.isDebugEnabled()) {
				logger.debug("PlayCollect Node: dropping ms conenction: "
						+ dropOnIvrCompletion);
			}
		}
	}

	/**
	 * Creates the play collect ann spec.
	 * 
	 * @param callData
	 *            the call data
	 * @param isRetryTrue
	 *            the is retry true
	 * @return the action
	 */
	private Action createPlayCollectAnnSpec(CallData callData,
			boolean isRetryTrue) {
		Action action = null;
		// Each prompt starts from a fresh clone of the template, so normal and retry prompts share
		// the configured timers and keys but get their own messages.
		AnnSpec localAnnSpec = annSpec.clone();
		// Populate playData from annspec from xml.
		getAnnPath(callData, localAnnSpec, isRetryTrue);

		action = new Action(ActionType.ACTION_PLAY_COLLECT);
		// The returned leg id also decides where the spec is stored: leg 1 for P_LEG1 and leg 2
		// for anything else, including null from an unrecognised party.
		String legId = setLegInAction(action, xmlPlayCollectNode.getConnectParty());
		
		setSendMode(action, xmlPlayCollectNode);
		if (logger.isDebugEnabled()) {
			logger.debug("received legId : " + legId);
		}

		if (CallDataAttribute.P_LEG1.name().equals(legId)) {
			if (logger.isDebugEnabled()) {
				logger.debug("setting in leg1 : " + legId);
			}
			LegData leg1Data = (LegData) callData
					.get(CallDataAttribute.P_LEG1);
			leg1Data.set(LegDataAttributes.NP_ANN_SPEC, localAnnSpec);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("setting in leg1 : " + legId);
			}
			LegData leg2Data = (LegData) callData
					.get(CallDataAttribute.P_LEG2);
			leg2Data.set(LegDataAttributes.NP_ANN_SPEC, localAnnSpec);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("createPlayCollectAnnSpec: Action returned:" + action
					+ ", isRetryAnn:" + isRetryTrue);
		}

		return action;
	}

	/**
	 * Store value in map.
	 * 
	 * @param callData
	 *            the call data
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	private void storeValueInMap(CallData callData, String key, Object value) {
		// Read-modify-write of this node's variable space: a missing space is created, and the
		// whole space is stored back under the node id so the new key joins any existing ones.
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);

		JavaNodeStaticVariableSpace javaNodeStaticVar = (JavaNodeStaticVariableSpace) JavaNodeUtils
				.fetchJavaNodeData(serviceStateData, this.getId());

		if (javaNodeStaticVar == null) {
			javaNodeStaticVar = new JavaNodeStaticVariableSpace();
		}
		javaNodeStaticVar.setVariable(key, value);
		JavaNodeUtils.storeJavaNodeData(serviceStateData, this.getId(),
				javaNodeStaticVar);

		if (logger.isDebugEnabled()) {
			logger.debug("Store Value In map, key: " + key + ", value:" + value);
		}
	}

	/**
	 * Gets the value from map.
	 * 
	 * @param callData
	 *            the call data
	 * @param key
	 *            the key
	 * @return the value from map
	 */
	private Object getValueFromMap(CallData callData, String key) {
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);

		// Returns null when the node has no variable space yet.
		Object retVal = null;

		JavaNodeStaticVariableSpace javaNodeStaticVar = (JavaNodeStaticVariableSpace) JavaNodeUtils
				.fetchJavaNodeData(serviceStateData, this.getId());

		if (javaNodeStaticVar != null) {
			retVal = javaNodeStaticVar.getVariable(key);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Get Value from map, key: " + key);
		}

		return retVal;
	}

	/**
	 * Clear local data.
	 * 
	 * @param callData
	 *            the call data
	 */
	private void clearLocalData(CallData callData) {
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		// Removes the node's whole variable space, retries and parked route included, so the next
		// run of this node starts fresh; does nothing if none exists.
		JavaNodeStaticVariableSpace javaNodeStaticVar = (JavaNodeStaticVariableSpace) JavaNodeUtils
				.fetchJavaNodeData(serviceStateData, this.getId());
		if (javaNodeStaticVar != null) {
			JavaNodeUtils.removeJavaNodeData(serviceStateData, this.getId());
		}

	}

	/**
	 * Marks the announcement on the given leg as chargeable.
	 * 
	 * @param callData
	 *            the call data
	 * @param legId
	 *            the leg id
	 */
	private static void enableLateMediaInteraction(CallData callData,
			String legId) {
		// Any leg id other than P_LEG1, null included, marks leg 2.
		if (CallDataAttribute.P_LEG1.name().equals(legId)) {
			LegData leg1Data = (LegData) callData
					.get(CallDataAttribute.P_LEG1);
			leg1Data.set(LegDataAttributes.NP_IS_CHARGEABLE_ANN, "TRUE");

		} else {
			LegData leg2Data = (LegData) callData
					.get(CallDataAttribute.P_LEG2);
			leg2Data.set(LegDataAttributes.NP_IS_CHARGEABLE_ANN, "TRUE");
		}
	}

	/**
	 * Sets the connection mode.
	 * 
	 * @param conMode
	 *            the new connection mode
	 */
	private void setConnectionMode(String conMode) {
		// Matching is exact and case-sensitive against the enum names; any other text, such as
		// "direct_ms", falls back to ASSIST.
		if (conMode.equals(Action.CONNECTIONMODE.DIRECT_MS.name())) {
			this.connectionMode = Action.CONNECTIONMODE.DIRECT_MS;
		} else if (conMode.equals(Action.CONNECTIONMODE.ASSIST.name())) {
			this.connectionMode = Action.CONNECTIONMODE.ASSIST;
		} else if (conMode.equals(Action.CONNECTIONMODE.B2BUA.name())) {
			this.connectionMode = Action.CONNECTIONMODE.B2BUA;
		} else {
			// default is assist
			this.connectionMode = Action.CONNECTIONMODE.ASSIST;
		}

	}

	/**
	 * Sets the leg in action.
	 * 
	 * @param action
	 *            the action
	 * @param connectParty
	 *            the connect party
	 * 
	 * 
	 * @return legId name
	 */
	private String setLegInAction(Action action, String connectParty) {
		// ORIG maps to leg 1 and TERM to leg 2; a null party defaults to leg 1, while an
		// unrecognised non-null party leaves the action's leg unset and returns null.
		String legId = null;
		// Matching ignores case, as in isIvrConnected and processCollectedDigits.
		if (connectParty != null) {
			
			if ("ORIG".equalsIgnoreCase(connectParty)) {
				action.setLeg(CallDataAttribute.P_LEG1.name());
				legId ="P_LEG1";
			} else if ("TERM".equalsIgnoreCase(connectParty)) {
				action.setLeg(CallDataAttribute.P_LEG2.name());
				legId ="P_LEG2";
			}
		} else {
			// if connect party NOT sent then play on leg1.
			if (logger.isDebugEnabled()) {
				logger.debug("ConnectParty not specified, so setting LEG1 as default");
			}
			
			action.setLeg(CallDataAttribute.P_LEG1.name());
			legId ="P_LEG1";
		}
		
		return legId;
	}

	/**
	 * Checks if is ivr connected.
	 * 
	 * @param callData
	 *            the call data
	 * @return true, if is ivr connected
	 */
	private boolean isIvrConnected(CallData callData) {
		// Check if i am connected.

		boolean isConnected = false;
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);

		if (xmlPlayCollectNode.getConnectParty() == null) {
			// If node is not configured with leg return true.
			logger.debug("PlayCollectNode: return true as connectParty not set");
			return true;
		}

		// ORIG checks the originating connection flag and TERM the terminating one; any other
		// party value is reported as not connected, so the entry states return a connect action.
		if ("ORIG".equalsIgnoreCase(xmlPlayCollectNode.getConnectParty())
				&& serviceStateData.isIvrConnectionEstablished()) {
			isConnected = true;
		} else if ("TERM".equalsIgnoreCase(xmlPlayCollectNode.getConnectParty())
				&& serviceStateData.isTermIvrConnected()) {
			isConnected = true;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("PlayCollectNode: isIvrConnected:" + isConnected
					+ ", party:" + xmlPlayCollectNode.getConnectParty()
					+ ", serviceStateDataOrig"
					+ serviceStateData.isIvrConnectionEstablished()
					+ ", serviceStateDataTerm:"
					+ serviceStateData.isTermIvrConnected());
		}
		return isConnected;
	}

	/**
	 * Connect IVR.
	 * 
	 * @param callData
	 *            the call data
	 * @return the action
	 */
	private Action connectIvr(CallData callData) {
		Action action;
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		action = new Action(Action.ActionType.ACTION_CONNECT_MS);

		// The action carries the node's connection mode and send mode, and the chosen leg is
		// flagged as a chargeable announcement leg.
		String legId =setLegInAction(action, xmlPlayCollectNode.getConnectParty());
		action.setConnectionMode(connectionMode);
		setSendMode(action, xmlPlayCollectNode);
		enableLateMediaInteraction(callData, action.getLeg());
		
		
		if (logger.isDebugEnabled()) {
			logger.debug("received legId : ");
		}

		if (CallDataAttribute.P_LEG1.name().equals(legId)) {
			LegData leg1Data = (LegData) callData
					.get(CallDataAttribute.P_LEG1);
			leg1Data.set(LegDataAttributes.NP_IS_CHARGEABLE_ANN, "TRUE");
		} else {
			LegData leg2Data = (LegData) callData
					.get(CallDataAttribute.P_LEG2);
			leg2Data.set(LegDataAttributes.NP_IS_CHARGEABLE_ANN, "TRUE");
		}

		// ASSIST and B2BUA outside a SIP flow copy the configured group token, if any, into the
		// call's correlation id; DIRECT_MS instead turns off SIP IVR use, so getAnnPath builds SS7
		// message ids for later prompts.
		if ((connectionMode == Action.CONNECTIONMODE.ASSIST || connectionMode == Action.CONNECTIONMODE.B2BUA)
				&& !serviceStateData.isSipFlow()) {
			String groupTokenId = serviceStateData
					.getAppConfigData(CONF_GROUP_TOKEN_ID);

			if (groupTokenId != null) {
				callData.set(CallDataAttribute.P_CORRELATION_ID, groupTokenId);
				if (logger.isDebugEnabled()) {
					logger
							.debug("PlayNode: Id:" + getId() + ", groupTokenId:"
									+ groupTokenId);
				}
			}
		} else if (connectionMode == Action.CONNECTIONMODE.DIRECT_MS) {
			// Direct MS connection does not use the SIP IVR
			serviceStateData.setUseSipIvr(false);
		}
		
		
		return action;
	}

	
	private void fillVariableData(Announcement ann, XmlPlayItem item) {

		if (logger.isDebugEnabled()) {
			logger.debug("fillVariableData: " + item.getType());
		}

		// A blank type leaves the announcement untouched, language included; a non-blank type
		// marks it variable, and an unrecognised type clears that mark again but still sets the
		// language.
		if (StringUtils.isNotBlank(item.getType())) {
			ann.setVariableAnn(true);
			if (StringUtils.equalsIgnoreCase(item.getType(), "date")) {
				ann.setVariableType("date");

				// An unknown date sub-type becomes dmy and an unknown digit sub-type becomes gen,
				// while a blank sub-type leaves it unset.
				if (StringUtils.isNotBlank(item.getSubtype())) {
					if (StringUtils.equalsIgnoreCase(item.getSubtype(), "mdy")) {
						ann.setVariableSubType("mdy");
					} else if (StringUtils.equalsIgnoreCase(item.getSubtype(),
							"dmy")) {
						ann.setVariableSubType("dmy");
					} else if (StringUtils.equalsIgnoreCase(item.getSubtype(),
							"ymd")) {
						ann.setVariableSubType("ymd");
					} else {
						ann.setVariableSubType("dmy");
					}
				}
			} else if (StringUtils.equalsIgnoreCase(item.getType(), "digit")) {
				ann.setVariableType("digit");
				if (StringUtils.isNotBlank(item.getSubtype())) {
					if (StringUtils.equalsIgnoreCase(item.getSubtype(), "gen")) {
						ann.setVariableSubType("gen");
					} else if (StringUtils.equalsIgnoreCase(item.getSubtype(),
							"ndn")) {
						ann.setVariableSubType("ndn");
					} else {
						ann.setVariableSubType("gen");
					}
				}
			} else if (StringUtils
					.equalsIgnoreCase(item.getType(), "duration")) {
				ann.setVariableType("duration");
			} else if (StringUtils.equalsIgnoreCase(item.getType(), "money")) {
				ann.setVariableType("money");
				if (StringUtils.isNotBlank(item.getSubtype())) {
					if (StringUtils.equalsIgnoreCase(item.getSubtype(), "USD")) {
						ann.setVariableSubType("USD");
					} else {
						// Any money sub-type other than USD is passed through as written.
						ann.setVariableSubType(item.getSubtype());
					}
				}
			} else if (StringUtils.equalsIgnoreCase(item.getType(), "month")) {
				ann.setVariableType("month");
			} else if (StringUtils.equalsIgnoreCase(item.getType(), "number")) {
				ann.setVariableType("number");

				// Number and time get a sub-type even when it is blank: blank or unknown gives crd
				// here, and t12 for time.
				if (StringUtils.equalsIgnoreCase(item.getSubtype(), "crd")) {
					ann.setVariableSubType("crd");
				} else if (StringUtils.equalsIgnoreCase(item.getSubtype(), "ord")) {
					ann.setVariableSubType("ord");
				} else {
					ann.setVariableSubType("crd");
				}
			} else if (StringUtils.equalsIgnoreCase(item.getType(), "silence")) {
				ann.setVariableType("silence");
			} else if (StringUtils.equalsIgnoreCase(item.getType(), "string")) {
				ann.setVariableType("string");
			} else if (StringUtils.equalsIgnoreCase(item.getType(), "time")) {
				ann.setVariableType("time");

				if (StringUtils.equalsIgnoreCase(item.getSubtype(), "t12")) {
					ann.setVariableSubType("t12");
				} else if (StringUtils.equalsIgnoreCase(item.getSubtype(), "t24")) {
					ann.setVariableSubType("t24");
				} else {
					ann.setVariableSubType("t12");
				}
			} else if (StringUtils.equalsIgnoreCase(item.getType(), "weekday")) {
				ann.setVariableType("weekday");
			} else {
				ann.setVariableAnn(false);
			}

			// Language names match ignoring case; an unknown name leaves the language unset.
			if (item.getLanguage() != null) {

				if (StringUtils.equalsIgnoreCase(item.getLanguage(),
						LANG_ENGLISH)) {
					ann.setLanguage(AnnSpec.ANN_LANG_EN_US);
				} else if (StringUtils.equalsIgnoreCase(item.getLanguage(),
						LANG_JAPANESE)) {
					ann.setLanguage(AnnSpec.ANN_LANG_JA_JP);
				} else if (StringUtils.equalsIgnoreCase(item.getLanguage(),
						LANG_JAPANESE_VAR1)) {
					ann.setLanguage(AnnSpec.ANN_LANG_JA_JP1);
				} else if (StringUtils.equalsIgnoreCase(item.getLanguage(),
						LANG_JAPANESE_VAR2)) {
					ann.setLanguage(AnnSpec.ANN_LANG_JA_JP2);
				}

				if (logger.isDebugEnabled()) {
					logger.debug("Language set as :" + ann.getLanguage());
				}

			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Lanuage is not set as it is null");
				}
			}

		}

	}

	private static void setSendMode(Action action,
			XmlPlayCollectNode playCollectNode) {
		String sendMode = playCollectNode.getSendMode();
		if (logger.isDebugEnabled()) {
			logger
					.debug("Inside setSendMode ,setting sendMode as:: "
							+ sendMode);
		}
		// Matching is exact and case-sensitive against the SEND_MODE names, and an unmatched value
		// leaves the action's send mode unchanged; send-mode must be configured because equals is
		// called on it directly.
		if (sendMode.equals(SEND_MODE.CONTINUE.name())) {
			action.setSendMode(SEND_MODE.CONTINUE);
		} else if (sendMode.equals(SEND_MODE.END.name())) {
			action.setSendMode(SEND_MODE.END);
		} else if (sendMode.equals(SEND_MODE.NONE.name())) {
			action.setSendMode(Action.SEND_MODE.NONE);
		}
	}

	@Override
	public String toString() {
		// Only the configuration and the three results appear; runtime fields such as annSpec and
		// maxRetries are left out.
		return "PlayCollectNode [xmlPlayCollectNode=" + xmlPlayCollectNode
				+ ", xmlSuccess=" + xmlSuccess + ", xmlFailure=" + xmlFailure
				+ ", xmlConnectionFailure=" + xmlConnectionFailure + "]";
	}

}
