/*
 * Checks collected digits against the node's valid pattern list and a pattern sequence through a
 * database procedure, returning whether they matched. processNode takes the pattern list from the
 * node's XML, resolves the pattern sequence from its SMS value variable, and reads the digits
 * collected from ServiceStateData. It binds the three to ExecuteDigitPatternNode, reads back a
 * boolean verdict and an audit message, and returns the verdict. The statement is taken from the
 * connection's cache under a fixed key when available.
 */
package com.fenranex.dbnode.digitpatternnode;

import com.fenranex.dbnode.AbstractDBNode;
import com.fenranex.dbnode.enums.DBNodeType;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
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
 * java binding for digit pattern node
 * 
 * digit pattern node contains valid pattern list. it uses database result node : success failure
 */
public class DigitPatternNode extends AbstractDBNode {

	private static Logger logger = Logger.getLogger(DigitPatternNode.class);

	/**
	 * One key for both the cache lookup and cleanupResources, so the statement is looked up and
	 * released under the same name.
	 */
	private static final String EXECUTE_DIGIT_PATTERN_NODE_KEY = "EXECUTE_DIGIT_PATTERN_NODE_KEY";

	public DigitPatternNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType, DBNodeType.DIGIT_PATTERN);
	}

	@Override
	public boolean processNode(CallData callData, DBNodeType dbNodeType) throws SQLException {
		boolean isValid = false;
		if (logger.isDebugEnabled()) {
			logger.debug("going to process digitPatternNode with type : " + dbNodeType);
		}
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		// get pattern seq from smsvalue
		String smsVariableValue = getXmlDigitPatternNode().getSmsValue().getVariable();
		// Resolved from this call's data; the cast fails with ClassCastException if the variable
		// holds a non-String.
		String patternSeq = (String) JavaNodeUtils.getVariableValue(smsVariableValue, callData,
				true);
		// Taken as-is from the node's XML and sent unparsed; the procedure does the matching.
		String validCodes = getXmlDigitPatternNode().getValidPatternList();
		// Digits are read from the service state rather than the global data map that the other
		// nodes use.
		String digitsCollected = serviceStateData.getDigitsCollected();

		CallableStatement proc = null;
		Connection connection = null;
		String auditMsg = null;

		/*
		 * call digit pattern procedure, which returns valid/invalid and an audit message
		 */
		try {
			// Kept inside the try so the finally cleanup still runs; a null connection becomes an
			// SQLException.
			connection = SASAppDao.getConnection(2);
			if (connection == null) {
				logger.error("Failed to get database connectiion");
				throw new SQLException("Failed to get database connection");
			}
			// Prepares a new call only when the key is not in the statement cache; the cast
			// requires an Oracle connection.
			proc = ((OracleConnection) connection).getCallWithKey(EXECUTE_DIGIT_PATTERN_NODE_KEY);
			if (proc == null) {
				proc = connection.prepareCall(getProcQuery());
			}
			// set procedure input parameter
			proc.setString(1, validCodes);
			// Input order is valid codes, digits, then pattern sequence, and it must match the
			// procedure's first three parameters; outputs follow at 4 and 5.
			proc.setString(2, digitsCollected);
			proc.setString(3, patternSeq);

			// set procedure output parameter
			// valid flag
			proc.registerOutParameter(4, Types.BOOLEAN);

			// audit message
			proc.registerOutParameter(5, Types.VARCHAR);

			// execute the procedure
			proc.execute();

			// get values returned by procedure
			isValid = proc.getBoolean(4);
			// getBoolean gives false for an SQL NULL, so a NULL verdict means no match; the audit
			// message only feeds debug logging.
			auditMsg = proc.getString(5);

			if (logger.isDebugEnabled()) {
				logger.debug("digits matched : " + isValid);
				logger.debug("audit message : " + auditMsg);
			}
		} finally {
			// Hands the statement back under the same key used for the lookup; no result set was
			// opened.
			SASAppDao.cleanupResources(connection, proc, EXECUTE_DIGIT_PATTERN_NODE_KEY,
					null/* resultSet */);
		}
		// Returned only after a successful execute; failures leave as SQLException.
		return isValid;
	}

	private String getProcQuery() {
		// With a version of V2 the text becomes {call V2.ExecuteDigitPatternNode(?, ?, ?, ?, ?)},
		// whose five placeholders match the bindings above.
		return "{call " + ServiceStateData.getFeeServiceVersion()
				+ ".ExecuteDigitPatternNode(?, ?, ?, ?, ?)}";
	}

}
