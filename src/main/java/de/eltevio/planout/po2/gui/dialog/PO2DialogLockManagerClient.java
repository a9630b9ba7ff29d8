/*
 * Modal dialog listing the current locks of one lock type held by the lock manager, with a button
 * to reload the list and a right-click menu to release the lock in the selected row.
 * LocalTableModel fetches the locks, looks up the project short info for each lock's object ID and
 * keeps the results as LocalTableRow objects, from which the JTable shows five columns.
 * ReleaseLockAction unlocks using the row's client and project IDs and then reloads the model, so
 * the table is read again after each release.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.server.lockmanager.IPOLockmanager;
import de.eltevio.server.lockmanager.POLockmanagerLockmessageObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog zur Anzeige und Verwaltung der Lockmanager
 */
public class PO2DialogLockManagerClient extends PODialog {
    /**
     * Creating the model queries the lock manager and the database at once, so building the dialog
     * already loads the first list.
     */
    private LocalTableModel model = new LocalTableModel();
    private JTable mainTable = new JTable(model);

    public PO2DialogLockManagerClient(Frame poOwner) {
        super(poOwner, JPOMessages.getString("lockmanagerclient"), true);
        init();
    }

    private void init() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(getCenterPanel(), BorderLayout.CENTER);
        mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
        setContentPane(mainPanel);
    }

    @Override
    public void dialogClosing() {
        dispose();
    }

    @Override
    public void setVisible(boolean b) {
        // Packing on every show sizes the dialog to the table's current contents before centering
        // it on the parent.
        pack();
        moveCenterOnParent();
        super.setVisible(b);
    }

    private JPanel getCenterPanel() {
        // Single selection ties the popup to exactly one row.
        mainTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        mainTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                mouseReleased(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // The popup trigger is checked on press and release, as platforms differ in which
                // reports it. Without a selected row nothing is offered.
                if (e.isPopupTrigger()) {
                    int selectedRow = mainTable.getSelectedRow();
                    if (selectedRow < 0) {
                        return;
                    }
                    JPopupMenu menu = new JPopupMenu();
                    // The selected view row is used directly as an index into the model's list. No
                    // sorter or filter is installed, so the two indices match.
                    menu.add(new ReleaseLockAction(model.data.get(selectedRow)));
                    menu.show(mainTable, e.getX(), e.getY());
                }
            }
        });
        JPanel centerPanel = new JPanel(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(mainTable);
        centerPanel.add(scrollPane, BorderLayout.CENTER);

        return centerPanel;
    }

    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout());
        JButton refreshButton = new JButton(JPOMessages.getString("lockmanagerclient.refresh"));
        refreshButton.addActionListener(e -> {
            // Replaces the whole list with a fresh query instead of updating rows.
            model.refreshModel();
        });
        buttonPanel.add(refreshButton);
        return buttonPanel;
    }

    class ReleaseLockAction extends AbstractAction {
        /**
         * Captured when the menu opened, so a later refresh does not change which lock this action
         * releases.
         */
        private final LocalTableRow data;

        public ReleaseLockAction(LocalTableRow data) {
            super(JPOMessages.getString("lockmanagerclient.unlock"));
            this.data = data;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            IPOLockmanager lockManager = JPOInterface.getInstance().getBeanAccess().getLockManager();
            // Unlocks under the same lock type 10 that refreshModel lists, then reads the list
            // again so the table shows the state after the release.
            lockManager.unlock(data.getClientId(), (short) 10, data.getProjectId());
            model.refreshModel();
        }
    }

    class LocalTableModel extends AbstractTableModel {
        /**
         * Replaced as a whole on each refresh. Its order follows the iteration order of the map
         * values returned by the lock manager.
         */
        private List<LocalTableRow> data;
        /**
         * The order must match the cases in getValueAt: project name, ID number, user name, date,
         * client.
         */
        private String columnNamens[] = {JPOMessages.getString("lockmanagerclient.projectname"),JPOMessages.getString("lockmanagerclient.projectidnumber"),JPOMessages.getString("lockmanagerclient.username"),
                JPOMessages.getString("lockmanagerclient.date"),JPOMessages.getString("lockmanagerclient.client")};

        public LocalTableModel() {
            this.refreshModel();
        }

        private void refreshModel() {
            IPOLockmanager lockManager = JPOInterface.getInstance().getBeanAccess().getLockManager();
            Collection<POLockmanagerLockmessageObject> currentLocks = lockManager
                    .getCurrentLocksByType((short) 10).values();
            // Each lock's object ID is used as the project ID for the database lookup. Any
            // exception in one lookup is rethrown unchecked, which aborts the whole stream, keeps
            // data at its previous list and skips the change event.
            data = currentLocks.stream().map(it -> {
                try {
                    long projectId = it.getObjectID();
                    JPOProjectShortInfo projectShortInfo = JPOGetDBInterface.getDBInstance().getProjectShortInfo(projectId);
                    // The arguments follow the row constructor, not the columns: client ID, client
                    // name, project ID, keyword as project name, message date, user name, ID
                    // number.
                    return new LocalTableRow(it.getClientID(), it.getClientName(), projectId
                            , projectShortInfo.mStichwort, it.getMessageDate(),it.getUserName(),projectShortInfo.mstrIDNO);
                }catch (Exception e) {
                    // geprüfte Exception wird in eine RuntimeException umgewandelt
                    throw new RuntimeException();
                }
            }).collect(Collectors.toList());
            // Firing after the list is replaced makes the table ask again for the row count and
            // every cell.
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public int getColumnCount() {
            return columnNamens.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNamens[column];
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            LocalTableRow row = data.get(rowIndex);
            switch (columnIndex) {
            case 0:
                return row.getProjectName();
            case 1:
                return row.getIdNumber();
            case 2:
                return row.getUserName();
            case 3:
                // Uses dots for both the date and the time, so day 4 of month 11 at 14:05 gives
                // 04.11.yyyy 14.05 with the full year.
                return new SimpleDateFormat("dd.MM.yyyy HH.mm").format(row.getLockDate());
            case 4:
                return row.getClient();
            default:
                // Column indexes outside 0 to 4 show an empty string.
                return "";
            }
        }
    }

    /**
     * Value holder for one lock row. clientId and projectId are not shown in the table and are
     * kept only for releasing the lock.
     */
    class LocalTableRow {
        private long clientId;
        private String client;
        private long projectId;
        private String projectName;
        private Date lockDate;
        private String userName;
        private String idNumber;
        
        public LocalTableRow(long clientId, String client, long projectId, String projectName, Date lockDate, String userName, String IdNumber) {
            this.clientId = clientId;
            this.client = client;
            this.projectId = projectId;
            this.projectName = projectName;
            this.lockDate = lockDate;
            this.userName = userName;
            this.idNumber = IdNumber;
            
        }
        
        public String getIdNumber() {
        	return idNumber;
        }
        
        public String getUserName() {
        	return userName;
        }

        public long getClientId() {
            return clientId;
        }

        public String getClient() {
            return client;
        }

        public long getProjectId() {
            return projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public Date getLockDate() {
            return lockDate;
        }
    }

}
