/*
 * A text filter on display names for rows of a Gantt or burden view, using the inherited text
 * field and wildcard matcher. Burden entries are tested on their process name. Diagram rows are
 * tested recursively, so a parent row passes when it or any row below it matches. Any other value
 * type is rejected.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Filter auf die Kurzbezeichnung: der eingegebene Text muss irgendwo im Namen vorkommen
 * (Gross-/Kleinschreibung egal, Platzhalter * und ? erlaubt). Eine Zeile mit Unterzeilen bleibt
 * sichtbar, wenn eine Unterzeile passt. Leerer Text schaltet den Filter aus.
 */
public class POFilterShortName extends POFilterTextfield {

	@Override
	public boolean accept(Object poValue) {
		String lstrText = moTextField.getText();
		if (null == lstrText || lstrText.trim().length() == 0) {
			return true;
		}
		// The trimmed input is wrapped in stars so it can match anywhere in the name. For example,
		// "dev" becomes "*dev*".
		String lstrPattern = "*" + lstrText.trim() + "*";
		if (poValue instanceof POBurdonElementEntry) {
			JPOGanttProcess loProc = ((POBurdonElementEntry) poValue).getDataObject();
			// A burden entry without a process object is hidden, not shown.
			return null != loProc && matches(loProc.getName(), lstrPattern);
		}
		if (poValue instanceof JPODjtDataDiagram) {
			return matchesTree((JPODjtDataDiagram) poValue, lstrPattern);
		}
		return false;
	}

	/**
	 * Depth-first search over the row tree that stops at the first match. Child entries that are
	 * not JPODjtDataDiagram instances are skipped, along with their subtrees.
	 */
	private boolean matchesTree(JPODjtDataDiagram poDiag, String pstrPattern) {
		JPOInterfaceObject loData = poDiag.getDataObject();
		// Rows backed by a process use the process name; all other rows fall back to the row's own
		// name.
		String lstrName = loData instanceof JPOGanttProcess ? ((JPOGanttProcess) loData).getName() : poDiag.getName();
		if (matches(lstrName, pstrPattern)) {
			return true;
		}
		DjtTableEntry[] loChildren = poDiag.getChildren();
		// A null child array ends the loop at once, so a leaf row matches only on its own name.
		for (int i = 0; loChildren != null && i < loChildren.length; i++) {
			if (loChildren[i] instanceof JPODjtDataDiagram && matchesTree((JPODjtDataDiagram) loChildren[i], pstrPattern)) {
				return true;
			}
		}
		return false;
	}

	private boolean matches(String pstrName, String pstrPattern) {
		return null != pstrName && moWildCardMatch.match(pstrName, pstrPattern);
	}

	@Override
	public String getLabel() {
		return JPOMessages.getString("POFilterShortName.label");
	}
}
