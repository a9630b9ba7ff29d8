/*
 * Switches the completion display of the planning view on or off. actionPerformed copies the
 * checked state of the menu item into the view's short info and refreshes the sheet's objects.
 * initMenu sets the item's checkmark from that same flag, so the menu and the view stay in step.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import org.apache.log4j.Category;

/**
 * Hakt die Fortschrittsanzeige in der Ansicht an/aus
 * 
 */
public class POActionShowCompletion extends JPODjtAction{

	/** Log4j-Klasse zur Protokollierung. */
	private static Category LOG = OCLogCategory.getInstance(POActionShowCompletion.class);
	/** Das GUI-Icon der Aktion. */
	private static ImageIcon mIcon;
	/** Der Anzeigename der Aktion. */
	private static String mstrName = JPOMessages.getString("m_com_ASC_fortschranzaction");

	/**
	 * @param frame
	 *            das Hauptfenster
	 */
	public POActionShowCompletion(JPODjtFrame frame){
		super(new POIdentifier("Projektplanung.Aktionen", "Fortschrittsanzeige"), frame, mIcon, mstrName);
		setToolTipText(JPOMessages.getString("str_com_ASC_fortschranz"));
	}

	@Override
	public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
		// Only a menu item can trigger this, because the new state is read from its selection.
		if(getFrame() == null || !(e.getSource() instanceof JMenuItem)){
			return;
		}
		JMenuItem loMenu = (JMenuItem) e.getSource();
		POUniSheet loSheet = (POUniSheet) getFrame().getGanttChart().getSheet();
		loSheet.getViewShortInfo().mbShowCompletion = loMenu.isSelected();
		try{
			// The refresh redraws the objects with the new setting; a failure is logged and the
			// flag keeps its new value.
			loSheet.refreshObjects(null, 1);
		} catch(POException ex){
			LOG.error(ex, ex);
		}
	}

	@Override
	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet){
		if(poSheet != null){
			// With no sheet the item's checkmark is left as it is.
			poItem.setSelected(poSheet.getViewShortInfo().mbShowCompletion);
		}
	}
}
