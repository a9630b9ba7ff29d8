/*
 * Prepares a server default script run. It binds contexturl to the absolute path of the scripts
 * resource folder, then binds every entry of an optional parameter map under its own key.
 * startup() reads the map, so setParameters() has to come before the run for the parameters to be
 * seen.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExit;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * UserExit für die Initialisierung des Servermanagers. 
 */
public class ServerDefaultScript extends POUserExit {

	/**
	 * Logger für Exceptions
	 */
	private static Category LOG = OCLogCategory.getInstance(ServerDefaultScript.class);

	/**
	 * zusätzliche Parameter
	 */
	HashMap<String, String> moProperties;


	/**
	 * Setzt den Pfad des Scriptverzeichnisses ind die Umgebungsvariable
	 */
	@Override
	protected void startup() {
		try{
			moInterpreter.set("contexturl", new File(getClass().getClassLoader().getResource("scripts").toURI()).getAbsolutePath());
		}catch(URISyntaxException e){
			LOG.error(e, e);
		}

		// Parameters are bound after contexturl, so a map key named contexturl replaces the path.
		if(null != moProperties){
			Iterator<String> loKeyIter = moProperties.keySet().iterator();
			while(loKeyIter.hasNext()){
				String lstrKex = loKeyIter.next();
				moInterpreter.set(lstrKex, moProperties.get(lstrKex));
			}
		}
	}

	public void setParameters(HashMap<String, String> poProperties){
		moProperties = poProperties;
	}
}
