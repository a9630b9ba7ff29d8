/*
 * Lets the user narrow a list of projects, resources or users with a filter panel and a
 * quick-search field, and shows the result in a table. The object type picks one of three table
 * models, and each reads the same shared list of short-info objects. When the panel's filter chain
 * recomputes, its values become the model's data and the table refreshes. Toolbar buttons load,
 * save and delete named filters through the object-search bean. Saving also stores the dialog
 * size, the hidden table columns and the visible filter widgets. OK passes the current filter's ID
 * to the parent frame's Gantt sheet before closing.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.tablerenderers.PODateTableRenderer;
import de.eltevio.common.gui.tablerenderers.POResponsibleTableRenderer;
import de.eltevio.common.gui.tablerenderers.POStatusByExternalTableRenderer;
import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBeanAccess;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilter;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilterInvisibleColumn;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilterWidget;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.POFilterQuickSearch;
import de.eltevio.server.search.POObjectSearchShortInfo;
import de.eltevio.server.search.POProjectSearchShortInfo;
import de.eltevio.server.search.POResourceSearchShortInfo;
import de.eltevio.server.search.POUserSearchShortInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

public class PODialogObjectSearch extends OCEscapeDialog
{

	/**
	 * Owns the filter widgets, the filter chain and the initial data list. It is created in
	 * initGUI before initPanel reads its object type and data, so the constructor's call order
	 * matters.
	 */
	private POPanelObjectSearch loSearchPanel;

	/**
	 * Type passed to the constructor. initGUI builds the search panel from it, while initPanel
	 * switches on the panel's own object type instead.
	 */
	POPanelObjectSearch.Type loType;

	private JXTable table;

	private LocalDefaultTableModel model;

	/**
	 * Created with the dialog and appended to the panel's filter chain in initPanel, so it narrows
	 * the results together with the other filters.
	 */
	private POFilterQuickSearch quickSearch = new POFilterQuickSearch();

	/**
	 * Delegates to the type constructor, turning the filter's object type string into an enum
	 * constant. valueOf throws if the string matches no constant, and the filter itself is not
	 * applied here.
	 */
	public PODialogObjectSearch(JFrame parent, String title, PO2PlanningFilter filter)
	{
		this(parent, title, POPanelObjectSearch.Type.valueOf(filter.getObjectType()));

	}

	/**
	 * Sets the construction order: the type field first, then the search panel with the toolbar
	 * and buttons, then the table and the centre panel.
	 */
	public PODialogObjectSearch(JFrame parent, String title, POPanelObjectSearch.Type type)
	{
		super(parent, title, true);
		loType = type;
		initGUI();
		initPanel(type);
	}

	private void initGUI()
	{
		loSearchPanel = new POPanelObjectSearch(loType);
		add(getToolbar(), BorderLayout.NORTH);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}

	private JToolBar getToolbar()
	{
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);

		// Speichern Filter
		JButton saveButton = new JButton(POResourceLoader.loadIcon("save.png"));
		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveFilter();
			}
		});

		// Laden Filter
		JButton loadButton = new JButton(POResourceLoader.loadIcon("ordner_offen.png"));
		loadButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{

				PODialogObjectSearchLoadFilter dialog = new PODialogObjectSearchLoadFilter(
						PODialogObjectSearch.this, loSearchPanel.getObjectType());
				// The selection is read right after setVisible, so this relies on that call
				// returning only once the load dialog is closed. A null selection leaves the
				// current filter untouched.
				dialog.setVisible(true);
				if (null != dialog.getSelectedFilter())
				{
					// initFromFilter must follow setFilter so that the widgets show the values of
					// the newly loaded filter.
					loSearchPanel.setFilter(dialog.getSelectedFilter());
					loSearchPanel.initFromFilter();
				}
			}
		});

		// Löschen Filter
		JButton deleteButton = new JButton(POResourceLoader.loadIcon("löschen.png"));
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Deletes the filter currently shown on the server, then resets the panel to a
					// fresh empty filter. If the call throws, the stack trace is printed and the
					// panel keeps the old filter.
					new POBeanAccess().getObjectSearch().deletePlanningFilter(loSearchPanel.getFilter());
					loSearchPanel.setFilter(new PO2PlanningFilter());
					loSearchPanel.initFromFilter();
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
		});

		bar.add(loadButton);
		bar.add(saveButton);
		bar.add(deleteButton);
		return bar;
	}

	private JPanel getButtonPanel()
	{
		JPanel pan = new JPanel(new FlowLayout());
		JButton okbutton = new JButton("OK");
		okbutton.setPreferredSize(new Dimension(100, 25));
		okbutton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Only a non-null filter is passed on; its ID goes to the view short info of the
				// parent frame's Gantt sheet. The parent must be a JPODjtFrame whose chart sheet
				// is a JPODjtSheet, otherwise the casts throw.
				if (loSearchPanel.getFilter() != null)
				{
					((JPODjtSheet) ((JPODjtFrame) PODialogObjectSearch.this.getParent()).getGanttChart()
							.getSheet()).getViewShortInfo().setFilter(loSearchPanel.getFilter().getID());
				}
				PODialogObjectSearch.this.dispose();
			}
		});
		JButton cancelbutton = new JButton("Abbrechen");
		cancelbutton.setPreferredSize(new Dimension(100, 25));
		cancelbutton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Cancel closes the dialog without touching the Gantt sheet's filter.
				PODialogObjectSearch.this.dialogClosing();
			}

		});
		pan.add(okbutton);
		pan.add(cancelbutton);
		return pan;
	}

	private void saveFilter()
	{
		PODialogObjectSearchSaveFilter dialog = new PODialogObjectSearchSaveFilter(this,
				loSearchPanel.getFilter());
		dialog.setVisible(true);
		// If the save dialog returns no filter, nothing is written.
		if (null != dialog.getFilter())
		{
			PO2PlanningFilter f = dialog.getFilter();
			// Copies the save dialog's inputs into the filter. It then stamps the object type, the
			// current user's ID and the dialog's current size.
			dialog.readDataFromPanel(f);
			f.setObjectType(loSearchPanel.getObjectType().toString());
			f.setUserFK(JPOInterface.getInstance().getActUserID());

			// Groesse des Dialogs speichern
			f.setWidth(this.getWidth());
			f.setHeigth(this.getHeight());

			// Unsichtbare Columns speichern
			HashSet<PO2PlanningFilterInvisibleColumn> hiddenColumns = new HashSet<PO2PlanningFilterInvisibleColumn>();

			// Hidden columns are all columns minus the visible ones. For example, with 9 project
			// columns of which 7 are visible, the identifiers of the other 2 are stored.
			List<TableColumn> cols = table.getColumns(true); // all columns
			cols.removeAll(table.getColumns(false)); // remove visible
			for (int i = 0; i < cols.size(); i++)
			{
				PO2PlanningFilterInvisibleColumn oneColDef = new PO2PlanningFilterInvisibleColumn();
				oneColDef.setFilter(f);
				oneColDef.setName(cols.get(i).getIdentifier().toString());
				hiddenColumns.add(oneColDef);
			}
			f.setInvisibleColumns(hiddenColumns);

			// Filter Widgets speichern
			HashSet<PO2PlanningFilterWidget> widgets = new HashSet<PO2PlanningFilterWidget>();

			for (OCAbstractGuiFilter filter : loSearchPanel.getFilterList())
			{
				// Only widgets whose component is currently showing are stored, so filters hidden
				// in the panel are left out of the saved filter.
				if (filter.getGUIComponent().isShowing())
				{
					PO2PlanningFilterWidget widget = new PO2PlanningFilterWidget();
					widget.setFilter(f);
					widget.setWidgetID(filter.getIdentifier());
					widget.setValue(filter.getValue());
					widgets.add(widget);
				}
			}

			f.setWidgets(widgets);
			try
			{
				// The filter returned by the server replaces the panel's filter, and the widgets
				// are rebuilt from it. On failure the stack trace is printed and the panel keeps
				// its previous filter.
				loSearchPanel.setFilter(new POBeanAccess().getObjectSearch().writePlanningFilter(f));
				loSearchPanel.initFromFilter();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}

	private void initPanel(POPanelObjectSearch.Type type)
	{
		// Chooses the model by the search panel's object type, not by the parameter. Each model
		// wraps the panel's initial data list.
		switch (loSearchPanel.getObjectType())
		{
			case PROJECT:
				model = new LocalProjectTableModel(loSearchPanel.data);
				break;
			case RESOURCE:
				model = new LocalResourceTableModel(loSearchPanel.data);
				break;
			case USER:
				model = new LocalUserTableModel(loSearchPanel.data);
				break;
		}

		table = new JXTable(model);
		table.setColumnMargin(10);
		// Renderer keys are column indexes. At this point view order and model order still match,
		// so key 3 in the project model puts the date renderer on the Start column.
		for (Long key : model.getCustomCellRenderers().keySet())
		{
			table.getTableHeader().getColumnModel().getColumn(key.intValue()).setCellRenderer(model.getCustomCellRenderers()
					.get(key));
		}
		// The column control lets the user hide columns, which saveFilter later records as
		// invisible columns.
		table.setColumnControlVisible(true);

		JPanel loPanTest = new JPanel();
		loPanTest.setLayout(new GridBagLayout());

		// Quick search joins the chain before the listener is set, so its changes also reach the
		// table.
		loSearchPanel.addFilterToChain(quickSearch);

		// Grid rows: row 0 holds the label and the quick-search field, row 1 a separator across
		// both columns, row 2 the search panel and row 3 the table. Rows 2 and 3 both have weight
		// 1 and share any extra height. The field takes nearly all the width against the label's
		// weight of 0.035.
		loPanTest.add(new JLabel("Schnellsuche: "), new GridBagConstraints(0, 0, 1, 1, 0.035, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		loPanTest.add(quickSearch.getGUIComponent(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		loPanTest.add(new JSeparator(), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		loPanTest.add(loSearchPanel, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		loPanTest.add(new JScrollPane(table), new GridBagConstraints(0, 3, 2, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		loSearchPanel.setFilterChainRecalcedListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only events from a filter chain are handled. The chain's current values replace
				// the model's list, and fireTableDataChanged makes the table redraw every row.
				if (e.getSource() instanceof OCFilterChain && e.getSource() != null)
				{
					@SuppressWarnings("unchecked")
					List<? extends POObjectSearchShortInfo> l = (List<? extends POObjectSearchShortInfo>) ((OCFilterChain) e
							.getSource()).getValues();
					model.data = l;
					model.fireTableDataChanged();
				}
			}
		});
		add(loPanTest, BorderLayout.CENTER);
	}

	@Override
	public void setVisible(boolean b)
	{
		// Re-centres on the parent on every call, whether the dialog is being shown or hidden.
		setLocationRelativeTo(getParent());
		super.setVisible(b);
	}

	@Override
	public void dialogClosing()
	{
		this.dispose();

	}

	/**
	 * Common base of the three models. It holds the row list, which the filter listener swaps out
	 * directly, and supplies the row count and an empty renderer map by default. As an inner class
	 * it can reach the dialog's table.
	 */
	abstract class LocalDefaultTableModel extends AbstractTableModel
	{

		public List<? extends POObjectSearchShortInfo> data = null;

		public LocalDefaultTableModel(List<? extends POObjectSearchShortInfo> data)
		{
			this.data = data;
		}

		public Map<Long, TableCellRenderer> getCustomCellRenderers()
		{
			return new HashMap<Long, TableCellRenderer>();
		}

		public int getRowCount()
		{
			// data must not be null, or this throws.
			return data.size();
		}

	}

	/**
	 * Five columns for resources. getValueAt casts each row to POResourceSearchShortInfo, so the
	 * data list must hold only that type.
	 */
	class LocalResourceTableModel extends LocalDefaultTableModel
	{

		public LocalResourceTableModel(List<? extends POObjectSearchShortInfo> data)
		{
			super(data);
		}

		String[] columnNames =
		{"IDNummer", "Kurzname", "Langname", "Verantwortlicher", "Typ"};

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return columnNames[column];
		}

		@Override
		public Map<Long, TableCellRenderer> getCustomCellRenderers()
		{
			Map<Long, TableCellRenderer> renderers = new HashMap<>();
			// Column 3 (Verantwortlicher) gets the responsible renderer.
			renderers.put((long) 3, new POResponsibleTableRenderer());
			return renderers;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			POResourceSearchShortInfo resInfo = (POResourceSearchShortInfo) data.get(rowIndex);
			switch (columnIndex)
			{
				case 0:
					return resInfo.getIdNumber();
				case 1:
					return resInfo.getShortName();
				case 2:
					return resInfo.getLongName();
				case 3:
					return (resInfo.getResponsible());
				case 4:
					return resInfo.getResourceType();
			}
			// Column indexes outside 0 to 4 give an empty string.
			return "";
		}
	}

	/**
	 * @description: Tabellenmodell für Projekte in der Suchliste.
	 */
	class LocalProjectTableModel extends LocalDefaultTableModel
	{

		/**
		 * Nine column names. Their positions must match the cases in getValueAt and the renderer
		 * keys below.
		 */
		String[] columnNames =
		{"IDNummer", "Kurzname", "Langname", "Start", "Ende", "Verantwortlicher", "Status", "Typ",
				"Merkmalleiste"};

		public LocalProjectTableModel(List<? extends POObjectSearchShortInfo> data)
		{
			super(data);
		}

		@Override
		public Map<Long, TableCellRenderer> getCustomCellRenderers()
		{
			Map<Long, TableCellRenderer> renderers = new HashMap<>();
			// Start and Ende (3 and 4) use date renderers, Verantwortlicher (5) the responsible
			// renderer and Status (6) the status renderer.
			renderers.put((long) 3, new PODateTableRenderer());
			renderers.put((long) 4, new PODateTableRenderer());
			renderers.put((long) 5, new POResponsibleTableRenderer());
			renderers.put((long) 6, new POStatusByExternalTableRenderer());
			return renderers;
		}

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return columnNames[column];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			POProjectSearchShortInfo projInfo = (POProjectSearchShortInfo) data.get(rowIndex);
			switch (columnIndex)
			{
				case 0:
					return projInfo.getIdNumber();
				case 1:
					return projInfo.getShortName();
				case 2:
					return projInfo.getLongName();
				case 3:
					return projInfo.getStart();
				case 4:
					return projInfo.getEnd();
				case 5:
					return (projInfo.getResponsible());
				case 6:
					return (projInfo.getControlStatus());
				case 7:
					return (projInfo.getTaskType());
				case 8:
					// A row without a bar shows an empty cell; otherwise the cell shows the bar
					// definition's short name.
					if (null != projInfo.getCB())
						return projInfo.getCB().getBarDef().getShortName();
					else
						return "";
			}
			return "";
		}

		/**
		 * @description: Die Methode gibt die Tabelle des Dialogs zurück.
		 * @return JXTable: die Tabelle des Dialogs.
		 */
		public JXTable getTable()
		{
			return table;
		}

		/**
		 * @description: Die Methode gibt alle Objekte des aktuellen Tabellenmodells zurück.
		 * @return List<? extends POObjectSearchShortInfo>: die Objekte des Tabellenmodells.
		 */
		public List<? extends POObjectSearchShortInfo> getSelectedObjects()
		{
			// Reads the list through the table's model, which is this dialog's model field because
			// the table was built from it.
			return ((LocalDefaultTableModel) table.getModel()).data;
		}
	}

	/**
	 * Three columns for users, all read from POUserSearchShortInfo rows with no custom renderers.
	 * Indexes beyond 2 give an empty string.
	 */
	class LocalUserTableModel extends LocalDefaultTableModel
	{

		public LocalUserTableModel(List<? extends POObjectSearchShortInfo> data)
		{
			super(data);
		}

		String[] columnNames =
		{"IDNummer", "Kurzname", "Langname"};

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return columnNames[column];
		}

		@Override
		public Map<Long, TableCellRenderer> getCustomCellRenderers()
		{
			return new HashMap<>();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			POUserSearchShortInfo resInfo = (POUserSearchShortInfo) data.get(rowIndex);
			switch (columnIndex)
			{
				case 0:
					return resInfo.getIdNumber();
				case 1:
					return resInfo.getShortName();
				case 2:
					return resInfo.getLongName();
			}
			return "";
		}
	}

}
