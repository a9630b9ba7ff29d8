/*
 * Provides a named action for the time grid, localized and given as mnemonic the first character
 * of the a_Pattern message; it adds no behaviour of its own to JPODjtAction.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.Action;

public class POActionTimeLevel extends JPODjtAction {
    private static String _strName;

    static {
        _strName = JPOMessages.getString("str_Raster");
    }

    /**
     * Constructor for POActionTimeLevel.
     * 
     * @param frame
     */
    public POActionTimeLevel(JPODjtFrame frame) {
        super(frame, null, _strName);
        putValue(Action.MNEMONIC_KEY, (int) JPOMessages.getString("a_Pattern").charAt(0));
    }

}
// class POActionTimeLevel
