/*
 * Toggle action that flips the ptTaskOverlay flag in the current sheet's view info and repaints
 * the Gantt diagram panel so the change shows at once. initMenu keeps a selectable menu item in
 * step with the flag.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class POActionPtTaskOverlay extends JPODjtAction
{
    public POActionPtTaskOverlay()
    {
        // Built with no frame and no icon; the sheet is looked up through getSheet each time the
        // action runs.
        super(
            new POIdentifier("Projektplanung.Aktionen", "Plantafel-Vorgangsueberlagerung"), 
            null,
            null,
            JPOMessages.getString("action_pt_task_overlay"));
            
        setToolTipText(JPOMessages.getString("action_pt_task_overlay_tooltip"));
    }
        
    public void actionPerformed(ActionEvent event)
    {
        // The cast requires the current sheet to be a JPODjtSheet.
        JPODjtSheet sheet = (JPODjtSheet)getSheet();
        POViewShortInfo viewShortInfo = sheet.getViewShortInfo();
        
        viewShortInfo.ptTaskOverlay = !viewShortInfo.ptTaskOverlay;
        
        // Only the diagram panel is repainted; no data is reloaded.
        sheet.getGanttChart().getDiagramPanel().repaint();
    }
     
    public void initMenu(JMenuItem poItem, JPODjtSheet poSheet)
    {
        // With a null sheet the item's selected state is left as it was.
        if(poSheet != null)
            poItem.setSelected(poSheet.getViewShortInfo().ptTaskOverlay);
    }
}
