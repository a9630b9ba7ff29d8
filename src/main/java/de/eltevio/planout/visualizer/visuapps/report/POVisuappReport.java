/*
 * Fetches a Jasper report from the server report manager, renders every page to an image scaled to
 * fit the screen, and shows the pages one after another in a frame. configure must run before
 * visualize, because rotation walks over the page labels it builds; refresh runs configure again
 * with the last properties. A rotation thread advances pages on a fixed interval, and the mouse
 * wheel pages by hand, stopping rotation and scheduling a timer task that restarts it two minutes
 * later. miCurrentPage, moThread and moReactivator are shared between the rotation thread, the
 * Swing event thread and the timer thread.
 */
package de.eltevio.planout.visualizer.visuapps.report;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.visualizer.interfaces.visuapp.IPOVisuApp;
import de.eltevio.planout.visualizer.interfaces.visuapp.POVisuAppConfigPanel2;
import de.eltevio.planout.visualizer.visuapps.remote.POVisuAppReportChooserPanel;
import de.eltevio.planout.visualizer.visuapps.remote.POVisuAppReportConfigPanel2;
import de.eltevio.server.reportmanager.IPOReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.apache.log4j.Category;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

public class POVisuappReport implements IPOVisuApp {
    
    /**
     * Property keys; the strings match those read and written by the two config panels.
     */
    public static final String PROPERTY_REPORTNAME = "REPORTNAME";
    
    public static final String PROPERTY_REPORTIDENTIFIER = "REPORTIDENTIFIER";
    
    public static final String PROPERTY_PAGEROTATION = "PAGEROTATION";
    
    public static final String PROPERTY_REINITLIST = "LIST_FOR_REINIT";
    
    private final String mstrAppName = JPOMessages.getString("POVisuappReport.Rep_Visual"); //$NON-NLS-1$
    private final String mstrDescription = JPOMessages.getString("POVisuappReport.mit_dieser_visual") + //$NON-NLS-1$
            JPOMessages.getString("POVisuappReport.koennen_rep_dargest_werden"); //$NON-NLS-1$

    private LocalRotateThread moThread = null;
        
    private static Category LOG = OCLogCategory.getInstance(POVisuappReport.class);
    
    private IPOReportManager moRepDelegate = null;
    
    private JasperPrint moPrint = null;
    
    private Map<String, Object> moLastProper = null;
    
    private Date moLastRefresh = null;
    
    /**
     * Overwritten by configure from the seconds value in the properties.
     */
    private int miPageRotation = 15000; // ms
    
    private JFrame moFrame = null;
    
    private int miCurrentPage = 0;
    
    private Timer moTimer = new Timer();
    
    /**
     * Pending restart; each wheel event cancels it and creates a new one, since a cancelled
     * TimerTask cannot be scheduled again on a java.util.Timer.
     */
    private TimerTask moReactivator = new LocalRotateReactivator();
    
    private void connectToServer() throws Exception{
        moRepDelegate = JPOInterface.getInstance().getBeanAccess().getReportManager();
    }
    
    /**
     * One label per report page in page order, so an index in miCurrentPage addresses a label
     * directly.
     */
    private Vector<JLabel> moPageLabels = new Vector<JLabel>();
    
    @Override
    public void configure(Map<String, Object> poProper) throws Exception {
        try{
            connectToServer();
            
            moLastProper = poProper;
            
            // Example: PAGEROTATION 10 gives 10000 ms; a missing key fails here, and the exception
            // is logged and rethrown.
            miPageRotation = ((Integer)poProper.get(POVisuappReport.PROPERTY_PAGEROTATION)).intValue() * 1000;                      
            
            // The identifier is passed as a string, and the whole property map goes along as
            // report parameters.
            moPrint = moRepDelegate.createReport(String.valueOf(poProper.get(POVisuappReport.PROPERTY_REPORTIDENTIFIER)), poProper);
            
            Toolkit loTool = Toolkit.getDefaultToolkit();
            
            Dimension loDim = loTool.getScreenSize();
            
            // Emptied first so a repeated configure replaces the old pages instead of appending to
            // them.
            moPageLabels.clear();
            
            for(int i = 0; i < moPrint.getPages().size(); i++){
                // Each page is rendered at zoom 2 before scaling.
                Image loImage = JasperPrintManager.printPageToImage(moPrint, i, 2f);
                
                int liImageW = loImage.getWidth(null);
                int liImageH = loImage.getHeight(null);
                
                // Sicher stellen, dass es dargestellt werden kann ...
                double liScaleW = 1.0;
                double liScaleH = 1.0;
                
                // Example: screen 1920x1080, image 2400x1600 gives scale 0.8 by width and 0.675 by
                // height; the smaller value 0.675 yields 1620x1080. Images that already fit keep
                // factor 1 and are not enlarged.
                if(liImageW > loDim.getWidth()){
                    liScaleW = (loDim.getWidth() / liImageW);
                }
                
                if(liImageH > loDim.getHeight()){
                    liScaleH = (loDim.getHeight() / liImageH);
                }
                
                // Den geringeren nehmen ...
                double liFactor = Math.min(liScaleH, liScaleW);
                
                loImage = loImage.getScaledInstance((int)(liImageW * liFactor),(int)(liImageH * liFactor) , java.awt.Image.SCALE_SMOOTH);
                
                JLabel loLabel = new JLabel(new ImageIcon(loImage));
                
                moPageLabels.add(loLabel);
            }
        }catch(Exception e){
            LOG.error(e,e);
            throw e;
        }
    }

    @Override
    public String getApplicationName() {
        return this.mstrAppName;
    }

    @Override
    public Class<? extends POVisuAppConfigPanel2> getConfigurationPanel() {
        // Config panels for this app come from getConfigPanelsList instead.
        throw new UnsupportedOperationException();
    }

    public POVisuAppConfigPanel2 getConfigurationPanelObject() {
        // Kein Panel vorhanden ...
        return null;
    }

    @Override
    public String getDescription() {
        return this.mstrDescription;
    }

    @Override
    public void refresh(JFrame poFrame) throws Exception {
        // Rebuilds report and page labels from the last properties; the frame shows the new labels
        // at the next showPage.
        configure(moLastProper);
        
        TimeZone loTZ = TimeZone.getTimeZone("Europe/Berlin");
        
        // Offset of the Berlin zone in ms at this instant, daylight saving included, added to the
        // current time to form the stored refresh timestamp shown in the info panel.
        long llOffset = loTZ.getOffset(new Date().getTime());
        
        moLastRefresh = new Date(new Date().getTime() + llOffset);
    }

    @Override
    public void visualize(JFrame poFrame) {
        moFrame = poFrame;
        
        // The thread increments before showing, so with miCurrentPage at 0 and three pages the
        // first page displayed is index 1.
        moThread = new LocalRotateThread();
        moThread.start();
        
        // Automatisches refresh zur Zeit nicht vorgesehen ...
        TimeZone loTZ = TimeZone.getTimeZone("Europe/Berlin");
        
        long llOffset = loTZ.getOffset(new Date().getTime());
        
        moLastRefresh = new Date(new Date().getTime() + llOffset);
    }

    @Override
    public void destroy(JFrame poFrame, boolean pbDeleteProperties) {
        // A restart pending after wheel paging would start the rotation again in the frame;
        // visualize starts it anew.
        moReactivator.cancel();
        
        if(null != moThread){
            moThread.interrupt();
        }
        
        if(pbDeleteProperties){
            moLastRefresh = null;
            moLastProper = null;
        }
    }
    
    /**
     * A new layer wraps the page label on each call so the overlay shows current page and mode; an
     * index outside the labels throws inside the try and is only logged.
     */
    private void showPage(int piPage, boolean pbAuto){
        try{
            JXLayer<JLabel> loLayer = new JXLayer<JLabel>(moPageLabels.get(piPage));
            
            loLayer.addMouseWheelListener(new LocalWeelListener());
            
            loLayer.setUI(new SimplePanelUI(pbAuto));
            
            moFrame.getContentPane().removeAll();
            
            moFrame.getContentPane().add(loLayer);
            
            moFrame.getContentPane().revalidate();
            
            moFrame.getContentPane().repaint();
            moFrame.repaint();
            
        }catch(Exception ex){
            LOG.error(ex,ex);
        }
    }
    
    class SimplePanelUI extends AbstractLayerUI<JLabel> {
    	
        boolean pbAuto;
        
        public SimplePanelUI(boolean pbAuto){
            this.pbAuto = pbAuto;
        }
        
        /**
         * Draws "page n/total" and the manual or automatic mode in green over the top left of the
         * page image.
         */
        protected void paintLayer(Graphics2D g2, JXLayer<? extends JLabel> layer) {
            super.paintLayer(g2, layer);
            g2.setColor(Color.green);
            
            Font loFont = new Font("Helvetica", Font.BOLD | Font.ITALIC, 15);
            
            g2.setFont(loFont);
            
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            g2.drawString(JPOMessages.getString("POVisuappReport.Seite") + (miCurrentPage + 1) + "/" + moPageLabels.size(), 5, 30);
            
            String lstrMode = (!pbAuto ? JPOMessages.getString("POVisuappReport.Manuell") : JPOMessages.getString("POVisuappReport.Automatisch"));
            
            g2.drawString(lstrMode, 5, 45);
        }
    }
    
    private class LocalRotateReactivator extends TimerTask{

        @Override
        public void run() {
            // Runs on the timer thread and starts a fresh rotation thread, because an interrupted
            // thread has already ended its loop.
            moThread = new LocalRotateThread();
            moThread.start();
        }
        
    }
    
    private class LocalWeelListener implements MouseWheelListener {

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            
            // Die automatische Rotation unterbinden und nach 2min wieder aktivieren.
            moReactivator.cancel();
            
            moReactivator = new LocalRotateReactivator();
            
            moThread.interrupt();
            
            // Positive rotation goes forward. Example with 4 pages: forward from index 3 wraps to
            // 0, and back from 0 wraps to 3.
            if(e.getWheelRotation() > 0){
                miCurrentPage++;
                
                if(miCurrentPage > (moPrint.getPages().size() - 1)){
                    miCurrentPage = 0;
                }
            }else{
                miCurrentPage--;
                
                if(miCurrentPage < 0){
                    miCurrentPage = (moPrint.getPages().size() - 1);
                }
            }
            
            showPage(miCurrentPage, false);
            
            // 120000 ms is the two-minute pause before automatic rotation resumes.
            moTimer.schedule(moReactivator, 120000);
        }
        
    }
    
    class LocalRotateThread extends Thread{
        
        public void run(){
            
            // invokeAndWait blocks until the page is shown, so the sleep interval starts only
            // after the display has changed.
            while(!interrupted()){
                try {
                    miCurrentPage++;
                    
                    if(miCurrentPage >= moPageLabels.size()){
                        miCurrentPage = 0;
                    }
                    
                    // Swing components are changed on the event thread only.
                    SwingUtilities.invokeAndWait(() -> showPage(miCurrentPage, true));
                    
                    sleep(miPageRotation);
                    
                } catch (InterruptedException poInterEx){
                    // Interruption during sleep or while the page is shown ends the loop; other
                    // errors are logged and rotation continues.
                    break;
                } catch (Exception ex) {
                    LOG.error(ex,ex);
                }
            }
        }
    }

    @Override
    public JPanel getInfoPanel() {
        JPanel loPanel = new JPanel();
        
        // Nur Infos anzeigen, wenn wir in der Visualisierung sind ...
        if(null != moThread && moThread.isAlive() && !moThread.isInterrupted()){
            if(null != moLastProper){
                loPanel.setLayout(new GridBagLayout());
                
                GridBagConstraints loConstraints = new GridBagConstraints();
                
                loConstraints.insets = new Insets(0, 0, 2, 5);
                loConstraints.fill = GridBagConstraints.HORIZONTAL;
                
                loConstraints.gridx = 0;
                loConstraints.gridy = 0;
                
                loPanel.add(new JLabel(JPOMessages.getString("POVisuappReport.Reportname")), loConstraints);
                
                loConstraints.gridx++;
                loPanel.add(new JLabel((String)moLastProper.get(POVisuappReport.PROPERTY_REPORTNAME)), loConstraints);
                // Notwendiger dummy-Wert ....
                loConstraints.gridx++;
                loConstraints.weightx = 1;
                loPanel.add(new JLabel(), loConstraints);
                
                loConstraints.weightx = 0;
                loConstraints.gridx = 0;
                loConstraints.gridy++;
                loPanel.add(new JLabel(JPOMessages.getString("POVisuappReport.Seitenrotation_alle")), loConstraints);
                
                loConstraints.gridx++;
                // Converts back to seconds, for example 10000 ms displays as 10.
                loPanel.add(new JLabel((miPageRotation / 1000) + JPOMessages.getString("POVisuappReport.Sekunden")), loConstraints);
                
                loConstraints.gridx = 0;
                loConstraints.gridy++;
                loPanel.add(new JLabel(JPOMessages.getString("POVisuappReport.letzte_aktualisierung")), loConstraints);
                
                loConstraints.gridx++;
                String lstrValue = null;
                
                if(null != moLastRefresh){
                    // Formatted with the JVM's default locale.
                    lstrValue = moLastRefresh.toLocaleString();
                }
                
                if(null == lstrValue){
                    lstrValue = JPOMessages.getString("POVisuappReport.nie");
                }
                
                loPanel.add(new JLabel(lstrValue), loConstraints);
                
                loConstraints.gridx = 0;
                loConstraints.gridy++;
            }
        }
        
        return loPanel;
    }

    @Override
    public List<Class<? extends JPanel>> getConfigPanelsList() throws Exception {
        List<Class<? extends JPanel>> loReturn = new ArrayList<Class<? extends JPanel>>();
        
        // Order of the list: rotation settings panel first, report chooser second.
        loReturn.add(POVisuAppReportConfigPanel2.class);
        loReturn.add(POVisuAppReportChooserPanel.class);
        
        return loReturn;
    }

    @Override
    public Map<String, Object> getConfigPropers() {
        // Returns the map passed to the last configure call itself, or an empty map if configure
        // has not run or destroy deleted the properties.
        return null != moLastProper ? moLastProper : new HashMap<String, Object>();
    }
}
