/*
 * Renders a table cell as a date. The default renderer styles the label, then its text is replaced
 * by the value formatted in the default locale's default date style.
 */
package de.eltevio.common.gui.tablerenderers;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PODateTableRenderer extends DefaultTableCellRenderer
{
  DateFormat format = SimpleDateFormat.getDateInstance();

  @Override
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
            boolean hasFocus, int row, int column) 
  {
    JLabel labe = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, 
                    row, column);       
    // The value must be a Date or a Number of epoch milliseconds. DateFormat throws
    // IllegalArgumentException for anything else, null included.
    labe.setText(format.format(value));
    return labe;
  }
}
