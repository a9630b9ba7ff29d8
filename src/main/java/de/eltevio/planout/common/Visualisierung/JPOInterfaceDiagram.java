package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.designPattern.JOCVisitor;

/**
 * Interface für die Diagramme
 */
public interface JPOInterfaceDiagram
{

  /**
   * Führt den Auftrag des Visitors aus.
   * @param poVisitor Objekt des Auftrags
   * @throws Exception Fehler
   */
  public void executeVisitor(JOCVisitor poVisitor) throws Exception;

  /**
   * Gibt das Interface der DB wieder
   * @return POInterface
   */
  public JPOInterfaceObject getDataObject();

  /**
   * Setzt das Interface des DB
   * @param poDB JPOInterfaceObject
   */
  public void setDataObject(JPOInterfaceObject poDB);
}
