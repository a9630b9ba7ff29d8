/*
 * Shows capacity days in a table sorted through an OCTableSorter. The sorter is the table's model
 * and is tied to the header, while the unsorted grid stays in moGrid. View rows must therefore be
 * mapped back through convertRowIndex before the grid is asked for a row. The grid also listens to
 * row selection. The static identifier has to be set, through getInstance(POIdentifier), before
 * the first instance is built, because the constructor hands it to the grid. Hovering over view
 * column 3 shows the change text of that row's capacity change day.
 */
package de.eltevio.planout.ressourceManager.gui.table;

import de.eltevio.common.javaUtil.JOCTable;
import de.eltevio.common.util.OCTableSorter;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.ressourceManager.gui.models.PORMOnlyCapacitiesGrid;
import de.eltevio.planout.ressourceManager.gui.renderer.PORMOnlyCapacitiesTableCellRenderer;

import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;
import javax.swing.table.TableModel;

public class PORMOnlyCapacitiesTable extends JOCTable {
    private static PORMOnlyCapacitiesTable moInstance;

	private TableModel moGrid;
	private OCTableSorter moSorter = new OCTableSorter();
	
	/**
	 * Read by the constructor. Once the cached instance exists, changing this field no longer
	 * affects its grid.
	 */
	static POIdentifier moIdentifier;

	public PORMOnlyCapacitiesTable() {
		super();

		final PORMOnlyCapacitiesGrid loGrid = new PORMOnlyCapacitiesGrid( moIdentifier, this );
		moGrid = loGrid;
		
		moSorter.setTableModel(loGrid);
		moSorter.setTableHeader(getTableHeader());
		setModel(moSorter);

		getSelectionModel().addListSelectionListener(loGrid);

        // configure capacity fields
		this.getColumnModel().getColumn(2).setCellRenderer(new PORMOnlyCapacitiesTableCellRenderer());
		this.getColumnModel().getColumn(1).setCellRenderer(new PORMOnlyCapacitiesTableCellRenderer());
		this.getColumnModel().getColumn(0).setCellRenderer(new PORMOnlyCapacitiesTableCellRenderer());

		// Registering the table lets Swing ask getToolTipText(MouseEvent) for a tooltip on hover.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public static PORMOnlyCapacitiesTable getInstance() {
		if (moInstance == null) {
			moInstance = new PORMOnlyCapacitiesTable();
		}
		return moInstance;
	}
    /**
     * Stores the identifier and then delegates. The identifier reaches a grid only if no instance
     * has been built yet.
     */
    public static PORMOnlyCapacitiesTable getInstance(POIdentifier poIdent) {
    	moIdentifier = poIdent;
        return PORMOnlyCapacitiesTable.getInstance();
    }
	
	public TableModel getOriginalModel() {
		return moGrid;
	}
	
	/** Converts the given index of the sorted table to the index of the grid containing the data. 
	 * @param	rowIndex Index of the sorted table
	 * @return	Corresponding index of the grid containing the data
	 */
	public int convertRowIndex(int rowIndex) {
		// Maps a sorted view row to the grid row. For example, after sorting a table of five rows
		// in descending order, view row 0 may map to grid row 4.
		return moSorter.modelIndex(rowIndex);
	}

	@Override
	public String getToolTipText(MouseEvent evt) {
		// Compares the view column under the mouse. Every other column gets an empty tooltip.
		if (columnAtPoint(evt.getPoint()) == 3) {
			int loIndex = rowAtPoint(evt.getPoint());
			PORMOnlyCapacitiesGrid loGrid = (PORMOnlyCapacitiesGrid)moGrid;
			// Must happen before getValueAt, because the grid is unsorted while rowAtPoint returns
			// a row of the sorted view.
			loIndex=convertRowIndex(loIndex);
			PO2CapacityDay loCap = loGrid.getValueAt(loIndex);
			PO2CapacityChangeDay loChangeDay = loCap.getCapacityChanges();
			// A day without capacity changes yields an empty text, and a null change text is also
			// turned into an empty one below.
			String loUserComment = loChangeDay != null ? loChangeDay.getChangeString() : ""; 
			if (loUserComment == null) {
				return "";
			}
			return loUserComment;
		}
		return "";
	}

}
