/*
 * A menu action that switches the Gantt frame to a label type and label closure, both taken from a
 * config object, which also supplies the action's name. initMenu marks the matching item as
 * selected. actionPerformed writes both settings to the frame and refreshes the Gantt sheet.
 * Unlike POActionChangeFrameLabel, it skips the inherited action handling and always reports
 * itself as enabled.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.exception.POException;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class POActionChangeFrameLabel2 extends JPODjtAction {

    private static Log LOG = LogFactory.getLog(POActionChangeFrameLabel2.class);

    private static final long serialVersionUID = -8261588411205505841L;

    /**
     * Supplies the name, label type and closure; it is read on every menu build and on every
     * action call.
     */
    private POActionChangeFrameLabelConfig config;

    public POActionChangeFrameLabel2(JPODjtFrame poFrame,
            POActionChangeFrameLabelConfig cnf) {
        super(null, poFrame, null, cnf.getName());
        this.config = cnf;
    }

    @Override
    public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {
        JPODjtFrame loFrame = poSheet.getFrame();

        if (loFrame.getFrameLabelType() == config.getLabelType()) {
            poItem.setSelected(true);
            // Building the menu also pushes the matching config's closure onto the frame, so the
            // closure follows the current label type even before the item is clicked.
            loFrame.setFrameLabelClosure(config.getClosure());
        } else {
            poItem.setSelected(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        JPODjtFrame loFrame = getFrame();

        // Both the type and the closure are set before the refresh, so the redraw uses the new
        // pair.
        loFrame.setFrameLabelType(config.getLabelType());
        loFrame.setFrameLabelClosure(config.getClosure());

        JPODjtGanttSheet sheet = (JPODjtGanttSheet) loFrame.getGanttChart()
                .getSheet();

        try {
            sheet.refreshObjects(null, 1);
        } catch (POException poException) {
            // Refresh failures are only logged.
            LOG.error(poException, poException);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
    
    public POActionChangeFrameLabelConfig getFrameLabelConfig(){
        return this.config;
    }

}
