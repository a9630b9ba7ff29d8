package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtColorLegendListener;
import com.dlsc.djt.DjtColorManager;
import com.dlsc.djt.table.DjtTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
   The GanttChart class contains the tab-bed pane widget that holds the
   individually sheets that each contains a gantt sheet.
   @see DjtColorManager
*/

public class DjtGanttChart extends JPanel implements DjtColorLegendListener
{

   //-------------------------------------------------------------------------
   // attributes
   //-------------------------------------------------------------------------

   /**
     The tabbed pane that handles all the sheets added.
    */
   private JTabbedPane tabbedPane=null;

   /**
     Whether multiple sheets are shown in a tabbed pane.
    */
   private boolean multipleSheets=true;

   /**
    * Single sheet for single sheet mode
    */
   private DjtSheet singleSheet=null;


   /**
     The last menu items added to the menu bar of the parent
    */
   private JMenu lastMenusAdded[];

   /**
     color manager used
    */
   private DjtColorManager colorManager;

   /**
     The flag that indicates that we are showing a wait cursor
    */
   private boolean isShowingWaitCursor=false;

   /**
     status line used
    */
   private DjtGanttStatusLine statusLine;

   //-------------------------------------------------------------------------
   // constructors
   //-------------------------------------------------------------------------

   /**
     Constructor with optional initial sheets in multiple sheet mode
   */
   public DjtGanttChart(DjtSheet p_sheets[])
   {
      // The tabbed pane must exist before sheets are added, because addSheet only puts sheets into
      // tabs when tabbedPane is not null.
      setupGanttChart();
      if (p_sheets != null)
      {
        int c,l=p_sheets.length;
        for (c=0;c<l;c++)
          addSheet(p_sheets[c]);
      }
      // multipleSheets is already true by default, so the sheets above went into tabs.
      multipleSheets=true;
   }

   /**
     Constructor with optional initial sheet and optional multiple sheet mode
   */
   public DjtGanttChart(DjtSheet p_sheet,boolean p_multipleSheets)
   {
      // The mode must be set before setupGanttChart, which builds the tabbed pane only in multiple
      // sheet mode.
      multipleSheets=p_multipleSheets;
      setupGanttChart();
      if (p_sheet != null)
         addSheet(p_sheet);
   }

   /**
     Constructor with optional initial sheet
   */
   public DjtGanttChart(DjtSheet p_sheet)
   {
      this(p_sheet,false);
   }

   /**
     Constructor with optional decision about single or multiple sheet mode
   */
   public DjtGanttChart(boolean p_multipleSheets)
   {
      multipleSheets=p_multipleSheets;
      setupGanttChart();
   }

   /**
     Constructor
    */
   public DjtGanttChart()
   {
      this(true);
   }

   //-------------------------------------------------------------------------
   // methods
   //-------------------------------------------------------------------------

   /**
     Sets the color manager for this gantt chart
   */
   public void setColorManager(DjtColorManager p_cm)
   {
      colorManager=p_cm;
      if (p_cm != null)
        p_cm.getColorLegend().addColorLegendListener(this);
   }

   /**
     Accesses the color manager that was set using the
     setColorManager() method.
     @return <b>ColorManager</b> The color manager. And
     null if no ColorManager was assigned yet.
   */
   public DjtColorManager getColorManager()
   {
      return colorManager;
   }

   /**
     Invoked from JComponent when UI is switched.
    */
   @Override
   public void updateUI()
   {
      super.updateUI();
      if (colorManager != null)
        colorManager.updateUI();
   }

   /**
     Sets the Cursor of the componentes depending on the boolean flag given.
     True gives the cursor -> Cursor.WAIT_CURSOR, false resets the cursor
     to Cursor.DEFAULT_CURSOR.
     The cursor is set on this component and recursively on all contained
     components except JSplitPanes.
   */
   public void setWaitCursor(boolean p_flag)
   {
      isShowingWaitCursor=p_flag;
      Component comps[]=getComponents();
      Cursor cursor=new Cursor(Cursor.WAIT_CURSOR);
      if (! p_flag)
        cursor=new Cursor(Cursor.DEFAULT_CURSOR);
      setCursor(cursor);
      setWaitCursor(comps,cursor);
   }

   /**
    Sets the Cursor of the componentes passed with the cursor  given.
    */
   private void setWaitCursor(Component p_comps[],Cursor p_cursor)
   {
      if (p_comps != null)
      {
        int c,l=p_comps.length;
        for (c=0;c<l;c++)
        {
          //At this time the JSplitPane does not set the Cursor to the
          //contained components, so don't even try it
          if (! (p_comps[c] instanceof JSplitPane))
            p_comps[c].setCursor(p_cursor);
          // Recursion also enters JSplitPane children even though the split pane itself is
          // skipped.
          if (p_comps[c] instanceof Container)
             setWaitCursor(((Container)p_comps[c]).getComponents(),p_cursor);
        }
      }
   }

   /**
     Are we showing a wait cursor?
   */
   public boolean isShowingWaitCursor()
   {
     return isShowingWaitCursor;
   }

   /**
     Color legend has changed (name or color).
     @param     p_legend Legend that has changed.
     @param     p_entryChanged Entry that has changed.
     @param     p_color New color.
    */
   @Override
   public void legendChanged(String p_legend,String p_entryChanged,Color p_color)
   {
      repaint();
   }


   public boolean isUsingMultipleSheets()
   {
      return multipleSheets;

   }

   /**
     Switches between single and multiple sheet mode.
     The current sheet(s) are removed, the display widgets are rebuilt
     for the new mode and the sheet(s) are added again.
   */
   public void setMultipleSheets(boolean p_flag)
   {
     DjtSheet sheets[]=null;
     // The current sheets are collected and taken out before the widgets are rebuilt, then added
     // again in the new mode. removeSheet and setSheets destroy these sheets before they are
     // re-added.
     if (multipleSheets)
     {
       sheets=getSheets();
       setSheets(null);
     }
     else
     {
       sheets=new DjtSheet[1];
       sheets[0]=getSheet();
       singleSheet=getSheet();
       removeSheet(getSheet());
     }
     // removeAll drops the old tabbed pane and any single sheet from this panel.
     removeAll();
     multipleSheets=p_flag;
     setupGanttChart();
     if (sheets != null)
     {
       if (p_flag)
         setSheets(sheets);
       else
         addSheet(sheets[0]);
     }
     invalidate();
     validate();
     repaint();
   }

   /**
     Creates the gantt chart display widgets depending on the given mode
   */
   private void setupGanttChart()
   {
      setLayout(new BorderLayout());
      if (multipleSheets)
      {
        add("Center",tabbedPane=new JTabbedPane());
        tabbedPane.addChangeListener(new SheetChangeListener());
      }
   }

   /**
     Replaces the menus in the menu bar of the parent frame with the
     menus of the current sheet.
   */
   public void updateMenuBar()
   {
     DjtSheet sheet=getSheet();
     if (sheet != null)
     {
       Container parent=getParent();
       // Walk up to the nearest JFrame ancestor; without one, or without a menu bar, nothing
       // changes.
       while ( (parent != null) && (! (parent instanceof JFrame)) )
         parent=parent.getParent();
       if (parent != null)
       {
         JMenuBar bar=null;
         if (parent instanceof JFrame)
         {
           JFrame frame=(JFrame)parent;
           bar=frame.getJMenuBar();
         }
         if (bar != null)
         {
           // The previous sheet's menus are removed first so menus do not pile up when switching
           // sheets.
           if (lastMenusAdded != null)
           {
             int c,l=lastMenusAdded.length;
             for (c=0;c<l;c++)
               bar.remove(lastMenusAdded[c]);
           }
           JMenu menus[]=sheet.getMenus();
           if (menus != null)
           {
             int c,l=menus.length;
             for (c=0;c<l;c++)
                bar.add(menus[c]);
             // updateUI is applied after adding, so menus built under an earlier look and feel
             // match the current one.
             for (c=0;c<l;c++)
                updateMenuUI(menus[c]);
             lastMenusAdded=menus;
           }
           else
             lastMenusAdded=null;
           bar.invalidate();
           bar.validate();
           bar.repaint();
         }
       }
     }
   }

   /**
    * Updates the look and feel of this menu items and all submenuitems and popups
    */
   private void updateMenuUI(JMenuItem p_item)
   {
      p_item.updateUI();
      MenuElement elements[]=p_item.getSubElements();
      if (elements != null)
      {
        int c,l=elements.length;
        for (c=0;c<l;c++)
        {
          if (elements[c] instanceof JMenuItem)
            updateMenuUI((JMenuItem)elements[c]);
          else if (elements[c] instanceof JPopupMenu)
          {
            // A JMenu's sub element is its popup, whose items are visited here.
            MenuElement subelements[] = ((JPopupMenu)elements[c]).getSubElements();
            if (subelements != null)
            {
             int d,e=subelements.length;
             for (d=0;d<e;d++)
             {
               if (subelements[d] instanceof JMenuItem)
                 updateMenuUI((JMenuItem)subelements[d]);
             }
            }
          }
        }
     }
   }

   /**
     Updates the menu bar and the focus when another sheet is selected.
   */
   class SheetChangeListener implements ChangeListener
   {
     @Override
     public void stateChanged(ChangeEvent p_evt)
     {
       updateMenuBar();
       getTabbedPane().repaint();
       if (getDiagramPanel() != null)
         getDiagramPanel().requestFocus();
     }
   }

   /**
     Destroys the current sheets and adds the given sheets to the chart.
     Only allowed in multiple sheet mode.
   */
   public void setSheets(DjtSheet p_sheets[])
   {
     // The existing sheets are destroyed before the mode is checked.
     DjtSheet sheets[]=getSheets();
     if (sheets != null)
     for (int c=0;c<sheets.length;c++)
     removeSheet(sheets[c]);

     if (multipleSheets)
     {
       if (p_sheets != null)
       {
         int c,l=p_sheets.length;
         for (c=0;c<l;c++)
           addSheet(p_sheets[c]);
       }
     }
     else
       throw new IllegalArgumentException("DjtGanttChart:setSheets():can only be called if Gantt chart can display multiple sheets.");
   }

   /**
     Returns the current sheets in the workbench
   */
   public DjtSheet[] getSheets()
   {
     if (multipleSheets)
     {
       // Only DjtSheet tabs are returned; null is returned when there are none, never an empty
       // array. Single mode always returns a one-element array, whose element may be null.
       int c,count=tabbedPane.getTabCount();
       Vector v=new Vector(count);
       for (c=0;c<count;c++)
       {
         Component comp=tabbedPane.getComponentAt(c);
         if (comp instanceof DjtSheet)
            v.addElement(comp);
       }
       int s=v.size();
       if (s > 0)
       {
         DjtSheet sheets[]=new DjtSheet[s];
         v.copyInto(sheets);
         return sheets;
       }
       else
         return null;
     }
     else
     {
       DjtSheet sheets[]=new DjtSheet[1];
       sheets[0]=singleSheet;
       return sheets;
     }
   }

   /**
     Adds the given sheet to the workbench
    */
   public void addSheet(DjtSheet p_sheet)
   {
      if (p_sheet != null)
      {
        String ls_name=p_sheet.getName();
        p_sheet.setGanttChart(this);
        if (multipleSheets && tabbedPane != null)
        {
           // Tabs are found by title, so adding a sheet with the name of an existing one removes
           // and destroys the old one first.
           DjtSheet ls_previous=getSheet(p_sheet.getName());
           if (ls_previous != null)
           {
              removeSheet(ls_previous);
           }
           tabbedPane.addTab(ls_name,p_sheet.getIcon(),p_sheet,p_sheet.getToolTipText());
           // The name is applied again after the tab is added.
           p_sheet.setName(ls_name);
        }
        else
        {
           // In single mode the sheet is placed in the centre; the previous single sheet is not
           // removed here.
           add("Center",p_sheet);
           singleSheet=p_sheet;
        }
        updateMenuBar();
     }
   }
   /**
     removes the specified sheet from the workbench
    */
   public void removeSheet(DjtSheet p_sheet)
   {
      if (p_sheet != null)
      {
        if (multipleSheets)
        {
          // In single mode the sheet is only destroyed, not removed from this panel.
          tabbedPane.remove(p_sheet);
          tabbedPane.invalidate();
          tabbedPane.validate();
        }
        p_sheet.destroy();
      }
   }

   /**
     removes the specified sheet from the workbench
    */
   public void removeSheet(String p_sheet)
   {
      removeSheet(getSheet(p_sheet));
   }

   /**
     Sets the title of the given sheet
   */
   public void setSheetTitle(DjtSheet p_sheet,String p_title)
   {
     if (p_sheet != null)
       setSheetTitle(p_sheet.getName(),p_title );
   }


   /**
     Accesses the sheet with the given title and sets its title.
   */
   public void setSheetTitle(String p_sheet,String p_title)
   {
     if (multipleSheets)
     {
        // The lookup is by tab title. Once a title differs from the sheet name, lookups by that
        // name find no tab.
        int ls_index=tabbedPane.indexOfTab(p_sheet);
        if (ls_index != -1)
           tabbedPane.setTitleAt(ls_index,p_title);
       }
   }
   /**
    Sets the icon of the given sheet
   */
   public void setSheetIcon(DjtSheet p_sheet,Icon p_icon)
   {
     if (p_sheet != null)
       setSheetIcon(p_sheet.getName(),p_icon);
   }

   /**
     Accesses the sheet with the given title and sets its icon.
   */
   public void setSheetIcon(String p_sheet,Icon p_icon)
   {
     if (multipleSheets)
     {
        int ls_index=tabbedPane.indexOfTab(p_sheet);
        if (ls_index != -1)
           tabbedPane.setIconAt(ls_index,p_icon);
     }
   }

   /**
     Sets the given sheet to the default view and selects it
   */
   public void showSheet(DjtSheet p_sheet)
   {
     if (p_sheet != null)
     {
        if (multipleSheets)
          tabbedPane.setSelectedComponent(p_sheet);
        updateMenuBar();
     }
   }

   /**
     Sets the sheet with the given name to the default view and selects it
   */
   public void showSheet(String p_sheet)
   {
     DjtSheet sheet=getSheet(p_sheet);
     if (sheet != null)
        showSheet(sheet);
   }

   /**
     Accesses the currently selected sheet of this chart
    */
   public DjtSheet getSheet()
   {
     if (multipleSheets)
     {
       Component c=tabbedPane.getSelectedComponent();
       if (c != null)
       {
         if (c instanceof DjtSheet)
            return (DjtSheet)c;
         else
            return null;
       }
       else
         return null;
     }
     else
       return singleSheet;
   }

   /**
     Accesses the current sheet with the given name for this chart
    */
   public DjtSheet getSheet(String p_name)
   {
     // In single mode the single sheet is returned whatever name is asked for.
     if (multipleSheets)
     {
       int ls_index=tabbedPane.indexOfTab(p_name);
       if (ls_index != -1)
       {
         Component c=tabbedPane.getComponentAt(ls_index);
         if (c instanceof DjtSheet)
           return (DjtSheet)c;
         else
           return null;
       }
       else
          return null;
     }
     else
       return singleSheet;
   }

   /**
     Access the time line of the current sheet if any
   */
   public DjtTimeLine getTimeLine()
   {
      DjtSheet gs=getSheet();
      if (gs != null)
         return gs.getTimeLine();
      else
         return null;
   }

   /**
     Access the diagram panel of the current sheet if any
   */
   public DjtDiagramPanel getDiagramPanel()
   {
      DjtSheet gs=getSheet();
      if (gs != null)
         return gs.getDiagramPanel();
      else
         return null;
   }

   /**
     Access the table of the current sheet if any
   */
   public DjtTable getTable()
   {
      DjtSheet gs=getSheet();
      if (gs != null)
         return gs.getTable();
      else
         return null;
   }

   /**
     Accesses the tabbed pane of this gantt chart.
   */
   public JTabbedPane getTabbedPane()
   {
      return tabbedPane;
   }

   public void setStatusLine(DjtGanttStatusLine p_statusLine)
   {
     statusLine=p_statusLine;
     // The status line is told its chart; a null argument throws a NullPointerException here.
     statusLine.setGanttChart(this);
   }

   /**
    * Accesses the status line
    */
   public DjtGanttStatusLine getStatusLine()
   {
      return statusLine;
   }

   public void setStatus(String p_status)
   {
      setStatus(p_status,false);
   }

   /**
    * Invokes the setStatus() method of the status line.
    */
   public void setStatus(String p_status,boolean p_busy)
   {
      if (statusLine != null)
         statusLine.setStatus(p_status,p_busy);
   }

   public void setProgress(int p_min,int p_max,int p_current)
   {
      if (statusLine != null)
         statusLine.setProgress(p_min,p_max,p_current);
   }
}
