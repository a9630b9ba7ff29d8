/*
 * Read-only summary of one visualizer application: identity, host, description, display state,
 * refresh settings, configuration panels and properties, info panel and last configuration time.
 */
package de.eltevio.planout.visualizer.interfaces;

import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public interface IPOVisualizerShortInfo {
    
    public String getAppName();
    
    public String getHost();
    
    public String getDescription();
    
    public boolean isVisualized();
    
    public String getRefreshType();
    
    public long getRefreshInterval();
    
    public List<Class<? extends JPanel>> getConfigPanels();
    
    public Map<String, Object> getConfigProperties();

    public JPanel getInfoPanel();
    
    public long getLastConfigTimestamp();
    
}
