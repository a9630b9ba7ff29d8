package de.eltevio.common.gui;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.RootPaneContainer;

/**
 * Base action that also offers static helpers to block input on a window while work runs.
 */
public abstract class OCAbstractAction extends AbstractAction {

    public OCAbstractAction() {
        super();
    }

    public OCAbstractAction(String name) {
        super(name);
    }

    public OCAbstractAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * A key listener that just consumes all the events. Used in setBusyCursor.
     */
    private static KeyListener s_ConsumeKeyListener = new KeyAdapter() {
    };

    /**
     * Empty adapter; a registered mouse listener on the visible glass pane takes mouse events so
     * they do not reach the components below.
     */
    private static MouseListener s_DisablingMouseAdapter = new MouseAdapter() {
    };

    /**
     * Sets the busy cursor.
     */
    public static void setBusyCursor(RootPaneContainer screen) {

        // Add the key listener which just consumes all the events
        // (This should disable the keyboard)
        screen.getGlassPane().addKeyListener(s_ConsumeKeyListener);

        // Add the mouse listener which just consumes all the events
        // (This should disable the mouse)
        screen.getGlassPane().addMouseListener(s_DisablingMouseAdapter);

        // Set the hourglass cursor
        screen.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Make the hourglass visible
        screen.getGlassPane().setVisible(true);

        // Grab the focus
        screen.getGlassPane().requestFocus();
    }

    /**
     * Reset the busy cursor.
     */
    public static void resetBusyCursor(RootPaneContainer screen) {

        // Must remove the same shared listener instances that setBusyCursor added; calls should be
        // paired, since each setBusyCursor adds them again.
        screen.getGlassPane().removeKeyListener(s_ConsumeKeyListener);

        // Remove the hourglass
        screen.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // Remove the mouse listener for the glass pane
        screen.getGlassPane().removeMouseListener(s_DisablingMouseAdapter);

        // Remove the glasspane (thereby allowing interaction with the containee)
        screen.getGlassPane().setVisible(false);
    }
}
