/*
 * Presents every status known to the application's status mapping in a scrollable multi-select
 * list. getValues turns the selection into a comma-separated string of status IDs under the
 * parameter name "status". setValues and getValuesMapForReInit do nothing, so the parameter name
 * and the selection cannot be preset or restored through the map interface.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POStatusElement;
import de.eltevio.planout.common.dataObject.POStatusMapper;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/**
 * GUI element that allows to select multiple status IDs for use in configuring report add-ons. Instead of using a string input, a multi-item list is displayed that
 * enables users to select one or more status entries.
 */
public class PORepMultiStatusWidgetProjects extends JPanel implements POReportingWidgets
{
    private static Category LOG = OCLogCategory.getInstance(PORepMultiStatusWidgetProjects.class);
    private JLabel moHeadline = new JLabel();

    private final static String DEFAULTVALUE = "defaultValue";
    private final static String REPORTKEY = "reportKey";
    /**
     * Nothing in this class reassigns this key, so selections are always reported under "status".
     */
    private String mstrReportKey = "status";
    private POStatusMapper statusMapper;
	private JList loStati;

    /**
     * Constructs the widget with a list of all known status entries to select from.
     */
    public PORepMultiStatusWidgetProjects()
    {
        super();
        statusMapper = JPOInterface.getInstance().getAppExtension().getStatusMapping();
        // Each list item is a value of the status map, in the map's iteration order, and getValues
        // casts every selected item to POStatusElement.
        loStati = new JList(JPOInterface.getInstance().getAppExt().getStatusMapping().getStatusMap().values().toArray());
        initGUI();
    }

    /**
     * Retrieves the selected IDs.
     */
    public void getValues(Map<String, Object> poReturnMap)
    {
        String statusIDs = "";
        // The item equal to the first selected value gets no leading comma, and each later item is
        // prefixed with one. For selected IDs 3 and 7 the result is "3,7".
        for (Object o : loStati.getSelectedValues()) {
        	if (o.equals(loStati.getSelectedValues()[0]))
        		statusIDs += String.valueOf(((POStatusElement) o).getID());
        	else
        		statusIDs += "," + String.valueOf(((POStatusElement) o).getID());
        }
        // With nothing selected, an empty string is stored.
        poReturnMap.put(mstrReportKey, statusIDs);
    }

    public void getValuesMapForReInit(Map<String, String> poReturnMap)
    {
    }

    /**
     * Not used yet.
     */
    public void setValues(Map<String, String> poValueMap)
    {
    }

    private void initGUI()
    {
    	
    	setLayout(new GridBagLayout());

        JLabel loLab = new JLabel(JPOMessages.getString("PORepMultiStatusWidgetProjects.label"));
        // The label is two points larger than the default JLabel font, matching the headline size
        // used by the other widgets.
        loLab.setFont(loLab.getFont().deriveFont(new JLabel().getFont().getSize2D() + 2));
        GridBagConstraints loConstraints = new GridBagConstraints();

        loConstraints.insets = new Insets(0, 0, 5, 0);
        loConstraints.gridx = 0;
        loConstraints.gridy = 0;
        add(loLab, loConstraints);

        // The list sits in the row below the label, fills the width, and has its bottom inset
        // removed.
        loConstraints.gridy++;
        loConstraints.fill = GridBagConstraints.HORIZONTAL;
        loConstraints.weightx = 1;
        loConstraints.insets = new Insets(0, 0, 0, 0);

        JScrollPane scrollableList = new JScrollPane(loStati, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollableList.getViewport().setViewSize(new Dimension(10, 3));

        add(scrollableList, loConstraints);
        revalidate();
    }
}
