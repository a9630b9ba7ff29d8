package de.eltevio.planout.common.Visualisierung;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

/** Entry zur Darstellung der Kapazitätsauslastung in Minuten. */
public class JPODjtCapacityEntryAbsolute extends JPODjtCapacityEntry {

    /**
     * Set from the diagram's data object on every paint; it shadows the superclass field.
     */
    private JPOInterfaceResource moRes;

    private static Color restDemandColorAbs = new Color(0x00, 0xaa, 0x00);

    /**
     * Full capacity fills 60 % of the row height, leaving the rest for overload in red.
     */
    public static final float CAPACITY_OVERLOAD = 0.6f;

    public JPODjtCapacityEntryAbsolute(JPOInterfaceResource poRes, Calendar startTime,
            Calendar endTime, float capacity, long plCap, long plBur, int restC) {
        super(poRes, startTime, endTime, capacity, restC);
        this.nBurond = (int) plBur;
        // nCapacity takes the absolute capacity from plCap.
        this.nCapacity = (int) plCap;
    }
    
    public JPODjtCapacityEntryAbsolute () {
    	
    }
    
    

    /** Text für ToolTip */
    public String getToolTipText() {
        if (nBurond == 0) {
            return "0";
        }

        // (genaue) Bedarf ermitteln
        float lfRes = 100.0f / capacity * nBurond;
        int liRes = (int) (lfRes * 100.0f);

        return String.valueOf(liRes / 100.0f);
    }

    /**
     * Paint the entry. Don't paint the label, this is done in paintLabel
     */
    protected void paintContent(Graphics g, int x, int y, int w, int h) {
        moRes = (JPOInterfaceResource) ((JPODjtResourceDiagram) getDiagram()).getDataObject();

        // Bereich nach oben neu definieren:
        int loMaxCapH = (int) (h * CAPACITY_OVERLOAD);

        ((JPODjtGanttChart) getDiagram().getGanttChart()).getFrame()
                .getResourceAggregationUnit();

        // Maximale Kapazität des Diagramms für Skalierung verwenden:
        long loMaxCapacity = ((JPODjtResourceDiagram) getDiagram()).mlMaxCap;

        // Kapazität:
        int lCapH = (int) ((float) loMaxCapH / loMaxCapacity * nCapacity);
        lCapH = (lCapH > loMaxCapH) ? loMaxCapH : lCapH; // Nicht höher als die maximale Höhe

        // Graue Leiste für die Kapazität:
        g.setColor(Color.lightGray);
        g.fillRect(x, y + h - lCapH, w, lCapH);

        // Belastung:
        int loBur = (int) ((float) loMaxCapH / loMaxCapacity * nBurond);
        // The green load is capped at the capacity bar; any excess is drawn separately in red.
        loBur = (loBur > lCapH) ? lCapH : loBur;
        g.setColor(Color.green);
        g.fillRect(x, y + h - loBur, w, loBur);

        // Noch mal überlaufende Belastung:
        int loOverBur = (int) ((float) loMaxCapH / loMaxCapacity * (nBurond - nCapacity));
        if (loOverBur > 0) {
            // Overload is clipped to the space left above the capacity bar.
            loOverBur = (loOverBur > (h - lCapH)) ? (h - lCapH) : loOverBur;
            g.setColor(Color.red);
            g.fillRect(x, y + h - lCapH - loOverBur, w, loOverBur);
        }

        // Einzeldetails, wenn vorhanden:
        if (hasDetails && showDetails) {
            float[] loDet = getDetails();

            int lCapDet = (int) ((float) loMaxCapH / loMaxCapacity * loDet[0]);
            lCapDet =
                (lCapDet > h) ? h : lCapDet;
            g.setColor(Color.gray);
            g.fillRect(x, y + h - lCapDet, w, lCapDet);
        }
    }

    /**
     * Passes nCapacity, not capacity, as the percentage to the superclass; capacity is ignored.
     */
    public void init(JPOInterfaceResource poRes, Calendar startTime, Calendar endTime,
            float capacity, int nCapacity, long plBur, int restCapacity) {
        super.init(poRes, startTime, endTime, nCapacity, restCapacity);
        this.nBurond = (int) plBur;
    }
}
