/*
 * Inserts a new process at the selected position; the action is bound to Ctrl+E. The first
 * selected diagram supplies the process. That process's project must be writeable and the process
 * itself must not be read-only. An empty selection or a failed check logs an error, shows an
 * information dialog and returns. Otherwise a create-process dispatch is queued with false as its
 * flag.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCreateProc;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * <p> Description: Fuegt einen neuen Vorgang an der angewaehlten Stelle ein </p>
 */
public class JPOActionInsertProcess extends JPODjtAction
{
    private static Category LOG = Category.getInstance (JPOActionInsertProcess.class);
    /**
     * Menüzeile
     */
    private static ImageIcon m_Icon = null;

    private static String _strName = JPOMessages.getString ("a_Vorgang_einfuegen");

    static {
        m_Icon = POResourceLoader.loadIcon ("vorgang_anfügen_an_makierter_stelle.png");
    }

    public JPOActionInsertProcess (JPODjtFrame frame)
    {
        super (new POIdentifier ("Projektplanung.Aktionen", "Vorgang einfügen"), frame, m_Icon, _strName);
        // Passing true as the third argument makes Ctrl+E fire on key release.
        putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_E, InputEvent.CTRL_MASK, true));
    }

    public void actionPerformed (ActionEvent parm1)
    {
        Vector lSelectedDiagrams = getSelectedDiagrams ();
        // With nothing selected there is no insert position, so the user gets a message instead.
        if (lSelectedDiagrams.size () == 0) {
            String strTemp = JPOMessages.getString ("p_com_AIP_errorEinfuegVorg1") + "\n" + JPOMessages.getString ("p_com_AIP_errorAnfuegVorg2");
            LOG.error (strTemp);
            JOCErrorHandler.showMessageDialog (getSheet (), strTemp, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Only the first selected diagram is examined; any further selections play no part in the
        // checks or the insert.
        JPODjtDataDiagram lDiag = (JPODjtDataDiagram)lSelectedDiagrams.elementAt (0);

        // Assumes the selected diagram holds a JPOGanttProcess; any other data object makes this
        // cast throw.
        JPOGanttProcess lTask = (JPOGanttProcess)lDiag.getDataObject ();
 
        // Writeability is read from the project that owns the process, and the project name is
        // placed inside the message.
        if (!lTask.getProjectRef ().isWriteable ()) {
            String strTemp = JPOMessages.getString ("p_com_AIP_errorEinfuegVorg1") + "\n" + JPOMessages.getString ("p_com_AIP_ungenuegRechte1") +
                    lTask.getProjectRef ().getName () + JPOMessages.getString ("p_com_AIP_ungenuegRechte2");
            LOG.error (strTemp);
            JOCErrorHandler.showMessageDialog (getSheet (), strTemp, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Read-only state is taken from the process itself here, while the append action reads it
        // from the project adapter.
        if (lTask.isReadOnly ()) {
            String strTemp = JPOMessages.getString ("p_com_AIP_errorEinfuegVorg") + "\n" + JPOMessages.getString ("mb_projekt_read_only");
            LOG.error (strTemp);
            JOCErrorHandler.showMessageDialog (getSheet (), strTemp, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        //Vorgangsanlage absetzen
        JPODispCreateProc action = new JPODispCreateProc ( (JPODjtSheet) getSheet (), false);

        // Die Anlage der Vorgänge steuert sich selbst. Da reicht normales todo aus
        getFrame ().getInterface ().addTodoAction (action, true);
    }
}
