/*
 * Declares an editor for table categories: setup from objects, editor values, an editability check
 * and writing back into a diagram row.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;

public interface IPOTableCategoryEditor {

	public void initComponent(Object[] obs);

	public void writeDataToDataObject(JPODjtDataDiagram dataObject2, Object oldValue);

	public Object getEditorValue(Object newValue);

	public boolean isEditable(Object dataObject);

}
