/*
 * Activity entry that cannot be linked, is disabled, and uses drag direction 3; its paint methods
 * only delegate to the activity entry's drawing.
 */
package de.eltevio.planout.common.Visualisierung;

import java.awt.Graphics;

public class JPODjtHiddenEntry extends JPODjtActivityEntry
{
 
   /**
    * 
    * JPODjtHiddenEntry
    * 
    * Konstruktur
    *
    */
   public JPODjtHiddenEntry()
   {

      super();

      // keine Verknuepfungen
      setLinkable(false);
      setDragDirection(3);
      setEnabled(false);

   }

   protected void paintContent(Graphics g, int x, int y, int w, int h)
   {
      super.paintContent(g, x, y, w, h);
   }

   protected void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight)
   {
      super.paintIt(g, x, y, w, h, highlight);
   }

}
