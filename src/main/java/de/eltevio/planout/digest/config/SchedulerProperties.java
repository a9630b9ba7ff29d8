package de.eltevio.planout.digest.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bound from "digest.scheduler"; human (see HumanCronParser) wins over cron, an empty cron falls
 * back to daily 05:00 in DynamicScheduler.
 */
@Component
@ConfigurationProperties(prefix = "digest.scheduler")
public class SchedulerProperties {

  /** Registriert den Digest-Job überhaupt (auch als Bedingung von DynamicScheduler gelesen) */
  private boolean enabled = true;

  /** 6-Felder-Cron (Sek Min Std Tag Mon DOW) */
  private String cron;

  /** Menschenlesbarer Ausdruck, z. B. "daily@05:00" oder "every 15m" */
  private String human;

  /** Zeitzone des CronTriggers */
  private String zone = "Europe/Berlin";

  /**
   * Defaults to true, so the job is registered unless digest.scheduler.enabled is false.
   */
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /**
   * Null or empty, with no human set, means the daily 05:00 fallback.
   */
  public String getCron() { return cron; }
  public void setCron(String cron) { this.cron = cron; }

  public String getHuman() { return human; }
  public void setHuman(String human) { this.human = human; }

  /**
   * Defaults to Europe/Berlin, so trigger times do not follow the server's zone.
   */
  public String getZone() { return zone; }
  public void setZone(String zone) { this.zone = zone; }
}
