/*
 * Runs Groovy scripts from the /scripts/ classpath folder through one engine that all callers
 * share, created once in a static initializer. Callers pass variables either as a map or as
 * parallel key and value arrays, which createGroovyBinding zips into a map. The map-based
 * executeScript copies them into a fresh Binding and runs the script. It then writes the final
 * values for the same keys back into the caller's map, so scripts can hand results back.
 */
package de.eltevio.planout.groovy;

import groovy.lang.Binding;
import groovy.util.GroovyScriptEngine;
import groovy.util.ResourceException;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class POGroovyScriptEngine {
	
	//-----------------------------------------------------------------------
	private static Logger LOG = Logger.getLogger( POGroovyScriptEngine.class);
	// ---------------------------------------------------------------
	private static GroovyScriptEngine moScriptEngine = null;
	
	// --------------------------------------------------------------------------------
	static{
		// Resolved once at class load; script names passed to run are looked up relative to this
		// resource URL.
		moScriptEngine = new GroovyScriptEngine(new URL[] {POGroovyScriptEngine.class.getResource("/scripts/")});
	}
	
	
	// --------------------------------------------------------------------------------
    public static void executeScript(String pstrScriptName) {
    	// Passes an empty map, so the script gets no variables and nothing comes back.
    	POGroovyScriptEngine.executeScript(pstrScriptName, new HashMap<String, Object>());
    }

	public static void executeScript(String pstrScriptName, String[] pParamsKey, Object[] pParamsValue){
		executeScript(pstrScriptName, createGroovyBinding(pParamsKey, pParamsValue));
	}

	// --------------------------------------------------------------------------------
	public static void executeScript(String pstrScriptName, Map<String,Object> poBindings){
		
		try {
			// LADE DAS SCRIPT
			moScriptEngine.getResourceConnection(pstrScriptName + ".groovy");
			// The config belongs to the shared static engine, so debug stays on for every later
			// run.
			moScriptEngine.getConfig().setDebug(true);
			Binding loBinding = new Binding();
			
			// ALLE PARAMETER
			for(String lstrKey : poBindings.keySet()){
				loBinding.setProperty(lstrKey, poBindings.get(lstrKey));
			}
		    moScriptEngine.run(pstrScriptName + ".groovy", loBinding);

		    //UEBERNEHME ALLE RUECKGABEWERT IN DER BINDING
		    for(String lstrKey : poBindings.keySet()){
		    	poBindings.put(lstrKey, loBinding.getProperty(lstrKey));
			}
		    
		} catch (ResourceException e) {
			// ES IST OK
		} catch(Exception e){
			// Script errors land here and are not rethrown; since the copy-back loop never ran,
			// the caller's map still holds its input values.
			LOG.error(e, e);
		}
	}
	
	// --------------------------------------------------------------------------------
	public static Map<String, Object> createGroovyBinding(String[] pParamsKey, Object[] pParamsValue){
		Map<String,Object> loBinding = new HashMap<String,Object>();
		// Loops over the key array's length, so the value array must be at least as long; extra
		// values are ignored.
		for(int i = 0; i < pParamsKey.length; i++){
			loBinding.put(pParamsKey[i], pParamsValue[i]);
		}
		
		return loBinding;
	}
}
