/*
 * Mouse handler for a Gantt diagram panel: it forwards enter, move and exit events to the panel's
 * time line and records the pointer's x position for a vertical guide line. It also selects table
 * rows on plain clicks and on popup-trigger releases. Event sources are cast to
 * JPODjtDiagramPanel, so it must listen on such panels. getPosX exposes the recorded x, which is
 * -1 after the pointer leaves.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;

import de.eltevio.planout.common.Visualisierung.JPODjtDiagramPanel;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtMultiProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;

public class JPODjtMouseListener implements MouseInputListener {
    private DjtTimeLine m_timeLine;
    private DjtDiagramPanel m_diagpanel;
    private int mn_posX;
        
    public JPODjtMouseListener(JPODjtDiagramPanel a_dp) {
        m_diagpanel = a_dp;
        m_timeLine = a_dp.getTimeLine();
    }

    public void mouseEntered(MouseEvent a_e) {
        m_timeLine.mouseEntered(a_e);
		// The position is always recorded, but a repaint happens only when the chart's
		// sets_vertline setting maps to 1.
		mn_posX = a_e.getX();
		final String strTemp = ((JPODjtGanttChart) m_diagpanel.getGanttChart()).getInterface().readIniMap("sets_vertline");   
		if ( m_diagpanel.getGanttChart() instanceof  JPODjtGanttChart && JPOInterface.yesNo10(strTemp).equals("1")) {
			m_diagpanel.repaint();
		}

    }

    public void mouseMoved(MouseEvent a_e) {
        m_timeLine.mouseMoved(a_e);
		mn_posX = a_e.getX();
		final String strTemp = ((JPODjtGanttChart) m_diagpanel.getGanttChart()).getInterface().readIniMap("sets_vertline");   
		if ( m_diagpanel.getGanttChart() instanceof  JPODjtGanttChart && JPOInterface.yesNo10(strTemp).equals("1")) {
			m_diagpanel.repaint();
		}
    }

    public void mouseExited(MouseEvent a_e) {
    	m_timeLine.mouseExited(a_e);
		// -1 marks the pointer as outside the panel; this repaint is unconditional, unlike on
		// enter and move.
		mn_posX = -1;
		m_diagpanel.repaint();
    }


  public void mousePressed(MouseEvent e) {
      
  }

    public void mouseDragged(MouseEvent a_e) {
    }


    private void selectRow(MouseEvent a_e) {
    	JPODjtDiagramPanel l_DiagramPanel = (JPODjtDiagramPanel) a_e.getSource();

    	// Any previous selection is cleared first, so at most the clicked row is selected
    	// afterwards.
    	l_DiagramPanel.getTable().deselectAll();
    	
    	// A y position outside any row yields -1; nothing is selected then.
    	int ln_row = l_DiagramPanel.getRow(a_e.getY());
    	if (ln_row < 0) {
    		return;
    	}
    	// The row index addresses the panel's diagrams array, and that diagram is selected in the
    	// table.
    	DjtDiagram l_diagram = l_DiagramPanel.getDiagrams()[ln_row];
    	l_DiagramPanel.getTable().selectEntry(l_diagram);
    }
    
    public void mouseClicked(MouseEvent a_e) {
    	JPODjtDiagramPanel l_DiagramPanel = (JPODjtDiagramPanel) a_e.getSource();
        JPanel jPanel = (JPanel) a_e.getSource();

        JPODjtSheet loSheet = (JPODjtSheet) (l_DiagramPanel.getSheet());

        // In ARROW mode a click that hits no diagram entry is ignored.
        if (l_DiagramPanel.getMode() == DjtDiagramPanel.ARROW) {
        	DjtDiagramEntry l_entry =
        		l_DiagramPanel.findEntry(a_e.getX(), a_e.getY());
        	if (l_entry == null) {
        		return;
        	}
        }

        // Clicks with any modifier key, already consumed, or acting as popup trigger leave the
        // selection alone.
        if (a_e.isShiftDown() || a_e.isAltDown() || a_e.isAltGraphDown()
		|| a_e.isConsumed() || a_e.isControlDown() || a_e.isMetaDown()
		|| a_e.isPopupTrigger()) {
	        return;
		}
		
		DjtSheet l_sheet = l_DiagramPanel.getSheet();
		// Click selection happens only on project and multi-project sheets.
		if (l_sheet instanceof JPODjtProjectSheet || l_sheet instanceof JPODjtMultiProjectSheet) {
      	  this.selectRow(a_e);
		}
		
    }

    
    public void mouseReleased(MouseEvent a_e) {
    	// A popup-trigger release over a row selects it, on any sheet type.
    	if (a_e.isPopupTrigger()) {
            JPODjtDiagramPanel l_DiagramPanel = (JPODjtDiagramPanel) a_e.getSource();
            DjtSheet l_sheet = l_DiagramPanel.getSheet();
            JPopupMenu l_pop = null;
            
            if (a_e.getSource() instanceof JPODjtDiagramPanel) {
            	int ln_row = l_DiagramPanel.getRow(a_e.getY());
                if (ln_row > -1) {
                    this.selectRow(a_e);
                }
            }
        }
    }
    
    public int getPosX(){
    	return mn_posX;
    }
}
