/*
 * Shows a Gantt sheet whose rows are diagrams backed by POBurdonElementTask objects. Each task's
 * resource fills the table columns, the row popup, drop handling and the saved view's resource
 * list. The PODirectorBurdonElementView held by the sheet loads elements for the visible time
 * range and is asked to reorder diagrams after drops, resizes, refreshes and label changes. View
 * settings round-trip through POViewShortInfo: writeConfigToInfoObject captures them,
 * writeConfigToSheet replays them, and writeDataToDB stores the view, its resources and its
 * columns in one database transaction. Drops are handled while holding the dispatcher's moDBToken
 * monitor.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtDropEvent;
import com.dlsc.djt.gantt.DjtResizeEvent;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.gantt.action.DjtGridAction;
import com.dlsc.djt.gantt.action.DjtRectangleAction;
import com.dlsc.djt.gantt.action.DjtSearchAction;
import com.dlsc.djt.gantt.action.DjtSeparatorAction;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.license.OCNotLicensedException;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.common.util.filter.OCGuiFilter;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAnnotation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionArrowMode;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVDragModeHorizontal;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVDragModeVertical;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewChangeLabelTypeBehind;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewChangeLabelTypeInside;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewShowRelations;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBurdonElementChangeCapacity;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBurdonElementCreateTask;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLoadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenErpUrl;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPrintView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReloadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveViewContent;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowPlanningFilter;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProjectsTree;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODistBurdonElementSaveViewContent;
import de.eltevio.planout.common.Visualisierung.djt.PODjtStatusLine;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PODirectorBurdonElementView;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.log4j.Category;

public class POBurdonElementSheet extends JPODjtGanttSheet {
	private static Category LOG = OCLogCategory.getInstance(POBurdonElementSheet.class);
	/**
	 * Set by the constructor and used without a null check by destroy, the label setter, the drop
	 * handler and the refresh, resize and time-range overrides.
	 */
	private PODirectorBurdonElementView moDirector = null;
	public boolean isDefaultFilter = false;
	/**
	 * Label placement codes. writeConfigToInfoObject stores "IN" as mbBurdonViewLabelInTask = true
	 * and stores any other value, including "BH", as false.
	 */
	public static final String LABEL_TYPE_BH = "BH";
	public static final String LABEL_TYPE_IN = "IN";
	private String mstrCurrentLabelType = "IN";
	/**
	 * Mirrors the diagram panel's relation visibility so that getShowRelations can report it when
	 * the view is saved.
	 */
	private boolean mbShowRelations = false;

	/**
	 * The director is torn down before the inherited sheet state.
	 */
	public void destroy() {
		moDirector.destroy();
		super.destroy();
	}

	/**
	 * poParent is cast to JPODjtFrame, so another Frame type throws ClassCastException here. The
	 * table gets three categories: a hidden resource ID, a hidden ID number and a visible sorting
	 * number. The table is sorted by the sorting number at the end.
	 */
	public POBurdonElementSheet(String strTemp, PODirectorBurdonElementView poDirector, Frame poParent) {
		super(strTemp);

		moDirector = poDirector;

		final DjtCategory[] cats = new DjtCategory[] { new DjtCategory("ID"), new DjtCategory(JPOMessages.getString("l_ToDoIDNo")),
				new DjtCategory(JPOMessages.getString("PO2RMMainPanel.Sortierung")) }; //$NON-NLS-1$ //$NON-NLS-2$

		getTable().setCategories(cats);
		// Only index 2 stays visible. fillCategories writes indices 0 to 2 in the same order, so
		// the order of the categories must match that method.
		cats[0].setVisible(false);
		cats[1].setVisible(false);
		cats[2].setVisible(true);

		getTable().setDraggingEnabled(false);

		((JPODjtFrame) poParent).setViewColor(POEnumViewColor.USER);

		// The preferred width is set on the hidden ID category, index 0.
		getTable().getCategories()[0].setPreferredWidth(150);

		setDividerLocation(250);
		setDividerSize(2);

		// The popup is checked on press and release, and only for rows backed by a burden element
		// task, so it acts on that row's resource.
		getTable().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent poEv) {
				// Swing reports isPopupTrigger on press on some platforms and on release on
				// others, so both events run the same check.
				mouseReleased(poEv);
			}

			public void mouseReleased(MouseEvent poEv) {
				if( poEv.isPopupTrigger() ) {
					// getEntry maps the click's Y coordinate to a table row. Rows that are not
					// data diagrams, or whose object is not a burden element task, get no popup.
					DjtDiagram loDiag = (DjtDiagram) ((JPODjtTable) getTable()).getEntry(poEv.getY());
					if( loDiag instanceof JPODjtDataDiagram ) {
						JPODjtDataDiagram loDataDiag = (JPODjtDataDiagram) loDiag;
						JPOInterfaceObject loObj = loDataDiag.getDataObject();
						if( loObj instanceof POBurdonElementTask ) {
							POBurdonElementTask loTask = (POBurdonElementTask) loObj;
							TablePopup loPop = new TablePopup(loTask.getResouce());
							loPop.show(getTable(), poEv.getX(), poEv.getY());
						}
					}
				}
			}
		});
		getViewShortInfo().setViewClass(POEnumViewClass.BURDON_ELEMENT);
		getTable().sort(cats[2]);
	}

	/**
	 * Sets the flag and the panel together so that the saved state matches what is drawn.
	 */
	public void setShowRelations(boolean pbShow) {
		mbShowRelations = pbShow;
		getDiagramPanel().setRelationsVisible(pbShow);
	}

	public boolean getShowRelations() {
		return mbShowRelations;
	}

	public String getLabelPaintType() {
		return mstrCurrentLabelType;
	}

	/**
	 * Takes LABEL_TYPE_BH or LABEL_TYPE_IN. After repainting, the director is asked to reorder the
	 * diagrams.
	 */
	public void setLabelPaintType(String pstrType) {
		mstrCurrentLabelType = pstrType;

		repaint();

		moDirector.forceDiagReorder();

	}

	public int getPositionColumnNumber() {
		return 1;
	}

	protected DjtDiagramPanel createDiagramPanel(DjtTimeLine poProviderTimeLine, DjtTable poProviderTable, DjtSheet poSheet) {
		return new POBurdonelementDiagramPanel(poProviderTimeLine, poProviderTable, poSheet);
	}

	/**
	 * Refreshes the status line on every paint: the number of projects the director has in the
	 * view, and the localized name of the view colour.
	 */
	public void paint(Graphics poG) {

		PODjtStatusLine ganttStatusLine = (PODjtStatusLine)  getFrame().getGanttStatusLine();
    	ganttStatusLine.setLoadedProjectsText(String.valueOf(getDirector().getAllProjectsInView().size()));
    	String viewTypeText;

    	if (moViewShortInfo != null
    	    && moViewShortInfo.moViewColor != null
    	    && moViewShortInfo.moViewColor.getNameProperty() != null) {
    	      viewTypeText = JPOMessages.getString(moViewShortInfo.moViewColor.getNameProperty());
    	} else {
    	  // When the view info, its colour or the colour's name property is null, this branch
    	  // always yields a single space, because the empty string is then replaced.
    	  viewTypeText = "";
    	    if (viewTypeText == null || viewTypeText.isEmpty()) {
    	      viewTypeText = " ";
    	    }
    	}
    	ganttStatusLine.setViewType(viewTypeText);

		// The status line is updated before the inherited painting runs.
		super.paint(poG);
	}

	/**
	 * Registers the toolbar actions in the order listed, with separator actions between the
	 * groups.
	 */
	protected void createToolbar() {

		addAction(new POActionLoadView(null));
		addAction(new POActionSaveView(null));
		addAction(new POActionSaveViewContent(null));
		addAction(new POActionPrintView(null));
		addAction(new DjtSeparatorAction());

		addAction(new POActionAnnotation(null));
	    addAction(new POActionArrowMode(null));

		addAction(new POActionBVDragModeHorizontal());
		addAction(new POActionBVDragModeVertical());

		addAction(new POActionBurdonElementCreateTask());

		addAction(new POActionBurdonElementChangeCapacity());
		addAction(new DjtRectangleAction());
		addAction(new DjtGridAction());
		addAction(new DjtSeparatorAction());

		addAction(new POActionShowProjectsTree());
		addAction(new DjtSeparatorAction());

		addAction(new POActionReloadView(null));
		addAction(new POActionShowPlanningFilter(null));
		addAction(new DjtSearchAction());

		addAction(new POActionOpenErpUrl());
	}

	/**
	 * Returns the first registered POActionShowProjectsTree. Optional.get throws
	 * NoSuchElementException if none is registered; createToolbar adds one.
	 */
	public POActionShowProjectsTree getProjectTreeAction() {
		return (POActionShowProjectsTree) Stream.of(getActions())
		                                        .filter(it -> it instanceof POActionShowProjectsTree)
		                                        .findFirst()
		                                        .get();
	  }

	public void entryDropped(DjtDropEvent poEvent) {
		// The whole drop runs while holding the dispatcher's database token, so it is serialized
		// with other code that synchronizes on that token.
		synchronized (JPOInterface.getInstance().getDispatcher().moDBToken) {
			try {
				DjtDiagramEntry loEntry = poEvent.getEntry();

				// The inherited time move runs only when the start or end unit changed. Example:
				// old start 10, new start 10 and old end 14, new end 14 is a pure row move, so
				// super is skipped.
				if( poEvent.getNewStartUnit() != poEvent.getOldStartUnit() || poEvent.getNewEndUnit() != poEvent.getOldEndUnit() ) {
					super.entryDropped(poEvent);
				}

				if( loEntry instanceof POBurdonElementEntry ) {
					POBurdonElementEntry burdonElementEntry = (POBurdonElementEntry) loEntry;

					LOG.info(".......burdonElementEntry TAsk: " + burdonElementEntry.getEntryName());

					// When the director refuses edits for the project, nothing is changed, but the
					// finally block still re-enables reordering and reorders.
					if( getDirector().isProjectEditPossible(burdonElementEntry.getDataObject()) ) {
						// The wait cursor is reset to the default in the finally block, even when
						// an exception is thrown.
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						POProcessAdapter loProc = null;
						loProc = (POProcessAdapter) burdonElementEntry.getDataObject();

						JPODjtDataDiagram loSourceDiag = (JPODjtDataDiagram) poEvent.getSourceDiagram();
						JPODjtDataDiagram loTargetDiag = (JPODjtDataDiagram) loEntry.getDiagram();

						// Both the source and the target diagram are cast as if backed by a
						// POBurdonElementTask. A mismatch throws ClassCastException, which the
						// outer catch logs.
						JPOInterfaceResource loSourceResource = ((POBurdonElementTask) loSourceDiag.getDataObject()).getResouce();
						JPOInterfaceResource loTargetResource = ((POBurdonElementTask) loTargetDiag.getDataObject()).getResouce();
						LOG.info("...BurdonElementEntryDropped " + loSourceDiag.getName() + " : " + loTargetDiag.getName());
						// drag direction 1: the task was moved to another resource row
						if( loEntry.getDragDirection() == 1 ) {
							try {
								// Moves the task's resource assignment from the source resource to
								// the target resource. On failure the drop is rejected and the
								// error logged, but the reschedule and refresh below still run.
								loProc.changeTaskRes(loSourceResource.getID(), loTargetResource.getID());
							} catch (Exception ex) {
								poEvent.reject();
								LOG.error(ex, ex);

							}
						}
						// For a precision PO2Task, the parent process gets a process-resource link
						// to the target resource if it has none yet, created with the parent
						// process and the target resource ID.
						if( loProc instanceof PO2Task && ((PO2Task) loProc).getPrecisionTask() ) {

							JPOInterfaceProcess loParProc = (JPOInterfaceProcess) loProc.getParentProcess();
							PCCProcessResource loParProcRes = loParProc.getProcessResources().get(loTargetResource.getID());
							if( null == loParProcRes ) {
								PCCProcessResource loPr = new PCCProcessResource(true);
								loPr.setProcess(loParProc);
								loPr.setResource_id_fk(loTargetResource.getID());
								loParProc.addProcessResource(loPr);

							}
						}
						Vector loErrorlist = new Vector();
						POScheduleParameter poParams = new POScheduleParameter(false, true, false, true);
						// Reschedules the process at its current start date with no term option.
						moveProcess(loProc, loProc.getStartDateS(), new POScheduleParameter(false, true, false, true, false), JPOTermOptions.TERM_NONE, true);
						poParams.setErrorList(loErrorlist);
						Vector loVec = new Vector();
						loVec.add(loProc);
						// Refreshes only the moved process with the resource mask. The
						// refreshObjects override also asks the director to reorder.
						refreshObjects(loVec, REFRESHMASK_RESOURCE);
						// Highlights the time span of the moved process's project, from its start
						// to its end.
						getDiagramPanel().setStartHighLight(new Date(loProc.getProjectRef().getStartDateS()));
						getDiagramPanel().setEndHighLight(new Date(loProc.getProjectRef().getEndDateS()));

					}
				}

			} catch (Exception ex) {
				LOG.error(ex, ex);
			} finally {

				// Reordering is re-enabled and forced whether the drop succeeded, was refused or
				// failed.
				moDirector.diagReorderEnabled(true);

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				moDirector.forceDiagReorder();
			}
		}
	}

	/**
	 * Holds one menu item, which asks the director to remove all burden elements of the resource
	 * captured when the popup was built.
	 */
	class TablePopup extends JPopupMenu {
		private JPOInterfaceResource moRes = null;

		public TablePopup(JPOInterfaceResource poRes) {
			super();
			moRes = poRes;
			init();
		}

		private void init() {
			JMenuItem loItem = new JMenuItem("Entfernen");
			loItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent poEv) {
					moDirector.removeBurdonElementsForResource(moRes);
				}
			});
			add(loItem);
		}
	}

	/**
	 * Fills the row cells from the task's resource: column 0 gets the ID as a string, column 1 the
	 * ID number and column 2 the sorting number. Duplicate diagrams are left unfilled, and
	 * non-burden diagrams or a null diagram are ignored.
	 */
	public void fillCategories(JPODjtDataDiagram poDiag) {

		if( (null != poDiag) && poDiag instanceof POBurdonElementDiagram ) {
			POBurdonElementDiagram loDiag = (POBurdonElementDiagram) poDiag;
			JPOInterfaceObject loData = poDiag.getDataObject();
			if( loData instanceof POBurdonElementTask ) {
				JPOInterfaceResource loRes = ((POBurdonElementTask) loData).getResouce();
				if( !loDiag.isDuplicate() ) {
					poDiag.setValueAt(0, String.valueOf(loRes.getID()));

					poDiag.setValueAt(1, loRes.getIDNo());

					poDiag.setValueAt(2, loRes.getSortingNumber());
				}
			}

		}

	}

	/**
	 * Collects resource IDs through a HashSet, so each ID appears once and the Vector's order is
	 * unspecified. Every POBurdonElementDiagram is assumed to hold a POBurdonElementTask.
	 */
	public Vector getObjectRessources() {
		Set loReturn = new HashSet();
		DjtDiagram[] loDiags = getDiagrams();
		if( null != loDiags )
			for (int i = 0; i < loDiags.length; i++) {
				if( loDiags[i] instanceof POBurdonElementDiagram ) {
					POBurdonElementDiagram loBurdonDiag = (POBurdonElementDiagram) loDiags[i];
					POBurdonElementTask loTask = (POBurdonElementTask) loBurdonDiag.getDataObject();
					loReturn.add(loTask.getResouce().getID());
				}
			}
		return new Vector(loReturn);
	}

	public PODirectorBurdonElementView getDirector() {
		return moDirector;
	}

	/**
	 * Replays saved settings by calling the toolbar actions directly with a null event. The
	 * relations action runs only when the flag is set, so a false flag does not switch relations
	 * off here.
	 */
	public void writeConfigToSheet(POViewShortInfo poViewInfo) {
		super.writeConfigToSheet(poViewInfo);
		if( poViewInfo.mbBurdonViewLabelInTask ) {
			new POActionBVViewChangeLabelTypeInside(getFrame()).actionPerformed(null);
		} else
			new POActionBVViewChangeLabelTypeBehind(getFrame()).actionPerformed(null);

		if( poViewInfo.mbShowRelations )
			new POActionBVViewShowRelations(getFrame()).actionPerformed(null);
		getFrame().setViewColor(poViewInfo.moViewColor);

		getGanttChart().getDiagramPanel().showAnnotations(poViewInfo.showAnnotations);

		// In a split chart the bottom sheet receives the same annotation setting as the main
		// panel.
		if (getGanttChart() instanceof JPODjtGanttChartSplit) {
			JPODjtSheet bottom = ((JPODjtGanttChartSplit) getGanttChart()).getBottomSheet();
			if (null != bottom) {
				bottom.getDiagramPanel().showAnnotations(poViewInfo.showAnnotations);
			}
		}

		getGanttChart().getDiagramPanel().showVerticalLines(poViewInfo.showGrid);

		// Each saved column is matched to a category by name, and only the first match is used.
		// Saved columns without a match are ignored. A sort value of "asc" sorts ascending, and
		// any other non-null value sorts descending.
		for (int k = 0; k < poViewInfo.mColumnInfo.size(); k++) {
			POViewColumnInfo columnInfo = poViewInfo.mColumnInfo.elementAt(k);
			String columnDescription = columnInfo.mDescription;
			DjtCategory[] categories = getTable().getCategories();
			DjtCategory[] categorys = categories;
			int length = categorys.length;

			for (int i = 0; i < length; i++) {
				DjtCategory category = categorys[i];
				if( category.getName().equals(columnDescription) ) {
					category.setVisible(columnInfo.mVisible);
					category.setPreferredWidth(columnInfo.mWidth, false);

					if( columnInfo.mColumnSort != null ) {
						getTable().sort(category, columnInfo.mColumnSort.equals("asc"));
					}

					break;
				}
			}

		}

		JPODjtTable table = (JPODjtTable) getTable();
		OCFilterChain chain = table.getFilterChain();
		try {
			// The filter chain is disabled while values are applied and re-enabled in finally,
			// even if setting a value throws.
			chain.disableFilterChain();
			final OCFilterChain innerFilterchain = chain;
			Set<Map.Entry<String, String>> filter = poViewInfo.filterConfiguration.entrySet();
			filter.forEach(it -> {
				List<OCFilter> allFilters = innerFilterchain.getAllFilters();
				allFilters.forEach(fil -> {
					if (fil instanceof OCGuiFilter) {
						OCAbstractGuiFilter guiFilter = (OCAbstractGuiFilter) fil;
						// A filter is matched when its class name equals the saved key. Saved
						// values equal to the string "null" are skipped, so that filter keeps its
						// current value.
						if (guiFilter.getClass().getName().equals(it.getKey()) && !Objects.equals(it.getValue(), "null")) {
							guiFilter.setValue(it.getValue());
						}
					}
				});
			});
		} finally {
			chain.endableFilterChain();
		}
	}

	/**
	 * The label mode is stored as a boolean: true only for "IN".
	 */
	public void writeConfigToInfoObject(POViewShortInfo poInfo) {
		super.writeConfigToInfoObject(poInfo);
		poInfo.mbBurdonViewLabelInTask = "IN".equals(getLabelPaintType());
		poInfo.mbShowRelations = this.getShowRelations();
		poInfo.showAnnotations = getDiagramPanel().isShowingAnnotations();
		poInfo.showGrid = getDiagramPanel().isShowingVerticalLines();
	}

	public boolean writeDataToDB(boolean pbClose, boolean pbResetChangeFlag, boolean pbSaveResView) {
		// Saving without a license for POActionSaveView throws OCNotLicensedException before
		// anything is written.
		if( !JPOInterface.getInstance().getLicenseManager().isLicensed(POActionSaveView.class) )
			throw new OCNotLicensedException();
		// The sheet name "Belastungeinheiten" is cleared before acquireViewName runs.
		if( getName().equals("Belastungeinheiten") )
			setName("");
		POViewShortInfo loSheetInfo = getViewShortInfo();
		writeConfigToInfoObject(loSheetInfo);

		JPODataInterface loDB = null;
		try {
			loDB = JPOGetDBInterface.getDBInstance();
		} catch (Exception ex1) {
			LOG.error(ex1, ex1);

			// If the database instance cannot be obtained, the method returns false without
			// calling the inherited save.
			return false;
		}

		boolean lbOk = acquireViewName(loSheetInfo);

		// When acquireViewName returns false, the method returns true and nothing is written.
		if( !lbOk )
			return true;

		// An ID of 0 marks a view that has not yet been stored. It is restored to 0 after a
		// rollback, so the next save creates the view again.
		boolean lbIsNewView = (loSheetInfo.getID() == 0);
		// Keyed by resource ID, so a resource shown in several diagrams is written once.
		HashMap loMap = new HashMap();

		if( (null != getDiagramPanel()) && (null != getDiagramPanel().getDiagrams()) ) {
			POBurdonElementDiagram loBurdDiag = null;
			for (DjtDiagram loDiag : getDiagramPanel().getDiagrams()) {
				if( loDiag instanceof POBurdonElementDiagram ) {
					loBurdDiag = (POBurdonElementDiagram) loDiag;

					JPOInterfaceResource loRes = ((POBurdonElementTask) loBurdDiag.getDataObject()).getResouce();
					loMap.put(loRes.getID(), loRes);
				}

			}

		}

		try {
			// The view, its resources and its columns are written in one transaction under the ID
			// returned by writeMultiProject. After the commit the temporary updated-on property
			// becomes the updated-on property and the sheet takes the view's identifier as its
			// name.
			loDB.openTransaction();
			long llNewID = loDB.writeMultiProject(loSheetInfo, true);

			loDB.writeViewRes(loMap, llNewID);

			for (int l = 0; l < loSheetInfo.mColumnInfo.size(); l++) {
				POViewColumnInfo loViewParam = loSheetInfo.mColumnInfo.elementAt(l);
				loDB.writeViewColumns((int) llNewID, loViewParam.mDescription, loViewParam.mVisible, loViewParam.mWidth, loViewParam.mColumnSort);
			}
			loDB.commit();

			loSheetInfo.moProperties.put(POViewShortInfo.PROP_UPDATEDON, loSheetInfo.moProperties.get(POViewShortInfo.PROP_UPDATEDON_TEMP));

			setName(loSheetInfo.mIdentifier);

		} catch (Exception ex) {
			String strTemp = JPOMessages.getString("p_com_errorSaveAnsicht") + ex.getMessage();
			LOG.error(strTemp, ex);
			JOCErrorHandler.showMessageDialog(this, strTemp, JOptionPane.ERROR_MESSAGE);
			try {
				// After an error dialog the transaction is rolled back. The inherited save below
				// still runs.
				loDB.rollback();
				if( lbIsNewView )
					loSheetInfo.mId = 0;
			} catch (Exception ex2) {
				LOG.error(ex2, ex2);
			}

		}
		return super.writeDataToDB(pbClose, pbResetChangeFlag, pbSaveResView);
	}

	public boolean checkSaveChanges(boolean suppressUserInteraction, boolean saveNewView) {
		boolean performSave = false;
		if( getDirector().checkChanges() ) {
			if( suppressUserInteraction )
				performSave = true;
			else {
				int result = JOptionPane.showConfirmDialog(this,
						JPOMessages.getString("POBurdonElementSheet.saveChanges"), JPOMessages.getString("POBurdonElementSheet.save"), JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if( result == JOptionPane.YES_OPTION )
					performSave = true;
			}
			if( performSave ) {
				PODistBurdonElementSaveViewContent disp = new PODistBurdonElementSaveViewContent(this);
				JPOInterface.getInstance().addTodoAction(disp, true);
			}
		}

		return true;
	}

	public void entryResized(DjtResizeEvent poEvent) {
		super.entryResized(poEvent);
		getDirector().forceDiagReorder();
	}

	/**
	 * Burden elements are loaded for the new range only when the sheet has diagrams. A load
	 * failure is logged and makes the method return false.
	 */
	protected boolean initDiagramTimeRange(Calendar poStart, Calendar poEnd) {
		boolean lbSuper = super.initDiagramTimeRange(poStart, poEnd);
		if( getDiagramCount() > 0 ) {
			try {
				getDirector().loadBurdonElments(poStart.getTimeInMillis(), poEnd.getTimeInMillis());
			} catch (Exception e) {
				LOG.error(e, e);
				lbSuper = false;
			}
		}
		return lbSuper;
	}

	public boolean forceInitDiagramTimeRange(Calendar poStart, Calendar poEnd) {
		return initDiagramTimeRange(poStart, poEnd);
	}

	/**
	 * Returns the earliest process start over all burden diagrams, or the current time when there
	 * are no diagrams. If there are diagrams but none holds a process, the result is new
	 * Date(Long.MAX_VALUE).
	 */
	public Date getFirstDiagramDate() {
		if( getDiagramCount() == 0 )
			return new Date();
		long llStartMin = Long.MAX_VALUE;
		for (DjtDiagram loDiag : getDiagrams()) {
			if( loDiag instanceof POBurdonElementDiagram ) {
				POBurdonElementDiagram loBurdDiag = (POBurdonElementDiagram) loDiag;
				for (JPOGanttProcess loProc : loBurdDiag.getAllDataObjects()) {
					llStartMin = Math.min(loProc.getStartDate(), llStartMin);

				}

			}

		}
		return new Date(llStartMin);
	}

	/**
	 * The director reorders the diagrams after every refresh, including refreshes made from
	 * entryDropped.
	 */
	public void refreshObjects(Vector pvTouchedProcesses, int pbRefreshMask) throws POException {
		super.refreshObjects(pvTouchedProcesses, pbRefreshMask);
		getDirector().forceDiagReorder();
	}

}
