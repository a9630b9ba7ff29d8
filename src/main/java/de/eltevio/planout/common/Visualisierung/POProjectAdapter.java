/*
 * Project-level node of a Gantt schedule that keeps its dates, duration and scheduling values in
 * an embedded DPIProcess, and manages the project's processes, relations, process resources and
 * burden elements. Dates set on the project are mirrored into the DPIProcess shifted by twelve
 * hours, and the getFaz, getSaz, getFez and getSez values are read back from it as day numbers.
 * Copying creates a project through the JPOInterface factory and copies its fields, then copies
 * the processes and re-links parents and relations through a map from old IDs to new processes.
 * Sort numbers, process levels and dotted position numbers are rebuilt by recursive depth-first
 * walks over the subprocess tree. Permissions combine the inherited ones with a generated one
 * built from the current user's admin-status map, and a property then disables either the manual
 * or the generated ones. When a content decorator is set, several operations hand the work to it.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.dataObject.IPOCommonDataProps;
import de.eltevio.planout.common.dataObject.IPOGroupPermission;
import de.eltevio.planout.common.dataObject.IPOScheduleProcRes;
import de.eltevio.planout.common.dataObject.IPOScheduleProcess;
import de.eltevio.planout.common.dataObject.IPOScheduleProject;
import de.eltevio.planout.common.dataObject.IPOScheduleRoot;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.dataObject.POGroupPermission;
import de.eltevio.planout.common.dataObject.POPermissionHolder;
import de.eltevio.planout.common.dataObject.POProjectParameterGroups;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExceptionProcessMove;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.CriticalPathCalculator;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POComparatorProcsByPosNr;
import de.eltevio.planout.common.util.POComparatorProcsBySortNr;
import de.eltevio.planout.common.util.PODirectorScheduling;
import de.eltevio.planout.common.visitor.JPOVisitorBurdon;
import de.eltevio.planout.dpi.DataObjects.DPIProcess;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.TaskAfterAdminStatusChange;
import de.eltevio.planout.python.userexit.TaskBeforeAdminStatusChange;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.Vector;

import org.apache.log4j.Category;

public abstract class POProjectAdapter extends JPOGanttProject implements IPOScheduleProject,
    IPOCommonDataProps, IPOScheduleRoot {
  private static Category LOG = Category.getInstance(POProjectAdapter.class);

  /**
   * Holds the project's scheduling values: start and end dates, duration, calculation type and the
   * getFaz, getSaz, getFez and getSez dates.
   */
  protected DPIProcess m_DPIProcess = new DPIProcess();
  /**
   * Process resources keyed by their resource id as a boxed Long. Stays null until
   * addProcessResource first creates it.
   */
  protected Hashtable mHProcessResources = null;
  protected long mStatus = 0;
  /**
   * Collects process resources passed to addDeletedProcessResources. It is created on the first
   * call.
   */
  protected Vector moDeletedProcessResources = null;
  /**
   * Burden elements held by the project itself. deleteNewBurdonElementsForProcessResources removes
   * entries from it by resource id.
   */
  protected Vector m_vBurdonElements = new Vector();
  /**
   * Time-planning dates. The setters store clones of the Calendars they receive.
   */
  protected Calendar moTIStartDatum, moTIEndDatum;
  //Zwischenspeicherung des Sinn-Ladestatus eines Projektes
  protected POProjectAdapter moLoadStatus;

  public void deleteProcessResource(long nResID) {
    // The key is a boxed Long, which matches the key that addProcessResource stores.
    mHProcessResources.remove(new Long(nResID));
  }

  public void addDeletedProcessResources(Vector v) {
    if (moDeletedProcessResources == null) {
      moDeletedProcessResources = new Vector();
    }
    // Elements of v must be PCCProcessResource, because the next call casts each one. The burden
    // elements of those resources are dropped at the same time.
    moDeletedProcessResources.addAll(v);
    deleteNewBurdonElementsForProcessResources(v);
  }

  @Override
  public void setStartDate(long nStartDate) {
    // The superclass keeps the unshifted value. Only the DPI copy is moved.
    super.setStartDate(nStartDate);
    // um einen halben Tag versetzt an den DPI-Prozess
    m_DPIProcess.setStartDate(new Date(nStartDate + 43200000L));
  }

  /**
   * Liefert den zwischengespeicherten Sinn-Ladestatus des Projektes.
   *
   * @return  Der Sinn-Ladestatus des Projektes
   */
  public POProjectAdapter getLoadStatus() {
    return moLoadStatus;
  }

  /**
   * Speichert den Sinn-Ladestatus des Projektes zwischen.
   *
   * @param poAda Der Sinn-Ladestatus des Projektes
   */
  public void setLoadStatus(POProjectAdapter poAda) {
    moLoadStatus = poAda;
  }


  /**
   * Übersetzungs-Hilfsmethode von Datum zu Startdatum.
   * Bei null wird -1 gesetzt.
   *
   * @param poStart   ein Datum, das den Tag des Starts eines Zeitraums enthält
   */
  public void setStartDate(Calendar poStart) {
    if (null != poStart) {
      // The time in milliseconds goes through the long overload, so the DPI process also receives
      // the shifted date.
      setStartDate(poStart.getTime().getTime());
    } else {
      // With -1 the DPI process receives a date of 43199999 ms after the epoch, because 12 hours
      // are added to it.
      setStartDate(-1);
    }
  }  //--setStartDate

  @Override
  public void setEndDate(long nEndDate) {
    super.setEndDate(nEndDate);
    // The shift is 43200000 ms, which is 12 hours, the same as for the start. An end at midnight
    // becomes noon of the same day in the DPI process.
    m_DPIProcess.setEndDate(new Date(nEndDate + 43200000L));
  }

  /**
   * Übersetzungs-Hilfsmethode von Datum zu Enddatum.
   * Bei null wird -1 gesetzt.
   *
   * @param poEnd   ein Datum, das den Tag des Endes eines Zeitraums enthält
   */
  public void setEndDate(Calendar poEnd) {
    if (poEnd != null) {
      setEndDate(poEnd.getTime().getTime());
    } else {
      setEndDate(-1);
    }
  }

  /**
   * Entfernt alle neuen Burdon-Elemente, die zu den zu löschenden Prozessresourcen gehören.
   *
   * @param deletedProcessResources Vector mit den zu löschenden Prozessresourcen
   */
  public void deleteNewBurdonElementsForProcessResources(Vector deletedProcessResources) {
    // For each deleted resource, the burden list is walked backwards so that removing index i does
    // not shift the elements not yet visited. Every element with a matching resource id is
    // removed.
    Iterator iter = deletedProcessResources.iterator();
    while (iter.hasNext()) {
      PCCProcessResource procRes = (PCCProcessResource) iter.next();
      long nResID = procRes.getResource_id_fk();
      for (int i = m_vBurdonElements.size() - 1 ; i >= 0 ; i--) {
        JPOInterfaceBurdonElement elem =
            (JPOInterfaceBurdonElement) m_vBurdonElements.get(i);
        if (nResID == elem.getResID()) {
          m_vBurdonElements.remove(i);
        }
      }
    }
  }

  public void addProcessResource(PCCProcessResource pRes) {
    if (null == mHProcessResources) {
      mHProcessResources = new Hashtable();
    }
    // The back-reference is set before the resource is stored. A second resource with the same
    // resource id replaces the first one in the map.
    pRes.setProject(this);
    mHProcessResources.put(pRes.getResource_id_fk(), pRes);
  }

  public long getScheduleCalcType() {
    return m_DPIProcess.getTerminberechnungsart();
  }

  public void setScheduleCalcType(long pi_sType) {
    m_DPIProcess.setTerminberechnungsart(pi_sType);
  }

  @Override
  public long getStatusVisible() {
    // Projects always report -1 here.
    return -1;
  }

  /**
   * Verschiebar?
   * Nur bei Schreibrecht verschiebar, unabhängig von Status.
   *
   * @return  true, wenn verschiebbar
   */
  @Override
  public boolean isMovable() {
    // A decorator decides on its own when one is present. Otherwise only write permission counts,
    // and the status is not checked.
    if (getContentDecorator() != null) {
      return getContentDecorator().isMovable();
    }
    if (!isWriteable()) {
      return false;
    }
    return true;
  }

  /**
   * Mutable?
   * Nur bei Schreibrecht änderbar.
   *
   * @return  true, wenn änderbar
   */
  @Override
  public boolean isMutable() {
    if (getContentDecorator() != null) {
      return getContentDecorator().isMutable();
    }
    if (!isWriteable()) {
      return false;
    }
    return true;
  }

  @Override
  public long getMinStartDateOfChilds() {
    return getMinStartDateOfChilds(getID());
  }

  @Override
  public void setDuration(long nDuration) {
    // The value is stored only in the DPI process. getDuration calls calcDurationFromChilds before
    // it reads this value back.
    m_DPIProcess.setDauer(nDuration);
  }

  public IPOScheduleProcRes getProcessResourceAtIndex(int nIndex) {
    // A null or empty map gives null. Indexing follows the Hashtable's value order, not insertion
    // order. An index at or beyond the size throws ArrayIndexOutOfBoundsException.
    if (  (null == mHProcessResources) || (mHProcessResources.size() < 1) ) {
      return null;
    }
    Object obj = mHProcessResources.values().toArray() [nIndex];
    if (obj instanceof IPOScheduleProcRes) {
      return (IPOScheduleProcRes) obj;
    }
    return null;
  }  //--getProcessResourceAtIndex()

  public long getFaz() {
    // The DPI date in milliseconds is turned into a day number by integer division by
    // MILLISECPERDAY, and a missing date gives -1. getSaz, getFez and getSez below use the same
    // rule.
    if (m_DPIProcess.getFaz() != null) {
      return (m_DPIProcess.getFaz().getTime()/MILLISECPERDAY);
    }
    return -1;
  }

  public long getSaz() {
    if (null != m_DPIProcess.getSaz()) {
      return (m_DPIProcess.getSaz().getTime()/MILLISECPERDAY);
    }
    return -1;
  }

  public long getFez() {
    if (null != m_DPIProcess.getFez()) {
      return (m_DPIProcess.getFez().getTime()/MILLISECPERDAY);
    }
    return -1;
  }  //--getFez

  public long getSez() {
    if (null != m_DPIProcess.getSez()) {
      return (m_DPIProcess.getSez().getTime()/MILLISECPERDAY);
    }
    return -1;
  }  //--getSez

  @Override
  public long getMaxEndDateOfChilds() {
    return getMaxEndDateOfChilds(getID());
  }

  @Override
  public long getDuration() {
    // The duration is recalculated from the children first, so a stale stored value is never
    // returned.
    calcDurationFromChilds();
    return (m_DPIProcess.getDauer());
  }

  @Override
  public long calcDurationDynamic() throws POException {
    return getDuration();
  }

  @Override
  public boolean hasChildren() {
    if (m_vProcesses.size() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Relations removed through removeRelation(JPOGanttRelation) are collected here until
   * clearDeletedRelations or clear replaces the vector.
   */
  Vector m_vDeletedRels = new Vector();

  public POProcessAdapter getProcessAdapter(PDProcessTypeID poTypeID) {
    // This is a linear scan over all processes. The first POProcessAdapter with an equal type ID
    // wins, and other entries are skipped.
    for (Iterator loIter = m_vProcesses.iterator() ; loIter.hasNext() ; ) {
      Object loProc = loIter.next();
      if ( (loProc instanceof POProcessAdapter)
          && ((POProcessAdapter) loProc).getTypeID().equals(poTypeID)) {
        return (POProcessAdapter) loProc;
      }
    }
    return null;
  }

  @Override
  public int getProcessSize() {
    return m_vProcesses.size();
  }

  @Override
  public IPOScheduleProcess getSchedProcessAtIndex(int nIndex) {
    return (IPOScheduleProcess) m_vProcesses.get(nIndex);
  }

  @Override
  public int getRelationSize() {
    return m_vRelations.size();
  }

  @Override
  public long getStartWorkday() {
    try {
      // Returns the computed workday; 0 if the work calendar cannot deliver it.
      return JPOInterface.getAppExt().getWorkCalendar().getWorkDay(
          getStartDate() / MILLISECPERDAY, false);
    } catch (Exception e) {
      return 0;
    }
  }

  @Override
  public long getEndWorkday() {
    try {
      long llEndDate = getEndDate();
      // An end lying exactly on a day boundary is pulled back by 1 ms, so it counts as the
      // previous day. For example, an end of 10*MILLISECPERDAY is looked up as day 9, not day 10.
      if (llEndDate % MILLISECPERDAY == 0) {
          llEndDate -= 1;
      }
      // As for the start, the workday is returned; 0 if the work calendar cannot deliver it.
      return JPOInterface.getAppExt().getWorkCalendar().getWorkDay(
          llEndDate / MILLISECPERDAY, false);
    } catch (Exception e) {
      return 0;
    }
  }

  public void setStartWorkday(long nStart) {
    long nStartTime;
    try {
      // The workday number is mapped to a day with getDayFromBKT and then to milliseconds. On any
      // failure the current time is used instead, and that time is not day-aligned.
      nStartTime = JPOInterface.getAppExt().getWorkCalendar().getDayFromBKT(nStart) * MILLISECPERDAY;
    } catch (Exception ex) {
      Calendar cal = Calendar.getInstance();
      nStartTime = cal.getTime().getTime();
    }
    // Going through setStartDate(long) also updates the shifted DPI date.
    setStartDate(nStartTime);
  }

  public void setEndWorkday(long nEnd) {
    long nEndTime;
    try {
      // Same conversion and fallback to the current time as in setStartWorkday.
      nEndTime = JPOInterface.getAppExt().getWorkCalendar().getDayFromBKT(nEnd) * MILLISECPERDAY;
    } catch (Exception ex) {
      Calendar cal = Calendar.getInstance();
      nEndTime = cal.getTime().getTime();
    }
    setEndDate(nEndTime);
  }

  /**
   * Entfernt die Burden-Elemente aller Prozesse
   */
  public void removeAllBurdonElements() {
    // Only the processes' burden elements are cleared here. The project's own m_vBurdonElements is
    // not touched.
    for (Iterator loIter = m_vProcesses.iterator() ; loIter.hasNext() ; ) {
      Object loProc = loIter.next();
      if (loProc instanceof POProcessAdapter) {
        ((POProcessAdapter) loProc).removeAllBurdonElements();
      }
    }
  }

  /**
   * Setzt alle Burden-Elemente aller Prozesse zurück.
   */
  public void resetAllBurdonElements() {
    for (Iterator loIter = m_vProcesses.iterator() ; loIter.hasNext() ; ) {
      Object loProc = loIter.next();
      if (loProc instanceof POProcessAdapter) {
        ((POProcessAdapter) loProc).resetAllBurdonElements();
      }
    }
  }

  public void writeNewBurdonToRes(long nSingleResourceNumber) {
    // When a decorator is present it does the work alone, and the processes are not visited.
    if (getContentDecorator() != null) {
      getContentDecorator().writeNewBurdonToRes(nSingleResourceNumber);
      return;
    }
    Iterator loIter = m_vProcesses.iterator();
    while (loIter.hasNext()) {
      Object loProc = loIter.next();
      if (loProc instanceof POProcessAdapter) {
        ((POProcessAdapter) loProc).writeNewBurdonToRes(nSingleResourceNumber);
      }
    }
  }

  /**
   * Every process entry is cast to POProcessAdapter. An exception from any process ends the loop
   * and propagates to the caller.
   */
  protected void executeVisitorOnProcRes(JPOVisitorBurdon visitor, boolean bUseDB, long nSingleResourceNumber,
      boolean pbUserDeletedResources) throws Exception {
    POProcessAdapter proc;
    for (Iterator iter = m_vProcesses.iterator(); iter.hasNext();) {
      proc = (POProcessAdapter) iter.next();
      proc.executeVisitorOnProcRes(visitor, bUseDB, nSingleResourceNumber, pbUserDeletedResources);
    }
  }

  /**
   * Maps resource IDs to resource objects. With a decorator, the keys are the decorator's Number
   * entries, each looked up by intValue with the flag true. Without one, the resources of every
   * process resource of every process are collected under Integer keys.
   */
  public HashMap getAffectedRes() {
    JPOInterface loInterface = JPOInterface.getInstance();
    if (getContentDecorator() != null) {
      HashMap loMap = new HashMap();
      Vector loVec = getContentDecorator().getAffectedResources();
      for (int i = 0 ; loVec != null && i < loVec.size() ; i++) {
        loMap.put(loVec.get(i),
            loInterface.getResource(((Number)loVec.get(i)).intValue(), true));
      }
      return loMap;
    }

    POProcessAdapter proc = null;
    HashMap mapRes = new HashMap();
    for (int i = 0; i < m_vProcesses.size(); i++) {
      proc = (POProcessAdapter) m_vProcesses.elementAt(i);
      if (proc.getProcessResourceSize() > 0) {
        Iterator iterProcRes = proc.getProcessResources().values().iterator();
        while (iterProcRes.hasNext()) {
          IPOScheduleProcRes procRes = (IPOScheduleProcRes) iterProcRes.next();
          // An ID already present in the map is not looked up again.
          if (false == mapRes.containsKey(new Integer( (int) procRes.getResourceID()))) {
            JPOInterfaceResource iRes = JPOInterface.getInstance().
                getResource(procRes.getResourceID());
            mapRes.put(new Integer( (int) iRes.getID()), iRes);
          }
        }
      }
    }
    return mapRes;
  } //getAffectedRes



  /**
   * Long.MIN_VALUE means no backup has been taken. backupTimeRange and move store day numbers
   * here, and clear resets both fields.
   */
  private long mlStartTimeOld = Long.MIN_VALUE;
  private long mlEndTimeOld = Long.MIN_VALUE ;

  @Override
  public void backupTimeRange() {
    // Values are stored as day numbers, not milliseconds.
    mlStartTimeOld = getStartDate() / MILLISECPERDAY;
    mlEndTimeOld = getEndDate() / MILLISECPERDAY;
  }

  public long getStartDateOld() {
    return mlStartTimeOld;
  }

  public long getEndDateOld() {
    return mlEndTimeOld;
  }

  /**
   * Scales process durations and resource demands by the factors configured for the project's
   * parameter group. Double.MIN_VALUE marks a factor as not set. For example, a duration of 10
   * with factor "1,5" becomes 15, and a demand of 3 becomes 4 because the product 4.5 is truncated
   * by the long cast.
   */
  public void initProjectFromParameters(Hashtable parameterValues) {
    //Demand/Dauer-Faktoren
    double dDurationFactor = Double.MIN_VALUE;
    double dDemadFactor = Double.MIN_VALUE;
    // The German locale makes a comma the decimal separator, so "1,5" parses to 1.5.
    NumberFormat nf = NumberFormat.getNumberInstance(Locale.GERMAN);

    //Faktoren aus Gruppe holen
    Hashtable groups =
        (Hashtable)JPOInterface.getInstance().getPropertyObject(
        "prop_parameter_groups", "prop_project_groups");
    // If the project's process group has no POProjectParameterGroups entry, both factors stay
    // unset and nothing is scaled.
    Object param = groups.get(this.getProcessGroup());
    try {
      if (param instanceof POProjectParameterGroups) {
        POProjectParameterGroups pParam = (POProjectParameterGroups) param;
        // A value of 0 means no parameter is configured. Otherwise the number is used as the key
        // into parameterValues, and only String values are parsed.
        if (pParam.m_nDurationFactor != 0) {
          Object obj = parameterValues.get(((POProjectParameterGroups) param).m_nDurationFactor);
          if (obj instanceof String) {
            dDurationFactor = nf.parse( (String) obj).doubleValue();
          }
        }
        if (pParam.m_nDemandFactor != 0) {
          Object obj = parameterValues.get(((POProjectParameterGroups) param).m_nDemandFactor);
          if (obj instanceof String) {
            dDemadFactor = nf.parse( (String) obj).doubleValue();
          }
        }
      }
    } catch (Exception ex) {
      String strTemp = Printf.format(JPOMessages.getString(
          "e_fehlernummer_und_meldung"),
          new String[] {"0021", JPOMessages.getString("e_lesen_profilparameter_projekt")});
      LOG.error(strTemp, ex);
      // A parse error resets both factors, so neither is applied even if one of them had already
      // parsed.
      dDurationFactor = Double.MIN_VALUE;
      dDemadFactor = Double.MIN_VALUE;
    }

    for (int i = 0; i < m_vProcesses.size(); i++) {
      POProcessAdapter proc = (POProcessAdapter) m_vProcesses.get(i);
      // Processes that initialise themselves from the parameters, shown by a true result, are not
      // scaled.
      if (!proc.initProcessFromParameters(parameterValues)) {
        if (dDurationFactor != Double.MIN_VALUE) {
          proc.setDuration( (long) (proc.getDuration() * dDurationFactor));
        }
        if (dDemadFactor != Double.MIN_VALUE) {
          for (int j = 0; j < proc.getProcessResourceSize(); j++) {
            PCCProcessResource procRes = (PCCProcessResource) proc.getProcessResourceAtIndex(j);
            procRes.setDemand( (long) (procRes.getDemand() * dDemadFactor));
          }
        }
      }
    }
  }


  @Override
  public void copyContent(JPOGanttProcess poToTask) {
    super.copyContent(poToTask);
    // The target must be a POProjectAdapter, or the cast throws.
    POProjectAdapter loToProject = (POProjectAdapter)poToTask;

    //Externe Id, je Property behandelt
    POAppProperty loProper = JPOInterface.getPropertyInstance().get(
          "pro_copy_ext_id");
    // The property value chooses how the external ID is handled: keep the same ID, generate a
    // fresh random UUID, or, for any other value, clear it to null.
    if (loProper.getValue().equals("pro_copy_ext_id")) {
      loToProject.setExternalID(getExternalID());
    } else if (loProper.getValue().equals("pro_create_ext_id")) {
      loToProject.setExternalID(UUID.randomUUID().toString());
    } else {
      loToProject.setExternalID(null);
    }

    loToProject.setProcessGroup(getProcessGroup());
    loToProject.setVerantwortl(getVerantwortl());
    if (null != getName()) {
      loToProject.setName(getName());
    }
    // Raw milliseconds go through the long setters, so the target's DPI dates get the same 12-hour
    // shift.
    loToProject.setStartDate(getStartDate());
    loToProject.setEndDate(getEndDate());
    try {
      loToProject.setDurationUnit(getDurationUnit());
      loToProject.setDurationType(getDurationType());
    } catch (Exception ex) {
      // A failure here is only logged, and the remaining fields are still copied.
      LOG.error(JPOMessages.getString("p_com_PA_copyerror"), ex);
    }
    // HashMap.clone is shallow, so the copy shares keys and values with this project.
    loToProject.m_mapProperties = (HashMap) m_mapProperties.clone();
    loToProject.setFixed(getFixed());
    loToProject.setUseCapacity(getUseCapacity());
    loToProject.setTemplate(isTemplate());
    loToProject.setStatus(getStatus());
    // The one-argument setter is used, so no before or after status hooks run during a copy.
    loToProject.setAdminStatus(getAdminStatus());
  }

  /**
   * Erzeugt eine Kopie des Projekts mit neuen IDs.
   *
   * @return Kopie des Projekts mit neuen IDs
   */
  public final POProjectAdapter copy() throws Exception {
    return copy(true);
  }


  /**
   * With pbInitNewObjects the copy gets a new ID, its processes get new identities, and parent and
   * relation ends are re-pointed to the copies. Without it, mapProcIDs stays empty and no
   * re-linking happens.
   */
  public POProjectAdapter copy(boolean pbInitNewObjects) throws Exception {
    POProjectAdapter newProject = null;
    newProject = JPOInterface.getInstance().factoryProject();
    copyContent(newProject);
    Vector vecNewProc = new Vector();
    if (pbInitNewObjects) {
      long nNewID = new Long(JPOInterface.getInstance().getNewProcID(true)).longValue();
      // An ID below 1 abandons the copy, and null is returned.
      if (nNewID < 1) {
        return null;
      }
      newProject.setID(nNewID);
      if (newProject.getCB() != null) {
        newProject.getCB().setCBID(JPOInterface.getAppExt().getNewCBID());
        POCharacteristicBar.setDummyIDsToAtts(newProject.getCB());
      }
    }

    // First pass: copy every process and remember old ID to new process, so the second pass can
    // resolve parents whatever order the processes come in.
    Iterator procIter = m_vProcesses.iterator();
    HashMap mapProcIDs = new HashMap(m_vProcesses.size());
    while (procIter.hasNext()) {
      POProcessAdapter oldProcess = (POProcessAdapter) procIter.next();
      POProcessAdapter newProcess = oldProcess.copy();
      if (pbInitNewObjects) {
        newProcess.initNewObject();
        mapProcIDs.put(oldProcess.getID(), newProcess);
      }
      vecNewProc.add(newProcess);
    }

    procIter = vecNewProc.iterator();
    while (procIter.hasNext()) {
      POProcessAdapter newProcess = (POProcessAdapter) procIter.next();
      if (pbInitNewObjects) {
        // Processes directly under the project are attached to the new project. All others find
        // their copied parent through the map.
        if (newProcess.getParentProcessID() == this.getID()) {
          newProcess.setParentProcess(newProject);
        } else {
          newProcess.setParentProcess((JIPOGanttProcess) mapProcIDs.get(newProcess.
                                                                        getParentProcessID()));
        }
        if (newProcess instanceof JPOInterfaceProcess) {
          // Precision planning tasks of the copied process are pointed at the new project, given
          // new identities and registered with JPOInterface.
          for (JPOInterfaceProcess loPrc : ((JPOInterfaceProcess) newProcess).getPricisionPlanningTasks()) {
            loPrc.setProjectRef(newProject);
            loPrc.initNewObject();
            JPOInterface.getInstance().addProcess(loPrc);
          }
        }
      }
      newProject.addProcess(newProcess);
    }

    Iterator relIter = m_vRelations.iterator();
    while (relIter.hasNext()) {
      JPOInterfaceRelation loOldRel = (JPOInterfaceRelation) relIter.next();
      if (loOldRel.isMultiProjectLink()) {
        continue;     //bei Projektkopie nix zu tun
      }
      // initNewObject runs on every relation copy even when pbInitNewObjects is false. The copy
      // still names the old processes until the map replaces its ends.
      JPOInterfaceRelation newRel = loOldRel.copy();
      newRel.initNewObject();
      if (pbInitNewObjects) {
        newRel.setPredObject( (JIPOGanttProcess) mapProcIDs.get(
            new Long(newRel.getPred().getID())));
        newRel.setSuccObject( (JIPOGanttProcess) mapProcIDs.get(
            new Long(newRel.getSucc().getID())));
      }
      newProject.addRelation(newRel);
    }
    return newProject;
  }

  @Override
  public void clear() {
    // The backups return to the no-backup marker, deleted relations are forgotten and the admin
    // status returns to 1 before the superclass clears the rest.
    mlEndTimeOld  = Long.MIN_VALUE;
    mlStartTimeOld = Long.MIN_VALUE;
    m_vDeletedRels   = new Vector();
    moAdminStatus    = 1L;  //neutrale Initialisierung
    super.clear();
  }


  @Override
  public void removeReference() {
    super.removeReference();
    // Once the last reference is gone, the project is also removed from the JPOInterface registry.
    if (!existsReference()) {
      JPOInterface.getInstance().removeProject(getTypeID(), false);
    }
  }

  /**
   * Numbers the subprocess tree depth-first in pre-order, ordering siblings by
   * POComparatorProcsByPosNr, and returns the last number used. For example, from 0 with children
   * A (which has child A1) and B, it sets A=1, A1=2, B=3 and returns 3.
   */
  protected int createSortNumbers(JPOInterfaceProcess parentProc, int nParentNr) {
    Object[] subProcs;
    if (null == parentProc) {
      if (null == m_vProcesses || m_vProcesses.size() < 1) {
        return nParentNr;
      }
      subProcs = getSubProcesses(getID()).toArray();
    }
    else {
      Vector vec = getSubProcesses(parentProc.getID());
      if (null == vec) {
        return nParentNr;
      }
      subProcs = vec.toArray();
    }
    // The comparator is needed because the siblings are sorted before they are numbered.
    POComparatorProcsByPosNr c = new POComparatorProcsByPosNr();
    if (null != subProcs && subProcs.length > 0) {
      Arrays.sort(subProcs, c);
      for (int i = 0; i < subProcs.length; i++) {
        JPOInterfaceProcess proc = (JPOInterfaceProcess) subProcs[i];
        nParentNr ++;
        proc.setSortNumber(nParentNr);
        nParentNr = createSortNumbers(proc, nParentNr);
      }
    }
    return nParentNr;
  } // createSortNumbers


  /**
   * Erzeugt die SortNummer. Diese Zahl wird hochgezählt, nach Möglichkeit in der
   * Reihenfolge der vorhandenen Nummern. Geänderte Nummern markieren den Prozess
   * als geändert; die Prozessebene wird mitgesetzt.
   */
  public int refreshSortNumbers(JPOGanttProcess parentProc, int nParentNr) {
    Vector loSubProcs;
    int liParentLevel;
    if (null == parentProc) {
      loSubProcs = getSubProcesses(getID());
      setProcessLevel(1);
      liParentLevel = getProcessLevel();
    }
    else {
      loSubProcs = getSubProcesses(parentProc.getID());
      liParentLevel = parentProc.getProcessLevel();
    }
    if (loSubProcs == null || loSubProcs.size() < 1) {
        return nParentNr;
    }
    Collections.sort(loSubProcs, new POComparatorProcsBySortNr());
    for (int i = 0; i < loSubProcs.size(); i++) {
      JPOGanttProcess proc = (JPOGanttProcess) loSubProcs.get(i);
      // The pre-increment gives each process the next number. The recursive call then continues
      // numbering from this process's subtree.
      if (proc.getSortNumber() != ++nParentNr) {
        proc.setSortNumber(nParentNr);
        proc.setChanged(true);
      }
      proc.setProcessLevel(liParentLevel + 1);
      nParentNr = refreshSortNumbers(proc, nParentNr);
    }
    return nParentNr;
  }

  /**
  * Erzeugt rekursiv die Ordnungsnummer (Strukturbaum) sauber:
  * Reihenfolge der Knoten auf einer Ebene über die SortNumber,
  * Aktualisierung jeweils Hauptknotenbezeichnung + weitere Position in der Liste der Unterknoten
  *
  * @param poParentProc   Hauptknoten, darunter sind auf- und abzuräumen
  */
  protected void createPosNumbers(POProcessAdapter poParentProc) {

    Vector loSubProcs = null;
    if (null == poParentProc) {
      loSubProcs = getSubProcesses(getID());
    }
    else {
      loSubProcs = getSubProcesses(poParentProc.getID());
    }
    if (loSubProcs == null || loSubProcs.size() < 1) {
     return;
    }

    Collections.sort(loSubProcs, new POComparatorProcsBySortNr());
    String strParentText;
    if (poParentProc == null) {
      strParentText = "";
    } else {
      // The parent's current text is read. That text is already updated because each process is
      // renamed before the recursion into its children.
      strParentText = poParentProc.getProperty("up_pos_nr") + ".";
    }
    for (int i = 0; i < loSubProcs.size(); i++) {
      POProcessAdapter proc = (POProcessAdapter) loSubProcs.get(i);
      String strNewText = strParentText + (i + 1);
      if (!strNewText.equals(proc.getProperty("up_pos_nr"))) {
        proc.setProperty("up_pos_nr", strNewText);
        proc.setChanged(true);
      }
      createPosNumbers(proc);
    }
  } //--createPosNumbers

  /**
   * Der Methode wird apriori ein gültiger Prozess und ein gültiger Parent übergeben.
   * Der Prozess wird aus dem alten Parent herausgelöst und in das Array der Blöcke
   * des neuen Parent eingeordnet (wird neu angelegt, wenn nicht vorhanden) und der
   * neue Parent im Prozess gesetzt.
   *
   * @param proc      der zu ziehende Prozess (Element)
   * @param newParent der Prozess, unter welchem er hinzugefügt werden soll
   */
  public void procChangeParent(POProcessAdapter proc, JIPOGanttProcess newParent) {
    long nParent = proc.getParentProcessID();
    // m_mProcs maps a parent ID to the Vector of its children. The old parent's entry must exist,
    // or removeElement throws.
    Vector vec = (Vector) m_mProcs.get(nParent);
    vec.removeElement(proc);
    // A vector for the new parent is created when it has no children yet. setParentProcess runs
    // only after both lists are updated.
    vec = (Vector) m_mProcs.get(newParent.getID());
    if (vec == null) {
      vec = new Vector();
      m_mProcs.put(newParent.getID(), vec);
    }
    vec.addElement(proc);
    proc.setParentProcess(newParent);
    proc.setChanged(true);
  }

  /**
   * Matches predecessor, successor and link type. getRelation below ignores the type and returns
   * the first pair that matches.
   */
  public boolean existsRelation(JPOGanttProcess poPred, JPOGanttProcess poSucc,
                                long plLinkType) {
    for (int i = 0; i < m_vRelations.size(); i++) {
      if ( ((JPOInterfaceRelation) m_vRelations.get(i)).getPredID() == poPred.getID() &&
          ( ((JPOInterfaceRelation) m_vRelations.get(i)).getSuccID() == poSucc.getID()) &&
          (((JPOGanttRelation) m_vRelations.get(i)).getBeziehung() == plLinkType)) {
        return (true);
      }
    }
    return (false);
  }

  public JPOInterfaceRelation getRelation(long nPred, long nSucc) {
    for (int i = 0; i < m_vRelations.size(); i++) {
      if ( ((JPOInterfaceRelation) m_vRelations.get(i)).getPredID() == nPred &&
          ( ((JPOInterfaceRelation) m_vRelations.get(i)).getSuccID() == nSucc)) {
        return ( (JPOInterfaceRelation) m_vRelations.get(i));
      }
    }
    return (null);
  }

  public void removeRelation(long nPred, long nSucc) {
    JPOInterfaceRelation rel = getRelation(nPred, nSucc);
    removeRelation(rel);
  }

  public void removeRelation(JPOGanttRelation poRel) {
    // A null relation is ignored. A real one is moved to the deleted list so it can be picked up
    // later through getDeletedRelations, and the project is marked changed.
    if (null != poRel) {
      m_vRelations.remove(poRel);
      m_vDeletedRels.add(poRel);
      setChanged(true);
    }
  }

  public Vector getPredRelations(long nProcID) {
    Vector vec = new Vector();
    for (int i = 0; i < m_vRelations.size(); i++) {
      // The successor's ID is a String here and is parsed to a long. getSuccRelations compares
      // getPredID directly instead.
      if (Long.parseLong( ( (JPOInterfaceRelation) m_vRelations.get(i)).getSucc().getID()) ==
          nProcID) {
        vec.add(m_vRelations.get(i));
      }
    }
    return vec;
  }

  public Vector getSuccRelations(long nProcID) {
    Vector vec = new Vector();
    for (int i = 0; i < m_vRelations.size(); i++) {
      if ( ( (JPOInterfaceRelation) m_vRelations.get(i)).getPredID() == nProcID) {
        vec.add(m_vRelations.get(i));
      }
    }
    return vec;
  }

  public Vector getDeletedRelations() {
    return m_vDeletedRels;
  }

  public void clearDeletedRelations() {
    m_vDeletedRels = new Vector();
  }

  /**
   * Entfernt einen Prozess aus dem Gesamtbaum und schaltet dessen Prozess-Resourcen ab.
   *
   * @param poProc   zu löschender Prozess
   *
   */
  @Override
  protected void removeProcessInternal(JPOGanttProcess poProc) {
    // The superclass removes the process first. Errors while deactivating its resources are only
    // logged and do not undo the removal.
    super.removeProcessInternal(poProc);
    //Die Prozess-Resourcen abschalten
    try {
      if (poProc instanceof POProcessAdapter) {
        ((POProcessAdapter) poProc).deactivateProcessResources();
      }
    } catch (Exception ex) {
      LOG.error(null, ex);
    }
  }

  public String getPrintHeader() {
    String idNo = getIDNo();
    // An ID number made only of blanks counts as absent. For example, name "Bau" with ID number
    // "P-7" gives "Projekt Bau (P-7)", and without an ID number it gives "Projekt Bau".
    if(idNo != null && idNo.trim().length() > 0) {
      return Printf.format("Projekt %s (%s)",
        new String[] {getName(), idNo});
    } else {
      return Printf.format("Projekt %s",
        new String[] {getName()});
    }
  }

  public String getPrintFooter() {
    return "";
  }

  public POProcessAdapter getProcessByName(String pstrName) {
    // Returns the first process whose name equals pstrName exactly. Any exception during the scan,
    // such as a process with a null name, is logged, and null is returned.
    try {
      POProcessAdapter loProc;
      if (null != m_vProcesses) {
        for (Iterator loProcIter = m_vProcesses.iterator();
             loProcIter.hasNext(); ) {
          loProc = (POProcessAdapter) loProcIter.next();
          if (loProc.getName().equals(pstrName)) {
            return loProc;
          }
        }
      }
    } catch (Exception ex) {
      LOG.error(ex,ex);
    }
    return null;
  }

  @Override
  public boolean isDataComplete(boolean pbDoLoad, boolean pbWithUI) {
    if (getContentDecorator() != null) {
      return getContentDecorator().isDataComplete(pbDoLoad, pbWithUI);
    }
    return super.isDataComplete(pbDoLoad, pbWithUI);
  }

  @Override
  public boolean isFixed() {
    // The project counts as fixed when its own flag is set or when every JPOGanttProcess among its
    // processes is fixed. With no processes it counts as fixed.
    if (getFixed()) {
      return true;
    }

    int lnNumProcs = getProcessSize();
    for (int i = 0; i < lnNumProcs; i++) {
      IPOScheduleProcess loTemp = getSchedProcessAtIndex(i);
      if (loTemp instanceof JPOGanttProcess && !( (JPOGanttProcess) loTemp).isFixed()) {
          return false;
      }
    }
    return true;
  }

  /**
   * Setzt das Start-Datum nur für Zeitplanung (als Kopie).
   *
   * @param poStartDatum
   */
  public void setTiStartDate(Calendar poStartDatum) {
    if (null != poStartDatum) {
      // Storing a clone keeps later changes to the caller's Calendar from altering the planning
      // date.
      moTIStartDatum = (Calendar)poStartDatum.clone();
    } else {
      moTIStartDatum = null;
    }
  }
  public void setTiStartDate(Calendar poStartDatum, boolean pbCalcDependencies) {
    setTiStartDate(poStartDatum);
  } //--setTiStartDate

  /**
   * Setzt das End-Datum nur für Zeitplanung (als Kopie).
   *
   * @param poEndDatum
   */
   public void setTiEndDate(Calendar poEndDatum) {
     if (null != poEndDatum) {
       moTIEndDatum = (Calendar)poEndDatum.clone();
     } else {
       moTIEndDatum = null;
     }
   }
   public void setTiEndDate(Calendar poEndDatum, boolean pbCalcDependencies) {
     setTiEndDate(poEndDatum);
   }

  /** liefert das End-Datum für Zeitplanung */
  public Calendar getTiEndDate() {
    return moTIEndDatum;
  }

  /** liefert das Start-Datum für Zeitplanung */
  public Calendar getTiStartDate() {
    return moTIStartDatum;
  }


  /**
   * Erstellt den Verschieben-Vorgang mit allen wichtigen Parametern.
   *
   * @param plNewStart   neuer Tag des Starts des Zeitraums
   * @param poParams        Handler für Verschieben und Kalkulieren
   *
   * @throws POException bei Fehlern der Terminierung
   */
  @Override
  public long move(long plNewStart, POScheduleParameter poParams) throws POException {
    long ll_result = -1;
    // The backup is taken in day numbers before the movability check, so it is updated even when
    // the move is refused.
    mlStartTimeOld = getStartDateS() / MILLISECPERDAY;
    mlEndTimeOld = getEndDateS() / MILLISECPERDAY;
    // Error 83 is reported only when the project is not movable and a different start is
    // requested. The same start is still passed to the scheduler.
    if (!isMovable() && plNewStart != this.getStartDateS()) {
      String strTemp = JPOMessages.getString("p_com_PA_errorProjektVerschieben");
      poParams.addError(new POExceptionProcessMove(83L,
                                                   strTemp, this));
      return ll_result;
    }

    PODirectorScheduling loSched = new PODirectorScheduling();
    return loSched.start(this, poParams, plNewStart);
  }

  /**
   * Für Projekte ohne Wirkung.
   */
  @Override
  public void moveSingleTask(long plNewDate, boolean pbMoveDirection, boolean pbForceCalcBurdons,
      POScheduleParameter poParams) throws POException {
  } //moveSingleTask

  @Override
  public boolean isDispatchTypeAvailability() {
    return false;
  }

  /**
   * 1 is both the initial value and the value clear restores.
   */
  private long moAdminStatus = 1L;



  public long getAdminStatus() {
    return moAdminStatus;
  }

  public void setAdminStatus(long nStatus) {
    moAdminStatus = nStatus;
  }

  /**
   * Setzt neuen Verwaltungsstatus.
   *
   * Trigger: Vorher-Nachher-Hooks
   */
  public final void setAdminStatus(long plNewStatus, boolean pbRecalcDependencies) {
    long llOldStatus = getAdminStatus();
    if (plNewStatus == llOldStatus) {
      return;
    }
    LOG.debug(Printf.format(JPOMessages.getString("p_com_PA_verwaltstatus"),
          new String[] {getTypeID().toString(), String.valueOf(llOldStatus), String.valueOf(plNewStatus)}));
    POUserExit loExit;

    loExit = new TaskBeforeAdminStatusChange(this, plNewStatus);
    try {
      loExit.execute();
    } catch (POScriptException ex) {
      LOG.error(ex,ex);
    }

    setAdminStatus(plNewStatus);

    loExit = new TaskAfterAdminStatusChange(this, llOldStatus);
    try {
      loExit.execute();
    } catch (POScriptException ex) {
      LOG.error(ex,ex);
    }
  }

  /**
   * Returns the process with the specified sort number, or null if there is none.
   */
  public JPOGanttProcess getProcessBySortNumber(long sortNumber) {
    // Searches all descendants of the project, not only its direct children, and returns the first
    // match in stream order.
    Optional<JPOGanttProcess> first = getSubProcessesRecursive(getID()).stream()
            .filter(proc -> ((JPOGanttProcess) proc).getSortNumber() == sortNumber)
            .findFirst();
    return first.orElse(null);
  }

  /**
   * Permissions werden überschrieben mit User-Rechten nach Verwaltungsstatus.
   */
  @Override
  public void evaluatePermissions() {
    super.evaluatePermissions();
    try {
      boolean onlyAuto = JPOInterface.getPropertyInstance().get("pro_permission_model").getValue().equals(
          "pro_use_admin_status");
      POSingleUser loUser = JPOInterface.getInstance().getActUser();

      if (loUser != null) {
        HashMap loMap = loUser.getAdminStatus();
        if (!loMap.isEmpty()) {
          int liStatusTemp = ( (Number) loMap.get(getAdminStatus())).intValue();
          // 1 Lesen, 2 Schreiben, 4 Löschen

          //Rechte setzen für die erste Gruppe des Users
          POGroupPermission loPermission = new POGroupPermission();
          loPermission.setGroupID(((Number) loUser.getGroupIDs().get(0)).longValue());
          loPermission.setAutoGenerated(true);
          loPermission.setDeleteable( (4 & liStatusTemp) == 4);
          loPermission.setReadable( (1 & liStatusTemp) == 1);
          loPermission.setWriteable( (2 & liStatusTemp) == 2);
          mPermissionDelegate.addPermission(loPermission);
        }
      }

      //hide(disable) all permissions that must be hidden by property switch:
      for (Object holder : mPermissionDelegate.getPermissions().values()) {
        POPermissionHolder h = (POPermissionHolder) holder;
        List<IPOGroupPermission> toRemote = new Vector<IPOGroupPermission>();
        for (Object p : h.getPermissions()) {
          IPOGroupPermission perm = (IPOGroupPermission) p;
          // With the property set to use the admin status, manual permissions are disabled.
          // Otherwise the generated ones are disabled, including the one just added.
          if (onlyAuto) { //switch off all "manual" permissions (by property)
            if (!perm.isAutoGenerated()) {
              toRemote.add(perm);
            }
          } else { //manual permissions have precedence. disable all auto permissions
            if (perm.isAutoGenerated()) {
              toRemote.add(perm);
            }
          }
        }

        for (IPOGroupPermission loPerm : toRemote) {
          loPerm.setEndabled(false);
        }
      }

      //Hier alle Rechte wieder auswerten
      mPermissionDelegate.evaluatePermissions();
    }
    catch (Exception e) {
      LOG.error(e, e);
    }
  }

 /**
  * Clears the critical flag on every POProcessAdapter before CriticalPathCalculator marks the path
  * again, so no flags from an earlier run remain. Errors are logged.
  */
 public void calcCPM() {
   //alle kritischen Prozesse zurücksetzen
   try {
     for (int i=0; i<getProcessSize(); i++) {
       Object o = getSchedProcessAtIndex(i);
       if (o instanceof POProcessAdapter)
         ((POProcessAdapter)o).setCritical(false);
     }
     CriticalPathCalculator.markCriticalPath(this);
   } catch (Exception e) {
     LOG.  error("Fehler bei der CPM-Berechnung", e);
   }
  } // calcCPM()

}
