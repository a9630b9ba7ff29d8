/*
 * Expands the whole tree of the active sheet by opening every node recursively from the root; the
 * action is bound to Ctrl+K and does nothing for sheets that are not JPODjtSheet.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * <p>
 * Description: Diese Action ldient dem Aufklappen des Projektbaums
 * </p>
 */
public class JPOActionOpenAllElements extends JPODjtAction {

    /**
     * Menueeintrag
     */
    private static ImageIcon icon = POResourceLoader.loadIcon("untervorgaenge_alle_ausklappen.png");
    private static String name = JPOMessages.getString("m_Teilvorgaenge");

    public JPOActionOpenAllElements(JPODjtFrame p_frame) {
        super(new POIdentifier("Projektplanung.Aktionen", "Alle Teilvorgänge ein-/ausblenden"), p_frame, icon, name);
        // Ctrl+K fires on key press because the third argument is false.
        this.putValue(javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK, false));
        putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_alle_Ebenen_einblenden").charAt(0));
    }

    public void actionPerformed(ActionEvent parm1) {
        super.actionPerformed(parm1);

        if (getSheet() instanceof JPODjtSheet) {
            JPODjtSheet sheet = (JPODjtSheet) getSheet();
            // openRecursively starts at the table root, so every level below it is expanded.
            sheet.getTable().openRecursively(sheet.getTable().getRoot());
        }

    }
}
