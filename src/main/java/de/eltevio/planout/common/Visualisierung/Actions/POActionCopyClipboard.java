/*
 * Copies the data object of one diagram to the clipboard through a queued PODispCopyClipboard. The
 * diagram comes from the event's context or, in a Gantt sheet, from the selection. The action
 * registers itself as both fail and success listener on that dispatch object. A failure is shown
 * through JOCErrorHandler, and success triggers nothing.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCopyClipboard;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Kopieren eines Objektes in die Zwischenablage.
 *
 */
public class POActionCopyClipboard extends JPODjtAction 
	implements OCFailListener,
	OCSuccessListener {
  /**
   * Icon der Action
   */
  private static ImageIcon mIcon = null;
  /**
   * Name der Action
   */
  private static String mstrName = JPOMessages.getString("m_Kopieren");
  
  /**
   * Zwischenspeicher
   */
  protected de.eltevio.planout.common.Visualisierung.JPOInterfaceObject moCopyObject;
  
	public POActionCopyClipboard(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Kopieren"), poFrame, mIcon, mstrName);
		putValue(Action.MNEMONIC_KEY, (int)JPOMessages.getString("a_Project_kopieren").charAt(0));
		// Ctrl+C with no other modifier is the accelerator.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
		this.setToolTipText(JPOMessages.getString("str_Kopieren_in_die"));
	}

	/**
	 * Fuehrt den Befehl aus
	 *
	 * @param e ActionEvent
	 */
	@Override
public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		JPODispatchAction loDisp = null;
		JPODjtDataDiagram loDiag = isContextAction(e);
		// The selection fallback applies only when there is no context diagram and a sheet exists.
		// A sheet that is not a JPODjtGanttSheet leaves loDiag null, so nothing is copied.
		if (loDiag == null && getSheet() != null) {
			Object loTemp = getSheet();
			if (loTemp instanceof JPODjtGanttSheet) {
				JPODjtGanttSheet loGantt = (JPODjtGanttSheet)loTemp;
				// Only the row at the first selection position is copied, even when several rows
				// are selected.
				int lnSel = loGantt.getFirstSelectionPos();
				loDiag = (JPODjtDataDiagram)loGantt.getDiagramAt(lnSel);
			}
		}

		if (null != loDiag) {
			// moCopyObject is overwritten on each copy and holds the most recently copied data
			// object. It is protected, so subclasses can read it.
			moCopyObject = loDiag.getDataObject();
			loDisp = new PODispCopyClipboard(moCopyObject);
			// Both listeners are added before queueing, so the dispatch outcome reaches this
			// action's fail and success methods.
			loDisp.addSuccessListener(this);
			loDisp.addFailListener(this);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}
	}
  
  /* (non-Javadoc)
   * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
   */
  @Override
public void fail(OCFailEvent obj) {
    // The fail event itself is handed to the error handler for display.
    JOCErrorHandler.displayException(obj);
  }
  
  /* (non-Javadoc)
   * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
   */
  @Override
public void success(EventObject obj) {
  }

}
