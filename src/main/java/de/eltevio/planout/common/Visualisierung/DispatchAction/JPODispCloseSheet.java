/*
 * Closes one sheet through the frame of the Gantt chart it belongs to, then fires success. It
 * takes part in the undo framework only by returning UNDO_CLEAR as its undo behaviour; the undo
 * and redo hooks are empty.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;

/**
 * @stereotype dispatchAction
 * Klasse zum Schließen einer Diagrammansicht aus dem Event-Dispatcher. Ruft die
 * Close-Methode des Frames auf, welchem das gespeicherte Sheet zugeordnet ist.
 */
public class JPODispCloseSheet extends JPODispatchAction implements OCDispUndoable {

	JPODjtSheet m_sheet;
	
	public JPODispCloseSheet(JPODjtSheet sheet) {
		m_sheet = sheet;
		if (null != m_sheet) {
			// With a null sheet, m_pFrame stays unset and executeAction only fires success.
			m_pFrame = ((JPODjtGanttChart) m_sheet.getGanttChart()).getFrame();
		}
	}

	public void executeAction() {
        if (null != m_pFrame && null != m_sheet) {
        	m_pFrame.closeSheet(m_sheet);
        }
        // Success is fired even when there was nothing to close.
        fireSuccess();
    }

	public void initUndoData() {
		
	}

	public void executeUndo() {
		
	}

	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_CLEAR;
	}

	public String getActionName() {
		return ""; //$NON-NLS-1$
	}

	public void initRedoData() {
		
	}

	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return null;
	}

	public void executeRedo() {
		
	}

	public boolean undoSucceeded() {
		// Returns the inherited flag; nothing in this class sets it.
		return mbUndoSucceeded;
	}      



	
} // class JPODispCloseSheet
