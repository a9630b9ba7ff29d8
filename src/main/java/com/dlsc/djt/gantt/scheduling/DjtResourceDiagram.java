package com.dlsc.djt.gantt.scheduling;

import com.dlsc.djt.DjtDrawingMethods;
import com.dlsc.djt.gantt.DjtDiagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.Icon;

/**
 * A Diagram that displays resource usage data. The data is placed
 * into {@link DjtCapacityEntry}s. A DjtResourceDiagram has similar
 * properties as a normal {@link DjtDiagram} but it can display
 * its maximum capacity as a line.
 */
public class DjtResourceDiagram extends DjtDiagram
{
	private int resourceDiagramHeight;
	private final static Font font = new Font("Helvetica",Font.PLAIN,10);
	private float capacity=100;
	private static final DecimalFormat format=new DecimalFormat("###.##");
	private boolean showCapacityLine=true;
	private int cly;
	public DjtResourceDiagram(String name,Icon icon,Object[] value)
	{
		super(name,icon,value);
	}
	public DjtResourceDiagram(String name,Icon icon)
	{
		super(name,icon);
	}
	public DjtResourceDiagram(String name)
	{
		super(name);	
	}
	public DjtResourceDiagram()
	{
		super();
	}
	/**
	* Only for use by entries that need to find out the adjusted drawing height
	* for their resource diagram.
	*/
	public int getAdjustedHeight()
	{
		return resourceDiagramHeight;
	}
	/**
	* If you set a capacity, a line is drawn at y=capacity on the x axis.
	* @param capacity Values from 0 to 100 allowed.
	*/
	public void setCapacity(float capacity)
	{
		if(!(capacity>=0 && capacity<=100)) throw new IllegalArgumentException("DjtResourceDiagram:setCapacity():value must be between 0 and 100 but is "+capacity);
		this.capacity=capacity;
		repaint();	
	}
	/**
	* Returns the current capacity value of this DjtResourceDiagram.
	*/
	public float getCapacity()
	{
		return capacity;
	}
	/**
	* Specifies if a capacity line should be displayed or not.
	*/
	public void showCapacityLine(boolean b)
	{
		showCapacityLine=b;
	}
	/**
	* Returns true if this DjtResourceDiagram is showing a capacity line, false otherwise.
	* @see #setCapacity
	*/
	public boolean isShowingCapacityLine()
	{
		return showCapacityLine;
	}
	/**
	* Returns the y coordinate of the capacity line.
	*/
	public int getCapacityLineY()
	{
		return cly;
	}
	
	public void paint(Graphics g,int x,int y,int w,int h,long min,long max)
	{
		// Ten pixels are kept free above 100% so the capacity label fits.
		resourceDiagramHeight=h-10;
		// The capacity line y is computed before entries paint, since they read it; e.g. h 110 and
		// capacity 50 gives y+60.
		cly=y+h-(int)((resourceDiagramHeight)/100.0*capacity);
		super.paint(g,x,y,w,h,min,max);
		if(showCapacityLine)
		{
			if(isSelected() && getDiagramPanel().getSelectionColorVisible())
			{
				Color c=getTable().getTextSelectionColor();
				if(c!=null)
					g.setColor(c);
				else
					g.setColor(getForeground());
			}
			else
				g.setColor(getForeground());
			// The line starts at x 0, not at the passed x, across the width w.
			DjtDrawingMethods.drawDashedLine(g,0,cly,w,cly,3,3);
			g.setFont(font);
			// The label sits two pixels above the line at the left edge.
			g.drawString(""+format.format(capacity)+"%",2,cly-2);
		}
	}
}
