package de.eltevio.planout.common.gui.action;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.gui.dialog.POAboutDialog;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * POActionShowAboutDialog ist eine konkrete Implementierung der abstrakten Klasse POAbstractAction und
 * stellt eine Swing-konforme Aktion fuer die Anzeige des 'Info...'-Dialogs dar.
 * 
 * @see AbstractAction
 * @see de.eltevio.planout.common.gui.action.POAbstractAction
 * @see de.eltevio.planout.common.gui.dialog.POAboutDialog
 */

public class POActionShowAboutDialog extends POAbstractAction {

    private static ImageIcon mIcon;
    private static String mstrName = "Info";
    protected Frame moParent;

    // icon (im Konstruktor)
    static {
        // Loaded once per class, so every instance shares the same icon.
        mIcon = POResourceLoader.loadIcon("info_button.png");
    }

    public POActionShowAboutDialog(Frame poParent) {
        // Static fields are used because the super call runs before instance fields exist.
        super(mstrName, mIcon);
        moParent = poParent;
        // kuerzel fuer menue hinterlegen
        putValue(MNEMONIC_KEY, (Integer) KeyEvent.VK_I);
        // tooltip-text & menue hilfstext hinterlegen
        setToolTipText(JPOMessages.getString("b_com_ASAD_infodialogOeffnen"));
        // The tooltip text is reused as the long description.
        putValue(LONG_DESCRIPTION, JPOMessages.getString("b_com_ASAD_infodialogOeffnen"));

    }

    @Override
    public void actionPerformed(ActionEvent poEvent) {
        POAboutDialog loDialog = JPOInterface.getInstance().factoryAboutBox(moParent);
        loDialog.show();
    }

    /**
     * Der "About"-Button soll in jedem Fall enabled sein.
     */
    @Override
    public boolean isEnabled() {
        // Overrides both the Swing flag and the license check, so the dialog opens even when
        // unlicensed.
        return true;
    }

}
