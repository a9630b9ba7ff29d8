/*
 * Spring service that owns a java.util.Timer, created in the constructor. On startup it schedules
 * an ImporterThread so that the "EFSInterface" script runs repeatedly, and it cancels the timer on
 * shutdown. After each project save it runs the "EFSProjectAfterSave" script with the project
 * bound as "userProject".
 */
package de.eltevio.server.efs;

import de.eltevio.planout.groovy.POGroovyScriptEngine;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.server.main.IPOAfterProjectSaveCall;

import java.util.Timer;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.stereotype.Service;

@Service
public class POEFSInterface implements IPOEFSInterface, IPOAfterProjectSaveCall 
{
	private Timer moTimer;

	public POEFSInterface()
	{
		moTimer = new Timer();
	}

	@PostConstruct
	public void init()
	{
		// Initial delay and period are both 10000 ms, so the first run comes 10 s after startup
		// and then every 10 s; Timer runs tasks one at a time on one thread, so a slow script
		// delays the next run.
		moTimer.schedule(new ImporterThread(), 10000, 10000);
	}		

	@PreDestroy
	private void destroy()
	{
		moTimer.cancel();
	}

	@Override
	public void afterProjectSave(PO2Project2 poProject) 
	{
		POGroovyScriptEngine.executeScript("EFSProjectAfterSave", POGroovyScriptEngine.createGroovyBinding(new String[]{"userProject"}, new Object[]{poProject}));
	}

}
