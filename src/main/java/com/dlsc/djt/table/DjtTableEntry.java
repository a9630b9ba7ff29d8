package com.dlsc.djt.table;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.util.DjtSort;
import com.dlsc.djt.util.DjtSortable;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.util.POApplicationProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  An entry decribes a Object that can be added to a {@link DjtTable DjtTable}. Since it contains an array field 
 *  for "values" for the defined number of categories in the table, it can be seen as a row in an Excel sheet.
 *  Within {@link DjtTable DjtTable} an entry can hold several children entries.
 * @see DjtTable DjtTable
 * @see DjtIconList DjtIconList
*/
public class DjtTableEntry extends Component implements DjtSortable
{

	private String name = "";//internal name (not the display-name)
	private String displayName = "";//display-name
	private Icon icon, openIcon;
	private Object[] values;
	private int sortBy = Integer.MAX_VALUE;
	private boolean sortDirection = true;//ascending/descending
	private boolean sortingEnabled = true;
	private boolean hidden = false;// if hidden the entry isn't shown on the screen
	protected DjtTableEntry parent;
	protected DjtTableEntry[] children;
	private boolean open = false;//only interesting if it has children at all. else this value is ignored.
	private int depth = 0;//level of depth within the entry tree
	private DjtTable table;
	private Color foreground = Color.black, background = null;
	private Color[] valueColors;
  	private boolean selected = false;
	private boolean selectable = true;
	private boolean draggable = false;
	private Font nameFont = null, valueFont = null;
	private int index = -1;//index of the entry within the table, set by the table
	private JMenu menu;//popup menu of this entry
	
	private Vector clients;//ChangeListener for events like (de-)select
	private String toolTipText = null;
	/**
	 * Indexed by entry depth; depth 0 is bold, deeper levels plain.
	 */
	private static Font[] defaultFonts = initFonts();//the default fonts for table entries, by depth
	/**
	 * Reassigning this changes the default fonts of all entries at once, since the getters read it
	 * on every call.
	 */
	public static Font[] fonts = defaultFonts;//not final

	/**
	* Creates an instance of DjtTableEntry.
	* 
	*/
	public DjtTableEntry (String name, Icon icon, Object[] values)
	{
		if (name != null)
		{
			this.name = name;
			this.displayName = name;
			this.values = values;
			this.icon = icon;
		}
		else
		{
			throw new IllegalArgumentException ("Table entry has no name!");
		}
	}

  /**
	* Creates an instance of DjtTableEntry.
	* 
	*/
	public DjtTableEntry (String name, Icon icon)
	{
		this (name, icon, null);
	}//--------------------------------------------------
  
	/**
	* Sets the entries hidden status.
	* 
	*/
	public void setHidden (boolean b)
	{
		hidden = b;
	}

	/**
	* Gets the entries hidden status.
	* 
	*/
	public boolean isHidden ()
	{
		return hidden;
	}//--------------------------------------------------

	/**
	* Creates an instance of DjtTableEntry.
	* 
	*/
	public DjtTableEntry (String name)
	{
		this (name, null, null);
	}//--------------------------------------------------

	public void setToolTipText (String str)
	{
		toolTipText = str;
	}

	public String getToolTipText ()
	{
		return toolTipText;
	}//--------------------------------------------------

	/**
	* Adds a ChangeListener to the entry.
	* 
	*/
	public void addChangeListener (ChangeListener listener)
	{
		if (clients == null)
		{
			clients = new Vector (2);
		}
		clients.addElement (listener);
	}//--------------------------------------------------
	  
	/**
	* Removes a ChangeListener from the entry.
	* 
	*/
	public void removeChangeListener (ChangeListener listener)
	{
		if (clients != null)
		{
			clients.removeElement (listener);
		}
	}//--------------------------------------------------
	  
	/**
	 * A new event is built per listener; the loop walks a copy of the listeners taken at its start.
	 */
	protected void fireStateChanged ()
	{
		if (clients != null)
		{
			Object[] ls = clients.toArray ();
			int s = ls.length;
			for (int i=0; i< s; i++)
			{
				ChangeListener l = (ChangeListener)ls [i];
				l.stateChanged (new ChangeEvent (this));
			}
		}
	}//--------------------------------------------------

	public void updateUI ()
	{
		if (values != null)
		{
			for (int i=0; i< values.length; i++)
      		{
      			if (values [i] instanceof JComponent)
      			{
      				((JComponent)values [i]).updateUI ();
      			}
      		}
		}
		if (children != null)
		{
			for (int j=0; j< children.length; j++)
			{
				children [j].updateUI ();
			}
		}
		if (menu != null)
		{
			menu.updateUI ();
		}
	}//--------------------------------------------------
  
	public void setMenu (JMenu menu)
	{
		this.menu = menu;
	}//--------------------------------------------------

	public JMenu getMenu ()
	{
		return menu;
	}//--------------------------------------------------

	/**
	* Sets the Font of the entries name.
	* 
	*/
	public void setNameFont (Font f)
	{
		nameFont = f;
	}//--------------------------------------------------

	/**
	* Gets the Font of the entries name.
	* 
	*/
	public Font getNameFont ()
	{
		// The depth is clamped into the fonts array, so entries deeper than the last font reuse
		// it; with the default four fonts, depth 5 uses fonts[3].
		return nameFont == null ? fonts [Math.max (0, Math.min (fonts.length-1, getDepth ()))] : nameFont;
	}//--------------------------------------------------
  
	protected static Font[] initFonts ()
	{
		Font[] f = new Font [4];
		f [0] = new Font ("Helvetica", Font.BOLD, 12);
		f [1] = new Font ("Helvetica", Font.PLAIN, 12);
		f [2] = new Font ("Helvetica", Font.PLAIN, 12);
		f [3] = new Font ("Helvetica", Font.PLAIN, 12);
		return f;
	}//--------------------------------------------------

	/**
	* Sets the Font of the entries values.
	* 
	*/
	public void setValueFont (Font f)
	{
		valueFont = f;
	}//--------------------------------------------------

	/**
	* Gets the Font of the entries values.
	* 
	*/
	public Font getValueFont ()
	{
		// Only the upper bound is clamped here, unlike getNameFont.
		return valueFont != null ? valueFont : fonts [Math.min (fonts.length-1, getDepth ())];
	}//--------------------------------------------------

	/**
	* Sets the Font of the entries name and its values.
	* 
	*/
	@Override
	public void setFont (Font f)
	{
		setNameFont (f);
		setValueFont (f);
	}//--------------------------------------------------
  
	/**
	* Returns if the entry is selectable.
	* 
	*/
	public boolean isSelectable ()
	{
		return selectable;
	}//--------------------------------------------------

	/**
	* Sets a flag for the entry if it is selectable.
	* 
	*/
	public void setSelectable (boolean b)
	{
		selectable = b;
	}//--------------------------------------------------
  
	/**
	* Returns if the entry is draggable.
	* 
	*/
	public boolean isDraggable ()
	{
		return draggable;
	}//--------------------------------------------------

	/**
	* Sets a flag if the entry is draggable.
	* 
	*/
	public void setDraggable (boolean b)
	{
		draggable = b;
	}//--------------------------------------------------
  
	/**
	* Returns a the flag for selection of a DjtTableEntry.
	* 
	*/
	public boolean isSelected ()
	{
		return selected;
	}//--------------------------------------------------

	/**
	* Sets the selection flag for an entry.
	* 
	*/
	public void select ()
	{
		// Unselectable entries ignore both select and deselect, and listeners hear only real
		// changes.
		if (selectable && !selected)
		{
			selected = true;
			fireStateChanged ();
		}
	}//--------------------------------------------------
  
	/**
	* Clears the selection flag for an entry.
	* 
	*/
	public void deselect ()
	{
		if (selectable && selected)
		{
			selected = false;
			fireStateChanged ();
		}
	}//--------------------------------------------------

	/**
	* Sets the color for the entry in the DjtTable
	* 
	*/
	@Override
	public void setForeground (Color c)
	{
		foreground = c;
	}

	/**
	* Returns the color of the entry in the DjtTable.
	* 
	*/
	@Override
	public Color getForeground ()
	{
		return foreground;
	}//--------------------------------------------------

	/**
	* Sets the color for the background in the DjtTable.
	* 
	*/  
	@Override
	public void setBackground (Color c)
	{
		System.out.println ("DjtTableEntry:setBackground() - set to: " + c);
		background = c;
	}//--------------------------------------------------

	/**
	* Returns the color for the background in the DjtTable.
	* 
	* @return a background color, if no color was defined for the background, then NULL is returned.
	*/
	@Override
	public Color getBackground ()
	{
		return background;
	}//--------------------------------------------------

	/**
	* Sets colors for separating the values in the DjtTable for each column.
	* 
	*/
	public void setValueColors (Color[] c)
	{
		valueColors = c;
	}//--------------------------------------------------
  
	/**
	* Returns the colors for the values in the DjtTable.
	* 
	*/
	public Color[] getValueColors ()
	{
		return valueColors;
	}//--------------------------------------------------
  
	/**
	 * Sets the table on the whole subtree so that children added before the entry joined a table
	 * follow it.
	 */
	protected void setTable (DjtTable table)
	{
		this.table = table;
		if (children != null)
		{
			for (int i=0; i< children.length; i++)
			{
				children [i].setTable (table);
			}
		}
	}//--------------------------------------------------

	/**
	* Returns the table, where the entry is added
	* 
	*/
	public DjtTable getTable ()
	{
		return table;
	}//--------------------------------------------------

	/**
	* Sets the name of the entry.
	* 
	*/
	@Override
	public void setName (String name)
	{
		if (name != null)
		{
			this.name = name;
		}
	}//--------------------------------------------------

	/**
	* Returns the name of the entry.
	* 
	*/
	@Override
	public String getName ()
	{
		return name;
	}//--------------------------------------------------
  
	/**
	* Sets the displayname of the table entry.
	* 
	*/
	public void setDisplayName (String name)
	{
		this.displayName = name;
	}//--------------------------------------------------
  
	/**
	* Returns the displayname of the table entry.
	* 
	*/
	public String getDisplayName ()
	{
		return displayName;
	}//--------------------------------------------------
  
	/**
	* Returns the ICON of the table entry.
	* 
	*/  
	public Icon getIcon ()
	{
		// The open icon only wins while open; otherwise the own icon, then a default chosen by
		// having children and by the open state.
		if (open && openIcon != null)
		{
			return openIcon;//open-icon
		}
		else if (icon != null)
		{
			return icon;//normal-icon
		}
		if (hasChildren ())
		{
			if (open)
			{
				return DjtIconList.getIcon (16);//default open-folder-icon
			}
			else
			{
				return DjtIconList.getIcon (17);//default close-folder-icon
			}
		}
		else
		{
			return DjtIconList.getIcon (18);//default empty-item-icon
		}
	}//--------------------------------------------------

	/**
	* Sets the ICON of the table entry.
	* 
	*/  
	public void setIcon (Icon icon)
	{
		this.icon = icon;
	}//--------------------------------------------------

	/**
	* Sets the ICON of the open table entry.
	* 
	*/
	public void setOpenIcon (Icon icon)
	{
		openIcon = icon;
	}//--------------------------------------------------
  
	/**
	* Returns the ICON of the open table entry.
	* 
	*/  
	public Icon getOpenIcon ()
	{
		return openIcon;
	}//--------------------------------------------------
  
	/**
	* repaints the table
	* (just calls table.repaint () if table != null)
	* 
	*/  
	@Override
	public void repaint ()
	{
		if (table != null)
		{
			table.repaint ();
		}
	}//--------------------------------------------------

	/**
	* Sets the main value at first coloumn.
	* 
	*/  
	public void setValue (Object value)
	{
		// Replaces the whole values array with a one-element array, so any other columns are
		// dropped, not only the first one changed. Change is detected by reference, not equals.
		if (values == null || values [0] != value)
		{
			Object oldValue = values == null ? null : values [0];
			values = new Object [1];
			values [0] = value;
			if (table != null)
			{
				// Value components are only rebuilt when the new value is itself a component that
				// differs from the old one.
				if (value instanceof JComponent && value != oldValue)//don't remove components if the value-component didn't really change
				{
					table.removeValueComponents ();
				}
			}
			repaint ();
			fireStateChanged ();
		}
	}//--------------------------------------------------

	/**
	* allows setting the values of the entry's columns.
	*
	*/
	public void setValues (Object[] newValues)
	{
		setValues (newValues, true);
	}
	
	/**
	 * Changes are detected by array length and reference equality per slot; an equal but different
	 * array object with the same elements counts as unchanged. The new array is kept as given, not
	 * copied, so later edits by the caller show up here.
	 */
	public void setValues (Object[] newValues, boolean fireEvent)
	{
		boolean changeHappened = false;
		if (values == null)
		{
			values = newValues;
			changeHappened = true;
		}
		else
		{
			Object[] oldValues = values;
			values = newValues;
			if (newValues == null)
			{
				changeHappened = true;
			}
			else if (newValues.length == oldValues.length)
			{
				for (int i=0; i< newValues.length; i++)
				{
					if (newValues [i] != oldValues [i])
					{
						changeHappened = true;
						break;
					}
				}
			}
			else
			{
				changeHappened = true;
			}
		}
		
		if (changeHappened)
		{
			if (table != null)
			{
				table.removeValueComponents ();
			}
			repaint ();
			if (fireEvent)
			{
				fireStateChanged ();
			}
		}
	}//--------------------------------------------------

	/**
	* Returns the complete array of values in the DjtTable.
	* 
	*/	
	public Object[] getValues ()
	{
		return values;
	}//--------------------------------------------------

	/**
	* Returns the value at position "index"
	* 
	*/
	public Object getValueAt (int index)
	{
		if (values != null && values.length > index)
		{
			return values [index];
		}
		else
		{
			return null;
		}
	}//--------------------------------------------------

	/**
	* Sets a value at "index" within the array.
	* if index is outside of the arrays current allocated length, then the array will be extended.
	* 
	*/
	public void setValueAt (int index, Object value)
	{
		// Grows the array to exactly index+1 slots; a negative index throws. Listeners are told
		// only when the slot's reference actually changes.
		if (values == null)
		{
			values = new Object [index +1];
		}
		
		if (index >= values.length)//array too short
		{
			Object[] newValues = new Object [index +1];
			System.arraycopy (values, 0, newValues, 0, values.length);
			values = newValues;//extend values
		}
		
		if (values [index] != value)
		{
			Object oldValue = values [index];
			values [index] = value;
			if (table != null)
			{
				if (value instanceof JComponent && oldValue != value)//don't remove components if the value-component didn't really change
				{
					table.removeValueComponents ();
				}
			}
			repaint ();
			fireStateChanged ();
		}
	}//--------------------------------------------------

	/**
	* Sets the value for a given category name.
	* 
	*/
	public void setValueFor (String categoryName, Object value)
	{
		// The table's category index is offset by one, because category 0 is the display-name
		// column; so category k maps to values[k-1].
		if (table != null)
		{
			int index = table.indexOf (categoryName);
			if (index == 0)
			{
				setDisplayName (value == null ? "" : value.toString ());
				repaint ();
			}
			else if (index != -1)//existing category was found!
			{
				setValueAt (index-1, value);
			}
		}
	}//--------------------------------------------------
  
	/**
	* Gets an value for a given category name.
	* 
	*/
	public Object getValueFor (String categoryName)
	{
		if (table != null)
		{
			int index = table.indexOf (categoryName);
			// Category 0 is the first column, which shows the display name rather than a stored
			// value.
			if (index == 0)
			{
				return getDisplayName ();//return special name of the entry (the name which is displayed in the first column - positioned as the categories and the values)
			}
			else if (index != -1)//existing category was found!
			{
				return getValueAt (index-1);
			}
		}
		return null;
	}//--------------------------------------------------

	public boolean isValueEditable (int index)
	{
		return true;
	}//--------------------------------------------------
  
	protected void setDepth (int depth)
	{
		this.depth = depth;
		if (children != null)
		{
			for (int i=0; i< children.length; i++)
			{
				children [i].setDepth (depth +1);
			}
		}
	}//--------------------------------------------------

	/**
	* Gets the depth of the corresponding entry.
	* 
	*/
	public int getDepth ()
	{
		return depth;
	}//--------------------------------------------------
  
	public boolean isAcceptingChildEntry (DjtTableEntry entry)
	{
		return true;
	}//--------------------------------------------------
  
	/**
	* Sets the parent entry of the corresponding entry.
	* 
	*/
	public void setParent (DjtTableEntry parent)
	{
		// Moving an entry under a parent in another table first removes it from its old table;
		// then depth and table are pushed down the whole subtree. Passing null resets depth to 0
		// but keeps the table.
		this.parent = parent;
		if (parent != null)
		{
			if (table != null && parent.getTable () != table)//has already a table (own) assigned -> remove from table
			{
				table.removeEntry (this);//remove entry from its previous table (own)
			}
			setDepth (parent.getDepth ()+1);//-update depth
			setTable (parent.getTable ());//-update table (and also for its child-entries)
		}
		else
		{
			setDepth (0);//deatch it from parent
		}	  	  
	}//--------------------------------------------------

	/**
	* Gets the parent entry of the corresponding entry.
	* 
	*/
	public DjtTableEntry getParentEntry ()
	{
		return parent;
	}//--------------------------------------------------

	/**
	* Checks whether the given entry is one of this entry's parents.
	* 
	*/
	public boolean isParentEntry (DjtTableEntry entry)
	{
		DjtTableEntry p = parent;
		while (p != null)
		{
			if (p == entry)
			{
				return true;
			}
			p = p.getParentEntry ();
		}
		return false;
	}//--------------------------------------------------

	/**
	* Sets the children entries for the corresponding parent entry.
	* 
	*/
	public void setChildren (DjtTableEntry[] children)
	{
		// An open entry is closed in the table before its children change and reopened afterwards,
		// so the table's row list is rebuilt from the new children. This same close, change,
		// reopen pattern is used by every child-changing method below.
		boolean wasOpen = false;
		if (table != null && open)
		{
			wasOpen = true;
			table.close (this, false);//close with removing
		}
		this.children = children;
		if (children != null)
		{
			for (int i=0; i< children.length; i++)
			{
				if (children [i] != null)
				{
					// Null slots are reported and kept in the array as they are; code that walks
					// children must tolerate them.
					children [i].setParent (this);
				}
				else
				{
					System.err.println ("DjtTableEntry:setChildren()");
					System.err.println ("  One of the children entries passed to method is 'null'");
				}
			}
			if (table != null)
			{
				if (wasOpen)
				{
					table.open (this, false);
				}
				repaint ();
			}
			sortAgain ();
		}
	}

	/**
	* Adds a child to the corresponding entry.
	* 
	*/
	public void addChild (DjtTableEntry childEntry)
	{
		if (childEntry != null)
		{
			boolean wasOpen = false;
			if (table != null && open)
			{
				wasOpen = true;
				table.close (this, false);//close with removing
			}
			if (children == null)
			{
				children = new DjtTableEntry [1];
				children [0] = childEntry;
			}
			else
			{
				int length = children.length;
				DjtTableEntry[] newChildren = new DjtTableEntry [length +1];
				System.arraycopy (children, 0, newChildren, 0, length);
				newChildren [length] = childEntry;
				children = newChildren;
			}

			childEntry.setParent (this);

			if (table != null)
			{
				if (wasOpen)
				{
					table.open (this, false);
				}
				repaint ();
			}
		}
		sortAgain ();
	}//--------------------------------------------------

	/**
	* Adds an array of children to the corresponding entry.
	* 
	*/
	public void addChildren (DjtTableEntry[] newChildren)
	{
		boolean wasOpen = false;
		if (table != null && open)
		{
			wasOpen = true;
			table.close (this, false);//close with removing
		}
		if (newChildren != null)
		{
			int l2 = newChildren.length;
			for (int i=0; i< l2; i++)
			{
				newChildren [i].setParent (this);
			}
			if (children != null)
			{
				int l1 = children.length;
				DjtTableEntry[] tmp = new DjtTableEntry [l1 + l2];
				System.arraycopy (children, 0, tmp, 0, l1);
				System.arraycopy (newChildren, 0, tmp, l1, l2);
				children = tmp;
			}
			else
			{
				children = newChildren;
			}
			if (table != null)
			{
				if (wasOpen)
				{
					table.open (this, false);
				}
				repaint ();
			}
		}
		sortAgain ();
	}//--------------------------------------------------

	/**
	* Adds an array of children to the corresponding entry at the given index.
	* 
	*/
	public void addChildrenAt (DjtTableEntry[] newChildren, int index)
	{
		// The index is clamped to 0..children.length, so an index out of range inserts at the
		// start or the end instead of failing.
		index = Math.max (0, index);
		boolean wasOpen = false;
		if (table != null && open)
		{
			wasOpen = true;
			table.close (this, false);//close with removing
		}
		if (newChildren != null)
		{
			int l2 = newChildren.length;
			for (int i=0; i< l2; i++)
			{
				newChildren [i].setParent (this);
			}
			if (children != null)
			{
				index = Math.min (index, children.length);
				int l1 = children.length;
				DjtTableEntry[] tmp = new DjtTableEntry [l1 + l2];
				System.arraycopy (children, 0, tmp, 0, index);
				System.arraycopy (newChildren, 0, tmp, index, l2);
				System.arraycopy (children, index, tmp, index +l2, l1 -index);
				children = tmp;
			}
			else
			{
				children = newChildren;
			}
		}
		if (table != null)
		{
			if (wasOpen)
			{
				table.open (this, false);
			}
			repaint ();
		}
		sortAgain ();
	}//--------------------------------------------------
	
	/**
	* Adds a child to the corresponding entry at the on its index specified position.
	* 
	*/  
	public void addChildAt (DjtTableEntry childEntry, int index)
	{
		if (childEntry != null)
		{
			boolean wasOpen = false;
			if (table != null && open)
			{
				wasOpen = true;
				table.close (this, false);//close with removing
			}

			childEntry.setParent (this);

			if (children == null)
			{
				children = new DjtTableEntry [1];
				children [0] = childEntry;
			}
			else
			{
				// Index equal to children.length appends after the last child.
				index = Math.max (0, Math.min (index, children.length));//last child of this could be only added at NEXT index within children array!
				int l = children.length;
				DjtTableEntry[] newChildren = new DjtTableEntry [l +1];
				System.arraycopy (children, 0, newChildren, 0, index);
				System.arraycopy (children, index, newChildren, index +1, l -index);
				newChildren [index] = childEntry;
				children = newChildren;
			}

			if (table != null)
			{
				if (wasOpen)
				{
					table.open (this, false);
				}
				repaint ();
			}
		}
		sortAgain ();
	}//--------------------------------------------------

	/**
	* Removes one child from the corresponding entry.
	* 
	*/
	public void removeChild (DjtTableEntry childEntry)
	{
		if (children != null)
		{
			if (childEntry == null)
			{
				throw new IllegalArgumentException ("DjtTableEntry:removeChild():no child passed to method. childEntry == null!");
			}

			boolean wasOpen = false;
			if (table != null && open)
			{
				wasOpen = true;
				table.close (this, false);//close with removing
			}

			int l = children.length;
			// The new array is allocated one shorter before the search, so if the child is not
			// found, children stays unchanged; the entry is then still re-opened and repainted.
			// The removed child keeps its parent reference.
			DjtTableEntry[] newChildren = new DjtTableEntry [l -1];
			int index = 0;
			boolean found = false;
			while (!found && index < l)
			{
				if (children [index] == childEntry)
				{
					found = true;
					System.arraycopy (children, 0, newChildren, 0, index);//copy starting elements (until element was found)
					System.arraycopy (children, index +1, newChildren, index, l -1 -index);//copy remaining elements
					children = newChildren;
				}
				else
				{
					index++;
				}
			}

			// An empty array is turned into null, so hasChildren stays false for a childless
			// entry.
			if (children.length == 0)
			{
				children = null;
			}

			if (table != null)
			{
				if (wasOpen)
				{
					table.open (this, false);
				}
				repaint ();
			}
		}
	}//--------------------------------------------------

	/**
	* Removes all children from the corresponding entry. 
	* 
	*/
	public void removeAllChildren ()
	{
		// Unlike the other child methods, this does not close the entry in the table first.
		children = null;
		repaint ();
	}//--------------------------------------------------

	/**
	* Check, if the corresponding entry has children.
	* 
	*/
	public boolean hasChildren ()
	{
		if (children != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}//--------------------------------------------------

	/**
	* Get the children of the corresponding entry.
	* 
	*/
	public DjtTableEntry[] getChildren ()
	{
		return children;
	}//--------------------------------------------------

	protected void open ()//should be called ONLY by table on actually opening the entry
	{
		open = true;
	}//--------------------------------------------------

	protected void close ()//should be called ONLY by table on actually closing the entry
	{
		open = false;
	}//--------------------------------------------------

	/**
	* Indicates, that a table entry is open.
	* 
	*/
	public boolean isOpen ()
	{
		return open;
	}//--------------------------------------------------

	/**
	* Checks, if all parent entries of the corresponding entry are open.
	* 
	*/
	public boolean parentsAreOpen ()
	{
		// True for top-level entries; otherwise every ancestor up to the root must be open.
		boolean b = true;
		DjtTableEntry parent = this.parent;
		if (parent != null)
		{
			while (true)
			{
				if (!parent.isOpen ())
				{
					b = false;
					break;
				}
				parent = parent.getParentEntry ();
				if (parent == null)
				{
					break;
				}
			}
		}
		return b;
	}//--------------------------------------------------

	/**
	* Sets the index of the current table entry.
	* 
	*/
	protected void setIndex (int index)//should be set ONLY by the table
	{
		this.index = index;
	}//--------------------------------------------------

	/**
	* Returns the index of the current table entry.
	* 
	*/
	public int getIndex ()
	{
		return index;
	}//--------------------------------------------------

	/**
	* Switches the sorting for the current entry.
	* 
	*/
	public void setSortingEnabled (boolean b)
	{
		sortingEnabled = b;
	}//--------------------------------------------------

	/**
	* Checks if the sorting is enabled for the current entry.
	* 
	*/
	public boolean getSortingEnabled ()
	{
		return sortingEnabled;
	}//--------------------------------------------------

	/**
	* Sorts the children again with the last used settings.
	* 
	*/
	public void sortAgain ()
	{
		// Integer.MAX_VALUE is the "never sorted" marker set at construction; a real sort column
		// must therefore never be that value.
		if (sortBy != Integer.MAX_VALUE)//sorted at least once before
		{
			setSortBy (getSortBy (), getSortDirection ());
		}
	}//--------------------------------------------------
  
	/**
	* Sort an entry (or more) ascending or descending.
	* 
	*/
	public void setSortBy (int sortBy, boolean ascending)
	{
		setSortBy (sortBy, ascending, false);
	}
	
	/**
	 * Sorting recurses into all children first, so each subtree is ordered and carries the same
	 * sortBy and direction before this level is sorted. Nothing happens at all while sorting is
	 * disabled for this entry, and the recursion then stops here too.
	 */
	public void setSortBy (int sortBy, boolean ascending, boolean ignoreAppProperty)
	{
		if (sortingEnabled)
		{
			this.sortBy = sortBy;
			sortDirection = ascending;
			if (children != null)
			{
				int s = children.length;
				for (int i=0; i< s; i++)
				{
					children [i].setSortBy (sortBy, ascending, ignoreAppProperty);
				}

				boolean sort;
				if (ignoreAppProperty)
				{
					sort = true;
				}
				else
				{
					// With the application property pro_JustSortProjects set to yes, only
					// top-level entries, or any entry when sorting by column 3, reorder their
					// children; deeper levels still record sortBy and direction. Passing
					// ignoreAppProperty skips this check.
					if (JPOInterface.getPropertyInstance ().get ("pro_JustSortProjects").getValue ().equals (POApplicationProperties.PROPVAL_YES))
					{
						if (getParentEntry () == null || sortBy == 3)//only top-level entries or column 3
						{
							sort = true;
						}
						else
						{
							sort = false;
						}
					}
					else
					{
						sort = true;
					}
				}
				if (sort)
				{
					DjtSort.qsort (children, ascending);
				}
			}
			repaint ();
		}
	}//--------------------------------------------------

	/**
	* Returns the sorting value for the current table.
	* 
	*/
	public int getSortBy ()
	{
		return sortBy;
	}//--------------------------------------------------

	/**
	* Returns the indication, if the sorting for an entry is ascending or descending.
	* 
	*/
	public boolean getSortDirection ()
	{
		return sortDirection;
	}//--------------------------------------------------

	/**
	* Compares this entry with the given one for sorting.
	* 
	*/
	@Override
	public int compareTo (DjtSortable entry)
	{
		// Sort order is driven by this entry's sortBy, which setSortBy sets on every child alike.
		// The value -1 compares display names as integers, falling back to plain string order when
		// either name is not a number; other values pick a column of the values array.
		int a,b;

		if (sortBy == -1)
		{
			try
			{
				a = Integer.valueOf (((DjtTableEntry)entry).getDisplayName ()).intValue ();
				b = Integer.valueOf (displayName).intValue ();
			}
			catch (NumberFormatException ne)
			{
				return displayName.compareTo (((DjtTableEntry)entry).getDisplayName ());
			}
			// Numeric order is reversed against the string fallback: with names "2" and "10",
			// this="2" and other="10" gives a=10, b=2, so the result is -1 and "2" sorts before
			// "10" as wanted.
			if (b > a)
			{
				return 1;//put 'this' after/behind other
			}
			else if (a > b)
			{
					return -1;//put 'this' before/ahead of other
			}
			else
			{
				return 0;//stays on its position
			}
		}
		else
		{
			Object[] val = ((DjtTableEntry)entry).getValues ();
			if (val != null && values != null)
			{
				// A sortBy that is negative (other than -1) or beyond either values array counts
				// as equal, so such entries keep their relative order only as far as the sort
				// itself keeps it.
				if (sortBy >= 0 && val.length > sortBy && values.length > sortBy)
				{
					try
					{
						// The branch is chosen by this entry's value type only; the other entry's
						// value is cast blindly, and a mismatch or a null lands in the catch
						// blocks below and yields -1.
						if (values [sortBy] instanceof Number)
						{
							double a1 = ((Number)val [sortBy]).doubleValue ();
							double b1 = ((Number)values [sortBy]).doubleValue ();
							if (b1 > a1)
							{
								return 1;//put 'this' after/behind other
							}
							else if (a1 > b1)
							{
								return -1;//put 'this' before/ahead of other
							}
							else
							{
								return 0;//stays on its position
							}
						}
						else if (values [sortBy] instanceof String)
						{
							return ((String)values [sortBy]).compareTo ((String)val [sortBy]);
						}
						else if (values [sortBy] instanceof Icon)
						{
							// Icons and images have no order, so this entry is always reported as
							// smaller; the result is not symmetric between the two entries.
							return -1;
						}
						else if (values [sortBy] instanceof Image)
						{
							return -1;
						}
						else if (values [sortBy] instanceof Calendar)
						{
							Calendar a1 = (Calendar)val [sortBy];
							Calendar b1 = (Calendar)values [sortBy];
							if (b1.after (a1))
							{
								return 1;//put 'this' after/behind other
							}
							else if (a1.after (b1))
							{
								return -1;//put 'this' before/ahead of other
							}
							else
							{
								return 0;//stays on its position
							}
						}
						else if (values [sortBy] instanceof Comparable && val [sortBy] instanceof Comparable)
						{
							return ((Comparable)values [sortBy]).compareTo (val [sortBy]);
						}
						else
						{
							String a1 = String.valueOf (values [sortBy]);
							String b1 = String.valueOf (val [sortBy]);
							return a1.compareTo (b1);
						}
					}
					catch (ClassCastException ex)
					{
						return -1;//if classes aren't equal or can't be casted
					}
					catch (NullPointerException ex)
					{
						return -1;//if a value is missing
					}
				}
				else
				{
					return 0;//nothing to compare with as it was illegaly specified
				}
			}
			else
			{
				return 0;//nothing to compare with as given values are 'null'
			}
		}
	}//--------------------------------------------------

}//end.
