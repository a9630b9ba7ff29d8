/*
 * Lists the cross-project relations of a project, or of one task when a task is given, in a
 * sortable table whose unselected rows turn red when the relation has a multiproject conflict. The
 * table model is a LocalModel wrapped by OCTableSorter, so every lookup converts the view row back
 * to a model row before reading the relation. The buttons act on the selected relation: they edit
 * its properties, delete it through an undoable action, jump to the linked task in the current
 * sheet, or open the other project in a new matrix view. That last step queues a dispatch action,
 * and its success callback selects the task in the new view. Edits and deletions rebuild the table
 * through refreshModel.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCTableSorter;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateRelation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowMultiprojectLinks;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispProjectView;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispNewMatrixView;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POButton;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.visitor.JPOVisitorFindDataDiagramForObject;
import de.eltevio.planout.common.visitor.POVisitorFindEntryForTask;
import de.eltevio.planout.common.visitor.POVisitorFindRelationForObject;
import de.eltevio.planout.python.userexit.PlanningCreateMPLinkModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Category;

/**
 * Dialog, der die Multiprojekt-Verbindungen eines Projekts oder eines einzelnen Vorgangs anzeigt.
 */
public class PODialogShowMultiprojectLinks extends PODialog {
	private static Category LOG = OCLogCategory.getInstance(PODialogShowMultiprojectLinks.class);
	
    private POProjectAdapter moProject = null;
    /**
     * Stays null when the project-wide constructor is used. LocalModel.init then lists every
     * multiproject link of moProject instead of only those of this task.
     */
    private JPOGanttProcess moTask = null;
    
    private POButton moCloseButton;
    private POButton moOpenProjectButton;
    private POButton moFindTask;
    private POButton moDeleteMultiLink;
    private POButton moShowLinkProps;

    private JPODjtFrame moParentFrame = null;
    /**
     * Assigned in getTable before its LocalModel is built, so the script model already receives
     * this table in initModel.
     */
    private JTable moTable = null;
    
//  Skriptmodell liefert zusätzliche Tabellenspalten
    private PlanningCreateMPLinkModel moModelScript = new PlanningCreateMPLinkModel();

    /**
     * Erzeugt einen Dialog der alle verbundenen Vorgänge des Projekts anzeigt.
     */
    public PODialogShowMultiprojectLinks(JPODjtFrame poParent, POProjectAdapter poProject, POIdentifier identifier) {
        super(identifier, poParent, JPOMessages.getString("l_multiprojectlinks_title"), true);
        moProject = poProject;
        moParentFrame = poParent;
        init();
    }

    /**
     * Erzeugt einen Dialog der alle verbundenen Vorgänge des Vorgangs anzeigt.
     */
    public PODialogShowMultiprojectLinks(JPODjtFrame poParent, POProjectAdapter poProject, JPOGanttProcess poTask, POIdentifier identifier) {
        super(identifier, poParent, JPOMessages.getString("l_multiprojectlinks_title"), true);
        moProject = poProject;
        moTask = poTask;
        moParentFrame = poParent;
        init();
    }

    /**
     * Creates the buttons first because getButtonPanel adds them to its panel. It then builds the
     * table, whose LocalModel already queries the project and the script model, and only after
     * that calls moModelScript.initTable. Any exception during setup shows an error box and is
     * logged, leaving the dialog with whatever parts were built before the failure.
     */
    private void init() {
        try {
            moCloseButton = new POButton(JPOMessages.getString("b_com_DSML_closeDialog"), new POIdentifier(this, "Dialog schließen"));
            moOpenProjectButton = new POButton(JPOMessages.getString("b_com_DSML_openProjekt"),
                    new POIdentifier(this, "Verbundenes Projekt öffnen"));
            moFindTask = new POButton(JPOMessages.getString("b_com_DSML_VorgangZeigen"), new POIdentifier(this, "Vorgang zeigen"));
            moDeleteMultiLink = new POButton(JPOMessages.getString("b_com_DSML_delVerbindung"), new POIdentifier(this,
                    "Verbindung löschen"));
            moShowLinkProps = new POButton(JPOMessages.getString("b_com_DSML_propVerbindung"), new POIdentifier(this,
                    "Verbindungseigenschaften"));
            setContentPane(new JPanel());
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
            getContentPane().add(getTable(), BorderLayout.CENTER);
            
            moModelScript.initTable();
            
            //nur für schreibberechtigungen
            if (!moProject.isWriteable()){
                // Deleting changes the project, so this button is disabled for projects that are
                // not writeable. Viewing, editing properties and navigation stay enabled.
                moDeleteMultiLink.setEnabled(false);   
            }            
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(this, JPOMessages.getString("p_com_DSML_errorDialogAufbau1"), JPOMessages.getString("p_com_DSML_errorDialogAufbau2"),
                    JOptionPane.ERROR_MESSAGE);
            LOG.error(e,e);
        }
    }
    
    /**
     * Unwraps the sorter to reach LocalModel and rebuilds its rows. A failure while reloading the
     * links is only logged, and the table keeps its previous content.
     */
    protected void refreshModel() {
    	try {
			((LocalModel)((OCTableSorter)moTable.getModel()).getTableModel()).refreshModel();
		} catch (Exception e) {
			LOG.error(e, e);
		}
    }

    /**
     * Returns the relation of the selected row, or null after telling the user that nothing is
     * selected. A table with exactly one row counts as selected at row 0 even without a click.
     * With three rows and no selection, getSelectedRow gives -1 and the message appears, and an
     * empty table behaves the same way. The view index goes through the sorter's modelIndex
     * because sorting reorders rows, so the view row alone could name a different relation.
     */
    public JPOInterfaceRelation getSelectedRelation() {
        int liSelection = (moTable.getRowCount() == 1) ? 0 : moTable.getSelectedRow();
        JPOInterfaceRelation loRel = null;
        if (liSelection == -1) {
            JOptionPane.showMessageDialog(this, JPOMessages.getString("p_com_DSML_keineSelektion1"), JPOMessages.getString("p_com_DSML_keineSelektion2"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            OCTableSorter loSorter = (OCTableSorter) moTable.getModel();
            LocalModel loModel = (LocalModel) loSorter.getTableModel();
            loRel = loModel.getRelationAtPosition(loSorter.modelIndex(liSelection));
        }
        return loRel;
    }

    /**
     * Wraps a fresh LocalModel in the sorter and binds the sorter to the header, so header clicks
     * re-sort the rows. Single-row selection keeps getSelectedRow meaningful for every button
     * handler.
     */
    private JScrollPane getTable() throws Exception {
        moTable = new JTable();
        OCTableSorter loSort = new OCTableSorter(new LocalModel());
        loSort.setTableHeader(moTable.getTableHeader());
        moTable.setModel(loSort);
        moTable.setRowSelectionAllowed(true);
        moTable.setColumnSelectionAllowed(false);
        moTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        moTable.setDefaultRenderer(Object.class, new LocalTableCellRenderer());
        
        // A double-click acts like the properties button, but only while that button is enabled,
        // so its checks in moShowLinkProps_actionPerformed still apply.
        moTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2 && moShowLinkProps.isEnabled()) {
                    moShowLinkProps.doClick();
                }
            }
        });
        
        JScrollPane loScroll = new JScrollPane();
        loScroll.getViewport().add(moTable);
        loScroll.setPreferredSize(new Dimension(600, 150));
        // Spaltenbreiten einstellen
        moTable.getColumn(moTable.getColumnName(0)).setPreferredWidth(200);
        // These widths, like the one set just before, cover only the five base columns, and any
        // columns added by the script model keep the default width. Columns are found by header
        // text, which serves as the identifier for auto-created columns.
        moTable.getColumn(moTable.getColumnName(1)).setPreferredWidth(200);
        moTable.getColumn(moTable.getColumnName(2)).setPreferredWidth(50);
        moTable.getColumn(moTable.getColumnName(3)).setPreferredWidth(50);
        moTable.getColumn(moTable.getColumnName(4)).setPreferredWidth(50);
        
        return loScroll;
    }

    /**
     * Der Dialog wird über übergebene Parametrierungen ein- und ausgeblendet.
     */
    public void setVisible(boolean b) {
        // Packs and centres over the parent on every call, including setVisible(false) from
        // moFindTask_actionPerformed. This lets the size follow the current column set each time
        // the dialog is shown.
        pack();
        // zentrieren
        setLocationRelativeTo(getParent());
        super.setVisible(b);
    }

    /**
     * Adds the five buttons left to right and wires each one to its handler. The open-project
     * button uses LocalOpenMatrixViewAction, which opens the project on the other side of the
     * relation in a new matrix view.
     */
    private JPanel getButtonPanel() {
        JPanel loPanel = new JPanel();
        loPanel.setLayout(new FlowLayout());
        loPanel.add(moCloseButton);
        loPanel.add(moDeleteMultiLink);
        loPanel.add(moShowLinkProps);
        loPanel.add(moFindTask);
        loPanel.add(moOpenProjectButton);

        moCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogClosing();
            }
        });

        moFindTask.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moFindTask_actionPerformed();
            }
        });
        
        moOpenProjectButton.addActionListener(new LocalOpenMatrixViewAction());

        moDeleteMultiLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moDeleteMultiLink_actionPerformed();
            }
        });

        moShowLinkProps.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moShowLinkProps_actionPerformed();
            }
        });

        return loPanel;
    }

    /**
     * Updates and revalidates the parent frame's Gantt toolbar before hiding and disposing the
     * dialog. The open-project actions call this before they queue their dispatch, so the dialog
     * is gone when the new view appears.
     */
    public void dialogClosing() {
        moParentFrame.getGanttToolBar().updateButtons();
        moParentFrame.getGanttToolBar().revalidate();
        hide();
        dispose();
    }

    /**
     * Opens the other project in a new project view. actionPerformed stores the selected relation,
     * closes this dialog and queues a JPODispProjectView. The dispatcher later calls success,
     * which fills and navigates the new sheet. The relation is kept in a field because success
     * runs after actionPerformed has returned.
     */
    private class LocalOpenProjectViewAction implements ActionListener, OCSuccessListener {
        JPODispProjectView loDisp = new JPODispProjectView(moParentFrame);
        JPOInterfaceRelation loRel = null;

        public void actionPerformed(ActionEvent e) {
            int liSelection = (moTable.getRowCount() == 1) ? 0 : moTable.getSelectedRow();
            if (liSelection == -1) {
                JOptionPane.showMessageDialog(PODialogShowMultiprojectLinks.this, JPOMessages.getString("p_com_DSML_keineSelektion1"),
                        JPOMessages.getString("p_com_DSML_keineSelektion2"), JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                loDisp.addSuccessListener(this);
                OCTableSorter loSorter = (OCTableSorter) moTable.getModel();
                LocalModel loModel = (LocalModel) loSorter.getTableModel();
                loRel = loModel.getRelationAtPosition(loSorter.modelIndex(liSelection));
                dialogClosing();
                JPOInterface.getInstance().addTodoAction(loDisp, true);
            }
        }

        /**
         * Picks the task on the far side of the relation. When the relation's source is not in
         * moProject, the predecessor belongs to the other project; otherwise the successor does.
         * That task's project is looked up through the database by task id, added to the new
         * sheet, and its diagram is unhidden, scrolled to, selected and shown. The wait cursor is
         * reset in finally, so any lookup failure leaves only a log entry.
         */
        public void success(EventObject obj) {

            long llPredID = loRel.getPredID();
            long llSuccID = loRel.getSuccID();
            JPOGanttProject loProj = null;
            long llTask;
            JPOInterface.getInstance().setWaitCursor(true);
            try {
                if (loRel.hasSourceInProject(moProject) == false) {
                    llTask = llPredID;
                    JPOProjectShortInfo loInfo = JPOGetDBInterface.getDBInstance().getProjectForTask(llPredID);
                    loProj = JPOInterface.getInstance().getProject(new PDProcessTypeID(loInfo.getID(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
                }
                else {
                    llTask = llSuccID;
                    JPOProjectShortInfo loInfo = JPOGetDBInterface.getDBInstance().getProjectForTask(llSuccID);
                    loProj = JPOInterface.getInstance().getProject(new PDProcessTypeID(loInfo.getID(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
                }
                POUniSheet loNewSheet = (POUniSheet) loDisp.getNewFrame().getGanttChart().getSheet();
                loNewSheet.addProject(loProj);
                JPOVisitorFindDataDiagramForObject loVisi = new JPOVisitorFindDataDiagramForObject(loProj.getGanttProcess(llTask));
                loNewSheet.executeVisitorOnGanttDiagram(loVisi);

                JPODjtDataDiagram loTaskDiag = loVisi.getFoundObject();
                if (null != loTaskDiag) {
                    loNewSheet.showHiddenDiagram(loTaskDiag);
                    loNewSheet.getTable().scrollTo(loTaskDiag);
                    loNewSheet.getTable().selectEntry(loTaskDiag);

                    loNewSheet.showDiagram(loTaskDiag);
                }
                
                // When the opened project itself has multiproject conflicts and the application
                // property is set to yes, another links dialog opens for that project in the new
                // frame.
                if (loProj instanceof POProjectAdapter){
                	if (loProj.hasMultiProjectConflict()){
                		if (JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_SHOW_MULTIPROJECT_CONFLICTS, POApplicationProperties.PROPVAL_YES)){
		                    new POActionShowMultiprojectLinks(loNewSheet.getFrame(),(POProjectAdapter) loProj).actionPerformed(null);
                		}
                	}
                }
            }
            catch (Exception ex) {
                LOG.error(ex, ex);
            } 
            finally {
                JPOInterface.getInstance().setWaitCursor(false);
            }
        }
    }

    
    /**
     * Matrix-view variant of opening the other project. The project is resolved before dispatch
     * because PODispNewMatrixView takes it as a constructor argument, and it is kept in
     * moProjectEx for the success callback.
     */
    private class LocalOpenMatrixViewAction implements ActionListener, OCSuccessListener {
        private PODispNewMatrixView loDisp = null;
        private JPOInterfaceRelation loRel = null;
        private JPOGanttProject moProjectEx = null;

        public void actionPerformed(ActionEvent e) {
        	loRel = getSelectedRelation();
        	if(null != loRel){
                dialogClosing();
                long llTask;
                long llPredID = loRel.getPredID();
                long llSuccID = loRel.getSuccID();
                try {
                	// Applies the same side rule as the success callbacks: with the source outside
                	// moProject the predecessor is the foreign task, otherwise the successor is.
                	if (loRel.hasSourceInProject(moProject) == false){
                		llTask = llPredID;
                        JPOProjectShortInfo loInfo = JPOGetDBInterface.getDBInstance().getProjectForTask(llPredID);
                        moProjectEx = JPOInterface.getInstance().getProject(new PDProcessTypeID(loInfo.getID(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));	
                	}else{
                		llTask = llSuccID;
                		JPOProjectShortInfo loInfo = JPOGetDBInterface.getDBInstance().getProjectForTask(llSuccID);
                		moProjectEx = JPOInterface.getInstance().getProject(new PDProcessTypeID(loInfo.getID(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));	
                	}
                	loDisp = new PODispNewMatrixView(moProjectEx, moParentFrame);
                }catch (Exception ex) { LOG.error(ex, ex); }
                loDisp.addSuccessListener(this);
            	JPOInterface.getInstance().addTodoAction(loDisp, true);
        	}
        }

        /**
         * Repeats the side choice to get the task id. It then locates that task's diagram entry in
         * the new sheet with POVisitorFindEntryForTask and takes the diagram that owns the entry.
         * No project is added here; the sheet is used as PODispNewMatrixView built it.
         */
        public void success(EventObject obj) {

            long llPredID = loRel.getPredID();
            long llSuccID = loRel.getSuccID();
            JPOInterface.getInstance().setWaitCursor(true);
            try {
            	long llTask;
            	if (loRel.hasSourceInProject(moProject) == false){
            		llTask = llPredID;
            	}else{
            		llTask = llSuccID;
            	}

                POUniSheet loNewSheet = (POUniSheet) loDisp.getNewFrame().getGanttChart().getSheet();
		        //----------------------------------------------------------------
            	POVisitorFindEntryForTask loVisi = new POVisitorFindEntryForTask(moProjectEx.getGanttProcess(llTask));
			    loNewSheet.executeVisitorOnGanttDiagram(loVisi);
			    DjtDiagram loTaskDiag = ((DjtDiagramEntry) loVisi.getFoundObject()).getDiagram();

			    if (null != loTaskDiag) {
    	    			loNewSheet.showHiddenDiagram(loTaskDiag);
	    	    		loNewSheet.getTable().scrollTo(loTaskDiag);
		                loNewSheet.getTable().selectEntry(loTaskDiag);
			    }
		        //----------------------------------------------------------------
			    
			    if (moProjectEx instanceof POProjectAdapter){
                	// The conflict follow-up works as in the project-view action: a links dialog
                	// for the opened project appears only when it has conflicts and the property
                	// is set to yes.
                	if (moProjectEx.hasMultiProjectConflict()){
                		if (JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_SHOW_MULTIPROJECT_CONFLICTS, POApplicationProperties.PROPVAL_YES)){
                			new POActionShowMultiprojectLinks(loNewSheet.getFrame(),(POProjectAdapter) moProjectEx).actionPerformed(null);
                		}
                	}
                }
            }
            catch (Exception ex) {
                LOG.error(ex, ex);
            } 
            finally {
                JPOInterface.getInstance().setWaitCursor(false);
            }
        }
    }
    
    
    /**
     * Table model over a snapshot of the links. Slots 0 to 5 of each moLinks row hold the
     * relation, the project info of the predecessor and of the successor, both processes, and the
     * conflict flag. getValueAt computes cells only from this snapshot, and refreshModel rebuilds
     * it from the project.
     */
    private class LocalModel extends AbstractTableModel implements DangerModel {
        private Object[] moColumnNames = { JPOMessages.getString("str_com_DSML_vorgaenger"), JPOMessages.getString("str_com_DSML_nachfolger"),
                JPOMessages.getString("str_com_DSML_DatumV"), JPOMessages.getString("str_com_DSML_DatumN"), JPOMessages.getString("str_com_DSML_Gefaehrdung")};
        /**
         * Holds the base column count, five, taken at construction. Later init calls replace
         * moColumnNames with a longer array, but this count stays the boundary between base and
         * script columns.
         */
        private int miColumns = moColumnNames.length;

        /**
         * Uses the GUI date format of the input fields, so dates in the table look like dates
         * typed elsewhere in the application.
         */
        private DateFormat moFormat = OCDateInputField.getGUIFormat();
        Object[][] moLinks;

        public LocalModel() throws Exception {

            init();
        }

        /**
         * Collects either every multiproject link of the project or only those of moTask. It gives
         * that list to the script model and then resolves each relation's projects and processes
         * once, so getValueAt needs no database lookups. An empty link list gives a table with
         * zero rows.
         */
        private void init() throws Exception {
        	Vector loVec;
        	if (null == moTask){
        		loVec = new Vector(moProject.getMultiProjectLinks());	
        	}else{
        		loVec = new Vector(moProject.getMultiProjectLinks(moTask.getID()));	
        	}
        	
        	// The script model receives the same link list before the rows are filled. Its
        	// getValueAt is later called with the same row numbers as this model.
        	moModelScript.initModel(loVec, moTable, PODialogShowMultiprojectLinks.this);
        	
        	
            // jetzt die echte Tabelle.
            moLinks = new Object[loVec.size()][6];
            for (int i = 0; i < loVec.size(); i++) {
                JPOInterfaceRelation loRel = (JPOInterfaceRelation) loVec.get(i);
                moLinks[i][0] = loVec.get(i);
                moLinks[i][1] = JPOGetDBInterface.getDBInstance().getProjectForTask(loRel.getPredID());
                moLinks[i][2] = JPOGetDBInterface.getDBInstance().getProjectForTask(loRel.getSuccID());
                moLinks[i][3] = JPOInterface.getInstance().getProcess(loRel.getPredID());
                moLinks[i][4] = JPOInterface.getInstance().getProcess(loRel.getSuccID());
                moLinks[i][5] = loRel.hasMultiProjectConflict();
            }
            
            
            // Grundspalten plus Skriptspalten; bei erneutem Aufruf nicht doppelt anhängen
            Vector loTempVec = new Vector(Arrays.asList(moColumnNames).subList(0, miColumns));
            // With two script columns, for example, the header becomes the five base names plus
            // two. A second init again starts from the first five names and gives seven columns,
            // not nine.
            loTempVec.addAll(Arrays.asList(moModelScript.getColumNames()));
            moColumnNames = loTempVec.toArray();
        }

        /**
         * Columns 0 and 1 join project name and process name for the predecessor and the
         * successor. Columns 2 and 3 show one date of each process, chosen by the relation's
         * source or target handle. Column 4 shows Ja or Nein from the conflict flag, and higher
         * columns go to the script model, shifted by the base count.
         */
        public Object getValueAt(int piRow, int piColumn) {
            JPOInterfaceRelation loRel = (JPOInterfaceRelation) moLinks[piRow][0];
            int liSourceHandle = loRel.getSourceHandle();
            int liTargetHandle = loRel.getTargetHandle();
            switch (piColumn) {
                case 0:
                    return ((JPOProjectShortInfo) moLinks[piRow][1]).mName + " - " + ((JPOInterfaceProcess) moLinks[piRow][3]).getName();

                case 1:
                    return ((JPOProjectShortInfo) moLinks[piRow][2]).mName + " - " + ((JPOInterfaceProcess) moLinks[piRow][4]).getName();

                case 2: {
                    JPOInterfaceProcess loPredProc = (JPOInterfaceProcess) moLinks[piRow][3];
                    // A handle value of 16 selects the end date and any other value selects the
                    // start date. With source handle 16, for example, column 2 shows the
                    // predecessor's end date formatted by moFormat.
                    return (liSourceHandle == 16) ? moFormat.format(loPredProc.getEndDateAsDate()) : moFormat.format(loPredProc
                            .getStartDateAsDate());
                }

                case 3: {
                    JPOInterfaceProcess loSuccProc = (JPOInterfaceProcess) moLinks[piRow][4];
                    return (liTargetHandle == 16) ? moFormat.format(loSuccProc.getEndDateAsDate()) : moFormat.format(loSuccProc
                            .getStartDateAsDate());
                }

                case 4: {
                    return (isEndangerment(piRow)) ? "Ja" : "Nein";
                }

                default:
                	
                // Column 6 maps to script column 1 because miColumns is five. When no script
                // columns were added, the fixed fallback text is returned instead.
                if (moColumnNames.length>miColumns){
                	return moModelScript.getValueAt(piRow, piColumn - miColumns);
                }    	
                
                return "NULL";
            }
        }

        public String getColumnName(int column) {
            return moColumnNames[column].toString();
        }

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return moColumnNames.length;
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return moLinks.length;
        }

        /**
         * Reads the conflict flag stored in slot 5. piRow is a model index, so a caller holding a
         * view row must first convert it through the sorter, as the renderer does.
         */
        public boolean isEndangerment(int piRow) {
            return ((Boolean) moLinks[piRow][5]).booleanValue();
        }

        /**
         * Uses a model index, as isEndangerment does; the dialog's callers convert the view
         * selection with modelIndex before calling this.
         */
        public JPOInterfaceRelation getRelationAtPosition(int piRow) {
            return ((JPOInterfaceRelation) moLinks[piRow][0]);
        }
        
        /**
         * Rebuilds the rows and the column names from the project, then fires tableDataChanged so
         * listeners read every cell again.
         */
        public void refreshModel() throws Exception{
        	init();
        	fireTableDataChanged();
        }

    }

    /**
     * Lets the renderer read a row's conflict flag through the sorter's wrapped model without
     * knowing the LocalModel class.
     */
    interface DangerModel {
        public boolean isEndangerment(int piRow);
    }

    /**
     * Selected cells keep the default selection colours. Other cells are red when their row's
     * relation has a multiproject conflict and black otherwise. The view row is mapped through the
     * sorter, so the colour stays with its relation after sorting.
     */
    class LocalTableCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel loComp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // A null border removes the focus outline from the cell under the cursor.
            loComp.setBorder(null);
            if (isSelected) {
                return loComp;
            }
            loComp.setForeground(Color.black);
            OCTableSorter loSorter = (OCTableSorter) table.getModel();
            DangerModel loModel = (DangerModel) loSorter.getTableModel();
            if (loModel.isEndangerment(loSorter.modelIndex(row))) {
                loComp.setForeground(Color.red);
            }
            else {
                loComp.setForeground(Color.black);
            }
            return loComp;
        }
    }

    /**
     * Opens the relation's option dialog on the parent sheet, but only for readable relations; a
     * refused relation is logged and reported to the user. When the dialog returns true, the
     * prepared undo entry is pushed, both processes are marked changed, the drawn relation and its
     * tasks are refreshed, and the table is rebuilt. The two try blocks are separate so a drawing
     * failure does not skip the table refresh.
     */
    private void moShowLinkProps_actionPerformed() {
        JPOInterfaceRelation loRel = getSelectedRelation();
        if (null != loRel) {
            if (loRel.isReadable() == false) {
                String lstrTemp = JPOMessages.getString("p_com_DSML_ungenuegRechte1") + JPOMessages.getString("p_com_DSML_ungenuegRechte2");
                LOG.error(lstrTemp);
                JOCErrorHandler.showMessageDialog(moParentFrame, lstrTemp);
                return;
            }
            JPODjtSheet loSheet = (JPODjtSheet) moParentFrame.getGanttChart().getSheet();
            
            // The undo entry is created before the option dialog can change the relation, and it
            // reaches the undo stack only when the dialog is confirmed.
            LocalDispDummy loDisp = new LocalDispDummy(loRel);
            
            boolean lbOK = loRel.showOptionDialog(loSheet, true, false);
            if (lbOK) {
                JPOInterface.getInstance().addToUndoStack(loDisp);
                JIPOGanttProcess loPred = loRel.getPredObject();
                JIPOGanttProcess loSucc = loRel.getSuccObject();
                // Only JPOGanttProcess instances receive setChanged; other JIPOGanttProcess
                // implementations are left untouched.
                if (loPred instanceof JPOGanttProcess) {
                    ((JPOGanttProcess) loPred).setChanged(true);
                }
                if (loSucc instanceof JPOGanttProcess) {
                    ((JPOGanttProcess) loSucc).setChanged(true);
                }
                // jetzt visuell ändern.
                try {
                    POVisitorFindRelationForObject loVisi = new POVisitorFindRelationForObject(loRel);
                    loSheet.executeVisitorOnGanttDiagram(loVisi);
                    JPODjtRelation loDjtRel = loVisi.getFoundRelation();
                    if (null != loDjtRel) {
                        loRel.refreshVisualObjects(loDjtRel);
                    }
                    POActionCreateRelation.refreshTasks(loRel, loSheet);
                }
                catch (Exception ex) {
                    LOG.error(ex, ex);
                }
                try {
                	refreshModel();
                }catch(Exception ex){
                	LOG.error(ex, ex);
                }
            }
        }
    }

    /**
     * Asks for confirmation, then runs the delete action and pushes it onto the undo stack so it
     * can be reversed. With no selection, getSelectedRelation has already shown its message and
     * this method returns without asking.
     */
    private void moDeleteMultiLink_actionPerformed() {
        int liSelection = (moTable.getRowCount() == 1) ? 0 : moTable.getSelectedRow();
        JPOInterfaceRelation loRel = getSelectedRelation();
        
        if (null == loRel){
        	return;
        }else{
        	
        	int liChoose = JOptionPane.showConfirmDialog(this, JPOMessages.getString("p_com_DSML_delVerb1"), JPOMessages.getString("p_com_DSML_delVerb2"),
                    JOptionPane.YES_NO_OPTION);

            if (liChoose == JOptionPane.YES_OPTION) {
            	LocalDispDummyDelete loDisp = new LocalDispDummyDelete(loRel);
            	// The action runs here directly instead of through the dispatcher queue, and the
            	// undo stack receives it only after it has executed.
            	loDisp.executeAction();
            	JPOInterface.getInstance().addToUndoStack(loDisp);
            }
        }
    }

    /**
     * Undoable deletion of one multiproject relation. The constructor fixes both processes and
     * their projects by casting them to JPOGanttProcess and POProjectAdapter. A relation whose
     * ends are of other types therefore fails with a ClassCastException before anything is
     * changed.
     */
    class LocalDispDummyDelete extends JPODispatchAction implements OCDispUndoable {
        JPOInterfaceRelation moRel;
        POProjectAdapter moProjPred;
    	POProjectAdapter moProjSucc;
    	JPOGanttProcess moPred;
    	JPOGanttProcess moSucc;

    	public LocalDispDummyDelete(JPOInterfaceRelation poRel){
            moRel = poRel;
            moPred = (JPOGanttProcess)moRel.getPredObject();
            moSucc = (JPOGanttProcess)moRel.getSuccObject();
            moProjPred = (POProjectAdapter)moPred.getProjectRef();
            moProjSucc = (POProjectAdapter)moSucc.getProjectRef();
            initUndoData();
        }

		/**
		 * Marks the relation deleted, flags both processes changed and removes the relation from
		 * both projects. It then destroys the relation's drawing in the parent sheet if one is
		 * found, refreshes the affected tasks and rebuilds this dialog's table. executeRedo calls
		 * this same method.
		 */
		public void executeAction() {
			moRel.setDeleted(true);
            if (moPred instanceof JPOGanttProcess) {
                moPred.setChanged(true);
            }
            if (moSucc instanceof JPOGanttProcess) {
                moSucc.setChanged(true);
            }
           
            //Verbindung von Vorgängen löschen
            moProjPred.removeRelation(moRel);
            moProjSucc.removeRelation(moRel);
            
        	try {
        		
            	POVisitorFindRelationForObject loVisi = new POVisitorFindRelationForObject(moRel);
                JPODjtSheet loSheet = (JPODjtSheet) moParentFrame.getGanttChart().getSheet();
                loSheet.executeVisitorOnGanttDiagram(loVisi);
                if (null != loVisi.getFoundRelation()){
                	loVisi.getFoundRelation().destroy();
                }

                POActionCreateRelation.refreshTasks(moRel, loSheet);
        	} catch (Exception ex) {
                    LOG.error(ex, ex);
            }
            
            try{
                refreshModel();
            }catch(Exception ex){
                LOG.error(ex, ex);
            }
        }

		/* (non-Javadoc)
		 * @see de.eltevio.common.dispatcher.OCDispUndoable#initUndoData()
		 */
		public void initUndoData() {
		}

		
		/* (non-Javadoc)
		 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeUndo()
		 */
		public void executeUndo() {
			
			// Reverses executeAction step by step. It clears the deleted flag, takes the relation
			// out of both projects' deleted lists, puts it back into their relation lists, and
			// re-adds it to the parent sheet before the tasks are refreshed.
			moRel.setDeleted(false);
			// aus den gelöschten Verbindungen der Projekte entfernen
	        moProjSucc.getDeletedRelations().remove(moRel);
	        moProjPred.getDeletedRelations().remove(moRel);
	        // Verbindungen wieder hinzufügen
	        moProjSucc.getRelations().add(moRel);
	        moProjPred.getRelations().add(moRel);
	        JPODjtSheet loSheet = (JPODjtSheet) moParentFrame.getGanttChart().getSheet();
	        try{
	        	((POUniSheet)loSheet).addRelation(moRel);
	            ((POUniSheet)loSheet).addRelation(moRel);
	            POActionCreateRelation.refreshTasks(moRel, (JPODjtGanttSheet)loSheet);
	        }catch(Exception ex){
	        	LOG.error(ex, ex);
	        }	     
		}
		
		public OCDispatcherTypes.UNDOACT getUndoBehavior() {
			return OCDispatcherTypes.UNDO_ADD;
		}

		public String getActionName() {
			return "Vorgangsverknüpfung löschen";
		}

		public void initRedoData() {
		}

		public OCDispatcherTypes.UNDOACT getRedoBehavior() {
			return OCDispatcherTypes.REDO_ADD;
		}

		public void executeRedo() {
			executeAction();
		}

		/**
		 * Reports success in every case; failures inside executeAction are only logged and do not
		 * change this result.
		 */
		public boolean actionSucceeded() {
			return true;
		}

		/**
		 * Returns the mbUndoSucceeded flag inherited from JPODispatchAction.
		 */
		public boolean undoSucceeded() {
			return mbUndoSucceeded;
		}
		   
	}
    
    /**
     * Shows the linked task in the dialog's own project, the opposite side from the open actions.
     * If the relation's source is in moProject the predecessor is the local task; otherwise the
     * successor is. The dialog is hidden but not disposed, and the task's diagram in the parent
     * sheet is unhidden, scrolled to, selected and shown.
     */
    private void moFindTask_actionPerformed() {
        JPOInterfaceRelation loRel = getSelectedRelation();
        long llTask = -1;
        try {
            if (null != loRel) {
                if (loRel.hasSourceInProject(moProject)) {
                    llTask = loRel.getPredID();
                }
                else {
                    llTask = loRel.getSuccID();
                }
                setVisible(false);
                JPOVisitorFindDataDiagramForObject loVisi = new JPOVisitorFindDataDiagramForObject(moProject.getGanttProcess(llTask));
                JPODjtGanttSheet loSheet = (JPODjtGanttSheet) moParentFrame.getGanttChart().getSheet();
                loSheet.executeVisitorOnGanttDiagram(loVisi);

                JPODjtDataDiagram loTaskDiag = loVisi.getFoundObject();
                if (null != loTaskDiag) {
                    loSheet.showHiddenDiagram(loTaskDiag);
                    loSheet.getTable().scrollTo(loTaskDiag);
                    loSheet.getTable().selectEntry(loTaskDiag);

                    loSheet.showDiagram(loTaskDiag);
                }

            }
        }
        catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

}
