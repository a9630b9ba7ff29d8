/*
 * Holds one unit's linear relation to its SI unit, where SI value = value × factor + constant and
 * the reverse is (SI value − constant) / factor. A single static table, keyed by unit string and
 * shared by every instance, supplies the other units for conversions and for the unit lists.
 * Lookups in that table expect POSIUnit values. Missing arguments or unknown units return the
 * input unchanged rather than failing. Each instance also carries a free-form property map kept
 * apart from the unit data.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.language.JPOMessages;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A unit with its conversion factor and constant relative to the SI unit.
 */
public class POSIUnit implements IPOSIUnit {

    // --------------------------------------------------------------------------
    // private vars
    // --------------------------------------------------------------------------
    
    /**
     * Table for SI-units.
     */
    protected static Hashtable mSIUnitTable = new Hashtable();

    /**
     * Additional properties (not database relevant).
     */
    protected HashMap mProperties = new HashMap();
    

    /**
     * Constants. 
     */
    protected int mSIUnitID = Integer.MIN_VALUE;
    protected String mQuantity = "";
    protected String mUnit = "";
    protected String mName = "";
    protected String mSIUnit = "";
    /**
     * A factor of 1 and a constant of 0 make a newly created unit convert values unchanged until
     * these are set.
     */
    protected double mFactor = 1.0;
    protected double mConstant = 0.0;


    // --------------------------------------------------------------------------
    // public methods
    // --------------------------------------------------------------------------

    public void setProperty(String tai_key, Object to_value) {
        // A null or empty key is ignored silently, while a null value is stored.
        if (tai_key == null || tai_key.length() == 0)
            return;
        mProperties.put(tai_key, to_value);
    }

    public String getProperty(String tai_key) {
        // The cast throws ClassCastException when a non-String object was stored under the key;
        // getPropertyObject returns it uncast.
        return (String) mProperties.get(tai_key);
    }

    public Object getPropertyObject(String tai_key) {
        return mProperties.get(tai_key);
    }

    public double getConstant() {
        return mConstant;
    }

    public void setConstant(double constant) {
        this.mConstant = constant;
    }

    public double getFactor() {
        return mFactor;
    }

    public void setFactor(double mfactor) {
        this.mFactor = mfactor;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getQuantity() {
        return mQuantity;
    }

    public void setQuantity(String quantity) {
        this.mQuantity = quantity;
    }

    public String getSIUnit() {
        return mSIUnit;
    }

    public void setSIUnit(String unit) {
        this.mSIUnit = unit;
    }

    public int getSIUnitID() {
        return mSIUnitID;
    }

    public void setSIUnitID(int unitID) {
        this.mSIUnitID = unitID;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    public double convertToSIUnit(double value) {
        this.getSIUnit();
        // Example: with factor 2 and constant 3, a value of 5 becomes 5 × 2 + 3 = 13.
        return value * this.getFactor() + this.getConstant();
    }

    public double convertToUnit(double value, String unit) {
        if (unit == null || unit.length() == 0)
            return value;

        // The target is looked up by its unit string; with an unknown target the value is returned
        // still in this unit, not converted.
        POSIUnit lUnit = (POSIUnit) mSIUnitTable.get(unit);
        if (lUnit == null)
            return value;

        double siVal = value * this.getFactor() + this.getConstant();
        // Example: value 5 in this unit (factor 2, constant 3) gives SI 13, and a target with
        // factor 4 and constant 1 gives (13 − 1) / 4 = 3. A target factor of zero yields infinity
        // or NaN.
        return (siVal - lUnit.getConstant()) / lUnit.getFactor();
    }

    // ---------------------------------------------------------------------------
    // static methods

    /**
     * Sets complete SI-unit table.
     * @param pSIUnitTable contains the SI-table
     */
    public static void setSIUnitTable(Hashtable pSIUnitTable) {
        if (pSIUnitTable == null) {
            throw new IllegalArgumentException(JPOMessages.getString("p_com_unit_UnitTableNull"));
        }
        // The given table replaces the shared one by reference, so later changes to it affect
        // every instance and static method.
        mSIUnitTable = pSIUnitTable;
    }

    public static Hashtable getSIUnitTable() {
        return mSIUnitTable;
    }

    /**
     * Gets all units connected to a quantity.
     */
    public static Vector getUnitsForQuantity(String q) {
        Vector units = new Vector();

        if (q == null || q.length() == 0)
            return units;

        Iterator it = mSIUnitTable.values().iterator();
        while (it.hasNext()) {
            POSIUnit unit = (POSIUnit) it.next();
            // Quantities match ignoring case, and the results come in the table's iteration order,
            // which is unspecified.
            if (unit.getQuantity().equalsIgnoreCase(q))
                units.add(unit.getUnit());
        }
        return units;
    }

    /**
     * Gets all units with the same quantity as the given unit
     * (all units if none is given, the unit itself if it is unknown).
     */
    public static Vector getUnitsForUnit(String u) {
        Vector units = new Vector();

        // Only the no-argument branch and the final scan use this iterator.
        Iterator it = mSIUnitTable.values().iterator();

        if (u == null || u.length() == 0) {
            while (it.hasNext()) {
                units.add(((POSIUnit) it.next()).getUnit());
            }
            return units;
        }

        POSIUnit loUnit = (POSIUnit) mSIUnitTable.get(u);
        if(null == loUnit) {
            
            // An unknown unit is returned as the only entry, so the list is never empty for a
            // non-empty argument.
            units.add(u);
            return units;
        }
        String    quantity = loUnit.getQuantity();
        
        // The unit's own entry also matches its quantity, so u's unit string is part of the
        // result.
        while (it.hasNext()) {
            POSIUnit unit = (POSIUnit) it.next();
            if (unit.getQuantity().equalsIgnoreCase(quantity))
                units.add(unit.getUnit());
        }

        return units;
    }

    /**
     * Gets the value in targetunit for the value in sourceUnit or source value.
     * @param sourceValue value in unit sourceUnit
     * @param sourceUnit the source unit.
     * @param targetUnit the target unit
     */
    public static double convertUnit(double sourceValue, String sourceUnit, String targetUnit) {
        if (sourceUnit == null || sourceUnit.length() == 0)
            return sourceValue;
        if (targetUnit == null || targetUnit.length() == 0)
            return sourceValue;

        POSIUnit source = (POSIUnit) mSIUnitTable.get(sourceUnit);
        POSIUnit target = (POSIUnit) mSIUnitTable.get(targetUnit);

        // If either unit is unknown, the value comes back unconverted.
        if (source == null || target == null)
            return sourceValue;

        // Converts through SI just like convertToUnit, but the source comes from the table instead
        // of this instance.
        double siVal = sourceValue * source.getFactor() + source.getConstant();
        return (siVal - target.getConstant()) / target.getFactor();
    }
}
