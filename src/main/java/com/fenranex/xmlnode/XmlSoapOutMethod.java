package com.fenranex.xmlnode;

/** A SOAP output method element: getter name, SMS key and array-response flag. */
public class XmlSoapOutMethod {

	private String name;
	private String key;
	/**
	 * A primitive, so it is false when the XML gives no flag.
	 */
	private boolean arrayResponse;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isArrayResponse() {
		return arrayResponse;
	}

	public void setArrayResponse(boolean arrayResponse) {
		this.arrayResponse = arrayResponse;
	}
}
