package de.eltevio.planout.common.gui.action;

import de.eltevio.common.license.OCNotLicensedException;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.Icon;

import org.apache.log4j.Category;

/**
 * Base for licensed actions: a class-wide license map loaded from config takes precedence over
 * each instance's own license array.
 */
public abstract class POAbstractAction extends POIdentifiedAction {

    private static Category LOG = OCLogCategory.getInstance(POAbstractAction.class);

    /**
     * map for licensed actions
     */
    private static HashMap moLicenseMap;

    /**
     * license info for this action
     */
    private long[] moLicense = new long[5];

    public POAbstractAction() {
        super(null);
    }

    /**
     * @param name
     */
    public POAbstractAction(String name) {
        super(null, name);
    }

    /**
     * @param name
     * @param icon
     */
    public POAbstractAction(String name, Icon icon) {
        super(null, name, icon);

        // initialisieren
        // -1 bedeutet: lizensiert
        moLicense[2] = -1;
        moLicense[3] = -1;
        moLicense[1] = -1;
    }

    public POAbstractAction(POIdentifier poIdentifier, String name, Icon icon) {
        super(poIdentifier, name, icon);

        // initialisieren
        // -1 bedeutet: lizensiert
        moLicense[2] = -1;
        moLicense[3] = -1;
        moLicense[1] = -1;
    }

    /**
     * return license info for this action class.
     * 
     * @return
     */
    public static long[] getLicenseInfo(Class poClass) {
        // Returns null both when no config was loaded and when the class has no entry.
        if (null != moLicenseMap && moLicenseMap.containsKey(poClass)) return (long[]) moLicenseMap.get(poClass);
        return null;
    }

    // add a new license info to the license map
    private static void addLicenseInfo(Class poClass, int piProduct, long plLicense) {
        // Only the given product slot is set, others stay 0; an existing entry for the class is
        // replaced, and the map must already exist.
        long[] loTemp = new long[5];
        loTemp[piProduct] = plLicense;

        // and put into map
        moLicenseMap.put(poClass, loTemp);
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled() {
        if (!super.isEnabled()) return false;
        // Both the Swing enabled flag and the license manager must agree before the action counts
        // as enabled.
        return JPOInterface.getInstance().getLicenseManager().isLicensed(this);
    }

    /**
     * Prueft die Lizenz und protokolliert die Ausfuehrung der Aktion.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent poEvent) {
        // sind wir lizensiert?
        if (!JPOInterface.getInstance().getLicenseManager().isLicensed(this)) throw new OCNotLicensedException();

        // mitloggen
        LOG.info(JPOMessages.getString("i_Aktion_ausgefuehrt") + this.getClass().toString());
    }

    /**
     * @return
     */
    public long[] getLicenseInfo() {
        // look for info in the license map for this class
        if (null != moLicenseMap && moLicenseMap.containsKey(getClass())) return (long[]) moLicenseMap.get(getClass());
        // Falls back only when no config entry exists for the runtime class, so an entry for a
        // subclass hides this array entirely.
        return moLicense; // use my own license info
    }

    public void setToolTipText(String ttt) {
        putValue(SHORT_DESCRIPTION, ttt);
    }

    public String getToolTipText() {
        return (String) getValue(SHORT_DESCRIPTION);
    }

    /**
     * Metod to load action<->class association for license
     * 
     * @param piProduct: product the configuration is read for
     * @param poInputStream: stream
     */
    public static void loadActionConfig(int piProduct, InputStream poInputStream) {
        // Any failure reading the stream is swallowed, leaving the map as it was or newly created
        // but empty.
        try {
            Properties loProp = new Properties();
            loProp.load(poInputStream);
            // loop over all elements to make the mapping from class name<->license value
            Enumeration loNames = loProp.propertyNames();
            // Kept outside the loop so the error log can name the key that failed.
            String lstrName = "";
            long llValue = 0;
            // create license map if there isn't any allready
            if (null == moLicenseMap) moLicenseMap = new HashMap();
            // Each key is handled separately; a bad class name or non-binary value logs an error
            // and skips just that key.
            while (loNames.hasMoreElements()) {
                try {
                    lstrName = (String) loNames.nextElement(); // this is the fqn of the class
                    String lstrValue = loProp.getProperty(lstrName);
                    lstrValue = lstrValue.trim();
                    // gibt an, welche Befehle in welcher Lizenz vorhanden sind, z.B. Client oder Organizer
                    llValue = Long.parseLong(lstrValue, 2); // Dualzahl!
                    Class loC = Class.forName(lstrName);
                    Object loTemp = moLicenseMap.get(loC);
                    if (null == loTemp) {
                        loTemp = new long[5];
                        // A new entry gets -1 in slot 2 only; later loads for other products reuse
                        // this array, so one file per product fills in its slot.
                        moLicenseMap.put(loC, loTemp);

                        ((long[]) loTemp)[2] = -1; // default: lizensiert
                    }
                    long[] loLicense = (long[]) loTemp;

                    // change value in license information object according to the product we read the config
                    // for
                    loLicense[piProduct] = llValue;

                    LOG.debug(JPOMessages.getString("p_com_abstAct_Aktionkonf1") + lstrName
                            + JPOMessages.getString("p_com_abstAct_Aktionkonf2") + llValue);
                } catch (Exception ex1) {
                    LOG.error(JPOMessages.getString("p_com_abstAct_readerrorLizenz") + lstrName, ex1);
                }
            }
        } catch (Exception e) {
        }
    }

}
