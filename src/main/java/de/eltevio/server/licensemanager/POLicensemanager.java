/*
 * Grants and tracks client licenses for the server. At startup it loads a license file, or a demo
 * license that it creates when none exists. It then reads the heartbeat interval and wait from the
 * ini map, fills per-computer and per-user name slots from ini entries, and starts a thread that
 * publishes the active clients every 750 ms. grantLicence checks expiry and version, then branches
 * on license type: desktop and demo allow one local client per application, while other types go
 * through checkFreeLicense, which tries computer, then user, then floating slots. Issued IDs live
 * in the inner ActiveClientHolder; its lookups drop clients whose heartbeat is older than the wait
 * and release their locks. initService must run first, because it sets the holder and the license
 * data.
 */
package de.eltevio.server.licensemanager;

import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.OCSWVersion;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.license.POLicenseData;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.poServer.dataObject.POActiveClient;
import de.eltevio.server.exchangemanager.IPOExchangeManagerDAO;
import de.eltevio.server.lockmanager.POLockmanager;
import de.eltevio.server.messaging.IPOMessagingManager;
import de.eltevio.server.usermanager.IPOUsermanagerDAO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.crypto.SecretKey;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POLicensemanager implements IPOLicenseManager {
	
	private static Logger LOG = Logger.getLogger(POLicensemanager.class);
	
	// Namen der Lizenzdateien und des Demo-Kennzeichens
	public static final String LIZENZFILE = "lizenz.txt";
	/**
	 * Demo license file, located like the real one in the classpath root directory.
	 */
	private static final String DEMOLIZENZFILE = "lizenzd.txt";
	/**
	 * Marker file written to three directories when a demo license is created; if any copy exists
	 * at a later demo creation, that license is flagged as a second install. All three copies are
	 * deleted when a real license is loaded.
	 */
	private static final String DEMOMERKER = "ocpo.cnt";
	
	// Identifier für FLEX-Verbindungen
	public static final String FLEX_RMI_URL = "FLEX - Frontend";
	
	/**
	 * Days before expiry from which checkExpiration reports 0 (warning) instead of 1.
	 */
	private static final int WARN_PERIOD = 10;
	/**
	 * Lifetime in days of a generated demo license, counted from its creation time.
	 */
	private static final int DEMO_PERIOD = 30;
	
	// Zufallsquelle fuer die Vergabe der ClientIDs
	private static final SecureRandom CLIENT_ID_RANDOM = new SecureRandom();
	
	/**
	 * Read only in getLicensInformations, to list the exchange client email addresses.
	 */
	@Autowired
	private IPOExchangeManagerDAO moExchangeManagerDAO;
	@Autowired
	private IPOUsermanagerDAO usermanager;
	
	//Lizenzüberwachung
	private String[] moUserFull = null, moUserViewer = null;
	/**
	 * Name slots per license kind (these and the arrays above), filled by refrehLicensObjects;
	 * each array is as long as the licensed count and holds null where the ini lists fewer names.
	 */
	private String[] moComputerFull = null, moComputerViewer = null;
	private String[] moVisualizer = null;
	/**
	 * Receives the active-client vector from the license stream thread on every pass.
	 */
	@Autowired
	private IPOMessagingManager moMessagingManager = null;
	/**
	 * Releases all locks held by a client ID whenever the holder drops or releases that client.
	 */
	@Autowired
	private POLockmanager moLockManager = null;
	
	// Sendet zyklisch "ActiveClient" an Jms Queue.
	private Thread moLicenseStream = null;
	
	/**
	 * Created in initService; holds every granted ID and is null until initialization reaches that
	 * point.
	 */
	private ActiveClientHolder  moClientHolder;
	
	public POLicensemanager (){
		LOG.debug(JPOMessages.getString("POLicensemanager.Liz_Srv_gestartet")); //$NON-NLS-1$
	}
    //___ Initialisierung _________________________________________________________
	
	private POLicenseData moLicenseData = null;
	
	/**
	 * One instance shared with the holder; setLicenseInterval changes its values in place, so both
	 * always see the same wait.
	 */
	private POLicenseInterval moLicenseInterval = null;
	
	
	/**
	 * Loop flag of the license stream thread; checked before each pass, so after it is cleared the
	 * thread ends after its current send and sleep.
	 */
	private boolean mbThreadRun = true;
	
	/**
	 * Order matters: license data first, then the interval, then the holder (which needs the
	 * interval for its timeout checks), then the slot arrays (which need the license data), and
	 * the stream last.
	 */
	@PostConstruct
	public void initService()  {
		LOG.debug(JPOMessages.getString("POLicensemanager.Liz_Srv_init")); //$NON-NLS-1$
		try{
			
			// getResource("") resolves the classpath root; both license files are looked up and
			// the demo file is written in this directory.
			String lstrBaseDir = new File(getClass().getClassLoader().getResource("").toURI()).getAbsolutePath();
			//___ Echte-Lizenz ermitteln ___________________________________________
			File loRealLicens = new File(lstrBaseDir + "/" + LIZENZFILE);
			// A real license takes precedence over any demo file; the demo markers are removed so
			// that a later demo creation is not counted as a second install.
			if (loRealLicens.exists()) {
				try {
					Properties loPropers = getLInfo(loRealLicens.getAbsolutePath());
					moLicenseData = new POLicenseData(loPropers);
					
					//Demo Kennzeichen entfernen
					try{
						File loLFileTemp = new File(System.getProperty("java.io.tmpdir")		+ "/" + DEMOMERKER); //$NON-NLS-1$ //$NON-NLS-2$
						File loLFileDir  = new File(System.getProperty("sun.boot.library.path") + "/" + DEMOMERKER); //$NON-NLS-1$ //$NON-NLS-2$
						File loLFileUser = new File(JPOInterface.getUserDir() + "/" + DEMOMERKER); //$NON-NLS-1$
						// delete() only returns false for missing files, so absent markers need no
						// check; the results are ignored.
						loLFileDir.delete();
						loLFileTemp.delete();
						loLFileUser.delete();
					}catch(Exception ex){
						LOG.error(JPOMessages.getString("POLicensemanager.Demo_nicht_zurueckges"), ex); //$NON-NLS-1$
					}
				} catch (Exception ex) {
					// This RuntimeException is caught by the outer handler at the end of the
					// method, so the service starts without license data and skips the interval,
					// holder and stream setup.
					LOG.error(ex, ex);
					throw new RuntimeException(ex.getMessage());
				}
			
			} else {
				File loDemoLicens = new File(lstrBaseDir + "/" + DEMOLIZENZFILE); //$NON-NLS-1$
				if (loDemoLicens.exists()) {
					try {
						moLicenseData = new POLicenseData(getLInfo(loDemoLicens.getAbsolutePath()));
					} catch (Exception ex) {
						LOG.error(ex, ex);
						throw new RuntimeException(ex.getMessage());
					}
				} else {//	Keine Echte ODER Demo Lizenz sofort Demo Lizenz erzeugen
					try {
						moLicenseData = createDemoLicense();
						
					} catch (Exception ex) {
						LOG.error(ex, ex);
						throw new RuntimeException(ex.getMessage());
					}
				}
			}
			
			
			//___ Lizenzintervall übernehmen ____________________________________
			int liInterval = 2000;
			int liWait = 60000;
			 
			// A missing key gives null, so toString throws inside the try blocks below and the
			// default stays in place (2000 interval, 60000 ms wait); non-numeric text behaves the
			// same way.
			Object lstrInterval = POSInterface.getInstance().getIniMap().get("interval"); //$NON-NLS-1$
			Object lstrWait = POSInterface.getInstance().getIniMap().get("wait"); //$NON-NLS-1$
			try {
				liInterval = Integer.valueOf(lstrInterval.toString());
			} catch (Exception ex) {
				LOG.error(JPOMessages.getString("POLicensemanager.Liz_Interv_nicht_parst") + ex.getMessage()); //$NON-NLS-1$
			}
			try {
				liWait = Integer.valueOf(lstrWait.toString());
			} catch (Exception ex) {
				LOG.error(JPOMessages.getString("POLicensemanager.Liz_wartezeit_nicht_parst") + ex.getMessage()); //$NON-NLS-1$
			}
		
			
			// Must exist before the holder gets it, since the holder's scheduled check reads
			// getWait.
			moLicenseInterval = new POLicenseInterval(); 
			moLicenseInterval.setInterval(liInterval);
			moLicenseInterval.setWait(liWait);
			
			// setLicenseInterval also starts the holder's periodic heartbeat check.
			moClientHolder = new ActiveClientHolder();
			moClientHolder.setLicenseInterval(moLicenseInterval);
			
			//initialisiere License Objekte
			refrehLicensObjects();
			// Started last so the thread only runs once the holder exists.
			startLicenseStream();
			
			LOG.debug(JPOMessages.getString("POLicensemanager.Liz_Srv_init_abgeschl")); //$NON-NLS-1$
		}catch(Exception ex){
			// Every failure above, including the wrapped RuntimeExceptions, ends here and is only
			// logged; the bean still finishes construction.
			LOG.error(ex,ex);
		}
		
	}
	
	/**
	 * Only stops the license stream loop, at its next check of the flag.
	 */
	@PreDestroy
	private void destroyService(){
		this.mbThreadRun = false;
	}
	
	/**
	 * Liefert <code>POLicenseInterval</code>.
	 * Darin enthalten sind Intervallzeit, sowie Wartezeit.
	 */
	public POLicenseInterval getLicenseInterval() {
		return moLicenseInterval;
	}
	
	/**
	 * Setzt <code>POLicenseInterval</code> und schreibt diesen in das ini-File.
	 * Darin enthalten sind Intervallzeit, sowie Wartezeit.
	 */
	@Override
	public void setLicenseInterval(POLicenseInterval poLicense) {
		// Values are copied into the existing object instead of replacing it, so the reference
		// shared with the holder stays valid.
		moLicenseInterval.setInterval(poLicense.getInterval());
		moLicenseInterval.setWait(poLicense.getWait());
		
		// Re-passing the same object restarts the holder's check schedule.
		moClientHolder.setLicenseInterval(moLicenseInterval);
		
		// Persisted under the same keys that initService reads, so the values survive a restart.
		POSInterface.getInstance().writeIniMap("interval", String.valueOf(poLicense.getInterval()));
		POSInterface.getInstance().writeIniMap("wait", String.valueOf(poLicense.getWait()));
		POSInterface.getInstance().writeAlwaysToIniFile();
	}
	
	/**
	 * Diese Methode erzeugt die Lizenzobjekt, Ermittelt die fuer den Lizenzserver
	 * sichtbaren Lizenzen und initialisiert diese mit den aus dem ini-File gelesenen 
	 * Werte, die diese Lizenzen enthaelt.
	 */
	@Override
	public void refrehLicensObjects() {
		
		//Liztypen
		JPOInterface.getInstance().getLicenseManager().readLicenseFromLicenseData(moLicenseData);
		
		//Lizenzen fuellen
		String lstrUserFull = JPOInterface.getInstance().readIniMap("PlanoutUser");
		// Each ini value is a semicolon-separated list of computer or user names.
		String lstrCompFull = JPOInterface.getInstance().readIniMap("PlanoutRechner");
		String lstrCompViewer = JPOInterface.getInstance().readIniMap("ViewerRechner");
		String lstrUserViewer = JPOInterface.getInstance().readIniMap("ViewerUser");
		String lstrVisualizer = JPOInterface.getInstance().readIniMap("Visualizer");
		
		// Each array is sized by the licensed count. For example, with 2 full user licenses and
		// "anna;ben;carl", only anna and ben get slots, and carl is dropped.
		moUserFull = getIniElements(lstrUserFull,(moLicenseData.getFullUserLicenses()));
		moUserViewer = getIniElements(lstrUserViewer,(moLicenseData.getViewerUserLicenses()));
		
		moComputerFull = getIniElements(lstrCompFull,(moLicenseData.getFullComputerLicenses()));
		moComputerViewer = getIniElements(lstrCompViewer,(moLicenseData.getViewerComputerLicenses()));
		moVisualizer = getIniElements(lstrVisualizer, (moLicenseData.getVisualizerLicenses()));
	}
	
	/**
	 * The null check makes sure at most one stream thread is started per manager.
	 */
	private void startLicenseStream() {
		if (null == moLicenseStream) {
			moLicenseStream = new Thread() {
				@Override
				public void run() {
					while (POLicensemanager.this.mbThreadRun) {
						try {
							// getActiveClients also prunes timed-out clients, so each pass doubles
							// as a heartbeat check.
							Vector<POActiveClient> loVec = POLicensemanager.this	.getActiveClients();
							POLicensemanager.this.moMessagingManager.sendObjectMessage("PlanoutServerLicense", loVec);
						} catch (Exception ex) {
							LOG.error(JPOMessages.getString("POLicensemanager.Fehler_Senden_Lizenzinfo_aufgetr"), ex); //$NON-NLS-1$
						} finally {
							try {
								// The sleep in finally keeps a 750 ms pace even when sending
								// fails, so errors do not cause a busy loop.
								Thread.sleep(750);
							} catch (InterruptedException pxInter) {
								LOG.error(pxInter, pxInter);
							}
						}
					}
				}
			};
			moLicenseStream.start();
		}
	}

	/**
	 * Splits pstrString on ';' into an array of exactly liNumber entries. StringTokenizer skips
	 * empty tokens, the literal "null" in any case becomes "", surplus names are dropped, and
	 * unfilled slots stay null. Example: "a;;NULL;b" with 4 gives [a, "", b, null]. A null
	 * pstrString makes the StringTokenizer constructor throw.
	 */
	private String[] getIniElements(String pstrString, int liNumber) {
		String[] loReturn = new String[liNumber];
		StringTokenizer loTok = new StringTokenizer(pstrString, ";"); //$NON-NLS-1$
		for (int liCount = 0; loTok.hasMoreElements() && liCount < loReturn.length; liCount++) {
			String lstrElm = (String) loTok.nextElement();
			if (lstrElm == null || lstrElm.toLowerCase().equals("null")) { //$NON-NLS-1$
				lstrElm = ""; //$NON-NLS-1$
			}
			loReturn[liCount] = lstrElm;
		}
		return loReturn;
	}
	
	/**
	 * Liefert die in der Lizenzdatei enthaltenen Informationen
	 * 
	 * @return Informationen, die ueber die Lizenz vorliegen.
	 * @throws Exception
	 */
	public static Properties getLInfo(String pstrLFile) throws Exception {
		return JPOInterface.getL(pstrLFile);
	}
	
	/**
	 * Writes the properties as an encrypted byte array, serialized as a single object into
	 * pstrLFile.
	 */
	public static void setL(Properties poProper, String pstrLFile) throws Exception {
		try {
			File loLFile = new File(pstrLFile);
			if(loLFile.exists()){
				// The old file has to be deleted first; if deletion fails, the write is aborted
				// with an exception.
				if(!loLFile.delete()){ //Altes Lizensfile muß zuvor gelöscht sein!
					throw new Exception(JPOMessages.getString("p_Altes_Lizenzfile_nicht_geloescht"));
				}
			}
			
			FileOutputStream loFileOutStream = new FileOutputStream(loLFile);
			ObjectOutputStream loObjOutStream = new ObjectOutputStream(loFileOutStream);
			
			OCCrypto loCrypt = OCCrypto.getInstance();
			SecretKey loKey = loCrypt.getKey();
			//Wandle Properties Objekt in String um
			ByteArrayOutputStream loTempStream = new ByteArrayOutputStream();
			// The properties are stored as text with an empty comment, then encrypted with the key
			// from the OCCrypto singleton.
			poProper.store(loTempStream, "");
			byte[] ldecbytes = loCrypt.encrypt(loTempStream. toString(), loKey);
			loObjOutStream.writeObject(ldecbytes);
			
			loObjOutStream.close();
			loFileOutStream.close();
		} catch (Exception loEx) {
			// Every failure is rethrown as a plain Exception carrying the localized text and the
			// original message; the cause itself only goes to the log.
			String lstrError = JPOMessages.getString("p_Fehler_beim_schreiben") + "\nError: " + loEx.getMessage();

			LOG.error(lstrError, loEx);
			throw new Exception(lstrError);
		}
	}
	
	/**
	 * Builds a demo license that expires DEMO_PERIOD days from now, writes it to the demo file and
	 * then writes the marker into its three directories.
	 */
	private POLicenseData createDemoLicense() throws Exception {
		File loLFileTemp = new File(System.getProperty("java.io.tmpdir")		+ "/" + DEMOMERKER); //$NON-NLS-1$ //$NON-NLS-2$
		File loLFileDir  = new File(System.getProperty("sun.boot.library.path") + "/" + DEMOMERKER); //$NON-NLS-1$ //$NON-NLS-2$
		File loLFileUser = new File(JPOInterface.getUserDir() + "/" 			   + DEMOMERKER); //$NON-NLS-1$
		boolean lbValid = true;
		// Any existing marker means a demo was installed before; a license is still produced, but
		// with lbValid false.
		if (loLFileTemp.exists() || loLFileDir.exists() || loLFileUser.exists()) {
			String lstrError = JPOMessages.getString("p_Fehler_Beim_Start") + " "  + JPOMessages.getString("p_2Demo_installiert"); //$NON-NLS-1$
			LOG.error(lstrError);
			lbValid = false; // Keine Demolizenz mehr, warnen, das Demo bereits installiert wurde
		}
		// loCal holds now plus 30 days; it becomes the license expiry and also the content of the
		// markers.
		Calendar loCal = GregorianCalendar.getInstance();
	
		loCal.add(Calendar.DAY_OF_YEAR, DEMO_PERIOD);
			
		// The demo properties depend on lbValid, and SECOND_DEMO_LICENSE stores its inverse, so a
		// repeated install is recorded as "true".
		Properties loLicenseProperties = JPOInterface.getInstance().getDemoLizenzen(lbValid);
		loLicenseProperties.put("SECOND_DEMO_LICENSE", String.valueOf(!lbValid)); //$NON-NLS-1$
		
		Calendar lcalAblauf = Calendar.getInstance();
		lcalAblauf.add(Calendar.DATE, DEMO_PERIOD);

		
		JPOInterface loInter = JPOInterface.getInstance();
		
		// Company and contact fields come from the ini map, and the version from the running
		// application.
		POLicenseData loLizenzData = new POLicenseData(loInter.readIniMap("Firma"), loInter.readIniMap("Strasse"),
				loInter.readIniMap("Ort"), loInter.readIniMap("Telefon"), loInter.readIniMap("Email"), 
				loInter.getVersionApp().toString(),loCal.getTimeInMillis(), loLicenseProperties	);
		
		// Added to the properties before setL, so the option is also persisted in the demo file.
		loLizenzData.getLicenseProperties().put(OCApplicationOptions.SCRIPTS.getInternalName(), "true"); // Spezielle Demo Lizenz Option
		
		String lstrDemoLizenzFile = new File(getClass().getClassLoader().getResource("").toURI()).getAbsolutePath() + "/" + DEMOLIZENZFILE;
		
		setL(loLizenzData.getLicenseProperties(), lstrDemoLizenzFile);
		
		LOG.warn(JPOMessages.getString("p_Demo_Lizenzfile") + " " + lstrDemoLizenzFile + " " + JPOMessages.getString("p_wurde_erzeugt"));

		OCCrypto loCrypt = OCCrypto.getInstance();
		SecretKey loKey = loCrypt.getKey();
		// lege Demo Kennzeichen an (wird lediglich auf Anwesenheit geprueft)
		byte[] ldecbytes = loCrypt.encrypt(Long.toString(loCal.getTimeInMillis()), loKey);
		// The three marker writes are independent: an IOException on one is logged at debug level
		// and the others still run.
		try {
			FileOutputStream loFileOutStreamTemp = new FileOutputStream(loLFileTemp);
			ObjectOutputStream loObjOutStreamTemp = new ObjectOutputStream(loFileOutStreamTemp);
			loObjOutStreamTemp.writeObject(ldecbytes);
			loObjOutStreamTemp.close();
			loFileOutStreamTemp.close();
		} catch (IOException ex) {
			LOG.debug(System.getProperty("java.io.tmpdir") + "/" + DEMOMERKER + JPOMessages.getString("p_konnte_nicht")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		//abspeichern im JDK Verzeichnis
		try {
			FileOutputStream loFileOutStreamDir = new FileOutputStream(loLFileDir);
			ObjectOutputStream loObjOutStreamDir = new ObjectOutputStream( loFileOutStreamDir	);
			loObjOutStreamDir.writeObject(ldecbytes);
			loObjOutStreamDir.close();
			loFileOutStreamDir.close();
		} catch (IOException ex1) {
			LOG.debug(System.getProperty("sun.boot.library.path")+"/"+DEMOMERKER+JPOMessages.getString("p_konnte_nicht")); //$NON-NLS-1$
		}
		// 	abspeichern im USER.HOME Verzeichnis
		try {
			FileOutputStream loFileOutStreamUser = new FileOutputStream( loLFileUser);
			ObjectOutputStream loObjOutStreamUser = new ObjectOutputStream(loFileOutStreamUser	);
			loObjOutStreamUser.writeObject(ldecbytes);
			loObjOutStreamUser.close();
			loFileOutStreamUser.close();
		} catch (IOException ex2) {
			LOG.debug(JPOInterface.getUserDir()+"/"+DEMOMERKER+JPOMessages.getString("p_konnte_nicht")); //$NON-NLS-1$
		}
		return loLizenzData;
	}
	
	@Override
	public POLicenseData getLicenseData() {
		return moLicenseData;
	}

	/**
	 * Prueft den Client auf sein Heartbeat und prueft diesen dann gegen die
	 * Liste gueltiger Clients;
	 * 
	 * @param plClientID
	 * @return true (= alles OK), false (= Client unbekannt oder abgelaufen)
	 */
	@Override
	public boolean checkClient(long plClientID) {
		// Also returns false for a timed-out client, which the holder removes as a side effect,
		// releasing its locks.
		return  (null != moClientHolder.checkClient(plClientID));
	}

	/**
	 * Ruft fuer alle aktiven Clients stoppClient auf
	 */
	@Override
	public void stoppAllClients() {
		// Snapshot taken after heartbeat pruning; the string ID of each client is parsed back into
		// a long for stoppClient.
		Vector<POActiveClient> loActiveClients = getActiveClients();
		Iterator<POActiveClient> loIterator = loActiveClients.iterator();
		while (loIterator.hasNext()) {
			POActiveClient loOneClient = loIterator.next();
			LOG.warn(JPOMessages.getString("POLicensemanager.Client") + loOneClient.getClientID() + JPOMessages.getString("POLicensemanager.wird_beendet")); //$NON-NLS-1$
			this.stoppClient(Long.valueOf(loOneClient.getClientID()));

		}

	}

	@Override
	public void stoppClient(long plClientID) {
	}

	/**
	 * Liefert bei bekannter ClientID den dazugehoerigen Clientnamen
	 * 
	 * @param plClientID
	 * @return
	 * @throws Exception
	 */
	@Override
	public String getLicenceClientname(long plClientID) throws Exception {
		// Returns null when the ID is unknown or has just timed out.
		return moClientHolder.getLicenceClientname(plClientID);
	}

	/**
	 * Nicht implementiert, liefert immer null.
	 * @throws Exception
	 */
	@Override
	public Hashtable getClientList(String pstrApplication) throws Exception {
		return null;
	}

	
	@Override
	public POActiveClient getActiveClient(long plClientID){
		return moClientHolder.getActiveClient(plClientID);
	}
	
	
	/**
	 * Vergibt eine Anmeldung an eine Applikation.
	 * 
	 * @param pstrClientname
	 * @param pstrUsername
	 * @param pstrClientIPnPort client identification ("IP/PORT")
	 * @param pstrApplication
	 * @return
	 * @throws POExpectedException
	 */
	@Override
	public LocalClientID grantLicence(String pstrClientname, String pstrUsername, String pstrClientIPnPort, String pstrApplication)
			throws POExpectedException {
		// Prüfe Ablauf und Version der Lizenzdatei
		if (checkExpiration() != -1 && checkVersion()) {
			// Expiry -1 means expired, while 0 (the warning window) still passes. Pruning stale
			// clients first frees slots they occupied before any counting below.
			try{//Alte Clients checken, damit man ev. direkt eine neue Lizenz bekommt
				moClientHolder.checkAllClients();
			}catch(Exception e){
				LOG.error(e,e);
			}
			// Individual licenses are refused with code 149; desktop and demo are single-seat;
			// every other type is treated as a workgroup license.
			if (moLicenseData.getLicenseType().equals("Individuell")) { //$NON-NLS-1$ //$NON-NLS-2$
				throw new POExpectedException( 149, JPOMessages.getString("POLicensemanager.Indiv_Lizenz_nicht") //$NON-NLS-1$
						+ JPOMessages.getString("POLicensemanager.unterstuetzt_bitte_OPENCOM") //$NON-NLS-1$
						+ JPOMessages.getString("POLicensemanager.um_neue_lizenz")); //$NON-NLS-1$
			} else if (("Desktop").equals(moLicenseData.getLicenseType()) || ("Demo").equals(moLicenseData.getLicenseType())) { //$NON-NLS-1$ //$NON-NLS-2$
				//Einzelplatzlizenz 
				
				LocalClientID loClientID = new LocalClientID();
				try{
					String lstrLocal = InetAddress.getLocalHost().getHostName();
					//Prüfen ob lokaler Server läuft oder lokaler Client verbunden ist
					if (moClientHolder.getAppCount(pstrApplication, pstrClientname) != 0) {
						String loError = JPOMessages.getString("p_lic_licsrv_einmalstarten");
						LOG.error(loError);
						throw new POExpectedException(89, loError);
					}

					//Prüfen ob es sich um einen lokalen Client handelt
					if (!pstrClientname.equalsIgnoreCase(lstrLocal)) {
						String loError = JPOMessages.getString("p_lic_licsrv_startlokalsrv");
						LOG.error(loError);
						throw new POExpectedException(90, loError); 
					}

					//Prüfen der mittels Flag festgestellte (2.) Lizenz-installation
					if ( ("Demo").equals(moLicenseData.getLicenseType()) && (moLicenseData.isSecondDemoLicense()) ) {
						throw new POExpectedException(148,
								JPOMessages.getString("POLicensemanager.Srv_Anw_hat") //$NON-NLS-1$
										+ JPOMessages.getString("POLicensemanager.festgest_lizenz_mehrfach") //$NON-NLS-1$
										+ JPOMessages.getString("POLicensemanager.inst_Anmeldung_nicht") //$NON-NLS-1$
										+ JPOMessages.getString("POLicensemanager.moeglich")); //$NON-NLS-1$
					}
					
					// The new ID is registered under the license label "Workgroup" with its
					// connection type.
					long llClientID =  getLicenseID(pstrApplication, pstrClientname, pstrUsername,pstrClientIPnPort, false);
					moClientHolder.addActiveClient(
							new POActiveClient(pstrClientname, pstrUsername, String.valueOf(llClientID),
									"Workgroup", getConnectionTypeIdentifier(pstrClientIPnPort), pstrApplication)
					);

					loClientID.mlClientID = llClientID;

					return loClientID;

				} catch (POExpectedException ex) {
					// Expected exceptions reach the caller; anything else, such as failing to
					// resolve the local host name, yields ID -1.
					throw ex;
				} catch (Exception ex) {
					LOG.error(ex, ex);
					loClientID.mlClientID = -1;
					return loClientID;
				}

			} else {
				//Workgroup Lizenz
				
				String[] loUser;

				try {
					// The trimmed application name picks the slot arrays; visualizer gets an empty
					// user array, so only its computer slots count, and unknown names use the full
					// slots.
					if (OCApplicationType.PO2.getName().equals(pstrApplication.trim())) {
						return checkFreeLicense(pstrApplication, pstrUsername,	pstrClientname, pstrClientIPnPort, moUserFull, moComputerFull);
					} else if (OCApplicationType.PO2_VIEWER.getName().equals(pstrApplication.trim())) {
						return checkFreeLicense(pstrApplication, pstrUsername,	pstrClientname, pstrClientIPnPort, moUserViewer, moComputerViewer);
					} else if (OCApplicationType.PO2_VISUALIZER.getName().equals(pstrApplication.trim())) {
						loUser = new String[0];
						return checkFreeLicense(pstrApplication, pstrUsername,	pstrClientname, pstrClientIPnPort, loUser, moVisualizer);
					} else {
						return checkFreeLicense(pstrApplication, pstrUsername,	pstrClientname, pstrClientIPnPort, moUserFull, moComputerFull);
					}
					
				} catch (Exception ex) {
					LOG.error(ex,ex);
					LocalClientID loID = new LocalClientID();
					loID.mlClientID = -1;
					return loID;
				}
			}
		}
		// Reached when the license has expired or checkVersion fails; both cases give code 95.
		throw new POExpectedException(95, 
				JPOMessages.getString("p_lic_licsrv_lizabgel1")+
				JPOMessages.getString("p_lic_licsrv_lizabgel2"));
	}
	/**
	 * Lizenzanzahl steht zur Verfuegung
	 * @param pstrApplication
	 * @return int lizenzanzahl
	 */
	@Override
	public int getLizenzanzahl(String pstrApplication){
		return moLicenseData.getLizenzAnzahl(pstrApplication);
	}
	
	/**
	 * Wertet die angegebene pstrClientIPnPort String aus, ob es sich um eine FLEX oder eine Java Verbindung handelt, 
	 * und entsprechend dieser Auswertung einen entsprechenden String Identifier zurueckgibt.
	 * @param pstrClientIPnPort
	 * @return FLEX Identifier oder Java Identifier.
	 */
	private String getConnectionTypeIdentifier(String pstrClientIPnPort){
		// Only an exact match of FLEX_RMI_URL counts as FLEX; any IP/port string counts as a Java
		// connection, and a null argument throws.
		if(pstrClientIPnPort.equals(FLEX_RMI_URL)){
			//FLEX Frontend-Client
			return FLEX_RMI_URL;
		}else{
			//Reine Java Frontend-Verbindung
			return "Java - Frontend";
		}
	}
	
	
	/**
	 * Ueberprueft eine freie Lizenz auf dem Lizenzclient. Wird eine Lizenz festgestellt,
	 * wird eine ClientID vergeben.
	 * 
	 * @param pstrApplication
	 * @param pstrUsername
	 * @param pstrClientName
	 * @param pstrClientIPnPort
	 * @param poUser
	 * @param poComputer
	 * @return <code>LocalClientID</code>, niemals null! <code>LocalClientID.getClientID()</code> liefert 0 wenn 
	 * keine Lizenz erteilt wurde, -1 bei einem Fehler, ansonsten den gewaehlten Identifier zur Identifizierung des Clients.
	 */
	@Override
	public LocalClientID checkFreeLicense(String pstrApplication, String pstrUsername, String pstrClientName, 
			String pstrClientIPnPort, String[] poUser, String[] poComputer){
		
		// mlClientID starts at 0, the value meaning that no license was granted.
		LocalClientID loID = new LocalClientID();

		try{
			// Acknowledgment clients draw from one pool, counted across all active clients of this
			// application. Example: with 3 licensed and 3 active, the grant is refused and 0 is
			// returned. This path never falls through to the other slot types.
			if(pstrApplication.equals(OCApplicationType.TI_CLIENT.getName())){
				
				if(null != moLicenseData && moLicenseData.getAcknowledgmentClients() > 0 && 
					moClientHolder.countActiveApplications(pstrApplication) < moLicenseData.getAcknowledgmentClients())
				{//Pruefe Lizenz, zaehle laufende Instanzen

					long llClientID =  getLicenseID(pstrApplication, pstrClientName, pstrUsername,pstrClientIPnPort, false);
					moClientHolder.addActiveClient(
							new POActiveClient(pstrClientName, pstrUsername, String.valueOf(llClientID),
									"Rückmelder", getConnectionTypeIdentifier(pstrClientIPnPort), pstrApplication)
					);

					
					loID.mlClientID = llClientID;
				}else{
					//keine Lizenz vergeben
				}
				return loID;
				
			}
			
			//erster Ansatz Rechner
			int liAnz = 0;
			// Computer slots are matched first. The client name is cut at its first dot ("pc7.lan"
			// becomes "pc7") on the first pass of the loop; with no computer slots it stays
			// unchanged. The cut name is also used for counting and registration below.
			for(int i = 0; i < poComputer.length; i++){
				//Rechnername nur bis zum ersten Punkt vergleichen
				if (pstrClientName.contains(".")) {
					pstrClientName = (String) pstrClientName.subSequence(0, pstrClientName.indexOf('.'));
				}
				String lstrVal = poComputer[i];
				// A name listed in several slots counts once per slot, so listing it twice allows
				// two concurrent grants.
				if(null != lstrVal && lstrVal.trim().equalsIgnoreCase(pstrClientName)){
					liAnz++;
				}
			}
			
			// Counts active "Rechnerlizenz" grants of this application on this computer. Example:
			// 2 slots with 1 used, so a grant is made.
			int liUsed = moClientHolder.getComputerUsedApplications(pstrApplication, pstrClientName);
			
			if(liAnz > 0 && liAnz > liUsed){ //zuerst Rechnerlizenz vergeben
				//Erteile eine solche Rechnerlizenz
				long llClientID =  getLicenseID(pstrApplication, pstrClientName, "",pstrClientIPnPort, false);
				moClientHolder.addActiveClient(
						new POActiveClient(pstrClientName, pstrUsername, String.valueOf(llClientID),
								"Rechnerlizenz", getConnectionTypeIdentifier(pstrClientIPnPort), pstrApplication)
				);
				
				loID.mlClientID = llClientID;
				return loID;
				
			}
			
			//Pruefe nun Userlizenzen
			liAnz = 0;
			// User slots are matched trimmed and case-insensitively, whereas
			// getUserUsedApplications compares user names exactly.
			for(int i = 0; i < poUser.length; i++){
				String lstrVal = poUser[i];
				if(null != lstrVal && lstrVal.trim().equalsIgnoreCase(pstrUsername)){
					liAnz++;
				}
			}
			
			liUsed = moClientHolder.getUserUsedApplications(pstrApplication, pstrUsername);
			
			//zweiter Ansatz:  Userlizenz
			if(liAnz > 0 && liAnz > liUsed){
				//Erteile eine solche Userlizenz
				long llClientID =  getLicenseID(pstrApplication, "", pstrUsername ,pstrClientIPnPort, false);
				moClientHolder.addActiveClient(
						new POActiveClient(pstrClientName, pstrUsername, String.valueOf(llClientID),
								"Userlizenz", getConnectionTypeIdentifier(pstrClientIPnPort), pstrApplication)
				);

				
				loID.mlClientID = llClientID;
				return loID;
				
			}
			
			//dritter Ansatz: Floating
			//Visualizer-Lizenzen jeweils nur als Rechnergebunden Lizensierte Angelegenheit
			if(!pstrApplication.equals(OCApplicationType.PO2_VISUALIZER.getName()) ){
				// Viewer and all other non-visualizer applications draw from separate floating
				// pools; the visualizer gets no floating license at all.
				if(pstrApplication.equals(OCApplicationType.PO2_VIEWER.getName())){
					// Grants when the floating viewer count exceeds the viewer usage across all
					// computers. Example: 3 licensed and 2 used, so a grant is made.
					if(getLicensecoutFloatingViewer() > moClientHolder.getFloatingUsedComputers(pstrClientName, pstrApplication)){
						long llClientID =  getLicenseID(pstrApplication, pstrClientName, "", pstrClientIPnPort, true);
						moClientHolder.addActiveClient(
								new POActiveClient(pstrClientName, pstrUsername, String.valueOf(llClientID),
										"Floating Viewer", getConnectionTypeIdentifier(pstrClientIPnPort), pstrApplication)
						);

						
						loID.mlClientID = llClientID;
					}
				}else{
					// Full floating usage depends on how this computer already uses floating
					// licenses; see getFloatingUsedComputers for when this returns 0.
					if(getLicensecoutFloatingFull() > moClientHolder.getFloatingUsedComputers(pstrClientName, pstrApplication)){
						long llClientID =  getLicenseID(pstrApplication, pstrClientName, "", pstrClientIPnPort, true);
						moClientHolder.addActiveClient(
								new POActiveClient(pstrClientName, pstrUsername, String.valueOf(llClientID),
										"Floating Vollversion", getConnectionTypeIdentifier(pstrClientIPnPort), pstrApplication)
						);
						loID.mlClientID = llClientID;
					}
				}
			}
			
			
			//Bei keiner Lizenzerteilung, wird immer 0 zurück gegeben (keine Exception!)
			return loID;
		}catch(Exception ex){
			// Any exception, for example a null argument, gives ID -1 instead of propagating.
			LOG.error(JPOMessages.getString("p_lic_licsrv_errorClientID"), ex);
			loID.mlClientID = -1;
			return loID;
		}
			
	}
	
	/**
	 * Draws random IDs until one is positive and not a current key. Masking with Long.MAX_VALUE
	 * clears the sign bit, giving 0 to 2^63-1, and 0 is redrawn because it means that no license
	 * was granted.
	 */
	private long getLicenseID(String pstrApplication, String pstrClientHostname, String pstrUsername, String pstrClientIPnPort, boolean pbFloatingDummy) throws Exception{
		//Zufaellige, positive ID, die noch keinem aktiven Client zugeordnet ist
		long llID;
		do {
			llID = CLIENT_ID_RANDOM.nextLong() & Long.MAX_VALUE;
		} while (llID == 0 || (null != moClientHolder && moClientHolder.moActiveClients.containsKey(Long.valueOf(llID))));
		return llID;
	}
	
	@Override
	public Vector<POActiveClient> getActiveClients() {
		return moClientHolder.getActiveClients();
	}
	
	/**
	 * Takes the first two dot-separated numbers of the license version. The license passes if its
	 * major is higher than the application's, or if the majors are equal and its minor is at least
	 * the application's. Example: license 5.2 fails against app 5.3, 6.0 passes. Fewer than two
	 * tokens, or non-numeric ones, throw out of grantLicence.
	 */
	private boolean checkVersion() {
		StringTokenizer loTok = new StringTokenizer(getLicenseData().getVersion(), "."); //$NON-NLS-1$
		int liMayor = Integer.parseInt(loTok.nextToken());
		int liMinor = Integer.parseInt(loTok.nextToken());
		OCSWVersion loV = JPOInterface.getInstance().getVersionApp();
		if ( (liMayor >= loV.getMayorVersion()) && 
			 !( (liMayor == loV.getMayorVersion()) && (liMinor < loV.getMinorVersion()) ) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * überprüft, ob Lizenz abgelaufen ist
	 */
	@Override
	public int checkExpiration() {
		// Returns -1 when now is past the expiry, 0 when the expiry falls within WARN_PERIOD days,
		// and 1 otherwise. Example: expiry in 4 days is not yet past, but now+10 days is, so 0.
		Calendar lCal = Calendar.getInstance();
		long llAktDate = lCal.getTime().getTime();
		lCal.add(Calendar.DAY_OF_YEAR,WARN_PERIOD);
		long llWarnDate = lCal.getTime().getTime();
		
		if (llAktDate > moLicenseData.getAblauf()) {
			return -1;
		} else {
			if (llWarnDate > moLicenseData.getAblauf()) return 0;
			return 1;
		}
	}
	
	/**
	 * Liefert das Ablaufdatum der Lizenz
	 */
	@Override
	public Date getExpirationDate() {
		// Without license data, the current time is reported as the expiry.
		if ( moLicenseData != null) {
			return new Date(moLicenseData.getAblauf());
		} else {
			return new Date();
		}
	}
	
	@Override
	public boolean isDemoLicense() {
		if (null != moLicenseData) {
			return ("Demo").equals(moLicenseData.getLicenseType()); //$NON-NLS-1$
		} else {
			return false;
		}
	}
		
	@Override
	public String getLicenseType() {
		if (null != moLicenseData) {
			return moLicenseData.getLicenseType();
		} else {
			return JPOMessages.getString("POLicensemanager.Keine_Lizenz"); //$NON-NLS-1$
		}
	}
	
	@Override
	public int getLicensecoutComputerFull(){
		if (null != moLicenseData) {
			return moLicenseData.getFullComputerLicenses();
		} else {
			return 0;
		}
	}
	
	@Override
	public int getLicensecoutComputerViewer(){
		if (null != moLicenseData) {
			return moLicenseData.getViewerComputerLicenses();
		} else {
			return 0;
		}
	}
	
	@Override
	public int getLicensecoutComputerVisualizer() {
		if (null != moLicenseData) {
			return moLicenseData.getVisualizerLicenses();
		} else {
			return 0;
		}
	}
	
	@Override
	public int getLicensecoutFloatingFull(){
		if (null != moLicenseData) {
			return moLicenseData.getFloatingFull();
		} else {
			return 0;
		}
	}
	
	@Override
	public int getLicensecoutFloatingViewer(){
		if (null != moLicenseData) {
			return moLicenseData.getFloatingViewer();
		} else {
			return 0;
		}
	}
	
	@Override
	public int getLicensecoutUserFull(){
		if (null != moLicenseData) {
			return moLicenseData.getFullUserLicenses();
		} else {
			return 0;
		}
	}
	
	@Override
	public int getLicensecoutUserViewer(){
		if (null != moLicenseData) {
			return moLicenseData.getViewerUserLicenses();
		} else {
			return 0;
		}
	}

	//Get Methods ("Full");
	@Override
	public String[] getFullComputerLicense(){
		// Returns a copy of the array, so callers cannot change the slots through it; the setters,
		// by contrast, store the array they receive.
		return (String[])moComputerFull.clone();
	}
	
	@Override
	public void setFullComputerLicense(String[] ary){
		this.moComputerFull = ary;
	}
	
	@Override
	public String[] getFullUserLicense(){
		return (String[])moUserFull.clone();
	}
	
	@Override
	public void setFullUserLicense(String [] ary){
		moUserFull = ary;
	}
	
	@Override
	public String[] getViewerComputerLicense(){
		return (String[])moComputerViewer.clone();
	}
	
	@Override
	public void setViewerComputerLicense(String[] ary){
		moComputerViewer = ary;
	}
	
	@Override
	public String[] getViewerUserLicense(){
		return (String[])moUserViewer.clone();
	}
	
	@Override
	public void setViewerUserLicense(String [] ary){
		moUserViewer = ary;
	}
	
	@Override
	public String[] getVisualizerLicense() {
		return (String[])moVisualizer.clone();
	}
	
	@Override
	public void setVisualizerLicense(String [] ary){
		moVisualizer = ary;
	}
	
	public int getAcknowledgmentClients(){
		if(null != moLicenseData){
			return moLicenseData.getAcknowledgmentClients();
		}else{
			return 0;
		}
	}
	
	@Override
	public POLicenseinformations getLicensInformations(){
		
		// Slot arrays are handed over as-is, not copied, and the date is formatted as dd.MM.yyyy.
		POLicenseinformations loInfors = new POLicenseinformations();
		
		loInfors.mstrLicenseType = getLicenseType();
		loInfors.mstrExpirationDataAsString = new SimpleDateFormat("dd.MM.yyyy").format(getExpirationDate()); //$NON-NLS-1$
		loInfors.mstrExpirationVersionAsString = moLicenseData.getVersion();
		loInfors.miLicensecountComputerFull = getLicensecoutComputerFull();
		loInfors.miLicensecountComputerViewer = getLicensecoutComputerViewer();
		loInfors.miLicensecountComputerVisualizer = getLicensecoutComputerVisualizer();
		loInfors.miLicensecountFloatingFull = getLicensecoutFloatingFull();
		loInfors.miLicensecountFloatingViewer = getLicensecoutFloatingViewer();
		loInfors.miLicensecountUserFull = getLicensecoutUserFull();
		loInfors.miLicensecountUserViewer = getLicensecoutUserViewer();
		loInfors.moLicenseComputerFull = moComputerFull;
		loInfors.moLicenseComputerViewer = moComputerViewer;
		loInfors.moLicenseUserFull = moUserFull;
		loInfors.moLicenseUserViewer = moUserViewer;
		loInfors.moLicenseComputerVisualizer = moVisualizer;
		loInfors.mbSecondDemo = moLicenseData.isSecondDemoLicense();
		loInfors.miExchangeConnectorLicenses = moLicenseData.getExchangeClients();
		loInfors.miAcknowledgmentClients = moLicenseData.getAcknowledgmentClients();

		try {
			// A failing DAO only leaves moExchangeClients unset; the rest of the information is
			// still returned.
			loInfors.moExchangeClients = moExchangeManagerDAO.getExchangeClientEmails().toArray(new String[0]);
		} catch (Exception e) {
			LOG.error(e,e);
		}		
		return loInfors;
	
	}
	
	@Override
	public void setLicensInformations (POLicenseinformations poInfo) {
		LOG.warn(JPOMessages.getString("POLicensemanager.Lizenz_info_geaendert")); //$NON-NLS-1$
		//Alle Clients anhalten
		this.stoppAllClients();
		
		// The new slot arrays replace the current ones directly; existing registrations in the
		// holder are not re-checked against them.
		moComputerFull = poInfo.moLicenseComputerFull;
		moComputerViewer = poInfo.moLicenseComputerViewer;
		moUserFull = poInfo.moLicenseUserFull;
		moUserViewer = poInfo.moLicenseUserViewer;
		moVisualizer = poInfo.moLicenseComputerVisualizer;
		
		JPOInterface.getInstance().writeAlwaysToIniFile();
		
		LOG.debug(JPOMessages.getString("POLicensemanager.Lizenz_info_uebernommen")); //$NON-NLS-1$

	}
	
	@Override
	public Vector<OCApplicationOptions>  getAllApplicationOptions(){
		// Marks each option object from getAllOptions as licensed or not according to the license
		// data, then returns them all.
		List loOptions = OCApplicationOptions.getAllOptions();
		Vector<OCApplicationOptions> loReturn = new Vector<OCApplicationOptions>();
		for(int i = 0; i < loOptions.size(); i++){
			OCApplicationOptions loOneOption = (OCApplicationOptions)loOptions.get(i);
			loOneOption.setLicensed(
				moLicenseData.getToolLicense(loOneOption.getInternalName()));
			loReturn.add(loOneOption);
		}
		return loReturn;
	}
	
	@Override
	public synchronized void reportClientID(long plClientID){
		// Unknown or timed-out IDs are ignored here, because the boolean result is dropped.
		moClientHolder.clientHeartBeat(plClientID);
	}
	
	@Override
	public Enumeration getApplikationsListe(){
		return moLicenseData.getApplikationsListe();
	}
	
	/**
	 * Schreibt den Lizenzstring in eine temporaere Datei und liest diese ein.
	 * Liefert derzeit immer false.
	 * @throws Exception 
	 */
	@Override
	public boolean commitLicenseString(String pstrLicense) throws Exception{
		
		LOG.debug(JPOMessages.getString("POLicensemanager.Lizenz_wechsel_durchgefuehrt")); //$NON-NLS-1$
		
		// Refused while any client is active (after pruning), with the same localized text logged
		// and thrown.
		if(getActiveClients().size() > 0){
			String lstrMessage = JPOMessages.getString("POLicensemanager.Aenderung_Lizenz") +  //$NON-NLS-1$
								JPOMessages.getString("POLicensemanager.Clients_am_server_angemeldet") + //$NON-NLS-1$
								JPOMessages.getString("POLicensemanager.Verarbeitung_abgebrochen"); //$NON-NLS-1$
			LOG.warn(lstrMessage);
			throw new Exception(lstrMessage);
		}
		
		// Backup directory under the classpath root, created on first use.
		File loFile = new File(getClass().getResource("/").getFile() + "licensebackup/"); //$NON-NLS-1$
		if (!loFile.exists()) {
			loFile.mkdirs();
			LOG.debug(JPOMessages.getString("POLicensemanager.Backupverz_fuer_Lizenz_erzeugt") + loFile.getAbsolutePath()); //$NON-NLS-1$
		}
		
		File loTempOut = new File(loFile.getAbsoluteFile() + "/temp");
		// Overwrites any earlier temp file with the raw license string.
		PrintWriter loPrinter = new PrintWriter(loTempOut);
		loPrinter.write(pstrLicense);
		loPrinter.flush();
		loPrinter.close();
		
		try{
			// Parsing is only attempted and any failure is logged; the loaded license data stays
			// unchanged.
			getLInfo(loTempOut.getAbsolutePath());
		}catch(Exception ex){
			LOG.error(ex,ex);
		}

		return false;
	}
	
	/**
	 * Wrapper fuer die vergebene ClientID.
	 */
	public static class LocalClientID {
		/**
		 * 0 means no license, -1 an error, and any positive value a granted ID.
		 */
		long 	mlClientID = 0;
		/**
		 * No path in this class sets it to true.
		 */
		boolean mbIsUnregisteredFloatingLicense = false;
		public long getClientID(){
			return mlClientID;
		}
		
		public boolean isUnregisteredFloatingLicense() {
			return mbIsUnregisteredFloatingLicense;
		}
	}
	

	@Override
	public boolean clientHeartBeat(long clientID) {
		// false when the ID is unknown or its heartbeat has already timed out.
		return moClientHolder.clientHeartBeat(clientID);
	}

	@Override
	public void releaseLicence(long plClientID) {
		// Removes the client and releases its locks even if the ID was unknown.
		moClientHolder.releaseLicence(plClientID);
	}
	
	@Override
	public long searchForFlexClientsID(String clientID) {
		// Returns the fixed value -1000190 when no active client has the given FLEX ID.
		return moClientHolder.searchForFlexClientsID(clientID);
	}
	
	/**
	 * Verwaltet die aktiven Clients...
	 */
	class ActiveClientHolder {
		
		/**
		 * Keyed by the numeric ID; each value holds the same ID as a decimal string.
		 */
		private ConcurrentHashMap<Long, POActiveClient> moActiveClients = new ConcurrentHashMap<Long, POActiveClient>();
		
		private POLicenseInterval moLicenseInterval;
		
		/**
		 * Single-thread scheduler; setLicenseInterval replaces it each time it is called.
		 */
		private ScheduledExecutorService moClientCheckSchedule = Executors.newScheduledThreadPool(1);
		
		public synchronized void releaseLicence(long plClientID) {
			// The long is boxed to a Long, so it matches the map's keys.
			moActiveClients.remove(plClientID);
			moLockManager.releasAllLocks(plClientID);
		}
		
		/**
		 * Setzt das HeartBeat einer Verbindung anhand ihrer ClientID, zurueckliefernd ob die ClientID bekannt ist
		 * @param clientID
		 * @return true (= alles OK), false = ClientID nicht bekannt
		 */
		public synchronized boolean clientHeartBeat(long clientID) {
			LOG.debug("ClientHeartBeat - CLIENTID: " + clientID);
			boolean lbReturn = false;
	
			// getActiveClient prunes first, so a heartbeat cannot revive a client that has already
			// timed out.
			POActiveClient client = getActiveClient(clientID);
			
			if(null != client){
				client.setLastHeartBeat(System.currentTimeMillis());
				lbReturn = true;
			}else{
				lbReturn = false;
			}
	
			return lbReturn;
		}
	
		
		/**
		 * Prüft ob ein Client für die gegebene Client-ID vorhanden ist und sein HeartBeat nicht abgelaufen ist.
		 * Abgelaufene Clients werden entfernt und deren Locks freigegeben.
		 * @param plClientID
		 * @return
		 */
		public synchronized POActiveClient checkClient(long plClientID) {
			POActiveClient loActClient = moActiveClients.get(plClientID);
			if (null != loActClient) {
				// Prüfe Heardbeat
				if (new Date().getTime() - loActClient.getLastHeartBeat() > moLicenseInterval.getWait()) {
					LOG.info("Client-HeartBeat-Timeout for "+plClientID);
					moActiveClients.remove(Long.valueOf(loActClient.getClientID()));
					moLockManager.releasAllLocks(plClientID);
					return null;
				}else{
					return loActClient;
				}
			}else{
				return null;
			}
		}
		
		public synchronized void checkAllClients() {
			// ConcurrentHashMap key sets tolerate removals while being iterated, which checkClient
			// performs.
			for(long client : moActiveClients.keySet()) {
				checkClient(client);
			}
		}
		
		public synchronized void addActiveClient(POActiveClient poClient) {
			// An existing entry with the same ID is replaced.
			moActiveClients.put(Long.valueOf(poClient.getClientID()), poClient);
		}
		
		
		public synchronized void setLicenseInterval(POLicenseInterval poInterval) {
			this.moLicenseInterval = poInterval;
			// Shutting down the previous scheduler keeps a single checker running; its first run
			// is after 1 s, then every 60 s, independent of the stored interval.
			moClientCheckSchedule.shutdown();
			moClientCheckSchedule = Executors.newScheduledThreadPool(1);
			moClientCheckSchedule.scheduleAtFixedRate(new CheckerRunner(), 1, 60, TimeUnit.SECONDS);
		}
		
		public synchronized POActiveClient getActiveClient(long plClientID){
	
			POActiveClient loClient = checkClient(plClientID);
			return loClient;
		}
		
		public synchronized String getLicenceClientname(long plClientID){
			POActiveClient loClient = checkClient(plClientID);
			if(null != loClient){
				return loClient.getClientName();
			}else{
				return null;
			}
		}
		
	
		public synchronized int getUserUsedApplications(String pstrApplication, String pstrUser){
			int cnt = 0;
			// Iterating getActiveClients prunes timed-out clients before counting; matching on
			// application, user and label is exact.
			for(POActiveClient loC : getActiveClients()){
				if(loC.getApplicationName().equals(pstrApplication)){
					if(loC.getUserName().equals(pstrUser)){
						if(loC.mstrLicenseType.equals("Userlizenz")){
							cnt++;
						}
					}
				}
			}
			return cnt;
		}
		
		public synchronized int getComputerUsedApplications(String pstrApplication, String pstrClient){
			int cnt = 0;
			// Exact match on the client name as registered, which checkFreeLicense has already cut
			// at the first dot.
			for(POActiveClient loC : getActiveClients()){
				if(loC.getApplicationName().equals(pstrApplication)){
					if(loC.getClientName().equals(pstrClient)){
						if(loC.mstrLicenseType.equals("Rechnerlizenz")){
							cnt++;
						}
					}
				}
			}
			return cnt;
		}
	
		public synchronized int getAppCount(String pstrApplication, String pstrClient){
			int cnt = 0;
			// Counts entries of every license label, which is how single-seat mode detects a
			// second start.
			for(POActiveClient loC : getActiveClients()){
				if(loC.getApplicationName().equals(pstrApplication)){
					if(loC.getClientName().equals(pstrClient)){
						cnt++;
					}
				}
			}
			return cnt;
		}
		
		
		public synchronized int countActiveApplications(String pstrApp){
			int cnt = 0;
			for(POActiveClient loC : getActiveClients()){
				if(loC.getApplicationName().equals(pstrApp)){
					cnt++;
				}
			}
			return cnt;
		}
		
		/**
		 * Groups floating clients by computer and application. A computer's full usage is its
		 * highest count among non-viewer applications, and its viewer usage is its viewer count;
		 * both are summed over all computers. Example: pcA runs X twice and Y once, pcB runs X
		 * once, so full usage is 2+1 = 3.
		 */
		public synchronized int getFloatingUsedComputers(String pstrComputer, String pstrApplication){
			
			class LocalWrapper{
				String lstrAppType;
				int liCount;
			}
			//Merke pro Rechner, wieviele Programmartens als Anmeldung existiert;
			Map<String, Map<String, LocalWrapper>> loMapping = new HashMap<String, Map<String,LocalWrapper>>();
			for(POActiveClient loC : getActiveClients()){
				// The prefix matches both the "Floating Viewer" and the "Floating Vollversion"
				// labels.
				if(loC.mstrLicenseType.startsWith("Floating")){
					
					String lstrClientName = loC.getClientName();
					String lstrAppName = loC.getApplicationName();
					// The fresh map is only used when the computer is not yet in loMapping.
					Map<String, LocalWrapper> loTmp = new HashMap<String, LocalWrapper>();
					if(loMapping.containsKey(lstrClientName)){
						loTmp = loMapping.get(lstrClientName);
					}else{
						loMapping.put(lstrClientName, loTmp);
					}
					
					LocalWrapper loW = null;
					if(loTmp.containsKey(lstrAppName)){
						loW = loTmp.get(lstrAppName);
					}else{
						loW = new LocalWrapper();
						loW.lstrAppType = lstrAppName;
						loTmp.put(lstrAppName, loW);
					}
					loW.liCount = loW.liCount+1;
				}
			}
			
			Map<String, List<LocalWrapper>> loMap = new HashMap<String, List<LocalWrapper>>();
			for(String lstrClient : loMapping.keySet()){
				loMap.put(lstrClient, new Vector<LocalWrapper>(loMapping.get(lstrClient).values()));
			}
			
			int liAbsolutUsedFull = 0;
			int liAbsolutUsedViewer = 0;
			for(String lstrKey : loMap.keySet()){
				List<LocalWrapper> loTempList = loMap.get(lstrKey);
				int liMaxFull = 0;
				int liMaxViewer = 0;
				for(LocalWrapper loWrap : loTempList){
					// Any application other than the viewer counts toward full usage.
					if(!loWrap.lstrAppType.equals(OCApplicationType.PO2_VIEWER.getName())){
						liMaxFull = Math.max(liMaxFull, loWrap.liCount);
					}else{
						liMaxViewer = Math.max(liMaxViewer, loWrap.liCount);
					}
				}
				liAbsolutUsedFull = liAbsolutUsedFull + liMaxFull;
				liAbsolutUsedViewer = liAbsolutUsedViewer + liMaxViewer;
			}
			
			//Bei != Viewer
			if(!pstrApplication.equals(OCApplicationType.PO2_VIEWER.getName())){
				
				// For a computer that already holds floating grants, 0 is returned when the
				// requested application is absent there or is below that computer's highest count,
				// so the caller grants it if any floating full license exists. Example: pcA with
				// X:2 and Y:1, a request for Y gives 0, a request for X gives 3.
				if(loMap.containsKey(pstrComputer)){
					List<LocalWrapper> loWrappers = loMap.get(pstrComputer);
					int liMax = 0;
					LocalWrapper loAppWrapper = null;
					for(LocalWrapper loWrap : loWrappers){
						liMax = Math.max(liMax, loWrap.liCount);
						if(loWrap.lstrAppType.equals(pstrApplication)){
							loAppWrapper = loWrap;
						}
					}
					
					if(loAppWrapper == null){
						return 0; //Cant be assign
					}else{
						//Only if its (one of) the biggest server in list.
						if(loAppWrapper.liCount < liMax){
							return 0;//Dont serve more Applications as the count of the current appe
						}else{
							return liAbsolutUsedFull;
						}
					}
					
				}else{
					// A computer with no floating grants yet is measured against the total full
					// usage.
					return liAbsolutUsedFull; //noch neuer Client (ohne Lizenzen)
				}
				
				
			}else{
				// Viewer requests are measured against the total viewer usage, whichever computer
				// asks.
				return liAbsolutUsedViewer;
			}
				
		}
		
		public synchronized long searchForFlexClientsID(String clientID) {
			if (null != clientID) {
				for (POActiveClient loC : getActiveClients()) {
					// The first match wins.
					if (clientID.equals(loC.getFlexClientID())) {
						return Long.parseLong(loC.getClientID());
					}
				}
			}
			return -1000190;
		}
		
		public synchronized List<String> getUsedApplications(String pstrUser){
			// One entry per active client, so an application appears as often as the user runs it.
			List<String> loRet = new Vector<String>();
			for(POActiveClient loC : getActiveClients()){
				if(loC.getUserName().equals(pstrUser)){
					loRet.add(loC.getApplicationName());
				}
			}
			return loRet;
		}
	
		/**
		 * Builds a snapshot holding only clients whose heartbeat is still within the wait; stale
		 * ones are removed along the way, and this is what the stream thread and all counters rely
		 * on.
		 */
		public synchronized Vector<POActiveClient> getActiveClients() {
			Vector<POActiveClient> loVec = new Vector<POActiveClient>();
			for (POActiveClient loC : moActiveClients.values()) {
				if(null != checkClient(Long.parseLong(loC.getClientID()))){
					loVec.add(loC);
				}
			}
			return loVec;
		}
		
		/**
		 * Scheduled task that prunes all clients; it runs under the holder's lock through
		 * checkAllClients.
		 */
		class CheckerRunner implements Runnable {
	
			@Override
			public void run() {
				checkAllClients();
			}
			
		}
	}

}
