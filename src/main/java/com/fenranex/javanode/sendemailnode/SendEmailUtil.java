/*
 * Sends an EmailObject through Apache Commons Email. sendEmail picks the attachment path when an
 * attachment list is present and the simple-text path otherwise, and returns that path's outcome.
 * SendEmailNode uses the boolean to choose its success or failure branch.
 */
package com.fenranex.javanode.sendemailnode;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.SimpleEmail;
import org.apache.log4j.Logger;

public class SendEmailUtil 
{

	private static Logger logger = Logger.getLogger(SendEmailUtil.class);
	/**
	 * Port 465 is paired with SSL on connect below, the implicit-TLS form of SMTP; no other port
	 * can be chosen here.
	 */
	private static int defaultSmtpPort = 465;
	
	public static boolean sendEmail(EmailObject emailObj)
	{
		boolean retVal = true;

		if(emailObj.getEmailattachmentlist() != null)
		{
			if(logger.isDebugEnabled())
				logger.debug("sendEmail: Calling sendEmailWithAttachments");
			retVal = SendEmailUtil.sendEmailWithAttachments(emailObj);
		}
		else
		{
			if(logger.isDebugEnabled())
				logger.debug("sendEmail: Calling sendSimpletextMail");
			retVal = SendEmailUtil.sendSimpleTextMail(emailObj);
		}

		return retVal;
	}	

	private static boolean sendSimpleTextMail(EmailObject emailObj)
	{
		boolean retVal = true;

		try
		{
			Email email = new SimpleEmail();
			email.setHostName(emailObj.getHostname());
			email.setSmtpPort(SendEmailUtil.defaultSmtpPort);
			email.setAuthenticator(new DefaultAuthenticator(emailObj.getUsername(), emailObj.getPassword()));
			email.setSSLOnConnect(true);
			email.setFrom(emailObj.getFromuser());
			email.setSubject(emailObj.getSubject());
			email.setMsg(emailObj.getContent());
			// the recipient may be a comma separated list of addresses
			email.addTo(emailObj.getTouser().split(","));
			email.send();
		}
		catch (Exception ex)
		{
			// Any exception, such as a bad address or a connection or authentication failure, is
			// logged and turned into false rather than thrown.
			logger.error("Exception in sending simpleTextMail, " + ex);
			retVal = false;
		}

		return retVal;
	}

	private static boolean sendEmailWithAttachments(EmailObject emailObj)
	{
		// sending with attachments is not implemented
		boolean retVal = false;

		return retVal;
	}
}
