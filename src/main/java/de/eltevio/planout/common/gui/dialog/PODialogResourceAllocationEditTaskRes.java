/*
 * Skips the demand input step and opens the process-resource editor directly, while still offering
 * the base class interface. The constructor prepares the entry to edit: either the process's
 * existing entry for the target resource or a new one, with the main-resource flag already set.
 * setVisible(true) runs the editor and clears the entry on cancel; getValue then returns the entry
 * or null. The reduce-parent choice is read from the editor's panel.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.Visualisierung.Dialog.PODialogEditTaskRes;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.util.Collection;

/**
 * Wrapper zum direkten Aufruf des Dialogs zur Bearbeitung der Ressourcenzuordnung
 */
public class PODialogResourceAllocationEditTaskRes extends PODialogResourceAllocationDemandInputDialogBase {

    private PODialogEditTaskRes dialog = null;
    private PCCProcessResource processResource = null;

    /**
     * @param frame     MainFrame
     * @param process   Prozess der mit der Ressource verbunden werden soll.
     * @param resource  Ressource welche mit dem Prozess verbunden werden soll.
     */
    public PODialogResourceAllocationEditTaskRes(JPODjtFrame frame, JPOInterfaceProcess process, JPOInterfaceResource resource) {
        super(frame, process, resource);
        // The editor is owned by the main frame, because this wrapper itself is never shown.
        dialog = new PODialogEditTaskRes(new POIdentifier("Projektplanung.Dialoge.Vorgangsdialog.Ressourcen", "Zuordnung bearbeiten"), frame);
        // The reduce-parent option is visible and starts unchecked.
        dialog.getTaskResPanel().setRedurceParentVisible(true, false);
        processResource = new PCCProcessResource(true);
        processResource.setProcess(moProc);
        processResource.setResource_id_fk(moResource.getID());
        processResource.setNew(true);

        Collection loResList = moProc.getProcessResources().values();
        PCCProcessResource loCurMainRes = null;
        for (Object loRes : loResList) {
            if (loRes instanceof PCCProcessResource) {
                if (((PCCProcessResource) loRes).isMainResource()) {
                    loCurMainRes = (PCCProcessResource) loRes;
                }

                if (((PCCProcessResource) loRes).getResource_id_fk() == processResource.getResource_id_fk()) {
                    // Unlike the demand dialog's Details path, this takes the existing object
                    // itself, not a copy, so the flag setting below and the editor work directly
                    // on the process's own entry.
                    processResource = (PCCProcessResource) loRes;
                }
            }
        }

        // Same rule as in the demand dialog: the entry is main when no main resource exists or
        // when it already is the main one.
        if (null != loCurMainRes) {
            if (processResource.getResource_id_fk() == loCurMainRes.getResource_id_fk()) {
                processResource.setIstHauptressource(1L);
            } else {
                processResource.setIstHauptressource(0L);
            }
        } else {
            processResource.setIstHauptressource(1L);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Replaces the base behaviour completely, so the wrapper is neither packed nor shown;
            // a rejected edit turns the result into null.
            if (!dialog.showIt(processResource, moProc.isSumTask(), false, true)) {
                processResource = null;
            }
        } else {
            // Hiding only disposes the inner editor.
            dialog.dispose();
        }
    }

    @Override
    public Object getValue() {
        return processResource;
    }

    /**
     * Left empty, so Escape handling does not clear the result that the editor has produced.
     */
    @Override
    public void dialogClosing() {}

    @Override
    public boolean reduceParentSelected() {
        return dialog.getTaskResPanel().isReduceParentSelected();
    }
}
