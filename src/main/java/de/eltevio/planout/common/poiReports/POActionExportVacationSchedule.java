/*
 * Exports a vacation schedule as an .xlsx file. executeAction first calls showSelectionDialog,
 * which builds a resource dialog with a sort choice, a category filter and a date range, and turns
 * the selection into a list of leaf resources through addChildsRecursiv and resourceHasCategory.
 * That list, both dates and the sort index go to the remote report manager. The returned bytes are
 * parsed as a workbook and written to a file chosen in a save dialog. The dialog widgets, the
 * filter and compareType are instance fields, so the report call reads whatever the selection
 * dialog left in them.
 */
package de.eltevio.planout.common.poiReports;

import de.eltevio.common.dispatcher.OCDispatchInterface;
import de.eltevio.common.util.OCFilterTreeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogSelectResource;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.filter.POFilterResourceType;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.gui.PODateInputField;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.activemq.util.ByteArrayInputStream;
import org.apache.log4j.Category;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class POActionExportVacationSchedule extends POActionPOIReportBase
{

   /**
    * The constructor
    */
   public POActionExportVacationSchedule()
   {
      super(JPOMessages.getString("POIReportVacationSchedule.Name"), JPOMessages.getString("POIReportVacationSchedule.Description"));
   }

   private static Category LOG = OCLogCategory.getInstance(POActionExportVacationSchedule.class);
   
   /**
    * Recreated on every showSelectionDialog call; its selected elements are read after it has been
    * shown.
    */
   PODialogSelectResource loDiag;
   

   

   /**
    * @see de.eltevio.common.dispatcher.OCDispatchInterface#executeAction()
    */
   @Override
   public void executeAction()
   {
      // Empty when nothing was selected or no leaf passed the category filter; in that case no
      // report is requested and no file dialog appears.
      Vector<JPOInterfaceResource> loRes = showSelectionDialog();
      
      if(loRes.size() > 0)
      {
         try
         {
            // The dates are whatever the input fields held when the selection dialog closed, and
            // compareType is the index of the chosen sort entry.
            byte[] bos = JPOInterface.getInstance().getBeanAccess().getPOIReportManager().createVacationSchedule(loRes, dateStart.getDate(), dateEnd.getDate(), compareType);                  
            JFileChooser loChooseDir = new JFileChooser(System.getProperty("user.home"));
            

            loChooseDir.setFileFilter(new FileNameExtensionFilter("Excel Files", "xlsx"));
            loChooseDir.setAcceptAllFileFilterUsed(false);
            
            // The suggested name is the home directory joined with a backslash to a timestamped
            // base name without suffix. The timestamp shows the system time zone's wall clock by
            // way of getDateInTimeZone, and the loop below adds the suffix.
            loChooseDir.setSelectedFile(new File(loChooseDir.getCurrentDirectory().getAbsolutePath()+"\\PLANOUT_Urlaubsplan_" 
                  +new SimpleDateFormat("yyyyMMdd_HHmm").format(getDateInTimeZone(new Date(System.currentTimeMillis()), JPOInterface.getSystemTimeZone().getID()))));
            
            boolean notSet = true;
            boolean override = true;
            String path = "";
            // Repeats until a path is settled. A new file, or YES to the overwrite question, keeps
            // override true. CANCEL there, or cancelling or closing the save dialog, clears
            // override and ends the loop. NO or closing the question shows the save dialog again.
            while(notSet)
            {
               int action = loChooseDir.showSaveDialog(JOptionPane.getRootFrame());
               if(action == JFileChooser.APPROVE_OPTION && loChooseDir.getSelectedFile() != null)
               {
                  // Only names without any dot get .xlsx appended, so 'plan' becomes 'plan.xlsx'
                  // while 'plan.v2' is kept as typed.
                  if(loChooseDir.getSelectedFile().getName().indexOf(".") == -1)
                  {
                     //SUFFIX
                     path = loChooseDir.getSelectedFile().getAbsolutePath() +".xlsx";
                  }
                  else
                  {
                     path = loChooseDir.getSelectedFile().getAbsolutePath();
                  }
                  
                  if(new File(path).exists())
                  {
                     int loAnswer = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), JPOMessages.getString("Wollen_Sie_die_Datei"), JPOMessages.getString("e_Speicherfehler"), JOptionPane.YES_NO_CANCEL_OPTION);
                     if(loAnswer == JOptionPane.YES_OPTION)
                     {
                        notSet = false;
                     }
                     if(loAnswer == JOptionPane.CANCEL_OPTION)
                     {
                        notSet = false;
                        override = false;
                     }
                     // continue skips the assignment below, so a NO leaves notSet true and reopens
                     // the save dialog.
                     continue;
                  }
                  notSet = false;
               }
               else
               {
                  notSet = false;
                  override = false;
               }                 
            }
            
            if(override)
            {
               FileOutputStream fileOut = new FileOutputStream(path);
               
               // The bytes are parsed into a workbook and written out again rather than copied
               // raw. Invalid bytes raise an IOException here, after the FileOutputStream has
               // already created or emptied the file.
               XSSFWorkbook low = new XSSFWorkbook(new ByteArrayInputStream(bos));
               low.write(fileOut);
               fileOut.flush();
               fileOut.close();
            }            
         }
         catch(RemoteException e)
         {
            // Remote and file errors are only logged; the user gets no message.
            LOG.error(e, e);
         }
         catch(IOException e)
         {
            LOG.error(e, e);
         }
           
      }
   }

   /**
    * @see de.eltevio.common.dispatcher.OCDispatchInterface#replacesAction(de.eltevio.common.dispatcher.OCDispatchInterface)
    */
   @Override
   public boolean replacesAction(OCDispatchInterface poAction)
   {
      return false;
   }

   /**
    * @see de.eltevio.common.dispatcher.OCDispatchInterface#useAutoWaitCursor()
    */
   @Override
   public boolean useAutoWaitCursor()
   {
      return false;
   }
   
   /**
    * Copies the calendar fields of currentDate as seen in timeZoneId into a calendar in the JVM
    * default zone. Formatting the result in the default zone therefore shows the target zone's
    * wall clock: 12:00 UTC with target UTC+2 and default zone UTC gives a Date that formats as
    * 14:00. An unknown ID falls back to GMT, as TimeZone.getTimeZone does.
    */
   public Date getDateInTimeZone(Date currentDate, String timeZoneId)
   {
      Calendar mbCal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
      mbCal.setTimeInMillis(currentDate.getTime());

      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
      cal.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
      cal.set(Calendar.DAY_OF_MONTH, mbCal.get(Calendar.DAY_OF_MONTH));
      cal.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
      cal.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
      cal.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
      cal.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));
      return cal.getTime();
   }
   
   /**
    * Entries of the sort combo; only the selected index, not the text, reaches the report as
    * compareType.
    */
   String[] loSortingValues = {
       "Sortiernummer", "Kurzname", "Langname", "ID Nummer"
   };   
   
   
   JComboBox sorting = new JComboBox<String>(loSortingValues);
   POFilterResourceType loFilter;
   /**
    * Starts at 0, matching the combo's first entry, which is selected by default. It changes only
    * through the combo's item listener, so it keeps its value across runs of the same action
    * instance.
    */
   private int compareType = 0;
   
   private PODateInputField dateStart = new PODateInputField();
   private PODateInputField dateEnd = new PODateInputField();
   
   
   private Vector<JPOInterfaceResource> showSelectionDialog()
   {
      dateStart.setValue(new Date());
      dateStart.setColumns(7);
      
      GregorianCalendar loCal = new GregorianCalendar();
      loCal.add(Calendar.MONTH, 1);
      dateEnd.setValue(loCal.getTime());
      dateEnd.setColumns(7);
         
      loDiag = new PODialogSelectResource((JFrame)null);
      loFilter = new POFilterResourceType();
      
      Vector<JPOInterfaceResource> loResources = new Vector<JPOInterfaceResource>();
      
      loDiag.setSelectionType(OCFilterTreeDialog.SELECTION_TYPE_MULTI);

      //ResourceContainer
      JPanel loPan = new JPanel();

      loPan.setLayout(new GridBagLayout());

      GridBagConstraints loConstraints = new GridBagConstraints();
      loConstraints.insets = new Insets(10, 5, 2, 5);
      loConstraints.fill = GridBagConstraints.BOTH;
      loConstraints.gridx = 0;
      loConstraints.gridy = 0;
      loConstraints.gridheight = 1;
      loConstraints.weightx = 1.0;
      loConstraints.weighty = 0.1;
      
      
      loPan.add(new JLabel(JPOMessages.getString("POIReportVacationSchedule.ChooseResources")), loConstraints);
      loConstraints.gridy++;
           
      loConstraints.weighty = 0.1;
      // Adding a component to loPan removes it from the dialog's content pane. Each
      // getComponent(0) here, and again for the last row, therefore returns the next remaining
      // original component in order.
      loPan.add(loDiag.getContentPane().getComponent(0), loConstraints);
      
      loConstraints.gridy++;
      
      loConstraints.weighty = 3;
      loPan.add(loDiag.getContentPane().getComponent(0), loConstraints);
      
      
      //SORTING 
      loConstraints.gridy++;
      loConstraints.weighty = 1.0;
      JPanel optionalResFilter = new JPanel();

      GridBagConstraints loConstraints2 = new GridBagConstraints();
      loConstraints2.insets = new Insets(10, 5, 2, 5);
      loConstraints2.fill = GridBagConstraints.BOTH;
      loConstraints2.gridx = 0;
      loConstraints2.gridy = 0;
      loConstraints2.gridheight = 1;
      loConstraints2.weightx = 1.0;
      loConstraints2.weighty = 1.0;
      optionalResFilter.setLayout(new GridBagLayout());

      sorting.addItemListener(new ItemListener()
      {
         
         @Override
         public void itemStateChanged(ItemEvent event)
         {
            compareType = sorting.getSelectedIndex();
         }
      });
      optionalResFilter.add(sorting, loConstraints2);
      loConstraints2.gridy++;
      // Registers the category filter with the dialog; the same loFilter is queried by
      // resourceHasCategory after the dialog closes.
      loDiag.addFilter(loFilter);
      loConstraints2.weighty = 0.1;
      optionalResFilter.add(new JLabel(JPOMessages.getString("POIReportVacationSchedule.ChooseCategories")), loConstraints2);
      loConstraints2.gridy++;
      loConstraints2.weighty = 6;
      optionalResFilter.add(loFilter.getGUIComponent(), loConstraints2);
      
      loConstraints2.gridy++;
      
      
      
      loConstraints.weighty = 0.1;
      loPan.add(new JLabel(JPOMessages.getString("POIReportVacationSchedule.SortCriteria")), loConstraints);
      loConstraints.gridy++;
      
      loConstraints.weighty = 3;
      loPan.add(optionalResFilter, loConstraints);
      
      loConstraints.gridy++;
      
      //DATE
      JPanel loPanDateChooser = new JPanel();
      loPanDateChooser.setLayout(new FlowLayout());
      loPanDateChooser.add(new JLabel(JPOMessages.getString("l_von_")));
      loPanDateChooser.add(dateStart);
      loPanDateChooser.add(new JLabel(JPOMessages.getString("l_bis_")));
      loPanDateChooser.add(dateEnd);
      loConstraints.weighty = 0.1;
      // Rows 5 and 6 hold the date range; row 7 receives the last component taken from the
      // dialog's original content pane.
      loPan.add(new JLabel(JPOMessages.getString("POIReportVacationSchedule.fromTo")), loConstraints);
      loConstraints.gridy++;
      loConstraints.weighty = 1;
      loPan.add(loPanDateChooser,loConstraints );
     
      
      loConstraints.gridy++;
      loPan.add(loDiag.getContentPane().getComponent(0), loConstraints);
      
      loDiag.setContentPane(loPan);
      
      loDiag.setSize(500, 600);
      
      loDiag.setLocationRelativeTo(JOptionPane.getRootFrame());
      // The selection is read as soon as show() returns, so this step relies on the dialog
      // blocking until it is closed.
      loDiag.show();
      
      
      if(loDiag.getSelectedElements() != null && loDiag.getSelectedElements().size() > 0)
      {
         for(Object o : loDiag.getSelectedElements())
         {
            if(o instanceof POResourceShortInfo)
            {
               JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(((POResourceShortInfo)o).getID());
               
               // A null lookup fails the instanceof test, and roles are skipped. The contains
               // check only avoids repeat work for a selected resource that was already collected
               // as a leaf.
               if(!loResources.contains(loRes) && loRes instanceof JPOInterfaceResource && !(loRes instanceof PO2ResourceRole))
               {
                  addChildsRecursiv(loRes, loResources);
               }
            }
         }
      }      
      
      return loResources;
   }
   
   /**
    * Works depth-first, children before parent, and adds only leaves: a resource with children is
    * never added itself but contributes its descendants. For example, group G with child A of type
    * X and child B of type Y, with only X selected, adds just A. Non-resource children are
    * ignored, and a leaf reached through several selections is added once.
    */
   private void addChildsRecursiv(JPOInterfaceResource pRes, Vector<JPOInterfaceResource> resources)
   {
      if(pRes.getChilds() != null && pRes.getChilds().size() > 0)
      {
         for(Object loRes : pRes.getChilds())
         {
            if(loRes instanceof JPOInterfaceResource)
            {
               addChildsRecursiv((JPOInterfaceResource)loRes, resources);
            }
         }
      }
      
      if(!resources.contains(pRes)
            && (pRes.getChilds() == null || (pRes.getChilds() != null && pRes.getChilds().size() == 0))
            && resourceHasCategory(pRes))
      {
         resources.add(pRes);  
      }
   }
   
   /**
    * Every resource passes when no category is selected. Otherwise the resource type must equal
    * one of the selected category strings, so a null type passes only in the empty case.
    */
   private boolean resourceHasCategory(JPOInterfaceResource pRes)
   {
      if(loFilter.getSelectedCategories() == null || (loFilter.getSelectedCategories() != null && loFilter.getSelectedCategories().size() == 0))
      {
         return true;
      }
      for(String cat: loFilter.getSelectedCategories())
      {
         if(pRes.getResourceType() != null && pRes.getResourceType().equals(cat))
         {
            return true;
         }
      }
      
      return false;
   }
}
