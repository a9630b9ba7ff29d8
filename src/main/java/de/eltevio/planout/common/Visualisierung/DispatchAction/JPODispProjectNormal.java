/*
 * Opens a new frame from the interface and places it 20 pixels to the right of and below the frame
 * that owns the action.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

public class JPODispProjectNormal extends JPODispatchAction {

    private int OFFSET_X = 20;
    private int OFFSET_Y = 20;

    /**
     * Konstruktor für JPODispProjectNormal
     */
    public JPODispProjectNormal(JPODjtFrame frame) {

        m_pFrame = frame;

    }

    public void executeAction() {

        JPODjtFrame frm = JPOInterface.getInstance().createFrame();

        // m_pFrame comes from the constructor and must not be null, since its location is the base
        // for the offset.
        frm.setLocation((int) m_pFrame.getLocation().getX() + OFFSET_X, (int) m_pFrame.getLocation().getY() + OFFSET_Y);
        frm.show();
    }

}
