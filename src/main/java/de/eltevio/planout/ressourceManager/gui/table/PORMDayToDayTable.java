/*
 * Builds the day-by-day capacity table once and hands out that same table afterwards. The grid
 * model receives a reference back to the table. Column reordering is off. Rows may be selected in
 * several intervals, but only one column at a time. Column 0 and columns 1 to 12 each get their
 * own renderer. The first two rows are selected every time the table becomes shown.
 */
package de.eltevio.planout.ressourceManager.gui.table;

import de.eltevio.common.javaUtil.JOCTable;
import de.eltevio.planout.ressourceManager.gui.models.PORMDayToDayGrid;
import de.eltevio.planout.ressourceManager.gui.renderer.PORMDayToDayCalculateCapacityTableCellRenderer;
import de.eltevio.planout.ressourceManager.gui.renderer.PORMFirstColumnTableRenderer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class PORMDayToDayTable extends JOCTable {
    private static PORMDayToDayTable moInstance;

    private PORMDayToDayTable() {
        super();

        final PORMDayToDayGrid loGrid = new PORMDayToDayGrid( this );
        setModel(loGrid);
        getTableHeader().setReorderingAllowed(false);
        
		// JTable.setSelectionMode sets the mode of the row and the column selection model alike,
		// so this separate single-selection model is installed only afterwards, to keep columns at
		// single selection while rows stay multi-interval.
		final ListSelectionModel loSelModel = new DefaultListSelectionModel();
		loSelModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
		setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		getColumnModel().setSelectionModel( loSelModel );

        // configure first column
        getColumnModel().getColumn(0).setCellRenderer(new PORMFirstColumnTableRenderer() );

        // configure capacity fields
        for (int i = 1; i <= 12; i++) {
            // Columns are looked up by their header name, so this assumes that columns 1 to 12
            // exist and that their names are distinct.
            final TableColumn loCol = getColumn( getColumnName(i) );
            loCol.setCellRenderer(new PORMDayToDayCalculateCapacityTableCellRenderer() );
        }
        
        // select the first two rows when component is shown
        addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				// Selects rows 0 and 1, each time the component is shown, not only the first time.
				getSelectionModel().setSelectionInterval(0, 1);
			}
        });
    }
    
    /**
     * The first call builds the table and later calls return the same object.
     */
    public static PORMDayToDayTable getInstance() {
    	if( moInstance == null ) {
           moInstance = new PORMDayToDayTable();
        }
    	return moInstance;
    }
}
