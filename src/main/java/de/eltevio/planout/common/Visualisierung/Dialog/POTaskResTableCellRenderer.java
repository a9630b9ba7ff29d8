/*
 * Colors each cell of the process-resource table by the resource in its row: red text for a main
 * resource, a light gray background for a dependent one, and black on white otherwise. It reads
 * the same row list as the table model, so its row indices must match that list's order.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.planout.common.dataObject.PCCProcessResource;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * DefaultTableCellRenderer fuer Vorgaenge
 * 
 */

public class POTaskResTableCellRenderer extends DefaultTableCellRenderer {

    protected Vector mData;

    protected Color cRed = new Color(0xFF, 0x00, 0x00);
    protected Color cBlack = new Color(0x00, 0x00, 0x00);

    /**
     * 
     * Constructor for Vorgangsressourcentabelle.
     * 
     * @param nData
     *            Daten
     */
    public POTaskResTableCellRenderer(Vector nData) {
        mData = nData;
    }

    /*************************************************************************
     * Liefert Component fuer Vorgangstabelle
     * 
     ************************************************************************/
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);

        PCCProcessResource pr = (PCCProcessResource) mData.get(row);

        // Both branches set a color because the superclass returns the same component for every
        // cell, so a color left from an earlier row would otherwise carry over.
        if (pr.getIstHauptressource() > 0)
            cell.setForeground(cRed);
        else
            cell.setForeground(cBlack);

        // Setting the background here replaces the selection color the superclass applied.
        if (pr.isDependendResource())
            cell.setBackground(Color.LIGHT_GRAY);
        else
            cell.setBackground(Color.white);

        return cell;
    }
}
