/*
 * Renders a numeric cell value as a user's short name, looked up through the JPOInterface
 * singleton, and leaves the cell empty when no user matches.
 */
package de.eltevio.common.gui.tablerenderers;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POUser;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class POResponsibleTableRenderer extends DefaultTableCellRenderer
{
  DateFormat format = SimpleDateFormat.getDateInstance();

  @Override
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
            boolean hasFocus, int row, int column) 
  {
    JLabel labe = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, 
                    row, column);       
    // The value must be a Number, narrowed to a long key for the lookup. Any other type fails the
    // cast, and null fails when longValue is called.
    POUser user = JPOInterface.getInstance().getUser( ((Number)value).longValue());
    if (null != user)
    {
      labe.setText(user.getShortName());
    }
    else
    {
      // Needed because the super call already set the text to the raw value, which would otherwise
      // stay visible.
      labe.setText("");
    }
    return labe;
  }
}
