/*
 * Table model listing the readable descendants of the resource selected in the tree, with a column
 * set chosen at construction from the active role's visibility constraints. Cells are looked up by
 * the column's display title, so getValueAt works for any subset of columns. The no-argument
 * valueChanged reloads the rows from the tree model and clears the secondary selection. Selecting
 * a row in the table stores that sub-resource as the secondary selected resource in the same
 * tree-model singleton.
 */
package de.eltevio.planout.ressourceManager.gui.models;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class PORMSubResourceTableModel extends AbstractTableModel implements ListSelectionListener {

	/**
	 * Localized titles of the visible columns in display order; getValueAt also uses them as keys
	 * to pick the value.
	 */
	List<String> moColumns = new Vector<String>();
 
	/**
	 * Untyped list holding PO2Resource objects, filled by getChildrenRecursiv and then cut down to
	 * readable ones.
	 */
	private List mcolSubResources = new ArrayList();

	/**
	 * The percent format multiplies by 100, so a load factor of 0.8 shows as 80%.
	 */
	private static NumberFormat moPF = NumberFormat.getPercentInstance();

	private static NumberFormat moIF = NumberFormat.getInstance();

	private static NumberFormat moIF2 = NumberFormat.getInstance();

	static {
		// moIF shows at most one decimal, so 3 stays 3 and 2.5 stays 2.5; moIF2 always shows two,
		// so 8 becomes 8.00.
		moIF.setMaximumFractionDigits(1);
		moIF2.setMaximumFractionDigits(2);
		moIF2.setMinimumFractionDigits(2);
	}

	public PORMSubResourceTableModel( JTable moTable)
	{
		IPORole loRole = JPOInterface.getInstance().getActRole();
		// Without an active role every column is shown; with one, each column is added only if its
		// constraint is visible. Both branches keep the same column order.
		if (null == loRole) {
			moColumns.add(JPOMessages.getString("l_rm_column_IDno"));
			moColumns.add(JPOMessages.getString("l_rm_column_Kurzname"));
			moColumns.add(JPOMessages.getString("l_rm_column_Langname"));
			moColumns.add(JPOMessages.getString("l_rm_column_Verantwortlicher"));
			moColumns.add(JPOMessages.getString("l_rm_column_Resourcentyp"));
			moColumns.add(JPOMessages.getString("l_rm_column_Einheit"));
			moColumns.add(JPOMessages.getString("l_rm_column_AnzArbeitseinh"));
			moColumns.add(JPOMessages.getString("l_rm_column_Lastfaktor"));
			moColumns.add(JPOMessages.getString("l_rm_column_Gefaehrdungsgewichtung"));
			moColumns.add(JPOMessages.getString("l_rm_column_Standardkapazitaet"));
		} else {
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Allgemein.ID Nummer").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_IDno"));
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Allgemein.Kurzname").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_Kurzname"));
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Allgemein.Langname").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_Langname"));
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Allgemein.Verantwortlicher").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_Verantwortlicher"));
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Allgemein.Ressourcentyp").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_Resourcentyp"));
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Kapazit\u00e4ten.Kapazit\u00e4teneinheit").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_Einheit"));
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Kapazit\u00e4ten.Anzahl Arbeitseinheiten").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_AnzArbeitseinh"));
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Kapazit\u00e4ten.Lastfaktor").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_Lastfaktor"));
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Gef\u00e4hrdungsgewichtung").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_Gefaehrdungsgewichtung"));
			if ( loRole.getRoleConstraintsOrEmptyOne("RessourcenManager.Ressource bearbeiten.Standard-Kapazit\u00e4t").isVisible() )
				moColumns.add(JPOMessages.getString("l_rm_column_Standardkapazitaet"));
		}
	}

	/**
	 * The column title is compared with each localized title in turn and the first match wins; a
	 * title matching none yields an empty string.
	 */
	public Object getValueAt (int rowIndex, int columnIndex)
	{
		// hole Ressource
		PO2Resource loRes = (PO2Resource) mcolSubResources.get(rowIndex);

		// Spaltentitel bestimmten
		String lstrName = getColumnName(columnIndex);

		// Idnummer zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_IDno")))
			return loRes.getIDNo();

		// Shortname zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_Kurzname")))
			return loRes.getShortName();

		// Langname zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_Langname")))
			return loRes.getLongName();

		// Verantwortlicher zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_Verantwortlicher"))) {
			return JPOInterface.getInstance().getUser(loRes.getResponsible()).getShortName();
		}

		// Ressourcentyp zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_Resourcentyp")))
			return loRes.getResourceType();

		// Kapazitaetseinheit zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_Einheit")))
			return loRes.getProperty("capacity_unit");

		// Anzahl Arbeitseinheit zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_AnzArbeitseinh"))) {
			// Numeric columns return formatted strings, not numbers.
			return moIF.format(loRes.getNumberWorkingUnits());
		}

		// Lastfaktor zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_Lastfaktor"))) {
			return moPF.format(loRes.getLoadMax());
		}

		//	Gefaehrdungsgewichtung zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_Gefaehrdungsgewichtung"))) {
			return moPF.format(loRes.getEndangermentWeighting());
		}

		// Standardkapazitaet zurückgeben
		if (lstrName.equals(JPOMessages.getString("l_rm_column_Standardkapazitaet"))) {
			return moIF2.format(getDefaultCapacity(loRes));
		}

		return "";
	}

	/**
	 * hole Defaultkapazität. Wenn Defaultkapa<=0 wird berechnet
	 * aus der Summe der Wochenkapas geteilt durch die Anzahl der Tage in der Woche,
	 * die einen Kapawert >0 haben.
	 * Dann wird obiger Wert geteilt durch die Anzahl der Minute pro Stunde * Anzahl der Sekunden pro Minute * 1000
	 * 
	 * @param poRes
	 * @return Standardkapazitaet dieser Ressource
	 */
	private double getDefaultCapacity (PO2Resource poRes)
	{
		double ldRetCap = 0;
		// Example: a stored default of 28800000 gives 28800000 / 3600000 = 8.0.
		if (poRes.getDefaultCapacity() > 0) {
			// Defaultkapa in Ressource für einen Tag.
			ldRetCap = poRes.getDefaultCapacity()/(60.0 * 60.0 * 1000);
		} else {
			double ldVal = 0;
			int liDayCount = 0;
			double ldTemp;
			// Days with capacity 0 or less are skipped, so Monday to Friday at 28800000 each with
			// a free weekend average to 8.0, not 5.71.
			for (int index = 0; index < 7; ++index) {
				ldTemp = 0;
				switch (index) {
					case 0:
						ldTemp = poRes.getCapMonday();
						break;
					case 1:
						ldTemp = poRes.getCapTuesday();
						break;
					case 2:
						ldTemp = poRes.getCapWednesday();
						break;
					case 3:
						ldTemp = poRes.getCapThursday();
						break;
					case 4:
						ldTemp = poRes.getCapFriday();
						break;
					case 5:
						ldTemp = poRes.getCapSaturday();
						break;
					case 6:
						ldTemp = poRes.getCapSunday();
						break;
				}
				if (ldTemp > 0) {
					ldVal += ldTemp;
					++liDayCount;
				}
			}
			// With no day above zero the result stays 0 instead of dividing by zero.
			if (liDayCount > 0) {
				ldVal = (ldVal / liDayCount) / (60.0 * 60.0 * 1000);
				if (ldVal > 0) {
					ldRetCap = ldVal;
				}
			}
		}
		return ldRetCap;
	}

	public int getColumnCount()
	{
		return moColumns.size();
	}

	public int getRowCount()
	{
		return mcolSubResources.size();
	}

	/**
	 * Befüllt die Liste neu mit den lesbaren Unterressourcen der selektierten Ressource
	 *
	 */
	public void valueChanged ()
	{
		// Clearing first means that no selection, or a selection that is not a PO2Resource, leaves
		// the table empty.
		mcolSubResources.clear();
		
		// Setzte 2. Selektierte Ressource auf null
		POResourceTreeModel.getInstance().setSecondarySelectedResource(null);

		JPOInterfaceResource loRes = POResourceTreeModel.getInstance().getSelectedResource();

		if (loRes != null && loRes instanceof PO2Resource)
			((PO2Resource) loRes).getChildrenRecursiv(mcolSubResources);

		// Unreadable resources are collected first and removed afterwards, since removing inside
		// the for-each loop would throw ConcurrentModificationException.
		List<PO2Resource> loToRemove = new Vector<PO2Resource>();
		for(Object loO : mcolSubResources) {
			PO2Resource loR = (PO2Resource)loO;
			if(!loR.isReadable())
				loToRemove.add(loR);
		}
		
		mcolSubResources.removeAll(loToRemove);
		
		// Tell table to repaint
		super.fireTableDataChanged();
	}

	public String getColumnName(int column)
	{
		return moColumns.get(column);
	}

	public void valueChanged(ListSelectionEvent e) {

		// Unterdrücke Mehrfachevents im Mehrfachselectionmode
		if (e.getValueIsAdjusting())
			return;

		// hole Selektionsmodell
		ListSelectionModel loModel = (ListSelectionModel)e.getSource();

		// Abbrechen, wenn nichts selektiert wurde
		if (loModel.isSelectionEmpty())
			return;

		// With several rows selected only the lowest index counts, e.g. rows 2 and 5 select the
		// resource in row 2; an empty selection returns above and leaves the previous secondary
		// resource in place.
		int row = loModel.getMinSelectionIndex();

		// hole PO2Ressource
		PO2Resource loRes = ( PO2Resource)mcolSubResources.get(row);

		// setzte secondary resource
		POResourceTreeModel.getInstance().setSecondarySelectedResource(loRes);
	}
}
