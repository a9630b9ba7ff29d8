/*
 * Creates repeated copies of one task between a start and an end date, one copy per day, week or
 * month depending on the copy type, with undo and redo. executeAction first aligns the start to
 * the task's own weekday or day of month. It then steps forward one period at a time, asks the
 * work calendar for the day object of each step, and moves a fresh copy of the task onto that day.
 * initUndoData backs up the whole project that executeUndo restores, and redo simply runs the copy
 * loop again.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.gui.dialog.PO2DialogCopyTaskPeriodically;
import de.eltevio.planout.python.PyMethods;
import de.eltevio.planout.python.dataObjects.PyTask;

import java.util.Date;

import org.apache.log4j.Category;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.MutableDateTime;

public class JPODispCopyTaskPeriodically extends JPODispatchAction implements OCDispUndoable {

    private static Category           LOG = OCLogCategory.getInstance(JPODispCopyTaskPeriodically.class);

    private PO2DialogCopyTaskPeriodically.CopyType moCopyType;

    private Date                      moEnd;

    private Date                      moStart;

    private PO2Task                   moTaskToCopy;

    /**
     * Whole-project snapshot filled by initUndoData and read only by executeUndo.
     */
    private POProjectDataBackup       backupProject;

    public JPODispCopyTaskPeriodically(PO2Task poTaskToCopy, Date poStart, Date poEnd, PO2DialogCopyTaskPeriodically.CopyType poCopyType) {
        this.moStart = poStart;
        this.moEnd = poEnd;
        this.moCopyType = poCopyType;
        this.moTaskToCopy = poTaskToCopy;
    }

    @Override
    public void executeAction() {

        try {
            DateTime loStart = new DateTime(this.moStart);
            DateTime loEnd = new DateTime(this.moEnd);

            LocalDate loTaskStartDate = new LocalDate(this.moTaskToCopy.getStartDate());

            MutableDateTime loMutableStart = loStart.toMutableDateTime();

            // Aligns the start without leaving its period. For WEEEK and MONTH_SAME_DAY the start
            // moves to the task's weekday within the same Joda week, and for MONTH_SAME_DATE to
            // the task's day of month within the same month; DAY keeps the start as given.
            // Example: a task on a Thursday and a start on a Monday give a start on the Thursday
            // of that week.
            switch (this.moCopyType) {
            case WEEEK:
                loMutableStart.setDayOfWeek(loTaskStartDate.getDayOfWeek());
                loStart = loMutableStart.toDateTime();
                break;
            case MONTH_SAME_DATE:
                loMutableStart.setDayOfMonth(loTaskStartDate.getDayOfMonth());
                loStart = loMutableStart.toDateTime();
                break;
            case MONTH_SAME_DAY:
                loMutableStart.setDayOfWeek(new LocalDate(this.moTaskToCopy.getStartDate()).getDayOfWeek());
                loStart = loMutableStart.toDateTime();
                break;
            default:
                break;
            }

            // Day object of the last created copy, used to skip a second copy when consecutive
            // steps map to the same calendar day.
            POWorkCalendarDay lastDay = null;

            // Captured before any copy exists and written back after the loop, followed by a
            // recalculation of the sort numbers after the task.
            int llSortNumber = this.moTaskToCopy.getSortNumber();

            // The period is advanced before each copy, so the aligned start itself never receives
            // a copy and the first copy lands one period later. Example for WEEEK with the start
            // aligned to a Thursday and the end three weeks later: copies go to the following
            // three Thursdays.
            while (loStart.toDate().getTime() < loEnd.toDate().getTime()) {
                switch (this.moCopyType) {
                case DAY:
                    loStart = loStart.plusDays(1);
                    break;
                case WEEEK:
                    loStart = loStart.plusDays(7);
                    break;
                case MONTH_SAME_DATE:
                    loStart = loStart.plusMonths(1);
                    break;
                case MONTH_SAME_DAY:
                    // plusMonths keeps the day of month, then the result is pulled to the task's
                    // weekday within that week, so each copy falls on the same weekday about one
                    // month after the previous one.
                    loStart = loStart.plusMonths(1);
                    MutableDateTime loStartMut = loStart.toMutableDateTime();
                    loStartMut.setDayOfWeek(new LocalDate(this.moTaskToCopy.getStartDate()).getDayOfWeek());
                    loStart = loStartMut.toDateTime();
                    break;
                default:
                    break;
                }

                // Cuts the time down to the start of the day in the local time zone. The calendar
                // then returns a work day object for that date.
                POWorkCalendarDay loDay = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getDayObject(loStart.withTimeAtStartOfDay().toDate(), true);

                if (lastDay == null || lastDay.getDate().getTime() != loDay.getDate().getTime()) {
                    // The loop condition only checks the raw step, so the calendar day is checked
                    // against the end again; no copy is dated after the end.
                    if (loDay.getDate().getTime() <= loEnd.toDate().getTime()) {
                        JPOInterfaceProcess loNewProc = PyMethods.copyTask((PyTask) this.moTaskToCopy.getPyWrapper()).moDataObject;
                        loNewProc.move(loDay.getDate().getTime(), new POScheduleParameter(true, true, true, true));

                        lastDay = loDay;
                    }
                }
            }

            this.moTaskToCopy.setSortNumber(llSortNumber);
            this.moTaskToCopy.calculateSortNrsAfter();
            // Reached only without an exception; any failure above prints the stack trace and
            // skips fireSuccess, possibly after some copies were already made.
            fireSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void initUndoData() {
        this.backupProject = PODispUndo.backupProject(this.moTaskToCopy.getProjectRef());
    }

    @Override
    public void executeUndo() {
        try {
            // Replaces the project with the backup from initUndoData; a restore failure is logged,
            // and fireSuccess is called in either case.
            PODispUndo.restoreProject(this.moTaskToCopy.getProjectRef(), this.backupProject);
        } catch (POException e) {
            LOG.error(e, e);
        }
        fireSuccess();
    }

    @Override
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_ADD;
    }

    @Override
    public String getActionName() {
        return "Vorgang periodisch kopieren";
    }

    @Override
    public void initRedoData() {
    }

    @Override
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }

    @Override
    public void executeRedo() {
        // Redo reruns the full copy loop with the stored dates and type, creating new copies
        // rather than reinstating the undone ones.
        executeAction();
    }

    @Override
    public boolean undoSucceeded() {
        return this.mbUndoSucceeded;
    }
}
