/*
 * Shows the to-dos of one task in an editable table and writes them back to the task object. The
 * panel and its table model share one Hashtable keyed by to-do ID, plus that map's live key set.
 * Rows are ordered by each to-do's sort number, which the handlers keep running from 1 to the
 * count, not by map order, and one extra last row holds only the button for adding a to-do. Call
 * initPanel first: it installs the cell editors and the button columns, copies clones of the
 * task's to-dos in and sizes the columns. Button clicks reach the panel's new, edit, delete and
 * file-link handlers, which change the map, keep the sort numbers without gaps and refresh the
 * table; readDataFromPanel hands the map back.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dataObject.OCEnumOS;
import de.eltevio.common.gui.OCBooleanTableRenderer;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.dataObject.IPOObject;
import de.eltevio.planout.common.dataObject.IPOToDo;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POObject;
import de.eltevio.planout.common.dataObject.POToDo;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Category;

/**
 * Panel, controls the todo's.
 * <br>Hint: a new todo would be made by clicking on the "new" button in the last row
 *
 */
public class POPanelToDos extends POPanel {
    private static Category LOG = Category.getInstance(POPanelToDos.class);

    /**
     * Column index for new/delete button
     */
    public static int NEWDELETECOLUMN = 6;

    /**
     * Column index for edit button
     */
    public static int EDITCOLUMN = 5;

    /**
     * Column index for button to tie object data to the todo
     */
    public static int OBJECTFKCOLUMN = 4;

    /**
     * Column index for controlstatus
     */
    public static int CONTROLSTATUSCOLUMN = 3;

    /**
     * Table that lists the todo's
     */
    protected JTable mTable;

    /**
     * Table Model for the table that lists the todo's
     */
    protected ToDoTableModel mModel;

    /**
     * Data that is drawn on mTable;
     * Keys are ToDoIDs, values are IPOToDo's
     */
    protected Hashtable mData;

    /**
     * Redundantly stored keys from mData; mModel needs it permanently
     */
    protected Set mKeys;

    /**
     * Id of the task, the todo's panel belongs to (needed for new todo's)
     */
    protected int mTaskID;

    /**
     * Builds the model and the table, then points mData and mKeys at the model's own map and key
     * set, so the panel's changes and the table view share one store. The scroll pane fills its
     * grid cell with a 5-pixel margin.
     */
    public POPanelToDos(LayoutManager pLayout, boolean pbIsDoubleBuffered) {
        super(pLayout, pbIsDoubleBuffered);
        setBorder(new LineBorder(Color.black));
        mModel = new ToDoTableModel();
        mTable = new JTable(mModel);
        // These are aliases, not copies: mKeys is the map's live keySet view, so its size always
        // equals the number of to-do rows.
        mData = mModel.data;
        mKeys = mModel.keys;
        JScrollPane scrollpane = new JScrollPane(mTable);
        add(scrollpane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Same setup as the layout constructor above, but the identifier is also passed on to POPanel.
     */
    public POPanelToDos(POIdentifier pPOIdent, LayoutManager pLayout, boolean pbIsDoubleBuffered) {
        super(pPOIdent, pLayout, pbIsDoubleBuffered);
        setBorder(new LineBorder(Color.black));
        mModel = new ToDoTableModel();
        mTable = new JTable(mModel);
        mData = mModel.data;
        mKeys = mModel.keys;
        JScrollPane scrollpane = new JScrollPane(mTable);
        add(scrollpane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5), 0, 0));
    }

    public POPanelToDos(LayoutManager pLayout) {
        this(pLayout, true);
    }

    public POPanelToDos(boolean pbIsDoubleBuffered) {
        this(new GridBagLayout(), pbIsDoubleBuffered);
    }

    public POPanelToDos() {
        this(true);
    }

    public POPanelToDos(POIdentifier pPOIdent) {
        this(pPOIdent, new GridBagLayout(), true);
    }

    /**
     * A null process leaves the panel without editors or data.
     */
    public void initPanel(JPOGanttProcess pPOData) {
        if (pPOData == null) {
            return;
        }
        // The task ID is kept so new to-dos can get it as their task key; only the low 32 bits of
        // the long survive the conversion to int.
        mTaskID = Long.valueOf(pPOData.getID()).intValue();
        // Columns 0 to 2 get text-field editors; the long-name column differs only by passing 40
        // instead of 20 as the last argument.
        setUpEditorTextfield(mTable.getColumnModel().getColumn(0),
            new OCTextfield("", 20, 20));
        setUpEditorTextfield(mTable.getColumnModel().getColumn(1),
            new OCTextfield("", 20, 20));
        setUpEditorTextfield(mTable.getColumnModel().getColumn(2),
            new OCTextfield("", 20, 40));
        setUpRendererCheckBox(mTable.getColumnModel().getColumn(3));
        // Each button column paints with a plain ButtonRenderer, but its editor holds a subclass
        // with a click handler, so clicks only reach a handler through the cell editor.
        setUpRendererButton(mTable.getColumnModel().getColumn(4),
            new ObjectFKButton());
        setUpRendererButton(mTable.getColumnModel().getColumn(5),
            new EditButton());
        setUpRendererButton(mTable.getColumnModel().getColumn(6),
            new NewDeleteButton());
        // Data must be loaded before sizing, because initColumnSizes measures the current cell
        // values.
        writeDataToPanel(pPOData);
        initColumnSizes();
    }

    /**
     * Copies each of the task's to-dos into the shared map as a clone, so edits in the panel leave
     * the task's own objects alone until readDataFromPanel. The map is not cleared first: existing
     * entries stay, and entries with the same ID are overwritten.
     */
    public void writeDataToPanel(JPOGanttProcess pPOData){
        if (pPOData == null) {
            return;
        }
        Hashtable lToDos = pPOData.getToDos();
        if (lToDos == null){
            return;
        }
        Object[] keySet = lToDos.keySet().toArray();
        try{
            for (int i = 0; i < keySet.length; i++){
                // Keys must be Integer and values POToDo, or these casts throw ClassCastException.
                Integer key = ((Integer)keySet[i]).intValue();
                Object value = ((POToDo)lToDos.get(keySet[i])).clone();
                mData.put(key, value);
            }
        }
        catch(CloneNotSupportedException e){
            // A failed clone ends the loop at that entry; entries copied before it stay in the
            // map.
            ;  // do nothing; should never happen
        }
    }

    /**
     * Any cell edit still open is stopped first, so text typed into a cell is committed into its
     * to-do before the map is handed over. Without this step the last edit would be lost.
     */
    public void readDataFromPanel(JPOGanttProcess pPOData){
        if (pPOData == null) {
            return;
        }
        if (mTable.isEditing()) {
            mTable.getCellEditor().stopCellEditing();
        }
        // The panel's map object itself is passed to the task.
        pPOData.setToDos(mData);
    }

    public boolean checkInput(){
        return true;
    }

    /**
     * The table is toggled as well, because Swing's setEnabled on a container does not reach its
     * child components.
     */
    public void setEnabled(boolean pValue){
        super.setEnabled(pValue);
        mTable.setEnabled(pValue);
    }

    protected void setUpEditorTextfield(TableColumn pCol, JTextField pField){
        pCol.setCellEditor(new DefaultCellEditor(pField));
    }

    /**
     * One OCBooleanTableRenderer paints the control-status flag, and a second one, wrapped in a
     * DefaultCellEditor, edits it.
     */
    protected void setUpRendererCheckBox(TableColumn pCol){
        pCol.setCellRenderer(new OCBooleanTableRenderer());
        pCol.setCellEditor(new DefaultCellEditor(new OCBooleanTableRenderer()));
    }

    /**
     * The renderer is a plain ButtonRenderer with no listener; only the passed button, held by the
     * editor, reacts to clicks.
     */
    protected void setUpRendererButton(TableColumn pCol, ButtonRenderer pButton){
        pCol.setCellRenderer(new ButtonRenderer());
        pCol.setCellEditor(new ButtonEditor(pButton));
    }

    /**
     * Edit single todo
     * @param  pToDo todo to be edited
     * @return true, if OK was pressed in the dialog
     */
    public boolean showToDoDetailDialog(IPOToDo pToDo, int pMaxSortNr){
        // Walks up the parent chain to the enclosing JDialog, which becomes the owner of the
        // detail dialog.
        Component parent = getParent();
        try{
            while (!(parent instanceof JDialog)) {
                parent = parent.getParent();
            }
            if (!(parent instanceof JDialog)) {
                return false;
            }
            // pMaxSortNr is passed on to the dialog: edits pass the current to-do count, and new
            // to-dos pass the next free sort number.
            PODialogToDo lDialog = new PODialogToDo((JDialog) parent);
            lDialog.initDialog(pToDo, pMaxSortNr);
            lDialog.moveCenterOnParent();
            lDialog.show();
            // The result is read only after show() returns.
            return lDialog.isOK();
        }
        catch(Exception ex){
            String lstrTemp = JPOMessages.getString("f_ToDo_open_detail");;
            LOG.error(lstrTemp, ex);
            JOCErrorHandler.showMessageDialog(parent, lstrTemp, JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Add an external file (defined by Object) to the todo-description
     *
     * @param  pToDo todo, to which the object data is added
     * @return true, if a document was opened or a file was chosen
     */
    public boolean showObjectFKDialog(IPOToDo pToDo){
        //only one file can be tied to a todo
        IPOObject d = pToDo.getObjectData();
        // A to-do holds at most one linked file; if one exists, it is opened instead of letting
        // the user choose another.
        if (d != null){
            //open the already tied document
            return openObjectFKDocument(d);
        }
        else{
            //controls if a file was choosen
            JFileChooser chooser = new JFileChooser();
            // Finds the enclosing JDialog to own the file chooser.
            Component parent = getParent();
            while (!(parent instanceof JDialog)) {
                parent = parent.getParent();
            }
            if (parent instanceof JDialog) {
                int returnVal = chooser.showOpenDialog(parent);
                // Only an approved choice that is a regular file is linked; a cancelled chooser or
                // a directory returns false and leaves the to-do unchanged.
                if (returnVal == JFileChooser.APPROVE_OPTION &&
                    chooser.getSelectedFile().isFile()){
                    String docPath = chooser.getSelectedFile().getPath();
                    if (d == null){
                        d = new POObject();
                    }
                    d.setDocPath(docPath);
                    // The new POObject with the chosen path becomes the to-do's single linked
                    // file.
                    pToDo.setObjectData(d);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Opens an external file (defined by Object)
     *
     * @param  pObject file to be opened
     * @return always true
     */
    public boolean openObjectFKDocument(IPOObject pObject){
        //controls if defined file exists
        String docPath = pObject.getDocPath();
        // A null path is replaced so the File constructor never gets null.
        File loFile = new File(docPath != null ? docPath : "");
        if (loFile.exists() && loFile.isFile()){
            if (! OCEnumOS.isWindows()){
                return true; //ToDo: open document under other systems
            }
            try{
                // Opens the file with its associated
                // program.
                Desktop.getDesktop().open(loFile);
            }
            catch (Exception e){
                // On an open failure, the exception message is inserted into the localized error
                // text, which is closed with HTML end tags, and the exception is logged.
                JOptionPane.showMessageDialog(this,
                    JPOMessages.getString("POPanelToDos.Dok_nicht_geoff_werden")+e.getMessage()+"</body></html>", JPOMessages.getString("POPanelToDos.Fehler_oeffnen_Dok"), JOptionPane.ERROR_MESSAGE);
                LOG.error(e);
            }
        }
        else{
            // A missing file or a path that is not a regular file only shows an information
            // message.
            JOptionPane.showMessageDialog(this,
                    JPOMessages.getString("POPanelToDos.Dok_existiert_nicht"), JPOMessages.getString("POPanelToDos.Fehler_Dok_oeffnen"), JOptionPane.INFORMATION_MESSAGE);
        }
        // True is returned whether or not the file existed or could be opened.
        return true;
    }

    /**
     * Collects one column's values for all to-do rows in display (sort) order and leaves out the
     * trailing new-row; the key array is used only for its length.
     */
    protected Object[] getColumnData(int pnCol){
        Object[] k = mKeys.toArray();
        Object[] colData = new Object[k.length];
        for (int i=0; i < k.length; i++){
            colData[i] = mModel.getValueAt(i, pnCol);
        }
        return colData;
    }


    /**
     * Sets each column's preferred width to the wider of its header and its widest cell, measured
     * with the same renderers the table would use.
     */
    protected void initColumnSizes(){
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;
        TableCellRenderer headerRenderer =
            mTable.getTableHeader().getDefaultRenderer();
        TableCellRenderer cellRenderer = null;

        for (int i = 0; i < mModel.getColumnCount(); i++) {
            Object[] colValues = getColumnData(i);
            column = mTable.getColumnModel().getColumn(i);
            // The renderer is chosen by column class, which getColumnClass takes from the value in
            // row 0.
            cellRenderer = mTable.getDefaultRenderer(mModel.getColumnClass(i));

            comp = headerRenderer.getTableCellRendererComponent(
                                 null, column.getHeaderValue(),
                                 false, false, 0, 0);
            headerWidth = comp.getPreferredSize().width;

            cellWidth = 0;
            for (int j=0; j < colValues.length; j++){
                comp = cellRenderer.getTableCellRendererComponent(
                                    mTable, colValues[j], false, false, j, i);
                cellWidth = Math.max(comp.getPreferredSize().width, cellWidth);
            }

            column.setPreferredWidth(Math.max(headerWidth, cellWidth));
            // The control-status column may shrink, but it cannot grow past its measured width.
            if (i == CONTROLSTATUSCOLUMN){
                column.setMaxWidth(column.getPreferredWidth());
            }
            // The three button columns, 4 to 6, are fixed at their measured width and cannot be
            // resized.
            if (i >=  OBJECTFKCOLUMN && i <= NEWDELETECOLUMN){
                column.setMaxWidth(column.getPreferredWidth());
                column.setMinWidth(column.getPreferredWidth());
                column.setResizable(false);
            }
        }
    }

    protected void editActionPerformed(ActionEvent pEvent){
        ButtonRenderer button = (ButtonRenderer)pEvent.getSource();
        IPOToDo lToDo = (IPOToDo)mData.get(new Integer(button.getToDoID()));
        // The old sort number is saved before the dialog runs because the dialog may change it,
        // and sortNrChanged needs both values to shift the other to-dos.
        int oldSortNr = lToDo.getSortNr();
        if (showToDoDetailDialog(lToDo, mKeys.size())) {
            mData.put(lToDo.getToDoID(), lToDo);
            // For example, moving a to-do from 4 to 2 adds 1 to the others numbered 2 and 3. They
            // become 3 and 4, so the numbers stay 1 to n with no gaps.
            mModel.sortNrChanged(lToDo, oldSortNr, lToDo.getSortNr());
            mModel.fireTableDataChanged();
        }
    }

    protected void newActionPerformed(ActionEvent pEvent){
        IPOToDo lToDo = new POToDo();
        lToDo.setTaskFK(mTaskID);
        // The sort number starts at count+1 and is raised above any existing number. For example,
        // three to-dos numbered 1 to 3 give 4.
        int sortNr = mKeys.size()+1;
        lToDo.setSortNr(sortNr);
        // New IDs are negative: the first is Integer.MIN_VALUE+1, and each later one is one above
        // the largest negative key present. For example, keys {5, MIN+1, MIN+2} give MIN+3.
        // Integer.MIN_VALUE itself is never used, because it marks the new-row button.
        int id = Integer.MIN_VALUE+1;
        Object[] keys =  mKeys.toArray();
        for (int i=0; i < keys.length; i++){
            sortNr = Math.max(sortNr, ((IPOToDo)mData.get(keys[i])).getSortNr()+1);
            if (((Integer)keys[i]).intValue() < 0){
                id = Math.max(id, ((Integer)keys[i]).intValue()+1);
            }
        }
        lToDo.setToDoID(id);
        if (showToDoDetailDialog(lToDo, sortNr)) {
            mData.put(lToDo.getToDoID(), lToDo);
            // The proposed number counts as the old position. If the user picks an earlier one,
            // the others from there up shift by one: with three to-dos, a new one set to 2 pushes
            // 2 and 3 to 3 and 4.
            mModel.sortNrChanged(lToDo, sortNr, lToDo.getSortNr());
            mModel.fireTableDataChanged();
        }
    }

    protected void deleteActionPerformed(ActionEvent pEvent){
        ButtonRenderer button = (ButtonRenderer)pEvent.getSource();
        // The sort number is read before removal so that sortNrDeleted can close the gap.
        int sortNr = ((IPOToDo)
            mData.get(new Integer(button.getToDoID()))).getSortNr();
        mData.remove(new Integer(button.getToDoID()));
        // For example, deleting number 2 of 1 to 4 turns 3 and 4 into 2 and 3.
        mModel.sortNrDeleted(sortNr);
        mModel.fireTableDataChanged();
    }

    protected void objectFKActionPerformed(ActionEvent pEvent){
        ButtonRenderer button = (ButtonRenderer)pEvent.getSource();
        IPOToDo lToDo = (IPOToDo)mData.get(new Integer(button.getToDoID()));
        showObjectFKDialog(lToDo);
        // The table is refreshed in every case, since the dialog may have linked a file.
        mModel.fireTableDataChanged();
    }

    /*----------------------------------------------------------------*/
    /*-------------------- Subclasses --------------------------------*/
    /*----------------------------------------------------------------*/

    /**
     * Table Model for the table that lists the todo's
     */
    protected class ToDoTableModel extends AbstractTableModel {
        /**
         * The last three headers are blank; those columns hold the buttons.
         */
        private String[] columnNames = {
                JPOMessages.getString("l_ToDoIDNo"),
                JPOMessages.getString("l_ToDoShortName"),
                JPOMessages.getString("l_ToDoLongName"),
                JPOMessages.getString("l_ToDoControlStatus"),
                "",
                "",
                ""};

        /**
         * The model owns this map; the panel reaches it as mData.
         */
        protected Hashtable data = new Hashtable();
        /**
         * A live view of the map's keys, so it follows every put and remove without being rebuilt.
         */
        protected Set keys = data.keySet();

        /**
         * Anzahl der Spalten der Tabelle zurükgeben
         *
         * @return Anzahl
         */
        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Anzahl der Zeilen der Tabelle zurükgeben
         *
         * @return Anzahl
         */
        public int getRowCount() {
            // One row more than the to-do count: the extra last row carries only the new button.
            return data.size()+1;
        }

        /**
         * Spaltenüberschrift zurükgeben
         *
         * @param col Spaltenindex
         * @return Spaltenbezeichnung
         */
        public String getColumnName(int col) {
            if (col >= columnNames.length) {
                return null;
            }
            return columnNames[col];
        }

        /**
         * Klasse der anzuzeigenden Werte zurükgeben
         *
         * @param c Spaltenindex
         * @return Klasse der anzuzeigenden Werte
         */
        public Class getColumnClass(int c) {
            // With no to-dos, row 0 is the new-row, so column 3 still yields Boolean and the other
            // columns yield String.
            Object loTemp = getValueAt(0, c);
            if (null != loTemp) {
                return loTemp.getClass();
            }
            return Object.class;
        }

        /**
         * Prüft, ob Feld editierbar ist.
         *
         * @param row Zeilenindex
         * @param col Spaltenindex
         * @return boolean Ist Feld editierbar
         */
        public boolean isCellEditable(int row, int col) {
            // In the last row only the new/delete column is editable, which is what lets its
            // button be clicked.
            if (row == getRowCount()-1
                && col != NEWDELETECOLUMN){
                return false;
            }
            else{
                return true;
            }
        }

        /**
         * Wert zurückgeben.
         *
         * @param col        Spaltenindex
         * @param row        Zeilenindex
         * @return Object Wert
         */
        public Object getValueAt(int row, int col) {
            if (row <= getRowCount()-1 && col < getColumnCount()){
                if (row == getRowCount()-1){
                    if (col == 3){
                        return new Boolean(false);
                    }
                    return "";
                }
                // Maps the row to a to-do by sort number, not by map order.
                IPOToDo e = getSortedValue(row);
                if (col == 0) {
                    return e.getIDNo();
                }
                else if (col == 1) {
                    return e.getShortName();
                }
                else if (col == 2) {
                    return e.getLongName();
                }
                else if (col == 3) {
                    // Any non-zero status shows as checked.
                    return new Boolean(e.getControlStatus() != 0);
                }
                else{
                    return "";
                }
            }
            return "";
        }

        /**
         * Wert setzen.
         *
         * @param value        Neuer Wert
         * @param col        Spaltenindex
         * @param row        Zeilenindex
         */
        public void setValueAt(Object value, int row, int col) {
            // Writes straight into the to-do object held in the map; the trailing new-row at index
            // keys.size() is ignored. Columns 4 to 6 change nothing but still fire an update.
            if (row < keys.size() && col < columnNames.length) {
                IPOToDo e = getSortedValue(row);
                if (col == 0) {
                    e.setIDNo((String) value);
                }
                if (col == 1) {
                    e.setShortName((String) value);
                }
                if (col == 2) {
                    e.setLongName((String) value);
                }
                if (col == 3) {
                    // Checked is stored as 1, unchecked as 0.
                    e.setControlStatus(((Boolean)value).booleanValue() ? 1 : 0);
                }
                fireTableCellUpdated(row, col);
            }
        }


        /**
         * Finds a row's to-do by a linear search for sortNr == row+1, so sort numbers must be
         * unique and run from 1 to n. A gap makes that row throw NoSuchElementException.
         */
        protected IPOToDo getSortedValue(int pRow){
            // An empty map answers row 0 with a blank POToDo, so row-0 lookups on an empty table,
            // as in getColumnClass, do not throw.
            if (data.values().size() == 0 && pRow == 0){
                return new POToDo();
            }
            Iterator i = data.values().iterator();
            IPOToDo e = null;
            while(i.hasNext()){
                e = (IPOToDo)i.next();
                if (e.getSortNr() == (pRow+1)){
                    return e;
                }
            }
            throw new NoSuchElementException("No value found for table row="+pRow);
        }


        /**
         * Moves one to-do from its old to its new position by shifting every other to-do in
         * between by one step toward the old slot. For example, moving 2 to 5 turns the others
         * numbered 3, 4 and 5 into 2, 3 and 4.
         */
        protected void sortNrChanged(IPOToDo pToDo, int pOldSortNr, int pNewSortNr){
            if (pOldSortNr == pNewSortNr){
                return;
            }
            Iterator i = data.values().iterator();
            IPOToDo e = null;
            int sortNr = 0;
            while(i.hasNext()){
                e = (IPOToDo)i.next();
                sortNr = e.getSortNr();
                // equals leaves out the moved to-do, which already holds its new number.
                if (!e.equals(pToDo) &&
                   sortNr >= Math.min(pOldSortNr, pNewSortNr) &&
                   sortNr <= Math.max(pOldSortNr, pNewSortNr)  ){
                    if (pOldSortNr < pNewSortNr){
                        e.setSortNr(e.getSortNr()-1);
                    }
                    else{
                        e.setSortNr(e.getSortNr()+1);
                    }
                }
            }
        }


        /**
         * Closes the gap left by a removal: every number above the deleted one drops by one.
         */
        protected void sortNrDeleted(int pSortNr){
            Iterator i = data.values().iterator();
            IPOToDo e = null;
            while(i.hasNext()){
                e = (IPOToDo)i.next();
                if (e.getSortNr() > pSortNr){
                    e.setSortNr(e.getSortNr()-1);
                }
            }
        }

    }

    protected class ButtonRenderer extends JButton implements TableCellRenderer{
        protected int mToDoID = 0;

        public ButtonRenderer(){
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int col)
        {
            // Text and icon are reset first, or the reused button would keep the previous cell's
            // look.
            setForeground(table.getForeground());
            setBackground(UIManager.getColor("Button.background"));
            setText("");
            setIcon(null);
            if (row < mModel.getRowCount()-1){
                // The ID is stored so that a click on the editor's button knows which to-do it
                // belongs to.
                setToDoID(mModel.getSortedValue(row).getToDoID());
                if (col == OBJECTFKCOLUMN){
                    setText("...");
                }
                if (col == EDITCOLUMN){
                    setIcon(POResourceLoader.ICON_TODO_EDIT);
                }
                if (col == NEWDELETECOLUMN){
                    setIcon(POResourceLoader.ICON_TODO_DELETE);
                }
            }
            if (row == mModel.getRowCount()-1){
                // Integer.MIN_VALUE marks the new-row; NewDeleteButton checks it to choose adding
                // over deleting.
                setToDoID(Integer.MIN_VALUE);
                if (col == OBJECTFKCOLUMN){
                    setText("");
                }
                if (col == EDITCOLUMN){
                    setText("");
                }
                if (col == NEWDELETECOLUMN){
                    setIcon(POResourceLoader.ICON_TODO_NEW);
                }
            }
            return this;
        }

        public int getToDoID(){
            return mToDoID;
        }

        public void setToDoID(int pToDoID){
            mToDoID = pToDoID;
        }
    }

    protected class ButtonEditor extends DefaultCellEditor {
        protected ButtonRenderer mButton;
        private String mLabel;

        public ButtonEditor(ButtonRenderer button) {
            // DefaultCellEditor needs a component, so a JCheckBox is given, but the cell shows
            // mButton.
            super(new JCheckBox());
            mButton = button;
            // A click ends the edit at once so the table goes back to rendering; the subclass's
            // own listener does the actual work.
            mButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                fireEditingStopped();
              }
            });
		}

        public Component getTableCellEditorComponent(JTable table,
			 Object value, boolean isSelected, int row, int col) {
	    	mLabel = (value==null) ? "" : value.toString();
            // Sets the button up for this row, which also stores that row's to-do ID on it.
            return mButton.getTableCellRendererComponent(table, value, isSelected, isSelected, row, col);
		}

    	public Object getCellEditorValue() {
        	// Returns the cell's old value as a string; setValueAt writes nothing for the button
        	// columns.
        	return new String( mLabel );
        }

        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }

    }

    protected class NewDeleteButton extends ButtonRenderer{
        public NewDeleteButton(){
            super();
            // One button does both jobs, chosen by the ID stored when the row was set up.
            addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent pEvent){
                    if (mToDoID == Integer.MIN_VALUE){
                        newActionPerformed(pEvent);
                    }
                    else{
                        deleteActionPerformed(pEvent);
                    }
                }
            });
        }
    }

    protected class EditButton extends ButtonRenderer{
        public EditButton(){
            super();
            // Opens the detail dialog for the to-do of the clicked row.
            addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent pEvent){
                    editActionPerformed(pEvent);
                }
            });
        }
    }

    protected class ObjectFKButton extends ButtonRenderer{
        public ObjectFKButton(){
            super();
            // Opens or links the single external file of the clicked row's to-do.
            addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent pEvent){
                    objectFKActionPerformed(pEvent);
                }
            });
        }
    }

}
