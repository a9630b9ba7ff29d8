/*
 * Filters processes by task category with a multi-selection list instead of a combobox. The
 * constructor gathers the same category values as the single-select filter and adds a single-space
 * entry that stands for processes without a category. It then sorts the values and wires every
 * selection change to fireFilterValueChanged. accept keeps a process whose category is among the
 * selected entries, and an empty selection passes everything. getValue and setValue turn the
 * selection into the list's bracketed text form and back.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dimension;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.Position;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

public class POFilterTaskCategoryMultiSelect extends OCAbstractGuiFilter {
 
    private static Category LOG = OCLogCategory.getInstance(POFilterTaskCategoryMultiSelect.class);
    
    /**
     * Holds the sorted category strings; its selection is the whole filter state.
     */
    private JList moList;
    private JScrollPane moScroll;
    
    public POFilterTaskCategoryMultiSelect() {
        Vector<String> loAllElms = new Vector<String>();
        try {           
            String[] lstrData = ((PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance()).getTaskTypeColumns();
            String[] lstrProject = ((PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance()).getProjectTypeColumns();
            // Null values are skipped, and values already gathered from an earlier source are not
            // added again.
            for (Object lstrOneS : JPOGetDBInterface.getDBInstance().getExistentValues(lstrData)) {
                if (!loAllElms.contains(lstrOneS) && null != lstrOneS) {
                    loAllElms.add(lstrOneS.toString());
                }
            }
            for (Object lstrOneS : JPOGetDBInterface.getDBInstance().getExistentValues(lstrProject)) {
                if (!loAllElms.contains(lstrOneS) && null != lstrOneS) {
                    loAllElms.add(lstrOneS.toString());
                }
            }
            for (Object lstrOneS : JPOInterface.getInstance().getAllCategoriesOfBufferdProcs()) {
                if (!loAllElms.contains(lstrOneS) && null != lstrOneS) {
                    loAllElms.add(lstrOneS.toString());
                }
            }
            // The " " entry stands for processes whose task_type is null or empty; accept and
            // setValue both map blanks to it.
            loAllElms.add(" ");
            Collections.sort(loAllElms);
        } catch (Exception ex) {
            // On failure the error is logged and the list is built from whatever was gathered
            // before the exception.
            LOG.error(ex, ex);
        }
        moList = new JList(loAllElms);
        moList.setVisibleRowCount(8);
        moList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Fires on every selection change, including intermediate ones while the user drags, so
        // one gesture can re-run the filter several times.
        moList.getSelectionModel().addListSelectionListener(e -> fireFilterValueChanged());
        moScroll = new JScrollPane(moList);
        moList.setVisibleRowCount(6);
        moScroll.setPreferredSize(new Dimension(100, 100));
        moScroll.setMinimumSize(new Dimension(100, 100));
        
    }
    
    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCGUIFilter#accept(java.lang.Object)
     */
    @Override
    public boolean accept(Object poValue) {
        // The selected strings are collected on every call, so accept always reflects the list's
        // current selection.
        Set<String> loAlls = new HashSet<String>();
        for (Object loOneObj : moList.getSelectedValues()) {            
            loAlls.add(loOneObj.toString());
        }
        if (loAlls.size() == 0) {
            return true;
        }
        JPOGanttProcess loProc = null;
        if (poValue instanceof JPODjtDataDiagram) {
            JPODjtDataDiagram loDiagram = (JPODjtDataDiagram) poValue;
            if (loDiagram.getDataObject() instanceof JPOGanttProcess) {
                loProc = (JPOGanttProcess) loDiagram.getDataObject();                
            }
        }
        if (poValue instanceof POBurdonElementEntry) {
            POBurdonElementEntry loEnt = (POBurdonElementEntry) poValue;
            loProc = loEnt.getDataObject();
        }
        if (null != loProc) {
            String lstrType = loProc.getProperty("task_type");
            // Null or empty categories become " ", so selecting the blank entry keeps
            // uncategorized processes. Values that resolve to no process are rejected.
            if (null == lstrType || lstrType.equals("")) {
                lstrType = " ";
            }            
            return loAlls.contains(lstrType);            
        }
        return false;
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCGUIFilter#getLabel()
     */
    @Override
    public String getLabel() {
        return JPOMessages.getString("POFilterTaskCategory.Kategorie");
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCAbstractGuiFilter#resetFilter()
     */
    @Override
    public void resetFilter() {
        moList.getSelectionModel().clearSelection();
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCAbstractGuiFilter#isFilterInUse()
     */
    @Override
    public boolean isFilterInUse() {
        return moList.getSelectedIndex() != -1;
    }

    @Override
    public JComponent getGUIComponent() {
        return moScroll;
    }

    @Override
    public String getValue() {
        // With " " and "Assembly" selected, the value is "[ , Assembly]".
        return moList.getSelectedValuesList().toString();
    }

    @Override
    public void setValue(String value) {
        moList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Strips the surrounding brackets and splits at commas, so value needs at least two
        // characters or substring throws. For example, "[ , Assembly]" yields " " and " Assembly";
        // trimming then gives the blank entry and "Assembly". "[]" yields a single empty string.
        value = value.substring(1,value.length()-1);
        String[] selectedValues = value.split(",");
        int x = 0;
        int[] selected = new int[selectedValues.length];
        for (int i=0; i<selectedValues.length; i++){
            String lstrMatch = StringUtils.trim(selectedValues[i]);
            // an empty prefix is not allowed for getNextMatch, so it selects nothing; whitespace alone is the blank entry
            x = StringUtils.isEmpty(lstrMatch)
                    ? (selectedValues[i].isEmpty() ? -1 : moList.getNextMatch(" ", 0, Position.Bias.Forward))
                    : moList.getNextMatch(lstrMatch, 0, Position.Bias.Forward);
            selected[i]= x;
        }
        moList.setSelectedIndices(selected);
        this.fireFilterValueChanged();
    }
}
