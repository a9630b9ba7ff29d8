/*
 * A dialog for fine-grained planning of one process: it lays out the process's daily load per
 * assigned resource in a table and writes the user's edits back to the process and its resources.
 * setDataObject must be called with a process before the dialog is used, because building the
 * table model, counting its columns and saving all read moDataObject. The table has one row per
 * process resource and holds the resource name, one cell per calendar day from start to end, the
 * target total, and the running total of the day cells. The save button turns the edited hours
 * into new load elements, replaces the process's load over its date range, stores the new target
 * on each process resource and refreshes the process on the Gantt sheet.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Category;

/**
 * Dialog, der die Feinplanung eines Vorgangs anzeigt und gestattet.
 */
public class PO2DialogUserPlanning extends JDialog
{
   /**
	 * Das Datenobjekt
	 */
	private POProcessAdapter moDataObject = null;
   /**
	 * Der JScroller, in welchem die Tabelle dargestellt wird
	 */
	private JScrollPane moScroll = new JScrollPane(); 
   /**
	 * Die Tabelle mit den Feinplanungsdaten
	 */
	private JTable moTable = new JTable();

   /**
    * The save handler assumes the table model is a WorkingDayTableModel, which exists only after
    * setDataObject was given a non-null process.
    */
   private JButton moSaveButton = new JButton(JPOMessages.getString("b_po2_DUP_uebernehmen"));
   private JButton moCancel = new JButton(JPOMessages.getString("b_po2_DUP_abbrechen"));
   
   private JPODjtGanttSheet moSheet = null;

   /**
    * One two-decimal format is shared by display, cell input parsing and the target/total
    * comparison on save. It uses the default locale's decimal separator, so input must use the
    * same separator as the display.
    */
   private NumberFormat loF = new DecimalFormat("#.##");
   
   /**
    * Receives the POException errors from load lookups, saving and sheet refresh, which are logged
    * instead of shown to the user.
    */
   private static Category LOG = OCLogCategory.getInstance(POProcessAdapter.class);
   
   /** Creates a new instance of PO2DialogUserPlanning */
	public PO2DialogUserPlanning(Frame poParent, JPODjtGanttSheet poSheet)
	{
		super(poParent, "Feinplanung");
      moSheet = poSheet;
      // Builds the empty layout only; the table gets its model later in updateDialog.
      initDialog();
	}
   
	private void initDialog()
	{
      JPanel loPan = new JPanel();
      loPan.setLayout(new BorderLayout());
      // The panel gives the table a preferred area of 500 x 100, which pack() in setVisible uses
      // to size the dialog.
      loPan.setPreferredSize(new Dimension(500, 100));
      loPan.add(moScroll, BorderLayout.CENTER);
      
      // Auto-resize is off so every day column keeps its own width and wide date ranges scroll
      // horizontally instead of shrinking.
      moTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      moTable.setRowSelectionAllowed(false);
      moTable.setColumnSelectionAllowed(false);
      moTable.setPreferredScrollableViewportSize(new Dimension(500, 100));

      moScroll.setViewportView(moTable);
      moScroll.setSize(500, 100);
      moScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      
      moSaveButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e)
         {
            // Stopping an active edit first pushes the typed text through setValueAt, so the last
            // entered value is included in the lines read below.
            if (moTable.isEditing())
               moTable.getCellEditor().stopCellEditing();
            // getData returns the model's live row vectors, so the loops below read the user's
            // edited values directly.
            Vector loLines = ((WorkingDayTableModel)moTable.getModel()).getData();
            boolean lbAsk = false;
            for (int i=0; i<loLines.size(); i++)
            {
               Vector loLine = (Vector)loLines.get(i);
               // Compares the running total (last column) with the target (second-to-last) after
               // formatting both to two decimals. For example, target 8 and total 7.5 give "8" and
               // "7.5", so the user is asked to confirm.
               if (!loF.format(((Number)loLine.get(loLine.size()-1)).doubleValue()).equals(loF.format(((Number)loLine.get(loLine.size()-2)).doubleValue())))
                  lbAsk = true;
            }
            if (true == lbAsk)
            {
               int liResult = JOptionPane.showConfirmDialog(PO2DialogUserPlanning.this.moSheet, JPOMessages.getString("p_po2_DUP_vorgbelaendern1") + JPOMessages.getString("p_po2_DUP_vorgbelaendern2") + JPOMessages.getString("p_po2_DUP_vorgbelaendern3"),
                                                  JPOMessages.getString("p_po2_DUP_vorgbelaendern4"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
               // Answering No leaves the dialog open with the edits still in the table.
               if (liResult == JOptionPane.NO_OPTION)
               {
                  return;
               }
            }
            // durchgehe alle Ressourcen
            int liDura = (int)(PO2DialogUserPlanning.this.moDataObject.getEndDate()/86400000L - PO2DialogUserPlanning.this.moDataObject.getStartDate()/86400000L + 1);
            // Rows were built in updateDialog from this same values() collection, so rowCount
            // pairs each resource with its row only as long as both iterations return the same
            // order.
            Collection poResources = PO2DialogUserPlanning.this.moDataObject.getProcessResources().values();
            int rowCount = 0;
            Vector loTempBurdons = new Vector();
            Iterator loIter = poResources.iterator();
            while (loIter.hasNext())
            {
               PCCProcessResource loProcRes = (PCCProcessResource)loIter.next();
               PO2Resource loRes = (PO2Resource)JPOInterface.getInstance().getResource(loProcRes.getResourceID());
               Vector loLine = (Vector)loLines.get(rowCount);
               // durchgeh alle Tage
               for (int i=0; i<liDura; i++)
               {
                  // hole Kapazitaeten fuer diesen Tag, der Vorgang muss mit drauf sein
                  ArrayList loBurdons = new ArrayList();
                  try
                  {
                    // The argument is the day number of the i-th day, matching column i+1 of the
                    // row.
                    loBurdons = loRes.getBurdons((PO2DialogUserPlanning.this.moDataObject.getStartDate() + i*86400000L)/86400000L).getBurdonObjects();
                  }
                  catch (POException ex)
                  {
                    PO2DialogUserPlanning.LOG.error(ex, ex);
                  }
                  // Catches a day whose load list is null; a failed lookup leaves the empty list
                  // from above.
                  if (null != loBurdons)
                  {
                    // finde den Vorgang in der Kapazitaets-Liste
                    Iterator loBurdonIter = loBurdons.iterator();
                    while(loBurdonIter.hasNext())
                    {
                      JPOInterfaceBurdonElement loBurdon = (JPOInterfaceBurdonElement)loBurdonIter.next();
                      // A day's edit is only carried over when the resource already has an actual
                      // load entry for this process on that day. Cells for other days are not
                      // written.
                      if (loBurdon.getProcID() == PO2DialogUserPlanning.this.moDataObject.getID() && loBurdon.isActual() == true)
                      {
                        // nun muss man die Kapazitaet setzen
                        JPOInterfaceBurdonElement loNewBurdon = JPOInterface.getAppExt().factoryBurdonElement();
                        loNewBurdon.setDay(loBurdon.getDay());
                        // Reverses the model's division by 60: a cell value of 7.5 becomes a load
                        // of 450.
                        loNewBurdon.setBurdon((long)(((Number)loLine.get(i+1)).doubleValue()*60));
                        loNewBurdon.setResID(loBurdon.getResID());
                        loNewBurdon.setState(3L);
                        PO2DialogUserPlanning.this.moDataObject.setBurdonProperties(loNewBurdon);
                        // in loTempBurdons merken
                        loTempBurdons.add(loNewBurdon);
                      }
                    }
                  }
               }
               // setze nun noch die Soll-Kapa in der Prozess-Resource
               loProcRes.setSollkapazitaet((long)(((Number)loLine.get(loLine.size()-1)).doubleValue()*60*1000));
               loProcRes.setChanged(true);
               loProcRes.setUserPlanning(true);
               rowCount++;
            }
            // nun ablegen in den Vorgang
            if (loTempBurdons.size() > 0)
            {
              // Only runs if at least one matching load entry was found, so a process without any
              // keeps its existing entries and flags.
              try
              {
                // erstmal alle BurdonEntries deaktivieren
                PO2DialogUserPlanning.this.moDataObject.deaktivateAllBurdons(PO2DialogUserPlanning.this.moDataObject.getStartDate()/86400000L, PO2DialogUserPlanning.this.moDataObject.getEndDate()/86400000L);
                PO2DialogUserPlanning.this.moDataObject.setFixed(true);
                PO2DialogUserPlanning.this.moDataObject.setChanged(true);
                // die neuen reinschreiben
                Iterator loBurdonIter = loTempBurdons.iterator();
                while (loBurdonIter.hasNext())
                {
                  JPOInterfaceBurdonElement loTemp = (JPOInterfaceBurdonElement)loBurdonIter.next();
                  // Each new element is registered both on the process and on the resource it
                  // belongs to.
                  PO2DialogUserPlanning.this.moDataObject.addBurdonElement(loTemp);
                  JPOInterface.getInstance().getResource(loTemp.getResID()).addBurdonElement(loTemp);
                }
              }
              catch (POException ex)
              {
                // An exception stops the loop, so elements after the failing one are not added.
                PO2DialogUserPlanning.LOG.error(ex, ex);
              }
            }
            // nun setze die Incons neu, Vorgang liegt bereits
            Vector loVec = new Vector();
            loVec.add(moDataObject);
            try
            {
              // Only this process is redrawn on the sheet. The dialog stays open after saving.
              moSheet.refreshObjects(loVec, -1);
            }
            catch (POException e1)
            {
              PO2DialogUserPlanning.LOG.error(e1, e1);
            }
         }
      });
      
      moCancel.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e)
         {
            // Closes the dialog without writing anything; the edited model is replaced on the next
            // setDataObject.
            dispose();
         }
      });
      
      getContentPane().setLayout(new GridBagLayout());
      // The table spans both grid columns in the first row and takes all vertical weight. Cancel
      // and save share the row below with equal width.
      getContentPane().add(loPan, new GridBagConstraints(0, 0, 2, 1, 0, 1,
                                                      GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                                                      new Insets(5, 5, 5, 5), 0, 0));
      getContentPane().add(moCancel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                                                      GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                                                      new Insets(5, 5, 5, 5), 0, 0));
      getContentPane().add(moSaveButton, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                                                      GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                                                      new Insets(5, 5, 5, 5), 0, 0));
	}
   /**
   Setzt das DatenObjekt
   @param poDataObject das Datenobjekt
	*/
	public void setDataObject(POProcessAdapter poDataObject)
	{
		moDataObject = poDataObject;
      // Rebuilds the title, model and column widths for the new process, or clears the view when
      // given null.
      updateDialog();
	}

   private void updateDialog()
   {
      if (null != moDataObject)
      {
         JPOInterfaceProject loProject = (JPOInterfaceProject)moDataObject.getProjectRef();
         
         // Assumes the process's project reference is a JPOInterfaceProject.
         setTitle(loProject.getName() + " - " + moDataObject.getName());
         
         Vector loVec = new Vector(moDataObject.getProcessResources().values());
         
         moTable.setModel(new WorkingDayTableModel(loVec));
         
         // getColumn looks columns up by header value, so these keys must equal the strings
         // getColumnName returns.
         moTable.getColumn(JPOMessages.getString("str_po2_DUP_res")).setMinWidth(75);
         moTable.getColumn(JPOMessages.getString("str_po2_DUP_sumIST")).setMinWidth(80);
         moTable.getColumn(JPOMessages.getString("str_po2_DUP_sumSoll")).setMinWidth(80);
         
         // Covers only the day columns (1 to count-3); they get a narrow minimum and the renderer
         // that greys out days that cannot be edited.
         for (int i=1; i<moTable.getColumnCount()-2; i++)
         {
            moTable.getColumnModel().getColumn(i).setMinWidth(35);
            moTable.getColumnModel().getColumn(i).setCellRenderer(new DisabledColumnRenderer());
         }
         moScroll.setViewportView(moTable);
         
         int liWidth = 0;
         // Sums the minimum widths of the name column and all day columns and sets each one's
         // preferred width to its minimum.
         for (int i=0; i<moTable.getTableHeader().getColumnModel().getColumnCount()-2; i++)
         {
            int liMinWidth = moTable.getTableHeader().getColumnModel().getColumn(i).getMinWidth();
            liWidth += liMinWidth;
            moTable.getTableHeader().getColumnModel().getColumn(i).setPreferredWidth(liMinWidth);
            // Keeps the view scrolled to the top-left corner.
            moTable.scrollRectToVisible(new Rectangle(0,0,0,0));
         }
         TableColumn loCol1 = moTable.getColumnModel().getColumn(moTable.getColumnModel().getColumnCount()-2);
         TableColumn loCol2 = moTable.getColumnModel().getColumn(moTable.getColumnModel().getColumnCount()-1);
         if (liWidth + loCol1.getMinWidth() + loCol2.getMaxWidth() < moScroll.getWidth())
         {
            // Splits the scroll width left over after the fixed columns evenly between the two
            // total columns. For example, 600 wide with 400 used gives 100 each.
            int liSize = (moScroll.getWidth()-liWidth)/2;
            loCol1.setPreferredWidth(liSize);
            loCol2.setPreferredWidth(liSize);
         }
         else
         {
            // Otherwise both total columns fall back to their minimum widths.
            loCol1.setPreferredWidth(loCol1.getMinWidth());
            loCol2.setPreferredWidth(loCol2.getMinWidth());
         }
         
         repaint();
      }
      else
      {
         setTitle(JPOMessages.getString("str_po2_DUP_feinpl"));
         // With no process, the table is replaced by an empty panel.
         moScroll.getViewport().remove(moTable);
         moScroll.getViewport().add(new JPanel());
         repaint();
      }
   }
   
   public void setVisible(boolean b)
   {
      // Packs on every call, so the dialog size follows the current preferred sizes.
      pack();
      super.setVisible(b);
   }
   
   /**
    * Holds one row vector per process resource: name, one Double per day, the target, then the
    * running total. All numbers are displayed and entered as values divided by the stored units.
    */
   private class WorkingDayTableModel extends AbstractTableModel
   {
      private Vector moData = null;
      private SimpleDateFormat moFormat = new SimpleDateFormat("dd.MM");
      private POWorkCalendar moWorkCalendar = JPOInterface.getInstance().getAppExtension().getWorkCalendar();
      private JPOInterface moInterface = JPOInterface.getInstance();
      private Vector moLines = new Vector();
      
      /**
       * Reads moDataObject from the enclosing dialog, so it must be set before the model is
       * created.
       */
      public WorkingDayTableModel(Vector poResources)
      {
         // Anzahl der Tage des Vorgangs
         int liDura = (int)(PO2DialogUserPlanning.this.moDataObject.getEndDate()/86400000L - PO2DialogUserPlanning.this.moDataObject.getStartDate()/86400000L + 1);
         
         Iterator loIter = poResources.iterator();
         // erstmal vorbauen
         while (loIter.hasNext())
         {
            PCCProcessResource loProcRes = (PCCProcessResource)loIter.next();
            PO2Resource loRes = (PO2Resource)moInterface.getResource(loProcRes.getResourceID());
            // erste Spalte: Ressourcenname
            Vector loLine = new Vector();
            loLine.add(loRes.getName());
            // nun alle Tage durchgehen
            for (int i=0; i<liDura; i++)
            {
               // hole Kapazitaeten fuer diesen Tag, der Vorgang muss mit drauf sein
               ArrayList loBurdons = new ArrayList();
               try
               {
                 loBurdons = loRes.getBurdons((PO2DialogUserPlanning.this.moDataObject.getStartDate() + i*86400000L)/86400000L).getBurdonObjects();
               }
               catch (POException e)
               {
                 PO2DialogUserPlanning.LOG.error(e, e);
               }
               double loTempBurdon = 0;
               // finde den Vorgang in der Liste; ein Tag ohne Belastungen hat keine Liste
               Iterator loBurdonIter = (null != loBurdons ? loBurdons : new ArrayList()).iterator();
               while(loBurdonIter.hasNext())
               {
                  JPOInterfaceBurdonElement loBurdon = (JPOInterfaceBurdonElement)loBurdonIter.next();
                  if (loBurdon.getProcID() == PO2DialogUserPlanning.this.moDataObject.getID() && loBurdon.isActual() == true)
                  {
                     // Divides by 60 in float, for example 450 becomes 7.5. Only the first actual
                     // entry of this process counts for the day.
                     loTempBurdon = ((float)loBurdon.getBurdon())/60;
                     break;
                  }
               }
               loLine.add(Double.valueOf(loTempBurdon));
	          }
            // The target column shows the target capacity divided by 60,000, for example 480000
            // becomes 8.
            loLine.add(Double.valueOf(((float)loProcRes.getSollkapazitaet())/60000));
            // summe bilden
            double loSum = 0;
            // The target was just added last, so this bound sums only the day cells at indexes 1
            // to the day count.
            for (int i=1; i<loLine.size()-1; i++)
               loSum +=((Number)loLine.get(i)).doubleValue();
            loLine.add(Double.valueOf(loSum));
            moLines.add(loLine);
         }
      }
      
      public String getColumnName(int column)
      {
         if (column == 0)
         {
            return JPOMessages.getString("str_po2_DUP_res");
         }
         else if (column > 0 && column < this.getColumnCount()-2)
         {
            GregorianCalendar loCalen = new GregorianCalendar();
            // Column 1 is the start date, and each further column adds one day. Adding to
            // DAY_OF_YEAR carries over into the next year.
            loCalen.setTime(new java.util.Date(moDataObject.getStartDateAsDate().getTime()));
            loCalen.add(Calendar.DAY_OF_YEAR, column-1);
            return moFormat.format(loCalen.getTime());
         }
         else if (column == this.getColumnCount()-2)
         {
            // Spalte Summe soll
            return JPOMessages.getString("str_po2_DUP_sumSoll");
         }
         else
            return JPOMessages.getString("str_po2_DUP_sumIST");
      }

      public Object getValueAt(int row, int column)
      {
         // Numbers are returned as text in the two-decimal format, for example 8.0 shows as "8".
         // The name column is returned as stored.
         if (column > 0)
            return loF.format(((Vector)moLines.get(row)).get(column));
         else
            return ((Vector)moLines.get(row)).get(column);
      }
      
      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
         // The name, target and total columns are read-only. Day columns can be edited only on
         // work days of the application's work calendar.
         if (columnIndex == 0 || columnIndex == getColumnCount()-1 || columnIndex == getColumnCount()-2)
            return false;
         else
         {
            GregorianCalendar loCalen = new GregorianCalendar();
            loCalen.setTime(new Date(moDataObject.getStartDate()));
            loCalen.add(Calendar.DAY_OF_YEAR, columnIndex-1);
            if (moWorkCalendar.isWorkDay(loCalen.getTime()))
               return true;
            else
               return false;
         }
      }
      
      public void setValueAt(Object aValue, int rowIndex, int columnIndex)
      {
         try
         {
            // Parsing text that is not a number raises ParseException, which shows an error and
            // leaves the row unchanged. Integral input may be stored as a Long, which is why every
            // reader goes through Number.doubleValue().
            Number loVal = loF.parse(aValue.toString());
            // neuen Wert einsetzen
            ((Vector)moLines.get(rowIndex)).set(columnIndex, loVal);
            Vector loLine = (Vector)moLines.get(rowIndex);
            // summe bilden
            double loSum = 0;
            // Recomputes the total from the day cells only and writes it to the last column. The
            // target column is never changed here.
            for (int i=1; i<this.getColumnCount()-2; i++)
               loSum +=((Number)loLine.get(i)).doubleValue();
            // setze die Summe
            loLine.set(this.getColumnCount()-1, Double.valueOf(loSum));
            // Fires a full data change so that both the edited cell and the total repaint.
            this.fireTableDataChanged();
         }
         catch (ParseException e)
         {
           JOptionPane.showMessageDialog(PO2DialogUserPlanning.this, "Ungültige Eingabe!", "Fehler", JOptionPane.ERROR_MESSAGE);
         }
      }
      
      public Vector getData()
      {
         return moLines;
      }

      public int getColumnCount()
      {
         // The day count (end day minus start day plus one) plus three columns for name, target
         // and total. For example, 3 days give 6 columns.
         int liDura = (int)(PO2DialogUserPlanning.this.moDataObject.getEndDate()/86400000L - PO2DialogUserPlanning.this.moDataObject.getStartDate()/86400000L + 4);
         return liDura;
      }
      
      public int getRowCount()
      {
         return moLines.size();
      }
   }
   
   /**
    * Used only for day columns. It right-aligns the values and paints cells grey or white
    * depending on whether the model allows editing them.
    */
   class DisabledColumnRenderer extends DefaultTableCellRenderer
   {
      public DisabledColumnRenderer()
      {
         setHorizontalAlignment(SwingConstants.TRAILING);
      }
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         JLabel ret = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         // Both branches set a colour because one label instance paints every cell, so a grey set
         // for one cell would otherwise carry over to the next.
         if (! table.getModel().isCellEditable(row, column))
         {
            ret.setBackground(Color.lightGray);
         }
         else
         {
            ret.setBackground(Color.white);
         }
         return ret;
      }
   }
}
