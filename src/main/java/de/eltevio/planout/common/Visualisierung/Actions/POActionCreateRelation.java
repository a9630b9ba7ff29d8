/*
 * Starts the creation of a dependency between two tasks of a project and, once the dispatcher has
 * created or undone it, mirrors the change in the Gantt sheet. actionPerformed finds the project,
 * an optional preselected task and the enclosing project diagram, either from the context-menu
 * diagram or from the sheet's current selection. It then queues a PODispCreateRelation with that
 * task preselected as both source and target. The same object receives the result: a new relation
 * is drawn between the diagram entries of its predecessor and successor, and an undone one is
 * removed from the sheet. In both cases the diagrams of both tasks are refreshed through
 * refreshTasks, while failures go to the error handler.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtProcessDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dispatcher.PODispCreateRelation;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorFindEntryForTask;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POActionCreateRelation extends POProjectAction implements OCFailListener, OCSuccessListener
{
    private static Category LOG = OCLogCategory.getInstance( POActionCreateRelation.class );
    private static Icon mIcon= POResourceLoader.loadIcon("verknuepfung_vorgaenge.png");
    private static String mstrName = JPOMessages.getString("str_com_ACR_vorgangsverbAnlegen");
    /**
     * Das Projektdiagramm, in dem die Verbindung angelegt wird.
     */
    private JPODjtDataDiagram moProjectDiagram;

public POActionCreateRelation(JPODjtFrame poFrame)
{
    super(new POIdentifier("Projektplanung.Aktionen", "Vorgangsverbindung anlegen") ,poFrame, mIcon, mstrName);
    // The mnemonic is the fixed character 'k', unlike the localized name and tooltip.
    putValue(Action.MNEMONIC_KEY, (int)'k');
    setToolTipText(JPOMessages.getString("str_com_ACR_verbAnlegen"));
}
@Override
public void actionPerformed(ActionEvent poEvent)
{
    super.actionPerformed(poEvent);

    //bei Kontext-Menü
    JPOGanttProject loProject = null;
    JPOGanttProcess loSelectedTask = null;
    // A non-null diagram marks a context-menu invocation; null sends control to the menu bar
    // branch below.
    JPODjtDataDiagram loDiag =  isContextAction(poEvent);
    if (loDiag != null)
    {
        // On a project diagram no task is preselected, and that diagram itself is the project
        // diagram.
        if (loDiag.getDataObject() instanceof JPOGanttProject)
        {
            loProject = (JPOGanttProject) loDiag.getDataObject();
            loSelectedTask = null;
            moProjectDiagram = loDiag;
        }
        else if (loDiag.getDataObject() instanceof POProcessAdapter)
        {
            // The test is for POProcessAdapter but the cast is to JPOGanttProcess, so the data
            // object must be both.
            loSelectedTask = (JPOGanttProcess) loDiag.getDataObject();
            loProject = loSelectedTask.getProjectRef();
            DjtTableEntry loParent = loDiag.getParentEntry();
            // Walks up the parent entries until the first JPODjtProjectDiagram; if none is found,
            // the loop ends at null.
            while (loParent != null)
            {
                if (loParent instanceof JPODjtProjectDiagram)
                {
                    moProjectDiagram = (JPODjtDataDiagram) loParent;
                    break;
                }
                loParent = loParent.getParentEntry();
            }
        }
    }
    else if (getSheet() != null && getSheet() instanceof POUniSheet)//Menüleiste, kein Kontextmenü
    {
        // One-element array used as an out parameter: getProjectAdapter returns the project and
        // stores the project diagram in slot 0.
        DjtDiagram[] loProjectDiag = new DjtDiagram[1];//das übergebene Array muss eine bestimmte Länge haben
        //ermöglicht, daß sowohl das Projektdiag als auch das zu verbindene Projekt gesetzt wird.
        loProject = getProjectAdapter((POUniSheet)getSheet(), loProjectDiag);
        moProjectDiagram = (JPODjtDataDiagram) loProjectDiag[0];
        Vector loSelection = getSelectedDiagrams();
        // The null check in the loop condition skips a missing selection; the first
        // JPODjtProcessDiagram in selection order becomes the preselected task, and other selected
        // diagrams are ignored.
        for (int i=0; loSelection != null && i < loSelection.size(); i++)
        {
            if (loSelection.get(i) instanceof JPODjtProcessDiagram)
            {
                loSelectedTask = (JPOGanttProcess) ((JPODjtProcessDiagram) loSelection.get(i)).getDataObject();
                break;
            }
        }
    }
    //The Delegation
    if (null != loProject)
    {
        // Reached only when a project was found; a context diagram holding neither a project nor a
        // process adapter, or a sheet that is not a POUniSheet, queues nothing.
        PODispCreateRelation loDisp = new PODispCreateRelation(loProject, getFrame() );
        // The same task, possibly null, is handed over as both source and target preselection.
        loDisp.setSourcePreSelection(loSelectedTask);
        loDisp.setTargetPreSelection(loSelectedTask);
        loDisp.addFailListener(this);
        loDisp.addSuccessListener(this);
        // Queued with refresh; the result arrives later through success or fail.
        JPOInterface.getInstance().addTodoAction(loDisp, true);
    }
}
@Override
public void fail(OCFailEvent obj)
{
    JOCErrorHandler.displayException(obj);
}
@Override
public void success(EventObject obj)
{
    // The event source is the dispatcher queued in actionPerformed; when it reports no new
    // relation, neither branch runs and nothing happens.
    PODispCreateRelation loDisp = (PODispCreateRelation) obj.getSource();
    JPOInterfaceRelation loNewRelation = loDisp.getNewRelation();
    // isUndo separates two uses of the same callback: a fresh creation is drawn here, while an
    // undone creation is removed in the branch below.
    if (null != loNewRelation && ! loDisp.isUndo())//NEUANLGEN und nicht UNDO
    {

    try
    {
        //Finde die entries
        DjtDiagramEntry loSourceEntry;
        DjtDiagramEntry loTargetEntry;

            // Entries are looked up in the current sheet; either may be null when its task is not
            // shown there.
            loSourceEntry = getEntryForObject((JPOInterfaceObject) loNewRelation.getPredObject());
            loTargetEntry = getEntryForObject((JPOInterfaceObject) loNewRelation.getSuccObject());


        // A line is drawn only when both ends are shown.
        if (null != loSourceEntry && null != loTargetEntry)
        {
            //Prüfung auf neue Relationen im Sheet abschalten, solange die Relation angelegt wird
            ( (JPODjtGanttSheet)getSheet()).setNewRelationCheck(false);

            JPODjtRelation loDjtRel = new JPODjtRelation(loSourceEntry, loTargetEntry, loNewRelation.getSourceHandle(), loNewRelation.getTargetHandle());
            // The drawn relation keeps a reference to the interface relation.
            loDjtRel.setRelationObject(loNewRelation);
            loDjtRel.setVisible(true);
        }
        else
        {//Relation nicht gezeichnet -> nur protokollieren
            // With one end missing, the relation is only logged, and each end that is shown has
            // its diagram refreshed so that the change still appears there.
            LOG.info(JPOMessages.getString("p_com_ACR_RelnichtGez"));
            //muss der betroffene refresh getriggert werden
            if (loSourceEntry != null)
                ((JPODjtDataDiagram)loSourceEntry.getDiagram()).refreshVisualObjects();
            if (loTargetEntry != null)
                ((JPODjtDataDiagram)loTargetEntry.getDiagram()).refreshVisualObjects();
        }

        //Aktualisiere die Anzeige der betroffenen Vorgänge
        refreshTasks(loNewRelation, (JPODjtSheet)getSheet());

    }
    catch (Exception e)
    {
        // Any exception while drawing or refreshing is logged and shown as an error dialog over
        // the sheet; the relation check is still restored in finally.
        String lstrTemp = JPOMessages.getString("p_com_ACR_errorvorgangverb");
        LOG.error(lstrTemp, e);
        JOCErrorHandler.showMessageDialog(getSheet(), lstrTemp, JOptionPane.ERROR_MESSAGE);
    }
    finally
    {
        //Prüfung auf neue Relationen wieder einschalten
        ( (JPODjtGanttSheet)getSheet()).setNewRelationCheck(true);
    }
    }
    else if (null != loNewRelation && loDisp.isUndo())//DELETE
    {
        //Relation aus der Ansicht entfernen
        ( (JPODjtGanttSheet)getSheet()).deleteRelation(loNewRelation);
        // After the line is removed, both tasks are refreshed; a failure here is only logged, with
        // no dialog.
        try
        {
            refreshTasks(loNewRelation, (JPODjtSheet)getSheet());
        }
        catch (Exception e)
        {
            LOG.error(e ,e);
        }
    }

}
/**
 * Finde den Entry für das Interfaceobject in diesem Sheet
 * @param poObjToFind das zu suchende Interfaceobject
 */
private DjtDiagramEntry  getEntryForObject(JPOInterfaceObject poObjToFind)
    throws Exception
{
    // Delegates to the static lookup on JPOInterfaceRelation, scoped to the current sheet.
    return JPOInterfaceRelation.getEntryForInterfaceObject((JPODjtSheet)getSheet(), poObjToFind);
}


/**
 * Aktualisiere die Anzeige neu aller evtl. betroffenen Vorgänge
 *
 * @see JPOInterfaceRelation
 */
public static void refreshTasks(JPOInterfaceRelation loRel, JPODjtSheet loSheet) throws Exception
{
    // Runs a search visitor over the Gantt diagram for each end of the relation; the instanceof
    // test skips an end whose entry was not found, so only diagrams showing a task are refreshed.
    // It is static and works on any given sheet.
    POVisitorFindEntryForTask loVisi2 = new POVisitorFindEntryForTask(  (JPOInterfaceObject) loRel.getPredObject());
    loSheet.executeVisitorOnGanttDiagram(loVisi2);
    if (loVisi2.getFoundObject() instanceof DjtDiagramEntry)
        ((JPODjtDataDiagram)((DjtDiagramEntry) loVisi2.getFoundObject()).getDiagram()).refreshVisualObjects();

    // A new visitor is created for the successor instead of reusing the predecessor's.
    loVisi2 = new POVisitorFindEntryForTask(  (JPOInterfaceObject) loRel.getSuccObject());
    loSheet.executeVisitorOnGanttDiagram(loVisi2);
    if (loVisi2.getFoundObject() instanceof DjtDiagramEntry)
        ((JPODjtDataDiagram)((DjtDiagramEntry) loVisi2.getFoundObject()).getDiagram()).refreshVisualObjects();
}
}
