/*
 * Runs a configured stored procedure or SELECT statement for one call, binding inputs from call
 * variables and writing outputs back into them. Both public entry points build the SQL text from
 * the query's set-variable list and take a connection from SASAppDao. Each reuses a statement
 * cached under that SQL text when one exists, binds parameters by position from the parameter
 * specifiers, executes, and copies results into call data. Every attempt ends in
 * SASAppDao.cleanupResources, and failures come back as status strings rather than exceptions. The
 * ServiceStateData stored in call data is shared: executions increment its TPS counter, and parsed
 * CLOB output registers SMS variables in it.
 */
package com.fenranex.javanode.dbquerynode;

import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.datatype.SmsVariableData;
import com.fenranex.ph.common.SASAppDao;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlDBParamSpecifier;
import com.fenranex.xmlnode.XmlDBQuerySpec;
import com.fenranex.xmlnode.XmlDbExecuteQuery;
import com.fenranex.xmlnode.XmlDbQuery;
import com.fenranex.xmlnode.XmlSetVar;

import java.io.BufferedReader;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Base64;
import java.util.List;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleConnection;

import org.apache.log4j.Logger;

public class DbQueryDao {
	private static final Logger logger = Logger.getLogger(DbQueryDao.class);
	/**
	 * The retry loops run with x = 0 and x = 1, so each entry point makes at most two attempts.
	 */
	public static final int MAX_RETRIES_DB_FAILURE = 2;
	
	/**
	 * These direction values are compared case-insensitively with getInOut(). INOUT counts as both
	 * an input and an output.
	 */
	public static final String IN_TYPE="IN";
	public static final String OUT_TYPE="OUT";
	public static final String INOUT_TYPE="INOUT";
	
	/**
	 * Type names are matched case-insensitively. In the procedure path, clob and blob are handled
	 * only as outputs and date only as an input.
	 */
	public static final String PARAM_TYPE_STRING="string";
	public static final String PARAM_TYPE_INTEGER="integer";
	public static final String PARAM_TYPE_CLOB="clob";
	public static final String PARAM_TYPE_BLOB="blob";
	public static final String PARAM_TYPE_BOOLEAN="boolean";
	public static final String PARAM_TYPE_DATE="date";
	
	/**
	 * This value is bound when an integer input variable resolves to null, so the database
	 * receives 0.
	 */
	public static final String DEFAULT_INTEGER_VALUE="0";
	private static final String PACKAGE="PACKAGE";
	private static final String VERSION="VERSION";
	private static final String PROCQUERY="PROCQUERY";
	/**
	 * PIPE and COMMA are matched against the first and second comma-separated parts of a parsing
	 * style.
	 */
	private static final String PIPE="PIPE";
	private static final String COMMA="COMMA";

	/**
	 * API to execute a give DB Procedure
	 * 
	 * @param callData
	 * @param xmlDbQuery
	 * @return
	 */
	public static String executeDBProcedure(CallData callData,XmlDbQuery xmlDbQuery) {
		String methodName = "executeDBProcedure()";
		if (logger.isDebugEnabled()) {
			logger.debug("Excuting method :" + methodName);
		}

		CallableStatement proc = null;
		Connection conn = null;		
		// The status is overwritten by each failed attempt, and the value from the last attempt is
		// what is returned after the loop.
		String result="Results Not Found";
		boolean retVal=true;
		ServiceStateData serviceStateData=(ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		XmlDbExecuteQuery xmlDbExecuteQuery =xmlDbQuery.getDbExecuteQuery();
		
		String dbProcedureName =  prepareDbProcedureName(xmlDbQuery,callData);
		
		
		if (logger.isDebugEnabled()) {
			logger.debug("Going to execute DBProcedure : " + dbProcedureName);			
		}
		// A successful attempt returns from inside the try, so only a thrown exception leads to
		// another attempt. The finally block still runs cleanup before that return.
		for (int x = 0; x < MAX_RETRIES_DB_FAILURE; x++) {
			try {
				conn = SASAppDao.getConnection(2);
				if (conn == null) {
					logger.error(methodName + "failed to get database connection");
					result="No Connection Found";					
				}

					// A statement cached on the connection under the call text is reused. When
					// none is cached, a new one is prepared with the same text, so the same text
					// serves as the cache key.
					proc = ((OracleConnection) conn).getCallWithKey(dbProcedureName);
					if(proc==null){
						proc = conn.prepareCall(dbProcedureName);						
					}

				// Inputs are bound and outputs registered before execute. The OUT getters in
				// processReturnResult depend on that registration.
				setInOutParam(proc, xmlDbExecuteQuery,callData);

				if (logger.isDebugEnabled()) {
					logger.debug("Executing Query now..");
				}

				proc.execute();

				// The result is false only when a parsed CLOB yields no complete record. That
				// attempt still counts as executed and returns without a retry, leaving the status
				// unchanged.
				retVal = processReturnResult(proc, xmlDbQuery,callData);
				if (retVal)
				{result="Results Found";}

				if (logger.isDebugEnabled()) {
					logger.debug("DB operation performed in attempt " + (x + 1));
				}
				// The counter is incremented only after execute and output processing both finish
				// without an exception.
				serviceStateData.increamentTpsCounter();

				if (logger.isDebugEnabled()) {
					logger.debug("db transcation counter incremented : "
							+ serviceStateData.getTpsCounter());
				}
				
				
				return result;
			} catch (SQLException ex) {
				logger.error("Received SQLException, failed to execute db procedure : " + ex,
						ex);
				// A NumberFormatException from a non-numeric position or value reaches the generic
				// catch below and also causes a retry.
				result="Exception Found";
			} catch (Exception ex) {
				logger.error("failed to execute db procedure : " + ex, ex);
				result="Exception Found";
			} finally {
				// Cleanup receives the call text, presumably to match the key used for the
				// statement lookup, and null because no result set was opened.
				SASAppDao.cleanupResources(conn, proc,dbProcedureName ,null);
			}

		}

		return result;
	}
	
	/**
	 * This method prepares db procedure name
	 * @param xmlDbQuery
	 * @return
	 */
	private static String prepareDbProcedureName(XmlDbQuery xmlDbQuery,CallData callData){
		// The method returns null when the query has no set-variable list.
		String dbProcedureName=null;
		String sArray[]={null,null,null};
		List<XmlSetVar> xmlSetVars=xmlDbQuery.getSetVariableList();
		
		if(xmlSetVars!=null){
			for(XmlSetVar setVar:xmlSetVars){
				if(setVar.getVariable().equals(PACKAGE)){		
					
					// The PACKAGE value is first resolved as a call variable name. When that
					// yields null, the configured text is used literally. A later PACKAGE or
					// PROCQUERY entry overwrites an earlier one.
					sArray[0]=(String)JavaNodeUtils.getVariableValueInString(setVar.getEqualTo(),callData,false);
					if(sArray[0]==null){
						sArray[0]=setVar.getEqualTo();
					}
					
				}else if(setVar.getVariable().equals(PROCQUERY)){
					sArray[1]=setVar.getEqualTo();
				}
			}
			
			// This produces JDBC call escape syntax. For example, PACKAGE "PKG_A" and PROCQUERY
			// "get_sub(?,?)" give "{call PKG_A.get_sub(?,?)}". The PROCQUERY text must carry the
			// placeholders that the specifier positions refer to. A missing entry is concatenated
			// as the text null.
			dbProcedureName="{call "+sArray[0]+"."+sArray[1]+"}";			
		}
		
		return dbProcedureName;
	}
	
	
	/**
	 * This method parses output returning data from procedure and sets values
	 * accordingly.
	 * 
	 * @param proc
	 * @param xmlDbQuery
	 * @param callData
	 * @return
	 * @throws SQLException
	 */
	private static boolean processReturnResult(CallableStatement proc,
			XmlDbQuery xmlDbQuery, CallData callData)
			throws SQLException, ArrayIndexOutOfBoundsException {

		if (logger.isDebugEnabled()) {
			logger.debug("Processing return result...");
		}

		// This stays true unless a parsed CLOB returns false. Each parsed CLOB overwrites it, so
		// the last one decides.
		boolean retVal=true;
		String debugMsg = "";
		XmlDbExecuteQuery xmlDbExecuteQuery=xmlDbQuery.getDbExecuteQuery();
		XmlDBQuerySpec xmlDBQuerySpec = xmlDbExecuteQuery.getDbQuerySpec();

		List<XmlDBParamSpecifier> xmlDBParamSpecifiers = xmlDBQuerySpec
				.getDbParamSpecifierList();

		for(XmlDBParamSpecifier xmlDBParamSpecifier:xmlDBParamSpecifiers){
			// Only OUT and INOUT specifiers are read. Their positions are 1-based parameter
			// indexes stored as strings.
			if (xmlDBParamSpecifier.getInOut().equalsIgnoreCase(OUT_TYPE) || xmlDBParamSpecifier.getInOut().equalsIgnoreCase(INOUT_TYPE)) {
				if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_STRING)) {
					String variableValue = proc.getString(Integer.parseInt(xmlDBParamSpecifier.getPosition()));
					
					
					if (logger.isDebugEnabled()) {
						debugMsg = debugMsg + "[" + xmlDBParamSpecifier.getInOut()
								+ " String " + xmlDBParamSpecifier.getName() + " "
								+ variableValue + "] ";
					}
					
					// A SQL NULL string is stored as an empty string, so the target variable is
					// always written.
					if (variableValue == null) {
						variableValue = "";
					}
					
					JavaNodeUtils.setVariableValueInMap(xmlDBParamSpecifier.getValue(), variableValue, callData);
				
				} else if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_INTEGER)) {
					// getInt returns 0 for SQL NULL, so a null integer output is stored as 0.
					int variableValue = proc.getInt(Integer.parseInt(xmlDBParamSpecifier.getPosition()));
					
					if (logger.isDebugEnabled()) {
						debugMsg = debugMsg + "[" + xmlDBParamSpecifier.getInOut()
								+ " Int " + xmlDBParamSpecifier.getName() + " "
								+ variableValue + "] ";
					}
					
					JavaNodeUtils.setVariableValueInMap(xmlDBParamSpecifier.getValue(), variableValue, callData);
				
				} else if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_CLOB)) {
					Clob variableValue = proc.getClob(Integer.parseInt(xmlDBParamSpecifier.getPosition()));
					
					if (logger.isDebugEnabled()) {
						debugMsg = debugMsg + "[" + xmlDBParamSpecifier.getInOut()
								+ " CLOB " + xmlDBParamSpecifier.getName() + " "
								+ variableValue + "] ";
					}
					
					// Setting direct value if parsingStyle is NONE.
					if (variableValue != null && "NONE".equals(xmlDBParamSpecifier.getParsingstyle())){
						
						// Clob offsets are 1-based, so this copies the whole content. The length
						// is cast to int, and the CLOB is freed only after the copy.
						String value = variableValue.getSubString(1, (int) variableValue.length());

						variableValue.free();
						
						JavaNodeUtils.setVariableValueInMap(xmlDBParamSpecifier.getValue(), value, callData);
						
					}else{
						retVal = parseOutput(variableValue, xmlDBParamSpecifier,callData);
					}
					
				}else if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_BLOB)) {
					Blob variableValue = proc.getBlob(Integer.parseInt(xmlDBParamSpecifier.getPosition()));

					if (logger.isDebugEnabled()) {

						debugMsg = debugMsg + "[" + xmlDBParamSpecifier.getInOut()
								+ " BLOB " + xmlDBParamSpecifier.getName() + " "
								+ variableValue + "] ";
					}

					// A null or empty BLOB leaves the target variable untouched. Otherwise the
					// bytes are Base64 text: for example, bytes 1, 2, 3 become "AQID".
					if (variableValue != null && variableValue.length() != 0) {
						
						byte[] blobAsByteArray = variableValue.getBytes(1, (int) variableValue.length());
						
						String blobAsString = Base64.getEncoder().encodeToString(blobAsByteArray);
						
						JavaNodeUtils.setVariableValueInMap(xmlDBParamSpecifier.getValue(), blobAsString, callData);

						if (logger.isDebugEnabled()) {

							logger.debug("DB Out: " + xmlDBParamSpecifier.getValue() + "BLOB to String object:"+blobAsString);
						}
					}
				}
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("DbQuery Response: " + debugMsg);
		}
		return retVal;
	}

	/**
	 *  This method parses output returning data from procedure.
	 * 
	 * @param clob
	 * @param xmlDBParamSpecifier
	 * @param callData
	 * @return
	 */
	private static boolean parseOutput(Clob clob,XmlDBParamSpecifier xmlDBParamSpecifier,CallData callData){
		ServiceStateData serviceStateData=(ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		// The method returns true for a null CLOB or a null parsing style. Otherwise it returns
		// true only if at least one record had exactly three fields.
		boolean retVal=false;
		if(clob!=null){
		StringBuffer buffer= new StringBuffer();	
		String read = null;
		SmsVariableData smsvar=null;
		String smsData[]=null;
		
		String parsingStyle=xmlDBParamSpecifier.getParsingstyle();
		
		if(parsingStyle!=null){
			// For example, "PIPE,COMMA" splits into the parts PIPE and COMMA.
			String parseStyle[]=parsingStyle.split(",");
			
			try{
				// Lines are appended without a separator, so line breaks in the CLOB disappear. A
				// read error is logged, and parsing continues on whatever was read.
				BufferedReader br = new BufferedReader(clob.getCharacterStream());
				while((read = br.readLine())!=null){
					buffer.append(read);
				}
			}catch(SQLException e){
				logger.error("Error in parsing Return Result.."+e,e);
			}catch(Exception e){
				logger.error("Error in parsing Return Result.."+e,e);
			}

			// The tokenizer starts with whitespace delimiters. Calling nextToken("|") switches it
			// to the pipe for that call and all later calls.
			StringTokenizer stoken = new StringTokenizer(buffer.toString());
			String token = null;
		
			// A PIPE style is expected to have a second part, such as "PIPE,COMMA". With plain
			// "PIPE", reading parseStyle[1] throws ArrayIndexOutOfBoundsException. A row with
			// exactly three comma fields is stored under its middle field, so "a,b,c|d,e,f"
			// registers SMS variables "b" and "e". Any other style parses no record.
			while (stoken.hasMoreTokens()) {
				if(parseStyle[0].equalsIgnoreCase(PIPE)){
					token = stoken.nextToken("|");
					if(logger.isDebugEnabled()){
						logger.debug("token.. "+token);
					}
					if(token!=null){
						if(parseStyle[1].equalsIgnoreCase(COMMA)){
							
							smsData = token.split(",");
						}
					}
				}else{
					// The token is consumed only to advance the loop. smsData stays null, so no
					// record is stored.
					stoken.nextToken();
				}
				
				// smsData keeps the last split row. If the second style part is not COMMA, it
				// stays null.
				if(smsData!=null && smsData.length==3){
					smsvar= new SmsVariableData(smsData[0],smsData[1],smsData[2]);
					// Records are keyed by their middle field, so a repeated middle field replaces
					// the earlier SmsVariableData.
					serviceStateData.setSMSVariable(smsData[1], smsvar);
					
					retVal=true;
				}else{
					if(logger.isDebugEnabled()){
						logger.debug("Incomplete data provisioned.");
					}
				}
			}
		}else{
			retVal=true;
		}
		
		}else{
			retVal=true;
		}
		return retVal;
	}

	/**
	 * Method setInOutParam method takes three parameter
	 * CallableStatement,xmlDbExecuteQuery and CallData
	 * 
	 * @param proc
	 * @param xmlDbExecuteQuery
	 * @param callData
	 * @throws SQLException
	 */
	private static void setInOutParam(CallableStatement proc,
			XmlDbExecuteQuery xmlDbExecuteQuery, CallData callData) throws SQLException {

		if (logger.isDebugEnabled()) { logger.debug("Setting InOut Params...");}

		XmlDBQuerySpec xmlDBQuerySpec = xmlDbExecuteQuery.getDbQuerySpec();
		
		String debugMsg = "";
		String variableValue;
		List<XmlDBParamSpecifier> xmlDBParamSpecifiers = xmlDBQuerySpec.getDbParamSpecifierList();
		
		// A single pass both binds inputs and registers outputs. An INOUT specifier does both on
		// the same position.
		for(XmlDBParamSpecifier xmlDBParamSpecifier:xmlDBParamSpecifiers){
			
			if (xmlDBParamSpecifier.getInOut().equalsIgnoreCase(IN_TYPE) || xmlDBParamSpecifier.getInOut().equalsIgnoreCase(INOUT_TYPE)) {
				
				// The specifier's value names a call variable, and its resolved value is cast to
				// String.
				variableValue=(String)JavaNodeUtils.getVariableValueInString(xmlDBParamSpecifier.getValue(),callData,false);
				if (logger.isDebugEnabled()) {
					debugMsg = debugMsg + "[" + xmlDBParamSpecifier.getInOut() + " "
							+ xmlDBParamSpecifier.getType() + " " + xmlDBParamSpecifier.getValue()
							+ " " + variableValue+ "] ";
				}
				
				if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_STRING)) {
					proc.setString(Integer.parseInt(xmlDBParamSpecifier.getPosition()),variableValue);
					
				} else if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_INTEGER)) {
					// A null integer input defaults to "0". Non-numeric text throws
					// NumberFormatException, which propagates to executeDBProcedure's catch.
					if(variableValue ==null){
						variableValue=DEFAULT_INTEGER_VALUE;
					}
					proc.setInt(Integer.parseInt(xmlDBParamSpecifier.getPosition()),Integer.parseInt(variableValue));
					
				} else if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_BOOLEAN)) {
						// parseBoolean gives true only for "true" in any letter case. A null or
						// any other text binds false.
						proc.setBoolean(Integer.parseInt(xmlDBParamSpecifier.getPosition()),Boolean.parseBoolean(variableValue));
				} else if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_DATE)) {
					// The input is read as epoch milliseconds, so "86400000" binds 1970-01-02 UTC.
					// A null value throws NumberFormatException.
					proc.setDate(Integer.parseInt(xmlDBParamSpecifier.getPosition()),
							new Date(Long.parseLong(variableValue)));

				} 
				
			}
			if (xmlDBParamSpecifier.getInOut().equalsIgnoreCase(OUT_TYPE) || xmlDBParamSpecifier.getInOut().equalsIgnoreCase(INOUT_TYPE)) {
				if (logger.isDebugEnabled()) {
					debugMsg = debugMsg + "[" + xmlDBParamSpecifier.getInOut() + " "
							+ xmlDBParamSpecifier.getType() + " " + xmlDBParamSpecifier.getValue()
							+ "] ";
				}
				
				if (xmlDBParamSpecifier .getType() .equalsIgnoreCase(PARAM_TYPE_STRING)) {
					// The SQL types registered here must correspond to the getters used in
					// processReturnResult for the same type names.
					proc.registerOutParameter(Integer.parseInt(xmlDBParamSpecifier.getPosition()), Types.VARCHAR);
				} else if (xmlDBParamSpecifier.getType() .equalsIgnoreCase(PARAM_TYPE_INTEGER)) {
					proc.registerOutParameter(Integer.parseInt(xmlDBParamSpecifier.getPosition()), Types.INTEGER);
				} else if (xmlDBParamSpecifier.getType() .equalsIgnoreCase(PARAM_TYPE_BOOLEAN)) {
					proc.registerOutParameter(Integer.parseInt(xmlDBParamSpecifier.getPosition()), Types.BOOLEAN);
				} else if (xmlDBParamSpecifier.getType() .equalsIgnoreCase(PARAM_TYPE_CLOB)) {
					proc.registerOutParameter(Integer.parseInt(xmlDBParamSpecifier.getPosition()), Types.CLOB);
				} else if (xmlDBParamSpecifier.getType() .equalsIgnoreCase(PARAM_TYPE_BLOB)) {
					proc.registerOutParameter(
							Integer.parseInt(xmlDBParamSpecifier.getPosition()),
							Types.BLOB);
				}
				
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Setting IN-OUT Params in DB Query: " + debugMsg);
		}

	}

	/**
	 * API to execute a give DB Query
	 * 
	 * @param callData
	 * @param xmlDbQuery
	 * @return
	 */
	public static String executeDBQuery(CallData callData, XmlDbQuery xmlDbQuery) {
		String methodName = "executeDBQuery()";
		if (logger.isDebugEnabled()) {
			logger.debug("Excuting method :" + methodName);
		}
		ServiceStateData serviceStateData=(ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
		Connection conn = null;
		PreparedStatement stmt=null;
		ResultSet rs =null;
		// The status keeps "Results Not Found" when both attempts return no rows.
		String result="Results Not Found";
		
		String dbQueryName =  prepareDbQueryName(xmlDbQuery,callData);
		if (logger.isDebugEnabled()) {
			logger.debug("Going to execute DBQuery : " + dbQueryName);			
		}
		// Unlike the procedure path, the loop exits early only when rows are found. An empty
		// result set leads to a second attempt on a fresh connection.
		for (int x = 0; x < MAX_RETRIES_DB_FAILURE; x++) {
			try {
				
				conn = SASAppDao.getConnection(2);
				if (conn == null) {
					logger.error(methodName + "failed to get database connection");
					result="No Connection Found";							
				}
				
				// A statement cached under the query text is reused. Otherwise a new one is
				// prepared from the same text.
				stmt = ((OracleConnection) conn).getStatementWithKey(dbQueryName);
				if(stmt==null){
					stmt = conn.prepareStatement(dbQueryName);						
				}
					
				
				XmlDbExecuteQuery xmlDbExecuteQuery =xmlDbQuery.getDbExecuteQuery();				
				setInParam(stmt, xmlDbExecuteQuery,callData);
				rs=stmt.executeQuery();
				// The counter is incremented on every execution, including ones that return no
				// rows.
				serviceStateData.increamentTpsCounter();
				
				// isBeforeFirst is true only when the result set holds at least one row. It is
				// false for an empty result.
				if((rs!=null) && rs.isBeforeFirst()){
					processResultQuery(rs,xmlDbExecuteQuery, callData);
					result="Results Found";	
					
					if (logger.isDebugEnabled()) {
						logger.debug("DB operation performed in attempt " + (x + 1));
					}
					 break;
				} 
				
				
			}catch (SQLException ex) {
				logger.error("Received SQLException, failed to execute db procedure : " + ex,
						ex);
				result="Exception Found";
			} catch (Exception ex) {
				logger.error("failed to execute db procedure : " + ex, ex);
				result="Exception Found";
			} finally {
				// Cleanup also runs on the break path, after processResultQuery has consumed the
				// rows.
				SASAppDao.cleanupResources(conn,stmt,dbQueryName,rs);
			}
		}
		
		return result;
	}
	
	/**
	 * Method sets input parameters in DB Query.
	 * 
	 * @param stmt
	 * @param xmlDbExecuteQuery
	 * @param callData
	 */
	private static void setInParam(PreparedStatement stmt,XmlDbExecuteQuery xmlDbExecuteQuery, CallData callData){
		if(logger.isDebugEnabled()){
			logger.debug("Setting Input Params...");
		}
		
		XmlDBQuerySpec xmlDBQuerySpec = xmlDbExecuteQuery.getDbQuerySpec();
		
		// Without a query spec, nothing is bound, and the SQL text must then have no placeholders.
		if(xmlDBQuerySpec ==null){
			if (logger.isDebugEnabled()) {
				logger.debug("No Input parameter to set..");
			}
		}else{
			List<XmlDBParamSpecifier> xmlDBParamSpecifiers = xmlDBQuerySpec.getDbParamSpecifierList();
			for(XmlDBParamSpecifier xmlDBParamSpecifier:xmlDBParamSpecifiers){
			
				// Only IN specifiers are bound here; INOUT ones are not, unlike in setInOutParam.
				if (xmlDBParamSpecifier.getInOut().equalsIgnoreCase(IN_TYPE)) {
					
					Object variableValue=JavaNodeUtils.getVariableValueInString(xmlDBParamSpecifier.getValue(),callData,false);
					
					if (logger.isDebugEnabled()) {
						logger.debug("IN_PARAM:[name="+ xmlDBParamSpecifier.getName()+",value="+ variableValue+ "]");
									
					}					
					// Binding errors are logged per parameter and not rethrown. The remaining
					// parameters are still bound, and the query still executes with that
					// placeholder left unbound.
					try {
						if(xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_STRING)){
							stmt.setString(Integer.parseInt(xmlDBParamSpecifier.getPosition()),variableValue.toString());
						}else if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_INTEGER)) {
							
								if(variableValue ==null){
									variableValue=DEFAULT_INTEGER_VALUE;
								}
							// As in the procedure path, a null integer input is bound as 0.
							stmt.setInt(Integer.parseInt(xmlDBParamSpecifier.getPosition()),Integer.parseInt(variableValue.toString()));						
						}else if(xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_BOOLEAN)){
							stmt.setBoolean(Integer.parseInt(xmlDBParamSpecifier.getPosition()),Boolean.parseBoolean(variableValue.toString()));							
						}
					} catch(SQLException ex){
						logger.error("Received SQLException, failed to execute db query : " + ex,ex);
					}catch (Exception ex) {
						logger.error("failed to execute db query : " + ex, ex);
					}
				}
			}
		}
	
	}
	
	/**
	 * This method prepares db query name
	 * @param xmlDbQuery
	 * @return
	 */
	private static String prepareDbQueryName(XmlDbQuery xmlDbQuery,CallData callData){
		// The method returns null when there is no set-variable list.
		String dbQueryName=null;
		String sArray=null;
		
		List<XmlSetVar> xmlSetVars=xmlDbQuery.getSetVariableList();
		
		if(xmlSetVars!=null){
			for(XmlSetVar setVar:xmlSetVars){
				// The last PROCQUERY entry wins, and its text is used unchanged as the SQL,
				// including any ? placeholders.
				if(setVar.getVariable().equals(PROCQUERY)){
					sArray=setVar.getEqualTo();
				}
			}
			dbQueryName=sArray;
		}
		
		return dbQueryName;
	}
	
	
	/**
	 * This method parses output of the res returned.
	 * 
	 * @param rs
	 * @param xmlDbExecuteQuery
	 * @param callData
	 * @throws SQLException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	private static void processResultQuery(ResultSet rs,	XmlDbExecuteQuery xmlDbExecuteQuery, CallData callData)
			throws SQLException, ArrayIndexOutOfBoundsException {

		if (logger.isDebugEnabled()) {
			logger.debug("Enter into  ProcessResultQuery: ProcessResultQuery");
		}

		XmlDBQuerySpec xmlDbQuerySpec=xmlDbExecuteQuery.getDbQuerySpec();
		// Specifier positions here are 1-based column indexes of the result set.
		List<XmlDBParamSpecifier> xmlDbquerySpecifiers = xmlDbQuerySpec.getDbParamSpecifierList();
		// each row is read once and stores every OUT column; a later row overwrites an earlier one
		while (rs.next()) {
		for(XmlDBParamSpecifier xmlDBParamSpecifier:xmlDbquerySpecifiers){
			
			if (xmlDBParamSpecifier.getInOut().equalsIgnoreCase(OUT_TYPE) || xmlDBParamSpecifier.getInOut().equalsIgnoreCase(INOUT_TYPE)) {
			
			if (logger.isDebugEnabled()) {
				logger.debug("Enter into  Out_type: ProcessResultQuery");
			}

			// Only string columns are copied, and SQL NULL is stored as an empty string. Other OUT
			// types are read from no column.
			if (xmlDBParamSpecifier.getType().equalsIgnoreCase(PARAM_TYPE_STRING)) {
					String variableValue= rs.getString(Integer.parseInt(xmlDBParamSpecifier.getPosition()));
					
					if (logger.isDebugEnabled()) {
						logger.debug("[VaribaleName="	+ xmlDBParamSpecifier.getName() + ",VariableValue="
								+ variableValue + "]");
					}
					
					if (variableValue == null) {
						variableValue = "";
					}
					JavaNodeUtils.setVariableValueInMap(xmlDBParamSpecifier.getValue(), variableValue, callData);
			}			
			
			
			}
		}
		}
	}

}
