/*
 * Lets the user pick the visible columns of a view in a multi-select table, and preselects the
 * columns that are visible now. Each item is a POViewColumnInfo shown as order number, description
 * and visible flag. initTable removes the flag column from the display but leaves it in the model,
 * where initDialog reads it to choose the selected rows.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.dialog.JDialogTableSelect;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dialog;
import java.util.Vector;

import javax.swing.ListSelectionModel;

/**
 * Dialog for selecting the visible columns of a view
 *
 */
public class POSelectVisibleView extends JDialogTableSelect{

    public POSelectVisibleView(Dialog parent, Vector pVec) {
        super(parent, pVec);
    }

    protected void initTable(){
        jTableSelect.getColumn(JPOMessages.getString("l_Nummer")).setPreferredWidth(40);
        jTableSelect.getColumn(JPOMessages.getString("l_Spaltenname")).setPreferredWidth(160);

        // Removed only from the column model, so column 2 keeps its data and can still be read by
        // index.
        jTableSelect.getColumnModel().removeColumn(
            jTableSelect.getColumn(JPOMessages.getString("str_com_SVV_sichtbar")));
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    protected Object getObjectValue(Object item, int nCol)
    {
        Object res = null;
        // Any other column index gives null.
        switch(nCol) {
            case 0:
                res = (Object)(((POViewColumnInfo)item).mOrder);
                break;
            case 1:
                res = (Object)(((POViewColumnInfo)item).mDescription);
                break;
            case 2:
                res = (Object)(((POViewColumnInfo)item).mVisible);
                break;
        }
        return res;
    }

    protected void createColumns()
    {
        m_Model.addColumn(JPOMessages.getString("l_Nummer"));
        m_Model.addColumn(JPOMessages.getString("l_Spaltenname"));
        m_Model.addColumn(JPOMessages.getString("str_com_SVV_sichtbar"));
    }

    /**
     * Init JDialog
     */
    protected void jbInit() throws Exception {
        super.jbInit();
        this.setTitle(JPOMessages.getString("str_Sichtbare_Spalten_w"));
    }

    /**
    * Initialize dialog; preselects the rows of the visible columns
    */
    public void initDialog() {
        super.initDialog();

        int i;
        Boolean lbTrue = new Boolean(true);
        // Reads column 2 of the sorted model, so the selected indices match the sorted display
        // order; only a value equal to Boolean true selects a row.
        for(i=0; moSortedModel != null && i<moSortedModel.getRowCount(); i++){
            if(lbTrue.equals(
                    moSortedModel.getValueAt(i, 2)))
                jTableSelect.addRowSelectionInterval(i, i);
        }
    }
}
