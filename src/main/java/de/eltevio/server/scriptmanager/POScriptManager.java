package de.eltevio.server.scriptmanager;

import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.poServer.dataObject.POServerScripts;
import de.eltevio.planout.python.POUserExit;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class provides the possibility to add "tasks" to a configurable
 * "scheduler".
 */
/**
 * @Klasse POScriptManager
 *         <p>
 *         Diese Klasse stellt die Moeglichkeit bereit, bei Bedarf "Tasks" einem
 *         konfigurierbaren "Scheduler" hinzuzufuegen. Sie implementiert damit
 *         den Business Teil der "Scheduler" Abarbeitung.
 */
@Service
public class POScriptManager implements IPOScriptManager
{

	/**
	 * Shared by the manager and its inner timer task, so log lines from the timer thread show up
	 * under this class.
	 */
	private static Logger LOG = Logger.getLogger(POScriptManager.class);

	@Autowired
	private IPOScriptManagerDAO moDAO;

	/*
	 * Members
	 */
	private Timer moTimer = new Timer();
	/**
	 * Keyed by script ID, with at most one live task per ID; startScript cancels the previous task
	 * before putting the new one.
	 */
	public Map<Long, ScriptManagerTimerTask> moTimers = new HashMap<Long, ScriptManagerTimerTask>();

	/**
	 * Constructor. Only logs the start.
	 */
	public POScriptManager()
	{
		LOG.debug(JPOMessages.getString("POScriptManager.PO_Script_mgr_gestartet")); //$NON-NLS-1$
	}

	/**
	 * This initializes the Manager when it is started. Actually all parts will
	 * be added to the timers, but only if they are correctly found. The method
	 * waits for the uninitialization process to be finished.
	 */
	@PostConstruct
	public synchronized void initScriptManager()
	{
		LOG.debug(JPOMessages.getString("POScriptManager.Skript_mgr_init")); //$NON-NLS-1$

		// Any failure while loading or scheduling stops the remaining scripts from being
		// scheduled, and it is only logged so bean creation still completes.
		try
		{
			// Get all saved Scripts
			Set<POServerscript> loAllServerScripts = moDAO.readAllServerScripts();
			Iterator<POServerscript> loScriptIter = loAllServerScripts.iterator();
			while (loScriptIter.hasNext())
			{
				POServerscript loOneScript = loScriptIter.next();
				startScript(loOneScript);
			}

			LOG.debug(JPOMessages.getString("POScriptManager.Skript_mgr_init_abgeschl")); //$NON-NLS-1$
		}
		catch (Exception ex)
		{
			LOG.error(JPOMessages.getString("POScriptManager.Skript_mgr_nicht_init"), ex); //$NON-NLS-1$
		}
	}

	/**
	 * This uninitializes the Manager when it will be changed or deleted. All
	 * the timers were canceled. The method waits for the initialization process
	 * to be finished.
	 */
	@PreDestroy
	public synchronized void destroyScriptManager()
	{
		LOG.debug(JPOMessages.getString("POScriptManager.Skript_mgr_wird_beendet")); //$NON-NLS-1$

		// Cancel each timertask
		Iterator<ScriptManagerTimerTask> loIter = moTimers.values().iterator();
		// Only cancels the tasks; the map entries and the shared Timer thread stay in place.
		while (loIter.hasNext())
		{
			ScriptManagerTimerTask loOneTask = loIter.next();
			loOneTask.cancel();
			LOG.debug(JPOMessages.getString("POScriptManager.Skript_beendet") + loOneTask.getServerScript().toString()); //$NON-NLS-1$
		}

		LOG.debug(JPOMessages.getString("POScriptManager.Skript_mgr_beendet")); //$NON-NLS-1$
	}

	/**
	 * This method take over a new scriptmanager.ServerScript to be performed
	 * from now on. If there is already an definition taken over, the old is
	 * canceled and all settings will overridden.
	 * 
	 * @param poScript
	 *            The new to be taken over script
	 */
	private synchronized void startScript(POServerscript poScript)
	{
		// Get the old script, if any exist
		ScriptManagerTimerTask loTask = moTimers.get(poScript.getID());
		// Rescheduling an ID that is already known cancels its old task so the script does not run
		// twice.
		if (null != loTask)
		{
			// Cancel the old script
			loTask.cancel();
			LOG.debug(JPOMessages.getString("POScriptManager.Best_Timer_wird_beendet") + poScript.getID()); //$NON-NLS-1$
		}

		// A cancelled TimerTask cannot be scheduled again, so every (re)start needs a new task
		// instance.
		loTask = new ScriptManagerTimerTask(poScript);
		Date loStartDate = getFirstTime(poScript);
		// Any type other than TYPE_EACH_MILLIS is repeated once a day; for an unknown type
		// getFirstTime returns null, and Timer.schedule rejects a null start time.
		if (poScript.getIntervalType() == POServerscript.TYPE_EACH_MILLIS)
		{
			// Schedule the task in fixed delay mode
			moTimer.schedule(loTask, loStartDate, poScript.getInterval());
		}
		else
		{
			// Schedule the task in fixed delay mode,
			// once a day at the time
			moTimer.schedule(loTask, loStartDate, 1000 * 60 * 60 * 24);
		}

		// Add the scripttimer to the map
		moTimers.put(poScript.getID(), loTask);
		LOG.debug(JPOMessages.getString("POScriptManager.Skript_wurde_gestartet") + poScript.toString() + " >>> " + loStartDate.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * This method returns the first time the given POServerScript has to be
	 * perfomed
	 * 
	 * @param poScript
	 *            The requested POServerScript
	 * @return The first time this script will be performed
	 */
	public synchronized Date getFirstTime(POServerscript poScript)
	{
		// The calendar works in UTC, and the daily start time below is corrected
		// with the Europe/Berlin offset.
		GregorianCalendar loCalen = new GregorianCalendar(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		// The time now
		long llActTime = loCalen.getTime().getTime();

		// Define the time
		if (poScript.getIntervalType() == POServerscript.TYPE_EACH_MILLIS)
		{
			// Very simple, it's the next interval
			return new Date(llActTime + poScript.getInterval());
		}
		else if (poScript.getIntervalType() == POServerscript.TYPE_DAYLY_AT)
		{
			// It depends on the time of script and time now
			long llStartTime = poScript.getInterval();

			// Get the TimeZone
			TimeZone loTZ = TimeZone.getTimeZone("Europe/Berlin"); //$NON-NLS-1$

			// Get the TimeOffset
			long llOffset = loTZ.getOffset(loCalen.get(Calendar.ERA),
					loCalen.get(Calendar.YEAR), loCalen.get(Calendar.MONTH),
					loCalen.get(Calendar.DATE), loCalen.get(Calendar.DAY_OF_WEEK),
					(int) llStartTime);

			// Compensate the time and set "today" into the cal
			llStartTime -= llOffset;

			// Check, if today this script already was performed. If yes, use
			// tomorrow
			long llMillisInDay = (loCalen.get(Calendar.HOUR_OF_DAY) * 60 + loCalen
					.get(Calendar.MINUTE))
					* 60 * 1000;
			// If the time of day has already passed the start time, the run moves to tomorrow.
			// Example: start 08:00 and now 09:30 means tomorrow 08:00.
			if (llMillisInDay > llStartTime)
			{
				loCalen.add(Calendar.DATE, 1);
			}

			// Setting the calendar to the start of the day lets the offset from midnight be added
			// directly.
			POWorkCalendar.setCalToDayBoundLower(loCalen);

			// Add the offset from midnight
			llStartTime = loCalen.getTime().getTime() + llStartTime;

			// Return the time in date object
			return new Date(llStartTime);
		}
		else
		{
			// Unknown type or not jet implemented type
			return null;

		}
	}

	/**
	 * Read all script configurations from the database
	 * 
	 * @return A list with all ServerScript objects
	 */
	public synchronized List<POServerscript> getAllServerScripts()
			throws Exception
	{
		// Copies the DAO set into a list, so the order follows the set's iteration order.
		return new Vector<POServerscript>(moDAO.readAllServerScripts());
	}

	/**
	 * This adds a new script to the ScriptManager. A new entry in the database
	 * will be created. Also a new Timer task will be initiated and started
	 * 
	 * @param poScript
	 *            The ServerScript obj to be added
	 * @param pstrUsername
	 *            Optionally the user who added the script
	 */
	public synchronized void addScriptToManager(POServerscript poScript,
			String pstrUsername)
	{
		// Saving comes first so the task uses the stored object, which includes any ID the
		// database generated.
		LOG.debug(JPOMessages.getString("POScriptManager.Skript_eingefuegt") + poScript.toString()); //$NON-NLS-1$

		try
		{
			// A failure in saving or scheduling is logged and not thrown, so callers cannot tell
			// whether the add succeeded.
			POServerscript loScript = moDAO.writeServerScript(poScript, pstrUsername);
			startScript(loScript);
		}
		catch (Exception ex)
		{
			LOG.error(JPOMessages.getString("POScriptManager.Skript_konnte_nicht_eingefuegt_werden"), ex); //$NON-NLS-1$
		}
	}

	/**
	 * Execute the script immediately
	 * 
	 * @param pstrScriptName
	 *            The name of the script
	 */
	public synchronized void executeServerscript(String pstrScriptName)
			throws Exception
	{
		// If the name matches no class, getUserExitByScriptName returns null and execute() throws
		// a NullPointerException, which is logged and rethrown.
		POUserExit loSkript = null;
		try
		{
			loSkript = getUserExitByScriptName(pstrScriptName);
			loSkript.execute();
		}
		catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw ex;
		}
	}

	/**
	 * Cancels the running task, then deletes the row. The cancelled task stays in moTimers under
	 * its ID.
	 */
	public synchronized void deleteServerScript(POServerscript poScript)
	{
		try
		{
			// Get the old script, if any exist
			TimerTask loTask = moTimers.get(poScript.getID());
			if (null != loTask)
			{
				// Cancel the old script
				loTask.cancel();
			}
			else
			{
				// An unknown ID only produces a warning; the database delete is still attempted.
				LOG.warn(JPOMessages.getString("POScriptManager.Srv_Skript_mit_ID") + poScript.getID() + //$NON-NLS-1$
						JPOMessages.getString("POScriptManager.System_nicht_bekannt_loeschen_schlug_fehl")); //$NON-NLS-1$
			}

			// Delete the script from the database
			moDAO.deleteServerScript(poScript.getID());
			LOG.debug(JPOMessages.getString("POScriptManager.Skript_geloescht") + poScript.toString()); //$NON-NLS-1$
		}
		catch (Exception ex)
		{
			LOG.error(JPOMessages.getString("POScriptManager.Skript_konnte_nicht_geloescht_werden"), ex); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the simple names that getUserExitByScriptName matches against, so both must strip
	 * names the same way.
	 */
	public synchronized List<String> getAllAvailableServerScripts()
	{
		List<String> loReturn = new Vector<String>();

		List<String> lstrList = new POServerScripts().getScriptClassNames();
		// Strip off of the Pakages, just use the pure names
		Iterator<String> loIter = lstrList.iterator();
		while (loIter.hasNext())
		{
			String loSingleName = loIter.next();
			// Keeps the text after the last '$', e.g. "a.B$Job" becomes "Job"; a name without '$'
			// stays whole because lastIndexOf gives -1.
			loReturn.add(loSingleName.substring(
					loSingleName.lastIndexOf("$") + 1, loSingleName.length())); //$NON-NLS-1$
		}

		return loReturn;
	}

	/**
	 * This method returns the UserExit object by the name given in pstrName
	 * 
	 * @param pstrName
	 *            The script name.
	 */
	private POUserExit getUserExitByScriptName(String pstrName) throws Exception
	{
		// Get the class name by the scriptname
		Vector<String> moScriptClasses = new POServerScripts().getScriptClassNames();
		// An empty string marks "no class found".
		String lstrUsedScriptClass = ""; //$NON-NLS-1$
		String lstrSimpleScriptName = ""; //$NON-NLS-1$

		Iterator<String> loIter = moScriptClasses.iterator();
		while (loIter.hasNext())
		{
			String lstrClass = loIter.next();
			lstrSimpleScriptName = lstrClass.substring(
					lstrClass.lastIndexOf("$") + 1, lstrClass.length()); //$NON-NLS-1$

			if (pstrName.equals(lstrSimpleScriptName))
			{
				lstrUsedScriptClass = lstrClass;
				break;
			}
		}

		// check if class found
		if (lstrUsedScriptClass != "") //$NON-NLS-1$
		{
			// Needs a public no-arg constructor, and the class must implement POUserExit or the
			// cast fails.
			return (POUserExit) Class.forName(lstrUsedScriptClass)
					.newInstance();
		}

		return null;
	}

	/**
	 * This class is the TimerTask action which will be executed in the given
	 * intervals
	 */
	class ScriptManagerTimerTask extends TimerTask
	{
		/**
		 * The POServerScript Object represented by this TimerTask
		 */
		private POServerscript moServerScript = null;

		/**
		 * Constructor. The POSErverScript will be connected with it.
		 * 
		 * @param pOScript
		 *            The script object binded to the Task.
		 */
		public ScriptManagerTimerTask(POServerscript pOScript)
		{
			super();
			this.moServerScript = pOScript;
		}

		/**
		 * Getter Method. Get the assiciated ServerScript object.
		 * 
		 * @return The ServerScript object.
		 */
		public POServerscript getServerScript()
		{
			return moServerScript;
		}

		/** {@inheritDoc} */
		@Override
		public void run()
		{
			// Runs on the single Timer thread, so a long script delays every other scheduled
			// script.
			LOG.debug(JPOMessages.getString("POScriptManager.Starte_Skriptverarb") + moServerScript.getScriptName()); //$NON-NLS-1$

			// do everything sequential
			try
			{
				POUserExit loUserExit = getUserExitByScriptName(getServerScript()
						.getScriptName());
				LOG.info(JPOMessages.getString("POScriptManager.Starte_Skript") + getServerScript().getScriptName()); //$NON-NLS-1$

				// Errors from the script itself are logged here so the timer thread keeps running.
				try
				{
					loUserExit.execute();
				}
				catch (Exception e)
				{
					LOG.error(e, e);
				}

				LOG.info(JPOMessages.getString("POScriptManager.Skript_beendet") //$NON-NLS-1$
						+ getServerScript().getScriptName());

			}
			catch (Throwable ex)
			{
				LOG.error(ex, ex);
			}
		}
	}
}
