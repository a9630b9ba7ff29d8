/*
 * Read-only table model for time-instance rows: four fixed columns, then remaining demand, amount
 * and comment, each shown only when the active role's constraint makes it visible, or all three
 * when there is no role. Each POTIData row is built with the same role checks, so values line up
 * with the headers, and a running working-time total grows on add and shrinks on remove by parsing
 * the formatted column back.
 */
package de.eltevio.common.visualModel;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.language.JPOMessages;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Category;

/**
 * TableModel des Time-Instance Dialogs
 */
public class POTITableModel extends DefaultTableModel
{
	private static Category LOG = OCLogCategory.getInstance(POTITableModel.class);

	/**
	 * One shared format serves both formatting in addRow and parsing in removeRow, so the text
	 * written can be read back.
	 */
	private static final NumberFormat moNF = NumberFormat.getNumberInstance();
	/**
	 * Sum of getWorkingTime()/60 over rows added, minus the parsed column 3 of rows removed.
	 */
	private double mdArbeitSumme = 0;

	List<String> moColumns = new Vector<>();

	/**
	 * Constructor for POTITableModel.
	 */
	public POTITableModel()
	{
		super();

		moColumns.add(JPOMessages.getString("str_Datum"));
		moColumns.add(JPOMessages.getString("str_ruemeldung_am"));
		moColumns.add(JPOMessages.getString("l_Ressource"));
		moColumns.add(JPOMessages.getString("str_Arbeitsleistung"));

		// Spalten ueber gesteuerte Spalten fuer die entsprechende Rolle anzeigen
		IPORole loRole = JPOInterface.getInstance().getActRole();
		// Without an active role all three optional columns appear; addRow must mirror this branch
		// exactly or cells shift under the wrong headers.
		if (null == loRole)
		{
			moColumns.add(JPOMessages.getString("str_Restbedarf"));
			moColumns.add("Menge");
			moColumns.add(JPOMessages.getString("str_Bemerkung"));
		}
		else
		{
			if (loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Dialoge.Vorgangsdialog.Soll/Ist-Eingabe.Restbedarf").isVisible())
			{
				moColumns.add(JPOMessages.getString("str_Restbedarf"));
			}
			if (loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Dialoge.Vorgangsdialog.Soll/Ist-Eingabe.Erledigte Menge").isVisible())
			{
				moColumns.add("Menge");
			}
			if (loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Dialoge.Vorgangsdialog.Soll/Ist-Eingabe.Bemerkung").isVisible())
			{
				moColumns.add(JPOMessages.getString("str_Bemerkung"));
			}
		}
	}

	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	public int getColumnCount()
	{
		return moColumns.size();
	}

	public String getColumnName(int column)
	{
		return moColumns.get(column);
	}

	/** 
	 * Adds a row for the given time data.
	 */
	public void addRow(POTIData poData)
	{
		Vector rowData = new Vector();

		if (poData != null)
		{
			rowData.add(DateFormat.getDateInstance().format(poData.getDate()));
			// A missing creation date is shown as today's date.
			rowData.add(DateFormat.getDateInstance().format(null != poData.getCreatedOn()?poData.getCreatedOn():new Date()));
			// Non-positive resource values leave the resource cell empty.
			if (poData.getResource() > 0)
			{
				rowData.add(JPOInterface.getInstance().getResource(poData.getResource()).getShortName());
			}
			else
			{
				rowData.add("");
			}

			// This is column 3, which removeRow parses to subtract from the total; moving it or
			// changing its format breaks that.
			rowData.add(moNF.format(poData.getWorkingTime() / 60));

			IPORole loRole = JPOInterface.getInstance().getActRole();
			if (null == loRole)
			{
				rowData.add(moNF.format(poData.getRestDemand() / 60));
				rowData.add(moNF.format(poData.getAmount()));
				rowData.add(poData.getComment());
			}
			else
			{
				if (loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Dialoge.Vorgangsdialog.Soll/Ist-Eingabe.Restbedarf").isVisible())
				{
					rowData.add(moNF.format(poData.getRestDemand() / 60));
				}
				if (loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Dialoge.Vorgangsdialog.Soll/Ist-Eingabe.Erledigte Menge").isVisible())
				{
					rowData.add(moNF.format(poData.getAmount()));
				}
				if (loRole.getRoleConstraintsOrEmptyOne("Projektplanung.Dialoge.Vorgangsdialog.Soll/Ist-Eingabe.Bemerkung").isVisible())
				{
					rowData.add(poData.getComment());
				}
			}

			changeArbeitSumme(poData.getWorkingTime() / 60);
			dataVector.addElement(rowData);
			// Rows are appended to dataVector directly, so the insert event is fired by hand for
			// the new last index, e.g. row 4 after the fifth row.
			this.newRowsAdded(new TableModelEvent(this, this.getRowCount() - 1, this.getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));

		}
	}

	public void removeRow(int piRow)
	{
		try
		{
			// column 3 holds the working time
			changeArbeitSumme(moNF.parse(dataVector.get(piRow).get(3).toString()).doubleValue() * -1);
		}
		catch (ParseException ex)
		{
			LOG.error(ex, ex);
		}
		// If parsing fails the error is logged and the row is still removed, leaving the total
		// unchanged.
		super.removeRow(piRow);
	}

	public void addRow(Vector poData)
	{
		if (poData.isEmpty() == false)
		{
			for (int x = 0; x < poData.size(); x++)
			{
				// Every element must be a POTIData, or the cast throws.
				addRow((POTIData) poData.get(x));
			}
		}
	}

	private void changeArbeitSumme(double pdArbeit)
	{
		mdArbeitSumme += pdArbeit;
	}

	public double getArbeitSumme()
	{
		return mdArbeitSumme;
	}
}
