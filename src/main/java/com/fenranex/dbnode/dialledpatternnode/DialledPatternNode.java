/*
 * Checks the called number against a pattern sequence through a database procedure and returns
 * whether it matched. processNode resolves the pattern sequence from the node's SMS value variable
 * and takes the dialled number from ServiceStateData. It binds both to ExecuteDialledPatternNode,
 * reads back a boolean and an audit message, and returns the boolean. The statement is reused from
 * the connection's cache under a fixed key when possible.
 */
package com.fenranex.dbnode.dialledpatternnode;

import com.fenranex.dbnode.AbstractDBNode;
import com.fenranex.dbnode.enums.DBNodeType;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.SASAppDao;
import com.fenranex.ph.common.enums.CallDataAttribute;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.driver.OracleConnection;

import org.apache.log4j.Logger;

/**
 * java binding for dialled pattern node
 * 
 * dialled pattern node contains pattern sequence. it uses database result node : success failure
 */
public class DialledPatternNode extends AbstractDBNode {

	private static Logger logger = Logger.getLogger(DialledPatternNode.class);

	/**
	 * Same key serves the cache lookup and cleanupResources; the two must agree.
	 */
	private static final String EXECUTE_DPR_NODE_KEY = "EXECUTE_DPR_NODE_KEY";

	public DialledPatternNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType, DBNodeType.DIALLED_PATTERN);
	}

	@Override
	public boolean processNode(CallData callData, DBNodeType dbNodeType) throws SQLException {
		boolean isValid = false;

		if (logger.isDebugEnabled()) {
			logger.debug("going to process dialledPatternNode with type : " + dbNodeType);
		}
		// Must be present under SSD_KEY; a null here fails with NullPointerException when the
		// called party is read.
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		// get pattern seq from smsvalue
		String smsVariableValue = getXmlDialledPatternNode().getSmsValue().getVariable();
		// The variable is resolved against this call's data; a non-String result fails the cast
		// with ClassCastException.
		String patternSeq = (String) JavaNodeUtils.getVariableValue(smsVariableValue, callData,
				true);

		// get dialled number
		String dialledNumber = serviceStateData.getAttributeFromGlobalDataMapInString(
				MphUtilityDataAttribute.GBL_CALLED_PARTY, callData);
		CallableStatement proc = null;
		Connection connection = null;
		String auditMsg = null;

		/*
		 * call dialled pattern procedure, which returns valid/invalid and an audit message
		 */
		try {
			// Fetched inside the try so cleanup always runs; a missing connection is reported as
			// SQLException, not returned as false.
			connection = SASAppDao.getConnection(2);
			if (connection == null) {
				logger.error("Failed to get database connectiion");
				throw new SQLException("Failed to get database connection");
			}
			// On a cache miss the lookup returns null and a fresh call is prepared; the cast
			// assumes the pool yields an Oracle connection.
			proc = ((OracleConnection) connection).getCallWithKey(EXECUTE_DPR_NODE_KEY);
			if (proc == null) {
				proc = connection.prepareCall(getProcQuery());
			}

			// Inputs 1 and 2 and outputs 3 and 4 follow the procedure's four-placeholder signature
			// in getProcQuery.
			proc.setString(1, dialledNumber);
			proc.setString(2, patternSeq);
			// valid flag
			proc.registerOutParameter(3, Types.BOOLEAN);
			// audit message
			proc.registerOutParameter(4, Types.VARCHAR);

			proc.execute();

			// get values returned by procedure
			isValid = proc.getBoolean(3);
			// An SQL NULL verdict reads as false via getBoolean; the audit message is used only
			// for debug logging.
			auditMsg = proc.getString(4);
			if (logger.isDebugEnabled()) {
				logger.debug("pattern found : " + isValid);
				logger.debug("audit message : " + auditMsg);
			}
		} finally {
			// Passes the same cache key used for the lookup, with no result set to release.
			SASAppDao.cleanupResources(connection, proc, EXECUTE_DPR_NODE_KEY, null/* resultSet */);
		}
		// Only reached when execute succeeded; errors propagate as SQLException.
		return isValid;
	}

	private String getProcQuery() {
		// For a version of V2 this yields {call V2.ExecuteDialledPatternNode(?, ?, ?, ?)}.
		return "{call " + ServiceStateData.getFeeServiceVersion()
				+ ".ExecuteDialledPatternNode(?, ?, ?, ?)}";
	}

}
