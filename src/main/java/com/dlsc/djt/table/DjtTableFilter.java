/*
 * Provides a panel for picking a category and a value of a DjtTable, running the table's filter
 * and reporting the outcome to registered DjtFilterListeners. The constructor builds the widgets
 * and registers the panel itself as action listener on both combo boxes and all three buttons, so
 * actionPerformed is the single dispatch point. Choosing a category refills the value box with
 * that category's distinct, sorted string values. The filter button calls table.filter, shows the
 * match count and forwards the matches to every listener. OK and Cancel only report the end of
 * filtering, with true or false.
 */
package com.dlsc.djt.table;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.util.DjtSort;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This panel is used to filter a DjtTable.
 */
public class DjtTableFilter extends DjtComponent implements ActionListener {
	/**
	 * Source of the categories and values shown in the boxes; updateCategories and updateValueBox
	 * call it directly, so it must be set before either runs.
	 */
	private DjtTable table;
	private JComboBox categoryBox;
	/**
	 * Editable, so the filter value may be typed text as well as a listed value.
	 */
	private JComboBox valueBox;
	private JButton filter, ok, cancel;
	private JLabel countResult;
	private JCheckBox caseSensitive, substring;
	/**
	 * Upper limit on distinct values listed in the value box; above it a single message item
	 * replaces the whole list.
	 */
	private int maxNrOfItems=30;
	/**
	 * Created lazily by addFilterListener and stays null while nobody has registered.
	 */
	private Vector listeners;
	public DjtTableFilter(DjtTable table) {
		super(false,false);
		this.table=table;		
		setBorder(new TitledBorder(DjtSystem.getString("TABLE_FILTER_PARAMETERS")));
		JLabel catLabel=new JLabel(DjtSystem.getString("TABLE_FILTER_CATEGORY")+":",
								   JLabel.RIGHT);
		JLabel valueLabel=new JLabel(DjtSystem.getString("TABLE_FILTER_VALUE")+":",
									 JLabel.RIGHT);
		JLabel countLabel=new JLabel(DjtSystem.getString("TABLE_FILTER_SELECTED")+":",
									 JLabel.RIGHT);
		categoryBox=new JComboBox();
		categoryBox.setEnabled(true);
		categoryBox.addActionListener(this);
		valueBox=new JComboBox();
		valueBox.setEditable(true);
		valueBox.setEnabled(true);
		valueBox.addActionListener(this);
		countResult=new JLabel(DjtSystem.getString("TABLE_FILTER_NOTHING_SELECTED"));
		caseSensitive=new JCheckBox(DjtSystem.getString("TABLE_FILTER_CASE_SENSITIVE"),false);
		substring=new JCheckBox(DjtSystem.getString("TABLE_FILTER_SUBSTRING"),false);
		JPanel buttonPanel=new JPanel();
		filter=new JButton(DjtSystem.getString("TABLE_FILTER"));
		filter.addActionListener(this);
		ok=new JButton(DjtSystem.getString("OK"));
		ok.addActionListener(this);
		cancel=new JButton(DjtSystem.getString("CANCEL"));
		cancel.addActionListener(this);
		buttonPanel.add(ok);
		buttonPanel.add(filter);
		buttonPanel.add(cancel);
		add(catLabel);
		add(valueLabel);
		add(countLabel);		
		add(categoryBox);
		add(valueBox);
		add(countResult);
		add(buttonPanel);
		add(caseSensitive);
		add(substring);
		// Column 0 holds the right-aligned labels for rows 0 to 2. Column 1 holds the widgets: the
		// two combo boxes span two columns and stretch horizontally, the check boxes sit in rows 3
		// and 4, and the buttons sit in row 5.
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.ipadx=2;gbc.ipady=2;
		gbc.insets=new Insets(5,5,5,5);
		gbc.weightx=0.0;gbc.weighty=1.0;
		gbc.anchor=GridBagConstraints.EAST;
		gbc.gridx=0;gbc.gridy=0;
		gbl.setConstraints(catLabel,gbc);		
		gbc.gridx=0;gbc.gridy=1;
		gbl.setConstraints(valueLabel,gbc);
		gbc.gridx=0;gbc.gridy=2;
		gbl.setConstraints(countLabel,gbc);
		gbc.weightx=1.0;gbc.weighty=1.0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.gridwidth=2;
		gbc.gridx=1;gbc.gridy=0;
		gbl.setConstraints(categoryBox,gbc);
		gbc.gridx=1;gbc.gridy=1;
		gbl.setConstraints(valueBox,gbc);
		gbc.weightx=0.0;gbc.weighty=1.0;gbc.anchor=GridBagConstraints.WEST;
		gbc.gridwidth=1;
		gbc.gridx=1;gbc.gridy=2;
		gbl.setConstraints(countResult,gbc);
		gbc.fill=GridBagConstraints.NONE;
		gbc.gridx=1;gbc.gridy=3;
		gbl.setConstraints(caseSensitive,gbc);
		gbc.gridx=1;gbc.gridy=4;
		gbl.setConstraints(substring,gbc);
		gbc.anchor=GridBagConstraints.CENTER;gbc.fill=GridBagConstraints.VERTICAL;
		gbc.weightx=0.0;gbc.weighty=0.0;
		gbc.gridx=1;gbc.gridy=5;
		gbl.setConstraints(buttonPanel,gbc);
		setLayout(gbl);
		// Runs last, after both combo boxes exist, because filling the category box can reach
		// actionPerformed and updateValueBox through the category box's listener.
		updateCategories();
	}
	/** 
	 * This sets the table to be filtered.
	 */
	public void setTable(DjtTable table) {
		this.table=table;
		// Categories are refreshed before values because updateValueBox reads the values of
		// whatever category is selected after the refresh.
		updateCategories();
		updateValueBox();
	}
	/** 
	 * This sets the maximum number of entries to display for a DjtCategory.
	 */
	public void setMaximumChoices(int max) {
		maxNrOfItems=max;
	}
	/**
	 * This gets the maximum number of entries that are displayed for a DjtCategory.
	 */
	public int getMaximumChoices() {
		return maxNrOfItems;
	}
	/**
	 * Rebuilds the value box for the selected category. Non-String values are dropped, duplicates
	 * collapse because each string is its own Hashtable key, and the rest is sorted. For example,
	 * with maxNrOfItems 30 the values "b", "a", "b" give the items "a" and "b", while 45 distinct
	 * strings give one message item carrying the number 45.
	 */
	private void updateValueBox() {
		if(valueBox.getItemCount()>0) {
			valueBox.removeAllItems();
		}
		Object[] objects=table.getValues(getCategoryName());
		if(objects!=null) {
			Hashtable hash=new Hashtable(objects.length);
			for(int i=0; i<objects.length; i++){
				if(objects[i] instanceof String){hash.put((String)objects[i],objects[i]);}
			}
			// Hashtable order is unspecified, so the distinct values are copied into an array and
			// sorted only afterwards.
			Vector tmp=new Vector(objects.length);
			Enumeration loEnum=hash.elements();
			while(loEnum.hasMoreElements()) {
				tmp.addElement(loEnum.nextElement());
			}
			String[] str=new String[tmp.size()];
			tmp.copyInto(str);
			DjtSort.qsort(str);
			if(str.length>maxNrOfItems) {
				valueBox.addItem(DjtSystem.getMessage("TABLE_FILTER_TOO_MANY_ITEMS",Integer.valueOf(str.length)));
			} else {
				for(int i=0; i<str.length; i++) {
					valueBox.addItem(str[i]);				
				}
			}
		}
	}
	/** 
	 * This updates the categories according to the current table.
	 */
	public void updateCategories() {
		// The box is cleared first, so a second call (as from setTable) lists only the current
		// table's categories.
		if(categoryBox.getItemCount()>0) {
			categoryBox.removeAllItems();
		}
		// A null category array leaves the box empty.
		DjtCategory[] categories=table.getCategories();
		if(categories!=null) {
			for(int i=0; i<categories.length; i++) {
				categoryBox.addItem(categories[i].getName());
			}
		}
	}
	public void actionPerformed(ActionEvent e) {
		// Case sensitivity and substring matching are read from the check boxes at the moment of
		// the click.
		if(e.getSource()==filter) {
			DjtTableEntry[] selection=table.filter(getCategoryName(),getValue(),
								  caseSensitive.isSelected(),substring.isSelected());
			// A null selection is shown as nothing selected but is still passed on to the
			// listeners as null.
			if(selection!=null) {
				countResult.setText(Integer.valueOf(selection.length).toString());
			} else {
				countResult.setText(DjtSystem.getString("TABLE_FILTER_NOTHING_SELECTED"));
			}
			filteringResult(selection);
		} else if(e.getSource()==categoryBox) {
			// A new category makes the listed values stale.
			updateValueBox();
		} else if(e.getSource()==valueBox) {
			// Any change of the value invalidates the shown count until the filter runs again.
			countResult.setText(DjtSystem.getString("TABLE_FILTER_NOTHING_SELECTED"));
		} else if(e.getSource()==ok) {
			// OK and Cancel differ only in the flag passed to filteringDone; neither runs the
			// filter.
			filteringDone(true);
		} else if(e.getSource()==cancel) {
			filteringDone(false);
		}		
	}
	/**
	 * This returns the name of the currently selected category.
	 * @return String 
	 */
	public String getCategoryName() {
		// Returns null when nothing is selected, and updateValueBox then passes that null to
		// table.getValues.
		Object obj=categoryBox.getSelectedItem();
		if(obj instanceof String) {
			return(String)obj;
		} else {
			return null;
		}
	}
	/**
	 * This returns the JComboBox that contains all possible values for the current
	 * category.
	 * @return JComboBox
	 */
	public JComboBox getValueBox() {
		return valueBox;
	}
	/**
	 * This returns the JComboBox that contains all possible categories.
	 * @return JComboBox
	 */
	public JComboBox getCategoryBox() {
		return categoryBox;
	}
	/** 
	 * This returns the current filter criteria.
	 */
	public String getValue() {
		// Returns null for a missing or non-String selection; typed text counts as the selection.
		Object obj=valueBox.getSelectedItem();
		if(obj!=null && obj instanceof String) {
			return(String)obj;
		} else {
			return null;
		}
	}
	/** add a new DjtFilterListener that is notified, if filtering
	 *  was successful, etc.
	 */
	public void addFilterListener(DjtFilterListener l){		
		if(listeners==null) {listeners=new Vector(2);}
		listeners.addElement(l);
	}
	/** remove the given DjtFilterListener from the list
	 */
	public void removeFilterListener(DjtFilterListener l){
		// Vector.removeElement drops only the first registration of l, so a listener added twice
		// stays registered once.
		if(listeners!=null) {listeners.removeElement(l);}
	}
	/** notify all listeners about successful filtering
	 */
	private void filteringResult(DjtTableEntry[] entries){
		// Listeners are called in the order they were added, within the same call as
		// actionPerformed.
		if(listeners!=null && listeners.size()>0) {
			for(int i=0; i<listeners.size(); i++) {
				DjtFilterListener l=(DjtFilterListener)listeners.elementAt(i);
				l.filteringResult(entries);
			}
		}
	}
	/** notify all listeners about the termination of filtering
	 */
	private void filteringDone(boolean success){
		if(listeners!=null && listeners.size()>0) {
			for(int i=0; i<listeners.size(); i++) {
				DjtFilterListener l=(DjtFilterListener)listeners.elementAt(i);
				l.filteringDone(success);
			}
		}
	}
}
