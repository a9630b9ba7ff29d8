package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.action.PORMRefreshAction;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogEditWorkcalendarDay;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogEditWorkcalendarDays;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarPanel;
import de.eltevio.planout.ressourceManager.workcalendar.disp.PODispSaveWorkcalendarAction;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

@SuppressWarnings({ "java:S1192" })
public class POActionEditWorkcalendarDays extends POIdentifiedAction implements OCFailListener,
       OCSuccessListener {
  /**
   * Eindeutige Versionsnummer dieser Klasse innerhalb der Planout Applikation
   * für Serialisierung. Hohe Ziffer für keine Uberlappung mit der Serialver
   * Funktion des JDKs. Muss von Kopien dieser Klasse geändert werden.
   */
  private static final long serialVersionUID = -1312914535306187478L;

  private static Category LOG = OCLogCategory.getInstance(POActionEditWorkcalendarDays.class);
  
  private List<POWorkCalendarDay> moDays = null;
  private POWorkcalendarPanel moPanel = null;
  private RootPaneContainer moParent = null;
  
  /**
   * Konstruiert ein neues Aktions Objekt zum Bearbeiten der übergebenen Tage
   * @param poPanel Panel des Betriebskalenders
   * @param poDays zu bearbeitende Tage
   */
  public POActionEditWorkcalendarDays(
      POWorkcalendarPanel poPanel,
      List<POWorkCalendarDay> poDays
  ) {
    super(
      new POIdentifier("RessourcenManager", "Betriebskalendertage editieren"), 
      JPOMessages.getString("POActionEditWorkcalendarDays.Betr_Kal_edit"), POResourceLoader.loadIcon("kalender.png"));
    moDays = poDays;
    moPanel = poPanel;
  } //--------------------------------------------------------------------------

  @Override
  public void actionPerformed(ActionEvent e) {
    // The dialogs below are parented to the nearest enclosing JDialog, or to the JFrame when the
    // panel is not inside a dialog.
    JDialog loParentDia = (JDialog)SwingUtilities.getAncestorOfClass(
      JDialog.class,
      moPanel
    );
    // moParent is kept so the busy cursor set before saving can be reset in fail or success.
    moParent = loParentDia;
    JFrame loParentFrame = null;
    if (null == loParentDia) {
      loParentFrame = (JFrame)SwingUtilities.getAncestorOfClass(
        JFrame.class,
        moPanel
      );
      moParent = loParentFrame;
    }
    // One day gets the single-day dialog that edits it in place; several days get the multi-day
    // dialog; an empty list opens no dialog.
    if (moDays.size() == 1) {
      PODialogEditWorkcalendarDay loDialog = 
          ( null != loParentDia ) ?
              new PODialogEditWorkcalendarDay(loParentDia): 
                new PODialogEditWorkcalendarDay(loParentFrame);
      boolean lbResultIO = false;      
      loDialog.writeDataToDialog(moDays.get(0));
      // The dialog is shown again until the input passes the check, the user cancels, or an
      // exception ends the loop.
      do {
        // Nochmals anzeigen
        loDialog.setVisible(true);
        if (loDialog.wasOK()) {
          try {
            // This writes straight into the original day object, unlike the multi-day branch,
            // which works on a new list.
            loDialog.readDateFromPanel(moDays.get(0));
            if (checkRemainsOneDayInCal(moDays)) {
              lbResultIO = true;
            } else {
              JOptionPane.showConfirmDialog(
                  loDialog,
                  JPOMessages.getString("p_BKM_Kalender_min_ein_Tag")+"\n"+JPOMessages.getString("l_Eingaben_korrigieren"), 
                  JPOMessages.getString("l_Fehler"), 
                  JOptionPane.DEFAULT_OPTION,
                  JOptionPane.ERROR_MESSAGE);
              lbResultIO = false;
            }
          } catch (Exception ex) {
            LOG.error(ex,ex);
            JOCErrorHandler.displayException(ex);
            // Clearing the list after a failure means nothing is saved and only the panel is
            // refreshed below.
            moDays.clear();
            lbResultIO = true;
          }
        } else {
          // Cancel also clears the list, so the save step below is skipped.
          moDays.clear();
          lbResultIO = true;
        }
      } while(!lbResultIO);
    } else if (moDays.size() > 1) {
      PODialogEditWorkcalendarDays loDia = 
          ( null != loParentDia ) ?
              new PODialogEditWorkcalendarDays(loParentDia): 
                new PODialogEditWorkcalendarDays(loParentFrame);
      boolean lbResultIO = false;
      do {
        // Nochmals anzeigen
        loDia.setVisible(true);
        if (loDia.wasOK()) {
          try {
            // Datum aus dem Panel holen
            // Muss auf Kopien des Wertes des Arrays gehen, 
            // sonst überschreibt man irgendwann das Original. 
            List<POWorkCalendarDay> loDiaResult = new Vector<>(moDays.size());
            for (int index = 0; index < moDays.size(); index++) {
              loDiaResult.add(moDays.get(index));
            }
            loDia.readDataFromPanel(loDiaResult);
            if (checkRemainsOneDayInCal(loDiaResult)) {
              // The original list is replaced only after the check succeeds.
              moDays = loDiaResult;
              lbResultIO = true;
            } else {
              JOptionPane.showConfirmDialog(
                  loDia,
                  JPOMessages.getString("p_BKM_Kalender_min_ein_Tag")+"\n"+JPOMessages.getString("l_Eingaben_korrigieren"), 
                  JPOMessages.getString("l_Fehler"), 
                  JOptionPane.DEFAULT_OPTION,
                  JOptionPane.ERROR_MESSAGE);
              lbResultIO = false;
            }
          } catch (Exception ex) {
            LOG.error(ex,ex);
            JOCErrorHandler.displayException(ex);
            // A new empty list is used here instead of clear(), so the old list stays as it was.
            moDays = new Vector<>();
            lbResultIO = true;
          }
        } else {
          moDays.clear();
          lbResultIO = true;
        }
      } while(!lbResultIO);
    }
    // Nur wenn es für Tage eine Änderung gab sollen die auch ersetzt werden
    // und nur nach einem erfolgreichen ersetzen der alten Tage (evtl. wieder 0 viele)
    // kann das Panel auf den neuen Stand gebracht werden
    if (moDays.size() > 0) {
      setBusyCursor(moParent);
      PODispSaveWorkcalendarAction loAction = 
              new PODispSaveWorkcalendarAction(moPanel.getWorkCalendar());      
      loAction.addFailListener(this);
      loAction.addSuccessListener(this);
      JPOInterface.getInstance().addTodoAction(loAction,true);
    } else {
      // With nothing to save, the panel is redrawn at once so it shows the unchanged state.
      moPanel.refreshPanel();
    }
  } //--------------------------------------------------------------------------
  
  /**
   * Soll prüfen, ob nach den angegebenen Tagen mindestens noch ein Tag im
   * Kalender übrig ist; liefert derzeit immer true.
   * @param poDays zu testende Tage
   * @return true
   */
  private boolean checkRemainsOneDayInCal(List<POWorkCalendarDay> poDays) {
    // Always true, so the correction loops above currently end after the first confirmed dialog.
    return true;    
  } //--------------------------------------------------------------------------


  @Override
  public void fail(OCFailEvent obj) {
    resetBusyCursor(moParent);
    // After an error the refresh still runs so the view matches the stored state again.
    JOCErrorHandler.displayException(obj);
    // TODO was soll man wenn hier etwas nicht flkt hier sinnvolles anstellen?
    (new PORMRefreshAction()).actionPerformed(null);
  } //--------------------------------------------------------------------------
  @Override
  public void success(EventObject obj) {
    resetBusyCursor(moParent);
    (new PORMRefreshAction()).actionPerformed(null);
  } //--------------------------------------------------------------------------
} //------------------------------------------------------------------------------
