/*
 * Shows a modal dialog that exports pivot data as an Excel workbook, either for chosen projects or
 * for chosen resources. executeAction builds the dialog with the project panel. A shared type
 * combo box then swaps in a freshly built project or resource panel, and each rebuild reassigns
 * the fields that the row filter, listeners and OK handlers read. On OK the project panel reads
 * the selected table rows, while the resource panel collects IDs from the resource tree,
 * optionally with filtered leaf subresources. Both pass IDs, the date range and the date-filter
 * flag to the report manager's createPivotData, and save writes the returned bytes to a
 * user-chosen .xlsx file.
 */
package de.eltevio.planout.common.poiReports;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.OCFilterTreeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadResource;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.filter.POFilterResourceType;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.activemq.util.ByteArrayInputStream;
import org.apache.log4j.Category;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The constructor passes the localized name and description to the base class; executeAction opens
 * the export dialog.
 */
public class POActionExportPivotData extends POActionPOIReportBase {
	private static Category LOG = OCLogCategory.getInstance(POActionExportPivotData.class);

	/**
	 * Export type selector shared by both panels; index 0 means project export, any other index
	 * resource export. It is re-added to each newly built panel, and adding a Swing component to a
	 * new container removes it from its former one.
	 */
	JComboBox					loComboResORProj;
	JComboBox					newColumn;
	DefaultListModel			loModel;
	/**
	 * Project table and its one-column model; column 0 holds the process objects read in
	 * getProjectExportPanel.
	 */
	JTable						moData;
	DefaultTableModel			moModel;
	/**
	 * The modal export dialog; its content pane is replaced whenever the export type changes, and
	 * the OK and cancel handlers hide it.
	 */
	JDialog						lodiag;
	/**
	 * Constraints reused while building the outer grid of either panel; each builder resets it and
	 * advances gridy one row per component.
	 */
	GridBagConstraints			l;

	public POActionExportPivotData() {
		super(JPOMessages.getString("POIReportExportPivotData.Name"), JPOMessages.getString("POIReportExportPivotData.Description"));
	}

	/**
	 * Items of the export-type combo; their order matters because the combo listener treats index
	 * 0 as project.
	 */
	String[]					saResORProj	= new String[] {
		"Projekt",
		"Ressource"			};

	/**
	 * Choices offered by ComboboxEditor, which assigns a new array to this field whenever an
	 * edited value is read.
	 */
	String[]					saColumns	= new String[] {
		"Bezeichnung kurz",
		"Bezeichnung lang",
		"ID Nummer"			};

	/**
	 * Refers to the initial saColumns array; ComboboxEditor assigns new arrays to saColumns
	 * instead of changing this one, so saCols keeps the three starting entries.
	 */
	String[]					saCols		= saColumns;

	/**
	 * Resource tree of the resource panel, limited to single selection, with loCatFilter
	 * registered as a filter.
	 */
	OCFilterTreeDialog			loResourceTree;
	JCheckBox					checkSubRes;

	DefaultTableModel			loTableModel;

	/**
	 * Category list and sorter of the project panel; any change to the list selection, the date
	 * checkbox or either date field calls sort() so the row filter runs again.
	 */
	JList						projectCategories;
	TableRowSorter<TableModel>	projectTableCategorySorter;

	OCDateInputField			loFromProject;
	OCDateInputField			loToProject;
	OCDateInputField			loFromRessource;
	OCDateInputField			loToRessource;

	JCheckBox					useDateFilterProject;
	JCheckBox					useDateFilterRessource;

	/**
	 * Resource-type filter of the resource panel; resourceHasCategory reads its selection when
	 * subresources are collected.
	 */
	POFilterResourceType		loCatFilter;

	@Override
	public void executeAction() {

		try {
			lodiag = new JDialog();

			// The combo must exist before the first panel is built, because the panel adds it to
			// its layout.
			loComboResORProj = new JComboBox(saResORProj);

			lodiag.setContentPane(getProjectExportPanel());
			loComboResORProj.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each switch builds a brand-new panel, so earlier selections, dates and
					// filters are dropped; validate and repaint make the swapped content show at
					// once.
					if (loComboResORProj.getSelectedIndex() == 0)
						lodiag.setContentPane(getProjectExportPanel());
					else
						lodiag.setContentPane(getResourceExportPanel());

					lodiag.validate();
					lodiag.repaint();

				}

			});
			lodiag.setSize(500, 650);
			lodiag.setModal(true);
			// The dialog is modal, so this call blocks until OK or cancel hides it; any exception
			// while building is only logged.
			lodiag.show();
		}
		catch (Exception e) {
			LOG.error(e, e);
		}
	}

	/**
	 * Builds the project panel: a header row with the type combo, the filterable project table, a
	 * date range row, a category list and the OK and cancel buttons, one grid row each via the
	 * field l.
	 */
	private JPanel getProjectExportPanel() {
		JPanel loContent = new JPanel();
		loContent.setLayout(new GridBagLayout());
		l = new GridBagConstraints();
		l.insets = new Insets(2, 5, 2, 5);
		l.fill = GridBagConstraints.BOTH;
		l.gridx = 0;
		l.gridy = 0;
		l.gridheight = 1;
		l.gridwidth = 1;
		l.weightx = 1.0f;
		l.weighty = 0.1;
		loContent.add(new JLabel("Exporttyp:"), l);
		l.gridx++;
		l.weightx = 2f;
		l.gridwidth = 2;
		loContent.add(loComboResORProj, l);
		l.gridx = 0;
		l.gridwidth = 3;
		l.gridy++;
		l.weighty = 3f;
		JPanel panExportProject = new JPanel();

		try {

			GridBagConstraints l = new GridBagConstraints();
			l.insets = new Insets(2, 5, 2, 5);
			l.fill = GridBagConstraints.BOTH;
			l.gridx = 0;
			l.gridy++;
			l.weightx = 5f;
			moModel = new DefaultTableModel(0, 1);
			moData = new JTable(moModel);
			moData.setTableHeader(null);
			// DefaultTableModel names its single column "A", so the renderer and the editor that
			// blocks editing are looked up by that name.
			moData.getColumn("A").setCellRenderer(new TableView());
			moData.getColumn("A").setCellEditor(new TableEditorDeactivator());

			// Rows whose value is not a PO2Task always pass. For a PO2Task with an active date
			// range, the task stays only if it lies fully inside it. Example with a range from the
			// 1st to the 31st of a month: a task from the 10th to the 20th stays, one from the
			// 25th to the 5th of the next month is dropped.
			RowFilter<Object, Object> filter = new RowFilter<Object, Object>() {

				@SuppressWarnings("unchecked")
				@Override
				public boolean include(javax.swing.RowFilter.Entry entry) {
					Object val = entry.getValue(0);
					if (val instanceof PO2Task) {

						// The null checks matter because the sorter and the rows are set up before
						// this panel's checkbox and date fields are created, so the filter can run
						// while those fields are still null or still refer to the previous panel's
						// components.
						if (useDateFilterProject != null && useDateFilterProject.isSelected() && loFromProject != null && loToProject != null && loFromProject.getDate() != null && loToProject.getDate() != null) {
							boolean beforeStart = ((PO2Task) val).getStartDate() < loFromProject.getDate().getTime();
							boolean afterEnd = ((PO2Task) val).getEndDate() > loToProject.getDate().getTime();
							// Taken together, the three branches reject a task whenever it starts
							// before the range or ends after it.
							if (beforeStart && afterEnd)
								return false;
							else if (beforeStart && !afterEnd)
								return false;
							else if (!beforeStart && afterEnd) return false;
						}

						// A task without a task_type, or an empty category selection, passes;
						// otherwise task_type must equal one of the selected categories.
						String categorie = ((PO2Task) val).getProperty("task_type");
						if (categorie != null && projectCategories != null && projectCategories.getSelectedValues() != null && projectCategories.getSelectedValues().length > 0) {
							boolean hitIt = false;
							for (Object o : projectCategories.getSelectedValues()) {
								if (o != null && categorie.equals(o))
									hitIt = true;

							}
							return hitIt;
						}

					}
					return true;
				}
			};

			projectTableCategorySorter = new TableRowSorter<TableModel>(moModel);
			projectTableCategorySorter.setRowFilter(filter);
			moData.setRowSorter(projectTableCategorySorter);

			// Every project id is read, and each process that readProcess returns is added as a
			// row, skipping nulls; each row goes through the row filter as it is added.
			Set<Long> projIds = JPOInterface.getInstance().getAllProjectIds();
			Vector<JPOInterfaceProcess> projects = new Vector<JPOInterfaceProcess>();
			for (Long lID : projIds) {
				JPOInterfaceProcess loProc = JPOInterface.getInstance().readProcess(lID);
				if (loProc != null) {
					projects.add(loProc);
					Object[] processes = {
						loProc
					};
					moModel.addRow(processes);

				}
			}

			GridBagConstraints l2 = new GridBagConstraints();
			l2.insets = new Insets(10, 5, 2, 5);
			l2.fill = GridBagConstraints.BOTH;
			l2.gridx = 0;
			l2.gridy = 0;
			l2.gridheight = 1;
			l2.gridwidth = 1;
			l2.weightx = 1.0f;
			l2.weighty = 1.0f;
			panExportProject.setLayout(new GridBagLayout());
			panExportProject.add(new JLabel("Bitte zu eportierende Projekte auswählen"), l2);
			l2.gridy++;
			l2.weighty = 3f;
			panExportProject.add(new JScrollPane(moData), l2);

		}
		catch (Exception e) {
			LOG.error(e, e);
		}

		// Placed with the field l at the row below the header, spanning all three columns.
		loContent.add(panExportProject, l);

		JPanel loFromToTimePanel = new JPanel();
		loFromToTimePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// The listener touches date fields created further down, which works because it only runs
		// after the panel is complete.
		useDateFilterProject = new JCheckBox();
		useDateFilterProject.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (useDateFilterProject.isSelected()) {
					loFromProject.setEnabled(true);
					loToProject.setEnabled(true);
				}
				else {
					loFromProject.setEnabled(false);
					loToProject.setEnabled(false);
				}
				projectTableCategorySorter.sort();
			}
		});

		loFromToTimePanel.add(useDateFilterProject);
		loFromToTimePanel.add(new JLabel(JPOMessages.getString("l_Zeitraum_waehlen")));
		loFromToTimePanel.add(new JLabel(JPOMessages.getString("l_von_")));
		// Both date fields default to the current date and stay disabled until the checkbox is
		// ticked; any date change resorts the table so the filter applies at once.
		loFromProject = new OCDateInputField(true, true);
		loFromProject.setValue(new Date());

		loFromProject.setColumns(7);
		loFromProject.setEnabled(false);
		loFromProject.addDateValueChangedListener(new OCDateInputField.DateValueChangedListener() {

			@Override
			public void dateValueChanged() {
				projectTableCategorySorter.sort();

			}
		});

		loFromToTimePanel.add(loFromProject);
		loFromToTimePanel.add(new JLabel(JPOMessages.getString("l_bis_")));
		loToProject = new OCDateInputField(true, true);
		loToProject.setValue(new Date());
		loToProject.setColumns(7);
		loToProject.setEnabled(false);
		loToProject.addDateValueChangedListener(new OCDateInputField.DateValueChangedListener() {

			@Override
			public void dateValueChanged() {
				projectTableCategorySorter.sort();

			}
		});
		loFromToTimePanel.add(loToProject);

		l.gridx = 0;
		l.weighty = 1;
		l.gridheight = 1;
		l.gridy++;
		loContent.add(loFromToTimePanel, l);

		l.gridy++;
		loContent.add(new JLabel(JPOMessages.getString("l_task_category")), l);

		// Category choices come from the buffered processes, without duplicates, nulls or empty
		// strings.
		DefaultListModel loCatModel = new DefaultListModel();
		for (String s : JPOInterface.getInstance().getAllCategoriesOfBufferdProcs()) {
			if (!loCatModel.contains(s) && s != null && s.length() > 0)
				loCatModel.addElement(s);
		}

		projectCategories = new JList(loCatModel);

		projectCategories.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				projectTableCategorySorter.sort();
			}
		});

		// This local shadows the field loCatFilter; it is the scroll pane around the category
		// list, not the resource-type filter.
		JScrollPane loCatFilter = new JScrollPane(projectCategories);

		l.gridy++;
		l.weighty = 3;
		loContent.add(loCatFilter, l);
		l.weighty = 1;

		l.gridy++;

		JPanel loOkCancelPanel = new JPanel();
		loOkCancelPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton loBtnOK = new JButton(JPOMessages.getString("b_OK"));
		loBtnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding the dialog ends the modal block; both dates are passed even when the
				// checkbox is off, and ok_Project forwards the checkbox state alongside them.
				lodiag.setVisible(false);
				ok_Project(loFromProject.getDate(), loToProject.getDate());

			}
		});
		loOkCancelPanel.add(loBtnOK);

		JButton loBtnCanel = new JButton(JPOMessages.getString("b_cancel"));
		loBtnCanel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();

			}
		});
		loOkCancelPanel.add(loBtnCanel);

		l.gridy++;
		loContent.add(loOkCancelPanel, l);

		return loContent;
	}

	/**
	 * Cell editor offering the saColumns entries in a combo box; reading the edited value rewrites
	 * saColumns. The slot of the newly chosen entry receives the previously held value, unless
	 * that value already sits in an earlier slot, in which case the slot stays null. Example with
	 * saColumns [A, B, C]: old value C and choice A give [C, B, C]; old value A and choice B give
	 * [A, null, C].
	 */
	class ComboboxEditor extends AbstractCellEditor implements TableCellEditor {

		JComboBox	loBox	= new JComboBox(saColumns);
		String		oldValue;

		{
			oldValue = "";
		}

		@Override
		public Component getTableCellEditorComponent(JTable arg0, Object value, boolean isSelected, int row, int column) {

			// A new combo box is built on every edit so that it shows the current saColumns; the
			// cell value is cast to String, so it must be a String or null.
			loBox = new JComboBox(saColumns);
			loBox.setSelectedItem(value);
			oldValue = (String) value;
			return loBox;
		}

		@Override
		public Object getCellEditorValue() {
			String[] oaTemp = new String[saColumns.length];
			int i = 0;
			for (Object o : saColumns) {
				if (o != null && o.equals(loBox.getSelectedItem())) {
					boolean hasValue = false;
					for (String s : oaTemp) {
						if (s != null && s.equals(oldValue))
							hasValue = true;
					}
					if (!hasValue) {
						oaTemp[i] = oldValue;
					}
				}
				else {
					oaTemp[i] = (String) o;
				}
				i++;
			}
			saColumns = oaTemp;
			oldValue = (String) loBox.getSelectedItem();
			return loBox.getSelectedItem();

		}

	}

	/**
	 * Renders a cell value as a plain label; the value is cast to String, so any other type raises
	 * a ClassCastException.
	 */
	class StringRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable arg0, Object arg1, boolean arg2, boolean arg3, int arg4, int arg5) {
			return new JLabel((String) arg1);
		}
	}

	/**
	 * Builds the resource panel: a header with the type combo, a single-selection resource tree,
	 * the subresource checkbox, a date range row, the resource-type filter and the OK and cancel
	 * buttons.
	 */
	private JPanel getResourceExportPanel() {

		JPanel loContent = new JPanel();
		loContent.setLayout(new GridBagLayout());
		l = new GridBagConstraints();
		l.insets = new Insets(2, 5, 2, 5);
		l.fill = GridBagConstraints.BOTH;
		l.gridx = 0;
		l.gridy = 0;
		l.gridheight = 1;
		l.gridwidth = 1;
		l.weightx = 1.0f;
		l.weighty = 0.1;
		loContent.add(new JLabel("Exporttyp:"), l);
		l.gridx++;
		l.weightx = 2f;
		l.gridwidth = 2;
		loContent.add(loComboResORProj, l);

		l.gridx = 0;
		l.gridy++;
		l.gridwidth = 3;
		l.weightx = 3f;

		// The tree dialog gets this dialog as its owner and the hierarchy from
		// selectResourceParent; only its tree component is embedded here.
		loResourceTree = new OCFilterTreeDialog(lodiag, JPODispLoadResource.selectResourceParent(null, false));
		loResourceTree.setSelectionType(TreeSelectionModel.SINGLE_TREE_SELECTION);

		loContent.add(new JLabel("Bitte zu eportierende Ressourcen auswählen"), l);
		l.gridy++;
		l.weighty = 3f;
		loContent.add(new JScrollPane(loResourceTree.getTree()), l);
		l.gridy++;
		l.weighty = 1f;
		checkSubRes = new JCheckBox("Unterressourcen Exportieren?");
		loContent.add(checkSubRes, l);

		JPanel loFromToTimePanel = new JPanel();
		loFromToTimePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		useDateFilterRessource = new JCheckBox();
		// Unlike the project panel, toggling only enables or disables the date fields, because
		// there is no table to refilter.
		useDateFilterRessource.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (useDateFilterRessource.isSelected()) {
					loFromRessource.setEnabled(true);
					loToRessource.setEnabled(true);
				}
				else {
					loFromRessource.setEnabled(false);
					loToRessource.setEnabled(false);
				}

			}
		});

		loFromToTimePanel.add(useDateFilterRessource);
		loFromToTimePanel.add(new JLabel(JPOMessages.getString("l_Zeitraum_waehlen")));
		loFromToTimePanel.add(new JLabel(JPOMessages.getString("l_von_")));
		loFromRessource = new OCDateInputField(true, true);
		loFromRessource.setValue(new Date());
		loFromRessource.setColumns(7);
		loFromRessource.setEnabled(false);
		loFromToTimePanel.add(loFromRessource);
		loFromToTimePanel.add(new JLabel(JPOMessages.getString("l_bis_")));
		loToRessource = new OCDateInputField(true, true);
		loToRessource.setValue(new Date());
		loToRessource.setColumns(7);
		loToRessource.setEnabled(false);
		loFromToTimePanel.add(loToRessource);

		l.gridx = 0;
		l.gridy++;
		loContent.add(loFromToTimePanel, l);
		l.gridy++;
		loContent.add(new JLabel(JPOMessages.getString("l_task_category")), l);
		// The filter is registered with the tree dialog, and its GUI is shown below the label;
		// resourceHasCategory reads the same object's selection.
		loCatFilter = new POFilterResourceType();
		loResourceTree.addFilter(loCatFilter);

		l.gridy++;
		l.weighty = 3;
		loContent.add(loCatFilter.getGUIComponent(), l);

		l.weighty = 1;

		JPanel loOkCancelPanel = new JPanel();
		loOkCancelPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton loBtnOK = new JButton(JPOMessages.getString("b_OK"));
		loBtnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only ComboElementTreeNode nodes count. A selected node's own id is added
				// regardless of its category or children, and ids already present are skipped.
				// With the checkbox ticked, its matching leaf descendants follow. With nothing
				// selected an empty list is exported.
				Vector<Long> resourceIds = new Vector<Long>();
				if (loResourceTree.getTree().getSelectionPaths() != null)
				for (Object o : loResourceTree.getTree().getSelectionPaths()) {
					if (((TreePath) o).getLastPathComponent() instanceof OCFilterTreeDialog.ComboElementTreeNode) {
						long loID = ((OCFilterTreeDialog.ComboElementTreeNode) ((TreePath) o).getLastPathComponent()).getID();
						if (!resourceIds.contains(loID)) {
							resourceIds.add(loID);
							if (checkSubRes.isSelected())
								addChildsRecursiv(JPOInterface.getInstance().getResource(loID), resourceIds);
						}
					}

				}
				lodiag.setVisible(false);
				ok_Resource(resourceIds, loFromRessource.getDate(), loToRessource.getDate(), checkSubRes.isSelected());

			}
		});
		loOkCancelPanel.add(loBtnOK);

		JButton loBtnCanel = new JButton(JPOMessages.getString("b_cancel"));
		loBtnCanel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();

			}
		});
		loOkCancelPanel.add(loBtnCanel);

		l.gridy++;
		loContent.add(loOkCancelPanel, l);
		return loContent;
	}

	/**
	 * Works depth-first: children are visited before the node itself, and only leaves are added,
	 * each once, if they pass resourceHasCategory. Example: parent P with leaf X of type A, leaf Y
	 * of type B and the filter set to A adds only X; P itself is not added here.
	 */
	private void addChildsRecursiv(JPOInterfaceResource pRes, Vector<Long> resources) {
		if (pRes.getChilds() != null && pRes.getChilds().size() > 0) {
			for (Object loRes : pRes.getChilds()) {
				if (loRes instanceof JPOInterfaceResource)
					addChildsRecursiv((JPOInterfaceResource) loRes, resources);
			}
		}
		if (!resources.contains(pRes.getID()))
			if (pRes.getChilds() == null || pRes.getChilds() != null && pRes.getChilds().size() == 0)
				if (resourceHasCategory(pRes))
					resources.add(pRes.getID());

	}

	/**
	 * An unset or empty selection accepts every resource; otherwise the resource type must equal
	 * one of the selected categories, and a resource without a type never matches.
	 */
	private boolean resourceHasCategory(JPOInterfaceResource pRes) {
		if ((loCatFilter.getSelectedCategories() == null) || (loCatFilter.getSelectedCategories() != null && loCatFilter.getSelectedCategories().size() == 0))
			return true;
		else {
			for (String cat : loCatFilter.getSelectedCategories()) {
				if (pRes.getResourceType() != null && pRes.getResourceType().equals(cat)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Under the TableCellRenderer signature arg3 is hasFocus, so the focused cell turns light
	 * gray, not the selected row. Processes and resources show their short name, and any other
	 * value shows an empty panel.
	 */
	class TableView implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable arg0, Object arg1, boolean arg2, boolean arg3, int arg4, int arg5) {
			JPanel loPan = new JPanel();
			loPan.setLayout(new GridLayout(1, 1));
			if (arg3) {
				loPan.setBackground(Color.lightGray);
			}
			else {
				loPan.setBackground(Color.white);
			}

			if (arg1 instanceof JPOInterfaceProcess) {
				loPan.add(new JLabel(((JPOInterfaceProcess) arg1).getShortName()));
			}
			else if (arg1 instanceof JPOInterfaceResource) {
				loPan.add(new JLabel(((JPOInterfaceResource) arg1).getShortName()));
			}
			return loPan;
		}

	}

	/**
	 * Editor that refuses every edit: isCellEditable returns false, so JTable never asks for the
	 * null editor component.
	 */
	class TableEditorDeactivator implements TableCellEditor {

		@Override
		public Component getTableCellEditorComponent(JTable arg0, Object arg1, boolean arg2, int arg3, int arg4) {
			return null;
		}

		@Override
		public void addCellEditorListener(CellEditorListener arg0) {

		}

		@Override
		public void cancelCellEditing() {

		}

		@Override
		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject arg0) {
			return false;
		}

		@Override
		public void removeCellEditorListener(CellEditorListener arg0) {

		}

		@Override
		public boolean shouldSelectCell(EventObject arg0) {
			return false;
		}

		@Override
		public boolean stopCellEditing() {
			return false;
		}

	}

	/**
	 * Builds the project id list from the selected rows; only row values that are PO2Task
	 * contribute an id, and resources are passed as null.
	 */
	private void ok_Project(Date from, Date to) {
		Vector<Long> projects = new Vector<Long>();
		int selected[] = moData.getSelectedRows();

		Object[] selectedProjects = new Object[selected.length];
		int idx = 0;
		for (int i : selected) {
			// selected rows are view indices of the filtered table
			selectedProjects[idx] = moModel.getValueAt(moData.convertRowIndexToModel(i), 0);
			idx++;
		}

		for (Object o : selectedProjects) {
			if (o instanceof PO2Task) {
				projects.add(((PO2Task) o).getID());
			}
		}

		// The report is created before any file is chosen, because arguments are evaluated first,
		// so a cancelled save still runs the export.
		save(JPOInterface.getInstance().getBeanAccess().getPOIReportManager().createPivotData(projects, null, from, to, useDateFilterProject.isSelected()), "PLANOUT_PivotData_");
	}

	/**
	 * The same export with projects null and the collected resource ids; the flag comes from the
	 * resource panel's date checkbox.
	 */
	private void ok_Resource(Vector<Long> resources, Date from, Date to, boolean exportSubRes) {
		save(JPOInterface.getInstance().getBeanAccess().getPOIReportManager().createPivotData(null, resources, from, to, useDateFilterRessource.isSelected()), "PLANOUT_PivotData_");
	}

	/**
	 * Only hides the dialog; nothing is exported.
	 */
	private void cancel() {
		lodiag.setVisible(false);

	}

	/**
	 * Asks for a target file in a loop. Cancelling the chooser, or answering Cancel to the
	 * overwrite question, aborts; Yes overwrites; No reopens the chooser. The bytes are parsed as
	 * an XSSF workbook and written to the chosen path; remote and IO errors are only logged.
	 */
	private void save(byte[] data, String name) {

		try {
			JFileChooser loChooseDir = new JFileChooser(System.getProperty("user.home"));
			loChooseDir.setFileFilter(new FileNameExtensionFilter("Excel Files", "xlsx"));

			loChooseDir.setAcceptAllFileFilterUsed(false);

			// The default name is the prefix plus the current time in the system time zone,
			// formatted as year, month, day, underscore, hour and minute, in the chooser's current
			// directory.
			loChooseDir.setSelectedFile(new File(loChooseDir.getCurrentDirectory().getAbsolutePath() + "\\" + name + new SimpleDateFormat("yyyyMMdd_HHmm").format(getDateInTimeZone(new Date(System.currentTimeMillis()), JPOInterface.getSystemTimeZone().getID()))));

			boolean notSet = true;
			boolean override = true;
			String path = "";
			while (notSet) {
				int action = loChooseDir.showSaveDialog(JOptionPane.getRootFrame());
				if (action == JFileChooser.APPROVE_OPTION && loChooseDir.getSelectedFile() != null) {
					// A name with any dot keeps its form, so only names without one get .xlsx; for
					// example report.v1 stays unchanged.
					if (loChooseDir.getSelectedFile().getName().indexOf(".") == -1) {
						// add fileextension
						path = loChooseDir.getSelectedFile().getAbsolutePath() + ".xlsx";
					}
					else {
						path = loChooseDir.getSelectedFile().getAbsolutePath();
					}
					// The answer No leaves notSet true, so the loop shows the chooser again.
					if (new File(path).exists()) {
						int loAnswer = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), JPOMessages.getString("Wollen_Sie_die_Datei"), JPOMessages.getString("e_Speicherfehler"), JOptionPane.YES_NO_CANCEL_OPTION);
						if (loAnswer == JOptionPane.YES_OPTION) {
							notSet = false;
						}

						if (loAnswer == JOptionPane.CANCEL_OPTION) {
							notSet = false;
							override = false;
						}

					}
					else {
						notSet = false;
					}
				}
				else {
					notSet = false;
					override = false;
				}
			}
			if (override) {
				FileOutputStream fileOut = new FileOutputStream(path);

				XSSFWorkbook low = new XSSFWorkbook(new ByteArrayInputStream(data));
				low.write(fileOut);
				fileOut.flush();
				fileOut.close();
			}

		}
		catch (RemoteException e) {
			LOG.error(e, e);
		}
		catch (IOException e) {
			LOG.error(e, e);
		}
	}

	/**
	 * generates a new Date, based on the value of the currentDate Object in the defaultTimeZone for this VM, which contains the same values
	 * (day month...) asthe currentDate in the timezone represented by the timeZoneId
	 */
	public Date getDateInTimeZone(Date currentDate, String timeZoneId) {
		// An unknown zone id makes TimeZone.getTimeZone fall back to GMT.
		Calendar mbCal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
		mbCal.setTimeInMillis(currentDate.getTime());

		// Copying every field from year to millisecond into a calendar of the VM default zone
		// moves the wall-clock reading, not the instant. Example: with a UTC default zone and a
		// zone one hour ahead, an instant of 12:00 UTC reads as 13:00, so the returned Date is
		// 13:00 UTC.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
		cal.set(Calendar.DAY_OF_MONTH, mbCal.get(Calendar.DAY_OF_MONTH));
		cal.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));

		return cal.getTime();
	}

}
