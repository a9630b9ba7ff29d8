package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispInsertClipboard;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Einfuegen aus der Zwischenablage (Gegenstueck zu POActionCopyClipboard): ein kopierter Vorgang
 * kommt vor den gewaehlten Vorgang bzw. in das gewaehlte Projekt, ein kopiertes Projekt an die
 * Stelle des gewaehlten Projektes oder ohne Auswahl ans Ende der Ansicht.
 */
public class POActionInsertClipboard extends JPODjtAction implements OCFailListener {

	private static ImageIcon mIcon = null;

	private static String mstrName = JPOMessages.getString("m_Einfuegen");

	public POActionInsertClipboard(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Einfügen"), poFrame, mIcon, mstrName);
		// The mnemonic is the first character of the localized text, so that text must hold at
		// least one character.
		putValue(Action.MNEMONIC_KEY, (int) JPOMessages.getString("a_Einfuegen").charAt(0));
		// Strg+V fuegt ein, beim Druecken der Taste
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		// A context menu gives the target row directly.
		JPODjtDataDiagram loDiag = isContextAction(e);
		// ohne Kontextdiagramm die erste gewaehlte Zeile; ohne Auswahl wird an der Wurzel eingefuegt
		if (null == loDiag && getSheet() instanceof JPODjtGanttSheet) {
			JPODjtGanttSheet loGantt = (JPODjtGanttSheet) getSheet();
			int lnSel = loGantt.getFirstSelectionPos();
			// A selected row that is not a data row is treated like no selection.
			if (lnSel >= 0 && loGantt.getDiagramAt(lnSel) instanceof JPODjtDataDiagram) {
				loDiag = (JPODjtDataDiagram) loGantt.getDiagramAt(lnSel);
			}
		}
		// Without a frame of its own, the action uses the active frame. With no frame at all,
		// nothing is pasted.
		JPODjtFrame loFrame = getFrame();
		if (null == loFrame) {
			loFrame = JPOInterface.getInstance().getActiveFrame();
		}
		if (null == loFrame) {
			return;
		}
		// A null diagram is passed on as it is and stands for inserting at the end of the view.
		PODispInsertClipboard loDisp = new PODispInsertClipboard(loFrame, loDiag);
		loDisp.addFailListener(this);
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}

	@Override
	public void fail(OCFailEvent obj) {
		JOCErrorHandler.displayException(obj);
	}
}
