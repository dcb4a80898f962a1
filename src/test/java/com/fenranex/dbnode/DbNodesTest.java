/*
 * Drives each database-backed node the way the host would: it builds the node's XML bean, sets
 * call variables and service states, and calls validate and executeNode. It then checks the next
 * node id and the variables written back. A single class-level setup loads the schema and adds the
 * QT objects. Each test inserts rows under a pattern set name of its own, so tests that share the
 * database do not match each other's rows. Lookup nodes finish in one call, while the digit and
 * account-code nodes run a connect, prompt and collect cycle over several calls on the same
 * CallData.
 */
package com.fenranex.dbnode;

import static com.fenranex.javanode.NodeTestSupport.actionTypes;
import static com.fenranex.javanode.NodeTestSupport.leg;
import static com.fenranex.javanode.NodeTestSupport.newCall;
import static com.fenranex.javanode.NodeTestSupport.results;
import static com.fenranex.javanode.NodeTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenranex.dbnode.accountcodenode.AccountCodeNode;
import com.fenranex.dbnode.blockpatternnode.BlockPatternNode;
import com.fenranex.dbnode.callareascreeningnode.CallAreaScreeningNode;
import com.fenranex.dbnode.dialledpatternnode.DialledPatternNode;
import com.fenranex.dbnode.digitpatternnode.DigitPatternNode;
import com.fenranex.dbnode.originpatternnode.OriginPatternNode;
import com.fenranex.dbnode.timepatternnode.TimePatternNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.dbquerynode.DbQuery;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.javanode.exceptions.IllegalNodeStateException;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.Action.ActionType;
import com.fenranex.mphdata.common.AnnSpec;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.enums.ServiceState;
import com.fenranex.ph.common.SASAppDao;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.ph.common.enums.LegDataAttributes;
import com.fenranex.xmlnode.XmlAccountCodeNode;
import com.fenranex.xmlnode.XmlBlockPatternNode;
import com.fenranex.xmlnode.XmlCallAreaScreeningNode;
import com.fenranex.xmlnode.XmlDBParamSpecifier;
import com.fenranex.xmlnode.XmlDBQuerySpec;
import com.fenranex.xmlnode.XmlDbExecuteQuery;
import com.fenranex.xmlnode.XmlDbQuery;
import com.fenranex.xmlnode.XmlDialledPatternNode;
import com.fenranex.xmlnode.XmlDigitPatternNode;
import com.fenranex.xmlnode.XmlOriginPatternNode;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlSetVar;
import com.fenranex.xmlnode.XmlSmsValue;
import com.fenranex.xmlnode.XmlTimePatternNode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pattern nodes, the digit and account-code collections and DbQuery,
 * run against the in-memory database (the shipped schema FS2 plus a test schema QT), each test
 * with pattern sets of its own.
 */
public class DbNodesTest {

	/**
	 * Runs once before any test, so every test sees the same database, including rows that other
	 * tests have inserted.
	 */
	@BeforeClass
	public static void loadDatabase() throws Exception {
		SASAppDao.loadSchema();
		// Try-with-resources closes the connection and statement even if a statement fails.
		try (Connection conn = SASAppDao.getConnection(2); Statement st = conn.createStatement()) {
			st.execute("CREATE SCHEMA QT");
			st.execute("CREATE TABLE QT.SUBSCRIBER (MSISDN VARCHAR(32), NAME VARCHAR(64), PLAN VARCHAR(16))");
			// For pid "jp" the procedure returns name "name-jp", credit CHAR_LENGTH("jp") × 10 =
			// 20, and attributes "db,SMS_LANG,jp|db,SMS_TIER,gold".
			st.execute("CREATE PROCEDURE QT.GET_PROFILE(IN pid VARCHAR(32), OUT pname VARCHAR(64),"
					+ " OUT pcredit INTEGER, OUT pattrs CLOB) READS SQL DATA BEGIN ATOMIC"
					+ " SET pname = 'name-' || pid; SET pcredit = CHAR_LENGTH(pid) * 10;"
					+ " SET pattrs = 'db,SMS_LANG,' || pid || '|db,SMS_TIER,gold'; END");
		}
	}

	/**
	 * Inserts one row with its values bound in order; tests use it to add rows to FS2 or QT
	 * tables.
	 */
	private static void insert(String sql, Object... values) throws Exception {
		try (Connection conn = SASAppDao.getConnection(2); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters count from 1, so value i fills placeholder i + 1.
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/**
	 * One list shared by every lookup node; the tests expect next node "ok" when the node answers
	 * Success and "ko" when it answers Failure.
	 */
	private static final List<XmlResult> RESULTS = results("Success", "ok", "Failure", "ko");

	/**
	 * Points each node at the XML variable PATTERN, which call() sets to the test's pattern set.
	 */
	private static XmlSmsValue patternVar() {
		XmlSmsValue smsValue = new XmlSmsValue();
		smsValue.setVariable("PATTERN");
		return smsValue;
	}

	/** A call whose pattern set (XML variable PATTERN) is patternSet, from callingParty. */
	private static CallData call(String patternSet, String callingParty) {
		CallData callData = newCall();
		// A null patternSet or callingParty is stored as given; the query tests pass null for the
		// pattern set.
		state(callData).setVariableInXMLVariableMap("PATTERN", patternSet);
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLING_PARTY, callingParty);
		return callData;
	}

	/** Validates and runs a lookup node as the host does; answers the next node id. */
	private static String lookup(AbstractDBNode node, CallData callData) throws Exception {
		// A lookup node must validate true and finish in one call with continueFlow set, unlike
		// the collecting nodes further down.
		assertTrue(node.validate());
		ResultNode resultNode = node.executeNode(callData);
		assertTrue(resultNode.isContinueFlow());
		return resultNode.getNextNodeId();
	}

	@Test
	public void timePattern_windowCoveringNow_success_noWindow_failure() throws Exception {
		// The window 00:00:00 to 23:59:59 covers the run's current time, so TP_DAY answers
		// Success; TP_NONE has no row and answers Failure.
		insert("INSERT INTO FS2.TIME_PATTERN VALUES (?, ?, ?, NULL)", "TP_DAY", Time.valueOf("00:00:00"),
				Time.valueOf("23:59:59"));
		XmlTimePatternNode xml = new XmlTimePatternNode();
		xml.setSmsValue(patternVar());
		xml.setXmlResult(RESULTS);
		TimePatternNode node = new TimePatternNode("t1", "time", NodeType.DB);
		node.setXmlTimePatternNode(xml);
		assertEquals("ok", lookup(node, call("TP_DAY", null)));
		assertEquals("ko", lookup(node, call("TP_NONE", null)));
	}

	@Test
	public void originPattern_matchesCustomerOneAndCaller() throws Exception {
		insert("INSERT INTO FS2.ORIGIN_PATTERN (CUSTOMER_ID, PATTERN_SEQ, COUNTRY_CODE, CALLING_NUMBER, CPC)"
				+ " VALUES (?, ?, ?, ?, ?)", "1", "OP", "81", "0312", "10");
		XmlOriginPatternNode xml = new XmlOriginPatternNode();
		xml.setSmsValue(patternVar());
		xml.setXmlResult(RESULTS);
		OriginPatternNode node = new OriginPatternNode("o1", "origin", NodeType.DB);
		node.setXmlOriginPatternNode(xml);
		// Caller 0312345678 starts with the stored 0312, and country code 81 and CPC 10 match, so
		// the first lookup succeeds. Each later step changes one attribute on the same call and
		// expects Failure.
		CallData callData = call("OP", "0312345678");
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CLG_PTY_COUNTRY_CODE, "81");
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CPC, "10");
		assertEquals("ok", lookup(node, callData));
		// CPC 0A differs from the stored 10, so no row matches.
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CPC, "0A");
		assertEquals("ko", lookup(node, callData));
		// CPC is set back to 10 so only the caller differs: 0612345678 does not start with 0312.
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CPC, "10");
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLING_PARTY, "0612345678");
		assertEquals("ko", lookup(node, callData));
	}

	@Test
	public void dialledPattern_calledPartyPrefix_success_otherPrefix_failure() throws Exception {
		insert("INSERT INTO FS2.DIALLED_PATTERN VALUES (?, ?)", "DP", "0120");
		XmlDialledPatternNode xml = new XmlDialledPatternNode();
		xml.setSmsValue(patternVar());
		xml.setXmlResult(RESULTS);
		DialledPatternNode node = new DialledPatternNode("d1", "dialled", NodeType.DB);
		node.setXmlDialledPatternNode(xml);
		CallData callData = call("DP", null);
		// 0120999888 starts with the stored prefix 0120; 0312999888, set below, does not.
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLED_PARTY, "0120999888");
		assertEquals("ok", lookup(node, callData));
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_CALLED_PARTY, "0312999888");
		assertEquals("ko", lookup(node, callData));
	}

	/** In patternSet: black list 0312..., white list 0612..., both with OLI 00. */
	private static void screeningLists(String patternSet) throws Exception {
		String sql = "INSERT INTO FS2.SCREENING_PATTERN (BW_FLAG, PATTERN_SEQ, CALLING_NUMBER, OLI) VALUES (?, ?, ?, ?)";
		// A black-list row flagged b and a white-list row flagged w, in the same pattern set.
		insert(sql, "b", patternSet, "0312", "00");
		insert(sql, "w", patternSet, "0612", "00");
	}

	/** Runs a screening node for callingParty with the given OLI. */
	private static String screen(AbstractDBNode node, String patternSet, String callingParty, String oli)
			throws Exception {
		CallData callData = call(patternSet, callingParty);
		state(callData).setAttributeToGlobalDataMap(MphUtilityDataAttribute.GBL_OLI, oli);
		return lookup(node, callData);
	}

	@Test
	public void blockPattern_callerOnBlackList_success_whiteListedCaller_failure() throws Exception {
		// The pattern set BP keeps these rows apart from the CA rows of the call area screening
		// test.
		screeningLists("BP");
		XmlBlockPatternNode xml = new XmlBlockPatternNode();
		xml.setSmsValue(patternVar());
		xml.setXmlResult(RESULTS);
		BlockPatternNode node = new BlockPatternNode("b1", "block", NodeType.DB);
		node.setXmlBlockPatternNode(xml);
		// The black-listed caller with matching OLI 00 succeeds; the same caller with OLI 27
		// fails; the white-listed 0612 caller fails.
		assertEquals("ok", screen(node, "BP", "0312000111", "00"));
		assertEquals("ko", screen(node, "BP", "0312000111", "27"));
		assertEquals("ko", screen(node, "BP", "0612000111", "00"));
	}

	@Test
	public void callAreaScreening_callerOnWhiteList_success_blackListedCaller_failure() throws Exception {
		screeningLists("CA");
		XmlCallAreaScreeningNode xml = new XmlCallAreaScreeningNode();
		xml.setSmsValue(patternVar());
		xml.setXmlResult(RESULTS);
		CallAreaScreeningNode node = new CallAreaScreeningNode("s1", "screen", NodeType.DB);
		node.setXmlCallAreaScreeningNode(xml);
		// Mirror of the block test: the white-listed caller with OLI 00 succeeds, OLI 27 fails,
		// and the black-listed 0312 caller fails.
		assertEquals("ok", screen(node, "CA", "0612000111", "00"));
		assertEquals("ko", screen(node, "CA", "0612000111", "27"));
		assertEquals("ko", screen(node, "CA", "0312000111", "00"));
	}

	private static ResultNode run(AbstractDBNode node, CallData callData, ServiceState serviceState)
			throws Exception {
		// Sets the state the host would report, then hands the call back to the node.
		state(callData).setServiceState(serviceState);
		return node.executeNode(callData);
	}

	/** The host reports a collection of digits. */
	private static ResultNode collected(AbstractDBNode node, CallData callData, String digits) throws Exception {
		// The digits go both on leg 1 and into the service state before PLAY_COLLECT_SUCCESS is
		// reported.
		leg(callData, CallDataAttribute.P_LEG1).set(LegDataAttributes.P_COLLECTED_DIGITS, digits);
		state(callData).setDigitsCollected(digits);
		return run(node, callData, ServiceState.PLAY_COLLECT_SUCCESS);
	}

	/** Asserts the node asks for a play-collect on leg 1 of the announcement named ann. */
	private static void assertPrompts(String ann, CallData callData, ResultNode resultNode) {
		// Exactly one action, a play-collect, on leg 1.
		assertEquals(Arrays.asList(ActionType.ACTION_PLAY_COLLECT), actionTypes(resultNode));
		assertEquals(CallDataAttribute.P_LEG1.name(), resultNode.getNodeActions()[0].getLeg());
		AnnSpec spec = (AnnSpec) leg(callData, CallDataAttribute.P_LEG1).get(LegDataAttributes.NP_ANN_SPEC);
		assertEquals(1, spec.getMessages().size());
		// The message id ends with "/" + ann + ".wav", for example "/invalid.wav" for the
		// invalid-input prompt.
		assertTrue(spec.getMessages().get(0).getId().endsWith("/" + ann + ".wav"));
		// No next node while the node waits for digits.
		assertNull(resultNode.getNextNodeId());
	}

	/** Connects the media server and plays the prompt "enter", as the host drives it. */
	private static void connectAndPrompt(AbstractDBNode node, CallData callData) throws Exception {
		// INIT must yield a single connect-to-media-server action on leg 1 in DIRECT_MS mode;
		// MS_CONNECTED must then yield the "enter" prompt.
		ResultNode connect = run(node, callData, ServiceState.INIT);
		assertEquals(Arrays.asList(ActionType.ACTION_CONNECT_MS), actionTypes(connect));
		Action action = connect.getNodeActions()[0];
		assertEquals(CallDataAttribute.P_LEG1.name(), action.getLeg());
		assertEquals(Action.CONNECTIONMODE.DIRECT_MS, action.getConnectionMode());
		assertPrompts("enter", callData, run(node, callData, ServiceState.MS_CONNECTED));
	}

	/** Valid codes "11,22" or those of pattern set DG ("777"); two tries. */
	private static DigitPatternNode digitNode() throws Exception {
		XmlDigitPatternNode xml = new XmlDigitPatternNode();
		xml.setPlayAnnouncement("enter");
		xml.setNoInputAnnouncement("noinput");
		xml.setInvalidInputAnnouncement("invalid");
		// A retry count of "2" allows two entries: the first bad one re-prompts and the second
		// ends in Failure, as the tests below show.
		xml.setRetryAttempts("2");
		xml.setValidPatternList("11,22");
		xml.setSmsValue(patternVar());
		xml.setXmlResult(RESULTS);
		DigitPatternNode node = new DigitPatternNode("g1", "digits", NodeType.DB);
		node.setXmlDigitPatternNode(xml);
		// The collecting nodes are expected to fail validate; the tests run them anyway.
		assertFalse(node.validate());
		return node;
	}

	@Test
	public void digitPattern_badThenPatternSetCode_retriesThenSuccess() throws Exception {
		insert("INSERT INTO FS2.CODE_PATTERN VALUES (?, ?)", "DG", "777");
		DigitPatternNode node = digitNode();
		CallData callData = call("DG", null);
		connectAndPrompt(node, callData);
		// 99 is neither in 11,22 nor in DG, so the caller is re-prompted with "invalid".
		assertPrompts("invalid", callData, collected(node, callData, "99"));
		// 777 comes from the DG row, giving Success with continueFlow set.
		ResultNode success = collected(node, callData, "777");
		assertEquals("ok", success.getNextNodeId());
		assertTrue(success.isContinueFlow());

		// A fresh call on the same node reports digits straight away, without the connect steps,
		// and 22 from the valid list succeeds.
		CallData validListCall = call("DG", null);
		assertEquals("ok", collected(node, validListCall, "22").getNextNodeId());
	}

	@Test
	public void digitPattern_noInputThenBadCode_retriesUsedUp_failure() throws Exception {
		DigitPatternNode node = digitNode();
		// DG_NONE has no rows, so only 11 and 22 are valid.
		CallData callData = call("DG_NONE", null);
		connectAndPrompt(node, callData);
		// An empty entry plays "noinput" rather than "invalid"; the 99 that follows uses up the
		// second try and gives Failure.
		assertPrompts("noinput", callData, collected(node, callData, ""));
		assertEquals("ko", collected(node, callData, "99").getNextNodeId());

		DigitPatternNode noRetry = digitNode();
		// With a retry count of 0, the first bad entry already gives Failure.
		noRetry.getXmlDigitPatternNode().setRetryAttempts("0");
		CallData once = call("DG_NONE", null);
		connectAndPrompt(noRetry, once);
		assertEquals("ko", collected(noRetry, once, "99").getNextNodeId());

		try {
			// PLAY_SUCCESS is not the play-collect outcome the node waits for, so executeNode must
			// throw IllegalNodeStateException.
			run(node, callData, ServiceState.PLAY_SUCCESS);
			fail("a state the collection does not wait for must be refused");
		} catch (IllegalNodeStateException expected) {
		}
	}

	/** Prompt "enter", codes of the pattern set; two tries. */
	private static AccountCodeNode accountNode(String validationType, String checkFixLength, String length) {
		XmlAccountCodeNode xml = new XmlAccountCodeNode();
		xml.setPlayAnnouncement("enter");
		xml.setNoInputAnnouncement("noinput");
		xml.setInvalidInputAnnouncement("invalid");
		xml.setRetryAttempts("2");
		xml.setValidationType(validationType);
		xml.setCheckFixLength(checkFixLength);
		xml.setLength(length);
		xml.setSmsValue(patternVar());
		xml.setXmlResult(RESULTS);
		AccountCodeNode node = new AccountCodeNode("a1", "account", NodeType.DB);
		node.setXmlAccountCodeNode(xml);
		assertFalse(node.validate());
		return node;
	}

	@Test
	public void accountCode_mandatoryValidated_codeOfWrongLengthRetried_thenSuccess() throws Exception {
		insert("INSERT INTO FS2.CODE_PATTERN VALUES (?, ?)", "AC", "98765");
		insert("INSERT INTO FS2.CODE_PATTERN VALUES (?, ?)", "AC", "4321");
		// MV with fixed length 4: 98765 is in AC but has five digits, so it is refused; 4321 is in
		// AC and four digits long, so it succeeds.
		AccountCodeNode node = accountNode("MV", "1", "4");
		CallData callData = call("AC", null);
		connectAndPrompt(node, callData);
		assertPrompts("invalid", callData, collected(node, callData, "98765"));
		assertEquals("ok", collected(node, callData, "4321").getNextNodeId());
	}

	@Test
	public void accountCode_mandatoryNotValidated_checksLengthOnly() throws Exception {
		// MNV with no fixed length and AC_NONE, which has no rows. A one-digit code is refused
		// twice, ending in Failure, while a fresh call entering 123456789 succeeds without any
		// pattern row.
		AccountCodeNode node = accountNode("MNV", "0", null);
		CallData callData = call("AC_NONE", null);
		connectAndPrompt(node, callData);
		assertPrompts("invalid", callData, collected(node, callData, "5"));
		assertEquals("ko", collected(node, callData, "6").getNextNodeId());

		CallData anyCode = call("AC_NONE", null);
		assertEquals("ok", collected(node, anyCode, "123456789").getNextNodeId());
	}

	private static XmlDBParamSpecifier param(String value, String type, String inOut, String position) {
		XmlDBParamSpecifier param = new XmlDBParamSpecifier();
		// The param name is the value lower-cased, for example "SUB_ID" gives "sub_id".
		param.setName(value.toLowerCase());
		param.setValue(value);
		param.setType(type);
		param.setInOut(inOut);
		param.setPosition(position);
		return param;
	}

	private static XmlSetVar setVar(String variable, String equalTo) {
		XmlSetVar setVar = new XmlSetVar();
		setVar.setVariable(variable);
		setVar.setEqualTo(equalTo);
		return setVar;
	}

	/**
	 * isQuery is true for the SELECT test and false for the procedure tests. PACKAGE is set to QT
	 * and PROCQUERY to the statement, and the three results route to found, none and error.
	 */
	private static DbQuery dbQuery(boolean isQuery, String procQuery, XmlDBParamSpecifier... params) {
		XmlDBQuerySpec spec = new XmlDBQuerySpec();
		spec.setDbParamSpecifierList(Arrays.asList(params));
		XmlDbExecuteQuery execute = new XmlDbExecuteQuery();
		execute.setQuery(isQuery);
		execute.setStatement(procQuery);
		execute.setDbQuerySpec(spec);
		execute.setResultList(results("Results Found", "found", "Results Not Found", "none",
				"Exception Found", "error"));
		XmlDbQuery xml = new XmlDbQuery();
		xml.setId("q1");
		// An ArrayList copy, so this list is resizable, unlike the list Arrays.asList returns.
		xml.setSetVariableList(new ArrayList<XmlSetVar>(Arrays.asList(setVar("PACKAGE", "QT"),
				setVar("PROCQUERY", procQuery))));
		xml.setDbExecuteQuery(execute);
		DbQuery node = new DbQuery("q1", "query", NodeType.JAVA);
		node.setXmlDbQuery(xml);
		// Unlike the collecting nodes, a fully configured DbQuery must validate true.
		assertTrue(node.validate());
		return node;
	}

	private static Object var(String name, CallData callData) {
		return JavaNodeUtils.getVariableValue(name, callData, false);
	}

	/**
	 * The 10000 ms timeout fails the test if the procedure call takes longer than ten seconds.
	 */
	@Test(timeout = 10000)
	public void dbProcedure_storesOutValuesAndClobSmsVariables_resultsFound() throws Exception {
		XmlDBParamSpecifier attrs = param("ATTRS", "CLOB", "OUT", "4");
		// With PIPE,COMMA, the CLOB "db,SMS_LANG,jp|db,SMS_TIER,gold" must yield ${SMS_LANG} = jp
		// and ${SMS_TIER} = gold, as asserted below.
		attrs.setParsingstyle("PIPE,COMMA");
		DbQuery node = dbQuery(false, "GET_PROFILE(?, ?, ?, ?)", param("SUB_ID", "String", "IN", "1"),
				param("NAME", "String", "OUT", "2"), param("CREDIT", "Integer", "OUT", "3"), attrs);
		CallData callData = newCall();
		state(callData).setVariableInXMLVariableMap("SUB_ID", "jp");
		ResultNode resultNode = node.executeNode(callData);
		assertEquals("found", resultNode.getNextNodeId());
		assertTrue(resultNode.isContinueFlow());
		assertEquals("name-jp", var("NAME", callData));
		// CREDIT is typed Integer, so the stored value is the number 20 (two characters × 10), not
		// a string.
		assertEquals(20, var("CREDIT", callData));
		assertEquals("jp", var("${SMS_LANG}", callData));
		assertEquals("gold", var("${SMS_TIER}", callData));

		// The node holds this same param object, so this changes the node's own spec. With COMMA
		// only, the result is Results Not Found, yet NAME is still written.
		attrs.setParsingstyle("COMMA");
		CallData unparsed = newCall();
		state(unparsed).setVariableInXMLVariableMap("SUB_ID", "jp");
		assertEquals("none", node.executeNode(unparsed).getNextNodeId());
		assertEquals("name-jp", var("NAME", unparsed));
	}

	@Test
	public void dbProcedure_unknownProcedure_routesToExceptionFound() throws Exception {
		// A procedure the database lacks is routed to the Exception Found branch, "error", instead
		// of being thrown.
		DbQuery node = dbQuery(false, "NO_SUCH_PROC(?)", param("SUB_ID", "String", "IN", "1"));
		assertEquals("error", node.executeNode(newCall()).getNextNodeId());
	}

	@Test
	public void dbQuery_storesEveryOutColumn_resultsFound_noRow_resultsNotFound() throws Exception {
		insert("INSERT INTO QT.SUBSCRIBER VALUES (?, ?, ?)", "0312000111", "Alice", "gold");
		// The OUT positions are column numbers in the SELECT, so 1 is NAME and 2 is PLAN; the IN
		// value is the ${GBL_CALLING_PARTY} variable.
		DbQuery node = dbQuery(true, "SELECT NAME, PLAN FROM QT.SUBSCRIBER WHERE MSISDN = ?",
				param("${GBL_CALLING_PARTY}", "String", "IN", "1"), param("SUB_NAME", "String", "OUT", "1"),
				param("SUB_PLAN", "String", "OUT", "2"));
		CallData callData = call(null, "0312000111");
		ResultNode resultNode = node.executeNode(callData);
		assertEquals("found", resultNode.getNextNodeId());
		assertEquals("Alice", var("SUB_NAME", callData));
		assertEquals("gold", var("SUB_PLAN", callData));

		// There is no row for 0999, so the result is Results Not Found and SUB_NAME stays unset.
		CallData unknown = call(null, "0999");
		assertEquals("none", node.executeNode(unknown).getNextNodeId());
		assertNull(var("SUB_NAME", unknown));

		// Without a result list, validate still passes and the node gives no next node, but the
		// OUT columns are still stored.
		node.getXmlDbQuery().getDbExecuteQuery().setResultList(null);
		assertTrue(node.validate());
		CallData unrouted = call(null, "0312000111");
		assertNull(node.executeNode(unrouted).getNextNodeId());
		assertEquals("Alice", var("SUB_NAME", unrouted));

		// A DbQuery whose XML was never set fails validate.
		assertFalse(new DbQuery("q2", "query", NodeType.JAVA).validate());
	}
}
