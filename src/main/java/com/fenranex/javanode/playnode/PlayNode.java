/*
 * Plays announcements to a call leg through a media server (IVR), driven one service state at a
 * time. validate() reads the parsed XML once: it builds a template AnnSpec, fixes the connection
 * mode, early-media and drop-on-completion flags, and picks the Success, Failed and Connection
 * Failed results; it must run before executeNode(), which reads all of these. On each call event
 * executeNode() either connects the IVR, builds a play action from a per-call clone of the
 * template, or routes to the next node. When dropOnIvrCompletion is set, the chosen next node/tree
 * is parked in this node's variable space, keyed by getId(), until MS_DISCONNECTED reads it back
 * and clears it.
 */
package com.fenranex.javanode.playnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.AnnSpec;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphutility.datatype.Announcement;
import com.fenranex.mphutility.datatype.JavaNodeStaticVariableSpace;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.CommonUtils;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlMediaSpecList;
import com.fenranex.xmlnode.XmlPlayItem;
import com.fenranex.xmlnode.XmlPlayNode;
import com.fenranex.xmlnode.XmlResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class PlayNode extends BaseNode {

	private static final Logger logger = Logger.getLogger(PlayNode.class);

	/**
	 * Parsed configuration; validate() and every executeNode() path read it, so it must be set
	 * before either runs.
	 */
	private XmlPlayNode xmlPlayNode;

	/**
	 * Keys into this node's variable space that carry the chosen next node and tree across the
	 * media-server disconnect.
	 */
	private static String NEXT_NODE_ID = "NEXT_NODE_ID";
	private static String NEXT_TREE_ID = "NEXT_TREE_ID";

	/**
	 * Matched ignoring case against each result value in validate().
	 */
	private static final String RESULT_SUCCESS = "Success";
	private static final String RESULT_FAILED = "Failed";
	private static final String RESULT_CONN_FAILED = "Connection Failed";

	private static final String ANN_TYPE_SIP = "SIP";
	/**
	 * A static announcement whose type equals SS7 (any case) gets the "dummy.wav;<name>" form; any
	 * other type gets "<name>;0".
	 */
	private static final String ANN_TYPE_SS7 = "SS7";

	/**
	 * App-config key read to set the call's correlation id on ASSIST or B2BUA connects outside SIP
	 * flows.
	 */
	private static final String CONF_GROUP_TOKEN_ID = "GROUP_TOKEN_ID";

	/**
	 * Play-item language names, matched ignoring case in fillVariableData(); any other name leaves
	 * the announcement's language unset.
	 */
	private static final String LANG_ENGLISH = "English";
	private static final String LANG_JAPANESE = "Japanese";
	private static final String LANG_JAPANESE_VAR1 = "Japanese_Var1";
	private static final String LANG_JAPANESE_VAR2 = "Japanese_Var2";

	/**
	 * Set by populateAnnSpec() when repeat holds "$"; updatePopulatedAnnSpec() then resolves
	 * repeat per call instead of using a fixed count.
	 */
	private boolean isDynamicRepeatValue = false;

	/**
	 * Chosen in validate(); the result handlers read their next node and tree from these.
	 */
	private XmlResult xmlSuccess = null;
	private XmlResult xmlFailure = null;
	private XmlResult xmlConnectionFailure = null;
	/**
	 * Stays null unless the config gives a connection mode; connect actions copy it as is.
	 */
	private Action.CONNECTIONMODE connectionMode = null;
	/**
	 * Only an earlyMedia value of "true" (any case) sets this; while false, each IVR connect marks
	 * leg1 as a chargeable announcement.
	 */
	private boolean connectionInEarlyMedia = false;
	/**
	 * Template built once by populateAnnSpec(); createPlayAnnSpec() clones it for each play, so
	 * per-call repeat and messages are added to the clone rather than to this field.
	 */
	private AnnSpec annSpec = null;

	/**
	 * Only a dropIvrOnCompletion of "false" (any case) clears this. While true, success and
	 * failure first disconnect the media server and defer routing until MS_DISCONNECTED.
	 */
	private boolean dropOnIvrCompletion = true;

	public XmlPlayNode getXmlPlayNode() {
		return this.xmlPlayNode;
	}

	public void setXmlPlayNode(XmlPlayNode xmlPlayNode) {
		this.xmlPlayNode = xmlPlayNode;
	}

	public PlayNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		// Debug label is "<id>,<name>".
		setDebugging(id + "," + name);
	}

	@Override
	public boolean validate() {
		// Errors for the id and media list accumulate in retVal so each is logged, while missing
		// or blank results return false at once.
		boolean retVal = true;
		String NodeId = "Unknown";

		if (xmlPlayNode != null) {

			// Negated isNotBlank: this branch runs when the id is null, empty or whitespace.
			if (!StringUtils.isNotBlank(this.xmlPlayNode.getId())) {
				logger.error("PlayNode Node MUST have ID");
				retVal = false;
			} else {
				NodeId = this.xmlPlayNode.getId();
				// The configured id replaces the constructor id; getId() later keys this node's
				// stored variables.
				this.setId(NodeId);
			}
			if (this.xmlPlayNode.getMediaSpecList() == null) {
				retVal = false;
				logger.error("Play Node MUST have atleast 1 Media Specification " +
						"List Node: NodeId:" + NodeId);
			}

			// A blank type makes this a JAVA node.
			if (!StringUtils.isNotBlank(this.xmlPlayNode.getType())) {
				this.setNodeType(NodeType.JAVA);
			}

			if (this.xmlPlayNode.getMediaSpecList() != null) {
				if (this.xmlPlayNode.getMediaSpecList().getPlayItem() == null) {
					retVal = false;
					logger.error("Media Specification List Node MUST have atleast 1 "
							+ "Play Ityem Node: NodeId:" + NodeId);
				} else {
					// populateAnnSpec() always returns true and keeps an earlier false. It throws
					// NumberFormatException if a numeric media field is not an integer.
					retVal = populateAnnSpec() && retVal;
				}

				// Any value other than "false" keeps the default of dropping the IVR on
				// completion.
				if (StringUtils.isNotBlank(xmlPlayNode.getDropIvrOnCompletion())
						&& xmlPlayNode.getDropIvrOnCompletion().equalsIgnoreCase("false")) {
					this.dropOnIvrCompletion = false;
					if (logger.isDebugEnabled()) {
						logger.debug("[dropIvrOnCompletion] is false");
					}
				}
			} else {
				retVal = false;
			}

			if (this.xmlPlayNode.getConnectionMode() != null) {
				// setConnectionMode() maps unknown names to ASSIST.
				this.setConnectionMode(this.xmlPlayNode.getConnectionMode());
			}

			if (this.xmlPlayNode.getEarlyMedia() != null
					&& this.xmlPlayNode.getEarlyMedia().equalsIgnoreCase("true")) {
				this.connectionInEarlyMedia = true;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("[connection-in-early-media]:" +
						this.connectionInEarlyMedia);
			}

			if (this.xmlPlayNode.getXmlResult() == null) {
				logger.error("[results] not defined in PlayNode for NodeId:" +
						this.getId());
				return false;
			}

			List<XmlResult> xmlRes = this.xmlPlayNode.getXmlResult();
			// A blank value fails validation at once; values that match none of the three names
			// are ignored, and when a value repeats the later entry wins.
			for (Iterator<XmlResult> it = xmlRes.iterator(); it.hasNext();) {
				XmlResult obj = it.next();

				String temp = obj.getValue();
				if (StringUtils.isNotBlank(temp)) {
					if (temp.equalsIgnoreCase(RESULT_SUCCESS)) {
						this.xmlSuccess = obj;
					} else if (temp.equalsIgnoreCase(RESULT_FAILED)) {
						this.xmlFailure = obj;
					} else if (temp.equalsIgnoreCase(RESULT_CONN_FAILED)) {
						this.xmlConnectionFailure = obj;
					}
				} else {
					logger.error("Value in results can't be null for nodeId:" + this.getId());
					return false;
				}

			}

			// All three results are required; a missing one makes validation fail even though the
			// others are set.
			if (this.xmlSuccess != null && this.xmlFailure != null && this.xmlConnectionFailure != null) {

			} else {
				logger.error("PlayNode: Either Result node with Success or ConnectionFailure ");
				return false;
			}

		} else {
			retVal = false;
		}

		return retVal;

	}

	/**
	 * Called once per call event with the current service state; the returned ResultNode carries
	 * actions to run, a next node to continue to, or nothing when the node is waiting.
	 */
	@Override
	public ResultNode executeNode(CallData callData) {
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		if (logger.isDebugEnabled()) {
			logger.debug("PlayNode: called in current state:" + serviceStateData.getServiceState().name());
		}

		ResultNode resultNode = new ResultNode();
		Action action = null;
		switch (serviceStateData.getServiceState()) {
			// States that mean the node is being entered or re-entered: connect the IVR first if
			// the configured leg lacks it, otherwise start playing.
			case INIT:
			case CONNECTED:
			case MS_PNR_SUCCESS:
			case MS_PNR_FAILURE:
			case PLAY_COLLECT_SUCCESS:
			case PLAY_COLLECT_FAILURE:
			case MS_MEDIA_STOPPED:
			case HOLD_SUCCESS:
			case TIMER_INIT:
				if (!isIvrConnected(callData)) {
					// IVR connection not established, send connect ivr action
					action = connectIvr(callData);
				} else {
					// Play is built only once isIvrConnected() reports the configured leg
					// connected, e.g. on a later MS_CONNECTED call after the connect action.
					action = createPlayAnnSpec(callData);
				}

				resultNode.setNodeActions(new Action[] { action });

				break;
			case MS_FAILED:
				// The media server could not be reached: route to the Connection Failed result and
				// drop any values stored by this node.
				executeResultNodeForConnectionFailure(callData, resultNode);
				clearLocalData(callData);
				break;
			
			case MS_CONNECTED:
				// Same connect-or-play choice as the entry states, reached after the media server
				// reports a connection.
				if (!isIvrConnected(callData)) {
					// IVR connection not established, send connect ivr action
					if (logger.isDebugEnabled()) {
						logger.debug("PlayNode: connecting ivr...");
					}
					action = connectIvr(callData);
				} else {
					action = createPlayAnnSpec(callData);
				}

				resultNode.setNodeActions(new Action[] { action });
				break;

			case TIMER_TIMEOUT:
			// These states play straight away without checking the IVR connection.
			case MS_RECORD_SUCCESS:
			case MS_CONF_SUCCESS:
				action = createPlayAnnSpec(callData);
				resultNode.setNodeActions(new Action[] { action });
				break;
			case PLAY_IN_PROGRESS:
			// Both states go to the success handler, which for PLAY_IN_PROGRESS waits unless
			// repeat is INFINITE.
			case PLAY_SUCCESS:
				executeResultNodeForSuccess(callData, resultNode);
				break;

			case PLAY_FAILURE:
			
				executeResultNodeForFailure(callData, resultNode);
			
				break;

			case MS_DISCONNECTED:
				// Reads back the next node and tree parked by a success or failure handler; both
				// are null if nothing was stored.
				resultNode.setNextNodeId((String) getValueFromMap(callData, NEXT_NODE_ID));
				resultNode.setNextTreeId((String) getValueFromMap(callData, NEXT_TREE_ID));
				resultNode.setContinueFlow(true);
				
				// Cleared only after the reads above, since clearing removes the stored ids.
				clearLocalData(callData);

				// Reset so the next node sees a fresh entry state.
				serviceStateData.setServiceState(ServiceState.INIT);
				break;

			case DISCONNECTED:
			case TERM_DISCONNECTED:
				// The caller hung up: drop each leg's IVR connection that is up, then end the
				// call. With both legs connected this yields three actions in order: DISCONNECT_MS
				// leg1, DISCONNECT_MS leg2, END_CALL leg1.
				final List<Action> actions = new ArrayList<>();
				action = null;
				if (serviceStateData.isIvrConnectionEstablished()) {
					action = new Action(Action.ActionType.ACTION_DISCONNECT_MS);
					action.setLeg(CallDataAttribute.P_LEG1.name());
					actions.add(action);
					if (logger.isDebugEnabled()) {
						logger.debug("IVR connection to be dropped for Leg1");
					}
				}

				if (serviceStateData.isTermIvrConnected()) {
					action = new Action(Action.ActionType.ACTION_DISCONNECT_MS);
					action.setLeg(CallDataAttribute.P_LEG2.name());
					actions.add(action);
					if (logger.isDebugEnabled()) {
						logger.debug("IVR connection to be dropped for Leg2");
					}
				}

				action = new Action(Action.ActionType.ACTION_END_CALL);
				action.setLeg(CallDataAttribute.P_LEG1.name());
				actions.add(action);
				if (logger.isDebugEnabled()) {
					logger.debug("Action to drop call");
				}

				// Copies the list into an array, keeping the order above.
				Action[] actionArray = new Action[actions.size()];
				for (int i = 0; i < actions.size(); i++) {
					actionArray[i] = actions.get(i);
				}

				resultNode.setNodeActions(actionArray);

				clearLocalData(callData);

				break;

			default:
				// Any other state only clears stored values and returns an empty ResultNode.
				clearLocalData(callData);
				break;
		}

		return resultNode;
	}

	/**
	 * Builds an ACTION_PLAY on the configured leg and stores the filled AnnSpec on that leg's data
	 * under NP_ANN_SPEC. Needs validate() to have set annSpec.
	 */
	private Action
			createPlayAnnSpec(CallData callData) {
		Action action = null;

		if (logger.isDebugEnabled()) {
			logger.debug("createPlayAnnSpec: " + this.annSpec.toString());
		}

		AnnSpec localAnnSpec = this.annSpec.clone();
		// Applies a dynamic repeat count to the clone only; returns at once for fixed repeats.
		updatePopulatedAnnSpec(localAnnSpec, callData);

		// Appends one message per usable play item to the clone.
		getAnnPath(callData, localAnnSpec);
		action = new Action(Action.ActionType.ACTION_PLAY);
		setLegInAction(action, xmlPlayNode.getConnectParty());
		setSendMode(action, this.xmlPlayNode);

		// A null connect party counts as ORIG, matching setLegInAction(); like it, these
		// comparisons ignore case.
		if ("ORIG".equalsIgnoreCase(xmlPlayNode.getConnectParty()) || xmlPlayNode.getConnectParty() == null) {
			// A connect party other than ORIG, TERM or null stores the spec on no leg.
			LegData leg1Data = (LegData) callData.get(CallDataAttribute.P_LEG1);
			leg1Data.set(LegDataAttributes.NP_ANN_SPEC, localAnnSpec);
		} else if ("TERM".equalsIgnoreCase(xmlPlayNode.getConnectParty())) {
			LegData leg2Data = (LegData) callData.get(CallDataAttribute.P_LEG2);
			leg2Data.set(LegDataAttributes.NP_ANN_SPEC, localAnnSpec);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("createPlayAnnSpec: Action returned:" + action);
		}

		return action;
	}

	/**
	 * Walks the play items in order, makes an Announcement from each one, turns it into a message
	 * id for the SIP or SS7 IVR, and appends it to localAnnSpec; items that yield no announcement
	 * add nothing.
	 */
	private void getAnnPath(CallData callData, AnnSpec localAnnSpec) {
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		String messageId = null;

		if (logger.isDebugEnabled()) {
			logger.debug("Inside getAnnPath");
		}

		List<XmlPlayItem> playItemList = xmlPlayNode.getMediaSpecList()
				.getPlayItem();

		if (logger.isDebugEnabled()) {
			logger.debug("playItemList: " + playItemList + ", xmlPlayNode:" + xmlPlayNode);
		}

		for (XmlPlayItem item : playItemList) {
			// Reset so a skipped item cannot reuse the previous item's id.
			messageId = null;

			Announcement ann = null;
			boolean isStaticAnn = false;
			// When this flag is non-blank but not "true", ann stays null and the item is skipped,
			// even if it has an sms-value or static announcement.
			if (StringUtils.isNotBlank(item.getIsVariableAnnouncement())) {

				if (logger.isDebugEnabled()) {
					logger.debug("Variable Announcement is not blank");
				}
				if (StringUtils.equalsIgnoreCase(item.getIsVariableAnnouncement(),
						"true")) {

					// A non-blank value wins over sms-value.
					if (StringUtils.isNotBlank(item.getValue())) {
						String value = (String) JavaNodeUtils.getVariableValueInString(item.getValue(), callData,
								false);
						ann = new Announcement(value);
					} else if (item.getSmsValue() != null) {

						if (logger.isDebugEnabled()) {
							logger.debug("Variable Announcement, sms-value not null");
						}
						String smsValue = (String) JavaNodeUtils
								.getVariableValue(item.getSmsValue().getVariable(), callData, true);

						if (logger.isDebugEnabled()) {
							logger.debug("PlayNode: smsVariable:" + item.getSmsValue().getVariable()
									+ ", value:" + smsValue);
						}
						ann = new Announcement(smsValue);

					} else {
						logger.error("Play-Item in PlayNode with Id:" + getId()
								+ " doesn't have valid value or sms-value");
						// Neither value nor sms-value: log and skip this item.
						continue;
					}
					
					// Marks the announcement variable only when its type is one fillVariableData()
					// knows.
					fillVariableData(ann, item);
				}

			} else if (item.getSmsValue() != null) {
				// Plain sms-value item: the variable is resolved from call data.
				String smsValue = (String) JavaNodeUtils
						.getVariableValue(item.getSmsValue().getVariable(), callData, true);

				if (logger.isDebugEnabled()) {
					logger.debug("PlayNode: smsVariable:" + item.getSmsValue().getVariable()
							+ ", value:" + smsValue);
				}
				ann = new Announcement(smsValue);

			} else if (item.getStaticAnn() != null) {
				isStaticAnn = true;
				// The value may hold a variable; if it resolves blank the raw configured value is
				// used as the name.
				String annName = (String) JavaNodeUtils.getVariableValueInString(item.getStaticAnn().getValue(),
						callData, false);

				if (!StringUtils.isNotBlank(annName)) {
					annName = item.getStaticAnn().getValue();
				}

				// Example: name "welcome" with no type or type SIP gives "welcome;0"; with type
				// SS7 it gives "dummy.wav;welcome".
				int annType = 1;
				if (StringUtils.isNotBlank(item.getStaticAnn().getAnnType())
						&& StringUtils.equalsIgnoreCase(item.getStaticAnn().getAnnType(), ANN_TYPE_SS7)) {
					annType = 2;
				}

				if (annType == 1) {
					ann = new Announcement(annName + ";0");
				} else {
					ann = new Announcement("dummy.wav;" + annName);
				}

				if (logger.isDebugEnabled()) {
					logger.debug("PlayNode: staticAnnouncement:" + item.getStaticAnn().getValue() + ", value:"
							+
							", ann:" + annName);
				}

			}

			// An item none of the branches above made an announcement of is skipped.
			if (ann == null) {
				continue;
			}
			// Non-variable SIP ids without ".wav" become "<HEX-HASH>/<name>.wav", where the
			// folder is the upper-case hex of CommonUtils.getHashCode(name).
			if (serviceStateData.isUseSipIvr() && !ann.isVariableAnn()) {
				String sipAnnPath = ann.getSipAnnouncementId();
				if (StringUtils.isNotEmpty(sipAnnPath) && !sipAnnPath.endsWith(".wav")) {
					String annFolderName = Long.toHexString(CommonUtils.getHashCode(sipAnnPath)).toUpperCase();
					messageId = annFolderName + "/" + sipAnnPath + ".wav";

				} else {
					// Ids that are empty or already end in ".wav" are used unchanged.
					messageId = ann.getSipAnnouncementId();
				}
			} else if (serviceStateData.isUseSipIvr() && ann.isVariableAnn()) {
				messageId = ann.getSipAnnouncementId();
			} else {
				// Without a SIP IVR the SS7 id is used, for variable and plain announcements
				// alike.
				messageId = ann.getSs7AnnouncementId();
			}

			// A null id adds nothing for this item.
			if (messageId != null) {
				// Variable message ids are stored without a leading plus sign
				if (!ann.isVariableAnn()) {
					// Plain announcements are added as ANN messages.
					localAnnSpec.addMessage(messageId, AnnSpec.ANN_TYPE.ANN);
				} else {
					if (StringUtils.startsWith(messageId, "+")) {
						messageId = StringUtils.stripStart(messageId, "+");
					}
					// The overload follows what is set: subtype and language, subtype only, or
					// neither, in which case the subtype is "".
					if (StringUtils.isNotBlank(ann.getVariableSubType())) {
						if (StringUtils.isNotBlank(ann.getLanguage())) {
							localAnnSpec.addVariableMessage(messageId, ann.getVariableType(), 
									ann.getVariableSubType(), ann.getLanguage());
						} else {
							localAnnSpec.addVariableMessage(messageId, ann.getVariableType(), ann.getVariableSubType());
						}
					} else {
						localAnnSpec.addVariableMessage(messageId, ann.getVariableType(), "");
					}
					if (StringUtils.isNotBlank(ann.getLanguage())) {
						if (logger.isDebugEnabled()) {
							logger.debug("Message Id stored in AnnSpec: ann.getLanguage()" + ann.getLanguage());
						}
						// Set on the whole spec, so the last item that has a language decides it.
						localAnnSpec.setAnnLanguage(ann.getLanguage());
					}
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Message Id stored in AnnSpec:" + localAnnSpec);
			}

		}

	}

	/**
	 * Acts only when the item type is non-blank: maps the type (any case) to its lower-case name
	 * and normalises the subtype. date, digit and money set a subtype only when one is given;
	 * number and time always set one. Example: type "Number" with no subtype gives number/crd;
	 * type "date" with subtype "xyz" gives date/dmy.
	 */
	private void fillVariableData(Announcement ann,
			XmlPlayItem item) {

		if (StringUtils.isNotBlank(item.getType())) {
			ann.setVariableAnn(true);
			if (StringUtils.equalsIgnoreCase(item.getType(), "date")) {
				ann.setVariableType("date");

				if (StringUtils.isNotBlank(item.getSubtype())) {
					if (StringUtils
							.equalsIgnoreCase(item.getSubtype(), "mdy")) {
						ann.setVariableSubType("mdy");
					} else if (StringUtils
							.equalsIgnoreCase(item.getSubtype(), "dmy")) {
						ann.setVariableSubType("dmy");
					} else if (StringUtils
							.equalsIgnoreCase(item.getSubtype(), "ymd")) {
						ann.setVariableSubType("ymd");
					} else {
						ann.setVariableSubType("dmy");
					}
				}
			} else if (StringUtils
					.equalsIgnoreCase(item.getType(), "digit")) {
				ann.setVariableType("digit");

				if (StringUtils.isNotBlank(item.getSubtype())) {
					if (StringUtils
							.equalsIgnoreCase(item.getSubtype(), "gen")) {
						ann.setVariableSubType("gen");
					} else if (StringUtils.equalsIgnoreCase(
							item.getSubtype(), "ndn")) {
						ann.setVariableSubType("ndn");
					} else {
						ann.setVariableSubType("gen");
					}
				}
			} else if (StringUtils.equalsIgnoreCase(item.getType(),
					"duration")) {
				ann.setVariableType("duration");

			} else if (StringUtils
					.equalsIgnoreCase(item.getType(), "money")) {
				ann.setVariableType("money");

				if (StringUtils.isNotBlank(item.getSubtype())) {
					if (StringUtils.equalsIgnoreCase(
							item.getSubtype(), "USD")) {
						ann.setVariableSubType("USD");
					} else {
						// Money subtypes other than USD pass through as written.
						ann.setVariableSubType(item.getSubtype());
					}
				}

			} else if (StringUtils.equalsIgnoreCase(item.getType(),
					"month")) {
				ann.setVariableType("month");

			} else if (StringUtils
					.equalsIgnoreCase(item.getType(), "number")) {
				ann.setVariableType("number");

				if (StringUtils.equalsIgnoreCase(
						item.getSubtype(), "crd")) {
					ann.setVariableSubType("crd");
				} else if (StringUtils.equalsIgnoreCase(
						item.getSubtype(), "ord")) {
					ann.setVariableSubType("ord");
				} else {
					ann.setVariableSubType("crd");
				}

			} else if (StringUtils.equalsIgnoreCase(item.getType(),
					"silence")) {
				ann.setVariableType("silence");

			} else if (StringUtils.equalsIgnoreCase(item.getType(),
					"string")) {
				ann.setVariableType("string");

			} else if (StringUtils.equalsIgnoreCase(item.getType(),
					"time")) {
				ann.setVariableType("time");

				if (StringUtils.equalsIgnoreCase(
						item.getSubtype(), "t12")) {
					ann.setVariableSubType("t12");
				} else if (StringUtils.equalsIgnoreCase(
						item.getSubtype(), "t24")) {
					ann.setVariableSubType("t24");
				} else {
					ann.setVariableSubType("t12");
				}

			} else if (StringUtils.equalsIgnoreCase(item.getType(),
					"weekday")) {
				ann.setVariableType("weekday");

			} else {
				// An unknown type leaves the item as a plain announcement, so getAnnPath() adds it
				// as ANN.
				ann.setVariableAnn(false);
			}

			// A language is set only for the four known names; any other leaves it unset.
			if (item.getLanguage() != null) {
				if (StringUtils.equalsIgnoreCase(
						item.getLanguage(), LANG_ENGLISH)) {
					ann.setLanguage(AnnSpec.ANN_LANG_EN_US);
				} else if (StringUtils.equalsIgnoreCase(
						item.getLanguage(), LANG_JAPANESE)) {
					ann.setLanguage(AnnSpec.ANN_LANG_JA_JP);
				} else if (StringUtils.equalsIgnoreCase(
						item.getLanguage(), LANG_JAPANESE_VAR1)) {
					ann.setLanguage(AnnSpec.ANN_LANG_JA_JP1);
				} else if (StringUtils.equalsIgnoreCase(
						item.getLanguage(), LANG_JAPANESE_VAR2)) {
					ann.setLanguage(AnnSpec.ANN_LANG_JA_JP2);
				}

				if (logger.isDebugEnabled()) {
					logger.debug(
							"Language set as :" + ann.getLanguage());
				}
			}
		}
	}

	/**
	 * Adds connect-time settings to an ACTION_CONNECT_MS: mode, send mode, chargeable flag, and a
	 * correlation id or a switch away from the SIP IVR. For ACTION_DISCONNECT_MS it only sets the
	 * separate-dialogue value to 0.
	 */
	private void setSs7RoutingInfo(CallData callData, Action action) {
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		if (action.getActionType() == Action.ActionType.ACTION_CONNECT_MS) {
			action.setConnectionMode(connectionMode);
			setSendMode(action, this.xmlPlayNode);

			if (!connectionInEarlyMedia) {
				// Always leg1, whichever party is being connected.
				LegData leg1Data = (LegData) callData.get(CallDataAttribute.P_LEG1);
				leg1Data.set(LegDataAttributes.NP_IS_CHARGEABLE_ANN, "TRUE");
				if (logger.isDebugEnabled()) {
					logger.debug("PlayNode: Setting IVR connection in late media");
				}
			}
			if (connectionMode == Action.CONNECTIONMODE.ASSIST || connectionMode == Action.CONNECTIONMODE.B2BUA) {
				// Correlation id from the group token is only set outside SIP flows
				if (!(serviceStateData.isSipFlow())) {
					String groupTokenId = serviceStateData.getAppConfigData(CONF_GROUP_TOKEN_ID);
					if (groupTokenId != null) {
						// No correlation id is set when the group token is not configured.
						callData.set(CallDataAttribute.P_CORRELATION_ID, groupTokenId);

						if (logger.isDebugEnabled()) {
							logger.debug("PlayNode: Id:" + getId() + ", groupTokenId:" + groupTokenId);
						}
					}
				}
			} else if (connectionMode == Action.CONNECTIONMODE.DIRECT_MS) {
				// Turning off the SIP IVR makes later getAnnPath() calls use SS7 message ids.
				serviceStateData.setUseSipIvr(false);
			}
		} else if (action.getActionType() == Action.ActionType.ACTION_DISCONNECT_MS) {
			action.setDfcToBeSentInSeperateDialogue(0);
		}

	}

	/**
	 * Builds the connect action for the configured leg; setSs7RoutingInfo() then adds the
	 * connect-time settings.
	 */
	private Action connectIvr(CallData callData) {

		logger.debug("Play Node connectIvr()");

		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		Action action = null;
		action = new Action(Action.ActionType.ACTION_CONNECT_MS);
		setLegInAction(action, xmlPlayNode.getConnectParty());

		action.setConnectionMode(connectionMode);
		setSs7RoutingInfo(callData, action);

		return action;

	}

	/**
	 * Builds the template spec from the media spec list. Repeat "3" gives 3 iterations; "INFINITE"
	 * (any case) gives infinite play with Integer.MAX_VALUE; a value with "$" is resolved per
	 * call; a blank repeat keeps AnnSpec's own default. Barge and flex default to true and only
	 * "false" clears them.
	 */
	private boolean populateAnnSpec() {
		this.annSpec = new AnnSpec();

		XmlMediaSpecList mediaSpecList = xmlPlayNode.getMediaSpecList();

		if (StringUtils.isNotBlank(mediaSpecList.getRepeat())) {

			if (mediaSpecList.getRepeat().equalsIgnoreCase("INFINITE")) {
				this.annSpec.setInfiniteAnn(true);
				this.annSpec.setAnnIteration(Integer.MAX_VALUE);
			} else if (mediaSpecList.getRepeat().contains("$")) {
				isDynamicRepeatValue = true;
				if (logger.isDebugEnabled()) {
					logger.debug("Play Node Id: " + getId() + ", Repeat value is set as dynamic:"
							+ mediaSpecList.getRepeat());
				}
			} else {
				this.annSpec.setAnnIteration(Integer.valueOf(mediaSpecList.getRepeat()));
			}
		}

		if (StringUtils.isNotBlank(mediaSpecList.getBarge())) {
			if (mediaSpecList.getBarge().equalsIgnoreCase("false")) {
				this.annSpec.setBarge(false);
			} else {
				this.annSpec.setBarge(true);
			}
		} else {
			this.annSpec.setBarge(true);
		}

		if (StringUtils.isNotBlank(mediaSpecList.getFlex())) {
			if (mediaSpecList.getFlex().equalsIgnoreCase("false")) {
				this.annSpec.setFlex(false);
			} else {
				this.annSpec.setFlex(true);
			}
		} else {
			this.annSpec.setFlex(true);
		}

		if (StringUtils.isNotBlank(mediaSpecList.getEscapeKey())) {
			// Escape and return keys are copied only when non-blank.
			this.annSpec.setEsacpeKey(mediaSpecList.getEscapeKey());
		}

		if (StringUtils.isNotBlank(mediaSpecList.getReturnKey())) {
			this.annSpec.setTerminationKey(mediaSpecList.getReturnKey());
		}

		if (StringUtils.isNotBlank(mediaSpecList.getLongDigitTimer())) {

		}

		if (StringUtils.isNotBlank(mediaSpecList.getMaxDigit())) {
			// Numeric fields are set only when non-blank and go through Integer.valueOf.
			this.annSpec.setMaxDigits(Integer.valueOf(mediaSpecList
					.getMaxDigit()));
		}

		if (StringUtils.isNotBlank(mediaSpecList.getMinDigit())) {
			this.annSpec.setMinDigits(Integer.valueOf(mediaSpecList
					.getMinDigit()));
		}

		if (StringUtils.isNotBlank(mediaSpecList.getExtraDigitTimer())) {
			this.annSpec.setExtraDigitTimer(Integer
					.valueOf(mediaSpecList.getExtraDigitTimer()));
		}

		if (StringUtils.isNotBlank(mediaSpecList.getInterDigitTimer())) {
			this.annSpec.setInterDigitTimer(Integer
					.valueOf(mediaSpecList.getInterDigitTimer()));
		}

		if (StringUtils.isNotBlank(mediaSpecList.getFirstDigitTimer())) {
			this.annSpec.setFirstDigitTimer(Integer
					.valueOf(mediaSpecList.getFirstDigitTimer()));
		}

		// The digit buffer is never cleared by this node.
		this.annSpec.setClearDigitBuffer(false);

		return true;
	}

	/**
	 * Routes to the Connection Failed result and continues the flow with no IVR action.
	 */
	private void executeResultNodeForConnectionFailure(CallData callData, ResultNode resultNode) {
		if (logger.isDebugEnabled()) {
			logger.debug("Inside executeResultNodeForConnectionFailure for PlayNode: " + xmlConnectionFailure);
		}
		resultNode.setNextNodeId(xmlConnectionFailure.getNextNode().getId());
		resultNode.setNextTreeId(xmlConnectionFailure.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);

		if (logger.isDebugEnabled()) {
			logger.debug("Executing result for failure: Setting next node Id:" + resultNode.getNextNodeId());
		}
	}
	
	
	/**
	 * Removes this node's variable space, keyed by getId(); does nothing when none was stored.
	 */
	private void clearLocalData(CallData callData){
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		JavaNodeStaticVariableSpace javaNodeStaticVar = (JavaNodeStaticVariableSpace) JavaNodeUtils.fetchJavaNodeData(serviceStateData, getId());
		if (javaNodeStaticVar != null) {
			JavaNodeUtils.removeJavaNodeData(serviceStateData, getId());
		}
	}

	/**
	 * Routes to the Failed result. With dropOnIvrCompletion the ids are parked, routing is
	 * withheld, and a leg1 DISCONNECT_MS is sent; the flow resumes in the MS_DISCONNECTED case.
	 */
	private void executeResultNodeForFailure(CallData callData, ResultNode resultNode) {

		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		resultNode.setNextNodeId(xmlFailure.getNextNode().getId());
		resultNode.setNextTreeId(xmlFailure.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);

		if (logger.isDebugEnabled()) {
			logger.debug("Executing result for Failure of PlayNode: Setting next node Id:"
					+ resultNode.getNextNodeId());
		}
		if(this.dropOnIvrCompletion){
			storeValueInMap(callData, NEXT_NODE_ID, resultNode.getNextNodeId());
			// The tree id is stored only when set.
			if(resultNode.getNextTreeId() != null){
				storeValueInMap(callData, NEXT_TREE_ID, resultNode.getNextTreeId());
			}
			resultNode.setNextNodeId(null);
			resultNode.setNextTreeId(null);
			resultNode.setContinueFlow(false);
			
			Action action = new Action(Action.ActionType.ACTION_DISCONNECT_MS);
			action.setLeg(CallDataAttribute.P_LEG1.name());
			resultNode.setNodeActions(new Action[]{action});
			if (logger.isDebugEnabled()) {
				logger.debug("PlayNode disconnect mediaServer first: "+this.dropOnIvrCompletion);
			}
		}
	}

	/**
	 * Routes to the Success result once playing is complete. With a finite repeat,
	 * PLAY_IN_PROGRESS returns an empty result and waits for PLAY_SUCCESS; with INFINITE it routes
	 * at once.
	 */
	private void executeResultNodeForSuccess(CallData callData, ResultNode resultNode) {
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		// Example: repeat "2" in PLAY_IN_PROGRESS returns here; the same node in PLAY_SUCCESS goes
		// on to route. A dynamic "$x" repeat is not INFINITE, so it also waits.
		if (!StringUtils.equalsIgnoreCase(this.xmlPlayNode.getMediaSpecList().getRepeat(), "INFINITE")
				&& serviceStateData.getServiceState() == ServiceState.PLAY_IN_PROGRESS) {
			if (logger.isDebugEnabled()) {
				logger.debug("Value of repeat is not INFINITE.." + ":"
						+ this.xmlPlayNode.getMediaSpecList().getRepeat());
			}
			return;

		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Executing Play Success Result");
			}

			// With no success node id, no routing is set, though the state change and drop
			// handling below still happen.
			if (xmlSuccess.getNextNode().getId() != null) {
				resultNode.setNextNodeId(xmlSuccess.getNextNode().getId());
				resultNode.setNextTreeId(xmlSuccess.getNextNode().getTreeId());
				resultNode.setContinueFlow(true);
				if (logger.isDebugEnabled()) {
					logger.debug("Setting next node Id:" + resultNode.getNextNodeId());
				}
			}

			// Set before the drop choice, so the state is MS_CONNECTED on both branches.
			serviceStateData.setServiceState(ServiceState.MS_CONNECTED);

			if(this.dropOnIvrCompletion){
				// A null next node id is stored as is and read back as null on MS_DISCONNECTED.
				storeValueInMap(callData, NEXT_NODE_ID, resultNode.getNextNodeId());
				if(resultNode.getNextTreeId() != null){
					storeValueInMap(callData, NEXT_TREE_ID, resultNode.getNextTreeId());
				}
				resultNode.setNextNodeId(null);
				resultNode.setNextTreeId(null);
				resultNode.setContinueFlow(false);
				Action action = new Action(Action.ActionType.ACTION_DISCONNECT_MS);
				action.setLeg(CallDataAttribute.P_LEG1.name());
				resultNode.setNodeActions(new Action[]{action});
			}else{
				serviceStateData.setServiceState(ServiceState.MS_CONNECTED);
			}
				
		}

	}

	/**
	 * Fetches this node's variable space or makes a new one, sets the key, and stores the space
	 * back under getId(), so earlier keys survive.
	 */
	private void storeValueInMap(CallData callData, String key, Object value) {
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		JavaNodeStaticVariableSpace javaNodeStaticVar = (JavaNodeStaticVariableSpace) JavaNodeUtils.fetchJavaNodeData(serviceStateData, getId());
		if (javaNodeStaticVar == null) {
			javaNodeStaticVar = new JavaNodeStaticVariableSpace();
		}
		javaNodeStaticVar.setVariable(key, value);

		JavaNodeUtils.storeJavaNodeData(serviceStateData, getId(), javaNodeStaticVar);

		if (logger.isDebugEnabled()) {
			logger.debug("Store Value In map, key: " + key);
		}

	}

	/**
	 * Returns null when the node has no stored space or the key is absent.
	 */
	private Object getValueFromMap(CallData callData, String key) {
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		Object retVal = null;

		JavaNodeStaticVariableSpace javaNodeStaticVar = (JavaNodeStaticVariableSpace) JavaNodeUtils.fetchJavaNodeData(serviceStateData, getId());
		if (javaNodeStaticVar != null) {
			retVal = javaNodeStaticVar.getVariable(key);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Get Value from map, key: " + key);
		}

		return retVal;
	}

	/**
	 * Exact, case-sensitive match on the enum names; anything else, e.g. "b2bua", becomes ASSIST.
	 */
	private void setConnectionMode(final String conMode) {
		if (conMode.equals(Action.CONNECTIONMODE.DIRECT_MS.name())) {
			connectionMode = Action.CONNECTIONMODE.DIRECT_MS;
		} else if (conMode.equals(Action.CONNECTIONMODE.ASSIST.name())) {
			connectionMode = Action.CONNECTIONMODE.ASSIST;
		} else if (conMode.equals(Action.CONNECTIONMODE.B2BUA.name())) {
			connectionMode = Action.CONNECTIONMODE.B2BUA;
		} else {
			connectionMode = Action.CONNECTIONMODE.ASSIST;
		}
	}

	/**
	 * Null gives leg1, ORIG leg1 and TERM leg2, both ignoring case; any other value leaves the
	 * action's leg unset.
	 */
	private void setLegInAction(Action action, final String connectParty) {
		if (connectParty != null) {
			if ("ORIG".equalsIgnoreCase(connectParty)) {
				action.setLeg(CallDataAttribute.P_LEG1.name());
			} else if ("TERM".equalsIgnoreCase(connectParty)) {
				action.setLeg(CallDataAttribute.P_LEG2.name());
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("ConnectParty not specified, so setting LEG1 as default");
			}
			action.setLeg(CallDataAttribute.P_LEG1.name());
		}
	}

	/**
	 * ORIG and TERM are matched ignoring case, as in setLegInAction(). Any other value reports the
	 * IVR as not connected.
	 */
	private boolean isIvrConnected(CallData callData) {
		boolean isConnected = false;
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		if (xmlPlayNode.getConnectParty() == null) {
			// No connect party configured: use the leg1 IVR connection state
			return serviceStateData.isIvrConnectionEstablished();
		} else if ("ORIG".equalsIgnoreCase(xmlPlayNode.getConnectParty())) {
			if (serviceStateData.isIvrConnectionEstablished()) {
				isConnected = true;
			}
		} else if ("TERM".equalsIgnoreCase(xmlPlayNode.getConnectParty())) {
			if (serviceStateData.isTermIvrConnected()) {
				isConnected = true;
			}
		}

		return isConnected;
	}

	@Override
	public String toString() {
		return "PlayNode [xmlPlayNode=" + this.xmlPlayNode + "]";
	}

	private void updatePopulatedAnnSpec(AnnSpec annSpec, CallData callData) {
		// Only repeats flagged dynamic in populateAnnSpec() are resolved here.
		if (isDynamicRepeatValue == false) {
			return;
		}

		// Update repeat if dynamic
		XmlMediaSpecList mediaSpecList = xmlPlayNode.getMediaSpecList();

		if (StringUtils.isNotBlank(mediaSpecList.getRepeat())) {
			if (mediaSpecList.getRepeat().contains("$")) {
				// Example: "$count" resolving to "4" sets 4 iterations; a blank result changes
				// nothing.
				String value = (String) JavaNodeUtils.getVariableValueInString(mediaSpecList.getRepeat(), callData,
						false);

				if (StringUtils.isNotBlank(value)) {
					try {
						annSpec.setAnnIteration(Integer.valueOf(value));
						if (logger.isDebugEnabled()) {
							logger.debug("Play Node Id: " + getId() + ", Repeat value is set as dynamic:"
									+ annSpec.getAnnIteration());
						}
					} catch (Exception ex) {
						// A non-integer value is logged and the clone keeps the template's
						// iteration count.
						logger.warn("PlayNode: Id: " + getId() + ", Invalid value of repeat:"
								+ value);
					}
				}
			}
		}
	}
	
	/**
	 * Exact, case-sensitive match on CONTINUE, END or NONE; any other value leaves the action's
	 * send mode unset. Used for both play and connect actions.
	 */
	private static void setSendMode(Action action, final XmlPlayNode xmlPlayNode) {
		String sendMode = xmlPlayNode.getSendMode();
		if (sendMode.equals(Action.SEND_MODE.CONTINUE.name())) {
			action.setSendMode(Action.SEND_MODE.CONTINUE);
		} else if (sendMode.equals(Action.SEND_MODE.END.name())) {
			action.setSendMode(Action.SEND_MODE.END);
		} else if (sendMode.equals(Action.SEND_MODE.NONE.name())) {
			action.setSendMode(Action.SEND_MODE.NONE);
		}
	}

}
