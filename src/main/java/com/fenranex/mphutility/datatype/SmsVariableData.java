package com.fenranex.mphutility.datatype;

/**
 * A value stored in the SMS variable map, with the node it came from and its key.
 */
public class SmsVariableData {

	/**
	 * The source and key have no getters; they are read only by toString.
	 */
	private final String source;
	private final String key;
	private final String value;

	public SmsVariableData(String source, String key, String value) {
		this.source = source;
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "SmsVariableData [source=" + source + ", key=" + key
				+ ", value=" + value + "]";
	}
}
