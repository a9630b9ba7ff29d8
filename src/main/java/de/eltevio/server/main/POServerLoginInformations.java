/*
 * Mutable holder for everything the server hands back to a client at login. It carries the client
 * id, version strings, licensee address data, license text, custom property names, the login user
 * as both name and object, the current user's property rows and the server's current user id.
 * POServerMain.createLoginInformations fills nearly every field, and loginClient then adds the
 * client id. Each getter returns the stored reference as is, so callers that change a returned
 * list or set change the holder's content.
 */
package de.eltevio.server.main;

import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.dataObject.POUserProperty2;

import java.util.List;
import java.util.Set;

/**
 * Diese Container enthaelt die Informationen, die beim Anmelden an den Server von
 * Server von der Serveranwendung mitgeliefert werden.
 * 
 *
 */
public class POServerLoginInformations {
	/**
	 * Client id returned by the license manager when the licence is granted; it stays 0 until
	 * setClientID is called.
	 */
	private long mlClientID;
	private String mstrServerVersion;
	private String mstrBuildVersion;
	private String mstrApplicationName;
	/**
	 * Login name as the client typed it; the resolved user record is kept separately in
	 * moLoginUser.
	 */
	private String mstrLoginUser;
	/**
	 * Filled with the database version's string form at login.
	 */
	private String mstrDatabaseVersion;
	private String mstrLicenseeName;
	private String mstrLicenseeStreet;
	private String mstrLicenseeCity;
	private String mstrLicenseeZIP;
	private String mstrLicenseePhone;
	private String mstrLicenseeMail;
	
	/**
	 * Despite its name, this holds user property rows, namely those of the server's current user
	 * at login time.
	 */
	private List<POUserProperty2> mApplicationProperties;
	
	/**
	 * Text read from a classpath resource at login; it stays null if that read fails.
	 */
	private String mstrLicenseText;
	/**
	 * User record looked up by login name; it may be whatever the user manager returns for an
	 * unknown name.
	 */
	private POSingleUser2 moLoginUser;
	/**
	 * Names added by the custom licence user exit; the set is always present after login, but it
	 * may be empty.
	 */
	private Set<String> moCurstomProperties;

	/**
	 * Id of the server's current user at login, which is not necessarily the same person as
	 * mlClientID's user.
	 */
	private long serverUserID;
	
	/**
	 * Gibt den angemeldeten Benutzer als POSingleUser-Objekt zurueck.
	 * @return  angemeldeten Benutzer als POSingleUser-Objekt zurueck.
	 */
	public POSingleUser2 getLoginUserObject(){
		// Returns the stored reference directly, with no copy made.
		return moLoginUser;
	}
	public void setLoginUserObject(POSingleUser2 poUser){
		moLoginUser = poUser;		
	}
	
	
	/**
	 * Gibt die Server-Version als String zurueck
	 * @return
	 */
	public String getServerVersion() {
		return mstrServerVersion;
	}
	public void setServerVersion(String pstrServerVersion) {
		this.mstrServerVersion = pstrServerVersion;
	}
	
	public String getBuildVersion() {
		return mstrBuildVersion;
	}
	public void setBuildVersion(String pstrBuildVersion) {
		this.mstrBuildVersion = pstrBuildVersion;
	}
	
	public String getApplicationName() {
		return mstrApplicationName;
	}
	public void setApplicationName(String pstrApplicationName) {
		this.mstrApplicationName = pstrApplicationName;
	}
	
	public String getLoginUser() {
    	return this.mstrLoginUser;
    }
	public void setLoginUser(String pstrLoginUser) {
    	this.mstrLoginUser = pstrLoginUser;
    }
	
	public String getDatabaseVersion() {
    	return this.mstrDatabaseVersion;
    }
	public void setDatabaseVersion(String pstrDatabaseVersion) {
    	this.mstrDatabaseVersion = pstrDatabaseVersion;
    }
	public String getLicenseeName() {
    	return this.mstrLicenseeName;
    }
	public void setLicenseeName(String pstrLicenseeName) {
    	this.mstrLicenseeName = pstrLicenseeName;
    }
	public String getLicenseeStreet() {
    	return this.mstrLicenseeStreet;
    }
	public void setLicenseeStreet(String pstrLicenseeStreet) {
    	this.mstrLicenseeStreet = pstrLicenseeStreet;
    }
	public String getLicenseeCity() {
    	return this.mstrLicenseeCity;
    }
	public void setLicenseeCity(String pstrLicenseeCity) {
    	this.mstrLicenseeCity = pstrLicenseeCity;
    }
	public String getLicenseeZIP() {
    	return this.mstrLicenseeZIP;
    }
	public void setLicenseeZIP(String pstrLicenseeZIP) {
    	this.mstrLicenseeZIP = pstrLicenseeZIP;
    }
	public String getLicenseePhone() {
    	return this.mstrLicenseePhone;
    }
	public void setLicenseePhone(String pstrLicenseePhone) {
    	this.mstrLicenseePhone = pstrLicenseePhone;
    }
	public String getLicenseeMail() {
    	return this.mstrLicenseeMail;
    }
	public void setLicenseeMail(String pstrLicenseeMail) {
    	this.mstrLicenseeMail = pstrLicenseeMail;
    }
	
	/**
	 * ClientID; Client muss dem Server diese ID zurückmelden. Erfolgt ein 
	 * fehlende Rückmeldung, kann der Server einen Client vom Server trennen.
	 * @param plID  ClientID; Client muss dem Server diese ID zurückmelden.
	 */
	public void setClientID(long plID){
		// Set only after the holder is built, so createLoginInformations alone leaves it at 0.
		mlClientID = plID;
	}
	public long getClientID(){
		return mlClientID; 
	}
	
	public void setLicenseText(String pstrText){
		mstrLicenseText = pstrText;
	}
	public String getLicenseText(){
		return mstrLicenseText;		
	}
	
	public void setCustomProperties(Set<String> poProps){
		this.moCurstomProperties = poProps;
	}
	public Set<String> getCustomProperties(){
		// Returns the live set; additions through this reference show up in the holder.
		return moCurstomProperties;		
	}
	
	public long getServerUserID() {
		return serverUserID;
	}
	public void setServerUserID(long serverUserID) {
		this.serverUserID = serverUserID;
	}
	
	
	public List<POUserProperty2> getApplicationProperties() {
		// Returns the live list rather than a copy.
		return mApplicationProperties;
	}
	public void setApplicationProperties(List<POUserProperty2> pApplicationProperties) {
		mApplicationProperties = pApplicationProperties;
	}
	
}
