/*
 * Shows a read-only column with the short name of the element that a process references by ID. All
 * elements are cached in a map keyed by ID. The whole map is reloaded whenever a referenced ID is
 * missing from it, and a process without an element shows empty text.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.util.OCComboPanel;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.dataObject.PO2Element;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class POTableInputElement extends OCComboPanel implements IPOTableCategoryEditor, DjtCategoryEditor {

	private PO2Element element = null;

	/** Zwischengespeicherte Elemente nach ID */
	Map<Long, PO2Element> elements = null; 
	

	public void initComponent(Object[] poObject) {
	}

	
	@Override
	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {
	}

	@Override
    public Object getEditorValue(Object dataObject) {
		// The cast is not checked, so the data object must be a JPOGanttProcess.
		final JPOGanttProcess proc = (JPOGanttProcess) dataObject;
		
		Long elementFK = proc.getElementFK();
		
		if (elementFK != null) {
			// An ID that is absent from the store triggers a full reload on every call.
			if(elements == null || !elements.containsKey(elementFK))
				reloadElements();
			
			// If the reload failed or the ID is still unknown, an empty text is shown.
			PO2Element found = elements == null ? null : elements.get(elementFK);
			return found == null ? "" : found.getShortName();
		}
		
		return "";
	}

	public boolean isEditable(Object poDataObject) {
		return false;
	}


	public void setTableEntry(DjtTableEntry entry, int index, Object value) {
		
	}
	
	private void reloadElements() {
		try {
			// On failure, including duplicate IDs rejected by Collectors.toMap, the stack trace is
			// printed and the previous map stays in place.
			elements = JPOInterface.getInstance().getBeanAccess().getMainManager().getAllElemetns().stream().collect(Collectors.toMap(PO2Element::getID, Function.identity()));
		} catch (Exception e) {e.printStackTrace();}
	}

}
