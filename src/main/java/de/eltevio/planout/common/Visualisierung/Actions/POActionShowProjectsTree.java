/*
 * Toggles a project-structure dialog docked along the right edge of the Gantt sheet. The dialog is
 * created on first use and reused afterwards. actionPerformed resizes and repositions it each time
 * and then flips its visibility. selectTask, getSelectedProcesses and reload forward to that same
 * dialog once it exists.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.dialog.PODialogProjectStructure;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class POActionShowProjectsTree extends JPODjtAction {

	private static Icon icon = POResourceLoader.loadIcon("ressource.png");
	
	private PODialogProjectStructure dialog = null;
	
	public POActionShowProjectsTree() {
		super(new POIdentifier("Projektplanung.Aktionen", "Ressourcenzuordnung"), null, icon, JPOMessages.getString("m_com_ASRA_ressourcenzuordnung"));
	}

    public void actionPerformed(final ActionEvent e)
    {
    	JPODjtFrame frame = this.getFrame();
    	DjtSheet sheet = frame.getGanttChart().getSheet();
        
        try {
        	this.setBusyCursor(frame);
			// The dialog is created only once, so hiding it keeps its state for the next opening.
			if(null == this.dialog) {
				this.dialog = new PODialogProjectStructure(frame);
				this.dialog.setAlwaysOnTop(true);
			}
			this.dialog.getContentPane().setPreferredSize(new Dimension(200, sheet.getHeight()));
			this.dialog.pack();
			Point p = sheet.getLocationOnScreen();
			// The x position is the sheet's right edge minus the 200-pixel width and a 25-pixel
			// margin; a sheet at x=100 with width 800 gives x=675.
			this.dialog.setLocation((int)p.getX() + sheet.getWidth() - 200 - 25, (int)p.getY());

			if (this.dialog.isShowing()) {
				this.dialog.setVisible(false);
			} else {
				this.dialog.setVisible(true);
			}
        }
        finally {
        	// Runs even when positioning throws, for example when getLocationOnScreen is called on
        	// a sheet that is not showing.
        	this.resetBusyCursor(frame);
        }
    }
    
	public void selectTask(PO2Task task) {
		if(this.dialog != null) {
			this.dialog.selectTask(task);
		}
	}
	
	public PODialogProjectStructure getDialog() {
		return this.dialog;
	}

	public JPOInterfaceProcess getSelectedProcesses() {
		if(this.dialog != null)
			return this.dialog.getSelectedProcesses();
		// Returns null until the first actionPerformed has created the dialog.
		return null;
	}
    
    public void reload() {
		// There is no null check here, so actionPerformed must have created the dialog before this
		// is called.
		this.dialog.reload();
	}

}
