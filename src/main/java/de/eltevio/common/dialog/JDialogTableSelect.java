/*
 * Modal picker that shows a list of objects as rows of a sortable table and returns what the user
 * chose. Construction copies the list into an array, lets the subclass define columns, then builds
 * the window. That build sets single selection, runs the subclass table hook, applies the stored
 * sort and fills one row per element from getObjectValue. showIt sizes, centers and shows the
 * dialog modally; OK, Enter or a double click clear the cancel flag and hide it, while Cancel or
 * Escape set it. Selected view rows are mapped back through the sorter to the array elements.
 */
package de.eltevio.common.dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCTableCellRendererDate;
import de.eltevio.common.javaUtil.JOCTable;
import de.eltevio.common.util.OCListElementFormatter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCTableSorter;
import de.eltevio.common.visualModel.JOCTableModel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Category;

public abstract class JDialogTableSelect extends JOCDialog
{

    private static Category LOG = OCLogCategory.getInstance(JDialogTableSelect.class);

    protected static OCListElementFormatter moFormatter = OCListElementFormatter.getDefaultFormatter();

    /**
     * These values match the Swing list selection mode constants, so setSelectionMode can hand
     * them straight to the table.
     */
    public static final int SINGLE_SELECTION = 0;
    public static final int SINGLE_INTERVAL_SELECTION = 1;
    public static final int MULTIPLE_INTERVAL_SELECTION = 2;

    protected BorderLayout borderLayout1 = new BorderLayout(10, 10);
    protected JPanel panel1 = new JPanel();
    protected JPanel panel2 = new JPanel();
    protected JPanel moTopPanel = new JPanel(new GridLayout(1, 2, 5, 5));
    protected JPanel panel3 = new JPanel();
    protected JPanel buttonPanel = new JPanel();
    protected JOCTableModel m_Model = new JOCTableModel();
    protected JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * The table shows the sorter, not m_Model directly, so view row numbers differ from model row
     * numbers once a sort is active.
     */
    protected OCTableSorter moSortedModel = new OCTableSorter(m_Model);
    protected JOCTable jTableSelect = new JOCTable(moSortedModel);
    protected OCButton OkButton = new OCButton();
    protected OCButton CancelButton = new OCButton();

    /**
     * Elements in their original list order; model row i is built from element i, which
     * getTableDataElement relies on.
     */
    protected Object[] m_TableData;
    /**
     * Starts true, so on first show a dialog closed any way other than OK, Enter or double click
     * makes showIt return null.
     */
    protected boolean m_bCanceled = true;

    /**
     * Column index and ascending flag of the current sort, stored by sort and reapplied when
     * jbInit builds the table.
     */
    protected int m_sortRow = 0;
    protected boolean m_sortOrder = true;

    private boolean tableSelectWithKey = false;
    private boolean m_bAllowDoubleClick = true;

    protected GridBagLayout gb = new GridBagLayout();
    /**
     * When true, OK is disabled at build time and then tracks whether any row is selected.
     */
    protected boolean moEnableOkWithSelection = true;

    public JDialogTableSelect(Frame parent) {
        super(parent, null, false);
        moFormatter = OCListElementFormatter.getDefaultFormatter();
    }
    public JDialogTableSelect(Dialog parent) {
        super(parent, null, false);
        moFormatter = OCListElementFormatter.getDefaultFormatter();
        init(null);
    }

    public JDialogTableSelect(Dialog parent, List vec) {
        super(parent, null, false);
        moFormatter = OCListElementFormatter.getDefaultFormatter();
        init(vec);
    }

    public JDialogTableSelect(Frame parent, List vec) {
        super(parent, null, false);
        moFormatter = OCListElementFormatter.getDefaultFormatter();
        init(vec);
    }

    protected void init(List vec) {
        // A null list is treated as empty, giving a table with no rows.
        if (null == vec) {
            vec = new Vector();
        }
        m_TableData = vec.toArray();

        // Columns must exist before jbInit, because fillTable sizes each row by the model's column
        // count.
        createColumns();
        try {
            jbInit();
        }
        catch (Exception e) {
            // Build errors are only logged, so the dialog can still be shown in a partly built
            // state.
            LOG.error(e, e);
        }

    }

    protected abstract void createColumns();

    protected void jbInit() throws Exception
    {

        this.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                this_keyPressed(e);
            }
        });

        jTableSelect.setRequestFocusEnabled(true);
        jTableSelect.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        moSortedModel.setTableHeader(jTableSelect.getTableHeader());
        jTableSelect.setDefaultRenderer(java.util.Date.class, new OCTableCellRendererDate());
       

        jTableSelect.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                jTableSelect_focusGained(e);
            }
        });

        jTableSelect.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

            public void valueChanged(ListSelectionEvent x) {
                // The OK button is enabled exactly when the selection is not empty, and only if
                // the flag is set.
                if(moEnableOkWithSelection){
                    boolean lbTrigger = jTableSelect.getSelectionModel().isSelectionEmpty();
                    if(lbTrigger){
                        OkButton.setEnabled(false);
                    }
                    else{
                        OkButton.setEnabled(true);
                    }
                }
            }});

        // Order matters: selection mode and the subclass table hook come first, the stored sort is
        // set, and only then are rows added.
        setSelectionMode(JDialogTableSelect.SINGLE_SELECTION);
        initTable();
        sort(m_sortRow, m_sortOrder);
        fillTable(m_Model);


        getContentPane().setLayout(borderLayout1);
        jScrollPane1.setBounds(new Rectangle(20, 70, 500, 500));
        OkButton.setActionCommand("Ok");
        OkButton.setText(JPOMessages.getString("b_OK"));
        // Under FlowLayout the preferred size, not these bounds, decides the button size.
        OkButton.setBounds(new Rectangle(310, 580, 100, 30));
        OkButton.setPreferredSize(new java.awt.Dimension(100,30));
        
        OkButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OkButton_actionPerformed(e);
            }
        });
        // Mirrors the selection listener for the start state, where nothing is selected yet.
        OkButton.setEnabled(!moEnableOkWithSelection);
        
        CancelButton.setActionCommand("Cancel");
        CancelButton.setText(JPOMessages.getString("b_Abbrechen"));
        CancelButton.setBounds(new Rectangle(420, 580, 100, 30));
        CancelButton.setPreferredSize(new java.awt.Dimension(100,30));
        
        CancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CancelButton_actionPerformed(e);
            }
        });
        jTableSelect.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                jTableSelect_keyPressed(e);
            }
        });
        jTableSelect.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                jTableSelect_mouseClicked(e);
            }
        });
        panel3.setLayout(new BorderLayout());
        panel3.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.setViewportView(jTableSelect);
        try
        {
            jScrollPane1.getHorizontalScrollBar().addAdjustmentListener(new java.awt.event.AdjustmentListener()
            {
                public void adjustmentValueChanged(AdjustmentEvent e)
                {
                    // Repaints the whole scroll pane at once on each horizontal scroll step.
                    jScrollPane1.repaint(0L);
                }
            });
        }
        catch (Exception ex)
        {
            LOG.error(ex, ex);
        }
        this.getContentPane().add(panel3, BorderLayout.CENTER);
        panel1.setLayout(new BorderLayout());
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(OkButton);
        buttonPanel.add(CancelButton);
        panel1.add(buttonPanel, BorderLayout.SOUTH);
        this.getContentPane().add(panel1, BorderLayout.SOUTH);
        // panel2 takes the left of the two equal cells in the top grid panel.
        panel2.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));
        this.getContentPane().add(moTopPanel, BorderLayout.NORTH);
        moTopPanel.add(panel2);
    }

    protected void CancelButton_actionPerformed(ActionEvent e)
    {
        // Setting the flag before hide matters, since hiding ends the modal show in showIt, which
        // then reads the flag.
        m_bCanceled = true;
        hide();
    }

    protected void OkButton_actionPerformed(ActionEvent e)
    {
        m_bCanceled = false;
        hide();
    }

    protected void initDialog()
    {
        // Size is fixed before centering, because moveCenterOnParent computes the position from
        // the current width and height.
        setSize(545, 650);
        moveCenterOnParent();
    }

    public Object showIt()
    {
        Object obj = new Object();

        setModal(true);
        initDialog();
        // Blocks here because the dialog is modal, and returns once one of the handlers hides it.
        show();

        if (m_bCanceled)
        {
            return null;
        }

        // getSelectedRow gives the lowest selected view row, or -1 when nothing is selected, as
        // after OK pressed with no selection.
        int n = jTableSelect.getSelectedRow();

        if (n >= 0)
        {

            // In single selection mode one element is returned; in other modes a Vector of every
            // selected element is returned, in view order, for example two elements when view rows
            // 1 and 3 are selected.
            if (jTableSelect.getSelectionModel().getSelectionMode() == DefaultListSelectionModel.SINGLE_SELECTION)
            {
                obj = getTableDataElement(n);
            }
            else
            {
                int[] nRows = jTableSelect.getSelectedRows();

                Vector vec = new Vector();

                for (int i = 0; (nRows != null) && (i < nRows.length); i++)
                {

                    vec.add(getTableDataElement(nRows[i]));
                }

                obj = vec;
            }
        }
        else
        {
            obj = null;
        }

        return obj;
    }

    protected void setScrollPaneSize(int x, int y, int h, int w){
        jScrollPane1.setBounds(x,y,h,w);
    }

    protected void allowDoubleClick(boolean bAllow)
    {
        m_bAllowDoubleClick = bAllow;
    }

    void jTableSelect_mouseClicked(MouseEvent e)
    {

        // A double click acts like OK even with no row selected, in which case showIt returns
        // null.
        if (m_bAllowDoubleClick && e.getClickCount() == 2)
        {
            m_bCanceled = false;
            hide();
        }
    }

    protected abstract void initTable();

    protected void fillTable(JOCTableModel model)
    {
        // Each element yields one row whose cell j comes from getObjectValue(element, j); an empty
        // data array leaves the table empty.
        model.setRowCount(0);

        // One array is reused for every row, filled again for each element before it is added.
        Object[] rowData = new Object[m_Model.getColumnCount()];

        for(int i=0; i < m_TableData.length; i++)
        {
            for(int j=0; j < rowData.length; j++)
            {
                rowData[j] = getObjectValue(m_TableData[i], j);
            }
            m_Model.addRow(rowData);
        }

    }

    protected void jTableSelect_focusGained(FocusEvent e)
    {
    }

    public void sort(int nColumn, boolean bAsc)
    {

        this.m_sortRow=nColumn;
        this.m_sortOrder= bAsc;
        // Sorting is cleared first so that only the given column sorts, with status 1 meaning
        // ascending and -1 descending.
        moSortedModel.cancelSorting();
        moSortedModel.setSortingStatus(nColumn, bAsc ? 1 : -1);
    }


    /**
     * Supplies the cell value of the given column for one data element; it is called once per cell
     * by fillTable.
     */
    protected abstract Object getObjectValue(Object poData, int piColumn);

    protected void this_keyPressed(KeyEvent e)
    {

        // Enter behaves like OK and Escape like Cancel when the dialog itself has the key focus.
        if (e.getKeyChar() == KeyEvent.VK_ENTER)
        {
            OkButton_actionPerformed(null);
        }

        if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
            CancelButton_actionPerformed(null);
        }

    }

    protected void jTableSelect_keyPressed(KeyEvent e)
    {

        if (e.getKeyChar() == KeyEvent.VK_ENTER)
        {
            // Consumed so the table's own Enter binding does not also move the selection before
            // the dialog closes.
            e.consume();
            OkButton_actionPerformed(null);
        }

        if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
            CancelButton_actionPerformed(null);
        }

    }

    public void setSelectionMode(int nSelMode)
    {
        jTableSelect.setSelectionMode(nSelMode);
    }

    public boolean okPressed()
    {
        return !m_bCanceled;
    }

    /**
     * Replaces the backing array only; the rows shown change when fillTable runs again.
     */
    public void setTableData(Object[] loData)
    {
        m_TableData = loData;
    }

    public Object getTableDataElement(int piViewIndex)
    {
        // Converts a view row to a model row through the sorter; for example, if view row 0 shows
        // model row 4, this returns m_TableData[4].
        return m_TableData[moSortedModel.modelIndex(piViewIndex)];
    }

}
