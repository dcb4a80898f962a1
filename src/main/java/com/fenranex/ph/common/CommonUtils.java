package com.fenranex.ph.common;

/**
 * Helpers shared by the nodes.
 */
public class CommonUtils {

	/**
	 * Gives a stable, non-negative number for a name; the nodes turn it into the hex folder of an
	 * announcement file.
	 * 
	 * @param name
	 *            the name, may be null
	 * @return the number, 0 for null
	 */
	public static long getHashCode(String name) {
		// Masking with 0xffffffffL keeps the 32-bit hash unsigned, so a hash of -1 gives
		// 4294967295 rather than a negative number.
		return name == null ? 0 : name.hashCode() & 0xffffffffL;
	}
}
