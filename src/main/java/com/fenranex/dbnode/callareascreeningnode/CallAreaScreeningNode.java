/*
 * Runs an origin-number screening check for a call against the database and returns whether it
 * passes. processNode first reads the caller's country code, number, category and OLI from the
 * call's ServiceStateData. It also resolves a pattern sequence from the node's SMS value variable.
 * It then binds these to the ORIGIN_NUMBER_SCREENING stored procedure and returns the procedure's
 * boolean verdict. getProcQuery supplies the call text only when no cached statement exists for
 * the key.
 */
package com.fenranex.dbnode.callareascreeningnode;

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
 * java binding for call area screening node
 * 
 * call area screening node contains pattern sequence. it uses database result node : success failure
 */
public class CallAreaScreeningNode extends AbstractDBNode {

	private static Logger logger = Logger.getLogger(CallAreaScreeningNode.class);

	/**
	 * Used both to look the call up in the connection's statement cache and to hand it back to
	 * cleanupResources, so both uses must share this one constant.
	 */
	private static final String ORIGIN_NUMBER_SCREENING_KEY = "ORIGIN_NUMBER_SCREENING_KEY";

	public CallAreaScreeningNode(String id, String name, NodeType nodeType) {
		// The DB node type is fixed here; only id, name and the general node type come from the
		// caller.
		super(id, name, nodeType, DBNodeType.CALL_SCREEENING_AREA_PATTERN);
	}

	@Override
	public boolean processNode(CallData callData, DBNodeType dbNodeType) throws SQLException {
		boolean isValid = false;

		if (logger.isDebugEnabled()) {
			logger.debug("going to process callAreaScreeningNode with type : " + dbNodeType);
		}
		// Every attribute read below goes through this object, so callData must hold it under
		// SSD_KEY; if the lookup yields null, the first attribute read throws a
		// NullPointerException.
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

		// get country code from CLI
		String callingPartyCountryCode = serviceStateData.getAttributeFromGlobalDataMapInString(
				MphUtilityDataAttribute.GBL_CLG_PTY_COUNTRY_CODE, callData);

		// get CLI
		String callingPartyNumber = serviceStateData.getAttributeFromGlobalDataMapInString(
				MphUtilityDataAttribute.GBL_CALLING_PARTY, callData);

		// get blocking or whitelisting flag
		String bwFlag = "w";

		// get pattern seq from smsvalue
		String smsVariableValue = getXmlCallAreaScreeningNode().getSmsValue().getVariable();
		// The SMS value names a variable rather than holding the pattern itself; it is resolved
		// against this call's data, and the cast requires the resolved value to be a String.
		String patternSeq = (String) JavaNodeUtils.getVariableValue(smsVariableValue, callData,
				true);

		// get cpc and oli
		String callingPartyCategory = serviceStateData.getAttributeFromGlobalDataMapInString(
				MphUtilityDataAttribute.GBL_CPC, callData);
		String oli = serviceStateData.getAttributeFromGlobalDataMapInString(
				MphUtilityDataAttribute.GBL_OLI, callData);

		CallableStatement proc = null;
		Connection connection = null;
		String auditMsg = null;

		/*
		 * call origin number screening procedure, which returns valid/invalid and an audit
		 * message
		 */
		try {

			// The connection is obtained inside the try so the finally block runs even when it is
			// null or when binding or execution throws; a null connection is raised as
			// SQLException, giving callers one failure type.
			connection = SASAppDao.getConnection(2);
			if (connection == null) {
				logger.error("Failed to get database connectiion");
				throw new SQLException("Failed to get database connection");
			}
			// Looks the statement up in Oracle's implicit statement cache by key and prepares a
			// new one only on a miss (null); the cast throws ClassCastException if the pool
			// returns a non-Oracle connection.
			proc = ((OracleConnection) connection).getCallWithKey(ORIGIN_NUMBER_SCREENING_KEY);
			if (proc == null) {
				proc = connection.prepareCall(getProcQuery());
			}

			// Positions 1 to 6 are inputs and 7 to 8 are outputs, matching the eight placeholders
			// in getProcQuery; reordering either side silently swaps arguments. The
			// block/whitelist flag is always "w" here.
			proc.setString(1, callingPartyCountryCode);
			proc.setString(2, callingPartyNumber);
			proc.setString(3, bwFlag);
			proc.setString(4, patternSeq);
			proc.setString(5, callingPartyCategory);
			proc.setString(6, oli);

			// set outparameter types
			// valid flag
			proc.registerOutParameter(7, Types.BOOLEAN);

			// audit message
			proc.registerOutParameter(8, Types.VARCHAR);

			proc.execute();

			// get values returned by procedure
			isValid = proc.getBoolean(7);
			// getBoolean returns false for an SQL NULL, so a NULL verdict is treated as no match;
			// the audit message is only logged.
			auditMsg = proc.getString(8);
			if (logger.isDebugEnabled()) {
				logger.debug("pattern found : " + isValid);
				logger.debug("audit message : " + auditMsg);
			}

		} finally {
			SASAppDao
					.cleanupResources(connection, proc, ORIGIN_NUMBER_SCREENING_KEY, null/* resultSet */);
		}
		// Reached only after a successful execute; any SQLException propagates rather than
		// yielding false.
		return isValid;

	}

	private String getProcQuery() {
		// The procedure name is qualified by the fee service version, e.g. a version of V2 gives
		// {call V2.ORIGIN_NUMBER_SCREENING(?, ?, ?, ?, ?, ?, ?, ?)}.
		return "{call " + ServiceStateData.getFeeServiceVersion()
				+ ".ORIGIN_NUMBER_SCREENING(?, ?, ?, ?, ?, ?, ?, ?)}";
	}

}
