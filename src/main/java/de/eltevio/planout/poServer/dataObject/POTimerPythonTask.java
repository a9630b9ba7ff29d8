package de.eltevio.planout.poServer.dataObject;

/**
 * Diese Klasse repräsentiert ein Python-Skript, das vom Timer ausgeführt wird
 */
public class POTimerPythonTask extends POTimerTask 
{
	
	/**
	 * The command is an ini line that the parent constructor parses, so it must follow the format
	 * of toIniString.
	 */
	public POTimerPythonTask(String pstrCommand) 
	{
		super(pstrCommand);
	}
	
	
	/**
	 * This does nothing and replaces the script lookup of POTimerTask.run, so this task never
	 * starts a script.
	 */
	public void run() 
	{
	}
}
