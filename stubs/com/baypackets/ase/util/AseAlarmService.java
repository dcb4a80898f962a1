package com.baypackets.ase.util;

/**
 * Stand-in for the SIP application server's alarm service; instead of passing alarms on to the
 * server's alarm handling it writes each one to standard error.
 */
public class AseAlarmService {

	/**
	 * Raises an alarm by printing one line, "ALARM &lt;code&gt;: &lt;text&gt;", to standard error.
	 * 
	 * @param code
	 *            the alarm code
	 * @param text
	 *            the alarm description
	 */
	public void raiseAlarm(int code, String text) {
		System.err.println("ALARM " + code + ": " + text);
	}
}
