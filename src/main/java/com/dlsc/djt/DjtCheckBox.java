package com.dlsc.djt;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableComponent;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The DjtCheckBox form the DJT platform.
 * This checkbox is able to listen to DjtTableEntries and is implementing
 * the DjtTableComponent interface.
 */

public class DjtCheckBox extends JCheckBox implements DjtTableComponent, DjtCategoryEditor, ActionListener, ChangeListener {

	private DjtTableEntry entry;
	private int index;

/**
	Creates a new instance of DjtCheckBox with the given selection state.
*/
	public DjtCheckBox(boolean state) {
		setSelected(state);
		addActionListener(this);
		setOpaque(true);
	}

/** Creates a new instance of DjtCheckBox */
	public DjtCheckBox() {
		addActionListener(this);
		setOpaque(true);
	}
/**
 * Returns the selection state of this checkbox.
 * @see com.dlsc.djt.table.DjtTableComponent
 */
 	public Object getTableReplacement() {
 		return Boolean.valueOf(isSelected());
 	}
/**
 * Tell this CheckBox the DjtTableEntry.
 * @see com.dlsc.djt.table.DjtTableEntry
*/
 	public void setTableEntry ( final DjtTableEntry entry, final int index, final Object value ) {
 		// Detach from the previous entry first, so an entry that is replaced stops driving this
 		// checkbox.
 		if ( this.entry != null )
 			this.entry.removeChangeListener( this );
 		this.entry = entry;
 		this.index = index;
 		// A null or non-Boolean value leaves the current selection unchanged.
 		if ( value instanceof Boolean ) {
 			setSelected( ((Boolean)value).booleanValue() );
 		}
 		// Listening starts only after the selection has been set from value.
 		if ( entry != null )
 			entry.addChangeListener(this);
 	}
/**
 * Gets called by the table entry the checkbox is connected to.
 * If the value of this entry is changing, this function gets called.
*/
 	public void stateChanged( final ChangeEvent e ) {
 		if ( entry != null ) {
 			// Events from any other source are ignored, even while an entry is attached.
 			if ( e.getSource() == entry ) {
 				Object value = entry.getValueAt( index );
 				if ( value instanceof Boolean )
 					setSelected( ((Boolean)value).booleanValue() );
 			}
 		}
 	}
/**
 * Implements the ActionListener.
 * If the user presses the checkbox, this function is called with actionEvent <b>e</b>.
 * @param e the ActionEvent.
*/
 	public void actionPerformed( ActionEvent e ) {
 		// Without an entry a click only toggles the box; nothing is written back.
 		if ( entry != null )
 			entry.setValueAt( index, Boolean.valueOf(isSelected()) );
 	}
}
