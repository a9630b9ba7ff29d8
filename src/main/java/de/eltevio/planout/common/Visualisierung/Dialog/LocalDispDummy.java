/*
 * Snapshots a relation so that the dispatcher can undo and redo changes made to it elsewhere;
 * executing the action itself does nothing. The undo snapshot is taken in the constructor, before
 * the caller changes the relation. The redo snapshot is taken when initRedoData is called, and
 * undo and redo each restore the relation from their own snapshot.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;

import org.apache.log4j.Category;

/**
		* Dieser Dispatcher hat keinerlei Verhalten, sondern dient nur dem Undo und Redo von Änderungen an einer
		* Relation
		*/
	class LocalDispDummy extends JPODispatchAction implements OCDispUndoable {
	    private static Category LOG = OCLogCategory.getInstance(LocalDispDummy.class);
 JPOInterfaceRelation moRelation;
			JPOInterfaceRelation moBackupRelation;
			JPOInterfaceRelation moRedoBackupRelation;

			public LocalDispDummy(JPOInterfaceRelation poRel) {
				moRelation = poRel;
				// Taken here so the backup reflects the relation as it was when the action was
				// created.
				initUndoData();
			}

			public void executeAction() {
			}

			public void initUndoData() {
				moBackupRelation = PODispUndo.backupLink(moRelation);
			}

			public void executeUndo() {
				// Restore failures are logged and are not passed on to the dispatcher.
				try {
					PODispUndo.restoreLink(moRelation, moBackupRelation);
				} catch (POException loE) {
					LOG.error(loE, loE);
				}
			}

			public OCDispatcherTypes.UNDOACT getUndoBehavior() {
				return OCDispatcherTypes.UNDO_ADD;
			}

			public String getActionName() {
				return "Eigenschaften (Vorgangsverknüpfung)";
			}

			public void initRedoData() {
				moRedoBackupRelation = PODispUndo.backupLink(moRelation);
			}

			public OCDispatcherTypes.UNDOACT getRedoBehavior() {
				return OCDispatcherTypes.REDO_ADD;
			}

			public void executeRedo() {
				try {
					// Restores the state captured by initRedoData, so that call has to come before
					// a redo.
					PODispUndo.restoreLink(moRelation, moRedoBackupRelation);
				} catch (POException loE) {
					LOG.error(loE, loE);
				}
			}
			public boolean actionSucceeded() {
			  // Nothing is executed, so the action is always reported as successful.
			  return true;
			}
			
			public boolean undoSucceeded() {
			  return mbUndoSucceeded;
			}
		}
