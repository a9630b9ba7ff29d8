package de.eltevio.planout.visualizer.interfaces.visuapp;

import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 
 * PO Visualizer Anwendungen muessen dieses Interface implementieren.
 *
 */
public interface IPOVisuApp {
    
    /**
     * Key for the refresh type in the configure and properties maps; its value is one of the
     * REFRESHTYPE strings.
     */
    public static final String PROPERTY_REFRESHTYPE = "REFRESHTYPE";
    /**
     * Key for the refresh value, stored as a String: minutes times 60000 for PERIODE, or a time of
     * day in milliseconds for ONTIME.
     */
    public static final String PROPERTY_REFRESVALUE = "REFRESHVALUE";
    
    /**
     * Refresh at a fixed period given by the refresh value.
     */
    public static final String REFRESHTYPE_PERIOD = "PERIODE";
    /**
     * Refresh once a day at the time of day given by the refresh value.
     */
    public static final String REFRESHTYPE_ONTIME = "ONTIME";
    /**
     * No automatic refresh; the refresh value is then zero.
     */
    public static final String REFRESHTYPE_NONE = "NONE";
    
    
    /**
     * Liefert ein Panel mit Informationen zur Visual App zurueck.
     * In diesem Panel koennen etwa aktuelle Inhalte angezeigt werden.
     * 
     * @return Informations-Panel
     */
    public JPanel getInfoPanel();
    

    /**
     * Liste mit Klassen der Konfigurations-Panels. Panel muessen von JPanel abgeleitet sein.
     * 
     * @return Liste der Panels zur Konfiguration der Visual App.
     * @throws Exception
     */
    public List<Class<? extends JPanel>> getConfigPanelsList() throws Exception;

    
    /**
     *  
     * @return ConfigPanel
     * @throws Exception
     */
    public Class<? extends POVisuAppConfigPanel2> getConfigurationPanel() throws Exception;
    
    /**
     * Methode zum visualisieren der Anwendung. Parameter ist das Container-Fenster.
     * 
     * @param loTarget Zielfenster
     * @throws Exception
     */
    public void visualize(JFrame loTarget) throws Exception;
    
    
    /**
     * Beendet die Visualizer App.
     * 
     * @param loTarget Fenster, das beendet wird.
     * @param pbForce true, wenn ohne Abfrage beenden, ansonsten false
     * @throws Exception
     */
    public void destroy(JFrame loTarget, boolean pbForce) throws Exception;

    /**
     * Aktualisiert die Darstellung der Visualizer App.
     * 
     * @param loTarget
     * @throws Exception
     */
    public void refresh(JFrame loTarget) throws Exception;

    /**
     * Konfiguriert die Visual App mit den Eigenschaften.
     * 
     * @param poProper Properites als Map
     * @throws Exception
     */
    public void configure(Map<String, Object> poProper) throws Exception;

    /**
     * liefert den Anwendungsnamen zurueck.
     * 
     * @Return Anwendungsname
     */
    public String getApplicationName();
    
    
    /**
     * liefert die Anwendungsbeschreibung zurueck
     * 
     * @return Beschreibung
     */
    public String getDescription();
    
    
    
    /**
     * liefert die Properties der Visual App zurueck.
     * 
     * @return Properties als Map
     */
    public Map<String, Object> getConfigPropers();

}
