/*
 * Holds one play item. Any mix of value, smsValue and staticAnn may be set, since nothing here
 * requires that only one is used. Each field stays null until set.
 */
package com.fenranex.xmlnode;

/** A play-item element: a static, sms-value or variable announcement and its format. */
public class XmlPlayItem {

	private String value;
	private XmlSmsValue smsValue;
	private XmlStaticAnn staticAnn;
	/**
	 * A string flag, not a boolean: whatever text the setter receives is kept unparsed.
	 */
	private String isVariableAnnouncement;
	private String type;
	private String subtype;
	private String language;
	/**
	 * Also kept as raw text; this class gives it no meaning of its own.
	 */
	private String retryAnn;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public XmlSmsValue getSmsValue() {
		return smsValue;
	}

	public void setSmsValue(XmlSmsValue smsValue) {
		this.smsValue = smsValue;
	}

	public XmlStaticAnn getStaticAnn() {
		return staticAnn;
	}

	public void setStaticAnn(XmlStaticAnn staticAnn) {
		this.staticAnn = staticAnn;
	}

	public String getIsVariableAnnouncement() {
		return isVariableAnnouncement;
	}

	public void setIsVariableAnnouncement(String isVariableAnnouncement) {
		this.isVariableAnnouncement = isVariableAnnouncement;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getRetryAnn() {
		return retryAnn;
	}

	public void setRetryAnn(String retryAnn) {
		this.retryAnn = retryAnn;
	}

	/**
	 * Prints each field in declaration order. XmlSmsValue and XmlStaticAnn define no toString, so
	 * they print in Object's default class-name-and-hash form.
	 */
	@Override
	public String toString() {
		return "XmlPlayItem [value=" + value + ", smsValue=" + smsValue
				+ ", staticAnn=" + staticAnn
				+ ", isVariableAnnouncement=" + isVariableAnnouncement + ", type=" + type
				+ ", subtype=" + subtype + ", language=" + language + ", retryAnn=" + retryAnn + "]";
	}
}
