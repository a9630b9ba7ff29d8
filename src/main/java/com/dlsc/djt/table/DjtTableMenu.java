/*
 * Builds a popup menu of table-wide actions that can be tied to one table entry, whose own submenu
 * is then shown at the end of the menu. One AListener, created in the constructor, serves every
 * item and picks the action by comparing the event's action command with the same localized
 * strings used as item labels.
 */
package com.dlsc.djt.table;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtSheet;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This is a popup menu with general actions for a table. The menu of the
 * current table entry, if it has one, is appended to it.
 */
public class DjtTableMenu extends JPopupMenu {
	private DjtTable table;
	private JMenuItem expand;
	private DjtTableEntry entry;
	private JMenu lastEntryMenu;

	public DjtTableMenu(String name, DjtTable table) {
		super(name);
		this.table=table;
		JMenuItem optimize=new JMenuItem(DjtSystem.getString("TABLE_OPTIMIZE_WIDTH"));
		add(optimize);
		AListener al=new AListener(table);
		optimize.addActionListener(al);
		// Select, deselect and invert are offered only for tables that allow selection and are not
		// exclusive.
		if(!table.isExclusive() && table.isSelectable()) {
			JMenuItem s,d,i;
			s=new JMenuItem(DjtSystem.getString("TABLE_SELECT_ALL"));
			d=new JMenuItem(DjtSystem.getString("TABLE_DESELECT_ALL"));
			i=new JMenuItem(DjtSystem.getString("TABLE_INVERT"));
	  		add(s);
	  		add(d);
	  		add(i);
	  		s.addActionListener(al);
	  		d.addActionListener(al);
	  		i.addActionListener(al);
		}
		expand=new JMenuItem(DjtSystem.getString("TABLE_EXPAND"));
		add(expand);
		expand.addActionListener(al);
	}
	public DjtTableMenu(DjtTable table) {this(DjtSystem.getString("TABLE"),table);}
 	/**
 	 * When entry is null, the expand item keeps its previous enabled state. The submenu of the
 	 * previous entry is removed first, so at most one entry menu is attached at a time.
 	 */
 	protected void setTableEntry(DjtTableEntry entry) {
		this.entry=entry;
		if(entry!=null) {
			if(entry.hasChildren()) {expand.setEnabled(true);
			} else {expand.setEnabled(false);}
		}
		if(lastEntryMenu!=null) {
			this.remove(lastEntryMenu);
		}
		this.lastEntryMenu=entry!=null ? entry.getMenu() : null;
		if(lastEntryMenu!=null) {
			this.add(lastEntryMenu);
		}
	}	
	
	/**
	 * Inner class, so the expand action can fall back to the menu's current entry.
	 */
	class AListener implements ActionListener {
		DjtTable table;
		public AListener(DjtTable table) {this.table=table;}

		public void actionPerformed(ActionEvent e) {
			// Menu items without an explicit action command report their text, which is why the
			// labels double as commands.
			String cmd=e.getActionCommand();
			if (cmd.equals(DjtSystem.getString("TABLE_SELECT_ALL")))  {
				table.selectAll();
			}
			if (cmd.equals(DjtSystem.getString("TABLE_DESELECT_ALL"))) {
				table.deselectAll();
			}
			if (cmd.equals(DjtSystem.getString("TABLE_INVERT"))) {
				table.invertAll();
			}
			if (cmd.equals(DjtSystem.getString("TABLE_OPTIMIZE_WIDTH"))) {
				table.optimizeWidth();
				// move the divider of the enclosing sheet to the new table width
				Container parent=table.getParent();
				while(parent!=null && !(parent instanceof DjtSheet)) {parent=parent.getParent();}
				if(parent!=null && parent instanceof DjtSheet) {
					((DjtSheet)parent).setDividerLocation(table.getPreferredSize().width);
				}
			}
			if (cmd.equals(DjtSystem.getString("TABLE_EXPAND"))) {
				// Selected entries take precedence; the entry set by setTableEntry is opened only
				// when nothing is selected.
				DjtTableEntry[] entries=table.getSelectedEntries();
				if(entries!=null && entries.length>0) {
					for(int i=0; i<entries.length; i++) {
						table.openRecursively(entries[i]);
					}
				} else if(entry!=null) {
					table.openRecursively(entry);
				}
			}			
			// Repaints after every command, including ones that match no branch.
			table.repaint();
		}
	}
}
