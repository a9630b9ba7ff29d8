package de.eltevio.planout.common.DB;

import de.eltevio.common.db.MDatabase;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.io.File;

import org.apache.log4j.Category;

/**
 * Base class for all DB2-based DB drivers.
 * <p>
 * @see PODBData
 */
public abstract class PODBDataDB2_base extends PODBData
{
   private static Category LOG = OCLogCategory.getInstance(PODBDataDB2_base.class);

	/**
	 * Constructor for PODBData - abstract class
	 *
	 * @param poInter	the surrounding interface
	 * @param poIniSink source for the configuration data
	 */
	public PODBDataDB2_base(JPOInterface poInter,JPOIniInterface poIniSink)
	{
		super(poInter, poIniSink);
	}
	

	public String getDBConversionIntToString (String pstrParameter)
	{
		return " INTEGER("+ pstrParameter + ") ";
	}
	
	/**
	 * Set the user name.
	 */
   public void setUsername(final String pstrUsername) {
      // These base accessors use the "_derby" keys; subclasses that keep data elsewhere must
      // override all of them.
      JPOInterface.getInstance().writeIniMap("db_user_derby", pstrUsername);      
   }

	/**
	 * Allow for reading the raw user name.
	 * @return unmodified user name.
	 */
   public String getUsername() {
      return moInterface.readIniMap("db_user_derby");
   }

   public String getPassword() {
      return moInterface.readIniMap("db_pwd_derby");
   }

	public void setPassword(String pString) {
		moInterface.writeIniMap("db_pwd_derby", pString);
	}

   public String getHost() {
      return moInterface.readIniMap("db_host_derby");
   }

	public void setHost(String pString) {
		moInterface.writeIniMap("db_host_derby", pString);
	}

   public String getDatabase() {
      return moInterface.readIniMap("db_db_derby");
   }

	/**
	 * Set the database; a relative path is resolved against the class path root.
	 */
	public void setDatabase(String pString) {

      // Blank names and absolute paths are stored as given; only relative paths are prefixed.
      if (pString.trim().length() > 0  && !new File( pString ).isAbsolute()) {
			try {
				// Example: class path root "C:\app\classes" and "plan" gives
				// "C:/app/classes/plan"; backslashes become forward slashes.
				pString = new File(getClass().getClassLoader().getResource("").toURI()).getAbsolutePath().replace('\\', '/') + "/" + pString;
			} catch (Exception e) {
			   LOG.error(e, e);
			}
      }


		moInterface.writeIniMap("db_db_derby", pString);
	}

	public String getPort() {
		return moInterface.readIniMap("db_port_derby");
	}

	public void setPort(String pString) {
		moInterface.writeIniMap("db_port_derby", pString);
	}

	public void setSavePwd(boolean pbSave) {
	   moInterface.writeIniMap("db_pwdsv_derby", pbSave? "1" : "0" );
	}

	public String getHibernateDialect() {
      return "de.eltevio.server.PODerbyDialect";
   }
	
   public int getTransactionIsolationDefault() {
      // Differs from the READ_COMMITTED default in PODBData; applies to every subclass of this
      // base unless overridden.
      return MDatabase.TRANSACTION_READ_UNCOMMITTED;
   }
}
