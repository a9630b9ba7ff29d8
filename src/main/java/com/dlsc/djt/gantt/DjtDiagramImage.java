package com.dlsc.djt.gantt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.util.Calendar;

/**
The <b>DjtDiagramImage</b> is a specialized {@link DjtDiagramEntry} class
that paints a image either in real record size or scaling to the
available size or using the image as a pattern to tile the whole
available area.
@see DjtDiagram
@see DjtGanttChart
@see DjtDiagramEntry
@see DjtTimeLine
@see DjtSheet
@see DjtGanttToolBar
@see DjtGanttStatusLine
@see DjtGanttChartMenu
@see DjtGanttChartFrame

@see DjtDiagramTextEntry

@see java.awt.Graphics
*/

public class DjtDiagramImage extends DjtDiagramEntry
{

   //-------------------------------------------------------------------------
   // attributes
   //-------------------------------------------------------------------------

   /**
    The image associated.
    */
   private Image img=null;

   /**
    Specifies normal size painting.
    */
   public static final int NORMAL=0;

   /**
    Specifies scaling the image to fit the available size.
    */
   public static final int SCALING=1;

   /**
    Specifies tiling the image to fill the whole available area.
    */
   public static final int PATTERN=2;

   /**
    The current mode for painting the image.
    */
   private int mode=NORMAL;


   //-------------------------------------------------------------------------
   // constructors
   //-------------------------------------------------------------------------

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramImage</b>'s drag
    ability to the given value.
    @param  p_name Name.
    @param  p_img Image.
    @param  p_start Start time unit.
    @param  p_end End time unit.
    @param  p_dragDirection Drag direction.
    */
   public DjtDiagramImage(String p_name,Image p_img,
                          long p_start,long p_end,
                          int p_dragDirection)
   {
     // The image is kept as given and only read when painting; a null image leaves the entry
     // painting nothing but a message on standard error.
     super(p_name,p_start,p_end,p_dragDirection);
     img=p_img;
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramImage</b>'s drag
    ability to the given value.
    @param  p_name Name.
    @param  p_img Image.
    @param  p_start Start calendar.
    @param  p_end End calendar.
    @param  p_dragDirection Drag direction.
    */
   public DjtDiagramImage(String p_name,Image p_img,
                          Calendar p_start,Calendar p_end,
                          int p_dragDirection)
   {
     super(p_name,p_start,p_end,p_dragDirection);
     img=p_img;
   }
   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramImage</b>'s drag
    ability to the given value.
    @param  p_img Image.
    @param  p_start Start time unit.
    @param  p_end End time unit.
    @param  p_dragDirection Drag direction.
    */
   public DjtDiagramImage(Image p_img,long p_start,long p_end,
                          int p_dragDirection)
   {
     this(null,p_img,p_start,p_end,p_dragDirection);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramImage</b>'s drag
    ability to the given value.
    @param  p_img Image.
    @param  p_start Start calendar.
    @param  p_end End calendar.
    @param  p_dragDirection Drag direction.
    */
   public DjtDiagramImage(Image p_img,Calendar p_start,Calendar p_end,
                          int p_dragDirection)
   {
     this(null,p_img,p_start,p_end,p_dragDirection);
   }
   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramImage</b>'s drag
    ability to drag direction 2.
    @param  p_name Name.
    @param  p_img Image.
    @param  p_start Start time unit.
    @param  p_end End time unit.
    */
   public DjtDiagramImage(String p_name,Image p_img,
                          long p_start,long p_end)
   {
      this(p_name,p_img,p_start,p_end,2);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramImage</b>'s drag
    ability to drag direction 2.
    @param  p_name Name.
    @param  p_img Image.
    @param  p_start Start calendar.
    @param  p_end End calendar.
    */
   public DjtDiagramImage(String p_name,Image p_img,
                          Calendar p_start,Calendar p_end)
   {
     // This delegates to the named constructor, so p_name is passed on and the entry is
     // created with the given name.
     this(p_name,p_img,p_start,p_end,2);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramImage</b>'s drag
    ability to drag direction 2 and it has no specified name.
    @param  p_img Image.
    @param  p_start Start time unit.
    @param  p_end End time unit.
    */
   public DjtDiagramImage(Image p_img,long p_start,long p_end)
   {
     this(p_img,p_start,p_end,2);
   }

   /**
    Constructor.
    <p>This constructor initializes the <b>DjtDiagramImage</b>'s drag
    ability to drag direction 2 and it has no specified name.
    @param  p_img Image.
    @param  p_start Start calendar.
    @param  p_end End calendar.
    */
   public DjtDiagramImage(Image p_img,Calendar p_start,Calendar p_end)
   {
     this(null,p_img,p_start,p_end);
   }

   //-------------------------------------------------------------------------
   // methods
   //-------------------------------------------------------------------------

   /**
    Sets the current mode for painting the image.
    */
   public void setMode(int p_mode)
   {
      switch (p_mode)
      {
       case NORMAL:
       case SCALING:
       case PATTERN:
        mode=p_mode;
        break;
       default:
        throw new IllegalArgumentException("DjtDiagramImage:setMode():unknown mode!");
      }
   }

   /**
    Paints the content of this {@link DjtDiagramEntry} into the given graphics
    at the specified location.
    @param  p_gfx Graphics context to paint into.
    @param  p_x X position.
    @param  p_y Y position.
    @param  p_width Width.
    @param  p_height Height.
    */
   @Override
   protected void paintContent(Graphics p_gfx,int p_x,int p_y,
                               int p_width,int p_height)
   {
      if (img != null)
      {
         int mx,my,x=p_x,y=p_y,x2,w=p_width,h=p_height;
         // These centre values come from the given box; NORMAL mode recomputes them from the time
         // line before use.
         my=y+h/2;
         mx=x+w/2;
         DjtDiagramPanel dp=diagram.getDiagramPanel();
         // Image.getWidth and getHeight return -1 while the size is not yet known, with the
         // diagram panel as observer to be told when it is.
         int iWidth=img.getWidth(dp);
         int iHeight=img.getHeight(dp);

         switch (mode)
         {
          case NORMAL:
             // NORMAL ignores p_x and p_width and takes the horizontal span from the time line.
             // For example, start 100 and end 160 give w=60 and mx=130, so a 20 pixel wide image
             // is drawn from x=120.
             x=timeLine.getTimeUnitStart(startUnit);
             x2=timeLine.getTimeUnitEnd(endUnit);
             w=x2-x;
             my=y+h/2;
             mx=x+w/2;
             p_gfx.drawImage(img,mx-iWidth/2,my-iHeight/2,dp);

             // Insets are set to the free margin around the centred image. For example, h=30 and
             // iHeight=20 give top=bottom=5. They become negative when the image is larger than
             // the span.
             insets.top=(h-iHeight)/2;
             insets.bottom=insets.top;
             insets.left=(w-iWidth)/2;
             insets.right=insets.left;
             break;
          case SCALING:
             // The image is stretched to the whole box; its aspect ratio is not kept.
             p_gfx.drawImage(img,x,y,w,h,dp);
             break;
          case PATTERN:
           {
             int myX,myY=y;
             Shape clip=p_gfx.getClip();
             // clipRect intersects with the current clip, so tiles running past the right or
             // bottom edge are cut off at the box.
             p_gfx.clipRect(x,y,w,h);
             // tile row by row; an image without a known size is not tiled
             while (iWidth > 0 && iHeight > 0 && myY < y+h)
             {
                myX=x;
                while (myX < x+w)
                {
                   p_gfx.drawImage(img,myX,myY,dp);
                   myX+=iWidth;
                }
                myY+=iHeight;
             }
             // The caller's clip is restored so later painting is not limited to this entry's box.
             p_gfx.setClip(clip);
            }
      }
     }
     else
        System.err.println("DjtDiagramImage:no image specified!?!");
   }
}
