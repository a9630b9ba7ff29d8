/*
 * Paints a diagram entry as a selection frame: a two-pixel black rectangle with two-pixel dashed
 * lines in an alternate color drawn over each side. The alternate color is static, so one setting
 * applies to every instance. The entry always reports itself as selected.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtDrawingMethods;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

/**
 * A special diagram entry displaying a dashed frame. It always reports
 * itself as selected.
 */
public class DjtSelectionEntry
  extends DjtDiagramEntry
{
  /**
   * Shared by all instances. It stays null until it is set or the first paint defaults it to red.
   */
  private static Color altColor;


  public DjtSelectionEntry(long startUnit, long endUnit)
  {
    super(startUnit, endUnit);
  }

  public DjtSelectionEntry(Calendar startTime, Calendar endTime)
  {
    super(startTime, endTime);
  }

  public boolean isSelected()
  {
    return true;
  }

  public static void setAltColor(Color color)
  {
    altColor = color;
  }

  public static Color getAltColor()
  {
    return altColor;
  }

  public void paintContent(Graphics g, int x, int y, int w, int h)
  {
    if(g!=null)
    {
      // Because of this default, getAltColor returns null before the first paint unless a color
      // was set.
      if(altColor==null) altColor=Color.red;

      // paint selection frame
      g.setColor(Color.black);
      // drawRect covers width+1 pixels, so w-1 keeps the outer edge inside the w×h box. For w=10
      // it spans x to x+9, and the inner rectangle, inset by one with w-3, spans x+1 to x+8.
      g.drawRect(x, y, w-1, h-1);
      g.drawRect(x+1, y+1, w-3, h-3);

      g.setColor(altColor);

      // draw top
      DjtDrawingMethods.drawDashedLine(g, x, y, x+w-1, y, 6, 6);
      // Each side gets a second dashed line one pixel inward, matching the two-pixel black frame
      // under it.
      DjtDrawingMethods.drawDashedLine(g, x, y+1, x+w-1, y+1, 6, 6);

      // draw left
      DjtDrawingMethods.drawDashedLine(g, x, y, x, y+h, 6, 6);
      DjtDrawingMethods.drawDashedLine(g, x+1, y, x+1, y+h, 6, 6);

      // draw bottom
      DjtDrawingMethods.drawDashedLine(g, x, y+h-1, x+w-1, y+h, 6, 6);
      DjtDrawingMethods.drawDashedLine(g, x, y+h-2, x+w-1, y+h-1, 6, 6);

      // draw right
      DjtDrawingMethods.drawDashedLine(g, x+w-1, y, x+w-1, y+h-1, 6, 6);
      DjtDrawingMethods.drawDashedLine(g, x+w-2, y, x+w-2, y+h-1, 6, 6);
    }
  }
}
