/*
 * Shows one process resource as a row in the Gantt sheet, with a resource icon and the
 * precision-planning popup menu. A single Ctrl-click on the row creates a precision-planning task
 * for that resource at the clicked time through POActionAddPrecisionPlanningTask. updateDiagram
 * refreshes the row for a given process resource.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAddPrecisionPlanningTask;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.po2.gui.PO2PrecisionPlanningPopup;

import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

public class POProcessResourceDiagram extends JPODjtProcessDiagram {

	private static final long serialVersionUID = 2113857853721722200L;

	/**
	 * Shared by all instances to log failures from task creation.
	 */
	private static Category LOG = OCLogCategory.getInstance(POProcessResourceDiagram.class);

	public POProcessResourceDiagram(String name) {
		super(name);
		setIcon(POResourceLoader.loadIcon("ressource.png", 16, 16));
		setPopupMenu(PO2PrecisionPlanningPopup.class);
	}

	/**
	 * Update das Diagramm für eine DataMaschine mit den zugehörigen Ressourcen.
	 */
	public void updateDiagram(PCCProcessResource poProcRes) {

		// The process's resource map is keyed by resource id, so this finds the process's own
		// entry for the same resource. When there is no such entry, nothing is updated.
		PCCProcessResource loDiagProcRes = poProcRes.getProcess().getProcessResources().get(poProcRes.getResource_id_fk());
		if (null != loDiagProcRes) {
			double ldTotalResourcennedeed = loDiagProcRes.getSollkapazitaet();

			// Summiert die Sollkapazitaet der Feinplanungs-Tasks
			long llChildCapCount = 0;
			if (poProcRes.getProcess() instanceof JPOInterfaceProcess) {

				JPOInterfaceProcess loInterProc = (JPOInterfaceProcess) poProcRes.getProcess();
				Set<JPOInterfaceProcess> loProcs = loInterProc.getPricisionPlanningTasks();
				Iterator<JPOInterfaceProcess> loIter = loProcs.iterator();
				// Loop über die Kinder (nur die, die über die PP gemacht wurden)
				while (loIter.hasNext()) {
					JPOInterfaceProcess loOneProc = loIter.next();
					if (null != loOneProc.getTaskResourceMain()) {
						PCCProcessResource loProcRes = (PCCProcessResource) loOneProc.getTaskResourceMain();
						llChildCapCount += loProcRes.getSollkapazitaet();
					}
				}
			}
			setIcon(POResourceLoader.loadIcon("ressource.png", 16, 16));
		}
	}

	@Override
	public void processME(MouseEvent e) {
		// Only a single Ctrl-pressed click creates a task; every mouse event is passed on to the
		// superclass.
		if (e.getClickCount() == 1 && e.getID() == MouseEvent.MOUSE_PRESSED && e.isControlDown()) {
			// Legt zum geklickten Zeitpunkt einen Feinplanungs-Task an
			Date loClickTime = getTimeLine().getExactTimeAt(e.getX()).getTime();
			PCCProcessResource loProcRes = (PCCProcessResource) getDataObject();

			try {
				POActionAddPrecisionPlanningTask loActionAdd = new POActionAddPrecisionPlanningTask(loProcRes, loClickTime,
						(JPODjtSheet) getSheet());
				// The action runs directly with a null event. Any exception is logged, and the
				// mouse event still reaches the superclass afterwards.
				loActionAdd.actionPerformed(null);
			} catch (Exception e1) {
				LOG.error(e1, e1);
			}
		}
		super.processME(e);
	}

}
