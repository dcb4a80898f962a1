package com.fenranex.dbnode.helper;

import com.fenranex.dbnode.AbstractDBNode;
import com.fenranex.dbnode.accountcodenode.AccountCodeNode;
import com.fenranex.dbnode.digitpatternnode.DigitPatternNode;
import com.fenranex.dbnode.enums.DBNodeType;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.exceptions.IllegalNodeStateException;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.AnnSpec;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.LegData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.CommonUtils;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlResult;

import org.apache.log4j.Logger;

/**
 * Helper class that holds playAndCollect operation functionality,
 * which performs play prompt announcement and collects digits pressed.
 */
public class PlayCollectHelper {
	
	private static Logger logger = Logger.getLogger(PlayCollectHelper.class);
	
	/**
	 * Method that executes playAndCollect operation depending on
	 * the current service state and returns the prepared result.
	 * 
	 * @param dbNode
	 * @param dbNodeType
	 * @param callData
	 * @return
	 * @throws Exception
	 */
	public static ResultNode playAndCollect(AbstractDBNode dbNode, 
			DBNodeType dbNodeType, CallData callData) throws Exception{

		// Every failure is logged here and rethrown unchanged, so the caller still sees the
		// original exception.
		try{
			ResultNode resultNode = new ResultNode();
			ServiceStateData serviceStateData = (ServiceStateData) callData
					.get(CallDataAttribute.SSD_KEY);

			if (logger.isDebugEnabled()) {
				logger.debug("playAndCollect called in serviceState : "
						+ serviceStateData.getServiceState());
			}
			// The call moves through these states in order: connect the media server, play the
			// prompt, then evaluate the digits collected. Any other state is a misuse of this node
			// and throws.
			switch (serviceStateData.getServiceState()) {
			case INIT:
			case CONNECTED: {

				// The first entry only connects the IVR. The prompt is played on a later entry,
				// once the state is MS_CONNECTED.
				Action action = prepareActionForConnectIvr(dbNode, dbNodeType, callData);
				resultNode.setNodeActions(new Action[] { action });
				break;
			}
			case MS_CONNECTED: {

				Action action = playPromptAnnAndCollect(dbNode, dbNodeType, callData);

				// The try count starts again from zero for each prompt. Retries from an earlier
				// node therefore never reduce this node's allowance.
				serviceStateData.resetTriesSoFar();
				resultNode
				.setNodeActions(new Action[] { action });
				break;
			}
			case PLAY_COLLECT_SUCCESS: {

				// The result is null when the node is neither a digit pattern node nor an account
				// code node. In that case the empty ResultNode built above is returned, with no
				// actions.
				ResultNode collectedResult = handleDigitsCollected(dbNode, dbNodeType, callData);
				if (collectedResult != null) {
					resultNode = collectedResult;
				}
				break;
			}
			default: {

				throw new IllegalNodeStateException(
						dbNodeType.name(), serviceStateData
						.getServiceState().name());
			}
			}	
			return resultNode;
		}catch(Exception ex){
			
			logger.error("Error occured while playAndCollect : " + ex, ex);
			throw ex;
		}
	}

	/**
	 * Method to prepare Action(play announcement and collect action)
	 * to play and collect announcement/message and collect digits
	 * depending on dbNodeType.
	 * 
	 * @param dbNode
	 * @param dbNodeType
	 * @param callData
	 * @return
	 */
	private static Action playPromptAnnAndCollect(AbstractDBNode dbNode, 
			DBNodeType dbNodeType, CallData callData) {

		Action action = null;
		String messageId = null;

		// Any other node type leaves messageId null, and the null is passed on to formAnnSpec.
		if(dbNode instanceof DigitPatternNode){

			messageId = dbNode.getXmlDigitPatternNode().getPlayAnnouncement();

		}else if(dbNode instanceof AccountCodeNode){

			messageId = dbNode.getXmlAccountCodeNode().getPlayAnnouncement();
		}

		action = prepareActionForPlayAndCollect(callData, messageId);

		return action;
	}

	/**
	 * Method to connect to IVR.
	 * 
	 * @param dbNode
	 * @param dbNodeType
	 * @param callData
	 * @return
	 */
	private static Action prepareActionForConnectIvr(AbstractDBNode dbNode, 
			DBNodeType dbNodeType, CallData callData) {

		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);


		Action action = new Action(Action.ActionType.ACTION_CONNECT_MS);
		action.setLeg(CallDataAttribute.P_LEG1.name());

		// SIP flows attach the media server in ASSIST mode. Other flows connect the leg directly
		// to it.
		if (serviceStateData.isSipFlow()) {
			action.setConnectionMode(Action.CONNECTIONMODE.ASSIST);
		} else {
			action.setConnectionMode(Action.CONNECTIONMODE.DIRECT_MS);
		}

		LegData leg1Data = (LegData) callData.get(CallDataAttribute.P_LEG1);
		// Flags the announcement on leg 1 as chargeable before the media server is connected.
		leg1Data.set(LegDataAttributes.NP_IS_CHARGEABLE_ANN,"TRUE");

		return action;
	}

	/**
	 * Method to prepare Action(play announcement and collect) for
	 * given messageId containing play prompt and collect digit functionality
	 * for the announcement/message.
	 * 
	 * @param callData
	 * @param messageId
	 * @return
	 */
	private static Action prepareActionForPlayAndCollect(CallData callData,
			String messageId) {

		if (logger.isDebugEnabled()) {
			logger.debug("going to prepare playAndCollect action for messageId : "
					+ messageId);
		}

		// Prepare action object.
		Action action = new Action(Action.ActionType.ACTION_PLAY_COLLECT);
		// The action only names the leg. The prompt itself travels in the leg data as NP_ANN_SPEC,
		// so the spec must be stored on that same leg.
		action.setLeg(CallDataAttribute.P_LEG1.name());

		AnnSpec annSpec = formAnnSpec(messageId);
		LegData leg1Data = (LegData) callData.get(CallDataAttribute.P_LEG1);
		leg1Data.set(LegDataAttributes.NP_ANN_SPEC, annSpec);
		return action;
	}

	/**
	 * To prepare announcement spec for play and collect
	 * operation by using given messageId(announcement name)
	 * 
	 * @param messageId
	 * @return
	 */
	private static AnnSpec formAnnSpec(String messageId) {

		if(logger.isInfoEnabled()){
			logger.info("inside formAnnSpec,  messageId is : " + messageId);
		}
		AnnSpec annSpec = new AnnSpec();
		String annMsg = messageId;
		// The folder name is the upper-case hex of the message hash. For example, a hash of 255
		// gives "FF/<messageId>.wav".
		String annFolderName = Long.toHexString(CommonUtils.getHashCode(annMsg)).toUpperCase();
		if (annFolderName != null) {
			annMsg = annFolderName + "/" + annMsg + ".wav";
			annSpec.addMessage(annMsg, AnnSpec.ANN_TYPE.ANN);
		} else {
			annSpec.addMessage(annMsg, AnnSpec.ANN_TYPE.ANN);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("announcement to play is : " + annMsg);
		}

		return annSpec;
	}
	
	

	/**
	 * Method to get received digits from IVR, 
	 * process received digits as per announcement played
	 * (based on matching of digit pattern),
	 * and return prepared result depending on 
	 * digit pattern match.
	 * 
	 * @param dbNode
	 * @param dbNodeType
	 * @param callData
	 * @return
	 */
	private static ResultNode handleDigitsCollected(AbstractDBNode dbNode, 
			DBNodeType dbNodeType, CallData callData) 
					throws Exception{

		try{

			ResultNode resultNode = null;

			LegData leg1Data = (LegData) callData.get(CallDataAttribute.P_LEG1);
			String collectedDigits = (String) leg1Data.get(LegDataAttributes.P_COLLECTED_DIGITS);
			ServiceStateData serviceStateData = (ServiceStateData) callData
					.get(CallDataAttribute.SSD_KEY);

			// The count is raised before evaluation, so the first collection already counts as try
			// 1. With retryAttempts "3", tries 1 and 2 can replay a prompt, and try 3 gives the
			// final success or failure.
			serviceStateData.increamentTriesSoFar();

			if (dbNode instanceof DigitPatternNode) {

				// The boolean is false here, so the retry settings and announcements are read from
				// the digit pattern node.
				resultNode = handleDigitsCollected(dbNode, dbNodeType,
						callData, collectedDigits, false);

			}else if(dbNode instanceof AccountCodeNode){

				resultNode = handleAccountCodeDigits(dbNode, dbNodeType,
						callData, collectedDigits);
			}

			return resultNode;			
		}catch(Exception ex){

			logger.error("Error occured in handleDigitsCollected method : " + ex, ex);
			throw ex;
		}
	}

	/**
	 * Method to handle digits received from playAndCollect Operation 
	 * and process them as per the corresponding nodeType.
	 * 
	 * @param dbNode
	 * @param dbNodeType
	 * @param callData
	 * @param collectedDigits
	 * @param isAccountCode
	 * @return
	 * @throws Exception
	 */
	private static ResultNode handleDigitsCollected(AbstractDBNode dbNode, DBNodeType dbNodeType,
			CallData callData, String collectedDigits, boolean isAccountCode) throws Exception{

		try{
			if(logger.isDebugEnabled()){
				logger.debug("Inside handleDigitPattern method for dbNodeType : " + dbNodeType);
			}
			ResultNode resultNode = new ResultNode();
			ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

			boolean matched = false;
			String retryAttempts = null;
			String noInputMessageId = null;
			String invalidInputMessageId = null;
			XmlResult xmlSuccessResult = null;
			XmlResult xmlFailureResult = null;

			// Both node kinds share this flow. Only the source of the retry count, the
			// announcements and the success and failure results differs.
			if(isAccountCode){
				// retry settings and results for account code
				retryAttempts = dbNode.getXmlAccountCodeNode().getRetryAttempts();
				noInputMessageId = dbNode.getXmlAccountCodeNode().getNoInputAnnouncement();
				invalidInputMessageId = dbNode.getXmlAccountCodeNode().getInvalidInputAnnouncement();

				xmlSuccessResult = DbNodeHelper.getXmlResultNode(dbNode.getXmlAccountCodeNode().getXmlResult(), true);
				xmlFailureResult = DbNodeHelper.getXmlResultNode(dbNode.getXmlAccountCodeNode().getXmlResult(), false);

			}else{
				// retry settings and results for digit pattern
				retryAttempts = dbNode.getXmlDigitPatternNode().getRetryAttempts();
				noInputMessageId = dbNode.getXmlDigitPatternNode().getNoInputAnnouncement();
				invalidInputMessageId = dbNode.getXmlDigitPatternNode().getInvalidInputAnnouncement();

				xmlSuccessResult = DbNodeHelper.getXmlResultNode(dbNode.getXmlDigitPatternNode().getXmlResult(), true);
				xmlFailureResult = DbNodeHelper.getXmlResultNode(dbNode.getXmlDigitPatternNode().getXmlResult(), false);
			}
			// Retry is possible only while tries are below the configured count. A non-numeric
			// retryAttempts makes parseInt throw NumberFormatException, which is rethrown below.
			if(retryAttempts != null && serviceStateData.getTriesSoFar() < Integer.parseInt(retryAttempts)){

				if(logger.isDebugEnabled()){
					logger.debug("digits collection attempts left : " + 
							(Integer.parseInt(retryAttempts) - serviceStateData.getTriesSoFar()));
				}
				// A lone "*" is treated the same as no input at all.
				if(collectedDigits == null || collectedDigits.isEmpty() || collectedDigits.equals("*")){

					if(logger.isDebugEnabled()){
						logger.debug("empty digits received, so playing noInputAnn and collecting it again...");
					}

					Action action = prepareActionForPlayAndCollect(callData,noInputMessageId);
					resultNode.setNodeActions(new Action[]{action});

				}else{

					if(logger.isDebugEnabled()){
						logger.debug("Collected digits received : " + collectedDigits);
					}

					// processNode decides the match. collectedDigits is used here only to tell
					// empty input from real input.
					matched = dbNode.processNode(callData, dbNodeType);

					if(logger.isDebugEnabled()){
						logger.debug("collected digits matched : " + matched);
					}
					if(matched){

						resultNode = dbNode.prepareResultNode(xmlSuccessResult);

					}else {
						if(logger.isDebugEnabled()){
							logger.debug("digits didn't matched, so playing invalidInputAnn and collected it again...");
						}

						Action action = prepareActionForPlayAndCollect(callData,invalidInputMessageId);
						resultNode.setNodeActions(new Action[]{action});
					}
				}
			}else if((retryAttempts != null && 
					serviceStateData.getTriesSoFar() >= Integer.parseInt(retryAttempts)) || 
					retryAttempts == null){

				if(logger.isDebugEnabled()){
					logger.debug("retry attempts exhausted");
				}
				// With no tries left, empty input goes straight to the failure result instead of
				// replaying a prompt.
				if(collectedDigits == null || collectedDigits.isEmpty() || collectedDigits.equals("*")){

					if(logger.isDebugEnabled()){
						logger.debug("empty digits received and retry attempts exhausted");
					}
					resultNode = dbNode.prepareResultNode(xmlFailureResult);

				}else{

					if(logger.isDebugEnabled()){
						logger.debug("Collected digits received : " + collectedDigits);
					}

					matched = dbNode.processNode(callData, dbNodeType);

					if(logger.isDebugEnabled()){
						logger.debug("collected digits matched : " + matched);
					}
					if(matched){

						resultNode = dbNode.prepareResultNode(xmlSuccessResult);

					}else {
						if(logger.isDebugEnabled()){
							logger.debug("digits didn't matched and retry attempts exhausted");
						}
						resultNode = dbNode.prepareResultNode(xmlFailureResult);

					}
				}
			}

			return resultNode;
		}catch(Exception ex){

			logger.error("Error occured while handleDigitPattern : " + ex, ex);
			throw ex;
		}
	}


	/**
	 * Method to handle account code digits received
	 * depending upon the validationType into account code node.
	 * 
	 * @param dbNode
	 * @param dbNodeType
	 * @param callData
	 * @param collectedDigits
	 * @return
	 * @throws Exception
	 */
	private static ResultNode handleAccountCodeDigits(AbstractDBNode dbNode, 
			DBNodeType dbNodeType, CallData callData, String collectedDigits) 
					throws Exception{

		if(logger.isDebugEnabled()){
			logger.debug("Inside handleAccountCodeDigits method for dbNodeType : " + dbNodeType);
		}
		ResultNode resultNode = null;
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		resultNode = new ResultNode();
		// The validation type sets two rules: whether digits are mandatory (M vs NM) and whether
		// they are validated (V vs NV). The handling below depends on both.
		String profileType = dbNode.getXmlAccountCodeNode().getValidationType();

		// Empty input includes a lone "*", matching the check in the retry logic.
		if(collectedDigits == null || collectedDigits.isEmpty() || collectedDigits.equals("*")){

			if(logger.isDebugEnabled()){
				logger.debug("Empty digits received");
			}
			// Non-mandatory types accept empty input as success without counting it against
			// retries.
			if(profileType.equals("NMV") || 
					profileType.equals("NMNV")){

				if(logger.isDebugEnabled()){
					logger.debug("Validation type is either NON_MAN_VAL or NON_MAN_NON_VAL, so processing success result");
				}
				resultNode = dbNode.prepareResultNode(DbNodeHelper.
						getXmlResultNode(dbNode.getXmlAccountCodeNode().getXmlResult(), true));

			}else if(profileType.equals("MNV") || 
					profileType.equals("MV")){

				if(logger.isDebugEnabled()){
					logger.debug("Validation type is either MAN_NON_VAL or MAN_VAL, so playing noInputAnn and collecting again");
				}
				// Mandatory types send empty input through the shared retry logic, which plays the
				// no-input announcement or fails.
				resultNode = handleDigitsCollected(dbNode, dbNodeType, callData, collectedDigits, true);
			}

		}else{

			if(logger.isDebugEnabled()){
				logger.debug("Collected digits received : " + collectedDigits);
			}

			// Validated types check the digits with processNode through the shared retry logic.
			if(profileType.equals("MV") || 
					profileType.equals("NMV")){

				if(logger.isDebugEnabled()){
					logger.debug("Validation type is either MAN_VAL or NON_MAN_VAL, matching digits now");
				}
				resultNode = handleDigitsCollected(dbNode, dbNodeType, callData, collectedDigits, true);

			}else if(profileType.equals("MNV")){

				// check length, if true then prepare result success
				// otherwise play InputAnn and collect again, in case of retryAttempts
				boolean checkFixLength  = false;

				// Only the exact value "1" switches on the fixed-length check. Any other value, or
				// none, uses the default 2 to 12 range.
				if((dbNode.getXmlAccountCodeNode().getCheckFixLength() != null) && 
						(dbNode.getXmlAccountCodeNode().getCheckFixLength().equals("1"))){
					checkFixLength = true;
				}

				boolean isValidLength = false;

				if(checkFixLength){
					int length = 0;
					// If a fixed length is required but not configured, isValidLength stays false
					// and the input is rejected.
					if(dbNode.getXmlAccountCodeNode().getLength() != null){

						length = Integer.parseInt(dbNode.getXmlAccountCodeNode().getLength());
						if(length == collectedDigits.length()){
							isValidLength = true;
						}

					}else{
						if(logger.isDebugEnabled()){
							logger.debug("checkFixLength flag enabled, but length not specified");
						}
					}
				}else{

					// check if collectedDigits length is between 2 to 12.
					if(collectedDigits.length() >= 2 && collectedDigits.length() <= 12){
						isValidLength = true;
					}
				}
				// The tries were already increased in handleDigitsCollected, so
				// checkLengthAndPrepareAction compares against the updated count.
				resultNode = checkLengthAndPrepareAction(isValidLength, dbNode, callData);

			}else if(profileType.equals("NMNV")){

				// check length, if true then prepare result success
				// otherwise play InputAnn and collect again, in case of retryAttempts
				boolean checkFixLength  = false;

				if((dbNode.getXmlAccountCodeNode().getCheckFixLength() != null) && 
						(dbNode.getXmlAccountCodeNode().getCheckFixLength().equals("1"))){
					checkFixLength = true;
				}

				boolean isValidLength = false;

				if(checkFixLength){
					int length = 0;
					if(dbNode.getXmlAccountCodeNode().getLength() != null){

						length = Integer.parseInt(dbNode.getXmlAccountCodeNode().getLength());
						if(length == collectedDigits.length()){
							isValidLength = true;
						}

					}else{
						if(logger.isDebugEnabled()){
							logger.debug("checkFixLength flag enabled, but length not specified");
						}
					}
				}else{

					// check if collectedDigits length is between 1 to 16.
					if(collectedDigits.length() >= 1 && collectedDigits.length() <= 16){
						isValidLength = true;
					}
				}
				resultNode = checkLengthAndPrepareAction(isValidLength, dbNode, callData);
			}
		}
		return resultNode;
	}

	/**
	 * Check length of the received account code digit 
	 * and prepare result node as per arguments. 
	 * 
	 * In case isValidLength is true, then prepare the resultNode
	 * with success result, otherwise will prepare the action for
	 * account code node in case of retryAttempts.
	 * 
	 * @param isValidLength
	 * @param dbNode
	 * @param callData
	 * @return
	 */
	private static ResultNode checkLengthAndPrepareAction(boolean isValidLength,
			AbstractDBNode dbNode, CallData callData) {

		ResultNode resultNode = new ResultNode();
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		// A valid length is accepted as success whatever the try count.
		if(isValidLength){

			resultNode = dbNode.prepareResultNode(DbNodeHelper.
					getXmlResultNode(dbNode.getXmlAccountCodeNode().getXmlResult(), true));

		}else{

			int retryAttempts = 0;
			// A missing retry count is read as 0, so an invalid length fails at once.
			if(dbNode.getXmlAccountCodeNode().getRetryAttempts() != null){

				retryAttempts = Integer.parseInt(dbNode.getXmlAccountCodeNode().getRetryAttempts());
			}

			// With retryAttempts 2, try 1 replays the invalid-input announcement and try 2 gives
			// the failure result.
			if(serviceStateData.getTriesSoFar() < retryAttempts){

				Action action = prepareActionForPlayAndCollect(callData,
						dbNode.getXmlAccountCodeNode().getInvalidInputAnnouncement());
				resultNode.setNodeActions(new Action[]{action});

			}else{

				resultNode = dbNode.prepareResultNode(DbNodeHelper.
						getXmlResultNode(dbNode.getXmlAccountCodeNode().getXmlResult(), false));
			}
		}
		return resultNode;
	}
}
