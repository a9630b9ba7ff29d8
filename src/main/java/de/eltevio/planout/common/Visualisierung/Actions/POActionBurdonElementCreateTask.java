/*
 * A draw action for inserting a task into the burden element sheet. Before drawing starts, it
 * makes sure the sheet's project structure dialog is open. After that it leaves the actual drawing
 * to the inherited behaviour.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.action.DjtDrawAction;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.dialog.PODialogProjectStructure;

import java.awt.event.ActionEvent;

public class POActionBurdonElementCreateTask extends DjtDrawAction {

    public POActionBurdonElementCreateTask() {
        super(null, POResourceLoader.ICON_DRAW_PROCESS, DjtSystem.getString("ACTION_ARROW"),
                new POIdentifier("Projektplanung.Aktionen", "Vorgang einfügen"));
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_PT_ADDTASK"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast assumes that this action is only ever installed on a POBurdonElementSheet.
        POBurdonElementSheet loSheet = (POBurdonElementSheet) getSheet();
        PODialogProjectStructure loDia = loSheet.getProjectTreeAction().getDialog();
        // The tree action is only triggered when no dialog exists yet or the dialog is hidden, so
        // a dialog that is already shown is not opened a second time.
        if (loDia == null || !loDia.isVisible()) {
            loSheet.getProjectTreeAction().actionPerformed(null);
        }
        // The inherited draw handling runs only after the dialog step, so the dialog is in place
        // before the user starts drawing.
        super.actionPerformed(e);
    }

}
