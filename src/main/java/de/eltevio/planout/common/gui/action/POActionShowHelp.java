/*
 * Help menu action that opens the help URL from the message bundle in the operating system's
 * default browser. Its label and icon are static fields filled once at class load, before any
 * instance passes them to the POAbstractAction constructor. It overrides isEnabled to return true,
 * so it skips the license check in POAbstractAction.
 */
package de.eltevio.planout.common.gui.action;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.poClient.POAppClientBase;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URI;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

public class POActionShowHelp extends POAbstractAction {
    private static Category LOG = OCLogCategory.getInstance(POActionShowHelp.class);

    private static ImageIcon moIcon;
    /**
     * Resolved from the message bundle once at class load, so a later language switch does not
     * rename existing actions.
     */
    private static String mstrName = JPOMessages.getString("POActionShowHelp.Hilfe");
    protected Frame moParent;

    // icon (im Konstruktor)
    static {
        // The static block runs before the first constructor call, so moIcon is already loaded
        // when passed to super.
        moIcon = POResourceLoader.loadIcon("hilfe.png");
    }

    public POActionShowHelp(Frame poParent) {
        super(mstrName, moIcon);
        moParent = poParent;
        // kuerzel fuer menue hinterlegen
        putValue(MNEMONIC_KEY, (Integer) KeyEvent.VK_H);
        // tooltip-text & menue hilfstext hinterlegen
        setToolTipText(JPOMessages.getString("b_com_ASAD_HilfeOeffnen"));
        putValue(LONG_DESCRIPTION, JPOMessages.getString("b_com_ASAD_HilfeOeffnen"));
    }

    /*
     * Oeffnet die Hilfe-URL ueber den Standardbrowser des Betriebssystems.
     */
    @Override
    public void actionPerformed(ActionEvent poEvent) {
        /*
         * Nur im Client
         */
        try {
            // Only the client application opens a browser; in any other JPOInterface
            // implementation the click does nothing.
            if (JPOInterface.getInstance() instanceof POAppClientBase) {
                Desktop.getDesktop().browse(new URI(JPOMessages.getString("l_help_url")));
            }
        } catch (Exception ex) {
            // A malformed URL, a missing desktop browser or a browse failure ends up here and is
            // only logged, not shown to the user.
            LOG.error(ex, ex);
        }
    }

    @Override
    public boolean isEnabled() {
        // Always true, bypassing both super.isEnabled and the license manager.
        return true;
    }

}
