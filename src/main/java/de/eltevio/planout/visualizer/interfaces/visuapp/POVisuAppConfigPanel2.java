/*
 * Builds a Swing panel in which the refresh schedule of a visualizer application is chosen, and
 * converts the choice to and from the REFRESHTYPE and REFRESHVALUE entries of a property map. A
 * combo box switches automatic refresh on or off and shows or hides the schedule area. Two radio
 * buttons pick every-N-minutes or once-daily-at-a-time, swapping a minute spinner panel for a time
 * spinner panel. getProperties reads the widgets through getRefreshType and getRefreshInterval.
 * setInitProperties pushes stored values back into the widgets, clicking the radio buttons so the
 * same listeners adjust visibility.
 */
package de.eltevio.planout.visualizer.interfaces.visuapp;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Category;

public class POVisuAppConfigPanel2 extends JPanel implements IPOVisuAppConfigPanel, Serializable {

    /**
     * Shared logger, used here only to report failures while the interval is computed.
     */
    private static Category LOG = OCLogCategory.getInstance(POVisuAppConfigPanel2.class);

    /**
     * These localized labels are shown on the radio buttons and the combo box, and the refresh
     * logic compares the combo selection against them, so the two AUTOREFRESH texts must differ.
     */
    private final String TYPE_DAY = JPOMessages.getString("POVisuAppConfigPanel2.taeglich"); //$NON-NLS-1$
    private final String TYPE_MIN = JPOMessages.getString("POVisuAppConfigPanel2.minuetlich"); //$NON-NLS-1$
    
    private final String AUTOREFRESH_TRUE = JPOMessages.getString("POVisuAppConfigPanel2.autom_aktualisierung"); //$NON-NLS-1$
    private final String AUTOREFRESH_FALSE = JPOMessages.getString("POVisuAppConfigPanel2.Man_Aktualisierung"); //$NON-NLS-1$
    
    /**
     * Protected so that subclasses can append their own rows to this grid. After initGUI the
     * constraints point at row 3, column 0, with no fill and no weight.
     */
    protected JPanel moConfigPanel = new JPanel(new GridBagLayout());
    protected GridBagConstraints moCPConstraints = new GridBagConstraints();
    /**
     * Preferred size of the spacer labels placed in row 0 of the interval panel and the time
     * panel.
     */
    protected Dimension moDummyDimension = new Dimension(20, 1);
    
    private JRadioButton loRadioMinute = new JRadioButton(TYPE_MIN);
    private JRadioButton loRadioHour = new JRadioButton(TYPE_DAY);
    
    /**
     * The time spinner is read in daily mode and the integer spinner in minute mode; only the
     * spinner matching the selected radio button is used.
     */
    private JSpinner loTimeSpinner = new JSpinner();
    private JSpinner loIntSpinner = new JSpinner();
    /**
     * initGUI replaces this with a box holding the two refresh choices. The listeners read the
     * field, so they see the replacement.
     */
    private JComboBox<String> moBox = new JComboBox<String>();

    public POVisuAppConfigPanel2(){
        initGUI();
    }

    private void initGUI() {
        this.setLayout(new BorderLayout());
        
        JPanel loIntervallPanel = new JPanel(new GridBagLayout());
        JPanel loDayTimePanel = new JPanel(new GridBagLayout());
        JPanel loAutoRefreshPanel = new JPanel(new GridBagLayout());
        
        // Item 0 is automatic refresh, so a new panel starts with refresh switched on and
        // getRefreshType returns PERIOD until something changes.
        moBox = new JComboBox<String>(new String[] { AUTOREFRESH_TRUE, AUTOREFRESH_FALSE});
        // The listener shows or hides the whole schedule area whenever the selection changes,
        // including through setSelectedItem in setInitProperties.
        moBox.addActionListener(new ChangeRefreshType(loAutoRefreshPanel));
                
        // The group keeps at most one of minute mode or daily mode selected.
        ButtonGroup loButtGroup = new ButtonGroup();
        loButtGroup.add(loRadioMinute);
        loButtGroup.add(loRadioHour);
        JPanel loRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        loRadioPanel.add(loRadioMinute);
        loRadioPanel.add(loRadioHour);
        // One listener serves both buttons and toggles the two sub-panels according to the state
        // of the minute button.
        ActionListener loListener = new ChangeIntervalType(loIntervallPanel, loDayTimePanel);
        loRadioMinute.addActionListener(loListener);
        loRadioHour.addActionListener(loListener);
        
        // This runs after the listener is attached, so minute mode is selected and the interval
        // panel is shown while the time panel stays hidden.
        loRadioMinute.doClick();
        
        loIntSpinner.setPreferredSize(new Dimension(100, 20));
        // The model starts at 1, allows 1 to 1440 and steps by 1; the starting value is then set
        // to 10 minutes.
        SpinnerNumberModel loIntModel = new SpinnerNumberModel(1, 1, 1440, 1);
        loIntSpinner.setModel(loIntModel);
        loIntSpinner.setEditor(new JSpinner.NumberEditor(loIntSpinner));
        loIntSpinner.setValue(10);
        
        loTimeSpinner.setPreferredSize(new Dimension(100, 20));
        SpinnerDateModel loTimeModel = new SpinnerDateModel();
        loTimeSpinner.setModel(loTimeModel);
        loTimeSpinner.setEditor(new JSpinner.DateEditor(loTimeSpinner, "HH:mm")); //$NON-NLS-1$
        // The default time is the current instant shifted forward by this zone's present UTC
        // offset. An offset of one hour adds 3,600,000 ms, and the HH:mm editor then formats the
        // result in the JVM's default zone.
        TimeZone loTZ = TimeZone.getTimeZone("Europe/Berlin"); //$NON-NLS-1$
        long llOffset = loTZ.getOffset((new Date()).getTime());
        loTimeSpinner.setValue(new Date((new Date()).getTime() + llOffset));
        
        
        
        /*
         *
         * Intervall-Panel wird erzeugt
         * 
         */
        // Dummy um das GridBagLayout alles schoen ausrichten zu lassen.
        GridBagConstraints loIPConstraints = new GridBagConstraints();
        loIPConstraints.gridx = 0;
        loIPConstraints.gridy = 0;
        loIPConstraints.insets = new Insets(0, 5, 0, 0);
        loIPConstraints.anchor = GridBagConstraints.WEST;
        
        JLabel loDummy = new JLabel();
        loDummy.setPreferredSize(moDummyDimension);
        loDummy.setSize(moDummyDimension);
        loIntervallPanel.add(loDummy, loIPConstraints);
        
        // Row 1 holds a label, the spinner and a unit label. The trailing empty label has weight 1
        // and takes up the spare width, so the other three stay at the left.
        loIPConstraints.gridy++;
        
        loIPConstraints.fill = GridBagConstraints.HORIZONTAL;
        loIntervallPanel.add(new JLabel(JPOMessages.getString("POVisuAppConfigPanel2.Alle")), loIPConstraints); //$NON-NLS-1$
        loIPConstraints.fill = GridBagConstraints.NONE;
        loIPConstraints.gridx++;
        loIntervallPanel.add(loIntSpinner, loIPConstraints);
        loIPConstraints.gridx++;
        loIntervallPanel.add(new JLabel(JPOMessages.getString("POVisuAppConfigPanel2.Minuten")), loIPConstraints); //$NON-NLS-1$
        loIPConstraints.gridx++;
        loIPConstraints.weightx = 1.0;
        loIntervallPanel.add(new JLabel(), loIPConstraints);
        loIPConstraints.weightx = 0;
        loIPConstraints.fill = GridBagConstraints.NONE;
        loIPConstraints.gridx = 0;
        loIPConstraints.gridy++;
        
        /*
         *
         * Tageszeit-Panel wird erzeugt
         * 
         */
        // Dummy um das GridBagLayout alles schoen ausrichten zu lassen.
        GridBagConstraints loDTPConstraints = new GridBagConstraints();
        loDTPConstraints.gridx = 0;
        loDTPConstraints.gridy = 0;
        loDTPConstraints.insets = new Insets(0, 5, 0, 0);
        loDTPConstraints.anchor = GridBagConstraints.WEST;
        
        JLabel loDummy2 = new JLabel();
        loDummy2.setPreferredSize(moDummyDimension);
        loDummy2.setSize(moDummyDimension);
        loDayTimePanel.add(loDummy2, loDTPConstraints);
        
        // Same layout as the interval panel: a spacer in row 0, then a label, the time spinner and
        // a unit label in row 1.
        loDTPConstraints.gridy++;
        
        loDTPConstraints.fill = GridBagConstraints.HORIZONTAL;
        
        loDayTimePanel.add(new JLabel(JPOMessages.getString("POVisuAppConfigPanel2.Um")), loDTPConstraints); //$NON-NLS-1$
        loDTPConstraints.fill = GridBagConstraints.NONE;
        loDTPConstraints.gridx++;
        loDayTimePanel.add(loTimeSpinner, loDTPConstraints);
        loDTPConstraints.gridx++;
        loDayTimePanel.add(new JLabel(JPOMessages.getString("POVisuAppConfigPanel2.Uhr")), loDTPConstraints); //$NON-NLS-1$
        loDTPConstraints.gridx++;
        loDTPConstraints.weightx = 1.0;
        loDayTimePanel.add(new JLabel(), loDTPConstraints);
        loDTPConstraints.weightx = 0;
        loDTPConstraints.fill = GridBagConstraints.NONE;
        loDTPConstraints.gridx = 0;
        loDTPConstraints.gridy++;
        
        
        /*
         * Panel zur Einstellungen der Aktualisierung wird erzeugt
         */
        // Automatisches Refreshen der Visu-App Info-Panels
        GridBagConstraints loARPConstraints = new GridBagConstraints();
        loARPConstraints.gridx = 0;
        loARPConstraints.gridy = 0;
        loARPConstraints.anchor = GridBagConstraints.WEST;
        loARPConstraints.fill = GridBagConstraints.HORIZONTAL;
        loARPConstraints.weightx = 1.0;
        
        // Rows from top to bottom are the separator, the radio buttons, the interval panel and the
        // time panel. Both sub-panels share the grid, but only one of them is visible at a time.
        loAutoRefreshPanel.add(new JSeparator(), loARPConstraints);
        loARPConstraints.gridy++;
        
        loAutoRefreshPanel.add(loRadioPanel, loARPConstraints);
        loARPConstraints.gridy++;
        
        loAutoRefreshPanel.add(loIntervallPanel, loARPConstraints);
        loARPConstraints.gridy++;
        
        loAutoRefreshPanel.add(loDayTimePanel, loARPConstraints);
        
        loARPConstraints.weightx = 0;
        loARPConstraints.fill = GridBagConstraints.NONE;
        loARPConstraints.gridx = 0;
        loARPConstraints.gridy++;

        moCPConstraints.gridx = 0;
        moCPConstraints.gridy = 0;
        moCPConstraints.insets = new Insets(2, 2, 2, 2);
        moCPConstraints.anchor = GridBagConstraints.WEST;
        
        //Auswahl der Aktualisierung
        this.moConfigPanel.add(this.moBox, moCPConstraints);        
        moCPConstraints.fill = GridBagConstraints.HORIZONTAL;
        moCPConstraints.weightx = 1.0;
        moCPConstraints.gridy++;
        
        //Anzeige der Intervall/Tags-Auswahl-Panels
        this.moConfigPanel.add(loAutoRefreshPanel, this.moCPConstraints);
        moCPConstraints.gridy++;
        //dummy
        this.moConfigPanel.add(new JLabel(), moCPConstraints);
        moCPConstraints.weightx = 0;
        moCPConstraints.fill = GridBagConstraints.NONE;
        moCPConstraints.gridx = 0;
        moCPConstraints.gridy++;


        this.add(moConfigPanel, BorderLayout.CENTER);
        
    }

    
    
    
    
    class ChangeIntervalType implements ActionListener, Serializable {
        
        JPanel moPanInter = null; 
        JPanel moPanDay = null;
        
        public ChangeIntervalType(JPanel poPanInter, JPanel poPanDay) {
                this.moPanInter = poPanInter;
                this.moPanDay = poPanDay;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Reads the minute button rather than the event source, so it behaves the same
            // whichever button fired.
            if (loRadioMinute.isSelected())
            {
                moPanInter.setVisible(true);
                moPanDay.setVisible(false);
            }
            else {
                moPanInter.setVisible(false);
                moPanDay.setVisible(true);
            }
            
        }
        
    }
    
    class ChangeRefreshType implements ActionListener, Serializable {
            
            JPanel moPanel = null;
            
            public ChangeRefreshType(JPanel poPanel) {
                    this.moPanel = poPanel;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Compares the displayed text with the localized automatic-refresh label. Any
                // other choice hides the schedule area, but the radio button and spinner values
                // are kept.
                if (moBox.getSelectedItem().toString().equals(AUTOREFRESH_TRUE))
                {
                    moPanel.setVisible(true);
                }
                else
                {
                    moPanel.setVisible(false);                                    
                }
            }
            
    }
    
    /**
     * Maps the widgets to a type constant: manual refresh gives NONE, automatic refresh in daily
     * mode gives ONTIME, and automatic refresh in minute mode gives PERIOD.
     */
    public String getRefreshType()
    {
        
        if (moBox.getSelectedItem().equals(AUTOREFRESH_TRUE)) {
            if (loRadioHour.isSelected())
            {
                return  IPOVisuApp.REFRESHTYPE_ONTIME; 
            }
            else
            {
                return IPOVisuApp.REFRESHTYPE_PERIOD; 
            }
        }
        return IPOVisuApp.REFRESHTYPE_NONE; 
        
        
    }
    
    /**
     * Returns milliseconds. The result is zero when refresh is manual, or when the conversion
     * throws, in which case the exception is logged.
     */
    public long getRefreshInterval()
    {
        long llReturn = 0;
        if (moBox.getSelectedItem().equals(AUTOREFRESH_TRUE)) {
            
            try {
                if (loRadioMinute.isSelected())
                {

                    // In minute mode the spinner value is multiplied by 60,000, so 10 minutes
                    // gives 600,000 ms.
                    llReturn = Long.parseLong(loIntSpinner.getValue().toString())*60 * 1000;
                }
                else
                {
                    Date loDate = ((Date)this.loTimeSpinner.getValue());
                    Calendar loCal1 = GregorianCalendar.getInstance();
                    loCal1.setTime(loDate);
                    
                    // Daily mode keeps only the hour and minute. After clear, the calendar sits on
                    // the epoch date in the default time zone, so 06:30 with a UTC default zone
                    // becomes 23,400,000 ms. The result is a time of day, not a delay.
                    Calendar loCal2 = GregorianCalendar.getInstance();
                    loCal2.clear();
                    loCal2.set(Calendar.HOUR_OF_DAY, loCal1.get(Calendar.HOUR_OF_DAY));
                    loCal2.set(Calendar.MINUTE,loCal1.get(Calendar.MINUTE));
                    
                    llReturn = loCal2.getTimeInMillis();
                }
            } catch (Exception loEx) {
                LOG.error(loEx, loEx);
            }
            
        }

        
        
        return llReturn;
    }
    
    @Override
    public void getProperties(Map<String, Object> poProper)
    {
        // Both entries are written into the caller's map. The interval goes in as a decimal
        // string, which setInitProperties parses back with Long.valueOf.
        poProper.put(IPOVisuApp.PROPERTY_REFRESHTYPE, getRefreshType());
        poProper.put(IPOVisuApp.PROPERTY_REFRESVALUE, String.valueOf(getRefreshInterval()) );
        
    }
    
    @Override
    public void setInitProperties(Map<String, Object> poProper) {
        if (null != poProper && poProper.containsKey(IPOVisuApp.PROPERTY_REFRESHTYPE))
        {
            String lstrValue = (String) poProper.get(IPOVisuApp.PROPERTY_REFRESHTYPE);
            if (null != lstrValue)
            {
                if (lstrValue.length() > 0 && (lstrValue.equals(IPOVisuApp.REFRESHTYPE_ONTIME) || lstrValue.equals(IPOVisuApp.REFRESHTYPE_PERIOD) || lstrValue.equals(IPOVisuApp.REFRESHTYPE_NONE)))
                {
                    if (lstrValue.equals(IPOVisuApp.REFRESHTYPE_NONE))
                    {
                        // Selecting manual refresh fires the combo listener, which hides the
                        // schedule area; the value entry is not read in this case.
                        this.moBox.setSelectedItem(this.AUTOREFRESH_FALSE);
                    }
                    else 
                    {
                        
                        // doClick selects the button and fires the shared listener, so the
                        // matching sub-panel becomes visible. The combo box is not changed, so
                        // whether refresh counts as automatic depends on its current selection.
                        if (lstrValue.equals(IPOVisuApp.REFRESHTYPE_ONTIME))
                        {
                            loRadioHour.doClick();
                        }
                        else if (lstrValue.equals(IPOVisuApp.REFRESHTYPE_PERIOD))
                        {
                            loRadioMinute.doClick();
                        }
                        
                        if (poProper.containsKey(IPOVisuApp.PROPERTY_REFRESVALUE))
                        {
                            // A value that is null, not a string or not a decimal number throws an
                            // exception out of the method at this point, after the radio button
                            // has already been clicked.
                            Long llValue = Long.valueOf((String)poProper.get(IPOVisuApp.PROPERTY_REFRESVALUE));
                            if (null != llValue)
                            {
                                if (lstrValue.equals(IPOVisuApp.REFRESHTYPE_ONTIME) || lstrValue.equals(IPOVisuApp.REFRESHTYPE_PERIOD))
                                {
                                    if (lstrValue.equals(IPOVisuApp.REFRESHTYPE_ONTIME))
                                    {
                                        try {
                                            
                                            // Takes the hour and minute of the stored millisecond
                                            // value in the default time zone and places them on
                                            // today's date, keeping the current seconds. For
                                            // example, 23,400,000 read in UTC restores 06:30.
                                            Calendar loCal1 = GregorianCalendar.getInstance();
                                            loCal1.setTime(new Date(llValue.longValue()));
                                            
                                            Calendar loCal2 = GregorianCalendar.getInstance();
                                            loCal2.set(Calendar.HOUR_OF_DAY, loCal1.get(Calendar.HOUR_OF_DAY));
                                            loCal2.set(Calendar.MINUTE,loCal1.get(Calendar.MINUTE));
                                            
                                            
                                            this.loTimeSpinner.setValue(loCal2.getTime());
                                        } catch (Exception loEx) {
                                        }
                                    }
                                    else
                                    {
                                        try {
                                            // Converts milliseconds back to whole minutes with
                                            // integer division, so 600,000 gives 10. Any exception
                                            // from the spinner is ignored, and the spinner keeps
                                            // its old value.
                                            this.loIntSpinner.setValue((int) (llValue/1000/60));
                                        } catch (Exception loEx) {
                                        }
                                        
                                    }
                                }
                            }
                        }
                    }
                    
                }
            }
        }
        
    }
}
