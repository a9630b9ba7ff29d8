/*
 * Action that edits the properties of the calendar group selected in the resource manager's work
 * calendar tree. isEnabled allows it only while the frame exists and the selection is a
 * PO2WorkCalendarGroup. actionPerformed loads the group into a properties dialog. On OK it writes
 * the dialog values back into the same object and saves it through the calendar delegate with the
 * client ID. A finally block refreshes the work calendar manager on every exit, including cancel,
 * a non-group selection and exceptions.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogWorkcalendarGroupProperties;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.apache.log4j.Category;

/** Action um die Bearbeitung von Kalendergruppen an zu stossen. */
@SuppressWarnings({ "java:S1192" })
// TODO X überarbeiten
//------------------------------------------------------------------------------
public class POActionEditWorkcalendarGroup extends POActionWorkcalendarBase {

  /**
   * Eindeutige Versionsnummer dieser Klasse innerhalb der Planout Applikation
   * für Serialisierung. Hohe Ziffer für keine Uberlappung mit der Serialver
   * Funktion des JDKs. Muss von Kopien dieser Klasse geändert werden.
   */
  private static final long serialVersionUID = -5781741118189406511L;
  private static Category LOG = OCLogCategory.getInstance(POActionEditWorkcalendarGroup.class);
  private static ImageIcon moImageIcon = null;
  
  static {
    // Loaded once at class initialisation, so every instance shares this icon.
    moImageIcon = POResourceLoader.loadIcon("kalendergruppe_edit.png");
  }
  
  /**
   * Konstruiert ein neues Aktions Objekt mit der übergebenen Identifikation
   * @param poIDent Identifikation
   */
  public POActionEditWorkcalendarGroup(POIdentifier poIDent) {
    // The name uses a different message key from the one for the long description and tooltip set
    // below.
    super(
      poIDent, 
      JPOMessages.getString("POActionEditWorkcalendarGroup.Kal_Grp_edit"), moImageIcon);
    putValue(Action.LONG_DESCRIPTION, JPOMessages.getString("POActionEditWorkcalendarGroup.Eig_Kal_Grp"));
    putValue(Action.SHORT_DESCRIPTION, JPOMessages.getString("POActionEditWorkcalendarGroup.Eig_Kal_Grp")); //$NON-NLS-1$
  } //--------------------------------------------------------------------------
  
  
  /**
   * Wird aufgerufen um festzustellen ob diese Aktion überhaupt freigegeben wird
   * @return nur wenn eine Gruppe ausgewählt wurde ist diese Aktion aktiviert
   */
  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }
    // Without an open resource manager frame there is no tree selection, so the action stays
    // disabled.
    if (PORessourceManagerFrame.existsInstance()) {
      Object loSelection = PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree().getSelectetUserObject();
      return loSelection instanceof PO2WorkCalendarGroup; 
    } else {
      return false;
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      Object loSelection = PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree().getSelectetUserObject();
      // Returning here still runs the finally block, so even a non-group selection triggers a
      // refresh.
      if (null == loSelection || !(loSelection instanceof PO2WorkCalendarGroup)) {
        return;
      }
      PO2WorkCalendarGroup logroup = (PO2WorkCalendarGroup)loSelection;
      IPOCalendarManager loDelegate = getCalendarDelegate();
      // The dialog reuses this action's own identifier and is parented to the resource manager
      // frame.
      PODialogWorkcalendarGroupProperties loDialog = new PODialogWorkcalendarGroupProperties(getIdentifier(),PORessourceManagerFrame.getInstance());

      loDialog.writeDataToDialog(logroup);
      loDialog.setVisible(true);
      if (loDialog.wasOK()) {
        // The tree's own group object is changed before the save, so the edits stay in it if
        // saving fails.
        loDialog.writeDataToCalendar(logroup);
        try {
          loDelegate.saveWorkcalendarGroup(
              JPOInterface.getInstance().getClientID(),
              logroup);
        } catch (Exception e1) {
          // A save error is logged and shown rather than rethrown, and the refresh in finally
          // follows either way.
          LOG.error(e1,e1);
          JOCErrorHandler.displayException(e1);
        }
      }
    }finally {
      // Also runs when an exception escapes the try; that exception then propagates after the
      // refresh.
      new POActionRefreshWorkcalendarManager( PORessourceManagerFrame.getInstance(),
          PORessourceManagerFrame.getInstance().getWorkCalendarInstance()).actionPerformed(null);
    }
      
  } //--------------------------------------------------------------------------
} //------------------------------------------------------------------------------
