/*
 * Base class for actions that switch a frame's colour display to one fixed mode that each subclass
 * passes in. initMenu ticks the menu item when the frame already shows that mode, and
 * actionPerformed then returns early. Otherwise it resolves the target frame. It prefers the sheet
 * of a diagram whose context menu fired the event and falls back to the action's own sheet. It
 * then queues a dispatch that applies the mode instead of changing it directly.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCreateViewColor;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public abstract class POActionViewColor extends JPODjtAction
{  
  /**
   * The mode this action selects, compared by equals with the frame's current view colour.
   */
  protected POEnumViewColor moMyColor = null;

  
  /**
   * Konstruktor ohne Identifier.
   */
  public POActionViewColor(JPODjtFrame poFrame, ImageIcon poIcon, String pstrName, POEnumViewColor poColor)
  {
    super(poFrame, poIcon, pstrName);
    moMyColor = poColor;
  }

  /**
   * Konstruktor mit Identifier
   */
  public POActionViewColor(POIdentifier poIdentifier, JPODjtFrame poFrame, ImageIcon poIcon,
                           String pstrName, POEnumViewColor poColor)
  {
    super(poIdentifier, poFrame, poIcon, pstrName);
    moMyColor = poColor;
  }

  /**
   * Requires getFrame() and its view colour to be non-null, because equals is called on the
   * frame's colour.
   */
  protected boolean isStatusActive(POEnumViewColor poColor)
  {
    boolean lboStatus = getFrame().getViewColor().equals(poColor);
    return lboStatus;
  }
  

  /**
   * Markiert den Menüeintrag als ausgewählt, wenn diese Farbdarstellung aktiv ist.
   */
  public void initMenu(JMenuItem poItem, JPODjtSheet poSheet)
  {
    // Only ever selects the item and never deselects it, so the caller must supply an unselected
    // item.
    if (isStatusActive(moMyColor))
    {
      poItem.setSelected(true);
    }
  }
  
  
  
  public void actionPerformed(ActionEvent parm1)
  {
    super.actionPerformed(parm1);
     
    // This check uses the action's own frame; the frame resolved below may be a different one.
    if(getFrame().getViewColor().equals(moMyColor))
    {
      return;
    }
    JPODjtFrame loFrame = null;
    // Non-null only when the event came from a diagram's context menu.
    JPODjtDataDiagram loDiag = isContextAction(parm1);
    if (loDiag != null) 
    {
      loFrame = ((JPODjtSheet) loDiag.getSheet()).getFrame();
    }
    else
    {
      if (getSheet() != null)
      {
        loFrame = ((JPODjtSheet) getSheet()).getFrame();
      }
    }
      
    // With neither a context diagram nor a sheet, nothing is queued.
    if(null!=loFrame)
    {
      PODispCreateViewColor loDisp = new PODispCreateViewColor(loFrame,moMyColor);
      JPOInterface.getInstance().addTodoAction(loDisp, true);
    }
  }
}
