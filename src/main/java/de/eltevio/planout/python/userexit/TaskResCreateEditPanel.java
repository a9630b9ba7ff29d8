/*
 * Lets a script supply the panel class for the resource dialog, initialise demand-quantity values,
 * and compute a quantity for a task resource. Each method binds its inputs as script variables,
 * runs a script function and, where there is a result, reads it back from a variable.
 * getPanelClass() logs errors and returns null, while the other two declare POScriptException and
 * do not catch anything.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogVorgang;
import de.eltevio.planout.common.dataObject.IPOTaskResQuantity;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.exception.POScriptException;

import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

/**
 * Mögliche Funktionalität:
 * Setzen eines priorisierten Panels für den Ressourcendialog für jede Ressource.
 */
public class TaskResCreateEditPanel extends POUserExitPermanent{

    private static Category LOG = OCLogCategory.getInstance(TaskResCreateEditPanel.class);

    public Class getPanelClass(){
        if (false == checkLicence() || null == moInterpreter) {
            return null;
        }
        try {
            // userPanel is reset before each run so that a class set by an earlier call is not
            // returned again.
            moInterpreter.set("userPanel", "");
            moInterpreter.exec("getPanelClass()");
            return moInterpreter.get("userPanel", Class.class);
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
        return null;
    }

    /**
     * Nothing is read back from the script after initDemandBase() runs, so any result has to come
     * through the passed vector and map.
     */
    public void initDemandQuantityBase(Vector poCurrentValues, Map poAdditionalValues) throws POScriptException{
        if(null == moInterpreter  || false == checkLicence() ) {
            return;
        }
        moInterpreter.set("userCurrent", poCurrentValues);
        moInterpreter.set("userAdditional", poAdditionalValues);
        moInterpreter.exec("initDemandBase()");
    }

    public double getQuantity(IPOTaskResQuantity.QUANTITY_BASE poQuantityBase, JPanel poPanel, PCCProcessResource poTaskRes) throws POScriptException{
        if (false == checkLicence() || null == moInterpreter) {
            return 0.0;
        }
        // userQuantity is reset to 0.0 so that a script which assigns nothing yields 0.0 rather
        // than the quantity from an earlier call.
        moInterpreter.set("userQuantity", 0.0);
        moInterpreter.set("userSelection", poQuantityBase);
        moInterpreter.set("userTaskRes", null != poTaskRes ? poTaskRes.getPyWrapper() : null);
        // With a panel, the script works from the enclosing JPODialogVorgang, which is found by
        // walking up the panel's ancestors and is null if there is none. Without a panel, the
        // quantity comes from the data objects, and poTaskRes must then be non-null because its
        // process is read without a check.
        if(poPanel != null){
            JPODialogVorgang loTaskDialog = (JPODialogVorgang) SwingUtilities.getAncestorOfClass(JPODialogVorgang.class, poPanel);
            moInterpreter.set("userTaskDialog", loTaskDialog);
            moInterpreter.exec("getQuantityFromPanel()");
        }else{
            moInterpreter.set("userTask", poTaskRes.getProcess().getPyWrapper());
            moInterpreter.set("userTaskRes", poTaskRes.getPyWrapper());
            moInterpreter.exec("getQuantityFromDataObject()");
        }
        return moInterpreter.get("userQuantity", Double.class);
    }
}
