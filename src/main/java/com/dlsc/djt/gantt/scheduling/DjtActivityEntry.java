package com.dlsc.djt.gantt.scheduling;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.planout.common.Visualisierung.POUniSheet;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * Visualizes an activity on a timeline. A backdrop can be shown behind
 * the bar to enhance legibility. The color
 * of the bars is controlled via the {@link #setBackground(Color)}
 * method. The foreground color is used for the bar's frame. If the
 * foreground color is null, the frame is drawn in black, or in the text
 * selection color while the diagram is selected. For percentage complete see {@link #setPercentageComplete}.
 */
public class DjtActivityEntry extends DjtDiagramEntry
{
	private boolean showShadow=false;
	public static int backdropGap=3;
	private boolean editPercentageComplete=false;
	private float percentageComplete=0.0f;
	private Color percentageColor=Color.black;
	private int percentageX=0;
	private boolean changingPercentage=false;
	private String lastLabel=null;
	public int entryHeight=9;
	public boolean entryHeightAuto=false;
	public DjtActivityEntry(String name,long start,long end,int direction)
	{
		super(name,start,end,direction);
		setForeground(null);	
		setBackground(new Color(150,190,255));
	}
	public DjtActivityEntry(String name,Calendar start,Calendar end,int direction)
	{
		super(name,start,end,direction);
		setForeground(null);
		setBackground(new Color(150,190,255));
	}
	public DjtActivityEntry(long start,long end,int direction)
	{
		this(null,start,end,direction);
	}
	public DjtActivityEntry(Calendar start,Calendar end,int direction)
	{
		this(null,start,end,direction);
	}
	public DjtActivityEntry(String name,long start,long end)
	{
		this(name,start,end,3);
	}
	public DjtActivityEntry(String name,Calendar start,Calendar end)
	{
		this(name,start,end,3);
	}
	public DjtActivityEntry(long start,long end)
	{
		this(null,start,end,3);
	}
	public DjtActivityEntry(Calendar start,Calendar end)
	{
		this(null,start,end,3);
	}
	public DjtActivityEntry()
	{
		// Start is Long.MAX_VALUE and end Long.MIN_VALUE, so the entry starts with an inverted,
		// empty time range.
		this(Long.MAX_VALUE,Long.MIN_VALUE);
	}
	/**
	* Show or hide a backdrop behind the activity bar.
	*/
	public void showBackdrop(boolean show)
	{
		showShadow=show;
	}
	/**
	* Returns true if the activity bar is showing a backdrop, false otherwise. The backdrop
	* looks like a shadow and improves legibility of the bar's name.
	*/
	public boolean isShowingBackdrop()
	{
		return showShadow;
	}
	/**
	* Allow the user to set the percentage complete of the activity visually. <b>Note:</b> The completion
	* display has to be enabled in the view of the gantt chart's sheet.
	* You should register a StateListener if you are interested in changing values.
	*/
	public void setPercentageCompleteEditable(boolean b)
	{
		editPercentageComplete=b;
	}
	/**
	* Return true if the user interface allows the setting of percentage complete values, false otherwise.
	*/
	public boolean getPercentageCompleteEditable()
	{
		return editPercentageComplete;
	}
	/**
	* Set the percentage complete of the activity.
	* @param p A value between 0-100.
	*/
	public void setPercentageComplete(float p)
	{
		// Input is clamped to 0..100 and stored as a fraction, so 150 becomes 1.0 and -5 becomes
		// 0.0.
		p=Math.max(0,Math.min(100,p));
		percentageComplete=p/100f;
		// While the user drags the marker, change events are held back and one event is sent on
		// release or exit instead.
		if(!changingPercentage) fireStateChanged();
	}
	/**
	* Return the percentage complete as a fraction between 0 and 1.
	*/
	public float getPercentageComplete()
	{
		return percentageComplete;
	}
	/**
	* Set the percentage complete indicator color.
	*/
	public void setPercentageColor(Color c)
	{
		percentageColor=c;
	}
	/**
	* Get the percentage complete indicator color.
	*/
	public Color getPercentageColor()
	{
		return percentageColor;
	}
	public void processMouseEvent(MouseEvent e)
	{
		DjtDiagramPanel dp=getDiagramPanel();
		if(dp==null || dp.getMode()!=DjtDiagramPanel.ARROW || !editPercentageComplete)
			super.processMouseEvent(e);
		else
		{
			Cursor cursor=dp.getCursor();
			// Percentage editing only starts when the motion handler has already switched the
			// panel cursor to a hand, i.e. the mouse sits on the completion edge.
			if(cursor!=null && cursor.getType()==Cursor.HAND_CURSOR)
			{
				if(e.getID()==MouseEvent.MOUSE_PRESSED)
				{
					changingPercentage=true;
					// The label is replaced by the live percentage while dragging, so the old one
					// is saved and restored on release or exit.
					lastLabel=getLabel();
				}
				else if(e.getID()==MouseEvent.MOUSE_RELEASED)
				{
					changingPercentage=false;
					setLabel(lastLabel);
					repaint();
					fireStateChanged();
				}
				else if(e.getID()==MouseEvent.MOUSE_EXITED)
				{
					// The label is only replaced, and the old one saved, while a press on the edge is
					// dragged.
					if(changingPercentage) setLabel(lastLabel);
					repaint();
					// Leaving the entry mid-drag ends the edit and still fires the pending state
					// change.
					if(changingPercentage)
					{
						changingPercentage=false;
						fireStateChanged();
					}
					dp.setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}		
			}
			else
				super.processMouseEvent(e);
		}
	}
	public void processMouseMotionEvent(MouseEvent e)
	{
		DjtDiagramPanel dp=getDiagramPanel();
		if(dp==null || dp.getMode()!=DjtDiagramPanel.ARROW || !editPercentageComplete)
			super.processMouseMotionEvent(e);
		else
			if(e.getID()==MouseEvent.MOUSE_MOVED)
			{
				// The grab zone is five pixels wide, centered on the right edge of the filled
				// completion part.
				if(e.getX()>=percentageX-2 && e.getX()<=percentageX+2)
					dp.setPanelCursor(new Cursor(Cursor.HAND_CURSOR));
				else
					super.processMouseMotionEvent(e);
			}
			else if(changingPercentage)
			{
				Rectangle r=getBounds();
				// Position is measured from the entry's left bound and clamped at zero; dragging
				// past the right end can give values above 100, which setPercentageComplete
				// clamps.
				int x=Math.max(0,e.getX()-r.x);
				// Dividing by width-1 lets the last pixel map to 100, e.g. width 101 and x 50
				// gives 50.
				int p=(int)(x/(r.width-1.0)*100.0); 
				setPercentageComplete(p);
				setLabel(""+p+"%");
				repaint();
			}
			else
				super.processMouseMotionEvent(e);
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
		long su=getStartUnit();
		long eu=getEndUnit();
		// Incoming x and w are ignored; the bar is recomputed from the timeline units and is at
		// least one pixel wide.
		x=timeLine.getTimeUnitStart(su);
		w=Math.max(1,timeLine.getTimeUnitEnd(eu)-x);
		int m=y+h/2;
		// Bar height is entryHeight but leaves one pixel above and below within the row.
		int myHeight=Math.min(entryHeight,h-2);
		if(showShadow)
		{
			g.setColor(diagram.getDiagramPanel().getBackground().darker());
			g.fillRect(x+backdropGap,m-myHeight/2+backdropGap,w,myHeight);
		}

		if(highlight)
			g.setColor(DjtSystem.getHighlight());
		else
			g.setColor(getBackground());
		g.fillRect(x,m-myHeight/2,w,myHeight);

		// Completion is only drawn when the chart's sheet is a POUniSheet whose view enables it;
		// any exception here is printed and painting goes on.
		if(getGanttChart().getSheet() instanceof POUniSheet)
			try
			{
				if(((POUniSheet)getGanttChart().getSheet()).getViewShortInfo().mbShowCompletion)
				{
					// Reset to the bar start so a stale grab position is not kept when completion
					// is zero.
					percentageX=x;
					float pc=getPercentageComplete();
					if(pc>0)
					{
						if(highlight)
							g.setColor(DjtSystem.getHighlight().darker());
						else
							g.setColor(percentageColor);
						int realX=getTimeUnitStart(su);
						int filledW=(int)((getTimeUnitEnd(eu)-realX)*pc);
						// The fill is four pixels shorter than the bar so the bar color shows
						// below it.
						g.fillRect(realX,m-myHeight/2,filledW,myHeight-4);
						if(editPercentageComplete)
							percentageX=realX+filledW-1;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		if(highlight)
			g.setColor(DjtSystem.getHighlight().darker());
		else
		{	
			Color c=getForeground();
			if(c!=null)
				g.setColor(c);
			else
			{
				if(getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible())
				{
					Color s=getTextSelectionColor();
					if(s!=null)						
						g.setColor(s);
					else
						g.setColor(Color.black);	
				}
				else
					g.setColor(Color.black);
			}
		}
		g.drawRect(x,m-myHeight/2,w-1,myHeight-1);
		int d=0;
		// For odd row heights the top inset is one pixel smaller, matching the bar placed at
		// y+h/2.
		if(h%2==1) d=1;
		int inset=(h-myHeight)/2;
		insets.top=inset-d;
		insets.bottom=inset;		
	}

	/**
	* Change the bar's size from anywhere between 5 (min) to 30 (max).
	*/
	public void setEntryHeight(int height)
	{
		// Values are clamped to 5..30 rather than rejected.
		if(height<5)
			entryHeight=5;
		else if(height>30)
			entryHeight=30;
		else
			entryHeight=height;
	}
}
