/*
 * Dispatch action that refreshes a planning view against the database and then recalculates
 * everything derived from it. For query-driven uni sheets it first syncs the shown projects with
 * the view's SQL result, drops projects deleted from the database, and reloads each unchanged
 * project while keeping its view sort numbers. After that it reloads the dependent resource sheet,
 * rebuilds a burden-element sheet's visuals, runs the endangerment calculation, refreshes the
 * sheet and recreates the view colors, in that order. It fires success at the end, or a failure
 * event when a POException reaches the outer handler.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.visitor.POVisitorReloadResources;
import de.eltevio.planout.po2.dataObject.PO2Project;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

/**
 * Action: Refresh a gantt view.
 */
public class PODispReloadPlanningView extends OCDispatchActionBase{
	
	private static Category LOG = OCLogCategory.getInstance(PODispReloadPlanningView.class);
	protected JPODjtGanttSheet moSheet;
	
	/**
	 * Konstruktor für <code>PODispReloadPlanningView</code>
	 * @param poSheet das zu aktualisierende <code>JPODjtGanttSheet</code>
	 */
	public PODispReloadPlanningView(JPODjtGanttSheet poSheet){
		moSheet = poSheet;
		setAutoWaitCursor(true);
	}
	
	/**
	 * Führt die Aktion aus. Die Projekte werden nur neu geladen, wenn die Planungsansicht
	 * ein POUniSheet, aber kein JPODjtProjectSheet ist.
	 */
	public void executeAction(){
		try{
			// Clears the cached icons before anything is redrawn.
			POResourceLoader.clearIconBuffer();
			//Wenn ich ein Unisheet bin, bei dem ich alle Projekte einer QuerySQL aufliste, dann muß ich mich aktualisieren
			if (this.moSheet instanceof POUniSheet && !(this.moSheet instanceof JPODjtProjectSheet)){
				if (null != moSheet.getViewShortInfo() && !StringUtils.isEmpty(moSheet.getViewShortInfo().selectProjectsSQL)){
					try{
						List<Long> loProjectsToAdd = JPOGetDBInterface.getDBInstance().selectProjectIDsbyViewSQL(moSheet.getViewShortInfo());
						List<PO2Project> loToRemove = new Vector<PO2Project>();
						for (PO2Project loProj : moSheet.getAllProjectObjects()){
							// A shown project that the query no longer returns is marked for
							// removal only if it still exists in the database; deleted projects
							// are handled by the loop below. Every other shown project is struck
							// from the ID list, so the IDs left over are the ones to add. For
							// example, if the query returns 1, 2 and 3 and the sheet shows 2 and
							// 4, then 4 is removed if it is still stored, and 1 and 3 are added.
							if (!loProjectsToAdd.contains(loProj.getID()) && JPOGetDBInterface.getDBInstance().getProjectShortInfo(loProj.getID()) != null){
								loToRemove.add(loProj);
							}
							else{
								loProjectsToAdd.remove(Long.valueOf(loProj.getID()));
							}
						}
						for (PO2Project loProjToRemo : loToRemove){
							// Only unchanged projects are removed here, so projects with unsaved
							// edits stay visible and keep their changes.
							if (!loProjToRemo.hasChanged())
								moSheet.removeDiagram(((POUniSheet) moSheet).getProcDiagram(loProjToRemo.getID()));
						}
						for (Long loProjToAddId : loProjectsToAdd){
							((POUniSheet)moSheet).addProject(JPOInterface.getInstance().getProject(new PDProcessTypeID(loProjToAddId.longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT)));
						}
						
					}catch (Exception ex){
						// A failure while syncing is only logged, and the reload of the shown
						// projects still runs.
						LOG.error(ex, ex);
					}
				}
				List<PO2Project> loProjects= moSheet.getAllProjectObjects();
				for (PO2Project loOneProject : loProjects){
					//Szenario Reloaden eines Gangtcharts in dem ein Projekt gelöscht wurde
					try {
						// A project that is not new but has no database record was deleted
						// elsewhere, so its diagram is dropped and it is not reloaded.
						if (!loOneProject.isNew() && null == JPOGetDBInterface.getDBInstance().getProjectShortInfo(loOneProject.getID())){
							moSheet.removeDiagram(((POUniSheet) moSheet).getProcDiagram(loOneProject.getID()));
							continue;
						}
					}catch (Exception e){
						PODispReloadPlanningView.LOG.error(e, e);
					}
					// Properties whose keys start with view_sort_nr@ are copied before the reload
					// and added back to the reloaded project, so it keeps its sort positions.
					HashMap<String, Integer> loOldMapping = new HashMap<String, Integer>();
					for (Object key : loOneProject.getProperties().keySet()){
						if (key.toString().startsWith("view_sort_nr@")){
							loOldMapping.put(key.toString(), (Integer)loOneProject.getProperties().get(key));
						}
					}
					// Projects with unsaved changes are not reloaded; if reloadProject throws, the
					// old object is re-added unchanged.
					if (!loOneProject.getChanged()){
						try {
							loOneProject = (PO2Project) JPOInterface.getInstance().reloadProject(loOneProject);
							loOneProject.addProperties(loOldMapping);	
						}catch (Exception e){
							PODispReloadPlanningView.LOG.error(e, e);					
						}					
						
						((POUniSheet)moSheet).reAddProject(loOneProject);
					}
				}
			}
			// The dependent resource sheet is reloaded from all of its current resources, and
			// errors there only print a stack trace.
			JPODjtResourceSheet loResSheet = moSheet.hasDependentResourceSheet();
			if (null != loResSheet){
				HashMap map = new HashMap();
				loResSheet.getAllResources(null, map);
				POVisitorReloadResources loVisi = new POVisitorReloadResources(new Vector(map.values()), -10);
				try {
					loResSheet.executeVisitorOnGanttDiagram(loVisi);	
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			//Nun pruefen ob es noch ein Burden-ElementSheet ist, dann dieses nochmal aktualisieren
			if (this.moSheet instanceof POBurdonElementSheet){
				((POBurdonElementSheet)this.moSheet).getDirector().recreateVisualObjects();
			}
			// The endangerment calculation runs synchronously, before the sheet refresh and the
			// view-color creation.
			JPODispatchAction loDisp = new JPODispCalcEndangerment(moSheet.getFrame(), this.moSheet);
			loDisp.executeAction();

			moSheet.refreshObjects(null,1);
			new PODispCreateViewColor(this.moSheet.getFrame(), moSheet.getFrame().getViewColor()).executeAction();
			this.fireSuccess();
		} catch (POException ex){
			// Only a POException reaching this handler fails the action; exceptions caught in the
			// inner blocks never do.
			this.fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DRP_errorReloadPlanungsansicht"), 80));
		}
	}
}
