/*
 * Action that edits the weekly working times of the calendar selected in the work calendar
 * manager's tree. After a warning, actionPerformed works out the date range for the working time
 * dialog from the calendar, from the system calendar, or from fallbacks. On OK it turns the
 * dialog's event into a 7 by 3 array of daily intervals on the calendar. It then saves the
 * calendar through the delegate and queues a PODispEditWorkingTime for the same event and calendar
 * ID. Both fail and success refresh the work calendar manager and clear the busy cursor.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogEditWorkingTime;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.planout.ressourceManager.workcalendar.disp.PODispEditWorkingTime;
import de.eltevio.server.calendarmanager.IPOCalendarManager;
import de.eltevio.server.calendarmanager.POCalendarChangeWorktimeEvent;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/** Action um das Bearbeiten der Arbeitszeiten eines Kalenders anzustossen. */
@SuppressWarnings({ "java:S1192" })
//------------------------------------------------------------------------------
public class POActionEditWorkingtime extends POActionWorkcalendarBase implements OCFailListener, OCSuccessListener {
  private static final Category LOG =
      OCLogCategory.getInstance(POActionEditWorkingtime.class);
  private static ImageIcon moImageIcon = null;
  
  // Parent of the working time dialog and the window whose cursor is switched to busy and back.
  private final JFrame moParent;
  // Used with the parent to build the refresh action that runs in fail and success.
  private final POWorkcalendarManager moManager;
  
  /**
   * Konstruiert ein neues Aktions Objekt mit der übergebenen Identifikation
   * @param poIdent Identifikation
   */
  public POActionEditWorkingtime(POIdentifier poIdent, JFrame poParent, POWorkcalendarManager poManager) {
    super(poIdent, JPOMessages.getString("POActionEditWorkingtime.Betr_Kal_Arbeitsz_bearb"),moImageIcon,poManager.getTree());
    moParent = poParent;
    moManager=poManager;
  } //-----------------------------------------------------------------------
  
  @Override
  public void actionPerformed(ActionEvent e) {
    IPOCalendarManager loDelegate = getCalendarDelegate();

    // Without a delegate nothing happens; with one, the warning appears before the selection is
    // checked.
    if (null != loDelegate) {
      JOptionPane.showMessageDialog(
          null,
          JPOMessages.getString("POActionEditWorkingtime.WorktimeChangeWarnung"), 
          JPOMessages.getString("l_Hinweis"),
          JOptionPane.WARNING_MESSAGE 
          );  
      Object loSelection = getSelction();
      if (null != loSelection && loSelection instanceof PO2WorkCalendar2) {
        PO2WorkCalendar2 loCal = (PO2WorkCalendar2)loSelection;
        try {
          // Supplies the range bounds when the selected calendar has no first or last day; if the
          // system calendar lacks them too, the call throws and the outer catch only logs it.
          PO2WorkCalendar2 loSysCal = loDelegate.getSystemCalendar();
          Date first = new Date();
          Date last = new Date();
          Calendar calendar = Calendar.getInstance();
          if (loCal.getFirstDay() != null) {
            first = loCal.getFirstDay().getDate();
          } else {
            first = loSysCal.getFirstDay().getDate();
          }
          // A missing start falls back to January 1 of the current year.
          if(first == null) {
            calendar.setTime(new Date());
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            first = calendar.getTime();
          }   
          if (loCal.getLastDay() != null) {
            last = loCal.getLastDay().getDate();
          } else {
            last = loSysCal.getLastDay().getDate();
          }
          // The end falls back to December 31 of the year after the start's year: a start in year
          // Y gives December 31 of Y+1.
          if(last == null) {
            calendar.setTime(first);
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            calendar.set(Calendar.DAY_OF_MONTH, 31);
            last = calendar.getTime();
          }   
          PODialogEditWorkingTime loDialog = 
              new PODialogEditWorkingTime(moParent, first, last,loCal);
          loDialog.setVisible(true);
          if (loDialog.wasOK()) {
            try {
              POCalendarChangeWorktimeEvent loEvent = loDialog.getDataFromPanel();

              // Row i holds the from, to and percent values for mapping key i+1, so keys 1 to 7
              // fill rows 0 to 6; rows past the mapping size stay 0.
              int[][] dailyIntervals = new int[7][3];
              // More than seven entries overflow the array, and a value outside int range makes
              // toIntExact throw; either way the catch below logs and shows it before anything is
              // set or saved.
              for (int i=0; i<loEvent.moPercentMapping.size();i++) {
                dailyIntervals[i][0] =Math.toIntExact(loEvent.moFromMapping.get(i+1));
                dailyIntervals[i][1] = Math.toIntExact(loEvent.moToMapping.get(i+1));
                dailyIntervals[i][2] = Math.toIntExact(loEvent.moPercentMapping.get(i+1));
              }              
                 loCal.setDailyIntervals(dailyIntervals);
                 try {
                   // A failed save is logged and shown, yet the dispatch below is still queued.
                   loDelegate.saveWorkcalendar(
                    JPOInterface.getInstance().getClientID(),
                    loCal);
                } catch (Exception e1) {
                  LOG.error(e1,e1);
                  JOCErrorHandler.displayException(e1);
                } 
              PODispEditWorkingTime loDisp = 
                  new PODispEditWorkingTime(loEvent,loCal.getID());
              loDisp.addFailListener(this);
              loDisp.addSuccessListener(this);
              // The cursor goes busy just before queueing, and only fail or success resets it.
              setBusyCursor(moParent);
              JPOInterface.getInstance().addTodoAction(loDisp,true);
            } catch (Exception ex) {
              LOG.error(ex,ex);
              JOCErrorHandler.displayException(ex);
            }        
          }
        } catch (Exception e1) {
          // Errors reaching this catch, such as from the date lookup or the dialog, are only
          // logged, not shown to the user.
          LOG.error(e1,e1);
        }
      } 
    }
  } //--------------------------------------------------------------------------
  
  
  /**
   * Wird aufgerufen um festzustellen ob diese Aktion überhaupt freigegeben wird
   * @return nur wenn ein Kalender ausgewählt wurde ist diese Aktion aktiviert
   */
  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }
    Object loSelection = getSelction();
    // Enabled only for a calendar selection; unlike the other edit actions here, no frame check is
    // needed.
    return loSelection instanceof PO2WorkCalendar2; 
  } //--------------------------------------------------------------------------


  @Override
  public void fail(OCFailEvent obj) {
    // The manager is refreshed before the cursor is reset, so a failed dispatch still triggers the
    // refresh.
    new POActionRefreshWorkcalendarManager(
        moParent, 
        moManager).actionPerformed(null);
    resetBusyCursor(moParent);
  }


  @Override
  public void success(EventObject obj) {
    // Same steps as fail, so both outcomes leave the manager refreshed and the cursor normal.
    new POActionRefreshWorkcalendarManager(
        moParent, 
        moManager).actionPerformed(null);
    resetBusyCursor(moParent);
  }
} //------------------------------------------------------------------------------
