/*
 * Shows and edits the per-group read, write and delete permissions of one object in a five-column
 * table, inside a panel that is hidden and disabled when the rights feature is unlicensed.
 * writeDataToPanel flattens the object's permission holders into the row list, the Add and Delete
 * buttons change that list, and readDataFromPanel groups the rows back into holders keyed by group
 * ID. The panel and its inner table model share one row list, and both read the group map that is
 * loaded once at construction. Automatically generated rows can be neither edited nor deleted.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCBooleanTableRenderer;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.license.IOCLicenseable;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPOGroupPermission;
import de.eltevio.planout.common.dataObject.IPOPermission;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POGroup;
import de.eltevio.planout.common.dataObject.POGroupPermission;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POPermissionHolder;
import de.eltevio.planout.common.dataObject.POUser;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Category;

public class POPanelPermission extends POPanel implements IOCLicenseable
{
	private static Category LOG = Category.getInstance(POPanelPermission.class);
	protected PermissionTableModel mModel = new PermissionTableModel(); 
	protected JTable mTable = new JTable(mModel);
	/**
	 * Points at the model's own row list, so rows added or removed here are what the table shows;
	 * setData clears and refills that same list instead of replacing it, which keeps this alias
	 * valid.
	 */
	protected ArrayList mData = mModel.data; 
	/**
	 * Object ID taken from the last writeDataToPanel call; rows created through the Add dialog are
	 * stamped with it as their foreign key.
	 */
	protected long mID;
	/**
	 * Groups by ID, filled once in initPanel; the table model uses it to name the group column,
	 * and showGroupSelectionDialog uses it to build the choices offered.
	 */
	protected Hashtable mGroups = new Hashtable();
	
	public POPanelPermission(POIdentifier poIdent, POGUIComponentProperties poDefaultProperties)
	{
		super(poIdent, poDefaultProperties, new GridBagLayout(), true);

		initPanel();
	}

	public POPanelPermission(POIdentifier poIdent)
	{
		this(poIdent, new POGUIComponentProperties());
	}

	public POPanelPermission()
	{
		this(null);
	}

	/**
	 * Methode die abfrage, ob ein Feature verwendet werden darf oder nicht
	 * @return <code>true</code>, wenn das Feature verwendet werden darf, sonst <code>false</code>
	 */
	public boolean isLicensed()
	{
		// Asks the application's license manager about the rights option; initPanel uses the
		// answer to hide the whole panel.
		return JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.RIGHTS);
	}
	
	private void initPanel()
	{
		this.setBorder(new LineBorder(Color.black));

		mTable.setPreferredScrollableViewportSize( new Dimension(250, 100));
		this.add(new JScrollPane(mTable), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel mPanelButton = new JPanel(new FlowLayout());
		
		JButton addButton = new JButton();
		addButton.setMaximumSize(new Dimension(100, 30));
		addButton.setMinimumSize(new Dimension(100, 30));
		addButton.setPreferredSize(new Dimension(100, 30));
		addButton.setText(JPOMessages.getString("b_com_PP_add"));
		addButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				addActionPerformed(e);
			}
		});
		
		JButton deleteButton = new JButton();
		deleteButton.setMaximumSize(new Dimension(100, 30));
		deleteButton.setMinimumSize(new Dimension(100, 30));
		deleteButton.setPreferredSize(new Dimension(100, 30));
		deleteButton.setText(JPOMessages.getString("b_com_PP_delete"));
		deleteButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				deleteActionPerformed(e);
			}
		});

		mPanelButton.add(addButton);
		mPanelButton.add(deleteButton);

		// The buttons only copy the panel's state at construction; later changes reach them
		// through the setEnabled override below.
		addButton.setEnabled(this.isEnabled());
		deleteButton.setEnabled(this.isEnabled());
		this.add(mPanelButton, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH , new Insets(5, 5, 5, 5), 0, 0));

		// Wenn für Rechte die Lizenz nicht gilt, darf auch dieses Panel nicht dargestellt werden.
		if (!this.isLicensed())
		{
			// Without a license every direct child and the panel itself are hidden and disabled,
			// but the columns and group map are still set up below.
			int compCount = this.getComponentCount();
			
			for (int i = 0; i < compCount; i++)
			{
				Component c = this.getComponent(i);
				c.setVisible(false);						
				c.setEnabled(false);						
			}
			this.setVisible(false);
			this.setEnabled(false);
		}
		
		// Column 1 gets a text editor, and columns 2 to 4 (read, write, delete) are drawn and
		// edited as checkboxes.
		setUpEditorTextfield(mTable.getColumnModel().getColumn(1), new OCTextfield("", 20, 20));
		setUpRendererCheckBox(mTable.getColumnModel().getColumn(2));
		setUpRendererCheckBox(mTable.getColumnModel().getColumn(3));
		setUpRendererCheckBox(mTable.getColumnModel().getColumn(4));
		
		/**
		 * Load all Groups from the database.
		 */
		try
		{
			// If loading fails the error is only logged and the map stays empty, so group names
			// show as empty text and the Add dialog offers no groups.
			Set groups = JPOGetDBInterface.getDBInstance().getAllGroups();
			Iterator it = groups.iterator(); 
			
			while (it.hasNext())
			{
				POGroup g = (POGroup)it.next();
				mGroups.put(g.getID(), g);
			}
		}
		catch (Exception e)
		{
			LOG.error(JPOMessages.getString("p_com_PP_loaderrorGruppe"), e);
		}
	}
	
	public void writeDataToPanel(IPOPermission poData)
	{
		if (poData == null)
			return;
	
		mID = poData.getID();

		Hashtable lPermissions = poData.getPermissions();

		// Rows are cloned from the holders, so table edits change the object only when
		// readDataFromPanel is called.
		mModel.setData(lPermissions);
		
		// Widths depend on the cell contents, so they are recomputed after every load.
		initColumnSizes();
	}

	public void readDataFromPanel(IPOPermission poData)
	{
		if (poData == null)
			return;

		// Commits a checkbox edit still in progress; otherwise its value would be missing from the
		// permissions written below.
		if (mTable.isEditing()) mTable.getCellEditor().stopCellEditing();
		
		// Regroups the flat rows by group ID: rows for groups 5, 5 and 7 give two holders, and the
		// holder for 5 receives both of its rows through set.
		Hashtable t = new Hashtable();
		
		Iterator it = mData.iterator();
		
		while (it.hasNext())
		{
			IPOGroupPermission p = (IPOGroupPermission)it.next();
			
			Long key = p.getGroupID();
			
			Object loResult = t.get(key);

			if (null == loResult)
				loResult = new POPermissionHolder(key);
			
			((POPermissionHolder)loResult).set(p);
				
			t.put (key, loResult);
		}

		poData.setPermissions(t);
	}

	public boolean checkInput()
	{
		return true;
	}

	public void setEnabled( boolean b )
	{
		// Then walks the child tree so the table and both buttons follow the panel's state.
		super.setEnabled(b);

		int compCount = this.getComponentCount();
		
		for (int i = 0; i < compCount; i++)
		{
			Component comp = this.getComponent(i);
			
			// Every Swing component is a Container, so nearly all children take the recursive
			// branch; labels are skipped in both branches and keep their own state.
			if (comp instanceof Container && !(comp instanceof JLabel))
				this.setEnabled( (Container)comp, b );
			else if (!(comp instanceof JLabel))
				comp.setEnabled( b );
		}
	}

	public void setEnabled( Container c, boolean b )
	{
		int compCount = c.getComponentCount();
		
		for (int i = 0; i < compCount; i++)
		{
			Component comp = c.getComponent(i);
			
			if (comp instanceof Container && !(comp instanceof JLabel))
				this.setEnabled( (Container)comp, b );
			else if (!(comp instanceof JLabel))
				comp.setEnabled( b );
		}

		// The container itself is switched after its children.
		c.setEnabled(b);
	}

	protected void setUpEditorTextfield(TableColumn col, JTextField field)
	{
		col.setCellEditor( new DefaultCellEditor(field));
	}
	
	protected void setUpRendererCheckBox(TableColumn col)
	{
		col.setCellRenderer(new OCBooleanTableRenderer());
		col.setCellEditor( new DefaultCellEditor(new OCBooleanTableRenderer()));
	}

	public boolean showGroupSelectionDialog()
	{
		// Works on a copy so the loaded group map is never changed.
		Hashtable t = new Hashtable(mGroups);
		
		for (int i = 0; i < mModel.getRowCount(); i++)
		{
			IPOGroupPermission loPerm = (IPOGroupPermission)mModel.data.get(i);

			// Groups already present as manual rows are not offered again, while a group that only
			// has an automatic row can still be added manually.
			if (!loPerm.isAutoGenerated())
				t.remove(new Long(loPerm.getGroupID()));
		}
		
		ArrayList groups = new ArrayList(t.values());
		Component parent = this.getParent();
		try
		{
			// Climbs the parent chain to the nearest JDialog, which becomes the owner of the
			// selection dialog; without one no dialog is shown and nothing is added.
			while (parent != null && !(parent instanceof JDialog))
			{
				parent = parent.getParent();
			}

			if (!(parent instanceof JDialog))
			{
				return false;
			}
			PODialogGroupPermission lDialog = new PODialogGroupPermission((JDialog)parent);
			lDialog.initDialog(groups);
			lDialog.moveCenterOnParent();
			lDialog.show();

			// isOK is read as soon as show() returns, so this depends on show() blocking until the
			// user closes the dialog.
			if (lDialog.isOK())
			{
				groups = lDialog.readDataFromDialog();

				Iterator it = groups.iterator(); 
	
				while (it.hasNext())
				{
					POGroup g = (POGroup)it.next();
					// Each chosen group becomes a new row with default flags and the current
					// object ID; the caller refreshes the table.
					IPOGroupPermission p = new POGroupPermission();
					p.setFK(mID);
					p.setGroupID(g.getID());
					mData.add(p);
				}

			}
			return lDialog.isOK();
		}
		catch(Exception ex)
		{
			// Any failure while building or running the dialog is logged, shown to the user, and
			// reported as false.
			String lstrTemp = JPOMessages.getString("f_ToDo_open_detail");
			LOG.error(lstrTemp, ex);
			JOCErrorHandler.showMessageDialog(parent, lstrTemp, JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	protected Object[] getColumnData(int col)
	{
		Object [] colData= new Object[mModel.getRowCount()];            
		for (int i= 0; i<mModel.getRowCount(); i++) 
		{
			colData[i]= mModel.getValueAt(i, col);
		}
		return colData;
	}
	
	protected void initColumnSizes() 
	{
		TableColumn column= null;                                
		Component comp= null;        
		int headerWidth= 0;
		int cellWidth= 0;
		TableCellRenderer headerRenderer = mTable.getTableHeader().getDefaultRenderer();
		TableCellRenderer cellRenderer = null;
		
		for (int i= 0; i<mModel.getColumnCount(); i++) 
		{
			// Values come from getValueAt, so each cell is measured as the text or Boolean it
			// displays.
			Object [] colValues = getColumnData(i);
			column= mTable.getColumnModel().getColumn(i);
			// The renderer is picked by the column's class, which for an empty table is String
			// because getValueAt then returns empty text.
			cellRenderer = mTable.getDefaultRenderer(mModel.getColumnClass(i));
			comp= headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, 0);
			headerWidth = comp.getPreferredSize().width;
			cellWidth= 0;

			for (int j = 0; j < colValues.length; j++) 
			{
				comp = cellRenderer.getTableCellRendererComponent(mTable, colValues[j], false, false, j, i);
				cellWidth= Math.max(comp.getPreferredSize().width, cellWidth);
			}

			// Wide enough for the header or the widest cell plus 10 pixels: a 60 pixel header over
			// cells at most 45 wide gives 70.
			column.setPreferredWidth(Math.max(headerWidth, cellWidth) + 10);

			// The type column is fixed at 40 pixels.
			if (i == 0)
			{
				column.setMaxWidth(40);
				column.setMinWidth(40);
			}

			// The three checkbox columns are frozen at their computed width, so only the group
			// column takes up extra space.
			if (i > 1)
			{
				column.setMaxWidth(column.getPreferredWidth());
				column.setMinWidth(column.getPreferredWidth());
				column.setResizable(false);
			}
		}
	}

	protected void addActionPerformed(java.awt.event.ActionEvent e)
	{
		// The table is refreshed only when rows may have been added.
		if (showGroupSelectionDialog())
			mModel.fireTableDataChanged();
	}
	
	protected void deleteActionPerformed(java.awt.event.ActionEvent e)
	{
		if (mTable.getSelectedRowCount() > 0)
		{
			// The selected view row is used directly as a list index, since rows are never sorted.
			IPOGroupPermission loPerm = mModel.getSortedValue(mTable.getSelectedRow());

			// Automatic rows stay, and the user is told why instead.
			if (!loPerm.isAutoGenerated())
			{
				// Removes the first row equal to the selected one.
				mData.remove(loPerm);
				mModel.fireTableDataChanged();
			}
			else
			{
				JOptionPane.showMessageDialog(this, 
											  JPOMessages.getString("p_com_PP_delerrorRechte1") +       
											  JPOMessages.getString("p_com_PP_delerrorRechte2") +
											  JPOMessages.getString("p_com_PP_delerrorRechte3"),
											  JPOMessages.getString("p_com_PP_delerrorRechte4"), 
											  JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
	
    /**
     * Exposes the shared row list as columns type, group, read, write and delete, and keeps the
     * three flags in a consistent order when one is changed.
     */
    protected class PermissionTableModel extends AbstractTableModel 
    {
		/**
		 * Header texts; their count sets the column count.
		 */
		private String[] columnNames = {JPOMessages.getString("p_com_PP_typ"), JPOMessages.getString("p_com_PP_Gruppe"), JPOMessages.getString("p_com_PP_lesen"), JPOMessages.getString("p_com_PP_schreiben"), JPOMessages.getString("p_com_PP_loeschen")};
		protected ArrayList data = new ArrayList();
      
		/**
		 * Liste zum übertragen an die Tabelle füllen. 
		 * @param d die Tabelle, die an die Visualisierung übertragen wird
		 */
		public void setData(Hashtable d)
		{
			// Clearing and refilling the same list keeps the outer panel's alias valid; a null or
			// empty table leaves no rows.
			this.data.clear();
			
			if (d == null || d.size() == 0)
				return;

			Iterator it = d.values().iterator();

			while (it.hasNext())
			{
				POPermissionHolder loHold = (POPermissionHolder)it.next();
				
				data.addAll(loHold.getClonedPermissions());
			}
			// Rows keep their insertion order, which is what lets getSortedValue use the view row
			// directly as an index.
			sort();
		}
		
		private void sort()
		{
			// Rows keep their insertion order.
		}
        
		public int getColumnCount() 
		{
			return columnNames.length;
		}

        public int getRowCount() 
        { 
        	return data.size();
        }

        public String getColumnName(int col) 
        {
			if ( col >= columnNames.length )
			{
				return null;
			}

			return columnNames[col];
        }
        
        public Class getColumnClass(int c) 
		{
			// Row 0 decides the class of the whole column; an empty table yields empty text here
			// and therefore String.
			if (getValueAt(0, c) == null) 
			{
				return new String().getClass();
			}
			
			return getValueAt(0, c).getClass();
		}
        
        public boolean isCellEditable(int row, int col)
        {
        	IPOGroupPermission e = getSortedValue(row);
        	
        	// Automatic rows are read-only in every column, and the type and group columns are
        	// read-only for all rows.
        	if (e.isAutoGenerated())
        		return false;
        	
        	if ((col == 0) || (col == 1))
        		return false;
        
        	return true;
        }

        public Object getValueAt(int row, int col)
        {
			// Cells out of range read as empty text rather than throwing; getColumnClass relies on
			// this for empty tables.
			if ( (row >= getRowCount()) || (col >= getColumnCount()) )
			{
				return "";
			}
        	
        	IPOGroupPermission e = getSortedValue(row);
        	
        	if (col==0)
    			return e.isAutoGenerated() ? "Auto" : JPOMessages.getString("str_com_PP_manuell");

        	if (col==1)
    		{
    			// A missing group shows as empty text, and a POUser entry shows its short name
    			// instead of toString.
    			Object g = mGroups.get(e.getGroupID());
    			if (g instanceof POUser)
    				return ((POUser)g).getShortName();
    			return g == null ? "" : g.toString();
    		}

        	if (col==2)
    			return Boolean.valueOf(e.isReadable());
    				
        	if (col==3)
    			return Boolean.valueOf(e.isWriteable());

    		
        	if (col==4)
    			return Boolean.valueOf(e.isDeleteable());
        	
        	return "";
    	}
        
        public void setValueAt(Object value, int row, int col )
        {
			// Unlike reads, writes out of range throw.
			if ( (row >= getRowCount()) || (col >= getColumnCount()) )
			{
				throw new IllegalArgumentException();
			}

        	// Der Typ kann über die Oberfläche nicht geändert werden
			if (col == 0)
				return;
			
			IPOGroupPermission e = getSortedValue(row);
        	
        	// alle von Boolean auf boolean casten !!
        	boolean bVal = (Boolean)value;
        	
        	// The flags keep delete implying write and write implying read: clearing read on a row
        	// with all three set clears all three, while setting delete sets all three.
        	if (col==2)
        	{
        		e.setReadable(bVal);
				
        		// Wenn man Lesen verbietet, kann man auch nicht schreiben oder löschen
				if (bVal == false)
				{
					e.setWriteable(bVal);
					e.setDeleteable(bVal);
				}
        	}

        	// Setting write also sets read, and clearing it also clears delete.
        	if (col==3)
        	{
        		e.setWriteable(bVal);
        		
        		// Wenn man schreiben verbietet, kann man auch nicht löschen
        		// Wenn man schreiben erlaubt, braucht man auch Lesen
				if (bVal == false)
					e.setDeleteable(bVal);
				else
					e.setReadable(bVal);
        	}

        	// Clearing delete alone leaves read and write unchanged.
        	if (col==4)
        	{
        		e.setDeleteable(bVal);
        		
        		if (bVal)
        		{
        			e.setReadable(bVal);
        			e.setWriteable(bVal);
        		}
        	}
        	
			// Repaints the whole row so checkboxes changed by these rules update too.
			fireTableChanged(new TableModelEvent(this, row));        	
		}
        
        protected IPOGroupPermission getSortedValue(int row)
        {
			// Rows beyond the list end throw; below that the view row maps one to one onto the
			// list index.
			if ( row >= getRowCount() )
			{
				throw new IllegalArgumentException();
			}

			if (data.size() == 0 && row == 0)
				return new POGroupPermission();

			return (IPOGroupPermission)data.get(row);
        }
    }
}
