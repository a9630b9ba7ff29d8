/*
 * Extends TreeModel with column names, column types and per-node cell get, set and editability, so
 * each tree node supplies one value per column.
 */
package de.eltevio.common.gui;

import javax.swing.tree.TreeModel;

public interface OCTreeTableModel extends TreeModel {
	
	public int getColumnCount();
	
    public String getColumnName(int column);

    public Class getColumnClass(int column);

    public Object getValueAt(Object node, int column);
    
    public boolean isCellEditable(Object node, int column);

    public void setValueAt(Object aValue, Object node, int column);
}
