/*
 * Adapts the shared native access of PODBNativeCommon to Oracle by overriding three of its
 * methods. One builds capacity objects from query rows. The other two supply the column lists for
 * inserting and updating overview rows, where one column name has to be quoted.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.db.Abstract_Database;
import de.eltevio.planout.po2.dataObject.PO2Capacity;

import java.sql.ResultSet;
import java.util.Date;

/**
 * 
 * access to database
 * 
 */
public class PODBNativeOracle extends PODBNativeCommon {
    public PODBNativeOracle(Abstract_Database pDb, JPODataInterface poDBInterface) {
        super(pDb, poDBInterface);
    }

    /**
     * creates a capacity object from the current ResultSet
     * 
     * @return PO2Capacity
     */
    @Override
    protected PO2Capacity getCapacity(ResultSet poRS) throws Exception {
        // Columns are read by position, so the query feeding poRS must keep this column order;
        // columns 6, 10 and 11 are not read here.
        long id = poRS.getLong(1);
        PO2Capacity loCap = new PO2Capacity(id);
        loCap.setResourceID(poRS.getLong(2));
        loCap.setFrom(getTimeStampAsDate(poRS.getTimestamp(3)));
        loCap.setUntil(getTimeStampAsDate(poRS.getTimestamp(4)));
        loCap.setCapTarget(poRS.getLong(5));
        loCap.setNumberWorkingUnits(poRS.getFloat(7));
        loCap.setExact(poRS.getBoolean(8));
        loCap.setUserComment(poRS.getString(9));
        // The update time (column 13) and updater (column 12) go into the generic property map,
        // not into dedicated setters.
        Date loUpdatedOn = JPOProgramDB.getTimeStampAsDate(poRS.getTimestamp(13));
        loCap.setProperty("UPDATEDON", loUpdatedOn); // UPDATEDON
        loCap.setProperty("UPDATEDBY", poRS.getString(12)); // UPDATEDBY
        return loCap;
    }

    @Override
    protected String getOVERVIEWInsertFieldList() {
        // ACCESS is quoted because it is a reserved word in Oracle; the values must follow this
        // column order.
        return "SHORT_NAME, USER_FK, \"ACCESS\", PERIOD_TYPE, TIME_UNIT, FIRST_TIME, PARTIAL_VIEW, POSITION_DIVIDER, HEIGHT, VIEW_CLASS, VIEW_TYPE, RES_AGGREGATION, RES_HEIGHT, PLANNINGTABLE, OVERVIEW_ID,  CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY, PROGRESSVISIBLE, RES_TYPE , LONG_NAME, USER_COMMENT, EXTERNAL_ID , EXT_TIMESTAMP,  BURDONVIEW_LABEL_TYPE, BURDONVIEW_SHOW_RELATIONS, FILTER_FK, FRAME_LABEL_TYPE, PROJECT_SELECT_SQL, SHOW_ANNOTATION, SHOW_GRID_LINES, SHOW_LOAD_STATUS, SHOW_PLANNING_DATA, SHOW_ACTUAL_DATA, RES_VIEW_MODE_TYPE, FILTER_CONFIGURATION, SHOW_TIME_BOUNDS, PT_TASK_OVERLAY ";
    }

    @Override
  protected String getOVERVIEWUpdateFieldList() {
    // Same columns as the insert list minus OVERVIEW_ID, CREATEDON and CREATEDBY, so an update
    // leaves the key and creation data alone; each %s takes one value in this order.
    return "SHORT_NAME = %s, USER_FK = %s, \"ACCESS\" = %s, PERIOD_TYPE = %s, TIME_UNIT = %s, FIRST_TIME = %s, PARTIAL_VIEW = %s, POSITION_DIVIDER = %s, HEIGHT = %s, VIEW_CLASS = %s, VIEW_TYPE = %s, RES_AGGREGATION = %s, RES_HEIGHT = %s, PLANNINGTABLE = %s, UPDATEDON = %s, UPDATEDBY = %s, PROGRESSVISIBLE = %s, RES_TYPE = %s, LONG_NAME = %s, USER_COMMENT = %s, EXTERNAL_ID = %s, EXT_TIMESTAMP = %s,  BURDONVIEW_LABEL_TYPE = %s, BURDONVIEW_SHOW_RELATIONS=%s, FILTER_FK=%s, FRAME_LABEL_TYPE = %s, PROJECT_SELECT_SQL = %s,SHOW_ANNOTATION = %s, SHOW_GRID_LINES = %s, SHOW_LOAD_STATUS = %s, SHOW_PLANNING_DATA = %s, SHOW_ACTUAL_DATA = %s, RES_VIEW_MODE_TYPE = %s, FILTER_CONFIGURATION = %s, SHOW_TIME_BOUNDS = %s, PT_TASK_OVERLAY = %s ";
  }
}
