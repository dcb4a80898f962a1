/*
 * Holds a route call node's settings: modes for connection, dial-out, direction, sending and
 * dropping, the outbound address and the result branches. Every field is a raw string or list and
 * is null until set. Nothing here checks which mode values are allowed.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** The route call node's XML: connection and call modes, outbound address and results. */
public class XmlRouteCallNode {

	private String connectionMode;
	private String dialoutMode;
	private String directionOfConnection;
	private String sendMode;
	private String dropCallMode;
	/**
	 * Stored as given; nothing here checks its format.
	 */
	private String outboundAddress;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list are seen through
	 * getXmlResult.
	 */
	private List<XmlResult> xmlResult;

	public String getConnectionMode() {
		return connectionMode;
	}

	public void setConnectionMode(String connectionMode) {
		this.connectionMode = connectionMode;
	}

	public String getDialoutMode() {
		return dialoutMode;
	}

	public void setDialoutMode(String dialoutMode) {
		this.dialoutMode = dialoutMode;
	}

	public String getDirectionOfConnection() {
		return directionOfConnection;
	}

	public void setDirectionOfConnection(String directionOfConnection) {
		this.directionOfConnection = directionOfConnection;
	}

	public String getSendMode() {
		return sendMode;
	}

	public void setSendMode(String sendMode) {
		this.sendMode = sendMode;
	}

	public String getDropCallMode() {
		return dropCallMode;
	}

	public void setDropCallMode(String dropCallMode) {
		this.dropCallMode = dropCallMode;
	}

	public String getOutboundAddress() {
		return outboundAddress;
	}

	public void setOutboundAddress(String outboundAddress) {
		this.outboundAddress = outboundAddress;
	}

	public List<XmlResult> getXmlResult() {
		return xmlResult;
	}

	public void setXmlResult(List<XmlResult> xmlResult) {
		this.xmlResult = xmlResult;
	}

	/**
	 * Prints every field in declaration order. The results print through XmlResult.toString, so
	 * each branch shows its value, next node, output and assignments.
	 */
	@Override
	public String toString() {
		return "XmlRouteCallNode [connectionMode=" + connectionMode
				+ ", dialoutMode=" + dialoutMode
				+ ", directionOfConnection=" + directionOfConnection + ", sendMode=" + sendMode
				+ ", dropCallMode=" + dropCallMode + ", outboundAddress=" + outboundAddress
				+ ", xmlResult=" + xmlResult + "]";
	}
}
