package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorRepaintRessources;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * A {@link JPODispLoadResource} which inserts the selected ressources into the current resource sheet, into the
 * dependent resource sheet of the current sheet, or as burdon elements into a burdon element sheet.
 */
public class JPODispInsertResource extends JPODispLoadResource {

    /**
     * logger for this class
     */
    private static Category LOG = Category.getInstance(JPODispInsertResource.class);

    /**
     * Sheet to load into.
     */
    private JPODjtResourceSheet m_pSheet = null;

    /**
     * Switch enables the {@link #executeAction()} method.
     */
    private boolean mbExecute = true;

    /**
     * Switch enables loading of dependent ressources. defaults to <code>false</code>
     */
    private boolean mbIsDependentSheet = false;

    /**
     * Set when the current sheet is a burdon element sheet; executeAction then hands the resources
     * to a queued action.
     */
    private boolean mbloadBurdonElements = false;
    
    /**
     * Constructor initializes dependent ressource sheet
     */
    public JPODispInsertResource(JPODjtFrame frame) {
        super(frame);
        // The branch order matters: a resource sheet is used directly, and a burdon sheet with a
        // dependent resource sheet is tried before a plain burdon sheet.
        if (m_pFrame.getGanttChart().getSheet() instanceof JPODjtResourceSheet) { 
            m_pSheet = (JPODjtResourceSheet) m_pFrame.getGanttChart().getSheet();
            mbExecute = true;
        }// Header-Sheet, einbinden
        
        else if ((m_pFrame.getGanttChart().getSheet() instanceof POBurdonElementSheet)
        		&& null != (m_pSheet = ((JPODjtSheet)m_pFrame.getGanttChart().getSheet()).hasDependentResourceSheet())) { 
        	mbloadBurdonElements = true;
            mbIsDependentSheet = true;
            mbExecute = true;            
        }// resSheet --> dispLoadRes einbinden
        else if (m_pFrame.getGanttChart().getSheet() instanceof POBurdonElementSheet) { 
        	mbloadBurdonElements = true;
            mbExecute = true;
        }// BurdonElementSheet --> dispLoadBurdonElements einbinden
        
        else if ((m_pFrame.getGanttChart().getSheet() instanceof JPODjtGanttSheet)
        		&& null != (m_pSheet = ((JPODjtSheet)m_pFrame.getGanttChart().getSheet()).hasDependentResourceSheet())) { 
            mbExecute = true;
            mbIsDependentSheet = true;
        }// GanttSheet
        else {
            // No suitable sheet: executeAction shows an error instead of loading.
            mbExecute = false; 
        }// Andere, nicht einbinden
    }
    
    /**
     * just some dispatcher convention: implementation of inherited method.
     */
    public void executeAction() {
        String strTemp = null;
        if (!mbExecute) {
            strTemp = JPOMessages.getString("e_Es_ist_keine_Ansicht");
            LOG.error(strTemp);
            JOCErrorHandler.showMessageDialog(m_pFrame, strTemp, JOptionPane.OK_OPTION);
            return;
        }
        HashMap loCurrentRes = new HashMap();
        Vector loNewRes = new Vector();
        JPOInterfaceResource pRes = null;
        
        Vector loResIDsVector = selectResource(m_pFrame, true);// To store Res-IDs
        
        if (loResIDsVector == null || loResIDsVector.size() < 1) {
            return;
        }
        
        if (mbloadBurdonElements){
        	// burdon elements are loaded by a queued dispatcher action, which needs the ressources themselves
        	Vector loRes = new Vector();
        	for (int i = 0; i < loResIDsVector.size(); i++) {
        		// The IDs are converted through Number here, while the path below casts to Long.
        		loRes.add(readResource(((Number) loResIDsVector.get(i)).longValue()));
            }
        	
        	PODispBurdonElements loDisp = new PODispBurdonElements((POBurdonElementSheet)m_pFrame.getGanttChart().getSheet(), loRes);
            JPOInterface.getInstance().addTodoAction(loDisp, true);
            
            return;
        }
        
        m_pSheet.getAllResources(null, loCurrentRes, false);

        // Two steps per chosen resource; resources already on the sheet count one step through
        // progressElementEnd.
        m_pSheet.progressInitBar(loResIDsVector.size() * 2);
        
        for (int i = 0; i < loResIDsVector.size(); i++) {
            // Skips resources already on the sheet, so adding one twice does not duplicate it.
            if (!loCurrentRes.containsKey(loResIDsVector.get(i))) {
                pRes = readResource((Long) loResIDsVector.get(i));// Values stored in the databasefile are Longs.
                // A null is added too when reading fails; the repaint visitor then gets that
                // entry.
                loNewRes.add(pRes);
                if (pRes == null) {
                    LOG.error(JPOMessages.getString("e_Fehler_beim_Laden_der_Res")
                            + loResIDsVector.get(i).toString() + JPOMessages.getString("str_aufgetreten"));
                } else {
                    pRes.Visualize(m_pSheet, null);
                }
            } else {
                m_pSheet.progressElementEnd();
            }
        }
        try {
            if (mbIsDependentSheet) {
                // Only a dependent sheet needs the gantt diagram repainted for the new resources;
                // -10 is passed on to the visitor as it stands.
                POVisitorRepaintRessources lr_vis = new POVisitorRepaintRessources(loNewRes, -10);
                m_pSheet.executeVisitorOnGanttDiagram(lr_vis);
            }
        } catch (Exception ex) {
                LOG.error(JPOMessages.getString( "e__Fehler_beim"));
        }
        // Clears the progress bar even when the repaint failed.
        m_pSheet.progressClear();
    }
    
}
