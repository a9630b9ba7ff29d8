package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadMatrixView;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.djt.PODjtToggleButton;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dispatcher.PODispAttachProjectData;
import de.eltevio.planout.common.gui.action.POAbstractAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Ein Action um eine Matrix, zur Arbeit mit Versionen, mit dem aktuellem Vorgang anzulegen.
 */
public class POActionCreateMatrixH2 extends POAbstractAction implements OCSuccessListener, OCFailListener
{
    private static ImageIcon mIcon;
    private static String mstrName = "Neue Version anlegen";

    /**
     * The button whose data object decides which process the version is built for; it is read on
     * each click, not at construction.
     */
    protected PODjtToggleButton moButton;
    /**
     * The matrix view that is reloaded after the data is attached; it is also the parent of
     * failure dialogs.
     */
    protected POMatrixSheet moSheet;

public POActionCreateMatrixH2(PODjtToggleButton poButton, POMatrixSheet poSheet)
{
    super(mstrName, mIcon);
    setToolTipText(JPOMessages.getString("str_com_ACM_strukturvorlerz"));
    moButton = poButton;
    moSheet = poSheet;
}
@Override
public void actionPerformed(ActionEvent poEvent)
{
    super.actionPerformed(poEvent);

    if (moButton.getDataObject() instanceof POProcessAdapter)
    {
        //Damit wir die Subprocesse des Vorgangs bekommen, einen Process als Repräsentant nehmen
        POProcessAdapter loTask = (POProcessAdapter) moButton.getDataObject();
        // The process itself only serves to reach its project and ID; an empty result means
        // nothing is queued and the click has no effect.
        Vector loSubTasks = loTask.getProjectRef().getSubProcesses(loTask.getID());
        if (loSubTasks.size() > 0)
        {
            //Die ProjektDaten an den Process hängen mit refresh
            OCDispatchActionBase loDisp = new PODispAttachProjectData((JPOGanttProcess)loSubTasks.get(0), true, true);
            loDisp.addFailListener(this);
            loDisp.addSuccessListener(this);
            // The false flag asks the queue not to refresh here; a refresh is requested only with
            // the reload queued next.
            JPOInterface.getInstance().addTodoAction(loDisp, false);//NOREFRESH
            //Die Matrix neu laden
            loDisp = new PODispReloadMatrixView(moSheet);
            loDisp.addFailListener(this);
            loDisp.addSuccessListener(this);
            JPOInterface.getInstance().addTodoAction(loDisp, true);//REFRESH
        }
    }
}
@Override
public void success(EventObject poEvent)
{}

@Override
public void fail(OCFailEvent poEvent)
{
    // Runs once per failing dispatch action, so if both queued actions fail, two dialogs appear.
    JOCErrorHandler.showMessageDialog(moSheet, poEvent.getMessage(),JOptionPane.ERROR_MESSAGE);
}
}
