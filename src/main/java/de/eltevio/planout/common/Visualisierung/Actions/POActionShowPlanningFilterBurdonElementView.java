/*
 * Action that flips the isDefaultFilter field of the current sheet when it is a
 * POBurdonElementSheet and does nothing on any other sheet. It reuses the planning filter's icon
 * and label, but it opens no dialog and triggers no repaint itself.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Action zum Umschalten des Standardfilters in der Belastungselement-Ansicht.
 */
public class POActionShowPlanningFilterBurdonElementView extends JPODjtAction {

    private static ImageIcon mIcon;
    static {
        mIcon = POResourceLoader.loadIcon("icoFilter2.png");
    }
    private static String mstrName = JPOMessages.getString("PO2DialogPlanningFilter.Planungsfilter");

    /**
     *
     * @param frame
     */
    public POActionShowPlanningFilterBurdonElementView(JPODjtFrame frame){

        super(new POIdentifier("Projektplanung.Aktionen", "Planungsfilter"), frame, // parent
                // frame
                // for
                // action
                mIcon, // icon
                mstrName // name
        );
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // instanceof is false for a null sheet, so a missing sheet is skipped just like a sheet of
        // another type.
        if (getSheet() instanceof POBurdonElementSheet) {
            POBurdonElementSheet sh = (POBurdonElementSheet)(getSheet());
            // Only the field is written; nothing here notifies or repaints the sheet.
            sh.isDefaultFilter = !sh.isDefaultFilter;
        }
    }

}
