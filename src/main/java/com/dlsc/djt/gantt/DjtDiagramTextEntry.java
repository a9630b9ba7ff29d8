package com.dlsc.djt.gantt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Calendar;

/**
The <b>DjtDiagramTextEntry</b> is a specialized {@link DjtDiagramEntry} class
that paints a text string either in real record size or scaling to the
available size.
@see DjtDiagram
@see DjtGanttChart
@see DjtDiagramEntry
@see DjtTimeLine
@see DjtSheet
@see DjtGanttToolBar
@see DjtGanttStatusLine
@see DjtGanttChartMenu
@see DjtGanttChartFrame

@see DjtDiagramImage

@see java.awt.Graphics
*/

public class DjtDiagramTextEntry extends DjtDiagramEntry
{

   //-------------------------------------------------------------------------
   // attributes
   //-------------------------------------------------------------------------

   /**
    The text of the entry.
    */
   private String  text      =null;

   /**
    Scaling of the text to available size?
    */
   private boolean scale     =false;

   //-------------------------------------------------------------------------
   // constructors
   //-------------------------------------------------------------------------

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramTextEntry</b>'s drag
    ability to the given value.
    The name is initialized with the given value as well.
    @param  p_text Text.
    @param  p_start Start time unit.
    @param  p_end End time unit.
    @param  p_dragDirection Drag direction.
    */
   public DjtDiagramTextEntry(String p_text,long p_start,long p_end,
                              boolean p_scale,
                              int p_dragDirection)
   {
     // The text doubles as the entry name.
     super(p_text,p_start,p_end,p_dragDirection);
     text=p_text;
     scale=p_scale;
     setForeground(Color.black);
     setBackground(Color.white);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramTextEntry</b>'s drag
    ability to the given value.
    The name is initialized with the given value as well.
    @param  p_text Text.
    @param  p_start Start calendar.
    @param  p_end End calendar.
    @param  p_dragDirection Drag direction.
    */
   public DjtDiagramTextEntry(String p_text,Calendar p_start,Calendar p_end,
                              boolean p_scale,int p_dragDirection)
   {
     super(p_text,p_start,p_end,p_dragDirection);
     text=p_text;
     scale=p_scale;
     setForeground(Color.black);
     setBackground(Color.white);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramTextEntry</b>'s drag
    ability to drag direction 3.
    The name is initialized with the given text value as well.
    @param  p_text Text.
    @param  p_start Start time unit.
    @param  p_end End time unit.
    */
   public DjtDiagramTextEntry(String p_text,long p_start,long p_end,
                              boolean p_scale)
   {
      this(p_text,p_start,p_end,p_scale,3);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramTextEntry</b>'s drag
    ability to drag direction 3.
    The name is initialized with the given text value as well.
    @param  p_text Text.
    @param  p_start Start calendar.
    @param  p_end End calendar.
    */
   public DjtDiagramTextEntry(String p_text,Calendar p_start,Calendar p_end,
                              boolean p_scale)
   {
     this(p_text,p_start,p_end,p_scale,3);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramTextEntry</b>'s drag
    ability to drag direction 3.
    Scaling of the text depending on the available space is initialized to TRUE.
    The name is initialized with the given text value as well.
    @param  p_text Text.
    @param  p_start Start time unit.
    @param  p_end End time unit.
    */
   public DjtDiagramTextEntry(String p_text,long p_start,long p_end)
   {
      this(p_text,p_start,p_end,true);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramTextEntry</b>'s drag
    ability to drag direction 3.
    Scaling of the text depending on the available space is initialized to TRUE.
    The name is initialized with the given text value as well.
    @param  p_text Text.
    @param  p_start Start calendar.
    @param  p_end End calendar.
    */
   public DjtDiagramTextEntry(String p_text,Calendar p_start,Calendar p_end)
   {
     this(p_text,p_start,p_end,true);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramTextEntry</b>'s drag
    ability to drag direction 3.
    Scaling of the text depending on the available space is initialized to FALSE.
    The name is initialized with the given text value and the time as well.
    @param  p_text Text.
    @param  p_start Start time unit.
    */
   public DjtDiagramTextEntry(String p_text,long p_start)
   {
     // A single time point: start and end are the same unit and scaling is off.
     this(p_text,p_start,p_start,false);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramTextEntry</b>'s drag
    ability to drag direction 3.
    Scaling of the text depending on the available space is initialized to FALSE.
    The name is initialized with the given text value and the time as well.
    @param  p_text Text.
    @param  p_start Start calendar.
    */
   public DjtDiagramTextEntry(String p_text,Calendar p_start)
   {
     this(p_text,p_start,p_start,false);
   }

   //-------------------------------------------------------------------------
   // methods
   //-------------------------------------------------------------------------

   /**
    Accesses the text of this {@link DjtDiagramEntry}.
    @return <b>String</b> - Text of the entry.
    */
   public String getText()
   {
     return text;
   }

   /**
    Checks if the text is scalable.
    @return <b>boolean</b> - TRUE if the text is scalable to available space.
    */
   public boolean isScaling()
   {
     return scale;
   }

   /**
    Sets if the text is scalable to available space.
    */
   public void setScaling(boolean p_scale)
   {
     scale=p_scale;
   }

   /**
    Paints this {@link DjtDiagramEntry}'s content to the given graphics
    at the specified location.
    @param  p_gfx Graphics context to paint into.
    @param  p_x X position.
    @param  p_y Y position.
    @param  p_w Width.
    @param  p_h Height.
    */
   @Override
   public void paint(Graphics p_gfx,int p_x,int p_y,int p_w,int p_h)
   {
     if (p_gfx != null)
     {
       FontMetrics fm=p_gfx.getFontMetrics();
       if (fm != null)
       {
          int width,strWidth=0,ascent=fm.getAscent();
          // When a selection colour is shown but is null, the graphics keeps whatever colour it
          // already had.
          if (getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible())
          {
            Color c=getTextSelectionColor();
            if (c != null)
               p_gfx.setColor(c);
          }
          else
            // else paint with previously set foreground.
            p_gfx.setColor(getForeground());

          if (scale && text != null)
          {
            // The available width in pixels is the time line span from the start of startUnit to
            // the end of endUnit.
            width=timeLine.getTimeUnitEnd(endUnit);
            width-=timeLine.getTimeUnitStart(startUnit);
            boolean found=false;
            Font font=p_gfx.getFont();
            // The font shrinks by 2 points at a time until the text fits both the width and p_h.
            // The loop stops once a size below 6 has been tried, so it always ends. For example,
            // 12 gives 10, 8, 6, 4, then stops at 4.
            while (! found)
            {
              if (font != null)
              {
                fm=p_gfx.getFontMetrics(font);
                if (fm != null)
                {
                  strWidth=fm.stringWidth(text);
                  if (strWidth<=width && p_h>=fm.getHeight())
                    found=true;
                  else
                  if (font.getSize() < 6)
                    found=true;
                  else
                    font=new Font(font.getFamily(),font.getStyle(),font.getSize()-2);
                }
                else
                  found=true;
              }
              else
                found=true;
            }
            // found is always true here, so the last font tried stays set on the graphics after
            // painting.
            if (found)
               p_gfx.setFont(font);
          }
          if (text != null)
          {
            // The baseline is placed at the vertical middle plus half the ascent. The ascent is
            // taken from the font in use before any shrinking.
            p_gfx.drawString(text,timeLine.getTimeUnitStart(startUnit),
                               p_y+p_h/2+ascent/2);
            // strWidth stays 0 when scaling is off, so insets.right is then left unchanged.
            insets.right-=strWidth;
          }
          else
          {
            // With no text a placeholder is drawn, and its width is measured with the last metrics
            // fetched.
            p_gfx.drawString("[NO TEXT]",timeLine.getTimeUnitStart(startUnit),
                               p_y+p_h/2+ascent/2);
            insets.right-=fm.stringWidth("[NO TEXT]");
          }
       }
      }
    }
}
