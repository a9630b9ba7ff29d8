/*
 * A modal picker, or an embeddable panel, lets the user choose OCComboBoxElement entries. They
 * appear as a tree while the filter text is empty and as a flat list once text is typed.
 * Construction sorts the input and builds a tree from parent IDs, grouping under company nodes
 * when every element is a resource. It then stacks a filter field, a card panel holding tree and
 * list and, in dialog mode, OK/Cancel buttons. The filter chain reads its values from
 * getFilterChainValues and calls back filterChainRecalced, which refills the list and rebuilds the
 * tree from the filtered values. createResult reads the selection of whichever card is shown; OK
 * keeps that result, dialogClosing nulls it.
 */
package de.eltevio.common.util;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.common.util.filter.OCFilterChainRecalcListener;
import de.eltevio.common.util.filter.OCFilterChainSource;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.filter.POFilterTextfield;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.dataObject.POStructureOverviewElement;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.StructureOverviewElementLabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jfree.util.Log;

/**
 * Serves as both the value source of its own filter chain and the listener the chain notifies
 * after recalculating, so the chain and the dialog stay bound through moValues and
 * filterChainRecalced.
 */
public class OCFilterTreeDialog extends OCEscapeDialog implements OCFilterChainSource, OCFilterChainRecalcListener {
	public final static int SELECTION_TYPE_SINGLE = 0;
	
	public final static int SELECTION_TYPE_MULTI = 1;
	
	/**
	 * Starts as single selection, which matches the SINGLE_TREE_SELECTION mode set in initTree.
	 */
	private int miSelectiontype=0;
	private JPanel			moContentPane = new JPanel();
	/**
	 * Card names for the CardLayout in moMainPanel, also stored in mstrShownPanelCard so
	 * createResult knows which view to read.
	 */
	public	final static String		SHOW_TREE		= "TREE";
	public	final static String		SHOW_LIST		= "LIST";
	/**
	 * Created in initTree, so methods such as setSelectionType and setRootVisible work only after
	 * a constructor has run init.
	 */
	protected LocalTree				moMainTree 		= null;
	/**
	 * Begins empty and is filled only when filterChainRecalced hands it the filtered values.
	 */
	private JList			moMainList		= new JList(new LocalListModel	(new Vector()));
	private DefaultMutableTreeNode moRoot=null;
	private OCFilterChain	moFilterChain	= new OCFilterChain(this);
	private JPanel			moMainPanel		= null;
	/**
	 * Empty until getMainPanel sets it to the tree card; createResult treats any value other than
	 * SHOW_TREE as the list view.
	 */
	private String			mstrShownPanelCard="";
	/**
	 * Sorted in place by init and handed to the filter chain as its full value set.
	 */
	private List<? extends OCComboBoxElement> moValues 	= null;
	/**
	 * Null until createResult runs, and reset to null by dialogClosing, so callers can tell a
	 * cancel from a confirmed, possibly empty, selection.
	 */
	private List<OCComboBoxElement> moReturn 	= null;
	/**
	 * Asked in order; the tree renderer keeps the icon of the last accepting matcher, the list
	 * renderer the first.
	 */
	private List<LocalRendererMatcher> moRendererMatcher = new Vector<LocalRendererMatcher>();
	public boolean mbUseSameIconsInList=false;
	private	JButton					moOKButton    = new JButton("OK");
	private	JButton					moChancelButton = new JButton(JPOMessages.getString("OCFilterTreeDialog.Abbrechen"));
	/**
	 * Used when no comparator is given; it orders by getName, so each element needs a non-null
	 * name or sorting fails.
	 */
	private Comparator<OCComboBoxElement> moDefaultComparator = Comparator.comparing(OCComboBoxElement::getName);
	private Comparator<OCComboBoxElement> moUserComparator = null;
	/**
	 * True only for the two constructors without a parent window: no button panel, no content pane
	 * set, and a list double-click calls createResult directly.
	 */
	private boolean mbOnlyUsePanel=false;
	/**
	 * Read only by createTree, so changing it after construction affects only trees rebuilt later
	 * by filterChainRecalced.
	 */
	private boolean mbShowCompanies = true;
	
	/**
	 * Label of the root node; null falls back to "  Planout".
	 */
	private String rootName = null;
	
	/**
	 * Loaded once for the class and shared by all company rows at 17 by 17 pixels.
	 */
	private static final Icon moCompanyIcon = POResourceLoader.loadIcon("fabrik.png", 17, 17);
	/**
	 * A null comparator here means elements are sorted by name.
	 */
	public OCFilterTreeDialog(JDialog poParent, List<? extends OCComboBoxElement> poData) {
		this(poParent,poData,null);
	}

    public DefaultMutableTreeNode getRootNode() {
    	return this.moRoot;
    }
	
	/**
	 * The root name is stored before initAsDialog because createTree reads it while the tree is
	 * built.
	 */
	public OCFilterTreeDialog(JDialog poParent, List<? extends OCComboBoxElement> poData, Comparator<OCComboBoxElement> poComp, String rootName1) {
		super(poParent);
		this.rootName = rootName1;
		setModal(true);
		this.moValues = poData!=null ? poData : new Vector<OCComboBoxElement>();
		this.moUserComparator=poComp;
		initAsDialog();
	}
	
	public OCFilterTreeDialog(JDialog poParent, List<? extends OCComboBoxElement> poData, Comparator<OCComboBoxElement> poComp) {
		super(poParent);
		setModal(true);
		this.moValues = poData!=null ? poData : new Vector<OCComboBoxElement>();
		this.moUserComparator=poComp;
		initAsDialog();
	}
	
	public OCFilterTreeDialog(JFrame poParent, List<? extends OCComboBoxElement> poData, Comparator<OCComboBoxElement> poComp) {
		super(poParent);
		setModal(true);
		this.moValues = poData!=null ? poData : new Vector<OCComboBoxElement>();
		this.moUserComparator=poComp;
		initAsDialog();
	}
	
	public OCFilterTreeDialog(Frame poParent, List<? extends OCComboBoxElement> poData, Comparator<OCComboBoxElement> poComp, String rootName1) {
		super(poParent);
		this.rootName = rootName1;
		setModal(true);
		this.moValues = poData!=null ? poData : new Vector<OCComboBoxElement>();
		this.moUserComparator=poComp;
		initAsDialog();
	}
	
	public OCFilterTreeDialog(JFrame poParent, List<? extends OCComboBoxElement> poData, Comparator<OCComboBoxElement> poComp, String rootName1) {
		super(poParent);
		this.rootName = rootName1;
		setModal(true);
		this.moValues = poData!=null ? poData : new Vector<OCComboBoxElement>();
		this.moUserComparator=poComp;
		initAsDialog();
	}
	
	/**
	 * Panel-only form: the caller embeds getContentPanel and drives createResult itself, and no
	 * preferred size is set.
	 */
	public OCFilterTreeDialog(List<OCComboBoxElement> poData, Comparator<OCComboBoxElement> poComp) {
		mbOnlyUsePanel=true;
		this.moValues = poData!=null ? poData : new Vector<OCComboBoxElement>();
		this.moUserComparator=poComp;
		init();
	}
	
	public OCFilterTreeDialog(List<OCComboBoxElement> poData, Comparator<OCComboBoxElement> poComp, 
			String rootName1) {
		this.rootName = rootName1;
		mbOnlyUsePanel=true;
		this.moValues = poData!=null ? poData : new Vector<OCComboBoxElement>();
		this.moUserComparator=poComp;
		init();
	}
	
	public JPanel getContentPanel() {
		return moContentPane;
	}
	
	/**
	 * Switches tree and list together so both views allow the same kind of selection; any other
	 * value throws before either is touched.
	 */
	public void setSelectionType(int piType) {
		if (piType != SELECTION_TYPE_MULTI && piType != SELECTION_TYPE_SINGLE) {
			throw new RuntimeException(JPOMessages.getString("OCFilterTreeDialog.Selekt_Typ_unbek"));
		}
		switch (piType) {
		case SELECTION_TYPE_MULTI:
			this.moMainTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			this.moMainList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			break;
		case SELECTION_TYPE_SINGLE:
			this.moMainTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			this.moMainList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			break;
		default:
			break;
		}
		this.miSelectiontype=piType;
	}
	
	public int getSelectionType() {
		return this.miSelectiontype;
	}
	
	public void setRootVisible(boolean pbVisi) {
		this.moMainTree.setRootVisible(pbVisi);
	}
	
	public void setShowsRootHandles(boolean pbShowsRootHandles) {
		this.moMainTree.setShowsRootHandles(pbShowsRootHandles);
	}
	
	/**
	 * Builds the node tree in two passes over poList. The first wraps every element in a
	 * ComboElementTreeNode keyed by ID; with duplicate IDs the later node replaces the earlier,
	 * which is then never attached. The second pass hangs each node under its parent's node, its
	 * company node or the root. Children follow poList order; for example, with element 5 whose
	 * parent ID is 3 and element 3 present, node 5 becomes a child of node 3.
	 */
	private DefaultMutableTreeNode createTree(List<? extends OCComboBoxElement> poList) {
		Map<Long,ComboElementTreeNode> loComboMap = new HashMap<Long, ComboElementTreeNode>();
		Map<Long,CompanyTreeNode>  loCompanyMap = new HashMap<Long, CompanyTreeNode>();
		
		// Stays true for an empty list, so company nodes are still fetched and added even with no
		// elements.
		boolean lbAllAreRessources=true;
		for (int i=0;i<poList.size();i++) {
			OCComboBoxElement loOneElement = poList.get(i);
			if (!(loOneElement instanceof POResourceShortInfo) && !(loOneElement instanceof JPOInterfaceResource)) {
				lbAllAreRessources=false;
			}
			ComboElementTreeNode loTreeNode = new ComboElementTreeNode(loOneElement);
			loComboMap.put(Long.valueOf(loOneElement.getID()), loTreeNode);
		}
		
		DefaultMutableTreeNode loRoot = new DefaultMutableTreeNode(rootName!=null?rootName:"  Planout");
		if (mbShowCompanies && lbAllAreRessources) {
			// If fetching companies fails, the warning is logged and the tree uses whatever
			// companies were read before the failure, possibly none.
			try {
				for (POResourceCompany loCompany : JPOInterface.getInstance().getBeanAccess().getResourceDelegate().getAllResourceCompanys()) {
					CompanyTreeNode loTreeNode = new CompanyTreeNode (loCompany);
					loCompanyMap.put(Long.valueOf(loCompany.getID()), loTreeNode);
				}
			} catch (Exception e) {
				Log.warn(JPOMessages.getString("OCFilterTreeDialog.Fehler_firmenstruktur"), e);
			}
			// Company nodes go under the root in HashMap key order, not sorted, and appear even
			// when no element belongs to them.
			for (Long loKey : loCompanyMap.keySet()) {
				loRoot.add(loCompanyMap.get(loKey));
			}
		}
		
		Iterator<? extends OCComboBoxElement> loIter = poList.iterator();
		while(loIter.hasNext()) {
			OCComboBoxElement loElement = loIter.next();
			// A parent is used only when it is non-zero, present in this list and not the element
			// itself; otherwise the element falls through to company or root placement.
			if (loElement.getParentID()!=0 && loComboMap.containsKey(Long.valueOf(loElement.getParentID())) && loElement.getParentID()!=loElement.getID()) {
				loComboMap.get(Long.valueOf(loElement.getParentID())).add(loComboMap.get(Long.valueOf(loElement.getID())));
			} else if (mbShowCompanies && lbAllAreRessources) {
				if (loElement instanceof POResourceShortInfo) {
					if (loCompanyMap.containsKey(Long.valueOf(((POResourceShortInfo)loElement).getCompanyFK()))) {
						CompanyTreeNode loCompNode = loCompanyMap.get(Long.valueOf(((POResourceShortInfo)loElement).getCompanyFK()));
						loCompNode.add(loComboMap.get(Long.valueOf(loElement.getID())));
					} else {
						loRoot.add(loComboMap.get(Long.valueOf(loElement.getID())));
					}
				} else if (loElement instanceof JPOInterfaceResource) {
					if (loCompanyMap.containsKey(Long.valueOf(((JPOInterfaceResource)loElement).getCompanyFK()))) {
						CompanyTreeNode loCompNode = loCompanyMap.get(Long.valueOf(((JPOInterfaceResource)loElement).getCompanyFK()));
						loCompNode.add(loComboMap.get(Long.valueOf(loElement.getID())));
					} else {
						loRoot.add(loComboMap.get(Long.valueOf(loElement.getID())));
					}
				}
			} else {
				loRoot.add(loComboMap.get(Long.valueOf(loElement.getID())));
			}
			// resources are additionally shown (as a copy) below each of their roles
			if (loElement instanceof POResourceShortInfo ) {
				// A null or empty role list adds no copies.
				if (((POResourceShortInfo)loElement).getRoleFKs()!= null && ((POResourceShortInfo)loElement).getRoleFKs().size() > 0) {
					for (Long llOneRoleFk : ((POResourceShortInfo)loElement).getRoleFKs()) {
						// DefaultMutableTreeNode.clone gives a childless, parentless node sharing
						// the same element, so each role entry is a leaf and picking it yields the
						// same element as the original.
						DefaultMutableTreeNode loNode = (DefaultMutableTreeNode) loComboMap.get(Long.valueOf(loElement.getID())).clone();
						// Roles are looked up among this list's own elements; a role ID not in the
						// list adds nothing.
						if (null!=loComboMap.get(llOneRoleFk)) {
							loComboMap.get(llOneRoleFk).add(loNode);
						}
					}
				}
			}
		}
		
		return loRoot;
	}
	
	/**
	 * Uses the coordinates of the popup event, so the subtree under the right-clicked row is
	 * expanded or collapsed, not the current selection.
	 */
	private void expandAll(MouseEvent e, boolean expand) {
		int liRow = moMainTree.getRowForLocation(e.getX(), e.getY());
	    OCTreeUtil.expandAll(moMainTree,moMainTree.getPathForRow(liRow),expand,true);
	}
	
	/**
	 * Null after cancel or before any confirmation; otherwise the list built by createResult.
	 */
	public List<OCComboBoxElement> getSelectedElements() {
		return moReturn;
	}
	
	public String getShownPanelCard() {
		return mstrShownPanelCard;
	}

	public JList getListPanel() {
		return this.moMainList;
	}
	
	public LocalTree getTree() {
		return this.moMainTree;
	}
	
	public boolean isShowingCompanies() {
		return this.mbShowCompanies;
	}
	
	public void setShowCompanies(boolean pbShowCompanies) {
		this.mbShowCompanies = pbShowCompanies;
	}
	
	private void initAsDialog() {
		// The preferred size must be set before init because setVisible packs to it.
		setPreferredSize (new Dimension(400,500));
		init();
	}

	/**
	 * Order matters: values are sorted first so the tree children follow that order, and the tree
	 * must exist before getMainPanel wraps it in a scroll pane. The button panel needs the
	 * dialog's root pane, so it is built only in dialog mode.
	 */
	private void init() {
		if (null!=this.moUserComparator) {
			// Sorting is in place, so the caller's list is reordered and must be modifiable.
			Collections.sort(moValues, moUserComparator);
		} else {
			Collections.sort(moValues, moDefaultComparator);
		}
		
		initTree();
		this.moMainList.setCellRenderer(new LocalListCellRenderer());
	
		this.moContentPane.setLayout(new BorderLayout());
		this.moContentPane.add(getFilterPanel(),BorderLayout.NORTH);
		this.moContentPane.add(getMainPanel(),BorderLayout.CENTER);
		if (!mbOnlyUsePanel) {
			moContentPane.add(getButtonPanel(),BorderLayout.SOUTH);
			setContentPane(moContentPane);
		}
	}
	
	private void initTree() {
		this.moRoot = createTree (moValues);
		moMainTree	= new LocalTree(moRoot);
        moMainTree.setRootVisible(true);
        moMainTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		moMainTree.setCellRenderer(new LocalTreeCellRendere());
		// Only the first tree is expanded here; trees rebuilt in filterChainRecalced are not
		// expanded by this call.
		OCTreeUtil.expandAll(moMainTree, true, false);
		moMainTree.addMouseListener(new MouseAdapter() {
			// Forwarded because the popup trigger arrives on press on some platforms and on
			// release on others.
			public void mousePressed(final MouseEvent ei) {
				mouseReleased(ei);
			}

			public void mouseReleased(final MouseEvent ei) {
				if (ei.isPopupTrigger()) {
					TreePath loPath = moMainTree.getPathForRow(moMainTree.getRowForLocation(ei.getX(), ei.getY()));
					if (null!=loPath) {
						Object loNode = loPath.getLastPathComponent();
						if (null!=loNode && loNode instanceof DefaultMutableTreeNode) {
							// The expand and collapse menu appears only for nodes that have
							// children.
							if (((DefaultMutableTreeNode)loNode).children().hasMoreElements()) {
								JPopupMenu loMenu = new JPopupMenu();
								JMenuItem loExpandItem = new JMenuItem(JPOMessages.getString("OCFilterTreeDialog.Ausklappen"));
								loExpandItem.addActionListener(new ActionListener(){
									@Override
									public void actionPerformed(ActionEvent e) {
										expandAll(ei, true);
									}
								});
								JMenuItem loCollapseItem = new JMenuItem(JPOMessages.getString("OCFilterTreeDialog.Einklappen"));
								loCollapseItem.addActionListener(new ActionListener(){
									@Override
									public void actionPerformed(ActionEvent e) {
										expandAll(ei, false);
									}
								});
								loMenu.add(loExpandItem);
								loMenu.add(loCollapseItem);
								loMenu.show(moMainTree, ei.getX(), ei.getY());
							}
						}
					}
				}
			}
		});
		
		this.moMainTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// OK is enabled only if every selected path ends at an element node; one root or
				// company node in a multi-selection disables it.
				TreePath[] loPaths = ((TreeSelectionModel)e.getSource()).getSelectionPaths();
				if (null!=loPaths && loPaths.length>0) {
					for (int i=0;i<loPaths.length;i++) {
						TreePath loOnePath = loPaths[i];
						if (loOnePath.getLastPathComponent().equals(moRoot)) {
							moOKButton.setEnabled(false);
							return;
						}
						if (loOnePath.getLastPathComponent() instanceof CompanyTreeNode) {
							moOKButton.setEnabled(false);
							return;
						}
					}
					moOKButton.setEnabled(true);
				} else {
					moOKButton.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * The tree card is added first, so CardLayout shows it until the filter field switches to the
	 * list.
	 */
	private JPanel getMainPanel() {
		this.moMainPanel = new JPanel(new CardLayout());
		
		this.moMainPanel.add(SHOW_TREE,new JScrollPane(this.moMainTree));
		this.mstrShownPanelCard=SHOW_TREE;
		this.moMainPanel.add(SHOW_LIST,new JScrollPane(this.moMainList));
		this.moMainList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// In dialog mode a double-click goes through the OK button, so it creates the
				// result and closes like a click; if OK is disabled, doClick does nothing.
				if (e.getClickCount()==2) {
					if (mbOnlyUsePanel) {
						createResult();
					} else {
						moOKButton.doClick();
					}
				}
			}
		});
		
		this.moMainList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Keeps OK in step with the list; an index of -1 means nothing is selected.
				if (moMainList.getSelectedIndex()==-1) {
					moOKButton.setEnabled(false);
				} else {
					moOKButton.setEnabled(true);
				}
			}
		});
		
		return this.moMainPanel;
	}
	
	/**
	 * The text-field filter is the first filter in the chain, and this dialog registers for
	 * recalculation here, so the chain is wired only once init has built this panel.
	 */
	private JPanel getFilterPanel() {
		JPanel loFilter	= new JPanel(new BorderLayout());
		LocalTextFieldFilter loFilterTextField = new LocalTextFieldFilter();
		this.moFilterChain.addFilter(loFilterTextField);
		this.moFilterChain.addFilterchainRecalcListener(this);
		loFilterTextField.getGUIComponent().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				JTextField loField = (JTextField) e.getSource();
				// Only whitespace counts as empty and shows the tree again; any other text shows
				// the list.
				if (loField.getText().trim().equals("")) {
					((CardLayout)moMainPanel.getLayout()).show(moMainPanel, SHOW_TREE);
					mstrShownPanelCard=SHOW_TREE;
				} else {
					((CardLayout)moMainPanel.getLayout()).show(moMainPanel, SHOW_LIST);
					mstrShownPanelCard=SHOW_LIST;
				}
				// Every key release, arrow keys included, clears both selections and disables OK,
				// so a stale selection from the other view cannot be confirmed.
				moMainTree.setSelectionRow(-1);
				moMainList.setSelectedIndex(-1);
				moOKButton.setEnabled(false);
			}
		});
		loFilter.add(loFilterTextField.getGUIComponent(),BorderLayout.CENTER);
		return loFilter;
	}
	
	public void addFilter(OCFilter poFilter) {
		this.moFilterChain.addFilter(poFilter);	
	}
	
	public void removeFilter(OCFilter poFilter) {
		this.moFilterChain.removeFilter(poFilter);
	}
	
	/**
	 * Resets every filter and returns to the tree card; if the card panel is not built yet, the
	 * NullPointerException is ignored and only the filters are reset.
	 */
	public void resetFilters() {
		this.moFilterChain.resetAllFilters();
		try {
			((CardLayout)moMainPanel.getLayout()).show(moMainPanel, SHOW_TREE);
			mstrShownPanelCard=SHOW_TREE;
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * OK starts disabled until a selection listener enables it, and is the root pane's default
	 * button, so Enter confirms once it is enabled. Cancel goes through dialogClosing, leaving the
	 * result null.
	 */
	private JPanel getButtonPanel() {	
		JPanel loPanel = new JPanel(new FlowLayout());
		loPanel.add(moOKButton);
		loPanel.add(moChancelButton);
		moOKButton.setEnabled(false);
		moChancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialogClosing();
			}
		});
		
		moOKButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createResult();
				// The result is built before dispose so getSelectedElements can be read after the
				// modal setVisible returns.
				dispose();
			}
		});
		getRootPane().setDefaultButton(moOKButton);
		return loPanel;
	}
	
	/**
	 * Fills a fresh result from the visible view only. Tree rows are sorted so the result follows
	 * screen order: rows {4, 1} are read as 1 then 4, and root or company rows are skipped. List
	 * indices come from getSelectedIndices, which returns them in ascending order.
	 */
	public void createResult(){
		moReturn = new Vector<OCComboBoxElement>();
		if (mstrShownPanelCard.equals(SHOW_TREE)) {
			int[] liRows = moMainTree.getSelectionRows();
			if(null != liRows) {
				Arrays.sort(liRows);
				for (int i=0;i<liRows.length;i++) {
					Object loObject = moMainTree.getPathForRow(liRows[i]).getLastPathComponent();
					if (loObject instanceof ComboElementTreeNode) {
						ComboElementTreeNode loOneNode = (ComboElementTreeNode) loObject;
						moReturn.add(loOneNode.moElement);		
					}
				}	
			}
		} else {
			int[] liRows = moMainList.getSelectedIndices();
			for (int i=0;i<liRows.length;i++) {
				Object loOneObject = moMainList.getModel().getElementAt(liRows[i]);
				if (loOneObject instanceof OCComboBoxElement) {
					moReturn.add((OCComboBoxElement)loOneObject);
				}
			}
			
		}
	}
	
	public void addRendererMatcher(LocalRendererMatcher poMatcher) {
		this.moRendererMatcher.add(poMatcher);
	}
	
	@Override
	public void setVisible(boolean b) {
		pack();
		this.setLocationRelativeTo(this.getParent());
		super.setVisible(b);
	}
	
	@Override
	public void dialogClosing(){
		moReturn = null;
		dispose();
	}


	/**
	 * Supplies an icon for the elements it accepts, for use by the tree and, if
	 * mbUseSameIconsInList is set, the list renderer.
	 */
	public static abstract class LocalRendererMatcher {
		public abstract Icon getIcon();

		public abstract boolean acceptObject(OCComboBoxElement poValue);
	}
	
	class LocalTextFieldFilter extends POFilterTextfield {
		
		@Override
		public boolean accept(Object poValue) {
			if (this.moTextField.getText().trim().equals("")) {
				return true;
			}
			OCComboBoxElement loElement = (OCComboBoxElement) poValue;
			String value = loElement.getLabel();
			if (value == null) {
				value = loElement.getName();
			}
			return moWildCardMatch.match(value,"*"+moTextField.getText()+ "*");
		}

		@Override
		public String getLabel() {
			return null;
		}
	}
	
	/**
	 * Element nodes show getName rather than toString, and their icon from the matchers or none.
	 * Company nodes and the root are rendered with selected and focus forced to false, so they
	 * never look highlighted.
	 */
	class LocalTreeCellRendere extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			JLabel loLabel = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof ComboElementTreeNode) {
				ComboElementTreeNode loNode = (ComboElementTreeNode) value;
				if (loNode.getUserObject() instanceof OCComboBoxElement) {
					OCComboBoxElement loElement = (OCComboBoxElement) loNode.getUserObject();
					loLabel.setText(loElement.getName());
					loLabel.setIcon(null);
					for (int i=0;i<moRendererMatcher.size();i++) {
						if (moRendererMatcher.get(i).acceptObject(loElement)) {
							loLabel.setIcon(moRendererMatcher.get(i).getIcon());
						}
					}
					return loLabel;
				}
				
			} else if(value instanceof CompanyTreeNode) {
				loLabel = (JLabel) super.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, false);
				CompanyTreeNode loNode = (CompanyTreeNode)value;
				loLabel.setText(loNode.getShortName());
				loLabel.setIcon(moCompanyIcon);
				return loLabel;
			} else if(value == moRoot) {
				loLabel = (JLabel) super.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, false);
				loLabel.setIcon(null);
				return loLabel;
			}
			loLabel.setIcon(null);
			return loLabel;
		}
	}

	/**
	 * The text comes from the default renderer, which uses the value's toString. Matcher icons are
	 * used only when mbUseSameIconsInList is true; otherwise the label is rendered again without
	 * one. Structure overview elements then take the script's label if a script exists and returns
	 * a non-empty string.
	 */
	class LocalListCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean selected, boolean focus){
			JLabel ret = (JLabel)super.getListCellRendererComponent(list, value, index,
					selected, focus);

			if(mbUseSameIconsInList){
				for(LocalRendererMatcher loMatcher : moRendererMatcher){
					if(value instanceof OCComboBoxElement && loMatcher.acceptObject((OCComboBoxElement)value)){
						ret.setIcon(loMatcher.getIcon());
						break;
					}
				}
			} else {
				{
					ret = (JLabel)super.getListCellRendererComponent(list, value, index, selected, focus);
				}
			}
			if (value instanceof POStructureOverviewElement) {
				StructureOverviewElementLabel script = StructureOverviewElementLabel.INSTANCE;
				if (script.existsSkript()) {
					String label = script.createLabel((POStructureOverviewElement) value);
					if (label != null && label.length()>0) {
						ret.setText(label);
					}
				}
			}
			return ret;
		}
		
	}

	/**
	 * Casts its argument to POStructureOverviewElement once a script exists, so callers must pass
	 * that type; without a script it returns null.
	 */
	public String createStructureText(Object value) {
		StructureOverviewElementLabel script = StructureOverviewElementLabel.INSTANCE;
		if (script.existsSkript()) {
			return script.createLabel((POStructureOverviewElement) value);
		}
		return null;
	}
	
	/**
	 * Wraps an element both as the node's user object and as moElement, passing on every accessor
	 * except getLabel, which returns null. toString delegates, so default renderers show the
	 * element's own text.
	 */
	public static class ComboElementTreeNode extends DefaultMutableTreeNode implements OCComboBoxElement {

		private OCComboBoxElement moElement;
		
		ComboElementTreeNode (OCComboBoxElement poElement) {
			super(poElement);
			this.moElement=poElement;
		}

		@Override
		public long getParentID() {
			return moElement.getParentID();
		}

		@Override
		public int getSortNumber() {
			return moElement.getSortNumber();
		}
		
		@Override
		public String getLabel() {
			return null;
		}

		@Override
		public long getID() {
			return moElement.getID();
		}

		@Override
		public String getName() {
			return moElement.getName();
		}
		
		@Override
		public String toString() {
			return moElement.toString();
		}

		@Override
		public String getIDNo() {
			return moElement.getIDNo();
		}

		@Override
		public String getLongName() {
			return moElement.getLongName();
		}

		@Override
		public String getShortName() {
			return moElement.getShortName();
		}
		
	}
	
	public class CompanyTreeNode extends DefaultMutableTreeNode {
		private POResourceCompany moCompany;
		CompanyTreeNode (POResourceCompany poCompany) {
			super(poCompany);
			this.moCompany=poCompany;
		}
		@Override
		public String toString() {
			return moCompany.toString();
		}
		public long getID () {
			if (null!=moCompany) {
				return moCompany.getID();
			} else {
				return 0;
			}
		}
		public String getShortName() {
			if (null!=moCompany) {
				return moCompany.getShortName();
			} else {
				return null;
			}
		}
		public String getLongName() {
			if (null!=moCompany) {
				return moCompany.getLongName();
			} else {
				return "";
			}
		}
	}
	
	/**
	 * Keeps a map from element ID to node so getPathForID and selectElement can find nodes. The
	 * map is rebuilt on every model event and so follows a new root set through setRootNode.
	 */
	public class LocalTree extends JTree implements TreeModelListener {
		private Map<Long,ComboElementTreeNode> moNodes = new HashMap<Long, ComboElementTreeNode>();
		private DefaultMutableTreeNode moRootNode=null;
		/**
		 * Works only when the lead selection is an element node; a root or company node fails the
		 * cast.
		 */
		public OCComboBoxElement getSelectedElement( ) {
			TreePath path = this.getSelectionPath();
			if (path != null){
				return ((ComboElementTreeNode)path.getLastPathComponent()).moElement;
			}
			return null;
		}
		
		public LocalTree(DefaultMutableTreeNode poRoot) {
			super(poRoot);
			this.moRootNode=poRoot;
			// The map is filled before the model listener is added, so the first lookup works
			// right after construction.
			this.moNodes.clear();
			collectTreeNodes(null);
			getModel().addTreeModelListener(this);
		}
		
		public void clearNodes() {
			moNodes.clear();
		}
		public void setRootNode(DefaultMutableTreeNode poRoot) {
			// The root must be stored before setRoot, because setRoot fires a structure change
			// whose handler walks moRootNode.
			this.moRootNode=poRoot;
			((DefaultTreeModel)getModel()).setRoot(poRoot);
		}
		
		/**
		 * Walks the tree depth-first, starting from the root's children when given null and
		 * passing through company nodes to their elements. A role copy shares its ID with the
		 * original, and whichever of them is visited later stays in the map.
		 */
		private void collectTreeNodes (ComboElementTreeNode poParent) {
			if (null!=poParent) {
				this.moNodes.put(Long.valueOf(poParent.moElement.getID()),poParent);
				for (int index=0;index<poParent.getChildCount();index++) {
					collectTreeNodes ((ComboElementTreeNode)poParent.getChildAt(index));
				}
			} else {
				for (int index=0;index<this.moRootNode.getChildCount();index++) {
					if (moRootNode.getChildAt(index) instanceof CompanyTreeNode) {
						Enumeration loEnum = moRootNode.getChildAt(index).children();
						while(loEnum.hasMoreElements()) {
							DefaultMutableTreeNode loNode = (DefaultMutableTreeNode) loEnum.nextElement();
							if (loNode instanceof ComboElementTreeNode) {
								collectTreeNodes ((ComboElementTreeNode)loNode);
							}
						}
					} else {
						collectTreeNodes ((ComboElementTreeNode)this.moRootNode.getChildAt(index));
					}
				}
			}
		}
		
		/**
		 * Returns null for an ID with no node in the current tree.
		 */
		public TreePath getPathForID(long plID) {
			return (this.moNodes.containsKey(Long.valueOf(plID))) ? new TreePath(this.moNodes.get(Long.valueOf(plID)).getPath()) : null;
		}

		@Override
		public void treeNodesChanged(TreeModelEvent poE) {
			this.moNodes.clear();
			collectTreeNodes(null);
		}

		@Override
		public void treeNodesInserted(TreeModelEvent poE) {
			this.moNodes.clear();
			collectTreeNodes(null);
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent poE) {
			this.moNodes.clear();
			collectTreeNodes(null);
		}

		@Override
		public void treeStructureChanged(TreeModelEvent poE) {
			this.moNodes.clear();
			collectTreeNodes(null);
		}
		
		/**
		 * Does nothing for an unknown ID; otherwise it expands the node, selects it and scrolls it
		 * into view.
		 */
		public void selectElement(long id) {
			TreePath path = this.getPathForID(id);
			if (path != null) {
				this.expandPath(path);
				this.setSelectionPath(path);
				this.scrollPathToVisible(path);
			}
		}
	}
	
	/**
	 * Holds the list by reference and does not copy it; setObjectList swaps it and tells the JList
	 * its contents changed.
	 */
	class LocalListModel extends AbstractListModel {
		private List<? extends OCComboBoxElement>	moValues	= null;

		LocalListModel(List<? extends OCComboBoxElement> poValues) {
			this.moValues = poValues;
		}
		
		public void setObjectList(List<? extends OCComboBoxElement> poValues) {
			this.moValues	= poValues;
			this.fireContentsChanged(this, 0, poValues.size());
		}

		@Override
		public Object getElementAt(int index) {
			return this.moValues.get(index);
		}

		@Override
		public int getSize() {
			return this.moValues.size();
		}

	}

	@Override
	public List<?> getFilterChainValues() {
		return this.moValues;
	}

	@Override
	public void filterChainRecalced(OCFilterChain poChain) {
		List<? extends OCComboBoxElement> loValues = (List<? extends OCComboBoxElement>) poChain.getValues();
		((LocalListModel) this.moMainList.getModel()).setObjectList(loValues);
		this.moMainTree.setRootNode(createTree(loValues));
	}
 }
