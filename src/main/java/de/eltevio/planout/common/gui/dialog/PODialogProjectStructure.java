/*
 * Shows a filterable tree of the project structure elements that are not templates. Selecting a
 * node highlights that element's date range in the Gantt chart's burden sheet. Dragging a child
 * element onto a sheet row creates a new task at the drop time for that row's resource. init
 * rebuilds the tree and registers the drag-and-drop handler, and every setVisible call runs it
 * before restoring the last selection.
 */
package de.eltevio.planout.common.gui.dialog;

import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCFilterTreeDialog;
import de.eltevio.planout.common.Visualisierung.DnD.PODefaultTransferableObject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POBurdonElementTask;
import de.eltevio.planout.common.dataObject.POStructureOverviewElement;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.python.userexit.PlanningFilterProjectOverview;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PODialogProjectStructure extends JDialog {
  private static Log LOG = LogFactory.getLog(PODialogProjectStructure.class);
  private OCFilterTreeDialog moTreeDialog;
  JPODjtFrame moFrame = null;
  POBurdonElementSheet moBurdSheet = null;
  /**
   * Written only by the tree selection listener; it survives tree rebuilds so setVisible can
   * select the same element again by ID.
   */
  POStructureOverviewElement lastSelectedElement;

  public PODialogProjectStructure(JFrame poParent) {
    super(poParent);
    // Both casts throw ClassCastException unless the parent is a JPODjtFrame whose chart sheet is
    // a POBurdonElementSheet.
    this.moFrame = (JPODjtFrame) poParent;
    this.moBurdSheet = (POBurdonElementSheet) this.moFrame.getGanttChart().getSheet();

  }

  public void reload() {
    // Rebuilds the tree from freshly fetched data and registers another drag-and-drop handler.
    init();
  }

  private void init() {

    try {
      Vector<POStructureOverviewElement> loOvs = JPOInterface.getInstance().getAllProjectOverviews();

      // Skip templates and all elements that belong to a template
      Set<Long> templates = loOvs.stream().filter(POStructureOverviewElement::getTemplate).map(POStructureOverviewElement::getID).collect(Collectors.toSet());
      // Drops every element that is itself a template or whose project key is a template's ID;
      // with template ID 5, an element with project key 5 is excluded.
      List<OCComboBoxElement> loVec = loOvs.stream().filter(elm -> !(templates.contains(elm.getProjectFK()) || elm.getTemplate())).map(elm -> (OCComboBoxElement) elm).collect(Collectors.toList());

      try {
        // The filter works on a copy, so if it throws, the assignment below is skipped and the
        // unfiltered list is used.
        Vector<OCComboBoxElement> loFiltered = new Vector<>(loVec);
        new PlanningFilterProjectOverview(loFiltered).execute();
        loVec = loFiltered;
      } catch (Exception ex) {
        LOG.error(ex, ex);
      }

      this.moTreeDialog = new OCFilterTreeDialog(loVec, new Comparator<OCComboBoxElement>() {

        @Override
        public int compare(OCComboBoxElement o1, OCComboBoxElement o2) {
          // top-level elements alphabetically, child elements by sort number
          long o1ParentId = o1.getParentID();
          long o2ParentId = o2.getParentID();

          // Two top-level elements (parent ID 0) compare by short name.
          if (o1ParentId == 0 && o2ParentId == 0)
            return o1.getShortName().compareTo(o2.getShortName());
          // Two child elements compare by the difference of their sort numbers, for example 3 - 7
          // gives -4, so 3 comes first.
          if ((o1ParentId != 0 && o2ParentId != 0))
            return o1.getSortNumber() - o2.getSortNumber();
          // In mixed pairs the child comes first: top-level o1 against child o2 returns 1, and the
          // reverse pair returns -1.
          if (o2ParentId != 0)
            return 1;
          return -1;

        }
      });

      this.moTreeDialog.getTree().addTreeSelectionListener(e -> {

        OCFilterTreeDialog.ComboElementTreeNode loElm = (OCFilterTreeDialog.ComboElementTreeNode) e.getPath()
        .getLastPathComponent();
        POStructureOverviewElement loStructElm = (POStructureOverviewElement) loElm.getUserObject();
        lastSelectedElement = loStructElm;
        // By default the highlight uses the target dates stored in the overview element.
        Date loStart = loStructElm.getStartDateTarget();
        Date loEnd = loStructElm.getEndDateTargt();
        // If the project is in the buffer, take the dates of the loaded Gantt element
        if (JPOInterface.getInstance().isProjectInBuffer(loStructElm.getProjectFK())) {
          // Return the Gantt Element with the same id
          JPOGanttProject loPro = JPOInterface.getInstance().getProject(new PDProcessTypeID(loStructElm.getProjectFK(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
          // An element whose ID equals the project's ID is the project itself; otherwise it is
          // looked up as a process inside that project.
          final JPOGanttProcess loProc = (loPro.getID() == loStructElm.getID()) ? loPro
          : loPro.getProcess(loStructElm.getID());

          // The loaded Gantt element's dates are passed to the Date millisecond constructor and
          // replace the target dates.
          loStart = new Date(loProc.getStartDateS());
          loEnd = new Date(loProc.getEndDateS());
        }

        this.moBurdSheet.getDiagramPanel().setStartHighLight(loStart);
        this.moBurdSheet.getDiagramPanel().setEndHighLight(loEnd);
      });

      // Clearing first keeps repeated init calls from stacking several tree panels in the dialog.
      this.getContentPane().removeAll();
      this.getContentPane().add(this.moTreeDialog.getContentPanel());

    } catch (Exception ex) {
      LOG.error(ex, ex);
      // Returning here leaves the drag-and-drop handler unregistered when loading fails.
      return;
    }
    // The handler wires itself to the tree and the diagram panel in its constructor, so no
    // reference is kept.
    new LocalTransfareHandler();

  }

  @Override
  public void setVisible(boolean b) {
    // Runs for both true and false, so every call reloads the data and replaces the tree.
    this.init();
    super.setVisible(b);
    if(b && lastSelectedElement != null) {
      // Because init built a new tree, the remembered element is selected again by its ID.
      moTreeDialog.getTree().selectElement(lastSelectedElement.getID());
    }
  }

  /**
   * Callers pass -1 to clear the row highlight.
   */
  public void setRowHighlight(int row) {
    this.moFrame.getGanttChart().getSheet().getDiagramPanel().setHighlightRow(row);
  }

  public void selectTask(PO2Task task) {
    this.moTreeDialog.getTree().selectElement(task.getID());
  }

  public JPOInterfaceProcess getSelectedProcesses() {
    // createResult has to run before getSelectedElements. Only the first selected element is used,
    // and null is returned when nothing is selected.
    this.moTreeDialog.createResult();

    List<OCComboBoxElement> selectedElements = this.moTreeDialog.getSelectedElements();
    if (null != selectedElements && selectedElements.size() > 0) {
      return JPOInterface.getInstance().getProcess(selectedElements.get(0).getID());
    }
    return null;
  }

  /**
   * Makes the tree a drag source and the chart's diagram panel a drop target, both using
   * ACTION_LINK. Dropping a structure element there turns it into a new task.
   */
  class LocalTransfareHandler implements DragSourceListener, DragGestureListener, DropTargetListener {
    private DragSource moDragSourceTree = new DragSource();

    private DropTarget dropTarget;

    LocalTransfareHandler() {
      this.moDragSourceTree.createDefaultDragGestureRecognizer(PODialogProjectStructure.this.moTreeDialog.getTree(),
      DnDConstants.ACTION_LINK, this);

      this.dropTarget = new DropTarget(PODialogProjectStructure.this.moFrame.getGanttChart().getSheet().getDiagramPanel(),
      DnDConstants.ACTION_LINK, this);
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
      // When a drag ends, enters or exits, the no-drop cursor is restored and any row highlight is
      // cleared.
      dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
      setRowHighlight(-1);
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
      dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
      setRowHighlight(-1);
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
      dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
      setRowHighlight(-1);
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
      // While the pointer moves over an accepting target, the cursor switches to the drop cursor.
      dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
      PODialogProjectStructure.this.moTreeDialog.createResult();
      // A drag starts only when exactly one element is selected and it has a parent, so top-level
      // elements can never be dragged.
      if (PODialogProjectStructure.this.moTreeDialog.getSelectedElements().size() == 1) {
        Object loObj = PODialogProjectStructure.this.moTreeDialog.getSelectedElements().get(0);
        if (loObj instanceof POStructureOverviewElement) {
          POStructureOverviewElement loStruc = (POStructureOverviewElement) loObj;
          if (loStruc.getParentID() > 0) {
            this.moDragSourceTree.startDrag(dge, DragSource.DefaultMoveNoDrop, null, new Point(0, 0),
            new PODefaultTransferableObject(PODialogProjectStructure.this.moTreeDialog.getSelectedElements()), this);
          }
        }
      }
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
      Component loComp = dtde.getDropTargetContext().getComponent();
      if (loComp instanceof DjtDiagramPanel) {
        DjtDiagramPanel loPanel = (DjtDiagramPanel) loComp;
        // Finds the row under the pointer and records the pointer's x position on the panel. The
        // drag is accepted only over a real row; -1 falls through to rejectDrag.
        int liRow = loPanel.getRowExact((int) dtde.getLocation().getY());
        loPanel.setHighlightRow(liRow);
        loPanel.currentMouseX = (int) dtde.getLocation().getX();
        if (liRow > -1) {
          dtde.acceptDrag(dtde.getDropAction());
          return;
        }
      }
      dtde.rejectDrag();

    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
      try {
        Object loReturnValue = dtde.getTransferable().getTransferData(PODefaultTransferableObject.THE_FLAVOR);
        if (loReturnValue instanceof Vector) {
          // Every structure element in the transferred vector gets its own new task.
          for (Object loOneObj : ((Vector) loReturnValue)) {
            if (loOneObj instanceof POStructureOverviewElement) {
              POStructureOverviewElement loStruct = (POStructureOverviewElement) loOneObj;
              // The drop point's x position gives the start time, and its y position picks the row
              // whose task supplies the resource ID.
              Calendar loDate = PODialogProjectStructure.this.moFrame.getGanttChart().getSheet().getTimeLine()
              .getExactTimeAt((int) dtde.getLocation().getX());
              JPODjtDataDiagram loDataDiag = (JPODjtDataDiagram) PODialogProjectStructure.this.moBurdSheet
              .getDiagramAt(PODialogProjectStructure.this.moBurdSheet.getDiagramPanel().getRowExact((int) dtde.getLocation().getY()));
              PODialogProjectStructure.this.moBurdSheet.getDirector().factoryNewTask(loDate.getTime(),
              loStruct.getID(), ((POBurdonElementTask) loDataDiag.getDataObject()).getResouce().getID());
              // Clearing and then restoring the same path fires the selection listener again,
              // which refreshes the date highlight after the new task exists.
              TreePath loP = PODialogProjectStructure.this.moTreeDialog.getTree().getSelectionPath();
              PODialogProjectStructure.this.moTreeDialog.getTree().clearSelection();
              PODialogProjectStructure.this.moTreeDialog.getTree().setSelectionPath(loP);
            }
          }
        }
      } catch (Exception ex) {
        // Failures during a drop are only printed, and any tasks already created remain.
        ex.printStackTrace();
      }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }
  }
}
