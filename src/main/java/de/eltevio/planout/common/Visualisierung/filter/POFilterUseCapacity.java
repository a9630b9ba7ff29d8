/*
 * Filters processes by their capacity-use flag through a four-entry combobox. The blank entry and
 * defaults[1] pass everything. defaults[2] keeps processes whose getUseCapacity() is true, and
 * defaults[3] keeps those where it is false. Values that resolve to no process always pass.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.DefaultComboBoxModel;

public class POFilterUseCapacity extends POFilterCombobox {

    /**
     * The combobox entries, filled by getModel. accept compares against them, so getModel must
     * have run before accept is called.
     */
    String defaults[];

    @Override
    protected DefaultComboBoxModel getModel() {
        defaults = new String[4];
        defaults[0] = "";
        defaults[1] = JPOMessages.getString("POFilterDispatched.Beide");
        defaults[2] = JPOMessages.getString("POFilterDispatched.Eingelastet");
        defaults[3] = JPOMessages.getString("POFilterDispatched.Ausgelastet");
        return new DefaultComboBoxModel(defaults);
    }

    @Override
    public boolean accept(Object poValue) {
        // Null, blank and defaults[1] all mean no filtering.
        if (moCombobox.getSelectedItem() == null || moCombobox.getSelectedItem().equals("") || moCombobox.getSelectedItem().equals(defaults[1])) {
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
            // Example: with defaults[3] selected, a process whose getUseCapacity() is true is
            // rejected and one with false passes.
            if (moCombobox.getSelectedItem().equals(defaults[2])) {
                if (loProc.getUseCapacity()) {
                    return true;
                } else {
                    return false;
                }
            } else if (moCombobox.getSelectedItem().equals(defaults[3])) {
                if (loProc.getUseCapacity()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }
    
    @Override
    public String getLabel() {
        return JPOMessages.getString("POFilterDispatched.EinAusgelastete");
    }
    
    @Override
    public void resetFilter(){
        moCombobox.setSelectedIndex(0);
    }
    
    @Override
    public boolean isFilterInUse(){
        // Index 0 is the blank entry. Choosing defaults[1] counts as in use even though accept
        // then passes every value.
        return moCombobox.getSelectedIndex() != 0;
    }
}
