/*
 * Describes a process shown in the TI view. It holds Calendar start and end dates, builds
 * POTIStructure display data for a given calculation type, and shows or hides itself through a
 * Gantt diagram entry.
 */
package de.eltevio.planout.common.dataObject;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.util.POTICalculationType;

import java.util.Calendar;

public interface IPOTIProcess
{
    public static final String PROPTI_DATE_INTERRUPTED = "ti_datum_unterbrochen";

    public void setTiStartDate(Calendar startDate);
    /**
     * The overloads take an extra bSetCrit flag alongside the new date.
     */
    public void setTiStartDate(Calendar startDate, boolean bSetCrit);

    public void setTiEndDate(Calendar endDate);
    public void setTiEndDate(Calendar endDate, boolean bSetCrit);

    public Calendar getTiEndDate();

    public Calendar getTiStartDate();

    public POTIStructure getTIDisplayData(POTICalculationType calculationType);

    public void showTIRepresentation(DjtDiagramEntry newEntry);

    public void hideTIRepresentation(DjtDiagramEntry oldEntry);
}
