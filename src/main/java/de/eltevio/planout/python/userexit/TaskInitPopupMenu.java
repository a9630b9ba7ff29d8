/*
 * Lets a script add entries to a task's context menu. The diagram, the task's script wrapper and
 * the menu are bound as script variables, execute() runs, and then all three bindings are cleared.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.python.POUserExitPermanent;

import javax.swing.JPopupMenu;

import org.apache.log4j.Category;

/**
 * Erweiterung für das Füllen des Kontextmenüs eines Vorgangs
 */
public class TaskInitPopupMenu extends POUserExitPermanent{

    private static Category LOG = OCLogCategory.getInstance(TaskInitPopupMenu.class);

    public void execute(JPODjtDataDiagram poDiag, JPopupMenu poMenu) {
        if (false == checkLicence() || null == moInterpreter) {
            return;
        }
        try {
            moInterpreter.set("userDiagram", poDiag);
            moInterpreter.set("userTask", poDiag.getDataObject().getPyWrapper());
            moInterpreter.set("userMenu", poMenu);
            moInterpreter.exec("execute()");
            // The bindings are cleared so the interpreter does not keep the diagram and menu
            // referenced after the call; if exec throws, this reset is skipped because the catch
            // only logs.
            moInterpreter.set("userDiagram", null);
            moInterpreter.set("userTask", null);
            moInterpreter.set("userMenu", null);
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }
}
