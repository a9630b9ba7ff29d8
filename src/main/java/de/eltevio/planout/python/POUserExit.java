/*
 * runs the numbered Jython scripts of a user exit. execute() takes an interpreter from the
 * POUserExitBase pool and calls the subclass startup hook. It then runs the OC scripts and, if the
 * scripts licence is present, the user scripts, and finally calls cleanup and marks the
 * interpreter free. Each script file is executed to define its functions and then execute() is
 * called in it, with postExecution as a hook afterwards. Subclasses that also implement
 * GroovyScriptSupport then run a Groovy script named after the class
 */
package de.eltevio.planout.python;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.groovy.POGroovyScriptEngine;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.GroovyScriptSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

public abstract class POUserExit extends POUserExitBase {
	private static Category LOG = OCLogCategory.getInstance(POUserExit.class);
	
	/**
	 * kept across calls; checkInterpreter fetches one only while this field is null
	 */
	protected POPythonInterpreter moInterpreter;
	
	public void execute() throws POScriptException {
		LOG.debug("Userexit ausgelöst: " + getScriptNameBase());
		isActivated();
		checkInterpreter();
		startup();
		
		executeOpenComScripts("execute()");
		
		if (checkLicence()) {
			executeUserScripts("execute()");
			
		} else {
			LOG.info(JPOMessages.getString("p_pyt_UE_errorLizenz"));
		}
		
		cleanup();
		// reached only when no script threw, since exceptions from the script loop are not caught
		// in this method
		moInterpreter.setIsRunning(false);
		
    if(GroovyScriptSupport.class.isAssignableFrom(getClass())){
      POGroovyScriptEngine.executeScript(getClass().getSimpleName(), ((GroovyScriptSupport)this).getBindings());
    }
	}
	
  protected void checkInterpreter() throws POScriptException {
		if(null==moInterpreter){
			moInterpreter = getInterpreter();
		}
	}

	protected Map<String, Object> crateGroovyBinding(String[] key, Object[] values) {
	  return POGroovyScriptEngine.createGroovyBinding(key, values);
  }

	private void isActivated() throws POScriptException {
	}
	
	protected void executeUserScripts(String pstrMethod) throws POScriptException{
		String scriptLocation = POPythonInterpreter.PATH_USER_SCRIPTS;
		String prefix = "";
		executeScripts( scriptLocation, prefix, pstrMethod);
	}
	
	protected void executeOpenComScripts(String pstrMethod) throws POScriptException{
		String scriptLocation = POPythonInterpreter.PATH_OC_SCRIPTS;
		String prefix = "OC";
		executeScripts( scriptLocation, prefix, pstrMethod);
	}
	
	private void executeScripts(String scriptLocation, String prefix, String pstrMethod) throws POScriptException{
		InputStream loStream = null;
		// all files run in number order in the same interpreter, so later files see names defined
		// by earlier ones
		Vector loInputStreams = loadScripts(scriptLocation, prefix);
		
		for (int i = 0; i < loInputStreams.size(); i++) {
			loStream = (InputStream) loInputStreams.get(i);
			LOG.debug(JPOMessages.getString("str_pyt_UE_execSkript") + (i + 1));
			// errors while loading the file itself are outside the try below and propagate
			// unchanged
			moInterpreter.execfile(loStream);
			try {
				moInterpreter.exec(pstrMethod);
				postExecution(moInterpreter);
			} 
			catch (Exception ex) {
				String lsClassName = getScriptNameBase();
				// uses the part after the last dot of the base name, e.g. OCOrderSave for an exit
				// class OrderSave run with prefix OC
				String lsFileName = prefix + lsClassName.substring(lsClassName.lastIndexOf('.') + 1);
				
				LOG.error(Printf.format(JPOMessages.getString("p_pyt_UE_errorSkript"), new String[] {lsFileName, Integer.toString(i + 1)}), ex);
				// prefer the message of a Java exception raised inside the script
				if (ex instanceof org.python.core.PyException)
				{
					Exception loEx = null;
					try
					{
						 // a Python value that does not convert to a Java Exception fails the
						 // cast, which is ignored so the generic message below is used
						 loEx = (Exception)((org.python.core.PyException)ex).value.__tojava__(Exception.class);
					}
					catch(Exception dummy){ }
					if (null != loEx){
						throw new POScriptException(loEx.getMessage());
					}
				}
				
				throw new POScriptException(ex.getMessage());
			}
		}
	}
	
	protected void postExecution(POPythonInterpreter poInterpreter) {}
	
	protected Vector loadScripts(String scriptLocation, String prefix) {
		String lsFileName = prefix + getScriptNameBase();
		
		Vector loInputStreams = new Vector();
		
		InputStream loStream = null;
		String lstrTemp;
		int liNumber = 1;
		// scripts are numbered consecutively; the first missing number ends the search
		while (true) {
			// e.g. with prefix OC and class OrderSave it tries
			// de/eltevio/planout/python/scripts/OCOrderSave1.py, then OCOrderSave2.py and so on,
			// so a gap in the numbers hides all later files
			lstrTemp = scriptLocation + "/" + lsFileName + (liNumber++) + ".py";		
			loStream = getClass().getClassLoader().getResourceAsStream(lstrTemp);
			URL loUrl = getClass().getClassLoader().getResource(lstrTemp);
			if (null != loUrl) {
				try {
					// a resource that resolves to a real file is read from disk instead; for jar
					// URLs the File conversion throws and the classpath stream is kept
					File loFile = new File(loUrl.toURI());
					if (null != loFile && loFile.exists()) {
						loStream = new FileInputStream(loFile);
					}
				} catch (Exception e) {
				}
			}
			LOG.debug(JPOMessages.getString("str_pyt_UE_sucheSkript") + lstrTemp);
			if (loStream == null) {
				return loInputStreams;
			}
			LOG.debug(JPOMessages.getString("str_pyt_UE_SkriptGefunden") + lstrTemp);
			loInputStreams.add(loStream);
		}
	}
		
	protected String getScriptNameBase() {
		return getClass().getSimpleName();
	}

	protected void cleanup() {
	}
	
	protected abstract void startup();
}
