/*
 * Checks digits collected from the caller against a configured list of valid account codes by
 * calling a stored database procedure, and returns whether they matched. The inputs come from the
 * node's XmlAccountCodeNode configuration, the resolved SMS variable and the ServiceStateData in
 * the call data. The procedure's boolean output is the result.
 */
package com.fenranex.dbnode.accountcodenode;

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

import oracle.jdbc.driver.OracleConnection;

import org.apache.log4j.Logger;

public class AccountCodeNode extends AbstractDBNode{

    private static Logger logger = Logger.getLogger(AccountCodeNode.class);

    /**
     * Key used both to look up a cached prepared call on the Oracle connection and in
     * cleanupResources.
     */
    private static String EXECUTE_ACCOUNT_CODE_NODE_KEY = "EXECUTE_ACCOUNT_CODE_NODE_KEY";

    /**
     * The base executeNode routes ACCOUNT_CODE to PlayCollectHelper rather than calling
     * processNode directly.
     */
    public AccountCodeNode(String id, String name, NodeType nodeType) {
        super(id, name, nodeType, DBNodeType.ACCOUNT_CODE);

    }

    /**
     * This method process AccountCode and sender boolean true or false depending on pattern found.
     */
    @Override
    public boolean processNode(CallData callData, DBNodeType dbNodeType)
            throws SQLException{
        boolean isValid = false ;

        if(logger.isDebugEnabled()){
            logger.debug("going to process accountCodeNode with type : " + dbNodeType );
        }

        ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);

        String smsVariableValue = getXmlAccountCodeNode().getSmsValue().getVariable();

        String patternSeq = (String) JavaNodeUtils.getVariableValue(smsVariableValue, callData, true) ;

        String validCodes = getXmlAccountCodeNode().getValidPatternList() ;
        String digitsCollected = serviceStateData.getDigitsCollected() ;
        String validationType = getXmlAccountCodeNode().getValidationType();
        // Only the exact string "1" enables fixed-length checking; any other value gives false,
        // and a null value throws NullPointerException.
        boolean isFixedLength = getXmlAccountCodeNode().getCheckFixLength().equals("1")?true:false;
        // Parsed before any connection is taken, so a non-numeric length fails with
        // NumberFormatException without touching the database.
        int digitLength = Integer.parseInt(getXmlAccountCodeNode().getLength());
        
        Connection connection = null;
        CallableStatement proc = null;

        String auditMsg=null;

        try{

            connection = SASAppDao.getConnection(2) ;

            if (connection == null) {
                logger.error("Failed to get database connectiion");
                throw new SQLException("Failed to get database connection");
            }

            // Needs an Oracle connection, otherwise ClassCastException; a cache miss returns null,
            // and a new call is then prepared from getProcQuery.
            proc = ((OracleConnection) connection)
                    .getCallWithKey(EXECUTE_ACCOUNT_CODE_NODE_KEY);

            if (proc == null) {
                proc = connection.prepareCall(getProcQuery());
            }

            proc.setString(1, validCodes) ;
            proc.setString(2, digitsCollected) ;
            proc.setString(3, patternSeq) ;
            proc.setString(4, validationType) ;
            proc.setBoolean(5, isFixedLength) ;
            proc.setInt(6, digitLength) ;
            proc.registerOutParameter(7, java.sql.Types.BOOLEAN) ;
            proc.registerOutParameter(8, java.sql.Types.VARCHAR) ;

            proc.execute();
            // Out parameter 7 carries the match flag returned to the caller; the audit text in 8
            // is only logged.
            isValid = proc.getBoolean(7);
            auditMsg= proc.getString(8) ;

            if (logger.isDebugEnabled()) {
                logger.debug("digits matched : "+ isValid);
                logger.debug("audit message : " + auditMsg);
            }
        } finally {
            // Runs even when preparation or execution throws, so the connection and statement are
            // passed to cleanup with the same cache key.
            SASAppDao.cleanupResources(connection, proc ,EXECUTE_ACCOUNT_CODE_NODE_KEY, null);
        }
        return isValid ;
    }

    private String getProcQuery(){

        // six input parameters, then the result flag and the audit message as outputs
        return "{call "+ServiceStateData.getFeeServiceVersion()+".ExecuteAccountCodeNode(?, ?, ?, ?, ?, ?, ?, ?)}";
    }

}
