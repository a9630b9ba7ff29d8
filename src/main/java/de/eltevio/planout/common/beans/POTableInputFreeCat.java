/*
 * Combo-box editor for one of five free category properties, FREE1_CAT to FREE5_CAT, chosen by
 * propertyIndex, which initComponent sets from its first parameter. When an entry is bound,
 * setTableEntry fills the list with the values that already exist in the database for the matching
 * project or task column, adds an empty choice, and selects the row's current value.
 * writeDataToDataObject stores the chosen value under the same key and marks the process changed.
 * getEditorValue reads that key back and gives "" when the property is unset.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.DjtComboBox;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

import org.apache.log4j.Category;

public class POTableInputFreeCat extends DjtComboBox implements IPOTableCategoryEditor
{
	static private Category LOG = Category.getInstance(POTableInputFreeCat.class);


	/**
	 * One-based selector set by initComponent. A value outside 1 to 5 matches no case, so reads
	 * return "" and writes store nothing but still mark the process changed.
	 */
	private int propertyIndex = 0;


	public void setTableEntry(DjtTableEntry poEntry, int column, Object poLines)
	{
		try
		{
			// The base class binds the entry first. The cast on the next line expects the entry to
			// be a JPODjtDataDiagram, and any exception in this method is only logged.
			super.setTableEntry(poEntry, column, poLines);
			JPOInterfaceObject loObject = ((JPODjtDataDiagram) poEntry).getDataObject();
			if (loObject instanceof JPOGanttProcess)
			{
				JPOGanttProcess loProc = (JPOGanttProcess) loObject;
				PODBInterfaceNativeCommon loDB = (PODBInterfaceNativeCommon) JPOGetDBInterface.getDBInstance();

				String[][] loSelectCols = null;
				// Projects and tasks each have their own free-category column table. Row
				// propertyIndex - 1 holds the columns for this field, so index 3 uses row 2.
				if (loProc instanceof JPOGanttProject)
				{
					loSelectCols = loDB.getFreeCatColumnsProject();
				}
				else
				{
					loSelectCols = loDB.getFreeCatColumnsTask();
				}

				Collection loCol = loDB.getExistentValues(loSelectCols[propertyIndex - 1]);
				// The empty string lets the user choose no category, and it matches the "" that
				// getEditorValue returns for an unset property.
				loCol.add("");
				setModel(new DefaultComboBoxModel(loCol.toArray()));
				// Selecting after setModel makes the combo show the row's stored value instead of
				// the model's first item.
				this.setSelectedItem(this.getEditorValue(loProc));
			}
		}
		catch (Exception ex)
		{
			LOG.error(ex, ex);
		}
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
	{
		if (poDiagram.getDataObject() instanceof JPOGanttProcess)
		{
			JPOGanttProcess loProc = (JPOGanttProcess) poDiagram.getDataObject();

			switch (propertyIndex)
			{
			case 1:
				loProc.setProperty("FREE1_CAT", poValue);
				break;
			case 2:
				loProc.setProperty("FREE2_CAT", poValue);
				break;
			case 3:
				loProc.setProperty("FREE3_CAT", poValue);
				break;
			case 4:
				loProc.setProperty("FREE4_CAT", poValue);
				break;
			case 5:
				loProc.setProperty("FREE5_CAT", poValue);
				break;
			default:
				break;
			}
			// The process is marked changed even when propertyIndex matched no case.
			loProc.setChanged(true);
		}

	}

	public Object getEditorValue(Object poDataObject)
	{
		Object loRetu = null;
		if (poDataObject instanceof JPOGanttProcess)
		{
			JPOGanttProcess loProc = (JPOGanttProcess) poDataObject;

			switch (propertyIndex)
			{
			case 1:
				loRetu = loProc.getPropertyObject("FREE1_CAT");
				break;
			case 2:
				loRetu = loProc.getPropertyObject("FREE2_CAT");
				break;
			case 3:
				loRetu = loProc.getPropertyObject("FREE3_CAT");
				break;
			case 4:
				loRetu = loProc.getPropertyObject("FREE4_CAT");
				break;
			case 5:
				loRetu = loProc.getPropertyObject("FREE5_CAT");
				break;
			default:
				break;
			}
		}
		if (null != loRetu)
		{
			return loRetu;
		}
		else
		{
			return "";
		}
	}

	public boolean isEditable(Object poDataObject)
	{
		return true;
	}

	public void initComponent(Object laParameters[])
	{
		this.propertyIndex = ((Integer) laParameters[0]).intValue();
	}

}
