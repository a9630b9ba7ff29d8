/*
 * Sets a resource's parent by saving a copy of the child that carries the new parent ID. The save
 * is done by a separate PORMSaveResourceAction queued through JPOInterface, and this action
 * forwards that action's failure or success as its own. As a result, it completes only when the
 * save does.
 */
package de.eltevio.planout.ressourceManager.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;

/**
 * Linking a resource to a father.
 */
public class PORMLinkResourceAction extends OCDispatchActionBase {

    private final PO2Resource father;
    private final PO2Resource child;

    public PORMLinkResourceAction(PO2Resource father, PO2Resource child){
        this.father = father;
        this.child = child;
    }

    @Override
    public void executeAction() {
        // A null child fails at once with a localised message, and nothing is queued.
        if(child == null){
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_child_not_null"), -1));
            return;
        }
        try{
            // The copy, not the child itself, gets the external ID copied over and the new parent
            // ID, and it is the copy that is saved.
            PO2Resource resourceToSave = (PO2Resource)child.clone();
            resourceToSave.setExternalID(child.getExternalID());
            // A null father makes the resource a root, which is stored as parent ID 0.
            if(null == father){
                resourceToSave.setParentID(0L);
            }else{
                resourceToSave.setParentID(father.getID());
            }
            PORMSaveResourceAction action = new PORMSaveResourceAction(resourceToSave);
            action.addFailListener(this::fireFailure);
            action.addSuccessListener(eventObj -> fireSuccess());
            JPOInterface.getInstance().addTodoAction(action, true);
            return;
        }catch(Exception ex) {
            // Any exception while copying or queuing fires a failure with a generic
            // assignment-error message; the exception itself is neither logged nor passed on.
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_zuordnungsfehler"), -1));
        }
    }

}
