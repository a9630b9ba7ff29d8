/*
 * Menu action for creating a project from a project template; its actionPerformed only calls the
 * base action, so every effect of a trigger comes from JPODjtAction.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * <p> Description: Diese Klasse stellt den Workflow zum Kopieren aus dem
 * Projektmusterservers</p>
 */
public class JPOActionProjectCopyPattern extends JPODjtAction
{
    /**
     * Menuezeile
     */
    private static ImageIcon m_Icon = null;
    private static String _strName = JPOMessages.getString ("l_Aus_Projektvorlage");

    public JPOActionProjectCopyPattern (JPODjtFrame frame)
    {
        // Registers under a fixed identifier with no icon, because the icon field is null.
        super (new POIdentifier ("Projektplanung.Aktionen", "Projekt aus Projektvorlage"), frame, m_Icon, _strName);
    }

    public void actionPerformed (ActionEvent parm1)
    {
        // Nothing runs beyond the base handling.
        super.actionPerformed (parm1);
    }
}
