/*
 * Reacts to row selection changes in a table by recoloring the gantt of the resource sheet that
 * depends on the row's sheet. It runs a JPOVisitorCapacityHighlight over that gantt, built with
 * the row's diagram when the row is selected and with null when it is deselected. Nothing happens
 * unless the entry is a DjtDiagram in a JPODjtSheet that is not itself a JPODjtResourceSheet and
 * has a dependent resource sheet.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.table.DjtTableAdapter;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.JPOVisitorCapacityHighlight;

import org.apache.log4j.Category;

/**
 * Selektier von Tabelleneinträgen
 * 
 */
public class POTableHighlightBurdons extends DjtTableAdapter
{
	/**
	 * Logger
	 */
	private static Category LOG = Category.getInstance(POTableHighlightBurdons.class);

	/**
	 * ändert die Farben vom capacityGantt
	 * 
	 * @param poEntry
	 *            Dies hier ist der selektierte Tabelleneintrag
	 * @param pbSelected
	 *            Ist er selektiert
	 * 
	 * 
	 */
	public void tableSelectionChange(DjtTableEntry poEntry, boolean pbSelected)
	{
		// getName is called before any type check, so a null entry throws here.
		LOG.debug(JPOMessages.getString("i_TableEntry") + poEntry.getName() + JPOMessages.getString("i_selectiert_") + pbSelected);
		JPODjtSheet loSheet = null;
		DjtDiagramEntry loDiagEntry = null;

		// For any other entry type, loSheet stays null and the method does nothing.
		if (poEntry instanceof DjtDiagram && ((DjtDiagram) poEntry).getSheet() instanceof JPODjtSheet)
			loSheet = (JPODjtSheet) ((DjtDiagram) poEntry).getSheet();

		// es muß ein verbundenens Kapa-Sheet geben
		if(null != loSheet 
		   && null != loSheet.hasDependentResourceSheet() 
		   && !(loSheet instanceof JPODjtResourceSheet))
		{
			if (pbSelected)
			{
				// A selected diagram without a diagram entry returns at once, leaving any existing
				// highlight untouched.
				loDiagEntry = ((DjtDiagram) poEntry).getEntry(); // ist das flache DBDiagEntry

				if (loDiagEntry == null)
					return;
				// The entry must also be a JPODjtDataDiagram. This cast sits outside the try, so a
				// ClassCastException reaches the caller.
				JPOVisitorCapacityHighlight visCap = new JPOVisitorCapacityHighlight((JPODjtDataDiagram)poEntry);
    			try
    			{
    				// The dependent sheet is fetched again rather than cached. Visitor failures
    				// are only logged.
    				loSheet.hasDependentResourceSheet().executeVisitorOnGanttDiagram(visCap);
    			}
    			catch (Exception ex)
    			{
    				LOG.error(ex, ex);
    			}
			}
			else 
			{
				// On deselection the visitor is built with null instead of a diagram and run over
				// the same dependent gantt.
				JPOVisitorCapacityHighlight visCap = new JPOVisitorCapacityHighlight(null);
    			try
    			{
    				loSheet.hasDependentResourceSheet().executeVisitorOnGanttDiagram(visCap);
    			}
    			catch (Exception ex)
    			{
    				LOG.error(ex, ex);
    			}

			} 
		}
	}
}
