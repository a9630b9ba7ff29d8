package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import java.util.Dictionary;

import javax.crypto.SecretKey;

import org.apache.log4j.Category;

/**
 * DB vendor data for IBM DB2.
 */
public class PODBDataDB2 extends PODBDataDB2_base
{
   private static Category LOG = OCLogCategory.getInstance(PODBDataDB2.class);

	/**
	 * Constructor for PODBDataDB2
	 *
	 * @param poInter	the surrounding interface
	 * @param poIniSink source for the configuration data
	 */
	public PODBDataDB2 (JPOInterface poInter,JPOIniInterface poIniSink)
	{
		super(poInter, poIniSink);
		mstrDBMS = PODBData.DB2;
	}
	
	public void clearConnectData() {
	   JPOInterface loInterface = JPOInterface.getInstance();
		loInterface.writeIniMap("db_user_db2", "");
	}

   /**
    * Import one data set from a common ini source into the application.
    * <p>
    * This is the master method for importing data from the Properties (IniStream, Registry)
    * of drivers into the application<br>
    * The target to import data to is the Dictionary.<br>
    * What sources to consider when ini file encryption is involved is decided in the <code>poIniSink</code>.<br>
    * For exporting data access the application specific IniCareInterface directly!<br>
    * <br>
    * To permit proper configuration management in concrete applications,
    * Both data names and enclosing group names are creating by appending a common post fix.
    * If no data is configured at all, defaults are written.
    * @param poIniSink source for the configuration data
    * @param poMap configuration data target
    */
	public void initIniMap (JPOIniInterface poIniSink, Dictionary<String, String> poMap)
	{
	   // All keys live in group "db_db2" and end with "_db2" so each vendor's settings stay
	   // separate in the shared ini map.
	   final String lstrDatabase = poIniSink.getSetting("db_db2", "db_db_db2",	"");
      poMap.put("db_db_db2", lstrDatabase);
	   poMap.put("db_port_db2", poIniSink.getSetting("db_db2", "db_port_db2",	""));
	   poMap.put("db_pwdsv_db2", poIniSink.getSetting("db_db2", "db_pwdsv_db2", "0"));
	   poMap.put("db_host_db2", poIniSink.getSetting("db_db2", "db_host_db2",	""));
	   poMap.put("db_schema_db2", poIniSink.getSetting("db_db2", "db_schema_db2",	""));
	   // The password is only carried when saving is enabled ("1"); otherwise it is blanked so a
	   // stale value never survives.
	   if (!"1".equals(poMap.get("db_pwdsv_db2"))) {
	      poMap.put("db_pwd_db2", "");
	   }
      else if ( !poIniSink.isIniFile() ) {
   	   poMap.put("db_pwd_db2",	poIniSink.getSetting("db_db2", "db_pwd_db2", ""));
      }
	   poMap.put("db_user_db2",	poIniSink.getSetting("db_db2", "db_user_db2", ""));

		String lstrDB = null != poMap.get("db_db_db2") ? poMap.get("db_db_db2").toString() : "";
		String lstrPort = null != poMap.get("db_port_db2") ? poMap.get("db_port_db2").toString() : "";
		String lstrHost = null != poMap.get("db_host_db2") ? poMap.get("db_host_db2").toString() : "";
		String lstrUser = null != poMap.get("db_user_db2") ? poMap.get("db_user_db2").toString() : "";
		String lstrPwd = null != poMap.get("db_pwd_db2") ? poMap.get("db_pwd_db2").toString() : "";
		String lstrSchema = null != poMap.get("db_schema_db2") ? poMap.get("db_schema_db2").toString() : "";
		// Only when every field is empty is this treated as a first run: defaults are written,
		// with port 50000 and password saving on, and the password is stored.
		if (lstrDB.equals("") && lstrPort.equals("") && lstrUser.equals("") && lstrPwd.equals("") && lstrHost.equals("") && lstrSchema.equals("")) {
			try {
				poMap.put("db_db_db2", "");
				poMap.put("db_host_db2", "");
				poMap.put("db_port_db2", "50000");
				poMap.put("db_user_db2", "");
				poMap.put("db_pwd_db2", "");
				poMap.put("db_pwdsv_db2", "1");
				poMap.put("db_schema_db2", "");
				// Failures while writing defaults are logged only; the map keeps the defaults
				// already put.
				moInterface.writePwd(this);
			} catch(Exception ex) {
			   LOG.error(ex, ex);
			}
		}
	}
		

	public void exportIniMap (JPOIniInterface poIniSink)
	{
	   JPOInterface loInterface = JPOInterface.getInstance();

		poIniSink.setSetting("db_db2",	"db_host_db2",	loInterface.readIniMap("db_host_db2"));
		poIniSink.setSetting("db_db2",	"db_db_db2",	loInterface.readIniMap("db_db_db2"));
		poIniSink.setSetting("db_db2", "db_port_db2",    loInterface.readIniMap("db_port_db2"));
		// The password itself is never written here; exportIniPwd supplies it encrypted.
		poIniSink.setSetting("db_db2",	"db_pwdsv_db2",	loInterface.readIniMap("db_pwdsv_db2"));

		poIniSink.setSetting("db_db2",	"db_user_db2",	loInterface.readIniMap("db_user_db2"));
		poIniSink.setSetting("db_db2",	"db_schema_db2",	loInterface.readIniMap("db_schema_db2"));
	}
	
	public JPOCryptoObject exportIniPwd() {
      JPOInterface loInterface = JPOInterface.getInstance();

	   // Returns null when password saving is off, so nothing is persisted for the password.
	   if ("1".equals(loInterface.readIniMap("db_pwdsv_db2"))) {
	      OCCrypto loCrypto = OCCrypto.getInstance();
	      SecretKey Key = loCrypto.getKey();

	      JPOCryptoObject loObj = new JPOCryptoObject ();
	      loObj.m_pwdCrypto = loCrypto.encrypt(loInterface.readIniMap("db_pwd_db2"), Key);
	      loObj.m_strPwdKey = "db_pwd_db2";
	      return loObj;
	   }
	   return null;
	}
	
	public JPODataInterface factoryDBInterface() {
	    return new PODBInterfaceNativeDB2();
	}
	 
	 public String getDBComputeTimeString() {
	     return "CURRENT TIMESTAMP";
	 }

   public String getDBInfoShortString() {
      
      JPOInterface loInterface = JPOInterface.getInstance();
      return loInterface.readIniMap("db_db_db2");
   }

	public boolean isConnectDataComplete () {
	   JPOInterface loInterface = JPOInterface.getInstance();
		// Complete requires user, port, a non-empty password and password saving switched on; host
		// and database are not checked.
		if (loInterface.readIniMap("db_user_db2").length() == 0 || loInterface.readIniMap("db_port_db2").length() == 0)
			return false;
		if (loInterface.readIniMap("db_pwd_db2").length() == 0 || !loInterface.readIniMap("db_pwdsv_db2").equals("1"))
			return false;
		
		return true;
	}

   public DPIDBInfo getDBInfo() {
      
      JPOInterface loInterface = JPOInterface.getInstance();
      DPIDBInfo loInfo = new DPIDBInfo();
      String strDBName;
      
      strDBName = loInterface.readIniMap("db_db_db2");
      
      loInfo.mDriver = "com.ibm.db2.jcc.DB2Driver";
      loInfo.mUser = loInterface.readIniMap("db_user_db2");
      loInfo.mPwd = loInterface.readIniMap("db_pwd_db2");
      
      loInfo.mUrl = String.format("jdbc:db2://%s:%s/%s"
            , loInterface.readIniMap("db_host_db2")
            , loInterface.readIniMap("db_port_db2")
            , loInterface.readIniMap("db_db_db2"));
      
      return loInfo;
   }

   public String getHibernateDialect() {
      return "de.eltevio.server.PODB2Dialect";
   }

	/**
	 * Set the user name.
	 */
   public void setUsername(final String pstrUsername) {
      // Overrides the base accessors, which use the "_derby" keys, so DB2 data stays under "_db2"
      // keys.
      JPOInterface.getInstance().writeIniMap("db_user_db2", pstrUsername);      
   }

	/**
	 * Allow for reading the raw user name.
	 * @return unmodified user name.
	 */
   public String getUsername() {
      return moInterface.readIniMap("db_user_db2");
   }

   public String getPassword() {
      return moInterface.readIniMap("db_pwd_db2");
   }

	public void setPassword(String pString) {
		moInterface.writeIniMap("db_pwd_db2", pString);
	}

   public String getHost() {
      return moInterface.readIniMap("db_host_db2");
   }

	public void setHost(String pString) {
		moInterface.writeIniMap("db_host_db2", pString);
	}

   public String getDatabase() {
      return moInterface.readIniMap("db_db_db2");
   }

    public String getSchema() {
        return moInterface.readIniMap("db_schema_db2");
    }

    public void setSchema(String pstrSchema) {
        moInterface.writeIniMap("db_schema_db2", pstrSchema);
    }

    public void setDatabase(String pString) {
		moInterface.writeIniMap("db_db_db2", pString);
	}

   public String getPort() {
      return moInterface.readIniMap("db_port_db2");
   }

	public void setPort(String pString) {
		moInterface.writeIniMap("db_port_db2", pString);
	}

	public void setSavePwd(boolean pbSave) {
	   // Stored as "1" or "0", the same values initIniMap and isConnectDataComplete compare
	   // against.
	   moInterface.writeIniMap("db_pwdsv_db2", pbSave? "1" : "0" );
	}
}
