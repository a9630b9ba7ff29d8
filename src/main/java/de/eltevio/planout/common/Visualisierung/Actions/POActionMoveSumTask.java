package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispMoveSumTask;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.dialog.PODialogDateStartEndInput;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

/**
 * Action that moves project or summary-task processes by a date or an offset. The selection is
 * validated first, then the move runs as a dispatch action and the view is reloaded on success.
 */
public class POActionMoveSumTask extends JPODjtAction implements OCFailListener, OCSuccessListener {

    private static Category LOG = OCLogCategory.getInstance(POActionMoveSumTask.class);

    private static ImageIcon moIcon = POResourceLoader.loadIcon("vorgang_verschieben.png");

    private static String mstrName = JPOMessages.getString("m_com_AMST_projektaction");

    // Liste von Diagrammen die verschie werden sollen
    private Vector moToMove;

    /**
     * Konstruktor. Übergibt dieser Action die zu verschiebenden Vorgänge.
     *
     * @param poFrame
     * @param poToMove die zu verschiebenden Vorgänge vom Typ JPODjtDataDiagram
     */
    public POActionMoveSumTask(JPODjtFrame poFrame, Vector poToMove) {
        this(poFrame);
        moToMove = poToMove;
    }

    public POActionMoveSumTask(JPODjtFrame poFrame) {
        super(new POIdentifier("Projektplanung.Aktionen", "Terminieren"), poFrame,
                moIcon, mstrName);
        putValue(MNEMONIC_KEY, Integer.valueOf('v'));
        setToolTipText(JPOMessages.getString("str_com_AMST_ProjektVerschieben"));
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
     */
    @Override
    public void fail(OCFailEvent obj) {
        JOCErrorHandler.displayException(obj);
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
     */
    @Override
    public void success(EventObject obj) {
        // Reloads the whole frame view so the moved dates are shown.
        new POActionReloadView(getFrame()).actionPerformed(null);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        Vector loResult = new Vector();
        OCDispatchActionBase loDisp = null;
        OCFailEvent loFail = null;

        // moToMove is set only by the two-argument constructor. Without it, the selection comes
        // from the context diagram, a matrix sheet or the selected diagrams of a unified sheet.
        if (null == moToMove) {
            JPODjtDataDiagram loDiag = isContextAction(event);
            // Wenn im Objectfenster gerufen wurde
            if (loDiag != null) {
                Vector loVec = new Vector();
                loVec.add(loDiag);
                loFail = getCheckedSelection(loVec, loResult);
            } else if (getSheet() instanceof POMatrixSheet) {
                POMatrixSheet loMatSheet = (POMatrixSheet) getSheet();
                // A matrix sheet contributes its first diagram without validation.
                loResult.add(loMatSheet.getDiagramAt(0));
            }
            else if (getSheet() instanceof POUniSheet) {
                Vector loVec = getSelectedDiagrams();
                loFail = getCheckedSelection(loVec, loResult);
            }
        } else {
            loFail = getCheckedSelection(moToMove, loResult);
        }
        if (null != loFail) {
            JOCErrorHandler.displayException(loFail);
            return;
        }
        if (loResult.size() > 0) {
            PODialogDateStartEndInput loDialog =
                    new PODialogDateStartEndInput(getFrame());
            loDialog.show();
            // Cancel, or "move to" without a date, ends the action without queuing anything.
            if (!loDialog.isOKButtonPressed() ||
                    (loDialog.isMoveTo() && loDialog.getDate() == null))
                return;
            if (loDialog.isMoveTo()) {
                loDisp = new PODispMoveSumTask(loResult, loDialog.getDate(),
                        loDialog.isStartDate());
                // Only success is listened for. Failures are shown through the dispatch mechanism,
                // not through fail() here.
                loDisp.addSuccessListener(this);
            } else {
                int liDays = loDialog.getDays();
                int liMonths = loDialog.getMonths();
                int liYears = loDialog.getYears();
                loDisp = new PODispMoveSumTask(loResult, liYears, liMonths, liDays,
                        loDialog.isStartDate(), loDialog.isExact());
                loDisp.addSuccessListener(this);
            }
            JPOInterface.getInstance().addTodoAction(loDisp, true);

        }
    }

    /**
     * Kontrolliert ob nicht abgeschlossene vorgänge nicht zu mehr als einer
     * Summenaufgabe gehören. Ist einer von den in Auswahl vorkommenden Prozessen
     * Vorgänger von einem anderen muss die Auswahl gesplittet werden.
     *
     * @param poDiagrams Vector mit jpoDjtDiagram
     * @param poResult hier kommen die aus einer Auswahl resultierenden Prozesse rein
     * @return null wenn alles ok ist, sonst ein OCFailEvent mit den Fehlermeldungen
     */
    private OCFailEvent getCheckedSelection(Vector poDiagrams, Vector poResult) {

        // Keyed by process ID, so a process selected twice is moved only once. A summary task
        // whose ancestor ID is also a key is left out, because moving the ancestor carries it
        // along.
        HashMap loMap = new HashMap();
        StringBuffer loBuff = new StringBuffer();

        for (int i = 0; i < poDiagrams.size(); i++) {
            JPODjtDataDiagram loDiag = (JPODjtDataDiagram) poDiagrams.get(i);

            if (loDiag.getDataObject() instanceof JPOGanttProcess) {
                JPOGanttProcess loProc = (JPOGanttProcess) loDiag.getDataObject();

                // wenn das Projekt Readonly ist dann ist dieser Prozess auch Readonly
                if ((loProc instanceof JPOGanttProject && loProc.isReadOnly()) ||
                        (loProc.getProjectRef() != null && loProc.getProjectRef().isReadOnly())) {
                    String lstrTemp = JPOMessages.getString("str_com_AMST_errorProjektVersch") + "\n" +
                            JPOMessages.getString("mb_projekt_read_only");
                    LOG.error(lstrTemp);
                    loBuff.append(lstrTemp);
                }

                else if (loProc.getProjectRef() != null && loProc.getProjectRef().equals(loProc)) {
                    loMap.put(loProc.getID(), loDiag);
                } else if (loProc.isSumTask() && loMap.get(loProc.getParentID()) == null) {
                    loMap.put(loProc.getID(), loDiag);
                }

                else if (!loProc.isSumTask() && !isAncestorInMap(loProc, loMap)) {
                    String lstrTemp = JPOMessages.getString("p_com_AMST_errorSummenvorg");
                    LOG.error(lstrTemp);
                    loBuff.append(lstrTemp);
                }
            } else {
                String lstrTemp = JPOMessages.getString("p_com_AMST_errorterm");
                LOG.error(lstrTemp);
                loBuff.append(lstrTemp);
            }
        }
        // Any single error rejects the whole selection, so poResult stays untouched and nothing is
        // moved.
        if (loBuff.length() > 0)
            return new OCFailEvent(this, loBuff.toString(), 134);
        for (Iterator loIt = loMap.values().iterator(); loIt.hasNext();) {
            JPODjtDataDiagram loEntry = (JPODjtDataDiagram) loIt.next();
            if (!isAncestorInMap((JPOGanttProcess) loEntry.getDataObject(), loMap))
                poResult.add(loEntry);
        }
        return null;
    }

    /**
     * Returns true if an ancestor of poProc is in the HashMap. Meaning that the
     * Process of poProc is a summary subtask of some ancester.
     *
     * @param poProc
     * @param poMap
     * @return true if the ID of an ancestor of poProc is a key in poMap
     */
    public boolean isAncestorInMap(JPOGanttProcess poProc, HashMap poMap) {
        // Recursion ends at the top of the hierarchy, where no parent process exists.
        if (poProc.getParentProcess() == null)
            return false;
        Long loProcParentID = poProc.getParentID();
        // Parent IDs are compared by map lookup, so the key type must match getID() of the stored
        // processes.
        if (poMap.get(loProcParentID) != null)
            return true;
        return isAncestorInMap((JPOGanttProcess) poProc.getParentProcess(), poMap);
    }

}
