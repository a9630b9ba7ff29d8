package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POPrecisionPlanning;

import java.awt.event.ActionEvent;

/**
 * 
 * Die Klasse stellt die Aktion zur Verfuegung, um die Feinplanung zu deaktivieren
 * 
 */
public class POActionChangeToRoughPlanning extends JPODjtAction
{
	public POActionChangeToRoughPlanning()
	{
		super(new POIdentifier("Projektplanung.Aktionen", "Grobplanung"), null, null, JPOMessages.getString("l_rougthplanning"));
	}

	/**
	 * Entfernt alle Feinplanungstasks unterhalb des Prozesses
	 * 
	 * @param event Das ausgeloeste Ereignis
	 */
	public void actionPerformed(ActionEvent event)
	{
		JPOInterfaceObject loObject = null;

		super.actionPerformed(event);

		JPODjtDataDiagram loDiag = isContextAction(event);
		if (null != loDiag)
		{
			loObject = loDiag.getDataObject();
			if (loObject instanceof JPOInterfaceProcess)
			{
				JPOInterfaceProcess loPrc = (JPOInterfaceProcess) loObject;
				// Start and end are saved before removing the precision tasks, because removing
				// them can move the process dates; they are restored afterwards.
				long llStart = loPrc.getStartDateS(); // Startdatum sichern
				long llEnd = loPrc.getEndDateS(); // Enddatum sichern
				loPrc.setPrecisionPlanning(false); // Feinplanung deaktiveren
				POPrecisionPlanning.removePrecisionPlanningTasks(loPrc, loPrc.getPricisionPlanningTasks());
				loPrc.setStartDate(llStart); // Anfang wieder setzen
				loPrc.setEndDate(llEnd); // Ende wieder setzen
					// Re-adding the project refreshes the overview so the removed tasks disappear.
					if (loDiag.getSheet() instanceof POUniSheet) {
						((POUniSheet) loDiag.getSheet()).reAddProject(loPrc.getProjectRef());
					}
			}
		}
	}
}
