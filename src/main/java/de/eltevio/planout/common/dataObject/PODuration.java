package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

/**
 * <p>
 * Class for storing and calculating durations.<br>
 * </p>
 * 
 */
public class PODuration {

  // Konstanten fuer Durationeinheiten
  public static final int DURATIONUNIT_MINUTES = 0;
  public static final int DURATIONUNIT_HOURS = 1;
  public static final int DURATIONUNIT_DAYS = 2;

  // Konstanten Durationtypen BKT/KT
  public static final int DURATIONTYPE_BKT = 0;
  public static final int DURATIONTYPE_KT = 1;

  private JPOGanttProcess moProcess = null;

  // Speichert die Einheit der Duration
  private int miMyUnit;

  // Speichert den Typ der Duration
  private int miMyType;

  // interner Ganzzahliger Wert
  private long mlInternalValue;

  private JPOGanttProcess moProc = null;

  /** Constructor */
  public PODuration(JPOGanttProcess poProc) {
    this.moProc = poProc;
    // init reads unit and type from the process, so poProc must not be null.
    init();
  }

  /** init-routine (Einheit und Typ werden vom Prozess uebernommen) */
  public void init() {
    // die Daten kommen von moProc
    miMyUnit = moProc.getDurationUnit();
    miMyType = moProc.getDurationType();
    // The internal value is loaded from the process.
    mlInternalValue = moProc.getDuration();

  }

  /**
   * setzt den DurationType
   */
  public void setDurationType(int piDurationType) {

    // setzt den Typ der Duration
    miMyType = piDurationType;

  }

  /**
   * setzt die Durationunit
   */
  public void setDurationUnit(int piDurationUnit) {
    // setzt die Durationunit
    miMyUnit = piDurationUnit;
  }

  /**
   * liefert den DurationType
   */
  public int getDurationType() {
    return miMyType;
  }

  /**
   * liefert die DurationUnit
   */
  public int getDurationUnit() {
    return miMyUnit;
  }

  /**
   * liefert den Wert der Duration
   */
  public long getDuration() {
    // Only the KT type gives a value, read as minutes (as the process stores its duration; the
    // unit is only for display) and returned in milliseconds. Example: 2880 minutes (2 days) gives
    // 2880*1000*60 = 172800000. BKT always gives 0.
    if (miMyType == DURATIONTYPE_KT)
      return mlInternalValue * 1000 * 60;
    else
      return 0;
  }

  /**
   * liefert den internen Value dirty=der speicher (ungeachtet davon ob BKT/KT)
   */
  public long getInternalValue() {
    return mlInternalValue;
  }

}
