/*
 * Lets the user pick a report in a tree and shows that report's parameter input widgets in the
 * chooser's extra content area. When the tree selection moves away from a valid report, the values
 * typed so far are saved in a map keyed by report identifier, so going back to that report shows
 * them again. The three fields moWidgets, mstrLastValidIdentifier and moWidgetRebuildMap are
 * shared by init, valueChanged, getProperties and setInitProperties. getProperties writes the
 * entered values together with a re-init widget list under "LIST_FOR_REINIT", and
 * setInitProperties reads that list back to rebuild the widgets for a stored identifier.
 */
package de.eltevio.planout.visualizer.visuapps.remote;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.reporter.POReportChooserPanel;
import de.eltevio.planout.common.reporter.POReportParameterInfo;
import de.eltevio.planout.poServer.report.jasper.gui.POWidgetsScrollPane;
import de.eltevio.planout.poServer.report.jasper.parse.POReportWidgetObject;
import de.eltevio.planout.visualizer.interfaces.visuapp.IPOVisuAppConfigPanel;
import de.eltevio.server.reportmanager.IPOReportManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class POVisuAppReportChooserPanel extends JPanel implements IPOVisuAppConfigPanel, Serializable, TreeSelectionListener {

    /**
     * Report tree chooser; its additional content panel is where the widget pane is placed.
     */
    private POReportChooserPanel moChooserSP = null;
    
    /**
     * Widget pane of the report shown now; null before any report with parameter info was shown,
     * and set to null again when a fetch returns no info.
     */
    private POWidgetsScrollPane moWidgets = null;
    
    /**
     * Parameter info per report identifier, with its widgets replaced by the values the user
     * entered; a later save for the same identifier overwrites the entry, and nothing removes
     * entries.
     */
    private Map<String, POReportParameterInfo> moWidgetRebuildMap = new HashMap<String, POReportParameterInfo>();
    
    /**
     * Identifier whose widgets are on screen; valueChanged reads it to save those widgets before
     * the selection moves, and null means there is nothing to save.
     */
    private String mstrLastValidIdentifier = null;
    
    public POVisuAppReportChooserPanel() throws Exception {
        init();
    }
    
    /**
     * Exceptions from the server lookup propagate out of the constructor, so a failed fetch
     * prevents the panel from being created.
     */
    private void init() throws Exception {
        this.setLayout(new BorderLayout());
        
        moChooserSP = new POReportChooserPanel("", false);
        this.add(moChooserSP, BorderLayout.CENTER);
        moChooserSP.addTreeSelectionListener(this);
        
        JPanel loPanel = moChooserSP.getAdditionalContentPanel();
        loPanel.setLayout(new BorderLayout());
        
        String lstrReportIdentifier = moChooserSP.getSelectedReportIdentifier();
        
        // With no preselected report, no pane is built here and moWidgets stays null until the
        // first selection change.
        if(null != lstrReportIdentifier && lstrReportIdentifier.length() > 0){
            IPOReportManager loReportDel = JPOInterface.getInstance().getBeanAccess().getReportManager();
            
            POReportParameterInfo loParamInfo = loReportDel.getReportParameterInfo(lstrReportIdentifier);
            
            if(null != loParamInfo){
                moWidgets = new POWidgetsScrollPane(loParamInfo);
                // Set only together with a built pane, so the first selection change has widget
                // values to save.
                mstrLastValidIdentifier = lstrReportIdentifier;
                
                loPanel.add(moWidgets, BorderLayout.CENTER);
            }
        }
    }

    @Override
    public void valueChanged(TreeSelectionEvent poEvt) {
        // The save has to happen before the panel is cleared and moWidgets is replaced, because it
        // reads the values still held by the old pane; fresh info is fetched and only its widgets
        // are swapped for the entered ones.
        if(null != mstrLastValidIdentifier){
            // Es wurde bereits ein gültiger Report gewählt -> Wichtig, aktuelle ReportParameterInfo holen und mit den widget-informationen in den RebuildInfos merken!!!
            
            try {
                IPOReportManager loReportDel = JPOInterface.getInstance().getBeanAccess().getReportManager();
                
                POReportParameterInfo loParamInfo = loReportDel.getReportParameterInfo(mstrLastValidIdentifier);
                
                if(null != loParamInfo && null != moWidgets){
                    // Nicht mit den Default-Werten sondern mit den aquteoll eingetragenen Werten weiter machen! (Werte für widgets merken!)
                    loParamInfo.setWidgets(moWidgets.getReportWidgetObjectsForReInit());
                    
                    moWidgetRebuildMap.put(mstrLastValidIdentifier, loParamInfo);
                }
            } catch (Exception e) {
                JOCErrorHandler.displayException(e);
            }
        }
        
        JPanel loPanel = moChooserSP.getAdditionalContentPanel();
        
        // Cleared whatever the new selection is, so an invalid choice leaves the area empty.
        loPanel.removeAll();
        
        loPanel.revalidate();
        
        if(moChooserSP.getIsValidReportChoosen()){
            String lstrReportIdentifier = moChooserSP.getSelectedReportIdentifier();
            
            // Recorded before the length check, so an empty identifier from a valid choice is kept
            // as well.
            mstrLastValidIdentifier = lstrReportIdentifier;
            
            if(null != lstrReportIdentifier && lstrReportIdentifier.length() > 0){
                // Überlegen was nun anzuzeigen ist ... (Original neu abfragen oder Rekonstruiertes anzeigen)
                if(!moWidgetRebuildMap.containsKey(lstrReportIdentifier)){
                    try {
                        IPOReportManager loReportDel = JPOInterface.getInstance().getBeanAccess().getReportManager();
                        
                        POReportParameterInfo loParamInfo = loReportDel.getReportParameterInfo(lstrReportIdentifier);
                        
                        if(null != loParamInfo){
                            moWidgets = new POWidgetsScrollPane(loParamInfo);
                            loPanel.add(moWidgets, BorderLayout.CENTER);
                        }else{
                            // With no info the pane reference is dropped, so the next change saves
                            // nothing under this identifier (the save requires moWidgets).
                            moWidgets = null;
                        }
                        
                    } catch (Exception e) {
                        JOCErrorHandler.displayException(e);
                    }
                }else{
                    // Den zuvor abgespeicherten w/e holen .. und damit die ReportParameterInfo holen ...
                    
                    try{
                        POReportParameterInfo loParamInfo = moWidgetRebuildMap.get(lstrReportIdentifier);
                        
                        if(null != loParamInfo){
                            // Der Konstructor sorgt dafür, dass die Information entpsrechend zur Verfügung gestellt wird
                            // und nun bereits eingetragen vorliegt.
                            moWidgets = new POWidgetsScrollPane(loParamInfo);
                            loPanel.add(moWidgets, BorderLayout.CENTER);
                        }else{
                            moWidgets.removeAll();
                            moWidgets.revalidate();
                        }
                        
                    } catch (Exception e) {
                        JOCErrorHandler.displayException(e);
                    }
                }
            }
        }else{
            // No valid report is chosen, so the next selection change skips the save step.
            mstrLastValidIdentifier = null;
            
            if(null != moWidgets){
                moWidgets.removeAll();
                moWidgets.revalidate();
            }
        }
        
        // The enclosing dialog's content pane is revalidated so the dialog lays out the replaced
        // pane; outside a dialog this step is skipped.
        Container loParentDialog = SwingUtilities.getAncestorOfClass(JDialog.class, this);

        if(null != loParentDialog){
          ((JDialog)loParentDialog).getContentPane().revalidate();
        }
    }

    @Override
    public void getProperties(Map<String, Object> poProper) {
        // With a valid choice but no widget pane nothing is added; an invalid choice only sets
        // isVisualizable to false.
        if(moChooserSP.getIsValidReportChoosen()){
            if(null != moWidgets){
                moWidgets.getReportProperties(poProper);
                
                // Für das widerherstellen (re-init) des Reports merken wir uns nun auch noch die POReportWidgetObject-List
                poProper.put("LIST_FOR_REINIT", moWidgets.getReportWidgetObjectsForReInit());
            }
        }else{
            poProper.put("isVisualizable", false);
        }
    }

    @Override
    public void setInitProperties(Map<String, Object> poProper) {
        if(poProper.containsKey("REPORTIDENTIFIER")){
            String lstrRepIdent = (String)poProper.get("REPORTIDENTIFIER");
            
            moChooserSP.setSelectedReportIdentifier(lstrRepIdent);
            
            // Jetzt die Widgets Mit den gespeicherten Informationen initialisieren ...
            if(poProper.containsKey("LIST_FOR_REINIT")){
                // Unchecked cast; the list is expected to be the one getProperties stored under
                // the same key.
                List<POReportWidgetObject> loReinitValues = (List<POReportWidgetObject>)poProper.get("LIST_FOR_REINIT");
                
                // A null or empty list leaves only the report selection applied.
                if(null != loReinitValues && loReinitValues.size() > 0){
                    // Wir holen uns die entsprechenden Parameter....
                    try{
                        IPOReportManager loReportDel = JPOInterface.getInstance().getBeanAccess().getReportManager();
                        
                        POReportParameterInfo loParamInfo = loReportDel.getReportParameterInfo(lstrRepIdent);
                        
                        if(null != loParamInfo){
                            // Da wir die falschen Widgets-Werte haben, die geladen wurden ... tausche diese gegen unsere gespeicherten
                            loParamInfo.setWidgets(loReinitValues);
                            
                            // Stored in the map so that a later return to this report via the tree
                            // also shows the restored values.
                            moWidgetRebuildMap.put(lstrRepIdent, loParamInfo);
                            
                            // Mit dem neuen Objekt initialisieren ...
                            moWidgets.refreshParametersAndRebuild(loParamInfo);
                        }
                    } catch (Exception e) {
                        JOCErrorHandler.displayException(e);
                    }
                }
                
            }
        }
    }

}
