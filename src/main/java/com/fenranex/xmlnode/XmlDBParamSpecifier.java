/*
 * Describes one bound parameter of a database statement: its name, type, direction, position,
 * value and parsing style. All of them are kept as text through get/set pairs with no checks.
 */
package com.fenranex.xmlnode;

/** A DB param-specifier element: name, type, in-out, position, value and parsing style. */
public class XmlDBParamSpecifier {

	private String name;
	private String type;
	/**
	 * The direction is held as given, and no set of allowed words is enforced here.
	 */
	private String inOut;
	/**
	 * position is a string, not an int, so comparing it as text misorders numbers unless it is
	 * converted first; for example, "10" sorts before "2".
	 */
	private String position;
	private String value;
	private String parsingstyle;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInOut() {
		return inOut;
	}

	public void setInOut(String inOut) {
		this.inOut = inOut;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParsingstyle() {
		return parsingstyle;
	}

	public void setParsingstyle(String parsingstyle) {
		this.parsingstyle = parsingstyle;
	}
}
