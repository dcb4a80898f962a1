package com.fenranex.mphdata.common;

import com.fenranex.ph.common.enums.LegDataAttributes;

import java.util.EnumMap;
import java.util.Map;

/**
 * The data of one call leg.
 */
public class LegData {

	private final Map<LegDataAttributes, Object> values = new EnumMap<LegDataAttributes, Object>(
			LegDataAttributes.class);

	public Object get(LegDataAttributes key) {
		return values.get(key);
	}

	/**
	 * Sets a value; null removes it.
	 */
	public void set(LegDataAttributes key, Object value) {
		// Null is never stored, so get() answering null always means the key is absent. A null key
		// throws from the EnumMap.
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}
}
