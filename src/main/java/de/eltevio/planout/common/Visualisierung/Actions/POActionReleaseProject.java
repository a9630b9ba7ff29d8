/*
 * Releases a project by queueing a status-change dispatch for it. The project is chosen in this
 * order: the context diagram's data object if it is a project adapter, else the project of a
 * project sheet, else the one getProjectAdapter resolves from a uni sheet. When none is found,
 * nothing is queued.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispChangeProjectStatus;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class POActionReleaseProject extends POProjectAction
{
    private static ImageIcon mIcon =
        POResourceLoader.loadIcon("projekt_freigeben.png");
    private static String mstrName = JPOMessages.getString("m_Projekt_freigeben");

    public POActionReleaseProject(JPODjtFrame poFrame)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Projekt freigegeben"), poFrame, mIcon, mstrName);
        
        // The mnemonic is the first character of a localized string, so an empty string there
        // throws StringIndexOutOfBoundsException.
        putValue (Action.MNEMONIC_KEY, (int)(JPOMessages.getString("a_ProjektFreigeben").charAt(0)));
        setToolTipText(JPOMessages.getString("tt_ProjektFreigeben"));
    }
    
    public void actionPerformed (ActionEvent parm1)
    {
        super.actionPerformed(parm1);
        

        POProjectAdapter loProject = null;
        // One-element array passed to getProjectAdapter as an out-parameter; only the returned
        // project is used here.
        DjtDiagram [] loDiags = new DjtDiagram[1];
        
        JPODjtDataDiagram loDiag = isContextAction(parm1);
        if (loDiag != null)
        {
            // A context diagram whose data object is not a project adapter leaves loProject null,
            // because the sheet fallbacks sit in the else branch.
            if (loDiag.getDataObject() instanceof POProjectAdapter)
            loProject = (POProjectAdapter) loDiag.getDataObject();
                
        }
        else
        if (getSheet() instanceof JPODjtProjectSheet)
            loProject = ((JPODjtProjectSheet) getSheet()).getProjectObject();
        else
        if (getSheet() instanceof POUniSheet)
            loProject = getProjectAdapter((POUniSheet) getSheet(), loDiags);
        
        if (null!=loProject)
        {
            // The sheet is cast to JPODjtSheet and passed with the project and the fixed arguments
            // 0, 100 and 100.
            PODispChangeProjectStatus loDisp = new PODispChangeProjectStatus((JPODjtSheet) getSheet(), loProject, 0, 100, 100);
            JPOInterface.getInstance().addTodoAction(loDisp, true);
        }
    }
}
