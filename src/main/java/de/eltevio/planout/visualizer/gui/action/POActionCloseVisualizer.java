/*
 * Menu action with a localized label that ends the visualizer only after the user confirms in a
 * yes/no dialog.
 */
package de.eltevio.planout.visualizer.gui.action;

import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class POActionCloseVisualizer extends OCAbstractAction {

    
    public POActionCloseVisualizer()
    {
        super(JPOMessages.getString("POActionCloseVisualizer.Beenden")); //$NON-NLS-1$
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The dialog is parented to the shared Swing root frame. Answering No or closing the
        // dialog leaves the application running.
        int liResult = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), JPOMessages.getString("POActionCloseVisualizer.Anw_wirklich_beend"), JPOMessages.getString("POActionCloseVisualizer.Vis_beenden_Fragez"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$ //$NON-NLS-2$
        if (liResult == JOptionPane.YES_OPTION) {
            JPOInterface.getInstance().exitApp();
        }
    }
    
}
