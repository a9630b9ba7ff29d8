/*
 * Opens a new frame through the base view action and creates one new sheet in it. Undo and redo
 * are not supported: both behaviours report NONE and all their hooks are empty.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;

public class JPODispProjectView extends PODispNewView implements OCDispUndoable {

    /**
     * Konstruktor für JPODispProjectView
     */
    public JPODispProjectView(JPODjtFrame frame) {
        super(frame);
    }

    public void executeAction() {

        // The base action creates moNewFrame, which the following steps depend on.
        super.executeAction();

        // Während das neue Sheet angelegt wird, nicht neu zeichnen
        moNewFrame.setRepaintable(false);

        // An empty string is passed as the sheet name.
        moNewFrame.createNewUniSheet("");
        moNewFrame.setRepaintable(true);
        fireSuccess();
    }

    public void initUndoData() {

    }

    public void executeUndo() {

    }

    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_NONE;
    }

    public String getActionName() {
        return "";
    }

    /**
     * Returns the frame created by executeAction, so callers can work with the new view.
     */
    public JPODjtFrame getNewFrame() {
        return this.moNewFrame;

    }

    public void initRedoData() {
    }

    public OCDispatcherTypes.UNDOACT getRedoBehavior() {

        return OCDispatcherTypes.REDO_NONE;
    }

    public void executeRedo() {

    }

    @Override
    public boolean undoSucceeded() {
        return mbUndoSucceeded;
    }

}
