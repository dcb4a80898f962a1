/*
 * Holds a create-timer step's name, duration, time unit and result list as plain get/set
 * properties.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The create timer node's XML: timer name, duration, time unit and the results. */
public class XmlCreateTimerNode {

	private String timername;
	/**
	 * duration and timeUnit are independent strings. This class neither parses duration nor checks
	 * that timeUnit names a known unit, so the pair is stored exactly as given.
	 */
	private String duration;
	private String timeUnit;
	private List<XmlResult> xmlResult;

	public String getTimername() {
		return timername;
	}

	public void setTimername(String timername) {
		this.timername = timername;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}
}
