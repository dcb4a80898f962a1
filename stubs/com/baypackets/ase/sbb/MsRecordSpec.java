package com.baypackets.ase.sbb;

import java.net.URI;

/**
 * Stand-in for the SIP application server's media server record specification; a plain bean
 * holding the recording settings this project sets.
 */
public class MsRecordSpec {

	private URI recordingDestination;
	private int preSpeechTimer;
	private int postSpeechTimer;
	private int audioSampleRate;
	private int audioSampleSize;
	private int maxRecordingTime;
	private String recordExitSource;
	private String recordExitEvent;
	private String recordExitNamelist;
	private String terminationKey;
	private String escapeKey;
	private String recordingFormat;

	/**
	 * @return where the recording is stored
	 */
	public URI getRecordingDestination() {
		return recordingDestination;
	}

	/**
	 * @param recordingDestination
	 *            where the recording is stored
	 */
	public void setRecordingDestination(URI recordingDestination) {
		this.recordingDestination = recordingDestination;
	}

	/**
	 * @return the pre-speech timer
	 */
	public int getPreSpeechTimer() {
		return preSpeechTimer;
	}

	/**
	 * @param preSpeechTimer
	 *            the pre-speech timer
	 */
	public void setPreSpeechTimer(int preSpeechTimer) {
		this.preSpeechTimer = preSpeechTimer;
	}

	/**
	 * @return the post-speech timer
	 */
	public int getPostSpeechTimer() {
		return postSpeechTimer;
	}

	/**
	 * @param postSpeechTimer
	 *            the post-speech timer
	 */
	public void setPostSpeechTimer(int postSpeechTimer) {
		this.postSpeechTimer = postSpeechTimer;
	}

	/**
	 * @return the audio sample rate
	 */
	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	/**
	 * @param audioSampleRate
	 *            the audio sample rate
	 */
	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	/**
	 * @return the audio sample size
	 */
	public int getAudioSampleSize() {
		return audioSampleSize;
	}

	/**
	 * @param audioSampleSize
	 *            the audio sample size
	 */
	public void setAudioSampleSize(int audioSampleSize) {
		this.audioSampleSize = audioSampleSize;
	}

	/**
	 * @return the maximum recording time
	 */
	public int getMaxRecordingTime() {
		return maxRecordingTime;
	}

	/**
	 * @param maxRecordingTime
	 *            the maximum recording time
	 */
	public void setMaxRecordingTime(int maxRecordingTime) {
		this.maxRecordingTime = maxRecordingTime;
	}

	/**
	 * Sets the three parts of the record exit.
	 * 
	 * @param source
	 *            the record exit source
	 * @param event
	 *            the record exit event
	 * @param namelist
	 *            the record exit name list
	 */
	public void setRecordExit(String source, String event, String namelist) {
		this.recordExitSource = source;
		this.recordExitEvent = event;
		this.recordExitNamelist = namelist;
	}

	/**
	 * @return the record exit source
	 */
	public String getRecordExitSource() {
		return recordExitSource;
	}

	/**
	 * @return the record exit event
	 */
	public String getRecordExitEvent() {
		return recordExitEvent;
	}

	/**
	 * @return the record exit name list
	 */
	public String getRecordExitNamelist() {
		return recordExitNamelist;
	}

	/**
	 * @return the key that ends the recording
	 */
	public String getTerminationKey() {
		return terminationKey;
	}

	/**
	 * @param terminationKey
	 *            the key that ends the recording
	 */
	public void setTerminationKey(String terminationKey) {
		this.terminationKey = terminationKey;
	}

	/**
	 * @return the escape key
	 */
	public String getEscapeKey() {
		return escapeKey;
	}

	/**
	 * @param escapeKey
	 *            the escape key
	 */
	public void setEscapeKey(String escapeKey) {
		this.escapeKey = escapeKey;
	}

	/**
	 * @return the recording format
	 */
	public String getRecordingFormat() {
		return recordingFormat;
	}

	/**
	 * @param recordingFormat
	 *            the recording format
	 */
	public void setRecordingFormat(String recordingFormat) {
		this.recordingFormat = recordingFormat;
	}
}
