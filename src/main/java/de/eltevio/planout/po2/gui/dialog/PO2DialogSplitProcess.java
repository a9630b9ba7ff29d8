/*
 * Modal dialog that collects how one task should be split into several processes, offering three
 * tabs: a percentage table, a date panel and a time panel. Each row of the percentage table is a
 * ProcessDescriptor in moData, and row 0 always stands for the original task and absorbs whatever
 * percentage the other rows leave over. Table edits, row additions and tab switches all feed back
 * into whether OK is enabled. After setVisible returns, the caller reads isDialogOK and then
 * whichever getters match the chosen tab, plus the two checkbox flags.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.event.DateSelectionEvent;
import org.jdesktop.swingx.event.DateSelectionListener;

public class PO2DialogSplitProcess extends PODialog {

	/**
	 * Backing list for LocalTableModel; row 0 is created in init and is never removed by the
	 * remove button, so callers can rely on at least one entry.
	 */
	private Vector<ProcessDescriptor> moData = new Vector<ProcessDescriptor>();

	private JLabel moProcessLabel = new JLabel(JPOMessages.getString("PO2DialogSplitProcess.Vorgang_splitten_in")); //$NON-NLS-1$
	private LocalTableModel moModel = new LocalTableModel();

	private LocalSplitProcessByTimePanel moSplitByTimePanel = new LocalSplitProcessByTimePanel();
	private JTabbedPane moTabPane = new JTabbedPane();

	/**
	 * Table subclass whose editor hook attaches the shared Tab key listener to text editors and
	 * moves keyboard focus into them, so typing goes straight into the cell.
	 */
	private JTable moMainTable = new JTable(moModel) {
		@Override
		public Component prepareEditor(TableCellEditor editor, int row, int column) {
			final Component field = super.prepareEditor(editor, row, column);
			boolean bRegisterListener = false;
			if (field instanceof JTextComponent) {
				bRegisterListener = true;
				// Editor components are reused across cells, so the listener is added only if it
				// is not already registered; otherwise each edit would stack another copy and one
				// Tab would jump several cells.
				if (Arrays.asList(field.getKeyListeners()).contains(PO2DialogSplitProcess.this.loRendList)) {
					bRegisterListener = false;
				}
				if (bRegisterListener)
					field.addKeyListener(PO2DialogSplitProcess.this.loRendList);

				// Focus is requested later on the event thread so that it happens after JTable has
				// finished installing the editor component.
				Runnable r = new Runnable() {
					public void run() {
						((JTextComponent) field).grabFocus();
					}
				};
				SwingUtilities.invokeLater(r);
			}
			return field;
		}

	};

	CellRendererKeyListener loRendList = new CellRendererKeyListener();

	/**
	 * Moves editing on Tab while a cell editor has focus: from name to percent in the same row,
	 * from percent to the next row's name, and from the last row's percent to a new row.
	 */
	class CellRendererKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			if ((e.getKeyChar() == '\t')) {
				int liColumn = PO2DialogSplitProcess.this.moMainTable.getSelectedColumn();
				int liRow = PO2DialogSplitProcess.this.moMainTable.getSelectedRow();
				// Tab from the percent cell of the last row appends a row; with 3 rows the new one
				// is named after the task's getName plus " 4".
				if ((liColumn == 1) && (liRow == (PO2DialogSplitProcess.this.moData.size() - 1))) {
					final ProcessDescriptor loDesc = new ProcessDescriptor();
					loDesc.pstrName = PO2DialogSplitProcess.this.moTask.getName() + " " //$NON-NLS-1$
							+ (PO2DialogSplitProcess.this.moData.size() + 1);
					PO2DialogSplitProcess.this.moData.add(loDesc);
					PO2DialogSplitProcess.this.moModel.fireTableDataChanged();
					PO2DialogSplitProcess.this.moMainTable.editCellAt(PO2DialogSplitProcess.this.moData.size() - 1, 0);
					PO2DialogSplitProcess.this.moMainTable.changeSelection(PO2DialogSplitProcess.this.moData.size() - 1, 0, false, false);
					return;
				} else if (liColumn == 0) {
					PO2DialogSplitProcess.this.moMainTable.editCellAt(liRow, 1);
					PO2DialogSplitProcess.this.moMainTable.changeSelection(liRow, 1, false, false);
					return;
				} else if (liColumn == 1) {
					PO2DialogSplitProcess.this.moMainTable.editCellAt(liRow + 1, 0);
					PO2DialogSplitProcess.this.moMainTable.changeSelection(liRow + 1, 0, false, false);
					return;
				}
			}
		}

		/**
		 * Left empty; Tab is handled in keyPressed only.
		 */
		public void keyTyped(KeyEvent e) {

		}
	}

	private JButton moOKButton = new JButton("OK"); //$NON-NLS-1$
	private JButton moCancelButton = new JButton(JPOMessages.getString("PO2DialogSplitProcess.Abbrechen")); //$NON-NLS-1$
	private boolean mbWasOK = false;

	/**
	 * Both checkboxes start selected; their states are only read through getLinkProcs and
	 * getCreateSumProcess.
	 */
	private JCheckBox moLinkProcs = new JCheckBox(JPOMessages.getString("PO2DialogSplitProcess.Vorgaenge_verknuepfen"), true); //$NON-NLS-1$ 
	private JCheckBox moCreateSumProc = new JCheckBox(JPOMessages.getString("PO2DialogSplitProcess.createSumProc"), true);

	private LocalSplitProcessByDatePanel moSplitByDatePanel;

	private PO2Task moTask;

	/**
	 * The date panel needs the task, so it is built here rather than as a field initializer, and
	 * it must exist before init, whose getMainPanel attaches a listener to it.
	 */
	public PO2DialogSplitProcess(PO2Task poTask, JPODjtSheet poSheet) {
		super(poSheet.getFrame(), JPOMessages.getString("PO2DialogSplitProcess.Vorgang_splitten"), true); //$NON-NLS-1$
		moTask = poTask;

		// Initialize Split by Date panel
		moSplitByDatePanel = new LocalSplitProcessByDatePanel(moTask);
		init();
	}

	private void init() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		moMainTable.getTableHeader().setReorderingAllowed(false);
		// Enables OK only when there are at least two rows and each row has a non-blank name and a
		// percentage above zero. A single row disables OK, because splitting into one process
		// changes nothing.
		moModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				for (ProcessDescriptor loProcDesc : moData) {
					if (moData.size() != 1 && loProcDesc.pstrName != null && !loProcDesc.pstrName.trim().equals("") //$NON-NLS-1$
							&& loProcDesc.pstrPercent > 0)
						continue;

					moOKButton.setEnabled(false);
					return;
				}
				moOKButton.setEnabled(true);
			}
		});
		moMainTable.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
			}
		});
		// Handles Tab typed while the table itself has focus rather than an editor: on the first
		// row's name cell it appends a row, otherwise it starts editing the selected cell.
		moMainTable.addKeyListener(new KeyAdapter() {

			@Override
			public void keyTyped(KeyEvent e) {
				if ((e.getKeyChar() == '\t')) {
					final int liColumn = moMainTable.getSelectedColumn();
					final int liRow = moMainTable.getSelectedRow();

					if ((liColumn == 0) && (liRow == 0)) {
						final ProcessDescriptor loDesc = new ProcessDescriptor();
						loDesc.pstrName = moTask.getName() + " " + (moData.size() + 1); //$NON-NLS-1$
						moData.add(loDesc);
						moModel.fireTableDataChanged();
						moMainTable.changeSelection(moData.size() - 1, 0, false, false);
						moMainTable.editCellAt(moData.size() - 1, 0);
						return;
					} else if (liColumn == 1) {
						moMainTable.editCellAt(moMainTable.getSelectedRow(), 1);
						return;
					} else if (liColumn == 0) {
						moMainTable.editCellAt(moMainTable.getSelectedRow(), 0);
						return;
					}
				}
			}

		});
		moMainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		moMainTable.setCellSelectionEnabled(true);
		moMainTable.setDefaultRenderer(Object.class, new LocalTableRenderer());
		moMainTable.setDefaultRenderer(Integer.class, new LocalTableRenderer());

		// Seed row for the original task, using its short name and the full 100 percent; firing
		// the change also runs the OK check, which disables OK because only one row exists.
		final ProcessDescriptor loTask = new ProcessDescriptor();
		loTask.pstrName = moTask.getShortName();
		loTask.pstrPercent = 100;
		moData.add(loTask);
		moModel.fireTableDataChanged();

		setLayout(new BorderLayout());
		add(getMainPanel(), BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}

	private JPanel getMainPanel() {
		// Caps the percent column at 100 pixels so the name column takes the remaining width.
		moMainTable.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(100);
		final JPanel loPanel = new JPanel(new GridBagLayout());
		final JButton loAddProcess = new JButton(POResourceLoader.loadIcon("add_proc.png")); //$NON-NLS-1$
		loAddProcess.setText(JPOMessages.getString("PO2DialogSplitProcess.Vorgang_hinzufuegen")); //$NON-NLS-1$
		// Appends a row with 0 percent, so OK stays disabled until a positive percentage is
		// entered for it.
		loAddProcess.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final ProcessDescriptor loProcDesc = new ProcessDescriptor();
				loProcDesc.pstrName = moTask.getName() + " " + (moData.size() + 1); //$NON-NLS-1$
				moData.add(loProcDesc);
				moModel.fireTableDataChanged();
			}
		});

		final JButton loRemoveButton = new JButton(POResourceLoader.loadIcon("remove_proc.png")); //$NON-NLS-1$
		loRemoveButton.setEnabled(false);
		loRemoveButton.setText(JPOMessages.getString("PO2DialogSplitProcess.Vorgang_entfernen")); //$NON-NLS-1$
		loRemoveButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				final List<ProcessDescriptor> loToRemove = new Vector<ProcessDescriptor>();
				if (moMainTable.getSelectedRowCount() > 0) {
					// Row 0 is skipped, so the original task row can never be removed even when it
					// is part of the selection.
					for (final int li : moMainTable.getSelectedRows()) {
						if (li != 0)
							loToRemove.add(moData.get(li));
					}
				}
				moData.removeAll(loToRemove);
				// Removed percentages flow back to row 0 to keep the total at 100; removing a 10
				// percent row from 60/30/10 leaves 70/30.
				for (final ProcessDescriptor loRemoved : loToRemove)
					moData.get(0).pstrPercent += loRemoved.pstrPercent;
				moModel.fireTableDataChanged();
			}
		});

		moMainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// The remove button is disabled when nothing is selected or when only row 0 is
				// selected, matching the rule that row 0 cannot be removed.
				if ((moMainTable.getSelectedRowCount() == 0) || ((moMainTable.getSelectedRowCount() == 1) && (moMainTable.getSelectedRow() == 0)))
					loRemoveButton.setEnabled(false);
				else
					loRemoveButton.setEnabled(true);
			}
		});

		loPanel.add(moProcessLabel, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0,
				0));
		loPanel.add(new JSeparator(), new GridBagConstraints(0, 9, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0,
				0));

		moTabPane.addChangeListener(new ChangeListener() {

			// Re-evaluates OK for the newly selected tab: tab index 2 always allows OK, index 1
			// needs a selected date, and index 0 refires the table change so that the table's own
			// OK check runs again.
			public void stateChanged(ChangeEvent e) {
				final int index = moTabPane.getSelectedIndex();
				moOKButton.setEnabled(false);

				if (index == 2)
					moOKButton.setEnabled(true);
				else if (index == 1)
					moOKButton.setEnabled(moSplitByDatePanel.isDateSelecte());
				else {
					((LocalTableModel) moMainTable.getModel()).fireTableDataChanged();
				}
			}
		});

		moSplitByDatePanel.addDateSelectionListener(new DateSelectionListener() {
			public void valueChanged(DateSelectionEvent ev) {
				moOKButton.setEnabled(moSplitByDatePanel.isDateSelecte());
			}
		});
		final JScrollPane loPane = new JScrollPane(moMainTable);
		// The fixed viewport height of 100 pixels is what pack() uses for the table area.
		loPane.getViewport().setPreferredSize(new Dimension(450, 100));

		final JPanel loButtonPanel = new JPanel(new FlowLayout());
		loButtonPanel.add(loAddProcess);
		loButtonPanel.add(loRemoveButton);

		final JPanel loTablePanel = new JPanel(new BorderLayout());
		loTablePanel.add(loPane, BorderLayout.CENTER);
		loTablePanel.add(loButtonPanel, BorderLayout.SOUTH);

		moTabPane.add(JPOMessages.getString("PO2DialogSplitProcess.percent"), loTablePanel); //$NON-NLS-1$
		moTabPane.add(JPOMessages.getString("PO2DialogSplitProcess.date"), moSplitByDatePanel); //$NON-NLS-1$
		moTabPane.add("Nach Zeit", moSplitByTimePanel);

		// GridBagLayout ignores empty rows, so the gaps between the gridy values 8, 9, 10, 49, 50
		// and 52 only fix the vertical order and add no space.
		loPanel.add(moTabPane, new GridBagConstraints(0, 10, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		loPanel.add(new JSeparator(), new GridBagConstraints(0, 49, 21, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		loPanel.add(moLinkProcs, new GridBagConstraints(0, 50, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		loPanel.add(moCreateSumProc, new GridBagConstraints(1, 50, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		loPanel.add(new JSeparator(), new GridBagConstraints(0, 52, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		return loPanel;
	}

	private JPanel getButtonPanel() {
		final JPanel loPanel = new JPanel(new FlowLayout());
		moOKButton.setPreferredSize(new Dimension(100, 25));
		moCancelButton.setPreferredSize(new Dimension(100, 25));

		moCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialogClosing();
			}
		});

		moOKButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Commits a cell still being edited so that its value reaches moData before the
				// dialog closes; without this the last typed name or percentage would be lost.
				if (moMainTable.isEditing())
					moMainTable.getCellEditor().stopCellEditing();
				mbWasOK = true;
				dispose();
			}
		});
		loPanel.add(moOKButton);
		loPanel.add(moCancelButton);

		return loPanel;
	}

	public boolean isDialogOK() {
		return mbWasOK;
	}

	@Override
	public void dialogClosing() {
		mbWasOK = false;
		dispose();
	}

	/**
	 * Packs and centres the dialog over its parent each time it is shown, so the layout reflects
	 * rows added since it was built.
	 */
	public void setVisible(boolean b) {
		pack();
		setLocationRelativeTo(getParent());
		super.setVisible(b);
	}

	public boolean isSplitByDate() {
		return moTabPane.getSelectedIndex() == 2;
	}

	public boolean isSplitPercent() {
		return moTabPane.getSelectedIndex() == 0;
	}

	public Date getSplitAtDateValue() {
		return moSplitByDatePanel.getSelectedDate();
	}

	/**
	 * Returns the live backing list, not a copy, so the caller sees exactly the rows shown in the
	 * table.
	 */
	public List<ProcessDescriptor> getData() {
		return moData;
	}

	public boolean getLinkProcs() {
		return moLinkProcs.isSelected();
	}

	public boolean getCreateSumProcess() {
		return moCreateSumProc.isSelected();
	}

	/**
	 * Mutable row value; despite its prefix, pstrPercent holds an int percentage, and it defaults
	 * to 0 for added rows.
	 */
	public static class ProcessDescriptor {
		public String pstrName = ""; //$NON-NLS-1$
		public int pstrPercent;
	}

	class LocalTableRenderer extends DefaultTableCellRenderer {

		/**
		 * A fresh default renderer is created per call so that background colours set here never
		 * carry over to other cells.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			final DefaultTableCellRenderer loRen = new DefaultTableCellRenderer();
			final JComponent loComp = (JComponent) loRen.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (column == 0) {
				// An empty or blank name cell is painted light red, and darker when it is
				// selected.
				if ((null == value) || value.toString().trim().equals("")) { //$NON-NLS-1$
					Color loCol;
					loCol = new Color(255, 170, 170);
					if (isSelected)
						loCol = loCol.darker();
					loComp.setBackground(loCol);
				}
			}

			if (column == 1) {
				// The percent value is parsed from its string form; a zero or negative value is
				// painted light red and any other value light green, each darker when selected.
				final int liValue = Integer.valueOf(value.toString());
				Color loCol;
				loCol = (liValue <= 0) && (liValue <= 100) ? new Color(255, 170, 170) : new Color(170, 250, 170);
				if (isSelected)
					loCol = loCol.darker();
				loComp.setBackground(loCol);
			}
			return loComp;
		}

	}

	class LocalTableModel extends AbstractTableModel {

		private String[] moColumnNames = new String[] { JPOMessages.getString("PO2DialogSplitProcess.Vorgangs_name"), JPOMessages.getString("PO2DialogSplitProcess.Prozent") }; //$NON-NLS-1$ //$NON-NLS-2$

		/**
		 * Only row 0's percentage is read-only, because it is always derived from the other rows.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if ((rowIndex == 0) && (columnIndex == 1))
				return false;
			return true;
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			final ProcessDescriptor loProcDesc = moData.get(rowIndex);
			switch (columnIndex) {
			case 0: {
				loProcDesc.pstrName = value.toString();
				break;
			}

			case 1: {
				loProcDesc.pstrPercent = Integer.valueOf(value.toString());
				break;
			}

			}

			// Recomputes row 0 as 100 minus the sum of all other rows after every edit, e.g. rows
			// 1 and 2 at 30 and 50 give row 0 a value of 20. Nothing clamps the result, so other
			// rows summing to 120 give row 0 a value of -20, and the OK check then disables OK.
			int liCount = 0;
			for (int i = 1; i < moData.size(); i++) {
				liCount += moData.get(i).pstrPercent;
			}
			moData.get(0).pstrPercent = 100 - liCount;

			fireTableDataChanged();
		}

		public int getColumnCount() {
			return moColumnNames.length;
		}

		public int getRowCount() {
			return moData.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			final ProcessDescriptor loDesc = moData.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return loDesc.pstrName;

			case 1:
				return loDesc.pstrPercent;
			}

			return ""; //$NON-NLS-1$
		}

		/**
		 * Declaring Integer for the percent column makes JTable use its number editor and the
		 * Integer-registered renderer for that column.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;

			case 1:
				return Integer.class;

			}

			return Object.class;
		}

		public String getColumnName(int column) {
			return moColumnNames[column];
		}
	}
	/**
	 * Split granularities returned by the time panel through getByDateSplitType.
	 */
	public enum ByDateSplit {
		DAY, PRE_AFT, WEEK, MONTH
	};

	public PO2DialogSplitProcess.ByDateSplit getByDateSplitType() {
		return moSplitByTimePanel.getSelectedType();
	}
}
