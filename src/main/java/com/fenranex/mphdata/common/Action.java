package com.fenranex.mphdata.common;

/**
 * What a node asks the host to do through the SIP application server: connect, play, collect,
 * record, start a timer, end the call. Fields a node does not set stay null.
 */
public class Action {

	/**
	 * The operations the host carries out.
	 */
	public static enum ActionType {
		/**
		 * The example host answers CONNECT, CONNECT_MS, PLAY, DISCONNECT_MS and END_CALL. Any
		 * other type makes it throw IllegalStateException.
		 */
		ACTION_CONNECT,
		ACTION_CONNECT_MS,
		ACTION_REDIRECT,
		ACTION_RESYNC_CALL,
		ACTION_END_CALL,
		ACTION_DISCONNECT,
		ACTION_DISCONNECT_MS,
		ACTION_CREATE_CONF,
		ACTION_HOLD_CALL,
		ACTION_PLAY,
		ACTION_PLAY_COLLECT,
		ACTION_PLAY_RECORD,
		ACTION_RECORD,
		ACTION_STOP_MS_OPERATION,
		ACTION_START_TIMER,
		ACTION_STOP_TIMER,
		ACTION_WRITE_CDR,
		ACTION_SEND_ENUM_QUERY,
		ACTION_SEND_ENUM_RESPONSE
	}

	/**
	 * How a leg or the media server is connected.
	 */
	public static enum CONNECTIONMODE {
		ASSIST,
		B2BUA,
		DIRECT_MS,
		REROUTING,
		REDIRECTION,
		EQSROUTING,
		CONTINUE,
		PROXY_STATEFULL,
		PROXY_STATELESS
	}

	/**
	 * What the server does with the dialogue after the action.
	 */
	public static enum SEND_MODE {
		CONTINUE,
		END,
		NONE
	}

	/**
	 * How a call is released.
	 */
	public static enum DROP_CALL_MODE {
		RELEASE_CALL,
		USER_ABORT,
		USER_REJECT,
		RELEASE_CALL_WITH_STR
	}

	/**
	 * Only the type is set by the constructor. The enum and String fields stay null, and the
	 * numbers 0, until set.
	 */
	private ActionType actionType;
	// name of the CallDataAttribute of the leg, such as "P_LEG1"
	private String leg;
	private CONNECTIONMODE connectionMode;
	private SEND_MODE sendMode;
	private DROP_CALL_MODE dropCallMode;
	private String timerName;
	private long timerTimeInMills;
	private Protocol protocol;
	private int dfcToBeSentInSeperateDialogue;

	public Action(ActionType actionType) {
		this.actionType = actionType;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public String getLeg() {
		return leg;
	}

	/**
	 * The host resolves this name with CallDataAttribute.valueOf, so it must match a constant's
	 * name exactly, case included.
	 */
	public void setLeg(String leg) {
		this.leg = leg;
	}

	public CONNECTIONMODE getConnectionMode() {
		return connectionMode;
	}

	public void setConnectionMode(CONNECTIONMODE connectionMode) {
		this.connectionMode = connectionMode;
	}

	public SEND_MODE getSendMode() {
		return sendMode;
	}

	public void setSendMode(SEND_MODE sendMode) {
		this.sendMode = sendMode;
	}

	public DROP_CALL_MODE getDropCallMode() {
		return dropCallMode;
	}

	public void setDropCallMode(DROP_CALL_MODE dropCallMode) {
		this.dropCallMode = dropCallMode;
	}

	public String getTimerName() {
		return timerName;
	}

	public void setTimerName(String timerName) {
		this.timerName = timerName;
	}

	public long getTimerTimeInMills() {
		return timerTimeInMills;
	}

	public void setTimerTimeInMills(long timerTimeInMills) {
		this.timerTimeInMills = timerTimeInMills;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	public int getDfcToBeSentInSeperateDialogue() {
		return dfcToBeSentInSeperateDialogue;
	}

	public void setDfcToBeSentInSeperateDialogue(
			int dfcToBeSentInSeperateDialogue) {
		this.dfcToBeSentInSeperateDialogue = dfcToBeSentInSeperateDialogue;
	}

	@Override
	public String toString() {
		// Leaves out dfcToBeSentInSeperateDialogue, so two actions that differ only there print
		// alike.
		return "Action [actionType=" + actionType + ", leg=" + leg
				+ ", connectionMode=" + connectionMode + ", sendMode="
				+ sendMode + ", dropCallMode=" + dropCallMode
				+ ", timerName=" + timerName + ", timerTimeInMills="
				+ timerTimeInMills + ", protocol=" + protocol + "]";
	}
}
