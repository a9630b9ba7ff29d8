package de.eltevio.planout.common.Visualisierung.filter;

import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import java.util.Date;
import java.util.function.Predicate;

import javax.swing.JComponent;

/**
 * Basis der Datumsfilter: ein Datumsfeld, das leer sein darf (leer = Filter aus). Gespeichert wird
 * der Wert als Millisekunden, "null" fuer kein Datum.
 */
public abstract class POFilterDateChooser extends OCAbstractGuiFilter {

	protected OCDateInputField moDateChooser = new OCDateInputField(true, true);

	public POFilterDateChooser() {
		moDateChooser.addDateValueChangedListener(() -> fireFilterValueChanged());
	}

	@Override
	public JComponent getGUIComponent() {
		return moDateChooser;
	}

	@Override
	public String getValue() {
		Date loDate = moDateChooser.getDate();
		// The date is stored as milliseconds since the epoch.
		return null == loDate ? "null" : String.valueOf(loDate.getTime());
	}

	@Override
	public void setValue(String pstrValue) {
		Date loDate = null;
		// "null", blank or unparsable text clears the field, which turns the filter off.
		if (null != pstrValue && !"null".equals(pstrValue) && pstrValue.trim().length() > 0) {
			try {
				loDate = new Date(Long.parseLong(pstrValue.trim()));
			} catch (NumberFormatException ex) {
				loDate = null;
			}
		}
		moDateChooser.setValue(loDate);
		fireFilterValueChanged();
	}

	@Override
	public void resetFilter() {
		moDateChooser.setValue(null);
		fireFilterValueChanged();
	}

	@Override
	public boolean isFilterInUse() {
		return null != moDateChooser.getDate();
	}

	/**
	 * Prueft den Vorgang eines Filterwertes: Diagrammzeilen passen, wenn ihr Vorgang oder der
	 * einer Unterzeile passt (sonst verschwaende ein passender Vorgang mit seiner Elternzeile);
	 * Balken der Belastungsansicht nach ihrem Vorgang; alle anderen Werte passen.
	 */
	protected static boolean acceptProcessTree(Object poValue, Predicate<JPOGanttProcess> poTest) {
		// Bars without a process always pass.
		if (poValue instanceof POBurdonElementEntry) {
			JPOGanttProcess loProc = ((POBurdonElementEntry) poValue).getDataObject();
			return null == loProc || poTest.test(loProc);
		}
		if (!(poValue instanceof JPODjtDataDiagram)) {
			return true;
		}
		// Rows without a process, such as other kinds of data objects, always pass.
		if (!(((JPODjtDataDiagram) poValue).getDataObject() instanceof JPOGanttProcess)) {
			return true;
		}
		return matchesTree((JPODjtDataDiagram) poValue, poTest);
	}

	private static boolean matchesTree(JPODjtDataDiagram poDiag, Predicate<JPOGanttProcess> poTest) {
		if (poDiag.getDataObject() instanceof JPOGanttProcess && poTest.test((JPOGanttProcess) poDiag.getDataObject())) {
			return true;
		}
		// Children are searched depth first, and the first passing descendant ends the search.
		DjtTableEntry[] loChildren = poDiag.getChildren();
		for (int i = 0; loChildren != null && i < loChildren.length; i++) {
			if (loChildren[i] instanceof JPODjtDataDiagram && matchesTree((JPODjtDataDiagram) loChildren[i], poTest)) {
				return true;
			}
		}
		return false;
	}
}
