/*
 * Runs the email, SMS and alarm nodes end to end through the host's call data and checks which
 * result each one routes to. Each test builds a call with newCall and puts flow variables into its
 * ServiceStateData. The node fills the ${...} placeholders of its XML from those variables when
 * executeNode runs. Email goes to a local SMTPS server on port 465, SMS lines go to a temporary
 * file named by the smsapi.outbox system property, and alarms are read back from standard error.
 * The tests undo that process-wide setup in finally blocks, except the security property, which
 * stays set.
 */
package com.fenranex.javanode;

import static com.fenranex.javanode.NodeTestSupport.newCall;
import static com.fenranex.javanode.NodeTestSupport.results;
import static com.fenranex.javanode.NodeTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenranex.javanode.enums.NodeType;
import com.fenranex.javanode.sendalramnode.SendAlarmNode;
import com.fenranex.javanode.sendemailnode.SendEmailNode;
import com.fenranex.javanode.sendsmsnode.SendSmsNode;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.xmlnode.XmlSendAlarmNode;
import com.fenranex.xmlnode.XmlSendEmailNode;
import com.fenranex.xmlnode.XmlSendSMSNode;
import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.util.Arrays;
import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * The messaging nodes as a host runs them: mail delivered to a GreenMail SMTPS server, SMS lines
 * written to the provider client's outbox, alarms printed by the alarm service stand-in.
 */
public class MessagingNodesTest {

	/** Port SendEmailUtil's SSL connection uses: the standard secure SMTP port. */
	private static final int SMTPS_PORT = 465;

	/**
	 * Builds a validated email node whose host, user, password, sender, recipient and body come
	 * from flow variables; the subject is left to the caller, so a test that sets no SUBJECT
	 * variable leaves ${SUBJECT} unresolved.
	 */
	private static SendEmailNode emailNode(CallData call, String password) throws Exception {
		ServiceStateData ssd = state(call);
		ssd.setVariableInXMLVariableMap("HOST", "127.0.0.1");
		ssd.setVariableInXMLVariableMap("USER", "ops");
		ssd.setVariableInXMLVariableMap("PWD", password);
		ssd.setVariableInXMLVariableMap("FROM", "ivr@example.com");
		ssd.setVariableInXMLVariableMap("TO", "noc@example.com");
		ssd.setVariableInXMLVariableMap("BODY", "Trunk 7 is down");
		XmlSendEmailNode xml = new XmlSendEmailNode();
		xml.setId("5");
		xml.setSmtpHost("${HOST}");
		xml.setUser("${USER}");
		xml.setPassword("${PWD}");
		xml.setFrom("${FROM}");
		xml.setRecipient("${TO}");
		xml.setSubject("${SUBJECT}");
		xml.setBody("${BODY}");
		// Three outcomes are mapped, but these tests expect only n1 or n2, so a run that ends at
		// n3 fails the assertion.
		xml.setXmlResult(results("Success", "n1", "Failed", "n2", "Connection Failed", "n3"));
		SendEmailNode node = new SendEmailNode("5", "mail", NodeType.JAVA);
		node.setXmlSendEmailNode(xml);
		assertTrue(node.validate());
		return node;
	}

	/** An SMTPS server with the user "ops"/"secret"; its self-signed certificate is trusted. */
	private static GreenMail startMailServer() {
		// A JVM-wide security property, set before the server starts and never reset, so it
		// remains in effect for the rest of the test run.
		Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
		GreenMail mail = new GreenMail(new ServerSetup(SMTPS_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
		mail.start();
		// The login "ops" matches the USER variable, so only the password passed to emailNode
		// decides whether the login succeeds.
		mail.setUser("ops@example.com", "ops", "secret");
		return mail;
	}

	@Test
	public void sendEmail_serverAcceptsLogin_deliversMailAndRoutesToSuccess() throws Exception {
		GreenMail mail = startMailServer();
		try {
			CallData call = newCall();
			state(call).setVariableInXMLVariableMap("SUBJECT", "Outage");
			SendEmailNode node = emailNode(call, "secret");
			// TO is replaced after the node was built and validated; delivery to both addresses
			// shows that placeholders are read when executeNode runs.
			state(call).setVariableInXMLVariableMap("TO", "noc@example.com, ops@example.com");
			assertEquals("n1", node.executeNode(call).getNextNodeId());
			MimeMessage[] received = mail.getReceivedMessages();
			// The server stores one copy per recipient, so two addresses give two received
			// messages, each listing both recipients in the order written.
			assertEquals(2, received.length);
			assertEquals("Outage", received[0].getSubject());
			assertEquals("Trunk 7 is down", GreenMailUtil.getBody(received[0]).trim());
			assertEquals(2, received[0].getAllRecipients().length);
			assertEquals("ops@example.com", received[0].getAllRecipients()[1].toString());
		} finally {
			mail.stop();
		}
	}

	@Test
	public void sendEmail_unresolvedSubjectOrRefusedLogin_routesToFailedWithoutMail() throws Exception {
		GreenMail mail = startMailServer();
		try {
			CallData call = newCall();
			// No SUBJECT variable is set yet, so ${SUBJECT} stays unresolved and the test expects
			// Failed (n2).
			assertEquals("n2", emailNode(call, "secret").executeNode(call).getNextNodeId());
			state(call).setVariableInXMLVariableMap("SUBJECT", "Outage");
			// With the subject resolved, a wrong password is refused at login and also routes to
			// Failed rather than Connection Failed.
			assertEquals("n2", emailNode(call, "wrong").executeNode(call).getNextNodeId());
			// Neither attempt may leave a message on the server.
			assertEquals(0, mail.getReceivedMessages().length);
		} finally {
			mail.stop();
		}
	}

	private static SendSmsNode smsNode(String adaptorType) throws Exception {
		XmlSendSMSNode xml = new XmlSendSMSNode();
		xml.setId("6");
		xml.setPhoneNumberList("${PHONES}");
		xml.setSmsContent("${TEXT}");
		xml.setSmsAdaptorType(adaptorType);
		xml.setXmlResult(results("Success", "n1", "Failed", "n2", "Connection Failed", "n3"));
		SendSmsNode node = new SendSmsNode("6", "sms", NodeType.JAVA);
		node.setXmlSendSmsNode(xml);
		assertTrue(node.validate());
		return node;
	}

	/** Runs the node with the outbox property set to a fresh file; returns the file's lines. */
	private static String[] sendSms(SendSmsNode node, CallData call, String expectedNextId) throws Exception {
		File outbox = File.createTempFile("outbox", ".txt");
		// SmsInterface reads this property when it sends; clearing it in finally makes later sends
		// fall back to standard output instead of the deleted file.
		System.setProperty("smsapi.outbox", outbox.getPath());
		try {
			assertEquals(expectedNextId, node.executeNode(call).getNextNodeId());
			// The temporary file starts empty, so zero lines means nothing was sent.
			return Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8).toArray(new String[0]);
		} finally {
			System.clearProperty("smsapi.outbox");
			outbox.delete();
		}
	}

	@Test
	public void sendSms_phoneListAndText_writesOneLinePerRecipientAndRoutesToSuccess() throws Exception {
		CallData call = newCall();
		state(call).setVariableInXMLVariableMap("PHONES", "0411111111,0422222222");
		state(call).setVariableInXMLVariableMap("TEXT", "Your code is 42");
		// The comma-separated list becomes one line per number, in list order, each being the
		// number, a tab and the text.
		assertEquals(Arrays.asList("0411111111\tYour code is 42", "0422222222\tYour code is 42"),
				Arrays.asList(sendSms(smsNode("FENRANEX"), call, "n1")));
	}

	@Test
	public void sendSms_unresolvedTextOrUnknownAdaptor_routesToFailedWithoutSending() throws Exception {
		CallData call = newCall();
		state(call).setVariableInXMLVariableMap("PHONES", "0411111111");
		// TEXT is not set yet, so the unresolved content routes to Failed with an empty outbox.
		assertEquals(0, sendSms(smsNode("FENRANEX"), call, "n2").length);
		state(call).setVariableInXMLVariableMap("TEXT", "Your code is 42");
		// With TEXT now set, an adaptor type other than FENRANEX still routes to Failed and writes
		// nothing.
		assertEquals(0, sendSms(smsNode("OTHER"), call, "n2").length);
	}

	/** Runs the alarm node and returns what it printed on standard error. */
	private static String raiseAlarm(String code, CallData call, String expectedNextId) throws Exception {
		XmlSendAlarmNode xml = new XmlSendAlarmNode();
		xml.setAlarmCode(code);
		xml.setSeverity("MAJOR");
		xml.setDescription("Trunk ${TRUNK} down on ${HOST}");
		xml.setXmlResult(results("Success", "n1", "Failure", "n2"));
		SendAlarmNode node = new SendAlarmNode("7", "alarm", NodeType.JAVA);
		node.setXmlSendAlarmNode(xml);
		assertTrue(node.validate());
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush is on and the encoding matches the decode below, so all printed text is in the
		// buffer once executeNode returns; the old stream is restored in finally even when the
		// assertion fails.
		System.setErr(new PrintStream(captured, true, "UTF-8"));
		try {
			assertEquals(expectedNextId, node.executeNode(call).getNextNodeId());
		} finally {
			System.setErr(err);
		}
		return captured.toString("UTF-8");
	}

	@Test
	public void sendAlarm_descriptionWithVariables_raisesSubstitutedAlarmAndRoutesToSuccess() throws Exception {
		CallData call = newCall();
		state(call).setVariableInXMLVariableMap("TRUNK", "T7");
		state(call).setVariableInXMLVariableMap("HOST", "mg1");
		// Both placeholders are replaced: "Trunk ${TRUNK} down on ${HOST}" with TRUNK=T7 and
		// HOST=mg1 gives "Trunk T7 down on mg1" after the "ALARM 7001: " prefix.
		assertTrue(raiseAlarm("7001", call, "n1").contains("ALARM 7001: Trunk T7 down on mg1"));
	}

	@Test
	public void sendAlarm_nonNumericCode_routesToFailureWithoutAlarm() throws Exception {
		CallData call = newCall();
		state(call).setVariableInXMLVariableMap("TRUNK", "T7");
		state(call).setVariableInXMLVariableMap("HOST", "mg1");
		// The variables match the success case, so only the code "MAJ-1" differs; the node routes
		// to Failure and prints no alarm line.
		assertFalse(raiseAlarm("MAJ-1", call, "n2").contains("ALARM "));
	}
}
