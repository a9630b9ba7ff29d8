package de.eltevio.planout.common.Visualisierung.djt;

import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.POStructureTask;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.beans.POTableInputTaskMark;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PODirectorMatrixView;

/**
 * Matrixansicht eines Projektes: eine Zeile je Strukturelement, je Basiselement zwei Spalten
 * (Start, Ende) unter H1/H2-Schaltflaechen. Aufgebaut und gefuellt wird sie vom
 * PODirectorMatrixView; sie merkt sich die Konfiguration der Planungsansicht, aus der sie
 * geoeffnet wurde, um dorthin zurueckzukehren.
 */
public class POMatrixSheet extends POUniSheet {

	private PODirectorMatrixView moMatrixDirector;

	private POViewShortInfo moProjectViewConfig;

	public POMatrixSheet(String pstrName) {
		super(pstrName);
	}

	@Override
	protected DjtTable createTable() {
		// The table must be a PODjtMatrixTable so that the H1/H2 buttons are laid out and can be
		// set by the director.
		return new PODjtMatrixTable();
	}

	/**
	 * Vor den Terminspalten steht nur die Markierung des Vorgangs (Wert 0 der Zeile); die
	 * Terminspalten legt der Director an.
	 */
	@Override
	protected void createCategories() {
		DjtCategory loMark = new DjtCategory(JPOMessages.getString("POMatrixSheet.mark"));
		loMark.setPreferredWidth(30);
		loMark.setEditor(new POTableInputTaskMark());
		getTable().setCategories(new DjtCategory[] { loMark });
		// After setCategories, index 0 is the key column the table creates, and the mark moves to
		// index 1. COLUMNS[0][2] must hold an Integer.
		getTable().getCategories()[0].setPreferredWidth(((Integer) COLUMNS[0][2]).intValue());
	}

	/**
	 * Zeilen der Strukturelemente bekommen ihre Termine je Basiselement vom Director; Wert i
	 * gehoert zur Kategorie i+1.
	 */
	@Override
	public void fillCategories(JPODjtDataDiagram poDiag) {
		// Only structure element rows get date values; all other rows keep theirs.
		if (null == poDiag || null == moMatrixDirector || !(poDiag.getDataObject() instanceof POStructureTask)) {
			return;
		}
		DjtCategory[] loCats = getTable().getCategories();
		// With only the key column there are no values to fill.
		if (null == loCats || loCats.length < 2) {
			return;
		}
		// One value per category after the key column. Example: key, mark and 4 date columns give
		// 5 values, with the mark at value 0.
		Object[] loValues = new Object[loCats.length - 1];
		moMatrixDirector.fillSheetCategories(this, loValues, poDiag);
		for (int i = 0; i < loValues.length; i++) {
			poDiag.setValueAt(i, loValues[i]);
		}
	}

	public PODirectorMatrixView getMatrixDirector() {
		return moMatrixDirector;
	}

	public void setMatrixDirector(PODirectorMatrixView poDirector) {
		moMatrixDirector = poDirector;
	}

	/** @return die Konfiguration der Planungsansicht, aus der die Matrix geoeffnet wurde */
	public POViewShortInfo getProjectViewConfig() {
		return moProjectViewConfig;
	}

	public void setProjectViewConfig(POViewShortInfo poInfo) {
		moProjectViewConfig = poInfo;
	}
}
