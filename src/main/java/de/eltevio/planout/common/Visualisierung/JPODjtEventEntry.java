/*
 * Gantt entry bound to a JPOGanttProcess, either set directly or taken from its JPODjtDataDiagram.
 * It cannot be resized, supports links, and forwards a left double-click to the chart's frame.
 * Drag cursors are blocked in the viewer application or when the active role disables moving or
 * resizing. Painting adds a comment marker, red bound circles with constraint symbols, and mass
 * project planning link marks on top of the base drawing.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.scheduling.DjtEventEntry;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.IPOComment;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class JPODjtEventEntry extends DjtEventEntry implements IPODjtDataEntry
{
   /**
    * Datenobjekt
    */
   protected JPOGanttProcess moData;

   /**
    * Attribute fuer Massenprojektplanung
    */
   protected boolean mbIsMPLinkSource = false;

   /**
    * Marks the entry as target of a mass project planning link; set through setMPLinkWest.
    */
   protected boolean mbIsMPLinkTarget = false;

   /**
    * Einfacher Konstruktor mit Defaultwert fuer DragDirection
    */
   public JPODjtEventEntry(Calendar cal)
   {
      super(cal);
      init();
      // The one-argument constructor always uses drag direction 3 and leaves selectability at the
      // base default.
      setDragDirection(3);
   }

   public JPODjtEventEntry(Calendar cal, int nDragDirection)
   {
      super(cal, nDragDirection);
      init();
      setDragDirection(nDragDirection);
      // Unlike the one-argument constructor, entries built with an explicit drag direction cannot
      // be selected.
      setSelectable(false);

   }

   private void init()
   {
      setResizable(false);
      // Double-clicks are handled here by an anonymous listener; link support is enabled right
      // after it.
      this.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            entry_mouseClicked(e);
         }
      });

      // Relationen
      setLinkSupport(20, 20);
   }

   private void entry_mouseClicked(MouseEvent e)
   {
      // Only a left-button double-click is forwarded. The sheet must be a JPODjtSheet and its
      // chart a JPODjtGanttChart with a frame, or the casts and calls fail.
      if (2 == e.getClickCount())
      {
         if (SwingUtilities.isLeftMouseButton(e))
         {
            JPODjtSheet sh = (JPODjtSheet) (getDiagram().getSheet());
            ((JPODjtGanttChart) sh.getGanttChart()).getFrame().processEntryDoubleClick(this, e);

         }
      }
   }

   protected void handleCursorWithMMEvent(MouseEvent e)
   {
      // In the viewer application the base cursor handling is never reached, so no move or resize
      // cursor appears.
      if (JPOInterface.getInstance().mstrApplication.equals(OCApplicationType.PO2_VIEWER))
         return;
      // Without a role everything is allowed. With a role, each of the two constraints blocks the
      // cursor only when it exists and is disabled, so both the move and the resize permission
      // must allow it.
      IPORole loRole = JPOInterface.getInstance().getActRole();
      if (null != loRole)
      {
         POGUIComponentProperties loProper = (POGUIComponentProperties) loRole
               .getRoleConstraint("Projektplanung.Aktionen.Vorgang verschieben");
         POGUIComponentProperties loProper2 = (POGUIComponentProperties) loRole
               .getRoleConstraint("Projektplanung.Aktionen.Vorgang verl\u00e4ngern/verk\u00fcrzen");
         if (null != loProper)
         {
            if (!loProper.isEnabled())
               return;
         }
         if (null != loProper2)
         {
            if (!loProper2.isEnabled())
               return;
         }
      }
      super.handleCursorWithMMEvent(e);
   }

   public JPopupMenu getPopupMenu()
   {
      // Falls back to the diagram's popup menu when the entry has none of its own.
      JPopupMenu loPop = super.getPopupMenu();
      if (null == loPop)
      {
         return getDiagram().getPopupMenu();
      }
      return loPop;
   }

   /**
    * Setzt das Vorgangs-Objekt
    * 
    * @param poTask das Objekt
    */
   public void setDataObject(JPOGanttProcess poTask)
   {
      moData = poTask;
   }

   /**
    * Liefert das zugeordnete Datenobjekt
    * 
    * @return das Vorgangsobjekt
    */
   public JPOGanttProcess getDataObject()
   {
      // A directly set process takes precedence. Only when none is set and the diagram is a
      // JPODjtDataDiagram is the diagram's object used, and only if it is a JPOGanttProcess;
      // otherwise the result is null.
      if (null == moData && getDiagram() instanceof JPODjtDataDiagram)
      {
         JPOInterfaceObject loTemp = ((JPODjtDataDiagram) getDiagram()).getDataObject();
         if (loTemp instanceof JPOGanttProcess)
            return (JPOGanttProcess) loTemp;
         else
            return null;
      }
      else
         return moData;
   }

   /**
    * Setzt den Tooltip-text
    */
   public String getAnnotation()
   {
      // The tooltip text is rebuilt from the data object on every call, so getDataObject must
      // return a process here.
      super.setAnnotation((getDataObject()).createAnnotationText());
      return super.getAnnotation();
   }

   /**
    * Ereignis: Zeichne mich ...
    * 
    * @param g Zeichen-Flaeche
    * @param x Start-X-Koordinate
    * @param y Start-Y-Koordinate
    * @param w Breite des zugeordneten Zeitraums
    * @param h Hoehe des zugeordneten Zeitraums
    * @param highlight Hervorhebung
    */
   protected void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight)
   {
      super.paintIt(g, x, y, w, h, highlight);

      //
      // Beschriftung, falls Kommentare dran
      //
      JPOGanttProcess loProc = getDataObject();
      // The instanceof test also excludes a null process.
      if (loProc instanceof JPOInterfaceProcess && loProc.hasComment())
      {
         // Marker centre near the bar's middle; for example, x=100, w=40, y=10, h=20 gives mx=121
         // and my=19, so the triangle's corners are (121,14), (121,20) and (126,20).
         int my = y + h / 2 - 1;
         int mx = x + w / 2 + 1;
         if (getDataObject() instanceof IPOComment)
         {
            IPOComment loObject = (IPOComment) getDataObject();
            if (loObject.hasComment())
            {
               g.setColor(Color.red);
               g.fillPolygon(new int[]
               {
                     mx, mx, mx + 5
               }, new int[]
               {
                     my - 5, my + 1, my + 1
               }, 3);
               g.setColor(Color.blue);
               g.drawLine(mx - 1, my, mx - 1, my - 3);
               g.drawLine(mx, my, mx + 4, my);
            }
         }
      }

      //
      // Beschraenkungs-Symbole anzeigen
      //
      if (diagram.getSheet() != null)
      {
         // The view setting decides whether bound symbols are painted at all.
         boolean paintTimeConstraints = ((JPODjtSheet) diagram.getSheet()).getViewShortInfo().showTaskBounds;
         /*
          * Im Belastungsdiagramm werden die Einschraenkungen nur fuer ausgewaehlte Eintraege angezeigt.
          */
         if (diagram instanceof POBurdonElementDiagram)
         {
            // In burden diagrams the symbols additionally require the entry to be selected.
            paintTimeConstraints &= this.isSelected();
         }

         if (paintTimeConstraints && getDataObject() instanceof POProcessAdapter)
         {
            // The circle diameter is capped at 9 and shrinks for low bars; for example, h=8 gives
            // rad=6. Subtracting rad/2 centres each circle on the bar's left or right edge.
            final int rad = Math.min(9, h - 2);
            final int yCircle = y + h / 2 - rad / 2;
            final int xCircleBegin = x - rad / 2;
            final int xCircleEnd = x + w - rad / 2;
            final POProcessAdapter proc = (POProcessAdapter) getDataObject();
            // Bit value 4 of the schedule type gates the start circle and bit value 8 gates the
            // end circle.
            final long tb = proc.getScheduleCalcType();

            // Start-Zeitpunkt
            Calendar paintStartDate = diagram.getSheet().getTimeLine().getTimeAt(x);
            Calendar origStartDate = getStartTime();
            // The start circle is drawn only when the time at the painted left edge is not later
            // than the entry's start time.
            if ((tb & 4L) > 0
                  && (paintStartDate.getTime().getTime() <= origStartDate.getTime().getTime()))
            {
               g.setColor(Color.red);
               g.fillOval(xCircleBegin, yCircle, rad, rad);
            }
            // Ende-Zeitpunkt
            Calendar paintEndDate = diagram.getSheet().getTimeLine().getTimeAt(x + w);
            Calendar origEndDate = getEndTime();
            // The entry's end time is moved back 12 hours before the comparison, so a painted end
            // up to 12 hours earlier still gets the end circle.
            origEndDate.add(Calendar.HOUR, -12);
            if ((tb & 8L) > 0
                  && (paintEndDate.getTime().getTime() >= origEndDate.getTime().getTime()))
            {
               g.setColor(Color.red);
               g.fillOval(xCircleEnd, yCircle, rad, rad);
            }

            // Further constraint symbols for the process are drawn by the shared JPODjtTaskEntry
            // routine.
            JPODjtTaskEntry.paintConstraints(g, timeLine, y, h, proc);
         }
      }

      /*
       * Zeige die MassenProjektplanungslinks
       */
      JPODjtActivityEntry.paintMPLinks(g, x - 4, y, w + 8, h, highlight, this);
   }

   /**
    * Setzt, ob der Eintrag Quelle eines MP-Links ist
    */
   public void setMPLinkEast(boolean pbIsLinkSource)
   {
      // "East" stores the source flag; setMPLinkWest stores the target flag.
      mbIsMPLinkSource = pbIsLinkSource;
   }

   /**
    * Setzt, ob der Eintrag Ziel eines MP-Links ist
    */
   public void setMPLinkWest(boolean pbIsLinkTarget)
   {
      mbIsMPLinkTarget = pbIsLinkTarget;
   }

   /**
    * liefert, ob der Eintrag Quelle eines MP-Links ist
    */
   public boolean isMPLinkEast()
   {
      return mbIsMPLinkSource;
   }

   /**
    * liefert, ob der Eintrag Ziel eines MP-Links ist
    */
   public boolean isMPLinkWest()
   {
      return mbIsMPLinkTarget;
   }
}
