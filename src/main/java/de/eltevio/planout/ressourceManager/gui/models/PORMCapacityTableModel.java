/*
 * Base for the capacity tables. Each model registers as selection listener on its table and in a
 * static registry, so a single call refreshes every capacity table. Subclasses fill the static
 * list of selected capacity days from their own table's selection. Because that list is shared by
 * all models, the table whose selection changed last decides its content.
 */
package de.eltevio.planout.ressourceManager.gui.models;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Category;

public abstract class PORMCapacityTableModel extends AbstractTableModel implements ListSelectionListener{

	private static final Category LOG = OCLogCategory.getInstance(PORMCapacityTableModel.class);

	protected static List<PO2CapacityDay> moCapSelected = new ArrayList<PO2CapacityDay>();

	private static Collection<PORMCapacityTableModel> mcolAllModels = new ArrayList<PORMCapacityTableModel>();

	protected JPOInterfaceResource moResource;

	protected NumberFormat moGUIFormat = NumberFormat.getNumberInstance();

	/**
	 * Aktuelle Ansicht
	 */
	protected JTable moTable = null;

	public PORMCapacityTableModel (JTable poTable)
	{
		moTable = poTable;
		moTable.getSelectionModel().addListSelectionListener(this);
		mcolAllModels.add(this);
		
		// Capacities always show exactly two decimals in the default locale, e.g. 7.5 becomes
		// 7.50.
		moGUIFormat.setMaximumFractionDigits(2);
		moGUIFormat.setMinimumFractionDigits(2);		
	}

	
	public static List<PO2CapacityDay> getSelectedCapacities ()
	{
		// Returns the shared list itself, which the next selection change in any model clears and
		// refills.
		return moCapSelected;
	}


	public static void fireGlobalTableDataChanged ()
	{
		Iterator<PORMCapacityTableModel> iter = mcolAllModels.iterator();
		while (iter.hasNext()) {
			PORMCapacityTableModel element = iter.next();
			element.fireTableDataChanged();
		}
		
	}

}
