/*
 * Routes a call flow by the value of one variable. validate checks that the wrapped XmlSwitchNode
 * has an ID, a switch variable, a case list whose entries all carry values, and a default case.
 * executeNode reads the variable from CallData and turns it into a string. It then takes the next
 * node and tree from the first case whose value equals that string, and falls back to the default
 * case when none does. The XML node must be set through setXmlSwitchNode first, and executeNode
 * relies on validate having passed, which also copies the XML ID onto the node.
 */
package com.fenranex.javanode.switchnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.xmlnode.XmlActionNode;
import com.fenranex.xmlnode.XmlSwitchCaseNode;
import com.fenranex.xmlnode.XmlSwitchDefaultCaseNode;
import com.fenranex.xmlnode.XmlSwitchNode;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class SwitchNode extends BaseNode {

	private static final Logger logger = Logger.getLogger(SwitchNode.class);
	/**
	 * XML definition supplying the ID, switch variable, cases and default case; null until
	 * setXmlSwitchNode is called.
	 */
	private XmlSwitchNode xmlSwitchNode;

	public SwitchNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		// For example, ID "7" and name "route" give the debugging text "7,route".
		setDebugging(id + "," + name);
	}

	/**
	 * @return the xmlSwitchNode
	 */
	public XmlSwitchNode getXmlSwitchNode() {
		return xmlSwitchNode;
	}

	/**
	 * @param xmlSwitchNode
	 *            the xmlSwitchNode to set
	 */
	public void setXmlSwitchNode(XmlSwitchNode xmlSwitchNode) {
		this.xmlSwitchNode = xmlSwitchNode;
	}

	@Override
	public boolean validate() {

		boolean retVal = true;
		// Stays "Unknown" in the error messages below unless both the ID and the switch variable
		// are present.
		String NodeId = "Unknown";

		if (xmlSwitchNode != null) {
			// id Validation
			if (StringUtils.isNotBlank(xmlSwitchNode.getId())
					&& StringUtils.isNotBlank(xmlSwitchNode.getSwitchVariable())) {
				NodeId = xmlSwitchNode.getId();
				// Replaces the ID given to the constructor with the one from the XML definition.
				setId(NodeId);
			} else {
				logger.error("Switch Node MUST have ID and Switch Variable");
				retVal = false;
			}

			if (xmlSwitchNode.getSwitchCaseNode() == null) {
				logger.error("Switch Node MUST have Switch case Node");
				retVal = false;
			}

			if (xmlSwitchNode.getSwitchDefaultCaseNode() == null) {
				logger.error("Switch Node MUST have Switch default case Node");
				retVal = false;
			}

			// Check for node type
			if (!StringUtils.isNotBlank(xmlSwitchNode.getType())) {
				setNodeType(NodeType.JAVA);
			}

			boolean switchValuePresent = false;
			List<XmlSwitchCaseNode> switchCaseNode = xmlSwitchNode.getSwitchCaseNode();
			if (switchCaseNode != null) {
				switchValuePresent = true;
				// Stops at the first case with a blank value, so only one such error is logged
				// even if several cases lack values.
				for (XmlSwitchCaseNode caseNode : switchCaseNode) {
					// Check for Switch Case node Value
					if (!StringUtils.isNotBlank(caseNode.getValue())) {
						logger.error("switch case node should have value attribute for Node Id : " + NodeId);
						retVal = false;
						break;
					}

				}
			} else {
				retVal = false;
			}
			if (!switchValuePresent) {
				retVal = false;
				logger.error("Either SetVal List or UnsetVal List MUST be present, NodeId:" + NodeId);
			}

		} else {
			retVal = false;
		}

		return retVal;
	}

	@Override
	public ResultNode executeNode(CallData callData) {

		if (logger.isDebugEnabled()) {
			logger.debug("Excuting SwitchNode, Id:" + getId());
		}

		List<XmlSwitchCaseNode> switchCaseList = xmlSwitchNode.getSwitchCaseNode();
		ResultNode resultNode = new ResultNode();
		XmlActionNode actionNode = null;
		String switchVariable = xmlSwitchNode.getSwitchVariable();

		// The value is read with the flag false and converted to a string that may be null; a null
		// string skips matching and goes straight to the default case.
		Object retVal = JavaNodeUtils.getVariableValue(switchVariable, callData, false);
		String varValue = JavaNodeUtils.getStringValue(retVal);

		if (logger.isDebugEnabled()) {
			logger.debug("SwitchNode [" + getId() + "] Setting Value switchVariable:" + switchVariable);
			logger.debug("Switch Varibale value : " + varValue);
		}

		boolean caseMatched = false;
		// match case with variable value
		if (varValue != null) {
			// Comparison is exact and case-sensitive, and the first equal case wins: with cases
			// "1", "2", "1" and value "1", the first "1" is taken.
			for (XmlSwitchCaseNode caseNode : switchCaseList) {
				if (varValue.equals(caseNode.getValue())) {
					actionNode = caseNode.getActionNode();
					resultNode.setNextNodeId(actionNode.getNextNode().getId());
					resultNode.setNextTreeId(actionNode.getNextNode().getTreeId());
					// For a matched case "2" the debug message reads "s:caseid:2".
					resultNode.setDebugMsg("s:" + "caseid:" + caseNode.getValue());
					caseMatched = true;

					if (logger.isDebugEnabled()) {
						logger.debug("SwitchNode [" + getId() + "] Next Node Id From Switch case node:"
								+ resultNode.getNextNodeId());
					}

					break;
				}
			}
		} else {
			logger.error("Variable Value is null");
		}

		if (!caseMatched) {
			// validate() requires the default case
			XmlSwitchDefaultCaseNode defaultCaseNode = xmlSwitchNode.getSwitchDefaultCaseNode();
			actionNode = defaultCaseNode.getActionNode();
			resultNode.setNextNodeId(actionNode.getNextNode().getId());
			resultNode.setNextTreeId(actionNode.getNextNode().getTreeId());
			resultNode.setDebugMsg("default");
			if (logger.isDebugEnabled()) {
				logger.debug("SwitchNode [" + getId() + "] Next Node Id From Switch default node:"
						+ resultNode.getNextNodeId());
			}
		}

		// Every path through this method asks the flow to continue to the chosen next node.
		resultNode.setContinueFlow(true);

		return resultNode;
	}

	@Override
	public String toString() {
		return "SwitchNode [xmlSwitchNode=" + xmlSwitchNode + "]";
	}
}
