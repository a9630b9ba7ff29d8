/*
 * Action that switches the current sheet between the matrix view and the project view of a single
 * project. actionPerformed first requires exactly one project on the sheet and shows an error
 * dialog when there are none or more than one. It then takes the project from the context diagram,
 * from a POMatrixSheet's matrix director, or from a POUniSheet. It queues a PODispShowMatrix
 * dispatch only when a button or menu item on a POUniSheet triggered it. The action is its own
 * fail and success listener. initMenu syncs the check mark with the sheet type, and isEnabled adds
 * a license check.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispShowMatrix;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Action zum Umschalten zwischen Matrix- und Projektansicht.
 */
public class POActionShowMatrix extends POProjectAction implements OCFailListener, OCSuccessListener {

    private static ImageIcon m_Icon;
    private static String mstrName = JPOMessages.getString("m_com_ASM_showmatrixview");

    /**
     * @param poFrame
     */
    public POActionShowMatrix(JPODjtFrame poFrame) {

        super(new POIdentifier("Projektplanung.Aktionen", "Ansicht umschalten (Matrix - Projekt)"), poFrame, // parent
                // frame
                // for
                // action,
                m_Icon, // icon
                mstrName
        // name
        );

        putValue(MNEMONIC_KEY, 109);
        // Ctrl+M; the false argument makes the key stroke fire on key press, not on release.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK, false));
        setToolTipText(JPOMessages.getString("str_com_ASM_matrixdarsteinaus"));

    }

    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     *
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        super.actionPerformed(event);
        // The cast assumes the sheet is a JPODjtSheet. Both later branches return early, so a
        // count of 0 or of 2 or more stops here before anything is dispatched.
        int liProjectCount = getAllProjectsInSheet((JPODjtSheet) getSheet()).size();
        if (liProjectCount > 1) {
            JOCErrorHandler.showMessageDialog(getSheet(), JPOMessages.getString("p_com_ASM_zuvieleProjekte"), JOCErrorHandler.ERROR_MESSAGE);
            return;
        }
        else {
            // Wenn kein Projekt gefunden wurde, muss eine entsprechende
            // Fehlermeldung angezeigt werden.
            if (liProjectCount == 0) {
                JOCErrorHandler.showMessageDialog(getSheet(), JPOMessages.getString("p_com_ASM_erroropenMatrixdarst"), JOCErrorHandler.ERROR_MESSAGE);
                return;
            }

        }

        POProjectAdapter loProject = null;
        OCDispatchActionBase loDisp = null;
        // A context diagram takes precedence. Its data object is used only if it is a
        // POProjectAdapter; otherwise loProject stays null.
        JPODjtDataDiagram loDiag = isContextAction(event);
        if (null != loDiag) {
            if (loDiag.getDataObject() instanceof POProjectAdapter) {
                loProject = (POProjectAdapter)loDiag.getDataObject();
            }

        }
        else {
            // Without a context diagram, the project depends on the sheet type. On any other sheet
            // type loProject stays null.
            if (getSheet() instanceof POMatrixSheet) {
                loProject = (POProjectAdapter)((POMatrixSheet)getSheet()).getMatrixDirector().getProject();
            }
            else {
                if (getSheet() instanceof POUniSheet) {
                    // getProjectAdapter receives a one-element array, and its first slot is read
                    // back afterwards as the project's diagram.
                    DjtDiagram loDiags[] = new DjtDiagram[1];
                    loProject = getProjectAdapter((POUniSheet)getSheet(), loDiags);
                    loDiag = (JPODjtDataDiagram)loDiags[0];
                }
            }
        }
        // Dispatch happens only for a POUniSheet triggered by a button or menu item. isSelected()
        // passes the toggle's current check state on to PODispShowMatrix.
        if (event.getSource() instanceof AbstractButton && getSheet() instanceof POUniSheet) {
            POUniSheet loSheet = (POUniSheet)getSheet();
            AbstractButton loMenu = (AbstractButton)event.getSource();
            loDisp = new PODispShowMatrix(loSheet, loProject, loMenu.isSelected());
            loDisp.addSuccessListener(this);
            loDisp.addFailListener(this);
        }
        // When the condition above fails, loDisp is still null at this point and nothing is queued.
        if (loDisp != null) {
            JPOInterface.getInstance().addTodoAction(loDisp, true);
        }

    }

    @Override
    public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {

        // The check mark is set only when the sheet is a POMatrixSheet, so the menu shows which of
        // the two views is active.
        if (poSheet instanceof POMatrixSheet) {
            poItem.setSelected(true);
        }
        else {
            poItem.setSelected(false);
        }
    }

    /**
     * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
     *
     */
    @Override
    public void fail(OCFailEvent obj) {

        // Failures of the queued PODispShowMatrix are shown to the user; success needs no
        // follow-up.
        JOCErrorHandler.displayException(obj);
    }

    /**
     * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
     *
     */
    @Override
    public void success(EventObject obj) {

    }

    /**
     * Nur aktiv, wenn die Matrixansicht lizenziert ist.
     */
    @Override
    public boolean isEnabled(){

        // Enabled only when the inherited state allows it and the license manager grants the
        // matrix-view option. If either check fails, the action is disabled.
        if (!super.isEnabled()) {
            return false;
        }
        else {
            if (JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.MATRIXVIEW)) {
                return true;
            }
            else {
                return false;
            }
        }
    }

}
