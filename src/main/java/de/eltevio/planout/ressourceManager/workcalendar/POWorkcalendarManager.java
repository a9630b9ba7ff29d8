/*
 * Drives the work calendar tree and the panel shown beside it. initTree loads all calendar groups,
 * calendars and resources from the server's calendar manager into POWorkcalendarTree. Each
 * selection change swaps the panel in the scroll pane: a POWorkcalendarPanel for a calendar or
 * resource node, and an empty panel otherwise. The granularity and workday colorizing of the
 * outgoing panel carry over to the next one. Expansion events keep moVisibleCal and moVisibleRes
 * as the IDs of nodes currently shown under expanded parents. reloadTree uses these lists and the
 * old selection, matched by ID, to rebuild the tree and restore its expanded and selected state.
 */
package de.eltevio.planout.ressourceManager.workcalendar;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Category;

public class POWorkcalendarManager implements TreeSelectionListener, TreeExpansionListener {
	private static Category LOG = OCLogCategory.getInstance(POWorkcalendarManager.class);

	private POWorkcalendarTree moCalendarTree;

	private POWorkcalendarPanel moCalendarPanel;

	private JPanel moShownPanel;

	private JScrollPane moShownPanelSP;

	/**
	 * Granularity of the last shown calendar panel, saved in valueChanged and passed to the
	 * constructor of the next panel.
	 */
	private int miLastGranularity;

	private boolean mbLastColorizeWorkday;

	/**
	 * IDs of calendars shown because their group is expanded. treeExpanded adds without checking,
	 * so an ID can appear more than once; removals therefore loop.
	 */
	private List<Long> moVisibleCal = new Vector<Long>();

	/**
	 * IDs of resources shown under an expanded calendar, kept the same way as moVisibleCal.
	 */
	private List<Long> moVisibleRes = new Vector<Long>();

	private JFrame moParentFrame;

	private POIdentifier moIdentifier;

	public POWorkcalendarManager(POIdentifier poIDent, JFrame poParent, JScrollPane poShownPanelSP) {
		moCalendarTree = null;
		moCalendarPanel = null;
		moShownPanel = null;
		miLastGranularity = 0;
		mbLastColorizeWorkday = false;
		moIdentifier = poIDent;

		moParentFrame = poParent;
		this.moShownPanelSP = poShownPanelSP;
		// init builds and loads the tree, so getTree never returns null once the constructor has
		// returned.
		init();
	}

	public POWorkcalendarTree getTree() {
		return moCalendarTree;
	}

	public POWorkcalendarPanel getWorkCalendarPanel() {
		return moCalendarPanel;
	}

	public void setLastColorizeWorkday(boolean pbWorkday) {
		mbLastColorizeWorkday = pbWorkday;
	}

	public JPanel getShownPanel() {
		return moShownPanel;
	}

	/**
	 * A server failure is logged and shown to the user wrapped in a localized message; it is not
	 * rethrown.
	 */
	public void refreshBuffers() {
		try {
			JPOInterface.getInstance().getBeanAccess().getResourceDelegate().reloadAllResources();
		} catch (Exception e) {
			LOG.error(e, e);
			JOCErrorHandler.displayException(new Exception(JPOMessages
					.getString("POWorkcalendarManager.Kommunikation")
					+ JPOMessages.getString("POWorkcalendarManager.mit_srv_Anw_Fehler"), e));
		}
	}

	public void reloadTree() {
		// The selection is captured before initTree, because the new nodes are different objects
		// and old paths can only be matched to them by ID.
		TreePath loSelPaths[] = moCalendarTree.getSelectionPaths();
		moCalendarTree.clearSelection();

		initTree();


		List<TreePath> loExpPaths = new Vector<TreePath>();
		// Each recorded calendar ID is looked up in the new model; calendars that no longer exist
		// are dropped.
		for (long loCalID : moVisibleCal) {
			POWorkcalendarTree.LocalNodeWrapper loCal = ((POWorkcalendarTree.LocalTreeModel) moCalendarTree.getModel())
					.getCalendarNode(loCalID);
			if (null != loCal)
				loExpPaths.add(new TreePath(((POWorkcalendarTree.LocalTreeModel) moCalendarTree.getModel())
						.getPathToRoot(loCal)));
		}

		// The lists are cleared before makeVisible, because makeVisible expands ancestor nodes and
		// the resulting treeExpanded events refill the lists with what is actually shown now.
		moCalendarTree.collapseRow(0);
		moVisibleCal.clear();
		for (TreePath loPath : loExpPaths)
			moCalendarTree.makeVisible(loPath);

		loExpPaths.clear();
		for (long loResID : moVisibleRes) {
			POWorkcalendarTree.LocalNodeWrapper loRes = ((POWorkcalendarTree.LocalTreeModel) moCalendarTree.getModel())
					.getResurceNode(loResID);
			if (null != loRes)
				loExpPaths.add(new TreePath(((POWorkcalendarTree.LocalTreeModel) moCalendarTree.getModel())
						.getPathToRoot(loRes)));
		}
		moVisibleRes.clear();
		for (TreePath loPath : loExpPaths)
			moCalendarTree.makeVisible(loPath);


		// Each old selected node is mapped by its kind (calendar, group or resource) and its ID to
		// the matching node in the new model.
		boolean lbHasSelected = false;
		if (null != loSelPaths) {
			for (TreePath loSelPath : loSelPaths) {
				TreePath loNewSelPath = null;
				POWorkcalendarTree.LocalNodeWrapper loTempNode = (POWorkcalendarTree.LocalNodeWrapper) loSelPath
						.getLastPathComponent();
				if (loTempNode.isCalendarNode()) {
					POWorkcalendarTree.LocalNodeWrapper loCal = ((POWorkcalendarTree.LocalTreeModel) moCalendarTree
							.getModel()).getCalendarNode(((PO2WorkCalendar2) loTempNode.getUserObject()).getID());
					if (null != loCal)
						loNewSelPath = new TreePath(((POWorkcalendarTree.LocalTreeModel) moCalendarTree.getModel())
								.getPathToRoot(loCal));

				} else if (loTempNode.isGroupNode()) {
					POWorkcalendarTree.LocalNodeWrapper loGroup = ((POWorkcalendarTree.LocalTreeModel) moCalendarTree
							.getModel()).getCalGroupNode(((PO2WorkCalendarGroup) loTempNode.getUserObject()).getID());
					if (null != loGroup)
						loNewSelPath = new TreePath(((POWorkcalendarTree.LocalTreeModel) moCalendarTree.getModel())
								.getPathToRoot(loGroup));
				} else if (loTempNode.isResourceNode()) {
					POWorkcalendarTree.LocalNodeWrapper loRes = ((POWorkcalendarTree.LocalTreeModel) moCalendarTree
							.getModel()).getResurceNode(((JPOInterfaceResource) loTempNode.getUserObject()).getID());
					if (null != loRes)
						loNewSelPath = new TreePath(((POWorkcalendarTree.LocalTreeModel) moCalendarTree.getModel())
								.getPathToRoot(loRes));
				}
				if (null != loNewSelPath) {
					moCalendarTree.addSelectionPath(loNewSelPath);
					lbHasSelected = true;
				}
			}

		}
		// Selecting and then unselecting row 0 makes the selection listeners run once for the new
		// tree even when no old selection survived; the tree ends with nothing selected.
		if (!lbHasSelected) {
			moCalendarTree.addSelectionRow(0);
			moCalendarTree.removeSelectionRow(0);
		}
		// Reapplies the panel's current granularity and then the colorize flag that was read
		// before that call.
		if (moCalendarPanel != null) {
			boolean lbColorize = moCalendarPanel.getColorizeWorkDays();
			moCalendarPanel.setGranularity(moCalendarPanel.getGranularity());
			moCalendarPanel.setColorizeWorkDay(lbColorize);
		}

	}

	/**
	 * If the server calls fail, refreshTree is not reached and the error is shown to the user
	 * instead of being thrown.
	 */
	private void initTree() {
		try {
			IPOCalendarManager loDelegate = JPOInterface.getInstance().getBeanAccess().getCalendarManager();
			List<PO2WorkCalendarGroup> loGroups = loDelegate.getAllWorkcalendarGroups();
			List<PO2WorkCalendar2> loCals = loDelegate.getAllWorkCalendars();
			List<JPOInterfaceResource> loResAndRoles = new Vector<JPOInterfaceResource>();
			loResAndRoles.addAll(JPOInterface.getInstance().getResourceList());
			moCalendarTree.refreshTree(loCals, loGroups, loResAndRoles);
		} catch (Exception e) {
			LOG.error(e, e);
			JOCErrorHandler.displayException(new Exception(JPOMessages
					.getString("POWorkcalendarManager.Kommunikation")
					+ JPOMessages.getString("POWorkcalendarManager.mit_srv_Fehler"), e));
		}
	}

	private void init() {
		moCalendarTree = new POWorkcalendarTree();
		moShownPanel = new JPanel();
		// This tree-level listener puts whatever moShownPanel holds at that moment into the scroll
		// pane.
		moCalendarTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				moShownPanelSP.setViewportView(moShownPanel);
			}
		});
		moCalendarTree.getSelectionModel().addTreeSelectionListener(this);
		// Single selection, so getSelectionPath in valueChanged names the one selected node.
		moCalendarTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		moCalendarTree.addTreeExpansionListener(this);
		moCalendarTree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				checkForPopup(e);
			}

			// Runs on both press and release because platforms differ in which mouse event is the
			// popup trigger; the row under the pointer is selected first so the popup acts on it.
			private void checkForPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					moCalendarTree.setSelectionRow(moCalendarTree.getRowForLocation(e.getX(), e.getY()));
					if (moCalendarTree.getSelectionPath() != null
							&& moCalendarTree.getSelectionPath().getLastPathComponent() instanceof DefaultMutableTreeNode) {
						POWorkcalendarTreePopup loPopup = new POWorkcalendarTreePopup(moIdentifier,
								POWorkcalendarManager.this, moParentFrame,
								((DefaultMutableTreeNode) moCalendarTree.getSelectionPath().getLastPathComponent())
										.getUserObject());
						loPopup.show(moCalendarTree, e.getX(), e.getY());
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
				checkForPopup(e);
			}

		});

		initTree();

		// Expands the root, then selects and unselects it so valueChanged runs once at startup and
		// the tree starts with no selection.
		TreePath loPath = new TreePath(moCalendarTree.getModel().getRoot());
		moCalendarTree.expandPath(loPath);
		moCalendarTree.setSelectionPath(loPath);
		moCalendarTree.removeSelectionPath(loPath);

	}

	/**
	 * First saves the outgoing panel's settings. For example, if the user set a granularity on
	 * calendar A and then selects calendar B, the value read here is passed to B's new panel. A
	 * null selection path, as after removeSelectionPath, leaves both panels unchanged.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if (moShownPanel instanceof POWorkcalendarPanel) {
			miLastGranularity = ((POWorkcalendarPanel) moShownPanel).getGranularity();
			mbLastColorizeWorkday = ((POWorkcalendarPanel) moShownPanel).getColorizeWorkDays();
		}

		if (null != moCalendarTree.getSelectionPath()) {
			Object loObject = moCalendarTree.getSelectionPath().getLastPathComponent();
			if (loObject instanceof DefaultMutableTreeNode) {
				Object loDataObject = ((DefaultMutableTreeNode) loObject).getUserObject();

				// The previous calendar panel is cleared before it is replaced.
				if (null != moCalendarPanel)
					moCalendarPanel.clear();

				if (loDataObject instanceof PO2WorkCalendar2) {
					PO2WorkCalendar2 loWorkCalendar = ((PO2WorkCalendar2) loDataObject);
					moCalendarPanel = new POWorkcalendarPanel(miLastGranularity, new Date(), loWorkCalendar.getID());
					moCalendarPanel.setColorizeWorkDay(mbLastColorizeWorkday);
					moCalendarPanel.setViewType(PORessourceManagerFrame.getInstance().getWorkcalendarPanel()
							.getViewType());
					moShownPanel = moCalendarPanel;
				} else if (loDataObject instanceof JPOInterfaceResource) {
					JPOInterfaceResource loRes = ((JPOInterfaceResource) loDataObject);
					// A resource node shows the calendar its calendar FK points to, and the panel
					// also gets the resource found by ID in POResourceTreeModel.
					moCalendarPanel = new POWorkcalendarPanel(miLastGranularity, new Date(), loRes.getCalendarFK());
					moCalendarPanel.setViewType(PORessourceManagerFrame.getInstance().getWorkcalendarPanel()
							.getViewType());
					moCalendarPanel.setColorizeWorkDay(mbLastColorizeWorkday);
					moShownPanel = moCalendarPanel;
					moCalendarPanel.setResource(POResourceTreeModel.getInstance().findResourceByID(loRes.getID()));
				} else {
					// Any other node, such as a group, gets an empty panel, and moCalendarPanel
					// becomes null so reloadTree skips reapplying settings.
					moCalendarPanel = null;
					moShownPanel = new JPanel();
				}
			}
		}
	}

	/**
	 * Collapsing a calendar removes its resources from moVisibleRes; collapsing a group removes
	 * each of its calendars and their resources. Each removal repeats until no copy of the ID is
	 * left.
	 */
	public void treeCollapsed(TreeExpansionEvent poEvt) {
		POWorkcalendarTree.LocalNodeWrapper loNode = (POWorkcalendarTree.LocalNodeWrapper) poEvt.getPath()
				.getLastPathComponent();
		if (loNode.isCalendarNode()) {
			Enumeration loResources = loNode.children();
			while (loResources.hasMoreElements()) {
				POWorkcalendarTree.LocalNodeWrapper loRes = (POWorkcalendarTree.LocalNodeWrapper) loResources
						.nextElement();
				if (loRes.isResourceNode()) {
					while (moVisibleRes.remove(((JPOInterfaceResource) loRes.getUserObject()).getID()))
						continue;
				}
			}
		} else if (loNode.isGroupNode()) {
			Enumeration loCals = loNode.children();
			while (loCals.hasMoreElements()) {
				POWorkcalendarTree.LocalNodeWrapper loCal = (POWorkcalendarTree.LocalNodeWrapper) loCals
						.nextElement();
				Enumeration loResources = loCal.children();
				while (loResources.hasMoreElements()) {
					POWorkcalendarTree.LocalNodeWrapper loRes = (POWorkcalendarTree.LocalNodeWrapper) loResources
							.nextElement();
					if (loRes.isResourceNode()) {
						while (moVisibleRes.remove(((PO2Resource) loRes.getUserObject()).getID()))
							continue;
					}
				}
				while (moVisibleCal.remove(((PO2WorkCalendar2) loCal.getUserObject()).getID()))
					continue;
			}
		}
	}

	/**
	 * Expanding a calendar records its resources. Expanding a group records each calendar, and
	 * also that calendar's resources if it is still expanded, since those become shown again.
	 */
	public void treeExpanded(TreeExpansionEvent poEvt) {
		POWorkcalendarTree.LocalNodeWrapper loNode = (POWorkcalendarTree.LocalNodeWrapper) poEvt.getPath()
				.getLastPathComponent();
		if (loNode.isCalendarNode()) {
			Enumeration loResources = loNode.children();
			while (loResources.hasMoreElements()) {
				POWorkcalendarTree.LocalNodeWrapper loRes = (POWorkcalendarTree.LocalNodeWrapper) loResources
						.nextElement();
				if (loRes.isResourceNode()) {
					moVisibleRes.add(((JPOInterfaceResource) loRes.getUserObject()).getID());
				}
			}
		} else if (loNode.isGroupNode()) {
			Enumeration loCals = loNode.children();
			while (loCals.hasMoreElements()) {
				POWorkcalendarTree.LocalNodeWrapper loCal = (POWorkcalendarTree.LocalNodeWrapper) loCals
						.nextElement();
				if (loCal.isCalendarNode()) {
					moVisibleCal.add(((PO2WorkCalendar2) loCal.getUserObject()).getID());
					if (moCalendarTree.isExpanded(new TreePath(((POWorkcalendarTree.LocalTreeModel) moCalendarTree
							.getModel()).getPathToRoot(loCal)))) {
						Enumeration loResources = loCal.children();
						while (loResources.hasMoreElements()) {
							POWorkcalendarTree.LocalNodeWrapper loRes = (POWorkcalendarTree.LocalNodeWrapper) loResources
									.nextElement();
							if (loRes.isResourceNode())
								moVisibleRes.add(((PO2Resource) loRes.getUserObject()).getID());
						}

					}
				}
			}
		}

	}

}
