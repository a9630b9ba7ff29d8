/*
 * Print action that opens the frame's print dialog after the base action handling, using a shared
 * icon and localized label.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionPrintView extends JPODjtAction
{
    /**
     * Icon and name are static, so they are loaded once when the class initializes and shared by
     * every instance.
     */
    private static ImageIcon mIcon =
        POResourceLoader.loadIcon("drucken.png");
    private static String mstrName = JPOMessages.getString("m_Drucken");

    public POActionPrintView(JPODjtFrame poFrame)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Drucken"), poFrame, mIcon, mstrName);
    }
    
    public void actionPerformed(ActionEvent parm1)
    {
        super.actionPerformed(parm1);
        getFrame().showDialogPrint();
    }
}
