package com.fenranex.xmlnode;

/** A process set-var element: maps a process variable to its in and out variables. */
public class XmlProcessSetVar {

	/**
	 * inVar and outVar are separate names, so a process variable can be read from one variable and
	 * written to another.
	 */
	private String processVar;
	private String inVar;
	private String outVar;

	public String getProcessVar() {
		return processVar;
	}

	public void setProcessVar(String processVar) {
		this.processVar = processVar;
	}

	public String getInVar() {
		return inVar;
	}

	public void setInVar(String inVar) {
		this.inVar = inVar;
	}

	public String getOutVar() {
		return outVar;
	}

	public void setOutVar(String outVar) {
		this.outVar = outVar;
	}
}
