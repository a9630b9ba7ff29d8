package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispAttachProject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Action, die ein Projekt aus einer Vorlage in das Sheet einfügt.
 */
public class POActionAttachProject extends JPODjtAction {
	private static ImageIcon mIcon;
	/**
	 * Looked up once, when the class is initialised, and shared by every instance built with the
	 * public constructor.
	 */
	private static String mstrName = JPOMessages.getString("m_com_AAP_projecteinfuegenvorlage");
	/**
	 * Read on each actionPerformed call rather than at construction, so a subclass constructor can
	 * still set it after super(...) returns.
	 */
	protected boolean mbInsertAtEnd = false;

	/**
	 * Initialisiert die Action
	 */
	public POActionAttachProject(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Projekt aus Vorlage einfügen"), poFrame,
				mIcon, mstrName);
		putValue(MNEMONIC_KEY, 114);
		setToolTipText(JPOMessages.getString("str_com_AAP_copyVorlageprojekt"));
	}

	protected POActionAttachProject(JPODjtFrame poFrame, ImageIcon poIcon, String pstrName) {
		super(poFrame, poIcon, pstrName);
	}

	protected POActionAttachProject(POIdentifier poIdent, JPODjtFrame poFrame, ImageIcon poIcon,
			String pstrName) {
		super(poIdent, poFrame, poIcon, pstrName);
	}

	/**
	 * Die Aktion eines Menüeintrags aus Projekt einfügen in der Palette
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);
		// execute the action...
		OCDispatchActionBase loDisp = null;
		// The context diagram takes priority; the palette path below is only tried when the event
		// carries none.
		JPODjtDataDiagram loDiag = isContextAction(event);
		if (loDiag != null) {
			loDisp = new PODispAttachProject(loDiag, mbInsertAtEnd);
		}
		else if (getSheet() != null) {
			// über die Palette
			DjtSheet loSheet = getSheet();
			if (loSheet instanceof JPODjtGanttSheet) {
				int liSelection = ((JPODjtGanttSheet)loSheet).getFirstSelectionPos();
				// -1 means no row is selected: the user sees an error dialog and nothing is
				// queued.
				if (-1 == liSelection) {
					JOCErrorHandler.showMessageDialog(loSheet, JPOMessages.getString("i_Keine_Selektion"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				DjtDiagram loTemp = loSheet.getDiagramAt(liSelection);
				// A selected row whose diagram is not a JPODjtDataDiagram leaves loDisp null.
				if (loTemp instanceof JPODjtDataDiagram) {
					loDisp = new PODispAttachProject((JPODjtDataDiagram)loTemp, mbInsertAtEnd);
				}
			}
		}
		// loDisp is null when neither path found a data diagram, and it is handed on as is.
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
