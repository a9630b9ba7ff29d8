/*
 * Abstract base that adds "new" and "changed" flags to interface objects. Both flags start false
 * and change only through their setters. clone is made public and delegates to the superclass.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;

import java.io.Serializable;

abstract public class PCCObject extends JPOInterfaceObject implements Cloneable, Serializable
{

    protected boolean mIsNew = false;
    protected boolean mChanged = false;

    public void setNew(boolean nNew)
    {
        mIsNew = nNew;
    }

    public void setChanged(boolean nChanged)
    {
        mChanged = nChanged;
    }

    public boolean getNew()
    {
        return mIsNew;
    }

    public boolean getChanged()
    {
        return mChanged;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

}
