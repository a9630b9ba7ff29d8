/*
 * Serves resources and resource roles to a Swing tree, grouped by company: the root holds one
 * wrapper per company, each company shows a resources group and a roles group, resources show
 * their own children, and roles show the resources their relations point to. setTreeModelData
 * rebuilds the company wrappers from a flat list, and fireTreeModelChanged tells listeners the
 * whole structure changed, then reapplies the selection and expanded paths on the manager frame's
 * tree. One shared instance also stores selection state that other GUI code sets and later reads
 * back. getAllResources and the find methods walk the current root to flatten or search it.
 */
package de.eltevio.planout.ressourceManager.gui.models;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POResourceByNameSorter;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

/**
 * Only one instance exists; the constructor is private and getInstance creates it on the first
 * call.
 */
public class POResourceTreeModel implements TreeModel {

	private static final Category LOG = OCLogCategory.getInstance(POResourceTreeModel.class);
	/**
	 * Raw list of listeners; fireTreeModelChanged sends each one a structure-changed event rooted
	 * at the root node.
	 */
	private final List treeModelListeners = new ArrayList();
    /**
     * Shared by every method here: setTreeModelData replaces its children, and getAllResources and
     * getSelectedResourceCompanyByIndirectSelection read its mcolChildren directly.
     */
    protected final RootNode root = new RootNode();

    
	private static POResourceTreeModel moInstance;

	private LocalResourceWrapper moSelectedCompResRootNode;
	private LocalRoleWrapper moSelectedCompRoleRootNode;
	private JPOInterfaceResource moSelectedResource;
	private POResourceCompany moSelectedResComp;
	/**
	 * May hold any node type; getSelectedResourceCompanyByIndirectSelection works out a company
	 * from it.
	 */
	private Object moLastSelectedObject;
	private PO2Resource moSecondarySelectedResource;

	private POResourceTreeModel() {

	}
	
	public Object getRoot() {
		return root;
	}

	public void addChildToRoot(JPOInterfaceResource loRes) {
	}

	/**
	 * Dispatches on the node's runtime type, so every node class the tree can show needs a branch
	 * here and matching branches in getChildCount and isLeaf.
	 */
	public Object getChild(Object parent, int index) {
        if (parent instanceof RootNode)
            return ((RootNode) parent).getChildren().get(index);
        if (parent instanceof PO2Resource)
            return ((PO2Resource) parent).getChildren().get(index);
		if (parent instanceof PO2ResourceRole) {
			List<PO2ResourceRoleRelation> relations = ((PO2ResourceRole) parent).getResourceRoleRelations();
			// Sorts the role's own relation list in place by the name of the resource each
			// relation points to, so index counts in name order; a relation whose resource is not
			// found gets an empty name and sorts first. Each comparison runs findResourceByID,
			// which flattens the whole tree again.
			relations.sort(Comparator.comparing(rel -> {
				JPOInterfaceResource res = findResourceByID(rel.getResourceID());
				return res != null ? res.getName() : "";
			}));
			// Returns null when the relation's resource is not in the tree.
			return findResourceByID(relations.get(index).getResourceID());
		}
        if (parent instanceof LocalCompanyWrapper)
        	return ((LocalCompanyWrapper)parent).getChildAt(index);
        if (parent instanceof LocalResourceWrapper)
        	return ((LocalResourceWrapper)parent).getResourceAt(index);
        if (parent instanceof LocalRoleWrapper)
        	return ((LocalRoleWrapper)parent).getResourceRoleAt(index);
        return null;
	}

	/**
	 * A company answers 1 or 2 depending on the current role's permissions, so the roles group can
	 * be hidden; see LocalCompanyWrapper.getChildCount.
	 */
	public int getChildCount(Object parent) {
        if (parent instanceof RootNode)
            return ((RootNode) parent).getChildren().size();
        if (parent instanceof LocalCompanyWrapper)
        	return ((LocalCompanyWrapper)parent).getChildCount();
        if (parent instanceof LocalResourceWrapper)
        	return ((LocalResourceWrapper)parent).getChildCount();
        if (parent instanceof LocalRoleWrapper)
        	return ((LocalRoleWrapper)parent).getChildCount();
        if (parent instanceof PO2Resource)
            return ((PO2Resource) parent).getChildren().size();
        if (parent instanceof PO2ResourceRole)
            return ((PO2ResourceRole) parent).getResourceRoleRelations().size();
		return 0;
	}

	/**
	 * Companies are never leaves, even with nothing under them; group wrappers are leaves only
	 * when empty, and unknown types count as leaves.
	 */
	public boolean isLeaf(Object node) {
        if (node instanceof RootNode)
        	return false;
        if (node instanceof LocalCompanyWrapper)
        	return false;
        if (node instanceof LocalResourceWrapper)
        	return ((LocalResourceWrapper)node).getChildCount() == 0;
        if (node instanceof LocalRoleWrapper)
        	return ((LocalRoleWrapper)node).getChildCount() == 0;
        if (node instanceof PO2Resource)
            return ((PO2Resource) node).getChildren().isEmpty();
        if (node instanceof PO2ResourceRole)
            return ((PO2ResourceRole) node).getResourceRoleRelations().isEmpty();
		return true;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		// do nothing
	}

	/**
	 * For the wrapper types and any other parent the answer is 0, not a search.
	 */
	public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof RootNode)
            return ((RootNode) parent).getChildren().indexOf(child);
        if (parent instanceof PO2Resource)
            return ((PO2Resource) parent).getChildren().indexOf(child);
        if (parent instanceof PO2ResourceRole)
            return ((PO2ResourceRole) parent).getResourceRoleRelations().indexOf(child);
		return 0;
	}


	/**
	 * Setzt das Modell neu mit den gegebenen Daten. Was nicht in der Liste vorhanden ist, wird auch nicht angezeigt. 
	 * @param pcolRoots Liste der JCollection
	 */
	public void setTreeModelData(List pcolRoots, List<POResourceCompany> poCompanies){
		// Keeps the company order of poCompanies until addAllChildrenToRoot sorts it.
		List<LocalCompanyWrapper> loWrappers = new Vector<LocalCompanyWrapper>();
		HashMap<Long,LocalCompanyWrapper> loMapping = new HashMap<Long,LocalCompanyWrapper>();
		// Each company gets a fresh wrapper, keyed by ID; if two companies share an ID both
		// wrappers are listed, but only the later one stays in the map and receives children.
		Iterator<POResourceCompany> poIter = poCompanies.iterator();
		while(poIter.hasNext()){
			POResourceCompany loComp = poIter.next();
			LocalCompanyWrapper loWrap = new LocalCompanyWrapper(loComp);
			loWrappers.add(loWrap);
			loMapping.put(Long.valueOf(loComp.getID()), loWrap);
		}
		// Entries that are neither PO2Resource nor PO2ResourceRole are skipped.
		for (Iterator<?> loIter = pcolRoots.iterator(); loIter.hasNext();) {
			Object loOneObject =  loIter.next();
			// Jede Resource/Rolle muss natürlich auch einer Firma zugewiesen werden
			if(loOneObject instanceof PO2Resource){
				PO2Resource loRes = (PO2Resource) loOneObject;
				// If the resource's company ID is not among poCompanies, no wrapper is found and
				// the next call throws NullPointerException; the same holds for roles below.
				LocalCompanyWrapper loWrap = loMapping.get(Long.valueOf(loRes.getCompanyFK()));
				loWrap.addResource(loRes);
			}else if(loOneObject instanceof PO2ResourceRole){
				PO2ResourceRole loResRole = (PO2ResourceRole) loOneObject;
				LocalCompanyWrapper loWrap = loMapping.get(Long.valueOf(loResRole.getCompanyFK()));
				loWrap.addResourceRole(loResRole);
			}
		}
		
		// Clearing first matters because addAllChildrenToRoot appends to the existing children.
		root.clearChildren();
		root.addAllChildrenToRoot(loWrappers); 
		// Listeners are told only after the new children are in place, so the tree reads the
		// rebuilt data.
		fireTreeModelChanged();
	}

	public void addTreeModelListener(TreeModelListener l) {
		treeModelListeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		treeModelListeners.remove(l);
	}

	/**
	 * Needs the manager frame to exist. The selection and expanded paths are read before the
	 * event, because a structure change collapses the tree and clears its selection; afterwards
	 * they are expanded and selected again.
	 */
	public void fireTreeModelChanged() {
		// Selektion und ausgeklappte Pfade retten
		JTree loTree = PORessourceManagerFrame.getInstance().getRessourcesTree();
		TreePath[] paths = loTree.getSelectionPaths();
		// Expanded paths below the path at row 0, the root when the tree shows it; if that path is
		// null or not expanded JTree returns null, which the check below handles.
		Enumeration expanded = loTree.getExpandedDescendants(loTree.getPathForRow(0));
		Iterator i = treeModelListeners.iterator();
		while (i.hasNext()) {
			TreeModelListener item = (TreeModelListener)i.next();
			item.treeStructureChanged(new TreeModelEvent(this, new TreePath(root)));
		}
		if (expanded != null) {
			while (expanded.hasMoreElements()) {
				TreePath element = (TreePath)expanded.nextElement();
				loTree.expandPath(element);
			}
		}
		// The saved paths still hold the node objects from before the change.
		loTree.setSelectionPaths(paths);
	}

	/**
	 * root-Objekt
	 */
	protected class RootNode {
		
		/**
		 * Company wrappers shown directly under the root; getChildren hands out this same list.
		 */
		private final List<LocalCompanyWrapper> mcolChildren = new ArrayList<LocalCompanyWrapper>();

		/**
		 * Adds a child to the root node.
		 * @param child the child
		 */
		public boolean addChildToRoot(LocalCompanyWrapper child) {
            // Re-sorts with the name comparator after each add, while addAllChildrenToRoot uses
            // the wrappers' own short-name order.
            boolean ret = mcolChildren.add(child);
            Collections.sort(mcolChildren,loSortResByName);
            return ret;
		}

		/**
		 * Returns a copy, so callers can loop over it while the root list changes.
		 */
		private List<LocalCompanyWrapper> getAllCompanies() {
			List<LocalCompanyWrapper> loReturn = new Vector<LocalCompanyWrapper>();
			loReturn.addAll(mcolChildren);
			return loReturn;
		}
		
		private List<LocalRoleWrapper> getAllRoleGroups() {
			List<LocalRoleWrapper> loReturn = new Vector<LocalRoleWrapper>();
			for(Iterator<LocalCompanyWrapper> loIter = mcolChildren.iterator();loIter.hasNext();){
				LocalCompanyWrapper loOneCompany =  loIter.next();
				// Each company contributes exactly its one role group.
				loReturn.add(loOneCompany.moRoleWrapper);
			}
			return loReturn;
		}

		private List<LocalResourceWrapper> getAllResGroups() {
			List<LocalResourceWrapper> loReturn = new Vector<LocalResourceWrapper>();
			for(Iterator<LocalCompanyWrapper> loIter = mcolChildren.iterator();loIter.hasNext();){
				LocalCompanyWrapper loOneCompany =  loIter.next();
				loReturn.add(loOneCompany.moResWrapper);
			}
			return loReturn;
		}
		
		/**
		 * Sorts the given children and adds them to the root node.
		 * @param in the children
		 */
		protected boolean addAllChildrenToRoot(List<LocalCompanyWrapper> in) {
            // A null list adds nothing and reports true; existing children stay, so callers clear
            // first.
            if (in != null) {
     			Collections.sort(in);
                return mcolChildren.addAll(in);
			} else {
				return true;
			}
		}
		
		/**
		 * Entfernt einen Eintrag aus dem Root hinaus.
		 * @param child
		 * @return true wenns geklappt hat, sonst false wenns nicht zugeordnet war
		 */
		public boolean removeChildFromRoot(JPOInterfaceResource child) {
			// Finds the company whose ID equals the child's company ID, removes the first
			// top-level resource with the child's ID, and otherwise the first role with that ID.
			// Only the first matching company is searched, nested child resources are not checked,
			// and no tree event is fired.
			boolean lbFound = false;
			for(Iterator<LocalCompanyWrapper> loIter = getAllCompanies().iterator();loIter.hasNext();){
				LocalCompanyWrapper loComp = loIter.next();
				if(loComp.getCompany().getID() == child.getCompanyFK()){
					for(Iterator<PO2Resource> loIter1 = loComp.moResWrapper.moResources.iterator();loIter1.hasNext();){
						PO2Resource loOneRes = loIter1.next();
						if(child.getID() == loOneRes.getID()){
							loIter1.remove();
							lbFound = true;
							break;
						}
					}
					if(lbFound){
						break;
					}
					for(Iterator<PO2ResourceRole> loIter1 = loComp.moRoleWrapper.moResRoles.iterator();loIter1.hasNext();){
						PO2ResourceRole loOneRes = loIter1.next();
						if(child.getID() == loOneRes.getID()){
							loIter1.remove();
							lbFound = true;
							break;
						}
					}
					break;
				}
			}
			// The order is restored with the name comparator even when nothing was removed.
			Collections.sort(mcolChildren,loSortResByName);
			return lbFound;
		}

		/**
		 * Remove all of the root node's children.
		 */
		public void clearChildren() {
			mcolChildren.clear();

		}

		/**
		 * The children of the root node as a <code>List</code>.
		 * 
		 * @return all of the root node's children
		 */
		public List<LocalCompanyWrapper> getChildren() {
			// The live list, not a copy; changes to it change the tree.
			return mcolChildren;
		}
		
        /**
         * Label shown for the root node.
         */
        public String toString() {
            return "Planout";
        }
	}
	
	/**
	 * Über diese Methode müssen auf jeden fall alle Ressourcen und Rollen angezeigt werden!!
	 * @return Alles was nun im Ressourcenmanager angezeigt wird.
	 */
	public JPOInterfaceResource[] getAllResources() {
		// Passing the interface type selects both resources and roles.
		return getAllResources(JPOInterfaceResource.class);
	}

	/**
	 * Über diese Methode müssen auf jeden fall alle Ressourcen oder Rolle angezeigt werden!!
	 * @param poType Rollen oder Ressourcen
	 * @return Alles entwerde Rollen oder Ressourcen, das nun im Ressourcenmanager angezeigt wird.
	 */
	public JPOInterfaceResource[] getAllResources(Class poType) {
		// The type is matched by identity: JPOInterfaceResource yields both kinds, PO2Resource or
		// PO2ResourceRole yields one kind, and any other class yields an empty array. Per company,
		// in root order, resources come before roles.
		List loReturn = new Vector();
		for(Iterator<LocalCompanyWrapper> loIter = root.mcolChildren.iterator();loIter.hasNext();){
			LocalCompanyWrapper loOneCompany =  loIter.next();
			if(poType == JPOInterfaceResource.class || poType == PO2Resource.class)
				loReturn.addAll(loOneCompany.moResWrapper.getAllResources());
			if(poType == JPOInterfaceResource.class || poType == PO2ResourceRole.class)
				loReturn.addAll(loOneCompany.moRoleWrapper.getAllResourceRoles());
		}
		return (JPOInterfaceResource[]) loReturn.toArray(new JPOInterfaceResource[loReturn.size()]);
	}
	
	private List<LocalCompanyWrapper> getAllCompanies() {
		return root.getAllCompanies();
	}
	
	private List<LocalRoleWrapper> getAllRoleGroups() {
		return root.getAllRoleGroups();
	}

	private List<LocalResourceWrapper> getAllResGroups() {
		return root.getAllResGroups();
	}

	/**
	 * Lazily creates the shared instance on the first call.
	 */
	public static POResourceTreeModel getInstance() {
		if (null == moInstance) {
			moInstance = new POResourceTreeModel();
		}
		return moInstance;
	}

    public void setSelectedCompanyRessourcesRootNode (LocalResourceWrapper poNode){
    	moSelectedCompResRootNode = poNode;
    }
    
    public void setSelectedCompanyRoleRootNode (LocalRoleWrapper poNode){
    	moSelectedCompRoleRootNode = poNode;
    }
    
    public void setSelectedResource(JPOInterfaceResource lastPathComponent) {
    	moSelectedResource = lastPathComponent;
	}
    
    public void setSelectedObject(Object poLastObject) {
    	moLastSelectedObject = poLastObject;
    }

    public void setSelectedResourceCompany(POResourceCompany poResComp){
    	moSelectedResComp = poResComp;
    }
    
    public POResourceCompany getSelectedResourceCompany(){
    	return moSelectedResComp;
    }
    
    /**
     * For a resource or role, the company is found by matching its company ID against the root's
     * companies. For any other object the ID stays -1, so the loop matches only a company whose ID
     * is -1, and the wrapper checks below apply. Example: a selected LocalRoleWrapper returns the
     * company of its owning company wrapper.
     */
    public POResourceCompany getSelectedResourceCompanyByIndirectSelection(){
    	if(moLastSelectedObject == null)
    		return null;
    	long llCompanyID = -1;
    	if(moLastSelectedObject instanceof JPOInterfaceResource)
    		llCompanyID = ((JPOInterfaceResource)moLastSelectedObject).getCompanyFK();
    	for(Iterator<LocalCompanyWrapper> loIter = root.mcolChildren.iterator();loIter.hasNext();){
			LocalCompanyWrapper loWrapper = loIter.next();
			if(loWrapper.moCompany.getID() == llCompanyID)
				return loWrapper.moCompany;    		
    	}
    	if(moLastSelectedObject instanceof LocalCompanyWrapper)
    		return ((LocalCompanyWrapper)moLastSelectedObject).moCompany;
    	if(moLastSelectedObject instanceof LocalRoleWrapper)
    		return ((LocalRoleWrapper)moLastSelectedObject).moCompWrap.moCompany;
    	if(moLastSelectedObject instanceof LocalResourceWrapper)
    		return ((LocalResourceWrapper)moLastSelectedObject).moCompanyWrapper.moCompany;
    	return null;
    }

    public LocalResourceWrapper getSelectedCompanyRessourcesRootNode (){
    	return moSelectedCompResRootNode;
    }
    
    public LocalRoleWrapper getSelectedCompanyRoleRootNode (){
    	return moSelectedCompRoleRootNode;
    }
    
    public JPOInterfaceResource getSelectedResource(){
    	return moSelectedResource;
    }

	/**
	 * Setzt die 2. Ressource, kann einfach gelöscht werden
	 * @param lastPathComponent null um zu löschen
	 */
	public void setSecondarySelectedResource(PO2Resource lastPathComponent) {
		moSecondarySelectedResource = lastPathComponent;
	}
	
	public PO2Resource getSecondarySelectedResource(){
		return moSecondarySelectedResource;
	}
	
    /**
     * Linear search over the flattened array, first match wins: companies in root order, and
     * within each company resources, including nested ones, before roles. So an ID shared by a
     * resource and a role of the same company finds the resource.
     */
    public JPOInterfaceResource findResourceByID(long pID){    	
    	JPOInterfaceResource[] loAllResources = getAllResources();
    	for(int i=0;i<loAllResources.length;i++){
    		if(loAllResources[i].getID() == pID) return loAllResources[i];
    	}
    	return null;
    }

    /**
     * Searches a copy of the root's companies by ID; null when none matches.
     */
    public LocalCompanyWrapper findCompanyByID(long plID){
    	List<LocalCompanyWrapper> loAllResources = getAllCompanies();
    	for (Iterator<LocalCompanyWrapper> loIter = loAllResources.iterator(); loIter.hasNext();) {
    		LocalCompanyWrapper loWrapper =  loIter.next();
			if(loWrapper.getCompany().getID() == plID) return loWrapper;
		}
    	return null;
    }
    
	/**
	 * Returns the role group of the first company with that ID, or null.
	 */
	public LocalRoleWrapper findRoleGroupForCompanyID(long plID) {
    	List<LocalRoleWrapper> loAllGroups = getAllRoleGroups();
    	for (Iterator<LocalRoleWrapper> loIter = loAllGroups.iterator(); loIter.hasNext();) {
			LocalRoleWrapper loWrapper =  loIter.next();
			if(loWrapper.getCompanyWrapper().getCompany().getID() == plID) return loWrapper;
		}
    	return null;
	}
	
	/**
	 * Returns the resource group of the first company with that ID, or null.
	 */
	public LocalResourceWrapper findResGroupForCompanyID(long plID) {
    	List<LocalResourceWrapper> loAllResGroups = getAllResGroups();
    	for (Iterator<LocalResourceWrapper> loIter = loAllResGroups.iterator(); loIter.hasNext();) {
			LocalResourceWrapper loWrapper =  loIter.next();
			if(loWrapper.getCompanyWrapper().getCompany().getID() == plID) return loWrapper;
		}
    	return null;
	}
    
    /**
     * Empties the root without firing an event; the tree is only updated on the next
     * fireTreeModelChanged.
     */
    public void clear(){
    	root.clearChildren();
    }
    
	/**
	 * Fires no event; callers must refresh the tree themselves.
	 */
	public void removeChildFromRoot(JPOInterfaceResource child) {
		root.removeChildFromRoot(child);
	}
	
	/**
	 * Hands out the root's live child list.
	 */
	public Collection<LocalCompanyWrapper> getRootResources(){
		return root.getChildren();
	}

    /**
     * Used by RootNode when adding one child and after removing one.
     */
    protected static final Comparator loSortResByName = new POResourceByNameSorter();

    /**
     * Group node that lists one company's top-level resources.
     */
    public static class LocalResourceWrapper {
    	/**
    	 * Top-level resources only, kept in PO2Resource natural order by addResource.
    	 */
    	private List<PO2Resource> moResources = new Vector<PO2Resource>();
    	private LocalCompanyWrapper moCompanyWrapper = null;

    	LocalResourceWrapper(LocalCompanyWrapper poWrapper) {
    		moCompanyWrapper = poWrapper;
		}

    	public LocalCompanyWrapper getCompanyWrapper(){
    		return moCompanyWrapper;
    	}
    	
		/**
		 * Starts with the top-level resources, then passes the same list to getChildrenRecursiv of
		 * each one, so nested resources end up after all the top-level ones.
		 */
		public List<PO2Resource> getAllResources() {
			List<PO2Resource> loReturn = new Vector<PO2Resource>();
			loReturn.addAll(moResources);
			for(Iterator<PO2Resource> loIter = moResources.iterator();loIter.hasNext();){
				PO2Resource loOneRes =  loIter.next();
				loOneRes.getChildrenRecursiv(loReturn);
			}
			return loReturn;
		}

		public void addResource(PO2Resource poRes) {
			moResources.add(poRes);
            // Sorting after every add keeps getResourceAt indices in natural order; an index taken
            // before an add can point to a different resource afterwards.
            Collections.sort(moResources);
		}
		
		public PO2Resource getResourceAt(int index){
			return moResources.get(index);
		}
		
		public int getChildCount(){
			return moResources.size();
		}
		
		/**
		 * The localized text from the message bundle is the label shown for this group.
		 */
		public String toString(){
			return JPOMessages.getString("POResourceTreeModel.Ressourcen");
		}
    }

    /**
     * Group node that lists one company's roles, kept sorted by addResourceRole.
     */
    public static class LocalRoleWrapper {
    	private List<PO2ResourceRole> moResRoles = new Vector<PO2ResourceRole>();
    	private LocalCompanyWrapper moCompWrap = null;

    	LocalRoleWrapper(LocalCompanyWrapper poWrap) {
    		moCompWrap = poWrap;
		}
    	
    	public LocalCompanyWrapper getCompanyWrapper(){
    		return moCompWrap;
    	}

		/**
		 * A copy, so callers cannot change the group's list through it.
		 */
		public List<PO2ResourceRole> getAllResourceRoles() {
			return new Vector<PO2ResourceRole>(moResRoles);
		}

		public void addResourceRole(PO2ResourceRole poResRole) {
			moResRoles.add(poResRole);
			Collections.sort(moResRoles);
		}

		public PO2ResourceRole getResourceRoleAt(int index){
			return moResRoles.get(index);
		}
		
		public int getChildCount(){
			return moResRoles.size();
		}
		
		public String toString(){
			return JPOMessages.getString("POResourceTreeModel.Rollen");
		}
	}

    public static class LocalCompanyWrapper implements Comparable<LocalCompanyWrapper> {

    	/**
    	 * Both groups are built during field setup and keep a back reference to this wrapper, so
    	 * every company always has exactly one of each.
    	 */
    	private LocalRoleWrapper moRoleWrapper = new LocalRoleWrapper(this);
    	private LocalResourceWrapper moResWrapper = new LocalResourceWrapper(this);
    	private POResourceCompany moCompany = null;

    	public LocalCompanyWrapper(POResourceCompany poCompany) {
    		moCompany = poCompany;
		}

    	public void addResource(PO2Resource poRes) {
    		moResWrapper.addResource(poRes);
		}

    	public POResourceCompany getCompany() {
    		return moCompany;
		}

    	public void addResourceRole(PO2ResourceRole poResRole) {
    		moRoleWrapper.addResourceRole(poResRole);
		}
    	
    	/**
    	 * Answers 2 by default. When the current role has the named constraint and its component
    	 * properties are not visible, it answers 1, so only index 0, the resources group, is
    	 * reachable through getChildAt.
    	 */
    	public int getChildCount(){
			// Überprüfung auf benötigte rechte in gewisser art "hardcoded"
            IPORole loRole = JPOInterface.getInstance().getActRole();
            if(null != loRole){
            	Object loC = loRole.getRoleConstraint("RessourcenManager.Ressourcenrolle bearbeiten");
            	if(null != loC){
            		POGUIComponentProperties loComps = (POGUIComponentProperties) loC;
        			if(! loComps.isVisible()){
              			return 1;
        			}
            	}
            }
            return 2;
    	}

    	/**
    	 * The index order must agree with getChildCount: 0 is the resources group and 1 the roles
    	 * group, so hiding roles by answering a count of 1 works.
    	 */
    	public Object getChildAt(int index){
    		if(index == 0)
    			return moResWrapper;
    		if(index == 1)
    			return moRoleWrapper;
    		return null;
    	}

		/**
		 * Natural order used by setTreeModelData: compares the companies' short names.
		 */
		public int compareTo(LocalCompanyWrapper o) {
			return moCompany.getShortName().compareTo(o.getCompany().getShortName());
		}
		
		@Override
		public String toString() {
			// The tree label is the company's own string form.
			return getCompany().toString();
		}
    }
}
