/*
 * At startup, aligns the stored ID counter of each listed table with the largest ID actually in
 * that table. initService runs once after injection and fills the table/column list. For each pair
 * it then loads or creates the TId row named after the table, raises the counter to MAX(column)+1
 * when that is higher, and writes the row back. The save, lookup and listing calls delegate
 * straight to the DAO. The startup check only ever raises counters and never lowers them.
 */
package de.eltevio.server.idmanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.server.common.POBaseService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IdManager extends POBaseService implements IIdManager {

    /**
     * Log4j category used for counter updates and per-table failures.
     */
    private static Category LOG = OCLogCategory.getInstance(IdManager.class);

    @Autowired
    private IIdDAO dao;
    /**
     * Pairs of table name and ID column, filled only by initTableColums, which appends rather than
     * replaces.
     */
    private List<String[]> tableColumns = new ArrayList<String[]>(); //table, column

    @Override
    public TId save(long clientId, TId object) throws Exception {
        // clientId is not used here, and the object goes straight to the DAO write.
        return dao.writeObject(object);
    }

    @Override
    public TId findById(String id) {
        return dao.findById(id);
    }

    @Override
    public Set<TId> findAll() throws Exception {
        return dao.readAllObjects(TId.class);
    }

    /**
     * Runs once after dependency injection, so the counters are corrected before the service is
     * used.
     */
    @PostConstruct
    public void initService() throws Exception {
        this.checkIds();
    }

    /**
     * Each pair is handled in its own try block, so a failing table (say, one that does not exist)
     * is logged and the loop goes on with the next.
     */
    private void checkIds() {
        this.initTableColums();
        for (String[] tableColumn : this.tableColumns) {
            String tableName = tableColumn[0];
            String columnName = tableColumn[1];
            try {
                TId tId = new TId();
                // The TId row's key is the table name itself.
                tId = dao.findById(tableName);
                if (tId == null) {
                    // With no counter yet, a new row starts at zero so that any real maximum
                    // exceeds it.
                    tId = new TId();
                    tId.setTnameId(tableName);
                    tId.setActId(BigDecimal.ZERO);
                }
                // The next free ID: IDs up to 41 give 42, and an empty table gives 1.
                BigDecimal maxId = dao.getMaxId(tableName, columnName);
                // The counter is only ever raised: with a stored 50 and a next free ID of 42
                // nothing changes, and with a stored 0 and 42 the counter becomes 42.
                if (maxId != null && maxId.compareTo(tId.getActId()) > 0) {
                    tId.setActId(maxId);
                    LOG.warn("ID for table " + tableName + " updated ");
                }

                // Written on every pass, whether or not the counter changed.
                this.save(DUMMY_CLIENT_ID, tId);
            } catch (Exception e) {
                // Only the message goes to the log, and the stack trace goes to standard error.
                LOG.error("Error calling  max ID for table " + tableName + " and column " + columnName + ": " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Fixed list of tables and ID columns checked at startup; a table must be added here for its
     * counter to be kept in line with its data.
     */
    private void initTableColums() {
        this.tableColumns.add(new String[]{"T_APP_PROPERTY", "APP_PROPERTY_ID"});
        this.tableColumns.add(new String[]{"T_BURDON", "BURDON_ID"});
        this.tableColumns.add(new String[]{"T_CAL", "CAL_ID"});
        this.tableColumns.add(new String[]{"T_CALENDAR", "CALENDAR_ID"});
        this.tableColumns.add(new String[]{"T_CALENDAR_GROUP", "CALENDAR_GROUP_ID"});
        this.tableColumns.add(new String[]{"T_CAP", "CAP_ID"});
        this.tableColumns.add(new String[]{"T_CAP2", "CAP2_ID"});
        this.tableColumns.add(new String[]{"T_CAP_HISTORY", "CAP_HISTORY_ID"});
        this.tableColumns.add(new String[]{"T_CAP_SPEC", "CAP_SPEC_ID"});
        this.tableColumns.add(new String[]{"T_CAP_SPEC_DAY", "CAP_SPEC_DAY_ID"});
        this.tableColumns.add(new String[]{"T_CB", "CB_ID"});
        this.tableColumns.add(new String[]{"T_CB_ATT", "CB_ATT_ID"});
        this.tableColumns.add(new String[]{"T_CB_ATT_DEF", "CB_ATT_DEF_ID"});
        this.tableColumns.add(new String[]{"T_CB_DEF", "CB_DEF_ID"});
        this.tableColumns.add(new String[]{"T_CB_RES", "CB_RES_ID"});
        this.tableColumns.add(new String[]{"T_CB_TASK", "CB_TASK_ID"});
        this.tableColumns.add(new String[]{"T_CB_TASK_LINK", "CB_TASK_LINK_ID"});
        this.tableColumns.add(new String[]{"T_CB_USER", "CB_USER_ID"});
        this.tableColumns.add(new String[]{"T_ELEMENT", "ELEMENT_ID"});
        this.tableColumns.add(new String[]{"T_EXCHANGE", "EXCHANGE_ID"});
        this.tableColumns.add(new String[]{"T_GROUP_USERS", "GROUP_USERS_ID"});
        this.tableColumns.add(new String[]{"T_GUI", "GUI_ID"});
        this.tableColumns.add(new String[]{"T_HIERARCHY", "HIERARCHY_ID"});
        this.tableColumns.add(new String[]{"T_HIERARCHY_LEVEL", "HIERARCHY_LEVEL_ID"});
        this.tableColumns.add(new String[]{"T_HIERARCHY_LEVEL_TASK", "HIERARCHY_LEVEL_TASK_ID"});
        this.tableColumns.add(new String[]{"T_INI", "INI_ID"});
        this.tableColumns.add(new String[]{"T_LICENCE", "LICENCE_ID"});
        this.tableColumns.add(new String[]{"T_MAILS", "MAIL_ID"});
        this.tableColumns.add(new String[]{"T_MTA", "MTA_ID"});
        this.tableColumns.add(new String[]{"T_OBJECT", "OBJECT_ID"});
        this.tableColumns.add(new String[]{"T_OVERVIEW", "OVERVIEW_ID"});
        this.tableColumns.add(new String[]{"T_OVERVIEW_COLS", "OVERVIEW_COL_ID"});
        this.tableColumns.add(new String[]{"T_OVERVIEW_RES", "OVERVIEW_RES_ID"});
        this.tableColumns.add(new String[]{"T_OVERVIEW_SUBTASKS", "OVERVIEW_SUBTASKS_ID"});
        this.tableColumns.add(new String[]{"T_OVERVIEW_TASKS", "OVERVIEW_TASKS_ID"});
        this.tableColumns.add(new String[]{"T_PDA", "PDA_ID"});
        this.tableColumns.add(new String[]{"T_PDA_RESOURCE", "PDA_RESOURCE_ID"});
        this.tableColumns.add(new String[]{"T_PERM_OBJECT", "PERM_OBJECT_ID"});
        this.tableColumns.add(new String[]{"T_PERM_RES", "PERM_RES_ID"});
        this.tableColumns.add(new String[]{"T_PERM_TASK", "PERM_TASK_ID"});
        this.tableColumns.add(new String[]{"T_PERM_VIEW", "PERM_VIEW_ID"});
        this.tableColumns.add(new String[]{"T_RES", "RES_ID"});
        this.tableColumns.add(new String[]{"T_RESROLE_RELATION", "RESROLE_RELATION_ID"});
        this.tableColumns.add(new String[]{"T_RES_COMPANY", "RES_COMPANY_ID"});
        this.tableColumns.add(new String[]{"T_RES_DEPENDENCY", "RES_DEPENDENCY_ID"});
        this.tableColumns.add(new String[]{"T_RES_LEVEL", "RES_LEVEL_ID"});
        this.tableColumns.add(new String[]{"T_ROLE", "ROLE_ID"});
        this.tableColumns.add(new String[]{"T_ROLE_GUI", "ROLE_GUI_ID"});
        this.tableColumns.add(new String[]{"T_SCRIPT", "SCRIPT_ID"});
        this.tableColumns.add(new String[]{"T_SI_UNIT", "SI_UNIT_ID"});
        this.tableColumns.add(new String[]{"T_TARGET_ACTUAL", "TARGET_ACTUAL_ID"});
        this.tableColumns.add(new String[]{"T_TASK", "TASK_ID"});
        this.tableColumns.add(new String[]{"T_TASK_LINK", "TASK_LINK_ID"});
        this.tableColumns.add(new String[]{"T_TASK_RES", "TASK_RES_ID"});
        this.tableColumns.add(new String[]{"T_TODO", "TODO_ID"});
        this.tableColumns.add(new String[]{"T_USER", "USER_ID"});
        this.tableColumns.add(new String[]{"T_USER_PROPERTY", "USER_PROPERTY_ID"});
        // Column names do not always follow the table name (T_MAILS uses MAIL_ID), so both parts
        // are listed explicitly.
        this.tableColumns.add(new String[]{"T_USER_RESOURCE_RELATION", "USER_RESOURCE_ID"});

    }
}
