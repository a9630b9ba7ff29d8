/*
 * Reloads all resource manager data and rebuilds the resource tree while keeping what the user had
 * expanded and selected. actionPerformed sets a busy cursor and queues a PORefreshDispatchAction
 * with this object as listener. success swaps the fetched roots and companies into the shared
 * POResourceTreeModel, then re-expands and reselects the old paths by mapping each old node to the
 * current node with the same ID. It also reloads the work calendar, while fail only reloads the
 * work calendar and reports the error; both callbacks reset the busy cursor.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.dispatcher.PORefreshDispatchAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.PORMCapacityTableModel;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel.LocalCompanyWrapper;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel.LocalResourceWrapper;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel.LocalRoleWrapper;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

public class PORMRefreshAction extends POIdentifiedAction implements OCSuccessListener, OCFailListener
{

    protected static final Category LOG = OCLogCategory.getInstance(PORMRefreshAction.class);

    /**
     * Holds the tree model singleton as it was when this action was created; success writes the
     * new data through it.
     */
    private final POResourceTreeModel moModel = POResourceTreeModel.getInstance();

    /** Konstruktor. */
    public PORMRefreshAction()
    {
        // The identifier is fixed, so every instance uses the same one, including instances
        // created by other actions just to refresh.
        super(new POIdentifier("RessourcenManager", "Aktualisieren"), JPOMessages.getString("b_refresh"), POResourceLoader.loadIcon("refresh.png"));

        putValue(AbstractAction.LONG_DESCRIPTION, JPOMessages.getString("b_refresh_long"));
        putValue(AbstractAction.SHORT_DESCRIPTION, JPOMessages.getString("b_refresh_short"));
        // F5 with no modifiers triggers the refresh on key press.
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        try
        {
            // The cursor stays busy until success or fail resets it.
            setBusyCursor((JFrame) JOptionPane.getRootFrame());
            final PORefreshDispatchAction loAction = new PORefreshDispatchAction();
            loAction.addFailListener(this);
            loAction.addSuccessListener(this);
            JPOInterface.getInstance().addTodoAction(loAction, true);
        }
        catch (final Exception ex)
        {
            // Exceptions thrown while setting up or queueing are shown directly; errors reported
            // by the dispatcher arrive through fail.
            JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), ex.getLocalizedMessage());
        }
    }

    /** @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject) {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public void success(final EventObject obj)
    {
        List<JPOInterfaceResource> loRoots;
        List<POResourceCompany> loComps;
        JTree loTree = null;
        TreePath[] loPathOld = null;
        // for receiving expanded tree nodes
        List expandedVec = new Vector();
        // Each of the four steps has its own try block. A failure is logged and the busy cursor
        // reset, but the following steps still run.
        try
        {
            // Nach dem Lesen der Ressourcen mit dem Resourcenmanager kommen die
            // Daten zurück
            PORMCapacityTableModel.fireGlobalTableDataChanged();
            loTree = PORessourceManagerFrame.getInstance().getRessourcesTree();
            loPathOld = loTree.getSelectionPaths();
            // The event source must be the PORefreshDispatchAction queued in actionPerformed,
            // which carries the fetched data.
            final PORefreshDispatchAction loAction = (PORefreshDispatchAction) obj.getSource();
            loRoots = loAction.getRoots();
            loComps = loAction.getResourceCompanys();
            // collecting and storing the tree structure to reexpand it later
            for (int i = 0; i < loComps.size(); i++)
            {
                // For each company row, the enumeration of expanded descendants is recorded, or
                // null if there is none, so list index i matches tree row i. Only the first
                // loComps.size() rows are inspected, with the count of new companies taken as the
                // number of top rows.
                if (loTree.getExpandedDescendants(loTree.getPathForRow(i)) != null && loTree.getExpandedDescendants(loTree.getPathForRow(i)).hasMoreElements())
                    expandedVec.add(loTree.getExpandedDescendants(loTree.getPathForRow(i)));
                else
                    expandedVec.add(null);
                // Collapsing row i removes its child rows, so row i+1 is the next company row on
                // the following pass.
                loTree.collapseRow(i);
            }

            // The old selection was saved in loPathOld above and is rebuilt after the model data
            // is replaced.
            loTree.clearSelection();
            final Vector loPathNew = new Vector();
            // The stored paths still hold the nodes from before this call, so they are mapped to
            // the current nodes by ID below.
            moModel.setTreeModelData(loRoots, loComps);
        }
        catch (final Exception e)
        {
            LOG.error(e, e);
            resetBusyCursor((JFrame) JOptionPane.getRootFrame());
        }
        try
        {
            // Inserting each entry at index 0 reverses the list, and toZero ends equal to its
            // size.
            final Vector loVec = new Vector<Enumeration>();
            int toZero = 0;
            for (int i = 0; i < expandedVec.size(); i++)
            {
                loVec.add(0, expandedVec.get(i));
                toZero++;
            }
            expandedVec = loVec;
            // Companies are restored from the last row upward, so expanding a row cannot shift the
            // rows still to be handled. toZero counts down to the original row index; with three
            // entries, for example, pass 0 handles entry 2 and row 2.
            for (int i = 0; i < expandedVec.size(); i++)
            {
                toZero--;
                final Enumeration expanded = (Enumeration) expandedVec.get(i);
                final List loExpandedNew = new ArrayList();
                // For a row that had nothing expanded, the else branch expands that company row
                // itself at its original index toZero.
                if (null != expanded)
                {
                    while (expanded.hasMoreElements())
                    {
                        // Each expanded path is rebuilt node by node: the root is kept, and every
                        // other node is replaced by the current model's node with the same ID.
                        final TreePath old = (TreePath) expanded.nextElement();
                        // easy to create the array of new elements:
                        final Object[] elements = old.getPath();
                        final Object[] newElements = new Object[elements.length];
                        // copy the root node
                        newElements[0] = elements[0];
                        // now replace the child elements:
                        for (int j = 1; j < elements.length; j++)
                            if (elements[j] instanceof JPOInterfaceResource)
                            {
                                final JPOInterfaceResource oldElement = (JPOInterfaceResource) elements[j];
                                final JPOInterfaceResource newElement = POResourceTreeModel.getInstance().findResourceByID(oldElement.getID());
                                // If no node with that ID exists, the slot stays null and the
                                // whole path is dropped. For example, a path through resource 17
                                // is not restored once resource 17 is gone.
                                if (newElement != null)
                                    newElements[j] = newElement;
                            }
                            else if (elements[j] instanceof LocalCompanyWrapper)
                            {
                                final LocalCompanyWrapper oldElement = (LocalCompanyWrapper) elements[j];
                                final LocalCompanyWrapper newElement = POResourceTreeModel.getInstance().findCompanyByID(oldElement.getCompany().getID());
                                if (newElement != null)
                                    newElements[j] = newElement;
                            }
                            else if (elements[j] instanceof LocalRoleWrapper)
                            {
                                final LocalRoleWrapper oldElement = (LocalRoleWrapper) elements[j];
                                // Role group and resource group nodes are matched through the ID
                                // of the company that owns them.
                                final LocalRoleWrapper newElement = POResourceTreeModel.getInstance().findRoleGroupForCompanyID((oldElement.getCompanyWrapper().getCompany().getID()));
                                if (newElement != null)
                                    newElements[j] = newElement;
                            }
                            else if (elements[j] instanceof LocalResourceWrapper)
                            {
                                final LocalResourceWrapper oldElement = (LocalResourceWrapper) elements[j];
                                final LocalResourceWrapper newElement = POResourceTreeModel.getInstance().findResGroupForCompanyID((oldElement.getCompanyWrapper().getCompany().getID()));
                                if (newElement != null)
                                    newElements[j] = newElement;
                            }
                            else
                                newElements[j] = null;
                        // Nodes of other types were set to null, and any null slot invalidates the
                        // path.
                        boolean lbPathInvalid = false;
                        if (newElements.length <= 0)
                            lbPathInvalid = true;
                        for (final Object loElement : newElements)
                            if (null == loElement)
                                lbPathInvalid = true;
                        if (!lbPathInvalid)
                            // if every element is valid: add correct Treepath
                            loExpandedNew.add(new TreePath(newElements));
                    }
                    final Iterator<TreePath> iter = loExpandedNew.iterator();
                    while (iter.hasNext())
                    {
                        final TreePath loPath = iter.next();
                        // Only paths in which every node was found are expanded.
                        loTree.expandPath(loPath);
                    }
                }
                else
                    loTree.expandRow(toZero);
            }
        }
        catch (final Exception e)
        {
            LOG.error(e, e);
            resetBusyCursor((JFrame) JOptionPane.getRootFrame());
        }
        try
        {
            final List<TreePath> loPathNew = new ArrayList<TreePath>();
            // The selection saved before the model update is mapped with the same ID rules, and
            // paths that cannot be mapped are left out instead of failing.
            if (null != loPathOld)
                for (int i = 0; i < loPathOld.length; i++)
                {
                    final TreePath old = loPathOld[i];
                    // easy to create the array of new elements:
                    final Object[] elements = old.getPath();
                    final Object[] newElements = new Object[elements.length];
                    // copy the root node
                    newElements[0] = elements[0];
                    // now replace the child elements:
                    for (int j = 1; j < elements.length; j++)
                        if (elements[j] instanceof JPOInterfaceResource)
                        {
                            final JPOInterfaceResource oldElement = (JPOInterfaceResource) elements[j];
                            final JPOInterfaceResource newElement = POResourceTreeModel.getInstance().findResourceByID(oldElement.getID());
                            if (newElement != null)
                                newElements[j] = newElement;
                        }
                        else if (elements[j] instanceof LocalCompanyWrapper)
                        {
                            final LocalCompanyWrapper oldElement = (LocalCompanyWrapper) elements[j];
                            final LocalCompanyWrapper newElement = POResourceTreeModel.getInstance().findCompanyByID(oldElement.getCompany().getID());
                            if (newElement != null)
                                newElements[j] = newElement;
                        }
                        else if (elements[j] instanceof LocalRoleWrapper)
                        {
                            final LocalRoleWrapper oldElement = (LocalRoleWrapper) elements[j];
                            final LocalRoleWrapper newElement = POResourceTreeModel.getInstance().findRoleGroupForCompanyID((oldElement.getCompanyWrapper().getCompany().getID()));
                            if (newElement != null)
                                newElements[j] = newElement;
                        }
                        else if (elements[j] instanceof LocalResourceWrapper)
                        {
                            final LocalResourceWrapper oldElement = (LocalResourceWrapper) elements[j];
                            final LocalResourceWrapper newElement = POResourceTreeModel.getInstance().findResGroupForCompanyID((oldElement.getCompanyWrapper().getCompany().getID()));
                            if (newElement != null)
                                newElements[j] = newElement;
                        }
                        else
                            newElements[j] = null;
                    boolean lbPathInvalid = false;
                    if (newElements.length <= 0)
                        lbPathInvalid = true;
                    for (final Object loElement : newElements)
                        if (null == loElement)
                            lbPathInvalid = true;
                    if (!lbPathInvalid)
                        // if every element is valid: add correct Treepath
                        loPathNew.add(new TreePath(newElements));
                }
            final TreePath[] loPathArray = new TreePath[loPathNew.size()];
            loPathNew.toArray(loPathArray);
            // An empty array leaves nothing selected, for example when no old path could be
            // mapped.
            loTree.setSelectionPaths(loPathArray);
        }
        catch (final Exception e)
        {
            LOG.error(e, e);
            resetBusyCursor((JFrame) JOptionPane.getRootFrame());
        }
        try
        {
            // The work calendar tree is reloaded after the resource tree, and its panel is
            // refreshed only when one exists.
            final POWorkcalendarManager moManager = PORessourceManagerFrame.getInstance().getWorkCalendarInstance();
            moManager.reloadTree();
            if (null != moManager.getWorkCalendarPanel()) moManager.getWorkCalendarPanel().refreshPanel();
        }
        catch (final Exception e)
        {
            LOG.error(e, e);
            resetBusyCursor((JFrame) JOptionPane.getRootFrame());
        }
        // Every row whose path has at most two nodes, the root and its direct children, is
        // expanded; deeper rows keep the state restored above.
        for (int i = 0; i < loTree.getRowCount(); i++)
            if ((loTree.getPathForRow(i).getPath().length <= 2)) loTree.expandRow(i);
        // Reached after all four steps even if some of them failed, since each step catches its
        // own exception.
        resetBusyCursor((JFrame) JOptionPane.getRootFrame());
    }

    /** @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent) {@inheritDoc} */
    public void fail(final OCFailEvent evt)
    {
        // On failure the work calendar buffers are refreshed before its tree is reloaded, whereas
        // success only reloads; the resource tree is left as it was.
        final POWorkcalendarManager moManager = PORessourceManagerFrame.getInstance().getWorkCalendarInstance();
        moManager.refreshBuffers();
        moManager.reloadTree();
        if (null != moManager.getWorkCalendarPanel()) moManager.getWorkCalendarPanel().refreshPanel();
        resetBusyCursor((JFrame) JOptionPane.getRootFrame());
        // The error is shown only after the cursor is reset.
        JOCErrorHandler.displayException(evt);
    }
}
