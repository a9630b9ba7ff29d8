/*
 * A characteristic record extending POCharacteristicBar with definition fields and value fields.
 * getField maps FIELDNAME[0] to FIELDNAME[14] to their getters, ignoring case, and passes any
 * other name to the parent. equals uses isDefinition to choose the key: the definition ID if true,
 * the attribute ID otherwise. compareTo orders by sort number and leaves ties to the parent.
 * isCharacteristicBar depends on the definition ID being set to 0, and the ID starts at a nonzero
 * sentinel.
 */
package de.eltevio.planout.common.dataObject;

import org.apache.log4j.Category;

/**
 * Implementierung des IPOCharacteristic Interface
 */
public class POCharacteristic extends POCharacteristicBar implements IPOCharacteristic
{
    private static Category LOG = Category.getInstance(POCharacteristic.class);
    
    /**
     * Integer.MIN_VALUE, widened to -2147483648L, marks an ID that is not assigned yet. Because it
     * is not 0, a new object is not reported as a characteristic bar.
     */
    protected long mCBAttDefID = Integer.MIN_VALUE;
    protected long mCBDefFK = 0;
    protected int mSortNr = 0;
    /**
     * The string fields start as "" so the getters return empty text instead of null until set;
     * the setters still accept null.
     */
    protected String mType = "";
    protected String mListValues = "";
    protected String mCalc = "";
    protected String mDim = "";
    protected String mInfo = "";
    protected boolean mMandatory = false;
    /**
     * The attribute ID uses the same unassigned sentinel as the definition ID, so equals also
     * works on objects that have not been loaded yet.
     */
    protected long mCBAttID = Integer.MIN_VALUE;
    protected long mCBFK = 0;
    protected long mCBAttDefFK = 0;
    protected String mValue = "";
    protected String mDimValue = "";
    protected boolean mSuperiorValue = false;
    /**
     * Read by isExtProjectSearch and written by setExtProjectSearch; getField does not expose it.
     */
    protected boolean mbExtProjectSearch = false;

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getField(java.lang.String)
     */
    public Object getField(String fieldName)
    {
        // Primitive results are autoboxed, so callers get a Long, Integer or Boolean. A null
        // fieldName throws NullPointerException at the first equalsIgnoreCase.
        Object fieldValue = null;

        // Each index maps to one getter, so reordering the FIELDNAME array changes which value
        // each name returns.
        if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[0]))
        {
            fieldValue = getCBAttDefID();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[1]))
        {
            fieldValue = getCBDefFK();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[2]))
        {
            // The sort number is returned as an Integer, not a Long like the ID and key fields.
            fieldValue = getSortNr();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[3]))
        {
            fieldValue = getType();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[4]))
        {
            fieldValue = getListValues();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[5]))
        {
            fieldValue = getCalc();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[6]))
        {
            fieldValue = getDim();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[7]))
        {
            fieldValue = getInfo();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[8]))
        {
            // The mandatory flag is returned as a Boolean, the same as the superior-value flag at
            // index 14.
            fieldValue = getMandatory();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[9]))
        {
            fieldValue = getCBAttID();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[10]))
        {
            fieldValue = getCBFK();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[11]))
        {
            fieldValue = getCBAttDefFK();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[12]))
        {
            fieldValue = getValue();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[13]))
        {
            fieldValue = getDimValue();
        }
        else if (fieldName.equalsIgnoreCase(IPOCharacteristic.FIELDNAME[14]))
        {
            fieldValue = getSuperiorValue();
        }
        else
        {
            // Any name not in FIELDNAME[0..14] goes to the parent, so the parent's fields are
            // reachable through this same method.
            fieldValue = super.getField(fieldName);
        }

        return fieldValue;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getCBAttDefID()
     */
    public long getCBAttDefID()
    {
        return mCBAttDefID;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setCBAttDefID(long)
     */
    public void setCBAttDefID(long id)
    {
        mCBAttDefID = id;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getCBDefFK()
     */
    public long getCBDefFK()
    {
        return mCBDefFK;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setCBDefFK(long)
     */
    public void setCBDefFK(long fk)
    {
        mCBDefFK = fk;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getSortNr()
     */
    public int getSortNr()
    {
        return mSortNr;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setSortNr(int)
     */
    public void setSortNr(int pos)
    {
        mSortNr = pos;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getType()
     */
    public String getType()
    {
        return mType;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setType(java.lang.String)
     */
    public void setType(String type)
    {
        mType = type;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getListValues()
     */
    public String getListValues()
    {
        return mListValues;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setListValues(java.lang.String)
     */
    public void setListValues(String lv)
    {
        mListValues = lv;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getCalc()
     */
    public String getCalc()
    {
        return mCalc;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setCalc(java.lang.String)
     */
    public void setCalc(String c)
    {
        mCalc = c;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getDim()
     */
    public String getDim()
    {
        return mDim;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setDim(java.lang.String)
     */
    public void setDim(String d)
    {
        mDim = d;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getInfo()
     */
    public String getInfo()
    {
        return mInfo;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setInfo(java.lang.String)
     */
    public void setInfo(String i)
    {
        mInfo = i;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getMandatory()
     */
    public boolean getMandatory()
    {
        return mMandatory;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setMandatory(boolean)
     */
    public void setMandatory(boolean m)
    {
        mMandatory = m;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getCBAttID()
     */
    public long getCBAttID()
    {
        return mCBAttID;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setCBAttID(long)
     */
    public void setCBAttID(long id)
    {
        mCBAttID = id;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getCBFK()
     */
    public long getCBFK()
    {
        return mCBFK;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setCBFK(long)
     */
    public void setCBFK(long fk)
    {
        mCBFK = fk;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getCBAttDefFK()
     */
    public long getCBAttDefFK()
    {
        return mCBAttDefFK;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setCBAttDefFK(long)
     */
    public void setCBAttDefFK(long fk)
    {
        mCBAttDefFK = fk;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getValue()
     */
    public String getValue()
    {
        return mValue;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setValue(java.lang.String)
     */
    public void setValue(String v)
    {
        mValue = v;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getDimValue()
     */
    public String getDimValue()
    {
        return mDimValue;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setDimValue(java.lang.String)
     */
    public void setDimValue(String d)
    {
        mDimValue = d;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#getSuperiorValue()
     */
    public boolean getSuperiorValue()
    {
        return mSuperiorValue;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#setSuperiorValue(boolean)
     */
    public void setSuperiorValue(boolean sv)
    {
        mSuperiorValue = sv;
    }

    /*
     ** (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOCharacteristic#isCharacteristicBar()
     */
    public boolean isCharacteristicBar()
    {
        // Is CharacteristicBar if and only if CBAttDefID == 0
        return getCBAttDefID() == 0;
    }

    /*
     ** (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        // The same instance is always equal, whatever its IDs.
        if (this == o)
            return true;

        // Only POCharacteristic and its subclasses can compare equal; any other type, including
        // null, returns false.
        if (o instanceof POCharacteristic)
        {
            // Only this object's isDefinition picks the key; the other object's kind is not
            // checked. Two new objects are equal either way, because both IDs start at the same
            // sentinel.
            if (isDefinition())
            {
                // If this object is a definition, only the definition ID is compared. Value, type
                // and the other fields do not matter.
                if (mCBAttDefID != ((IPOCharacteristic) o).getCBAttDefID())
                {
                    return false;
                }
            }
            else
            {
                // If it is not a definition, only the attribute ID is compared.
                if (mCBAttID != ((IPOCharacteristic) o).getCBAttID())
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /*
     ** (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o)
    {
        // An argument that is not an IPOCharacteristic causes a ClassCastException here, before
        // any comparison.
        int posNr = ((IPOCharacteristic) o).getSortNr();
        // For example, sort number 3 against 5 gives -1 and 5 against 3 gives 1; this happens
        // before the parent sees the objects.
        if (mSortNr < posNr)
        {
            return -1;
        }
        if (mSortNr > posNr)
        {
            return 1;
        }

        // Equal sort numbers are ordered by the parent's compareTo.
        return super.compareTo(o);
    }

    /*
     ** (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public synchronized Object clone() throws CloneNotSupportedException
    {
        // The copy comes entirely from the parent's clone; this override only casts it and
        // synchronizes on this instance while copying.
        POCharacteristic t = (POCharacteristic) super.clone();
        return t;
    }

    /**
     * Liefert TRUE wenn das Merkmal auch in Projektsuche nach externe Planungsdaten einsetzbar ist.
     * 
     * @return
     */
    @Override
    public boolean isExtProjectSearch()
    {
        return mbExtProjectSearch;
    }

    /**
     * Setzt die Option fuer das Merkmal, ob es in der externen Projektsuche einsetzbar ist.<br>
     * Liefert den gesetzten Wert zurueck.
     * 
     * @param pbExtSearch
     * @return
     */
    @Override
    public boolean setExtProjectSearch(boolean pbExtSearch)
    {
        // Returns the argument unchanged, so a caller can set the flag and use the result in one
        // expression.
        mbExtProjectSearch = pbExtSearch;
        return pbExtSearch;
    }

}
