/*
 * Holds a planning project on the client. It stores project-level data such as quantity and short
 * name, resolves and registers its tasks and relations, draws itself onto Gantt sheets and saves
 * itself with all sub-tasks. Saving runs from checkSaveChanges or writeDataToDB_WCommit through
 * writeDataToDB into writeDataToDB_internal. That last step writes the project as a level-1
 * process record, then every sub-task, their resources, links and pending deletions, inside the
 * transaction that writeDataToDB_WCommit opens. When a content decorator is set, change detection,
 * saving and visual-state handling are handed to it instead. Whether the project row is expanded
 * is kept in the visu_offen property, written by writeVisuState2DataObject and read back by
 * initVisuState.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtGanttChartFrame;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.license.OCNotLicensedException;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogProjekt;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDiscardBurdonStructure;
import de.eltevio.planout.common.Visualisierung.Listeners.POProjectPopup;
import de.eltevio.planout.common.dataObject.IPOComment;
import de.eltevio.planout.common.dataObject.IPOQuantity;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.gui.dialog.PODialogMoveDirection;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POClientLockDelegate;
import de.eltevio.planout.common.util.POComparatorProcsByPosNr;
import de.eltevio.planout.common.util.PODirectorMatrixView;
import de.eltevio.planout.common.visitor.POVisitorGetProjects;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.poClient.POAppClientBase;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.python.dataObjects.PyProject;
import de.eltevio.planout.python.interfaces.PyDataObject;
import de.eltevio.planout.python.userexit.ProjectAfterSave;
import de.eltevio.planout.python.userexit.ProjectBeforeSave;
import de.eltevio.planout.python.userexit.ProjectCreateLabelText;
import de.eltevio.planout.python.userexit.TaskCreateAnnotationText;
import de.eltevio.server.lockmanager.POLockAlreadySetException;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Frame;
import java.net.URI;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Project type whose quantity interface is served by its own fields mdQuantity and mstrQuantityDim
 * rather than by the property map.
 */
public class JPOInterfaceProject extends POProjectAdapter implements IPOQuantity, IPOComment {
    private static Category LOG = OCLogCategory.getInstance(JPOInterfaceProject.class);

    /**
     * Property keys. visu_offen stores the expanded state of the project row as "1" or "0". The
     * classification, text and info keys are copied onto the process record written in
     * writeDataToDB_internal.
     */
    public static final String PROPUP_VISU_OPEN = "visu_offen";
    public static final String PROPUP_ORIG_VALIDATION = "up_terminberechnung_original";
    public static final String PROPUP_PROCESS_TEXT = "up_Vorgangstext";
    public static final String PROPUP_PROCESS_INFO = "up_Vorgangsinfo";
    public static final String PROPUP_KLASS1 = "up_klassifizierung1";
    public static final String PROPUP_KLASS2 = "up_klassifizierung2";

    /**
     * Sheets registered through attachSheet. updateSheets, redrawSheets and removeSheets walk this
     * list, while clear replaces it with a new empty one without taking the sheets out of their
     * charts.
     */
    private Vector m_vSheets = new Vector();

    /**
     * Short name. It stays null until set and is copied to another project by copyContent only
     * when non-null.
     */
    protected String m_kurzbezeichnung;

    protected double mdQuantity;
    protected String mstrQuantityDim;

    /**
     * One label script instance shared by every project and used by getLabelForEntry.
     */
    private static ProjectCreateLabelText moLabelScript = new ProjectCreateLabelText();

    /**
     * New projects start expanded, so initVisuState opens their row until another state is
     * written.
     */
    public JPOInterfaceProject() {
        setProperty(PROPUP_VISU_OPEN, "1");
    }

    public void getLinkedTasks(POProcessAdapter poStartTask, boolean pbForward, boolean pbOnlyDirectLinked, boolean pbRecursive, boolean pbStopAtFixedTasks, HashSet poResult) {
        super.getLinkedTasks(poStartTask, pbForward, pbOnlyDirectLinked, pbRecursive, pbStopAtFixedTasks, poResult);
    }

    /**
     * Writes straight into the process data object m_DPIProcess, like the four date setters below.
     */
    public void setTB(long nTB) {
        m_DPIProcess.setTerminberechnungsart(nTB);
    }

    /**
     * Converts a count of whole days since the epoch into a Date. One day is 24·60·60·1000 =
     * 86,400,000 ms, so nFez = 2 gives 172,800,000 ms after the epoch. The product is computed in
     * long because nFez is long. The three setters below use the same conversion.
     */
    public void setFez(long nFez) {
        m_DPIProcess.setFez(new Date(nFez * 24 * 60 * 60 * 1000));
    }

    public void setSaz(long nSaz) {
        m_DPIProcess.setSaz(new Date(nSaz * 24 * 60 * 60 * 1000));
    }

    public void setSez(long nSez) {
        m_DPIProcess.setSez(new Date(nSez * 24 * 60 * 60 * 1000));
    }

    public void setFaz(long nFaz) {
        m_DPIProcess.setFaz(new Date(nFaz * 24 * 60 * 60 * 1000));
    }

    /**
     * Prepares a freshly created project: it becomes a template when created on a template sheet,
     * the current user is made responsible, and defaults are applied before the options dialog. A
     * new ID is requested only after the dialog was confirmed, so cancelling returns false without
     * requesting one. A null sheet skips the dialog entirely, and an ID below 1 raises error 38.
     */
    public boolean initNewObject(POUniSheet poSheet) throws Exception {
        if (poSheet instanceof POTemplateSheet) {
            setTemplate(true);
        }
        setVerantwortl(JPOInterface.getInstance().getActUserID());
        initSetDefaultValues();

        if (poSheet != null && !showOptionDialog(poSheet, false, false)) {
            return false;
        }

        long ln_id = Long.valueOf(JPOInterface.getInstance().getNewProcID(true));
        if (ln_id < 1) {
            throw new POUnexpectedException(38, JPOMessages.getString("e_Fehler_beim_Lesen"));
        } else {
            setProjectID((int) ln_id);

            // Projects are level 1 in the process hierarchy. discardChanges and deletePermanent
            // check the new flag to decide whether to free the reserved ID or delete a stored
            // record.
            setProcessLevel(1);
            setNewFlag(true);
            return true;
        }
    }

    /**
     * Applies default duration and dispatch settings from application properties. The duration
     * unit property selects minutes, hours or working days, each with duration type
     * DURATIONTYPE_BKT; any other value or a missing property leaves type and unit untouched.
     * Errors are shown in a dialog and logged, not rethrown, so the project keeps whatever values
     * were already set.
     */
    public void initSetDefaultValues() {
        try {
            POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITTASK_DURATIONUNIT);
            if (loProp != null) {
                if (POApplicationProperties.PROPVAL_MINUTES.equals(loProp.mstrValue)) {
                    setDurationType(DURATIONTYPE_BKT);
                    setDurationUnit(DURATIONUNIT_MINUTES);
                } else if (POApplicationProperties.PROPVAL_HOURS.equals(loProp.mstrValue)) {
                    setDurationType(DURATIONTYPE_BKT);
                    setDurationUnit(DURATIONUNIT_HOURS);
                } else if (POApplicationProperties.PROPVAL_WORKDAYS.equals(loProp.mstrValue)) {
                    setDurationType(DURATIONTYPE_BKT);
                    setDurationUnit(DURATIONUNIT_DAYS);
                }
            }
            // The start is the beginning of the current day's interval in the work calendar. The
            // end is then calculated from that start with the duration and type set just before,
            // so the order of these three calls matters; the default duration passed is 8·60·5 =
            // 2400.
            setStartDate(JPOInterface.getAppExt().getWorkCalendar().getDayObject(JPOInterface.getActCalendar().getTime()).getIntervalFrom());
            setDuration(8 * 60 * 5);
            setEndDate(JPOInterface.getAppExt().getWorkCalendar().calculateEndDate(getStartDate(), getDuration(), getDurationType()));

            // Capacity use is switched off only when the dispatch property exists and is false; a
            // missing property means capacity is used.
            loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITTASK_DISPATCHED);
            if (loProp != null && !loProp.getBoolValue()) {
                setUseCapacity(false);
            } else {
                setUseCapacity(true);
            }

        } catch (POException ex) {
            LOG.error(ex, ex);
            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), JPOMessages.getString("str_FehlerUebernahmeVorgWerte"), JOptionPane.ERROR_MESSAGE);
            LOG.error(ex, ex);
        }
    }


    /**
     * Copies project-only fields on top of what the base class copies. The target must be a
     * JPOInterfaceProject or the cast throws ClassCastException. Quantity and its dimension are
     * copied as they are, and the short name only when it is set.
     */
    public void copyContent(JPOGanttProcess poToTask) {
        super.copyContent(poToTask);
        JPOInterfaceProject loToProject = (JPOInterfaceProject)poToTask;
        if (null != m_kurzbezeichnung) {
            loToProject.setKurzbezeichnung(m_kurzbezeichnung);
        }
        loToProject.mdQuantity = mdQuantity;
        loToProject.mstrQuantityDim = mstrQuantityDim;
        loToProject.setUseTemplateScheduling(getUseTemplateScheduling());
    }

    /**
     * Duplicates the project through the base class and flags the duplicate as new. With
     * pbInitNewObjects each process copy of type JPOInterfaceProcess is also registered with the
     * JPOInterface instance. Without it the copies stay unregistered, as in the load-status
     * snapshot taken after saving.
     */
    public POProjectAdapter copy(boolean pbInitNewObjects) throws Exception {
        JPOInterfaceProject newProject = (JPOInterfaceProject) super.copy(pbInitNewObjects);
        newProject.setNewFlag(true);

        for (int i = 0; newProject.m_vProcesses != null && i < newProject.m_vProcesses.size(); i++) {
            if (newProject.m_vProcesses.get(i) instanceof JPOInterfaceProcess)
            {
                JPOInterfaceProcess newProc = (JPOInterfaceProcess) newProject.m_vProcesses.get(i);

                if (pbInitNewObjects) {
                    JPOInterface.getInstance().addProcess(newProc);
                }
            }
        }
        return newProject;
    }
    /**
     * Transfers the project's own attributes onto a process object for convertToProcess. The
     * property map is cloned, so adding or removing keys on either side later doesn't affect the
     * other, though the values are shared because HashMap.clone is shallow. A failure setting
     * duration type or unit is only logged, and the target keeps its own values for those two.
     */
    protected void copyToProcess(JPOInterfaceProcess poTargetProc) {
        poTargetProc.setName(getName());
        poTargetProc.setStartDate(getStartTimeS());
        poTargetProc.setEndDate(getEndTimeS());
        poTargetProc.setDuration(getDuration());
        try {
            poTargetProc.setDurationType(getDurationType());
            poTargetProc.setDurationUnit(getDurationUnit());
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("p_com_IP_errorCopy"));
        }
        poTargetProc.setVerantwortl(getVerantwortl());
        poTargetProc.setStatus(getStatus());
        poTargetProc.setFixed(getFixed());
        poTargetProc.setUseCapacity(getUseCapacity());
        poTargetProc.setPriority(getPriority());
        poTargetProc.setProcessGroup(getProcessGroup());
        poTargetProc.setProperties((HashMap) getProperties().clone());
        poTargetProc.setQuantity(mdQuantity);
        poTargetProc.setQuantityDimension(mstrQuantityDim);
    }

    /**
     * Turns this project into a task of poNewProject. A new process with the same ID receives the
     * project's attributes, and every process of this project is moved into poNewProject and
     * marked changed. All relations are then added to the target and its hierarchy map is rebuilt.
     * Creation failures become error 53, a process not ending up in the target project error 54,
     * and a relation failure error 55.
     */
    public JPOInterfaceProcess convertToProcess(POProjectAdapter poNewProject) throws POException {

        JPOInterfaceProcess loNewProc = null;
        try {
            loNewProc = JPOInterface.getInstance().factoryProcess();
            loNewProc.setID(getID());
            copyToProcess(loNewProc);
        } catch (Exception ex1) {
            throw new POUnexpectedException(53, JPOMessages.getString("p_com_IP_errorConvert"), ex1);
        }
        loNewProc.setNewFlag(true);

        for (int i = 0; m_vProcesses != null && i < m_vProcesses.size(); i++) {
            POProcessAdapter loOneProc = (POProcessAdapter)m_vProcesses.get(i);
            // Only direct children point to the project itself and are reparented to the new
            // process. Deeper tasks keep their parent task, so the tree below stays as it was.
            if (equals(loOneProc.getParentProcess())) {
                loOneProc.setParentProcess(loNewProc);
            }
            poNewProject.addProcess(loOneProc);
            loOneProc.setChanged(true);
            // After addProcess the task must refer to the target project; a mismatch aborts with
            // error 54 in the middle of the move.
            if (poNewProject.getID() != loOneProc.getProjectRef().getID()) {
                throw new POUnexpectedException(54, JPOMessages.getString("p_com_IP_internerFehler"));
            }
        }


        if(null != getRelations()){
            Iterator loIter = getRelations().iterator();
            while (loIter.hasNext()) {
                try {
                    JPOGanttRelation loRelation = (JPOGanttRelation) loIter.next();
                    poNewProject.addRelation(loRelation);
                } catch (Exception ex) {
                    throw new POUnexpectedException(55, JPOMessages.getString("p_com_IP_errorVerknuepfung"),ex);
                }
            }
        }

        poNewProject.refreshHierarchyMap();

        return loNewProc;
    }
    public String getStichwort() {
        return getName();
    }

    public void setStichwort(String stichwort) {
        setName(stichwort);
    }

    /**
     * Returns a new String copy, or null when no short name was set.
     */
    public String getKurzbezeichnung() {
        if (null == m_kurzbezeichnung) {
            return null;
        } else {
			 return new String (m_kurzbezeichnung);
        }
    }

    /**
     * The argument must not be null, because new String on a null reference throws
     * NullPointerException.
     */
    public void setKurzbezeichnung(String kurzbezeichnung) {
        m_kurzbezeichnung = new String (kurzbezeichnung);
    }

    public void attachSheet(DjtSheet sheet) {
        m_vSheets.add(sheet);
    }

    /**
     * Removes only the first sheet equal to the argument, so a sheet attached twice stays in the
     * list once.
     */
    public void detachSheet(DjtSheet sheet) {
        for (int i = 0; i < m_vSheets.size(); i++) {
            if (m_vSheets.elementAt(i).equals(sheet)) {
                m_vSheets.removeElementAt(i);
                break;
            }
        }
    }

    /**
     * Title of the project sheet; for example, ID 42 named "Alpha" gives "PR 42: Alpha".
     */
    public String getSheetName() {
        return "PR " + getID() + ": " + getName();
    }

    /**
     * Creates a project sheet in the given frame's Gantt chart and returns it, or returns null
     * when there is no frame. The sheet is always added to the chart; bAddToFrame only decides
     * whether this project also tracks it in m_vSheets for later refresh and removal.
     */
    public DjtSheet createSheet(boolean bAddToFrame, DjtGanttChartFrame frame) {
        if (null == frame) {
            return null;
        }
        String strTemp = getSheetName();

        JPODjtProjectSheet sheet = new JPODjtProjectSheet(strTemp);

        sheet.setProjectObject(this);
        DjtTimeLine line = sheet.getTimeLine();




        // The visible time line is padded by three days on each side: a project running from the
        // 10th to the 20th gets a line from the 7th to the 23rd.
        Calendar startVisu = (Calendar)getStartTime().clone();
        Calendar endVisu = (Calendar)getEndTime().clone();
        startVisu.add(Calendar.DATE, -3);
        endVisu.add(Calendar.DATE, 3);

        line.setEarliestTime(startVisu);
        line.setLatestTime(endVisu);

        frame.getGanttChart().addSheet(sheet);

        if (true == bAddToFrame)
            attachSheet(sheet);

        return sheet;
    }


    /**
     * Takes every tracked sheet out of its chart and then forgets all of them; each entry must be
     * a JPODjtSheet.
     */
    public void removeSheets() {
        if (m_vSheets.size() > 0) {
            for (int i = 0; i < m_vSheets.size(); i++) {
                ((JPODjtSheet) m_vSheets.get(i)).getGanttChart().removeSheet((DjtSheet) m_vSheets.get(i));
            }
        }
        m_vSheets.clear();
    }

    /**
     * Refreshes only the Gantt sheets among the tracked ones and skips other sheet types, unlike
     * redrawSheets, which casts every entry to JPODjtGanttSheet.
     */
    public void updateSheets() {
        for (int i = 0; i < m_vSheets.size(); i++) {
            if (m_vSheets.get(i) instanceof JPODjtGanttSheet) {
                ((JPODjtGanttSheet) m_vSheets.get(i)).refreshContent();
            }
        }
    }

    public void redrawSheets() {
        for (int i = 0; i < m_vSheets.size(); i++) {
            ((JPODjtGanttSheet) m_vSheets.get(i)).redrawContent();
        }
    }

    /**
     * Accepts only JPOGanttProcess objects. Anything else is logged and dropped without an
     * exception.
     */
    public void addProcess(Object obj) {
        if (!(obj instanceof JPOGanttProcess)) {
            LOG.error(JPOMessages.getString("e_Schwerer_Fehler_beim"));
            return;
        }
        super.addProcess(obj);
    }

    /**
     * Adds the relation through the base class, then resolves missing endpoints by ID within this
     * project. A missing endpoint is error 116 for the predecessor or 117 for the successor. The
     * exception is a multi-project link, whose other end may lie in another project; that end then
     * stays null.
     */
    public void addRelation(JPOGanttRelation obj) throws Exception {
        super.addRelation(obj);

        if (obj instanceof JPOInterfaceRelation) {
            if (obj.getPredObject() == null) {
                JIPOGanttProcess lo_from = getGanttProcess(((JPOInterfaceRelation) obj).getPredID());

                if (lo_from == null && !obj.isMultiProjectLink()) {
                    throw new POUnexpectedException(116, JPOMessages.getString("e_linkedObjectNotFound"));
                }

                obj.setPredObject(lo_from);

                // For a multi-project link whose predecessor was found, the relation is also added
                // to the predecessor's project, so that project lists it as well.
                JPOGanttProcess loFrom = (JPOGanttProcess)obj.getPredObject();
                if (loFrom != null && obj.isMultiProjectLink()) {
                    loFrom.getProjectRef().addRelation(obj);
                }

            }
            if (obj.getSuccObject() == null) {
                JIPOGanttProcess lo_to = getGanttProcess(((JPOInterfaceRelation) obj).getSuccID());

                if (lo_to == null && !obj.isMultiProjectLink()) {
                    throw new POUnexpectedException(117, JPOMessages.getString("e_linkedObjectNotFound"));
                }

                obj.setSuccObject(lo_to);
            }
        }
    }

    public void setProjectID(int nID) {
        setID(nID);
    }

    /**
     * Looks the process up through the base class and, for interface processes, cross-checks the
     * global registry. A different object registered under the same ID is logged as a duplicate,
     * but the local object is still returned.
     */
    public JPOGanttProcess getGanttProcess(long PID) {
        JPOGanttProcess proc = super.getGanttProcess(PID);
        if (proc instanceof JPOInterfaceProcess) {
            Object loTemp = JPOInterface.getInstance().existsProcess(PID);
            if (loTemp != null && !proc.equals(loTemp)) {
                LOG.error(JPOMessages.getString("e_Doppeltes_Datenobjekt"));
            }
        }
        return proc;
    }

    /**
     * Shows every resource used by the project on the sheet. Each resource is fetched again from
     * the JPOInterface instance by ID, and that instance is drawn rather than the one held in the
     * map. Null map values are skipped but still counted in the progress total.
     */
    public void addResToSheet(JPODjtSheet sheet) {
        HashMap mapRes = getAffectedRes();
        sheet.progressAddElements(mapRes.size());
        Collection col = mapRes.values();
        Iterator iter = col.iterator();
        while (iter.hasNext()) {
            JPOInterfaceResource pRes = (JPOInterfaceResource) iter.next();
            if (null != pRes) {
                pRes = JPOInterface.getInstance().getResource(pRes.getID(), false);
                pRes.Visualize(sheet, null);
            }
        }
        sheet.showFirstEntry();
    }

    /**
     * Position number of the project, read from property pos_nr, while tasks in this class use
     * up_pos_nr.
     */
    public String getObjectPosString() {
        return getProperty("pos_nr");
    }

    /**
     * Diagrams for projects get the project popup menu.
     */
    public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet sheet) {
        JPODjtDataDiagram diag = super.createDiagAndEntry(sheet);

        diag.setPopupMenu(POProjectPopup.class);

        return diag;
    }

    /**
     * Draws the project through the base class. It then draws the multi-project links of every
     * project diagram on the sheet whose predecessor is a task of this project or the project
     * itself. The new-relation check of Gantt sheets is switched off for the drawing and back on
     * afterwards. The diagram is fetched before postVisualize and returned.
     */
    protected JPODjtDataDiagram visualize_internal(JPODjtSheet sheet, JPODjtDataDiagram parentDiagram) throws Exception {
        if (sheet instanceof JPODjtGanttSheet)
        {
            ((JPODjtGanttSheet)sheet).setNewRelationCheck(false);
        }
        super.visualize_internal(sheet, parentDiagram);

        POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
        sheet.executeVisitorOnGanttDiagram(loVisiProjects);
        Iterator loProjectDiagIter = loVisiProjects.getProjectDiagrams().iterator();
        while (loProjectDiagIter.hasNext()) {
            JPOGanttProject loProject = (JPOGanttProject)((JPODjtDataDiagram)loProjectDiagIter.next()).getDataObject();
            Iterator loLinkIter = loProject.getMultiProjectLinks().iterator();
            while (loLinkIter.hasNext()) {
                JPOInterfaceRelation loLink = (JPOInterfaceRelation)loLinkIter.next();
                // Only links starting in this project are drawn here, whichever project lists
                // them.
                if ((getGanttProcess(loLink.getPredID()) != null) || ((getID()) == (loLink.getPredID()))){
                    loLink.visualize(sheet);
                }
            }
        }
        if (sheet instanceof JPODjtGanttSheet)
        {
            ((JPODjtGanttSheet)sheet).setNewRelationCheck(true);
        }

        JPODjtDataDiagram lTempDiag = getDiagram();

        super.postVisualize();

        return lTempDiag;
    }

    /**
     * Casts the lookup result to JPOInterfaceProcess; a null lookup stays null.
     */
    public JPOInterfaceProcess getProcess(int PID) {

        return (JPOInterfaceProcess) getGanttProcess((long) PID);
    }


    /**
     * Collects the tasks whose parent is a project, which is the first level under the project, in
     * the order of m_vProcesses.
     */
    public Vector getProcessesTopLevelV() {
        Vector result = new Vector();

        JPOInterfaceProcess proc = null;
        for (Iterator iter = m_vProcesses.iterator(); iter.hasNext(); ) {
            proc = (JPOInterfaceProcess) iter.next();
            if (proc.getParentProcess() instanceof JPOInterfaceProject) {
                result.add(proc);
            }
        }
        return result;
    }

    public Vector getvRelations() {
        return m_vRelations;
    }

    public void getResources(int PID) {
    }

    /**
     * Non-positive bounds replace both start and end with the current time and are logged and
     * reported. For example, (0, 5000) becomes a zero-length range at the current time.
     */
    public void setTimeRange(long nStart, long nEnd) throws Exception {
        if (nStart <= 0 || nEnd <= 0) {
            Calendar cal = Calendar.getInstance();
            nStart = cal.getTime().getTime();
            nEnd = nStart;
            LOG.error(JPOMessages.getString("e_Ungueltiger_Projek") + getID());
            JOCErrorHandler.addLogMessage(JPOMessages.getString("e_Ungueltiger_Projek") + getID());
        }
        setStartDate(nStart);
        setEndDate(nEnd);
    }

    /**
     * Both dates must be non-null.
     */
    public void setTimeRange(Date nStart, Date nEnd) throws Exception {
        setTimeRange(nStart.getTime(), nEnd.getTime());
    }

    /**
     * Each of these getters builds a new Calendar from the millisecond value, so callers may
     * change it freely. The S variants read getStartDateS and getEndDateS instead.
     */
    public Calendar getStartTime() {
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date(getStartDate()));
        return startTime;
    }

    public Calendar getStartTimeS() {
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date(getStartDateS()));
        return startTime;
    }

    public Calendar getEndTime() {
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(new Date(getEndDate()));
        return endTime;
    }

    public Calendar getEndTimeS() {
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(new Date(getEndDateS()));
        return endTime;
    }

    /**
     * Rewrites the position numbers below parentID, depth first, after a parent's number changed.
     * Direct children of the project keep their numbers. Deeper tasks keep their last segment, dot
     * included, and take their parent's current number as prefix: parent "2.1" and old "1.3" give
     * "2.1.3". Each task is updated before the recursion, so every level sees the new prefix of
     * the level above.
     */
    private void createNewPosNr(long parentID) {
        Vector vec = (Vector) m_mProcs.get(parentID);
        if (vec == null || vec.size() < 1) {
            return;
        }
        String strParentText;
        if (parentID == getID()) {
            strParentText = "";
        } else {
            strParentText = getProcess((int) parentID).getProperty("up_pos_nr");
        }
        for (int i = 0; i < vec.size(); i++) {
            JPOInterfaceProcess proc = (JPOInterfaceProcess) vec.get(i);
            String strNewText;
            if (parentID != getID()) {
                String strOldText = proc.getProperty("up_pos_nr");
                strNewText = strParentText + strOldText.substring(strOldText.lastIndexOf("."));
                proc.setProperty("up_pos_nr", strNewText);
            }
            createNewPosNr(proc.getID());

        }
    }
    public void createNewPosNr() {
        createNewPosNr(getID());
    }

    public void initPosNr() {
        initPosNr(getID());
    }
    /**
     * Renumbers the whole subtree from scratch. The children of each parent are sorted in place in
     * m_mProcs with POComparatorProcsByPosNr, then numbered 1, 2, 3 with the parent's number and a
     * dot as prefix. Project children become "1", "2", "3", and the children of "2" become "2.1",
     * "2.2". A child's number is set before recursing, so grandchildren use it, and each
     * renumbered task is marked changed so it is saved.
     */
    public void initPosNr(long parentID) {
        Vector vec = (Vector) m_mProcs.get(parentID);
        if (vec == null || vec.size() < 1) {
            return;
        }
        Collections.sort(vec, new POComparatorProcsByPosNr());
        String strParentText;
        if (parentID == getID()) {
            strParentText = "";
        } else {
            strParentText = getProcess((int) parentID).getProperty("up_pos_nr") + ".";
        }
        for (int i = 0; i < vec.size(); i++) {
            JPOInterfaceProcess proc = (JPOInterfaceProcess) vec.get(i);
            String strNewText = strParentText + (i+1);
            proc.setProperty("up_pos_nr", strNewText);
            initPosNr(proc.getID());
            proc.setChanged(true);
        }
    }

    /**
     * A content decorator, when set, decides alone whether there are changes.
     */
    public boolean hasChanged() {
        if(getContentDecorator() != null) {
            return getContentDecorator().hasChanged();
        }
        return super.hasChanged();
    }

    public boolean checkSaveChanges(boolean pbSuppressUserInteraction) {
        return checkSaveChanges(pbSuppressUserInteraction, false);
    }

    /**
     * Offers to save pending changes. It returns true only when nothing is to be done here: the
     * project is read-only, not writeable or unchanged, or the content decorator returns true.
     * Otherwise it returns false after saving, discarding or cancelling. With
     * pbSuppressUserInteraction the project is saved without a dialog, and pbExecuteSkript runs
     * the before-save script first. Any unexpected exception is logged, shown unless interaction
     * is suppressed, and rethrown wrapped in a RuntimeException.
     */
    public boolean checkSaveChanges(boolean pbSuppressUserInteraction, boolean pbExecuteSkript) {

        if (isReadOnly()) {
            LOG.debug(Printf.format(JPOMessages.getString("str_ProjectIstReadOnly"), Long.toString(getID())));
            return true;
        }

        if (!isWriteable()) {
            String lstrTemp = JPOMessages.getString("str_IP_ungenRechte1") + JPOMessages.getString("str_IP_ungenRechte2");
            LOG.error(lstrTemp);
            LOG.debug(JPOMessages.getString("str_IP_ungenRechte3") + getName());
            return true;
        }

        try {
            if (getContentDecorator() != null) {
                return getContentDecorator().checkSaveChanges(pbSuppressUserInteraction);
            } else {
                if (hasChanged()) {
                    JPOInterface.getInstance().getBeanAccess().getLockManager();
                    JPOInterface.getInstance().getClientID();

                    if (pbSuppressUserInteraction)
                    {
                        if(pbExecuteSkript) {
                            try {
                                // The script takes a PO2Project. If this object isn't one, the
                                // cast throws and is logged like any other script error, and
                                // saving still goes on.
                                new ProjectBeforeSave((PO2Project) this).execute();
                            } catch (Exception ex) {
                                LOG.error(ex, ex);
                            }
                        }
                        try {
                            // In silent mode a POLockAlreadySetException is only logged and false
                            // is returned.
                            POClientLockDelegate.checkLockAndSave(this, false);
                            return false;
                        } catch (POLockAlreadySetException lockEx) {
                            LOG.error(lockEx);
                            return false;
                        }
                    } else {
                        int li_auswahl = JOCErrorHandler.showConfirmDialog(JPOInterface.getInstance().getActiveFrame(),
                                Printf.format(JPOMessages.getString("str_Sollen_die_nderungen1"), new String[]{getName(),
                                                Long.toString(getID())}),
                                                JPOMessages.getString("l_Daten_speichern"),
                                                JOptionPane.YES_NO_CANCEL_OPTION,
                                                JOptionPane.QUESTION_MESSAGE);
                        if (li_auswahl == JOptionPane.YES_OPTION) {
                            if (pbExecuteSkript) {
                                try {
                                    new ProjectBeforeSave((PO2Project) this).execute();
                                } catch (Exception ex) {
                                    LOG.error(ex, ex);
                                }
                            }
                            // Interactive save. If this call throws, the exception reaches the
                            // outer handler, which logs it, shows it and rethrows it wrapped.
                            POClientLockDelegate.checkLockAndSave(this, true);
                            return false;
                        } else if (li_auswahl == JOptionPane.NO_OPTION) {
                            // Choosing No throws away unsaved state. New tasks are deleted and
                            // flags reset, PODispDiscardBurdonStructure is run for this project,
                            // and all frames are refreshed.
                            discardChanges();
                            Collection<JPOGanttProject> loCol = new Vector<JPOGanttProject>();
                            loCol.add(this);
                            new PODispDiscardBurdonStructure(loCol).executeAction();
                            JPOInterface.getInstance().refreshAllFrames();
                            return false;
                        } else
                        {
                            return false;
                        }
                    }
                } else {
                    return true;
                }
            }
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("e_Fehler_beim_Speichern"), ex);
            if (!pbSuppressUserInteraction)
            {
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
                        JPOMessages.getString("e_Fehler_beim_Speichern2") + ex.getMessage());
            }
            throw new RuntimeException(ex);
        }
    }

    public void writeDataToDB_WCommit() throws Exception {
        writeDataToDB_WCommit(true);
    }

    /**
     * Saves the project and all its tasks in one database transaction, then brings the in-memory
     * objects in line with the stored state. Under a freeware license, new projects beyond 10 and
     * tasks beyond 100 are refused with a message, and the method returns without saving or
     * throwing. After the commit, the export, after-save script, load-status snapshot and server
     * trigger each log their own errors, so one failing doesn't stop the others. reloadProject
     * runs last.
     */
    public void writeDataToDB_WCommit(boolean pbCallServerAfterSave) throws Exception {

        // freeware licence: limited number of projects and tasks
        if (JPOInterface.getInstance().isFreewareLicense()) {
            // The project limit applies only to unsaved projects: with 10 projects already
            // counted, saving an existing project still passes.
            if (isNew() && JPOInterface.getInstance().getProjectCount() >= 10) {

                LOG.debug(JPOMessages.getString("str_freeware_lizenz_max_anzahl_projekte").replaceAll("%proj%", String.valueOf(10)));

                // The message goes to the root frame when running as POSInterface and to the
                // active frame as POAppClientBase; any other interface type gets no dialog.
                if (JPOInterface.getInstance() instanceof POSInterface)
                    JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages.getString("str_freeware_lizenz_max_anzahl_projekte").replaceAll("%proj%", String.valueOf(10)));
                else if (JPOInterface.getInstance() instanceof POAppClientBase)
                    JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), JPOMessages.getString("str_freeware_lizenz_max_anzahl_projekte").replaceAll("%proj%", String.valueOf(10)));

                Desktop.getDesktop().browse(new URI("http://www.vendor.example/"));
                return;
            }

            // New children are counted against the task limit: with 95 tasks counted and 6 new
            // children, 95 + 6 = 101 > 100 stops the save. Each element of getChilds must be a
            // PO2Task, or the cast throws.
            Vector<PO2Task> newChilds = new Vector<PO2Task>();
            for (Object t : getChilds()) {
                if (((PO2Task) t).isNew()) {
                    newChilds.add((PO2Task) t);
                }
            }

            if (JPOInterface.getInstance().getTaskCount() > 100 || JPOInterface.getInstance().getTaskCount() + newChilds.size() > 100) {

                LOG.debug(JPOMessages.getString("str_freeware_lizenz_max_anzahl_tasks").replaceAll("%task%", String.valueOf(100)));

                if (JPOInterface.getInstance() instanceof POSInterface)
                    JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages.getString("str_freeware_lizenz_max_anzahl_tasks").replaceAll("%task%", String.valueOf(100)));
                else if (JPOInterface.getInstance() instanceof POAppClientBase)
                    JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), JPOMessages.getString("str_freeware_lizenz_max_anzahl_tasks").replaceAll("%task%", String.valueOf(100)));

                Desktop.getDesktop().browse(new URI("http://www.vendor.example/"));
                return;
            }

        }

        if (isReadOnly()) {
            LOG.debug(Printf.format(JPOMessages.getString("str_ProjectIstReadOnly"), Long.toString(getID())));
            return;
        }


        // A failure to get the database is logged and rethrown before any transaction exists.
        JPODataInterface db = null;
        try {
            db = JPOGetDBInterface.getDBInstance();
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("e_Fehler_beim_Speichern"), ex);
            throw ex;
        }

        db.openTransaction();
        try {
            writeDataToDB();
        } catch (Exception ex) {
            // On failure the transaction is rolled back, and the characteristic bars of the
            // project and of every sub-task get dummy attribute IDs through setDummyIDsToAtts.
            // Then the original exception is rethrown.
            db.rollback();
            LOG.error(JPOMessages.getString("p_com_IP_rollbackAusgef"), ex);
            if (getCB() != null) {
                POCharacteristicBar.setDummyIDsToAtts(getCB());
            }
            Vector loVec = getSubProcessesRecursive(getID());
            Iterator iter = loVec.iterator();
            while(iter.hasNext()){
                JPOInterfaceProcess loProc = (JPOInterfaceProcess)iter.next();
                if (loProc.getCB() != null) {
                    POCharacteristicBar.setDummyIDsToAtts(loProc.getCB());
                }
            }
            throw ex;
        }
        db.commit();

        LOG.debug(JPOMessages.getString("p_com_IP_updatedon"));

        // The TEMP_ properties are copied to UPDATEDON, CREATEDON and CREATEDBY only after the
        // commit, and only when present. A rolled-back save never reaches this point, so it leaves
        // the visible values as they were.
        Object loObj = getPropertyObject("TEMP_CHANGED_ON");
        if (null != loObj) {
            setProperty("UPDATEDON", loObj);
        }
        loObj = getPropertyObject("TEMP_CREATED_ON");
        if (loObj != null) {
            setProperty("CREATEDON", loObj);
        }
        loObj = getPropertyObject("TEMP_CREATED_BY");
        if (loObj != null) {
            setProperty("CREATEDBY", loObj);
        }

        // Clears the new and changed flags on the project, every sub-task and each task resource,
        // and the new flag on each relation.
        this.setNewFlag(false);
        this.setChanged(false);
        Vector loVec = getSubProcessesRecursive(getID());
        Iterator iter = loVec.iterator();
        while(iter.hasNext()){
            JPOInterfaceProcess loProc = (JPOInterfaceProcess)iter.next();

            loObj = loProc.getPropertyObject("TEMP_CHANGED_ON");
            if(loObj!=null) {
                loProc.setProperty("UPDATEDON", loObj);

                // Precision planning tasks get UPDATEDON only when their own task had a
                // TEMP_CHANGED_ON value.
                for(JPOInterfaceProcess loP: loProc.getPricisionPlanningTasks()) {
                    Object loPRes = loP.getPropertyObject("TEMP_CHANGED_ON");
                    if (null != loPRes) {
                        loP.setProperty("UPDATEDON", loPRes);
                    }
                }
            }

            loObj = loProc.getPropertyObject("TEMP_CREATED_ON");
            if(loObj!=null) {
                loProc.setProperty("CREATEDON", loObj);
            }

            loObj = loProc.getPropertyObject("TEMP_CREATED_BY");
            if(loObj!=null) {
                loProc.setProperty("CREATEDBY", loObj);
            }

            loProc.setNewFlag(false);
            loProc.setChanged (false);

            for (int i = 0; i < loProc.getProcessResourceSize(); i++) {
                PCCProcessResource loTaskRes = (PCCProcessResource)loProc.getProcessResourceAtIndex(i);
                loTaskRes.setNew(false);
                loTaskRes.setChanged(false);
            }
        }
        Iterator loLinkIter = m_vRelations.iterator();
        while(loLinkIter.hasNext()) {
            ((JPOGanttRelation)loLinkIter.next()).setNew(false);
        }

        // Pending process deletions were handled during the write, so the list is emptied.
        m_vDeletedProcs.removeAllElements();

        // Exports the saved project by its ID; failures are only logged.
        try {
            List<Long> loIDs = new Vector<Long>();
            loIDs.add(getID());
            JPOInterface.getInstance().getBeanAccess().getUniversalInterface().exportProject(loIDs);
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }

        ProjectAfterSave loScript = new ProjectAfterSave(this);
        try {
            loScript.execute();
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }

        // Stores a copy of the saved project through setLoadStatus. copy(false) leaves the copied
        // tasks unregistered, and the clone gets this project's ID before its sub-processes are
        // looked up.
        try {
            POProjectAdapter loClone = copy(false);
            loClone.setID(getID());
            loClone.getSubProcessesRecursive(loClone.getID());
            setLoadStatus(loClone);
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }

        // The server trigger can be skipped with pbCallServerAfterSave = false; the no-argument
        // overload always requests it.
        if (pbCallServerAfterSave) {
            try {
                JPOInterface.getInstance().getBeanAccess().getMainManager().callAfterProjectSaveTrigger(getID(), JPOInterface.getInstance().getClientID());
            } catch (Exception ex) {
                LOG.error(ex, ex);
            }
        }

        JPOInterface.getInstance().reloadProject(this);

    }

    /**
     * Copies the free fields, audit fields, color, task identifiers, record number, characteristic
     * bar, completion, to-dos and permissions of the project onto the process record that
     * represents it. CREATEDBY is copied through getProperty, while CREATEDON, UPDATEDBY and
     * UPDATEDON are copied in their object form through getPropertyObject.
     */
    protected void setProcessProjectProperties(JPOInterfaceProcess proc ) {
        proc.setProperty("FREE1", getProperty("FREE1"));
        proc.setProperty("FREE2", getProperty("FREE2"));
        proc.setProperty("FREE3", getProperty("FREE3"));
        proc.setProperty("FREE4", getProperty("FREE4"));
        proc.setProperty("FREE5", getProperty("FREE5"));
        proc.setProperty("FREE1_CAT", getProperty("FREE1_CAT"));
        proc.setProperty("FREE2_CAT", getProperty("FREE2_CAT"));
        proc.setProperty("FREE3_CAT", getProperty("FREE3_CAT"));
        proc.setProperty("FREE4_CAT", getProperty("FREE4_CAT"));
        proc.setProperty("FREE5_CAT", getProperty("FREE5_CAT"));
        proc.setProperty("CREATEDBY", getProperty("CREATEDBY"));
        proc.setProperty("CREATEDON", getPropertyObject("CREATEDON"));
        proc.setProperty("UPDATEDBY", getPropertyObject("UPDATEDBY"));
        proc.setProperty("UPDATEDON", getPropertyObject("UPDATEDON"));
        proc.setColor(getColor());

        proc.setProperty(
                "task_id_no",
                getPropertyObject("task_id_no"));
        proc.setProperty(
                "task_long_name",
                getPropertyObject("task_long_name"));
        proc.setProperty("RecordNumber", getProperty("RecordNumber"));

        proc.setCB(getCB());

        proc.setDegreeOfCompletion(getDegreeOfCompletion());
        proc.setDegreeOfCompletionType(getDegreeOfCompletionType());
        proc.setToDos(getToDos());
        proc.setPermissions(getPermissions());
    }

    /**
     * Returns quietly for read-only projects and throws OCNotLicensedException when saving isn't
     * licensed. Otherwise it hands over to the content decorator or to writeDataToDB_internal. It
     * only writes; opening and committing the transaction is the caller's job, as in
     * writeDataToDB_WCommit.
     */
    protected void writeDataToDB() throws Exception {
        if (isReadOnly()) {
            LOG.debug(Printf.format(JPOMessages.getString("str_ProjectIstReadOnly"), Long.toString(getID())));
            return;
        }

        if (!JPOInterface.getInstance().getLicenseManager().isLicensed(JPODjtActionSaveProject.class)) {
            throw new OCNotLicensedException();
        }

        if(getContentDecorator() != null) {
            getContentDecorator().writeDataToDB();
        }
        else {
            writeDataToDB_internal();
        }
    }

    /**
     * Writes the project as a process record at level 1, then position and sort numbers, each
     * sub-task with its precision planning tasks, resources and writeBurdonToDB data, then all
     * process links, multi-project links and pending deletions. It returns quietly when no
     * database instance is available or nothing changed, and throws for read-only projects. The
     * first failing task is logged with its ID and its exception rethrown, leaving the rollback to
     * the caller.
     */
    protected void writeDataToDB_internal() throws Exception {
        JPODataInterface db = null;
        try {
            db = JPOGetDBInterface.getDBInstance();
        } catch (Exception ex) {
            return;
        }

        if(isReadOnly())
        {
            LOG.error(JPOMessages.getString("i_Projekt")+getID()+JPOMessages.getString("i_ist_ReadOnly"));
            throw new Exception(JPOMessages.getString("mb_projekt_read_only"));
        }

        if (!hasChanged()) {
            LOG.debug(Printf.format(JPOMessages.getString("str_Projekt_s_wurde_nicht"), getTypeID().toString()));
            return;
        }

        // The record carries the project's ID and new flag.
        JPOInterfaceProcess proc = JPOInterface.getInstance().factoryProcess();
        proc.setID(getID());
        proc.setNewFlag(this.isNew());

        proc.setStartDate(getStartTimeS());
        proc.setEndDate(getEndTimeS());
        proc.setName(getName());
        proc.setProcessLevel(1);

        proc.setVerantwortl(getVerantwortl());
        proc.setStatus(getStatus());
        proc.setFixed(getFixed());
        proc.setUseCapacity(getUseCapacity());

        proc.setElementFK(getElementFK());
        proc.setExternalID(getExternalID());
        proc.setExternalTimeStamp(getExternalTimeStamp());
        proc.setProperty(PROPUP_KLASS1, getProperty(PROPUP_KLASS1));
        proc.setProperty(PROPUP_KLASS2, getProperty(PROPUP_KLASS2));
        proc.setProperty(PROPUP_PROCESS_INFO, getProperty(PROPUP_PROCESS_INFO));
        proc.setProperty(PROPUP_PROCESS_TEXT, getProperty(PROPUP_PROCESS_TEXT));
        proc.setProperty("datestart_plan", getPropertyObject("datestart_plan"));
        proc.setProperty("dateend_plan", getPropertyObject("dateend_plan"));
        proc.setRecordNumber(getRecordNumber());
        proc.setRecordPosition(getRecordPosition());
        proc.setRecordText(getRecordText());
        proc.setPlanRef(getPlanRef());
        proc.setErpUrl(getErpUrl());
        proc.setErpClass(getErpClass());
        proc.setErpMark(getErpMark());

        // UPDATEDBY is set on the project before setProcessProjectProperties, so the record gets
        // the current user's name.
        setProperty("UPDATEDBY", JPOInterface.getInstance().getActUserName());
        setProcessProjectProperties(proc);
        proc.setShowIndividualColor(getShowIndividualColor());

        // applyNewSequenz runs after writeProcess, so the TEMP_CREATED values present on the
        // record after writing reach the project.
        db.writeProcess(proc);
        db.writeTastTracking(getTrackings());
        applyNewSequenz(proc);
        db.writeProjectExtensions(this);

        // Position and sort numbers are refreshed before the tasks are written, so the written
        // tasks carry the new numbers.
        createPosNumbers(null);
        refreshSortNumbers(null, 0);

        if(JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.MATRIXVIEW)) {
            PODirectorMatrixView.createMatrixPositions(this);
        }

        Vector loProcs = getSubProcessesRecursive(getID());

        // Each task gets its 1-based position in the recursive list as write argument, so the
        // third task gets 3, and its precision planning tasks share that number. Resources are
        // written after the task and its precision tasks.
        for (int i = 0; i < loProcs.size(); i++) {
            JPOInterfaceProcess pro = (JPOInterfaceProcess) loProcs.get(i);
            try {
                pro.writeDataToDB(i+1);
                for(JPOInterfaceProcess loPricProc: pro.getPricisionPlanningTasks()) {
                    loPricProc.writeDataToDB(i+1);
                }
                db.writeProcessResources(pro);
                for(JPOInterfaceProcess loPricProc: pro.getPricisionPlanningTasks()) {
                    db.writeProcessResources(loPricProc);
                    loPricProc.writeBurdonToDB();
                }
                pro.writeBurdonToDB();
            } catch (Exception ex) {
                LOG.error(JPOMessages.getString("e_Vorgang")+" "+pro.getID()+JPOMessages.getString("e_Speicherfehler"));
                throw ex;
            }
        }

        try {
            db.writeProcessLinks(m_vProcesses);
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("e_Vorgang")+JPOMessages.getString("e_Speicherfehler"));
            throw ex;
        }
        // A multi-project link is skipped only when it is already stored, its target lies outside
        // this project, and the successor's project exists as a reference. Every other link,
        // including all new ones, is written.
        Collection loMPLinks = getMultiProjectLinks();
        if (null != loMPLinks) {
            Iterator loMPIter = loMPLinks.iterator();
            while (loMPIter.hasNext()) {
                JPOInterfaceRelation loRel = (JPOInterfaceRelation)loMPIter.next();
                loRel.getPredObject();
                JIPOGanttProcess loSucc = loRel.getSuccObject();

                if (!loRel.hasTargetInProject(this) && !loRel.isNew()) {
                    if (null != loSucc && null != ((JPOGanttProcess)loSucc).getProjectRef() && ((JPOGanttProcess)loSucc).getProjectRef().existsReference()) {
                    } else {
                        db.writeRelation(loRel);
                    }
                } else {
                        db.writeRelation(loRel);
                }
            }
        }
        // Only multi-project links among the deleted relations are removed here. They are removed
        // always when the target is in this project, otherwise only when the successor's project
        // doesn't exist as a reference. Both endpoint objects must be set.
        Iterator loDeletedRels = m_vDeletedRels.iterator();
        while (loDeletedRels.hasNext()) {
            JPOInterfaceRelation loRel = (JPOInterfaceRelation)loDeletedRels.next();
            ((JPOGanttProcess)loRel.getPredObject()).getProjectRef();
            JPOGanttProject loSucc = ((JPOGanttProcess)loRel.getSuccObject()).getProjectRef();
            if (loRel.isMultiProjectLink()) {
                if (loRel.hasTargetInProject(this)) {
                    db.deleteRelation(loRel);
                } else {
                    if (!loSucc.existsReference()) {
                        db.deleteRelation(loRel);
                    }
                }

            }
        }

        // Pending process deletions run last. deleteProcessPermanent logs its own errors, so one
        // failing deletion doesn't stop the rest.
        for (int i = 0; i < m_vDeletedProcs.size(); i++) {
            deleteProcessPermanent((POProcessAdapter) m_vDeletedProcs.get(i));
        }
    }


    /**
     * Takes over TEMP_CREATED_ON and TEMP_CREATED_BY from the written record.
     */
    protected void applyNewSequenz(JPOInterfaceProcess proc ) {

        setProperty("TEMP_CREATED_ON", proc.getPropertyObject("TEMP_CREATED_ON"));
        setProperty("TEMP_CREATED_BY", proc.getPropertyObject("TEMP_CREATED_BY"));
    }

    /**
     * Throws away unsaved structure. Tasks that were never stored are deleted, all tasks and the
     * project lose their new and changed flags, and a new project's reserved ID is released. The
     * loop runs over a copy of m_vProcesses, so whatever deleteProcessPermanent removes from the
     * live list doesn't affect it. Stored tasks keep their in-memory values.
     */
    public void discardChanges() throws Exception {
        JPODataInterface db = JPOGetDBInterface.getDBInstance();

        Vector loProcesses = (Vector) m_vProcesses.clone();

        for (int i = 0; i < loProcesses.size(); i++) {
            JPOInterfaceProcess proc = (JPOInterfaceProcess) loProcesses.get(i);
            if (proc.isNew()) {
                deleteProcessPermanent(proc);
            }
            proc.setNewFlag(false);
            proc.setChanged(false);
        }
        if(this.isNew() ) {
            db.freeReservedTask( new PDProcessTypeID( Long.valueOf(getID()).toString() ,getProcessType()) );
        }
        setNewFlag(false);
        setChanged(false);
    }

    /**
     * Deletes the project and all its tasks in one transaction. The already pending deletions come
     * first, then the recursive task list in reverse order, then the project record (or its
     * reservation when new) and the project view. The project is removed from the interface only
     * after the commit; on failure the transaction is rolled back and the exception rethrown.
     * Errors inside deleteProcessPermanent are logged there and don't cause a rollback.
     */
    public void deletePermanent() throws Exception {
        JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
        JPOInterface loInterface = JPOInterface.getInstance();

        Vector loProcesses = getSubProcessesRecursive(getID());
        Collections.reverse(loProcesses);
        try {
            loDB.openTransaction();
            loProcesses.addAll(0, m_vDeletedProcs);

            for (int i = 0; i < loProcesses.size(); i++) {
                JPOInterfaceProcess proc = (JPOInterfaceProcess) loProcesses.get(i);

                deleteProcessPermanent(proc);
            }
            if(this.isNew() ) {
                loDB.freeReservedTask( new PDProcessTypeID( Long.valueOf(getID()).toString() ,getProcessType()) );
            } else {
                loDB.deleteProcess( new PDProcessTypeID( Long.valueOf(getID()).toString() ,getProcessType()) );
            }
            loDB.deleteProjectView(getID());
            loDB.commit();
        } catch (Exception ex) {
            loDB.rollback();
            throw ex;
        }

        loInterface.removeProject(this.getTypeID(), false);
    }

    public boolean hasOptionDialog() {
        return true;
    }

    /**
     * Shows the project properties dialog and returns whether it was confirmed. Without a
     * POUniSheet, null included, the dialog is parented to the active frame, created with the
     * disabled flag set, and no sheet refresh follows. On a sheet it is read-only when the project
     * is read-only, saving isn't licensed, or the user can't write it. Errors applying the data
     * are shown, but the result still reflects the dialog.
     */
    public boolean showOptionDialog(DjtSheet a_sheet, boolean ab_UpdateSheet, boolean isCreateFromTemplate) {
        JPOInterface loInterface = JPOInterface.getInstance();

        try {
            PODialogProjekt loDialog;
            if (!(a_sheet instanceof POUniSheet)) {
                loDialog = createOptionDialog(loInterface.getActiveFrame(), "", true, true);
                ab_UpdateSheet = false;
            } else {
                boolean lbEditable = true;
                if (isReadOnly() ||
                	              !JPOInterface.getInstance().getLicenseManager().isLicensed(JPODjtActionSaveProject.class) ||
                	              !isWriteable()) {
                    lbEditable = false;
                }
                loDialog = createOptionDialog(((JPODjtGanttChart) a_sheet.getGanttChart()).getFrame(), "", true, !lbEditable);
                if (isCreateFromTemplate) {
                    loDialog.hideTemplateCheckbox();
                }
            }
            loDialog.initDialog(this);
            loDialog.moveCenterOnParent();
            loDialog.show();
            try {
                applyDataFromDialog(loDialog);
            } catch (POException ex1) {
                LOG.error(ex1,ex1);
                JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), ex1.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
            if (loDialog.isOK() && ab_UpdateSheet) {
                ((JPODjtGanttSheet) a_sheet).refreshContent();
            }

            return loDialog.isOK();
        } catch (Exception ex) {
            String lstrTemp = JPOMessages.getString("f_open_properties");
            LOG.error(lstrTemp, ex);
            JOCErrorHandler.showMessageDialog(a_sheet, lstrTemp, JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Same dialog, parented to the root frame and without sheet handling. Here an error applying
     * the data makes the method return false.
     */
    public boolean showOptionDialog() {

        JPOInterface.getInstance();

        try {
            boolean lbEditable = true;
            if (isReadOnly() ||
            	!JPOInterface.getInstance().getLicenseManager().isLicensed(JPODjtActionSaveProject.class) ||
                !isWriteable()) {
                lbEditable = false;
            }

            PODialogProjekt loDialog = createOptionDialog(JOptionPane.getRootFrame(), "", true, !lbEditable);
            loDialog.initDialog(this);
            loDialog.moveCenterOnParent();
            loDialog.show();
            applyDataFromDialog(loDialog);

            return loDialog.isOK();
        } catch (POException ex) {
            LOG.error(ex,ex);
            JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (Exception ex) {
            String lstrTemp = JPOMessages.getString("f_open_properties");
            LOG.error(lstrTemp, ex);
            JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Only a confirmed dialog changes anything, and it marks the project changed. If the dialog
     * asks for a recalculation and the project has sub-tasks, a direction dialog with centered
     * scheduling hidden is shown, and manageProperty decides with the scheduling property whether
     * scheduling happens at all. Forward scheduling moves the project from its start date,
     * backward from its end date.
     */
    private void applyDataFromDialog(PODialogProjekt poDialog) throws POException {
        if (poDialog.isOK()) {
            setChanged(true);

            if (poDialog.needRecalcProject() && getSubProcesses(getID()).size() > 0) {
                boolean lbFwd = true;
                POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_ACTIONTASK_SCHEDULEONCHANGE);
                PODialogMoveDirection loDialog = new PODialogMoveDirection(JOptionPane.getRootFrame());
                loDialog.setScheduleDirectionVisible(JPOTermOptions.TERM_CENTER, false);
                boolean lbDoSchedule = loDialog.manageProperty(loProp, false);
                if (lbDoSchedule) {
                    lbFwd = loDialog.getScheduleDirection() == JPOTermOptions.TERM_FORWARD;
                    POScheduleParameter poParams = new POScheduleParameter(true,lbFwd,false, true);
                    poParams.mvTouchedTasks = new Vector<JPOGanttProcess>();
                    poParams.setErrorList(new Vector<>());
                    this.move(lbFwd?getStartDateS():getEndDateS(),poParams);
                }
            }
        }
    }

    public boolean allowSpezialColor(){
        return true;
    }

    /**
     * Maps a color index to the bar color. -1 uses the project color or white, -6 the individual
     * color or white, and -3 the target/actual comparison color. Every other index is stored in
     * mlLastColorIndex. Indexes up to 20 give BLUE; above that the color fades from yellow toward
     * red. Index 60 gives green = 255 − (int)(40 / 80 × 255) = 255 − 127 = 128, so the color is
     * (255,128,0); 100 or more gives pure red.
     */
    public Color getColorForIndex(long nColorIndex){
        Color col = null;

        if ( nColorIndex == -1) {
            Object loProp = getColor();
            if(loProp instanceof Color)
                col = (Color) loProp;
            else
                col = Color.white;
            return col;
        }

        if ( nColorIndex == -6) {
            if ( this.getShowIndividualColor()) {
                return getColor();
            } else {
                return Color.white;
            }
        }
        if ( nColorIndex == -3) {
        	return calculateTargetActualCompareColor();
        }

        mlLastColorIndex =  nColorIndex;
        if(nColorIndex <=20){
            col = BLUE;
        } else{
            int liGreen = 255-(int)Math.min(255.0, (nColorIndex-20)/80.0*255.0 );
            col = new Color(255,liGreen,0);
        }
        return col;
    }

    /**
     * Returns the special indexes that getColorForIndex understands: USER gives -1,
     * TI_ENDANGERMENT -3 and USER_FILTER -6. Any other view yields 0, which getColorForIndex shows
     * as BLUE.
     */
    public long getColorIndex(POEnumViewColor poType){
        if ( poType.equals(POEnumViewColor.USER) ) {
            return -1;
        }
        if ( poType.equals(POEnumViewColor.TI_ENDANGERMENT) ) {
            return -3;
        }
        if ( POEnumViewColor.USER_FILTER.equals(poType)) {
            return -6;
        }
        return 0;
    }

    /**
     * Saves which rows are expanded. Without a diagram it starts from the sheet's top entries and
     * lets each interface process record its own state. With a diagram it stores the project's
     * state in visu_offen, then descends through its children or the content decorator.
     */
    public void writeVisuState2DataObject(JPODjtSheet sheet, JPODjtDataDiagram diag) {
        if (null == diag) {
            DjtTableEntry[] subDiags = sheet.getTable().getEntries();
            for (int i = 0; subDiags != null && i < subDiags.length; i++) {
                if ( ((JPODjtDataDiagram) subDiags[i]).getDataObject() instanceof JPOInterfaceProcess ) {
                    JPOInterfaceProcess subProc  =  (JPOInterfaceProcess) ((JPODjtDataDiagram) subDiags[i]).getDataObject();
                    subProc.writeVisuState2DataObject((JPODjtDataDiagram) subDiags[i]);
                }
            }
        } else {
            if(diag.isOpen()) {
                setProperty(PROPUP_VISU_OPEN, "1");
            }else{
                setProperty(PROPUP_VISU_OPEN, "0");
            }

            if(getContentDecorator() != null) {
                getContentDecorator().writeVisuState2DataObject(diag);
            } else {
                DjtTableEntry[] subDiags = diag.getChildren();
                for (int i = 0; subDiags != null && i < subDiags.length; i++) {
                    if ( ((JPODjtDataDiagram) subDiags[i]).getDataObject() instanceof JPOInterfaceProcess ) {
                        JPOInterfaceProcess subProc  =  (JPOInterfaceProcess) ((JPODjtDataDiagram) subDiags[i]).getDataObject();
                        subProc.writeVisuState2DataObject((JPODjtDataDiagram) subDiags[i]);
                    }
                }
            }
        }
    }

    /**
     * Restores expanded rows from visu_offen. A project under a closed parent is left alone. A
     * project stored as closed, or with no stored value, is closed and its children aren't
     * visited.
     */
    public void initVisuState(JPODjtSheet sheet, JPODjtDataDiagram diag) {

        if (null == diag) {
            DjtTableEntry[] subDiags = sheet.getTable().getEntries();
            for (int i = 0; subDiags != null && i < subDiags.length; i++) {
                if ( ((JPODjtDataDiagram) subDiags[i]).getDataObject() instanceof JPOInterfaceProcess ) {
                    JPOInterfaceProcess subProc  =  (JPOInterfaceProcess) ((JPODjtDataDiagram) subDiags[i]).getDataObject();
                    subProc.initVisuState((JPODjtDataDiagram) subDiags[i]);
                }
            }
        } else {
            if (null != diag.getParentEntry() && !diag.getParentEntry().isOpen()) {
                return;
            }

            String strTemp = getProperty(PROPUP_VISU_OPEN);
            if(null != strTemp && strTemp.compareTo("1") == 0) {
                diag.getTable().open(diag);
            }
            else {
                diag.getTable().close(diag);
                return;
            }

            if(getContentDecorator() != null) {
                getContentDecorator().initVisuState(diag);
            } else {
                DjtTableEntry[] subDiags = diag.getChildren();
                for (int i = 0; subDiags != null && i < subDiags.length; i++) {
                    if ( ((JPODjtDataDiagram) subDiags[i]).getDataObject() instanceof JPOInterfaceProcess ) {
                        JPOInterfaceProcess subProc  =  (JPOInterfaceProcess) ((JPODjtDataDiagram) subDiags[i]).getDataObject();
                        subProc.initVisuState((JPODjtDataDiagram) subDiags[i]);
                    }
                }
            }

        }
    }


    /**
     * Resets the project fields before the base class clears the rest. The old sheet list is
     * replaced rather than emptied, and its sheets stay in their charts.
     */
    public void clear() {
        m_vSheets = new Vector();
        m_kurzbezeichnung = null;
        mdQuantity = 0.0;
        mstrQuantityDim = null;
        super.clear();
    }

    /**
     * Identifies the object as a project, while deleteProcessPermanent addresses tasks with the
     * process type.
     */
    public PDProcessTypeID getTypeID() {
        return new PDProcessTypeID(getID(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT);
    }

    /**
     * Removes the task from this project and from the interface registry. Then it frees the task's
     * reserved ID if it was never stored, or deletes its stored record. The record type is always
     * the process type, whatever poProc's own type is. Any error is logged and the method returns
     * normally.
     */
    protected void deleteProcessPermanent(POProcessAdapter poProc) {
        try {
            JPODataInterface db = JPOGetDBInterface.getDBInstance();
            removeProcessInternal(poProc);

            JPOInterface.getInstance().removeProcessInternal(poProc.getTypeID());

            if(poProc.isNew() ) {
                db.freeReservedTask( new PDProcessTypeID( Long.valueOf(poProc.getID()).toString() ,PDProcessTypeID.PD_PROCESSTYPE_PROCESS) );
            } else {
                db.deleteProcess(new PDProcessTypeID(Long.valueOf(poProc.getID()).toString(), PDProcessTypeID.PD_PROCESSTYPE_PROCESS));
            }
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("e_Fehler_beim_entg"), ex);
        }
    }

    public void writeDataToDiagram(JPODjtDataDiagram diag) {
        super.writeDataToDiagram(diag);
        diag.createTaskIcon();
    }

    /**
     * Fills a chart entry: drag direction 0 for movable projects and 3 otherwise, the label from
     * the label script, and a yellow background. markMPLinks is called even when entry is null.
     */
    public void writeDataToEntry(DjtDiagramEntry entry) {
        if(null != entry){

            super.writeDataToEntry(entry);
            if(isMovable()){
                entry.setDragDirection(0);
            }else{
                entry.setDragDirection(3);
            }
            entry.setLabel(getLabelForEntry());
        }

        markMPLinks(entry);

        if(null != entry){
            entry.setBackground(Color.yellow);
        }
    }


    /**
     * Label text comes from the shared label script.
     */
    protected String getLabelForEntry() {
        return moLabelScript.getLabel(this);
    }

    protected PODialogProjekt createOptionDialog(Frame parent, String title, boolean modal, boolean ab_disabled) {
        return new PODialogProjekt(parent, title, modal, ab_disabled);
    }

    /**
     * The actual dates come from the Ti calendars, the target dates from the planned start and end
     * in milliseconds.
     */
    public Date getStartDateActual() {
        return getTiStartDate().getTime();
    }

    public Date getEndDateActual() {
        return getTiEndDate().getTime();
    }

    public Date getEndDateTarget() {
        return new Date(getEndDate());
    }

    public Date getStartDateTarget() {
        return new Date(getStartDate());
    }

    public void setEndDateActual(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        setTiEndDate(c);
    }

    public void setEndDateTarget(Date d) {
        setEndDate(d.getTime());
    }

    public void setStartDateTarget(Date d) {
        setStartDate(d.getTime());
    }

    public double getQuantity() {
        return mdQuantity;
    }

    public void setQuantity(double pdQuantity) {
        mdQuantity = pdQuantity;
    }

    public String getQuantityDimension() {
        return mstrQuantityDim;
    }

    public void setQuantityDimension(String pstrDimension) {
        mstrQuantityDim = pstrDimension;
    }


    protected PyDataObject createPyWrapper() {
        return new PyProject( this );
    }

    /**
     * Sets the quantity and, when asked, passes it on to each child whose mbQuantitySuperior flag
     * is set. Children without the flag keep their value.
     */
    public void setQuantity(double pdQuantity, boolean pbForChildsToo) {
        setQuantity(pdQuantity);

        if (pbForChildsToo) {
            Vector loVec = getChilds();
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
     * Same propagation rule for the quantity dimension.
     */
    public void setQuantityDimension(String pstrDimension, boolean pbForChildsToo) {
        setQuantityDimension(pstrDimension);

        if (pbForChildsToo) {
            Vector loVec = getChilds();
            if (null != loVec) {
                for (int i = 0; i < loVec.size(); i++) {
                    JPOInterfaceProcess loProc = (JPOInterfaceProcess)loVec.get(i);
                    if (loProc.mbQuantitySuperior) {
                        loProc.setQuantityDimension(pstrDimension,true);
                    }
                }
            }
        }

    }

    /**
     * Builds the annotation text, using the annotation script's result when it returns text. If
     * the script throws or returns null, a fallback lists the ID, start and end in the default
     * date format. The process text is appended when the project has a comment.
     */
    public String createAnnotationText() {
        String lstrAnno;
        try {
            lstrAnno = new TaskCreateAnnotationText().getAnnotation(getPyWrapper());
        } catch(Exception ex) {
            LOG.error(ex,ex);
            lstrAnno = null;
        }

        if(null == lstrAnno) {
            DateFormat dateForm = DateFormat.getDateInstance();
            StringBuffer loBuffer = new StringBuffer();
            loBuffer.append(JPOMessages.getString("l_Vorgang_")+" "+getID());
            loBuffer.append("\n ");
            loBuffer.append(JPOMessages.getString("l_Beginn_")+" ");
            loBuffer.append(dateForm.format(new Date(getStartDateS())));
            loBuffer.append("\n   ");
            loBuffer.append(JPOMessages.getString("l_Ende_")+" ");
            loBuffer.append(dateForm.format(new Date(getEndDateS())));

            if(hasComment()) {
                loBuffer.append("\n\n");
                loBuffer.append("Kommentar:\n");
                loBuffer.append(m_mapProperties.get(PROPUP_PROCESS_TEXT));
            }

            lstrAnno = loBuffer.toString();
        }
        return lstrAnno;
    }
}
