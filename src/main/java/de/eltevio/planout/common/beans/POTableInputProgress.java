/*
 * Percent-complete cell. It shows the degree of completion of a PO2Task or PO2Project as a
 * percentage with two decimals. Editing is allowed only for tasks whose completion type is MANUAL.
 * A changed entry is parsed, scaled to a fraction and stored on the task, and the task is then
 * passed to moveProcess on the Gantt sheet at its current start date.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PODegreeOfCompletionType;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import org.apache.log4j.Category;

public class POTableInputProgress extends PODjtTextField implements IPOTableCategoryEditor
{
	private static Category LOG = OCLogCategory.getInstance(POTableInputProgress.class);


	public boolean isEditable(Object poDataObject)
	{
		if (poDataObject instanceof PO2Task)
		{
			if (((PO2Task) poDataObject).getDegreeOfCompletionType() == PODegreeOfCompletionType.MANUAL)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
	{
        if (!hasValueChanged()) { return; }

		try
		{
			if (poDiagram.getDataObject() instanceof PO2Task)
			{
				PO2Task loProc = (PO2Task) poDiagram.getDataObject();
				// The text loses its "%", a comma becomes a decimal point, and the number is
				// divided by 100, so "37,5 %" becomes 37.5 and then 0.375. Text that is not
				// numeric, or a value that is not a String, throws before anything is stored. A
				// failure in the sheet call comes after the value is already set.
				loProc.setDegreeOfCompletion((Double.parseDouble(((String) poValue).replace("%", "").replace(',', '.').trim())) / 100);

				((JPODjtGanttSheet) poDiagram.getSheet()).moveProcess(loProc, loProc.getStartDateS(), new POScheduleParameter(
					false, true, false, true, false), JPOTermOptions.TERM_NONE, true);
			}
		}
		catch (Exception ex)
		{
			LOG.error(JPOMessages.getString("w_Fehler_bei_der3"), ex);
		}
	}

	public Object getEditorValue(Object poDataObject)
	{
		if (poDataObject instanceof PO2Task)
		{
			PO2Task loProc = (PO2Task) poDataObject;
			// String.format uses the default locale, so the separator may be a comma, which the
			// parser above accepts. For example, 0.375 shows as "37.50 %" or "37,50 %".
			return String.format("%.2f", loProc.getDegreeOfCompletion() * 100) + " %";
		}
		else
		{
			if (poDataObject instanceof PO2Project)
			{
				PO2Project loProc = (PO2Project) poDataObject;
				return String.format("%.2f", loProc.getDegreeOfCompletion() * 100) + " %";
			}
			else
			{
				return "";
			}
		}
	}

	public void initComponent(Object laParameters[])
	{
	}

}
