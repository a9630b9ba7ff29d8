/*
 * Redo counterpart of PODispUndo: asks the inherited dispatcher to redo only when a redo exists.
 */
package de.eltevio.planout.common.dispatcher;

public class PODispRedo extends PODispUndo {

    public void executeAction() {
        if (moDispatcher.existsRedo() == true) {
            moDispatcher.performRedo();
        }
    }


    public String getActionName() {
        return "Redo";
    }
    
}
