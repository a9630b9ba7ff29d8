package de.eltevio.server.scriptmanager;

import java.util.Set;

/**
 * Persistence contract for POServerscript rows; every method may throw, and callers in the manager
 * catch and log those failures.
 */
public interface IPOScriptManagerDAO
{
	/**
	 * Reads all available ServerScripts from the database
	 * 
	 * @return A Set containing Objects all with the ServerScript defined
	 */
	public Set<POServerscript> readAllServerScripts() throws Exception;

	/**
	 * Reads a ServerScript from the database as defined by the id
	 * 
	 * @return A ServerScript Object
	 */
	public POServerscript readServerScript(long plServerScript) throws Exception;

	/**
	 * Deletes a ServerScript defined by its id from the database
	 * 
	 * @param plServerScript
	 *            The number of the script to be deleted.
	 */
	public void deleteServerScript(long plServerScript) throws Exception;

	/**
	 * Writes a ServerScript object to the database
	 * 
	 * @param poServerScript
	 *            The object to be written to the database
	 */
	public POServerscript writeServerScript(POServerscript poServerScript,
			String pstrUsername) throws Exception;
}
