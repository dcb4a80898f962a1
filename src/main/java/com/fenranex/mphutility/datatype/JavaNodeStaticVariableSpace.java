package com.fenranex.mphutility.datatype;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables a node keeps for itself between its executions in one call.
 */
public class JavaNodeStaticVariableSpace {

	/**
	 * HashMap allows null keys and values, so getVariable answering null does not tell an absent
	 * key from a stored null.
	 */
	private final Map<String, Object> variables = new HashMap<String, Object>();

	public void setVariable(String key, Object value) {
		variables.put(key, value);
	}

	public Object getVariable(String key) {
		return variables.get(key);
	}
}
