/*
 * Shows a work calendar, and optionally the capacity of one resource, as a Swing table in one of
 * three layouts: twelve months side by side, the weeks of one month, or a flat list of all days.
 * Each layout is an inner table model with its own cell renderer, mouse listener and navigation
 * buttons. setGranularity swaps these in, and init first reloads the day map and calendar for the
 * current calendar ID. All models read the shared day map moAllDays and the static start date
 * moFirstDay; the navigation buttons move that date and then call refresh. A JXLayer painter draws
 * over the content: a tinted band with the calendar name, the resource name with its total hours,
 * or a grey cover for an unreadable resource.
 */
package de.eltevio.planout.ressourceManager.workcalendar;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOBurdonDay;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.IPOGetPermission;
import de.eltevio.planout.common.dataObject.IPOPermission;
import de.eltevio.planout.common.dataObject.POCapacityChangeType;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.common.gui.POGradientPanel;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.action.PORMAdjustCapacityToBurdonAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditMultiCapacityAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMResetCapacityChanges;
import de.eltevio.planout.ressourceManager.gui.action.PORMShowColorLegendAction;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionEditWorkcalendarDays;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.swingx.JXTable;

/**
 * The POWorkcalendarPanel is responsible for displaying and modifing workcalendar objects. A
 * workcalendar contains a table which can be scrolled. The table contains all work or holiday
 * relevant informations. POWorkcalendarPanel is available in three different granularities. It is
 * possible to show the calendar informations for a month, a full year or all days. All systemr relevant
 * workcalendars were visualised with a red box, the user workcalendars with a green box.
 */
public class POWorkcalendarPanel extends POGradientPanel implements IPOGetPermission {
	/**
	 * The log4j category used for this class
	 */
	private static Category LOG = OCLogCategory.getInstance(POWorkcalendarPanel.class);

	/**
	 * distinct value for year granularity
	 */
	public static final int GRANULARITY_YEAR = 0;
	/**
	 * distinct value for month granularity
	 */
	public static final int GRANULARITY_MONTH = 1;
	/**
	 * distinct value for all granularity
	 */
	public static final int GRANULARITY_ALL = 2;

	/**
	 * distinct value for VIEW_TYPE_CAPACITY
	 */
	public static final int VIEW_TYPE_CAPACITY = 1;

	/**
	 * distinct value for VIEW_TYPE_CAPACITY_BURDON
	 */
	public static final int VIEW_TYPE_CAPACITY_BURDON = 2;

	/**
	 * distinct value for VIEW_TYPE_WORKING_TIME
	 */
	public static final int VIEW_TYPE_WORKING_TIME = 3;

	/**
	 * One table is reused for all three layouts; setGranularity replaces its model, renderer, sort
	 * flag and mouse listener rather than the table itself.
	 */
	private JXTable moTable = new JXTable();

	private JScrollPane moScrollPanel = new JScrollPane(moTable);

	/**
	 * Static, so every panel instance shares one start date: navigating in one panel moves the
	 * date the others use at their next refresh. The year view starts at this date's month, and
	 * the month view shows the month that contains it.
	 */
	private static Date moFirstDay;

	/**
	 * One of the GRANULARITY_ constants; selects which table model setGranularity builds.
	 */
	private int mlMyGranularity;

	/**
	 * Button row of the current model. It is kept so setGranularity can remove it before adding
	 * the next one; SimplePanelUI also reads its height and children to lay out its text.
	 */
	private JPanel myButtons = null;

	/**
	 * When true, the renderer draws a green 1-pixel border on working days and a red 2-pixel
	 * border on all other day cells.
	 */
	private boolean mbColorizeWorkday = false;

	/**
	 * Indexed by Calendar.MONTH, with 0 for the first month, in the year view's column headers.
	 */
	private String[] moMonthName = new DateFormatSymbols().getMonths();

	private String[] moDayNamesShort = new DateFormatSymbols().getShortWeekdays();

	/**
	 * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7, so index 0 is never used
	 * by the renderers here.
	 */
	private String[] moDayNames = new DateFormatSymbols().getWeekdays();

	/**
	 * Current layout's model. It stays null until init has run, and getSelectedDays and
	 * getVisibleDays return null in that case.
	 */
	private LocalAbstractCalendarModel moTableModel;

	/**
	 * Work calendar whose days are loaded; -1 is set when the tree selection is not a resource.
	 */
	private long mlCalendarID;

	/**
	 * The renderer colours cells by comparing capacity with burden for any value other than
	 * VIEW_TYPE_CAPACITY and VIEW_TYPE_WORKING_TIME.
	 */
	private int miViewType = VIEW_TYPE_CAPACITY;

	/**
	 * The capacity calendar
	 */
	private PO2WorkCalendar2 moWorkCalendar;

	/**
	 * All days of the work calendar
	 */
	private TreeMap<Long, POWorkCalendarDay> moAllDays;

	/**
	 * Saturday and Sunday backgrounds; the Sunday colour is also used for FEIERTAG days.
	 * setResource switches both to red shades, and nothing in this class switches them back.
	 */
	private Color moColSat = new Color(255, 255, 145);

	private Color moColSun = new Color(255, 255, 50);

	/**
	 * Background for BETRIEBSURLAUB days.
	 */
	private Color moColWorkHol = new Color(50, 190, 255);

	/**
	 * Background for working days whose working time is below 100.
	 */
	private Color moColLowWorking = new Color(230, 230, 230);

	/**
	 * Background for days with an active capacity change whose change type has no colour of its
	 * own.
	 */
	private Color moColCapacityDif = new Color(251, 217, 170);

	private Color moBackground = Color.WHITE;

	/**
	 * Holds the button row in NORTH and the scrolled table in CENTER.
	 */
	private JPanel moContentPanel = new JPanel(new BorderLayout());

	private JXLayer<JPanel> moPermissionLayer = new JXLayer<JPanel>(moContentPanel);

	/**
	 * Outer layer: it is the one added to the panel, and it is hidden when the tree selection is
	 * not a resource.
	 */
	private JXLayer<JXLayer> moLayer = new JXLayer<JXLayer>(moPermissionLayer);

	/**
	 * The current resource for which the capacity is displayed
	 */
	private JPOInterfaceResource moResource = null;

	/**
	 * Shared hour format: at most two fraction digits, at least one integer digit and no grouping,
	 * so 90000 minutes, that is 1500 hours, prints as 1500 without a separator.
	 */
	private static NumberFormat moFormat = NumberFormat.getNumberInstance();

	static {
		moFormat.setMaximumFractionDigits(2);
		moFormat.setMinimumIntegerDigits(1);
		moFormat.setGroupingUsed(false);
	}

	/**
	 * Formats the start and end of a working interval in the working-time view.
	 */
	private static SimpleDateFormat moTimeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Burden-view colours: yellow when capacity exceeds burden, red when burden exceeds capacity,
	 * and green when the two are equal.
	 */
	private static Color moColYellow = new Color(255, 255, 180);

	private static Color moColRed = new Color(255, 180, 180);

	private static Color moColGreen = new Color(180, 255, 180);

	/**
	 * Costructor
	 * 
	 * @param plGranularity Allowed values are POWorkcalendarPanel.GRANULARITY_MONTH,
	 *            POWorkcalendarPanel.GRANULARITY_YEAR or POWorkcalendarPanel.GRANULARITY_ALL
	 * @param poFirstDay The first date of the visualised workcalendar
	 */
	public POWorkcalendarPanel(int plGranularity, Date poFirstDay, long plCalendarID) {
		// Only the first instance sets the shared start date. Later instances keep whatever date
		// earlier panels or navigation left there and ignore poFirstDay.
		if (POWorkcalendarPanel.moFirstDay == null) {
			Calendar loCal = GregorianCalendar.getInstance();
			loCal.setTime(poFirstDay);
			// The models use the exact millisecond value of dates derived from moFirstDay as day
			// map keys, so the start date goes through setCalToDayBoundLower before it is shared.
			POWorkCalendar.setCalToDayBoundLower(loCal);
			POWorkcalendarPanel.moFirstDay = loCal.getTime();
		}
		mlMyGranularity = plGranularity;
		mlCalendarID = plCalendarID;
		// init loads the calendar for plCalendarID and builds the table, so the panel is complete
		// right after construction.
		init();
	}

	/**
	 * Method sets the shown resource
	 * 
	 * @param poResource
	 */
	public void setResource(JPOInterfaceResource poResource) {
		// moResource is set before the calendar is reloaded, so init builds the models for the
		// new resource.
		moResource = poResource;
		// Requires a non-null resource, whose calendar key becomes the calendar to load.
		mlCalendarID = poResource.getCalendarFK();
		init();
		// Starts with the first row selected. In the month and year views, cell (0,0) is the
		// weekday column, which getSelectedDays skips.
		moTable.getSelectionModel().setSelectionInterval(0, 0);
		// An unreadable resource hides the table; SimplePanelUI additionally paints the layer
		// grey.
		if (!poResource.isReadable()) {
			moTable.setVisible(false);
		} else {
			moTable.setVisible(true);
		}

		// Weekend colours change to red shades once the first resource is shown and take effect at
		// the next repaint.
		moColSat = new Color(255, 200, 200);
		moColSun = new Color(255, 150, 150);
		moBackground = Color.white;
	}

	/**
	 * Clears the panel
	 */
	public void clear() {
		// Only the references are dropped; the current table model keeps its cell arrays until the
		// next refresh. That refresh needs a day map again, which init, refreshPanel and
		// setGranularity with reload load.
		moResource = null;
		moWorkCalendar = null;
		moAllDays = null;
	}

	/**
	 * Base colour the renderer uses for capacity-changed days.
	 */
	public Color getDefaultCapChangeColor() {
		return moColCapacityDif;
	}

	/**
	 * Method returns a list of all selected POWorkCalendarDay objects
	 * 
	 * @return a list of all selected POWorkCalendarDay objects
	 */
	public List<POWorkCalendarDay> getSelectedDays() {
		if (moTableModel != null) {
			return moTableModel.getSelectedDays();
		}
		return null;
	}

	/**
	 * Method returns a list of all visible POWorkCalendarDay objects
	 * 
	 * @return a list of all visible POWorkCalendarDay objects
	 */
	public List<POWorkCalendarDay> getVisibleDays() {
		if (moTableModel != null) {
			return moTableModel.getVisibleDays();
		}
		return null;
	}

	/**
	 * Constructor
	 * 
	 * @param poFrame
	 */
	public POWorkcalendarPanel(final PORessourceManagerFrame poFrame) {
		// Unlike the other constructor, this one always resets the shared start date to the start
		// of today, overriding any date that other panels set.
		Calendar loCal = GregorianCalendar.getInstance();
		loCal.setTime(new Date());
		POWorkCalendar.setCalToDayBoundLower(loCal);
		POWorkcalendarPanel.moFirstDay = loCal.getTime();
		// There is no init here: the table, layers and model are first built when a tree node is
		// selected, so until then the panel is empty and moTableModel is null.
		mlMyGranularity = GRANULARITY_YEAR;
		// Every tree selection reloads the panel. A resource or resource role is looked up again
		// by ID and shown; any other node clears the resource, loads calendar -1 and hides the
		// outer layer. A cleared selection (null path) leaves the panel unchanged.
		poFrame.getRessourcesTree().getSelectionModel().addTreeSelectionListener(e -> {
            TreePath loPath = poFrame.getRessourcesTree().getSelectionPath();
            if (null != loPath) {
                moLayer.setVisible(true);
                revalidate();
                repaint();
                Object loObject = loPath.getLastPathComponent();
                JPOInterfaceResource loRes = null;
                if ((null != loObject) && ((loObject instanceof PO2Resource) || (loObject instanceof PO2ResourceRole))) {
                    // The instance held by the tree model is shown, not the tree node object
                    // itself.
                    loRes = POResourceTreeModel.getInstance().findResourceByID(((JPOInterfaceResource) loObject).getID());
                }
                if (null != loRes) {
                    setResource(loRes);
                } else {
                    moResource = null;
                    mlCalendarID = -1;
                    init();
                    moLayer.setVisible(false);
                    revalidate();
                    repaint();
                }
            }
        });
	}

	/**
	 * Adds a selection listener to the calendar
	 * 
	 * @param poListen
	 */
	public void addTableSelectionListener(ListSelectionListener poListen) {
		moTable.getSelectionModel().addListSelectionListener(poListen);
	}

	/**
	 * Removes a selection listener from the calendar
	 * 
	 * @param poListen
	 */
	public void removeTableSelectionListener(ListSelectionListener poListen) {
		moTable.getSelectionModel().removeListSelectionListener(poListen);
	}

	/**
	 * Clears the selection
	 */
	public void clearSelection() {
		moTable.getSelectionModel().clearSelection();
	}

	private boolean mbIsInit = false;

	/**
	 * The initialisation of the calendar
	 */
	private void init() {
		// Both the day map and the calendar are reloaded on every call, so init also serves as the
		// reload after the calendar ID changes.
		moAllDays = JPOInterface.getAppExt().getWorkCalendar().getAllDayObjects(mlCalendarID);
		moWorkCalendar = JPOInterface.getAppExt().getWorkCalendar().getWorkCalendar(mlCalendarID);
		// Table settings, layout and layers are set up only on the first call; later calls only
		// rebuild the model through setGranularity.
		if (!mbIsInit) {
			moTable.getTableHeader().setReorderingAllowed(false);
			moTable.setColumnSelectionAllowed(true);
			moTable.setRowSelectionAllowed(true);
			moTable.setRowHeight(24);
			setLayout(new BorderLayout());
			moContentPanel.add(moScrollPanel, BorderLayout.CENTER);
			moLayer.setUI(new SimplePanelUI());
			// moLayer wraps the permission layer and is added to the panel, so SimplePanelUI
			// paints over the content.
			add(moLayer, BorderLayout.CENTER);
			mbIsInit = true;
		}
		// Rebuilds the model for the current granularity, which also refreshes the table and the
		// button row.
		setGranularity(mlMyGranularity);
	}

	/**
	 * Method sets the colorization for the capacity calendar. The work days will be marked.
	 * 
	 * @param pbColor true if the work days shall be marked.
	 */
	public void setColorizeWorkDay(boolean pbColor) {
		// A repaint is enough because the renderer reads the flag at render time; the model needs
		// no change.
		mbColorizeWorkday = pbColor;
		repaint();
	}

	/**
	 * Method returns true of the work days are marked
	 * 
	 * @return true of the work days are marked
	 */
	public boolean getColorizeWorkDays() {
		return mbColorizeWorkday;
	}

	/**
	 * The capacity calendar.
	 * 
	 * @return the capacity calendar
	 */
	public PO2WorkCalendar2 getWorkCalendar() {
		return moWorkCalendar;
	}

	/**
	 * Method returns the current granularity. Possible values are GRANULARITY_MONTH,
	 * GRANULARITY_YEAR or GRANULARITY_ALL.
	 * 
	 * @return the current granularity
	 */
	public int getGranularity() {
		return mlMyGranularity;
	}

	/**
	 * Method sets the granularity of the calendar view. Possible values are GRANULARITY_MONTH,
	 * GRANULARITY_YEAR or GRANULARITY_ALL
	 * 
	 * @param plGranularity
	 */
	public void setGranularity(int plGranularity) {

		// Uses the day map that is already loaded; pass reload true to fetch it again first.
		setGranularity(plGranularity, false);
	}

	/**
	 * Method sets the capacity view type. Possible values are VIEW_TYPE_CAPACITY,
	 * VIEW_TYPE_CAPACITY_BURDON or VIEW_TYPE_WORKING_TIME.
	 * 
	 * @param plViewType the capacity view type
	 */
	public void setViewType(int plViewType) {
		// Cell text and colours depend on the view type at render time, so a repaint is enough.
		miViewType = plViewType;
		repaint();
	}

	/**
	 * Method returns the current capacity view type.
	 * 
	 * @return the current capacity view type
	 */
	public int getViewType() {
		return miViewType;
	}

	/**
	 * Method refreshes the visualized workcalendar
	 */
	public void refreshPanel() {
		// Unlike setGranularity, this keeps the current model object and its cached buttons; only
		// the day map is reloaded and the cells rebuilt. init must have run first, since
		// moTableModel is used directly.
		moAllDays = JPOInterface.getAppExt().getWorkCalendar().getAllDayObjects(mlCalendarID);
		moTableModel.refresh();
		revalidate();
	}

	/**
	 * Method sets the granularity. Possible values are POWorkcalendarPanel.GRANULARITY_MONTH,
	 * POWorkcalendarPanel.GRANULARITY_YEAR and POWorkcalendarPanel.GRANULARITY_ALL
	 * 
	 * @param plGranularity
	 * @param reload
	 */
	public void setGranularity(int plGranularity, boolean reload) {
		if (reload) {
			moAllDays = JPOInterface.getAppExt().getWorkCalendar().getAllDayObjects(mlCalendarID);
		}
		Calendar loCal = GregorianCalendar.getInstance();
		loCal.setTime(POWorkcalendarPanel.moFirstDay);
		mlMyGranularity = plGranularity;
		// Each call creates a new model, so state kept inside a model, such as its cached button
		// actions, starts over. The start date lives in the static field and carries over.
		switch (plGranularity) {
			case POWorkcalendarPanel.GRANULARITY_YEAR:
				moTableModel = new LocalYearTableModel();
				break;
			case POWorkcalendarPanel.GRANULARITY_MONTH:
				moTableModel = new LocalMonthTableModel();
				break;
			case POWorkcalendarPanel.GRANULARITY_ALL:
				moTableModel = new LocalAllTableModel();
				break;
			default:
				// Any other value throws before the table, model or buttons are changed.
				throw new RuntimeException(JPOMessages.getString("POWorkcalendarPanel.unknownGranul")); //$NON-NLS-1$
		}
		// The model is filled before it is installed, because getColumnCount and getRowCount read
		// its arrays and the table must not see them null.
		moTableModel.refresh();
		// Removes the previous model's listener, so after the add below exactly one model listener
		// handles clicks; other mouse listeners on the table are left alone.
		MouseListener[] loListeners = moTable.getMouseListeners();
		for (MouseListener loListener : loListeners) {
			if (loListener instanceof LocalAbstractTableMouseListener)
				moTable.removeMouseListener(loListener);
		}
		// Only the all-days list is sortable; the grid views depend on fixed row and column
		// positions.
		moTable.setSortable(moTableModel.isSortable());
		moTable.addMouseListener(moTableModel.getTableMouseListener());

		moTable.setModel(moTableModel);
		// Registered for Object, which covers the Date column and the day cells, since none of the
		// models overrides getColumnClass.
		moTable.setDefaultRenderer(Object.class, moTableModel.getDefaultRenderer());
		moTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		moTableModel.fireTableDataChanged();
		// The previous model's buttons are removed; the new panel is built from the new model's
		// actions.
		if (myButtons != null) {
			moContentPanel.remove(myButtons);
		}
		myButtons = getCommandButtonPanel(moTableModel);
		myButtons.setFocusable(false);
		moContentPanel.add(myButtons, BorderLayout.NORTH);
		revalidate();
	}

	/**
	 * Creates a command panel for a certain calendar model
	 * 
	 * @param poModel the POWorkcalendarPanel.LocalAbstractCalendarModel
	 * @return a new command panel
	 */
	public JPanel getCommandButtonPanel(LocalAbstractCalendarModel poModel) {
		// Fixed 35-pixel height; SimplePanelUI uses this height for its tinted band and its text
		// baseline.
		JPanel loPanel = new JPanel();
		loPanel.setPreferredSize(new Dimension(100, 35));
		loPanel.setLayout(new FlowLayout());

		// One button per action in the model's order, e.g. <<< << >> >>> in the year view and
		// nothing in the list view.
		for (int i = 0; i < poModel.getNavigationButtons().size(); i++) {
			Action loOneAction = poModel.getNavigationButtons().get(i);
			JButton loOneBut = new JButton(loOneAction);
			loPanel.add(loOneBut);
		}

		return loPanel;
	}

	private String getCapacityString(POWorkCalendarDay poDay) {
		// Working-time view: " - - - " when either end of the interval is missing, "./." for an
		// empty interval, otherwise e.g. "08:00 - 16:30".
		if (miViewType == VIEW_TYPE_WORKING_TIME) {
			Date loFrom = poDay.getIntervalFrom();
			Date loUtnil = poDay.getIntervalTo();
			if ((null == loFrom) || (null == loUtnil)) {
				return " - - - ";
			}
			if (loFrom.getTime() == loUtnil.getTime()) {
				return "./."; //$NON-NLS-1$
			}
			return moTimeFormat.format(loFrom) + " - " + moTimeFormat.format(loUtnil); //$NON-NLS-1$
		}
		if (null != moResource) {
			// The resource's day index is the epoch milliseconds divided by 86400000, i.e. whole
			// days since the epoch in UTC; e.g. 172800000 ms gives day 2.
			int liMinutes = moResource.getCapacity(poDay.getDate().getTime() / 86400000L);
			int liBurd = 0;
			// Burden is fetched only in the burden view; a failure is logged and leaves the burden
			// at 0, so the cell still shows the capacity.
			if (miViewType == VIEW_TYPE_CAPACITY_BURDON) {
				try {
					JPOBurdonDay loBurdDay = moResource.getBurdons(poDay.getDate().getTime() / 86400000L);
					if (null != loBurdDay) {
						liBurd = (int) loBurdDay.getBurdonComplete();
					}
				} catch (Exception e) {
					LOG.error(e, e);
				}
			}
			// Minutes become hours: capacity 480 and burden 360 give "8 / 6" in the burden view
			// and just "8" in the other views.
			return formatString(liMinutes) + (miViewType == VIEW_TYPE_CAPACITY_BURDON ? (" / " + formatString(liBurd)) : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Without a resource, the capacity views show no text.
		return ""; //$NON-NLS-1$
	}

	/**
	 * Formats the given minutes as hours
	 * 
	 * @param plMinutes the minutes
	 * @return the formatted hours
	 */
	private String formatString(long plMinutes) {
		// Divides by 60 in float, e.g. 100 minutes gives 1.67 and 90 gives 1.5, with the default
		// locale's decimal separator.
		return moFormat.format(plMinutes / 60.0F);
	}

	/**
	 * The view and edit panel for the capacity objects is based on an JXTable, which can handle
	 * different table models. There are three table models a POWorkcalendarPanel.LocalAllTableModel,
	 * a POWorkcalendarPanel.LocalMonthTableModel and a POWorkcalendarPanel.LocalYearTableModel.
	 */
	abstract class LocalAbstractCalendarModel extends AbstractTableModel {

		/**
		 * Each model supplies its own listener; setGranularity removes listeners of this type
		 * before adding the new one.
		 */
		public abstract LocalAbstractTableMouseListener getTableMouseListener();

		/**
		 * Returns a list of all navigation buttons. Per default no navigation buttons are returned
		 * 
		 * @return a list of all navigation buttons
		 */
		public List<Action> getNavigationButtons() {
			// Returns a new empty list on every call, so a model without navigation gets an empty
			// button row.
			return new Vector<Action>();
		}

		/**
		 * Method refreshes the view.
		 */
		public abstract void refresh();

		/**
		 * Returns the default table cell renderer for this table models
		 * 
		 * @return the default table cell renderer
		 */
		public abstract TableCellRenderer getDefaultRenderer();

		/**
		 * Method returns a list of all selected POWorkCalendarDay objects
		 * 
		 * @return a list of all selected POWorkCalendarDay objects
		 */
		public abstract List<POWorkCalendarDay> getSelectedDays();

		/**
		 * Method returns a list of all visible POWorkCalendarDay.
		 * 
		 * @return a list of all visible POWorkCalendarDay
		 */
		public abstract List<POWorkCalendarDay> getVisibleDays();

		/**
		 * Method returns the entire capacity of the visible days
		 * 
		 * @return the entire capacity of the visible days
		 */
		public abstract long getWholeCapacity();

		/**
		 * Returns true if the table model supports sorting
		 * 
		 * @return true if the table model supports sorting
		 */
		public abstract boolean isSortable();

		/**
		 * Shows a context menu for the work calendar beneath the actual mouse position
		 * 
		 * @param me
		 */
		protected void showContextMenue(MouseEvent me) {
			// No selected day, e.g. when only the weekday column is selected, means no menu.
			List<POWorkCalendarDay> loDays = getSelectedDays();
			if (loDays.size() > 0) {
				JPopupMenu loMenu = new JPopupMenu();

				// With a resource, the capacity actions are added only when it is active; for an
				// inactive resource an empty menu is still shown.
				if (null != moResource) {
					if (moResource.isActive()) {
						PORMEditMultiCapacityAction loAction = new PORMEditMultiCapacityAction(new POIdentifier("RessourcenManager", "Kapazitäten editieren")); //$NON-NLS-1$ //$NON-NLS-2$
						loMenu.add(loAction);
						loMenu.add(new PORMResetCapacityChanges(new POIdentifier("RessourcenManager", "Kapazitätsänderungen zurücksetzen"))); //$NON-NLS-1$ //$NON-NLS-2$
						// Adjusting capacity to burden is offered only in the burden view and only
						// for a PO2Resource without child resources.
						if (miViewType == VIEW_TYPE_CAPACITY_BURDON
						        && moResource instanceof PO2Resource && ((PO2Resource) moResource).getChildren().size() == 0) {
							loMenu.add(new PORMAdjustCapacityToBurdonAction(new POIdentifier("RessourcenManager", "Kapazitäten editieren"))); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				} else {
					// Without a resource, the selected days themselves are edited as work calendar
					// days.
					POActionEditWorkcalendarDays loAction = new POActionEditWorkcalendarDays(
					        POWorkcalendarPanel.this, loDays);
					loMenu.add(loAction);
				}
				loMenu.show(moTable, me.getX(), me.getY());
			}
		}
	}

	/**
	 * This table model is used for the month view. It shows the calendar weeks horizontal and the
	 * weekdays vertical for all days of the current month.
	 */
	class LocalMonthTableModel extends LocalAbstractCalendarModel {

		/**
		 * Column headers; index 0 stays null because column 0 holds the weekday dates.
		 */
		private String[] moColumns;

		private Calendar moCal;

		/**
		 * Seven rows, Monday to Sunday. Column 0 holds one Date per weekday; each further column
		 * holds one week of POWorkCalendarDay entries or nulls.
		 */
		private Object[][] moValues;

		/**
		 * Built once per model and cached, so the button row always gets the same two action
		 * objects.
		 */
		private List<Action> moButtonActions;

		@Override
		public TableCellRenderer getDefaultRenderer() {
			return new LocalMonthTableCellRenderer();
		}

		/**
		 * Moves the shared start date by one calendar month and rebuilds the grid; Calendar keeps
		 * the day of the month where the target month allows it.
		 */
		private void next() {
			Calendar loCal = GregorianCalendar.getInstance();
			loCal.setTime(moFirstDay);
			loCal.add(Calendar.MONTH, 1);
			moFirstDay = loCal.getTime();
			refresh();
		}

		private void prev() {
			Calendar loCal = GregorianCalendar.getInstance();
			loCal.setTime(moFirstDay);
			loCal.add(Calendar.MONTH, -1);
			moFirstDay = loCal.getTime();
			refresh();
		}

		@Override
		public List<Action> getNavigationButtons() {
			if (null == moButtonActions) {
				AbstractAction loNext = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						LocalMonthTableModel.this.next();
					}
				};
				loNext.putValue(Action.NAME, ">>");
				AbstractAction loPrev = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						LocalMonthTableModel.this.prev();
					}
				};
				loPrev.putValue(Action.NAME, "<<");
				moButtonActions = new Vector<Action>();
				moButtonActions.add(loPrev);
				moButtonActions.add(loNext);
			}
			return moButtonActions;
		}

		@Override
		public void refresh() {
			moTable.setRowSelectionAllowed(true);
			moTable.setColumnSelectionAllowed(true);
			moCal = GregorianCalendar.getInstance();
			moCal.setTime(moFirstDay);
			// One column per week the month spans plus the weekday column, e.g. 5 weeks give 6
			// columns; the week count follows the default locale's week rules.
			moColumns = new String[moCal.getActualMaximum(Calendar.WEEK_OF_MONTH) + 1];
			for (int i = 1; i < moColumns.length; i++) {
				moCal.set(Calendar.WEEK_OF_MONTH, i);
				Calendar loTemp = PO2WorkCalendar.getDayForWeekInYear(moCal.getTime());
				// The header shows the week of the year and the year taken from
				// PO2WorkCalendar.getDayForWeekInYear, after the localised "cw" text.
				moColumns[i] = JPOMessages.getString("POWorkcalendarPanel.cw") + loTemp.get(Calendar.WEEK_OF_YEAR) + " / " + loTemp.get(Calendar.YEAR); //$NON-NLS-1$ //$NON-NLS-2$
			}
			moValues = new Object[7][moColumns.length];
			// Weekday column: the dates of the current week starting from its Monday; the renderer
			// reads only their weekday.
			Calendar loCal = GregorianCalendar.getInstance();
			loCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			for (int i = 0; i < moValues.length; i++) {
				moValues[i][0] = loCal.getTime();
				loCal.add(Calendar.DATE, 1);
			}
			moCal = GregorianCalendar.getInstance();
			moCal.setTime(moFirstDay);
			// Fills each week column from Monday to Sunday. Days of neighbouring months in the
			// first and last weeks are looked up too and show whatever the day map holds for them.
			for (int i = 1; i < moValues[0].length; i++) {
				moCal.set(Calendar.WEEK_OF_MONTH, i);
				moCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				for (int j = 0; j < 7; j++) {
					// Looks up by exact epoch milliseconds; a date with no entry leaves the cell
					// null, and the renderer draws it grey.
					moValues[j][i] = moAllDays.get(moCal.getTime().getTime());
					moCal.add(Calendar.DATE, 1);
				}

			}
			// A structure change is needed because the number of weeks, and with it the column
			// count, varies between months.
			fireTableStructureChanged();
			fireTableDataChanged();
			// Deferred so the width is set after the table has rebuilt its columns for the new
			// structure, and after setGranularity has installed the model.
			SwingUtilities.invokeLater(() -> {
                moTable.getColumnModel().getColumn(0).setMaxWidth(75);
                moTable.getColumnModel().getColumn(0).setMinWidth(75);
            });
			repaint();
			// The colour legend's day-type counts are refreshed after every rebuild of the grid.
			PORMShowColorLegendAction.refreshDayTypeCountLabels();
		}

		@Override
		public int getColumnCount() {
			return moColumns.length;
		}

		@Override
		public String getColumnName(int column) {
			return moColumns[column];
		}

		@Override
		public int getRowCount() {
			return moValues.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return moValues[rowIndex][columnIndex];
		}

		@Override
		public LocalAbstractTableMouseListener getTableMouseListener() {
			return new LocalAbstractTableMouseListener() {
				@Override
				public void mouseReleased(MouseEvent me) {
					super.mouseReleased(me);
					if (SwingUtilities.isRightMouseButton(me)) {
						showContextMenue(me);
					}
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						if (moResource == null) {
							// The grid views are not sortable, so view indices are used directly
							// as model indices.
							Object loSelection = getValueAt(moTable.getSelectedRow(),
							        moTable.getSelectedColumn());
							if (null != loSelection
							        && loSelection instanceof POWorkCalendarDay) {
								List<POWorkCalendarDay> loOneDayList = new Vector<POWorkCalendarDay>();
								loOneDayList.add((POWorkCalendarDay) loSelection);
								POActionEditWorkcalendarDays loAction = new POActionEditWorkcalendarDays(
								        POWorkcalendarPanel.this, loOneDayList);
								if (loAction.isEnabled()) {
									loAction.actionPerformed(null);
								}
							}
						} else {
							// With a resource, a double click opens the multi-capacity editor
							// instead of the day editor.
							new PORMEditMultiCapacityAction(new POIdentifier(
							        "RessourcenManager", "Kapazitäten editieren")).actionPerformed(null); //$NON-NLS-1$ //$NON-NLS-2$

						}
					}
				}
			};
		}

		@Override
		public List<POWorkCalendarDay> getSelectedDays() {
			// Every pair of a selected row and a selected column is read, so a rectangular block
			// results; weekday dates and empty cells are skipped.
			List<POWorkCalendarDay> loReturn = new Vector<POWorkCalendarDay>();
			int[] loRows = moTable.getSelectedRows();
			int[] loColumsn = moTable.getSelectedColumns();
			for (int loRow : loRows) {
				for (int j = 0; j < loColumsn.length; j++) {
					Object loObj = getValueAt(loRow, loColumsn[j]);
					if (loObj instanceof POWorkCalendarDay) {
						loReturn.add((POWorkCalendarDay) loObj);
					}
				}
			}
			return loReturn;
		}

		@Override
		public boolean isSortable() {
			return false;
		}

		@Override
		public long getWholeCapacity() {
			// Sums capacity minutes over all day cells, including days of neighbouring months in
			// the outer weeks; the result is 0 without a resource.
			long llCapacity = 0;
			if (moResource != null) {
				for (Object[] moValue : moValues) {
					for (int j = 0; j < moValue.length; j++) {
						Object loObj = moValue[j];
						if (loObj instanceof POWorkCalendarDay) {
							POWorkCalendarDay loDay = (POWorkCalendarDay) loObj;
							llCapacity += moResource.getCapacity(loDay.getDate().getTime()
							        / 86400000L);
						}
					}
				}
			}
			return llCapacity;
		}

		@Override
		public List<POWorkCalendarDay> getVisibleDays() {
			List<POWorkCalendarDay> allVisibleDays = new ArrayList<POWorkCalendarDay>();
			// Goes column by column, so days come week by week in date order.
			for (int i = 0; i < moValues[0].length; i++) {
				for (int j = 0; j < 7; j++) {
					Object obj = getValueAt(j, i);
					if (obj instanceof POWorkCalendarDay)
						allVisibleDays.add((POWorkCalendarDay) obj);
				}
			}
			return allVisibleDays;
		}
	}

	/**
	 * The month table cell renderer can handle the calendar objects and shows them in the propper
	 * colours
	 */
	class LocalMonthTableCellRenderer extends LocalAbstractRenderer {

		/**
		 * Date format; inside this renderer it hides the outer class's number format of the same
		 * name.
		 */
		private SimpleDateFormat moFormat = new SimpleDateFormat("dd.MMM"); //$NON-NLS-1$

		/*
		 * (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 * java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			CellPanel loLabel = (CellPanel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Column 0 is styled like a header cell and shows the full weekday name.
			if (column == 0) {
				Calendar loCal = GregorianCalendar.getInstance();
				loCal.setTime((Date) moTable.getValueAt(row, 0));
				loLabel.moRightLabel.setText(moDayNames[loCal.get(Calendar.DAY_OF_WEEK)]);
				loLabel.setBackground(table.getTableHeader().getBackground());
				loLabel.setForeground(table.getForeground());
				loLabel.setBorder(table.getTableHeader().getBorder());
			}
			// Day cells show the two-digit day, a dot and the short month name in the right label.
			if (column > 0 && null != value) {
				POWorkCalendarDay loOneDay = (POWorkCalendarDay) value;
				loLabel.moRightLabel.setText(moFormat.format(loOneDay.getDate()));
				Calendar loCal = GregorianCalendar.getInstance();
				loCal.setTimeInMillis(loOneDay.getDate().getTime());
			}

			// Applied last, so the out-of-employment grey overrides every other background.
			paintOutOfEmploymentCells(value, loLabel);

			return loLabel;
		}

		/**
		 * Returns null for the weekday column and empty cells; the base renderer paints those
		 * grey, and column 0 is then restyled as a header above.
		 */
		@Override
		protected POWorkCalendarDay getDay(int row, int column) {
			if (moTable.getValueAt(row, column) instanceof POWorkCalendarDay) {
				return (POWorkCalendarDay) moTable.getValueAt(row, column);
			}
			return null;
		}

	}

	/**
	 * The table model for POWorkcalendarPanel.GRANULARITY_ALL. The model shows just a list of all
	 * days, with the interesting informations.
	 */
	class LocalAllTableModel extends LocalAbstractCalendarModel {

		/**
		 * Nine columns; getValueAt maps each index to one property of the row's day.
		 */
		private String[] moColumns = { JPOMessages.getString("POWorkcalendarPanel.tableHeadDate"), //$NON-NLS-1$
		        JPOMessages.getString("POWorkcalendarPanel.tableHeadDay"), JPOMessages.getString("POWorkcalendarPanel.tableHeadText"), //$NON-NLS-1$ //$NON-NLS-2$
		        JPOMessages.getString("POWorkcalendarPanel.tableHeadDayNr"), JPOMessages.getString("POWorkcalendarPanel.tableHeadWorkingTime"), //$NON-NLS-1$ //$NON-NLS-2$
		        JPOMessages.getString("POWorkcalendarPanel.tableHeadCapacity"), JPOMessages.getString("POWorkcalendarPanel.tableHeadWeekNr"),//$NON-NLS-1$ //$NON-NLS-2$
		        JPOMessages.getString("POWorkcalendarPanel.tableHeadComment"), JPOMessages.getString("POWorkcalendarPanel.tableHeadChangeComment")}; //$NON-NLS-1$ //$NON-NLS-2$

		/**
		 * Days in ascending key order of the day map.
		 */
		private List<POWorkCalendarDay> moValues;

		@Override
		public TableCellRenderer getDefaultRenderer() {
			return new LocalAllTableCellRenderer();
		}

		@Override
		public void refresh() {
			// Column selection is off, so a click selects the whole row.
			moTable.setColumnSelectionAllowed(false);
			moValues = new Vector<POWorkCalendarDay>();
			// TreeMap iteration yields ascending keys, so the list starts sorted by date.
			for (Iterator<Long> loIter = moAllDays.keySet().iterator(); loIter.hasNext();) {
				moValues.add(moAllDays.get(loIter.next()));
			}
			fireTableDataChanged();
			PORMShowColorLegendAction.refreshDayTypeCountLabels();
		}

		@Override
		public int getColumnCount() {
			return moColumns.length;
		}

		@Override
		public String getColumnName(int column) {
			return moColumns[column];
		}

		@Override
		public int getRowCount() {
			return moValues.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			POWorkCalendarDay loOneDay = moValues.get(rowIndex);
			Calendar loOneCal = GregorianCalendar.getInstance();
			loOneCal.setTimeInMillis(loOneDay.getDate().getTime());
			switch (columnIndex) {
				case 0:
					// Column 0 returns the day object itself; the renderer formats it and uses it
					// as the row's day.
					return loOneDay;
				case 1:
					return moDayNames[loOneCal.get(Calendar.DAY_OF_WEEK)];
				case 2:
					return loOneDay.getDescription();
				case 3:
					// A work day number of 0 is shown as "-".
					return (loOneDay.getWorkDayNumber() != 0 ? loOneDay.getWorkDayNumber() : "-");
				case 4:
					return loOneDay.getWorkingTime();
				case 5:
					return getCapacityString(loOneDay);
				case 6:
					Calendar loTemp = PO2WorkCalendar.getDayForWeekInYear(loOneCal.getTime());
					return loTemp.get(Calendar.WEEK_OF_YEAR) + " / " + loTemp.get(Calendar.YEAR);
				case 7:
					return loOneDay.getUserComment();
				case 8:
					String lstrChangeReason = ""; //$NON-NLS-1$
					if (null != moResource) {
						// Change comments exist only when a resource is shown and it has a
						// capacity object for that day.
						PO2CapacityDay loCapDay = moResource.getCapacityObject(loOneDay.getDate()
						        .getTime() / 86400000L);
						// A day without a capacity object has no change comment.
						PO2CapacityChangeDay loChangeDay = null != loCapDay ? loCapDay.getCapacityChanges() : null;
						if (null != loChangeDay) {
							List<PO2CapacityChange> loChanges = new Vector<PO2CapacityChange>(
							        loChangeDay.getChanges());
							// Changes are listed in ascending ID order.
							Collections.sort(loChanges,
							        (o1, o2) -> (int) (o1.getID() - o2.getID()));
							for (PO2CapacityChange loOneChange : loChanges) {
								if (loOneChange.getComment() != null && loOneChange.getComment().length() > 0) {
									// Each non-empty comment adds " text/", and the last slash is
									// cut below, so comments A and B give " A/ B".
									lstrChangeReason += " " + loOneChange.getComment() + "/"; //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
						}
					}
					if (lstrChangeReason.length() > 0) {
						lstrChangeReason = lstrChangeReason.substring(0, lstrChangeReason.length() - 1);
					}
					return lstrChangeReason;
			}
			return ""; //$NON-NLS-1$
		}

		@Override
		public LocalAbstractTableMouseListener getTableMouseListener() {
			return new LocalAbstractTableMouseListener() {

				@Override
				public void mouseReleased(MouseEvent me) {
					super.mouseReleased(me);
					if (SwingUtilities.isRightMouseButton(me)) {
						showContextMenue(me);
					}
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						if (moResource == null) {
							// The view is sortable, so the selected view row is converted to its
							// model row before the day is read.
							Object loSelection = getValueAt(moTable.convertRowIndexToModel(moTable.getSelectedRow()),
							        0);
							if (null != loSelection
							        && loSelection instanceof POWorkCalendarDay) {
								List<POWorkCalendarDay> loOneDayList = new Vector<POWorkCalendarDay>();
								loOneDayList.add((POWorkCalendarDay) loSelection);
								POActionEditWorkcalendarDays loAction = new POActionEditWorkcalendarDays(
								        POWorkcalendarPanel.this, loOneDayList);
								if (loAction.isEnabled()) {
									loAction.actionPerformed(null);
								}
							}
						} else {
							new PORMEditMultiCapacityAction(new POIdentifier(
							        "RessourcenManager", "Kapazitäten editieren")).actionPerformed(null); //$NON-NLS-1$ //$NON-NLS-2$

						}
					}
				}
			};
		}

		@Override
		public List<POWorkCalendarDay> getSelectedDays() {
			List<POWorkCalendarDay> loReturn = new Vector<POWorkCalendarDay>();
			int[] loRows = moTable.getSelectedRows();
			for (int loRow : loRows) {
				// Converts each view row to its model row, so sorting does not change which days
				// are returned.
				loReturn.add(moValues.get(moTable.convertRowIndexToModel(loRow)));
			}
			return loReturn;
		}

		@Override
		public boolean isSortable() {
			return true;
		}

		@Override
		public long getWholeCapacity() {
			long llCapacity = 0;
			if (moResource != null) {
				for (POWorkCalendarDay loDay : moValues) {
					llCapacity += moResource.getCapacity(loDay.getDate().getTime()
					        / 86400000L);
				}
			}
			return llCapacity;
		}

		@Override
		public List<POWorkCalendarDay> getVisibleDays() {
			// Returns the model's own list, not a copy.
			return moValues;
		}

	}

	/**
	 * This renderer is responsible for showing layed out and colored cells in the
	 * POWorkcalendarPanel.LocalAllTableModel
	 */
	class LocalAllTableCellRenderer extends LocalAbstractRenderer {

		Calendar moCal = GregorianCalendar.getInstance();

		/*
		 * (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 * java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			CellPanel loLabel = (CellPanel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// table.getValueAt takes view indices, so this is the day of the displayed row even
			// when the list is sorted.
			POWorkCalendarDay loDay = (POWorkCalendarDay) table.getValueAt(row, 0);

			if (column == 0) {
				// Column 0 shows the full date as dd.MM.yyyy; other columns show their value as
				// text, and null as an empty string.
				loLabel.moCenterLabel.setText(new SimpleDateFormat("dd.MM.yyyy").format(loDay.getDate()));
			} else {
				loLabel.moCenterLabel.setText(null == value ? "" : String.valueOf(value));
			}
			paintOutOfEmploymentCells(loDay, loLabel);

			return loLabel;
		}

		@Override
		protected POWorkCalendarDay getDay(int row, int column) {
			return (POWorkCalendarDay) moTable.getValueAt(row, 0);
		}
	}

	/**
	 * The table model for POWorkcalendarPanel.GRANULARITY_YEAR. The model shows for every month a
	 * single calendar.
	 */
	class LocalYearTableModel extends LocalAbstractCalendarModel {

		private Calendar moCal;

		private Object[][] moValues = null;

		private String[] moColumns = null;

		private List<Action> moButtonActions;

		private LocalYearTableModel() {
			moCal = GregorianCalendar.getInstance();
		}

		@Override
		public void refresh() {
			moTable.setRowSelectionAllowed(true);
			moTable.setColumnSelectionAllowed(true);
			// 37 rows: a month's first day lands on one of rows 0 to 6 (Monday to Sunday) and a
			// month has at most 31 days, so 6 + 31 rows are enough.
			final int liMaxDays = 37;
			moValues = new Object[liMaxDays][13];
			moColumns = new String[13];
			// Twelve months, starting with the start date's month, go into columns 1 to 12.
			moCal.setTime(moFirstDay);
			for (int i = 1; i < moValues[0].length; i++) {
				// The header is the month name, a slash and the last two digits of the year.
				moColumns[i] = moMonthName[moCal.get(Calendar.MONTH)] + "/" + String.valueOf(moCal.get(Calendar.YEAR)).substring(2, 4); //$NON-NLS-1$
				// The weekday column is rewritten for each month; row j always gets weekday j mod
				// 7 counted from Monday, which is all the renderer reads.
				Calendar loCal2 = GregorianCalendar.getInstance();
				loCal2.setTimeInMillis(moCal.getTimeInMillis());
				loCal2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				for (int j = 0; j < moValues.length; j++) {
					moValues[j][0] = loCal2.getTime();
					loCal2.add(Calendar.DATE, 1);
				}
				// Filling starts at the 1st even when the start date lies later in the month.
				moCal.set(Calendar.DAY_OF_MONTH, 1);
				int liFirstDay = moCal.get(Calendar.DAY_OF_WEEK);
				long liOffset;
				// Maps Calendar.DAY_OF_WEEK (Sunday 1, Monday 2, ...) to a Monday-first row:
				// Sunday 6, Monday 0, Wednesday 2. A 31-day month starting on a Sunday fills rows
				// 6 to 36, the last row.
				if (liFirstDay == 1) {
					liOffset = 6;
				} else {
					liOffset = (liFirstDay - 2);
				}
				int liUpper = (int) (moCal.getActualMaximum(Calendar.DAY_OF_MONTH) + liOffset);
				// Rows before the offset and after the month's last day stay null and render grey.
				for (int j = (int) liOffset; j < liUpper; j++) {
					moValues[j][i] = moAllDays.get(moCal.getTime().getTime());
					moCal.add(Calendar.DAY_OF_MONTH, 1);
				}
				// moCal is now on the 1st of the next month. Going back one day and forward one
				// month lands in that same next month again (the last day of January becomes the
				// last day of February), and the next pass resets it to the 1st.
				moCal.add(Calendar.DAY_OF_MONTH, -1);
				moCal.add(Calendar.MONTH, 1);
			}
			// Header values are pushed into the existing columns because only a data change is
			// fired here; the column count stays at 13.
			for (int i = 0; null != moTable && i < moTable.getColumnCount(); i++) {
				moTable.getColumnModel().getColumn(i).setHeaderValue(getColumnName(i));
				moTable.getTableHeader().repaint();
			}
			this.fireTableDataChanged();
			POWorkcalendarPanel.this.repaint();
			PORMShowColorLegendAction.refreshDayTypeCountLabels();
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				// The weekday column has no header text.
				return null;
			}
			return moColumns[column];
		}

		@Override
		public int getColumnCount() {
			return moValues[0].length;
		}

		@Override
		public int getRowCount() {
			return moValues.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return moValues[rowIndex][columnIndex];
		}

		/**
		 * Navigation moves the shared start date and rebuilds all twelve columns.
		 */
		public void prevYear() {
			Calendar loCal = GregorianCalendar.getInstance();
			loCal.setTime(moFirstDay);
			loCal.add(Calendar.YEAR, -1);
			moFirstDay = loCal.getTime();
			refresh();
		}

		public void prevMonth() {
			Calendar loCal = GregorianCalendar.getInstance();
			loCal.setTime(moFirstDay);
			loCal.add(Calendar.MONTH, -1);
			moFirstDay = loCal.getTime();
			refresh();
		}

		public void nextMonth() {
			Calendar loCal = GregorianCalendar.getInstance();
			loCal.setTime(moFirstDay);
			loCal.add(Calendar.MONTH, 1);
			moFirstDay = loCal.getTime();
			refresh();
		}

		private void nextYear() {
			Calendar loCal = GregorianCalendar.getInstance();
			loCal.setTime(moFirstDay);
			loCal.add(Calendar.YEAR, 1);
			moFirstDay = loCal.getTime();
			refresh();
		}

		@Override
		public List<Action> getNavigationButtons() {
			if (null == moButtonActions) {
				Action loNextYear = new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						nextYear();
					}
				};
				loNextYear.putValue(Action.NAME, ">>>");
				Action loPrevYear = new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						prevYear();
					}
				};
				loPrevYear.putValue(Action.NAME, "<<<");
				Action loPrevMonth = new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						prevMonth();
					}
				};
				loPrevMonth.putValue(Action.NAME, "<<");
				Action loNextMonth = new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						nextMonth();
					}
				};
				loNextMonth.putValue(Action.NAME, ">>");

				moButtonActions = new Vector<Action>();
				// Order in the button row: previous year, previous month, next month, next year.
				moButtonActions.add(loPrevYear);
				moButtonActions.add(loPrevMonth);
				moButtonActions.add(loNextMonth);
				moButtonActions.add(loNextYear);

			}

			return moButtonActions;
		}

		@Override
		public TableCellRenderer getDefaultRenderer() {
			return new LocalYearTableCellRenderer();
		}

		@Override
		public LocalAbstractTableMouseListener getTableMouseListener() {
			return new LocalAbstractTableMouseListener() {

				@Override
				public void mouseReleased(MouseEvent me) {
					super.mouseReleased(me);
					if (SwingUtilities.isRightMouseButton(me)) {
						showContextMenue(me);
					}
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					// Double clicks act only while an active resource is shown, and then open the
					// multi-capacity editor.
					if (e.getClickCount() == 2) {
						if (moResource != null && moResource.isActive()) {
							if (moResource == null) {
								Object loSelection = getValueAt(moTable.getSelectedRow(),
								        moTable.getSelectedColumn());
								if (null != loSelection
								        && loSelection instanceof POWorkCalendarDay) {
									List<POWorkCalendarDay> loOneDayList = new Vector<POWorkCalendarDay>();
									loOneDayList.add((POWorkCalendarDay) loSelection);
									POActionEditWorkcalendarDays loAction = new POActionEditWorkcalendarDays(
									        POWorkcalendarPanel.this, loOneDayList);
									if (loAction.isEnabled()) {
										loAction.actionPerformed(null);
									}
								}
							} else {
								new PORMEditMultiCapacityAction(new POIdentifier(
								        "RessourcenManager", "Kapazitäten editieren")).actionPerformed(null); //$NON-NLS-1$ //$NON-NLS-2$

							}
						}
					}
				}
			};
		}

		@Override
		public List<POWorkCalendarDay> getSelectedDays() {
			// Every pair of a selected row and a selected column is read; weekday dates and
			// padding cells are skipped.
			List<POWorkCalendarDay> loReturn = new Vector<POWorkCalendarDay>();
			int[] loRows = moTable.getSelectedRows();
			int[] loColumns = moTable.getSelectedColumns();
			for (int loRow : loRows) {
				for (int j = 0; j < loColumns.length; j++) {
					Object loObj = getValueAt(loRow, loColumns[j]);
					if (loObj instanceof POWorkCalendarDay) {
						loReturn.add((POWorkCalendarDay) loObj);
					}
				}
			}
			return loReturn;
		}

		@Override
		public boolean isSortable() {
			return false;
		}

		@Override
		public long getWholeCapacity() {
			long llCapacity = 0;
			if (null != moResource) {
				// Each day of the twelve months appears once in the grid, so this is the
				// resource's capacity over those months in minutes.
				for (Object[] moValue : moValues) {
					for (int j = 0; j < moValue.length; j++) {
						Object loObj = moValue[j];
						if (loObj instanceof POWorkCalendarDay) {
							POWorkCalendarDay loDay = (POWorkCalendarDay) loObj;
							llCapacity += moResource.getCapacity(loDay.getDate().getTime()
							        / 86400000L);
						}
					}
				}
				return llCapacity;
			}
			return 0;
		}

		@Override
		public List<POWorkCalendarDay> getVisibleDays() {
			List<POWorkCalendarDay> allVisibleDays = new ArrayList<POWorkCalendarDay>();
			// Goes row by row, so the list is grouped by row position rather than in date order.
			for (int i = 0; i < moValues.length; i++) {
				for (int j = 0; j < moValues[i].length; j++) {
					Object obj = getValueAt(i, j);
					if (obj instanceof POWorkCalendarDay)
						allVisibleDays.add((POWorkCalendarDay) obj);
				}
			}

			return allVisibleDays;
		}
	}

	/**
	 * Three-label cell: the left and right labels keep their preferred size with 5-pixel outer
	 * insets, and the centre label takes the spare width and centres its text. The year view uses
	 * the left and right labels, the month view the right one, the list view the centre one.
	 */
	class CellPanel extends JPanel {
		JLabel moLeftLabel = new JLabel();

		JLabel moCenterLabel = new JLabel();

		JLabel moRightLabel = new JLabel();

		CellPanel() {
			super(new GridBagLayout());
			moCenterLabel.setHorizontalAlignment(SwingConstants.CENTER);
			add(moLeftLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			add(moCenterLabel, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			add(moRightLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		}
	}

	/**
	 * This renderer shows all calendar informations and paints the cell in the propper colours if
	 * POWorkcalendarPanel.LocalYearTableModel is used.
	 */
	class LocalYearTableCellRenderer extends LocalAbstractRenderer {

		/**
		 * Reused across cells; every call sets its time before reading from it.
		 */
		Calendar moCal = GregorianCalendar.getInstance();

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			CellPanel loLabel = (CellPanel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Column 0 is styled like a header cell and shows the full weekday name.
			if (column == 0) {
				moCal.setTime((Date) value);
				loLabel.setBackground(table.getTableHeader().getBackground());
				loLabel.setForeground(table.getForeground());
				loLabel.moRightLabel.setText(moDayNames[moCal.get(Calendar.DAY_OF_WEEK)]);
				loLabel.setBorder(table.getTableHeader().getBorder());
			} else {
				if (value instanceof POWorkCalendarDay) {
					POWorkCalendarDay loCalDay = (POWorkCalendarDay) value;
					moCal.setTimeInMillis(loCalDay.getDate().getTime());
					final LocalDate localDate;
					final String lstrWeekExt;
					localDate = Instant.ofEpochMilli(loCalDay.getDate().getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
					// mondays additionally show the calendar week
					lstrWeekExt = localDate.getDayOfWeek() == DayOfWeek.MONDAY ? String.format(" (%s)", localDate.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear())) : "";
					// Mondays get " (n)" with the week of the week-based year under the default
					// locale, so day 7 in week 14 reads "7 (14)".
					loLabel.moLeftLabel.setText(String.valueOf(moCal.get(Calendar.DAY_OF_MONTH)) + lstrWeekExt);
					// The right label shows capacity, capacity and burden, or working time,
					// depending on the view type.
					loLabel.moRightLabel.setText(getCapacityString(loCalDay));
				}
			}
			paintOutOfEmploymentCells(value, loLabel);
			return loLabel;
		}

		@Override
		protected POWorkCalendarDay getDay(int row, int column) {
			if (moTable.getValueAt(row, column) instanceof POWorkCalendarDay) {
				return (POWorkCalendarDay) moTable.getValueAt(row, column);
			}
			return null;
		}
	}

	/**
	 * Class provides methods to paint cells out of employment
	 */
	abstract class LocalAbstractRenderer implements TableCellRenderer {

		/**
		 * Method paints all cells out of employment
		 * 
		 * @param pDay
		 * @param pLabel
		 */
		public void paintOutOfEmploymentCells(Object pDay, CellPanel pLabel) {
			// Only day cells are greyed, and only while a shown resource has a capacity object for
			// that day.
			if ((pDay != null) && (pDay instanceof POWorkCalendarDay) && (null != moResource)) {
				PO2CapacityDay loCapDay = moResource.getCapacityObject(((POWorkCalendarDay) pDay)
				        .getDate().getTime() / 86400000L);
				if (null != loCapDay) {
					Date loDate = ((POWorkCalendarDay) pDay).getDate();
					// Greyed when the resource is inactive, the day is marked out of employment,
					// or the date lies before entry or after separation; a missing entry or
					// separation date sets no limit.
					if (!moResource.isActive()
					        || loCapDay.isOutOfEmployment()
					        || ((moResource.getDateOfEntry() != null) && loDate.compareTo(moResource.getDateOfEntry()) < 0)
					        || ((moResource.getDateOfSeparation() != null) && loDate.compareTo(moResource.getDateOfSeparation()) > 0)) {
						pLabel.setBackground(new Color(200, 200, 200));
						pLabel.setForeground(new Color(220, 220, 220));
					}
				}
			}
		}

		/**
		 * Method return the coloured cell component
		 * 
		 * @param table the JTable, where the TableCellRenderer shall be applied.
		 * @param value the object which shall be rendered
		 * @param isSelected true if the cell is currently selected
		 * @param hasFocus true if the cell currently has focus
		 * @param row row of the object which shall be rendered
		 * @param column column of the object which shall be rendered
		 * @return a label to show the cells of the table
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// A new panel per call, so no styling carries over from one cell to the next.
			CellPanel loLabel = new CellPanel();
			loLabel.setBackground(Color.white);
			POWorkCalendarDay loDay = getDay(row, column);
			if (null != loDay) {
				// Selection sets a light grey base; the later colour rules use a darker variant of
				// their colour for selected cells instead.
				if (isSelected) {
					loLabel.setBackground(Color.LIGHT_GRAY);
				}
				Calendar loCal = GregorianCalendar.getInstance();
				loCal.setTimeInMillis(loDay.getDate().getTime());
				// Burden-view colours: e.g. capacity 480 with burden 360 gives yellow, 360 with
				// 480 gives red, and equal values give green. Days where both are 0 keep the white
				// or light grey base.
				if (miViewType != VIEW_TYPE_CAPACITY && miViewType != VIEW_TYPE_WORKING_TIME) {
					final long llDay = loDay.getDate().getTime() / 86400000L;
					if (null != moResource) {
						try {
							long llCap = moResource.getCapacity(llDay);
							long llBur = moResource.getBurdons(llDay).getBurdonComplete();
							if (llCap > 0 || llBur > 0) {
								if (llCap == llBur) {
									loLabel.setBackground(isSelected ? moColGreen.darker() : moColGreen);
								} else if (llCap > llBur) {
									loLabel.setBackground(isSelected ? moColYellow.darker() : moColYellow);
								} else {
									loLabel.setBackground(isSelected ? moColRed.darker() : moColRed);
								}
							}
						} catch (Exception ex) {
							// A failure while fetching capacity or burden is logged and leaves the
							// base colour.
							LOG.error(ex, ex);
						}
					}
				} else {
					// Later rules overwrite earlier ones: first the weekend colour, then holiday,
					// works holiday, short working day or capacity change.
					if (loCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
						loLabel.setBackground(isSelected ? moColSat.darker() : moColSat);
					}
					if (loCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						loLabel.setBackground(isSelected ? moColSun.darker() : moColSun);
					}
					if (loDay.getDayType() == TagesTyp.FEIERTAG.getID()) {
						loLabel.setBackground(isSelected ? moColSun.darker() : moColSun);
					} else if (loDay.getDayType() == TagesTyp.BETRIEBSURLAUB.getID()) {
						loLabel.setBackground(isSelected ? moColWorkHol.darker() : moColWorkHol);
					} else if (loDay.getWorkingDay() && loDay.getWorkingTime() < 100) {
						loLabel.setBackground(isSelected ? moColLowWorking.darker() : moColLowWorking);
					} else if (null != moResource) {
						PO2CapacityDay loCapDay = moResource.getCapacityObject(loDay.getDate().getTime() / 86400000L);
						// The capacity-change colour applies only to an active change; if its
						// change type is known, that type's colour and name replace the default
						// and add a tooltip.
						if (null != loCapDay && loCapDay.getCapacityChanges() != null && null != loCapDay.getCapacityChanges().getActiveChange()) {
							loLabel.setBackground(isSelected ? moColCapacityDif.darker() : moColCapacityDif);
							String lstrTypeName = loCapDay.getCapacityChanges().getActiveChange().getChangeType();
							POCapacityChangeType loType = POCapacityChangeType.findType(lstrTypeName);
							if (loType != null) {
								Color loCol = loType.getColor();
								loLabel.setBackground(isSelected ? loCol.darker() : loCol);
								loLabel.setToolTipText(loType.getName());
							}
						}
					}
				}
				// The border is cleared first, so the colorize flag alone decides it.
				loLabel.setBorder(null);
				if (mbColorizeWorkday) {
					if (loDay.getWorkingDay()) {
						loLabel.setBorder(new LineBorder(Color.green, 1));
					} else {
						loLabel.setBorder(new LineBorder(Color.red, 2));
					}
				}
			} else {
				// Cells without a day, such as grid padding and weekday columns, are grey.
				loLabel.setBackground(new Color(191, 191, 191));
			}

			return loLabel;
		}

		/**
		 * Method returns a POWorkCalendarDay for given row and given column or null if not available
		 * 
		 * @param row
		 * @param column
		 * @return a POWorkCalendarDay for given row and given column or null if not available
		 */
		protected abstract POWorkCalendarDay getDay(int row, int column);

	}

	/**
	 * Base listener for all models. Subclasses call super.mouseReleased before opening the context
	 * menu, so a right click outside the selection first selects the clicked cell and the menu
	 * then works on it.
	 */
	abstract class LocalAbstractTableMouseListener extends MouseAdapter {

		/**
		 * Selects the clicked cell on a right click outside of the current selection
		 */
		@Override
		public void mouseReleased(MouseEvent me) {
			if (SwingUtilities.isRightMouseButton(me)) {
				int liRow = moTable.rowAtPoint(me.getPoint());
				int liCol = moTable.columnAtPoint(me.getPoint());
				int[] loSelectedRows = moTable.getSelectedRows();
				int[] loSelectedCols = moTable.getSelectedColumns();
				// getSelectedRows and getSelectedColumns return ascending indices, as binarySearch
				// requires; a negative result means the index is not selected.
				int liInsideRow = Arrays.binarySearch(loSelectedRows, liRow);
				int liInsideCol = Arrays.binarySearch(loSelectedCols, liCol);
				if (liInsideRow > -1 && liInsideCol > -1) {
					// nothing to do in this case - right pressed on selection
				} else {
					// select the clicked cell
					moTable.setColumnSelectionInterval(liCol, liCol);
					moTable.setRowSelectionInterval(liRow, liRow);
				}
			}
		}

	}

	/**
	 * Set on the outer layer, which paints it after the content, so everything drawn here lies on
	 * top of the buttons and the table.
	 */
	class SimplePanelUI extends AbstractLayerUI<JXLayer> {

		@Override
		protected void paintLayer(Graphics2D g2, JXLayer layer) {
			super.paintLayer(g2, layer);

			// An unreadable resource gets a solid grey cover and nothing else.
			if (moResource != null && !moResource.isReadable()) {
				g2.setColor(Color.lightGray);
				g2.fillRect(0, 0, layer.getWidth(), layer.getHeight());
				return;
			}

			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			int liFontSize = 20;
			int liString = 0;
			int liWi = 0;

			if (null != moWorkCalendar) {
				String lstrCalendarName = moWorkCalendar.getName();
				// Translucent red for system calendars and green otherwise, filled over the button
				// row's height.
				if (moWorkCalendar.isSystemCalendar()) {
					g2.setColor(new Color(255, 0, 0, 50));
				} else {
					g2.setColor(new Color(0, 255, 0, 50));

				}

				// liWi is the buttons' total width plus a 40-pixel margin; it is computed only
				// when a calendar is loaded and otherwise stays 0 for the resource text.
				Component[] loComps = myButtons.getComponents();
				for (Component loC : loComps) {
					liWi += loC.getWidth();
				}
				liWi += 40;

				g2.fillRect(0, 0, layer.getWidth(), myButtons.getHeight());

				// shrink the font until the name fits beside the buttons
				while (true) {
					Font loFont = new Font("Helvetica", Font.BOLD | Font.ITALIC, liFontSize);
					g2.setFont(loFont);
					liString = g2.getFontMetrics().stringWidth(lstrCalendarName);
					// The name may take half the width left beside the buttons: a 900-pixel panel
					// with 220 pixels of buttons gives (900 - 260) / 2 = 320 pixels.
					if (liString <= (POWorkcalendarPanel.this.getWidth() - liWi) / 2) {
						break;
					}
					liFontSize--;
				}

				g2.setColor(Color.black);
				// Right-aligned 10 pixels from the edge. The baseline sits at half the button row
				// height plus half the font size, e.g. row 35 and size 20 give 17 + 10 - 2 = 25
				// pixels below layer.getY().
				g2.drawString(lstrCalendarName, layer.getWidth() - liString - 10,
				        layer.getY() + myButtons.getHeight() / 2 + liFontSize / 2 - 2);

			}

			String lstrResShortName = "";
			if (moResource != null) {
				lstrResShortName = moResource.getShortName();
				// Total capacity minutes of all day cells in the current model, shown in hours,
				// e.g. 9600 minutes as " (160)".
				long llMins = moTableModel.getWholeCapacity();
				lstrResShortName += " (" + moFormat.format(llMins / 60f) + ")";
				liFontSize = 20;
				liString = 0;
				while (true) {
					Font loFont = new Font("Helvetica", Font.BOLD | Font.ITALIC, liFontSize);
					g2.setFont(loFont);
					liString = g2.getFontMetrics().stringWidth(lstrResShortName);
					if (liString <= (POWorkcalendarPanel.this.getWidth() - liWi) / 2) {
						break;
					}
					liFontSize--;
				}

				// Drawn at x = 5 on the same baseline rule as the calendar name.
				g2.drawString(lstrResShortName, 5,
				        layer.getY() + myButtons.getHeight() / 2 + liFontSize / 2 - 2);
				return;
			}

		}
	}

	@Override
	public IPOPermission getPermission() {
		// The resource serves as the permission object; null when no resource is shown.
		return moResource;
	}
}
