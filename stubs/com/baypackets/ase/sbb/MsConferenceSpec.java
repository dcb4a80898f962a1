package com.baypackets.ase.sbb;

/**
 * Stand-in for the SIP application server's media server conference specification; a plain bean
 * holding the conference settings this project sets.
 */
public class MsConferenceSpec {

	private int maxActiveSpeakers;
	private boolean notifyActiveSpeaker;
	private int notificationInterval;
	private String conferenceId;
	private int deleteConfFlag;

	/**
	 * @return the maximum number of active speakers
	 */
	public int getMaxActiveSpeakers() {
		return maxActiveSpeakers;
	}

	/**
	 * @param maxActiveSpeakers
	 *            the maximum number of active speakers
	 */
	public void setMaxActiveSpeakers(int maxActiveSpeakers) {
		this.maxActiveSpeakers = maxActiveSpeakers;
	}

	/**
	 * @return whether active speakers are notified
	 */
	public boolean isNotifyActiveSpeaker() {
		return notifyActiveSpeaker;
	}

	/**
	 * @param notifyActiveSpeaker
	 *            whether active speakers are notified
	 */
	public void setNotifyActiveSpeaker(boolean notifyActiveSpeaker) {
		this.notifyActiveSpeaker = notifyActiveSpeaker;
	}

	/**
	 * @return the active speaker notification interval
	 */
	public int getNotificationInterval() {
		return notificationInterval;
	}

	/**
	 * @param notificationInterval
	 *            the active speaker notification interval
	 */
	public void setNotificationInterval(int notificationInterval) {
		this.notificationInterval = notificationInterval;
	}

	/**
	 * @return the conference id
	 */
	public String getConferenceId() {
		return conferenceId;
	}

	/**
	 * @param conferenceId
	 *            the conference id
	 */
	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	/**
	 * @return the flag saying when the conference is deleted
	 */
	public int getDeleteConfFlag() {
		return deleteConfFlag;
	}

	/**
	 * @param deleteConfFlag
	 *            the flag saying when the conference is deleted
	 */
	public void setDeleteConfFlag(int deleteConfFlag) {
		this.deleteConfFlag = deleteConfFlag;
	}
}
