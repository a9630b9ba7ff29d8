package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarTree;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import javax.swing.Icon;

import org.apache.log4j.Category;

/**
 * Common base for calendar actions, with access to the calendar manager and the current tree
 * selection.
 */
public abstract class POActionWorkcalendarBase extends POIdentifiedAction
{
	private static Category LOG = OCLogCategory.getInstance(POActionWorkcalendarBase.class);

	protected POWorkcalendarTree moTree;

	/**
	 * Baut eine neue Instanz, die sich den Kalenderbaum merkt.
	 * @param poIdent
	 * @param pstrName
	 * @param poIcon
	 * @param poTree
	 */
	public POActionWorkcalendarBase(POIdentifier poIdent, String pstrName, Icon poIcon, POWorkcalendarTree poTree) {
		super(poIdent, pstrName, poIcon);
		moTree = poTree;
	}
	
	/**
	 * Baut eine neue Instanz ohne Kalenderbaum.
	 * @param poIdent
	 * @param pstrName
	 * @param poIcon
	 */
	public POActionWorkcalendarBase(POIdentifier poIdent, String pstrName, Icon poIcon) {
		super(poIdent, pstrName, poIcon);
	}
	
	
	
	public IPOCalendarManager getCalendarDelegate() {
		try {
			// Returns null after showing the error, so callers must handle a missing delegate.
			return JPOInterface.getInstance().getBeanAccess().getCalendarManager();
		} catch (Exception ex) {
			LOG.error (ex, ex);
			JOCErrorHandler.displayException(new Exception(
					JPOMessages.getString("POActionWorkcalendarBase.Es_konnnte_keine")
					+JPOMessages.getString("POActionWorkcalendarBase.Verb_zu_PO_Srv"),
				ex));
			return null;
		}
	}
	
	/**
	 * Liefert das im Kalenderbaum ausgewählte Objekt zurück,
	 * oder false, wenn kein Ressourcenmanager existiert
	 * @return
	 */
	protected Object getSelction() {
		if (PORessourceManagerFrame.existsInstance())
		return PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree().getSelectetUserObject();
		else return false;
	}
}
