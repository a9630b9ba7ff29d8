/*
 * Holds the settings for a Derby database and serves that database over a Derby network server
 * while the program is connected. initIniMap copies the "db_derby" ini section into the map. It
 * resolves a relative database path against the classpath root. When path, port, user and password
 * are all empty, it writes a default setup with a random password. Most other methods read the
 * values back through JPOInterface.getInstance().readIniMap. postConnect keeps the started server
 * in moDBServer so that postDisconnect can shut it down.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Dictionary;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.apache.commons.lang.StringUtils;
import org.apache.derby.drda.NetworkServerControl;
import org.apache.log4j.Category;

/**
 * Derby database that is additionally served by a Derby network server.
 */
public class PODBDataDerbyServer extends PODBDataDB2_base{
	
	private static Category LOG = OCLogCategory.getInstance(PODBDataDerbyServer.class);
	
	/**
	 * Non-null only between a successful postConnect and the next postDisconnect; a failed start
	 * resets it to null.
	 */
	protected NetworkServerControl moDBServer = null;
	
	// Konstruktor
	public PODBDataDerbyServer(JPOInterface poInter,JPOIniInterface poIniSink)
	{
		super(poInter, poIniSink);
		mstrDBMS ="derby_server";
		
	}
	
	 @Override
	 public void initIniMap(JPOIniInterface  poIniSink,Dictionary poMap) 
	 {
	    	String lstrDatabase = poIniSink.getSetting("db_derby", "db_db_derby","");
	    	// Only a non-empty relative path is rewritten, e.g. "data/po" becomes the classpath
	    	// root directory plus "/data/po". If the lookup throws, the error is logged and the
	    	// relative path is kept.
	    	if (lstrDatabase.trim().length() > 0 && !(new File(lstrDatabase).isAbsolute())) {
	    		try {
					lstrDatabase = new File(getClass().getClassLoader().getResource("").toURI()).getAbsolutePath() + "/" + lstrDatabase;
				} catch (Exception e) {
					LOG.error(e,e);
				}
	    	}
	    	poMap.put("db_db_derby", lstrDatabase);
		 	poMap.put("db_host_derby",poIniSink.getSetting("db_derby", "db_host_derby",""));
	    	poMap.put("db_port_derby",poIniSink.getSetting("db_derby", "db_port_derby",""));
	    	// The default "0" means the password is not saved.
	    	poMap.put("db_pwdsv_derby",poIniSink.getSetting("db_derby", "db_pwdsv_derby","0"));
	    	// With saving off the password is blanked. With saving on and an ini file as sink,
	    	// db_pwd_derby is left as the map already holds it.
	    	if (!"1".equals(poMap.get("db_pwdsv_derby"))) 
	    	{
	    		poMap.put("db_pwd_derby","");
	    	} 
	    	else if (!poIniSink.isIniFile()) 
	    	{
		    	poMap.put("db_pwd_derby", poIniSink.getSetting("db_derby", "db_pwd_derby",""));	    		    		
	    	}
	    	poMap.put("db_user_derby", poIniSink.getSetting("db_derby", "db_user_derby",""));
	    	
	    	// Missing keys count as empty, so the default check below only sees strings.
	    	String lstrDB = null != poMap.get("db_db_derby") ? poMap.get("db_db_derby").toString() : "";
	    	String lstrPort = null != poMap.get("db_port_derby") ? poMap.get("db_port_derby").toString() : "";
	    	String lstrUser = null != poMap.get("db_user_derby") ? poMap.get("db_user_derby").toString() : "";
	    	String lstrPwd = null != poMap.get("db_pwd_derby") ? poMap.get("db_pwd_derby").toString() : "";

	    	
	    	//wenn kein ende vorhanden dann als default eine derby konfig schreiben!
	    	if ((lstrDB.equals("") && lstrPort.equals("") && lstrUser.equals("") && lstrPwd.equals("")))
	    	{
	    		try 
	    		{
			    	// If resolving the classpath root throws here, none of the defaults are stored
			    	// and the map stays empty.
			    	poMap.put("db_db_derby", new File(getClass().getClassLoader().getResource("").toURI()).getAbsolutePath() + "/database");
			    	poMap.put("db_port_derby", "1528");
			    	poMap.put("db_user_derby", "planout");
			    	// A random password of this installation, not one fixed in the code; it is kept
			    	// encrypted through writePwd below.
			    	poMap.put("db_pwd_derby", UUID.randomUUID().toString());
			    	poMap.put("db_pwdsv_derby", "1");
			    	
			    	
			    	// Runs after the save flag is set to "1", so the new password is the one
			    	// handed on; a failure is only logged.
			    	moInterface.writePwd(this);
					
				} 
	    		catch (Exception ex) 
				{
					LOG.error(ex, ex);
				}
	    	}
	 }
	 
	    @Override
	    public void exportIniMap(JPOIniInterface  poIniSink) {
			JPOInterface loInterface = JPOInterface.getInstance();
	    	poIniSink.setSetting("db_derby", "db_host_derby",loInterface.readIniMap("db_host_derby"));
	    	poIniSink.setSetting("db_derby", "db_db_derby",loInterface.readIniMap("db_db_derby"));
	    	poIniSink.setSetting("db_derby", "db_port_derby",loInterface.readIniMap("db_port_derby"));
	    	poIniSink.setSetting("db_derby", "db_pwdsv_derby",loInterface.readIniMap("db_pwdsv_derby"));
	    	poIniSink.setSetting("db_derby", "db_user_derby",loInterface.readIniMap("db_user_derby"));
	    	
	    }
	    
	    @Override
	    public JPOCryptoObject exportIniPwd() 
	    {
			JPOInterface loInterface = JPOInterface.getInstance();
	    	if ("1".equals(loInterface.readIniMap("db_pwdsv_derby"))) 
	    	{
	    		OCCrypto loCrypto = OCCrypto.getInstance();
                SecretKey Key = loCrypto.getKey();
                JPOCryptoObject loObj = new JPOCryptoObject();
                
                // The password is encrypted with the key from OCCrypto. When the save flag is not
                // "1" the method returns null instead.
                loObj.m_pwdCrypto = loCrypto.encrypt(loInterface.readIniMap("db_pwd_derby"), Key);
                loObj.m_strPwdKey = "db_pwd_derby"; 
                return loObj;
	    	}
	    	return null;
	    }
		
	    @Override
	    public DPIDBInfo getDBInfo() 
	    {
			JPOInterface loInterface = JPOInterface.getInstance();
	    	DPIDBInfo loInfo = new DPIDBInfo();
	    	String strDBName = loInterface.readIniMap("db_db_derby");
	    	// The URL is built from the stored path, e.g. "/opt/app/database" gives
	    	// "jdbc:derby:/opt/app/database;create=true". With create=true the database is created
	    	// if it does not exist.
	    	loInfo.mDriver = "org.apache.derby.jdbc.EmbeddedDriver";
            loInfo.mUser   = loInterface.readIniMap("db_user_derby");
            loInfo.mPwd    = loInterface.readIniMap("db_pwd_derby");
            loInfo.mUrl = Printf.format("jdbc:derby:%s;create=true",strDBName);
	    	return loInfo;
	    }
	    
	    @Override
	    public String getDBInfoShortString() 
	    {
			JPOInterface loInterface = JPOInterface.getInstance();
			return loInterface.readIniMap("db_db_derby");
	    }
	    
	    @Override
	    public boolean isConnectDataComplete()
	    {
			JPOInterface loInterface = JPOInterface.getInstance();
			
	    	// Host and database path are not checked; the data counts as complete only with a
	    	// saved, non-empty password and a port.
	    	if (loInterface.readIniMap("db_user_derby").length()!=0 && 
	    		loInterface.readIniMap("db_port_derby").length()!=0 && 
	    	    loInterface.readIniMap("db_pwd_derby").length()!=0 && 
	    	    loInterface.readIniMap("db_pwdsv_derby").equals("1")) 
	    	{
	    		return true;
	    	} 
	    	return false;
	    }    
	    
	    
	    @Override
	    public void clearConnectData()
	    {
			JPOInterface loInterface = JPOInterface.getInstance();
	    	// Only the user is cleared, which is enough to make isConnectDataComplete return
	    	// false.
	    	loInterface.writeIniMap("db_user_derby","");

	    }    
	    
	    @Override
	    public String getDBComputeTimeString() 
	    {
	        return "CURRENT TIMESTAMP";
	    }

    @Override
    public void postConnect() throws POException{
        try {
            LOG.info("Derby Networt Server: starting...");
            JPOInterface loInterface = JPOInterface.getInstance();
            //Start DB Networt Server
            String lstrPort = loInterface.readIniMap("db_port_derby");
            String lstrHost = loInterface.readIniMap("db_host_derby");
            if (StringUtils.isNotEmpty(lstrHost)) {
                // An empty or non-numeric port makes parseInt throw. This and any start failure
                // are caught below, so the connection goes on without a network server.
                moDBServer = new NetworkServerControl(InetAddress.getByName(lstrHost),Integer.parseInt(lstrPort));
            } else {
                moDBServer = new NetworkServerControl(InetAddress.getLocalHost(), Integer.parseInt(lstrPort));
            }
            // Server console output goes to standard output with auto-flush on.
            PrintWriter loPrint = new PrintWriter(System.out,true);
            moDBServer.start(loPrint);
            LOG.info("Derby Networt Server started.");
            moDBServer.logConnections(true);
        } catch (Exception ex) {
            moDBServer = null;
            LOG.error(ex, ex);
        }

    }

    @Override
    public void postDisconnect() {
        try {
            // Calling this again, or after a failed start, does nothing because of the null check.
            if (null != moDBServer) {
                LOG.info("Derby Networt Server: abort...");
                moDBServer.shutdown();
                moDBServer = null;
                LOG.info("Derby Networt Server aborted.");
            }
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }

    }
	    
	    @Override
	    public JPODataInterface factoryDBInterface() 
	    {
	    	JPODataInterface loPODataII;
	    	// Each call returns a new instance.
	    	loPODataII= new PODBInterfaceNativeDerbyEmbedded();
	    	return loPODataII;
	    }    
}
