/*
 * Represents one scheduling task bar in a Gantt diagram, backed by a JPOGanttProcess that is
 * either set directly or taken from the enclosing JPODjtDataDiagram. The constructors make the bar
 * non-resizable and route left double clicks to the chart frame. New relations pass through the
 * Gantt sheet's check before they are stored. paintIt lets the library draw the basic bar, then
 * adds layers on top according to the active view: demand colouring, one stripe per endangering
 * resource, a comment marker, thin sub-entry bars in planning-table mode, MP links and schedule
 * constraint markers. Mouse enter and exit events switch the diagram panel between move and arrow
 * mode, subject to the application type and role constraints.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtRelation;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtSummaryEntry;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.gantt.scheduling.DjtEventEntry;
import com.dlsc.djt.gantt.scheduling.DjtTaskEntry;
import com.dlsc.djt.util.DjtSortable;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.IPOComment;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

/**
 * Derived class for scheduling task entries.
 *  
 */
public class JPODjtTaskEntry extends DjtTaskEntry implements IPODjtDataEntry {

	/** Logger for this class */
	private static Category LOG = OCLogCategory.getInstance(JPODjtTaskEntry.class);

	/**
	 * -------------------------------------------------------------------------
	 * Definition of internal Members.
	 * -------------------------------------------------------------------------
	 */

	/** The Data Object of the DjtTaskEntry */
	protected JPOGanttProcess moData;

	/** Spezial Merker fÃ¼r Aktionsflussvisualisierung */
	protected boolean mbIsMPLinkSource = false;

	/**
	 * Holds the west-side MP link flag. Together with mbIsMPLinkSource it is copied from an older
	 * IPODjtDataEntry by the copying constructor and read back through isMPLinkEast and
	 * isMPLinkWest.
	 */
	protected boolean mbIsMPLinkTarget = false;

	/**
	 * Colour for the Saz and Fez constraint markers in paintConstraints; every other marker uses
	 * COL_END.
	 */
	private static final Color COL_BEGIN = new Color(30, 140, 90);

	private static final Color COL_END = Color.red;

	/**
	 * -------------------------------------------------------------------------
	 * Definition of Constructors. -------------------------------------------------------------------------
	 */

	/**
	 * Creates a new task entry.
	 */
	public JPODjtTaskEntry() {

		// A new entry cannot be resized or selected and gets drag direction 0, whereas the copying
		// constructor takes drag direction and selectability from the old entry.
		setResizable(false);
		setDragDirection(0);
		setSelectable(false);

		// Clicks go to entry_mouseClicked, which ignores everything except a left double click.
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				entry_mouseClicked(e);
			}
		});
	}

	/**
	 * Builds a replacement for an existing entry by copying its drag direction, selectability,
	 * label and font settings, plus the MP link flags when the old entry is also an
	 * IPODjtDataEntry. With a null old entry, only resizing is switched off and the click listener
	 * is added.
	 */
	public JPODjtTaskEntry(DjtDiagramEntry poOldEntry) {
		setResizable(false);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				entry_mouseClicked(e);
			}
		});

		if (null != poOldEntry) {
			setDragDirection(poOldEntry.getDragDirection());
			setSelectable(poOldEntry.isSelectable());
			setLabel(poOldEntry.getLabel());
			setFont(poOldEntry.getFont());
			setFontColor(poOldEntry.getFontColor());

			if (poOldEntry instanceof IPODjtDataEntry) {
				IPODjtDataEntry loOldDataEntry = (IPODjtDataEntry) poOldEntry;
				setMPLinkEast(loOldDataEntry.isMPLinkEast());
				setMPLinkWest(loOldDataEntry.isMPLinkWest());
			}
		}
	}

	/**
	 * The relation is kept only when the source's sheet is not a JPODjtGanttSheet or that sheet's
	 * checkNewRelation accepts it; a rejected relation is dropped without notice.
	 */
	protected void addRelation(DjtRelation a_relation) {
		DjtSheet l_sheet = a_relation.getSource().getDiagram().getSheet();
		if ((l_sheet instanceof JPODjtGanttSheet) && !((JPODjtGanttSheet) l_sheet).checkNewRelation(a_relation))
			return;
		super.addRelation(a_relation);
	}

	private void entry_mouseClicked(MouseEvent a_e) {
		if (2 == a_e.getClickCount() && SwingUtilities.isLeftMouseButton(a_e)) {
			// The casts require the sheet to be a JPODjtSheet and its chart a JPODjtGanttChart,
			// because the frame that handles the double click is reached through them.
			JPODjtSheet l_sheet = (JPODjtSheet) getDiagram().getSheet();
			((JPODjtGanttChart) l_sheet.getGanttChart()).getFrame().processEntryDoubleClick(this, a_e);
		}
	}

	/**
	 * When the entry has no popup menu of its own, the diagram's menu is used instead.
	 */
	public JPopupMenu getPopupMenu() {
		JPopupMenu loPop = super.getPopupMenu();

		if (null == loPop)
			loPop = getDiagram().getPopupMenu();

		return loPop;
	}

	/**
	 * Changes background color.
	 * 
	 * @param bg
	 *            new background color
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
	}

	/**
	 * The bar height is 70 percent of the table row height, truncated to an int; for example, a 20
	 * pixel row gives 14.
	 */
	private int calculateHeightDependOnRowHeight() {
		return (int) (getGanttChart().getTable().getRowHeight() * 0.7f);
	}

	/**
	 * Nothing is drawn until panel, chart and sheet all exist. Background colours are fixed before
	 * super.paintIt draws the bar, and every overlay is drawn after it so it lies on top.
	 */
	protected void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight) {

		if (null != getDiagramPanel() && null != getDiagramPanel().getGanttChart() && null != getDiagramPanel().getGanttChart().getSheet()) {
			if (true == entryHeightAuto) {
				// Recomputed on every paint, so the bar follows changes in row height.
				entryHeight = calculateHeightDependOnRowHeight();
			}

			if (getDataObject() != null && !getDataObject().isReadable()) {
				setBackground(Color.lightGray);
			}

			// In the plan/demand comparison view, the planned demand sum is compared with the
			// total resource demand sum: equal gives white, lower gives yellow, higher gives red.
			// For example, a planned sum of 40 against a total of 50 gives yellow.
			if (null != getDiagramPanel() && null != getDiagramPanel().getGanttChart() && null != getDiagramPanel().getGanttChart().getSheet() && getDiagramPanel().getGanttChart().getSheet() instanceof POUniSheet
					&& ((POUniSheet) getGanttChart().getSheet()).getFrame().getViewColor().equals(POEnumViewColor.PLAN_DEMAND_COMPARE)) {
				JPOGanttProcess proc = this.getDataObject();
				long plandeResourceDemandSum = proc.calculateDemandPlanedSum();
				long totalDemandPlaned = proc.calculatedTotalResourceDemandSum();

				if (plandeResourceDemandSum == totalDemandPlaned) {
					this.setBackground(Color.white);

				} else if (plandeResourceDemandSum < totalDemandPlaned) {
					this.setBackground(Color.yellow);

				} else {
					this.setBackground(Color.red);
				}

			}

			super.paintIt(g, x, y, w, h, highlight);

			if (null != getDiagram() && POEnumViewColor.RES_COLOR_BY_ENDAN.equals(((JPODjtSheet) getDiagram().getSheet()).getFrame().moViewColor)) {
				/**
				 * Erzeugung des erweiterten EntryKastens: ein Farbstreifen je gefÃ¤hrdender Ressource
				 */
				if (timeLine != null) {

					// The stripe stack always uses the row-derived height here, even when
					// automatic height is switched off.
					entryHeight = calculateHeightDependOnRowHeight();

					// The process and all of its subprocesses are gathered, and only
					// POProcessAdapter items contribute endangerment resources. Both sets remove
					// duplicates, so each distinct user colour yields exactly one stripe.
					Vector vec  = this.getDataObject().getProjectRef().getSubProcessesRecursive(this.getDataObject().getID());
					vec.add( this.getDataObject() );
					
					Set<JPOInterfaceResource> targetResources = new HashSet<JPOInterfaceResource>();
					for( Object o:  vec )
						if( o instanceof POProcessAdapter ) {
							POProcessAdapter proc = (POProcessAdapter)o;
							targetResources.addAll( proc.getEndangermentResources() );			
						}
					
					Set<Color> cols = new HashSet<Color>();
					for (JPOInterfaceResource oneEndRes : targetResources) {
						cols.add(oneEndRes.getUserColor());
					}

					if( cols.size() > 0 ) {
						// The height is split evenly, and the last stripe takes the remainder so
						// the stack fills entryHeight exactly. For example, a height of 14 with 3
						// colours gives stripes of 4, 4 and 6 pixels. Because the colours sit in a
						// HashSet, the stripe order is not fixed.
						int devider = entryHeight / cols.size();
						int currentCount = 0;
						
						for(Color oneEndRes : cols ) {
							g.setColor( oneEndRes );
							g.fillRect(x+1, y+(h/2)-entryHeight/2+devider*currentCount+2, w-1, currentCount < cols.size()-1?devider:entryHeight-(devider*currentCount )  );
							currentCount++;
						}
					}
				}
			}
			if (getDataObject() instanceof IPOComment) {
				IPOComment loObj = (IPOComment) getDataObject();
				if (loObj != null) {
					if (loObj.hasComment()) {
						// The red corner triangle has sides of at most 6 pixels and is never wider
						// than the bar; a 4 pixel wide bar gets a side of 4. It is placed with the
						// xx/yy corner arrays as they stand after super.paintIt.
						int liSize = w <= 6 ? w : 6;
						g.setColor(Color.red);
						g.fillPolygon(new int[] { xx[1], xx[1] - liSize, xx[1] }, new int[] { yy[0], yy[0], yy[0] + liSize }, 3);
						g.setColor(Color.white);
						// 	strich nach innen. wandelt dann Dreieck im Entry
						g.drawLine(xx[1], yy[0] + liSize, xx[1] - liSize, yy[0]);
					}
				}
			}

			if (null != getDiagram() && null != getDiagram().getGanttChart() && ((JPODjtSheet) getDiagram().getGanttChart().getSheet()).getViewShortInfo().mbPlaningtable == true) {

				// In planning-table mode, sub-entries are drawn as thin bars centred on row middle
				// m. Their height is 9, or h minus 2 for low rows, and off is half of it minus 1;
				// a height of 9 gives off 3.
				int m = y + h / 2;
				int myHeight = Math.min(9, h - 2);
				timeLine.getTimeUnitStart(this.getStartUnit());
				timeLine.getTimeUnitEnd(this.getEndUnit());

				int off = myHeight / 2 - 1;

				DjtDiagramEntry[] entries = getEntries();

				// Without sub-entries the method returns here, so the insets, MP links and
				// constraint markers below are skipped for this paint.
				if (null == entries)
					return;

				// Sub-entries are painted in ascending sort number, so later ones cover earlier
				// ones. Pairs that are not both IPODjtDataEntry compare equal and keep their
				// relative order, since object sorting is stable.
				Arrays.sort(entries, 0, entries.length, new java.util.Comparator<DjtDiagramEntry>() {
					public int compare(DjtDiagramEntry o1, DjtDiagramEntry o2) {

						if (o1 instanceof IPODjtDataEntry && o2 instanceof IPODjtDataEntry) {
							JPOGanttProcess lo1 = ((IPODjtDataEntry) o1).getDataObject();
							JPOGanttProcess lo2 = ((IPODjtDataEntry) o2).getDataObject();

							return java.lang.Integer.valueOf(lo1.getSortNumber()).compareTo(java.lang.Integer.valueOf(lo2.getSortNumber()));
						}

						return 0;
					}
				});

				for (int i = 0; i < entries.length; i++) {
					paintItPartly(g, highlight, m, off, entries[i],y,h);
				}
				
				// When property pro_ColorOverlay has value pro_paintWhite, the areas where
				// sub-bars overlap are repainted. Each sub-entry's time span becomes a rectangle
				// 2*off high, every pairwise intersection is collected, and each one is filled
				// with this entry's background and then outlined.
				if( JPOInterface.getPropertyInstance().checkValue("pro_ColorOverlay", "pro_paintWhite")) {
				
					Collection allRects = new ArrayList();
					
					for (int i = 0; i < entries.length; i++) {
						int relStart1 = entries[i].getTimeLine().getTimeUnitStart(entries[i].getStartUnit());
						int relEnd1 = entries[i].getTimeLine().getTimeUnitEnd(entries[i].getEndUnit());

						java.awt.Rectangle r = new java.awt.Rectangle(relStart1, m - off, relEnd1 - relStart1, 2 * off);
						allRects.add( r );		
					}
					
					// bestimme alle Ueberlappungen
					//
					Collection ueberlappungen = new ArrayList();
					
					Iterator iter = allRects.iterator();
					while( iter.hasNext() ) {
						java.awt.Rectangle rect = (java.awt.Rectangle)iter.next();
						
						Iterator iterator = allRects.iterator();
						while( iterator.hasNext() ) {
							java.awt.Rectangle otherRect = (java.awt.Rectangle)iterator.next();
							
							// The identity test only skips a rectangle meeting itself. Each
							// overlapping pair is therefore found twice, once from each side, and
							// two sub-entries with equal spans still count as overlapping.
							if( otherRect != rect ) {
								if( otherRect.intersects(rect) ) {											
									ueberlappungen.add( rect.createIntersection(otherRect) );
								}												
							}		
						}
					}
					
					
					Iterator iter1 = ueberlappungen.iterator();
					while( iter1.hasNext() ) {	
						final java.awt.Rectangle element = (java.awt.Rectangle)iter1.next();
						
						g.setColor(getBackground());
						g.fillRect(element.x, element.y, element.width, element.height);
						
						// The outline colour is chosen as in paintItPartly: the foreground colour,
						// else the text selection colour when the diagram is selected and the
						// selection colour is visible, else black.
						Color c = getForeground();
						if (c != null) 
							g.setColor(c);
					    else if (getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible()) {
							Color s = getTextSelectionColor();
							if (s != null) {
							    g.setColor(s);
							}
							else {
								g.setColor(Color.black);
							}
					    }
					    else {
							g.setColor(Color.black);
					    }
						
						g.drawRect( element.x, element.y, element.width, element.height);
					}
					
					
				}

				// The top and bottom insets shrink the content area to the thin bar's height; for
				// example, h 20 and myHeight 9 give insets of 5.
				int inset = (h - myHeight) / 2;
				insets.top = inset;
				insets.bottom = inset;

			}

			// MP-Verbindungen im Graphen
			JPODjtActivityEntry.paintMPLinks(g, x, y, w, h, highlight, this);

			// Constraint markers are drawn only when showTaskBounds is on and the data object is a
			// POProcessAdapter.
			boolean paintTimeConstraints = ((JPODjtSheet) diagram.getSheet()).getViewShortInfo().showTaskBounds;
			if (paintTimeConstraints == true && getDataObject() instanceof POProcessAdapter) {
				paintConstraints(g, timeLine, y, h, (POProcessAdapter) (getDataObject()));
			}
		}
	}

	/**
	 * paint constraints
	 * 
	 * @param g
	 *            - graphics
	 * @param timeLine
	 * @param y
	 *            - y coord of lenght
	 * @param h
	 *            - hight of constraint marks
	 */
	static public void paintConstraints(Graphics g, DjtTimeLine timeLine, int y, int h, POProcessAdapter l_proc) {
		// The schedule calculation type is read as a bit set, and each tested bit enables one
		// marker. Each marker is a vertical line from y+3 to y+h-3 with a 10 pixel foot along the
		// bottom, pointing right or left.
		long tb = l_proc.getScheduleCalcType();

		// y-coord for upper and lower ends of constraint bars
		int y1Line = y + 3;
		int y2Line = y + h - 3;
		int xDistance = 10;

		// Half the pixel width of one day is added so that each marker sits in the middle of its
		// day; with a 40 pixel day it moves by 20. Day numbers are turned into dates by
		// multiplying by 86400000 milliseconds.
		int ll_offsetHalfDay = timeLine.getTimeIntervalWidth(0L, timeLine.getTimeUnitsPerDay()) / 2;
		int xLine;
		// Einplanungspunkt
		if ((tb & 0x10L) > 0) {
			xLine = timeLine.getTimeUnitStart(timeLine.getTimeUnit(new Date(l_proc.getFaz() * 86400000L))) + ll_offsetHalfDay;
			g.setColor(COL_END);
			g.drawLine(xLine, y1Line, xLine, y2Line);
			g.drawLine(xLine, y2Line, xLine + xDistance, y2Line);
		}

		// Constrains from parents
		long laFazByParent = l_proc.getFazByParent();
		// The bounds inherited from parents are drawn whenever they are positive, regardless of
		// the bits in tb.
		if (laFazByParent > 0) {
			xLine = timeLine.getTimeUnitStart(timeLine.getTimeUnit(new Date(laFazByParent * 86400000L))) + ll_offsetHalfDay;
			g.setColor(COL_END);
			g.drawLine(xLine, y1Line, xLine, y2Line);
			g.drawLine(xLine, y2Line, xLine + xDistance, y2Line);
		}

		// Einplanungspunkt
		if ((tb & 0x80L) > 0) {
			xLine = timeLine.getTimeUnitStart(timeLine.getTimeUnit(new Date(l_proc.getSez() * 86400000L))) + ll_offsetHalfDay;
			g.setColor(COL_END);
			g.drawLine(xLine, y1Line, xLine, y2Line);
			g.drawLine(xLine, y2Line, xLine - xDistance, y2Line);
		}
		long laSezByParent = l_proc.getSezByParent();
		if (laSezByParent > 0) {
			xLine = timeLine.getTimeUnitStart(timeLine.getTimeUnit(new Date(laSezByParent * 86400000L))) + ll_offsetHalfDay;
			g.setColor(COL_END);
			g.drawLine(xLine, y1Line, xLine, y2Line);
			g.drawLine(xLine, y2Line, xLine - xDistance, y2Line);
		}

		// Einplanungspunkt
		if ((tb & 0x20L) > 0) {
			xLine = timeLine.getTimeUnitStart(timeLine.getTimeUnit(new Date(l_proc.getSaz() * 86400000L))) + ll_offsetHalfDay;
			g.setColor(COL_BEGIN);
			g.drawLine(xLine, y1Line, xLine, y2Line);
			g.drawLine(xLine, y2Line, xLine + xDistance, y2Line);
		}
		// Einplanungspunkt
		if ((tb & 0x40L) > 0) {
			xLine = timeLine.getTimeUnitStart(timeLine.getTimeUnit(new Date(l_proc.getFez() * 86400000L))) + ll_offsetHalfDay;
			g.setColor(COL_BEGIN);
			g.drawLine(xLine, y1Line, xLine, y2Line);
			g.drawLine(xLine, y2Line, xLine - xDistance, y2Line);
		}

	}

	/**
	 * Paints a single sub-entry as a bar in the planning table row.
	 * 
	 * @param g
	 *            graphics context
	 * @param highlight
	 *            highlight state
	 * @param m
	 *            vertical middle of the bar
	 * @param off
	 *            half height of the bar
	 * @param entry
	 *            sub-entry to paint
	 * @param y
	 *            top start coordinate of entry area
	 * @param h
	 *            height of entry area
	 */
	private void paintItPartly(Graphics g, boolean highlight, int m, int off, DjtDiagramEntry entry,int y,int h) {

		// The sub-entry's own timeline converts its start and end units into pixel positions.
		int relStart = entry.getTimeLine().getTimeUnitStart(entry.getStartUnit());
		int relEnd = entry.getTimeLine().getTimeUnitEnd(entry.getEndUnit());

		// When the property pro_inherit_colors_recursiv is yes, a summary sub-entry is painted by
		// its own paintIt over the full row height, which repeats this whole layering for its
		// children. The cast requires such summary entries to be JPODjtTaskEntry instances.
		if( entry instanceof DjtSummaryEntry && JPOInterface.getPropertyInstance().checkValue("pro_inherit_colors_recursiv", de.eltevio.planout.common.util.POApplicationProperties.PROPVAL_YES) ) {
			JPODjtTaskEntry sum = (JPODjtTaskEntry)entry;
			sum.paintIt( g, relStart, y, relEnd-relStart, h, highlight );
			return;
		}
		
		
		// Fills the inherited xx/yy arrays with a six-point outline: a flat top, then a small 4
		// pixel tip hanging down at each end. For example, relStart 100, relEnd 160, m 20 and off
		// 3 give a top edge at y 17, tips reaching y 25 at x 160 and x 100, and an inner bottom at
		// y 23 from x 156 to x 104.
		xx[0] = relStart;
		yy[0] = m - off;
		xx[1] = relEnd;
		yy[1] = yy[0];
		xx[2] = relEnd;
		yy[2] = m + off + 2;
		xx[3] = relEnd - 4;
		yy[3] = m + off;
		xx[4] = relStart + 4;
		yy[4] = yy[3];
		xx[5] = relStart;
		yy[5] = yy[2];

		if (highlight) {
			g.setColor(DjtSystem.getHighlight());
			g.fillPolygon(xx, yy, 6);
			g.setColor(DjtSystem.getHighlight().darker());
			g.drawPolygon(xx, yy, 6);
		} else {
			// An event is drawn as a 6 pixel diamond centred on its start, with a vertical line in
			// the event colour through the full row height.
			if (entry instanceof DjtEventEntry) {

				// paint event

				int myY = y + h / 2 - 3;
				int[] xx2 = new int[4];
				int[] yy2 = new int[4];

				xx2[0] = relStart;
				xx2[1] = relStart - 3;
				xx2[2] = relStart;
				xx2[3] = relStart + 3;
				yy2[0] = myY;
				yy2[1] = myY + 3;
				yy2[2] = myY + 6;
				yy2[3] = myY + 3;

				g.setColor(entry.getBackground());
				g.fillPolygon(xx2, yy2, 4);
				g.drawLine(relStart, y, relStart, y + h);

				g.setColor(Color.black);
				g.drawPolygon(xx2, yy2, 4);
			} else {
				g.setColor(entry.getBackground());
				g.fillPolygon(xx, yy, 6);

				// Foreground color
				Color c = getForeground();
				if (c != null) {
					g.setColor(c);
				} else if (null != getDiagram() && getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible()) {
					Color s = getTextSelectionColor();
					if (s != null) {
						g.setColor(s);
					} else {
						g.setColor(Color.black);
					}
				} else {
					g.setColor(Color.black);
				}

				g.drawPolygon(xx, yy, 6);
			}
		}
	}

	/**
	 * Draws diagonal lines miStepSize apart, each running from the top edge down to the bottom
	 * edge shifted right by one step, and draws nothing when the width is below 8. For example, x
	 * 0, w 20 and step 5 give lines starting at 0, 5 and 10; a line starting at 15 would end at 20
	 * and is left out.
	 */
	private void paintHatch(int x, int y, int w, int h,Graphics g, int miStepSize) {

		double x2 = x + w;
		int y2 = y + h;

		int z = 0;
		int liCount = 0;

		if (x2 - x >= 8) {

			g.drawLine(x, y, x + miStepSize, y2);

			while ((z = x + liCount * miStepSize) + miStepSize < x2) {
				g.drawLine(z, y, z + miStepSize, y2);
				liCount++;
			}
		}

	}

	/**
	 * Compares two sortable objects using their position in the diagram.
	 * <p>
	 * <p>
	 * This method overrides the compareTo method of <code>DjtSortable</code>.
	 * 
	 * @param sortable
	 *            other object to compare to
	 * @return a negative integer, zero or a positive integer as this object is
	 *         less than, equal to or greater than the specified object
	 * @see DjtSortable#compareTo
	 */
	public int compareTo(DjtSortable sortable) {
		int result = super.compareTo(sortable);

		// When the library reports a tie, this entry is placed first unless the other object is a
		// DjtSummaryEntry, so a tie remains only against summary entries.
		if (result == 0 && !(sortable instanceof DjtSummaryEntry))
			result = -1;

		return result;
	}

	/**
	 * -------------------------------------------------------------------------
	 * Methods implementing IPODjtDataEntry. -------------------------------------------------------------------------
	 */

	/**
	 * Sets Data Object for the reference to the POTask object of this task
	 * entry.
	 * 
	 * @param poTask
	 *            The POTask object
	 */
	public void setDataObject(JPOGanttProcess poTask) {
		moData = poTask;
	}

	/**
	 * Gets Data Object of the referenced POTask object.
	 * 
	 * @return The POTask object, null if no POTask is defined
	 */
	public JPOGanttProcess getDataObject() {
		// An explicitly set process takes precedence. Otherwise the diagram's data object is used
		// when it is a JPOGanttProcess, and null is returned when it is not or when the diagram is
		// not a JPODjtDataDiagram.
		if (null == moData && getDiagram() instanceof JPODjtDataDiagram) {
			JPOInterfaceObject loTemp = ((JPODjtDataDiagram) getDiagram()).getDataObject();
			if (loTemp instanceof JPOGanttProcess)
				return (JPOGanttProcess) loTemp;
			 	return null;
		}
		return moData;
	}

	/**
	 * Get Annotation for Tooltip
	 * 
	 * @return Tooltip
	 */
	public String getAnnotation() {

		// The annotation text is rebuilt from the data object on every call, so the tooltip always
		// shows the current state; a data object must be available.
		super.setAnnotation(getDataObject().createAnnotationText());
		return super.getAnnotation();
	}

	public void setMPLinkEast(boolean pbIsLinkSource) {
		this.mbIsMPLinkSource = pbIsLinkSource;
	}

	public void setMPLinkWest(boolean pbIsLinkTarget) {
		this.mbIsMPLinkTarget = pbIsLinkTarget;
	}

	public boolean isMPLinkEast() {
		return this.mbIsMPLinkSource;
	}

	public boolean isMPLinkWest() {
		return this.mbIsMPLinkTarget;
	}

	/**
	 * Switches the diagram panel mode when the mouse enters or leaves the
	 * entry, unless the viewer or the active role forbids it.
	 * 
	 * @param e
	 *            Mouseevent
	 */
	protected void handleCursorWithMEvent(MouseEvent e) {
		JPOInterface.getInstance();
		// The viewer application never changes the panel mode.
		if (JPOInterface.mstrApplication.equals(OCApplicationType.PO2_VIEWER)) {
			return;
		}
		IPORole loRole = JPOInterface.getInstance().getActRole();
		if (null != loRole) {
			// If either role constraint exists and is disabled, the mode stays unchanged.
			POGUIComponentProperties loProper = (POGUIComponentProperties) loRole.getRoleConstraint("Projektplanung.Aktionen.Vorgang verschieben");
			POGUIComponentProperties loProper2 = (POGUIComponentProperties) loRole.getRoleConstraint("Projektplanung.Aktionen.Vorgang verl\u00ef\u00bf\u00bdngern/verk\u00ef\u00bf\u00bdrzen");
			if (null != loProper && !loProper.isEnabled())
				return;
			if (null != loProper2 && !loProper2.isEnabled())
				return;
		}

		if (null != diagram) {
			DjtDiagramPanel dp = diagram.getDiagramPanel();
			// While the panel is in LINK mode nothing changes. Otherwise, entering switches to
			// MOVE unless the process is read-only, and leaving switches back to ARROW.
			if (dp.getMode() != DjtDiagramPanel.LINK) {
				if (e.getID() == MouseEvent.MOUSE_ENTERED) {
					if (!getDataObject().isReadOnly())
						dp.setMode(DjtDiagramPanel.MOVE);
				}
				if (e.getID() == MouseEvent.MOUSE_EXITED)
					dp.setMode(DjtDiagramPanel.ARROW);
			}
		}
	}

	/**
	 * Left empty, so the events passed here trigger no cursor or mode change.
	 */
	protected void handleCursorWithMMEvent(MouseEvent e) {
	}

}
