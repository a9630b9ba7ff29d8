/*
 * Shows or hides a resource sheet in the bottom part of a split Gantt chart. actionPerformed
 * queues a JPODispLoadResourceSplit when the sheet has no dependent resource sheet yet. If one
 * exists, it hides the bottom part instead. initMenu ticks a check-box menu item when the bottom
 * part is visible. The extra constructors let subclasses supply their own identifier and name.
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
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class POActionShowSplitBottomRes extends JPODjtAction
{

    private static ImageIcon mIcon;

    private static String mstrName = JPOMessages.getString("str_Belegungseinheiten");

    public POActionShowSplitBottomRes(JPODjtFrame poFrame)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Ressourcen anzeigen"), poFrame, mIcon, mstrName);
        // The mnemonic is the first character of the localized string, and the accelerator is
        // Ctrl+B.
        putValue(Action.MNEMONIC_KEY, new Integer(JPOMessages.getString("single_char_3").charAt(0)));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK, false));
        setToolTipText(JPOMessages.getString("str_Belegungseinheiten"));
    }
    
    /**
     * Unlike the first constructor, this one and the next set no mnemonic, accelerator or tooltip.
     */
    public POActionShowSplitBottomRes(JPODjtFrame poFrame, String pstrName) {
        super(new POIdentifier("Projektplanung.Aktionen", "Ressourcen anzeigen"), poFrame, mIcon, pstrName);
    }
    
    public POActionShowSplitBottomRes(POIdentifier ident, JPODjtFrame poFrame, String pstrName) {
        super(ident, poFrame, mIcon, pstrName);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Nothing at all happens while Shift is held.
        if( (e.getModifiers() &  KeyEvent.SHIFT_MASK) != KeyEvent.SHIFT_MASK)
        {
            super.actionPerformed(e);
            int l_mod = e.getModifiers();
            JPODispatchAction loDisp = null;            
            // Only a menu-item source on a split chart with a frame qualifies; otherwise loDisp
            // stays null.
            if (null != getFrame() && e.getSource() instanceof JMenuItem && getFrame().getGanttChart() instanceof JPODjtGanttChartSplit)
            {
                JPODjtGanttChartSplit loGantt = (JPODjtGanttChartSplit)getFrame().getGanttChart();
                // The sheet is cast to JPODjtSheet, so another sheet type would throw here.
                if(((JPODjtSheet)getSheet()).hasDependentResourceSheet() == null) {
                    loDisp = new JPODispLoadResourceSplit(getFrame());
                } else {
                    loGantt.setBottomVisible(false);
                }
            }
            // Called even when loDisp is null, which happens when the bottom part was hidden or
            // the conditions above failed.
            JPOInterface.getInstance().addTodoAction(loDisp, true);
        }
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
     * Returns false whenever the chart is not split, so the check box is then cleared.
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
