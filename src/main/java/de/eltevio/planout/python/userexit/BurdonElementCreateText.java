package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.interfaces.PyDataObject;

import org.apache.log4j.Category;

/**
 * Diese Klasse dient dazu, sich von einem Python Script einen Text bwz. die
 * Annotation für ein Gantt Element geben zu lassen.
 */
public class BurdonElementCreateText extends POUserExitPermanent {
	/** Log4J-Kategorie fürs Logging */
	private static Category LOG = OCLogCategory.getInstance(BurdonElementCreateText.class);

	/**
	 * Erzeuge einen Text bzw. eine Annotation für ein Gantt Element.
	 * 
	 * @param poProcess
	 *            Das Datenobjekt, das von Python weiter verarbeitet wird.
	 * @return Die Annotation im Tooltip.
	 */
	public String getText(PyDataObject poProcess) {
		// Returns null when not licensed or when no script is loaded; an empty string means the
		// script failed.
		if (!checkLicence())
			return null;
		if (moInterpreter == null)
			return null;
		try {
			moInterpreter.set("userProcess", poProcess);
			// The text is reset to an empty string so a value from an earlier call is not returned
			// again.
			moInterpreter.set("userText", "");
			moInterpreter.exec("getText()");
			String lstrRet = (String) moInterpreter.get("userText", String.class);
			// The bindings are cleared so the long-lived interpreter does not keep the process
			// object alive.
			moInterpreter.set("userProcess", null);
			moInterpreter.set("userText", null);
			return lstrRet;
		} catch (Exception loEx) {
			LOG.error(loEx, loEx);
		}
		return "";
	}
}
