/*
 * Creates a new work calendar through a properties dialog and saves it through the calendar
 * manager. actionPerformed shows a busy cursor, gets the manager from the base class and fills the
 * dialog from an empty PO2WorkCalendar2. On OK it copies the dialog values back into that object
 * and saves it under the client ID from JPOInterface. The calendar tree is then reloaded through
 * POActionRefreshWorkcalendarManager. isEnabled ties the action to the calendar tab of the
 * resource manager frame.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogWorkcalendarProperties;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POActionNewWorkcalendar extends POActionWorkcalendarBase{
	
	private static Category LOG = OCLogCategory.getInstance(POActionNewWorkcalendar.class);

	private static ImageIcon moImage = null;
	
	// Image laden.
	static {
		// Runs once at class load, before any constructor, so moImage is already set when the
		// constructor hands it to super.
		moImage = POResourceLoader.loadIcon("kalender_add.png");
	}
	
	public POActionNewWorkcalendar(POIdentifier poIdent) {
		super(poIdent, JPOMessages.getString("POActionNewWorkcalendar.Neuer_Betr_Kal"), moImage);
		
		this.putValue(LONG_DESCRIPTION, JPOMessages.getString("POActionNewWorkcalendar.Neuen_Betr_Kal_anlegen"));
		this.putValue(SHORT_DESCRIPTION, JPOMessages.getString("POActionNewWorkcalendar.Neuen_Betr_Kal_anlegen"));
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
			setBusyCursor((JFrame) JOptionPane.getRootFrame());
		
			IPOCalendarManager loDelegate = this.getCalendarDelegate();			
			PODialogWorkcalendarProperties loDialog = new PODialogWorkcalendarProperties(new POIdentifier(this,""), PORessourceManagerFrame.getInstance());
			PO2WorkCalendar2 loGroup = new PO2WorkCalendar2();
			loDialog.writeDataToDialog(loGroup);
			loDialog.setVisible(true);
			// The dialog values are copied into loGroup and saved only on OK; on cancel nothing is
			// written.
			if (loDialog.wasOK())
			{
				loDialog.writeDataToCalendar(loGroup);
				try {
					loDelegate.saveWorkcalendar(JPOInterface.getInstance().getClientID(), loGroup);
				} catch (Exception e1) {
					LOG.error(e1,e1);
					JOCErrorHandler.displayException(e1);
				}
			}
			// Runs after both OK and cancel, so the tree is reloaded after every use of the
			// action.
			new POActionRefreshWorkcalendarManager(PORessourceManagerFrame.getInstance(), PORessourceManagerFrame.getInstance().getWorkCalendarInstance()).actionPerformed(null);
		}
		finally {
			// Sits in finally so the cursor is reset even if the dialog, the save or the refresh
			// throws.
			resetBusyCursor((JFrame) JOptionPane.getRootFrame());
		}
	}

	/**
	 * Nur Aktivieren, wenn die Kalender-Registerkarte gewählt ist
	 */
	public boolean isEnabled() {
		// Enabled only if the inherited state allows it, a resource manager frame exists and the
		// frame's selected tree tab equals CALTREETAB.
		if(!super.isEnabled())
			return false;
		
		if (PORessourceManagerFrame.existsInstance())
			return (PORessourceManagerFrame.getInstance().getTreeTabs().getSelectedComponent().equals(PORessourceManagerFrame.CALTREETAB));
		else
			return false;
	}
	
	
}
