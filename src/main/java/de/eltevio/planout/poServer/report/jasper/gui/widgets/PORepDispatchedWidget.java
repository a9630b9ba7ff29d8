/*
 * Shows a headline label above a single checkbox that starts checked and reports the box's state
 * as the string "1" or "0" for a report parameter. setValues takes configuration from a string map
 * under the keys headLine, defaultValue and reportKey, and it sets the label text, the box state
 * and the parameter name. getValues writes the state under that parameter name.
 * getValuesMapForReInit writes the headline and box state back under the same keys that setValues
 * reads, so the pair can round-trip the display state.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Category;

public class PORepDispatchedWidget extends JPanel implements POReportingWidgets
{
    private static Category LOG = OCLogCategory.getInstance(PORepDispatchedWidget.class);
    private JLabel moHeadLine = new JLabel();
    private JCheckBox moDispatched = new JCheckBox();
    private final static String DEFAULTVALUE = "defaultValue";
    private final static String REPORTKEY = "reportKey";
    private final static String HEADLINE = "headLine";
    
    /**
     * Parameter name used by getValues until setValues supplies a non-empty reportKey entry.
     */
    private String mstrReportKey = "pDispatched";

    /**
     * Dieser Konstruktor erzeugt ein Element, das es dem Benutzer ermoeglicht den Status der Abbildung 
     * (abgerechnet oder nicht) auszuwaehlen.
     */
    public PORepDispatchedWidget()
    {
        initGUI();
    }

    protected void initGUI()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints loConstraints = new GridBagConstraints();
        loConstraints.insets = new Insets(5, 5, 5, 5);
        loConstraints.gridx = 0;
        loConstraints.gridy = 0;
        
        // Font size comes from a fresh JLabel's default size plus two points, so a 12-point
        // default gives a 14-point headline.
        moHeadLine.setFont(new JLabel().getFont().deriveFont(new JLabel().getFont().getSize2D() + 2));
        moHeadLine.setText(JPOMessages.getString("l_Text_eingeben"));
        // Starting checked means that getValues reports "1" when no defaultValue entry is ever
        // supplied.
        moDispatched.setSelected(true);
        moDispatched.setHorizontalAlignment(SwingConstants.CENTER);
        moDispatched.setMargin(new Insets(0, 3, 0, 3));
        add(moHeadLine, loConstraints);
        // The checkbox goes in the row below the headline and stretches horizontally to take any
        // extra panel width.
        loConstraints.gridy++;
        loConstraints.fill = GridBagConstraints.HORIZONTAL;
        loConstraints.weightx = 1;
        add(moDispatched, loConstraints);
    }

    public void getValues(Map<String, Object> poReturnMap)
    {
        // Either branch writes a String, not a Boolean, under the current report key.
        if (moDispatched.isSelected() == true)
        {
            poReturnMap.put(mstrReportKey, "1");
        }
        else
        {
            poReturnMap.put(mstrReportKey, "0");
        }

    }

    public void setValues(Map<String, String> poValueMap)
    {
        // A missing headLine or defaultValue key only logs at debug level and keeps the current
        // text or state.
        if (poValueMap.containsKey(HEADLINE))
        {
            moHeadLine.setText(poValueMap.get(HEADLINE));
        }
        else
        {
            LOG.debug(JPOMessages.getString("PORepStringWidget.Der_Key") + HEADLINE + JPOMessages.getString("PORepStringWidget.Boolean_Widget") + JPOMessages.getString("PORepStringWidget.nicht_ermittelt"));
        }
        // A stored "0" under the defaultValue key clears the box; any other value selects it.
        if (poValueMap.containsKey(DEFAULTVALUE))
        {
            moDispatched.setSelected(!"0".equals(poValueMap.get(DEFAULTVALUE)));
        }
        else
        {
            LOG.debug(JPOMessages.getString("PORepStringWidget.Der_Key") + DEFAULTVALUE + JPOMessages.getString("PORepStringWidget.Boolean_Widget") + JPOMessages.getString("PORepStringWidget.nicht_ermittelt"));
        }
        // A missing or empty reportKey keeps the previous parameter name and is logged as an
        // error, unlike the other two keys.
        if (poValueMap.containsKey(REPORTKEY) && poValueMap.get(REPORTKEY).length() > 0)
        {
            mstrReportKey = poValueMap.get(REPORTKEY);
        }
        else
        {
            LOG.error(JPOMessages.getString("PORepStringWidget.Der_Key") + REPORTKEY + JPOMessages.getString("PORepStringWidget.Boolean_Widget") + JPOMessages.getString("PORepStringWidget.nicht_ermittelt"));
       }

    }

    /**
     * The state is stored as "1" or "0" under defaultValue, and setValues restores the box from
     * that value.
     */
    public void getValuesMapForReInit(Map<String, String> poReturnMap)
    {
        // The report key itself is not written here, so a map produced by this method restores the
        // text and state but not a custom parameter name.
        poReturnMap.put(HEADLINE, moHeadLine.getText());
        if (moDispatched.isSelected() == true)
        {
            poReturnMap.put(DEFAULTVALUE, "1");
        }
        else
        {
            poReturnMap.put(DEFAULTVALUE, "0");
        }
    }
}
