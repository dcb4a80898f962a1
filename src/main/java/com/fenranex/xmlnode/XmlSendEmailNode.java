/*
 * Holds a send email node's settings: the host and account to send through, the message parts and
 * the result branches. Each field is a raw string or list and is null until set. Nothing here
 * checks addresses or connects to the host.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The send email node's XML: SMTP settings, addresses, subject, body and results. */
public class XmlSendEmailNode {

	private String id;
	private String smtpHost;
	private String user;
	/**
	 * Held as plain text, and the getter returns it unchanged. This class has no toString, so
	 * printing the bean shows only Object's default form, not this value.
	 */
	private String password;
	private String from;
	/**
	 * A single string; this class does not split it into several addresses.
	 */
	private String recipient;
	private String subject;
	private String body;
	private List<XmlResult> xmlResult;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
