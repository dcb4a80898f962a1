package com.baypackets.ase.common;

import com.baypackets.ase.util.AseAlarmService;

/**
 * Stand-in for the SIP application server's service registry; it knows only the alarm service,
 * which is the one entry this project looks up.
 */
public class Registry {

	/** Name under which the alarm service is registered. */
	public static final String NAME_ALARM_SERVICE = "AlarmService";

	/** The single alarm service handed to every caller. */
	private static final AseAlarmService ALARM_SERVICE = new AseAlarmService();

	/**
	 * Looks up a server service by name.
	 * 
	 * @param name
	 *            the service name
	 * @return the shared alarm service for "AlarmService", null for any other name
	 */
	public static Object lookup(String name) {
		if (NAME_ALARM_SERVICE.equals(name)) {
			return ALARM_SERVICE;
		}
		return null;
	}
}
