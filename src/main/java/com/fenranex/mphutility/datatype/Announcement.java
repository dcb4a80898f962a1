package com.fenranex.mphutility.datatype;

/**
 * One announcement of a play, read from its spec "sipId;ss7Id": the id a SIP media server plays
 * and the id an SS7 one plays. A spec without ";" holds the SIP id alone.
 */
public class Announcement {

	private String sipAnnouncementId;
	private String ss7AnnouncementId;
	/**
	 * These are not taken from the spec: they stay false and null until set through the setters.
	 */
	private boolean variableAnn;
	private String variableType;
	private String variableSubType;
	private String language;

	/**
	 * @param spec
	 *            "sipId;ss7Id", "sipId" or null (no ids)
	 */
	public Announcement(String spec) {
		if (spec != null) {
			// Splits at the first ';' only: "a;b;c" gives SIP id "a" and SS7 id "b;c". Without a
			// ';' the SS7 id stays null.
			int separator = spec.indexOf(';');
			if (separator < 0) {
				sipAnnouncementId = spec;
			} else {
				sipAnnouncementId = spec.substring(0, separator);
				ss7AnnouncementId = spec.substring(separator + 1);
			}
		}
	}

	public String getSipAnnouncementId() {
		return sipAnnouncementId;
	}

	public String getSs7AnnouncementId() {
		return ss7AnnouncementId;
	}

	public boolean isVariableAnn() {
		return variableAnn;
	}

	public void setVariableAnn(boolean variableAnn) {
		this.variableAnn = variableAnn;
	}

	public String getVariableType() {
		return variableType;
	}

	public void setVariableType(String variableType) {
		this.variableType = variableType;
	}

	public String getVariableSubType() {
		return variableSubType;
	}

	public void setVariableSubType(String variableSubType) {
		this.variableSubType = variableSubType;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
