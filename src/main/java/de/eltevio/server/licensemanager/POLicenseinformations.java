/*
 * Plain data holder for license figures, with public fields and no logic: counts for each license
 * kind, name arrays per license kind, exchange client data and application options.
 */
package de.eltevio.server.licensemanager;

import de.eltevio.common.util.OCApplicationOptions;

import java.util.Vector;

/**
 * Speichert Lizenzinformationen
 */

public class POLicenseinformations {
	
	public boolean mbSecondDemo = false;
	
	public String mstrLicenseType;
	
	public String mstrExpirationDataAsString;
	
	public String mstrExpirationVersionAsString;
	
	public int miLicensecountUserViewer;
	
	public int miLicensecountComputerFull;
	
	public int miLicensecountFloatingFull;
	
	public int miLicensecountFloatingViewer;
	
	public int miLicensecountComputerViewer;
	
	public int miLicensecountUserFull;
	
	public int miLicensecountComputerVisualizer;
	
	public int miExchangeConnectorLicenses;
	
	public int miAcknowledgmentClients;
	
	/**
	 * Nothing here assigns the arrays, counts or options, so a fresh instance holds null arrays,
	 * zero counts and null options until a caller fills them.
	 */
	public String[] moLicenseComputerViewer;
	
	public String[] moLicenseComputerVisualizer;
	
	public String[] moLicenseUserFull;
	
	public String[] moLicenseUserViewer;
	
	public String[] moLicenseComputerFull;
	
	public String[] moExchangeClients;
	
	public Vector<OCApplicationOptions> options;
	
}
