package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.interfaces.PyDataObject;

import org.apache.log4j.Category;

/**
 * Diese Klasse dient dazu, sich von einem Python Script einen Text bwz. die
 * Annotation für ein Gantt Element geben zu lassen.
 */
public class BurdonElementCreateAnnotationText extends POUserExitPermanent {
	/** Log4J-Kategorie fürs Logging */
	private static Category LOG = OCLogCategory.getInstance(BurdonElementCreateAnnotationText.class);

	/**
	 * Erzeuge einen Text bzw. eine Annotation für ein Gantt Element.
	 *
	 * @param poProcess Das Datenobjekt, das von Python weiter verarbeitet wird.
	 * @return Die Annotation im Tooltip.
	 */
	public String getAnnotation(PyDataObject poProcess) {
		// Returns null, not an empty string, when the licence check fails or no script is loaded;
		// callers must handle both.
		if (!checkLicence() || moInterpreter == null)
			return null;
		try {
			moInterpreter.set("userProcess", poProcess);
			// The annotation is reset to an empty string so a value from an earlier call cannot
			// leak into this one.
			moInterpreter.set("userAnnotation", "");
			moInterpreter.exec("getAnnotation()");
			String lstrRet = (String) moInterpreter.get("userAnnotation",String.class);
			// The bindings are cleared after reading the result so the long-lived interpreter
			// holds no reference to the process object.
			moInterpreter.set("userProcess", null);
			moInterpreter.set("userAnnotation", null);
			return lstrRet;
		}
		catch (Exception loEx) {
			LOG.error(loEx,loEx);
		}
		// An empty string signals a script error, while null means the exit did not run.
		return "";
	}
}
