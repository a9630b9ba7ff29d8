/*
 * Menu action that switches the Swing look and feel to the class name given at construction. It
 * then refreshes the frame's components, the library's icons and the alternating row colors of
 * each Gantt sheet in the frame's chart. setFrame lets one listener target a different frame.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.gantt.DjtGanttChartFrame;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JPOLookAndFeelActionListener implements ActionListener {

    String className;

    JFrame frame;

    JDialog dialog;

    public JPOLookAndFeelActionListener(String className, JFrame frame) {
        this.className = className;
        this.frame = frame;
    }

    public void setFrame(JFrame pFrame){
        frame = pFrame;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            UIManager.setLookAndFeel(className);
            if (frame != null) {
                SwingUtilities.updateComponentTreeUI(frame);
            }
            DjtIconList.updateIcons();
            // The frame is cast to DjtGanttChartFrame to reach its sheets, and a null sheet array
            // skips the loop; any exception in these steps is caught and ignored.
            DjtSheet[] sheets = ((DjtGanttChartFrame)frame).getGanttChart().getSheets();
            for (int i = 0; (sheets != null && i < sheets.length); i++) {
            	if (sheets[i] instanceof JPODjtGanttSheet) {
            		((JPODjtGanttSheet)sheets[i]).setAlternatingRowColors();
            	}
            }
        } catch (Exception e1) {
        }
    }
}
