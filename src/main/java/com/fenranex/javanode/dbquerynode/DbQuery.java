/*
 * Checks a database-query node definition read from XML and, when executed, runs it and picks the
 * next node from its outcome. validate copies the XML id onto the node, records whether the
 * statement is a query or a procedure, and logs each missing attribute it finds. executeNode
 * writes the configured variables into the call data and hands the definition to DbQueryDao as a
 * query or a procedure call. It then compares the returned string against the result entries.
 * Execution reads the set-var list and execute-query node directly, and validate fails when either
 * is null.
 */
package com.fenranex.javanode.dbquerynode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.xmlnode.XmlDBParamSpecifier;
import com.fenranex.xmlnode.XmlDbExecuteQuery;
import com.fenranex.xmlnode.XmlDbQuery;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlSetVar;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class DbQuery extends BaseNode {

	private static final Logger logger = Logger.getLogger(DbQuery.class);

	private XmlDbQuery xmlDbQuery;

	public DbQuery(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);
	}

	public XmlDbQuery getXmlDbQuery() {
		return xmlDbQuery;
	}

	public void setXmlDbQuery(XmlDbQuery xmlDbQuery) {
		this.xmlDbQuery = xmlDbQuery;
	}

	@Override
	public boolean validate() {
		// Failures are collected in retVal so later checks still run and log; only a null
		// definition returns false at once.
		boolean retVal = true;
		String NodeId = "Unknown";
		if (xmlDbQuery != null) {
			if (!StringUtils.isNotBlank(xmlDbQuery.getId())) {
				logger.error("DBQuery Node MUST have ID");
				retVal = false;
			} else {
				NodeId = xmlDbQuery.getId();
				// The XML id replaces the id given to the constructor.
				setId(NodeId);
			}
		} else {
			return false;
		}

		if (xmlDbQuery.getSetVariableList() == null || xmlDbQuery.getDbExecuteQuery() == null) {
			logger.error("Switch Node MUST have SetVar Node or Execute-query Node or Condition Node");
			retVal = false;
		}
		// A blank type attribute switches the node type to JAVA.
		if (!StringUtils.isNotBlank(xmlDbQuery.getType())) {
			setNodeType(NodeType.JAVA);
		}
		List<XmlSetVar> vars = xmlDbQuery.getSetVariableList();
		if (vars != null) {
			for (XmlSetVar xmlSetVar : vars) {
				if (!StringUtils.isNotBlank(xmlSetVar.getVariable())
						|| !StringUtils.isNotBlank(xmlSetVar.getEqualTo())) {
					logger.error("Setvar node should have variable and equals-to attribute for Node Id : " + NodeId);
					retVal = false;
					// Only the first incomplete set-var is reported.
					break;
				}
			}
		}

		XmlDbExecuteQuery xmlDbExecuteQuery=xmlDbQuery.getDbExecuteQuery();
		// missing execute-query node was already reported above
		if (xmlDbExecuteQuery == null) {
			return retVal;
		}
         // isNotTrue counts a null flag as false, so an unset query flag selects the procedure
         // path.
         if(BooleanUtils.isNotTrue(xmlDbExecuteQuery.isQuery())){
        	 setQuery(false);
        	 logger.error("execute-query node is Procedure type for Node Id : " + NodeId);
         	
         }else{
        	 setQuery(true);
        	 logger.error("execute-query node is Query type for Node Id : " + NodeId);
         }
		
			if(!StringUtils.isNotBlank(xmlDbExecuteQuery.getStatement())){
				logger.error("execute-query node should have statement attribute for Node Id : " + NodeId);
				retVal = false;
			}
			
			List<XmlDBParamSpecifier> list= xmlDbExecuteQuery.getDbQuerySpec().getDbParamSpecifierList();
			if(list != null){
				for (XmlDBParamSpecifier xmlDBParamSpecifier : list) {
					// Every specifier needs all five attributes; each incomplete one is logged and
					// the loop continues.
					if(!StringUtils.isNotBlank(xmlDBParamSpecifier.getName()) || !StringUtils.isNotBlank(xmlDBParamSpecifier.getInOut()) || !StringUtils.isNotBlank(xmlDBParamSpecifier.getPosition()) 
						|| !StringUtils.isNotBlank(xmlDBParamSpecifier.getType()) || !StringUtils.isNotBlank(xmlDBParamSpecifier.getValue()) ){
						logger.error("specifier node should have name, value, type, in-out and position attribute for Node Id : " + NodeId);
						retVal = false;
					}
				}
			}

			List<XmlResult> results=xmlDbExecuteQuery.getResultList();
			if(results != null){
				for (XmlResult xmlResult : results) {
					// A result without a value is logged but leaves retVal unchanged.
					if(!StringUtils.isNotBlank(xmlResult.getValue())){
						logger.error("result node should have value attribute for Node Id : " + NodeId);
					}
				}
			}
		
		return retVal;
	}

	@Override
	public ResultNode executeNode(CallData callData) {
		if (logger.isDebugEnabled()) {
			logger.debug("Excuting dbquery, Id:" + getId());
		}

		ResultNode resultNode = prepareResultNode(callData, xmlDbQuery);
		if (logger.isDebugEnabled()) {
			logger.debug("Finalized resultNode : " + resultNode);
		}

		return resultNode;
	}


	private static ResultNode prepareResultNode(CallData callData, XmlDbQuery xmlDbQuery) {
		if (logger.isDebugEnabled()) {
			logger.debug("preparing ResultNode...");
		}
		ResultNode resultNode = new ResultNode();
		// Variables are written into callData before the DAO call.
		prepareSetVariableList(xmlDbQuery, callData);
		String result=null;
		// True routes to executeDBQuery, false to executeDBProcedure.
		boolean isQuery=xmlDbQuery.getDbExecuteQuery().isQuery();
		if(isQuery){
			result=DbQueryDao.executeDBQuery(callData, xmlDbQuery);	
		}else{
			result=DbQueryDao.executeDBProcedure(callData, xmlDbQuery);
		}
		
		// The node built above is discarded; processResultValue returns a fresh one carrying the
		// chosen next node.
		resultNode = processResultValue(result, xmlDbQuery);
		
		// Flow always continues, and the raw DAO string is kept as the debug message.
		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg(result);
		
		return resultNode;
	}

	/*
	 * Set Variable list
	 */
	private static void prepareSetVariableList(XmlDbQuery xmlDbQuery, CallData callData) {
		if (logger.isDebugEnabled()) {
			logger.debug("Preparing serVariableList...");
		}

		List<XmlSetVar> setVarsList = xmlDbQuery.getSetVariableList();
		for (XmlSetVar xmlSetVar : setVarsList) {
			JavaNodeUtils.setVariableValueInMap(xmlSetVar.getVariable(), xmlSetVar.getEqualTo(), callData);
			if (logger.isDebugEnabled()) {
				logger.debug(
						"Setting Value variable:" + xmlSetVar.getVariable() + "and equal-to " + xmlSetVar.getEqualTo());
			}
		}
	}

	private static ResultNode processResultValue(String result, XmlDbQuery xmlDbQuery) {
		XmlDbExecuteQuery dbExecuteQuery=xmlDbQuery.getDbExecuteQuery();
		List<XmlResult> resultList=dbExecuteQuery.getResultList();
		ResultNode resultNode = new ResultNode();
		// without result entries, as with a result no entry names, no next node is set
		if (resultList == null) {
			return resultNode;
		}
		Iterator<XmlResult> iteratorres = resultList.iterator();
		while (iteratorres.hasNext()) {
			XmlResult xmlResult = iteratorres.next();
			// Matching ignores case and the loop does not stop, so the last match wins: with
			// result "ok" and entries "OK" then "Ok", the second entry's next node is used; with
			// no match, no next node is set.
			if (result.equalsIgnoreCase(xmlResult.getValue())) {
				resultNode.setNextNodeId(xmlResult.getNextNode().getId());
				resultNode.setNextTreeId(xmlResult.getNextNode().getTreeId());
			} 
		}
		return resultNode;
	}


	@Override
	public String toString() {
		return "DbQuery [xmlDbQuery=" + xmlDbQuery + "]";
	}
	
}
