package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispDelProc;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispDeleteMPChild;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtActivityEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POPrecisionPlanning;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * Aktion loescht den markierten Eintrag (Gantt-Balken) aus der View (nicht aus der DB).
 * 
 */
public class POActionRemoveElement extends JPODjtAction{

	/** Log4j-Klasse zur Protokollierung. */
	private static Category LOG = Category.getInstance(POActionRemoveElement.class);
	/** Das GUI-Icon der Aktion. */
	private static ImageIcon mIcon;
	/** Der Anzeigename der Aktion. */
	private static String mstrName = JPOMessages.getString("b_entfernenAnsicht");

	/**
	 * Konstruktor
	 * 
	 * @param frame
	 *            das Hauptfenster
	 */
	public POActionRemoveElement(JPODjtFrame frame){
		// The identifier ties the action to the group "Projektplanung.Aktionen" and to the name
		// "Aus Ansicht entfernen".
		super(new POIdentifier("Projektplanung.Aktionen", "Aus Ansicht entfernen"), frame, mIcon, mstrName);
		//Hotkey
		putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_Remove").charAt(0)); 
		// The Delete key with no modifier fires the action; false means it fires on key press, not
		// on release.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false));
		setToolTipText(JPOMessages.getString("str_Markierung_entfernen")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
		Object loTemp = null;
		JPODispatchAction loDisp = null;
		DjtSheet loSheet = getSheet();
		DjtDiagram loDiag = isContextAction(e);
		// The selection is only looked up when no context-menu diagram was found and a sheet
		// exists; a context diagram leaves loTemp null and so lands in the last branch below.
		if(loDiag == null && loSheet != null){
			JPODjtSheet loResSheet = null;
			// The assignment inside the condition keeps the dependent resource sheet for the check
			// that focus lies inside it.
			if(loSheet instanceof JPODjtSheet && (loResSheet = ((JPODjtSheet) loSheet).hasDependentResourceSheet()) != null
					&& loResSheet.isAncestorOf(getFrame().getFocusOwner())){
				// Achtung: wenn die Ansicht ein ResourceSheet war und eine Aktion von dort ausgeloest wurde, ist der DiagramPanel
				// des Ganttcharts nicht fokussiert und das markierte Objekt (Ressource) gehoert zur ResourceSheet
				loSheet = loResSheet;
			}
			// A burden-element sheet removes all selected diagrams and returns at once, so nothing
			// is queued and no permission is checked.
			if(loSheet instanceof POBurdonElementSheet){
				DjtDiagram[] loDiags = loSheet.getSelectedDiagrams();
				if(null != loDiags){
					for(int liCounter = 0; liCounter < loDiags.length; liCounter++){
						loSheet.removeDiagram(loDiags[liCounter]);
					}
				}
				loSheet.deselectAllDiagrams();
				return;
			} else if(loSheet instanceof JPODjtSheet){
				// Precision-planning tasks of every selected Gantt entry are removed before the
				// diagram goes; the casts expect each entry to be an IPODjtDataEntry whose data
				// object is a process, on a POUniSheet.
				if(loSheet.getGanttChart().getDiagramPanel() != null){
					List<DjtDiagramEntry> loSelection = loSheet.getGanttChart().getDiagramPanel().getSelectedDiagramEntries();
					if(loSelection.size() > 0){
						// remove PrecisionPlanning information
						for(DjtDiagramEntry loEntry:loSelection){
							JPOGanttProcess loPrc = ((IPODjtDataEntry) loEntry).getDataObject();
							POPrecisionPlanning.removePrecisionPlanningTask((JPOInterfaceProcess) loPrc);
							((POUniSheet) loSheet).removePrecisionPlanningTask((JPODjtActivityEntry) loEntry);
						}
					}
				}
				// Only the first selected row is resolved; a row that is neither a data nor a
				// resource diagram leaves loDiag null.
				int liSelection = ((JPODjtSheet) loSheet).getFirstSelectionPos();
				loTemp = ((JPODjtSheet) loSheet).getDiagramAt(liSelection);
				if(loTemp instanceof JPODjtDataDiagram){
					loDiag = (DjtDiagram) loTemp;
					loTemp = ((JPODjtDataDiagram) loDiag).getDataObject();
				} else if(loTemp instanceof JPODjtResourceDiagram){
					loDiag = (DjtDiagram) loTemp;
					loTemp = ((JPODjtResourceDiagram) loDiag).getDataObject();
				}
			}
		}
		// With no diagram resolved, the action logs that nothing is selected and stops.
		if(null == loDiag){
			LOG.info(JPOMessages.getString("i_Keine_Selektion")); //$NON-NLS-1$
			return;
		}
		if(loTemp instanceof POProjectAdapter){
			// A project is only removed when it sits directly under the table root; a nested
			// project leaves loDisp null.
			if(loDiag.getParentEntry() == loSheet.getTable().getRoot()){
				// loesche Projekt aus aktiver Sicht
				loDisp = new JPODispDeleteMPChild((JPODjtDataDiagram) loDiag);
			}
		} else if(loTemp instanceof POProcessAdapter){
			// Berechtigung checken
			IPORole role = JPOInterface.getInstance().getActRole();
			// With no active role the delete is allowed; a role whose constraint for "Vorgang
			// löschen" is disabled ends the action silently.
			if(role != null){
				POGUIComponentProperties constraints = role.getRoleConstraintsOrEmptyOne("Projektplanung.Aktionen.Vorgang löschen");
				if(!constraints.isEnabled()){
					// keine neutrale Anzeige in der graphischen Oberfläche
					// keine Exception oder Dialog
					return;
				}
			}
			// Vorgang darf geloescht werden
			Vector loVec = new Vector();
			// The process diagram is wrapped in a one-element vector because the delete dispatch
			// takes a collection.
			loVec.add(loDiag);
			loDisp = new JPODispDelProc(loVec);
		} else if(loTemp instanceof JPOInterfaceResource){
			// Ressource (keine Berechtigungen noetig)
			loSheet.removeDiagram(loDiag, true);
			((JPODjtSheet) loSheet).redrawContent();
		} else if(loTemp == null){
			// Mixed-Modus
			loSheet.removeDiagram(loDiag, true);
			((JPODjtSheet) loSheet).redrawContent();
		}
		// For resources and the mixed case loDisp is still null here, because those branches
		// already removed the diagram themselves.
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}

}
