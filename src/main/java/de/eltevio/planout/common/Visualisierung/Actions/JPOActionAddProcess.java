/*
 * Appends a new process to the project of the current selection; the action is bound to Ctrl+N. A
 * trigger runs a chain of checks in order: the active sheet must be a uni sheet, a project adapter
 * must be found, and the project must be writeable and not read-only. Any failed check ends the
 * call, and the last two checks also log an error and show an information dialog. Only when every
 * check passes is a create-process dispatch queued with the frame interface.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCreateProc;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

public class JPOActionAddProcess extends POProjectAction
{
    private static Category LOG = Category.getInstance (JPOActionAddProcess.class);
    
    private static ImageIcon m_Icon = null;
    private static String _strName = JPOMessages.getString ("l_Vorgang_anfuegen");

    static {
        m_Icon = POResourceLoader.loadIcon ("vorgang_anfügen_am_ende.png");
    }

    public JPOActionAddProcess (JPODjtFrame frame)
    {
        super (new POIdentifier ("Projektplanung.Aktionen", "Vorgang anfügen"), frame, m_Icon, _strName);
        // Passing true as the third argument makes the shortcut fire on key release rather than on
        // key press.
        this.putValue (javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_N, InputEvent.CTRL_MASK, true));
        // The mnemonic is the first character of a localized string, so that text must not be
        // empty or charAt(0) throws.
        this.putValue (javax.swing.Action.MNEMONIC_KEY, (int)JPOMessages.getString ("a_Vorgang_anfuegen").charAt (0));
    }

    public void actionPerformed (ActionEvent parm1)
    {
        // getProjectAdapter and the casts below need a POUniSheet; for other sheets the action
        // silently does nothing.
        if (!(getSheet () instanceof POUniSheet)) {
            return;
        }

        POProjectAdapter loProjectAdapter = null;
        DjtDiagram[] loDiagram = new DjtDiagram[1];
        // getProjectAdapter returns the adapter for the current selection and stores its diagram
        // in loDiagram[0].
        loProjectAdapter = getProjectAdapter ( (POUniSheet) getSheet (), loDiagram);

        // Without a project there is nothing to append to, so the call returns without any
        // message.
        if (loProjectAdapter == null) {
            return;
        }

        if (!loProjectAdapter.isWriteable ()) {
            // The message is built from three localized parts with the project name between the
            // second and third.
            String strTemp = JPOMessages.getString ("p_com_AAP_vorgaeinfnichtmoegl1") + "\n" + JPOMessages.getString ("p_com_AAP_vorgaeinfnichtmoegl2") +
                    loProjectAdapter.getName () + JPOMessages.getString ("p_com_AAP_vorgaeinfnichtmoegl3");
            LOG.error (strTemp);
            JOCErrorHandler.showMessageDialog (getSheet (), strTemp, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Writeability is checked before read-only state, so a project failing both checks shows
        // only the first message.
        if (loProjectAdapter.isReadOnly ()) {
            String strTemp = JPOMessages.getString ("p_com_AAP_errrorVorgang") + "\n" + JPOMessages.getString ("mb_projekt_read_only");
            LOG.error (strTemp);
            JOCErrorHandler.showMessageDialog (getSheet (), strTemp, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The second argument is true here, while the insert action passes false for the same
        // dispatch class.
        JPODispCreateProc action = new JPODispCreateProc ( (JPODjtSheet) getSheet (), true);

        getFrame ().getInterface ().addTodoAction (action, true);
    }
}
