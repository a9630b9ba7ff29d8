package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PatternInitSearchDialog;

import java.awt.Frame;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Erzeugt einen Listendialog von Vorgaengen, der keine Spezialbehandlung fuer
 * Projekte enthalten sondern abstrakt Vorgaenge darstellt
 */
public class PODialogSelectProjectPattern extends JPODialogSelectProject {

    private static Category LOG = OCLogCategory.getInstance(PODialogSelectProjectPattern.class);

    /**
     * Erzeuge Dialog mit Links aus Vorgaenge
     *
     * @param vec Vektor der anzuzeigenden Vorgaenge
     *
     * @pre true
     * @post Dialog erzeugt
     */
    public PODialogSelectProjectPattern(Frame parent, Vector vec, boolean bMultiSelection) {
        super(parent, vec, bMultiSelection);
    }

    @Override
    protected void initTableScript() {
        try {
            (new PatternInitSearchDialog(this, jTableSelect)).execute();
        }
        catch (POScriptException ex) {
            LOG.error(ex, ex);
        }
    }
}
