/*
 * Holds the SMTP host, credentials, sender and admin addresses, send interval and on/off flags
 * that POMailmanager reads for every send and schedule.
 */
package de.eltevio.server.mail;

public class POSMTPConfiguration {

	/**
	 * String fields start empty rather than null, so emptiness checks work on a fresh instance.
	 */
	private String mstrSMTPHost = "";

	private boolean mbAuthenticationNeeded = false;

	private String mstrUsername = "";

	private String mstrPassword = "";

	/**
	 * Send interval in minutes; POMailmanager treats zero or below as 1.
	 */
	private int miMinutes = 1;

	/**
	 * While false, POMailmanager schedules no sending.
	 */
	private boolean mbNotificationActive = false;

	private String mstrFromMail = "";

	private String mstrAdminMail = "";

	public void setSMTPHost(String pstrSMTP) {
		mstrSMTPHost = pstrSMTP;
	}

	public String getSMTPHost() {
		return mstrSMTPHost;
	}

	public void setAuthenticationNeeded(boolean pbNeed) {
		mbAuthenticationNeeded = pbNeed;
	}

	public boolean getAuthenticationNeeded() {
		return mbAuthenticationNeeded;
	}

	public void setUsername(String pstrUsername) {
		mstrUsername = pstrUsername;
	}

	public String getUsername() {
		return mstrUsername;
	}

	public void setPassword(String pstrPassword) {
		mstrPassword = pstrPassword;
	}

	public String getPassword() {
		return mstrPassword;
	}

	public void setMinutes(int piMin) {
		miMinutes = piMin;
	}

	public int getMinutes() {
		return miMinutes;
	}

	public void setNotificationActive(boolean pbActive) {
		mbNotificationActive = pbActive;
	}

	public boolean getNotificationActive() {
		return mbNotificationActive;
	}

	public void setAdminMail(String pstrMail) {
		mstrAdminMail = pstrMail;
	}

	public String getAdminMail() {
		return mstrAdminMail;
	}

	public String getFromMail() {
		return mstrFromMail;
	}

	public void setFromMail(String pstrMail) {
		mstrFromMail = pstrMail;
	}

}
