/*
 * Keeps processes whose status is at most the status chosen in the combobox. The model holds the
 * placeholder followed by the display names of the status map. accept maps the chosen name back to
 * an internal status and compares it with the status of the process found in a diagram or burden
 * entry.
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

public class POFilterStatusUntil extends POFilterStatus {

    /* (non-Javadoc)
     * @see de.eltevio.planout.common.Visualisierung.filter.POFilterStatus#getModel()
     */
    @Override
    protected DefaultComboBoxModel getModel() {
        // Names are appended in the iteration order of the status map's key set.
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
        long liInternalIndex = loMapper.getInternalStatus(moCombobox.getSelectedItem().toString());
        // Stays null for values that are neither a diagram with a JPOGanttProcess nor a burden
        // entry, and such values pass.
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
            // This is an inclusive upper bound: with the chosen name mapped to 3, statuses 1 and 3
            // pass and 4 is rejected. Combined with POFilterStatusFrom set to 2, statuses 2 to 3
            // remain.
            if (loProc.getStatus() <= liInternalIndex) {
                return true;
            }
            return false;
        }
        return true;
    }
    
    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCGUIFilter#getLabel()
     */
    @Override
    public String getLabel() {
        return JPOMessages.getString("POFilterStatusUntil.Status_bis");
    }

}
