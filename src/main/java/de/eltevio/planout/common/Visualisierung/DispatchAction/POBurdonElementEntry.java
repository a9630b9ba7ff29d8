package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.planout.common.Visualisierung.JPODjtActivityEntry;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.Listeners.POBurdonElementPopup;
import de.eltevio.planout.common.Visualisierung.POBurdonElementDiagram;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POLockManagerClient;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.planning.PO2PlanningViewerApplication;
import de.eltevio.planout.python.userexit.BurdonElementCreateAnnotationText;
import de.eltevio.planout.python.userexit.BurdonElementCreateText;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Vector;

/**
 * Draw an entry of diagram
 * 
 */
public class POBurdonElementEntry extends JPODjtActivityEntry {

	/** descriptive text of procs */
	public String mstrEntryName = null;

	/** object collecting all locks */
	private POLockManagerClient lockManagerClient = JPOInterface.getInstance().getBeanAccess().getLockManagetClient();
	
	private Boolean mIntersecs=false;
	

	/**
	 * The label is not used, text is painted by this entry itself.
	 */
	public String getLabel() {
		return "";
	}

	/**
	 * Constructor
	 */
	public POBurdonElementEntry() {
		// Set before anything else so the height calculated in paintIt from the row height is used
		// instead of a fixed value.
		this.entryHeightAuto = true;
		setSelectable(true); // default
		// Each entry gets its own popup bound to this instance, so menu actions act on the clicked
		// entry.
		setPopupMenu(new POBurdonElementPopup(this));
	}
	public void setIntersecs(Boolean intersecs){
		mIntersecs=intersecs;
	}
	
	public Boolean getIntersecs(){
		return mIntersecs;
	}

	/**
	 * If the base class does not allow moving, a vertical drag is allowed only with the resource assignment permission of the current role.
	 * 
	 * @return
	 */
	protected boolean checkMoveEnabled() {
		 IPORole loRole = JPOInterface.getInstance().getActRole();
		 // Only a refused vertical drag is checked against the role; when the base class allows
		 // moving, the drag is not vertical, or there is no active role, true is returned.
		 boolean lbMovingAllowed = super.checkMoveEnabled();
		 // 1 = vertical drag
		 if (lbMovingAllowed == false && getDragDirection() == DRAG_VERTICAL && loRole != null) {
		 	POGUIComponentProperties loGUI = loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Aktionen.Ressourcenzuordnung"); //$NON-NLS-1$
		 	return loGUI.isEnabled();
		 }
		return true;
	}

	/**
	 * Return relations
	 * 
	 * @return
	 */
	public Vector getRelations() {
		return super.getRelations();
	}

	/**
	 * Return the process shown by this entry
	 * 
	 * @return
	 */
	public JPOGanttProcess getDataObject() {
		return super.getDataObject();
	}

	/**
	 * Label to show
	 * 
	 * @return
	 */
	public String getEntryName() {
		return this.mstrEntryName;
	}

	/**
	 * Called on entry click
	 * 
	 * @param a_e
	 */
	protected void entry_mouseClicked(MouseEvent a_e) {

		// get access to chart
		POBurdonElementSheet sheet = (POBurdonElementSheet) this.getGanttChart().getSheet();
		// select / deselects this entry depending on existence of [SHIFT]-key
		if (!a_e.isShiftDown()) {
			// deselect all if [SHIFT] not down
			sheet.deselectAllEntries();
		}
		// set select state
		select();
		// Assumes the shown data object is a PO2Task; any other process type makes this cast
		// throw.
		sheet.getProjectTreeAction().selectTask((PO2Task) this.moData);
	}
	
	
	public void processMouseMotionEvent(MouseEvent e)
	{
		try
		{
			// Reordering of diagrams is switched off once a drag starts, so the drag moves the
			// entry rather than the row.
			if (e.getID() == MouseEvent.MOUSE_DRAGGED)
			{	
				POBurdonElementSheet sh = (POBurdonElementSheet)this.getDiagramPanel().getGanttChart().getSheet();
		    	sh.getDirector().diagReorderEnabled(false);		    	
			}
		}
		finally
		{
			// Run in finally so the base class always receives the event, even if the sheet lookup
			// throws.
			super.processMouseMotionEvent(e);
		}
	}

	/**
	 * Set the proc to draw and be sure that the text is set.
	 * 
	 * @param poTask
	 *            The process to set
	 */
	public void setDataObject(JPOGanttProcess poTask) {
		super.setDataObject(poTask);
		// The user exit text wins; the process name is used only if the exit returns null or an
		// empty string.
		String lstrText = (new BurdonElementCreateText()).getText(this.moData.getPyWrapper());
		if (null == lstrText || lstrText.length() == 0) {
			lstrText = this.moData.getName();
		}
		this.mstrEntryName = lstrText;
	}

	/**
	 * Return allowed drag mode (0 = horizontal, 1 = vertical, 3 = none)
	 */
	public int getDragDirection() {
		// The planning viewer application never allows dragging and always gets 3.
		if (!(JPOInterface.getInstance() instanceof PO2PlanningViewerApplication)) {
			IPORole loRole = JPOInterface.getInstance().getActRole();
			boolean lbEnableReorder = true;
			boolean lbMovingAllowed = true;
			// Without a role, moving and reordering stay allowed; the drag mode of the panel alone
			// then decides.
			if (loRole != null) {
				POGUIComponentProperties loGUI = loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Aktionen.Ressourcenzuordnung");
				lbEnableReorder = loGUI.isEnabled();
	
				loGUI = loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Aktionen.Vorgang verschieben");
				lbMovingAllowed = loGUI.isEnabled();
	
				loGUI = loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Aktionen.Vorgang verl\u00e4ngern/verk\u00fcrzen");
				// Resizability is set as a side effect on every call, so the current role's rights
				// take effect the next time the drag direction is asked.
				setResizable(loGUI.isEnabled());
			} else {
				setResizable(true); // without a role resizing is allowed
			}
	
			// A null mode, or a mode whose matching right is missing, ends in 3 (no drag).
			Integer loMode = getDiagramPanel().getDefaultEntityDragMode();
			if (loMode != null) {
				if (lbMovingAllowed && loMode.intValue() == 0)
					return DRAG_HORIZONTAL;
				else if (lbEnableReorder && loMode.intValue() == 1)
					return DRAG_VERTICAL;
			}
		}
		return DRAG_NONE;
	}

	public boolean isDraggable() {
		boolean lbReturn = super.isDraggable();
		// Check locking information
		final POLockManagerClient lockManager = JPOInterface.getInstance().getBeanAccess().getLockManagetClient();
		// The entry cannot be dragged while another client holds the lock of type 10 on its
		// project, whatever the base class allows.
		final boolean lbLockedByOtherClient = lockManager.isLockedByOtherClient((short) 10, getDataObject().getProjectRef().getID()); 
		return lbReturn && !lbLockedByOtherClient;
	}

	/**
	 * Calculate height of entry as 60 percent of the currently set row height.
	 * 
	 * @return Height of entry.
	 */
	private int calculateHeightDependOnRowHeight() {
		double lDRowHeight;
		int height = 20; // OK if nothing else is possible
		if (null != getGanttChart() && null != getGanttChart().getTable()) {
			// Example: a row height of 25 gives 25 * 0.6 = 15 pixels.
			lDRowHeight = getGanttChart().getTable().getRowHeight() * .6f;
			height = (int) lDRowHeight;
		}
		return height;
	}

	/**
	 * Calculate text using the label given in frame
	 * 
	 * @return Text to print inside of entry
	 */
	private String getEntityText() {
		String ret = ((PO2Task) getDataObject()).getEntryLable(((POBurdonElementSheet) getGanttChart().getSheet()).getFrame());
		return ret != null ? ret : ""; //$NON-NLS-1$
	}

	/**
	 * Draw the process inside entry and indicates whether the system has a lock. The height of the entry depends on row height.
	 */
	protected void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight) {
		//Set default values by include base class
		Graphics2D g2 = (Graphics2D)g;
		// Must be set before super.paintIt, which draws the entry with this height.
		this.entryHeight = calculateHeightDependOnRowHeight();
		super.paintIt(g, x, y, w, h, highlight);

		boolean clientHasLock = this.lockManagerClient.isLockedByThisClient((short) 10, getDataObject().getProjectRef().getID());
		boolean isLockedByOther = this.lockManagerClient.isLockedByOtherClient((short) 10, getDataObject().getProjectRef().getID());
		boolean isDirty = getDataObject().getProjectRef().isDirty();
		if (clientHasLock || isLockedByOther || isDirty) {
			// Lock colours take priority in this order: own lock green, other client's lock red,
			// unsaved changes orange.
			Color color = clientHasLock ? Color.green : (isLockedByOther ? Color.red : new Color(255, 193, 37));
			g.setColor(color);
			g2.setStroke(new BasicStroke(2f));
			// The frame is drawn one pixel around the vertically centred bar; for h = 25 and
			// entryHeight = 15, y2 = y + 4 and the frame height is 17.
			int y2 = y + (h - entryHeight) / 2 - 1;
			g.drawRect(x - 1, y2, w + 1, entryHeight + 2);
		}

		// Get access to sheet
		POBurdonElementSheet loSheet = (POBurdonElementSheet) getGanttChart().getSheet();

		// Use sheet property to evaluate if label has be printed at all
		if (loSheet.getFrame().getFrameLabelType() != 0) {
			// Do not layout text as second row, but directly inside entry.
			g.setFont(new Font("Helvetica", Font.PLAIN, 10)); //$NON-NLS-1$
			// Make sure that system evaluates drawing mode
			if (loSheet.getLabelPaintType().equals("IN")) { //$NON-NLS-1$
				// clip text to the entry
				int liWidth = this.getWidth();
				Color loCo = this.getBackground();
				// The clip keeps the text inside the bar, so a long label is cut at the entry
				// edge.
				g.setClip(x, y + h / 2 - this.entryHeight / 2, liWidth, this.entryHeight);
				// Each colour channel is inverted so the text contrasts with the bar background;
				// e.g. white (255,255,255) becomes black.
				g.setColor(new Color(loCo.getRed() ^ 0xff, loCo.getGreen() ^ 0xff, loCo.getBlue() ^ 0xff));
				g.drawString(getEntityText(), x + 2, y + h / 2 + 5);
			} else {
				long su = getStartUnit();
				long eu = getEndUnit();
				// skip if entry does not fit into display.
				int timeLineStart = timeLine.getTimeUnitStart(su);
				int timeLineEnd = timeLine.getTimeUnitEnd(eu);
				// A label outside the visible time range is not drawn, so painting returns before
				// drawing the text to the right of the bar.
				if (x > timeLineEnd || x + w < timeLineStart) {
					return;
				}
				g.setColor(Color.black);
				g.drawString(getEntityText(), x + w + 2, y + h / 2 + 4);
			}

		}

	}

	/**
	 * End time extended by the width of the printed label
	 */
	public long getEndTimeAffectedByLabelPrint() {
		long llWidth = 0;

		// Calculate string width
		FontMetrics loFm = this.getFontMetrics(new Font("Helvetica", Font.PLAIN, 10)); //$NON-NLS-1$
		if (null != loFm) {
			String label = getEntityText();
			if (null != label) {
				// Add a margin of 60 to the label width
				llWidth = loFm.stringWidth(label) + 60;
				if (null != this.getTimeLine()) {
					// The pixel position of the end time unit plus the label width is converted
					// back to a time, so the label's space counts as entry length.
					int liX = this.getTimeLine().getTimeUnitStart(this.getTimeLine().getTimeUnit(this.getEndTime()));
					Calendar cal = this.getTimeLine().getExactTimeAt((int) (liX + llWidth));
					// End time affected of label width
					return cal.getTimeInMillis();
				}
			}
		}
		// Without font metrics or a timeline, the label is ignored and the plain end time is
		// returned.
		return this.getEndTimeAsLong();

	}

	/**
	 * Use the user exit to calculate the tooltip, falling back to a default text.
	 */
	public String getAnnotation() {
		POProcessAdapter loProc = (POProcessAdapter) this.getDataObject();
		BurdonElementCreateAnnotationText loExit = new BurdonElementCreateAnnotationText();
		String lstrAnno = loExit.getAnnotation(loProc.getPyWrapper());
		// The default tooltip is built only when the user exit returns null or an empty string;
		// the comment line is left out if there is no comment.
		if (null == lstrAnno || lstrAnno.length() == 0) {
			StringBuffer loBuff = new StringBuffer();
			loBuff.append("Projekt: " + loProc.getProjectRef().getName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			loBuff.append("Vorgang: " + loProc.getName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			loBuff.append("Von: " + OCDateInputField.getGUIFormat().format(loProc.getStartDateAsDate()) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			loBuff.append("Bis: " + OCDateInputField.getGUIFormat().format(loProc.getEndDateAsDate()) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			if (null != loProc.getComment() && loProc.getComment().length() > 0) {
				loBuff.append(JPOMessages.getString("POBurdonElementEntry.comment") + loProc.getComment()); //$NON-NLS-1$
			}
			lstrAnno = loBuff.toString();
		}
		return lstrAnno;
	}

	/**
	 * Accept a vertical drag only if both the target row and this entry belong to a burdon element diagram.
	 */
	public boolean acceptVerticalDrag(int newRow) {
		boolean accept = false;

		if (null != getDiagramPanel()) {
			DjtDiagram diag = getDiagram().getSheet().getDiagramAt(newRow);
			// Both the target row and this entry must belong to burdon element diagrams; a drag
			// from or into any other diagram type is refused.
			if (null != diag && diag instanceof POBurdonElementDiagram) {
				if (getDiagram() != null && getDiagram() instanceof POBurdonElementDiagram) {
					accept = true;
				}
			}
		}
		return accept;
	}
	
}
