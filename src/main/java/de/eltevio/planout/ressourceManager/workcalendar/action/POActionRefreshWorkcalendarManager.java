/*
 * Reloads all work-calendar data shown by a POWorkcalendarManager. It refreshes the manager's
 * buffers, the client buffer's work calendars, the tree and, when one exists, the calendar panel.
 * Any exception is shown to the user instead of being thrown.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.clientbuffer.POClientBufferDelegate;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class POActionRefreshWorkcalendarManager extends POActionWorkcalendarBase{

	private POWorkcalendarManager moManager = null;
	private JFrame moParent;
	
	public POActionRefreshWorkcalendarManager(JFrame poParent, POWorkcalendarManager poManager) {
		// poManager must not be null, since its tree is read here and kept in the base class.
		super(null, JPOMessages.getString("POActionRefreshWorkcalendarManager.Aktualisieren"), null, poManager.getTree());
		moManager = poManager;
		moParent = poParent;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// Both buffer reloads run before reloadTree and the panel refresh.
			moManager.refreshBuffers();

			((POClientBufferDelegate)JPOInterface.getInstance().getBufferDelegate()).reloadAllWorkcalendars();
			moManager.reloadTree();
			// The panel may be absent, so it is refreshed only when the manager returns one.
			if(null != moManager.getWorkCalendarPanel()) {
				moManager.getWorkCalendarPanel().refreshPanel();
			}
		} catch (Exception ex) {
			JOCErrorHandler.displayException(ex);
		}
	}
	
}
