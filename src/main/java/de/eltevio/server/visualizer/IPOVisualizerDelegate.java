package de.eltevio.server.visualizer;

import de.eltevio.planout.visualizer.interfaces.IPOVisualizerShortInfo;
import de.eltevio.planout.visualizer.interfaces.visuapp.POVisuAppConfigPanel2;

import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Server side of the visualizer clients: registration, configuration, screen captures, and lookups
 * by host name.
 */
public interface IPOVisualizerDelegate {

	/**
	 * meldet einen Client an
	 * 
	 * @param plClientID
	 * @param pstrHost
	 * @param poVisuApps
	 */
	public void registerVisualizerClient(long plClientID, String pstrHost, List<IPOVisualizerShortInfo> poVisuApps);

	/**
	 * sendet einen Screenshot vom Visualizer
	 * 
	 * @param pstrHost
	 * @param imageData
	 */
	public void sendScreenCapture(String pstrHost, byte[] imageData);

	/**
	 * bestimmt die aktuelle Visualizerconfig
	 * 
	 * @param pstrHost
	 * @return
	 */
	public IPOVisualizerShortInfo getCurrentVisualizerConfig(String pstrHost);

	/**
	 * änedert die Visualisierungseinstellungen
	 * 
	 * @param pstrHost
	 * @param pstrApp
	 * @param poProps
	 * @param pstrRefreshType
	 * @param plPeriode
	 */
	public void visualize(String pstrHost, String pstrApp, Map<String, Object> poProps, String pstrRefreshType, long plPeriode);

	/**
	 * liefert alle Hostnames der angemeldeten Visualizerclient zurück
	 * 
	 * @return
	 */
	public List<String> getVisualizationClients();

	/**
	 * liefert alle Panels der Konfigurationsklassen zurück
	 * 
	 * @param pstrHost
	 * @return
	 */
	public List<Class<? extends JPanel>> getConfigPanelsList(String pstrHost, String pstrApp);

	/**
	 * liefert des Klasse einer Konfigurationsoberfläche zurück
	 * 
	 * @param pstrHost
	 * @return
	 */
	public Class<? extends POVisuAppConfigPanel2> getConfigurationPanel(String pstrHost, String pstrApp);

	/**
	 * liefert eine Infopanel zu einer Visualisierungsapp zurück
	 * 
	 * @param pstrHost
	 * @return
	 */
	public JPanel getInfoPanel(String pstrHost, String pstrApp);

	/**
	 * bestimmt alle Visualisierungsapps aller angemeldeten Visualisierungsclients
	 * 
	 * @return
	 */
	public List<IPOVisualizerShortInfo> listAllApps();

	/**
	 * stoppt die Visualisierung auf einem Client
	 * 
	 * @param pstrHost
	 */
	public void stop(String pstrHost);

	/**
	 * liefert einen Screencapture des visualizer zurück
	 * 
	 * @param pstrHost
	 * @return byte Array mit dem Image
	 */
	public byte[] captureScreen(String pstrHost);

	/**
	 * liefert die aktuellen Properties zu einer Visualisierung
	 * 
	 * @param pstrHost
	 * @param pstrAppName
	 * @return
	 */
	public Map<String, Object> getConfigPropers(String pstrHost, String pstrAppName);

}
