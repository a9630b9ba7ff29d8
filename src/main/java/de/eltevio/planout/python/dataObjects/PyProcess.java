/*
 * Base wrapper that lets Python scripts read and edit a Gantt process, holding the part shared by
 * PyTask and PyProject. Most accessors forward to the wrapped JPOGanttProcess, many of them
 * through named string properties such as task_id_no or the FREE fields, so reads and writes act
 * on the live object. Navigation methods (parent, project, children, multi-project links) turn the
 * objects they find back into Python wrappers through getPyWrapper and cast them to PyProject or
 * PyTask. Subclasses supply the dates, the direct children and the external id.
 */
package de.eltevio.planout.python.dataObjects;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.dataObject.IPOCharacteristic;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.IPOTaskQuantity;
import de.eltevio.planout.po2.dataObject.PO2Element;
import de.eltevio.planout.python.interfaces.PyDataObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

import org.apache.log4j.Category;

/**
 * Basisklasse für PyTask und PyProject.
 *
 */
public abstract class PyProcess implements PyDataObject
{
    /**
     * Used only to record, at debug level, the exceptions that getCharacteristicValue swallows.
     */
    private static Category LOG = OCLogCategory.getInstance(PyProcess.class);

    /**
    * Das Datenobjekt, das dieses Interface repräsentiert.
    */
    JPOGanttProcess moDataObject;

    /**
     * The field is package-visible. PyProject additionally keeps the same object under a narrower
     * type.
     */
    public PyProcess(JPOGanttProcess poData)
    {
        moDataObject = poData;
    }

    public String getLongName()
    {
        return moDataObject.getProperty("task_long_name");
    }

    public String getShortName()
    {
        return moDataObject.getName();
    }

    /**
     * Reads the same task_id_no property as getProcessIDNumber, and both setIDNumber and
     * setProcessIDNumber write it, so these four methods work on one value.
     */
    public String getIDNo()
    {
        return moDataObject.getProperty("task_id_no");
    }

    public String getBWProject()
    {
        return moDataObject.getProperty("BW_PROJECT");
    }

    public void setBWProject(String pstrProj)
    {
        moDataObject.setProperty("BW_PROJECT", pstrProj);
    }

    public void setIDNumber(String pstrIDNumber)
    {
        moDataObject.setProperty("task_id_no", pstrIDNumber);
    }

    /**
     * FREE1 to FREE5 hold the free field values and FREE1_CAT to FREE5_CAT hold their categories.
     * Each is a separate named property of the process.
     */
    public String getFreeField1()
    {
        return moDataObject.getProperty("FREE1");
    }

    public String getFreeField2()
    {
        return moDataObject.getProperty("FREE2");
    }

    public String getFreeField3()
    {
        return moDataObject.getProperty("FREE3");
    }

    public String getFreeField4()
    {
        return moDataObject.getProperty("FREE4");
    }

    public String getFreeField5()
    {
        return moDataObject.getProperty("FREE5");
    }

    public String getFreeCat1()
    {
        return moDataObject.getProperty("FREE1_CAT");
    }

    public String getFreeCat2()
    {
        return moDataObject.getProperty("FREE2_CAT");
    }

    public String getFreeCat3()
    {
        return moDataObject.getProperty("FREE3_CAT");
    }

    public String getFreeCat4()
    {
        return moDataObject.getProperty("FREE4_CAT");
    }

    public String getFreeCat5()
    {
        return moDataObject.getProperty("FREE5_CAT");
    }

    public void setLongName(String pstrLongName)
    {
        moDataObject.setProperty("task_long_name", pstrLongName);
    }

    public void setShortName(String pstrShortName)
    {
        moDataObject.setName(pstrShortName);
    }

    public void setFreeField1(String pstrValue)
    {
        moDataObject.setProperty("FREE1", pstrValue);
    }

    public void setFreeField2(String pstrValue)
    {
        moDataObject.setProperty("FREE2", pstrValue);
    }

    public void setFreeField3(String pstrValue)
    {
        moDataObject.setProperty("FREE3", pstrValue);
    }

    public void setFreeField4(String pstrValue)
    {
        moDataObject.setProperty("FREE4", pstrValue);
    }

    public void setFreeField5(String pstrValue)
    {
        moDataObject.setProperty("FREE5", pstrValue);
    }

    public void setFreeCat1(String pstrValue)
    {
        moDataObject.setProperty("FREE1_CAT", pstrValue);
    }

    public void setFreeCat2(String pstrValue)
    {
        moDataObject.setProperty("FREE2_CAT", pstrValue);
    }

    public void setFreeCat3(String pstrValue)
    {
        moDataObject.setProperty("FREE3_CAT", pstrValue);
    }

    public void setFreeCat4(String pstrValue)
    {
        moDataObject.setProperty("FREE4_CAT", pstrValue);
    }

    public void setFreeCat5(String pstrValue)
    {
        moDataObject.setProperty("FREE5_CAT", pstrValue);
    }

    public String getTaskType()
    {
        return moDataObject.getProperty("task_type");
    }

    public void setTaskType(String pstrValue)
    {
        moDataObject.setProperty("task_type", pstrValue);
    }

    /**
     * Only processes that implement IPOTaskQuantity carry a quantity; for any other process 0 is
     * returned instead of failing.
     */
    public double getQuantity()
    {
        if (moDataObject instanceof IPOTaskQuantity)
        {
            return ((IPOTaskQuantity)moDataObject).getQuantity();
        }
        else
        {
            return 0;
        }

    }

    /**
     * Unlike the getter, this method does no type check, so the cast throws ClassCastException
     * when the process does not implement IPOTaskQuantity.
     */
    public void setQuantity(double pdQuantity)
    {
        ((IPOTaskQuantity)moDataObject).setQuantity(pdQuantity);

    }

    /**
     * Uses the same fallback as getQuantity: processes without quantity support report false here
     * and null from getDurationScriptName.
     */
    public boolean getDurationUseQuantity()
    {
        if (moDataObject instanceof IPOTaskQuantity)
        {
            return ((IPOTaskQuantity)moDataObject).getDurationUseQuantity();
        }
        else
        {
            return false;
        }
    }

    public String getDurationScriptName()
    {
        if (moDataObject instanceof IPOTaskQuantity)
        {
            return ((IPOTaskQuantity)moDataObject).getDurationScriptName();
        }
        else
        {
            return null;
        }
    }

    public void setProcessInfo(String pstrInfo)
    {
        moDataObject.setProperty("up_Vorgangsinfo", pstrInfo);
    }

    public String getProcessInfo()
    {
        return moDataObject.getProperty("up_Vorgangsinfo");
    }

    public void setStatus(long plStatusID)
    {
        moDataObject.setStatus(plStatusID);
    }

    public long getStatus()
    {
        return moDataObject.getStatus();
    }

    /**
     * The flag written here is what both hasChanged and getChanged read back through the wrapped
     * object.
     */
    public void setChanged(boolean pbChange)
    {
        moDataObject.setChanged(pbChange);
    }

    public boolean hasChanged()
    {
        return moDataObject.hasChanged();
    }

    public boolean getChanged()
    {
        return moDataObject.getChanged();
    }

    public void setFixed(boolean pbFix)
    {
        moDataObject.setFixed(pbFix);
    }

    public boolean getFixed()
    {
        return moDataObject.getFixed();
    }

    /**
     * Overload that lets the caller decide whether dependent processes are recalculated. The
     * one-argument form leaves that choice to the wrapped object.
     */
    public void setStatus(long plNewStatus, boolean pbRecalcDependencies)
    {
        moDataObject.setStatus(plNewStatus, pbRecalcDependencies);
    }

    public void setProcessIDNumber(String pstrNumber)
    {
        moDataObject.setProperty("task_id_no", pstrNumber);
    }

    public String getProcessIDNumber()
    {
        return moDataObject.getProperty("task_id_no");
    }

    public long getID()
    {
        return moDataObject.getID();
    }

    /**
     * A null parent means this process is the project itself, so its own wrapper is returned as a
     * PyProject. A parent that is the same object as the project reference marks a top-level task,
     * so the project's wrapper is returned. Any other parent is a task and is returned as a
     * PyTask.
     */
    public PyProcess getParentProcess()
    {
        if (null == moDataObject.getParentProcess())
        {
            return (PyProject)moDataObject.getPyWrapper();
        }
        if (moDataObject.getParentProcess() == moDataObject.getProjectRef())
        {
            return (PyProject)((JPOInterfaceProject)moDataObject.getParentProcess()).getPyWrapper();
        }
        else
        {
            return (PyTask)((JPOInterfaceProcess)moDataObject.getParentProcess()).getPyWrapper();
        }
    }

    /**
     * A process counts as a project solely because it has no parent process.
     */
    public boolean isProject()
    {
        if (null == moDataObject.getParentProcess())
        {
            return true;
        }
        else return false;
    }

    /**
     * nur für Tasks (PyTask) gültig
     * @return  Projekt
     */
    public PyDataObject getProjectRef()
    {
        // Returns null for a PyProject, even when the wrapped object holds a project reference,
        // and also for a task that has no project.
        if ((this instanceof PyTask) && (moDataObject.getProjectRef() != null))
        {
            return (moDataObject.getProjectRef()).getPyWrapper();
        }
        else return null;
    }

    public void setDuration(long plDuration)
    {
        // The value and the changed flag are set only on a real change. Writing 5 over a current
        // duration of 5 leaves the process unmarked.
        if (moDataObject.getDuration() != plDuration)
        {
            moDataObject.setDuration(plDuration);
            moDataObject.setChanged(true);
        }
    }

    public long getDuration()
    {
        return moDataObject.getDuration();
    }

    public int getDurationType()
    {
        return moDataObject.getDurationType();
    }

    public void setDurationType(int piType) throws Exception
    {
        moDataObject.setDurationType(piType);
    }

    public int getMultiProjectLinkMask()
    {
        return moDataObject.getMPLinkMask();
    }

    /**
     * Returns a raw collection of relation wrappers. A process without a project reference, such
     * as the project itself, gets an empty list; otherwise the project is asked for the links of
     * this process id.
     */
    public Collection getMultiProjectLinks()
    {
        Collection loRet = new ArrayList();
        if (null == moDataObject.getProjectRef())
        {
            return loRet;
        }
        Collection loMPLinks = moDataObject.getProjectRef().getMultiProjectLinks(this.getID());

        for (Iterator iter = loMPLinks.iterator(); iter.hasNext();)
        {

            // Each element is cast to JPOGanttRelation before it is wrapped, so the collection
            // must hold only such relations.
            loRet.add(((JPOGanttRelation)iter.next()).getPyWrapper());
        }

        return loRet;
    }

    /**
     * Returns an empty string when there is no characteristic bar, when no attribute has that
     * name, or when an exception occurs. Exceptions are only logged, so callers cannot tell these
     * cases apart.
     */
    public String getCharacteristicValue(String pstrAttributeName)
    {
        String lstrValue = "";
        try
        {
            IPOCharacteristicBar loCB = moDataObject.getCB();
            if (null != loCB)
            {
                IPOCharacteristic loCBAtt = loCB.getCharacteristicAtt(pstrAttributeName);

                if (null != loCBAtt)
                {
                    lstrValue = loCBAtt.getValue();
                }
            }
        }
        catch (Exception ex)
        {
            LOG.debug(ex, ex);
        }
        return lstrValue;
    }

    /**
     * A task with a project reference returns that project's wrapper. In every other case the
     * process's own wrapper is cast to PyProject.
     */
    public PyProject getProject()
    {
        if ((this instanceof PyTask) && (moDataObject.getProjectRef() != null))
        {
            return (PyProject)moDataObject.getProjectRef().getPyWrapper();
        }
        else
        {
            return (PyProject)moDataObject.getPyWrapper();
        }
    }

    public boolean isReadOnly()
    {
        return moDataObject.isReadOnly();
    }

    public void setReadOnly(boolean pbIsReadOnly)
    {
        moDataObject.setReadOnly(pbIsReadOnly);
    }

    /**
     * The project owns the process tree, so it is found first: the object itself when it has no
     * parent, otherwise its project reference. It is then asked for all subprocesses below this
     * id, and each one is replaced by its wrapper. A task without a project reference throws
     * NullPointerException at that call.
     */
    public List<?> getChildrenRecursiv()
    {
        JPOInterfaceProject loProject = null;
        if (isProject())
        {
            loProject = (JPOInterfaceProject)moDataObject;
        }
        else
        {
            loProject = (JPOInterfaceProject)moDataObject.getProjectRef();
        }

        Vector loVec = loProject.getSubProcessesRecursive(moDataObject.getID());
        List loResult = new Vector();
        for (int i = 0; i < loVec.size(); i++)
        {
            loResult.add(((JPOInterfaceObject)loVec.get(i)).getPyWrapper());
        }
        return loResult;
    }

    /**
     * Left to subclasses; PyProject reads the id through its project-typed reference.
     */
    public abstract String getExternalID();

    public IPOCharacteristicBar getCB()
    {
        return moDataObject.getCB();
    }

    /**
     * Keeps those descendants whose getChildren is empty. For project -> A -> {B, C}, the
     * descendants A, B and C yield B and C.
     */
    public List<PyProcess> getLeafProcesses()
    {
        return this.getChildrenRecursiv().stream().filter(item -> ((PyProcess)item).getChildren().size() == 0).map(item -> (PyProcess)item)
            .collect(Collectors.toList());

    }

    public abstract void setEndDateActual(Date date);

    public abstract void setStartDateActual(Date date);

    public abstract Date getEndDateActual();

    public abstract Date getStartDateActual();

    public abstract void setEndDateTarget(Date date);

    public abstract void setStartDateTarget(Date date);

    public abstract Date getEndDateTarget();

    public abstract Date getStartDateTarget();

    public abstract Collection getChildren();

    public void setSortNumber(int piSortNumber)
    {
        moDataObject.setSortNumber(piSortNumber);
    }

    public int getSortNumber()
    {
        return moDataObject.getSortNumber();
    }

    public Color getColor()
    {
        return moDataObject.getColor();
    }

    public void setColor(Color poColor)
    {
        moDataObject.setColor(poColor);
    }

    public boolean isNew()
    {
        return moDataObject.isNew();
    }

    /**
     * Looks the element up by the stored foreign key through the JPOInterface singleton. When no
     * element is found, null is returned instead of a wrapper.
     */
    public PyElement getElement()
    {
        return JPOInterface.getInstance().getElement(this.moDataObject.getElementFK()).map(PO2Element::getPyWrapper).orElse(null);
    }

    /**
     * Passing null clears the foreign key; otherwise the wrapped element's id is stored, boxed as
     * a Long.
     */
    public void setElement(PyElement element)
    {
        Long elementId = Optional.ofNullable(element).map(PyElement::getId).orElse(null);
        this.moDataObject.setElementFK(elementId);
    }

    public String getErpUrl()
    {
        return this.moDataObject.getErpUrl();
    }

    public void setErpUrl(String erpUrl)
    {
        this.moDataObject.setErpUrl(erpUrl);
    }

    public String getErpClass()
    {
        return this.moDataObject.getErpClass();
    }

    public void setErpClass(String erpClass)
    {
        this.moDataObject.setErpClass(erpClass);
    }

    public String getErpMark()
    {
        return this.moDataObject.getErpMark();
    }

    public void setErpMark(String erpMark)
    {
        this.moDataObject.setErpMark(erpMark);
    }

    /**
     * Plan dates are stored as untyped properties and cast back to Date when read, so a property
     * that holds another type makes these getters throw ClassCastException.
     */
    public Date getStartDatePlan()
    {
        return (Date)this.moDataObject.getPropertyObject("datestart_plan");
    }

    public Date getEndDatePlan()
    {
        return (Date)this.moDataObject.getPropertyObject("dateend_plan");
    }

    public void setStartDatePlan(Date date)
    {
        this.moDataObject.setProperty("datestart_plan", date);
    }

    public void setEndDatePlan(Date date)
    {
        this.moDataObject.setProperty("dateend_plan", date);
    }

    public String getStructureLabel()
    {
        return this.moDataObject.getStructureLabel();
    }

    public void setStructureLabel(String structureLabel)
    {
        this.moDataObject.setStructureLabel(structureLabel);
    }

    public int getProcessLevel()
    {
        return this.moDataObject.getProcessLevel();
    }

    public void setProcessLevel(int taskLevel)
    {
        this.moDataObject.setProcessLevel(taskLevel);
    }
}
