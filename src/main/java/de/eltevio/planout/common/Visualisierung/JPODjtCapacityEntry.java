/*
 * Draws one time bucket of a resource's capacity usage in the chart, and builds the text that
 * describes that bucket. In chart mode it fills a bar sized by the capacity percentage, or stacked
 * detail segments, and marks any overrun above the diagram's capacity line. In table view it fills
 * the bottom third with a status colour and writes three centred text lines. Burden data arrive
 * through setAnnotationStuff, which must run before setSumBurdons or getAnnoationNoSkript, because
 * both iterate moBuronElms. getAnnotation asks a script user exit first and otherwise falls back
 * to getAnnoationNoSkript, which also fills start, ende, dateText, lstrUnit and nBurdonSum for
 * their getters.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.scheduling.DjtCapacityEntry;
import com.dlsc.djt.gantt.scheduling.DjtResourceDiagram;

import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.gui.PO2BurdonPopup;
import de.eltevio.planout.python.userexit.CapacityEntryCreateAnnotationText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JPopupMenu;

import org.apache.commons.lang.ArrayUtils;

/**
 * A diagram entry to visualize a capacity.
 */
public class JPODjtCapacityEntry extends DjtCapacityEntry {

    /**
     * Static font and colours shared by every instance; the three colours are used only by the
     * table view: yellow below 100 percent, green at exactly 100 and red above.
     */
    private static Font moLabelFont = new Font("Arial", Font.PLAIN, 12);
    private static Color moColYellow = new Color(255, 255, 180);
    private static Color moColRed = new Color(255, 180, 180);
    private static Color moColGreen = new Color(180, 255, 180);
    /** Für Datum im Annotationstext. */
    protected static DateFormat l_dateForm = DateFormat.getDateInstance();
    /** Für Monat im Annotationstext. */
    protected static SimpleDateFormat l_dateFormOnlyMonth = new SimpleDateFormat("MMM");
    /** Für Zahlen im Annotationstext. */
    protected static DecimalFormat l_form = new DecimalFormat("#0.0");
    /**
     * Returns the array set by setAnnotationStuff, so it is null until that method has been
     * called.
     */
    public JPOInterfaceBurdonElement[] getMoBuronElms() {
		return moBuronElms;
	}

	/**
	 * Burden summed per process ID, rebuilt from moBuronElms by each call to setSumBurdons.
	 */
	private Map<Long, Long> sumBurdons = new HashMap<> ();
    private Map<Long, String> sumBurdonsString = new HashMap<> ();
	
	/** Alle Belastungen. */
    protected JPOInterfaceBurdonElement[] moBuronElms; // TODO: sollte private sein

    /** Ausgelastete Minuten. */
    protected int nBurond;

    /**
     * Holds the burden narrowed from long to int by setAnnotationStuff.
     */
    public int getnBurond() {
		return nBurond;
	}

	/** Aktuell verfügbare Minuten/Kapazität. */
    protected int nCapacity;

    /** Summe der im Annotationstext aufgelisteten Belastungen. */
    protected long nBurdonSum = 0;

    /**
     * Only current after getAnnoationNoSkript has run, because that method resets this sum and
     * recomputes it from the listed elements.
     */
    public long getnBurdonSum() {
		return nBurdonSum;
	}

	/**
	 * Switches paintContent and paintLabel to the table layout; only the seven-argument
	 * constructor sets it.
	 */
	private boolean mbIsTableView = false;

    // Texts shown in the table view: demand and capacity.
    private String mlTableViewDemand = null;

    private String mlTableViewCapacity = null;

    /**
     * Supplies the "capacity_unit" property used in the annotation and is passed on to the script
     * user exit.
     */
    private JPOInterfaceResource moRes;

    /** Anfangsdatum als String. */
    private String start;
    
    /** Endedatum als String. */
    private String ende;

    /** Bezeichnung des Zeitraums, wenn es sich um eine ganze Kalenderwoche/ Monat/ Quartal/ Jahr handelt. */
    private String dateText;

    
    /** Liste der Belastungen: Vorgänge. */
    private List tasks;
    
    /**
     * start, ende and dateText are written only by getAnnoationNoSkript; they stay null before its
     * first call and keep their old values when no period branch there matches.
     */
    public String getStart() {
		return start;
	}

	public String getEnde() {
		return ende;
	}

	public String getDateText() {
		return dateText;
	}

	public List getTasks() {
		return tasks;
	}
	
    /**
     * Already padded by getAnnoationNoSkript, as " unit " or as " - " when the resource has no
     * unit.
     */
    public String getUnit() {
		return lstrUnit;
	}

	/** Einheit der Kapazität. Wird zur Anzeige in Annotation verwendet. */
    private String lstrUnit;

    /**
     * Another color to visualise the rest demand of a resource.
     */
    protected static Color restDemandColor = new Color(0x4a, 0x8e, 0xff);

    /**
     * Another slot to visualise the rest demand of a resource.
     */
    protected float restDemand = 0;

    /**
     * Construct a new capacity entry.
     * 
     * @param poRes
     *            The resource this entry refers to.
     * @param startTime
     *            The start time of the displayed entry.
     * @param endTime
     *            The end time of the displayed entry.
     * @param capacity
     *            How much of the available capacity is used.
     * @param table
     *            whether the entry is used for a table view.
     * @param plDemand
     *            The demand of the resource.
     * @param plCapacity
     *            The capacity of the resource.
     */
    public JPODjtCapacityEntry(JPOInterfaceResource poRes, Calendar startTime, Calendar endTime, float capacity,
            boolean table, String plDemand, String plCapacity) {
        // Delegates with a rest demand of 0, so table entries also get the double-click listener.
        this(poRes, startTime, endTime, capacity, 0);
        mbIsTableView = table;
        mlTableViewDemand = plDemand;
        mlTableViewCapacity = plCapacity;
    }
    
    /**
     * Leaves resource, times and capacity unset, so init must be called before painting or
     * building text; unlike the five-argument constructor it registers no mouse listener, so
     * double clicks are not forwarded.
     */
    public JPODjtCapacityEntry () {
    	setBackground(defaultColor);
    }
    
    /**
     * Reconfigures an existing entry; table-view flag and texts, burden array and per-process sums
     * are not touched and keep whatever they held before.
     */
    public void init (JPOInterfaceResource poRes, Calendar startTime, Calendar endTime, float capacity, float restDemand) {
    	moRes = poRes;
    	setStartTime(startTime);
    	setEndTime(endTime);
    	setCapacity(capacity);
    	this.restDemand = restDemand;
    }
    
    /**
     * Construct a new capacity entry.
     * 
     * @param poRes
     *            The resource this entry refers to.
     * @param startTime
     *            The start time of the displayed entry.
     * @param endTime
     *            The end time of the displayed entry.
     * @param capacity
     *            How much of the available capacity is used.
     * @param restDemand
     *            How much of the other demand is used.
     */
    public JPODjtCapacityEntry(JPOInterfaceResource poRes, Calendar startTime, Calendar endTime, float capacity,
            float restDemand) {
        // Creates a new capacity entry with a capacity of capacity percent.
        super(null, startTime, endTime, capacity);
        // The superclass receives null as its first argument, so the resource is kept only in this
        // field.
        moRes = poRes;
        this.restDemand = restDemand;
        // Every click is routed to entry_mouseClicked, which acts only on double clicks.
        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                entry_mouseClicked(e);
            }
        });
    }

    /**
     * The long values are narrowed to int; calling setSumBurdons or getAnnoationNoSkript before
     * this throws a NullPointerException while iterating the null array.
     */
    public void setAnnotationStuff(JPOInterfaceBurdonElement[] poElms, long nBurond, long nCapacity) {
        this.moBuronElms = poElms;
        this.nBurond = (int) nBurond;
        this.nCapacity = (int) nCapacity;
    }
    
    /**
     * Clears the map first so repeated calls do not accumulate; elements with zero burden are
     * skipped, so (proc 7, 30), (proc 7, 15), (proc 9, 0) yield {7=45}.
     */
    public void setSumBurdons() {
    	this.sumBurdons.clear();
    	for (JPOInterfaceBurdonElement burdonElement : this.moBuronElms) {
            if (burdonElement.getBurdon() == 0)
                continue;    
            String tempOriginString = burdonElement.getOriginString();
            Long llCurrent = new Long(0);
            if (this.sumBurdons.containsKey(burdonElement.getProcID())) {
            	llCurrent = this.sumBurdons.getOrDefault(burdonElement.getProcID(),  (long) 0);
            }
            llCurrent += burdonElement.getBurdon();
            this.sumBurdons.put(burdonElement.getProcID(), llCurrent);
            
        }
    }
    
    public Map<Long, Long> getSumBurdons () {
    	return this.sumBurdons;
    }
    
    public Map<Long, String> getSumBurdonsString () {
    	return this.sumBurdonsString;
    }
    
    /**
     * Returns 0 rather than null for a process ID that has no burden.
     */
    public Long getSumBurdonProcess (Long pID) {
    	if (this.sumBurdons.containsKey(pID)) {
    		return this.sumBurdons.get(pID);
    	}
    	return (long) 0;
    }
    
    /**
     * Empty overrides, so these mouse events cause no cursor handling here.
     */
    protected void handleCursorWithMMEvent(MouseEvent e) {
        // Do nothing
    }

    protected void handleCursorWithMEvent(MouseEvent e) {
        // Do nothing
    }

    /**
     * Only a click count of exactly 2 is passed to the frame; the casts require the sheet to be a
     * JPODjtSheet and its chart a JPODjtGanttChart.
     */
    private void entry_mouseClicked(MouseEvent a_e) {
        if (2 == a_e.getClickCount()) {
            JPODjtSheet l_sheet = (JPODjtSheet) getDiagram().getSheet();
            ((JPODjtGanttChart) l_sheet.getGanttChart()).getFrame().processEntryDoubleClick(this, a_e);
        }
    }

    /**
     * Paint the entry. Don't paint the label, this is done in paintLabel
     */
    protected void paintContent(final Graphics g, int x, int y, int w, int h) {
		// Chart mode: bar heights are percentages of myH measured upward from the bottom edge y +
		// h.
		if (!mbIsTableView) {
		    boolean insideResourceDiagram = false;
		    int myH = h;
		    int myY = y;
		    float maxCapacity = 100;
		    // Inside a resource diagram the scale height, capacity line and maximum capacity come
		    // from the diagram; otherwise the entry's own height and 100 percent are used.
		    if (diagram != null && (diagram instanceof DjtResourceDiagram)) {
		        insideResourceDiagram = true;
		        myH = ((DjtResourceDiagram) diagram).getAdjustedHeight();
		        myY = ((DjtResourceDiagram) diagram).getCapacityLineY();
		        maxCapacity = ((DjtResourceDiagram) diagram).getCapacity();
		    }
		    int eh = 0;
		    // Details are stacked bottom-up, for example myH 80 with details {25, 50} gives
		    // segments of 20 and 40 pixels; insets.top then records the free space above the top
		    // segment.
		    if (hasDetails && showDetails) {
		        int yy = y + h;
		        int length = details.length;
		        for (int i = 0; i < length; i++) {
		            eh = (int) (myH * (details[i] / 100F));
		            g.clipRect(x, y, w, h);
		            g.setColor(dColors[i]);
		            g.fillRect(x, yy - eh, w, eh);
		            yy -= eh;
		        }
		        insets.top = yy - y;
		    } else {
		        // The bar is capped at the entry height: h 50, myH 80 and capacity 75 give 60,
		        // which is cut to 50.
		        eh = Math.min(h, (int) (myH * (capacity / 100F)));
		        g.setColor(getBackground());
		        g.fillRect(x, y + h - eh, w, eh);
		        insets.top = h - eh;
		
		        /*
		         * Check, if capacity is overrun.
		         */
		        if (insideResourceDiagram && capacity > maxCapacity) {
		            // A negative diff means the bar top lies above the capacity line: y 0, h 100,
		            // eh 90 and myY 30 give diff -20, so rows 10 to 30 get the overallocation
		            // colour.
		            int diff = y + h - eh - myY;
		            if (diff < 0) {
		                g.setColor(overallocationColor);
		                g.fillRect(x, myY + diff, w, -diff);
		            }
		        }
		    }
		
		    // Each misc value is a horizontal marker measured from the bottom; yy is not
		    // decremented, so the markers are not stacked.
		    if (hasMisc && showMisc) {
		        int yy = y + h;
		        int length = misc.length;
		        for (int i = 0; i < length; i++) {
		            eh = (int) (myH * (misc[i] / 100F));
		            g.setColor(mColors[i]);
		            g.drawLine(x, yy - eh, x + w - 1, yy - eh);
		        }
		    }
		} else {
		    // Capacity is truncated before the colour choice, so 100.7 counts as 100 and is shown
		    // green.
		    int cap = (int) capacity;
		    Color loCol;
		    if (cap > 100) {
		        loCol = moColRed;
		    } else if (cap == 100) {
		        loCol = moColGreen;
		    } else {
		        loCol = moColYellow;
		    }
		    g.setColor(loCol);
		    // With h 30 the third is 10 and the coloured band covers the bottom 10 rows; with h 31
		    // it covers the bottom 11.
		    int liOneThird = (h + 1) / 3;
		    g.fillRect(x, y + 2 * liOneThird, w, h - 2 * liOneThird);
		    g.setColor(Color.darkGray);
		    // The separator line at x - 1 is drawn only when the entry is at least 15 pixels wide.
		    if (w >= 15) {
		        g.drawLine(x - 1, y, x - 1, y + h);
		    }
		}
	}
	    
    /**
     * The popup is built for all selected entries of the diagram, not only for this one.
     */
    public JPopupMenu getPopupMenu() {
        return new PO2BurdonPopup(getDiagram().getSelectedEntries());
    }
    
    /**
     * The superclass handles the event first; the selection change only happens for popup triggers
     * and relies on at least one entry under the point.
     */
    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);

        if (e.isPopupTrigger()) {
            DjtDiagramEntry[] loEntsUnderPoint = getDiagram().getEntries(e.getX(), e.getY());

            DjtDiagramEntry[] loSelectedEnts = getDiagram().getSelectedEntries();
            
            // Selection is captured first; only if the entry under the point is not part of it,
            // the selection is cleared and that entry is selected.
            if (!ArrayUtils.contains(loSelectedEnts, loEntsUnderPoint[0])) {
                // Deselects the sheet's diagrams, then deselects any entries still reported as
                // selected one by one, before selecting the entry under the pointer.
                getDiagram().getSheet().deselectAllDiagrams();
                if (getDiagram().getSelectedEntries() != null 
                        && getDiagram().getSelectedEntries().length > 0) {
                    for (DjtDiagramEntry loOneSelEnt : getDiagram()
                            .getSelectedEntries()) {
                        loOneSelEnt.deselect();
                    }
                }
                loEntsUnderPoint[0].select();
            }
        }
    }

    /**
     * Paint the label of the entry.
     */
    protected void paintLabel(Graphics g, int x, int y, int w, int h) {
        // Both modes use black text in the shared label font.
        g.setColor(Color.black);
        g.setFont(moLabelFont);
        // In chart mode the label is drawn only if it fits into the width minus a 2-pixel margin;
        // otherwise it is left out, not cut.
        if (!mbIsTableView) {
            int strWi = g.getFontMetrics().stringWidth(getLabel());
            if (strWi < w - 2) {
                g.drawString(getLabel(), x + 2, y + h - 2);
            }
        } else {
            // Capacity, demand and label are centred in the three thirds, only when the width is
            // at least 39; with h 30 the baselines are y+9, y+19 and y+29.
            if (w >= 39) {
                int liOneThird = (h + 1) / 3;
                // String.valueOf turns a missing table text into the word "null" instead of
                // failing.
                String lstrStr = String.valueOf(mlTableViewCapacity);
                int liStrWi = g.getFontMetrics().stringWidth(lstrStr);
                g.drawString(lstrStr, x + w / 2 - liStrWi / 2, y + (liOneThird + 8) / 2);
                lstrStr = String.valueOf(mlTableViewDemand);
                liStrWi = g.getFontMetrics().stringWidth(lstrStr);
                g.drawString(lstrStr, x + w / 2 - liStrWi / 2, y + liOneThird
                        + (liOneThird + 8) / 2);
                lstrStr = String.valueOf(getLabel());
                liStrWi = g.getFontMetrics().stringWidth(getLabel());
                g.drawString(getLabel(), x + w / 2 - liStrWi / 2, y + 2 * liOneThird
                        + (liOneThird + 8) / 2);
            }
        }
    }

    /**
     * Refreshes the per-process sums, then builds: period line, capacity line, one line per burden
     * origin, an unknown remainder line if any, and a total line.
     */
    public String getAnnoationNoSkript() {
        this.setSumBurdons();
        // Erstelle Annotationtext ohne Skript:
        lstrUnit = moRes.getProperty("capacity_unit");
        // An empty or blank unit is shown as " - "; otherwise the unit is padded with spaces.
        if (null == lstrUnit || lstrUnit.trim().length() == 0)
            lstrUnit = " - ";
        else
            lstrUnit = " " + lstrUnit + " ";
        StringBuffer l_sb = new StringBuffer();
        StringBuffer l_strBuff = new StringBuffer();
        Date loDateFrom = getStartTime().getTime();
        Date loDateUntil = getEndTime().getTime();
        Calendar loDateFromCal = Calendar.getInstance();
        Calendar loDateUntilCal = Calendar.getInstance();
        loDateFromCal.setTime(loDateFrom);
        // The end time is treated as exclusive: one day of 86,400,000 ms is subtracted, so Monday
        // 00:00 to next Monday 00:00 ends on Sunday.
        loDateUntilCal.setTime(new Date(loDateUntil.getTime() - 86400000));

        // Whole days since the epoch are compared, so both instants falling in the same day make a
        // single-day entry showing one date.
        if (loDateFromCal.getTimeInMillis() / 86400000 == loDateUntilCal.getTimeInMillis() / 86400000) {
            start = l_dateForm.format(getStartTime().getTime());
            ende = start;
            dateText = "";
            l_sb.append(start + "\n");
        } else if (loDateFromCal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
                && loDateUntilCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                && loDateFromCal.get(Calendar.WEEK_OF_YEAR) == loDateUntilCal
                        .get(Calendar.WEEK_OF_YEAR)) {
            // A Monday-to-Sunday range inside one calendar week is labelled with its week number.
            dateText = "KW " + (loDateFromCal.get(Calendar.WEEK_OF_YEAR));
            start = l_dateForm.format(getStartTime().getTime());
            ende = l_dateForm.format(new Date(getEndTimeAsLong() - 86400000));
            l_sb.append(dateText + " : " + start + " - " + ende + "\n");
        } else if (loDateFromCal.get(Calendar.DATE) == 1
                && loDateUntilCal.get(Calendar.DATE) == loDateUntilCal
                        .getActualMaximum(Calendar.DATE)
                && loDateFromCal.get(Calendar.MONTH) == loDateUntilCal.get(Calendar.MONTH)) {
            // First to last day of the same month is labelled with the short month name.
            dateText = "Monat " + l_dateFormOnlyMonth.format(loDateFromCal.getTime());
            start = l_dateForm.format(getStartTime().getTime());
            ende = l_dateForm.format(new Date(getEndTimeAsLong() - 86400000));
            l_sb.append(dateText + " : " + start + " - " + ende + "\n");
        } else if (loDateFromCal.get(Calendar.DATE) == 1
                && loDateUntilCal.get(Calendar.DATE) == loDateUntilCal
                        .getActualMaximum(Calendar.DATE)
                && loDateFromCal.get(Calendar.MONTH) + 2 == loDateUntilCal.get(Calendar.MONTH)) {
            // The first of a month through the last day two months later is a quarter: a start in
            // April (month index 3) gives 3 / 3 + 1 = 2; start and ende then hold only that
            // number.
            dateText =
                "Q " + (loDateFromCal.get(Calendar.MONTH) / 3 + 1);
            start =
                String.valueOf((loDateFromCal.get(Calendar.MONTH) / 3 + 1));
            ende = start;
            l_sb.append(dateText + "\n");
        } else if (loDateFromCal.get(Calendar.DAY_OF_YEAR) == 1
                && loDateUntilCal.get(Calendar.DAY_OF_YEAR) == loDateUntilCal
                        .getActualMaximum(Calendar.DAY_OF_YEAR)
                && loDateFromCal.get(Calendar.YEAR) == loDateUntilCal.get(Calendar.YEAR)) {
            // 1 January through 31 December of one year; start and ende hold the year.
            dateText = "Jahr " + loDateFromCal.get(Calendar.YEAR);
            start = String.valueOf(loDateFromCal.get(Calendar.YEAR));
            ende = start;
            l_sb.append(dateText + "\n");
        }
        // Capacity minutes are divided by 60 and shown with one decimal, so 480 becomes 8.0 in the
        // default locale's notation.
        l_sb.append(JPOMessages.getString("str_Kapazit_t_") + l_form
                .format((double) nCapacity / 60) + lstrUnit + "\n");

        Map<String, Long> lstrMapping = new HashMap<String, Long>();
        // Width is taken over all elements, zero burden included, and capped at 100; with an empty
        // array it stays Integer.MIN_VALUE, so no padding happens below.
        int maxLength = Integer.MIN_VALUE;
        for (JPOInterfaceBurdonElement burdonElement : this.moBuronElms) {
            maxLength = Math.max(maxLength, burdonElement.getOriginString().length());
        }
        maxLength = Math.min(100, maxLength);

        nBurdonSum = 0;
        for (JPOInterfaceBurdonElement burdonElement : this.moBuronElms) {
            if (burdonElement.getBurdon() == 0)
                continue;
            String tempOriginString = burdonElement.getOriginString();
            // Padding to more than maxLength and then cutting gives every label exactly maxLength
            // characters; longer origins are truncated.
            while (tempOriginString.length() <= maxLength) {
                tempOriginString += " ";
            }
            tempOriginString = tempOriginString.substring(0, maxLength);
            Long llCurrent = new Long(0);
            // Origins that become identical after truncation are merged into one line.
            if (lstrMapping.containsKey(tempOriginString)) {
                llCurrent = lstrMapping.get(tempOriginString);
            }
            llCurrent += burdonElement.getBurdon();
            lstrMapping.put(tempOriginString, llCurrent);
            nBurdonSum += burdonElement.getBurdon();
        }
        // A TreeSet lists the labels in alphabetical order.
        SortedSet<String> loSortKeySet = new TreeSet<String>();
        loSortKeySet.addAll(lstrMapping.keySet());
        Iterator<String> lstrOneKeyIter = loSortKeySet.iterator();
        while (lstrOneKeyIter.hasNext()) { // Liste der einzelnen Belastungen
            String lstrOneKey = lstrOneKeyIter.next();
            // The percentage is relative to nCapacity; with nCapacity 0 the double division gives
            // infinity or NaN instead of an exception.
            l_sb.append(lstrOneKey
                    + " ( "
                    + l_form.format((double) lstrMapping.get(lstrOneKey).longValue() / 60)
                    + " "
                    + lstrUnit
                    + " "
                    + l_form
                            .format((double) (lstrMapping.get(lstrOneKey).longValue() * 100)
                                    / nCapacity) + " %)\n");
        }
        // Burden not covered by the listed elements is reported as unknown: nBurond 600 with 450
        // listed gives 150 minutes, shown as 2.5.
        if (nBurond - nBurdonSum > 0) {
            l_sb.append(JPOMessages.getString("str_aus_UnterBEs_unbek_") + l_form
                    .format((double) (nBurond - nBurdonSum) / 60)
                    + lstrUnit
                    + (nCapacity > 0 ? l_form.format((double) (nBurond - nBurdonSum) * 100
                            / nCapacity) : " -- ") + "%)\n");
        }
        // The total label is padded to maxLength but never cut, and shows " -- " instead of a
        // percentage when capacity is 0.
        String finString = JPOMessages.getString("str_Gesamtbelastung_");
        while (finString.length() < maxLength) {
            finString += " ";
        }
        l_sb.append(finString
                + " ( "
                + l_form.format((double) nBurond / 60)
                + " "
                + lstrUnit
                + " "
                + (nCapacity > 0 ? l_form.format((double) nBurond * 100 / nCapacity) : " -- ")
                + " % )");
        return l_sb.toString();
    }

    /**
     * Create a string that contains all relevant information.
     */
    public String getAnnotation() {
    	// Uses the script's text when it is non-null; a null result or any exception from the
    	// script falls back to the built-in text.
    	String lstrAnnotation;
    	// Hole Methode, um Annotaionstext zu erzeugen:
    	try {
	        Date loDateFrom = getStartTime().getTime();
	        Date loDateUntil = getEndTime().getTime();
	        Calendar loDateFromCal = Calendar.getInstance();
	        Calendar loDateUntilCal = Calendar.getInstance();
	        loDateFromCal.setTime(loDateFrom);
	        // Applies the same exclusive-end shift of one day as getAnnoationNoSkript before
	        // passing both calendars to the script.
	        loDateUntilCal.setTime(new Date(loDateUntil.getTime() - 86400000));
	
	        lstrAnnotation =
	            new CapacityEntryCreateAnnotationText(this, moRes, loDateFromCal,
	                loDateUntilCal).getUserAnnotation();
	        if (null != lstrAnnotation)
	            return lstrAnnotation; // String zurückgeben, ansonsten Standardtext erstellen.
    	} catch (Exception ex) {
    		// Fehler in Skript abfangen:
    		ex.printStackTrace();
    	}
        return getAnnoationNoSkript();

    }

    /**
     * Returns 1 for a day, 2 for a week, 3 for a month, 4 for a quarter and 5 for a year, using
     * the same checks in the same order as getAnnoationNoSkript.
     */
    public Integer getCalInterval() {
        Date loDateFrom = getStartTime().getTime();
        Date loDateUntil = getEndTime().getTime();
        Calendar loDateFromCal = Calendar.getInstance();
        Calendar loDateUntilCal = Calendar.getInstance();
        loDateFromCal.setTime(loDateFrom);
        loDateUntilCal.setTime(new Date(loDateUntil.getTime() - 86400000));

        if (loDateFromCal.getTimeInMillis() / 86400000 == loDateUntilCal.getTimeInMillis() / 86400000) {
            // Ein Tag
            return 1;
        } else if (loDateFromCal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
                && loDateUntilCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                && loDateFromCal.get(Calendar.WEEK_OF_YEAR) == loDateUntilCal
                        .get(Calendar.WEEK_OF_YEAR)) {
            // Eine Woche
            return 2;
        } else if (loDateFromCal.get(Calendar.DATE) == 1
                && loDateUntilCal.get(Calendar.DATE) == loDateUntilCal
                        .getActualMaximum(Calendar.DATE)
                && loDateFromCal.get(Calendar.MONTH) == loDateUntilCal.get(Calendar.MONTH)) {
            // Ein Monat:
            return 3;
        } else if (loDateFromCal.get(Calendar.DATE) == 1
                && loDateUntilCal.get(Calendar.DATE) == loDateUntilCal
                        .getActualMaximum(Calendar.DATE)
                && loDateFromCal.get(Calendar.MONTH) + 2 == loDateUntilCal.get(Calendar.MONTH)) {
            // Ein Quartal:
            return 4;
        } else if (loDateFromCal.get(Calendar.DAY_OF_YEAR) == 1
                && loDateUntilCal.get(Calendar.DAY_OF_YEAR) == loDateUntilCal
                        .getActualMaximum(Calendar.DAY_OF_YEAR)
                && loDateFromCal.get(Calendar.YEAR) == loDateUntilCal.get(Calendar.YEAR)) {
            // Ein Jahr:
            return 5;
        }
        // 0 means the range matches none of the calendar periods.
        return 0;
    }

}
