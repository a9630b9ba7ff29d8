/*
 * Keeps one Gantt row: a list of bars (entries) ordered by start unit, a separate list of
 * selection bars, and optional work periods drawn behind them. A time line and a diagram panel are
 * passed down to every child diagram, entry and selection, so the whole tree shares one
 * unit-to-pixel mapping and one panel. paint draws work periods, then entries, then selections,
 * then drop feedback for an entry being dragged. While drawing, paint stores the entry rectangles
 * and the work periods it used. The mouse lookups getEntry(x, y), getEntries(x, y) and
 * getToolTipText read only that stored state, so they show the result of the latest paint.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.util.DjtSort;
import com.dlsc.djt.util.DjtSortable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import org.jfree.util.Log;

public class DjtDiagram extends DjtTableEntry
{
    /**
     * Kept sorted by start unit via sort(); the binary searches in getEntry(long), getEntryIndex
     * and getFirstVisibleEntryIndex depend on that order. Null means no entries.
     */
    protected DjtDiagramEntry[] entries;
    /**
     * Bars kept apart from entries, drawn over them in paint, and never sorted here; addSelection
     * appends, so the order is the order of insertion.
     */
    protected DjtDiagramEntry[] selections;
    protected DjtDiagramPanel diagramPanel = null;
    protected DjtTimeLine timeLine;
    private JPopupMenu popupMenu = null;
    private Class<? extends JPopupMenu> popupMenuClass = null;
    /**
     * Rectangles of the entries drawn by the most recent paint, in drawing order; paint clears the
     * list and paintEntries fills it again, and the hit tests read it.
     */
    protected Vector entryBounds;
    private String toolTipText;
    /**
     * Suffix for generated names; shared by all instances and raised once per no-argument
     * construction.
     */
    private static int noNameCounter = 0;
    /**
     * When not null, these fixed periods are drawn and the work calendar is not asked.
     */
    protected DjtWorkPeriod[] workPeriods;
    protected DjtWorkCalendar workCalendar;
    protected boolean showWorkCalendar = true;
    /**
     * The periods drawn by the latest paint, so getToolTipText can find the one under the mouse
     * without asking the calendar again.
     */
    protected DjtWorkPeriod[] lastPeriods;
    
    /**
     * When true, paint starts drawing at index 0 and skips the search for the first visible entry.
     */
    protected boolean singleEntryDiagram = false;
    
    public DjtDiagram(String name, Icon icon, Object[] values)
    {
        super(name, icon, values);
        entryBounds = new Vector(5);
    }

    public DjtDiagram(String name, Icon icon)
    {
        super(name, icon);
        entryBounds = new Vector(5);
    }

    public DjtDiagram(String name)
    {
        super(name);
        entryBounds = new Vector(5);
    }

    /**
     * Builds the name from the localized "UNTITLED" string and the shared counter before raising
     * the counter. The first unnamed diagram gets suffix 0, the next gets 1.
     */
    public DjtDiagram()
    {
        this(DjtSystem.getString("UNTITLED") + noNameCounter);
        ++noNameCounter;
    }

    public void setSingleEntryDiagram(boolean single)
    {
        singleEntryDiagram = single;
    }
    
    /**
     * The first entry has the smallest start unit because the array is sorted by start. Without
     * entries it falls back to the time line, and with neither it returns Long.MIN_VALUE.
     */
    public long getEarliestTimeUnitUsed()
    {
        if (entries != null && entries.length > 0)
        {
            return entries[0].getStartUnit();
        }
        if (timeLine != null)
        {
            return timeLine.getEarliestTimeUnit();
        }
        return Long.MIN_VALUE;
    }
    
    /**
     * Works like getEarliestTimeUnitUsed but with times. The last fallback is the current time,
     * not an extreme value.
     */
    public Date getEarliestTime()
    {
        if (entries != null && entries.length > 0)
        {
            return entries[0].getStartTime().getTime();
        }
        if (timeLine != null)
        {
            return timeLine.getEarliestTime().getTime();
        }
        return new Date();
    }

    /**
     * Uses the last entry in sorted order. Without entries it uses the time line's last time, and
     * with neither it uses the current time.
     */
    public Date getLatestTime()
    {
        if (entries != null && entries.length > 0)
        {
            return entries[entries.length - 1].getEndTime().getTime();
        }
        if (timeLine != null)
        {
            return timeLine.getLastTime().getTime();
        }
        return new Date();
    }
    
    /**
     * Reads the end unit of the last entry in sorted order. Without entries it uses the time line,
     * and with neither it returns Long.MAX_VALUE.
     */
    public long getLatestTimeUnitUsed()
    {
        if (entries != null && entries.length > 0)
        {
            return entries[entries.length - 1].getEndUnit();
        }
        if (timeLine != null)
        {
            return timeLine.getLatestTimeUnit();
        }
        return Long.MAX_VALUE;
    }

    /**
     * A text set with setToolTipText always wins. Otherwise the x position is turned into a time
     * unit and matched against the periods from the last paint. Both bounds count as inside, so a
     * period with start 10 and end 20 matches units 10 to 20. Before any paint, or over a gap, the
     * result is null.
     */
    public String getToolTipText(MouseEvent e)
    {
        // has someone explicitly set a tooltip for the whole diagram?
        if (toolTipText != null) return toolTipText;
        // otherwise use the tooltip of the work period under the mouse
        if (lastPeriods != null) 
        {
            DjtTimeLine tl = getTimeLine();
            if (tl != null) 
            {
                long tu = tl.getTimeUnitAt(e.getX());
                for (int i = 0, length = lastPeriods.length; i < length; ++i) 
                {
                    if (tu >= lastPeriods[i].start && tu <= lastPeriods[i].end) 
                    {
                        return lastPeriods[i].getToolTipText();
                    }
                }
            }
        }
        return null;
    }

    public void setToolTipText(String text)
    {
        toolTipText = text;
    }

    /**
     * Without a panel the diagram counts as hidden. Otherwise the panel decides.
     */
    public boolean isVisible()
    {
        if (diagramPanel != null) return diagramPanel.isVisible(this);
        return false;
    }

    /**
     * Takes the parent's panel and time line before linking to it, so this diagram and its subtree
     * render with the parent's mapping from the start.
     */
    public void setParent(DjtDiagram parent)
    {
        setDiagramPanel(parent.getDiagramPanel());
        setTimeLine(parent.getTimeLine());
        super.setParent(parent);
    }

    /**
     * A null argument is ignored. Otherwise the child, and through the recursive setters its own
     * children and entries, gets this diagram's panel and time line before being attached.
     */
    public void addChild(DjtDiagram subDiagram)
    {
        if (subDiagram != null)
        {
            subDiagram.setDiagramPanel(diagramPanel);
            subDiagram.setTimeLine(timeLine);
            super.addChild(subDiagram);
        }
    }

    public void addChildAt(DjtDiagram subDiagram, int index)
    {
        if (subDiagram != null)
        {
            subDiagram.setDiagramPanel(diagramPanel);
            subDiagram.setTimeLine(timeLine);
            super.addChildAt(subDiagram, index);
        }
    }

    /**
     * Before replacing the children, the entries of every current child are destroyed. The cast
     * assumes each current child is a DjtDiagram.
     */
    public void setChildren(DjtDiagram[] subDiagrams)
    {
        DjtTableEntry[] oldKids = getChildren();
        if (oldKids != null)
        {
            for (int i = 0, length = oldKids.length; i < length; ++i)
            {
                DjtDiagramEntry[] entries =
                    ((DjtDiagram) oldKids[i]).getEntries();
                if (entries != null)
                {
                    for (int j = 0; j < entries.length; ++j)
                    {
                        entries[j].destroy();
                    }
                }
            }
        }
        // Each new child gets the panel and time line before super.setChildren attaches them, as
        // in addChild.
        if (subDiagrams != null)
        {
            for (int i = 0, length = subDiagrams.length; i < length; ++i)
            {
                subDiagrams[i].setDiagramPanel(diagramPanel);
                subDiagrams[i].setTimeLine(timeLine);
            }
            super.setChildren(subDiagrams);
        }
    }

    /**
     * Same propagation as setChildren, but appends to the existing children and destroys nothing.
     */
    public void addChildren(DjtDiagram[] subDiagrams)
    {
        if (subDiagrams != null)
        {
            for (int i = 0, length = subDiagrams.length; i < length; ++i)
            {
                subDiagrams[i].setDiagramPanel(diagramPanel);
                subDiagrams[i].setTimeLine(timeLine);
            }
            super.addChildren(subDiagrams);
        }
    }

    /**
     * Same propagation as addChildren, inserting at index.
     */
    public void addChildrenAt(DjtDiagram[] subDiagrams, int index)
    {
        if (subDiagrams != null)
        {
            for (int i = 0, length = subDiagrams.length; i < length; ++i)
            {
                subDiagrams[i].setDiagramPanel(diagramPanel);
                subDiagrams[i].setTimeLine(timeLine);
            }
            super.addChildrenAt(subDiagrams, index);
        }
    }

    /**
     * Besides the repaint handled by the superclass, asks the panel to redraw this diagram's
     * strip, if a panel is set.
     */
    public void repaint()
    {
        super.repaint();
        
        if (diagramPanel != null)
        {
            diagramPanel.repaintDiagram(this);
        }
    }

    public void setPopupMenu(Class<? extends JPopupMenu> menuClass) 
    {
        popupMenuClass = menuClass;
    }
    
    /**
     * Uses -1 and null for the time arguments. The lookup below does not read them.
     */
    public JPopupMenu getPopupMenu()
    {       
        return getPopupMenu(-1, null);
    }

    /**
     * Builds the menu once through the no-argument constructor of the class given to setPopupMenu,
     * then returns the cached instance. A class set after the menu was built therefore does not
     * replace it.
     */
    public JPopupMenu getPopupMenu(long timeUnit, Calendar calendar) 
    {
        try
        {
            if (null != popupMenu) 
            {
                return popupMenu;
            }
            else if (popupMenuClass != null)
            {
                // Reflection can throw if the class has no accessible no-argument constructor or
                // cannot be instantiated. That is caught below.
                popupMenu = popupMenuClass.newInstance();
            }
            return popupMenu;
        }
        catch (Exception e)
        {
            // Any failure is logged and the method returns null instead of throwing.
            Log.error(e);
        }
        return null;
    }

    /**
     * The cached popup menu is added to the panel again and refreshed, and each entry refreshes
     * its own look. A menu not yet built is left alone.
     */
    public void updateUI()
    {
        super.updateUI();
        if (diagramPanel != null && popupMenu != null)
        {
            diagramPanel.add(popupMenu);
            popupMenu.updateUI();
        }
        if (entries != null)
        {
            for (int i = 0, length = entries.length; i < length; ++i)
            {
                entries[i].updateUI();
            }
        }
    }

    /**
     * Sets the panel on the whole subtree, depth first. Entries are not changed here.
     */
    protected void setDiagramPanel(DjtDiagramPanel panel)
    {
        diagramPanel = panel;
        if (children != null)
        {
            for (int i = 0, length = children.length; i < length; ++i)
            {
                DjtDiagram child = (DjtDiagram) children[i];
                child.setDiagramPanel(panel);
            }
        }
    }
    
    public DjtDiagramPanel getDiagramPanel()
    {
        return diagramPanel;
    }
    
    public DjtSheet getSheet()
    {
        if (diagramPanel != null)
        {
            return diagramPanel.getSheet();
        }
        return null;
    }
    
    public DjtGanttChart getGanttChart()
    {
        DjtSheet sheet = getSheet();
        if (sheet != null)
        {
            return sheet.getGanttChart();
        }
        return null;
    }

    /**
     * Does nothing when the same time line is set again. Otherwise it passes the new one to
     * children, entries and selections and then sorts again.
     */
    protected void setTimeLine(DjtTimeLine timeLine)
    {
        if (this.timeLine != timeLine)
        {
            this.timeLine = timeLine;
            if (children != null)
            {
                for (int i = 0, length = children.length; i < length; ++i)
                {
                    DjtDiagram child = (DjtDiagram) children[i];
                    child.setTimeLine(timeLine);
                }
            }
            // Covers selections as well as entries, so selection bars map to pixels with the same
            // time line.
            DjtDiagramEntry[] entries = getEntriesAndSelections();
            if (entries != null)
            {
                for (int i = 0, length = entries.length; i < length; ++i)
                {
                    entries[i].setTimeLine(timeLine);
                }
            }
            // Entries are sorted again after getting the new time line, so the sorted order the
            // binary searches rely on holds for it.
            sort();
        }
    }

    public DjtTimeLine getTimeLine()
    {
        return timeLine;
    }

    /**
     * Takes the array itself. Null elements are skipped when attaching but stay in the array, and
     * paintEntries skips them. A null array clears the entries but still repaints.
     */
    public void setEntries(DjtDiagramEntry[] entries)
    {
        this.entries = entries;

        if (entries != null)
        {
            for (int i = 0, length = entries.length; i < length; ++i)
            {
                if (entries[i] != null)
                {
                    entries[i].setDiagram(this);
                    entries[i].setTimeLine(timeLine);
                }
            }
            sort();
        }
        repaint();
    }

    /**
     * Inserts at the position found by getEntryIndex(entry, true) and then sorts the whole array.
     * A first entry, whether the array is null or empty, becomes a one-element array.
     */
    public void addEntry(DjtDiagramEntry entry)
    {
        if (entry != null)
        {
            entry.setDiagram(this);
            entry.setTimeLine(timeLine);
            if (entries != null)
            {
                if (entries.length > 0)
                {
                    // The new entry is not in the array yet, so the search returns the insertion
                    // point. For start units [1, 3, 5] and a new start of 4, the search moves low
                    // to 2 and returns 2, giving [1, 3, 4, 5].
                    int index = getEntryIndex(entry, true);
                    int length = entries.length + 1;
                    DjtDiagramEntry[] newEntries = new DjtDiagramEntry[length];
                    System.arraycopy(entries, 0, newEntries, 0, index);
                    newEntries[index] = entry;
                    // Copies the old tail, entries.length - index elements, one slot to the right
                    // of the new entry.
                    System.arraycopy(entries, index, newEntries, index + 1,
                        length - 1 - index);
                    entries = newEntries;
                    sort();
                }
                else
                {
                    entries = new DjtDiagramEntry[1];
                    entries[0] = entry;
                }
            }
            else
            {
                entries = new DjtDiagramEntry[1];
                entries[0] = entry;
            }
            repaint();
        }
    }
    
    /**
     * Convenience form: builds an entry over the given unit range, adds it as above, and returns
     * it so the caller can set it up further.
     */
    public DjtDiagramEntry addEntry(long startUnit, long endUnit) 
    {
        DjtDiagramEntry entry = new DjtDiagramEntry(startUnit, endUnit);
        addEntry(entry);
        return entry;
    }

    /**
     * Finds the entry by identity with the binary search. An entry not held here is ignored. A
     * removed entry loses its diagram and time line.
     */
    public synchronized void removeEntry(DjtDiagramEntry entry)
    {
        if (entry != null)
        {
            int index = getEntryIndex(entry);
            if (index != -1)
            {
                entry.setDiagram(null);
                entry.setTimeLine(null);
                // With three entries and index 1, the new length is 2. The first copy takes
                // entries[0], and the second moves entries[2] into slot 1. Removing the only entry
                // sets the array to null, not to an empty array.
                int length = entries.length - 1;
                if (length > 0)
                {
                    DjtDiagramEntry[] newEntries = new DjtDiagramEntry[length];
                    System.arraycopy(entries, 0, newEntries, 0, index);
                    System.arraycopy(entries, index + 1, newEntries, index,
                        length - index);
                    entries = newEntries;
                }
                else
                {
                    entries = null;
                }
                repaint();
            }
        }
    }

    /**
     * Drops the array without detaching the entries, unlike removeEntry.
     */
    public void removeAllEntries()
    {
        entries = null;
        repaint();
    }

    /**
     * Sorts the entries by their start unit.
     */
    protected void sort()
    {
        if (entries != null)
        {
            DjtSort.qsort((DjtSortable[]) entries);
        }
    }

    /**
     * Returns a new array with the entries first and the selections after them. Returns null, not
     * an empty array, when both are absent or empty.
     */
    public DjtDiagramEntry[] getEntriesAndSelections()
    {
        int length1 = 0;
        if (entries != null)
        {
            length1 = entries.length;
        }
        int length2 = 0;
        if (selections != null)
        {
            length2 = selections.length;
        }
        
        if ((length1 + length2) > 0)
        {
            DjtDiagramEntry[] entriesAndSelections =
                new DjtDiagramEntry[length1 + length2];
            for (int i = 0; i < length1; ++i)
            {
                entriesAndSelections[i] = entries[i];
            }
            for (int i = 0; i < length2; ++i)
            {
                entriesAndSelections[i + length1] = selections[i];
            }
            return entriesAndSelections;
        }
        return null;
    }

    public DjtDiagramEntry[] getEntries()
    {
        return entries;
    }

    /**
     * Returns the earliest entry, which is the single bar of a one-entry diagram.
     */
    public DjtDiagramEntry getEntry()
    {
        if (entries != null)
        {
            return entries[0];
        }
        return null;
    }

    /**
     * Keeps only entries whose isSelected() is true, in sorted order. With entries but none
     * selected, the result is an empty array. With no entries it is null.
     */
    public DjtDiagramEntry[] getSelectedEntries()
    {
        if (entries != null)
        {
            Vector tmp = new Vector();
            
            int length = entries.length;
            for (int i = 0; i < length; ++i)
            {
                if (entries[i].isSelected())
                {
                    tmp.addElement(entries[i]);
                }                
            }
            
            length = tmp.size();
            DjtDiagramEntry[] selectedEntries = 
                new DjtDiagramEntry[length];
            tmp.copyInto(selectedEntries);
            
            return selectedEntries;
        }
        return null;
    }

    /**
     * Appends without checking for duplicates, so the same entry can be added twice. The selection
     * is attached to this diagram and time line like an entry.
     */
    public void addSelection(DjtDiagramEntry entry)
    {
        if (entry != null)
        {
            entry.setDiagram(this);
            entry.setTimeLine(timeLine);
            int length = 0;
            if (selections != null)
            {
                length = selections.length;
            }
            // Copies into an array one longer, so each call allocates a new array.
            DjtDiagramEntry[] tmp = new DjtDiagramEntry[length + 1];
            for (int i = 0; i < length; ++i)
            {
                tmp[i] = selections[i];
            }
            tmp[length] = entry;
            selections = tmp;
            repaint();
        }
    }

    /**
     * Every selection identical to entry is dropped; removing an entry that is not present keeps
     * the selections as they are.
     */
    public void removeSelection(DjtDiagramEntry entry)
    {
        if (selections != null)
        {
            int length = selections.length;
            // A single selection is dropped (the field set to null) only if it is the entry
            // passed.
            if (length > 1)
            {
                // Compacts the selections that are not the given entry into a temporary array and
                // then copies exactly counter elements. If every selection was this entry, the
                // result is an empty array rather than null.
                DjtDiagramEntry[] tmp = new DjtDiagramEntry[length];
                int counter = 0;
                for (int i = 0; i < length; ++i)
                {
                    if (selections[i] != entry)
                    {
                        tmp[counter] = selections[i];
                        ++counter;
                    }
                }
                selections = new DjtDiagramEntry[counter];
                System.arraycopy(tmp, 0, selections, 0, counter);
            }
            else if (length == 0 || selections[0] == entry)
            {
                selections = null;
            }
            repaint();
        }
    }

    /**
     * Clears the list without a repaint, unlike removeSelection.
     */
    public void removeAllSelections()
    {
        selections = null;
    }

    public DjtDiagramEntry[] getSelections()
    {
        return selections;
    }

    /**
     * For each selection, collects the entries that lie fully within its start and end units, both
     * bounds inclusive. The Hashtable keys on the entry itself, so an entry boxed by several
     * selections is listed once. The result follows the Hashtable's enumeration order, not the
     * sort order. The result is null when there are no selections and an empty array when nothing
     * is boxed.
     */
    public DjtDiagramEntry[] getBoxedEntries()
    {
        DjtDiagramEntry[] result = null;
        if (selections != null)
        {
            Hashtable tmp = new Hashtable();
            for (int i = 0, length = selections.length; i < length; ++i)
            {
                long startUnit = selections[i].getStartUnit();
                long endUnit = selections[i].getEndUnit();

                if (entries != null)
	      {
		  for (
		       int j = 0,
		           l = entries.length ; j < l ; ++j
		        )
		  {
		      // An entry from 5 to 8 is boxed by a selection from 5 to 10, but not by one from 6
		      // to 10.
		      if (entries[j].getStartUnit() >= startUnit)
			{
			    if (entries[j].getEndUnit() <= endUnit)
			      {
				  tmp.put(entries[j], entries[j]);
			      }
			}
		  }
		  
            }
	  }
            // Copies the values into an array sized to the number of distinct entries.
            int s = tmp.size();
            result = new DjtDiagramEntry[s];
            Enumeration elements = tmp.elements();
            int counter = 0;
            while (elements.hasMoreElements())
            {
                DjtDiagramEntry entry =
                    (DjtDiagramEntry) elements.nextElement();
                result[counter] = entry;
                ++counter;
            }
        }
        return result;
    }

    /**
     * Binary search over the sorted entries for one whose inclusive unit range contains timeUnit.
     * With ranges 0-4, 5-9 and 10-14 and a timeUnit of 7, the first probe m = 1 matches. When
     * several entries contain the unit, whichever the search hits first is returned. When none
     * does, the result is null.
     */
    public DjtDiagramEntry getEntry(long timeUnit)
    {
        int m, low, high;
        boolean found;
        DjtDiagramEntry entry;

        if (entries != null)
        {
            if (entries.length > 0)
            {
                low = 0;
                high = entries.length - 1;
                found = false;
                entry = null;

                do
                {
                    // This form of the midpoint avoids the int overflow that (low + high) / 2
                    // could cause.
                    m = low + (high - low) / 2;
                    if (
                        entries[m].getStartUnit() <= timeUnit
                            && entries[m].getEndUnit() >= timeUnit)
                    {
                        found = true;
                        entry = entries[m];
                    }
                    else if (entries[m].getStartUnit() > timeUnit)
                    {
                        // The probed entry starts after the unit, so only lower indexes can
                        // contain it. The next branch handles entries ending before it.
                        high = m - 1;
                    }
                    else
                    {
                        low = m + 1;
                    }
                } while (!found && high >= low);

                return entry;
            }
            return null;
        }
        return null;
    }

    /**
     * Linear scan for the first entry whose start and end time values both equal the arguments
     * exactly. Sort order is not used.
     */
    public DjtDiagramEntry getEntry(
        long startTimeAsLong,
        long endTimeAsLong)
    {
        if (entries != null && entries.length > 0)
        {
            for (DjtDiagramEntry e : entries) 
            {
                if (e.getStartTimeAsLong() == startTimeAsLong
                    && e.getEndTimeAsLong() == endTimeAsLong) 
                {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Converts the calendar into a unit of the time line and searches by unit, so a time line must
     * be set.
     */
    public DjtDiagramEntry getEntry(Calendar calendar)
    {
        return getEntry(timeLine.getTimeUnit(calendar));
    }

    /**
     * Hit test against the rectangles from the last paint, in sorted order. Each visible rectangle
     * containing the point replaces the candidate. The first later rectangle that fails, by not
     * containing the point or by being hidden, ends the search once a candidate exists. The last
     * hit of the first run of hits is returned, or null.
     */
    public DjtDiagramEntry getEntry(int x, int y)
    {
        DjtDiagramEntry entry = null;
        int vectorSize = entryBounds.size();
        DjtDiagramEntryBounds bounds;
        for (int i = 0; i < vectorSize; ++i)
        {
            // remember: entryBounds are added in paint()-method!
            bounds = (DjtDiagramEntryBounds) entryBounds.elementAt(i);
            if (bounds.getEntry().getVisible() && bounds.contains(x, y))
            {
                entry = bounds.getEntry();
            }
            else
            {
                if (entry != null) return entry;
            }
        }
        return entry;
    }

    /**
     * Collects every visible entry whose rectangle contains the point, in drawing order. Hidden
     * hits are skipped but do not end the run. The first miss after at least one hit stops the
     * scan. The result is null, not an empty array, when nothing is hit.
     */
    public DjtDiagramEntry[] getEntries(int x, int y)
    {
        DjtDiagramEntry[] entries = null;
        Vector tmp = new Vector();
        int vectorSize = entryBounds.size();
        DjtDiagramEntryBounds bounds;
        for (int i = 0; i < vectorSize; ++i)
        {
            bounds = (DjtDiagramEntryBounds) entryBounds.elementAt(i);
            if (bounds.contains(x, y))
            {
                if (bounds.getEntry().getVisible())
                {
                    tmp.addElement(bounds.getEntry());
                }
            }
            else
            {
                if (tmp.size() > 0) break;
            }
        }
        int s = tmp.size();
        if (s > 0)
        {
            entries = new DjtDiagramEntry[s];
            tmp.copyInto(entries);
        }
        return entries;
    }

    /**
     * Empty: mouse events passed here have no effect in this class.
     */
    public void processME(MouseEvent e)
    {
    }

    public void setWorkCalendar(DjtWorkCalendar calendar)
    {
        workCalendar = calendar;
    }

    public DjtWorkCalendar getWorkCalendar()
    {
        return workCalendar;
    }
    
    public void setWorkPeriods(DjtWorkPeriod[] periods)
    {
        workPeriods = periods;
    }
    
    public DjtWorkPeriod[] getWorkPeriods()
    {
        return workPeriods;
    }

    public void showWorkCalendar(boolean show)
    {
        showWorkCalendar = show;
    }

    public boolean isShowingWorkCalendar()
    {
        return showWorkCalendar;
    }

    /**
     * Uses the time line's current visible range, so a time line must be set.
     */
    public int getFirstVisibleEntryIndex()
    {
        long startUnit = timeLine.getTimeRange().start;
        long endUnit = timeLine.getTimeRange().end;

        return getFirstVisibleEntryIndex(startUnit, endUnit);
    }

    /**
     * Finds a starting index for drawing the range from startUnit to endUnit. The result is a
     * starting point, not an exact match: paint steps one index further back and paintEntries
     * skips entries that end before startUnit. A null array gives 0.
     */
    public int getFirstVisibleEntryIndex(long startUnit, long endUnit)
    {
        int m = 0;
        if (entries != null)
        {
            // the binary search below needs at least two entries
            int nrOfEntries = entries.length;
            if (nrOfEntries == 1)
            {
                return 0;
            }
            if (nrOfEntries > 1)
            {
                int low = 0;
                int high = nrOfEntries - 1;
                boolean found = false;
                long su, eu;
                do
                {
                    // Overflow-safe midpoint, as in getEntry(long).
                    m = low + (high - low) / 2;
                    su = entries[m].getStartUnit();
                    eu = entries[m].getEndUnit();
                    // The probed entry overlaps the range. The search keeps moving left to find
                    // earlier overlapping entries, and stops only when one starts exactly at
                    // startUnit. With ranges 0-2, 3-5, 6-8 and 9-11 and a range of 3 to 10, the
                    // probe m = 1 starts at 3 and ends the search.
                    if (eu >= startUnit && su <= endUnit)
                    {
                        // "high = m" could loop forever once
                        // m == low == high, so step below m
                        high = m - 1;
                        if (su == startUnit)
                        {
                            found = true;
                        }
                    }
                    else if (eu < endUnit)
                    {
                        // The entry ends before endUnit without overlapping the range, so earlier
                        // indexes cannot be visible either.
                        low = m + 1;
                    }
                    else if (su > startUnit)
                    {
                        high = m - 1;
                    }
                } while (!found && high > low);
                // In the example above, entries[0] starts at 0, which is below 3, so the walk
                // stops and index 1 is returned.
                if (found)
                {
                    // Walk left from the matched index over the earlier entries that also start
                    // at startUnit, so the first of them is returned.
                    int i = m;
                    while (i > 0 && entries[i - 1].getStartUnit() >= startUnit)
                    {
                        --i;
                    }
                    return i;
                }
                // Without an exact start match, the lower bound is returned. With a range of 4 to
                // 10 on the same entries, probe 1 overlaps, high drops to 0, the loop ends, and
                // the result is 0.
                return low;
            }
        }
        return 0;
    }

    public int getFirstVisibleEntryIndex(Calendar start, Calendar end)
    {
        return getFirstVisibleEntryIndex(
            timeLine.getTimeUnit(start),
            timeLine.getTimeUnit(end));
    }

    /**
     * Identity search that returns -1 when the entry is not present.
     */
    public int getEntryIndex(DjtDiagramEntry entry)
    {
        return getEntryIndex(entry, false);
    }

    /**
     * Binary search by start unit that matches the entry by identity (==), not by equals. When the
     * entry is missing, lastIndex selects between -1 and the insertion point low; addEntry uses
     * the insertion point. An empty array gives 0 with lastIndex and -1 without it.
     */
    public int getEntryIndex(DjtDiagramEntry entry, boolean lastIndex)
    {
        if (entries != null)
        {
            if (entries.length > 0)
            {
                int low = 0;
                int high = entries.length - 1;
                boolean found = false;
                int m = 0;
                do
                {
                    m = low + (high - low) / 2;
                    // Identity check first, so the exact object is found even among entries with
                    // the same start unit.
                    if (entries[m] == entry)
                    {
                        found = true;
                    }
                    else if (entries[m].getStartUnit() > entry.getStartUnit())
                    {
                        high = m - 1;
                    }
                    else if (entries[m].getStartUnit() < entry.getStartUnit())
                    {
                        low = m + 1;
                    }
                    else
                    {
                        // The start units are equal, but the probed entry is a different object.
                        // The rest of the window is scanned by identity, first from m up to high
                        // and then from m down to low.
                        if (m <= high)
                        {
                            for (int i = m; i <= high; ++i)
                            {
                                if (entries[i] == entry)
                                {
                                    found = true;
                                    m = i;
                                    break;
                                }
                            }
                        }
                        // Setting high to m - 1 narrows the window when the leftward scan finds
                        // nothing. The check below then ends the loop either way.
                        if (!found && m >= low)
                        {
                            high = m - 1;
                            for (int i = m; i >= low; --i)
                            {
                                if (entries[i] == entry)
                                {
                                    found = true;
                                    m = i;
                                    break;
                                }
                            }
                        }
                        // Forces the loop to end, because the whole window has now been scanned.
                        // low is kept as the insertion point.
                        if (!found)
                        {
                            high = low - 1;
                        }
                    }
                } while (!found && high >= low);

                if (found)
                {
                    return m;
                }
                // low is the slot where the entry would keep the start order, for example 2 for a
                // start of 4 among [1, 3, 5].
                if (lastIndex)
                {
                    return low;
                }
                return -1;
            }
            else if (lastIndex)
            {
                return 0;
            }
            return -1;
        }
        return -1;
    }
    
    /**
     * Draws in layers: work periods, then entries, then selections, then drop feedback. Along the
     * way it refreshes entryBounds and lastPeriods, which the mouse lookups read later. x, y, w
     * and h describe the row strip, and startUnit and endUnit the visible unit range.
     */
    public void paint(
        Graphics g,
        int x,
        int y,
        int w,
        int h,
        long startUnit,
        long endUnit)
    {
        long su, eu;

        if (showWorkCalendar)
        {
            // Fixed periods take precedence. The calendar is asked only when none are set, and it
            // gets both the unit range and the exact times of its ends.
            DjtWorkPeriod[] periods = workPeriods;
            if (periods == null && workCalendar != null)
            {
                periods =
                    workCalendar.getWorkPeriods(
                        this,
                        startUnit,
                        endUnit,
                        getTimeLine().getExactTimeFast(startUnit),
                        getTimeLine().getExactTimeFast(endUnit));
            }
            // Stored even when null, so the tooltips always follow the latest paint.
            lastPeriods = periods;
            if (periods != null)
            {
                for (int i = 0, length = periods.length; i < length; ++i)
                {
                    DjtWorkPeriod period = periods[i];
                    if (period != null)
                    {
                        int xx1, xx2;
                        su = period.getStartUnit();
                        eu = period.getEndUnit();
                        // A start unit of Long.MAX_VALUE marks a period given by times instead of
                        // units, so its pixels come from the time positions.
                        if (su != Long.MAX_VALUE)
                        {
                            xx1 = timeLine.getTimeUnitStart(su);
                            xx2 = Math.min(w, timeLine.getTimeUnitEnd(eu));
                        }
                        else
                        {
                            xx1 = timeLine.getTimeStart(period.getStartTime());
                            xx2 = Math.min(w, timeLine.getTimeEnd(period.getEndTime()));
                        }
                        // Filled only when it overlaps the strip and the time line's level is
                        // above 1. The right edge is capped at w, and one pixel is left off the
                        // width and height.
                        if (xx2 >= x && xx1 <= x + w && getTimeLine().getLevel() > 1) 
                        {
                            g.setColor(period.getColor());
                            g.fillRect(xx1, y, xx2 - xx1 - 1, h - 1);
                        } 
                    }
                }
            }
        }

        // Cleared before the entries are drawn, so hit tests never see rectangles from an earlier
        // paint.
        entryBounds.removeAllElements();
        if (entries != null)
        {
        	// Start painting near the first visible entry
        	int startIndex = 0;
        	// A single-entry diagram starts at 0 because there is nothing to search.
        	if (!singleEntryDiagram)
        	{
        		// Steps one index back from the search result, clamped at 0, because the search
        		// can stop just past a visible entry. paintEntries skips any extra entries that
        		// end before startUnit.
        		startIndex = Math.max(0, getFirstVisibleEntryIndex(startUnit, endUnit)-1);
        	}
            paintEntries(startUnit, endUnit, y, w, h, g, startIndex);
        }

        // Drawn after the entries so selection bars appear on top. The same clamping applies as
        // for entries.
        if (selections != null)
        {
        	for (int j = 0, length = selections.length; j < length; ++j)
            {
                DjtDiagramEntry selection = selections[j];
                if(selection != null)
                {
                    su = selection.getStartUnit();
                    eu = selection.getEndUnit();

                    if (eu >= startUnit && su <= endUnit)
                    {
                        // Pixel ends are clamped to the strip and the width is at least 1. A
                        // selection mapped to pixels -30 to 20 with w = 100 is drawn from 0 with
                        // width 20. A range inside a single pixel still gets 1 pixel.
                        int x1 = Math.max(timeLine.getTimeUnitStart(su), 0);
                        int x2 = Math.min(timeLine.getTimeUnitEnd(eu), w);

                        selection.paint(
                                g,
                                x1,
                                y,
                                Math.max(1, x2 - x1),
                                h - 1);
                    }
                    else
                    {
                        // The loop stops at the first selection that starts after the visible
                        // range, so later ones are not drawn in this pass.
                        if (su > endUnit) break;
                    }
                }
            }
        }
        
        // Drop feedback appears only when the sheet has a drop interface and the panel reports an
        // entry being dragged. The interface describes which ranges on this row to mark.
        DjtSheet sheet = getSheet();
        if (sheet != null)
        {
            DjtDropInterface dropInterface = sheet.getDropInterface();
            if (dropInterface != null)
            {
                DjtDiagramEntry draggedEntry = diagramPanel.getDraggedEntry();
                if (draggedEntry != null)
                {
                    DjtDropDescription description = 
                            dropInterface.getDropDescription(
                                    draggedEntry, this, startUnit, endUnit, 
                                    timeLine.getExactTime(startUnit),
                                    timeLine.getExactTime(endUnit));
                    if (description != null)
                    {
                        // A description gives either unit ranges or time ranges. Unit ranges are
                        // checked first, and time ranges are used only when no unit ranges are
                        // given.
                        if (description.startUnits != null)
                        {
                            // Each range i is drawn from startUnits[i] to endUnits[i] with
                            // colors[i], so the three arrays are indexed together.
                            if (!description.isSimple())
                            {
                                
                                for (int i = 0, l = description.startUnits.length;
                                        i < l; ++i)
                                {
                                    g.setColor(description.colors[i]);
                                    int x1 = timeLine.getTimeUnitStart(description.startUnits[i]);
                                    int x2 = timeLine.getTimeUnitEnd(description.endUnits[i]);
                                    paintBlocking(g, x1, y, x2 - x1, h - 1,
                                            description.colors[i]);
                                }
                                
                            }
                            else
                            {
                                // A simple description marks the whole strip with one bar in
                                // colors[0]. paintBlocking sets that color itself, so the
                                // highlight color set here is replaced.
                                g.setColor(DjtSystem.getHighlight());
                                paintBlocking(g, 0, y,w - 1,h - 1,
                                        description.colors[0]);
                            }
                        }
                        else if (description.startTimes != null)
                        {
                            
                            // Same as the unit case, with pixel ends taken from the time
                            // positions.
                            for (int i = 0, l = description.startTimes.length;
                                    i < l; ++i)
                            {
                                g.setColor(description.colors[i]);
                                int x1 = timeLine.getTimeStart(description.startTimes[i]);
                                int x2 = timeLine.getTimeEnd(description.endTimes[i]);
                                paintBlocking(g, x1, y, x2 - x1, h - 1,
                                        description.colors[i]);
                            }
                            
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the sorted entries from startIndex, draws those overlapping the range, and records
     * their bounds for hit testing. It stops at the first entry that starts after endUnit. Entries
     * ending before startUnit are skipped, which absorbs the approximate start index.
     */
    protected void paintEntries(
        long startUnit,
        long endUnit,
        int y,
        int w,
        int h,
        Graphics g, 
        int startIndex)
    {
        long su, eu;
        DjtDiagramEntry entry;
        // the resource load is rebuilt off the event thread (setEntries): paint the array read once
        DjtDiagramEntry[] loEntries = entries;
        if (loEntries == null) return;
        
        int length = loEntries.length;
        Vector v = new Vector();
        
        for (int j = startIndex; j < length; ++j)
        {
            
            entry = loEntries[j];
            if (entry != null)
            {
                su = entry.getStartUnit();
                eu = entry.getEndUnit();
                
                // Sorted by start, so no later entry can start inside the range.
                if(su > endUnit)
                {
                	return;
                }
                
                // Inclusive overlap: an entry ending exactly at startUnit is still drawn.
                if(!(eu < startUnit))
                {
                    // Same clamping and minimum width of 1 as for selections.
                    int x1 = Math.max(timeLine.getTimeUnitStart(su), 0);
                    int x2 = Math.min(timeLine.getTimeUnitEnd(eu), w);

                    entry.paint(g, x1, y, Math.max(1, x2 - x1), h - 1);

                    // The entry's bounds are read after paint(), so they match what was just
                    // drawn.
                    entryBounds.addElement(entry.getEntryBounds());

                    // In the panel's LINK mode, each linkable entry drawn also gives the panel its
                    // source and target handles, built from its bounds.
                    if (
                            diagramPanel.getMode() == DjtDiagramPanel.LINK
                                    && entry.isLinkable())
                    {
                        diagramPanel.addSourceHandles(
                                createSourceHandles(
                                        entry.getEntryBounds()));
                        diagramPanel.addTargetHandles(
                                createTargetHandles(
                                        entry.getEntryBounds()));
                    }
                    // Relations are painted for each entry drawn in this pass, whatever the mode.
                    diagramPanel.paintRelations(entry.getRelations());
                }
            }
        }
    }

    /**
     * Adds one handle for each bit in the entry's source support mask, testing the bits in the
     * fixed order 2, 8, 4, 16, 512, 32, 64, 128, 256. A mask of 18 (2 | 16) gives two handles, for
     * 2 and then 16. A mask of 0 gives an empty vector.
     */
    protected Vector createSourceHandles(DjtDiagramEntryBounds bounds)
    {
        DjtDiagramEntry entry = bounds.getEntry();
        long support = entry.getLinkSupportAsSource();
        Vector v = new Vector();
        // add handles
        if ((support & 2L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    2));
        }
        if ((support & 8L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    8));
        }
        if ((support & 4L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    4));
        }
        if ((support & 16L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    16));
        }
        if ((support & 512L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    512));
        }
        if ((support & 32L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    32));
        }
        if ((support & 64L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    64));
        }
        if ((support & 128L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    128));
        }
        if ((support & 256L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    256));
        }
        return v;
    }

    /**
     * Same bit tests and order as createSourceHandles, but uses the entry's target support mask.
     */
    protected Vector createTargetHandles(DjtDiagramEntryBounds bounds)
    {
        DjtDiagramEntry entry = bounds.getEntry();
        long support = entry.getLinkSupportAsTarget();
        Vector v = new Vector();
        // add handles
        if ((support & 2L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    2));
        }
        if ((support & 8L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    8));
        }
        if ((support & 4L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    4));
        }
        if ((support & 16L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    16));
        }
        if ((support & 512L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    512));
        }
        if ((support & 32L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    32));
        }
        if ((support & 64L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    64));
        }
        if ((support & 128L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    128));
        }
        if ((support & 256L) != 0)
        {
            v.addElement(
                new DjtDiagramEntryHandle(
                    entry,
                    256));
        }
        return v;
    }
    
    /**
     * Draws a 3-pixel-thick horizontal bar through the vertical middle of the box, from x to x +
     * w, with taper marks and end bars at both ends. For y = 10 and h = 20, the middle is 20 and
     * the bar covers rows 19 to 21.
     */
    private void paintBlocking(Graphics g, int x, int y, int w, int h, Color c) 
    {
        g.setColor(c);
        int ym = y + h / 2;
        g.drawLine(x, ym - 1, x + w, ym - 1);
        g.drawLine(x, ym, x + w, ym);
        g.drawLine(x, ym + 1, x + w, ym + 1);
        // At offset i from each end, a vertical line of half-height i, for i from 0 to 4, forms a
        // wedge that widens toward the inside.
        for (int i = 0; i < 5; ++i) 
        {
            g.drawLine(x + i, ym - i, x + i, ym + i);
            g.drawLine(x + w - i, ym - i, x + w - i, ym + i);
        }
        // Two-pixel-wide end bars spanning 5 pixels above and below the middle, one just outside
        // each end at x - 1 and x + w + 1.
        g.drawLine(x, ym - 5, x, ym + 5);
        g.drawLine(x - 1, ym - 5, x - 1, ym + 5);
        g.drawLine(x + w, ym - 5, x + w, ym + 5);
        g.drawLine(x + w + 1, ym - 5, x + w + 1, ym + 5);

    }

    /**
     * Passes the relations straight to the panel, so a panel must be set.
     */
    protected void paintRelations(Vector vec)
    {
        diagramPanel.paintRelations(vec);
    }

    protected void addSourceHandles(Vector vec)
    {
        diagramPanel.addSourceHandles(vec);
    }

    protected void addTargetHandles(Vector vec)
    {
        diagramPanel.addTargetHandles(vec);
    }

    /**
     * Draws the entry into the given rectangle with no clamping.
     */
    protected void paintEntry(
        DjtDiagramEntry entry,
        Graphics g,
        int x,
        int y,
        int w,
        int h)
    {
        entry.paint(g, x, y, w, h);
    }

    /**
     * Same as paintEntry with the entry given last. It draws the entry into the rectangle
     * unchanged.
     */
    protected void paintWrap(Graphics g, int x, int y, int w, int h,
            DjtDiagramEntry entry)
    {
        entry.paint(g, x, y, w, h);
    }

}
