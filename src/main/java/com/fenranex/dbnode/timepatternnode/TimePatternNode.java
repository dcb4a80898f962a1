/*
 * Asks the database whether the pattern sequence in this node's configured SMS variable matches,
 * and returns the boolean the stored procedure gives back. The flow mirrors the origin pattern
 * node, but only one input is sent. It takes a connection from SASAppDao and reuses a statement
 * cached under EXECUTE_TDR_NODE_KEY when one exists, otherwise it prepares one. Cleanup is always
 * done with the same key.
 */
package com.fenranex.dbnode.timepatternnode;

import com.fenranex.dbnode.AbstractDBNode;
import com.fenranex.dbnode.enums.DBNodeType;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.SASAppDao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.driver.OracleConnection;

import org.apache.log4j.Logger;

/**
 * This class handles time pattern node execution.
 * 
 *
 */
public class TimePatternNode extends AbstractDBNode{
	
	private static Logger logger = Logger.getLogger(TimePatternNode.class);
	private static String EXECUTE_TDR_NODE_KEY = "EXECUTE_TDR_NODE_KEY";
	
	public TimePatternNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType, DBNodeType.TIME_PATTERN);
		
	}

	@Override
	public boolean processNode(CallData callData, DBNodeType dbNodeType) throws SQLException {
		boolean isValid = false;
		if (logger.isDebugEnabled()) {
			logger.debug("going to process timePatternNode with type : "
					+ dbNodeType);
		}
		
		String smsVariableValue = getXmlTimePatternNode().getSmsValue().getVariable();
		// The resolved value is cast to String, so a non-String value throws ClassCastException.
		String patternSeq = (String) JavaNodeUtils.getVariableValue(smsVariableValue, callData, true);
		
		Connection connection = null;
		CallableStatement proc = null;
		String auditMsg = null;
		
		try {
			connection = SASAppDao.getConnection(2);
			// A null connection becomes an SQLException, which the finally block follows with
			// cleanup.
			if (connection == null) {
				logger.error("Failed to get database connectiion");
				throw new SQLException("Failed to get database connection");
			}

			// reuse a cached statement if the connection has one for this key
			proc = ((OracleConnection) connection).getCallWithKey(EXECUTE_TDR_NODE_KEY);
			if(proc == null) {
				proc = connection.prepareCall(getProcQuery());
			}
			// Here the boolean output sits at index 2 and the text at 3, the reverse of the origin
			// node, so both the registration and the getters must change together.
			proc.setString(1, patternSeq);
			proc.registerOutParameter(2, Types.BOOLEAN);
			proc.registerOutParameter(3, Types.VARCHAR);

			proc.execute();

			isValid = proc.getBoolean(2);
			auditMsg = proc.getString(3);

			if (logger.isDebugEnabled()) {
				logger.debug("pattern found : " + isValid);
				logger.debug("audit message : " + auditMsg);
			}
		} finally {			
			// Runs whether execute succeeds or throws; a database error reaches the caller as an
			// SQLException rather than as false.
			SASAppDao.cleanupResources(connection, proc, EXECUTE_TDR_NODE_KEY, null);
		} 
		 
		return isValid;
	}
	
	private String getProcQuery() {
		// Three placeholders: one input followed by two outputs.
		return "{call " + ServiceStateData.getFeeServiceVersion()  +".ExecuteTDRNode" + "(?, ?, ?)}";
	}

}
