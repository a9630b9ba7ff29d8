/*
 * Spring service behind the server's admin and login operations. At startup it launches a
 * background thread that samples JVM memory once a second and publishes the recent history through
 * the messaging manager until destroy clears the run flag. Login grants a licence through the
 * license manager and then assembles a POServerLoginInformations from application version data,
 * the database, the user manager, license data and the DAO. Other methods read or write settings
 * through the POSInterface ini map, read property tables through the DAO, map status tables from
 * the application extension, fetch update information over HTTP and return the tail of the server
 * log.
 */
package de.eltevio.server.main;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCSWVersion;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBData;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POAppProperty2;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.dataObject.POStatusElement;
import de.eltevio.planout.common.dataObject.POStatusMapper;
import de.eltevio.planout.common.dataObject.POUserProperty2;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POOSSupport;
import de.eltevio.planout.common.util.POProfileFinder;
import de.eltevio.planout.license.POLicenseData;
import de.eltevio.planout.po2.dataObject.PO2Status;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.python.userexit.ServerCreateCustomLicenseProperties;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.messaging.IPOMessagingManager;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.xpath.XPath;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POServerMain extends POBaseService {

	/**
	 * One logger shared by all instances of this service.
	 */
	private static Category LOG = OCLogCategory.getInstance(POServerMain.class);

	@Autowired
	private IPOLicenseManager moLicenseManager;
	
	@Autowired
	private IPOMessagingManager moMessagingManager;

	@Autowired
    private IPOUsermanager moUsermanager;

	/**
	 * Run flag polled by the memory sampler thread; destroy sets it to false so the loop stops
	 * after its current sleep.
	 */
	private boolean mbThreadRun = true;
	
	@Autowired
	private IPOAbstractServerDAO moDao;
	
	public POServerMain() {
		LOG.debug(JPOMessages.getString("POServerMain.PO_srv_main_erzeugt")); //$NON-NLS-1$
	}
	
	@PostConstruct
	private void initService(){
		// The thread is started from the PostConstruct method, so moMessagingManager is already
		// injected when the first sample is sent.
		Thread loThread = new Thread(
				 ()->{
					 
					  // History of samples with the newest at index 0; it is local to the thread,
					  // so nothing else touches it.
					  Vector<POServerMemoryStatus> loVector = new Vector<POServerMemoryStatus>();
					 
			          while(mbThreadRun)
			          {
				    	  try
				    	  {
				    		  long llMax = Runtime.getRuntime().totalMemory();
				    		  long llFree = Runtime.getRuntime().freeMemory();
				    	      // Integer division truncates to whole MiB; for example, total
				    	      // 536870912 bytes gives 512, and free 210000000 bytes gives 200, so
				    	      // liCur is 312.
				    	      int liMax = (int)(llMax / 1024 / 1024);
				    	      int liCur = liMax - (int)(llFree / 1024 / 1024);
				    	      int liAbsMax = (int)(Runtime.getRuntime().maxMemory() / 1024 / 1024);
				    	      POServerMemoryStatus loS = new POServerMemoryStatus(liMax, liCur, liAbsMax);
				    	  	  // Inserting at the front and trimming the tail keeps at most 1000
				    	  	  // samples, about the last 1000 seconds at one sample per second.
				    	  	  loVector.insertElementAt(loS, 0);
				    	  	  if (loVector.size() > 1000)
				    	  	  {
				    	  		  loVector.remove(loVector.size() - 1);
				    	  	  }

				        	  // A shallow clone is sent so the receiver gets a snapshot that later
				        	  // inserts and removals by this loop do not alter.
				        	  moMessagingManager.sendObjectMessage("PlanoutServerMemory", (Vector) loVector.clone());
				        	  
				    	  }
				    	  catch(Exception ex)
				    	  {
				    		  // A failed sample or send is only logged; the loop keeps running.
				    		  LOG.error(ex.getMessage()); //$NON-NLS-1$
				    	  }
			    	  finally
			    	  {
				    	  try
				    	  {
					  			// Sleeping in finally paces the loop even after an exception, so a
					  			// repeating error is logged at most about once a second.
					  			Thread.sleep(1000);
				    	  }
				    	  catch(InterruptedException ex1)
				    	  {
				    		  // An interrupt does not end the loop; only the run flag does.
				    		  LOG.error(ex1.getMessage()); //$NON-NLS-1$
				    	  }
			    	  }
			      }
				 });
		loThread.start();
	}
	
	@PreDestroy
	private void destroy(){
		// Only stops the sampler thread; nothing here waits for it to finish.
		mbThreadRun = false;
	}
	
	
	public List<POProfileFinder.ProfileInfo> getProfileInfos() throws Exception{
		// Delegates entirely to POProfileFinder, so its exceptions pass through unchanged.
		return POProfileFinder.findProfiles();
	}
	
	public void restartContext(){
		LOG.warn(JPOMessages.getString("POServerMain.Sprint_Kontext_wird_gestartet"));
		((PO2ServerApplication)POSInterface.getInstance()).restartContext();
		LOG.debug(JPOMessages.getString("POServerMain.Sprint_Kontext_gestartet"));
	}
	
	public boolean isServerStartet(){
		// The cast assumes the shared instance is a POSInterface.
		return ((POSInterface)POSInterface.getInstance()).isServerStarted();
	}
		
    public boolean startServer() throws Exception {
    	// Performs no work and reports success.
    	return true;
    }
    
    public void stopServer() throws Exception{
    }
	
	/**
	 * Liest Serverinformationen aus
	 * @return
	 */
	public POServerSoftwareInformations getServerSoftwareInformation(){
		// Each field is copied from application, database and ini sources; only the database
		// version lookup has a fallback.
		POServerSoftwareInformations loInfo = new POServerSoftwareInformations();
		loInfo.appName = JPOInterface.mstrApplication.getVisibleName();
		PODBData loData = JPOInterface.getInstance().getDBData();
		loInfo.DBInfo = loData.getDBInfoShortString();
		loInfo.DBMS = loData.getDBMSName();
		try {
			loInfo.DBVersion = JPOGetDBInterface.getDBInstance().getDBVersion().toString();
		} catch (Exception ex) {
			// If querying the version throws, a localised no-connection message replaces the
			// version string instead of failing the whole call.
			loInfo.DBVersion = JPOMessages.getString("POServerMain.Keine_DB_Verb");
		}
		// The port comes back as the raw ini string, not a number.
		loInfo.rmiPort = POSInterface.getInstance().readIniMap("sets_rmi_port");
		loInfo.softwareVersion = JPOInterface.getInstance().getVersionApp().toString();
		return loInfo;
	}
	
	/**
	 * Liefert eine Liste aller RMI-Server zurück
	 * @return
	 */
	public List<String> getRMIList(){
		return ((POSInterface)POSInterface.getInstance()).getRMIList();
	}
	
	/**
	 * Liefert alle Status zurück
	 * @return
	 */
	public List<PO2Status> getTaskStatusList() {
		// Builds one PO2Status per key of the status map, in the map's own iteration order.
		List<PO2Status> loRet = new Vector<PO2Status>();
		JPOInterface.getAppExt().getStatusMapping().getStatusMap();
		for (Object loKey : JPOInterface.getAppExt().getStatusMapping().getStatusMap().keySet()) {
			PO2Status loStatus = new PO2Status();
			// Keys are treated as Number and widened to long; the external id is looked up from
			// that internal id.
			Number loInternal = (Number) loKey;
			String lstrNam = ((POStatusElement)JPOInterface.getAppExt().getStatusMapping().getStatusMap().get(loKey)).getName();
			long llExt = JPOInterface.getAppExt().getStatusMapping().getExternalStatus(loInternal.longValue());
			loStatus.setExternalID(llExt);
			loStatus.setInternalID(loInternal.longValue());
			loStatus.setName(lstrNam);
			loRet.add(loStatus);
		}
		return loRet;
	}
	
	/**
	 * Liest Informationen für die RMI-Verbindung aus
	 * @return
	 */
	public PORMIConnectionInformations getRMIConnectionInformation(){
		// Only the port and the RMI server name are read from the ini map.
		PORMIConnectionInformations loInfo = new PORMIConnectionInformations();
		loInfo.mstrPort = POSInterface.getInstance().readIniMap("sets_rmi_port"); //$NON-NLS-1$
		loInfo.mstrRMIServer = POSInterface.getInstance().readIniMap("sets_last_rminame"); //$NON-NLS-1$		
		return loInfo;
	}
	
	/**
	 * Prüfung der RMI-Registry; liefert immer true
	 */
	public boolean checkRMIRegistry(){
		return true;
	}
	
	/**
	 * Übernahme der RMI-Einstellungen; liefert immer true
	 * @param poInfos
	 * @return
	 * @throws Exception
	 */
	public boolean changeRMISettings(PORMIConnectionInformations poInfos) throws Exception{
		return true;
	}
	
	/**
	 * Meldet einen Client an.
	 * 
	 * @param pstrUsername
     * @param pstrPassword
	 * @param pstrClietName
	 * @param pstrApplication
	 * @return
	 */
	public POServerLoginInformations loginClient(String pstrUsername, String pstrPassword, String pstrClietName, String pstrApplication) throws Exception{
		try{
			// The licence is granted first under the fixed client type label, and its client id is
			// put on the login information afterwards, because createLoginInformations does not
			// set it.
			long loID = moLicenseManager.grantLicence(pstrClietName, pstrUsername, "FLEX - Frontend", pstrApplication).getClientID();
			POServerLoginInformations loInfos = createLoginInformations(pstrApplication, pstrUsername);
			loInfos.setClientID(loID);
			return loInfos;
		}catch(Exception e){
			// Failures are logged here and rethrown to the caller unchanged.
			LOG.error(e,e);
			throw e;
		}
	}
    
    public List<POAppProperty2> getAllAppProperties() throws Exception {
    	return moDao.readAllApplicationProperties();
    }
    
    public Object getSystemUserProperties() throws Exception {
    	// Two-element array: index 0 holds all application properties, index 1 holds the current
    	// server user's property rows.
    	Object[] loRet = new Object[2];
    	loRet[0]=getAllAppProperties();
    	loRet[1]=moDao.getUserProperties(JPOInterface.getInstance().getActUser().getID());
    	return loRet;
    }
    
    public List<POUserProperty2> saveSystemUserProperties(List<POUserProperty2> data) throws Exception {
    	// After the rows are stored, the database layer reloads the application properties, so
    	// in-memory values follow the saved data.
    	List<POUserProperty2> loP = moDao.saveUserProperties(data);
    	JPOGetDBInterface.getDBInstance().readApplicationProperties();
    	JPOInterface.getPropertyInstance().get("pro_PrintDefaultWidth");
    	return loP;
    }

	/**
	 * Erzeugt ein POServerLoginInformations-Objekt
	 * 
	 * @param pstrApplication
	 * @param pstrUsername
	 * @return
	 * @throws Exception
	 */
	public POServerLoginInformations createLoginInformations(String pstrApplication, String pstrUsername)throws Exception{
		try{
			// Any exception outside the two inner try blocks is logged and makes the method return
			// null rather than throw.
			POServerLoginInformations loInfos = new POServerLoginInformations();
			loInfos.setApplicationName(pstrApplication);
			loInfos.setBuildVersion(String.valueOf(JPOInterface.getInstance().getVersionApp().getBuild()));
			loInfos.setServerVersion(JPOInterface.getInstance().getVersionApp().toStringDB());
			loInfos.setDatabaseVersion(JPOGetDBInterface.getDBInstance().getDBVersion().toString());
			loInfos.setLoginUser(pstrUsername);
			// The login name is first turned into an id and then into the user record.
			loInfos.setLoginUserObject(moUsermanager.findSingleUser(moUsermanager.getIDByLoginName(pstrUsername)));
			
			POLicenseData loData = moLicenseManager.getLicenseData();
			loInfos.setLicenseeCity(loData.getOrt());
			loInfos.setLicenseeMail(loData.getEmail());
			loInfos.setLicenseeName(loData.getFirma());
			loInfos.setLicenseePhone(loData.getTelefon());
			loInfos.setLicenseeStreet(loData.getStrasse());
			// The property rows and the server user id come from the server's current user, not
			// from pstrUsername.
			loInfos.setApplicationProperties(moDao.getUserProperties(JPOInterface.getInstance().getActUser().getID()));
			loInfos.setServerUserID(JPOInterface.getInstance().getActUserID());
			
			try{
				//Lese Lizenztext
				InputStream loStream = this.getClass().getResourceAsStream("/de/eltevio/planout/license.txt_de");
				// A missing resource or read error is only logged, and the license text then stays
				// null.
				String lstrLicInfo = IOUtils.toString(loStream);
				loInfos.setLicenseText(lstrLicInfo);
			}catch(Exception ex){
				LOG.error(ex,ex);
			}
			
			Set<String> loCustomProps = new HashSet<String>();
			try{
				// The user exit adds entries to loCustomProps directly; if it throws, whatever it
				// added before failing is kept and still returned.
				new ServerCreateCustomLicenseProperties(loCustomProps).execute();
			}catch(Exception ex){
				LOG.error(ex,ex);
			}
			loInfos.setCustomProperties(loCustomProps);
			
			return loInfos;
		}catch(Exception ex){
			LOG.error(ex,ex);
		}
		
		return null;
	}
	
	/**
	 * Liest die ID des im Timer eingestellten Benutzers aus.
	 * 
	 * @return
	 */
	public long getServerUser(){
		// Reads the timer user id back as a long; after setServerUser is called with an unknown
		// id, this returns 0.
		return Long.parseLong(POSInterface.getInstance().readIniMap("timer_user"));
	}
	
	/**
	 * Setzt den im Timer eingestellten Benutzers.
	 * 
	 * @param plUserID
	 */
	public void setServerUser(long plUserID) throws Exception{
		try{
			// A known user becomes the current user and is stored as timer_user; otherwise the
			// current user is cleared and 0 is stored.
			POSingleUser2 loUser = moUsermanager.findSingleUser(plUserID);
			if (null != loUser ) {
				POSInterface.getInstance().setActUser((POSingleUser) JPOGetDBInterface.getDBInstance().readUser(plUserID));
				POSInterface.getInstance().writeIniMap("timer_user", String.valueOf(plUserID));
				// The ini change is written out in both branches so it persists beyond this
				// process.
				POSInterface.getInstance().writeAlwaysToIniFile();
			}else{
				POSInterface.getInstance().setActUser(null);
				POSInterface.getInstance().writeIniMap("timer_user", String.valueOf(0));
				POSInterface.getInstance().writeAlwaysToIniFile();
			}
		}catch(Exception ex){
			LOG.error(ex,ex);
			// Logged and rethrown so the caller still sees the failure.
			throw ex;
		}
	}
	
	/**
	 * Gibt alle Admin-Status in einer Map (StatusID, StatusText) zurück
	 */
	public HashMap<String,String> getAdminStatus(){
		HashMap<String,String> loMapping = new HashMap<>();
		POStatusMapper loMapper  = JPOInterface.getAppExt().getAdminStatusMapping();
		Iterator<?> loIter = loMapper.getInternalStatusIterator();
		while(loIter.hasNext()){
			Long loId = (Long)loIter.next();
			// Ids become their decimal string as the map key, so id 3 maps "3" to that status
			// text.
			loMapping.put(String.valueOf(loId), loMapper.getStausText(loId));
		}
		return loMapping;
	}
	
	
	/**
	 * Lade die Konfigurationsdaten für die Flexclient
	 * @return
	 */
	public HashMap<String,Object> loadFlexClientConfiguration(){
		// The map holds an entry only when the transitions property exists; otherwise it comes
		// back empty.
		POAppProperty loMinUnitProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITAPP_USEFLEXTRANSITIONS);
		HashMap<String,Object> loMapping = new HashMap<>();
		if(null!=loMinUnitProp){
			loMapping.put(POApplicationProperties.PROP_INITAPP_USEFLEXTRANSITIONS, loMinUnitProp.getBoolValue());
		}		
		return loMapping;
	}
	
	/**
	 * Meldet einem Client ab. Die entsprechende Lizenz wird freigegeben.<br>
	 * 
	 * @param plClientID
	 */
	public void logoutClient(long plClientID)throws Exception{
		try{
			// Frees the licence held under this client id; errors are logged and rethrown.
			moLicenseManager.releaseLicence(plClientID);
		}catch(Exception eex){
			LOG.error(eex,eex);
			throw eex;
		}
	}
	
	/**
	 * requestUpdatesInformations<br>
     * Liest die Updateinformationen (Mindestversion und Zielversion) aus einer XML-Datei im Netz<br>
     * @return Updateinformationen<br>
     * @throws Exception<br>
     */
    public POServerUpdateNotification requestUpdatesInformations() throws Exception
    {
    	try{
	        // Opens the update descriptor over HTTP; any network or parse error is logged and
	        // rethrown.
	        URL u = new URL( "http://updates.vendor.example/latestversion.xml"); //$NON-NLS-1$
	        URLConnection uc = u.openConnection();
	        SAXBuilder bui = new SAXBuilder();
	        // keine externen Entitaeten oder DTDs nachladen
	        bui.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
	        bui.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
	        bui.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
	        Document doc = bui.build(uc.getInputStream());
	        // XPath returns null when a node is missing, so an absent attribute fails at getValue
	        // and lands in the catch block.
	        Attribute loFromMin = (Attribute)XPath.selectSingleNode(doc, "PLANOUT/FROM_MINIMUM_VERSION/@value"); //$NON-NLS-1$
	        Attribute loToVersion = (Attribute)XPath.selectSingleNode(doc, "PLANOUT/TO_VERSION/@value"); //$NON-NLS-1$
	        String lstrFrom = loFromMin.getValue();
	        String lstrToVersion = loToVersion.getValue();
	        // Both values pass through OCSWVersion.parse and back to a string, so malformed
	        // versions throw here.
	        OCSWVersion loSWVersionFrom = OCSWVersion.parse(lstrFrom);
	        OCSWVersion loSWVersionTo = OCSWVersion.parse(lstrToVersion);
	        JPOInterface.getInstance().getVersionApp();
	        POServerUpdateNotification loNotif = new POServerUpdateNotification();
	        loNotif.setMinVersionFrom(loSWVersionFrom.toString());
	        loNotif.setVersionTo(loSWVersionTo.toString());
	        return loNotif;
    	}catch(Exception e){
    		LOG.error(e,e);
    		throw e;
    	}
    }
	
	
	public void runGarbageCollection(){
		// Only requests a collection; the JVM decides whether and when it runs.
		System.gc();
	}
	
	
	public boolean isFreewareLicense(){
	  return JPOInterface.getInstance().isFreewareLicense(); 
	}

	
	/**
	 * Signalisiert, ob die Anmeldung und Zurückmeldung funktioniert
	 * @return
	 */
	public boolean lock(){
		return true;
	}
	
	
	/**
	 * Gibt den LOGfile des Servers zurück
	 */
	
	public String readLogFile () throws Exception {
		// Backslashes are turned into forward slashes so the path is built the same way on every
		// OS.
		String lstrPlanout = POOSSupport.getPlanoutApplicationDirectory().getAbsolutePath().replace("\\","/")+"/log/"; 
		String lstrPlanoutLogDirectory = lstrPlanout +"planout.log";
		List<?> loLines = IOUtils.readLines(new FileReader(lstrPlanoutLogDirectory));
		
		// es werden hoechstens die letzten liLimit Zeilen zurückgegeben
		int liLimit = 1000;
		StringBuffer loReturn = new StringBuffer();
	
		int liStart = 0;
		if(loLines.size()>=liLimit) {
		  liStart= loLines.size()-liLimit;
		}
		
		for(int i = liStart; i<loLines.size();i++) {
		   // Each line ends with a newline, including the last.
		   loReturn.append(loLines.get(i).toString()+"\n");
		}
		return loReturn.toString();
	}
	
	/**
	 * Gibt alle eingebundenen Bibliotheken zurück
	 */
	public String getUsedLibrarys()throws Exception{
		return JPOInterface.getInstance().getUsedLibrarys();
	}
	
	
	
}
