/*
 * Sheet titled with a localized prefix, a space and the given text; otherwise it behaves like
 * POUniSheet.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.language.JPOMessages;

import org.apache.log4j.Category;

public class JPODjtMultiProjectSheet extends POUniSheet
{

   /** Logger */
   private static Category LOG = Category.getInstance(JPODjtMultiProjectSheet.class);

   public JPODjtMultiProjectSheet(String strTemp)
   {
      super(JPOMessages.getString("l_PRUE") + " " + strTemp);
      
   }
}
