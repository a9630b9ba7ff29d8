/*
 * Keeps the dividers of the top and bottom sheets of a split Gantt chart at the same position.
 * When a dividerLocation change arrives and the bottom panel holds a component, the new Integer
 * value is applied to the first component of both panels, each cast to JPODjtSheet.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class JPODjtResizeListener implements PropertyChangeListener {
    private JPODjtGanttChartSplit m_gantt;
    
    public JPODjtResizeListener (JPODjtGanttChartSplit gantt) {
        m_gantt = gantt;
    }
    
    public void propertyChange(PropertyChangeEvent p) {
    
        if (p.getPropertyName().equals("dividerLocation")) {
            JSplitPane pane = m_gantt.getSplitPane();
            if (((JPanel) pane.getBottomComponent()).getComponentCount()
			> 0 ) {
                ((JPODjtSheet) ((JPanel) pane.getTopComponent()).getComponent(0)).
                    setDividerLocation(((Integer)p.getNewValue()).intValue());
                ((JPODjtSheet) ((JPanel) pane.getBottomComponent()).getComponent(0)).
                    setDividerLocation(((Integer)p.getNewValue()).intValue());
            }
        }
    }
}
