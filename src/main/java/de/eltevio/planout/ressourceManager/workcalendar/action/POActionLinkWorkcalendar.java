package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCListChooser;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

/** 
 * Action um Kalender zu Gruppen zuweisen zu können. 
 */
@SuppressWarnings({ "java:S1192" })
//------------------------------------------------------------------------------
public class POActionLinkWorkcalendar extends POActionWorkcalendarBase {

  /**
   * Eindeutige Versionsnummer dieser Klasse innerhalb der Planout Applikation
   * für Serialisierung. Hohe Ziffer für keine Uberlappung mit der Serialver
   * Funktion des JDKs. Muss von Kopien dieser Klasse geändert werden.
   */
  private static final long serialVersionUID = 3411477152771008888L;

  private static Category LOG = OCLogCategory.getInstance(POActionLinkWorkcalendar.class);
  
  /**
   * JFrame component for modality
   */
  private JFrame moParent = null;

  /**
   * Referenz auf den Manager der die Anzeigekomponenten beinhaltet.
   */
  private POWorkcalendarManager moManager = null;
  
  /**
   * Konstruiert ein neues Aktions Objekt mit der übergebenen Identifikation
   * 
   * @param poIdent
   *          Identifikation
   * @param poParent
   *          übergeordnetes Fenster
   * @param poManager
   *          Manager der die Anzeigekomponenten beinhaltet
   */
  public POActionLinkWorkcalendar(
    POIdentifier poIdent, JFrame poParent, POWorkcalendarManager poManager) {
    super(poIdent,
        JPOMessages.getString("POActionLinkWorkcalendar.Betr_Kal_Gruppieren"),
        POResourceLoader.loadIcon("kalender_kalendergruppe_zuordnen.png"),
        poManager.getTree());
    moManager = poManager;
    moParent = poParent;
  } // ---------------------------------------------------------------------

  /**
   * Wird aufgerufen um festzustellen ob diese Aktion überhaupt freigegeben
   * wird
   * 
   * @return nur wenn ein Kalender ausgewählt wurde ist diese Aktion aktiviert
   */
  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }
    Object loSelection = this.getSelction();
    return loSelection instanceof PO2WorkCalendar2; 
  } // ---------------------------------------------------------------------
  
  @Override
  public void actionPerformed(ActionEvent e) {
    IPOCalendarManager loDelegate = getCalendarDelegate();
    if (null != loDelegate) {
      Object loSelection = this.getSelction();
      if (null != loSelection && loSelection instanceof PO2WorkCalendar2) {
        PO2WorkCalendar2 loSourceCalendar = (PO2WorkCalendar2)loSelection;
        try {
          Vector<PO2WorkCalendarGroup> loList = new Vector<>(
              JPOInterface.getInstance().getBufferDelegate().getAllWorkCalendarGroups());
          // Ich pack mir erst die leere Gruppe ein, wenn der Kalender bereits mit einer
          // Gruppe verlinkt ist (macht keinen Sinn, dass man das 'nicht' auswählen kann sonst)
          PO2WorkCalendarGroup loNoneGroup = new PO2WorkCalendarGroup();
          loNoneGroup.setShortName(JPOMessages.getString("v_keine"));
          // The "none" entry is offered only when the calendar already belongs to a group, so it
          // can be unlinked.
          if (loSourceCalendar.getGroupFK()!= null) {
            loList.add(loNoneGroup);            
          }
          // Removing inside the for-each is allowed only because break follows at once; continuing
          // would throw ConcurrentModificationException.
          for (PO2WorkCalendarGroup loG : loList) {                
            // The "none" entry has not been saved, so its ID is not expected to match the group
            // key.
            if (loSourceCalendar.getGroupFK() != null &&  loG.getID() == loSourceCalendar.getGroupFK().longValue()) {
              // Die aktuelle Gruppe des Kalenders wird nicht zur Auswahl angeboten
              loList.remove(loG);
              break;              
            }
          }
          // TODO X I think this list chooser could need some refreshs
          OCListChooser loChooser = new OCListChooser(
              loList, 
              moParent,
              JPOMessages.getString("l_Gruppe_waehlen"),
              ListSelectionModel.SINGLE_SELECTION);
          Object[] loResult = loChooser.showDialog();
          // No change is made when the dialog is cancelled or does not return exactly one entry.
          if (null != loResult && loResult.length == 1) {
            // Eine neue Gruppe wurde ausgewählt
            PO2WorkCalendarGroup loNewGroup = 
                (PO2WorkCalendarGroup)loResult[0];
            // Verknüpfung wird jetzt in das richtige Objekt gesetzt und das dann 
            // freundlich gespeichert....
            if (loNewGroup == loNoneGroup) {
              loSourceCalendar.setGroupFK(null);  
              loDelegate.saveWorkcalendar( JPOInterface.getInstance().getClientID(), loSourceCalendar);            
            } else {
              loSourceCalendar.setGroupFK(loNewGroup.getID() );  
              loDelegate.saveWorkcalendar( JPOInterface.getInstance().getClientID(), loSourceCalendar);             
            }
            // The refresh runs only after a save succeeded; if saving throws, the catch below
            // shows an error and skips the refresh.
            new POActionRefreshWorkcalendarManager( 
                moParent, 
                moManager).actionPerformed(null);
          }
        } catch (Exception e1) {
          LOG.error(e1,e1);
          JOCErrorHandler.displayException(
              new Exception(
                  JPOMessages.getString("POActionLinkWorkcalendar.Fehler_Ermitteln_Ress_Grp"), e1));
        }
      }
    }
  } // ---------------------------------------------------------------------
}
