/*
 * Base for these dispatcher actions: it holds an optional frame and turns on the automatic wait
 * cursor in both constructors.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;

public abstract class JPODispatchAction extends OCDispatchActionBase {
    protected JPODjtFrame m_pFrame = null;

    public JPODispatchAction() {
        this.setAutoWaitCursor(true);
    }

    public JPODispatchAction(JPODjtFrame poFrame) {
        m_pFrame = poFrame;
        this.setAutoWaitCursor(true);
    }

}
