/*
 * Shows the multi-project links of one Gantt task in a dialog built on
 * PODialogShowMultiprojectLinks. The constructor stores the task and calls init, which builds
 * three areas: a header panel with the task's name, its date range and the start date of a child
 * named "PAL" below its enclosing "Version" process; a main table of links in the centre; and a
 * one-column detail table on the east side. Both tables wrap their models in an OCTableSorter, so
 * a view row is mapped to a model row through modelIndex before any lookup. Selecting a link row
 * replaces the detail model with one built from the linked process and project. That model loads
 * the project's structure overview and lists the version, the variant and the latest target end
 * date.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.util.OCTableSorter;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POStructureOverviewElement;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class PODialogShowMultiprojectLinksExtended
        extends  PODialogShowMultiprojectLinks
{
    /**
     * Task whose links are shown. It must be set before init runs, because both the header panel
     * and MainTableModel read it during init.
     */
    private JPOGanttProcess moTask = null;
    /**
     * Pattern of day, month and four-digit year separated by dots, used for the header dates and
     * the main table's date column.
     */
    private SimpleDateFormat moDateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private static org.apache.log4j.Category LOG = de.eltevio.common.util.OCLogCategory.getInstance(PODialogShowMultiprojectLinksExtended.class);

    private JTable moMainTable = null;
    /**
     * Unsorted model behind the main table's sorter. The selection listener reads processes and
     * projects from it by model index, and refreshModel replaces it.
     */
    private PODialogShowMultiprojectLinksExtended.MainTableModel moMainTableModel = null;

    private JTable moDetailTable = null;
    /**
     * Current detail model, replaced by a new instance on every selection change in the main
     * table.
     */
    private PODialogShowMultiprojectLinksExtended.DetailTableModel moDetaiTableModel = null;

    /**
     * The superclass constructor runs first and moTask is assigned only afterwards. init is called
     * last because it reads moTask through the header panel and MainTableModel.
     */
    public PODialogShowMultiprojectLinksExtended(JPODjtFrame poParent, POProjectAdapter poProject, JPOGanttProcess poTask, POIdentifier poRelationID)
    {
       super(poParent, poProject, poTask, poRelationID);
       moTask = poTask;
       init();
    }

    /**
     * Liefert die selektierte Relation. Enthaelt die Tabelle nur eine Zeile, wird diese verwendet;
     * ist nichts selektiert, wird ein Hinweis angezeigt und null geliefert.
     *
     * @return die selektierte Relation oder null
     */
    public JPOInterfaceRelation getSelectedRelation()
    {
        JPOInterfaceRelation loRel = null;
        int liSelection = (moMainTable.getRowCount() == 1) ? 0 : moMainTable.getSelectedRow();
        if (liSelection == -1)
        {
            JOptionPane.showMessageDialog(this, JPOMessages.getString("p_com_DSMLE_keineSelektion1"), JPOMessages.getString("p_com_DSMLE_keineSelektion2"),
                    JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        else
        {
            OCTableSorter loSorter = (OCTableSorter) moMainTable.getModel();
            PODialogShowMultiprojectLinksExtended.MainTableModel loModel = (PODialogShowMultiprojectLinksExtended.MainTableModel) loSorter.getTableModel();
            // liSelection is a view row. modelIndex translates it through the sorter, so the
            // relation is read from the matching position in the unsorted link vector; after a
            // sort, view row 0 may be model row 2.
            loRel = loModel.getRelationAtPostition(loSorter.modelIndex(liSelection));
        }
        return loRel;

    }



    /**
     * Rebuilds the main model from the task's current multi-project links and resets the detail
     * table to an empty model. The existing sorters and their header bindings are kept. A new
     * MainTableModel is needed because its cell array is filled only in its constructor.
     */
    public void refreshModel()
    {
        OCTableSorter loSort = (OCTableSorter) moMainTable.getModel();
        moMainTableModel = new PODialogShowMultiprojectLinksExtended.MainTableModel();
        loSort.setTableModel(moMainTableModel);
        loSort.fireTableDataChanged();

        loSort = (OCTableSorter) moDetailTable.getModel();
        // A DetailTableModel built with null arguments loads nothing, so the detail table shows
        // zero rows until the next selection.
        loSort.setTableModel(new PODialogShowMultiprojectLinksExtended.DetailTableModel(null, null));
        loSort.fireTableDataChanged();


        // The table's parent is the viewport of its scroll pane, and that viewport is what gets
        // repainted.
        moMainTable.getParent().repaint();
    }


    /**
     * Builds the content pane with the header panel in NORTH, the main table in CENTER and the
     * detail table in EAST. Any exception is logged, and layout stops at the step that threw.
     */
    private void init()
    {
        try
        {
            JPanel loPanel = new JPanel();
            loPanel.setLayout(new GridBagLayout());
            loPanel.add(getPanelProcessdescription(), new GridBagConstraints(1, 1, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // With fill NONE and a WEST anchor, the description panel keeps its preferred size on
            // the left. The empty label beside it fills the remaining width horizontally.
            loPanel.add(new JLabel(""), new GridBagConstraints(2, 1, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            getContentPane().add(loPanel, BorderLayout.NORTH);

            JScrollPane loScroll = new JScrollPane(getMainTable());
            loScroll.getViewport().setBackground(Color.white);
            loScroll.setPreferredSize(new Dimension(200, 200));
            getContentPane().add(loScroll, BorderLayout.CENTER);

            JScrollPane loPane = new JScrollPane(getDetailTable());
            loPane.getViewport().setBackground(Color.white);
            loPane.getViewport().setPreferredSize(new Dimension(200, 200));
            // BorderLayout takes the EAST region's width from this preferred size, so the detail
            // table gets a 200-pixel-wide column.
            loPane.setPreferredSize(new Dimension(200, 200));
            getContentPane().add(loPane, BorderLayout.EAST);

        }
        catch (Exception ex)
        {
            LOG.error(ex, ex);
        }
    }

    /**
     * Walks up the parent chain from poProc until it reaches a process whose task_type property
     * equals Version. It then scans that version's recursive subprocesses and returns the start
     * date of the first one named PAL. It returns null in three cases: the chain runs out without
     * a version, the version has no project reference, or no descendant carries that name. For a
     * task three levels below a version, three recursive parent calls happen before the scan.
     */
    private Date findPAL(JPOGanttProcess poProc)
    {
        if (null == poProc)
        {
            return null;
        }
        JPOGanttProcess loVersion = null;
        String lstrType = poProc.getProperty("task_type");
        if (null != lstrType)
        {
            if (lstrType.equals("Version"))
            {
                loVersion = poProc;
                if (null != loVersion)
                {
                    LOG.debug("Version ist " + loVersion.getName());
                    LOG.debug("Projekt ist " + loVersion.getProjectRef().getName());
                }
                if (null != poProc.getProjectRef())
                {
                    // The scan takes descendants in the order this vector gives, so if several are
                    // named PAL, the first one found wins.
                    Vector loChilds = poProc.getProjectRef().getSubProcessesRecursive(poProc.getID());
                    Iterator loIter = loChilds.iterator();
                    while (loIter.hasNext())
                    {
                        POProcessAdapter loOneChild = (POProcessAdapter) loIter.next();
                        if (loOneChild.getName().equals("PAL"))
                        {
                            return loOneChild.getStartDateAsDate();
                        }
                    }
                }
                else
                {
                    return null;
                }
            }
            else
            {
                // A task type other than Version continues with the parent process.
                return findPAL((JPOGanttProcess) poProc.getParentProcess());
            }
        }
        else
        {
            // A missing task_type is treated like any non-Version type, so untyped intermediate
            // levels are skipped on the way up.
            return findPAL((JPOGanttProcess) poProc.getParentProcess());
        }


        return null;
    }


    /**
     * Creates the detail table with an empty model wrapped in a sorter bound to the table header.
     * The selection listener later swaps only the sorter's inner model, so the sorter and its
     * header binding stay in place.
     */
    private JTable getDetailTable()
    {
        moDetailTable = new JTable();
        // With column reordering off, view columns stay in model order.
        moDetailTable.getTableHeader().setReorderingAllowed(false);
        moDetaiTableModel = new PODialogShowMultiprojectLinksExtended.DetailTableModel(null, null);
        de.eltevio.common.util.OCTableSorter loSorter = new de.eltevio.common.util.OCTableSorter(moDetaiTableModel);
        loSorter.setTableHeader(moDetailTable.getTableHeader());
        moDetailTable.setModel(loSorter);

        return moDetailTable;

    }


    /**
     * Creates the main table with LocalTableCellRenderer as the Object renderer. Because the model
     * reports String columns, which have no dedicated default renderer, every column uses it. The
     * table also gets a sorter over a fresh MainTableModel and a selection listener that rebuilds
     * the detail table.
     */
    private JTable getMainTable()
    {
        moMainTable = new JTable();
        moMainTable.setDefaultRenderer(Object.class, new LocalTableCellRenderer());
        moMainTable.getTableHeader().setReorderingAllowed(false);
        moMainTableModel = new PODialogShowMultiprojectLinksExtended.MainTableModel();
        de.eltevio.common.util.OCTableSorter loSorter = new de.eltevio.common.util.OCTableSorter(moMainTableModel);
        loSorter.setTableHeader(moMainTable.getTableHeader());
        moMainTable.setModel(loSorter);

        moMainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // When the selection is cleared, liRow stays -1 and skips the mapping. getProcAt
                // and getProjAt then return null, and the detail model is built empty.
                int liRow = moMainTable.getSelectedRow();
                if (liRow >= 0)
                {
                    liRow = ((OCTableSorter) moMainTable.getModel()).modelIndex(liRow);
                }
                // The selected row is looked up in moMainTableModel. This is the current inner
                // model, because refreshModel replaces the field together with the sorter's model.
                moDetaiTableModel = new PODialogShowMultiprojectLinksExtended.DetailTableModel(moMainTableModel.getProcAt(liRow), moMainTableModel.getProjAt(liRow));
                de.eltevio.common.util.OCTableSorter loSorter = (de.eltevio.common.util.OCTableSorter) moDetailTable.getModel();
                loSorter.setTableModel(moDetaiTableModel);
                // Change events are fired on the new inner model and on the sorter, so the detail
                // table picks up the new row count.
                moDetaiTableModel.fireTableDataChanged();
                loSorter.fireTableDataChanged();
            }
        });

        return moMainTable;
    }

    /**
     * Builds the titled header. The task name spans three grid columns. Below it, one row holds
     * the start–end range, a fixed field reading PAL and the PAL date, or "nicht gefunden" when
     * findPAL returns null.
     */
    private JPanel getPanelProcessdescription()
    {
        /*===========================================================================================================================================================================
         * Anzeigen des selektierten Vorgangs
         * ===========================================================================================================================================================================
         */

        JPanel loDescSelectedProc = new JPanel();
        loDescSelectedProc.setLayout(new GridBagLayout());
        loDescSelectedProc.setBorder(new TitledBorder("Selektierter Vorgang"));

        JLabel loName = new JLabel("Name");
        JTextField loProcName = new JTextField();
        loProcName.setEditable(false);
        loProcName.setText(moTask.getName());

        JLabel loDate = new JLabel("Datum Von   -   Bis");
        JTextField loDateField = new JTextField();
        loDateField.setEditable(false);
        // getStartDate and getEndDate are passed to new Date as millisecond values and formatted
        // with moDateFormat.
        String lstrText = moDateFormat.format(new Date(moTask.getStartDate())) + "   -   " + moDateFormat.format(new Date(moTask.getEndDate()));
        loDateField.setText(lstrText);

        //PAL Anzeige
        JTextField loPalFiel = new JTextField();
        loPalFiel.setEditable(false);
        loPalFiel.setText("PAL");
        JTextField loPalDate = new JTextField();
        loPalDate.setEditable(false);
        String lstrPal = "nicht gefunden";
        Date loPal = findPAL((POProcessAdapter) moTask);
        if (null != loPal)
        {
            lstrPal = moDateFormat.format(loPal);
        }
        loPalDate.setText(lstrPal);

        loDescSelectedProc.add(loName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        loDescSelectedProc.add(loProcName, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        loDescSelectedProc.add(loDate, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        loDescSelectedProc.add(loDateField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        loDescSelectedProc.add(loPalFiel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        loDescSelectedProc.add(loPalDate, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

        return loDescSelectedProc;
    }


    /**
     * One-column model of text lines describing the process at the far end of a link. The
     * constructor loads the linked project's overview, indexes each element by ID in moMap and
     * groups child IDs under their parent ID in moStructure, then fillValues derives the lines. If
     * either argument is null, nothing is loaded and the table has zero rows. If loading or
     * deriving throws, the error is logged and only the lines added up to that point remain.
     */
    class DetailTableModel
            extends AbstractTableModel
    {
        /**
         * Overview element by element ID.
         */
        HashMap moMap = new HashMap();
        /**
         * Parent ID mapped to a Vector of child IDs in overview order. An ID that is no element's
         * parent has no entry, which is how getChildsRec recognises a leaf.
         */
        HashMap moStructure = new HashMap();
        private ArrayList moInformations = new ArrayList();
        private JPOInterfaceProcess moProc;
        private JPOProjectShortInfo moProject;

        DetailTableModel(JPOInterfaceProcess poProc, JPOProjectShortInfo poProject)
        {
            if (null != poProc && null != poProject)
            {
                moProc = poProc;
                moProject = poProject;
                try
                {

                    Vector loVec = JPOInterface.getInstance().getProjectOverview(moProject.getID());
                    Iterator loIter = loVec.iterator();
                    while (loIter.hasNext())
                    {

                        POStructureOverviewElement loOneTask = (POStructureOverviewElement) loIter.next();
                        Vector loStructVec = null;
                        // The first child seen for a parent creates that parent's vector; later
                        // children of the same parent are appended to it.
                        if (!moStructure.keySet().contains(loOneTask.getParentID()))
                        {
                            loStructVec = new Vector();
                            moStructure.put(loOneTask.getParentID(), loStructVec);

                        }
                        else
                        {
                            loStructVec = (Vector) moStructure.get(loOneTask.getParentID());
                        }
                        loStructVec.add(loOneTask.getID());
                        moMap.put(loOneTask.getID(), loOneTask);
                    }
                    fillValues();
                }
                catch (Exception ex)
                {
                    LOG.error(ex, ex);
                }
            }
        }

        /**
         * Depth-first walk below poStart that collects only leaves, meaning elements without an
         * entry in moStructure. Inner nodes are descended into but not added. For example, a
         * version with children A (a leaf) and B, where B holds C and D, yields A, C, D.
         */
        private void getChildsRec(POStructureOverviewElement poStart, Vector poResult)
        {
            Vector loChilds = (Vector) moStructure.get(poStart.getID());
            if (null != loChilds)
            {
                Iterator loIter = loChilds.iterator();
                while (loIter.hasNext())
                {
                    Long loChild = (Long) loIter.next();
                    POStructureOverviewElement loElm = (POStructureOverviewElement) moMap.get(loChild);
                    if (moStructure.get(loElm.getID()) == null)
                    {
                        poResult.add(loElm);
                    }
                    getChildsRec(loElm, poResult);
                }
            }
        }


        /**
         * Looks up the linked process in the overview and climbs parent IDs, starting with the
         * process itself, until it finds an element whose task type is Version. It then adds three
         * lines: the version's name, the name of the version's parent as the variant, and the leaf
         * below the version with the latest target end date. If the process is absent, or no
         * Version ancestor exists, only a not-found line is added.
         */
        private void fillValues()
        {
            if (moProc != null)
            {
                POStructureOverviewElement loStart = (POStructureOverviewElement) moMap.get(moProc.getID());
                if (loStart == null)
                {
                    moInformations.add("Version: Nicht gefunden");
                    return;
                }
                POStructureOverviewElement loParent = loStart;

                while (null != loParent)
                {
                    if (loParent.getTaskType() != null && loParent.getTaskType().equals("Version"))
                    {
                        POStructureOverviewElement loVersion = loParent;
                        moInformations.add("Version: " + loVersion.getName());
                        // The variant is the direct parent of the version in the overview. A
                        // version at the root of the overview has none.
                        loParent = (POStructureOverviewElement) moMap.get(loParent.getParentID());
                        if (null != loParent)
                        {
                            moInformations.add("Variante: " + loParent.getName());
                        }
                        else
                        {
                            moInformations.add("Variante: Nicht gefunden");
                        }
                        if (null != loVersion)
                        {
                            Vector loChilds = new Vector();
                            getChildsRec(loVersion, loChilds);
                            POStructureOverviewElement loLastElement = null;
                            Iterator loChildIter = loChilds.iterator();
                            while (loChildIter.hasNext())
                            {
                                POStructureOverviewElement loOneElm = (POStructureOverviewElement) loChildIter.next();
                                if (null == loLastElement)
                                {
                                    loLastElement = loOneElm;
                                }
                                else
                                {
                                    // Only a strictly earlier end date is skipped, so a later leaf
                                    // replaces the current one when the end dates are equal. If
                                    // three leaves in walk order end at t1 < t2 = t3, the third is
                                    // kept.
                                    if (loOneElm.getEndDateTargt().compareTo(loLastElement.getEndDateTargt()) < 0)
                                    {
                                        continue;
                                    }
                                    else
                                    {
                                        loLastElement = loOneElm;
                                    }
                                }
                            }
                            moInformations.add("Letzter Termin: " + loLastElement.getName() + " " + loLastElement.getEndDateTargt().toString());
                        }
                        // The method returns after the first Version found, so a version further
                        // up the chain is never reported.
                        return;
                    }
                    loParent = (POStructureOverviewElement) moMap.get(loParent.getParentID());
                }
                moInformations.add("Version: Nicht gefunden");

            }
        }


        public String getColumnName(int column)
        {
            return "Details";
        }


        public int getColumnCount()
        {
            return 1;
        }

        public int getRowCount()
        {
            return moInformations.size();
        }

        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }


        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return moInformations.get(rowIndex);
        }

        /**
         * Always false, so no detail row counts as endangered.
         */
        public boolean isEndangerment(int piIndex)
        {
            return false;
        }
    }


    /**
     * Three-column model (date range, process, project) with one row per multi-project link of
     * moTask, filled once in the constructor. For each link it looks up the projects and processes
     * at both ends and shows the end that is not moTask. Row i corresponds to index i of
     * moRelations, which getRelationAtPostition and isEndangerment rely on.
     */
    class MainTableModel
            extends AbstractTableModel
            implements DangerModel
    {

        private Object[][] moValues = null;
        private Vector moRelations = null;


        public MainTableModel()
        {
            Vector loLinks = moTask.getProjectRef().getMultiProjectLinks(moTask.getID());
            moRelations = loLinks;
            // Rows follow link order. When a link's lookup throws, the error is logged and that
            // row keeps null cells.
            moValues = new Object[loLinks.size()][3];
            for (int i = 0; i < loLinks.size(); i++)
            {
                try
                {
                    JPOInterfaceRelation loRel = (JPOInterfaceRelation) loLinks.get(i);
                    JPOProjectShortInfo loPredProj = JPOGetDBInterface.getDBInstance().getProjectForTask(loRel.getPredID());
                    JPOProjectShortInfo loSuccProj = JPOGetDBInterface.getDBInstance().getProjectForTask(loRel.getSuccID());
                    JPOInterfaceProcess loPredProc = JPOInterface.getInstance().getProcess(loRel.getPredID());
                    JPOInterfaceProcess loSuccProc = JPOInterface.getInstance().getProcess(loRel.getSuccID());

                    // If the predecessor lies in moTask's own project, the successor's project is
                    // shown; otherwise the predecessor's is. The process is chosen the same way,
                    // compared against moTask's ID.
                    JPOProjectShortInfo loProjToShow = loPredProj.getID() != moTask.getProjectRef().getID() ? loPredProj : loSuccProj;
                    JPOInterfaceProcess loProcToShow = loPredProc.getID() != moTask.getID() ? loPredProc : loSuccProc;

                    // The date range is formatted here once. Column 0 therefore does not change if
                    // the process's dates change later.
                    moValues[i][0] = moDateFormat.format(new Date(loProcToShow.getStartDate())) + "   -   " + moDateFormat.format(new Date(loProcToShow.getEndDate()));
                    moValues[i][1] = loProcToShow;
                    moValues[i][2] = loProjToShow;
                }
                catch (Exception ex)
                {
                    LOG.error(ex, ex);
                }
            }
        }

        /**
         * piIndex must be a model index; getSelectedRelation converts the view row through the
         * sorter before calling this.
         */
        public JPOInterfaceRelation getRelationAtPostition(int piIndex)
        {
            return (JPOInterfaceRelation) moRelations.get(piIndex);
        }

        public int getColumnCount()
        {
            return 3;
        }

        public int getRowCount()
        {
            return moTask.getProjectRef().getMultiProjectLinks(moTask.getID()).size();
        }


        public String getColumnName(int column)
        {
            switch (column)
            {
                case 0:
                    return "Datum";
                case 1:
                    return "Vorgang";
                case 2:
                    return "Projekt";
                default:
                    return "";
            }
        }


        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }


        /**
         * Returns null for -1, which the selection listener passes when nothing is selected. Any
         * other value must be a model row.
         */
        public JPOInterfaceProcess getProcAt(int piRow)
        {
            if (piRow >= 0)
            {
                return (JPOInterfaceProcess) moValues[piRow][1];
            }
            return null;
        }

        public JPOProjectShortInfo getProjAt(int piRow)
        {
            if (piRow >= 0)
            {
                return (JPOProjectShortInfo) moValues[piRow][2];
            }
            return null;
        }

        /**
         * Column 0 returns the preformatted range, column 1 the process name and column 2 the
         * project's mName. Any exception is logged at debug level and yields null, for example on
         * a row whose cells stayed null. An unknown column also yields null.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {

            try
            {


                Object[] loReturn = moValues[rowIndex];
                switch (columnIndex)
                {
                    case 0:
                        return loReturn[0];
                    case 1:
                        return ((JPOInterfaceProcess) loReturn[1]).getName();
                    case 2:
                        return ((JPOProjectShortInfo) loReturn[2]).mName;

                }
            }
            catch (Exception ex)
            {
                LOG.debug(ex, ex);
            }
            return null;
        }

        /**
         * piIndex is a model index into moRelations. Returns true when that relation reports a
         * multi-project conflict.
         */
        public boolean isEndangerment(int piIndex)
        {
            JPOInterfaceRelation loRel = (JPOInterfaceRelation) this.moRelations.get(piIndex);
            return loRel.hasMultiProjectConflict();
        }
    }

}
