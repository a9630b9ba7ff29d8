/*
 * Builds per-recipient HTML digests of changed tasks and mails them. The three public entry points
 * all call runInternal with an optional project filter, a dry-run flag and whether to collect a
 * report. That method loads tasks and a task-to-recipients map and groups tasks by recipient. It
 * then compares each task's SHA-256 of its canonical form with the stored baseline for that
 * recipient and renders one row for each changed task, or for each first-seen task when
 * configured. After sending through the gateway it writes a mail-log entry and upserts baselines
 * unless sending failed. Baselines are stored per task and recipient, so each address tracks
 * changes on its own.
 */
package de.eltevio.planout.digest.service;

import de.eltevio.planout.digest.config.DigestProperties;
import de.eltevio.planout.digest.mail.EmailGateway;
import de.eltevio.planout.digest.model.TaskData;
import de.eltevio.planout.digest.repo.DigestRepository;
import de.eltevio.planout.digest.repo.DigestRepository.Baseline;
import de.eltevio.planout.digest.tpl.HtmlTemplateRenderer;
import de.eltevio.planout.digest.util.SnapshotUtil;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DailyDigestService {
    private static final Logger log = LoggerFactory.getLogger(DailyDigestService.class);

    private final DigestRepository repo;
    private final HtmlTemplateRenderer renderer;
    private final EmailGateway mail;

    /**
     * Supplies the dry-run default, sendInitialOnFirstSeen, sendEmpty, the sender address and the
     * link passed to the renderer.
     */
    private final DigestProperties props;

    public DailyDigestService(DigestRepository repo,
                              HtmlTemplateRenderer renderer,
                              EmailGateway mail,
                              DigestProperties props) {
        this.repo = repo;
        this.renderer = renderer;
        this.mail = mail;
        this.props = props;
    }

    /* Report-DTOs */
    public static class RunReport {
        public LocalDateTime startedAt;
        public boolean dryRun;
        public Long projectIdFilter;
        /**
         * tasksLoaded counts all loaded tasks; recipientsDiscovered counts distinct addresses that
         * have at least one of those tasks.
         */
        public int tasksLoaded;
        public int recipientsDiscovered;
        /**
         * Filled only when runInternal is called with buildReport true.
         */
        public List<RecipientResult> recipients = new ArrayList<>();
    }
    public static class RecipientResult {
        public String email;
        public String status; // SENT | DRYRUN | SKIPPED_INITIAL | SKIPPED_EMPTY | FAILED
        public String messageId;
        public String error;
        public String subject;
        /**
         * Number of digest rows for this recipient; it is 0 for the SKIPPED_INITIAL case.
         */
        public int rows;
    }

    /* =======================
       Formatter-Helfer
       ======================= */
    private static String dispDate(String iso) {
        // Returns "" for null, empty or non-ISO input rather than throwing, so a malformed stored
        // value only blanks its cell.
        if (iso == null || iso.isEmpty()) return "";
        try {
            LocalDate d = LocalDate.parse(iso);
            return d.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        } catch (Exception e) {
            return "";
        }
    }
    private static String dispDays(String minutesStr) {
        if (minutesStr == null || minutesStr.isEmpty()) return "";
        try {
            int min = Integer.parseInt(minutesStr);
            // Rounds minutes up to whole days: 1 and 1440 both give "1 Tage", 1441 gives "2 Tage"
            // and 0 gives "0 Tage".
            return ((min + 1439) / 1440) + " Tage";
        } catch (Exception e) {
            return "";
        }
    }

    @Transactional
    public void runOnceFromScheduler() throws Exception {
        // A scheduled run covers all active tasks, uses the configured dry-run flag and discards
        // the report.
        runInternal(null, props.isDryRun(), false);
    }
    @Transactional
    public RunReport runOnceAll(boolean dryRun) throws Exception {
        return runInternal(null, dryRun, true);
    }
    @Transactional
    public RunReport runOnceForProject(long projectId, boolean dryRun) throws Exception {
        return runInternal(projectId, dryRun, true);
    }

    /* Kernlogik */
    private RunReport runInternal(Long projectIdFilter, boolean dryRun, boolean buildReport) throws Exception {
        // The report is always filled with counts, even when buildReport is false; only the
        // per-recipient entries depend on that flag.
        RunReport report = new RunReport();
        report.startedAt = LocalDateTime.now();
        report.dryRun = dryRun;
        report.projectIdFilter = projectIdFilter;

        log.info("Digest start: projectIdFilter={}, dryRun={}, sendInitialOnFirstSeen={}, sendEmpty={}",
                projectIdFilter, dryRun, props.isSendInitialOnFirstSeen(), props.isSendEmpty());

        // 1) Tasks laden
        List<TaskData> tasks = (projectIdFilter == null)
                ? repo.loadAllActiveTasks()
                : repo.loadTasksForProject(projectIdFilter);
        report.tasksLoaded = tasks.size();
        // With no tasks the run returns before any recipient lookup, so no mail-log entries are
        // written.
        if (tasks.isEmpty()) {
            return report;
        }

        // 2) Empfänger pro Task
        Map<Long, Set<String>> recipientsByTask =
                (projectIdFilter == null) ? repo.loadRecipientsForAllActiveTasks()
                        : repo.loadRecipientsForProject(projectIdFilter);

        // 3) Gruppieren: pro Empfänger ⇒ Liste von TaskData
        Map<String, List<TaskData>> perRecipient = new LinkedHashMap<>();
        for (TaskData t : tasks) {
            // Tasks without recipients add nothing. The LinkedHashMap keeps recipients in order of
            // first appearance, and each list keeps the order in which tasks were loaded.
            Set<String> rcpts = recipientsByTask.getOrDefault(t.taskId, Set.of());
            for (String rcpt : rcpts) {
                perRecipient.computeIfAbsent(rcpt, k -> new ArrayList<>()).add(t);
            }
        }
        report.recipientsDiscovered = perRecipient.size();
        if (perRecipient.isEmpty()) {
            return report;
        }

        // 4) Pro Empfänger Digest bauen
        for (var entry : perRecipient.entrySet()) {
            String email = entry.getKey();
            List<TaskData> list = entry.getValue();

            // Baseline-Index vorbereiten
            Set<Long> taskIds = list.stream().map(td -> td.taskId).collect(Collectors.toSet());
            // This map is modified with put below, so the repository must return a mutable map.
            Map<Long, Baseline> baselines = repo.loadBaselinesForRecipient(email, taskIds);

            List<Map<String, Object>> rows = new ArrayList<>();
            Set<Long> includedTaskIds = new HashSet<>(); // werden INS MAIL aufgenommen (bei Änderung ODER initial, wenn erlaubt)
            Set<Long> bootstrapTaskIds = new HashSet<>(); // initial gesehen, aber NICHT gemailt → Baseline sofort speichern

            for (TaskData t : list) {
                // The hash of the canonical form decides whether a task changed; the snapshot JSON
                // is stored so the next run can show the old values.
                String canon = SnapshotUtil.canonical(t);
                String hash = SnapshotUtil.sha256Hex(canon);

                // Momentaufnahme für Rückvergleich
                String snap = SnapshotUtil.toSnapshotJson(t);

                Baseline base = baselines.get(t.taskId);
                // A missing baseline means this recipient has never had the task committed,
                // whether or not other recipients have.
                boolean isNew = (base == null);
                boolean include = false;
                // Empty defaults mean a first-seen row shows a blank old column and flags every
                // non-empty new field as changed.
                Map<String, String> alt = Map.of(
                        "start", "", "end", "", "duration", "", "resource", "", "comment", "");

                if (isNew) {
                    if (props.isSendInitialOnFirstSeen()) {
                        include = true;            // initiale Mail gewünscht
                    } else {
                        // With initial mails disabled, the task gets no row, but its baseline is
                        // queued in bootstrapTaskIds so later runs only report real changes.
                        include = false;           // unterdrücken …
                        // … aber Baseline **zwischenspeichern**, damit ein Commit ohne echte Mail erfolgen kann
                        Baseline pending = new Baseline();
                        pending.lastHash = hash;
                        pending.lastSnapshotJson = snap;
                        baselines.put(t.taskId, pending);
                        bootstrapTaskIds.add(t.taskId);
                    }
                } else if (!hash.equals(base.lastHash)) {
                    include = true;
                    alt = base.asMap();
                }

                if (!include) {
                    continue;
                }

                // --- Anzeigeformat bauen ---
                DateTimeFormatter d = DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(ZoneId.systemDefault());
                DateTimeFormatter dt = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneId.systemDefault());

                // Old/ALT (aus Baseline, ISO-Strings → hübsche Anzeige)
                String startDispA = dispDate(alt.get("start"));
                String endDispA   = dispDate(alt.get("end"));
                String durationDispA = dispDays(alt.get("duration"));

                // New/NEU (aus aktuellen Task-Daten)
                String startDispN = (t.start == null ? "" : d.format(t.start.toInstant()));
                String endDispN   = (t.end   == null ? "" : d.format(t.end.toInstant()));
                // Uses the same round-up rule as dispDays, for example 2881 minutes gives "3
                // Tage".
                String durationDispN = (t.durationMin == null ? "" : ((t.durationMin + 1439) / 1440) + " Tage");

                // Wer/Wann (immer aus neuem Stand)
                String updatedByDisp = (t.updatedBy == null ? "" : t.updatedBy);
                String updatedAtDisp = (t.updatedOn == null ? "" : dt.format(t.updatedOn.toInstant()));

                Map<String, Object> row = new LinkedHashMap<>();
                row.put("project", t.projectName);
                row.put("task", t.taskName);

                // Altwerte (aus Baseline)
                Map<String, Object> altCell = Map.of(
                        "start", startDispA,
                        "end", endDispA,
                        "duration", durationDispA,
                        "resource", alt.getOrDefault("resource", ""),
                        "comment", alt.getOrDefault("comment", ""));

                // Neuwerte (aus aktuellen Task-Daten)
                Map<String, Object> newCell = Map.of(
                        "start", startDispN,
                        "end", endDispN,
                        "duration", durationDispN,
                        "resource", (t.resourcesDisp == null ? "" : t.resourcesDisp),
                        "comment", (t.taskComment == null ? "" : t.taskComment));

                // Änderungsflags vs. ALT
                Map<String, Boolean> delta = Map.of(
                        "start", !Objects.equals(alt.getOrDefault("start", ""), t.startIso),
                        "end", !Objects.equals(alt.getOrDefault("end", ""), t.endIso),
                        "duration", !Objects.equals(alt.getOrDefault("duration", ""), (t.durationMin == null ? "" : String.valueOf(t.durationMin))),
                        "resource", !Objects.equals(alt.getOrDefault("resource", ""), (t.resourcesDisp == null ? "" : t.resourcesDisp)),
                        "comment", !Objects.equals(alt.getOrDefault("comment", ""), (t.taskComment == null ? "" : t.taskComment)));

                row.put("alt", altCell);
                row.put("new", newCell);
                row.put("delta", delta);
                row.put("updatedBy", updatedByDisp);
                row.put("updatedAt", updatedAtDisp);

                rows.add(row);

                // Mail-Body wird für diese Task genutzt → Baseline MUSS gespeichert werden, wenn Versand erfolgreich.
                Baseline pending = new Baseline();
                pending.lastHash = hash;
                pending.lastSnapshotJson = snap;
                baselines.put(t.taskId, pending); // wird speziell gespeichert, siehe Versand-Block

                includedTaskIds.add(t.taskId);
            }

            // Mailaufbau
            String subject = "Planout – Änderungen vom " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));

            RecipientResult rr = new RecipientResult();
            rr.email = email;
            rr.rows = rows.size();
            rr.subject = subject;

            // Bootstrap-only-Fall: es gibt Initiale, aber keine echten Änderungen → Mail unterdrücken, Baselines speichern
            boolean hadBootstrapOnly = rows.isEmpty() && !bootstrapTaskIds.isEmpty();
            if (hadBootstrapOnly) {
                log.info("Recipient {}: Bootstrap-only ({} neue Tasks), initiale Mail unterdrückt -> Baselines werden gespeichert.",
                        email, bootstrapTaskIds.size());
                rr.status = "SKIPPED_INITIAL";
                // The log entry has a null message id because no mail was sent.
                repo.insertEmailLog(email, "Planout – Initial (unterdrückt)", null, rr.status, null);
                // Baselines committen
                for (Long taskId : bootstrapTaskIds) {
                    Baseline pb = baselines.get(taskId);
                    // Skips entries that lack a hash or snapshot, so incomplete data never
                    // overwrites a stored baseline.
                    if (pb != null && pb.lastSnapshotJson != null && pb.lastHash != null) {
                        repo.upsertBaseline(taskId, email, pb.lastHash, pb.lastSnapshotJson);
                    }
                }
                if (buildReport) report.recipients.add(rr);
                continue;
            }

            // Keine Änderungen und keine Erstmeldungen → entweder leer mailen oder skippen
            if (rows.isEmpty() && !props.isSendEmpty()) {
                log.info("Recipient {}: Keine Änderungen, sendEmpty=false -> übersprungen.", email);
                rr.status = "SKIPPED_EMPTY";
                repo.insertEmailLog(email, "Planout – Änderungen (leer)", null, rr.status, null);
                if (buildReport) report.recipients.add(rr);
                continue;
            }

            // HTML rendern
            String html = renderer.renderDigest(rows, props.getPlanoutLink());

            String messageId = null;
            String status = "SENT";
            String err = null;
            try {
                // A dry run never calls the gateway; it records status DRYRUN with the message id
                // "dryrun".
                if (!dryRun) {
                    // über Gateway senden
                    messageId = mail.sendHtml(props.getFrom(), email, subject, html);
                    log.info("Mail sent via gateway to {} messageId={}", email, messageId);
                } else {
                    messageId = "dryrun";
                    status = "DRYRUN";
                    log.info("DRY-RUN: would send to {} (rows={})", email, rows.size());
                }
            } catch (Exception e) {
                status = "FAILED";
                err = e.getMessage();
                log.error("Send failed to {}: {}", email, e.toString(), e);
            }

            rr.status = status;
            rr.messageId = messageId;
            rr.error = err;

            // Versandergebnis protokollieren
            repo.insertEmailLog(email, subject, messageId, status, err);

            // Baselines committen, sofern der Versand nicht fehlgeschlagen ist
            if (!"FAILED".equals(status)) {
                // a) in die Mail aufgenommene Tasks (nur bei echtem Versand)
                if (!dryRun) {
                    for (Long taskId : includedTaskIds) {
                        Baseline pb = baselines.get(taskId);
                        if (pb != null && pb.lastSnapshotJson != null && pb.lastHash != null) {
                            repo.upsertBaseline(taskId, email, pb.lastHash, pb.lastSnapshotJson);
                        }
                    }
                }
                // b) initial gesehene unterdrückte Tasks als Baseline committen (auch im DRYRUN),
                //    nur die Mail wird für sie NICHT versendet.
                for (Long taskId : bootstrapTaskIds) {
                    Baseline pb = baselines.get(taskId);
                    if (pb != null && pb.lastSnapshotJson != null && pb.lastHash != null) {
                        repo.upsertBaseline(taskId, email, pb.lastHash, pb.lastSnapshotJson);
                    }
                }
            }

            if (buildReport) report.recipients.add(rr);
        }

        log.info("Digest done.");
        // A scheduled run ignores this value; the other entry points return it to their callers.
        return report;
    }
}
