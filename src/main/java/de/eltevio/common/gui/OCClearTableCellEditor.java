package de.eltevio.common.gui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Cell editor for numbers whose text is selected when editing starts, so typing replaces the old
 * value. An empty text gives 0; a text that is no whole number keeps the editor open.
 */
public class OCClearTableCellEditor extends DefaultCellEditor {

	public OCClearTableCellEditor() {
		super(new JTextField());
		((JTextField) getComponent()).setHorizontalAlignment(JTextField.RIGHT);
	}

	@Override
	public Component getTableCellEditorComponent(JTable poTable, Object poValue, boolean pbSelected, int piRow,
			int piColumn) {
		JTextField loField = (JTextField) super.getTableCellEditorComponent(poTable, poValue, pbSelected, piRow,
				piColumn);
		// Runs after the table has put the field in place, so the old text is selected and the
		// first key typed replaces it.
		SwingUtilities.invokeLater(loField::selectAll);
		return loField;
	}

	@Override
	public Object getCellEditorValue() {
		// Examples: "" gives 0, " 42 " gives 42, and "4.5" or "abc" gives null.
		String lstrText = ((JTextField) getComponent()).getText().trim();
		if (lstrText.isEmpty()) {
			return Integer.valueOf(0);
		}
		try {
			return Integer.valueOf(lstrText);
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	@Override
	public boolean stopCellEditing() {
		// Null means the text is not a whole number. Returning false keeps the editor open and
		// focus stays in the field.
		if (getCellEditorValue() == null) {
			getComponent().requestFocusInWindow();
			return false;
		}
		return super.stopCellEditing();
	}
}
