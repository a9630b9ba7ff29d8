/*
 * Read-only table cell for an actual end date. getDateValue reads the end date of any IPOTIProcess
 * and returns it as a Date. When mbInputChanged is set, writeDataToDataObject copies the entered
 * date back onto a POProcessAdapter and marks that process changed.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.IPOTIProcess;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Category;

public class POTableInputEndActual extends POTableInputDate
{
	private static Category LOG = OCLogCategory.getInstance(POTableInputStartActual.class);


	public POTableInputEndActual()
	{
		super(true, true);
	}


	@Override
	public boolean isEditable(Object poDataObject)
	{
		// Returns false for every row, whatever the data object.
		return false;
	}

	@Override
	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
	{
		if (mbInputChanged)
		{
			Calendar loCal = Calendar.getInstance();

			// Only a POProcessAdapter can take the value. Any other data object gets a log entry
			// and nothing is written, so its changed flag is left alone.
			if (!(poDiagram.getDataObject() instanceof POProcessAdapter))
			{
				LOG.info(JPOMessages.getString("i_Daten_bernahme_aus"));
				return;
			}

			POProcessAdapter loProcess = (POProcessAdapter) poDiagram.getDataObject();


			// An empty input clears the end date. Otherwise the date goes through a Calendar into
			// the two-argument setter.
			if (null == getDate())
			{
				loProcess.setTiEndDate(null);
			}
			else
			{
				loCal.setTime(getDate());
				loProcess.setTiEndDate(loCal, true);
			}

			loProcess.setChanged(true);
		}
	}

	@Override
	public Date getDateValue(Object poDataObject)
	{
		Calendar loTemp = null;

		if (poDataObject instanceof IPOTIProcess)
		{
			loTemp = ((IPOTIProcess) poDataObject).getTiEndDate();
		}
		// A row that is not an IPOTIProcess, or that has no end date, yields null.
		if (null == loTemp)
		{
			return null;
		}
		else
		{
			return loTemp.getTime();
		}
	}
}
