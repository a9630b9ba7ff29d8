/*
 * Shows a tree model as a table by using one JTree both as the renderer of the tree column and as
 * the source of rows: ModelAdapter turns each visible tree row into a table row and asks
 * OCTreeTableModel for the values of that row's node. Table and tree share one selection through
 * ListToTreeSelection. The table's row height is copied to the tree so that painted tree rows line
 * up with table rows. Mouse events on the tree column go to the tree through TreeEditor, which
 * never starts editing.
 */
package de.eltevio.common.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A table whose tree column (the column of class OCTreeTableModel) shows a JTree; each visible
 * tree row is a table row with the other columns of the model. A click on the tree column opens
 * or closes the node.
 */
public class OCTreeTable extends JTable {

	private final TreeRenderer moTree;

	public OCTreeTable(OCTreeTableModel poModel) {
		// The tree must exist before the model is set, because ModelAdapter counts rows and finds
		// nodes through it.
		moTree = new TreeRenderer(poModel);
		super.setModel(new ModelAdapter(poModel, moTree));

		// table and tree share the selection
		ListToTreeSelection loSelection = new ListToTreeSelection();
		// The tree selection model owns a list selection model that it keeps in step with the tree
		// rows. Giving that same list model to the table makes a row selected on one side selected
		// on the other.
		moTree.setSelectionModel(loSelection);
		setSelectionModel(loSelection.getListSelectionModel());

		setDefaultRenderer(OCTreeTableModel.class, moTree);
		setDefaultEditor(OCTreeTableModel.class, new TreeEditor());
		setShowGrid(false);
		setIntercellSpacing(new java.awt.Dimension(0, 0));
		// A tree row height below 1 would let rows vary in height, which breaks the row-by-row
		// alignment with the table. 18 is set instead, and the setRowHeight override copies it to
		// the tree.
		if (moTree.getRowHeight() < 1) {
			setRowHeight(18);
		}
	}

	/** The tree of the tree column. */
	public JTree getTree() {
		return moTree;
	}

	@Override
	public void setRowHeight(int piHeight) {
		super.setRowHeight(piHeight);
		// The null check covers calls made while JTable's own constructor runs, before moTree is
		// assigned. The comparison skips an update when the heights already match.
		if (moTree != null && moTree.getRowHeight() != piHeight) {
			moTree.setRowHeight(getRowHeight());
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// This also runs from JTable's constructor before moTree exists. After that it keeps the
		// tree's look and feel in step with the table.
		if (moTree != null) {
			moTree.updateUI();
		}
	}

	/** JTree painted as the cell of the tree column (shifted to the row asked for). */
	private class TreeRenderer extends JTree implements TableCellRenderer {
		/**
		 * This is the table row currently being painted; paint shifts the whole tree up so that
		 * this row falls into the cell.
		 */
		private int miVisibleRow;

		TreeRenderer(OCTreeTableModel poModel) {
			super(poModel);
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			// Whatever cell bounds the table asks for, the tree is laid out from y 0 with the full
			// table height, so its rows sit at the same y positions as the table rows.
			super.setBounds(x, 0, w, OCTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			// For example, with table row 3 and a row height of 18, the tree is drawn 54 pixels
			// higher, so that tree row lands at the top of the cell. This relies on tree and table
			// having equal row heights.
			g.translate(0, -miVisibleRow * getRowHeight());
			super.paint(g);
		}

		@Override
		public Component getTableCellRendererComponent(JTable poTable, Object poValue, boolean pbSelected,
				boolean pbFocus, int piRow, int piColumn) {
			setBackground(pbSelected ? poTable.getSelectionBackground() : poTable.getBackground());
			miVisibleRow = piRow;
			return this;
		}
	}

	/** Forwards clicks on the tree column to the tree (opening and closing nodes); never edits. */
	private class TreeEditor extends AbstractCellEditor implements TableCellEditor {
		@Override
		public Component getTableCellEditorComponent(JTable poTable, Object poValue, boolean pbSelected, int piRow,
				int piColumn) {
			return moTree;
		}

		@Override
		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject poEvent) {
			if (poEvent instanceof MouseEvent) {
				MouseEvent loMe = (MouseEvent) poEvent;
				// The search runs from the last column down, so the rightmost column of tree class
				// is used.
				for (int c = getColumnCount() - 1; c >= 0; c--) {
					if (getColumnClass(c) == OCTreeTableModel.class) {
						// Only x is converted from table to tree coordinates; y can stay as it is
						// because the tree is laid out from the top of the table (see setBounds).
						// The first button's down flag is added to the modifiers of the copied
						// event.
						int liX = loMe.getX() - getCellRect(0, c, true).x;
						MouseEvent loTreeEvent = new MouseEvent(moTree, loMe.getID(), loMe.getWhen(),
								loMe.getModifiersEx() | InputEvent.BUTTON1_DOWN_MASK, liX, loMe.getY(),
								loMe.getClickCount(), loMe.isPopupTrigger());
						moTree.dispatchEvent(loTreeEvent);
						break;
					}
				}
			}
			// This always returns false, so the table never enters edit mode; the click has
			// already been passed to the tree.
			return false;
		}
	}

	/** Tree selection that mirrors the table's list selection. */
	private class ListToTreeSelection extends DefaultTreeSelectionModel {
		/**
		 * The flag is set while one side is copied to the other, so the change this causes on the
		 * other side is not copied back in an endless loop.
		 */
		private boolean mbUpdating;

		ListToTreeSelection() {
			getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					updateFromList();
				}
			});
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		@Override
		public void resetRowSelection() {
			// Super writes the tree's row selection into the list model, which fires
			// updateFromList; the flag makes that call return at once.
			if (!mbUpdating) {
				mbUpdating = true;
				try {
					super.resetRowSelection();
				} finally {
					mbUpdating = false;
				}
			}
		}

		private void updateFromList() {
			if (!mbUpdating) {
				// While the flag is set, any resetRowSelection calls caused by the path changes
				// below return at once.
				mbUpdating = true;
				try {
					clearSelection();
					int liMin = listSelectionModel.getMinSelectionIndex();
					int liMax = listSelectionModel.getMaxSelectionIndex();
					if (liMin >= 0 && liMax >= 0) {
						// The loop walks every index from the lowest to the highest selected one
						// and keeps only those still selected, so gaps in a multiple selection are
						// skipped. A row without a tree path adds nothing.
						for (int i = liMin; i <= liMax; i++) {
							if (listSelectionModel.isSelectedIndex(i)) {
								TreePath loPath = moTree.getPathForRow(i);
								if (loPath != null) {
									addSelectionPath(loPath);
								}
							}
						}
					}
				} finally {
					mbUpdating = false;
				}
			}
		}
	}

	/** Table model over the visible rows of the tree. */
	private static class ModelAdapter extends AbstractTableModel {
		private final OCTreeTableModel moModel;

		private final JTree moTree;

		ModelAdapter(OCTreeTableModel poModel, JTree poTree) {
			moModel = poModel;
			moTree = poTree;
			// Expanding or collapsing changes which nodes are visible rows, so the whole table is
			// reported as changed.
			poTree.addTreeExpansionListener(new TreeExpansionListener() {
				@Override
				public void treeExpanded(TreeExpansionEvent e) {
					changed();
				}

				@Override
				public void treeCollapsed(TreeExpansionEvent e) {
					changed();
				}
			});
			poModel.addTreeModelListener(new javax.swing.event.TreeModelListener() {
				@Override
				public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {
					changed();
				}

				@Override
				public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {
					changed();
				}

				@Override
				public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {
					changed();
				}

				@Override
				public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
					changed();
				}
			});
		}

		private void changed() {
			// after the tree has updated its rows
			SwingUtilities.invokeLater(this::fireTableDataChanged);
		}

		/**
		 * This is null when the row is not, or no longer, a visible tree row, for example while an
		 * event queued by changed is still pending. The cell methods then return null or false, or
		 * do nothing.
		 */
		private Object nodeForRow(int piRow) {
			TreePath loPath = moTree.getPathForRow(piRow);
			return loPath != null ? loPath.getLastPathComponent() : null;
		}

		@Override
		public int getColumnCount() {
			return moModel.getColumnCount();
		}

		@Override
		public String getColumnName(int piColumn) {
			return moModel.getColumnName(piColumn);
		}

		@Override
		public Class<?> getColumnClass(int piColumn) {
			return moModel.getColumnClass(piColumn);
		}

		@Override
		public int getRowCount() {
			return moTree.getRowCount();
		}

		@Override
		public Object getValueAt(int piRow, int piColumn) {
			Object loNode = nodeForRow(piRow);
			return loNode != null ? moModel.getValueAt(loNode, piColumn) : null;
		}

		@Override
		public boolean isCellEditable(int piRow, int piColumn) {
			Object loNode = nodeForRow(piRow);
			return loNode != null && moModel.isCellEditable(loNode, piColumn);
		}

		@Override
		public void setValueAt(Object poValue, int piRow, int piColumn) {
			Object loNode = nodeForRow(piRow);
			if (loNode != null) {
				moModel.setValueAt(poValue, loNode, piColumn);
			}
		}
	}
}
