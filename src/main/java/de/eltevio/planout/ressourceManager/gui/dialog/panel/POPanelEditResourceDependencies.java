/*
 * Edits the set of resources that one resource depends on, shown as a one-column table with add
 * and remove buttons below it. writeDataToPanel stores the resource and has the table model
 * rebuild its row list from the resource's dependency records, and the add and remove actions then
 * change only that in-memory list. readDataFromPanel writes the list back as new dependency
 * records. writeDataToPanel must therefore run before the model is refreshed or the add action is
 * used, since both read moResource.
 */
package de.eltevio.planout.ressourceManager.gui.dialog.panel;

import de.eltevio.common.gui.OCListChooser;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceDependency;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.JXTable;

/**
 * Panel zum Editieren der Ressourcenabhängigkeiten
 */
public class POPanelEditResourceDependencies extends POPanel
{

	
	
	/**
	 * Resource whose dependencies are being edited, set by writeDataToPanel and read by the model
	 * refresh and the add action to exclude it from the choices.
	 */
	private PO2Resource moResource = null;
	private LocalDataModel moModel = new LocalDataModel();
	/**
	 * JXTable may reorder the view, so every row lookup below goes through convertRowIndexToModel
	 * before indexing the model's list.
	 */
	private JXTable moTable = new JXTable(moModel);
	
	private static final long serialVersionUID = -7197343207732887153L;

	public POPanelEditResourceDependencies(POIdentifier poIden) 
	{
		super(poIden);
		init();	
	}
	
	private void init()
	{
		moTable.getTableHeader().setReorderingAllowed(false);
		moTable.getTableHeader().setResizingAllowed(false);
		// The renderer is registered for Object, so it covers the single String column that
		// getValueAt returns.
		moTable.setDefaultRenderer(Object.class, new LocalCellRenderer());
		this.setLayout(new GridBagLayout());
		JScrollPane loScrollPane = new JScrollPane(moTable);
		loScrollPane.getViewport().setBackground(Color.white);
		// The table's scroll pane takes all extra space in both directions, and the button row
		// below only stretches horizontally.
		this.add(loScrollPane, new GridBagConstraints(0, 0, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5), 1, 1));
		this.add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1d, 0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 1, 1));
	}

	/**
	 * Die aktuellen Daten von <code>poResource</code> auf das Panel übertragen
	 * 
	 * @param poResource die aktuelle Ressource
	 */
	public void writeDataToPanel( PO2Resource poResource )
	{
		moResource = poResource;
		moModel.refresh();
	}

	/**
	 * Die aktuellen Daten vom Panel auf <code>poResource</code> übertragen
	 * 
	 * @param poResource die Ressource, die die Abhängigkeiten erhält
	 */
	public void readDataFromPanel( PO2Resource poResource )
	{
		// Existing records are dropped and rebuilt from the table, so a resource removed in the
		// panel disappears from the target. Each new record puts the target's ID in the first key
		// and the listed resource's ID in the second.
		poResource.getResourceDependencies().clear();
		for(PO2Resource loRes:  moModel.moData)
		{
			PO2ResourceDependency loResDep = new PO2ResourceDependency();
			loResDep.setResFK1(poResource.getID());
			loResDep.setResFK2(loRes.getID());
			poResource.getResourceDependencies().add(loResDep);
		}
	}

	private JPanel getButtonPanel()
	{
		JPanel loPan = new JPanel(new GridBagLayout());
		JButton loAddButton = new JButton(new LocalAddResourceAction(this.moIdentifier));
		final JButton loRemoveButton = new JButton(new LocalRemoveResourceAction(this.moIdentifier));
		// No row is selected at first, so removal starts disabled until the listener below sees a
		// selection.
		loRemoveButton.setEnabled(false);
		class Listener implements ListSelectionListener
		{
			@Override
			public void valueChanged(ListSelectionEvent e) 
			{
				// getSelectedRow returns -1 when nothing is selected, so the button is enabled
				// exactly while at least one row is selected.
				loRemoveButton.setEnabled(moTable.getSelectedRow() != -1);
			}
		}
		moTable.getSelectionModel().addListSelectionListener(new Listener());
		loPan.add(loAddButton, new GridBagConstraints(0, 0, 1, 1, 1d, 0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0,0));
		loPan.add(loRemoveButton, new GridBagConstraints(1, 0, 1, 1, 1d, 0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0,0));
		return loPan;
		
	}
	
	/**
	 * Keeps the dependent resources as a plain list that the add and remove actions change
	 * directly, firing the table event themselves.
	 */
	class LocalDataModel extends AbstractTableModel
	{
		
		private List<PO2Resource> moData = new Vector<PO2Resource>();
		private String[] moColumnNames = { JPOMessages.getString("POPanelEditResourceDependencies.Abhaengige_Ress") };
		
		/**
		 * Builds an ID-to-resource lookup from the tree model's resources, then turns each
		 * dependency record of moResource into the resource on its other side.
		 */
		protected void refresh()
		{
			moData.clear();
			Set<PO2ResourceDependency> loDeps = moResource.getResourceDependencies();
			JPOInterfaceResource[] loResources = POResourceTreeModel.getInstance().getAllResources(PO2Resource.class);
			Map<Long, JPOInterfaceResource> loMapping = new HashMap<Long, JPOInterfaceResource>();
			for(int i = 0; i < loResources.length; i++)
			{
				loMapping.put(loResources[i].getID(), loResources[i]);
			}
			for(PO2ResourceDependency loOneDept : loDeps)
			{
				// jeweils die andere Seite der Abhängigkeit übernehmen
				long llKey = (loOneDept.getResFK1() != moResource.getID()) ? loOneDept.getResFK1() : loOneDept.getResFK2();
				// A record may name the edited resource in either key: with own ID 7, record (7,
				// 12) gives 12 and record (3, 7) gives 3.
				moData.add((PO2Resource) loMapping.get(llKey));
			}
			fireTableDataChanged();
		}
		

		/**
		 * The header text comes from its own message key and ignores the column index;
		 * moColumnNames only fixes the column count at one.
		 */
		public String getColumnName(int column) 
		{
			return JPOMessages.getString("POPanelEditResourceDependencies.Abhaengige_Ressourcen");
		}
		
		public int getColumnCount() 
		{
			return moColumnNames.length;
		}

		public int getRowCount() 
		{
			return moData.size();
		}

		/**
		 * The column index is ignored because there is one column. A resource with short name "A1"
		 * and long name "Hall" shows as "A1  [Hall]"; with a null or empty long name only "A1"
		 * appears.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			String lstrReturn = moData.get(rowIndex).getShortName();
			if(null != moData.get(rowIndex).getLongName() && moData.get(rowIndex).getLongName().length() > 0)
			{
				lstrReturn = lstrReturn + "  [" + moData.get(rowIndex).getLongName() + "]";
			}
			return lstrReturn;
		}
	}
	
	
	/**
	 * Offers every resource not yet listed and appends the user's picks to the table's list.
	 */
	class LocalAddResourceAction extends POIdentifiedAction
	{
		private LocalAddResourceAction(POIdentifier poIdentifier) 
		{
			super(poIdentifier, JPOMessages.getString("POPanelEditResourceDependencies.Abhaengigkeit_einfuegen"), POResourceLoader.loadIcon("addResourceToRole.png"));
			this.putValue("LongDescription", JPOMessages.getString( "POPanelEditResourceDependencies.Abhaengige_Ress_einfuegen"));
			this.putValue("ShortDescription", JPOMessages.getString("POPanelEditResourceDependencies.Abhaengige_Ress_einfuegen"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// Ressourcen finden, die weder die eigene noch bereits als Abhängigkeit eingetragen sind
			JPOInterfaceResource[] loAllRes = POResourceTreeModel.getInstance().getAllResources();
			// The edited resource's own ID and the IDs already in the table are excluded, so a
			// resource cannot depend on itself or be listed twice through this dialog.
			Set<Long> loLocked = new HashSet<Long>();
			loLocked.add(moResource.getID());
			for(PO2Resource loOneCurrentRes : moModel.moData)
			{
				loLocked.add(loOneCurrentRes.getID());
			}
			Vector<PO2Resource> loToChoose = new Vector<PO2Resource>();
			for(Object loObj: loAllRes)
			{
				// Entries from the tree model that are not PO2Resource are skipped.
				if(loObj instanceof PO2Resource)
				{
					PO2Resource loOneRes = (PO2Resource) loObj;
					if(!loLocked.contains(loOneRes.getID()))
					{
						loToChoose.add(loOneRes);
					}
				}
			}
			OCListChooser loListChooser = new OCListChooser(loToChoose, PORessourceManagerFrame.getInstance(), JPOMessages.getString("POPanelEditResourceDependencies.Ress_waehlen"), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			Object [] loSelection = loListChooser.showDialog();
			// A null result from showDialog adds nothing, while any returned objects are cast to
			// PO2Resource and appended in the returned order.
			if(null != loSelection)
			{
				for(int i = 0; i < loSelection.length; i++ )
				{
					moModel.moData.add((PO2Resource)loSelection[i]);
				}
			}
			moModel.fireTableDataChanged();
		}
	}

	/**
	 * Picks the group icon when hasSubResource() returns a non-null value and the single-resource
	 * icon otherwise, looking the row up in the model after converting the view index.
	 */
	class LocalCellRenderer extends DefaultTableCellRenderer
	{
		private ImageIcon moResIcon = POResourceLoader.loadIcon("ressource.png", 16, 16);
		private ImageIcon moResGroupIcon = POResourceLoader.loadIcon("ressourcengruppe.png", 16, 16);

		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			
			JLabel loLabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(moModel.moData.get(moTable.convertRowIndexToModel(row)).hasSubResource()!=null)
			{
				loLabel.setIcon(moResGroupIcon);
			}
			else
			{
				loLabel.setIcon(moResIcon);
			}
			return loLabel;
		}
	}
	

	class LocalRemoveResourceAction extends POIdentifiedAction
	{
		private LocalRemoveResourceAction(POIdentifier poIdentifier) 
		{
			super(poIdentifier, JPOMessages.getString("POPanelEditResourceDependencies.Abhaengigkeit_entfernen"), POResourceLoader.loadIcon("removeResourceFromRole.png"));
			this.putValue("LongDescription", JPOMessages.getString( "POPanelEditResourceDependencies.Abhaengige_Ress_entf"));
			this.putValue("ShortDescription", JPOMessages.getString("POPanelEditResourceDependencies.Abhaengige_Ress_entf"));
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// Selected rows are first mapped to model entries and gathered into a set, so removing
			// them does not shift the indexes still to be read.
			int[] loRows = moTable.getSelectedRows();
			Set<PO2Resource> loToRemove = new HashSet<PO2Resource>();
			for(int liRow : loRows)
			{
				PO2Resource loOneRes = moModel.moData.get(moTable.convertRowIndexToModel(liRow));
				loToRemove.add(loOneRes);
			}
			// removeAll drops every entry equal to a selected resource, including any duplicates
			// elsewhere in the list.
			moModel.moData.removeAll(loToRemove);
			moModel.fireTableDataChanged();
		}
	}

}
