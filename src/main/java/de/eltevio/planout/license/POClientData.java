/*
 * Serializable bean for one client's data: its id, license data, database and server versions,
 * plus a public Properties field for context values.
 */
package de.eltevio.planout.license;

import de.eltevio.common.util.OCSWVersion;
import de.eltevio.common.util.OCVersion;

import java.io.Serializable;
import java.util.Properties;

public class POClientData implements Serializable {
	private static final long serialVersionUID = -4399038865194118373L;
	/**
	 * volatile so an id set by one thread is seen by readers on other threads without locking.
	 */
	private volatile long		 	mlClientID;
	private POLicenseData		 	moLicenseData;
	private OCVersion			 	moDBVersion;			
	private OCSWVersion			 	moServerVersion;		
	
	/**
	 * Public and never set here, so it stays null until a caller assigns it.
	 */
	public Properties 				moContextProperties;
	
	public POClientData()	 { 	}
	
	public void setServerVersion(OCSWVersion poVersion)	{ moServerVersion=poVersion; }
	
	public OCSWVersion getServerVersion()	{ return moServerVersion;}

	public void setClientID(long plClientID)	{ mlClientID=plClientID; }
	
	public long getClientID()	{ return mlClientID;}


	public void setLicenseData(POLicenseData poData) {moLicenseData=poData;}
	
	public POLicenseData getLicenseData() {return moLicenseData;}
	
	public void setDBVersion(OCVersion poDBVersion)	{ moDBVersion=poDBVersion; }

	public OCVersion getDBVersion()	{ return moDBVersion; }
}
