package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POStatusMapper;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.groovy.POGroovyScriptEngine;
import de.eltevio.planout.python.POUserExitPermanent;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Diese Klasse dient der Initialisierung von fachlichen Dingen. (Programmname,
 * Statusbelegung, usw.)
 */
public class AppInit extends POUserExitPermanent {
	/** Log4J-Kategorie fürs Logging */
	private static Category LOG = OCLogCategory.getInstance(AppInit.class);

	/**
	 * Setzt für alle mögliche Status die Anzeige (Farbe, Bezeichnung, ..)
	 * 
	 * @param poStatusMapping
	 *            Mappings für die einzelnen Status. Kommt aus dem Applikations
	 *            Layer.
	 */
	public void initStatusValues(POStatusMapper poStatusMapping) {
		// Without a loaded script there is nothing to initialise, so the call silently does
		// nothing.
		if (moInterpreter == null)
			return;
		try {
			// The script reads the mapper from the variable userStatusMapping, so it must be bound
			// before initStatusValues() is executed.
			moInterpreter.set("userStatusMapping", poStatusMapping);
			moInterpreter.exec("initStatusValues()");
		}
		catch (Exception loEx) {
			// Script errors are only logged, so a failing status script never stops the caller.
			LOG.error(loEx,loEx);
		}
	}

	/**
	 * Initialisiere die Adminstatuswerte.
	 * 
	 * @param poStatusMapping
	 *            Die auf Userexit Ebene bekannten Mappings.
	 */
	public void initAdminStatusValues(POStatusMapper poStatusMapping) {
		if (moInterpreter == null)
			return;
		try {
			// Uses the same variable name as initStatusValues, so the script function sees the
			// admin mapper under userStatusMapping.
			moInterpreter.set("userStatusMapping", poStatusMapping);
			moInterpreter.exec("initAdminStatusValues()");
		}
		catch (Exception loEx) {
            // Wraps the script error in error 151 so the log carries a readable message as well as
            // the original exception.
            POExpectedException loLo = new POExpectedException(151L, "Adminstatus konnte nicht initialisiert werden.",loEx);
            LOG.error(loLo,loLo);
            LOG.error(loEx, loEx);
		}
	}

	/**
	 * Initialisiere den Programmnamen für Druck und Logfile
	 * 
	 * @param pstrAppName
	 *            Der Anwendungsname
	 */
	public void initApplication(String pstrAppName) {
		// The Groovy script runs before the Python check, so it still runs when no Python script
		// is loaded.
		Map<String, Object> loBindings = new HashMap<String, Object>();
		loBindings.put("userStatusMapping", JPOInterface
				.getInstance().getAppExtension().getStatusMapping()
				.getStatusMap());
		loBindings.put("userAdminStatusMapping", JPOInterface
				.getInstance().getAppExtension()
				.getAdminStatusMapping().getStatusMap());
		POGroovyScriptEngine.executeScript("AppInit",
				loBindings);
		if (moInterpreter == null)
			return;
		try {
			moInterpreter.set("userAppName", pstrAppName);
			moInterpreter.exec("initApplication()");
		}
		catch (Exception loEx) {
			// An error whose top stack frame is named NameError is not logged, so a script without
			// initApplication() stays quiet.
			if (!loEx.getStackTrace()[0].getMethodName().equals("NameError")) {
				LOG.error(loEx,loEx);
			}
		}
	}
}
