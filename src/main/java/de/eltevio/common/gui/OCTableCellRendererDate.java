/*
 * Table cell renderer that shows Date values in the format from OCDateInputField.getGUIFormat().
 */
package de.eltevio.common.gui;

import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer für Datumtabelleneinträge. Die Datümer werden standardmäßig mit OCDateInputField.getGUIFormat()
 * dargestellt.
 */
public class OCTableCellRendererDate extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        // The default renderer sets colours and a toString text first; for dates that text is then
        // replaced.
        Component loRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Other values, null included, keep the default text.
        if (value instanceof Date && loRenderer instanceof JLabel)
        {
            ((JLabel) loRenderer).setText(OCDateInputField.getGUIFormat().format((Date) value));
        }

        return loRenderer;
    }
}
