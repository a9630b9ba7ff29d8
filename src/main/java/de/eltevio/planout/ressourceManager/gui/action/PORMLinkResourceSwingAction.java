/*
 * Moves the selected resource under a new parent resource chosen in a tree dialog, or under no
 * parent. actionPerformed picks the resource, checks its write rights and builds the list of
 * possible parents. It shows an OCTreeDialog with a wrapping renderer, checks write rights on the
 * old and new parents, and then queues a PORMLinkResourceAction with this object as fail and
 * success listener. Success refreshes the tree and failure shows the error. The inner
 * LocalTreeCellRenderer labels the "none" entry and gives resource entries their icons.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCBeleg;
import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCTreeDialog;
import de.eltevio.common.util.OCTreeNodeCombo;
import de.eltevio.common.util.PORenderMatcherResourcesLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesNonLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesRole;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.ressourceManager.dispatcher.PORMLinkResourceAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Category;

public class PORMLinkResourceSwingAction extends POIdentifiedAction implements OCFailListener, OCSuccessListener {

	private static Category
	LOG = OCLogCategory.getInstance(PORMLinkResourceSwingAction.class);

	public PORMLinkResourceSwingAction(POIdentifier poIdentifier) {
		super(poIdentifier, JPOMessages.getString("b_link_resource"), POResourceLoader.loadIcon("ressource_unterordnen.png"));
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("b_link_resource_short"));
		putValue(LONG_DESCRIPTION, JPOMessages.getString("b_link_resource_long"));
	}

	public void actionPerformed(ActionEvent poEvent) {
		POResourceTreeModel resourceTreeModel = POResourceTreeModel.getInstance();
		// The primary selection is cast to PO2Resource and must be present, because a missing
		// primary selection returns below; only then may a secondary selection replace it.
		PO2Resource firstSelectedResource = (PO2Resource) resourceTreeModel.getSelectedResource();
		PO2Resource secondarySelectedResource = resourceTreeModel.getSecondarySelectedResource();

		if (firstSelectedResource == null) {
			return;
		}

		if (secondarySelectedResource != null) {
			firstSelectedResource = secondarySelectedResource;
		}

		// The moved resource itself must be writeable before the choice dialog is shown; the
		// parents are checked after the choice.
		if (!firstSelectedResource.isWriteable()) {
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Candidates start as every PO2Resource in the model. Removing the resource's recursive
		// children and the resource itself prevents a move that would place a resource beneath
		// itself.
		List<JPOInterfaceResource> lcolAllButSubChildren = new ArrayList<JPOInterfaceResource>(Arrays.asList(resourceTreeModel.getAllResources(PO2Resource.class)));
		List toRemove = new ArrayList();
		firstSelectedResource.getChildrenRecursiv(toRemove);
		lcolAllButSubChildren.removeAll(toRemove);
		lcolAllButSubChildren.remove(firstSelectedResource);
		Vector loVec = new Vector(lcolAllButSubChildren);
		// Extra entry with id 0 and parent 0 that stands for "no parent"; the renderer recognises
		// it by exactly these two zeros.
		OCBeleg loBeleg = new OCBeleg(JPOMessages.getString("v_keine"), 0, 0);
		loVec.add(loBeleg);
		// The current parent is dropped so that it cannot be picked again as the new parent.
		loVec.remove(resourceTreeModel.findResourceByID(firstSelectedResource.getParentID()));

		OCTreeDialog loTree = new OCTreeDialog(PORessourceManagerFrame.getInstance(), loVec);
		loTree.setTitle(JPOMessages.getString("b_link_resource"));
		// Single selection, because a resource gets exactly one new parent.
		loTree.getTree().getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		TreeCellRenderer loRender = loTree.getTree().getCellRenderer();
		loTree.getTree().setCellRenderer(new LocalTreeCellRenderer(loRender));

		PO2Resource newFather;
		try {
			// A returned object that is not a PO2Resource, such as the "none" entry, raises
			// ClassCastException and leaves newFather null; null is then passed on as the new
			// parent.
			newFather = (PO2Resource) loTree.showIt();
		} catch (ClassCastException e) {
			newFather = null;
		}

		// A cancelled dialog ends the action even when newFather was already set by showIt.
		if (!loTree.isOK()) {
			return;
		}

		PO2Resource oldFather = (PO2Resource) resourceTreeModel.findResourceByID(firstSelectedResource.getParentID());
		// && binds tighter than ||, so this fails when an existing old parent is not writeable, or
		// when an existing new parent is not writeable; a null parent needs no rights. Example:
		// moving from a writeable A to a read-only B makes the second clause true and shows the
		// error.
		if (null != oldFather && !oldFather.isWriteable() || null != newFather && !newFather.isWriteable()) {
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
			PORMLinkResourceAction loAction = new PORMLinkResourceAction(newFather, firstSelectedResource);
			loAction.addFailListener(this);
			loAction.addSuccessListener(this);
			JPOInterface.getInstance().addTodoAction(loAction, true);
		} catch (Exception e) {
			JOCErrorHandler.displayException(e);
		}
	}

	public boolean isEnabled() {
		if (!moIsEnabledByRole) {
			return false;
		}

		if (!PORMCheckActionEnabled.isActionEnabled()) {
			return false;
		}

		JPOInterfaceResource loRes = POResourceTreeModel.getInstance().getSelectedResource();
		if (null == loRes) {
			loRes = POResourceTreeModel.getInstance().getSecondarySelectedResource();
		}
		return (null != loRes && loRes instanceof PO2Resource);
	}

	public void fail(OCFailEvent obj) {
		JOCErrorHandler.displayException(obj);
	}

	public void success(EventObject obj) {
		new PORMRefreshAction().actionPerformed(null);
	}

	/**
	 * Decorates the dialog tree's own renderer: it keeps the wrapped component and changes only
	 * its text or icon.
	 */
	private class LocalTreeCellRenderer implements TreeCellRenderer {
		private TreeCellRenderer moRenderer = null;

		protected LocalTreeCellRenderer(TreeCellRenderer poRenderer) {
			moRenderer = poRenderer;
			// Falls back to the default renderer of a fresh JTree when the dialog tree had none.
			if (null == moRenderer) {
				moRenderer = (new JTree()).getCellRenderer();
			}
		}

		public Component getTreeCellRendererComponent(JTree poTree, Object poValue, boolean pbSelected, boolean pbExpanded,
				boolean pbLeaf, int piRow, boolean pbHasFocus) {
			// Values that are neither combo elements nor tree-node combos are drawn unchanged by
			// the wrapped renderer.
			if (!(poValue instanceof OCComboBoxElement) && !(poValue instanceof OCTreeNodeCombo)) {
				return moRenderer.getTreeCellRendererComponent(poTree, poValue, pbSelected, pbExpanded, pbLeaf, piRow,
						pbHasFocus);
			}
			Component loComp = moRenderer.getTreeCellRendererComponent(poTree, poValue, pbSelected, pbExpanded, pbLeaf, piRow,
					pbHasFocus);
			if (poValue instanceof OCTreeNodeCombo && loComp instanceof JLabel) {
				poValue = ((OCTreeNodeCombo) poValue).getUserObject();
				if (poValue instanceof OCBeleg) {
					OCBeleg loTemp = (OCBeleg) poValue;
					// The "none" entry is shown by its name with no icon, and the icon matchers
					// below are skipped for it.
					if (0 == loTemp.id && 0 == loTemp.parent) {
						((JLabel) loComp).setText(loTemp.name);
						((JLabel) loComp).setIcon(null);
						return loComp;
					}
				}
			}
			// The three matchers are tested in order, and a later match overwrites an earlier
			// icon, so role beats non-leaf and non-leaf beats leaf.
			Icon icon = null;
			if ((new PORenderMatcherResourcesLeaf()).acceptObject((OCComboBoxElement) poValue)) {
				icon = (new PORenderMatcherResourcesLeaf()).getIcon();
			}
			if ((new PORenderMatcherResourcesNonLeaf()).acceptObject((OCComboBoxElement) poValue)) {
				icon = (new PORenderMatcherResourcesNonLeaf()).getIcon();
			}
			if ((new PORenderMatcherResourcesRole()).acceptObject((OCComboBoxElement) poValue)) {
				icon = (new PORenderMatcherResourcesRole()).getIcon();
			}
			// The icon is replaced only when some matcher accepted the value; otherwise the
			// wrapped renderer's icon stays.
			if (loComp instanceof JLabel && null != icon) {
				((JLabel) loComp).setIcon(icon);
			}
			return loComp;
		}

	}
}
