package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtSheet;

import javax.swing.JPopupMenu;

/**
 * Contract for objects shown in a view, covering option dialogs, refresh, table editing and the
 * popup menu.
 */
public interface JIPOVisualObject {

  public boolean hasOptionDialog();

  /**
   * Returns a boolean, so callers can tell whether the dialog was confirmed.
   */
  public boolean showOptionDialog(DjtSheet owner, boolean local, boolean passError);

  /**
   * Diese Methode wird immer dann vom Visualisierungsobjekt aufgerufen, das gerade dargestellte Dinge verändert wurden oder neuer Objekte zur View hinzugefügt worden
   * sind oder sich irgenwei die Repräsentation eines Elementes verändert hat. Dabei kann es sich immer um Modelchanges im Objekt handeln , oder aber auch um die
   * Repräsentation des gleichen Modells. Mützl für die Auswahl der Objekte, die aktualisiert werden sollten. Z.B. wird ein Task in der Netsicht umbenannt, so hat
   * das keine Auwirkungen in der Reosurcenremüsetote. Wird aber das Modell verändert, so hat das in jeder View Auwirkungen.
   * Der Mützlparameter mss nicht mitgegeben werden.
   *
   * @param poSource wenn null, dann werden alle buh machten refresht. wenmn nicht null dann wird versucht einzugrenzen
   */
  public void refreshVisualObjects(Object poSource);

  /**
   * Mit dieser Methode wird ermittelt, ob für das visualisierte Object die Tabelleneditierung möglich ist oder nicht.
   *
   * @return true, wenn die Tabelle für das visualisierte Object editierbar ist, ansonsten false
   */
  public boolean isTableEditable();

  public JPopupMenu getPopupMenu();

  public String createAnnotationText();
}
