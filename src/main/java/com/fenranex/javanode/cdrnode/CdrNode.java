/*
 * Checks a CDR node's configuration and, when the node runs, copies the configured delimiter and
 * the ordered specifier values into the call's ServiceStateData. validate accepts the node only
 * with a non-null config that has a non-blank id, a param list and no blank specifier value.
 * parseCdrNode reads the param list without null checks, so it depends on a config that validate
 * would accept. executeNode returns null, so the node's only effect is the state it writes.
 */
package com.fenranex.javanode.cdrnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlCDRNode;
import com.fenranex.xmlnode.XmlCDRParamSpecifier;
import com.fenranex.xmlnode.XmlParamList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class statisfies the functionality of cdrNode
 *
 */
public class CdrNode extends BaseNode {

	private static final Logger logger = Logger.getLogger(CdrNode.class);

	private XmlCDRNode xmlCDRNode;

	public CdrNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	public XmlCDRNode getXmlCDRNode() {
		return xmlCDRNode;
	}

	public void setXmlCDRNode(XmlCDRNode xmlCDRNode) {
		this.xmlCDRNode = xmlCDRNode;
	}

	/**
	 * For validating the CDR Node configuration
	 */
	@Override
	public boolean validate() {
		boolean retVal = true;
		// This placeholder stays in the error message when the id or the param list is missing.
		String NodeId = "Unknown";

		if (null != xmlCDRNode) {

			// take over the id if id and param list are present, otherwise config is wrong
			if (StringUtils.isNotBlank(xmlCDRNode.getId())
					&& (null != xmlCDRNode.getParamList())) {
				NodeId = xmlCDRNode.getId();
				// The node's own id is replaced by the id from the config, so later logging and
				// getId calls report the configured id.
				this.setId(NodeId);
			} else {
				logger.error("CDR Node MUST have ID and Param List");
				retVal = false;
			}

			// set Java node as default type if it is BLANK
			if (!StringUtils.isNotBlank(xmlCDRNode.getType())) {
				this.setNodeType(NodeType.JAVA);
			}

			// This is null only when the param list is missing, a case already marked invalid
			// above; the guard only prevents a NullPointerException.
			List<XmlCDRParamSpecifier> specifiers = (null != xmlCDRNode.getParamList())
					? xmlCDRNode.getParamList().getCdrParamSpecifier() : null;

			// check if each Param specifiers have values
			if (specifiers != null) {
				for (XmlCDRParamSpecifier xmlCDRParamSpecifier : specifiers) {
					if (!StringUtils
							.isNotBlank(xmlCDRParamSpecifier.getValue())) {
						logger.error("Param specifier MUST have value and type for CDR Node Id"
								+ NodeId);
						retVal = false;
						// The check stops at the first blank value, so each node logs at most one
						// specifier error.
						break;
					}
				}
			}
		} else {
			retVal = false;
		}

		return retVal;
	}

	@Override
	public ResultNode executeNode(CallData callData) {
		if(logger.isDebugEnabled()){
			logger.debug("Executing CDR Node, Id:"+this.getId());
		}
		parseCdrNode(callData, xmlCDRNode);
		// No ResultNode is built here; the effect of this node is the delimiter and field list
		// written into ServiceStateData.
		return null;
	}

	private void parseCdrNode(CallData callData,
			XmlCDRNode xmlCDRNode) {

		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);

		String cdrDelimiter = xmlCDRNode.getDelimeter();

		XmlParamList xmlParamList = xmlCDRNode.getParamList();

		List<XmlCDRParamSpecifier> cdrParamSpecifiers = xmlParamList
				.getCdrParamSpecifier();

		// The field order follows the specifier order in the config, so specifiers with values A
		// then B give [A, B]; duplicates and blanks are kept as they are.
		List<String> cdrFieldList = new ArrayList<String>();

		for (XmlCDRParamSpecifier cdrParamSpecifier : cdrParamSpecifiers) {
			cdrFieldList.add(cdrParamSpecifier.getValue());
		}

		// Both values are overwritten on every run; the call data must hold a ServiceStateData
		// under SSD_KEY, or this line throws a NullPointerException.
		serviceStateData.setCdrDelimiter(cdrDelimiter);
		serviceStateData.setCdrFieldList(cdrFieldList);

		if (logger.isDebugEnabled()) {
			logger.debug("finalized list of CDR parameters : " + cdrFieldList);
		}

	}

	@Override
	public String toString() {
		return "CdrNode [xmlCDRNode=" + xmlCDRNode + "]";
	}

}
