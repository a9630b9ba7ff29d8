package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtGanttChart;

import de.eltevio.common.dialog.Splash;
import de.eltevio.common.dispatcher.OCDispatchInterface;
import de.eltevio.common.dispatcher.OCDispatcher;
import de.eltevio.common.gui.OCCursorManager;
import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCSWVersion;
import de.eltevio.common.util.OCTree;
import de.eltevio.common.util.OCVersion;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBData;
import de.eltevio.planout.common.DB.PODBDataDB2;
import de.eltevio.planout.common.DB.PODBDataDerbyClient;
import de.eltevio.planout.common.DB.PODBDataDerbyServer;
import de.eltevio.planout.common.DB.PODBDataMSSQLServer;
import de.eltevio.planout.common.DB.PODBDataODBC;
import de.eltevio.planout.common.DB.PODBDataOracle;
import de.eltevio.planout.common.DB.PODBDataPostgreSQL;
import de.eltevio.planout.common.DB.PODBDataURL;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.JPOLicenseManager;
import de.eltevio.planout.common.POApplicationExtension;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.common.dataObject.POGroup;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POStructureOverviewElement;
import de.eltevio.planout.common.dataObject.POUser;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.gui.dialog.POAboutDialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POOSSupport;
import de.eltevio.planout.common.util.clientbuffer.IPOInterfaceBufferDelegate;
import de.eltevio.planout.license.POLicenseData;
import de.eltevio.planout.po2.dataObject.PO2Element;
import de.eltevio.planout.poClient.POAppClientBase;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.python.userexit.ApplySettings;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.crypto.SecretKey;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;

/**
 * Base of every program (clients through POAppClientBase, the server through POSInterface): the
 * running application's singleton, its start-up, ini values, database choice, data buffers of
 * projects, tasks and resources, frames and licence access.
 */
public class JPOInterface implements OCCursorManager {

	private static Category LOG = OCLogCategory.getInstance(JPOInterface.class);

	// ___ application ____________________________________________________________________________

	/** The running application; set by the constructor. */
	protected static JPOInterface mJPOInterface = null;

	/** Type of the running application; every main sets it first. */
	public static OCApplicationType mstrApplication = null;

	/** Command-line arguments of the running application. */
	protected static String[] mstrArgs = new String[0];

	/** ID of the system work calendar. */
	public static long DEFAULT_CALENDAR = 0L;

	/** Presentation mode ("-presentation"): the current date can be set by hand. */
	public static boolean m_bIsPresentation = false;

	protected static Splash moSplash = null;

	private static POApplicationProperties moPropertyInstance = new POApplicationProperties();

	/** Date set in presentation mode; null means now. */
	private static Date moActDate = null;

	private static boolean mbLoggingInitialized = false;

	private static OCSWVersion moVersion = null;

	/** Section in the ini file for values without a known section. */
	private static final String INI_SECT_SETTINGS = "settings";

	/** Known ini values: key, section, default (values read from an ini file may add more). */
	private static final String[][] INI_VALUES = {
		{"SERVER_LISTE", "SERVER", "localhost"}, {"RMIPORT", "SERVER", "8085"}, {"CONTEXT", "SERVER", "ServerApplication"},
		{"sets_mandant", INI_SECT_SETTINGS, "1"}, {"sets_rmi_port", INI_SECT_SETTINGS, ""},
		{"sets_last_rminame", INI_SECT_SETTINGS, ""}, {"sets_loadtables", INI_SECT_SETTINGS, "1"},
		{"sets_vertline", INI_SECT_SETTINGS, "0"}, {"sets_takesets", INI_SECT_SETTINGS, "0"},
		{"sets_showstartdialogs", INI_SECT_SETTINGS, "1"}, {"set_last_tree", INI_SECT_SETTINGS, ""},
		{"gui_date_format", INI_SECT_SETTINGS, ""}, {"Exportlocation", INI_SECT_SETTINGS, ""},
		{"VIEW_COLOR_REPRESENTATION", INI_SECT_SETTINGS, "STATUS"}, {"timer_user", INI_SECT_SETTINGS, "0"},
		{"Ausrichtung", INI_SECT_SETTINGS, "1"},
		{"interval", "license", "2000"}, {"wait", "license", "60000"},
		{"Firma", "license", ""}, {"Strasse", "license", ""}, {"Ort", "license", ""}, {"Telefon", "license", ""},
		{"Email", "license", ""}, {"PlanoutUser", "license", ""}, {"PlanoutRechner", "license", ""},
		{"ViewerUser", "license", ""}, {"ViewerRechner", "license", ""}, {"Visualizer", "license", ""},
		{"w_width", "window", "1024"}, {"w_height", "window", "768"}, {"w_locX", "window", "0"}, {"w_locY", "window", "0"},
		{"smtp_minutes", "smtp", "10"}, {"need_auth", "smtp", "false"}, {"smtp_active", "smtp", "false"},
		{"active", "databasebackup", "false"}, {"time", "databasebackup", ""}, {"delete_active", "databasebackup", "false"},
		{"delete_count", "databasebackup", ""}, {"directory", "databasebackup", ""},
	};

	// ___ instance _______________________________________________________________________________

	protected POApplicationExtension moAppExt;

	protected JPOIniInterface moIni = null;

	/** Flat ini map: key to value. */
	private final Hashtable<String, String> moIniMap = new Hashtable<String, String>();

	/** Ini section of each key, as read or as known. */
	private final Map<String, String> moIniSections = new HashMap<String, String>();

	private String mstrIniFile = null;

	protected PODBData moDBData = null;

	protected JPOLicenseManager m_nLicenseManager = null;

	private POBeanAccess moBeanAccess = null;

	private POSingleUser moActUser = null;

	private String mstrExchangeServerURL = null;

	/** Category properties: category to key to value. */
	private final Hashtable<String, Hashtable<String, Object>> moProperties = new Hashtable<String, Hashtable<String, Object>>();

	// buffers of the data read from the database
	private final Map<Long, JPOInterfaceProject> moProjects = new LinkedHashMap<Long, JPOInterfaceProject>();
	private final Map<Long, JPOInterfaceProcess> moProcesses = new LinkedHashMap<Long, JPOInterfaceProcess>();
	private final Map<Long, JPOInterfaceResource> moResources = new LinkedHashMap<Long, JPOInterfaceResource>();
	private final Map<Long, POUser> moUsers = new HashMap<Long, POUser>();
	private OCTree moResourceTree = null;
	private Map<Long, PO2Element> moElements = null;

	// frames and components that show the wait cursor
	private final List<JPODjtFrame> moFrameList = new Vector<JPODjtFrame>();
	private JPODjtFrame moActiveFrame = null;
	private final List<Component> moWaitCursorComponents = new Vector<Component>();

	public JPOInterface(POApplicationExtension poAppExtension) {
		mJPOInterface = this;
		initLogging();
		moAppExt = (null == poAppExtension) ? new POApplicationExtension() : poAppExtension;
		moAppExt.setApplicationInstance(this);
		m_bIsPresentation = hasArg("-presentation");
	}

	public static JPOInterface getInstance() {
		return mJPOInterface;
	}

	public static POApplicationExtension getAppExt() {
		return getInstance().getAppExtension();
	}

	public POApplicationExtension getAppExtension() {
		return moAppExt;
	}

	public static String[] getArgs() {
		return mstrArgs;
	}

	private static boolean hasArg(String pstrArg) {
		for(String lstrArg : mstrArgs) {
			if(pstrArg.equalsIgnoreCase(lstrArg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Value after the argument pstrArg, or null.
	 */
	private static String getArgValue(String pstrArg) {
		for(int i = 0; i < mstrArgs.length - 1; i++) {
			if(pstrArg.equalsIgnoreCase(mstrArgs[i])) {
				return mstrArgs[i + 1];
			}
		}
		return null;
	}

	// ___ start-up _______________________________________________________________________________

	/**
	 * True when the running Java is at least the given specification version (e.g. 1.6 or 17).
	 */
	public static boolean checkJavaVersion(double pdMinVersion) {
		String lstrVersion = System.getProperty("java.specification.version", "0");
		double ldVersion;
		try {
			ldVersion = Double.parseDouble(lstrVersion);
		} catch(NumberFormatException ex) {
			ldVersion = 0;
		}
		if(ldVersion >= pdMinVersion) {
			return true;
		}
		String lstrMsg = "Java " + pdMinVersion + " required, running " + lstrVersion;
		LOG.fatal(lstrMsg);
		if(!GraphicsEnvironment.isHeadless()) {
			JOptionPane.showMessageDialog(null, lstrMsg, "Java", JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	public static void showSplash(String pstrImage, String pstrName) {
		if(GraphicsEnvironment.isHeadless()) {
			return;
		}
		closeSplash();
		moSplash = new Splash(pstrImage, pstrName);
	}

	public static void setSplashStatusText(String pstrText) {
		LOG.debug(pstrText);
		if(null != moSplash) {
			moSplash.setStatusText(pstrText);
		}
	}

	public static void closeSplash() {
		if(null != moSplash) {
			moSplash.closesplash();
			moSplash = null;
		}
	}

	public static Splash getSplash() {
		return moSplash;
	}

	/**
	 * Log4j: a configuration file named by the system property log4j.configuration.file, else the
	 * console and log/&lt;program&gt;.log in the program folder (see POLogFileCollector).
	 */
	protected static synchronized void initLogging() {
		if(mbLoggingInitialized) {
			return;
		}
		mbLoggingInitialized = true;
		String lstrConfig = System.getProperty("log4j.configuration.file");
		if(null != lstrConfig && new File(lstrConfig).isFile()) {
			PropertyConfigurator.configure(lstrConfig);
			return;
		}
		Logger loRoot = Logger.getRootLogger();
		PatternLayout loLayout = new PatternLayout("%d{ISO8601} %-5p [%t] %c{1}: %m%n");
		if(!loRoot.getAllAppenders().hasMoreElements()) {
			loRoot.addAppender(new ConsoleAppender(loLayout));
			loRoot.setLevel(org.apache.log4j.Level.INFO);
		}
		try {
			File loLogDir = new File(POOSSupport.getPlanoutApplicationDirectory(), "log");
			loLogDir.mkdirs();
			RollingFileAppender loFile = new RollingFileAppender(loLayout, new File(loLogDir, getLogFileName()).getAbsolutePath(), true);
			loFile.setMaxFileSize("10MB");
			loFile.setMaxBackupIndex(5);
			loRoot.addAppender(loFile);
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
	}

	private static String getLogFileName() {
		String lstrApp = null == mstrApplication ? "" : mstrApplication.getName();
		if("RESOURCEMANAGER".equals(lstrApp)) {
			return "resourcenmanager.log";
		}
		if("CBMANAGER".equals(lstrApp)) {
			return "cbmgr.log";
		}
		return "planout.log";
	}

	public void writeSystemInfoToLog() {
		Runtime loRt = Runtime.getRuntime();
		StringBuilder loSb = new StringBuilder("System information:");
		loSb.append("\n\tApplication: ").append(null == mstrApplication ? "" : mstrApplication.getVisibleName());
		loSb.append("\n\tVersion: ").append(getVersionApp());
		loSb.append("\n\tArguments: ").append(String.join(" ", maskArgs()));
		loSb.append("\n\tJava: ").append(System.getProperty("java.version")).append(" (").append(System.getProperty("java.vendor")).append(")");
		loSb.append("\n\tJava home: ").append(System.getProperty("java.home"));
		loSb.append("\n\tOS: ").append(System.getProperty("os.name")).append(' ').append(System.getProperty("os.version")).append(' ')
				.append(System.getProperty("os.arch"));
		loSb.append("\n\tUser: ").append(System.getProperty("user.name")).append(", home ").append(getUserDir());
		loSb.append("\n\tWorking directory: ").append(System.getProperty("user.dir"));
		loSb.append("\n\tProcessors: ").append(loRt.availableProcessors());
		loSb.append("\n\tMemory (MB): max ").append(loRt.maxMemory() / 1048576).append(", total ").append(loRt.totalMemory() / 1048576)
				.append(", free ").append(loRt.freeMemory() / 1048576);
		loSb.append("\n\tTime zone: ").append(getSystemTimeZone().getID());
		LOG.info(loSb.toString());
	}

	/** Arguments for the log, with the value after a password argument hidden. */
	private static List<String> maskArgs() {
		List<String> loArgs = new ArrayList<String>();
		for(int i = 0; i < mstrArgs.length; i++) {
			loArgs.add(i > 0 && mstrArgs[i - 1].toLowerCase().contains("pw") ? "****" : mstrArgs[i]);
		}
		return loArgs;
	}

	public static String getUserDir() {
		return System.getProperty("user.home");
	}

	/**
	 * Folder of client.properties: the class-path root of the program, else the working directory;
	 * ends with a separator.
	 */
	public static String getClientPropertiesPath() {
		String lstrPath;
		try {
			lstrPath = new File(JPOInterface.class.getResource("/").toURI()).getAbsolutePath();
		} catch(Exception ex) {
			lstrPath = new File(System.getProperty("user.dir")).getAbsolutePath();
		}
		return lstrPath + File.separator;
	}

	/**
	 * Runs once the application object exists: reads the ini values and sets up the dispatcher.
	 */
	public void postInitialize() {
		mstrIniFile = getIniFileName();
		// "-server": ini values of the logged-in user from the server (clients only)
		boolean lbServerIni = hasArg("-server") && (this instanceof POAppClientBase);
		moIni = new JPOIniInterface(this, mstrIniFile, lbServerIni ? "server" : "file");
		readIniValues();
		getDispatcher().setCursorManager(this);
		// Statusbelegung aus dem User-Exit AppInit
		moAppExt.initStatusValues();
	}

	/**
	 * The ini file: argument "-ini &lt;file&gt;" (".ini" added when missing, as the server's
	 * configuration pages do), else planout.ini in the program folder.
	 */
	protected String getIniFileName() {
		String lstrIni = getArgValue("-ini");
		if(null != lstrIni) {
			return lstrIni.endsWith(".ini") ? lstrIni : lstrIni + ".ini";
		}
		return new File(POOSSupport.getPlanoutApplicationDirectory(), "planout.ini").getAbsolutePath();
	}

	/**
	 * Exits the application after cleaning up; unsaved changes are not asked for here.
	 */
	public void exitApp() {
		try {
			cleanUpApplication();
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
		try {
			writeAlwaysToIniFile();
			if(JPOGetDBInterface.isConnected()) {
				JPOGetDBInterface.deleteDBInstance();
			}
			getDispatcher().stop();
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
		closeSplash();
		System.exit(0);
	}

	/**
	 * Hook run by exitApp before the application ends.
	 */
	protected void cleanUpApplication() {
	}

	/**
	 * Runs the dispatcher on the calling thread until it is stopped.
	 */
	public void doPolling() {
		getDispatcher().start();
	}

	/**
	 * The program version: SWVersion of the class-path resource version.properties, else the
	 * Implementation-Version of the jar ("major.minor.patch.build").
	 */
	public OCSWVersion getVersionApp() {
		if(null == moVersion) {
			String lstrVersion = null;
			try(InputStream loIn = JPOInterface.class.getResourceAsStream("/version.properties")) {
				if(null != loIn) {
					Properties loProps = new Properties();
					loProps.load(loIn);
					lstrVersion = loProps.getProperty(OCVersion.DEF_SWVersion);
				}
			} catch(Exception ex) {
				LOG.error(ex, ex);
			}
			if(null == lstrVersion) {
				lstrVersion = JPOInterface.class.getPackage().getImplementationVersion();
			}
			OCSWVersion loVersion = null == lstrVersion ? null : OCSWVersion.parse(lstrVersion.trim());
			if(null == loVersion) {
				LOG.warn("No program version (version.properties, SWVersion=major.minor.patch.build)");
				loVersion = new OCSWVersion(0, 0, 0, 0);
			}
			moVersion = loVersion;
		}
		return moVersion;
	}

	/**
	 * One line per library of the class path: "name;licence;URL" ending with CRLF.
	 */
	public String getUsedLibrarys() {
		Set<String> loPaths = new LinkedHashSet<String>();
		for(String lstrPath : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			loPaths.add(lstrPath);
		}
		ClassLoader loCl = JPOInterface.class.getClassLoader();
		if(loCl instanceof URLClassLoader) {
			for(URL loUrl : ((URLClassLoader) loCl).getURLs()) {
				if("file".equals(loUrl.getProtocol())) {
					loPaths.add(new File(loUrl.getPath()).getPath());
				}
			}
		}
		StringBuilder loSb = new StringBuilder();
		for(String lstrPath : loPaths) {
			File loFile = new File(lstrPath);
			if(!loFile.getName().toLowerCase().endsWith(".jar") || !loFile.isFile()) {
				continue;
			}
			String lstrLicense = "";
			String lstrUrl = "";
			try(JarFile loJar = new JarFile(loFile)) {
				Manifest loMf = loJar.getManifest();
				if(null != loMf) {
					lstrLicense = nvl(loMf.getMainAttributes().getValue("Bundle-License"));
					lstrUrl = nvl(loMf.getMainAttributes().getValue("Bundle-DocURL"));
				}
			} catch(Exception ex) {
				LOG.debug(ex, ex);
			}
			loSb.append(loFile.getName()).append(';').append(lstrLicense.replace(';', ',')).append(';').append(lstrUrl.replace(';', ','))
					.append("\r\n");
		}
		return loSb.toString();
	}

	private static String nvl(String pstr) {
		return null == pstr ? "" : pstr;
	}

	public POAboutDialog factoryAboutBox(Frame poParent) {
		POAboutDialog loDialog = new POAboutDialog(poParent);
		loDialog.setVersion(getVersionApp());
		if(null != mstrApplication) {
			loDialog.setProduct(mstrApplication.getVisibleName());
			loDialog.setProductImage(mstrApplication.getImage());
		}
		loDialog.setServer(readIniMap("SERVER_LISTE"));
		return loDialog;
	}

	// ___ time ___________________________________________________________________________________

	/**
	 * Today, or the date set in presentation mode.
	 */
	public static Calendar getActCalendar() {
		Calendar loCal = Calendar.getInstance();
		if(null != moActDate) {
			loCal.setTime(moActDate);
		}
		return loCal;
	}

	public static void setActDate(Date poDate) {
		moActDate = poDate;
	}

	public static TimeZone getSystemTimeZone() {
		return TimeZone.getDefault();
	}

	/**
	 * Planning dates hold the wall-clock time in UTC; this gives the same wall-clock time in the
	 * system time zone.
	 */
	public static Date adjustTimezoneOffset(Date poDate) {
		if(null == poDate) {
			return null;
		}
		long llTime = poDate.getTime();
		return new Date(llTime - getSystemTimeZone().getOffset(llTime));
	}

	// ___ ini ____________________________________________________________________________________

	public JPOIniInterface getIni() {
		return moIni;
	}

	public Dictionary<String, String> getIniMap() {
		return moIniMap;
	}

	/**
	 * The value of the ini key, or "" when unknown.
	 */
	public String readIniMap(String pstrKey) {
		if(null == pstrKey) {
			return "";
		}
		String lstrValue = moIniMap.get(pstrKey);
		return null == lstrValue ? "" : lstrValue;
	}

	public void writeIniMap(String pstrKey, String pstrValue) {
		if(null == pstrKey) {
			return;
		}
		moIniMap.put(pstrKey, null == pstrValue ? "" : pstrValue);
	}

	/**
	 * Reads one value from the ini into the ini map and returns it.
	 */
	public String readIniValue(String pstrSection, String pstrKey, String pstrDefault) {
		String lstrValue = moIni.getSetting(pstrSection, pstrKey, pstrDefault);
		moIniSections.put(pstrKey, pstrSection);
		writeIniMap(pstrKey, lstrValue);
		return lstrValue;
	}

	/**
	 * Fills the ini map: all values of an ini file, then the known values with their defaults.
	 */
	protected void readIniValues() {
		if(moIni.isIniFile()) {
			for(Map.Entry<String, Map<String, String>> loSec : new JPOIniFile(mstrIniFile).getSections().entrySet()) {
				for(Map.Entry<String, String> loVal : loSec.getValue().entrySet()) {
					moIniSections.put(loVal.getKey(), loSec.getKey());
					writeIniMap(loVal.getKey(), loVal.getValue());
				}
			}
		}
		for(String[] loVal : INI_VALUES) {
			String lstrSection = moIniSections.containsKey(loVal[0]) ? moIniSections.get(loVal[0]) : loVal[1];
			// values written before (e.g. by the server logon) are kept
			String lstrDefault = moIniMap.containsKey(loVal[0]) ? moIniMap.get(loVal[0]) : loVal[2];
			readIniValue(lstrSection, loVal[0], lstrDefault);
		}
	}

	/**
	 * Writes the ini map, the database settings and the saved database password back to the ini.
	 */
	public void writeAlwaysToIniFile() {
		if(null == moIni) {
			return;
		}
		try {
			for(Map.Entry<String, String> loEntry : new TreeMap<String, String>(moIniMap).entrySet()) {
				String lstrKey = loEntry.getKey();
				// database values go through their PODBData (its password only encrypted)
				if(lstrKey.startsWith("db_")) {
					continue;
				}
				String lstrSection = moIniSections.containsKey(lstrKey) ? moIniSections.get(lstrKey) : INI_SECT_SETTINGS;
				if(!loEntry.getValue().equals(moIni.getSetting(lstrSection, lstrKey, null))) {
					moIni.setSetting(lstrSection, lstrKey, loEntry.getValue());
				}
			}
			if(null != moDBData) {
				moDBData.exportIniMap(moIni);
				writePwd(moDBData);
			}
			moIni.saveIniValues();
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * File of the encrypted database passwords beside the ini file; null while no ini file is
	 * known.
	 */
	public String getIniFilePwd() {
		return null == mstrIniFile ? null : mstrIniFile + ".pwd";
	}

	/**
	 * Stores the password of the database data encrypted (when it is to be saved), in the password
	 * file beside an ini file or in the server ini table.
	 */
	public void writePwd(PODBData poDBData) {
		if(null == poDBData || null == moIni) {
			return;
		}
		try {
			JPOCryptoObject loPwd = poDBData.exportIniPwd();
			if(!moIni.isIniFile()) {
				// the table holds text: the encrypted bytes in Base64
				if(null != loPwd) {
					moIni.setSetting("db_" + poDBData.getDBMSName(), loPwd.m_strPwdKey,
							Base64.getEncoder().encodeToString(loPwd.m_pwdCrypto));
				}
				return;
			}
			Map<String, JPOCryptoObject> loAll = readPwdFile();
			String lstrKey = null != loPwd ? loPwd.m_strPwdKey : "db_pwd_" + poDBData.getDBMSName();
			if(null == loPwd) {
				if(null == loAll.remove(lstrKey)) {
					return;
				}
			} else {
				loAll.put(lstrKey, loPwd);
			}
			try(ObjectOutputStream loOut = new ObjectOutputStream(new FileOutputStream(getIniFilePwd()))) {
				loOut.writeObject(new Vector<JPOCryptoObject>(loAll.values()));
			}
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, JPOCryptoObject> readPwdFile() {
		Map<String, JPOCryptoObject> loResult = new LinkedHashMap<String, JPOCryptoObject>();
		String lstrFile = getIniFilePwd();
		if(null == lstrFile || !new File(lstrFile).isFile()) {
			return loResult;
		}
		try(ObjectInputStream loIn = new ObjectInputStream(new FileInputStream(lstrFile))) {
			for(JPOCryptoObject loObj : (Vector<JPOCryptoObject>) loIn.readObject()) {
				loResult.put(loObj.m_strPwdKey, loObj);
			}
		} catch(Exception ex) {
			LOG.error(lstrFile, ex);
		}
		return loResult;
	}

	/**
	 * Puts the saved database passwords of the password file into the ini map.
	 */
	private void readPwd() {
		if(null == moIni || !moIni.isIniFile()) {
			return;
		}
		OCCrypto loCrypto = OCCrypto.getInstance();
		SecretKey loKey = loCrypto.getKey();
		for(JPOCryptoObject loObj : readPwdFile().values()) {
			// only while saving is switched on ("db_pwdsv_x" is "1"), and a clear-text password of
			// the ini file comes first
			String lstrFlag = loObj.m_strPwdKey.replaceFirst("^db_pwd_", "db_pwdsv_");
			if(!"1".equals(readIniMap(lstrFlag)) || readIniMap(loObj.m_strPwdKey).length() > 0) {
				continue;
			}
			try {
				writeIniMap(loObj.m_strPwdKey, new String(loCrypto.decrypt(loObj.m_pwdCrypto, loKey)));
			} catch(Exception ex) {
				LOG.error(loObj.m_strPwdKey, ex);
			}
		}
	}

	public static String getIniYesNo(boolean pbValue) {
		return pbValue ? "1" : "0";
	}

	/**
	 * "1" for a yes value ("1", "yes", "ja", "true", "y", "j"), else "0".
	 */
	public static String yesNo10(String pstrValue) {
		if(null == pstrValue) {
			return "0";
		}
		String lstr = pstrValue.trim().toLowerCase();
		return (lstr.equals("1") || lstr.equals("yes") || lstr.equals("ja") || lstr.equals("true") || lstr.equals("y") || lstr.equals("j"))
				? "1" : "0";
	}

	// ___ properties _____________________________________________________________________________

	public static POApplicationProperties getPropertyInstance() {
		return moPropertyInstance;
	}

	/**
	 * The live table of a property category (created empty when unknown).
	 */
	public synchronized Hashtable<String, Object> getProperty(String pstrCategory) {
		Hashtable<String, Object> loCat = moProperties.get(pstrCategory);
		if(null == loCat) {
			loCat = new Hashtable<String, Object>();
			moProperties.put(pstrCategory, loCat);
		}
		return loCat;
	}

	/**
	 * The property as text, or null when not set.
	 */
	public String getProperty(String pstrCategory, String pstrKey) {
		Object loValue = getPropertyObject(pstrCategory, pstrKey);
		return null == loValue ? null : loValue.toString();
	}

	public Object getPropertyObject(String pstrCategory, String pstrKey) {
		return getProperty(pstrCategory).get(pstrKey);
	}

	public void setProperty(String pstrCategory, String pstrKey, Object poValue) {
		if(null == poValue) {
			getProperty(pstrCategory).remove(pstrKey);
		} else {
			getProperty(pstrCategory).put(pstrKey, poValue);
		}
	}

	/**
	 * Applies the server parameters and the application properties.
	 */
	public void applySettings() {
		moAppExt.applySettings();
		try {
			getPropertyInstance().applySettings();
			new ApplySettings().execute();
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
	}

	// ___ database _______________________________________________________________________________

	/**
	 * Creates the database data for the database kind named on the command line (-oracle,
	 * -mssqlserver, -postgresql, -derby_server, -derby_client, -db2, -odbc, -url) from the ini
	 * values; null when no kind is named.
	 */
	public PODBData readDBArgs(String[] pstrArgs) {
		if(null == pstrArgs) {
			return null;
		}
		for(String lstrArg : pstrArgs) {
			if(null == lstrArg || !lstrArg.startsWith("-")) {
				continue;
			}
			PODBData loData = factoryDBData(lstrArg.substring(1).toLowerCase());
			if(null != loData) {
				LOG.info("Database: " + loData.getDBMSName());
				setDBData(loData);
				readPwd();
				return loData;
			}
		}
		return null;
	}

	private PODBData factoryDBData(String pstrDBMS) {
		if(PODBData.ORACLE.equals(pstrDBMS)) {
			return new PODBDataOracle(this, moIni);
		} else if(PODBData.MS_SQL_SERVER.equals(pstrDBMS)) {
			return new PODBDataMSSQLServer(this, moIni);
		} else if(PODBData.POSTGRESQL.equals(pstrDBMS)) {
			return new PODBDataPostgreSQL(this, moIni);
		} else if(PODBData.DERBY_SERVER.equals(pstrDBMS)) {
			return new PODBDataDerbyServer(this, moIni);
		} else if(PODBData.DERBY_CLIENT.equals(pstrDBMS)) {
			return new PODBDataDerbyClient(this, moIni);
		} else if(PODBData.DB2.equals(pstrDBMS)) {
			return new PODBDataDB2(this, moIni);
		} else if(PODBData.ODBC.equals(pstrDBMS)) {
			return new PODBDataODBC(this, moIni);
		} else if(PODBData.URL.equals(pstrDBMS)) {
			return new PODBDataURL(this, moIni);
		}
		return null;
	}

	/**
	 * The database data, or null while none is chosen.
	 */
	public PODBData existsDBData() {
		return moDBData;
	}

	public PODBData getDBData() {
		return moDBData;
	}

	public void setDBData(PODBData poDBData) {
		moDBData = poDBData;
	}

	public String getDBInfoShortString() {
		return null == moDBData ? "" : moDBData.getDBInfoShortString();
	}

	/**
	 * A new database interface for the chosen database, else the extension's.
	 */
	public JPODataInterface factoryDBInstance() {
		if(null != moDBData) {
			return moDBData.factoryDBInterface();
		}
		return moAppExt.factoryDBInstance();
	}

	/**
	 * Runs after the database interface connected: reads the application properties.
	 */
	public void initDBInstance(JPODataInterface poDB) throws Exception {
		try {
			poDB.readApplicationProperties();
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * The database connection was closed: the buffered data are dropped.
	 */
	public void clearDBInstance() {
		clearBuffers();
	}

	/**
	 * Brings a database older than the application up to it with the scripts
	 * db/scripts/update_&lt;dbms&gt;_&lt;version&gt;.sql of the class path.
	 */
	public void checkAndRunDBUpdate(OCSWVersion poAppVersion, OCVersion poDBVersion, String pstrDBMS, JPODataInterface poDB, Frame poParent)
			throws Exception {
		if(null == poAppVersion || null == poDBVersion || poDBVersion.compareTo(poAppVersion) >= 0) {
			return;
		}
		String lstrScript = "db/scripts/update_" + pstrDBMS + "_" + poAppVersion.toStringDB() + ".sql";
		InputStream loIn = JPOInterface.class.getClassLoader().getResourceAsStream(lstrScript);
		if(null == loIn) {
			LOG.warn("Database version " + poDBVersion + " is older than " + poAppVersion + ", no update script " + lstrScript);
			return;
		}
		setSplashStatusText(lstrScript);
		try {
			poDB.executeSQLScript(loIn);
		} finally {
			loIn.close();
		}
		LOG.info("Database updated with " + lstrScript);
	}

	/**
	 * The data of all open projects are written; with pbAsk the user is asked per changed project.
	 * False when a project keeps unsaved changes or saving failed.
	 */
	public boolean writeDataComplete(boolean pbAsk) {
		boolean lbOk = true;
		for(JPOInterfaceProject loProject : new ArrayList<JPOInterfaceProject>(getBufferedProjects())) {
			try {
				loProject.checkSaveChanges(!pbAsk);
				if(loProject.hasChanged() && !loProject.isReadOnly() && loProject.isWriteable()) {
					lbOk = false;
				}
			} catch(Exception ex) {
				LOG.error(ex, ex);
				lbOk = false;
			}
		}
		return lbOk;
	}

	// ___ users __________________________________________________________________________________

	public POSingleUser getActUser() {
		return moActUser;
	}

	public void setActUser(POSingleUser poUser) {
		moActUser = poUser;
	}

	public int getActUserID() {
		return null == moActUser ? 0 : (int) moActUser.getID();
	}

	public String getActUserName() {
		if(null != moActUser && null != moActUser.getPTSLoginName()) {
			return moActUser.getPTSLoginName();
		}
		return System.getProperty("user.name");
	}

	public IPORole getActRole() {
		return null == moActUser ? null : moActUser.getRole();
	}

	public synchronized POUser getUser(long plUserID) {
		POUser loUser = moUsers.get(plUserID);
		if(null == loUser) {
			try {
				loUser = JPOGetDBInterface.getDBInstance().readUser(plUserID);
				if(null != loUser) {
					moUsers.put(plUserID, loUser);
				}
			} catch(Exception ex) {
				LOG.error(ex, ex);
			}
		}
		return loUser;
	}

	public POGroup getGroup(Long plGroupID) {
		try {
			return JPOGetDBInterface.getDBInstance().getGroup(plGroupID.longValue());
		} catch(Exception ex) {
			LOG.error(ex, ex);
			return null;
		}
	}

	/**
	 * ID of this client at the server; clients and the server override it.
	 */
	public long getClientID() {
		return 0L;
	}

	// ___ services _______________________________________________________________________________

	public POBeanAccess getBeanAccess() {
		if(null == moBeanAccess) {
			moBeanAccess = new POBeanAccess(this);
		}
		return moBeanAccess;
	}

	public OCDispatcher getDispatcher() {
		return OCDispatcher.getInstance();
	}

	public void addTodoAction(OCDispatchInterface poAction) {
		addTodoAction(poAction, true);
	}

	public void addTodoAction(OCDispatchInterface poAction, boolean pbSetMutex) {
		getDispatcher().addTodoAction(poAction, pbSetMutex);
	}

	public void addToUndoStack(OCDispatchInterface poAction) {
		getDispatcher().addToUndoStack(poAction, true);
	}

	public void setMutex() {
		getDispatcher().setMutex();
	}

	/**
	 * Work calendar access; the client and the server give their own buffers.
	 */
	public IPOInterfaceBufferDelegate getBufferDelegate() {
		return null;
	}

	public String getExchangeServerURL() {
		return mstrExchangeServerURL;
	}

	public void setExchangeServerURL(String pstrURL) {
		mstrExchangeServerURL = pstrURL;
	}

	public synchronized Optional<PO2Element> getElement(Long plElementID) {
		if(null == plElementID) {
			return Optional.empty();
		}
		if(null == moElements) {
			Map<Long, PO2Element> loElements = new HashMap<Long, PO2Element>();
			try {
				for(PO2Element loElm : getBeanAccess().getMainManager().getAllElemetns()) {
					loElements.put(loElm.getID(), loElm);
				}
			} catch(Exception ex) {
				LOG.error(ex, ex);
				return Optional.empty();
			}
			moElements = loElements;
		}
		return Optional.ofNullable(moElements.get(plElementID));
	}

	// ___ licence ________________________________________________________________________________

	public JPOLicenseManager getLicenseManager() {
		if(null == m_nLicenseManager) {
			m_nLicenseManager = new JPOLicenseManager();
		}
		return m_nLicenseManager;
	}

	/**
	 * The licence data: a client's from its server registration, the server's from its licence
	 * manager; null while none is known.
	 */
	private POLicenseData getLicenseData() {
		if(this instanceof POAppClientBase) {
			POAppClientBase loClient = (POAppClientBase) this;
			return null == loClient.getClientData() ? null : loClient.getClientData().getLicenseData();
		}
		if(this instanceof POSInterface && null != ((POSInterface) this).getLicenseServer()) {
			return ((POSInterface) this).getLicenseServer().getLicenseData();
		}
		return null;
	}

	public boolean isFreewareLicense() {
		POLicenseData loData = getLicenseData();
		return null != loData && loData.getToolLicense(POLicenseData.LIZ_FREEWARE_LICENSE);
	}

	public String getLicenceOwnerName() {
		POLicenseData loData = getLicenseData();
		return null == loData ? "" : loData.getFirma();
	}

	/**
	 * Shows the notice of the freeware licence.
	 */
	public void showFreewarePage() {
		String lstrMsg = JPOMessages.getString("p_Client_Visualizer_Freeware");
		LOG.info(lstrMsg);
		if(!GraphicsEnvironment.isHeadless()) {
			JOptionPane.showMessageDialog(moSplash, lstrMsg, "Freeware", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Reads a licence file written by POLicensemanager.setL: one serialized byte array holding the
	 * encrypted text of a Properties table.
	 */
	public static Properties getL(String pstrLFile) throws Exception {
		byte[] loBytes;
		try(ObjectInputStream loIn = new ObjectInputStream(new FileInputStream(pstrLFile))) {
			loBytes = (byte[]) loIn.readObject();
		}
		OCCrypto loCrypt = OCCrypto.getInstance();
		byte[] loPlain = loCrypt.decrypt(loBytes, loCrypt.getKey());
		if(null == loPlain) {
			throw new Exception(JPOMessages.getString("p_com_abstAct_readerrorLizenz") + " " + pstrLFile);
		}
		Properties loProps = new Properties();
		// setL stores the table with Properties.store (ISO 8859-1 with escapes), as text
		loProps.load(new ByteArrayInputStream(new String(loPlain).getBytes("ISO-8859-1")));
		return loProps;
	}

	/**
	 * Content of the program's own demo licence: a single-seat demo of the program's version; a
	 * second demo (pbValid false) grants no seats.
	 */
	public Properties getDemoLizenzen(boolean pbValid) {
		String lstrSeats = pbValid ? "1" : "0";
		Properties loProps = new Properties();
		loProps.put(POLicenseData.LIZ_LIZENZINFOS_LIZENZMODEL, POLicenseData.moDEF_DEMO);
		loProps.put(POLicenseData.LIZ_VERSION, getVersionApp().toStringLicense());
		loProps.put(POLicenseData.LIZ_LIZENZINFOS_POUSER, lstrSeats);
		loProps.put(POLicenseData.LIZ_LIZENZINFOS_PORECHNER, lstrSeats);
		loProps.put(POLicenseData.LIZ_LIZENZINFOS_VIEWERUSER, lstrSeats);
		loProps.put(POLicenseData.LIZ_LIZENZINFOS_VIEWERRECHNER, lstrSeats);
		loProps.put(POLicenseData.LIZ_LIZENZINFOS_VISUALIZER, lstrSeats);
		loProps.put(POLicenseData.LIZ_PRODUKT_PO2, lstrSeats);
		loProps.put(POLicenseData.LIZ_PRODUKT_VIEWER, lstrSeats);
		loProps.put(POLicenseData.LIZ_PRODUKT_VISUALIZER, lstrSeats);
		return loProps;
	}

	// ___ frames _________________________________________________________________________________

	public List<JPODjtFrame> getFrameList() {
		return moFrameList;
	}

	public JPODjtFrame getActiveFrame() {
		return moActiveFrame;
	}

	public void setActiveFrame(JPODjtFrame poFrame) {
		moActiveFrame = poFrame;
	}

	/**
	 * A frame of the application; the planning application gives its own.
	 */
	protected JPODjtFrame frameFactory(DjtGanttChart poGanttChart) {
		return null == poGanttChart ? new JPODjtFrame() : new JPODjtFrame(poGanttChart);
	}

	private JPODjtFrame registerFrame(JPODjtFrame poFrame) {
		moFrameList.add(poFrame);
		setActiveFrame(poFrame);
		return poFrame;
	}

	public JPODjtFrame createFrame() {
		return registerFrame(frameFactory(null));
	}

	public JPODjtFrame createFrameSplit() {
		return registerFrame(frameFactory(new JPODjtGanttChartSplit(this)));
	}

	/**
	 * A frame was closed; the application ends with its last frame.
	 */
	public void frameClosed(JPODjtFrame poFrame) {
		moFrameList.remove(poFrame);
		poFrame.dispose();
		if(moActiveFrame == poFrame) {
			moActiveFrame = moFrameList.isEmpty() ? null : moFrameList.get(moFrameList.size() - 1);
		}
		if(moFrameList.isEmpty()) {
			exitApp();
		}
	}

	public void refreshFrameTitles() {
		for(JPODjtFrame loFrame : new ArrayList<JPODjtFrame>(moFrameList)) {
			loFrame.refreshFrameTitle();
		}
	}

	public void refreshAllFrames() {
		for(JPODjtFrame loFrame : new ArrayList<JPODjtFrame>(moFrameList)) {
			loFrame.repaint();
		}
	}

	public void addComponentToShowWaitCursor(Component poComponent) {
		if(null != poComponent && !moWaitCursorComponents.contains(poComponent)) {
			moWaitCursorComponents.add(poComponent);
		}
	}

	@Override
	public void setWaitCursor(boolean pbWait) {
		Cursor loCursor = pbWait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
		List<Component> loAll = new ArrayList<Component>(moFrameList);
		loAll.addAll(moWaitCursorComponents);
		for(Component loComp : loAll) {
			loComp.setCursor(loCursor);
		}
	}

	// ___ projects and tasks _____________________________________________________________________

	public JPOInterfaceProject factoryProject() {
		return moAppExt.factoryProject();
	}

	public JPOInterfaceProcess factoryProcess() {
		return moAppExt.factoryProcess();
	}

	/**
	 * A new task ID reserved in the database.
	 */
	public long getNewProcID(boolean pbReserve) throws Exception {
		return JPOGetDBInterface.getDBInstance().reserveNewProcessID();
	}

	private synchronized Collection<JPOInterfaceProject> getBufferedProjects() {
		return new ArrayList<JPOInterfaceProject>(moProjects.values());
	}

	public synchronized void addProject(JPOInterfaceProject poProject) {
		moProjects.put(poProject.getID(), poProject);
	}

	/**
	 * Buffers the task; only JPOInterfaceProcess objects are kept.
	 */
	public synchronized void addProcess(POProcessAdapter poProcess) {
		if(poProcess instanceof JPOInterfaceProcess) {
			moProcesses.put(poProcess.getID(), (JPOInterfaceProcess) poProcess);
		}
	}

	public synchronized JPOInterfaceProject existsProject(long plID) {
		return moProjects.get(plID);
	}

	public synchronized JPOInterfaceProcess existsProcess(long plID) {
		return moProcesses.get(plID);
	}

	public synchronized boolean isProjectInBuffer(long plID) {
		return moProjects.containsKey(plID);
	}

	/**
	 * The project from the buffer, else read completely from the database with all its tasks; null
	 * when it does not exist. A database failure is thrown unchecked.
	 */
	public JPOInterfaceProject getProject(PDProcessTypeID poID) {
		return getProject(Long.parseLong(poID.getID()));
	}

	public JPOInterfaceProject getProject(long plID) {
		JPOInterfaceProject loProject = existsProject(plID);
		if(null != loProject) {
			return loProject;
		}
		try {
			JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
			if(loDB instanceof PODBInterfaceNativeCommon) {
				loProject = (JPOInterfaceProject) ((PODBInterfaceNativeCommon) loDB).loadProjectComplete(plID, null);
			} else {
				loProject = loDB.leseProjekt((int) plID);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(Exception ex) {
			LOG.error(ex, ex);
			throw new RuntimeException(ex);
		}
		if(null != loProject) {
			addProjectWithTasks(loProject);
		}
		return loProject;
	}

	private synchronized void addProjectWithTasks(JPOInterfaceProject poProject) {
		addProject(poProject);
		for(Object loObj : poProject.getSubProcessesRecursive()) {
			if(loObj instanceof POProcessAdapter) {
				addProcess((POProcessAdapter) loObj);
			}
		}
	}

	/**
	 * Reads the project again from the database, with its tasks.
	 */
	public JPOGanttProject reloadProject(POProjectAdapter poProject) throws Exception {
		JPOGanttProject loResult = moAppExt.reloadProject(poProject);
		if(loResult instanceof JPOInterfaceProject) {
			addProjectWithTasks((JPOInterfaceProject) loResult);
		}
		return loResult;
	}

	/**
	 * The task from the buffer, else read from the database.
	 */
	public JPOInterfaceProcess getProcess(long plID) {
		JPOInterfaceProcess loProcess = existsProcess(plID);
		if(null != loProcess) {
			return loProcess;
		}
		return readProcess(plID);
	}

	public JPOInterfaceProcess getProcess(Long plID) {
		return getProcess(plID.longValue());
	}

	/**
	 * Reads the task from the database and buffers it; null when it cannot be read.
	 */
	public JPOInterfaceProcess readProcess(long plID) {
		try {
			JPOInterfaceProcess loProcess = JPOGetDBInterface.getDBInstance().leseProcess(new PDProcessTypeID(plID, PDProcessTypeID.PD_PROCESSTYPE_PROCESS));
			if(null != loProcess) {
				addProcess(loProcess);
			}
			return loProcess;
		} catch(Exception ex) {
			LOG.error(ex, ex);
			return null;
		}
	}

	public JPOInterfaceProcess readProcess(Long plID) {
		return readProcess(plID.longValue());
	}

	public void reloadProcess(POProcessAdapter poProcess) throws Exception {
		JPOGetDBInterface.getDBInstance().reloadProcess(poProcess);
	}

	public synchronized void removeProcessInternal(PDProcessTypeID poID) {
		moProcesses.remove(Long.parseLong(poID.getID()));
	}

	/**
	 * Drops the project from the buffer, with its tasks when pbWithTasks.
	 */
	public synchronized void removeProject(PDProcessTypeID poID, boolean pbWithTasks) {
		JPOInterfaceProject loProject = moProjects.remove(Long.parseLong(poID.getID()));
		if(pbWithTasks && null != loProject) {
			for(Object loObj : loProject.getSubProcessesRecursive()) {
				if(loObj instanceof JPOGanttProcess) {
					moProcesses.remove(((JPOGanttProcess) loObj).getID());
				}
			}
		}
	}

	public synchronized Set<JPOInterfaceProcess> getAllProcsInBuffer() {
		return new HashSet<JPOInterfaceProcess>(moProcesses.values());
	}

	public synchronized int getTaskCount() {
		return moProcesses.size();
	}

	public int getProjectCount() {
		try {
			return JPOGetDBInterface.getDBInstance().getProjectCount();
		} catch(Exception ex) {
			LOG.error(ex, ex);
			return moProjects.size();
		}
	}

	public Set<Long> getAllProjectIds() {
		try {
			return JPOGetDBInterface.getDBInstance().loadAllProjectIDs();
		} catch(Exception ex) {
			LOG.error(ex, ex);
			return new HashSet<Long>();
		}
	}

	/**
	 * Categories (property task_type) of the buffered tasks.
	 */
	public Set<String> getAllCategoriesOfBufferdProcs() {
		Set<String> loResult = new HashSet<String>();
		for(JPOInterfaceProcess loProc : getAllProcsInBuffer()) {
			Object loCat = loProc.getProperty("task_type");
			if(null != loCat) {
				loResult.add(loCat.toString());
			}
		}
		return loResult;
	}

	/**
	 * IDs of the buffered tasks that the resource works on.
	 */
	public Collection<Long> getTasksForRessource(Long plResID) {
		Set<Long> loResult = new LinkedHashSet<Long>();
		for(JPOInterfaceProcess loProc : getAllProcsInBuffer()) {
			if(null != loProc.getProcessResources() && loProc.getProcessResources().containsKey(plResID)) {
				loResult.add(loProc.getID());
			}
		}
		return loResult;
	}

	public Vector getProjectOverview(long plProjectID) {
		try {
			return JPOGetDBInterface.getDBInstance().getProjectOverview(plProjectID);
		} catch(Exception ex) {
			LOG.error(ex, ex);
			return new Vector();
		}
	}

	@SuppressWarnings("unchecked")
	public Vector<POStructureOverviewElement> getAllProjectOverviews() {
		try {
			Vector loVec = JPOGetDBInterface.getDBInstance().getAllProjectOverviews();
			return null == loVec ? new Vector<POStructureOverviewElement>() : loVec;
		} catch(Exception ex) {
			LOG.error(ex, ex);
			return new Vector<POStructureOverviewElement>();
		}
	}

	/**
	 * Links a new project to its origin node. The data model holds no origin nodes, so the project
	 * stays unlinked (false).
	 */
	public boolean connectProjectToOrigin(JPOInterfaceProject poProject) {
		LOG.debug("No origin node for project " + poProject.getID());
		return false;
	}

	// ___ resources ______________________________________________________________________________

	/**
	 * Reads all resources from the database into the buffer and the resource tree; returns the top
	 * resources.
	 */
	@SuppressWarnings("unchecked")
	public List<JPOInterfaceResource> readAllResources() {
		List<JPOInterfaceResource> loRoots = new ArrayList<JPOInterfaceResource>();
		try {
			Map<Object, Object> loAll = JPOGetDBInterface.getDBInstance().readAllResourcesUnsorted();
			OCTree loTree = new OCTree();
			synchronized(this) {
				moResources.clear();
				for(Object loObj : loAll.values()) {
					JPOInterfaceResource loRes = (JPOInterfaceResource) loObj;
					moResources.put(loRes.getID(), loRes);
				}
				for(JPOInterfaceResource loRes : moResources.values()) {
					JPOInterfaceResource loParent = moResources.get(loRes.getParentID());
					if(0 == loRes.getParentID() || null == loParent) {
						loRoots.add(loRes);
						loTree.addNode(null, loRes);
					} else {
						loTree.addNode(loParent, loRes);
					}
				}
				moResourceTree = loTree;
			}
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
		return loRoots;
	}

	public OCTree getResourceTree() {
		return moResourceTree;
	}

	public synchronized List<JPOInterfaceResource> getResourceList() {
		return new ArrayList<JPOInterfaceResource>(moResources.values());
	}

	public Set<Long> getAllResourceIds() {
		try {
			return JPOGetDBInterface.getDBInstance().loadAllResourceIDs();
		} catch(Exception ex) {
			LOG.error(ex, ex);
			return new HashSet<Long>(moResources.keySet());
		}
	}

	/**
	 * The resource from the buffer only.
	 */
	public synchronized JPOInterfaceResource getResourceFast(long plID) {
		return moResources.get(plID);
	}

	public JPOInterfaceResource getResource(long plID) {
		return getResource(plID, true);
	}

	public JPOInterfaceResource getResource(Long plID) {
		return getResource(plID.longValue(), true);
	}

	/**
	 * With pbFromBuffer a buffered resource is returned as it is; else (or when not buffered) it is
	 * read from the database and replaces the buffered one.
	 */
	public JPOInterfaceResource getResource(long plID, boolean pbFromBuffer) {
		JPOInterfaceResource loRes = getResourceFast(plID);
		if(pbFromBuffer && null != loRes) {
			return loRes;
		}
		try {
			JPOInterfaceResource loRead = JPOGetDBInterface.getDBInstance().leseRessource((int) plID);
			if(null != loRead) {
				synchronized(this) {
					moResources.put(plID, loRead);
					if(null == loRes && null != moResourceTree) { // created after the tree was read: burdons and capacities are read along the tree
						moResourceTree.addNode(moResources.get(loRead.getParentID()), loRead);
					}
				}
				return loRead;
			}
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
		return loRes;
	}

	/**
	 * Reads the resource again; the new object replaces the buffered one.
	 */
	public void reloadResource(JPOInterfaceResource poRes) throws POException {
		try {
			JPOInterfaceResource loNew = JPOGetDBInterface.getDBInstance().reloadResource(poRes);
			if(null != loNew) {
				synchronized(this) {
					moResources.put(loNew.getID(), loNew);
				}
			}
		} catch(POException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new POUnexpectedException(0L, ex.getMessage(), ex);
		}
	}

	public synchronized void clearResourceBuffer() {
		moResources.clear();
		moResourceTree = null;
	}

	/**
	 * Drops all buffered projects, tasks, resources, users and elements.
	 */
	public synchronized void clearBuffers() {
		moProjects.clear();
		moProcesses.clear();
		moUsers.clear();
		moElements = null;
		clearResourceBuffer();
	}
}
