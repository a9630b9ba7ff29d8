/*
 * Gantt chart that holds the JPOInterface and the frame it belongs to. After every paint it
 * notifies the registered repaint listeners in the order they were added. Removing a sheet
 * refreshes the frame's toolbar state, so setFrame must have been called before any sheet is
 * removed.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.common.Visualisierung.Listeners.PORepaintListener;

import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

public class JPODjtGanttChart extends DjtGanttChart
{

   private JPOInterface mInter;

   private JPODjtFrame m_Frame;

   public JPODjtGanttChart(JPOInterface inter)
   {
      super();
      mInter = inter;
   }

   /**
    * Liefert <code>JPOInterface</code>
    */
   public JPOInterface getInterface()
   {
      return mInter;
   }

   /**
    * Setzt den <code>Frame</code> des <code>DjtSheet</code>
    */
   public void setFrame(JPODjtFrame frame)
   {
      m_Frame = frame;
   }

   /**
    * Liefert den Frame zum <code>DjtSheet</code>
    */
   public JPODjtFrame getFrame()
   {
      return m_Frame;
   }

   public void addSheet(DjtSheet sheet)
   {
      super.addSheet(sheet);

   }

   public void removeSheet(DjtSheet sheet)
   {
      super.removeSheet(sheet);
      // Needs a frame with a toolbar; without setFrame this call fails after the sheet has already
      // been removed.
      getFrame().getGanttToolBar().stateChanged(null);
   }

   /**
    * Zeichnet und benachrichtigt die Repaint-Listener
    */
   public void paint(Graphics g)
   {
      super.paint(g);
      // Listeners are called synchronously after the base painting, once per paint call.
      this.fireRepainted();
   }

   /**
    * Listener fuer "neugezeichnet"
    */
   private List<PORepaintListener> moListener = new Vector<PORepaintListener>();

   /**
    * Fuegt einen PaintListener hinzu
    * 
    * @param poListener der Listener
    */
   public void addRepaintListener(PORepaintListener poListener)
   {
      if (null != poListener)
      {
         // Null is ignored, but duplicates are not checked, so a listener added twice is notified
         // twice.
         moListener.add(poListener);
      }
   }

   /**
    * Entferne einen Listener
    */
   public void removeRepaintListener(PORepaintListener poListener)
   {
      if (null != poListener && moListener.contains(poListener))
      {
         // Removes one occurrence only; a listener added twice stays registered once.
         moListener.remove(poListener);
      }
   }

   /**
    * Feuert das Ereignis "neugezeichnet"
    */
   private void fireRepainted()
   {
      for (PORepaintListener loListener : moListener)
      {
         loListener.isRepainted();
      }
   }
}
