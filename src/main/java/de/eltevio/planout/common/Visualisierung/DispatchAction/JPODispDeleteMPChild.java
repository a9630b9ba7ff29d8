/*
 * Removes one project diagram from a POUniSheet as an undoable action, without deleting anything
 * from the database. executeAction first runs a save-changes visitor and stops if it fails or
 * throws, then removes the diagram, decrements the references of its subprojects, redraws and
 * marks the sheet changed. initUndoData records the open state of the diagram and each descendant
 * in depth-first pre-order; executeUndo re-adds the project and replays those flags in the same
 * order, so both walks must visit children identically. Redo reruns executeAction.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtMultiProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorCheckSaveChanges;
import de.eltevio.planout.common.visitor.POVisitorDecrementProjectRef;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Action removing a project diagram from a multi project sheet.
 */
public class JPODispDeleteMPChild extends JPODispatchAction implements OCDispUndoable {
    /**
	 * logger for this class
	 */
    private static Category LOG = Category .getInstance(JPODispDeleteMPChild.class);

    /**
     * Stays null when the diagram's sheet is not a POUniSheet, and executeAction then does
     * nothing.
     */
    POUniSheet m_sheet = null;
    
    /**
     * Replaced by the newly created diagram on undo, so a later redo removes that one.
     */
    JPODjtDataDiagram moDiag = null;
    
    /**
     * One Boolean per node in pre-order: a root with children C1 (holding G) and C2 is stored as
     * root, C1, G, C2.
     */
    private Vector moNodeSave = new Vector();

    public JPODispDeleteMPChild(JPODjtMultiProjectSheet a_sheet) {
        m_sheet = a_sheet;
        m_pFrame = ((JPODjtGanttChart) a_sheet.getGanttChart()).getFrame();
        
        // A negative position means nothing is selected; moDiag stays null, so executeAction only
        // logs and returns.
        int ln_Sel = m_sheet.getFirstSelectionPos();
        if (ln_Sel < 0) {
            JOCErrorHandler.showMessageDialog(m_pFrame, JPOMessages.getString("e_Es_wurde_kein_Projekt"), JOptionPane.OK_OPTION);
            return;
        }
        // The cast expects the selected diagram to be a JPODjtProjectDiagram.
        moDiag = (JPODjtProjectDiagram) m_sheet.getDiagramAt(ln_Sel);
    }
    
    /**
	 * Constructor for child projects
	 * 
	 * @param loDiag
	 */
    public JPODispDeleteMPChild(JPODjtDataDiagram loDiag) {
        moDiag = loDiag;
        // The frame is taken from the sheet's chart before the sheet type is checked.
        m_pFrame = ((JPODjtGanttChart) loDiag.getSheet().getGanttChart()).getFrame();
        if (loDiag.getSheet() instanceof POUniSheet){
        	 m_sheet =  (POUniSheet) moDiag.getSheet();
        
        }
    }

    /**
	 * Delete multirproject child from MultiSheet
	 */
    public void executeAction() {
    	if ( null== moDiag || null ==m_sheet){
    		// ist eigentlich unknown multi-case
    		LOG.info(JPOMessages.getString("e_keinProjektdiagram"));
    		return;
    	}
                // A failed or throwing save check aborts before anything is removed.
                POVisitorCheckSaveChanges loVisitor = new POVisitorCheckSaveChanges();
                try{
                    moDiag.executeVisitor(loVisitor);
                    if (!loVisitor.hasVisitorSucceeded()){
                       return;
                    }
                }catch (Exception ex){
                	return;
                }
            try {
                // The diagram is removed from the sheet first; the reference decrement then walks
                // the removed diagram's tree.
                m_sheet.removeDiagram(moDiag);   // simply remove project from multiprojectsheet
                moDiag.executeVisitor(new POVisitorDecrementProjectRef()); // sub projekte refs verringern
                m_sheet.redrawContent();
                // Marks the sheet as modified after the redraw.
                m_sheet.setChanged(true);
                fireSuccess();
            } catch (Exception ex1)   {
            	String lstrTemp = JPOMessages.getString("e_ProjektLoeschen");
                LOG.error(lstrTemp, ex1);

                JOCErrorHandler.showMessageDialog(m_sheet, lstrTemp, JOptionPane.OK_OPTION);
            }
		
	}
    
    
    /**
     * Each call appends to moNodeSave, so a second call before undo would misalign the replay in
     * restoreStat.
     */
    public void initUndoData(){
        getTreeStat(moNodeSave, moDiag);
    }
    
    /**
     * Records the node's flag, then recurses into each child, which must be a JPODjtDataDiagram;
     * null children mark a leaf.
     */
    private Vector getTreeStat(Vector poResult, JPODjtDataDiagram poNode){
        poResult.add(Boolean.valueOf(poNode.isOpen()));
        
        DjtTableEntry[] loChilds = poNode.getChildren();
        if (null == loChilds){
            return poResult; }
        
        for (DjtTableEntry loChild : loChilds){
            getTreeStat(poResult, (JPODjtDataDiagram) loChild); }
        
        return poResult;
    }
    
    /**
     * Consumes one flag per node in the same pre-order; false flags leave the node as added, and
     * an iterator running short throws NoSuchElementException.
     */
    private void restoreStat(Iterator poToSetIter, JPODjtDataDiagram poNode){
        boolean lbOpen = ((Boolean)poToSetIter.next()).booleanValue();
        if (lbOpen){
            poNode.getTable().open(poNode); }
        
        DjtTableEntry[] loChilds = poNode.getChildren();
        if (null == loChilds){
            return; }
        
        for (DjtTableEntry loChild : loChilds){
            restoreStat(poToSetIter, (JPODjtDataDiagram) loChild); }
    }
    
    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#executeUndo()
     */
    public void executeUndo() {
        // addProject builds a fresh diagram from the stored project data, and moDiag now refers to
        // it.
        moDiag = m_sheet.addProject((JPOGanttProject)moDiag.getDataObject());
        restoreStat(moNodeSave.iterator(), moDiag);
    }
    
    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior()
     */
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_ADD;
    }
    
    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#getActionName()
     */
    public String getActionName() {
        // A fixed label, unlike the other texts, which come from JPOMessages.
        return "Projekt entfernt";
    }
    
    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData()
     */
    public void initRedoData() {
    }
    
    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#getRedoBehavior()
     */
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }
    
    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#executeRedo()
     */
    public void executeRedo() {
        // Redo reruns the whole action, including the save check.
        executeAction();
    }
    
    /*
     * (non-Javadoc)
     * @see
     * de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded()
     */
    
    public boolean undoSucceeded() {
        // Returns the inherited flag; nothing in this class sets it.
        return mbUndoSucceeded;
    }
    
}
