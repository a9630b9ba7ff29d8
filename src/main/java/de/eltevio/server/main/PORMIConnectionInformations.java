/*
 * Plain public fields carrying RMI port, host and server name values.
 */
package de.eltevio.server.main;

public class PORMIConnectionInformations {
	/**
	 * Port des RMI-Servers 
	 */
	public String mstrPort;
	public String mstrHost;
	public String mstrRMIServer;
	
}
