/*
 * Declares the menu entry for changing the resource view's grid: identifier, localized name and
 * mnemonic, with no icon. It overrides no behaviour, so what it does when triggered comes from
 * JPODjtAction.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.AbstractAction;

public class POActionAggregation extends JPODjtAction
{

	private static String _strName = JPOMessages.getString("Belegungseinheitenra");

	public POActionAggregation(JPODjtFrame frame)
	{
		super(new de.eltevio.planout.common.dataObject.POIdentifier("Projektplanung.Aktionen.Ressourcenansicht",
				"Raster ändern"), frame, null, _strName);

		putValue(AbstractAction.MNEMONIC_KEY, new Integer(JPOMessages.getString("a_Aggr_Pattern").charAt(0)));
	}

}
