package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionTermProject;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dispatcher.IPODispScheduleProject;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.visitor.JPOVisitorChangeProcResponsible;
import de.eltevio.planout.common.visitor.JPOVisitorUpdateCreateField;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Ein neues Projekt aus einer Projektvorlage erstellen.
 * Bei der Erstellung eines neuen Projektes werden die Belastungen etc. angepasst.
 */
public class JPODispProjectNewPattern extends JPODispCopyProject {

    private static Category LOG = OCLogCategory.getInstance(JPODispProjectNewPattern.class);

    /**
     * When false, executeAction returns at once without copying anything.
     */
    protected boolean mb_executeAction = true;
    protected JPOInterfaceProject m_newProc = null;
    /**
     * Defaults to forward scheduling; it switches to backward only when the project was connected
     * to its origin.
     */
    protected long ml_terminateArt = JPOTermOptions.TERM_FORWARD;
    private long projectID = -1;
    private boolean mbExceuteScheduling = true;

    public JPODispProjectNewPattern() {
        selectTemplates = true;
    }

    public JPODispProjectNewPattern(JPODjtFrame po_frame) {
        super(po_frame);
        selectTemplates = true;
    }

    protected void initNewProject() {
        // Sortiernummer der aktuellen Ansicht im neuen Projekt zurücksetzen
        if (null != m_pFrame) {

            // The key includes the current sheet's hash code, so only this view's sort number is
            // reset in the copy.
            m_newProc.setProperty("view_sort_nr@" + m_pFrame.getGanttChart().getSheet().hashCode(), null);
        }

        // When scheduling is switched off, the template's dates are kept.
        if (mbExceuteScheduling) {
            // Projektstart auf Heute..
            m_newProc.setStartDate(JPOInterface.getActCalendar());
            m_newProc.setEndDate(JPOInterface.getActCalendar());
        }

        // Ursprungslink
        JPOInterface loInter = JPOInterface.getInstance();
        try {
            if (JPOInterface.getPropertyInstance().get("pro_SelectProjectOrigin") != null
                    && POApplicationProperties.PROPVAL_YES.equals(JPOInterface.getPropertyInstance().get(
                            "pro_SelectProjectOrigin").mstrValue)) {
                // A failed origin lookup shows an error but does not stop initialisation; the
                // template flag and status are still set.
                boolean lbConnected = loInter.connectProjectToOrigin(m_newProc);

                if (lbConnected) {
                    // Wurde der Ursprungsknoten bereits gefunden, so ist das
                    // Projekt verbunden und muss dann bei Belastungsausgleichen
                    // wieder da hin
                    ml_terminateArt = JPOTermOptions.TERM_BACKWARD;

                }
            }

        }
        catch (Exception ex) {
            LOG.error(ex, ex);
            JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages
                    .getString("e_Fehler_beim_Ermitteln") + "\n" + JPOMessages.getString("e_Daten_werden_nicht"),
                    JOptionPane.ERROR_MESSAGE);
        }

        // Template Status entfernen!
        m_newProc.setTemplate(false);

        // Runs after the template flag is cleared; the copied project is then no longer a
        // template.
        setStatusInNewProject(m_newProc);

    }

    /**
     * Zusatzinitialisierung im neuen Projekt nach dem Erstellen.
     * @param newProc das neu erstellte Projekt
     */
    @Override
    protected void initSetNewProjectDefaults(JPOInterfaceProject newProc) throws Exception {

        // Verantwortlichkeit auf angemeldeten User, falls so eingestellt
        int liActUser = JPOInterface.getInstance().getActUserID();

        // Responsibility is changed only when this setting is yes; both the project and all its
        // processes get the current user.
        if (JPOInterface.getPropertyInstance().checkValue("pro_ProjectOverwriteRespOnCopyPattern",
                POApplicationProperties.PROPVAL_YES)) {
            newProc.setVerantwortl(liActUser);
            newProc.executeVisitorOnProcs(new JPOVisitorChangeProcResponsible(liActUser));

        }
        //Editierdaten löschen
        newProc.setProperty("CREATEDON", null);
        newProc.setProperty("UPDATEDON", null);

        String lstrUsername = JPOInterface.getInstance().getActUserName();
        newProc.setProperty("CREATEDBY", lstrUsername);
        newProc.setProperty("UPDATEDBY", lstrUsername);

        //Visitor auf alle Prozesse ausführen
        newProc.executeVisitorOnProcs(new JPOVisitorUpdateCreateField());
    }

    /**
     * Setzt den Status aller Prozesse und des Projektes auf den in der
     * Systemeinstellung PROP_INITTAST_STATUSFROMPATTERN hinterlegten Status.
     * 
     * Ist sie nicht gesetzt, bleibt der Status unverändert.
     * 
     * @param poNewProject
     */
    protected void setStatusInNewProject(POProjectAdapter poNewProject) {
        try {

            // Hole entsprechende Property
            POAppProperty loProp = JPOInterface.getPropertyInstance().get(
                    POApplicationProperties.PROP_INITTAST_STATUSFROMPATTERN);

            // When the property is missing, the status stays the same; a value that is not a
            // number is logged and also leaves the status unchanged.
            if (null != loProp) {
                int liValue = -1;

                String lstrValue = loProp.getValue();

                try {
                    liValue = Integer.parseInt(lstrValue);
                } catch (NumberFormatException ex) {
                    LOG.error(ex,ex);
                    return;
                }

                // Status kann ausgewählt werden
                int liNewStatus = (int) JPOInterface.getAppExt().getStatusMapping().getInternalStatus(liValue);

                // Wenn Status valide dann diesen setzen
                if (liNewStatus != -1) {

                    // Only the processes returned by getvProcesses get the status; the project
                    // gets it afterwards.
                    for (Iterator loProcIter = poNewProject.getvProcesses().iterator(); loProcIter.hasNext();) {
                        JPOGanttProcess loProc = (JPOGanttProcess) loProcIter.next();
                        loProc.setStatus(liNewStatus);
                    }

                    poNewProject.setStatus(liNewStatus);
                }

            }
        } catch (Exception ex) {
            LOG.error(ex, ex);
            JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages
                    .getString("e_FehlerSetzeStatus"), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void executeAction() {
        try {

            if (!mb_executeAction) {
                return;
            }

            // An id below 1 means none was set, so a template is selected; if none is chosen, the
            // action ends.
            if (projectID < 1) {
                projectID = (selectProject(1));
            }

            if (projectID < 1) {
                return;
            }

            m_newProc = null;

            try {
                m_newProc = copyProject(projectID);
            } catch (POExpectedException poex) {
                // Only error 535 shows a dialog. Other expected errors leave m_newProc null, and
                // the action ends silently.
                if (poex.getErrno() == 535) {
                    JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages
                            .getString("e_Fehler_beim_Laden_des_projektes")
                            + JPOMessages.getString("e_Projekt_nicht_vorhanden2"));
                    return;
                }
            }
            if (m_newProc == null) {
                return;
            }

            // init Projekt
            initNewProject();

            // Alle Unterprozesse ab ihrem Startdatum neu verschieben
            Vector loVec = this.m_newProc.getSubProcessesRecursive(m_newProc.getID());
            // The parameters collect errors across all moves, and they are reported once in a
            // single dialog.
            POScheduleParameter poParams = new POScheduleParameter(false, true, true, true);
            for (int i = 0; i < loVec.size(); i++) {
                POProcessAdapter loProcVec = (POProcessAdapter) loVec.elementAt(i);
                loProcVec.move(loProcVec.getStartDate(), poParams);
            }
            if (poParams.errorOccurred()) {

                JOCErrorHandler.showMessageDialog(m_pFrame, JPOMessages.getString("p_com_DPNP_errorBelastungen") + "\n"
                        + POException.getErrorMessageList(poParams.getErrorList()), JOptionPane.ERROR_MESSAGE);
            }
            JPODjtSheet loSheet = null;

            //Im Kontrollboard existiert evt. kein Frame
            if (null != m_pFrame) {
                // No sheet means no listener for the scheduling action below.
                loSheet = (showNewProject(m_newProc, m_pFrame));
            }

            if (mbExceuteScheduling) {
                IPODispScheduleProject dispTerm = (JPOInterface.getAppExt().factoryDispScheduleProject(m_newProc));

                // Einen Listener auf das Todo Objekt setzen mit Referenz auf die
                // Ganttchartsheet, damit deren Kontext behalten wird
                if (null != loSheet) {
                    JPODjtActionTermProject loListener = new JPODjtActionTermProject(m_pFrame);
                    ((OCDispatchActionBase) dispTerm).addFailListener(loListener);
                    ((OCDispatchActionBase) dispTerm).addSuccessListener(loListener);
                    loListener.setSheetAndProject((JPODjtGanttSheet) loSheet, m_newProc);
                }

                dispTerm.initTerminateArt(ml_terminateArt);

                // Das wird nur eingetragen, wenn es Kinder hat, sonst lohnt sich
                // das bei einem Projekt nicht, das wäre ja sinnlos
                if (m_newProc.hasChildren()) {
                    // Projects without children are never queued for scheduling.
                    JPOInterface.getInstance().addTodoAction(dispTerm, true);
                }
            }

        } catch (Exception ex) {
            // Errors are only shown when there is a frame; without one, they are swallowed.
            if (null != m_pFrame) {
                m_pFrame.setRepaintable(true);

                // Fehler in einem Icon- MessageDialog anzeigen
                JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages
                        .getString("e_Fehler_beim_Laden_des_projektes")
                        + ex.getMessage() + "\n" + JOCErrorHandler.createStackTraceString(ex));
            }
        }
    }

    /**
     * Setzt die ID der Projektvorlage; ohne gültige ID wird beim Ausführen
     * eine Auswahl angezeigt.
     * @param poProjectID
     */
    public void setProjectID(long poProjectID) {
        // Set before executeAction to skip the template selection.
        this.projectID = (poProjectID);
    }

    public JPOInterfaceProject getNewProject() {
        return m_newProc;
    }

    /**
     * Schaltet die Terminierung des neuen Projektes ein oder aus.
     * @param pbExecuteScheduling
     */
    public void setExecuteScheduling(boolean pbExecuteScheduling) {
        this.mbExceuteScheduling = pbExecuteScheduling;

    }

}
