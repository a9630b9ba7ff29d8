package de.eltevio.planout.universalinterfaceclient;

import de.eltevio.planout.universalinterfaceclient.view.POUniversalinterfaceClient;

public class StartClient {

	/**
	 * Programm zum Starten der UniversalInterface Kommunikation
	 * @param args Command Line Parameter
	 */
	public static void main(String[] args) {
		// The constructor loads the configuration and connects to the service before the frame is
		// packed and shown.
		new POUniversalinterfaceClient().setVisible(true);
	}

}
