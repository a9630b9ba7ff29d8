/*
 * Provides a dialog with a filterable tree or list of resources that the user drags onto process
 * bars of the parent Gantt frame to assign a resource to a process. Construction loads the
 * resource parents, sorts non-role entries before roles and then by name, and adds a hover
 * listener that shows each resource's annotation text. The inner handler registers drag sources on
 * the tree and list views and a drop target on the parent frame. During a drag, dragOver stores
 * the accepted entry in moLastEntry, and drop then reads it to find the process. On drop, a
 * precision-planning process gets a resource line directly; otherwise a demand dialog yields the
 * assignment, which is followed by optional reduction of another assignment, dependency clones,
 * rescheduling and view refreshes.
 */
package de.eltevio.planout.common.gui.dialog;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtGanttChartFrame;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCFilterTreeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.PORenderMatcherResourcesLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesNonLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesRole;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCalcEndangerment;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadResource;
import de.eltevio.planout.common.Visualisierung.DnD.PODefaultTransferableObject;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.gui.POAnnotationWindow2;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POFilterTreeRestore;
import de.eltevio.planout.common.visitor.POVisitorRepaintRessources;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceDependency;
import de.eltevio.planout.python.dataObjects.PyResource;
import de.eltevio.planout.python.userexit.PlanningFactoryResourceAllocationInputDialog;
import de.eltevio.planout.python.userexit.ResourceCreateAnnotationText;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

/**
 * Non-modal parts stay tied to the parent frame given to the constructor, which is both the owner
 * window and the only drop target.
 */
public class PODialogResourceAllocation extends JDialog {

	private static Category LOG = OCLogCategory.getInstance(PODialogResourceAllocation.class);
	private OCFilterTreeDialog moTreeDialog = null;
	private JPODjtFrame moFrame = null;
	/**
	 * Written by dragOver only when it accepts a drag over a process bar, and read by drop to
	 * reach the process, so a drop relies on an accepted dragOver having come before it.
	 */
	private DjtDiagramEntry moLastEntry = null;
	/**
	 * Filled at the start of each drop from the transferable and read again later in the same
	 * drop, for example by the resource sheet check.
	 */
	private POResourceShortInfo moResInfo = null;
	/**
	 * One annotation popup is shared by all hover events, so each mouse move either refreshes its
	 * text or hides it.
	 */
	private POAnnotationWindow2 annotationWindow = new POAnnotationWindow2();

	public PODialogResourceAllocation(JPODjtFrame poParent) {
		super(poParent);
		moFrame = poParent;
		setTitle(JPOMessages.getString("str_com_DRA_ressourcen"));
		init();
		// The handler is not kept in a field; it stays reachable because its constructor registers
		// it with the drag gesture recognizers and the drop target.
		new ResourceToFrameTransferHandler();
	}

	private void init() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent poEvent) {
				// Focusing this dialog makes its parent frame the active frame, because the hover
				// listener and the drop code both read getActiveFrame.
				JPOInterface.getInstance().setActiveFrame(moFrame);

			}
		});

		List loVec2 = JPODispLoadResource.selectResourceParent(null, false);

		// Non-role resources sort before roles, and entries of the same kind sort by name; a role
		// "A" therefore comes after a non-role "Z". The casts assume every element is a
		// POResourceShortInfo, and any other element type throws ClassCastException.
		Comparator<OCComboBoxElement> c = (o1, o2) -> {
			POResourceShortInfo loInfo1 = (POResourceShortInfo) o1;
			POResourceShortInfo loInfo2 = (POResourceShortInfo) o2;
			if (!loInfo1.isResRole() && loInfo2.isResRole()) {
				return -1;
			} else if (loInfo1.isResRole() && !loInfo2.isResRole()) {
				return 1;
			}
			return loInfo1.getName().compareTo(loInfo2.getName());
		};
		moTreeDialog = new OCFilterTreeDialog(loVec2, c, "  Ressourcen");

		// With single selection, the drag gesture only ever uses the first selected element.
		moTreeDialog.setSelectionType(OCFilterTreeDialog.SELECTION_TYPE_SINGLE);

		moTreeDialog.addRendererMatcher(new PORenderMatcherResourcesNonLeaf());
		moTreeDialog.addRendererMatcher(new PORenderMatcherResourcesLeaf());
		moTreeDialog.addRendererMatcher(new PORenderMatcherResourcesRole());
		moTreeDialog.mbUseSameIconsInList = true;

		getContentPane().add(moTreeDialog.getContentPanel());
		// Opens only the first row so the top level of the tree is visible at start.
		moTreeDialog.getTree().expandRow(0);
		

		/********************************************************
		*  Maus über Baum bwegt ? ->evtl. Anzeige der Annotation
		*********************************************************/
		moTreeDialog.getTree().addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Annotations appear only while the active frame's diagram panel shows
				// annotations; every other path below hides the popup.
				if (JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet().getDiagramPanel()
						.isShowingAnnotations()) {
					JTree tree = (JTree) e.getSource();
					TreePath treePath = tree.getPathForLocation(e.getX(), e.getY());
					if (null != treePath) {
						if (treePath.getLastPathComponent() instanceof OCFilterTreeDialog.ComboElementTreeNode) {
							OCFilterTreeDialog.ComboElementTreeNode node = (OCFilterTreeDialog.ComboElementTreeNode) treePath.getLastPathComponent();
							if (node.getUserObject() instanceof POResourceShortInfo) {
								POResourceShortInfo infoObject = (POResourceShortInfo) node.getUserObject();
								// The resource is looked up again by ID, because the tree node
								// only holds the short info.
								JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(infoObject.getID());

								/*****************************************************
								*  Anpassung für Short und longtext Einbindung
								******************************************************/
								ResourceCreateAnnotationText skript = new ResourceCreateAnnotationText();
								// The script's annotation takes priority; when it returns null,
								// the resource's own annotation text is shown instead. This cast
								// requires the resource's wrapper to be a PyResource.
								String value = skript.getAnnotation((PyResource) loRes.getPyWrapper());

								if (null != value) {
									annotationWindow.showTheAnnotation(value, JPOInterface.getInstance()
											.getActiveFrame().getGanttChart().getDiagramPanel(), null);
								} else {
									annotationWindow.showTheAnnotation(loRes.getAnnotationText(), JPOInterface
											.getInstance().getActiveFrame().getGanttChart().getDiagramPanel(), null);
								}
							} else {
								annotationWindow.setVisible(false);
							}
						} else {
							annotationWindow.setVisible(false);
						}
					} else {
						annotationWindow.setVisible(false);
					}
				} else {
					annotationWindow.setVisible(false);
				}
			}
		});
		
		new POFilterTreeRestore(moTreeDialog);
	}

	/**
	 * Clears all filters of the embedded tree dialog, so the full resource set is shown again.
	 */
	public void resetFilters() {
		moTreeDialog.resetFilters();
	}

	/**
	 * Acts as drag source listener for the resource views, drop target listener for the parent
	 * frame, and key listener tracking Ctrl and Shift.
	 */
	class ResourceToFrameTransferHandler implements DragSourceListener, DragGestureListener, DropTargetListener,
			KeyListener {

		/**
		 * The tree and list views each get their own drag source, and dragGestureRecognized picks
		 * one by the card currently shown.
		 */
		private DragSource moDragSourceTree = new DragSource();
		private DragSource moDragSourceList = new DragSource();
		private DropTarget dropTarget;
		private boolean isCrtlDown;
		private boolean isShiftDown;
		/**
		 * Shadows the dialog's static logger, so errors from drag and drop are logged under this
		 * inner class's category.
		 */
		private Category LOG = OCLogCategory.getInstance(ResourceToFrameTransferHandler.class);

		ResourceToFrameTransferHandler() {
			moDragSourceTree.createDefaultDragGestureRecognizer(moTreeDialog.getTree(),
					DnDConstants.ACTION_REFERENCE, this);
			moDragSourceList.createDefaultDragGestureRecognizer(moTreeDialog.getListPanel(),
					DnDConstants.ACTION_REFERENCE, this);
			// Only the parent frame is a drop target, so drops on other frames are not handled
			// here.
			dropTarget = new DropTarget(moFrame, DnDConstants.ACTION_REFERENCE, this);
		}

		@Override
		public void dragDropEnd(DragSourceDropEvent dsde) {
		}

		@Override
		public void dragEnter(DragSourceDragEvent dsde) {
			// The source-side cursor shows no-drop on entering and leaving a target and shows
			// copy-drop while hovering; the target side may override it in dragOver.
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
		}

		@Override
		public void dragExit(DragSourceEvent dse) {
			dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
		}

		@Override
		public void dragOver(DragSourceDragEvent dsde) {
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		}

		@Override
		public void dropActionChanged(DragSourceDragEvent dsde) {
		}

		@Override
		public void dragGestureRecognized(DragGestureEvent dge) {
			if (null != moTreeDialog) {
				// The selection is read only after createResult has run on the tree dialog.
				moTreeDialog.createResult();
				List<OCComboBoxElement> loSelRes = moTreeDialog.getSelectedElements();
				if (null != loSelRes && loSelRes.size() > 0) {
					OCComboBoxElement loElm = loSelRes.get(0);
					if (loElm instanceof POResourceShortInfo) {
						POResourceShortInfo loInfo = (POResourceShortInfo) loElm;
						// When the property forbids assigning roles, dragging a role ends here
						// without starting a drag; other resources still drag normally.
						if (JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_ALLOW_RESROLE_ASSIGN, POApplicationProperties.PROPVAL_NO)) {
							if (loInfo.isResRole()) {
								return;
							}
						}
					}
					// A card other than "TREE" or "LIST" starts no drag at all.
					if (moTreeDialog.getShownPanelCard().equals("TREE")) {
						// The drag starts with no image and a zero offset, and carries only the
						// first selected element.
						moDragSourceTree.startDrag(dge, DragSource.DefaultMoveNoDrop, null, new Point(0, 0),
								new PODefaultTransferableObject(loSelRes.get(0)), this);
					} else if (moTreeDialog.getShownPanelCard().equals("LIST")) {
						moDragSourceList.startDrag(dge, DragSource.DefaultMoveNoDrop, null, new Point(0, 0),
								new PODefaultTransferableObject(loSelRes.get(0)), this);
					}
				}
			}
		}

		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
		}

		@Override
		public void dragExit(DropTargetEvent dte) {
			// Restores the normal cursor on the frame once the drag leaves it.
			dte.getDropTargetContext().getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			// The drop point is in frame coordinates, so it is converted to the diagram panel
			// before looking up the bar under the mouse.
			Point loPoint = dtde.getLocation();
			Component loComp = dtde.getDropTargetContext().getComponent();
			if (loComp instanceof JPODjtFrame) {
				JPODjtFrame loTargetFrame = (JPODjtFrame) loComp;
				DjtSheet loSheet = loTargetFrame.getGanttChart().getSheet();
				Point loSheetPoint = SwingUtilities.convertPoint(loTargetFrame, (int) loPoint.getX(),
						(int) loPoint.getY(), loSheet.getDiagramPanel());
				DjtDiagramEntry loEntry = loSheet.getDiagramPanel().findEntry((int) loSheetPoint.getX(),
						(int) loSheetPoint.getY());
				// A drag is accepted only when all of these hold: the bar is a data entry, its
				// process is writeable and not a precision task, the payload is a resource short
				// info, and the process has no assignment for that resource ID yet. For example,
				// dragging resource 17 over a process that already holds 17 is rejected.
				if (null != loEntry && loEntry instanceof IPODjtDataEntry) {
					IPODjtDataEntry loDataEntry = (IPODjtDataEntry) loEntry;
					JIPOGanttProcess loDataObj = loDataEntry.getDataObject();
					if (loDataObj instanceof JPOInterfaceProcess) {
						JPOInterfaceProcess loInterProc = (JPOInterfaceProcess) loDataObj;
						if (loInterProc.isWriteable()
								&& !loInterProc.getPrecisionTask()) {
							try {
								Object loObj = dtde.getTransferable()
										.getTransferData(PODefaultTransferableObject.THE_FLAVOR);
								if (loObj instanceof POResourceShortInfo) {
									POResourceShortInfo loTranse = (POResourceShortInfo) loObj;
									if (null == loInterProc.getProcessResources().get(loTranse.getID())) {
										// Remembered for drop, which takes the target process from
										// this entry instead of from the drop location.
										moLastEntry = loEntry;
										dtde.getDropTargetContext().getComponent()
												.setCursor(DragSource.DefaultCopyDrop);
										dtde.acceptDrag(dtde.getDropAction());
										return;
									}
								}
							} catch (Exception loEx) {
								// Any failure while reading the payload is printed and then falls
								// through to rejectDrag.
								loEx.printStackTrace();
							}
						}
					}
				}
				// Reached for every non-accepted case on a Gantt frame; components that are not a
				// JPODjtFrame get neither accept nor reject.
				dtde.rejectDrag();
			}
		}

		@Override
		public void drop(DropTargetDropEvent dtde) {
			Transferable lotDropObject = dtde.getTransferable();
			try {
				// The payload must be a POResourceShortInfo, otherwise the cast throws
				// ClassCastException.
				moResInfo = (POResourceShortInfo) lotDropObject.getTransferData(PODefaultTransferableObject.THE_FLAVOR);
				JPOInterfaceResource targetResource = JPOInterface.getInstance()
					.getResource(moResInfo.getID());
				// Without write rights on the resource, an error is shown and nothing changes; the
				// finally block still resets the cursor.
				if( !targetResource.isWriteable() ) {
					final String message = JPOMessages.getString("p_RM_UngenuegendRechte1");
					JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), message, JOptionPane.ERROR_MESSAGE);
					return;
				}
				JPOInterfaceProcess process = (JPOInterfaceProcess) ((JPODjtDataDiagram) moLastEntry.getDiagram())
						.getDataObject();

			      /******************************************************************
			     	 *    Änderungen zur Genauigkeitsplanung
				  	 *******************************************************************/
				if (process.getPrecisionPlanning()) {

					PCCProcessResource processResource = process.getProcessResources().get(moResInfo.getID());
					if (null == processResource) {
						processResource = new PCCProcessResource();
						processResource.setProcess(process);
						processResource.setResource_id_fk(moResInfo.getID());
						process.addProcessResource(processResource);
						DjtSheet sheet = moFrame.getGanttChart().getSheet();
						if (sheet instanceof POUniSheet) {
							POUniSheet uniSheet = (POUniSheet) sheet;
							uniSheet.addPrecisionPlanningProcResLine((JPODjtDataDiagram) moLastEntry.getDiagram(), processResource);
						}
					}
					return;
				}
				// A script-provided dialog wins; null means either no script exists or the script
				// failed.
				PODialogResourceAllocationDemandInputDialogBase dialog = factoryDemandInputDialogByScript(targetResource, process);
				if (null == dialog) {
					// With no script, this application property chooses among four dialogs. Any
					// other value throws a RuntimeException that none of the catch clauses below
					// handle, although the cursor is still reset.
					final POAppProperty property = JPOInterface
							.getPropertyInstance().get("pro_dialog_resource_allocation");
					if (property.valueEquals("pro_dialog_fixed_demant")) {
						dialog = new PODialogResourceAllocationDemandInputDialog(
								moFrame, process, targetResource);
						// The option to reduce the parent is enabled only when the process already
						// has an assignment for the resource's parent.
						boolean lbIsParent = process
								.getProcessResources()
								.get(targetResource.getParentID()) != null;
						((PODialogResourceAllocationDemandInputDialog) dialog)
								.setReduceParentEnabled(lbIsParent);
					} else if (property.valueEquals("pro_dialog_utalization")) {
						dialog = new PODialogResourceAllocationUtilization(
								moFrame, process, targetResource);
					} else if (property.valueEquals("pro_dialog_extended")) {
						dialog = new PODialogResourceAllocationEditTaskRes(
								moFrame, process, targetResource);
					} else if (property.valueEquals("pro_dialog_expert")) {
						dialog = new PODialogResourceAllocationExpert(
								moFrame, process, targetResource);
					} else {
						throw new RuntimeException(
								"invalid option for d&d resource handling");
					}
				}
				// The result is read once setVisible returns; a null result means nothing is
				// assigned and nothing else happens.
				dialog.setVisible(true);
				Object result = dialog.getValue();
				if (null != result) {
					PCCProcessResource processResource = null;
					// A finished PCCProcessResource is added as it is.
					if (result instanceof PCCProcessResource) {
						processResource = (PCCProcessResource) result;
						process.addProcessResource(processResource);
					} else if (result instanceof Number) {
						Number liDemand = (Number) result;
						processResource = new PCCProcessResource(true);
						processResource.setResource_id_fk(moResInfo.getID());
						processResource.setProzess_id_fk(process.getID());
						processResource.setNew(true);
						processResource.setDemand((long) (liDemand.floatValue() * 60));
						process.setChanged(true);
						if (!process.hasMainResource()) {
							processResource.setIstHauptressource(1);
						}
						process.addProcessResource(processResource);
					}

					// reduce resource capacity of the process
					final PODialogResourceAllocationDemandInputDialogBase.ReduceDependentResourceInfo info = dialog.getReduceDependentProcessInfo();
					// The dialog decides whether another assignment, possibly on another process,
					// has to give up capacity for this one.
					if (info.isReductionRequired()) {
						reduceDependentResource(processResource, info);
					}

					// check resource dependencies
					JPOInterfaceResource loOneRes = JPOInterface.getInstance().getResource(
							processResource.getResource_id_fk());
					if (loOneRes instanceof PO2Resource) {
						PO2Resource loPO2Res = (PO2Resource) loOneRes;

						Set<PO2ResourceDependency> loResDeps = loPO2Res.getResourceDependencies();
						if (null != loResDeps && loResDeps.size() > 0) {

							int liResult = JOptionPane
									.showConfirmDialog(
											JOptionPane.getRootFrame(),
											JPOMessages
													.getString("PODialogResourceAllocation.Res_abhaengigkeiten")
													+ JPOMessages
															.getString("PODialogResourceAllocation.Res_abhaengigkeiten2")
													+ JPOMessages
															.getString("PODialogResourceAllocation.Res_abhaengigkeiten3"),
											JPOMessages.getString("PODialogResourceAllocation.Res_abhaengigkeiten34"),
											JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

							if (liResult == JOptionPane.YES_OPTION) {
								for (PO2ResourceDependency loResDep : loResDeps) {

									// Each dependency links two resource IDs, and the other side
									// is taken: with dependency (5, 9) and resource 5, a clone for
									// 9 is added. The same ID is skipped.
									long llInsert = loResDep.getResFK1() != loPO2Res.getID() ? loResDep.getResFK1()
											: loResDep.getResFK2();

									try {
										if (llInsert != processResource.getResource_id_fk()) {

											PCCProcessResource loClone = (PCCProcessResource) processResource.clone();
											loClone.setResource_id_fk(llInsert);
											// The clones copy the demand but are never the main
											// resource and are marked as dependent.
											loClone.setIstHauptressource(0);
											loClone.setDependendResource(true);
											process.addProcessResource(loClone);

										}
									} catch (CloneNotSupportedException e) {
										LOG.error(e, e);
									}
								}
							}
						}
					}
					try {
						OCAbstractAction.setBusyCursor(JPOInterface.getInstance().getActiveFrame());
						JPODjtGanttSheet sheet = (JPODjtGanttSheet) moFrame.getGanttChart().getSheet();
						POScheduleParameter loParams = new POScheduleParameter(false, true, false, true);
						// The set removes the duplicate when the reduced process is the target
						// process, so each process is moved once. Both are moved to the target's
						// start date and their costs recalculated.
						for( JPOInterfaceProcess oneProcess : new HashSet<>(Arrays.asList(process, info.getProcess()))){
							// info.getProcess() kann null sein
							if( oneProcess != null ) {

								oneProcess.move(process.getStartDate(), loParams);
								oneProcess.recalcCosts();
							}
						}
						JPODjtResourceSheet resourceSheet = sheet.hasDependentResourceSheet();
						if (null != resourceSheet) {
							// The process's resources are added to the resource sheet only if it
							// is not already showing the dropped resource; the repaint then runs
							// either way.
							if( !resourceSheet.isShowingResource(moResInfo.getID()) ) {
								resourceSheet.addResources(process);
							}
							resourceSheet.executeVisitorOnGanttDiagram(
									new POVisitorRepaintRessources(process));
						}
						
						Vector processesToRefresh = process.getProjectRef()
								.getSubProcessesRecursive(process.getProjectFK());
						// The whole project tree is refreshed, including the project itself, since
						// moving a process can affect its parents.
						processesToRefresh.add(process.getProjectRef());
						sheet.refreshObjects(processesToRefresh, 1);

						JPOInterface.getInstance().addTodoAction(new JPODispCalcEndangerment(moFrame, sheet), true);

						// check all projects in the portfolio
						JPOInterface.getInstance().getFrameList()
								.stream()
								.map(DjtGanttChartFrame::getGanttChart)
								.map(DjtGanttChart::getSheet)
								.filter(frameSheet -> frameSheet instanceof POBurdonElementSheet)
								.map(frameSheet -> (POBurdonElementSheet) frameSheet)
								.map(POBurdonElementSheet::getDirector)
								.forEach(director -> {
									List<Long> projects = Collections.singletonList(process.getProjectFK());
									// refresh project
									director.removeProjects(projects);
									director.insertProjects(projects);
									director.forceDiagReorder();
								});
					
					} catch (Exception loEx) {
						// Refresh failures are only logged; the assignment made above stays in
						// place.
						LOG.error(loEx, loEx);
					} finally {
						// Each busy cursor set above is reset, even after an exception.
						OCAbstractAction.resetBusyCursor(JPOInterface.getInstance().getActiveFrame());
					}
				}

			} catch (UnsupportedFlavorException e) {
				LOG.error(e, e);
			} catch (IOException e) {
				// Do nothing
			} finally {
				dtde.getDropTargetContext().getComponent()
						.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		/**
		 * Returns null both when no script exists and when the script throws, so the caller falls
		 * back to the property-chosen dialog.
		 */
		private PODialogResourceAllocationDemandInputDialogBase factoryDemandInputDialogByScript(
				JPOInterfaceResource resource, JPOInterfaceProcess process) {
			PlanningFactoryResourceAllocationInputDialog script = new PlanningFactoryResourceAllocationInputDialog(
					moFrame, process, resource);
			try {
				if (!script.existsSkript()) {
					return null;
				}
				return script.factory();
			} catch (Exception ex) {
				LOG.error(ex, ex);
				return null;
			}
		}

		/**
		 * Reduces the assignment named in info by the new assignment reduceBy. The two may belong
		 * to different processes.
		 */
		private void reduceDependentResource(final PCCProcessResource reduceBy,
				final PODialogResourceAllocationDemandInputDialogBase.ReduceDependentResourceInfo info){
			JPOInterfaceProcess process = info.getProcess();
			PCCProcessResource toReduce = info.getProcessResource();
			// Before the first reduction, and only when asked to keep the old demand, the planned
			// demand is set to the sum of all current demands of that process; a nonzero planned
			// demand is left untouched.
			if (info.getSaveOldDemand() && process.getPlanedResourceDemand() == 0L) {
				long sumDemand = process.getProcessResources().values().stream()
						.mapToLong(PCCProcessResource::getDemand)
						.sum();
				process.setPlanedResourceDemand(sumDemand);
			}
			// The reduction happens only when both assignments use the same mode: quantity
			// capacity against quantity capacity, or demand against demand, for example 120 minus
			// 90 leaves 30. Mixed modes change nothing.
			if (toReduce.getDispatchUseQuantity() && reduceBy.getDispatchUseQuantity()) {
				// resource capacity quantity will be reduced
				toReduce.setQuantityCapacity(toReduce.getQuantityCapacity() - reduceBy.getQuantityCapacity());
			} else if (!toReduce.getDispatchUseQuantity() && !reduceBy.getDispatchUseQuantity()) {
				// normal demand reduction
				toReduce.setDemand(toReduce.getDemand() - reduceBy.getDemand());
			}
			// An assignment whose demand reaches zero or less is removed and recorded as deleted.
			// If the process then has no main resource, the new assignment becomes main.
			if (toReduce.getDemand() <= 0) {
				process.deleteProcessResource(toReduce.getResource_id_fk());
				process.addDeletedProcessResources(new Vector<>(Arrays.asList(toReduce)));
				if (!process.hasMainResource()) {
					reduceBy.setIstHauptressource(1);
				}
			}
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
		}

		/**
		 * Sets a flag when a key event reports its modifier down.
		 */
		public void keyPressed(KeyEvent arg0) {
			if (arg0.isControlDown()) {
				isCrtlDown = true;
			}
			if (arg0.isShiftDown()) {
				isShiftDown = true;
			}

		}

		/**
		 * Clears a flag once a key release no longer reports that modifier.
		 */
		public void keyReleased(KeyEvent arg0) {
			if (!arg0.isShiftDown()) {
				isShiftDown = false;
			}
			if (!arg0.isControlDown()) {
				isCrtlDown = false;
			}
		}

		public void keyTyped(KeyEvent arg0) {
		}
	}
}
