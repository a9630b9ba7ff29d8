/*
 * Builds a Swing panel where the user picks a characteristic bar definition for an owner object
 * and edits that bar's values in a four-column table, with a read-only detail box below it.
 * initPanel loads the definitions offered for the owner's entity into the combo box, installs
 * per-column renderers and editors, fills the table through writeDataToPanel and then wires the
 * listeners; choosing another definition in the combo box swaps in a clone of it. The edited copy
 * is held in mCB and reaches the owner only in readDataFromPanel, which also assigns an ID and
 * pushes inherited values down to child owners. The table model, the renderer and the editors all
 * index the model's sorted row array, so a row number means the same characteristic in each of
 * them. Without the characteristics licence the panel is hidden, and initPanel, writeDataToPanel,
 * readDataFromPanel and checkInput return at once.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCBooleanTableRenderer;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.gui.OCTextTableRenderer;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.license.IOCLicenseable;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPOCharacteristic;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.IPOCharacteristicOwner;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POSIUnit;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.gui.POIdentifiedComboBox;
import de.eltevio.planout.common.gui.POLabel;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Category;

//------------------------------------------------------------------------------
/**
 * Basisklasse für einen Panel für die Anzeige sämtlicher Daten einer
 * Characteristicsleiste.
 * 
 * Die Daten welche in einem solchen Panel erscheinen sollen, müssen das
 * Interface IPOCharacteristicOwner implementieren.
 */

@SuppressWarnings({"serial", "rawtypes"})
public class POPanelCharacteristicBar extends POPanel implements IOCLicenseable
{
    // Logger for this panel; it records errors when a new bar ID cannot be obtained, and the
    // formatted-field verifier logs the active format through it.
    protected static Category LOG = Category.getInstance(POPanelCharacteristicBar.class);

    // Eine inner class für das Detailpanel
    protected class CBDetailPanel extends JPanel
    {
        /**
         * Read-only detail box for the characteristic selected in the table: the info text on top
         * spans three grid columns, with type and dimension side by side below it.
         */
        protected JLabel mLabelCBAttInfo = new JLabel( JPOMessages.getString( "l_CBAttInfo"));
        protected JLabel mLabelType = new JLabel( JPOMessages.getString( "l_Type"));
        protected JLabel mLabelDim = new JLabel( JPOMessages.getString( "l_Dim"));

        protected OCTextfield mFieldType = new OCTextfield("", 10, 20);
        protected OCTextfield mFieldDim = new OCTextfield("", 10, 20);

        /**
         * Three rows by twenty columns, with word wrapping turned on below; it sits in a scroll
         * pane whose viewport has a 200x39 minimum size, so the grid cannot squeeze it to nothing.
         */
        protected JTextArea mFieldInfo = new JTextArea(3,20);

        public CBDetailPanel()
        {
            // GridBagLayout is required here because every add call below passes
            // GridBagConstraints; true turns on double buffering.
            super( new GridBagLayout(), true);

            mFieldType.setEnabled( false);
            mFieldDim.setEnabled( false);
            mFieldInfo.setEnabled( false);
            mFieldInfo.setLineWrap(true);
            mFieldInfo.setWrapStyleWord(true);

            // Only the info scroll pane and the type field have horizontal weight, so they take
            // the spare width while the labels keep their preferred size.
            this.add( mLabelCBAttInfo,        new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0,0));
            JScrollPane scrollPane2 = new JScrollPane(mFieldInfo, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane2.getViewport().setMinimumSize(new Dimension( 200, 39));
            this.add(scrollPane2,             new GridBagConstraints(1,0,3,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5, 5, 5, 5),0,0));

            this.add( mLabelType,             new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0,0));
            this.add( mFieldType,             new GridBagConstraints(1,1,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0,0));
            this.add( mLabelDim,              new GridBagConstraints(2,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0,0));
            this.add( mFieldDim,              new GridBagConstraints(3,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0,0));

            this.setBorder( new TitledBorder( "Details"));
        }

        /**
         *  Methode, die die Daten ins Panel schreibt. Ohne Merkmal werden alle Felder geleert.
         *
         * @param poCBData    Die Daten der Merkmalsleiste
         * @param poCBAttData das Merkmal
         */ 
        public void writeDataToPanel(IPOCharacteristicBar poCBData, IPOCharacteristic poCBAttData) {
            // A null characteristic clears all three fields; this resets the box when the table
            // selection becomes empty or the table has no rows. poCBData is not read in this
            // method.
            if(poCBAttData == null) {
                mFieldType.setText("");
                mFieldDim.setText("");
                mFieldInfo.setText("");

            } else {
                mFieldType.setText(  poCBAttData.getType());
                mFieldDim.setText(   poCBAttData.getDim());
                mFieldInfo.setText(poCBAttData.getInfo());
            }
        }
    }

    // --------------------------------------------------------------------------
    protected POIdentifiedComboBox cbCharacteristicsBar = new POIdentifiedComboBox( moIdentifier);
    protected CBDetailPanel mPanelCBDetail = new CBDetailPanel();
    protected POTextArea mFieldCBUserComment = new POTextArea(moIdentifier, 3, 20);
    protected JTable mTable;
    protected CharacteristicsTableModel mModel;
    // Definitions keyed by definition ID. getAvailableCB reloads it from the database and then
    // removes the entries that are not offered for the current entity, and changeCBPerformed looks
    // the selected ID up here.
    protected Hashtable mCBDefs = null;
    // Working copy of the bar being edited: a clone made in writeDataToPanel or changeCBPerformed,
    // or null when no bar is chosen. It is handed to the owner only in readDataFromPanel.
    protected IPOCharacteristicBar mCB = null;
    // Owner most recently written to the panel; the table model reads its parent's bar when a row
    // gets the superior flag.
    protected IPOCharacteristicOwner mCBOwner = null;
    // ID and parent key taken from the owner's original bar. They stay set when another definition
    // is picked, so the new bar keeps them when saved; a value of 0 or less makes
    // readDataFromPanel fetch a new ID.
    protected long mCBID = 0;
    protected long mCBParentFK = 0;
    // Enclosing tabbed pane, looked up lazily in initPanel; it is used to move focus to the table
    // when this panel's tab is selected.
    protected JTabbedPane mParent = null;

    // ------------------------------------------------------------------------
    /**
     * Konstruktor für den Dialog.
     *
     * @param poIdent   Identifier des Panels.
     * @param layout    Layout Manager
     * @param isDoubleBuffered Buffer Art.
     */
    public POPanelCharacteristicBar(POIdentifier poIdent, LayoutManager layout,
            boolean isDoubleBuffered) {
        super(poIdent, layout, isDoubleBuffered);

        // The model must exist before the table, and the table before initPanel installs the
        // renderers and editors on its columns 1 to 3.
        mModel = new CharacteristicsTableModel();
        mTable = new JTable(mModel);
        // The 50x50 preferred viewport keeps the table from claiming a large size up front; its
        // scroll pane gets vertical weight below, so the grid gives it the height that is left.
        mTable.setPreferredScrollableViewportSize(new Dimension(50, 50));

        // Und rein damit:

        // Die Auswahlbox für die Merkmalsleiste
        this.add(new POLabel( JPOMessages.getString( "l_CBInfo"),   moIdentifier), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),                     0, 0));
        // Row 0 of the grid holds the label and the definition selector. The selector stays empty
        // until initPanel fills it through getAvailableCB.
        this.add( cbCharacteristicsBar,                                             new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),                     0, 0));

        // The comment starts disabled and is refreshed from mCB whenever the bar or the table
        // selection changes; the panel's setEnabled later switches it together with the other
        // controls.
        mFieldCBUserComment.setEnabled( false);
        mFieldCBUserComment.setLineWrap(true);
        mFieldCBUserComment.setWrapStyleWord(true);
        this.add(new POLabel( JPOMessages.getString( "l_CBUserComment"),   moIdentifier), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),                  0, 0));

        JScrollPane scrollPane1 = new JScrollPane(mFieldCBUserComment, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane1.getViewport().setMinimumSize(new Dimension( 200, 39));
        this.add( scrollPane1,                 new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),      0, 0));

        // Die Tabelle fuer die Merkmale
        JScrollPane scrollpane = new JScrollPane(mTable);
        // The table spans both grid columns and is the only component with vertical weight, so it
        // takes any change in height; the detail panel below stretches only in width.
        this.add( scrollpane,                   new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),      0, 0));
        this.add( mPanelCBDetail,               new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),      0, 0));

        // Feld nur sichtbar machen, wenn Merkmals-Lizenz vorhanden
        if (!JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.CHARACTERISTICS))
        {
            // Alle Componenten unsichtbar machen
            int compCount = this.getComponentCount();
            // Without the characteristics licence every child added above is hidden and disabled,
            // and then so is the panel itself. The other entry points check isLicensed again, so
            // nothing is filled later either.
            for (int i = 0; i < compCount; i++)
            {
                Component c = getComponent(i);
                c.setVisible(false);
                c.setEnabled(false);
            }

            // Und das Panel :-) auch
            this.setVisible(false);
            this.setEnabled(false);
        }
    }

    /**
     * Konstruktor für den Dialog.
     *
     * @param layout    Layout Manager
     */
    public POPanelCharacteristicBar(LayoutManager layout) {
        // Uses an identifier made of two empty strings, and double buffering.
        this( new POIdentifier( "", ""), layout, true);
    }

    /**
     * Konstruktor für den Dialog.
     *
     * @param isDoubleBuffered Buffer Art.
     */
    public POPanelCharacteristicBar(boolean isDoubleBuffered) {
        // Defaults to GridBagLayout, which matches the GridBagConstraints that the main
        // constructor passes to add.
        this( new POIdentifier( "", ""), new GridBagLayout(), isDoubleBuffered);
    }

    /**
     * Konstruktor für den Dialog
     */
    public POPanelCharacteristicBar() {
        // Double buffered, with an empty identifier and a GridBagLayout.
        this( true);
    }

    /**
     * Konstruktor für den Dialog.
     *
     * @param poIdent   Identifier des Panels.
     */
    public POPanelCharacteristicBar(POIdentifier poIdent) {
        // GridBagLayout with double buffering, for the given identifier.
        this( poIdent, new GridBagLayout(), true);
    }

   /**
    * Checkt, ob das Merkmals-Tab freigeschaltet ist
    */
    public boolean isLicensed() {
        // The licence manager is asked on every call rather than once, so the result follows its
        // current state.
        if (!JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.CHARACTERISTICS)) {
            return false;
        }
        return true;
    }

    /**
     *  Methode, die das Panel initialisiert und die Daten ins Panel schreibt.
     *
     * @param poData Die Daten die ins Panel geschrieben werden sollen
     */
    public void initPanel(IPOCharacteristicOwner poData) throws Exception {

        // A null owner or a missing licence leaves the panel untouched: no listeners are added and
        // no column renderers are set.
        if(poData == null) {
            return;
        }
        if (!isLicensed()) {
            return;
        }
        // Renderer für die Tabelle initialisieren
        getAvailableCB(poData.getEntity());
        // The combo box must be filled by getAvailableCB before writeDataToPanel selects the
        // owner's bar in it. Column 1 gets the type-dependent value editor, column 2 the unit
        // combo and column 3 the checkbox; column 0 keeps the default renderer and is never
        // editable.
        setUpRendererMulti( mTable.getColumnModel().getColumn(1));
        setUpRendererComboBox( mTable.getColumnModel().getColumn(2));
        setUpRendererCheckBox( mTable.getColumnModel().getColumn(3));

        // Initialisierungen beendet. Panel beschreiben.
        writeDataToPanel( poData);

        // Actionlistener installieren.
        cbCharacteristicsBar.addActionListener( new ActionListener() {
            // This listener is added only after the first fill, so the selections made in code by
            // getAvailableCB and writeDataToPanel, which JComboBox also reports as action events,
            // do not reach changeCBPerformed here.
            public void actionPerformed(ActionEvent e) {
                changeCBPerformed( e);
            }
        });

        // Widths are measured from the rows just loaded. changeCBPerformed does not call this
        // again, so they fit the owner's bar as it was at this point.
        initColumnSizes();

        // Selection listener in der Tabelle
        mTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel selectionModel = mTable.getSelectionModel();
        selectionModel.addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events while the selection is still being adjusted are skipped;
                // only the final selection updates the details.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // An empty selection clears the detail box but leaves the user comment as it was.
                if (lsm.isSelectionEmpty()) {
                    mPanelCBDetail.writeDataToPanel( mCB, null);
                }
                else
                {
                    // Get selected row
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Under single selection the minimum index is the selected row. The row-count
                    // check covers a selection left over from a larger table after setData.
                    mPanelCBDetail.writeDataToPanel(mCB, (mModel.getRowCount() > selectedRow)?mModel.data[selectedRow]:null);
                    if( mCB == null) {
                        mFieldCBUserComment.setText( "");
                    } else {
                        mFieldCBUserComment.setText(mCB.getUserComment());
                    }
                }
            }
        });

        // Die SI Units müssen eingelesen werden
        (( PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance()).readSIUnit();

        // The SI units are read before any editor opens, because the unit column's editor asks
        // POSIUnit which units fit a row's dimension. After that the first row is selected, so the
        // detail box shows it at once.
        if( mModel.getRowCount() > 0) {
            mTable.getSelectionModel().addSelectionInterval(0, 0);

            if( mParent == null) {
                // Parent-Tabbedpane finden
                Container parent = getParent();
                // Walks up the container chain to the nearest JTabbedPane; if there is none the
                // loop ends with null and no tab listener is added.
                while( parent != null && !(parent instanceof JTabbedPane)) {
                    parent = parent.getParent();
                }

                mParent = (JTabbedPane)parent;
            }

            if( mParent != null) {
                // Listens on the tab model, so switching to the tab whose component is this panel
                // puts keyboard focus in the table.
                mParent.getModel().addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        if( mParent.getSelectedComponent() == POPanelCharacteristicBar.this) {
                            mTable.requestFocus();
                        }
                    }
                });
            }
        }
    }

    /**
     *  Methode, die Daten zur Auswahl eines Merkmals einliest.
     *
     * @param entity aktuelle Entitaet (Material, Resource)
     */
    protected void getAvailableCB( String entity) throws Exception {
        // i counts the entries written to cbModelData. Slot 0 is always the 'no characteristics'
        // entry with ID 0, which changeCBPerformed treats as choosing no bar.
        int i = 0;
        // The map is replaced on every call and then pruned in place, so afterwards it holds only
        // the definitions offered in the combo box.
        mCBDefs = ((PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance()).readCharacteristicBarDef();

        // Sized for the case where every definition matches, plus the 'none' entry, and trimmed to
        // i below. Example: 5 definitions of which 2 are active and match the entity give i = 3
        // and a model of 3 items.
        CBModelItem[] cbModelData = new CBModelItem[ mCBDefs.size() + 1];
        cbModelData[i++] = new CBModelItem( 0, JPOMessages.getString( "l_um_PCB_keinemerkmale"));

        // Nur die für diese Entitaet und aktive mit in die Liste übernehmen
        Object[] keys = mCBDefs.keySet().toArray();
        // The keys are copied to an array first because entries are removed during the loop;
        // removing while iterating the Hashtable key set directly would throw
        // ConcurrentModificationException.
        for( int j = 0; j < keys.length; j++) {
            POCharacteristicBar cb = (POCharacteristicBar)mCBDefs.get( keys[j]);
            // A definition without an entity applies to every entity, and one with an entity must
            // match it exactly; inactive definitions are dropped in either case.
            if( (cb.getEntity() == null || cb.getEntity().equals( entity)) && cb.getActive()) {
                cbModelData[i++] = new CBModelItem( cb.getCBDefID(), cb.getLongName());
            } else {
                mCBDefs.remove( keys[j]);
            }
        }

        CBModelItem[] cbModelDataTrimmed = new CBModelItem[i];
        System.arraycopy( cbModelData, 0, cbModelDataTrimmed, 0, i);
        DefaultComboBoxModel cBModel = new DefaultComboBoxModel( cbModelDataTrimmed);

        cbCharacteristicsBar.setModel( cBModel);
        // Selects the 'none' entry, so the combo box shows no bar until writeDataToPanel selects
        // the owner's.
        cbCharacteristicsBar.setSelectedItem( cbModelDataTrimmed[0]);
    }

    /**
     *  Eintrag einer Merkmalsleiste in der Auswahlbox.
     */
    protected class CBModelItem {
        /**
         * The Integer.MIN_VALUE start value is always overwritten by the only constructor; 0 is
         * the ID of the 'none' entry.
         */
        protected long mID = Integer.MIN_VALUE;
        protected String mValue = "";

        public CBModelItem(long id, String value) {
            mID = id;
            mValue = value;
        }

        /**
         * The combo box shows the long name.
         */
        public String toString() {
            return mValue;
        }

        /**
         * Equality looks at the ID only, so writeDataToPanel can select an existing entry by
         * building a new item with the same definition ID; the long name plays no part.
         */
        public boolean equals( Object o) {
            if( o instanceof CBModelItem) {
                return mID == ((CBModelItem)o).mID;
            }

            return false;
        }
    }

    /**
     *  Methode, die die Daten ins Panel schreibt.
     *
     * @param poData Die Daten, die ins Panel geschrieben werden sollen
     */
    public void writeDataToPanel(IPOCharacteristicOwner poData) throws CloneNotSupportedException {

        // A null owner or a missing licence leaves the current contents untouched.
        if(poData == null) {
            return;
        }
        if (!isLicensed()) {
            return;
        }
        Hashtable data = null;

        // Daten setzen
        mCBOwner = poData;
        // The owner is kept for the superior-value lookup in the table model. ID and parent key
        // are read from the owner's bar before it is cloned, so they outlive a later switch to
        // another definition.
        mCB = poData.getCB();
        if( mCB != null) {
            // CB parameter uebernehmen
            mCBID = mCB.getCBID();
            mCBParentFK = mCB.getCBParentFK();

            // Kopie erstellen
            mCB = (IPOCharacteristicBar)((POCharacteristicBar)mCB).clone();

            // Auswahl in der Combo-Box treffen
            cbCharacteristicsBar.setSelectedItem( new CBModelItem( mCB.getCBDefID(), mCB.getLongName()));

            // Die Tabelle fuellen.
            data = mCB.getCharacteristicAttList();
        }
        // Null data, which comes from an owner without a bar, leaves the table with no rows.
        mModel.setData( data);

        // Detailpanel
        mPanelCBDetail.writeDataToPanel(mCB, (mModel.getRowCount()>0)?mModel.data[0]:null);
        // The detail box shows the first sorted row, or is cleared when the table is empty; the
        // comment field follows the working copy.
        if( mCB == null) {
            mFieldCBUserComment.setText( "");
        } else {
            mFieldCBUserComment.setText( mCB.getUserComment());
        }

    }

    /**
     * Methode, die die Daten wieder aus dem Dialog ausliest.
     *
     * @param poData Die Klasse in welche die Daten geschrieben werden sollen
     */
    public void readDataFromPanel(IPOCharacteristicOwner poData) {

        // Nothing is written back for a null owner or without the licence.
        if(poData == null) {
            return;
        }
        if (!isLicensed()) {
            return;
        }
        // A cell that is still being edited is committed first, so its value reaches the
        // characteristic before the bar is handed over.
        if( mTable.isEditing()) {
            mTable.getCellEditor().stopCellEditing();
        }

        // The owner receives the working copy itself, or null when 'none' was chosen, which takes
        // its bar away.
        poData.setCB( mCB);
        if(mCB != null) {
            // A bar that never had an ID gets a new one from the application. If that fails, the
            // error is logged and the bar keeps its ID of 0 or less.
            if( mCBID <= 0) {
                try {
                    mCBID = JPOInterface.getAppExt().getNewCBID();
                } catch (POException ex) {
                    LOG.error(ex,ex);
                }
            }
            // The remembered ID and parent key are applied last, so a bar newly chosen from the
            // definitions takes over the identity of the owner's earlier bar.
            mCB.setCBID( mCBID);
            mCB.setCBParentFK( mCBParentFK);

            // Parent-Inhalte an Kinder weitergeben, falls das Merkmal in der
            // jeweiligen Merkmalsleiste vorhanden ist, und es als zu erzwingen
            // markiert ist.
            setValueForChildren( poData, mCB.getCharacteristicAttList());
        }
    }

    /**
     * Hilfsmethode, die 'pParent' in den Baum wandert und die Kinder mit Merkmalen virsieht,
     * die als zu 'vererben' markiert sind
     *
     * @param pParent   Das aktuelle Objekt, das eine Merkmalsleiste hat
     * @param pCBAttList Liste aller Merkmale des Objektes
     */
    protected void setValueForChildren( IPOCharacteristicOwner pParent, Hashtable pCBAttList) {
        // Recursion stops at an empty attribute set, at a resource role or at an owner without
        // children. setValueForChildCB calls back here with only the attributes it actually
        // copied.
        if( pParent == null || pCBAttList == null || pCBAttList.size() == 0)
        {
            return;
        }
        else
        {
            // A resource role passes nothing on, neither to its own children nor further down.
            if( pParent instanceof PO2ResourceRole) {
                // Keine Vererbung bei einer Rolle
                return;
            }

            // Die Kinder ermitteln
            Vector childs = pParent.getChilds();
            if( childs == null) {
                // Keine Kinder vorhanden.
                return;
            }

            IPOCharacteristicOwner child = null;
            // Every child is cast to a characteristic owner before its bar is updated.
            for( Iterator it = childs.listIterator(); it.hasNext();) {
                child = (IPOCharacteristicOwner)it.next();
                setValueForChildCB( child, pCBAttList);
            }
        }
    }

    /**
     * Hilfsmethode, die die Attribute des Elternelementes in das entsprechende Kindobjekt weiterreicht.
     * "Weiterreichen bedeutet: Der Wertinhalt wird uebernommen."
     *
     * @param pChild     Objekt, in welchem das Merkmal 'vererbt' werden soll
     * @param pCBAttList Liste aller Merkmale des Elternelementes
     */
    protected void setValueForChildCB( IPOCharacteristicOwner pChild, Hashtable pCBAttList) {
        // Collects the child's attributes that received a value, keyed by CBAttID, to be passed on
        // to the grandchildren.
        Hashtable childCBAtts = new Hashtable();
        IPOCharacteristicBar childCB = pChild.getCB();
        // A child without a bar is skipped together with its whole subtree.
        if( childCB == null){
            return;
        }

        // Anhand des shortnames jeweils feststellen, ob ein Merkmal zu übernehmen ist.
        IPOCharacteristic parentAtt = null;
        IPOCharacteristic childAtt = null;
        for( Iterator it = pCBAttList.values().iterator(); it.hasNext();) {
            parentAtt = (IPOCharacteristic)it.next();
            childAtt = childCB.getCharacteristicAtt( parentAtt.getShortName());
            // Attributes are matched by short name, and value and unit are copied only when the
            // child's attribute has the superior flag. Example: the parent has 'Length' = 12 in
            // mm; a flagged child 'Length' becomes 12 mm, while an unflagged one stays as it is
            // and is not passed further down.
            if( childAtt != null && childAtt.getSuperiorValue()) {
                childAtt.setValue( parentAtt.getValue());
                childAtt.setDimValue( parentAtt.getDimValue());
                childCBAtts.put( childAtt.getCBAttID(), childAtt);
            }
        }

        // The walk goes down only when at least one attribute was copied, so a child without
        // flagged matches ends that branch.
        if( childCBAtts.size() > 0) {
            setValueForChildren( pChild, childCBAtts);
        }
    }

    /**
     * Methode, um die eingabe zu pruefen.
     *
     * @return false, wenn ein Pflichtmerkmal keinen Wert hat
     */
    public boolean checkInput() {
        // Without the licence, without a bar or without attributes, the input counts as valid.
        if( !isLicensed()) {
            return true;
        }
        
        if( mCB == null) {
            return true;
        }

        if( mCB.getCharacteristicAttList() == null) {
            return true;
        }

        // Clears the previous error mark before searching again, so a corrected row loses its red
        // background.
        mModel.setInvalidRow(-1);

        Iterator it = mCB.getCharacteristicAttList().values().iterator();
        IPOCharacteristic att = null;
        while( it.hasNext()) {
            att = (IPOCharacteristic)it.next();
            // Stops at the first active mandatory attribute whose value is null or empty. att is
            // reset after each attribute that passes, so it is non-null after the loop only when
            // such an attribute was found; which one comes first follows the hashtable's iteration
            // order, not the table's sorted order.
            if( att.getActive() && att.getMandatory() && (att.getValue() == null || att.getValue().equals( ""))) {
                break;
            }
            att = null;
        }

        if( att != null) {
            // Unzulaessige zeile gefunden
            int row = 0;
            // Finds that attribute's table row by identity in the model's sorted array. The model
            // was filled from this same list with its active entries, and the attribute found is
            // active.
            while( att != mModel.getSortedValue( row)) {
                ++row;
            }

            // Fehlerzeile merken
            mModel.setInvalidRow( row);
            // The full refresh lets MultiRenderer paint that row's value cell red; setValueAt
            // removes the mark once a non-empty value is entered in column 1.
            mModel.fireTableDataChanged();

            return false;
        }

        return true;
    }

    /**
     * Methode, um das Panel enabled / disablen zu können
     *
     * @param b enabled = true
     */
    public void setEnabled(boolean b) {
        // The state is passed to each child control explicitly, since disabling a Swing container
        // does not disable the components inside it.
        super.setEnabled( b);
        cbCharacteristicsBar.setEnabled( b);
        mPanelCBDetail.setEnabled( b);
        mFieldCBUserComment.setEnabled( b);
        mTable.setEnabled( b);
    }

    /**
     * Hilfsmethode, die einen Editor/ Renderer für die Spalte 1 setzt.
     *
     * @param col
     */
    protected void setUpRendererMulti( TableColumn col) {
        // Column 1 holds values of different types from row to row, so both the editor and the
        // renderer choose per row from the characteristic's type.
        col.setCellEditor( new MultiEditor());
        col.setCellRenderer( new MultiRenderer());
    }


    /**
     * Hilfsmethode, die einen Editor/ Renderer für die Spalte 3 setzt.
     *
     * @param col
     */
    protected void setUpRendererCheckBox( TableColumn col) {
        // Column 3 is the Boolean superior flag; the same renderer class is also given to
        // DefaultCellEditor as its editing component.
        col.setCellRenderer( new OCBooleanTableRenderer());
        col.setCellEditor( new DefaultCellEditor( new OCBooleanTableRenderer()));
    }

    /**
     * Hilfsmethode, die einen Editor für die Spalte 2 setzt.
     *
     * @param col
     */
    protected void setUpRendererComboBox( TableColumn col) {
        // Column 2 holds the unit; the combo box is refilled for the row each time editing starts.
        col.setCellEditor( new ComboBoxEditor( new JComboBox()));
    }

    /**
     *  Methode, die auf die Auswahl einer Merkmalsleiste reagiert.
     *
     * @param e das auslösende Event
     */
    protected void changeCBPerformed(ActionEvent e) {
        // The selected item is a CBModelItem built by getAvailableCB; ID 0 is the 'none' entry.
        CBModelItem cb = (CBModelItem)cbCharacteristicsBar.getSelectedItem();
        // Selecting the current state again, meaning 'none' while there is no bar or the same
        // definition as the working copy, returns here, so unsaved edits in the table are kept.
        if( mCB == null && cb.mID == 0) {
            // Nichts hat sich geändert
            return;
        }

        if( mCB != null && mCB.getCBDefID() == cb.mID) {
            // Nichts hat sich geändert
            return;
        }

        // The ID is looked up in the pruned definitions. When nothing is found, as for the 'none'
        // entry if no definition has ID 0, mCB stays null and the table ends up empty.
        Hashtable data = null;
        // Definition der gewählten Merkmalsleiste holen.
        mCB = (IPOCharacteristicBar)mCBDefs.get( cb.mID);
        try {
            // The definition is cloned, so the panel works on its own bar object rather than the
            // one stored in mCBDefs; the cast expects definitions to be POCharacteristicBar
            // instances.
            if(mCB != null) {
                // Kopie erstellen.
                mCB = (IPOCharacteristicBar)((POCharacteristicBar)mCB).clone();

                // Datenfeld neu auslesen
                data = mCB.getCharacteristicAttList();
            }
        }
        catch( CloneNotSupportedException ex) {
            // Cannot handle
        }

        // Die Tabelle fuellen
        mModel.setData( data);
        // A full data-change event makes the table drop the old rows and repaint with the new
        // bar's attributes.
        mModel.fireTableDataChanged();

        // The details show the first row of the new bar, or are cleared when it has no active
        // attributes; mCBID and mCBParentFK stay as the owner's earlier bar set them.
        mPanelCBDetail.writeDataToPanel(mCB, (mModel.getRowCount() > 0)?mModel.data[0]:null);
        if( mCB == null) {
            mFieldCBUserComment.setText( "");
        } else {
            mFieldCBUserComment.setText( mCB.getUserComment());
        }
    }

    /**
     * liest die aktuellen Werte einer Spalte aus dem Tabellenmodell aus.
     **/
    protected Object[] getColumnData( int col) {
        // One value per current row, read through getValueAt, so booleans and dates come back in
        // their display form.
        Object[] colData = new Object[ mModel.getRowCount()];
        for( int i=0; i < colData.length; i++) {
            colData[i] = mModel.getValueAt( i, col);
        }

        return colData;
    }

    /**
     * Anpassen der Spaltenbreite an den Inhalt.
     *
     */
    protected void initColumnSizes() {
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;
        // The header width comes from the table header's default renderer applied to each column
        // title.
        TableCellRenderer headerRenderer = mTable.getTableHeader().getDefaultRenderer();
        TableCellRenderer cellRenderer = null;

        // For each column the preferred width is the larger of the header width and the widest
        // cell, measured with the renderer the table itself would use.
        for (int i = 0; i < mModel.getColumnCount(); i++) {
            Object[] colValues = getColumnData( i);
            column = mTable.getColumnModel().getColumn(i);
            cellRenderer = mTable.getDefaultRenderer(mModel.getColumnClass(i));

            comp = headerRenderer.getTableCellRendererComponent( null, column.getHeaderValue(), false, false, 0, 0);
            headerWidth = comp.getPreferredSize().width;

            cellWidth = 0;
            for( int j = 0; j < colValues.length; j++) {
                // getCellRenderer returns the column's own renderer where one is set, so column 1
                // is measured with MultiRenderer, which picks text or checkbox for each row.
                cellRenderer = mTable.getCellRenderer( j, i);
                MultiEditor eTester = new MultiEditor();
                comp = eTester.getTableCellEditorComponent( mTable, colValues[j], false, j, i);
                comp = cellRenderer.getTableCellRendererComponent( mTable, colValues[j], false, false, j, i);
                cellWidth = Math.max( comp.getPreferredSize().width, cellWidth);
            }

            // Example: a header 60 px wide and a widest cell of 45 px give a preferred width of
            // 60.
            column.setPreferredWidth( Math.max( headerWidth, cellWidth));
            // Columns 2 and 3, the unit and the superior flag, are also capped at that width, so
            // any extra space goes to columns 0 and 1.
            if(  i == 2 || i == 3) {
                // Spalte 2 und 3 sollen nicht breiter als nötig sein!
                column.setMaxWidth( column.getPreferredWidth());
            }
        }
    }

    /**
     * RendererClass fuer Merkmale. Diese laesst es zu, dass je nach Merkmalstyp
     * ein anderer Renderer zum Einsatz kommt. Dieses ist jedoch hinter den Kulissen. Der
     * Renderer spricht den passenden Renderer an.
     */
    protected class MultiRenderer implements TableCellRenderer {
        /**
         * A single instance of each renderer is reused for every cell; realRenderer points at the
         * one chosen by the latest call.
         */
        protected OCTextTableRenderer textRenderer = new OCTextTableRenderer();
        protected OCBooleanTableRenderer booleanRenderer = new OCBooleanTableRenderer();

        protected TableCellRenderer realRenderer;

        public MultiRenderer() {
        }

        /**
         * The row's renderer is chosen before delegating to it, and the invalid row set by
         * checkInput gets a red background.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            installRenderer( row, value);
            Component renderComponent = realRenderer.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col);
            if( row == mModel.getInvalidRow()) {
                // Jetzt ist dieß die "fehlerbehaftete" Zeile.
                renderComponent.setBackground( Color.red);
            }

            return renderComponent;
        }

        protected void installRenderer( int row, Object value) {
            // The type is read from the sorted model row at the index the table passes. Only
            // 'Boolean' leads to the checkbox renderer; every other type, known or unknown, is
            // shown as text, and case is ignored in the comparison.
            IPOCharacteristic entry = mModel.getSortedValue( row);
            String type = entry.getType();
            JComponent renderComponent = null;
            if( type.equalsIgnoreCase( "Integer")) {
                renderComponent = textRenderer;
            }
            else if( type.equalsIgnoreCase( "Float")) {
                renderComponent = textRenderer;
            }
            else if( type.equalsIgnoreCase( "Date")) {
                renderComponent = textRenderer;
            }
            else if( type.equalsIgnoreCase( "DateTime")) {
                renderComponent = textRenderer;
            }
            else if( type.equalsIgnoreCase( "Time")) {
                renderComponent = textRenderer;
            }
            else if( type.equalsIgnoreCase( "Calc")) {
                renderComponent = textRenderer;
            }
            else if( type.equalsIgnoreCase( "Boolean")) {
                renderComponent = booleanRenderer;
            }
            else if( type.equalsIgnoreCase( "List")) {
                renderComponent = textRenderer;
            }
            else if( type.equalsIgnoreCase( "String")) {
                renderComponent = textRenderer;
            }
            else {
                renderComponent = textRenderer;
            }

            if( renderComponent instanceof OCTextTableRenderer) {
                realRenderer = textRenderer;
            }
            else if( renderComponent instanceof OCBooleanTableRenderer) {
                realRenderer = booleanRenderer;
            }
        }
    }

    /**
     * Editorklasse für merkmalswerte, bei denen die Dimension gegeben ist.
     * Dieses ist eigentlich nur für merkmalswerte bei der Eingabe von einer Menge
     * notwendig.
     **/
    @SuppressWarnings({"fallthrough",  "unchecked"})
    protected class ComboBoxEditor extends DefaultCellEditor {
        // One combo box serves all rows; its model is replaced each time editing starts.
        protected JComboBox mCombo;

        public ComboBoxEditor( JComboBox combo) {
            super( combo);
            mCombo = combo;
            // Editable at first; getTableCellEditorComponent then sets this again for each row.
            mCombo.setEditable( true);

            // Bei Auswahl die Bearbeitung beenden
            mCombo.addActionListener( new ActionListener() {
                // Choosing an entry ends editing at once, so the table commits the unit through
                // setValueAt for column 2, which converts the value.
                public void actionPerformed(ActionEvent e) {
                    fireEditingStopped();
                }
            });
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
            // Gibt es eine Dimension, auf der gearbeitet werden kann?
            String dim = mModel.getSortedValue( row).getDim();
            // The units offered are those POSIUnit reports for the row's dimension, which needs
            // the SI units read in initPanel, with an empty entry put first. The combo box is
            // editable only when the dimension is an empty string; otherwise the user can only
            // pick from the list.
            String dimValue = mModel.getSortedValue(row).getDimValue();
            Vector availableDim = POSIUnit.getUnitsForUnit( dim);
            availableDim.add(0, "");
            if( dim != null && dim.equals( "")) {
                // Vorgabe: nur navigierbar, bearbeitbar in der Box.
                mCombo.setEditable( true);
            } else {
                // Vorgabe: nur auswahl, bearbeitbar aus def.
                mCombo.setEditable( false);
            }

            mCombo.setModel( new DefaultComboBoxModel( availableDim));
            // Preselects the row's current unit before the superclass passes the combo box to the
            // table.
            mCombo.setSelectedItem( dimValue);
            return super.getTableCellEditorComponent(table, value, isSelected, row, col);
        }

        public Object getCellEditorValue() {
            return super.getCellEditorValue();
        }

        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }
    }

    /**
     * Editorklasse für merkmalswerte. Je nach spaltenstyp wird hinter den Kulissen über einen Editor gefahren,
     * den die Spalte hendeln kann. Nur dieser angemeldete Editor wird angesteuert.
     **/
    @SuppressWarnings({"fallthrough", "deprecation",  "unchecked" })
    protected class MultiEditor extends AbstractCellEditor implements TableCellEditor, KeyListener {
        // Formate für die Texteditoren
        protected Format integerFormat = NumberFormat.getInstance();
        // Date attributes are edited with a two-digit year, the same pattern the model's
        // dateFormat parses; the time editor uses the default locale's time format.
        protected Format dateFormat    = new SimpleDateFormat("dd.MM.yy");
        protected Format timeFormat    = DateFormat.getTimeInstance();
        protected Format dateTimeFormat= DateFormat.getDateTimeInstance();
        protected Format floatFormat   = NumberFormat.getInstance();

        // One component of each kind per editor, all reused; installEditor picks one and wraps it
        // in a new DefaultCellEditor each time editing starts.
        protected JComboBox comboBoxEditorComponent = new JComboBox();
        protected JCheckBox checkBoxEditorComponent = new JCheckBox();
        // Starts with the integer format; installEditor swaps the format to suit the row.
        protected OCFormattedTextField formattedTextEditorComponent = new OCFormattedTextField(integerFormat);
        protected JTextField textEditorComponent = new JTextField();

        protected DefaultCellEditor realEditor;

        // Integer-only parsing stops at the decimal separator. Example: in a locale whose decimal
        // separator is '.', the input '12.7' parses as 12 and the verifier rewrites the field to
        // '12'.
        public MultiEditor() {
            ((NumberFormat)integerFormat).setParseIntegerOnly( true);

            // The verifier parses the text with the field's current format and writes back the
            // formatted result, so the display is normalised; text that does not parse is cleared
            // and focus stays in the field. parseObject accepts a valid leading part, so '12abc'
            // becomes '12' rather than being rejected.
            formattedTextEditorComponent.setInputVerifier( new InputVerifier() {
                public boolean verify(JComponent comp) {
                    OCFormattedTextField loComp = (OCFormattedTextField)comp;
                    Format loFormat = loComp.getFormat();
                    LOG.info(loFormat);
                    try {
                        Object loTemp = loFormat.parseObject(loComp.getText());
                        formattedTextEditorComponent.setText(loFormat.format(loTemp));
                        return true;
                    } catch (ParseException e) {
                        formattedTextEditorComponent.setText( "");
                        return false;
                    }
                }

                // The field may be left only when its text parses.
                public boolean shouldYieldFocus(JComponent input) {
                    return verify( input);
                }
            });

            checkBoxEditorComponent.setHorizontalAlignment( SwingConstants.CENTER);

            // Key presses in the formatted field go to keyPressed below, which holds back Enter
            // and the arrow keys while the text does not parse.
            formattedTextEditorComponent.addKeyListener(this);
        }

        // The editing component is chosen from the row's type on each call, and the table receives
        // the component that the chosen delegate wraps.
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
            installEditor( row, value);
            return realEditor.getTableCellEditorComponent( table, value, isSelected, row, col);
        }

        // Each branch prepares the shared component for the type: DateTime gets a plain text
        // field, Calc a read-only one, List the combo box, Boolean the checkbox, and unknown types
        // an editable text field. Type names are compared ignoring case.
        protected void installEditor( int row, Object value) {
            IPOCharacteristic entry = mModel.getSortedValue( row);
            String type = entry.getType();

            JComponent editComponent = null;
            if( type.equalsIgnoreCase( "Integer")) {
                formattedTextEditorComponent.setFormat(integerFormat);
                editComponent = formattedTextEditorComponent;
            }
            else if( type.equalsIgnoreCase( "Float")) {
                formattedTextEditorComponent.setFormat( floatFormat);
                editComponent = formattedTextEditorComponent;
            }
            else if( type.equalsIgnoreCase( "Date")) {
                formattedTextEditorComponent.setFormat(dateFormat);
                editComponent = formattedTextEditorComponent;
            }
            else if( type.equalsIgnoreCase( "DateTime")) {
                textEditorComponent.setEditable( true);
                editComponent = textEditorComponent;
            }
            else if( type.equalsIgnoreCase( "Time")) {
                formattedTextEditorComponent.setFormat(timeFormat);
                editComponent = formattedTextEditorComponent;
            }
            else if( type.equalsIgnoreCase( "Calc")) {
                // nur lesen.
                textEditorComponent.setEditable( false);
                editComponent = textEditorComponent;
            }
            else if( type.equalsIgnoreCase( "Boolean")) {
                editComponent = checkBoxEditorComponent;
            }
            else if( type.equalsIgnoreCase( "List")) {
                // List choices are rebuilt from the attribute's comma-separated list values each
                // time, and the current value is preselected.
                comboBoxEditorComponent.setModel( new DefaultComboBoxModel(parseList( row)));
                comboBoxEditorComponent.setSelectedItem( entry.getValue());
                editComponent = comboBoxEditorComponent;
            }
            else if( type.equalsIgnoreCase( "String")) {
                textEditorComponent.setEditable( true);
                editComponent = textEditorComponent;
            }
            else {
                textEditorComponent.setEditable( true);
                editComponent = textEditorComponent;
            }

            // A new DefaultCellEditor wraps the chosen component, and its stop and cancel
            // notifications are forwarded to this MultiEditor, the editor the table registered
            // with; without that forwarding the table would not learn that editing had ended.
            if( editComponent instanceof JTextField) {
                realEditor = new DefaultCellEditor( (JTextField)editComponent) {
                    // Die realen fires abdecken
                    protected void fireEditingStopped() {
                        MultiEditor.this.fireEditingStopped();
                    }

                    protected void fireEditingCanceled() {
                        MultiEditor.this.fireEditingCanceled();
                    }
                };
            }
            else if( editComponent instanceof JCheckBox) {
                realEditor = new DefaultCellEditor( (JCheckBox)editComponent) {
                    // Die realen fires abdecken
                    protected void fireEditingStopped() {
                        MultiEditor.this.fireEditingStopped();
                    }

                    protected void fireEditingCanceled() {
                        MultiEditor.this.fireEditingCanceled();
                    }
                };
            }
            else if( editComponent instanceof JComboBox) {
                realEditor = new DefaultCellEditor( (JComboBox)editComponent) {
                    // Die realen fires abdecken
                    protected void fireEditingStopped() {
                        MultiEditor.this.fireEditingStopped();
                    }

                    protected void fireEditingCanceled() {
                        MultiEditor.this.fireEditingCanceled();
                    }
                };
            }
        }

        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }

        protected void fireEditingCanceled() {
            super.fireEditingCanceled();
        }

        // Splits the row's list values at commas, and StringTokenizer skips empty pieces. Example:
        // 'red,,blue' gives {red, blue}, and an empty string gives one empty entry, so the combo
        // box always has at least one item.
        protected String[] parseList( int row) {
            String token = mModel.getSortedValue( row).getListValues();
            StringTokenizer tok = new StringTokenizer( token, ",");

            if( tok.countTokens() == 0) {
                return new String[] { ""};
            }

            String[] list = new String[ tok.countTokens()];
            int i=0;
            while( tok.hasMoreTokens()) {
                list[i++] = tok.nextToken();
            }

            return list;
        }

        // The value comes from the delegate chosen when editing last started: a String from the
        // text fields and the list combo, a Boolean from the checkbox.
        public Object getCellEditorValue() {
            return realEditor.getCellEditorValue();
        }

        // Any event starts editing, a single click included; which cells may be edited is decided
        // by the model's isCellEditable.
        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return realEditor.shouldSelectCell( anEvent);	
        }

        public boolean stopCellEditing() {
            return realEditor.stopCellEditing();	
        }

        public void cancelCellEditing() {
            realEditor.cancelCellEditing();	
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        // Enter, Up and Down are consumed while the verifier rejects the text, which keeps the
        // editor open; checking also reformats or clears the text. Escape cancels the edit and
        // drops what was typed.
        public void keyPressed(KeyEvent e) {
            JComponent comp = (JComponent)realEditor.getComponent();
            InputVerifier verifier = comp.getInputVerifier();

            switch( e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    if( verifier != null && !verifier.shouldYieldFocus( comp)) {
                        // Nur beenden, wenn erlaubt.
                        e.consume();
                    }
                    break;
                case KeyEvent.VK_ESCAPE:
                    cancelCellEditing();
                    e.consume();
                    break;
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                    if( verifier != null && !verifier.shouldYieldFocus( comp)) {
                        // Nur beenden, wenn erlaubt.
                        e.consume();
                    }
                    break;
            }
        }
    }

    /**
     *TabellenmodellKlasse
     */
    protected class CharacteristicsTableModel extends AbstractTableModel {
        /**
         * Date attributes are stored with a two-digit year and shown with four digits; getValueAt
         * parses with the first format and prints with the second.
         */
        protected Format dateFormat = new SimpleDateFormat("dd.MM.yy");
        protected Format dateFormatOut = new SimpleDateFormat("dd.MM.yyyy");

        // Merkmalswerte...
        private String[] columnNames = { JPOMessages.getString( "l_CharacteristicsShortName"),
                                         JPOMessages.getString( "l_CharacteristicsValue"),
                                         JPOMessages.getString( "l_Dim"),
                                         JPOMessages.getString( "l_CharacteristicsSuperior")
                                       };
        /**
         * Active attributes of the current bar, sorted, or null when there are none. The table,
         * the renderer, the editors and checkInput all use indexes into this array.
         */
        protected IPOCharacteristic[] data = null;
        private int rowCount = 0;
        /**
         * Row of the mandatory attribute that checkInput found empty, or -1 when there is none.
         */
        private int invalidRow = -1;

        public CharacteristicsTableModel() {
        }

        /**
         * Rebuilds the rows from the attribute map: inactive attributes are left out and the rest
         * are copied into an array of exact size and sorted. Example: a map of 4 attributes with 1
         * inactive gives rowCount 3. No event is fired here; changeCBPerformed fires one after
         * calling it.
         */
        public void setData(Hashtable d) {
            rowCount = 0;
            data = null;

            // Feld aufbereiten
            if( d == null || d.size() == 0) {
                return;
            }

            IPOCharacteristic[] temp = new IPOCharacteristic[ d.size()];
            IPOCharacteristic cb = null;
            for( Iterator it = d.values().iterator(); it.hasNext();) {
                cb = (IPOCharacteristic)it.next();
                if( cb.getActive()) {
                    temp[rowCount++] = cb;
                }
            }

            if( rowCount > 0) {
                data = new IPOCharacteristic[ rowCount];
                System.arraycopy( temp, 0, data, 0, rowCount);
            }

            // Arrays.sort uses the natural order, so the attribute objects must be Comparable with
            // one another; that order is the row order the user sees.
            sort();
            return;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return rowCount;
        }

        public String getColumnName(int col) {
            if( col >= columnNames.length) {
                return null;
            }

            return columnNames[col];
        }

        /**
         * The class is taken from the first row's value. A null value falls back to String, and an
         * empty table also yields String, because getValueAt returns an empty string for a row
         * that is out of range.
         */
        public Class getColumnClass(int c) {
            // Klasse der jeweiligen Daten benötigen, damit Darstellungs und Editormuster passt...
            if( getValueAt(0, c) == null) {
                return new String().getClass();
            }

            return getValueAt(0, c).getClass();
        }

        /**
         * Short names are never editable, and the value is locked while the superior flag in
         * column 3 is set, since it then mirrors the parent's value; unit and flag stay editable.
         */
        public boolean isCellEditable(int row, int col) {
            if( col == 0) {
                return false;
            }

            if( col == 1 && ((Boolean)getValueAt( row, 3)).booleanValue() == true) {
                // Spalte 1 ist nicht editierbar, wenn Spalte 3 "superior" markiert ist
                return false;
            }

            return true;
        }

        public Object getValueAt(int row, int col) {
            // Requests out of range return an empty string instead of throwing.
            if (row >= getRowCount() || col >= getColumnCount()) {
                return "";
            }

            IPOCharacteristic e = getSortedValue( row);
            if( col == 0) {
                // shortname
                return e.getShortName();
            } else if( col == 1){
                // mehrere mögliche Objektklassen, der Editor wählt das zugehörige Objekt aus
                if(e.getType().equals("Boolean")) {
                    // Boolean-Werte sind als "1" / "0" gespeichert.
                    if( e.getValue() == null) {
                        // Boolean attributes store '1' or '0'; a missing value shows as unchecked,
                        // and any value other than '1' as false.
                        return Boolean.FALSE;
                    } else {
                        return Boolean.valueOf(e.getValue().equals("1"));
                    }
                } else if(e.getType().equals("Date")) {
                    try {
                        if( null == e.getValue()){
                            return null;
                        }

                        // Converts the stored two-digit year to the four-digit display form; a
                        // value that does not parse falls through to the return below and is shown
                        // as stored.
                        return dateFormatOut.format(dateFormat.parseObject(e.getValue()));
                    }
                    catch(ParseException ex) {
                        // darstellung klappt nicht, weil Daten nicht passen.
                    }
                }

                return e.getValue();
            } else if( col == 2) {
                // Dim
                return e.getDimValue();
            } else if( col == 3) {
                // superior
                return e.getSuperiorValue();
            }

            return "";
        }

        public void setValueAt(Object value, int row, int col) {
            if (row >= getRowCount() || col >= getColumnCount()) {
                return;
            }

            if( col == 0) {
                // Der shortname ist grundsätzlich nicht pflegbar.
                return;
            }

            // Entering a non-empty value in the value cell of the marked row clears the error
            // mark, and a Boolean counts as non-empty; edits in other cells leave the mark in
            // place.
            if( row == invalidRow && col == 1 && !"".equals(value)) {
                // Diese Bedingung ist erfüllt, wenn der benutzer in der als fehlerhaft
                // markierten Zeile in Spalte 1 einen Wert eingibt.
                invalidRow = -1;
            }

            IPOCharacteristic e = getSortedValue( row);
            if( col == 1){
                // Wert setzen, Boolean als "1" / "0"
                if( value instanceof Boolean){
                    // Booleans from the checkbox become '1' or '0'; any other value is cast to
                    // String, which is what the text and combo editors deliver.
                    e.setValue( ((Boolean)value).booleanValue()?"1":"0");
                }
                else {
                    e.setValue( ((String)value));
                }
            }
            if( col == 2){
                // A unit change converts a numeric value from the old unit to the new one through
                // POSIUnit and stores the double as text, so a whole-number result is written as,
                // for example, '1500.0'. Text that is not a number is kept as it is, and the
                // finally block sets the new unit in both cases.
                String dim = e.getDimValue();
                // Wert in die neue Einheit umrechnen
                try {
                    double sourceValue = Double.valueOf( e.getValue()).doubleValue();
                    e.setValue( ""+POSIUnit.convertUnit( sourceValue, dim, (String)value));
                }
                catch( NumberFormatException ex) {
                    // Wert nicht numerisch: nur die Einheit tauschen.
                }
                finally {
                    // Einheit setzen
                    e.setDimValue( (String)value);
                }
            }
            if( col == 3){
                // Setting the flag copies the value and unit of the attribute with the same short
                // name from the owner's parent bar, so the row shows the inherited value right
                // away; clearing the flag keeps the current value. A missing parent, parent bar or
                // attribute list ends in the caught NullPointerException, and nothing is copied.
                e.setSuperiorValue( (Boolean)value);
                // set superiorValue
                if(e.getSuperiorValue()) {
                    // Schreibe Wert aus Element der höheren Ordnung
                    try {
                        for(Iterator it=mCBOwner.getParent().getCB().getCharacteristicAttList().values().iterator();it.hasNext();) {
                            IPOCharacteristic s = (IPOCharacteristic)it.next();
                            if(s.getShortName().equals(e.getShortName())) {
                                e.setValue(s.getValue());
                                e.setDimValue(s.getDimValue());
                            }
                        }
                    } catch(NullPointerException ey) {
                        // falls kein parent definiert ist, kann kein wert gesetzt werden.
                    }
                }
            }

            // Tabelle neu zeichnen.
            fireTableChanged( new TableModelEvent(this, row));
        }
        // Die Merkmaltabelle ist immer sortiert dargestellt...
        protected IPOCharacteristic getSortedValue( int row) {
            // The row is used directly as an index into the array; null comes back only while the
            // table is empty.
            if( data == null) {
                return null;
            }

            return data[ row];
        }

        private void sort() {
            if( data == null) {
                return;
            }

            Arrays.sort( data);
        }

        protected void setInvalidRow( int row) {
            invalidRow = row;
        }

        protected int getInvalidRow() {
            return invalidRow;
        }
    }
}
