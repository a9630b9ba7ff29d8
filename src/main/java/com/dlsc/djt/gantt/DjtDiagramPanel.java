/*
 * Paints one row per DjtDiagram under a time line and turns mouse input into selecting, moving,
 * resizing, linking and drawing of diagram entries, depending on the current mode. The row array
 * comes from the table listener. paintDiagrams draws backgrounds, grid, weekends, activities,
 * every visible diagram, relations and the time cursor. Each pass first clears the hit-test lists
 * (relation bounds, source and target handles, visible diagrams) that findRelation,
 * findSourceHandle and isVisible read on later events. Mouse events run through processME and
 * motion events through processMME or the link and draw handlers; state kept in fields between
 * press, drag and release becomes drop or resize events fired on the sheet. Dragging past the
 * panel edge starts a ScrollThread that keeps scrolling the table or time line until a later event
 * stops it.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtDrawingMethods;
import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableAdapter;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.gui.POAnnotationWindow2;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;



public class DjtDiagramPanel extends JPanel
{
	/**
	 * When true, paintDiagrams paints each diagram from the time line's earliest to latest time
	 * unit instead of only the first to last visible unit.
	 */
	public boolean mbIsPrinting = false;	
	/**
	 * One diagram per table row, indexed by row. It is set only through setDiagrams from the table
	 * listener; while it is null, getRow returns -1 and the hit tests return null.
	 */
	protected DjtDiagram diagram[];
	protected DjtTimeLine timeLine;
	protected DjtGanttChart gc;
	protected DjtTable table;
	/**
	 * Time units of the two corners of a rectangle selection, already snapped to the grid; x1 is
	 * fixed at the press and x2 follows the mouse.
	 */
	private long x1, x2;
	private int y1, y2;
	/**
	 * Current end point of the rubber-band line drawn from the source handle in LINK mode.
	 */
	private int linkingX, linkingY;
	
	private boolean selecting = false;
	protected boolean resizing = false;
  /**
   * Set to NORTH when a resize starts with the west cursor and to SOUTH otherwise.
   */
  private int resizeDirection;
  private DjtDiagramEntry resizedEntry;
  
  protected boolean dragging = false;
  /**
   * dragX and dragY are the offset from the entry's origin to the press point, so the entry keeps
   * the same grip under the cursor; dragHeight lets the drop row be chosen from the entry's
   * vertical middle.
   */
  private int dragX, dragY, dragWidth, dragHeight;
  private int oldX, oldY;
  /**
   * Units of the moved or resized entry before the gesture; they restore a rejected drop and
   * become the old range in the drop and resize events.
   */
  private long oldStartUnit, oldEndUnit;
  
  private DjtDiagramEntry draggedEntry;
  private DjtDiagram sourceDiagram;
  private DjtDiagram targetDiagram;

  /**
   * Index of the first painted row, copied from table.getFirstRow() on every paintDiagrams, so hit
   * tests between paints use the scroll position of the last paint.
   */
  private int startDiagram = 0;
  private Color timeCursorColor = DjtSystem.getHighlight();
  private boolean showNow = true;
  private boolean showSelectionColor = true;
  private boolean showAnnotations = false;
	private static Image infoImage;
	/**
	 * Row outlined in red by paintDiagrams; -1 means no outline.
	 */
	private int higlightRow = -1;
	private Date higlightStart = null;
	private Date higlightEnd = null;
	/**
	 * setMode accepts only these six values and throws for anything else.
	 */
	public static final int ARROW    = 0;
	public static final int RECTANGLE= 1;
	public static final int MOVE     = 3;
	public static final int RESIZE   = 4;
	public static final int LINK   = 5;
	public static final int DRAW   = 6;

	private int mode = ARROW;
  private AbstractAction modeChanger;
	/**
	 * Diagrams actually painted in the last paintDiagrams pass; rebuilt each pass and read by
	 * isVisible, repaintDiagram and getVisibleDiagrams.
	 */
	private Vector visibleDiagrams;
	private JPopupMenu lastPopupMenu;

  
  private boolean showVerticalLines = false;
  private boolean showHorizontalLines = true;
  private boolean showVerticalLinesOnTop = false;
	/**
	 * Relations gathered through paintRelations; paintDiagrams clears it at its start and draws
	 * whatever was added before its relation pass.
	 */
	protected Vector relationsTable;
  private boolean showWeekends = true;
  private Color weekendColor = Color.lightGray;

  /**
   * Side codes stored in resizeDirection; the same numbers 0 to 4 are used as side codes by
   * drawRelation.
   */
  private static final int NORTH = 0;
  private static final int SOUTH = 1;
  private static final int WEST  = 2;
  private static final int EAST  = 3;
  private static final int CENTER= 4;


  /**
   * Entry that was under the mouse at the previous move; comparing it with the current one is how
   * synthetic EXITED and ENTERED events are sent to entries.
   */
  private DjtDiagramEntry lastEntry;
  /**
   * Entry and relation whose annotation window is shown while showAnnotations is on;
   * paintComponent shows or hides the windows from these fields.
   */
  private DjtDiagramEntry annotatedEntry;
  private DjtRelation lastRelation;
  private DjtRelation annotatedRelation;
  private Font annotationHeaderFont = new Font("Helvetica", Font.BOLD, 12);
  private Font    annotationFont   = new Font("Helvetica", Font.PLAIN,    12);
  private Color annotationColor = new Color(255, 255, 204);

  private Color horizontalGridColor = Color.lightGray;
  private Color verticalGridColor   = Color.lightGray;
  
	/**
	 * Set when a popup menu is opened for an entry or a relation, so menu actions can ask which
	 * object the menu belongs to.
	 */
	private DjtDiagramEntry entryCausingPopup = null;
	private DjtRelation relationCausingPopup = null;


  protected Color panelBackground = Color.white;
  /**
   * Colour for even-indexed rows; null turns striping off.
   */
  protected Color alternatingColor = null;
  private DjtSheet sheet;
  /**
   * Non-null while an auto-scroll thread runs; any mouse event passed to processME stops it and
   * clears the field.
   */
  private ScrollThread scrollThread;

	private String annotationText = null; 
	private AnnotationWindow annoWin = new AnnotationWindow();

	/**
	 * Thin 4-pixel rectangles along every drawn relation segment, rebuilt by each paint;
	 * findRelation tests them in insertion order.
	 */
	private Vector relationBounds = new Vector();

  /**
   * Each element is itself a Vector of handles, one per addSourceHandles or addTargetHandles call;
   * both lists are cleared at the start of paintDiagrams.
   */
  private Vector sourceHandles = new Vector(50);
  private Vector targetHandles = new Vector(50);
  
  private boolean relationsVisible = true;
  
  /**
   * Source handle under the mouse in LINK mode while no button is held; drawn in blue.
   */
  private DjtDiagramEntryHandle markedHandle;
  private DjtDiagramEntryHandle sourceHandle;
  private DjtDiagramEntryHandle targetHandle;
  
  /**
   * Stored and returned as is; setting it only refreshes the status line.
   */
  private Integer defaultEntityDragMode = 0;
  
	/**
	 * Stores the three collaborators, matches the table's category header height to the time
	 * line's preferred height, and turns on event delivery so the process* overrides below receive
	 * events without registered listeners.
	 */
	public DjtDiagramPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet)
	{
		this.timeLine = timeLine;
		this.table = table;
		this.sheet = sheet;
		table.setCategoriesHeight(timeLine.getPreferredSize().height);
		enableEvents(
					  AWTEvent.MOUSE_EVENT_MASK
					| AWTEvent.MOUSE_MOTION_EVENT_MASK 
					| AWTEvent.KEY_EVENT_MASK
					| AWTEvent.COMPONENT_EVENT_MASK);
		
		table.addTableListener(new TListener());
		
		// The info image is static, so it is loaded once and shared by every panel's annotation
		// window.
		if(infoImage == null) 
		{
			infoImage = ((ImageIcon)DjtIconList.getIcon(14)).getImage();
		}
		
		setBorder(null);
		// Null layout: popup menus added with add are placed only through their own show calls.
		setLayout(null);
		visibleDiagrams = new Vector(30);
		relationsTable = new Vector(20);
		setToolTipText(DjtSystem.getString("DIAGRAM_PANEL"));
		setPanelBackground(Color.white);
		// The time line listens to mouse and motion events on this panel as well as on itself.
		addMouseListener(timeLine);
		addMouseMotionListener(timeLine);
	}

  /**
   * Changing the drag mode refreshes the status line so it can show the new value.
   */
  public void setDefaultEntityDragMode(Integer poMode)
  {
  	defaultEntityDragMode = poMode;
  	updateStatusLine();
  }
  
  public Integer getDefaultEntityDragMode() { return defaultEntityDragMode; }
  
  public AbstractAction getModeChanger()
  {
  	return modeChanger;
  }
  
  public void setModeChanger(AbstractAction poModeChanger)
  {
  	modeChanger = poModeChanger;
  }
  
  public void setHighlightRow(int pnRow)
  {
  	higlightRow = pnRow;
  	repaint();
  }

  public int getHighlightRow()
  {
  	return higlightRow;
  }
  
  public void setRelationsVisible(boolean pbVisible)
  { 
    relationsVisible = pbVisible;  
    repaint(); 
  }
 
  public boolean getRelationsVisible() { return relationsVisible; }
 
  public void setSelectionColorVisible(boolean pbVis) { showSelectionColor = pbVis; repaint(); }
 
  public boolean getSelectionColorVisible() { return showSelectionColor; }
 

  /**
   * Leaves a wait cursor in place, so a busy indicator is not replaced by mode or drag cursors;
   * with no cursor set the new one is applied directly.
   */
  public void setPanelCursor(Cursor poCursor)
  {
  	if(getCursor() != null)
  	{
  		if(getCursor().getType() != Cursor.WAIT_CURSOR)
  		{
  			setCursor(poCursor);
  		}
  	}
  	else
  	{
  		setCursor(poCursor);  		
  	}
  }

  public DjtSheet getSheet() { return sheet; }
	
	public DjtTable getTable() { return table; }
	
	public DjtTimeLine getTimeLine() { return timeLine; }
  
  protected void highlight()
  {
    repaint();
  }
     
  public void setPanelBackground(Color c)
  {
    setPanelBackground(c, null);
  }

  /**
   * An alternating colour with the same red, green and blue as the background is dropped to null,
   * so no stripes are painted; alpha is not compared. For example white with new
   * Color(255,255,255) gives no stripes.
   */
  public void setPanelBackground(Color c, Color dc)
  {
    panelBackground  = c;
    alternatingColor = dc;
    
		if( 	(panelBackground != null) 
			&&  (alternatingColor != null)
		    && (panelBackground.getRed() == alternatingColor.getRed())
		    && (panelBackground.getBlue() == alternatingColor.getBlue())
		    && (panelBackground.getGreen() == alternatingColor.getGreen())
		  )
    {
			alternatingColor = null;
    }

    repaint();
  }

  /**
   * Returns a new two-element array: [0] the background and [1] the alternating colour, which may
   * be null.
   */
  public Color[] getPanelBackground()
  {
    Color[] c = new Color[2];
    c[0] = panelBackground;
    c[1] = alternatingColor;
    return c;
  }

  /**
   * Lookup order is entry, then relation, then the row's diagram. While annotations are shown the
   * entry is skipped, so the relation or diagram tooltip applies instead.
   */
  public String getToolTipText(MouseEvent e)
  {
    DjtDiagramEntry entry = findEntry(e);
    if (entry != null && !showAnnotations) return entry.getToolTipText();

    DjtRelation relation = findRelation(e);
    if (relation != null)
      return relation.getToolTipText();
    else
    {
	    DjtDiagram diagram = findDiagram(e);
  	  if (diagram != null)
    	  return diagram.getToolTipText(e);
	    else
  	    return null;
    }
  }

  public void setAnnotationFonts(Font headerFont, Font bodyFont)
  {
    annotationHeaderFont = headerFont;
    annotationFont   = bodyFont;
  }

  public void setAnnotationColor(Color color)
  {
    annotationColor = color;
  }

	public Color getAnnotationColor()
  {
    return annotationColor;
  }

  /**
   * Rereads the annotation of the last hovered entry and repaints only when it is non-empty,
   * because paintComponent shows the annotation windows.
   */
  public void updateAnnotation() {
    if (lastEntry != null) {
      annotationText = lastEntry.getAnnotation();

      if(annotationText != null && ! annotationText.equals("")) {
        repaint();
      }
    }
  }

	/**
	 * Subclasses can return false to suppress the translucent date-range band in paintDiagrams.
	 */
	protected boolean getShowHighlight() {
		return true;
  }
  
  /**
   * Hides the entry, relation and default annotation windows, which are separate windows and would
   * otherwise stay on screen.
   */
  public void destroy()
  {
  	pan.setVisible(false);
  	pan2.setVisible(false);
  	pan3.setVisible(false);
  }
  
  class TListener extends DjtTableAdapter
  {
  	public TListener() {}

    /**
     * Keeps only entries that are DjtDiagram instances. A null array or one with fewer than two
     * entries sets the diagrams to null, which makes getRow return -1 and empties the panel.
     */
    public void tableEntriesChange(DjtTableEntry[] e) {
      if (e!= null && e.length > 1)
        setDiagrams(
              Arrays.stream(e).filter(entity -> entity instanceof DjtDiagram)
                      .collect(Collectors.toList())
                      .toArray(new DjtDiagram[0]));
      else
        setDiagrams(null);
    }

    /**
     * A click in the table without shift clears all entry and rectangle selections in the panel.
     */
    public void tableMouseEvent(DjtTableEntry e1, MouseEvent me) {
    if(me.getID() == MouseEvent.MOUSE_CLICKED) {
      if(! me.isShiftDown()) {
				deselectAllEntries();
      }
    }
    }
  }


  /**
   * Does not repaint; the change shows at the next paint.
   */
  public void showWeekends(boolean pbShow) {
    showWeekends = pbShow;
  }

  public void setWeekendColor(Color poColor) {
    weekendColor = poColor;
    repaint();
  }

  public Color getWeekendColor() { return weekendColor; }

  public void setGridColor(Color gridColor) {
    setGridColor(gridColor, gridColor);
  }

  /**
   * A null argument leaves that grid colour unchanged.
   */
  public void setGridColor(Color pnHorizontalColor, Color pnVerticalColor) {
    if (pnHorizontalColor != null)
    	horizontalGridColor = pnHorizontalColor;
    if (pnVerticalColor != null)
      verticalGridColor = pnVerticalColor;
    repaint();
  }

  public Color getVerticalGridColor() { return verticalGridColor; }
  public Color getHorizontalGridColor() { return horizontalGridColor; }

  public void setTimeCursorColor(Color c) { timeCursorColor = c; repaint(); }
  public Color getTimeCursorColor() { return timeCursorColor; }

  public void showTimeNow(boolean b) { showNow = b; }
  public boolean isShowingTimeNow() { return showNow; }

	/**
	 * Copy of the diagrams painted in the last pass; later changes to the list do not affect the
	 * returned array.
	 */
	public DjtDiagram[] getVisibleDiagrams()
	{
		if(visibleDiagrams != null)
		{
			int l = visibleDiagrams.size();
			DjtDiagram[] d = new DjtDiagram[l];
    	visibleDiagrams.copyInto(d);
    	return d;
    }
    else
    	return null;
  }


	public void clearVisibleDiagrams()
	{
		if (null != visibleDiagrams)
		{
			visibleDiagrams.clear();
		}
	}

  public int getRowHeight() { return table.getRowHeight(); }

  public DjtRelation getRelationCausingPopup() {
    return relationCausingPopup;
  }

  public DjtDiagramEntry getEntryCausingPopup() {
    return entryCausingPopup;
  }

  protected void setEntryCausingPopup(DjtDiagramEntry e) {
    entryCausingPopup = e;
  }

  public DjtDiagramEntry getDraggedEntry() {
    return draggedEntry;
  }

  /**
   * Leaving the panel hides all annotation windows and clears the default annotation. While the
   * wait cursor shows, the event is not handled any further.
   */
  protected void processMouseEvent(MouseEvent e)
  {
    if(e.getID() == MouseEvent.MOUSE_EXITED)
    {
      pan.setVisible(false);
      pan2.setVisible(false);
      pan3.setVisible(false);
      setDefaultAnnotation(null, null);
    }
    
    if(getCursor() == null || getCursor().getType() != Cursor.WAIT_CURSOR)
    {
    	processME(e);
    }
  }

  /**
   * Handling order: the row's diagram, then the entry under the mouse, then popups, then stopping
   * auto-scroll and enter or exit cleanup, and last the mode handler.
   */
  private void processME(MouseEvent e)
  {
    // getRow clamps, so a point below the last row is treated as the last row.
    int row = getRow(e.getY());
    if(row >= 0 && diagram != null && diagram.length > row)
    {
      DjtDiagram d = diagram[row];
      d.processME(e);
    }

    // Category editors are closed on any event except a plain move.
    if(e.getID() != MouseEvent.MOUSE_MOVED) getTable().hideCategoryEditors();

    DjtDiagramEntry entry = findEntry(e);
    if(entry != null)
    {
      // The entry gets a copy of the event with itself as source and the timestamp raised by one;
      // x and y stay in panel coordinates.
      entry.processMouseEvent(new MouseEvent(entry, e.getID(), e.getWhen()+1, e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));
    }

		// Popup choice: a single entry gets its own menu, overlapping entries get a MyMenu listing
		// them, then a relation's menu, then the row diagram's menu for the time at the mouse.
		if(e.isPopupTrigger() && e.getID() != MouseEvent.MOUSE_EXITED)
		{
			if(lastPopupMenu != null)
			{
				lastPopupMenu = null;
      }
      if(entry != null)
      {
        // With several entries stacked at the point, a chooser menu is shown instead of guessing
        // which one the user meant.
        DjtDiagramEntry[] allEntries = findEntries(e);
        if (allEntries.length == 1)
        {
		      JPopupMenu pm = entry.getPopupMenu();
    		  if(pm != null)
		      {
						lastPopupMenu = pm;
            pm.show(this, e.getX(), e.getY());
            entryCausingPopup = entry;
            if(mode == ARROW)
            {
              setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
          }
        }
        else
        {
          // The chooser is added as a child of this panel before it is shown at the mouse
          // position.
          lastPopupMenu = new MyMenu(allEntries, this, e);
          add(lastPopupMenu);
          lastPopupMenu.show(this, e.getX(), e.getY());
        }
      }
      else
      {
        DjtRelation relation = findRelation(e);
        if(relation != null)
        {
          JPopupMenu pm = relation.getPopupMenu();
          if(pm != null)
          {
		        lastPopupMenu = pm;
            pm.show(this, e.getX(), e.getY());
            relationCausingPopup = relation;
          }
        }
        else
        {
          if(row >= 0 && diagram != null && diagram.length > row)
          {
						DjtDiagram d = diagram[row];
						if(d != null)
            {
						  // The diagram's menu receives both the time unit and the exact time at
						  // the mouse x.
						  JPopupMenu pm = d.getPopupMenu(timeLine.getTimeUnitAt(e.getX()), timeLine.getExactTimeAt(e.getX()));
							if(pm != null)
							{
				        lastPopupMenu = pm;
								pm.show(this, e.getX(), e.getY());
            	}
            }
          }
        }
      }
    }

    // Any mouse event reaching here ends a running auto-scroll and resets the status text.
    if(scrollThread != null)
    {
      scrollThread.stopThread();
      scrollThread = null;
      gc.setStatus(DjtSystem.getString("OK"));
    }

    // Entering closes category editors; leaving clears the marked link handle and every annotation
    // state, each clear followed by a repaint.
    if(e.getID() == MouseEvent.MOUSE_ENTERED)
      getTable().hideCategoryEditors();
    else if(e.getID() == MouseEvent.MOUSE_EXITED)
    {
      if(markedHandle != null) { markedHandle = null; repaint(); }
      if(annoWin.isVisible())
          annoWin.setVisible(false);
      if (annotatedEntry != null)
      {
        annotatedEntry = null;
        repaint();
      }
      if (annotatedRelation != null)
      {
        annotatedRelation = null;
        repaint();
      }
    }

    // Mode-specific handling runs last, after the generic forwarding and popup handling above.
    if(mode == RECTANGLE)
    {
      processRectangleEvent(e);
    }
    else if(mode == ARROW)
    {
      processArrowEvent(e);
    }
    else if(mode == MOVE)
    {
      processMoveEvent(e);
    }
    else if(mode == RESIZE)
    {
      processResizeEvent(e);
    }
		else if(mode == LINK)
		{
      processLinkEvent(e);
		}
    else if(mode == DRAW)
    {
      processDrawEvent(e);
    }
  }

  /**
   * Snaps the mouse x to the grid with the same flag value the east-edge resize uses for end
   * positions, and stores the start pixel of that time unit as the draw end.
   */
  protected void processDrawMotionEvent(MouseEvent poMotionEvent)
  {
  	long loX = getTimeLine().getGridAdjustedLocation_Mid(poMotionEvent.getX(), true, 0, null);
  	drawEndX = getTimeLine().getTimeUnitStart(loX);
  }
  
  /**
   * State of the DRAW gesture: the row's diagram and the start and end pixels of the bar shown by
   * drawDrawing.
   */
  DjtDiagram drawDiagram = null;
  int drawStartX = -1;
  int drawEndX = -1;
  
  /**
   * A press on a row records the snapped start pixel and sets the end to it; a release passes the
   * range to handleDrawFinished and resets the state; every event repaints.
   */
  private void processDrawEvent(MouseEvent poEvent) 
  {
    int nID = poEvent.getID();
    if (nID == MouseEvent.MOUSE_PRESSED)
    {
    	DjtDiagram loDiag = findDiagram(poEvent);
    	if(loDiag != null)
    	{
    		drawDiagram = loDiag;
    		long loX = getTimeLine().getGridAdjustedLocation_Mid(poEvent.getX(), false, 0, null);
    		drawStartX = getTimeLine().getTimeUnitStart(loX);
    		drawEndX = drawStartX;
    	}
    }
    else if (nID == MouseEvent.MOUSE_RELEASED)
    {
    	// The pixel range is handed over before the fields are reset, so an override sees the
    	// values of the finished gesture.
    	handleDrawFinished(drawStartX, drawEndX, drawDiagram);
    	drawStartX = -1;
    	drawEndX = -2;
    	drawDiagram = null;
    }
    repaint();
  }

  /**
   * Converts both pixels to exact times and shows them, with the diagram name, in an information
   * dialog; subclasses can override it to act on the range instead.
   */
  protected void handleDrawFinished(int pnStartX, int pnEndX, DjtDiagram poDiagram)
  {
    Calendar loBeginCal = getTimeLine().getExactTimeAt(pnStartX);
    Calendar loEndCal = getTimeLine().getExactTimeAt(pnEndX);
    SimpleDateFormat loSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String lsMsg = String.format("Create process from %s to %s for diagram %s", loSDF.format(loBeginCal.getTime()), loSDF.format(loEndCal.getTime()), poDiagram.getName());
    JOptionPane.showMessageDialog(this, lsMsg, "create entry", JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * The panel's own key handling runs first, then the same event goes to the table and to the time
   * line.
   */
  public void processKeyEvent(KeyEvent poEvent)
  {
    if(poEvent != null)
    {
   	 super.processKeyEvent(poEvent);
   	 table.processKeyEvent(poEvent);
   	 timeLine.processKeyEvent(poEvent);
    }
  }
  
  /**
   * A left click toggles a selectable entry; without shift every other entry and all table rows
   * are deselected. A click on a relation is forwarded to it, and a click on empty row space
   * selects that row in the table.
   */
  private void processArrowEvent(MouseEvent e)
  {
    if(e.getID() == MouseEvent.MOUSE_CLICKED && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
    {
      DjtDiagramEntry entry = findEntry(e);
      if(entry != null)
      {
        if (entry.isSelectable()) {
          if (entry.isSelected())
            entry.deselect();
          else
            entry.select();
          // With shift the other selections stay, so only a repaint is needed.
          if(! e.isShiftDown()) { deselectOthers(entry); table.deselectAll(); }
          else repaint();
        }
      }
      else
      {
        DjtRelation relation = findRelation(e);
        if(relation != null)
        {
          relation.processMouseEvent(new MouseEvent(relation, e.getID(), e.getWhen()+2, e.getModifiers(),
                                                    e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));
        }
        else
        {
          DjtDiagram d = findDiagram(e);
          if(d != null)
          {
            // Neither shift nor control clears previous selections; control alone toggles the row
            // while keeping the rest, and shift extends an interval.
            if(! e.isShiftDown() && ! e.isControlDown()) { deselectAllEntries(); table.deselectAll(); }
            if(d.isSelected())
							table.deselectEntry(d);
            else
            {
              if(e.isShiftDown())
                table.selectEntryInterval(d);
              else
                table.selectEntry(d);
            } 
	      		getTable().repaintTable();
          }

        }
      }
    }
  }

	/**
	 * Units of every selected entry captured at drag start, so the whole selection can be shifted
	 * by the dragged entry's delta on each drag step.
	 */
	Map<DjtDiagramEntry,Long> oldStartUnits = new HashMap<>();
	Map<DjtDiagramEntry,Long> oldEndUnits = new HashMap<>();


	/**
	 * Press starts a move, motion events in processMME update it live, and release checks the drop
	 * and fires events.
	 */
	private void processMoveEvent(MouseEvent e) {
    int id = e.getID();
    if(id == MouseEvent.MOUSE_PRESSED && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
    {
      // A move starts only while the cursor already shows MOVE_CURSOR.
      if (getCursor() != null && getCursor().getType() == Cursor.MOVE_CURSOR)
      {
        int row = getRow(e.getY());
        int h = table.getRowHeight();
        if(row >= 0 && row < diagram.length)
        {
          sourceDiagram = diagram[row];

          if(sourceDiagram != null)
          {
            draggedEntry = findEntry(e);
            if(draggedEntry != null)
            {
              if(draggedEntry.isDraggable())
              {
                // Entry events are switched off during the drag and switched on again when the
                // drop is accepted.
                draggedEntry.setEventEnabled(false);
          			// Selecting the dragged entry first puts it into the selection snapshot taken
          			// below.
          			if(draggedEntry.isSelectable())
          			{
          				draggedEntry.select();
          			}

                dragging = true;
                oldX = draggedEntry.getX();
                oldY = draggedEntry.getY();
          			oldStartUnit = draggedEntry.getStartUnit();
          			oldEndUnit = draggedEntry.getEndUnit();

                // Example: entry at x=100 with left inset 2 and a press at x=130 gives dragX=32,
                // so a later mouse x of 200 puts the start near pixel 168.
                dragX = e.getX()-oldX+draggedEntry.getInsets().left;
                dragY = e.getY()-oldY;
                // Pixel distance from the entry's left edge to the end of its last time unit.
                dragWidth = timeLine.getTimeUnitEnd(draggedEntry.getEndUnit())-oldX;
                dragHeight = draggedEntry.getBounds().height;
                
                // Fresh maps for each drag, so entries from an earlier drag do not carry over.
                oldStartUnits = new HashMap<>();
                oldEndUnits = new HashMap<>();
                for(DjtDiagramEntry ent :getSelectedDiagramEntries())
                {
                	oldStartUnits.put(ent, ent.startUnit);
                	oldEndUnits.put(ent, ent.endUnit);                
                }
                
                repaint();
              }
              else
              {
                if(draggedEntry.getName() != null)
                  gc.setStatus(DjtSystem.getMessage("DIAGRAM_PANEL_NAME_NO_DRAG", draggedEntry.getName()), true);
                else
                  gc.setStatus(DjtSystem.getString("DIAGRAM_PANEL_NO_DRAG"), true);
              }
            }
          }
        }
      }
    }

    // dragging is cleared before anything else, so a failure below does not leave the panel in
    // drag state.
    if(id == MouseEvent.MOUSE_RELEASED && dragging)
    {
			dragging = false;
      if(draggedEntry != null)
      {
        int row;
        
        // drag direction 0: horizontal only, 1: vertical only, 2: both
				switch(draggedEntry.getDragDirection())
        {
					case 0:
						// Horizontal-only drags keep the row the entry started in.
						row = getRow(oldY);
					break;
					case 1:
					case 2:
						// The drop row is taken from the entry's vertical middle: with dragY=5,
						// dragHeight=16 and a release at y=47 the probe point is 47-5+8=50.
						row = getRow(e.getY() - dragY + dragHeight/2);
					break;
					default:
						// An unknown drag direction falls back to the first row.
						row = 0;
					break;
        }

				
        if(row >= 0 && row < diagram.length)
        {
					DjtDiagram targetDiagram = diagram[row];

					long start, end;
					switch(draggedEntry.getDragDirection())
					{
						case 0:
						case 2:
						{
							boolean lbEnd = false;	
							// With the named property on, an entry whose start and end times are
							// equal and which is the target of some relation is snapped with the
							// end flag, as an end point.
							if(JPOInterface.getInstance().getPropertyInstance().get("pro_taskStartDateOnPrefDate").getBoolValue() 
									&& draggedEntry.getStartTimeAsLong() == draggedEntry.getEndTimeAsLong())	
							{
								Vector<?> rels = draggedEntry.getRelations();
								if(null != rels)
								{
									for(Object loOneRel:rels)
									{
										if(loOneRel instanceof DjtRelation)
										{
											DjtRelation loTheRel = (DjtRelation)loOneRel;
											if(loTheRel.getTarget() == draggedEntry)
											{
												lbEnd = true;
												break;	
											}
										}
									}
								}
							}	
							
							// The snapped start keeps the duration: an entry 10 to 14 dropped with
							// start 20 ends at 24.
							start = timeLine.getGridAdjustedLocation_Mid(e.getX() - dragX + 1, lbEnd, (draggedEntry.getEndUnit() - draggedEntry.getStartUnit()), draggedEntry);
							end = start + (draggedEntry.getEndUnit() - draggedEntry.getStartUnit());
						break;
						}
							
						case 1:
							start = draggedEntry.getStartUnit();
							end = draggedEntry.getEndUnit();
						break;
							
						default:
							start = 0;
							end = 0;
					}

          // A drop interface on the sheet can veto the drop; a veto restores the old units and
          // moves the entry back from the target to the source diagram.
          if ( (sheet.getDropInterface() != null)
               && (! sheet.getDropInterface().isGoodDrop(
                       draggedEntry, targetDiagram,
                       start, end,
                       timeLine.getExactTime(start), timeLine.getExactTime(end)
                     )
                  )
             )
          {
            gc.setStatus(DjtSystem.getString("DIAGRAM_PANEL_NO_DROP"), true);
            draggedEntry.setValues(oldStartUnit, oldEndUnit);
      			targetDiagram.removeEntry(draggedEntry);
      			sourceDiagram.addEntry(draggedEntry);
          }
          else
          {
            // Accepted: the new units are applied, events are enabled again and listeners are told
            // of the state change.
            draggedEntry.setValues(start, end, false);
      			draggedEntry.setEventEnabled(true);
      			draggedEntry.fireStateChanged();
						
						// Drop events are built only when the row or the start changed; the
						// dragged entry's own event also needs a changed end. Each other selected
						// entry gets an event carrying the dragged entry's old units and its own
						// current units.
						if(sourceDiagram != targetDiagram || oldStartUnit != start)
           	{
           		List<DjtDiagramEntry> loEntries = getSelectedDiagramEntries();
           		List<DjtDropEvent> evts= new Vector<>();
           		if(sourceDiagram != targetDiagram || oldStartUnit != start || oldEndUnit != end)
           		{
           			DjtDropEvent evt = new DjtDropEvent(draggedEntry,
           														sourceDiagram,
           														targetDiagram,
           														oldStartUnit,
           														oldEndUnit,
           														start,
           														end,
           														e);
           			evts.add(evt);
           		}
           		
           		for(DjtDiagramEntry loEntry :loEntries)
           		{
           			if(loEntry != draggedEntry)
           			{
           				DjtDropEvent evt = new DjtDropEvent(loEntry,
           																	  sourceDiagram,
           									                targetDiagram,
           								                    oldStartUnit,
           								                    oldEndUnit,
           								                    loEntry.startUnit,
           								                    loEntry.endUnit,
           								                    e);
           				evts.add(evt);
           			}
           		}	
           		
           		// Events are fired in list order, so the dragged entry's event comes before those
           		// of the other selected entries.
           		for(DjtDropEvent dropEvent :evts)
           		{
           			sheet.fireDropEvent(dropEvent);	
           		}
           	}  
          }

          draggedEntry = null;
          repaint();
       }
      }
    }
  }

  /**
   * Press with the west or east resize cursor on a resizable entry starts a resize, motion events
   * in processMME change one edge live, and release fires a DjtResizeEvent.
   */
  private void processResizeEvent(MouseEvent e)
  {
		int id = e.getID();
    if(id == MouseEvent.MOUSE_PRESSED && getCursor() != null &&
       (getCursor().getType() == Cursor.W_RESIZE_CURSOR || getCursor().getType() == Cursor.E_RESIZE_CURSOR))
    {
      int row = getRow(e.getY());
      int h = table.getRowHeight();
      if(row >= 0 && row < diagram.length)
      {
	      resizedEntry = findEntry(e);
  	    if (resizedEntry != null)
    	  {
					// Old units are read before the resizable check and form the old range of the
					// resize event.
					oldStartUnit = resizedEntry.getStartUnit();
					oldEndUnit = resizedEntry.getEndUnit();

	        if(resizedEntry.isResizable())
        	{
						// The west cursor means the start edge is being dragged; any other cursor
						// here means the end edge.
						if(getCursor() != null && getCursor().getType() == Cursor.W_RESIZE_CURSOR) resizeDirection = NORTH;
						else resizeDirection = SOUTH;
						resizing = true;
          }
        }
      }
    }

    if(id == MouseEvent.MOUSE_RELEASED && resizing)
    {
			if(resizedEntry != null)
			{
				
				// The units already hold the live values set during the drag, so they are the new
				// range.
				long ll1 = resizedEntry.getStartUnit();
				long ll2 = resizedEntry.getEndUnit();
				// The start is first set one unit earlier without the flag, then the real range is
				// applied with the flag true.
				resizedEntry.setValues(ll1-1,ll2,false);
				resizedEntry.setValues(ll1,ll2,true);
				
				{
					DjtResizeEvent resizeEvent = new DjtResizeEvent(resizedEntry,oldStartUnit,oldEndUnit,ll1,ll2,e);
					sheet.fireResizeEvent(resizeEvent);
				}
				
				resizing = false;
				resizedEntry = null;
				repaint();
			}
    }
  }

  /**
   * Press records the snapped corner unit and row, drag motion updates x2 and y2 in processMME,
   * and release adds one DjtSelectionEntry per covered row.
   */
  private void processRectangleEvent(MouseEvent e)
  {
    int id = e.getID();
    if(id == MouseEvent.MOUSE_PRESSED && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
    {
			if(! e.isShiftDown()) { table.deselectAll(); deselectAllEntries(); }


      // The x position is snapped to the grid before being turned into a time unit, so both
      // corners fall on grid units.
      x1 = timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX()));
      y1 = getRow(e.getY());
      x2 = x1;
      y2 = y1;

      selecting = true;
    }

    if(id == MouseEvent.MOUSE_RELEASED)
    {
      if(selecting)
      {
        x2 = timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX()));
        y2 = getRow(e.getY());

        selecting = false;

      	int h = table.getRowHeight();
      	// Corners may be dragged in any direction; min and max order them. Rows 3 and 1 cover rows
      	// 1, 2 and 3.
      	int firstSelectedRow = Math.min(y1, y2);
      	int lastSelectedRow  = Math.max(y1, y2);
      	long su = Math.min(x1, x2);
        long eu = Math.max(x1, x2);

        if(diagram != null)
        {
        	for (int i=firstSelectedRow; i <= lastSelectedRow; i++)
          {
						diagram[i].addSelection(new DjtSelectionEntry(su, eu));
          }
        }
      }

      repaint();

    }

    // A plain left click without shift clears the entry and table selections.
    if(id == MouseEvent.MOUSE_CLICKED && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
    {
      if (! e.isShiftDown()) { deselectAllEntries(); table.deselectAll(); }
    }
  }

  /**
   * Creates the relation for a finished link gesture; an override may return null to cancel the
   * link.
   */
  protected DjtRelation relationFactory(DjtDiagramEntry pnSource, DjtDiagramEntry pnDest, int pnSourceHandle, int pnTarget)
  {
    return new DjtRelation(pnSource, pnDest, pnSourceHandle, pnTarget);
  }

	/**
	 * Press picks the source handle under the mouse, drag motion updates the target handle, and
	 * release creates the relation when both are set; both are always cleared at the end.
	 */
	private void processLinkEvent(MouseEvent poEvent)
	{
    if(poEvent.getID() == MouseEvent.MOUSE_PRESSED)
    {
    	linkingX = poEvent.getX();
    	linkingY = poEvent.getY();
    	
    	sourceHandle = findSourceHandle(poEvent.getX(), poEvent.getY());

      repaint();
    }
    else if (poEvent.getID() == MouseEvent.MOUSE_RELEASED)
    {
      if(sourceHandle != null && targetHandle != null)
      {
        DjtRelation r = relationFactory(sourceHandle.getEntry(), targetHandle.getEntry(),
                                   sourceHandle.getHandleLocation(), targetHandle.getHandleLocation());
				if(r == null)
				{
					sourceHandle = null;
    			targetHandle = null;

        	repaint();
          return;
        }

        // New relations are routed with the indirect line type and announced through the static
        // creation event.
        r.setLineType(DjtRelation.INDIRECT_LINE);
        DjtRelation.fireRelationCreated(r);
      }
      
      sourceHandle = null;
      targetHandle = null;
        
      repaint();
    }
  }

  /**
   * Nothing is handled while the wait cursor shows; LINK and DRAW modes use their own motion
   * handlers, all others use processMME.
   */
  protected void processMouseMotionEvent(MouseEvent e) {
    if (getCursor() == null || getCursor().getType() != Cursor.WAIT_CURSOR) {
      if(mode == LINK)
      {
				processLinkMotionEvent(e);
			}
      else if(mode == DRAW)
      {
        processDrawMotionEvent(e);
      }
      else
      {
      	processMME(e);
      }
    }
  }

	private void processLinkMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);

		// Plain moves only change the highlighted handle, repainting just when it changes.
		if(e.getID() == MouseEvent.MOUSE_MOVED)
		{
      DjtDiagramEntryHandle handle = findSourceHandle(e.getX(), e.getY());
      if(handle != markedHandle)
      {
      	markedHandle = handle;
      	repaint();
      }
    }
    else if(e.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      // While dragging, the target handle follows the mouse and may be null between handles; the
      // rubber band follows the mouse too.
      targetHandle = findTargetHandle(e.getX(), e.getY());
  	  linkingX = e.getX();
  	  linkingY = e.getY();
  	  repaint();
    }
	}
	/**
	 * Last mouse x seen by processMME; paintComponent draws a dashed vertical guide line at this
	 * x.
	 */
	public int currentMouseX = -1;

  /**
   * Handles hover state, status and annotations on plain moves, forwards motion to the entry under
   * the mouse, and on drags runs auto-scroll, rectangle selection, moving and resizing.
   */
  private void processMME(MouseEvent e)
  {

	  currentMouseX = e.getX();
    super.processMouseMotionEvent(e);

    int id = e.getID();
    DjtDiagramEntry entry = findEntry(e);
    if(id == MouseEvent.MOUSE_MOVED)
    {
      // When the hovered entry changes, the previous one gets a synthetic EXITED event and its
      // annotation is dropped.
      if(entry != lastEntry && lastEntry != null)
      {
        lastEntry.processMouseEvent(new MouseEvent(lastEntry, MouseEvent.MOUSE_EXITED, e.getWhen()+1, e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));

        if(annotatedEntry != null)
        {
	        annotatedEntry = null;
          repaint();
        }
      }
      if(entry != null)
      {
        if(entry != lastEntry)
        {
          entry.processMouseEvent(new MouseEvent(entry, MouseEvent.MOUSE_ENTERED, e.getWhen()+2, e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));
        }
	    	// Status and annotation are refreshed only for a visible entry that is not already
	    	// annotated, so staying on the same entry does not repaint again.
	    	if (entry.getVisible() && entry != annotatedEntry)
  	    {
	    	    gc.setStatus(entry.getStatusMessage());
    	      if(showAnnotations)
        	  {
							annotatedRelation = null;
							annotationText = entry.getAnnotation();

							if(annotationText != null && ! annotationText.equals("")
								 && annotatedEntry != entry)
							{
								annotatedEntry = entry;
								repaint();
          		}
						}
					}
        }
      else
      {
        // With no entry under the mouse, relations are tried next.
        annotatedRelation = null;
        DjtRelation relation = findRelation(e);
        if(relation != null)
        {
          gc.setStatus(relation.getStatusMessage());
          relation.processMouseMotionEvent(new MouseEvent(relation, e.getID(), e.getWhen()+2, e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));
          repaint();

          if(showAnnotations)
					{
						// The relation annotation is taken again when the relation changed or when
						// the mouse came from an entry.
						if(relation != lastRelation  || lastEntry != null)
						{
							lastRelation = relation;
							annotationText = relation.getAnnotation();
							annotatedRelation = relation;
							repaint();
          	}

          	annotatedRelation = relation;
					}
        }
        else
        {
        	// Empty space: the annotation window is hidden and the status shows the time at the
        	// mouse x.
        	if(annoWin.isVisible()) annoWin.setVisible(false);

					long timeUnit = timeLine.getTimeUnitAt(e.getX());
					if(null != gc)
					{
						if(null != timeLine)
						{
							gc.setStatus(timeLine.getString(timeUnit,false));
						}
					}
        }
        // Both last-hovered fields are updated only on plain moves, so drags do not change hover
        // state.
        lastRelation = relation;
      }
      lastEntry = entry;
    }
    // Every motion event, move or drag, is also forwarded to the entry under the mouse.
    if(entry != null)
    {
    	MouseEvent entryEvent = new MouseEvent(entry, e.getID(), e.getWhen()+2, e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
      entry.processMouseMotionEvent(entryEvent);
    }

    // Drag handling is skipped while a popup menu from this panel is visible.
    if( (id == MouseEvent.MOUSE_DRAGGED) && (lastPopupMenu == null || ! lastPopupMenu.isVisible()))
    {

			repaint();

      {
      	// The scroll delay shrinks with the distance outside the panel: x=-30 gives direction 2
      	// and 70 ms, and x=-150 gives 0, which makes ScrollThread jump by a quarter of the visible
      	// range.
      	int direction = -1;
    	  long delay = 100;
      	// Horizontal edges always scroll the time line; vertical edges scroll rows only when the
      	// entry under the mouse may be dragged vertically.
      	if(e.getX() < 0)
        {
          direction = 2;
          delay = Math.max(0, 100-Math.abs(e.getX()));
        }
        else if(e.getX() > getWidth())
        {
          direction = 3;
          delay = Math.max(0, 100-(e.getX()-getWidth()));
        }
   			else if(entry != null && (entry.getDragDirection() == 2 || entry.getDragDirection() == 1))
        {
	  			if(e.getY() < 0)
  	  		{
      			direction = 0;
        		delay = Math.max(0, 100-Math.abs(e.getY()));
	      	}
      		else if(e.getY() > getHeight())
        	{
          	direction = 1;
          	delay = Math.max(0, 100-(e.getY()-getHeight()));
        	}
      	}
      	if(direction != -1)
      	{
          // Only one thread is started; later drag events only adjust its delay. The thread is a
          // daemon with lowered priority.
          if(scrollThread == null)
          {
            scrollThread = new ScrollThread(direction, this);
            scrollThread.setDelay(delay);
            Thread t = new Thread(scrollThread,"DJT - ScrollThread");
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY-1);
            t.start();
          }
          else
          	scrollThread.setDelay(delay);
        }
        else if(direction == -1 && scrollThread != null)
        {
         	// Back inside the panel, the running scroll thread is stopped.
         	scrollThread.stopThread();
          scrollThread = null;
         	gc.setStatus(DjtSystem.getString("OK"));
        }
			}

      // The status shows the time range of the rectangle, and the new corner is taken from the
      // grid-snapped mouse position.
      if(selecting)
      {

				long min = Math.min(x1, x2);
      	long max = Math.max(x1, x2);

        x2 = timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX()));
        y2 = getRow(e.getY());

        Object[] obj = {timeLine.getString(min,false), timeLine.getString(max,false)};
        gc.setStatus(DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));
        repaint();
      }
      
      if (dragging)
      {
				// Same end-point rule as on release, so the live preview snaps the way the drop
				// will.
				boolean lbEnd = false;	
				if(JPOInterface.getInstance().getPropertyInstance().get("pro_taskStartDateOnPrefDate").getBoolValue() 
						&& draggedEntry.getStartTimeAsLong() == draggedEntry.getEndTimeAsLong())	
				{
					Vector<?> rels = draggedEntry.getRelations();
					if(null != rels)
					{
						for(Object loOneRel:rels)
						{
							if(loOneRel instanceof DjtRelation)
							{
								DjtRelation loTheRel = (DjtRelation)loOneRel;
								if(loTheRel.getTarget() == draggedEntry)
								{
									lbEnd = true;
									break;	
								}
							}
						}
					}
				}	
				// New start from the mouse minus the grip offset; the end keeps the entry's
				// duration.
				long start = timeLine.getGridAdjustedLocation_Mid(e.getX() - dragX, lbEnd, (draggedEntry.getEndUnit() - draggedEntry.getStartUnit()), draggedEntry);
				long end = start + (draggedEntry.getEndUnit()-draggedEntry.getStartUnit());
        // By default the row stays the one the drag started in.
        int row = getRow(oldY);

        // A subclass's checkDropTarget returning false ends this drag step here, so the resize
        // part below also does not run for this event.
        if(!checkDropTarget(e, sourceDiagram, targetDiagram))
        {
          return;
        }

        int tempRow = -1;

       	// Vertical-only drags restore the original units and follow the mouse row; drags in both
       	// directions take the middle row only if the entry accepts it.
       	switch(draggedEntry.getDragDirection())
        {
					case 0:
						break;
					case 1:
						start = oldStartUnit;
						end = oldEndUnit;
						row = getRow(e.getY());
						break;
					case 2:
						tempRow = getRow(e.getY() - dragY + dragHeight/2);
						if (draggedEntry.acceptVerticalDrag(tempRow))
							row = tempRow;
						break;
					default:
						row = 0;
				}

        if(row >= 0 && row < diagram.length)
        {
          targetDiagram = diagram[row];

          Object[] obj = {timeLine.getString(start,false), timeLine.getString(end,false)};
          if (draggedEntry.getName() != null)
          	gc.setStatus(draggedEntry.getName() + ": " + DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));
          else
						gc.setStatus(DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));


					// The preview applies the units with the flag false; the release calls the
					// same method again.
					draggedEntry.setValues(start, end, false);

					for(DjtDiagramEntry ent:getSelectedDiagramEntries())
					{
						if(ent != draggedEntry)
						{
							// Other selected entries move by the dragged entry's delta: old start
							// 10 and new start 13 give an offset of -3, so a snapshot of 20 to 25
							// becomes 23 to 28.
							long startOffset = oldStartUnit - start;
							long endOffset = oldEndUnit - end;
							ent.setValues(oldStartUnits.get(ent) - startOffset, oldEndUnits.get(ent) - endOffset, false);
							repaint();
						}

					}

		      // The entry is moved between diagrams during the drag, so a rejected drop has to
		      // move it back.
		      DjtDiagram currentDiagram = draggedEntry.getDiagram();
        	if(currentDiagram != targetDiagram)
          {
            currentDiagram.removeEntry(draggedEntry);
						targetDiagram.addEntry(draggedEntry);
          }
          repaint();
        }

      }
    	// The west cursor moves the start with the end fixed; otherwise the end moves, snapped
    	// with the end flag true, and the start stays.
    	if(resizing)
    	{
      	long start, end;
    		if(getCursor() != null && getCursor().getType() == Cursor.W_RESIZE_CURSOR)
    		{
          start = timeLine.getGridAdjustedLocation_Mid(e.getX(), false, resizedEntry.getEndUnit()-resizedEntry.getStartUnit(), resizedEntry);
          end = resizedEntry.getEndUnit();
				}
       	else
				{
          end = timeLine.getGridAdjustedLocation_Mid(e.getX(), true, resizedEntry.getEndUnit()-resizedEntry.getStartUnit(), resizedEntry);
          start = resizedEntry.getStartUnit();
    		}
				Calendar startCal = timeLine.getExactTime(start);
    	  Calendar endCal   = timeLine.getExactTime(end);

        Object[] obj = {timeLine.getString(start,false), timeLine.getString(end,false)};
				if (resizedEntry.getName() != null)
					gc.setStatus(resizedEntry.getName() + ": " + DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));
				else
					gc.setStatus(DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));

				resizedEntry.setValues(start, end, false);
	    	repaint();
    	}
    }
  }

  /**
   * Converts a panel y into a row index, clamped to the existing rows, or -1 when there are no
   * diagrams. Example: offset 5, row height 20, y=38 and startDiagram 4 give 4 + 43/20 = 6.
   */
  public int getRow(int y)
  {
    y += table.getPixelOffset();
    int h = table.getRowHeight();
    int row = startDiagram+y / h;
    if(diagram != null)
    {
      if(row < 0 || row >= diagram.length) row = Math.max(0, Math.min(diagram.length-1, row));
    }
    else
    	return -1;

    return row;
  }

  /**
   * Same arithmetic as getRow, but a y outside the rows gives -1 instead of the nearest row.
   */
  public int getRowExact(int y)
  {
    y += table.getPixelOffset();
    int h = table.getRowHeight();
    int row = startDiagram+y / h;
    if(diagram != null)
    {
      if(row < 0 || row >= diagram.length) return -1;
    }
    else
    	return -1;

    return row;
  }

  /**
   * Because getRow clamps, this returns null only when no diagrams are set.
   */
  private DjtDiagram findDiagram(MouseEvent e)
  {
    int row = getRow(e.getY());
    if(diagram == null || row >= diagram.length) return null;

    return diagram[row];
  }

	private DjtDiagramEntry findEntry(MouseEvent e) {
    return findEntry(e.getX(), e.getY());
  }

  /**
   * The row's diagram does the actual hit test, with the panel coordinates unchanged.
   */
  public DjtDiagramEntry findEntry(int x, int y)
  {
  	DjtDiagramEntry result = null;
  	if(diagram != null)
  	{
    	int row = getRow(y);
    	if(row >= 0 && row < diagram.length)
    	{
    		result = diagram[row].getEntry(x, y);
  	  }
    }
    return result;
  }

  private DjtDiagramEntry[] findEntries(MouseEvent e) {
    return findEntries(e.getX(), e.getY());
  }

  /**
   * Returns every entry at the point in that row, or null when there are no diagrams.
   */
  public DjtDiagramEntry[] findEntries(int x, int y)
  {
  	DjtDiagramEntry[] result = null;
  	if(diagram != null)
  	{
    	int row = getRow(y);
    	if(row >= 0 && row < diagram.length)
    	{
    		result = diagram[row].getEntries(x, y);
  	  }
    }
    return result;
  }

  /**
   * Returns the first handle containing the point, in the order the handle vectors were added
   * during the last paint.
   */
  private DjtDiagramEntryHandle findTargetHandle(int x, int y)
  {
    for (int i=0; i<targetHandles.size(); i++ )
    {
      Vector v = (Vector) targetHandles.elementAt(i);
      for (int j=0; j<v.size(); j++)
      {
				DjtDiagramEntryHandle handle = (DjtDiagramEntryHandle)v.elementAt(j);

				if(handle.contains(x, y))
				{
  	  	  return handle;
    		}
    	}
    }
		return null;
  }

  /**
   * Same search as findTargetHandle, over the source handles.
   */
  private DjtDiagramEntryHandle findSourceHandle(int x, int y)
  {

    for (int i=0; i<sourceHandles.size(); i++ )
    {
      Vector v = (Vector) sourceHandles.elementAt(i);
      for (int j=0; j<v.size(); j++)
      {
				DjtDiagramEntryHandle handle = (DjtDiagramEntryHandle)v.elementAt(j);

				if(handle.contains(x, y))
				{
  	  	  return handle;
    		}
    	}
    }
		return null;
  }

  /**
   * Lists the relation of each hit rectangle from the last paint; a relation drawn with several
   * segments appears once per segment. Returns null when nothing was drawn.
   */
  public DjtRelation[] getVisibleRelations()
  {
    int s = relationBounds.size();
    if (s > 0)
    {
      Vector tmp = new Vector();
      for(int i = 0; i < s; i++)
      {
        RelationBounds rb = (RelationBounds)relationBounds.elementAt(i);
        tmp.addElement(rb.getRelation());
      }

      int l = tmp.size();
      DjtRelation[] r = new DjtRelation[l];
      tmp.copyInto(r);
     return r;
    }
    else
       return null;
  }

	private DjtRelation findRelation(MouseEvent e) {
    return findRelation(e.getX(), e.getY());
  }

  /**
   * Tests the hit rectangles from the last paint, so a relation is found only if it was drawn.
   */
  public DjtRelation findRelation(int x, int y)
  {
    int s = relationBounds.size();
    for(int i = 0; i < s; i++)
    {
      RelationBounds rb = (RelationBounds)relationBounds.elementAt(i);
      if (rb.contains(x, y))
        return rb.getRelation();
    }
    return null;
  }

  /**
   * Returns the first hit rectangle of the relation; paintComponent uses it to place the
   * relation's annotation window.
   */
  public RelationBounds findRelationBounds(DjtRelation poRelation)
  {
      Iterator iter = relationBounds.iterator();
      RelationBounds loRel = null;
      while(iter.hasNext())
      {
          loRel = (RelationBounds) iter.next();
          if(loRel.r == poRelation)
              return loRel;
      }
      return null;
  }

  /**
   * Only stores the flag and refreshes the status line; the annotation windows follow on the next
   * hover and paint.
   */
  public void showAnnotations(boolean b)
  {
    showAnnotations = b;
    updateStatusLine();
  }

  public boolean isShowingAnnotations() { return showAnnotations; }

	public boolean isDragging() { return dragging; }

  public void showVerticalLines(boolean b)
  {
    showVerticalLines = b;  repaint();
    updateStatusLine();
  }

  public boolean isShowingVerticalLines() { return showVerticalLines; }

  public void showVerticalLinesOnTop(boolean b) { showVerticalLinesOnTop = b;  repaint(); }
  public boolean isShowingVerticalLinesOnTop() { return showVerticalLinesOnTop; }

  public void showHorizontalLines(boolean b) { showHorizontalLines = b; repaint(); }
  public boolean isShowingHorizontalLines() { return showHorizontalLines; }

  protected void setGanttChart(DjtGanttChart g){ gc = g; }
  public DjtGanttChart getGanttChart() { return gc; }

  private void setDiagrams(DjtDiagram[] d) { diagram = d; }
  public DjtDiagram[] getDiagrams() { return diagram; }

  public void selectAllEntries()
  {
  	if(diagram != null)
  	{
    	for(int i = 0; i < diagram.length; i++)
    	{
	      DjtDiagramEntry[] e = diagram[i].getEntries();
  	    if(e != null)
    	  	for(int j = 0; j < e.length; j++)
      	  	e[j].select();
	    }
  	  repaint();
  	}
  }

  /**
   * Clears rectangle selections as well as entry selections in every row.
   */
  public void deselectAllEntries()
  {
  	if(diagram != null)
  	{
    	for(int i = 0; i < diagram.length; i++)
    	{
    		diagram[i].removeAllSelections();
    		
	      DjtDiagramEntry[] e = diagram[i].getEntries();
  	    if(e != null)
    	  	for(int j = 0; j < e.length; j++)
      	  	e[j].deselect();

	    }
  	  repaint();
    }
  }

  /**
   * Repaints even when no diagrams are set.
   */
  public void deselectOthers(DjtDiagramEntry pnEntry)
  {
  	if(diagram != null)
  	{
    	int length = diagram.length;
    	for(int i = 0; i < length; i++)
    	{
	      DjtDiagramEntry[] entries = diagram[i].getEntries();
  	    if(entries != null)
    	  {
    	    int length2 = entries.length;
      	  for(int k = 0; k < length2; k++)
	        {
  	        if(entries[k] != pnEntry) entries[k].deselect();
    	    }
      	}
      }
    }
 	  repaint();
  }

  public void selectOthers(DjtDiagramEntry pnEntry)
  {
  	if(diagram != null)
  	{
    	int length = diagram.length;
    	for(int i = 0; i < length; i++)
    	{
	      DjtDiagramEntry[] entries = diagram[i].getEntries();
  	    if(entries != null)
    	  {
    	    int length2 = entries.length;
      	  for(int k = 0; k < length2; k++)
	        {
  	        if(entries[k] != pnEntry) entries[k].select();
    	    }
      	}
      }
    }
 	  repaint();
  }


  /**
   * Valid modes set the cursor: RECTANGLE gets a NW resize cursor, the others the default one; a
   * wait cursor is kept by setPanelCursor.
   */
  public void setMode(int mode) {
    if (mode == ARROW || mode == RECTANGLE || mode == MOVE || mode == RESIZE
				|| mode == LINK || mode == DRAW)
    {
      this.mode = mode;
      switch(mode) {
        case ARROW:
        case MOVE:
        case RESIZE:
				case LINK:
        case DRAW:
		        setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        	break;

        case RECTANGLE:
	        setPanelCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
        	break;

				default:
				break;
      }
      updateStatusLine();
    }
    else throw new IllegalArgumentException("DjtDiagramPanel:setMode():unknown mode "+mode+"!");
    repaint();
  }

  
  /**
   * Does nothing until a gantt chart with a status line is set.
   */
  private void updateStatusLine()
  {
  	if(gc != null)
  	{
  		DjtGanttStatusLine statusLine = gc.getStatusLine();
  		if(statusLine != null)
  		{
  			statusLine.update();
  		}
  	}
  }
  
  
  /**
   * Collects selected entries row by row, in row order, into a new list.
   */
  public List<DjtDiagramEntry> getSelectedDiagramEntries()
	{
		List<DjtDiagramEntry> loRet = new Vector<>();
		if(getDiagrams() != null){
			for(int i=0; i<getDiagrams().length; i++)
			{
				DjtDiagram loDiag = getDiagrams()[i];
				if(null != loDiag.getSelectedEntries())
				{
					for(int j=0; j<loDiag.getSelectedEntries().length; j++)
					{
						loRet.add(loDiag.getSelectedEntries()[j]);
					}
				}
			}
		}
		return loRet;
	}
  
  public int getMode() { return mode; }

  /**
   * Appends to relationsTable; only relations added after the clear in paintDiagrams and before
   * its relation pass are drawn in that pass.
   */
  protected void paintRelations(Vector pnRelations)
  {
  	if(pnRelations != null)
  	{
    	int nvectorSize = pnRelations.size();
      for(int i=0; i<nvectorSize; i++) relationsTable.addElement(pnRelations.elementAt(i));
    }
  }

	/**
	 * Repaints only when the diagram was painted in the last pass, so changes to scrolled-out rows
	 * cause no repaint.
	 */
	public void repaintDiagram(DjtDiagram poiDiagram )
	{
		if(visibleDiagrams != null)
		{
			if(visibleDiagrams.contains(poiDiagram))
			{
				repaint();
			}
		}
	}
  
  public boolean isVisible(DjtDiagram poiDiagram)
  {
    if(visibleDiagrams != null)
    {
      if(visibleDiagrams.contains(poiDiagram)) return true;
    }
    return false;
  }

  /**
   * Each call adds one group of handles; the hit tests walk the groups in order.
   */
  protected void addSourceHandles(Vector v) { sourceHandles.addElement(v); }
  protected void addTargetHandles(Vector v) { targetHandles.addElement(v); }

/**
 * Separate annotation windows for the hovered entry, the hovered relation and the default
 * annotation set through setDefaultAnnotation.
 */
POAnnotationWindow2 pan = new POAnnotationWindow2();
POAnnotationWindow2 pan2 = new POAnnotationWindow2();
POAnnotationWindow2 pan3 = new POAnnotationWindow2();

String defaultAnnotation = null;
Rectangle defaultAnnotationBounds;

/**
 * A null text hides the default annotation window on the next paint; the bounds place it.
 */
public void setDefaultAnnotation(String poString, Rectangle poBounds)
{
	defaultAnnotation = poString;
	defaultAnnotationBounds = poBounds;
	repaint();
}

/**
 * Fills the background, paints the rows, shows or hides the three annotation windows, then draws
 * the mode overlay and the mouse guide line on top.
 */
public void paintComponent(Graphics g)
{
	if(g != null)
	{
    Shape clip = g.getClip();
    int w = getWidth();
    int h = getHeight();

    g.setColor(panelBackground);
    g.fillRect(0, 0, w, h);


    // The table's pixel offset shifts every row up for partly scrolled first rows.
    int pixel = table.getPixelOffset();
    if(w > 0 && h > 0)
    {
      {
        paintDiagrams(g, w, h, pixel);
      }

        if(showAnnotations && annotatedEntry != null)
        {
	        pan.showTheAnnotation(annotatedEntry.getAnnotation(), this, annotatedEntry.getBounds());
        }
        else
        	pan.setVisible(false);
        if(showAnnotations && annotatedRelation != null )
        {
		        pan2.showTheAnnotation(annotatedRelation.getAnnotation(), this, findRelationBounds(annotatedRelation));
        }
        else
        	pan2.setVisible(false);
        
        if(showAnnotations && null != defaultAnnotation )
        {
		        pan3.showTheAnnotation(defaultAnnotation, this, defaultAnnotationBounds);
        }
        else
        	pan3.setVisible(false);

				// The clip saved before painting is put back so the overlays below are not limited
				// by clip changes made while painting the diagrams.
				g.setClip(clip);

        // LINK shows handles and the rubber band, DRAW shows the pending bar, and any other mode
        // shows the selection rectangle while one is being dragged.
        if(mode == LINK)
				{
					 drawLinking(g);
				}
        else if(mode == DRAW)
        {
        	drawDrawing(g);
        }				
        else
        {
        	if(selecting)
          {
          	drawSelection(g);
      	  }
				}
        
        // Dash of 4 pixels on and 3 off; stroke and colour are restored afterwards so later
        // painting is not dashed.
        float dash1[] = {4.0f, 3.0f};
        java.awt.BasicStroke dashed = new java.awt.BasicStroke(1.0f, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_BEVEL, 0.0f, dash1, 0.0f);
        {
          Graphics2D g2d = (Graphics2D) g;
          java.awt.BasicStroke defaultStroke = ((java.awt.BasicStroke)g2d.getStroke());
          Color defaultColor = g2d.getColor();
          g2d.setStroke(dashed);
          g2d.setColor(Color.gray);
          g2d.drawLine( currentMouseX, 0, currentMouseX, getHeight() );
          g2d.setStroke(defaultStroke);
          g2d.setColor(defaultColor);
        }
      }
    }
  }

  /**
   * Draws, in this order: row backgrounds, striping of the rows below the last one, weekend lines,
   * time line activities, vertical grid if not on top, horizontal grid, date highlight, diagrams,
   * highlighted row, relations, top vertical grid, now line and events.
   */
  public void paintDiagrams(Graphics g, int w, int h, int off)
  {
		// The hit-test lists are rebuilt by this pass, so they always describe the last painted
		// state.
		relationsTable.removeAllElements();
  	relationBounds.removeAllElements();
  	sourceHandles.removeAllElements();
		targetHandles.removeAllElements();

  	int h2 = table.getRowHeight();
  	long now = timeLine.getTimeNowUnit();
  	int nowX = timeLine.getTimeUnitStart(now);
  	int y = -off;
		int visibleNrOfLines = 0;
		visibleDiagrams.removeAllElements();
		startDiagram = table.getFirstRow();
  	// Rows start one pixel above the scroll offset.
  	y = -off - 1;

  	int b = 0;

  	if(diagram != null)
  	{
    	for (int i=startDiagram; i<diagram.length; i++)
    	{
	  		b = i;
      // Priority: selected row in the selection colour when enabled, then the diagram's own
      // background, then the alternating colour on even indices.
      if(diagram[i].isSelected())
      {
	    	if(showSelectionColor && diagram[i] != null)
  	    {
	    		g.setColor(table.getBackgroundSelectionColor());
	    		g.fillRect(0, y, w, h2);
	      }
	  	}
	  	else if (diagram[i].getBackground() != null)
	    {
	      g.setColor(diagram[i].getBackground());
	      g.fillRect(0, y, w, h2);
	    }
  	  else if(b %2 == 0 && alternatingColor != null)
    	{
      	g.setColor(alternatingColor);
	    	g.fillRect(0, y, w, h2);
      }
  	    y += h2;
    	  if (y>h) break;
  	  }
    	// b continues the row count past the last row, so striping below stays in step: a last row
    	// 7 makes the first filler row 8, which is striped.
    	b++;
    }

  	// Empty space below the rows keeps the stripes when an alternating colour is set.
  	if(alternatingColor != null && y < h)
  	{
    	g.setColor(alternatingColor);

    	while(y < h)
      {
  			if(b %2 == 0)
    			g.fillRect(0, y, w, h2);

    		y += h2;
  			b++;
      }
    }

  	// Weekend pixels come from the time line; drawing stops at Integer.MIN_VALUE or before the
  	// array's last element. Without a weekend colour a darker background is used.
  	if(showWeekends)
  	{
    	int[] weekends = timeLine.getWeekends();

		  if(weekendColor != null) g.setColor(weekendColor);
		  else g.setColor(panelBackground.darker());

  		int x = weekends[0];
      int wc=0;
  	  while(x != Integer.MIN_VALUE && (wc < weekends.length-1))
    	{
      	g.drawLine(x, 0, x, h);
      	wc++;
      	x = weekends[wc];
	    }
  	}

 		// Each activity fills the full height from the start of unit A to the end of unit B.
 		if (timeLine.isShowingActivities())
  	{
    	Vector v = timeLine.getVisibleActivities();
    	if(v != null)
    	{
      	int nvectorSize = v.size();
    		for(int i=0; i<nvectorSize; i++)
      	{
        	DjtTimeLineActivity tla = (DjtTimeLineActivity)v.elementAt(i);
        	g.setColor(tla.color);
        	int tlax = timeLine.getTimeUnitStart(tla.getTimeUnitA());
        	int tlaw = timeLine.getTimeUnitEnd(tla.getTimeUnitB()) - tlax;

        	g.fillRect(tlax, 0, tlaw, h);
      	}
    	}
  	}

  	// The limits array is read until Integer.MIN_VALUE.
  	if (!showVerticalLinesOnTop && showVerticalLines)
  	{

    	g.setColor(verticalGridColor);

    	int[] limits = timeLine.getLimits();

  	  int x = limits[0];
  		int lc = 0;
    	while(x != Integer.MIN_VALUE)
    	{
      	g.drawLine(x, 0, x, h-1);
      	lc++;
      	x = limits[lc];
    	}
  	}


  	// Horizontal lines fall on row bottoms, starting at the first row's bottom edge.
  	y = -off - 1;
  	if(showHorizontalLines)
  	{
    	g.setColor(horizontalGridColor);
    	while(y < h)
    	{
	  		y+= h2;
      	g.drawLine(0, y, w, y);
	    }
	  }
  	y = -off;
    long su = 0;
    long eu = 0;
    // Printing covers the whole time line; the screen only covers the visible units.
    if(mbIsPrinting)
    {
	    su = timeLine.getEarliestTimeUnit();
	    eu = timeLine.getLatestTimeUnit();
    }	else 
    {
    	su = timeLine.getFirstTimeUnit();
    	eu = timeLine.getLastTimeUnit();
    }
    
  	// Band from the highlight start to end with 3 pixels padding on each side, in red at 20%
  	// alpha: pixels 100 and 160 give x=97 and width 66.
  	if (getShowHighlight() && higlightStart!=null && higlightEnd!=null && null!=diagram)
    {
    	Calendar cstart = Calendar.getInstance();
    	cstart.setTime(higlightStart);
    	Calendar cend = Calendar.getInstance();
    	cend.setTime(higlightEnd);
    	int llstart = getTimeLine().getTimeStart(cstart);
    	int llend = getTimeLine().getTimeStart(cend);
    	g.setColor(new Color(1.0f,0.0f,0.0f,0.2f));
    	g.fillRect(llstart - 3,0,llend-llstart+6,(diagram.length)*h2);
    }
  	// Diagrams are painted only for a non-empty unit range; painting stops once a row starts below
  	// the panel.
  	if(diagram != null && su <= eu)
    {
    	for (int i=startDiagram; i<diagram.length; i++)
  		{
  			visibleNrOfLines++;
        if(diagram[i] != null)
        {
	 				visibleDiagrams.addElement(diagram[i]);						
	
	 				// The colour set here is what is current in the Graphics when diagram.paint
	 				// runs.
	 				if(diagram[i].isSelected())
	   					g.setColor(table.getBackgroundSelectionColor().darker());
	 				else
	 				{
	   					if(i %2 == 0)
	     						g.setColor(new Color(225,225,225));
	   					else
	   						g.setColor(new Color(235,235,235));
	 				}
	
	 				diagram[i].paint(g, 0, y, w, h2, su, eu);
        }
  			y += h2;
  			if(y > h)
    			break;
    	}
    }

    // The outline is placed at row times row height, without subtracting startDiagram or the pixel
    // offset.
    if(higlightRow != -1) {
			g.setColor(Color.RED);
			g.drawRect(0,higlightRow*h2,w-1,h2-2);
		}


    // handle codes: 2 north, 4 west, 8 south, 16 east, 32 north-west, 64 north-east,
    // 128 south-west, 256 south-east, 512 center;
    // they are reduced to the sides 0 north, 1 south, 2 west, 3 east, 4 center for drawRelation
    if(relationsTable != null && relationsVisible)
    {
    	int nvectorSize = relationsTable.size();
    	for(int i = 0; i < nvectorSize; i++)
    	{
    		DjtRelation s = null;

				if(relationsTable.size() >= i)
			  {
	  			s = (DjtRelation)relationsTable.elementAt(i);

				// A relation is drawn only when it is visible, both ends exist, the parents of
				// both diagrams are open and neither diagram is hidden.
				if(s.isVisible() &&
  				 s.source != null &&
          	s.target != null &&
          	s.source.diagram.parentsAreOpen() && s.target.diagram.parentsAreOpen() &&
          	! s.source.getDiagram().isHidden() &&
          	! s.target.getDiagram().isHidden())
      	{

	  			g.setColor(s.getColor());
		
          ((Graphics2D)g).setStroke(new BasicStroke(s.getStroke()));
          // Length in pixels of the short stubs drawn out of each handle before routing.
          int sGAP=5;
          int tGAP=5;

		  		// Line types 0 and 2 draw one straight line between the two handle points; 1 and 3
		  		// draw routed orthogonal lines with stubs and arrow heads.
		  		switch (s.lineType)
          {
          	case 0:
          	case 2:
          	{
              DjtDiagramEntry source = s.source;
						 	DjtDiagramEntry target = s.target;

              int sx = timeLine.getTimeUnitStart(source.getStartUnit());
							// getIndex is used one-based here. Example: index 5, startDiagram 2,
							// row height 20 and offset 3 give y=(5-1-2)*20-3=37.
							int sy = (source.diagram.getIndex()-1-startDiagram)*h2 - off;
              int sw = timeLine.getTimeUnitEnd(source.getEndUnit())-sx;
              int sh = h2;
							
              int tx = timeLine.getTimeUnitStart(target.getStartUnit());
							int ty = (target.diagram.getIndex()-1-startDiagram)*h2 - off;
              int tw = timeLine.getTimeUnitEnd(target.getEndUnit())-tx;
              int th = h2;

              // Moves the point from the entry's top-left to the side or corner given by the
              // handle code, inside the insets; unknown codes use the centre.
              switch(s.getSourceHandle()) {
                case 2:
                	sx += sw/2;
                	sy += source.insets.top;
                	break;
                case 4:
                	sx += source.insets.left;
                	sy += sh/2;
                	break;
                case 8:
                	sx += sw/2;
                	sy += sh;
                	sy -= source.insets.bottom;
                	break;
                case 16:
                	sx += sw;
                	sx -= source.insets.right;
  	              sy += sh/2;
    	            break;
        	      case 32:
          	      sx += source.insets.left;
            	    sy += source.insets.top;
              	  break;
	              case 64:
  	              sx += sw;
    	            sx -= source.insets.right;
      	          sy += source.insets.top;
        	        break;
          	    case 128:
            	    sx += source.insets.left;
              	  sy += sh;
                	sy -= source.insets.bottom;
                	break;
            	  case 256:
              	  sx += sw;
                	sx -= source.insets.right;
                	sy += sh;
                	sy -= source.insets.bottom;
                	break;
            	  default:
              	  sx += sw/2;
                	sy += sh/2;
                	break;
              }
              switch(s.getTargetHandle())
              {
                case 2:
                	tx += tw/2;
                	ty += target.insets.top;
                	break;
                case 4:
                	tx += target.insets.left;
                	ty += th/2;
                	break;
                case 8:
                	tx += tw/2;
                	ty += th;
                	ty -= target.insets.bottom;
                	break;
                case 16:
                	tx += tw;
                	tx -= target.insets.right;
  	              ty += th/2;
    	            break;
        	      case 32:
          	      tx += target.insets.left;
       	    	    ty += target.insets.top;
         	  	    break;
	              case 64:
  	              tx += tw;
    	            tx -= target.insets.right;
      	          ty += target.insets.top;
        	        break;
          	    case 128:
            	    tx += target.insets.left;
              	  ty += th;
               	 	ty -= target.insets.bottom;
                	break;
            	  case 256:
              	  tx += tw;
                	tx -= target.insets.right;
                	ty += th;
                	ty -= target.insets.bottom;
                	break;
            	  default:
              	  tx += tw/2;
                	ty += th/2;
                	break;
              }

              g.drawLine(sx, sy, tx, ty);
            	break;
          	}

          	case 1:
        	  case 3:
          	{
              DjtDiagramEntry mySource;
							DjtDiagramEntry myTarget;

              int mySourceHandle;
							int myTargetHandle;
							// In the same row the entry that starts earlier becomes the source,
							// with the handles swapped along, so routing always goes left to
							// right.
							if(s.source.getDiagram() == s.target.getDiagram())
              {
              	if((s.source.getStartUnit() <= s.target.getStartUnit()))
              	{
                  mySource = s.source;
                  myTarget = s.target;
                  mySourceHandle = s.getSourceHandle();
                  myTargetHandle = s.getTargetHandle();
                }
                else
                {
                  mySource = s.target;
                  myTarget = s.source;
                  mySourceHandle = s.getTargetHandle();
                  myTargetHandle = s.getSourceHandle();
                }
                // Boxes are shrunk by one pixel and then by the entry insets, so stubs start at
                // the visible edge of the bar.
                int sx = timeLine.getTimeUnitStart(mySource.getStartUnit());
                int sy = (mySource.getDiagram().getIndex()-1-startDiagram)*h2 + 1 - off;
                int sw = timeLine.getTimeUnitEnd(mySource.getEndUnit())-sx - 1;
		            int sh = h2 - 2;

                int tx = timeLine.getTimeUnitStart(myTarget.getStartUnit());
                int ty = (myTarget.getDiagram().getIndex()-1-startDiagram)*h2 + 1 - off;
               	int tw = timeLine.getTimeUnitEnd(myTarget.getEndUnit())-tx - 1;
							  int th = h2 - 2;


	        			sx += mySource.insets.left;
                sy += mySource.insets.top;
               	sw -= mySource.insets.left+mySource.insets.right;
                sh -= mySource.insets.top+mySource.insets.bottom;

                tx += myTarget.insets.left;
                ty += myTarget.insets.top;
                tw -= myTarget.insets.left+myTarget.insets.right;
               	th -= myTarget.insets.top+myTarget.insets.bottom;

                int syOld = sy;
              	int tyOld = ty;
                int sxOld = sx;
              	int txOld = tx;

                // zx lies halfway across the gap between source right edge and target left edge:
                // 100+40 and 200 give 170.
                int zx = sx + sw + (tx - sx - sw)/2;
	              int sax = 0;
  	            int say=0;
    	          int sad=2;
      	        int tax=0;
        	      int tay=0;
          	    int tad=2;
							  // Each case draws the stub out of the handle, keeps the anchor on
							  // the entry edge in sax and say, and keeps the code passed to
							  // drawArrowHead in sad.
							  switch(mySourceHandle)
	              {
	                case 2:
										sad=8;
	  								say = sy;
	  								sx += sw/2;
	  								sy -= sGAP;
	  								sax=sx;
	  								g.drawLine(sx, sy, sx, say);
	  								break;
	                case 4:
										sad=16;
	  								sax = sx;
	  								sx -= sGAP;
	  								sy += sh/2;
	  								say = sy;
	  								g.drawLine(sx,sy,sax,sy);
	  								break;
	                case 8:
										sad=2;
	  								sx += sw/2;
	  								sy += sh+sGAP;
	  								sax = sx;
	  								say = sy-sGAP;
	  								g.drawLine(sx,sy,sx,say);
	  								break;
	                case 16:
										sad=4;
	  								sx += sw+sGAP;
	  								sy += sh/2;
	  								sax = sx-sGAP;
	  								say = sy;
	  								g.drawLine(sx,sy,sax,sy);
	  								break;
	                case 32:
										sad=8;
	  								sax = sx;
	  								say = sy;
	  								sy-=sGAP;
	  								g.drawLine(sx,sy,sx,say);
	  								break;
	                case 64:
										sad=4;
	  								say = sy;
	  								sx += sw+sGAP;
	  								sax = sx-sGAP;
	  								g.drawLine(sx,sy,sax,sy);
	  								break;
	                case 128:
										sad=2;
	  								sax = sx;
	  								sy += sh+sGAP;
	  								say = sy-sGAP;
	  								g.drawLine(sx,sy,sx,say);
	  								break;
	                case 256:
										sad=4;
	  								sx += sw+sGAP;
	  								sy += sh;
	  								sax = sx-sGAP;
	  								say = sy;
	  								g.drawLine(sx,sy,sax,sy);
	  								break;
	                case 512:
										sad=2;
										sx += sw/2;
										sy += sh/2;
	  								sax = sx;
	  								say = sy;
										sy += (sh/2) + sGAP - 1;
	  								g.drawLine(sx,say,sx,sy);
	  								break;
	                default:
	            	    break;
	              }
	              switch(myTargetHandle)
	              {
	                case 2:
	  								tad=8;
	  								tay = ty;
	  								tx += tw/2;
	  								ty -= tGAP;
	  								tax=tx;
	  								g.drawLine(tx,ty,tx,tay);
	  								break;
	                case 4:
										tad=16;
	  								tax = tx;
	  								tx -= tGAP;
	  								ty += th/2;
	  								tay = ty;
	  								g.drawLine(tx, ty, tax, ty);
	  								break;
	                case 8:
										tad=2;
	  								tx += tw/2;
	  								ty += th + tGAP;
	  								tax = tx;
	  								tay = ty-tGAP;
	  								g.drawLine(tx, ty, tx, tay);
	  								break;
	                case 16:
										tad=4;
	  								tx += tw +tGAP;
	  								ty += th/2;
	  								tax = tx-tGAP;
	  								tay = ty;
	  								g.drawLine(tx,ty,tax,ty);
	  								break;
	                case 32:
										tad=16;
	  								tax = tx;
	  								tay = ty;
	  								tx -= tGAP;
	  								g.drawLine(tx,ty,tax,ty);
	  								break;
	                case 64:
										ty += -tGAP;
										tad=8;
										tx += tw;
	  								tax = tx;
	  								tay = ty+tGAP;
	  								g.drawLine(tx,ty,tx,tay);
	  								break;
	                case 128:
										tad=16;
	  								tax = tx;
	  								tx -= tGAP;
	  								ty += th;
	  								tay = ty;
	  								g.drawLine(tx,ty,tax,ty);
	  								break;
	                case 256:
										tad=2;
	  								tx += tw;
	  								ty += th+tGAP;
	  								tax = tx;
	  								tay = ty-tGAP;
	  								g.drawLine(tx,ty,tx,tay);
	  								break;
	                case 512:
										tad=2;
	  								ty += th/2;
	  								tx += tw/2;
	  								tax = tx;
	  								tay = ty;
	  								ty += (th/2)+tGAP;
	  								g.drawLine(tx,ty,tx,tay);
	  								break;
	                default:
										break;
	              }
	              // Corner codes map differently per end: as source, 64 and 256 count as east,
	              // while as target 64 counts as north and 32 and 128 as west. Codes not listed
	              // are kept as they are.
	              switch(mySourceHandle)
	              {
		              case 2:
		              case 32:  mySourceHandle = 0;break;
	                case 4:   mySourceHandle = 2;break;
	                case 8:
	                case 128: mySourceHandle = 1;break;
	                case 16:
	                case 64:
	                case 256: mySourceHandle = 3;break;
	                case 512: mySourceHandle = 4;break;
		              default: break;
                }
		            switch(myTargetHandle)
		            {
		              case 2:
		              case 64:  myTargetHandle = 0;break;
	                case 4:
	                case 32:
	                case 128: myTargetHandle = 2;break;
	                case 8:
	                case 256: myTargetHandle = 1;break;
	                case 16:  myTargetHandle = 3;break;
	                case 512: myTargetHandle = 4;break;
	                default: break;
						    }

                // Same-row height: east to west uses the higher stub end; when neither side is
                // north the line runs below both boxes with the gap; otherwise above both.
                int zy=0;

	    					if(mySourceHandle == 3 && myTargetHandle == 2) {
                	zy = Math.min(sy,ty);
	   					  }
	   					  else if (mySourceHandle != 0 && myTargetHandle != 0)
	  						  zy = Math.max(syOld+sh+sGAP,tyOld+th+tGAP);
                else
                  zy = Math.min(syOld-sGAP,tyOld-tGAP);
              	// The last argument true selects the same-row routing in drawRelation.
              	drawRelation(g,s,mySource,sx,sy,mySourceHandle,
                             myTarget,tx,ty,myTargetHandle,zx,zy,true);

                // When the ends were swapped for routing, the anchors are swapped back so arrow
                // heads land on the relation's real source and target.
                if(mySource != s.source)
                {
                  int z = tax;
                  tax = sax;
                  sax = z;
                  z = tay;
                  tay = say;
                  say = z;
                  z = tad;
                  tad = sad;
                  sad = z;
              	}

                // Arrow setting 0 puts a head at the target, 1 at the source, 2 at both; other
                // values draw none.
                switch (s.arrows)
                {
                  case 0:
                  {
	  								DjtDrawingMethods.drawArrowHead(g, tax, tay, 4,tad);
                    break;
                  }
                  case 1:
                  {
	  								DjtDrawingMethods.drawArrowHead(g, sax, say, 4,sad);
			  						break;
                  }
                  case 2:
                  {
	  								DjtDrawingMethods.drawArrowHead(g, sax, say, 4,sad);
	  								DjtDrawingMethods.drawArrowHead(g, tax, tay, 4,tad);
                    break;
                  }
                  default: break;
              	}
              }
              else
              {
              // In different rows the entry in the upper row becomes the source, with handles
              // swapped along.
              if(s.source.diagram.getIndex()-1 <= s.target.diagram.getIndex()-1)
              {
              	mySource = s.source;
                myTarget = s.target;
                mySourceHandle = s.getSourceHandle();
                myTargetHandle = s.getTargetHandle();
              }
              else
              {
                mySource = s.target;
                myTarget = s.source;
                mySourceHandle = s.getTargetHandle();
                myTargetHandle = s.getSourceHandle();
              }
              int sx = timeLine.getTimeUnitStart(mySource.getStartUnit());
              int sy = (mySource.getDiagram().getIndex()-1-startDiagram)*h2 + 1 - off;
              int sw = timeLine.getTimeUnitEnd(mySource.getEndUnit())-sx - 1;
              int sh = h2 - 2;
              int tx = timeLine.getTimeUnitStart(myTarget.getStartUnit());
              int ty = (myTarget.getDiagram().getIndex()-1-startDiagram)*h2 + 1 - off;
              int tw = timeLine.getTimeUnitEnd(myTarget.getEndUnit())- tx - 1;
              int th = h2 - 2;
	      			sx += mySource.insets.left;
              sy += mySource.insets.top;
              sw -= mySource.insets.left+mySource.insets.right;
              sh -= mySource.insets.top+mySource.insets.bottom;
              tx += myTarget.insets.left;
              ty += myTarget.insets.top;
              tw -= myTarget.insets.left+myTarget.insets.right;
              th -= myTarget.insets.top+myTarget.insets.bottom;
              int syOld = sy;
              int tyOld = ty;
              int sxOld = sx;
              int txOld = tx;
              // zy lies halfway between the source bottom and the target top, used by west-to-east
              // routing.
              int zy = sy + sh + (ty - sy - sh)/2;
	      			int sax=0;
              int say=0;
              int sad=2;
              int tax=0;
              int tay=0;
              int tad=8;
              switch(mySourceHandle)
              {
		            case 2:
    	          {
									sad=8;
	  								say = sy;
	  								sx += sw/2;
	  								sy -= sGAP;
	  								sax = sx;
	  								g.drawLine(sx,sy,sx,say);
	  								break;
            	  }
  	        	  case 4:
    	          {
									sad=16;
	  								sax = sx;
	  								sx -= sGAP;
	  								sy += sh/2;
	  								say = sy;
	  								g.drawLine(sx,sy,sax,sy);
	  								break;
            	  }
  	        	  case 8:
    	          {
									sad=2;
	  								sx += sw/2;
	  								sy += sh+sGAP;
	  								say = sy-sGAP;
	  								sax = sx;
	  								g.drawLine(sx,sy,sx,say);
									  break;
            	  }
  	        	  case 16:
    	          {
									sad=4;
	  								sx += sw+sGAP;
	  								sy += sh/2;
	  								sax = sx-sGAP;
	  								say = sy;
	  								g.drawLine(sx,sy,sax,sy);
				  					break;
            	  }
  		          case 32:
    	      	  {
									sad=16;
		  						sax = sx;
		  						say = sy;
		  						sx -= sGAP;
		  						g.drawLine(sax,sy,sx,sy);
		  						break;
    	      	  }
  		          case 64:
    	      	  {
									sad=4;
	  								say = sy;
									sx += sw;
	  								sax = sx;
	  								sx += sGAP;
	  								g.drawLine(sx,sy,sax,sy);
	  								break;
								}
  	        	  case 128:
    	          {
									sad=2;
	  								sax = sx;
	  								say = sy+sh;
	  								sy += sh+sGAP;
	  								g.drawLine(sx,sy,sx,say);
	  								break;
								}
  	            case 256:
    	          {
    					    sad=2;
	  								sx += sw;
	  								sy += sh+sGAP;
	  								sax = sx;
	  								say = sy-sGAP;
	  								g.drawLine(sx,sy,sx,say);
								  	break;
                }
                case 512:
                {
									sad=2;
	  								sx += sw/2;
	  								sy += sh/2;
	  								sax = sx;
	  								say = sy;
	  								sy += (sh/2)+sGAP;
	  								g.drawLine(sx,sy,sx,say);
								  	break;
                }
                default:
                {
                  break;
                }
          	  }

          	  // Target stubs mirror the source ones; anchors go to tax and tay and the arrow code
          	  // to tad.
          	  switch(myTargetHandle)
          	  {
	              case 2:
    	          {
									tad=8;
	  							tay = ty;
	  							tx += tw/2;
	  							ty -= tGAP;
	  							tax = tx;
	  							g.drawLine(tx,ty,tx,tay);
							  	break;
            	  }
	          	  case 4:
  	        	  {
									tad=16;
	  							tax = tx;
	  							tx -= tGAP;
	  							ty += th/2;
	  							tay = ty;
	  							g.drawLine(tx,ty,tax,ty);
	  							break;
								}
  	            case 8:
    	          {
	  							tx += tw/2;
	  							ty += th+tGAP;
									tad=2;
	  							tax = tx;
	  							tay = ty-tGAP;
	  							g.drawLine(tx,ty,tx,tay);
	  							break;
    	          }
							  case 16:
	      		    {
									tad=4;
	  							tx += tw +tGAP;
	  							ty += th/2;
	  							tax = tx-tGAP;
	  							tay = ty;
	  							g.drawLine(tx,ty,tax,ty);
								  break;
	    	        }
  	            case 32:
    	          {
									tad=8;
	  							tax = tx;
	  							tay = ty;
	  							ty -= tGAP;
									g.drawLine(tx,ty,tx,tay);
									break;
                }
  	            case 64:
    	          {
									tad=8;
									tx += tw;
	  							tax = tx;
	  							tay = ty;
	  							ty -= tGAP;
	  							g.drawLine(tx,ty,tx,tay);
				     			break;
                }
  	            case 128:
    	          {
									tad=16;
	  							tax = tx;
	  							tx -= tGAP;
									ty += th;
									tay = ty;
									g.drawLine(tx,ty,tax,ty);
	  							break;
								}
	              case 256:
    	          {
									tad=4;
    							tx += tw +tGAP;
    							tax = tx-tGAP;
	  							ty += th;
	  							tay = ty;
									g.drawLine(tx,ty,tax,ty);
			  					break;
                }
                case 512:
                {
									tad=8;
	  							tx += tw/2;
	  							tax = tx;
	  							tay = ty + th/2;
	  							ty -= tGAP;
	  							g.drawLine(tx,ty,tx,tay);
							 		break;
                }
                default:
                {
                  break;
                }
          	  }
              switch(mySourceHandle)
              {
		            case 2:   mySourceHandle = 0;break;
                case 4:
                case 32:  mySourceHandle = 2;break;
                case 8:
                case 128:
                case 256: mySourceHandle = 1;break;
                case 16:
                case 64:  mySourceHandle = 3;break;
                case 512: mySourceHandle = 4;break;
		            default: break;
              }
	        	  switch(myTargetHandle)
	        	  {
		            case 2:
		            case 32:
		            case 64:  myTargetHandle = 0;break;
	        	    case 4:
	        	    case 128: myTargetHandle = 2;break;
	         	    case 8:   myTargetHandle = 1;break;
	        	    case 16:
	        	    case 256: myTargetHandle = 3;break;
	          	  case 512: myTargetHandle = 4;break;
		            default: break;
	        	  }

              // zx is picked by the pair of sides so the vertical leg clears the boxes; for
              // example east to south takes the larger of the source x and the target's right edge
              // plus the gap.
              int zx = 0;
              if((mySourceHandle == 2 && myTargetHandle == 3)||
                 (mySourceHandle == 3 && myTargetHandle == 2)
                )
                zx = Math.min(sxOld,txOld) + Math.max(sxOld+sw,txOld+tw)/2;
              else
              {
                if(mySourceHandle == 0)
                {
                  if(myTargetHandle == 3)
                    zx = Math.max(sxOld+sw+sGAP,  tx);
                  else if(myTargetHandle == 1)
                    zx = Math.min(sxOld-sGAP,txOld-tGAP);
                  else
                    zx = Math.min(sxOld-sGAP,tx);
                }
                else if(mySourceHandle == 2)
                {
                  if(myTargetHandle == 1)
                  {
                    zx = Math.min(sxOld-sGAP,txOld-tGAP);
                  }
                  else zx = Math.min(sx,tx);
                }
                else if(mySourceHandle == 3)
                {
                  if(myTargetHandle == 1)
                  {
                    zx = Math.max(sx, txOld + tw + tGAP);
          				}
                  else
                  {
                    zx=Math.max(sx,tx);
								  }
		            }
                else if(mySourceHandle == 1 || mySourceHandle == 4)
                {
                  if(myTargetHandle == 1)
                  {
                    zx = Math.max(sx, txOld + tw + tGAP);
                  }
                  else
                    zx = tx;
              	}
              }
        			// The last argument false selects the different-row routing in drawRelation.
        			drawRelation(g,s,mySource,sx,sy,mySourceHandle,
                           myTarget,tx,ty,myTargetHandle,zx,zy,false);

              if(mySource != s.source)
              {
                int z = tax;
                tax = sax;
                sax = z;

                z = tay;
                tay = say;
                say = z;

                z = tad;
                tad = sad;
                sad = z;
              }

              switch (s.arrows)
              {
								case 0:
                {
                	DjtDrawingMethods.drawArrowHead(g, tax, tay, 4,tad);
                  break;
                }
                case 1:
                {
  								DjtDrawingMethods.drawArrowHead(g, sax, say, 4,sad);
		  						break;
                }
                case 2:
                {
	  								DjtDrawingMethods.drawArrowHead(g, sax, say, 4,sad);
	  								DjtDrawingMethods.drawArrowHead(g, tax, tay, 4,tad);
                  break;
                }
                default: break;
              }
		          }
		          break;
          }
          default:
	  				// An unknown line type only prints a message; the relation is skipped and
	  				// painting goes on.
	  				System.err.println("DjtDiagramPanel:paint():unknown line type:"+s.lineType);
            break;
    		}

        ((Graphics2D)g).setStroke(new BasicStroke(1.0f));
 	    }
				}
      }

  }

  // Drawn after relations when the grid should cover them.
  if(showVerticalLinesOnTop && showVerticalLines)
  {

    g.setColor(verticalGridColor);

    int[] limits = timeLine.getLimits();

    int x = limits[0];
    int lc = 0;
    while(x != Integer.MIN_VALUE)
    {
      g.drawLine(x, 0, x, h-1);
      lc++;
      x = limits[lc];
    }
  }

  // showNow is read from the project property on every paint. A value set through showTimeNow
  // lasts only until the next paint; without the property it stays as set.
  if (JPOInterface.getPropertyInstance().get("pro_show_time_now") != null)
    showNow = JPOInterface.getPropertyInstance().get("pro_show_time_now").getBoolValue();
  // The now marker is two adjacent dashed lines, 4 pixels on and 4 off.
  if(showNow)
	{
  	g.setColor(timeCursorColor);
    DjtDrawingMethods.drawDashedLine(g, nowX-1, -off, nowX-1, h, 4.0, 4.0);
    DjtDrawingMethods.drawDashedLine(g, nowX, -off, nowX, h, 4.0, 4.0);
  }

  // Each event is a coloured line with a white line right next to it, so it stays visible on any
  // background.
  if (timeLine.isShowingEvents())
    {
    	Vector v = timeLine.getVisibleEvents();
    	if(v != null)
    	{
      	int nvectorSize = v.size();
    		for(int i=0; i<nvectorSize; i++)
      	{
        	DjtTimeLineEvent tle = (DjtTimeLineEvent)v.elementAt(i);
        	int tlex = timeLine.getTimeUnitStart(tle.getTimeUnit());
        	g.setColor(tle.getColor());
        	g.drawLine(tlex-1, 0, tlex-1, h);
        	g.setColor(Color.white);
        	g.drawLine(tlex, 0, tlex, h);
      	}
    	}
    }
}

  /**
   * Draws three segments and records a 4-pixel hit rectangle around each. Same row: north/south or
   * north/center pairs go across, down, across via zx; other pairs go down, across, down via zy.
   * Other rows: west/east pairs use zy, all others zx.
   */
  private final void drawRelation(Graphics g, DjtRelation r,
                                  DjtDiagramEntry s,
                                  int x1, int y1,
                                  int sd,
                                  DjtDiagramEntry t,
                                  int x2, int y2,
                                  int td,
                                  int zx, int zy, boolean sameRow) {

    // sd/td: 0 north, 1 south, 2 west, 3 east, 4 center
    if(sameRow)
    {
      if((sd == 1 && td == 0) || (sd == 0 && td == 1) ||
         (sd == 0 && td == 4) || (sd == 4 && td == 0)
        )
      {
      	g.drawLine(x1, y1, zx, y1);
        // Hit rectangles are normalised to a positive size: x1=50 and zx=20 give x 20, width 30,
        // y1-2, height 4.
        if(x1<zx)
	        addRelationBounds(r, x1, y1-2, zx-x1, 4);
      	else
        	addRelationBounds(r, zx, y1-2, x1-zx, 4);

      	g.drawLine(zx, y1, zx, y2);
        if(y1<y2)
	        addRelationBounds(r, zx-2, y1, 4, y2-y1);
      	else
        	addRelationBounds(r, zx-2, y2, 4, y1-y2);

    		g.drawLine(zx, y2, x2, y2);
        if(zx<x2)
	        addRelationBounds(r, zx, y2-2, x2-zx, 4);
      	else
        	addRelationBounds(r, x2, y2-2, zx-x2, 4);
      }
      else
      {
      g.drawLine(x1, y1, x1, zy);
        if(y1<zy)
	        addRelationBounds(r, x1-2, y1, 4, zy-y1);
      	else
        	addRelationBounds(r, x1-2, zy, 4, y1-zy);

      g.drawLine(x1, zy, x2, zy);
        if(x1<x2)
	        addRelationBounds(r, x1, zy-2, x2-x1, 4);
      	else
        	addRelationBounds(r, x2, zy-2, x1-x2, 4);

      g.drawLine(x2, zy, x2, y2);
        if(zy<y2)
	        addRelationBounds(r, x2-2, zy, 4, y2-zy);
      	else
        	addRelationBounds(r, x2-2, y2, 4, zy-y2);
      }
    }
      else if((sd == 2 && td == 3)||
               (sd == 3 && td == 2)
	        )
      {
        g.drawLine(x1, y1, x1, zy);
        if(y1<zy)
	        addRelationBounds(r, x1-2, y1, 4, zy-y1 );
      	else
        	addRelationBounds(r, x1-2, zy, 4, y1-zy);

      	g.drawLine(x1, zy, x2, zy);
        if(x1<x2)
	        addRelationBounds(r, x1, zy-2, x2-x1, 4);
      	else
        	addRelationBounds(r, x2, zy-2, x1-x2, 4);

        g.drawLine(x2, zy, x2, y2);
        if(zy<y2)
	        addRelationBounds(r, x2-2, zy, 4, y2-zy);
      	else
        	addRelationBounds(r, x2-2, y2, 4, zy-y2);
      }
      else
      {

      	g.drawLine(x1, y1, zx, y1);
        if(x1<zx)
	        addRelationBounds(r, x1, y1-2, zx-x1, 4);
      	else
        	addRelationBounds(r, zx, y1-2, x1-zx, 4);

        g.drawLine(zx, y1, zx, y2);
        if(y1<y2)
	        addRelationBounds(r, zx-2, y1, 4, y2-y1);
      	else
        	addRelationBounds(r, zx-2, y2, 4, y1-y2);

  			g.drawLine(zx, y2, x2, y2);
        if(zx<x2)
	        addRelationBounds(r, zx, y2-2, x2-zx, 4);
      	else
        	addRelationBounds(r, x2, y2-2, zx-x2, 4);
      }
  }

  /**
   * Hit rectangles are appended only during painting, after paintDiagrams has cleared the list.
   */
  private void addRelationBounds(DjtRelation r, int px, int py, int pw, int ph)
  {
  	relationBounds.addElement(new RelationBounds(r, px, py, pw, ph));
  }

  /**
   * A Rectangle that also remembers which relation it was drawn for.
   */
  class RelationBounds extends Rectangle
  {
  	private DjtRelation r;
  	public RelationBounds(DjtRelation r, int x, int y, int w, int h)
    {
    	super(x, y, w, h);
      this.r = r;
    }

		public DjtRelation getRelation() { return r; }
	}

  /**
   * Turns the corner units and rows into pixels; off removes the scroll position again because the
   * rows include startDiagram.
   */
  private void drawSelection(Graphics g)
  {
    int xx1 = timeLine.getTimeUnitStart(x1);
    int xx2 = timeLine.getTimeUnitEnd(x2);


    // Example: startDiagram 1, row height 20 and pixel offset 5 give off 25; rows 3 to 4 then span
    // pixels 35 to 75.
    int off = startDiagram * table.getRowHeight() + table.getPixelOffset();
    int h = table.getRowHeight();
    int yy1 = y1 * h - off;
    int yy2 = y2 * h - off + h;

    g.setColor(Color.red);
    g.drawRect(xx1, yy1, xx2-xx1, yy2-yy1);
  }
  
  /**
   * Paints the pending DRAW bar, 10 pixels high and centred in the row.
   */
  private void drawDrawing(Graphics g)
  {
  	if(drawDiagram != null)
  	{
  		g.setColor(Color.lightGray);
  		int h = getTable().getRowHeight();
  		// Row height 20 and index 3 give y=40+5=45; the scroll position is not subtracted here.
  		int y = h*(drawDiagram.getIndex()-1)+(h-10)/2;
  		g.fillRect(drawStartX, y, drawEndX-drawStartX, 10);
  	}
  }

  /**
   * The hovered handle is blue with a white border; the chosen source and target handles are red,
   * and a black line runs from the source centre to the mouse.
   */
  private void drawLinking(Graphics g)
  {
		if (markedHandle != null) {
    g.setColor(Color.blue);
    g.fillRect(markedHandle.x,  markedHandle.y,
               markedHandle.width, markedHandle.height);
    g.setColor(Color.white);
    g.drawRect(markedHandle.x,   markedHandle.y,
               markedHandle.width, markedHandle.height);
	      }

  if(sourceHandle != null)
  {
      int mx = sourceHandle.x+sourceHandle.width/2;
      int my = sourceHandle.y+sourceHandle.height/2;
    	g.setColor(Color.black);
    	g.drawLine(mx,my,linkingX,linkingY);
    		g.setColor(Color.red);
    	  g.fillRect(sourceHandle.x,  sourceHandle.y,
        	         sourceHandle.width, sourceHandle.height);
	    	g.setColor(Color.white);
  	  	g.drawRect(sourceHandle.x,   sourceHandle.y,
    	   				 sourceHandle.width, sourceHandle.height);
	    }
	if(targetHandle  != null)
	{
    	g.setColor(Color.red);
    	g.fillRect(targetHandle.x,  targetHandle.y,
               targetHandle.width, targetHandle.height);
    	g.setColor(Color.white);
    	g.drawRect(targetHandle.x,   targetHandle.y,
               targetHandle.width, targetHandle.height);
     }
    }


  /**
   * Menu listing overlapping entries by name; choosing an item opens that entry's own popup menu
   * at the original click point.
   */
  class MyMenu extends JPopupMenu implements ActionListener
  {
    DjtDiagramEntry[] entries;
    DjtDiagramPanel  panel;
    MouseEvent event;
    /**
     * Inside MyMenu, table means this name-to-entry map, not the panel's DjtTable.
     */
    Hashtable table = new Hashtable();

    public MyMenu(DjtDiagramEntry[] entries, DjtDiagramPanel panel, MouseEvent e)
    {
      super(DjtSystem.getString("DIAGRAM_PANEL_ENTRIES_POPUP"));

      int counter=0;
      JMenuItem mi;
      for(int i=0; i<entries.length; i++)
      {
        counter++;
        String name=null;
        // For POBurdonElementEntry its getEntryName supplies the label instead of getName.
        if(entries[i] instanceof POBurdonElementEntry)
          name = ((POBurdonElementEntry)entries[i]).getEntryName();
        else
          name = entries[i].getName();

        if(name != null)
        {
          mi = new JMenuItem(name);
          table.put(name, entries[i]);
        }
        else
        {
          // Unnamed entries get "#" and their 1-based position. Equal names share one map key, so
          // the later entry replaces the earlier one.
          mi = new JMenuItem("#"+counter);
          table.put("#"+counter, entries[i]);
        }
        
        add(mi);
        mi.addActionListener(this);
      }
      this.entries = entries;
      this.panel   = panel;
      this.event = e;
	  }

    /**
     * The action command is the item text, which is the key of the map.
     */
    public void actionPerformed(ActionEvent e)
    {
      String name = e.getActionCommand();
      DjtDiagramEntry entry = null;
      // The chosen entry becomes entryCausingPopup before its menu opens, so menu actions can find
      // it.
      Object obj = table.get(name);

      if(obj != null)
      {
				entry = (DjtDiagramEntry)obj;

				if(entry != null)
        {
          DjtDiagramPanel.this.getGanttChart().setStatus(DjtSystem.getString("DIAGRAM_PANEL_MENU_FOR")
                                                         +" "+entry.getName());
          DjtDiagramPanel.this.setEntryCausingPopup(entry);
		      JPopupMenu menu = entry.getPopupMenu();
		      if(menu != null)
		      {
  	        menu.show(panel, event.getX(), event.getY());
		      }
				}
			}
    }
	}

  /**
   * Runs on its own daemon thread and keeps scrolling until stopThread is called; processMME sets
   * the direction and changes the delay while the drag goes on.
   */
  class ScrollThread implements Runnable
  {
    int direction;
    long delay = 100;
    DjtDiagramPanel dp;
    /**
     * Read by the loop on the scrolling thread and set from the event thread by stopThread.
     */
    boolean stop=false;

    public ScrollThread(int direction, DjtDiagramPanel dp)
    {
      this.direction = direction;
      this.dp = dp;
    }

    public void stopThread() { stop = true; }
    public void setDelay(long delay) { this.delay = delay; }

    /**
     * Directions: 0 moves the first row up one, 1 down one, 2 steps the time line back and 3
     * forward.
     */
    public void run()
    {
      while(! stop)
      {
      	switch(direction)
      	{
        	case 0:
          	table.setFirstRow(table.getFirstRow()-1);
          	break;

        	case 1:
          	table.setFirstRow(table.getFirstRow()+1);
          	break;

        	case 2:
            // A positive delay steps one unit; a zero delay jumps a quarter of the visible units
            // and shows a status message.
            if(delay > 0)
	          	timeLine.dec();
            else
            {
	          	gc.setStatus(DjtSystem.getString("DIAGRAM_PANEL_TURBO_SCROLL"));
              long value = timeLine.getCurrentTimeUnit();
              long visible = timeLine.getLastTimeUnit() - value;
              // Example: current unit 100 and last visible 180 give 80 visible units and a jump of
              // 20; at least 1.
              long blockIncrement = Math.max(visible / 4, 1);
              timeLine.decTimeUnits(blockIncrement);
            }
          	break;

        	case 3:
            if(delay > 0)
	          	timeLine.inc();
            else
            {
          	  gc.setStatus(DjtSystem.getString("DIAGRAM_PANEL_TURBO_SCROLL"));
              long value = timeLine.getCurrentTimeUnit();
              long visible = timeLine.getLastTimeUnit() - value;
              long blockIncrement = Math.max(visible / 4, 1);
              timeLine.incTimeUnits(blockIncrement);
            }
          	break;

          default:
	 					System.err.println("\tDjtDiagramPanel:ScrollThread:run(): unknown case #"+direction);
        }

        // Repaints the sheet strip above this panel, at the panel's x and width and the full sheet
        // height.
        Point p = SwingUtilities.convertPoint(dp, 0, 0, sheet);
        sheet.repaint(p.x, 0, dp.getWidth(), sheet.getHeight());

        try
        {
          // Sleeps at least 10 ms, so a zero delay does not spin without pause.
          Thread.sleep(Math.max(10, delay));
        }
        catch(InterruptedException ex)
        {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Borderless window that shows a title and annotation lines, sized by computeSize.
   */
  class AnnotationWindow extends JWindow
  {
  	String title;
    String[] annotation;
    AnnoPanel anno = new AnnoPanel();

  	public AnnotationWindow() {
    	getContentPane().setLayout(new BorderLayout());
      getContentPane().add("Center", anno);
    }

    /**
     * Keeps the window on screen: the right edge is pulled in, and a window that would leave the
     * bottom is placed above the entry.
     */
    public void show(int entryHeight, int x, int y, String title, String[] txt) {
      this.title = title;
      annotation = txt;

      Dimension d = computeSize();
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

      // Example: screen width 1920, x 1850 and width 200 give x 1719.
      if (x+d.width > screen.width) x = screen.width-d.width -1;
      if (y+d.height > screen.height) y = y-entryHeight-d.height;

			setBounds(x, y, d.width, d.height);

      if(! isVisible()) show();
    }

		/**
		 * Width is the larger of title width plus 30 and the widest line, plus 10; height is lines
		 * times font height plus 10, plus a header of at least 20 and 5 more.
		 */
		private Dimension computeSize()
		{
			FontMetrics fm = getFontMetrics(annotationHeaderFont);
			int headerFontHeight = fm.getHeight();
    	int headerFontAscent = fm.getAscent();
    	int width  = 30+fm.stringWidth(title);
    	int height = headerFontHeight;
    	fm = getFontMetrics(annotationFont);
    	int fHeight       = fm.getHeight();
    	int ascent        = fm.getAscent();

    	for(int i=0; i<annotation.length; i++) width = Math.max(width,fm.stringWidth(annotation[i]));
    	height = annotation.length*fHeight;

    	// Example: 3 lines with font height 15 give 45+10, header 20 and 5, so 80 pixels.
    	int headerHeight = Math.max(20, fHeight);
    	width += 10;
    	height += 10;

			return new Dimension(width, height+headerHeight+5);
		}

    class AnnoPanel extends JPanel
    {
      public void paintComponent(Graphics g) {
        if(g == null) return;

			  int w = getSize().width;
			  int h = getSize().height;

				if(w <= 0 || h <= 0)
				{
		      return;
        }


			  // Paints into an off-screen image first and copies it in one step; zero size or a
			  // failed image skips painting.
			  Image img = createImage(w, h);

				if(img == null)
				{
					return;
        }

        Graphics gOff = img.getGraphics();
  	    gOff.setClip(0, 0, getSize().width, getSize().height);
    	  gOff.clearRect(0, 0, getSize().width, getSize().height);

	  	  FontMetrics fm = getFontMetrics(annotationHeaderFont);
  			int headerFontHeight = fm.getHeight();
	    	int headerFontAscent = fm.getAscent();
  	  	int width  = 30+fm.stringWidth(title);
    		int height = headerFontHeight;

    		fm = getFontMetrics(annotationFont);
    		int fHeight       = fm.getHeight();
    		int ascent        = fm.getAscent();

    		width = getSize().width;
    		height = getSize().height;

    		// The header painted here is at least 26 pixels high, while computeSize reserves at
    		// least 20.
    		int headerHeight = Math.max(26, fHeight);
    		int y=0;

    		gOff.setColor(annotationColor);
    		gOff.fillRect(0, 0, width-1, height -1 );

    		gOff.setColor(Color.lightGray);
    		gOff.fillRect(0, 0, width-1, headerHeight);
    		// The image is placed 8 pixels above the header's middle line.
    		gOff.drawImage(infoImage, 3, y+headerHeight/2-8, this);

	      gOff.setColor(Color.black);
  	    gOff.drawRect(0, 0, width-1, height-1);

    	  gOff.setFont(annotationHeaderFont);
    		gOff.drawString(title, 25, (headerHeight/2)+(headerFontAscent/2) - 2);

    		y+= headerHeight;

    		gOff.setFont(annotationFont);
				for(int i=0; i<annotation.length; i++)
				{
					// A line that is exactly "-" is drawn as a separator, a white line over a
					// black one, instead of text.
					if (annotation[i].equals("-"))
	  	    {
    	      gOff.setColor(Color.white);
      	    gOff.drawLine(5, y+fHeight-1, width-5, y+fHeight-1);
        	  gOff.setColor(Color.black);
          	gOff.drawLine(5, y+fHeight, width-5, y+fHeight);
        	}   
        	else
        	{
          	gOff.setColor(Color.black);
          	gOff.drawString(annotation[i], 5, y+5+ascent);
        	}
        	y+= fHeight;
      	}

      	g.drawImage(img,0,0,this);
	  	}
	}
}

  /**
   * Hook called on every move drag step; returning false stops that step before the entry is
   * moved.
   */
  protected boolean checkDropTarget(MouseEvent poEvent, DjtDiagram poSourceDiag, DjtDiagram poTargetDiag)
  {
    return true;
  }

  public void setStartHighLight(Date poStart)
  {
    higlightStart = poStart;
    repaint();
  }

  public void setEndHighLight(Date poEnd)
  {
    higlightEnd = poEnd;
    repaint();
  }
  
  /**
   * Both dates must be non-null for paintDiagrams to draw the band; clearHighLight sets both to
   * null.
   */
  public void setHighLight(Date start, Date end)
  {
    higlightStart = start;
    higlightEnd = end;
    repaint();
  }

  public void clearHighLight()
  {
    setHighLight(null, null);

  }
  /**
   * Collects the entries of all diagrams into a set, so an entry listed twice is kept once; the
   * diagrams must be set.
   */
  public Set<DjtDiagramEntry> getAllDiagramEntries()
  {
  	Set<DjtDiagramEntry> ret = new HashSet<>();
  	for(DjtDiagram dia: getDiagrams())
  		if(null != dia.getEntries())
  			ret.addAll(Arrays.asList(dia.getEntries()));
  	return ret;
  }
}
