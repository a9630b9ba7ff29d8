/*
 * Computes a read-only cumulative cost column for the planning table. For a Gantt process it
 * gathers the process and all its recursive subprocesses. For each interface process among them it
 * adds the costs derived from its characteristics and the costs of its process resources. It then
 * stores the total back on the process with setCostsKum and returns it as a default-locale
 * currency string. A single process resource shows only its own costs; writing, table-entry
 * binding and initialisation do nothing, and the column is never editable.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POCharacteristic;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class POTableInputCostsCumulativ extends JComponent implements IPOTableCategoryEditor, DjtCategoryEditor {

	/**
	 * Fetched once when the class loads and shared by all instances; it is used only for the
	 * calendar-day cost rate.
	 */
	private static POWorkCalendar calendar = JPOInterface.getAppExt().getWorkCalendar();


	@Override
	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {


	}

	@Override
	public Object getEditorValue(Object poDataObject) {
		float oldCosts = 0;
		float llCosts = 0;
		if (poDataObject instanceof JPOGanttProcess) {

			// Alle SubTasks ermitteln
			oldCosts = ((JPOGanttProcess) poDataObject).getCostsKum();
			JPOGanttProcess loT = (JPOGanttProcess) poDataObject;
			JPOInterfaceProject loProject = (JPOInterfaceProject) loT.getProjectRef();
			Vector loSubTasks = loProject.getSubProcessesRecursive(loT.getID());
			// The task itself is appended so that its own costs count alongside those of its
			// descendants.
			loSubTasks.add(loT);
			for (Object ob : loSubTasks) {
				JPOGanttProcess loTask = (JPOGanttProcess) ob;
				// Adapters recalculate their costs before any cost is read from them below.
				if (loTask instanceof POProcessAdapter) {
					((POProcessAdapter) loTask).recalcCosts();
				}
				if (loTask instanceof JPOInterfaceProcess) {

					if (loTask.getCB() != null) {
						Iterator cbAtts = loTask.getCB().getCharacteristicAttList().keySet().iterator();
						while (cbAtts.hasNext()) {

							POCharacteristic o = (POCharacteristic) loTask.getCB().getCharacteristicAttList().get(cbAtts.next());
							// Commas are replaced by points and written back into the
							// characteristic, so "12,5" is parsed as 12.5 and later reads see the
							// point form.
							if (o.getValue() != null)
								o.setValue(o.getValue().replaceAll(",", "."));

							// The continue statements make each characteristic match at most one
							// type; an empty value counts as 0, and an unknown type adds nothing.
							if (o.getType().equals("Costs fix")) {
								llCosts += rnd(Double.parseDouble(StringUtils.isEmpty(o.getValue()) ? "0" : o.getValue()));
								continue;
							}

							if (o.getType().equals("costs per duation (hours)")) {
								// The duration is divided by 60 before the rate is applied, so a
								// duration of 120 with value 10 adds 2 × 10 = 20.
								llCosts += rnd(
										loTask.getDuration() / 60 * Double.parseDouble((StringUtils.isEmpty(o.getValue()) ? "0" : o.getValue())));
								continue;
							}

							if (o.getType().equals("costs per duation (workingdays)")) {
								// Here the divisor is 480, so a duration of 960 with value 100
								// adds 200.
								llCosts += rnd(
										loTask.getDuration() / 480 * Double.parseDouble((StringUtils.isEmpty(o.getValue()) ? "0" : o.getValue())));
								continue;
							}

							if (o.getType().equals("costs per duation (calendardays)")) {
								// A calendar error or number error is printed, and this
								// characteristic then adds nothing.
								try {
									llCosts += rnd(calendar.calcDuration(loTask.getStartDateS(), loTask.getEndDateS(), 1,
											2) * Double.parseDouble((StringUtils.isEmpty(o.getValue()) ? "0" : o.getValue())));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (POExcWorkCalendarExceeded e) {
									e.printStackTrace();
								}
								continue;
							}

							if (o.getType().equals("Costs per part")) {
								// The quantity comes from the process registered under the same
								// ID; if no process is found, this characteristic adds nothing.
								JPOInterfaceProcess loPartProc = JPOInterface.getInstance().getProcess(loTask.getID());
								if (loPartProc != null)
									llCosts += rnd(loPartProc.getQuantity() * Double
											.parseDouble((StringUtils.isEmpty(o.getValue()) ? "0" : o.getValue())));
								continue;
							}
						}
					}


					// Resource costs come from the process registered under the task's ID; entries
					// that are not PCCProcessResource are skipped.
					JPOInterfaceProcess proc = JPOInterface.getInstance().getProcess(loTask.getID());
					if (null != proc) {
						Hashtable loProcRes = proc.getProcessResources();
						Iterator i = loProcRes.keySet().iterator();
						while (i.hasNext()) {
							Object loObj = loProcRes.get(i.next());
							if (loObj instanceof PCCProcessResource) {
								PCCProcessResource loRes = (PCCProcessResource) loObj;
								llCosts += loRes.getCosts();
							}
						}
					}


				}
			}

		} else if (poDataObject instanceof PCCProcessResource) {
			PCCProcessResource loProcRes = (PCCProcessResource) poDataObject;
			llCosts += loProcRes.getCosts();
		}
		if (poDataObject instanceof JPOGanttProcess) {
			((JPOGanttProcess) poDataObject).setCostsKum(llCosts);
		}
		Locale locale = Locale.getDefault();
		return (" " + DecimalFormat.getCurrencyInstance(locale).format(llCosts));
	}

	/**
	 * Scales by 100, adds 0.05 and truncates to int before scaling back: 12.349 gives 1234.95,
	 * truncated to 1234, hence 12.34.
	 */
	public double rnd(double number) {
		return ((int) ((number * 100) + .05)) / 100.0;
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
