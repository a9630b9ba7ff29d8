package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCutClipboard;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * Ausschneiden in die Zwischenablage
 */
public class POActionCutClipboard extends JPODjtAction
{
    private static Category LOG = OCLogCategory.getInstance(POActionCutClipboard.class);
    private static ImageIcon mIcon;
    private static String mstrName = JPOMessages.getString("m_Ausschneiden");

    /**
     * Das Diagramm, das ausgeschnitten werden soll.
     */
    protected JPODjtDataDiagram moDiag;
    /**
     * Das Objekt, das ausgeschnitten werden soll.
     */
    protected JPOInterfaceObject moCopyObject;

    public POActionCutClipboard(JPODjtFrame poFrame)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Ausschneiden"), poFrame, mIcon, mstrName);
        // The mnemonic is the first character of the localized "a_cut" text, so charAt needs that
        // text to be non-empty.
        putValue(Action.MNEMONIC_KEY, (int) JPOMessages.getString("a_cut").charAt(0));
        // Ctrl+X, fired on key press because the onKeyRelease flag is false.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK, false));
        setToolTipText(JPOMessages.getString("str_Ausschneiden_in_die"));

    }

    @Override
    public void actionPerformed(ActionEvent poEvent)
    {
        super.actionPerformed(poEvent);

        JPODispatchAction loDisp = null;

        // moDiag and moCopyObject are overwritten on every run, so they hold the state of the
        // latest invocation.
        moDiag = isContextAction(poEvent);
        if (moDiag == null)
        {
            if (getSheet() != null)
            {
                Object loTemp = getSheet();
                // Other sheet types leave moDiag null, and the click does nothing.
                if (loTemp instanceof JPODjtGanttSheet)// Es ist nur Gantt-Sheet möglich.
                {
                    JPODjtGanttSheet loGantt = (JPODjtGanttSheet) loTemp;
                    // Only the diagram at the first selected position is cut; other selected
                    // diagrams are ignored.
                    int lnSel = loGantt.getFirstSelectionPos();
                    moDiag = (JPODjtDataDiagram) loGantt.getDiagramAt(lnSel);
                }
            }
        }

        if (null != moDiag)
        {
            moCopyObject = moDiag.getDataObject();
            // A task is blocked by its project's read-only flag and a project by the read-only
            // flag of the sheet holding the diagram; any other data object passes both checks.
            if (moCopyObject instanceof POProcessAdapter
                && ((POProcessAdapter) moCopyObject).getProjectRef().isReadOnly())
            {
                String lstrTemp = JPOMessages.getString("str_Ausschneiden_von") + "\n"
                    + JPOMessages.getString("mb_projekt_read_only");
                LOG.error(lstrTemp);
                JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), lstrTemp, JOptionPane.INFORMATION_MESSAGE);
                // Returning here queues nothing; the task dialog uses the root frame as parent,
                // while the project dialog below uses the diagram.
                return;
            }
            else if (moCopyObject instanceof POProjectAdapter && ((JPODjtSheet) moDiag.getSheet()).isReadOnly())
            {
                String lstrTemp = JPOMessages.getString("str_Ausschneiden_von")
                    + "\nDie Ansicht ist schreibgesch\u00fctzt.";
                LOG.error(lstrTemp);
                JOCErrorHandler.showMessageDialog(moDiag, lstrTemp, JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The dispatcher takes a raw Vector of diagrams, here always holding exactly one.
            Vector loVec = new Vector();
            loVec.add(moDiag);
            loDisp = new PODispCutClipboard(loVec);
            JPOInterface.getInstance().addTodoAction(loDisp, true);
        }
    }

}
