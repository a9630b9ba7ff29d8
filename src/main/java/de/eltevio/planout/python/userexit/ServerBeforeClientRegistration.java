package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExit;

import java.io.File;

import org.apache.log4j.Category;

/**
 * UserExit für einen Server, auf welchem die Verbindung zum Client 
 * noch nicht vollständig hergestellt wurde.
 */
public class ServerBeforeClientRegistration extends POUserExit{

	/**
	 * Logger für Exceptions
	 */
	private static Category LOG = OCLogCategory.getInstance(ServerBeforeClientRegistration.class);

	/**
	 * Setzt den Pfad des Scriptverzeichnisses in die Umgebungsvariable.
	 */
	@Override
	protected void startup() {
		try{
			// Turns the classpath folder scripts into an absolute path. If the folder is missing
			// or not a plain file URI, the error is logged and contexturl is not set.
			moInterpreter.set("contexturl", new File(getClass().getClassLoader().getResource("scripts").toURI()).getAbsolutePath());
		}catch(Exception ex){
			LOG.error(ex, ex);
		}
	}
}
