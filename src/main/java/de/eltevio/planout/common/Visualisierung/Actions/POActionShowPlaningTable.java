/*
 * Check-box menu action that switches the plan table view of the frame's gantt sheet on or off.
 * actionPerformed copies the menu item's selection state into the mbPlaningtable flag of the
 * sheet's view short info and repaints the sheet. initMenu does the reverse, setting the item's
 * check mark from that flag, so the menu matches the sheet it is built for.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class POActionShowPlaningTable extends JPODjtAction {

    private static ImageIcon mIcon;

    private static String mstrName = JPOMessages.getString("m_com_ASPT_plantafelaction");

    public POActionShowPlaningTable(JPODjtFrame frame){

        super(new POIdentifier("Projektplanung.Aktionen", "Plantafel"), frame, // parent
                // frame
                // for
                // action
                mIcon,
                // icon
                mstrName // name
        );

        setToolTipText(JPOMessages.getString("str_com_ASPT_Plantafelansicht3"));

    }

    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     *
     */
    @Override
    public void actionPerformed(ActionEvent event){

        super.actionPerformed(event);

        // Only menu-item events are handled, because the new state is read from the item's
        // selection. Events from other sources change nothing.
        if (null != getFrame() && event.getSource() instanceof JMenuItem) {

            JMenuItem loMenu = (JMenuItem)event.getSource();

            // The cast assumes the gantt chart's sheet is a POUniSheet; any other sheet type
            // throws ClassCastException.
            POUniSheet loSheet = (POUniSheet)getFrame().getGanttChart().getSheet();
            loSheet.getViewShortInfo().mbPlaningtable = loMenu.isSelected();

            // Nach dem Umschalten muss die Sheet neu gezeichnet werden.
            loSheet.repaint();
        }
    }

    @Override
    public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {

        // With a null sheet, the item keeps whatever check state it had.
        if (null != poSheet) {
            poItem.setSelected(poSheet.getViewShortInfo().mbPlaningtable);
        }
    }

}
