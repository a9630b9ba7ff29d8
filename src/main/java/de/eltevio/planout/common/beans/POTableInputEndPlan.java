/*
 * Read-only cell for the planned end date, which is kept as the "dateend_plan" property of a
 * process rather than in a dedicated field. Reading takes that property from a JPOGanttProcess.
 * When mbInputChanged is set, writing stores getDate() on a POProcessAdapter and marks it changed.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Date;

import org.apache.log4j.Category;

public class POTableInputEndPlan extends POTableInputDate
{
	private static Category LOG = OCLogCategory.getInstance(POTableInputEndPlan.class);


	public POTableInputEndPlan()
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

			if (!(poDiagram.getDataObject() instanceof POProcessAdapter))
			{
				LOG.info(JPOMessages.getString("i_Daten_bernahme_aus"));
				return;
			}

			POProcessAdapter loProcess = (POProcessAdapter) poDiagram.getDataObject();

			// A null date is stored as it is, so an empty input sets the property to null.
			Date loDate = getDate();

			loProcess.setProperty("dateend_plan", loDate);
			loProcess.setChanged(true);
		}
	}

	@Override
	public Date getDateValue(Object poDataObject)
	{
		Object loTemp = null;
		if (poDataObject instanceof JPOGanttProcess)
		{
			loTemp = ((JPOGanttProcess) poDataObject).getPropertyObject("dateend_plan");
		}
		// A row that is not a JPOGanttProcess, or any non-Date value stored under the key, gives
		// null.
		return ((loTemp instanceof Date) ? (Date) loTemp : null);
	}
}
