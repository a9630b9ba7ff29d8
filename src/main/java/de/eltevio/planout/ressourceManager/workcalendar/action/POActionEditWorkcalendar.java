/*
 * Action that edits the properties of the calendar selected in the resource manager's work
 * calendar tree. isEnabled turns it on only while the resource manager frame exists and the
 * selection is a PO2WorkCalendar2. actionPerformed loads that calendar into a properties dialog.
 * On OK it copies the dialog values back into the same object, saves it through the calendar
 * delegate with the client ID, and refreshes the work calendar manager.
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

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.apache.log4j.Category;

/** Action um des Bearbeiten von Kalenderen anzustossen. */
@SuppressWarnings({ "java:S1192" })
//------------------------------------------------------------------------------
public class POActionEditWorkcalendar extends POActionWorkcalendarBase {

  /**
   * Eindeutige Versionsnummer dieser Klasse innerhalb der Planout Applikation
   * für Serialisierung. Hohe Ziffer für keine Uberlappung mit der Serialver
   * Funktion des JDKs. Muss von Kopien dieser Klasse geändert werden.
   */
  private static final long serialVersionUID = -2695601017318477483L;
  
  private static Category LOG = OCLogCategory.getInstance(POActionEditWorkcalendar.class);
  private static ImageIcon moImageIcon = null;
  
  static {
    // Loaded once at class initialisation, before any constructor runs, so the super call can pass
    // it in and every instance shares it.
    moImageIcon = POResourceLoader.loadIcon("kalender_edit.png");
  }
  
  /**
   * Konstruiert ein neues Aktions Objekt mit der übergebenen Identifikation
   * @param poIdent Identifikation
   */
  public POActionEditWorkcalendar(POIdentifier poIdent) {
    // One message text serves as the action name, the long description and the tooltip.
    super(poIdent, JPOMessages.getString("POActionEditWorkcalendar.Eig_Betr_Kal"),
        moImageIcon);
    putValue(Action.LONG_DESCRIPTION, JPOMessages.getString("POActionEditWorkcalendar.Eig_Betr_Kal"));
    putValue(Action.SHORT_DESCRIPTION, JPOMessages.getString("POActionEditWorkcalendar.Eig_Betr_Kal")); //$NON-NLS-1$
  } //--------------------------------------------------------------------------
  
  
  /**
   * Wird aufgerufen um festzustellen ob diese Aktion überhaupt freigegeben wird
   * @return nur wenn ein Kalender ausgewählt wurde ist diese Aktion aktiviert
   */
  @Override
  public boolean isEnabled() {
    if (!super.isEnabled())
      return false;
    // Without an open resource manager frame there is no tree to read a selection from, so the
    // action stays off.
    if (PORessourceManagerFrame.existsInstance()) {
      Object loSelection = 
        PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree().getSelectetUserObject();
      return loSelection instanceof PO2WorkCalendar2; 
    } else {
      return false;
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // Reads the frame directly, relying on the frame existing as isEnabled requires.
    Object loSelection = 
      PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree().getSelectetUserObject();
    // Any selection other than a calendar makes the action do nothing, not even a refresh.
    if (null != loSelection && loSelection instanceof PO2WorkCalendar2) {
      PO2WorkCalendar2 logroup = (PO2WorkCalendar2)loSelection;      
      IPOCalendarManager loDelegate = getCalendarDelegate();
      PODialogWorkcalendarProperties loDialog = new PODialogWorkcalendarProperties(new POIdentifier(this, ""),PORessourceManagerFrame.getInstance());
      loDialog.writeDataToDialog(logroup);
      loDialog.setVisible(true);
      if (loDialog.wasOK()) {
        // The dialog writes into the object taken from the tree, so the edits are in that object
        // even if the save below fails.
        loDialog.writeDataToCalendar(logroup);
        try {
          loDelegate.saveWorkcalendar(JPOInterface.getInstance().getClientID(), logroup);
        } catch (Exception e1) {
          // A failed save is logged and shown, but the refresh below still runs.
          LOG.error(e1,e1);
          JOCErrorHandler.displayException(e1);
        }
        // Runs only after OK; cancelling skips both the save and the refresh.
        new POActionRefreshWorkcalendarManager(PORessourceManagerFrame.getInstance(), PORessourceManagerFrame.getInstance().getWorkCalendarInstance()).actionPerformed(null);
      }
    }
  } //--------------------------------------------------------------------------
} //------------------------------------------------------------------------------
