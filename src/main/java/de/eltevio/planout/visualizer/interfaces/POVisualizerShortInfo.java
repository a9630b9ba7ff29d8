/*
 * Serializable data holder that implements the short-info view with plain fields and adds a setter
 * for each, so one entry can be filled per application and returned from list. Getters return, and
 * setters store, the given references directly. A list, map or panel passed in is therefore shared
 * rather than copied, and later changes to it show through.
 */
package de.eltevio.planout.visualizer.interfaces;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Java serialization of this object succeeds only if the list, map and panel stored in its fields
 * are serializable as well; JPanel is serializable through Component.
 */
public class POVisualizerShortInfo implements IPOVisualizerShortInfo, Serializable {

    private String mstrAppName;
    
    private String mstrDesc;
    
    private String mstrHost;
    
    private boolean mbVisualized;
    
    private long mlRefreshInterval;
    
    private String mstrRefreshType;
    
    private List<Class<? extends JPanel>> moPanels;

    private Map<String, Object> moPropers;
    
    private JPanel moInfoPanel;
    
    /**
     * Stored and returned unchanged; this class applies no unit or clock to it.
     */
    private long mlLastConfigTimestamp;
    
    
    
    /**
     * Every field starts as null, false or zero until its setter is called.
     */
    public POVisualizerShortInfo() {
    }
    
    @Override
    public String getAppName() {
        return mstrAppName;
    }

    @Override
    public String getDescription() {
        return mstrDesc;
    }

    @Override
    public String getHost() {
        return mstrHost;
    }
    
/*
 *
 * Setter
 * 
 */
    
    public void setHost(String pstrHost) {
        mstrHost = pstrHost;
    }
    
    public void setAppName(String pstrName)
    {
        mstrAppName = pstrName;
    }
    
    public void setVisualized(boolean pbVisu)
    {
        mbVisualized = pbVisu;
    }
    
    public void setRefreshType(String pstrType)
    {
        mstrRefreshType = pstrType;
    }
    
    public void setRefreshInterval(long plInterval)
    {
        mlRefreshInterval = plInterval;
    }
    
    public void setDescription(String pstrDescription) {
        mstrDesc = pstrDescription;
    }

    /**
     * Returns the application name, so Swing lists and combo boxes, which render items by
     * toString, show that name.
     */
    @Override
    public String toString()
    {
        return mstrAppName;
    }

    @Override
    public long getRefreshInterval() {
        return mlRefreshInterval;
    }

    @Override
    public String getRefreshType() {
        return mstrRefreshType;
    }

    @Override
    public boolean isVisualized() {
        return mbVisualized;
    }
    
    @Override
    public List<Class<? extends JPanel>> getConfigPanels()
    {
        return moPanels;
    }
    
    
    public void setConfigPanels(List<Class<? extends JPanel>> poPanels)
    {
        this.moPanels = poPanels;
    }
    
    public void setConfigProperties(Map<String, Object> poPropers)
    {
        this.moPropers = poPropers;
    }
    
    @Override
    public Map<String, Object> getConfigProperties()
    {
        return moPropers;
    }

    @Override
    public JPanel getInfoPanel() {
        return moInfoPanel;
    }
    
    public void setInfoPanel(JPanel poPanel) {
        moInfoPanel = poPanel;
    }

    @Override
    public long getLastConfigTimestamp() {
        return mlLastConfigTimestamp;
    }
    
    public void setLastConfigTimestamp(long plTimestamp)
    {
        mlLastConfigTimestamp = plTimestamp;
    }
    
    
}
