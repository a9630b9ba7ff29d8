/*
 * Shared base for the dialogs that assign a resource to a process: it keeps the owner frame, the
 * process and the target resource for subclasses. Subclasses supply the result through getValue
 * and the reduce-parent choice through reduceParentSelected. getReduceDependentProcessInfo
 * combines that choice with the process and the target resource's parent ID, and the nested holder
 * decides whether that parent's demand has to be reduced.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.language.JPOMessages;

public abstract class PODialogResourceAllocationDemandInputDialogBase extends OCEscapeDialog {

    protected JPODjtFrame moFrame = null;
    protected JPOInterfaceProcess moProc = null;
    protected JPOInterfaceResource moResource = null;

    /**
     * @param frame     Hauptfenster
     * @param process   Prozess zu dem der Bedarf bearbeitet wird
     * @param targetResource Ressource welche dem Prozess zugeordnet wird
     */
    public PODialogResourceAllocationDemandInputDialogBase(JPODjtFrame frame, JPOInterfaceProcess process, JPOInterfaceResource targetResource) {
        // The localized demand title is shared by all subclasses, with the frame as owner.
        super(frame, JPOMessages.getString("l_Bedarf"), true); //$NON-NLS-1$
        moFrame = frame;
        moProc = process;
        moResource = targetResource;
    }

    public abstract Object getValue();

    public abstract boolean reduceParentSelected();

    @Override
    public void setVisible(boolean b) {
        // Packs and centers on the frame on every call, so the layout reflects whatever a subclass
        // has added by then.
        pack();
        setLocationRelativeTo(moFrame);
        super.setVisible(b);
    }

    public ReduceDependentResourceInfo getReduceDependentProcessInfo() {
        // The parent ID of the target resource, not the target's own ID, is the entry to reduce;
        // saveOldDemand is always false from here.
        return new ReduceDependentResourceInfo(reduceParentSelected(), moProc, moResource.getParentID(), false);
    }

    public static class ReduceDependentResourceInfo {
        private boolean reduce;
        private JPOInterfaceProcess process;
        private long resource;
        private boolean saveOldDemand;

        public ReduceDependentResourceInfo(boolean reduce, JPOInterfaceProcess process, long resource, boolean saveOldDemand) {
            this.reduce = reduce;
            this.process = process;
            this.resource = resource;
            this.saveOldDemand = saveOldDemand;
        }

        public boolean isReductionRequired() {
            // The null check on process runs before getProcessResource, so this method cannot fail
            // on a missing process; the result is true only if the process has an entry for the
            // parent ID.
            return reduce && process != null && getProcessResource() != null;
        }

        public PCCProcessResource getProcessResource() {
            // Requires a non-null process; the long ID is boxed to look up the process's resource
            // map.
            return process.getProcessResources().get(resource);
        }

        public JPOInterfaceProcess getProcess() {
            return process;
        }

        public boolean getSaveOldDemand() {
            return saveOldDemand;
        }
    }

}
