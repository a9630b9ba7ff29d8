package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.gui.OCDateInputField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JSeparator;

/**
 *
 * Description: Class to shows a activatable comboPanel to get a time period.
 *              Takes the PORepTimeFromToWidget and all its configuration but it has no title and enables a checkbox
 *              which enables or disables the date input fields
 *
 */
public class PORepTimeFromToBooleanWidget extends PORepTimeFromToWidget implements
        POReportingWidgets, OCDateInputField.DateValueChangedListener {

    protected JCheckBox moCheck;

    /**
     * It creates or recreates the GUI.
     *
     */
    protected void initGUI() {
        // The parent builds its layout first; the checkbox and separator then take rows 0 and 1 of
        // that grid.
        super.initGUI();
        // The titled border replaces the headline as the widget title.
        moHeadLine.setVisible(false);
        moCheck = new JCheckBox("Aktiv:", false);
        add(moCheck,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        add(new JSeparator(),
                new GridBagConstraints(0, 1, 10, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
        setBorder(BorderFactory.createTitledBorder("Zeitbereich:"));
        moCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent poE) {
                // The date fields stay in step with the checkbox only through this listener, so
                // changes made without an action event are not reflected.
                if (moCheck.isSelected()) {
                    moIFEnd.setEnabled(true);
                    moIFStart.setEnabled(true);
                } else {
                    moIFEnd.setEnabled(false);
                    moIFStart.setEnabled(false);
                }
            }
        });

    }

    public void setValues(Map<String, String> poValueMap) {
        // init the default values
        super.setValues(poValueMap);
        if (poValueMap.containsKey("enabled")) {
            String lstrValue = poValueMap.get("enabled");
            // select the checkbox to enable the content checkboxes (before it is disabled, as a
            // disabled checkbox ignores the click)
            moCheck.doClick();
            // disable the checkbox, unsing it as label
            if (lstrValue.equals("true"))
                moCheck.setEnabled(false);
            else
                moCheck.setEnabled(true);
        }

    }

    public void getValues(Map<String, Object> poReturnMap) {
        super.getValues(poReturnMap);
        // Stored as a Boolean object, not a string, unlike most other widget values.
        poReturnMap.put("pTimeEnabled", Boolean.valueOf(moCheck.isSelected()));
    }

}
