package de.eltevio.server.main;

import de.eltevio.planout.common.dataObject.PODBUser;
import de.eltevio.planout.license.POClientData;
import de.eltevio.planout.po2.dataObject.PO2Element;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Older client-facing server calls.
 */
public interface IPOServerMainInterfaceLegacy {

	/**
	 * methode um user werte vom server auszulesen und zurückzuliefern
	 * daten die bei den servereinstellungen als sets_user_<das_key> geführt werden werden
	 * als liste ausgelesen und in den attributen name und wert gespeichert
	 * die daten werden an den user geschickt
	 * 
	 * @param poFile - user daten die gesucht werden
	 * @return daten die zu den einstellungen gefunden worden
	 * @throws Exception
	 */
	PODBUser readIniValue(PODBUser poFile) throws Exception;
	
	/**
	 * methode um user werte vom server zu sichern
	 * daten die bei den servereinstellungen als sets_user_<das_key> geführt werden werden
	 * als liste ausgelesen und in den attributen name und wert gespeichert
	 * die daten werden an den user geschickt
	 * 
	 * @param poFile - user daten die gespeichert werden
	 * @return daten die zu den einstellungen gefunden worden
	 * @throws Exception
	 */
	String writeIniValue(PODBUser poFile) throws Exception;
	
	/**
	 * Returns the data for the newly registered client; the client ID it carries is what later
	 * calls such as logoutClient and clientHeartBeat expect.
	 */
	POClientData registerClient(
			String pstrClientName
			,String pstrPassword
			, String pstrLicenceKey
			, String mstrLicenceeName
			) throws Exception;

	/**
	 * Takes the ID handed out at registration.
	 */
	void logoutClient(long plClientId) throws Exception;
	
	@Deprecated
	void RunServerScript(HashMap<String, String> userParams) throws Exception;

	/**
	 * Parameters are Serializable so that they can be passed across the remote call.
	 */
	Object runServerScript2(String name, Map<String, Serializable> poparams) throws Exception;
	
	/**
	 * Runs the before-delete trigger for the project with this ID.
	 */
	void callBeforeProjectDeleteTrigger(long projectID) throws Exception;
	@Deprecated
	void callAfterProjectSaveTrigger(long projectID, long saveID) throws Exception;
	
	/**
	 * Returns the server time, so a client can check that the connection is alive.
	 */
	Date echo() throws Exception;
	
	void sendMail(String to, String subject, String message) throws Exception;
	
	/**
	 * Die Methode meldet den Client dem Server zurück
	 * @param plClientID Client-ID die vom Server beim Anmeldung ausgegeben wurde.
	 */
	boolean clientHeartBeat(long plClientID);
	
	
	/**
	 * Diese Methode gibt die Liste aller Elemente zurück
	 */
	Set<PO2Element> getAllElemetns() throws Exception;
}
