/*
 * Diagram panel for the Gantt sheets that wires one mouse listener into both click and motion
 * handling, paints only a light gray background while painting is switched off, and accepts every
 * drop target. New relations are created only after the JPODjtGanttSheet approves them. Print
 * colors are swapped to white by setPrintColor and restored by resetPrintColor. Mouse motion
 * either shows a capacity-change tooltip over burden rows or highlights the relation under the
 * pointer in magenta, restoring the old colors when the pointer leaves it.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtRelation;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtTable;

import de.eltevio.planout.common.Visualisierung.Listeners.JPODjtMouseListener;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

public class JPODjtDiagramPanel extends DjtDiagramPanel
{

   /**
    * Used only to record exceptions thrown while a relation is being built.
    */
   private static Category LOG = Category.getInstance(JPODjtDiagramPanel.class);

   private JPODjtMouseListener ml;

   /**
    * Filled by setPrintColor with the background (index 0) and alternating color (index 1);
    * resetPrintColor reads it, so setPrintColor must have run first or the restore hits a null
    * array.
    */
   private Color[] panelColors = null;

   public JPODjtDiagramPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet)
   {

      super(timeLine, table, sheet);
      // The same listener instance receives both button and motion events of the panel.
      ml = new JPODjtMouseListener(this);
      addMouseListener(ml);
      addMouseMotionListener(ml);

   }

   /**
    * Mit <code>false</code> erfolgt kein RePaint bzw. es wird nur die Hintergrundfarbe dargestellt.
    */
   private boolean mbRepaintable = true;

   public void setRepaintable(boolean repaint)
   {
      mbRepaintable = repaint;
      // Repaints at once so the switch between gray fill and full drawing shows without waiting
      // for another event.
      repaint();
   }

   /**
    * Wenn <code>mbRepaintable == false</code> wird nur der Hintergrund gezeichnet.
    */
   public void paintComponent(Graphics g)
   {
      if (!mbRepaintable)
      {
         g.setColor(Color.lightGray);
         // Uses the current width and height, so the gray covers the whole panel whatever its
         // size.
         g.fillRect(0, 0, getWidth(), getHeight());
      }
      else
         super.paintComponent(g);
   }

   @Override
   protected DjtRelation relationFactory(DjtDiagramEntry source, DjtDiagramEntry target, int sourceHandle,
         int targetHandle)
   {
      JPODjtRelation rel = null;
      // On any other sheet type no relation is created at all, because the approval check lives in
      // JPODjtGanttSheet.
      if (!(getSheet() instanceof JPODjtGanttSheet))
         return null;
      try
      {
         // The sheet checks the handle pair against the two process data objects and returns null
         // to reject the relation. A diagram that is not a JPODjtDataDiagram, or a data object
         // that is not a JPOGanttProcess, causes a ClassCastException, which the catch block turns
         // into null.
         JPODjtGanttSheet sheet = (JPODjtGanttSheet) getSheet();

         // Datenanlage ...
         JPOInterfaceRelation relData = sheet.checkNewRelation(sourceHandle, targetHandle,
               (JPOGanttProcess) ((JPODjtDataDiagram) source.getDiagram()).getDataObject(),
               (JPOGanttProcess) ((JPODjtDataDiagram) target.getDiagram()).getDataObject());
         if (relData != null)
         {
            // The sheet's new-relation check is switched off only around the constructor call and
            // on again right after it; the approved relation data is attached once the relation
            // object exists.
            sheet.setNewRelationCheck(false);
            rel = new JPODjtRelation(source, target, sourceHandle, targetHandle);
            sheet.setNewRelationCheck(true);
            rel.setRelationObject(relData);
         }
      }
      catch (Exception ex)
      {
         // Every failure is logged and reported as "no relation", the same result as a rejection.
         LOG.error(null, ex);
         return null;
      }
      return rel;
   }

   /**
    * Setzt die Farbe auf weiss, ersetzt beim Drucken die grauen Diagrammbereiche
    */
   public void setPrintColor()
   {
      // Saves both current colors before they are overwritten, so the values from before printing
      // can be restored later.
      panelColors = getPanelBackground();
      panelBackground = Color.white;
      alternatingColor = Color.white;
   }

   public void resetPrintColor()
   {
      panelBackground = panelColors[0];
      alternatingColor = panelColors[1];
   }

   /**
    * Die aktuell markierte Beziehung
    */
   private DjtRelation m_relation;

   /**
    * Privates Attribut damit die urspruengliche Vordergrundfarbe gespeichert werden kann.
    */
   Color m_sourceColor, m_targetColor;

   /**
    * Ueberschriebene Methode um die Darstellung der Beziehung farblich zu markieren.
    */
   protected void processMouseMotionEvent(MouseEvent e)
   {
      // The base handling runs first on every motion event, whichever branch below is then taken.
      super.processMouseMotionEvent(e);

      // Tooltip fuer Kapa-Aenderung einblenden
      //
      if (getSheet() instanceof POBurdonElementSheet)
      {
         POBurdonElementSheet burdenSheet = (POBurdonElementSheet) getSheet();
         // A negative row means the pointer is not over any diagram row, so the capacity tooltip
         // is skipped.
         int row = getRowExact(e.getY());
         if (row >= 0)
         {
            DjtDiagram diag = getDiagrams()[row];
            if (diag instanceof POBurdonElementDiagram)
            {
               POBurdonElementDiagram burDiag = (POBurdonElementDiagram) diag;
               // The day index is the epoch milliseconds at the pointer divided by 86400000, the
               // number of milliseconds in a day; for example, 172800000 ms gives day 2.
               JPOInterfaceResource res = burDiag.getResource();

               // Tag seit Epoche (Millisekunden pro Tag)
               PO2CapacityDay day = res.getCapacityObject(getTimeLine().getTimeAt(e.getX())
                     .getTimeInMillis()
                     / 86400000L);

               // With an active change the method returns here, so relation highlighting is
               // skipped. The annotation is set only when a comment exists; otherwise the
               // annotation stays as it was.
               if (day != null && day.getCapacityChanges() != null && day.getCapacityChanges().getActiveChange() != null)
               {
                  PO2CapacityChange change = day.getCapacityChanges().getActiveChange();
                  StringBuilder builder = new StringBuilder();
                  // The tooltip shows the change type on the first line, then a blank line, then
                  // the comment.
                  builder.append(change.getChangeType() + "\n");
                  if (StringUtils.isNotEmpty(change.getComment()))
                  {
                     builder.append("\n");
                     builder.append(change.getComment());
                     setDefaultAnnotation(builder.toString(), new Rectangle(e.getPoint()));
                  }

                  return;
               }
            }
         }
      }

      // This is reached only when no active capacity change is under the pointer, so any earlier
      // capacity tooltip is cleared.
      setDefaultAnnotation(null, null);

      // Farbliche Markierung der Beziehung ...
      DjtRelation relation = findRelation(e.getX(), e.getY());
      if (relation != null)
      {
         // Only one relation is highlighted at a time. Moving straight from one relation onto
         // another keeps the first one magenta until the pointer leaves every relation.
         if (null == m_relation)
         {
            m_relation = relation;
            relation.setColor(Color.magenta);
            // The original foreground colors of both ends are saved before they turn magenta, so
            // they can be put back when the highlight ends.
            m_sourceColor = relation.getSource().getForeground();
            relation.getSource().setForeground(Color.magenta);
            m_targetColor = relation.getTarget().getForeground();
            relation.getTarget().setForeground(Color.magenta);
            repaint();
         }
      }
      else if (m_relation != null)
      {
         // The line color goes back to black, not to any earlier color; only the end entries get
         // their saved colors back.
         m_relation.setColor(Color.black);
         m_relation.getSource().setForeground(m_sourceColor);
         m_relation.getTarget().setForeground(m_targetColor);
         m_relation = null;
         repaint();
      }
   }

   /**
    * liefert <code>true</code>, wenn Diagramm gerade per Maus in der Groesse geaendert wird mit Basis-Implementierung
    * erreichbar
    */
   public boolean isResizing()
   {
      // Exposes the inherited resizing flag, which the base class otherwise keeps to itself.
      return resizing;
   }

   @Override
   public void paintDiagrams(Graphics g, int w, int h, int offset)
   {
      //
      // Superklasse zum anzeigen
      //
      super.paintDiagrams(g, w, h, offset);
   }

   @Override
   protected boolean checkDropTarget(MouseEvent poEvent, DjtDiagram poSourceDiag, DjtDiagram poTargetDiag)
   {
      // Every drop is accepted, whatever the source and target diagrams are.
      return true;
   }
}
