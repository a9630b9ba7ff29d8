/*
 * Variant of the bottom resource split that passes true to JPODispLoadResourceSplit and uses
 * Ctrl+Shift+B. Its actionPerformed replaces the parent's entirely. It has no Shift check and does
 * not call super.actionPerformed. initMenu and getSplitScreen repeat the parent's logic because
 * the parent's getSplitScreen is private.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadResourceSplit;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class POActionShowSplitBottomResByTask extends POActionShowSplitBottomRes {

    public POActionShowSplitBottomResByTask(JPODjtFrame poFrame)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Ressourcen des selektieren Elements anzeigen"), poFrame, JPOMessages.getString("str_Belegungseinheiten_by_selected_item"));
        // The first character is autoboxed to an Integer through the int cast.
        putValue(Action.MNEMONIC_KEY, (int) JPOMessages.getString("single_char_3").charAt(0));
        // The two masks are separate bits, so adding them equals OR-ing them.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK, false));
        setToolTipText(JPOMessages.getString("str_Belegungseinheiten"));
    }

    public void actionPerformed(ActionEvent e)
    {
        JPODispatchAction loDisp = null;            
        if (null != getFrame() && e.getSource() instanceof JMenuItem && getFrame().getGanttChart() instanceof JPODjtGanttChartSplit)
        {
            JPODjtGanttChartSplit loGantt = (JPODjtGanttChartSplit)getFrame().getGanttChart();
            // Loads the split when no dependent resource sheet exists, and hides the bottom part
            // otherwise.
            if(((JPODjtSheet)getSheet()).hasDependentResourceSheet() == null) {
                loDisp = new JPODispLoadResourceSplit(getFrame(), true);
            } else {
                loGantt.setBottomVisible(false);
            }
        }
        // Receives null when the bottom part was hidden or the source and chart checks failed.
        JPOInterface.getInstance().addTodoAction(loDisp, true);
    }

    public void initMenu(javax.swing.JMenuItem poItem, JPODjtSheet poSheet)
    {
        if (poItem instanceof JCheckBoxMenuItem)
        {
            if(getSplitScreen())
            {
                ((JCheckBoxMenuItem)poItem).setSelected(true);
            }
            else
            {
                ((JCheckBoxMenuItem)poItem).setSelected(false);
            }
        }
    }
	    
    /**
     * A private copy is needed because the parent's method of the same name cannot be called from
     * here.
     */
    private boolean getSplitScreen()
    {
        if(this.getFrame().getGanttChart() instanceof JPODjtGanttChartSplit)
        {
            return ((JPODjtGanttChartSplit)this.getFrame().getGanttChart()).isBottomVisible();
        }
        return false;
    }

}
