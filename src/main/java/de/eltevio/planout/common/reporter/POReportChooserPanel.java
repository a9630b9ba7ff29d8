package de.eltevio.planout.common.reporter;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.server.reportmanager.IPOReportManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Classname POReportChooserPanel <br>
 * Description ServerReport: Panel for choosing a report from a tree grouped by start points, with a
 * description area and an additional content panel.<br>
 */

public class POReportChooserPanel extends JPanel implements Serializable, TreeSelectionListener {
	// GUI Elements
	private JPanel moContentPanel = new JPanel();
	private JPanel moAdditionalContentPanel = new JPanel();
	private JTree moTree;
	private JTextArea moTADescription = new JTextArea();

	// Control states
	private boolean mbValidReportChoosen = false;
	private boolean mbCalledByContext = false;

	private String mstrReportIdentifier = null;

	private List<POReportShortInfo> moInfoList = new ArrayList<POReportShortInfo>();

	private String mstrPreSelectedStartPoint = "";

	private Font moLayoutFont = new JLabel().getFont();

	// Statics
	private static final String DEFAULTSTARTPOINTVALUE = JPOMessages.getString("rep_Sonstige");

	/**
	 * Constructor
	 * 
	 * @param pbCalledByContext - context sensitive reports
	 * @throws RemoteException
	 */
	public POReportChooserPanel(String pstrPreSelStartPoint, boolean pbCalledByContext) throws RemoteException {
		mbCalledByContext = pbCalledByContext;
		mstrPreSelectedStartPoint = pstrPreSelStartPoint;
		IPOReportManager moReportDel = JPOInterface.getInstance().getBeanAccess().getReportManager();
		// The report list is loaded once, at construction; reports added later on the server do
		// not show until a new panel is built.
		moInfoList = moReportDel.listReports();

		setLayout(new BorderLayout());
		init();

		add(moContentPanel, BorderLayout.CENTER);
	}

	private void init() {
		moContentPanel.setLayout(new GridBagLayout());
		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(10, 5, 10, 5);
		loConstraints.fill = GridBagConstraints.BOTH;
		loConstraints.gridx = 0;
		loConstraints.gridy = 0;
		loConstraints.weightx = 0.5d;
		loConstraints.gridheight = 2;
		moContentPanel.add(getReportTreePanel(), loConstraints);

		loConstraints.gridheight = 1;
		loConstraints.fill = GridBagConstraints.HORIZONTAL;
		loConstraints.gridx = 1;
		moContentPanel.add(getDescriptionPanel(), loConstraints);

		// Right side is additional content
		// now distributed using values of workspace
		loConstraints.fill = GridBagConstraints.BOTH;
		// The description takes row 0 of column 1, and the additional content goes under it in row
		// 1. The tree spans both rows in column 0.
		loConstraints.gridy++;
		loConstraints.weightx = 1d;
		loConstraints.weighty = 1d;
		moContentPanel.add(moAdditionalContentPanel, loConstraints);
		// The weights are reset so that any later reuse of these constraints does not inherit the
		// stretch.
		loConstraints.weightx = 0d;
		loConstraints.weighty = 0d;
	}

	private JScrollPane getReportTreePanel() {
		// set initial root Element for the tree
		POReportTree loRoot = new POReportTree(moInfoList, DEFAULTSTARTPOINTVALUE, mstrPreSelectedStartPoint);
		moTree = new JTree(loRoot.getRoot());
		moTree.setFont(moLayoutFont);
		// The custom model must be installed before the listener is added at line 128, or this
		// panel loses its first-notified ordering.
		moTree.setSelectionModel(new POTreeSelectionModel());
		moTree.setBackground((new JLabel()).getBackground());
		moTree.setEditable(false);
		moTree.setRootVisible(false);
		moTree.setShowsRootHandles(true);

		// getRowCount grows as rows expand, so the loop also reaches the rows of groups it has
		// just opened.
		for (int index = 0; index < moTree.getRowCount(); index++) {
			moTree.expandRow(index);
		}

		moTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		moTree.setCellRenderer(new POReportTreeCellRenderer());
		moTree.getSelectionModel().addTreeSelectionListener(this);
		JScrollPane loPanel = null;
		// Row 0 is the first start-point group and row 1 its first report, because the root is
		// hidden and every row was expanded above. Two or more rows means at least one report
		// exists, so row 1 is selected and taken as the initial choice.
		if (moTree.getRowCount() >= 2) {
			moTree.setSelectionRow(1);
			mbValidReportChoosen = true;
			// setSelectionRow has already fired valueChanged, which set the same identifier. This
			// line reads it back from the selected node, whose moInfo is set because row 1 is a
			// report.
			mstrReportIdentifier = ((TreeNode) moTree.getSelectionPath().getLastPathComponent()).moInfo.getIdentifier();
			loPanel = new JScrollPane(moTree);
		} else {
			// With fewer than two rows no report passed the filter, so the tree is replaced by a
			// text message. moTree still exists, so setSelectedReportIdentifier and the listener
			// methods keep working.
			mbValidReportChoosen = false;
			JTextArea loNothingFound = new JTextArea();
			loNothingFound.setLineWrap(true);
			loNothingFound.setWrapStyleWord(true);
			loNothingFound.setEditable(false);
			loNothingFound.setBackground((new JLabel()).getBackground());
			loNothingFound.setSelectionColor((new JLabel()).getBackground());
			loNothingFound.setText(JPOMessages.getString("rep_Keine_Reports"));
			loPanel = new JScrollPane(loNothingFound);
		}

		loPanel.setPreferredSize(new Dimension(200, 130));
		loPanel.setMinimumSize(loPanel.getPreferredSize());
		loPanel.setSize(loPanel.getPreferredSize());
		loPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
				JPOMessages.getString("l_Report_Auswahl")));

		return loPanel;
	}

	private JScrollPane getDescriptionPanel() {
		moTADescription.setFont(moLayoutFont);
		moTADescription.setLineWrap(true);
		moTADescription.setWrapStyleWord(true);
		moTADescription.setEditable(false);
		moTADescription.setBackground((new JLabel()).getBackground());
		moTADescription
				.setBorder(BorderFactory.createLineBorder(moTADescription.getBackground(), 3));
		moTADescription.setSelectionColor(moTADescription.getBackground());
		moTADescription.setSelectedTextColor((new JLabel()).getForeground());
		moTADescription.setColumns(35);
		moTADescription.setRows(4);

		JScrollPane loPanel = new JScrollPane(moTADescription);
		// 32 pixels are added to the text area height to leave room for the titled border around
		// its four rows.
		loPanel.setPreferredSize(new Dimension(moTADescription.getPreferredScrollableViewportSize().width,
				(moTADescription.getPreferredScrollableViewportSize().height + 32)));
		loPanel.setMinimumSize(loPanel.getPreferredSize());
		loPanel.setSize(loPanel.getPreferredSize());
		loPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
				JPOMessages.getString("l_Report_Beschreibung")));
		return loPanel;
	}

	public boolean getIsValidReportChoosen() {
		return mbValidReportChoosen;
	}

	public String getSelectedReportIdentifier() {
		return mstrReportIdentifier;
	}

	public void setSelectedReportIdentifier(String poIdentifier) {
		// Search for identifier that fits
		TreePath loNewSelectPath = null;

		Enumeration loReportGroups = ((DefaultMutableTreeNode) moTree.getModel().getRoot()).children();
		Enumeration loReports;
		TreeNode loGroup;
		TreeNode loReport;
		// Groups are searched in tree order; the first report whose identifier matches wins, and
		// later duplicates are ignored.
		while (loReportGroups.hasMoreElements() && null == loNewSelectPath) {
			loGroup = (TreeNode) loReportGroups.nextElement();
			loReports = loGroup.children();

			while (loReports.hasMoreElements()) {
				loReport = (TreeNode) loReports.nextElement();
				// Group children are always report nodes built with an info, so moInfo is not null
				// here.
				if (loReport.moInfo.getIdentifier().equals(poIdentifier)) {
					loNewSelectPath = new TreePath(loReport.getPath());
					break;
				}
			}
		}

		if (null != loNewSelectPath) {
			// Setting the path fires valueChanged, which updates the identifier and the
			// description. An unmatched identifier leaves the current selection unchanged.
			moTree.getSelectionModel().setSelectionPath(loNewSelectPath);
		}
		// Only one identifier may be set. If there is none found nothing will happen.
	}

	public JPanel getContentPanel() {
		return moContentPanel;
	}

	public JPanel getAdditionalContentPanel() {
		return moAdditionalContentPanel;
	}

	public JTextArea getDescrTxtArea() {
		return moTADescription;
	}

	/**
	 * Adds a selection listener to the report tree.
	 * 
	 * @param poListener
	 *            The listener to add.
	 */
	public void addTreeSelectionListener(TreeSelectionListener poListener) {
		moTree.addTreeSelectionListener(poListener);
	}

	public void removeTreeSelectionListener(TreeSelectionListener poListener) {
		moTree.removeTreeSelectionListener(poListener);
	}

	@Override
	public void valueChanged(TreeSelectionEvent poEvt) {
		// Everything is reset first so that a group selection or a cleared selection never keeps
		// the previous report's identifier or description.
		mbValidReportChoosen = false;
		mstrReportIdentifier = null;
		moTADescription.setText("");
		// Get the report where the change has been done
		if (poEvt.getPath().getPathCount() == 3 && null != poEvt.getNewLeadSelectionPath()) {
			mbValidReportChoosen = true;
			POReportShortInfo loInfo;
			loInfo = ((TreeNode) poEvt.getNewLeadSelectionPath().getLastPathComponent()).moInfo;
			mstrReportIdentifier = loInfo.getIdentifier();
			moTADescription.setText(loInfo.getDescription());
		}
		revalidate();
	}

	class POReportTree implements Serializable {
		TreeNode moRoot = new TreeNode("Root");

		public POReportTree(List<POReportShortInfo> poInfoList, String pstrDefaultSPValue, String pstrPreSelectedStartPoint) {
			Iterator<POReportShortInfo> loIter = poInfoList.iterator();
			POReportShortInfo loSingleSI;
			TreeNode loContainingNode;
			List<String> loStartPoints;
			String[] lstrSPTemp;
			String lstrSP;
			while (loIter.hasNext()) {
				loSingleSI = loIter.next();

				// Context calls keep only context reports; other calls keep only listed reports. A
				// report that fails the check never reaches the tree.
				if (mbCalledByContext ? loSingleSI.isContextReport() : loSingleSI.isListedReport()) {

					// find startpoints that are specified for the report
					loStartPoints = new ArrayList<String>(1);
					// The start point is a comma-separated list. Blank entries are dropped, so "
					// a, ,b" gives [a, b], and an all-blank value gives an empty list.
					lstrSPTemp = loSingleSI.getStartPoint().split(",");
					for (String lstrSP2 : lstrSPTemp) {
						if (lstrSP2.trim().length() > 0) {
							loStartPoints.add(lstrSP2.trim());
						}
					}

					// if a preselected start point has been specified, use only
					// those reports that have this startpoint specified
					if (pstrPreSelectedStartPoint.equals("") || loStartPoints.contains(pstrPreSelectedStartPoint)) {
						// Search for StartPoint
						lstrSP = "";

						// A report with no start point goes under the default group. Otherwise it
						// appears under exactly one group, either its first start point or the
						// preselected one, never under all of them.
						if (loStartPoints.size() == 0) {
							lstrSP = pstrDefaultSPValue;
						} else if (pstrPreSelectedStartPoint.equals("")) {
							// get first startpoint if no specific one has been preselected
							lstrSP = loStartPoints.get(0);
						} else {
							// use the specific preselected startpoint if existing
							lstrSP = loStartPoints.get(loStartPoints.indexOf(pstrPreSelectedStartPoint));
						}

						// Groups are matched by their display text, so a start point equal to the
						// default group's text merges into that group.
						loContainingNode = searchForStartPoint(lstrSP);
						// If node for startpoint not existing create new
						if (null != loContainingNode) {
							loContainingNode.add(new TreeNode(loSingleSI));
						} else {
							// A new group is appended, so groups keep the order in which reports
							// first mention them.
							moRoot.add(new TreeNode(lstrSP));
							// Try to get it now but no check necessary because
							// an exception should happen if node not existing.
							loContainingNode = searchForStartPoint(lstrSP);
							loContainingNode.add(new TreeNode(loSingleSI));
						}
					}
				}
			}
		}

		/**
		 * The report may have more than one startpoint. Searching for root of a certain startpoint.
		 * If no node for this startpoint exists null is being returned.
		 * 
		 * @param pstrStartPoint -
		 *            Name of startpoint.
		 * @return The node where the startpoint is stored or null if no node exists for this
		 *         startpoint. The node should be a child of the root node of the tree.
		 */
		private TreeNode searchForStartPoint(String pstrStartPoint) {
			for (int index = 0; index < moRoot.getChildCount(); index++) {
				if (moRoot.getChildAt(index).toString().equals(pstrStartPoint)) {
					return (TreeNode) moRoot.getChildAt(index);
				}
			}
			// No node for startpoint found, so return null
			return null;
		}

		public DefaultMutableTreeNode getRoot() {
			return moRoot;
		}

	}

	class POTreeSelectionModel extends DefaultTreeSelectionModel {

		@Override
		protected void fireValueChanged(TreeSelectionEvent poEvt) {
			TreeSelectionListener[] loListeners = getTreeSelectionListeners();

			// fire us first as the order is not guaranteed
			if (null != loListeners && loListeners.length > 0) {
				for (TreeSelectionListener loListen : loListeners) {
					// This panel's valueChanged runs before any external listener. External
					// listeners can then rely on getIsValidReportChoosen and
					// getSelectedReportIdentifier already matching the new selection.
					if (loListen.equals(POReportChooserPanel.this)) {
						loListen.valueChanged(poEvt);
						break;
					}
				}
				// and all other listeners
				for (TreeSelectionListener loListen : loListeners) {
					if (!loListen.equals(POReportChooserPanel.this)) {
						loListen.valueChanged(poEvt);
					}
				}
			}
		}
	}

	class POReportTreeCellRenderer extends DefaultTreeCellRenderer implements Serializable {

		public POReportTreeCellRenderer() {
			super.setClosedIcon(null);
			super.setOpenIcon(null);
			super.setLeafIcon(null);
			// No highlighting
			super.setBackgroundNonSelectionColor((new JLabel()).getBackground());
		}

		@Override
		public Component getTreeCellRendererComponent(JTree poTree, Object poValue, boolean pbSel, boolean pbExpanded, boolean pbLeaf, int piRow,
				boolean pbHasFocus) {
			// Only leaves are drawn as selected or focused. Group nodes never look highlighted,
			// even when the model holds them as selected.
			if (pbLeaf) {
				return super.getTreeCellRendererComponent(poTree, poValue, pbSel, pbExpanded, pbLeaf, piRow, pbHasFocus);
			}
			return super.getTreeCellRendererComponent(poTree, poValue, false, pbExpanded, pbLeaf, piRow, false);
		}
	}

	/**
	 * A group node carries only a name, and its moInfo stays null. A report node is labelled with
	 * the report name and holds its info.
	 */
	class TreeNode extends DefaultMutableTreeNode {
		protected String mstrName = "";
		protected POReportShortInfo moInfo;

		public TreeNode(String pstrName) {
			super(pstrName);
			mstrName = pstrName;
		}

		public TreeNode(POReportShortInfo poInfo) {
			super(poInfo.getReportName());
			mstrName = poInfo.getReportName();
			moInfo = poInfo;
		}

	}
}
