/*
 * Main Swing window of the planning client. It wraps a Gantt chart (a JPODjtGanttChart unless
 * another chart is passed in), installs a menu bar and toolbar action set matched to the kind of
 * sheet shown, and creates, shows and closes sheets for single projects, planning views,
 * templates, resources, matrices and burdon elements. Most sheet creation runs in a fixed order:
 * checkMenuBar fits the menu bar, a toolbar factory fills the actions, a scripted user exit may
 * adjust them, then the sheet is added to the chart, initialised and shown. WINDOW_CLOSING is
 * queued as a PODispCloseFrame on the shared JPOInterface, and closeSheet with checkAenderungen
 * asks the user whether unsaved changes are written to the database. The frame also holds display
 * state that actions and menus read and set: frame label type and closure, resource aggregation
 * unit and view type, and the active view colour.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtGanttChartFrame;
import com.dlsc.djt.gantt.DjtGanttStatusLine;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.action.DjtDropdownAction;
import com.dlsc.djt.gantt.action.DjtSearchAction;
import com.dlsc.djt.gantt.action.DjtSeparatorAction;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionAddProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionCloseAllElements;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionInsertProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionOpenAllElements;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionTermProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAnnotation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionArrowMode;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeFrameLabel2;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeFrameLabelConfig;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResources;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDecreaseLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExportOverPOI;
import de.eltevio.planout.common.Visualisierung.Actions.POActionIncreaseLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLinkMode;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLoadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenErpUrl;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPrintView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionRedo;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReload;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReloadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReloadViewTotal;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveViewContent;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowActualDates;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowGrid;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowLoadStatus;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowMultiprojectLinks;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowPlanDates;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowPlanningFilter;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowResourceAllocation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionUndo;
import de.eltevio.planout.common.Visualisierung.Actions.POActionUserPlanning;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogOptions;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogPrint2;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCloseFrame;
import de.eltevio.planout.common.Visualisierung.Listeners.JPOFrameListener;
import de.eltevio.planout.common.Visualisierung.Listeners.POBurdonElementsMenu;
import de.eltevio.planout.common.Visualisierung.Listeners.POMatrixSheetMenu;
import de.eltevio.planout.common.Visualisierung.Listeners.POProjectSheetMenu;
import de.eltevio.planout.common.Visualisierung.Listeners.POResourceSheetMenu;
import de.eltevio.planout.common.Visualisierung.Listeners.POUniSheetMenu;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.Visualisierung.djt.PODjtStatusLine;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.gui.dialog.POPanelSearchCriteria;
import de.eltevio.planout.common.gui.dialog.POPanelSearchProject;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.PODirectorBurdonElementView;
import de.eltevio.planout.common.util.POTimeUnit;
import de.eltevio.planout.common.util.POUnitDay;
import de.eltevio.planout.common.util.POUnitMonth;
import de.eltevio.planout.common.util.POUnitQuarter;
import de.eltevio.planout.common.util.POUnitWeek;
import de.eltevio.planout.common.util.POUnitYear;
import de.eltevio.planout.po2.gui.PO2TemplateSheetMenu;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PlanningCreateMatrixViewToolbar;
import de.eltevio.planout.python.userexit.PlanningCreatePlanningViewToolbar;
import de.eltevio.planout.python.userexit.PlanningCreateProjectSheet;
import de.eltevio.planout.python.userexit.PlanningCreateProjectSheetToolbar;
import de.eltevio.planout.python.userexit.PlanningCreateTemplateViewToolbar;

import groovy.lang.Closure;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Frame built on DjtGanttChartFrame whose protected factory methods (menus, toolbars, options
 * dialog, status line, search panel) are hooks for subclasses. The sheet creation and close
 * methods below call them, so an override changes every sheet of that kind.
 */
public class JPODjtFrame extends DjtGanttChartFrame {

  /**
   * Errors from user-exit scripts, sheet refreshes and project visualisation are logged here
   * instead of being thrown to the caller.
   */
  private static Category LOG = OCLogCategory.getInstance(JPODjtFrame.class);

  // Typen fuer Ressourcen Aggregation
  public static final int RESUNIT_DAY = 1;

  public static final int RESUNIT_WEEK = 2;

  public static final int RESUNIT_MONTH = 3;

  public static final int RESUNIT_YEAR = 4;

  /**
   * The codes are not ordered by period length (quarter is 5, year is 4), so compare them only for
   * equality, as getResourceAggregationUnitObject does.
   */
  public static final int RESUNIT_QUARTER = 5;

  /**
   * RESUNIT_AUTO is the start value of miResAggregationUnit and initNewSheet sets it again for
   * every new sheet; getResourceAggregationUnitObject maps it to a day unit, the same as
   * RESUNIT_DAY.
   */
  public static final int RESUNIT_AUTO = 6;

  // ressource view types
  public static final int RESTYPE_ABSOLUTE = 2;

  /**
   * Relative has the lower code (1), absolute (2) is the default of miResViewType, table is 3; the
   * frame only stores the chosen code.
   */
  public static final int RESTYPE_REALATIVE = 1;

  public static final int RESTYPE_TABLE = 3;

  // label types
  public static final short LABEL_TYPE_OFF = 0;

  /**
   * Codes 1 to 10 select a label configuration; setFrameLabelType looks for a
   * POActionChangeFrameLabelConfig whose getLabelType() equals the code, so a code only takes
   * effect if the current menu offers such a config.
   */
  public static final short LABEL_TYPE_PROJECT_TASK = 1;

  public static final short LABEL_TYPE_PROJECT_TASK_RES = 2;

  public static final short LABEL_TYPE_TASK_RES = 3;

  public static final short LABEL_TYPE_PROJECT_TASK_STATUS = 4;

  public static final short LABEL_TYPE_IDNO_PROJECT_TASK = 5;

  public static final short LABEL_TYPE_IDNO_PROJECT_TASK_RES = 6;

  public static final short LABEL_TYPE_IDNO_TASK_RES = 7;

  public static final short LABEL_TYPE_IDNO_PROJECT_TASK_STATUS = 8;

  public static final short LABEL_TYPE_TASK_STATUS = 9;

  public static final short LABEL_TYPE_IDNO_TASK_STATUS = 10;

  /**
   * Kept together with moFrameLabelClosure: LABEL_TYPE_OFF goes with a null closure, other types
   * with the closure found in the menu.
   */
  private short msFrameLabelType = LABEL_TYPE_OFF;

  //resource view mode type
  public static final short RESOURCE_VIEW_MODE_AUTO = 0;
  /**
   * Manual and auto resource view modes; the value is only stored and returned here, other classes
   * decide what it means.
   */
  public static final short RESOURCE_VIEW_MODE_MANUAL = 1;

  private short msResourceViewType = RESOURCE_VIEW_MODE_AUTO;

  /**
   * Produces the label text for frame entries; null while labels are off, and replaced by
   * setFrameLabelType or directly by setFrameLabelClosure.
   */
  private Closure<String>                               moFrameLabelClosure;

  // Referenz auf das Interface Objekt
  private JPOInterface m_pInterface = null;

  // Flag, ob Zeichenoperationen durchgefuehrt werden
  private boolean isRepaintable = true;

  // zur Ressourcen Darstellung:
  // Auswahl der aktuellen Aggregation
  protected int miResAggregationUnit = RESUNIT_AUTO;

  // Auswahl der absoluten / relativen Darstellung
  protected int miResViewType = RESTYPE_ABSOLUTE;

  // aktuelle Farb-Darstellung im View
  protected POEnumViewColor moViewColor = null;

  /**
   * Separate from miResAggregationUnit == RESUNIT_AUTO; the two are not kept in step by this
   * class.
   */
  private boolean mbIsAutoResAggreation = true;

  // Konstruktor
  public JPODjtFrame()
  {
    // The default chart gets the same JPOInterface singleton that the other constructor stores in
    // m_pInterface.
    this(new JPODjtGanttChart(JPOInterface.getInstance()));

  }

  // Konstruktor
  public JPODjtFrame(DjtGanttChart gantt)
  {
    // The base frame must own the chart before jbInit runs, because jbInit reads it back through
    // getGanttChart().
    super(gantt);
    // Set before jbInit, which reads window size and position from the ini map through this
    // reference.
    m_pInterface = JPOInterface.getInstance();
    try {
      jbInit();
    }
    catch (RuntimeException ex) {
      // Runtime exceptions are rethrown unchanged, so for example a ClassCastException from jbInit
      // when the chart is not a JPODjtGanttChart aborts construction.
      throw ex; // reraise
    }
    catch (Exception e) {
      // Other exceptions are only logged, leaving the frame in whatever state jbInit reached.
      LOG.error(JPOMessages.getString("e_Fehler_beim_Erzeugen1"), e);
    }
  }

  public void setFrameLabelClosure(Closure<String> moFrameLabelClosure) {
    this.moFrameLabelClosure = moFrameLabelClosure;
  }

  public Closure<String> getFrameLabelClosure() {
    return moFrameLabelClosure;
  }

  /**
   * Stores the type, then resolves the closure: OFF clears it; any other type takes the
   * frame-label actions from the installed menu bar (burdon-element or uni-sheet menu) and adopts
   * the closure of the first config with the same label type.
   */
  public void setFrameLabelType(short psTheType) {
    msFrameLabelType = psTheType;

    if(msFrameLabelType == LABEL_TYPE_OFF) {
      setFrameLabelClosure(null);
    }else {
      JMenuBar menuBar = getJMenuBar();
      List<POActionChangeFrameLabel2> frameLabelActions = null;

      // Only these two menu classes carry frameLabelActions; the list read is the one of the menu
      // checkMenuBar last installed.
      if(menuBar instanceof POBurdonElementsMenu) {
        POBurdonElementsMenu burdonElementsMenu = (POBurdonElementsMenu) menuBar;

        frameLabelActions = burdonElementsMenu.frameLabelActions;
      }else if(menuBar instanceof POUniSheetMenu) {
        POUniSheetMenu uniSheetMenu = (POUniSheetMenu) menuBar;

        frameLabelActions = uniSheetMenu.frameLabelActions;
      }

      // findFirst keeps the first matching config if several share a label type.
      Optional<POActionChangeFrameLabelConfig> action = frameLabelActions.stream()
              .map(POActionChangeFrameLabel2::getFrameLabelConfig)
              .filter(config -> config.getLabelType() == psTheType)
              .findFirst();

      // When no config matches, the previous closure stays in place while msFrameLabelType already
      // holds the new type.
      action.ifPresent(config -> setFrameLabelClosure(config.getClosure()));
    }
  }

  public short getFrameLabelType() {
    return msFrameLabelType;
  }

  public void setResourceViewModeType(short psTheType) {
    msResourceViewType = psTheType;
  }

  public short getResourceViewModeType() {
    return msResourceViewType;
  }

  public void setResAutoAggregation(boolean isAuto){
    this.mbIsAutoResAggreation = isAuto;
  }

  public boolean isResAutoAggreation (){
    return mbIsAutoResAggreation;
  }

  /**
   * Menu factories called by checkMenuBar whenever the sheet type needs a different menu bar; each
   * receives this frame as owner.
   */
  protected POUniSheetMenu factoryMenuUniSheet(JPODjtFrame frame) {
    return new POUniSheetMenu(frame);
  }

  protected POResourceSheetMenu factoryMenuResourceSheet(JPODjtFrame frame) {
    return new POResourceSheetMenu(frame);
  }

  protected PO2TemplateSheetMenu factoryMenuTemplateSheet(JPODjtFrame frame) {
    // The template menu is created with null as its first argument and this frame as second.
    return new PO2TemplateSheetMenu(null, frame);
  }

  protected POProjectSheetMenu factoryMenuSingleProjectSheet(JPODjtFrame frame) {
    return new POProjectSheetMenu(frame);
  }

  /**
   * The neutral menu is a POUniSheetMenu too, so checkMenuBar's instanceof POUniSheetMenu tests
   * keep it when a planning sheet is shown later.
   */
  protected JMenuBar factoryMenuNeutral(JPODjtFrame frame) {
    return new POUniSheetMenu(frame);
  }

  protected POMatrixSheetMenu factoryMenuMatrixSheet(JPODjtFrame frame) {
    return new POMatrixSheetMenu(frame);
  }

  protected POBurdonElementsMenu factoryMenuBurdonElementSheet(JPODjtFrame frame) {
    return new POBurdonElementsMenu(frame);
  }

  /**
   * Rebuilds the template toolbar from scratch: removeAllActions first so repeated calls do not
   * duplicate buttons, then groups for load and save, undo and redo, level and process editing,
   * display modes, reload, and resource allocation, each group split by a separator.
   */
  protected void factoryToolBarTemplateSheet(POUniSheet poSheet) {
    poSheet.removeAllActions();

    // Actions are constructed with null arguments here; the sheet they are added to is the only
    // link made by this method.
    poSheet.addAction( new POActionLoadView( null ) );
    poSheet.addAction( new JPODjtActionSaveProject( null ) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionUndo(null) );
    poSheet.addAction( new POActionRedo(null) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionIncreaseLevel(null) );
    poSheet.addAction( new POActionDecreaseLevel(null) );

    poSheet.addAction( new JPOActionInsertProcess( null ) );
    poSheet.addAction( new JPOActionAddProcess( null ) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionShowProperties((JPODjtFrame)null) );
    poSheet.addAction( new POActionLinkMode(null) );
    poSheet.addAction( new POActionArrowMode(null) );
    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new JPOActionOpenAllElements(null) );
    poSheet.addAction( new JPOActionCloseAllElements(null) );
    poSheet.addAction( new POActionAnnotation(null) );

    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new JPODjtActionTermProject(null) );
    poSheet.addAction( new POActionChangeResources( null ) );
    poSheet.addAction( new POActionReloadView( null ) );
    poSheet.addAction( new POActionReload( null ) );

    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new POActionShowResourceAllocation(null) );

    // The template user-exit script runs last so it sees and can change the full standard action
    // set.
    try {
      new PlanningCreateTemplateViewToolbar(poSheet).execute();
    }catch (POScriptException ex) {
      // A failing script is logged and the toolbar stays as built above.
      LOG.error(ex, ex);
    }
  }

  /**
   * Builds the planning-view toolbar the same way as the template toolbar, with extra save-view,
   * save-content, print, display-option dropdown, planning filter, total reload, export, search
   * and ERP link actions.
   */
  protected void factoryToolbarUniSheet(POUniSheet poSheet) {
    poSheet.removeAllActions();

    poSheet.addAction( new POActionLoadView(null) );
    poSheet.addAction( new POActionSaveView( null ) );
    poSheet.addAction( new JPODjtActionSaveProject( null ) );

    poSheet.addAction( new POActionSaveViewContent(null) );
    poSheet.addAction( new POActionPrintView( null ) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionUndo(null) );
    poSheet.addAction( new POActionRedo(null) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionIncreaseLevel(null) );
    poSheet.addAction( new POActionDecreaseLevel(null) );

    poSheet.addAction( new JPOActionInsertProcess( null ) );
    poSheet.addAction( new JPOActionAddProcess( null ) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionShowProperties((JPODjtFrame)null) );
    poSheet.addAction( new POActionLinkMode(null) );
    poSheet.addAction( new POActionArrowMode(null) );
    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new JPOActionOpenAllElements(null) );
    poSheet.addAction( new JPOActionCloseAllElements(null) );
    poSheet.addAction( new POActionAnnotation(null) );

    // Dropdown mit den Anzeigeoptionen
    DjtDropdownAction loGUIActions = new PODjtDropdownAction(new POActionShowGrid(null));
    loGUIActions.addAction(new POActionShowLoadStatus(null), DjtDropdownAction.TYPE_CHECKBOX);
    loGUIActions.addAction(new POActionShowActualDates(null), DjtDropdownAction.TYPE_CHECKBOX);
    loGUIActions.addAction(new POActionShowPlanDates(null), DjtDropdownAction.TYPE_CHECKBOX);

    // The dropdown is added at most once, and only if at least one of its actions is visible; an
    // action that is not a POIdentifiedAction counts as visible. E.g. with grid and load status
    // hidden but actual dates visible, the third pass adds it and stops; with all four hidden it
    // is left out.
    for (Action loAct : loGUIActions.getActions()) {
      if(!(loAct instanceof POIdentifiedAction)) {
        poSheet.addAction(loGUIActions);
        break;
      }
      else {
        if(((POIdentifiedAction)loAct).isVisible()) {
          poSheet.addAction(loGUIActions);
          break;
        }
      }
    }

    // The planning filter is offered only on this toolbar, not on the single-project or template
    // ones.
    poSheet.addAction(new POActionShowPlanningFilter(null));

    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new JPODjtActionTermProject(null) );
    poSheet.addAction( new POActionChangeResources( null ) );
    poSheet.addAction( new POActionReloadView( null ) );
    poSheet.addAction( new POActionReloadViewTotal( null ) );
    poSheet.addAction( new POActionReload( null ) );

    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new POActionShowResourceAllocation(null) );
    poSheet.addAction( new POActionExportOverPOI( null ) );

    // Search and ERP link close the standard set, before the user exit can append more.
    poSheet.addAction( new DjtSearchAction() );
    poSheet.addAction( new POActionOpenErpUrl() );

    //Custom toolbar items
    try {
      // User exit for planning views; on POScriptException the standard toolbar is kept and the
      // error logged.
      new PlanningCreatePlanningViewToolbar(poSheet).execute();
    }catch (POScriptException ex) {
      LOG.error(ex, ex);
    }
  }

  /**
   * Toolbar for a planning sheet whose view class is SINGLE_PROJECT; it omits save-view,
   * save-content, filter, total reload and export, and adds the fine-planning action.
   */
  protected void factoryToolbarSingleProjectSheet(POUniSheet poSheet) {
    poSheet.removeAllActions();

    poSheet.addAction( new POActionLoadView(null) );
    poSheet.addAction( new JPODjtActionSaveProject( null ) );
    poSheet.addAction( new POActionPrintView( null ) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionUndo(null) );
    poSheet.addAction( new POActionRedo(null) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionIncreaseLevel(null) );
    poSheet.addAction( new POActionDecreaseLevel(null) );

    poSheet.addAction( new JPOActionInsertProcess( null ) );
    poSheet.addAction( new JPOActionAddProcess( null ) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionShowProperties((JPODjtFrame)null) );
    poSheet.addAction( new POActionLinkMode(null) );
    poSheet.addAction( new POActionArrowMode(null) );
    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new JPOActionOpenAllElements(null) );
    poSheet.addAction( new JPOActionCloseAllElements(null) );
    poSheet.addAction( new POActionAnnotation(null) );

    // Dropdown mit den Anzeigeoptionen
    DjtDropdownAction loGUIActions = new PODjtDropdownAction(new POActionShowGrid(null));
    // Unlike the planning-view toolbar, load status is added here without TYPE_CHECKBOX, so it
    // gets the dropdown's default item type.
    loGUIActions.addAction(new POActionShowLoadStatus(null));
    loGUIActions.addAction(new POActionShowActualDates(null), DjtDropdownAction.TYPE_CHECKBOX);
    loGUIActions.addAction(new POActionShowPlanDates(null), DjtDropdownAction.TYPE_CHECKBOX);

    // Same visibility rule as in factoryToolbarUniSheet: the dropdown appears once if any of its
    // actions is visible.
    for (Action loAct : loGUIActions.getActions()) {
      if(!(loAct instanceof POIdentifiedAction)) {
        poSheet.addAction(loGUIActions);
        break;
      }
      else {
        if(((POIdentifiedAction)loAct).isVisible()) {
          poSheet.addAction(loGUIActions);
          break;
        }
      }
    }

    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new JPODjtActionTermProject(null) );
    poSheet.addAction( new POActionChangeResources(null) );
    poSheet.addAction( new POActionReloadView(null) );
    poSheet.addAction( new POActionReload(null) );

    poSheet.addAction( new DjtSeparatorAction() );
    // The fine-planning action is bound to this frame and this sheet and identified by a group and
    // key pair, unlike the other actions, which get null.
    poSheet.addAction(new POActionUserPlanning(new POIdentifier("Projektplanung.Aktionen", "Feinplanung"),
            this, poSheet));
    poSheet.addAction( new POActionShowResourceAllocation(null) );
    poSheet.addAction( new POActionOpenErpUrl() );

    //Custom toolbar items
    try {
      // User exit for single-project toolbars; script errors are logged, not shown.
      new PlanningCreateProjectSheetToolbar(poSheet).execute();
    }catch (POScriptException ex) {
      LOG.error(ex, ex);
    }
  }

  /**
   * Unlike the other toolbar builders this one does not call removeAllActions, so its actions are
   * appended to whatever the matrix sheet already holds; grid display is a plain button here, not
   * a dropdown.
   */
  protected void factoryToolbarMatrixSheet(POMatrixSheet poSheet) {
    poSheet.getActions();
    poSheet.addAction( new POActionSaveView( null ) );
    poSheet.addAction( new JPODjtActionSaveProject( null ) );
    poSheet.addAction( new POActionPrintView( null ) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionUndo(null) );
    poSheet.addAction( new POActionRedo(null) );
    poSheet.addAction( new DjtSeparatorAction() );

    poSheet.addAction( new POActionShowProperties((JPODjtFrame)null) );
    poSheet.addAction( new POActionArrowMode(null) );
    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new JPOActionOpenAllElements(null) );
    poSheet.addAction( new JPOActionCloseAllElements(null) );

    poSheet.addAction( new POActionShowGrid(null) );
    poSheet.addAction( new POActionAnnotation(null) );

    poSheet.addAction( new DjtSeparatorAction() );
    poSheet.addAction( new POActionReloadView(null) );
    poSheet.addAction( new POActionReload(null) );

    //Custom toolbar items
    try {
      // User exit for matrix toolbars; the matrix sheet is not passed through the project-sheet
      // user exit used in initNewSheet.
      new PlanningCreateMatrixViewToolbar(poSheet).execute();
    }catch (POScriptException ex) {
      LOG.error(ex, ex);
    }
  }

  // Initialisierung der Komponenten
  private void jbInit() {
    // The chart must be a JPODjtGanttChart; it gets the frame reference before the menu bar and
    // listeners are set up.
    JPODjtGanttChart gc = (JPODjtGanttChart) this.getGanttChart();

    // Frame ist der ChartEngine bekannt machen
    gc.setFrame(this);

    // und den Menuebar frame setzen mit dem aktuellen (leeren) Sheet
    checkMenuBar(null);

    // Wenn loFrame angezeigt wird
    addWindowListener(new WindowAdapter() {

      @Override
      public void windowActivated( WindowEvent e ) {
        // Makes this frame JOptionPane's root frame whenever it is activated, so dialogs opened
        // with a null parent centre on the most recently active frame.
        this_windwoActivated( e );
      }
    });

    // Fenstergroesse festlegen
    // Ihre Basis sind die in der ini-Datei unter
    // w_width bzw. w_height eingegebenen Daten
    try {
      // Size comes from the ini keys w_width and w_height; if either fails to parse, both fall
      // back. E.g. w_width=1024 and w_height=abc gives 800 x 600, not 1024 x 600.
      this.setSize( Integer.valueOf(
          m_pInterface.readIniMap("w_width")).intValue(),
          Integer.valueOf(m_pInterface.readIniMap("w_height")).intValue());
    }
    catch (NumberFormatException e) {
      this.setSize(800, 600);
    }

    // Fensterpositiuon festlegen
    // Dazu wird in der ini-Datei nach den Eintraegen
    // w_locX und w_locY gesucht
    try {
      // Position uses w_locX and w_locY with the same rule: one value that does not parse puts the
      // frame at 0,0.
      this.setLocation( Integer.valueOf(m_pInterface.readIniMap("w_locX"))
          .intValue(), Integer.valueOf(m_pInterface.readIniMap("w_locY"))
          .intValue());
    }
    catch (NumberFormatException e) {
      this.setLocation(0, 0);
    }

    // At this point no sheet has been added, so the title is normally the application name, plus
    // the DB info if already connected.
    setTitle(getFrameTitle());
    // Festlegen Icon fuer dieses Fenster
    setIconImage(JPOInterface.mstrApplication.getImage().getImage());

    // damit beim Schliessen das Interface
    // seine Daten loescht und speichert
    this.addWindowListener(new JPOFrameListener(this));

    // Only frames whose active sheet is a JPODjtGanttSheet register as the interface's active
    // frame and refresh that sheet's objects on activation; refresh errors are logged and
    // activation continues.
    addWindowListener(new WindowAdapter() {

      @Override
      public void windowActivated(WindowEvent e) {
        DjtSheet sheet = getGanttChart().getSheet();

        if (sheet instanceof JPODjtGanttSheet) {
          JPOInterface.getInstance().setActiveFrame(JPODjtFrame.this);
          JPODjtGanttSheet ganttSheet = (JPODjtGanttSheet) sheet;
          try {
            ganttSheet.refreshObjects(null, 19);
          }catch (POException ex) {
            LOG.error(ex.getMessage(), ex);
          }
        }
      }
    });
  }

  /**
   * Supplies the PODjtStatusLine that initStatusLine and setResourceAggregationUnit cast to; an
   * override must return the same type or setResourceAggregationUnit fails with a
   * ClassCastException.
   */
  @Override
  protected DjtGanttStatusLine factoryStatusLine() {
    return new PODjtStatusLine();
  }

  /**
   * The sheet name is used only when the chart is in single-sheet mode and has a sheet with a
   * non-empty name; otherwise the title is the application name alone. E.g. sheet "Plan A",
   * application "App", connected with DB info "db1" gives "Plan A - App (db1)".
   */
  protected String getFrameTitle() {

    String lstrViewName = null;

    if (!this.getGanttChart().isUsingMultipleSheets() && this.getGanttChart().getSheet() != null) {

      lstrViewName = this.getGanttChart().getSheet().getName();
    }

    String lstrTitle;

    if (lstrViewName == null || lstrViewName.length() == 0) {
      lstrTitle = JPOMessages.getString("l_ApplicationGlobalName");
    }
    else {
      lstrTitle = Printf.format("%s - %s", new String[] { lstrViewName,
          JPOMessages.getString("l_ApplicationGlobalName") });
    }
    // Falls eine Connection besteht, der Title dies andeuten
    if (JPOGetDBInterface.isConnected()) {
      lstrTitle = Printf.format("%s (%s)", new String[] { lstrTitle,
          m_pInterface.getDBInfoShortString() });

    }
    return lstrTitle;
  }

  /**
   * The title is not updated automatically; call this after switching or adding sheets or after
   * connecting.
   */
  public void refreshFrameTitle() {
    setTitle(getFrameTitle());
  }

  // WindowEvents
  @Override
  public void processWindowEvent( WindowEvent event ) {
    // Closing is deferred: a PODispCloseFrame is queued on the interface instead of passing the
    // event to super, so neither the default close operation nor window listeners receive
    // WINDOW_CLOSING from here.
    if (event.getID() == WindowEvent.WINDOW_CLOSING) {
      PODispCloseFrame disp = new PODispCloseFrame( this );
      getInterface().addTodoAction( disp, true );
    }
    else {
      super.processWindowEvent( event );
    }
  }

  public JPOInterface getInterface() {
    return m_pInterface;
  }

  /**
   * Shortcut that always adds the new sheet to the frame and uses a plain resource sheet.
   */
  public JPODjtResourceSheet AddResourceSheet( String strName ) {

    return AddResourceSheet( strName, true );
  } // end public JPODjtResourceSheet AddResourceSheet(String strName)

  /**
   * Creates a resource sheet (the burdon-element variant when pbBurdView is true) showing now
   * until 30 days ahead with row height 100; with bAddToFrame it also fits the menu bar, switches
   * the chart to single-sheet mode, adds the sheet and binds the toolbar to it. Without it, the
   * caller must add the sheet.
   */
  public JPODjtResourceSheet AddResourceSheet(String strName,
      boolean bAddToFrame, boolean pbBurdView) {

    // ResourceSheet hinzufuegen
    JPODjtResourceSheet sheet = pbBurdView ? new POBurdonElementResourceSheet( strName, this )
        : new JPODjtResourceSheet( strName, this );
    // Sichtzeitbereich einstellen
    Calendar startTime = Calendar.getInstance();
    Calendar endTime = Calendar.getInstance();
    // Both ends keep the current time of day; e.g. now at 10:15 gives an end 30 days later at
    // 10:15.
    endTime.add(Calendar.DAY_OF_MONTH, 30);

    sheet.setTimeRange(startTime, endTime);
    sheet.getTable().setRowHeight(100);

    if (bAddToFrame) {
      this.checkMenuBar(sheet);
      // Multiple-sheet mode is switched off before the sheet is added, and the toolbar is pointed
      // at the sheet only after addSheet.
      getGanttChart().setMultipleSheets(false);
      this.getGanttChart().addSheet(sheet);
      getGanttToolBar().setSheet(sheet);
    }
    return sheet;
  }

  public JPODjtResourceSheet AddResourceSheet(String strName,
      boolean bAddToFrame) {
    return this.AddResourceSheet(strName, bAddToFrame, false);
  }

  /**
   * Hides the sheet first, then removes it from the chart.
   */
  public void close_sheet( DjtSheet a_sheet ) {
    a_sheet.setVisible( false );
    getGanttChart().removeSheet( a_sheet );
  } // end public void close_sheet(DjtSheet a_sheet)

  /**
   * Here the sheet is added before checkMenuBar runs, while initNewSheet fits the menu bar before
   * adding.
   */
  public void setSheet( JPODjtSheet poSheet ) {
    this.getGanttChart().addSheet( poSheet );
    this.checkMenuBar( poSheet );
  }

  /**
   * Benutzer fragt, ob Aenderungen gespeichert werde sollen.
   */
  public boolean closeSheetsWithUI() {
    JPODjtSheet l_activeSheet;

    // Closes the active sheet again and again while the chart shows several sheets; in
    // single-sheet mode one pass is enough. Returns false as soon as one close is refused or
    // fails, leaving the remaining sheets open, and true when no sheet is left.
    do {
      // The active sheet must be a JPODjtSheet; any other DjtSheet here causes a
      // ClassCastException.
      l_activeSheet = (JPODjtSheet) this.getGanttChart().getSheet();
      if (l_activeSheet == null) {
        return true;
      }
      if (true != this.closeSheet(l_activeSheet)) {
        return false;
      }
    }
    while (this.getGanttChart().isUsingMultipleSheets());

    return true;
  }

  /**
   * auf Nutzereingabe warten, Daten speichern
   */
  public boolean closeSheet( JPODjtSheet sheet ) {

    // YES NO CANCEL
    int li_schliessen;
    // In a split chart every sheet type goes through checkSaveChanges, with true as second
    // argument when the view's short-info ID is -1; on acceptance the view is cleared and the
    // sheet destroyed instead of being removed via close_sheet.
    if (this.getGanttChart() instanceof JPODjtGanttChartSplit) {

      if (!sheet.checkSaveChanges(false, sheet.getViewShortInfo().getID() == -1)) {
        return false;
      }
      sheet.clearView(); // May be it is not saved sheet that will be close here (and will not update in future)

      sheet.destroy();
    }
    else if (sheet instanceof JPODjtProjectSheet) {
      // fragen, ob aenderungen gespeichert werden sollen
      li_schliessen = this.checkAenderungen( sheet );
      // wenn Ja gedrueckt wurde aenderungen in DB schreiben
      if (li_schliessen == 0) {
        // Answer 0 saves; if writeDataToDB(true, true) returns false the close is refused. After a
        // successful save this method returns true without calling close_sheet.
        if (!((JPODjtProjectSheet) sheet).writeDataToDB( true, true )) {
          return false;
        }
      }
      else if (li_schliessen == 1) {
        ((JPODjtProjectSheet) sheet).discardChanges();
        // Changes are discarded before the active sheet is closed, so nothing from this sheet is
        // written.
        this.close_sheet( true );
      }
      else if (li_schliessen == 2) {
        // Answer 2 (cancel, or any negative dialog result mapped by checkAenderungen) keeps the
        // sheet open.
        return false;
      }
    }
    else if (sheet instanceof JPODjtMultiProjectSheet) {
      if (!(this.getGanttChart() instanceof JPODjtGanttChartSplit)) {
        // fragen, ob aenderungen gespeichert werden sollen
        li_schliessen = this.checkAenderungen( sheet );
        // wenn Ja gedrueckt wurde aenderungen in DB schreiben
        if (li_schliessen == 0) {
          if (!((JPODjtMultiProjectSheet) sheet).writeDataToDB( true, true )) {
            return false;
          }
        }
        else if (li_schliessen == 1) {
          // Answer 1 closes without saving; unlike the project-sheet branch no discardChanges is
          // called first.
          this.close_sheet( true );
        }
        else if (li_schliessen == 2) {
          return false;
        }
      }
    }
    else {
      // Any other sheet type, such as a resource sheet, is closed without asking.
      this.close_sheet( true );
    }
    return true;
  }

  // checkt ob Aenderungen gemacht wurden
  // und fragt dann ab, ob man diese speichern soll
  // Rueckgabe Wert : 0 = ja gedrueckt
  // 1 = nein gedrueckt
  // 2 = cancel gedrueckt
  public int checkAenderungen( JPODjtSheet a_sheet ) {
    // hat es Aenderungen zum speichern?
    boolean lb_geaendert = a_sheet.hasChanged();

    // wenn ja dann Frage Dialog
    if (lb_geaendert) {
      // The dialog text names the project for a project sheet, the sheet name for a multi-project
      // sheet, and nothing specific for other sheets.
      int li_auswahl;
      if (a_sheet instanceof JPODjtProjectSheet) {
        li_auswahl = JOCErrorHandler.showConfirmDialog(this, JPOMessages
            .getString("i_Sollen_die_nderungen")
            + " "
            + ((JPODjtProjectSheet) a_sheet).getProjectObject().getName()
            + " "
            + JPOMessages.getString("i_gespeichert_werden_"), JPOMessages
            .getString("i_Schliessen"), JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE);
      }
      else if (a_sheet instanceof JPODjtMultiProjectSheet) {
        li_auswahl = JOCErrorHandler.showConfirmDialog(this, JPOMessages
            .getString("i_Sollen_Aenderungen_der_")
            + " "
            + ((JPODjtMultiProjectSheet) a_sheet).getName()
            + " "
            + JPOMessages.getString("i_gespeichert_werden_"), JPOMessages
            .getString("i_Schliessen"), JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE);
      }
      else {
        li_auswahl = JOCErrorHandler.showConfirmDialog(this, JPOMessages
            .getString("i_Sollen_Aenderungen_gespeichert"),
            JPOMessages.getString("i_Schliessen"),
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE);
      }
      // Any negative result is mapped to 2, so callers only ever see 0 (yes), 1 (no) or 2
      // (cancel).
      if (li_auswahl < 0) {
        li_auswahl = 2;
      }
      return li_auswahl;
    }
    else {
      // Without changes the answer is 1, which makes closeSheet close without saving or asking.
      return 1;
    }
  }

  /**
   * true closes only the active sheet; false keeps closing the active sheet until the chart has
   * none, then repaints and sets the status text to OK.
   */
  public void close_sheet( boolean a_single ) {
    if (a_single) {
      DjtSheet l_sheet = this.getGanttChart().getSheet();
      this.close_sheet( l_sheet );
    }
    else {
      do {
        this.close_sheet( true );
      }
      while (this.getGanttChart().getSheet() != null);
      this.getGanttChart().repaint();
      this.getGanttChart().setStatus(JPOMessages.getString("l_OK"));
    }
  } //end public void close_sheet(boolean a_single)

  /**
   * Requires the active sheet to be a JPODjtResourceSheet whose table entries are
   * JPODjtResourceDiagrams backed by JPOInterfaceResource objects; after setting the new range,
   * each resource rebuilds its entries and subdiagrams for it.
   */
  public void setResourceView( Calendar start, Calendar end ) {

    JPODjtResourceSheet resSheet = (JPODjtResourceSheet) this.getGanttChart()
        .getSheet();

    resSheet.setTimeRange(start, end);

    DjtTableEntry [] diag = resSheet.getTable().getEntries();

    // The progress bar is sized to the diagram count, cast to int.
    resSheet.progressInitBar((int) resSheet.getNumberOfDiags());

    if (diag != null) {
      JPOInterfaceResource l_res;
      for (int i = 0; i < diag.length; i++) {

        // Allokationen holen (komprimierte Liste)
        l_res = (JPOInterfaceResource) ((JPODjtResourceDiagram) diag[i])
            .getDataObject();
        // Entries are rebuilt first, then the subdiagrams are updated from them, for each diagram
        // in table order.
        l_res.createEntries(resSheet, (JPODjtResourceDiagram) diag[i], false);
        l_res.updateSubDiagrams(resSheet, (JPODjtResourceDiagram) diag[i]);
      } // end for
    }
    resSheet.progressClear();
    // Scrollen zum ersten Diagramm
    resSheet.showFirstEntry();
  }

  public void showDialogOptions(String title) {
    // Opens a modal options dialog with this frame as both parent and owner frame.
    showDialogOptions(this, this, title, true);
  }

  /**
   * Hook for subclasses to supply their own options dialog; showDialogOptions always goes through
   * it.
   */
  public JPODialogOptions factoryDialogOptions(JFrame parent, JPODjtFrame frame, String title, boolean modal) {
    return new JPODialogOptions(parent, frame, title, modal);
  }

  public void showDialogOptions(JFrame parent, JPODjtFrame frame, String title, boolean modal) {

    JPODialogOptions dialog = factoryDialogOptions(parent, frame, title, modal);
    dialog.showIt();
  }

  public void stateChanged() {
    getGanttChart().getSheet();
  }

  public void showDialogPrint() {

    // The dialog title is the print label alone, or followed by the sheet name in parentheses.
    // E.g. sheet "Plan A" gives "<print label> (Plan A)".
    String ls_name = getGanttChart().getSheet().getName();
    if (ls_name == null || ls_name.length() == 0) {
      ls_name = JPOMessages.getString("i_Drucken_");
    }
    else {
      ls_name = JPOMessages.getString("i_Drucken_") + " (" + ls_name + ")";
    }
    JPODialogPrint2 dialog = new JPODialogPrint2(this, ls_name, true);

    DjtGanttChart loGC = getGanttChart();
    if (null != loGC) {
      DjtSheet loSheet = getGanttChart().getSheet();
      // The dialog is built in every case but shown only when the active sheet has at least one
      // diagram.
      if (null != loSheet && loSheet.getDiagramCount() > 0) {
        dialog.setLocationRelativeTo(this);
        dialog.show();
      }
    }
  }

  /**
   * Looks up the project by ID and shows an error, returning null, if it does not exist. Then adds
   * it to the active planning or template sheet, or else creates a new project sheet for it;
   * afterwards scrolls to the first entry and may show multi-project links.
   */
  public JPODjtSheet visualizeProject(int nID) {
    try {
      // Wenn ja, dann visualisieren
      JPOInterfaceProject p = m_pInterface.existsProject(nID);
      // Fehlererkennung
      if (p == null) {
        JOCErrorHandler.showMessageDialog(this,
                JPOMessages.getString("e_ProjektVisualisierung")
                        + " " +
                        nID + " " +
                        JPOMessages.getString("e_Projekt_nicht_vorhanden"),
                JOptionPane.OK_OPTION);
        return null;
      }

      // Visualisieren des Projektes
      JPODjtSheet sheet = null;

      Object loTempSheet = this.getGanttChart().getSheet();

      // The class comparison by name matches only an exact POUniSheet, so a subclass falls into
      // the new-sheet branch unless it is a POTemplateSheet; the template test also applies when
      // no sheet is active.
      if (loTempSheet != null
              && ( POUniSheet.class.toString().equals(loTempSheet.getClass().toString()) )
              || ( (loTempSheet instanceof POTemplateSheet) ) )// Check for TemplateSheet
      {
        sheet = (JPODjtSheet) this.getGanttChart().getSheet();
        ((POUniSheet) sheet).addProject(p);

      }else
      {
        //Visualisieren in ein neues Projektsheet
        sheet = (JPODjtSheet) p.createSheet( true, this );
        // A new project sheet is filled by visualize and then initialised for the project view.
        p.visualize(sheet, null);
        ((JPODjtProjectSheet)sheet).initProjectView();
      }


      sheet.showFirstEntry();
      if (p.hasMultiProjectConflict()) {
        // Multi-project links are shown automatically only if the project has a conflict and
        // PROP_SHOW_MULTIPROJECT_CONFLICTS is set to yes.
        if (JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_SHOW_MULTIPROJECT_CONFLICTS,
                                                          POApplicationProperties.PROPVAL_YES)) {
          POActionShowMultiprojectLinks acti = new POActionShowMultiprojectLinks(sheet.getFrame(), p);
          acti.actionPerformed(null);
        }
      }

      return sheet;
    }
    catch (Exception ex) {
      // Any exception is logged, shown with its message, and the method returns null.
      LOG.error(null, ex);
      JOCErrorHandler.showMessageDialog(this,
              JPOMessages.getString("e_ProjektVisualisierung")
                      + " " +
                      nID + " " +
                      JPOMessages.getString("e_Visual_abgebrochen") + " " +
                      ex.getMessage(),
              JOptionPane.OK_OPTION);
    }
    return null;
  }

  public void addProjectToMultiSheet(JPOGanttProject poProject, DjtSheet sh) {

    // Only JPOInterfaceProject instances can be added; any other project shows an error dialog
    // with its ID and nothing changes.
    if (!(poProject instanceof JPOInterfaceProject)) {
      JOCErrorHandler.showMessageDialog(null,
              JPOMessages.getString("e_ProjektVisualisierung") +
                      " " + poProject.getID() + " " +
                      JPOMessages.getString("e_Projekt_nicht_vorhanden"));
      return;
    }

    // The target must be a POUniSheet; other sheets only produce a fatal log entry.
    if (!(sh instanceof POUniSheet)) {
      LOG.fatal(JPOMessages.getString("e_ProjektSheet_nur_ein_Projekt"));
      return;
    }

    try {

      // Wait cursor while adding; the finally block restores the default cursor even if addProject
      // throws, and that exception is only logged.
      sh.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      POUniSheet sheet = (POUniSheet) sh;

      sheet.addProject((JPOInterfaceProject) poProject);

    }
    catch (Exception ex) {
      LOG.error(ex, ex);
    }
    finally {
      sh.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Returns null when the chart already has a sheet with this name, so names stay unique within
   * the chart. This path does not go through initNewSheet, so menu bar, toolbar, user exit and
   * status line are left as they are.
   */
  public POUniSheet createNewMultiProjectSheet( String strName ) {
    // suchen, ob Sheet namens 'strName bereits vorhanden
    if (this.getGanttChart().getSheet(strName) != null) {
      return null;
    }
    else {
      // sheet anlegen
      POUniSheet sheet = new POUniSheet(strName);

      // das Sheet dem Frame hinzufuegen
      // und aktivieren
      this.getGanttChart().addSheet(sheet);
      // The sheet is added before initNewSheet and shown after it; the table is then sorted by
      // column 1.
      sheet.initNewSheet();
      this.getGanttChart().showSheet(sheet);

      //Setzen der Sortierung
      this.getGanttChart().getTable().sort(1);

      this.refreshFrameTitle();

      return sheet;

    }
  }

  public POUniSheet createNewUniSheet(POViewShortInfo poViewInfo) {
    // A missing view info or identifier returns null before any sheet is created.
    if (null == poViewInfo || null == poViewInfo.mIdentifier) {
      return null;
    }
    POUniSheet sheet = new POUniSheet(poViewInfo);

    initNewSheet(sheet);
    // Only this variant refreshes the frame title; the name-based variant below does not.
    refreshFrameTitle();

    return sheet;
  }

  /**
   * Creates and shows a planning sheet by name only; the title keeps its old text until
   * refreshFrameTitle is called.
   */
  public POUniSheet createNewUniSheet(String pstrName) {
    POUniSheet sheet = new POUniSheet(pstrName);

    initNewSheet(sheet);

    return sheet;
  }

  /**
   * Template sheets go through the same setup as planning sheets; initNewSheet picks the template
   * toolbar and the USER colour for them.
   */
  public POTemplateSheet createNewTemplateSheet() {
    POTemplateSheet loSheet = new POTemplateSheet();
    initNewSheet(loSheet);
    return loSheet;
  }

  /**
   * Order matters: the menu bar is fitted first, the toolbar is chosen by view class (single
   * project, template, otherwise planning), the project-sheet user exit runs, then the sheet is
   * added, initialised, given its status-line label and shown. Table ordering, aggregation reset
   * and divider position follow, acting on the table read after the sheet is shown.
   */
  protected void initNewSheet(POUniSheet sheet) {
    checkMenuBar(sheet);
    if (POEnumViewClass.SINGLE_PROJECT.equals(sheet.getViewClass())) {
      factoryToolbarSingleProjectSheet(sheet);
    } else  if(sheet instanceof POTemplateSheet){
      factoryToolBarTemplateSheet(sheet);
      // Template sheets always start with the USER view colour, replacing any earlier choice on
      // this frame.
      setViewColor(POEnumViewColor.USER);
    }else{
      factoryToolbarUniSheet(sheet);
    }
    // Benutzerdefinierte Anpassung des Sheets
    try {
      new PlanningCreateProjectSheet(sheet).execute();
    }
    catch (POScriptException ex) {
      // A failing customisation script is logged and the sheet is still added and shown.
      LOG.error(ex, ex);
    }

    this.getGanttChart().addSheet(sheet);
    sheet.initNewSheet();
    initStatusLine(sheet.getViewClass());
    this.getGanttChart().showSheet(sheet);

    ((JPODjtTable) this.getGanttChart().getTable()).setPosNrOrdering();

    // Every new sheet resets aggregation to RESUNIT_AUTO, which also updates the status-line text.
    setResourceAggregationUnit(RESUNIT_AUTO);
    // The divider is placed at the table's preferred width so the table part is as wide as its
    // columns need.
    sheet.setDividerLocation(sheet.getTable().getPreferredSize().width);
  }

  protected void initStatusLine(POEnumViewClass poViewClass) {
    // Does nothing if the status line is not a PODjtStatusLine. Single project: blue with white
    // text; template: pale yellow (255,255,170) with black text; any other view class, including
    // null: dark green (0,128,0) with white text.
    if (getGanttStatusLine() instanceof PODjtStatusLine) {
      PODjtStatusLine loLine = (PODjtStatusLine) getGanttStatusLine();
      if (POEnumViewClass.SINGLE_PROJECT.equals(poViewClass)) {
        loLine.setViewClassText(JPOMessages.getString("l_projectview"));
        loLine.setViewClassColor(Color.blue);
        loLine.setViewClassLabelForeground(Color.white);
      }else if( POEnumViewClass.TEMPLATE_SHEET.equals(poViewClass)){
        loLine.setViewClassText(JPOMessages.getString("l_templateview"));
        loLine.setViewClassColor(new Color(255,255,170));
        loLine.setViewClassLabelForeground(Color.black);
      }
      else {
        loLine.setViewClassText(JPOMessages.getString("l_planningview"));
        loLine.setViewClassColor(new Color(0,128,0));
        loLine.setViewClassLabelForeground(Color.white);
      }
    }
  }

  /**
   * Matrix sheets get their own menu and toolbar but no project-sheet user exit, status-line label
   * or title refresh.
   */
  public POMatrixSheet createNewMatrixSheet(String pstrName) {
    POMatrixSheet sheet = new POMatrixSheet(pstrName);

    checkMenuBar(sheet);
    factoryToolbarMatrixSheet(sheet);

    POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITVIEW_MATRIXDEFAULTCOLOR);
    // The initial colour comes from PROP_INITVIEW_MATRIXDEFAULTCOLOR; a missing property or an
    // unknown value leaves moViewColor unchanged, so getViewColor may still fall back to the ini
    // value.
    if (null != loProp) {
      if (POApplicationProperties.PROPVAL_INITVIEW_COLOR_STATUS.equals(loProp.getValue())) {
        setViewColor(POEnumViewColor.STATUS);
      }
      else if (POApplicationProperties.PROPVAL_INITVIEW_COLOR_ENDANGER.equals(loProp.getValue())) {
        setViewColor(POEnumViewColor.ENDANGERMENT);
      }
      else if (POApplicationProperties.PROPVAL_INITVIEW_COLOR_BURDVIEW_STATUS.equals(loProp.getValue())) {
        setViewColor(POEnumViewColor.BURD_VIEW_STATUS);
      }
      else if (POApplicationProperties.PROPVAL_INITVIEW_COLOR_CPM.equals(loProp.getValue())) {
        setViewColor(POEnumViewColor.CPM);
      }
      else if (POApplicationProperties.PROPVAL_INITVIEW_COLOR_FORECAST.equals(loProp.getValue())) {
        setViewColor(POEnumViewColor.FORECAST);
      }
      else if (POApplicationProperties.PROPVAL_INITVIEW_COLOR_USER.equals(loProp.getValue())) {
        setViewColor(POEnumViewColor.USER);
      }
    }

    this.getGanttChart().addSheet(sheet);
    sheet.initNewSheet();
    this.getGanttChart().showSheet(sheet);

    ((JPODjtTable) this.getGanttChart().getTable()).setPosNrOrdering();

    return sheet;
  }

  public POBurdonElementSheet createNewBurdonElementSheet(String pstrName) {
    // The sheet is built by PODirectorBurdonElementView; this method only fits the menu bar, adds
    // and shows it, without toolbar, user exit or initNewSheet call.
    POBurdonElementSheet loSheet =
      PODirectorBurdonElementView.factoryBurdonElementSheet(pstrName, this);
    checkMenuBar(loSheet);

    this.getGanttChart().addSheet(loSheet);
    this.getGanttChart().showSheet(loSheet);
    return loSheet;
  }

  // Proroutines for adapt the menubar if the Matrix sheet adds
  // Overview JMenuBar
  public void checkMenuBar(JPODjtSheet poSheet) {
    // Separate if, so the else-if chain below still runs for the same sheet; if a burdon-element
    // sheet also matches one of those types, the later menu wins.
    if (poSheet instanceof POBurdonElementSheet && !(this.getJMenuBar() instanceof POBurdonElementsMenu)) {
      JMenuBar frameMenuSplit = factoryMenuBurdonElementSheet(this);
      this.setJMenuBar(frameMenuSplit);
    }
    // Matrix, single-project and planning menus are replaced only when the installed bar is of
    // another class, so an existing bar with its state is kept; template and resource sheets
    // always get a fresh bar.
    if (poSheet instanceof POMatrixSheet) {
      if (!(this.getJMenuBar() instanceof POMatrixSheetMenu)) {
        JMenuBar frameMenuSplit = factoryMenuMatrixSheet(this);
        this.setJMenuBar(frameMenuSplit);
      }
    }
    else if(poSheet instanceof POTemplateSheet){
      JMenuBar frameMenuSplit = factoryMenuTemplateSheet(this);
      this.setJMenuBar(frameMenuSplit);
    }else if (poSheet instanceof POUniSheet) {
      if (POEnumViewClass.SINGLE_PROJECT.equals(poSheet.getViewClass())) {
        if (!(this.getJMenuBar() instanceof POProjectSheetMenu)) {
          JMenuBar frameMenuSplit = factoryMenuSingleProjectSheet(this);
          this.setJMenuBar(frameMenuSplit);
        }
      }
      else {
        if (!(this.getJMenuBar() instanceof POUniSheetMenu)) {
          JMenuBar frameMenuSplit = factoryMenuUniSheet(this);
          this.setJMenuBar(frameMenuSplit);
        }
      }
    }
    else if (poSheet instanceof JPODjtResourceSheet) {
      JMenuBar frameMenuSplit = factoryMenuResourceSheet(this);
      this.setJMenuBar(frameMenuSplit);
    }
    else if (null == poSheet) {
      JMenuBar loMenu = null;
      if (this.getGanttChart() instanceof JPODjtGanttChartSplit) {
        if (!(this.getJMenuBar() instanceof POUniSheetMenu)) {
          loMenu = factoryMenuNeutral(this);
          this.setJMenuBar(loMenu);
        }
      }
      else {
        loMenu = factoryMenuUniSheet(this);
        this.setJMenuBar(loMenu);
      }
    }
  }

  // =================================================
  // Keywords for set the repaint / do not repaint Flag
  // =================================================

  // Einstellen, ob Zeichenoperationen durchgefuehrt werden
  public void setRepaintable( boolean b ) {
    // The flag only records the wish; painting code elsewhere must check isRepaintable.
    isRepaintable = b;

    // falls alles gewoehlt wurde, wrd neu gezeichnet
    if (isRepaintable) {
      // Turning painting back on repaints at once (0 ms delay) so changes made while it was off
      // become visible; turning it off repaints nothing.
      this.repaint( 0 );
    }
  }

  // Abfrage, ob Zeichenoperationen durchgefuehrt werden
  public boolean isRepaintable() {
    return isRepaintable;
  }

  public void processEntryDoubleClick(DjtDiagramEntry poEntry, MouseEvent poMouseEvent) {
    // Only entries implementing IPODjtDataEntry open the properties action; the mouse event is
    // then marked consumed, while double-clicks on other entries stay unconsumed.
    if (poEntry instanceof IPODjtDataEntry) {
      POActionShowProperties loAction = new POActionShowProperties((IPODjtDataEntry) poEntry);
      loAction.actionPerformed(null);
      poMouseEvent.consume();
    }
  }

  /** Setzt die Resourcen Aggregation Einheit */
  public void setResourceAggregationUnit(int piResAggregationUnit) {
    // Stores the unit and shows its text in the status line; the unconditional cast needs the
    // status line from factoryStatusLine.
    this.miResAggregationUnit = piResAggregationUnit;
    PODjtStatusLine loLine = (PODjtStatusLine) getGanttStatusLine();
    loLine.setResourceAggregation(POActionChangeResAggregation.typeToString(piResAggregationUnit));
  }

  /** Gibt die Resourcen Aggregation Einheit zurueck */
  public int getResourceAggregationUnit() {
    return miResAggregationUnit;
  }

  /** Setzt den aktuellen Ressource View Type */
  public void setResourceViewType(int piResViewType) {
    miResViewType = piResViewType;
  }

  /** Gibt den aktuellen Ressource View Type zurueck */
  public int getResourceViewType() {
    return miResViewType;
  }

  /** Gibt das Zeiteinheit-Objekt der Resourcen Aggregation zurueck */
  public POTimeUnit getResourceAggregationUnitObject() {

    // Each known code maps to a new time-unit object created with 0, with AUTO treated as day; any
    // other code returns null. E.g. RESUNIT_QUARTER (5) gives POUnitQuarter(0), 7 gives null.
    if (this.miResAggregationUnit == RESUNIT_DAY)
      return new POUnitDay(0);

    if (this.miResAggregationUnit == RESUNIT_WEEK)
      return new POUnitWeek(0);

    if (this.miResAggregationUnit == RESUNIT_MONTH)
      return new POUnitMonth(0);

    if (this.miResAggregationUnit == RESUNIT_YEAR)
      return new POUnitYear(0);

    if (this.miResAggregationUnit == RESUNIT_AUTO)
      return new POUnitDay(0);

    if (this.miResAggregationUnit == RESUNIT_QUARTER)
      return new POUnitQuarter(0);
    return null;

  }

  /** Setzt die Sichtfarbe der Sichten */
  public void setViewColor(POEnumViewColor poViewColor) {
    // Setting null makes the next getViewColor call read the colour from the ini again.
    this.moViewColor = poViewColor;
  }

  /**
   * Liefert die aktuelle Farb-Darstellung des Views (Projekt, Planung (normal))
   */
  public POEnumViewColor getViewColor() {
    // Lazily parses VIEW_COLOR_REPRESENTATION from the ini and caches it; a parse failure is
    // logged and turned into a RuntimeException with a generic message, so callers see no checked
    // exception.
    if (moViewColor == null) {
      try {
        moViewColor = POEnumViewColor.parseString(JPOInterface.getInstance()
          .readIniMap("VIEW_COLOR_REPRESENTATION"));
      }
      catch (POException ex) {
        LOG.error(ex, ex);
        throw new RuntimeException(
          Printf.format("Internal error %s.", Long.toString(17+34))
          + "Please contact the vendor for further information."
        );
      }
    }
    return moViewColor;
  }

  /** liefert true, wenn poViewColor als Farbdarstellung aktiv ist */
  public boolean isViewColorActive(POEnumViewColor poViewColor) {
    // Reads the field directly, not through getViewColor, so before any colour has been set or
    // read this returns false even if the ini defines one.
    if (moViewColor == null) {
      return false;
    }
    else {
      return moViewColor.equals(poViewColor);
    }
  }

  /**
   * Hook for subclasses to supply another search panel; the default is a project search panel.
   */
  public POPanelSearchCriteria factorySearchProjectPanel() throws Exception {
    return new POPanelSearchProject();
  }

  /**
   * Called by the first windowActivated listener; makes this frame JOptionPane's root frame, which
   * JOptionPane uses when its static dialog methods get a null parent, as addProjectToMultiSheet's
   * error dialog does.
   */
  public void this_windwoActivated( WindowEvent e ) {
    JOptionPane.setRootFrame( this );

  }

} // end class JPODjtFrame
