/*
 * Action registered under the identifier "XML Export" with a localised name but no frame or icon;
 * triggering it runs an empty handler.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

public class POActionExportApplicationProperties extends JPODjtAction {

	public POActionExportApplicationProperties( ) {
		super( new POIdentifier( "Projektplanung.Aktionen", "XML Export" ), null, null, JPOMessages.getString( "POActionExportApplicationProperties.actionName" ) );
	}

	public void actionPerformed( ActionEvent poEvent ) {
		
	}
}
