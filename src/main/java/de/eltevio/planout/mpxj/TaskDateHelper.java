package de.eltevio.planout.mpxj;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import org.mpxj.Duration;
import org.mpxj.ProjectCalendar;
import org.mpxj.ProjectFile;
import org.mpxj.Task;
import org.mpxj.TimeUnit;

public class TaskDateHelper {
    private final ProjectFile project;
    private final ProjectCalendar calendar;
    /**
     * Not read anywhere in this class.
     */
    private final ZoneId zone = ZoneId.systemDefault();

    /**
     * Takes the first calendar of the project, or creates a default base calendar named "Standard"
     * when the project has none. The work-day count is based on that calendar.
     */
    public TaskDateHelper(ProjectFile projectFile) {
        this.project = projectFile;
        if (project.getCalendars().isEmpty()) {
            this.calendar = project.addDefaultBaseCalendar();
            this.calendar.setName("Standard");
        } else {
            this.calendar = project.getCalendars().get(0);
        }
    }

    /**
     * Setzt Startdatum und Enddatum des Tasks. Für Milestones wird Duration 0, für normale Tasks die Anzahl der Arbeits- bzw. Kalendertage gesetzt.
     * @param task Task
     * @param start Startdatum (inklusive)
     * @param finish Enddatum
     * @param isMilestone true wenn Milestone
     * @param workDayMode true für Arbeitstage, false für Kalendertage
     */
    public void applyDates(Task task, LocalDateTime start, LocalDateTime finish, boolean isMilestone, boolean workDayMode) {
        // Start and finish are stored as given, while the duration is derived separately, so the
        // two are not checked against each other.
        task.setStart(start);
        task.setFinish(finish);
        if (isMilestone) {
            task.setMilestone(true);
            task.setDuration(Duration.getInstance(0, TimeUnit.ELAPSED_DAYS));
        } else {
            task.setMilestone(false);
            if (workDayMode) {
                // Counts both end dates. For example, a Monday to Friday span under a
                // Monday–Friday calendar gives 5 days.
                long workDays = calculateWorkDays(start.toLocalDate(), finish.toLocalDate());
                // A span with no working days, or a finish before the start, still gets a duration
                // of one day.
                if (workDays <= 0) workDays = 1; // Mindestdauer ein Tag
                task.setDuration(Duration.getInstance(workDays, TimeUnit.DAYS));
            } else {
                // Both end days are counted here, as in work-day mode. Monday to Friday
                // gives 5 elapsed days, and the same day gives 1.
                long days = calculateElapsedDays(start.toLocalDate(), finish.toLocalDate()) + 1;
                if (days <= 0) days = 1;
                task.setDuration(Duration.getInstance(days, TimeUnit.ELAPSED_DAYS));
            }
        }
    }

    /**
     * Berechnet die Kalendertage die zwischen zwei Daten liegen (exklusive Ende).
     */
    private long calculateElapsedDays(LocalDate start, LocalDate end) {
        return ChronoUnit.DAYS.between(start, end);
    }

    /**
     * Berechnet die Anzahl der Arbeitstage laut Kalender zwischen zwei Daten, inklusive beider Tage.
     */
    private long calculateWorkDays(LocalDate start, LocalDate end) {
        long count = 0;
        LocalDate current = start;
        while (!current.isAfter(end)) {
            DayOfWeek dow = current.getDayOfWeek();
            // Only the weekday flag of the calendar is checked, so date-specific exceptions such
            // as holidays do not reduce the count.
            if (calendar.isWorkingDay(dow)) {
                count++;
            }
            current = current.plusDays(1);
        }
        return count;
    }
}
