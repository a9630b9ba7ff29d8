/*
 * Shows a frame for changing how a DjtTable is displayed: which categories are visible, horizontal
 * and vertical grid lines, the two background colours, and a row count label. The inner
 * OptionsPanel does the work and writes each change straight to the table before repainting it.
 * The frame keeps the row count current through a table listener and rebuilds the category list
 * whenever it is made visible. getInternalFrame builds a second panel for the same table and
 * stores it in the panel field, so later row counts and getPanel then refer to that newer panel.
 */
package com.dlsc.djt.table;

import com.dlsc.djt.DjtBorder;
import com.dlsc.djt.DjtColorField;
import com.dlsc.djt.DjtColorListener;
import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtFrame;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtSheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is an option dialog for a DjtTable. This is mainly used to set the
 * <i>visibility</i> of DjtCategories.
 */
public class DjtTableOptions extends DjtFrame {
	private DjtTable table;
	/**
	 * Panel that setNumberOfRows updates and getPanel returns; getInternalFrame replaces it.
	 */
	private OptionsPanel panel;
	public DjtTableOptions(String title, DjtTable table) {
		super(title);
		this.table=table;
		getContentPane().add(panel=new OptionsPanel(this,table));
		setSize(400,750);
		// Every change of table entries rewrites the row count label.
		table.addTableListener(new DjtTableAdapter() {
			public void tableEntriesChange(DjtTableEntry[] entries){setNumberOfRows(entries);}
		});
	}
	public DjtTableOptions(DjtTable table) {this(DjtSystem.getString("TABLE_OPTIONS"),table);}
	private void setNumberOfRows(DjtTableEntry[] entries) {
		// The count is one less than the number of entries passed: 11 entries give "10" followed
		// by the rows text, and null gives 0.
		int nr=0;
		if(entries!=null) {nr=entries.length-1;}
		if(panel!=null) {
			panel.nrOfEntries.setText(Integer.valueOf(nr).toString()+" "+DjtSystem.getString("TABLE_ROWS"));
		}
	}
	/**
	 * This returns the panel to take it to other "contexts".
	 */
	public DjtComponent getPanel() {
		return panel;
	}
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Refreshes the colours and the category list so the dialog matches the table each time it
		// is shown.
		if(b) {panel.updateCategories();}
	}
	/**
	 * This returns a JInternalFrame that has the same properties like this DjtTableOptions.
	 * @return JInternalFrame
	 */
	public JInternalFrame getInternalFrame() {
		// The four flags make the frame resizable, closable, maximizable and iconifiable.
		JInternalFrame f=new JInternalFrame(getTitle(),true,true,true,true);
		f.getContentPane().add(panel=new OptionsPanel(f,table));
		f.setSize(300,200);
		return f;
	}
	class OptionsPanel extends DjtComponent implements DjtColorListener, ActionListener, ListSelectionListener {
		private JList list;
		private JButton setButton, cancelButton, clearButton;
		private Object myDialog;
		/**
		 * Maps each category name to its DjtCategory; a later category with an equal name replaces
		 * the earlier one. It stays null until updateCategories runs with a non-null category
		 * array.
		 */
		private Hashtable hashtable;
		private JCheckBox hBox, vBox;
		private DjtColorField colorPanel1, colorPanel2;
		private DjtTable table;
		public JLabel nrOfEntries;
		public OptionsPanel(Object cDialog, DjtTable table) {
			this.table=table;
			list=new JList();
			list.setBorder(new DjtBorder());
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			JScrollPane jsp=new JScrollPane(list);
			jsp.setBorder(new TitledBorder(DjtSystem.getString("TABLE_CATEGORIES")));
			DjtComponent misc=new DjtComponent();
			misc.setBorder(new TitledBorder(DjtSystem.getString("TABLE_MISC")));
			misc.setLayout(new GridLayout(4,1));
			// The initial count comes from getRowCount; later updates come from the frame's table
			// listener.
			nrOfEntries=new JLabel(table.getRowCount()+" "+DjtSystem.getString("TABLE_ROWS"));
			hBox=new JCheckBox(DjtSystem.getString("TABLE_HORIZONTAL_LINES"),table.isShowingHorizontalLines());
			vBox=new JCheckBox(DjtSystem.getString("TABLE_VERTICAL_LINES"),table.isShowingVerticalLines());
			hBox.addActionListener(this);
			vBox.addActionListener(this);
			misc.add(nrOfEntries); // label
			misc.add(hBox); // checkbox
			misc.add(vBox); // checkbox
			DjtComponent colorPanelParent=new DjtComponent(false,false);
			colorPanelParent.setLayout(new GridLayout(2,2,2,2));
			Color[] backgroundColors=table.getTableBackground();
			// A missing second colour falls back to the first, so both colour fields start with a
			// colour.
			if(backgroundColors[1]==null) {
				backgroundColors[1]=backgroundColors[0];
			}
			colorPanelParent.add(new JLabel(DjtSystem.getString("TABLE_COLOR1")));
			colorPanelParent.add(colorPanel1=new DjtColorField(backgroundColors[0]));
			colorPanel1.addColorListener(this);
			colorPanelParent.add(new JLabel(DjtSystem.getString("TABLE_COLOR2")));
			colorPanelParent.add(colorPanel2=new DjtColorField(backgroundColors[1]));
			colorPanel2.addColorListener(this);
			misc.add(colorPanelParent); // 2 colorfields
			setBorder(new EmptyBorder(5,5,5,5));
		    setLayout(new BorderLayout());
			add("Center",jsp);
			add("East",misc);
		}		
		public void colorChanged(Color c){	
			// Walks up the container chain to the nearest DjtSheet, if there is one, so the
			// diagram beside the table gets the same two colours; without one, only the table
			// changes.
			Container parent=table.getParent();
			while(parent!=null && !(parent instanceof DjtSheet)) {parent=parent.getParent();}
			if(parent!=null && parent instanceof DjtSheet) {
				DjtDiagramPanel dp=((DjtSheet)parent).getDiagramPanel();
				dp.setPanelBackground(colorPanel1.getColor(),colorPanel2.getColor());
			}
			table.setTableBackground(colorPanel1.getColor(),colorPanel2.getColor());
			table.repaintTable();
		}
		/**
		 * Visibility follows the selection: index 0 is [ALL], index 1 is [NONE], and later indices
		 * are category names. [ALL] wins over [NONE], and both win over individual names. For
		 * example, selecting only the third and fifth rows hides every category and then shows the
		 * first and third.
		 */
		public void valueChanged(ListSelectionEvent e) {
			// Ignores intermediate events while the selection is still being changed, for example
			// during a mouse drag.
			if(!e.getValueIsAdjusting()) {
				Enumeration loEnum=hashtable.elements();
				if(list.isSelectedIndex(0)) {
					while (loEnum.hasMoreElements()) { // activate all categories
						DjtCategory cat=(DjtCategory)loEnum.nextElement();
						cat.setVisible(true);
					}
				} else if(list.isSelectedIndex(1)) {
					while(loEnum.hasMoreElements()) { // deactivate all categories
						DjtCategory cat=(DjtCategory)loEnum.nextElement();
						cat.setVisible(false);
					}
				} else {
					while(loEnum.hasMoreElements()) { // deactivate all categories
						DjtCategory cat=(DjtCategory)loEnum.nextElement();
						cat.setVisible(false);
					}
					Object[] obj=list.getSelectedValues();
					if(obj!=null) {
						for(int i=0; i<obj.length; i++) { // activate the selected ones
							((DjtCategory)hashtable.get((String)obj[i])).setVisible(true);
						}
					}
				}
				// Categories may have appeared or vanished, so the table is laid out again before
				// listeners hear about the new size and categories.
				table.invalidate();table.validate();
				table.repaintTable();
				table.fireTableSizeChange();
				table.fireTableCategoriesChange();
			}
		}
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==vBox) {
				// Each check box changes one direction and keeps the other as the table currently
				// reports it.
				table.showGridLines(vBox.isSelected(),table.isShowingHorizontalLines());
				table.repaintTable();
			} else if(e.getSource()==hBox) {
				table.showGridLines(table.isShowingVerticalLines(),hBox.isSelected());
				table.repaintTable();
			} else {
				list.clearSelection();
			}
		}
		public void updateCategories() {
			Color[] c=table.getTableBackground();
			colorPanel1.setColor(c[0]);
			colorPanel2.setColor(c[1]);
			// The listener is detached while the list is rebuilt and preselected, so these
			// programmatic changes do not reach valueChanged and alter visibility. It is attached
			// only at the end, so valueChanged cannot run before hashtable is filled.
			list.removeListSelectionListener(this);
			DjtCategory[] cat=table.getCategories();
			if(cat!=null) {
				hashtable=new Hashtable(5);
				// Two fixed entries precede the category names, so category i sits at list index
				// i+2.
				String names[]=new String[cat.length+2];
				names[0]="["+DjtSystem.getString("ALL")+"]";
				names[1]="["+DjtSystem.getString("NONE")+"]";
				for(int i=0; i<cat.length; i++) {
					names[i+2]=cat[i].getName();
					hashtable.put(cat[i].getName(),cat[i]);
				}
				list.setListData(names);
				for(int i=0; i<cat.length; i++) {
					if(cat[i].isVisible()) { // activate this category
						list.addSelectionInterval(i+2,i+2);
					}
				}
			}
			list.addListSelectionListener(this);
		}
	}	
}
