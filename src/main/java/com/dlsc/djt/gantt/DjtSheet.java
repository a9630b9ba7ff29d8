package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtColorManager;
import com.dlsc.djt.gantt.action.DjtAbstractAction;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableAdapter;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.util.DjtOnOffThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JSplitPane;

/**
 * One Gantt sheet: the table of diagrams on the left, and on the right the time line over the
 * diagram panel, with the vertical scroll bar of the rows beside them and the navigation (time
 * scroll bar and width slider of the time line) below.
 * <p>
 * The rows of the table are the diagrams; the time line maps their entries to pixels of the
 * diagram panel.
 */
public class DjtSheet extends JSplitPane {

	/** Length of the range of a sheet made from a name only, in days. */
	public static final int DEFAULT_DAYS = 365;

	private DjtTable table;

	private DjtTimeLine timeLine;

	private DjtDiagramPanel diagramPanel;

	private DjtGanttChart ganttChart;

	private Icon icon;

	private final List<Action> moActions = new ArrayList<>();

	private DjtDropInterface dropInterface;

	private final List<DjtDropListener> moDropListeners = new ArrayList<>();

	private final List<DjtResizeListener> moResizeListeners = new ArrayList<>();

	private JScrollBar moVerticalScrollBar;

	private JSlider moWidthSlider;

	private JPanel moNavigationPanel;

	private boolean mbUpdatingSlider = false;

	private boolean mbAutomaticResize = true;

	private DjtDiagramEntry[] moHighlightedEntries;

	private DjtOnOffThread moHighlightThread;

	/** A sheet with the given name, showing one year from today. */
	public DjtSheet(String pstrName) {
		// Start unit 0 and end unit 365 days' worth of units, so createTimeLine gets (365·u − 0) /
		// u = 365 days from today.
		this(pstrName, null, null, null, null, 0L, DEFAULT_DAYS * DjtTimeLine.DEFAULT_TIME_UNITS_PER_DAY,
				DjtTimeLine.DEFAULT_TIME_UNITS_PER_DAY);
	}

	/**
	 * @param pstrName
	 *            name (title of the tab)
	 * @param poIcon
	 *            icon of the tab, may be null
	 * @param poDiagrams
	 *            first diagrams, may be null
	 * @param poStartTime
	 *            start of the time line; null: today, with the length taken from the units
	 * @param poEndTime
	 *            end of the time line
	 * @param plStartUnit
	 *            first unit (used when no start time is given)
	 * @param plEndUnit
	 *            last unit (used when no start time is given)
	 * @param plTimeUnits
	 *            time units per day
	 */
	public DjtSheet(String pstrName, Icon poIcon, DjtDiagram[] poDiagrams, Calendar poStartTime, Calendar poEndTime,
			long plStartUnit, long plEndUnit, long plTimeUnits) {
		// setupSheet and the create methods run inside the constructor, so a subclass's overrides
		// run before its own fields are initialised.
		super(JSplitPane.HORIZONTAL_SPLIT);
		setupSheet(pstrName, poIcon, poDiagrams, poStartTime, poEndTime, plStartUnit, plEndUnit, plTimeUnits);
	}

	/** Builds table, time line and diagram panel and lays them out. */
	protected void setupSheet(String pstrName, Icon poIcon, DjtDiagram[] poDiagrams, Calendar poStartTime,
			Calendar poEndTime, long plStartUnit, long plEndUnit, long plTimeUnits) {
		setName(pstrName);
		icon = poIcon;
		setContinuousLayout(true);
		setOneTouchExpandable(false);
		setBorder(null);

		// Order matters: the diagram panel needs both the table and the time line.
		table = createTable();
		table.setSheet(this);
		timeLine = createTimeLine(poStartTime, poEndTime, plStartUnit, plEndUnit, plTimeUnits);
		diagramPanel = createDiagramPanel(timeLine, table, this);

		moVerticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
		// The table drives the vertical scroll bar, so table rows and diagram rows scroll
		// together.
		table.setScrollBar(moVerticalScrollBar);

		moWidthSlider = new JSlider(JSlider.HORIZONTAL);
		moWidthSlider.setFocusable(false);
		moWidthSlider.setPreferredSize(new java.awt.Dimension(120, moWidthSlider.getPreferredSize().height));
		// Ignored while updateWidthSlider sets the slider; otherwise the values would be written
		// back into the time line, whose change listener would set the slider again.
		moWidthSlider.addChangeListener(e -> {
			if (!mbUpdatingSlider) {
				int liLevel = timeLine.getLevel();
				// Changes only the current level's width and keeps that level's minimum and
				// maximum.
				timeLine.setWidth(liLevel, timeLine.getMinWidth(liLevel), moWidthSlider.getValue(),
						timeLine.getMaxWidth(liLevel));
			}
		});
		// First sync after the listener is added; the flag keeps it from writing back.
		updateWidthSlider();

		JPanel loChart = new JPanel(new BorderLayout());
		loChart.add(timeLine, BorderLayout.NORTH);
		loChart.add(diagramPanel, BorderLayout.CENTER);

		moNavigationPanel = new JPanel(new BorderLayout());
		moNavigationPanel.add(timeLine.getScrollBar(), BorderLayout.CENTER);
		moNavigationPanel.add(moWidthSlider, BorderLayout.WEST);

		JPanel loRight = new JPanel(new BorderLayout());
		loRight.add(loChart, BorderLayout.CENTER);
		loRight.add(moVerticalScrollBar, BorderLayout.EAST);
		loRight.add(moNavigationPanel, BorderLayout.SOUTH);

		// below the table a strip as high as the navigation, so table rows and diagram rows end alike
		JPanel loLeft = new JPanel(new BorderLayout());
		loLeft.add(table, BorderLayout.CENTER);
		loLeft.add(new JPanel() {
			@Override
			public java.awt.Dimension getPreferredSize() {
				// Height 0 when the navigation is hidden, so both sides keep the same height.
				return new java.awt.Dimension(0, moNavigationPanel.isVisible() ? moNavigationPanel.getPreferredSize().height : 0);
			}
		}, BorderLayout.SOUTH);

		setLeftComponent(loLeft);
		setRightComponent(loRight);

		table.addTableListener(new DjtTableAdapter() {
			@Override
			public void tableEntriesChange(DjtTableEntry[] poEntries) {
				// diagrams put into the table directly get panel and time line here
				if (poEntries != null) {
					for (DjtTableEntry loEntry : poEntries) {
						// Diagrams already on this panel are skipped, so addDiagram's own table
						// event does not attach them again.
						if (loEntry instanceof DjtDiagram && ((DjtDiagram) loEntry).getDiagramPanel() != diagramPanel) {
							attach((DjtDiagram) loEntry);
						}
					}
				}
				diagramPanel.repaint();
			}

			@Override
			public void tableCategoriesChange(DjtCategory[] poCategories) {
				if (mbAutomaticResize) {
					// The divider follows the table's preferred width only while automatic resize
					// is on.
					setDividerLocation(table.getPreferredSize().width);
				}
			}

			@Override
			public void tableValuesChange(int piFirstRow, int piVisibleRows, int piRowCount) {
				diagramPanel.repaint();
			}
		});
		timeLine.addChangeListener(e -> {
			updateWidthSlider();
			diagramPanel.repaint();
		});

		// Added last, so the listeners above already see these diagrams enter the table.
		if (poDiagrams != null) {
			for (DjtDiagram loDiagram : poDiagrams) {
				addDiagram(loDiagram);
			}
		}
	}

	protected DjtTable createTable() {
		return new DjtTable();
	}

	/**
	 * Time line from the start to the end time; without a start time it runs from today for
	 * (plEndUnit - plStartUnit) / plTimeUnits days.
	 */
	protected DjtTimeLine createTimeLine(Calendar poStartTime, Calendar poEndTime, long plStartUnit, long plEndUnit,
			long plTimeUnits) {
		Calendar loStart = poStartTime;
		// With a start time, both times are used as given and the unit range is ignored.
		Calendar loEnd = poEndTime;
		if (loStart == null) {
			loStart = Calendar.getInstance();
			// A clone, so moving the end does not move the start.
			loEnd = (Calendar) loStart.clone();
			// Units per day are clamped to at least 1: with 0 the unit span counts as days. The
			// cast truncates to whole days.
			loEnd.add(Calendar.DAY_OF_YEAR, (int) ((plEndUnit - plStartUnit) / Math.max(1L, plTimeUnits)));
		}
		return new DjtTimeLine(loStart, loEnd, plTimeUnits);
	}

	protected DjtDiagramPanel createDiagramPanel(DjtTimeLine poTimeLine, DjtTable poTable, DjtSheet poSheet) {
		return new DjtDiagramPanel(poTimeLine, poTable, poSheet);
	}

	private void updateWidthSlider() {
		if (moWidthSlider != null && timeLine != null) {
			int liLevel = timeLine.getLevel();
			// try/finally, so an exception cannot leave the flag set and stop the slider from
			// working.
			mbUpdatingSlider = true;
			try {
				// JSlider keeps its value inside the bounds, so setting minimum and maximum first
				// lets the value fit the new range.
				moWidthSlider.setMinimum(timeLine.getMinWidth(liLevel));
				moWidthSlider.setMaximum(timeLine.getMaxWidth(liLevel));
				moWidthSlider.setValue(timeLine.getWidth(liLevel));
			} finally {
				mbUpdatingSlider = false;
			}
		}
	}

	// ------------------------------------------------------------------ parts

	public DjtTable getTable() {
		return table;
	}

	public DjtTimeLine getTimeLine() {
		return timeLine;
	}

	public DjtDiagramPanel getDiagramPanel() {
		return diagramPanel;
	}

	public JScrollBar getVerticalScrollBar() {
		return moVerticalScrollBar;
	}

	public DjtGanttChart getGanttChart() {
		return ganttChart;
	}

	/** Called by the chart the sheet is added to. */
	public void setGanttChart(DjtGanttChart poChart) {
		ganttChart = poChart;
		if (diagramPanel != null) {
			diagramPanel.gc = poChart;
		}
	}

	/** Colour manager of the chart the sheet belongs to. */
	public DjtColorManager getColorManager() {
		// Null until the sheet is added to a chart.
		return ganttChart != null ? ganttChart.getColorManager() : null;
	}

	public Icon getIcon() {
		return icon;
	}

	/** The sheet brings no menus of its own into the menu bar. */
	public JMenu[] getMenus() {
		return null;
	}

	/** Hides the time scroll bar, e.g. for a sheet whose time line follows another one. */
	public void hideNavigationControls() {
		timeLine.getScrollBar().setVisible(false);
		// The panel stays visible while the slider is visible; once both are hidden, the strip
		// below the table drops to height 0 as well.
		moNavigationPanel.setVisible(moWidthSlider.isVisible());
		revalidate();
	}

	/** Hides the width slider of the time line. */
	public void hideTimeLineAdjuster() {
		moWidthSlider.setVisible(false);
		// Same rule as in hideNavigationControls, with the two controls swapped.
		moNavigationPanel.setVisible(timeLine.getScrollBar().isVisible());
		revalidate();
	}

	/** Whether the divider follows the preferred width of the table when its columns change. */
	public void setAutomaticResize(boolean pbAutomatic) {
		mbAutomaticResize = pbAutomatic;
	}

	public void setAlternatingRowColors(Color poColor, Color poAlternatingColor) {
		table.setTableBackground(poColor, poAlternatingColor);
		diagramPanel.setPanelBackground(poColor, poAlternatingColor);
	}

	public void repaintTimeLineAndDiagramPanel() {
		timeLine.repaint();
		diagramPanel.repaint();
	}

	/** Keys reaching the sheet (also forwarded by its table) go to its own key listeners. */
	@Override
	public void processKeyEvent(KeyEvent poEvent) {
		super.processKeyEvent(poEvent);
	}

	// ------------------------------------------------------------------ actions

	/** Adds an action to the tool bar and menu of the sheet; library actions get the sheet. */
	public void addAction(Action poAction) {
		if (poAction != null) {
			moActions.add(poAction);
			// Other actions are only stored. Duplicates are not checked, so the same action added
			// twice appears twice.
			if (poAction instanceof DjtAbstractAction) {
				((DjtAbstractAction) poAction).setSheet(this);
			}
		}
	}

	public void removeAction(Action poAction) {
		// Removes only the first occurrence.
		moActions.remove(poAction);
	}

	/** The actions in the order added, null when there are none. */
	public Action[] getActions() {
		// Callers must handle null rather than an empty array.
		return moActions.isEmpty() ? null : moActions.toArray(new Action[0]);
	}

	// ------------------------------------------------------------------ diagrams

	private void attach(DjtDiagram poDiagram) {
		// Both are set before the table sees the diagram.
		poDiagram.setDiagramPanel(diagramPanel);
		poDiagram.setTimeLine(timeLine);
	}

	/** Adds a diagram (a row with its sub rows) at the end of the table. */
	public void addDiagram(DjtDiagram poDiagram) {
		if (poDiagram != null) {
			// attach comes before addEntry, so the table listener finds the diagram already
			// attached and skips it.
			attach(poDiagram);
			table.addEntry(poDiagram);
		}
	}

	/** Takes the diagram out of the table; its entries stay as they are. */
	public void removeDiagram(DjtDiagram poDiagram) {
		removeDiagram(poDiagram, true);
	}

	/**
	 * Takes the diagram out of the table; its entries stay as they are.
	 *
	 * @param pbUpdate
	 *            true: the table and panel show the change at once; false: the caller rebuilds
	 *            the rows later
	 */
	public void removeDiagram(DjtDiagram poDiagram, boolean pbUpdate) {
		if (poDiagram == null) {
			return;
		}
		if (pbUpdate) {
			table.removeEntry(poDiagram);
			diagramPanel.repaint();
		} else {
			// This only unlinks the diagram from its parent; a top-level diagram has no parent and
			// stays in the table until the caller rebuilds it.
			DjtTableEntry loParent = poDiagram.getParentEntry();
			if (loParent != null) {
				loParent.removeChild(poDiagram);
			}
		}
	}

	public void removeAllDiagrams() {
		// one by one, so the table rebuilds its rows (removeAllEntries alone leaves them standing)
		DjtTableEntry[] loRows = table.getEntries();
		if (loRows != null) {
			for (DjtTableEntry loRow : loRows) {
				table.removeEntry(loRow);
			}
		}
		table.removeAllEntries();
		diagramPanel.repaint();
	}

	/** The diagrams shown as rows (open sub diagrams included) in row order; null when none. */
	public DjtDiagram[] getDiagrams() {
		// Closed sub diagrams are left out, unlike getDiagram and getEntries; getDiagramAt's row
		// numbers count only these rows.
		return diagramPanel.getDiagrams();
	}

	public int getDiagramCount() {
		DjtDiagram[] loDiagrams = getDiagrams();
		return loDiagrams != null ? loDiagrams.length : 0;
	}

	/** Diagram of the row (0 = first row). */
	public DjtDiagram getDiagramAt(int piRow) {
		DjtDiagram[] loDiagrams = getDiagrams();
		// An index out of range gives null, not an exception.
		if (loDiagrams == null || piRow < 0 || piRow >= loDiagrams.length) {
			return null;
		}
		return loDiagrams[piRow];
	}

	/** Diagram of the name anywhere in the table (also below closed rows), null if none. */
	public DjtDiagram getDiagram(String pstrName) {
		DjtTableEntry loEntry = table.findEntryByName(pstrName);
		return loEntry instanceof DjtDiagram ? (DjtDiagram) loEntry : null;
	}

	/** Row count of the table (as DjtTable counts it). */
	public int getRowCount() {
		return table.getRowCount();
	}

	/** Indices of the visible table categories after the first (name) column. */
	public int[] getVisibleCategories() {
		DjtCategory[] loCategories = table.getCategories();
		if (loCategories == null) {
			return new int[0];
		}
		List<Integer> loVisible = new ArrayList<>();
		// Starts at 1, so the name column is never reported: for [name, A hidden, B] the result is
		// {2}.
		for (int i = 1; i < loCategories.length; i++) {
			if (loCategories[i].isVisible()) {
				loVisible.add(i);
			}
		}
		int[] liResult = new int[loVisible.size()];
		for (int i = 0; i < liResult.length; i++) {
			liResult[i] = loVisible.get(i);
		}
		return liResult;
	}

	/** Selected rows that are diagrams; null when none. */
	public DjtDiagram[] getSelectedDiagrams() {
		DjtTableEntry[] loSelected = table.getSelectedEntries();
		if (loSelected == null) {
			return null;
		}
		List<DjtDiagram> loDiagrams = new ArrayList<>();
		for (DjtTableEntry loEntry : loSelected) {
			if (loEntry instanceof DjtDiagram) {
				loDiagrams.add((DjtDiagram) loEntry);
			}
		}
		// Null rather than an empty array when no selected row is a diagram.
		return loDiagrams.isEmpty() ? null : loDiagrams.toArray(new DjtDiagram[0]);
	}

	public void deselectAllDiagrams() {
		table.deselectAll();
	}

	/** All entries of all diagrams of the table (also below closed rows); empty when none. */
	public DjtDiagramEntry[] getEntries() {
		List<DjtDiagramEntry> loEntries = new ArrayList<>();
		collectEntries(table.getEntries(), loEntries);
		return loEntries.toArray(new DjtDiagramEntry[0]);
	}

	private static void collectEntries(DjtTableEntry[] poRows, List<DjtDiagramEntry> poEntries) {
		if (poRows == null) {
			return;
		}
		for (DjtTableEntry loRow : poRows) {
			if (loRow instanceof DjtDiagram) {
				DjtDiagramEntry[] loEntries = ((DjtDiagram) loRow).getEntries();
				if (loEntries != null) {
					for (DjtDiagramEntry loEntry : loEntries) {
						if (loEntry != null) {
							poEntries.add(loEntry);
						}
					}
				}
			}
			// Recurses into the children of every row, diagram or not, so entries below closed
			// rows are found too.
			collectEntries(loRow.getChildren(), poEntries);
		}
	}

	/** Selected entries of the diagrams shown; null when none. */
	public DjtDiagramEntry[] getSelectedEntries() {
		List<DjtDiagramEntry> loSelected = diagramPanel.getSelectedDiagramEntries();
		return loSelected.isEmpty() ? null : loSelected.toArray(new DjtDiagramEntry[0]);
	}

	public void selectAllEntries() {
		diagramPanel.selectAllEntries();
	}

	public void deselectAllEntries() {
		diagramPanel.deselectAllEntries();
	}

	/** Moves the selected entries to start where the earliest of them starts; lengths stay. */
	public void alignEntriesLeft() {
		List<DjtDiagramEntry> loSelected = diagramPanel.getSelectedDiagramEntries();
		// With fewer than two selected entries there is nothing to align.
		if (loSelected.size() > 1) {
			long llStart = Long.MAX_VALUE;
			for (DjtDiagramEntry loEntry : loSelected) {
				// Entries with an undefined start or end neither set the target nor move. If all
				// are undefined, llStart stays MAX_VALUE and nothing moves.
				if (!isUndefined(loEntry)) llStart = Math.min(llStart, loEntry.getStartUnit());
			}
			for (DjtDiagramEntry loEntry : loSelected) {
				// The length is kept: 10..14 with the earliest start at 6 becomes 6..10.
				if (!isUndefined(loEntry)) loEntry.setValues(llStart, llStart + (loEntry.getEndUnit() - loEntry.getStartUnit()));
			}
			diagramPanel.repaint();
		}
	}

	/** Moves the selected entries to end where the latest of them ends; lengths stay. */
	public void alignEntriesRight() {
		List<DjtDiagramEntry> loSelected = diagramPanel.getSelectedDiagramEntries();
		if (loSelected.size() > 1) {
			long llEnd = Long.MIN_VALUE;
			for (DjtDiagramEntry loEntry : loSelected) {
				// Same rule as alignEntriesLeft: undefined entries are skipped, and if all are
				// undefined llEnd stays MIN_VALUE and nothing moves.
				if (!isUndefined(loEntry)) llEnd = Math.max(llEnd, loEntry.getEndUnit());
			}
			for (DjtDiagramEntry loEntry : loSelected) {
				// The length is kept: 10..14 with the latest end at 20 becomes 16..20.
				if (!isUndefined(loEntry)) loEntry.setValues(llEnd - (loEntry.getEndUnit() - loEntry.getStartUnit()), llEnd);
			}
			diagramPanel.repaint();
		}
	}

	/** an entry with an undefined start or end (either marker) has no length to align by */
	private static boolean isUndefined(DjtDiagramEntry poEntry) {
		return DjtTimeLine.isUndefined(poEntry.getStartUnit()) || DjtTimeLine.isUndefined(poEntry.getEndUnit());
	}

	/** Scrolls the time line to one day before the earliest entry of the diagrams shown. */
	public void showFirstEntry() {
		DjtDiagram[] loDiagrams = getDiagrams();
		long llFirst = Long.MAX_VALUE;
		if (loDiagrams != null) {
			for (DjtDiagram loDiagram : loDiagrams) {
				DjtDiagramEntry[] loEntries = loDiagram.getEntries();
				if (loEntries != null) {
					for (DjtDiagramEntry loEntry : loEntries) {
						// Only shown diagrams are searched; entries with an undefined start are
						// skipped.
						if (loEntry != null && !DjtTimeLine.isUndefined(loEntry.getStartUnit())) {
							llFirst = Math.min(llFirst, loEntry.getStartUnit());
						}
					}
				}
			}
		}
		// With no defined entry the time line stays where it is.
		if (llFirst != Long.MAX_VALUE) {
			// One day before the first start: with 24 units per day and a first start at 480, the
			// time line goes to 456.
			timeLine.setCurrentTime(llFirst - timeLine.getTimeUnitsPerDay());
		}
	}

	// ------------------------------------------------------------------ highlight

	/** Entries that setHighlight lets blink. */
	public void setHighlightedEntries(DjtDiagramEntry[] poEntries) {
		moHighlightedEntries = poEntries;
	}

	/**
	 * Lets the highlighted entries blink every piBlinkMillis for piDurationMillis (-1: until
	 * switched off), or switches the blinking off.
	 */
	public void setHighlight(boolean pbOn, int piBlinkMillis, int piDurationMillis) {
		// Any running blink is stopped first, so calling again replaces it instead of starting a
		// second thread.
		if (moHighlightThread != null) {
			moHighlightThread.stopThread();
			// Switches everything off after stopping, so no entry stays in the "on" state.
			moHighlightThread.allOff();
			moHighlightThread = null;
		}
		// With no highlighted entries, the call only stops the blinking.
		if (pbOn && moHighlightedEntries != null && moHighlightedEntries.length > 0) {
			// The interval is at least 10 ms: 0 gives 10.
			DjtOnOffThread loThread = new DjtOnOffThread(Math.max(10, piBlinkMillis));
			loThread.setDuration(piDurationMillis);
			loThread.set(moHighlightedEntries);
			// The panel is repainted on every switch between on and off.
			loThread.add(pbState -> diagramPanel.repaint());
			moHighlightThread = loThread;
			loThread.start();
		}
		diagramPanel.repaint();
	}

	// ------------------------------------------------------------------ drop and resize

	public DjtDropInterface getDropInterface() {
		return dropInterface;
	}

	public void setDropInterface(DjtDropInterface poDropInterface) {
		dropInterface = poDropInterface;
	}

	public void addDropListener(DjtDropListener poListener) {
		// Null is ignored; a listener added twice is called twice.
		if (poListener != null) {
			moDropListeners.add(poListener);
		}
	}

	public void addResizeListener(DjtResizeListener poListener) {
		if (poListener != null) {
			moResizeListeners.add(poListener);
		}
	}

	public void fireDropEvent(DjtDropEvent poEvent) {
		// A copy is iterated, so a listener that adds listeners does not disturb the loop; new
		// ones get only later events.
		for (DjtDropListener loListener : new Vector<>(moDropListeners)) {
			loListener.entryDropped(poEvent);
		}
	}

	public void fireResizeEvent(DjtResizeEvent poEvent) {
		// Same copying as fireDropEvent.
		for (DjtResizeListener loListener : new Vector<>(moResizeListeners)) {
			loListener.entryResized(poEvent);
		}
	}

	/** Called when the sheet leaves its chart: stops blinking and hides the panel's windows. */
	public void destroy() {
		// Blinking stops first, so no thread repaints the panel after it is destroyed.
		setHighlight(false, 0, 0);
		diagramPanel.destroy();
	}
}
