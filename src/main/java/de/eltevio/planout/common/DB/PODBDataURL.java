/*
 * Generic JDBC variant that takes the driver class and the full connection URL straight from the
 * ini section database rather than building a URL. It loads the settings into a dictionary and
 * writes all but the password back to a sink. It hands out the password encrypted when saving is
 * on, and fills DPIDBInfo from keys such as db_url_url through a JPOInterface ini map.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import java.util.Dictionary;

import javax.crypto.SecretKey;

public class PODBDataURL extends PODBDataODBC {
    public PODBDataURL(JPOInterface poInter, JPOIniInterface poIniSink) {
        super(poInter, poIniSink);
        // Set after the super call, so this value is the one the object keeps.
        mstrDBMS = "url";
    }

    /****************************************************************************
     * Lese DB-spzifische Parameter aus Sink & schreibe in DictionaryMap
     */
    public void initIniMap(JPOIniInterface poIniSink, Dictionary poMap) {
        poMap.put("db_source_url", poIniSink.getSetting("database", "db_source_url", ""));
        poMap.put("db_url_url", poIniSink.getSetting("database", "db_url_url", ""));
        poMap.put("db_user_url", poIniSink.getSetting("database", "db_user_url", ""));
        // The save flag defaults to an empty string, which like "0" means the password is not
        // kept.
        poMap.put("db_pwdsv_url", poIniSink.getSetting("database", "db_pwdsv_url", ""));
        // There is no plain password key here. With saving on, db_pwd_url is read from the sink
        // only when it is not an ini file; for an ini file the dictionary entry is left unchanged.
        if (!"1".equals(poMap.get("db_pwdsv_url"))) {
            poMap.put("db_pwd_url", "");
        } else {
            if (!poIniSink.isIniFile()) {
                poMap.put("db_pwd_url", poIniSink.getSetting("database", "db_pwd_url", ""));
            }
        }
    }

    /****************************************************************************
     * Exportiere die DB-spzifischen Parameter auf den gegebenen Ini
     */
    public void exportIniMap(JPOIniInterface poIniSink) {
        JPOInterface loInterface = JPOInterface.getInstance();
        poIniSink.setSetting("database", "db_source_url", loInterface.readIniMap("db_source_url"));
        poIniSink.setSetting("database", "db_url_url", loInterface.readIniMap("db_url_url"));
        poIniSink.setSetting("database", "db_user_url", loInterface.readIniMap("db_user_url"));
        poIniSink.setSetting("database", "db_pwdsv_url", loInterface.readIniMap("db_pwdsv_url"));
    }

    /****************************************************************************
     * Exportiere das DB-spzifische Paswort verschluesselt
     */
    public JPOCryptoObject exportIniPwd() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // Returns null when saving is off; otherwise the encrypted password tagged with the key
        // db_pwd_url.
        if ("1".equals(loInterface.readIniMap("db_pwdsv_url"))) {
            OCCrypto loCrypto = OCCrypto.getInstance();
            SecretKey Key = loCrypto.getKey();
            JPOCryptoObject loObj = new JPOCryptoObject();
            loObj.m_pwdCrypto = loCrypto.encrypt(loInterface.readIniMap("db_pwd_url"), Key);
            loObj.m_strPwdKey = "db_pwd_url";
            return loObj;
        } else {
            return null;
        }
    }

    public DPIDBInfo getDBInfo() {
        JPOInterface loInterface = JPOInterface.getInstance();
        DPIDBInfo loDbInfo = new DPIDBInfo();
        // The driver class name comes from db_source_url and the URL is used exactly as
        // configured.
        loDbInfo.mDriver = loInterface.readIniMap("db_source_url");
        loDbInfo.mUser = loInterface.readIniMap("db_user_url");
        loDbInfo.mPwd = loInterface.readIniMap("db_pwd_url");
        loDbInfo.mUrl = loInterface.readIniMap("db_url_url");
        return loDbInfo;
    }

    public String getDBInfoShortString() {
        JPOInterface loInterface = JPOInterface.getInstance();
        return loInterface.readIniMap("db_url_url");
    }

    public boolean isConnectDataComplete() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // The password value itself is not checked. Source, URL and user must be non-empty and the
        // save flag must be "1".
        if (loInterface.readIniMap("db_source_url").length() != 0 && loInterface.readIniMap("db_url_url").length() != 0 && loInterface.readIniMap("db_user_url").length() != 0 && loInterface.readIniMap("db_pwdsv_url").equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public void clearConnectData() {
        JPOInterface loInterface = JPOInterface.getInstance();
        // Blanking the user is enough to make isConnectDataComplete return false.
        loInterface.writeIniMap("db_user_url", "");
    }

    public String getDBComputeTimeString() {
        // No database time expression is supplied for this variant.
        return "";
    }

    public JPODataInterface factoryDBInterface() {
        return new PODBInterfaceNativeMSSQLServer();
    }
}
