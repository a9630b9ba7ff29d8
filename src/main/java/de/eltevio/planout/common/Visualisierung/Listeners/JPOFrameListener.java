/*
 * Window listener for a Gantt frame: on closing it hides the frame, then tells the interface
 * captured at construction that the frame closed; activation does nothing.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.apache.log4j.Category;

public class JPOFrameListener extends WindowAdapter {

    private static Category LOG = Category.getInstance(JPOFrameListener.class);
    
    private JPOInterface m_cInter = null;
    
    private JPODjtFrame m_cFrame = null;

    public JPOFrameListener(JPODjtFrame frame) {
        m_cInter = frame.getInterface();
        m_cFrame = frame;
    }

    public void windowClosing(WindowEvent e) {
        LOG.debug("windowClosing called");
        // Hiding precedes the notification, so the interface is told after the frame is already
        // hidden.
        m_cFrame.hide();
        m_cInter.frameClosed(m_cFrame);
    }

    public void windowActivated(WindowEvent e) {

    }
}
