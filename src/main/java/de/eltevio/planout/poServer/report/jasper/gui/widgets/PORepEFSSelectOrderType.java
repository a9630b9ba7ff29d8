/*
 * Offers a sort choice between two fixed entries and a category combo filled from the values that
 * the database holds in its task type columns. The category combo is enabled only while the first
 * sort entry is selected. getValues hands both selected objects to the report under two fixed
 * keys. setValues restores only the sort choice, and nothing is written for re-initialisation.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.po2.gui.dialog.PO2DialogAggregation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class PORepEFSSelectOrderType extends JPanel implements POReportingWidgets {
	private static Category LOG = OCLogCategory.getInstance(PO2DialogAggregation.class);

	private JComboBox moComboBox = new JComboBox(new String[] { "Datum", "Nummer" });
	private JComboBox moComboCategory = new JComboBox();
    public static final String VALUE_KEY = "ORDER_TYPE";
    public static final String VALUE_KEY_CATEGORY = "ORDER_TYPE_CATEGORY";

	public PORepEFSSelectOrderType() {
		initGui();
	}

	private void initGui() {
		setLayout(new GridBagLayout());
		add(new JLabel("Sortierung"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		add(moComboBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		
		// This listener runs only when the selection changes, so the category combo starts enabled
		// to match the initial first entry.
		moComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if(moComboBox.getSelectedIndex() == 0) {
                    moComboCategory.setEnabled(true);
                } else {
                    moComboCategory.setEnabled(false);
                }
            }
            
        });

        // If the database lookup throws, the error is logged and the category combo keeps an empty
        // model, so getValues then puts null under VALUE_KEY_CATEGORY.
        try {
            Collection c = JPOGetDBInterface.getDBInstance()
			   .getExistentValues(
			   ((PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance()).getTaskTypeColumns());
            // Entries appear in the order that the returned collection iterates.
            moComboCategory.setModel(new DefaultComboBoxModel(new Vector(c)));
        } catch(Exception e) {
            LOG.error(e, e);
        }
		      
		add(moComboCategory, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 5), 0, 0));
		            		
	}

	/**
	 * For this non-editable combo, a value that is not one of its entries leaves the selection
	 * unchanged. A real change fires the listener and updates the category combo's enabled state.
	 */
	public void setValues(Map<String, String> poValueMap) {
		if (poValueMap.containsKey(VALUE_KEY))
			moComboBox.setSelectedItem(poValueMap.get(VALUE_KEY));
	}

	public void getValues(Map<String, Object> poReturnMap) {
		// The selected items go in as objects: the sort entry is a String, and the category is
		// whatever element type the database lookup returned.
		poReturnMap.put(VALUE_KEY, moComboBox.getSelectedItem());
		poReturnMap.put(VALUE_KEY_CATEGORY, moComboCategory.getSelectedItem());
	}

	public void getValuesMapForReInit(Map<String, String> poReturnMap) {
		// not supported
	}

}
