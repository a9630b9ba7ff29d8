/*
 * Connects the server's database administration to the shared database interface, reading and
 * rewriting the connection data and running and scheduling Apache Derby backups. Connection
 * changes are refused while any client is active; otherwise the data is updated in place, the
 * database is reconnected, the settings are saved and the server context restarts. Backup settings
 * live in the ini map of POSInterface: setDatabaseBackupInfo writes them and then reschedules, and
 * initDerbyDatabaseBackup turns them into one daily TimerTask. Each backup goes into a folder
 * named by epoch milliseconds, which is what lets the pruning step sort backups by creation time.
 */
package de.eltevio.server.dbmanager;

import de.eltevio.common.util.OCFileOperations;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.SortedArrayList;
import de.eltevio.planout.common.DB.JPODBInterfaceZ;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBData;
import de.eltevio.planout.common.DB.PODBDataDB2;
import de.eltevio.planout.common.DB.PODBDataDB2_base;
import de.eltevio.planout.common.DB.PODBDataMSSQLServer;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.main.POServerMain;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PODatabaseManager implements IPODatabaseManager
{
	/**
	 * Standardlogger für diese Klasse.
	 */
	private static Category	LOG	= OCLogCategory.getInstance(PODatabaseManager.class);

	/**
	 * Used by setDBData to refuse a connection change while clients are active.
	 */
	@Autowired
	private IPOLicenseManager moLicenseManager;

	/**
	 * Used by setDBData to restart the server context after the connection has switched.
	 */
	@Autowired
	private POServerMain moServerMain;

	/**
	 * One timer for the bean's whole lifetime, cancelled in destroy. A cancelled Timer cannot
	 * schedule again, so later calls to initDerbyDatabaseBackup would fail.
	 */
	private Timer	moTimer	= new Timer();
	/**
	 * The currently scheduled backup task, or null; each reschedule cancels it before replacing
	 * it.
	 */
	private TimerTask	moTask	= null;

	/** Erzeugt einen Datenbankmanager */
	public PODatabaseManager()
	{
		PODatabaseManager.LOG.debug(JPOMessages.getString("PODatabaseManager.DB_Mgr_erzeugt")); //$NON-NLS-1$
	}

	/**
	 * Initialisiert den Dienst
	 */
	@PostConstruct
	public void initService()
	{
		PODatabaseManager.LOG.debug(JPOMessages.getString("PODatabaseManager.DB_Mgr_init")); //$NON-NLS-1$
		// Opening the database instance first makes the backup settings readable. Any failure is
		// only logged as a warning, so the bean still starts but no backup is scheduled.
		try
		{
			JPOGetDBInterface.getDBInstance();
			initDerbyDatabaseBackup();
		}
		catch (final Exception e)
		{
			PODatabaseManager.LOG.warn(JPOMessages.getString("PODatabaseManager.Connection_fehlgeschl") + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Beendet den Dienst und stoppt den Backup-Timer
	 */
	@PreDestroy
	public void destroy()
	{
		if (null != moTimer)
		{
			moTimer.cancel();
		}
	}

	@Override
	public PODBDataWrapper getDBData()
	{
		// The optional fields stay null unless the DBMS matches: the instance is copied only for
		// MSSQL Server data, and the schema only for DB2 data.
		final PODBData loData = JPOInterface.getInstance().getDBData();
		if (null != loData)
		{
			final PODBDataWrapper loWrapper = new PODBDataWrapper();
			loWrapper.mstrDBName = loData.getDatabase();
			loWrapper.mstrHost = loData.getHost();
			loWrapper.mstrPassword = loData.getPassword();
			loWrapper.mstrUsername = loData.getUsername();
			loWrapper.mstrDBMS = loData.getDBMSName();
			loWrapper.mstrPort = loData.getPort();
			if (loData instanceof PODBDataMSSQLServer)
			{
				loWrapper.mstrInstance = ((PODBDataMSSQLServer) loData).getDBInstance();
			}
			if (loData instanceof PODBDataDB2)
			{
				loWrapper.mstrSchema = ((PODBDataDB2) loData).getSchema();
			}
			return loWrapper;
		}
		PODatabaseManager.LOG.error(JPOMessages.getString("PODatabaseManager.Kein_internes_DBDataObjekt") + //$NON-NLS-1$
				JPOMessages.getString("PODatabaseManager.Srv_falsch_konfig")); //$NON-NLS-1$
		return null;
	}

	@Override
	public void setDBData(PODBDataWrapper poWrapper) throws Exception
	{
		try
		{
			// Any active client, even one, blocks the change so that no client keeps running on
			// the old connection.
			if (moLicenseManager.getActiveClients().size() != 0)
			{
				final String lstrMess = JPOMessages.getString("PODatabaseManager.Aenderung_DB_Verb") + //$NON-NLS-1$
						JPOMessages.getString("PODatabaseManager.nur_moeglich_keine_clients") + JPOMessages.getString("PODatabaseManager.sind"); //$NON-NLS-1$ //$NON-NLS-2$
				PODatabaseManager.LOG.warn(lstrMess);
				throw new Exception(lstrMess);
			}
			PODatabaseManager.LOG.info(JPOMessages.getString("PODatabaseManager.DB_Verb_wird_gewechselt")); //$NON-NLS-1$
			PODatabaseManager.LOG.debug(poWrapper.toString());
			// Changes the shared PODBData object in place, so the reconnect below and the ini
			// writer both see the new values.
			final PODBData loData = JPOInterface.getInstance().getDBData();
			loData.setHost(poWrapper.mstrHost);
			loData.setPassword(poWrapper.mstrPassword);
			loData.setPort(poWrapper.mstrPort);
			loData.setUsername(poWrapper.mstrUsername);
			loData.setDatabase(poWrapper.mstrDBName);
			// Makes sure the password is written to the ini file along with the other connection
			// values.
			loData.setSavePwd(true);
			if (loData instanceof PODBDataMSSQLServer)
			{
				((PODBDataMSSQLServer) loData).setDBInstance(poWrapper.mstrInstance);
			}
			if (loData instanceof PODBDataDB2)
			{
				((PODBDataDB2) loData).setSchema(poWrapper.mstrSchema);
			}

			// The reconnect must run before the ini is written and the context restarts, so a
			// failed connection throws before the new settings are saved.
			JPOGetDBInterface.reconnectDBInstance();
			((POSInterface) POSInterface.getInstance()).writeAlwaysToIniFile();
			moServerMain.restartContext();
		}
		catch (final Exception x)
		{
			PODatabaseManager.LOG.error(x, x);
			throw x;
		}
	}

	@Override
	public boolean isDatabaseConnected()
	{
		return JPOGetDBInterface.isConnected();
	}

	@Override
	public void performDatabaseBackup() throws Exception
	{
		// Reads the settings fresh from the ini map on each call, so a manual backup uses the
		// current directory and prune count.
		performDatabaseBackup(getDatabaseBackupInfo());
	}

	/**
	 * Führt die übergebene Konfiguration der Datenbankbackups durch
	 * 
	 * @param poInfo die Einstellungen der Datenbanksicherung
	 */
	private void performDatabaseBackup(PODatabaseBackupInfo poInfo)
	{
		int i = 0;
		// Up to five attempts are made. A success leaves the loop through the break, and each
		// failure logs and increments the counter. After five failures the last error is thrown
		// to the caller.
		while (i < 5)
		{
			try
			{
				PODatabaseManager.LOG.debug(JPOMessages.getString("PODatabaseManager.DB_Backup_wird_durchgef")); //$NON-NLS-1$
				// A relative directory is resolved against the classpath root folder; an absolute
				// one is used as it stands.
				File loFile = new File(poInfo.getDirectory());
				Date loDate = new Date();
				if (!loFile.isAbsolute())
				{
					loFile = new File(((new File(getClass().getClassLoader().getResource("").toURI())) + "/" //$NON-NLS-1$ $NON-NLS-2$
					+ loFile.getPath() + "/")); //$NON-NLS-1$
				}
				PODatabaseManager.LOG.debug(JPOMessages.getString("PODatabaseManager.Backup_verz_DPunkt") + loFile.getAbsolutePath()); //$NON-NLS-1$
				PODatabaseManager.LOG.debug(JPOMessages.getString("PODatabaseManager.Dateiname_DPunkt") + loDate.getTime()); //$NON-NLS-1$
				loFile.mkdirs();
				// The folder name is the epoch milliseconds of this attempt; the pruning
				// comparator below parses these names to order backups.
				final File loDir = new File(loFile.getAbsolutePath() + "/" + loDate.getTime()); //$NON-NLS-1$
				// Locking on the manager keeps a timer-triggered backup and a manual one from
				// running the Derby backup at the same time.
				synchronized (this)
				{
					final Statement loStmt = ((JPODBInterfaceZ) JPOGetDBInterface.getDBInstance()).createNewStatement();
					// Derby's system procedure writes a full copy of the database into the given
					// directory.
					final CallableStatement cs = loStmt.getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)"); //$NON-NLS-1$
					cs.setString(1, loDir.getAbsolutePath());
					cs.execute();
					cs.close();
				}
				if (poInfo.getDeleteActive())
				{
					synchronized (this)
					{
						PODatabaseManager.LOG.debug(JPOMessages.getString("PODatabaseManager.Loeschen_alte_Backups_aktiv") + //$NON-NLS-1$
								poInfo.getDeleteFilesOlderThan() + JPOMessages.getString("PODatabaseManager.DBs_Behalten")); //$NON-NLS-1$
						File[] loAllBackups = loFile.listFiles();
						// The comparator only meets entries that already passed the parse check in
						// the loop below, so it cannot throw.
						SortedArrayList loSort = new SortedArrayList(new Comparator<File>() {
							@Override
                            public int compare(File o1, File o2)
							{
								Long lo1 = Long.parseLong(o1.getName());
								Long lo2 = Long.parseLong(o2.getName());
								return lo1.compareTo(lo2);
							}
						});
						for (int j = 0; j < loAllBackups.length; j++)
						{
							try
							{
								Long.parseLong(loAllBackups[j].getName());
								loSort.add(loAllBackups[j]);
							}
							catch (Exception e)
							{
								// kein Backup-Verzeichnis (Name ist kein Zeitstempel)
								continue;
							}
						}
						// The count includes the backup just made. For example, with 7 timestamp
						// folders and a keep count of 5, the two smallest timestamps (the oldest)
						// are deleted.
						while (loSort.size() > poInfo.getDeleteFilesOlderThan())
						{
							File loFirst = (File) loSort.first();
							PODatabaseManager.LOG.debug(""); //$NON-NLS-1$
							OCFileOperations.deleteDir(loFirst);
							loSort.remove(loFirst);
						}
					}
				}

				break;
			}
			catch (Exception ex)
			{
				PODatabaseManager.LOG.error(JPOMessages.getString("PODatabaseManager.Datensich_fehlgeschl"), ex); //$NON-NLS-1$
				i = i + 1;
				if (i >= 5)
				{
					// The fifth failure is wrapped in an unchecked exception; the scheduled task
					// catches it, while a manual call passes it to its caller.
					throw new RuntimeException(ex);
				}
				continue;
			}
		}
	}

	/**
	 * Führt die Konfiguration der Datenbankbackups durch
	 */
	private void initDerbyDatabaseBackup()
	{
		// Null settings mean the connection is not DB2-based, and then nothing is scheduled or
		// cancelled.
		final PODatabaseBackupInfo loInfo = getDatabaseBackupInfo();
		if (null != loInfo)
		{
			if (null != moTask)
			{
				// The old task is cancelled even when backups are now off, so deactivating stops
				// the daily run.
				moTask.cancel();
			}
			if (loInfo.getBackupActive())
			{
				moTask = new TimerTask() {
					@Override
                    public void run()
					{
						try
						{
							performDatabaseBackup(loInfo);
						}
						catch (final RuntimeException e)
						{
							// bereits protokolliert; der Timer läuft weiter
						}
					}
				};
				// The configured time is milliseconds after midnight Europe/Berlin. Subtracting
				// the Berlin offset gives UTC time of day. Example: 01:00 is 3600000; in winter
				// (offset 3600000) this gives 0, and in summer (offset 7200000) it gives −3600000,
				// which wraps to 82800000 (23:00 UTC).
				Calendar loCal = Calendar.getInstance(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
				long llStartTime = loInfo.getBackupAtTime();
				TimeZone loTZ = TimeZone.getTimeZone("Europe/Berlin"); //$NON-NLS-1$
				long llOffset = loTZ.getOffset(loCal.get(Calendar.ERA), loCal.get(Calendar.YEAR), loCal.get(Calendar.MONTH), loCal.get(Calendar.DAY_OF_MONTH), loCal.get(Calendar.DAY_OF_WEEK),
						(int) llStartTime);
				llStartTime -= llOffset;
				if (llStartTime < 0)
				{
					llStartTime += 86400000L;
				}
				// Only hours and minutes of the current UTC time count here, so seconds are
				// ignored. This value is compared with the offset-adjusted start time.
				long llMillisInDay = (loCal.get(Calendar.HOUR_OF_DAY) * 60 + loCal.get(Calendar.MINUTE)) * 60 * 1000;
				// If the UTC time of day is already past the start, the first run moves to the
				// next day; if it is equal, the run is today.
				if (llMillisInDay > llStartTime)
				{
					loCal.add(Calendar.DAY_OF_MONTH, 1);
				}
				// The UTC start time of day is then added to the day bound this call puts the
				// calendar on, giving the first run date.
				POWorkCalendar.setCalToDayBoundLower(loCal);

				// Delta zum aktuellen Kalendertag berechnen!
				llStartTime = loCal.getTime().getTime() + llStartTime;
				// täglich wiederholen
				moTimer.schedule(moTask, new Date(llStartTime), 86400000L);
			}
		}
	}

	@Override
	public PODatabaseBackupInfo getDatabaseBackupInfo()
	{
		// Only DB2-based connection data has backup settings. A missing or non-numeric time or
		// delete_count value makes Integer.parseInt throw.
		if (JPOInterface.getInstance().getDBData() instanceof PODBDataDB2_base)
		{
			final POSInterface loInter = (POSInterface) POSInterface.getInstance();
			final PODatabaseBackupInfo loInfo = new PODatabaseBackupInfo();
			loInfo.setBackupActive(Boolean.parseBoolean(loInter.readIniMap("active"))); //$NON-NLS-1$
			loInfo.setBackupAtTime(Integer.parseInt(loInter.readIniMap("time"))); //$NON-NLS-1$
			loInfo.setDeleteActive(Boolean.parseBoolean(loInter.readIniMap("delete_active"))); //$NON-NLS-1$
			loInfo.setDeleteFilesOlderThan(Integer.parseInt(loInter.readIniMap("delete_count"))); //$NON-NLS-1$
			loInfo.setDirectory(loInter.readIniMap("directory")); //$NON-NLS-1$
			return loInfo;
		}
		return null;
	}

	@Override
	public void setDatabaseBackupInfo(PODatabaseBackupInfo poInfo) throws Exception
	{
		try
		{
			// The target directory is created ahead of time. The five keys must match the ones
			// getDatabaseBackupInfo reads.
			final File loTargetDir = OCFileOperations.correctPath(poInfo.getDirectory());
			if (!loTargetDir.exists())
			{
				loTargetDir.mkdirs();
			}

			final POSInterface loInter = (POSInterface) POSInterface.getInstance();
			loInter.writeIniMap("active", String.valueOf(poInfo.getBackupActive())); //$NON-NLS-1$
			loInter.writeIniMap("time", String.valueOf(poInfo.getBackupAtTime())); //$NON-NLS-1$
			loInter.writeIniMap("delete_active", String.valueOf(poInfo.getDeleteActive())); //$NON-NLS-1$
			loInter.writeIniMap("delete_count", String.valueOf(poInfo.getDeleteFilesOlderThan())); //$NON-NLS-1$
			loInter.writeIniMap("directory", poInfo.getDirectory()); //$NON-NLS-1$
			loInter.writeAlwaysToIniFile();
			// Rescheduling right after saving makes a new start time or active flag take effect
			// without a restart.
			initDerbyDatabaseBackup();
		}
		catch (final Exception ex)
		{
			PODatabaseManager.LOG.error(ex, ex);
			throw ex;
		}
	}

}
