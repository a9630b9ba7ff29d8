package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import java.util.Dictionary;

import javax.crypto.SecretKey;

import org.apache.commons.lang.StringUtils;

/**
 * Class used to connect to the database
 */
public class PODBDataMSSQLServer extends PODBData {

	/**
	 * Constructor
	 * @param poInter the interface
	 * @param poIniSink the ini-file
	 */
	public PODBDataMSSQLServer(JPOInterface poInter, JPOIniInterface poIniSink) {
		super(poInter, poIniSink);
		mstrDBMS = "mssqlserver";
	}
	
	/**
	 * Initializes all parameters with values from the ini or user interface
	 * @param poIniSink the ini
	 * @param poMap the dictionary of parameters (i.e. username, password, url, host, instance, database, port)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void initIniMap(JPOIniInterface poIniSink, Dictionary<String, String> poMap) 
    {
        poMap.put("db_user_mssqlserver", poIniSink.getSetting("db_mssqlserver","db_user_mssqlserver", ""));
        poMap.put("db_password_mssqlserver", poIniSink.getSetting("db_mssqlserver","db_password_mssqlserver", ""));
        poMap.put("db_url_mssqlserver", poIniSink.getSetting("db_mssqlserver","db_url_mssqlserver", ""));
        poMap.put("db_host_mssqlserver", poIniSink.getSetting("db_mssqlserver","db_host_mssqlserver", ""));
        poMap.put("db_instance_mssqlserver", poIniSink.getSetting("db_mssqlserver","db_instance_mssqlserver", ""));
        poMap.put("db_database_mssqlserver", poIniSink.getSetting("db_mssqlserver","db_database_mssqlserver", ""));
        poMap.put("db_port_mssqlserver", poIniSink.getSetting("db_mssqlserver","db_port_mssqlserver", ""));
        poMap.put("db_pwdsv_mssqlserver", poIniSink.getSetting("db_mssqlserver","db_pwdsv_mssqlserver", "0"));
        // When the flag is "1" a plain db_password value from the ini takes priority; the stored
        // db_pwd value is read only when it is empty and the source is not an ini file.
        if (!("1".equals(poMap.get("db_pwdsv_mssqlserver")))) {
            poMap.put("db_pwd_mssqlserver", "");
        } else if (!poMap.get("db_password_mssqlserver").equals("")) {
            poMap.put("db_pwd_mssqlserver", poMap.get("db_password_mssqlserver"));
        } else if (!poIniSink.isIniFile()) {
            poMap.put("db_pwd_mssqlserver", poIniSink.getSetting("db_mssqlserver","db_pwd_mssqlserver", ""));
        }
   }

	/**
	 * Writes parameters into the ini
	 * @param poIniSink the ini
	 */
	@SuppressWarnings("unchecked")
	@Override
    public void exportIniMap(JPOIniInterface poIniSink) {
		JPOInterface loInterface = JPOInterface.getInstance();
        // The plain password and the saved db_pwd value are never exported here; the latter leaves
        // only encrypted through exportIniPwd.
        poIniSink.setSetting("db_mssqlserver","db_user_mssqlserver", loInterface.readIniMap("db_user_mssqlserver"));
        poIniSink.setSetting("db_mssqlserver","db_url_mssqlserver", loInterface.readIniMap("db_url_mssqlserver"));
        poIniSink.setSetting("db_mssqlserver","db_host_mssqlserver", loInterface.readIniMap("db_host_mssqlserver"));
        poIniSink.setSetting("db_mssqlserver","db_instance_mssqlserver", loInterface.readIniMap("db_instance_mssqlserver"));
        poIniSink.setSetting("db_mssqlserver","db_database_mssqlserver", loInterface.readIniMap("db_database_mssqlserver"));
        poIniSink.setSetting("db_mssqlserver","db_port_mssqlserver", loInterface.readIniMap("db_port_mssqlserver"));
        poIniSink.setSetting("db_mssqlserver","db_pwdsv_mssqlserver", loInterface.readIniMap("db_pwdsv_mssqlserver"));
	}

	/**
	 * Creates CryptoObject with password for the ini
	 * @return the CryptoObject
	 */
	@Override
    public JPOCryptoObject exportIniPwd() {
		JPOInterface loInterface = JPOInterface.getInstance();		
        // Returns null when the password is not to be saved.
        if ("1".equals(loInterface.readIniMap("db_pwdsv_mssqlserver"))) {
            OCCrypto loCrypto = OCCrypto.getInstance();
            SecretKey Key = loCrypto.getKey();
            JPOCryptoObject loObj = new JPOCryptoObject();
            loObj.m_pwdCrypto = loCrypto.encrypt(loInterface.readIniMap("db_pwd_mssqlserver"),Key);
            loObj.m_strPwdKey = "db_pwd_mssqlserver";
            return loObj;
        }
        return null;
	}

	/**
	 * Creates DPIDBInfo from registered parameters
	 * @return the info extracted from the registered parameters.
	 */
    @Override
    public DPIDBInfo getDBInfo() {
		JPOInterface loInterface = JPOInterface.getInstance();
        DPIDBInfo loDBInfo = new DPIDBInfo();
        
        String loUrl;

        loDBInfo.mDriver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        loDBInfo.mUser = loInterface.readIniMap("db_user_mssqlserver");
        loDBInfo.mPwd = loInterface.readIniMap("db_pwd_mssqlserver");

        // A full URL from the settings overrides host, port, instance and database completely.
        if (StringUtils.isNotEmpty(loInterface.readIniMap("db_url_mssqlserver"))) {
            loUrl = loInterface.readIniMap("db_url_mssqlserver");
            loDBInfo.mUrl = loUrl;
        } else {
            loUrl = Printf.format("jdbc:sqlserver://%s:%s;instanceName=%s;databaseName=%s" +
            		";loginTimeout=20",
                    new String[]{loInterface.readIniMap("db_host_mssqlserver"),
                    loInterface.readIniMap("db_port_mssqlserver"),
                    loInterface.readIniMap("db_instance_mssqlserver"),
                    loInterface.readIniMap("db_database_mssqlserver")});
            loDBInfo.mUrl = loUrl;
        }
        return loDBInfo;
    }

	/**
	 * Creates readable information about the database
	 * @return the about-text
	 */
    @Override
    public String getDBInfoShortString() {
		JPOInterface loInterface = JPOInterface.getInstance();
        // Example: database "po", instance "SQL", host "srv" gives "po@SQL@srv".
        String loString = Printf.format("%s@%s@%s",
                new String[]{loInterface.readIniMap("db_database_mssqlserver"),
                loInterface.readIniMap("db_instance_mssqlserver"),
                loInterface.readIniMap("db_host_mssqlserver")});
        return loString;
	}

	/**
	 * Indicates if all required parameters (host, port, database, instance, user name, password) exist.
	 * @return TRUE if yes
	 */
	@Override
    public boolean isConnectDataComplete() {
		JPOInterface loInterface = JPOInterface.getInstance();
        // This checks db_password, the plain ini value, not the db_pwd value used for connecting,
        // and it ignores the URL, so a URL alone never counts as complete.
        if (loInterface.readIniMap("db_host_mssqlserver").length() != 0 &&
            loInterface.readIniMap("db_port_mssqlserver").length() != 0 &&
            loInterface.readIniMap("db_database_mssqlserver").length() != 0 &&
            loInterface.readIniMap("db_instance_mssqlserver").length() != 0 &&
            loInterface.readIniMap("db_user_mssqlserver").length() != 0 &&
            loInterface.readIniMap("db_password_mssqlserver").length() != 0) {
            return true;
        } else {
            return false;
        }
	}

	/**
	 * Removes the password from the connection data
	 */
	@Override
    public void clearConnectData() {
		JPOInterface loInterface = JPOInterface.getInstance();
        // Only the password used for connecting is cleared; the user and the plain db_password
        // entry remain.
        loInterface.writeIniMap("db_pwd_mssqlserver","");
	}

	@Override
    public String getDBComputeTimeString() {
		return "GETDATE()";
	}
	
	/**
	 * Method not implemented !!!
	 */
	@Override
	public String getDBConversionIntToString(String pstrParameter) {
		throw new UnsupportedOperationException("Methode getDBConversionIntToString  not yet implemented!");
	}

	/**
	 * Creates an object to a given interface
	 * @return the created interface
	 */
	@Override
    public JPODataInterface factoryDBInterface() {
		JPODataInterface loPODataII;
        loPODataII = new PODBInterfaceNativeMSSQLServer();
        return loPODataII;
	}

	/**
	 * Sets the username of the database account
	 * @param pstrUsername
	 */
	@Override
	public void setUsername(String pstrUsername) {
		JPOInterface.getInstance().writeIniMap("db_user_mssqlserver", pstrUsername);
	}
	
	/**
	 * Sets the instance of a MS SQL Database
	 * @param pstrInstance
	 */
	public void setDBInstance(String pstrInstance)
	{
		JPOInterface.getInstance().writeIniMap("db_instance_mssqlserver", pstrInstance);
	}

	public String getDBInstance() 
	{	
		return JPOInterface.getInstance().readIniMap("db_instance_mssqlserver");
	}

	/**
	 * Indicates the username of the database account
	 * @return the name
	 */
    @Override
    public String getUsername() {
        return moInterface.readIniMap("db_user_mssqlserver");
    }

	/**
	 * Indicates the account's password
	 * @return the password
	 */
	@Override
	public String getPassword() 
	{
		return moInterface.readIniMap("db_pwd_mssqlserver");
	}
	
	/**
	 * Set the account's password
	 * @param pString
	 */
	@Override
	public void setPassword(String pString) 
	{
		moInterface.writeIniMap("db_pwd_mssqlserver", pString);
	}

	/**
	 * Indicates the host-address of the database
	 * @return the host-address
	 */
	@Override
	public String getHost() 
	{		
		return moInterface.readIniMap("db_host_mssqlserver");
	}
	
	/**
	 * Set the host-address of the database 
	 * @param pString
	 */
	@Override
	public void setHost(String pString) 
	{
		moInterface.writeIniMap("db_host_mssqlserver", pString);
	}

	@Override
	public String getDatabase() 
	{		
		return moInterface.readIniMap("db_database_mssqlserver");
	}

	@Override
	public void setDatabase(String pString) 
	{
		moInterface.writeIniMap("db_database_mssqlserver", pString);		
	}

	@Override
	public String getPort() 
	{		
		return moInterface.readIniMap("db_port_mssqlserver");
	}

	@Override
	public void setPort(String pString) 
	{
		moInterface.writeIniMap("db_port_mssqlserver", pString);
		
	}
	
	@Override
	public String getHibernateDialect()
	{		
		return "de.eltevio.server.POSQLServerDialect";
	}

	@Override
	public void setSavePwd(boolean pbSave) 
	{
		// Stored as "1" or "0" because the other methods compare the flag against the string "1".
		moInterface.writeIniMap("db_pwdsv_mssqlserver", pbSave?"1":"0");		
	}
}
