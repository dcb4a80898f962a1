/*
 * Describes a function call: a name, up to three fixed arguments and an open-ended argument list.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** A function element: the function name and its arguments. */
public class XmlFunction {

	private String name;
	/**
	 * arg1, arg2, arg3 and argsList are independent fields. Setting one neither fills nor clears
	 * the others, so a function may carry both fixed and listed arguments at once.
	 */
	private XmlArgument arg1;
	private XmlArgument arg2;
	private XmlArgument arg3;
	private List<XmlArgument> argsList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public XmlArgument getArg1() {
		return arg1;
	}

	public void setArg1(XmlArgument arg1) {
		this.arg1 = arg1;
	}

	public XmlArgument getArg2() {
		return arg2;
	}

	public void setArg2(XmlArgument arg2) {
		this.arg2 = arg2;
	}

	public XmlArgument getArg3() {
		return arg3;
	}

	public void setArg3(XmlArgument arg3) {
		this.arg3 = arg3;
	}

	public List<XmlArgument> getArgsList() {
		return argsList;
	}

	public void setArgsList(List<XmlArgument> argsList) {
		this.argsList = argsList;
	}
}
