/*
 * Connects a planning task to the Gantt diagram and to scheduling. It picks popup menus for new
 * diagram entries and builds entry labels from frame settings. It writes colour, label, dates and
 * completion into each entry, and keeps start and end dates in step with the m_DPIProcess copy. It
 * also computes burndown figures from resource demand and time-intelligence data, and finds
 * capacity windows for a single task resource. In writeDataToEntry the label from getLabelForEntry
 * is tried first, and getEntryLable with the chart's frame is used only when that label is empty.
 */
package de.eltevio.planout.po2.dataObject;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSummaryEntry;
import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;
import com.dlsc.djt.gantt.scheduling.DjtEventEntry;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogVorgang;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTaskEntry;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.Listeners.POProcessTemplatePopup;
import de.eltevio.planout.common.Visualisierung.POTemplateSheet;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.dataObject.POTIStructure;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.gui.POInfoDialogInterface;
import de.eltevio.planout.common.util.PODirectorScheduling;
import de.eltevio.planout.common.util.POTICalculationType;
import de.eltevio.planout.po2.gui.PO2TaskPopup;
import de.eltevio.planout.po2.gui.dialog.PO2DialogTask;
import de.eltevio.planout.python.dataObjects.PyProject;
import de.eltevio.planout.python.dataObjects.PyTask;

import java.awt.Color;
import java.awt.Frame;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;
import java.util.Vector;

import org.apache.log4j.Category;

public class PO2Task extends JPOInterfaceProcess implements POInfoDialogInterface {

	/**
	 * Property keys under which the original range can be stored. getOriginalTimeRange reads them
	 * as Calendar objects and otherwise uses the current dates.
	 */
	public static final String	PROP_ORIGINAL_START	= "datestart_original";
	public static final String	PROP_ORIGINAL_END	= "dateend_original";
	private static Category		LOG					= OCLogCategory.getInstance(PO2Task.class);

	@Override
	public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet roSheet) {
		// The superclass builds the diagram and entry. Precision tasks keep whatever popup it set,
		// template sheets get the template popup, and every other sheet gets the task popup.
		JPODjtDataDiagram loResult = super.createDiagAndEntry(roSheet);
		if (!this.getPrecisionTask()) {
			if (roSheet instanceof POTemplateSheet)
				loResult.setPopupMenu(POProcessTemplatePopup.class);
			else
				loResult.setPopupMenu(PO2TaskPopup.class);
		}
		return loResult;
	}

	@Override
	protected JPODialogVorgang createOptionDialog(final Frame roFrame, final String rstrTitle, final boolean rbModal, final boolean rbDisabled) {
		return new PO2DialogTask(roFrame, rstrTitle, rbModal, rbDisabled);
	}

	@Override
	public String toString() {
		return this.getName() + "[" + this.getID() + "]" + new Date(this.getStartDate()) + " <--> " + new Date(this.getEndDate());
	}

	/**
	 * aktivitaetsbezogene Zeitintelligenz-Daten bestimmen (TOD = Task Oriented
	 * Display)
	 */
	@Override
	public POTIStructure getTIDisplayData(POTICalculationType poCalcType) {
		// A null calculation type falls back to SUBTASKS before the superclass does the
		// calculation.
		if (null == poCalcType)
			poCalcType = POTICalculationType.SUBTASKS;
		return super.getTIDisplayData(poCalcType);
	}

	public String getEntryLable(JPODjtFrame loFrame) {
		// A label closure on the frame takes precedence over the label type, so the switch below
		// is never reached when one is set.
		if (null != loFrame.getFrameLabelClosure())
			return loFrame.getFrameLabelClosure().call(this);

		final String lstrProjectName = this.getProjectRef().getShortName();
		String lstrResources = "";
		// Each resource short name is followed by " - " and the trailing separator is then cut at
		// its last occurrence. Example: resources A and B give "A - B - ", then "A - B", then " (
		// A - B )".
		if (this.getProcessResourceSize() > 0) {
			for (final Object loProcRes : this.getProcessResources().values()) {
				final PCCProcessResource loProcResObj = (PCCProcessResource) loProcRes;
				final JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(loProcResObj.getResource_id_fk());
				lstrResources += loRes.getShortName() + " - ";
			}
			lstrResources = lstrResources.substring(0, lstrResources.lastIndexOf(" - "));
			lstrResources = " ( " + lstrResources + " )";
		}
		// The ID prefix is empty when the task has no ID number, so types 5 to 8 and 10 then match
		// their counterparts without an ID.
		final String idNo = null != getIDNo() ? getIDNo() + " - " : "";

		// Label types 0 to 10 pick the parts of the label, and type 0 or any unknown value gives
		// null. Example: type 6 with ID "7", project "P", task "T" and resource A gives "7 - P - T
		// ( A )".
		switch (loFrame.getFrameLabelType()) {
		case 0:
			return null;
		case 1:
			return lstrProjectName + " - " + this.getShortName();
		case 2:
			return lstrProjectName + " - " + this.getShortName() + lstrResources;
		case 3:
			return this.getShortName() + lstrResources;
		case 4:
			return lstrProjectName + " - " + this.getShortName() + " - " + JPOInterface.getInstance().getAppExtension().getStatusMapping().getStausText(this.getStatus());
		case 5:
			return idNo + lstrProjectName + " - " + this.getShortName();
		case 6:
			return idNo + lstrProjectName + " - " + this.getShortName() + lstrResources;
		case 7:
			return idNo + this.getShortName() + lstrResources;
		case 8:
			return idNo + lstrProjectName + " - " + this.getShortName() + " - " + JPOInterface.getInstance().getAppExtension().getStatusMapping().getStausText(this.getStatus());
		case 9:
			return this.getShortName() + " - " + JPOInterface.getInstance().getAppExtension().getStatusMapping().getStausText(this.getStatus());
		case 10:
			return idNo + this.getShortName() + " - " + JPOInterface.getInstance().getAppExtension().getStatusMapping().getStausText(this.getStatus());
		}
		return null;
	}

	/**
	 * Builds one comma-separated line: fifteen task fields from the Python wrapper, then the same
	 * fifteen fields of the project. Every value, including the last, is followed by a comma, and
	 * null values appear as "null" through string concatenation.
	 */
	public String getValuesString() {
		StringBuilder b = new StringBuilder();
		PyTask task = (PyTask) this.getPyWrapper();
		PyProject project = (PyProject) getProjectRef().getPyWrapper();
		b.append(task.getShortName() + ",");
		b.append(task.getLongName() + ",");
		b.append(task.getTaskType() + ",");
		b.append(task.getFreeField1() + ",");
		b.append(task.getFreeField2() + ",");
		b.append(task.getFreeField3() + ",");
		b.append(task.getFreeField4() + ",");
		b.append(task.getFreeField5() + ",");
		b.append(task.getFreeCat1() + ",");
		b.append(task.getFreeCat2() + ",");
		b.append(task.getFreeCat3() + ",");
		b.append(task.getFreeCat4() + ",");
		b.append(task.getFreeCat5() + ",");
		b.append(task.getIDNo() + ",");
		b.append(JPOInterface.getInstance().getUser(task.getResponsiblePerson()).getShortName() + ",");

		b.append(project.getShortName() + ",");
		b.append(project.getLongName() + ",");
		b.append(project.getTaskType() + ",");
		b.append(project.getFreeField1() + ",");
		b.append(project.getFreeField2() + ",");
		b.append(project.getFreeField3() + ",");
		b.append(project.getFreeField4() + ",");
		b.append(project.getFreeField5() + ",");
		b.append(project.getFreeCat1() + ",");
		b.append(project.getFreeCat2() + ",");
		b.append(project.getFreeCat3() + ",");
		b.append(project.getFreeCat4() + ",");
		b.append(project.getFreeCat5() + ",");
		b.append(project.getIDNo() + ",");
		b.append(JPOInterface.getInstance().getUser(project.getResponsiblePerson()).getShortName() + ",");
		return b.toString();
	}

	@Override
	public void writeDataToEntry(DjtDiagramEntry roEntry) {
		// Farbe
		if (roEntry.getGanttChart() != null) {
			// Colour is written only when the entry belongs to a chart, because the colour index
			// comes from that chart frame's view colour.
			this.writeColorToEntry(roEntry, this.getColorIndex(((JPODjtGanttChart) roEntry.getGanttChart()).getFrame().getViewColor()));
		}
		// checkEntryType may hand back a different entry object, so every later step works on the
		// returned one.
		roEntry = this.checkEntryType(roEntry);
		roEntry.setFontColor(Color.blue);
		roEntry.setLabel(this.getLabelForEntry());
		// The frame-based label is a fallback used only when no label was produced and the chart
		// has a frame.
		if ((roEntry.getLabel() == null || Objects.equals(roEntry.getLabel(), ""))
			&& null != roEntry.getGanttChart() && null != ((JPODjtGanttChart) roEntry.getGanttChart()).getFrame()) {
			JPODjtFrame loFrame = ((JPODjtGanttChart) roEntry.getGanttChart()).getFrame();
			roEntry.setLabel(this.getEntryLable(loFrame));
		}

		// MP-Verknüpfungen am Entry markieren
		if (!(roEntry instanceof POBurdonElementEntry))
			this.markMPLinks(roEntry);

		/**
		 * Summary-Einträge stellen im Gantt statt Daten den
		 * Fertigstellungsgrad dar
		 */
		if (roEntry instanceof DjtSummaryEntry) {
			((JPODjtTaskEntry) roEntry).setPercentageComplete((float) this.calculateDegreeOfCompletion() * 100);
			// Summary entries show only completion. For example, a degree of 0.25 is stored as 25,
			// and the method returns before any dates are set.
			return;
		}

		final Calendar cStartDate = Calendar.getInstance();
		final Calendar cEndDate = Calendar.getInstance();

		// Milestone entries get a zero-length range at the time returned by isMileStone(). Other
		// entries span the scheduled start and end.
		if (roEntry instanceof DjtEventEntry) {
			final Calendar cDate = Calendar.getInstance();
			cDate.setTime(new Date(this.isMileStone()));
			roEntry.setValues(cDate, cDate);

			cStartDate.setTime(new Date(this.getStartDateS()));
			cEndDate.setTime(new Date(this.getEndDateS()));

		} else {
			cStartDate.setTime(new Date(this.getStartDateS()));
			cEndDate.setTime(new Date(this.getEndDateS()));

			roEntry.setValues(cStartDate, cEndDate);
		}

		// Tasks dispatched by availability are drawn in black, and all others in blue.
		if (!this.isDispatchTypeAvailability())
			roEntry.setForeground(Color.blue);
		else
			roEntry.setForeground(Color.black);

		// Activity entries attached to a chart also get completion as a percentage, using the same
		// scaling as summaries.
		if (roEntry.getGanttChart() != null && roEntry instanceof DjtActivityEntry)
			((DjtActivityEntry) roEntry).setPercentageComplete((float) this.calculateDegreeOfCompletion() * 100);
	}

	@Override
	public void setStartDate(final long rlStartDate) {
		// The local field and the m_DPIProcess date are both updated, so the two copies stay
		// equal; setting only one would let them drift apart.
		this.mlStartDate = rlStartDate;
		this.m_DPIProcess.setStartDate(new Date(rlStartDate));
	}

	@Override
	public void setEndDate(final long rlEndDate) {
		// Mirrors setStartDate for the end date.
		this.m_nEndDate = rlEndDate;
		this.m_DPIProcess.setEndDate(new Date(rlEndDate));
	}

	/**
	 * Zurückgeben des Ursprungs dieses Vorgangsobjektes - z.B. wenn ein Vorgang in
	 * der Fehlermeldung angezeigt werden soll
	 * 
	 * @return String
	 */
	@Override
	protected String toStringOrigin() {
		// The text is built as "project - task (ID)" when a project exists; otherwise the
		// superclass text is used.
		String lstrTemp = "";
		if (null != this.getProjectRef()) {
			lstrTemp = String.format("%s - %s", this.getProjectRef().getName(), this.getName());
			if (null != this.getIDNo())
				lstrTemp += String.format(" (%s)", this.getIDNo());
		} else {
			lstrTemp = super.toStringOrigin();
		}
		// The origin text is capped at 200 characters.
		if (lstrTemp.length() > 200)
			lstrTemp = lstrTemp.substring(0, 200);
		return lstrTemp;
	}

	/**
	 * Werte für das Burndown berechnen
	 */
	public Object[] calculateTIColor(final long plCurrentStart, final long plCurrendEnd) {
		// The result is an array of [cyan, work-done fraction, time fraction, projected end,
		// projected end without rest demand, whether any rest demand exists]. Any exception is
		// logged and a zeroed array with false is returned.
		try {
			long llDemand = 0;

			// Total demand is the sum of the resource demands, plus the rest demand of each TI
			// record added below.
			for (Object loOnj : this.getProcessResources().values()) {
				if (loOnj instanceof PCCProcessResource) {
					PCCProcessResource loProcRes = (PCCProcessResource) loOnj;
					llDemand += loProcRes.getDemand();
				}
			}
			long llDone = 0, llRestDemand = 0;
			for (Object loTiObj : this.getTIData()) {
				if (loTiObj instanceof POTIData) {
					llDone += ((POTIData) loTiObj).getWorkingTime();
					llRestDemand += ((POTIData) loTiObj).getRestDemand();
					llDemand += ((POTIData) loTiObj).getRestDemand();
				}
			}

			final long llDuration = JPOInterface.getAppExt().getWorkCalendar()
				.calcDuration(plCurrentStart, plCurrendEnd, this.getDurationType());
			final long llTimeDone = JPOInterface.getAppExt().getWorkCalendar().calcDuration(plCurrentStart, System.currentTimeMillis(), this.getDurationType());
			// Arbeitsfortschritt
			float lfWorkDoneRelation = (float) llDone / (float) llDemand;
			float lfWorkDoneRelationWORest = (float) llDone / (float) (llDemand - llRestDemand);
			// The fraction of elapsed calendar time runs from the start to now, measured in the
			// task's duration type.
			final float lfTimeRelation = (float) llTimeDone / llDuration;

			// The projected ends default to the current end and change only when the matching work
			// fraction is above 0; NaN fails that test. Example: 15 units elapsed at a fraction of
			// 0.3 projects 50 units after the start.
			long llCalcEndDate = plCurrendEnd;
			long llCalcEndDateWORest = plCurrendEnd;
			if (lfWorkDoneRelation > 0) {
				final float lfOverTime = llTimeDone / lfWorkDoneRelation;
				llCalcEndDate = JPOInterface.getAppExt().getWorkCalendar().calculateEndDate(plCurrentStart, lfOverTime, this.getDurationType());
			}
			if (lfWorkDoneRelationWORest > 0) {
				final float lfOverTimeWORest = llTimeDone / lfWorkDoneRelationWORest;
				llCalcEndDateWORest = JPOInterface.getAppExt().getWorkCalendar().calculateEndDate(plCurrentStart, lfOverTimeWORest, this.getDurationType());
			}

			return new Object[] { Color.cyan, lfWorkDoneRelation, lfTimeRelation, llCalcEndDate, llCalcEndDateWORest, llRestDemand > 0 };
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return new Object[] { Color.cyan, 0.0f, 0.0f, 0L, 0L, false };
		}
	}

	@Override
	protected void getOriginalTimeRange(final Calendar poStart, final Calendar poEnd) throws Exception {

		// When the start property holds a Calendar, the end property is cast to Calendar as well,
		// so both must be stored together.
		if (this.getPropertyObject(PO2Task.PROP_ORIGINAL_START) instanceof Calendar) {
			poStart.setTime(((Calendar) this.getPropertyObject(PO2Task.PROP_ORIGINAL_START)).getTime());
			poEnd.setTime(((Calendar) this.getPropertyObject(PO2Task.PROP_ORIGINAL_END)).getTime());
		} else {
			poStart.setTime(this.getStartDateAsDate());
			poEnd.setTime(this.getEndDateAsDate());
		}
	}

	@Override
	protected Collection dispatchAvailability(final PCCProcessResource poOneTaskRes, final POScheduleParameter poParams, final long plNewDate, final Date plBeginTemp,
												final Date plEndTemp) throws POException {
		Collection loNewBurdons = new Vector();
		final JPOInterface inter = JPOInterface.getInstance();
		// A resource id of zero or below returns an empty collection without looking up the
		// resource.
		if (poOneTaskRes.getResource_id_fk() <= 0)
			return loNewBurdons;
		final JPOInterfaceResource loOneRes = inter.getResource(poOneTaskRes.getResource_id_fk());
		// Without capacity use, no burdens are computed and an empty collection is returned.
		if (!this.mbUseCapacity)
			return loNewBurdons; // irgendwelche Last machen keinen Sinn
		// Belastung selbst laden bzw. bereits da haben; anhand dieser Berechnungen
		// wird die verfügbarkeit ermittelt
		final long llDemand = poOneTaskRes.getDemand();
		final Date loBegin = new Date(plNewDate);
		// loEnd starts at the current time, is passed into the capacity query, and its time is
		// read afterwards to set the upper bound of the window.
		Date loEnd = new Date();
		// auf Kapaz prüfen, neue Belastung zurückbekommen
		// bei Kapaz auf Maximallast prüfen
		// benötigt werden die Werte Parameter-Maximallast, wenn global true,
		// Ressourcen-Maximateillast sonst.
		double ldLoadMax = 1.0;
		if (poParams.mbUseLoadMax) {
			if (poParams.mbUseResLoadMax)
				ldLoadMax = loOneRes.getLoadMax();
			else
				ldLoadMax = poParams.mfLoadMax;
		} else if (poOneTaskRes.getDispatchUseLoadFactor())
			ldLoadMax = poOneTaskRes.getDispatchLoadFactor();
		if (ldLoadMax <= 0.0)
			ldLoadMax = 1.0; // ungültige Maximallast, auf Standardwert zurücksetzen
		// Current burdens are ignored when either the schedule parameter or the task resource asks
		// for it.
		loNewBurdons = loOneRes.getCapacityRangeAvailable(loBegin, loEnd, llDemand, poParams.mbMoveDirectionFwd, poOneTaskRes.getDispatchExclusive(),
			poOneTaskRes.getDispatchContinuous(), ldLoadMax, poOneTaskRes.getIntensity(),
			poParams.mbIgnoreCurrentBurdons || poOneTaskRes.getIgnoreCurrentBurdens());
		// Zeitfenster aus dem ermittelten Bereich bestimmen
		plBeginTemp.setTime(PODirectorScheduling.getDateLower(loBegin.getTime(), plBeginTemp.getTime(), poParams.mbMoveDirectionFwd));
		plEndTemp.setTime(PODirectorScheduling.getDateUpper(loEnd.getTime(), plEndTemp.getTime(), poParams.mbMoveDirectionFwd));

		return loNewBurdons;
	}

	@Override
	public Date getCreatedOn() {
		// The creation and update audit values come from properties, so a stored value must be a
		// Date (or a String for the "by" fields) for the casts to hold.
		return (Date) this.getPropertyObject("CREATEDON");
	}

	@Override
	public String getCreatedBy() {
		return this.getProperty("CREATEDBY");
	}

	@Override
	public Date getUpdatedOn() {
		return (Date) this.getPropertyObject("UPDATEDON");
	}

	@Override
	public String getUpdatedBy() {
		return this.getProperty("UPDATEDBY");
	}

}
