package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PlanningCreatePlanningViewMenu;

import org.apache.log4j.Category;

/**
 * Menüdefinition für das Planungsansichtensheet.
 * Verwendet wird diese von der JPODjtFrame Klasse.
 */
public class POUniSheetMenu extends POUniSheetMenuBase
{
	// Logger
	private static Category LOG = OCLogCategory.getInstance(POUniSheetMenu.class);

	/**
	 * Konstruktor für die Menüleiste.
	 */
	public POUniSheetMenu(POIdentifier poIdentifier, JPODjtFrame a_frame)
	{
		// The base class builds the menu and calls executeUserExit() as part of that.
		super(poIdentifier, a_frame);		
	}
	
	/**
	 * Konstruktor für die Menüleiste.
	 */
	public POUniSheetMenu(JPODjtFrame a_frame)
	{
		super(a_frame);
	}
	
	/* (non-Javadoc)
	 * @see de.eltevio.planout.common.Visualisierung.Listeners.POUniSheetMenuBase#executeUserExit(de.eltevio.planout.common.Visualisierung.JPODjtFrame)
	 */
	@Override
	protected void executeUserExit(JPODjtFrame a_frame) throws POScriptException
	{
		// Only the planning-view user exit is plugged in here; the rest of the menu comes from
		// POUniSheetMenuBase. Script errors reach the base class as POScriptException.
		new PlanningCreatePlanningViewMenu(this, a_frame).execute();
	}
}
