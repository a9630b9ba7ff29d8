package de.eltevio.planout.visualizer.interfaces.visuapp;

import java.util.Map;

/**
 * Interface zur Konfiguration der Anwendung.
 * 
 */
public interface IPOVisuAppConfigPanel {
	/**
	 * Property key meant to mark whether an app can be visualized.
	 */
	public static final String VISUALIZABLE = "isVisualizable"; //$NON-NLS-1$
	
	/**
	 * Liefert die Properties des Konfigurations-Panel 
	 * @param poProper Properties als Map<String, Object> 
	 */
	public void getProperties(Map<String, Object> poProper);

    /**
     * Sets the panel's controls from a map; a null map or unknown values leave them unchanged.
     */
    public void setInitProperties(Map<String, Object> loProper);


}
