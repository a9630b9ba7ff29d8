/*
 * Reloads a resource sheet: for a JPODjtResourceSheet, a reload dispatch is queued on its frame's
 * interface. The chart sheet of that frame is then repainted. Any other sheet type is ignored.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispReloadResSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class JPOActionReloadResSheet extends JPODjtAction
{
    private static ImageIcon m_Icon = POResourceLoader.loadIcon ("refresh.png");
    private static String _strName = JPOMessages.getString ("l_Aktualisieren");

    public JPOActionReloadResSheet (JPODjtFrame frame)
    {
        super (frame, m_Icon, _strName);
    }

    public void actionPerformed (ActionEvent parm1)
    {
        super.actionPerformed (parm1);

        // The cast comes before the type test, so getSheet must return a JPODjtSheet or this line
        // throws.
        JPODjtSheet sheet = (JPODjtSheet)getSheet ();

        if (sheet instanceof JPODjtResourceSheet) {
            // The frame is taken from the sheet's own Gantt chart rather than from the action.
            JPODjtFrame frame = ( (JPODjtGanttChart)sheet.getGanttChart ()).getFrame ();

            // Ressourcenansicht neu laden
            JPODispReloadResSheet action = new JPODispReloadResSheet ( (JPODjtResourceSheet)sheet);
            frame.getInterface ().addTodoAction (action, true);

            // The repaint is requested right after queuing, on the frame's current chart sheet.
            frame.getGanttChart ().getSheet ().repaint ();
        }
    }
}
