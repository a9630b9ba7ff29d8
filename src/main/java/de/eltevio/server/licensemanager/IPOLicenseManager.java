package de.eltevio.server.licensemanager;

import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.license.POLicenseData;
import de.eltevio.planout.poServer.dataObject.POActiveClient;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contract of the server's license manager; the lock manager only relies on getActiveClient to
 * name the holder of a lock.
 */
public interface IPOLicenseManager {

	// Die Intervalle des HeartBeat setzen
	public abstract void setLicenseInterval(POLicenseInterval loInterv);

	/**
	 * Liest die aktuellen Lizenzobjekte neu ein
	 */
	public abstract void refrehLicensObjects();

	/**
	 * Searches for the ID of a registered Flex Client
	 * 
	 * @param lsID
	 */
	public abstract long searchForFlexClientsID(String lsID);

	/**
	 * Returns the license data
	 * 
	 * 
	 */
	public abstract POLicenseData getLicenseData();

	/**
	 * Checks wether the Client exists or not
	 * 
	 * @param islid
	 * @return
	 */
	public abstract boolean checkClient(long islid);

	/**
	 * Stops all clients
	 */
	public abstract void stoppAllClients();

	/**
	 * Stops a client
	 * 
	 * @param islid2
	 */
	public abstract void stoppClient(long islid2);

	/**
	 * Releases the licence of a client
	 * 
	 * @param islid2
	 * @throws Exception
	 */
	public abstract void releaseLicence(long islid2) throws Exception;

	/**
	 * Returns the client name for an id
	 * 
	 * @param li
	 * @return
	 * @throws Exception
	 */
	public abstract String getLicenceClientname(long li) throws Exception;

	/**
	 * Returns the list of users clients
	 * 
	 * @param un
	 * @return
	 * @throws Exception
	 */
	public abstract Hashtable getClientList(String un) throws Exception;

	/**
	 * The lock manager treats a null result as "no active client" and records the lock under a
	 * server identity instead.
	 */
	public abstract POActiveClient getActiveClient(long clientID);

	/**
	 * will be called if a client notifies the server it is running
	 * 
	 * @param clientID
	 */
	public abstract void reportClientID(long clientID);

	/**
	 * Simple getter method
	 * 
	 * 
	 * @return the list of applications
	 */
	public abstract Enumeration getApplikationsListe();

	/**
	 * Commits a license string, returns true, false if failed to
	 * commit
	 * 
	 * @param val
	 *            the license string to commit
	 * @return if succeeded to set
	 * @throws Exception
	 */
	public abstract boolean commitLicenseString(String val) throws Exception;

	/**
	 * Returns all application options
	 * 
	 * @return
	 */
	public abstract Vector<OCApplicationOptions> getAllApplicationOptions();

	/**
	 * Returns if heartbeat was successfull
	 * 
	 * @param clientID
	 * @return
	 */
	public abstract boolean clientHeartBeat(long clientID);

	/**
	 * will grant a free licence of correct requested type,
	 * this function should check only for free (not already full ones, to decide whether an error shall be thrown after request...
	 * 
	 * 
	 * @param computerName
	 * @param licenseType
	 * @param fullLicense
	 * @param viewerLicense
	 * @return
	 */
	public POLicensemanager.LocalClientID checkFreeLicense(String userName, String clientName, String computerName, String licenseType, String[] fullLicense, String[] viewerLicense);

	/**
	 * Returns a LocalClientID or throws POExpectedException when the license cannot be granted.
	 */
	POLicensemanager.LocalClientID grantLicence(String planoutUserName, String translatenLicenseString, String hostname, String string) throws POExpectedException;

	/**
	 * Returns a count for the given key; what the key selects is defined by the implementation.
	 */
	int getLizenzanzahl(String k);

	Vector<POActiveClient> getActiveClients();
	
	/**
	 * Returns an int status of the expiration check; its meaning is defined by the implementation.
	 */
	int checkExpiration();
	
	/**
	 * The expiration date of the current license data.
	 */
	public Date getExpirationDate();
	
	/**
	 * Reports whether the current license is a demo license.
	 */
	public boolean isDemoLicense();

	/**
	 * Returns the license type as a string.
	 */
	public String getLicenseType();
	
	/**
	 * The getLicensecout getters return the count configured for each license kind: computer,
	 * floating and user, each as full, viewer or visualizer.
	 */
	public int getLicensecoutComputerFull();
	
	public int getLicensecoutComputerViewer();

	public int getLicensecoutComputerVisualizer();
	
	public int getLicensecoutFloatingFull();

	public int getLicensecoutFloatingViewer();
	
	public int getLicensecoutUserFull();

	public int getLicensecoutUserViewer();
	
	/**
	 * The array getters and setters hold the identifiers bound to each license kind; the setters
	 * replace the whole array.
	 */
	public String[] getFullComputerLicense() ;

	public void setFullComputerLicense(String[] fullComputerLicense) ;

	public String[] getFullUserLicense() ;

	public void setFullUserLicense(String[] fullUserLicense) ;

	public String[] getViewerComputerLicense() ;

	public void setViewerComputerLicense(String[] viewerComputerLicense) ;

	public String[] getViewerUserLicense() ;

	public void setViewerUserLicense(String[] viewerUserLicense) ;

	public String[] getVisualizerLicense() ;

	public void setVisualizerLicense(String[] visualizerLicense) ;
	
	/**
	 * Gives access to the bundled license information held by the manager.
	 */
	public POLicenseinformations getLicensInformations();

	public void setLicensInformations(POLicenseinformations licensInformations);
}
