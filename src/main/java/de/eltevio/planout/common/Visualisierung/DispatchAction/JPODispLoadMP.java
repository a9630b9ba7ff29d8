/*
 * Loads a saved multi-project view into a frame. The view comes from the constructor or from a
 * selection dialog, and the frame can be reused, replaced or newly created. Unless the chart holds
 * multiple sheets, the current sheet is first offered for saving and then torn down. A sheet is
 * then built to match the view class: resource, burdon element, template, or a default sheet
 * filled with the view's child projects. The static selectView and getMultiProjectList read the
 * view list from the database, filter it, and show a script-provided or standard dialog.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowMultiprojectLinks;
import de.eltevio.planout.common.Visualisierung.Dialog.IPODialogSelectView;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogSelectDelete;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogSelectView;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POTemplateSheet;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POViewRes;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.PODirectorBurdonElementView;
import de.eltevio.planout.python.dataObjects.PyViewShortInfo;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.BurdonElementSheetAfterLoad;
import de.eltevio.planout.python.userexit.PlanningConfigMPView;
import de.eltevio.planout.python.userexit.PlanningFactoryMPDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class JPODispLoadMP extends JPODispatchAction {

	private static Category LOG = OCLogCategory.getInstance(JPODispLoadMP.class);

	/**
	 * View to load; when null, executeAction asks the user through getView instead.
	 */
	private POViewShortInfo loInfo;

	/**
	 * When true, executeAction first looks for an open frame already showing the same view ID, and
	 * opens a new split frame only if none is found.
	 */
	private boolean mbCreateNewFrame = false;

	public JPODispLoadMP(JPODjtFrame frame) {
		m_pFrame = frame;
	}

	public JPODispLoadMP(JPODjtFrame frame, POViewShortInfo poInfo) {
		m_pFrame = frame;
		loInfo = poInfo;
	}

	public JPODispLoadMP(JPODjtFrame frame, POViewShortInfo poInfo, boolean createNewFrame) {
		m_pFrame = frame;
		loInfo = poInfo;
		mbCreateNewFrame = createNewFrame;
	}

	@Override	
	public void executeAction() {

		POUniSheet sheet = null;

		long nMPID = 0;
		JPODataInterface db = null;
		try {
			// If no database interface can be obtained, the action ends silently without touching
			// the frame.
			db = JPOGetDBInterface.getDBInstance();
		} catch (Exception ex) {
			return;
		}

		POViewShortInfo loID = (null != loInfo ? loInfo : getView());

		if (null == loID)
			return;
		loID = (POViewShortInfo) loID.clone();
		nMPID = loID.mId;

		// The view's resource rows are read once and shared by every branch below, including the
		// resource, burdon element and default paths.
		Vector loViewRes = db.getViewRes(nMPID);

		if (mbCreateNewFrame) {
			// reuse an already open frame showing the same view
			JPODjtFrame lotarget = null;
			// Each open frame's current sheet is cast to JPODjtSheet and matched against the
			// requested view ID; the first match wins.
			for (Object o : JPOInterface.getInstance().getFrameList()) {
				JPODjtFrame f = (JPODjtFrame) o;
				JPODjtSheet tmpSheet = (JPODjtSheet) f.getGanttChart().getSheet();
				if (tmpSheet.getViewShortInfo().getID() == loID.getID()) {
					lotarget = f;
					break;
				}
			}
			if (null != lotarget) {
				m_pFrame = lotarget;
				// Restores the found frame from a minimized state before maximizing it, so the
				// maximize takes effect.
				m_pFrame.setState(Frame.NORMAL);
				m_pFrame.setExtendedState(m_pFrame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
				m_pFrame.setLocationRelativeTo(null);
				lotarget.toFront();
			} else {
				JPODjtSheet loOldSheet = (JPODjtSheet) m_pFrame.getGanttChart().getSheet();
				m_pFrame = JPOInterface.getInstance().createFrameSplit();
				m_pFrame.setVisible(true);
				m_pFrame.setLocationRelativeTo(null);
			}
		}
		// In single-sheet mode the current sheet is replaced. If checkSaveChanges returns false,
		// the load aborts before the old sheet is cleared or any new sheet is created.
		if (!m_pFrame.getGanttChart().isUsingMultipleSheets()) {
			JPODjtSheet loOldSheet = (JPODjtSheet) m_pFrame.getGanttChart().getSheet();
			if (null != loOldSheet) {
				if (!loOldSheet.checkSaveChanges())
					return;
				loOldSheet.clearView();
				loOldSheet.destroy();
			}
		} // Eigentliches Laden

		// Resource views only need a resource sheet, its resource data and its stored
		// configuration, then return.
		if (loID.getViewClass().equals(POEnumViewClass.RESOURCE)) {
			JPODjtResourceSheet loResSheet = this.m_pFrame.AddResourceSheet("");
			new PODispLoadMPResData(m_pFrame).executeAction(loViewRes);
			loResSheet.writeConfigToSheet(loID);
			return;

		} else if (loID.getViewClass().equals(POEnumViewClass.BURDON_ELEMENT)) {
			// For burdon element views the order is: sheet set, config written, title refreshed,
			// resources added, user-exit script run, then elements loaded for the timeline range.
			// Script and load errors are only logged, so the view still finishes opening.
			POBurdonElementSheet loSheet = PODirectorBurdonElementView.factoryBurdonElementSheet(loID.mIdentifier,
					m_pFrame);
			m_pFrame.setSheet(loSheet);

			loSheet.writeConfigToSheet(loID);
			m_pFrame.refreshFrameTitle();

			List<JPOInterfaceResource> loResources = new Vector<JPOInterfaceResource>();
			// Rows that are not POViewRes are skipped; each remaining row contributes the resource
			// found by its resource_fk.
			for (Object loO : loViewRes) {
				if (!(loO instanceof POViewRes))
					continue;
				POViewRes loRes = (POViewRes) loO;
				loResources.add(JPOInterface.getInstance().getResource(loRes.resource_fk));
			}
			loSheet.getDirector().addResources(loResources);

			try {
				(new BurdonElementSheetAfterLoad(loSheet)).execute();
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
			try {
				// Loads elements between the timeline's current and last time, both converted to
				// epoch milliseconds.
				loSheet.getDirector()
						.loadBurdonElments(loSheet.getTimeLine().getCurrentTime().getTime().getTime(),
								loSheet.getTimeLine().getLastTime().getTime().getTime()
				);
			} catch (Exception e) {
				LOG.error(e, e);
			}
			m_pFrame.setViewColor(loID.moViewColor);

			// When the view stores a resource split, the resource pane is filled and the saved
			// divider position restored.
			if (loID.mRes) {
				new PODispLoadMPResData(loSheet.getFrame()).executeAction(loViewRes);
				((JPODjtGanttChartSplit) loSheet.getGanttChart()).setDividerLocation(loID.mDivider);
			}
			return;
		} else if (loID.getViewClass().equals(POEnumViewClass.TEMPLATE_SHEET)) {
			// Template views get a fresh template sheet that carries the view info; no projects or
			// resources are loaded for them.
			POTemplateSheet loTemplateSheet = m_pFrame.createNewTemplateSheet();
			m_pFrame.setSheet(loTemplateSheet);
			loTemplateSheet.writeConfigToSheet(loID);
			loTemplateSheet.setViewShortInfo(loID);
			return;
		}

		// Every other view class falls through to a default sheet that holds the multi-project's
		// child projects.
		sheet = m_pFrame.createNewUniSheet(loID);

		// The configuration script receives the view info, resource rows, child list and sheet
		// before any project is added; script errors are logged and loading continues.
		Vector vec = db.readMultiProjectChilds(nMPID, loID);
		try {
			(new PlanningConfigMPView((PyViewShortInfo) loID.getPyWrapper(), loViewRes, vec, sheet)).execute();
		} catch (POScriptException e) {
			LOG.error(e, e);
		}

		// Any resource row marks the view as having resource data, for example 3 rows gives true
		// and 0 rows gives false. The flag also controls whether the resource split is saved
		// later.
		boolean bHasResViewData = false;
		if (loViewRes.size() > 0)
			bHasResViewData = true;

		sheet.setSaveSplitRes(bHasResViewData);
		List loDiagramms = new ArrayList();

		JPOInterfaceProject loFirstConflictProject = null;
		List<JPOGanttProject> loProjects = new Vector<JPOGanttProject>();
		// Each child is looked up as a project by its ID. A failure on one child is logged and
		// skipped, so the remaining children still load. The first loaded project reporting a
		// multi-project conflict is remembered.
		for (int i = 0; sheet != null && i < vec.size(); i++) {

			try {

				JPOProjectShortInfo loProjectInfo = (JPOProjectShortInfo) vec.get(i);

				JPOInterfaceProject loOneProject = JPOInterface.getInstance()
						.getProject(new PDProcessTypeID(loProjectInfo.mDpiid, PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
				if (null != loOneProject) {

					loProjects.add(loOneProject);

					if (null == loFirstConflictProject && loOneProject.hasMultiProjectConflict())
						loFirstConflictProject = loOneProject;
				} // if Projekt geladen
			} catch (Exception ex) {
				LOG.error(ex.getLocalizedMessage(), ex);
			}
		} // for 1 bis n

		// All collected projects are added in one call. The stored configuration and the sorting
		// follow, so they apply to the rows that now exist.
		loDiagramms.addAll(sheet.addProjects(loProjects, 1, false, false, false));

		sheet.writeConfigToSheet(loID);

		sheet.sortTopElements();

		if (sheet.getGanttChart() instanceof JPODjtGanttChartSplit) {
			// Resource data is only loaded when the view asks for a resource split and resource
			// rows exist.
			if ((loID.mRes) && (bHasResViewData))
				new PODispLoadMPResData(sheet.getFrame()).executeAction(loViewRes);
		}

		((JPODjtGanttChartSplit) sheet.getGanttChart()).setDividerLocation(loID.mDivider);

		// Alternating colors are applied only when exactly two are stored.
		if (null != loID.getAlternatingRowColors() && loID.getAlternatingRowColors().length == 2)
			sheet.setAlternatingRowColors(loID.getAlternatingRowColors()[0], loID.getAlternatingRowColors()[1]);

		((JPODjtTable) m_pFrame.getGanttChart().getSheet().getTable()).reoder();

		// Conflict links are shown only for the first conflicting project, and only when the
		// application property is set to yes.
		if ((null != loFirstConflictProject) && (JPOInterface.getPropertyInstance().checkValue(
				POApplicationProperties.PROP_SHOW_MULTIPROJECT_CONFLICTS, POApplicationProperties.PROPVAL_YES)))
			(new POActionShowMultiprojectLinks(sheet.getFrame(), loFirstConflictProject)).actionPerformed(null);

		if (loID.mRes) {
			JPODjtGanttChartSplit laGantt = (JPODjtGanttChartSplit) m_pFrame.getGanttChart();

			// loInfo is non-null only when the view was passed to a constructor, so views picked
			// in the dialog skip this second resource load.
			if (null != laGantt && null != loInfo) {
				laGantt.dividerLocation = loInfo.mDivider;
				new PODispLoadMPResData(m_pFrame).executeAction(loViewRes);
			}

		}

	}

	/**
	 * Opens the single-selection dialog and returns the chosen view, or null when the list could
	 * not be read or nothing was chosen.
	 */
	protected POViewShortInfo getView() {
		Vector loSel = selectView(false, false);
		if (null == loSel || loSel.size() == 0)
			return null;

		return (POViewShortInfo) loSel.get(0);
	}

	/**
	 * With pbType true, only deletable views are offered in the delete dialog. Otherwise a
	 * script-supplied dialog is used if the script exists and returns one, else the standard
	 * dialog. Returns null when the list could not be read, otherwise a vector with zero or one
	 * entry.
	 */
	public static Vector selectView(boolean pbAllowMultiSelect, boolean pbType) {

		Vector loList = getMultiProjectList();
		if (loList == null)
			return null;

		Vector loSelections = new Vector();

		POViewShortInfo loTemp = null;

		// Iterates backwards so removals do not shift the indices still to be visited.
		for (int i = loList.size() - 1; i >= 0; i--) {
			loTemp = (POViewShortInfo) loList.get(i);
			if (pbType && !loTemp.isDeleteable())
				loList.remove(loTemp);
		}

		IPODialogSelectView loSelectView = null;
		if (!pbType) {
			PlanningFactoryMPDialog loScript = new PlanningFactoryMPDialog(
					JPOInterface.getInstance().getActiveFrame(), loList);
			if (loScript.existsSkript()) {
				loSelectView = loScript.getDialog();
				if (null != loSelectView)
					loSelectView.setDataVector(loList);
			}
			if (null == loSelectView) {
				loSelectView = new PODialogSelectView(JPOInterface.getInstance().getActiveFrame());
				loSelectView.setDataVector(loList);
			}
		} else {
			loSelectView = new PODialogSelectDelete(JPOInterface.getInstance().getActiveFrame(), loList);
		}

		// A null result, such as from a cancelled dialog, leaves the returned vector empty.
		POViewShortInfo obj = (POViewShortInfo) loSelectView.showIt();

		if (null != obj)
			loSelections.add(obj);

		return loSelections;
	}// selectView

	/**
	 * Returns null after an error dialog if reading fails, and an empty vector with an information
	 * message when no views are stored. Otherwise it returns only the readable views.
	 */
	public static Vector getMultiProjectList() {
		Vector loList = null;

		try {
			loList = JPOGetDBInterface.getDBInstance().readMultiProjectList();
		} catch (Exception e) {
			String lstrTemp = JPOMessages.getString("p_com_DLMP_readerroruebersichtliste");
			LOG.error(lstrTemp, e);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp,
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		if ((loList == null) || (loList.size() == 0)) {
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
					JPOMessages.getString("e_Keine_Projektuebersicht_gespeichert"), JOptionPane.INFORMATION_MESSAGE);
			return new Vector();
		}

		POViewShortInfo loTemp = null;
		for (int i = loList.size() - 1; i >= 0; i--) {
			loTemp = (POViewShortInfo) loList.get(i);
			if (!loTemp.isReadable())
				loList.remove(loTemp);
		}
		return loList;
	}

}// class
