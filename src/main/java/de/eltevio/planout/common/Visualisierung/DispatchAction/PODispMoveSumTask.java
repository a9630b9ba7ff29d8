package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.PlanningCalculateMoveSumProcess;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**

 * <p>Titel: PODispMoveSumTask </p>
 * <p>Beschreibung: Diese Klasse enthält alle Operationen für die Ausfuehrung dieser Aktion.</p>
 */
public class PODispMoveSumTask  extends JPODispatchAction{

    private static Category LOG = OCLogCategory.getInstance(PODispMoveSumTask.class);
    private Vector moDiagrams;
    private Date moNewDate;
    private boolean mbIsStartDate; 
    private boolean mbIsMoveTo; 
    private boolean mbExact = false;
    private int miYears;
    private int miMonths;
    private int miDays;
    
/**
 * Der Konstruktor fuer eine MOVE TO Aktion.
 *
 * @param poDiagrams Vector - Selektierte Diagramme
 * @param poNewDate new Date     Neuer Start- bzw. Endtermin
 * @param pbIsStartDate boolean  Gibt an, ob das Start oder Endobjekt der
 *  Verknuepfung verschoben werden soll. (true is startDate) 
  */
public PODispMoveSumTask(Vector poDiagrams,Date poNewDate, boolean pbIsStartDate) {
	super();
		
	moDiagrams=poDiagrams;
	moNewDate=poNewDate;
	mbIsStartDate = pbIsStartDate; 
	mbIsMoveTo = true;

}

/**
  * Der Konstruktor fuer eine MOVE UM Aktion.
 *
 * @param poDiags new Vector - Selektierte Diagramme
  * @param piYears    Jahreszahl des Versatzes
  * @param piMonths   Monatszahl des Versatzes
  * @param piDays     Tageszahl des Versatzes
 * @param pbIsStart boolean  Gibt an, ob das Start oder Endobjekt der
  *  Verknuepfung verschoben werden soll. (true is startDate)
  * @param pbIsExactMove  Genaues Verschieben
 */
public PODispMoveSumTask(Vector poDiags, 
							 int piYears,
							 int piMonths, 
							 int piDays,
							 boolean pbIsStart, 
							 boolean pbIsExactMove){
	moDiagrams= poDiags;
	miYears   = piYears;
	miMonths  = piMonths;
	miDays	  = piDays;
	mbIsStartDate = pbIsStart;
	mbExact	      = pbIsExactMove;
	mbIsMoveTo    = false;
   }



/**
 * ExecuteAction fuer den JPODispatcher.
  * Fuehrt die Aktion aus und prueft ab, ob es sich um eine Move TO oder Move UM
  * Aktion handelt.<br>
 * Fuehrt in der Folge je nach Status das Verschieben aus.
 */
	public void executeAction(){
		if(moDiagrams.size() > 0){
			JPODjtDataDiagram loOneDiag = (JPODjtDataDiagram)moDiagrams.get(0);
			JPODjtSheet loOneSheet = (JPODjtSheet)loOneDiag.getSheet();
			loOneSheet.progressInitBar(1);
			// Integer division; with more than 100 diagrams the step is 0 and the bar only moves
			// when progressElementEnd is called.
			int loIncrement =100 / moDiagrams.size();
			JPODjtDataDiagram loDiag;
			JPODjtGanttSheet loSheet;
			List<JPOGanttProcess> fixedProcs;
			List subProcess;

			loOneSheet.progressElementStart();
			for(int i=0;i<moDiagrams.size(); i++){
				loDiag = (JPODjtDataDiagram)moDiagrams.get(i);
				loSheet = (JPODjtGanttSheet)loDiag.getSheet();
				// For a relative move the target date is worked out per diagram from its own start
				// or end.
				if(! mbIsMoveTo){
				  Calendar loCalen;
				  if (mbIsStartDate){
					loCalen = loDiag.getEntry().getStartTime();  			
				  }
				  else{
					loCalen = loDiag.getEntry().getEndTime();  			  	
				  }				
  			  	
				  // The clone keeps the original weekday so it can be compared after the offset is
				  // added.
				  Calendar loBackup = (Calendar) loCalen.clone();				    			  	
				  loCalen.add(Calendar.YEAR, miYears);
				  loCalen.add(Calendar.MONTH, miMonths);
				  loCalen.add(Calendar.DAY_OF_YEAR, miDays);
				  // Anpassung an Wochentag
				  if (!mbExact && loBackup.get(Calendar.DAY_OF_WEEK) != loCalen.get(Calendar.DAY_OF_WEEK)){
					  loCalen.set(Calendar.DAY_OF_WEEK, loBackup.get(Calendar.DAY_OF_WEEK));
				  }				  
				  moNewDate = loCalen.getTime();			  	
				}

                try{
                	// Scriptausführung
                	PlanningCalculateMoveSumProcess script = new PlanningCalculateMoveSumProcess();
                	// With a script present and a non-exact move, the script computes the new
                	// dates and moveTask is not used.
                	if (!mbExact && script.existsSkript()){
                		JPOGanttProcess process = (JPOGanttProcess)loDiag.getDataObject();
                		JPOGanttProject project = process.getProjectRef();

                		fixedProcs = new ArrayList<>();
						// Fixed processes of the whole project are unfixed so the script can move
						// them, then fixed again, also if calculate throws.
						try {
						for (Object obj : project.getSubProcessesRecursive(project.getID())) {
                			if (((JPOGanttProcess) obj).isFixed()){
                				JPOGanttProcess proc = (JPOGanttProcess) obj;
                				fixedProcs.add(proc);
								proc.setFixed(false);
                			}
                		}

                		// Subprocesses are passed to the script in reverse order of
                		// getSubProcessesRecursive.
                		subProcess = org.python.google.common.collect.Lists.reverse(project.getSubProcessesRecursive(process.getID()));
                		script.calculate(subProcess, miYears, miMonths, miDays);
                		project.setChanged(true);
						} finally {
						for (JPOGanttProcess proc : fixedProcs) {
							proc.setFixed(true);
                		}
						}
						fireSuccess();
                	}
                	// Ausführen ohne Skript
                	else{                	

                		// The same moNewDate is used as both new start and new end; mbIsStartDate
                		// tells moveTask which one applies.
                		Calendar loNewStart = Calendar.getInstance();
                		loNewStart.setTime(moNewDate); 
                   
                		Calendar loOldStart = loDiag.getEntry().getStartTime();
                		Calendar loNewEnd = Calendar.getInstance();
                		loNewEnd.setTime(moNewDate);
                   
                		Calendar loOldEnd =  loDiag.getEntry().getEndTime();
                        JPODjtGanttSheet.POEntryMoveInfo loMoveInfo =
                                new JPODjtGanttSheet.POEntryMoveInfo(loDiag.getEntry(), loNewStart, loOldStart, loNewEnd, loOldEnd);

                        // For a relative move the offsets and the exact flag go into the move info
                        // as well.
                        if (mbIsMoveTo){
                            loMoveInfo = new JPODjtGanttSheet.POEntryMoveInfo(loDiag.getEntry(), loNewStart, loOldStart, loNewEnd, loOldEnd);
                        }
                        else{
                            loMoveInfo = new JPODjtGanttSheet.POEntryMoveInfo(loDiag.getEntry(), loNewStart, loOldStart, loNewEnd, loOldEnd, miMonths, miYears, miDays, mbExact);
                        }

                        loSheet.moveTask(loMoveInfo, mbIsStartDate);
                        fireSuccess();
                	}
                }
                catch(Exception e){
                    String lstrTemp = JPOMessages.getString("p_com_DMST_errorprojektverschieben");
                    LOG.error(lstrTemp, e);
                    fireFailure(new OCFailEvent(this, lstrTemp, 135));

                }
                loOneSheet.progressElementState(loIncrement * (i + 1));
			}
            loOneSheet.progressElementEnd();
		}
	}
}
