/*
 * PostgreSQL variant of PODBData. It loads the settings in ini section db_postgresql into a
 * dictionary and writes the non-password ones back to a sink. It hands out the password encrypted
 * only when saving is enabled. It assembles JDBC connection info from host, port and database.
 * Getters, setters, getDBInfo and the completeness check read and write keys such as
 * db_host_postgresql through a JPOInterface ini map.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import java.util.Dictionary;

import javax.crypto.SecretKey;

public class PODBDataPostgreSQL extends PODBData {
    public PODBDataPostgreSQL(JPOInterface poInter, JPOIniInterface poIniSink) {
        super(poInter, poIniSink);
        // Set after the super call, so this value is the one the object keeps.
        mstrDBMS = "postgresql";
    }

    /****************************************************************************
     * Lese DB-spezifische Parameter aus Sink & schreibe in DictionaryMap
     */
    public void initIniMap(JPOIniInterface poIniSink, Dictionary<String, String> poMap) {
        poMap.put("db_user_postgresql", poIniSink.getSetting("db_postgresql", "db_user_postgresql", ""));
        poMap.put("db_password_postgresql", poIniSink.getSetting("db_postgresql", "db_password_postgresql", ""));
        poMap.put("db_host_postgresql", poIniSink.getSetting("db_postgresql", "db_host_postgresql", ""));
        poMap.put("db_database_postgresql", poIniSink.getSetting("db_postgresql", "db_database_postgresql", ""));
        poMap.put("db_port_postgresql", poIniSink.getSetting("db_postgresql", "db_port_postgresql", ""));
        // The save flag defaults to "0", so a missing entry means the password is not kept.
        poMap.put("db_pwdsv_postgresql", poIniSink.getSetting("db_postgresql", "db_pwdsv_postgresql", "0"));
        // With saving off the working password is blanked. With saving on, a non-empty plain
        // db_password_postgresql is copied over; otherwise db_pwd_postgresql is read from the sink
        // only when it is not an ini file. For an ini file without a plain password the dictionary
        // entry is left as it was.
        if (!"1".equals(poMap.get("db_pwdsv_postgresql"))) {
            poMap.put("db_pwd_postgresql", "");
        } else {
            if (!poMap.get("db_password_postgresql").equals("")) {
                poMap.put("db_pwd_postgresql", poMap.get("db_password_postgresql"));
            } else {
                if (!poIniSink.isIniFile()) {
                    poMap.put("db_pwd_postgresql", poIniSink.getSetting("db_postgresql", "db_pwd_postgresql", ""));
                }
            }
        }
    }

    /****************************************************************************
     * Exportiere die DB-spzifischen Parameter auf den gegebenen Ini
     */
    public void exportIniMap(JPOIniInterface poIniSink) {
        // Passwords are left out here; exportIniPwd supplies the saved password in encrypted form.
        JPOInterface loInterface = JPOInterface.getInstance();
        poIniSink.setSetting("db_postgresql", "db_user_postgresql", loInterface.readIniMap("db_user_postgresql"));
        poIniSink.setSetting("db_postgresql", "db_host_postgresql", loInterface.readIniMap("db_host_postgresql"));
        poIniSink.setSetting("db_postgresql", "db_database_postgresql", loInterface.readIniMap("db_database_postgresql"));
        poIniSink.setSetting("db_postgresql", "db_port_postgresql", loInterface.readIniMap("db_port_postgresql"));
        poIniSink.setSetting("db_postgresql", "db_pwdsv_postgresql", loInterface.readIniMap("db_pwdsv_postgresql"));
    }

    /****************************************************************************
     * Exportiere das DB-spzifische Paswort verschluesselt
     */
    public JPOCryptoObject exportIniPwd() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // Null means saving is off and nothing is to be stored. Otherwise the password is
        // encrypted with the OCCrypto key and labelled with its map key db_pwd_postgresql.
        if ("1".equals(loInterface.readIniMap("db_pwdsv_postgresql"))) {
            OCCrypto loCrypto = OCCrypto.getInstance();
            SecretKey Key = loCrypto.getKey();
            JPOCryptoObject loObj = new JPOCryptoObject();
            loObj.m_pwdCrypto = loCrypto.encrypt(loInterface.readIniMap("db_pwd_postgresql"), Key);
            loObj.m_strPwdKey = "db_pwd_postgresql";
            return loObj;
        } else {
            return null;
        }
    }

    public DPIDBInfo getDBInfo() {
        JPOInterface loInterface = JPOInterface.getInstance();
        DPIDBInfo loDBInfo = new DPIDBInfo();
        loDBInfo.mDriver = "org.postgresql.Driver";
        loDBInfo.mUser = loInterface.readIniMap("db_user_postgresql");
        loDBInfo.mPwd = loInterface.readIniMap("db_pwd_postgresql");
        loDBInfo.mUrl =
                        Printf.format("jdbc:postgresql://%s:%s/%s?currentSchema=public", new String[] { loInterface.readIniMap("db_host_postgresql"), loInterface.readIniMap("db_port_postgresql"), loInterface.readIniMap("db_database_postgresql") });
        return loDBInfo;
    }

    public String getDBInfoShortString() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // Label in the form database@host, e.g. plan@dbhost.
        return Printf.format("%s@%s", new String[] { loInterface.readIniMap("db_database_postgresql"), loInterface.readIniMap("db_host_postgresql") });
    }

    public boolean isConnectDataComplete() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // Complete only when host, port, database, user and password are all non-empty.
        if (loInterface.readIniMap("db_host_postgresql").length() != 0 && loInterface.readIniMap("db_port_postgresql").length() != 0 && loInterface.readIniMap("db_database_postgresql").length() != 0 && loInterface.readIniMap("db_user_postgresql").length() != 0
                        && loInterface.readIniMap("db_pwd_postgresql").length() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void clearConnectData() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // Clearing the password alone makes isConnectDataComplete report false until it is set
        // again.
        loInterface.writeIniMap("db_pwd_postgresql", "");
    }

    public String getDBComputeTimeString() {
        // SQL expression PostgreSQL evaluates to the current timestamp.
        return "CURRENT_TIMESTAMP";
    }

    public String getDBConversionIntToString(String pstrParameter) {
        throw new UnsupportedOperationException("Methode getDBConversionIntToString  not yet implemented!");
    }

    public JPODataInterface factoryDBInterface() {
        return new PODBInterfaceNativePostgreSQL();
    }

    public void setUsername(String pstrUsername) {
        // Written through the JPOInterface singleton, while getUsername reads through moInterface.
        JPOInterface.getInstance().writeIniMap("db_user_postgresql", pstrUsername);
    }

    @Override
    public String getUsername() {
        return this.moInterface.readIniMap("db_user_postgresql");
    }

    @Override
    public String getPassword() {
        return this.moInterface.readIniMap("db_pwd_postgresql");
    }

    @Override
    public void setPassword(String pString) {
        this.moInterface.writeIniMap("db_pwd_postgresql", pString);
    }

    @Override
    public String getHost() {
        return this.moInterface.readIniMap("db_host_postgresql");
    }

    @Override
    public void setHost(String pString) {
        this.moInterface.writeIniMap("db_host_postgresql", pString);
    }

    @Override
    public String getDatabase() {
        return this.moInterface.readIniMap("db_database_postgresql");
    }

    @Override
    public void setDatabase(String pString) {
        this.moInterface.writeIniMap("db_database_postgresql", pString);
    }

    @Override
    public String getPort() {
        return this.moInterface.readIniMap("db_port_postgresql");
    }

    @Override
    public void setPort(String pString) {
        this.moInterface.writeIniMap("db_port_postgresql", pString);
    }

    @Override
    public String getHibernateDialect() {
        return "de.eltevio.server.POPostgreSQLDialect";
    }

    @Override
    public void setSavePwd(boolean pbSave) {
        // Stores "1" or "0", the exact values initIniMap and exportIniPwd test for.
        this.moInterface.writeIniMap("db_pwdsv_postgresql", (pbSave ? "1" : "0"));
    }
}
