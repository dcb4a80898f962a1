package au.com.m4u.smsapi;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Stand-in for the SMS provider's client; instead of contacting the provider it writes queued
 * messages, one line each (recipient, a tab, the text), to the file named by the system property
 * "smsapi.outbox", or to standard output when that property is unset.
 */
public class SmsInterface {

	private static final Logger logger = Logger.getLogger(SmsInterface.class);

	/** System property naming the file that sent messages are appended to. */
	public static final String PROPERTY_OUTBOX = "smsapi.outbox";

	/** Response code: the last operation succeeded. */
	public static final int RESPONSE_OK = 0;
	/** Response code: connect was given a blank user or password. */
	public static final int RESPONSE_LOGIN_FAILED = 2;
	/** Response code: sendMessages was called before a successful connect. */
	public static final int RESPONSE_NOT_CONNECTED = 3;
	/** Response code: sendMessages was called with nothing queued. */
	public static final int RESPONSE_NO_MESSAGES = 4;
	/** Response code: the outbox could not be written. */
	public static final int RESPONSE_WRITE_FAILED = 5;

	/** Constructor argument; kept, though the stand-in has no use for it. */
	private final int option;
	private boolean secureMode;
	private boolean debug;
	private PrintWriter debugWriter;
	private boolean connected;
	private int responseCode = RESPONSE_OK;
	private final List<String[]> queue = new ArrayList<String[]>();

	/**
	 * Creates a client that is not yet connected.
	 * 
	 * @param option
	 *            kept as given
	 */
	public SmsInterface(int option) {
		this.option = option;
	}

	/**
	 * Records whether a secure channel is asked for; the outbox file is written the same way
	 * either way.
	 * 
	 * @param secureMode
	 *            true to ask for a secure channel
	 */
	public void useSecureMode(boolean secureMode) {
		this.secureMode = secureMode;
	}

	/**
	 * Turns logging of the debug lines through log4j on or off.
	 * 
	 * @param debug
	 *            true to log debug lines
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Opens (creating it if needed) a file that debug lines are appended to.
	 * 
	 * @param file
	 *            the debug file path
	 * @throws IOException
	 *             if the file cannot be opened
	 */
	public void setDebug(String file) throws IOException {
		debugWriter = new PrintWriter(new FileWriter(file, StandardCharsets.UTF_8, true), true);
	}

	/**
	 * Connects with the given credentials; any non-blank user and password are accepted.
	 * 
	 * @param user
	 *            the account user name
	 * @param password
	 *            the account password
	 * @param async
	 *            kept only in the debug line
	 * @return true when connected, false (with a response code set) otherwise
	 */
	public boolean connect(String user, String password, boolean async) {
		connected = StringUtils.isNotBlank(user) && StringUtils.isNotBlank(password);
		responseCode = connected ? RESPONSE_OK : RESPONSE_LOGIN_FAILED;
		debugLine("connect user=" + user + " async=" + async + " secure=" + secureMode + " option="
				+ option + " connected=" + connected);
		return connected;
	}

	/**
	 * Queues a message for the next sendMessages call. Only the recipient and text are used.
	 * 
	 * @param phone
	 *            the recipient
	 * @param text
	 *            the message text
	 * @param messageId
	 *            not used
	 * @param delay
	 *            not used
	 * @param validity
	 *            not used
	 * @param deliveryReport
	 *            not used
	 */
	public void addMessage(String phone, String text, long messageId, int delay, short validity,
			boolean deliveryReport) {
		queue.add(new String[] { phone, text });
	}

	/**
	 * Delivers the queued messages to the outbox and clears the queue.
	 * 
	 * @return true when the messages were written, false (with a response code set) when not
	 *         connected, nothing is queued or the outbox cannot be written
	 */
	public boolean sendMessages() {
		if (!connected) {
			responseCode = RESPONSE_NOT_CONNECTED;
		} else if (queue.isEmpty()) {
			responseCode = RESPONSE_NO_MESSAGES;
		} else {
			String outbox = System.getProperty(PROPERTY_OUTBOX);
			try {
				if (outbox == null) {
					writeQueue(new PrintWriter(System.out));
				} else {
					try (Writer fileWriter = new FileWriter(outbox, StandardCharsets.UTF_8, true)) {
						writeQueue(new PrintWriter(fileWriter));
					}
				}
				responseCode = RESPONSE_OK;
			} catch (IOException e) {
				logger.error("could not write to outbox " + outbox, e);
				responseCode = RESPONSE_WRITE_FAILED;
			}
		}
		debugLine("sendMessages queued=" + queue.size() + " responseCode=" + responseCode);
		if (responseCode == RESPONSE_OK) {
			queue.clear();
			return true;
		}
		return false;
	}

	/**
	 * @return the response code of the last connect or sendMessages call
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Writes one line per queued message and flushes, leaving the underlying stream open.
	 */
	private void writeQueue(PrintWriter out) throws IOException {
		for (String[] message : queue) {
			out.println(message[0] + "\t" + message[1]);
		}
		out.flush();
		if (out.checkError()) {
			throw new IOException("write failed");
		}
	}

	/**
	 * Sends a debug line to the debug file, if one is open, and to log4j when debug is on.
	 */
	private void debugLine(String line) {
		if (debugWriter != null) {
			debugWriter.println(line);
		}
		if (debug) {
			logger.debug(line);
		}
	}
}
