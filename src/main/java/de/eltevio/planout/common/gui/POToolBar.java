/*
 * A JToolBar tagged with a POIdentifier that hides the buttons it creates for POIdentifiedAction
 * actions that report themselves as not visible.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class POToolBar extends JToolBar implements POIdentifiable {

   POIdentifier moIdentifier;

   public POToolBar(POIdentifier poIdentifier) {
      super();
      moIdentifier = poIdentifier;
   }

   /**
    * @see de.eltevio.planout.common.gui.POIdentifiable#getFullIdentifier()
    */
   public String getFullIdentifier() {
      // Needs the non-null identifier given to the constructor.
      return moIdentifier.getFullIdentifier();
   }

   /**
    * @see de.eltevio.planout.common.gui.POIdentifiable#getGuiElementProperties()
    */
   public POGUIComponentProperties getGuiElementProperties() {
      return null;
   }

   /* (non-Javadoc)
    * @see javax.swing.JToolBar#add(javax.swing.Action)
    */
   public JButton add(Action a) {
      // Only hides buttons: a visible action leaves JToolBar's button as created, and other Action
      // types are not checked.
      JButton loButton = super.add(a);

      if (a instanceof POIdentifiedAction) {
         if (!((POIdentifiedAction) a).isVisible())
            loButton.setVisible(false);
      }

      return loButton;
   }

}
