/*
 * Builds the sub-resource table once, as a single-selection sorted table, and hands out that same
 * table afterwards. The model hears about each row selection change. Whenever the table is shown
 * or hidden, it clears the secondary selected resource in the resource tree model and its own
 * selection, so no earlier choice carries over. A mouse listener built with the same identifier is
 * attached. fireSelectionChanged lets callers clear the selection and then notify the model
 * directly.
 */
package de.eltevio.planout.ressourceManager.gui.table;

import de.eltevio.common.util.OCTableSorter;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POTable;
import de.eltevio.planout.ressourceManager.gui.listener.PORMSubResourceTableMouseListener;
import de.eltevio.planout.ressourceManager.gui.models.PORMSubResourceTableModel;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class PORMSubResourceTable extends POTable implements ListSelectionListener {
	private static PORMSubResourceTable moInstance;
	
    /**
     * Field initializers run after super(poIdentifier) and before the constructor body, so the
     * model already exists when the sorter wraps it.
     */
    private final PORMSubResourceTableModel moModel = new PORMSubResourceTableModel( this );

    /**
     * Show and hide both reset the same state, so the table never appears with a stale selection.
     */
    private class PORMSubResourceComponentListener extends ComponentAdapter {
        public void componentShown(ComponentEvent e) {
            POResourceTreeModel.getInstance().setSecondarySelectedResource(null);
            clearSelection();
        }
        public void componentHidden(ComponentEvent e) {
            POResourceTreeModel.getInstance().setSecondarySelectedResource(null);
            clearSelection();
        }
    }
    
    private PORMSubResourceTable( final POIdentifier poIdentifier ) {
        super( poIdentifier );
        final OCTableSorter loSorter = new OCTableSorter( moModel );
        setModel( loSorter );
		loSorter.setTableHeader(getTableHeader());

		// set selection mode
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // The model listens to the row selection of this table, not to the sorter.
        getSelectionModel().addListSelectionListener( moModel );
        
        addComponentListener( new PORMSubResourceComponentListener() );
        addMouseListener( new PORMSubResourceTableMouseListener( poIdentifier ));

    }

    /**
     * Only the identifier of the first call is used, and later arguments are ignored.
     */
    public static PORMSubResourceTable getInstance(POIdentifier poIdentifier) {
    	if( moInstance == null ) {
        moInstance = new PORMSubResourceTable(poIdentifier);
        }
    	return moInstance;
    }
    
    /**
     * Clears the selection first, so the model is called only once the table has no selected row.
     */
    public void fireSelectionChanged() {
        clearSelection();
        moModel.valueChanged();
    }
}
