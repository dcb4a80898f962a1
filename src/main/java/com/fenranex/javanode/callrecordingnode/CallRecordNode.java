/*
 * Drives the call-recording step of a call flow. validate reads the record node's configuration
 * once. executeNode then maps the current service state either to a media-server action on leg 1
 * or to a jump to the configured success or failure node. Before recording starts, it connects the
 * IVR if needed, then asks for a plain record or a play-then-record, and stores the record and
 * announcement specs on the leg 1 data for that action. setXmlRecordNode must come before
 * validate, and validate before executeNode, because validate fills the result and announcement
 * fields that later calls read.
 */
package com.fenranex.javanode.callrecordingnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.javanode.exceptions.IllegalNodeStateException;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.AnnSpec;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphutility.datatype.Announcement;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.CommonUtils;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlMediaSpecList;
import com.fenranex.xmlnode.XmlPlayItem;
import com.fenranex.xmlnode.XmlRecordNode;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.enums.XmlNode;
import com.baypackets.ase.sbb.MsRecordSpec;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class CallRecordNode extends BaseNode {

	private static Logger logger = Logger.getLogger(CallRecordNode.class);
	/**
	 * Parsed node configuration, set through setXmlRecordNode; validate and the action builders
	 * read it without a null check.
	 */
	private XmlRecordNode xmlRecordNode;
	/**
	 * Result entries whose value is Success or Failure in any case, filled by validate and used by
	 * prepareResultNode for the next node and tree ids; if several entries match, the last one
	 * wins.
	 */
	private XmlResult xmlResultForSuccess;
	private XmlResult xmlResultForFailure;

	/**
	 * Template built by populateAnnSpec during validate; createPlayAnnSpec works on a clone of it
	 * for each call and adds that call's messages to the clone.
	 */
	private AnnSpec annSpec = null;

	/**
	 * Static announcement type that, compared case-insensitively, switches getAnnPath to the SS7
	 * announcement form.
	 */
	private static final String ANN_TYPE_SS7 = "SS7";
	/**
	 * Application config key read in prepareResultNode; the value 0 turns off the recording-length
	 * check.
	 */
	private static final String VALIDATE_RECORD_LEN = "VALIDATE_RECORD_LEN";



	public CallRecordNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		// Debug label is the id and name joined by a comma, e.g. id 7 and name rec give 7,rec.
		setDebugging(id+","+name);

	}

	@Override
	public boolean validate() {
		// Starts false, so a node without a media spec list fails validation even when its result
		// entries are complete; only populateAnnSpec can make it true, and the result checks below
		// can only set it back to false.
		boolean isValid = false;
		if(xmlRecordNode.getMediaSpecList() != null) {
			if(xmlRecordNode.getMediaSpecList().getPlayItem() == null) {
				logger.error("Media Specification List Node MUST have atleast 1 Play Ityem Node: NodeId : "+xmlRecordNode.getId());
			}
			else {

				// populateAnnSpec returns true once it has parsed the numeric fields; a
				// non-numeric repeat, digit count or timer throws NumberFormatException out of
				// validate instead.
				isValid = populateAnnSpec();

			}
		}

		List<XmlResult> xmlResults = xmlRecordNode.getXmlResult();

		if(xmlResults == null) {
			logger.error("resultNode is mendatory");
			isValid = false;
		}
		else {
			boolean isSuccessPresent = false; boolean isFailurePresent = false;

			// Values are matched case-insensitively, so success or FAILURE also count; an entry
			// that matches neither is ignored.
			for(XmlResult xmlResult : xmlResults) {
				if(xmlResult.getValue().equalsIgnoreCase("Success")) {
					isSuccessPresent = true;
					xmlResultForSuccess = xmlResult;
				}

				if(xmlResult.getValue().equalsIgnoreCase("Failure")) {
					isFailurePresent = true;
					xmlResultForFailure = xmlResult;
				}
			}

			if(!isSuccessPresent || !isFailurePresent) {
				logger.error("either success or failure result node is not present.");
				isValid = false;
			}
		}

		return isValid;
	}

	@Override
	public ResultNode executeNode(CallData callData) {

		if(logger.isDebugEnabled()) {
			logger.debug("processing callRecordNode with xmlRecordNode : " + xmlRecordNode);
		}

		return prepareResultNode(callData);

	}

	private ResultNode prepareResultNode(CallData callData) {
		ResultNode resultNode = new ResultNode();
		// The service state decides which branch below runs, so each outcome the media server
		// reports leads to a different step.
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		LegData legData = null ;
		legData = (LegData) callData.get(CallDataAttribute.P_LEG1);
		if(logger.isDebugEnabled()) {
			logger.debug("Inside prepareResultNode with serviceState : "+serviceStateData.getServiceState());
		}
		// States before recording has started: build the record action, which is a connect-IVR
		// action instead when no IVR link exists yet.
		if (serviceStateData.getServiceState().equals(ServiceState.INIT)
				||  serviceStateData.getServiceState().equals(ServiceState.PLAY_SUCCESS)
				||  serviceStateData.getServiceState().equals(ServiceState.PLAY_FAILURE)
				|| serviceStateData.getServiceState().equals(ServiceState.MS_CONNECTED)
				||  serviceStateData.getServiceState().equals(ServiceState.PLAY_COLLECT_FAILURE)
				|| serviceStateData.getServiceState().equals(ServiceState.PLAY_COLLECT_SUCCESS)) {

			Action action = prepareActionForRecord(callData);	
			resultNode.setNodeActions(new Action []{action});
		}
		else if(serviceStateData.getServiceState().equals(ServiceState.DISCONNECTED) || serviceStateData.getServiceState().equals(ServiceState.MS_RECORD_SUCCESS)|| serviceStateData.getServiceState().equals(ServiceState.MS_PNR_SUCCESS)){
			// Recording finished or the call dropped: choose success or failure from the recorded
			// length unless the check is disabled.
			boolean toCheckRecordLen = true;
			String recordLenCheck = serviceStateData.getAppConfigData(VALIDATE_RECORD_LEN);
			
			// Only the value 0 disables the check; a missing, blank or other value keeps it on.
			if(StringUtils.isNotBlank(recordLenCheck)&& StringUtils.equalsIgnoreCase(recordLenCheck, "0"))
			{
				if(logger.isDebugEnabled()) {
					logger.debug("Record length check attribute is set as: 0");
				}
				toCheckRecordLen = false;
			}

			if(!toCheckRecordLen)//Ignore recording length
			{
				if(logger.isDebugEnabled()) {
					logger.debug("Record Node: record recording is disabled.");
				}
				resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());
				resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());
				resultNode.setDebugMsg("s");
			}
			else if(null != legData && legData.get(LegDataAttributes.NP_RECORDING_LENGTH)!=null ){
				// The length is stored as a string; for example 12 routes to success and 0 to
				// failure, while a non-numeric value throws NumberFormatException.
				Integer recordLen = Integer.parseInt((String)legData.get(LegDataAttributes.NP_RECORDING_LENGTH));
				if(logger.isDebugEnabled()) {
					logger.debug("Record Node: record length is not null and value is: "+recordLen);
					logger.debug("Returning success next Node id");
				}

				if(recordLen.intValue() > 0) {
					resultNode.setNextNodeId(xmlResultForSuccess.getNextNode().getId());
					resultNode.setNextTreeId(xmlResultForSuccess.getNextNode().getTreeId());
					resultNode.setDebugMsg("s");
				}
				else {
					resultNode.setNextNodeId(xmlResultForFailure.getNextNode().getId());
					resultNode.setNextTreeId(xmlResultForFailure.getNextNode().getTreeId());
					resultNode.setDebugMsg("f");
				}
			}
			else {//Return failure
				if(logger.isDebugEnabled()) {
					logger.debug("Record Node: record length is null, returning Failure next node id");
				}
				// A missing leg 1 or a missing length is treated as a failed recording.
				resultNode.setNextNodeId(xmlResultForFailure.getNextNode().getId());
				resultNode.setNextTreeId(xmlResultForFailure.getNextNode().getTreeId());
				resultNode.setDebugMsg("f");
			}

			// Only the next-node branches set continueFlow; the branches that return an action do
			// not set it.
			resultNode.setContinueFlow(true);

		}
		else if(serviceStateData.getServiceState().equals(ServiceState.TERMINATED)){
			// Terminated call: release leg 1 instead of moving to another node.
			Action action = prepareActionForDrop(callData);
			resultNode.setNodeActions(new Action []{action});
		}
		else if(serviceStateData.getServiceState().equals(ServiceState.MS_RECORD_FAILURE)||serviceStateData.getServiceState().equals(ServiceState.MS_PNR_FAILURE)){
			// A record or play-and-record failure reported by the media server goes straight to
			// the failure node without any length check.
			resultNode.setNextNodeId(xmlResultForFailure.getNextNode().getId());
			resultNode.setNextTreeId(xmlResultForFailure.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
			resultNode.setDebugMsg("f");
		}else if(serviceStateData.getServiceState().equals(ServiceState.MS_CONF_SUCCESS)&& "true".equalsIgnoreCase(xmlRecordNode.getPlayAnnBeforeRecording())){
			// After a conference connects, play-then-record is only sent when
			// playAnnBeforeRecording is true; with any other value this state falls through to the
			// exception below.
			Action action = prepareActionForPlayAndRecord(callData);
			resultNode.setNodeActions(new Action []{action});	
		}else {
			logger.error("CallRecord Node called in invalid state : "+serviceStateData.getServiceState());
			throw new IllegalNodeStateException(XmlNode.NODE_RECORD.name(),serviceStateData.getServiceState().toString());
		}



		return resultNode;

	}

	private Action prepareActionForRecord(CallData callData) {
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		Action action = null;
		// Without an IVR connection the record cannot start yet, so this call only returns a
		// connect action.
		if(!serviceStateData.isIvrConnectionEstablished()) {
			action =  connectIvr(callData);
		}
		else {

			// Play-then-record needs both the flag and a media spec list, since the announcements
			// come from its play items.
			if("true".equalsIgnoreCase(xmlRecordNode.getPlayAnnBeforeRecording()) && xmlRecordNode
					.getMediaSpecList()!=null){
				action = prepareActionForPlayAndRecord(callData);
				if(logger.isDebugEnabled())
					logger.debug("CallRecordNode: preparing Play and record spec");
			}
			else{
				action = new Action(Action.ActionType.ACTION_RECORD);
				MsRecordSpec msRecordSpec = prepareRecordSpec(callData);
				LegData legData = (LegData) callData.get(CallDataAttribute.P_LEG1);
				// The action carries only the leg name; the record spec itself travels on the leg
				// 1 data under NP_REC_SPEC.
				legData.set(LegDataAttributes.NP_REC_SPEC, msRecordSpec);
				action.setLeg(CallDataAttribute.P_LEG1.name());
				if(logger.isDebugEnabled())
					logger.debug("CallRecordNode: preparing record spec only");
			}

		}
		return action;
	}


	private MsRecordSpec prepareRecordSpec(CallData callData) {
		MsRecordSpec recordSpec = new MsRecordSpec();
		try{
			ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
			XmlMediaSpecList mediaSpecList = xmlRecordNode.getMediaSpecList();
			logger.debug("received recordingPath : "+mediaSpecList.getRecordingPath());

			// File name is built from the current time and the calling and called parties
			String fileName =  System.currentTimeMillis()+serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_CALLING_PARTY, callData)+serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_CALLED_PARTY, callData)+".wav";
			// the file goes into the configured recording directory, if there is one
			String path = StringUtils.isNotBlank(mediaSpecList.getRecordingPath())
					? StringUtils.appendIfMissing(mediaSpecList.getRecordingPath(), "/") + fileName : fileName;
			// For example, time 1234, calling party 100 and called party 200 give 1234100200.wav,
			// and recording path /rec gives /rec/1234100200.wav; only the bare file name, without
			// the directory, goes into the global data.
			serviceStateData.setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_RECORD_FILE_NAME,fileName);
			// If the path is not a valid URI, URISyntaxException skips every setting below and the
			// partly filled spec is still returned, with the file name already stored in the
			// global data.
			recordSpec.setRecordingDestination(new URI(path));
			recordSpec.setPreSpeechTimer(10);
			recordSpec.setPostSpeechTimer(10);
			recordSpec.setAudioSampleRate(8);
			recordSpec.setAudioSampleSize(8);
			// Only the format wav, in any case, sets a recording format; other values leave the
			// spec's format untouched.
			setRecordingFormat(mediaSpecList.getRecordingFormat(), recordSpec);
			// Duration must be a numeric string; parseInt throws NumberFormatException, which this
			// catch does not handle.
			recordSpec.setMaxRecordingTime(Integer.parseInt(mediaSpecList.getRecordingDuration()));

			// Conditions on which the record exit is reported
			recordSpec.setRecordExit("source", "done", "record.end record.len");

			recordSpec.setTerminationKey(mediaSpecList.getRecordingTerminationKey());
			recordSpec.setEscapeKey(mediaSpecList.getEscapeKey());
		}catch(URISyntaxException ex){
			logger.error("Error occured while setting recording destinition : "+ex , ex);
			ex.printStackTrace();
		}
		return recordSpec;
	}


	/**
	 * Static because it needs no node configuration; the action releases the call on leg 1.
	 */
	private static Action prepareActionForDrop(CallData callData) {

		if(logger.isDebugEnabled()){
			logger.debug("Going to prepare Action for Drop");
		}
		Action action = new Action(Action.ActionType.ACTION_END_CALL);
		action.setLeg(CallDataAttribute.P_LEG1.name());
		action.setDropCallMode(Action.DROP_CALL_MODE.RELEASE_CALL);
		return action;
	}

    private Action prepareActionForPlayAndRecord(CallData callData) {
        Action action = new Action(Action.ActionType.ACTION_PLAY_RECORD);
        LegData legData = (LegData) callData.get(CallDataAttribute.P_LEG1);
        // The record spec is built first, so the file name is in the global data before any
        // announcement is resolved.
        MsRecordSpec msRecordSpec = prepareRecordSpec(callData);
        // Both specs end up on the leg 1 data under NP_REC_SPEC and NP_ANN_SPEC; the action itself
        // only names the leg.
        legData.set(LegDataAttributes.NP_REC_SPEC, msRecordSpec);
        AnnSpec annSpec= createPlayAnnSpec(callData);
        legData.set(LegDataAttributes.NP_ANN_SPEC, annSpec);
        action.setLeg(CallDataAttribute.P_LEG1.name());
        return action;
    }

	private AnnSpec createPlayAnnSpec(CallData callData) {
		Action action = null;
		if(logger.isDebugEnabled()){
			logger.debug("createPlayAnnSpec: "+annSpec.toString());
		}
		// Requires validate to have run populateAnnSpec, otherwise annSpec is null; the clone then
		// receives this call's messages from getAnnPath.
		AnnSpec localAnnSpec = this.annSpec.clone();
		getAnnPath(callData, localAnnSpec );
		action = new Action(Action.ActionType.ACTION_PLAY);
		action.setLeg(CallDataAttribute.P_LEG1.name());
		LegData leg1Data = (LegData)callData.get(CallDataAttribute.P_LEG1);
		leg1Data.set(LegDataAttributes.NP_ANN_SPEC, localAnnSpec);
		if(logger.isDebugEnabled()){
			logger.debug("createPlayAnnSpec: Action returned:" +action);
		}
		return localAnnSpec;

	}

	private boolean populateAnnSpec() {
		// Rebuilt from scratch on each validate, so values from an earlier configuration do not
		// carry over.
		annSpec = new AnnSpec();
		XmlMediaSpecList mediaSpecList = xmlRecordNode.getMediaSpecList();
		if(StringUtils.isNotBlank(mediaSpecList.getRepeat()))
		{
			annSpec.setAnnIteration(Integer.valueOf(mediaSpecList.getRepeat()) );
		}

		// Barge defaults to true; only an explicit false, in any case, turns it off.
		if(StringUtils.isNotBlank(mediaSpecList.getBarge()) && mediaSpecList.getBarge().equalsIgnoreCase("false"))
		{
			annSpec.setBarge(false);
		}else
		{
			annSpec.setBarge(true);
		}

		if(StringUtils.isNotBlank(mediaSpecList.getEscapeKey()))
		{
			annSpec.setEsacpeKey(mediaSpecList.getEscapeKey());
		}

		if(StringUtils.isNotBlank(mediaSpecList.getReturnKey()))
		{
			// The media spec list's return key becomes the announcement's termination key.
			annSpec.setTerminationKey(mediaSpecList.getReturnKey());
		}

		if(StringUtils.isNotBlank(mediaSpecList.getLongDigitTimer()))
		{
			// Long digit timer is not mapped to the AnnSpec
		}

		if(StringUtils.isNotBlank(mediaSpecList.getMaxDigit()))
		{
			annSpec.setMaxDigits(Integer.valueOf(mediaSpecList.getMaxDigit()));
		}

		if(StringUtils.isNotBlank(mediaSpecList.getMinDigit()))
		{
			annSpec.setMinDigits(Integer.valueOf(mediaSpecList.getMinDigit()));
		}

		if(StringUtils.isNotBlank(mediaSpecList.getExtraDigitTimer()))
		{
			annSpec.setExtraDigitTimer(Integer.valueOf(mediaSpecList.getExtraDigitTimer()));	
		}

		if(StringUtils.isNotBlank(mediaSpecList.getInterDigitTimer()))
		{
			annSpec.setInterDigitTimer(Integer.valueOf(mediaSpecList.getInterDigitTimer()));	
		}

		if(StringUtils.isNotBlank(mediaSpecList.getFirstDigitTimer()))
		{
			annSpec.setFirstDigitTimer(Integer.valueOf(mediaSpecList.getFirstDigitTimer()));	
		}

		return true;
	}


	/**
	 * Turns each play item into a message id and appends it to the given spec in play-item order;
	 * items that yield no announcement or no id are skipped.
	 */
	private void getAnnPath(CallData callData , AnnSpec localAnnSpec) {
		ServiceStateData  serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		String  messageId = null;
		
		if(logger.isDebugEnabled()){
			logger.debug("Inside getAnnPath");
		}

		List<XmlPlayItem> playItemList = xmlRecordNode.getMediaSpecList().getPlayItem();

		if(logger.isDebugEnabled())
			logger.debug( "playItemList: " +playItemList +", xmlRecordNode:" +xmlRecordNode);

		for(XmlPlayItem item: playItemList)
		{
			messageId = null;
			Announcement ann=null;

			boolean isStaticAnn =false;
			// When isVariableAnnouncement is set but is not "true", ann stays null and the item is
			// skipped below.
			if(StringUtils.isNotBlank(item.getIsVariableAnnouncement()))
			{
				if(logger.isDebugEnabled()){
					logger.debug("Variable Announcement is not blank" );
				}
				if(StringUtils.equalsIgnoreCase(item.getIsVariableAnnouncement(),"true"))
				{
					// Value takes precedence over sms-value when both are present.
					if(StringUtils.isNotBlank(item.getValue()))
					{
						String value = (String) JavaNodeUtils.getVariableValue(item.getValue(), callData, false);
						ann = new Announcement(value);
					}else if (item.getSmsValue()!=null)
					{
						if(logger.isDebugEnabled()){
							logger.debug("Variable Announcement, sms-value not null" );
						}
						String smsValue = (String) JavaNodeUtils.getVariableValue(item.getSmsValue().getVariable(), callData, true);
						if(logger.isDebugEnabled())
							logger.debug( "PlayNode: smsVariable:" +item.getSmsValue().getVariable()+", value:"+smsValue);

						ann = new  Announcement(smsValue);
					}else
					{
						logger.error("Play-Item in PlayNode with Id:" +getId() +" doesn't have valid value or sms-value") ;
						continue;
					}
					// The announcement only counts as variable if fillVariableData recognises its
					// type; otherwise it is handled as a plain message below.
					fillVariableData(ann, item);
				}
			}else if(item.getSmsValue()!=null)
			{
				String smsValue = (String) JavaNodeUtils.getVariableValue(item.getSmsValue().getVariable(), callData, true);
				if(logger.isDebugEnabled())
					logger.debug( "PlayNode: smsVariable:" +item.getSmsValue().getVariable()+", value:"+smsValue);
				ann= new Announcement(smsValue);
			} else if (item.getStaticAnn()!=null)
			{
				isStaticAnn = true;
				String annName = (String)JavaNodeUtils.getVariableValueInString(item.getStaticAnn().getValue(), callData, false);
				// If the value resolves to nothing, the raw static value is used as the
				// announcement name.
				if(!StringUtils.isNotBlank(annName))
				{
					annName = item.getStaticAnn().getValue();
				}
				// Type 1 is the default and only the SS7 type switches to 2; for example, name
				// welcome gives welcome;0 for type 1 and dummy.wav;welcome for type 2.
				int annType = 1;
				if(StringUtils.isNotBlank(item.getStaticAnn().getAnnType()) && StringUtils.equalsIgnoreCase(item.getStaticAnn().getAnnType(), ANN_TYPE_SS7))
				{
					annType = 2;
				}
				if(annType == 1)
				{
					ann = new  Announcement(annName+";0");
				}
				else
				{
					ann = new  Announcement("dummy.wav;"+annName);
				}
				
				if(logger.isDebugEnabled())
					logger.debug( "PlayNode: staticAnnouncement:" +item.getStaticAnn().getValue()+", value:"+", ann:"+annName);
			}

			if(ann == null)
			{
				continue;
			}
			// Picks the id form: with a SIP IVR the SIP id is used, otherwise the SS7 id is used
			// for every announcement.
			if(serviceStateData.isUseSipIvr() && !ann.isVariableAnn())
			{
				String sipAnnPath = ann.getSipAnnouncementId();
				if(StringUtils.isNotEmpty(sipAnnPath) && !isStaticAnn){
					// Non-static SIP announcements live in a folder named after the hash of their path
					String annFolderName = Long.toHexString(CommonUtils.getHashCode(sipAnnPath)).toUpperCase();
					// For example, if the hash were 255 and the SIP id greeting, the id would be
					// FF/greeting.wav.
					messageId = annFolderName+"/"+sipAnnPath+".wav";
				} else {
				  // Static announcements and empty SIP ids are passed through unchanged.
				  messageId = ann.getSipAnnouncementId();	
				}
			} else if (serviceStateData.isUseSipIvr() && ann.isVariableAnn())
			{
				messageId = ann.getSipAnnouncementId();
			}else
			{
				messageId = ann.getSs7AnnouncementId();	
			}

			if(messageId!=null)
			{
				if(!ann.isVariableAnn())
				{
					localAnnSpec.addMessage(messageId, AnnSpec.ANN_TYPE.ANN);
				}else 
				{
					// A variable announcement whose subtype is blank adds no message; for date,
					// digit and money items fillVariableData only sets a subtype when the item has
					// one.
					if(StringUtils.isNotBlank(ann.getVariableSubType()))
						localAnnSpec.addVariableMessage(messageId, ann.getVariableType(), ann.getVariableSubType());	
				}
			}

			if(logger.isDebugEnabled()){
				logger.debug( "Message Id stored in AnnSpec:" +localAnnSpec);
			}
		}



	}

	private void fillVariableData(Announcement ann, XmlPlayItem item) {

		// Does nothing for a blank type; any non-blank type first marks the announcement as
		// variable, and an unknown type clears that flag again at the end.
		if(StringUtils.isNotBlank(item.getType()))
		{
			ann.setVariableAnn(true);
			if(StringUtils.equalsIgnoreCase(item.getType(), "date"))
			{
				ann.setVariableType("date");
				// Date subtypes fall back to dmy for unrecognised values, but a blank subtype sets
				// none.
				if(StringUtils.isNotBlank(item.getSubtype()))
				{
					if(StringUtils.equalsIgnoreCase(item.getSubtype(), "mdy"))
					{
						ann.setVariableSubType("mdy");
					}else if(StringUtils.equalsIgnoreCase(item.getSubtype(), "dmy"))
					{
						ann.setVariableSubType("dmy");
					}else if(StringUtils.equalsIgnoreCase(item.getSubtype(), "ymd"))
					{
						ann.setVariableSubType("ymd");
					}else
					{
						ann.setVariableSubType("dmy");
					}
				}
			}else if(StringUtils.equalsIgnoreCase(item.getType(), "digit"))
			{
				ann.setVariableType("digit");
				if(StringUtils.isNotBlank(item.getSubtype()))
				{
					if(StringUtils.equalsIgnoreCase(item.getSubtype(), "gen"))
					{
						ann.setVariableSubType("gen");
					}else if(StringUtils.equalsIgnoreCase(item.getSubtype(), "ndn"))
					{
						ann.setVariableSubType("ndn");
					}else
					{
						ann.setVariableSubType("gen");
					}
				}

			}else if(StringUtils.equalsIgnoreCase(item.getType(), "duration"))
			{
				ann.setVariableType("duration");
			}
			else if(StringUtils.equalsIgnoreCase(item.getType(), "money"))
			{
				ann.setVariableType("money");
				if(StringUtils.isNotBlank(item.getSubtype()))
				{
					if(StringUtils.equalsIgnoreCase(item.getSubtype(), "USD"))
					{
						ann.setVariableSubType("USD");
					}else
					{
						// Money passes any non-blank subtype through unchanged.
						ann.setVariableSubType(item.getSubtype());
					}
				}

			}
			else if(StringUtils.equalsIgnoreCase(item.getType(), "month"))
			{
				ann.setVariableType("month");
			}
			else if(StringUtils.equalsIgnoreCase(item.getType(), "number"))
			{
				ann.setVariableType("number");
				// Number and time always get a subtype: an unrecognised or blank one defaults to
				// crd or t12.
				if(StringUtils.equalsIgnoreCase(item.getSubtype(), "crd"))
				{
					ann.setVariableSubType("crd");
				}else if(StringUtils.equalsIgnoreCase(item.getSubtype(), "ord"))
				{
					ann.setVariableSubType("ord");
				}else
				{
					ann.setVariableSubType("crd");
				}
			}
			else if(StringUtils.equalsIgnoreCase(item.getType(), "silence"))
			{
				ann.setVariableType("silence");
			}
			else if(StringUtils.equalsIgnoreCase(item.getType(), "string"))
			{
				ann.setVariableType("string");
			}
			else if(StringUtils.equalsIgnoreCase(item.getType(), "time"))
			{
				ann.setVariableType("time");
				if(StringUtils.equalsIgnoreCase(item.getSubtype(), "t12"))
				{
					ann.setVariableSubType("t12");
				}
				else if(StringUtils.equalsIgnoreCase(item.getSubtype(), "t24"))
				{
					ann.setVariableSubType("t24");
				}else
				{
					ann.setVariableSubType("t12");
				}

			}
			else if(StringUtils.equalsIgnoreCase(item.getType(), "weekday"))
			{
				ann.setVariableType("weekday");
			}else
			{
				ann.setVariableAnn(false);
			}
		}	
	}  

	private Action connectIvr(CallData callData) {
		Action action = new Action(Action.ActionType.ACTION_CONNECT_MS);
		action.setLeg(CallDataAttribute.P_LEG1.name());
		LegData legData = (LegData) callData.get(CallDataAttribute.P_LEG1);
		// Marks leg 1's announcement as chargeable, then returns a connect-to-media-server action
		// for leg 1.
		legData.set(LegDataAttributes.NP_IS_CHARGEABLE_ANN, "TRUE");
		return action;
	}

	private void setRecordingFormat(String format, MsRecordSpec recordSpec) {
		if(format.equalsIgnoreCase("wav")){
			recordSpec.setRecordingFormat("audio/x-wav;codec=mulaw");
		}

	}



	public void setXmlRecordNode(XmlRecordNode xmlRecordNode) {
		this.xmlRecordNode = xmlRecordNode;
	}

	public XmlRecordNode getXmlRecordNode() {
		return xmlRecordNode;
	}


}
