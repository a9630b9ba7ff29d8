/*
 * Shows, in a read-only table column, the total working time booked on a Gantt process and all its
 * nested subprocesses, in hours. getEditorValue does all the work: it finds the owning project,
 * collects the process and its recursive subprocesses, and adds up the working time of every
 * time-input record. Editing is refused and the write and init hooks do nothing.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.po2.dataObject.PO2Project;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class POTableInputTIData
	extends PODjtTextField
	implements IPOTableCategoryEditor {

	private static final DecimalFormat FORMAT = new DecimalFormat("###,## %");

	public POTableInputTIData() {
		super();
	}

	/**
	 * @see de.eltevio.planout.common.beans.IPOTableCategoryEditor#isEditable(Object)
	 */
	public boolean isEditable(Object poDataObject) {
		return false;
	}

	/**
	 * @see de.eltevio.planout.common.beans.IPOTableCategoryEditor#writeDataToDataObject(JPODjtDataDiagram, Object)
	 */
	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {}

	/**
	 * @see de.eltevio.planout.common.beans.IPOTableCategoryEditor#getEditorValue(Object)
	 */
	public Object getEditorValue(Object dataObject) {
		if (dataObject instanceof JPOGanttProcess) {
			PO2Project loProject;
			JPOGanttProcess loGanttProc;
			float llAmount = 0;
			// A project is itself a Gantt process, so it serves as both the project and the
			// process; any other process reaches its project through getProjectRef.
			if (dataObject instanceof PO2Project) {
				loProject = (PO2Project) dataObject;
				loGanttProc = loProject;
			} else {
				loProject = (PO2Project) ((JPOInterfaceProcess) dataObject).getProjectRef();
				loGanttProc = (JPOGanttProcess) dataObject;
			}
			// The clone means that adding the process itself changes only this copy, not the
			// vector the project returned.
			Vector loVectAll = (Vector) loProject.getSubProcessesRecursive(loGanttProc.getID()).clone();
			loVectAll.add(loGanttProc); // include the process itself
			for (Iterator iter = loVectAll.iterator(); iter.hasNext();) {
				Object oneObject = iter.next();
				// Only process adapters carry time-input records; any other entry adds nothing to
				// the sum.
				if (oneObject instanceof POProcessAdapter) {
					POProcessAdapter loProc = (POProcessAdapter) oneObject;
					List loVector = loProc.getTIData();
					for (Iterator iterator = loVector.iterator(); iterator.hasNext();) {
						POTIData oneTIData = (POTIData) iterator.next();
						llAmount += oneTIData.getWorkingTime();
					}
				}
			}
			// An empty or zero total shows " 0" rather than " 0.00". Otherwise, 90 minutes gives
			// 90 / 60 = 1.5, shown as " 1.50", using the default locale's decimal separator.
			if (llAmount == 0)
				return " 0";
			else {
				// amount is in minutes
				return " " + String.format("%.02f", llAmount / 60); // show in hours and 2 decimal
			}
		} else
			return "";
	}

	/**
	 * @see de.eltevio.planout.common.beans.IPOTableCategoryEditor#initComponent(Object[])
	 */
	public void initComponent(Object[] poObject) {
		//Nothing to do
	}

}
