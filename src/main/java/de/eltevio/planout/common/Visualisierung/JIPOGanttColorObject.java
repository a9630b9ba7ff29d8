package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.dataObject.POEnumViewColor;

import java.awt.Color;

/**
 * Colour palette and index mapping for Gantt entries.
 */
public interface JIPOGanttColorObject {
    public static final Color YELLOW = Color.yellow;
    public static final Color ORANGE = Color.orange;
    public static final Color RED = Color.red;
    public static final Color GRAY = Color.lightGray;
    public static final Color LIGHTGRAY = new Color(224, 224, 224);
    public static final Color DARKGRAY = Color.gray;
    /**
     * Same RGB values as ColorsForTask.STATUS_RELEASE_BLUE.
     */
    public static final Color BLUE = new Color(150, 190, 255);
    /**
     * Same RGB values as ColorsForTask.STATUS_INPROGRESS.
     */
    public static final Color LIGHTGREEN = new Color(50, 205, 50);
    /**
     * Same RGB values as ColorsForTask.STATUS_FINISHED.
     */
    public static final Color GREEN = new Color(0, 128, 0);
    public static final Color BLACK = Color.black;
    /**
     * LIGHTRED and LIGHTPINK have identical RGB values, so they cannot be told apart on screen.
     */
    public static final Color LIGHTRED = new Color(255, 150, 150);
    public static final Color LIGHTBLUE = new Color(150, 200, 255);
    public static final Color WHITE = Color.white;
    public static final Color PURPLE = new Color(150, 100, 255);
    public static final Color PINK = new Color(255, 150, 200);
    public static final Color CYAN = new Color(150, 200, 150);
    public static final Color MAGENTA = new Color(255, 100, 255);
    public static final Color BROWN = new Color(150, 100, 100);
    public static final Color LIGHTYELLOW = new Color(255, 255, 150);
    public static final Color LIGHTPINK = new Color(255, 150, 150);

    /**
     * The parameter named Color is a long index and hides the type java.awt.Color inside this
     * method.
     */
    public void writeColorToEntry(DjtDiagramEntry entry, long Color);
    /**
     * Maps an index to a colour; indices past getLastColorIndex repeat a colour already given.
     */
    public Color getColorForIndex(long index);
    /**
     * Diese Methode liefert für den letzten gültigen Index in diesem Object. Würden hier alle erlaubten Farben durchgeblättert,
     * so wäre das der Index, ob dem eine 100% gleiche Farbe erzeugt wird.
     * @return long mit letztem gültigen Index
     */
    public long getLastColorIndex();
    /**
     * Diese Methode muss für den übergebenen Kerl den Index zurückgeben, mit dem dieser Kerl an seiner Farbe erkannt werden kann. Implementieren
     * muss das die konkrete Klasse, die auch die Farben verwaltet.
     */
    public long getColorIndex(POEnumViewColor col);
}
