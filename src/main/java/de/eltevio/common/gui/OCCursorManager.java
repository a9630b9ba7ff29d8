package de.eltevio.common.gui;

/**
 * Interface to display a busy loading cursor in this component instance.
 */
public interface OCCursorManager {

    /**
     * True shows the busy cursor, false restores the normal one.
     */
    public void setWaitCursor(boolean pbWait);

}
