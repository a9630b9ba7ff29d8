package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispPasteTaskResource;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class POActionPasteTaskResources extends JPODjtAction
{
    private static Log LOG = LogFactory.getLog(POActionPasteTaskResources.class);

    public POActionPasteTaskResources(JPODjtFrame poFrame)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Vorgangsressourcen kopieren"), poFrame, null, JPOMessages.getString("POActionPasteTaskResources.label"));
    }

    public void actionPerformed(ActionEvent parm1)
    {
        super.actionPerformed(parm1);
        // isContextAction yields the diagram the event came from; when it returns null, nothing is
        // queued.
        JPODjtDataDiagram loDiag = isContextAction(parm1);
        if (null!=loDiag)
        {
            // The cast assumes the context diagram's data object is a process; any other type
            // throws ClassCastException.
            JPOInterfaceProcess loProc = (JPOInterfaceProcess) loDiag.getDataObject();
            JPODispPasteTaskResource loDisp = new JPODispPasteTaskResource((JPODjtSheet) getSheet(), loProc);
            JPOInterface.getInstance().addTodoAction(loDisp, true);
        }
    }

    @Override
    public boolean isEnabled(DjtDiagram poDiag)
    {
        // Enablement ignores poDiag and depends only on the copy state shared through the static
        // field.
        return (POActionCopyTaskResources.currentCopy != null);
    }

}
