/*
 * Declares a call-flow node that BaseNode builds from an id, a name and a NodeType. It overrides
 * the validation and execution hooks that every node supplies.
 */
package com.fenranex.javanode.destroyconfnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.xmlnode.XmlDestroyConfNode;

public class DestroyConfNode extends BaseNode{


	public DestroyConfNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
	}

	@Override
	public boolean validate() {
		return false;
	}

	@Override
	public ResultNode executeNode(CallData callData) {
		return null;
	}

	public void setDestroyConfNodeXml(XmlDestroyConfNode xmlDestroyConfNode) {
	}

	

}
