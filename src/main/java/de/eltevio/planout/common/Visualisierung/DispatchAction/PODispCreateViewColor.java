/*
 * Applies a view color to a frame in one of two modes, chosen by the constructor. Sheet mode takes
 * the top sheet from the frame's Gantt chart and a given color. It clears the current coloring,
 * stores the new color, runs the endangerment calculation for the two endangerment colors, and
 * recolors and refreshes the sheet. Diagram mode reuses the frame's current color, runs the
 * endangerment calculation if that color is active, and recolors and refreshes the diagram. In
 * both modes any exception is printed to the error stream.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorKillTI;

import org.apache.log4j.Category;

/**
 * Diese Klasse erzeugt die gewuenschte Farbe in der Ansicht.
 */
public class PODispCreateViewColor extends OCDispatchActionBase { 
    private static Category LOG = OCLogCategory.getInstance(PODispCreateViewColor.class);

    protected JPODjtFrame moFrame;
    protected JPODjtSheet moTopSheet = null;
    protected JPODjtDataDiagram moDiagram = null;
    protected POEnumViewColor moColor;

    /**
     * Initieert die Objektvariablen.
     * 
     * @param poFrame
     * @param poColor
     */
	public PODispCreateViewColor(JPODjtFrame poFrame, POEnumViewColor poColor) {
        moFrame = poFrame;
        // The cast makes the constructor throw if the chart's sheet is not a JPODjtSheet.
        moTopSheet = (JPODjtSheet)poFrame.getGanttChart().getSheet();
        moDiagram = null;
        moColor = poColor;
        setAutoWaitCursor(true);
    }

    /**
     * Initieert die Objektvariablen.
     * 
     * @param poFrame
     * @param poDiagram
     */
	public PODispCreateViewColor(JPODjtFrame poFrame, JPODjtDataDiagram poDiagram) {
        moFrame = poFrame;
        moDiagram = poDiagram;
        moTopSheet = null;
        // Diagram mode has no own color; it reads the frame's current one at construction time.
        moColor = poFrame.getViewColor();
        setAutoWaitCursor(true);
    }    
    
    /**
     * Erzeugt die gewuenschte Farbe in der Ansicht und refresht dabei die Anischt.
     */
	public void executeAction() {
        try {
            if (null != moTopSheet) {
                // clearViewColor resets the frame to STATUS, so the requested color must be set
                // afterwards, as the next line does.
                clearViewColor();
        		
        		moFrame.setViewColor(moColor);
        		// Only ENDANGERMENT and RES_COLOR_BY_ENDAN need the endangerment values computed
        		// before the entry colors are built.
        		if (POEnumViewColor.ENDANGERMENT.equals(moColor) || 
        				POEnumViewColor.RES_COLOR_BY_ENDAN.equals(moColor)) {
        			JPODispatchAction loDisp = new JPODispCalcEndangerment(moFrame, moTopSheet);
                    loDisp.executeAction();
        		}
                                
                moTopSheet.setAlternatingRowColors();      
                moTopSheet.createEntryColors();
                // Die Ansicht muss aktualisiert werden
                if (moTopSheet instanceof JPODjtGanttSheet) {
    				try {
                        ((JPODjtGanttSheet)moTopSheet).refreshObjects(null, 1);
                    } catch (POException ex) {
                        LOG.error(ex,ex);
                    }
                }
            } else if(moDiagram != null) {
                // In diagram mode endangerment is recalculated only when that color is active on
                // the frame.
                if (moFrame.isViewColorActive(POEnumViewColor.ENDANGERMENT)) {
                    JPODispatchAction loDisp = new JPODispCalcEndangerment(moFrame, moDiagram);
                    loDisp.executeAction();                    
                }
                moDiagram.createEntryColor();                
                moDiagram.refreshContent();             
            }                
		}
		catch(Exception ex) {
		    // Exceptions are printed to the error stream and not logged or shown, and the view may
		    // be left partly recolored.
		    ex.printStackTrace();
		}
	}

	protected void clearViewColor(){
		try{
		    // A visitor is run over the Gantt diagram to remove the current coloring; a failure is
		    // logged and shown in an error dialog.
		    POVisitorKillTI v = new POVisitorKillTI(moFrame, moTopSheet);
            moTopSheet.executeVisitorOnGanttDiagram(v);
		}
		catch(Exception ex) {
			String str = JPOMessages.getString("Entfernen_der_Soll"); //$NON-NLS-1$
		    LOG.error(str, ex);
			JOCErrorHandler.showMessageDialog(moFrame, str, JOCErrorHandler.ERROR_MESSAGE);  
		}   
		// Runs even when the visitor failed, so the frame always ends at STATUS before
		// executeAction sets the requested color.
		moFrame.setViewColor(POEnumViewColor.STATUS);		
	}
}
