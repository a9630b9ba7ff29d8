/*
 * Oracle variant of PODBData. It moves the Oracle settings in ini section db_oracle from an ini
 * sink into a dictionary. It builds JDBC connection info from them and supplies Oracle-specific
 * SQL fragments, Hibernate dialect and isolation level. initIniMap fills the given dictionary,
 * while the other methods read and write keys such as db_host_oracle through a JPOInterface ini
 * map. exportIniMap writes the plain settings back to a sink. exportIniPwd hands out the password
 * only in encrypted form and only when the save flag is "1".
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.db.MDatabase;
import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import java.util.Dictionary;

import javax.crypto.SecretKey;

import org.apache.commons.lang.StringUtils;

public class PODBDataOracle extends PODBData {
    public PODBDataOracle(JPOInterface poInter, JPOIniInterface poIniSink) {
        super(poInter, poIniSink);
        // Set after the super call, so this value is the one the object keeps.
        mstrDBMS = "oracle";
    }

    public PODBDataOracle(JPOInterface poInter) {
        // Takes the ini sink from the JPOInterface singleton instead of from a passed argument.
        super(poInter, JPOInterface.getInstance().getIni());
        mstrDBMS = "oracle";
    }

    /****************************************************************************
     * Lese DB-spzifische Parameter aus Sink & schreibe in DictionaryMap
     */
    public void initIniMap(JPOIniInterface poIniSink, Dictionary poMap) {
        poMap.put("db_user_oracle", poIniSink.getSetting("db_oracle", "db_user_oracle", ""));
        poMap.put("db_password_oracle", poIniSink.getSetting("db_oracle", "db_password_oracle", ""));
        poMap.put("db_url_oracle", poIniSink.getSetting("db_oracle", "db_url_oracle", ""));
        poMap.put("db_host_oracle", poIniSink.getSetting("db_oracle", "db_host_oracle", ""));
        poMap.put("db_db_oracle", poIniSink.getSetting("db_oracle", "db_db_oracle", ""));
        poMap.put("db_port_oracle", poIniSink.getSetting("db_oracle", "db_port_oracle", ""));
        // The save flag defaults to "0", so a sink without it counts as not saving the password.
        poMap.put("db_pwdsv_oracle", poIniSink.getSetting("db_oracle", "db_pwdsv_oracle", "0"));
        // With saving off the working password is blanked. With saving on, a non-empty plain
        // db_password_oracle wins; otherwise db_pwd_oracle is read from the sink only when the
        // sink is not an ini file. If the sink is an ini file and no plain password exists,
        // db_pwd_oracle keeps whatever the dictionary already held.
        if (!"1".equals(poMap.get("db_pwdsv_oracle"))) {
            poMap.put("db_pwd_oracle", "");
        } else {
            if (!poMap.get("db_password_oracle").equals("")) {
                poMap.put("db_pwd_oracle", poMap.get("db_password_oracle"));
            } else {
                if (!poIniSink.isIniFile()) {
                    poMap.put("db_pwd_oracle", poIniSink.getSetting("db_oracle", "db_pwd_oracle", ""));
                }
            }
        }
    }

    /****************************************************************************
     * Exportiere die DB-spzifischen Parameter auf den gegebenen Ini
     */
    public void exportIniMap(JPOIniInterface poIniSink) {
        // Writes every connection setting back except the passwords; the password goes out
        // separately through exportIniPwd in encrypted form.
        JPOInterface loInterface = JPOInterface.getInstance();
        poIniSink.setSetting("db_oracle", "db_user_oracle", loInterface.readIniMap("db_user_oracle"));
        poIniSink.setSetting("db_oracle", "db_url_oracle", loInterface.readIniMap("db_url_oracle"));
        poIniSink.setSetting("db_oracle", "db_host_oracle", loInterface.readIniMap("db_host_oracle"));
        poIniSink.setSetting("db_oracle", "db_db_oracle", loInterface.readIniMap("db_db_oracle"));
        poIniSink.setSetting("db_oracle", "db_port_oracle", loInterface.readIniMap("db_port_oracle"));
        poIniSink.setSetting("db_oracle", "db_pwdsv_oracle", loInterface.readIniMap("db_pwdsv_oracle"));
    }

    /****************************************************************************
     * Exportiere das DB-spzifische Paswort verschluesselt
     */
    public JPOCryptoObject exportIniPwd() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // Returns null when saving is off, so callers must check for null. Otherwise the current
        // password is encrypted with the OCCrypto key and tagged with its map key so it can be put
        // back under the same name.
        if ("1".equals(loInterface.readIniMap("db_pwdsv_oracle"))) {
            OCCrypto loCrypto = OCCrypto.getInstance();
            SecretKey Key = loCrypto.getKey();
            JPOCryptoObject loObj = new JPOCryptoObject();
            loObj.m_pwdCrypto = loCrypto.encrypt(loInterface.readIniMap("db_pwd_oracle"), Key);
            loObj.m_strPwdKey = "db_pwd_oracle";
            return loObj;
        } else {
            return null;
        }
    }

    public DPIDBInfo getDBInfo() {
        JPOInterface loInterface = JPOInterface.getInstance();
        DPIDBInfo loDBInfo = new DPIDBInfo();
        loDBInfo.mDriver = "oracle.jdbc.driver.OracleDriver";
        loDBInfo.mUser = loInterface.readIniMap("db_user_oracle");
        loDBInfo.mPwd = loInterface.readIniMap("db_pwd_oracle");
        // An explicit db_url_oracle takes precedence. Otherwise a thin-driver URL is built from
        // host, port and database: host dbhost, port 1521 and database ORCL give
        // jdbc:oracle:thin:@dbhost:1521:ORCL.
        if (StringUtils.isNotEmpty(loInterface.readIniMap("db_url_oracle"))) {
            loDBInfo.mUrl = loInterface.readIniMap("db_url_oracle");
        } else {
            loDBInfo.mUrl =
                            Printf.format("jdbc:oracle:thin:@%s:%s:%s", new String[] { loInterface.readIniMap("db_host_oracle"), loInterface.readIniMap("db_port_oracle"), loInterface.readIniMap("db_db_oracle") });
        }
        return loDBInfo;
    }

    public String getDBInfoShortString() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // Short label in the form database@host, e.g. ORCL@dbhost.
        return Printf.format("%s@%s", new String[] { loInterface.readIniMap("db_db_oracle"), loInterface.readIniMap("db_host_oracle")});
    }

    public boolean isConnectDataComplete() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // All five of host, port, database, user and password must be non-empty. db_url_oracle is
        // not consulted, so a setup given only by URL reports incomplete.
        if (loInterface.readIniMap("db_host_oracle").length() != 0 && loInterface.readIniMap("db_port_oracle").length() != 0 && loInterface.readIniMap("db_db_oracle").length() != 0 && loInterface.readIniMap("db_user_oracle").length() != 0
                && loInterface.readIniMap("db_pwd_oracle").length() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void clearConnectData() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // Blanks only the password, which is enough to make isConnectDataComplete return false
        // until a new one is set.
        loInterface.writeIniMap("db_pwd_oracle", "");
    }

    public String getDBComputeTimeString() {
        // SQL expression that Oracle evaluates to the current date and time.
        return "SYSDATE";
    }

    public String getDBConversionIntToString(String pstrParameter) {
        throw new UnsupportedOperationException("Methode getDBConversionIntToString  not yet implemented!");
    }

    public String getDBTableAliasCommand() {
        return "";
    }

    public JPODataInterface factoryDBInterface() {        
     return new PODBInterfaceNativeOracle();       
    }

    public int getTransactionIsolationDefault() {
        // Oracle connections default to read committed.
        return MDatabase.TRANSACTION_READ_COMMITTED;
    }

    @Override
    public void setUsername(String pstrUsername) {
        // Written through the JPOInterface singleton, while getUsername reads through moInterface.
        JPOInterface.getInstance().writeIniMap("db_user_oracle", pstrUsername);
    }

    @Override
    public String getUsername() {
        return this.moInterface.readIniMap("db_user_oracle");
    }

    @Override
    public String getPassword() {
        return this.moInterface.readIniMap("db_pwd_oracle");
    }

    @Override
    public void setPassword(String pString) {
        this.moInterface.writeIniMap("db_pwd_oracle", pString);
    }

    @Override
    public String getHost() {
        return this.moInterface.readIniMap("db_host_oracle");
    }

    @Override
    public void setHost(String pString) {
        this.moInterface.writeIniMap("db_host_oracle", pString);
    }

    @Override
    public String getDatabase() {
        return this.moInterface.readIniMap("db_db_oracle");
    }

    @Override
    public void setDatabase(String pString) {
        this.moInterface.writeIniMap("db_db_oracle", pString);
    }

    @Override
    public String getPort() {
        return this.moInterface.readIniMap("db_port_oracle");
    }

    @Override
    public void setPort(String pString) {
        this.moInterface.writeIniMap("db_port_oracle", pString);
    }

    @Override
    public String getHibernateDialect() {
        return "de.eltevio.server.POOracleDialect";
    }

    @Override
    public void setSavePwd(boolean pbSave) {
        // Stores the flag as exactly "1" or "0", the strings initIniMap and exportIniPwd compare
        // against.
        this.moInterface.writeIniMap("db_pwdsv_oracle", (pbSave ? "1" : "0"));
    }
}
