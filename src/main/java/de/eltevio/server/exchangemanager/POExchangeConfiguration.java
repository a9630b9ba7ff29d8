/*
 * Mutable holder for the Exchange connection and response settings, loaded from and written to the
 * ini map of the JPOInterface singleton under keys starting with "exchange_". POExchangeManager
 * builds a fresh instance and loads it on each use, so the ini map is the lasting store. Setters
 * change only the object until saveToIniFile is called. Load and save use the same 22 keys.
 */
package de.eltevio.server.exchangemanager;

import de.eltevio.planout.common.Visualisierung.JPOInterface;

public class POExchangeConfiguration {
	
	
	/**
	 * Values for the mode setting; the manager sends queued objects only when the mode equals
	 * MODE_TABLE exactly, case included, so "table" or null leaves the queue untouched.
	 */
	public static final String MODE_AUTO = "Auto";
	public static final String MODE_TABLE = "Table";
	
	/**
	 * Boolean fields are read with Boolean.parseBoolean, so only the text "true" in any letter
	 * case gives true; a missing or different value gives false.
	 */
	private boolean mbActive;
	private String mstrAdminMail;
	private String mstrExchangeServer;
	private String mstrDomain;
	/**
	 * Besides the ini key, the manager uses this as the mailbox for objects whose mailbox is
	 * "<master>" or whose type is neither 'm' nor 't'.
	 */
	private String mstrUser;
	private String mstrPassword;
	/**
	 * Stored under the ini key "exchange_exchange".
	 */
	private String mstrPrefix;
	private String mstrCalendar;
	private String mstrTask;
	private String mstrMail;
	private String mstrTrash;
	private boolean mbSSL;
	private boolean mbFBA;
	private String mstrDrafts;
	
	private String mstrMode;
	
	/**
	 * Gates the manager's sender loop: when false, each pass goes straight to its 5 s sleep.
	 */
	private boolean mbExchangeResponseActive;
	/**
	 * Must be the exact name of an ExchangeVersion enum constant, because the manager passes it to
	 * ExchangeVersion.valueOf; any other text makes that pass fail before any object is sent.
	 */
	private String mstrExchangeResponseVersion;
	/**
	 * Parsed with java.net.URI as the web service endpoint.
	 */
	private String mstrExchangeResponseURL;
	/**
	 * Together with the response password, this forms the WebCredentials that the manager's
	 * ExchangeService uses.
	 */
	private String mstrExchangeResponseUser;
	private String mstrExchangeResponsePassword;
	
	/**
	 * Both default folders are passed to POExchangeAPI when the manager builds it for a pass.
	 */
	private String mstrDefaultTaskFolder;
	private String mstrDefaultAppointmentFolder;
	
	
	
	public void setActive(boolean pbActive) {
		mbActive = pbActive;
	}
	public boolean getActive() {
		return mbActive;
	}
	public void setAdminMail(String pstrMail) {
		mstrAdminMail = pstrMail;
	}
	public String getAdminMail() {
		return mstrAdminMail;
	}
	public void setExchangeServer(String pstrServer) {
		mstrExchangeServer = pstrServer;
	}
	public String getExchangeServer() {
		return mstrExchangeServer;
	}
	public void setDomain(String pstrDomain) {
		mstrDomain = pstrDomain;
	}
	public String getDomain() {
		return mstrDomain;
	}
	public void setUser(String pstrUser) {
		mstrUser = pstrUser;
	}
	public String getUser() {
		return mstrUser;
	}
	public void setPassword(String pstrPassword) {
		mstrPassword = pstrPassword;
	}
	public String getPassword() {
		return mstrPassword;
	}
	public void setPrefix(String pstrPrefix) {
		mstrPrefix = pstrPrefix;
	}
	public String getPrefix() {
		return mstrPrefix;
	}
	public void setCalendar(String pstrCalendar) {
		mstrCalendar = pstrCalendar;
	}
	public String getCalendar() {
		return mstrCalendar;
	}
	public void setTask(String pstrTask) {
		mstrTask = pstrTask;
	}
	public String getTask() {
		return mstrTask;
	}
	public void setMail(String pstrMail) {
		mstrMail = pstrMail;
	}
	public String getMail() {
		return mstrMail;
	}
	public void setTrash(String pstrTrash) {
		mstrTrash = pstrTrash;
	}
	public String getTrash() {
		return mstrTrash;
	}
	public void setSSL(boolean pstrSSL) {
		mbSSL = pstrSSL;
	}
	public boolean getSSL() {
		return mbSSL;
	}
	public void setFBA(boolean pbFBA) {
		mbFBA = pbFBA;
	}
	public boolean getFBA() {
		return mbFBA;
	}
	public void setDrafts(String pstrDrafts) {
		mstrDrafts = pstrDrafts;
	}
	public String getDrafts() {
		return mstrDrafts;
	}
	
	public void setExchangeResponseActive(boolean pbExchResponseActive)
	{
		mbExchangeResponseActive = pbExchResponseActive;
	}
	
	public boolean getExchangeResponseActive()
	{
		return mbExchangeResponseActive;
	}
	
	public void setExchangeResponseVersion(String pstrExchangeResponseVersion)
	{
		mstrExchangeResponseVersion = pstrExchangeResponseVersion;
	}
	
	public String getExchangeResponseVersion()
	{
	
		return mstrExchangeResponseVersion;
	}
	
	public void setExchangeResponseURL(String pstrExchResponseURL)
	{
		mstrExchangeResponseURL = pstrExchResponseURL;
	}
	
	public String getExchangeResponseURL()
	{
		return mstrExchangeResponseURL;
	}
	
	public void setExchangeResponseUser(String pstrExchResponseUser)
	{
		mstrExchangeResponseUser = pstrExchResponseUser;
	}
	
	public String getExchangeResponseUser()
	{
		return mstrExchangeResponseUser;
	}
	
	public void setExchangeResponsePassword(String pstrExchResponsePassword)
	{
		mstrExchangeResponsePassword = pstrExchResponsePassword;
	}
	
	public String getExchangeResponsePassword()
	{
		return mstrExchangeResponsePassword;
	}
	

	public String getDefaultTaskFolder() {
		return mstrDefaultTaskFolder;
	}
	public void setDefaultTaskFolder(String pstrFolder) {
		this.mstrDefaultTaskFolder = pstrFolder;
	}
	
	public String getDefaultAppointmentFolder() {
		return mstrDefaultAppointmentFolder;
	}
	public void setDefaultAppointmentFolder(String pstrFolder) {
		this.mstrDefaultAppointmentFolder = pstrFolder;
	}
	
	
	
	
	public void setMode(String mode)
	{
		mstrMode = mode;
	}
	
	public String getMode()
	{
		return mstrMode;
	}
	
	
	
	
	
	/**
	 * Overwrites every field from the ini map and fetches the JPOInterface singleton again for
	 * each key; strings are taken as returned and booleans go through Boolean.parseBoolean, so
	 * "TRUE" gives true and "yes" gives false.
	 */
	public void loadFromIniFile() {
		
									 mbActive = Boolean.parseBoolean(JPOInterface.getInstance().readIniMap("exchange_active"));
									 mbFBA = Boolean.parseBoolean(JPOInterface.getInstance().readIniMap("exchange_fba"));
									 mbSSL = Boolean.parseBoolean(JPOInterface.getInstance().readIniMap("exchange_ssl"));
									 mstrAdminMail = JPOInterface.getInstance().readIniMap("exchange_admin_mail");
		mstrCalendar = JPOInterface.getInstance().readIniMap("exchange_calendar");
		mstrDomain = JPOInterface.getInstance().readIniMap("exchange_domain");
		mstrExchangeServer = JPOInterface.getInstance().readIniMap("exchange_server");
		mstrMail = JPOInterface.getInstance().readIniMap("exchange_mail");
		mstrPassword = JPOInterface.getInstance().readIniMap("exchange_password");
		mstrPrefix = JPOInterface.getInstance().readIniMap("exchange_exchange");
		mstrTask = JPOInterface.getInstance().readIniMap("exchange_task");
		mstrTrash = JPOInterface.getInstance().readIniMap("exchange_trash");
		mstrDrafts = JPOInterface.getInstance().readIniMap("exchange_drafts");
		mstrUser = JPOInterface.getInstance().readIniMap("exchange_user");
		mbExchangeResponseActive = Boolean.parseBoolean(JPOInterface.getInstance().readIniMap("exchange_response_active"));
		mstrExchangeResponseVersion = JPOInterface.getInstance().readIniMap("exchange_response_version");
		mstrExchangeResponseURL = JPOInterface.getInstance().readIniMap("exchange_response_url");
		mstrExchangeResponseUser = JPOInterface.getInstance().readIniMap("exchange_response_user");
		mstrExchangeResponsePassword = JPOInterface.getInstance().readIniMap("exchange_response_password");
		
		mstrDefaultAppointmentFolder = JPOInterface.getInstance().readIniMap("exchange_default_appointment_folder");
		mstrDefaultTaskFolder = JPOInterface.getInstance().readIniMap("exchange_default_task_folder");
		
		this.mstrMode = JPOInterface.getInstance().readIniMap("exchange_mode");
	}
	
	/**
	 * Writes all fields back under the keys that loadFromIniFile reads. The first 19 go through
	 * String.valueOf, so a null string field is stored as the text "null", and a later load
	 * returns "null" rather than null. The two folder keys and the mode are passed unchanged, null
	 * included.
	 */
	public void saveToIniFile() {
		
		JPOInterface loInter = JPOInterface.getInstance();
		loInter.writeIniMap("exchange_active", String.valueOf(getActive()));
		loInter.writeIniMap("exchange_fba", String.valueOf(getFBA()));
		loInter.writeIniMap("exchange_ssl", String.valueOf(getSSL()));
		loInter.writeIniMap("exchange_admin_mail", String.valueOf(getAdminMail()));
		loInter.writeIniMap("exchange_calendar", String.valueOf(getCalendar()));
		loInter.writeIniMap("exchange_domain", String.valueOf(getDomain()));
		loInter.writeIniMap("exchange_server", String.valueOf(getExchangeServer()));
		loInter.writeIniMap("exchange_mail", String.valueOf(getMail()));
		loInter.writeIniMap("exchange_password", String.valueOf(getPassword()));
		loInter.writeIniMap("exchange_exchange", String.valueOf(getPrefix()));
		loInter.writeIniMap("exchange_task", String.valueOf(getTask()));
		loInter.writeIniMap("exchange_trash", String.valueOf(getTrash()));
		loInter.writeIniMap("exchange_drafts", String.valueOf(getDrafts()));
		loInter.writeIniMap("exchange_user", String.valueOf(getUser()));
		loInter.writeIniMap("exchange_response_active", String.valueOf(getExchangeResponseActive()));
		loInter.writeIniMap("exchange_response_version", String.valueOf(getExchangeResponseVersion()));
		loInter.writeIniMap("exchange_response_url", String.valueOf(getExchangeResponseURL()));
		loInter.writeIniMap("exchange_response_user", String.valueOf(getExchangeResponseUser()));
		loInter.writeIniMap("exchange_response_password", String.valueOf(getExchangeResponsePassword()));
		loInter.writeIniMap("exchange_default_appointment_folder", this.mstrDefaultAppointmentFolder);
		loInter.writeIniMap("exchange_default_task_folder", this.mstrDefaultTaskFolder);
		loInter.writeIniMap("exchange_mode", mstrMode);
		
		// Called once, after all 22 entries are in the map.
		JPOInterface.getInstance().writeAlwaysToIniFile();
	}
}
