/*
 * Diagram panel for resource rows that turns a drag across a row into the action chosen by the
 * current mode changer. One action creates a task for the process selected in the project tree,
 * booked on that row's resource. The other records capacity changes for the resource's working
 * days in the dragged range. Both paths end by switching the panel back to ARROW mode. On mouse
 * release it also turns rubber-band selections into selections of the entries they fully cover.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSelectionEntry;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtTable;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBurdonElementChangeCapacity;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBurdonElementCreateTask;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReloadView;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogBurdenElementChangeCapacity;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POBurdonelementDiagramPanel extends JPODjtDiagramPanel {

	private static Category LOG = OCLogCategory.getInstance(POBurdonelementDiagramPanel.class );
	
	
	@SuppressWarnings("deprecation")
	public POBurdonelementDiagramPanel(DjtTimeLine poTimeLine, DjtTable poTable, DjtSheet poSheet) {
		super(poTimeLine, poTable, poSheet);

		setDefaultEntityDragMode(null);
	}

	@Override
	protected boolean getShowHighlight() {
		POAppProperty proper = JPOInterface.getPropertyInstance().get("pro_ShowProjectBoundaryInPlanningTable");
		return proper.getBoolValue();
	}
	
	@Override
	protected void handleDrawFinished(int drawStartX, int drawEndX, DjtDiagram diagram) {
		// The drawn diagram must be a POBurdonElementDiagram to supply the resource; the drag's
		// pixel positions become exact times on the timeline.
		JPOInterfaceResource resource = ((POBurdonElementDiagram) diagram).getResource();

		Calendar startDate = getTimeLine().getExactTimeAt(drawStartX);
		Calendar endDate = getTimeLine().getExactTimeAt(drawEndX);
		
		POWorkCalendar calendar = JPOInterface.getInstance().getAppExtension().getWorkCalendar();
		
		if (getModeChanger() instanceof POActionBurdonElementCreateTask) {			
			
			POBurdonElementSheet sheet = (POBurdonElementSheet) getGanttChart().getSheet();
			JPOInterfaceProcess selectedProcesses = sheet.getProjectTreeAction().getSelectedProcesses();
			
			if(null != selectedProcesses){
				// The selection is looked up again in its project by ID, so the process used below
				// belongs to that project's tree.
				JPOGanttProject project  = JPOInterface.getInstance().getProject(new PDProcessTypeID (selectedProcesses.getProjectFK(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
				selectedProcesses = (JPOInterfaceProcess) project.getProcess(selectedProcesses.getID());
				JPOGanttProcess parentProcess;
				// A leaf process is not used as parent: the new task goes beside it under its
				// parent, while a process with children becomes the parent itself.
				if(!selectedProcesses.hasChildren()){
					parentProcess = (JPOGanttProcess) selectedProcesses.getParentProcess();
				} else {
					parentProcess = selectedProcesses;
				}

				try {
					if (sheet.getDirector().isProjectEditPossible(parentProcess)) {
						
						PO2Task process = (PO2Task) JPOInterface.getInstance().factoryProcess();
						process.initNewObject();
						process.setParentProcessID(parentProcess.getID());

						// The task joins the project before the dialog, so removeProcessInternal
						// can take it out again on cancel.
						project.addProcess(process);

						process.setDurationType(JPOInterfaceObject.DURATIONTYPE_BKT);
						process.setDurationUnit(JPOInterfaceObject.DURATIONUNIT_DAYS);

						JPOInterface.getInstance().addProcess(process);

						process.setSortNumber(parentProcess.getMaxSortNrFromSubProcs() + 1);
						
						//Falls sich der Vorgang durch Drag&Drop auf einen Wochentag innerhalb des Kalenders ausdehnt, so 
						//soll der Vorgang diesen Tag voll umfassen
						
						POWorkCalendarDay startDay = calendar.getDayObject(startDate.getTime(), true);
						Date startDateIntervalFrom = startDay.getIntervalFrom();
						
						POWorkCalendarDay endDay = calendar.getDayObject(endDate.getTime(), false);
						Date endDateIntervalto = endDay.getIntervalTo();

						// Working days counted inclusively: start on work day 5 and end on work
						// day 7 gives 3.
						long durationInDays = endDay.getWorkDayNumber() - startDay.getWorkDayNumber() + 1L;
						// Start-day time after its interval start, divided by 1000 and 60 into
						// minutes; the duration is this per-day value times the day count, e.g.
						// 480 × 3 = 1440.
						long workingTime = (startDay.getTimeAfter(startDay.getIntervalFrom().getTime()) / 1000L) / 60L;
						
						
						process.setStartDate(startDateIntervalFrom);
						process.setEndDate(endDateIntervalto);
												
						process.setDuration(workingTime * durationInDays);
						
						

						PCCProcessResource processResource = new PCCProcessResource();
						processResource.setIstHauptressource(1L);
						processResource.setProcess(process);
						processResource.setResource_id_fk(resource.getID());
						// The resource default capacity is scaled the same way and truncated to
						// long, e.g. 28,800,000 / 1000 / 60 = 480 per day, × 3 days = 1440.
						processResource.setDemand((long) ((resource.getDefaultCapacity() / 1000.0 / 60.0) * durationInDays));
						processResource.setIntensity(1.0f);

						process.addProcessResource(processResource);

						// Only a true result keeps the task; otherwise it is removed from the
						// project again.
						boolean result = process.showOptionDialog(sheet, false, false);


						if (result) {
							new POActionReloadView(sheet.getFrame()).actionPerformed(null);

							// Every open frame whose sheet is a POUniSheet containing this project
							// gets the task drawn under the parent's diagram; a failure in one
							// sheet is logged and the other sheets are still handled.
							JPOInterface.getInstance().getFrameList().stream()
								.map(frame -> frame.getGanttChart())
								.map(chart -> chart.getSheet())
								.filter(s -> s instanceof POUniSheet)
								.map(s -> (POUniSheet) s)
								.filter(s -> s.getAllProjects().contains(project.getID()))
								.forEach(s -> {
									JPODjtDataDiagram parentDiagram = s.getProcDiagram(parentProcess.getID());
									try {
									process.visualize(s, parentDiagram);
									} catch (Exception e) {
										LOG.error(e.getMessage(), e);
									}
									if(parentDiagram.isOpen()){
										s.getTable().close(parentDiagram);
										s.getTable().open(parentDiagram);
									}
								});
							
						} else {
							
							project.removeProcessInternal(process);
						}
						
						// The highlight is reset to the project bounds whether the dialog was
						// confirmed or cancelled.
						diagram.getDiagramPanel().setStartHighLight(new Date(project.getStartDateS()));
						diagram.getDiagramPanel().setEndHighLight(new Date(project.getEndDateS()));
					}
				} catch (Exception ex) {
					LOG.error(ex, ex);
				} finally {
					// The panel returns to ARROW mode even when creation failed or editing was not
					// allowed.
					sheet.getDiagramPanel().setMode(ARROW);
				}
				
				} else {
					// Reached when no process is selected in the project tree; nothing is created.
					JOptionPane.showMessageDialog(sheet.getFrame(),"Es muss ein Vorgang im Projektbaum ausgew\u00e4hlt werden","Bitte Vorgang w\u00e4hlen", JOptionPane.WARNING_MESSAGE);
				}
			
		} else if(getModeChanger() instanceof POActionBurdonElementChangeCapacity){
			try {
			// A resource with child resources is not changed; only a message is shown.
			if(resource.getChilds().size() > 0){
				JOCErrorHandler.showMessageDialog(getSheet(), JPOMessages.getString("md_change_cap_resgoup"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				JPODjtFrame frame = ((JPODjtSheet)getSheet()).getFrame();
				PODialogBurdenElementChangeCapacity dialog = new PODialogBurdenElementChangeCapacity(frame);
				dialog.setVisible(true);
				
				if(dialog.wasOk()){
					// One change per working day of the resource's calendar in the dragged range;
					// non-working days are skipped.
					List<POWorkCalendarDay> days = calendar.getDaysInRange(startDate, endDate, resource.getCalendarFK());
					List<PO2CapacityChange> changes = days.stream().filter(POWorkCalendarDay::getWorkingDay).map(day ->{
						PO2CapacityChange change = new PO2CapacityChange();
						change.setChangeType(dialog.getChangeType().getName());
						change.setResourceFK(resource.getID());
						change.setActive(true);
						change.setCalendarDayFK(day.getID());
						// Capacity per day multiplied by 60 and truncated to int, so 7.5 becomes
						// 450.
						change.setCapacity((int)(dialog.getCapacityPerDay()*60));
						change.setComment(dialog.getComment());
						return change;
					}).collect(Collectors.toList());
					
					JPOInterface.getInstance().getBeanAccess().getCapacityManager().proceedCapacityChange(changes);
					new POActionReloadView(frame).actionPerformed(null);
					
				}
			}
			} catch (Exception ex) {
				LOG.error(ex, ex);
			} finally {
				getSheet().getDiagramPanel().setMode(ARROW);
			}
		}
		
	}
	
	@Override
	protected void processMouseEvent(MouseEvent e)
	{
		// The selection handling below runs after the parent has processed the event.
		super.processMouseEvent(e);
		if (e.getID() == MouseEvent.MOUSE_RELEASED)
		{
			DjtDiagram[] loDiags = getDiagrams();
			if (null != loDiags)
			{
				for (int i = 0 ; i < loDiags.length ;i++)
				{
					DjtDiagram loOneDiag = loDiags[i];
					DjtDiagramEntry[] loSelection = loOneDiag.getSelections();
					if (null != loSelection)
					{
						for (int j = 0 ; j < loSelection.length ; j++)
						{
							// Each selection is cast to DjtSelectionEntry; every entry on its row
							// lying fully inside it is selected, e.g. selection 10..20 picks an
							// entry at 12..18 but not one at 8..15.
							DjtSelectionEntry loSelEntry = (DjtSelectionEntry) loSelection[j];
							DjtDiagram loLine = loSelEntry.getDiagram();
							DjtDiagramEntry[] loEntries = loLine.getEntries();
							for (int z = 0; z < loEntries.length; z++)
							{
								DjtDiagramEntry loOneEntry = loEntries[z];
								if (loOneEntry.getStartUnit() >= loSelEntry.getStartUnit() && loOneEntry.getEndUnit() <= loSelEntry.getEndUnit())
								{
									loOneEntry.select();
								}
							}
						}
					}
					// Selection boxes are cleared from every diagram on release, whether or not
					// they covered any entry.
					loOneDiag.removeAllSelections();
				}
			}
		}
	}
	
}
