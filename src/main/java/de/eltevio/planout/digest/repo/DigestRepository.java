/*
 * Supplies the digest's data through one JdbcTemplate: task rows with resource names, address sets
 * per task, per-recipient baselines and a mail log. Every task and recipient query is built from
 * one shared FROM/WHERE fragment for active tasks. Each can be narrowed to one project by a single
 * bind parameter, so tasks and recipients are selected by identical conditions. loadTasks merges
 * resource names into the tasks by task id. loadRecipients merges two queries into one map ordered
 * by first appearance. Baselines are read per recipient and written by update-then-insert.
 */
package de.eltevio.planout.digest.repo;

import de.eltevio.planout.digest.model.TaskData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Reads tasks and recipients from the planning tables (T_TASK, T_TASK_RES, T_RES, T_USER) and keeps
 * the digest's own tables DIGEST_BASELINE and DIGEST_MAIL_LOG (schema.sql).
 *
 * Active task: a T_TASK row that is not a project row (TASK_ID <> PROJECT_FK), whose project is no
 * template and whose control status is below 4 (finished). Recipients of a task: the EMAILS_TO of
 * its active resources (T_TASK_RES -> T_RES) and of its responsible user (RESPONSIBLE_FK -> T_USER),
 * each split at ';' as the server's mail manager does.
 */
@Repository
public class DigestRepository {
  private static final Logger log = LoggerFactory.getLogger(DigestRepository.class);
  private static final ObjectMapper JSON = new ObjectMapper();

  /**
   * t is the task and p the project row of the same table. COALESCE makes a NULL TEMPLATE count as
   * no template.
   */
  private static final String ACTIVE_TASKS_FROM =
      " FROM T_TASK t JOIN T_TASK p ON p.TASK_ID = t.PROJECT_FK"
      + " WHERE t.TASK_ID <> t.PROJECT_FK AND COALESCE(CAST(p.TEMPLATE AS INTEGER), 0) = 0 AND t.CONTROL_STATUS < 4";
  /**
   * Appended directly after the WHERE conditions; its single ? takes the project id from args.
   */
  private static final String PROJECT_FILTER = " AND t.PROJECT_FK = ?";

  private static final String SQL_TASKS =
      "SELECT t.TASK_ID, t.PROJECT_FK, p.SHORT_NAME AS PROJECT_NAME, p.ID_NO AS PROJECT_ID_NO, t.SHORT_NAME,"
      + " t.DATESTART_TARGET, t.DATEEND_TARGET, t.UPDATEDON, t.UPDATEDBY, t.TASK_COMMENT" + ACTIVE_TASKS_FROM;
  private static final String SQL_TASKS_ORDER = " ORDER BY p.SHORT_NAME, t.DATESTART_TARGET, t.TASK_ID";

  /**
   * The joins are spliced in before the one " WHERE " of the fragment. Because the joins are inner
   * joins, tasks without resources give no rows.
   */
  private static final String SQL_TASK_RESOURCES =
      "SELECT tr.TASK_FK, r.SHORT_NAME, r.EMAILS_TO, r.ACTIVE" + ACTIVE_TASKS_FROM.replace(" WHERE ",
          " JOIN T_TASK_RES tr ON tr.TASK_FK = t.TASK_ID JOIN T_RES r ON r.RES_ID = tr.RES_FK WHERE ");

  /**
   * Inner join, so a task whose RESPONSIBLE_FK matches no user gives no row.
   */
  private static final String SQL_TASK_RESPONSIBLES =
      "SELECT t.TASK_ID, u.EMAILS_TO" + ACTIVE_TASKS_FROM.replace(" WHERE ",
          " JOIN T_USER u ON u.USER_ID = t.RESPONSIBLE_FK WHERE ");

  private final JdbcTemplate jdbc;

  public DigestRepository(JdbcTemplate jdbc) {
    this.jdbc = jdbc;
  }

  /** Stand eines Tasks, wie er einem Empfänger zuletzt gemeldet (oder beim ersten Sehen gemerkt) wurde. */
  public static class Baseline {
    public String lastHash;
    /**
     * Raw text of LAST_SNAPSHOT; it may be null or blank.
     */
    public String lastSnapshotJson;

    /** The compared values of the snapshot (start, end, duration, resource, comment), "" when absent. */
    public Map<String, String> asMap() {
      Map<String, String> m = new HashMap<>();
      JsonNode n = null;
      // A blank or unreadable snapshot leaves n null, so all five keys come back as "" rather than
      // an exception.
      try {
        if (lastSnapshotJson != null && !lastSnapshotJson.isBlank()) n = JSON.readTree(lastSnapshotJson);
      } catch (Exception e) {
        log.warn("Unreadable baseline snapshot: {}", e.toString());
      }
      for (String k : new String[] {"start", "end", "duration", "resource", "comment"}) {
        JsonNode v = (n == null ? null : n.get(k));
        // JSON null and missing keys both become "". Numbers become their text, so 90 becomes
        // "90".
        m.put(k, v == null || v.isNull() ? "" : v.asText());
      }
      return m;
    }
  }

  /* ---------- Tasks ---------- */

  public List<TaskData> loadAllActiveTasks() {
    return loadTasks(null);
  }

  public List<TaskData> loadTasksForProject(long projectId) {
    return loadTasks(projectId);
  }

  private List<TaskData> loadTasks(Long projectId) {
    // The same args and filter go to both queries below, so their task sets match.
    Object[] args = (projectId == null ? new Object[0] : new Object[] {projectId});
    String filter = (projectId == null ? "" : PROJECT_FILTER);
    List<TaskData> tasks = jdbc.query(SQL_TASKS + filter + SQL_TASKS_ORDER, (rs, i) -> mapTask(rs), args);

    // Ressourcen-Anzeige: Kurznamen aller zugeordneten Ressourcen, sortiert
    Map<Long, Set<String>> resNames = new HashMap<>();
    // Inactive resources are included for display here, unlike in loadRecipients, which checks
    // ACTIVE.
    jdbc.query(SQL_TASK_RESOURCES + filter, rs -> {
      String name = rs.getString("SHORT_NAME");
      if (name != null && !name.isBlank()) {
        // The TreeSet sorts and removes duplicates; names "B", "A", "A" end up as "A, B".
        resNames.computeIfAbsent(rs.getLong("TASK_FK"), k -> new TreeSet<>()).add(name.trim());
      }
    }, args);
    for (TaskData t : tasks) {
      Set<String> names = resNames.get(t.taskId);
      // Tasks without resources get "" rather than null.
      t.resourcesDisp = (names == null ? "" : String.join(", ", names));
    }
    return tasks;
  }

  private static TaskData mapTask(ResultSet rs) throws SQLException {
    TaskData t = new TaskData();
    t.taskId = rs.getLong("TASK_ID");
    t.projectId = rs.getLong("PROJECT_FK");
    t.projectName = rs.getString("PROJECT_NAME");
    t.projectIdNo = rs.getString("PROJECT_ID_NO");
    t.taskName = rs.getString("SHORT_NAME");
    t.start = toDate(rs.getTimestamp("DATESTART_TARGET"));
    t.end = toDate(rs.getTimestamp("DATEEND_TARGET"));
    t.updatedOn = toDate(rs.getTimestamp("UPDATEDON"));
    t.updatedBy = rs.getString("UPDATEDBY");
    t.taskComment = rs.getString("TASK_COMMENT");
    if (t.start != null && t.end != null) {
      // Whole minutes, truncated toward zero; 08:00 to 09:30 gives 90. It stays unset when either
      // date is missing.
      t.durationMin = (int) ((t.end.getTime() - t.start.getTime()) / 60000L);
    }
    // ISO forms in the zone the digest displays in (dates as yyyy-MM-dd, read back by LocalDate.parse)
    ZoneId zone = ZoneId.systemDefault();
    // The date is taken in the JVM's default zone, so the same timestamp can give a different
    // yyyy-MM-dd on a server in another zone.
    t.startIso = (t.start == null ? null : t.start.toInstant().atZone(zone).toLocalDate().toString());
    t.endIso = (t.end == null ? null : t.end.toInstant().atZone(zone).toLocalDate().toString());
    t.updatedAtIso = (t.updatedOn == null ? null
        : DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(t.updatedOn.toInstant().atZone(zone).toLocalDateTime()));
    return t;
  }

  private static Date toDate(Timestamp ts) {
    // Copies the value into a plain Date, which keeps only millisecond precision.
    return ts == null ? null : new Date(ts.getTime());
  }

  /* ---------- Empfänger ---------- */

  public Map<Long, Set<String>> loadRecipientsForAllActiveTasks() {
    return loadRecipients(null);
  }

  public Map<Long, Set<String>> loadRecipientsForProject(long projectId) {
    return loadRecipients(projectId);
  }

  private Map<Long, Set<String>> loadRecipients(Long projectId) {
    Object[] args = (projectId == null ? new Object[0] : new Object[] {projectId});
    String filter = (projectId == null ? "" : PROJECT_FILTER);
    Map<Long, Set<String>> result = new LinkedHashMap<>();
    // Only active resources contribute. Ordering by task and name makes each task's address set
    // fill in a stable order.
    jdbc.query(SQL_TASK_RESOURCES + filter + " ORDER BY tr.TASK_FK, r.SHORT_NAME", rs -> {
      if (rs.getBoolean("ACTIVE")) {
        addAddresses(result, rs.getLong("TASK_FK"), rs.getString("EMAILS_TO"));
      }
    }, args);
    // Runs second, so responsible users' addresses come after the resources' addresses, and the
    // set drops repeats.
    jdbc.query(SQL_TASK_RESPONSIBLES + filter + " ORDER BY t.TASK_ID", rs -> {
      addAddresses(result, rs.getLong("TASK_ID"), rs.getString("EMAILS_TO"));
    }, args);
    return result;
  }

  /**
   * Splits at ';', trims each piece and keeps only pieces containing '@', lower-cased. A task gets
   * a map entry only when at least one address survives.
   */
  private static void addAddresses(Map<Long, Set<String>> result, long taskId, String emails) {
    if (emails == null) return;
    for (String a : emails.split(";")) {
      String addr = a.trim();
      if (addr.contains("@")) {
        result.computeIfAbsent(taskId, k -> new LinkedHashSet<>()).add(addr.toLowerCase());
      }
    }
  }

  /* ---------- Baselines ---------- */

  /** Mutable map: the service puts pending baselines into it. */
  public Map<Long, Baseline> loadBaselinesForRecipient(String email, Set<Long> taskIds) {
    Map<Long, Baseline> result = new HashMap<>();
    // Reads all baselines of the recipient and keeps only those whose task id is in taskIds; the
    // recipient must match RECIPIENT exactly.
    jdbc.query("SELECT TASK_ID, LAST_HASH, LAST_SNAPSHOT FROM DIGEST_BASELINE WHERE RECIPIENT = ?", rs -> {
      long taskId = rs.getLong("TASK_ID");
      if (taskIds.contains(taskId)) {
        Baseline b = new Baseline();
        b.lastHash = rs.getString("LAST_HASH");
        b.lastSnapshotJson = rs.getString("LAST_SNAPSHOT");
        result.put(taskId, b);
      }
    }, email);
    return result;
  }

  public void upsertBaseline(long taskId, String email, String hash, String snapshotJson) {
    // JVM local wall-clock time without zone.
    Timestamp now = Timestamp.valueOf(LocalDateTime.now());
    // Tries the update first, and n counts the matched rows. Only when no row exists for this task
    // and recipient is a new row inserted.
    int n = jdbc.update("UPDATE DIGEST_BASELINE SET LAST_HASH = ?, LAST_SNAPSHOT = ?, UPDATED_AT = ?"
        + " WHERE TASK_ID = ? AND RECIPIENT = ?", hash, snapshotJson, now, taskId, email);
    if (n == 0) {
      jdbc.update("INSERT INTO DIGEST_BASELINE (TASK_ID, RECIPIENT, LAST_HASH, LAST_SNAPSHOT, UPDATED_AT)"
          + " VALUES (?, ?, ?, ?, ?)", taskId, email, hash, snapshotJson, now);
    }
  }

  /* ---------- Mail-Log ---------- */

  public void insertEmailLog(String email, String subject, String messageId, String status, String error) {
    // One row per call, stamped with JVM local time.
    jdbc.update("INSERT INTO DIGEST_MAIL_LOG (RECIPIENT, SUBJECT, MESSAGE_ID, STATUS, ERROR, CREATED_AT)"
        + " VALUES (?, ?, ?, ?, ?, ?)", email, subject, messageId, status, error, Timestamp.valueOf(LocalDateTime.now()));
  }
}
