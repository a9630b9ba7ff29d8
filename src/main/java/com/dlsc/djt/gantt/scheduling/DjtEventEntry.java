/*
 * Draws a single point-in-time entry as a diamond, box or circle centred in its cell, optionally
 * over a darker backdrop offset by backdropGap. Every constructor passes the same time as both
 * start and end to the superclass. paintContent and paintHighlight both delegate to paintIt, whose
 * flag switches the fill and outline to the highlight color. paintIt then sets the insets around
 * the drawn shape.
 */
package com.dlsc.djt.gantt.scheduling;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramEntry;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

/**
 * A DiagramEntry that represents one point in time. The timeline
 * has to represent a value range that makes sense, e.g. a month range for the
 * first quarter of a specific year. The event is represented by a filled
 * shape (diamond, box or circle).
 */
public class DjtEventEntry extends DjtDiagramEntry
{
	private boolean showShadow=false;
	public static final int DIAMOND=0;
	public static final int BOX=1;
	public static final int CIRCLE=2;
	private int shape=DIAMOND;
	public static int backdropGap=3;
	/**
	 * Reusable corner buffers for the diamond polygon, filled top, right, bottom, left. The shadow
	 * and the shape both overwrite them within a single paintIt call.
	 */
	private int[] xx=new int[4];
	private int[] yy=new int[4];
	public DjtEventEntry(String name,long time,int direction)
	{
		super(name,time,time,direction);
		setBackground(Color.red);
		setForeground(Color.black);
	}
	public DjtEventEntry(String name,Calendar time,int direction)
	{
		super(name,time,time,direction);
		setBackground(Color.red);
		setForeground(Color.black);
	}
	public DjtEventEntry(long time,int direction)
	{
		this(null,time,direction);
	}
	public DjtEventEntry(Calendar time,int direction)
	{
		this(null,time,direction);
	}
	public DjtEventEntry(String name,long time)
	{
		this(name,time,3);
	}
	public DjtEventEntry(String name,Calendar time)
	{
		this(name,time,3);
	}
	public DjtEventEntry(long time)
	{
		this(null,time,3);
	}
	public DjtEventEntry(Calendar time)
	{
		this(null,time,3);
	}
	public DjtEventEntry()
	{
		this(Long.MAX_VALUE);
	}
	/**
	* Change the events shape to one of DIAMOND, BOX or CIRCLE.
	* @throws IllegalArgumentException If <code>shape</code> is not one of the given values.
	*/
	public void setShape(int shape)
	{
		// Only the three shape constants pass, so shape always holds a value that paintIt's switch
		// handles.
		if(shape==DIAMOND || shape==BOX || shape==CIRCLE)
			this.shape=shape;
		else
			throw new IllegalArgumentException("DjtEventEntry:setShape():unknown shape! (Use DIAMOND, BOX, CIRCLE)");
	}
	/**
	* Get the current shape of this event. See {@link #setShape} for legal values.
	*/
	public int getShape()
	{
		return shape;
	}
	/**
	* Show or hide a backdrop behind the event.
	*/
	public void showBackdrop(boolean show)
	{
		showShadow=show;
	}
	public String getStatusMessage()
	{
		// Appends the timeline's text for the start unit, prefixed by the name only when one is
		// set.
		String name=getName();
		if(name!=null)
			return name+" "+timeLine.getString(getStartUnit());
		else
		{
			return timeLine.getString(getStartUnit());
		}
	}
	protected void paintContent(Graphics g,int x,int y,int w,int h)
	{
		paintIt(g,x,y,w,h,false);
	}
	protected void paintHighlight(Graphics g,int x,int y,int w,int h)
	{
		paintIt(g,x,y,w,h,true);
	}	
	protected void paintIt(Graphics g,int x,int y,int w,int h,boolean highlight)
	{	
		int my=y+h/2;
		int mx=x+w/2;
		// Caps the shape's half-size at 5 pixels. myHeight2 is the side of the box or circle, e.g.
		// h=20 gives myHeight 5 and side 8, and h=3 gives 3 and 4.
		int myHeight=Math.min(5,h);
		int myHeight2=myHeight*2-2;		
		switch(shape)
		{
			case DIAMOND:
			{
				if(showShadow)
				{
					g.setColor(diagram.getDiagramPanel().getBackground().darker());
					// The backdrop is the same diamond shifted right and down by backdropGap. It
					// is painted first so the shape covers all but its offset edge.
					xx[0]=x+(w-1)/2+backdropGap;
					xx[1]=xx[0]+myHeight;
					xx[2]=xx[0];
					xx[3]=xx[0]-myHeight;
					yy[0]=my-myHeight+backdropGap;
					yy[1]=my+backdropGap;
					yy[2]=my+myHeight+backdropGap;
					yy[3]=my+backdropGap;
					g.fillPolygon(xx,yy,4);
				}
				xx[0]=x+(w-1)/2;
				xx[1]=xx[0]+myHeight;
				xx[2]=xx[0];
				xx[3]=xx[0]-myHeight;
				yy[0]=my-myHeight;
				yy[1]=my;
				yy[2]=my+myHeight;
				yy[3]=my;		
				// When highlighted, fill and outline share the highlight color. Otherwise the
				// background fills the shape and the foreground outlines it.
				if(highlight)
				{
					g.setColor(DjtSystem.getHighlight());
					g.fillPolygon(xx,yy,4);
					g.drawPolygon(xx,yy,4);
				}
				else
				{
					g.setColor(getBackground());
					g.fillPolygon(xx,yy,4);
					g.setColor(getForeground());
					g.drawPolygon(xx,yy,4);
				}
				break;
			}
			case BOX:
			{
				// Moves from the centre to the top-left corner so the side of 2*myHeight-2 is
				// centred. For example, a centre of 50 with myHeight 5 gives a corner of 46,
				// spanning 46 to 54.
				mx=mx-myHeight+1;
				my=my-myHeight+1;
				if(showShadow)
				{
					g.setColor(diagram.getDiagramPanel().getBackground().darker());
					g.fillRect(mx+backdropGap,my+backdropGap,myHeight2,myHeight2);
				}
				if(highlight)
				{
					g.setColor(DjtSystem.getHighlight());
					g.fillRect(mx,my,myHeight2,myHeight2);
					g.drawRect(mx,my,myHeight2,myHeight2);
				}
				else
				{
					g.setColor(getBackground());
					g.fillRect(mx,my,myHeight2,myHeight2);
					g.setColor(getForeground());
					g.drawRect(mx,my,myHeight2,myHeight2);
				}
				break;
			}
			case CIRCLE:
			{
				mx=mx-myHeight+1;
				my=my-myHeight+1;
				if(showShadow)
				{
					g.setColor(diagram.getDiagramPanel().getBackground().darker());
					g.fillOval(mx+backdropGap,my+backdropGap,myHeight2,myHeight2);
				}
				if(highlight)
				{
					g.setColor(DjtSystem.getHighlight());
					g.fillOval(mx,my,myHeight2,myHeight2);
					g.drawOval(mx,my,myHeight2,myHeight2);
				}
				else
				{
					g.setColor(getBackground());
					g.fillOval(mx,my,myHeight2,myHeight2);
					g.setColor(getForeground());
					g.drawOval(mx,my,myHeight2,myHeight2);
				}
				break;
			}
			default:
				// Tritt nie ein!
				break;
		}
		// Top and bottom insets leave the space outside the shape, e.g. h=20 gives 10-5=5. Left
		// and right are -myHeight, matching the shape's half-width, which reaches past a cell
		// narrower than the shape.
		int inset=h/2-myHeight;
		insets.top=inset;
		insets.bottom=inset;
		insets.left=-myHeight;
		insets.right=-myHeight;
	}
}
