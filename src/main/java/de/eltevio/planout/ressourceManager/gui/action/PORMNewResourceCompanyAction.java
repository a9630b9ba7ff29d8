/*
 * Adds a new company structure through a dialog and saves it asynchronously. actionPerformed opens
 * PO2RMEditResourceCompanyDialog on an empty POResourceCompany. Only when the dialog was confirmed
 * does it copy the panel data into the company and queue a PORMSaveResourceCompany dispatcher,
 * with this action as both success and fail listener. Either outcome ends in a full tree refresh
 * through PORMRefreshAction, and a failure first shows the error.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.dispatcher.PORMSaveResourceCompany;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMEditResourceCompanyDialog;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.apache.log4j.Category;

/**
 * 
 * Action f&#252;r das Hinzuf&uuml;gen einer neuen Unternehmensstruktur
 * 
 */
public class PORMNewResourceCompanyAction extends POIdentifiedAction implements OCFailListener, OCSuccessListener
{
    /**
     * Resolved once at class load and used as name, long description and short description.
     */
    private static String mstrName = JPOMessages.getString("m_RM_neue_Unternehmensstruktur");

    /**
     * Log-Mechanismus.
     */
    private static Category LOG = OCLogCategory.getInstance(PORMNewResourceCompanyAction.class);

    /**
     * Die Standard-Icon.
     */
    private static ImageIcon moIcon = null;

    static
    {
        // The icon is loaded once for all instances when the class is initialized.
        moIcon = POResourceLoader.loadIcon("fabrik_add.png");
    }

    /**
     * Konstruktor
     * 
     * @param poIdentifier Fullidentifier
     */
    public PORMNewResourceCompanyAction(POIdentifier poIdentifier)
    {
        super(poIdentifier, mstrName, moIcon);
        putValue(AbstractAction.LONG_DESCRIPTION, mstrName);
        putValue(AbstractAction.SHORT_DESCRIPTION, mstrName);
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     *      {@inheritDoc}
     */
    public void actionPerformed(ActionEvent arg0)
    {
        POResourceCompany loCom = new POResourceCompany();
        PO2RMEditResourceCompanyDialog loDialog = new PO2RMEditResourceCompanyDialog(PORessourceManagerFrame.getInstance(), getIdentifier());
        loDialog.setResourceCompany(loCom);
        loDialog.setVisible(true);
        // wasOK is read right after setVisible returns. If the dialog is cancelled, nothing is
        // saved and no listener is registered.
        if (loDialog.wasOK())
        {
            loDialog.readDataFromPanel(loCom);
            PORMSaveResourceCompany loDisp = new PORMSaveResourceCompany(loCom);
            loDisp.addSuccessListener(this);
            loDisp.addFailListener(this);
            JPOInterface.getInstance().addTodoAction(loDisp, true);
        }
    }

    /**
     * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
     *      {@inheritDoc}
     */
    public void fail(OCFailEvent obj)
    {
        // The error is shown first, then the tree is reloaded just as after a successful save.
        JOCErrorHandler.displayException(obj);
        refresh();
    }

    /**
     * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
     *      {@inheritDoc}
     */
    public void success(EventObject obj)
    {
        refresh();
    }

    private void refresh()
    {
        PORMRefreshAction loAction = new PORMRefreshAction();
        // A fresh refresh action is run directly; passing null works because its actionPerformed
        // does not read the event.
        loAction.actionPerformed(null);
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled()
    {
        // prüfen ob überhaupt enabled
        if (!super.isEnabled())
            return false;

        // The action is enabled only while the frame exists and its tree tabs show RESTREETAB;
        // without a frame it stays disabled.
        if (PORessourceManagerFrame.existsInstance())
            return PORessourceManagerFrame.getInstance().getTreeTabs().getSelectedComponent().equals(PORessourceManagerFrame.RESTREETAB);

        return false;
    }

}
