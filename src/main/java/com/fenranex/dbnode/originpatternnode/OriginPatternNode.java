/*
 * Asks the database whether the calling party of the current call fits an origin pattern.
 * processNode reads the caller's country code, number, category and other signalling values from
 * the global data map of the call's ServiceStateData. It resolves the pattern sequence from the
 * SMS variable configured on this node. It then runs the stored procedure built by getProcQuery
 * and returns its boolean result. A statement cached on the connection under
 * EXECUTE_ODR_PATTERN_KEY is reused when there is one, and the same key is handed to
 * SASAppDao.cleanupResources afterwards.
 */
package com.fenranex.dbnode.originpatternnode;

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

public class OriginPatternNode extends AbstractDBNode {
	private static Logger logger = Logger
			.getLogger(OriginPatternNode.class);
	/**
	 * The same constant is used for the cached-statement lookup and for cleanupResources, so both
	 * calls name one key.
	 */
	private static final String EXECUTE_ODR_PATTERN_KEY = "EXECUTE_ODR_PATTERN_KEY";
	
	public OriginPatternNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType, DBNodeType.ORIGIN_PATTERN);
	}

	@Override
	public boolean processNode(CallData callData, DBNodeType dbNodeType)
			throws SQLException {
		boolean isValid = false;
		if (logger.isDebugEnabled()) {
			logger.debug("going to process originPatternNode with type : "
					+ dbNodeType);
		}

		// The SSD_KEY entry must hold a ServiceStateData; otherwise the cast throws, and a missing
		// entry fails with a NullPointerException on the next line.
		ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		String callingPartyCountryCode = serviceStateData.getAttributeFromGlobalDataMapInString(
				MphUtilityDataAttribute.GBL_CLG_PTY_COUNTRY_CODE, callData);
		String callingPartyNumber = serviceStateData
				.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_CALLING_PARTY, callData);

		String smsVariableValue = getXmlOriginPatternNode().getSmsValue().getVariable();
		// The cast assumes the SMS variable resolves to a String; any other type throws
		// ClassCastException before the database is touched.
		String patternSeq = (String) JavaNodeUtils
				.getVariableValue(smsVariableValue, callData, true);
		String callingPartyCategory = serviceStateData
				.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_CPC, callData);
		String oli = serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_OLI,
				callData);
		String noa = serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_NOA,
				callData);
		String chargeNumber = serviceStateData.getAttributeFromGlobalDataMapInString(
				MphUtilityDataAttribute.GBL_CHARGE_INFO, callData);
		String originInfo = serviceStateData.getAttributeFromGlobalDataMapInString(
				MphUtilityDataAttribute.GBL_ORIGIN_INFO, callData);
		String cic = serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_CIC,
				callData);
		String opc = serviceStateData
				.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_OPC_ZCM_FORMAT, callData);
		// Parameter 11 receives this fixed value on every call.
		String customerId = "1";
		
		Connection connection = null;
		CallableStatement proc = null;
		String auditMsg = null;
		
		try {
			// A null connection is turned into an SQLException, so callers see one failure type;
			// the finally block still runs with connection null.
			connection = SASAppDao.getConnection(2);
			if (connection == null) {
				logger.error("Failed to get database connectiion");
				throw new SQLException("Failed to get database connection");
			}

			// reuse a cached statement if the connection has one for this key
			proc = ((OracleConnection) connection).getCallWithKey(EXECUTE_ODR_PATTERN_KEY);
			if(proc == null) {
				proc = connection.prepareCall(getProcQuery());
			}
			// Indexes 1 to 11 must follow the placeholder order of the procedure's input
			// arguments.
			proc.setString(1, callingPartyCountryCode);
			proc.setString(2, callingPartyNumber);
			proc.setString(3, patternSeq);
			proc.setString(4, callingPartyCategory);
			proc.setString(5, oli);
			proc.setString(6, noa);
			proc.setString(7, chargeNumber);
			proc.setString(8, originInfo);
			proc.setString(9, cic);
			proc.setString(10, opc);
			proc.setString(11, customerId);
			// Outputs are registered before execute; here the text comes at 12 and the boolean at
			// 13, the reverse of the time pattern node.
			proc.registerOutParameter(12, Types.VARCHAR);
			proc.registerOutParameter(13, Types.BOOLEAN);

			proc.execute();

			auditMsg = proc.getString(12);
			isValid = proc.getBoolean(13);

			if (logger.isDebugEnabled()) {
				logger.debug("pattern found : " + isValid);
				logger.debug("audit message : " + auditMsg);
			}
		} finally {			
			// Runs on success and on failure alike, so an exception from execute still leads to
			// cleanup and then propagates instead of returning false.
			SASAppDao.cleanupResources(connection, proc, EXECUTE_ODR_PATTERN_KEY, null);
		}
		return isValid;
	}

	private String getProcQuery() {

		// Thirteen placeholders match indexes 1 to 13 above, and the procedure name is qualified
		// by whatever getFeeServiceVersion returns.
		return "{call " + ServiceStateData.getFeeServiceVersion()  +".ExecuteODRNode" + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
	}

	

}
