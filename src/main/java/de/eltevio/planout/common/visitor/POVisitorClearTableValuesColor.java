/*
 * Resets every stored value colour of each visited data diagram to null, keeping the array and its
 * length.
 */
package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;

import java.awt.Color;

public class POVisitorClearTableValuesColor extends JPOVisitorGanttDiagram {

    protected JPODjtTable moTable;
    
	public POVisitorClearTableValuesColor(JPODjtSheet poSheet) {
		super();
        setSheet(poSheet);
	}

    public void setSheet(JPODjtSheet poSheet) {
        moTable = (JPODjtTable) poSheet.getTable();
    }

	/* (non-Javadoc)
	 * @see de.eltevio.planout.common.visitor.JPOVisitorGanttDiagram#executeAction(java.lang.Object)
	 */
	@Override
	public void executeAction(Object poObject) throws Exception {
        if (poObject instanceof JPODjtDataDiagram) {
            JPODjtDataDiagram loDiagram = (JPODjtDataDiagram) poObject;
            setValueColor(loDiagram);
        }
	}

    /**
     * Die hinterlegten Farben werden auf null gesetzt.
     * @param loDiagram
     */
    private void setValueColor(JPODjtDataDiagram loDiagram) {
        Color[] loColors = loDiagram.getValueColors();
        // Without stored colours there is nothing to reset.
        if (null == loColors) {
        	return;
        }
        	
        // Entries are nulled in the array returned by getValueColors; the array is not handed back
        // through setValueColors.
        for (int i = 0; i < loColors.length; i++) {
			loColors[i] = null;
        }
    }

}
