/*
 * Draws a tree-shaped table in a Swing panel: a root DjtTableEntry is kept, and its opened
 * descendants are flattened into the entries array, which is painted row by row under a strip of
 * CategoryButton column headers. Scroll state (firstEntry whole rows plus a pixel offset) is
 * shared by painting, by hit testing in the mouse, tooltip and key handlers, and by the two-way
 * sync with an optional JScrollBar. Opening or closing an entry first splices rows into or out of
 * entries, then updateEntries rebuilds the array from the tree and renumbers each entry's index.
 * Selection, expansion, row dragging, row and column resizing, sorting and width fitting all end
 * by repainting and notifying the registered DjtTableListener clients. The inner Layout places the
 * header buttons left to right: button 0 is an options button above the left gutter, button 1 the
 * name column, and each later button one value category.
 */
package com.dlsc.djt.table;

import com.dlsc.djt.DjtBorder;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.util.DjtUtil;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JIPOGanttColorObject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtProcessDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.POLockManagerClient;
import de.eltevio.planout.common.Visualisierung.djt.PODjtMatrixTable;
import de.eltevio.planout.common.dataObject.IPOComment;
import de.eltevio.planout.common.dataObject.POEnumViewColor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.AttributedString;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Listens to an attached scrollbar so that scrollbar moves drive firstEntry and pixel, and to
 * button 0's actions so that a click on it can open the options frame.
 */
public class DjtTable extends JPanel implements AdjustmentListener, ActionListener {

    /**
     * Visible rows in display order, and each entry's index is its position here. Painting,
     * tooltips and mouse hit testing all start at position 1, so position 0 is never drawn as a
     * row; setEntries puts the root at position 0 before splicing its children in after it.
     */
    protected DjtTableEntry[] entries;

    /**
     * Rebuilt by updateCategories from buttons 1 onward, so position 0 is always the name (key)
     * category and position k, for k of 1 or more, describes entry value k-1, which is drawn under
     * button k+1.
     */
    protected DjtCategory[] categories;

    /**
     * Header buttons: position 0 is the options button over the gutter, position 1 the key column,
     * and positions 2 and up one per category passed to setCategories.
     */
    protected CategoryButton[] buttons;

    /**
     * Pixel height of every row. setRowHeight changes it, and so does dragging a row border, which
     * never lets it fall below 3.
     */
    protected int rowHeight = 20;

    /**
     * Height that setCategoriesHeight forces onto every header button; 0 lets each button keep its
     * own height.
     */
    protected int categoriesHeight = 0;

    /**
     * Scroll offset in whole rows. Painting starts with entries[firstEntry + 1].
     */
    protected int firstEntry = 0;

    private JPopupMenu popup;

    protected Color gridColor = Color.lightGray;

    private boolean resizingAllowed = true;

    /**
     * Mouse y at the press that started a row-height drag; the new height is measured from here.
     */
    private int rowDragStart = -1;

    private boolean indentEnabled = false;

    /**
     * Row height at the start of a row-height drag, used as the base the drag distance is added
     * to.
     */
    private int oldRowHeight;

    private boolean resizingRows = false;

    private boolean movingAllowed = true;

    /**
     * Row picked up for dragging and its start offset in pixels; -1 while no row move is in
     * progress.
     */
    private int rowMoved = -1;
    private int rowMovedStart = -1;

    private boolean movingRows = false;

    /**
     * Applied to the key column's category as its sortable flag whenever the buttons are rebuilt.
     */
    private boolean keySortingEnabled = true;

    private boolean selectable = true;

    /**
     * When true, a click clears every other selection even with Shift or Ctrl held, and the
     * drag-select branch in mouse motion is skipped.
     */
    private boolean exclusive = true;

    /**
     * Row-specific menu currently inserted into popup; it is removed before the next popup so
     * menus from earlier rows do not pile up.
     */
    private JMenu menu;

    /**
     * Entry last selected by a plain click or by selectEntryInterval; the bulk selection methods
     * reset it to null.
     */
    private DjtTableEntry selectedEntry;

    /**
     * Frame shown when the options button fires; setOptionsFrame accepts only a JFrame, a
     * JInternalFrame or null.
     */
    private Object optionsFrame;

    /**
     * DjtTableListener clients, created on the first addTableListener call; every fire method
     * checks it for null first.
     */
    private Vector clients;

    private JScrollBar scrollbar;

    /**
     * Row where a drag-selection began; it is reset to -1 on every mouse release.
     */
    private int selectionStartRow = -1;

    /**
     * Anchor for Shift-click ranges and arrow-key movement. It starts at 1, the first drawable
     * row, because position 0 is never drawn.
     */
    private int lastSelectedRow = 1;

    /**
     * Cleared when our own scrollbar caused the scroll, so that the next paint does not write
     * values back into it; paintComponent sets it true again afterwards.
     */
    protected boolean updateScrollbar = true;

    private boolean automaticOptimizeWidth = true;

    protected boolean showVerticalLines = true;

    protected boolean showHorizontalLines = true;

    private String keyName = "Name";

    protected Color backgroundColor = Color.white;

    /**
     * Colour for striped rows; null means no striping. setTableBackground sets it to null when it
     * has the same RGB as the main background.
     */
    protected Color alternatingColor = null;

    /**
     * Maps entry names to entries, filled as rows are spliced in by open. Names are the keys, so
     * two entries with the same name share one slot and the later one wins.
     */
    private Hashtable hashtable;

    /**
     * When true, scrollbar units are pixels and partial rows can show; when false, they are whole
     * rows and pixel stays 0.
     */
    private boolean smoothScrolling = true;

    /**
     * Pixels by which the first drawn row is shifted up. In smooth mode it runs from 0 to
     * rowHeight-1.
     */
    protected int pixel = 0;

    /**
     * Y position of the black drop-indicator bar drawn during a row move; -1 hides it.
     */
    protected int rowMoveY = -1;

    private int lastRowMoveY = -1;

    /**
     * Row whose category editors are showing; -1 for none. paintComponent draws blanks or live
     * components for that row instead of its replacement values.
     */
    protected int lastClickedRow = -1;

    public boolean sortEnabled = true;

    /**
     * Components added as children while painting or while showing editors. removeValueComponents
     * takes them all off the panel again.
     */
    protected Vector componentList = new Vector(30);

    /**
     * Pixels of horizontal indent per depth level in the key column.
     */
    protected int inset = 20;

    private DjtSheet sheet;

    /**
     * Padding in pixels between a cell edge and its content, applied on both sides when widths are
     * fitted.
     */
    protected int gap = 2;

    private DateFormat dateFormat =
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    protected DjtTableEntry root = new DjtTableEntry("ROOT");

    private DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    /**
     * A JTree created only so that look-and-feel colours and expand/collapse icons can be read
     * from it in initializeColorsAndIcons.
     */
    private JTree jtree;

    protected Color backgroundSelectionColor;
    protected Color textSelectionColor;
    protected Icon openIcon;
    protected Icon closedIcon;
    /**
     * Shades of the header background used to bevel the gutter; paintComponent recomputes them
     * whenever lastBackground changes.
     */
    protected Color backgroundDark;
    protected Color backgroundBright;

    protected Color lastBackground;

    /**
     * Static, so these switches affect every table at once: the first colours the gutter with each
     * data object's own colour, the second fills "Status" cells with status colours.
     */
    public static boolean showUserColorInTable = false;
    public static boolean showStatusColorInTable = false;


    /**
     * JPanel's own constructor already calls the overridden updateUI before this class's field
     * initializers run. Those initializers then reset gridColor, backgroundColor and
     * alternatingColor, so the final updateUI call reapplies the look-and-feel values. Entries are
     * set before categories so that buttons exist when setEntries fits widths.
     */
    public DjtTable(DjtTableEntry[] entries, DjtCategory[] categories, boolean exclusive) {
        setOpaque(true);
        this.exclusive = exclusive;
        hashtable = new Hashtable();
        // setEntries creates the two base buttons if none exist yet; setCategories right after
        // replaces them with the full header row.
        setEntries(entries);
        setCategories(categories);
        setLayout(new Layout());
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.KEY_EVENT_MASK |
                AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        setDoubleBuffered(true);
        setToolTipText("Table");
        setFont(new Font("Helvetica", Font.PLAIN, 12));
        updateUI();
    }

    public DjtTable(DjtTableEntry[] entries, DjtCategory[] categories) {
        this(entries, categories, true);
    }

    public DjtTable(DjtTableEntry[] entries) {
        this(entries, null, true);
    }

    public DjtTable(DjtCategory[] categories) {
        this(null, categories, true);
    }

    public DjtTable(boolean exclusive) {
        this(null, null, exclusive);
    }

    public DjtTable() {
        this(null, null, true);
    }

    /**
     * Rebuilds the flattened rows by walking the tree depth first, parents before children, and
     * descending only into open entries. For example, a visible root with children A (open,
     * children A1 and A2) and B yields [root, A, A1, A2, B] with indexes 0 to 4.
     */
    public DjtTableEntry[] updateEntries() {
        Vector v = new Vector();
        updateEntries(root, v);
        int s = v.size();
        entries = new DjtTableEntry[s];
        v.copyInto(entries);
        return entries;
    }

    /**
     * A hidden entry gets no row and no new index, but its open children are still visited, so
     * they appear where the hidden entry would have been.
     */
    private void updateEntries(DjtTableEntry entry, Vector v) {
        if (!entry.isHidden()) {
            v.addElement(entry);
            entry.setIndex(v.size() - 1);
        }
        if (entry.hasChildren() && entry.isOpen()) {
            DjtTableEntry[] children = entry.getChildren();
            if (children != null) {
                int l = children.length;
                for (int i = 0; i < l; i++) {
                    updateEntries(children[i], v);
                }
            }
        }
    }

    public void setDateFormat(DateFormat df) {
        dateFormat = df;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getGap() {
        return gap;
    }

    /**
     * Any resize or move of the panel invalidates the pixel positions of overlaid editors, so they
     * are removed before normal processing.
     */
    protected void processComponentEvent(ComponentEvent e) {
        lastClickedRow = -1;
        removeValueComponents("processComponentEvent");
        super.processComponentEvent(e);
    }

    public void setSheet(DjtSheet sheet) {
        this.sheet = sheet;
    }


    /**
     * Inside a sheet, repaints the strip of the sheet from its left edge to the right edge of the
     * diagram panel, at the diagram panel's height, so table rows and the matching diagram rows
     * redraw together. If the coordinate conversion fails, or there is no sheet or diagram panel,
     * only this panel repaints.
     */
    public void repaintTable() {
        if (sheet != null) {
            DjtDiagramPanel dp = sheet.getDiagramPanel();
            if (dp != null) {
                try {
                    Point p = SwingUtilities.convertPoint(sheet.getDiagramPanel(), 0, 0, sheet);
                    sheet.repaint(0, p.y, p.x + dp.getWidth(), dp.getHeight());
                } catch (Exception ex) {
                    repaint();
                }
            } else {
                repaint();
            }
        } else {
            repaint();
        }
    }


    /**
     * Uses the same row formula as the mouse handlers. With a 20-pixel header, rowHeight 20, pixel
     * 0 and firstEntry 0, y=45 gives 25/20+1 = row 2. Integer division truncates toward zero, so a
     * y slightly inside the header still yields row 1.
     */
    public String getToolTipText(MouseEvent e) {
        int row = (e.getY() + pixel - buttons[0].getHeight()) / rowHeight + firstEntry + 1;
        if (entries != null && row >= 0 && row < entries.length) {
            return entries[row].getToolTipText();
        }
        return null;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    public int getInset() {
        return inset;
    }

    /**
     * Widths are fitted only after the peer exists, because measuring text needs font metrics from
     * a displayable component.
     */
    public void addNotify() {
        super.addNotify();
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
    }


    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setScrollBar(JScrollBar bar) {
        scrollbar = bar;
        if (scrollbar != null) {
            scrollbar.addAdjustmentListener(this);
        }
    }

    public void removeScrollBar() {
        if (scrollbar != null) {
            scrollbar.removeAdjustmentListener(this);
        }
        scrollbar = null;
    }

    /**
     * Pushes scroll state to the scrollbar in pixels or in rows. For smooth scrolling with 50
     * entries, rowHeight 20, firstEntry 3, pixel 5 and 10 visible rows, it sets max 1000, value
     * 65, visible 200, block 100 and unit 20.
     */
    protected void updateScrollbar() {
        if (scrollbar != null) {
            int min = 0;
            int max = 0;
            if (entries != null) {
                max = entries.length;
            }
            int value = 0;
            int visible = 0;
            int blockIncrement = 1;
            int unitIncrement = 1;
            if (smoothScrolling) {
                max *= rowHeight;
                value = firstEntry * rowHeight + pixel;
                visible = getCurrentlyVisibleRows() * rowHeight;
                blockIncrement = visible / 2;
                unitIncrement = rowHeight;
            } else {
                value = firstEntry;
                visible = getCurrentlyVisibleRows();
                blockIncrement = visible / 2;
            }
            // setValues reports back to this table's adjustmentValueChanged, so the values are
            // first compared and only written when one of them differs.
            if (scrollbar.getValue() != value ||
                    scrollbar.getMinimum() != min ||
                    scrollbar.getMaximum() != max ||
                    scrollbar.getVisibleAmount() != visible && visible <= max ||
                    scrollbar.getUnitIncrement() != rowHeight ||
                    scrollbar.getBlockIncrement() != blockIncrement) {
                scrollbar.setValues(value, visible, min, max);
                scrollbar.setUnitIncrement(unitIncrement);
                scrollbar.setBlockIncrement(blockIncrement);
            }
        }
    }

    public int getPixelOffset() {
        return pixel;
    }

    public void setAutomaticOptimizeWidth(boolean onOff) {
        automaticOptimizeWidth = onOff;
    }

    public boolean isOptimizingWidth() {
        return automaticOptimizeWidth;
    }

    public void addTableListener(DjtTableListener l) {
        if (clients == null) {
            clients = new Vector(5);
        }
        clients.addElement(l);
    }

    public void removeTableListener(DjtTableListener l) {
        if (clients != null) {
            clients.removeElement(l);
        }
    }

    /**
     * Passes the whole flattened array, including position 0, to each listener in the order they
     * registered.
     */
    protected void fireTableEntriesChange() {
        if (clients != null) {
            int s = clients.size();
            for (int i = 0; i < s; i++) {
                DjtTableListener l = (DjtTableListener) clients.elementAt(i);
                l.tableEntriesChange(entries);
            }
        }
    }

    /**
     * Reselects the first selected entry, which fires a selection event and repaints.
     * getSelectedEntries returns null, never an empty array, so the null check covers the case
     * where nothing is selected.
     */
    public void fireTableChange() {
        if (null == getSelectedEntries()) {
            return;
        }
        if (getSelectedEntries().length > 0) {
            selectEntry(getSelectedEntries()[0]);
            return;
        }
    }

    /**
     * Reports the first row, the number of whole rows that fit and the total row count;
     * paintComponent calls it on every full paint.
     */
    protected void fireTableValuesChange() {
        if (clients != null) {
            int s = clients.size();
            for (int i = 0; i < s; i++) {
                DjtTableListener l = (DjtTableListener) clients.elementAt(i);
                int rowCount = 0;
                if (entries != null) {
                    rowCount = entries.length;
                }
                l.tableValuesChange(firstEntry, getCurrentlyVisibleRows(), rowCount);
            }
        }
    }

    /**
     * Collects the categories of all buttons whose category is visible, in button order, and
     * passes null instead of an empty array when none are visible.
     */
    protected void fireTableCategoriesChange() {
        if (clients != null) {
            Vector tmp = new Vector();
            DjtCategory[] cat = null;
            if (buttons != null) {
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i] != null && buttons[i].getCategory() != null) {
                        if (buttons[i].getCategory().isVisible()) {
                            tmp.addElement(buttons[i].getCategory());
                        }
                    }
                }
            }
            int s = tmp.size();
            if (s > 0) {
                cat = new DjtCategory[s];
                for (int i = 0; i < s; i++) {
                    cat[i] = (DjtCategory) tmp.elementAt(i);
                }
            }
            s = clients.size();
            for (int i = 0; i < s; i++) {
                DjtTableListener l = (DjtTableListener) clients.elementAt(i);
                l.tableCategoriesChange(cat);
            }
        }
    }

    protected void fireTableSelectionChange(DjtTableEntry entry, boolean selected) {
        if (clients != null) {
            int s = clients.size();
            for (int i = 0; i < s; i++) {
                DjtTableListener l = (DjtTableListener) clients.elementAt(i);
                l.tableSelectionChange(entry, selected);
            }
        }
    }

    protected void fireTableSizeChange() {
        if (clients != null) {
            int s = clients.size();
            for (int i = 0; i < s; i++) {
                DjtTableListener l = (DjtTableListener) clients.elementAt(i);
                l.tableSizeChange(getSize());
            }
        }
    }

    protected void fireTableMouseEvent(DjtTableEntry entry, MouseEvent e) {
        if (clients != null) {
            int s = clients.size();
            for (int i = 0; i < s; i++) {
                DjtTableListener l = (DjtTableListener) clients.elementAt(i);
                l.tableMouseEvent(entry, e);
            }
        }
    }

    public void setTableBackground(Color c1) {
        setTableBackground(c1, null);
    }

    public void setTableBackground(Color[] c1c2) {
        if (c1c2 != null && c1c2.length >= 2) {
            setTableBackground(c1c2[0], c1c2[1]);
        }
    }

    /**
     * A null first colour keeps the current background, while the second colour is always taken.
     * Colours equal in red, green and blue turn striping off; alpha is not compared.
     */
    public void setTableBackground(Color c1, Color c2) {
        if (c1 != null) {
            backgroundColor = c1;
        }
        alternatingColor = c2;
        if (c1 != null && c2 != null) {
            if (c1.getRed() == c2.getRed() &&
                    c1.getBlue() == c2.getBlue() &&
                    c1.getGreen() == c2.getGreen()) {
                alternatingColor = null;
            }
        }
        repaint();
    }

    public Color[] getTableBackground() {
        Color[] c = new Color[2];
        c[0] = backgroundColor;
        c[1] = alternatingColor;
        return c;
    }

    public void setBackgroundSelectionColor(Color c) {
        backgroundSelectionColor = c;
    }

    public Color getBackgroundSelectionColor() {
        return backgroundSelectionColor;
    }

    public void setTextSelectionColor(Color c) {
        textSelectionColor = c;
    }

    public Color getTextSelectionColor() {
        return textSelectionColor;
    }

    public void showGridLines(boolean vertical, boolean horizontal) {
        showVerticalLines = vertical;
        showHorizontalLines = horizontal;
    }

    public boolean isShowingHorizontalLines() {
        return showHorizontalLines;
    }

    public boolean isShowingVerticalLines() {
        return showVerticalLines;
    }

    /**
     * Button 1 and its category are renamed together so the header label and the value getCategory
     * matches stay in step.
     */
    public void setKeyName(String name) {
        keyName = name;
        if (buttons != null) {
            buttons[1].setText(name);
            buttons[1].getCategory().setName(name);
        }
    }

    public String getKeyName() {
        return keyName;
    }

    public void setSmoothScrollingEnabled(boolean onOff) {
        smoothScrolling = onOff;
    }

    public boolean isSmoothScrollingEnabled() {
        return smoothScrolling;
    }

    public void setResizingEnabled(boolean onOff) {
        resizingAllowed = onOff;
    }

    public boolean isResizingEnabled() {
        return resizingAllowed;
    }

    public void setDraggingEnabled(boolean onOff) {
        movingAllowed = onOff;
        repaint();
    }

    public boolean isDraggingEnabled() {
        return movingAllowed;
    }

    public void setSelectable(boolean b) {
        selectable = b;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Updates the live key category when buttons exist; the flag is reapplied whenever
     * setCategories rebuilds button 1.
     */
    public void setKeySortingEnabled(boolean b) {
        if (buttons != null) {
            DjtCategory c = buttons[1].getCategory();
            c.setSortable(b);
        }
        keySortingEnabled = b;
    }

    public boolean isKeySortingEnabled() {
        return keySortingEnabled;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setIndentEnabled(boolean b) {
        indentEnabled = b;
    }

    public boolean isIndentEnabled() {
        return indentEnabled;
    }

    /**
     * Any other type is rejected with IllegalArgumentException, so actionPerformed only ever has
     * to handle the two frame types.
     */
    public void setOptionsFrame(Object frame) {
        if (frame instanceof JFrame ||
                frame instanceof JInternalFrame ||
                frame == null) {
            optionsFrame = frame;
            repaint();
        } else {
            throw new IllegalArgumentException(
                    "DjtTable:setOptionsFrame():parameter must " +
                            "be of class JFrame or JInternalFrame");
        }
    }

    public Object getOptionsFrame() {
        return optionsFrame;
    }

    public void setPopupMenu(JPopupMenu menu) {
        popup = menu;
    }

    public JPopupMenu getPopupMenu() {
        return popup;
    }

    /**
     * Only button 0 is registered here, and its empty label is its default action command, so only
     * a click on the options button matches the empty string.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("")) {
            if (optionsFrame != null) {
                if (optionsFrame instanceof JFrame) {
                    ((JFrame) optionsFrame).setVisible(true);
                } else if (optionsFrame instanceof JInternalFrame) {
                    ((JInternalFrame) optionsFrame).setVisible(true);
                }
            }
        }
    }


    /**
     * Clamps to 0..length-visible+1. With 30 entries and 10 visible rows, setFirstRow(25) stores
     * 21. The inequality test compares the unclamped index, so a request equal to the current
     * value does nothing, not even removing editors.
     */
    public void setFirstRow(int index) {
        if (entries != null && firstEntry != index) {
            lastClickedRow = -1;
            firstEntry = Math.max(0, Math.min(index, entries.length - getCurrentlyVisibleRows() + 1));
            removeValueComponents("setFirstRow");
            repaintTable();
        }
    }

    private void removeValueComponents(String str) {
        removeValueComponents();

    }

    /**
     * Focus chaining is cleared before each component is removed, so focus traversal does not lead
     * back to a detached editor.
     */
    public void removeValueComponents() {
        lastClickedRow = -1;
        int s = componentList.size();
        if (s > 0) {
            for (int i = 0; i < s; i++) {
                ((JComponent) componentList.elementAt(i)).setNextFocusableComponent(null);
                remove((JComponent) componentList.elementAt(i));
            }
            componentList.removeAllElements();
        }
    }

    public int getFirstRow() {
        return firstEntry;
    }

    /**
     * One more than the array length whenever entries exist; 0 only before any entries are set.
     */
    public int getRowCount() {
        if (entries != null) {
            return entries.length + 1;
        }
        return 0;
    }

    /**
     * Counts whole rows below the header: a height of 230, a 30-pixel header and rowHeight 20 give
     * 10. A partly visible row at the bottom is not counted.
     */
    public int getCurrentlyVisibleRows() {
        return (getHeight() - buttons[0].getHeight()) / rowHeight;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public DjtTableEntry getSelectedEntry() {
        return selectedEntry;
    }

    /**
     * Scans every row, position 0 included, in display order; the result is null rather than empty
     * when nothing is selected.
     */
    public DjtTableEntry[] getSelectedEntries() {
        if (entries != null) {
            Vector tmp = new Vector();
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].isSelected()) {
                    tmp.addElement(entries[i]);
                }
            }
            int s = tmp.size();
            if (s > 0) {
                DjtTableEntry[] e = new DjtTableEntry[s];
                for (int i = 0; i < s; i++) {
                    e[i] = (DjtTableEntry) tmp.elementAt(i);
                }
                return e;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Adds to the current selection without clearing other rows, and moves the keyboard anchor to
     * this entry.
     */
    public void selectEntry(DjtTableEntry entry) {
        entry.select();
        fireTableSelectionChange(entry, true);
        lastSelectedRow = entry.getIndex();
        repaintTable();
    }

    /**
     * Selects every row from the anchor to the entry, inclusive, in either direction, firing one
     * event per row and a second one for the entry itself. Nothing is repainted here, and entries
     * that are not selectable are ignored.
     */
    public void selectEntryInterval(DjtTableEntry entry) {
        if (entry.isSelectable()) {
            int row = entry.getIndex();
            if (lastSelectedRow != -1) {
                for (int i = Math.min(row, lastSelectedRow);
                     i <= Math.min(entries.length - 1, Math.max(row, lastSelectedRow));
                     i++) {
                    entries[i].select();
                    fireTableSelectionChange(entries[i], true);
                }
            }
            entry.select();
            fireTableSelectionChange(entry, true);
            lastSelectedRow = row;
            selectedEntry = entries[row];
        }
    }

    /**
     * Unlike selectEntry, no selection event is fired; only the anchor moves and the table
     * repaints.
     */
    public void deselectEntry(DjtTableEntry entry) {
        entry.deselect();
        lastSelectedRow = entry.getIndex();
        repaintTable();
    }

    /**
     * Events fire only for rows that actually change. selectedEntry is cleared because no single
     * entry stands for a bulk selection.
     */
    public void selectAll() {
        removeValueComponents("Select all");
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (!entries[i].isSelected()) {
                    entries[i].select();
                    fireTableSelectionChange(entries[i], true);
                }
            }
            repaintTable();
            selectedEntry = null;
        }
    }

    public void deselectAll() {
        removeValueComponents("Deselect all");
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].isSelected()) {
                    entries[i].deselect();
                    fireTableSelectionChange(entries[i], false);
                }
            }
            repaintTable();
            selectedEntry = null;
        }
    }

    /**
     * Unlike selectAll and deselectAll, an event fires for every row, carrying the new state.
     */
    public void invertAll() {
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].isSelected()) {
                    entries[i].deselect();
                } else {
                    entries[i].select();
                }
                fireTableSelectionChange(entries[i], entries[i].isSelected());
            }
            repaintTable();
            selectedEntry = null;
        }
    }

    /**
     * Maps the event to a row, then handles the popup, single-click selection, gutter clicks that
     * expand or collapse, and the press and release of row resizing and row moves. Every event
     * over a valid row is also forwarded to listeners.
     */
    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        // A wait cursor marks a long operation in progress, such as an entry opening, so all mouse
        // input is dropped until the cursor is reset.
        if (getCursor() != null &&
                getCursor() != null && getCursor().getType() == Cursor.WAIT_CURSOR) {
            return;
        }
        // row 0 is the hidden root entry, so visible rows start at index 1
        int row = (e.getY() + pixel - buttons[0].getHeight()) / rowHeight + firstEntry + 1;
        // Seeds the Shift-range anchor from the first click if it was cleared.
        if (lastSelectedRow == -1) {
            lastSelectedRow = row;
        }

        // The menu from the previous popup is removed first; the clicked row's own menu and entry
        // are then attached before showing. Rows past the end still show the bare popup.
        if (e.isPopupTrigger() && popup != null) {
            if (menu != null) {
                popup.remove(menu);
            }
            if (entries != null && entries.length > row) {
                menu = entries[row].getMenu();
                if (menu != null) {
                    menu.updateUI();
                }
                if (popup instanceof DjtTableMenu) {
                    ((DjtTableMenu) popup).setTableEntry(entries[row]);
                }
            }
            popup.show((Component) e.getSource(), e.getX(), e.getY());
        } else {
            // Only single left clicks select; the click count test keeps double clicks from
            // toggling the row a second time.
            if (e.getID() == MouseEvent.MOUSE_CLICKED &&
                    SwingUtilities.isLeftMouseButton(e) &&
                    e.getClickCount() != 2) {
                lastClickedRow = -1;
                requestFocus();
                removeValueComponents("Mouse clicked");
                if (entries != null && entries.length > row) {
                    // Selection applies only to clicks right of the gutter. Outside exclusive
                    // mode, Shift or Ctrl keeps the other selections.
                    if (e.getX() > buttons[0].getWidth() && selectable) {
                        if (exclusive || !e.isShiftDown() && !e.isControlDown()) {
                            for (int i = 0; i < entries.length; i++) {
                                if (i != row && entries[i].isSelected()) {
                                    entries[i].deselect();
                                    fireTableSelectionChange(entries[i], false);
                                }
                            }
                        }
                        // Clicking an already selected row deselects it and clears selectedEntry,
                        // but leaves the anchor where it was.
                        if (entries[row].isSelected()) {
                            selectedEntry = null;
                            entries[row].deselect();
                        } else if (entries[row].isSelectable()) {
                            // The Shift range fires events for every row but the clicked one; that
                            // row gets its single event after the repaint below, carrying its
                            // final state.
                            if (lastSelectedRow != -1 &&
                                    e.isShiftDown()) {
                                for (int i = Math.min(row, lastSelectedRow);
                                     i <= Math.min(entries.length - 1, Math.max(row, lastSelectedRow));
                                     i++) {
                                    entries[i].select();
                                    if (i != row) {
                                        fireTableSelectionChange(entries[i], true);
                                    }
                                }
                            }
                            entries[row].select();
                            lastSelectedRow = row;
                            selectedEntry = entries[row];
                        }
                        repaintTable();
                        fireTableSelectionChange(entries[row], entries[row].isSelected());
                    } else {
                        repaintTable();
                    }
                    // Clicks in the gutter between x=8 and the gutter's right edge toggle a
                    // parent's open state. Opening runs under a wait cursor that blocks further
                    // input; note it proceeds only when a cursor is set.
                    if (e.getX() < buttons[0].getWidth() &&
                            e.getX() > 8 &&
                            entries[row].hasChildren()) {
                        if (entries[row].isOpen()) {
                            close(entries[row]);
                        } else {
                            if (getCursor() != null) {
                                Cursor oldCursor = getCursor();
                                setTableCursor(new Cursor(Cursor.WAIT_CURSOR));
                                // The flag is set before splicing so open(entry,row) and
                                // updateEntries both see the entry as open and include its
                                // children.
                                entries[row].open();
                                open(entries[row], row);
                                updateEntries();
                                setCursor(oldCursor);
                                if (automaticOptimizeWidth) {
                                    optimizeWidth();
                                }
                            }
                        }
                        fireTableEntriesChange();
                        repaintTable();
                    }
                }
            }
            // The release ends a drag: a row resize just repaints, and a row move drops the picked
            // row onto the row above the pointer.
            if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                selectionStartRow = -1;

                if (resizingRows && resizingAllowed) {
                    resizingRows = false;
                    repaintTable();
                }

                if (movingRows && movingAllowed && entries != null) {
                    // row-1 is clamped to 0..length, and moveEntry then clamps it again into the
                    // array's range.
                    int targetRow = row - 1;
                    targetRow = Math.min(entries.length, Math.max(0, targetRow));
                    if (entries != null && rowMoved < entries.length) {
                        if (entries[rowMoved].isDraggable()) {
                            moveEntry(rowMoved, targetRow);
                        } else {
                            Toolkit.getDefaultToolkit().beep();
                        }
                    }
                    movingRows = false;
                    rowMoved = -1;
                    rowMovedStart = -1;
                    rowMoveY = -1;
                    removeValueComponents("Moving");
                    repaintTable();
                }
            }
            // The press starts either a resize or a move, decided by the cursor set during mouse
            // motion; presses within 2 pixels of the header are ignored.
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                int y = e.getY() - buttons[0].getHeight();
                if (y > 2) {
                    Cursor cursor = getCursor();
                    if (cursor != null) {
                        if (cursor.getType() == Cursor.N_RESIZE_CURSOR) {
                            oldRowHeight = rowHeight;
                            rowDragStart = e.getY();
                            resizingRows = true;
                        } else if (movingAllowed && getCursor().getType() == Cursor.MOVE_CURSOR) {
                            if (entries != null) {
                                removeValueComponents("mouse pressed");
                                rowMoved = row;
                                rowMovedStart = rowMoved * rowHeight;
                                movingRows = true;
                                repaintTable();
                            }
                        }
                    }
                }
            }
            // The cursor is kept while a row move is in progress so the drag can come back into
            // the table.
            if (e.getID() == MouseEvent.MOUSE_EXITED) {
                if (!movingRows) {
                    setTableCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
        // Listeners receive every mouse event over a valid row, including the ones already handled
        // above.
        if (entries != null && row >= 0 && entries.length > row) {
            fireTableMouseEvent(entries[row], e);
        }
    }

    private void handleEditorClicks(final int row) {
        lastClickedRow = row;
        showCategoryEditors(lastClickedRow);
    }


    /**
     * Sets the cursor to show what a press would do, and handles drags for row resizing, row
     * moving and drag selection. The cursor chosen here is what processMouseEvent checks on the
     * next press.
     */
    public void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        if (getCursor() == null ||
                getCursor() != null && getCursor().getType() != Cursor.WAIT_CURSOR) {
            int y = e.getY() - buttons[0].getHeight() - 1;
            int x = e.getX();
            int row = (e.getY() + pixel - buttons[0].getHeight()) / rowHeight + firstEntry + 1;
            if (!e.isPopupTrigger()) {
                if (e.getID() == MouseEvent.MOUSE_MOVED) {
                    int rem = 0;
                    // rem is the distance below the nearest row border. With rowHeight 20 and
                    // y+pixel=41, rem is 1, within 2 pixels of the border, so the resize cursor
                    // appears.
                    if (y > 2 && x > buttons[0].getWidth()) {
                        rem = (y + pixel) % rowHeight;
                        if (resizingAllowed && (rem <= 2 || rem >= rowHeight - 2)) {
                            setTableCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
                        } else if (getCursor() != null && getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                            setTableCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        }
                    } else if (y > 2 && x < buttons[0].getWidth() &&
                            x > 8 &&
                            entries != null && row < entries.length &&
                            entries[row].hasChildren()) {
                        setTableCursor(new Cursor(Cursor.HAND_CURSOR));
                    } else if (movingAllowed &&
                            y > 2 && x > 0 && x < 8 &&
                            entries != null && row < entries.length &&
                            entries[row].isDraggable()) {
                        setTableCursor(new Cursor(Cursor.MOVE_CURSOR));
                    } else if (getCursor() != null && getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                        setTableCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                } else if (popup == null || !popup.isVisible()) {
                    if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
                        if (resizingRows && resizingAllowed) {
                            // The new height is the press-time height plus the drag distance, and
                            // y+header equals the mouse y minus 1. From 20 pixels, pressed at 100
                            // and dragged to 115, the height becomes 20+114-100 = 34.
                            rowHeight = Math.max(3, oldRowHeight + y + buttons[0].getHeight() - rowDragStart);
                            removeValueComponents("mouse dragged");
                            repaintTable();
                        } else if (movingRows && movingAllowed && getCursor() != null && getCursor().getType() == Cursor.MOVE_CURSOR) {
                            // Top edge of the row under the pointer, in panel coordinates; the
                            // black bar is drawn there. Work is done only when this changes, so
                            // small movements within one row cost nothing.
                            rowMoveY = (row - 1) * rowHeight - firstEntry * rowHeight + buttons[0].getHeight() - getPixelOffset();
                            if (rowMoveY != lastRowMoveY) {
                                lastRowMoveY = rowMoveY;
                                // Dragging above the rows or below the panel scrolls one row per
                                // change of rowMoveY, so a held row can reach rows outside the
                                // view.
                                if (y < 0 && movingRows) {
                                    if (entries != null) {
                                        firstEntry = Math.max(firstEntry - 1, 0);
                                        repaintTable();
                                    }
                                } else if (y > getHeight() - buttons[0].getHeight() && movingRows) {
                                    if (entries != null) {
                                        firstEntry = Math.min(firstEntry + 1, entries.length - 1);
                                        repaintTable();
                                    }
                                } else {
                                    repaintTable();
                                }
                            }
                        } else if (!exclusive && selectable && x > buttons[0].getWidth()) {
                            if (selectionStartRow == -1) {
                                selectionStartRow = row;
                            }
                            if (row != lastSelectedRow) {
                            }
                        }
                    }
                }
            }
            if (entries != null && entries.length > row && row >= 0) {
                fireTableMouseEvent(entries[row], e);
            }
        }
    }

    /**
     * The sheet's time line gets every key except Ctrl+Left and Ctrl+Right, which indent rows
     * here; the sheet itself gets every key.
     */
    public void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        if (sheet != null) {
            if (!((e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT) && e.isControlDown())) {
                sheet.getTimeLine().processKeyEvent(e);
            }
            sheet.processKeyEvent(e);
        }
        // Only key presses without modifiers, plus Ctrl+Left/Right, reach the table's own key
        // handling.
        if (e.getID() == KeyEvent.KEY_PRESSED && (e.getModifiers() == 0 || e.isControlDown() &&
                (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT))) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_PAGE_UP:
                    // Page up and page down move half a view, and at least one row.
                    setFirstRow(getFirstRow() - Math.max(1, getCurrentlyVisibleRows() / 2));
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    setFirstRow(getFirstRow() + Math.max(1, getCurrentlyVisibleRows() / 2));
                    break;
                // Without Shift the selection collapses first. The anchor then moves up past rows
                // that are already selected, so Shift+Up extends the range. At the top it stops at
                // row 1.
                case KeyEvent.VK_UP:
                    if (isSelectable()) {
                        if (!e.isShiftDown()) {
                            deselectAll();
                        }
                        if (lastSelectedRow != -1) {
                            lastSelectedRow--;
                            if (lastSelectedRow >= 1) {
                                DjtTableEntry entry = entries[lastSelectedRow];
                                while (entry.isSelected() && lastSelectedRow >= 1) {
                                    lastSelectedRow--;
                                    entry = entries[lastSelectedRow];
                                }
                                entry.select();
                                scrollTo(entry);
                                fireTableSelectionChange(entry, true);
                            } else {
                                entries[1].select();
                                lastSelectedRow = 1;
                                fireTableSelectionChange(entries[1], true);
                            }
                        }
                    } else {
                        setFirstRow(getFirstRow() - 1);
                    }
                    repaintTable();
                    break;
                // Mirrors the up case: it moves down past rows already selected and stops at the
                // last row.
                case KeyEvent.VK_DOWN:
                    if (isSelectable()) {
                        if (!e.isShiftDown()) {
                            deselectAll();
                        }
                        if (lastSelectedRow != -1) {
                            lastSelectedRow++;
                            if (lastSelectedRow < entries.length) {
                                DjtTableEntry entry = entries[lastSelectedRow];
                                while (entry.isSelected() && lastSelectedRow < entries.length) {
                                    lastSelectedRow++;
                                    entry = entries[lastSelectedRow];
                                }
                                entry.select();
                                scrollTo(entry);
                                fireTableSelectionChange(entry, true);
                            } else {
                                entries[entries.length - 1].select();
                                lastSelectedRow = entries.length - 1;
                                fireTableSelectionChange(entries[entries.length - 1], true);
                            }
                        }
                        repaintTable();
                    } else {
                        setFirstRow(getFirstRow() + 1);
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if (isIndentEnabled() && e.isControlDown()) {
                        indentFirstSelectedEntry(true);
                    }
                    break;
                case KeyEvent.VK_LEFT:
                    if (isIndentEnabled() && e.isControlDown()) {
                        indentFirstSelectedEntry(false);
                    }
                    break;
                // A plain A key, without modifiers, selects all; because it is matched here first,
                // typing "a" never starts a name search.
                case KeyEvent.VK_A:
                    if (isSelectable()) {
                        selectAll();
                        lastSelectedRow = 1;
                    }
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    if (isSelectable()) {
                        deselectAll();
                        lastSelectedRow = 1;
                    }
                    break;
                default:
                    // Any other letter or digit jumps to the first row at or after the top row
                    // whose name starts with it, ignoring case.
                    if (Character.isLetterOrDigit(e.getKeyChar())) {
                        findEntry(Character.valueOf(e.getKeyChar()).toString());
                    }
            }
        }
    }

    /**
     * Moves the first selected entry one level deeper (indent) or shallower (outdent), when the
     * new parent accepts it. Entries at row 1 or above cannot move. The tree change is made on the
     * entries themselves, and the view is then refitted and scrolled to it.
     */
    public void indentFirstSelectedEntry(boolean indent) {
        DjtTableEntry[] s = getSelectedEntries();
        if (s == null || s.length <= 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        int index = s[0].getIndex();
        if (index <= 1) {
            return;
        }
        DjtTableEntry above = entries[index - 1];
        // When outdenting, this searches upward for the first row one level shallower than the
        // entry, normally its current parent; that row's parent becomes the new parent.
        if (!indent) {
            for (int i = index - 1; i > 0; i--) {
                above = entries[i];
                if (above.getDepth() == s[0].getDepth() - 1) {
                    break;
                }
            }
        }
        if (above == null) {
            System.err.println("DjtTable:indentFirstSelectedEntry():no new parent found!");
            return;
        }

        DjtTableEntry oldParent = s[0].getParentEntry();
        // When indenting, the row above is walked up its parents to the ancestor at the entry's
        // own depth, the preceding sibling-level entry, which becomes the new parent. For
        // top-level rows A and B, indenting B makes it a child of A, and A is opened so B stays
        // visible.
        if (indent) {
            while (above != null &&
                    above.getDepth() != s[0].getDepth()) {
                above = above.getParentEntry();
            }
            if (above != null &&
                    above.isAcceptingChildEntry(s[0])) {
                if (above != oldParent) {
                    oldParent.removeChild(s[0]);
                    above.addChild(s[0]);
                    if (!above.isOpen()) {
                        open(above);
                    }
                    above.fireStateChanged();
                }
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        } else {
            DjtTableEntry newParent = above.getParentEntry();
            if (newParent != null && newParent != oldParent &&
                    newParent.isAcceptingChildEntry(s[0])) {
                oldParent.removeChild(s[0]);
                newParent.addChild(s[0]);
                newParent.fireStateChanged();
            }
        }
        lastSelectedRow = s[0].getIndex();
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        fireTableEntriesChange();
        scrollTo(s[0]);
    }

    /**
     * If the entry is below the view, scrolls just enough to bring it to the bottom: with first
     * row 5 and 10 visible rows, index 18 gives setFirstRow(8). If it is at or above the first
     * row, it becomes the top drawn row, since drawing starts at firstEntry+1.
     */
    public void scrollTo(DjtTableEntry entry) {
        int index = entry.getIndex();
        int firstRow = getFirstRow();
        int lastRow = firstRow + getCurrentlyVisibleRows();
        if (lastRow < index) {
            setFirstRow(getFirstRow() + (index - lastRow));
        } else if (index <= firstRow) {
            setFirstRow(index - 1);
        }
    }

    /**
     * The search does not wrap around, so matches above the current top row are never found. In a
     * selectable table the match replaces the selection; otherwise it only scrolls.
     */
    public void findEntry(String str) {
        if (entries != null) {
            str = str.toLowerCase();
            for (int i = getFirstRow(); i < entries.length; i++) {
                if (entries[i].getName().toLowerCase().startsWith(str)) {
                    if (isSelectable()) {
                        deselectAll();
                        entries[i].select();
                        scrollTo(entries[i]);
                        fireTableSelectionChange(entries[i], true);
                    } else {
                        setFirstRow(i);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Only names present in the hashtable can be opened, meaning entries whose rows were spliced
     * in by an earlier open; other names are reported on stderr.
     */
    public void open(String entryName) {
        if (entryName != null) {
            Object obj = hashtable.get(entryName);
            if (obj != null && obj instanceof DjtTableEntry) {
                open((DjtTableEntry) obj);
            } else {
                System.err.println("DjtTable:open():unknown entry " + entryName);
            }
        }
    }

    public void open(DjtTableEntry entry) {
        open(entry, true);
    }

    /**
     * Splices the children in at the entry's current index, then rebuilds the whole array. The
     * index must be up to date, which every earlier updateEntries call ensures.
     */
    protected void open(DjtTableEntry entry, boolean fireEvent) {
        if (entry != null &&
                !entry.isOpen() &&
                entries != null) {
            entry.open();
            open(entry, entry.getIndex());
            repaintTable();
            if (fireEvent) {
                fireTableEntriesChange();
                if (automaticOptimizeWidth) {
                    optimizeWidth();
                }
            }
            updateEntries();
        }
    }

    // inserts the children of an opened entry after the given row and returns the last row used
    protected synchronized int open(DjtTableEntry entry, int row) {
        // Each inserted child is registered by name. A child that is already open recurses, so its
        // own children land right after it, and row moves past them. Example: with the entry at
        // row 3 and children C1 (open, 2 children) and C2, the children go in at 4 and 5, C1's
        // children at 5 and 6, C2 shifts to 7, and 7 is returned.
        if (entry == null) {
            return row;
        }
        DjtTableEntry[] children = entry.getChildren();
        if (children != null) {
            DjtTableEntry[] result = new DjtTableEntry[entries.length + children.length];
            System.arraycopy(entries, 0, result, 0, row + 1);
            System.arraycopy(children, 0, result, row + 1, children.length);
            System.arraycopy(entries, row + 1, result, row + 1 + children.length, entries.length - (row + 1));
            entries = result;
            for (int i = 0; i < children.length; i++) {
                addToHashtable(children[i].getName(), children[i]);
                if (children[i].isOpen()) {
                    row = open(children[i], row + 1);
                } else {
                    row++;
                }
            }
        }
        // After the children are spliced in, the entry's children are sorted again.
        entry.sortAgain();
        return row;
    }

    /**
     * Closes each open top-level entry without events, rebuilding after each one so the next close
     * reads a current index; listeners and widths are updated once at the end.
     */
    public void closeAll() {
        DjtTableEntry[] children = root.getChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isOpen()) {
                    close(children[i], false);
                    updateEntries();
                }
            }
            fireTableEntriesChange();
            updateEntries();
            if (automaticOptimizeWidth) {
                optimizeWidth();
            }
        }
    }

    public void close(String entryName) {
        if (entryName != null) {
            Object obj = hashtable.get(entryName);
            if (obj != null && obj instanceof DjtTableEntry) {
                close((DjtTableEntry) obj);
            } else {
                System.err.println("DjtTable:close():unknown entry " + entryName);
            }
        }
    }

    public void close(DjtTableEntry entry) {
        close(entry, true);
    }

    /**
     * Removes the rows row+1 through lastChild. For an entry at row 3 whose last visible
     * descendant is at row 7, four rows go and rows 8 and later shift up to 4. The helper removed
     * the entry's own name, so it is put back. Without fireEvent the array is not rebuilt, and the
     * caller must do so.
     */
    protected synchronized void close(DjtTableEntry entry, boolean fireEvent) {
        if (entry != null && entry.isOpen()) {
            int row = entry.getIndex();
            int lastChild = close(entry, row);
            entry.close();
            DjtTableEntry[] result = new DjtTableEntry[entries.length - (lastChild - row)];
            System.arraycopy(entries, 0, result, 0, row + 1);
            System.arraycopy(entries, lastChild + 1, result, row + 1, entries.length - (lastChild + 1));
            entries = result;
            addToHashtable(entry.getName(), entry);
            if (fireEvent) {
                fireTableEntriesChange();
                updateEntries();
                if (automaticOptimizeWidth) {
                    optimizeWidth();
                }
            }
        }
    }

    // returns the row of the last visible descendant of the entry
    private synchronized int close(DjtTableEntry entry, int row) {
        // Drops the names of this entry and of every open descendant it recurses into. A closed
        // child counts as one row, since its own children are not showing.
        hashtable.remove(entry.getName());
        DjtTableEntry[] children = entry.getChildren();
        if (children == null) {
            return row;
        } else {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isOpen()) {
                    row = close(children[i], row + 1);
                } else {
                    row++;
                }
            }
            return row;
        }
    }

    /**
     * Children are opened top down. With events suppressed throughout, listeners and width fitting
     * run once after the whole subtree is open.
     */
    public void openRecursively(DjtTableEntry entry) {
        openRecursively(entry, false);
        fireTableEntriesChange();
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
    }

    protected void openRecursively(DjtTableEntry entry, boolean pbFireEvent) {
        if (entry != null) {
            open(entry, pbFireEvent);
            if (entry.hasChildren()) {
                DjtTableEntry[] c = entry.getChildren();
                if (c != null) {
                    for (int i = 0; i < c.length; i++) {
                        openRecursively(c[i], false);
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh root at depth -1, seeds the rows with it, attaches the new children and opens
     * it so they are spliced in. The two base buttons are created only the first time, when the
     * constructor reaches this before setCategories.
     */
    public void setEntries(DjtTableEntry[] e) {
        root = new DjtTableEntry("ROOT");
        root.setTable(this);
        root.setDepth(-1);
        updateEntries();
        entries = new DjtTableEntry[1];
        entries[0] = root;
        root.setChildren(e);
        open(root);

        if (buttons == null) {
            buttons = new CategoryButton[2];
            DjtCategory category = new DjtCategory("", true, false);
            buttons[0] = new CategoryButton(category, true, this);
            buttons[0].addActionListener(this);
            buttons[1] = new CategoryButton(new DjtCategory(keyName), this);
            add(buttons[0]);
            add(buttons[1]);
            updateCategories();
        }
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        fireTableEntriesChange();
    }

    /**
     * Adds through the root entry, then refits widths and notifies listeners.
     */
    public void addEntries(DjtTableEntry[] e) {
        root.addChildren(e);
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        fireTableEntriesChange();
    }

    public void addEntry(DjtTableEntry e) {
        root.addChild(e);
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        fireTableEntriesChange();
    }

    /**
     * Null entries are ignored, and a repeated name replaces the earlier mapping.
     */
    private void addToHashtable(String key, DjtTableEntry e) {
        if (e != null) {
            hashtable.put(key, e);
        }
    }

    /**
     * Unlike addEntriesAt, no listener event is fired here.
     */
    public void addEntryAt(DjtTableEntry e, int index) {
        root.addChildAt(e, index);
    }

    public void addEntriesAt(DjtTableEntry[] e, int index) {
        root.addChildrenAt(e, index);
        fireTableEntriesChange();
    }

    public void removeEntry(DjtTableEntry e) {
        DjtTableEntry parent = e.getParentEntry();
        if (parent != null) {
            parent.removeChild(e);
        }
        fireTableEntriesChange();
    }

    /**
     * An unknown name throws IllegalArgumentException, while a hashtable value that is not an
     * entry is only logged.
     */
    public void removeEntry(String entryName) {
        Object obj = hashtable.get(entryName);
        if (obj != null) {
            if (obj instanceof DjtTableEntry) {
                removeEntry((DjtTableEntry) obj);
            } else {
                System.err.println("DjtTable:removeEntry():obj no instance of DjtTableEntry!");
            }
        } else {
            throw new IllegalArgumentException(
                    "DjtTable:removeEntry():unknown entry '" + entryName + "'");
        }
    }

    /**
     * The name table is cleared too, so getEntry and containsEntry report nothing afterwards.
     */
    public void removeAllEntries() {
        root.removeAllChildren();
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        hashtable.clear();
        fireTableEntriesChange();
    }

    public DjtTableEntry getEntry(String name) {
        Object obj = hashtable.get(name);
        if (obj != null && obj instanceof DjtTableEntry) {
            return (DjtTableEntry) obj;
        } else {
            return null;
        }
    }

    /**
     * The hashtable is tried first. If that fails, every visible row's whole subtree, closed
     * branches included, is searched with exact, case-sensitive name matching, and the first hit
     * in post-order wins.
     */
    public DjtTableEntry findEntryByName(String name) {
        if (getEntry(name) != null) {
            return getEntry(name);
        }

        DjtTableEntry[] loEntrie = entries;
        for (DjtTableEntry loEntry : loEntrie) {
            Vector<DjtTableEntry> vecChilds = new Vector<>();
            getChildsRec(loEntry, vecChilds);
            for (DjtTableEntry ent : vecChilds) {
                if (ent.getName().equals(name)) {
                    return ent;
                }
            }
        }
        return null;
    }

    /**
     * Post-order: descendants are added before their parent, so deeper matches are checked first.
     */
    private void getChildsRec(DjtTableEntry entry, Vector<DjtTableEntry> vec) {
        if (!(entry.getChildren() == null) && entry.getChildren().length > 0) {
            for (DjtTableEntry loEnt : entry.getChildren()) {
                getChildsRec(loEnt, vec);
            }
        }
        vec.add(entry);
    }

    /**
     * Only names registered in the hashtable count, so entries that never had their rows spliced
     * in are not reported.
     */
    public boolean containsEntry(String name) {
        if (hashtable.get(name) != null) {
            return true;
        }
        return false;
    }

    public boolean containsEntry(DjtTableEntry entry) {
        if (entry != null) {
            return containsEntry(entry.getName());
        }
        return false;
    }

    public DjtTableEntry getRoot() {
        return root;
    }

    /**
     * Returns the root's direct children, not the flattened rows.
     */
    public DjtTableEntry[] getEntries() {
        return root.getChildren();
    }

    public DjtCategory[] getCategories() {
        return categories;
    }

    /**
     * Null leaves the categories unchanged and returns null.
     */
    public DjtCategory[] setCategories(String[] categoryNames) {
        if (categoryNames != null) {
            int l = categoryNames.length;
            DjtCategory[] categories = new DjtCategory[l];
            for (int i = 0; i < l; i++) {
                categories[i] = new DjtCategory(categoryNames[i]);
            }
            setCategories(categories);
            return categories;
        }
        return null;
    }

    /**
     * Rebuilds the whole header row: removeAll also detaches any editor components, then the
     * options and key buttons are recreated and the given categories follow from button 2. The
     * forced header height is applied again because the new buttons start without it.
     */
    public void setCategories(DjtCategory[] categories) {
        removeAll();
        int nrOfCategories = 2;
        if (categories != null) {
            nrOfCategories += categories.length;
        }
        buttons = new CategoryButton[nrOfCategories];
        buttons[0] = new CategoryButton(new DjtCategory("", true, false), true, this);
        buttons[0].addActionListener(this);
        buttons[1] = new CategoryButton(new DjtCategory(keyName, true, true), this);
        buttons[1].getCategory().setSortable(keySortingEnabled);
        add(buttons[0]);
        add(buttons[1]);
        for (int i = 2; i < nrOfCategories; i++) {
            buttons[i] = new CategoryButton(categories[i - 2], this);
            add(buttons[i]);
        }
        updateCategories();
        setCategoriesHeight(categoriesHeight);
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        fireTableCategoriesChange();
    }


    /**
     * categories[0] is always the key category, which setCategories recreates, so only positions 1
     * and up are copied. For [Name, X, Y], adding N passes [X, Y, N].
     */
    public void addCategory(DjtCategory category) {
        if (category != null) {
            DjtCategory[] cats = null;
            if (categories == null || categories.length == 0) {
                cats = new DjtCategory[1];
                cats[0] = category;
                setCategories(cats);
            } else {
                int l = categories.length;
                cats = new DjtCategory[l];
                System.arraycopy(categories, 1, cats, 0, l - 1);
                cats[l - 1] = category;
                setCategories(cats);
                invalidate();
                validate();
                repaint();

            }

        }
    }

    public void removeCategory(String name) {
        removeCategory(getCategory(name));
    }

    /**
     * Starts at position 1, so the key category can never be removed. Categories are compared by
     * identity, and the header is rebuilt only when something was removed.
     */
    public void removeCategory(DjtCategory category) {
        if (category != null && categories != null) {
            Vector tmp = new Vector();
            for (int i = 1; i < categories.length; i++) {
                if (categories[i] != category) {
                    tmp.addElement(categories[i]);
                }
            }
            int s = tmp.size();
            if (s < categories.length - 1) {
                DjtCategory[] cats = new DjtCategory[s];
                tmp.copyInto(cats);
                setCategories(cats);
                invalidate();
                validate();
                repaint();
            }
        }
    }

    /**
     * categories[i-1] takes the category of button i; the options button's category is left out.
     */
    private void updateCategories() {
        if (buttons != null) {
            categories = new DjtCategory[buttons.length - 1];
            for (int i = 1; i < buttons.length; i++) {
                categories[i - 1] = buttons[i].getCategory();
            }
        }
    }

    /**
     * Matching is trimmed and case-insensitive, and covers the key category at position 0.
     */
    public DjtCategory getCategory(String name) {
        DjtCategory[] cats = getCategories();
        if (cats != null && name != null) {
            for (int i = 0; i < cats.length; i++) {
                if (cats[i].getName().trim().toLowerCase().equals(name.trim().toLowerCase())) {
                    return cats[i];
                }
            }
        }
        return null;
    }

    public int getCategoryIndex(String categoryName) {
        return getCategoryIndex(getCategory(categoryName));
    }

    /**
     * Compared by identity; -1 if the category is absent or null.
     */
    public int getCategoryIndex(DjtCategory category) {
        DjtCategory[] allCats = getCategories();
        if (category != null && allCats != null) {
            for (int i = 0; i < allCats.length; i++) {
                if (allCats[i] == category) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Category index 0 tests each row's name; any other index k tests value k-1. Only String
     * values can match. For example, pattern "ab" with subString and no case sensitivity matches
     * "Cabin". The result is null when nothing matches.
     */
    public DjtTableEntry[] filter(String categoryName,
                                  String pattern,
                                  boolean caseSensitive,
                                  boolean subString) {
        if (entries != null && categoryName != null && pattern != null) {
            Vector tmp = new Vector();
            Object target;
            String str;
            int index = getCategoryIndex(categoryName);
            if (!caseSensitive) {
                pattern = pattern.toLowerCase();
            }
            for (int i = 0; i < entries.length; i++) {
                if (index == 0) {
                    target = entries[i].getName();
                } else {
                    target = entries[i].getValueAt(index - 1);
                }
                if (target instanceof String) {
                    str = (String) target;
                    if (!caseSensitive) {
                        str = str.toLowerCase();
                    }
                    if (subString) {
                        if (str.indexOf(pattern) != -1) {
                            tmp.addElement(entries[i]);
                        }
                    } else if (str.equals(pattern)) {
                        tmp.addElement(entries[i]);
                    }
                }
            }
            int s = tmp.size();
            if (s > 0) {
                DjtTableEntry[] result = new DjtTableEntry[s];
                tmp.copyInto(result);
                return result;
            }
        }
        return null;
    }

    public Object[] getValues(String categoryName) {
        return getValues(getCategory(categoryName));
    }

    /**
     * Position 0 holds the display name and position i holds value i-1, one slot per category.
     */
    public Object[] getValues(DjtTableEntry entry) {
        Object[] ret = new Object[getCategories().length];
        ret[0] = entry.getDisplayName();
        for (int i = 1; i < getCategories().length; i++) {
            ret[i] = entry.getValueAt(i - 1);
        }
        return ret;
    }

    /**
     * One slot per row, position 0 included: names for the key category, otherwise value index-1
     * of each row.
     */
    public Object[] getValues(DjtCategory cat) {
        DjtCategory[] allCats = getCategories();
        if (cat != null && allCats != null) {
            for (int i = 0; i < allCats.length; i++) {
                if (allCats[i] == cat) {
                    int index = i;
                    if (entries != null) {
                        Object[] objects = new Object[entries.length];
                        if (index == 0) {
                            for (int j = 0; j < entries.length; j++) {
                                objects[j] = entries[j].getName();
                            }
                        } else {
                            for (int j = 0; j < entries.length; j++) {
                                Object obj = entries[j].getValueAt(index - 1);
                                objects[j] = obj;
                            }
                        }
                        return objects;
                    }
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Column MAX_VALUE matches no category, so the root is told to sort by nothing.
     */
    public void sortingOff() {
        for (int i = 1; i < buttons.length; i++) {
            buttons[i].sortingOff();
        }
        root.setSortBy(Integer.MAX_VALUE, true);
    }

    public void sort(String categoryName) {
        sort(categoryName, true);
    }

    /**
     * Button i maps to category index i-1, and sort(int) then subtracts 1 again. The key button
     * therefore sorts by -1 and button 3 by value 1. The arrow is set to 0 for ascending and 1 for
     * descending.
     */
    public void sort(String categoryName, boolean ascending) {

        for (int i = 1; i < buttons.length; i++) {
            DjtCategory category = buttons[i].getCategory();
            if (category.getName().toLowerCase().equals(categoryName.toLowerCase())) {
                sort(i - 1, ascending);
                if (ascending) {
                    buttons[i].setSorting(0);
                } else {
                    buttons[i].setSorting(1);
                }
                break;
            }
        }
    }

    public void sort(DjtCategory category) {
        sort(category, true);
    }

    public void sort(DjtCategory category, boolean ascending) {
        for (int i = 1; i < buttons.length; i++) {
            DjtCategory c = buttons[i].getCategory();
            if (category == c) {
                sort(i - 1, ascending);
                if (ascending) {
                    buttons[i].setSorting(0);
                } else {
                    buttons[i].setSorting(1);
                }
                break;
            }
        }
    }

    public void sort(int column) {
        sort(column, true);
    }

    /**
     * column is a category index; the root receives column-1, so the key column becomes -1 and
     * value columns their value index. The rows are then rebuilt in the new order.
     */
    public void sort(int column, boolean ascending) {
        if (sortEnabled) {
            root.setSortBy(column - 1, ascending, this instanceof PODjtMatrixTable);
            updateEntries();
            repaintTable();
            fireTableEntriesChange();

        }
    }

    public void setRowHeight(int height) {
        rowHeight = height;
        repaint();
    }

    /**
     * Every button takes the same forced height, and layout runs at once so the header strip and
     * the rows below move together.
     */
    public void setCategoriesHeight(int height) {
        categoriesHeight = height;
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setHeight(height);
            }
        }
        doLayout();
        repaintTable();
    }

    /**
     * Reads the real height of button 0, which may differ from categoriesHeight when that is 0.
     */
    public int getCategoriesHeight() {
        return buttons[0].getHeight();
    }

    /**
     * Matches on the button's label, ignoring case. A category shown with an icon has an empty
     * label, so it cannot be matched by name here.
     */
    public void setCategoryWidth(String category, int width) {
        if (buttons != null && category != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].getText().toLowerCase().equals(category.toLowerCase())) {
                    buttons[i].setWidth(width);
                    break;
                }
            }
        }
    }

    /**
     * Column 0, the options button, is refused here, and its setWidth would ignore the value
     * anyway.
     */
    public void setColumnWidth(int column, int width) {
        if (buttons != null && buttons.length > column && column > 0) {
            buttons[column].setWidth(width);
        }
    }

    /**
     * In smooth mode the scrollbar value is split into a row and a pixel offset: value 65 with
     * rowHeight 20 gives firstEntry 3 and pixel 5. Editors are removed only when the position
     * really changes. During a wait cursor the event just schedules a repaint that corrects the
     * scrollbar.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (getCursor() != null && getCursor().getType() == Cursor.WAIT_CURSOR) {
            updateScrollbar = true;
            repaint();
        } else if (entries != null) {
            int newFirstEntry;
            int newPixel;
            lastClickedRow = -1;
            if (e.getSource() == scrollbar) {
                // When the event comes from our own scrollbar, the next paint must not push values
                // back into it while it is being dragged.
                updateScrollbar = false;
            }
            if (smoothScrolling) {
                newFirstEntry = Math.max(0, Math.min(e.getValue() / rowHeight, entries.length - 1));
                newPixel = e.getValue() % rowHeight;
                if (newFirstEntry != firstEntry || newPixel != pixel) {
                    removeValueComponents("adjustment 1");
                    firstEntry = newFirstEntry;
                    pixel = newPixel;
                    repaintTable();
                }
            } else {
                newFirstEntry = Math.max(0, Math.min(e.getValue(), entries.length - 1));
                if (newFirstEntry != firstEntry) {
                    removeValueComponents("adjustment 2");
                    firstEntry = newFirstEntry;
                    pixel = 0;
                    repaintTable();
                }
            }
        }
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color c) {
        gridColor = c;
        repaint();
    }

    public CategoryButton[] getCategoryButtons() {
        return buttons;
    }

    /**
     * Index A is clamped to at least 1, so the row at position 0 can never be moved, while index B
     * may be 0. The source is then detached from its parent and inserted right after the target
     * among the target's siblings.
     */
    public void moveEntry(int indexA, int indexB) {
        if (indexA == indexB) {
            return;
        }
        indexA = Math.min(entries.length - 1, Math.max(1, indexA));
        indexB = Math.min(entries.length - 1, Math.max(0, indexB));
        DjtTableEntry source = entries[indexA];
        DjtTableEntry target = entries[indexB];
        if (source == target) {
            return;
        }


        boolean changedTarget = false;
        DjtTableEntry nextRow = null;
        // dropping on an entry whose next row is deeper inserts into that entry's children
        if (indexB < (entries.length - 1)) {
            nextRow = entries[indexB + 1];
            if (nextRow.getDepth() > target.getDepth()) {
                target = nextRow;
                changedTarget = true;
            }
        }
        if (source == target) {
            return;
        }

        // A drop refused by isParentEntry shows a localized status message in the sheet's Gantt
        // chart, or beeps when there is no sheet.
        if (target.isParentEntry(source)) {
            if (sheet != null) {
                sheet.getGanttChart().setStatus(DjtSystem.getString("TABLE_BAD_DROP"), true);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
            return;
        }

        DjtTableEntry sourceParent = source.getParentEntry();

        if (target.isAcceptingChildEntry(source)) {
            sourceParent.removeChild(source);
            // When the target is the root, the source becomes its first child.
            if (target == root) {
                root.addChildAt(source, 0);
            } else {
                DjtTableEntry targetParent = target.getParentEntry();
                DjtTableEntry[] allChildren = targetParent.getChildren();
                if (allChildren != null) {
                    for (int i = 0; i < allChildren.length; i++) {
                        if (allChildren[i] == target) {
                            // For a normal drop the source goes right after the target. When the
                            // target was moved to the deeper next row, which is the dropped-on
                            // entry's first visible child, the source goes before that child and
                            // so becomes the first child of the dropped-on row.
                            if (!changedTarget) {
                                targetParent.addChildAt(source, i + 1);
                            } else {
                                targetParent.addChildAt(source, i);
                            }
                        }
                    }
                }
            }
        } else if (sheet != null) {
            sheet.getGanttChart().setStatus(DjtSystem.getString("TABLE_BAD_DROP"), true);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
        repaintTable();
        fireTableEntriesChange();
    }

    public int indexOf(String categoryName) {
        return indexOf(getCategory(categoryName));
    }

    /**
     * Unlike getCategory, this matches names exactly and case-sensitively.
     */
    public int indexOf(DjtCategory category) {
        if (category != null && categories != null) {
            String categoryName = category.getName();
            for (int i = 0; i < categories.length; i++) {
                if (categories[i].getName().equals(categoryName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static int counter = 0;

    /**
     * Fits every category without individual events, then lays out once and sends a single size
     * event.
     */
    public void optimizeWidth() {
        DjtCategory[] categories = getCategories();
        if (categories != null) {
            for (int i = 0; i < categories.length; i++) {
                optimizeWidth(categories[i], false);

            }
        }
        doLayout();
        repaintTable();
        fireTableSizeChange();
    }

    public void optimizeWidth(String category) {
        optimizeWidth(getCategory(category), true);
        doLayout();
        repaintTable();
    }

    public void optimizeWidth(DjtCategory category) {
        optimizeWidth(category, true);
        doLayout();
        repaintTable();
    }

    /**
     * The key column takes the widest icon plus text plus depth times inset; value columns take
     * the widest value and the editor. Both add 2*gap and never shrink below the button's own
     * preferred width. Example: text 80, icon 16 (+2), depth 2, inset 20 and gap 2 give 80+18+40+4
     * = 142.
     */
    private void optimizeWidth(DjtCategory category, boolean fireEvent) {
        int index;
        int width = 0;
        if (category == null) {
            return;
        }
        index = indexOf(category);
        Font f = getFont();
        if (index != -1 && entries != null && f != null) {
            if (index == 0) {
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i] == null) {
                        continue;
                    }
                    String str = createString(entries[i].getDisplayName());
                    if (str == null) {
                        continue;
                    }
                    int iconOffset = 0;
                    Icon icon = entries[i].getIcon();
                    if (icon != null) {
                        iconOffset = icon.getIconWidth() + 2;
                    }
                    try {
                        Font font = entries[i].getNameFont();
                        if (font == null) {
                            font = getFont();
                        }
                        if (font != null) {
                            FontMetrics fm = getFontMetrics(font);
                            if (fm != null) {
                                width = Math.max(width,
                                        iconOffset + fm.stringWidth(str) + entries[i].getDepth() * inset);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                width += 2 * gap;
                // Resetting the stored width to 0 makes getPreferredSize fall back to the
                // label-based width, unless the category has its own preferred width, before the
                // maximum is taken.
                buttons[1].setWidth(0);
                width = Math.max(buttons[1].getPreferredSize().width, width);
                buttons[1].setWidth(width);
            } else {
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i] == null) {
                        continue;
                    }
                    Object[] vals = entries[i].getValues();
                    // Rows with fewer values than this column are skipped rather than counted as
                    // zero width.
                    if (vals == null || vals.length <= index - 1) {
                        continue;
                    }
                    if (vals != null) {
                        if (vals[index - 1] != null) {
                            String str = createString(vals[index - 1]);
                            if (str == null) {
                                if (vals[index - 1] instanceof Image) {
                                    width = Math.max(width, ((Image) vals[index - 1]).getWidth(this));
                                } else if (vals[index - 1] instanceof JComponent) {
                                    // A component is added briefly so its preferred size reflects
                                    // this panel's look and feel, then removed again.
                                    add((JComponent) vals[index - 1]);
                                    width = Math.max(width, ((JComponent) vals[index - 1]).getPreferredSize().width);
                                    remove((JComponent) vals[index - 1]);
                                }
                            } else {
                                try {
                                    Font font = getFont();
                                    if (entries[i].getValueFont() != null) {
                                        font = entries[i].getValueFont();
                                    }
                                    if (font != null) {
                                        FontMetrics fm = getFontMetrics(font);
                                        if (fm != null) {
                                            width = Math.max(width, fm.stringWidth(str));
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        if (category.getEditor() != null) {
                            JComponent editor = (JComponent) category.getEditor();
                            if (editor != null) {
                                add(editor);
                                width = Math.max(editor.getPreferredSize().width, width);
                                remove(editor);
                            }
                        }
                    }
                }
                width += 2 * gap;
                if (index != -1 &&
                        index + 1 < buttons.length && null != buttons[index + 1]) {
                    // Category index k maps to button k+1; the bounds check leaves index values
                    // outside the button array without effect.
                    buttons[index + 1].setWidth(0);
                    width = Math.max(buttons[index + 1].getPreferredSize().width, width);
                    buttons[index + 1].setWidth(width);
                }
            }
        }
        if (fireEvent) {
            fireTableSizeChange();
        }
    }

    /**
     * Takes the selection colours, background, grid colour and expand/collapse icons from a fresh
     * JTree, so the table follows the current look and feel. Passing the same colour twice turns
     * striping off. In a sheet, the sheet's rows and diagram grid and weekend colours are set
     * instead.
     */
    private void initializeColorsAndIcons() {
        backgroundSelectionColor = new Color(200, 200, 255);
        textSelectionColor = Color.black;
        if (sheet != null) {
            sheet.setAlternatingRowColors(jtree.getBackground(), jtree.getBackground());
            sheet.getDiagramPanel().setGridColor(jtree.getBackground().darker());
            sheet.getDiagramPanel().setWeekendColor(jtree.getBackground().darker());
        } else {
            setTableBackground(jtree.getBackground(), jtree.getBackground());
        }
        BasicTreeUI jtreeUI = (BasicTreeUI) jtree.getUI();
        // The icons are replaced only when the look and feel supplies them, so paintComponent
        // keeps the previous icons otherwise.
        if (jtreeUI.getExpandedIcon() != null) {
            openIcon = jtreeUI.getExpandedIcon();
            closedIcon = jtreeUI.getCollapsedIcon();
        }

        setGridColor(jtree.getBackground().darker());
    }

    /**
     * A new JTree is created first because the colours and icons come from it; the entries, the
     * options frame, the category editors and the popup are then switched to the new look and feel
     * as well.
     */
    public void updateUI() {
        super.updateUI();


        renderer = new DefaultTreeCellRenderer();
        jtree = new JTree();
        initializeColorsAndIcons();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                entries[i].updateUI();
            }
        }
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        if (optionsFrame != null) {
            if (optionsFrame instanceof JFrame) {
                SwingUtilities.updateComponentTreeUI((JFrame) optionsFrame);
            } else if (optionsFrame instanceof JInternalFrame) {
                ((JInternalFrame) optionsFrame).updateUI();
            }
        }
        if (categories != null) {
            for (int i = 0; i < categories.length; i++) {
                DjtCategoryEditor editor = categories[i].getEditor();
                if (editor != null) {
                    ((JComponent) editor).updateUI();
                }
            }
        }
        if (popup != null) {
            DjtUtil.updatePopupUI(popup);
        }
        repaint();
    }



    /**
     * Draws the body below the header: the gutter bevel, row backgrounds, expand/collapse and lock
     * icons, names and value cells. It then fills stripes to the bottom, draws grid lines and the
     * drop indicator, and finally syncs the scrollbar.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {

            // The bevel shades are only recomputed when the header background object changes.
            if (buttons[0].getBackground() != lastBackground) {
                lastBackground = buttons[0].getBackground();
                backgroundDark = lastBackground.darker();
                backgroundBright = lastBackground.brighter();
            }
            int zeroHeight = buttons[0].getHeight();
            int zeroWidth = buttons[0].getWidth();
            g.setColor(backgroundColor);
            g.fillRect(0, zeroHeight, w, h - zeroHeight);
            // y starts pixel pixels above the header's bottom edge, so a partly scrolled first row
            // is cut off at the top.
            int y = zeroHeight - pixel;
            g.setColor(Color.black);
            int button1Location = buttons[1].getX();


            g.setColor(lastBackground);
            g.fillRect(0, zeroHeight, zeroWidth, h - zeroHeight);

            g.setColor(backgroundBright);
            g.drawLine(0, zeroHeight, zeroWidth, zeroHeight);
            g.drawLine(0, zeroHeight, 0, h);

            g.setColor(backgroundDark);
            g.drawLine(zeroWidth - 1, zeroHeight, zeroWidth - 1, h);


            int row = 0;
            Shape clip = g.getClip();
            int width = zeroWidth;


            // Fast painting draws only stripes, gutter bevels and grid lines, with no row content,
            // and returns before listeners are told about values and before the scrollbar is
            // synced.
            if (JPODjtProcessDiagram.FAST_PAINT) {
                do {
                    if (alternatingColor != null && (row % 2 == 0)) {
                        g.setColor(alternatingColor);
                        g.fillRect(zeroWidth, y, w - zeroWidth, rowHeight);
                    }
                    row++;
                    y += rowHeight;
                    g.setColor(backgroundDark);
                    g.drawLine(1, y - 1, zeroWidth - 1, y - 1);
                    g.setColor(backgroundBright);
                    g.drawLine(1, y, zeroWidth - 1, y);
                    if (showHorizontalLines) {
                        g.setColor(gridColor);
                        g.drawLine(zeroWidth, y - 1, w - 1, y - 1);
                    }
                } while (y <= h);
                if (showVerticalLines) {
                    g.setColor(gridColor);
                    for (int x = 1; x < buttons.length; x++) {
                        if (buttons[x].isVisible()) {
                            int xp = buttons[x].getX() + buttons[x].getWidth() - 1;
                            int yp = buttons[x].getHeight();
                            g.drawLine(xp, yp, xp, h - 1);
                        }
                    }
                }
                return;
            }


            row = 0;
            // Rows shorter than 6 pixels get no content; only the stripes and grid lines below are
            // drawn.
            if (entries != null && rowHeight > 5) {
                for (int yp = firstEntry + 1; yp < entries.length; yp++) {
                    row = yp;
                    DjtTableEntry e = entries[yp];
                    if (e != null && e.isVisible()) {

                        // The gutter takes the data object's own colour unless it is white.
                        if (this.showUserColorInTable && e instanceof JPODjtDataDiagram) {
                            JPOInterfaceObject loObject = ((JPODjtDataDiagram) e).getDataObject();
                            if (loObject instanceof JIPOGanttColorObject) {
                                JIPOGanttColorObject loColorObj = (JIPOGanttColorObject) loObject;
                                Color loCol = loColorObj.getColorForIndex(-1L);
                                if (!loCol.equals(java.awt.Color.white)) {
                                    g.setColor(loColorObj.getColorForIndex(-1L));
                                    g.fillRect(0, y, zeroWidth - 1, rowHeight);
                                }
                            }
                        }
                        // The row fill is clipped to start right of the gutter so it does not
                        // paint over the gutter bevel.
                        g.clipRect(zeroWidth, zeroHeight, w - 2, h - zeroHeight);

                        // Precedence is selection, then the entry's own background, then striping.
                        // The stripe follows the absolute row index yp, so stripes stay attached
                        // to their rows while scrolling.
                        if (e.isSelected()) {
                            g.setColor(backgroundSelectionColor);
                            g.fillRect(0, y, w, rowHeight);
                        } else {
                            if (e.getBackground() != null) {
                                g.setColor(e.getBackground());
                                g.fillRect(0, y, w, rowHeight);
                            } else if (yp % 2 == 1) {
                                if (alternatingColor != null) {
                                    g.setColor(alternatingColor);
                                    g.fillRect(0, y, w, rowHeight);
                                }
                            }
                        }

                        g.setClip(clip);
                        g.clipRect(0, zeroHeight, w, h - zeroHeight);
                        g.setColor(backgroundDark);
                        g.drawLine(1, y + rowHeight - 1, zeroWidth - 1, y + rowHeight - 1);
                        g.setColor(backgroundBright);
                        g.drawLine(1, y + rowHeight, zeroWidth - 1, y + rowHeight);

                        g.setClip(clip);
                        // Clips to this row's gutter cell, minus the bevel lines, for the icons
                        // and the marker drawn next.
                        g.clipRect(1, y + 1, zeroWidth - 1, Math.min(h - y - 1, rowHeight) - 2);
                        int ym = (y + rowHeight / 2);
                        // Unreadable data rows get the lock image instead of an expand/collapse
                        // icon; icons are centred on x=18.
                        if ((e instanceof JPODjtDataDiagram &&
                                ((JPODjtDataDiagram) e).getDataObject().isReadable()) ||
                                (!(e instanceof JPODjtDataDiagram))) {
                            if (e.hasChildren()) {
                                if (e.isOpen()) {
                                    int ih = openIcon.getIconHeight();
                                    int iw = openIcon.getIconWidth();
                                    openIcon.paintIcon(this, g, 18 - (iw / 2), y + rowHeight / 2 - ih / 2);
                                } else {
                                    int ih = closedIcon.getIconHeight();
                                    int iw = closedIcon.getIconWidth();
                                    closedIcon.paintIcon(this, g, 18 - (iw / 2), y + rowHeight / 2 - ih / 2);
                                }
                            }
                        }
                        if (e instanceof JPODjtDataDiagram &&
                                !((JPODjtDataDiagram) e).getDataObject().isReadable()) {
                            g.drawImage(POResourceLoader.loadIcon("lock.gif").getImage(), 14, (y + rowHeight / 2 - 4), null);
                        }
                        int y1 = y + 3;
                        int y2 = y + rowHeight - 5;

                        // A triangle at the left edge of process rows reflects the project's lock
                        // state, or whether it has unsaved changes. When none of these applies,
                        // the last colour set stays in use.
                        if (e instanceof JPODjtProcessDiagram) {

                            JPOInterfaceObject dataObject = ((JPODjtDataDiagram) e).getDataObject();
                            if (dataObject instanceof JPOGanttProcess) {
                                JPOGanttProcess proc = (JPOGanttProcess) dataObject;
                                JPOGanttProject proj = proc.getProjectRef();

                                POLockManagerClient lockManagetClient = JPOInterface.getInstance().getBeanAccess().getLockManagetClient();

                                // marker color shows the lock state of the owning project
                                if (proj != null) {
                                    if (lockManagetClient.isLockedByOtherClient((short) 10, proj.getID()))
                                        g.setColor(java.awt.Color.red);
                                    else if (lockManagetClient.isLockedByThisClient((short) 10, proj.getID()))
                                        g.setColor(java.awt.Color.green);
                                    else if (proj.isDirty())
                                        g.setColor(new Color(255, 193, 37));
                                }
                                int center = (y + (rowHeight / 2));
                                int xPoints[] = {4, 10, 4};
                                int yPoints[] = {center - 8, center, center + 8};
                                g.fillPolygon(xPoints, yPoints, xPoints.length);
                            }

                        }
                        if (e.isDraggable()) {
                        }
                        // The name starts at the key column's x, indented by depth times inset
                        // plus gap, and moves further right past the entry's icon.
                        int bx = buttons[1].getX() + e.getDepth() * inset + gap;
                        int x = bx;
                        int bw = buttons[1].getWidth();
                        g.setClip(clip);
                        g.clipRect(button1Location, y, bw, Math.min(rowHeight, h - y - 1));
                        Icon icon = e.getIcon();
                        if (icon != null) {
                            int iWidth = icon.getIconWidth();
                            int iHeight = icon.getIconHeight();
                            int iy = ym - iHeight / 2;
                            if (categories[0].isVisible()) {
                                icon.paintIcon(this, g, x, iy);
                                x += iWidth + 2;
                            }
                        }
                        if (e.isSelected()) {
                            g.setColor(textSelectionColor);
                        } else {
                            g.setColor(e.getForeground());
                        }
                        Font nameFont = e.getNameFont();
                        if (nameFont != null) {
                            g.setFont(nameFont);
                        } else {
                            g.setFont(getFont());
                        }
                        FontMetrics fm = g.getFontMetrics();
                        int ascent = fm.getAscent();
                        // Baseline centred on the row's middle: with y=40, rowHeight 20 and ascent
                        // 12, ym is 50 and the text sits at 54.
                        int yf = ym + ascent / 2 - 2;
                        if (categories[0].isVisible()) {
                            if (e instanceof JPODjtDataDiagram &&
                                    !((JPODjtDataDiagram) e).getDataObject().isReadable()) {
                                g.setColor(new Color(80, 80, 80));
                            }
                            g.drawString(createString(e.getDisplayName()), x, yf);

                            JPOInterfaceObject loObject;
                            if (e instanceof JPODjtDataDiagram) {
                                loObject = ((JPODjtDataDiagram) e).getDataObject();

                                // red corner marks entries that carry a comment
                                if (loObject instanceof IPOComment) {
                                    IPOComment loComm = (IPOComment) loObject;
                                    int myx = buttons[1].getX() + bw;
                                    if (loComm.hasComment()) {
                                        g.setColor(java.awt.Color.red);
                                        g.fillPolygon(new int[]{myx - 8, myx, myx}, new int[]{y, y, y + 8}, 3);
                                        g.setColor(java.awt.Color.white);
                                        g.drawLine(myx - 8, y, myx, y + 8);
                                    }
                                }
                            }

                        }
                        Object[] values = e.getValues();
                        Color[] colors = e.getValueColors();
                        if (values != null) {
                            Font valueFont = e.getValueFont();
                            if (valueFont != null) {
                                g.setFont(valueFont);
                            } else {
                                g.setFont(getFont());
                            }
                            fm = g.getFontMetrics();
                            ascent = fm.getAscent();
                            yf = ym + ascent / 2 - 1;
                            // Values beyond the number of value buttons are ignored; value xp is
                            // drawn under button xp+2.
                            int limit = Math.min(values.length, buttons.length - 2);
                            for (int xp = 0; xp < limit; xp++) {
                                CategoryButton b = buttons[xp + 2];
                                bx = b.getX();
                                bw = b.getWidth();

                                // For a Status column, a leaf process is filled with its own
                                // status colour, darker when selected. A process with
                                // sub-processes is filled with the colour of the highest status
                                // index found among them.
                                if ((this.showStatusColorInTable && e instanceof JPODjtDataDiagram)) {
                                    g.setClip(clip);
                                    JPOInterfaceObject loObject = ((JPODjtDataDiagram) e).getDataObject();
                                    if (loObject instanceof JPOGanttProcess && b.getText().equals("Status") && b.isVisible()) {
                                        if (loObject instanceof JPOGanttProcess) {
                                            JPOGanttProcess loColorObj = (JPOGanttProcess) loObject;
                                            Vector loChilds = loColorObj.getProjectRef().getSubProcessesRecursive(loColorObj.getID());
                                            if (loChilds.size() == 0) {
                                                Color loCol = loColorObj.getColorForIndex(loColorObj.getColorIndex(POEnumViewColor.STATUS));
                                                if (e.isSelected())
                                                    loCol = loCol.darker();
                                                if (!loCol.equals(java.awt.Color.white)) {
                                                    g.setColor(loCol);
                                                    g.fillRect(bx, y, bw, rowHeight);
                                                }
                                            } else {
                                                long loMax = 0;
                                                for (int i = 0; i < loChilds.size(); i++) {
                                                    JPOGanttProcess loOneProc = (JPOGanttProcess) loChilds.get(i);

                                                    loMax = Math.max(loMax, loOneProc.getColorIndex(POEnumViewColor.STATUS));
                                                    Color loCol = loColorObj.getColorForIndex(loMax);
                                                    g.setColor(loCol);
                                                    g.fillRect(bx, y, bw, rowHeight);

                                                }
                                            }
                                        }
                                    }
                                }
                                DjtCategory category = b.getCategory();


                                // Columns starting at or past the right edge, and hidden
                                // categories, are skipped.
                                if (bx < w - 1 && category.isVisible()) {
                                    Object value = values[xp];
                                    // A table component draws its replacement except on the
                                    // editing row; a plain value on the editing row under an
                                    // editor is blanked so the editor overlay stays readable.
                                    if (value instanceof DjtTableComponent && lastClickedRow != yp) {
                                        value = ((DjtTableComponent) value).getTableReplacement();
                                    } else {
                                        if (category.getEditor() != null && lastClickedRow == yp) {
                                            value = "";
                                        }
                                    }
                                    if (value == null) {
                                    } else if (value instanceof Boolean) {
                                        if (((Boolean) value).booleanValue()) {
                                            if (e.isSelected()) {
                                                g.setColor(textSelectionColor);
                                            } else {
                                                g.setColor(e.getForeground());
                                            }
                                            int xx = bx + bw / 2;
                                            g.setClip(clip);
                                            g.clipRect(xx - 3, ym - 3, 7, 7);
                                            g.drawLine(xx - 3, ym - 3, xx + 3, ym + 3);
                                            g.drawLine(xx - 3, ym + 3, xx + 3, ym - 3);
                                        }
                                    } else if (value instanceof String ||
                                            value instanceof Calendar ||
                                            value instanceof Date) {
                                        String str = createString(value);
                                        // Alignment 4 puts text gap pixels from the left, 16 puts
                                        // it gap pixels from the right and 512 centres it. Any
                                        // other value keeps whatever x already holds. Text
                                        // starting past the panel's right edge ends this row's
                                        // value loop.
                                        switch (category.getAlignment()) {
                                            case 4:
                                                x = bx + gap;
                                                break;
                                            case 16:
                                                try {
                                                    x = bx + bw - fm.stringWidth(str) - gap;
                                                } catch (Exception e1) {
                                                }
                                                break;
                                            case 512:
                                                try {
                                                    x = bx + (bw - fm.stringWidth(str)) / 2;
                                                } catch (Exception e1) {
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        if (x > w) {
                                            break;
                                        }
                                        g.setClip(clip);
                                        g.clipRect(bx + 1, y, Math.min(bw - 2, w - bx - 2), Math.min(rowHeight, h - y - 1));
                                        if (e.isSelected()) {
                                            g.setColor(textSelectionColor);
                                        } else if (colors != null &&
                                                colors.length > xp && colors[xp] != null) {
                                            g.setColor(colors[xp]);
                                        } else {
                                            g.setColor(e.getForeground());
                                        }
                                        g.drawString(str, x, yf);
                                    }
                                    else if (value instanceof Image) {
                                        Image image = (Image) value;
                                        int iWidth = image.getWidth(this);
                                        int iHeight = image.getHeight(this);
                                        int ix = bx + bw / 2 - iWidth / 2;
                                        g.setClip(clip);
                                        g.clipRect(bx, y, bw - 1, Math.min(h - y - 1, rowHeight));
                                        int iy = ym - iHeight / 2;
                                        g.drawImage(image, ix, iy, this);
                                    } else if (value instanceof Icon) {
                                        Icon vicon = (Icon) value;
                                        int iWidth = vicon.getIconWidth();
                                        int iHeight = vicon.getIconHeight();
                                        int ix = bx + bw / 2 - iWidth / 2;
                                        g.setClip(clip);
                                        g.clipRect(bx, y, bw - 1, Math.min(h - y - 1, rowHeight));
                                        int iy = ym - iHeight / 2;
                                        vicon.paintIcon(this, g, ix, iy);
                                    } else if (value instanceof AttributedString) {
                                        x = bx + gap;
                                        if (x > w) {
                                            break;
                                        }
                                        g.setClip(clip);
                                        g.clipRect(bx + 1, y, Math.min(bw, w - bx - 1), Math.min(rowHeight, h - y - 1));
                                        if (e.isSelected()) {
                                            g.setColor(textSelectionColor);
                                        } else if (colors != null &&
                                                colors.length > xp && colors[xp] != null) {
                                            g.setColor(colors[xp]);
                                        } else {
                                            g.setColor(e.getForeground());
                                        }
                                        g.drawString(((AttributedString) value).getIterator(), x, yf);
                                    } else if (value instanceof javax.swing.JComponent) {
                                        JComponent jc = (JComponent) value;
                                        if (jc.getParent() != this) {
                                            if (jc.getFont() == null) {
                                                jc.setFont(getFont());
                                            }
                                            jc.setBounds(bx + gap, y + 2,
                                                    Math.min(bw - 2 * gap - 1, w - bx - 2 * gap),
                                                    Math.min(rowHeight - 5, h - y - 1));
                                            // labels are painted directly, other components are added to the table
                                            if (jc instanceof JLabel) {
                                                g.setClip(clip);
                                                g.clipRect(bx, y, bw - 1, Math.min(h - y - 1, rowHeight));
                                                if (e.isSelected()) {
                                                    g.setColor(textSelectionColor);
                                                } else if (colors != null &&
                                                        colors.length > xp && colors[xp] != null) {
                                                    g.setColor(colors[xp]);
                                                } else {
                                                    g.setColor(e.getForeground());
                                                }
                                                Font f = g.getFont();
                                                g.setFont(jc.getFont());
                                                g.drawString(((JLabel) jc).getText(), bx + gap, yf);
                                                g.setFont(f);
                                            } else {
                                                add(jc);
                                                jc.validate();
                                                // The category's own editor is bound to this row and
                                                // column before it shows.
                                                if (jc instanceof DjtCategoryEditor &&
                                                        jc == category.getEditor()) {
                                                    ((DjtCategoryEditor) value).setTableEntry(e, xp, values[xp]);
                                                }
                                                componentList.addElement(jc);
                                            }
                                        }
                                    } else if (value instanceof Object) {
                                        String str = value.toString();
                                        switch (category.getAlignment()) {
                                            case 4:
                                                x = bx + gap;
                                                break;
                                            case 16:
                                                try {
                                                    x = bx + bw - fm.stringWidth(str) - gap;
                                                } catch (Exception e1) {
                                                }
                                                break;
                                            case 512:
                                                try {
                                                    x = bx + (bw - fm.stringWidth(str)) / 2;
                                                } catch (Exception e1) {
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        if (x > w) {
                                            break;
                                        }
                                        g.setClip(clip);
                                        g.clipRect(bx + 1, y, Math.min(bw - 2, w - bx - 2), Math.min(rowHeight, h - y - 1));
                                        if (e.isSelected()) {
                                            g.setColor(textSelectionColor);
                                        } else {
                                            g.setColor(e.getForeground());
                                        }
                                        g.drawString(str, x, yf);
                                    }
                                }
                            }
                        }
                    }
                    g.setClip(clip);
                    if (showHorizontalLines) {
                        g.setColor(gridColor);
                        g.drawLine(zeroWidth, y + rowHeight - 1, w - 1, y + rowHeight - 1);
                    }
                    y += rowHeight;
                    // Stops once the next row would start below the panel; the filler loop below
                    // then continues from there.
                    if (y > h) {
                        break;
                    }
                }
            }
            // Fills the space below the last drawn row with stripes, gutter bevels and grid lines
            // down to the bottom, continuing from the last row number so stripe parity carries on.
            // The do loop always runs at least once.
            width = zeroWidth;
            do {
                if (alternatingColor != null && (row % 2 == 0)) {
                    g.setColor(alternatingColor);
                    g.fillRect(zeroWidth, y, w - zeroWidth, rowHeight);
                }
                row++;
                y += rowHeight;
                g.setColor(backgroundDark);
                g.drawLine(1, y - 1, zeroWidth - 1, y - 1);
                g.setColor(backgroundBright);
                g.drawLine(1, y, zeroWidth - 1, y);
                if (showHorizontalLines) {
                    g.setColor(gridColor);
                    g.drawLine(zeroWidth, y - 1, w - 1, y - 1);
                }
            } while (y <= h);
            // Vertical lines run from the header's bottom along the right edge of every visible
            // column.
            if (showVerticalLines) {
                g.setColor(gridColor);
                for (int x = 1; x < buttons.length; x++) {
                    if (buttons[x].isVisible()) {
                        int xp = buttons[x].getX() + buttons[x].getWidth() - 1;
                        int yp = buttons[x].getHeight();
                        g.drawLine(xp, yp, xp, h - 1);
                    }
                }
            }
            fireTableValuesChange();
            // A 3-pixel bar centred on rowMoveY shows where a dragged row will land.
            if (rowMoveY != -1) {
                g.setColor(Color.black);
                g.fillRect(zeroWidth, rowMoveY - 1, w - zeroWidth - 1, 3);
            }
        }
        // The sync is skipped once after a scrollbar-driven scroll so the scrollbar is not fought
        // while dragged, then re-armed.
        if (updateScrollbar) {
            updateScrollbar();
        }
        updateScrollbar = true;
    }

    /**
     * Calendars and dates use the shared GUI date format rather than this table's dateFormat
     * field, and booleans become localized yes or no. Images, icons and components return null so
     * callers measure them another way. Callers must not pass null: it falls through to toString.
     */
    protected String createString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof Calendar) {
            return OCDateInputField.getGUIFormat().format(((Calendar) obj).getTime());
        } else if (obj instanceof Date) {
            return OCDateInputField.getGUIFormat().format((Date) obj);
        } else if (obj instanceof Boolean) {
            if (((Boolean) obj).booleanValue()) {
                return DjtSystem.getString("YES");
            } else {
                return DjtSystem.getString("NO");
            }
        } else if (obj instanceof Image || obj instanceof Icon) {
            return null;
        } else if (obj instanceof JComponent) {
            return null;
        } else {
            return obj.toString();
        }
    }


    /**
     * Overlays editors on every visible, editable, non-null value cell of the row that has an
     * editor. The y position is header + (row-firstEntry-1)*rowHeight - pixel, so with a 20-pixel
     * header, row 5, firstEntry 2 and rowHeight 20 it is 60. The editors are returned, or null if
     * none were shown.
     */
    public JComponent[] showCategoryEditors(int row) {
        if (entries != null && row >= 1 && row < entries.length) {
            if (categories != null) {
                JButton[] buttons = getCategoryButtons();
                DjtCategoryEditor editor;
                JComponent comp;
                Vector tmp = new Vector();
                Object value;
                for (int i = 1; i < categories.length; i++) {
                    if (buttons[i + 1].isVisible() &&
                            entries[row].isValueEditable(i - 1)) {
                        editor = categories[i].getEditor();
                        if (editor != null && entries[row].getValueAt(i - 1) != null) {
                            editor.setTableEntry(entries[row], i - 1, entries[row].getValueAt(i - 1));
                            comp = (JComponent) editor;
                            tmp.addElement(comp);
                            int x = buttons[i + 1].getLocation().x;
                            int y = buttons[0].getHeight() + (row - firstEntry - 1) * rowHeight - getPixelOffset();
                            int w = buttons[i + 1].getWidth();
                            int h = rowHeight;
                            comp.setBounds(x + gap, y + gap, w - 2 * gap, h - 2 * gap);
                            value = entries[row].getValueAt(i - 1);
                            // A table component's replacement component is taken out first so it
                            // does not sit under the editor.
                            if (value instanceof DjtTableComponent &&
                                    ((DjtTableComponent) value).getTableReplacement() instanceof JComponent) {
                                remove((JComponent) ((DjtTableComponent) value).getTableReplacement());
                            }
                            add(comp);
                            comp.validate();
                            comp.repaint();
                            componentList.addElement(comp);
                        }
                    }
                }
                int s = tmp.size();
                if (s > 0) {
                    JComponent[] comps = new JComponent[s];
                    tmp.copyInto(comps);
                    return comps;
                }
            }
        }
        return null;
    }

    public void hideCategoryEditors() {
        removeValueComponents("Hide Category Editors");
    }

    /**
     * The width is the sum of the visible buttons' preferred widths plus 2 each; the height is
     * fixed at 100.
     */
    public Dimension getPreferredSize() {
        int width = 0;
        int height = 100;
        CategoryButton[] b = getCategoryButtons();
        if (b != null) {
            for (int i = 0; i < b.length; i++) {
                if (b[i] != null && b[i].isVisible()) {
                    width += b[i].getPreferredSize().width + 2;
                }
            }
        } else {
            width = 10;
        }
        return new Dimension(width, height);
    }

    public Dimension getMinimumSize() {
        JButton[] b = getCategoryButtons();
        return new Dimension(b[0].getPreferredSize().width, 50);
    }

    // leaves a wait cursor in place until it is reset explicitly
    protected void setTableCursor(Cursor cursor) {
        if (getCursor() != null) {
            if (getCursor().getType() != Cursor.WAIT_CURSOR) {
                setCursor(cursor);
            }
        } else {
            setCursor(cursor);
        }
    }


    /**
     * Header-only layout manager: it positions the category buttons, while rows are painted
     * directly and value components get their bounds while painting.
     */
    class Layout implements LayoutManager {


        public void addLayoutComponent(String str, Component comp) {
        }


        public void removeLayoutComponent(Component comp) {
        }


        public Dimension preferredLayoutSize(Container target) {
            return getPreferredSize();
        }

        public Dimension minimumLayoutSize(Container target) {
            return new Dimension(10, 10);
        }

        /**
         * The header height is the tallest visible button. Buttons go left to right at their
         * preferred width, trimmed to the remaining space: with width 300 and widths 30, 100, 120
         * and 80, the last gets 50. Buttons of hidden categories keep their old bounds.
         */
        public void layoutContainer(Container target) {
            CategoryButton[] b = getCategoryButtons();
            if (b == null) {
                return;
            }
            CategoryButton last = null;
            int x = 0;
            int l = b.length;
            int w = 0;
            int h = 0;
            int i;
            int width = getWidth();
            for (i = 0; i < l; i++) {
                if (b[i] != null) {
                    CategoryButton cb = b[i];
                    if (cb.getCategory().isVisible()) {
                        h = Math.max(h, cb.getPreferredSize().height);
                    }
                }
            }
            for (i = 0; i < l; i++) {
                if (b[i] != null) {
                    CategoryButton cb = b[i];
                    if (cb.getCategory().isVisible()) {
                        cb.setFirstButton(false);
                        cb.setLastButton(false);
                        w = Math.min(cb.getPreferredSize().width, width - x);
                        cb.setBounds(x, 0, w, h);
                        x += w;
                        last = cb;
                    }
                }
            }
            // the last visible button fills the remaining width
            if (last != null) {
                if (last.getX() + last.getWidth() < width) {
                    last.setBounds(last.getX(), 0, width - last.getX(), h);
                }
            }
        }
    }


    /**
     * One header cell bound to a DjtCategory. It follows the category's appearance, cycles sorting
     * on click, fits its width on Shift-click and resizes when its right edge is dragged.
     */
    public final class CategoryButton extends JButton implements DjtCategoryListener {

        /**
         * myWidth and myHeight override the natural size when non-zero; sorting is -1 for none, 0
         * for ascending and 1 for descending.
         */
        protected int myWidth = 0;
        protected int myHeight = 0;
        protected boolean options = false;
        protected boolean resizing = false;
        protected JMenuItem hide, sortAsc, sortDes;
        protected int sorting = -1;
        protected Icon icon;
        protected DjtCategory category;
        protected DjtTable table;
        protected boolean lastButton;
        protected boolean firstButton;

        /**
         * Registers as the category's listener so later category changes reach categoryChanged. An
         * icon replaces the text. The options button does not take the category's tooltip.
         */
        public CategoryButton(DjtCategory category, boolean options, DjtTable table) {
            super(category.getName());
            setOpaque(true);
            category.setTable(table);
            if (!options) {
                setToolTipText(category.getToolTipText());
            }
            this.category = category;
            setBorder(new DjtBorder());
            if (category.getIcon() != null) {
                setIcon(category.getIcon());
                setText("");
            }
            this.table = table;
            this.options = options;
            if (category.getForeground() != null) {
                setForeground(category.getForeground());
            }
            if (category.getBackground() != null) {
                setBackground(category.getBackground());
            }
            if (category.getFont() != null) {
                setFont(category.getFont());
            }
            setVisible(category.isVisible());
            super.enableEvents(AWTEvent.COMPONENT_EVENT_MASK |
                    AWTEvent.CONTAINER_EVENT_MASK |
                    AWTEvent.FOCUS_EVENT_MASK |
                    AWTEvent.KEY_EVENT_MASK |
                    AWTEvent.MOUSE_EVENT_MASK |
                    AWTEvent.MOUSE_MOTION_EVENT_MASK |
                    AWTEvent.WINDOW_EVENT_MASK |
                    AWTEvent.ACTION_EVENT_MASK |
                    AWTEvent.ADJUSTMENT_EVENT_MASK);
            category.addCategoryListener(this);
        }

        /**
         * Hiding clears the category's preferred width, so a button shown again falls back to
         * myWidth or its label width.
         */
        public void setVisible(boolean flag) {
            if (!flag) {
                getCategory().setPreferredWidth(-1);
            }
            super.setVisible(flag);
        }

        protected CategoryButton(DjtCategory category, DjtTable table) {
            this(category, false, table);
        }

        public void updateUI() {
            super.updateUI();
            if (category != null && category.getPopupMenu() != null)
                DjtUtil.updatePopupUI(category.getPopupMenu());
        }

        public boolean isFocusTraversable() {
            return false;
        }

        /**
         * Mirrors every category property onto the button, then relayouts the table and tells
         * table listeners the visible category set may have changed.
         */
        public void categoryChanged(DjtCategory category) {
            setVisible(category.isVisible());
            if (category.getForeground() != null) {
                setForeground(category.getForeground());
            }
            if (category.getBackground() != null) {
                setBackground(category.getBackground());
            }
            if (category.getFont() != null) {
                setFont(category.getFont());
            }
            if (category.getIcon() != null) {
                setIcon(category.getIcon());
                setText("");
            } else {
                setIcon(null);
                setText(category.getName());
            }
            if (category.getToolTipText() != null && getToolTipText() != null
                    && !category.getToolTipText().equals(getToolTipText())) {
                setToolTipText(category.getToolTipText());
            }
            table.invalidate();
            table.validate();
            table.repaintTable();
            table.fireTableCategoriesChange();
        }

        public DjtCategory getCategory() {
            return category;
        }

        public void setCategory(DjtCategory category) {
            this.category = category;
        }

        protected void deselectOtherButtons() {
            CategoryButton[] b;
            b = table.getCategoryButtons();
            if (b != null) {
                for (int i = 0; i < b.length; i++) {
                    if (b[i] != this) {
                        b[i].sorting = -1;
                        b[i].repaint();
                    }
                }
            }
        }

        protected void sortingOff() {
            sorting = -1;
            repaint();
        }

        /**
         * Ignored for categories that are not sortable; setting a direction clears the arrows on
         * all other buttons.
         */
        protected void setSorting(int sorting) {
            if (category.isSortable()) {
                this.sorting = sorting;
                if (sorting != -1) {
                    deselectOtherButtons();
                }
            }
        }

        public void processMouseEvent(MouseEvent e) {
            // enter and exit events are ignored while editor components are shown
            try {
                switch (e.getID()) {
                    case MouseEvent.MOUSE_ENTERED:
                    case MouseEvent.MOUSE_EXITED:
                        if (componentList.size() > 0) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception mp) {
            }

            // Any header interaction removes the table's overlaid editors. Only events from this
            // button itself are handled further, and not while a wait cursor is shown.
            removeValueComponents();
            if (e.getSource() != this) {
                return;
            }
            if (table.getCursor() != null &&
                    table.getCursor().getType() == Cursor.WAIT_CURSOR) {
                return;
            }
            super.processMouseEvent(e);
            if (e.isPopupTrigger()) {
                if (category != null && !options && category.getPopupMenu() != null) {
                    if (category.getPopupMenu() instanceof DjtCategoryMenu) {
                        ((DjtCategoryMenu) category.getPopupMenu()).updateMenu();
                    }
                    add(category.getPopupMenu());
                    category.getPopupMenu().show(this, e.getX(), e.getY());
                }
            } else if (!options && SwingUtilities.isLeftMouseButton(e)) {
                if (e.getID() == MouseEvent.MOUSE_CLICKED) {
                    Container parent = getParent();
                    if (parent != null) {
                        if (e.isShiftDown()) {
                            table.setTableCursor(new Cursor(Cursor.WAIT_CURSOR));
                            table.optimizeWidth(category);
                            table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        } else if (category.isSortable()) {
                            table.setTableCursor(new Cursor(Cursor.WAIT_CURSOR));
                            deselectOtherButtons();
                            // Clicks cycle none to ascending, ascending to descending, and
                            // descending back to ascending, under a wait cursor that blocks table
                            // input.
                            switch (sorting) {
                                case -1:
                                    table.sort(category, true);
                                    sorting = 0;
                                    break;
                                case 0:
                                    table.sort(category, false);
                                    sorting = 1;
                                    break;
                                case 1:
                                    table.sort(category, true);
                                    sorting = 0;
                                    break;
                                default:
                                    break;
                            }
                            table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        }
                    }
                } else if (e.getID() == MouseEvent.MOUSE_RELEASED &&
                        resizing && table.isVisible()) {
                    table.invalidate();
                    table.validate();
                    table.repaintTable();
                    resizing = false;
                    if (category != null) {
                        category.setPreferredWidth(getWidth());
                    }
                    table.fireTableSizeChange();
                }
            }
        }

        /**
         * The resize cursor shows within 15 pixels of the right edge, but a drag only starts
         * within 10. Once it starts, it follows the pointer with a minimum width of 10 until
         * release.
         */
        public void processMouseMotionEvent(MouseEvent e) {
            super.processMouseMotionEvent(e);
            if (!options) {
                if (e.getX() > getWidth() - 15) {
                    setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
                } else {
                    if (!resizing &&
                            getCursor() != null && getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }
                if (e.getX() >= getWidth() - 10 ||
                        resizing) {
                    if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
                        int x = Math.max(10, e.getX());
                        if (category != null) {
                            category.setPreferredWidth(x);
                        }
                        table.doLayout();
                        table.repaintTable();
                        resizing = true;
                    }
                }
            }
        }

        /**
         * The category's preferred width wins, then myWidth, then the natural size: 30 for the
         * options button, the label width plus 10 for the sort arrow if sortable, otherwise the
         * label width.
         */
        public Dimension getPreferredSize() {
            int w, h;
            if (category.getPreferredWidth() == -1) {
                if (myWidth == 0) {
                    if (options) {
                        w = 30;
                    } else if (category.isSortable()) {
                        w = super.getPreferredSize().width + 10;
                    } else {
                        w = super.getPreferredSize().width;
                    }
                } else {
                    w = myWidth;
                }
            } else {
                w = category.getPreferredWidth();
            }
            if (myHeight == 0) {
                h = super.getPreferredSize().height;
            } else {
                h = myHeight;
            }
            return new Dimension(w, h);
        }

        public void setHeight(int height) {
            myHeight = height;
        }

        /**
         * The forced height is reported even before layout, so the table's row arithmetic uses it
         * straight away.
         */
        public int getHeight() {
            if (myHeight == 0) {
                return super.getHeight();
            } else {
                return myHeight;
            }
        }

        /**
         * The options button keeps its fixed width.
         */
        public void setWidth(int width) {
            if (!options) {
                myWidth = width;
            }
        }

        public void setFirstButton(boolean b) {
            firstButton = b;
        }

        public void setLastButton(boolean b) {
            lastButton = b;
        }

        public void paintComponent(Graphics g) {
            int w, h, i;
            if (g == null) {
                return;
            }
            w = getWidth();
            h = getHeight();
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);

            // Without an icon, the options button draws three ridged diagonal strokes from x
            // positions 4, 10 and 16 as its grip.
            if (options) {
                super.paintComponent(g);
                if (getIcon() == null) {
                    Color dark = getBackground().darker();
                    Color bright = getBackground().brighter();
                    for (i = 4; i < 20; i = i + 6) {
                        g.setColor(bright);
                        g.drawLine(i, 3, 3, i);
                        g.setColor(dark);
                        g.drawLine(i + 1, 3, 3, i + 1);
                        g.drawLine(i + 2, 3, 3, i + 2);
                    }
                }
            } else {
                super.paintComponent(g);
                int[] x = new int[3];
                int[] y = new int[3];
                // sort direction arrow: 0 ascending, 1 descending
                switch (sorting) {
                    case 0:
                        x[0] = w - 8 - 2;
                        y[0] = h / 2 - 4;
                        x[1] = w - 2;
                        y[1] = h / 2 - 4;
                        x[2] = w - 4 - 2;
                        y[2] = h / 2 + 4;
                        g.setColor(Color.black);
                        g.fillPolygon(x, y, 3);
                        break;
                    case 1:
                        x[0] = w - 8 - 2;
                        y[0] = h / 2 + 4;
                        x[1] = w - 2;
                        y[1] = h / 2 + 4;
                        x[2] = w - 4 - 2;
                        y[2] = h / 2 - 4;
                        g.setColor(Color.black);
                        g.fillPolygon(x, y, 3);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
