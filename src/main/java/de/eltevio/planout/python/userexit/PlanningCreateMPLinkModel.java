package de.eltevio.planout.python.userexit;

import de.eltevio.planout.po2.dataObject.PO2Relation;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.exception.POScriptException;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.python.core.PyList;
import org.python.core.PyObject;

/**
 * Mache für eine bestimmte Beziehung das Daten mapping. Es werden hier
 * Spaltennamen und Spaltenwerte aus dem Script übernommen.
 * 
 */
public class PlanningCreateMPLinkModel extends POUserExit {
	private Vector moLinkVector = new Vector();

	private Object[] moColumnNames = new Object[0];

	private Object[] moValues = new Object[0];

	private JTable moTable;
	private JDialog moDialog;

	/**
	 * (Ggf. nachträgliche) Initialisierungsmethode für diese Klasse. Setzt den
	 * Python Context auf. Ruft auch Execute().
	 * 
	 * @param poLinkVector
	 *            Hier müssen die JPO-Relations enthalten sein.
	 * @param poTable
	 *            Tabelle, die sich jeweils anpasst.
	 * @param poDialog
	 *            Der Dialog, der den Table enthält.
	 * @throws Exception
	 *             Python Fehler.
	 */
	public void initModel(Vector poLinkVector, JTable poTable, JDialog poDialog) throws Exception {
		Iterator loIter = poLinkVector.iterator();
		while (loIter.hasNext()) {
			// Only the Python wrappers are bound to the script; every element must be a
			// PO2Relation or the cast fails.
			moLinkVector.add(((PO2Relation) loIter.next()).getPyWrapper());
		}
		moTable = poTable;
		moDialog = poDialog;
		// execute() runs startup, which resets columnNames and columnValues to null before the
		// script runs.
		this.execute(); // Ausführen über die Methode, aber nur die 2 Daten werden gemerkt!
		// Jetzt Daten holen
		Object loTempNames = moInterpreter.get("columnNames");
		Object loTempValues = moInterpreter.get("columnValues");
		// Only when both are missing are the empty defaults kept; if just one is missing, the cast
		// or conversion below fails.
		if (null == loTempNames && null == loTempValues) // Scriptvariablen gibt es nicht!
			return;
		moColumnNames = convertToArray((PyList) loTempNames);
		moValues = convertToArray((PyList) loTempValues);
	}

	// Hole Pylist und konvertiere das (ggf. verschachtelt) in ein Java Objekt Array
	private Object[] convertToArray(final PyList poList) {
		// pop() empties the script's list while converting it, so the script cannot read it again
		// afterwards.
		int liLen = poList.__len__();
		Object[] loObj = new Object[liLen];
		// The list is filled from the back because pop() takes the last element, which keeps the
		// original order.
		for (int i = liLen - 1; i >= 0; i--) {
			PyObject loTempObj = poList.pop();
			if (loTempObj instanceof PyList) {
				loObj[i] = convertToArray((PyList) loTempObj);
			}
			else
				loObj[i] = loTempObj.toString();
		}
		return loObj;
	}

	/**
	 * Bestimme die Spaltennamen aus dem Python Script.
	 * 
	 * @return Ein Array mit allen Spaltennamen
	 */
	public Object[] getColumNames() {
		return moColumnNames;
	}

	/**
	 * Spaltenwert für bestimmte Position
	 * 
	 * @param piRow
	 *            Die Bezugszeile.
	 * @param piColumn
	 *            Die Bezugsspalte.
	 * @return Der Wert, der für die Zeile/Spalte gelten soll.
	 */
	public Object getValueAt(int piRow, int piColumn) {
		// moValues holds one array per row; an index outside the script's data throws.
		return (((Object[]) moValues[piRow])[piColumn]).toString();
	}

	/**
	 * Hier werden die Variablen übergeben, die das aufgerufene Script benötigt.
	 * 
	 * @see de.eltevio.planout.python.POUserExit#startup()
	 */
	@Override
	protected void startup() {
		moInterpreter.set("linkVector", moLinkVector);
		// Reset to null so initModel can tell that the script did not set them.
		moInterpreter.set("columnNames", null);
		moInterpreter.set("columnValues", null);
		moInterpreter.set("table", moTable);
		moInterpreter.set("dialog", moDialog);
	}

	/**
	 * Rufe die Initialisierungsmethode des Python Scriptes auf.
	 * 
	 * @throws POScriptException
	 *             Es ist ein Python Fehler aufgetreten.
	 */
	public void initTable() throws POScriptException {
		// initTable() is called only if the script defines a function of that name.
		if (null != moInterpreter.get("initTable")) {
			moInterpreter.exec("initTable()");
		}
	}
}
