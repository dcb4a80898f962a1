/*
 * Holds an XmlEcsNode through a plain getter and setter; validate accepts any state by returning
 * true, and executeNode returns null instead of a ResultNode.
 */
package com.fenranex.javanode.custom.ecsnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.xmlnode.custom.XmlEcsNode;

public class EcsNode extends BaseNode {

	
	
	public EcsNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		
	}

	 private XmlEcsNode      xmlEcsNode;

	
	
	@Override
	public boolean validate() {
		return true;
	}



	@Override
	public ResultNode executeNode(CallData callData) {
		return null;
	}



	public XmlEcsNode getXmlEcsNode() {
		return xmlEcsNode;
	}



	public void setXmlEcsNode(XmlEcsNode xmlEcsNode) {
		this.xmlEcsNode = xmlEcsNode;
	}
}
