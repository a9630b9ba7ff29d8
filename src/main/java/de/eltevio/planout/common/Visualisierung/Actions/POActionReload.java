/*
 * Reloads project data for the current sheet through a dispatch queued on the shared interface,
 * bound to plain F5. A dispatch is built only when the action is not triggered from a diagram
 * context: a matrix sheet reloads as a whole, and a uni sheet reloads the diagram that
 * getProjectAdapter places in a one-element out array.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReload;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class POActionReload extends POProjectAction
{
    private static ImageIcon m_Icon =
        POResourceLoader.loadIcon("reload.png");
    private static String mstrName = JPOMessages.getString("m_com_AR_reloadproject");
    
    public POActionReload(JPODjtFrame poFrame)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Reload"), poFrame, m_Icon, mstrName);

        // The mnemonic is the first character of the localized string, which must not be empty.
        putValue (Action.MNEMONIC_KEY, (int)(JPOMessages.getString("a_Reload").charAt(0)));
        // F5 with no modifier; the view refresh action uses Ctrl+F5.
        putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_F5, 0, false));
        setToolTipText(JPOMessages.getString("str_com_AR_Projektneuladen"));
    }
    
    public void actionPerformed (ActionEvent parm1)
    {
        super.actionPerformed(parm1);

        JPODispatchAction loDisp = null;
                
        JPODjtDataDiagram loDiag = isContextAction(parm1);
        if (loDiag == null)
        {
            // The matrix check runs first, so a sheet matching both types takes this branch.
            if (getSheet() instanceof POMatrixSheet)
                loDisp =  new PODispReload((POMatrixSheet) getSheet());
            else
            if (getSheet() instanceof POUniSheet)
            {
                DjtDiagram [] loDiagram = new DjtDiagram[1];
                // fills loDiagram[0] with the project's diagram
                getProjectAdapter((POUniSheet) getSheet(), loDiagram);
                    
                // When no project diagram is found, loDisp stays null.
                if (loDiagram[0]!=null)
                    loDisp = new PODispReload((JPODjtDataDiagram) loDiagram[0]);
            }
        }

        JPOInterface.getInstance().addTodoAction(loDisp, true);
    }
}
