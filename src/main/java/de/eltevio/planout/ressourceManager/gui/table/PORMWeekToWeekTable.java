/*
 * Builds the week-by-week capacity table once and hands out that same table afterwards. The grid
 * is wrapped in an OCTableSorter and listens to row selection. Column reordering is off. Rows
 * allow several intervals and columns a single one. Column 0 gets the first-column renderer, and
 * columns 1 to 12 get a capacity renderer.
 */
package de.eltevio.planout.ressourceManager.gui.table;

import de.eltevio.common.javaUtil.JOCTable;
import de.eltevio.common.util.OCTableSorter;
import de.eltevio.planout.ressourceManager.gui.models.PORMWeekToWeekGrid;
import de.eltevio.planout.ressourceManager.gui.renderer.PORMCalculateCapacityTableRenderer;
import de.eltevio.planout.ressourceManager.gui.renderer.PORMFirstColumnTableRenderer;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class PORMWeekToWeekTable extends JOCTable {
    private static PORMWeekToWeekTable moInstance;
    
    /**
     * Created in a field initializer, so the grid exists with its back reference before the
     * constructor registers it and wraps it.
     */
    private final PORMWeekToWeekGrid moGrid = new PORMWeekToWeekGrid( this );
    
    private PORMWeekToWeekTable() {
        super();

        getTableHeader().setReorderingAllowed(false);
        // The listener is added before setModel, which keeps the row selection model, so the
        // registration survives the model change.
        getSelectionModel().addListSelectionListener(moGrid);
        
        setModel(new OCTableSorter(moGrid));
        
		final ListSelectionModel loSelModel = new DefaultListSelectionModel();
		loSelModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
		// As in the day table, setSelectionMode also changes the column selection model, so it is
		// replaced by the single-selection model on the next line.
		setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		getColumnModel().setSelectionModel( loSelModel );

        // configure first column
        getColumnModel().getColumn(0).setCellRenderer(new PORMFirstColumnTableRenderer() );

        // configure capacity fields
        for (int i = 1; i <= 12; i++) {
            // Looks up columns 1 to 12 by name, so those columns must exist and their names must
            // be distinct.
            final TableColumn loCol = getColumn( getColumnName(i) );
            loCol.setCellRenderer( new PORMCalculateCapacityTableRenderer() );
        }
    }
    
    public static PORMWeekToWeekTable getInstance() {
    	if( moInstance == null ) {
           moInstance = new PORMWeekToWeekTable();
        }
    	return moInstance;
    }
}
