package de.eltevio.planout.common.DB;

import de.eltevio.common.db.MDatabase;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOCryptoObject;
import de.eltevio.planout.common.dialog.POBaseDialogOkCancel;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.dpi.InfoObjects.DPIDBInfo;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Dictionary;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * Interface for setting concrete connect features.
 * <p>
 * Implementing concrete features to allow per-DBMS specifics.<br>
 * This is a base class for a visitor subclass implementing vendor differences.
 */
public abstract class PODBData
{
   /**
    * DBMS name constants.
    */
   public final static String ODBC = "odbc";
   public final static String ORACLE = "oracle";
   public final static String DB2 = "db2";
   public final static String URL = "url";
   public final static String DERBY_SERVER = "derby_server";
   public final static String DERBY_CLIENT = "derby_client";
   public final static String MS_SQL_SERVER = "mssqlserver";
   public final static String POSTGRESQL = "postgresql";
   
   private static Category LOG = OCLogCategory.getInstance(PODBData.class);

	/**
	 * Option panel for log in data entry.
	 */
	private class PODialogDBPanel extends POBaseDialogOkCancel {
	   
		boolean mbIsOk = false;

		public PODialogDBPanel(Frame frame, String title, boolean modal) {
			super(frame, title, modal);
			try {
				jbInit();
			} catch(Exception e) {
			}
		}

		public PODialogDBPanel(Dialog dlg, String title, boolean modal) {
			super(dlg, title, modal);
			try {
				jbInit();
			} catch(Exception e) {
			}
		}
	
		/**
		 * "OK" Button has been pressed.
		 * @param e emitting event
		 */
		protected void jButtonOk_actionPerformed(ActionEvent e) {
			// The flag is set before hiding so a caller blocked on a modal show sees the final
			// choice once it returns.
			mbIsOk = true;
			PODBData.PODialogDBPanel.this.hide();
		}
	
		/**
		 * "Cancel" Button has been pressed.
		 * @param e emitting event
		 */
		protected void jButtonCancel_actionPerformed(ActionEvent e) {
			mbIsOk = false;
			PODBData.PODialogDBPanel.this.hide();
		}

	}


	/**
	 * Mapping for converting of vendor error codes to internal codes 
	 */	
   protected HashMap moErrorCodes = new HashMap ();
   /**
    * Empty until a concrete subclass constructor assigns one of the DBMS name constants.
    */
   protected String mstrDBMS = "";
	
	/**
	 * Interface
	 */
	protected JPOInterface moInterface;
	
	/**
	 * Constructor for PODBData - abstract class
	 *
	 * @param poInterface	the surrounding interface
	 */
	public PODBData (JPOInterface poInterface, JPOIniInterface poIniSink)
	{
		// The poInterface argument is ignored; the shared singleton is used so every vendor object
		// reads and writes the same ini map.
		moInterface = JPOInterface.getInstance ();
		
		// A missing ini source is fatal: the exception is logged and rethrown, so no
		// half-initialised vendor object can exist.
		if (null == poIniSink) {
         UnsupportedOperationException loEx =
            new UnsupportedOperationException("Instantiation of a PODBData without an application not allowed!");
         LOG.fatal(loEx, loEx);
         throw loEx;
      }
		
		// Runs while the subclass constructor has not finished yet, so overrides of initIniMap
		// must not rely on subclass fields or on mstrDBMS.
		initIniMap(poIniSink);
		}

	/**
	 * Show the option panel.
	 * <p>
	 * Does nothing by default.
	 * @param poParent parental window
	 */
	public void showOptionPanel(Window poParent) {
	}
	
	/**
    * Import data from a common ini source.
    * <p>
    * Calls <code>initIniMap(poIniSink, JPOInterface.getInstance().getIniMap());</code>.<br>
    * Override <code>initIniMap(JPOIniInterface, Dictionary)</code> instead for other semantics!
    * @param poIniSink data source
    * @see initIniMap(JPOIniInterface, Dictionary)
    */
	public final void initIniMap (JPOIniInterface poIniSink)
	{
		initIniMap(poIniSink, JPOInterface.getInstance().getIniMap());
		}
		
   /**
    * Import data from a common ini source into the application.
    * <p>
    * This is the master method for importing data from the Properties (IniStream, Registry)
    * of drivers into the application<br>
    * The target to import data to is the Dictionary.<br>
    * What sources to consider when ini file encryption is involved is decided in the <code>poIniSink</code>.<br>
    * For exporting data access the application specific IniCareInterface directly!<br>
    * <br>
    * To permit proper configuration management in concrete applications,
    * prefix data names with a common name so that they will be suppressed when entering
    * an exclude name into the Properties configuration data set.<br>
    * @param poIniSink source for the configuration data
    * @param poMap configuration data target
    */
	public abstract void initIniMap (JPOIniInterface poIniSink, Dictionary<String, String> poMap);
	
	abstract public void exportIniMap(JPOIniInterface poIniSink);
	
	abstract public JPOCryptoObject exportIniPwd();
	
	abstract public DPIDBInfo getDBInfo();
	
	abstract public String getDBInfoShortString();

	/**
	 * Test if the present configuration has an acceptable data set for one connect series option
	 * <p>
	 * When called you are expected to check if this data is valid to initiate a user log in.<br>
	 * This essentially means that server name and username have been entered.
	 */
	abstract public boolean isConnectDataComplete ();
	
   /**
    * Clear one (the used ones) user data set to enable a different one to be used.
    */
	abstract public void clearConnectData();
	
	abstract public String getDBComputeTimeString ();
	
	abstract public String getDBConversionIntToString (String pstrParameter);
	
	public String getDBTableAliasCommand ()
	{
		// Vendors whose SQL does not accept AS before a table alias must override this.
		return " as ";
	}

	/**
	 * Convert an SQLException to a POException.
	 * 
	 * @param loEx the converted vendor specific exception
	 */
	public POException convertSQLException(SQLException loEx) 
	{
      try
      {
         // Keys must be stored as Long: the int vendor code is widened to long before the lookup,
         // so an Integer key of the same value would never match.
         Number loInternalID = (Number) moErrorCodes.get((long)loEx.getErrorCode());
         // Unmapped vendor codes fall back to internal code 0 with the driver's message.
         if (null != loInternalID ) {
            return new POUnexpectedException(loInternalID.longValue(), loEx.getLocalizedMessage() );
         }
         else {
            return new POUnexpectedException(0L, loEx.getLocalizedMessage());
         }
      }
      catch (Exception ex) {
         LOG.error(ex, ex);
         return new POUnexpectedException(0L, loEx.getLocalizedMessage());
      }
   }
	
	public String getDBMSName()
	{
      return mstrDBMS;
   }
	
	/**
	 * Hook method called right after the implmenting vendor class has been connected to a database.
	 * @throws POException if the hook cannot be executed with success. This shall make the connect fail.
	 */
	public void postConnect() throws POException {}
	
   /**
    * Hook method called right after a data connection has been released.
    */
   public void postDisconnect() {}

   /**
    * provide an appropriate database interface for this database access drivers
    * @return a newly created DB interface to be owned by the caller
    */
   abstract public JPODataInterface factoryDBInterface();
   
   /**
    * Get the default transaction isolation level for vendor specific tuning.
    * <p>
    * Should be one of <code>MDatabase.TRANSACTION_&lt;name&gt;</code>.
    * @see MDatabase
    */
   public int getTransactionIsolationDefault() {
      // Default isolation; vendors tune it by overriding, as the DB2/Derby base does.
      return MDatabase.TRANSACTION_READ_COMMITTED;
   }
   
   abstract public void setUsername(final String pstrUsername);
   abstract public String getUsername();
   abstract public String getPassword();
	abstract public void setPassword(String pString);
   abstract public String getHost();
   abstract public void setHost(String pString);
   abstract public String getDatabase();
   abstract public void setDatabase(String pString);
   abstract public String getPort();
	abstract public void setPort(String pString);
	abstract public String getHibernateDialect();
	abstract public void setSavePwd(boolean pbSave);
}
