/*
 * Shows a read-only icon for each Gantt process. The process's "task_mark" property names an image
 * under "pics/", which POResourceLoader loads as a user icon. Rows that are not processes, and
 * icons that fail to load, yield null.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import javax.swing.JPanel;

import org.apache.log4j.Category;

public class POTableInputTaskMark
	extends JPanel
	implements IPOTableCategoryEditor, DjtCategoryEditor {

	private static Category LOG = OCLogCategory.getInstance(POTableInputTaskMark.class);

	public POTableInputTaskMark() {
		super();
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
			try {
				// A failed load is logged and returns null, so the table cell stays empty instead
				// of the error reaching the table.
				return POResourceLoader.loadUserIcon(
					"pics/" + ((JPOGanttProcess) poDataObject).getProperty("task_mark"));
			} catch (Exception ex) {
				LOG.error(ex, ex);
				return null;
			}
		}
		return null;
	}

	public void initComponent(Object[] poObject) {
		//Nothing to do
	}

	public boolean isEditable(Object poDataObject) {
		return false;
	}

	/**
	 * The entry and value are ignored; the cell content comes only from getEditorValue.
	 */
	public void setTableEntry(DjtTableEntry entry, int index, Object value) {
	}

}
