package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtColorManager;
import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.DjtURLAction;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.util.DjtInterval;
import com.dlsc.djt.util.DjtOnOffListener;
import com.dlsc.djt.util.DjtSortable;

import de.eltevio.planout.common.gui.PODrawLabel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents a single diagram entry within the diagram. It stores information
 * such as start time, end time and the color the entry is painted with.
 *
 */
public class DjtDiagramEntry extends javax.swing.JComponent implements DjtSortable, DjtOnOffListener
{
    /*
     * UNDEF is the diagram entry's opposite of null.
     * It is used as a placeholder if an entry has no value.
     * UNDEF_START is used for the start time, UNDEF_END for the end time.
     */
    public static final long UNDEF_START = Long.MAX_VALUE;
    /**
     * The sentinels are the extreme longs, so an undefined entry compares after every real start
     * and before every real end. Code that tests "defined" must compare against these constants,
     * not against zero.
     */
    public static final long UNDEF_END = Long.MIN_VALUE;

    /**
     * Start time of the diagram entry in time units.
     */
    protected long startUnit = UNDEF_START;

    /**
     * End time of the diagram entry in time units.
     */
    protected long endUnit = UNDEF_END;
    
    /**
     * These hold epoch milliseconds from the Calendar setters. They stay 0 until a Calendar is
     * given, and setStartTime and setEndTime treat 0 as "unset".
     */
    private long startTimeAsLong;
    private long endTimeAsLong;

    /**
     * The timeline the entry is using.
     */
    protected DjtTimeLine timeLine = null;

    /**
     * The name of this entry.
     */
    private String name = null;

    /**
     * Message of the diagram entry.
     */
    private String message = null;

    /**
     * Context menu of this diagram entry.
     */
    private javax.swing.JPopupMenu popupMenu = null;

    /**
     * Is this entry selected?
     */
    protected boolean selected = false;

    /**
     * Is this entry selectable?
     */
    private boolean selectable = true;
    
    /**
     * Is this entry linkable?
     */
    private boolean linkable = true;
    
    /**
     * Is the user currently linking a diagram entry
     * with this diagram entry.
     */
    private boolean linking = false;

    /**
     * The diagram that owns this entry.
     */
    protected DjtDiagram diagram;

    /**
     * Draggable attributes.
     */
    public final static int DRAG_HORIZONTAL = 0,
                            DRAG_VERTICAL   = 1,
                            DRAG_BOTH       = 2,
                            DRAG_NONE       = 3;

    /**
     * In which way can this entry be dragged with the mouse?
     */
    private int dragDirection = DRAG_NONE;

    /**
     * The Color of the border of this entry.
     */
    private Color borderColor = Color.black;

    /**
     * The entity relation ships.
     * A Vector of all relations.
     */
    private Vector relationships = null;

    /**
     * Data of this entry.
     */
    private int x, y, width, height;
    private boolean resizable = false;
    private boolean visible = true;
    private Properties properties;
    
    /* Stores the insets of this diagram entry.
     * Changing the margins will result in changes
     * of insets.
     */
    protected Insets insets = new Insets (0, 0, 0, 0);

    /* Caption for this diagram entry. Will be painted
     * to the south-east of the diagram entry itself.
     */
    private String label = null;
    private PODrawLabel labelHTML = new PODrawLabel();
    
    public static Font defaultFont = new Font ("Helvetica", Font.PLAIN, 12);
    private Font font = null;
    private Color fontColor = Color.black;
    /*
     * Is this label a HyperLink?
     */
    private DjtURLAction urlAction = null;

    /**
     * OnOff-event handling.
     */
    private Vector clients;
    
    // set of summary entries belonging to diag-entry as part
    private Vector parents;
    
    /**
     * On/Off state.
     */
    private boolean highlighted = false;
    /**
     * This is read once at construction and is not updated from DjtSystem afterwards.
     */
    private Color highlightColor = DjtSystem.getHighlight();

    /** Font information
     */
    private FontMetrics fontMetrics = null;
    private int ascent = 0;
    
    private boolean showLinkIcon = true;

    /**
     * A list of resize/drag handles.
     */
    private Vector handles;

    /**
     * Is the entry currently dragging?
     */
    private boolean isDragging = false;
    
    /**
     * the region in pixel (starting from the bounds of the entry) where linking as
     * source is possible.
     */
    private long sourceLinkSupport = 30;
    
    /**
     * the region in pixel (starting from the bounds of the entry) where linking as
     * target is possible.
     */
    private long targetLinkSupport = sourceLinkSupport;
    
    /**
     * used for annotations
     */
    private String  annotationTitle;
    
    /**
     * Indicates whether events should be fired (true) or not (false).
     */
    private boolean eventEnabled = true;

    /**
     * The bounds of the entry.
     */
    private DjtDiagramEntryBounds entryBounds;

    /*
     *  Annotation for this entry. Will be shown in a tooltip
     *  when moving the mouse over the diagram entry itself.
     */
    protected String annotationText;
    
    /**
     * Creates a DjtDiagramEntry with a specific name and time.
     * Usually one of the other constructors should be used.
     */
    public DjtDiagramEntry (String name, long startUnit, long endUnit, int dragDirection)
    {
        this.name = name;
        this.annotationTitle = name;
        setValues (startUnit, endUnit);
        setDragDirection (dragDirection);
        setForeground (Color.black);
        setBackground (Color.gray);
        entryBounds = new DjtDiagramEntryBounds(this);
    }
    
    /**
     * Creates a DjtDiagramEntry with a specific name and time.
     * Usually one of the other constructors should be used.
     */
    public DjtDiagramEntry (String name, Calendar startTime, Calendar endTime, int dragDirection)
    {
        // pass invalid values because they will be re-computed by
        // the next call
        this (name, UNDEF_START, UNDEF_END, dragDirection);
        setValues (startTime, endTime, false);
    }
    
    /**
     * Creates a DjtDiagramEntry with a specific start and end time.
     */
    public DjtDiagramEntry (long startUnit, long endUnit, int dragDirection)
    {
        this (null, startUnit, endUnit, dragDirection);
    }
    
    /**
     * Creates a DjtDiagramEntry with no name.
     */
    public DjtDiagramEntry (Calendar startTime, Calendar endTime, int dragDirection)
    {
        // pass invalid values because they will be re-computed by
        // the next call
        this (UNDEF_START, UNDEF_END, dragDirection);
        setValues (startTime, endTime, false);
    }
    
    /**
     * Creates a DjtDiagramEntry with a specific name and time.
     * The diagram entry will not be user dragable.
     */
    public DjtDiagramEntry (String name, long startUnit, long endUnit)
    {
        this (name, startUnit, endUnit, DRAG_NONE);
    }
    
    /**
     * Creates a DjtDiagramEntry with a specific name and time.
     */
    public DjtDiagramEntry (String name, Calendar startTime, Calendar endTime)
    {
        // pass invalid values because they will be re-computed by
        // the next call
        this (name, UNDEF_START, UNDEF_END, DRAG_NONE);
        setValues (startTime, endTime, false);
    }
    
    /**
     * Creates a DjtDiagramEntry with a specific start and end time.
     */
    public DjtDiagramEntry (long startUnit, long endUnit)
    {
        this (startUnit, endUnit, DRAG_NONE);
    }
    
    /**
     * Creates a DjtDiagramEntry with no name or time specification.
     */
    public DjtDiagramEntry ()
    {
        this (null, UNDEF_START, UNDEF_END, DRAG_NONE);
    }
    
    /**
     * Creates a DjtDiagramEntry with no name.
     */
    public DjtDiagramEntry (Calendar startTime, Calendar endTime)
    {
        // pass invalid values because they will be re-computed by
        // the next call
        this (UNDEF_START, UNDEF_END);
        setValues (startTime, endTime, false);
    }
    
    /**
     * Sets whether the link icon should be shown, if the url action is not null.
     */
    public void setShowLinkIcon (boolean show)
    {
        showLinkIcon = show;
    }
    
    /**
     * Is the link icon shown, if a url action is available?
     */
    public boolean isShowingLinkIcon ()
    {
        return (showLinkIcon);
    }
    
    /**
     * Retrieve the colormanager associated with this diagramentry.
     * Starts looking for the ColorManager at the diagram panel and goes 
     * up the containership hierarchy until a DjtSheet is found or
     * the hierarchy ends
     */
    protected DjtColorManager getColorManager ()
    {
        DjtDiagramPanel dp = getDiagramPanel ();
        if (dp != null)
        {
            Container parent;
            for (parent = dp.getParent();
                     parent != null && !(parent instanceof DjtSheet); 
                     parent = parent.getParent());
            if (parent != null)
                return (((DjtSheet) parent).getColorManager ());
        }
        return (null);
    }
    
    /**
     * Retrieve a model-specific color
     * @param name the name of the color to retrieve
     * @return the requested color or white if not found
     */
    public Color getColorFromColorManager (String name)
    {
        DjtColorManager cm = getColorManager ();
        if (name != null && cm != null)
            return (cm.getColor (name));
        else
            return (Color.white);
    }

    /**
     * Retrieve a model-specific bordercolor
     * @param name the name of the bordercolor to retrieve
     * @return the requested bordercolor or black if not found
     */
    public Color getBorderColorFromColorManager (String name)
    {
        DjtColorManager cm = getColorManager ();
        if (name != null && cm != null)
            return (cm.getBorderColor (name));
        else
            return (Color.black);
    }
    
    /**
     * Inform all listeners, that a changeEvent was created.
     */
    protected void fireStateChanged ()
    {
        if (eventEnabled)
        {
            if (clients != null)
            {
                int s = clients.size ();
                for (int i = 0; i < s; i++)
                {
                    // A new event is created for each listener. Listeners are read by index, so
                    // one that removes itself during the callback can cause the next listener to
                    // be skipped.
                    ChangeListener l = (ChangeListener) clients.elementAt(i);
                    l.stateChanged (new ChangeEvent (this));
                }
            }
        }
    }
    
    /**
     * Called whenever plaf changes
     */
    public void updateUI()
    {
        super.updateUI();

        if (popupMenu != null && getDiagramPanel () != null)
        {
            getDiagramPanel ().add (popupMenu);
            popupMenu.updateUI ();
        }
    }
    
    /**
     * Called if a highlight event occurred (mouse jumped over the diagram entry
     * without hitting it).
     */
    public void onOff (boolean b)
    {
        highlighted = b;
    }
    
    /**
     * Is the diagram entry currently highlighted?
     */
    public boolean isHighlighted ()
    {
        return (highlighted);
    }
    
    /**
     * Sets the highlight color for this diagram entry
     * @param c the color
     */
    public void setHighlightColor (java.awt.Color c)
    {
        highlightColor = c;
    }
    
    /**
     * Add a listener, that is informed by changes of this diagram
     * enetry.
     */
    public void addChangeListener (ChangeListener listener)
    {
        if (clients == null)
            clients = new Vector (2);

        clients.addElement (listener);
    }
    
    /**
     * Remove a listener, that is informed by changes of this diagram
     * enetry.
     */
    public void removeChangeListener (ChangeListener listener)
    {
        if (clients != null)
            clients.removeElement (listener);
    }
    
    /**
     * Retrieves all registered ChangeEvent listeners that listen to this entry.
     */
    public Vector getChangeListeners ()
    {
        return (clients);
    }
    
    /**
     * Set whether the entry should fire events (true) or not (false).
     * @param b if set to true, events will be fired, if false, they
     *          won't be fired.
     */
    public void setEventEnabled (boolean b)
    {
        eventEnabled = b;
    }
    
    /**
     * Is the entry currently allowed to fire events?
     * @return is it allowed to fire events?
     * @see    setEventEnabled
     */
    public boolean isEventEnabled ()
    {
        return (eventEnabled);
    }
    
    /**
     * Set this diagram entry to href a link.
     *
     */
    public void setURLAction (DjtURLAction newUrlAction)
    {
        // delete tooltip of current urlAction
        // if it was automatically set.
        if (newUrlAction == null &&
            urlAction != null &&
            getToolTipText () != null &&
            getToolTipText ().equals(urlAction.getURL ().toString ()))
            setToolTipText (null);
        urlAction = newUrlAction;
        // set url as tooltip if it wasn't present before
        if (newUrlAction != null && getToolTipText () == null)
            setToolTipText (newUrlAction.getURL ().toString ());
    }
    
    /**
     * Retrieves the url action that is currently associated with this entry's
     * label. If the label is no url, this will be null.
     */
    public DjtURLAction getURLAction ()
    {
        return (urlAction);
    }
    
    /**
     * Sets a new URL and - if internal is set to true - target
     * (see HTML documentation) for the diagramentry
     * @param urlString the href that will be created
     */
    public DjtURLAction setURL (String urlString)
    {
        return (setURL (urlString, false));
    }
    
    /**
     * Sets a new URL and - if internal is set to true - target
     * (see HTML documentation) for the diagramentry
     * @param urlString the href that will be created
     */
    public DjtURLAction setURL (String urlString, boolean internal)
    {
        try
        {
            URL url = new URL (urlString);
            // use the url-encoded setUrl-Method
            return (setURL (url, internal));
        }
        catch (MalformedURLException ex)
        {
            // A malformed string leaves the current URL action unchanged and returns null.
            ex.printStackTrace ();
            return (null);
        }
    }
    
    /**
     * Sets a new URL and - if internal is set to true - target
     * (see HTML documentation) for the diagramentry
     * @param url the href that will be created
     */
    public DjtURLAction setURL (URL url)
    {
        return (setURL (url, false));
    }
    
    /**
     * Sets a new URL and - if internal is set to true - target
     * (see HTML documentation) for the diagramentry
     * @param url the href that will be created
     */
    public DjtURLAction setURL (URL url, boolean internal)
    {
        DjtURLAction action = new DjtURLAction (url);
        action.setInternalBrowser (internal);
        setURLAction (action);
        return (action);
    }

    /**
     * Retrieves the currently assigned URL for this diagram entry.
     */
    public URL getURL ()
    {
        if (urlAction != null)
            return (urlAction.getURL ());
        return (null);
    }


    /**
     * Return the current font of this diagram entry
     * @return font the font of the diagram entry
     */
    public Font getFont ()
        {
            // A null font falls back to the shared defaultFont. Changing that static field affects
            // all entries without their own font.
            if (font == null)
                return defaultFont;
            else
                return font;
        }
    
    /**
     * Sets a new font for this diagram entry. The
     * new font will be used in the diagramview displaying
     * this diagram entry.
     *
     * @param  newFont the new font of the diagram entry
     */
    public void setFont (Font newFont)
    {
        font = newFont;
        fontMetrics = null;
    }
    
    /**
     * Set the color of the diagram entry's label to be painted.
     * This will not change any foreground or background color.
     */
    public void setFontColor (Color c)
    {
        fontColor = c;
    }
    
    /**
     * Retrieves the currently set color that will be used to paint
     * the diagram entry's name label.
     */
    public Color getFontColor ()
    {
        return (fontColor);
    }
    
    /**
     * Retrieve the color that is currently used for text-selection in the
     * parent table.
     *
     * @return the color that is currently set as text selection color
     */
    public Color getTextSelectionColor ()
    {
        DjtDiagramPanel dp = getDiagramPanel ();
        if (dp != null)
        {
            DjtTable table = dp.getTable ();
            if (table != null)
                return (table.getTextSelectionColor ());
        }
        return (null);
    }
    
    /**
     * Retrieve the color that is currently used for background-selection in the
     * parent table.
     *
     * @return the color that is currently set as background selection color
     */
    public Color getBackgroundSelectionColor ()
    {
        DjtDiagramPanel dp = getDiagramPanel ();
        if (dp != null)
        {
            DjtTable table = dp.getTable ();
            if (table != null)
                return (table.getBackgroundSelectionColor ());
        }
        return (null);
    }
    
    /**
     * Sets an optional label that will be painted to the east
     * of the diagram entry.
     */
    public void setLabel (String label)
    {
        this.label = label;
    }
    
    /**
     * Retrieves the optional label, that is currently set
     * to this diagram entry.
     */
    public String getLabel ()
    {
        return (label);
    }
    
    /**
     * Sets an optional annotation for this diagram entry.
     */
    public void setAnnotation (String annotation)
    {
        this.annotationText = annotation;
    }
    
    /**
     * Retrieves the optional annotation, that is currently set
     * to this diagram entry.
     */
    public String getAnnotation ()
    {
        return (annotationText);
    }

    /**
     * Retrieve the insets, this diagram entry currently has.
     */
    public Insets getInsets ()
    {
        return (insets);
    }
    
    /**
     * Called if the current mouse event might have changed the mouse
     * cursor, either to a pentool or to a default cursor.
     */
    protected void handleCursorWithMEvent (MouseEvent e)
    {
           if (e.getID () == MouseEvent.MOUSE_EXITED && diagram != null)
        {
            DjtDiagramPanel dp = diagram.getDiagramPanel ();
            if (dp.getMode () != 1)
            {
                dp.setPanelCursor (new Cursor (Cursor.DEFAULT_CURSOR));
                dp.setMode (0);
            }
        }
    }
    
    public void processMouseEvent (MouseEvent e)
    {
        super.processMouseEvent (e);
        
        handleCursorWithMEvent (e);
        
        if (urlAction != null)
        {
            if (e.getID () == MouseEvent.MOUSE_CLICKED)
            {
                switch (e.getClickCount ())
                {
                    // Only a double click opens the URL. The single-click and other counts fall
                    // through to default and are ignored.
                    case 2 :
                        urlAction.showURL (diagram.getDiagramPanel ());
                    default:
                        break;
                }
            }
            // set status line if exited or entered mouse
            else if (e.getID () == MouseEvent.MOUSE_ENTERED)
            {
                if (urlAction.getStatusMessage () != null)
                    urlAction.setAppletStatus (diagram.getDiagramPanel ());
            }
        }
        // The status is cleared on exit even when no status message was set on enter.
        if (e.getID () == MouseEvent.MOUSE_EXITED && urlAction != null)
        	urlAction.clearAppletStatus (diagram.getDiagramPanel ());
    }
    
    /**
     * Called if the current mouse event might have changed the cursor.
     */
    protected void handleCursorWithMMEvent (MouseEvent e)
    {
        DjtDiagramPanel dp = diagram.getDiagramPanel ();
            
        if (e.getID () == MouseEvent.MOUSE_MOVED)
        {
            if (dp.getMode () == 1)
                return;

            int liPosition = e.getX () - this.getX ();
            int liWidth = this.getWidth ();
            // The entry is split into tenths: the outer tenth on each side resizes, the middle
            // eight tenths move. The segment is at least 1 px. For example, a width of 80 gives a
            // segment of 8, resize zones 0..8 and 72..80, and a move zone in 9..71.
            int liSeg = (liWidth / 10) == 0 ? 1 : (liWidth / 10);
            int liMiddle = liWidth - (2 * liSeg);
            
			// Below 5 px the edge zones would leave almost no room to grab, so the whole entry is
			// treated as moving (mode 3). Mode 1 is left alone and not overridden.
			if (liWidth < 5)
			{// very small entry...
                dp.setMode (3);
			}
			else if (liPosition <= liSeg)
            {// only resizing...
                dp.setMode (4);
                dp.setPanelCursor (Cursor.getPredefinedCursor (Cursor.W_RESIZE_CURSOR));
            }
            else if ((liPosition > liSeg) && (liPosition < liSeg + liMiddle))
            {// only moving
                dp.setMode (3);
                // This sets the cursor on the panel itself, not through setPanelCursor as the
                // other branches do.
                dp.setCursor (Cursor.getPredefinedCursor (Cursor.MOVE_CURSOR));
            }
            else if (liPosition >= liMiddle + liSeg)
            {// only resizing...
                dp.setMode (4);
                dp.setPanelCursor (Cursor.getPredefinedCursor (Cursor.E_RESIZE_CURSOR));
            }
        }
    }
    
    /**
     * Affects the cursor.
     * This method is used mainly to redirect the changing cursor, whenever the
     * mouse is on an entry and its role (drag, move, resize...) changes due to
     * changing mouse position... or to change cursor when the entry is no longer a
     * drag/resize/move-entry.
     */
    public void processMouseMotionEvent (MouseEvent e)
    {
        super.processMouseMotionEvent (e);
        
        Rectangle r = getBounds ();
        int d = r.width / 6;
        DjtDiagramPanel dp = diagram.getDiagramPanel ();
        
        handleCursorWithMMEvent (e);
        
        if (e.getID () == MouseEvent.MOUSE_MOVED && dp != null)
        {
            if (dp.getMode () == 1)
                return;
            if (dp.getMode () == 3 || 
                dp.getMode () == 4)
            {
                // In mode 4 a resize cursor is already set, so this returns, and an entry with
                // DRAG_NONE shows no move cursor.
                if (getDragDirection () == DRAG_NONE || dp.getMode () != 3)
                    return;
                dp.setPanelCursor (new Cursor (Cursor.MOVE_CURSOR));
            }
            else if (dp.getMode () == 0 && dp.getCursor () != null)
            {
                if (dp.getCursor ().getType () != Cursor.DEFAULT_CURSOR)
                    dp.setPanelCursor (new Cursor (Cursor.DEFAULT_CURSOR));
            }
        }
    }
    
    /**
     * Rename a diagram entry.
     */
    public void setName (String newName)
    {
        // The annotation title follows the name only while it still equals the old name. A custom
        // title is kept.
        super.setName (newName);
        if (name != null)
        	if (name.equals (annotationTitle))
        		annotationTitle = newName;
        this.name = newName;          
    }
    
    /**
     * Retrieve the name of this diagram entry.
     */
    public String getName ()
    {
        return (name);
    }
    
    /**
     * Sets the title of this entry's popup by annotation
     * @param s the new title to be used
     */
    public void setAnnotationTitle (String s)
    {
        annotationTitle = s;
    }
    
    /**
     * Retrieves this entry's popup by annotation title
     * @return the current title
     */
    public String getAnnotationTitle ()
    {
        return (annotationTitle);
    }
    
    /**
     * Retrieve the current dragDirection.
     * It may be one of DRAG_HORIZONTAL, DRAG_VERTICAL, DRAG_BOTH or DRAG_NONE
     */
    public int getDragDirection ()
    {
        return (dragDirection);
    }
    
    /**
     * Set the dragging direction for this diagram entry.
     * It may be one of DRAG_HORIZONTAL, DRAG_VERTICAL, DRAG_BOTH or DRAG_NONE
     */
    public void setDragDirection (int dragDirection)
    {
        switch (dragDirection)
        {
            case DRAG_HORIZONTAL :
            case DRAG_VERTICAL :
            case DRAG_BOTH :
            case DRAG_NONE :    this.dragDirection = dragDirection; break;
            default :           throw (new IllegalArgumentException ("DjtDiagramEntry:setDraggable:unknown dragDirection "+dragDirection));
        }
    }
    
    /**
     * Can this entry be dragged at all.
     */
    public boolean isDraggable ()
    {
        switch(getDragDirection ())
        {
            case DRAG_HORIZONTAL :
            case DRAG_VERTICAL :
            case DRAG_BOTH :
                return true;
            case DRAG_NONE :
                return false;
        }
        return false;
    }

    /**
     * Is the entry currently resizable?
     */
    public boolean isResizable ()
    {
        return (resizable);
    }
    
    /**
     * Sets whether the entry should be resizable (true) or not (false).
     */
    public void setResizable (boolean b)
    {
        resizable = b;
    }
    
    /**
     * Retrieves the diagram panel of the diagram this entry belongs to,
     * or null if the entry has not been added to a diagram.
     */
    public DjtDiagramPanel getDiagramPanel ()
    {
        if (diagram != null)
            return (diagram.getDiagramPanel ());
        else
            return (null);
    }
    
    /**
     * Retrieves the chart this entry currently is embedded into.
     */
    public DjtGanttChart getGanttChart ()
    {
        DjtDiagramPanel dp = getDiagramPanel ();
        if (dp != null)
            return (dp.getGanttChart ());
        return (null);
    }
    
    /**
     * Set the start and end time unit of this diagram entry.
     * The times are swapped, should end be smaller than start.
     */
    public void setValues (long newStartUnit, long newEndUnit, boolean fireEvent)
    {
        boolean changeHappened = false;
        
        // Normalize the order first so startUnit <= endUnit always holds afterwards, e.g. (10, 4)
        // is stored as start 4, end 10. With the defaults, min(UNDEF_START, UNDEF_END) puts
        // Long.MIN_VALUE into startUnit and Long.MAX_VALUE into endUnit, so a pair of UNDEF values
        // comes out swapped, not kept as UNDEF.
        long start = Math.min (newStartUnit, newEndUnit);
        newEndUnit = Math.max (newStartUnit, newEndUnit);
        newStartUnit = start;
        
        // The change flag is taken before either field is written, so a later comparison cannot
        // see already-updated values. Only a real change fires an event.
        if (newStartUnit != this.startUnit || newEndUnit != this.endUnit)
            changeHappened = true;
        
        if (this.startUnit != newStartUnit)
        {
            this.startUnit = newStartUnit;

            // The diagram keeps its entries ordered by start unit (see compareTo), so a new start
            // forces a resort. An undefined start is not sorted in.
            if (diagram != null && startUnit != UNDEF_START)
                diagram.sort ();
        }

        this.endUnit = newEndUnit;
        
        if (timeLine != null)
        {
            // The time line only ever widens here, it never shrinks, so one out-of-range entry
            // extends the visible range for all entries.
            if (timeLine.getEarliestTimeUnit () > this.startUnit)
                timeLine.setEarliestTime (this.startUnit);
            
            if (timeLine.getLatestTimeUnit () < this.endUnit)
                timeLine.setLatestTime (this.endUnit);
        }
        
        if (fireEvent && changeHappened)
        {
            fireStateChanged ();
        }
    }
    
    /**
     * Set the start and end time unit of this diagram entry.
     * An event is automatically created.
     */
    public void setValues (long startUnit, long endUnit)
    {
        setValues (startUnit, endUnit, true);
    }
    
    /**
     * Set the start and end time of this diagram entry.
     * If one of the parameters is null, nothing is changed.
     * The times are swapped, should end be smaller than start.
     */
    public void setValues (Calendar startTime, Calendar endTime, boolean fireEvent)
    {
        if (startTime != null && endTime != null)
        {
            // The raw milliseconds are kept so the units can be recomputed later by setTimeLine.
            // Without a time line, s and e stay UNDEF and only these millisecond values carry the
            // time.
            startTimeAsLong = startTime.getTimeInMillis(); 
            endTimeAsLong = endTime.getTimeInMillis();
            
            // force the calendar fields to be recomputed
            startTime.setTime (startTime.getTime ());
            endTime.setTime (endTime.getTime ());
            long s = UNDEF_START;
            long e = UNDEF_END;
            if (timeLine != null)
            {
                s = timeLine.getTimeUnit (startTime);
                e = timeLine.getTimeUnit (endTime);
            }
            setValues (s, e, fireEvent);
        }
    }
    
    /**
     * Set the start and end time of this diagram entry.
     * An event is automatically created.
     */
    public void setValues (Calendar startTime, Calendar endTime)
    {
        setValues (startTime, endTime, true);
    }
    
    /**
     * This method retrieves the diagram this diagram entry has been added to.
     */
    public DjtDiagram getDiagram ()
    {
        return (diagram);
    }
    
    /**
     * This method assosiates the given diagram with this entry.
     */
    protected void setDiagram (DjtDiagram diagram)
    {
        // The first assignment fires no event. A move between diagrams fires one so listeners
        // repaint, but detaching (null) fires nothing.
        if (this.diagram == null)
        {
            // first initialization, silently switch!
            this.diagram = diagram;
        }
        else if (this.diagram != diagram)
        {
            // target diagram has changed, so some repaint
            // is necessary
            this.diagram = diagram;
            if (diagram != null)
            {
                fireStateChanged ();
            }
        }
    }
    
    /**
     * Is the entry visible with respect to its parent diagram?
     * If it has not been added to any diagram, this will return always false.
     */
    public boolean isVisible ()
    {
        if (diagram != null && timeLine != null && diagram.isVisible ())
        {
            DjtInterval i = timeLine.getTimeRange ();
            // Both bounds are inclusive, so an entry that only touches the range edge counts as
            // visible. The visible flag set by setVisible is not consulted; see getVisible for it.
            if (getEndUnit () >= i.start &&
                getStartUnit () <= i.end)
                return (true);
        }

        return (false);
    }
    
    /**
     * Make the entry visible. Please note that a diagram entry
     * will only be visible, if the containing diagram is visible.
     */
    public void setVisible (boolean b)
    {
        visible = b;
    }
    
    /**
     * Will return the visible property of the entry, even if the entry is not
     * embedded into a diagram yet.
     * @return the visibility attribute, the entry has, independent of any diagram
     *         relationship.
     */
    public boolean getVisible ()
    {
        return (visible);
    }

    /**
     * Make the entry either selectable by the user (b==true) or not (b==false).
     *
     */
    public void setSelectable (boolean b)
    {
        selectable = b;
    }
    
    /**
     * Is this entry selectable?
     */
    public boolean isSelectable ()
    {
        return (selectable);
    }

    /**
     * Make the entry linkable by the user (b==true) or not(b==false).
     */
    public void setLinkable (boolean b)
    {
        linkable = b;
    }
    
    /**
     * Is the entry linkable?
     */
    public boolean isLinkable ()
    {
        return (linkable);
    }

    /**
     * Sets how much pixels of the source and the target entry support
     * for creating a link between them works as source and target.
     * @param sourceSupport the amount of pixels in horizontal direction
     *              if the normal pentool is activated and hovering this
     *              entry. If this value is larger than 0 or equal to 0
     *              it assumed that linking via source is currently possible.
     * @param targetSupport the amount of pixels in horizontal direction
     *              if the linking pentool is activated and pointing to this
     *              entry. If this value is larger than 0 or equal to 0 it is
     *              assumed that linking via target is currently possible.
     */
    public void setLinkSupport (long sourceSupport, long targetSupport)
    {
        sourceLinkSupport = sourceSupport;
        targetLinkSupport = targetSupport;
    }

    /**
     * Retrieves the amount of pixels in horizontal direction, which should
     * make the normal pentool appear as pentool-with linking, that can be
     * started by a mouse press.
     * If this method return a negative value, linking for the diagram entry
     * is currently unable.
     */
    public long getLinkSupportAsSource ()
    {
        return (sourceLinkSupport);
    }

    /**
     * Retrieves the amount of pixels in horizontal direction, which should
     * make the linking pentool become the enlarged normal pentool. If it
     * hovers over the middle part of the diagram entry (later than x+targetLinkSupport
     * and previous to x+width-targetLinkSupport), this link will produce a
     * drag/move change in the diagram entry...
     * A return value less than zero indicates that the link target is currently disabled.
     */
    public long getLinkSupportAsTarget ()
    {
        return (targetLinkSupport);
    }
    
    /**
     * Is the entry currently selected?
     */
    public boolean isSelected ()
    {
        return (selected);
    }
    
    /**
     * Permanently deselects a diagram entry. This will fire an
     * ChangeEvent to all listeners if any behaviour has been changed.
     */
    public void deselect ()
    {
        if (selected)
        {
            selected = false;
            fireStateChanged ();
        }
    }
    
    /**
     * Permanently selects a diagram entry. This will fire an
     * ChangeEvent to all listeners if any behaviour has been changed.
     */
    public void select ()
    {
        if (!selected)
        {
            selected = true;
            fireStateChanged ();
        }
    }

    /**
     * Trigger a forced repaint of this diagram view.
     */
    public void repaint ()
    {
        if (diagram != null)
            diagram.repaint ();
    }
        
    /**
     * Adds a relation.
     */
    protected void addRelation (DjtRelation relation)
    {
        if (relationships == null)
            relationships = new Vector (2);

        relationships.addElement (relation);
    }
    
    /**
     * Removes a relation.
     * Removing the last relation will destroy the vector!
     */
    protected void removeRelation (DjtRelation relation)
    {
        if (relationships != null)
        {
            relationships.removeElement (relation);
            
            int s = relationships.size ();
            // An empty list is stored as null, so getRelations returns null rather than an empty
            // Vector when there are no relations.
            if (s == 0)
                relationships = null;
        }
    }
    
    /**
     * Delete all relationships for this diagram entry.
     */
    public void removeAllRelations ()
    {
        if (relationships != null)
        {
            int i, s = relationships.size ();
            // The loop runs in reverse for the same reason: destroy is expected to remove the
            // relation from this vector while iterating.
            for (i = s-1; i >= 0; i--)
            {
                ( (DjtRelation) relationships.elementAt (i)).destroy ();
            }
        }
    }
        
    /**
     * Retrieves an enumeration of all relations for this entry.
     */
    public Vector getRelations ()
    {
        return (relationships);
    }
    
    /**
     * Adds this entry as part of another summary entry
     */
    public void addSummaryEntry (DjtSummaryEntry parent)
    {
        if (parents == null)
        	parents = new Vector (1);
        parents.addElement (parent);
    }

    /**
     * Removes the given summary entry from the summary entries this
     * entry is part of.
     */
    protected void removeSummaryEntry (DjtSummaryEntry parent)
    {
        if (parents != null)
        {
        	parents.removeElement (parent);
        	// As with relations, "no summaries" is represented by null, and getSummaryEntries
        	// returns null in that case.
        	if (parents.size () == 0)
        		parents = null;
        }
    }
    
    /**
     * Retrieves all summary entries this diagram entry is part of. If
     * this entry is not part of any summary, null is returned.
     */
    public DjtSummaryEntry[] getSummaryEntries ()
    {
        if (parents != null)
        {
            DjtSummaryEntry[] entries = new DjtSummaryEntry[parents.size ()];
            // A copy is returned so callers cannot change membership through the array.
            parents.copyInto (entries);
            return (entries);
        }
        else
            return (null);
    }
    
    /**
     * This method destroys all relations and summaries that this entry is part of.
     * If this entry is part of a <CODE>DjtDiagram</CODE>, it is
     * removed from there.
     */
    public void destroy ()
    {   // destroys the entry relation to diagram entries...
        // destroys the relation between this entry and its summary
        // destroys the relation between this entry and its diagram
        
        if (diagram != null && diagram.getChildren () != null) 
        {
            // Every sibling diagram that has an entry gets it cleared, not just this entry's own
            // data.
            for (int i = 0; i < diagram.getChildren ().length; i++) 
            {
                DjtTableEntry entry = diagram.getChildren () [i];
                
                if ((entry instanceof DjtDiagram)&&(((DjtDiagram)entry).getEntry () != null)) 
                {
                    ((DjtDiagram)entry).getEntry ().removeAll ();
                    
                }
                
            }
        }
        
        if (parents != null)
        {
        	int s = parents.size ();
        	// The loop runs in reverse because removeEntry is expected to call back into
        	// removeSummaryEntry, which shrinks the vector (and nulls it once empty). Iterating
        	// from the end keeps the remaining indices valid.
        	for (int i = s-1; i >= 0; i--)
        	{
		        DjtSummaryEntry se = ( (DjtSummaryEntry) parents.elementAt (i));
		        se.removeEntry (this);
		    }
    	}
    	
        // delete all relations
        removeAllRelations ();
        // remove entry from diagram
        if (diagram != null)
        	diagram.removeEntry (this);
    }
    
    /**
     * Sets a popup menu for this diagram entry.
     */
    public void setPopupMenu (javax.swing.JPopupMenu pm)
    {
        popupMenu = pm;
        // The popup is added as a child so it is part of this component's hierarchy. updateUI
        // re-adds it to the panel.
        add (pm);
    }
    
    /**
     * Retrieves the popup menu of this diagram entry.
     */
    public javax.swing.JPopupMenu getPopupMenu ()
    {
        return (popupMenu);
    }
    
    
    /**
     * Associates the given time line with this diagram entry.
     */
    protected void setTimeLine (DjtTimeLine timeLine)
    {
        if (this.timeLine != timeLine)
        {
            this.timeLine = timeLine;
            if (timeLine != null)
            {
                // The units are recomputed only when they are still undefined (either marker, also
                // the pair that setValues stores swapped) and both millisecond values are
                // positive. Times at or before the epoch (<= 0) are never recovered this way, and
                // the entry keeps its UNDEF units.
                if ((startUnit == UNDEF_START || endUnit == UNDEF_END || startUnit == UNDEF_END || endUnit == UNDEF_START) && startTimeAsLong>0 && endTimeAsLong>0)
                {
                    // startValue or endvalue might no longer be valid - check again
                    Calendar loStart = Calendar.getInstance();
                    Calendar loEnd = Calendar.getInstance();
                    loStart.setTimeInMillis(startTimeAsLong);
                    loEnd.setTimeInMillis(endTimeAsLong);
                    // These fields are written directly rather than through setValues, so no event
                    // is fired, no resort happens and no min/max swap is applied.
                    startUnit = timeLine.getTimeUnit (loStart);
                    endUnit = timeLine.getTimeUnit (loEnd);
                }
                
                long earliestUnit = timeLine.getEarliestTimeUnit ();
                long latestUnit = timeLine.getLatestTimeUnit ();

                // The UNDEF guards matter here: an undefined entry may hold the markers swapped
                // (see setValues), start Long.MIN_VALUE and end Long.MAX_VALUE, so both markers are
                // skipped on either side and an undefined entry never widens the range.
                if (startUnit != UNDEF_START && startUnit != UNDEF_END && startUnit < earliestUnit)
                    timeLine.setEarliestTime (startUnit);

                if (endUnit != UNDEF_END && endUnit != UNDEF_START && endUnit > latestUnit)
                    timeLine.setLatestTime (endUnit);
            }
        }
    }

    /**
     * Retrieves the currently set time line for this diagram entry.
     */
    public DjtTimeLine getTimeLine ()
    {
        return (timeLine);
    }

    /**
     * Retrieve start time unit of this diagram entry.
     *
     * @return start time unit
     */
    public long getStartUnit ()
    {
        return (startUnit);
    }
    
    /**
     * Retrieve start of diagram entry as time.
     *
     * @return start time
     */
    public Calendar getStartTime ()
    {
        if (timeLine != null) { return (timeLine.getExactTime (startUnit)); }
        Calendar loCal = Calendar.getInstance();
        loCal.setTimeInMillis(startTimeAsLong);
        
        return (loCal);
    }
    
    /**
     * Set the start time unit of this diagram entry.
     *
     * @param  startUnit
     */
    public void setStartUnit (long startUnit)
    {
        // The end is raised before the call so the new start is not swapped with an older, smaller
        // end. Because endUnit is written directly here, the change test in setValues sees only
        // the start as changed.
        if (endUnit < startUnit)
            endUnit = startUnit;
        setValues (startUnit, endUnit);
    }
    
    /**
     * Set the start time of this diagram entry.
     *
     * @param  startTime
     */
    public void setStartTime (Calendar startTime)
    {
        if (startTime != null)
        {
            // An unset (0) end, or an end before the new start, is moved to the start, which
            // yields a zero-length entry. For example, a start of 5000 ms with an end of 3000 ms
            // gives an entry from 5000 to 5000.
            if (endTimeAsLong == 0 || endTimeAsLong < startTime.getTimeInMillis())
                endTimeAsLong = startTime.getTimeInMillis();
            
            Calendar loCal = Calendar.getInstance();
            loCal.setTimeInMillis(endTimeAsLong);
            setValues (startTime, loCal);
        }
    }
    
    /**
     * Retrieve end time unit of this diagram entry.
     *
     * @return end time unit
     */
    public long getEndUnit ()
    {
        return (endUnit);
    }
    
    /**
     * Retrieve end of diagram entry as time.
     *
     * @return end time
     */
    public Calendar getEndTime ()
    {
        if (timeLine != null) { return (timeLine.getExactTime (endUnit)); }
        
        Calendar loCal = Calendar.getInstance();
        loCal.setTimeInMillis(endTimeAsLong);
        
        return (loCal);
    }
    
    /**
     * Set the end time unit of this diagram entry.
     *
     * @param  endUnit
     */
    public void setEndUnit (long endUnit)
    {
        // The start is lowered before the call so the new end is not swapped. As in setStartUnit,
        // the field is written directly before setValues compares.
        if (startUnit > endUnit)
            startUnit = endUnit;
        setValues (startUnit, endUnit);
    }
    
    /**
     * Set the end time of this diagram entry.
     *
     * @param  endTime
     */
    public void setEndTime (Calendar endTime)
    {
        if (endTime != null)
        {
        	// This mirrors setStartTime: an unset (0) start, or a start after the new end,
        	// collapses onto the end.
        	if (startTimeAsLong == 0 || startTimeAsLong > endTime.getTimeInMillis())
        		startTimeAsLong = endTime.getTimeInMillis(); 
        	Calendar lOCal = Calendar.getInstance();
        	lOCal.setTimeInMillis(startTimeAsLong);
        	setValues (lOCal, endTime);
        }
    }
    
    /**
     * Retrieves a descriptional message of the diagram entry, that will be
     * shown in the statusline as soon as the user moves the mouse pointer
     * above the diagram entry.
     */
    public String getStatusMessage ()
    {
    	if (message == null)
    	{
	        // The default message needs a time line. When message is null and no time line is set,
	        // this dereferences null.
	        Object[] obj = {timeLine.getString (getStartUnit (), false),
	                        timeLine.getString (getEndUnit (), false)};
	        if (name != null)
	            return (name+": "+DjtSystem.getMessage ("DIAGRAM_ENTRY_FROM_TO", obj));
	        else
	            return (DjtSystem.getMessage ("DIAGRAM_ENTRY_FROM_TO", obj));
    	}
    	else
    		return (message);
    }
    
    /**
     * Sets a descriptional message for the diagram entry.
     * @param message a descriptional message that will be shown in the
     *                status line when the user moves over this diagram
     *                entry with the mouse.
     */
    public void setStatusMessage (String message)
    {
        this.message = message;
    }

    /**
     * Call the timeline's getTimeUnitStart method and return the int value
     */
    protected int getTimeUnitStart (long timeUnit)
    {
        return (timeLine.getTimeUnitStart (timeUnit));
    }


    /**
     * Call the timeline's getTimeUnitEnd method and return the int value
     */
    protected int getTimeUnitEnd (long timeUnit)
    {
        return (timeLine.getTimeUnitEnd (timeUnit));
    }

    /**
     * Call the timeline's getTimeIntervalWidth method and return the int value
     */
    protected int getTimeIntervalWidth (long start, long end)
    {
        return (timeLine.getTimeIntervalWidth (start, end));
    }
    
    /*
     * Retrieve the location of this diagram entry.
     */
    public Point getLocation ()
    {
        // The position fields hold the last painted location, not the Swing layout position, so
        // these values are only meaningful after paint.
        return (new Point (x+insets.left, y+insets.top));
    }
    
    /*
     * Retrieve the left corner as the x-coordinate of this diagram entry.
     */
    public int getX ()
    {
        return (x+insets.left);
    }
    
    /*
     * Retrieve the left corner as the y-coordinate of this diagram entry.
     */
    public int getY ()
    {
        return (y+insets.top);
    }
    
    /**
     * Retrieve the size of this diagram entry.
     */
    public Dimension getSize ()
    {
        // Size and width subtract the insets, so they match the painted bounds while the insets
        // stay zero.
        return (new Dimension (width-insets.left-insets.right, 
            height-insets.top-insets.bottom));
    }

    /**
     * Retrieve the current width of the component.
     * Width is calculated as width minus left and right insets.
     */
    public int getWidth ()
    {
        return (width-insets.left-insets.right);
    }
    
    /**
     * Retrieve the current height of the diagram entry.
     * Height is calculated as height minus top and bottom insets.
     */
    public int getHeight ()
    {
        return (height-insets.top-insets.bottom);
    }

    /**
     * Returns this entry's bounding box.
     *
     * This rectangle is computed by the paint method.
     * The dimension x, y, width, and height are therefore properly correlated
     * with drawing coordinates.
     *
     * The entry bounds will always exclude the insets of the entry component.
     */
    public Rectangle getBounds ()
    {
        return (entryBounds);
    }
    
    /**
     * Returns this entry's bounding box.
     *
     * This rectangle is computed by the paint method.
     * The dimension x, y, width, and height are therefore properly correlated
     * with drawing coordinates.
     *
     * The entry bounds will always exclude the insets of the entry component.
     */
    public DjtDiagramEntryBounds getEntryBounds ()
    {
        return (entryBounds);
    }

    /**
     * Repaints the diagram entry. The bounds get updated each repaint,
     * but are left unchanged otherwise.
     */
    protected void paint (Graphics g, int x, int y, int w, int h)
    {
        Shape clip = g.getClip ();
        
        this.x = x;
        this.y = y;
        width = w;
        height = h;
        
        insets.top = 0;
        insets.bottom = 0;
        // The insets are reset to zero on every paint. Callers pass coordinates that are already
        // translated, so all inset arithmetic below adds nothing in practice.
        insets.left = 0; // x && y should already have been translated for insets
        insets.right = 0;
        
        if (visible)
        {
            paintContent (g, this.x, this.y, width, height);
            if (selected)
                paintHandles (g, this.x, this.y, width, height);
            if (getLabel () != null || urlAction != null)
                paintLabel (g, x, y, w, h);
            // The bounds are refreshed only while visible, so a hidden entry keeps its last
            // painted rectangle for hit-testing.
            entryBounds.setBounds (x+insets.left,
                y+insets.top,
                w-insets.left-insets.right,
                h-insets.top-insets.bottom);
        }
        // The clip is restored before and after the highlight, so neither the label nor the
        // highlight can leave a changed clip for the caller.
        g.setClip (clip);
        
        if (highlighted && visible)
            paintHighlight (g, x, y, w, h);
        g.setClip (clip);        
    }

    protected void paintHighlight (Graphics g, int x, int y, int w, int h)
    {
        g.setColor (highlightColor);
        // The highlight is drawn as two rectangles, the second 1 px outside the first, which gives
        // a 2 px frame extending past the entry.
        g.drawRect (x+insets.left, y+insets.top, w-1-insets.left-insets.right, h-1-insets.top-insets.bottom);
        g.drawRect (x-1+insets.left, y-1+insets.top, w+1-insets.left-insets.right, h+1-insets.top-insets.bottom);
    }
 
    /**
     * Paints the diagram entry's content to the given location on the graphics.
     * @param g the graphics context to paint on
     * @param x the horizontal coordinate to draw to
     * @param y the vertical coordinate to draw to
     * @param w the total width the diagram can paint on
     * @param h the total height the diagram can paint on
     */
    protected void paintContent (Graphics g, int x, int y, int w, int h)
    {
        g.setColor (getBackground ());
        g.fillRect (x, y, w, h);
    }
    
    /**
     * Called if a label is visible.
     * The label will only be visible if either a label is set (see getLabel/setLabel)
     * or a URLAction is linked with the diagram entry.
     */
    protected void paintLabel (Graphics g, int x, int y, int w, int h)
    {
        // First paint URLAction-tag if available and allowed
        if (urlAction != null && showLinkIcon)
        {
            Icon linkIcon = DjtIconList.getIcon (27);
            int imgHeight = linkIcon.getIconHeight ();
            int imgWidth = linkIcon.getIconWidth ();
        
            linkIcon.paintIcon (this, g, x+w+2, y+h/2-imgHeight/2);
            // The label is shifted right by the icon width plus a 2 px gap so text does not
            // overlap the link icon.
            x += imgWidth+2;
        }
        // Second paint comment, if available
        String label = getLabel ();
        if (label != null)
        {
            Font font = getFont ();
            if (font != null)
            {
                // choose the label color
                if (getDiagram ().isSelected () && getDiagramPanel ().getSelectionColorVisible ())
                {
                    Color c = getTextSelectionColor ();
                    if (c != null)
                        g.setColor (c);
                    else
                        g.setColor (fontColor);
                }
                else
                    g.setColor (fontColor);
                
                g.setFont (font);
                
                // The text baseline is 5 px below the vertical centre, about half the height of
                // the default 12 pt font.
                int my = y+h/2+5;
                if (label.indexOf ("<html>") == -1)
                    g.drawString (label, x+w+10-insets.right, my);
                else
                {
                    // The second setForeground overrides the first, and it may pass null when the
                    // entry is not in a table.
                    labelHTML.setForeground (new Color (0xFFFFDD));
                    labelHTML.setFont (new Font ("Serif", Font.PLAIN, 14));
                    labelHTML.setForeground (getTextSelectionColor ());
                    labelHTML.setBackground (Color.white);

                    labelHTML.paintHtmlString (g, label, x+w+10-insets.right, my);
                }
            }
        }
    }
        
    /**
     * This method paints the diagram entry, even if it is currently not visible.
     */
    protected void paintShadow (Graphics g, int x, int y, int w, int h)
    {
        // The visible flag is forced on only for this call, then restored, so the stored
        // visibility is unchanged even if the entry was hidden.
        boolean oldV = visible;
        visible = true;
        paint (g, x, y, w, h);
        visible = oldV;
    }
    
    /**
     * Get the time of this diagram entry as long object.
     * @return startTimeAsLong
     */
    public long getStartTimeAsLong ()
    {
        return startTimeAsLong;
    }

    /**
     * Get the end time this diagram entry as long object.
     * @return endTimeAsLong
     */
    public long getEndTimeAsLong ()
    {
        return endTimeAsLong;
    }

    /**
     * These methods draw the resize handles of this diagram entry.
     */
    protected void paintHandles (Graphics g, int x, int y, int w, int h)
    {
        if (g != null)
        {
            // The handles are 4x4 squares at the corners, inset 1 px vertically, filled white then
            // outlined black.
            x += insets.left;
            y += insets.top+1;
            w -= (insets.left+insets.right+1);
            h -= (insets.top+insets.bottom+2);
            
            g.setColor (Color.white);
            g.fillRect (x, y, 4, 4);
            g.fillRect (x+w-4, y, 4, 4);
            g.fillRect (x, y+h-4, 4, 4);
            g.fillRect (x+w-4, y+h-4, 4, 4);
            
            g.setColor (Color.black);
            g.drawRect (x, y, 4, 4);
            g.drawRect (x+w-4, y, 4, 4);
            g.drawRect (x, y+h-4, 4, 4);
            g.drawRect (x+w-4, y+h-4, 4, 4);
        }
    }
    
    public int compareTo (DjtSortable sortable)
    {
        if (sortable instanceof DjtDiagramEntry)
        {
            DjtDiagramEntry entry = (DjtDiagramEntry)sortable;
            // Ordering uses the start unit only, so entries with equal starts compare as 0
            // whatever their ends. Non-entries also compare as 0.
            if (this.getStartUnit () < entry.getStartUnit ())
                return (-1);
            else if (this.getStartUnit () > entry.getStartUnit ())
                return (1);
            else
                return (0);
        }
        else
            return (0);
    }
    
    /**
     * Checks whether this entry and the given entry overlap in time.
     * @param poEntry the other entry
     * @return true if the time spans of both entries overlap, otherwise false
     */
    public boolean intersects(DjtDiagramEntry poEntry)
    {
        boolean result = false;
        // Both comparisons are strict, so entries that only touch, such as [0,5] and [5,9], do not
        // intersect. Zero-length entries never intersect an entry that starts or ends at the same
        // unit.
        if (this.getStartUnit () < poEntry.getEndUnit () &&
            this.getEndUnit () > poEntry.getStartUnit ())
            result = true;
        return result;
    }
    
    /**
     *  Will the entry be able to be moved to a new level.
     *  This method normally returns <code>true</code>, but
     *  may be overridden if moving vertical is possible
     *  with respect to other attributes.
     *  @param newRow The new row this entry should be added to.
     */
     public boolean acceptVerticalDrag (int newRow)
     {
        return (true);
     }
}
