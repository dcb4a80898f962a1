/*
 * Holds a send alarm node's settings. Alarm code and severity are kept as raw strings, not parsed
 * or range-checked, and every field is null until set.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The send alarm node's XML: alarm code, severity, description and the results. */
public class XmlSendAlarmNode {

	private String alarmCode;
	private String severity;
	private String description;
	/**
	 * Stored and returned by reference, not copied.
	 */
	private List<XmlResult> xmlResult;

	public String getAlarmCode() {
		return alarmCode;
	}

	public void setAlarmCode(String alarmCode) {
		this.alarmCode = alarmCode;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
