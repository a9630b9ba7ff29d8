/*
 * Shows a read-only column with the capacity quantity of an interface process's resource, divided
 * by 3,600,000 and prefixed with a space. The sole resource or the main resource is preferred;
 * otherwise the first collected resource is used. Any other object shows empty text.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;

import java.util.Vector;

import javax.swing.JComponent;

public class POTableInputDemandOfElement extends JComponent implements IPOTableCategoryEditor, DjtCategoryEditor{

	@Override
	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {
		
	}

	@Override
	public Object getEditorValue(Object poDataObject) {
		
	if ( poDataObject instanceof JPOInterfaceProcess){
		JPOGanttProcess loTask = (JPOGanttProcess)poDataObject;
			// Einzige Ressource oder Hauptressource bevorzugen
			Vector<PCCProcessResource> loTaskRes = new Vector<PCCProcessResource>();
			// The values are copied in the Hashtable's iteration order, which is not defined, so
			// "first" is not a fixed choice when there are several non-main resources.
			loTaskRes.addAll(((JPOInterfaceProcess)loTask).getProcessResources().values());
			for ( Object loOneTaskResObj : loTaskRes){
				if (loOneTaskResObj instanceof PCCProcessResource){
					PCCProcessResource loProcRes = (PCCProcessResource)loOneTaskResObj;
					if (loTaskRes.size() ==1 || loProcRes.isMainResource()){
						// For example, a capacity of 7,200,000 shows as " 2.0".
						return (" " + String.valueOf(loProcRes.getQuantityCapacity()/3600000.0));
					}
				} 
			
		}
			
		if ( loTaskRes.size() > 0){
			// Reached when there are several resources and none is marked main.
			return (" " + String.valueOf(loTaskRes.get(0).getQuantityCapacity()/3600000.0));
		}
		}
			
		return "";
		
	}


	@Override
	public boolean isEditable(Object poDataObject) {
		return false;
	}

	@Override
	public void setTableEntry(DjtTableEntry entry, int index, Object value) {

	}
	@Override
	public void initComponent(Object[] poObject) {
	}
	
}
