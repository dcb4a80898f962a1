package com.fenranex.javanode.sendsmsnode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Singleton class which maintains the list of SMS adpators
 * Based on if adaptor Type matches, it calls that adaptor to send SMS
 * 
 */
public class SendSMSWrapper {

	private static Logger logger = Logger.getLogger(SendSMSWrapper.class);
	/**
	 * Eagerly built singleton shared by every SendSmsNode; the adaptor map is shared too.
	 */
	private static SendSMSWrapper INSTANCE = new SendSMSWrapper();
	public static final Pattern PATTERN_COMMA = Pattern.compile(",");
	private static final String AGNTY_ADAPTOR_TYPE = "FENRANEX";
	
	//list of SMS adaptors
	private Map<String, SmsAdaptorBase> smsAdaptorMap = new ConcurrentHashMap<String, SmsAdaptorBase>();
		
	public static SendSMSWrapper getInstance() {
			return INSTANCE;
	};
	
	
	/**
	 * Initialized the SMS Adaptor Map. Takes the String of SMS adptor type, user and password
	 * from the sendSMS node of call flow XML
	 * @param adaptorTypeList
	 * @param adaptorUserList
	 * @param adaptorPasswordList
	 * @return
	 */
	public boolean initializeSmsAdaptor(
							String adaptorTypeList,
							String adaptorUserList,
							String adaptorPasswordList) {
		
		boolean retVal = false;
		
		logger.error("Inside InitializeSMSAdaptor: " + adaptorTypeList + ", user:" +
					adaptorUserList);
		
		if (StringUtils.isNotBlank(adaptorTypeList) &&
			StringUtils.isNotBlank(adaptorUserList) &&
			StringUtils.isNotBlank(adaptorPasswordList)) {

			String[] typeTokens = PATTERN_COMMA.split(adaptorTypeList);		
			String[] userTokens = PATTERN_COMMA.split(adaptorUserList);
			String[] passwordTokens = PATTERN_COMMA.split(adaptorPasswordList);
			
			//Check this as in the for loop we are doing multiple puts
			for(int idx=0; idx < typeTokens.length ; idx++) {
				//check if its fenranex type, do the put
				if (StringUtils.containsIgnoreCase(typeTokens[idx], AGNTY_ADAPTOR_TYPE)) {
					// The first registration wins; later credentials for the same type are
					// ignored, though retVal is still true.
					if (smsAdaptorMap.containsKey(AGNTY_ADAPTOR_TYPE)) {
						//Already this entry exists
					} else {
						// Type, user and password lists are matched by position; a user or
						// password list shorter than the type list throws
						// ArrayIndexOutOfBoundsException.
						SmsAdaptorBase smsAdaptor = new MessageMediaSmsAdaptor(userTokens[idx], passwordTokens[idx]);
						smsAdaptorMap.put(AGNTY_ADAPTOR_TYPE,smsAdaptor);
					}
					retVal = true;
				}
			}
			
		}
		
		// True if at least one FENRANEX-type token was seen; other types are never registered.
		return retVal;
	}
	
	/**
	 * Send SMS is called from SendSMS node. The Node
	 * has configured the Adaptor Type as well. Based on that, this call Shoul
	 * be mapped to the particuar SMS Adaptor
	 * @param adaptorType
	 * @param contacts
	 * @param textMessage
	 * @return
	 */
	public int sendSMS(String adaptorType, 
						String contacts, 
						String textMessage) {
			
		SmsAdaptorBase smsAdaptor = null;
		
		String smsAdaptorType = AGNTY_ADAPTOR_TYPE;
		int retVal = -1;
		
		//If type is mentioned, use that else use Fenranex type
		if (adaptorType != null) {
			smsAdaptorType = adaptorType;
		}
		
		// An unknown type leaves retVal at -1 and nothing is sent.
		if (smsAdaptorMap.containsKey(smsAdaptorType)) {
			retVal = smsAdaptorMap.get(smsAdaptorType).sendSms(contacts, textMessage);
			if (logger.isDebugEnabled()) {
				logger.debug("Calling sendSMS on adaptor for type:" + 
						smsAdaptorType + 
						", for contacts:" +
						contacts + 
						", and text:" +
						textMessage +
						", Status of msg sent: " + 
						retVal);
			}
		}
		
		return retVal;
		
	}
	
}
