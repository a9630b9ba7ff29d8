/*
 * Opens a new frame beside the source frame and fills it with a fresh burden element sheet whose
 * time line spans the same range as the source frame's Gantt sheet. The inherited executeAction
 * creates and shows the frame, and this class then builds the sheet with repainting switched off.
 * When the constructor flag is set, resources are taken from the source sheet and handed to the
 * new sheet's director. They come from its dependent resource sheet if it has one, otherwise from
 * the process resources of its diagrams. Success is fired on both paths.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtTimeLine;

import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.dataObject.PCCProcessResource;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <h1>class PODispNewBurdonElementView</h1> oeffnet ein neues Fenster und zeigt
 * darin die Zeitachse und alle Ressourcen an, die in einem Projekt im Bemuehen
 * betrachtet werden.
 * 
 *
 */
public class PODispNewBurdonElementView extends PODispNewView implements OCSuccessListener {

  /** Quellfenster fuer die neue Ansicht */
  private JPODjtFrame moFrame = null;
  /** Neu erzeugtes Bemuehensblatt */
  private POBurdonElementSheet moNewSheet = null;
  /** Flag, das sagt, ob Ressourcen mit aus dem Blatt des Quellfensters geladen werden sollen */
  private boolean mbLoadRes = false;

  /**
   * Constructor for class PODispNewBurdonElementView.
   * 
   * @param poSource
   *          Fenster, aus dem die neue Ansicht erzeugt werden soll
   * @param pbLoadRes
   *          spezifiziert, ob Ressourcen mit ueber das Blatt von
   *          <code>poSource</code> geladen werden sollen.
   */
  public PODispNewBurdonElementView(JPODjtFrame poSource, boolean pbLoadRes) {
    super(poSource);
    moFrame = poSource;
    // Registers itself for its own success events; the success method below does nothing with
    // them.
    addSuccessListener(this);
    mbLoadRes = pbLoadRes;
  }

  /* (non-Javadoc)
   * @see de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction#executeAction()
   */
  @Override
  public void executeAction() {
    super.executeAction();

    // Repainting stays off while the sheet is created and its time range is set, and is switched
    // back on before resources are loaded.
    moNewFrame.setRepaintable(false);
    moNewFrame.setSize(moFrame.getWidth(), moFrame.getHeight());

    POBurdonElementSheet loSheet = moNewFrame.createNewBurdonElementSheet("Belastungeinheiten");
    moNewSheet = loSheet;
    // The new time line copies first and last time from the source frame's current Gantt sheet, so
    // both views cover the same period.
    DjtTimeLine loParentLine = moFrame.getGanttChart().getSheet().getTimeLine();
    loSheet.getTimeLine().setTimeRange(loParentLine.getFirstTime(), loParentLine.getLastTime());
    moNewFrame.setRepaintable(true);
    // Without resource loading, success is fired here with a sheet that has no resources added.
    if (!mbLoadRes) {
      fireSuccess();
      return;
    }
    JPODjtSheet loOldSheet = (JPODjtSheet) moFrame.getGanttChart().getSheet();
    List<JPOInterfaceResource> loResources = new Vector<>();
    // A dependent resource sheet, when present, supplies all its resources through the map filled
    // by getAllResources; its values are added without a duplicate check.
    if (null != loOldSheet.hasDependentResourceSheet()) {
      JPODjtResourceSheet loResSheet = loOldSheet.hasDependentResourceSheet();
      HashMap loResult = new HashMap();
      loResSheet.getAllResources(null, loResult);
      loResources.addAll(loResult.values());
    } else {
      List loDataDiags = Arrays.asList(loOldSheet.getDiagrams());
      Iterator loDiagIter = loDataDiags.iterator();

      while (loDiagIter.hasNext()) {
        // Every diagram of the old sheet must be a JPODjtDataDiagram or this cast throws; only
        // diagrams holding a process contribute resources.
        JPODjtDataDiagram loOneDiag = (JPODjtDataDiagram) loDiagIter.next();
        JPOInterfaceObject loDiagData = loOneDiag.getDataObject();
        if (loDiagData instanceof JPOInterfaceProcess) {
          JPOInterfaceProcess loOneProc = (JPOInterfaceProcess) loDiagData;

          Hashtable loProcResources = loOneProc.getProcessResources();
          Iterator loProcResIter = loProcResources.values().iterator();
          while (loProcResIter.hasNext()) {
            PCCProcessResource loProcRes = (PCCProcessResource) loProcResIter.next();
            JPOInterfaceResource loOneRes = JPOInterface.getInstance().getResource(loProcRes.getResource_id_fk());
            // Several processes can share a resource, so the contains check keeps each resource
            // once in the list.
            if (!loResources.contains(loOneRes)) {
              loResources.add(loOneRes);
            }
          }
        }
      }
    }
    getNewSheet().getDirector().addResources(loResources);
    fireSuccess();
  }

  public JPODjtFrame getNewFrame() {
    return moNewFrame;
  }

  public POBurdonElementSheet getNewSheet() {
    return moNewSheet;
  }

  @Override
  public void success(EventObject poEvent) {
  }

}
