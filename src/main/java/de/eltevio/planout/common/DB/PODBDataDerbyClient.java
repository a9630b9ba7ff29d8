package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import java.util.Dictionary;

import javax.crypto.SecretKey;

/**
 * DB access interface for a derby database
 */
public class PODBDataDerbyClient extends PODBDataDB2_base {

	/**
	 * Constructor for PODBDataDerbyClient
	 *
	 * @param poInter	the surrounding interface
	 * @param poIniSink source for the configuration data
	 */
	public PODBDataDerbyClient (JPOInterface poInter, JPOIniInterface poIniSink)
	{
		super(poInter, poIniSink);
		mstrDBMS = PODBData.DERBY_CLIENT;
	}
	
   /**
    * Import data from a common Properties ini source into the application.
    * <p>
    * This is the master method for importing data from the Properties (IniStream, Registry)
    * of drivers into the application<br>
    * The target to import data to is the Dictionary.<br>
    * What sources to consider when ini file encryption is involved is decided in the <code>poIniSink</code>.<br>
    * For exporting data access the application specific IniCareInterface directly!<br>
    * <br>
    * To permit proper configuration management in concrete applications,
    * Both data names and enclosing group names are creating by appending a common post fix.
    * @param poIniSink source for the configuration data
    * @param poMap configuration data target
    */
	public void initIniMap (JPOIniInterface poIniSink, Dictionary poMap) {
	   
	   // Unlike the DB2 variant, no defaults are written when all settings are empty.
	   poMap.put("db_host_derby", poIniSink.getSetting("db_derby", "db_host_derby",	""));
	   poMap.put("db_db_derby", poIniSink.getSetting("db_derby", "db_db_derby",	""));
	   poMap.put("db_port_derby", poIniSink.getSetting("db_derby", "db_port_derby",	""));
	   poMap.put("db_pwdsv_derby", poIniSink.getSetting("db_derby", "db_pwdsv_derby", "0"));
	   // The password is kept only when saving is "1"; with an ini file source it is left to the
	   // encrypted path.
	   if (!"1".equals(poMap.get("db_pwdsv_derby"))) {
	      poMap.put("db_pwd_derby", "");
	   }
      else if ( !poIniSink.isIniFile() ) {
   	   poMap.put("db_pwd_derby",	poIniSink.getSetting("db_derby", "db_pwd_derby", ""));
      }
	   poMap.put("db_user_derby",	poIniSink.getSetting("db_derby", "db_user_derby", ""));
		}

   /**
    * Export all shared data to a common Properties ini source.
    * <p>
    * This is the master method for export data from the database driver into the shared
    * Properties (IniStream, Registry).<br>
    * The source is the POInterface.<br>
    * Password data is explicitly exported only when propageted by exportIniPwd().<br>
    * For encrypting the password, the application has to access the application specific IniCareInterface directly!<br>
    * <br>
    * @param poIniSink target for the configuration, without password.
    */
	public void exportIniMap(JPOIniInterface poIniSink) {
	   
	   JPOInterface loInterface = JPOInterface.getInstance();

		poIniSink.setSetting("db_derby",	"db_host_derby",	loInterface.readIniMap("db_host_derby"));
		poIniSink.setSetting("db_derby",	"db_db_derby",	loInterface.readIniMap("db_db_derby"));
		poIniSink.setSetting("db_derby", "db_port_derby",    loInterface.readIniMap("db_port_derby"));
		// The password is not written here; see exportIniPwd.
		poIniSink.setSetting("db_derby",	"db_pwdsv_derby",	loInterface.readIniMap("db_pwdsv_derby"));

		poIniSink.setSetting("db_derby",	"db_user_derby",	loInterface.readIniMap("db_user_derby"));
	}
	
	public JPOCryptoObject exportIniPwd() {
      JPOInterface loInterface = JPOInterface.getInstance();

	   if ("1".equals(loInterface.readIniMap("db_pwdsv_derby"))) {
	      OCCrypto loCrypto = OCCrypto.getInstance();
	      SecretKey Key = loCrypto.getKey();

	      JPOCryptoObject loObj = new JPOCryptoObject ();
	      loObj.m_pwdCrypto = loCrypto.encrypt(loInterface.readIniMap("db_pwd_derby"), Key);
	      loObj.m_strPwdKey = "db_pwd_derby";
	      return loObj;
	   }
	   return null;
	}

	 public DPIDBInfo getDBInfo() {
	      
	      JPOInterface loInterface = JPOInterface.getInstance();
	      DPIDBInfo loInfo = new DPIDBInfo();
	      String strDBHost;
	      String strDBName;
	      String strPort;
	      
	      strDBHost = loInterface.readIniMap("db_host_derby");
	      strDBName = loInterface.readIniMap("db_db_derby");
	      strPort = loInterface.readIniMap("db_port_derby");
	      
	      loInfo.mDriver = "org.apache.derby.jdbc.ClientDriver";
	      loInfo.mUser = loInterface.readIniMap("db_user_derby");
	      loInfo.mPwd = loInterface.readIniMap("db_pwd_derby");
	      loInfo.mUrl = Printf.format("jdbc:derby://%s:%s/%s", new String [] { strDBHost, strPort, strDBName });
	      
	      return loInfo;
	   }
	 
	 public String getDBInfoShortString() {
	      
	      JPOInterface loInterface = JPOInterface.getInstance();
	      
	      String strDBName = loInterface.readIniMap("db_db_derby");
	      String strDBHost = loInterface.readIniMap("db_host_derby");
	      String strPort = loInterface.readIniMap("db_port_derby");
	      
	      // Example: "plan@srv:1527" for the same values.
	      String lstrInfo = Printf.format("%s@%s:%s", new String [] { strDBName, strDBHost, strPort });
	      
	      return lstrInfo;
	   }
	 
	 public boolean isConnectDataComplete () {
	      JPOInterface loInterface = JPOInterface.getInstance();
	      if (loInterface.readIniMap("db_host_derby").length() == 0
	      || loInterface.readIniMap("db_port_derby").length() == 0)
	         return false;
	      // Unlike DB2, host is required and the password value itself is not checked, only that
	      // saving is on.
	      if (loInterface.readIniMap("db_user_derby").length() == 0 || !loInterface.readIniMap("db_pwdsv_derby").equals("1"))
	         return false;
	      
	      return true;
	   }

	 public void clearConnectData () {
	      JPOInterface loInterface = JPOInterface.getInstance();
	      // Only the user name is cleared, which makes isConnectDataComplete return false until a
	      // new one is entered.
	      loInterface.writeIniMap("db_user_derby","");
	   }
	 
	 public String getDBComputeTimeString() {
	     return "CURRENT TIMESTAMP";
	 }
	 
	 public JPODataInterface factoryDBInterface() {
	    return new PODBInterfaceNativeDB2();
	 }

}
