/*
 * Builds a search-dialog panel where the user picks one PO2CharacteristicBar2Def, taken from the
 * given search results, and then narrows those results by that definition's attributes. Choosing a
 * definition in the combo box fires its listener, which calls initViewByCBDef. That method builds
 * a three-column table with one row per attribute, holding the name, a filter widget and a reset
 * button, and registers each filter in the shared OCFilterChain. The filters of the active
 * definition are tracked in currentFilters and taken out of the chain before every rebuild, or
 * when the placeholder entry is chosen. getValues exports the filter values by label. setValues
 * restores a selection and its values from a string, and must select the definition first so that
 * its filters exist before values are applied.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2Def;
import de.eltevio.server.search.POObjectSearchShortInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class POFilterObjectSearchCBPanel extends JPanel
{

    /**
     * Holds the placeholder string at index 0 followed by the sorted definitions, hence the Object
     * element type.
     */
    private JComboBox<Object>                 comboSelectCB   = null;
    /**
     * Search results whose definitions fill the combo box; kept by reference and read again by
     * setSelectedBarDef.
     */
    private List<? extends POObjectSearchShortInfo>        data;
    /**
     * Definition whose filters are currently shown; null while the placeholder is selected.
     */
    private PO2CharacteristicBar2Def         selectedBarDef  = null;

    /**
     * Scroll pane around the current attribute table, null until the first definition is chosen;
     * the placeholder branch and resetAllFilters use it to tell whether a table exists.
     */
    private JScrollPane                      attributePanel  = null;
    /**
     * Chain shared with the caller: this panel adds and removes its own filters and asks it to
     * rerun through filterValueChanged.
     */
    private OCFilterChain                    chain;
    /**
     * Model and table are replaced on every rebuild, so these first instances are never shown.
     */
    DefaultTableModel                        moModel         = new DefaultTableModel(0, 3);
    JTable                                   attPanList      = new JTable();

    /**
     * Filters registered in the chain for the current definition, in attribute order; it must stay
     * in step with the chain so removeCurrentFilters takes out exactly these.
     */
    private List<OCAbstractGuiFilter>        currentFilters  = new Vector<OCAbstractGuiFilter>();

    /**
     * Fields are set before init because init reads data to fill the combo box and already runs
     * the chain once, so neither argument may be null.
     */
    public POFilterObjectSearchCBPanel(List<? extends POObjectSearchShortInfo> infos, OCFilterChain chain)
    {
        super();
        this.data = infos;
        this.chain = chain;
        this.setBackground(Color.pink);
        init();
    }

    /**
     * Maps each current filter's label to its text value; empty when no definition is selected,
     * and a later filter with the same label overwrites an earlier one.
     */
    public HashMap<String, String> getValues()
    {
        HashMap<String, String> loValues = new HashMap<String, String>();

        for (OCAbstractGuiFilter lFilter : this.currentFilters)
        {
            loValues.put(lFilter.getLabel(), lFilter.getValue());
        }
        return loValues;
    }

    public void setValues(String val)
    {
        // Reads the ID from the fourth character up to the first space, and the value list between
        // the first [ and the first ]: for "abc42 [A=1','B=2]" the ID is 42 and the pieces are
        // "A=1" and "B=2". A non-numeric ID throws NumberFormatException.
        long cbID = Long.parseLong(val.substring(3, val.indexOf(" ")));
        String[] cbValues = val.substring(val.indexOf("[") + 1, val.indexOf("]")).split("','");

        // Searches the model for the definition with that ID, skipping the placeholder string; if
        // none matches, selection and filters stay as they were.
        for (int i = 0; i < ((DefaultComboBoxModel<Object>) this.comboSelectCB.getModel()).getSize(); i++)
        {
            if (((DefaultComboBoxModel<Object>) this.comboSelectCB.getModel()).getElementAt(i) instanceof PO2CharacteristicBar2Def && ((PO2CharacteristicBar2Def) ((DefaultComboBoxModel<Object>) this.comboSelectCB
                    .getModel()).getElementAt(i)).getID() == cbID)
            {
                // setSelectedItem fires the combo's action listener, which rebuilds currentFilters
                // for this definition, so the value loop below has to run after it.
                this.comboSelectCB.setSelectedItem(((DefaultComboBoxModel<Object>) this.comboSelectCB.getModel()).getElementAt(i));
                break;
            }
        }
        // Only pieces with exactly one = are applied, to every current filter whose label equals
        // the left side; unknown labels are ignored.
        for (String s : cbValues)
        {
            String[] splitted = s.split("=");
            if (splitted.length == 2)
            {
                for (OCAbstractGuiFilter lFilter : this.currentFilters)
                {
                    if (lFilter.getLabel().equals(splitted[0]))
                    {
                        lFilter.setValue(splitted[1]);
                    }
                }
            }
        }
    }

    public PO2CharacteristicBar2Def getSelectedBarDef()
    {
        return this.selectedBarDef;
    }

    /**
     * Collects the distinct definitions of the results the same way init does and selects the one
     * with the given ID, which fires the combo listener and rebuilds the filters; an unknown ID
     * changes nothing.
     */
    public void setSelectedBarDef(long id)
    {

        Set<PO2CharacteristicBar2Def> defs = new HashSet<PO2CharacteristicBar2Def>();
        for (POObjectSearchShortInfo inf : this.data)
        {
            if (null != inf.getCB())
                defs.add(inf.getCB().getBarDef());
        }
        Vector<PO2CharacteristicBar2Def> defList = new Vector<PO2CharacteristicBar2Def>(defs);
        Collections.sort(defList, new Comparator<PO2CharacteristicBar2Def>()
        {
            public int compare(PO2CharacteristicBar2Def o1, PO2CharacteristicBar2Def o2)
            {
                return o1.getShortName().compareTo(o2.getShortName());
            }
        });

        for (PO2CharacteristicBar2Def loDef : defList)
        {
            if (loDef.getID() == id)
            {
                this.comboSelectCB.setSelectedItem(loDef);
                return;
            }
        }
    }

    /**
     * Length of the longest attribute name seen so far; it is only ever raised, so it covers every
     * definition chosen since construction, and both width calculations read it.
     */
    int maxLen = 0;

    /**
     * Takes the filters of the current selection out of the chain and empties currentFilters.
     */
    private void removeCurrentFilters()
    {
        for (OCAbstractGuiFilter filter : this.currentFilters)
        {
            chain.removeFilter(filter);
        }
        this.currentFilters.clear();
    }

    private void initViewByCBDef()
    {
        // Skips the rebuild while no definition has been chosen and the placeholder is shown,
        // which is the state when init calls this method.
        if (this.selectedBarDef == null && this.comboSelectCB.getSelectedItem() instanceof String && this.comboSelectCB.getSelectedItem().equals("- - -"))
            return;

        // Old filters leave the chain before new ones are added, so the chain never holds filters
        // of two definitions.
        removeCurrentFilters();

        // The renderers and editors below read moModel through the panel rather than through their
        // table, so they always see the model built here.
        this.attPanList = new JTable();
        this.moModel = new DefaultTableModel(0, 3);
        this.attPanList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.attPanList.setModel(moModel);
        JScrollPane loAttScroll = new JScrollPane(this.attPanList);
        loAttScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Makes the visible area ten rows tall at the table's default row height.
        this.attPanList.setPreferredScrollableViewportSize(new Dimension(this.attPanList.getPreferredScrollableViewportSize().width, 10 * this.attPanList.getRowHeight()));
        int yIndex = 0;

        for (PO2CharacteristicAttributeDef attDef : this.selectedBarDef.getAttributes())
        {
            if (attDef == null)
                continue;
            Object row[] = new Object[3];
            JPanel attPan = new JPanel();
            attPan.setLayout(new GridBagLayout());

            yIndex++;

            row[0] = attDef.getShortName();
            if (attDef.getShortName().length() > this.maxLen)
                this.maxLen = attDef.getShortName().length();

            // Picks a filter class by the attribute's type string; for any other type filter stays
            // null and the row shows only the name.
            OCAbstractGuiFilter filter = null;

            if (attDef.getType().equals("String"))
            {
                filter = new POFilterObjectSearchCBPanelTextFilter(attDef);
            }
            else if (attDef.getType().equals("Boolean"))
            {
                filter = new POFilterObjectSearchCBPanelBooleanFilter(attDef);
            }
            else if (attDef.getType().equals("Integer"))
            {
                filter = new POFilterObjectSearchCBPanelIntegerFilter(attDef);
            }
            else if (attDef.getType().equals("Date"))
            {
                filter = new POFilterObjectSearchCBPanelDateFilter(attDef);
            }
            else if (attDef.getType().equals("Time"))
            {
                filter = new POFilterObjectSearchCBPanelTimeFilter(attDef);
            }
            else if (attDef.getType().equals("DateTime"))
            {
                filter = new POFilterObjectSearchCBPanelDateTimeFilter(attDef);
            }
            else if (attDef.getType().equals("List"))
            {
                filter = new POFilterObjectSearchCBPanelListFilter(attDef);
            }
            else if (attDef.getType().equals("Float"))
            {
                filter = new POFilterObjectSearchCBPanelFloatFilter(attDef);
            }

            // A filter joins the chain and currentFilters together, and gets its own reset button
            // in the third column.
            if (null != filter)
            {
                this.chain.addFilter(filter);
                row[1] = filter.getGUIComponent();
                currentFilters.add(filter);
                JButton clearButton = new JButton( new LocalResetFilter(filter));
                clearButton.setPreferredSize(new Dimension(30,22));
                row[2] = clearButton;
            }
            this.moModel.addRow(row);
        }

        this.attPanList.setRowHeight(25);
        this.attPanList.setTableHeader(null);

        // DefaultTableModel names its columns A, B and C, so these lookups address the name,
        // widget and button columns. This editor refuses editing, which keeps the name column
        // read-only.
        this.attPanList.getColumn("A").setCellEditor(new TableCellEditor()
        {
            public boolean stopCellEditing()
            {
                return false;
            }

            public boolean shouldSelectCell(EventObject anEvent)
            {
                return false;
            }

            public void removeCellEditorListener(CellEditorListener l)
            {
            }

            public boolean isCellEditable(EventObject anEvent)
            {
                return false;
            }

            public Object getCellEditorValue()
            {
                return null;
            }

            public void cancelCellEditing()
            {
            }

            public void addCellEditorListener(CellEditorListener l)
            {
            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
            {
                return null;
            }

        });
        // Renders the component stored in the model cell itself, so the live filter widget is what
        // the user sees.
        this.attPanList.getColumn("B").setCellRenderer(new TableCellRenderer()
        {

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                return (Component) POFilterObjectSearchCBPanel.this.moModel.getValueAt(row, column);
            }
        });

        this.attPanList.getColumn("C").setCellRenderer(new TableCellRenderer()
        {

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                return (JButton) POFilterObjectSearchCBPanel.this.moModel.getValueAt(row, column);
            }
        });

        // The editors for the button and widget columns hand out the same stored component, so
        // clicks and typing reach the real button or filter. Because they drop their listeners,
        // the table is never told that editing stopped and never writes the null editor value back
        // into the model.
        this.attPanList.getColumn("C").setCellEditor(new TableCellEditor()
        {
            public boolean stopCellEditing()
            {
                return true;
            }

            public boolean shouldSelectCell(EventObject anEvent)
            {
                return false;
            }

            public void removeCellEditorListener(CellEditorListener l)
            {

            }

            public boolean isCellEditable(EventObject anEvent)
            {
                return true;
            }

            public Object getCellEditorValue()
            {
                return null;
            }

            public void cancelCellEditing()
            {

            }

            public void addCellEditorListener(CellEditorListener l)
            {

            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
            {
                return (JButton) POFilterObjectSearchCBPanel.this.moModel.getValueAt(row, column);
            }
        });

        // Same pattern as the button column, letting the user work with the filter widget in
        // place.
        this.attPanList.getColumn("B").setCellEditor(new TableCellEditor()
        {
            public boolean stopCellEditing()
            {
                return true;
            }

            public boolean shouldSelectCell(EventObject anEvent)
            {
                return false;
            }

            public void removeCellEditorListener(CellEditorListener l)
            {

            }

            public boolean isCellEditable(EventObject anEvent)
            {
                return true;
            }

            public Object getCellEditorValue()
            {
                return null;
            }

            public void cancelCellEditing()
            {

            }

            public void addCellEditorListener(CellEditorListener l)
            {

            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
            {
                return (Component) POFilterObjectSearchCBPanel.this.moModel.getValueAt(row, column);
            }
        });

        // Swaps the previous scroll pane for the new one in grid row 1, under the combo box, where
        // it takes all extra space.
        if (null != this.attributePanel)
        {
            this.remove(this.attributePanel);
        }
        this.attributePanel = loAttScroll;
        this.add(this.attributePanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Recomputes the three column widths from the current fields whenever the panel is
        // resized, so the table follows the viewport width.
        this.addComponentListener(new ComponentListener()
        {

            public void componentShown(ComponentEvent e)
            {
            }

            public void componentResized(ComponentEvent e)
            {
                POFilterObjectSearchCBPanel.this.attPanList.getColumnModel().getColumn(0).setPreferredWidth(POFilterObjectSearchCBPanel.this.maxLen * 7);
                POFilterObjectSearchCBPanel.this.attPanList.getColumnModel().getColumn(1).setPreferredWidth((int) ((POFilterObjectSearchCBPanel.this.attributePanel.getViewportBorderBounds().getWidth() - POFilterObjectSearchCBPanel.this.maxLen
                        * 7) / 100d * 95d));
                POFilterObjectSearchCBPanel.this.attPanList.getColumnModel().getColumn(2).setPreferredWidth(
                        (int) POFilterObjectSearchCBPanel.this.attributePanel.getViewportBorderBounds().getWidth()
                                - (POFilterObjectSearchCBPanel.this.attPanList.getColumnModel().getColumn(0).getPreferredWidth() + POFilterObjectSearchCBPanel.this.attPanList.getColumnModel()
                                .getColumn(1).getPreferredWidth()));
            }

            public void componentMoved(ComponentEvent e)
            {
            }

            public void componentHidden(ComponentEvent e)
            {
            }
        });

        // label column: about 7 pixels per character of the longest attribute name
        this.attPanList.getColumnModel().getColumn(0).setPreferredWidth(this.maxLen * 7);
        // The widget column takes 95 percent of the viewport width left after the name column, and
        // the button column takes the rest: with a 600-pixel viewport and maxLen 10 the widths are
        // 70, 503 (from 503.5) and 27.
        this.attPanList.getColumnModel().getColumn(1).setPreferredWidth(
                (int) ((this.attributePanel.getViewportBorderBounds().getWidth() - this.maxLen * 7) / 100d * 95d));
        this.attPanList.getColumnModel().getColumn(2).setPreferredWidth(
                (int) this.attributePanel.getViewportBorderBounds().getWidth()
                        - (this.attPanList.getColumnModel().getColumn(0).getPreferredWidth() + this.attPanList.getColumnModel().getColumn(1).getPreferredWidth()));
        // Repacks the window only when the panel is already inside one.
        if (this != null && SwingUtilities.getWindowAncestor(this) != null)
            SwingUtilities.getWindowAncestor(this).pack();
    }

    /**
     * This method initializes this
     */
    private void init()
    {

        this.setMinimumSize(new java.awt.Dimension(540, 800));
        this.setBorder(BorderFactory.createEtchedBorder());

        // Gathers each distinct definition among results that have one; the set drops duplicates
        // by the equals and hashCode of PO2CharacteristicBar2Def.
        Set<PO2CharacteristicBar2Def> defs = new HashSet<PO2CharacteristicBar2Def>();
        for (POObjectSearchShortInfo inf : this.data)
        {
            if (null != inf.getCB())
                defs.add(inf.getCB().getBarDef());
        }
        Vector<Object> defList = new Vector<Object>(defs);
        // Sorts by short name while the list holds only definitions; the placeholder is inserted
        // at index 0 afterwards, so it stays first and the comparator only ever compares two
        // definitions here.
        Collections.sort(defList, new Comparator<Object>()
        {
            public int compare(Object o1, Object o2)
            {
                if (o1 instanceof PO2CharacteristicBar2Def && o2 instanceof PO2CharacteristicBar2Def)
                    return ((PO2CharacteristicBar2Def) o1).getShortName().compareTo(((PO2CharacteristicBar2Def) o2).getShortName());
                else
                    return -1;
            }
        });
        defList.add(0, "- - -");

        comboSelectCB = new JComboBox<Object>(defList);
        // Shows definitions by their short name and the placeholder string as it is.
        comboSelectCB.setRenderer(new DefaultListCellRenderer()
        {

            private static final long serialVersionUID = -5743939459610079317L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {

                JLabel lab = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof PO2CharacteristicBar2Def)
                {
                    PO2CharacteristicBar2Def def = (PO2CharacteristicBar2Def) value;
                    if (def != null)
                        lab.setText(def.getShortName());
                }
                else lab.setText((String) value);
                return lab;
            }

        });
        // Choosing a definition rebuilds the filters, grows the window by 300x100 after packing,
        // and reruns the chain. Choosing the placeholder removes the table, takes its filters out
        // of the chain and currentFilters, clears the selection and reruns the chain.
        comboSelectCB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (POFilterObjectSearchCBPanel.this.comboSelectCB.getSelectedItem() instanceof PO2CharacteristicBar2Def)
                {
                    POFilterObjectSearchCBPanel.this.selectedBarDef = (PO2CharacteristicBar2Def) POFilterObjectSearchCBPanel.this.comboSelectCB.getSelectedItem();
                    initViewByCBDef();
                    if (this != null && SwingUtilities.getWindowAncestor(POFilterObjectSearchCBPanel.this) != null)
                    {
                        SwingUtilities.getWindowAncestor(POFilterObjectSearchCBPanel.this).pack();
                        SwingUtilities.getWindowAncestor(POFilterObjectSearchCBPanel.this).resize(SwingUtilities.getWindowAncestor(POFilterObjectSearchCBPanel.this).getWidth() + 300,
                                SwingUtilities.getWindowAncestor(POFilterObjectSearchCBPanel.this).getHeight() + 100);
                    }
                    POFilterObjectSearchCBPanel.this.chain.filterValueChanged();
                }
                else if (POFilterObjectSearchCBPanel.this.comboSelectCB.getSelectedItem() instanceof String && POFilterObjectSearchCBPanel.this.comboSelectCB.getSelectedItem().equals("- - -")
                        && null != POFilterObjectSearchCBPanel.this.attributePanel)
                {
                    POFilterObjectSearchCBPanel.this.remove(POFilterObjectSearchCBPanel.this.attributePanel);
                    removeCurrentFilters();
                    POFilterObjectSearchCBPanel.this.selectedBarDef = null;
                    if (this != null && SwingUtilities.getWindowAncestor(POFilterObjectSearchCBPanel.this) != null)
                        SwingUtilities.getWindowAncestor(POFilterObjectSearchCBPanel.this).pack();
                    POFilterObjectSearchCBPanel.this.chain.filterValueChanged();
                }
            }
        });
        // The layout is set before anything is added, so the combo box lands in grid row 0 with no
        // vertical weight and keeps its height.
        this.setLayout(new GridBagLayout());
        this.add(this.comboSelectCB, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Selecting the placeholder fires the listener, which does nothing yet; the rebuild call
        // then returns early, and the chain runs once with no filters from this panel.
        this.comboSelectCB.setSelectedIndex(0);
        this.initViewByCBDef();
        this.chain.filterValueChanged();

    }

 

    // **************** handling filters ******************

    public void resetAllFilters()
    {

        // Nothing to reset before the first definition is chosen, while attributePanel is still
        // null.
        if (this.attributePanel == null || this.moModel == null || this.attPanList == null)
            return;

        // Resets every current filter in turn; the boolean filter, for one, fires a change on each
        // reset.
        for (OCAbstractGuiFilter loFilter : this.currentFilters)
            loFilter.resetFilter();

    }

    public OCFilterChain getFilterChain()
    {
        return this.chain;
    }
    
    /**
     * Action behind each row's reset button: an icon with empty text, resetting only the filter it
     * was built for.
     */
    class LocalResetFilter extends AbstractAction
    {
        private OCAbstractGuiFilter theFilter;
        
        public LocalResetFilter( OCAbstractGuiFilter theTargetTilter )
        {
            super("", POResourceLoader.loadIcon("delete1616.png"));
            this.theFilter = theTargetTilter;
        }
        public void actionPerformed(ActionEvent e)
        {
            this.theFilter.resetFilter();
        }        
    }

}
