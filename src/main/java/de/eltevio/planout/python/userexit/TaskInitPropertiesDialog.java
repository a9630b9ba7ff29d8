/*
 * Lets a script extend a task's properties dialog by binding the dialog and the task's script
 * wrapper, running execute(), and then clearing both bindings.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.python.POUserExitPermanent;

import javax.swing.JDialog;

import org.apache.log4j.Category;

/**
 * Möglichkeit zur Erweiterung des Eigenschaftendialogs für einen Vorgang
 */
public class TaskInitPropertiesDialog extends POUserExitPermanent{

    private static Category LOG = OCLogCategory.getInstance(TaskInitPropertiesDialog.class);

    /**
     * Passes true to the base constructor, while the other permanent exits here use its default
     * constructor.
     */
    public TaskInitPropertiesDialog(){
        super(true);
    }

    public void execute(JPOInterfaceProcess poProc, JDialog poDialog) {
        if (false == checkLicence() || null == moInterpreter) {
            return;
        }
        try {
            moInterpreter.set("userDialog", poDialog);
            moInterpreter.set("userTask", poProc.getPyWrapper());
            moInterpreter.exec("execute()");
            // The reset runs only when exec returns normally; an exception skips it and is only
            // logged.
            moInterpreter.set("userDialog", null);
            moInterpreter.set("userTask", null);
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }
}
