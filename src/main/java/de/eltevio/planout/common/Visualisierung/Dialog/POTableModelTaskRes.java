/*
 * Serves a list of process resources to a five-column Swing table: resource short name, target
 * demand, demand per element and two yes/no dispatch flags. setData hands in the list, and each
 * method reads it by row index. The dialog passed to the constructor supplies quantities when a
 * resource's demand is derived from quantity. Only the demand column can be edited, and only for
 * resources whose demand is not quantity-based; edits are converted and written back into the
 * resource object.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.visualModel.JOCTableModel;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PODispatchModeType;

import java.text.NumberFormat;
import java.util.Vector;

public class POTableModelTaskRes extends JOCTableModel {

    public static final NumberFormat FLOAT_FORMAT = NumberFormat
            .getNumberInstance();
    /**
     * Holds the PCCProcessResource rows; stays null until setData is called, and the table then
     * has no rows.
     */
    protected Vector mData;

    protected JPODialogVorgang moDialog = null;

    public POTableModelTaskRes(JPODialogVorgang poDialog) {
        moDialog = poDialog;
    }

    public void setData(Vector nData) {
        mData = nData;
    }

    public int getColumnCount() {
        return 5;
    }

    /** Liefert übersetzte Spaltennamen */
    public String getColumnName(int column) {
        switch (column) {
        case 0:
            return JPOMessages.getString("l_Ressource");
        case 1:
            return JPOMessages.getString("l_Sollkapazitaet");
        case 2:
            return JPOMessages.getString("l_Bedarf_Pro_Element");
        case 3:
            return JPOMessages.getString("l_com_TMTR_gleichverteilt");
        case 4:
            return JPOMessages.getString("l_com_TMTR_dynamischerbedarf");
        case 5:
            return JPOMessages.getString("l_Intensitaet");
        default:
            return "?";
        }
    }

    /**
     * Übernimmt den eingegebenen Bedarf (Spalte 1) in die Prozessressource
     */
    public void setValueAt(Object value, int row, int column) {
        if (column == 1) {
            try {
                // Accepts a comma as the decimal separator and stores the value times 60,
                // truncated: "1,5" becomes 1.5 and a demand of 90, which getValueAt shows again as
                // 1.5 after dividing by 60.
                value = (Object) value.toString().replace(',', '.');
                double loValue = Double.parseDouble(value.toString());
                PCCProcessResource pr = (PCCProcessResource) mData.get(row);
                pr.setDemand((long) (loValue * 60));
                pr.setChanged(true);
            } catch (Exception e) {
            }
            // Runs even when parsing failed, so an invalid entry leaves the resource unchanged and
            // the cell shows the stored value again.
            fireTableDataChanged();
        }
    }

    public Object getValueAt(int row, int column) {
        PCCProcessResource pr = (PCCProcessResource) mData.get(row);
        if (pr == null)
            return null;

        switch (column) {
        case 0:
            // Looks up the resource through the shared interface instance by its id to get the
            // short name.
            return JPOInterface.getInstance().getResource(pr.getResource_id_fk(), true).getShortName();
        case 1:
            // Quantity-based resources show a computed demand: quantity times capacity per
            // element, divided by 3,600,000, the same scale column 2 uses for the capacity.
            if (pr.getDispatchUseQuantity() && null != moDialog) {
                return FLOAT_FORMAT.format(
                        ((moDialog.getQuantity(pr.getQuantityBase(), pr) * pr.getQuantityCapacity()) / 60000.0 / 60.0));
            }
            return FLOAT_FORMAT.format(pr.getDemand() / 60.0).toString();
        case 2:
            return String.valueOf(pr.getQuantityCapacity() / (double) 3600000);
        case 3:
            return pr.getDispatchMode() == PODispatchModeType.EQUAL ? "ja" : "nein";
        case 4:
            return pr.getDispatchUseQuantity() ? "ja" : "nein";

        }
        return "";
    }

    /**
     * Nur die Löslänge DEMAND ist editierbar
     */
    public boolean isCellEditable(int row, int col) {

        if (col == 1) {
            PCCProcessResource pr = (PCCProcessResource) mData.get(row);

            // Quantity-based demand is computed, so that cell stays read-only.
            if (!pr.getDispatchUseQuantity())
                return true;
        }
        return false;
    }

    /*
     * Zeilenanzahl entspricht der Anzahl der Daten
     */
    public int getRowCount() {
        return (mData == null) ? 0 : mData.size();
    }

}
