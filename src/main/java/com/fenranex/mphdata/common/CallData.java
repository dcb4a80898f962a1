package com.fenranex.mphdata.common;

import com.fenranex.ph.common.enums.CallDataAttribute;

import java.util.EnumMap;
import java.util.Map;

/**
 * The data of one call, shared by the host and the nodes.
 */
public class CallData {

	private final Map<CallDataAttribute, Object> values = new EnumMap<CallDataAttribute, Object>(
			CallDataAttribute.class);

	public Object get(CallDataAttribute key) {
		return values.get(key);
	}

	/**
	 * Sets a value; null removes it.
	 */
	public void set(CallDataAttribute key, Object value) {
		// Null is never stored, so get() answering null always means the key is absent. A null key
		// throws NullPointerException from the EnumMap.
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}
}
