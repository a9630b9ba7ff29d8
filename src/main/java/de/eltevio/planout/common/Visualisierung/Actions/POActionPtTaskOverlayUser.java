/*
 * Turns on diagram reordering in the current burden element sheet's director, forces a reorder and
 * repaints the diagram panel. It shares its identifier with the plain overlay action but has its
 * own label and tooltip, and initMenu leaves the menu item untouched.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class POActionPtTaskOverlayUser extends JPODjtAction
{
    public POActionPtTaskOverlayUser()
    {
        super(
            new POIdentifier("Projektplanung.Aktionen", "Plantafel-Vorgangsueberlagerung"), 
            null,
            null,
            JPOMessages.getString("action_pt_task_overlay_user"));

        setToolTipText(JPOMessages.getString("action_pt_task_overlay_user_tooltip"));
	}
        
    public void actionPerformed(ActionEvent event)
    {
        // The cast requires a POBurdonElementSheet; any other sheet throws ClassCastException.
        POBurdonElementSheet sheet = (POBurdonElementSheet)getSheet();                   
        sheet.getViewShortInfo();
        
        // Reordering is switched on before forceDiagReorder2 runs, and nothing here switches it
        // off again.
        sheet.getDirector().diagReorderEnabled(true);
        
        sheet.getDirector().forceDiagReorder2();
        sheet.getGanttChart().getDiagramPanel().repaint();
    }
     
    public void initMenu(JMenuItem poItem, JPODjtSheet poSheet)
    {
    }
}
