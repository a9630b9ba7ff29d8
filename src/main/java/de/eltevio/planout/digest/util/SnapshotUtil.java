package de.eltevio.planout.digest.util;

import de.eltevio.planout.digest.model.TaskData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Canonical form, hash and JSON snapshot of a task for the baseline comparison.
 * The snapshot keys start/end/duration/resource/comment are those read back by Baseline.asMap().
 */
public final class SnapshotUtil {
  private static final ObjectMapper JSON = new ObjectMapper();

  private SnapshotUtil() {}

  /**
   * Only the fields the digest shows as changes (plus the names) go in; who/when changed the row
   * does not, so a mere re-save of a task gives the same hash.
   */
  public static String canonical(TaskData t) {
    // Field order and keys are part of the hash. Changing them changes every hash, so no stored
    // LAST_HASH matches anymore.
    StringBuilder sb = new StringBuilder(256);
    field(sb, "task", String.valueOf(t.taskId));
    field(sb, "project", String.valueOf(t.projectId));
    field(sb, "name", t.taskName);
    field(sb, "projectName", t.projectName);
    field(sb, "start", t.startIso);
    field(sb, "end", t.endIso);
    field(sb, "duration", t.durationMin == null ? null : String.valueOf(t.durationMin));
    field(sb, "resource", t.resourcesDisp);
    field(sb, "comment", t.taskComment);
    return sb.toString();
  }

  private static void field(StringBuilder sb, String key, String value) {
    // Length-prefixed so that no value can imitate a separator.
    String v = (value == null ? "" : value);
    // Null and "" both become "" and hash alike. Example: key name with value "a\nb" gives
    // "name=3:a\nb\n", read as exactly 3 characters.
    sb.append(key).append('=').append(v.length()).append(':').append(v).append('\n');
  }

  public static String sha256Hex(String s) {
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      // 64 lower-case hex characters.
      return HexFormat.of().formatHex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
    } catch (NoSuchAlgorithmException e) {
      // SHA-256 is required on every Java platform, so this is not expected to happen.
      throw new IllegalStateException(e);
    }
  }

  /** Values as the digest compares them: ISO dates, duration in minutes, "" for null. */
  public static String toSnapshotJson(TaskData t) {
    // updatedBy and updatedAt are stored for display only; canonical leaves them out, so they
    // never affect the hash.
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("taskId", t.taskId);
    m.put("projectId", t.projectId);
    m.put("project", nz(t.projectName));
    m.put("task", nz(t.taskName));
    m.put("start", nz(t.startIso));
    m.put("end", nz(t.endIso));
    m.put("duration", t.durationMin == null ? "" : String.valueOf(t.durationMin));
    m.put("resource", nz(t.resourcesDisp));
    m.put("comment", nz(t.taskComment));
    m.put("updatedBy", nz(t.updatedBy));
    m.put("updatedAt", nz(t.updatedAtIso));
    try {
      return JSON.writeValueAsString(m);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String nz(String s) { return s == null ? "" : s; }
}
