/*
 * Exposes the settings of a stored view, held in a POViewShortInfo, as getter and setter pairs for
 * the Python layer. Most pairs read and write the wrapped object's public fields directly, so any
 * change shows up at once on that shared object. View class and alternating row colors go through
 * the wrapped object's own methods instead. Nothing is persisted until wirteToDatabase hands the
 * whole wrapped object to the database interface.
 */
package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.python.interfaces.PyDataObject;

import java.awt.Color;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PyViewShortInfo implements PyDataObject {

	/**
	 * Set once by the constructor; every accessor dereferences it, so a null argument there makes
	 * each later call throw NullPointerException.
	 */
	public POViewShortInfo moDataObject = null;

	public PyViewShortInfo(POViewShortInfo poDataObject) {
		this.moDataObject = poDataObject;
	}

	public long getViewID() {
		return moDataObject.mId;
	}

	/**
	 * Returns the wrapped object's own map, not a copy, so edits made by the caller change the
	 * view's visibility state directly.
	 */
	public Map<Long, Boolean> getVisibleEntries() {
		return moDataObject.moVisible;
	}

	/**
	 * Stores the caller's map itself, so later changes the caller makes to that map are seen by
	 * the view.
	 */
	public void setVisibleEntries(HashMap<Long, Boolean> poMap) {
		moDataObject.moVisible = poMap;
	}

	public List<POViewColumnInfo> getTableColumInfo() {
		return moDataObject.mColumnInfo;
	}

	/**
	 * Copies the given list into a fresh Vector, so later changes to the caller's list no longer
	 * reach the view; the column info elements themselves stay shared, and a null list throws
	 * NullPointerException.
	 */
	public void setTableColumnInfo(List<POViewColumnInfo> poList) {
		moDataObject.mColumnInfo = new Vector<POViewColumnInfo>(poList);
	}

	public int getUserID() {
		return moDataObject.mUser_id;
	}

	public void setUserID(int piId) {
		moDataObject.mUser_id = piId;
	}

	/**
	 * Gibt den Namen Sicht zurueck.
	 * 
	 * @return Der Name Sicht.
	 */
	public String getViewName() {
		return moDataObject.mIdentifier;
	}

	/**
	 * Setzt den Namen der Sicht.
	 * 
	 * @param pstrName
	 *            Der Name der Sicht.
	 */
	public void setViewName(String pstrName) {
		moDataObject.mIdentifier = pstrName;
	}

	/**
	 * Gibt den Bentuzernamen zurueck, der der Sicht besitzt.
	 * 
	 * @return Der Bentuzername, der der Sicht besitzt.
	 */
	public String getUserName() {
		return moDataObject.mUsername;
	}

	/**
	 * Setzt den Benutzernamentragen, des der Besitzer der Sicht ist.
	 * 
	 * @param pstrUserName
	 *            Der Benutzernamentragen, des der Besitzer der Sicht ist.
	 */
	public void setUserName(String pstrUserName) {
		moDataObject.mUsername = pstrUserName;
	}

	public POEnumViewClass getViewClass() {
		return moDataObject.getViewClass();
	}

	public void setViewClass(POEnumViewClass poClass) {
		moDataObject.setViewClass(poClass);
	}

	public int getViewAccess() {
		return moDataObject.mAccess;
	}

	public void setViewAccess(int poAccess) {
		moDataObject.mAccess = poAccess;
	}

	public int getViewRaster() {
		return moDataObject.mRaster;
	}

	public void setViewRaster(int piRaster) {
		moDataObject.mRaster = piRaster;
	}

	public int getViewLevel() {
		return moDataObject.mLevel;
	}

	public void setViewLevel(int piLevel) {
		moDataObject.mLevel = piLevel;
	}

	/**
	 * Returns the stored Calendar instance itself, so moving it with add or set changes the view's
	 * first visible date without any setter call.
	 */
	public Calendar getFirstVisibleCalendar() {
		return moDataObject.mCal;
	}

	public void setFirstVisibleCalendar(Calendar poCal) {
		moDataObject.mCal = poCal;
	}

	public boolean isResourceViewVisible() {
		return moDataObject.mRes;
	}

	public void setResourceViewVisible(boolean pbVisible) {
		moDataObject.mRes = pbVisible;
	}

	public int getRowHeight() {
		return moDataObject.mHeight;
	}

	public void setRowHeight(int piHeight) {
		moDataObject.mHeight = piHeight;
	}

	public double getDividerLocation() {
		return moDataObject.mDivider;
	}

	public void setDividerLocation(double poLoc) {
		moDataObject.mDivider = poLoc;
	}

	public POEnumViewColor getViewColor() {
		return moDataObject.moViewColor;
	}

	public void setViewColor(POEnumViewColor pOCol) {
		moDataObject.moViewColor = pOCol;
	}

	public String getResourceAggregation() {
		return moDataObject.mAggregat;
	}

	public void setResourceAggregation(String pstrAggregation) {
		moDataObject.mAggregat = pstrAggregation;
	}

	public int getResourceRowHeight() {
		return moDataObject.mResHeight;
	}

	public void setResourceRowHeight(int piHeight) {
		moDataObject.mResHeight = piHeight;
	}

	public boolean isPlanningTable() {
		return moDataObject.mbPlaningtable;
	}

	public void setPlanningTable(boolean pbTable) {
		moDataObject.mbPlaningtable = pbTable;
	}

	public boolean isViewShowCompletion() {
		return moDataObject.mbShowCompletion;
	}

	public void setViewShowCompletion(boolean pbComp) {
		moDataObject.mbShowCompletion = pbComp;
	}

	/**
	 * Writes the wrapped object, not this wrapper, through the shared database instance with false
	 * as the second argument; any exception from that call reaches the caller unchanged.
	 */
	public void wirteToDatabase() throws Exception {
		JPOGetDBInterface.getDBInstance().writeMultiProject(this.moDataObject, false);
	}

	public Color[] getAlternatingRowColors() {
		return moDataObject.getAlternatingRowColors();
	}

	public void setAlternatingRowColors(Color[] poCol) {
		moDataObject.setAlternatingRowColors(poCol);
	}
}
