/*
 * Renders a status cell as readable text. The cell's number is taken as an external status code
 * and mapped to an internal status by the application extension's status mapper, whose text for
 * that status becomes the label.
 */
package de.eltevio.common.gui.tablerenderers;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POStatusMapper;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class POStatusByExternalTableRenderer extends DefaultTableCellRenderer
{
  @Override
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
            boolean hasFocus, int row, int column) 
  {
    JLabel labe = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, 
                    row, column);       
    POStatusMapper mapper = JPOInterface.getInstance().getAppExtension().getStatusMapping();
    // There are two lookups: external code to internal status, then internal status to text. A
    // value that is not a Number fails the cast.
    long internalStatus = mapper.getInternalStatus(((Number)value).longValue());
    labe.setText(mapper.getStausText(internalStatus));
    return labe;
  }
}
