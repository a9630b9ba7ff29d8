/*
 * Queues an endangerment calculation for one project; the action is bound to Ctrl+G. If the event
 * resolves to a diagram whose data object is a project adapter, that diagram is used. Otherwise
 * the adapter lookup on the active uni sheet supplies the diagram through a one-element array.
 * Both paths hand a frame and a diagram to the dispatch and queue it on the action frame's
 * interface rather than calculating directly.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCalcEndangerment;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class JPOActionCalcEndangerment extends POProjectAction
{
    /**
     * The icon stays null; no image is loaded for this action.
     */
    private static ImageIcon m_Icon = null;
    private static String _strName = JPOMessages.getString ("l_Gefaehrdung_berechnen");

    public JPOActionCalcEndangerment (JPODjtFrame frame)
    {
        super (new POIdentifier ("Projektplanung.Aktionen", "Gefährdung berechnen"), frame, m_Icon, _strName);
        this.putValue (javax.swing.Action.MNEMONIC_KEY, (int)JPOMessages.getString ("a_Gefaehrdung_berechnen").charAt (0));
        // Passing false as the third argument makes Ctrl+G fire on key press.
        this.putValue (javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_G, InputEvent.CTRL_MASK, false));
    }

    public boolean isEnabled ()
    {
        return super.isEnabled ();
    }

    public void actionPerformed (ActionEvent parm1)
    {
        super.actionPerformed (parm1);

        // Alles abarbeiten
        JPODjtDataDiagram loDiag = isContextAction (parm1);
        // Context case: the event must map to a diagram and that diagram must hold a project
        // adapter.
        if ( (loDiag != null) && (loDiag.getDataObject () instanceof POProjectAdapter))
        {
            //Start the calculation without a dlg
            JPODispCalcEndangerment l_disp = null;
            // Only the frame and the diagram are passed; the adapter found by the test is not
            // handed to this dispatch.
            l_disp = new JPODispCalcEndangerment (getFrame (), loDiag);
            getFrame ().getInterface ().addTodoAction (l_disp, true);
        }
        else
        {
            //Use the selected project adapter
            //find the object
            POProjectAdapter loProjectAdapter = null;
            // Out parameter for getProjectAdapter, which writes the found diagram into slot 0.
            DjtDiagram[] loDiagram = new DjtDiagram[1];
            // Requires the active sheet to be a POUniSheet whose chart is a JPODjtGanttChart,
            // otherwise the casts throw.
            JPODjtFrame l_frame = ( (JPODjtGanttChart) ( (POUniSheet) getSheet ()).getGanttChart ()).getFrame ();
            loProjectAdapter = POProjectAction.getProjectAdapter ( (POUniSheet) getSheet (), loDiagram);
            //Start the calculation without a dlg
            JPODispCalcEndangerment l_disp = null;
            l_disp = new JPODispCalcEndangerment (l_frame, (JPODjtDataDiagram) loDiagram[0]);
            getFrame ().getInterface ().addTodoAction (l_disp, true);
        }
    }
}
