package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPODjtCapacityEntry;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.python.POUserExitPermanent;

import java.util.Calendar;

/**
 * Diese Klasse dient dazu, sich von einem Python Script einen Text bwz. die
 * Annotation für ein Gantt Element geben zu lassen.
 */
public class CapacityEntryCreateAnnotationText extends POUserExitPermanent {
	/**
	 * The entry, resource and dates are stored at construction and bound to the script on every
	 * getUserAnnotation call.
	 */
	private JPODjtCapacityEntry moEntry;
	private JPOInterfaceResource moResource;
	private Calendar moStart;
	private Calendar moEnd;

	/**
	 * Konstruktor und Setzen der Informationen für die Annotation.
	 * 
	 * @param poEntry
	 *            Der Gantt Balken. Hier sind alle Daten über das Paket
	 *            vorhanden.
	 * @param poResource
	 *            Das Resourcen-Objekt. Hier sind alle Daten über die Resource
	 *            enthalten.
	 * @param poStart
	 *            Das Startdatum des Merge-Balkens (kann älter sein als das
	 *            Anfangsdatum des Paketbalkens)
	 * @param poEnd
	 *            Das Enddatum des Merge-Balkens. analog zu Start.
	 */
	public CapacityEntryCreateAnnotationText(JPODjtCapacityEntry poEntry,
			JPOInterfaceResource poResource, Calendar poStart, Calendar poEnd) {
		moEntry = poEntry;
		moResource = poResource;
		moStart = poStart;
		moEnd = poEnd;
	}

	public String getUserAnnotation() {
		// Returns null when not licensed or when no script is loaded.
		if (!checkLicence())
			return null;
		if (moInterpreter == null)
			return null;
		// Unlike the other annotation exits, userAnnotation is not reset first, so a value from an
		// earlier call may be returned.
		moInterpreter.set("userEntry", moEntry);
		moInterpreter.set("userResource", moResource);
		moInterpreter.set("userStart", moStart);
		moInterpreter.set("userEnd", moEnd);
		// Script errors are not caught here and propagate to the caller.
		moInterpreter.exec("getAnnotation()");
		return (String) moInterpreter.get("userAnnotation", String.class);
	}
}
