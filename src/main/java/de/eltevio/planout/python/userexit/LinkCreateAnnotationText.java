package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.dataObjects.PyRelation;

import org.apache.log4j.Category;

/**
 * Diese Klasse dient dazu, sich von einem Python Script einen Text bwz. die
 * Annotation für ein Gantt Element geben zu lassen.
 */
public class LinkCreateAnnotationText extends POUserExitPermanent {
	/** Log4J-Kategorie fürs Logging */
	private static Category LOG = OCLogCategory.getInstance(LinkCreateAnnotationText.class);

	/**
	 * Erzeuge einen Text bzw. eine Annotation für ein Gantt Element.
	 * 
	 * @param poRelation
	 *            Der Link für den die Annotation gewünscht wird.
	 * @return Die Annotation im Tooltip.
	 */
	public String getAnnotation(PyRelation poRelation) {
		// Returns null when not licensed or when no script is loaded, and an empty string on a
		// script error.
		if (!checkLicence())
			return null;
		if (moInterpreter == null)
			return null;
		try {
			moInterpreter.set("userRelation", poRelation);
			// The annotation is reset to an empty string so a value from an earlier call is not
			// returned again.
			moInterpreter.set("userAnnotation", "");
			moInterpreter.exec("getAnnotation()");
			return (String) moInterpreter.get("userAnnotation", String.class);
		} catch (Exception loEx) {
			LOG.error(loEx,loEx);
		}
		return "";
	}
}
