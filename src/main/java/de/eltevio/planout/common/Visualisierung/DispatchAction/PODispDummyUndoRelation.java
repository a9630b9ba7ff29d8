/*
 * Registers a relation that was already inserted into the project as an undoable step, so
 * executeAction does nothing and always reports success. Undo deletes the relation through the
 * Gantt sheet. Redo adds it back to the project, removes it from the project's deleted relations
 * and rebuilds its diagram connection between the Gantt entries of its predecessor and successor.
 * No snapshot is taken, because redo rebuilds everything from the relation object itself.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchInterface;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorFindEntryForTask;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Dummy-Undo-Aktion für den Fall, dass die Beziehung schon ohne Undo änderbar ist
 */
public class PODispDummyUndoRelation extends JPODispatchAction implements OCDispUndoable {
	private static Category LOG = OCLogCategory.getInstance (PODispDummyUndoRelation.class);

	private JPOInterfaceRelation moRel = null;
	private JPODjtGanttSheet moSheet = null;

	/**
	 * Undo and redo both use the relation and the sheet directly, so neither may be null.
	 */
	public PODispDummyUndoRelation(JPOInterfaceRelation poRel, JPODjtGanttSheet poSheet) {
		super();
		this.moRel = poRel;
		this.moSheet = poSheet;
	}

	@Override
	public void initUndoData() {
		//macht nichts
	}

	@Override
	public void executeUndo() {
		// Removes the relation that was inserted before this action was registered.
		this.moSheet.deleteRelation(this.moRel);
	}

	@Override
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}

	@Override
	public String getActionName() {
		return "Vorgangsverbindung einfügen";
	}

	/**
	 * liefert immer true zurück, da die Aktion ja vorher schon ausgeführt wurde
	 */
	@Override
	public boolean actionSucceeded() {
		return true;
	}

	@Override
	public void executeAction() {
		//macht nichts, da die Aktion bereits stattgefunden haben sollte
	}

	/**
	 * Diese Aktion ersetzt niemals eine andere Aktion
	 */
	@Override
	public boolean replacesAction(OCDispatchInterface poAction) {
		return false;
	}

	@Override
	public void initRedoData() {
		//tut nix, keine Daten nötig, um Relation wieder herzustellen
	}

	@Override
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_ADD;
	}

	@Override
	public void executeRedo() {
		try{
			// The relation goes back into the project and leaves its deleted list, so the model
			// matches the state before undo.
			this.moRel.getProjectRef().addRelation(this.moRel);
			this.moRel.getProjectRef().getDeletedRelations().remove(this.moRel);
			// The new-relation check is turned off while the connection is rebuilt and turned on
			// again once it is visible.
			this.moSheet.setNewRelationCheck(false);
			// Each visitor searches the Gantt diagram for the entry that shows the predecessor or
			// the successor; both ends must be JPOGanttProcess, or the casts throw.
			POVisitorFindEntryForTask loVisiPred = new POVisitorFindEntryForTask((JPOGanttProcess)this.moRel.getPredObject());
			POVisitorFindEntryForTask loVisiSucc = new POVisitorFindEntryForTask((JPOGanttProcess)this.moRel.getSuccObject());
			this.moSheet.executeVisitorOnGanttDiagram(loVisiPred);
			this.moSheet.executeVisitorOnGanttDiagram(loVisiSucc);
			// The connection uses the relation's stored source and target handles, and
			// setRelationObject ties it back to the model relation.
			JPODjtRelation loDjtRel = new JPODjtRelation((DjtDiagramEntry)loVisiPred.getFoundObject(), (DjtDiagramEntry)loVisiSucc.getFoundObject()
			                                           , this.moRel.getSourceHandle(), this.moRel.getTargetHandle());
			loDjtRel.setRelationObject(this.moRel);
			loDjtRel.setVisible(true);
			this.moSheet.setNewRelationCheck(true);
		}
		catch(Exception e){
			// Any failure is logged and shown in a dialog instead of being passed to the caller.
			LOG.error(e,e);
			JOptionPane.showMessageDialog(this.moSheet, JPOMessages.getString("p_com_DDUR_errorexecRedo1"), JPOMessages.getString("p_com_DDUR_errorexecRedo2"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * liefert zurück, ob die letzte undo-Operation erfolgreich war
	 */
	@Override
	public boolean undoSucceeded(){
		return this.mbUndoSucceeded;
	}
}
