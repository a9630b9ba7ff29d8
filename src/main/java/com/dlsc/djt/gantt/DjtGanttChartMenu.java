package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.action.DjtAbstractAction;
import com.dlsc.djt.gantt.action.DjtSeparatorAction;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
  A dynamic menu that displays the current sheet's actions.
  If the gantt chart displays only one sheet, this menu
  can be used as menu in a menu- or tool-bar.
*/
public class DjtGanttChartMenu extends JMenu implements ChangeListener
{
   // attributes
   private DjtGanttChart gc;

   // constructors
   /**
     Constructor for a menu that displays all actions of the current sheet.
     Is updated when first constructed and when another sheet is activated.
     @param gc The corresponding gantt chart.
    */
   public DjtGanttChartMenu(DjtGanttChart gc)
   {
      super(DjtSystem.getString("GANTT_CHART_MENU"));
      if (gc != null)
      {
        this.gc=gc;
        updateMenu();
        // Only a multiple sheet chart has a tabbed pane to listen to; otherwise the menu is built
        // once here.
        if (gc.getTabbedPane() != null)
          gc.getTabbedPane().addChangeListener(this);
      }
      else
        throw new IllegalArgumentException("DjtGanttChartMenu:<init>: gc = null!");
   }

   // methods
   @Override
   public void stateChanged(ChangeEvent e)
   {
      updateMenu();
   }

   private void updateMenu()
   {
      int size=getItemCount();
      // The menu is rebuilt from scratch for the now selected sheet.
      if (size > 0)
         removeAll();
      DjtSheet sheet=gc.getSheet();

      if (sheet != null)
      {
         Action actions[]=sheet.getActions();
         if (actions != null)
         {
            int c,l=actions.length;
            for (c=0;c<l;c++)
            {
                if (actions[c] instanceof DjtSeparatorAction)
                   addSeparator();
                else
                {
                   JMenuItem item=add(actions[c]);
                   // createKeyStroke also sets the accelerator itself. For actions other than
                   // DjtAbstractAction it returns null, which leaves the item with no accelerator.
                   item.setAccelerator(createKeyStroke(item,actions[c]));
                }
            }
         }
      }
   }

   /**
     Creates the accelerator key stroke for the given menu item.
    */
   protected KeyStroke createKeyStroke(JMenuItem item,Action action)
   {
      KeyStroke stroke=null;
      if ((item != null) && (action instanceof DjtAbstractAction))
      {
        DjtAbstractAction aa=(DjtAbstractAction)action;
        stroke=aa.getKeyStroke();
        if (stroke != null)
        {
            item.setAccelerator(stroke);
        }
      }
      return stroke;
   }
}
