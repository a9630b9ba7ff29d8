/*
 * Lets the user split a resource's capacity across its roles in a two-column table and write that
 * split back to the roles. setResource loads clones of the resource's role relations into moValues
 * and its hierarchy factor as a whole percent. The table model shows a sum row, a group-share row
 * and one row per relation, and cell edits change only these working values. The add and remove
 * actions change moValues, refresh the model and read moResource, so setResource must run before
 * they are used. writeValuesToResource commits any open edit, moves the relations onto the old and
 * new roles and saves every role involved.
 */
package de.eltevio.planout.ressourceManager.gui.dialog.panel;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCClearTableCellEditor;
import de.eltevio.common.gui.OCListChooser;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.ressourceManager.dispatcher.PORMSaveResourceAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Category;

public class PO2RMPanelCapacityDistribution extends POPanel {

	private static Category LOG = OCLogCategory
			.getInstance(PO2RMPanelCapacityDistribution.class);

	/**
	 * Working copies of the relations being edited; entry i is shown in table row i + 2, below the
	 * sum and group rows.
	 */
	private List<PO2ResourceRoleRelation> moValues = new Vector<PO2ResourceRoleRelation>();

	private LocalTableModel moModel;

	private PO2Resource moResource = null;

	private JTable moTable = null;

	/**
	 * Group share in whole percent, shown in row 1 and counted into the sum; no range is enforced
	 * here.
	 */
	int miResGroup = 0;

	public PO2RMPanelCapacityDistribution(POIdentifier poIdent) {
		super(poIdent);
		init();
	}

	public void setResource(PO2Resource poRes) {
		this.moResource = poRes;
		// The hierarchy factor is a fraction, shown and edited in percent. It is rounded to the
		// nearest percent.
		miResGroup = (int) Math.round(poRes.getHierarchyFactor() * 100);
		Set<Long> loResRoles = poRes.getResourceRoles();
		Iterator<Long> loRoleIter = loResRoles.iterator();
		while (loRoleIter.hasNext()) {
			// Each role is looked up by ID in the tree model. Its relation for this resource is
			// cloned and appended, so table edits leave the role's own relation untouched until
			// writeValuesToResource puts the copies back. If cloning fails, the error is only
			// logged and that role gets no row.
			PO2ResourceRole loRole = (PO2ResourceRole) POResourceTreeModel
					.getInstance().findResourceByID(
							loRoleIter.next().longValue());
			try {
				moValues.add((PO2ResourceRoleRelation) loRole
						.getResourceRoleRelation(poRes.getID()).clone());
			} catch (CloneNotSupportedException e) {
				LOG.error(e, e);
			}
		}
		// Recomputes the sum and redraws, since the model was built in init before any values
		// existed.
		moModel.refreshModel();
	}

	private void init() {
		moModel = new LocalTableModel();
		moTable = new LocalResourceTabel(moModel);
		moTable.getColumnModel().getColumn(1).setPreferredWidth(300);
		moTable.getColumnModel().getColumn(1).setMaxWidth(100);
		// Column 0 reports String, which falls back to the Object renderer, and column 1 reports
		// Integer, so both columns are drawn by LocalCellRenderer.
		moTable.setDefaultRenderer(Object.class, new LocalCellRenderer());
		moTable.setDefaultRenderer(Integer.class, new LocalCellRenderer());
		moTable.setDefaultEditor(Integer.class, new OCClearTableCellEditor());
		setLayout(new GridBagLayout());
		moTable.setPreferredScrollableViewportSize(new Dimension(-1, 150));
		this.add(new JScrollPane(moTable), new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		this.add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

	}

	private JPanel getButtonPanel() {
		JPanel loPanel = new JPanel();
		loPanel.setLayout(new GridLayout(1, 2));
		JButton loAdd = new JButton();
		JButton loRemove = new JButton();
		loPanel.add(loAdd);
		loPanel.add(loRemove);
		loAdd.setAction(new LocalAddRoleToResourceAction(null));
		loRemove.setAction(new LocalRemoveRoleFromResourceAction(null));
		setComponents(new JComponent[] { loAdd, loRemove });
		return loPanel;
	}

	/**
	 * Table without a header, since column 0 of each row already carries its label.
	 */
	class LocalResourceTabel extends JTable {
		LocalResourceTabel(LocalTableModel poModel) {
			super(poModel);
			this.setTableHeader(null);
		}
	}

	public void writeValuesToResource(PO2Resource poRes) {
		int liRow = moTable.getEditingRow();
		int liColum = moTable.getEditingColumn();
		// A cell still being edited is committed first, so its value ends up in moValues and
		// miResGroup before they are read. The hierarchy factor below is taken from miResGroup
		// after this commit.
		if (liRow >= 0 && liColum >= 0) {
			TableCellEditor loEdit = moTable.getCellEditor(liRow, liColum);
			if (null != loEdit)
				loEdit.stopCellEditing();
		}
		// the group share is edited in percent but stored as a fraction
		poRes.setHierarchyFactor(miResGroup / 100.0);
		// Union of the roles the resource had before and the roles now in the table, so that every
		// role whose relation may change is saved.
		Set<Long> loRolesToSave = new HashSet<Long>();
		Set<Long> loRoles = poRes.getResourceRoles();
		loRolesToSave.addAll(loRoles);
		// Keyed by role ID; if moValues held two entries for one role, the later one would win.
		Map<Long, PO2ResourceRoleRelation> loMap = new HashMap<Long, PO2ResourceRoleRelation>();
		// add the new roles
		for (int i = 0; i < moValues.size(); i++) {
			loMap.put(moValues.get(i).getResourceRoleID(), moValues.get(i));
			if (!loRolesToSave.contains(moValues.get(i).getResourceRoleID()))
				loRolesToSave.add(moValues.get(i).getResourceRoleID());
		}
		// remove the resource from being referenced by all involved roles
		Iterator<Long> loIter = loRoles.iterator();
		while (loIter.hasNext()) {
			PO2ResourceRole loOneRole = (PO2ResourceRole) POResourceTreeModel
					.getInstance().findResourceByID(loIter.next());
			loOneRole.removeResourceRoleRelation(poRes.getID());
		}
		Iterator<Long> loIter1 = loMap.keySet().iterator();
		while (loIter1.hasNext()) {
			Long loResRoleId = loIter1.next();
			PO2ResourceRole loOneRole = (PO2ResourceRole) POResourceTreeModel
					.getInstance().findResourceByID(loResRoleId);
			loOneRole.addResourceRoleRelation(loMap.get(loResRoleId));
		}
		Exception loFailure = null;
		// Saves the whole union, so roles that only lost the relation are saved too. Example: old
		// roles A and B, table rows B and C: A and B lose the relation, B and C get the table's
		// copy, and A, B and C are saved.
		for (Long llRoleID : loRolesToSave) {
			PO2ResourceRole loOneRole = (PO2ResourceRole) POResourceTreeModel
					.getInstance().findResourceByID(llRoleID);
			// A role that fails to save is logged and the loop goes on, so the other roles are
			// still saved; the failure is thrown on after the loop.
			try {
				PORMSaveResourceAction loCation = new PORMSaveResourceAction(
						loOneRole);
				loCation.executeAction();
			} catch (Exception ex) {
				LOG.error(ex, ex);
				loFailure = ex;
			}
		}
		// Only the last failure is rethrown; any earlier ones appear only in the log.
		if (null != loFailure)
			throw new RuntimeException(loFailure.getMessage(), loFailure);
	}

	/**
	 * Table model over the outer panel's miResGroup and moValues; it holds no row data of its own
	 * apart from the cached sum.
	 */
	class LocalTableModel extends AbstractTableModel {
		/**
		 * Sum of all relation factors plus the group share, cached by updateSum and shown in row
		 * 0.
		 */
		int miSum = 0;

		public LocalTableModel() {
			super();
			refreshModel();
		}

		public void refreshModel() {
			updateSum();
			this.fireTableDataChanged();
		}

		public int getColumnCount() {
			return 2;
		}

		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 1)
				return Integer.class;
			return String.class;
		}

		public int getRowCount() {
			// Two fixed rows, sum and group share, come before the relation rows.
			return PO2RMPanelCapacityDistribution.this.moValues.size() + 2;
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// A value that does not parse as an integer leaves the cell as it was: the catch
			// writes back the current value read through getValueAt. Row 0 never reaches here,
			// since isCellEditable rejects it.
			if (rowIndex == 1 && columnIndex == 1) {
				try {
					PO2RMPanelCapacityDistribution.this.miResGroup = Integer
							.parseInt(value.toString());
				} catch (NumberFormatException e) {
					PO2RMPanelCapacityDistribution.this.miResGroup = ((Integer) this
							.getValueAt(rowIndex, columnIndex));
				}
			} else if (rowIndex > 0 && columnIndex == 1) {
				// Only rows 2 and up reach this branch, since row 1 is caught above; row r maps to
				// moValues entry r - 2.
				int liTemp = 0;
				try {
					liTemp = Integer.parseInt(value.toString());
				} catch (NumberFormatException e) {
					liTemp = ((Integer) this.getValueAt(rowIndex, columnIndex));
				}
				PO2RMPanelCapacityDistribution.this.moValues
						.get(rowIndex - 2).setFactor(liTemp);
			}
			// The sum is recomputed after every edit, so the coloured sum cell follows at once.
			updateSum();

		}

		public void updateSum() {
			// Example: factors 30 and 50 with a group share of 20 give 100, which the renderer
			// shows green.
			int liCoutn = 0;
			for (int i = 0; i < PO2RMPanelCapacityDistribution.this.moValues
					.size(); i++) {
				liCoutn += PO2RMPanelCapacityDistribution.this.moValues.get(i)
						.getFactor();
			}
			miSum = liCoutn + PO2RMPanelCapacityDistribution.this.miResGroup;
			this.fireTableDataChanged();
		}

		/**
		 * Row 0 holds the sum, row 1 the group share, and each further row a role's short name and
		 * factor; any column other than 0 or 1 yields an empty string.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (rowIndex == 0) {
				switch (columnIndex) {
				case 0:
					return JPOMessages
							.getString("PO2RMPanelCapacityDistribution.Summe");
				case 1:
					return miSum;
				}
				return "";
			} else if (rowIndex == 1) {
				switch (columnIndex) {
				case 0:
					return JPOMessages
							.getString("PO2RMPanelCapacityDistribution.Ress_Gruppe");
				case 1:
					return PO2RMPanelCapacityDistribution.this.miResGroup;
				}
				return "";
			}
			switch (columnIndex) {
			case 0:
				// The role's short name is looked up in the tree model by its stored ID on every
				// call.
				return POResourceTreeModel.getInstance()
						.findResourceByID(
								PO2RMPanelCapacityDistribution.this.moValues
										.get(rowIndex - 2).getResourceRoleID())
						.getShortName();
			case 1:
				return PO2RMPanelCapacityDistribution.this.moValues.get(
						rowIndex - 2).getFactor();
			}
			return "";
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only column 1 of rows 1 and up can be edited, and no cell at all while the panel is
			// disabled.
			if (PO2RMPanelCapacityDistribution.this.isEnabled()) {
				if (rowIndex == 0)
					return false;
				if (columnIndex == 1)
					return true;
			}
			return false;
		}

	}

	/**
	 * Renderer that overrides the selection colours: foreground and background are reset on every
	 * call because DefaultTableCellRenderer reuses one label for all cells.
	 */
	class LocalCellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel loComp = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			loComp.setForeground(Color.black);
			loComp.setBackground(Color.white);
			// The sum row and the label column are shown gray and without a border, as fixed
			// cells.
			if (row == 0 || column == 0) {
				loComp.setBorder(null);
				loComp.setBackground(Color.lightGray);
			}
			// Sum cell: below 100 is yellow, exactly 100 green, above 100 red; e.g. 80 is yellow
			// and 120 red. A value that does not parse keeps the gray.
			if (row == 0 && column == 1) {
				try {
					int liValue = Integer.parseInt(value.toString());
					if (liValue < 100) {
						loComp.setBackground(Color.yellow);
					} else if (liValue == 100) {
						loComp.setBackground(Color.green);
					} else if (liValue > 100) {
						loComp.setBackground(Color.red);
					}
				} catch (Exception e) {
					// nothing to do
				}
			}
			return loComp;
		}
	}


	/**
	 * Removes the relations of chosen roles from the working list only; the roles themselves
	 * change when writeValuesToResource runs.
	 */
	public class LocalRemoveRoleFromResourceAction extends
			POIdentifiedAction {
		public LocalRemoveRoleFromResourceAction(POIdentifier poIdentifier) {
			super(
					poIdentifier,
					JPOMessages.getString("PO2RMPanelCapacityDistribution.Rolle_entfernen"),
					POResourceLoader.loadIcon("removeResourceFromRole.png"));

			// put strings into the action
			putValue(AbstractAction.LONG_DESCRIPTION, JPOMessages
					.getString("PO2RMPanelCapacityDistribution.Ress_aus_rolle_entf"));

			putValue(Action.SHORT_DESCRIPTION, JPOMessages
					.getString("PO2RMPanelCapacityDistribution.Rolle_entf"));

		}

		public void actionPerformed(ActionEvent arg0) {
			// first check if the write access is ok
			if (!PO2RMPanelCapacityDistribution.this.moResource.isWriteable()) {
				String lstrTemp = JPOMessages
						.getString("p_RM_UngenuegendRechte1");
				LOG.debug(lstrTemp);
				JOCErrorHandler.showMessageDialog(JPOInterface.getInstance()
						.getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			
			// The chooser offers exactly the roles of the current rows, each looked up by ID in
			// the tree model.
			Vector<PO2ResourceRole> loTemp = new Vector<PO2ResourceRole>();
			for (int i = 0; i < PO2RMPanelCapacityDistribution.this.moValues
					.size(); i++) {
				PO2ResourceRole loRole = (PO2ResourceRole) POResourceTreeModel
						.getInstance().findResourceByID(
								PO2RMPanelCapacityDistribution.this.moValues
										.get(i).getResourceRoleID());
				loTemp.add(loRole);
			}
			
			// The dialog is parented on the enclosing JDialog; SwingUtilities returns null when
			// the panel is not inside one.
			OCListChooser loChooser = new OCListChooser(loTemp,
					(JDialog) SwingUtilities.getAncestorOfClass(JDialog.class,
							PO2RMPanelCapacityDistribution.this),
					JPOMessages
							.getString("PO2RMPanelCapacityDistribution.Rolle_waehlen"),
					ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			Object[] loResult = loChooser.showDialog();
			if (null != loResult) {
				// For each chosen role only the first matching entry is removed, and the inner
				// loop stops right after the removal, so the shifted indices are not walked
				// further.
				for (int i = 0; i < loResult.length; i++) {
					for (int j = 0; j < PO2RMPanelCapacityDistribution.this.moValues
							.size(); j++) {
						if (PO2RMPanelCapacityDistribution.this.moValues.get(j)
								.getResourceRoleID() == ((PO2ResourceRole) loResult[i])
								.getID()) {
							PO2RMPanelCapacityDistribution.this.moValues
									.remove(j);
							break;
						}
					}
				}

			}
			// Runs even when the chooser was cancelled or nothing matched.
			PO2RMPanelCapacityDistribution.this.moModel.refreshModel();
		}

	}

	/**
	 * Adds relations for roles chosen from all roles in the tree model, each starting with factor
	 * 0.
	 */
	public class LocalAddRoleToResourceAction extends POIdentifiedAction {
		public LocalAddRoleToResourceAction(POIdentifier poIdentifier) {
			super(poIdentifier, JPOMessages.getString("PO2RMPanelCapacityDistribution.Rolle_einfuegen"), POResourceLoader
					.loadIcon("addResourceToRole.png"));

			// put strings into the action
			putValue(AbstractAction.LONG_DESCRIPTION, JPOMessages.getString("PO2RMPanelCapacityDistribution.Ress_zu_rolle_hinzufuegen"));

			putValue(Action.SHORT_DESCRIPTION, JPOMessages.getString("PO2RMPanelCapacityDistribution.Rolle_hinzufuegen"));

		}

		public void actionPerformed(ActionEvent arg0) {
			POResourceTreeModel.getInstance();
			// first check if the write access is ok
			if (!PO2RMPanelCapacityDistribution.this.moResource.isWriteable()) {
				String lstrTemp = JPOMessages
						.getString("p_RM_UngenuegendRechte1");
				LOG.debug(lstrTemp);
				JOCErrorHandler.showMessageDialog(JPOInterface.getInstance()
						.getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
				return;
			}
		
			// Lists only roles from the tree model that have no row yet, so this dialog cannot add
			// a role twice.
			Vector<JPOInterfaceResource> loList = new Vector<JPOInterfaceResource>();
			JPOInterfaceResource[] loAllRes = POResourceTreeModel.getInstance()
					.getAllResources();
			for (int i = 0; i < loAllRes.length; i++) {
				if (loAllRes[i] instanceof PO2ResourceRole) {
					PO2ResourceRole loResRole = (PO2ResourceRole) loAllRes[i];
					boolean lbAdd = true;
					for (int j = 0; j < PO2RMPanelCapacityDistribution.this.moValues
							.size(); j++) {
						if (PO2RMPanelCapacityDistribution.this.moValues.get(j)
								.getResourceRoleID() == loResRole.getID()) {
							lbAdd = false;
							break;
						}
					}
					if (lbAdd)
						loList.add(loResRole);
				}
			}
			OCListChooser loListChooser = new OCListChooser(loList,
					PORessourceManagerFrame.getInstance(), JPOMessages.getString("PO2RMPanelCapacityDistribution.Rolle_waehlen"),
					ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			Object[] loSelection = loListChooser.showDialog();

			if ((null != loSelection) && (loSelection.length > 0)) {
				for (int i = 0; i < loSelection.length; i++) {
					PO2ResourceRole loResRole = (PO2ResourceRole) loSelection[i];
					// Each new relation links this resource to the chosen role with factor 0, so
					// the sum stays unchanged until the row is edited; it reaches the role only
					// through writeValuesToResource.
					PO2ResourceRoleRelation loOneRel = new PO2ResourceRoleRelation(
							PO2RMPanelCapacityDistribution.this.moResource
									.getID(), loResRole.getID());
					loOneRel.setFactor(0);
					PO2RMPanelCapacityDistribution.this.moValues.add(loOneRel);
					PO2RMPanelCapacityDistribution.this.moModel.refreshModel();
				}
			}
		}

		public boolean isEnabled() {
			// Enabled only when moIsEnabledByRole is set and the tree model has either a selected
			// or a secondary-selected resource.
			if (!moIsEnabledByRole)
				return false;
			else
				return (POResourceTreeModel.getInstance()
						.getSelectedResource() != null || (POResourceTreeModel
						.getInstance().getSecondarySelectedResource() != null));
		}

	}
}
