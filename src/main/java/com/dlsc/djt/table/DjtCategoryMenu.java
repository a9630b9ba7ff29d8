/*
 * Builds the context menu for one table column, offering hide, a submenu to show hidden columns,
 * sorting, alignment and width optimisation. Every item, including those later added to the show
 * submenu, reports to this object, and actionPerformed tells them apart by comparing the action
 * command with the localised labels. updateMenu rebuilds the show submenu and the list of hidden
 * column names from the table's categories; since DjtCategory creates this menu in its own
 * constructor, before any table is set, the first call finds no table and leaves the submenu empty
 * and disabled.
 */
package com.dlsc.djt.table;

import com.dlsc.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/** Dieses KontextMenu dient der komfortablen Verwaltung der
 *  Eigenschaften einer Kategorie
 */
public class DjtCategoryMenu extends JPopupMenu implements ActionListener
{
	// die kategorie die hier verwaltet wird.
	private DjtCategory		category;

	// menuitems fuer das aufpoppen der verfuegbaren spalten
	private JMenu					show;

	// vector der versteckten cats.
	private Vector				hiddenCategories;

	////////////////////////////////////////////////////////////////
	// constructor

	public DjtCategoryMenu(DjtCategory category)
	{
		super(DjtSystem.getString("TABLE_COLUMN"));

		if (category == null)
			throw new IllegalArgumentException("DjtCategoryMenu:<init>:category==null!");

		this.category = category;


		// verstecke
		JMenuItem hide = new JMenuItem(DjtSystem.getString("TABLE_HIDE_COLUMN"));
		this.add(hide);

		// welche cats sind versteckt(& wechselaufgabe ueberlassen)
		this.show = new JMenu(DjtSystem.getString("TABLE_SHOW_COLUMN"));
		// Stays disabled until updateMenu finds at least one hidden column.
		this.show.setEnabled(false);
		this.add(show);


		// sorting
		JMenu 			sort = new JMenu(DjtSystem.getString("TABLE_SORT_COLUMN"));
		this.add(sort);

		JMenuItem 	up = new JMenuItem(DjtSystem.getString("TABLE_SORT_ASCENDING"));
		JMenuItem 	down = new JMenuItem(DjtSystem.getString("TABLE_SORT_DESCENDING"));
		JMenuItem		none = new JMenuItem(DjtSystem.getString("TABLE_SORT_NONE"));
		
		sort.add(up);
		sort.add(down);
		sort.addSeparator();
		sort.add(none);

		// alignment
		JMenu			align = new JMenu(DjtSystem.getString("TABLE_ALIGNMENT"));
		this.add(align);

		JMenuItem	left = new JMenuItem(DjtSystem.getString("LEFT"));
		JMenuItem center = new JMenuItem(DjtSystem.getString("CENTER"));
		JMenuItem right = new JMenuItem(DjtSystem.getString("RIGHT"));

		align.add(left);
		align.add(center);
		align.add(right);

		// prueft breiten auf optimum
		JMenuItem			optimize = new JMenuItem(DjtSystem.getString("TABLE_OPTIMIZE_WIDTH"));
		this.add(optimize);


		// listener
		hide.addActionListener(this);
		// The show submenu's items register in updateMenu instead, because they are rebuilt there.
		up.addActionListener(this);
		down.addActionListener(this);
		none.addActionListener(this);
		left.addActionListener(this);
		center.addActionListener(this);
		right.addActionListener(this);
		optimize.addActionListener(this);


		// menu anpassen
		this.updateMenu();
	}


	//////////////////////////////////////////////////////////////////////////
	// operationbs
	protected void updateMenu()
	{
		// show neu aufbauen
		if (show.getItemCount()>0)
				show.removeAll();

		boolean hiddenFound = false;
		// A fresh list on each rebuild, so names of columns made visible since the last rebuild no
		// longer match a click.
		this.hiddenCategories = new Vector();
		DjtTable table = this.category.getTable();

		if (table != null)
		{
			DjtCategory []cats = table.getCategories();
			if (cats != null)
			{
				// Only invisible categories get an item, labelled with the category's name and
				// icon, with the text to the right of the icon.
				for (int i=0;i<cats.length;i++)
				{
					if(!cats[i].isVisible())
					{
						JMenuItem item = new JMenuItem(cats[i].getName(),cats[i].getIcon());
						item.setHorizontalTextPosition(SwingConstants.RIGHT);

						// The name is kept because actionPerformed matches a clicked item by its
						// text, which Swing uses as the action command when none is set.
						this.hiddenCategories.addElement(cats[i].getName());

						hiddenFound = true;
						show.add(item);
						item.addActionListener(this);
					}
				}
			}
		}

		// man sollte es nicht waehlen
		// koennen wenn nichts versteckt ist
		this.show.setEnabled(hiddenFound);

	}

	//////////////////////////////////////////////////////////////////////////
	// aktionen

	public void actionPerformed(ActionEvent e)
	{
		// Fixed labels are checked first, so a hidden column whose name equals one of them, such
		// as the localised LEFT text, triggers that action instead of being shown.
		String cmd = e.getActionCommand();

		if (cmd.equals( DjtSystem.getString("TABLE_HIDE_COLUMN")) )
				this.category.setVisible(false);

		else if (cmd.equals( DjtSystem.getString("LEFT")) )
				this.category.setAlignment(4);

		else if (cmd.equals( DjtSystem.getString("CENTER")) )
				this.category.setAlignment(512);

		else if (cmd.equals( DjtSystem.getString("RIGHT")) )
				this.category.setAlignment(16);


		else if (cmd.equals( DjtSystem.getString("TABLE_SORT_ASCENDING")) )
				this.category.sort(true);


		else if (cmd.equals( DjtSystem.getString("TABLE_SORT_DESCENDING")) )
				this.category.sort(false);


		else if (cmd.equals( DjtSystem.getString("TABLE_SORT_NONE")) )
				this.category.getTable().sortingOff();

		// einzelne spalte soll optimiert werden
		else if (cmd.equals( DjtSystem.getString("TABLE_OPTIMIZE_WIDTH")) )
			this.category.setPreferredWidth(-1);

		else
		{
			// wenn alles andere nicht geklappt hat,
			// find mal die kategorie
			if (this.hiddenCategories != null)
			{
				// A column is restored by name: the first table category with that name is made
				// visible, and the break ends only the inner search.
				for (int i=0;i<this.hiddenCategories.size();i++)
				{
					String str = (String)this.hiddenCategories.elementAt(i);
					if (cmd.equals(str))
					{
						// mache versteckte sichtbar
						DjtTable tab = this.category.getTable();
						if (tab != null)
						{
							DjtCategory[] cats = tab.getCategories();
							if (cats != null)
							{
								for (int j=0;j<cats.length;j++)
								{
									if (cats[j].getName().equals(cmd) )
									{
										cats[j].setVisible(true);
										break;
									}
								}
							}
						}
					}
				}
			}
		}

	}

}
