/*
 * Describes one media-server play: an ordered list of messages, each a recorded announcement or a
 * variable to speak, plus play settings and digit-collection limits and timers. Messages are only
 * appended through the add methods, and the settings are plain properties. clone() gives a copy
 * with its own message list, so one template can be copied for each play and filled without
 * touching the others. The Message objects are immutable and are shared between copies.
 */
package com.fenranex.mphdata.common;

import java.util.ArrayList;
import java.util.List;

/**
 * What a media server is asked to play, and for a collection how digits are gathered. The nodes
 * keep one template and add the messages of each play to a clone.
 */
public class AnnSpec implements Cloneable {

	/**
	 * Language tags offered as constants; nothing in this class checks annLanguage or a message's
	 * language against them.
	 */
	public static final String ANN_LANG_EN_US = "en-US";
	public static final String ANN_LANG_JA_JP = "ja-JP";
	public static final String ANN_LANG_JA_JP1 = "ja-JP-x-1";
	public static final String ANN_LANG_JA_JP2 = "ja-JP-x-2";

	/**
	 * Kind of a message: a recorded announcement or a spoken variable.
	 */
	public static enum ANN_TYPE {
		ANN,
		VAR
	}

	/**
	 * One message of the play.
	 */
	public static class Message {
		private final String id;
		private final ANN_TYPE annType;
		private final String variableType;
		private final String variableSubType;
		private final String language;

		/**
		 * Package-private: outside this package, messages are created only through AnnSpec's add
		 * methods.
		 */
		Message(String id, ANN_TYPE annType, String variableType,
				String variableSubType, String language) {
			this.id = id;
			this.annType = annType;
			this.variableType = variableType;
			this.variableSubType = variableSubType;
			this.language = language;
		}

		public String getId() {
			return id;
		}

		public ANN_TYPE getAnnType() {
			return annType;
		}

		public String getVariableType() {
			return variableType;
		}

		public String getVariableSubType() {
			return variableSubType;
		}

		public String getLanguage() {
			return language;
		}

		@Override
		public String toString() {
			// A plain message prints its id alone. A variable message with id "12", type "DIGITS"
			// and no subtype or language prints "12(DIGITS,null,null)".
			return id + (variableType == null ? "" : "(" + variableType + ","
					+ variableSubType + "," + language + ")");
		}
	}

	/**
	 * Never null, and it keeps messages in the order they were added.
	 */
	private List<Message> messages = new ArrayList<Message>();
	private String annLanguage;
	private int annIteration;
	private boolean infiniteAnn;
	private boolean barge;
	private boolean flex;
	private boolean clearDigitBuffer;
	private String esacpeKey;
	private String terminationKey;
	private String ignoreDigits;
	private String backspaceDigits;
	private int maxDigits;
	private int minDigits;
	private int extraDigitTimer;
	private int interDigitTimer;
	private int firstDigitTimer;

	public void addMessage(String id, ANN_TYPE annType) {
		// Stores annType as given, even VAR, with the variable type, subtype and language left
		// null.
		messages.add(new Message(id, annType, null, null, null));
	}

	public void addVariableMessage(String id, String variableType,
			String variableSubType) {
		// The three-argument form leaves the message's language null.
		addVariableMessage(id, variableType, variableSubType, null);
	}

	public void addVariableMessage(String id, String variableType,
			String variableSubType, String language) {
		messages.add(new Message(id, ANN_TYPE.VAR, variableType,
				variableSubType, language));
	}

	/**
	 * Returns the live list, so adding to it changes this spec but not any clone made before.
	 */
	public List<Message> getMessages() {
		return messages;
	}

	public String getAnnLanguage() {
		return annLanguage;
	}

	public void setAnnLanguage(String annLanguage) {
		this.annLanguage = annLanguage;
	}

	public int getAnnIteration() {
		return annIteration;
	}

	public void setAnnIteration(int annIteration) {
		this.annIteration = annIteration;
	}

	public boolean isInfiniteAnn() {
		return infiniteAnn;
	}

	public void setInfiniteAnn(boolean infiniteAnn) {
		this.infiniteAnn = infiniteAnn;
	}

	public boolean isBarge() {
		return barge;
	}

	public void setBarge(boolean barge) {
		this.barge = barge;
	}

	public boolean isFlex() {
		return flex;
	}

	public void setFlex(boolean flex) {
		this.flex = flex;
	}

	public boolean isClearDigitBuffer() {
		return clearDigitBuffer;
	}

	public void setClearDigitBuffer(boolean clearDigitBuffer) {
		this.clearDigitBuffer = clearDigitBuffer;
	}

	public String getEsacpeKey() {
		return esacpeKey;
	}

	public void setEsacpeKey(String esacpeKey) {
		this.esacpeKey = esacpeKey;
	}

	public String getTerminationKey() {
		return terminationKey;
	}

	public void setTerminationKey(String terminationKey) {
		this.terminationKey = terminationKey;
	}

	public String getIgnoreDigits() {
		return ignoreDigits;
	}

	public void setIgnoreDigits(String ignoreDigits) {
		this.ignoreDigits = ignoreDigits;
	}

	public String getBackspaceDigits() {
		return backspaceDigits;
	}

	public void setBackspaceDigits(String backspaceDigits) {
		this.backspaceDigits = backspaceDigits;
	}

	public int getMaxDigits() {
		return maxDigits;
	}

	public void setMaxDigits(int maxDigits) {
		this.maxDigits = maxDigits;
	}

	public int getMinDigits() {
		return minDigits;
	}

	public void setMinDigits(int minDigits) {
		this.minDigits = minDigits;
	}

	public int getExtraDigitTimer() {
		return extraDigitTimer;
	}

	public void setExtraDigitTimer(int extraDigitTimer) {
		this.extraDigitTimer = extraDigitTimer;
	}

	public int getInterDigitTimer() {
		return interDigitTimer;
	}

	public void setInterDigitTimer(int interDigitTimer) {
		this.interDigitTimer = interDigitTimer;
	}

	public int getFirstDigitTimer() {
		return firstDigitTimer;
	}

	public void setFirstDigitTimer(int firstDigitTimer) {
		this.firstDigitTimer = firstDigitTimer;
	}

	/**
	 * Copies the settings and the message list, so that messages added to the copy leave this
	 * spec as it is.
	 */
	@Override
	public AnnSpec clone() {
		try {
			// super.clone copies every field as it is, which would leave the message list shared,
			// so the next line gives the copy its own list.
			AnnSpec copy = (AnnSpec) super.clone();
			copy.messages = new ArrayList<Message>(messages);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		// Prints only some fields; barge, flex, the timers and the ignore and backspace digits are
		// left out.
		return "AnnSpec [messages=" + messages + ", annLanguage=" + annLanguage
				+ ", annIteration=" + annIteration + ", maxDigits=" + maxDigits
				+ ", minDigits=" + minDigits + ", esacpeKey=" + esacpeKey
				+ ", terminationKey=" + terminationKey + "]";
	}
}
