/*
 * Base class for one schedulable node of a Gantt plan, whether task or project. It holds dates,
 * duration settings, status, completion degree, to-dos and property-backed fields. Its owning
 * project (m_nProject) answers every child, sibling and relation lookup, so most derived values
 * need that reference to be set. visualize builds a diagram recursively: children first, then this
 * node's diagram and entries, then the child diagrams are attached. setStatus(long, boolean)
 * cascades a change to children, parents or related tasks according to application properties,
 * with user-exit scripts run before and after. Completion and permissions are combined with the
 * parent's values.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSummaryEntry;
import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;
import com.dlsc.djt.gantt.scheduling.DjtEventEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.IPOCharacteristicOwner;
import de.eltevio.planout.common.dataObject.IPOHasExternalFields;
import de.eltevio.planout.common.dataObject.IPOHasTaskTrackingFields;
import de.eltevio.planout.common.dataObject.IPOScheduleProcess;
import de.eltevio.planout.common.dataObject.IPOTIProcess;
import de.eltevio.planout.common.dataObject.IPOTaskQuantity;
import de.eltevio.planout.common.dataObject.IPOToDo;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.dataObject.POTIStructure;
import de.eltevio.planout.common.dataObject.POToDo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POComparatorProcsBySortNr;
import de.eltevio.planout.common.util.PODecoratorTaskContent;
import de.eltevio.planout.common.util.PODegreeOfCompletionType;
import de.eltevio.planout.po2.dataObject.PO2Element;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PlanningCalcDurationSumTask;
import de.eltevio.planout.python.userexit.TaskAfterCapacityUsageChange;
import de.eltevio.planout.python.userexit.TaskAfterColorChange;
import de.eltevio.planout.python.userexit.TaskAfterStatusChange;
import de.eltevio.planout.python.userexit.TaskBeforeStatusChange;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JPopupMenu;

import org.apache.log4j.Category;

/**
 * Ein GanttObject stellt einen Termin, Prozess oder ein Projekt dar.
 * Zusaetzlich gibt es noch weitere Attribute, die dem Benutzer zugaenglich
 * gemacht werden.
 */
public abstract class JPOGanttProcess extends JPOInterfaceObject implements JIPOGanttProcess, IPOHasExternalFields, IPOHasTaskTrackingFields{

  /**
   * Shared logger. Script failures, sort-number problems and duration recalculation errors are
   * logged here instead of being thrown.
   */
  private static Category 				LOG						=	OCLogCategory.getInstance(JPOGanttProcess.class);

  /**
   * Process type codes. PD_PROCESSTYPE_PROCESS is the default in moTypeID and
   * mi_parentProcessType, and clear restores it.
   */
  protected static final int 			PD_PROCESSTYPE_PROCESS 	=	1;
  protected static final int 			PD_PROCESSTYPE_PROJECT 	=	2;
  public static final String			PROP_POSNR				=	"up_pos_nr";
  /**
   * Release-date property. changeStatusSetDepends stores a clone of today's calendar here when the
   * status rises to released or beyond, and sets it to null when the status falls below released
   * again.
   */
  private static final String			PROP_DATE_RELEASED		=	"datum_freigabe_ist";
  public static final String			PROP_ACTIVITY_MARK		=	"task_mark";
  public static final String			PROP_LONG_NAME			=	"task_long_name";
  public static final String			PROP_ID_NO				=	"task_id_no";
	public static final String			PROP_TASK_TYPE			=	"task_type";



  /**
   * Plan snapshot keys. storePlanData fills all three and clearPlanData nulls them. setStatus
   * checks PROP_DATESTART_PLAN to tell whether a snapshot exists yet.
   */
  public static final String PROP_DATESTART_PLAN	=	"datestart_plan";
	public static final String PROP_DATEEND_PLAN	=	"dateend_plan";
	public static final String PROP_DURATION_PLAN	=	"duration_plan";
	public static final String PROP_MATRIX_POS		=	"matrix_pos";
	/**
	 * Cumulative costs are stored as a Float under this key by setCostsKum, and getCostsKum casts
	 * the value back to Float.
	 */
	public static final String PROP_COSTS_KUM		=	"costs_kum";
	public static final String PROP_EARL_START		=	"earl_start";
	public static final String PROP_EARL_END			=	"earl_end";
	public static final String PROP_LATEST_START	=	"latest_start";
	public static final String PROP_LATEST_END		=	"latest_end";
	public static final String PROP_MUST_START		=	"must_start";
	public static final String PROP_MUST_END			=	"must_end";


  /**
   * Start in epoch milliseconds, with 0 meaning not set. isMileStone treats any value <= 0 as
   * missing. The field is volatile, so a write from one thread is seen by reads in other threads.
   */
  protected volatile long mlStartDate      	= 0;
  /**
   * End in epoch milliseconds, with the same 0 or negative convention as the start date.
   */
  protected long m_nEndDate        									= 0;
  /**
   * Returned as the live vector by getEndangermentResources, so callers add to and remove from
   * this instance's own list.
   */
  Vector<JPOInterfaceResource> moEndangermentResources = new Vector<JPOInterfaceResource>();

  private int mi_durationType																= 0;				// Kalendertyp für die Berechnung von Stunden; GP_DURATION_WORKCALENDAR 0: Für Stunden aus aktivem Arbeitskalender die Tage berechnen GP_DURATION_STDCALENDAR 1: Für Stunden aus Standardkalender(alle 7 Tage/Woche) die Tage berechnen
  /**
   * clear resets this to 1. setDurationUnit accepts only -1, 0, 1 or 2, and setDurationType forces
   * 2 when the type becomes 1.
   */
  private int mi_durationUnit																= 1;				// Einheit für die Anzeige der Dauer; GP_DURATION_UNIT_WORKDAY 0: Arbeitstage GP_DURATION_UNIT_CALENDAR_DAY 1: Kalendertage, GP_DURATION UNIT_HOUR 2: volle Stunden, GP_DURATION_UNIT_GROUPNAME -1: Vorgangsgruppenname anzeigen
  boolean m_bReadOnly					= false;
  /**
   * Owning project. Every child, sibling and relation query goes through it. When it is null,
   * hasChildren and isSumTask return false and getChilds returns null.
   */
  JPOGanttProject m_nProject 		= null;
  /**
   * Direct parent, or null for a top-level node. getParentProcessID turns null into id 0, and
   * visualize_internal treats id 0 as a root.
   */
  JIPOGanttProcess m_parentProcess	= null;
  /**
   * Diagram built by visualize_internal. While it is non-null, visualize returns it instead of
   * building again. postVisualize and clear reset it.
   */
  JPODjtDataDiagram m_diagram		= null;
  /**
   * User id. evaluatePermissions compares it with the active user's id to grant full rights.
   */
  private int m_verantwortl;

  /**
   * Holds the id as a decimal string together with the process type. getID parses the string on
   * every call.
   */
  PDProcessTypeID moTypeID      	= new PDProcessTypeID((long)0, PD_PROCESSTYPE_PROCESS);
  int mi_parentProcessType = PD_PROCESSTYPE_PROCESS;
  private int m_nProcessGroup           = 0;
  private int mnSortNumber = 0;
  /**
   * Together with mbNewElement this forms hasChanged, so a new element counts as changed even when
   * m_bChanged is false.
   */
  private boolean m_bChanged					= false;
  private boolean mbNewElement = false;
  /**
   * When set, visualize hands the whole visualization to this decorator and visualize_internal is
   * skipped.
   */
  private PODecoratorTaskContent moContentDecorator = null;
  private int   mProcessLevel		= 0;
  long mlLastColorIndex = 0;
  /**
   * Status code. The status logic compares it numerically with the STATUS_* constants (< RELEASED,
   * >= STARTED, and so on), so those constants must keep their ascending order.
   */
  private long  moStatus		= 0;
  /**
   * Switched automatically by handleDispatchStatus on release, completion or cancellation when the
   * matching application properties are on.
   */
  protected boolean mbUseCapacity = true;
  boolean       mbFixed = false;
  private int	miPriority = 0;
  private long	m_nSessionID = 0;

	public static final String PROP_RECORDNUMBER = "RecordNumber";

  /**
   * To-dos keyed by Integer id. It is null when there are none: deleteToDo sets it back to null
   * once the table is emptied. addToDo and copyContent hand out negative ids starting near
   * Integer.MIN_VALUE.
   */
  private Hashtable moToDos = null;
  PODegreeOfCompletionType moDegreeOfCompletionType = PODegreeOfCompletionType.MANUAL;
  /**
   * Completion as a fraction. calculateDegreeOfCompletion clamps it to 0..1 before storing, but
   * the plain setter accepts any value.
   */
  private double mdDegreeOfCompletion = 0;
  private boolean mbSchedulingInProgress;
  private String mstrComment = null;

  private Date moStartDateAfterLoad;
  private Date moEndDateAfterLoad;
  private Color moUserColor;
  private String mstrExternalID;
  private String moExternalTimeStamp;
  private boolean showIndividualColor;
  private boolean taskTracking;
  private Long elementFK;
  private java.lang.Integer recordNumber;
  private java.lang.Integer recordPosition;
  private java.lang.String recordText;
  private String planRef;
  private String erpUrl;
  private String erpClass;
  private String mStructureLabel;
  private String erpMark;
  private String taskLevel;
  
  
	public Integer getRecordNumber() {
		return recordNumber;
	}

	public void setRecordNumber(Integer recordNumber) {
		this.recordNumber = recordNumber;
	}
	
	public String getPlanRef() {
		return planRef;
	}
	
	public void setPlanRef(String planRef) {
		this.planRef = planRef;
	}

	public Integer getRecordPosition() {
		return recordPosition;
	}

	public void setRecordPosition(Integer recordPosition) {
		this.recordPosition = recordPosition;
	}

	public String getRecordText() {
		return recordText;
	}

	public void setRecordText(String recordText) {
		this.recordText = recordText;
	}
	
	public Long getElementFK() {
		return elementFK;
	}

	public void setElementFK(Long elementFK) {
		this.elementFK = elementFK;
	}

	/**
	 * Resolves the element through the application-wide lookup by foreign key. An empty Optional
	 * becomes null.
	 */
	public PO2Element getElement() {
	    return JPOInterface.getInstance().getElement(getElementFK()).orElse(null);
    	}

    	public void setElement(PO2Element element) {
		// A null element clears the foreign key, because the Optional chain yields null.
		Long id = Optional.ofNullable(element).map(PO2Element::getId).orElse(null);
		setElementFK(id);
    	}	
	
	public String getErpUrl() {
		return erpUrl;
	}

	public void setErpUrl(String erpUrl) {
		this.erpUrl = erpUrl;
	}

	public String getErpClass() {
		return erpClass;
	}

	public void setErpClass(String erpClass) {
		this.erpClass = erpClass;
	}
	
	public String getStructureLabel() {
		return mStructureLabel;
	}

	public void setStructureLabel(String nStructureLabel) {
			this.mStructureLabel =  nStructureLabel;
	}
	
	public String getTaskLevel() {
		return taskLevel;
	}

	public void setTaskLevel(String taskLevel) {
		this.taskLevel = taskLevel;
	}

	public String getErpMark() {
		return erpMark;
	}

	public void setErpMark(String erpMark) {
		this.erpMark = erpMark;
	}
	
	@Override
	public boolean isTaskTracking() {
		return taskTracking;
	}

	@Override
	public void setTaskTracking(boolean taskTracking) {
		this.taskTracking = taskTracking;
	}
	
	public boolean getShowIndividualColor() {
		return showIndividualColor;
	}

	public void setShowIndividualColor(boolean showIndividualColor) {
		this.showIndividualColor = showIndividualColor;
	}
	
  /**
   * Called by writeDataToEntries for every diagram entry except preview entries.
   */
  abstract public void writeDataToEntry(DjtDiagramEntry poEntry);
  /**
   * Used by checkEntryType to build a replacement when an entry's kind (event or activity) no
   * longer matches the milestone state.
   */
  protected abstract DjtDiagramEntry createEntry();

  /**
   *
   * @return long
   */
  public long getID() {
    // Parses the stored string each call. A non-numeric id makes Long.parseLong throw
    // NumberFormatException.
    return Long.parseLong(this.moTypeID.getID());
  }
  public void setID(long nID) {
    moTypeID.setID(Long.toString(nID));
  }

  public void setReadOnly(boolean bReadOnly) {
    m_bReadOnly = bReadOnly;
  }

  public boolean isReadOnly() {
    return m_bReadOnly;
  }


  /**
   *
   * @return int
   */
  public int getProcessType() {
    return moTypeID.getProcessType();
  }

  /**
   *
   * @param ni_processType int
   */
  public void setProcessType(int ni_processType) {
    moTypeID.setProcessType(ni_processType);
  }



/**
	 * Returns the tYPID.
	 * @return PDProcessTypeID
	 */
	public PDProcessTypeID getTypeID() {
		return moTypeID;
	}

  /**
   * Sums the planned demand of this node, if it is a JPOInterfaceProcess, and of every recursive
   * sub-process of that type. Other node kinds add nothing. For example, own demand 5 and two
   * sub-tasks with 3 and 2 give 10. A project reference is required.
   */
  public long calculateDemandPlanedSum() {
    long demand = 0;

    if (this instanceof JPOInterfaceProcess) {
      demand += ((JPOInterfaceProcess) this).getPlanedResourceDemand();
    }

    Vector v = getProjectRef().getSubProcessesRecursive(getID());
    for (Object o : v)
    {
      if (o instanceof JPOInterfaceProcess loProc){
        demand += loProc.getPlanedResourceDemand();
      }
    }

    return demand;
  }

  /**
   *
   * @return long
   */
  public long calculatedTotalResourceDemand() {
    // Cloned so that appending this node leaves the project's child vector untouched. Only direct
    // children plus this node are counted, and only POProcessAdapter instances contribute the
    // demand of each of their process resources.
    Vector vec = (Vector) getProjectRef().getSubProcesses(getID()).clone();
    vec.add(this);
    long demandTotal = 0;
    for( Object loO : vec) {
      if( loO instanceof POProcessAdapter loAdapt) {
        Iterator i = loAdapt.getProcessResources().values().iterator();
        while (i.hasNext()) {
          Object loOneProcResObject=i.next();
          PCCProcessResource loProcRes=(PCCProcessResource)loOneProcResObject;
          demandTotal += loProcRes.getDemand();
        }
      }
    }

    return demandTotal;
  }

  /**
   *
   * @return long
   */
  public long calculatedTotalResourceDemandSum() {
    // Same as calculatedTotalResourceDemand but over all descendants. For example, a child with
    // resource demands 4 and 6 and a grandchild with 5, plus this node with 2, give 17.
    Vector vec = (Vector) getProjectRef().getSubProcessesRecursive(getID()).clone();
    vec.add(this);
    long demandTotal = 0;
    for( Object loO : vec) {
      if( loO instanceof POProcessAdapter loAdapt) {
        Iterator i = loAdapt.getProcessResources().values().iterator();
        while (i.hasNext()) {
          Object loOneProcResObject=i.next();
          PCCProcessResource loProcRes=(PCCProcessResource)loOneProcResObject;
          demandTotal += loProcRes.getDemand();
        }
      }
    }

    return demandTotal;
  }

  /**
   *
   * @return Color
   */
  public Color getColor() {
    return this.moUserColor;
  }
  public void setColor(Color poColor) {
    this.moUserColor = poColor;
  }

  /**
   * The old color is captured before it is overwritten so the after-change script can receive it.
   * A script exception is only logged, and the new color stays set.
   */
  public void setColor(Color poColor, boolean pbExecuteScript) {
    Color loOldColor = this.moUserColor;
    this.moUserColor = poColor;

    if (pbExecuteScript) {
      try {
        TaskAfterColorChange lOScript = new TaskAfterColorChange(this, loOldColor);
        lOScript.execute();
      } catch (Exception ex) {
        LOG.error(ex, ex);
      }
    }


  }


  /**
	 * @return ein Projektobjekt, in dem sich das Objekt befindet
	 */
	public JPOGanttProject getLinkProjectRef(){
		return getProjectRef();
	}

  /**
   *
   * @return Object
   */
  public Object getDisplayID() {
    return getID();
  }

    /**
     * Setzt das Anfangsdatum des Objektes.
     * Das Datum wird als long-Wert uebergeben.
     * Es handelt sich dabei um Millisekunden seit dem 01.01.1970.
     * @param nStartDate long
     * @see Date
     */
    public void setStartDate(long nStartDate)
    {
        mlStartDate = nStartDate;
    }

    /**
     * Gibt das Anfangsdatum des Objektes zurueck.
     * Das Datum wird als long-Wert zurueckgegeben.
     * Es handelt sich dabei um Millisekunden seit dem 01.01.1970.
     * @return long
     * @see Date
     */
    public long getStartDate()
    {
        return mlStartDate;
    }

    /**
     * Setzt das Endedatum des Objektes.
     * Das Datum wird als long-Wert uebergeben.
     * Es handelt sich dabei um Millisekunden seit dem 01.01.1970.
     * @param nEndDate long
     * @see Date
     */
    public void setEndDate(long nEndDate)
    {
        m_nEndDate = nEndDate;
    }


    /**
   * Setzt das Anfangsdatum des Objektes
   * @param d Date
   */
  public void setStartDate(Date d){
		// d must be non-null, because its millisecond value is read directly.
		setStartDate(d.getTime());
	}

  /**
   * Setzt das Endedatum des Objektes
   * @param d Date
   */
	public void setEndDate(Date d){
		setEndDate(d.getTime());
	}

  /**
     * Gibt das Endedatum des Objektes zurueck.
     * Das Datum wird als long-Wert zurueckgegeben.
     * Es handelt sich dabei um Millisekunden seit dem 01.01.1970.
     * @return long
     * @see Date
     */
    public long getEndDate()
    {
        return m_nEndDate;
    }


  /**
   * Liefert die Dauer des Objektes zurück.
   * @return long
   */
  public abstract long getDuration();


  /**
   * @return mi_durationType, GP_DURATION_WORKCALENDAR 0: Für Stunden aus aktivem Arbeitskalender die Tage berechnen, GP_DURATION_STDCALENDAR 1: Für Stunden aus Standardkalender(alle 7 Tage/Woche) die Tage berechnen
   */
  public int getDurationType() {
    return mi_durationType;
  }


  /**
   * @param pi_durationType The mi_durationType to set.
   */
  public void setDurationType(int pi_durationType) throws Exception {
    //pruefe mit exceptions
    if (pi_durationType!=0 && pi_durationType!=1){
      // The localized message ends with the rejected value. The field keeps its previous value
      // when the exception is thrown.
      throw new Exception(JPOMessages.getString("e_Kalendertyp_falsch")+JPOMessages.getString("e_ungueltigen_Wert")+pi_durationType);
    }
    this.mi_durationType = pi_durationType;
    //wenn Dauerntyp Kalendertage gesetzt wird, muss auch die Anzeigeeinheit auf Stunden geaendert werden
    if (this.mi_durationType== 1 && this.mi_durationUnit!=2){
      this.mi_durationUnit = 2;
    }
  }


  /**
   * @return mi_durationUnit, Einheit für die Anzeige der Dauer; GP_DURATION_UNIT_WORKDAY 0: Arbeitstage, ...
   */
  public int getDurationUnit() {
    return mi_durationUnit;
  }


  /**
   * @param pi_durationUnit The mi_durationUnit to set.
   */
  public void setDurationUnit(int pi_durationUnit) throws Exception {
    // Any unit outside -1, 0, 1 and 2 is rejected before anything is stored.
    if (pi_durationUnit!=0 &&
        pi_durationUnit!=1 &&
        pi_durationUnit!=2 &&
        pi_durationUnit!=-1){
      throw new Exception(JPOMessages.getString("e_ungueltige_Dauer")+JPOMessages.getString("e_Einheit_zu_setzen"));
    }
    this.mi_durationUnit = pi_durationUnit;
  }



	/**
	 * Setzt die Dauer des Objektes.
	 * @param plDuration long
	 */
	public abstract void setDuration(long plDuration);

	/**
	 * Berechnet die Dauer aus den Daten der Kinder neu und laed sie in das Objekt.
	 */
	public void calcDurationFromChilds(){
	  // Only nodes with children recalculate. The duration is taken from the work calendar between
	  // the child-derived start and end, and then the sum-task script runs. If calcDuration throws
	  // a POException, it is logged and the script is skipped.
	  if (this.hasChildren()){
	    try {
	      this.setDuration(JPOInterface.getAppExt().getWorkCalendar().calcDuration(getStartDateS(),getEndDateS(), 0));
	      new PlanningCalcDurationSumTask(this).execute();
	    } catch (POException ex) {
	      LOG.error(ex, ex);
	    };
	  }
	}

	/**
	 * Berechnet die Dauer des Objektes dynamisch.
	 * @return long
	 * @throws POException
	 */
	public abstract long calcDurationDynamic() throws POException;

	/**
	 * Liefert das Anfangsdatum des Objektes, unter der Beruecksichtigung der
	 * Kinder dieses Objektes.
   * @return long
   */
  public long getStartDateS(){
    // With children, the earliest child start reported by the project is used and the own field is
    // ignored. Without children, the own start date is used.
    return (hasChildren())? getMinStartDateOfChilds(): mlStartDate;
  }

  /**
   * Liefert das Endedatum des Objektes, unter der Beruecksichtigung der
   * Kinder dieses Objektes.
   * @return long
   */
  public long getEndDateS(){
    return ((hasChildren()))? getMaxEndDateOfChilds(): m_nEndDate;
  }

  /**
   * Liefert das maximale Endedatum der Kinder des Objektes.
   * @return long
   */
  public long getMaxEndDateOfChilds(){
    // Delegates to the project using this id, so a project reference is needed.
    return getLinkProjectRef().getMaxEndDateOfChilds(this.getID());
  }

  /**
   * Liefert das minimale Anfangsdatum aller Kinder des Objektes.
   * @return long
   */
  public long getMinStartDateOfChilds(){
    return getLinkProjectRef().getMinStartDateOfChilds(this.getID());
  }

  /**
   * Returns true only if this node is an IPOTaskQuantity and at least one child IPOTaskQuantity
   * reports getQuantitySuperior. Missing, empty or non-quantity children give false.
   */
  protected boolean checkChildConfigDepending(){
    boolean lbRetVal = false;
    Vector loChilds = this.getChilds();
    if(null == loChilds || loChilds.isEmpty() || !(this instanceof IPOTaskQuantity)){
      return lbRetVal;
    }

    Iterator loChildIter = loChilds.iterator();
    Object loOneChild;
    while(loChildIter.hasNext()){
      loOneChild = loChildIter.next();
      if(loOneChild instanceof IPOTaskQuantity){
        if(((IPOTaskQuantity)loOneChild).getQuantitySuperior()){
          lbRetVal = true;
          break;
        }
      }
    }

    return lbRetVal;
  }

	/**
	 * Duration-weighted average of the direct children's degrees. For children (0.5, duration 4)
	 * and (1.0, duration 2) it gives (2 + 2) / 6 ≈ 0.667. Children with duration <= 0 are ignored,
	 * and with no usable children or no project the result is 0.
	 */
	protected double calculateDegreeOfCompletionSubtasksProgress(){
		double completion = 0;
		Vector<?> loSubProcs = getProjectRef()!=null ? getProjectRef().getSubProcesses(getID()) : null;
		  if (loSubProcs!=null && !loSubProcs.isEmpty()){
			  double degreeSum = 0;
			  long durationSum = 0;
			for(Object obj:loSubProcs){
				if (obj instanceof JPOGanttProcess process) {
					double degree = process.getDegreeOfCompletion();
					long duration = process.getDuration();
					if (duration > 0) {
						degreeSum += degree * duration;
						durationSum += duration;
					}
				}
			}
			
			if (durationSum > 0) {
				completion = degreeSum / durationSum;
			}
		}
		return completion;
	}
	
  /**
   * Setzt das Elternobjekt des Objektes.
   * @param poParent JIPOGanttProcess
   */
  public void setParentProcess(JIPOGanttProcess poParent) {
    m_parentProcess = poParent;
  }

  /**
   * Liefert das Elternobjekt des Objektes.
   * @return JIPOGanttProcess
   */
  public JIPOGanttProcess getParentProcess() {
    return m_parentProcess;
  }

  /**
   * Liefert alle übergeordneten (Eltern)- und dieses Objekt
   * @return List
   */
  public List<JPOGanttProcess> getAllProcessesUpwards() {
  	// The list starts with this node and then walks up to the root. Every parent in the chain must
  	// be a JPOGanttProcess because of the cast.
  	List<JPOGanttProcess> ret = new ArrayList<JPOGanttProcess>();
  	ret.add(this);
  	
  	JPOGanttProcess current = this;
  	while((current = (JPOGanttProcess) current.getParentProcess()) != null){
  		ret.add(current);
  	}
  	return ret;
  }

  /**
   * Liefert alle übergeordneten- (Eltern) Objekte
   * @return List<JPOGanttProcess>
   */
  public List<JPOGanttProcess> getAllParentProcesses() {
    // Same walk as getAllProcessesUpwards, but this node itself is not included, so a top-level
    // node returns an empty list.
    List<JPOGanttProcess> processes = new ArrayList<>();
    JPOGanttProcess      proc      = this;
    while (proc.getParentProcess() != null) {
      JPOGanttProcess parent = (JPOGanttProcess) proc.getParentProcess();
      processes.add(parent);
      proc = parent;
    }
    return processes;
  }
  
  
  
  /**
   * Liefert das Elternobjekt des Objektes.
   * Falls der Parameter pbRecursive auf true gesetzt ist, so werden alle
   * Elternobjekte in einer Set zurückgeliefert. Ist er auf false gesetzt, dann wird nur das direkte
   * Elternobjekt in diese Set geschachtelt; die Set hat dann höchstens ein Element.
   * @param pbRecursive boolean
   * @return Set
   */
  public Set getParentProcess(boolean pbRecursive){
    // In recursive mode the walk stops at the first parent that is not a JPOGanttProcess,
    // including null. In non-recursive mode the direct parent is added whatever its type.
    HashSet loRet = new HashSet();

    Object loTemp = this.getParentProcess();
    if(pbRecursive){
      while(loTemp instanceof JPOGanttProcess){
        loRet.add(loTemp);
        loTemp = ((JPOGanttProcess)loTemp).getParentProcess();
      }
    } else if(null != loTemp){
        loRet.add(loTemp);
    }

    return loRet;
  }

  /**
   * Liefert die ID von dem Elternobjekt.
   * @return long
   */
  public long getParentProcessID(){
    // 0 stands for "no parent" and is treated as a root marker by visualize_internal.
    if(null != this.m_parentProcess){
      return this.m_parentProcess.getID();
    } else {
      return 0;
    }
  }

  /**
   * Liefert die ID von dem Elternobjekt.
   * @return long
   */
  public long getParentID(){
    return getParentProcessID();
  }

  /**
   * Setzt das Projekt, zu dem das Objekt gehoert.
   * @param project JPOGanttProject
   */
  public void setProjectRef(JPOGanttProject project) {
    m_nProject = project;
  }

  /**
   * Liefert das Projekt, zu dem das Objekt gehoert.
   * @return JPOGanttProject
   */
  public JPOGanttProject getProjectRef() {
    return m_nProject;
  }


  /**
   * Prueft, ob das Objekt Kinder besitzt.
   * @return boolean
   */
  public boolean isSumTask() {
  	// Without a project reference the node is never reported as a sum task.
  	boolean lbIsSumTask = false;

  	if (getProjectRef() != null) {
  		lbIsSumTask = getProjectRef().hasSubProcesses(getID());
  	}
     	return lbIsSumTask;
  }


  /**
   * Hat das Objekt Kinder
   * @return boolean
   */
  public boolean hasChildren(){
    if(null == this.getProjectRef()){
      return false;
    } else {
      // A null or empty child vector both count as no children.
      Vector lv_childs = this.getProjectRef().getSubProcesses(this.getID());
      if(null != lv_childs && lv_childs.size() != 0){
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Liefert den ersten nicht versteckten Gantt-Entry des Diagramms zu diesem Objekt.
   * @return DjtDiagramEntry
   */
  public DjtDiagramEntry getEntry(){
    // Skips hidden entries and returns the first visible one. Null is returned when no diagram
    // exists or every entry is hidden.
    if(null != m_diagram){
      DjtDiagramEntry[] entries = m_diagram.getEntries();
      for (int i = 0; entries != null && i < entries.length; i++) {
        if (!(entries[i] instanceof JPODjtHiddenEntry)) {
          return entries[i];
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Den Anzeige-Gantt-Charts zurueckliefern zu diesem Objekt zurueck.
   * @return JPODjtDataDiagram
   */
  public JPODjtDataDiagram getDiagram() {
    return m_diagram;
  }

  /**
   * Aktionen nach der Anzeige des Objektes im Gantt-Chart.
   */
  public void postVisualize(){
    // Dropping the cached diagram makes the next visualize call build a new one, since
    // visualize_internal returns the cached diagram while it is set.
    deleteDiagramRef();
  }

  /**
   * Loescht die interne Diagramm-Referenz.
   */
  protected void deleteDiagramRef() {
    m_diagram = null;
  }

  protected void addSubProcess(DjtDiagram subDiagram) {
    // m_diagram must already exist. visualize_internal calls this only after createDiagAndEntry
    // has assigned it.
    m_diagram.addSubDiagram(subDiagram, true);
  }

  /**
   * Hauptmethode, um das Objekt in einem Gantt-Chart zu visualisieren.
   * @param sheet JPODjtSheet
   * @param parentDiagram JPODjtDataDiagram
   * @return JPODjtDataDiagram
   * @throws Exception
   */
  public JPODjtDataDiagram visualize(JPODjtSheet sheet, JPODjtDataDiagram parentDiagram) throws Exception {
    // The decorator receives the same sheet and parent diagram and its result is returned
    // unchanged.
    if (this.getContentDecorator() != null) {
      return this.getContentDecorator().visualize(sheet, parentDiagram);
    }
    else {
      return this.visualize_internal(sheet, parentDiagram);
    }

  }


  /**
   * Interne Methode, um das Objekt in einem Gantt-Chart zu visualisieren.
   * @param sheet JPODjtSheet
   * @param parentDiagram JPODjtDataDiagram
   * @return JPODjtDataDiagram
   * @throws Exception
   */
  protected JPODjtDataDiagram visualize_internal(JPODjtSheet sheet, JPODjtDataDiagram parentDiagram) throws Exception {

    // if diagram already exists...
    if (m_diagram != null) {
      // Early return makes repeated calls within one pass cheap. It also ensures that a child
      // reached through more than one path is built only once.
      return this.getDiagram();
    }
    // first visualize sub-processes
    Vector vec = null;
    // Children are visualized first so each has its own diagram before this node attaches them. A
    // child attaches itself to the sheet or parentDiagram only when its own parent id is 0 or the
    // project id. Otherwise it waits to be attached below.
    if (m_nProject != null) {
      vec = m_nProject.getSubProcesses(this.getID());
      for (int i = 0; vec != null && i < vec.size(); i++) {
        JPOGanttProcess proc = (JPOGanttProcess) vec.get(i);
        proc.visualize(sheet, parentDiagram);
      }
    }

    //Create a new diagram and a new entry for the main task
    m_diagram = createDiagAndEntry(sheet);

    //write data to new created entry
    this.writeDataToEntries(m_diagram);
    //write data to new created diagram
    this.writeDataToDiagram(m_diagram);

    // Stand auf den Workcalendar setzen
    m_diagram.setWorkCalendar(sheet.getWorkCalendar());

    // add sub-processes
    for (int i = 0; vec != null && i < vec.size(); i++) {
      // Each child's cached diagram becomes a sub-diagram of this node's diagram.
      this.addSubProcess(((JPOGanttProcess) vec.get(i)).getDiagram());
    }

    // This process belongs to the root-process
    long nParent = this.getParentProcessID();
    // Root-level rule: no parent id, no project, or the parent id equals the project id. Only then
    // is the diagram attached, directly to the sheet when no parent diagram was given, otherwise
    // nested under it.
    if (nParent == 0 || m_nProject == null || nParent == m_nProject.getID()) {
      if (null == parentDiagram) {
        sheet.addDiagram(m_diagram);
      }
      else {
        parentDiagram.addSubDiagram(m_diagram, true);
      }
    }

    return this.getDiagram();
  }

  /**
   * Liest die Inhalte des Objektes in das Gantt-Chart ein.
   * @param poDiag DjtDiagram
   */
  public void writeDataToEntries(DjtDiagram poDiag) {
    // A null diagram or a null entries array makes the method do nothing.
    if (null == poDiag || poDiag.getEntries() == null) {
      return;
    }

    List<DjtDiagramEntry> loEntries = Stream.of(poDiag.getEntries()).collect(Collectors.toList());
    for (int i = 0; i < loEntries.size(); i++) {
      // Preview entries created by showTIRepresentation carry tracking data and are not
      // overwritten with task data.
      if (!(loEntries.get(i) instanceof PODjtPreviewEntry)) {
        this.writeDataToEntry(loEntries.get(i));
      }
    }
  }

  /**
   * Prueft, ob ein Gantt-Entry den richtigen Typ abbildet.
   * @param poEntry DjtDiagramEntry
   * @return DjtDiagramEntry
   */
  protected DjtDiagramEntry checkEntryType(DjtDiagramEntry poEntry) {
    // Replaces the entry when its kind no longer matches the milestone state. For example, an
    // event entry for a task with start 100 and end 200 gets isMileStone 0 and is swapped for
    // createEntry(). The new entry takes the old one's place in the diagram, its relations and its
    // summary entries, and the old entry is destroyed. Callers must continue with the returned
    // entry.
    DjtDiagramEntry oldEntry = poEntry;
    DjtDiagramEntry newEntry;
    // if entry hast wrong type, replace by a new Entry of correct type
    if( (poEntry instanceof DjtEventEntry &&  isMileStone()<= 0)|| (poEntry instanceof DjtActivityEntry &&  isMileStone() > 0)) {
      // create new event entry
      newEntry = createEntry();
      DjtSummaryEntry[] loSumEntries = oldEntry.getSummaryEntries();
      // remove old entry from the diagram and add new one
      if( null != poEntry.getDiagram()) {
        DjtDiagram loDiag = poEntry.getDiagram();
        loDiag.removeEntry(oldEntry);
        // The sheet must be a JPODjtGanttSheet. It moves relations from the old entry to the new
        // one.
        loDiag.addEntry(newEntry);
        ((JPODjtGanttSheet)loDiag.getSheet()).changeRelsToNewEntry(oldEntry, newEntry);
      }
      // remove old entry from summary-entries and add new one
      for (int i = 0; loSumEntries != null && i < loSumEntries.length; i++) {
        loSumEntries[i].removeEntry(oldEntry);
        loSumEntries[i].addEntry(newEntry);
      }
      // kill old entry
      oldEntry.destroy();
    }
    else {
      newEntry = oldEntry;
    }
    return newEntry;
  }

  /**
   * Fuehrt Aktionen durch, wenn nach einer Plan-Neuberechnung das Modell geupdated wird.
   */
  public void refreshVisualObjects(Object obj){
    // Only data diagrams refresh their color hierarchy. Other objects are ignored.
    if (obj instanceof JPODjtDataDiagram dataChart){
      dataChart.refreshColorHierarchy();
    };
  }

  /**
   * Prueft, ob das Objekt ein Meilenstein ist.
   * @return long - Datum des Meilensteins oder 0
   */
    public long isMileStone(){
    // Returns the milestone date, or 0 when there is none. Start 0 and end 500 give 500, start 300
    // and end 300 give 300, start 100 and end 200 give 0. With both dates unset the end value is
    // returned, so an unset end at 0 also yields 0.
    if(mlStartDate <= 0){
      return m_nEndDate;
    }
    if(m_nEndDate <= 0){
      return mlStartDate;
    }
    if(mlStartDate == m_nEndDate){
      return mlStartDate;
    }

    return 0;
  }

  /**
   *
   * @return int
   */
  public int getProcessGroup() {
    return m_nProcessGroup;
  }

  public void setProcessGroup(int nGroup) {
    m_nProcessGroup=nGroup;
  }

  protected abstract void getOriginalTimeRange(Calendar infz,Calendar supz) throws Exception;

  public void copyContent(JPOGanttProcess poTask) {
    // Copies the base-class content first and then adds this class's fields to poTask.
    super.copyContent(poTask);
    if (moToDos != null) {
      // To-dos are cloned into a new table so the copy shares no to-do objects with this node. If
      // this node has no to-do table, poTask's to-dos are left unchanged.
      Hashtable t = new Hashtable();
      Object[] keySet = moToDos.keySet().toArray();
      POToDo value = null;
      for (int i=0; i<keySet.length; i++) {
        // Each clone gets a new id Integer.MIN_VALUE + i in key-array order, for example
        // MIN_VALUE, MIN_VALUE + 1, and so on. A to-do that cannot be cloned is left out.
        Integer id = (Integer.MIN_VALUE + i);
        try {
          value = (POToDo) ((POToDo)moToDos.get(keySet[i])).clone();
          value.setToDoID(id.intValue());
        } catch (CloneNotSupportedException e) {
          value = null;
        }
        if (value != null) {
          t.put(id, value);
        }
      }
      poTask.setToDos(t);
    }

    // Scalar and reference fields are copied by assignment. The Color is shared, which is harmless
    // because java.awt.Color is immutable.
    poTask.setTaskTracking(isTaskTracking());
    poTask.setDegreeOfCompletionType(getDegreeOfCompletionType());
    poTask.setDegreeOfCompletion(getDegreeOfCompletion());
    poTask.setComment(getComment());
   	poTask.setColor(getColor());
   	poTask.setShowIndividualColor(getShowIndividualColor());
   	poTask.setErpClass(getErpClass());
   	poTask.setErpMark(getErpMark());
   	poTask.setErpUrl(getErpUrl());
   	poTask.setPlanRef(getPlanRef());
   	poTask.setStructureLabel(getStructureLabel());
  }

  /**
   * Resets the fields listed below to their initial values and then clears the base class. Color,
   * external id and timestamp, record, ERP, plan-ref, task-level, element, tracking,
   * individual-color, loaded-date and last-color fields keep their values. The to-do table is
   * emptied but not set to null.
   */
  public void clear(){
    m_nSessionID = 0;
    mlStartDate = 0;
    m_nEndDate = 0;
    m_bReadOnly = false;
    m_nProject = null;
    m_parentProcess = null;
    m_diagram = null;
    mi_parentProcessType = PD_PROCESSTYPE_PROCESS;
    m_nProcessGroup = 0;
    // A new id object is created instead of resetting the old one, so a PDProcessTypeID already
    // obtained through getTypeID is not changed by clear.
    moTypeID = new PDProcessTypeID((long)0, PD_PROCESSTYPE_PROCESS);
    this.mi_durationType = 0;
    this.mi_durationUnit = 1;
    this.mnSortNumber = 0;
    this.m_bChanged	=	false;
    this.mbNewElement = false;
    this.moContentDecorator   =  null;
    this.mProcessLevel = 0;
    this.moStatus = 0;
    this.mbFixed = false;
    this.mbUseCapacity = true;
    this.miPriority = 0;
    this.m_verantwortl = 0;
    if (moToDos != null)
      moToDos.clear();
    this.moDegreeOfCompletionType = PODegreeOfCompletionType.MANUAL;
    this.mdDegreeOfCompletion = 0;
    this.mstrComment = null;
    mStructureLabel = null;

    super.clear();
  }
  
  /**
   *
   * @return int
   */
  public int getProcessLevel() {
    return mProcessLevel;
  }
  public void setProcessLevel(int nProcessLevel) {
    mProcessLevel = nProcessLevel;
  }

  /**
   *
   * @return PDProcessTypeID
   */
  public PDProcessTypeID getProcessTypeID() {
    // Builds a new PDProcessTypeID on each call, unlike getTypeID, which returns the live object.
    // Changing the result has no effect on this node.
    return new PDProcessTypeID(this.getID(), this.getProcessType());
  }

  /**
   *
   * @return int
   */
  public int getSortNumber(){
    return this.mnSortNumber;
  }

  public int getSortNumberSimple() {
    return this.mnSortNumber;
  }

  /**
   * Setzt die Sort-Nummer
   * @param pnNewSortNumber int
   */
  public void setSortNumber(int pnNewSortNumber){
    this.mnSortNumber = pnNewSortNumber;
  }

  /**
   * Passt die Sort-Nummern der nachfolgenden Objekte mit demselben Elternobjekt an.
   */
  public void calculateSortNrsAfter(){
    // Renumbers the siblings that come after this node so they follow its sort number in sequence.
    // The siblings are found under the parent id, which is 0 for a top-level node.
    if(null == getProjectRef()){
      LOG.error(JPOMessages.getString("p_com_GP_errorSort"));
      return;
    }
    int lnProcSortNr = this.getSortNumber();
    // Cloned so the removals below do not change the project's child list.
    Vector loSuccessors = (Vector) this.getProjectRef().getSubProcesses(this.getParentProcessID()).clone();
    if(null == loSuccessors || loSuccessors.size() < 1){
      LOG.fatal(JPOMessages.getString("p_com_GP_undefZustand"));
      return;
    }

    int i;
    // Worked example: this node has 3 and its siblings have 1, 2, 5 and 9. Entries below 3 are
    // removed, then this node, leaving 5 and 9, which become 4 and 5. A sibling that also has 3
    // stays and becomes 4.
    for(i = 0; i < loSuccessors.size(); i++){
      if(((JPOGanttProcess)loSuccessors.get(i)).getSortNumber() < lnProcSortNr){
        loSuccessors.remove(i);
        // Steps back after a removal so the element that moved into index i is also checked.
        i--;
      }
    }
    loSuccessors.remove(this); //das Objekt selbst entfernen.

    // Sorting by the current sort number keeps the relative order of the successors while they are
    // renumbered.
    Collections.sort(loSuccessors, new POComparatorProcsBySortNr());
    for(i = 0; i < loSuccessors.size(); i++){
      ((JPOGanttProcess)loSuccessors.get(i)).setSortNumber(lnProcSortNr + i + 1);
    }
  }

  /**
   * Sucht die maximalen Sort-Nummer der Unterobjekte des aktuellen Objektes.
   * @return int
   */
  public int getMaxSortNrFromSubProcs(){
  	Vector loProcs = null;
  	// A project lists its own direct children. Other nodes ask their project, and without one the
  	// method returns 0.
  	if(this instanceof JPOGanttProject){
  		loProcs = ((JPOGanttProject)this).getSubProcesses(this.getID());
  	} else {
  		if(null == this.getProjectRef()){
  			return 0;
  		}
  		loProcs = this.getProjectRef().getSubProcesses(this.getID());
  	}

  	if(null == loProcs || loProcs.size() == 0){
  		return 0;
  	}

  	// After the sort, the last element holds the highest sort number. No children give 0.
  	Collections.sort(loProcs, new POComparatorProcsBySortNr());
  	return ((JPOGanttProcess)loProcs.get(loProcs.size() - 1)).getSortNumber();
  }

  /**
   * Besides storing the flag, it shows a one-time stale-project dialog when the owning project is
   * dirty and an active frame exists. setDirtyDisplayed(true) keeps the dialog from showing again.
   * The check runs whether the flag is set to true or false.
   */
  public void setChanged(boolean bChanged) {
    this.m_bChanged = bChanged;
    JPOGanttProject project = (this instanceof JPOGanttProject) ? (JPOGanttProject) this : this.getProjectRef();
    if (project != null && project.isDirty()) {
      JPODjtFrame frame = JPOInterface.getInstance().getActiveFrame();
      if (frame != null && !project.isDirtyDisplayed()) {
        JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),String.format(JPOMessages.getString("project_stale_message"), this.getShortName()));
        project.setDirtyDisplayed(true);
      }
    }
  }
  public boolean getChanged() {
    return this.m_bChanged;
  }
  public boolean hasChanged() {
    return this.m_bChanged | this.mbNewElement;
  }

  public void setNewFlag(boolean pbIsNew) {
    this.mbNewElement = pbIsNew;
  }
  public boolean isNew() {
    return this.mbNewElement;
  }

  public void setContentDecorator(PODecoratorTaskContent poContentDecorator) {
    this.moContentDecorator   =  poContentDecorator;
  }
  public PODecoratorTaskContent getContentDecorator() {
    return this.moContentDecorator;
  }

  public boolean isTableEditable() {
    return false;
  }

  public long	getLastColorIndex() {
    return mlLastColorIndex;
  }

  abstract public String getName();

  abstract public void setName(String name);

  /**
   *
   * @return long
   */
  public long getStatus() {
    return moStatus;
  }

  public void setStatus(long nStatus) {
    this.moStatus = nStatus;
  }


      /**
   *
   * @param llOldStatus long
   * @param plNewStatus long
   */
  private void handleDispatchStatus(long llOldStatus, long plNewStatus){
    // Dispatch rules driven by two application properties. A change into released turns capacity
    // use on, and a change into canceled or completed turns it off. An old status of 0 skips both.
    // The plain setter is used, so no capacity script runs.
    boolean lbDispatch = JPOInterface.getPropertyInstance().get("pro_dispatch_on_approve").getBoolValue();
    if(lbDispatch && llOldStatus != 0 && plNewStatus == STATUS_RELEASED && !this.getUseCapacity()){
      this.setUseCapacity(true);
    }

    boolean lbUnDispatch = JPOInterface.getPropertyInstance().get("pro_undispatch_on_fin_task").getBoolValue();
    if(lbUnDispatch && llOldStatus != 0 && (plNewStatus == STATUS_CANCELED || plNewStatus == STATUS_COMPLETED) && this.getUseCapacity()){
      this.setUseCapacity(false);
    }
  }

  /**
   *
   * @param plNewStatus long
   * @param pbRecalcDependencies boolean
   */
  public final void setStatus(long plNewStatus, boolean pbRecalcDependencies) {
    // Full status change. Order: store plan data if missing, return if unchanged, run the
    // property-driven cascades, run the before-change script, update dependent data, assign the
    // status, run the after-change script. Cascaded targets of children and parents get only the
    // one-argument setStatus, so their own cascades and scripts do not run.
    long llOldStatus = this.getStatus();
    // This test uses the current status and comes before the unchanged-status return, so a missing
    // snapshot is stored even when the status stays the same.
    if (this.getStatus() >= STATUS_RELEASED && null == this.getPropertyObject(PROP_DATESTART_PLAN)){
      storePlanData();
    }

    if (plNewStatus == llOldStatus) {
      return;
    }

    LOG.debug(Printf.format(JPOMessages.getString("p_com_GP_objektstatus"), new String[]{this.getTypeID().toString(), String.valueOf(llOldStatus), String.valueOf(plNewStatus)}));

    handleDispatchStatus(llOldStatus, plNewStatus);


    POAppProperty loProp = JPOInterface.getPropertyInstance().get("pro_action_on_approve");
    // The approval cascade applies only to a change from not released to released. At this point
    // moStatus still equals llOldStatus.
    if(!loProp.getValue().equals("pro_action_on_approve_nothing") && this.moStatus == STATUS_NOT_RELEASED && plNewStatus == STATUS_RELEASED){
      if(loProp.getValue().equals("pro_action_on_approve_all_subs")){
        Vector<JPOGanttProcess> loChilds = getProjectRef().getSubProcesses(this.getID());
        for (JPOGanttProcess loOneChild : loChilds) {
          if (pbRecalcDependencies){
            loOneChild.changeStatusSetDepends(plNewStatus);
          }
          // Each target is passed this node's old status rather than its own, so its dispatch rule
          // depends on this node's change.
          loOneChild.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneChild.setStatus(plNewStatus);
        }
      }
      if(loProp.getValue().equals("pro_action_on_approve_all_subs_rec")){
        Vector<POProcessAdapter> loChilds = getProjectRef().getSubProcessesRecursive(this.getID());
        for (JPOGanttProcess loOneChild : loChilds) {
          if (pbRecalcDependencies){
            loOneChild.changeStatusSetDepends(plNewStatus);}
          loOneChild.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneChild.setStatus(plNewStatus);
        }
      }
      // Only the direct parent is updated. The recursive variant below covers every
      // JPOGanttProcess ancestor.
      if(loProp.getValue().equals("pro_action_on_approve_sub_proc_start_sum") && null != this.getParentProcess()){
        if (pbRecalcDependencies){
          ((JPOGanttProcess)this.getParentProcess()).changeStatusSetDepends(plNewStatus);
        }
        ((JPOGanttProcess)this.getParentProcess()).handleDispatchStatus(llOldStatus, plNewStatus);
        ((JPOGanttProcess)this.getParentProcess()).setStatus(plNewStatus);
      }
      if(loProp.getValue().equals("pro_action_on_approve_sub_proc_start_sum_rec")){
        Set<JPOGanttProcess> loParents = getParentProcess(true);
        for (JPOGanttProcess loOneProc : loParents) {
          if (pbRecalcDependencies){
            loOneProc.changeStatusSetDepends(plNewStatus);}
          loOneProc.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneProc.setStatus(plNewStatus);
        }
      }
    }

    POAppProperty loPropOnStart = JPOInterface.getPropertyInstance().get("pro_action_on_start_sum");
    // Start cascade runs only for a change from released to started.
    if (!loPropOnStart.getValue().equals("pro_action_on_start_sum_nothing") && llOldStatus == STATUS_RELEASED && plNewStatus == STATUS_STARTED){
      if (loPropOnStart.getValue().equals("pro_action_on_start_sum_start_first_subs")) {
        Vector<JPOGanttProcess> loChilds = getProjectRef().getAllIndependentSubProcesses(this.getID(), true);
        for (JPOGanttProcess loOneChild : loChilds) {
          // The independent sub-processes may include deeper descendants. Only direct children of
          // this node are started.
          if (loOneChild.getParentID() == this.getID()) {
            if (pbRecalcDependencies){
              loOneChild.changeStatusSetDepends(plNewStatus);
            }
            loOneChild.handleDispatchStatus(llOldStatus, plNewStatus);
            loOneChild.setStatus(plNewStatus);
          }
        }
      }
      if (loPropOnStart.getValue().equals("pro_action_on_start_sum_start_all_subs")) {
        Vector<JPOGanttProcess> loChilds = getProjectRef().getSubProcesses(this.getID());
        for (JPOGanttProcess loOneChild : loChilds) {
          if (pbRecalcDependencies){
            loOneChild.changeStatusSetDepends(plNewStatus);
          }
          loOneChild.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneChild.setStatus(plNewStatus);
        }
      }
      if (loPropOnStart.getValue().equals("pro_action_on_start_sum_start_all_subs_rec")) {
        Vector<POProcessAdapter> loChilds = getProjectRef().getSubProcessesRecursive(this.getID());
        for (JPOGanttProcess loOneChild : loChilds) {
          if (pbRecalcDependencies){
            loOneChild.changeStatusSetDepends(plNewStatus);
          }
          loOneChild.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneChild.setStatus(plNewStatus);
        }
      }
      if (loPropOnStart.getValue().equals("pro_action_on_start_sum_start_sum")) {
        JPOGanttProcess loPar = (JPOGanttProcess) this.getParentProcess();
        if (null != loPar) {
          if (pbRecalcDependencies){
            loPar.changeStatusSetDepends(plNewStatus);
          }
          loPar.handleDispatchStatus(llOldStatus, plNewStatus);
          loPar.setStatus(plNewStatus);
        }
      }
      if (loPropOnStart.getValue().equals("pro_action_on_start_sum_start_sum_rec")) {
        Set<JPOGanttProcess> loParents = getParentProcess(true);
        for (JPOGanttProcess loOneProc : loParents) {
          if (pbRecalcDependencies){
            loOneProc.changeStatusSetDepends(plNewStatus);
          }
          loOneProc.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneProc.setStatus(plNewStatus);
        }
      }
    }

    POAppProperty loPropOnEnd = JPOInterface.getPropertyInstance().get("pro_action_on_end_sum");
    // End cascade runs when the node moves from started or interrupted to completed.
    if (!loPropOnEnd.getValue().equals("pro_action_on_end_sum_nothing") && (llOldStatus == STATUS_STARTED || llOldStatus==STATUS_INTERRUPTED) && plNewStatus == STATUS_COMPLETED){
      if (loPropOnEnd.getValue().equals("pro_action_on_end_sum_all_subs")) {
        Vector<JPOGanttProcess> loChilds = getProjectRef().getSubProcesses(this.getID());
        for (JPOGanttProcess loOneChild : loChilds) {
          if (pbRecalcDependencies){
            loOneChild.changeStatusSetDepends(plNewStatus);
          }
          loOneChild.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneChild.setStatus(plNewStatus);
        }
      }
      if (loPropOnEnd.getValue().equals("pro_action_on_end_sum_all_subs_rec")) {
        Vector<POProcessAdapter> loChilds = getProjectRef().getSubProcessesRecursive(this.getID());
        for (JPOGanttProcess loOneChild : loChilds) {
          if (pbRecalcDependencies){
            loOneChild.changeStatusSetDepends(plNewStatus);
          }
          loOneChild.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneChild.setStatus(plNewStatus);
        }
      }
      if (loPropOnEnd.getValue().equals("pro_action_on_end_sum_end_sum")) {
        JPOGanttProcess loPar = (JPOGanttProcess) this.getParentProcess();
        if (null != loPar) {
          if (pbRecalcDependencies){
            loPar.changeStatusSetDepends(plNewStatus);
          }
          loPar.handleDispatchStatus(llOldStatus, plNewStatus);
          loPar.setStatus(plNewStatus);
        }
      }
      if (loPropOnEnd.getValue().equals("pro_action_on_send_sum_end_sum_rec")) {
        Set<JPOGanttProcess> loParents = getParentProcess(true);
        for (JPOGanttProcess loOneProc : loParents) {
          if (pbRecalcDependencies){
            loOneProc.changeStatusSetDepends(plNewStatus);
          }
          loOneProc.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneProc.setStatus(plNewStatus);
        }
      }
    }

    POAppProperty loPropOnCancel = JPOInterface.getPropertyInstance().get("pro_action_on_candel");
    // The cancel cascade runs from any old status, unlike the other cascades, which require a
    // specific old status.
    if (!loPropOnCancel.getValue().equals("pro_action_on_cancel_nothing") && plNewStatus == STATUS_CANCELED){
      if (loPropOnCancel.getValue().equals("pro_action_on_cancel_all_subs")) {
        Vector<JPOGanttProcess> loChilds = getProjectRef().getSubProcesses(this.getID());
        for (JPOGanttProcess loOneChild : loChilds) {
          if (pbRecalcDependencies){
            loOneChild.changeStatusSetDepends(plNewStatus);
          }
          loOneChild.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneChild.setStatus(plNewStatus);
        }
      }
      if (loPropOnCancel.getValue().equals("pro_action_on_cancel_all_subs_rec")) {
        Vector<POProcessAdapter> loChilds = getProjectRef().getSubProcessesRecursive(this.getID());
        for (JPOGanttProcess loOneChild : loChilds) {
          if (pbRecalcDependencies){
            loOneChild.changeStatusSetDepends(plNewStatus);
          }
          loOneChild.handleDispatchStatus(llOldStatus, plNewStatus);
          loOneChild.setStatus(plNewStatus);
        }
      }
    }

    POAppProperty loPropOnPredEnd = JPOInterface.getPropertyInstance().get("pro_action_on_pred_ends");
    // On completion, the successor objects of the relations returned for this node are advanced.
    // These use the two-argument setStatus, so their own cascades and scripts run as well.
    if (!loPropOnPredEnd.getValue().equals("pro_action_on_pred_ends_nothing") && plNewStatus == STATUS_COMPLETED){
      if (loPropOnPredEnd.getValue().equals("pro_action_on_pred_end_not_ready_released")){
        List<JPOInterfaceRelation> loRels = this.getProjectRef().getRelationsByProc(this, false);

        for (JPOInterfaceRelation loRel : loRels) {
          JPOGanttProcess loProc = (JPOGanttProcess) loRel.getSuccObject();
          if (loProc.getStatus()==STATUS_NOT_RELEASED){
            loProc.setStatus(STATUS_RELEASED, true);
          }
        }
      }

      if (loPropOnPredEnd.getValue().equals("pro_action_on_pred_ends_released_started")){
        List<JPOInterfaceRelation> loRels = this.getProjectRef().getRelationsByProc(this, false);

        for (JPOInterfaceRelation loRel : loRels) {
          JPOGanttProcess loProc = (JPOGanttProcess) loRel.getSuccObject();
          if (loProc.getStatus()==STATUS_RELEASED){
            loProc.setStatus(STATUS_STARTED, true);
          }
        }
      }
    }

    POAppProperty loPropOnSuccStart= JPOInterface.getPropertyInstance().get("pro_action_on_succ_starts");
    // On start, predecessor objects of the returned relations that are still started are
    // completed, again through the full two-argument path.
    if (!loPropOnSuccStart.getValue().equals("pro_action_on_succ_starts_nothing") && plNewStatus == STATUS_STARTED){
      if (loPropOnSuccStart.getValue().equals("pro_action_on_succ_starts_started_end")){
        List<JPOInterfaceRelation> loRels = this.getProjectRef().getRelationsByProc(this, true);
        for (JPOInterfaceRelation loRel : loRels) {
          JPOGanttProcess loProc = (JPOGanttProcess) loRel.getPredObject();
          if (loProc.getStatus()==STATUS_STARTED){
            loProc.setStatus(STATUS_COMPLETED, true);
          }
        }
      }
    }

    // Runs before the assignment, so the script still sees the old status through getStatus.
    // Script errors are logged and the change continues.
    POUserExit loExit = new TaskBeforeStatusChange(this, plNewStatus);
    try {
      loExit.execute();
    } catch (POScriptException ex) {
      LOG.error(ex, ex);
    }

    // Must run before the assignment: changeStatusSetDepends returns at once when getStatus()
    // already equals the new status.
    if (pbRecalcDependencies){
      this.changeStatusSetDepends(plNewStatus);
    }
    this.setStatus(plNewStatus);

    try {
      // The after-change script receives the old status, because the field already holds the new
      // one.
      loExit = new TaskAfterStatusChange(this, llOldStatus);
      try {
        loExit.execute();
      } catch (POScriptException ex) {
        LOG.error(ex, ex);
      }
    } catch (Exception ex) {
      LOG.error(ex, ex);
    }
  }


  /**
   * Liefert den externen Status zurück
   * @return long zurückgelieferten Statuswert.
   */
  public long getStatusVisible(){
  	// The internal status is narrowed to int and translated through the application's status
  	// mapping.
  	return JPOInterface.getAppExt().getStatusMapping().getExternalStatus((int)getStatus());
  }

  /**
   * Wechselt Status und setzt alle abhaengigen Daten
   * @param plNewStatus long
   */
  protected void changeStatusSetDepends(long plNewStatus){
    // Does nothing for an unchanged status or for cancellation. Canceling therefore leaves the
    // release date, plan snapshot and tracking dates as they were.
    long llStatusAlt = this.getStatus();
    if(llStatusAlt == plNewStatus){
      return;
    }
    if(plNewStatus == STATUS_CANCELED){	//Abbruch
      return;
    }
    //Freigabedatum und Plandaten sowie Start- und Endedatum der Zeiterfassung
    //abhaengig vom Statuswechsel setzen bzw. zuruecksetzen
    Calendar loHeute = JPOInterface.getActCalendar();
    // Crossing upward into released or beyond stamps today's date and snapshots the plan. Crossing
    // back below released clears both.
    if(llStatusAlt < STATUS_RELEASED && plNewStatus >= STATUS_RELEASED){
      this.setProperty(PROP_DATE_RELEASED, loHeute.clone());
      storePlanData();
    }
    if(llStatusAlt >= STATUS_RELEASED && plNewStatus < STATUS_RELEASED){
      this.setProperty(PROP_DATE_RELEASED, null);
      this.clearPlanData();
    }

    IPOTIProcess loTIThis = null;
    if(this instanceof IPOTIProcess){
      loTIThis = (IPOTIProcess)this;
      // The tracking start is set on the first change into started or beyond, and only if it is
      // empty. If an existing tracking end lies before today, the start takes that end date
      // instead, so the start never falls after the end.
      if(llStatusAlt < STATUS_STARTED && plNewStatus >= STATUS_STARTED && null == loTIThis.getTiStartDate()){
        if(null != loTIThis.getTiEndDate() && loHeute.after(loTIThis.getTiEndDate())){
          loTIThis.setTiStartDate(loTIThis.getTiEndDate());
        } else {
          loTIThis.setTiStartDate(loHeute);
        }
      }
      if(llStatusAlt >= STATUS_STARTED && plNewStatus < STATUS_STARTED){
        loTIThis.setTiStartDate(null);
      }

      // The tracking end is stamped when the status first reaches completed or beyond. Falling
      // back below completed clears it again.
      if(plNewStatus > llStatusAlt && llStatusAlt < STATUS_COMPLETED && plNewStatus >= STATUS_COMPLETED && null == loTIThis.getTiEndDate()){
        loTIThis.setTiEndDate(loHeute);
      }
      if(llStatusAlt >= STATUS_COMPLETED && plNewStatus < STATUS_COMPLETED){
        loTIThis.setTiEndDate(null);
      }

      // The interruption date is set only when the status moves into the range from interrupted up
      // to completed, not including completed.
      if (llStatusAlt < STATUS_INTERRUPTED && plNewStatus >= STATUS_INTERRUPTED && plNewStatus < STATUS_COMPLETED){
        this.setProperty("ti_datum_unterbrochen", loHeute.clone());
      }
    }
  }

  protected void storePlanData() {
    this.setProperty(PROP_DATESTART_PLAN, new Date(getStartDate()));
    this.setProperty(PROP_DATEEND_PLAN, new Date(getEndDate()));
    // The duration is boxed as a Double so the property holds a floating-point value.
    this.setProperty(PROP_DURATION_PLAN, (double)getDuration());
  }

  protected void clearPlanData() {
    this.setProperty(PROP_DATESTART_PLAN, null);
    this.setProperty(PROP_DATEEND_PLAN, null);
    this.setProperty(PROP_DURATION_PLAN, null);
  }


  /**
   *
   * @return int
   */
  public int getPriority(){
    return miPriority;
  }

  /**
   *
   * @param nPrioritaet int
   */
  public void setPriority(int nPrioritaet){
    miPriority = nPrioritaet;
  }

  /**
   * PopupMenu liefern.
   * @return JPopupMenu
   */
  public JPopupMenu getPopupMenu() {return null;}

  /**
   *
   * @param poEntry DjtDiagramEntry
   */
  public void showTIRepresentation(DjtDiagramEntry poEntry){
    // Only tracking-capable tasks show this view. The entry label becomes the completion fraction
    // in locale percent format, for example 0.25 → "25%". A preview entry carrying the tracking
    // data is added to the same diagram.
    if(this instanceof IPOTIProcess){
      DjtDiagram loDiag = poEntry.getDiagram();
      POTIStructure loData = ((IPOTIProcess)this).getTIDisplayData(null);
      if(loData != null){
        NumberFormat loPercentFormat = NumberFormat.getPercentInstance();
        poEntry.setLabel(loPercentFormat.format(loData.mdCompletion));
        PODjtPreviewEntry myEntry = new PODjtPreviewEntry(loData);
        loDiag.addEntry(myEntry);
      }
    }
  }

  /**
   *
   * @param poEntry DjtDiagramEntry
   */
  public void hideTIRepresentation(DjtDiagramEntry poEntry){
    // Removes every preview entry from the entry's diagram, undoing showTIRepresentation. A null
    // entry is ignored.
    if(null != poEntry){
      DjtDiagram loDiag = poEntry.getDiagram();
      DjtDiagramEntry[] loAllEntries = loDiag.getEntries();
      for(int x = 0; x < loAllEntries.length; x++){
        if(loAllEntries[x] instanceof PODjtPreviewEntry){
          loDiag.removeEntry(loAllEntries[x]);
        }
      }
    }
  }

  public boolean isLoaded() {
    return true;
  }

  public void readElements() throws POException {
  }

  /**
   * Hier ohne Funktion.
   * @param poDiag JPODjtDataDiagram
   * @throws POException
   */
  public void visualizeNewElements(JPODjtDataDiagram poDiag) throws POException {
  }

  public boolean getUseCapacity() {
    return mbUseCapacity;
  }
  public void setUseCapacity(boolean pbUseCapacity) {
    mbUseCapacity = pbUseCapacity;
  }
  /**
   * Like setUseCapacity, but can also run the capacity-change script with the previous value. A
   * script failure is logged and the new value stays.
   */
  public void setUseCapacity(boolean pbUseCapacity, boolean pbExecuteScript) {
    boolean lbOldVal = mbUseCapacity;
    mbUseCapacity = pbUseCapacity;

    if (pbExecuteScript) {
      try {
        TaskAfterCapacityUsageChange loScript = new TaskAfterCapacityUsageChange(this, lbOldVal);
        loScript.execute();
      } catch (Exception ex) {
        LOG.error(ex, ex);
      }
    }
  }

  /**
   *
   * @return boolean
   */
  public abstract boolean isFixed();

  public void setFixed(boolean pbFixed) {
    mbFixed = pbFixed;
  }
  public boolean getFixed() {
    return mbFixed;
  }

  /**
   * Writes the color index into this entry.
   * @param poEntry Diagramm Entry.
   * @param plColorIndex
   */
  public void writeColorToEntry(DjtDiagramEntry poEntry, long plColorIndex) {
    // Burden entries keep their own color.
    if (poEntry instanceof POBurdonElementEntry) {
      return;
    }

    // set standard color:
    if (((de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet)poEntry.getGanttChart().getSheet()).getFrame().getViewColor()
      .equals(POEnumViewColor.RES_COLOR_BY_ENDAN)) {
      // In the endangerment color view every entry is white, whatever the color index.
      poEntry.setBackground(Color.white);
    }
    else {
      // Summary entries with an index that is not -1, -3 or -6 and is at most 20 get light gray.
      // Every other entry takes getColorForIndex. For example, a summary entry with index 5
      // becomes gray, while one with 25 or -3 uses the indexed color.
      Color loColor = getColorForIndex(plColorIndex);
      // the entry may have a summary-entry background color
      if ((poEntry instanceof DjtSummaryEntry) && plColorIndex != -1
        && plColorIndex <= 20 && plColorIndex != -3
        && plColorIndex != -6) {
        poEntry.setBackground(Color.lightGray);
      }
      // otherwise set the entry background to the new color.
      else {
        poEntry.setBackground(loColor);
      }
    }
  }

  /**
   * Fuellt die Liste poSumTasks mit den Sammelvorgaengen der unabhaengigen Unterobjekte.
   * @param poActivities List
   * @param poSumTasks List
   * @param pbForward boolean
   * @throws POException
   */
  public void getDependendTasksSchedOrder(final java.util.List poActivities, final java.util.List poSumTasks, boolean pbForward)
    throws POException{
    // poActivities is not touched. Independent sub-processes, or this node alone if it has no
    // children, are sorted by ascending priority, and each one's JPOGanttProcess parent is
    // appended to poSumTasks. A parent shared by several of them is added once for each.
    Vector loActLevel = new Vector();
    Comparator loPrioComp = new Comparator() {
      public int compare(Object o1, Object o2) {
        // Subtraction comparator. Priorities 1 and 4 give -3, so lower priorities come first.
        return ((JPOGanttProcess)o1).getPriority() - ((JPOGanttProcess)o2).getPriority();
      }
    };

    if(getLinkProjectRef().getSubProcesses(getID()).size() > 0){
      loActLevel.addAll(getLinkProjectRef().getAllIndependentSubProcesses(getID(), pbForward));
    } else {
      loActLevel.add(this);
    }

    //das Level nach Priorität sortieren
    Collections.sort(loActLevel, loPrioComp);
    java.util.Iterator loLevelIter = loActLevel.iterator();
    while(loLevelIter.hasNext()){
      JPOGanttProcess loOneProc = (JPOGanttProcess)loLevelIter.next();
      JIPOGanttProcess loOneParent = loOneProc.getParentProcess();
      if(loOneParent instanceof JPOGanttProcess){
        poSumTasks.add(loOneParent);
      }
    }
  }

  /**
   * Findet alle Ressourcen zu diesem Vorgang und, falls pbRecursive=true, dann werden die
   * Ressourcen aller Unterobjekte auch noch angefuegt.
   * @param pbRecursive boolean
   * @return Set
   */
  public Set getUsedResources(boolean pbRecursive){
    // Collects distinct resources from this node and, if requested, all descendants. Nodes that
    // are not IPOScheduleProcess are dropped before their resources are read. A non-project node
    // needs its project reference in recursive mode.
    JPOInterface loInterface = JPOInterface.getInstance();
    HashSet loResSet = new HashSet(); //Set der Ressourchen
    HashSet loTaskSet = new HashSet();//Set der sich Vorgaengen
    loTaskSet.add(this);

    if(pbRecursive){
      if(this instanceof JPOGanttProject){
        loTaskSet.addAll( ((JPOGanttProject)this).getSubProcessesRecursive(this.getID()) );
      } else {
        loTaskSet.addAll(this.getProjectRef().getSubProcessesRecursive(this.getID()) );
      }
    }

    //Ressourcen aller planbaren Vorgaenge sammeln
    java.util.Iterator loTaskIter = loTaskSet.iterator();
    while(loTaskIter.hasNext()){
      Object loTemp = loTaskIter.next();
      if(!(loTemp instanceof IPOScheduleProcess)){
        loTaskIter.remove();
        continue;
      }
      IPOScheduleProcess loOneTask = (IPOScheduleProcess)loTemp;
    	for(int i = 0; i < loOneTask.getProcessResourceSize(); i++){
        loResSet.add(loInterface.getResource(loOneTask.getProcessResourceAtIndex(i).getResourceID(), true));
    	}
    }
    return loResSet;
  }


  /**
   * Aktion beim Doppelklick auf dem Objekt.
   * @return boolean
   */
  public boolean showOptionDialog(){
    return false;
  }

  public int getVerantwortl() {
    return m_verantwortl;
  }

  public void setVerantwortl(int verantwortl) {
    m_verantwortl = verantwortl;
  }

  public void setToDos(Hashtable t) {
    moToDos = t;
  }
  public Hashtable getToDos() {
    return moToDos;
  }

  /**
   * Adds a to-do under its id. A null to-do is ignored, and the table is created on first use.
   */
  public void addToDo(IPOToDo t) {
    if(t == null){
      return;
    }
    if(moToDos == null){
      moToDos = new Hashtable();
    }
    int id = t.getToDoID();
    // Integer.MIN_VALUE asks for a new id, one above the largest negative key and at least
    // MIN_VALUE + 1. For example, keys -5, -2 and 7 give -1. If no negative id remains, meaning
    // the result would be >= 0, the to-do is not added. Any other id is used as given and replaces
    // an entry with the same key.
    if(id == Integer.MIN_VALUE){
      id++;
      Object[] keys = moToDos.keySet().toArray();
      for (int i = 0; i < keys.length; i++) {
        if( ((Integer)keys[i]).intValue() < 0 ){
          id = Math.max(id, ((Integer)keys[i]).intValue()+1);
        }
      }
      if(id >= 0){
        return;
      }
      t.setToDoID(id);
    }
    moToDos.put(new Integer(t.getToDoID()), t);
  }

  public void deleteToDo(IPOToDo t) {
    if ((t != null) && moToDos != null) {
      moToDos.remove(new Integer(t.getToDoID()));
      // The table goes back to null when it is emptied, so getToDoList and getToDo return null
      // afterwards.
      if (moToDos.isEmpty())
        moToDos = null;
    }
  }


  public Enumeration getToDoList() {
    // Returns null, not an empty enumeration, when there are no to-dos.
    if (moToDos == null)
      return null;
    else
      return moToDos.keys();
  }

  public IPOToDo getToDo(int id) {
    if (moToDos == null)
      return null;
    else
      return (IPOToDo)moToDos.get(new Integer(id));
  }

  public void setDegreeOfCompletionType(PODegreeOfCompletionType t) {
    moDegreeOfCompletionType = t;
  }
  public PODegreeOfCompletionType getDegreeOfCompletionType() {
    return moDegreeOfCompletionType;
  }

  public void setDegreeOfCompletion(double d) {
    mdDegreeOfCompletion = d;
  }

  /**
   * With pbForceStatusRecalc, a degree above 0 moves a released task to started, and a degree of 1
   * or more moves any task to completed, unless the matching property is set to "nothing". For
   * example, released with d = 1.0 ends up completed. The status is applied through the full
   * two-argument setStatus.
   */
  public void setDegreeOfCompletion(double d, boolean pbForceStatusRecalc) {
    this.mdDegreeOfCompletion = d;
    if (pbForceStatusRecalc) {
      long      status = this.getStatus();

      if (this.mdDegreeOfCompletion > 0) {
        POAppProperty loPropOnSuccStart = JPOInterface.getPropertyInstance().get("pro_action_on_start_progress");
        if (!loPropOnSuccStart.getValue().equals("pro_action_on_start_progress_nothing") && this.getStatus() == STATUS_RELEASED){
          status = STATUS_STARTED;
        }
      }
      if (this.mdDegreeOfCompletion >= 1.0) {
        POAppProperty loPropOnSuccStart = JPOInterface.getPropertyInstance().get("pro_action_on_finish_progress");
        if(!loPropOnSuccStart.getValue().equals("pro_action_on_finish_progress_nothing")){
          status = STATUS_COMPLETED;
        }
      }
      if (this.getStatus() != status) {
        this.setStatus(status, true);
      }
    }
  }


  public double getDegreeOfCompletion() {
    return this.mdDegreeOfCompletion;
  }
  public double calculateDegreeOfCompletion() {
    double completion = 0;

    try {
      if (this.moDegreeOfCompletionType.equals(PODegreeOfCompletionType.MANUAL)) {
        if (this instanceof IPOTIProcess) {
          completion = this.getDegreeOfCompletion();
        }
      }
      else if (this.moDegreeOfCompletionType.equals(PODegreeOfCompletionType.SUBTASKS)) {
        Vector loSubProcs = getProjectRef().getSubProcesses(getID());
        if (!loSubProcs.isEmpty()) {
          int liCompleted = 0;
          for (int i=0; i<loSubProcs.size(); i++) {
            if ((((JPOGanttProcess)loSubProcs.get(i)).getStatus()) >= 300)
              liCompleted++;
          }
          completion = (double)liCompleted / loSubProcs.size();
        }
      }
      else if (this.moDegreeOfCompletionType.equals(PODegreeOfCompletionType.SUBTASKSPROGRESS)) {
        completion = calculateDegreeOfCompletionSubtasksProgress();
      }
      else if (this.moDegreeOfCompletionType.equals(PODegreeOfCompletionType.TODOS)) {
        completion = calculateDegreeOfCompletionToDo();
      }

      // für Super Task immer den Fortschrittsgrad aus den Sub Tasks nehmen.
      if(this.getParentProcess() == null){
      	completion = calculateDegreeOfCompletionSubtasksProgress();
      }

      // Clamped to 0..1 and stored with status recalculation, so reaching 1.0 can complete the
      // task.
      completion = Math.max(0, Math.min(1.0, completion));
      this.setDegreeOfCompletion(completion, true);

      JPOGanttProcess parent = (JPOGanttProcess)getParentProcess();
      // A top-level node stores the weighted child value again without status recalculation. A
      // parent is recalculated only if it uses SUBTASKSPROGRESS or is itself top-level, which can
      // cascade up the tree.
      if (parent == null) {
      	// nun wieder für Super Task immer den Fortschrittsgrad aus den Sub Tasks nehmen.
      	this.setDegreeOfCompletion(calculateDegreeOfCompletionSubtasksProgress());
      }
      else if (parent.getDegreeOfCompletionType().equals(PODegreeOfCompletionType.SUBTASKSPROGRESS) || parent.getParentProcess()==null){
        parent.calculateDegreeOfCompletion();
      }
    }
    catch (Exception e) {
      // Any failure, for example a missing project during a child lookup, prints the stack trace
      // and yields 0.
      e.printStackTrace();
      return 0.0;
    }

    return completion;
  }
  /**
   * Weighted share of to-dos whose control status is 1. For example, weights 2 (status 1) and 3
   * (other) give 2 / 5 = 0.4. No to-dos give 0. If all weights are 0, the result is 1.0 when every
   * to-do has status 1 and 0.0 otherwise.
   */
  protected double calculateDegreeOfCompletionToDo() {
    int totalWeighting = 0, actualWeighting = 0;
    double retVal = 1.0;

    if (this.moToDos == null || this.moToDos.isEmpty())
      return 0.0;

    Object[] keySet = moToDos.keySet().toArray();
    IPOToDo value = null;
    for (int i=0; i<keySet.length; i++) {
      value = (IPOToDo)moToDos.get(keySet[i]);
      totalWeighting += value.getWeighting();
      if (value.getControlStatus() == 1)
        actualWeighting += value.getWeighting();
      else
        retVal = 0.0;
    }
    if (totalWeighting > 0) {
      retVal = (double)actualWeighting / (double)totalWeighting;
    }

    return retVal;
  }

  public String getEntity() {
    return "TASK";
  }
  public IPOCharacteristicOwner getParent() {
    // The parent must implement IPOCharacteristicOwner. A null parent returns null.
    return ((IPOCharacteristicOwner)m_parentProcess);
  }
  public Vector getChilds() {
    try {
      // A missing project reference causes a NullPointerException, which is caught and turned into
      // null.
      return getProjectRef().getSubProcesses(getID());
    }
    catch(NullPointerException e) {
      return null;
    }
  }


	/**
	 * A child is readable only if it and its whole parent chain are readable, checked recursively.
	 * A parent that is not a JPOInterfaceObject makes the child unreadable.
	 */
	public boolean isReadable() {
		JIPOGanttProcess loParent = getParentProcess();
		if(null == loParent){
			return super.isReadable();
		} else {
			boolean lPermission = false;
			if(loParent instanceof JPOInterfaceObject) {
				lPermission = ((JPOInterfaceObject)loParent).isReadable();
			}
			return super.isReadable() && lPermission;
		}
	}

	public boolean isWriteable() {
    // In the viewer application nothing is writable, whatever the rights. Otherwise the same
    // parent-chain rule as isReadable applies.
    if (JPOInterface.mstrApplication.equals(OCApplicationType.PO2_VIEWER)) {
      return false;
    }
		JIPOGanttProcess loParent = getParentProcess();
		if(null == loParent){
			return super.isWriteable();
		} else {
			boolean lPermission = false;
			if(loParent instanceof JPOInterfaceObject) {
				lPermission = ((JPOInterfaceObject)loParent).isWriteable();
			}
			return super.isWriteable() && lPermission;
		}
	}

	/**
	 * A child can be deleted only when its own rights, its project and its parent all allow
	 * deletion. A top-level node depends on its own rights alone.
	 */
	public boolean isDeleteable() {
		JPOInterfaceObject loParent = (JPOInterfaceObject)getParentProcess();
		if(null == loParent){
			return super.isDeleteable();
		} else {
			//Projekt und Parent muessen auch loeschbar sein
      boolean lbPermission = super.isDeleteable(); //Objektbezogene Rechte
			boolean lbProjectWriteable = getProjectRef().isDeleteable();
			boolean lbParentDeleteable = (null == loParent)? true: loParent.isDeleteable();
			return lbProjectWriteable && lbParentDeleteable && lbPermission;
		}
	}


  /**
   * The responsible user gets read, write and delete rights directly. Everyone else goes through
   * the base evaluation.
   */
  public void evaluatePermissions() {
		POSingleUser user = JPOInterface.getInstance().getActUser();
    if (user != null && user.getID() == this.getVerantwortl()) {
      this.setReadable(true);
      this.setWriteable(true);
      this.setDeleteable(true);
    }
    else {
      super.evaluatePermissions();
    }
  }

  public String createAnnotationText() {
    return "";
  }

  public void setSchedulingInProgress(boolean pbInProgress) {
    this.mbSchedulingInProgress = pbInProgress;
  }
  public boolean isSchedulingInProgress() {
    return this.mbSchedulingInProgress;
  }

  /**
   *
   * @return boolean
   */
  public abstract boolean isDispatchTypeAvailability();

  /**
   * Mappt die Bits so, dass ein Vorgang eine MP-Verbindung Auf der West- oder Ostseite hat oder nicht.
   * @return int
   */
  public int getMPLinkMask(){
    // Combines the handles of multi-project links. As predecessor the source handle counts,
    // otherwise the target handle. Handle 16 sets bit 0x10 and handle 4 sets bit 4, so one link of
    // each gives 0x14. Without a project the result is 0.
    boolean lbEast = false;
    boolean lbWest = false;
    int liResult = 0;

    if (null == this.getProjectRef()){
      return 0;
    }

    Collection loMPLinks = this.getProjectRef().getMultiProjectLinks(this.getID());
    if (!loMPLinks.isEmpty()) {
      int liHandle = 0;
      JPOInterfaceRelation loLink;
      Iterator loLinkIter = loMPLinks.iterator();
      while(loLinkIter.hasNext()){
        loLink = (JPOInterfaceRelation)loLinkIter.next();
        if (loLink.getPredID() == this.getID()) {
          lbEast |= (loLink.getSourceHandle() == 16);
          lbWest |= (loLink.getSourceHandle() == 4);
        } else {
          lbEast |= (loLink.getTargetHandle() == 16);
          lbWest |= (loLink.getTargetHandle() == 4);
        }
      }
      if (lbEast) {
        liResult |= 0x10;
      }
      if (lbWest) {
        liResult |= 4;
      }
    }

    return liResult;
  }

  /**
   * @return Returns the mstrComment.
   */
  public String getComment() {
    // Never returns null. A missing comment reads as an empty string.
    return (null == mstrComment)? "": mstrComment;
  }
  /**
   * @param pstrComment The pstrComment to set.
   */
  public void setComment(String pstrComment) {
    this.mstrComment = pstrComment;
  }
  public boolean hasComment(){
    String lstrProp = this.getComment();
    // A comment made only of whitespace counts as no comment.
    return (lstrProp == null)? false : !lstrProp.trim().equals("");
  }

  /**
   * Goes through setChanged, so it may also show the stale-project dialog.
   */
  public void commentChanged() {
    this.setChanged(true);
  }

  public void setStartDateAfterLoad(Date poDate) {
    this.moStartDateAfterLoad = poDate;
  }
  public void setEndDateAfterLoad(Date poDate) {
    this.moEndDateAfterLoad = poDate;
  }
  public Date getEndDateAfterLoad() {
    return this.moEndDateAfterLoad;
  }
  public Date getStartDateAfterLoad() {
    return this.moStartDateAfterLoad;
  }

  /**
   * @return Returns the pstrID_No.
   */
  public String getIDNo() {
    return this.getProperty(PROP_ID_NO);
  }
    /**
     * @param pstrIDNo The pstrIDNo to set.
     */
    public void setIDNo(String pstrIDNo) {
    this.setProperty(PROP_ID_NO, pstrIDNo);
  }

  /**
   * @return Returns the short name
   */
  public String getShortName(){ return this.getName();
  }
  public String getLongName(){
    return this.getProperty(PROP_LONG_NAME);
  }
  /**
   * @param name The name to set.
   */
  public void setLongName(String name){
    this.setProperty(PROP_LONG_NAME, name);
  }

  public String getExternalID() {
    return this.mstrExternalID;
  }
  public void setExternalID(String pstrExtID) {
    this.mstrExternalID = pstrExtID;
  }
  public void setExternalTimeStamp(String poDate) {
    this.moExternalTimeStamp = poDate;
  }
  public String getExternalTimeStamp() {
    return this.moExternalTimeStamp;
  }

  /**
   * Both flags are reset first and then set again from the mask. Entries that are not data entries
   * are left alone.
   */
  protected void markMPLinks(DjtDiagramEntry poEntry){
    if(poEntry instanceof IPODjtDataEntry){
      IPODjtDataEntry loEntry = (IPODjtDataEntry)poEntry;
      loEntry.setMPLinkEast(false);
      loEntry.setMPLinkWest(false);
      int liMask = getMPLinkMask();
      if ((liMask & 0x10)> 0) {
        loEntry.setMPLinkEast(true);
      }
      if ((liMask & 4)> 0) {
        loEntry.setMPLinkWest(true);
      }
    }
  }

  /**
   * Worst comparison value over this node and all its descendants: 0 green, 1 yellow, 2 red,
   * anything else white. The project reference must be set.
   */
  public Color calculateTargetActualCompareColor() {
    JPOGanttProject loProject = this.getProjectRef();
    Vector v=loProject.getSubProcessesRecursive(this.getID());
    v.add(0, this);
    long llVal = 0;
    for (Object loO : v) {
      if (loO instanceof JPOGanttProcess loProc) {
        llVal = Math.max(llVal, loProc.calcTICompareColor());
      }
    }



    if (llVal == 0) {
      return Color.green;
    }
    else if (llVal == 1) {
      return Color.yellow;
    }
    else if (llVal == 2) {
      return Color.red;
    }
    else {
      return Color.white;
    }
  }

  /**
   * Sums tracked working time per resource and compares it with the first process resource's
   * target capacity divided by 1000. For example, target 8000 gives limit 8, so a sum of 8 → 0,
   * 8.5 → 1 (within 8.8) and 9 → 2. Non-process nodes and tasks without resources return 0.
   */
  private long calcTICompareColor() {
    if (this instanceof JPOInterfaceProcess loProc) {
      Map<Long, Long> loTiMapping = new HashMap<Long, Long>();
      Iterator i;
      Object loDat;
      long llValue;

      i=loProc.getTIData().iterator();
      while (i.hasNext()) {
        loDat = i.next();
        POTIData loData = (POTIData)loDat;
        llValue = 0;
        if (loTiMapping.containsKey(loData.getResource())) {
          llValue = (loTiMapping.get(loData.getResource())).longValue();
        }
        // The cast drops the fractional part of each booking before it is added.
        llValue += (long)loData.getWorkingTime();
        loTiMapping.put(loData.getResource(), llValue);
      }

      i=loProc.getProcessResources().values().iterator();
      if (i.hasNext()) {
        Object loObj = i.next();
        PCCProcessResource loProcRes = (PCCProcessResource)loObj;

        long llTiVal = 0;
        if (loTiMapping.containsKey(loProcRes.getResource_id_fk())) {
          llTiVal = (loTiMapping.get(loProcRes.getResource_id_fk())).longValue();
        }

        // Integer division truncates, so a target of 8999 gives 8.
        long loTargetCapacity = loProcRes.getSollkapazitaet()/1000L;
        if (llTiVal <= loTargetCapacity) {
          return 0;
        }
        else if (llTiVal <= loTargetCapacity * 1.1f) {
          return 1;
        }
        else {
          return 2;
        }
      }
      else {
        return 0;
      }
    }
    else {
      return 0;
    }
  }

  public Vector<JPOInterfaceResource> getEndangermentResources() {
    return moEndangermentResources;
  }

  /**
   * Returns true at the first conflicting relation found on this node or any descendant. Each
   * node's relations are read through that node's own project reference.
   */
  public boolean isRelationConflict() {
    Vector procs = this.getProjectRef().getSubProcessesRecursive(getID());
    procs.add(this);
    List<JPOInterfaceRelation> rels;
    for(Object loO : procs){
    	JPOGanttProcess loProc = (JPOGanttProcess)loO;
      rels = loProc.getProjectRef().getRelationsByProc(loProc);
      for (JPOInterfaceRelation loRel : rels) {
        if (loRel.calculateConflict()){
          return true;
        }
      }
    }

    return false;
  }

  public void setCostsKum(float costs) {
  	setProperty(PROP_COSTS_KUM, costs);
  }

  public float getCostsKum() {
  	// Returns 0 when no cost is stored. A stored value must be a Float.
  	if (getPropertyObject(PROP_COSTS_KUM) != null) {
  		return ((Float)getPropertyObject(PROP_COSTS_KUM)).floatValue();
  	}
  	else {
  		return 0;
  	}
  }

  /**
   * Float sum of resource demand over this node and all descendants that are JPOInterfaceProcess.
   * The project reference must be a JPOInterfaceProject.
   */
  public float getDemandCummulativ() {
    JPOInterfaceProject loProject=(JPOInterfaceProject)this.getProjectRef();
    Vector loSubTasks=loProject.getSubProcessesRecursive(getID());
    loSubTasks.add(this);
		float llDemand = 0;

		for (Object loObj : loSubTasks) {
			if (loObj instanceof JPOInterfaceProcess loProc) {
				Collection loTaskRes = loProc.getProcessResources().values();
				for (Object loOneTaskResObj : loTaskRes) {
					PCCProcessResource loProcRes = (PCCProcessResource) loOneTaskResObj;
					llDemand += loProcRes.getDemand();
				}
			}
		}

    return llDemand;
	}


	/**
	 * The checks run in order and the first match wins. Unreleased → unreleased color. Released
	 * and not yet begun → release blue. Completed → finished. Not completed and past its end → too
	 * late, which is checked before in progress. Below started but inside its span → orange.
	 * Started and before its end → in progress. Anything else gets RGB (0,0,255).
	 */
	public Color getColorForStatus(){
		long nActDate=JPOInterface.getActCalendar().getTime().getTime();
		int status=(int)getStatus();
		if (status<STATUS_RELEASED) return ColorsForTask.STATUS_UNRELEASED;
		else if (status==STATUS_RELEASED && getStartDate()>nActDate) return ColorsForTask.STATUS_RELEASE_BLUE;
		else if (status==STATUS_COMPLETED) return ColorsForTask.STATUS_FINISHED;
		else if (status<STATUS_COMPLETED && getEndDate()<nActDate) return ColorsForTask.STATUS_TOOLATE;
		else if (status<STATUS_STARTED && getStartDate()<nActDate && getEndDate()>nActDate) return ColorsForTask.STATUS_RELEASE_ORANGE;
		else if (status==STATUS_STARTED && getEndDate()>nActDate) return ColorsForTask.STATUS_INPROGRESS;
		else return new Color(0,0,255);
	}

  public String getLabel() {
		return null;
	}

  public String getFreeField1(){
  	// The five free fields and their categories are plain properties under the keys FREE1 to FREE5
  	// and FREE1_CAT to FREE5_CAT.
  	return getProperty("FREE1");
  }

  public String getFreeField2(){
  	return getProperty("FREE2");
  }

  public String getFreeField3(){
  	return getProperty("FREE3");
  }

  public String getFreeField4(){
  	return getProperty("FREE4");
  }

  public String getFreeField5(){
  	return getProperty("FREE5");
  }

  public String getFreeCat1(){
  	return getProperty("FREE1_CAT");
  }

  public String getFreeCat2(){
  	return getProperty("FREE2_CAT");
  }

  public String getFreeCat3(){
  	return getProperty("FREE3_CAT");
  }

  public String getFreeCat4(){
  	return getProperty("FREE4_CAT");
  }

  public String getFreeCat5(){
  	return getProperty("FREE5_CAT");
  }

  public void setFreeField1(String pstrValue){
  	setProperty("FREE1", pstrValue);
  }

  public void setFreeField2(String pstrValue){
  	setProperty("FREE2", pstrValue);
  }

  public void setFreeField3(String pstrValue){
  	setProperty("FREE3", pstrValue);
  }

  public void setFreeField4(String pstrValue){
  	setProperty("FREE4", pstrValue);
  }

  public void setFreeField5(String pstrValue){
  	setProperty("FREE5", pstrValue);
  }

  public void setFreeCat1(String pstrValue){
  	setProperty("FREE1_CAT", pstrValue);
  }

  public void setFreeCat2(String pstrValue){
  	setProperty("FREE2_CAT", pstrValue);
  }

  public void setFreeCat3(String pstrValue){
  	setProperty("FREE3_CAT", pstrValue);
  }

  public void setFreeCat4(String pstrValue){
  	setProperty("FREE4_CAT", pstrValue);
  }

  public void setFreeCat5(String pstrValue){
  	setProperty("FREE5_CAT", pstrValue);
  }
}
