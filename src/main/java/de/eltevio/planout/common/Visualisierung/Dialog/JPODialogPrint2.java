/*
 * Builds a print dialog for the active frame's Gantt sheet and, in a split chart, the resource
 * sheet shown below it, with a live page preview. The constructor restores paper, orientation and
 * printer from the ini map, then init saves the sheets' timeline, scroll and row-height settings
 * in a LocalSheetSettingsOriginal and builds the option controls. Each option change calls
 * initPreviewPanel, which queues doRefreshPanel on a single pool thread that hands the work to the
 * event thread. That refresh rewrites the live sheets' level, column width, time range and row
 * heights, fills a JPOPrintUtilPropers and renders every page into an image. OK passes those
 * properties to a JPODispPrint2 action, while cancel, closing, hiding and the action's success all
 * restore the sheets through resetSheets.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispPrint2;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispExecuteVisitorGanttDiags;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOPrintUtilPropers;
import de.eltevio.planout.common.Visualisierung.JPOPrintUtilities2;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorChangeResTimeRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;

/**
 * The dialog edits the shown sheets directly for as long as it is open. After OK the sheets stay
 * in their print state until the queued print action reports success.
 */
@SuppressWarnings("deprecation")
public class JPODialogPrint2 extends OCEscapeDialog implements OCSuccessListener {
  private static Category LOG = Category.getInstance( JPODialogPrint2.class );
  private JLabel moLabelFrom = new JLabel( JPOMessages.getString( "l_Von_" ) );
  private JLabel moLabelTo = new JLabel( JPOMessages.getString( "l_Bis_" ) );
  /**
   * Its text is set in getConfigPanel along with the other controls.
   */
  private JLabel moLabelGranularit = new JLabel();
  private OCButton moButtonPageFormat = new OCButton( JPOMessages.getString( "b_Seite_einrichten" ) );
  private OCButton moButtonPrinterSetup = new OCButton( JPOMessages.getString( "b_Drucker_einrichten" ) );
  private JButton moOKButton = new JButton();

  /**
   * When selected, the range comes from the first and last diagram dates. Its listener and that of
   * the next box clear each other, so at most one of the two is selected after a click.
   */
  private JCheckBox moCheckBoxAutoTime = new JCheckBox();
  /**
   * When selected, the range comes from the timeline's first and last time. The date fields are
   * disabled and the granularity box is switched off.
   */
  private JCheckBox moCheckboxUseSheetValues = new JCheckBox();
  /**
   * Drives mbScaling in the print properties. The stretch box below only counts while this one is
   * selected.
   */
  private JCheckBox moCheckBoxScale = new JCheckBox();
  private JCheckBox moCheckBoxStretch = new JCheckBox();
  private OCDateInputField moFromDate = new OCDateInputField();
  private OCDateInputField moToDate = new OCDateInputField();
  private JComboBox<String> moCBGranu = new JComboBox<String>();
  /**
   * Holds the column width per time unit used by the preview and by getRangeOfDiagrams.
   * granularityChanged sets its range and middle, and every change of its value queues a refresh.
   */
  private JSlider moGranuWidthSlider = new JSlider();

  /**
   * Built in the constructor, and replaced or changed by clickPageFormat and clickPrinterSetup.
   * The same objects are handed to the print properties on each refresh.
   */
  private PrinterJob moPrinterJob = null;
  private PageFormat moPageFormat = null;
  private Paper moPaper = null;

  private JPanel moPreviewPanel = new JPanel();
  /**
   * Gate checked by initPreviewPanel. It stays false while init builds and presets the controls,
   * so the listeners they fire queue nothing, and becomes true in init's finally block.
   */
  private boolean mbPreviewRefreshEnabled = false;

  /**
   * Preview page size in pixels, from 200 to 600, starting at 200. setPrevSize uses it as the page
   * width in landscape and as the height otherwise.
   */
  private JSlider moSlider = new JSlider(200, 600, 200);
  /**
   * Static, so all dialogs share this one thread. Refreshes from any instance queue up and run one
   * after another in submit order.
   */
  private static ExecutorService moThreadPool = Executors.newFixedThreadPool(1);

  /**
   * Full and selected resource diagram lists. showResAsNeedet captures them once, guarded by
   * mbWasInit, and later rebuilds the sheet from them. loSelDiags stays null when the sheet
   * returns no selection.
   */
  private DjtDiagram[] loAllDiags = null;
  private List<DjtDiagram> loSelDiags = null;
  private boolean mbWasInit = false;

  /**
   * Set before dispose so that the componentHidden listener from init does not run clickCancel a
   * second time, or run it after OK.
   */
  private boolean mbIsClosing = false;
  /**
   * Stays disabled until showResAsNeedet finds both diagram lists. Each toggle queues a refresh
   * that rebuilds the resource diagram list.
   */
  private JCheckBox moCBOnlySelRes = new JCheckBox();
  /**
   * Replaced by each refresh. clickOK hands over whichever object the last completed refresh left
   * here.
   */
  private JPOPrintUtilPropers moPrintProps = new JPOPrintUtilPropers();

  /**
   * Snapshot of the sheets' state taken in init, which resetSheets writes back.
   */
  private LocalSheetSettingsOriginal moOrig = new LocalSheetSettingsOriginal();
  private DjtSheet moSheet = null;
  /**
   * Set only when the chart is split and its bottom sheet is a showing resource sheet; otherwise
   * null, and all resource steps are skipped.
   */
  private JPODjtResourceSheet moResSheet = null;

  /**
   * Any exception from init or pack is logged, and the dialog is still constructed. The preceding
   * paper and printer setup runs outside that try.
   */
  public JPODialogPrint2( JPODjtFrame poJPODJTFrame , String pstrTitle , boolean pbModal ) {
    super( poJPODJTFrame , pstrTitle , pbModal );

    if ( moPaper == null ) {
      moPaper = new Paper();

      // The stored size is used only when both width and height keys are non-empty; otherwise the
      // fixed default size in points applies. A stored value that is not a number makes
      // Double.valueOf throw outside the try below.
      if ( JPOInterface.getInstance().readIniMap( "Print_Width" ).length() > 0 && JPOInterface.getInstance().readIniMap( "Print_Height" ).length() > 0 )
        moPaper.setSize( Double.valueOf( JPOInterface.getInstance().readIniMap( "Print_Width" ) ).doubleValue() , Double.valueOf( JPOInterface.getInstance().readIniMap( "Print_Height" ) )
            .doubleValue() );
      else moPaper.setSize( 595.275590551181 , 841.8897637795275 );

      // The default margins apply only when all four margin keys are empty: the same inset on
      // every side, so imageable width and height are the paper size minus twice it. Otherwise the
      // four stored values become x, y, width and height of the imageable area, in the order
      // clickPageFormat writes them. If only some keys are empty, Double.valueOf fails on the
      // empty ones.
      if ( JPOInterface.getInstance().readIniMap( "R\u00ef\u00bf\u00bdnder_Links" ).length() == 0 && JPOInterface.getInstance().readIniMap( "R\u00ef\u00bf\u00bdnder_Rechts" ).length() == 0 && JPOInterface.getInstance().readIniMap( "R\u00ef\u00bf\u00bdnder_Oben" ).length() == 0 && JPOInterface.getInstance().readIniMap( "R\u00ef\u00bf\u00bdnder_Unten" ).length() == 0 ) moPaper.setImageableArea( 56.69291338582677 , 56.69291338582677 , moPaper.getWidth() - 2 * 56.69291338582677 , moPaper.getHeight() - 2 * 56.69291338582677 );
      else moPaper.setImageableArea( Double.valueOf( JPOInterface.getInstance().readIniMap( "R\u00ef\u00bf\u00bdnder_Links" ) ).doubleValue() , Double.valueOf( JPOInterface.getInstance().readIniMap( "R\u00ef\u00bf\u00bdnder_Rechts" ) ).doubleValue() , Double.valueOf( JPOInterface.getInstance().readIniMap( "R\u00ef\u00bf\u00bdnder_Oben" ) ).doubleValue() , Double.valueOf(
          JPOInterface.getInstance().readIniMap( "R\u00ef\u00bf\u00bdnder_Unten" ) ).doubleValue() );
    }
    if ( moPageFormat == null ) {
      moPageFormat = new PageFormat();
      // An empty orientation key keeps the default orientation of the page format.
      String lstrOrientation = JPOInterface.getInstance().readIniMap( "Ausrichtung" );
      if ( lstrOrientation.length() > 0 ) moPageFormat.setOrientation( Integer.valueOf( lstrOrientation ).intValue() );
    }
    // Set after the orientation, so the page format combines the stored orientation with the paper
    // built above.
    moPageFormat.setPaper( moPaper );

    // Picks the first print service whose name equals the stored printer name. If setPrintService
    // refuses it, or no service matches, the platform's default printer job is used.
    if ( moPrinterJob == null ) {
      PrintService psa[] = PrinterJob.lookupPrintServices();
      for ( PrintService s : psa )
        if ( s.getName().equals( JPOInterface.getInstance().readIniMap( "Drucker_Name" ) ) ) {
          moPrinterJob = PrinterJob.getPrinterJob();
          try {
            moPrinterJob.setPrintService( s );
          } catch ( PrinterException e ) {
            moPrinterJob = null;
          }
          break;
        }
      if ( moPrinterJob == null ) moPrinterJob = PrinterJob.getPrinterJob();
    }
    try {
      init( poJPODJTFrame );
      pack();
    } catch ( Exception ex ) {
      LOG.error( ex , ex );
    }
  }

  /**
   * Reads moSheet's timeline, so it must run after init has found the sheet. With no sheet the
   * call throws, and the constructor logs the failure.
   */
  private JPanel getConfigPanel() {
    JPanel moConfigPanel = new JPanel();

    moCheckBoxAutoTime.setText( JPOMessages.getString( "JPODialogPrint2.autoTime" ) );
    moCheckBoxAutoTime.setSelected( ( Boolean.parseBoolean( JPOInterface.getInstance().readIniMap( "Zeitraum_automatisch" ) ) ) );
    // Clears the sheet-values box, updates the date fields and the preview, then re-enables the
    // granularity box and reselects the granularity stored in the ini map. That selection fires
    // the box's own listener when it changes the item.
    moCheckBoxAutoTime.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        moCheckboxUseSheetValues.setSelected( false );
        clickCBAutoTime();
        moCBGranu.setEnabled( true );
        moCBGranu.setSelectedItem( ( JPOInterface.getInstance().readIniMap( "Granularit\u00ef\u00bf\u00bdt" ) ) );
      }
    } );

    moCheckboxUseSheetValues.setText( JPOMessages.getString( "JPODialogPrint2.0" ) );
    moCheckboxUseSheetValues.setSelected( ( Boolean.parseBoolean( JPOInterface.getInstance().readIniMap( "Sheet_Config" ) ) ) );

    // Disabled until init has written the starting dates; init re-enables them afterwards.
    moFromDate.setEnabled( false );
    moToDate.setEnabled( false );

    // Unchecks auto time and disables the granularity box. clickCBAutoTime then fills the dates
    // from the sheet's timeline.
    moCheckboxUseSheetValues.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        moCheckBoxAutoTime.setSelected( false );
        moCBGranu.setEnabled( false );
        clickCBAutoTime();
      }
    } );

    moButtonPageFormat.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        clickPageFormat();
      }
    } );

    moButtonPrinterSetup.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        clickPrinterSetup();
      }
    } );

    moCheckBoxStretch.setText( JPOMessages.getString( "l_Strecken" ) );
    moCheckBoxStretch.setSelected( Boolean.parseBoolean( JPOInterface.getInstance().readIniMap( "Stretch_Page" ) ) );
    moCheckBoxStretch.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        initPreviewPanel();
      }
    } );

    moCheckBoxScale.setText( JPOMessages.getString( "l_Eine_Seite" ) );
    moCheckBoxScale.setSelected( Boolean.parseBoolean( JPOInterface.getInstance().readIniMap( "Eine_Seite" ) ) );
    // Stretch can only be toggled while one-page scaling is on. doRefreshPanel also requires both
    // boxes before it stretches.
    moCheckBoxStretch.setEnabled( moCheckBoxScale.isSelected() );
    moCheckBoxScale.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        moCheckBoxStretch.setEnabled( moCheckBoxScale.isSelected() );
        initPreviewPanel();
      }
    } );

    moCBOnlySelRes.setText( JPOMessages.getString( "l_nurSelektierteRessourcen" ) );
    moCBOnlySelRes.setSelected( false );
    moCBOnlySelRes.setEnabled( false );
    moCBOnlySelRes.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent pstrE ) {
        initPreviewPanel();
      }
    } );

    // Only the level strings at indices 0 to 3, 7 and 8 are offered. getLevelNrByString later maps
    // the chosen string back to a level number, and returns 3 for any string it does not match.
    String[] str = DjtTimeLine.getLevelStrings();

    moCBGranu.addItem( str[0] );
    moCBGranu.addItem( str[1] );
    moCBGranu.addItem( str[2] );
    moCBGranu.addItem( str[3] );

    moCBGranu.addItem( str[7] );
    moCBGranu.addItem( str[8] );
    // Preselects the sheet's current level before the listener is attached, so this selection
    // neither resets the width slider nor queues a refresh.
    moCBGranu.setSelectedItem( moSheet.getTimeLine().getLevelString() );

    // granularityChanged moves the width slider, whose change listener also queues a refresh. One
    // change of granularity can therefore queue two refreshes.
    moCBGranu.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        granularityChanged();
        initPreviewPanel();
      }
    } );

    // Resizes the existing page panels only on mouse release, and does not re-render the pages.
    // Dragging therefore causes no work until the knob is let go.
    moSlider.addMouseListener( new MouseAdapter() {
      public void mouseReleased( MouseEvent e ) {
        OCAbstractAction.setBusyCursor( JPODialogPrint2.this );
        try {
          Component loComps[] = moPreviewPanel.getComponents();
          for ( Component loComp : loComps )
            if ( loComp instanceof LocalPreviewPagePanel ) ( (LocalPreviewPagePanel) loComp ).setPrevSize();
          moPreviewPanel.revalidate();
          moPreviewPanel.repaint();
        } catch ( Exception ex ) {
          LOG.error( ex , ex );
        } finally {
          OCAbstractAction.resetBusyCursor( JPODialogPrint2.this );
        }
      }
    } );

    moLabelGranularit.setText( JPOMessages.getString( "l_Granularitaet_" ) );
    JLabel loLabelOption = new JLabel();
    loLabelOption.setText( JPOMessages.getString( "l_Option" ) );

    // Grid columns: 0 and 1 hold the range options and dates, 2 and 5 hold vertical separators, 3
    // and 4 hold scaling, granularity and the only-selected box, and 6 holds the size slider with
    // the page and printer buttons. Row 5 spans all columns for OK and Cancel.
    moConfigPanel.setLayout( new GridBagLayout() );

    moConfigPanel.add( moCheckBoxAutoTime , new GridBagConstraints( 0 , 0 , 2 , 1 , 0 , 0 , GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );
    moConfigPanel.add( moCheckboxUseSheetValues , new GridBagConstraints( 0 , 1 , 2 , 1 , 0 , 0 , GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    moFromDate.setPreferredSize( new Dimension( 100 , 20 ) );
    moConfigPanel.add( moLabelFrom , new GridBagConstraints( 0 , 2 , 1 , 1 , 0 , 0 , GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );
    moConfigPanel.add( moFromDate , new GridBagConstraints( 1 , 2 , 1 , 1 , 1.0 , 0 , GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );
    // Each date edit queues a full refresh with the new range.
    moFromDate.addDateValueChangedListener( new OCDateInputField.DateValueChangedListener() {
      public void dateValueChanged() {
        initPreviewPanel();
      }
    } );

    moToDate.addDateValueChangedListener( new OCDateInputField.DateValueChangedListener() {
      public void dateValueChanged() {
        initPreviewPanel();
      }
    } );

    moToDate.setPreferredSize( new Dimension( 100 , 20 ) );
    moConfigPanel.add( moLabelTo , new GridBagConstraints( 0 , 3 , 1 , 1 , 0 , 0 , GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );
    moConfigPanel.add( moToDate , new GridBagConstraints( 1 , 3 , 1 , 1 , 1.0 , 0 , GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    JSeparator separator = new JSeparator( SwingConstants.VERTICAL );
    moConfigPanel.add( separator , new GridBagConstraints( 2 , 0 , 1 , 4 , 1 , 1 , GridBagConstraints.EAST , GridBagConstraints.VERTICAL , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    moConfigPanel.add( moLabelGranularit , new GridBagConstraints( 3 , 1 , 1 , 1 , 0 , 0 , GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );
    moConfigPanel.add( moCBGranu , new GridBagConstraints( 4 , 1 , 1 , 1 , 0 , 0 , GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    moConfigPanel.add( moCheckBoxScale , new GridBagConstraints( 3 , 0 , 1 , 1 , 0 , 0 , GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );
    moConfigPanel.add( moCheckBoxStretch , new GridBagConstraints( 4 , 0 , 1 , 1 , 0 , 0 , GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    moConfigPanel.add( moCBOnlySelRes , new GridBagConstraints( 3 , 3 , 2 , 1 , 0 , 0 , GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    moGranuWidthSlider.addChangeListener( new ChangeListener() {
      @Override
      public void stateChanged( ChangeEvent e ) {
        initPreviewPanel();
      }
    } );

    // The listener is already attached, but during init mbPreviewRefreshEnabled is still false, so
    // this preset queues nothing.
    moGranuWidthSlider.setValue( moSheet.getTimeLine().getWidth( moSheet.getTimeLine().getLevel() ) );


    separator = new JSeparator( SwingConstants.VERTICAL );
    moConfigPanel.add( separator , new GridBagConstraints( 5 , 0 , 1 , 4 , 1 , 1 , GridBagConstraints.EAST , GridBagConstraints.VERTICAL , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    moConfigPanel.add( moSlider , new GridBagConstraints( 6 , 0 , 1 , 1 , 1.0 , 0 , GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    moConfigPanel.add( moButtonPageFormat , new GridBagConstraints( 6 , 1 , 1 , 1 , 1.0 , 0 , GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );
    moConfigPanel.add( moButtonPrinterSetup , new GridBagConstraints( 6 , 2 , 1 , 1 , 1.0 , 0 , GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    moConfigPanel.add( getButtonPanel() , new GridBagConstraints( 0 , 5 , 10 , 1 , 1.0 , 1.0 , GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL , new Insets( 5 , 5 , 5 , 5 ) , 0 , 0 ) );

    return moConfigPanel;
  }

  /**
   * OK and Cancel share a fixed size. Each mnemonic is the first character of its localized
   * mnemonic string, which must therefore be non-empty.
   */
  private JPanel getButtonPanel() {
    JPanel loButtonPanel = new JPanel( new FlowLayout() );
    JButton moButtonCancel = new JButton();
    moOKButton.setDefaultCapable( true );

    moOKButton.setPreferredSize( new Dimension( 100 , 30 ) );
    moOKButton.setMnemonic( JPOMessages.getString( "a_Ok" ).charAt( 0 ) );
    moOKButton.setText( JPOMessages.getString( "b_OK" ) );
    moOKButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        clickOK();
      }
    } );

    moButtonCancel.setPreferredSize( new Dimension( 100 , 30 ) );
    moButtonCancel.setMnemonic( JPOMessages.getString( "a_Abbrechen" ).charAt( 0 ) );
    moButtonCancel.setText( JPOMessages.getString( "b_Abbrechen" ) );
    moButtonCancel.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        clickCancel();
      }
    } );

    loButtonPanel.add( moOKButton , null );
    loButtonPanel.add( moButtonCancel , null );

    return loButtonPanel;

  }

  private void init( JPODjtFrame poFrame ) throws Exception {

    // Hiding the dialog by any route that did not set mbIsClosing counts as a cancel, so the
    // sheets are restored.
    addComponentListener( new ComponentAdapter() {
      @Override
      public void componentHidden( ComponentEvent poEvt ) {
        super.componentHidden( poEvt );
        if ( !mbIsClosing ) clickCancel();
      }
    } );

    // Records everything the refresh may change: level, min, current and max width of that level,
    // the vertical scroll value, the timeline's first and last time, and the row height.
    // resetSheets puts these values back later.
    if ( null != poFrame ) {
      DjtGanttChart loGC = poFrame.getGanttChart();
      if ( null != loGC ) {
        moSheet = loGC.getSheet();
        if ( null != moSheet ) {
          DjtTimeLine loTL = moSheet.getTimeLine();
          moOrig.miGranu = loTL.getLevel();
          moOrig.miGranuCurrWidth = loTL.getWidth( loTL.getLevel() );
          moOrig.miGranuMaxWidth = loTL.getMaxWidth( loTL.getLevel() );
          moOrig.miGranuMinWidth = loTL.getMinWidth( loTL.getLevel() );
          moOrig.miSheetScrBarValue = moSheet.getVerticalScrollBar().getValue();
          moOrig.moTlCalEarliest = loTL.getFirstTime();
          moOrig.moTlCalLatest = loTL.getLastTime();
          moOrig.moSheet = moSheet;
          moOrig.miRowHeightSheet = moSheet.getTable().getRowHeight();
          moOrig.moResSheet = null;
          moResSheet = null;
          // The resource sheet takes part only if the split chart's bottom sheet is a resource
          // sheet and is currently showing. Its row height is then saved as well.
          if ( loGC instanceof JPODjtGanttChartSplit ) {
            JPODjtGanttChartSplit loChartSplit = (JPODjtGanttChartSplit) loGC;
            if ( loChartSplit.getBottomSheet() instanceof JPODjtResourceSheet && loChartSplit.getBottomSheet().isShowing() ) {
              moResSheet = (JPODjtResourceSheet) loChartSplit.getBottomSheet();
              moOrig.moResSheet = moResSheet;
              moOrig.miRowHeightResSheet = moResSheet.getTable().getRowHeight();
            }
          }
        }
      }
    }
    // With no sheet or no diagrams, OK is disabled after the message. The rest of init still runs.
    if ( ( null == moSheet ) || ( moSheet.getDiagramCount() < 1 ) ) {
      JOCErrorHandler.showMessageDialog( null , JPOMessages.getString( "e_das_Diagramm" ) );
      moOKButton.setEnabled( false );
    }

    // Marks the diagram panels as printing for the whole session. clickCancel and success clear
    // the mark.
    setIsPrinting( true );
    mbPreviewRefreshEnabled = false;
    try {
      getContentPane().setPreferredSize( new Dimension( 800 , 650 ) );
      moPreviewPanel.setLayout( new GridBagLayout() );
      moPreviewPanel.setBorder( new TitledBorder( JPOMessages.getString( "JPODialogPrint2.Vorschau" ) ) );

      // The start range is the sheet timeline's first and last time. If the cast or a call fails,
      // the range runs from now to one month later. Equal ends get one month added, and reversed
      // ends are swapped, so the fields start with a forward range.
      Calendar loCalFirst = Calendar.getInstance();
      Calendar loCalLast = Calendar.getInstance();

      try {
        JPODjtSheet loJPODJTSsheet = ( (JPODjtSheet) moSheet );
        loCalFirst.setTime( loJPODJTSsheet.getTimeLine().getFirstTime().getTime() );
        loCalLast.setTime( loJPODJTSsheet.getTimeLine().getLastTime().getTime() );
      } catch ( Exception e ) {
        loCalFirst = Calendar.getInstance();
        loCalLast = Calendar.getInstance();
        loCalLast.add( Calendar.MONTH , 1 );
      }
      if ( loCalFirst.getTimeInMillis() == loCalLast.getTimeInMillis() ) {
        loCalLast.add( Calendar.MONTH , 1 );
        LOG.warn( JPOMessages.getString( "JPODialogPrint2.Start_Enddatum_Sheet" ) + loCalFirst.getTime() );
      }
      if ( loCalLast.before( loCalFirst ) ) {
        final Calendar loTemp = loCalLast;
        loCalLast = loCalFirst;
        loCalFirst = loTemp;
        LOG.warn( JPOMessages.getString( "JPODialogPrint2.Start_Sheet_vor_ende" ) );
      }
      // getConfigPanel has not run yet, so the sheet-values box is still unselected and the given
      // dates are used. The date listeners are not attached yet either.
      setDateInputFields( loCalFirst , loCalLast );
      moFromDate.setEnabled( true );
      moToDate.setEnabled( true );

      getContentPane().setLayout( new BorderLayout() );

      getContentPane().add( new JScrollPane( moPreviewPanel ) , BorderLayout.CENTER );
      getContentPane().add( getConfigPanel() , BorderLayout.SOUTH );

      moCBOnlySelRes.setEnabled( false );
    } finally {
      // Re-enabled in finally so that later changes refresh even if setup failed part way. The
      // first preview is then queued explicitly.
      mbPreviewRefreshEnabled = true;
    }
    initPreviewPanel();
  }

  private int getGranuWidth() {
    return moGranuWidthSlider.getValue();
  }

  /**
   * currentManager(null) returns the shared manager, so this switches double buffering for every
   * Swing component. clickOK turns it off and success or cancel turns it back on.
   */
  private void setEnableDoubleBuffering( boolean pbEnable ) {
    RepaintManager loCurrentManager = RepaintManager.currentManager( null );

    if ( pbEnable ) loCurrentManager.setDoubleBufferingEnabled( true );
    else loCurrentManager.setDoubleBufferingEnabled( false );
  }

  private void setIsPrinting( boolean pbIsPrinting ) {
    if ( null != moSheet ) moSheet.getDiagramPanel().mbIsPrinting = pbIsPrinting;
    if ( null != moResSheet ) moResSheet.getDiagramPanel().mbIsPrinting = pbIsPrinting;
  }

  private void clickOK() {
    // A missing date, or a From date after the To date, is refused here, even though the preview
    // would have swapped it.
    if ( null == moFromDate.getDate() || null == moToDate.getDate() || moFromDate.getDate().after( moToDate.getDate() ) ) {
      JOptionPane.showMessageDialog( null , JPOMessages.getString( "mb_Zeitraum_nicht_korrekt" ) , JPOMessages.getString( "mb_Warnung" ) , JOptionPane.INFORMATION_MESSAGE );
      return;
    }
    // Saves the option boxes, then queues a JPODispPrint2 built from the props of the last
    // refresh. The dialog registers as its success listener so the sheets can be restored after
    // printing.
    JPOInterface loInterface = JPOInterface.getInstance();

    // Stays off until success or cancel turns it back on.
    setEnableDoubleBuffering( false );

    JPOInterface.getInstance().writeIniMap( "Zeitraum_automatisch" , String.valueOf( moCheckBoxAutoTime.isSelected() ) );
    JPOInterface.getInstance().writeIniMap( "Sheet_Config" , String.valueOf( moCheckboxUseSheetValues.isSelected() ) );
    JPOInterface.getInstance().writeIniMap( "Eine_Seite" , String.valueOf( moCheckBoxScale.isSelected() ) );
    JPOInterface.getInstance().writeIniMap( "Stretch_Page" , String.valueOf( moCheckBoxStretch.isSelected() ) );
    JPOInterface.getInstance().writeAlwaysToIniFile();

    JPODispatchAction loDisp = new JPODispPrint2( moPrintProps );
    loDisp.addSuccessListener( this );
    loInterface.addTodoAction( loDisp );
    loInterface.setMutex();

    // Set before dispose so the hide listener does not cancel and restore the sheets the queued
    // print action still needs.
    mbIsClosing = true;
    dispose();
  }

  @Override
  public void success( EventObject pstrObj ) {
    mbIsClosing = true;
    setIsPrinting( false );
    setEnableDoubleBuffering( true );
    resetSheets();
  }

  /**
   * Cancel, closing the window and hiding without mbIsClosing all end here. Restores the printing
   * flag, double buffering and the sheets, then closes.
   */
  private void clickCancel() {
    mbIsClosing = true;
    setIsPrinting( false );
    setEnableDoubleBuffering( true );
    resetSheets();
    dispose();
  }

  @Override
  public void dialogClosing() {
    clickCancel();
  }

  /**
   * Writes back the saved level, width triple, row height, time range and scroll value. The
   * resource sheet gets the same timeline values and its own saved row height. Unchecking
   * only-selected before showResAsNeedet puts every saved resource diagram back.
   */
  private void resetSheets() {
    if ( null != moOrig.moSheet ) {
      DjtTimeLine loTL = moOrig.moSheet.getTimeLine();
      loTL.setLevel( moOrig.miGranu );
      loTL.setWidth( moOrig.miGranu , moOrig.miGranuMinWidth , moOrig.miGranuCurrWidth , moOrig.miGranuMaxWidth );
      moOrig.moSheet.getTable().setRowHeight( moOrig.miRowHeightSheet );

      loTL.setTimeRange( moOrig.moTlCalEarliest , moOrig.moTlCalLatest );

      // The value saved in init from the sheet's vertical scroll bar is set here on the timeline's
      // scroll bar.
      loTL.getScrollBar().setValue( moOrig.miSheetScrBarValue );
    }
    if ( null != moResSheet ) {
      if ( null != moOrig.moResSheet ) {
        DjtTimeLine loTL = moOrig.moResSheet.getTimeLine();
        loTL.setLevel( moOrig.miGranu );
        loTL.setWidth( moOrig.miGranu , moOrig.miGranuMinWidth , moOrig.miGranuCurrWidth , moOrig.miGranuMaxWidth );
        moOrig.moResSheet.getTable().setRowHeight( moOrig.miRowHeightResSheet );
        loTL.setTimeRange( moOrig.moTlCalEarliest , moOrig.moTlCalLatest );
        loTL.getScrollBar().setValue( moOrig.miSheetScrBarValue );
      }
      moCBOnlySelRes.setSelected( false );
      showResAsNeedet( moResSheet );
    }
    // A main sheet that is itself a resource sheet also had its diagram list rebuilt, so it gets
    // the full list back too.
    if ( null != moSheet && moSheet instanceof JPODjtResourceSheet ) {
      moCBOnlySelRes.setSelected( false );
      showResAsNeedet( (JPODjtResourceSheet) moSheet );
    }

  }

  /**
   * With the sheet-values box selected, the arguments are ignored and the dates come from the
   * active frame's sheet timeline. This is why clickCBAutoTime can pass null for both.
   */
  private void setDateInputFields( Calendar poFrom , Calendar poTo ) {
    if ( moCheckboxUseSheetValues.isSelected() ) {
      DjtSheet loBurdonSheet = JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet();
      DjtTimeLine loTimeLineBurdonSheet = loBurdonSheet.getTimeLine();

      Calendar loStartDate = loTimeLineBurdonSheet.getFirstTime();
      Calendar loEndDate = loTimeLineBurdonSheet.getLastTime();

      moFromDate.setText( DATEFORMAT.format( loStartDate.getTime() ) );
      moToDate.setText( DATEFORMAT.format( loEndDate.getTime() ) );
    } else {
      moFromDate.setText( DATEFORMAT.format( poFrom.getTime() ) );
      moToDate.setText( DATEFORMAT.format( poTo.getTime() ) );
    }

  }

  /**
   * The date fields are editable only when neither range box is selected. getRangeOfDiagrams then
   * rewrites the fields to the rounded range before the refresh is queued.
   */
  private void clickCBAutoTime() {
    if ( moCheckBoxAutoTime.isSelected() ) {
      moFromDate.setEnabled( false );
      moToDate.setEnabled( false );
    } else if ( moCheckboxUseSheetValues.isSelected() ) {
      moFromDate.setEnabled( false );
      moToDate.setEnabled( false );
      setDateInputFields( null , null );
    } else if ( ( !moCheckBoxAutoTime.isSelected() ) && ( !moCheckboxUseSheetValues.isSelected() ) ) {
      moFromDate.setEnabled( true );
      moToDate.setEnabled( true );
    }
    getRangeOfDiagrams();
    initPreviewPanel();
  }

  /**
   * PrinterJob.pageDialog returns the format it was given when the user cancels, so cancelling
   * stores the current values again. The four imageable-area values are written under the margin
   * keys in the order the constructor reads them back.
   */
  private void clickPageFormat() {
    moPageFormat = moPrinterJob.pageDialog( moPageFormat );
    moPaper = moPageFormat.getPaper();

    JPOInterface.getInstance().writeIniMap( "Print_Width" , String.valueOf( moPaper.getWidth() ) );
    JPOInterface.getInstance().writeIniMap( "Print_Height" , String.valueOf( moPaper.getHeight() ) );
    JPOInterface.getInstance().writeIniMap( "Ausrichtung" , String.valueOf( moPageFormat.getOrientation() ) );
    JPOInterface.getInstance().writeIniMap( "R\u00ef\u00bf\u00bdnder_Links" , String.valueOf( moPaper.getImageableX() ) );
    JPOInterface.getInstance().writeIniMap( "R\u00ef\u00bf\u00bdnder_Rechts" , String.valueOf( moPaper.getImageableY() ) );
    JPOInterface.getInstance().writeIniMap( "R\u00ef\u00bf\u00bdnder_Oben" , String.valueOf( moPaper.getImageableWidth() ) );
    JPOInterface.getInstance().writeIniMap( "R\u00ef\u00bf\u00bdnder_Unten" , String.valueOf( moPaper.getImageableHeight() ) );
    JPOInterface.getInstance().writeAlwaysToIniFile();
    initPreviewPanel();
  }

  /**
   * The return value of printDialog is not checked, so the job's current printer name is stored
   * whether or not the dialog was confirmed. The constructor matches on this name next time.
   */
  private void clickPrinterSetup() {
    moPrinterJob.printDialog();
    JPOInterface.getInstance().writeIniMap( "Drucker_Name" , moPrinterJob.getPrintService().getName() );
    JPOInterface.getInstance().writeAlwaysToIniFile();
  }

  /**
   * Sets the width slider's range to the level's min, raised to at least 20, up to its max, with
   * the value in the middle. For a min of 10 and a max of 100 the range becomes 20 to 100 with
   * value 60.
   */
  private void granularityChanged() {
    String lstrSelected;
    lstrSelected = (String) moCBGranu.getSelectedItem();
    int liLevelIndex = moSheet.getTimeLine().getLevelIndex( lstrSelected );
    int liMin = Math.max( 20 , moSheet.getTimeLine().getMinWidth( liLevelIndex ) );
    final int liMax = moSheet.getTimeLine().getMaxWidth( liLevelIndex );
    moGranuWidthSlider.setMinimum( liMin );
    moGranuWidthSlider.setMaximum( liMax );
    moGranuWidthSlider.setValue( ( liMin + liMax ) / 2 );

    String loOptions[] = null;

    if ( lstrSelected.equals( JPOMessages.getString( "l_Tag" ) ) ) {
      loOptions = new String[] {
        JPOMessages.getString( "l_Standard" )
      };
    }
    if ( lstrSelected.equals( JPOMessages.getString( "l_Woche" ) ) ) {
      loOptions = new String[] {
          JPOMessages.getString( "l_schmal" ) , JPOMessages.getString( "l_breit" )
      };
    }
    if ( lstrSelected.equals( JPOMessages.getString( "l_Monat" ) ) ) {
      loOptions = new String[] {
          JPOMessages.getString( "l_schmal" ) , JPOMessages.getString( "l_mittel" ) , JPOMessages.getString( "l_breit" )
      };
    }
    if ( lstrSelected.equals( JPOMessages.getString( "l_Jahr" ) ) || lstrSelected.equals( JPOMessages.getString( "l_Quartal" ) ) ) {
      loOptions = new String[] {
          JPOMessages.getString( "l_schmal" ) , JPOMessages.getString( "l_breit" )
      };
    }

  }

  /**
   * The checks run from level 3 down to 0, so if several level strings are equal, the lowest level
   * wins. "Quartal" or "Quarter" always gives 0, and any other unmatched string keeps the default
   * of 3.
   */
  private int getLevelNrByString( String pstrLevel ) {
    int li_level = 3;
    if ( pstrLevel.equals( moSheet.getTimeLine().getLevelString( 3 ) ) ) li_level = 3;
    if ( pstrLevel.equals( moSheet.getTimeLine().getLevelString( 2 ) ) ) li_level = 2;
    if ( pstrLevel.equals( moSheet.getTimeLine().getLevelString( 1 ) ) ) li_level = 1;
    if ( pstrLevel.equals( moSheet.getTimeLine().getLevelString( 0 ) ) ) li_level = 0;
    if ( pstrLevel.equals( "Quartal" ) || pstrLevel.equals( "Quarter" ) ) li_level = 0;
    return li_level;
  }

  /**
   * Returns the timeline width in pixels: the number of whole units in the rounded range times the
   * width slider's value. As a side effect it writes the rounded range back into the date fields.
   * The source is the timeline with sheet values, the first and last diagram dates with auto time
   * on a JPODjtSheet, and otherwise the fields.
   */
  private int getRangeOfDiagrams() {
    Calendar loCalFirst = Calendar.getInstance();
    Calendar loCalLast = Calendar.getInstance();

    if ( moCheckboxUseSheetValues.isSelected() ) {
      loCalFirst.setTime( moSheet.getTimeLine().getFirstTime().getTime() );
      loCalLast.setTime( moSheet.getTimeLine().getLastTime().getTime() );
    } else if ( moCheckBoxAutoTime.isSelected() ) {
      if ( null != moSheet && moSheet instanceof JPODjtSheet ) {
        JPODjtSheet loJPODJTSsheet = ( (JPODjtSheet) moSheet );
        Date loDate = loJPODJTSsheet.getFirstDiagramDate();
        loDate = POWorkCalendar.setBackToMidnight( loDate );
        loCalFirst.setTime( loDate );
        loDate = loJPODJTSsheet.getLastDiagramDate();
        loDate = POWorkCalendar.setBackToMidnight( loDate );
        loCalLast.setTime( loDate );
      } else {
        loCalFirst.setTime( getDateAdjusted( moFromDate ) );
        loCalLast.setTime( getDateAdjusted( moToDate ) );
      }
    } else {
      loCalFirst.setTime( getDateAdjusted( moFromDate ) );
      loCalLast.setTime( getDateAdjusted( moToDate ) );
    }

    // Equal ends get one millisecond added, and the user is told, so the range is never empty.
    if ( loCalFirst.getTimeInMillis() == loCalLast.getTimeInMillis() ) {
      loCalLast.add( Calendar.MILLISECOND , 1 );
      LOG.warn( JPOMessages.getString( "JPODialogPrint2.Start_Ende_gleich" ) + loCalFirst.getTime() + JPOMessages.getString( "JPODialogPrint2.Millisekunde_untersch" ) );
      JOptionPane.showConfirmDialog( JPODialogPrint2.this , JPOMessages.getString( "m_Datum_identisch" ) , JPOMessages.getString( "l_Hinweis" ) , JOptionPane.DEFAULT_OPTION , JOptionPane.WARNING_MESSAGE );
    }
    // Reversed ends are swapped and the user is told, so the rounding below always moves the start
    // back and the end forward.
    if ( loCalLast.before( loCalFirst ) ) {
      final Calendar loTemp = loCalLast;
      loCalLast = loCalFirst;
      loCalFirst = loTemp;
      LOG.warn( JPOMessages.getString( "JPODialogPrint2.Start_vor_Ende" ) );
      JOptionPane.showConfirmDialog( JPODialogPrint2.this , JPOMessages.getString( "p_Enddatum_liegt_vor" ) + " " + JPOMessages.getString( "m_Datum_getauscht" ) , JPOMessages.getString( "l_Hinweis" ) , JOptionPane.DEFAULT_OPTION , JOptionPane.WARNING_MESSAGE );
    }

    int liGranuLevel = getLevelNrByString( (String) moCBGranu.getSelectedItem() );
    int liAmountVisibleUnits = 1;
    int liTemp = 0;
    switch ( liGranuLevel ) {
      case 0 :
        // Rounds out to whole years: the start goes to the first day of its year, the end to month
        // 12 and day 31. For example, 15.03.2023 to 10.05.2024 becomes 01.01.2023 to 31.12.2024,
        // which gives 2 units.
        loCalFirst.add( Calendar.DAY_OF_YEAR , -( loCalFirst.get( Calendar.DAY_OF_YEAR ) - 1 ) );
        loCalLast.add( Calendar.MONTH , 11 - loCalLast.get( Calendar.MONTH ) );
        loCalLast.add( Calendar.DAY_OF_MONTH , 31 - loCalLast.get( Calendar.DAY_OF_MONTH ) );
        liAmountVisibleUnits = loCalLast.get( Calendar.YEAR ) - loCalFirst.get( Calendar.YEAR ) + 1;
        break;
      case 1 :
        // Rounds out to whole months. Across years it counts the months up to the end in the last
        // year, the remaining months of the first year, and 12 for each full year between. For
        // November 2023 to February 2025 that is 2 + 2 + 12 = 16 units.
        loCalFirst.add( Calendar.DAY_OF_MONTH , -( loCalFirst.get( Calendar.DAY_OF_MONTH ) - 1 ) );
        loCalLast.add( Calendar.DAY_OF_MONTH , loCalLast.getActualMaximum( Calendar.DAY_OF_MONTH ) - loCalLast.get( Calendar.DAY_OF_MONTH ) );
        if ( loCalFirst.get( Calendar.YEAR ) == loCalLast.get( Calendar.YEAR ) ) liTemp = loCalLast.get( Calendar.MONTH ) - loCalFirst.get( Calendar.MONTH ) + 1;
        else {
          liTemp = loCalLast.get( Calendar.MONTH ) + 1;
          liTemp = liTemp + ( 11 - loCalFirst.get( Calendar.MONTH ) + 1 );
          liTemp = liTemp + Math.max( 0 , ( loCalLast.get( Calendar.YEAR ) - 1 - ( loCalFirst.get( Calendar.YEAR ) + 1 ) + 1 ) ) * 12;
        }
        liAmountVisibleUnits = liTemp;
        break;
      case 2 :
        // Rounds back to Monday and forward to Sunday, then counts whole weeks plus one. From a
        // Monday to the Sunday 13 days later that is 13 / 7 = 1, plus 1, giving 2 units.
        while ( loCalFirst.get( Calendar.DAY_OF_WEEK ) != Calendar.MONDAY )
          loCalFirst.add( Calendar.DAY_OF_WEEK , -1 );
        while ( loCalLast.get( Calendar.DAY_OF_WEEK ) != Calendar.SUNDAY )
          loCalLast.add( Calendar.DAY_OF_WEEK , 1 );
        liAmountVisibleUnits = (int) ( ( loCalLast.getTimeInMillis() - loCalFirst.getTimeInMillis() ) / ( 1000l * 60l * 60l * 24l * 7l ) + 1 );
        break;
      default :
        // Same Monday-to-Sunday rounding, but counted in days: one full week from Monday midnight
        // to Sunday midnight spans 6 days, plus 1, giving 7 units.
        while ( loCalFirst.get( Calendar.DAY_OF_WEEK ) != Calendar.MONDAY )
          loCalFirst.add( Calendar.DAY_OF_WEEK , -1 );
        while ( loCalLast.get( Calendar.DAY_OF_WEEK ) != Calendar.SUNDAY )
          loCalLast.add( Calendar.DAY_OF_WEEK , 1 );

        liAmountVisibleUnits = (int) ( ( loCalLast.getTimeInMillis() - loCalFirst.getTimeInMillis() ) / ( 1000l * 60l * 60l * 24l ) + 1 );
        break;
    }

    setDateInputFields( loCalFirst , loCalLast );
    // With 16 month units and a slider value of 60 this returns 960.
    return liAmountVisibleUnits * getGranuWidth();
  }

  /**
   * An empty or unreadable field counts as today. Both ends are set to midnight, so equal days
   * compare equal in getRangeOfDiagrams.
   */
  private Date getDateAdjusted( OCDateInputField poDateField ) {
    Date loDate = poDateField.getDate();
    if ( null == loDate ) loDate = new Date();
    loDate = POWorkCalendar.setBackToMidnight( loDate );
    return loDate;
  }

  private void initPreviewPanel() {
    // Returns at once during init. The queued task runs later, so the settings it reads are those
    // current when it runs, not when it was queued.
    if ( !mbPreviewRefreshEnabled ) return;
    class loRun implements Runnable {
      public void run() {
        // The refresh changes Swing components and the sheets, so it runs on the event thread;
        // the pool thread waits for each one.
        try {
          SwingUtilities.invokeAndWait( new Runnable() {
            public void run() {
              doRefreshPanel();
            }
          } );
        } catch ( Exception ex ) {
          LOG.error( ex , ex );
        }
      }
    }
    // Refreshes are handed over one at a time from a shared single-thread pool, so quick changes
    // queue up and run in order.
    if ( mbPreviewRefreshEnabled ) moThreadPool.execute( new loRun() );
  }

  private void doRefreshPanel() {
    // Refreshes run on the event thread, handed over by the single pool thread. The lock on the
    // preview panel keeps a refresh from interleaving with the panel being read elsewhere, such as
    // when the slider resizes pages.
    synchronized ( moPreviewPanel ) {
      OCAbstractAction.setBusyCursor( this );
      try {
        // Without a sheet or diagrams nothing is done, and the preview keeps its previous
        // contents.
        if ( null != moSheet && moSheet.getDiagramCount() > 0 ) {
          // Rebuilds the resource diagram list according to the only-selected box before any rows
          // are measured.
          if ( null != moResSheet && moResSheet.isShowing() ) {
            showResAsNeedet( moResSheet );
          }
          if ( null != moSheet && moSheet instanceof JPODjtResourceSheet ) {
            showResAsNeedet( (JPODjtResourceSheet) moSheet );
          }
          // Both tables are scrolled to their root and cleared of selection, so the sheets are
          // rendered from their first row with nothing selected.
          moSheet.getTable().scrollTo( moSheet.getTable().getRoot() );
          moSheet.getTable().deselectAll();
          if (moResSheet != null) {
            moResSheet.getTable().scrollTo( moResSheet.getTable().getRoot() );
            moResSheet.getTable().deselectAll();
          }

          // A fresh object each time, so no values from an earlier refresh carry over.
          moPrintProps = new JPOPrintUtilPropers();

          DjtDiagram loTemp = null;
          // Header and footer are set only for a POUniSheet whose first diagram is a project
          // diagram. A blank sheet name falls back to the project's print header for the header,
          // and the footer is always the project name.
          if ( ( moSheet instanceof POUniSheet ) && ( ( loTemp = moSheet.getDiagramAt( 0 ) ) instanceof JPODjtProjectDiagram ) ) {
            String lstrSheetName;
            POProjectAdapter loProject = (POProjectAdapter) ( (JPODjtDataDiagram) loTemp ).getDataObject();
            lstrSheetName = moSheet.getName();
            if ( ( lstrSheetName == null ) || ( lstrSheetName.trim().length() <= 0 ) ) {
              lstrSheetName = "";
            }
            moPrintProps.mstrPageHeader = ( lstrSheetName != null && !lstrSheetName.equals( "" ) ? lstrSheetName : loProject.getPrintHeader() );
            moPrintProps.projectName = loProject.getName();
            moPrintProps.sheetName = lstrSheetName;
            moPrintProps.mstrPageFooter = moPrintProps.projectName;
          }
          moPrintProps.mbScaling = moCheckBoxScale.isSelected();
          moPrintProps.mbStretch = moCheckBoxScale.isSelected() && moCheckBoxStretch.isSelected();
          moPrintProps.moPageFormat = moPageFormat;
          moPrintProps.moPrinterJob = moPrinterJob;

          // getRangeOfDiagrams also rounds the date fields, so the dates read just below are the
          // rounded bounds. With a slider value of 60 and 960 pixels of timeline, liVisibleUnits
          // is 16.
          int liGranuLevel = getLevelNrByString( (String) moCBGranu.getSelectedItem() );
          int liGranuWidth = Math.max( 20 , getGranuWidth() );
          int liTLWidth = getRangeOfDiagrams();
          int liVisibleUnits = liTLWidth / liGranuWidth;

          final Calendar loFrom = Calendar.getInstance();
          final Calendar loTo = Calendar.getInstance();
          loFrom.setTime( moFromDate.getDate() );
          loTo.setTime( moToDate.getDate() );
          moPrintProps.moFrom = loFrom;
          moPrintProps.moTo = loTo;

          moPrintProps.miTLWidth = liTLWidth;

          // The main sheet gets a range of 10 pixels either side of the chosen width. The resource
          // sheet below is pinned to exactly the chosen width.
          moSheet.getTimeLine().setLevel( liGranuLevel );
          moSheet.getTimeLine().setWidth( liGranuLevel , liGranuWidth - 10 , liGranuWidth , liGranuWidth + 10 );
          moSheet.getTimeLine().setCurrentTime( loFrom );
          moSheet.getTimeLine().setLatestTime( loTo );

          moPrintProps.moSheet = moSheet;
          // Marks the whole sheet dirty so it repaints with the new timeline settings.
          RepaintManager loSheetManager = RepaintManager.currentManager( moSheet );
          loSheetManager.markCompletelyDirty( moSheet );

          moPrintProps.moResSheet = null;
          if ( null != moResSheet && moResSheet.getDiagramCount() > 0 ) {
            moResSheet.getTimeLine().setLevel( liGranuLevel );
            moResSheet.getTimeLine().setWidth( liGranuLevel , liGranuWidth , liGranuWidth , liGranuWidth );
            moResSheet.getTimeLine().setCurrentTime( loFrom );
            moResSheet.getTimeLine().setLatestTime( loTo );
            moPrintProps.moResSheet = moResSheet;
            RepaintManager loResSheetManager = RepaintManager.currentManager( moResSheet );
            loResSheetManager.markCompletelyDirty( moResSheet );
          }

          // Stretch changes row heights until the total content height matches the imageable
          // area's aspect ratio at the full width. Each sheet's height is its timeline header plus
          // its row height times its row count minus 2. The gap to the ideal height is shared by
          // each sheet's part of the total height and divided per row, and no row goes below 16.
          if ( moCheckBoxScale.isSelected() && moCheckBoxStretch.isSelected() ) {
            int liSheetRowHeight = 0;
            int liSheetHeight = 0;
            int liSheetTLHeight = 0;
            int liSheetRowCount = 0;
            int liResSheetRowHeight = 0;
            int liResSheetHeight = 0;
            int liResSheetTLHeight = 0;
            int liResSheetRowCount = 0;
            int liAllSheetHeight = 0;
            int liAllWidth = 0;

            double ldAllDiagHeightIdeal = 0;
            double ldSheetHeightPart = 0;
            double ldResSheetHeightPart = 0;
            Double ldChangePerDiag = 0.0;
            Double ldChangePerResDiag = 0.0;
            int liRowHeightCalc = 0;
            boolean lbLimitReached = false;
            if ( null != moSheet && null != moSheet.getTable() ) {
              if ( moSheet.getTable().getRowHeight() > 0 ) liSheetRowHeight = moSheet.getTable().getRowHeight();
              if ( moSheet.getRowCount() > 0 ) {
                liSheetRowCount = Math.max( 0 , moSheet.getRowCount() - 2 );
                liSheetTLHeight = moSheet.getTimeLine().getHeight();
                // The resource sheet's header height is taken from the main sheet's timeline. It
                // is reset to 0 below when the resource sheet has no diagrams.
                liResSheetTLHeight = moSheet.getTimeLine().getHeight();
              }

            }
            if ( null != moResSheet && null != moResSheet.getTable() && moResSheet.getDiagramCount() > 0 ) {
              if ( moResSheet.getTable().getRowHeight() > 0 ) liResSheetRowHeight = moResSheet.getTable().getRowHeight();
              if ( moResSheet.getRowCount() > 0 ) liResSheetRowCount = Math.max( 0 , moResSheet.getRowCount() - 2 );
            } else {
              liResSheetTLHeight = 0;
            }
            liSheetHeight = liSheetTLHeight + liSheetRowHeight * liSheetRowCount;
            liResSheetHeight = liResSheetTLHeight + liResSheetRowHeight * liResSheetRowCount;

            liAllSheetHeight = liResSheetHeight + liSheetHeight;
            // Built only to read the column header width, which is added to the timeline width to
            // get the full content width.
            final JPOPrintUtilities2 loTempPrint = new JPOPrintUtilities2( moPrintProps , true );
            liAllWidth = loTempPrint.getColumnHeaderWith() + liTLWidth;

            if ( liSheetHeight > 0 ) ldSheetHeightPart = ( (double) liSheetHeight / liAllSheetHeight );
            if ( liResSheetHeight > 0 ) ldResSheetHeightPart = ( (double) liResSheetHeight / liAllSheetHeight );
            // Example: header 200 plus timeline 960 gives 1160 wide. On a 500 by 700 imageable
            // area the ideal height is 1160 * 700 / 500 = 1624. A main sheet of 40 rows at 20
            // pixels with a 40-pixel header is 840 high, so each row changes by (840 - 1624) / 40
            // = -19.6, truncated to -19, and rows become 39 high.
            ldAllDiagHeightIdeal = (double) liAllWidth * moPageFormat.getImageableHeight() / moPageFormat.getImageableWidth();
            if ( null != moSheet && null != moSheet.getTable() ) {
              if ( liSheetRowCount > 0 ) ldChangePerDiag = ( ( liAllSheetHeight - ldAllDiagHeightIdeal ) * ldSheetHeightPart ) / liSheetRowCount;
              liRowHeightCalc = liSheetRowHeight - ldChangePerDiag.intValue();
              if ( liRowHeightCalc < 16 ) {
                lbLimitReached = true;
                liRowHeightCalc = 16;
              }
              moSheet.getTable().setRowHeight( liRowHeightCalc );
              liSheetRowHeight = liRowHeightCalc;
            }
            // If the main sheet hit the 16-pixel floor, the totals are recomputed with its clamped
            // rows, and the resource sheet takes the whole remaining gap (share 1).
            if ( null != moResSheet && null != moResSheet.getTable() && moResSheet.getDiagramCount() > 0 ) {
              if ( lbLimitReached ) {
                liSheetHeight = liSheetTLHeight + liSheetRowHeight * liSheetRowCount;
                liResSheetHeight = liResSheetTLHeight + liResSheetRowHeight * liResSheetRowCount;
                liAllSheetHeight = liResSheetHeight + liSheetHeight;
                ldResSheetHeightPart = 1;
              }
              if ( liResSheetRowCount > 0 ) ldChangePerResDiag = ( ( liAllSheetHeight - ldAllDiagHeightIdeal ) * ldResSheetHeightPart ) / liResSheetRowCount;

              lbLimitReached = false;
              liRowHeightCalc = liResSheetRowHeight - ldChangePerResDiag.intValue();
              if ( liRowHeightCalc < 16 ) {
                lbLimitReached = true;
                liRowHeightCalc = 16;
              }
              moResSheet.getTable().setRowHeight( liRowHeightCalc );
              liResSheetRowHeight = liRowHeightCalc;
            }
            // lbLimitReached reflects the last sheet adjusted: the resource sheet when one was
            // stretched, otherwise the main sheet. If rows could not shrink enough, the columns
            // are widened instead. Example: 2000 pixels of total height on a 500 by 700 area gives
            // an ideal width of 1428.57, minus a 200 header gives 1228.57, and over 16 units that
            // is 76 per unit.
            if ( lbLimitReached ) {
              liSheetHeight = liSheetTLHeight + liSheetRowHeight * liSheetRowCount;
              liResSheetHeight = liResSheetTLHeight + liResSheetRowHeight * liResSheetRowCount;
              liAllSheetHeight = liResSheetHeight + liSheetHeight;

              double ldIdealWidth = moPageFormat.getImageableWidth() * liAllSheetHeight / moPageFormat.getImageableHeight();
              if ( ldIdealWidth > liAllWidth ) {
                ldIdealWidth -= loTempPrint.getColumnHeaderWith();
                int liGranuWidth2 = liGranuWidth;
                if ( liVisibleUnits > 0 ) {
                  Double ldNewColumnWidth = ldIdealWidth / liVisibleUnits;
                  liGranuWidth2 = ldNewColumnWidth.intValue();
                  // The wider width is applied only if it is larger than the current one, and the
                  // timeline width in the props is updated to match.
                  if ( liGranuWidth2 > 0 && liGranuWidth2 > liGranuWidth ) {
                    moPrintProps.miTLWidth = liGranuWidth2 * liVisibleUnits;
                    if ( null != moSheet && null != moSheet.getTimeLine() ) {
                      moSheet.getTimeLine().setWidth( liGranuLevel , liGranuWidth2 , liGranuWidth2 , liGranuWidth2 );
                      if ( null != moResSheet && null != moResSheet.getTimeLine() && moResSheet.getDiagramCount() > 0 ) {
                        moResSheet.getTimeLine().setWidth( liGranuLevel , liGranuWidth2 , liGranuWidth2 , liGranuWidth2 );
                      }
                    }
                  }

                }
              }
            }
          } else {
            // Without stretch, the row heights saved in init are restored, so an earlier stretched
            // preview leaves no trace.
            if ( null != moSheet && null != moSheet.getTable() && moSheet.getTable().getRowHeight() != moOrig.miRowHeightSheet ) {
              moSheet.getTable().setRowHeight( moOrig.miRowHeightSheet );
            }
            if ( null != moResSheet && null != moResSheet.getTable() )
            {
              if ( moResSheet.getDiagramCount() > 0 && moResSheet.getTable().getRowHeight() != moOrig.miRowHeightResSheet ) {
                moResSheet.getTable().setRowHeight( moOrig.miRowHeightResSheet );
              }
            }
          }

          // Runs a visitor over the resource sheet's diagrams at once, setting their time range to
          // the rounded From and To.
          if ( null != moResSheet ) {
            POVisitorChangeResTimeRange loVisi = new POVisitorChangeResTimeRange( loFrom , loTo );
            PODispExecuteVisitorGanttDiags loDisp = new PODispExecuteVisitorGanttDiags( loVisi , moResSheet , true );
            loDisp.executeAction();
          }
          JPOPrintUtilities2 loPrint = new JPOPrintUtilities2( moPrintProps , true );
          moPreviewPanel.removeAll();
          moPreviewPanel.setLayout( new GridBagLayout() );


          // Pages are rendered only below 150 pages or when scaling. Otherwise a notice panel
          // shows the page count instead.
          if ( ( loPrint.getNumberOfPages() < 150 ) || ( moPrintProps.mbScaling ) ) {
            int liPageIndex = 0;
            int liLast = -1;
            int liIndexX = 0;
            int liIndexY = 0;
            // every page is rendered twice, only the second rendering is added to the preview
            while ( true ) {

              // Each pass uses a new image at the page's full size, one pixel per page unit. It is
              // filled white so that areas the printer does not draw show as blank paper.
              BufferedImage loBuff = new BufferedImage( (int) moPageFormat.getWidth() , (int) moPageFormat.getHeight() , BufferedImage.TYPE_BYTE_INDEXED );
              Graphics loGraph = loBuff.getGraphics();
              ( (Graphics2D) loGraph ).setRenderingHint( RenderingHints.KEY_COLOR_RENDERING , RenderingHints.VALUE_COLOR_RENDER_SPEED );
              ( (Graphics2D) loGraph ).setRenderingHint( RenderingHints.KEY_ANTIALIASING , RenderingHints.VALUE_ANTIALIAS_OFF );
              ( (Graphics2D) loGraph ).setRenderingHint( RenderingHints.KEY_DITHERING , RenderingHints.VALUE_DITHER_DISABLE );
              ( (Graphics2D) loGraph ).setRenderingHint( RenderingHints.KEY_RENDERING , RenderingHints.VALUE_RENDER_SPEED );

              loGraph.setColor( Color.white );
              loGraph.fillRect( 0 , 0 , loBuff.getWidth() , loBuff.getHeight() );

              int liResult = loPrint.print( loGraph , moPageFormat , liPageIndex );
              if ( liResult != Printable.PAGE_EXISTS ) {
                break;
              }

              if ( liLast == liPageIndex ) {
                final LocalPreviewPagePanel loPan = new LocalPreviewPagePanel( loBuff );
                moPreviewPanel.add( loPan , new GridBagConstraints( liIndexX , liIndexY , 1 , 1 , 0 , 0 , GridBagConstraints.CENTER , GridBagConstraints.NONE , new Insets( 2 , 2 , 2 , 2 ) , 0 , 0 ) );
                if ( loPrint.columnCompleted() ) {
                  liIndexX++;
                  liIndexY = 0;
                } else liIndexY++;
                liPageIndex++;
              } else liLast++;
            }
            moPreviewPanel.revalidate();
            moPreviewPanel.repaint();

          } else {
            // The notice uses a five-row grid, of which three rows are filled with labels.
            final JPanel loPanel = new JPanel();
            loPanel.setLayout( new GridLayout( 5 , 1 ) );
            loPanel.add( new JLabel( JPOMessages.getString( "JPODialogPrint2.Achtung_seitenumfang" ) + loPrint.getNumberOfPages() , SwingConstants.CENTER ) );
            loPanel.add( new JLabel( JPOMessages.getString( "JPODialogPrint2.Berechnung_Vorschau" ) + JPOMessages.getString( "JPODialogPrint2.viele_Ress_beanspr" ) , SwingConstants.CENTER ) );
            loPanel.add( new JLabel( JPOMessages.getString( "JPODialogPrint2.Einstellung_drucken" ) + JPOMessages.getString( "JPODialogPrint2.erhebliche_Wartezeiten" ) , SwingConstants.CENTER ) );
            moPreviewPanel.add( loPanel , new GridBagConstraints( 0 , 0 , 1 , 1 , 1 , 1 , GridBagConstraints.CENTER , GridBagConstraints.BOTH , new Insets( 0 , 0 , 0 , 0 ) , 0 , 0 ) );
          }
        }
      } catch(Exception ex){
        LOG.error(ex,ex);
      }
      finally {
        OCAbstractAction.resetBusyCursor( this );
      }
    }
  }

  /**
   * The first call, from either sheet, captures the full and selected diagram lists, and every
   * later call rebuilds the given sheet from those saved lists. The selection is captured before
   * this method deselects everything, so later calls depend on the saved copy. If the sheet had no
   * selection list, nothing is rebuilt.
   */
  private void showResAsNeedet( JPODjtResourceSheet poSheet ) {
    if ( ! mbWasInit ) {
      loAllDiags = poSheet.getDiagrams();
      if ( null != poSheet.getSelectedDiagrams() ) {
        loSelDiags = new Vector<DjtDiagram>();
        for ( DjtDiagram loDiag : poSheet.getSelectedDiagrams() )
          loSelDiags.add( loDiag );
      }
      mbWasInit = true;
    }
    if ( null != loAllDiags && null != loSelDiags ) {
      poSheet.deselectAllDiagrams();
      moCBOnlySelRes.setEnabled( true );
      // Open resource diagrams with children are closed, the selected diagrams are re-added in
      // their original order, and the closed ones are reopened afterwards.
      if ( moCBOnlySelRes.isSelected() ) {
        poSheet.removeAllDiagrams();
        List<DjtDiagram> loOpenEntries = new Vector<DjtDiagram>();
        for ( DjtDiagram loDiag : loAllDiags ) {
          if ( ( loDiag.hasChildren() ) && ( loDiag.isOpen() ) ) {
            if ( loDiag instanceof JPODjtResourceDiagram ) {
              ( (JPODjtResourceDiagram) loDiag ).close();
              loOpenEntries.add( loDiag );
            }
          }
        }
        for ( DjtDiagram loDiag : loAllDiags ) {
          if ( loSelDiags.contains( loDiag ) ) {
            poSheet.addDiagram( loDiag );
          }
        }
        for ( DjtDiagram loDiag : loOpenEntries ) {
          if ( loDiag instanceof JPODjtResourceDiagram ) {
            ( (JPODjtResourceDiagram) loDiag ).open();
          }
        }
      } else {
        // Re-adds every saved diagram except those that are children of a diagram that was open
        // with children.
        poSheet.removeAllDiagrams();
        List<DjtDiagram> loAlredyOpenedChilds = new Vector<DjtDiagram>();
        for ( DjtDiagram loDiag : loAllDiags ) {
          if ( ( loDiag.hasChildren() ) && ( loDiag.isOpen() ) ) {
            for ( DjtTableEntry loEntry : loDiag.getChildren() ) {
              if ( loEntry instanceof DjtDiagram ) {
                loAlredyOpenedChilds.add( (DjtDiagram) loEntry );
              }
            }
          }
        }
        for ( DjtDiagram loDiag : loAllDiags ) {
          if ( ! loAlredyOpenedChilds.contains( loDiag ) ) poSheet.addDiagram( loDiag );
        }
      }
    }
  }

  /**
   * Shows one rendered page image. setPrevSize sizes it from the size slider and the page's aspect
   * ratio, and paint draws the image scaled to the panel.
   */
  class LocalPreviewPagePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private BufferedImage moImage = null;

    /**
     * A portrait page 600 by 800 with the slider at 300 gives 225 by 300. A landscape page 800 by
     * 600 with the slider at 400 gives 400 by 300. Minimum size is set too, so GridBagLayout does
     * not shrink the page.
     */
    public void setPrevSize() {
      double liWi = moPageFormat.getWidth();
      double liHe = moPageFormat.getHeight();
      double loFactor = 1.0;
      final int liPrevSize = moSlider.getValue();

      if ( moPageFormat.getOrientation() == PageFormat.LANDSCAPE ) {
        loFactor = loFactor / liWi * liHe;
        setPreferredSize( new Dimension( liPrevSize , (int) ( liPrevSize * loFactor ) ) );
        setMinimumSize( new Dimension( liPrevSize , (int) ( liPrevSize * loFactor ) ) );
      } else {
        loFactor = loFactor / liHe * liWi;
        setPreferredSize( new Dimension( (int) ( liPrevSize * loFactor ) , liPrevSize ) );
        setMinimumSize( new Dimension( (int) ( liPrevSize * loFactor ) , liPrevSize ) );
      }
    }

    LocalPreviewPagePanel( BufferedImage poImage ) {
      super();
      moImage = poImage;
      setPrevSize();
    }

    /**
     * The image is drawn after the normal painting, stretched to the panel's current size.
     */
    @Override
    public void paint( Graphics g ) {
      super.paint( g );
      g.drawImage( moImage , 0 , 0 , getWidth() , getHeight() , null );
    }
  }

  /**
   * Filled once in init and read by resetSheets. The resource sheet and its row height are set
   * only when a showing resource sheet was found.
   */
  class LocalSheetSettingsOriginal {
    protected int miGranu = 0;
    protected int miGranuMinWidth = 0;
    protected int miGranuCurrWidth = 0;
    protected int miGranuMaxWidth = 0;
    protected Calendar moTlCalEarliest = null;
    protected Calendar moTlCalLatest = null;
    /**
     * The main sheet's vertical scroll bar value. resetSheets writes it to the timeline scroll bar
     * of each sheet.
     */
    protected int miSheetScrBarValue = 0;
    protected DjtSheet moSheet = null;
    protected DjtSheet moResSheet = null;
    protected int miRowHeightSheet = 0;
    protected int miRowHeightResSheet = 0;
    
  }
}
