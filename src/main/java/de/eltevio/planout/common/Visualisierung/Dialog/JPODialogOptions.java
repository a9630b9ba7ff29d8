/*
 * Runs an options dialog with two tabs. The first holds settings check boxes, a button for
 * choosing visible columns and a look-and-feel chooser; the second holds a POOptionTable. The
 * constructor clones the shared view-column list into a working copy and builds the UI in jbInit.
 * showIt reloads the check boxes from the ini map before showing. Each OK button funnels into
 * okActionAll, which writes the boxes to the ini map, copies column visibility back from the
 * working copy, queues applySettings, writes the ini file, saves the option table and disposes.
 * Cancel only disposes, but a look-and-feel choice takes effect on every frame at once.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.gui.OCButton;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.Listeners.JPOLookAndFeelActionListener;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Category;

/**
 * A PODialog whose components and listeners are all wired in jbInit; hideSettings can remove the
 * settings tab before showIt is called.
 */
public class JPODialogOptions extends PODialog {

    private static Category   LOG                  = OCLogCategory
                                                           .getInstance( JPODialogOptions.class );

    /**
     * Together with the literal "yes", this is the only stored value doInitialize reads as a
     * ticked box; any other value leaves the box clear.
     */
    public final String       INI_DEF_YES          = "1";
    public final String       INI_DEF_NO           = "0";
    private JTabbedPane       jTabbedPane          = new JTabbedPane();
    private JPanel            jPanelSettings       = new JPanel( new BorderLayout( 15, 15 ) );
    private JPanel            jPSettings           = new JPanel();
    private JPanel            jPSetSouth           = new JPanel( new FlowLayout() );
    private JPanel            jPDBSouth            = new JPanel( new FlowLayout() );
    private OCButton          OkButtonDB           = new OCButton();
    private OCButton          AbortButtonDB        = new OCButton();
    private OCButton          ApplyButtonDB        = new OCButton();
    private OCButton          OkButtonSet          = new OCButton();
    private OCButton          AbortButtonSet       = new OCButton();
    private OCButton          ApplyButtonSet       = new OCButton();
    private JCheckBox         jCheckBoxTakesets    = new JCheckBox();
    private JCheckBox         jCheckBoxVertLine    = new JCheckBox();
    private JPODjtFrame       m_frame;
    private JCheckBox         jCheckLoadTables     = new JCheckBox();
    private JCheckBox         jCheckShowStartDialogs = new JCheckBox();
    private OCButton          ViewSettingButton    = new OCButton();
    private JLabel            jLabel7              = new JLabel();
    private JLabel            jLabel8              = new JLabel();
    private JComboBox         moLFList             = new JComboBox();
    /**
     * Filled in jbInit with the installed looks and feels, minus the one named CDE/Motif, in the
     * same order as the entries of moLFList, so a combo index selects the matching entry here.
     */
    private Vector            moLookInfo           = new Vector();                      // List of all
                                                                                        // Look and
                                                                                        // Feels
    private boolean           lListFlag            = false;
    /**
     * Shared preferred size of 110 by 30, given to the OK, cancel, apply and change buttons so
     * they all size alike.
     */
    private Dimension         dButt                = new Dimension( 110, 30 );
    /**
     * Holds the column entries last returned by the column-selection dialog, or null when that
     * dialog returned null.
     */
    private Vector            lResult              = new Vector();
    /**
     * Snapshot, taken when the dialog is constructed, of the values of the "viewcolumns" property;
     * okActionAll writes the chosen visibility back into these objects.
     */
    private Vector            vec                  = new Vector( JPOInterface.getInstance()
                                                           .getProperty( "viewcolumns" ).values() );
    protected GridBagConstraints c                 = new GridBagConstraints();
    private GridBagLayout     gb1                  = new GridBagLayout();

    protected GridBagConstraints c1                = new GridBagConstraints();
    /**
     * Working copy holding one clone per entry of vec, in the same order. The column-selection
     * dialog edits only these copies, so vec stays untouched until okActionAll copies mVisible
     * across.
     */
    private Vector            vec2                 = new Vector();
    private JPanel            moPanelOptMain       = new JPanel( new BorderLayout( 15, 15 ) );
    private JPanel            moPanelOptSouth      = new JPanel( new FlowLayout() );
    /**
     * Created in jbInit; okActionAll saves its data only when it is non-null.
     */
    private POOptionTable     loOptionTable;
    private OCButton          OkButtonOpt          = new OCButton();
    private OCButton          AbortButtonOpt       = new OCButton();

    public JPODialogOptions( Frame parent,
                             JPODjtFrame frame,
                             String title,
                             boolean modal ) {
        super( parent, title, modal );
        m_frame = frame;

        // Position i in vec2 must match position i in vec, because okActionAll pairs the two lists
        // by index.
        for ( int i = 0; i < vec.size(); i++ ) {
            vec2.add( ( (POViewColumnInfo)vec.elementAt( i ) ).clone() );
        }

        // If building the UI throws, the error is logged and pack is skipped, leaving the dialog
        // constructed but possibly incomplete.
        try {
            jbInit();
            pack();
        }
        catch ( Exception ex ) {
            LOG.error( ex, ex );
        }
    }

    /**
     * Removes the settings tab and leaves only the extended-options tab; it acts on the pane built
     * by jbInit, so it only has an effect after construction.
     */
    public void hideSettings() {
		jTabbedPane.remove( jPanelSettings );
	}

    /**
     * Creates every button, check box and list, wires the listeners, lays out the settings grid,
     * fills the look-and-feel list and adds both tabs to the content pane; it is called once, from
     * the constructor.
     */
    protected void jbInit() throws Exception {

        // One listener shared by all four check boxes; any mouse event on them enables the apply
        // buttons.
        ApplyListener al = new ApplyListener( this );

        jTabbedPane.setBounds( new Rectangle( -1,
                                              1,
                                              493,
                                              440 ) );

        getContentPane().setLayout( new BorderLayout() );

        // Panel Settings

        jPSettings.setLayout( gb1 );

        OkButtonDB.setPreferredSize( dButt );
        OkButtonDB.setText( JPOMessages.getString( "b_OK" ) );
        OkButtonDB.setBounds( new Rectangle( 110,
                                             340,
                                             110,
                                             30 ) );

        OkButtonDB.setDefaultCapable( true );
        OkButtonDB.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                OkButtonDB_actionPerformed( e );
            }
        } );

        AbortButtonDB.setPreferredSize( dButt );
        AbortButtonDB.setText( JPOMessages.getString( "b_Abbrechen" ) );
        AbortButtonDB.setBounds( new Rectangle( 230,
                                                340,
                                                110,
                                                30 ) );

        AbortButtonDB.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                AbortButtonDB_actionPerformed( e );
            }
        } );

        ApplyButtonDB.setText( JPOMessages.getString( "b_uebernehmen" ) );
        ApplyButtonDB.setBounds( new Rectangle( 350,
                                                340,
                                                110,
                                                30 ) );

        // Apply starts disabled. Only ApplyListener turns it on, and disableApply turns it off
        // again after applying.
        ApplyButtonDB.setEnabled( false );
        ApplyButtonDB.setMinimumSize( new Dimension( 100,
                                                     30 ) );

        ApplyButtonDB.setPreferredSize( dButt );

        ApplyButtonDB.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                ApplyButtonDB_actionPerformed( e );
            }
        } );

        // Panel Settings

        OkButtonSet.setText( JPOMessages.getString( "b_OK" ) );
        OkButtonSet.setBounds( new Rectangle( 110,
                                              340,
                                              110,
                                              30 ) );

        OkButtonSet.setMinimumSize( new Dimension( 110,
                                                   30 ) );

        OkButtonSet.setPreferredSize( dButt );
        OkButtonSet.setDefaultCapable( true );
        OkButtonSet.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                OkButtonSet_actionPerformed( e );
            }
        } );

        AbortButtonSet.setText( JPOMessages.getString( "b_Abbrechen" ) );
        AbortButtonSet.setBounds( new Rectangle( 230,
                                                 340,
                                                 110,
                                                 30 ) );

        AbortButtonSet.setPreferredSize( dButt );
        AbortButtonSet.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                AbortButtonSet_actionPerformed( e );
            }
        } );

        ApplyButtonSet.setText( JPOMessages.getString( "b_uebernehmen" ) );
        ApplyButtonSet.setBounds( new Rectangle( 365,
                                                 340,
                                                 110,
                                                 30 ) );

        ApplyButtonSet.setEnabled( false );
        ApplyButtonSet.setPreferredSize( dButt );

        ApplyButtonSet.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                ApplyButtonSet_actionPerformed( e );
            }
        } );

        OkButtonOpt.setPreferredSize( dButt );
        OkButtonOpt.setText( JPOMessages.getString( "b_OK" ) );
        OkButtonOpt.setBounds( new Rectangle( 110,
                                              340,
                                              110,
                                              30 ) );
        OkButtonOpt.setDefaultCapable( true );
        OkButtonOpt.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                OkButtonOpt_actionPerformed( e );
            }
        } );

        AbortButtonOpt.setPreferredSize( dButt );
        AbortButtonOpt.setText( JPOMessages.getString( "b_Abbrechen" ) );
        AbortButtonOpt.setBounds( new Rectangle( 230,
                                                 340,
                                                 110,
                                                 30 ) );
        AbortButtonOpt.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                AbortButtonOpt_actionPerformed( e );
            }
        } );

        // ----- Settings

        jCheckBoxTakesets.setText( JPOMessages
                .getString( "l_Einstellungen_bei_bei_neustart_uebernehmen" ) );

        jCheckBoxTakesets.setBounds( new Rectangle( 31,
                                                    30,
                                                    284,
                                                    20 ) );
        jCheckBoxTakesets.addMouseListener( al );
        // Hidden, yet doInitialize still loads this box and ApplyButtonSet_actionPerformed still
        // writes it, so its stored setting survives as ticked or clear.
        jCheckBoxTakesets.setVisible( false );

        jCheckBoxVertLine.setText( JPOMessages.getString( "l_Vertikale_Linie_anzeigen" ) );
        jCheckBoxVertLine.setBounds( new Rectangle( 31,
                                                    60,
                                                    284,
                                                    20 ) );
        jCheckBoxVertLine.addMouseListener( al );

        jCheckLoadTables.setToolTipText( "" );
        jCheckLoadTables.setText( JPOMessages.getString( "l_Auswahllisten" ) );
        jCheckLoadTables.setBounds( new Rectangle( 31,
                                                   120,
                                                   284,
                                                   20 ) );
        jCheckLoadTables.addMouseListener( al );

        jCheckShowStartDialogs.addMouseListener( al );
        jCheckShowStartDialogs.setBounds( new Rectangle( 31,
                                                         150,
                                                         284,
                                                         20 ) );

        jCheckShowStartDialogs.setText( JPOMessages.getString( "l_Startdialog_anzeigen" ) );

        jCheckShowStartDialogs.setToolTipText( "" );
        // Hidden like the take-settings box, and likewise still read and written.
        jCheckShowStartDialogs.setVisible( false );

        ViewSettingButton.setText( JPOMessages.getString( "b_Aendern" ) );
        ViewSettingButton.setBounds( new Rectangle( 211,
                                                    266,
                                                    110,
                                                    30 ) );

        ViewSettingButton.setPreferredSize( dButt );
        // Forwards to ViewSettingButton_actionPerformed, which changes only the working copy vec2.
        ViewSettingButton.addActionListener( e -> ViewSettingButton_actionPerformed( e ) );

        jLabel7.setText( JPOMessages.getString( "l_Dargestellte_Spalten" ) );
        jLabel7.setBounds( new Rectangle( 31,
                                          266,
                                          175,
                                          18 ) );

        jLabel8.setBounds( new Rectangle( 31,
                                          299,
                                          175,
                                          18 ) );

        jLabel8.setText( "Look & Feel" );
        moLFList.setBounds( new Rectangle( 211,
                                           299,
                                           125,
                                           21 ) );

        // This listener is attached before the list is filled, so the setSelectedIndex call
        // further down fires it; lListFlag keeps those setup events from switching the look and
        // feel.
        moLFList.addActionListener( e -> moLFList_actionPerformed( e ) );

        jPDBSouth.add( OkButtonDB );
        jPDBSouth.add( AbortButtonDB );

        // c1 is reused for every cell: setConstraints stores a copy of its current values, so each
        // component keeps only the fields set before its own call.
        c1.weightx = 0;
        c1.weighty = 0;
        c1.gridheight = 1;
        c1.insets = new Insets( 5,
                                10,
                                5,
                                10 );
        c1.fill = GridBagConstraints.HORIZONTAL;

        c1.gridx = 0;
        c1.gridy = 0;
        c1.gridwidth = 2;

        // Rows 0, 1, 3 and 4 hold the check boxes across both columns; rows 8 and 9 pair a label
        // in column 0 with its control in column 1. GridBagLayout gives rows without components no
        // height, so the gaps in numbering add no space.
        gb1.setConstraints( jCheckBoxTakesets,
                            c1 );

        jPSettings.add( jCheckBoxTakesets );

        c1.gridy = 1;
        c1.gridwidth = 2;
        gb1.setConstraints( jCheckBoxVertLine,
                            c1 );

        jPSettings.add( jCheckBoxVertLine );

        c1.gridy = 3;
        c1.gridwidth = 2;
        gb1.setConstraints( jCheckLoadTables,
                            c1 );

        jPSettings.add( jCheckLoadTables );

        c1.gridy = 4;
        c1.gridwidth = 2;
        gb1.setConstraints( jCheckShowStartDialogs,
                            c1 );

        jPSettings.add( jCheckShowStartDialogs );

        c1.gridy = 6;
        c1.gridwidth = 2;

        c1.gridy = 8;
        c1.gridx = 0;
        c1.gridwidth = 1;

        gb1.setConstraints( jLabel7,
                            c1 );

        jPSettings.add( jLabel7 );
        c1.gridx = 1;
        c1.gridwidth = 1;

        gb1.setConstraints( ViewSettingButton,
                            c1 );

        jPSettings.add( ViewSettingButton );

        c1.gridy = 9;
        c1.gridx = 0;
        c1.gridwidth = 1;

        gb1.setConstraints( jLabel8,
                            c1 );

        jPSettings.add( jLabel8 );
        c1.gridx = 1;
        c1.gridwidth = 1;

        gb1.setConstraints( moLFList,
                            c1 );

        jPSettings.add( moLFList );

        jPSetSouth.add( OkButtonSet );
        jPSetSouth.add( AbortButtonSet );

        jPanelSettings.add( jPSetSouth,
                            BorderLayout.SOUTH );

        jPanelSettings.add( jPSettings,
                            BorderLayout.CENTER );

        // The CDE/Motif look and feel is filtered out by name. The entry whose name matches the
        // current look and feel is preselected; if none matches, the combo keeps its first entry,
        // which is selected automatically when it is added.
        UIManager.LookAndFeelInfo[] loInfo = UIManager.getInstalledLookAndFeels();

        if ( loInfo != null ) {
            for ( int i = 0; i < loInfo.length; i++ ) {
                if ( !loInfo[i].getName().equals( "CDE/Motif" ) ) {
                    moLookInfo.add( loInfo[i] );
                }
            }

            for ( int i = 0; i < moLookInfo.size(); i++ ) {
                moLFList.addItem( ( (UIManager.LookAndFeelInfo)moLookInfo.get( i ) ).getName() );

                if ( ( (UIManager.LookAndFeelInfo)moLookInfo.get( i ) ).getName().equals( UIManager
                        .getLookAndFeel().getName() ) ) {
                    moLFList.setSelectedIndex( i );
                }
            }

            // Set only after filling and preselecting, so moLFList_actionPerformed ignores the
            // events those steps raise. If getInstalledLookAndFeels returned null, the flag stays
            // false and the list never acts.
            lListFlag = true;
        }

        // POOptionTable anlegen

        loOptionTable = new POOptionTable();
        loOptionTable.setPreferredTableSize( new Dimension( 400,
                                                            200 ) );

        moPanelOptSouth.add( OkButtonOpt );
        moPanelOptSouth.add( AbortButtonOpt );

        moPanelOptMain.add( moPanelOptSouth,
                            BorderLayout.SOUTH );

        moPanelOptMain.add( loOptionTable,
                            BorderLayout.CENTER );

        // The settings tab is added first and the extended-options tab second; hideSettings later
        // removes the first one.
        jTabbedPane.add( JPOMessages.getString( "l_Einstellungen" ),
                         jPanelSettings );

        jTabbedPane.add( JPOMessages.getString( "str_ExtendedOptions" ), moPanelOptMain );

        // A null constraint places the tabbed pane in the BorderLayout center.
        getContentPane().add( jTabbedPane,
                              null );
    }

    /**
     * Reads the four sets_* ini entries and ticks each box only when its value is "1" or "yes";
     * "0" or "no", for example, leaves it clear. It runs on every showIt, so the boxes show the
     * ini map rather than unsaved clicks from an earlier showing.
     */
    public void doInitialize() {

        JPOInterface inter = m_frame.getInterface();
        String strTemp = "";

        strTemp = inter.readIniMap( "sets_takesets" );
        jCheckBoxTakesets.setSelected( ( strTemp.equals( INI_DEF_YES ) )
                                       || ( strTemp.equals( "yes" ) ) );

        strTemp = inter.readIniMap( "sets_vertline" );
        jCheckBoxVertLine.setSelected( ( strTemp.equals( INI_DEF_YES ) )
                                       || ( strTemp.equals( "yes" ) ) );

        strTemp = inter.readIniMap( "sets_loadtables" );
        jCheckLoadTables.setSelected( ( strTemp.equals( INI_DEF_YES ) )
                                      || ( strTemp.equals( "yes" ) ) );

        strTemp = inter.readIniMap( "sets_showstartdialogs" );
        jCheckShowStartDialogs.setSelected( ( strTemp.equals( INI_DEF_YES ) )
                                            || ( strTemp.equals( "yes" ) ) );
    }

    /**
     * Order matters: the boxes are loaded before the dialog becomes visible, the dialog is centred
     * on its parent, and the width is forced to 570 while the height computed by pack is kept. If
     * the dialog is modal, show() blocks until it is disposed.
     */
    public void showIt() {
        doInitialize();

        setLocationRelativeTo( getParent() );

        setSize( 570,
                 getHeight() );

        show();
    }

    // OK-Button: Daten werden in Variablen zwischengespeichert.

    void OkButtonDB_actionPerformed( ActionEvent e ) {
        okActionAll( e );
    }

    // OK-Button: Daten werden in Variablen zwischengespeichert.

    void OkButtonOpt_actionPerformed( ActionEvent e ) {
    	// The table's editors are deactivated before okActionAll, which ends by saving the table's
    	// data.
    	loOptionTable.deactivateEditors();
        okActionAll( e );
    }

    // OK-Button: Daten werden in Variablen zwischengespeichert.

    void OkButtonSet_actionPerformed( ActionEvent e ) {
        okActionAll( e );
    }

    /**
     * Writes nothing and only turns the apply buttons off; okActionAll calls it as its first step.
     */
    void ApplyButtonDB_actionPerformed( ActionEvent e ) {
        disableApply();
    }

    /**
     * Stores every check box, hidden ones included, as an ini yes/no value in the interface's ini
     * map. okActionAll then writes the file through writeAlwaysToIniFile.
     */
    void ApplyButtonSet_actionPerformed( ActionEvent e ) {

        JPOInterface inter = m_frame.getInterface();

        inter.writeIniMap( "sets_takesets",
                           JPOInterface.getIniYesNo( jCheckBoxTakesets.isSelected() ) );

        inter.writeIniMap( "sets_vertline",
                           JPOInterface.getIniYesNo( jCheckBoxVertLine.isSelected() ) );

        inter.writeIniMap( "sets_loadtables",
                           JPOInterface.getIniYesNo( jCheckLoadTables.isSelected() ) );

        inter.writeIniMap( "sets_showstartdialogs",
                           JPOInterface.getIniYesNo( jCheckShowStartDialogs.isSelected() ) );

        disableApply();
    }

    /**
     * Cancelling throws away check-box changes and column choices held in vec2, but a look and
     * feel already picked stays applied.
     */
    void AbortButtonDB_actionPerformed( ActionEvent e ) {
        dialogClosing();
    }

    /**
     * Like the other cancel handlers, this disposes without writing anything.
     */
    void AbortButtonSet_actionPerformed( ActionEvent e ) {
        dialogClosing();
    }

    void AbortButtonOpt_actionPerformed( ActionEvent e ) {
        dialogClosing();
    }

    /**
     * Shared by all three OK buttons. The steps run in this order: the check boxes go to the ini
     * map, the Gantt sheet is repainted if one exists, column visibility is copied from vec2 into
     * vec, applySettings is queued through addTodoAction, the ini file is written, the option
     * table is saved, and the dialog is disposed.
     */
    protected void okActionAll( ActionEvent e ) {
        ApplyButtonDB_actionPerformed( e );
        ApplyButtonSet_actionPerformed( e );

        // Refresh screen
        if ( null != this.m_frame.getGanttChart().getSheet() ) {
            this.m_frame.getGanttChart().getSheet().repaintTimeLineAndDiagramPanel();
        }

        // The copy goes by index, so vec2 must keep the length and order of vec. If the user hid
        // the third column, for example, vec2 element 2 has mVisible false, and that value lands
        // on vec element 2.
        for ( int i = 0; i < vec.size(); i++ ) {
            ( (POViewColumnInfo)vec.elementAt( i ) ).mVisible = ( (POViewColumnInfo)vec2
                    .elementAt( i ) ).mVisible;
        }

        // applySettings is handed to the dispatcher as a queued action rather than called directly
        // here; addTodoAction receives true as its second argument.
        OCDispatchActionBase loDisp = new OCDispatchActionBase() {

            @Override
            public void executeAction() {
                JPOInterface.getInstance().applySettings();
            }
        };

        // Propagate the changes to all client frames
        JPOInterface.getInstance().addTodoAction( loDisp,
                                                  true );

        // Runs after ApplyButtonSet_actionPerformed has updated the ini map entries above.
        JPOInterface.getInstance().writeAlwaysToIniFile();

        if ( null != loOptionTable ) {
            loOptionTable.saveData();
        }
        
        // Closes the dialog, which also ends a blocking show() when the dialog is modal.
        dispose();
    }

    /**
     * Both apply buttons are always switched together, so the two variants never disagree.
     */
    private void disableApply() {
        ApplyButtonDB.setEnabled( false );
        ApplyButtonSet.setEnabled( false );
    }

    private void enableApply() {
        ApplyButtonDB.setEnabled( true );
        ApplyButtonSet.setEnabled( true );
    }

    /**
     * Treats any mouse activity on a check box, even the pointer entering or leaving it, as a
     * possible change and enables apply. enableApply is the enclosing dialog's method, reached
     * through the inner-class link.
     */
    protected class ApplyListener implements MouseListener {

        public ApplyListener( JPODialogOptions d ) {

        }

        @Override
        public void mouseClicked( MouseEvent e ) {
            enableApply();
        }

        @Override
        public void mousePressed( MouseEvent e ) {
            enableApply();
        }

        @Override
        public void mouseReleased( MouseEvent e ) {
            enableApply();
        }

        @Override
        public void mouseEntered( MouseEvent e ) {
            enableApply();
        }

        @Override
        public void mouseExited( MouseEvent e ) {
            enableApply();
        }
    }

    /**
     * Opens POSelectVisibleView on the working copy vec2. A non-null result first clears mVisible
     * on every entry of vec2 and then sets it on each returned entry. With five columns and a
     * result of two entries that belong to vec2, for example, two end up visible and three hidden.
     * A null result leaves vec2 unchanged.
     */
    void ViewSettingButton_actionPerformed( ActionEvent e ) {

        POSelectVisibleView loVisibleColumns = null;

        loVisibleColumns = new POSelectVisibleView( this,
                                                      vec2 );

        lResult = (Vector)loVisibleColumns.showIt();

        if ( lResult != null ) {
            for ( int i = 0; i < vec2.size(); i++ ) {
                POViewColumnInfo lVisibleArray = (POViewColumnInfo)vec2.get( i );
                lVisibleArray.mVisible = false;
            }

            for ( int i = 0; i < lResult.size(); i++ ) {
                POViewColumnInfo lVisibleArray = (POViewColumnInfo)lResult.elementAt( i );
               lVisibleArray.mVisible = true;
            }
        }
    }

    /**
     * Applies the chosen look and feel at once, without waiting for OK. A single
     * JPOLookAndFeelActionListener for the selected class name is pointed at each frame from
     * getFrameList in turn and fired; then this dialog's own component tree is refreshed so it
     * matches. The combo index also indexes moLookInfo, because both lists were filled in the same
     * order.
     */
    void moLFList_actionPerformed( ActionEvent e ) {
        if ( lListFlag ) {
            JPOInterface lInterface = JPOInterface.getInstance();
            List<JPODjtFrame> frames = lInterface.getFrameList();

            JPOLookAndFeelActionListener lLaF = new JPOLookAndFeelActionListener( ( (UIManager.LookAndFeelInfo)moLookInfo
                    .get( moLFList.getSelectedIndex() ) ).getClassName(), null );

            for ( int i = 0; i < frames.size(); i++ ) {
                lLaF.setFrame( frames.get( i ) );

                lLaF.actionPerformed( null );
            }

            SwingUtilities.updateComponentTreeUI( this );
        }
    }

    /**
     * Disposes without saving anything, the same as the cancel buttons.
     */
    @Override
    public void dialogClosing() {
    	dispose();
    }
}
