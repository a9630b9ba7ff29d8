/*
 * Python wrapper for a project. It adds project-only data (responsible person, record number,
 * capacity flag, admin status, degree of completion) to the shared PyProcess accessors and lets
 * scripts add, find and delete the project's tasks and relations. Children, tasks and relations
 * come back as their Python wrappers. Dates are converted between the Date values scripts use and
 * the Calendar and target-date forms the project object stores.
 */
package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.dispatcher.PODispDeleteTask;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Python-Wrapper für <code>JPOInterfaceProject</code>
 *
 */
public class PyProject extends PyProcess
{
    /**
     * Methods in this class use this field and those in PyProcess use the inherited one. Because
     * this field is public, reassigning it alone would make the two point at different objects.
     */
    @SuppressWarnings("unchecked")
    /**
     * Dasselbe Datenobjekt wie in PyProcess, hier als Projekt typisiert.
     */
    public JPOInterfaceProject moDataObject = null;

    public PyProject(JPOInterfaceProject poData)
    {
        super(poData);
        moDataObject = poData;
    }

    public void setResponsiblePerson(long plUserID)
    {
        // The id passes through Long.valueOf, doubleValue and an int cast. A value such as 42
        // stays 42, but any id above Integer.MAX_VALUE is clamped to Integer.MAX_VALUE by the
        // double-to-int narrowing.
        moDataObject.setVerantwortl((int)Long.valueOf(plUserID).doubleValue());
    }

    public long getResponsiblePerson()
    {
        return moDataObject.getVerantwortl();
    }

    @Override
    public Collection getChildren()
    {
        // Returns only the top-level processes, each replaced by its wrapper in a new Vector;
        // getChildrenRecursiv covers the deeper levels.
        Vector loVec = moDataObject.getProcessesTopLevelV();
        Vector loVecData = new Vector();
        for (Iterator iter = loVec.iterator(); iter.hasNext();)
        {
            loVecData.add(((JPOInterfaceProcess)iter.next()).getPyWrapper());

        }
        return loVecData;
    }

    @Override
    public Date getStartDateActual()
    {
        // Actual dates are read from the project's Calendar objects. Target dates are built fresh
        // with new Date from the values of getStartDateS and getEndDateS.
        return moDataObject.getTiStartDate().getTime();
    }

    @Override
    public Date getEndDateActual()
    {
        return moDataObject.getTiEndDate().getTime();
    }

    @Override
    public Date getStartDateTarget()
    {
        return new Date(moDataObject.getStartDateS());
    }

    @Override
    public Date getEndDateTarget()
    {
        return new Date(moDataObject.getEndDateS());
    }

    @Override
    public void setEndDateActual(Date poDate)
    {
        // The project stores actual dates as Calendar, so a new Calendar in the default time zone
        // and locale carries the given Date. A null date makes setTime throw.
        Calendar loCalen = Calendar.getInstance();
        loCalen.setTime(poDate);
        moDataObject.setTiEndDate(loCalen);
    }

    @Override
    public void setStartDateActual(Date poDate)
    {
        Calendar loCalen = Calendar.getInstance();
        loCalen.setTime(poDate);

        moDataObject.setTiStartDate(loCalen);
    }

    @Override
    public void setEndDateTarget(Date poDate)
    {
        moDataObject.setEndDate(poDate);
    }

    @Override
    public void setStartDateTarget(Date poDate)
    {
        moDataObject.setStartDate(poDate);
    }

    public boolean checkSaveChanges(boolean pbSuppressUserInteraction) throws Exception
    {
        return moDataObject.checkSaveChanges(pbSuppressUserInteraction);
    }

    public Vector getLinksForRelatedProcessesBehindProcess(long plsessionID)
    {
        return moDataObject.getLinksForRelatedProcessesBehindProcess(plsessionID);
    }

    public Vector getLinksForRelatedProcessesBeforeProcess(long pl_sessionID)
    {
        return moDataObject.getLinksForRelatedProcessesBeforeProcess(pl_sessionID);
    }

    /**
     * Both calls are needed: addProcess attaches the task to the project, then initNewChild sets
     * it up as a new child of this project.
     */
    public void addProcess(PyTask poTask)
    {
        moDataObject.addProcess(poTask.moDataObject);
        moDataObject.initNewChild(poTask.moDataObject);
    }

    public void addRelation(PyRelation poRelation) throws Exception
    {
        moDataObject.addRelation(poRelation.moDataObject);
    }

    public void setRecordNumber(String s)
    {
        moDataObject.setProperty("RecordNumber", s);
    }

    /**
     * Parses the RecordNumber string property. If the property is missing or not numeric,
     * Long.parseLong throws NumberFormatException.
     */
    public long getRecordNumber()
    {
        return Long.parseLong(moDataObject.getProperty("RecordNumber"));
    }

    /**
     * Returns true only for PyProject instances; null and every other type give false.
     */
    public static boolean check(Object o)
    {
        if (o instanceof PyProject)
        {
            return true;
        }
        else return false;
    }

    public PyTask getTask(long plTaskID)
    {
        return (PyTask)moDataObject.getGanttProcess(plTaskID).getPyWrapper();
    }

    /**
     * Looks up the relation from a predecessor id to a successor id, and returns null when there
     * is none.
     */
    public PyRelation getRelation(long plPredID, long plSuccID)
    {
        JPOInterfaceRelation loRel = moDataObject.getRelation(plPredID, plSuccID);
        if (loRel != null)
        {
            return (PyRelation)loRel.getPyWrapper();
        }
        else return null;
    }

    @SuppressWarnings("unchecked")
    public List getAllRelations()
    {
        // The wrappers are collected into a new Vector, so adding to or removing from the returned
        // list leaves the project's own relations unchanged.
        List loRelations = moDataObject.getRelations();
        List<PyRelation> loReturn = new Vector<PyRelation>();
        Iterator loIter = loRelations.iterator();
        while (loIter.hasNext())
        {
            JPOInterfaceRelation loRel = (JPOInterfaceRelation)loIter.next();
            loReturn.add((PyRelation)loRel.getPyWrapper());
        }
        return loReturn;
    }

    /**
     * Marks the relation as deleted, then removes it from the project the relation itself
     * references, which is not checked against this project.
     */
    public void deleteRelation(PyRelation poRel)
    {
        JPOInterfaceRelation loRelation = poRel.moDataObject;
        loRelation.setDeleted(true);
        loRelation.getProjectRef().removeRelation(loRelation);
    }

    /**
     * The task is deleted by running a PODispDeleteTask dispatcher rather than by removing it from
     * this project directly.
     */
    public void deleteTask(PyTask poTask)
    {
        PODispDeleteTask loDisp = new PODispDeleteTask(poTask.moDataObject);
        loDisp.executeAction();
    }

    public boolean getUseCapacity()
    {
        return moDataObject.getUseCapacity();
    }

    /**
     * Reads task_id_no through this class's project-typed field rather than through the field
     * inherited from PyProcess.
     */
    @Override
    public String getProcessIDNumber()
    {
        return this.moDataObject.getProperty("task_id_no");
    }

    public double getDegreeOfCompletion()
    {
        return this.moDataObject.getDegreeOfCompletion();
    }

    public void setAdminStatus(long plStatusID)
    {
        moDataObject.setAdminStatus(plStatusID);
    }

    public long getAdminStatus()
    {
        return moDataObject.getAdminStatus();
    }

    @Override
    public String getExternalID()
    {
        return this.moDataObject.getExternalID();
    }



}
