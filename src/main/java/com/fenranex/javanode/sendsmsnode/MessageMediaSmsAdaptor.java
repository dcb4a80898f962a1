package com.fenranex.javanode.sendsmsnode;

import au.com.m4u.smsapi.SmsInterface;

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Adaptor for the MessageMedia SmsInterface API; sendSms returns 1 on success, 0 if nothing was
 * sent, or the provider response code on failure.
 */
public class MessageMediaSmsAdaptor extends SmsAdaptorBase{
	private static Logger logger = Logger.getLogger(MessageMediaSmsAdaptor.class);

	/**
	 * Credentials are static, so each new instance overwrites them for every instance; connections
	 * always use the last pair set.
	 */
	private static String API_USERNAME;
	private static String API_PASSWORD;
	public static final Pattern PATTERN_COMMA = Pattern.compile(",");
	
	public MessageMediaSmsAdaptor(String userName, String password) {
		logger.error("MessageMediaSmsAdaptor Initialize for user:[" +
					userName +
					"]");
		//Just hardcode the type here. Not a good practice, but for now should do
		setAdaptorType("FENRANEX");
		API_USERNAME = userName;
		API_PASSWORD = password;
	}
	
		
	/**
	 * Open a connection with the provider message service.
	 * 
	 * @param secureMode
	 *            Uses SSL to secure the communication channel.
	 * @param debug
	 *            Enables commication statistics.
	 * @param debugFile
	 *            Specifies a file location to view raw data communication.
	 * @return An active connection or null.
	 */
	private static SmsInterface openConnection(boolean secureMode, boolean debug, String debugFile) {
	    // A new interface and connection are made for every sendSms call; none is reused or closed
	    // here.
	    SmsInterface si = new SmsInterface(1);
	    si.useSecureMode(secureMode);
	    si.setDebug(debug);
	    
	    // This compares references, not contents; only the literal "" passed from sendSms skips
	    // it.
	    if (debugFile != "") {
	        try {
	            si.setDebug(debugFile);
	        }
	        catch (IOException e) {
	        	logger.info("[MessageMediaSmsAdaptor]: openConnection(): Could not write to debug output file '" + debugFile + "'");
	        }
	    }

	    //TODO: check how asynch flag is used
	    if (!si.connect(API_USERNAME, API_PASSWORD, false)) {
	    	logger.error("MessageMediaSmsAdaptor: openConnection(): Failed to connect");
	        return null;
	    }
	    return si;
	}
	
	
	
	@Override
	public int sendSms(String contactList, String smsText) {
		logger.debug("Inside sendMessage for MessageMediaSmsAdaptor");
		
		
		int isSent = 0;
		
		//Debugging not used, so providing default flags; SSL is always on
		boolean secureMode = true;
		boolean debug = false;
		String debugFile = "";
		
		SmsInterface si;
		
	    // A failed connection returns 0, the same as blank input, so callers cannot tell the two
	    // apart.
	    if ((si = openConnection(secureMode, debug, debugFile)) == null) {
	    	logger.error("Not able to open connection for sending SMS");
	        return isSent;
	    }
	    
		// Blank input is only detected after a connection has already been opened.
		if (StringUtils.isNotBlank(smsText) && 
				StringUtils.isNotBlank(contactList)) {
			
			// Tokens are not trimmed, so "a, b" sends to " b" with the leading space kept.
			String[] tokens = PATTERN_COMMA.split(contactList);
			for(int i=0; i< tokens.length; i++) {
				logger.debug("Sending SMS to " + tokens[i] + ", text as:" +
							smsText);
			    // Every contact gets the same text; the whole batch then goes out in one
			    // sendMessages call.
			    si.addMessage(tokens[i], smsText, 1L, 0, (short)168, false);
			}
		} else {
			logger.error("Eitehr Phone number List or smstext is blank");
			return isSent;
		}
		
		if (si.sendMessages()) {
			logger.debug("SMS Response code = " + si.getResponseCode()); 
			isSent = 1; 
			
		} else {
			logger.debug("SMS Messages failed");
			logger.error("SMS Response code = " + si.getResponseCode());
			// A failure response code of 1 or 0 would be read by callers as success or plain
			// failure.
			isSent = si.getResponseCode();
			//TBD: change what needs to be returned
		}
		
	    return isSent;		
	}

}
