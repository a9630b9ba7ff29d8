/*
 * Mutable display settings for one view column, held in public fields. Only visibility survives
 * the string form: toString writes "true" or "false", and the one-argument constructor sets
 * visibility only for the exact text "true", leaving every other field at its default.
 */
package de.eltevio.planout.common.dataObject;

public class POViewColumnInfo {
    public String mDescription;
    public boolean mVisible;
    public int mOrder;
    public String mColumnSort;
    public int mWidth;
    public int mViewId;

    public POViewColumnInfo(String pstrInfo) {
        if ("true".equals(pstrInfo)) {
            mVisible = true;
        } else {
            mVisible = false;
        }
    }

    public POViewColumnInfo() {
    }

    public String toString() {
        return String.valueOf(mVisible);
    }

    /**
     * Builds a new object and copies all six fields; the description and sort strings are shared
     * by reference.
     */
    public Object clone() {
        POViewColumnInfo loClone = new POViewColumnInfo();
        loClone.mDescription = this.mDescription;
        loClone.mOrder = this.mOrder;
        loClone.mViewId = this.mViewId;
        loClone.mVisible = this.mVisible;
        loClone.mWidth = this.mWidth;
        loClone.mColumnSort = this.mColumnSort;
        return loClone;
    }
}
