package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Frame;
import java.util.Vector;

/**
 * Dialog zur Auswahl von PlanOut-Ansichten zur Loeschung
 */
public class PODialogSelectDelete extends PODialogSelectView {

    /**
     * Erzeuge Dialog mit Links auf PlanOut-Ansichten
     *
     * @param vec Vektor von POViewShortInfo-Objekten
     *
     * @pre true
     * @post Dialog erzeugt
     */
    public PODialogSelectDelete(Frame parent, Vector vec) {
        super(parent, vec);
    }

    /**
     * Initialisiere Dialogboxen-GUI
     *
     * @pre --
     * @post --
     */
    @Override
    protected void jbInit() throws Exception {
        super.jbInit();
        setTitle(JPOMessages.getString("str_Ansicht_l_schen"));
    }

    /**
     * Liefere die Textinformationen einer Spalte des Vektors _vecData
     *
     * @pre --
     * @post liefert den Contents der angegebenen Spalte fuer eine
     * bestimmte Zeile des Vektors _vecData
     */
    @Override
    protected Object getObjectValue(Object obj, int nCol) {
        // Columns are identifier, long name, comment, access and user name. Any other column index
        // gives null.
        Object res = null;
        switch (nCol) {
            case 0:
                res = ((POViewShortInfo) obj).mIdentifier;
                break;
            case 1:
                res = ((POViewShortInfo) obj).mLongName;
                break;
            case 2:
                res = ((POViewShortInfo) obj).mComment;
                break;
            case 3:
                // Zugriffsart: 0 = privat, 1 = oeffentlich
                switch (((POViewShortInfo) obj).mAccess) {
                    // An access value other than 0 or 1 leaves the cell null.
                    case 0:
                        res = JPOMessages.getString("str_Privat");
                        break;
                    case 1:
                        res = JPOMessages.getString("str__ffentlich");
                        break;
                }
                break;
            case 4:
                res = ((POViewShortInfo) obj).mUsername;
                break;
        }
        return res;
    }
}
