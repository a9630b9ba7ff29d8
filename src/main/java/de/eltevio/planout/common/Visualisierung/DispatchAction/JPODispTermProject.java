/*
 * Schedules a project as an undoable dispatcher action. executeAction refuses read-only projects,
 * then performScheduling runs either template scheduling or the normal path. The normal path takes
 * a scheduling type and dates from the dialog, or from the preset type when the dialog is off. It
 * fills a POScheduleParameter and moves the project, or a chosen midpoint process. Results go out
 * through fireSuccess and fireFailure, and moSchedParams is kept so getAffectedTasks can report
 * touched tasks afterwards. Undo and redo restore the project backups taken by initUndoData and
 * initRedoData, so those must run before the change they are meant to revert.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogTermProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dispatcher.IPODispScheduleProject;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PODirectorSchedulingTemplate;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.lang.mutable.MutableLong;
import org.apache.log4j.Category;

public class JPODispTermProject extends JPODispatchAction implements IPODispScheduleProject, OCDispUndoable {
    private static Category LOG = OCLogCategory.getInstance(JPODispTermProject.class);
    /**
     * Set only by the public constructor; the protected one leaves it null.
     */
    private POProjectAdapter m_pProject; // The project to be scheduled

    // This member contains the startparameters for the project planing
    // default zur umwandlung.
    protected long ml_defaultTerminateArt = JPOTermOptions.TERM_FORWARD;

    // schaltet möglichen Dispatch-Typen frei.
    protected long mlDefaultDispatchType = 0;

    // Nutzer soll entscheiden können, ob Abgaben ignoriert werden sollen oder nicht.
    protected boolean mbIgnoreBurdons = false;
    /**
     * Only when this flag is true does mbIgnoreBurdons override the value the dialog wrote into
     * moSchedParams. initIgnoreBurdons sets it.
     */
    protected boolean useMbIgnoreBurdons = false;

    /**
     * When false, the dialog is still built and its dates and parameters are read, but it is not
     * shown, and ml_defaultTerminateArt becomes the scheduling type.
     */
    private boolean mb_showTermDialog = true;

    /**
     * Passed to the scheduler as linked projects. These are also the only projects backed up for
     * undo and redo, so m_pProject is restored only if it is in this collection.
     */
    private Collection moAdditionalProjects = new HashSet();
    // für die Undo Interpretation.
    protected POScheduleParameter moSchedParams = null;
    /**
     * Maps each backed-up project to the POProjectDataBackup taken by initUndoData; executeUndo
     * restores from it.
     */
    private HashMap moBackup = new HashMap();
    /**
     * Same layout as moBackup, filled by initRedoData and restored by executeRedo.
     */
    private HashMap moBackupRedo = new HashMap();

    /**
     * For subclasses; m_pProject stays null.
     */
    protected JPODispTermProject() {
    }

    public JPODispTermProject(POProjectAdapter a_project) {
        m_pProject = a_project;
    }

    /*
     * Methoden zum initialen Setzen von TerminArt und IgnoreBurdons
     */

    public void initTerminateArt(long pl_defaultTerminateArt) {
        // This type is preset in the dialog, and it is used directly when the dialog is switched
        // off.
        this.ml_defaultTerminateArt = pl_defaultTerminateArt;
    }

    public void initIgnoreBurdons(boolean ignoreBurdons) {
        this.mbIgnoreBurdons = ignoreBurdons;
        this.useMbIgnoreBurdons = true;
    }

    /**
     * Returns true when scheduling finished. It returns false when the dialog was cancelled or
     * scheduling failed; failures have already fired a failure event.
     */
    protected boolean performScheduling(POProjectAdapter poProject) {
        if (poProject instanceof JPOGanttProject) {
            // Template scheduling runs only for a JPOGanttProject with this flag set. Any result
            // other than 2 counts as success without running the dialog path.
            if (poProject.getUseTemplateScheduling()) {
                JPOGanttProject loProjInter = (JPOGanttProject) poProject;
                // Template-Scheduling über PODirectorSchedulingTemplate
                int liResult = new PODirectorSchedulingTemplate().doIt(loProjInter);
                // nur bei Ergebnis 2 wird unten normal terminiert
                if (liResult != 2) {
                    return true;
                }
            }
        }

        // "normale" Terminierung

        boolean lb_abbruch = false;
        // TerminArt, welche im Dialog optional übergeben werden kann.
        MutableLong ll_termArt = new MutableLong(-1);
        // Dialog zur Terminierung
        JPODialogTermProject diag = new JPODialogTermProject(JOptionPane.getRootFrame(), poProject);
        // welche Terminumwandlung defaultmäßig zu sein hat
        diag.initTerminateArt(ml_defaultTerminateArt);
        // The dialog is created even when it will not be shown, because its dates and parameters
        // are read below.
        diag.initDispatchType(mlDefaultDispatchType);
        // option, ob der dialog erscheinen soll oder nicht
        if (mb_showTermDialog) {
            // A true result means the user cancelled. ll_termArt is passed in so the dialog can
            // store the chosen type.
            lb_abbruch = diag.showit(ll_termArt);
        } else {
            ll_termArt.setValue(ml_defaultTerminateArt);
        }

        if (!lb_abbruch) {
            // Each run creates a fresh parameter object, replacing the previous one, so
            // getAffectedTasks reflects only the latest run.
            moSchedParams = new POScheduleParameter(true, true, true, true);
            /*
             * Vorgangsverschiebung von Mitte aus
             */
            if (ll_termArt.longValue() == JPOTermOptions.TERM_MIDPOINT) {
                // In midpoint mode the chosen process is moved forward to the new start date, then
                // backward to the new end date. Unlike the other branch, this one reads no further
                // dialog parameters and adds no linked projects.
                long llProcID = diag.getMidProzess();
                POProcessAdapter loProcStart = (POProcessAdapter) poProject.getProcess(llProcID);
                try {
                    // zuerst vorwärts auf das neue Startdatum verschieben
                    moSchedParams.mbMoveDirectionFwd = true;
                    loProcStart.move(diag.getNewStartDate(), moSchedParams);
                    // dann rückwärts auf das neue Enddatum verschieben
                    moSchedParams.mbMoveDirectionFwd = false;
                    loProcStart.move(diag.getNewEndDate(), moSchedParams);
                    // Falls ein Hinweis aufgetreten ist, ausgeben
                    String pstrHints = moSchedParams.getHints();
                    // Hints collected during the moves are shown in one dialog, prefixed with
                    // ACHTUNG.
                    if (pstrHints.length() > 0)
                        JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
                                "ACHTUNG\n" + pstrHints, 1);
                    return true;
                } catch (POException ex) {
                    LOG.error(ex, ex);
                    this.fireFailure(new OCFailEvent(ex, "", 75));
                    return false;
                }
            } else {
                long llDate;
                // Sets move Parameter for given period der Parameterklasse.
                if (ll_termArt.longValue() == JPOTermOptions.TERM_FORWARD
                        || ll_termArt.longValue() == JPOTermOptions.TERM_FORWARD_BACKWARD) {
                    // Forward and forward-backward start from the dialog's new start date. Every
                    // other type starts from its new end date, moving backward.
                    moSchedParams.mbMoveDirectionFwd = true;
                    llDate = diag.getNewStartDate(); // Ergebnisdatum
                } else { // Backward
                    moSchedParams.mbMoveDirectionFwd = false;
                    llDate = diag.getNewEndDate(); // Ergebnisdatum
                }

                // Reads/Fills parameter from dialog
                diag.getSchedueParameters(moSchedParams);
                // zusätzliche Projekte mitgeben
                moSchedParams.addLinkedProjects(moAdditionalProjects);
                // Applied after the dialog has filled the parameters, so a value preset with
                // initIgnoreBurdons wins over the dialog.
                if (this.useMbIgnoreBurdons)
                    moSchedParams.mbIgnoreCurrentBurdons = this.mbIgnoreBurdons;
                try {
                    poProject.move(llDate, moSchedParams);

                    // Combined types add a second pass anchored on the first pass's result. For
                    // example, forward-backward first moves forward to the new start date. It then
                    // moves backward to whatever end date the project has after that first move.
                    if (ll_termArt.longValue() == JPOTermOptions.TERM_FORWARD_BACKWARD) {
                        moSchedParams.mbMoveDirectionFwd = false;
                        poProject.move(poProject.getEndDateS(), moSchedParams);
                    } else if (ll_termArt.longValue() == JPOTermOptions.TERM_BACKWARD_FORWARD) {
                        moSchedParams.mbMoveDirectionFwd = true;
                        poProject.move(poProject.getStartDateS(), moSchedParams);
                    }

                    // The project is marked changed before the error check, so it stays marked
                    // even when errors are reported below.
                    poProject.setChanged(true);

                    // Errors collected in the parameter object are sent as one failure event
                    // listing all of them.
                    if (moSchedParams.errorOccurred()) {
                        fireFailure(
                                new OCFailEvent(this, POException.getErrorMessageList(moSchedParams.getErrorList()), 93));
                        return false;
                    }
                    // Falls ein Hinweis aufgetreten ist, ausgeben
                    String pstrHints = moSchedParams.getHints();
                    if (pstrHints.length() > 0)
                        JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
                                "ACHTUNG\n" + pstrHints, 1);
                    return true; // Scheduling OK
                } catch (Exception ex) {
                    LOG.error(ex, ex);
                    this.fireFailure(new OCFailEvent(ex, "", 75));
                    return false;
                }
            }
        } else {
            // Cancelling fires neither success nor failure.
            return false;
        } // Scheduling canceled

    }

    public void executeAction() {
        // A read-only project only gets an information message; no success or failure event is
        // fired.
        if (m_pProject.isReadOnly()) {
            // Ausgabe an Client
            String strTemp = JPOMessages.getString("mb_projekt_terminierung_verboten") + "\n"
                    + JPOMessages.getString("mb_projekt_read_only");

            LOG.error(strTemp);
            JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), strTemp, JOCErrorHandler.INFORMATION_MESSAGE);
            return;
        }
        // Start Scheduling
        boolean lbScheduleSuccessful = performScheduling(m_pProject);
        // Check of the scheduling is OK, then report success
        if (lbScheduleSuccessful) {
            // Success is fired only when performScheduling returned true; failure events are fired
            // inside it.
            this.fireSuccess();
        }
    }

    /**
     * logik-spezifischer Setter fuer mb_showTermDialog
     *
     * @param pb_showTermDialog boolean
     */
    public void setShowTermDialog(boolean pb_showTermDialog) {
        mb_showTermDialog = pb_showTermDialog;
    }

    /**
     * Lokale Projekte sollen mit Verschoben werden.
     *
     * @param poProjects Collection
     */
    public void setAdditionalProjects(Collection poProjects) {
        this.moAdditionalProjects = poProjects;
    }

    /* (non-Javadoc)
     * @see de.eltevio.planout.common.dispatcher.IPODispScheduleProject#getAffectedTasks()
     */
    public Vector getAffectedTasks() {
        // Null until a normal, non-cancelled run has created parameters; the template path never
        // sets it.
        if (null != moSchedParams) {
            // doppeldeutig, ohne diese mengenbildung.
            return new Vector(new HashSet(moSchedParams.mvTouchedTasks));
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispUndoable#initUndoData()
     */
    public void initUndoData() {
        // Every element must be a JPOGanttProject or the cast throws. Unlike initRedoData, old
        // entries are not cleared first; a repeat call replaces the entries for the same projects.
        for (int i = 0; i < moAdditionalProjects.size(); i++) {
            JPOGanttProject loProc = (JPOGanttProject) moAdditionalProjects.toArray()[i];
            // Backup des Projekts
            moBackup.put(loProc, PODispUndo.backupProject(loProc));
        }

    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispUndoable#executeUndo()
     */
    public void executeUndo() {
        // Undo ausführen: Daten wiederherstellen
        try {
            // Each stored project is restored from its backup.
            Iterator loIter = moBackup.keySet().iterator();
            // Alle gesicherten Projekte wiederherstellen
            while (loIter.hasNext()) {
                JPOGanttProject loProj = (JPOGanttProject) loIter.next();
                PODispUndo.restoreProject(loProj, (POProjectDataBackup) moBackup.get(loProj));
            }
            // Success fires only after all restores; a POException from any project stops the
            // remaining ones and fires failure instead.
            this.fireSuccess();
        } catch (POException e) {
            LOG.error(e, e);
            this.fireFailure(new OCFailEvent(this, "Undo der Terminierung fehlgeschlagen", 137));
        }
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior()
     */
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        // Scheduling adds an entry to the undo history.
        return OCDispatcherTypes.UNDO_ADD;
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispUndoable#getActionName()
     */
    public String getActionName() {
        return "Projekt terminiert";
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData()
     */
    public void initRedoData() {
        // Cleared first so only projects in the current collection are restored on redo.
        moBackupRedo.clear();
        for (int i = 0; i < moAdditionalProjects.size(); i++) {
            JPOGanttProject loProc = (JPOGanttProject) moAdditionalProjects.toArray()[i];
            // Backup des Projekts
            moBackupRedo.put(loProc, PODispUndo.backupProject(loProc));
        }
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispUndoable#getRedoBehavior()
     */
    public de.eltevio.common.dispatcher.OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispUndoable#executeRedo()
     */
    public void executeRedo() {
        try {
            Iterator loIter = moBackupRedo.keySet().iterator();
            // Alle gesicherten Projekte wiederherstellen
            while (loIter.hasNext()) {
                JPOGanttProject loProj = (JPOGanttProject) loIter.next();
                PODispUndo.restoreProject(loProj, (POProjectDataBackup) moBackupRedo.get(loProj));
            }
            this.fireSuccess();
        } catch (POException e) {
            LOG.error(e, e);
            this.fireFailure(new OCFailEvent(this, "Undo der Terminierung fehlgeschlagen", 137));
        }
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded()
     */
    public boolean undoSucceeded() {
        // mbUndoSucceeded is inherited and is never set in this class.
        return mbUndoSucceeded;
    }

    /* für die übergabe des dispatchertype an den dialog	*/
    public void initDispatchType(long plDispatchType) {
        // Stored here and passed to the dialog by performScheduling.
        this.mlDefaultDispatchType = plDispatchType;

    }

}
