/*
 * Table model listing every capacity day that the selected resource holds in the selected year,
 * one row per day, with two date columns, the capacity in hours and a change text. Data is loaded
 * only in fireTableDataChanged, which reads the resource from the tree-model singleton and the
 * year from the year selector; the other getters just read the cached list. Selecting rows copies
 * the matching capacity days into the selection list shared by all capacity models.
 */
package de.eltevio.planout.ressourceManager.gui.models;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.ressourceManager.gui.editor.PORMYearSelector;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Category;

/**
 * Zeichnet die Tabellenstruktur der Kapazitaeten innerhalb eines Jahres
 * 
 */
public class PORMOnlyCapacitiesGrid extends PORMCapacityTableModel {

    private static final Category LOG = OCLogCategory.getInstance(PORMOnlyCapacitiesGrid.class);

    private static final DateFormat   moDFShort = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private static final DateFormat   moDFFull  = DateFormat.getDateInstance(DateFormat.FULL);

    /**
     * Aktuelle Ansicht
     */
    private final JTable			  moTable;

    /**
     * Aktuelles Jahr
     */
    private int               miJahr;

    /**
     * Alle Kapazitaeten des aktuellen Jahres
     */
    private List<PO2CapacityDay> moAllCaps = new Vector<PO2CapacityDay>();
    
    /**
     * Component properties taken from the active role's constraint for this identifier, or a new
     * default instance when there is no role or no constraint.
     */
    private POGUIComponentProperties moProper;

    /**
     * Spaltennamen
     */
    private String[] mstrColumns = 
       	{
        	JPOMessages.getString("l_datum"), 
        	JPOMessages.getString("l_datum"), 
        	JPOMessages.getString("l_capacity"),
        	JPOMessages.getString("l_rm_column_Kommentar3")
       	};  

    public PORMOnlyCapacitiesGrid(POIdentifier poIdent, JTable loTable)
    {
    	super(loTable);

    	IPORole loRole = JPOInterface.getInstance().getActRole();
		if(null != loRole)
			moProper = (POGUIComponentProperties)loRole.getRoleConstraint(poIdent.getFullIdentifier());
		if(null == moProper)
			moProper = new POGUIComponentProperties();
    
    	moTable = loTable;
    }

    public int getColumnCount()
    {
        return mstrColumns.length;
    }

    public int getRowCount()
    {
        return moAllCaps.size();
    }

    public String getColumnName(int column)
    {
        // Spaltennamen holen
        return mstrColumns[column];
    }
    
	public Object getValueAt(int rowIndex, int columnIndex) {
        PO2CapacityDay loCap = moAllCaps.get(rowIndex);
        switch (columnIndex)
        {
        case 0:
            // Capacity days are day numbers since the epoch; multiplying by one day's milliseconds
            // gives that day's UTC midnight, e.g. day 1 becomes 86400000 ms, 2 January 1970.
            return moDFFull .format(new Date(loCap.getCapacityDay() * 86400000L) );
        case 1:
            return moDFShort.format(new Date(loCap.getCapacityDay() * 86400000L) );
        case 2:
			// The capacity is divided by 60 before formatting, so 450 shows as 7.50.
			return moGUIFormat.format(loCap.getCapacity()/60f);
		case 3:
			return loCap.getCapacityChangeString();
        }
        return null;
    }

    
	public void fireTableDataChanged ()
	{
		// Resource aktualisieren
		moResource = POResourceTreeModel.getInstance ().getSelectedResource ();
		miJahr = PORMYearSelector.getYear (); // Aktuelles Jahr holen
        Calendar loCal = Calendar.getInstance ();
        loCal.clear (); // clear does _not_ set default values!
        
        // Zeitraum anlegen
        loCal.set (Calendar.DAY_OF_MONTH, 1);
        loCal.set (Calendar.MONTH, Calendar.JANUARY);
        loCal.set (Calendar.YEAR, miJahr);
        // The range runs from 1 January 00:00 local time to one millisecond before the next 1
        // January, so both ends lie inside the year.
        long llstart = loCal.getTime ().getTime ();
        
        loCal.add (Calendar.YEAR, 1);
        loCal.add (Calendar.MILLISECOND, -1);
        long llend = loCal.getTime ().getTime ();
		
        if (moResource != null) 
        {
			try {
				// If loading throws, the error is shown and the previous list is kept, so the
				// table goes on showing the earlier data.
				Collection<PO2CapacityDay> loCol = moResource.getCapacityObjects (llstart, llend); 
				moAllCaps = new Vector<PO2CapacityDay>(loCol);
			} catch (POException e) {
				JOCErrorHandler.displayException(e);
				LOG.debug( e, e);
			
			}
		} else {
			// No selected resource gives an empty table.
			moAllCaps = new Vector<PO2CapacityDay>();
		}
		super.fireTableDataChanged();	
	}

    /**
     * Returns the capacity day at a list index; an index outside the cached list throws.
     */
    public PO2CapacityDay getValueAt(int arrayIndex)
    {
        return moAllCaps.get(arrayIndex);
    }

	public void valueChanged(ListSelectionEvent e) {
		
		// Liste loeschen
		moCapSelected.clear();
		
		// Selected row indices are used directly as indices into the cached list.
		for(int i=0; i<moTable.getSelectedRows().length; i++)
			moCapSelected.add( moAllCaps.get( moTable.getSelectedRows()[i] ) );
		

	}
	

}
