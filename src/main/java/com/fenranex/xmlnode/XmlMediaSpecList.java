/*
 * Holds one media specification as plain properties: the items to play, how often they repeat and
 * whether input may interrupt them, digit-collection limits and timers, recording settings and
 * conference settings. Every setting except the play items is a string stored exactly as given, so
 * numbers, flags and keys are neither parsed nor range-checked here, and an unset one stays null.
 * Setters keep the list reference passed in, and toString prints every field for logging.
 */
package com.fenranex.xmlnode;

import java.util.List;

/** A media-specification-list element: play items, digit, recording and conference settings. */
public class XmlMediaSpecList {

	/**
	 * Play items are kept in the order given. The reference is kept, not copied, so edits to the
	 * caller's list show here.
	 */
	private List<XmlPlayItem> playItem;
	/**
	 * repeat, barge and flex are text, not booleans or ints; for example, "true", "TRUE" and "1"
	 * are three different stored values.
	 */
	private String repeat;
	private String barge;
	private String flex;
	/**
	 * escapeKey and returnKey each hold a key as text, and nothing stops them being equal or
	 * longer than one character.
	 */
	private String escapeKey;
	private String returnKey;
	/**
	 * ignoreDigit and backspaceDigits are stored as given, with no check that they name digits.
	 */
	private String ignoreDigit;
	private String backspaceDigits;
	/**
	 * The digit timers are plain strings, and this class records no unit for any of them.
	 */
	private String longDigitTimer;
	/**
	 * maxDigit and minDigit are separate strings that are never compared here, so a minimum above
	 * the maximum, such as "5" and "3", is stored without complaint.
	 */
	private String maxDigit;
	private String minDigit;
	private String extraDigitTimer;
	private String interDigitTimer;
	private String firstDigitTimer;
	/**
	 * The four recording settings are independent, so a path may be set with no format, duration
	 * or termination key.
	 */
	private String recordingPath;
	private String recordingFormat;
	private String recordingDuration;
	private String recordingTerminationKey;
	/**
	 * The active-speaker and notification settings are text. notificationInterval carries no unit
	 * here.
	 */
	private String maxActiveSpeaker;
	private String notifyActiveSpeaker;
	private String notificationInterval;
	/**
	 * Free text, and no list of allowed criteria is checked.
	 */
	private String confDestroyCriteria;

	public List<XmlPlayItem> getPlayItem() {
		return playItem;
	}

	/**
	 * Stores the given list itself, so a later null or replacement from the caller affects only
	 * what the next setter call passes.
	 */
	public void setPlayItem(List<XmlPlayItem> playItem) {
		this.playItem = playItem;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getBarge() {
		return barge;
	}

	public void setBarge(String barge) {
		this.barge = barge;
	}

	public String getFlex() {
		return flex;
	}

	public void setFlex(String flex) {
		this.flex = flex;
	}

	public String getEscapeKey() {
		return escapeKey;
	}

	public void setEscapeKey(String escapeKey) {
		this.escapeKey = escapeKey;
	}

	public String getReturnKey() {
		return returnKey;
	}

	public void setReturnKey(String returnKey) {
		this.returnKey = returnKey;
	}

	public String getIgnoreDigit() {
		return ignoreDigit;
	}

	public void setIgnoreDigit(String ignoreDigit) {
		this.ignoreDigit = ignoreDigit;
	}

	public String getBackspaceDigits() {
		return backspaceDigits;
	}

	public void setBackspaceDigits(String backspaceDigits) {
		this.backspaceDigits = backspaceDigits;
	}

	public String getLongDigitTimer() {
		return longDigitTimer;
	}

	public void setLongDigitTimer(String longDigitTimer) {
		this.longDigitTimer = longDigitTimer;
	}

	public String getMaxDigit() {
		return maxDigit;
	}

	public void setMaxDigit(String maxDigit) {
		this.maxDigit = maxDigit;
	}

	public String getMinDigit() {
		return minDigit;
	}

	public void setMinDigit(String minDigit) {
		this.minDigit = minDigit;
	}

	public String getExtraDigitTimer() {
		return extraDigitTimer;
	}

	public void setExtraDigitTimer(String extraDigitTimer) {
		this.extraDigitTimer = extraDigitTimer;
	}

	public String getInterDigitTimer() {
		return interDigitTimer;
	}

	public void setInterDigitTimer(String interDigitTimer) {
		this.interDigitTimer = interDigitTimer;
	}

	public String getFirstDigitTimer() {
		return firstDigitTimer;
	}

	public void setFirstDigitTimer(String firstDigitTimer) {
		this.firstDigitTimer = firstDigitTimer;
	}

	public String getRecordingPath() {
		return recordingPath;
	}

	public void setRecordingPath(String recordingPath) {
		this.recordingPath = recordingPath;
	}

	public String getRecordingFormat() {
		return recordingFormat;
	}

	public void setRecordingFormat(String recordingFormat) {
		this.recordingFormat = recordingFormat;
	}

	public String getRecordingDuration() {
		return recordingDuration;
	}

	public void setRecordingDuration(String recordingDuration) {
		this.recordingDuration = recordingDuration;
	}

	public String getRecordingTerminationKey() {
		return recordingTerminationKey;
	}

	public void setRecordingTerminationKey(String recordingTerminationKey) {
		this.recordingTerminationKey = recordingTerminationKey;
	}

	public String getMaxActiveSpeaker() {
		return maxActiveSpeaker;
	}

	public void setMaxActiveSpeaker(String maxActiveSpeaker) {
		this.maxActiveSpeaker = maxActiveSpeaker;
	}

	public String getNotifyActiveSpeaker() {
		return notifyActiveSpeaker;
	}

	public void setNotifyActiveSpeaker(String notifyActiveSpeaker) {
		this.notifyActiveSpeaker = notifyActiveSpeaker;
	}

	public String getNotificationInterval() {
		return notificationInterval;
	}

	public void setNotificationInterval(String notificationInterval) {
		this.notificationInterval = notificationInterval;
	}

	public String getConfDestroyCriteria() {
		return confDestroyCriteria;
	}

	public void setConfDestroyCriteria(String confDestroyCriteria) {
		this.confDestroyCriteria = confDestroyCriteria;
	}

	@Override
	public String toString() {
		// Builds the log text by string concatenation, so null fields print as null, and the play
		// item list prints through its own toString.
		return "XmlMediaSpecList [playItem=" + playItem + ", repeat=" + repeat
				+ ", barge=" + barge + ", flex=" + flex + ", escapeKey=" + escapeKey
				+ ", returnKey=" + returnKey + ", ignoreDigit=" + ignoreDigit
				+ ", backspaceDigits=" + backspaceDigits + ", longDigitTimer=" + longDigitTimer
				+ ", maxDigit=" + maxDigit + ", minDigit=" + minDigit
				+ ", extraDigitTimer=" + extraDigitTimer + ", interDigitTimer=" + interDigitTimer
				+ ", firstDigitTimer=" + firstDigitTimer + ", recordingPath=" + recordingPath
				+ ", recordingFormat=" + recordingFormat
				+ ", recordingDuration=" + recordingDuration
				+ ", recordingTerminationKey=" + recordingTerminationKey
				+ ", maxActiveSpeaker=" + maxActiveSpeaker
				+ ", notifyActiveSpeaker=" + notifyActiveSpeaker
				+ ", notificationInterval=" + notificationInterval
				+ ", confDestroyCriteria=" + confDestroyCriteria + "]";
	}
}
