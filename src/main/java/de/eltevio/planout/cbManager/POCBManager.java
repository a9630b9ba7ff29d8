/*
 * Keeps one lazily created manager that caches characteristic bar definitions read from the
 * database, and mirrors each create, change and delete into that cache and into a registered
 * frame. getInstance builds the instance and loads the whole table; a failed load is reported, and
 * the next call tries again. Each mutating method first writes through the database interface, and
 * only after success updates mCBDefs and refreshes the frame, so setFrame must be called before
 * any of them.
 */
package de.eltevio.planout.cbManager;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.cbManager.gui.POCBManagerFrame;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * dieses Object enthält alle relevanten Daten und Funktionen
 * für POCBManager.
 *
 */
public class POCBManager
{
  // logging
  private static Category LOG = Category.getInstance(POCBManager.class);
  private static POCBManager moInstance = null;
  /**
   * Holds the definitions as returned by readCharacteristicBarDef; it is null until readAllData
   * succeeds.
   */
  protected Hashtable mCBDefs = null;
  protected POCBManagerFrame mCBFrame = null;
/**
 * interner Konstruktor, verhindert unnötige Instanziierung von Objekten dieser Klasse
 */
private POCBManager() {
}
/**
 * holt Instanz von POCBManager
 * @return POCBManager
 */
public static POCBManager getInstance() {
  if ( moInstance == null ) {
	moInstance = new POCBManager();
	try {
	  moInstance.readAllData();
	} catch ( Exception e ) {
	  LOG.error(e,e);
	  JOCErrorHandler.showMessageDialog( null, e.getLocalizedMessage(), JPOMessages.getString("l_Fehler"), JOptionPane.ERROR_MESSAGE );
	  // Dropping the half-built instance makes this call return null and lets the next call retry
	  // the database read.
	  moInstance=null;
	}
  }
  return moInstance;
} // getInstance
/**
 *
 * @param poFrame POCBManagerFrame
 */
public void setFrame( POCBManagerFrame poFrame ) {
  mCBFrame = poFrame;
}
/**
 * Diese Methode liest alle Merkmalleisten-Definitionen aus der Datenbank
 *
 */
public void readAllData() throws Exception {
  // Replaces the whole table; the frame is not refreshed here.
  JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
  mCBDefs = loDB.readCharacteristicBarDef();
} // readAllData
/**
 *
 * @return Hashtable
 */
public Hashtable getCBDefs() {
  return mCBDefs;
}
/**
 *
 * @param poCB POCharacteristicBar
 */
public void newCB( POCharacteristicBar poCB ) {
  try {
	JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
	loDB.writeCharacteristicBarDef( poCB );
  }
  catch ( Exception e ) {
	// On failure the message is logged without a stack trace and shown over the active frame. The
	// method then returns before touching mCBDefs or the frame, so both keep their state from
	// before the call.
	String lstrTemp = JPOMessages.getString("p_cbman_cbman_writeerror")+e.getLocalizedMessage();
	LOG.error(lstrTemp);
	JOCErrorHandler.showMessageDialog( JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
	return;
  }
  // The table is updated only after the write succeeded; a put under an existing ID replaces that
  // entry.
  mCBDefs.put( poCB.getCBDefID(), poCB );
  mCBFrame.refreshCBData( mCBDefs );
}
/**
 *
 * @param poCB POCharacteristicBar
 */
public void deleteCB( POCharacteristicBar poCB ) {
  try {
	JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
	loDB.deleteCharacteristicBarDef( poCB );
  }
  catch ( Exception e ) {
	String lstrTemp = JPOMessages.getString("p_cbman_cbman_writeerror")+e.getLocalizedMessage();
	LOG.error(lstrTemp);
	JOCErrorHandler.showMessageDialog( JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
	return;
  }
  // Removes by a Long built from the ID, so an entry goes only if its key equals that Long.
  mCBDefs.remove( new Long( poCB.getCBDefID() ) );
  mCBFrame.refreshCBData( mCBDefs );
}
/**
 *
 * @param poCB POCharacteristicBar
 */
public void changeCB( POCharacteristicBar poCB ) {
  try {
	JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
	loDB.writeCharacteristicBarDef( poCB );
  }
  catch ( Exception e ) {
	String lstrTemp = JPOMessages.getString("p_cbman_cbman_writeerror")+e.getLocalizedMessage();
	LOG.error(lstrTemp);
	JOCErrorHandler.showMessageDialog( JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
	return;
  }
  // mCBDefs is not changed here, so the refresh shows the edit only insofar as poCB is the object
  // already stored in the table.
  mCBFrame.refreshCBData( mCBDefs );
}
/**
 *
 * @param poCB POCharacteristicBar
 */
public void addCBAtt( POCharacteristicBar poCB ) {
  try {
	JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
	// The whole definition is written even for one attribute, and afterwards only the attribute
	// view of this bar is refreshed, not the list of bars.
	loDB.writeCharacteristicBarDef( poCB );
  }
  catch ( Exception e ) {
	String lstrTemp = JPOMessages.getString("p_cbman_cbman_writeerror")+e.getLocalizedMessage();
	LOG.error(lstrTemp);
	JOCErrorHandler.showMessageDialog( JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
	return;
  }
  mCBFrame.refreshCBAttData( poCB );
}
/**
 *
 * @param poCB POCharacteristicBar
 */
public void removeCBAtt( POCharacteristicBar poCB ) {
  try {
	JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
	// Same write-then-refresh sequence as addCBAtt; the three attribute methods have identical
	// bodies.
	loDB.writeCharacteristicBarDef( poCB );
  }
  catch ( Exception e ) {
	String lstrTemp = JPOMessages.getString("p_cbman_cbman_writeerror")+e.getLocalizedMessage();
	LOG.error(lstrTemp);
	JOCErrorHandler.showMessageDialog( JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
	return;
  }
  mCBFrame.refreshCBAttData( poCB );
}
/**
 *
 * @param poCB POCharacteristicBar
 */
public void changeCBAtt( POCharacteristicBar poCB ) {
  try {
	JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
	loDB.writeCharacteristicBarDef( poCB );
  }
  catch ( Exception e ) {
	String lstrTemp = JPOMessages.getString("p_cbman_cbman_writeerror")+e.getLocalizedMessage();
	LOG.error(lstrTemp);
	JOCErrorHandler.showMessageDialog( JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
	return;
  }
  mCBFrame.refreshCBAttData( poCB );
}
}
