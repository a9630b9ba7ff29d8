/*
 * Timer task that runs the Groovy script named "EFSInterface" each time its timer fires.
 */
package de.eltevio.server.efs;

import de.eltevio.planout.groovy.POGroovyScriptEngine;

import java.util.TimerTask;

class ImporterThread extends TimerTask{

	@Override
	public void run() 
	{
		POGroovyScriptEngine.executeScript("EFSInterface");		
	}

}
