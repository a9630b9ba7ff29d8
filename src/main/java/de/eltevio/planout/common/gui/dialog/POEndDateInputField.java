package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.beans.PODateInputFieldAdjusted;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.util.Date;

public class POEndDateInputField extends PODateInputFieldAdjusted {
    /** Erzeugt ein neues POEndDateInputField */
    public POEndDateInputField() {
        super();
    }

    /** Erzeugt eine neues POEndDateInputField */
    public POEndDateInputField(POIdentifier poIdent) {
        super(poIdent);
    }

    /** Erzeugt ein neues POEndDateInputField */
    public POEndDateInputField(Date poDate) {
        super(poDate);
    }

    /** Erzeugt eine neues POEndDateInputField */
    public POEndDateInputField(boolean pbWithUI, boolean pbAllowEmpty) {
        super(pbWithUI, pbAllowEmpty);
    }

    /**
     * Liefert den angepassten Wert des Enddatums.
     */
    public Object getValue() {
        // End date value passed through getValueAdjusted with 4; plain getValue of the superclass
        // is not used.
        return super.getValueAdjusted(4);
    }
}
