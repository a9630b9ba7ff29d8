/*
 * Toggles a resource-allocation dialog docked along the right edge of the Gantt sheet. When no
 * dialog is showing, a fresh one is built with reset filters, sized to the sheet's height and
 * shown. A showing dialog is disposed instead. A busy cursor covers the whole step.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.dialog.PODialogResourceAllocation;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class POActionShowResourceAllocation extends JPODjtAction {

	private static Icon moIcon = POResourceLoader.loadIcon("ressource.png");
	
	private PODialogResourceAllocation moDialog = null;
	
	public POActionShowResourceAllocation(JPODjtFrame frame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Ressourcenzuordnung"), frame, moIcon, JPOMessages.getString("m_com_ASRA_ressourcenzuordnung"));
	}

    public void actionPerformed(final ActionEvent e) {
    	JPODjtFrame loFrame = this.getFrame();
        
        try {
        	this.setBusyCursor(loFrame);

        	DjtSheet loSheet = this.getFrame().getGanttChart().getSheet();
        	
        	// A new dialog is created only when none is showing, so each opening loads the
        	// resources afresh and a showing dialog is closed below.
        	if (this.moDialog == null || !this.moDialog.isShowing()) {
        		this.moDialog = new PODialogResourceAllocation(loFrame);
				this.moDialog.resetFilters();
				this.moDialog.setSize(new Dimension(200, loSheet.getHeight()));
				
				// The x position is the sheet's right edge minus the 200-pixel width and a
				// 16-pixel margin; a sheet at x=100 with width 800 gives x=684.
				this.moDialog.setLocation(((int)loSheet.getLocationOnScreen().getX() + loSheet.getWidth() - 200 - 16), (int)loSheet.getLocationOnScreen().getY());
				this.moDialog.setVisible(true);
			}
			else {
				this.moDialog.dispose();
			}
        }
        catch(Exception ex) {
        	// Any exception, such as getLocationOnScreen on a sheet that is not showing, ends the
        	// action silently; the finally block still resets the cursor.
        	return;
		}
		finally {
        	this.resetBusyCursor(this.getFrame());
		}
    }

}
