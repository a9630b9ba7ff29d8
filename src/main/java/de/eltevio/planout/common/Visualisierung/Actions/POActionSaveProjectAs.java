package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispSaveMPConfig;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dispatcher.PODispSaveProjectAs;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorChangeDataObject;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

/**
 * "Speichern unter" (Projekt nochmal in der Datenbank speichern und zur Fortschreibung markieren).
 * 
 */
public class POActionSaveProjectAs extends POProjectAction implements OCFailListener, OCSuccessListener{

	/** Log4j-Klasse zur Protokollierung. */
	private static Category LOG = OCLogCategory.getInstance(POActionSaveProjectAs.class);
	/** Das GUI-Icon der Aktion. */
	private static ImageIcon mIcon;
	/** Der Anzeigename der Aktion. */
	private static String mstrName = JPOMessages.getString("m_com_ASPA_speichernUnteraction");
	/** das gespeichert Projekt */
	private JPODjtDataDiagram moProjectDiagram;

	/**
	 * Konstruktor
	 * 
	 * @param poIdentifier
	 *            der Name, der Gruppe der GUI-Aktion
	 * @param poFrame
	 *            das Hauptfenster
	 */
	public POActionSaveProjectAs(POIdentifier poIdentifier, JPODjtFrame poFrame){
		super(poIdentifier, poFrame, mIcon, mstrName);
		//Hotkey
		putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_ProjektNachfolgerAnordnen").charAt(0)); //$NON-NLS-1$
		setToolTipText(JPOMessages.getString("str_com_ASPA_speichernUnter")); //$NON-NLS-1$
	}

	@Override
	public void fail(OCFailEvent obj){
		// Error Handling
		JOCErrorHandler.displayException(obj);
	}

	@Override
	public void success(EventObject obj){
		// moProjectDiagram is set only when a save was queued. Without it, success events are
		// ignored.
		if(moProjectDiagram != null){
			if(obj.getSource() instanceof PODispSaveProjectAs){
				try{
					HashMap loMapping = ((PODispSaveProjectAs) obj.getSource()).getDataMapping();
					if(null != loMapping){
						((JPOGanttProject) moProjectDiagram.getDataObject()).removeReference(); // Ref loeschen, damit das richtige ProjectObject geladen wird
						moProjectDiagram.executeVisitor(new POVisitorChangeDataObject(loMapping));
						moProjectDiagram.refreshContent(); // zeichne Objekt neu
					}
				} catch(Exception ex){
					// Errors while remapping are only logged. The view-config step below still
					// runs.
					LOG.error(ex, ex);
				}
				if(getSheet() instanceof POUniSheet){
					// Wenn sich die Ansicht nur auf ein Projekt bezieht -> Savact loeschen
					POUniSheet loUnisheet = (POUniSheet) getSheet();
					// A single-project view is unlinked from its stored view (id -1) and saved
					// again. That follow-up save also reports to this listener; its success has a
					// different source type and so is skipped.
					if(POEnumViewClass.SINGLE_PROJECT.equals(loUnisheet.getViewClass())){
						loUnisheet.getViewShortInfo().mId = -1L; // Ansicht nicht mehr in Datenbank verknuepfen
						OCDispatchActionBase loDisp = new JPODispSaveMPConfig(loUnisheet, false);
						loDisp.addSuccessListener(this);
						loDisp.addFailListener(this);
						JPOInterface.getInstance().addTodoAction(loDisp, true);
					}
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
		OCDispatchActionBase loDisp = null;
		JPOGanttProject loProject;
		// A right-clicked project diagram is preferred over searching the sheet.
		JPODjtDataDiagram loDiag = isContextAction(e);
		if(loDiag != null){
			// Projekt wurde mit Rechtsklick markiert
			loProject = getProjektObject(loDiag);
			if(loProject instanceof JPOInterfaceProject){
				moProjectDiagram = loDiag;
				loDisp = new PODispSaveProjectAs((JPOInterfaceProject) loProject);
			}
		} else if(getSheet() instanceof POUniSheet){
			// Projekt wurde markiert, evtl. ist es dies, da es alleine in der Ansicht ist
			POUniSheet loUnisheet = (POUniSheet) getSheet();
			// Rekursives Suche nach Projektobjekten
			DjtDiagram[] loDiags = new DjtDiagram[1];
			// loDiags is a one-element out parameter that receives the diagram of the project that
			// was found.
			loProject = getProjectAdapter((POUniSheet) getSheet(), loDiags);
			if(loProject instanceof JPOInterfaceProject){
				moProjectDiagram = (JPODjtDataDiagram) loDiags[0];
				loDisp = new PODispSaveProjectAs((JPOInterfaceProject) loProject);
			}
		}
		// With no project found, nothing is queued and no message is shown.
		if(null != loDisp){
			loDisp.addFailListener(this);
			loDisp.addSuccessListener(this);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}
	}
}
