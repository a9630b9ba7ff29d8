/*
 * A menu action that switches the Gantt frame to one fixed label type. initMenu marks the item as
 * selected when the frame already uses that type. actionPerformed stores the type on the frame and
 * asks the Gantt sheet to refresh its objects.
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

public class POActionChangeFrameLabel extends JPODjtAction {

    private static Log LOG = LogFactory.getLog(POActionChangeFrameLabel.class);

    private static final long serialVersionUID = -8261588411205505841L;

    /**
     * The label type this action applies, and the value that initMenu compares against the frame's
     * current type.
     */
    private short msLabelType;

    public POActionChangeFrameLabel(JPODjtFrame poFrame, short psLabeltType, String pstrActionName) {
        super(null, poFrame, null, pstrActionName);

        msLabelType = psLabeltType;

    }

    @Override
    public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {

        JPODjtFrame loFrame = poSheet.getFrame();

        if (loFrame.getFrameLabelType() == msLabelType) {
            poItem.setSelected(true);
        } else {
            poItem.setSelected(false);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The inherited handling runs before the label type changes.
        super.actionPerformed(e);

        JPODjtFrame loFrame = getFrame();

        loFrame.setFrameLabelType(msLabelType);

        JPODjtGanttSheet sheet = (JPODjtGanttSheet) loFrame.getGanttChart().getSheet();

        try {
            // Refresh failures are logged and not passed on, so the new label type stays set even
            // when redrawing fails.
            sheet.refreshObjects(null, 1);
        } catch (POException poException) {
            LOG.error(poException, poException);
        }
    }
}
