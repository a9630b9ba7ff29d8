package de.eltevio.planout.ressourceManager.gui.models;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.ressourceManager.gui.editor.PORMYearSelector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Category;

/**
 * Zeichnet die Tabellenstruktur der Tageskapazitaeten eines Jahres, je Monat eine Spalte
 *
 */
public class PORMDayToDayGrid extends PORMCapacityTableModel {

    private static final Category LOG = OCLogCategory.getInstance(PORMDayToDayGrid.class);

	private static final SimpleDateFormat loFormat = new SimpleDateFormat("MMMM");
	
	private int miJahr;
	
	public PORMDayToDayGrid(JTable poTable) {
		super(poTable);
	}

	/**
	 * 31 rows, one per possible day of a month; a day that a month lacks yields no value.
	 */
	public int getRowCount() {
		return 31;
	}

	public int getColumnCount() {
		// Column 0 holds the day number, columns 1..12 the months.
		return 13;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		rowIndex++;
		
		if (columnIndex==0)
			return rowIndex;
		columnIndex--;
		
		try {
			Calendar ret = new GregorianCalendar();
			// Non-lenient, so e.g. February 30 throws on getTime() and the cell stays empty
			// instead of showing March 2.
			ret.setLenient(false);
			ret.clear();
			ret.set(Calendar.YEAR, miJahr);
			ret.set(Calendar.MONTH, columnIndex);
			ret.set(Calendar.DAY_OF_MONTH, rowIndex);

			// Range is one day: local midnight shifted by the zone and DST offsets, i.e. the UTC
			// midnight of the day number the resource stores for that local day, to the next one.
			long start = ret.getTime().getTime() + ret.get(Calendar.ZONE_OFFSET) + ret.get(Calendar.DST_OFFSET); 
			long end = start + 86400000L;
			
			if (null == moResource)
				return null;
			
			Collection<PO2CapacityDay> mcolCapacities = moResource.getCapacityObjects(start, end);
			if (mcolCapacities.isEmpty()) 
				return null;
			
			long value = 0;
			Iterator<PO2CapacityDay> iter = mcolCapacities.iterator();
			while (iter.hasNext()) {
				PO2CapacityDay element = iter.next();
				value += element.getCapacity();
			}	
			
			// The day's capacities are summed in minutes and shown in hours, e.g. 480 + 30 becomes
			// 8.50.
			return moGUIFormat.format(value / 60f);
			
		} catch (Exception e) {
			LOG.debug(e, e);
		}
		
		return null;
	}
	
	
	public String getColumnName (int column)
	{
		if(column==0)
			return " ";
		// Any year would do; only the month name is formatted, and day 5 lies inside every month.
		return loFormat.format( new GregorianCalendar(2004, column-1, 5).getTime());
	}

	
	/**
	 * Resource and year are read here, so a repaint shows their new values only after this is
	 * called.
	 */
	public void fireTableDataChanged ()
	{
		// Resource aktualisieren
		moResource = POResourceTreeModel.getInstance ().getSelectedResource();
		// Aktuelles Jahr aktualisieren
		miJahr = PORMYearSelector.getYear();
		super.fireTableDataChanged();			
	}


	public void valueChanged(ListSelectionEvent e) {
		
		// Liste loeschen
		moCapSelected.clear();
		
		// Aktuell selektierten Monat holen
		int liMonth = moTable.getSelectedColumn();
		
		// Selektierte Tage holen
		int liDays[] = moTable.getSelectedRows();
		
		// Werte durchlaufen und aktuelle Zeit setzen
		Calendar ret = new GregorianCalendar();
		ret.setLenient(false);
		ret.clear();
		ret.set(Calendar.YEAR, miJahr);
		// The month is set before the check; for column 0 (liMonth 0) the index -1 is never read
		// because the loop is skipped.
		ret.set(Calendar.MONTH, liMonth-1);

		if (liMonth>0) {
			for(int i=0; i < liDays.length; i++)
			{
				ret.set(Calendar.DAY_OF_MONTH, liDays[i]+1);
				
				// Wert in Objekt umwandeln
				try {
					ret.getTimeInMillis();
					// Adds the zone and DST offsets to local midnight and divides by one day's millis
					// to get the day number the resource stores. A day that does not exist throws and is skipped silently.
					moCapSelected.add(moResource.getCapacityObject((ret.getTimeInMillis()
							+ ret.get(Calendar.ZONE_OFFSET) + ret.get(Calendar.DST_OFFSET)) / 86400000L));
				} catch (Exception e1) {
				}
			}
		}
	}

}
