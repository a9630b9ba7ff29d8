package de.eltevio.planout.common.DB;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Class for db interface retrieval. Can be used refer to
 * a always initialized db interface.
 */

public class JPOGetDBInterface {

	/**
	 * Static holder for a single shared, lazily connected JPODataInterface. The class has no
	 * synchronisation.
	 */
	protected static Category LOG = Category.getInstance(JPOGetDBInterface.class);

	/**
	 * Database instance.
	 */
	protected static JPODataInterface moDBInstance = null;

	/**
	 * Database data necessary to connect to a database.
	 */
	private static PODBData moDBData = null;

	
	/**
	 * Returns always a database interface. If connection
	 * to the database has not been established a connection
	 * is done.
	 */
	public static JPODataInterface getDBInstance() throws Exception {
		// A new instance is created and connected only when none is cached.
		if(null == moDBInstance) {
			LOG.debug(JPOMessages.getString("p_com_GetDBInterf_erzeugeDBinstanz"));
			JPODataInterface loDBInstance = JPOInterface.getInstance().factoryDBInstance();
			// On any failure, the half-built instance is closed and the static state is reset
			// before the exception is thrown. This way a later call retries from scratch.
			if(0 != connectToDB(loDBInstance)) {
				loDBInstance.close();
				deleteDBInstance();
				throw new Exception(JPOMessages.getString("e_Verbindungsaufbau_fehlgeschlagen"));
			}
			try {
				JPOInterface.getInstance().initDBInstance(loDBInstance);
				loDBInstance.getDBData().postConnect();
			} catch(Exception ex) {
				loDBInstance.close();
				deleteDBInstance();
				throw ex;
			}
			// The instance is published only after it has connected, been initialised and gone
			// through postConnect.
			moDBInstance = loDBInstance;
			if (null!= moDBData.getDBInfo()){
				DPIDBInfo loDBInfo = moDBData.getDBInfo();
				// the password is only logged masked
				StringBuilder lstrBuf = new StringBuilder(loDBInfo.mPwd.length());
				for (int i = 0; i < loDBInfo.mPwd.length(); i++) {
					lstrBuf.append('*');
				}
				LOG.info(Printf.format(JPOMessages.getString("i_Datenbankverbindung")+"\n\tURL: %s\n\tUser: %s\n\tPasswort: %s\n\tSessionID: %s",
										new String[]{loDBInfo.mDriver,loDBInfo.mUrl, loDBInfo.mUser,lstrBuf.toString(),Long.toString(moDBInstance.getSessionID())}));
			}
			JPOInterface.getInstance().refreshFrameTitles();
		}
		return moDBInstance;
	}

	
	/**
	 * Löscht die DB-Instanz.
	 */
	public static void deleteDBInstance() {
		if (moDBInstance != null) {
			moDBInstance.close();
			// postDisconnect runs after close. The cached data are also cleared, so the next
			// connect reads fresh data from JPOInterface.
			moDBInstance.getDBData().postDisconnect();
		}
		moDBInstance = null;
		moDBData = null;
		JPOInterface.getInstance().clearDBInstance();
	}

	
	public static boolean isConnected(){
		if (null!=moDBInstance) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Trennt die DB-Instanz und baut die Verbindung neu auf.
	 */
	public static void reconnectDBInstance() throws Exception {
		deleteDBInstance();
		getDBInstance();
	}
	
	/**
	 * Baut die Verbindung auf, ohne eine bestehende DB-Instanz vorher zu trennen.
	 */
	public static void reconnectDBInstanceNoDisconnect() throws Exception {
		// If an instance is cached, nothing happens. A connection is built only when none exists.
		getDBInstance();
	}
	

	/**
	 * Connects the database interface to the database. All data
	 * used for the connection are taken from the preferences
	 * and the database data, which are available as static
	 * variables of this class.
	 *
	 * @param poDBInstance - Database interface instance
	 * @return			  - 0          if connection has been established.
	 *				    - otherwise a negative value is returned.
	 */
	private static int connectToDB(JPODataInterface poDBInstance) {
		// Returns 0 on success and -1 on every failure. Dialogs are shown to the user for a
		// missing or non-numeric client number and for a connect that returns false.
		String lstrTemp = "";
        // Variables
        int liMandant = 0;
		LOG.debug(JPOMessages.getString("p_com_GetDBInterf_Verbindungsdaten"));
		getDBInfo();
		if(	null != moDBData
			&& null != moDBData.getDBInfo()) {
			// The DB data are pushed only into JPODBInterfaceZ instances, which need them to know
			// their driver and URL.
			if(poDBInstance instanceof JPODBInterfaceZ) {
				poDBInstance.setDBData(moDBData);
			}
			lstrTemp = JPOInterface.getInstance().readIniMap("sets_mandant");
			try {
				// The "sets_mandant" ini entry must be an integer. A missing or non-numeric value
				// aborts the connect.
				liMandant = Integer.parseInt(lstrTemp);
			} catch(Exception ex) {
				lstrTemp = JPOMessages.getString("e_kein_mandant") + "\n" + JPOMessages.getString("mb_DBverbindung_nicht_hergestellt");
				LOG.error(lstrTemp,ex);
				JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
				lstrTemp,
				JOptionPane.ERROR_MESSAGE);
				return -1;
			}
            boolean lbRet;
            try {
				DPIDBInfo loInfo = moDBData.getDBInfo();
				LOG.debug(JPOMessages.getString("p_com_GetDBInterf_DBverbinden"));
                lbRet = poDBInstance.connect(loInfo.mUser,
                        loInfo.mPwd,
                        liMandant,
                        null,
                        null);
				LOG.debug(JPOMessages.getString("p_com_GetDBInterf_DBverbunden"));
            } catch(Exception ex) {
				// Exceptions from connect are only logged, with no dialog, unlike a false return.
				LOG.error(null, ex);
                return -1;
            }
            if(!lbRet)
            {
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
                    JPOMessages.getString("mb_DBverbindung_nicht_hergestellt") + "\n" + poDBInstance.getLastError(),
                    JOptionPane.ERROR_MESSAGE);
                return -1;
			}
			return 0;
		}
		return -1;
	}

	/**
	 * Get the dbdata instance from the data interface instance.
	 */
	private static void getDBInfo() {
		moDBData = JPOInterface.getInstance().getDBData();
	}
}
