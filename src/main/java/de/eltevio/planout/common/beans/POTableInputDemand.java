/*
 * Edits the demand of a process's main resource in a table cell, shown in hours with two decimals
 * and stored in minutes. writeDataToDataObject parses the typed text and stores it as whole
 * minutes. It then moves the process on the Gantt sheet to its current start and marks it changed,
 * logging any failure. getEditorValue shows the main-resource demand of a process. For a process
 * resource it shows the summed demand of the precision planning tasks that use the same resource.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.IPOScheduleProcRes;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.language.JPOMessages;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import org.apache.log4j.Category;

public class POTableInputDemand extends PODjtTextField implements IPOTableCategoryEditor {

	private static Category LOG = OCLogCategory.getInstance(POTableInputDemand.class);
	NumberFormat moFormat;
	public POTableInputDemand() {
		// A default-locale format fixed to exactly two decimals, so a demand of 90 minutes reads
		// 1.50.
		moFormat = NumberFormat.getInstance();
        setInputVerifier(new PODemandVerifier());
        moFormat.setMinimumFractionDigits(2);
        moFormat.setMaximumFractionDigits(2);
	}

	public void initComponent(Object[] poObject) {
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue){
   
		JPOInterfaceProcess loProc = null;
		try{
			if (! (poDiagram.getDataObject() instanceof JPOInterfaceProcess)){
				LOG.info(JPOMessages.getString("i_Daten_bernahme_aus"));
				return;
			}
			loProc = (JPOInterfaceProcess)poDiagram.getDataObject();

				// Überprüfe, ob Wert sich geändert hat
				if ( !hasValueChanged(poValue.toString())){
					return;
				}
				
			     IPOScheduleProcRes loProcRes = loProc.getTaskResourceMain();
			     // Only PCCProcessResource main resources are written; for any other kind, the
			     // edit has no effect.
			     if (loProcRes instanceof PCCProcessResource) {
		             double ldBurdon;
				     if (poValue.toString().length() > 0) {
						// Points are replaced by the default locale's decimal separator before parsing
						// with the default-locale format, so "1.5" parses as 1.5 in any locale.
						ldBurdon = NumberFormat.getInstance().parse(poValue.toString().replace('.', new DecimalFormatSymbols().getDecimalSeparator())).doubleValue();
						
				     } else {
				    	 // Empty input sets the demand to zero.
				    	 ldBurdon = 0.0d;
				     }
				     ((PCCProcessResource)loProcRes).setDemand( (long) (ldBurdon * 60));
		             ((JPODjtGanttSheet)poDiagram.getSheet()).moveProcess(loProc, loProc.getStartDateS(), new POScheduleParameter(false, true, false, true, false), JPOTermOptions.TERM_NONE, true);
		             
		             // The move runs after setDemand, so it already sees the new demand.
		             loProc.setChanged(true);
			     }
		} catch (Exception ex) {
			LOG.error(JPOMessages.getString("w_Fehler_bei_der"), ex);
		}

	}


public Object getEditorValue(Object poDataObject){
	
		if ( poDataObject instanceof JPOInterfaceProcess){
			JPOInterfaceProcess loProc = (JPOInterfaceProcess)poDataObject;
			IPOScheduleProcRes loProcRes = loProc.getTaskResourceMain();
				if (loProcRes != null){
					return moFormat.format((float) loProcRes.getDemand()/60);
				}
		} else if ( poDataObject instanceof PCCProcessResource){ // Für Vorgänge des Schotters
			PCCProcessResource loProcRes = (PCCProcessResource)poDataObject;
			POProcessAdapter loProc = loProcRes.getProcess();
			if ( loProc instanceof JPOInterfaceProcess){
				JPOInterfaceProcess loInterProc = (JPOInterfaceProcess)loProc;
				long llDemand = 0;
				// Only tasks whose main resource has the same resource ID are added; for example,
				// 60 and 30 minutes give 1.50.
				for( JPOInterfaceProcess loPrecProc : loInterProc.getPricisionPlanningTasks()){
					PCCProcessResource loPrecProcTaskRes = (PCCProcessResource)loPrecProc.getTaskResourceMain();
						if (loPrecProcTaskRes != null && loPrecProcTaskRes.getResource_id_fk() == loProcRes.getResource_id_fk()){
							llDemand += loPrecProcTaskRes.getDemand();
						}
				}
				return moFormat.format((float) llDemand/60);
				
			}
		}
		// The fallback text is fixed and is not passed through moFormat.
		return "0.0";
		
	}

public boolean isEditable(Object poDataObject) {
	return true;
}



}
