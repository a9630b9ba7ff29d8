/*
 * Task object behind one row of the Gantt chart. It keeps its ID, name, dates and parent ID in the
 * m_DPIProcess record, adds quantity, duration-script, exchange and precision-planning state, and
 * connects that data with the chart entries and the database. New tasks get an ID from
 * initNewObject and default settings from initSetDefaultValues; copy and copyContent duplicate a
 * task together with fresh process resources and precision-planning subtasks. For display,
 * createDiagAndEntry and refreshVisualObjects build or rebuild the row, writeDataToEntry fills in
 * dates, label, color and completion, and getColorIndex feeds getColorForIndex to pick a bar color
 * for the active view. writeDataToDB writes only after its read-only, permission, license,
 * decorator and change checks pass, and writeBurdonToDB empties the burden list after every call.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtSummaryEntry;
import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;
import com.dlsc.djt.gantt.scheduling.DjtEventEntry;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.license.OCNotLicensedException;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogVorgang;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCalcEndangerment;
import de.eltevio.planout.common.Visualisierung.Listeners.POProcessPopup;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.IPOComment;
import de.eltevio.planout.common.dataObject.IPOScheduleProcRes;
import de.eltevio.planout.common.dataObject.IPOTaskQuantity;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POPrecisionPlanningType;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.gui.dialog.PODialogMoveDirection;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POPrecisionPlanning;
import de.eltevio.planout.common.visitor.POVisitorGetProjects;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.python.dataObjects.PyTask;
import de.eltevio.planout.python.interfaces.PyDataObject;
import de.eltevio.planout.python.userexit.PrecisionPlanningCreateLabelText;
import de.eltevio.planout.python.userexit.TaskCalcDuration;
import de.eltevio.planout.python.userexit.TaskCreateAnnotationText;
import de.eltevio.planout.python.userexit.TaskCreateLabelText;

import java.awt.Color;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Schnittstellenklasse f\u00fcr Prozesse, wird von der Zeichenkomponente genutzt.
 */
public class JPOInterfaceProcess extends POProcessAdapter implements IPOTaskQuantity, IPOComment {

	private static Category LOG = OCLogCategory.getInstance(JPOInterfaceProcess.class);

	// Spezielle UseProperties:
  /** Property, in der der Vorgang zu Beginn der Visualisierung gespeichert wird.	*/
	public static final String PROPUP_ORIG_VALIDATION = "up_terminberechnung_original";
  /** Property, in der der Anzeigetext des Vorgangs gespeichert wird. */
  public static final String PROPUP_PROCESS_TEXT = "up_Vorgangstext";
  /** Property, in der die Zusatzinformation des Vorgangs gespeichert wird. */
  public static final String PROPUP_PROCESS_INFO = "up_Vorgangsinfo";
  /** Property, in der die Klassifizierung 1 des Vorgangs gespeichert wird. */
  public static final String PROPUP_KLASS1 = "up_klassifizierung1";
  /** Property, in der die Klassifizierung 2 des Vorgangs gespeichert wird. */
  public static final String PROPUP_KLASS2 = "up_klassifizierung2";
  /** Property, in der "unassigned demand" des Vorgangs gespeichert wird. */
  public static final String PROP_UNASSIGNED_DEMAND = "po_unassigned_demand";
  /** Property, in der gespeichert wird, ob das Objekt in der visualisierung offen ist. */
  public final static String PROPUP_VISU_OPEN = "visu_offen";


  /**
   * Allowed values for mstrExchangeType; a new object starts as EXCHANGE_TYPE_TASK.
   */
  public static final String EXCHANGE_TYPE_TASK = "task";
  public static final String EXCHANGE_TYPE_APPOINTMENT = "appointment";

  /**
   * Only read and written through getExchangeType/setExchangeType here; neither clear() nor
   * copyContent touches it.
   */
  private String mstrExchangeType = EXCHANGE_TYPE_TASK;
  private String mstrExchangeEmail = "";

	/** Beschriftungs-Script */
  protected static TaskCreateLabelText moLabelTextScript = new TaskCreateLabelText();
  /**
   * Static, so every task shares one script instance; insertPPChildDiags uses it for the labels of
   * precision-planning child bars, while moLabelTextScript labels the task's own entry via
   * getLabelForEntry.
   */
  protected static PrecisionPlanningCreateLabelText moPrecisionLabelTextScript = new PrecisionPlanningCreateLabelText();
	/** Kurzbezeichnung des Vorgangs. */
  protected String m_kurzbezeichnung;
  /**
   * Quantity value handed to the duration script in calcDurationDynamic and pushed down to
   * children by setQuantity(double, boolean).
   */
  protected double mdQuantity;
  protected String mstrQuantityDim;
  /**
   * When true on a child, the parent's setQuantity/setQuantityDimension with pbForChildsToo
   * overwrites this child's value and continues into its children.
   */
  protected boolean mbQuantitySuperior = false;

  /**
   * Drives the CPM view: getColorIndex maps POEnumViewColor.CPM to -7, and getColorForIndex then
   * picks light red for critical tasks and light blue for the rest.
   */
  @Override
	public boolean isCritical(){
		return isCritical;
	}

	@Override
	public void setCritical(boolean isCritical){
		this.isCritical = isCritical;
	}

	private boolean isCritical = false;
  /**
   * The three quantity-duration fields start at 0, type 0 and unit 2; clear() puts them back to
   * these same values.
   */
  protected double mdQuantityDuration;
  protected int miQuantityDurationType = 0;
  protected int miQuantityDurationUnit = 2;
  protected boolean mbDurationUseQuantity = false;
  /**
   * Only reset to null in clear() within this class.
   */
  protected Hashtable mHProcessResources_aggr = null;
  /** Skriptname */
  protected String mstrDuractionScript;
  /** Skriptfaktor */
  protected float mfDurationScriptFactor;

  /** Projekt-Fremdschl\u00fcssel */
  protected long mlProjectFK;
  /** Schedulingregel. */
  private String mstrTemplateSchedulingRules = null;

  /** Flag ob pr\u00e4zise Planung auf dem Vorgang hinterlegt ist. */
  private boolean mbIsPrecisionPlanning = false;
  /** Flag ob dieser Vorgang einer Pr\u00e4zisionsplanung angeh\u00f6rt */
  private boolean mbIsPrecisionTask = false;
  /** Liste der Pr\u00e4zisionsplanungsvorg\u00e4nge */
  private Set<JPOInterfaceProcess> moPrecisionPlanningTasks = new HashSet<JPOInterfaceProcess>();
  /** Typ der Pr\u00e4zisionsplanung */
  private POPrecisionPlanningType moType = POPrecisionPlanningType.TYPE_ONE_PER_DAY;

  /** Abrechenbarer Bedarf */
  private long mlBillableDemand = 0L;

	/**
	 * planed demand
	 */
	private long mlPlanedResourceDemand = 0;

	/**
	 * Turns a freshly built task into a new persistent one. The ID must be set first, because the
	 * resource foreign keys and the burden properties are then stamped with it; the CB attributes
	 * and super.initNewObject() run only after that.
	 */
	@Override
	public void initNewObject() throws Exception {
		// A result below 1 is treated as a failed ID request and stops the setup with an exception
		// before anything is changed.
		long ln_NewID = Long.valueOf(JPOInterface.getInstance().getNewProcID(true));
    if (ln_NewID < 1) {
			throw new Exception(JPOMessages.getString("e_Lesen_VorgnagsID"));
    }
		this.setID(ln_NewID);
    // Korrigiere verkn\u00fcpfte Ressourcen
		setProcessFK_ProcessResources(ln_NewID);
		// und die Belastungen, die der Vorgangsdialog schon unter der ID 0 angelegt hat (die einer
		// Kopie gehoeren weiter dem Original)
		for (Object loBu : m_vBurdonElements) {
			// Only burdens still carrying process ID 0 are re-stamped; a burden already holding
			// another ID is left untouched.
			if (0 == ((JPOInterfaceBurdonElement) loBu).getProcID()) setBurdonProperties((JPOInterfaceBurdonElement) loBu);
		}
    // Neue Objekte
		this.setNewFlag(true);
    // When getCB() returns non-null it receives a new ID from getNewCBID, and setDummyIDsToAtts is
    // applied to it.
    if (getCB() != null) {
			getCB().setCBID(JPOInterface.getAppExt().getNewCBID());
      POCharacteristicBar.setDummyIDsToAtts(getCB());
    }
		// Called last, so the superclass sees the final ID and the new flag.
		super.initNewObject();
  }

	/**
	 * This flag changes how the task is shown and counted: createEntry builds a
	 * JPODJTPrecisionPlannedEntry, writeDataToDiagram uses the task icon, hasChildren counts
	 * precision tasks, and refreshVisualObjects builds the per-resource child rows.
	 */
	public void setPrecisionPlanning(boolean pbPlanning) {
		mbIsPrecisionPlanning = pbPlanning;
  }

	public boolean getPrecisionPlanning() {
		return mbIsPrecisionPlanning;
  }

	/**
	 * Applies the application's default settings to a new task: duration unit, a duration covering
	 * the rest of the start day, whether capacity is used, and the scheduling bit. Errors are
	 * logged and shown in a dialog and are not thrown, so the caller continues with whatever was
	 * set before the failure.
	 */
	public void initSetDefaultValues() {
    try {
      // Dauer initialisieren:
			POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITTASK_DURATIONUNIT);
      if (loProp != null) {
        // Each of the three values sets the duration type to DURATIONTYPE_BKT with the matching
        // unit; any other value, or no property at all, leaves type and unit as they are.
        if (POApplicationProperties.PROPVAL_MINUTES.equals(loProp.mstrValue)) {
					this.setDurationType(DURATIONTYPE_BKT);
					this.setDurationUnit(DURATIONUNIT_MINUTES);
        } else if (POApplicationProperties.PROPVAL_HOURS.equals(loProp.mstrValue)) {
					this.setDurationType(DURATIONTYPE_BKT);
					this.setDurationUnit(DURATIONUNIT_HOURS);
        } else if (POApplicationProperties.PROPVAL_WORKDAYS.equals(loProp.mstrValue)) {
					this.setDurationType(DURATIONTYPE_BKT);
					this.setDurationUnit(DURATIONUNIT_DAYS);
        }
      }

      // Arbeitszeiten:
			if (this.getStartDate() > 0) {
				POWorkCalendarDay loDay = JPOInterface.getAppExt().getWorkCalendar().getDayObject(new Date(this.getStartDate()));
				// getTimeAfter is divided by 1000 and then by 60, giving minutes. Example:
				// 28,800,000 gives 28,800 and then 480.
				this.setDuration(loDay.getTimeAfter(loDay.getIntervalFrom().getTime()) / 1000 / 60);
				// The end date is derived from the start and the duration just set, using the type
				// chosen above.
				this.setEndDate(JPOInterface.getAppExt().getWorkCalendar().calculateEndDate(this.getStartDate(),
						this.getDuration(), this.getDurationType()));
      }

      loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITTASK_DISPATCHED);
      // Capacity use is only switched off when the property exists and is false; a missing
      // property means true.
      if ((loProp != null) && (!loProp.getBoolValue())) {
				this.setUseCapacity(false);
      } else {
				this.setUseCapacity(true);
      }

      if (JPOInterface.getPropertyInstance().checkValue("pro_InitTaskSchedulingHandicap", "pro_EqualBurdon")) {
				// ORs bit 0x100 into the existing calculation type, so any bits already set are
				// kept.
				this.setScheduleCalcType(this.getScheduleCalcType() | 0x100L);
      }


    } catch (POException ex) {
			LOG.error(ex, ex);
      JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), ex.getMessage(),
          JOptionPane.ERROR_MESSAGE);
    } catch (Exception ex) {
			LOG.error(ex, ex);
      JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
          JPOMessages.getString("str_FehlerUebernahmeVorgWerte"),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Points every process resource at newID. A null table does nothing, and every value is cast to
   * PCCProcessResource, so any other value type would throw.
   */
  public void setProcessFK_ProcessResources(long newID) {
		Hashtable h = getProcessResources();
    if (h == null) {
      return;
    }
    Iterator it = h.values().iterator();
    PCCProcessResource pr = null;
    while (it.hasNext()) {
      pr = (PCCProcessResource) it.next();
			pr.setProzess_id_fk(newID);
    }
  }

  /**
   * The external ID of the copy depends on property pro_copy_ext_id: the value "pro_copy_ext_id"
   * keeps the original's ID, "pro_create_ext_id" creates a random UUID, and any other value or no
   * property clears it to null.
   */
  @Override
  public JPOInterfaceProcess copy() {
    JPOInterfaceProcess newProc = super.copy();

    if (JPOInterface.getPropertyInstance().checkValue("pro_copy_ext_id", "pro_copy_ext_id")) {
			newProc.setExternalID(this.getExternalID());
    } else if (JPOInterface.getPropertyInstance().checkValue("pro_copy_ext_id", "pro_create_ext_id")) {
      newProc.setExternalID(UUID.randomUUID().toString());
    } else {
      newProc.setExternalID(null);
    }

		// The copy and each of its process resources are marked new, so saving inserts them
		// instead of updating the original's rows.
		newProc.setNewFlag(true);
    for (int i = 0; i < newProc.getProcessResourceSize(); i++) {
      PCCProcessResource loTaskRes = (PCCProcessResource) newProc.getProcessResourceAtIndex(i);
      loTaskRes.setNew(true);
    }
    return newProc;
  }

  @Override
	public JPOInterfaceProcess copy(long plNewId) {
		JPOInterfaceProcess newProc = super.copy(plNewId);

    newProc.setNewFlag(true);
    for (int i = 0; i < newProc.getProcessResourceSize(); i++) {
      PCCProcessResource loTaskRes = (PCCProcessResource) newProc.getProcessResourceAtIndex(i);
      loTaskRes.setNew(true);
    }

    return newProc;
  }

  /**
   * Methode kopiert den Inhalt einen JPOInterfaceProcess in einen anderen JPOInterfaceProcess.
   * 
   * @param poToTask
   */
  @Override
  public void copyContent(JPOGanttProcess poToTask) {
    // The superclass copies first, and the fields below then overwrite the target.
    super.copyContent(poToTask);

    // An argument that is not a JPOInterfaceProcess already fails at this cast; a null argument
    // passes the cast and is skipped by the instanceof test below.
    JPOInterfaceProcess loToTask = (JPOInterfaceProcess) poToTask;

    if (loToTask instanceof JPOInterfaceProcess) {
      JPOInterfaceProcess newProc = loToTask;

      // JPOInterfaceProcess Sachen
			newProc.setDuration(this.getDuration());
      // A failure while setting unit or type is only logged, so the rest of the content is still
      // copied.
      try {
				newProc.setDurationUnit(this.getDurationUnit());
				newProc.setDurationType(this.getDurationType());
      } catch (Exception ex) {
				LOG.error(JPOMessages.getString("p_com_Interf_copyerrorEinheiten"), ex);
      }
			newProc.setUseCapacity(this.getUseCapacity());

      // POGanttProcess Sachen
			newProc.setEndDate(this.getEndDate());
			newProc.setStartDate(this.getStartDate());
			newProc.setFaz(this.getFaz());
			newProc.setSaz(this.getSaz());
			newProc.setFez(this.getFez());
			newProc.setSez(this.getSez());

			newProc.setPriority(this.getPriority());
			newProc.setStatus(this.getStatus());
			newProc.setName(this.getName());
			newProc.setScheduleCalcType(this.getScheduleCalcType());
			newProc.setVerantwortl(this.getVerantwortl());
			// HashMap.clone is shallow: the target gets its own map, but both maps share the same
			// property value objects.
			newProc.m_mapProperties = (HashMap) this.m_mapProperties.clone();
			newProc.setFixed(this.getFixed());

			newProc.mstrDuractionScript = this.mstrDuractionScript;

			newProc.mfDurationScriptFactor = this.mfDurationScriptFactor;
			newProc.setTemplateSchedulingRules(this.getTemplateSchedulingRules());
			newProc.setPlanedResourceDemand(this.getPlanedResourceDemand());

			// Kopiere die ProcessResources:
			Hashtable<Long, PCCProcessResource> prs = this.getProcessResources();
      if (prs != null) {
        PCCProcessResource value = null;
        PCCProcessResource value_copy = null;
        Hashtable<Long, PCCProcessResource> newRes = new Hashtable<Long, PCCProcessResource>();
        Iterator<Long> keyit = prs.keySet().iterator();
        while (keyit.hasNext()) {
          Long key = keyit.next();
          value = prs.get(key);
          try {
            value_copy = (PCCProcessResource) value.clone();
						value_copy.setID(0);
						value_copy.setProcess(newProc);
          } catch (CloneNotSupportedException cne) {
						LOG.fatal(JPOMessages.getString("p_com_Interf_cloneMeth"), cne);
          }
          if (value_copy != null) {
            newRes.put(key, value_copy);
          }
        }
				// The target's previous resource table is replaced, not merged.
				newProc.setProcessResources(newRes);
      }

			// JPOInterfaceProcess
			newProc.mdQuantity = this.mdQuantity;
			newProc.mstrQuantityDim = this.mstrQuantityDim;
			newProc.mbQuantitySuperior = this.mbQuantitySuperior;
			newProc.mdQuantityDuration = this.mdQuantityDuration;
			newProc.miQuantityDurationType = this.miQuantityDurationType;
			newProc.miQuantityDurationUnit = this.miQuantityDurationUnit;
			newProc.mbDurationUseQuantity = this.mbDurationUseQuantity;

      // Prozesshierachie:
			newProc.setParentProcess(this.getParentProcess());
			newProc.setProcessLevel(this.getProcessLevel());
			newProc.setSortNumber(this.getSortNumber());
			newProc.setPrecisionPlanning(this.getPrecisionPlanning());
			newProc.setPrecisionTask(this.getPrecisionTask());
			newProc.setPrecisionPlanningType(this.getPrecisionPlanningType());

      // Existing precision tasks of the target are indexed by ID so they can be reused. Example:
      // target holds IDs {5, 7} and the source holds {5, 9}: 5 is overwritten in place via
      // copyContent, 9 is a fresh copy(), and 7 is dropped.
      Map<Long, JPOInterfaceProcess> loCurrentProcMap = new HashMap<Long, JPOInterfaceProcess>();
      Set<JPOInterfaceProcess> loCurrentProcs = newProc.getPricisionPlanningTasks();
      for (JPOInterfaceProcess loOneProc : loCurrentProcs) {
        loCurrentProcMap.put(loOneProc.getID(), loOneProc);
      }

			// A new set replaces the old one, so anyone still holding the old set from
			// getPricisionPlanningTasks does not see the new contents.
			newProc.setPricisionPlanningTasks(new HashSet<JPOInterfaceProcess>());
      for (JPOInterfaceProcess loProc : this.getPricisionPlanningTasks()) {
        JPOInterfaceProcess loCopy = null;
        if (loCurrentProcMap.containsKey(loProc.getID())) {
          loCopy = loCurrentProcMap.get(loProc.getID());
          loProc.copyContent(loCopy);
        } else {
          loCopy = loProc.copy();
        }
        // Each precision copy is moved to the target's project and gets the target as its parent,
        // so no copy stays attached to the source task.
        loCopy.setProjectRef(poToTask.getProjectRef());
        loCopy.setParentProcess(poToTask);

				newProc.getPricisionPlanningTasks().add(loCopy);
      }
    }
  }

	/**
	 * Resets the quantity, script and aggregation fields to their declared defaults and empties
	 * the precision task set, then calls super.clear(). Fields not listed here, such as the
	 * precision flags, exchange settings, criticality and demand values, keep their values.
	 */
	@Override
	public void clear() {
		m_kurzbezeichnung = null;
		mHProcessResources_aggr = null;
		mdQuantity = 0d;
		mstrQuantityDim = null;
		mbQuantitySuperior = false;
		mdQuantityDuration = 0;
		miQuantityDurationType = 0;
		miQuantityDurationUnit = 2;
		mbDurationUseQuantity = false;
		mstrDuractionScript = null;
		mfDurationScriptFactor = 0;
		moPrecisionPlanningTasks.clear();
		super.clear();
	}

  /**
   * The keyword is the name stored in m_DPIProcess, the same value getName returns.
   */
  public String getStichwort() {
    return m_DPIProcess.getName();
  }

  public void setStichwort(String stichwort) {
		m_DPIProcess.setName(stichwort);
  }

	/**
	 * @param pstrName
	 *            The mstrDuractionScript to set.
	 */
  @Override
	public void setDurationScriptName(String pstrName) {
		mstrDuractionScript = pstrName;
  }

	/**
	 * @return Returns the mstrDuractionScript.
	 */
  @Override
	public String getDurationScriptName() {
		return mstrDuractionScript;
  }

	/**
	 * @param pfFactor
	 *            The mfDurationScriptFactor to set.
	 */
	public void setDurationScriptFactor(float pfFactor) {
		mfDurationScriptFactor = pfFactor;
  }

	/**
	 * @return Returns the mfDurationScriptFactor.
	 */
	public float getDurationScriptFactor() {
		return mfDurationScriptFactor;
  }

  /**
   * Reads through getScheduleCalcType, while setTB writes straight into the record's
   * Terminberechnungsart.
   */
  public long getTB() {
    return getScheduleCalcType();
  }

  public void setTB(long nTB) {
		m_DPIProcess.setTerminberechnungsart(nTB);
  }

  /**
   * Liefert den Wert \u00fcber das interne DPI-Objekt.
   */
  public Date getFazAsDate() {
    // The AsDate getters return the record's Date values; the long setters below take a day
    // number.
    return m_DPIProcess.getFaz();
  }

  public void setFaz(long nFaz) {
		// The day number is multiplied by MILLISECPERDAY to get milliseconds since the epoch.
		// Example: nFaz = 3 gives a Date 3 * MILLISECPERDAY ms after the epoch.
		m_DPIProcess.setFaz(new Date(nFaz * MILLISECPERDAY));
  }

  /**
   * Liefert den Wert \u00fcber das interne DPI-Objekt.
   */
  public Date getSazAsDate() {
    return m_DPIProcess.getSaz();
  }

  /**
   * Liefert den Wert \u00fcber das interne DPI-Objekt.
   */
  public Date getFezAsDate() {
    return m_DPIProcess.getFez();
  }

  public void setFez(long nFez) {
		m_DPIProcess.setFez(new Date(nFez * MILLISECPERDAY));
  }

  /**
   * Liefert den Wert \u00fcber das interne DPI-Objekt.
   */
  public Date getSezAsDate() {
    return m_DPIProcess.getSez();
	}

  public void setSaz(long nSaz) {
		m_DPIProcess.setSaz(new Date(nSaz * MILLISECPERDAY));
  }

  public void setSez(long nSez) {
		m_DPIProcess.setSez(new Date(nSez * MILLISECPERDAY));
  }

  /**
   * A null bound is logged and stored as -1. isMileStone treats any value of 0 or below as
   * missing.
   */
  public void setTimeRange(Date nStart, Date nEnd) {
    if (nStart == null) {
      JOCErrorHandler.addLogMessage(JPOMessages.getString("mb_setTimeRange_Start_ungueltig"));
			this.setStartDate(-1);
    } else {
			this.setStartDate(nStart.getTime());
    }
    if (nEnd == null) {
      JOCErrorHandler.addLogMessage(JPOMessages.getString("mb_setTimeRange_Ende_ungueltig"));
			this.setEndDate(-1);
    } else {
			this.setEndDate(nEnd.getTime());
    }
  }

	/**
	 * Returns a timestamp rather than a flag, and any non-zero result counts as a milestone. A
	 * missing start returns the end, a missing end returns the start, and a task with duration at
	 * most 0 and no process resources returns its end. Example: start 1000, end 1000, duration 0,
	 * no resources gives 1000. With both dates at -1 the result is -1, which createEntry (it tests
	 * > 0) does not treat as a milestone, but showOptionDialog (it tests != 0) does.
	 */
	@Override
  public long isMileStone() {
    // Pr\u00fcfe auf Sonderf\u00e4lle:
		if (this.getStartDate() <= 0) {
			return this.getEndDate();
    }
		if (this.getEndDate() <= 0) {
			return this.getStartDate();
    }
    // Normale Pr\u00fcfung:
		if (this.getDuration() <= 0 && this.getProcessResourceSize() < 1) {
			return this.getEndDate();
    }
		return 0;
  }

  /**
   * Erweitert die Quellmethode um die interne DPI-Objekte-Synchronisierung.
   */
	@Override
  public void setID(long nID) {
		// The record is updated before the superclass. getID reads the ID back from the record, so
		// the record holds the value that counts.
		m_DPIProcess.setDPIID(nID);
    super.setID(nID);
  }

  /**
   * Sammelt alle Daten des Prozesses in einem Eintrag zusammen.
   */
	@Override
  public void writeDataToEntry(DjtDiagramEntry entry) {
    if (entry.getGanttChart() != null) {
      writeColorToEntry(entry, getColorIndex(((JPODjtGanttChart) entry.getGanttChart()).getFrame().getViewColor()));
    }
    entry = checkEntryType(entry);
		entry.setLabel(getLabelForEntry());

		markMPLinks(entry);

    if (entry instanceof DjtSummaryEntry) {
      return;
    }
    Calendar cStartDate = Calendar.getInstance();
    Calendar cEndDate = Calendar.getInstance();
    // Zeichne Meilensteine anders:
		if (entry instanceof DjtEventEntry) {
      // Setze Standard-Zeit:
      Calendar cDate = Calendar.getInstance();
			// A milestone is drawn at a single point: the isMileStone timestamp plus 43,200,000 ms
			// (12 hours), used as both start and end.
			cDate.setTime(new Date(isMileStone() + 43200000L));
      entry.setValues(cDate, cDate);
			cStartDate.setTime(m_DPIProcess.getStartDate());
			cEndDate.setTime(m_DPIProcess.getEndDate());
    } else {
      // Setze Standard-Zeit:
			cStartDate.setTime(m_DPIProcess.getStartDate());
			cEndDate.setTime(m_DPIProcess.getEndDate());
			// A task whose start and end are the same millisecond would have no width; it is
			// widened by 6 hours on each side, giving a 12-hour bar.
			if (this.getStartDate() == this.getEndDate()) {
        cStartDate.add(java.util.Calendar.HOUR, -6);
        cEndDate.add(java.util.Calendar.HOUR, 6);
      }
      entry.setValues(cStartDate, cEndDate);
    }
    // Tasks whose dispatch type is not availability get blue text; availability tasks get black
    // text.
    if (!isDispatchTypeAvailability()) {
      entry.setForeground(new Color(0, 0, 255));
    } else {
      entry.setForeground(Color.black);
    }

    if (entry.getGanttChart() != null) {
      DjtSheet loSheet = entry.getGanttChart().getSheet();
      // Completion is only drawn on a POUniSheet activity entry and only when its view shows
      // completion; otherwise it is set to 0. The degree is scaled to percent, e.g. 0.25 becomes
      // 25.
      if (loSheet instanceof POUniSheet && entry instanceof DjtActivityEntry) {
        if (((POUniSheet) loSheet).getViewShortInfo().mbShowCompletion) {
          ((DjtActivityEntry) entry).setPercentageComplete((float) calculateDegreeOfCompletion() * 100f);
        } else {
          ((DjtActivityEntry) entry).setPercentageComplete(0f);
        }
      }
    }
  }

  /**
   * The annotation script runs first. Only when it throws or returns null is the text built here.
   */
  @Override
  public String createAnnotationText() {
    String lstrAnno;
    try {
			lstrAnno = new TaskCreateAnnotationText().getAnnotation(this.getPyWrapper());
    } catch (Exception ex) {
			LOG.error(ex, ex);
      lstrAnno = null;
    }

    if (null == lstrAnno) {
      DateFormat dateForm = DateFormat.getDateInstance();
      StringBuffer loBuffer = new StringBuffer();
      loBuffer.append(JPOMessages.getString("l_Vorgang_") + " " + this.getID());
      loBuffer.append("\n ");
      loBuffer.append(JPOMessages.getString("l_Beginn_") + " ");
      loBuffer.append(dateForm.format(this.getStartDateAsDate()));
      loBuffer.append("\n   ");
      loBuffer.append(JPOMessages.getString("l_Ende_") + " ");
      loBuffer.append(dateForm.format(this.getEndDateAsDate()));
      // The comment block is added only when hasComment() is true.
      if (hasComment()) {
        loBuffer.append("\n\n");
        loBuffer.append("Kommentar:\n");
        loBuffer.append(getComment());
      }

      // In the TI view the buffer is replaced by a fresh one, so the default text above is dropped
      // and the project, task, planned and actual dates and the TI entries are listed instead.
      if (JPOInterface.getInstance().getActiveFrame().getViewColor() == POEnumViewColor.TI) {
        Date loTiStart = (this.getTiStartDate() != null) ? this.getTiStartDate().getTime() : null;
        Date loTiEnd = (this.getTiEndDate() != null) ? this.getTiEndDate().getTime() : null;

        loBuffer = new StringBuffer();
        loBuffer.append(JPOMessages.getString("JPOInterfaceProcess.project") + this.getProjectRef().getShortName() + "\n");
        loBuffer.append(JPOMessages.getString("JPOInterfaceProcess.task") + this.getShortName() + "\n");
        loBuffer.append(JPOMessages.getString("JPOInterfaceProcess.planStart") + dateForm.format(this.getStartDateAsDate())
            + JPOMessages.getString("JPOInterfaceProcess.planEnd") + dateForm.format(this.getEndDateAsDate()) + "\n");

        // A missing actual start or end is printed as ten spaces so the columns stay aligned.
        loBuffer.append(JPOMessages.getString("JPOInterfaceProcess.actualStart")
            + ((null != loTiStart) ? dateForm.format(loTiStart) : "          ")
            + JPOMessages.getString("JPOInterfaceProcess.actualEnd")
            + ((null != loTiEnd) ? dateForm.format(loTiEnd) : "          ") + "\n");
        loBuffer.append(JPOMessages.getString("JPOInterfaceProcess.time"));
        for (Object loOneTi : this.getTIData()) {
          POTIData loDat = (POTIData) loOneTi;
          // The working time is divided by 60 before the unit label, e.g. 90 becomes 1.5.
          loBuffer.append(dateForm.format(loDat.getDate()) + " " + (loDat.getWorkingTime() / 60.0f) + JPOMessages.getString("JPOInterfaceProcess.h.")
              + ((loDat.getComment() != null) ? loDat.getComment() : JPOMessages.getString("JPOInterfaceProcess.noComment"))
              + "\n");
        }
      }

      lstrAnno = loBuffer.toString();
    }
    return lstrAnno;
  }

  /**
   *
   * @return label for DJT framework
   */
  protected String getLabelForEntry() {
    // Protected so subclasses can supply a different label; the default runs the shared label
    // script on this task.
    return moLabelTextScript.getLabel(this);
  }

  @Override
  public void writeDataToDiagram(JPODjtDataDiagram diag) {
		// The diagram shows the task name. A task gets the task icon if its project lists
		// subprocesses for its ID or if it uses precision planning; otherwise it gets the activity
		// icon.
		diag.setDisplayName(this.getName());

    boolean lbSumProc = false;
    // Without a project reference the task cannot be recognised as a summary, so only the
    // precision flag decides the icon.
    if (null != this.getProjectRef()) {
      Vector loSubs = this.getProjectRef().getSubProcesses(this.getID());
      lbSumProc = (loSubs != null) && (loSubs.size() > 0);
    }

		if (!lbSumProc && !this.getPrecisionPlanning()) {
      diag.createActivityIcon();
    } else {
      diag.createTaskIcon();
    }
  }

	/**
	 * Fixed is forced for read-only tasks and for tasks whose status is at least STATUS_COMPLETED,
	 * even when mbFixed is false. getFixed can therefore differ from isFixed.
	 */
	@Override
  public boolean isFixed() {
    // Folgende Prozesse sind zwingend fix:
		if (mbFixed || isReadOnly() || (getStatus() >= STATUS_COMPLETED)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Entscheide, ob ein Vorgang bewegt werden kann.
   */
  @Override
  public boolean isMovable() {
    // When moving started tasks is allowed, this returns true before any other test, including
    // read-only and fixed.
    if (isMoveOfStartetProcessAllowed()) {
      return true;
    } else {
			// Otherwise the task must be writable, not read-only, not fixed and not yet started.
			if (!isReadOnly() && !isFixed() && isWriteable() && getStatus() < STATUS_STARTED) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Entscheide, ob ein Vorgang modifiziert werden kann.
   */
  @Override
  public boolean isMutable() {
		// Unlike isMovable, read-only or non-writable tasks are never mutable, even when moving
		// started tasks is allowed.
		if (!isReadOnly() && isWriteable()) {
      // Falls das Bewegen von gestarteten Vorg\u00e4ngen erlaubt ist, ist der Vorgang immer bearbeitbar.
      if (this.isMoveOfStartetProcessAllowed()) {
        return true;
      } else if (isFixed()) {
        return false;
      } else if (getStatus() >= STATUS_COMPLETED) {
        return false;
      } else
      {
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Entscheide, ob ein Element gel\u00f6scht werden kann.
   */
  @Override
  public boolean isDeletionAllowed() {
    // Deletion needs both a writable project (not read-only) and the delete right.
    if (!isReadOnly() && isDeleteable()) {
      return true;
    }
    return false;
  }

  /**
   * Erg\u00e4nzt writeDataToEntry um die Datenweitergabe an die Individual-Zeilen.
   */
	@Override
  public void writeDataToEntries(DjtDiagram poDiag) {
    // After the superclass has written the entries, a precision-planning task copies each
    // subtask's start and end into the matching entries of its resource rows.
    super.writeDataToEntries(poDiag);
		if (this.getPrecisionPlanning()) {
      DjtTableEntry[] loEntries = poDiag.getChildren();
      if (null != loEntries) {
        for (int i = 0; i < loEntries.length; i++) {
          if (loEntries[i] instanceof POProcessResourceDiagram) {
            POProcessResourceDiagram loProcEntry = (POProcessResourceDiagram) loEntries[i];
            DjtDiagramEntry[] loDiagEntries = loProcEntry.getEntries();
            if (null != loDiagEntries) {
              // The loop runs over a copy of the entry array, so changes to the diagram's own
              // entry list during the loop do not affect it.
              DjtDiagramEntry[] loDiagEntriesClone = loDiagEntries.clone();
              for (int j = 0; j < loDiagEntriesClone.length; j++) {
                if (loDiagEntriesClone[j] instanceof IPODjtDataEntry) {
                  IPODjtDataEntry loDatEntry = (IPODjtDataEntry) loDiagEntriesClone[j];
                  JPOGanttProcess loProc = loDatEntry.getDataObject();
                  Calendar loStart = Calendar.getInstance();
                  Calendar loEnd = Calendar.getInstance();
                  loStart.setTimeInMillis(loProc.getStartDate());
                  loEnd.setTimeInMillis(loProc.getEndDate());
                  loDiagEntriesClone[j].setStartTime(loStart);
                  loDiagEntriesClone[j].setEndTime(loEnd);
                }
              }
            }
          }
        }
      }
    }
  }


  /**
   * Aktualisiert visuelle Eigenschaften anhand neuer Daten.
   * @param obj
   */
	@Override
  public void refreshVisualObjects(Object obj) {
    // Only a JPODjtProcessDiagram is refreshed here; any other object is logged as invalid, and
    // super.refreshVisualObjects still runs for it.
    if (obj instanceof JPODjtProcessDiagram) {
      JPODjtProcessDiagram loDataDiag = (JPODjtProcessDiagram) obj;
      this.writeDataToDiagram(loDataDiag);
      this.writeDataToEntries(loDataDiag);

			// For precision planning the row must hold a JPODJTPrecisionPlannedEntry. createEntry
			// returns one, so insertPPChildDiags then only clears and refills it.
			if (this.getPrecisionPlanning()) {
        // Wenn der Eintrag nicht der richtige ist, l\u00f6schen und neu bauen
        if (!(loDataDiag.getEntry() instanceof JPODJTPrecisionPlannedEntry)) {
					loDataDiag.setEntries(new DjtDiagramEntry[] { this.createEntry() });
        }
				// Untervorg\u00e4nge einf\u00fcgen
        insertPPChildDiags(loDataDiag, (JPODjtSheet) loDataDiag.getSheet());
      } else {
		      // Andernfalls der Eintrag l\u00f6schen
        if (loDataDiag.getEntry() instanceof JPODJTPrecisionPlannedEntry) {
          JPODJTPrecisionPlannedEntry loCurEnt = (JPODJTPrecisionPlannedEntry) loDataDiag.getEntry();
		        // Diagramm schlie\u00dfen
		        loDataDiag.getTable().close(loDataDiag);
		        // Neuen Eintrag anlegen.
		        DjtDiagramEntry newEnt = this.createEntry();
		        // Neuen Eintrag dem Elternteil hinzuf\u00fcgen
		        DjtSummaryEntry loParent = (DjtSummaryEntry) ((DjtDiagram) loDataDiag.getParentEntry()).getEntry();
		        loParent.addEntry(newEnt);
		        loParent.removeEntry(loCurEnt);
		        // Alten Eintrag aus dem Diagramm l\u00f6schen.
		        loDataDiag.removeEntry(loCurEnt);
		        // Neuen Eintrag dem Diagramm hinzuf\u00fcgen
		        loDataDiag.addEntry(newEnt);

		        // Sammeltasks entfernen
		        loDataDiag.removeAllChildren();
          }
		      }
    } else {
      LOG.error(JPOMessages.getString("p_com_InterfPro_unguelVorgangsentry"));
		}
    // Runs for every kind of object, after the handling above.
    super.refreshVisualObjects(obj);
  }

  @Override
  public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet sheet) {
    JPODjtProcessDiagram diag = null;
    DjtDiagramEntry entry = null;

    diag = new JPODjtProcessDiagram(this.getName());
    if (isReadOnly()) {
			diag.setBackground(JIPOGanttColorObject.LIGHTGRAY);
    }

		diag.setDataObject(this);
    diag.setDraggable(true);
		if (!this.getPrecisionTask()) {
      diag.setPopupMenu(POProcessPopup.class);
    }

    // Entry:
		entry = this.createEntry();
    diag.addEntry(entry);

		insertPPChildDiags(diag, sheet);

		// Den neuen Eintrag abspeichern:
		m_diagram = diag;
    return diag;
  }

  /**
   * Erstelle Unterdiagramme
   * @param diag
   * @param sheet
   */
  private synchronized void insertPPChildDiags(JPODjtDataDiagram diag, JPODjtSheet sheet) {
		if (this.getPrecisionPlanning()) {
      boolean lbOpenClose = false;
      DjtDiagramEntry loCurrentEntry = diag.getEntry();
      // If the row does not yet hold a precision entry, the existing entry is removed from the
      // parent's summary entry and from the row and replaced by a new JPODJTPrecisionPlannedEntry.
      // This requires the parent to be a DjtDiagram with a DjtSummaryEntry.
      if (!(loCurrentEntry instanceof JPODJTPrecisionPlannedEntry)) {
        // Dann den Vorgangseintrag entfernen
        ((DjtSummaryEntry) ((DjtDiagram) diag.getParentEntry()).getEntry()).removeEntry(loCurrentEntry);
        diag.removeEntry(loCurrentEntry);

        // Den neuen Sammeleintrag einf\u00fcgen
        JPODJTPrecisionPlannedEntry loEnt = new JPODJTPrecisionPlannedEntry(null);
				loEnt.setDataObject(this);
        diag.addEntry(loEnt);
        ((DjtSummaryEntry) ((DjtDiagram) diag.getParentEntry()).getEntry()).addEntry(loEnt);
      } else {
        ((JPODJTPrecisionPlannedEntry) loCurrentEntry).removeAllEntries();
      }

      // Erzeuge Ressourcendiagramme
      Map<Long, POProcessResourceDiagram> loMapping = new HashMap<Long, POProcessResourceDiagram>();
      // Existing resource rows are indexed by the resource ID of their process resource, so a
      // refresh reuses them instead of duplicating them.
      if (null != diag.getChildren()) {
        for (int i = 0; i < diag.getChildren().length; i++) {
          if (diag.getChildren()[i] instanceof POProcessResourceDiagram) {
            POProcessResourceDiagram loD = (POProcessResourceDiagram) diag.getChildren()[i];
            loMapping.put(((PCCProcessResource) loD.getDataObject()).getResource_id_fk(), loD);
          }
        }
      }

			// Each process resource without a row gets a new one, inserted at position 0 with the
			// sheet's work calendar; rows that already exist are emptied so they can be refilled
			// below.
			for (Object loOneProcRes : this.getProcessResources().values()) {
        if (loOneProcRes instanceof PCCProcessResource) {
          PCCProcessResource loProcRes = (PCCProcessResource) loOneProcRes;
          JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(loProcRes.getResource_id_fk());
          if (!loMapping.containsKey(loRes.getID())) {
            POProcessResourceDiagram loProcResDiag = new POProcessResourceDiagram(loRes.getShortName());
            loProcResDiag.setWorkCalendar(sheet.getWorkCalendar());
            loProcResDiag.setDataObject(loProcRes);
            diag.addChildAt(loProcResDiag, 0);
            loMapping.put(loRes.getID(), loProcResDiag);
            diag.addSubDiagram(loProcResDiag, true);
            lbOpenClose = true;
          } else {
            loMapping.get(loRes.getID()).removeAllEntries();
          }
        }
      }

      // Each precision subtask becomes a bar that cannot be linked, labelled by the precision
      // label script. It is placed only into the row of its main resource; a subtask with no main
      // resource, or with a resource that has no row, is not drawn.
      for (JPOInterfaceProcess loOneProc : this.getPricisionPlanningTasks()) {
        Calendar loStart = Calendar.getInstance();
        Calendar loEnd = Calendar.getInstance();
        loStart.setTime(new Date(loOneProc.getStartDate()));
        loEnd.setTime(new Date(loOneProc.getEndDate()));

        JPODjtActivityEntry loEntry = new JPODjtActivityEntry();
        loEntry.setDataObject(loOneProc);
        loEntry.setValues(loStart, loEnd);
        loEntry.setLinkable(false);
        loEntry.getStartUnit();
        loEntry.getEndUnit();

        loEntry.setSelectable(true);
        loEntry.setLabel(moPrecisionLabelTextScript.getLabel(loOneProc));

				IPOScheduleProcRes loProcRes = loOneProc.getTaskResourceMain();
        if (null != loProcRes && loMapping.containsKey(loProcRes.getResourceID())) {
          POProcessResourceDiagram loDiag = loMapping.get(loProcRes.getResourceID());
          loDiag.addEntry(loEntry);
          ((DjtSummaryEntry) loCurrentEntry).addEntry(loEntry);
        }
      }
      // New child rows appear only after the table reopens the diagram, so an open diagram is
      // closed and opened again; a closed diagram stays closed.
      if (lbOpenClose) {
        boolean lbReopen = false;
        if (diag.isOpen()) {
          diag.getTable().close(diag);
          lbReopen = true;
        }
        if (lbReopen) {
          diag.getTable().open(diag);
        }
      }
    }
  }

  /**
   * Methode erzeugt einen neuen Zeileneintrag im Diagramm.
   */
  @Override
  protected DjtDiagramEntry createEntry() {
    DjtDiagramEntry entry = null;
		if (this.getPrecisionPlanning()) {
      // Neuen Eintrag anlegen.
      entry = new JPODJTPrecisionPlannedEntry(null);
		} else if (this.isMileStone() > 0) {
			// Setze Standard-Zeit:
      Calendar cDate = Calendar.getInstance();
			cDate.setTime(new Date(this.isMileStone()));
      entry = new JPODjtEventEntry(cDate, 0);
    } else {
      entry = new JPODjtActivityEntry();
    }
    ((IPODjtDataEntry) entry).setDataObject(this);
    return entry;
  }

  /**
   * Methode schreibt alle Ver\u00e4nderungen des Vorgangs zur\u00fcck in die DB.
   *
   * @param nLfdNr lfd. Nr. die vergeben werden soll.
   *
   * @throws Exception
   */
  public void writeDataToDB(long nLfdNr) throws Exception {
    if (isReadOnly()) {
			LOG.debug(Printf.format(JPOMessages.getString("str_VorgangReadOnly"), Long.toString(this.getID())));
      return;
    }

    if (!isWriteable()) {
			LOG.fatal(JPOMessages.getString("p_com_InterfPro_ungenRechte1")
          + JPOInterface.getInstance().getActUserName()
          + JPOMessages.getString("p_com_InterfPro_ungenRechte2")
					+ this.getName() + " (" + this.getID() + ")");
      return;
    }

    // \u00dcberpr\u00fcfe die Lizenz
    if (!JPOInterface.getInstance().getLicenseManager().isLicensed(JPODjtActionSaveProject.class)) {
      throw new OCNotLicensedException();
    }

    // Wenn ein Content-Decorator gesetzt ist, verwende dessen Schreibmethode.
    if (null != getContentDecorator()) {
      getContentDecorator().writeDataToDB();
      return;
    }

    JPODataInterface db = JPOGetDBInterface.getDBInstance();
		if (!this.hasChanged() && !this.hasIndirectChanged()) {
			LOG.debug(Printf.format(JPOMessages.getString("str_Vorgang_s_wurde_nicht"), this.getTypeID().toString()));
      return; // Daten sind nicht ver\u00e4ndert
    }

    // Normaler Prozess:
		db.writeProcess(this);
		db.writeProcExtensions(this);

  }

  /**
   * Old burdens are deleted when new ones exist or capacity is not used, new ones are written and
   * marked as in the database only when capacity is used, and the list is always emptied. Example:
   * capacity off with 3 elements deletes the stored burdens, writes nothing and leaves the list
   * empty.
   */
  public void writeBurdonToDB() throws Exception {
    JPODataInterface db = JPOGetDBInterface.getDBInstance();
    // Alte Belastungen werden gel\u00f6scht, wenn es neue gibt oder keine Kapazit\u00e4t genutzt wird:
		if ((m_vBurdonElements.size() > 0 || !this.getUseCapacity())) {
      db.deleteBurdons(getTypeID());
    }

		if (this.getUseCapacity()) {
      db.writeBurdons(m_vBurdonElements);
      for (int i = 0; i < m_vBurdonElements.size(); i++) {
        ((JPOInterfaceBurdonElement) m_vBurdonElements.get(i)).setState(JPOInterfaceBurdonElement.STATE_ACTUAL_DB);
      }
    }
    m_vBurdonElements.clear();
  }

	@Override
  public long getID() {
    // The ID comes from m_DPIProcess, matching setID.
    return m_DPIProcess.getDPIID();
  }

  public void setParentProcessID(long PID) {
    // Stores only the ID. getParentProcessID returns it only while no parent object is linked.
    m_DPIProcess.setParentID(PID);
  }

	@Override
  public void setParentProcess(JIPOGanttProcess parent) {
    super.setParentProcess(parent);
  }

  @Override
  public long getParentProcessID() {
    // A linked parent object takes priority over the ID stored in the record.
    if (null != m_parentProcess) {
			return m_parentProcess.getID();
    } else
    {
      return m_DPIProcess.getParentID();
    }
  }

  @Override
  public String getObjectPosString() {
    // The position string is the property "up_pos_nr" and may be null if the property is not set.
    return getProperty("up_pos_nr");
  }

	@Override
  public boolean hasOptionDialog() {
    return true;
	}

  /**
   * Methode generiert einen neuen Dialog.
   *
   * @param parent
   * @param title
   * @param modal
   * @param ab_disabled
   * @return Dialog, der das Optionsfenster repr\u00e4sentiert.
   */
  protected JPODialogVorgang createOptionDialog(Frame parent, String title, boolean modal, boolean ab_disabled) {
    // Protected factory, so a subclass can return its own dialog; ab_disabled opens the dialog
    // read-only.
    return new JPODialogVorgang(parent, title, modal, ab_disabled);
  }

  /**
   * Methode f\u00fcr Start der OptionDialogbox in der Visualisierung.
   *
   * @param a_sheet Blatt, in dem das Diagram liegt.
   * @param ab_UpdateSheet Indikation, ob das Sheet upgedated werden
   *      soll. Hier beim Kopieren / bei Stapelbearbeitung nicht notwendig.
   */
	@Override
  public boolean showOptionDialog(DjtSheet a_sheet, boolean ab_UpdateSheet, boolean isFromTemplateCopy) {
    JPOInterface loInterface = JPOInterface.getInstance();
    try {
      // Old dates are saved before the dialog so a change can be detected, and so the task can be
      // moved from them afterwards.
      long llStartOld = this.getStartDateS();
      long llEndOld = this.getEndDateS();
      boolean oldFixed = getFixed();

      JPODialogVorgang l_diag = null;
      if (!(a_sheet instanceof POUniSheet) && !(a_sheet instanceof POBurdonElementSheet)) {
        l_diag = createOptionDialog(((JPODjtGanttChart) a_sheet.getGanttChart()).getFrame(), "", true, true);
        ab_UpdateSheet = false;
      } else {
        boolean lbEditable = true;
        // The dialog is editable only for a writable, non-read-only task with a license for saving
        // projects.
        if (isReadOnly()
            || !loInterface.getLicenseManager().isLicensed(JPODjtActionSaveProject.class)
            || !isWriteable()) {
          lbEditable = false;
        }

        l_diag = createOptionDialog(((JPODjtGanttChart) a_sheet.getGanttChart()).getFrame(), "", true, !lbEditable);
      }
      l_diag.initDialog(this);
      l_diag.moveCenterOnParent();
      l_diag.show();

      if (((a_sheet instanceof POUniSheet) || (a_sheet instanceof POBurdonElementSheet)) && l_diag.isOK()) {
			this.setChanged(true);
      }

      if (l_diag.isOK()) {
        long llScheduleDirection = JPOTermOptions.TERM_NONE;
        long llStartNew = this.getStartDateS();
        long llEndNew = this.getEndDateS();
        if (this.getProjectRef() != null) {
			Set<Long> loResKeys = this.getProcessResources().keySet();
			Set<JPOInterfaceProcess> loToKill = new HashSet<JPOInterfaceProcess>();
			// A subtask is dropped when its main resource ID is no longer a key of the process
			// resources, so removing a resource in the dialog also removes its precision bars.
			for (JPOInterfaceProcess loProc  : this.getPricisionPlanningTasks()) {
				long llResID = loProc.getTaskResourceMain().getResourceID();
				if (!loResKeys.contains(llResID)) {
					loToKill.add(loProc);
				}
			}
			POPrecisionPlanning.removePrecisionPlanningTasks(this, loToKill);

          if (l_diag.needRecalcBurdons()) {
            boolean lbFwd = true;
            boolean lb_movescs = false;
            // Wenn der Termin nicht ver\u00e4ndert wurde:
            if ((llStartNew == llStartOld) && ((this.isMileStone() != 0L) || (llEndNew == llEndOld)) && !this.getProjectRef().hasSubProcesses(this.getID())) {
              lb_movescs = false;
              lbFwd = true;
            } else {
              POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_ACTIONTASK_SCHEDULEONCHANGE);
              PODialogMoveDirection loDialog = new PODialogMoveDirection(JOptionPane.getRootFrame());
              boolean lbDoSchedule = loDialog.manageProperty(loProp, false);
              if (lbDoSchedule) {
								lb_movescs = true;
								llScheduleDirection = loDialog.getScheduleDirection();
                // Forward and center both count as forward; every other direction makes the end
                // date the anchor of the move.
                if ((llScheduleDirection == JPOTermOptions.TERM_FORWARD) || (llScheduleDirection == JPOTermOptions.TERM_CENTER)) {
                  lbFwd = true; // Hier kommt es nur auf "Vorw\u00e4rts" und "Zentrieren" an.
                } else
                  lbFwd = false;
              }
            }

            // Verschiebe zuerst auf den alten Zeitpunkt.
						this.setStartDate(llStartOld);
						this.setEndDate(llEndOld);
            POScheduleParameter loParams = new POScheduleParameter(lb_movescs, lbFwd, true, true, false);
						if (this.checkChildConfigDepending()) {
							loParams.mbMoveSubTasks = true;
            }
            // If the user unfixed the task in the dialog, it stays unfixed only during the move,
            // and the earlier fixed state is restored afterwards.
            boolean lbWasFixed = getFixed();
            if (getFixed() && l_diag.wasUnfixed()) {
              setFixed(false);
            }
            // Grenzen der Linkverfolgung pr\u00fcfen:
            if (lb_movescs) {
              // When successors move, the linked projects open in the sheet are passed along, and
              // the property decides whether links into other projects are followed.
              POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
              ((JPODjtGanttSheet) a_sheet).executeVisitorOnGanttDiagram(loVisiProjects);
              loParams.addLinkedProjects(loVisiProjects.getProjectObjects());

              loParams.mbFollowMultiProjectLinks =
                  JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_INITAPP_FOLLOW_MULTIPROJECTLINKS, POApplicationProperties.PROPVAL_YES);
            }
						((JPODjtGanttSheet) a_sheet).moveProcess(this, lbFwd ? llStartNew : llEndNew, loParams, llScheduleDirection, true, !oldFixed);
            setFixed(lbWasFixed);

            // Add dispatcher endangerment calculation:
            JPOInterface.getInstance().addTodoAction(new JPODispCalcEndangerment(((JPODjtSheet) a_sheet).getFrame(), (JPODjtSheet) a_sheet),
                true);
          }

          recalcCosts();
        }

        if (ab_UpdateSheet) {
          ((JPODjtGanttSheet) a_sheet).refreshContent();
        }
      }
      return l_diag.isOK();
    } catch (Exception ex) {
      String lstrTemp = JPOMessages.getString("f_open_properties");
			LOG.error(lstrTemp, ex);
      JOCErrorHandler.showMessageDialog(a_sheet,
          lstrTemp,
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

	@Override
	public boolean showOptionDialog() {
    JPOInterface loInterface = JPOInterface.getInstance();
    try {
      long llStartOld = this.getStartDateS();
      long llEndOld = this.getEndDateS();
      boolean lbEditable = true;
      
      if (isReadOnly()
          || !loInterface.getLicenseManager().isLicensed(JPODjtActionSaveProject.class)
          || !isWriteable()) {
        lbEditable = false;
      }

      JPODialogVorgang l_diag = createOptionDialog(JOptionPane.getRootFrame(), "", true, !lbEditable);
      l_diag.initDialog(this);
      l_diag.moveCenterOnParent();
      l_diag.show();

      if (l_diag.isOK()) {
			this.setChanged(true);
        long llStartNew = this.getStartDateS();
        long llEndNew = this.getEndDateS();
        if (this.getProjectRef() != null) {

          Vector lvErrors = new Vector();
          Vector lv_dummy = new Vector();

          // Frage Nutzer nach eventueller Weiterschiebung der Nachfolger, falls der Termin ver\u00e4ndert wurde
          POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_ACTIONTASK_SCHEDULEONCHANGE);
          boolean lb_movescs = false;
          if (null != loProp) {
            // Successors move unless the schedule-on-change property is PROPVAL_SCHEDULE_NONE;
            // without the property they stay put.
            lb_movescs = !POApplicationProperties.PROPVAL_SCHEDULE_NONE.equals(loProp.getValue());
          }
          // Wenn der Termin nicht ver\u00e4ndert wurde:
          if ((llStartNew == llStartOld) && (llEndNew == llEndOld)) {
            lb_movescs = false;
            LOG.debug(JPOMessages.getString("str_NachfolgerNichtVerschoben"));
          }

          if (l_diag.needRecalcBurdons()) {

            // Verschiebe zuerst auf den alten Zeitpunkt.
						this.setStartDate(llStartOld);
						this.setEndDate(llEndOld);

            POScheduleParameter loParams = new POScheduleParameter(lb_movescs, true, true, true, false);
						if (this.checkChildConfigDepending()) {
						  loParams.mbMoveSubTasks = true;
            }
            loParams.mvTouchedTasks = lv_dummy;
            loParams.setErrorList(lvErrors);
            boolean lbWasFixed = getFixed();
            if (getFixed() && l_diag.wasUnfixed()) {
              setFixed(false);
            }
            // The errors and touched-task lists are attached to the parameters; the move is
            // anchored on the new start.
            move(llStartNew, loParams);
            setFixed(lbWasFixed);
          }

          recalcCosts();
        }
      }
      return l_diag.isOK();
    } catch (Exception ex) {
      String lstrTemp = JPOMessages.getString("f_open_properties");
			LOG.error(lstrTemp, ex);
      JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(),
          lstrTemp,
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Methode liefert f\u00fcr den Farbindex die passende Java-Farbe zur\u00fcck. Negative
   * Indizes stehen f\u00fcr die speziellen Ansichten.
   * @param nColorIndex
   * @return
   */
  @Override
  public Color getColorForIndex(long nColorIndex) {
    Color col = null;

    if (nColorIndex == -1L) {
      // In the user view a non-Color value from getColor, including null, gives white.
      Object loProp = getColor();
      if (loProp instanceof Color) {
        col = (Color) loProp;
      } else {
        col = Color.white;
      }
      return col;
    }
    // F\u00fcr die TI-Analyse
    else if (nColorIndex == -2L) {
			return Color.white;
    } else if (nColorIndex == -3L) {
      if (this instanceof PO2Task) {
        return ((PO2Task) this).calculateTargetActualCompareColor();
      } else {
        return Color.white;
      }
    }
    // F\u00fcr den Vergleich [geplante Arbeit] vs. [abrechenbare Leistung]
    else if (nColorIndex == -4L) {
			// Plan-versus-demand comparison: equal sums give white, less planned than the total
			// gives yellow, more gives red.
			long plandeResourceDemandSum = this.calculateDemandPlanedSum();
			long totalDemandPlaned = this.calculatedTotalResourceDemand();

			if (plandeResourceDemandSum == totalDemandPlaned) {
        return Color.white;
			}
			if (plandeResourceDemandSum < totalDemandPlaned) {
        return Color.yellow;
      } else {
        return Color.red;
      }

    }
    // F\u00fcr die Farbe Anhand der Ressourcen-Endanderung
    else if (nColorIndex == -5L) {
			return Color.white;
    }

    // User Filter
    else if (nColorIndex == -6L) {
      if (getShowIndividualColor()) {
        return getColor();
      } else {
        return Color.white;
      }
    }
    else if (nColorIndex == -7L) {
    	if(isCritical()){
    		return JIPOGanttColorObject.LIGHTRED;
    	} else {
    		return JIPOGanttColorObject.LIGHTBLUE;
    	}
    }
    else // Standard Farben\u00fcbernahme
    {
      mlLastColorIndex = nColorIndex;
		// The status tests run from the highest threshold down, so the first threshold the status
		// reaches decides the color.
		if (nColorIndex <= 20) {
			int status = (int) getStatus();
        if (status >= STATUS_CANCELED) {
          col = DARKGRAY;
        } else if (status >= STATUS_COMPLETED) {
          col = GREEN;
        } else if (status >= STATUS_STARTED) {
          col = LIGHTGREEN;
        } else if (status >= STATUS_RELEASED) {
          col = BLUE;
        } else {
          col = GRAY;
        }
      } else {
        // Berechne die Farbe zwischen Rot und Gelb
        // Berechnung so: #{255|gr\u00fcn|0#}
        int liGreen = 255 - (int) Math.min(255, (nColorIndex - 20) / 80.0 * 255.0);
        col = new Color(255, liGreen, 0);
      }
    }
    return col;
  }

  /**
   * Ermittelt abh\u00e4ngig von der Ansicht den Farbindex des Vorgangs.
   * @param poType
   * @return
   */
  @Override
  public long getColorIndex(POEnumViewColor poType) {
    if (POEnumViewColor.USER.equals(poType)) {
      return -1L;
    } else if (POEnumViewColor.TI.equals(poType)) {
      return -2L;
    } else if (POEnumViewColor.TI_ENDANGERMENT.equals(poType)) {
      return -3L;
    } else if (POEnumViewColor.PLAN_DEMAND_COMPARE.equals(poType)) {
      return -4L;
    } else if (POEnumViewColor.RES_COLOR_BY_ENDAN.equals(poType)) {
      return -5L;
    } else if (POEnumViewColor.USER_FILTER.equals(poType)) {
      return -6L;
    }
    else if (POEnumViewColor.CPM.equals(poType)) {
      return -7L;
    }
    else if (POEnumViewColor.STATUS.equals(poType) || POEnumViewColor.BURD_VIEW_STATUS.equals(poType)) {
      // Summary tasks stay uncolored in the status views. getProjectRef() is dereferenced here
      // without a null test, so these views need a project.
      if (getProjectRef().hasSubProcesses(getID())) {
        return 0;
      }
      long nActDate = JPOInterface.getActCalendar().getTime().getTime();
			int status = (int) getStatus();
      if (status < STATUS_RELEASED) {
        return 0;
      } else if ((status < STATUS_COMPLETED) && (getEndDate() < nActDate)) {
        return 90;
      } else if ((status < STATUS_STARTED) && (getStartDate() < nActDate)) {
        return 60;
      }
    } else if (POEnumViewColor.FORECAST.equals(poType)) {
      // Zusammenfassungsvorg\u00e4nge sollen farblos bleiben
      if (getProjectRef().hasSubProcesses(getID())) {
        return 0;
      }

      // Suche 3 unterschiedliche Tage:
			long llCheckDate = JPOInterface.getActCalendar().getTime().getTime();
			// The current time is turned into a day number by integer division by MILLISECPERDAY
			// before the working-day arithmetic.
			long llCheckDay = llCheckDate / MILLISECPERDAY;
      long llCheck1 = llCheckDay;
      long llCheck2 = llCheckDay;
      long llCheck3 = llCheckDay;

      // Berechne Zeitproperties:
			POAppProperty loRange1 = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITVIEW_FORECAST_RANGE1);
			POAppProperty loRange2 = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITVIEW_FORECAST_RANGE2);
			POAppProperty loRange3 = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITVIEW_FORECAST_RANGE3);

      try {
        POWorkCalendar loWCal = JPOInterface.getAppExt().getWorkCalendar();
        // Starte beim Arbeitstag
        llCheckDay = loWCal.getWorkDay(llCheckDay, true);
        if (null != loRange1) {
          // Each range property gives a working-day offset, cut to whole days by the long cast.
          // getDayFromBKT turns it into a calendar day, and the check time is the first
          // millisecond of the day after. Example: a range of "5.7" counts as 5.
          llCheck1 = loWCal.getDayFromBKT(llCheckDay + (long) Double.parseDouble(loRange1.getValue()))
              * MILLISECPERDAY + MILLISECPERDAY;
        }
        if (null != loRange2) {
          llCheck2 = loWCal.getDayFromBKT(llCheckDay + (long) Double.parseDouble(loRange2.getValue()))
              * MILLISECPERDAY + MILLISECPERDAY;
        }
        if (null != loRange3) {
          llCheck3 = loWCal.getDayFromBKT(llCheckDay + (long) Double.parseDouble(loRange3.getValue()))
              * MILLISECPERDAY + MILLISECPERDAY;
        }
      } catch (NumberFormatException ex) {
        LOG.error(JPOMessages.getString("p_com_InterfPro_zeitbereicht"), ex);
      }

      int liStatus = (int) getStatus();
      if (liStatus < STATUS_RELEASED) // Unwichtig!
      {
        return 0;
      } else if (liStatus < STATUS_COMPLETED) // Relevant
      {
        // For released but not completed tasks, the nearest range decides first: an end before
        // check 1 gives 100, before check 2 gives 60, before check 3 gives 21; later ends give 0.
        if (getEndDate() < llCheck1) {
          return 100;
        }
        if (getEndDate() < llCheck2) {
          return 60;
        }
        if (getEndDate() < llCheck3) {
          return 21;
        }

      }
    } else // default
    {
      return super.getColorIndex(poType);
    }
    return 0;
  }

  /**
   * Schreibt f\u00fcr den uebergebenen Prozess und Unterprozesse den Visu-Status in die
   * nutzproperties.
   * @param diag
   */
  public void writeVisuState2DataObject(JPODjtDataDiagram diag) {
    if (null == diag) {
      return;
    }

    if (diag.isOpen()) {
			setProperty(PROPUP_VISU_OPEN, "1");
    } else {
			setProperty(PROPUP_VISU_OPEN, "0");
    }
    DjtTableEntry[] subDiags = diag.getChildren();
    for (int i = 0; (subDiags != null) && (i < subDiags.length); i++) {
      if (((JPODjtDataDiagram) subDiags[i]).getDataObject() instanceof JPOInterfaceProcess) {
        JPOInterfaceProcess subProc = (JPOInterfaceProcess) ((JPODjtDataDiagram) subDiags[i]).getDataObject();
        subProc.writeVisuState2DataObject((JPODjtDataDiagram) subDiags[i]);
      }
    }
  }

  /**
   * Liest die Daten der Nutzproperties und setzt den Vorgang sowie die Unterprozesse
   * entsprechend auf.
   * @param diag
   */
	public void initVisuState(JPODjtDataDiagram diag) {
    if ((null == diag) || ((null != diag.getParentEntry()) && !diag.getParentEntry().isOpen())) {
      return;
    }

		String strTemp = getProperty(PROPUP_VISU_OPEN);
    if ((null != strTemp) && (strTemp.compareTo("1") == 0)) {
      diag.getTable().open(diag);
      DjtTableEntry[] subDiags = diag.getChildren();
      for (int i = 0; (subDiags != null) && (i < subDiags.length); i++) {
        if (((JPODjtDataDiagram) subDiags[i]).getDataObject() instanceof JPOInterfaceProcess) {
          JPOInterfaceProcess subProc = (JPOInterfaceProcess) ((JPODjtDataDiagram) subDiags[i]).getDataObject();
          subProc.initVisuState((JPODjtDataDiagram) subDiags[i]);
        }
      }
    } else {
      diag.getTable().close(diag);
    }
  }

  /**
   * Methode holt die Originalzeitdauer des Vorgangs.
   */
	@Override
  protected void getOriginalTimeRange(Calendar start, Calendar end) throws Exception {
    JPODataInterface db = JPOGetDBInterface.getDBInstance();
    // The ID is passed as a string together with the process type; the database call fills the
    // given start and end calendars.
    db.getProcTimeRange(new PDProcessTypeID(Long.valueOf(this.getID()).toString(), this.getProcessType()), start, end);
  }

  /**
   * Methode antwortet, ob in der Tabelle die Daten \u00e4nderbar sind, dies ist nur dann
   * der Fall, wenn das Projekt nicht read-only ist.
   */
	@Override
  public boolean isTableEditable() {
    // Table editing depends only on read-only, not on write permission or status.
    return !isReadOnly();
  }

  /**
   * @return Returns the mdQuantity.
   */
  @Override
  public double getQuantity() {
    // The quantity accessors below read and write the fields directly, without propagation; the
    // two-argument setters further down add the propagation to children.
    return mdQuantity;
  }

  /**
   * @param pdQuantity
   *          The mdQuantity to set.
   */
  @Override
  public void setQuantity(double pdQuantity) {
    this.mdQuantity = pdQuantity;
  }

  /**
   * @return Returns the mstrQuantityDim.
   */
  @Override
  public String getQuantityDimension() {
    return mstrQuantityDim;
  }

  /**
   * @param pstrDimension
   *          The mstrQuantityDim to set.
   */
  @Override
  public void setQuantityDimension(String pstrDimension) {
    this.mstrQuantityDim = pstrDimension;
  }

  /**
   * @return Returns the mbQuantitySuperior.
   */
  @Override
  public boolean getQuantitySuperior() {
    return mbQuantitySuperior;
  }

  /**
   * @param pbSuperior
   *          The mbQuantitySuperior to set.
   */
  @Override
  public void setQuantitySuperior(boolean pbSuperior) {
    this.mbQuantitySuperior = pbSuperior;
  }

  /**
   * @return Returns the mdQuantityDuration.
   */
  @Override
  public double getQuantityDuration() {
    return mdQuantityDuration;
  }

  /**
   * @param plDuration
   *          The mdQuantityDuration to set.
   */
  @Override
  public void setQuantityDuration(double plDuration) {
    this.mdQuantityDuration = plDuration;
  }

  /**
   * @return Returns the miQuantityDurationUnit.
   */
  @Override
  public int getQuantityDurationUnit() {
    return miQuantityDurationUnit;
  }

  /**
   * @param piDurationUnit
   *          The miQuantityDurationUnit to set.
   */
  @Override
  public void setQuantityDurationUnit(int piDurationUnit) {
    this.miQuantityDurationUnit = piDurationUnit;
  }

  /**
   * @return Returns the miQuantityDurationType.
   */
  @Override
  public int getQuantityDurationType() {
    return miQuantityDurationType;
  }

  /**
   * @param piDurationType
   *          The miQuantityDurationType to set.
   */
  @Override
  public void setQuantityDurationType(int piDurationType) {
    this.miQuantityDurationType = piDurationType;
  }

  /**
   * @return Returns the mbDurationUseQuantity.
   */
  @Override
  public boolean getDurationUseQuantity() {
    return mbDurationUseQuantity;
  }

  /**
   * @param pbUseQuantity
   *          The mbDurationUseQuantity to set.
   */
  @Override
  public void setDurationUseQuantity(boolean pbUseQuantity) {
    this.mbDurationUseQuantity = pbUseQuantity;
  }

	@Override
  protected boolean isDurationDynamic() {
    // Any non-null script name marks the duration as dynamic, whatever the superclass would
    // decide.
    if (getDurationScriptName() != null) {
      return true;
    }
    return super.isDurationDynamic();
  }

	@Override
  public long calcDurationDynamic() throws POException {
    // The script receives the quantity, the script factor and this task. Any failure is logged and
    // rethrown as POUnexpectedException with code 108 and the task ID.
    if (getDurationScriptName() != null) {
      try {
        return new TaskCalcDuration().executeMethod(getDurationScriptName(),
                                                    getQuantity(),
                                                    getDurationScriptFactor(),
                                                    this,
                                                    this);
      } catch (Exception ex) {
	      LOG.error(ex, ex);
	      throw new POUnexpectedException(108L, Printf.format(JPOMessages.getString("p_com_InterfPro_errorcalcDauer"), String.valueOf(this.getID())), ex);
      }
    }
    return super.calcDurationDynamic();
  }

  /**
   * Methode liefert einen PyTask-Wrapper zur\u00fcck.
   */
  @Override
  protected PyDataObject createPyWrapper() {
    // Wrapper given to the Python user exits, e.g. the annotation script in createAnnotationText
    // via getPyWrapper.
    return new PyTask(this);
  }

  /**
   * Setzt die Menge f\u00fcr das Element und, falls gew\u00fcnscht, f\u00fcr alle Kinder, die
   * die Menge vom \u00fcbergeordneten Vorgang \u00fcbernehmen.
   *
   * @param pdQuantity
   *          Die auf dem Task zu setzende Menge
   * @param pbForChildsToo
   *          Boolean ob automatisch auch f\u00fcr die Kinder gesetzt werden soll.
   */
  @Override
  public void setQuantity(double pdQuantity, boolean pbForChildsToo) {
    // Propagation is recursive but passes only through children with mbQuantitySuperior set.
    // Example: parent → child A (flag set) → grandchild B (flag set) updates all three, while a
    // child without the flag stops the update for itself and everything below it.
    this.setQuantity(pdQuantity);
    if (pbForChildsToo) {
      Vector loVec = this.getChilds();
      if (null != loVec) {
        for (int i = 0; i < loVec.size(); i++) {
          JPOInterfaceProcess loProc = (JPOInterfaceProcess) loVec.get(i);
          if (loProc.mbQuantitySuperior) {
            loProc.setQuantity(pdQuantity, true);
          }
        }
      }
    }
  }

  /**
   * Setzt die Mengeneinheit f\u00fcr das Element und, falls gew\u00fcnscht, f\u00fcr alle Kinder,
   * die die Einheit vom \u00fcbergeordneten Vorgang \u00fcbernehmen.
   * @param pstrDimension Die auf dem Task zu setzende Einheit
   * @param pbForChildsToo Boolean ob automatisch auch f\u00fcr die Kinder gesetzt werden soll.
   */
  @Override
  public void setQuantityDimension(String pstrDimension, boolean pbForChildsToo) {
    // Same propagation rule as setQuantity(double, boolean), applied to the unit.
    this.setQuantityDimension(pstrDimension);
    if (pbForChildsToo) {
      Vector loVec = this.getChilds();
      if (null != loVec) {
        for (int i = 0; i < loVec.size(); i++) {
          JPOInterfaceProcess loProc = (JPOInterfaceProcess) loVec.get(i);
          if (loProc.mbQuantitySuperior) {
            loProc.setQuantityDimension(pstrDimension, true);
          }
        }
      }
    }
  }

  /**
   * Liefert den Projektschl\u00fcssel des Tasks
   */
	public long getProjectFK() {
		// A linked project wins; mlProjectFK is only used while the task has no project reference.
		return (null == this.getProjectRef()) ? mlProjectFK : this.getProjectRef().getID();
  }

  /**
   * Setzt den Projektschl\u00fcssel.
   * @param plFK
   */
	public void setProjectFK(long plFK) {
    mlProjectFK = plFK;
  }


  public String getTemplateSchedulingRules() {
    return mstrTemplateSchedulingRules;
  }

  public void setTemplateSchedulingRules(String pstrRules) {
    mstrTemplateSchedulingRules = pstrRules;
  }

  public Set<JPOInterfaceProcess> getPricisionPlanningTasks() {
    // Returns the live set, not a copy; copyContent and deleteProcessResource change it directly.
    return moPrecisionPlanningTasks;
  }

  public void setPricisionPlanningTasks(Set<JPOInterfaceProcess> poTasks) {
    moPrecisionPlanningTasks = poTasks;
  }

  public boolean getPrecisionTask() {
    return mbIsPrecisionTask;
  }

  public void setPrecisionTask(boolean pbTask) {
    mbIsPrecisionTask = pbTask;
  }

  public POPrecisionPlanningType getPrecisionPlanningType() {
    return moType;
  }

  public void setPrecisionPlanningType(POPrecisionPlanningType poType) {
    moType = poType;
  }

  /**
   * Methode liefert an, ob es Kindelemente gibt. Bei Pr\u00e4zisionsplanung z\u00e4hlen die
   * Pr\u00e4zisionsplanungsvorg\u00e4nge.
   */
  @Override
  public boolean hasChildren() {
    boolean hasCh = super.hasChildren();
		if (this.getPrecisionPlanning()) {
      return this.getPricisionPlanningTasks().size() > 0;
    } else {
      return hasCh;
    }
  }

  /**
   * Zusatzverarbeitung f\u00fcr das L\u00f6schen einer Ressource. Hier m\u00fcssen auch die
   * verkn\u00fcpften Pr\u00e4zisonstasks behandelt werden.
   */
  @Override
  public void deleteProcessResource(long nResID) {
    super.deleteProcessResource(nResID);
    // The loop runs over a copy of the set because matching tasks are removed from the original
    // inside it, which would otherwise break the iteration.
    for (JPOInterfaceProcess loProc : new HashSet<JPOInterfaceProcess>(this.getPricisionPlanningTasks())) {
      if (loProc.getTaskResourceMain().getResourceID() == nResID) {
        moPrecisionPlanningTasks.remove(loProc);
      }
    }
  }

  public void setBillableDemand(long plDem) {
    // Only stored and read here; copyContent does not copy it.
    mlBillableDemand = plDem;
  }

  public long getBillableDemand() {
    return mlBillableDemand;
  }

  public String getExchangeType() {
    return mstrExchangeType;
  }

  public void setExchangeType(String pstrType) {
    mstrExchangeType = pstrType;
  }

  public void setExchangeEmail(String pstrMail) {
    mstrExchangeEmail = pstrMail;
  }

  public String getExchangeEmail() {
    return mstrExchangeEmail;
  }

	public void setPlanedResourceDemand(long plDemand) {
		// Unlike the billable demand, this value is copied to the target in copyContent.
		this.mlPlanedResourceDemand = plDemand;
	}

	public long getPlanedResourceDemand() {
		return mlPlanedResourceDemand;
	}
}
