package de.eltevio.planout.common.Visualisierung.djt;

import com.dlsc.djt.table.DjtCategory;

/**
 * Tabellenspalte, die an ein Datenobjekt gebunden ist (in der Matrixansicht: das Basiselement,
 * dessen Start- oder Endtermin die Spalte zeigt).
 */
public class PODjtDataCategory extends DjtCategory {

	/**
	 * Null until setDataObject is called; the class itself never sets it.
	 */
	private Object moDataObject;

	public PODjtDataCategory(String pstrName, boolean pbVisible, boolean pbSortable) {
		super(pstrName, pbVisible, pbSortable);
	}

	public Object getDataObject() {
		return moDataObject;
	}

	public void setDataObject(Object poDataObject) {
		moDataObject = poDataObject;
	}
}
