/*
 * Lists the resources assigned to one resource role in a table of resource name and integer
 * factor, and edits a working copy of that assignment. setResourceRole fills moRelations with
 * clones of the role's relations. The add and remove buttons and the popup factor action change
 * only that list and refresh LocalTableModel, which reads it directly. readDataFromPanel then
 * replaces the role's relations with the list and updates the role IDs held by every resource that
 * joined or left the role, saving each one through PORMSaveResourceAction. setResourceRole must
 * run before the add action, which reads moResource.
 */
package de.eltevio.planout.ressourceManager.gui.dialog.panel;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCFormattedTextField;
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

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Category;
import org.jdesktop.swingx.JXTable;

/**
 * Anzeige aller Ressourcen die in der uebergebenen Rolle vorkommen.
 */
public class POPanelResourcesInRole extends POPanel {

	/**
	 * Loggingkategorie erstellen.
	 */
	private static Category LOG = OCLogCategory
			.getInstance(POPanelResourcesInRole.class);

	/**
	 * Die angezeigte Ressourcenrolle.
	 */
	private PO2ResourceRole moResource = null;

	/**
	 * Verwaltung aller Relationen.
	 */
	private List<PO2ResourceRoleRelation> moRelations = new Vector<PO2ResourceRoleRelation>();

	/**
	 * Tabellenmodell der Relationen.
	 */
	private LocalTableModel moModel = new LocalTableModel();

	/**
	 * Tabelle der Ressourcen in der Rolle.
	 */
	private JXTable moTable = new JXTable(moModel);

	/**
	 * Button um Ressourcen hinzu zu fuegen.
	 */
	private JButton loAddResourceButton;

	/**
	 * Button um Ressourcen zu entfernen.
	 */
	private JButton loRemoveResourceButton;

	/**
	 * Standardconstructor.
	 * 
	 * @param poIdent
	 *            Identifier.
	 */
	public POPanelResourcesInRole(POIdentifier poIdent) {
		// init() reads isEnabled(), so it runs only after the superclass constructor has set up
		// the panel.
		super(poIdent);
		init();
	}

	/**
	 * Field Initialisierung.
	 */
	private void init() {
		moTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Swing reports the popup trigger on press on some platforms and on release on
				// others, so both events take the same path.
				mouseReleased(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					int[] liRows = moTable.getSelectedRows();
					int liRow = moTable.rowAtPoint(e.getPoint());
					// If the row under the pointer is already selected, the whole selection is
					// kept so the factor action applies to all of it; otherwise the selection
					// shrinks to that row. Example: with rows 2 and 4 selected, a right-click on 4
					// keeps both, and a right-click on 3 selects only 3.
					if (liRows.length != 0) {
						boolean lbSet = true;
						for (int i = 0; i < liRows.length; i++) {
							if (liRows[i] == liRow) {
								lbSet = false;
								break;
							}
						}
						if (lbSet) {
							moTable.getSelectionModel().setSelectionInterval(
									liRow, liRow);
						}
					} else {
						moTable.getSelectionModel().setSelectionInterval(liRow,
								liRow);
					}
					// The menu is built fresh on each trigger, and its action reads the table
					// selection only when it is performed.
					JPopupMenu loMenu = new JPopupMenu();
					loMenu.add(new LocalChangeFactorAction());
					loMenu.show(moTable, e.getX(), e.getY());
				}
			}
		});
		moTable.getTableHeader().setReorderingAllowed(false);
		this.setLayout(new BorderLayout());
		JScrollPane loScroll = new JScrollPane(moTable);
		this.add(loScroll, BorderLayout.CENTER);
		this.add(getButtonPanel(), BorderLayout.SOUTH);
		// The buttons exist only once getButtonPanel() has run on the line before, so this check
		// must come after it; a panel that is disabled at construction shows both buttons
		// disabled.
		if (!isEnabled()) {
			loAddResourceButton.setEnabled(false);
			loRemoveResourceButton.setEnabled(false);
		}
	}

	/**
	 * Erstellt das Buttonobjekt.
	 * 
	 * @return Buttonpanel.
	 */
	private JPanel getButtonPanel() {
		JPanel loPanel = new JPanel(new GridLayout(1, 2));
		loAddResourceButton = new JButton(new LocalAddResourceAction(
				new POIdentifier("", "")));
		loRemoveResourceButton = new JButton(new LocalRemoveResourceAction(
				new POIdentifier("", "")));
		loPanel.add(loAddResourceButton);
		loPanel.add(loRemoveResourceButton);
		return loPanel;
	}

	/**
	 * Setzt die Resourcenrolle und deren Relationen.
	 * 
	 * @param poResRole
	 *            die Resourcenrolle
	 */
	public void setResourceRole(PO2ResourceRole poResRole) {
		// moResource is kept for the add action, which checks its write permission and uses its ID
		// for new relations.
		moResource = poResRole;
		List<PO2ResourceRoleRelation> loRelation = moResource
				.getResourceRoleRelations();
		Iterator<PO2ResourceRoleRelation> loRelIter = loRelation.iterator();
		while (loRelIter.hasNext()) {
			// Each relation is cloned, so table edits work on the clones and reach the role only
			// through readDataFromPanel. A relation whose clone throws is skipped and does not
			// appear in the table.
			try {
				moRelations.add((PO2ResourceRoleRelation) loRelIter.next()
						.clone());
			} catch (CloneNotSupportedException e) {
				// Muss nicht behandelt werden;
			}
		}
		moModel.fireTableDataChanged();
	}

	/**
	 * Methode l&auml;sst die Ressourcen der daten Rolle neu zuordnen.
	 * 
	 * @param poResRole
	 *            Rolle der Ressourcen
	 */
	public void readDataFromPanel(PO2ResourceRole poResRole) {
		// Bekommt alle Ressourcen aussortiert, die geloescht werden.
		List<Long> loEffectedResIDs = new Vector<Long>();
		// Bekommt alle Ressourcen aussortiert, die neu hizugefuegt werden.
		List<Long> loNewResIDs = new Vector<Long>();
		// First pass: the role is emptied of its relations, and the resource ID of every old
		// relation is recorded in loEffectedResIDs.
		for (PO2ResourceRoleRelation loRel : poResRole
				.getResourceRoleRelations()) {
			poResRole.removeResourceRoleRelation(loRel.getResourceID());
			loEffectedResIDs.add(loRel.getResourceID());
		}
		long llRelResId;
		// Second pass: every panel relation is added to the role. An ID that was already there is
		// dropped from loEffectedResIDs because its membership is unchanged; an ID that was not
		// there goes into loNewResIDs. Example: the role held {1,2} and the panel holds {2,3}, so
		// afterwards loEffectedResIDs={1} and loNewResIDs={3}.
		for (int i = 0; i < moRelations.size(); i++) {
			llRelResId = moRelations.get(i).getResourceID();
			poResRole.addResourceRoleRelation(moRelations.get(i));

			// A long cannot narrow to the remove(int) index overload, so contains and remove both
			// box the value and act on the Long element.
			if (loEffectedResIDs.contains(llRelResId)) {
				loEffectedResIDs.remove(llRelResId);
			} else {
				loNewResIDs.add(llRelResId);
				loEffectedResIDs.remove(llRelResId);
			}

		}
		// One try covers both save loops. The first exception stops the remaining saves and is
		// logged and shown, but the role's relations have already been replaced above.
		try {
			PO2Resource loRes;
			// In the example, resource 1 loses this role's ID and is saved, and resource 3 gains
			// it in the next loop; resource 2 is not saved. A resource the tree model no longer
			// finds, or one with no role collection, is skipped.
			for (Long llDelRelResID : loEffectedResIDs) {
				loRes = (PO2Resource) POResourceTreeModel.getInstance()
						.findResourceByID(llDelRelResID);
				// Pruefung ob Ressource noch existiert
				if (null != loRes) {
					if (null != loRes.getResourceRoles()) {
						loRes.getResourceRoles().remove(poResRole.getID());
						new PORMSaveResourceAction(loRes).executeAction();
					}
				}
			}
			for (Long llNewResID : loNewResIDs) {
				loRes = (PO2Resource) POResourceTreeModel.getInstance()
						.findResourceByID(llNewResID);
				// Pruefung ob Ressource noch existiert
				if (null != loRes) {
					if (null != loRes.getResourceRoles()) {
						loRes.getResourceRoles().add(poResRole.getID());
						new PORMSaveResourceAction(loRes).executeAction();
					}
				}
			}
		} catch (Exception e) {
			LOG.error(e);
			JOCErrorHandler.displayException(e);
		}
	}

	/**
	 * Interne Klasse die das Tabellenmodell enthaelt.
	 */
	class LocalTableModel extends AbstractTableModel {
		/**
		 * The headers are resolved once, when the model is created. Index 0 is the resource name
		 * and index 1 is the factor.
		 */
		private String[] moColumNames = {
				JPOMessages.getString("POPanelResourcesInRole.Ressource"),
				JPOMessages.getString("POPanelResourcesInRole.Faktor") };

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return moColumNames.length;
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		@Override
		public String getColumnName(int column) {
			return moColumNames[column];
		}

		/**
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			// Model rows map one to one onto moRelations. Callers working from table view rows
			// convert them first, because JXTable can sort.
			return moRelations.size();
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			PO2ResourceRoleRelation loResRoleRelation = moRelations
					.get(rowIndex);
			switch (columnIndex) {
			case 0:
				// The name is looked up by ID in the tree model each time the cell is rendered.
				return POResourceTreeModel.getInstance()
						.findResourceByID(loResRoleRelation.getResourceID())
						.getName();
			case 1:
				return loResRoleRelation.getFactor();
			default:
				return null;
			}
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Declaring Integer.class for the factor column makes JTable use a numeric editor, so
			// setValueAt receives an Integer there.
			if (columnIndex == 1)
				return Integer.class;
			else
				return String.class;
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#setValueAt(Object, int,
		 *      int)
		 */
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Only the factor column is written, which matches isCellEditable.
			if (columnIndex == 1) {
				moRelations.get(rowIndex).setFactor((Integer) value);
			}
		}

		/**
		 * Bestimmt ob man veraendern kann.
		 * 
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 1;
		}
	}

	/**
	 * Internal class to change the factor of a resource.
	 */
	class LocalChangeFactorAction extends POIdentifiedAction {
		/**
		 * Constructor.
		 */
		private LocalChangeFactorAction() {
			super(null, "Faktor verändern");
			putValue(Action.LONG_DESCRIPTION,
					"Faktor der selektierten Ressourcen ändern");
			putValue(Action.SHORT_DESCRIPTION, "Faktor verändern");
		}

		/**
		 * Methode die bestimmt was geschehen soll.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The selection is captured before the dialog opens. Each row is converted to its
			// model index before it is applied, so the action also works on a sorted table.
			int[] liRows = moTable.getSelectedRows();
			if (checkSelection()) {
				LocalInputFactorDialog loDialog = new LocalInputFactorDialog(
						(JDialog) SwingUtilities.getAncestorOfClass(
								JDialog.class, POPanelResourcesInRole.this));
				loDialog.setVisible(true);
				// The dialog is modal, so setVisible returns only after it is closed; on Cancel
				// the factors stay unchanged.
				if (loDialog.wasOK()) {
					int liFactor = Integer.parseInt(loDialog.moTextfield
							.getText());
					for (int i = 0; i < liRows.length; i++) {
						moRelations
								.get(
										moTable.convertRowIndexToModel(liRows[i]))
								.setFactor(liFactor);
					}
				}
				moModel.fireTableDataChanged();
			}
		}

	}

	/**
	 * Internal class to input the factor of resources.
	 */
	class LocalInputFactorDialog extends OCEscapeDialog {
		/**
		 * Becomes true only through the OK button; Cancel and any other close leave it false.
		 */
		private boolean mbWasOK = false;
		private JLabel moMessage = new JLabel(
				JPOMessages.getString("POPanelResourcesInRole.Bitte_waehlen")
						+ JPOMessages
								.getString("POPanelResourcesInRole.Verteilungsfaktor_fuer_Ress"));
		private OCFormattedTextField moTextfield = new OCFormattedTextField(
				NumberFormat.getIntegerInstance());

		LocalInputFactorDialog(JDialog poParent) {
			// The third argument makes the dialog modal, and LocalChangeFactorAction relies on
			// that to read the result right after showing it.
			super(poParent, JPOMessages
					.getString("POPanelResourcesInRole.Faktor_waehlen"), true);
			init();
		}

		/**
		 * Initialize.
		 */
		private void init() {
			// Starts at 0, the same factor the add action gives new relations.
			moTextfield.setText("0");
			setLayout(new GridBagLayout());
			add(moMessage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 5), 0, 0));
			add(moTextfield, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 5), 0, 0));
			// gridy 100 puts the button row below the label and field row, and a gridwidth of 2
			// spans both columns.
			add(getButtonPanel(), new GridBagConstraints(0, 100, 2, 1, 1.0,
					1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 5, 5), 0, 0));
		}

		/**
		 * @see de.eltevio.common.gui.OCEscapeDialog#dialogClosing()
		 */
		@Override
		public void dialogClosing() {
			// Disposing ends the modal wait. OK and Cancel both close through here.
			dispose();
		}

		/**
		 * Teilt mit ob man den Dialog mit OK oder ueber Fenster verlassen hat.
		 */
		private boolean wasOK() {
			return mbWasOK;
		}

		/**
		 * Liefert das Buttonpanel.
		 * 
		 * @return buttonpanel.
		 */
		private JPanel getButtonPanel() {
			JPanel loPanel = new JPanel(new FlowLayout());
			JButton loOkButton = new JButton("OK");
			loOkButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The flag is set before closing, so it is already true when setVisible
					// returns in the caller.
					mbWasOK = true;
					dialogClosing();
				}
			});
			JButton loChancelButton = new JButton(
					JPOMessages.getString("POPanelResourcesInRole.Abbrechen"));
			loChancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialogClosing();
				}
			});
			loPanel.add(loOkButton);
			loPanel.add(loChancelButton);
			// Pressing Enter in the dialog triggers OK.
			this.getRootPane().setDefaultButton(loOkButton);
			return loPanel;
		}

		/**
		 * @see java.awt.Dialog#setVisible(boolean)
		 */
		@Override
		public void setVisible(boolean b) {
			// pack() runs before centering so that the final size is used, and super.setVisible
			// comes last because, for a modal dialog, it blocks until close.
			pack();
			moveCenterOnParent();
			super.setVisible(b);
		}
	}

	/**
	 * Ueberprueft ob etwas in der Tabelle selektiert wurde.
	 * 
	 * @return Ob etwas selektiert wurde.
	 */
	private boolean checkSelection() {
		// On an empty selection a message is shown and false is returned, so callers do nothing.
		if (moTable.getSelectedRows().length == 0) {
			JOptionPane.showMessageDialog(this, JPOMessages
					.getString("POPanelResourcesInRole.Es_konnte")
					+ JPOMessages
							.getString("POPanelResourcesInRole.keine_Selektion_Bitte")
					+ JPOMessages
							.getString("POPanelResourcesInRole.Ress_Aktion_wiederholen"));
			return false;
		}
		return true;
	}

	/**
	 * Action um Ressourcen hinzuzufuegen.
	 */
	class LocalAddResourceAction extends POIdentifiedAction {

		/**
		 * @param poIdentifier
		 *            Identifier.
		 */
		private LocalAddResourceAction(POIdentifier poIdentifier) {
			super(poIdentifier, JPOMessages
					.getString("POPanelResourcesInRole.Ress_einfuegen"),
					POResourceLoader.loadIcon("addResourceToRole.png"));
			putValue(Action.LONG_DESCRIPTION, JPOMessages
					.getString("POPanelResourcesInRole.Ress_zur_rolle_hinzufuegen"));
			putValue(Action.SHORT_DESCRIPTION, JPOMessages
					.getString("POPanelResourcesInRole.Ress_hinzufuegen"));
		}

		/**
		 * Methode die laut Action fuer die Ressource bestimmt was passieren
		 * soll.
		 * 
		 * @param e
		 *            des ausloesenden Events
		 */
		public void actionPerformed(ActionEvent e) {
			POResourceTreeModel.getInstance();
			// For a role that is not writable, a message is shown and the action stops before
			// building any list.
			if (!moResource.isWriteable()) {
				String lstrTemp = JPOMessages
						.getString("p_RM_UngenuegendRechte1");
				LOG.debug(lstrTemp);
				JOCErrorHandler
						.showMessageDialog(JPOInterface.getInstance()
								.getActiveFrame(), lstrTemp, 0);

				return;
			}
			Vector<JPOInterfaceResource> loList = new Vector<JPOInterfaceResource>();
			JPOInterfaceResource[] loAllRes = POResourceTreeModel
					.getInstance().getAllResources();
			PO2Resource lopo2Res;
			boolean lbAdd;
			// Candidates are PO2Resource entries that are not yet in moRelations and have no
			// children. Example: a resource with two child resources is left out, and so is a leaf
			// that is already in the role.
			for (int i = 0; i < loAllRes.length; i++) {
				if (loAllRes[i] instanceof PO2Resource) {
					lopo2Res = (PO2Resource) loAllRes[i];
					lbAdd = true;
					Iterator<PO2ResourceRoleRelation> loOldRels = moRelations
							.iterator();
					PO2ResourceRoleRelation loOneRel;
					while (loOldRels.hasNext()) {
						loOneRel = loOldRels.next();
						if (loOneRel.getResourceID() == lopo2Res.getID()) {
							lbAdd = false;
							break;
						}
					}
					if (lbAdd && lopo2Res.getChildren().size() == 0) {
						loList.add(lopo2Res);
					}
				}
			}
			OCListChooser loListChooser = new OCListChooser(loList,
					PORessourceManagerFrame.getInstance(), JPOMessages
							.getString("POPanelResourcesInRole.Ress_waehlen"),
					ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			Object[] loSelection;
			loSelection = loListChooser.showDialog();
			// A null or empty result means the chooser was closed without a pick.
			if ((null != loSelection) && (loSelection.length > 0)) {
				for (int i = 0; i < loSelection.length; i++) {
					PO2Resource loOneRes = (PO2Resource) loSelection[i];
					// Each new relation links the chosen resource to moResource with factor 0. It
					// lives only in moRelations until readDataFromPanel writes it to the role.
					PO2ResourceRoleRelation loOneRel = new PO2ResourceRoleRelation(
							loOneRes.getID(), moResource.getID());
					loOneRel.setFactor(0);
					moRelations.add(loOneRel);
					moModel.fireTableDataChanged();
				}
			}
		}
	}

	/**
	 * Action um Ressourcen zu entfernen.
	 */
	class LocalRemoveResourceAction extends POIdentifiedAction {
		/**
		 * @param poIdentifier
		 *            Identifier.
		 */
		private LocalRemoveResourceAction(POIdentifier poIdentifier) {
			super(poIdentifier, JPOMessages
					.getString("POPanelResourcesInRole.Ress_entfernen"),
					POResourceLoader.loadIcon("removeResourceFromRole.png"));
			putValue(Action.LONG_DESCRIPTION, JPOMessages
					.getString("POPanelResourcesInRole.Ress_aus_Rolle_entf"));
			putValue(Action.SHORT_DESCRIPTION, JPOMessages
					.getString("POPanelResourcesInRole.Ress_entfernen"));
		}

		/**
		 * Methode die laut Action fuer die Ressource bestimmt was passieren
		 * soll.
		 * 
		 * @param e
		 *            des ausloesenden Events
		 */
		public void actionPerformed(ActionEvent e) {
			int[] loRows = moTable.getSelectedRows();
			if (checkSelection()) {
				// The relations are gathered into a set and removed in one call, because removing
				// by index one at a time would shift the later indices. removeAll drops every list
				// element equal to a gathered relation.
				Set<PO2ResourceRoleRelation> loRelsToRemove = new HashSet<PO2ResourceRoleRelation>();
				int i;
				for (i = 0; i < loRows.length; i++) {
					loRelsToRemove.add(moRelations.get(moTable
							.convertRowIndexToModel(loRows[i])));
				}
				moRelations.removeAll(loRelsToRemove);
				moModel.fireTableDataChanged();
			}
		}
	}

}
