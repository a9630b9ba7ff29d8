/*
 * Remote interface through which a visualizer process is queried and controlled by Java RMI; every
 * method may throw RemoteException. list reports the applications as short infos. The
 * per-application methods take an application name from those entries to show, configure or query
 * one of them, while the refresh, stop and screen capture methods take no name.
 */
package de.eltevio.planout.visualizer.interfaces;

import de.eltevio.planout.visualizer.interfaces.visuapp.POVisuAppConfigPanel2;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public interface IPOVisualizer extends Remote {

    /**
     * These are the same string values as the refresh types in IPOVisuApp, so a type produced by a
     * config panel can be passed to setRefreshType unchanged.
     */
    public static final String REFRESHTYPE_NONE = "NONE";
    public static final String REFRESHTYPE_PERIOD = "PERIODE";
    public static final String REFRESHTYPE_ONTIME = "ONTIME";
    
    public List<IPOVisualizerShortInfo> list() throws RemoteException;
    
    public void visualize(String pstrAppName) throws RemoteException;
    
    public void configure(String pstrAppName, Map<String, Object> poPropers) throws RemoteException;
    
    public List<Class<? extends JPanel>> getConfigPanelsList(String pstrAppName) throws RemoteException;
    
    public Class<? extends POVisuAppConfigPanel2> getConfigurationPanel(String pstrAppName) throws RemoteException;
    
    public JPanel getInfoPanel(String pstrAppName) throws RemoteException;
    
    public void refresh() throws RemoteException;
    
    public void setRefreshType(String pstrType, long plRefreshInterval) throws RemoteException;
    
    public void clearRefreshType() throws RemoteException;
    
    public void stop() throws RemoteException;
    
    public byte[] createScreenCapture() throws RemoteException;
    
    public Map<String, Object> getConfigPropers(String pstrAppName) throws RemoteException;
    
}
