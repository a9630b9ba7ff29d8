/*
 * Colours the table values of data diagrams whose task belongs to a given collection. The
 * constructor calls setSheet, which reads the sheet's table and its categories once. executeAction
 * then walks the category indices of each visited diagram and looks up the real data entry for
 * each index. processOneField passes matching entries to setValueColor, which writes the new
 * colour into the diagram's value-colour array at that column index.
 */
package de.eltevio.planout.common.visitor;

import com.dlsc.djt.table.DjtCategory;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.util.PODirectorMatrixView;

import java.awt.Color;
import java.util.Collection;

public class POVisitorChangeTableValuesColor extends JPOVisitorGanttDiagram {

    protected JPODjtTable moTable;
    /**
     * Sets the size of the colour array built in setValueColor; it must be filled by setSheet
     * before any diagram is visited.
     */
    protected DjtCategory[] moCategories;
    protected Collection moTasks;
    protected Color moNewColor;
    
	public POVisitorChangeTableValuesColor(JPODjtSheet poSheet, Collection poTasks, Color poNewColor) {
		super();
        // Must run before any visit, because executeAction and setValueColor read moCategories; a
        // table that is not a JPODjtTable fails here with a ClassCastException.
        setSheet(poSheet);
        moTasks = poTasks;
        moNewColor = poNewColor;
	}

    public void setSheet(JPODjtSheet poSheet) {
        moTable = (JPODjtTable) poSheet.getTable();
        moCategories = moTable.getCategories();
    }

	/* (non-Javadoc)
	 * @see de.eltevio.planout.common.visitor.JPOVisitorGanttDiagram#executeAction(java.lang.Object)
	 */
	@Override
	public void executeAction(Object poObject) throws Exception {
        if (poObject instanceof JPODjtDataDiagram) {
        	// With no tasks, nothing can match, so the diagram is left untouched.
        	if (null == moTasks || moTasks.size() == 0) {
        		return;
        	}
            JPODjtDataDiagram loDiagram = (JPODjtDataDiagram) poObject;

            for (int i = 0; i < moCategories.length - 1; i++) {
                // An index without a real data entry is skipped and keeps its colour.
                IPODjtDataEntry loDataEntry = PODirectorMatrixView.findRealDataEntry(loDiagram, i);
                if (null == loDataEntry) {
                    continue;
                }
                processOneField(loDiagram, loDataEntry, i);
            }
        }
	}

    /**
     * Färbt den Wert der Spalte im Diagramm ein, sofern die Aufgabe
     * des Eintrags zu den übergebenen Aufgaben gehört
     * 
     * @param poDiagram
     * @param poDataEntry
     * @param piColIndex
     */
    protected void processOneField(JPODjtDataDiagram poDiagram, IPODjtDataEntry poDataEntry, int piColIndex) {
        JPOGanttProcess loEntryTask = poDataEntry.getDataObject();

        // Membership is decided by the collection's contains.
        if (moTasks.contains(loEntryTask)) {
        	setValueColor(poDiagram, piColIndex);
        }
    }

    protected void setValueColor(JPODjtDataDiagram poDiagram, int piColIndex) {
        // A missing array is created with one slot per category. A shorter array is replaced by
        // one of category length, so the column index, which stays below the category count, fits;
        // for example, 3 stored colours and 5 categories give a 5-slot array.
        Color[] loColors = poDiagram.getValueColors();
        if (null == loColors) {
        	loColors = new Color[moCategories.length];
        } else {
        	if (loColors.length < moCategories.length) {
        		Color[] loNewColors = new Color[moCategories.length];
        		for (int i = 0; i < loColors.length - 1; i++) {
        			loNewColors[i] = loColors[i];
        		}
        		loColors = loNewColors;
        	}
        }
        loColors[piColIndex] = moNewColor;
        // The array is set back on the diagram because it may be a newly created one.
        poDiagram.setValueColors(loColors);
    }

}
