/*
 * Links one process to one resource and derives the resource demand for that pairing. The demand
 * is stored in the target capacity scaled by 1000. getDemand is not a plain getter: it runs
 * calculateDemand, which picks a formula from the quantity flag and quantity base and may rewrite
 * the stored target. calcEndangerment walks the process's time span unit by unit, using capacities
 * and burdens looked up through the JPOInterface singleton, and turns them into a non-negative
 * score. copy builds a new instance field by field. equals compares intensity, process ID,
 * resource ID and computed demand.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.PODispatchModeType;
import de.eltevio.planout.common.util.POTimeUnit;
import de.eltevio.planout.python.dataObjects.PyTaskResource;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.TaskResCreateEditPanel;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PCCProcessResource extends PCCObject implements IPOScheduleProcRes, IPOTaskResQuantity
{
    private static Category LOG = OCLogCategory.getInstance(PCCProcessResource.class);

    /**
     * isMainResource treats only the value 1 as main; any other value means not main.
     */
    protected long mIstHauptressource;
    /**
     * Holds demand times 1000, so setDemand(5) stores 5000; calculateDemand divides by 1000 again
     * and rewrites this value in quantity modes.
     */
    protected long mSollkapazitaet;
    protected long mIstkapazitaet;
    protected long mProzess_id_fk;
    protected long mResource_id_fk;
    protected long mPlankapazitaet;
    protected long mlId;
    protected long mProcess_level = 0;
    protected long mResource_level_fk = 0;
    protected float mGefaehrdung = 0;
    protected float mfIntensity;

    /**
     * Dispatch settings default to EQUAL with every flag off; initSetDefaultValues may switch the
     * mode to AVAILABILITY, and copy carries all of them over.
     */
    protected PODispatchModeType moDispatchMode = PODispatchModeType.EQUAL;
    protected boolean mbDispatchExclusive = false;
    protected boolean mbDispatchContinuous = false;
    protected boolean mbDispatchUseLoadFactor = false;
    protected float mfDispatchLoadFactor = 0;
    protected boolean mbDispatchLoadFromRes = false;

    protected int miCapacityUnit = 1;

    /**
     * calculateDemand divides this by 60000 in each quantity base before multiplying it by days,
     * hours or quantity.
     */
    protected double mlQuantityCapacity;

    protected int miQuantityCapacityUnit = 1;

    /**
     * Selects the calculateDemand branch when mbUseQuantity is true: TASK_QUANTITY, HOURS, DAYS or
     * any other base handled by the panel.
     */
    protected IPOTaskResQuantity.QUANTITY_BASE moQuantityBase = IPOTaskResQuantity.QUANTITY_BASE.DAYS;

    protected boolean mbUseQuantity = false;
    /**
     * When set, calcEndangerment uses this adapter instead of a lookup by process ID, and
     * calculateDemand needs it for the virtual calendar and for the day and hour bases.
     */
    protected POProcessAdapter moProcess;
    protected POProjectAdapter moProject;
    protected boolean mbUserPlanning = false;
    protected boolean mbIsDependentResource = false;

    public PyTaskResource moPyTaskResource = null;
    
    protected long mlBillableDemand;
    protected float mdCosts;
    
    private String externalId;
    private String externalTimestamp;
    private String taskResKey;
    
    /**
     * Only stored and carried over by copy within this code.
     */
    private boolean ignoreCurrentBurdens = false;
    
    
    public PCCProcessResource()
    {
    }

    /**
     * With true, the intensity and dispatch mode are read from application properties; copy passes
     * false so that no property lookup or error dialog happens.
     */
    public PCCProcessResource(boolean pbSetDefaults)
    {
        this();
        if (pbSetDefaults)
        {
            initSetDefaultValues();
        }
    }

    /**
     * Calling getDemand here runs calculateDemand on both objects, so comparing can recalculate
     * virtual calendars and rewrite the stored target capacity; intensity is compared as an exact
     * float.
     */
    public boolean equals(Object x)
    {
        if (!(x instanceof PCCProcessResource))
        {
            return false;
        }
        PCCProcessResource obj = (PCCProcessResource) x;
        return (this.getIntensity() == obj.getIntensity()) && (this.getProzess_id_fk() == obj.getProzess_id_fk()) && (this.getResource_id_fk() == obj.getResource_id_fk()) && (this.getDemand() == obj.getDemand());
    }

    public void setIstHauptressource(long nIHR)
    {
        mIstHauptressource = nIHR;
    }

    public void setIstkapazitaet(long nIstKapazitaet)
    {
        mIstkapazitaet = nIstKapazitaet;
    }

    public void setPlankapazitaet(long nPlankapazitaet)
    {
        mPlankapazitaet = nPlankapazitaet;
    }

    public void setProzess_id_fk(long nProzess_id_fk)
    {
        mProzess_id_fk = nProzess_id_fk;
    }

    public void setResource_id_fk(long nResource_id_fk)
    {
        mResource_id_fk = nResource_id_fk;
    }

    public void setSollkapazitaet(long nSollkapazitaet)
    {
        mSollkapazitaet = nSollkapazitaet;
    }

    public void setProcess_level(long nProcess_level)
    {
        mProcess_level = nProcess_level;
    }

    public void setResource_level_fk(long nResource_level_fk)
    {
        mResource_level_fk = nResource_level_fk;
    }

    public void setGefaehrdung(float nGefaehrdung)
    {
        mGefaehrdung = nGefaehrdung;
    }

    public long getIstHauptressource()
    {
        return mIstHauptressource;
    }

    public long getIstkapazitaet()
    {
        return mIstkapazitaet;
    }

    public long getPlankapazitaet()
    {
        return mPlankapazitaet;
    }

    public long getProzess_id_fk()
    {
        return mProzess_id_fk;
    }

    public long getResource_id_fk()
    {
        return mResource_id_fk;
    }

    public long getSollkapazitaet()
    {
        return mSollkapazitaet;
    }

    public long getProcess_level()
    {
        return mProcess_level;
    }

    public long getResource_level_fk()
    {
        return mResource_level_fk;
    }

    public float getGefaehrdung()
    {
        return mGefaehrdung;
    }

    public void setID(long nID)
    {
        mlId = nID;
    }

    public long getID()
    {
        return mlId;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public void setIntensity(float pfIntensity)
    {
        mfIntensity = pfIntensity;
    }

    /**
     * Scales by 1000 into the target capacity, so setDemand(8) stores 8000 and a later
     * non-quantity getDemand with intensity 1 returns 8.
     */
    public void setDemand(long nDemand)
    {
        setSollkapazitaet(nDemand * 1000);
    }

    /**
     * Recomputes on every call rather than returning a stored field.
     */
    public long getDemand()
    {
        return calculateDemand();
    }

    public float getIntensity()
    {
        return mfIntensity;
    }

    public long getResourceID()
    {
        return getResource_id_fk();
    }

    /**
     * Looked up through the singleton by resource ID on each call; nothing is cached here.
     */
    public JPOInterfaceResource getResource()
    {
        return JPOInterface.getInstance().getResource(getResourceID());
    }

    /**
     * Sums, over each unit from start to end, capacity, burden and burden minus capacity, then
     * returns (overload / capacity sum) * demand / burden sum, times the resource weighting,
     * floored at 0. For example, two units with capacity 8 and burden 12 each, and demand 6, give
     * (8/16) * 6 / 24 = 0.125 before weighting.
     */
    public double calcEndangerment(POTimeUnit poUnit) throws POException
    {
        long llOverload = 0;
        long llCapSum = 0;
        long llBurdonSum = 0;
        long llCapacity = 0;
        long llBurdon = 0;
        IPOScheduleProcess loProcess;
        // The attached adapter takes priority; the ID lookup is used only when none is set.
        if (null != moProcess)
        {
            loProcess = moProcess;
        } else
        {
            loProcess = JPOInterface.getInstance().getProcess(getProzess_id_fk());
        }
        JPOInterfaceResource loResource = JPOInterface.getInstance().getResourceFast(getResourceID());
        if ((null != loProcess) && (null != loResource))
        {
            // start and end dates are in milliseconds, the unit objects expect days
            POTimeUnit loStartIncrement = poUnit.getUnitObject(loProcess.getStartDate() / 86400000L);
            POTimeUnit loEndIncrement = poUnit.getUnitObject(loProcess.getEndDate() / 86400000L);
            // Iterates on a clone of the start unit; the end unit is included, because the loop
            // stops only once the current unit is after it.
            POTimeUnit loTempIncrement = (POTimeUnit) loStartIncrement.clone();
            while (!loTempIncrement.after(loEndIncrement))
            {
                llCapacity = loResource.getCapacity(loTempIncrement);
                llBurdon = loResource.getBurdon(loTempIncrement);
                llOverload += llBurdon - llCapacity;
                llCapSum += llCapacity;
                llBurdonSum += llBurdon;

                loTempIncrement = loTempIncrement.nextUnitIncrement();
            }
            double ldEndangerment = 0;
            // With no capacity but some burden the score is 1.0; with no burden at all it is 0.
            if ((llCapSum > 0) && (llBurdonSum != 0))
            {
                ldEndangerment = (1.0 * llOverload / llCapSum) * getDemand() / llBurdonSum;
            } else if (llBurdonSum > 0)
            {
                ldEndangerment = 1.0;
            } else
            {
                ldEndangerment = 0;
            }
            ldEndangerment *= loResource.getEndangermentWeighting();
            // The floor comes after the weighting, so spans where capacity exceeds burden give 0,
            // never a negative score.
            if (ldEndangerment < 0)
            {
                ldEndangerment = 0;
            }
            return ldEndangerment;
        } else
        {
            // Raised when neither the adapter nor the lookups yield both the process and the
            // resource.
            throw new POUnexpectedException(32L, JPOMessages.getString("e_Ung_ltige_Daten_in"));
        }
    }

    /**
     * Also copies the adapter's ID and level into the foreign-key fields; a null argument throws a
     * NullPointerException at the getID call.
     */
    public void setProcess(POProcessAdapter poProcess)
    {
        moProcess = poProcess;
        this.setProzess_id_fk(moProcess.getID());
        this.setProcess_level(poProcess.getProcessLevel());
    }

    public POProcessAdapter getProcess()
    {
        return moProcess;
    }

    public void setProject(POProjectAdapter poProject)
    {
        moProject = poProject;
    }

    /**
     * Any failure while reading or parsing the intensity property shows an error dialog and is
     * logged, and setDemand(0) is then skipped. The dispatch mode is still set afterwards: EQUAL
     * when the property holds pro_EqualBurdon, otherwise AVAILABILITY.
     */
    protected void initSetDefaultValues()
    {
        try
        {
            POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITTASK_INTENSITY);
            if (null != loProp)
            {
                // Parsed as an integer, so a fractional property value such as 0.5 throws and
                // falls into the catch block.
                setIntensity(Integer.parseInt(loProp.mstrValue));
            }
            setDemand(0);
        } catch (Exception ex)
        {
            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
                    JPOMessages.getString("p_com_PR_errorVorgangstandwert"),
                    JOptionPane.ERROR_MESSAGE);
            LOG.error(ex, ex);
        }

        if (JPOInterface.getPropertyInstance().checkValue("pro_InitTaskSchedulingHandicap", "pro_EqualBurdon"))
        {
            setDispatchMode(PODispatchModeType.EQUAL);
        } else
        {
            setDispatchMode(PODispatchModeType.AVAILABILITY);
        }
    }

    /**
     * ID, actual capacity, dependent flag, user planning, billable demand, costs, external ID and
     * external timestamp are not carried over to the copy.
     */
    public Object copy()
    {
        PCCProcessResource loNewRes = new PCCProcessResource(false);
        loNewRes.setGefaehrdung(getGefaehrdung());
        loNewRes.setIntensity(getIntensity());
        loNewRes.setIstHauptressource(getIstHauptressource());
        loNewRes.setPlankapazitaet(getPlankapazitaet());
        loNewRes.setProcess_level(getProcess_level());
        loNewRes.setProject(moProject);
        // setProcess dereferences its argument, so it is only called when a process is set.
        if (null != moProcess)
        {
            loNewRes.setProcess(moProcess);
        }
        loNewRes.setProzess_id_fk(getProzess_id_fk());
        loNewRes.setResource_id_fk(getResource_id_fk());
        loNewRes.setResource_level_fk(getResource_level_fk());
        loNewRes.setSollkapazitaet(getSollkapazitaet());
        // In quantity mode the demand is recomputed on this object, which may rewrite its own
        // target, and then overrides the target capacity copied just above.
        if (getDispatchUseQuantity())
        {
            loNewRes.setDemand(getDemand());
        }
        loNewRes.moDispatchMode = moDispatchMode;
        loNewRes.mbDispatchExclusive = mbDispatchExclusive;
        loNewRes.mbDispatchContinuous = mbDispatchContinuous;
        loNewRes.mbDispatchUseLoadFactor = mbDispatchUseLoadFactor;
        loNewRes.mfDispatchLoadFactor = mfDispatchLoadFactor;
        loNewRes.mbDispatchLoadFromRes = mbDispatchLoadFromRes;
        loNewRes.miCapacityUnit = miCapacityUnit;
        loNewRes.mlQuantityCapacity = mlQuantityCapacity;
        loNewRes.moQuantityBase = moQuantityBase;
        loNewRes.mbUseQuantity = mbUseQuantity;
        loNewRes.miQuantityCapacityUnit = miQuantityCapacityUnit;
        loNewRes.taskResKey = this.taskResKey;
        loNewRes.ignoreCurrentBurdens = this.ignoreCurrentBurdens;
        return loNewRes;
    }

    public boolean isMainResource()
    {
        return getIstHauptressource() == 1;
    }

    public PODispatchModeType getDispatchMode()
    {
        return moDispatchMode;
    }

    public boolean isDispatchModeEqual()
    {
        return PODispatchModeType.EQUAL.equals(moDispatchMode);
    }

    public void setDispatchMode(PODispatchModeType poMode)
    {
        moDispatchMode = poMode;
    }

    public boolean getDispatchContinuous()
    {
        return mbDispatchContinuous;
    }

    public void setDispatchContinuous(boolean pbContinuous)
    {
        mbDispatchContinuous = pbContinuous;
    }

    public boolean getDispatchExclusive()
    {
        return mbDispatchExclusive;
    }

    public void setDispatchExclusive(boolean pbExclusive)
    {
        mbDispatchExclusive = pbExclusive;
    }

    public boolean getDispatchUseLoadFactor()
    {
        return mbDispatchUseLoadFactor;
    }

    public void setDispatchUseLoadFactor(boolean pbUseLoadFactor)
    {
        mbDispatchUseLoadFactor = pbUseLoadFactor;
    }

    public float getDispatchLoadFactor()
    {
        return mfDispatchLoadFactor;
    }

    public void setDispatchLoadFactor(float pfLoadFactor)
    {
        mfDispatchLoadFactor = pfLoadFactor;
    }

    public boolean getDispatchLoadFactorRes()
    {
        return mbDispatchLoadFromRes;
    }

    public void setDispatchLoadFactorRes(boolean pbLoadFromRes)
    {
        mbDispatchLoadFromRes = pbLoadFromRes;
    }

    public int getCapacityUnit()
    {
        return miCapacityUnit;
    }

    public void setCapacityUnit(int piUnit)
    {
        miCapacityUnit = piUnit;
    }

    public double getQuantityCapacity()
    {
        return mlQuantityCapacity;
    }

    public void setQuantityCapacity(double plCapacity)
    {
        mlQuantityCapacity = plCapacity;
    }

    public IPOTaskResQuantity.QUANTITY_BASE getQuantityBase()
    {
        return moQuantityBase;
    }

    public void setQuantityBase(IPOTaskResQuantity.QUANTITY_BASE poBase)
    {
        moQuantityBase = poBase;
    }

    public boolean getDispatchUseQuantity()
    {
        return mbUseQuantity;
    }

    public void setDispatchUseQuantity(boolean pbUseQuantity)
    {
        mbUseQuantity = pbUseQuantity;
    }

    public int getQuantityCapacityUnit()
    {
        return miQuantityCapacityUnit;
    }

    public void setQuantityCapacityUnit(int piUnit)
    {
        miQuantityCapacityUnit = piUnit;
    }

    public void setDependendResource(boolean pbRes)
    {
        mbIsDependentResource = pbRes;
    }

    public boolean isDependendResource()
    {
        return mbIsDependentResource;
    }

    /**
     * Returns the demand and, in quantity modes, writes it back times 1000 into the target
     * capacity. The finally block restores DEFAULT_CALENDAR, which the virtual-calendar
     * calculation may change. The virtual calendar is only calculated when a process is set.
     */
    protected long calculateDemand()
    {

        // Saves the shared calendar value so that the finally block can restore it after the
        // virtual-calendar calculation.
        long sysCal = JPOInterface.DEFAULT_CALENDAR;
        if (null != getProcess())
        {
            JPOInterface.getAppExt().getWorkCalendar().calculateVirtualCalendar((JPOInterfaceProject) getProcess().getProjectRef());
        }

        try
        {
            // Without quantity mode the target is integer-divided by 1000 before the intensity is
            // applied, and the result is truncated: a target of 8500 with intensity 0.5 gives 8 *
            // 0.5 = 4. The stored target is left as it was.
            if (!getDispatchUseQuantity())
            {
                return (long) (Math.round(getSollkapazitaet() / 1000) * getIntensity());
            }
            // Quantity times capacity / 60000, truncated and with no intensity applied: a quantity
            // of 10 and a capacity of 120000 give 20 and store 20000. A process that is null or
            // not an IPOTaskQuantity falls back to the stored target / 1000.
            if (IPOTaskResQuantity.QUANTITY_BASE.TASK_QUANTITY.equals(this.getQuantityBase()))
            {
                if (getProcess() instanceof IPOTaskQuantity)
                {
                    long llRet = (long) (((IPOTaskQuantity) getProcess()).getQuantity() * getQuantityCapacity() / 60000);
                    setSollkapazitaet(llRet * 1000);
                    return llRet;
                } else
                {
                    return getSollkapazitaet() / 1000;
                }
            }

            if (!IPOTaskResQuantity.QUANTITY_BASE.DAYS.equals(this.getQuantityBase()))
            {
                // Duration / 60 times capacity / 60000 times intensity, rounded: a duration of
                // 480, a capacity of 60000 and intensity 1 give 8 and store 8000. This branch
                // dereferences the process without a null check.
                if (IPOTaskResQuantity.QUANTITY_BASE.HOURS.equals(this.getQuantityBase()))
                {
                    long llDauer = getProcess().getDuration();
                    long llRet = Math.round(((llDauer / 60.0) * getQuantityCapacity() / 60000) * getIntensity());
                    setSollkapazitaet(llRet * 1000);
                    return llRet;
                }

                // Any other base takes its quantity from the panel; on a script error the quantity
                // stays 0, so the demand and the stored target both become 0.
                double ldQuantity = 0;
                try
                {
                    ldQuantity = (new TaskResCreateEditPanel()).getQuantity(this.getQuantityBase(), null, this);
                } catch (POScriptException ex)
                {
                    LOG.error(ex, ex);
                }
                long llRet = (long) (ldQuantity * getQuantityCapacity() / 60000);
                setSollkapazitaet(llRet * 1000);
                return llRet;
            }

            try
            {
                // DAYS base with no process returns 0 and leaves the stored target untouched.
                if (null == getProcess())
                {
                    return 0;
                }
                // Work days are rounded up and held to at least 1: 2.3 days, a capacity of 240000
                // and intensity 0.5 give round(3 * 4 * 0.5) = 6 and store 6000.
                double ldWorkDays = getProcess().getDemandDaysInt();
                ldWorkDays = Math.ceil(ldWorkDays);
                if (ldWorkDays <= 0)
                {
                    ldWorkDays = 1;
                }
                long llRet = Math.round((ldWorkDays * (getQuantityCapacity() / 60000)) * getIntensity());
                setSollkapazitaet(llRet * 1000);
                return llRet;
            } catch (Exception e)
            {
                LOG.error(e, e);
                return 0;
            }

        } finally
        {
            // Runs on every return path and on exceptions, so the shared calendar value always
            // ends as it was on entry.
            JPOInterface.DEFAULT_CALENDAR = sysCal;
        }
    }

    public void setUserPlanning(boolean pbPlan)
    {
        mbUserPlanning = pbPlan;
    }

    public boolean getUserPlanning()
    {
        return mbUserPlanning;
    }

    /**
     * A new wrapper is created on every call.
     */
    public PyTaskResource getPyWrapper()
    {
        return new PyTaskResource(this);
    }

    /**
     * Shows the raw target capacity, i.e. demand times 1000, not getDemand, so it triggers no
     * recalculation.
     */
    public String toString()
    {
        return this.getResource_id_fk() + " -> " + this.getSollkapazitaet();
    }

    public void setBillableDemand(long plDem)
    {
        mlBillableDemand = plDem;
    }
    
    public long getBillableDemand()
    {
        return this.mlBillableDemand;
    }
    
    public void setCosts(float pdCosts)
    {
        mdCosts= pdCosts;
    }
    
    public float getCosts()
    {
        return this.mdCosts;
    }

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getExternalTimestamp() {
		return externalTimestamp;
	}

	public void setExternalTimestamp(String externalTimestamp) {
		this.externalTimestamp = externalTimestamp;
	}

	public String getTaskResKey() {
		return taskResKey;
	}

	public void setTaskResKey(String taskResKey) {
		this.taskResKey = taskResKey;
	}
	
	public boolean getIgnoreCurrentBurdens()
	{
		return ignoreCurrentBurdens;
	}
	
	public void setIgnoreCurrentBurdens(boolean ignore)
	{
		ignoreCurrentBurdens = ignore;
	}
    
}
