/*
 * Gantt chart that shows at most one top sheet and one optional bottom resource sheet in a
 * vertical JSplitPane. addSheet goes to addTopSheet, and checkSplitPane creates the split pane the
 * first time or puts it back into the centre. setBottomVisible hides the bottom panel, collapses
 * the divider and empties the bottom sheet while backing up its resource IDs. When the bottom is
 * shown again, the saved divider ratio is restored and, in manual resource view mode, the
 * backed-up resources are drawn again. Multiple sheets are rejected.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Listeners.JPODjtResizeListener;
import de.eltevio.planout.common.Visualisierung.Listeners.JPODjtTimeLineListener;
import de.eltevio.planout.common.Visualisierung.Listeners.POTableHighlightBurdons;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.log4j.Category;

public class JPODjtGanttChartSplit extends JPODjtGanttChart
{

   private static Category LOG = OCLogCategory.getInstance(JPODjtGanttChartSplit.class);

   /**
    * Divider position as a fraction of the split pane height; saved when the bottom is hidden and
    * capped at 0.8 when it is shown.
    */
   public double dividerLocation = 0.8d;

   private JSplitPane splitPane;

   private JPanel bottomPanel;

   private JPanel topPanel;

   /**
    * Desired visibility of the bottom sheet, applied again after each sheet is added.
    */
   protected boolean bottomVisible = false;

   /**
    * Hilfsliste, welche vor dem Entfernen des untere Diagramms per Checkbox gefuellt wird und vor beim Anzeigen verwendet wird.
    */
   private List<Long> resBackup;

   /**
    * 
    * JPODjtGanttChartSplit
    * 
    * Ein GanttChart also Gesamtansicht
    * 
    */
   public JPODjtGanttChartSplit(JPOInterface inter)
   {

      super(inter);
      // setMultipleSheets(true) throws, so this chart only ever runs in single-sheet mode.
      setMultipleSheets(false);
   }

   /**
    * Fuege ein Sheet hinzu
    * 
    * @param sheet das Sheet
    */
   public void addSheet(DjtSheet sheet)
   {
      // A sheet that is not a JPODjtSheet causes a ClassCastException.
      addTopSheet((JPODjtSheet) sheet);
   }

   /**
    * Fuegt ein 'Oberes Sheet' ein
    * 
    * @param poSheet
    */
   public void addTopSheet(JPODjtSheet poSheet)
   {
      if (null != poSheet)
      {

         poSheet.setBorder(BorderFactory.createEmptyBorder());
         poSheet.setGanttChart(this);
         updateMenuBar();

         // Tabellen-Listener zum Hervorheben der Belastungen
         poSheet.getTable().addTableListener(new POTableHighlightBurdons());

         // Splitpane anlegen
         checkSplitPane();

         // DividerResize
         JPODjtResizeListener resLis = new JPODjtResizeListener(this);
         poSheet.addPropertyChangeListener(resLis);

         poSheet.getTimeLine().addChangeListener(new JPODjtTimeLineListener(false, this));

         // Sheet in den oberen Bereich setzen
         if (topPanel.getComponentCount() == 1)
         {
            // Any earlier top sheet is replaced, so the top panel never holds more than one sheet.
            topPanel.remove(0);
         }

         topPanel.add(poSheet);

         // Only the toolbar is null-checked; the frame itself must already have been set.
         if (getFrame().getGanttToolBar() != null)
         {
            getFrame().getGanttToolBar().stateChanged(null);
         }

         LOG.debug(JPOMessages.getString("i_Geteilte_Ansicht") + bottomVisible);
         // Applies the current visibility again so the new top sheet appears with the existing
         // split state.
         setBottomVisible(bottomVisible);
      }
   }

   private void checkSplitPane()
   {
      if (null == getSplitPane())
      {
         createSheetSplitPane();
      }
      else
      {
         // With BorderLayout the last component added to CENTER wins, so the split pane ends up in
         // the centre again after removeSplitPane has put the tabbed pane there.
         JSplitPane sp = getSplitPane();
         removeSplitPane();
         add(sp, BorderLayout.CENTER);
      }
   }

   /**
    * Fuegt das 'untere' DjtSheet ein.
    * 
    * @param poSheet
    */
   public void addBottomSheet(JPODjtSheet poSheet)
   {

      // Requires a top sheet to exist, because its annotation state and divider location are read
      // from component 0 of the top panel.
      poSheet.setBorder(BorderFactory.createEmptyBorder());
      poSheet.setGanttChart(this);
      checkSplitPane();

      // DividerResize
      JPODjtResizeListener resLis = new JPODjtResizeListener(this);
      poSheet.addPropertyChangeListener(resLis);

      poSheet.hideTimeLineAdjuster();

      // The previous bottom sheet is removed first, so the bottom panel holds at most one sheet.
      if (bottomPanel.getComponentCount() != 0)
         bottomPanel.remove(bottomPanel.getComponent(0));

      // Show Planflaechen State wird uebernommen
      poSheet.getDiagramPanel().showAnnotations(
            ((JPODjtSheet) topPanel.getComponent(0)).getDiagramPanel().isShowingAnnotations());

      // The annotation setting and the table divider are copied from the top sheet so both sheets
      // line up.
      bottomPanel.add(poSheet);

      // Divider-Location merken um beide Sheets gleichzustellen
      ((JPODjtSheet) bottomPanel.getComponent(0)).setDividerLocation(((JPODjtSheet) topPanel.getComponent(0))
            .getDividerLocation());

      // Zeitverschiebungen bearbeiten
      poSheet.getTimeLine().addChangeListener(new JPODjtTimeLineListener(true, this));

      // Neuberechnen
      getSheet().getTimeLine().timeLineChanged();

      // Anzeige dem Variable bottomVisible anpassen
      setBottomVisible(bottomVisible);
      // Navigation controls are hidden only on the bottom sheet; the top sheet keeps them.
      poSheet.hideNavigationControls();
      poSheet.hideTimeLineAdjuster();

   }

   /**
    * 
    * createSheetSplitPane
    * 
    * Erstellt ein neues Sheet SplitPane
    * 
    */
   public void createSheetSplitPane()
   {
      // With a vertical split, the top sheet is placed above the bottom sheet.
      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      splitPane.setContinuousLayout(true);

      topPanel = new JPanel(new BorderLayout());
      bottomPanel = new JPanel(new BorderLayout());
      
      splitPane.setTopComponent(topPanel);
      splitPane.setBottomComponent(bottomPanel);
      splitPane.setBorder(BorderFactory.createEmptyBorder());
      
      // Visibility is applied right away, so a fresh split pane starts collapsed while
      // bottomVisible is false.
      add(splitPane, BorderLayout.CENTER);

      // SplitPane-Groesse abhaengig von bottomVisible einstellen
      setBottomVisible(bottomVisible);
   }

   public void removeSplitPane()
   {
      remove(splitPane);
      add(getTabbedPane(), BorderLayout.CENTER);
   }

   /**
    * Fuegt das 'untere' DjtSheet ein.
    */
   public void setBottomSheet(JPODjtSheet sheet)
   {

      // Unlike addBottomSheet, this places the sheet at SOUTH and adds no listeners and no
      // synchronisation with the top sheet.
      bottomPanel.removeAll();
      bottomPanel.add(sheet, BorderLayout.SOUTH);
   }

   /**
    * Liefert die SplitPane.
    * 
    * @return die SplitPane.
    */

   public JSplitPane getSplitPane()
   {
      return splitPane;
   }

   public void removeSheet(DjtSheet sheet)
   {
      // The panels exist only once the split pane has been created; the sheet itself is destroyed
      // after both panels are emptied.
      if (bottomPanel != null)
      {
         bottomPanel.removeAll();
      }
      if (topPanel != null)
      {
         topPanel.removeAll();
      }
      if (null != sheet)
      {
         sheet.destroy();
      }
   }

   public DjtSheet getSheet()
   {
      if (topPanel != null)
      {
         // The top sheet is component 0 of the top panel.
         if (topPanel.getComponentCount() > 0)
            return (DjtSheet) topPanel.getComponent(0);
         else
            return null;
      }
      return null;
   }

   public DjtSheet getSheet(String name)
   {
      DjtSheet sheet = getSheet();
      // Only the single top sheet is compared by name.
      if (null != sheet && sheet.getName().equals(name))
      {
         return sheet;
      }
      else
      {
         return null;
      }
   }

   public JPODjtSheet getBottomSheet()
   {
      try
      {
         // Any failure, such as no split pane, an empty panel or a sheet that is not a resource
         // sheet, gives null.
         return (JPODjtResourceSheet) ((JPanel) getSplitPane().getBottomComponent()).getComponent(0);
      }
      catch (Exception ex)
      {
         return null;
      }
   }

   public void setBottomVisible(boolean pbVisible)
   {

      bottomVisible = pbVisible;

      if (null != splitPane)
      {

         if (bottomVisible == false) // Abwahl
         {

            // Loeschen der Diagramme
            if (null != getBottomSheet())
            {
               // Resource IDs of every JPODjtResourceDiagram replace the earlier backup; an empty
               // bottom sheet keeps the previous backup.
               if (null != getBottomSheet().getDiagrams() && getBottomSheet().getDiagrams().length > 0)
               {
                  List<Long> resBackup = new ArrayList<Long>();

                  for (DjtDiagram diag : getBottomSheet().getDiagrams())
                     if (diag instanceof JPODjtResourceDiagram)
                     {
                        long id = (((JPODjtResourceDiagram) diag).getResource()).getID();
                        resBackup.add(id);
                     }
                  this.resBackup = resBackup;

               }
               // Entries are destroyed before the diagrams and table rows are removed.
               if (null != getBottomSheet().getEntries())
               {
                  for (DjtDiagramEntry e : getBottomSheet().getEntries())
                  {
                     e.destroy();
                  }
               }

               getBottomSheet().removeAllDiagrams();
               getBottomSheet().getTable().removeAllEntries();
               getBottomSheet().getDiagramPanel().clearVisibleDiagrams();

            }

            // Uber JSplitPane
            double ldTemp = (double) splitPane.getDividerLocation() / (double) splitPane.getHeight();
            // The ratio is kept only when it lies strictly between 0 and 1; for example, a divider
            // at 400 in a height of 500 gives 0.8. A zero height gives NaN or infinity, the check
            // fails, and the old value stays.
            if (ldTemp < 1d && ldTemp > 0d)
               dividerLocation = ldTemp;
            // A divider size of 0 hides the divider together with the bottom panel.
            splitPane.setDividerSize(0);
            bottomPanel.setVisible(false);

         }
         else
         // Anwahl
         {
            bottomPanel.setVisible(true);
            splitPane.setDividerSize(5);
            if (dividerLocation > 0d)
            {
               // For example, a saved ratio of 0.9 is shown as 0.8.
               if (dividerLocation > 0.8d)
               {
                  dividerLocation = 0.8d;
               }
               splitPane.setDividerLocation(dividerLocation);
            }

            // Wenn im Ressourcen Modus (Diagramm-Ansicht) werden Ressourcen wieder angezeigt
            if (null != getSheet() && ((JPODjtSheet) getSheet()).getFrame().getResourceViewModeType() == JPODjtFrame.RESOURCE_VIEW_MODE_MANUAL)
            {
               // Backed-up IDs are drawn again only in manual resource view mode, and the backup
               // is cleared afterwards, so each backup is restored only once.
               if (null != resBackup && resBackup.size() > 0)
               {
                  for (Long id : resBackup)
                     JPOInterface.getInstance().getResource(id)
                           .Visualize(getBottomSheet(), null);
                  resBackup.clear();
               }
            }

         }
      }

   }

   public boolean isBottomVisible()
   {
      return bottomVisible;
   }

   public void setDividerLocation(double pdLocation)
   {
      // Ignored while the bottom sheet is hidden or no split pane exists.
      if (splitPane != null && bottomVisible)
      {
         try
         {
            splitPane.setDividerLocation(pdLocation);
         }
         catch (IllegalArgumentException ex)
         {

            // JSplitPane rejects fractions outside 0 to 1, so the divider falls back to 15
            // percent.
            splitPane.setDividerLocation(0.15f);

         }
      }
   }

   public double getDividerLocation()
   {
      // As a side effect, this stores the fraction relative to the chart height, not the split
      // pane height, while it returns the pixel position. The split pane must exist.
      dividerLocation = (double) splitPane.getDividerLocation() / (double) this.getHeight();
      return splitPane.getDividerLocation();
   }

   public void setMultipleSheets(boolean b)
   {
      if (b)
      {
         throw new RuntimeException(JPOMessages.getString("Multiple_sheets_not"));
      }
      super.setMultipleSheets(b);
   }

   /**
    * Liefert alle Sheets
    * 
    * @return alle Sheets
    */
   public DjtSheet[] getSheets()
   {
      // Returns one sheet, or null rather than an empty array when no top sheet exists.
      if (null != getSheet())
      {
         DjtSheet[] loSheets = new DjtSheet[1];
         loSheets[0] = getSheet();
         return loSheets;
      }
      return null;
   }
}
