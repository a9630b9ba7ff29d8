/*
 * Lists planning views as POViewShortInfo rows in a table selection dialog and lets the user
 * confirm one or edit a view's properties. createColumns defines five columns, getObjectValue
 * fills them by the same column index, and initTable looks them up by the same header strings. All
 * three must therefore keep the same order and names. initTable also sets column widths and
 * attaches a right-click popup, whose Eigenschaften entry opens PODialogPropertiesOverview on the
 * row under the mouse and, if confirmed, writes the view back through the database interface. Rows
 * arrive through the constructor or setDataVector.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.dialog.JDialogTableSelect;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.apache.log4j.Category;

public class PODialogSelectView extends JDialogTableSelect implements IPODialogSelectView {
    private static Category LOG = Category.getInstance(PODialogSelectView.class);

    public PODialogSelectView(Frame parent) {
        super(parent);
    }

    public PODialogSelectView(Frame parent, Vector vec)  {
        super (parent, vec);
    }


    protected void initTable() {
        // Columns are found by header text, so these strings must equal those in createColumns, or
        // JTable.getColumn throws IllegalArgumentException.
        jTableSelect.getColumn(JPOMessages.getString("l_Name")).setPreferredWidth(100);
        jTableSelect.getColumn(JPOMessages.getString("l_rm_column_Langname")).setPreferredWidth(150);
        jTableSelect.getColumn(JPOMessages.getString("l_um_GIR_kommentar")).setPreferredWidth(150);
        jTableSelect.getColumn(JPOMessages.getString("str_Zugriff")).setPreferredWidth(70);
        jTableSelect.getColumn("Besitzer").setPreferredWidth(70);
        jTableSelect.addMouseListener(new MouseAdapter() {
            // The popup trigger fires on press on some platforms and on release on others, so both
            // press and release events are checked.
            public void mousePressed(MouseEvent e) {
                runLogic(e);
            }

            private void runLogic(final MouseEvent e) {
                if (e.isPopupTrigger()) {
                    // Selects the clicked row first so the popup visibly applies to it.
                    int row = jTableSelect.rowAtPoint(e.getPoint());
                    jTableSelect.setRowSelectionInterval(row, row);
                    JPopupMenu pop = new JPopupMenu();
                    pop.add(new AbstractAction("Eigenschaften") {
                        public void actionPerformed(ActionEvent ev) {
                            // The row is looked up again from the original click point, not from
                            // the current selection.
                            int row = jTableSelect.rowAtPoint(e.getPoint());
                            POViewShortInfo info = (POViewShortInfo)getTableDataElement(row);
                            PODialogPropertiesOverview dialog = new PODialogPropertiesOverview(PODialogSelectView.this);
                            dialog.initDialog(info);
                            dialog.setVisible(true);
                            // Only a confirmed properties dialog leads to a write; a failed write
                            // is logged and not reported to the user.
                            if (dialog.isOK()) {
                                try {
                                    JPOGetDBInterface.getDBInstance().writeMultiProject(info, false);
                                } catch (Exception e1) {
                                    LOG.error(e1, e1);
                                }
                            }
                        }

                    });
                    pop.show(jTableSelect, e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
                runLogic(e);
            }
        });
    }

    protected Object getObjectValue(Object obj, int nCol) {
        // Any column index outside 0 to 4 leaves the result null.
        Object res = null;
        switch(nCol) {
            case 0:
                res = ((POViewShortInfo)obj).mIdentifier;
                break;
            case 1:
                res = ((POViewShortInfo)obj).mLongName;
                break;
            case 2:
                res = ((POViewShortInfo)obj).mComment;
                break;
            case 3:
                // Access 0 shows as private and 1 as public; any other value, for example 2,
                // leaves res null for that cell.
                switch(((POViewShortInfo)obj).mAccess) {
                    case 0:
                        res = JPOMessages.getString("str_Privat");
                        break;
                    case 1:
                        res = JPOMessages.getString("str__ffentlich");
                        break;
                }
                break;
            case 4:
                res = ((POViewShortInfo)obj).mUsername;
                break;
        }
        return res;
    }

    /**
     * Left empty: this dialog gets its rows from the constructor or setDataVector, not from a load
     * action.
     */
    protected void jbLoadList_actionPerformed(ActionEvent e) {
    }

    protected void createColumns() {
        m_Model.addColumn(JPOMessages.getString("l_Name"));
        m_Model.addColumn(JPOMessages.getString("l_rm_column_Langname"));
        m_Model.addColumn(JPOMessages.getString("l_um_GIR_kommentar"));
        m_Model.addColumn(JPOMessages.getString("str_Zugriff"));
        m_Model.addColumn("Besitzer");
    }

    protected void jbInit() throws  Exception {
        // Assigned before super.jbInit() so the setting is already in place while the base class
        // initialises.
        m_sortOrder = false; // Sortieren aus!
        super.jbInit();
        // Titel korrigieren!
        setTitle(JPOMessages.getString("str_Planungsansicht_ffnen"));
    }

    protected void OkButton_actionPerformed(ActionEvent e) {
        // A click while the OK button is disabled does nothing.
        if (OkButton.isEnabled()) {
            if (jTableSelect.getSelectedRow() != -1) {
                ((POViewShortInfo)getTableDataElement(jTableSelect.getSelectedRow())).getFilter();
            }
            // Clears the cancel flag before hiding, so a caller checking m_bCanceled after the
            // dialog closes sees a confirmation.
            m_bCanceled = false;
            hide();
        }
    }

    /**
     * Delegates to the inherited init with the given vector.
     */
    public void setDataVector(Vector poVec) {
        init(poVec);
    }
}
