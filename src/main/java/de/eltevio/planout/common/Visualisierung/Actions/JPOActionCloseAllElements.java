/*
 * Collapses the whole tree of the active sheet; the action is bound to Ctrl+L. On trigger, a
 * JPODjtSheet first has every node opened from the root and then closed recursively from the root.
 * The sheet is then repainted at once. Sheets of any other type are left untouched.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * <p> Description: Diese Action dient dem kompletten Zuklappen eines Baumes
 * (Projektes)</p>
 */
public class JPOActionCloseAllElements extends JPODjtAction {
    /**
     * Menüzeile
     */
    private static ImageIcon m_Icon = POResourceLoader.loadIcon ("untervorgänge_einklappen_alle.png");
    private static String _strName = JPOMessages.getString ("str_Ausblenden");

    public JPOActionCloseAllElements (JPODjtFrame p_frame) {
        super (new POIdentifier ("Projektplanung.Aktionen", "Alle Teilvorgänge ein-/ausblenden"), p_frame, m_Icon, _strName);
        // Passing false as the third argument makes the shortcut fire on key press.
        this.putValue (javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_L, InputEvent.CTRL_MASK, false));
        putValue (MNEMONIC_KEY, (int)JPOMessages.getString ("a_alle_Ebenen_ausblenden").charAt (0));
    }

    public void actionPerformed (ActionEvent parm1) {
        super.actionPerformed (parm1);

        // The sheet type test guards the casts below; any other sheet makes the call a no-op after
        // the base handling.
        if(getSheet() instanceof JPODjtSheet) {
            JPODjtSheet loSheet = (JPODjtSheet)getSheet();

            //Revert open state
            loSheet.getTable().openRecursively(loSheet.getTable().getRoot ());
            ((JPODjtTable)loSheet.getTable()).closeRecursively(loSheet.getTable().getRoot (), false);
            // A delay of 0 milliseconds asks for the repaint as soon as possible.
            loSheet.repaint(0l);
        }
    }
}
