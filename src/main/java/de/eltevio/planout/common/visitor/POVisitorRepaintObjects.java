/*
 * Refreshes process-based Gantt diagrams before repainting. For a data diagram whose object is a
 * JPOGanttProcess or PCCProcessResource, it refreshes the process's visual objects, resets each
 * activity and task entry to the default height settings, rewrites process-resource entries from
 * their data objects and finally refills the sheet's categories. Diagrams of other types and other
 * data objects are left untouched.
 */
package de.eltevio.planout.common.visitor;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtActivityEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTaskEntry;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.POProcessResourceDiagram;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.PCCProcessResource;

import java.util.Collection;

public class POVisitorRepaintObjects extends JPOVisitorGanttDiagram {
	protected Collection mv_repaintObjects = null;

	/**
	 * The collection reference is kept as given.
	 */
	public POVisitorRepaintObjects(Collection pv_objects) {
		mv_repaintObjects = pv_objects;
	}
	
	public void executeAction(Object obj) throws Exception {
		if (obj instanceof JPODjtDataDiagram) {
			final JPODjtDataDiagram loDiag = (JPODjtDataDiagram) obj;
			JPOInterfaceObject loObject = loDiag.getDataObject();
			// Only process objects get refreshVisualObjects; process resources go straight to the
			// entry updates.
			if (loObject instanceof JPOGanttProcess || loObject instanceof PCCProcessResource) {
				JPOGanttProcess loProc = null;
				if(loObject instanceof JPOGanttProcess) {
					loProc = (JPOGanttProcess)loObject;
					loProc.refreshVisualObjects(obj);
				}
				JPODjtTaskEntry loTaskEnt = null;
				JPODjtActivityEntry loActEnt = null;
				if (null != loDiag.getEntries()) {
					// Entries that are neither activity nor task entries keep their height; both
					// kinds take the same default height and auto flag from the property instance.
					for (DjtDiagramEntry ent : loDiag.getEntries()) {
						if (ent instanceof JPODjtActivityEntry) {
							loActEnt = (JPODjtActivityEntry) ent;
							loActEnt.entryHeight = JPOInterface.getPropertyInstance().getDefaultEntityHeight();
			                loActEnt.entryHeightAuto = JPOInterface.getPropertyInstance().isDefaultEntityHeightAuto();
						} else if (ent instanceof JPODjtTaskEntry) {
							loTaskEnt = (JPODjtTaskEntry) ent;
							loTaskEnt.entryHeight = JPOInterface.getPropertyInstance().getDefaultEntityHeight();
			                loTaskEnt.entryHeightAuto = JPOInterface.getPropertyInstance().isDefaultEntityHeightAuto();
						}
					}
				}
				// updateDiagram runs before the entries are fetched, so the loop works on the
				// entries present after the update; only entries implementing IPODjtDataEntry are
				// rewritten from their own data object.
				if(loDiag instanceof POProcessResourceDiagram) {
					final POProcessResourceDiagram loProcResDiag = (POProcessResourceDiagram) loDiag;
					loProcResDiag.updateDiagram((PCCProcessResource)loObject);
                    DjtDiagramEntry[] loEntries = loProcResDiag.getEntries();
                    if(null != loEntries) {
                        for(int i=0; i<loEntries.length; i++) {
							if((loEntries[i]) instanceof IPODjtDataEntry) {
								final IPODjtDataEntry loDatEnt = (IPODjtDataEntry)loEntries[i];
								JPOInterface.getInstance().getProcess(loDatEnt.getDataObject().getID());
								loDatEnt.getDataObject().writeDataToEntry((DjtDiagramEntry)loDatEnt);
							}
                        }
                    }
				}
				// Categories are refilled last, after all entry heights and data are set, and only
				// on Gantt sheets.
				final JPODjtSheet loSheet = (JPODjtSheet) loDiag.getSheet();
				if(loSheet instanceof JPODjtGanttSheet) {
					((JPODjtGanttSheet)loSheet).fillCategories(loDiag);
				}
			}
		}
	}
}
