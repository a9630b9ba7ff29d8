/*
 * Contract for a dialog fed a data vector, whose showIt returns an object.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import java.util.Vector;

public interface IPODialogSelectView {
    public Object showIt();
    public void setDataVector(Vector poVector);
}
