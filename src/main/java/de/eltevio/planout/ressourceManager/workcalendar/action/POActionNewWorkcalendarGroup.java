/*
 * Creates a new calendar group through a properties dialog and saves it through the calendar
 * manager. actionPerformed shows a busy cursor, fills the dialog from an empty
 * PO2WorkCalendarGroup and waits for the user's choice. On OK it copies the dialog values back and
 * calls saveWorkcalendarGroup with the client ID from POAppClientBase. It always finishes by
 * reloading the calendar tree. The dialog gets this action's own identifier. isEnabled limits the
 * action to the calendar tab.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.planout.poClient.POAppClientBase;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogWorkcalendarGroupProperties;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Action zum Anlegen einer Kalendergruppe
 *
 */
public class POActionNewWorkcalendarGroup extends POActionWorkcalendarBase{

	private static final long serialVersionUID = -4004642139196147759L;
	private static Category LOG = OCLogCategory.getInstance(POActionNewWorkcalendarGroup.class);

	private static ImageIcon moImageIcon = null;
	
	// Image-Loader
	static {
		// Loaded once when the class is initialised, so the icon exists before the constructor
		// passes it to super.
		moImageIcon = POResourceLoader.loadIcon("kalendergruppe_add.png");
	}
	
	public POActionNewWorkcalendarGroup(POIdentifier poIdent) {
		super(poIdent, JPOMessages.getString("POActionNewWorkcalendarGroup.Neue_Kal_Grp"), moImageIcon);
		putValue(LONG_DESCRIPTION, JPOMessages.getString("POActionNewWorkcalendarGroup.Neue_Kal_Grp_anlegen"));
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("POActionNewWorkcalendarGroup.Neue_Kal_Grp_anlegen"));
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
			setBusyCursor((JFrame) JOptionPane.getRootFrame());
			IPOCalendarManager loDelegate = this.getCalendarDelegate();			
			PODialogWorkcalendarGroupProperties loDialog = new PODialogWorkcalendarGroupProperties(this.getIdentifier(), PORessourceManagerFrame.getInstance());
			PO2WorkCalendarGroup loGroup = new PO2WorkCalendarGroup();
			loDialog.writeDataToDialog(loGroup);
			loDialog.setVisible(true);
			// wasOK is read as soon as setVisible returns; only then are the dialog values copied
			// into loGroup and saved.
			if (loDialog.wasOK())
			{
				loDialog.writeDataToCalendar(loGroup);
				try {
					loDelegate.saveWorkcalendarGroup(POAppClientBase.getInstance().getClientID(), loGroup);
				} catch (Exception e1) {
					LOG.error(e1,e1);
					JOCErrorHandler.displayException(e1);
				}
			}
			// Reached on OK and on cancel alike, so the tree is rebuilt even when nothing was
			// saved.
			new POActionRefreshWorkcalendarManager(PORessourceManagerFrame.getInstance(), PORessourceManagerFrame.getInstance().getWorkCalendarInstance()).actionPerformed(null);
		}
		finally {
			// Resets the busy cursor on every exit, including exceptions from the dialog or the
			// refresh.
			resetBusyCursor((JFrame) JOptionPane.getRootFrame());
		}
	}
	
	/**
	 * Nur Aktivieren, wenn die Kalender-Registerkarte gewählt ist
	 */
	public boolean isEnabled() {
		// Returns true only when the inherited state is enabled, a resource manager frame exists
		// and its selected tree tab is CALTREETAB.
		if(!super.isEnabled())
			return false;
		
		if (PORessourceManagerFrame.existsInstance())
			return (PORessourceManagerFrame.getInstance().getTreeTabs().getSelectedComponent().equals(PORessourceManagerFrame.CALTREETAB));
		else
			return false;
	}
}
