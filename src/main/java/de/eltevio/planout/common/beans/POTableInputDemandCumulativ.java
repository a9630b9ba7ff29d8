/*
 * Shows a read-only cumulative demand column in hours with two decimals. A Gantt process shows its
 * stored cumulative demand. A process resource shows the summed demand of those precision planning
 * tasks of its process that use the same resource. Writing, binding and initialisation do nothing.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.PCCProcessResource;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Set;

import javax.swing.JComponent;

public class POTableInputDemandCumulativ extends JComponent implements IPOTableCategoryEditor, DjtCategoryEditor{

	@Override
	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {
		
	}

	@Override
	public Object getEditorValue(Object poDataObject) {
	
		float llDemand = 0;
		
		if ( poDataObject instanceof JPOGanttProcess){
			JPOGanttProcess loTask = (JPOGanttProcess)poDataObject;
			 // The value is taken as stored and is not recomputed here.
			 llDemand = loTask.getDemandCummulativ();
		
		} else if ( poDataObject instanceof PCCProcessResource){ 
			PCCProcessResource loProcRes = (PCCProcessResource)poDataObject;
			POProcessAdapter loProc = loProcRes.getProcess();
			
			 // Only an interface process contributes demand; other processes give 0.
			 if (loProc instanceof JPOInterfaceProcess){
				 llDemand += extractPrecisionPlanningSchotter((JPOInterfaceProcess)loProc, loProcRes.getResource_id_fk());
			 }
		}
		
	
        Locale fmtLocale = Locale.getDefault();
        NumberFormat formatter = NumberFormat.getInstance(fmtLocale);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        
        // Minutes are divided by 60 in float and shown with a leading space; for example, 150
        // gives " 2.50" in an English locale.
        return (" " + formatter.format(llDemand/60));
		
	}


	

	
	
	 /**
	   * Summiert die Belastung der Feinplanungs-Vorgänge des Prozesses
	   * @param poProc poProc: der Prozess, mit prozessRessource
	   * @param plResFilter Ressource, deren Belastung summiert wird (-1: alle Ressourcen)
	   * @return llDemand, Belastung von prec.Vorgänge von Ressource plResFilter
	   */
		public  long extractPrecisionPlanningSchotter (JPOInterfaceProcess poProc, long plResFilter){
			  // Returns 0 when the process does not use precision planning, and tasks without a
			  // main resource are skipped. A filter of -1 adds every task's demand: demands of 60
			  // and 120 on resources 3 and 4 give 60 for filter 3 and 180 for -1.
			  long llDemand = 0;
			  if (poProc.getPrecisionPlanning()){
				  Set<JPOInterfaceProcess> loPrcs = poProc.getPricisionPlanningTasks();
				  for (JPOInterfaceProcess loOnePrecProc: loPrcs){
					  // The cast requires each task's main resource to be a PCCProcessResource.
					  PCCProcessResource loPrecProcTaskRes = (PCCProcessResource)loOnePrecProc.getTaskResourceMain();
					  if (null != loPrecProcTaskRes){
						  if (((loPrecProcTaskRes.getResource_id_fk() == plResFilter) || plResFilter == -1)){
							  llDemand += loPrecProcTaskRes.getDemand();
						  }
					  }
				  }
			  }
			return llDemand;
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
