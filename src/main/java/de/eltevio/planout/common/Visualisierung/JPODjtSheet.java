package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtSummaryEntry;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.gantt.DjtWorkCalendar;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableAdapter;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogPropertiesOverview;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDummyUndoProcess;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispExecuteVisitorGanttDiags;
import de.eltevio.planout.common.Visualisierung.djt.JPODjtTimeLine;
import de.eltevio.planout.common.beans.IPOTableCategoryEditor;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.exception.POFocusChangeException;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.JPOVisitorGanttDiagram;
import de.eltevio.planout.common.visitor.POVisitorChangeResTimeRange;
import de.eltevio.planout.common.visitor.POVisitorDecrementProjectRef;
import de.eltevio.planout.common.visitor.POVisitorReloadResources;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;

/**
 * DjtSheet mit anwendungsspezifischen Methoden.
 */
public abstract class JPODjtSheet extends DjtSheet {
	/** Logger fuer Exceptions. */
	private static Category LOG = OCLogCategory.getInstance(JPODjtSheet.class);

	private boolean m_bShowProgress = false;

	private int m_nProgressElements;

	private int m_nProgressElementsFinished;

	// Flag indicating modified data between load/update operation
	protected boolean mbChanged = false;

	// wird verwendet, um den Zeitausschnitt der VisualObjects zu steuern
	protected Calendar m_StartDate = null;

	protected Calendar m_EndDate = null;

	/**
	 * Kalender, in dem Nichtarbeitszeiten verwaltet werden
	 */
	private JPODjtWorkCalendar m_WorkCalendar = null;

	protected boolean mbProcessTimeLineChangedEvent = true;

	// Sheet mit eigener Resourcenansicht speichern
	private boolean mbSaveSplitRes = false;

	boolean lbRepaintable = true;

	// info zur view (Name, ID, Filter)
	protected POViewShortInfo moViewShortInfo = null;

	protected String mstrNewName;

	public JPODjtSheet(final String strTemp) {
		super(strTemp);
		getViewShortInfo().mIdentifier = strTemp;
		createToolbar();
		m_WorkCalendar = new JPODjtWorkCalendar(this);
	}

	@Override
	protected void setupSheet(final String pstrName, final Icon pstrIcon, final DjtDiagram[] pstrDiagrams,
			final Calendar pstrStartTime, final Calendar pstrEndTime, final long pstrStartUnit,
			final long pstrEndUnit, final long pstrTimeUnits) {

		super.setupSheet(pstrName, pstrIcon, pstrDiagrams, pstrStartTime, pstrEndTime, pstrStartUnit, pstrEndUnit,
				pstrTimeUnits);
		setAutomaticResize(false);

		getTable().addTableListener(new DjtTableAdapter() {
			@Override
			public void tableMouseEvent(final DjtTableEntry entry, final MouseEvent e) {
				if (e.getClickCount() == 2) {
					// Resourcendiagramme eines abhaengigen Sheets werden per Doppelklick nicht angezeigt
					if (entry instanceof JPODjtResourceDiagram && !isIndependentSheet()) {
						return;
					}

					if (entry != null) {
						showDiagram((DjtDiagram) entry);
					}
				}
			};

			@Override
			public void tableCategoriesChange(final DjtCategory[] pstrCategories) {
				final int w = getTable().getPreferredSize().width;
				if (getDividerLocation() != w) {
					LOG.debug(JPOMessages.getString("p_com_DS_divider1") + w + JPOMessages.getString("p_com_DS_divider2")); //$NON-NLS-1$ //$NON-NLS-2$
					setDividerLocation(w);
				}

			}
		});

		getTimeLine().addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent a_e) {
				sheetLineChanged(a_e);
			}
		});

		createCategories();
		getTable().optimizeWidth();
		setDividerSize(10);
	}

	/**
	 * Konfiguriert das Sheet anhand einer Konfigurations-Info.<br>
	 *
	 * @param poViewInfo
	 *          Konfigurationsinformation
	 */
	public void writeConfigToSheet(final POViewShortInfo poViewInfo) {
		setViewShortInfo(poViewInfo);

		// Raster and width are applied to the time line before the current time is set, so the
		// saved start time is placed using the restored scale.
		getTimeLine().setLevel(poViewInfo.mRaster);
		getTimeLine().setWidth(poViewInfo.mRaster, getTimeLine().getMinWidth(poViewInfo.mRaster), poViewInfo.mLevel,
				getTimeLine().getMaxWidth(poViewInfo.mRaster));

		getFrame().setResourceAggregationUnit(poViewInfo.parseRessAggregation());
		getFrame().setFrameLabelType(poViewInfo.msFrameLabelType);
		getFrame().setResourceViewModeType(poViewInfo.msResViewModeType);
		getFrame().setResourceViewType(poViewInfo.miResType);

		if (null != poViewInfo.mCal) {
			getTimeLine().setCurrentTime(poViewInfo.mCal);
		}

		getTable().setRowHeight(poViewInfo.mHeight);
		// Each saved column is matched by its trimmed description against the column names in
		// POUniSheet.COLUMNS, and the match index is used as the category index. So the order of
		// the table categories must follow that array.
		for (int k = 0; k < poViewInfo.mColumnInfo.size(); k++) {
			final POViewColumnInfo columnInfo = poViewInfo.mColumnInfo.elementAt(k);
			final String a = columnInfo.mDescription;
			for (int l = 0; l < poViewInfo.mColumnInfo.size(); l++) {
				final String c = (String) POUniSheet.COLUMNS[l][1];
				if (a.trim().equals(c)) {
					final DjtCategory category = getTable().getCategories()[l];
					category.setVisible(columnInfo.mVisible);
					category.setPreferredWidth(columnInfo.mWidth, false);
					// wenn mColumnSort nicht null ist, wird ueber die Spalte aufsteigend oder absteigend
					// sortiert
					if (columnInfo.mColumnSort != null) {
						// Only "asc" sorts ascending; any other non-null value, such as the "des"
						// written by writeColumnInfoToInfoObject, sorts descending.
						getTable().sort(category, columnInfo.mColumnSort.equals("asc")); //$NON-NLS-1$
					}
				}

			}
		}

		// Open/closed state is restored after the columns and sorting, walking from the top-level
		// entries down.
		final DjtTableEntry[] loEntries = getTable().getEntries();
		for (int i = 0; (loEntries != null) && (i < loEntries.length); i++) {
			if (loEntries[i] instanceof JPODjtDataDiagram) {
				openLeaf(poViewInfo, (JPODjtDataDiagram) loEntries[i]);
			}
		}
	}

	/**
	 * Recursively opens or closes a data diagram according to the ID map moVisible. IDs missing
	 * from the map count as closed. Children are visited only if the node ended up open, so a
	 * closed parent keeps whatever state its children had. Exceptions are logged without the stack
	 * trace and stop only the current branch.
	 */
	protected void openLeaf(final POViewShortInfo poViewInfo, JPODjtDataDiagram poDiagram) {
		if (null == poDiagram || null == poDiagram.getDataObject()) {
			return;
		}
		try {
			// Missing IDs give null here, which falls into the close branch below.
			final Boolean open = poViewInfo.moVisible.get(poDiagram.getDataObject().getID());
			if (open != null && open) {
				getTable().open(poDiagram);
			} else {
				getTable().close(poDiagram);
			}
			if (poDiagram.isOpen() && poDiagram.hasChildren()) {
				final DjtTableEntry[] entries = poDiagram.getChildren();
				for (int j = 0; j < entries.length; j++) {
					if (entries[j] instanceof JPODjtDataDiagram) {
						poDiagram = (JPODjtDataDiagram) entries[j];
						openLeaf(poViewInfo, poDiagram);
					}
				}
			}

		} catch (final Exception ex) {
			LOG.error(JPOMessages.getString("p_com_errorOpenDiagramm"));
		}
	}

	/**
	 * Passt bei einer Aenderung der Zeitleiste den Zeitbereich der Daten an.
	 *
	 * @param a_e
	 *          ChangeEvent
	 */
	protected void sheetLineChanged(final ChangeEvent a_e) {
		// nur wenn das Layout schon steht
		if (!mbProcessTimeLineChangedEvent || getHeight() == 0 || getWidth() == 0) {
			return;
		}

		DjtTimeLine loTimeLine = getTimeLine();
		// In a split chart the top sheet's time line drives the reload, so both halves load the
		// same range.
		if (getGanttChart() instanceof JPODjtGanttChartSplit && getGanttChart().getSheet() != null) {
			loTimeLine = getGanttChart().getSheet().getTimeLine();
		}

		// A reload is needed when nothing has been loaded yet, when the visible range leaves the
		// loaded range on either side, or when the last visible time passes both the latest time
		// and the loaded end.
		if (null == m_StartDate || m_StartDate.after(loTimeLine.getEarliestTime())
				|| loTimeLine.getLatestTime().after(m_EndDate) || // ausserhalb des gegebenen Bereichs?
				loTimeLine.getLastTime().after(loTimeLine.getLatestTime()) && loTimeLine.getLastTime().after(m_EndDate)) {

			// Start- und Enddatum
			Calendar loStart = loTimeLine.getCurrentTime();
			Calendar loEnd = loTimeLine.getLastTime();
			// The loaded range runs 60 days past the visible end, so small scrolls stay inside it
			// and do not trigger another reload.
			loEnd.add(Calendar.DAY_OF_YEAR, 60); // Bereich soll immer ueber Sichtbereich sein

			// kommt manchmal vor, dass mfLastUnit kleiner mfLatestUnit ist
			if (loTimeLine.getLastTime().after(loTimeLine.getLatestTime())) {
				// When the last time lies after the latest time, it alone is used as the end,
				// without the 60-day margin.
				loEnd = (Calendar) loTimeLine.getLastTime().clone();
			}

			// loStart und loEnd an die Grenzen des Arbeitskalenders anpassen
			if (loStart.getTime().getTime() < JPOInterface.getAppExt().getWorkCalendar().getFirstDay().getDate().getTime()) {
				loStart = Calendar.getInstance();
				loStart.setTimeInMillis(JPOInterface.getAppExt().getWorkCalendar().getFirstDay().getDate().getTime());
			}

			if (loEnd.getTime().getTime() > JPOInterface.getAppExt().getWorkCalendar().getLastDay().getDate().getTime()) {
				loEnd = Calendar.getInstance();
				loEnd.setTimeInMillis(JPOInterface.getAppExt().getWorkCalendar().getLastDay().getDate().getTime());
			}

			// The loaded range is only stored if both actions succeed. On failure the next time
			// line event tries again.
			if (performTimeRangeChangedAction(loStart, loEnd)) {
				m_StartDate = loStart;
				m_EndDate = loEnd;
			}
		}
	}

	/**
	 * Führt die zu einem Zeitbereichswechsel gehörigen Aktionen durch
	 *
	 * @param poStart
	 * @param poEnd
	 * @return true, wenn die Aktionen erfolgreich waren, sonst false
	 */
	protected boolean performTimeRangeChangedAction(final Calendar poStart, final Calendar poEnd) {
		// The work calendar gets clones so that it cannot change the start and end that are kept
		// in m_StartDate and m_EndDate.
		boolean lbReturn = m_WorkCalendar.initWorkPeriod((Calendar) poStart.clone(), (Calendar) poEnd.clone());
		// Both steps always run; the result is the AND of both.
		lbReturn &= initDiagramTimeRange(poStart, poEnd);
		return lbReturn;
	}

	/**
	 * Die Methode setzt die Gantt-Diagramme für den Bereich in der Gantt-Leiste auf die zu
	 * visualisierenden Daten. Insbesondere beim Scrollen in der Gantt-Leiste unterscheidet sich der
	 * sichtbare Bereich von dem Bereich, für den schon Daten in den Objekten stehen.
	 */
	protected boolean initDiagramTimeRange(final Calendar poStart, final Calendar poEnd) {

		// Returns false without a database connection, so the range stays unrecorded and is
		// retried later.
		if (!JPOGetDBInterface.isConnected()) { // nicht verbunden -> zurück
			return false;
		}

		LOG.debug(JPOMessages.getString("i_Event") + poStart + " - " + poEnd); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			final POVisitorChangeResTimeRange loVisi = new POVisitorChangeResTimeRange(poStart, poEnd);
			// The range change is not applied here. It is queued on the dispatcher as a visitor
			// over all Gantt diagrams.
			final PODispExecuteVisitorGanttDiags loDisp = new PODispExecuteVisitorGanttDiags(loVisi, this, true);
			JPOInterface.getInstance().getDispatcher().addTodoAction(loDisp, true);
		} catch (final Exception ex) {
			LOG.error(null, ex);
			return false;
		}
		return true;
	}

	/**
	 * Scrolls to an entry, highlights it and positions the table. An entry whose start unit is
	 * Long.MAX_VALUE and whose end unit is Long.MIN_VALUE has no time range and is ignored.
	 */
	public void showEntityNew(final DjtDiagramEntry ent) {
		final long earliestTU = ent.getStartUnit();
		if ((earliestTU == Long.MAX_VALUE) && (ent.getEndUnit() == Long.MIN_VALUE)) {
			return;
		}

		final Calendar c = Calendar.getInstance();
		// 432000000 ms is 5 × 86400000, so the view starts five days before the entry.
		c.setTimeInMillis(ent.getStartTime().getTimeInMillis() - 432000000L);
		getTimeLine().setCurrentTime(c);

		setHighlightedEntries(new DjtDiagramEntry[] { ent });
		setHighlight(true, 250, 2500);

		// Shows up to four rows above the diagram's row, clamped at row 0.
		getTable().setFirstRow(Math.max(0, ent.getDiagram().getIndex() - 4));

	}

	/**
	 * Like showEntityNew, but for a whole diagram: the first entry's start, minus five days, sets
	 * the view, all entries are highlighted, and the diagram becomes the only selected row.
	 */
	public void showDiagramNew(final DjtDiagram diagram) {
		final DjtDiagramEntry[] entries = diagram.getEntries();
		if (entries != null && entries.length > 0) {
			// A single summary entry without child entries means nothing has been loaded yet, so
			// nothing is shown.
			if ((entries.length == 1) && (entries[0] instanceof DjtSummaryEntry)
					&& (((DjtSummaryEntry) entries[0]).getEntries() == null)) {
				return;
			}
			final long earliestTU = entries[0].getStartUnit();
			if ((earliestTU == Long.MAX_VALUE) && (entries[0].getEndUnit() == Long.MIN_VALUE)) {
				return;
			}

			final Calendar c = Calendar.getInstance();
			c.setTimeInMillis(entries[0].getStartTime().getTimeInMillis() - 432000000L);
			getTimeLine().setCurrentTime(c);

			setHighlightedEntries(entries);
			setHighlight(true, 250, 2500);
			getTable().setFirstRow(Math.max(0, diagram.getIndex() - 4));

			getTable().deselectAll();
			getTable().selectEntry(diagram);
		}
	}

	/**
	 * Double-click variant: jumps straight to the first entry's start unit, without the five-day
	 * lead, and with a shorter 1000 ms highlight.
	 */
	public void showDiagram(final DjtDiagram diagram) {
		final DjtDiagramEntry[] entries = diagram.getEntries();
		if (entries != null && entries.length > 0) {

			// Falls noch keine Entries vorhanden sind, dann soll der TimeLineCurrentTime
			// nicht gesetzt, gehighlightet werden,...
			if ((entries.length == 1) && (entries[0] instanceof DjtSummaryEntry)
					&& (((DjtSummaryEntry) entries[0]).getEntries() == null)) {
				return;
			}
			final long earliestTU = entries[0].getStartUnit();
			if ((earliestTU == Long.MAX_VALUE) && (entries[0].getEndUnit() == Long.MIN_VALUE)) {
				return;
			}

			getTimeLine().setCurrentTime(entries[0].getStartUnit());

			setHighlightedEntries(entries);
			setHighlight(true, 250, 1000);

		}
	}

	/**
	 * Erzeugt allgemeine Kopfzeilen, die über alle Ansichten gleich sind. Die Methode
	 * createCategories() wird in JPODjtSheet.setupSheet(...) gerufen und erzeugt die
	 * Standard-Kopfzeilen
	 */
	protected void createCategories() {
		// superklasse: leer
	}

	/**
	 * Liefert den Kalender für die Nichtarbeitszeiten
	 *
	 * @return den Nichtarbeitszeitkalender
	 */
	public DjtWorkCalendar getWorkCalendar() {
		return m_WorkCalendar;
	}

	/** @return Liefert eine Instanz der Panel-Klasse mit den Gantt-Diagrammen */
	@Override
	protected DjtDiagramPanel createDiagramPanel(final DjtTimeLine timeLine, final DjtTable table, final DjtSheet sheet) {
		return new JPODjtDiagramPanel(timeLine, table, sheet);
	}

	// Setters und Getters von hasChanged-Flag

	public void setChanged(final boolean pbChanged) {
		mbChanged = pbChanged;
	}

	public boolean getChanged() {
		return mbChanged;
	}

	public boolean hasChanged() {
		return getChanged();
	}

	public void createEntryColors() {
		final DjtTableEntry[] diags = getDiagramPanel().getDiagrams();
		JPODjtDataDiagram diag = null;
		for (int i = 0; (diags != null) && (i < diags.length); i++) {
			if (diags[i] instanceof JPODjtDataDiagram) {
				diag = (JPODjtDataDiagram) diags[i];
				diag.createEntryColor();
			}
		}
	}

	@Override
	public void paint(final Graphics g) {
		final DjtGanttChart loGanttChart = getGanttChart();
		if ((!(loGanttChart instanceof JPODjtGanttChart)) || ((JPODjtGanttChart) loGanttChart).getFrame().isRepaintable()) {

			if (lbRepaintable) {
				super.paint(g);
			}
		}
	}

	@Override
	protected DjtTimeLine createTimeLine(Calendar startTime, Calendar endTime, final long startUnit,
			final long endUnit, final long timeUnits) {
		JPODjtTimeLine timeLine;
		if (startTime != null) {
			timeLine = new JPODjtTimeLine(startTime, endTime, timeUnits);
		} else {
			startTime = Calendar.getInstance();
			endTime = (Calendar) startTime.clone();
			// Used when no start time is given: the length in days is (endUnit − startUnit) /
			// timeUnits, counted from now. For example, 30 × timeUnits gives 30 days. Integer
			// division drops partial days.
			final int nrOfDays = (int) ((endUnit - startUnit) / timeUnits);
			endTime.add(Calendar.DAY_OF_YEAR, nrOfDays);
			timeLine = new JPODjtTimeLine(startTime, endTime, timeUnits);

		}
		return timeLine;
	}

	// For the progress bar: counts all diagrams including all subdiagrams
	public long getNumberOfDiags() {
		long nSubDiags = 0;
		final DjtTableEntry[] diags = this.getTable().getEntries();

		if (null != diags) {
			nSubDiags = diags.length;
			for (int i = 0; i < diags.length; i++) {
				nSubDiags += getNumberOfSubDiags(diags[i]);
			}
		}
		return nSubDiags;
	}

	private long getNumberOfSubDiags(final DjtTableEntry diag) {
		if (null == diag) {
			return 0;
		}

		long nSubDiags = 0;
		final DjtTableEntry[] diags = diag.getChildren();

		if (null != diags) {
			nSubDiags = diags.length;
			for (int i = 0; i < diags.length; i++) {
				nSubDiags += getNumberOfSubDiags(diags[i]);
			}
		}
		return nSubDiags;
	}

	/**
	 * Progress is scaled by 100 per element so that progressElementState can add a percentage. For
	 * 3 elements the maximum is 300; after one finished element with 40 % of the next, the value
	 * is 140.
	 */
	public void progressInitBar(final int nElements) {
		m_bShowProgress = true;
		m_nProgressElements = nElements;
		m_nProgressElementsFinished = 0;

		getGanttChart().setProgress(0, m_nProgressElements * 100, 0);
	}

	/**
	 * The progress methods below do nothing unless progressInitBar has been called since the last
	 * progressClear.
	 */
	public void progressAddElements(final int nElements) {
		if (m_bShowProgress) {
			m_nProgressElements += nElements;

			getGanttChart().setProgress(0, m_nProgressElements * 100, m_nProgressElementsFinished * 100);
		}
	}

	public void progressElementStart() {
		if (m_bShowProgress) {
			getGanttChart().setProgress(0, m_nProgressElements * 100, m_nProgressElementsFinished * 100);
		}
	}

	public void progressElementEnd() {
		if (m_bShowProgress) {
			m_nProgressElementsFinished++;

			getGanttChart().setProgress(0, m_nProgressElements * 100, m_nProgressElementsFinished * 100);
		}
	}

	/**
	 * Kann genutzt werden, um den Status eines Elements innerhalb der Progressbar anzuzeigen
	 */
	public void progressElementState(final int nPercent) {
		if (m_bShowProgress) {
			getGanttChart().setProgress(0, m_nProgressElements * 100, m_nProgressElementsFinished * 100 + nPercent);
		}
	}

	public void progressClear() {
		m_bShowProgress = false;
		m_nProgressElements = 0;
		m_nProgressElementsFinished = 0;

		getGanttChart().setProgress(0, 0, 0);
	}

	public void performReloadAction() {
		// Superklasse: tut nichts
	}

	protected void createToolbar() {
		// Superklasse: leer
	}

	protected void setGanttChart(final JPODjtGanttChart gc) {
		// The sheet must be attached to the chart before the frame is passed to the actions,
		// because the frame is read from gc.
		super.setGanttChart(gc); // Fuegt Sheet zum GanttChart hinzu
		// Frame fuer Actions setzen
		final javax.swing.Action[] a = getActions();
		for (int i = 0; (null != a) && (i < a.length); i++) {
			if (a[i] instanceof JPODjtAction) {
				((JPODjtAction) a[i]).setFrame(gc.getFrame());
			}
		}
	}

	/**
	 * Zeigt versteckte Diagramme an
	 *
	 * @param diag
	 *          Das Gantt-Diagramm, was angezeigt werden soll
	 */
	public void showHiddenDiagram(final DjtDiagram diag) {
		DjtTableEntry d;
		final Vector vec = new Vector();

		// Wenn kein Diagramm uebergeben werden konnte
		if (null == diag) {
			return;
		}

		// Uebergeordnete Knoten zwischenspeichern
		for (d = diag.getParentEntry(); d != null; d = d.getParentEntry()) {
			vec.add(d);
		}

		// Nun diese aufklappen
		for (int i = vec.size() - 1; i >= 0; i--) {
			d = (DjtTableEntry) vec.get(i);
			if (!d.isOpen()) {
				this.getTable().open(d);
			}
		}
	}

	/**
	 * @param visitor
	 * @throws Exception
	 */
	public void executeVisitorOnGanttDiagram(final JPOVisitorGanttDiagram visitor) throws Exception {
		// Only top-level entries are visited. Every one of them must implement JPOInterfaceDiagram
		// or the cast fails.
		final DjtTableEntry[] diags = getTable().getEntries();
		for (int i = 0; (diags != null) && (i < diags.length); i++) {
			((JPOInterfaceDiagram) diags[i]).executeVisitor(visitor);
		}
	}

	@Override
	protected DjtTable createTable() {
		return new JPODjtTable();
	}

	@Override
	public DjtDiagram[] getSelectedDiagrams() {
		final DjtTableEntry[] e = getTable().getSelectedEntries();

		if (e == null) {
			return null;
		}
		DjtTableEntry te = null;
		final DjtDiagram[] e2 = new DjtDiagram[e.length];
		int e2count = 0;
		int ecount = 0;
		while (ecount < e.length) {
			te = e[ecount++];
			if (te instanceof DjtDiagram) {
				e2[e2count++] = (DjtDiagram) te;
			}
		}
		if (e2 != null) {
			final DjtDiagram[] de1 = new DjtDiagram[e2count];
			System.arraycopy(e2, 0, de1, 0, e2count);
			return de1;
		}
		return null;
	}

	/** Returns the date of the very first diagram in the chart */
	public Date getFirstDiagramDate() {
		if (this.getDiagramCount() == 0) {
			return (new Date());
		}
		final Calendar[] lcal_first = new Calendar[this.getDiagramCount()];
		final long[] ln_first = new long[this.getDiagramCount()];
		for (int i = 0; i < this.getDiagramCount(); i++) {
			lcal_first[i] = this.getTimeLine().getExactTime(getDiagramAt(i).getEarliestTimeUnitUsed());
			ln_first[i] = lcal_first[i].getTime().getTime();
		}
		final long ln_firstDateIndex = this.getMinimumIndex(ln_first);
		final Calendar lcal_tempFirst = lcal_first[(int) ln_firstDateIndex];
		return lcal_tempFirst.getTime();
	}

	/** Returns the date of the very last diagram in the chart */
	public Date getLastDiagramDate() {
		if (this.getDiagramCount() == 0) {
			return (new Date());
		}
		final Calendar[] lcal_last = new Calendar[this.getDiagramCount()];
		final long[] ln_last = new long[this.getDiagramCount()];
		for (int i = 0; i < this.getDiagramCount(); i++) {
			lcal_last[i] = this.getTimeLine().getExactTime(getDiagramAt(i).getLatestTimeUnitUsed());
			ln_last[i] = lcal_last[i].getTime().getTime();
		}
		final long ln_lastDateIndex = this.getMaximumIndex(ln_last);
		final Calendar lcal_tempLast = lcal_last[(int) ln_lastDateIndex];
		return lcal_tempLast.getTime();
	}

	/** Returns the index of the smallest value */
	protected int getMinimumIndex(final long[] an_l) {
		int ln_index = 0;
		long ln_min = an_l[0];
		for (int i = 1; i < an_l.length; i++)
			if (an_l[i] < ln_min) {
				ln_min = an_l[i];
				ln_index = i;
			}
		return ln_index;
	}

	/** Returns the index of the largest value */
	protected int getMaximumIndex(final long[] an_l) {
		int ln_index = 0;
		long ln_max = an_l[0];
		for (int i = 1; i < an_l.length; i++)
			if (an_l[i] > ln_max) {
				ln_max = an_l[i];
				ln_index = i;
			}
		return ln_index;
	}

	/**
	 * Methode die vor einem Framewechsel aufgerufen wird
	 */
	public void focusLost() throws POFocusChangeException {
	}

	/**
	 * Methode die nach erfolgtem Framewechsel aufgerufen wird
	 */
	public void focusGained() throws POFocusChangeException {
	}

	/**
	 * Default variant: also saves the resource view.
	 */
	public boolean writeDataToDB(final boolean ab_schliessen, final boolean ab_aenderungZuruecksetzen) {
		return writeDataToDB(ab_schliessen, ab_aenderungZuruecksetzen, true);
	}

	/**
	 * Saving under a new name: the name is kept in mstrNewName for acquireViewName, and the
	 * resource view is not saved.
	 */
	public boolean writeDataToDB(final boolean ab_schliessen, final boolean ab_aenderungZuruecksetzen,
			final String newName) {
		mstrNewName = newName;
		return writeDataToDB(ab_schliessen, ab_aenderungZuruecksetzen, false);
	}

	/**
	 * Sammelt alle Infos aus diesem und anderen Elementen um diese in ein POViewShortInfo zu schreiben
	 * (um Dieses z.B. anschließend abspeichern zu können).
	 */
	public void writeConfigToInfoObject(final POViewShortInfo poInfo) {
		poInfo.mRaster = getTimeLine().getLevel();
		poInfo.mLevel = getTimeLine().getWidth(poInfo.mRaster);
		poInfo.mCal = getTimeLine().getFirstTime();

		poInfo.mlFilterID = getViewShortInfo().getFilter();
		poInfo.msFrameLabelType = getFrame().getFrameLabelType();
		poInfo.msResViewModeType = getFrame().getResourceViewModeType();

		if (poInfo.moVisible == null) {
			// Existing entries are kept and overwritten per ID, so nodes no longer in the table
			// keep their earlier state.
			poInfo.moVisible = new HashMap<>();
		}

		final DjtTableEntry[] loEntries = getTable().getEntries();
		if (loEntries != null) {
			for (int i = 0; i < loEntries.length; i++) {
				if (loEntries[i] instanceof JPODjtDataDiagram) {
					writeNodeOpenStatusToObject((JPODjtDataDiagram) loEntries[i], poInfo);
				}
			}
		}

		final JPODjtResourceSheet loResSheet = hasDependentResourceSheet();
		if (loResSheet != null) {
			poInfo.mResHeight = loResSheet.getTable().getRowHeight();
		}
		poInfo.mHeight = getTable().getRowHeight();

		if (getGanttChart() instanceof JPODjtGanttChartSplit) {
			poInfo.mDivider = ((JPODjtGanttChartSplit) getGanttChart()).getDividerLocation()
					/ getGanttChart().getHeight();
		}

		// With automatic aggregation the fixed unit 6 is stored instead of the frame's current
		// unit.
		if (getFrame().isResAutoAggreation()) {
			poInfo.mAggregat = poInfo.parseRessAggregationDB(6);
		} else {
			poInfo.mAggregat = poInfo.parseRessAggregationDB(getFrame().getResourceAggregationUnit());
		}

		writeColumnInfoToInfoObject(poInfo);
		poInfo.mRes = (hasDependentResourceSheet() != null) && hasDependentResourceSheet().isShowing();
		final JPODjtTable table = (JPODjtTable) this.getTable();
		final List<OCFilter> filters = table.getFilterChain().getAllFilters();

		// A TreeMap keeps the filter entries sorted by class name. Only GUI filters that are in
		// use are stored, keyed by class name, so there is one value per filter class.
		final TreeMap<String, String> map = new TreeMap<>();

		filters.forEach(it -> {
			if (it instanceof OCAbstractGuiFilter && it.isFilterInUse()) {
				final OCAbstractGuiFilter guiFilter = (OCAbstractGuiFilter) it;
				map.put(guiFilter.getClass().getName(), guiFilter.getValue());
			}
		});

		poInfo.filterConfiguration = map;
	}

	/**
	 * Speichert die Spalteninformationen der Tabelle als POViewColumnInfo-Liste im Info-Objekt
	 */
	protected void writeColumnInfoToInfoObject(final POViewShortInfo poInfo) {
		poInfo.moViewColor = getFrame().getViewColor();
		poInfo.miResType = getFrame().getResourceViewType();

		POViewColumnInfo loVC = null;
		int sortBy;

		final Vector loViewVec = new Vector();
		for (int k = 0; k < getTable().getCategories().length; k++) {
			loVC = new POViewColumnInfo();
			loVC.mDescription = getTable().getCategories()[k].getName();
			// The category buttons are offset by one against the categories, so button k + 1
			// belongs to category k.
			loVC.mWidth = getTable().getCategoryButtons()[k + 1].getWidth();
			loVC.mVisible = getTable().getCategories()[k].isVisible();
			loVC.mViewId = (int) this.getViewId();

			// wird gesetzt, wenn in dieser Spalte sortiert wird
			sortBy = getTable().getRoot().getSortBy();
			// The root's sort index is compared with k − 1; only that column receives a sort
			// direction.
			if (sortBy == (k - 1)) {
				// Sortierrichtung setzen
				loVC.mColumnSort = getTable().getRoot().getSortDirection() ? "asc" : "des";
			} else {
				loVC.mColumnSort = null;
			}

			loViewVec.add(loVC);
		}
		poInfo.mColumnInfo = loViewVec;
	}

	/**
	 * Hilfsmethode zum anreichern des Info Objekts mit den Expand Status der DataDiagramme
	 *
	 * @param loEntry
	 *          Element von dem Status gespeichert wird
	 * @param loSheetInfo
	 *          Info-Objekt wo Status rein gespeichert wird
	 */
	private void writeNodeOpenStatusToObject(final JPODjtDataDiagram loEntry, final POViewShortInfo loSheetInfo) {
		if (loEntry.isOpen()) {
			loSheetInfo.moVisible.put(loEntry.getDataObject().getID(), Boolean.TRUE);
		} else {
			loSheetInfo.moVisible.put(loEntry.getDataObject().getID(), Boolean.FALSE);
		}
		if (loEntry.hasChildren()) {
			final DjtTableEntry[] loEntries = loEntry.getChildren();
			for (int j = 0; j < loEntries.length; j++) {
				final DjtTableEntry entry = loEntries[j];
				if (entry instanceof JPODjtDataDiagram) {
					writeNodeOpenStatusToObject((JPODjtDataDiagram) entry, loSheetInfo);
				}
			}
		}
	}

	/**
	 * Fragt bei Bedarf den Benutzer per Dialog nach dem Namen der zu speichernden Ansicht und schreibt
	 * die gewählten Angaben in das Info-Objekt.
	 *
	 * @param poSheetInfo
	 * @return false, wenn der Dialog abgebrochen wurde
	 */
	protected boolean acquireViewName(final POViewShortInfo poSheetInfo) {
		final long lActUserID = JPOInterface.getInstance().getActUser().getID();
		int lConfirm = -1;
		if ((lActUserID != poSheetInfo.mUser_id) && !poSheetInfo.isWriteable()) {
			lConfirm = JOCErrorHandler.showConfirmDialog(getFrame(),
					JPOMessages.getString("e_SpeichernFremdeAnsicht"), //$NON-NLS-1$
					JPOMessages.getString("mb_Fehler"), //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		}
		// 0 is the YES button of the YES_NO dialog; −1 means no dialog was shown.
		if ((lConfirm == JOptionPane.YES_OPTION) || (getName().length() == 0)) {
			// Abfrage Resource-Sheet
			if (hasDependentResourceSheet() == null) {
				poSheetInfo.mRes = false;
			} else {
				poSheetInfo.mRes = true;
			}

			if (mstrNewName != null) {
				poSheetInfo.mIdentifier = mstrNewName;
			}

			final PODialogPropertiesOverview loDialog = new PODialogPropertiesOverview(
					new POIdentifier("Projektplanung.Aktionen.Planungsansicht", //$NON-NLS-1$
							"Speichern unter"), ((JPODjtGanttChart) getGanttChart()).getFrame()); //$NON-NLS-1$

			loDialog.initDialog(poSheetInfo);
			loDialog.setLocationRelativeTo(loDialog.getParent());
			loDialog.show();
			if (!loDialog.isOK()) {
				return false;
			}
			loDialog.readDataFromPanel();
		}
		return true;
	}

	/**
	 * Die Methode schreibt alle Änderungen in die Datenbank. Evtl. kommt es zum Schliessen des
	 * Sheets.<br>
	 *
	 * @param ab_schliessen
	 *          true - das Sheet bei Aufruf schliessen, false - das Sheet nach Aufruf nicht
	 *          schliessen
	 * @param ab_aenderungZuruecksetzen
	 *          true - Änderungen Zurücksetzen, false - Änderungen nicht zurück gesetzt
	 * @param pbSaveResView
	 * @return true - erfolgreich gespeichert, false - Fehler beim speichern
	 */
	public boolean writeDataToDB(final boolean ab_schliessen, final boolean ab_aenderungZuruecksetzen,
			final boolean pbSaveResView) {
		// The sheet is only closed when the chart holds more than one sheet.
		if (ab_schliessen && getGanttChart().isUsingMultipleSheets()) {
			((JPODjtGanttChart) getGanttChart()).getFrame().close_sheet(this);
		}

		if (ab_aenderungZuruecksetzen) {
			setChanged(false);
		}

		return true;
	}

	/**
	 * Überprüft, ob Änderungen am sheet gespeichert werden müssen. Die Basisklasse liefert immer true.
	 *
	 * @param pbSuppressUserInteraction
	 *          Wenn true, dann wird nicht mit dem Benutzer interagiert
	 * @param pbSaveNewView
	 *          Wenn true, dann wird der Speicher-Dialog in jedem Fall angezeigt
	 * @return true wenn keine Änderungen vorliegen oder die Änderungen erfolgreich gespeichert wurden
	 */
	public boolean checkSaveChanges(final boolean pbSuppressUserInteraction, final boolean pbSaveNewView) {
		return true;
	}

	/**
	 * Überprüft, ob Änderungen am sheet gespeichert werden müssen.
	 *
	 * @return true wenn keine Änderungen vorliegen oder die Änderungen erfolgreich gespeichert wurden
	 */
	public boolean checkSaveChanges() {
		return checkSaveChanges(false, true);
	}

	/**
	 * Returns the bottom sheet of a split chart only while it is visible and is a resource sheet;
	 * otherwise null.
	 */
	public JPODjtResourceSheet hasDependentResourceSheet() {
		if (getGanttChart() instanceof JPODjtGanttChartSplit) {
			final JPODjtGanttChartSplit loGantt = (JPODjtGanttChartSplit) getGanttChart();

			if (loGantt.isBottomVisible()) {
				if (loGantt.getBottomSheet() instanceof JPODjtResourceSheet) {
					return (JPODjtResourceSheet) loGantt.getBottomSheet();
				}
			}

		}

		return null;
	}

	/**
	 * Gibt zurueck, ob das Sheet momentan noch an ein anderes Sheet gebunden ist
	 *
	 * @return true - Sheet ist UnAbhaengig, d.h. es ist nicht das untere Sheet einer SplitView
	 */
	public boolean isIndependentSheet() {
		if (getGanttChart() instanceof JPODjtGanttChartSplit) {
			final JPODjtGanttChartSplit loGantt = (JPODjtGanttChartSplit) getGanttChart();

			// In a split chart only the top sheet counts as independent.
			if (!loGantt.getSheet().equals(this)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Deactivates all lines and removes all diagrams on the sheet.
	 */
	public void clearView() {
		// First deaktivating all visible diagrams
		try {
			executeVisitorOnGanttDiagram(new POVisitorDecrementProjectRef());
		} catch (final Exception ex) {
			LOG.error(JPOMessages.getString("i_Fehler_beim")); //$NON-NLS-1$
		}

		this.removeAllDiagrams();
	}

	/**
	 * Methode wird aufgerufen, um festzustellen, ob das sheet changed werden kann
	 *
	 * @return true - das GanttDiagram kann nicht setChanged(true) bekommen
	 */
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Setzt die eindeutige ID der View
	 *
	 * @param pViewId
	 */
	public void setViewId(final long pViewId) {
		getViewShortInfo().mId = pViewId;
	}

	/**
	 * Gibt die eindeutige ID der View zurueck
	 *
	 * @return Eineindeutige ID des Views
	 */
	public long getViewId() {
		return getViewShortInfo().mId;
	}

	/**
	 * Regelt, ob das Sheet mit eigener Resourcenansicht gespeichert werden soll
	 *
	 * @param pbSaveSplitRes
	 */
	public void setSaveSplitRes(final boolean pbSaveSplitRes) {
		mbSaveSplitRes = pbSaveSplitRes;
	}

	/**
	 * Gibt zurück, ob das Sheet mit eigener Resourcenansicht gespeichert werden soll
	 * 
	 * @return True - wenn die resources dieses Sheets gespeichert werden sollen
	 */
	public boolean getSaveSplitRes() {
		return mbSaveSplitRes;
	}

	public void setAccess(final int piAccess) {
		getViewShortInfo().mAccess = piAccess;
	}

	public void setProcessTimeLineChangedEvent(final boolean pbProcessEvent) {
		mbProcessTimeLineChangedEvent = pbProcessEvent;
	}

	public void setRepaintable(final boolean b) {
		this.lbRepaintable = b;

		if (lbRepaintable) {
			repaint(0);
		}
	}

	public boolean isRepaintable() {
		return this.lbRepaintable;
	}

	/**
	 * Wenn es eine abhaengige Resourcenansicht gibt, dann wird diese entsprechend der neuen
	 * Projekte erweitert
	 *
	 * @param poNewProjects
	 *          Liste mit neuen Projekten
	 */
	public void refreshDependentResourceSheet(final List<POProjectAdapter> poNewProjects) {
		JPODjtResourceSheet loResSheet;
		if (null != (loResSheet = hasDependentResourceSheet())) {
			// Nur im Resourcen-Anzeigemodus 0 neue Resourcen hinzufuegen
			if (getFrame().getResourceViewModeType() == JPODjtFrame.RESOURCE_VIEW_MODE_AUTO) {
				// Resourcen fuer neue Projekte holen
				final HashMap loNewResources = new HashMap();
				final HashMap loCurrentRes = new HashMap();
				// Alles, was schon da ist, merken
				loResSheet.getAllResources(null, loCurrentRes);

				for (final POProjectAdapter loP : poNewProjects) {
					loNewResources.putAll(loP.getAffectedRes());
				}

				// Und anschliessend hinzufuegen
				for (final Object loResObj : loNewResources.values()) {
					if (loResObj instanceof JPOInterfaceResource) {
						final JPOInterfaceResource loRes = (JPOInterfaceResource) loResObj;
						if (!loCurrentRes.containsKey(loRes.getID())) {
							loRes.Visualize(loResSheet, null);
							// The new resource is recorded at once, so a resource shared by
							// several new projects is visualized only once.
							loCurrentRes.put(loRes.getID(), loRes);
						}
					}
				}
			}

			try {
				loResSheet.executeVisitorOnGanttDiagram(new POVisitorReloadResources(poNewProjects));
			} catch (final Exception ex) {
				LOG.error(JPOMessages.getString("e__Fehler_beim"));
			}
		}
	}

	/**
	 * Kopiert die in den Spalten eines Diagramms geänderten Spalten in das DataObject und markiert es
	 * dadurch als geändert. <br>
	 * Ruft am Ende diagram.refreshVisualObjects().
	 *
	 * @param diagrams
	 *          Das veränderte Diagramm.
	 */
	public void writeValuesToDataObject(final JPODjtDataDiagram diagrams) {
		// An undo entry is pushed before the data object is changed.
		JPOInterface.getInstance().addToUndoStack(new PODispDummyUndoProcess((JPOGanttProcess) diagrams.getDataObject(),
				(JPODjtGanttSheet) getGanttChart().getSheet(), "Eigenschaften")); //$NON-NLS-1$
		final DjtCategory[] tableCategories = this.getTable().getCategories();
		// The values are cloned so that the editors work on a copy of the diagram's values.
		final Object[] values = diagrams.getValues().clone();
		for (int i = 0; (tableCategories != null) && (i < tableCategories.length); i++) {
			if (tableCategories[i].isVisible() && (tableCategories[i].getEditor() instanceof IPOTableCategoryEditor)) {
				((IPOTableCategoryEditor) tableCategories[i].getEditor()).writeDataToDataObject(diagrams, values[i - 1]);
			}
		}
		diagrams.refreshVisualObjects();
	}

	public int getFirstSelectionPos() {
		final DjtDiagram[] l_diags = getDiagrams();

		for (int i = 0; (l_diags != null) && (i < l_diags.length); i++) {
			if (l_diags[i].isSelected()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Zeichnet den Inhalt des Sheets neu, indem alle Diagramme einmal entfernt und wieder
	 * hinzugefuegt werden.
	 */
	public void redrawContent() {
		final DjtTableEntry[] diags = this.getTable().getEntries();
		this.removeAllDiagrams();

		for (int i = 0; (diags != null) && (i < diags.length); i++) {
			this.addDiagram((DjtDiagram) diags[i]);
		}
	}

	public JPODjtFrame getFrame() {
		if (getGanttChart() instanceof JPODjtGanttChart) {
			return ((JPODjtGanttChart) getGanttChart()).getFrame();
		}

		return null;
	}

	public void setAlternatingRowColors() {
		if (getFrame() == null) {
			return;
		}

		final POEnumViewColor loViewColor = getFrame().getViewColor();
		// Each color view has a fixed alternate row color. Any view color not listed here raises a
		// RuntimeException, so a new enum value needs a branch.
		if (POEnumViewColor.STATUS.equals(loViewColor)) {
			setAlternatingRowColors(Color.white, new Color(202, 255, 202));
		} else if (POEnumViewColor.ENDANGERMENT.equals(loViewColor)) {
			setAlternatingRowColors(Color.white, new Color(255, 219, 209));
		} else if (POEnumViewColor.FORECAST.equals(loViewColor)) {
			setAlternatingRowColors(Color.white, new Color(230, 230, 255));
		} else if (POEnumViewColor.USER.equals(loViewColor) || POEnumViewColor.USER_FILTER.equals(loViewColor)) {
			setAlternatingRowColors(Color.white, Color.white);
		} else if (POEnumViewColor.TI.equals(loViewColor)) {
			setAlternatingRowColors(Color.white, new Color(240, 240, 240));
		} else if (POEnumViewColor.CPM.equals(loViewColor)) {
			setAlternatingRowColors(Color.white, new Color(233, 240, 250, 255));
		} else if (POEnumViewColor.BURD_VIEW_PROJECT.equals(loViewColor)
				|| POEnumViewColor.BURD_VIEW_RANDOM.equals(loViewColor)
				|| POEnumViewColor.BURD_VIEW_TASK.equals(loViewColor)
				|| POEnumViewColor.BURD_VIEW_RES_COLOR.equals(loViewColor)
				|| POEnumViewColor.BURD_VIEW_STATUS.equals(loViewColor)) {

			setAlternatingRowColors(Color.white, Color.white);

		} else if (POEnumViewColor.TI_ENDANGERMENT.equals(loViewColor)) {
			setAlternatingRowColors(Color.white, Color.pink.brighter());
		} else if (POEnumViewColor.PLAN_DEMAND_COMPARE.equals(loViewColor)) {
			setAlternatingRowColors(Color.white, new Color(255, 250, 155));
		} else if (POEnumViewColor.RES_COLOR_BY_ENDAN.equals(loViewColor)) {
			setAlternatingRowColors(Color.white, Color.pink.brighter());
		} else {
			// unbekannte Farbansicht: interner Fehler mit Fehlernummer, nicht uebersetzt
			throw new RuntimeException(Printf.format("Internal error %s.", Long.toString(47L))
					+ "Please contact the vendor for further information.");
		}
	}

	@Override
	public String getName() {
		// -> sonst inkonsistenz zwischen name (DjtSheet) und mViewShortInfo.getName()
		return getViewShortInfo().mIdentifier;
	}

	@Override
	public void setName(String pstrNewName) {
		// Null becomes an empty name, so getName never returns null after this call.
		if (null == pstrNewName) {
			pstrNewName = ""; //$NON-NLS-1$
		}

		super.setName(pstrNewName);
		getViewShortInfo().mIdentifier = pstrNewName;
	}

	/**
	 * Created lazily with an empty name, access 0 and ID −1. The constructor relies on this,
	 * because it sets the identifier before any info exists.
	 */
	public POViewShortInfo getViewShortInfo() {
		if (null == moViewShortInfo) {
			//initialisiere moViewShortInfo
			moViewShortInfo = new POViewShortInfo();
			moViewShortInfo.mIdentifier = ""; //$NON-NLS-1$
			moViewShortInfo.mAccess = 0;
			moViewShortInfo.mId = -1;
		}
		return moViewShortInfo;
	}

	/**
	 * Kontrolliere ob Objekt nicht null ist, dann setze es
	 * 
	 * @param poSheetInfo
	 */
	public void setViewShortInfo(final POViewShortInfo poSheetInfo) {
		// Null is ignored, so the previous info stays in place.
		if (poSheetInfo != null) {
			moViewShortInfo = poSheetInfo;
		}

	}

	public POEnumViewClass getViewClass() {
		return getViewShortInfo().getViewClass();
	}

	@Override
	public void addAction(final Action a) {
		// Identified actions are added only if they are visible. All other actions, including
		// null, are passed to the superclass.
		if (null != a && a instanceof POIdentifiedAction) {
			if (((POIdentifiedAction) a).isVisible()) {
				super.addAction(a);
			}
		} else {
			super.addAction(a);
		}
	}

	/**
	 * Entfernt alle Actions des Sheets
	 */
	public void removeAllActions() {
		final Action[] loActions = this.getActions();
		for (int i = 0; (loActions != null) && (i < loActions.length); i++) {
			removeAction(loActions[i]);
		}
	}

	public boolean tableSortingOff() {
		return false;
	}

	public abstract int getPositionColumnNumber();

	@Override
	public int getDividerSize() {
		return 5;
	}

}
