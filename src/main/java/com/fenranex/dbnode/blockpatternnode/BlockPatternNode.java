/*
 * Screens the calling party against a blocked-pattern list by passing caller details from the
 * global data map, plus a resolved pattern sequence, to a stored procedure, and returns its
 * boolean output. It follows the same sequence as the account-code check: acquire a connection,
 * look up or prepare the call, bind, execute and clean up.
 */
package com.fenranex.dbnode.blockpatternnode;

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

import oracle.jdbc.driver.OracleConnection;

import org.apache.log4j.Logger;

public class BlockPatternNode extends AbstractDBNode{

    private static Logger logger = Logger.getLogger(BlockPatternNode.class);

    /**
     * Cache key for the prepared call on the Oracle connection, also passed to cleanupResources.
     */
    private static final String ORIGIN_NUMBER_SCREENING_KEY = "ORIGIN_NUMBER_SCREENING_KEY";

    public BlockPatternNode(String id, String name, NodeType nodeType) {
        super(id, name, nodeType, DBNodeType.BLOCKED_PATTERN);

    }

    @Override
    public boolean processNode(CallData callData, DBNodeType dbNodeType) throws SQLException{

        boolean isValid = false ;

        if(logger.isDebugEnabled()){
            logger.debug("going to process blockedPatternNode with type : " + dbNodeType);
        }

        ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);


        String callingPartyCountryCode = serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_CLG_PTY_COUNTRY_CODE, callData) ;
        String callingPartyNumber = serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_CALLING_PARTY, callData) ;

        // Fixed value sent as the procedure's third argument on every call from this node.
        String bwFlag = "b" ;

        String smsVariableValue = getXmlBlockPatternNode().getSmsValue().getVariable();

        // The config holds a variable name; getVariableValue resolves its value from the call
        // data, and the cast requires that value to be a String or null.
        String patternSeq = (String) JavaNodeUtils.getVariableValue(smsVariableValue, callData, true) ;

        // Calling-party category and OLI are read from the same global data map as the country
        // code and number, and are passed as arguments 5 and 6.
        String callingPartyCategory = serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_CPC, callData) ;
        String oli = serviceStateData.getAttributeFromGlobalDataMapInString(MphUtilityDataAttribute.GBL_OLI, callData) ;


        Connection connection = null;
        CallableStatement proc = null;

        String auditMsg = null;

        try{
            connection = SASAppDao.getConnection(2) ;

            if (connection == null) {
                logger.error("Failed to get database connectiion");
                throw new SQLException("Failed to get database connection");
            }

            // The connection must be an OracleConnection; null from the cache lookup means the
            // call is prepared anew with getProcQuery.
            proc = ((OracleConnection) connection)
                    .getCallWithKey(ORIGIN_NUMBER_SCREENING_KEY);

            if (proc == null) {
                proc = connection.prepareCall(getProcQuery());
            }

            proc.setString(1, callingPartyCountryCode);
            proc.setString(2, callingPartyNumber);
            proc.setString(3, bwFlag);
            proc.setString(4, patternSeq);
            proc.setString(5, callingPartyCategory);
            proc.setString(6, oli);
            proc.registerOutParameter(7,java.sql.Types.BOOLEAN) ;
            proc.registerOutParameter(8,java.sql.Types.VARCHAR) ;

            proc.execute();
            // Parameter 7 is the result returned to the caller; the audit text in 8 is only logged
            // at debug level.
            isValid = proc.getBoolean(7);
            auditMsg = proc.getString(8) ;
            if (logger.isDebugEnabled()) {
                logger.debug("pattern found : " + isValid);
                logger.debug("audit message : "+ auditMsg);
            }
        }finally{
            // In finally, so cleanup runs whether the call succeeds or throws.
            SASAppDao.cleanupResources(connection, proc, ORIGIN_NUMBER_SCREENING_KEY, null);
        }

        return isValid ;
    }

    /**
     * The procedure name is qualified by getFeeServiceVersion; for example, a value of V gives
     * {call V.ORIGIN_NUMBER_SCREENING(...)} with eight placeholders: six inputs and two outputs.
     */
    private String getProcQuery(){
        return "{call "+ServiceStateData.getFeeServiceVersion()+".ORIGIN_NUMBER_SCREENING(?, ?, ?, ?, ?, ?, ?, ?)}";
    }

}
