/*
 * Read-only cell for a process end date, backed by getEndDateS and setEndDate. The value is
 * handled as milliseconds when it is turned into a Date. Writing happens only when mbInputChanged
 * is set and the row holds a POProcessAdapter.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Category;

public class POTableInputEnddate extends POTableInputDate
{
	static private Category LOG = OCLogCategory.getInstance(POTableInputEnddate.class);


	public POTableInputEnddate()
	{
		super(true, true);
	}


	@Override
	public boolean isEditable(Object poDataObject)
	{
		return false;
	}

	@Override
	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
	{

		if (mbInputChanged)
		{
			Calendar loCal = Calendar.getInstance();

			if (!(poDiagram.getDataObject() instanceof POProcessAdapter))
			{
				LOG.info(JPOMessages.getString("i_Daten_bernahme_aus"));
				return;
			}

			POProcessAdapter loProcess = (POProcessAdapter) poDiagram.getDataObject();
			if (null == getDate())
			{
				// An empty input is passed to setEndDate as -1L.
				loProcess.setEndDate(-1L);
			}
			else
			{
				loCal.setTime(getDate());
				loProcess.setEndDate(loCal);
			}

			loProcess.setChanged(true);
		}
	}

	@Override
	public Date getDateValue(Object poDataObject)
	{
		// The cast is unchecked, so the caller must pass a JPOGanttProcess. A stored 0 means no
		// end date and yields null, while for example 1000 becomes new Date(1000), one second
		// after the epoch.
		long llTemp = ((JPOGanttProcess) poDataObject).getEndDateS();
		if (0 == llTemp)
		{
			return null;
		}
		else
		{
			return new Date(llTemp);
		}
	}
}
