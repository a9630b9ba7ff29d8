/*
 * Holds the identity of one connected client (client and user name, client ID, license type,
 * application and RMI URL) together with the time of its last heartbeat and the Flex client ID
 * found when it was created. Besides the public fields, only the heartbeat time and the Flex
 * client ID have setters, so callers refresh a client's liveness through setLastHeartBeat.
 */
package de.eltevio.planout.poServer.dataObject;

import flex.messaging.FlexContext;

import java.io.Serializable;

public class POActiveClient implements Serializable
{
	public String mstrRMIUrl; 
	public String mstrClientName;
	public String mstrUserName;
	public String mstrPort;
	public String mstrClientID;
	public String mstrLicenseType;
	public String mstrApplication;
	private long lastHeartBeat;
	private String flexClientID;
	
	public POActiveClient(String pstrClientName, String pstrUserName, String pstrClientID, String pstrLicenseType,
						  String pstrRMIUrl, String pstrApplication)
	{
		mstrClientName = pstrClientName;
		mstrUserName = pstrUserName;
		mstrClientID = pstrClientID;
		mstrLicenseType = pstrLicenseType;
		mstrApplication = pstrApplication;
		mstrRMIUrl = pstrRMIUrl;
		// A new client counts as alive from the moment it is created, so it is not stale before
		// its first heartbeat arrives.
		lastHeartBeat = System.currentTimeMillis();
		
		// The Flex client ID is only taken when FlexContext reports a client for the current call;
		// otherwise it stays null until setFlexClientID is called.
		if(null != FlexContext.getFlexClient())
			flexClientID = FlexContext.getFlexClient().getId();
	} // POActiveClient Konstruktor
	
	public String toString()
	{
		// Fields are joined with ';' in a fixed order, and any unset field (mstrPort is never
		// assigned here) appears as "null".
		return mstrClientName + ";" + mstrUserName + ";" + mstrPort + ";" + mstrClientID + ";"
				+ mstrLicenseType + ";" + mstrApplication + ";" + mstrRMIUrl;
	}

	public String getRMIURL()
	{
		return mstrRMIUrl;
	}
	
	public String getClientName()
	{
		return mstrClientName;
	}
	
	public String getUserName()
	{
		return mstrUserName;
	}
	
	public String getApplicationName()
	{
		return mstrApplication;
	}
	
	public String getLicenseType()
	{
		return mstrLicenseType;
	}
	
	public String getClientID()
	{
		return mstrClientID;
	}

	public long getLastHeartBeat() {
		return lastHeartBeat;
	}

	public void setLastHeartBeat(long lastHeartBeat) {
		this.lastHeartBeat = lastHeartBeat;
	}

	public String getFlexClientID() {
		return flexClientID;
	}

	public void setFlexClientID(String flexClientID) {
		this.flexClientID = flexClientID;
	}
}
