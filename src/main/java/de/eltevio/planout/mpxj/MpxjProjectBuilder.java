/*
 * Builds an MPXJ ProjectFile from PLANOUT project data and writes it as an MSPDI XML file,
 * optionally choosing the target through a Swing save dialog. A constructor sets up the project
 * calendar, either a fixed Monday-to-Friday 8:00-16:00 week or a typical week detected from a
 * PO2WorkCalendar2, and registers the task custom-field aliases. addResources then fills
 * resourceMap, and addProject turns the process tree into tasks, resource assignments and
 * relations. addResources has to run before addProject, because addSubTask only links resources it
 * finds in resourceMap and skips the rest with a warning. Relations are resolved by task unique
 * ID, so addProject creates every task before it adds any relation.
 */
package de.eltevio.planout.mpxj;

import de.eltevio.common.util.OCFileFilter;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.mpxj.CustomField;
import org.mpxj.CustomFieldContainer;
import org.mpxj.Duration;
import org.mpxj.LocalTimeRange;
import org.mpxj.ProjectCalendar;
import org.mpxj.ProjectCalendarException;
import org.mpxj.ProjectCalendarHours;
import org.mpxj.ProjectFile;
import org.mpxj.ProjectProperties;
import org.mpxj.Relation;
import org.mpxj.RelationType;
import org.mpxj.Resource;
import org.mpxj.ResourceAssignment;
import org.mpxj.Task;
import org.mpxj.TaskField;
import org.mpxj.TaskMode;
import org.mpxj.TaskType;
import org.mpxj.TimeUnit;
import org.mpxj.writer.FileFormat;
import org.mpxj.writer.ProjectWriter;
import org.mpxj.writer.UniversalProjectWriter;

@SuppressWarnings("unused")
public class MpxjProjectBuilder {

    /**
     * The single project model that every builder method writes into; getProjectFile hands it out
     * and saveToFile serialises it.
     */
    private final ProjectFile projectFile;
    private String fileName;
    private PO2WorkCalendar2 po2WorkCalendar;
    /**
     * Calendar attached to every task in addSubTask; each call to addCalendar replaces it with a
     * newly added base calendar.
     */
    private ProjectCalendar calendar;
    /**
     * Both constructors create it after the calendar is set up, and addSubTask checks it for null
     * before using it.
     */
    private TaskDateHelper taskDateHelper;

    /**
     * Maps the PLANOUT resource ID to the MPXJ Resource created by addResources; addSubTask looks
     * up assignment resources here by their foreign key, so a resource missing from this map is
     * never assigned.
     */
    private final Map<Long, Resource> resourceMap = new HashMap<Long, Resource>();
    private static Category LOG = Category.getInstance(MpxjProjectBuilder.class);

    /**
     * Uses the project's default base calendar with the fixed week from configureCalendar, then
     * registers the custom-field aliases that addSubTask fills.
     */
    public MpxjProjectBuilder() {
        this.projectFile = new ProjectFile();
        this.calendar = projectFile.addDefaultBaseCalendar();
        configureCalendar(calendar);
        taskDateHelper = new TaskDateHelper(projectFile);
        createCustomFields(projectFile);
    }

    /**
     * Builds the calendar from the given PO2WorkCalendar2 instead of the fixed week;
     * configureCalendar is not applied here, so working times come only from the detected typical
     * week.
     */
    public MpxjProjectBuilder(PO2WorkCalendar2 po2WorkCalendar2) {
        this.projectFile = new ProjectFile();
        this.po2WorkCalendar = po2WorkCalendar2;
        addCalendar(po2WorkCalendar2);
        taskDateHelper = new TaskDateHelper(projectFile);
        createCustomFields(projectFile);

    }

    public ProjectFile getProjectFile() {
        return projectFile;
    }

    public void setProjectMeta(String name, String title) {
        projectFile.getProjectProperties().setName(name);
        projectFile.getProjectProperties().setProjectTitle(title);
    }

    // Add calendar from PO2WorkCalendar
    @SuppressWarnings("unchecked")
    public void addCalendar(PO2WorkCalendar2 po2WorkCalendar2) {
        this.po2WorkCalendar = po2WorkCalendar2;

        // Reduces all calendar days to a map from an Integer key to a day template, which
        // applyTypicalWorkWeekToCalendar then writes onto the new calendar; the raw Collection
        // cast is why unchecked warnings are suppressed.
        Map<Integer, POWorkCalendarDay> typischeWoche = WorkWeekTemplateDetector.detectTypicalWorkWeek((Collection) po2WorkCalendar2.getWorkCalendarDays());

        // Adds a further default base calendar and makes it the one that tasks created afterwards
        // receive.
        this.calendar = projectFile.addDefaultBaseCalendar();
        calendar.setName("PLANOUT-Systemkalender");

        WorkWeekTemplateDetector.applyTypicalWorkWeekToCalendar(calendar, typischeWoche);
    }

    /**
     * Copies the adapter's header data into a new root process, adds it as the top-level summary
     * task, then adds every recursive subprocess beneath it and finally the relations. The
     * returned task is the root summary task.
     */
    public Task addProject(POProjectAdapter poProjectAdapter) {
        JPOInterfaceProcess root = new JPOInterfaceProcess();
        root.setID(poProjectAdapter.getID());
        root.setName(poProjectAdapter.getName());
        root.setLongName(poProjectAdapter.getLongName()                 );
        root.setFreeField1(poProjectAdapter.getFreeField1());
        root.setFreeField2(poProjectAdapter.getFreeField2());
        root.setFreeField3(poProjectAdapter.getFreeField3());
        root.setFreeField4(poProjectAdapter.getFreeField4());
        root.setFreeField5(poProjectAdapter.getFreeField5());
        root.setFreeCat1(poProjectAdapter.getFreeCat1());
        root.setFreeCat2(poProjectAdapter.getFreeCat2());
        root.setFreeCat3(poProjectAdapter.getFreeCat3());
        root.setFreeCat4(poProjectAdapter.getFreeCat4());
        root.setFreeCat5(poProjectAdapter.getFreeCat5());
        root.setEndDate(poProjectAdapter.getEndDate());
        root.setStartDate(poProjectAdapter.getStartDate());
        root.isSumTask();

        // Passing null as parent makes addSubTask create a top-level task and treat it as a
        // summary whatever its children are.
        Task rootTask = addSubTask(null, root);
        // All descendants come back as one flat vector; each is added as a child of the root task,
        // with its outline level taken from its process level in addSubTask.
        Vector<JPOInterfaceProcess> subTasks = poProjectAdapter.getSubProcessesRecursive(poProjectAdapter.getID());

        //Sortieren der Tasks nach Sortiernummer
        subTasks.sort(Comparator.comparingInt(JPOGanttProcess::getSortNumber));

        // Tasks are created in the sorted order, so the sort number decides their order under the
        // root; e.g. sort numbers 3, 1, 2 become tasks in order 1, 2, 3.
        for (JPOInterfaceProcess subTask : subTasks) {
            addSubTask(rootTask, subTask);
        }

        // Relations run only after all tasks exist, because addReleation finds both ends by unique
        // ID and skips a relation whose task is not in the file.
        Vector<JPOInterfaceRelation> poRelations = poProjectAdapter.getRelations();
        for (JPOInterfaceRelation poRelation : poRelations) {
            addReleation(projectFile, poRelation);
        }

        // Debug: Assignments im ProjectFile zählen
        System.out.printf("Project hat %d Assignments%n", projectFile.getResourceAssignments().size());
        // Prints every assignment to standard output as a trace; the project itself is not changed
        // here.
        for (ResourceAssignment ra : projectFile.getResourceAssignments()) {
            System.out.printf(" ? Task %d (%s) / Resource %d (%s)%n",
                    ra.getTaskUniqueID(),
                    ra.getTask() != null ? ra.getTask().getName() : "?",
                    ra.getResourceUniqueID(),
                    ra.getResource() != null ? ra.getResource().getName() : "?"
            );
        }
        return rootTask;

    }


    /**
     * Turns a PLANOUT relation into an MPXJ predecessor link on the successor task. Types 0 to 3
     * map to finish-start, start-start, finish-finish and start-finish; any other value falls back
     * to finish-start, e.g. type 7 becomes FINISH_START.
     */
    private void addReleation(ProjectFile projectFile, JPOInterfaceRelation poRelation) {
        // IDs are narrowed to int to match the unique IDs that addSubTask gives tasks; an ID with
        // no task yields null.
        Task pred = projectFile.getTaskByUniqueID((int) poRelation.getPredID());
        Task succ = projectFile.getTaskByUniqueID((int) poRelation.getSuccID());

        RelationType linkType;
        switch (poRelation.getRelationType()) {
            case 0:  linkType = RelationType.FINISH_START; break;
            case 1:  linkType = RelationType.START_START; break;
            case 2:  linkType = RelationType.FINISH_FINISH; break;
            case 3:  linkType = RelationType.START_FINISH; break;
            default: linkType = RelationType.FINISH_START;
        }

        // If either end is absent, no relation is added and nothing is reported.
        if (pred != null && succ != null) {
            //Umwandlung in Tage
            Duration lagDuration = Duration.getInstance(poRelation.getMinz() / 1440L, TimeUnit.DAYS);

            // The lag is the getMinz value divided by 1440 and stored in days, e.g. 2880 gives a
            // 2-day lag; the relation keeps the PLANOUT relation ID as its unique ID.
            succ.addPredecessor(
                    new Relation.Builder()
                            .successorTask(succ)   // Use actual successor Task as current object
                            .predecessorTask(pred) // Predecessor Task
                            .lag(lagDuration)
                            .uniqueID((int) poRelation.getID())
                            .type(linkType)
            );
        }
    }

    /**
     * Creates one MPXJ task from a PLANOUT process under rootTask, or at top level when rootTask
     * is null, and returns it. Summary tasks are auto-scheduled and get no own dates; other tasks
     * are manually scheduled with fixed start and finish, and their resources become fixed-work
     * assignments.
     */
    private Task addSubTask(Task rootTask, JPOInterfaceProcess subTask) {

        boolean isSummary = false;
        boolean isMilestone = false;
        // Whether the process has resources decides both the milestone test and whether
        // assignments are created below.
        boolean hasResources = !subTask.getProcessResources().isEmpty();

        Task task;
        if (rootTask != null) {
            task = rootTask.addTask();
            // A child is a summary only when its process has children of its own; a leaf process
            // becomes a normal task.
            isSummary = !subTask.getChildren().isEmpty();
        } else {
            task = projectFile.addTask();
            isSummary = true;
        }
        // A process counts as a milestone only when its start equals its end and it has no
        // resources; a zero-length process with resources stays a normal task.
        if (subTask.getStartDate() == subTask.getEndDate() && !hasResources) {
            isMilestone = true;
        }

        task.setName(subTask.getName());
        // The unique ID is the process ID narrowed to int; addReleation relies on this to find the
        // task again.
        task.setUniqueID((int) subTask.getID());
        // Process levels are shifted by one, e.g. process level 1 becomes outline level 2.
        task.setOutlineLevel(subTask.getProcessLevel() + 1);
        task.setNotes(subTask.getComment());
        task.setSummary(isSummary);
        task.setActive(true);


        //Fremdschlüssel aus PO-Planout mitnehmen
        task.set(TaskField.TEXT1, subTask.getIDNo());
        // TEXT1, TEXT2 and TEXT10 to TEXT19 are the same fields that createCustomFields names, so
        // changing a field here needs the matching alias there.
        task.set(TaskField.TEXT2, subTask.getLongName());
        task.set(TaskField.TEXT10, subTask.getFreeField1());
        task.set(TaskField.TEXT11, subTask.getFreeField2());
        task.set(TaskField.TEXT12, subTask.getFreeField3());
        task.set(TaskField.TEXT13, subTask.getFreeField4());
        task.set(TaskField.TEXT14, subTask.getFreeField5());
        task.set(TaskField.TEXT15, subTask.getFreeCat1());
        task.set(TaskField.TEXT16, subTask.getFreeCat2());
        task.set(TaskField.TEXT17, subTask.getFreeCat3());
        task.set(TaskField.TEXT18, subTask.getFreeCat4());
        task.set(TaskField.TEXT19, subTask.getFreeCat5());
        // Summary tasks are auto-scheduled so their span follows their children; every other task
        // is manual, so the dates set below are kept as given.
        if (isSummary) {
            task.set(TaskField.TASK_MODE, TaskMode.AUTO_SCHEDULED);
        } else {
            task.set(TaskField.TASK_MODE, TaskMode.MANUALLY_SCHEDULED);
        }

        // Aufgaben-Einstellungen immer gleich
        task.set(TaskField.IGNORE_RESOURCE_CALENDAR, Boolean.FALSE);
        //Kalender eintragen für Task
        task.setCalendar(calendar);

        // Meilensteine explizit behandeln
        if (isMilestone) {
            // A milestone gets an explicit zero-day duration; for a non-summary milestone, start
            // and finish below are then set from the same instant.
            task.setMilestone(true);
            task.setDuration(Duration.getInstance(0, TimeUnit.DAYS));
        }

        // Nur wenn es keine Gruppe ist, Start/Finish + Anwesenheitsdauer setzen
        if (!isSummary) {
            // Start and finish are epoch milliseconds read in the JVM's default time zone, so the
            // same data exports different wall-clock times on machines in different zones.
            LocalDateTime start = Instant.ofEpochMilli(subTask.getStartDate())
                    .atZone(ZoneId.systemDefault()).toLocalDateTime();
            LocalDateTime finish = Instant.ofEpochMilli(subTask.getEndDate())
                    .atZone(ZoneId.systemDefault()).toLocalDateTime();

            task.setStart(start);
            task.setFinish(finish);

            // Delegation an TaskDateHelper:
            if (taskDateHelper != null) {
                // Runs only for non-summary tasks, after start and finish are already set on the
                // task.
                taskDateHelper.applyDates(task, start, finish, /*summaryOrGroup=*/false, /*spanningTask=*/false);
            }

        }

        // Ressourcen-Zuweisungen – mit Sollkapazität als WORK übernehmen
        if (hasResources) {
            Hashtable<Long, PCCProcessResource> poProcessResources = subTask.getProcessResources();

            for (PCCProcessResource poRes : poProcessResources.values()) {
                // Each assignment looks up its resource by foreign key in resourceMap; an unknown
                // key prints a warning and skips that assignment, while the task itself stays.
                Long resUID = poRes.getResource_id_fk();
                Resource res = resourceMap.get(resUID);
                if (res == null) {
                    System.out.printf("WARNUNG: Ressource %d nicht gefunden für Task %d (%s)%n",
                            resUID, task.getUniqueID(), task.getName());
                    continue;
                }

                // Sollkapazität: Rohwert /10000 liefert Sekunden ? /3600 = Stunden
                long demand = poRes.getSollkapazitaet();
                // The raw target capacity divided by 10000 gives seconds and then by 3600 gives
                // hours, e.g. 288000000 gives 28800 seconds, i.e. 8 hours.
                double hours = (double) demand / 10000.0 / 3600.0;
                // Anything below 0.001 hours, including zero or negative capacity, falls back to 8
                // hours of work.
                if (hours < 0.001) {
                    hours = 8.0; // Fallback auf 8h
                }

                Duration workDuration = Duration.getInstance(hours, TimeUnit.HOURS);

                ResourceAssignment ra = task.addResourceAssignment(res);
                // The assignment keeps the PLANOUT process-resource ID as its unique ID.
                ra.setUniqueID((int) poRes.getID());

                // Arbeit setzen
                ra.setWork(workDuration);
                // Work and remaining work are equal and actual work is zero, so each assignment
                // starts with nothing done; units are set to 100.
                ra.setRemainingWork(workDuration);
                ra.setActualWork(Duration.getInstance(0, TimeUnit.HOURS));
                ra.setUnits(BigDecimal.valueOf(100.0));

                // Every task with an assignment becomes fixed work; the assignment then copies the
                // task's start and finish, so it spans the whole task.
                task.setType(TaskType.FIXED_WORK);
                 ra.setStart(task.getStart());
                ra.setFinish(task.getFinish());

                System.out.printf(
                        "ASSIGN Task %d '%s' ? Res %d '%s'%n",
                        task.getUniqueID(), task.getName(),
                        resUID, res.getName()
                );
            }
// === AGGREGATION: Task-Arbeitsaufwand aus Zuweisungen berechnen ===
            double totalHours = task.getResourceAssignments().stream()
                    .map(ResourceAssignment::getWork)
                    .filter(Objects::nonNull)
                    .mapToDouble(d -> d.convertUnits(TimeUnit.HOURS, projectFile.getProjectProperties()).getDuration())
                    .sum();

            // Task work is the sum of all assignment work converted to hours, e.g. assignments of
            // 8 h and 4 h give 12 h; it is set only when that sum is positive, so a task whose
            // resources were all unknown gets no work here.
            if (totalHours > 0) {
                task.setWork(Duration.getInstance(totalHours, TimeUnit.HOURS));
            }


        }

        System.out.printf("Task %-30s | Milestone=%-5s | hasResources=%-5s | Summary=%-5s%n",
                task.getName(), isMilestone, hasResources, isSummary);
        return task;
    }

    /**
     * Adds every PLANOUT resource to the project and resourceMap, then sets group names. Two
     * passes are needed because a parent may come later in the list than its child, so all
     * resources must exist before any parent lookup.
     */
    public void addResources(List<JPOInterfaceResource> poResources) {

        // 1. Alle Ressourcen anlegen und in resourceMap einfügen
        for (JPOInterfaceResource poRes : poResources) {
            Resource resource = projectFile.addResource();
            resource.setName(poRes.getName());
            // The unique ID is the PLANOUT ID narrowed to int, while resourceMap is keyed by the
            // long ID; a repeated ID adds a second Resource and replaces the first one in
            // resourceMap.
            resource.setUniqueID((int) poRes.getID());
            resource.setEmailAddress(poRes.getMailsTO());
            resource.setActive(poRes.isActive());
            resource.setCode(poRes.getIDNo());

            resourceMap.put(poRes.getID(), resource);
        }

        // 2. Gruppenzuweisung auf Basis ParentID klären
        for (JPOInterfaceResource poRes : poResources) {
            // A parent ID of zero or below means no group, and a parent ID not in the list is
            // ignored. The child's group is the parent's name, e.g. resource "Welder" with parent
            // "Workshop" gets group "Workshop".
            if (poRes.getParentID() > 0) {
                Resource parent = resourceMap.get(poRes.getParentID());
                Resource child = resourceMap.get(poRes.getID());
                if (parent != null && child != null) {
                    child.setGroup(parent.getName());
                    System.out.printf(" ? %s gehört zu Gruppe %s%n", child.getName(), parent.getName());
                }
            }
        }
    }

    /**
     * Gives the task text fields filled by addSubTask readable aliases from JPOMessages;
     * getOrCreate reuses a field definition that already exists.
     */
    private void createCustomFields(ProjectFile projectFile) {
        CustomFieldContainer customFields = projectFile.getCustomFields();

        CustomField tIDno = customFields.getOrCreate(TaskField.TEXT1);
        tIDno.setAlias(JPOMessages.getString("l_IDNoTask"));

        CustomField tLongName = customFields.getOrCreate(TaskField.TEXT2);
        tLongName.setAlias(JPOMessages.getString("l_Bezeichnung_task"));

        CustomField tFree1 = customFields.getOrCreate(TaskField.TEXT10);
        tFree1.setAlias(JPOMessages.getString("l_free1_Task"));

        CustomField tFree2 = customFields.getOrCreate(TaskField.TEXT11);
        tFree2.setAlias(JPOMessages.getString("l_free2_Task"));

        CustomField tFree3 = customFields.getOrCreate(TaskField.TEXT12);
        tFree3.setAlias(JPOMessages.getString("l_free3_Task"));

        CustomField tFree4 = customFields.getOrCreate(TaskField.TEXT13);
        tFree4.setAlias(JPOMessages.getString("l_free4_Task"));

        CustomField tFree5 = customFields.getOrCreate(TaskField.TEXT14);
        tFree5.setAlias(JPOMessages.getString("l_free5_Task"));

        CustomField tFree1_cat = customFields.getOrCreate(TaskField.TEXT15);
        tFree1_cat.setAlias(JPOMessages.getString("l_freecat1_Task"));

        CustomField tFree2_cat = customFields.getOrCreate(TaskField.TEXT16);
        tFree2_cat.setAlias(JPOMessages.getString("l_freecat2_Task"));

        CustomField tFree3_cat = customFields.getOrCreate(TaskField.TEXT17);
        tFree3_cat.setAlias(JPOMessages.getString("l_freecat3_Task"));

        CustomField tFree4_cat = customFields.getOrCreate(TaskField.TEXT18);
        tFree4_cat.setAlias(JPOMessages.getString("l_freecat4_Task"));

        CustomField tFree5_cat = customFields.getOrCreate(TaskField.TEXT19);
        tFree5_cat.setAlias(JPOMessages.getString("l_freecat5_Task"));
    }

    /**
     * Sets Monday to Friday to a single working range from 8:00 to 16:00 and marks Saturday and
     * Sunday as non-working. Existing hours are removed first, so repeated calls leave one range
     * per weekday instead of adding more.
     */
    public void configureCalendar(ProjectCalendar cal) {
        for (DayOfWeek dow : Arrays.asList(
                DayOfWeek.MONDAY, DayOfWeek.TUESDAY,
                DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY)) {
            cal.removeCalendarHours(dow);
            ProjectCalendarHours hours = cal.addCalendarHours(dow);
            hours.clear();
            hours.add(new LocalTimeRange(LocalTime.of(8, 0), LocalTime.of(16, 0)));
        }
        cal.setWorkingDay(DayOfWeek.SATURDAY, false);
        cal.setWorkingDay(DayOfWeek.SUNDAY, false);
    }

    // Methode zum Hinzufügen von Feiertagen zum Kalender
    public static void addHolidaysAndCompanyClosuresToCalendar(ProjectCalendar calendar,
                                                               List<POWorkCalendarDay> calendarDays) {
        // Alle Kalendertage durchgehen
        for (POWorkCalendarDay day : calendarDays) {
            // Null entries and days without a date are skipped; only holiday and company-holiday
            // day types become calendar exceptions, each covering exactly one day.
            if (day == null || day.getDate() == null) {
                continue;
            }

            // Prüfen, ob es sich um einen Feiertag oder Betriebsurlaub handelt
            boolean isHoliday = day.getDayType() == POWorkCalendarDay.DAY_TYPE_HOLIDAY;
            boolean isCompanyHoliday = day.getDayType() == POWorkCalendarDay.DAY_TYPE_COMPANY_HOLIDAY;

            if (isHoliday || isCompanyHoliday) {
                // java.sql.Date in java.time.LocalDate konvertieren
                LocalDate date = new java.sql.Date(day.getDate().getTime()).toLocalDate();
                String description = day.getDescription(); // Erklärung des Feiertags oder Betriebsurlaubs

                // Eine Ausnahme für den Feiertag oder Betriebsurlaub hinzufügen
                ProjectCalendarException exception = calendar.addCalendarException(date, date);

                // Optionale Details: Kommentar oder Typ der Ausnahme hinzufügen
                if (exception != null) {
                    // The day's description names the exception; if it is null or empty, the name
                    // falls back to "Betriebsurlaub" for company holidays or "Feiertag" for
                    // holidays.
                    if (description != null && !description.isEmpty()) {
                        exception.setName(description);
                    } else {
                        if (isCompanyHoliday) {
                            exception.setName("Betriebsurlaub");
                        } else if (isHoliday) {
                            exception.setName("Feiertag");
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads the date in the JVM's default time zone; a null date throws NullPointerException.
     */
    private static LocalDate convertToLocalDate(java.util.Date date) {
        // Konvertiere java.util.Date in LocalDate
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Replaces each of the characters \ / : * ? " < > | with an underscore and then each run of
     * spaces with one underscore, e.g. "Plan A: B/C" becomes "Plan_A__B_C". The input must not be
     * null.
     */
    private String sanitizeFilename(String inputName) {
        // Entferne oder ersetze ungültige Zeichen
        return inputName.replaceAll("[\\\\/:*?\"<>|]", "_")
                .replaceAll(" +", "_");
    }

    /**
     * Always writes the MSPDI XML format, whatever extension the file has; write errors propagate
     * as IOException.
     */
    public void saveToFile(File file) throws IOException {
        ProjectWriter writer = new UniversalProjectWriter(FileFormat.MSPDI);
        writer.write(projectFile, file);
    }


    /**
     * Offers a save dialog in the user's home directory with the sanitized name preselected;
     * cancelling, or declining the overwrite prompt, returns without writing.
     */
    public void saveWithDialog(String suggestedFileName) throws IOException {
        String fileName = sanitizeFilename(suggestedFileName);

        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.home"));
        fileChooser.setDialogTitle("Projekt speichern...");
        fileChooser.setSelectedFile(new File(fileName));

        OCFileFilter filter = new OCFileFilter();
        filter.addExtension("xml");
        filter.setDescription(JPOMessages.getString("Export_f_r_MS_Projekt"));
        fileChooser.setFileFilter(filter);

        int result = fileChooser.showSaveDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();

            // Stelle sicher, dass die Datei die Endung .xml hat
            if (!selectedFile.getName().toLowerCase().endsWith(".xml")) {
                // The extension check ignores case, so "plan.XML" is kept while "plan" becomes
                // "plan.xml".
                selectedFile = new File(selectedFile.getAbsolutePath() + ".xml");
            }

            // Überprüfen, ob die Datei bereits existiert
            if (selectedFile.exists()) {
                // The existence check uses the name after ".xml" was added, so it also catches an
                // existing file the user did not type in full.
                int overwrite = JOptionPane.showConfirmDialog(
                        fileChooser,
                        "Die Datei \"" + selectedFile.getName() + "\" existiert bereits.\n" +
                                "Möchten Sie sie wirklich überschreiben?",
                        "Datei existiert bereits",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE
                );

                if (overwrite != JOptionPane.YES_OPTION) {
                    return; // Datei nicht speichern
                }
            }

            saveToFile(selectedFile); // Speichern mit finaler Datei
        }
    }

    /**
     * Converts a duration to hours using the project's minutes per day and week, or 480 and 2400
     * when unset, so 2 DAYS give 16 hours and 1 WEEK gives 40 hours. Elapsed units use calendar
     * time, e.g. 1 ELAPSED_DAYS is 24 hours; any other unit gives 0.
     */
    private static double toHours(Duration d, ProjectFile pf) {
        if (d == null) return 0.0;
        ProjectProperties props = pf.getProjectProperties();
        int minPerDay  = props.getMinutesPerDay()  != null ? props.getMinutesPerDay()  : 480;
        int minPerWeek = props.getMinutesPerWeek() != null ? props.getMinutesPerWeek() : 2400;
        double v = d.getDuration();
        TimeUnit u = d.getUnits();
        return switch (u) {
            case HOURS -> v;
            case MINUTES -> v / 60.0;
            case DAYS -> v * (minPerDay / 60.0);
            case WEEKS -> v * (minPerWeek / 60.0);
            case ELAPSED_HOURS -> v;
            case ELAPSED_MINUTES -> v / 60.0;
            case ELAPSED_DAYS -> v * 24.0;
            case ELAPSED_WEEKS -> v * 7.0 * 24.0;
            default -> 0.0;
        };
    }

    private static Duration hours(double h) {
        return Duration.getInstance(h, TimeUnit.HOURS);
    }

    /**
     * Marks a task as fraction done, clamped to 0 to 100 percent, and splits its work into actual
     * and remaining hours on the task and on each assignment. E.g. fraction 0.25 on 40 hours of
     * work gives 25 percent, 10 actual and 30 remaining hours; fraction 1.5 is clamped to 100
     * percent.
     */
    private void applyCompletion(ProjectFile pf, Task task, double fraction /* 0..1 */) {
        if (task == null || pf == null) return;

        final double pct = Math.max(0.0, Math.min(100.0, fraction * 100.0));
        task.set(TaskField.PERCENT_COMPLETE, pct);
        task.set(TaskField.PERCENT_WORK_COMPLETE, pct);

        // Einheiten-kompatible Umrechnung
        ProjectProperties props = pf.getProjectProperties();
        final int minPerDay  = props.getMinutesPerDay()  != null ? props.getMinutesPerDay()  : 480;
        final int minPerWeek = props.getMinutesPerWeek() != null ? props.getMinutesPerWeek() : 2400;

        // Unlike the static toHours, elapsed units convert to 0 here, so elapsed work counts as no
        // work.
        Function<Duration, Double> toHours = d -> {
            if (d == null) return 0.0;
            double v = d.getDuration();
            return switch (d.getUnits()) {
                case HOURS        -> v;
                case MINUTES      -> v / 60.0;
                case DAYS         -> v * (minPerDay / 60.0);
                case WEEKS        -> v * (minPerWeek / 60.0);
                default           -> 0.0; // Elapsed-/andere Units nicht nutzen
            };
        };

        // Gesamtarbeit heuristisch: Task.work, sonst Summe der Assignment-Works
        double totalWorkHours = 0.0;
        // Task work wins when positive; otherwise the positive assignment works are summed. If
        // neither yields hours, the task is given 8 hours of work so the split below is never
        // based on zero.
        Duration tWork = task.getWork();
        if (tWork != null && tWork.getDuration() > 0) {
            totalWorkHours = toHours.apply(tWork);
        } else if (task.getResourceAssignments() != null) {
            for (ResourceAssignment ra : task.getResourceAssignments()) {
                Duration w = ra.getWork();
                if (w != null && w.getDuration() > 0) totalWorkHours += toHours.apply(w);
            }
        }

        // Fallback: wenn keine Arbeit vorhanden, Minimum 8 Std
        if (totalWorkHours <= 0.0) {
            totalWorkHours = 8.0;
            task.setWork(Duration.getInstance(totalWorkHours, TimeUnit.HOURS));
        }

        double actualHours    = totalWorkHours * (pct / 100.0);
        double remainingHours = Math.max(0.0, totalWorkHours - actualHours);

        task.setActualWork(Duration.getInstance(actualHours, TimeUnit.HOURS));
        task.setRemainingWork(Duration.getInstance(remainingHours, TimeUnit.HOURS));

        // Actual start is taken from the planned start once any progress exists, but an existing
        // actual start is kept; actual finish is set only at 100 percent.
        if (pct > 0.0 && task.get(TaskField.ACTUAL_START) == null) {
            LocalDateTime s = task.getStart();
            if (s != null) task.set(TaskField.ACTUAL_START, s);
        }
        if (pct >= 100.0) {
            LocalDateTime f = task.getFinish();
            if (f != null) task.set(TaskField.ACTUAL_FINISH, f);
        }

        // Each assignment with positive work gets the same percentage, split on its own work;
        // assignments without work are left unchanged.
        if (task.getResourceAssignments() != null) {
            for (ResourceAssignment ra : task.getResourceAssignments()) {
                Duration w = ra.getWork();
                double wh = (w != null && w.getDuration() > 0) ? toHours.apply(w) : 0.0;
                if (wh <= 0) continue; // 0-Einträge vermeiden
                double a = wh * (pct / 100.0);
                double r = Math.max(0.0, wh - a);
                ra.setPercentageWorkComplete(pct);
                ra.setActualWork(Duration.getInstance(a, TimeUnit.HOURS));
                ra.setRemainingWork(Duration.getInstance(r, TimeUnit.HOURS));
            }
        }
    }

    /**
     * Same conversion as the other toHours, but with minutes per day and week passed in and any
     * unknown unit counted as hours instead of 0.
     */
    private static double toHours(Duration d, int minutesPerDay, int minutesPerWeek) {
        if (d == null) return 0.0;

        double v = d.getDuration();
        TimeUnit unit = d.getUnits();

        return switch (unit) {
            // exakte Einheiten
            case HOURS            -> v;
            case MINUTES          -> v / 60.0;
            case DAYS             -> v * (minutesPerDay  / 60.0);
            case WEEKS            -> v * (minutesPerWeek / 60.0);

            // elapsed: Kalenderzeit, ein Tag = 24 Stunden
            case ELAPSED_HOURS    -> v;
            case ELAPSED_MINUTES  -> v / 60.0;
            case ELAPSED_DAYS     -> v * 24.0;
            case ELAPSED_WEEKS    -> v * 7.0 * 24.0;

            // alles andere: als Stunden werten
            default -> v;
        };
    }

}
