package com.dlsc.djt.gantt.scheduling;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
* A DiagramEntry which can display the usage, or capacity, of a resource.
*/
public class DjtCapacityEntry extends DjtDiagramEntry
{
	protected float capacity=0;
	protected boolean hasDetails=false;
	protected boolean showDetails=false;
	protected float[] details;
	protected Color[] dColors;
	protected boolean hasMisc=false;
	protected boolean showMisc=false;
	protected float[] misc;
	protected Color[] mColors;
	/**
	 * Shared static formatter; DecimalFormat is not thread-safe, so it is only fit for use from a
	 * single painting thread.
	 */
	protected final static DecimalFormat format=new DecimalFormat("###.##");
	protected Color overallocationColor=Color.red;
	protected static Color defaultColor=new Color(150,190,255);
	/**
	* Create a new DjtCapacityEntry.
	*/
	public DjtCapacityEntry(String name,long start,long end,int direction,float capacity)
	{
		super(name,start,end,direction);
		this.capacity=capacity;
		setBackground(defaultColor);
	}
	public DjtCapacityEntry()
	{
		// Leaves capacity at 0 and sets no background color.
		;
	}
	public DjtCapacityEntry(String name,Calendar start,Calendar end,int direction,float capacity)
	{
		super(name,start,end,direction);
		this.capacity=capacity;
		setBackground(defaultColor);
	}
	/**
	* Create a new DjtCapacityEntry.
	*/
	public DjtCapacityEntry(long start,long end,int direction,float capacity)
	{
		this(null,start,end,direction,capacity);
	}
	/**
	* Create a new DjtCapacityEntry.
	*/
	public DjtCapacityEntry(Calendar start,Calendar end,int direction,float capacity)
	{
		this(null,start,end,direction,capacity);
	}
	/**
	* Create a new DjtCapacityEntry.
	*/
	public DjtCapacityEntry(String name,long start,long end,float capacity)
	{
		this(name,start,end,3,capacity);
	}
	/**
	* Create a new DjtCapacityEntry.
	*/
	public DjtCapacityEntry(String name,Calendar start,Calendar end,float capacity)
	{
		this(name,start,end,3,capacity);
	}
	/**
	* Create a new DjtCapacityEntry.
	*/
	public DjtCapacityEntry(long start,long end,float capacity)
	{
		// Delegates to the direction constructor with direction 3, the same default the named
		// constructors use.
		this(start,end,3,capacity);
	}
	/**
	* Create a new DjtCapacityEntry.
	*/
	public DjtCapacityEntry(Calendar start,Calendar end,float capacity)
	{
		this(null,start,end,capacity);
	}
	/**
	* Returns a tool tip formatted as e.g. 120%.
	*/
	public String getToolTipText()
	{
		// Capacity is formatted with up to two decimals, e.g. 120.456 gives "120.46%".
		return format.format(capacity)+"%";
	}
	/**
	* Sets the total capacity of the resource in the represented time frame. 100 means
	* it's 100% used, whatever that means. 0 represents no used capacity at all, as expected.
	*/
	public void setCapacity(float capacity)
	{
		this.capacity=capacity;
	}
	/**
	* Returns the total capacity for the represented time frame.
	*/
	public float getCapacity()
	{
		return capacity;
	}
	/**
	* Sets the details for this entry. The details are percentage values, which must be stored
	* in an array of floats along with specifications for a color for each detail in an array of Colors.
	* Both arrays must be of the same size and match one float value with one color respectively. All
	* values are relative to the 100% level of this entry's capacity, i.e. a value of 100 in the details
	* means that this detail occupies all of the entry's capacity. The values themselves are not checked
	* for validity.
	* @see #showDetails(boolean)
	*/
	public void setDetails(float[] details,Color[] dColors)
	{
		// Each bad case throws its own message; valid input falls through and turns details on.
		if(details==null || dColors==null || details.length!=dColors.length)
		{
			if(details==null)
				throw new IllegalArgumentException("DjtCapacityEntry:setDetails():details==null!");
			else if(dColors==null)
				throw new IllegalArgumentException("DjtCapacityEntry:setDetails():dColors==null!");
			else if(details.length!=dColors.length)
				throw new IllegalArgumentException("DjtCapacityEntry:setDetails():details.length!=dColors.length");
		}
		// The arrays are kept by reference, so later changes by the caller show up on the next
		// repaint.
		this.details=details;
		this.dColors=dColors;
		hasDetails=true;	
	}
	/**
	* Returns the details data. Might be null if no details are set.
	*/
	public float[] getDetails()
	{
		return details;
	}
	/**
	* Returns true if this entry has properly set details, false otherwise.
	*/
	public boolean hasDetails()
	{
		return hasDetails;
	}
	/**
	* If you want to see the details this entry must have been properly setup with details
	* data and the details flag must be set to true. Use this flag to enable or disable the details view.
	*/
	public void showDetails(boolean show)
	{
		// Ignored when no details were set, so showDetails(true) before setDetails has no effect.
		if(!hasDetails || showDetails==show) return;
		showDetails=show;
		repaint();
	}
	
	/**
	* Sets the miscellaneous data for this entry, which will be displayed as markers.
	* This method is the same as {@link #setDetails}, namely it stores percentage values (floats)
	* along with the color each value should have in an array.
	* @see #setDetails
	*/	
	public void setMisc(float[] misc,Color[] mColors)
	{
		if(misc==null || mColors==null || misc.length!=mColors.length)
		{
			if(misc==null)
				throw new IllegalArgumentException("DjtCapacityEntry:setMisc():misc==null!");
			else if(mColors==null)
				throw new IllegalArgumentException("DjtCapacityEntry:setMisc():mColors==null!");
			else if(misc.length!=mColors.length)
				throw new IllegalArgumentException("DjtCapacityEntry:setMisc():misc.length!=mColors.length");
		}
		this.misc=misc;
		this.mColors=mColors;
		hasMisc=true;	
	}
	/**
	* Returns the miscellaneous data. Might be null if no data is set.
	*/
	public float[] getMisc()
	{
		return misc;
	}
	/**
	* Returns true if this entry has proper misc data, false otherwise.
	*/
	public boolean hasMisc()
	{
		return hasMisc;
	}
	/**
	* Show the miscellaneous data if it exists. See {@link #setMisc} to learn
	* how to set misc data.
	*/
	public void showMisc(boolean show)
	{
		// Ignored when no misc data was set, same as showDetails.
		if(!hasMisc || showMisc==show) return;
		showMisc=show;
		repaint();
	}
	/**
	* Sets the color for the overallocation display. This color will only be displayed
	* if this entry is inside a DjtResourceDiagram. The part of the DjtCapacityEntry
	* above the capacity line is filled with this color if the DjtCapacityEntry's
	* capacity exceeds the diagram's capacity, i.e. if the entry is overallocating the resource.
	* @see DjtResourceDiagram
	* @see #getOverallocationColor()
	*/
	public void setOverallocationColor(Color c)
	{
		overallocationColor=c;
	}
	/**
	* Get the overallocation color.
	* @see #setOverallocationColor
	*/
	public Color getOverallocationColor()
	{
		return overallocationColor;
	}
	protected void paintContent(Graphics g,int x,int y,int w,int h)
	{
		boolean insideResourceDiagram=false;
		int myH=h;
		int myY=y;
		float maxCapacity=100;
		// Outside a DjtResourceDiagram, percentages scale to the full row height and
		// overallocation is never drawn.
		if(diagram!=null && (diagram instanceof DjtResourceDiagram))
		{
			insideResourceDiagram=true;
			// The adjusted height is ten pixels less than the row, so 100% stays below the top
			// edge.
			myH=((DjtResourceDiagram)diagram).getAdjustedHeight();
			myY=((DjtResourceDiagram)diagram).getCapacityLineY();
			maxCapacity=((DjtResourceDiagram)diagram).getCapacity();
		}
		int eh=0;
		if(hasDetails && showDetails)
		{
			int yy=y+h;
			int length=details.length;
			for(int i=0;i<length;i++)
			{
				// Each detail is stacked on top of the previous one from the bottom; e.g. height
				// 90 and 25% gives a 22 pixel segment.
				eh=(int)(myH*(details[i]/100f));
				// Clipping keeps stacked details summing over 100% inside the row.
				g.clipRect(x,y,w,h);
				g.setColor(dColors[i]);
				g.fillRect(x,yy-eh,w,eh);
				yy-=eh;
			}
			// The top inset follows the top of the stack; it turns negative if the stack overflows
			// the row.
			insets.top=yy-y;
		}
		else
		{
			// The single bar is capped at the row height, e.g. 150% of 90 gives 135, clamped to h.
			eh=Math.min(h,(int)(myH*(capacity/100f)));
			g.setColor(getBackground());
			g.fillRect(x,y+h-eh,w,eh);
			insets.top=h-eh;
			if(insideResourceDiagram && capacity>maxCapacity)
			{
				// A negative diff means the bar top lies above the capacity line; that strip is
				// repainted in the overallocation color.
				int diff=y+h-eh-myY;
				if(diff<0)
				{
					g.setColor(overallocationColor);
					g.fillRect(x,myY+diff,w,-diff);
				}
			}
		}
		if(hasMisc && showMisc)
		{
			// Misc values are drawn as horizontal marker lines, each measured from the bottom on
			// its own, not stacked.
			int yy=y+h;
			int length=misc.length;
			for(int i=0;i<length;i++)
			{
				eh=(int)(myH*(misc[i]/100f));
				g.setColor(mColors[i]);
				g.drawLine(x,yy-eh,x+w-1,yy-eh);
			}	
		}
	}
}
