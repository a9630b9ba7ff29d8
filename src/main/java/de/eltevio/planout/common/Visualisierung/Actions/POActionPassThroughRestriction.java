package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.Listeners.POTableEntryPopup;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POMenu;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

/**
 * This action is used to pass the restrictions for this task to all childs of this task
 * by passing the settings to all childs recursively.
 * The restriction of the project is used for that.
 *
 */
public class POActionPassThroughRestriction extends JPODjtAction {
	private static ImageIcon mIcon = null;

	private static String mstrName = JPOMessages.getString("m_Pass_Through_Restriction");

	private POMenu loMen = null;

	private static Category LOG = OCLogCategory.getInstance(POActionPassThroughRestriction.class);

	/**
	 * Constructor
	 */
	public POActionPassThroughRestriction(JPODjtFrame poFrame, POMenu poMen) {
		// The identifier key is the only thing that distinguishes this action from the other
		// pass-through actions.
		super(new POIdentifier("Projektplanung.Aktionen", "Einschränkungen durchreichen"), poFrame, mIcon, mstrName);
		// The mnemonic takes the label's first character, so the localized string must not be
		// empty.
		this.putValue(MNEMONIC_KEY, (int) JPOMessages.getString("m_Pass_Through_Restriction").charAt(0));
		this.setToolTipText(JPOMessages.getString("m_Pass_Through_Restriction"));
		loMen = poMen;
	}

	/**
	 * Executed when this action is used.
	 * Sets all restrictions of the project to all subtasks.
	 */
	public void actionPerformed(ActionEvent poEvent) {
		super.actionPerformed(poEvent);
		// Is the selected entry a project
		JPOGanttProcess loProject = null;
		JPODjtDataDiagram loDiag = null;
		// A project is found only through a diagram entry of a table entry popup; any other menu
		// parent leaves the action inert.
		if (loMen.getParent() instanceof POTableEntryPopup && ((POTableEntryPopup) loMen.getParent()).getTableEntry() instanceof JPODjtDataDiagram) {
			loDiag = (JPODjtDataDiagram) ((POTableEntryPopup) loMen.getParent()).getTableEntry();
			if (loDiag != null && loDiag.getDataObject() instanceof JPOGanttProcess) {
				loProject = (JPOGanttProcess) loDiag.getDataObject();
			}
		}
		// No project means no task changes and no redraw.
		if (null != loProject) {
			Vector<PO2Task> data = new Vector();
			// Only PO2Task children are descended into; other child types are left out with
			// everything below them.
			for (Iterator aIter = loProject.getChilds().iterator(); aIter.hasNext();) {
				Object loChild = aIter.next();
				if (loChild instanceof PO2Task) {
					getChildsOfPO2Task(data, (PO2Task) loChild);
				}
			}

			// Apply all restrictions to all subtasks of the project
			for (Iterator<PO2Task> aBlockIter = data.iterator(); aBlockIter.hasNext();) {
				PO2Task loTask = aBlockIter.next();
				// only update the task when the project has such a restriction
				if (loProject.getProperty("earl_end") != null) {
					loTask.setProperty("earl_end", loProject.getProperty("earl_end"));
					// A task is marked changed only if at least one restriction was copied; with
					// none set on the project nothing is marked.
					loTask.setChanged(true);
					loProject.setChanged(true);
				}
				if (loProject.getProperty("earl_start") != null) {
					loTask.setProperty("earl_start", loProject.getProperty("earl_start"));
					loTask.setChanged(true);
					loProject.setChanged(true);
				}
				if (loProject.getProperty("must_end") != null) {
					loTask.setProperty("must_end", loProject.getProperty("must_end"));
					loTask.setChanged(true);
					loProject.setChanged(true);
				}
				if (loProject.getProperty("must_start") != null) {
					loTask.setProperty("must_start", loProject.getProperty("must_start"));
					loTask.setChanged(true);
					loProject.setChanged(true);
				}
				if (loProject.getProperty("latest_end") != null) {
					loTask.setProperty("latest_end", loProject.getProperty("latest_end"));
					loTask.setChanged(true);
					loProject.setChanged(true);
				}
				if (loProject.getProperty("latest_start") != null) {
					loTask.setProperty("latest_start", loProject.getProperty("latest_start"));
					loTask.setChanged(true);
					loProject.setChanged(true);
				}
			}
			// Draw Gantt and Table
			this.refreshGanttAndTable(loProject.getProjectRef());
		}
	}

	/**
	 * This method is used to get all subtasks of the given task.
	 * It makes in all feasible cases a recursive call to itself
	 * to get deeper in the task-structure.
	 * In every case the list of subtask is returned.
	 *
	 * @param data List of the given task and all deeper subtasks
	 * @param loTask Task which is used to get their subtasks
	 * @return List of all subtasks
	 */
	private Vector<PO2Task> getChildsOfPO2Task(Vector<PO2Task> data, PO2Task loTask) {
		// Pre-order: the parent is added before its subtree, and a cyclic child link would recurse
		// endlessly.
		data.add(loTask);
		for (Iterator aIter = loTask.getChildren().iterator(); aIter.hasNext();) {
			Object loChild = aIter.next();
			if (loChild instanceof PO2Task) {
				getChildsOfPO2Task(data, (PO2Task) loChild);
			}
		}
		return data;
	}

}
