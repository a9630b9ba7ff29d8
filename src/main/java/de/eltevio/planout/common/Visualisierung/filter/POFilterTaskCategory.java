/*
 * Filters processes by the exact task category chosen in a combobox. getModel gathers the choices
 * from three sources: the database's existing values for the task type and project type columns,
 * and the categories of the buffered processes. It removes duplicates, sorts them and places them
 * after a blank entry that means no filtering. accept reads the process's "task_type" property
 * from a diagram or burden entry and compares it with the selection.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

public class POFilterTaskCategory extends POFilterCombobox {

    private static Category LOG = OCLogCategory.getInstance(POFilterTaskCategory.class);
    
    /* (non-Javadoc)
     * @see de.eltevio.planout.common.Visualisierung.filter.POFilterCombobox#getModel()
     */
    @Override
    protected DefaultComboBoxModel getModel() {
        DefaultComboBoxModel loModel = new DefaultComboBoxModel();
        try {
            String[] lstrData = ((PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance()).getTaskTypeColumns();
            String[] lstrProject = ((PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance()).getProjectTypeColumns();
            // The blank entry is added before the sorted values, so it stays at index 0 as the
            // no-filter choice.
            loModel.addElement("");
            List<String> loAllElms = new Vector<String>();
            // Null values are skipped, and a value already gathered from an earlier source is not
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
            // Natural String order is case-sensitive, so "Zinc" sorts before "assembly".
            Collections.sort(loAllElms);
            for (Object loO : loAllElms) {
                loModel.addElement(loO);                
            }
        } catch (Exception ex) {
            // On any failure the error is logged and the model is returned as built so far. It is
            // empty or holds only the blank entry, since gathered values are added only after
            // sorting.
            LOG.error(ex, ex);
        }
        return loModel;
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCGUIFilter#accept(java.lang.Object)
     */
    @Override
    public boolean accept(Object poValue) {
        // A blank selection passes everything.
        if (moCombobox.getSelectedItem().equals("")) {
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
            // The match must be exact, via equals. Processes without a "task_type" property and
            // values that resolve to no process are rejected.
            if (null != loProc.getProperty("task_type")) {
                if (loProc.getProperty("task_type").equals(moCombobox.getSelectedItem())) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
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

    @Override
    public void resetFilter() {
        moCombobox.setSelectedItem("");
    }

    @Override
    public boolean isFilterInUse() {
        // The filter is in use whenever the selected item's text is non-empty.
        return !StringUtils.isEmpty(moCombobox.getSelectedItem().toString());
    }

}
