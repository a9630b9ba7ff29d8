/*
 * Saves a whole project, choosing the source by where the action was fired. A context click on a
 * table entry holding a JPOGanttProject wins; otherwise the current sheet type decides between a
 * project sheet, a matrix sheet and a uni sheet. Each branch builds a dispatch action and passes
 * it to an addTodoAction queue, either the frame's interface or the JPOInterface singleton. Only
 * the project-sheet branch passes on the ab_schliessen flag.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispSaveMPConfig;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispSaveProject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dispatcher.PODispSaveProject;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Abspeichern von kompletten Projekten, entweder aus dem Table heraus oder von
 * einem Plan des Projektes aus
 */
public class JPODjtActionSaveProject extends POProjectAction {

    private static ImageIcon _Icon;

    private static String _strName = JPOMessages.getString("m_Projekt_speichern");

    static {
        _Icon = POResourceLoader.loadIcon("save.png");
    }

    public JPODjtActionSaveProject(JPODjtFrame aFrame) {

        super(new POIdentifier("Projektplanung.Aktionen", "Projekt speichern"), aFrame, _Icon, _strName);
        // The mnemonic is the upper-cased first character of the localized text, so it changes
        // with the language.
        this.putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_SaveView").toUpperCase().charAt(0));
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
        // Replaces the tool tip that the base constructor set from the name.
        this.setToolTipText(JPOMessages.getString("tt_DatenProjektSpeichern"));
    }

    public void actionPerformed(ActionEvent aE) {
        // A plain Swing invocation never asks for closing; only callers of the two-argument form
        // can set it.
        actionPerformed(aE,false);
    }
    
    public void actionPerformed(ActionEvent aE, boolean ab_schliessen) {
        super.actionPerformed(aE);
        OCDispatchActionBase  loDisp = null;

        DjtDiagram diag = null;
        // A context click takes precedence over every sheet branch. If the clicked entry is not a
        // JPOGanttProject, nothing is saved, because the sheet branches are skipped.
        if (null != (diag = isContextAction(aE))) {
            JPOInterfaceObject proc = ((JPODjtDataDiagram) diag).getDataObject();
            if (proc instanceof JPOGanttProject) {
                loDisp = new JPODispSaveProject(((JPODjtDataDiagram) diag), false);
            }
        }

        else if (getSheet() instanceof JPODjtProjectSheet) {
            JPODjtProjectSheet l_psheet = (JPODjtProjectSheet) getSheet();
            // The frame comes from the sheet's Gantt chart, and the save is queued on that frame's
            // interface here. loDisp stays null, so this save is not queued a second time at the
            // end.
            JPODjtFrame l_frame = ((JPODjtGanttChart) getSheet().getGanttChart()).getFrame();
            JPODispSaveProject l_disp = new JPODispSaveProject(l_psheet, ab_schliessen);
            l_frame.getInterface().addTodoAction(l_disp, true);
        } 
        else if (getSheet() instanceof POMatrixSheet) {
            // For a matrix sheet, the project comes from its matrix director and is queued
            // straight onto the JPOInterface singleton.
            OCDispatchActionBase loD = new PODispSaveProject((JPOInterfaceProject) ((POMatrixSheet) getSheet())
                    .getMatrixDirector().getProject());
            JPOInterface.getInstance().addTodoAction(loD, true);
        } 
        else if (getSheet() instanceof POUniSheet) {
        	POUniSheet l_unisheet = (POUniSheet) getSheet();
        	POProjectAdapter loProjectAdapter = null;
        	// The one-element array lets getProjectAdapter return a diagram alongside the adapter.
        	// Element 0 is the diagram that gets saved.
        	DjtDiagram[] loDiagram = new DjtDiagram[1];
        	loProjectAdapter = getProjectAdapter(l_unisheet, loDiagram);
        	if ( loProjectAdapter != null)
        		loDisp = new JPODispSaveProject(loDiagram[0], false);
        	// In a single-project view the project save is queued at once. loDisp is then replaced
        	// by the configuration save, which the final step queues, so the project is queued
        	// before its configuration. If no adapter was found, neither is queued.
        	if ( POEnumViewClass.SINGLE_PROJECT.equals(l_unisheet.getViewClass()) && loDisp != null) {
        		JPOInterface.getInstance().addTodoAction(loDisp);
        		loDisp = new JPODispSaveMPConfig(l_unisheet, false);
        	}
        } 
        
        // Common final step for the context-click and uni-sheet branches; the project-sheet and
        // matrix branches queue their own actions.
        if ( loDisp != null)
        	JPOInterface.getInstance().addTodoAction(loDisp, true);
        
    }
}
