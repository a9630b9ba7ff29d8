/*
 * Shows the properties of a diagram entry, a diagram or a data object by queuing a
 * PODispShowProperties dispatch action. The target is fixed at construction when an entry or an
 * object is given. Otherwise actionPerformed takes it from the context popup or from the sheet's
 * first selected diagram. When the target has a diagram, the private Listener refreshes that
 * diagram after the dispatch succeeds. The listener set through setSuccessListerner is added to
 * each dispatch as well.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispShowProperties;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.PODataEntryPopup;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class POActionShowProperties extends JPODjtAction
{

    /**
     * Replaced on each invocation and holds only the latest dispatch action.
     */
    private JPODispatchAction moDisp = null;

    private static ImageIcon mIcon;

    private static String mstrName = JPOMessages.getString("l_Eigenschaften");

    static
    {
        mIcon = POResourceLoader.loadIcon("eigenschaften.png");
    }

    public POActionShowProperties(JPODjtFrame poFrame)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Eigenschaften"), poFrame, mIcon, mstrName);
        // The mnemonic is the first character of the localized string, and the accelerator is
        // Alt+Enter.
        putValue(Action.MNEMONIC_KEY, new Integer(JPOMessages.getString("a_properties").charAt(0)));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK, false));
    }

    /**
     * Read when actionPerformed runs, so it must be set before then to be attached to that
     * dispatch.
     */
    private OCSuccessListener moListenerToAdd;

    public void setSuccessListerner(OCSuccessListener poListener)
    {
        moListenerToAdd = poListener;
    }

    private IPODjtDataEntry moDataEntry;
    private JPOInterfaceObject moDataObject;

    public POActionShowProperties(IPODjtDataEntry poDataEntry)
    {
        // Delegates with a null frame, so this action has no frame of its own.
        this((JPODjtFrame)null);
        moDataEntry = poDataEntry;
    }
    
    public POActionShowProperties(JPOInterfaceObject poDataObject, JPODjtFrame poFrame)
    {
        this(poFrame);
        moDataObject = poDataObject;
    }

    public void actionPerformed(ActionEvent e)
    {
        super.actionPerformed(e);
        JPODjtDataDiagram loDataDiagram = null;
        // Starts from the entry fixed at construction, if any; a context-found entry overrides it
        // only for this invocation.
        IPODjtDataEntry loDataEntry = moDataEntry;
        JPODjtDataDiagram loDiag = isContextAction(e);
        
        // The popup or selection is searched only when neither an entry nor an object was fixed at
        // construction.
        if(moDataEntry == null && moDataObject == null) {
            if (loDiag != null)
            {
                // The source is cast to JMenuItem. A data-entry popup means the entry under the
                // popup is the target; any other context menu targets the diagram itself.
                if(((JMenuItem)e.getSource()).getParent() instanceof PODataEntryPopup) {
                    DjtDiagramEntry loEntry = getSheet().getDiagramPanel().getEntryCausingPopup();
                    // Kept for this invocation only, so later invocations search again.
                    loDataEntry = (IPODjtDataEntry) loEntry;
                } else {
                    loDataDiagram = loDiag;
                }
            }
            else if (getSheet() instanceof JPODjtSheet)
            {
                // Only the first selected diagram counts. A null or empty selection ends the
                // action without dispatching.
                DjtDiagram[] l_diags = getSheet().getSelectedDiagrams();
                if (null == l_diags || l_diags.length < 1)
                {
                    return;
                }
                if (l_diags[0] instanceof JPODjtDataDiagram)
                {
                    loDataDiagram = (JPODjtDataDiagram)l_diags[0];
                }
            }
        }

        // Stays null in the data-object case, so no diagram refresh follows that dispatch.
        Listener loListen = null;
        if (null != loDataEntry)
        {
            moDisp = new PODispShowProperties(loDataEntry);
            // The entry must also be a DjtDiagramEntry whose diagram is a JPODjtDataDiagram,
            // because the listener refreshes that diagram.
            loListen = new Listener((JPODjtDataDiagram)((DjtDiagramEntry)loDataEntry).getDiagram());
        }
        else if (null != loDataDiagram)
        {
            moDisp = new PODispShowProperties(loDataDiagram);
            loListen = new Listener(loDataDiagram);
        }
        else if(moDataObject != null) {
            // The sheet is cast to JPODjtSheet here.
            moDisp = new PODispShowProperties(moDataObject, (JPODjtSheet)getSheet());
        }
        else
        {
            // Reached, for example, when the first selected diagram is not a JPODjtDataDiagram.
            return;
        }
        if (null != loListen)
        {
            moDisp.addSuccessListener(loListen);
        }
        moDisp.addSuccessListener(moListenerToAdd);
        moDisp.addFailListener(loListen);

        JPOInterface.getInstance().addTodoAction(moDisp, true);
    }

    /**
     * The same object serves as success and fail listener. On success it refreshes the diagram it
     * was built with, and on failure it does nothing.
     */
    private class Listener implements OCFailListener, OCSuccessListener
    {
        private JPODjtDataDiagram moDiag;

        public Listener(JPODjtDataDiagram loDiag)
        {
            moDiag = loDiag;
        }

        public void fail(OCFailEvent pstrObj)
        {

        }

        public void success(EventObject pstrObj)
        {
            moDiag.refreshContent();
        }
    }
}
