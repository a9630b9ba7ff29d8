/*
 * Fills a read-only table column with values computed by a user-defined planning script. For each
 * Gantt process, the script runs against the process's Python wrapper. Rows that are not processes
 * show an empty string, and edits are never written back.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.DjtComboBox;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.python.dataObjects.PyProcess;
import de.eltevio.planout.python.userexit.PlanningUserDefColumn;

import org.apache.log4j.Category;

public class POTableInputUserDef
	extends DjtComboBox
	implements IPOTableCategoryEditor {

	private static Category LOG = Category.getInstance(POTableInputUserDef.class);

	/**
	 * One script object is created with each editor and reused for every row that getEditorValue
	 * evaluates.
	 */
	private PlanningUserDefColumn moScript = new PlanningUserDefColumn();

	public POTableInputUserDef() {
		super();
	}

	public void setTableEntry(DjtTableEntry entry, int index, Object value) {
	}

	/**
	 * @see de.eltevio.planout.common.beans.IPOTableCategoryEditor#writeDataToDataObject(JPODjtDataDiagram, Object)
	 */
	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {}

	/**
	 * @see de.eltevio.planout.common.beans.IPOTableCategoryEditor#getEditorValue(Object)
	 */
	public Object getEditorValue(Object poDataObject) {
		if (poDataObject instanceof JPOGanttProcess) {
			// The wrapper is cast to PyProcess, so a wrapper of another type throws a
			// ClassCastException, which is not caught here.
			return moScript.getValue((PyProcess) (((JPOGanttProcess) poDataObject).getPyWrapper()));
		} else {
			return "";
		}
	}

	/**
	 * @see de.eltevio.planout.common.beans.IPOTableCategoryEditor#initComponent(Object[])
	 */
	public void initComponent(Object[] poObject) {
		//Nothing to do
	}

	/**
	 * @see de.eltevio.planout.common.beans.IPOTableCategoryEditor#isEditable(Object)
	 */
	public boolean isEditable(Object poDataObject) {
		// The script supplies the values, so the column never allows direct editing.
		return false;
	}

}
