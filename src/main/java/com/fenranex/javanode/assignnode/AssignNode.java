/*
 * Copies and removes call variables as one step of a node flow. validate checks the XML definition
 * attached through setXmlAssignNode, and executeNode applies it to a CallData. Each set-value
 * entry reads its source variable and writes the value to a target. Each unset entry then removes
 * a variable, so all sets run before any unset. The node always continues to the single next node
 * named in the XML.
 */
package com.fenranex.javanode.assignnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlAssignNode;
import com.fenranex.xmlnode.XmlAssignSetValue;
import com.fenranex.xmlnode.XmlAssignUnsetValue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class AssignNode extends BaseNode{
	    
		private static final Logger logger = Logger.getLogger(AssignNode.class);

	    
		/**
		 * Parsed XML definition of this node; null until setXmlAssignNode is called, and validate
		 * returns false while it is null.
		 */
		private XmlAssignNode xmlAssignNode = null;

		public AssignNode(String id, String name, NodeType nodeType) {
			super(id, name, nodeType);
			setDebugging(id + "," + name);
		}

		public XmlAssignNode getXmlAssignNode() {
			return xmlAssignNode;
		}

		public void setXmlAssignNode(XmlAssignNode xmlAssignNode) {
			this.xmlAssignNode = xmlAssignNode;
		}

		@Override
		public boolean validate() {
			boolean retVal = true;
			// Used only in log messages; stays "Unknown" when the ID or next-node check below
			// fails.
			String NodeId="Unknown";
			
			if (xmlAssignNode != null) 
			{
				
				// Must have ID and Next node
				if (StringUtils.isNotBlank(xmlAssignNode.getId()) && xmlAssignNode.getNextNode() != null && StringUtils.isNotBlank(xmlAssignNode.getNextNode().getId())) 
				{
					NodeId=xmlAssignNode.getId();
					// Replaces the ID given to the constructor with the one from the XML.
					setId(NodeId);
				} else 
				{
					logger.error("Assign Node MUST have ID and NextNodeID");
					retVal = false;
				}
				
				
				// should have either AssignSetVal or UnsetValue
				
				if (xmlAssignNode.getAssignSetVal() == null && xmlAssignNode.getUnsetValue() == null) 
				{
					retVal = false;
					logger.error("Assign Node MUST have atleast 1 SetVal or UnSetVal child: NodeId:"+NodeId);
				}
				// A blank type attribute switches the node type to JAVA; a non-blank one keeps the
				// type passed to the constructor.
				if (!StringUtils.isNotBlank(xmlAssignNode.getType())) 
				{
					setNodeType(NodeType.JAVA);
				}
				
				// Becomes true as soon as either list is non-null, even if that list is empty.
				boolean eitherSetValOrUnSetValPresent = false; 
				List<XmlAssignSetValue> setValList =xmlAssignNode.getAssignSetVal();
				if (setValList != null) 
				{
					eitherSetValOrUnSetValPresent = true;
					// Has To and From Attributes
					for(XmlAssignSetValue val : setValList)
					{
						
						// The loop stops at the first entry with a blank from or to, so at most
						// one error is logged for this list.
						if(!StringUtils.isNotBlank(val.getFrom()) || !StringUtils.isNotBlank(val.getTo()))
						{
							logger.error("SetVal child MUST have valid [to=] and [from=] attributes" + NodeId );
							retVal = false;
							break;
						}
						
					}
				}
			
				
				List<XmlAssignUnsetValue> unsetValueList = xmlAssignNode.getUnsetValue();
				
				if(unsetValueList != null)
				{
					eitherSetValOrUnSetValPresent = true;
					for(XmlAssignUnsetValue val : unsetValueList)
					{
						// Unset entries need only a from attribute, since nothing is written.
						if(!StringUtils.isNotBlank(val.getFrom()))
						{
							logger.error("UnSet child MUST have valid [from=] attributes" + NodeId );
							retVal = false;
							break;
						}
					}
				}
				
				if(!eitherSetValOrUnSetValPresent)
				{
					retVal = false;
					logger.error("Either SetVal List or UnsetVal List MUST be present, NodeId:"+NodeId);
				}

			} else {
				retVal = false;
			}
			
			return retVal;

		}

		@Override
		public ResultNode executeNode(CallData callData) 
		{
			
			// The service state is used only when removing variables below.
			ServiceStateData serviceStateData = (ServiceStateData)callData.get(CallDataAttribute.SSD_KEY);
			if (logger.isDebugEnabled()) 
			{
				logger.debug("Excuting AssignNode, Id:" + getId());
			}
			
			Object fromValue = null;
			String fromKey = null;
			String toKey = null;
			
			ResultNode resultNode = new ResultNode();
			
			List<XmlAssignSetValue> setValList =xmlAssignNode.getAssignSetVal();
			if (setValList != null) 
			{
				for(XmlAssignSetValue val : setValList)
				{
					// Example: from="caller", to="dest"; if caller holds "123", dest gets "123",
					// and if caller has no value, dest gets the text "caller".
					fromKey = val.getFrom();
					toKey = val.getTo();
					
					//Fetch From Value from CallData
					fromValue = JavaNodeUtils.getVariableValue(fromKey, callData,false);
					if(fromValue == null)
					{
						fromValue = fromKey;// no such variable: use the from text itself as the value
					}
					//Put in CallData
					JavaNodeUtils.setVariableValueInMap(toKey,fromValue,callData);
					
					if (logger.isDebugEnabled()) 
					{
						logger.debug("AssignNode ["+getId()+"] Setting Value fromVariable:"+fromKey+" with Value:"+fromValue+" ToVariable:"+toKey);
					}
				}
			}
			
			List<XmlAssignUnsetValue> unsetValueList = xmlAssignNode.getUnsetValue();
			if(unsetValueList != null)
			{
				for(XmlAssignUnsetValue val : unsetValueList)
				{
					fromKey = val.getFrom();
					
					//Remove From Map
					JavaNodeUtils.removeVariableFromMap(fromKey,serviceStateData,callData);
					
					if (logger.isDebugEnabled()) 
					{
						logger.debug("AssignNode ["+getId()+"] Unsetting Value fromVariable:"+fromKey);
					}
				}
			}
			
			// The next node ID and tree ID come straight from the XML next node, whose ID validate
			// requires to be non-blank.
			resultNode.setNextNodeId(xmlAssignNode.getNextNode().getId());
			resultNode.setNextTreeId(xmlAssignNode.getNextNode().getTreeId());
			resultNode.setContinueFlow(true);
			resultNode.setDebugMsg("s");
			if (logger.isDebugEnabled()) 
			{
				logger.debug("AssignNode ["+getId()+"] Next Node Id:"+resultNode.getNextNodeId());
			}
			
			
			return resultNode;
		}

		@Override
		public String toString() {
			return "AssignNode [xmlAssignNode=" + xmlAssignNode + "]";
		}

}
