package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.python.POUserExit;

/**
 * Dieser Userexit wird nach dem Laden eines Diagramms aufgerufen und
 * ermöglicht es, auf diesem Diagramm Operationen auszuführen.
 *
 * Die folgenden Variablen werden vom System übergeben und auf das
 * Diagramm bezogen:
 * - userSheet (POBurdonElementSheet)
 * - executor der Klasse ExecutorHandler
 * 
 * Über den executor können periodisch Dinge ausgeführt werden. Hierbei
 * ist aber darauf zu achten, dass das Diagramm nicht mehr existieren kann, wenn
 * die Ausführung startet. Das heisst, dass man sich dort eine Referenz holen
 * muss. Der ExecutorHandler agiert so, dass nur die letzte ScheduledTask
 * ausgeführt wird. Das hat das Problem, dass die Rückruftask evtl. nie
 * ausgeführt wird, da noch vorher eine neue Aufgabe registriert wird.
 *
 * Als Lösungen bieten sich an:
 * - Sammler (je Diagramm) erstellen, der Anfragen bündelt und dann gesammelt an
 *   den ExecutorHandler schickt
 * - In einem eigenen Thread auf die Jobliste warten (damit's keine Zeitfenster
 *   gibt)
 */
public class BurdonElementSheetAfterLoad extends POUserExit {
  /**
   * Each sheet has its own handler, so at most one periodic job runs per loaded diagram.
   */
  private final PlanningConfigMPView.ExecutorHandler executor = new PlanningConfigMPView.ExecutorHandler();
  private final POBurdonElementSheet moSheet;

  public BurdonElementSheetAfterLoad(POBurdonElementSheet poSheet) {
    moSheet = poSheet;
    // Destroying this sheet cancels only the job scheduled for this sheet.
    moSheet.addDestroyListener(executor::stopProcessing);
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.eltevio.planout.python.POUserExit#startup()
   */
  @Override
  protected void startup() {
    // The script reaches the diagram only through userSheet; a scheduled job may run after that
    // sheet is gone.
    moInterpreter.set("userSheet", moSheet);
    moInterpreter.set("executor", executor);
  }
}
