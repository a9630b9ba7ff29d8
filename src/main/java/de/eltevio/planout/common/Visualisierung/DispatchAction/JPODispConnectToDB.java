package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * @stereotype dispatchAction
 *	Klasse für das Verbinden mit der Datenbank bzw. das Trennen der Verbindung.
 */
public class JPODispConnectToDB extends JPODispatchAction {

	private static Category LOG = OCLogCategory.getInstance(JPODispConnectToDB.class);
	
	boolean m_bConnect = false;

	/**
	 * Konstruktor für den Dispatcher mit einem Frame und einen Boolean, ob 
	 * eine Verbindung zur Datenbank erstellt werden soll oder nicht.
	 * @param frame Der zugehörige Frame.
	 * @param bConnect ob eine Verbindung zur Datenbank hergestellt werden soll.
	 */
	public JPODispConnectToDB(JPODjtFrame frame, boolean bConnect) 	{
		m_pFrame = frame;
		m_bConnect = bConnect;
	}

  /* (non-Javadoc)
   * @see de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction#executeAction()
   */
  public void executeAction()	{
  	
    // Connecting is skipped when already connected; getDBInstance is called only to open the
    // connection.
    if (m_bConnect) {
        if (false == JPOGetDBInterface.isConnected()) {
            try {
                JPOGetDBInterface.getDBInstance();
           }
            catch(POException ex2) {
                String strTemp = JPOMessages.getString("e_Fehler_beim_Aufbau_DB_CON") + "\n" + ex2.getMessage();
                JOCErrorHandler.showMessageDialog(m_pFrame, strTemp, JOptionPane.ERROR_MESSAGE);
                LOG.error(strTemp, ex2);
                return;
            }
            catch(Exception ex) {
                String strTemp = JPOMessages.getString("e_Fehler_beim_Aufbau_DB_CON");
                JOCErrorHandler.showMessageDialog(m_pFrame, strTemp,
                                                  JOptionPane.ERROR_MESSAGE);
                LOG.error(strTemp, ex);
                return;
            }
            LOG.info(JPOMessages.getString("l_Datenbankverbindung_hergestellt"));
        }
    }
    else {
        // The connection is dropped only after all data were written successfully; otherwise it
        // stays open and only a log entry is made.
        if (true == JPOGetDBInterface.isConnected()) {
            if (true == JPOInterface.getInstance().writeDataComplete(true)) {
                JPOGetDBInterface.deleteDBInstance();
                LOG.info(JPOMessages.getString("l_Datenbankverbindung_beendet"));
            }
            else {
                LOG.info(JPOMessages.getString("l_Datenbankverbindung2"));
            }
        }
    }
  }
}
