package com.fenranex.javanode.processnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.datatype.StackData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlNextNode;
import com.fenranex.xmlnode.XmlProcessNode;
import com.fenranex.xmlnode.XmlProcessSetVar;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class is having all methods related to handling of process call flow for
 * processNode,processNode
 *
 */
public class ProcessNode extends BaseNode {
	/**
	 * logger for this class
	 */
	static private Logger logger = Logger.getLogger(ProcessNode.class);

	/**
	 * current tree id
	 */
	private String currTreeId;

	/**
	 * Xml node having processNode data
	 */
	private XmlProcessNode xmlNode;

	/**
	 * nextNode id of process start node
	 */
	private String processStartNodeId;

	/**
	 * tree id of process start node
	 */
	private String processTreeId;

	/**
	 * ProcessNode constructor
	 *
	 * @param treeId
	 *            id of the tree containing this node
	 * @param id
	 *            id of this node
	 * @param name
	 *            name of this node
	 * @param nodeType
	 *            type of this node
	 */
	public ProcessNode(String treeId, String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		currTreeId = treeId;
		setDebugging(id + "," + name);
	}

	/**
	 * to validate process node. <br>
	 * {@inheritDoc}
	 */
	@Override
	public boolean validate() {
		boolean isValid = true;
		XmlNextNode nextNode = xmlNode.getNextNode();
		if (nextNode == null) {
			logger.error("nextNode is mendatory");
			isValid = false;
		} else {
			// Stored here because execute uses it on the return pass to continue after the
			// process.
			setNextNodeId(nextNode.getId());

		}
		return isValid;
	}

	/**
	 * to execute processNode. <br>
	 * {@inheritDoc}
	 */
	@Override
	public ResultNode executeNode(CallData callData) {
		ResultNode resultNode = new ResultNode();
		resultNode.setContinueFlow(true);

		if (logger.isDebugEnabled()) {
			logger.debug("Going to execute processNode with xmlProcessNode : "
					+ xmlNode);
		}

		ServiceStateData serviceStateData = (ServiceStateData)(callData.get(CallDataAttribute.SSD_KEY));
		// Inputs are copied before the jump so the process start node already sees its variables.
		if (!serviceStateData.isReturnProcessingMode()) {
			setupInVariables(callData);
			Stack<StackData> currStack = serviceStateData.getCurrentThreadStack();
			StackData data = new StackData();
			data.treeId = currTreeId;
			data.nodeId = getId();

			// This frame records where to come back to; whatever ends the process presumably pops
			// it and sets return-processing mode.
			currStack.push(data);

			resultNode.setNextNodeId(processStartNodeId);
			resultNode.setNextTreeId(processTreeId);

			return resultNode;

		} else {
			// Cleared first so a later pass through this node starts a fresh call instead of being
			// taken as another return.
			serviceStateData.setReturnProcessingMode(false);
			setupOutVariables(callData);
			resultNode.setNextTreeId(currTreeId);
			resultNode.setNextNodeId(getNextNodeId());
		}

		return resultNode;
	}

	/**
	 * This method setup all input variable to call data. using processSetVar
	 * node list
	 *
	 * @param callData
	 */
	public void setupInVariables(CallData callData) {
		// Null list means no mapping; definitions without an inVar are skipped.
		List<XmlProcessSetVar> varDefinitions = xmlNode.getProcessSetVar();
		if (varDefinitions == null)
			return;

		for (XmlProcessSetVar currVarDef : varDefinitions) {
			String processVarKey = currVarDef.getProcessVar();
			String inVarKey = currVarDef.getInVar();

			if (inVarKey == null) {
				continue;
			}

			Object inVal = JavaNodeUtils.getVariableValue(inVarKey, callData,
					false);
			// if value not found then assign passed word as it is
			if (inVal == null) {
				// A name with no value is used as a literal, so inVar "5" gives the process
				// variable the string "5".
				inVal = inVarKey;
			}

			JavaNodeUtils.setVariableValueInMap(processVarKey, inVal, callData);
			if (logger.isDebugEnabled()) {
				logger.debug("Process InVal: " + processVarKey + " = " + inVal);
			}

		}

	}

	/**
	 * This method setup all output variableValue to call data. using
	 * processSetVar node list.
	 *
	 * @param callData
	 */
	public void setupOutVariables(CallData callData) {
		List<XmlProcessSetVar> varDefinitions = xmlNode.getProcessSetVar();
		if (varDefinitions == null)
			return;

		for (XmlProcessSetVar currVarDef : varDefinitions) {
			String processVarKey = currVarDef.getProcessVar();
			String outVarKey = currVarDef.getOutVar();
			if (outVarKey == null) {
				continue;
			}

			String varName = JavaNodeUtils.getVariableName(outVarKey);
			// Skips outVars that yield no variable name, so only named targets are written.
			if (varName == null || varName.trim().equals("")) {
				continue;
			}

			Object inVal = JavaNodeUtils.getVariableValue(processVarKey,
					callData, false);
			if (inVal == null) {
				// A missing process result is written as an empty string, so the target is cleared
				// rather than left as before.
				inVal = "";
			}

			JavaNodeUtils.setVariableValueInMap(outVarKey, inVal, callData);
			if (logger.isDebugEnabled()) {
				logger.debug("Process OutVal: " + outVarKey + " = " + inVal);
			}

		}

	}

	/**
	 * @return the xmlNode
	 */
	public XmlProcessNode getXmlNode() {
		return xmlNode;
	}

	/**
	 * @param currProcessNode
	 *            the xmlNode to set
	 */
	public void setXmlNode(XmlProcessNode currProcessNode) {
		this.xmlNode = currProcessNode;
	}

	/**
	 * this method resolves the process
	 *
	 * @param processToStartProcessNodeMap
	 *            map of process name to process start node id
	 * @throws Exception
	 */
	public void resolveProcess(Map<String, String> processToStartProcessNodeMap)
			throws Exception {
		// The process name is also the target tree id; it must be in the map or the node cannot be
		// executed, and this must run before execute.
		processTreeId = xmlNode.getProcessName();
		processStartNodeId = processToStartProcessNodeMap.get(processTreeId);

		if (processTreeId == null || processStartNodeId == null)
			throw new Exception("Process unresolved.");
	}
}
