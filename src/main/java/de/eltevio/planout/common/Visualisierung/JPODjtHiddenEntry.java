package de.eltevio.planout.common.Visualisierung;

import java.awt.Graphics;

/**
 * Hidden entry that cannot be linked or enabled.
 */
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
      // The width is passed where the x coordinate is expected.
      super.paintIt(g, w, y, w, h, highlight);
   }

}
