/*
 * Splits one scheduled process into a chain of pieces: by a list of named percentage shares, at a
 * single calendar day, or into per-day, half-day, per-week or per-month slices. executeAction
 * keeps the original process as the first piece and builds every other piece as a copy of a
 * snapshot taken before any change. It then optionally links the pieces in sequence and hangs them
 * under a new summary process, and it moves each piece to start where the previous one ends. The
 * created pieces are kept in addedProcesses, so executeUndo can restore the project snapshot taken
 * by initUndoData and then delete them. initUndoData has to run before executeAction, because the
 * failure path of executeAction also restores from that snapshot.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POLinkType;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.gui.dialog.PO2DialogSplitProcess;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Vorgang splitten.
 *
 */
public class PODispSplitProcess extends JPODispatchAction implements OCDispUndoable {

  private static Category LOG = OCLogCategory.getInstance(PODispSplitProcess.class);

  /**
   * Named shares from the split dialog; entry 0 is applied to the original process and each later
   * entry becomes a new copy.
   */
  private List<PO2DialogSplitProcess.ProcessDescriptor> moList;

  private boolean createLinks;

  private JPOInterfaceProcess targetProcess;

  /**
   * Pieces created by the last run, not including targetProcess; cleared at the start of each run
   * so a redo does not keep stale entries.
   */
  private List<JPOInterfaceProcess> addedProcesses = new Vector<JPOInterfaceProcess>();

  /**
   * Whole-project snapshot from initUndoData, read by executeUndo and by the failure path of
   * executeAction.
   */
  private POProjectDataBackup projectBackup;

  private Date splitDate;

  private boolean createSumProcess;

  /**
   * Each constructor sets only one of moList, splitDate and dateSplit; executeAction checks
   * dateSplit first, then moList, then splitDate.
   */
  private PO2DialogSplitProcess.ByDateSplit dateSplit;

  public PODispSplitProcess(JPOInterfaceProcess poSource, List<PO2DialogSplitProcess.ProcessDescriptor> poList, boolean pbLink, boolean pbCreateSumProc) {
    this.moList = poList;
    this.createLinks = pbLink;
    this.targetProcess = poSource;
    this.createSumProcess = pbCreateSumProc;
  }

  public PODispSplitProcess(PO2Task poTask, Date pbSplitValue, boolean pbLink, boolean pbCreateSumProc) {
    this.targetProcess = poTask;
    this.splitDate = pbSplitValue;
    this.createLinks = pbLink;
    this.createSumProcess = pbCreateSumProc;
  }

  public PODispSplitProcess(PO2Task poTask, PO2DialogSplitProcess.ByDateSplit type, boolean pbLink, boolean pbCreateSumProc) {
    this.targetProcess = poTask;
    this.dateSplit = type;
    this.createLinks = pbLink;
    this.createSumProcess = pbCreateSumProc;
  }

  @Override
  public void executeAction() {
    try {
      addedProcesses.clear();
      // Collects the pieces in schedule order; index 0 is always the original process, which is
      // why links, moves and addedProcesses treat index 0 apart.
      List<JPOInterfaceProcess> loTempProcs = new Vector<JPOInterfaceProcess>();
      loTempProcs.add(targetProcess);
      // Read before any change, this is the base for the percentage shares of the DAY, PRE_AFT,
      // list and single-date splits.
      long llOldDuration = targetProcess.getDuration();
      POWorkCalendar calendar = JPOInterface.getInstance().getAppExtension().getWorkCalendar();
      // Copy taken before the target is changed, under a freshly reserved ID and not added to the
      // project here; every new piece is copied from it, and the summary process takes its
      // original dates, name and parent.
      JPOInterfaceProcess taskBackup = targetProcess.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());

      if (null != dateSplit) {
        // Whole days since the epoch, by integer division of milliseconds by 86,400,000; for
        // example 1,000,000,000 ms gives day 11, dropping the time of day.
        long start = targetProcess.getStartDate() / (24 * 60 * 60 * 1000l);
        long end = targetProcess.getEndDate() / (24 * 60 * 60 * 1000l);
        // Calendar day at midnight of the start day, used to end the first piece.
        POWorkCalendarDay startDay = calendar.getDayObject(new Date(start * 24 * 60 * 60 * 1000l));

        switch (dateSplit) {
        case DAY:
          targetProcess.deactivateProcessResources();
          // DAY: the original process keeps only its first day and ends at that day's interval
          // end.
          targetProcess.setEndDate((Date) startDay.getIntervalTo().clone());
          targetProcess.setDuration(calendar.calcDuration(targetProcess.getStartDate(), targetProcess.getEndDate(), targetProcess.getDurationType()));
          // Capacity is cut to this piece's share of the old duration, truncated to int: an old
          // duration of 5 and a new one of 1 gives 100/5*1 = 20.
          targetProcess.reduceTaskResCapacity((int) (100f / llOldDuration * targetProcess.getDuration()));
          JPOInterfaceProcess tmpLastProc = targetProcess;
          // Each day d from the start day up to the day before end yields one piece covering the
          // working day numbered one after d's; days that are null or not marked as working add
          // nothing.
          for (; start < end; start++) {
            POWorkCalendarDay loDay = calendar.getDayObject(new Date(start * 24 * 60 * 60 * 1000l));

            if (null == loDay || !loDay.getWorkingDay()) {
              continue;
            }

            JPOInterfaceProcess loProc = taskBackup.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
            targetProcess.getProjectRef().addProcess(loProc);
            JPOInterface.getInstance().addProcess(loProc);
            // One above the previous piece's sort number, so the pieces follow each other in
            // order.
            loProc.setSortNumber(tmpLastProc.getSortNumber() + 1);
            loProc.calculateSortNrsAfter();
            loProc.setStartDate(calendar.getDayObject(loDay.getWorkDayNumber() + 1).getIntervalFrom().getTime());
            loProc.setEndDate(calendar.getDayObject(loDay.getWorkDayNumber() + 1).getIntervalTo().getTime());
            loProc.setDuration(calendar.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
            loProc.reduceTaskResCapacity((int) (100f / llOldDuration * loProc.getDuration()));
            loTempProcs.add(loProc);
            tmpLastProc = loProc;
          }

          break;
        // PRE_AFT: the same walk as DAY, but each working day is cut at the midpoint of its
        // interval into two pieces.
        case PRE_AFT:
          startDay = calendar.getDayObject(new Date(start * 24 * 60 * 60 * 1000l));
          long dayStart = calendar.getDayObject(startDay.getWorkDayNumber()).getIntervalFrom().getTime();
          long dayEnd = calendar.getDayObject(startDay.getWorkDayNumber()).getIntervalTo().getTime();
          targetProcess.deactivateProcessResources();
          // Midpoint of the first day: an interval of 08:00 to 16:00 gives 08:00 + 8h/2 = 12:00,
          // so the original keeps the morning and the piece made next takes the afternoon.
          targetProcess.setEndDate(dayStart + (dayEnd - dayStart) / 2);
          targetProcess.setDuration(calendar.calcDuration(targetProcess.getStartDate(), targetProcess.getEndDate(), targetProcess.getDurationType()));
          targetProcess.reduceTaskResCapacity((int) (100f / llOldDuration * targetProcess.getDuration()));
          JPOInterfaceProcess loProc = taskBackup.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
          targetProcess.getProjectRef().addProcess(loProc);
          JPOInterface.getInstance().addProcess(loProc);
          loProc.setSortNumber(targetProcess.getSortNumber() + 1);
          loProc.calculateSortNrsAfter();
          loProc.setStartDate(dayStart + (dayEnd - dayStart) / 2);
          loProc.setEndDate(dayEnd);
          loProc.setDuration(calendar.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
          loProc.reduceTaskResCapacity((int) (100f / llOldDuration * loProc.getDuration()));
          loTempProcs.add(loProc);
          tmpLastProc = loProc;
          // For each working day, two pieces are made on the following working day, first the half
          // before the midpoint and then the half after it.
          for (; start < end; start++) {
            POWorkCalendarDay loDay = calendar.getDayObject(new Date(start * 24 * 60 * 60 * 1000l));

            if (null == loDay || !loDay.getWorkingDay()) {
              continue;
            }

            dayStart = calendar.getDayObject(loDay.getWorkDayNumber() + 1).getIntervalFrom().getTime();
            dayEnd = calendar.getDayObject(loDay.getWorkDayNumber() + 1).getIntervalTo().getTime();

            loProc = taskBackup.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
            targetProcess.getProjectRef().addProcess(loProc);
            JPOInterface.getInstance().addProcess(loProc);
            loProc.setSortNumber(tmpLastProc.getSortNumber() + 1);
            loProc.calculateSortNrsAfter();
            loProc.setStartDate(dayStart);
            loProc.setEndDate(dayStart + (dayEnd - dayStart) / 2);
            loProc.setDuration(calendar.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
            loProc.reduceTaskResCapacity((int) (100f / llOldDuration * loProc.getDuration()));
            loTempProcs.add(loProc);
            tmpLastProc = loProc;

            loProc = taskBackup.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
            targetProcess.getProjectRef().addProcess(loProc);
            JPOInterface.getInstance().addProcess(loProc);
            loProc.setSortNumber(tmpLastProc.getSortNumber() + 1);
            loProc.calculateSortNrsAfter();
            loProc.setStartDate(dayStart + (dayEnd - dayStart) / 2);
            loProc.setEndDate(dayEnd);
            loProc.setDuration(calendar.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
            loProc.reduceTaskResCapacity((int) (100f / llOldDuration * loProc.getDuration()));
            loTempProcs.add(loProc);
            tmpLastProc = loProc;
          }

          break;
        // WEEK: the original runs to the last working day of its first week, bounded by the day of
        // the original end date.
        case WEEK:
          startDay = calendar.getDayObject(new Date(start * 24 * 60 * 60 * 1000l));
          POWorkCalendarDay lastWorkingDayInWeek = calendar.getLastWorkingDayInWeek(startDay, calendar.getDayObject(taskBackup.getEndDateAsDate()));
          targetProcess.deactivateProcessResources();
          targetProcess.setEndDate((Date) lastWorkingDayInWeek.getIntervalTo().clone());
          targetProcess.setDuration(calendar.calcDuration(targetProcess.getStartDate(), targetProcess.getEndDate(), targetProcess.getDurationType()));
          // Here the share is counted in working days and passed as a float: 10 working days
          // overall and 3 in this piece give 100/10*3 = 30.
          targetProcess.reduceTaskResCapacity(100f / taskBackup.getWorkingDays() * targetProcess.getWorkingDays());
          // The cursor moves to that last working day, so each step of 7 lands in a following
          // week.
          start = lastWorkingDayInWeek.toEpochDay();

          tmpLastProc = targetProcess;
          // The test comes before the step: each pass adds 7 days, then makes a piece from that
          // week's first day to its last working day, still bounded by the original end day.
          while (start < end) {
            start += 7;
            startDay = calendar.getDayObject(new Date(start * 24 * 60 * 60 * 1000l));
            lastWorkingDayInWeek = calendar.getLastWorkingDayInWeek(startDay, calendar.getDayObject(taskBackup.getEndDateAsDate()));
            POWorkCalendarDay firstWorkingDayInWeek = calendar.getFirstDayInWeek(startDay);
            JPOInterfaceProcess newProc = taskBackup.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
            targetProcess.getProjectRef().addProcess(newProc);
            JPOInterface.getInstance().addProcess(newProc);
            newProc.setSortNumber(tmpLastProc.getSortNumber() + 1);
            newProc.calculateSortNrsAfter();

            newProc.setStartDate(firstWorkingDayInWeek.getIntervalFrom().getTime());
            newProc.setEndDate(lastWorkingDayInWeek.getIntervalTo().getTime());
            newProc.setDuration(calendar.calcDuration(newProc.getStartDate(), newProc.getEndDate(), newProc.getDurationType()));
            newProc.reduceTaskResCapacity(100f / taskBackup.getWorkingDays() * newProc.getWorkingDays());
            loTempProcs.add(newProc);
            tmpLastProc = newProc;
          }
          break;

        // MONTH: like WEEK but by month, with each new piece starting on the first working day of
        // its month.
        case MONTH:
          startDay = calendar.getDayObject(new Date(start * 24 * 60 * 60 * 1000l));
          POWorkCalendarDay lastWorkingDayInMonth = calendar.getLastWorkingDayInMonth(startDay, calendar.getDayObject(taskBackup.getEndDateAsDate()));
          targetProcess.deactivateProcessResources();
          targetProcess.setEndDate((Date) lastWorkingDayInMonth.getIntervalTo().clone());
          targetProcess.setDuration(calendar.calcDuration(targetProcess.getStartDate(), targetProcess.getEndDate(), targetProcess.getDurationType()));
          targetProcess.reduceTaskResCapacity(100f / taskBackup.getWorkingDays() * targetProcess.getWorkingDays());
          start = lastWorkingDayInMonth.toEpochDay();

          tmpLastProc = targetProcess;
          while (start < end) {
            // Steps 28 days from the previous piece's last working day; for example, from 31
            // January it lands on 28 February in a non-leap year.
            start += 28;
            startDay = calendar.getDayObject(new Date(start * 24 * 60 * 60 * 1000l));
            lastWorkingDayInMonth = calendar.getLastWorkingDayInMonth(startDay, calendar.getDayObject(taskBackup.getEndDateAsDate()));
            POWorkCalendarDay firstWorkingDayInMonth = calendar.getFirstWorkingDayInMonth(startDay);
            loProc = taskBackup.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
            targetProcess.getProjectRef().addProcess(loProc);
            JPOInterface.getInstance().addProcess(loProc);
            loProc.setSortNumber(tmpLastProc.getSortNumber() + 1);
            loProc.calculateSortNrsAfter();

            loProc.setStartDate(firstWorkingDayInMonth.getIntervalFrom().getTime());
            loProc.setEndDate(lastWorkingDayInMonth.getIntervalTo().getTime());
            loProc.setDuration(calendar.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
            loProc.reduceTaskResCapacity(100f / taskBackup.getWorkingDays() * loProc.getWorkingDays());
            loTempProcs.add(loProc);
            tmpLastProc = loProc;
          }
          break;
        default:
          break;
        }

      } else if (null != moList) {
        // List split: entries 1 onward become new copies placed one after another, and entry 0 is
        // applied to the original afterwards; an empty list makes moList.get(0) throw, which the
        // catch turns into a restore and a failure.
        JPOInterfaceProcess loLast = targetProcess;
        targetProcess.deactivateProcessResources();
        for (int i = 1; i < moList.size(); i++) {
          JPOInterfaceProcess loProc = taskBackup.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
          // llOldDuration is multiplied by the percentage before it is divided by 100. A duration of
          // 250 at 40 percent gives 10000/100 = 100. The result is scaled to milliseconds with
          // 60*1000, which treats the duration as minutes.
          long lDuration = llOldDuration * moList.get(i).pstrPercent / 100;
          // reduceSizeProz receives both the share and its length in milliseconds.
          loProc.reduceSizeProz(moList.get(i).pstrPercent, lDuration * 60l * 1000l);
          targetProcess.getProjectRef().addProcess(loProc);
          JPOInterface.getInstance().addProcess(loProc);
          loProc.setSortNumber(loLast.getSortNumber() + 1);
          loProc.setName(moList.get(i).pstrName);
          loProc.calculateSortNrsAfter();
          loLast = loProc;
          loTempProcs.add(loProc);
        }

        // Same formula for entry 0, applied to the original last; llOldDuration was read earlier,
        // so changing the target here leaves the copies' shares as computed.
        long lDuration = llOldDuration * moList.get(0).pstrPercent / 100;
        targetProcess.reduceSizeProz(moList.get(0).pstrPercent, lDuration * 60l * 1000l);
        targetProcess.setName(moList.get(0).pstrName);
      } else if (null != splitDate) {
        // A split date with no calendar day leaves the process unsplit; only the original is in
        // the list, so the later steps touch it alone.
        POWorkCalendarDay loDay = calendar.getDayObject(splitDate);

        if (null != loDay) {
          JPOInterfaceProcess loProc = taskBackup.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
          targetProcess.getProjectRef().addProcess(loProc);
          JPOInterface.getInstance().addProcess(loProc);
          loProc.setSortNumber(targetProcess.getSortNumber() + 1);
          loProc.calculateSortNrsAfter();
          // The second piece starts on the working day after the split day.
          loProc.setStartDate(calendar.getDayObject(loDay.getWorkDayNumber() + 1).getIntervalFrom().getTime());
          // Reads the target's end before the target is shortened below; moving those target
          // changes above this line would give the new piece the shortened end instead.
          loProc.setEndDate(targetProcess.getEndDate());
          loProc.setDuration(calendar.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
          loProc.reduceTaskResCapacity((int) (100f / llOldDuration * loProc.getDuration()));
          loTempProcs.add(loProc);

          targetProcess.deactivateProcessResources();
          // The original now ends at the end of the split day.
          targetProcess.setEndDate((Date) loDay.getIntervalTo().clone());
          targetProcess.setDuration(calendar.calcDuration(targetProcess.getStartDate(), targetProcess.getEndDate(), targetProcess.getDurationType()));
          targetProcess.reduceTaskResCapacity((int) (100f / llOldDuration * targetProcess.getDuration()));
        }
      }

      // Verknüpfungen neu erzeugen
      if (createLinks) {
        // Fetched before the chain relations are added, so the loop further down repoints only
        // relations that existed before this run.
        List<JPOInterfaceRelation> loResToDel = targetProcess.getProjectRef().getRelationsByProc(targetProcess, false);

        for (int i = 1; i < loTempProcs.size(); i++) {
          JPOInterfaceRelation lo_rel = JPOInterface.getAppExt().factoryRelation();
          lo_rel.initSetDefaultValues();
          // Each neighbouring pair gets a relation of type EA with Minz 0, the earlier piece as
          // predecessor and the later one as successor.
          lo_rel.setBeziehung(POLinkType.EA.intValue());
          lo_rel.setPredObject(loTempProcs.get(i - 1));
          lo_rel.setSuccObject(loTempProcs.get(i));
          lo_rel.setMinz(0);
          lo_rel.setNew(true);
          targetProcess.getProjectRef().addRelation(lo_rel);
        }

        // Each fetched relation now has the last piece as its predecessor; with no split, that is
        // the original itself.
        for (JPOInterfaceRelation loOneRel : loResToDel) {
          loOneRel.setPredObject(loTempProcs.get(loTempProcs.size() - 1));
        }
      }

      // Sammelvorgang erzeugen
      if (createSumProcess) {
        // The summary process uses taskBackup's dates, parent, sort number and name, because by
        // now the original's own dates and name may have changed.
        JPOInterfaceProcess newParent = JPOInterface.getInstance().factoryProcess();
        newParent.initNewObject();
        newParent.setStartDate(taskBackup.getStartDate());
        newParent.setEndDate(taskBackup.getEndDate());
        newParent.setDuration(calendar.calcDuration(newParent.getStartDate(), newParent.getEndDate(), newParent.getDurationType()));
        newParent.setParentProcess(taskBackup.getParentProcess());
        newParent.setSortNumber(taskBackup.getSortNumber());
        targetProcess.getProjectRef().addProcess(newParent);
        JPOInterface.getInstance().addProcess(newParent);
        newParent.setName(taskBackup.getName());
        newParent.calculateSortNrsAfter();

        // Teilvorgänge unter den Sammelvorgang hängen
        for (JPOInterfaceProcess p : loTempProcs) {
          ((POProjectAdapter) targetProcess.getProjectRef()).procChangeParent(p, newParent);
        }
      }

      // Alle Vorgänge des Vorgangsbaums in den überlappungsfreien Bereich
      // verschieben
      for (int i = 0; i < loTempProcs.size(); i++) {
        // Pieces are moved in list order, so each one after the first starts at the
        // shakeStartDate-adjusted end of the previous piece as just moved; the first keeps its own
        // start, adjusted the same way.
        loTempProcs.get(i).move(JPOInterface.getInstance().getAppExtension().getWorkCalendar().shakeStartDate(i == 0 ? loTempProcs.get(i).getStartDate() : loTempProcs.get(i - 1).getEndDate()),
                new POScheduleParameter(false, true, true, true));
      }

      // Skips index 0: the original exists in the snapshot and is restored from it, so only the
      // new pieces must be deleted on undo.
      addedProcesses.addAll(loTempProcs.subList(1, loTempProcs.size()));

    } catch (Exception ex) {
      // A failure partway puts the project back as it was before the split: the tasks are restored
      // from the snapshot of initUndoData, the tasks it does not hold were created here and are
      // removed, and the failure is reported instead of success.
      LOG.error(ex, ex);
      try {
        PODispUndo.restoreProject(targetProcess.getProjectRef(), projectBackup);
        // Iterates a copy of the process list, so removeProcs can change the project's list during
        // the loop.
        for (Object loProc : new Vector(targetProcess.getProjectRef().getvProcesses())) {
          // Any process whose ID is missing from the snapshot's task map was created by this run.
          if (!projectBackup.moTasks.containsKey(((JPOInterfaceProcess) loProc).getID())) {
            targetProcess.getProjectRef().removeProcs(new long[] { ((JPOInterfaceProcess) loProc).getID() });
          }
        }
      } catch (POException e) {
        LOG.error(e, e);
      }
      fireFailure(new OCFailEvent(this, ex, -1));
      return;
    }

    fireSuccess();
  }

  @Override
  public void executeRedo() {
    // Redo repeats the whole split, calling reserveNewProcessID again for each piece.
    executeAction();

  }

  @Override
  public void executeUndo() {
    try {
      // Restores the snapshot first, then deletes the pieces of the last run; a POException is
      // only logged, and then no success is fired.
      PODispUndo.restoreProject(targetProcess.getProjectRef(), projectBackup);

      for (JPOInterfaceProcess loProc : addedProcesses) {
        targetProcess.getProjectRef().removeProcs(new long[] { loProc.getID() });
      }
      fireSuccess();
    } catch (POException e) {
      LOG.error(e, e);
    }

  }

  @Override
  public String getActionName() {
    return JPOMessages.getString("PODispSplitProcess.Vorgang_splitten");
  }

  @Override
  public OCDispatcherTypes.UNDOACT getRedoBehavior() {
    return OCDispatcherTypes.REDO_ADD;
  }

  @Override
  public OCDispatcherTypes.UNDOACT getUndoBehavior() {
    return OCDispatcherTypes.UNDO_ADD;
  }

  @Override
  public void initRedoData() {

  }

  @Override
  public void initUndoData() {
    // Snapshot of the whole project the target belongs to, taken before any piece exists.
    projectBackup = PODispUndo.backupProject(targetProcess.getProjectRef());

  }
}
