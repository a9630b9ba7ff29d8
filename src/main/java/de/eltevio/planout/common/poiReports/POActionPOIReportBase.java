/*
 * Base for the reports listed in the chooser tree: a tree node whose user object is the report
 * name, carrying a description, with a no-op action for subclasses to override.
 */
package de.eltevio.planout.common.poiReports;

import de.eltevio.common.dispatcher.OCDispatchInterface;

import javax.swing.tree.DefaultMutableTreeNode;

public class POActionPOIReportBase extends DefaultMutableTreeNode implements OCDispatchInterface
{
   private String moDescription;
   
   /**
    * The constructor
    */
   public POActionPOIReportBase(String pstrReportName, String psDescription)
   {
      super(pstrReportName);
      // Returned by getDescription and shown in the chooser's description area.
      moDescription = psDescription;
   }
   
   /**
    * @see de.eltevio.common.dispatcher.OCDispatchInterface#executeAction()
    */
   @Override
   public void executeAction()
   {
   }

   /**
    * @see de.eltevio.common.dispatcher.OCDispatchInterface#replacesAction(de.eltevio.common.dispatcher.OCDispatchInterface)
    */
   @Override
   public boolean replacesAction(OCDispatchInterface poAction)
   {
      // Defaults: no replacement of other actions and no automatic wait cursor.
      return false;
   }

   /**
    * @see de.eltevio.common.dispatcher.OCDispatchInterface#useAutoWaitCursor()
    */
   @Override
   public boolean useAutoWaitCursor()
   {
      return false;
   }
   
   public String getDescription()
   {
      return moDescription;
   }
   
   public String getName()
   {
      // the report name is held as the node's user object
      return toString();
   }

}
