package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.DispShowCPM;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ActionShowCPM extends POProjectAction
{
    /**
     * Menüzeile
     */
    private static ImageIcon m_Icon = POResourceLoader.loadIcon ("terminieren.gif");
    /**
     * Icon and display name are static, so they are loaded once and shared by every instance of
     * this action.
     */
    private static String    _strName = JPOMessages.getString ("action_show_cpm");

    public ActionShowCPM (JPODjtFrame p_frame)
    {
        super (new POIdentifier ("Projektplanung.Aktionen", "CPM_anzeigen"), p_frame, m_Icon, _strName);
    }

    public boolean isEnabled () {
        return super.isEnabled ();
    }

    public void actionPerformed (ActionEvent parm1)
    {
        super.actionPerformed (parm1);

        // Alles abarbeiten
        JPODjtDataDiagram loDiag = isContextAction (parm1);
        // Context case: both the diagram from the event and a project-adapter data object are
        // required, because the cast in the next lines depends on the second test.
        if ((loDiag != null) && (loDiag.getDataObject () instanceof POProjectAdapter)) {
            //Start the calculation without a dlg
            DispShowCPM l_disp = null;
            l_disp = new DispShowCPM (getFrame (), loDiag, (POProjectAdapter)loDiag.getDataObject ());
            getFrame ().getInterface ().addTodoAction (l_disp, true);
        }
        else {
            //Use the selected project adapter
            //find the object
            POProjectAdapter loProjectAdapter = null;
            // One-element array used as an out parameter: getProjectAdapter returns the adapter
            // and writes the diagram it found into slot 0.
            DjtDiagram[] loDiagram = new DjtDiagram[1];
            // Casts the active sheet to POUniSheet and its chart to JPODjtGanttChart; any other
            // sheet or chart type throws ClassCastException here.
            JPODjtFrame l_frame = ( (JPODjtGanttChart) ( (POUniSheet) getSheet ()).getGanttChart ()).getFrame ();
            loProjectAdapter = POProjectAction.getProjectAdapter ( (POUniSheet) getSheet (), loDiagram);
            //Start the calculation without a dlg
            DispShowCPM l_disp = null;
            // This constructor receives only the frame and the diagram from slot 0, not the
            // adapter.
            l_disp = new DispShowCPM (l_frame, (JPODjtDataDiagram) loDiagram[0]);
            this.getFrame ().getInterface ().addTodoAction (l_disp, true);
        }
    }
}
