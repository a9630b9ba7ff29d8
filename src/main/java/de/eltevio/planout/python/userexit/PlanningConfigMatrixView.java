package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.interfaces.PyDataObject;

import org.apache.log4j.Category;

/**
 * Diese Klasse dient der Konfiguration der Matrixplanung. Hier lassen sich
 * insbesondere die Labels (Zweizeilig) und Daten, die die Matrixstruktur
 * beeinflussen, auf Baseline Ebene mappen.
 */
public class PlanningConfigMatrixView extends POUserExitPermanent {
	/** Log4J-Kategorie fürs Logging */
	private static Category LOG = OCLogCategory.getInstance(PlanningConfigMatrixView.class);

	/**
	 * Erstelle den ersten Label für die horizontale Achse (entsprechend der
	 * Berechtigungen auf den Projekten).
	 * 
	 * @param poTask
	 *            Die Zelle der Matrixdarstellung.
	 * @return Das Ergebnis für die erste Zeile. Ist allerdings nur von
	 *         Bedeutung, wenn das Feld auf 'Labelzeile 1' gesetzt wird.
	 */
	public String getLabelH1(PyDataObject poTask) throws POExpectedException {
		// Throws error 127 if no script is loaded; script errors inside the try only make the
		// method return an empty string.
		checkScript();
		try {
			moInterpreter.set("userProcess", poTask);
			// Preset to an empty string so a value from an earlier cell is not returned again.
			moInterpreter.set("userLabelH1", "");
			moInterpreter.exec("getLabelH1()");
			return moInterpreter.get("userLabelH1", String.class);
		}
		catch (Exception loEx) {
			LOG.error(loEx,loEx);
		}
		return "";
	}

	/**
	 * Erstelle den zweiten Label für die horizontale Achse (entsprechend der
	 * Berechtigungen auf den Projekten).
	 * 
	 * @param poTask
	 *            Die Zelle der Matrixdarstellung.
	 * @return Das Ergebnis für die zweite Zeile. Ist allerdings nur von
	 *         Bedeutung, wenn das Feld auf 'Labelzeile 2' gesetzt wird.
	 */
	public String getLabelH2(PyDataObject poTask) throws POExpectedException {
		checkScript();
		try {
			moInterpreter.set("userProcess", poTask);
			// Preset to an empty string so a value from an earlier cell is not returned again.
			moInterpreter.set("userLabelH2", "");
			moInterpreter.exec("getLabelH2()");
			return moInterpreter.get("userLabelH2", String.class);
		}
		catch (Exception loEx) {
			LOG.error(loEx,loEx);
		}
		return "";
	}

	/**
	 * Erstelle die Kriterien, die für die Matrixstruktur notwendig sind. Es
	 * handelt sich hierbei um die interne Keys.
	 * 
	 * @param poTask
	 *            Die Aufgabe, die dargestellt werden soll.
	 * @return Der Key des Kriteriums.
	 */
	public String getStructureCriteria(PyDataObject poTask) throws POExpectedException {
		checkScript();
		try {
			moInterpreter.set("userProcess", poTask);
			// Preset to an empty string so a stale key from an earlier task is not returned again.
			moInterpreter.set("userCriteria", "");
			moInterpreter.exec("getStructureCriteria()");
			return moInterpreter.get("userCriteria", String.class);
		}
		catch (Exception loEx) {
			LOG.error(loEx,loEx);
		}
		return "";
	}

	/**
	 * Bestimme, ob eine Aufgabe der Basisstruktur angehört oder eine
	 * untergeordnete Struktur ist.
	 * 
	 * @param poTask
	 *            Die Aufgabe die dargestellt werden soll.
	 * @return Ist das Element ein Teil des Basiskriterium, so true. andernfalls
	 *         false.
	 */
	public boolean isBaseElement(PyDataObject poTask) throws POExpectedException {
		Boolean lbRet;

		checkScript();
		// Script errors are not caught here; they propagate to the caller instead of producing a
		// default.
		moInterpreter.set("userProcess", poTask);
		// Defaults to false when the script leaves the value unchanged.
		moInterpreter.set("userBaseElement", Boolean.FALSE);
		moInterpreter.exec("isBaseElement()");
		lbRet = moInterpreter.get("userBaseElement", Boolean.class);
		return lbRet.booleanValue();
	}

	/**
	 * Bestimme die Breite der Datumsspalten.
	 * 
	 * @return Die Breite für die Anzeige der Datumsspalten.
	 * @throws POExpectedException
	 */
	public int getDateColumnWidth() throws POExpectedException {
		Integer loRet;

		checkScript();
		// 10 is the width used when the script does not change the value.
		moInterpreter.set("userDateColumnWidth", 10);
		moInterpreter.exec("getDateColumnWidth()");
		loRet = moInterpreter.get("userDateColumnWidth", Integer.class);
		// If the script sets a value that is not an int, the unboxing here fails.
		return loRet.intValue();
	}

	/**
	 * Throws instead of returning a default, so callers must handle a missing script.
	 */
	private void checkScript() throws POExpectedException {
		if (moInterpreter == null)
			throw new POExpectedException(127L, JPOMessages.getString("p_pyt_PCMV_errorDarst"));
	}
}
