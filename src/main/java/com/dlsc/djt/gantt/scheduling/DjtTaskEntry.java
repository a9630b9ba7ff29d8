/*
 * Paints a Gantt task bar as a six-point polygon whose two ends hang down as prongs, optionally
 * with an offset shadow behind it and a completion overlay on top. paintContent and paintHighlight
 * both route to paintIt, which maps the start and end units to pixels through the time line, fills
 * the polygon in normal or highlight colours, and then sets the vertical insets from the bar
 * height.
 */
package com.dlsc.djt.gantt.scheduling;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSummaryEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtTaskEntry;
import de.eltevio.planout.common.Visualisierung.POUniSheet;

import java.awt.Color;
import java.awt.Graphics;

/** Entry for an extended time related task.
 */
public class DjtTaskEntry extends DjtSummaryEntry
{
	/**
	 * Scratch buffers for the polygon points, rewritten on every paint; the shadow pass fills its
	 * polygon before the bar pass overwrites the same slots.
	 */
	protected int [] xx = new int[6];
	protected int [] yy = new int[6];

  
  protected boolean showShadow = false;

  
  public int entryHeight = 9;
  public boolean entryHeightAuto = false;
  
  public DjtTaskEntry(String name, DjtDiagramEntry[] kids, boolean dragable){
    super(name,kids,dragable);
    // A null foreground makes paintIt take the outline colour from the selection state or from a
    // darker background instead.
    this.setForeground(null);
    this.setBackground(Color.black);
    setLinkSupport(20, 20);
  }

  
  public DjtTaskEntry(String pName, DjtDiagramEntry[] kids)
  {
    this(pName,kids,false);
  }


  
  public DjtTaskEntry(String pName)
  {
    this(pName,null,false);
  }


  public DjtTaskEntry(DjtDiagramEntry[] kids)
  {
    this(null,kids,false);
  }

  public DjtTaskEntry(DjtDiagramEntry[] kids, boolean dragable)
  {
    this(null,kids,dragable);
  }

  public DjtTaskEntry()
  {
    this(null,null,false);
  }


  public void showBackdrop(boolean show)
  {
    this.showShadow = show;
  }

  /**
   * Pixel offset applied both right and down to the shadow polygon; being static, it is shared by
   * every task entry.
   */
  public static int backdropGap = 3;
  
  protected void paintContent(Graphics g,int x, int y, int w, int h)
  {
    this.paintIt(g,x,y,w,h,false);  // hier normales Paint   
  }

  
  
  protected void paintHighlight(Graphics g,int x, int y, int w, int h)
  {
    this.paintIt(g,x,y,w,h,true);  // hier Hervorhebung
  }
  
  protected void paintIt(Graphics g,int x, int y, int w, int h,boolean isHighlight)
  {
    long su = this.getStartUnit();
    long eu = this.getEndUnit();

    // Without a time line there are no pixel positions, so nothing is drawn and the insets keep
    // their previous values.
    if (null == timeLine)
      return;
    int m = y+(h/2);
    // Bar height is capped two pixels below the row height; with entryHeight 9 and h 8 it becomes
    // 6.
    int myHeight = Math.min(entryHeight, h-2);
    int x1 = timeLine.getTimeUnitStart(this.getStartUnit());
    int x2 = timeLine.getTimeUnitEnd(this.getEndUnit());
    // With myHeight 9, off is 3: the top edge sits at m-3, the inner bottom edge at m+3, and the
    // prongs reach m+7, four pixels lower, while the inner edge starts four pixels in from each
    // end.
    int off = (myHeight/2) -1;
    if (showShadow)
    {
      g.setColor(diagram.getDiagramPanel().getBackground().darker());
      int sx1 = x1+backdropGap;
      int sx2 = x2+backdropGap;
      int sm = m + backdropGap;
      xx[0] =  sx1;
      yy[0] =  sm - off;
      xx[1] =  sx2;
      yy[1] =  yy[0];
      xx[2] =  sx2;
      yy[2] =  sm+off+4;
      xx[3] =  sx2 - 4;
      yy[3] =  sm + off;
      xx[4] =  sx1 + 4;
      yy[4] =  yy[3];
      xx[5] = sx1;
      yy[5] = yy[2];
      g.fillPolygon(xx, yy, 6);
    }
    xx[0] =  x1;
    yy[0] =  m - off;
    xx[1] =  x2;
    yy[1] =  yy[0];
    xx[2] =  x2;
    yy[2] =  m+off+4;
    xx[3] =  x2 - 4;
    yy[3] =  m + off;
    xx[4] =  x1 + 4;
    yy[4] =  yy[3];
    xx[5] = x1;
    yy[5] = yy[2];


    if (isHighlight)
    {
      g.setColor(DjtSystem.getHighlight());
      g.fillPolygon(xx, yy, 6);
      g.setColor(DjtSystem.getHighlight().darker());
      g.drawPolygon(xx, yy, 6);
    }
    else
    {
      g.setColor(getBackground());
      g.fillPolygon(xx, yy, 6);
      Color c = getForeground();
      if (c != null)
        g.setColor(c);
      else if (null != getDiagram() && getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible())
      {
                  Color s = getTextSelectionColor();
                  if (s != null)
          g.setColor(s);
                  else
                    g.setColor(Color.black);
      }
      else
        g.setColor(getBackground().darker());
      g.drawPolygon(xx,yy,6);
    }

    //
    // add info about completed
    //
    try
    {
      // The casts assume the sheet and this entry are of those subtypes; any exception, including
      // a failed cast, is caught below and only printed, so the bar drawn above stays.
      if (((POUniSheet)this.getGanttChart().getSheet()).getViewShortInfo().mbShowCompletion)
      {
        float pc = (float)((JPODjtTaskEntry)this).getDataObject().getDegreeOfCompletion();
        if (pc >0)
        {
          if (isHighlight)
            g.setColor(DjtSystem.getHighlight().darker());
          else
            g.setColor(this.percentageColor);
          int realX = getTimeUnitStart(su);
          // The completion value multiplies the pixel span directly; for a span of 200 pixels and
          // a value of 0.25 the filled width is 50.
          int filledW = (int)((getTimeUnitEnd(eu) - realX) * pc);
          g.fillRect(realX,m - myHeight/2,filledW,myHeight-4);
          if (this.editPercentageComplete)
            this.percentageX = realX + filledW - 1;
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    

    // For h 20 and myHeight 9, inset is 5 at top and bottom, the integer half of the leftover
    // space.
    int inset = (h-myHeight)/2;
    insets.top = inset;
    insets.bottom = inset;

  }

  

  
  // Support fuer Anzeige Prozent Done
  
  // Variablen
  private boolean editPercentageComplete = false;
  private float percentageComplete = 0f;
  private Color percentageColor = Color.black;
  private int percentageX = 0;
  private boolean changingPercentage = false;
  
  /**
   * Sets the percentage complete, a value clamped to the interval [0; 100].
   */
  public void setPercentageComplete(float p) {
    // Clamped, then stored as a fraction: 150 becomes 1.0, -5 becomes 0 and 40 becomes 0.4.
    p = Math.max(0, Math.min(100, p));
    this.percentageComplete = p / 100f;
    if (!changingPercentage)
      fireStateChanged();
  }
  
  public float getPercentageComplete() {
    return this.percentageComplete;
  }

}
