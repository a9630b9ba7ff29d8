/*
 * After a confirmation dialog, walks every project and its recursive subprocesses and realigns
 * their duration types and durations with the application work calendar. For each project it loads
 * the project by ID and switches each task whose start or end falls on a non-work day to duration
 * type 1. It then recomputes each task's duration with calcDuration and reschedules capacity-using
 * tasks with move. Finally it applies the same type and duration checks to the project itself. The
 * flag saveMe records whether anything changed, so only changed projects are saved. Any exception
 * ends the whole run, and projects saved before it stay saved.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POClientLockDelegate;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.dialog.ProgressDialog;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POActionRecalcTaskDuration extends POActionWorkcalendarBase {
	
	private static final long serialVersionUID = -3592087585910149439L;
	private static Category LOG = Category.getInstance(POActionRecalcTaskDuration.class);
	
	/**
	 * Passes a null identifier; the warning icon is loaded again on each construction.
	 */
	public POActionRecalcTaskDuration() {
		
		super (null,JPOMessages.getString("POActionColorizeWorkDaysWorkcalendar.RecalcTaskDuration"), 
				POResourceLoader.loadIcon("warning.png"));
		
	}
	
	public void actionPerformed(ActionEvent e) {

		JPOInterface loIF;

		 // JOptionPane-Inhalt definieren
    String message = 
        "<html><b>Achtung:</b> Durch diese Funktion werden Planungsdaten geändert.<br>" +
        "Sehen Sie hierzu: <a href=''>" +
        "https://docs.vendor.example/manual/HTML/resman_RecalcTaskDuration.htm</a><br><br>" +
        "Mit \"OK\" bestätigen Sie, die Warnung gelesen zu haben.</html>";

		// Also reused as the title of the error dialog in the catch block.
		String title = "Änderung der Planungsdaten";

		// Buttons definieren
    Object[] options = {"OK", "Abbrechen"};

    // Dialog anzeigen
    int result = JOptionPane.showOptionDialog(
        null,
        message,
        title,
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.WARNING_MESSAGE,
        null,
        options,
        options[1] // Standard = "Abbrechen"
    );
    
    // showOptionDialog returns the index of the chosen entry in options, so 0 means "OK".
    // "Abbrechen" returns 1 and closing the window returns JOptionPane.CLOSED_OPTION (-1); both
    // lead to the else branch.
    if (result == 0) {
      // OK wurde gewählt
      System.out.println("OK gewählt – Warnung bestätigt.");
      // Ladeindikator starten
  		new ProgressDialog(null, "Initialisierung", (ed) -> {
    			 System.out.println("Abbruch durch Benutzer");
    			});	
    	
			{
				try {
					LOG.warn("START recalc duration for all projects"); 

					loIF = JPOInterface.getInstance();
					
					LOG.warn(String.format("User %s confirmed risks", loIF.getActUserName())); 
					
					// Busy-Cursor starten
					setBusyCursor((JFrame) JOptionPane.getRootFrame());
					JPOInterfaceProject loProject;

					// Alle Projekt-IDs laden (nicht die komplette Projektliste)

				    long tAllIdsStart = System.currentTimeMillis();
				    // Only IDs are fetched up front; each full project is loaded inside the loop,
				    // one at a time.
				    Set <Long> allProjectIds = loIF.getAllProjectIds();
				    long tAllIdsEnd = System.currentTimeMillis();

				    LOG.warn(String.format("Loaded %d project IDs in %d ms", 
				        allProjectIds.size(), tAllIdsEnd - tAllIdsStart));

					// One calendar serves all projects and tasks and is fetched once before the
					// loop.
					POWorkCalendar workCalendar = JPOInterface.getAppExt().getWorkCalendar();

					// Built once and reused for every task move below.
					POScheduleParameter poScheduleParameter = new POScheduleParameter(
						false,
						true,  //calcEndDate == false heißt, dass nach StartDate geordnet wird
						false,
						true
					);

					// Für jedes Projekt: komplettes JPOInterfaceProject laden

					for (long projectId: allProjectIds) {
					    
					    long tProjectLoadStart = System.currentTimeMillis();
					    loProject = loIF.getProject(projectId);
					    long tProjectLoadEnd = System.currentTimeMillis();

					    LOG.warn(String.format("Loaded project %d in %d ms", projectId, tProjectLoadEnd - tProjectLoadStart));

					    // Reset for each project, so a project is saved only if its own tasks or
					    // its own data changed.
					    boolean saveMe = false;

					    LOG.warn(String.format("Project: %d10  %-50s Vorlage: %-5s", loProject.getID(), loProject.getName(), loProject.isTemplate())); 

					    long tSubStart = System.currentTimeMillis();
					    List subProcesses = loProject.getSubProcessesRecursive();
					    long tSubEnd = System.currentTimeMillis();

					    LOG.warn(String.format("Fetched %d subprocesses for project %d in %d ms", 
					        subProcesses.size(), loProject.getID(), tSubEnd - tSubStart));

					    for (Object o : subProcesses) {
					        // The cast requires every element from getSubProcessesRecursive to be
					        // a JPOInterfaceProcess; anything else throws ClassCastException,
					        // which ends the whole run in the catch.
					        JPOInterfaceProcess task = (JPOInterfaceProcess) o;
								
									// Both ends are checked, so a single non-work day at the start
									// or the end is enough to switch the type.
									Date taskEndDate	  = task.getEndDateAsDate();
									Date taskStartDate = task.getStartDateAsDate();
									
									//If taskStart or Ende != Arbeitstag and Durationtype != Kalendertage (1)
									if ((!(workCalendar.isWorkDay(taskEndDate)) 
											|| !(workCalendar.isWorkDay(taskStartDate)) 
										 ) 
										 && task.getDurationType() != 1)
									{
										LOG.warn(String.format(" Task: %8d  %-20s changed DurationType to Calendarday (DURATIONTYPE_KT)", 
											task.getID(),task.getName())); 

										// Anzeigen lassen
										task.setDurationType (1);
										task.setChanged(true);
										saveMe = true;
									}
									
									//** Neu berechnen der Duration bei nicht SummenAufgaben:
									// ACHTUNG: Key the special handling for sum tasks: 
									//	These dates are just the underlying dates, not the start and end dates
									//	however, duration IS the sum of all MILESTONES (each with duration of a DAY),
									//	NOT the duration between underlying Dates!
									
									// duration is "shorter" than dates, because there are weekends between each milestone, etc...
									long llNewDuration = workCalendar.calcDuration (task.getStartDate(), task.getEndDate(), task.getDurationType());
									
									// calcDuration above already used the type possibly set to 1
									// in this iteration. For example, a task of another type that
									// ends on a non-work day gets its duration counted in type 1.
									// The new value is written only when it differs and the task
									// is not a sum task, yet sum tasks can still have their type
									// changed above.
									if (llNewDuration != task.getDuration() && !task.isSumTask() ) {
										saveMe  = true;
										LOG.warn(String.format(" Task: %8d  %-20s  changed Duration from %10d to %10d"  
											, task.getID(),task.getName(), task.getDuration(), llNewDuration 
											));
										task.setDuration(llNewDuration);
										task.setChanged(true);
									}

									// Recalc scheduling
									if (task.getUseCapacity()) {
										// Runs whether or not the duration changed. The move does
										// not set saveMe, so it alone does not cause a save.
										task.move(task.getStartDate(), poScheduleParameter);
									}
					    }					

							// Project dates arrive as long values and are wrapped in Date only for
							// isWorkDay; calcDuration below takes the raw longs.
							Date projectStartDate	  = new Date(loProject.getStartDate());
							Date projectEndDate	  = new Date(loProject.getEndDate());
							
							//If Projekt-Start or Ende != Arbeitstag and Durationtype != Kalendertage (1)
							if ((!(workCalendar.isWorkDay(projectEndDate)) 
									|| !(workCalendar.isWorkDay(projectStartDate)) 
								 ) 
								 && loProject.getDurationType() != 1)
							{
								LOG.warn(String.format(" Project: %8d  %-20s changed DurationType to Calendarday (DURATIONTYPE_KT)", 
									loProject.getID(),loProject.getName())); 

								// Anzeigen lassen
								loProject.setDurationType (1);
								loProject.setChanged(true);
								saveMe = true;
							}
 							//** Neu berechnen der Duration :
							long llNewProjectDuration = workCalendar.calcDuration (loProject.getStartDate(),loProject.getEndDate(), loProject.getDurationType());
							// Unlike the task check, there is no sum-task exclusion here; the
							// duration is written whenever it differs.
							if (llNewProjectDuration != loProject.getDuration()) {
								saveMe  = true;
								LOG.warn(String.format(" Project: %8d  %-20s  changed Duration from %10d to %10d"  
										, loProject.getID(),loProject.getName(), loProject.getDuration(), llNewProjectDuration 
									));
								loProject.setDuration(llNewProjectDuration);
								loProject.setChanged(true);
							}
						
							// Projects without any change are only logged.
							if (saveMe)
							{
								// Then save and unlock
								long tSaveStart = System.currentTimeMillis();
								POClientLockDelegate.checkLockAndSave(loProject, true);
								long tSaveEnd = System.currentTimeMillis();

								LOG.warn(String.format("Saved project %d in %d ms", loProject.getID(), tSaveEnd - tSaveStart));

							}
							else {
									LOG.warn( "nothing to do!");
							}
					}
					
				} catch (Exception ex) {
					// Reached on the first exception from any project. The for loop is left, so
					// later projects are skipped, while those saved before remain saved, as the
					// message tells the user.
					LOG.error( "ABORT recalc duration for all projects "); 
					LOG.error(ex.getMessage(), ex);
					  ex.printStackTrace();
					JOptionPane.showMessageDialog(null,
						"Die Neuberechnung wurde abgebrochen. Bereits bearbeitete Projekte wurden gespeichert, die übrigen nicht.\n" + ex.getMessage(),
						title, JOptionPane.ERROR_MESSAGE);
				} finally {
					// Resets the busy cursor set inside the try, also after an error.
					resetBusyCursor((JFrame) JOptionPane.getRootFrame());
				}
			}
			// Logged even after an abort, because the catch does not return.
			LOG.warn( "END recalc duration for all projects"); 
			
			
		} else {
			System.out.println("Abgebrochen.");
		}
	}

		/**
		 * Enabled for a given object only when it is a PO2WorkCalendar2.
		 */
		public boolean isEnabled(Object poObject) {
			return poObject instanceof PO2WorkCalendar2;
		}
}
