/*
 * Plain holder for one outgoing mail: SendEmailNode fills the SMTP host, credentials, sender,
 * recipient, subject and body, and SendEmailUtil reads them to build and send the message. Whether
 * the attachment list is null decides which sending path SendEmailUtil takes.
 */
package com.fenranex.javanode.sendemailnode;

import java.util.List;

public class EmailObject {
	
	private String m_hostname; 
	private String m_username; 
	private String m_password; 
	private String m_fromuser;
	private String m_subject;
	private String m_content;
	/**
	 * May hold several addresses separated by commas; SendEmailUtil splits it before adding
	 * recipients.
	 */
	private String m_touser; 
	/**
	 * SendEmailNode.fillEmailObject leaves this null, and null is what selects the simple-text
	 * path in SendEmailUtil.sendEmail.
	 */
	private List<EmailAttachmentObject> m_emailattachmentlist;	
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing EmailObject; it carries the
	 * file path, a description and a display name of one attachment.
	 */
	class EmailAttachmentObject{
		private String m_path;
		private String m_description;
		private String m_attachmentname;
		
		public String getPath() {
			return m_path;
		}
		public void setPath(String m_path) {
			this.m_path = m_path;
		}
		public String getDescription() {
			return m_description;
		}
		public void setDescription(String m_description) {
			this.m_description = m_description;
		}
		public String getAttachmentname() {
			return m_attachmentname;
		}
		public void setAttachmentname(String m_attachmentname) {
			this.m_attachmentname = m_attachmentname;
		} 
		
		@Override
		public String toString() {
			return "EmailAttachmentObject [m_path="
					+ m_path 
					+ ", m_description=" + m_description
					+ ", m_attachmentname="
					+ m_attachmentname + "]";
		}
		
	}

	public String getHostname() {
		return m_hostname;
	}

	public void setHostname(String m_hostname) {
		this.m_hostname = m_hostname;
	}

	public String getUsername() {
		return m_username;
	}

	public void setUsername(String m_username) {
		this.m_username = m_username;
	}

	public String getPassword() {
		return m_password;
	}

	public void setPassword(String m_password) {
		this.m_password = m_password;
	}

	public String getFromuser() {
		return m_fromuser;
	}

	public void setFromuser(String m_fromuser) {
		this.m_fromuser = m_fromuser;
	}

	public String getContent() {
		return m_content;
	}

	public void setContent(String m_content) {
		this.m_content = m_content;
	}

	public String getTouser() {
		return m_touser;
	}

	public void setTouser(String m_touser) {
		this.m_touser = m_touser;
	}

	public List<EmailAttachmentObject> getEmailattachmentlist() {
		return m_emailattachmentlist;
	}

	public void setEmailattachmentlist(
			List<EmailAttachmentObject> m_emailattachmentlist) {
		this.m_emailattachmentlist = m_emailattachmentlist;
	}
	
	/**
	 * SendEmailNode prints this string in its debug log once the object is filled.
	 */
	@Override
	public String toString() {
		// password is masked so it never ends up in logs
		return "EmailObject [m_hostname=" + m_hostname + ", m_username="
				+ m_username + ", m_password=" + (m_password == null ? null : "****")
				+ ", m_fromuser=" + m_fromuser
				+ ", m_content="
				+ m_content + ", m_touser=" + m_touser
				+ ", m_emailattachmentlist=" + m_emailattachmentlist + "]";
	}

	public String getSubject() {
		return m_subject;
	}

	public void setSubject(String m_subject) {
		this.m_subject = m_subject;
	}
	

}
