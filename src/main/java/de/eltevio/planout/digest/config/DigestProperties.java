package de.eltevio.planout.digest.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bound from the "digest" prefix; defaults keep a fresh install harmless: dryRun is on and nothing
 * is sent for empty or first-seen digests.
 */
@Component
@ConfigurationProperties(prefix = "digest")
public class DigestProperties {

  /** Absender der Mail */
  private String from = "noreply@example.org";

  /** Optionaler Link, der in der Mail erscheint */
  private String planoutLink = "";

  /** Falls true, wird keine echte Mail versendet */
  private boolean dryRun = true;

  /** Wenn true, wird auch eine E-Mail versendet, wenn keine Änderungen gefunden wurden */
  private boolean sendEmpty = false;

  /** Wenn true, werden beim ersten Scan für jeden Empfänger ALLE Tasks als initial gelten und versendet */
  private boolean sendInitialOnFirstSeen = false;

  public String getFrom() { return from; }
  public void setFrom(String from) { this.from = from; }

  /**
   * An empty link is the default, so callers must treat "" as "no link" rather than null.
   */
  public String getPlanoutLink() { return planoutLink; }
  public void setPlanoutLink(String planoutLink) { this.planoutLink = planoutLink; }

  public boolean isDryRun() { return dryRun; }
  public void setDryRun(boolean dryRun) { this.dryRun = dryRun; }

  public boolean isSendEmpty() { return sendEmpty; }
  public void setSendEmpty(boolean sendEmpty) { this.sendEmpty = sendEmpty; }

  /**
   * Only affects the first scan per recipient; when false, tasks already present on first sight
   * are not sent as initial.
   */
  public boolean isSendInitialOnFirstSeen() { return sendInitialOnFirstSeen; }
  public void setSendInitialOnFirstSeen(boolean sendInitialOnFirstSeen) { this.sendInitialOnFirstSeen = sendInitialOnFirstSeen; }
}
