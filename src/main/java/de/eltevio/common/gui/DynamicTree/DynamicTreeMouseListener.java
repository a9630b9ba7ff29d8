/*
 * Handles right clicks on a DynamicTree. It selects the node under the cursor, reads a menu code
 * from that node's user object, and rebuilds a popup for that code before showing it at the click
 * point. The popup is static, so every listener instance clears and refills the same menu.
 */
package de.eltevio.common.gui.DynamicTree;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DynamicTreeMouseListener extends MouseAdapter
{
    private static JPopupMenu popup = new JPopupMenu();
    private DynamicTree dyn;
    private MenuItemCode obj;
    private TreePath selPath;
 
    public DynamicTreeMouseListener(DynamicTree jTree)
    {
      this.dyn = jTree;
    }

   
    private  boolean setMenuItems(int menuItemCode)
    {
      // The popup is cleared first, so items left from an earlier click do not pile up in the
      // shared menu.
      popup.removeAll();
      switch (menuItemCode)
      {
      	default:
      	{
      	  return false;
      	}  
      }
    }

    public  void mouseClicked(MouseEvent event)
    {
        // Treffer ?
        selPath = dyn.getTree().getPathForLocation(event.getX(), event.getY());
        // RIGHT-MOUSE-ButtonCHECK
        // If InputEvent.BUTTON3_MASK then right mouse button pressed
        if ( (event.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK)
        {
          // Left and middle clicks end here, but selPath has already been updated for them.
          return;
        }
        
        // Ansonsten...
        if (selPath == null)
        {
          // ...richtiger Button, aber falsche Stelle angeklickt!
        
          return;
        }
    
        // Popup
    
        dyn.getTree().setSelectionPath(selPath);
        // The node must be a DefaultMutableTreeNode whose user object implements MenuItemCode. If
        // it is not, one of the casts throws ClassCastException.
        obj = (MenuItemCode) ((
            DefaultMutableTreeNode) (selPath.getLastPathComponent())).getUserObject();

        // The popup is shown only when setMenuItems returns true for this node's code.
        if(setMenuItems(obj.getMenuItemCode())) {
          popup.show(dyn.getTree(), event.getX(), event.getY());
        }
    }
    
}
