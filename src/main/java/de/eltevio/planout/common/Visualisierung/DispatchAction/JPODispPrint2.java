/*
 * Prints using the given print properties by constructing JPOPrintUtilities2 with false as its
 * second argument, then reports success.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPOPrintUtilPropers;
import de.eltevio.planout.common.Visualisierung.JPOPrintUtilities2;

public class JPODispPrint2 extends JPODispatchAction {

    private JPOPrintUtilPropers moPrintProps = null;

    public JPODispPrint2(JPOPrintUtilPropers poPrintProps) {

        moPrintProps = poPrintProps;

    }

    public void executeAction() {

        // The constructor does all the work; the created object is not kept.
        new JPOPrintUtilities2(moPrintProps, false);
        
        fireSuccess();
    }

}
