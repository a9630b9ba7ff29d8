/*
 * Shows, in a modal dialog, the relations in which one process is successor (left table) or
 * predecessor (right table), with a detail panel for the relation picked in either table. The
 * constructor stores the process and builds a LocalPanel. Each LocalTableModel asks the process's
 * project for its relation list once, so a new model is needed to see changes. Selecting a row
 * pushes its relation into the shared LocalRelationInformationPanel, and a right-click opens a
 * popup whose actions read the selected row and pass work to the Gantt sheet of the parent frame,
 * which must therefore be a JPODjtFrame.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispShowLinkProps;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispShowProperties;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtProcessDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.JPOVisitorFindDataDiagramForObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Category;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;

/**
 * Dialog zur Anzeige der Vorgaenger und Nachfolger des uebergebenen Vorgangs.
 * Zusaetzliche Informationen aus anderen Projekten werden farblich markiert.
 **/
public class PODialogShowPredSucc extends JDialog 
   {
    /** Logger */
	private static Category LOG = OCLogCategory.getInstance(PODialogShowPredSucc.class);
	
	/** Normaler Modus */
   public static final int           MODE_NORMAL       = 0;
   
    /** MaterialFlow-Modus */
   public static final int           MODE_MATERIALFLOW = 1;

   /**
    * Process whose relations are listed; it is assigned in the constructor before any table model
    * reads it, and the delete action checks its writeability.
    */
   private JPOInterfaceProcess          moProcess       = null;

   public PODialogShowPredSucc(JFrame poParent, JPODjtProcessDiagram poDiagram)
      {
      // The diagram's data object is cast to a process, so this constructor only accepts diagrams
      // that carry one.
      this(poParent,(JPOInterfaceProcess)poDiagram.getDataObject());
      }

   public PODialogShowPredSucc(JFrame poParent, JPOInterfaceProcess poProcess)
      {
      // The title is a message prefix followed by the process name, so poProcess must not be null;
      // the final true makes the dialog modal.
      super(poParent, JPOMessages.getString("PODialogShowPredSucc.Vorgangsverb") + poProcess.getName(), true);  //$NON-NLS-1$

      // The field must be set before init(), because init() builds the table models and they read
      // moProcess at once.
      moProcess = poProcess;
      init();
      }

   /**
    * The content pane is cast to LocalPanel, so this only works after init() has installed one;
    * rebuilding the panel gives both tables fresh models that query the relations again.
    */
   protected void refreshPanel()
      {
      ((LocalPanel) getContentPane()).init();
      }

   private void init()
      {
      LocalPanel loPanel = new LocalPanel();
      // The preferred size is what pack() in setVisible uses to size the window.
      loPanel.setPreferredSize(new Dimension(700, 400));
      this.setContentPane(loPanel);
      }

   /**
    * The window is packed and centred on its parent before every show or hide call, so size and
    * position follow the current content.
    */
   @Override
   public void setVisible(boolean b)
      {
      this.pack();
      setLocationRelativeTo(this.getParent());

      super.setVisible(b);
      }

   /**
    * Holds both relation tables in one grid row and the detail panel beneath them; init() may run
    * again to rebuild the content.
    */
   class LocalPanel extends JPanel 
      {
       private JXTable loPredTable = new JXTable();
       private JXTable loSuccTable = new JXTable();
       /**
        * A single detail panel is shared by both tables' selection listeners, so it shows
        * whichever row was selected last.
        */
       private LocalRelationInformationPanel moInfoPanel = new LocalRelationInformationPanel();

       LocalPanel()
          {
          init();
          }

       /**
        * Each call puts new models, highlighters and listeners on the same two table instances and
        * rebuilds the grid from scratch.
        */
       private void init()
          {
          this.setLayout(new GridBagLayout());
          // Removing all children first lets a repeated call replace the grid instead of adding a
          // second copy.
          this.removeAll();
         
          loPredTable.setVisibleRowCount(5);
          loSuccTable.setVisibleRowCount(5);

          // true gives the predecessor view, where each row shows the relation's predecessor;
          // false shows successors.
          loPredTable.setModel(new LocalTableModel(true));
          loSuccTable.setModel(new LocalTableModel(false));
          
          // Every table gets its own highlighter, because the highlighter reads rows through the
          // model of the table it is given.
          loPredTable.setHighlighters(new Highlighter[]
                  {new LocalHighLighter(loPredTable)});
          loSuccTable.setHighlighters(new Highlighter[]
                  {new LocalHighLighter(loSuccTable)});

          
          // Single selection makes the minimum selection index the one selected row, which the
          // selection listener and popup actions rely on.
          loPredTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          loSuccTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          
          loSuccTable.getSelectionModel().addListSelectionListener(
                  new LocalSelectionListener(loSuccTable, moInfoPanel));
          
          loPredTable.getSelectionModel().addListSelectionListener(
                  new LocalSelectionListener(loPredTable, moInfoPanel));

          // One listener serves both tables and finds the clicked table through the event source.
          MouseListener loTableMouseListener = new MouseAdapter()
             {
           @Override
            public void mousePressed(MouseEvent e)
               {
               // Delegating here means a press also selects the row under the pointer, so the
               // popup actions find a selected row whichever event reports the trigger.
               mouseReleased(e);
               }

           @Override
            public void mouseReleased(MouseEvent e)
               {
               JXTable loTable=(JXTable) e.getSource();
               // Both selections are cleared first so only the clicked table has a selected row;
               // the resulting empty-selection events are ignored by LocalSelectionListener.
               loPredTable.clearSelection();
               loSuccTable.clearSelection();
               // The row under the pointer becomes the selection, which updates the detail panel
               // before any popup appears.
               loTable.getSelectionModel().setSelectionInterval(loTable.rowAtPoint(e.getPoint()), loTable.rowAtPoint(e.getPoint()));
               // The popup trigger is checked on both press and release, because platforms differ
               // in which of the two reports it.
               if (e.isPopupTrigger())
                  { 
                  LocalTableEntryPopup loPopup=new LocalTableEntryPopup(loTable);
                  loPopup.show(loTable, e.getX(), e.getY());
                  }
               }
             };

          loPredTable.addMouseListener(loTableMouseListener);
          loSuccTable.addMouseListener(loTableMouseListener);
          
          this.add(new JLabel(JPOMessages.getString("PODialogShowPredSucc.vorgaenger")), //$NON-NLS-1$
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
          this.add(new JLabel(JPOMessages.getString("PODialogShowPredSucc.nachfolger")), //$NON-NLS-1$
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

          this.add(new JSeparator(),
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

          // Both tables have weighty 0.5 and the detail panel 1.0, so of any extra height the
          // tables' row gets one third and the detail row two thirds.
          this.add(new JScrollPane(loPredTable), 
             new GridBagConstraints(0, 2, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
          this.add(new JScrollPane(loSuccTable), 
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

          this.add(new JScrollPane(moInfoPanel), 
             new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
          
          this.revalidate();
          this.repaint();
          }
      }
   
   /**
    * Maps a selection in one table to its relation and passes that relation to the detail panel.
    */
   class LocalSelectionListener implements ListSelectionListener
      {
       private JXTable moTable=null;
       private LocalRelationInformationPanel moPanel=null;

       LocalSelectionListener(JXTable poTable, LocalRelationInformationPanel poPanel)
          {
          moTable=poTable;
          moPanel=poPanel;
          }
       
      @Override
      public void valueChanged(ListSelectionEvent e)
         {
         ListSelectionModel loTable=(ListSelectionModel)e.getSource();
         // The index is a view index; with single selection it is the selected row, and it is -1
         // once the selection is cleared.
         int liIndex=loTable.getMinSelectionIndex();
         // A cleared selection leaves the detail panel showing the previous relation.
         if (liIndex>=0)
            {
            // The view row is converted to a model row because JXTable can sort rows, so view
            // order may differ from the relation list order.
            JPOInterfaceRelation loOneRelation=((LocalTableModel)moTable.getModel()).getRelationAtRow(moTable.convertRowIndexToModel(liIndex));
            moPanel.setRelation(loOneRelation);
            }
         }
      }

   /**
    * Panel zur Anzeige der Informationen der selektierten Verbindung
    */
   class LocalRelationInformationPanel extends JPanel 
      {
       /**
        * Relation being shown; while it is null the panel keeps only its border and title.
        */
       private JPOInterfaceRelation moRelation=null;
       
       LocalRelationInformationPanel()
          {
          init();
          }
       
       /**
        * Setting a relation rebuilds the whole panel right away.
        */
       public void setRelation(JPOInterfaceRelation poRelation)
          {
          moRelation=poRelation;
          init();
          }
       
       /**
        * Rebuilds the panel from moRelation; both ends of the relation are cast to processes
        * before their names and paths are read.
        */
       private void init()
          {
          this.removeAll();
          this.setBackground(Color.white);
          this.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("PODialogShowPredSucc.verbindungsinformationen"))); //$NON-NLS-1$
          
          if (null!=moRelation)
             {
             JPOInterfaceProcess loPred=(JPOInterfaceProcess)moRelation.getPredObject();
             JPOInterfaceProcess loSucc=(JPOInterfaceProcess)moRelation.getSuccObject();
             
             String lstrRelationTyp=moRelation.getVisibleLinkType();
             
             // The grid layout is only installed once there is a relation to show.
             this.setLayout(new GridBagLayout());
             
             this.add(new JLabel(JPOMessages.getString("PODialogShowPredSucc.verbindungsart")),  //$NON-NLS-1$
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                       new Insets(5, 5, 5, 5), 0, 0));
             
             this.add(new JLabel(lstrRelationTyp),
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                       new Insets(5, 5, 5, 5), 0, 0));

             // Grid rows 0, 50, 51, 100 and 101 leave gaps, but GridBagLayout collapses empty
             // rows, so the labels show in that order as five consecutive lines.
             this.add(new JLabel(JPOMessages.getString("PODialogShowPredSucc.vorgaenger2")), //$NON-NLS-1$
                new GridBagConstraints(0, 50, 1, 1, 0.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                       new Insets(5, 5, 5, 5), 0, 0));
             
             this.add(new JLabel(loPred.getName()),
                new GridBagConstraints(1, 50, 1, 1, 1.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                       new Insets(5, 5, 5, 5), 0, 0));

             this.add(new JLabel(JPOMessages.getString("PODialogShowPredSucc.vorgaengerpfad")), //$NON-NLS-1$
                new GridBagConstraints(0, 51, 1, 1, 0.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                       new Insets(5, 5, 5, 5), 0, 0));
             
             this.add(new JLabel(createTaskPath(loPred)),
                new GridBagConstraints(1, 51, 1, 1, 1.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                       new Insets(5, 5, 5, 5), 0, 0));
             
             this.add(new JLabel(JPOMessages.getString("PODialogShowPredSucc.nachfolger2")),  //$NON-NLS-1$
                new GridBagConstraints(0, 100, 1, 1, 0.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                       new Insets(5, 5, 5, 5), 0, 0));
             
             this.add(new JLabel(loSucc.getName()),
                new GridBagConstraints(1, 100, 1, 1, 1.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                       new Insets(5, 5, 5, 5), 0, 0));
             
             this.add(new JLabel(JPOMessages.getString("PODialogShowPredSucc.nachfolgerpfad")), //$NON-NLS-1$
                new GridBagConstraints(0, 101, 1, 1, 0.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                       new Insets(5, 5, 5, 5), 0, 0));
             
             this.add(new JLabel(createTaskPath(loSucc)),
                new GridBagConstraints(1, 101, 1, 1, 1.0, 0.0, 
                                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                       new Insets(5, 5, 5, 5), 0, 0));
             }
          this.revalidate();
          this.repaint();
          }

       /**
        * Builds the path by prepending each ancestor's name: for C under B under A the first pass
        * gives "B --> C", the second "A --> B --> C", and the loop stops when A has no parent
        * process; a top-level process gives just its own name.
        */
       private String createTaskPath(JPOGanttProcess poProcess)
          {
          String lstPath=poProcess.getName();
          JPOGanttProcess loParent=null;
          while ((loParent=(JPOGanttProcess)poProcess.getParentProcess())!=null)
             {
             lstPath=loParent.getName()+" --> "+lstPath; //$NON-NLS-1$
             // Moving the parameter up the chain each pass is what ends the loop at the root.
             poProcess=loParent;
             }
          return lstPath;
          }
       }
    
   /**
    * PopupMenu zur Bearbeitung eines Eintrags in der Tabelle
    */
   class LocalTableEntryPopup extends JPopupMenu 
      {
      private static final long serialVersionUID = 2291510833112514964L;
      
      private JXTable moTable=null;
      
      LocalTableEntryPopup(JXTable poTable) 
         {
         moTable=poTable;
         init();
         }
      
      /**
       * Relation actions come first, then a separator and the process actions; all four act on the
       * row the mouse listener selected in moTable.
       */
      private void init()
         {
         this.add(new LocalActionLinkProperties(moTable));
         this.add(new LocalActionDeleteLink(moTable));
         this.add(new JSeparator());
         this.add(new LocalActionloTaskProperties(moTable));
         this.add(new LocalActionFindTask(moTable));
         }
      }
   
   /**
    *  
    * Action, um Dialog mit Eigenschaften des Verbindungs zu oeffnen
    */
   class LocalActionLinkProperties extends AbstractAction 
      {
       JXTable moTable=null;
       private static final long serialVersionUID = 2799507744718467552L;

       LocalActionLinkProperties(JXTable poTable) 
          {
          super(JPOMessages.getString("PODialogShowPredSucc.verbindungseig_oeffnen")); //$NON-NLS-1$
          moTable=poTable;
          }

      @Override
      public void actionPerformed(ActionEvent e)
         {
         // Any exception, such as a failing cast of the parent frame or sheet, is logged and shown
         // to the user instead of leaving the handler.
         try 
            {
            JPOInterfaceRelation loRel=((LocalTableModel)moTable.getModel())
                                      .getRelationAtRow(moTable.convertRowIndexToModel(moTable.getSelectedRow()));
            JPODjtFrame loFrame=(JPODjtFrame)PODialogShowPredSucc.this.getParent();
            PODispShowLinkProps loDisp=new PODispShowLinkProps(loRel,(JPODjtSheet)loFrame.getGanttChart().getSheet());
            // The properties dialog is not opened here; a dispatch object is handed to the shared
            // interface via addTodoAction.
            JPOInterface.getInstance().addTodoAction(loDisp,true);
            }
         catch (Exception ex) 
            {
            LOG.error(ex, ex);
            JOCErrorHandler.displayException(ex);
            }
         }
      }

   /**
    * 
    * Action zum loeschen des Verbindungs 
    */
   class LocalActionDeleteLink extends AbstractAction 
      {
       JXTable moTable=null;
       private static final long serialVersionUID = 2799507744718467552L;

      LocalActionDeleteLink(JXTable poTable) 
         {
         super(JPOMessages.getString("PODialogShowPredSucc.verb_loeschen")); //$NON-NLS-1$
         moTable=poTable;
         }

      /**
       * Enablement follows the writeability of the dialog's own process, whichever relation row is
       * selected.
       */
      @Override
      public boolean isEnabled()
         {
         return moProcess.isWriteable();
         }
      
      @Override
      public void actionPerformed(ActionEvent e)
         {
         try 
            {
            // Only an explicit yes deletes; choosing no or closing the confirmation leaves
            // everything unchanged.
            int liResult = JOptionPane.showConfirmDialog(PODialogShowPredSucc.this,
                                                                     JPOMessages.getString("PODialogShowPredSucc.vorgangsverb_loeschen"), //$NON-NLS-1$
                                                                                     JPOMessages.getString("PODialogShowPredSucc.verbindung_loeschen2"), //$NON-NLS-1$
                                                                                     JOptionPane.YES_NO_OPTION,
                                                                                     JOptionPane.QUESTION_MESSAGE);
            
            if (liResult==JOptionPane.YES_OPTION)
               {
               JPOInterfaceRelation loRel=((LocalTableModel)moTable.getModel())
                      .getRelationAtRow(moTable.convertRowIndexToModel(moTable.getSelectedRow()));
               JPODjtFrame loFrame=(JPODjtFrame)PODialogShowPredSucc.this.getParent();
               JPODjtGanttSheet loSheet=(JPODjtGanttSheet)loFrame.getGanttChart().getSheet();

               // The relation is deleted through the Gantt sheet, and refreshPanel then rebuilds
               // both tables so the deleted row disappears.
               loSheet.deleteRelation(loRel);
               refreshPanel();
               }
            }
         catch (Exception ex) 
            {
            LOG.error(ex, ex);
            JOCErrorHandler.displayException(ex);
            }
         }
      }

   /**
    *  
    * Action, um Dialog mit Eigenschaften des Vorgangs zu oeffnen
    */
   class LocalActionloTaskProperties extends AbstractAction 
      {
       private static final long serialVersionUID = -4993438397456685047L;
       JXTable moTable=null;

       LocalActionloTaskProperties(JXTable poTable) 
          {
          super(JPOMessages.getString("PODialogShowPredSucc.vorgangseig_oeffnen")); //$NON-NLS-1$
          moTable=poTable;
          }

      @Override
      public void actionPerformed(ActionEvent e)
         {
         try 
            {
            // getTaskAtRow returns the other end of the relation: the predecessor in the left
            // table, the successor in the right one.
            JPOInterfaceProcess loProc=((LocalTableModel)moTable.getModel())
                  .getTaskAtRow(moTable.convertRowIndexToModel(moTable.getSelectedRow()));

            JPODjtFrame loFrame=(JPODjtFrame)PODialogShowPredSucc.this.getParent();
            PODispShowProperties loDisp=new PODispShowProperties(loProc,(JPODjtSheet)loFrame.getGanttChart().getSheet());
            
            JPOInterface.getInstance().addTodoAction(loDisp,true);
            }
         catch (Exception ex) 
            {
            LOG.error(ex, ex);
            JOCErrorHandler.displayException(ex);
            }
         }
      }
   
   /**
    *  
    * Action, um Vorgang im Ganttchart anzuzeigen
    */
   class LocalActionFindTask extends AbstractAction 
      {
       private static final long serialVersionUID = -3085597827499530222L;
       JXTable moTable=null;

       LocalActionFindTask(JXTable poTable) 
          {
          super(JPOMessages.getString("PODialogShowPredSucc.vorgang_zeigen")); //$NON-NLS-1$
          moTable=poTable;
          }

      @Override
      public void actionPerformed(ActionEvent e)
         {
         try 
            {
            JPOInterfaceProcess loProc=((LocalTableModel)moTable.getModel())
                  .getTaskAtRow(moTable.convertRowIndexToModel(moTable.getSelectedRow()));
            
            // The visitor is given the process and, run over the Gantt diagram, looks for the data
            // diagram that shows it.
            JPOVisitorFindDataDiagramForObject loVisi=new JPOVisitorFindDataDiagramForObject(loProc);
            
            JPODjtFrame loFrame=(JPODjtFrame)PODialogShowPredSucc.this.getParent();
            JPODjtGanttSheet loSheet=(JPODjtGanttSheet)loFrame.getGanttChart().getSheet();
            
            loSheet.executeVisitorOnGanttDiagram(loVisi);
            
            JPODjtDataDiagram   loTaskDiag=loVisi.getFoundObject();
            // When no diagram is found nothing happens and the dialog stays open.
            if (null!=loTaskDiag)
               {
               // The dialog is disposed before the sheet reveals, scrolls to, selects and shows
               // the found diagram.
               PODialogShowPredSucc.this.dispose();
               loSheet.showHiddenDiagram(loTaskDiag);
               loSheet.getTable().scrollTo(loTaskDiag);
               loSheet.getTable().deselectAll();
               loSheet.getTable().selectEntry(loTaskDiag);
               loSheet.showDiagram(loTaskDiag);
               }
            }
         catch (Exception ex) 
            {
            LOG.error(ex, ex);
            JOCErrorHandler.displayException(ex);
            }
         }
      }
   
   /**
    * 
    * TableModel
    *
    */
   class LocalTableModel extends AbstractTableModel 
      {
      /**
       * Two columns: the name of the related process and the name of its project.
       */
      protected String[]   mstrColumns = {JPOMessages.getString("PODialogShowPredSucc.vorgang"),JPOMessages.getString("PODialogShowPredSucc.Projekt")};   //$NON-NLS-1$ //$NON-NLS-2$
      /**
       * Selects which end of each relation is shown in the rows and returned by getTaskAtRow.
       */
      private boolean      mbIsPred    =false;
      /**
       * Filled once when the model is built; later changes to the project's relations only appear
       * after refreshPanel creates a new model.
       */
      private List<JPOInterfaceRelation> moRelations=null;
      
      LocalTableModel(boolean pbPred)
         {
         mbIsPred=pbPred;
         initModel();
         }
      
      /**
       * The row must be a model row; callers convert view rows first.
       */
      public JPOInterfaceRelation getRelationAtRow(int piRow)
         {
         return moRelations.get(piRow);
         }

      public JPOInterfaceProcess getTaskAtRow(int piRow)
         {
         JPOInterfaceRelation loOneRel=moRelations.get(piRow);
         return (JPOInterfaceProcess)(mbIsPred ? loOneRel.getPredObject() : loOneRel.getSuccObject());
         }

      private void initModel()
         {
         // The project of the dialog's process supplies the relations in which that process takes
         // the role chosen by mbIsPred.
         moRelations=PODialogShowPredSucc.this.moProcess.getProjectRef().getRelationsByProc(
                        PODialogShowPredSucc.this.moProcess, mbIsPred);
         }

      @Override
      public int getColumnCount()
         {
         return mstrColumns.length;
         }

      @Override
      public int getRowCount()
         {
         return moRelations.size();
         }
      
      @Override
      public String getColumnName(int column) 
         {
         return mstrColumns[column];
         }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex)
         {
         JPOInterfaceRelation loOneRel=moRelations.get(rowIndex);
         // The other end of the relation is cast to JPOGanttProcess so its project can be read for
         // the second column.
         JPOGanttProcess loProc=(JPOGanttProcess)( mbIsPred ? loOneRel.getPredObject() : loOneRel.getSuccObject());

         switch (columnIndex)
            {
            case 0: 
               return loProc.getName();
            case 1:
               // Column 1 shows the project of the related process, which can differ from the
               // dialog process's project.
               return loProc.getProjectRef().getName();
                  
            default:
            // getColumnCount returns 2, so this branch only runs for indexes beyond the declared
            // columns.
            return null;
            }
         }
      }
   
   /**
    *   Highlighter
    */
   class LocalHighLighter extends AbstractHighlighter
      {
       JXTable moTable=null;
       
       LocalHighLighter(JXTable poTable)
          {
          // The ALWAYS predicate makes doHighlight run for every cell, and the row test is done
          // inside it.
          super(HighlightPredicate.ALWAYS);
          moTable=poTable;
          }
       
      @Override
      protected Component doHighlight(Component renderer, ComponentAdapter adapter)
         {
         // adapter.row is a view row, so it is converted to a model row before the relation is
         // looked up.
         JPOInterfaceRelation loOneRel=((LocalTableModel)moTable.getModel())
                          .getRelationAtRow(moTable.convertRowIndexToModel(adapter.row));

         // Rows of links that cross projects get an opaque light green, RGB 200/255/200, with
         // black text; selected rows keep the table's selection colours, and all other rows are
         // returned unchanged.
         if (loOneRel.isMultiProjectLink() && !adapter.isSelected())
            {
            Color loColor=new Color(0xc8,0xff,0xc8,255);
            renderer.setBackground(loColor);
            renderer.setForeground(Color.black);
            }
         return renderer;
         }
      }
   }
