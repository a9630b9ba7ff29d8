package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Link between two diagram entries; building one registers it with both ends, and destroy
 * unregisters it.
 */
public class DjtRelation extends JComponent {
    public static final int DIRECT_LINE = 0;
    public static final int INDIRECT_LINE = 1;
    public static final int SMART_DIRECT_LINE = 2;
    public static final int SMART_INDIRECT_LINE = 3;

    public static final int ARROW_AT_TARGET = 0;
    public static final int ARROW_AT_SOURCE = 1;
    public static final int ARROW_AT_BOTH = 2;

    protected int arrows = ARROW_AT_TARGET;
    private static Font defaultFont = new Font("Helvetica", Font.PLAIN, 8);
    protected DjtDiagramEntry source;
    protected DjtDiagramEntry target;
    protected Color lineColor;
    protected int lineType;
    private int sourceHandle,targetHandle;
    private boolean visible=true;
    /**
     * Listeners are static, shared by every relation; the list is dropped when its last listener
     * leaves.
     */
    private static Vector clients;
    private String ttt,statusMessage;
    private JPopupMenu menu;

    /**
     * DjtRelation: 
     * Constructor.
     * 
     * @param DjtDiagramEntry source
     * @param DjtDiagramEntry target
     * @param int             sourceHandle
     * @param int             targetHandle
     * @param int             type
     * @param Color           color
     */
    public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int sourceHandle, int targetHandle, int type, Color color) {
        this.source = source;
        this.target = target;
        this.sourceHandle = sourceHandle;
        this.targetHandle = targetHandle;
        lineType = type;
        lineColor = color;
        
        // Null source or target fails here; the relation is attached to both entries before the
        // constructor returns.
        source.addRelation(this);
        target.addRelation(this);
    }

    /**
     * DjtRelation: 
     * Constructor.
     * 
     * @param DjtDiagramEntry source
     * @param DjtDiagramEntry target
     * @param int             sourceHandle
     * @param int             targetHandle
     * @param int             type
     */
    public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int sourceHandle, int targetHandle, int type) {
        this(source, target, sourceHandle, targetHandle, type, Color.black);
    }

    /**
     * DjtRelation: 
     * Constructor.
     * 
     * @param DjtDiagramEntry source
     * @param DjtDiagramEntry target
     * @param int             sourceHandle
     * @param int             targetHandle
     */
    public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int sourceHandle, int targetHandle) {
        this(source, target, sourceHandle, targetHandle, INDIRECT_LINE, Color.black);
    }

    /**
     * DjtRelation: 
     * Constructor.
     * 
     * @param DjtDiagramEntry source
     * @param DjtDiagramEntry target
     */
    public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target) {
        // Defaults use handle 16 at the source and 4 at the target with a smart indirect line; for
        // smart lines the stored handles are ignored.
        this(source, target, 16, 4, SMART_INDIRECT_LINE, Color.black);
    }

    /**
     * setLineType: 
     * Sets the type of the line.
     * 
     * @param int type
     */
    public void setLineType(int type) {
        lineType=type;
    }

    /**
     * getLineType: 
     * Gets the type of the line.
     * 
     * @return int
     */
    public int getLineType() {
        return lineType;
    }

    /**
     * setArrowType: 
     * Sets the type of the arrow.
     * 
     * @return void
     * @param int arrowType
     */
    public void setArrowType(int arrowType){
    	arrows = arrowType;
    }

    /**
     * getSourceHandle: 
     * Gets the handle of the source.
     * 
     * @return int
     */
    public int getSourceHandle() {
        // Smart lines pick handles by position: source above target gives 8 to 2, below gives 2 to
        // 8, and on the same row 16 to 4 when the source ends no later than the target starts,
        // else 4 to 16.
        switch (lineType) {
        case DIRECT_LINE:
        case INDIRECT_LINE:
            return sourceHandle;
        default:
            int sIndex = source.diagram.getIndex();
            int tIndex = target.diagram.getIndex();
            if (sIndex < tIndex) return 8;
            if (sIndex > tIndex) return 2;
            if (source.getEndUnit() <= target.getStartUnit())
                return 16;
            else
                return 4;
        }
    }

    /**
     * getTargetHandle: 
     * Gets the handle of the target.
     * 
     * @return int
     */
    public int getTargetHandle() {
        // Mirror of getSourceHandle, so smart lines always join opposite sides of the two entries.
        switch (lineType) {
        case DIRECT_LINE:
        case INDIRECT_LINE:
            return targetHandle;
        default:
            int sIndex = source.diagram.getIndex();
            int tIndex = target.diagram.getIndex();
            if (sIndex < tIndex) return 2;
            if (sIndex > tIndex) return 8;
            if (source.getEndUnit() <= target.getStartUnit())
                return 4;
            else
                return 16;
        }
    }

    /**
     * destroy: 
     * Destroys the relations.
     */
    public void destroy() {
        source.removeRelation(this);
        target.removeRelation(this);
        // Listeners are told after the relation is removed from both entries; fireRelationCreated
        // is not called by the constructors.
        fireRelationDestroyed(this);
    }

    /**
     * setVisble: 
     * Set the variable visible to the given boolean.
     * 
     * @param boolean b
     */
    public void setVisible(boolean b) {
        // Only stores the flag; the component's own visibility is not changed.
        visible=b;
    }

    /**
     * isVisble: 
     * Gets the visible variable.
     * 
     * @return boolean isVisible
     */
    public boolean isVisible() {
        return visible;
    }
    
    /**
     * setColor: 
     * Sets the color of the relation.
     * 
     * @param Color c
     */
    public void setColor(Color c) {
        lineColor=c;
    }

    /**
     * getColor: 
     * Gets the color of the relation.
     * 
     * @return Color
     */
    public Color getColor() {
        return lineColor;
    }

    /**
     * getSource: 
     * Gets the source of the relation.
     * 
     * @return DjtDiagramEntry source
     */
    public DjtDiagramEntry getSource() {
        return source;
    }

    /**
     * getTarget: 
     * Gets the target of the relation.
     * 
     * @return DjtDiagramEntry target
     */
    public DjtDiagramEntry getTarget() {
        return target;
    }

    /**
     * setToolTipText: 
     * Sets the tooltiptext to the given string.
     * 
     * @param String ttt
     */
    public void setToolTipText(String ttt) {
        this.ttt=ttt;
    }
    
    /**
     * getToolTipText: 
     * Gets the tooltiptext.
     * 
     * @return String ttt
     */
    public String getToolTipText() {
        // Without an explicit tooltip the text is built from the current entry names on each call.
        if (ttt == null)
            return source.getName() + " -> " + target.getName();
        else
            return ttt;
    }

    /**
     * setStatusMessage: 
     * Sets the status message to the given string.
     * 
     * @param String message
     */
    public void setStatusMessage(String message) {
        statusMessage = message;
    }

    /**
     * getStatusMessage: 
     * Gets the status message.
     * 
     * @return String statusMessage
     */
    public String getStatusMessage() {
        if (statusMessage == null) {
            return DjtSystem.getString("RELATION") + ": " + source.getName() + " -> " + target.getName();
        } else {
            return statusMessage;
        }
    }

    /**
     * setPopupMenu: 
     * Sets the popup menu to the given JPopupMenu menu.
     * 
     * @param JPopupMenu menu
     */
    public void setPopupMenu(JPopupMenu menu) {
        this.menu=menu;
    }
    
    /**
     * getPopupMenu: 
     * Gets the popup menu.
     * 
     * @return JPopupMenu menu
     */
    public JPopupMenu getPopupMenu() {
        return menu;
    }

    /**
     * processMouseEvent: 
     * Processes the MouseEvent from the given parameter and hands it over
     * to the superclass method.
     * 
     * @param MouseEvent e
     */
    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }

    /**
     * processMouseMotionEvent: 
     * Processes the MouseMotionEvent from the given parameter and hands it
     * over to the superclass method.
     * 
     * @param MouseEvent e
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
    }

    /**
     * addRelationListener: 
     * Adds the listener.
     * 
     * @param DjtRelationListener l
     */
    public static void addRelationListener(DjtRelationListener l) {
        if(clients==null)
            clients=new Vector();
        clients.addElement(l);
    }

    /**
     * removeRelationListener: 
     * Removes the listener.
     * 
     * @param DjtRelationListener l
     */
    public static void removeRelationListener(DjtRelationListener l) {
        if(clients!=null) {
            clients.removeElement(l);
            if (clients.size() == 0)
                clients = null;
        }
    }

    /**
     * fireRelationCreated: 
     * "Fires" the relation listener.
     * 
     * @param DjtRelation r
     */
    public static void fireRelationCreated(DjtRelation r) {
        if(clients!=null) {
            // Iterates over a copy, so a listener that removes itself during the callback does not
            // affect the other listeners.
            Vector copy=(Vector)clients.clone();
            for(int i=0;i<copy.size();i++) {
                DjtRelationListener l=(DjtRelationListener)copy.elementAt(i);
                l.relationCreated(r);
            }
        }
    }

	/** 
	 * fireRelationDestroyed
	 * "Fires" the relation listener.
	 *
	 * @param	r		DjtRelation - Realtion
	 */
    public static void fireRelationDestroyed(DjtRelation r) {
        if(clients!=null) {
            Vector copy=(Vector)clients.clone();
            for(int i=0;i<copy.size();i++) {
                DjtRelationListener l=(DjtRelationListener)copy.elementAt(i);
                l.relationDestroyed(r);
            }
        }
    }

	public String getAnnotation() {
		return "";
	}
	
	public int getStroke() {
		return 1;
	}
}
