/*
 * Opens a new view through the inherited new-view action and creates a template sheet in it; it
 * offers no undo or redo.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;

/**
 * Öffnet eine neue Ansicht und legt darin ein Vorlagenblatt an.
 *
 */
public class PODispTemplateView extends PODispNewView implements OCDispUndoable {

	public PODispTemplateView(JPODjtFrame poCurrentFrame) {
		super(poCurrentFrame);
	}

	@Override
	public void executeAction() {
		super.executeAction();

		// moNewFrame is the frame opened by the inherited executeAction; repaint is held off until
		// the sheet exists and has focus.
		moNewFrame.setRepaintable(false);
		moNewFrame.createNewTemplateSheet();
		moNewFrame.getGanttChart().grabFocus();
		moNewFrame.setRepaintable(true);

		fireSuccess();
	}

	@Override
	public void initUndoData() {

	}

	@Override
	public void executeUndo() {
	}

	@Override
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_NONE;
	}

	@Override
	public String getActionName() {
		return "";
	}

	/**
	 * Gives callers the frame opened by the last executeAction.
	 */
	public JPODjtFrame getNewFrame() {
		return moNewFrame;
	}

	@Override
	public void initRedoData() {
	}

	@Override
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_NONE;
	}

	@Override
	public void executeRedo() {
	}

	@Override
  public boolean undoSucceeded() {
    return mbUndoSucceeded;
  }

}
