/*
 * Keeps processes whose status is at least the status chosen in the combobox. The model lists the
 * display names from the application's status map after the placeholder. accept turns the chosen
 * name back into an internal status through the same mapper and then compares it with the process
 * status.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POStatusMapper;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class POFilterStatusFrom extends POFilterStatus {

    /* (non-Javadoc)
     * @see de.eltevio.planout.common.Visualisierung.filter.POFilterStatus#getModel()
     */
    @Override
    protected DefaultComboBoxModel getModel() {
        // Names are appended in the iteration order of the status map's key set, so the combobox
        // order follows that map.
        DefaultComboBoxModel loModel = super.getModel();
        POStatusMapper loMapper = JPOInterface.getInstance().getAppExtension().getStatusMapping();
        Map loMap = loMapper.getStatusMap();
        Iterator loIter = loMap.keySet().iterator();
        Long loId;
        while (loIter.hasNext()) {
            loId = (Long) loIter.next();            
            loModel.addElement(loMap.get(loId).toString());
        }
        return loModel;
    }

    
    @Override
    public boolean accept(Object poValue) {
        POStatusMapper loMapper = JPOInterface.getInstance().getAppExtension().getStatusMapping();
        // Nothing chosen, or the placeholder chosen, means no filtering.
        if (moCombobox.getSelectedItem() == null || moCombobox.getSelectedItem().toString().equals(mstrDefaultString)) {
            return true;
        }
        // The combobox holds display names, not internal values, so the conversion happens on
        // every call.
        long liInternalIndex = loMapper.getInternalStatus(moCombobox.getSelectedItem().toString());
        // The process comes from a diagram whose data object is a JPOGanttProcess, or from a
        // burden entry. Anything else leaves it null and passes.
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
            // This is an inclusive lower bound: with the chosen name mapped to 3, statuses 3 and 5
            // pass and 2 is rejected.
            if (loProc.getStatus() >= liInternalIndex) {
                return true;
            }
            return false;
        }
        return true;
    }
    @Override
    public void resetFilter() {
        moCombobox.setSelectedItem(mstrDefaultString);
    }

    @Override
    public boolean isFilterInUse() {
        if (null == moCombobox.getSelectedItem()) {
            return false;
        }
        return !moCombobox.getSelectedItem().equals(mstrDefaultString);
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCGUIFilter#getLabel()
     */
    @Override
    public String getLabel() {
        return JPOMessages.getString("POFilterStatusFrom.Status_von");
    }

}
