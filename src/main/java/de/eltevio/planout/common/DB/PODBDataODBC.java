/*
 * Keeps ODBC connection settings (data source name, user, save flag and password) in the
 * "database" ini section. It mirrors them between the sink and the program's map and builds a
 * JDBC-ODBC bridge connection description from them. The password is read from the sink only when
 * saving is on and the sink is not an ini file; otherwise it is handed out separately, encrypted,
 * by exportIniPwd. Host, port and database do not apply to ODBC: their getters return empty
 * strings and their setters do nothing. factoryDBInterface returns null.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import java.util.Dictionary;

import javax.crypto.SecretKey;

/**
 * Database connection class for ODBC
 */
public class PODBDataODBC extends PODBData {

	/**
	 * Constructor
	 * @param poInter
	 * @param poIniSink
	 */
	public PODBDataODBC(JPOInterface poInter, JPOIniInterface poIniSink) {
		super(poInter, poIniSink);
		mstrDBMS = "odbc";
	}

	@SuppressWarnings("unchecked")
	@Override
    public void initIniMap(JPOIniInterface poIniSink, Dictionary poMap) {
        poMap.put("db_source_odbc", poIniSink.getSetting("database", "db_source_odbc", ""));
        poMap.put("db_user_odbc", poIniSink.getSetting("database", "db_user_odbc", ""));
        // The default here is "" rather than "0"; any value other than "1" counts as not saved.
        poMap.put("db_pwdsv_odbc", poIniSink.getSetting("database", "db_pwdsv_odbc", ""));
        // With saving off the password is blanked; with saving on and an ini file as sink, the map
        // keeps whatever password it already holds.
        if (!("1".equals(poMap.get("db_pwdsv_odbc")))) {
            poMap.put("db_pwd_odbc", "");
        } else if (!poIniSink.isIniFile()) {
            poMap.put("db_pwd_odbc", poIniSink.getSetting("database", "db_pwd_odbc", ""));
        }        
   }

	@SuppressWarnings("unchecked")
	@Override
    public void exportIniMap(JPOIniInterface poIniSink) {
		JPOInterface loInterface = JPOInterface.getInstance();
		
        poIniSink.setSetting("database", "db_source_odbc", loInterface.readIniMap("db_source_odbc"));
        poIniSink.setSetting("database", "db_user_odbc", loInterface.readIniMap("db_user_odbc"));
        // The password itself is not written here; only exportIniPwd hands it out, and only in
        // encrypted form.
        poIniSink.setSetting("database", "db_pwdsv_odbc", loInterface.readIniMap("db_pwdsv_odbc"));
	}

	@Override
    public JPOCryptoObject exportIniPwd() {
		JPOInterface loInterface = JPOInterface.getInstance();		
        // A null result means there is no password to store.
        if ("1".equals(loInterface.readIniMap("db_pwdsv_odbc"))) {
            OCCrypto loCrypto = OCCrypto.getInstance();
            SecretKey Key = loCrypto.getKey();
            JPOCryptoObject loObj = new JPOCryptoObject();
            loObj.m_pwdCrypto = loCrypto.encrypt(loInterface.readIniMap("db_pwd_odbc"),Key);
            loObj.m_strPwdKey = "db_pwd_odbc";
            return loObj;
        }
        return null;
	}

    @Override
    public DPIDBInfo getDBInfo() {
		JPOInterface loInterface = JPOInterface.getInstance();
        DPIDBInfo loDbInfo = new DPIDBInfo();
        loDbInfo.mDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
        loDbInfo.mUser = loInterface.readIniMap("db_user_odbc");
        loDbInfo.mPwd = loInterface.readIniMap("db_pwd_odbc");
        // The data source name is appended as is, e.g. "MySource" gives "jdbc:odbc:MySource".
        loDbInfo.mUrl = "jdbc:odbc:" + loInterface.readIniMap("db_source_odbc");
        return loDbInfo;
	}

    @Override
    public String getDBInfoShortString() {
		JPOInterface loInterface = JPOInterface.getInstance();
        return loInterface.readIniMap("db_source_odbc");
	}

	/**
	 * Indicates all mandatory database-connection parameters filled properly
	 */
	@Override
    public boolean isConnectDataComplete() {
		JPOInterface loInterface = JPOInterface.getInstance();
        // The password value is not checked, only that the save flag is "1".
        if (loInterface.readIniMap("db_source_odbc").length() != 0 && 
    	    loInterface.readIniMap("db_user_odbc").length() != 0 && 
    	    loInterface.readIniMap("db_pwdsv_odbc").equals("1")) {
            return true;
        } else {
            return false;
        }
	}    

	/**
	 * Removes the user from the database-connection parameters
	 */
	@Override
    public void clearConnectData() {
		JPOInterface loInterface = JPOInterface.getInstance();
        // Clearing the user is enough to make isConnectDataComplete return false.
        loInterface.writeIniMap("db_user_odbc","");
	}

	@Override
    public String getDBComputeTimeString() {
        return "CURRENT";
	}
	
	/**
	 * Method not implemented !!!
	 */
	@Override
	public String getDBConversionIntToString(String pstrParameter) {
		throw new UnsupportedOperationException("Methode getDBConversionIntToString  not yet implemented!");
	}

	/**
	 * No specific db-data interface exists for ODBC
	 */
	@Override
    public JPODataInterface factoryDBInterface() {
        // Callers must handle null, since there is no native interface for ODBC.
        return null;
	}

    @Override
    public String getDatabase() {
        return "";
    }

    @Override
    public String getHost() {
        return "";
    }

    @Override
    public String getPassword() {
        return moInterface.readIniMap("db_pwd_odbc");
    }

    @Override
    public String getPort() {
        return "";
    }

    @Override
    public String getUsername() {
        return moInterface.readIniMap("db_user_odbc");
    }

    @Override
    public void setDatabase(String string) {
        
    }

    @Override
    public void setHost(String string) {
    }

    @Override
    public void setPassword(String string) {
        // Writes only to the map; the value reaches storage through exportIniPwd, and only when
        // the save flag is "1".
        moInterface.writeIniMap("db_pwd_odbc",string);
        
    }

    @Override
    public void setPort(String string) {
    }

    /**
     * Defines the user that logs into the ODBC source
     */
    @Override
	public void setUsername(String pstrUsername) 
	{
    	moInterface.writeIniMap("db_user_odbc", pstrUsername);
	}

	/**
	 * Method not implemented !!!
	 */
	@Override
    public String getHibernateDialect()
    {
		return "";
    }

	/**
	 * Defines whether the password is saved
	 */
	@Override
	public void setSavePwd(boolean pbSave) 
	{
		// Stores "1" or "0", the values that exportIniPwd and isConnectDataComplete compare
		// against.
		moInterface.writeIniMap("db_pwdsv_odbc", pbSave?"1":"0");
	}
}
