package com.dlsc.djt;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableComponent;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The DjtComboBox form the DJT platform.
 * This combobox is able to listen to DjtTableEntries and is implementing
 * the DjtTableComponent interface.
 */

public class DjtComboBox extends JComboBox implements DjtTableComponent, DjtCategoryEditor,
	ItemListener, ChangeListener {

		private DjtTableEntry tableEntry;
		private int valueIndex;

/**
 *    Creates a new instance of DjtComboBox with a model.
*/
    public DjtComboBox ( ComboBoxModel model) {
			super (model);
			addItemListener( this );
    }
/**
 * Creates a new instance of DjtComboBox with an array of Objects.
*/

    public DjtComboBox( Object[] items ) {
			super (items);
			addItemListener( this );
    }
/**
 * Creates a new instance of DjtComboBox with a Vector of Objects.
*/
		public DjtComboBox( Vector items ) {
			super (items);
			addItemListener( this );
    }
/** Creates a new instance of DjtComboBox */
    public DjtComboBox() {
			addItemListener( this );
    }
/**
 * Return the current selected item of this combobox 
 * @see com.dlsc.djt.table.DjtTableComponent
 */
 	public Object getTableReplacement() {
 		return getSelectedItem();
 	}

/**
 * Tell this ComboBox the DjtTableEntry.
 * @see com.dlsc.djt.table.DjtTableEntry
*/
 	public void setTableEntry ( final DjtTableEntry entry, final int index, final Object value ) {
 		if ( this.tableEntry != null )
 			this.tableEntry.removeChangeListener( this );
 		this.tableEntry = entry;
 		this.valueIndex = index;
 		// The item listener is removed while selecting, so filling the box from the entry does not
 		// write the value straight back.
 		removeItemListener(this);
 		// A value not in the model is ignored by a non-editable combo box and the old selection
 		// remains.
 		setSelectedItem(value);
 		addItemListener( this );
 		if ( entry != null )
 			entry.addChangeListener( this );
 	}

/**
 * Gets called by the table entry the combobox is connected to.
 * If the value of this entry is changing, this function gets called.
*/
 	public void stateChanged( final ChangeEvent e ) {
 		if ( tableEntry != null ) {
 			if ( e.getSource() == tableEntry ) {
 				// This fires itemStateChanged, which writes the same value back to the entry.
 				setSelectedItem( tableEntry.getValueAt( valueIndex ) );
 			}
 		}
 	}
/**
 * Implements the ItemListener.
 * If the user changes the value of the combobox, this function is called with ItemEvent <b>e</b>.
 * @param e the ItemEvent.
*/
	public void itemStateChanged( ItemEvent e ) {
		if ( tableEntry != null ) {
			// Only the SELECTED half of a change is written, so one user change produces one
			// update.
			if ( e.getStateChange() == ItemEvent.SELECTED ) {
				Object obj = e.getItem();
				tableEntry.setValueAt( valueIndex, obj );
			}
		}
	}

}
