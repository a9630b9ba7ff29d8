package de.eltevio.server.scriptmanager;

import java.util.Date;
import java.util.List;

/**
 * Contract for scheduling server scripts: each stored script gets one repeating timer task, and
 * scripts can also be run at once by their simple class name.
 */
public interface IPOScriptManager
{
	/**
	 * Get the earliest allowed/possible time
	 * 
	 * @param poScript
	 *            The ServerScript object
	 * @return The earliest possible time
	 */
	public Date getFirstTime(POServerscript poScript);

	/**
	 * Read all script configurations from the database
	 * 
	 * @return A list with all ServerScript objects
	 */
	public List<POServerscript> getAllServerScripts() throws Exception;

	/**
	 * This adds a new script to the ScriptManager. A new entry in the database
	 * will be created. Also a new Timer task will be initiated and started
	 * 
	 * @param poScript
	 *            The ServerScript obj to be added
	 * @param pstrUsername
	 *            Optionally the user who added the script
	 */
	public void addScriptToManager(POServerscript poScript, String pstrUsername);

	/**
	 * Execute the script immediately
	 * 
	 * @param pstrScriptName
	 *            The name of the script
	 */
	public void executeServerscript(String pstrScriptName) throws Exception;

	/**
	 * Deletes the given script from the server configuration
	 * 
	 * @param poScript
	 *            The script
	 */
	public void deleteServerScript(POServerscript poScript);

	/**
	 * Gets a list with the names of all available script implementations
	 * 
	 * @return A list containing the names of all available "script
	 *         implementations"
	 */
	public List<String> getAllAvailableServerScripts();
}
