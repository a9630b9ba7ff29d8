/*
 * A modal dialog that collects a planned set of dated time slots: a group count, a date range, a
 * default start time, duration and end time, a few option check boxes, and a table with two
 * columns per day (even index "Früh", odd index "Spät"). Changing either date rebuilds the column
 * list in dateValueChanged, which reuses the existing DataHolder objects by index so that their
 * selection and times carry over. Clicking a column header toggles that column, and selecting it
 * copies the current start, end and duration spinners into its DataHolder, whose cells can then be
 * edited one by one. OK starts disabled, is enabled by a header selection, and closes the dialog
 * only if no selected column has a start after a positive end time. Afterwards callers read
 * isDialogOK, getSelectedDataHolder, getGroups and the check box getters.
 */
package de.eltevio.planout.po2.gui.dialog.studyplanning;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Category;

@SuppressWarnings("unused")
public class POStudyPlanningDialog extends OCEscapeDialog implements ActionListener, OCDateInputField.DateValueChangedListener, ChangeListener
{
    /**
     * Receives the exceptions caught in the header click handler.
     */
    private static Category LOG = OCLogCategory.getInstance( POStudyPlanningDialog.class );

    Dimension msize;
    JLabel mogroupNumberLabel = new JLabel(JPOMessages.getString("l_study_planning_amount_groups"));
    JLabel modurationLabel = new JLabel(JPOMessages.getString("l_study_planning_duration"));
    JLabel moschichtLabel = new JLabel("Schicht");
    JLabel mostartDateLabel = new JLabel(JPOMessages.getString("l_study_planning_start_date"));
    JLabel moendDateLabel = new JLabel(JPOMessages.getString("l_study_planning_end_date"));
    JLabel mostartTimeLabel1 = new JLabel(JPOMessages.getString("l_study_planning_start_time"));
    JLabel moEndTimeLabel = new JLabel(JPOMessages.getString("l_study_planning_end_time"));
    JLabel mostartTimeLabel2 = new JLabel(JPOMessages.getString("l_study_planning_start_time"));
    JLabel moendTimeLabel2 = new JLabel(JPOMessages.getString("l_study_planning_end_time"));
    JLabel modateLabel = new JLabel(JPOMessages.getString("l_study_planning_date"));
    JLabel modayLabel = new JLabel(JPOMessages.getString("l_study_planning_day"));
    JLabel modurationLabel2 = new JLabel(JPOMessages.getString("l_study_planning_duration"));
    JLabel moschichtLabel2 = new JLabel("Schicht:");
    JLabel mouseGroupLabel = new JLabel(JPOMessages.getString("l_study_planning_useGroup"));
    JLabel moplaceHolder = new JLabel("");
    JLabel mo2SchichtLabel = new JLabel("Zwei Schichten:");

    JSpinner mogroupNumberfield;

    OCDateInputField mostartDateChooser = new OCDateInputField(true, true);
    OCDateInputField moendDayChooser = new OCDateInputField(true, true);
    /**
     * One entry per table column, in column order. dateValueChanged replaces the list object
     * instead of changing it, so code must read the field each time rather than keep the old list.
     */
    List<DataHolder> modataHolder = new Vector<DataHolder>();
    /**
     * Rebuilt from scratch on each getSelectedDataHolder call.
     */
    List<DataHolder> moSelectedDataHolder;

    JSpinner mostartTimeChooser;
    JSpinner moEndTimeChooser;
    JSpinner moDurationSpinner;

    Date motoday = new Date(8*60*60*1000 + 30*60*1000);
    JButton moOkButton = new JButton(JPOMessages.getString("POStudyPlanningDialog.labelOkButton"));
    JButton moAbbrechenButton = new JButton(JPOMessages.getString(JPOMessages.getString("POStudyPlanningDialog.labelCancelButton")));
    JTable moJtable;
    
    JScrollPane moPane;
    POValidateDigit modigitValidierer;
    GridBagConstraints gbc;
    GridBagConstraints gbPanelConstrain;
    GridBagConstraints gbTablePanelConstrain;
    GridBagLayout gbl;
    GridBagLayout gbPanelLayout;
    GridBagLayout gbTablePanelLayout;
    /**
     * Column count. After dateValueChanged it equals modataHolder.size(), and the header renderer
     * loop and getSelectedDataHolder iterate up to it.
     */
    int mJtableLength = 730;
    JPanel moallComponentsPanel;
    JPanel mofieldsAndLabelsPanel;
    JPanel motablePanel;
    JPanel mobuttonPanel;
    JPanel moplaceHolderPanel;
    /**
     * Shared by all editor instances. It is null while the current edit uses a plain text field,
     * and getCellEditorValue reads it for the time rows.
     */
    JFormattedTextField moformattedField;
    FormatedTextFieldEditor moformatedEditor;
    int micellEditorColumn;
    JLabel moactionLinkLabel;
    JCheckBox moactionLinksCheckBox;
    private JCheckBox moFixProcsAction = new JCheckBox();
    private JCheckBox mo2SchichtCheckBox = new JCheckBox("", true);
    private JCheckBox moUseGroupNameCheckobox = new JCheckBox();
    /**
     * Formats start and end cells in the default time zone. moDurationFormat is switched to UTC in
     * the constructor so that durations show no zone offset.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat moDurationFormat = new SimpleDateFormat("HH:mm");
    private JLabel moLabelFixProcs = new JLabel(JPOMessages.getString("l_study_planning_fixed"));
    /**
     * Durations are stored as a Date holding a span in ms since the epoch: 120 min is 7,200,000
     * ms. The spinner steps by minute.
     */
    private SpinnerDateModel moDurationModel = new SpinnerDateModel(new Date(120 * 60 * 1000), null, null, Calendar.MINUTE);
    /**
     * Start and end hold times of day as an offset from the epoch: 8 h 30 min is 30,600,000 ms.
     */
    private SpinnerDateModel moStartModel = new SpinnerDateModel(new Date(8*60*60*1000 + 30*60*1000), null, null, Calendar.MINUTE);
    private SpinnerDateModel moEndTimeModel = new SpinnerDateModel(new Date(8*60*60*1000 + 30*60*1000), null, null, Calendar.MINUTE);

    public POStudyPlanningDialog( JFrame poParent )
    {
        super( poParent, JPOMessages.getString("l_study_planning"), true );
        setSize(600, 400);
        setLocation(150, 50);
        moallComponentsPanel=new JPanel();
        mofieldsAndLabelsPanel=new JPanel();
        motablePanel=new JPanel();
        mobuttonPanel=new JPanel();
        moplaceHolderPanel = new JPanel();
        
        moactionLinksCheckBox=new JCheckBox();
        moactionLinksCheckBox.setSelected(true);
        moactionLinkLabel = new JLabel(JPOMessages.getString("l_study_planning_creaet_links"));
        moFixProcsAction.setSelected(false);
        mostartTimeChooser = new JSpinner(moStartModel);
        mostartTimeChooser.setEditor(new JSpinner.DateEditor(mostartTimeChooser, "HH:mm"));
        moEndTimeChooser = new JSpinner(moEndTimeModel);
        moEndTimeChooser.setEditor(new JSpinner.DateEditor(moEndTimeChooser, "HH:mm"));
        // Calendar auf 10:30 setzen für Initialzeit
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 10);
        cal.set(Calendar.MINUTE, 30);
        //  Datum auf 01.01.1970 setzen
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.YEAR, 1970);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.DATE, 1);
        Date startTime = cal.getTime();
        // The end value is set before this dialog registers its own listener on the end model, so
        // this value is not yet cut to a day offset.
        moEndTimeChooser.setValue(startTime);
        moDurationSpinner = new JSpinner(moDurationModel);
        JSpinner.DateEditor loDurationEditor = new JSpinner.DateEditor(moDurationSpinner, "HH:mm");
        // The duration is a span in ms, so it is shown without the local zone offset
        loDurationEditor.getFormat().setTimeZone(TimeZone.getTimeZone("UTC"));
        moDurationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The editor has already formatted the value with the default zone. Setting the value
        // again makes the field reformat it with the UTC format set just above.
        loDurationEditor.getTextField().setValue(moDurationModel.getDate());
        moDurationSpinner.setEditor(loDurationEditor);

        mostartTimeChooser.addChangeListener(new ChangeListener()
        {

            // Both values are cut to their offset within one day before they are added. For
            // example, start 30,600,000 ms (8.5 h) plus duration 7,200,000 ms (2 h) gives an end
            // of 37,800,000 ms (10.5 h). A sum past 86,400,000 ms falls on the next day, and the
            // end model's listener cuts it back.
            public void stateChanged(ChangeEvent e)
            {
                // EndTime aus StartTime und Duration berechnen
                Date newDate = new Date(moStartModel.getDate().getTime() % 86400000 + moDurationModel.getDate().getTime() % 86400000);
                moEndTimeModel.setValue(newDate);
            }            
        });
        
        // Same computation as the start listener, so the end time follows a change to either
        // input.
        moDurationSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                // EndTime aus StartTime und Duration berechnen
                Date newDate = new Date(moStartModel.getDate().getTime() % 86400000 + moDurationModel.getDate().getTime() % 86400000);
                moEndTimeModel.setValue(newDate);
            }            
        });
        
        // The outer stateChanged keeps the start and end models within the first day after each
        // change. It is not registered on the duration model.
        moEndTimeModel.addChangeListener(this);
        moStartModel.addChangeListener(this);
        
        // Shows or hides the late-shift (odd) columns and restores empty shift labels. It reads
        // moJtable, which is built further down, but it only runs on a later click.
        mo2SchichtCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                
                System.out.println("mo2SchichtCheckBox: " + mo2SchichtCheckBox.isSelected());
                
                TableColumnModel columnModel = moJtable.getColumnModel();
                // Column 0 is an even column that is never hidden, so its width is the template
                // for restoring the hidden odd ones.
                Integer width = columnModel.getColumn(0).getWidth();
                int columnCount = columnModel.getColumnCount();
                LocalTableModel loMod = (LocalTableModel) moJtable.getModel();
                if (mo2SchichtCheckBox.isSelected()) {
                    for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                        if (columnIndex % 2 != 0) {
                            TableColumn column = columnModel.getColumn(columnIndex);
                            column.setMinWidth(width);
                            column.setMaxWidth(width);
                            column.setWidth(width);
                            column.setPreferredWidth(width);
                            // Odd labels are empty only if cleared in the table. Typed labels are
                            // kept.
                            if ("".equals(modataHolder.get(columnIndex).mSchicht)) modataHolder.get(columnIndex).mSchicht = "Spät";
                        } else {
                            // hideSecondShiftColumns empties the even labels, so they get "Früh"
                            // back here.
                            if ("".equals(modataHolder.get(columnIndex).mSchicht)) modataHolder.get(columnIndex).mSchicht = "Früh";
                        }
                    }
                } else {
                    hideSecondShiftColumns(columnModel, columnCount);
                }
                }
        });

        // Group count from 1 to 100 in steps of 1, starting at 1.
        mogroupNumberfield = new JSpinner(new SpinnerNumberModel(1,1,100,1));
        moEndTimeChooser.setPreferredSize(new Dimension(75, 20));
        mogroupNumberfield.setPreferredSize(new Dimension(75, 20));

        // Every edit gets a fresh FormatedTextFieldEditor, so no edit state carries over between
        // cells.
        moJtable = new JTable(new LocalTableModel()) {
            public TableCellEditor getCellEditor(int row, int column) {
                
            return new FormatedTextFieldEditor();
            }
        };
        // AbstractTableModel reports Object.class for every column, so this renderer draws every
        // cell.
        moJtable.setDefaultRenderer(Object.class, new LocalCellRenderer());
        // With auto-resize off, columns keep their own widths. The scroll pane then scrolls
        // sideways through long date ranges, and zero-width hidden columns stay zero.
        moJtable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

//         Tabelle nicht in Grösse änderbar und Spaltenreihenfolge nicht änderbar
        moJtable.getTableHeader().setResizingAllowed(false);
        // Columns cannot move, so a view column index always equals the model index and the
        // modataHolder index. The renderer, the header listener and the shift toggle all rely on
        // this.
        moJtable.getTableHeader().setReorderingAllowed(false);
        
        // Hinzufügen des Selektionslisteners
        JTableHeader lotableHeader = moJtable.getTableHeader();
        ButtonHeaderRenderer lorenderer = new ButtonHeaderRenderer ();
        
        // A header click toggles selection of that column (see HeaderListener).
        lotableHeader.addMouseListener (new HeaderListener (lotableHeader, lorenderer));
        // The default renderer for Object is the LocalCellRenderer set above, so this centres
        // every cell's text.
        JLabel ren = (JLabel) moJtable.getDefaultRenderer(Object.class);
        ren.setHorizontalAlignment(JLabel.CENTER);


        // Only horizontal scrolling, because the table has a fixed six rows and one column per
        // shift of the date range.
        moPane=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        moPane.setViewportView(moJtable);
        moPane.setPreferredSize(new Dimension(400, 120));
        TitledBorder titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), JPOMessages.getString("POStudyPlanningDialog.borderTitle"));
        TitledBorder titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), JPOMessages.getString("l_study_planning_day_selection"));

        gbPanelLayout=new GridBagLayout();
        mofieldsAndLabelsPanel.setLayout(gbPanelLayout);

        // Grid rows used are 0 (group count, two-shift toggle), 3 (dates), 4 (times), 5 (duration,
        // group-name option) and 100 (links, fixed). GridBagLayout gives empty rows no height, so
        // the gaps and the 100 only set the order.
        mofieldsAndLabelsPanel.add( mogroupNumberLabel, new GridBagConstraints( 
                0, //gridx
                0, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.NONE,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady

        mofieldsAndLabelsPanel.add( mogroupNumberfield, new GridBagConstraints( 
                1, //gridx
                0, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.HORIZONTAL,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady
        
        mofieldsAndLabelsPanel.add( moactionLinkLabel, new GridBagConstraints( 
                0, //gridx
                100, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.NONE,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady

        mofieldsAndLabelsPanel.add( moactionLinksCheckBox, new GridBagConstraints( 
                1, //gridx
                100, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.NONE,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady

        mofieldsAndLabelsPanel.add( moLabelFixProcs, new GridBagConstraints( 
                2, //gridx
                100, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.NONE,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady

        mofieldsAndLabelsPanel.add( moFixProcsAction, new GridBagConstraints( 
                3, //gridx
                100, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.NONE,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady


        mofieldsAndLabelsPanel.add( mostartDateLabel, new GridBagConstraints( 
                0, //gridx
                3, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.NONE,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady

        mofieldsAndLabelsPanel.add( mostartDateChooser, new GridBagConstraints( 
                 1, //gridx
                3, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.HORIZONTAL,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady
        
        mofieldsAndLabelsPanel.add( moendDateLabel, new GridBagConstraints( 
               2, //gridx
               3, //gridy
               1, // gridwidth
               1,// gridheight
               0.0d,  // weightx
               0.0d,// weighty
               GridBagConstraints.WEST ,// anchor
               GridBagConstraints.NONE,// fill
               new Insets( 5, 5, 5, 5 ), // insets
               0, //ipadx
               0 ));//ipady

       mofieldsAndLabelsPanel.add( moendDayChooser, new GridBagConstraints( 
              3, //gridx
               3, //gridy
               1, // gridwidth
               1,// gridheight
               0.0d,  // weightx
               0.0d,// weighty
               GridBagConstraints.WEST ,// anchor
               GridBagConstraints.HORIZONTAL,// fill
               new Insets( 5, 5, 5, 5 ), // insets
               0, //ipadx
               0 ));//ipady

        mofieldsAndLabelsPanel.add( mostartTimeLabel1, new GridBagConstraints( 
                0, //gridx
                4, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.NONE,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady

        mofieldsAndLabelsPanel.add( mostartTimeChooser, new GridBagConstraints( 
                 1, //gridx
                4, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.HORIZONTAL,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady
        
        mofieldsAndLabelsPanel.add( moEndTimeLabel, new GridBagConstraints( 
               2, //gridx
               4, //gridy
               1, // gridwidth
               1,// gridheight
               0.0d,  // weightx
               0.0d,// weighty
               GridBagConstraints.WEST ,// anchor
               GridBagConstraints.NONE,// fill
               new Insets( 5, 5, 5, 5 ), // insets
               0, //ipadx
               0 ));//ipady

       mofieldsAndLabelsPanel.add( moEndTimeChooser, new GridBagConstraints( 
              3, //gridx
               4, //gridy
               1, // gridwidth
               1,// gridheight
               0.0d,  // weightx
               0.0d,// weighty
               GridBagConstraints.WEST ,// anchor
               GridBagConstraints.HORIZONTAL,// fill
               new Insets( 5, 5, 5, 5 ), // insets
               0, //ipadx
               0 ));//ipady

        mofieldsAndLabelsPanel.add( modurationLabel, new GridBagConstraints( 
                0, //gridx
                5, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.NONE,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady

        mofieldsAndLabelsPanel.add( moDurationSpinner, new GridBagConstraints( 
                 1, //gridx
                5, //gridy
                 1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.HORIZONTAL,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady
        
        mofieldsAndLabelsPanel.add( mouseGroupLabel, new GridBagConstraints( 
                2, //gridx
                5, //gridy
                1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.HORIZONTAL,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady

        mofieldsAndLabelsPanel.add( moUseGroupNameCheckobox, new GridBagConstraints( 
               3, //gridx
               5, //gridy
               1, // gridwidth
               1,// gridheight
               0.0d,  // weightx
               0.0d,// weighty
               GridBagConstraints.WEST ,// anchor
               GridBagConstraints.HORIZONTAL,// fill
               new Insets( 5, 5, 5, 5 ), // insets
               0, //ipadx
               0 ));//ipady

        mofieldsAndLabelsPanel.add( mo2SchichtLabel, new GridBagConstraints( 
                2, //gridx
                0, //gridy
                 1, // gridwidth
                1,// gridheight
                0.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.WEST ,// anchor
                GridBagConstraints.HORIZONTAL,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady

        mofieldsAndLabelsPanel.add( mo2SchichtCheckBox, new GridBagConstraints( 
               3, //gridx
              0, //gridy
               1, // gridwidth
               1,// gridheight
               0.0d,  // weightx
               0.0d,// weighty
               GridBagConstraints.WEST ,// anchor
               GridBagConstraints.HORIZONTAL,// fill
               new Insets( 5, 5, 5, 5 ), // insets
               0, //ipadx
               0 ));//ipady

        
        // Start date defaults to today with hour and minute zeroed. Seconds and milliseconds are
        // left as they are.
        Date actualDate = new Date();
        actualDate.setHours(0);
        actualDate.setMinutes(0);
        mostartDateChooser.setValue(actualDate);
        // Date listeners are added only after the initial start value is set.
        mostartDateChooser.addDateValueChangedListener(this);
        moendDayChooser.addDateValueChangedListener(this);
               
        gbTablePanelLayout=new GridBagLayout();
        motablePanel.setLayout(gbTablePanelLayout);
        gbTablePanelConstrain=new GridBagConstraints();
        gbTablePanelConstrain.fill=GridBagConstraints.BOTH;
        gbTablePanelConstrain.insets=new Insets(2,5,1,5);
        gbTablePanelConstrain.gridx=0;
        gbTablePanelConstrain.gridy=0;
        // Six captions for grid rows 0 to 5, stacked left of the scroll pane, which spans those
        // six rows.
        motablePanel.add(modateLabel, gbTablePanelConstrain);
        gbTablePanelConstrain.gridy=1;
        motablePanel.add(modayLabel, gbTablePanelConstrain);
        gbTablePanelConstrain.gridy=2;
        motablePanel.add(mostartTimeLabel2, gbTablePanelConstrain);
        gbTablePanelConstrain.gridy=3;
        motablePanel.add(moendTimeLabel2, gbTablePanelConstrain);
        gbTablePanelConstrain.gridy=4;
        motablePanel.add(modurationLabel2, gbTablePanelConstrain);
        gbTablePanelConstrain.gridy=5;
        motablePanel.add(moschichtLabel2, gbTablePanelConstrain);

        gbTablePanelConstrain.gridx=1;
        gbTablePanelConstrain.gridy=0;
        gbTablePanelConstrain.gridheight=6;
        gbTablePanelConstrain.gridwidth=6;        
        gbTablePanelConstrain.weightx=1.0d;
        gbTablePanelConstrain.weighty=0.0d;
        // The constraints are stored for moPane here, so the following add without constraints
        // uses them.
        gbTablePanelLayout.setConstraints(moPane, gbTablePanelConstrain);
        motablePanel.add(moPane);
        // OK waits for a chosen day (header click), as it does again when the last one is cleared
        moOkButton.setEnabled(false);
        mobuttonPanel.add(moOkButton);
        mobuttonPanel.add(moAbbrechenButton);
  

        // Three stacked rows: fields, table, buttons. Only the table row has vertical weight, so
        // it takes any extra height.
        moallComponentsPanel.setLayout(new GridBagLayout());
        moallComponentsPanel.add(mofieldsAndLabelsPanel, new GridBagConstraints(
                        0, //gridx
                0, //gridy
                1, // gridwidth
                1,// gridheight
                1.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.CENTER,// anchor
                GridBagConstraints.HORIZONTAL,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady
        moallComponentsPanel.add(motablePanel, new GridBagConstraints(
                        0, //gridx
                1, //gridy
                1, // gridwidth
                1,// gridheight
                1.0d,  // weightx
                1.0d,// weighty
                GridBagConstraints.CENTER ,// anchor
                GridBagConstraints.BOTH,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));//ipady
        moallComponentsPanel.add(mobuttonPanel, new GridBagConstraints(
                0, // gridx
                2, // gridy
                1, // gridwidth
                1,// gridheight
                1.0d,  // weightx
                0.0d,// weighty
                GridBagConstraints.CENTER,// anchor
                GridBagConstraints.HORIZONTAL,// fill
                new Insets( 5, 5, 5, 5 ), // insets
                0, //ipadx
                0 ));

        
        // Both buttons are dispatched by source in actionPerformed.
        moAbbrechenButton.addActionListener( this );
        moOkButton.addActionListener(this);
        mofieldsAndLabelsPanel.setBorder( titledBorder1);
        motablePanel.setBorder( titledBorder2 );
        
        this.setContentPane(moallComponentsPanel);
    }
    

    
    /**
     * True if any holder is selected. An empty list gives false.
     */
    private boolean isHeaderSelected() {
        boolean flag = false;
        LocalTableModel loMod = (LocalTableModel) moJtable.getModel();
        List<DataHolder> dataHolders = modataHolder;
        for(int i=0; i<dataHolders.size(); i++) {
            if(dataHolders.get(i).isSelected) {
                flag= true;
            }
        }
        return flag;
    }
    
    /**
     * Whether links are to be created. The check box starts selected.
     */
    public boolean isCheckBoxSelected(){
        if(moactionLinksCheckBox.isSelected()){
            return true;}
        else return false;
        
    }
    
    /**
     * The fixed option starts unselected.
     */
    public boolean fixProcs(){
        return moFixProcsAction.isSelected();
    }
    
    public boolean isUseGroupName() {
       return moUseGroupNameCheckobox.isSelected();
    }
    
    /**
     * The two-shift check box starts selected, so all columns are visible at first.
     */
    public boolean is2Schicht() {
        return mo2SchichtCheckBox.isSelected();
    }

    /**
     * Single-shift mode for the first piColumnCount columns: the odd ("Spät") columns are hidden
     * and the even columns lose their shift label.
     */
    private void hideSecondShiftColumns(TableColumnModel poColumnModel, int piColumnCount) {
        // Hiding only changes widths. Hidden columns stay in the model and keep their selection,
        // so a selected late shift still appears in getSelectedDataHolder.
        for (int columnIndex = 0; columnIndex < piColumnCount; columnIndex++) {
            if (columnIndex % 2 != 0) {
                TableColumn column = poColumnModel.getColumn(columnIndex);
                column.setMinWidth(0);
                column.setMaxWidth(0);
                column.setWidth(0);
                column.setPreferredWidth(0);
            } else {
                // Even columns lose their label. Odd ones keep "Spät".
                modataHolder.get(columnIndex).mSchicht = "";
            }
        }
    }
        
    
    private void setJTableLength(int length){
        mJtableLength = length;
    }
    
    
    /**
     * Returns the spinner itself, so callers can read or change the group count directly.
     */
    public JSpinner getgroupNumberfield(){
        return mogroupNumberfield;
    }
    
    /**
     * One renderer component is reused for every cell, so colours are reset on each call before
     * the shading rules apply.
     */
    class LocalCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
            JLabel loLab = (JLabel) super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
            // Date cells show only hours and minutes.
            if (value instanceof Date) {
                // Row 3 is a duration and is shown like the duration spinner
                loLab.setText((row == 3 ? moDurationFormat : timeFormat).format((Date)value));
            }
            loLab.setBackground(Color.white);
            loLab.setForeground(Color.black);
            // The view column index equals the holder index because reordering is off.
            DataHolder loHolder = modataHolder.get(column);
            System.out.println("..column/row " + column + "/" + row );
            System.out.println("..loHolder.date " +loHolder.moDate );
            if (loHolder != null) {
                try { 
            // Days the work calendar marks as non-working are shaded gray. A date outside the
            // calendar raises POExcWorkCalendarExceeded and stays white.
            POWorkCalendarDay loDay = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getDayObject(loHolder.moDate);
            if(!loDay.getWorkingDay()) {
                loLab.setBackground(Color.LIGHT_GRAY);
            }
                } catch(POExcWorkCalendarExceeded exceeded) {
                }
            // Same test as the OK check: with end 08:30 and start 10:30 (both positive) the cells
            // turn red. An end at or before the epoch is not compared.
            if ((row==1 || row==2) && loHolder.isSelected) {
                if (loHolder.miEndTime.getTime() > 0) {
                    if (loHolder.miStartTime.compareTo(loHolder.miEndTime) > 0){
                        loLab.setBackground(Color.red);
                    }
                }
            }
            }
            return loLab;
        }
    }
    
    /**
     * Columns are the holders, and there are always six rows: day number, start, end, duration,
     * shift, and an empty row 5 that always yields null.
     */
    private class LocalTableModel extends AbstractTableModel
    {
        /**
         * Header text is day.month/weekday abbreviation in the default locale.
         */
        SimpleDateFormat df = new SimpleDateFormat("dd.MM/EE");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        @SuppressWarnings("unchecked")
        @Override
        public String getColumnName( int column ) {
            return df.format(modataHolder.get(column).moDate).toString();
        }

        public int getColumnCount() {
            return modataHolder.size();
        }

        public int getRowCount() {
            return 6;
        }

        /**
         * A holder that is not selected has null times, so rows 1 to 3 return null for it.
         */
        public Object getValueAt( int rowIndex, int columnIndex ) {
                DataHolder loHold = modataHolder.get(columnIndex);
                switch (rowIndex) {
                    case 0: {
                        return loHold.miDay;
                    }
                    case 1: {
                        return loHold.miStartTime;
                    }
                    case 2: {
                        return loHold.miEndTime;
                    }
                    case 3: {
                        return loHold.miDuration;
                    }
                    case 4: {
                        return loHold.mSchicht;
                    }
                }

            return null;
        }

        @Override
        public boolean isCellEditable( int rowIndex, int columnIndex ) {
            // Only the day number row is read-only. Row 5 can be edited, but setValueAt stores
            // nothing for it.
            return rowIndex>=1;
        }

        @Override
        public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
            // A null value, which the editor returns when the time text could not be parsed,
            // leaves the holder unchanged. A value of the wrong type fails its cast, and the catch
            // also leaves the holder unchanged.
            try {
                DataHolder loHold = modataHolder.get(columnIndex);
                switch (rowIndex) {
                case 1:
                    if( null != aValue){
                    loHold.miStartTime =(Date)aValue;
                }
                    break;
                case 2:
                    if( null != aValue){
                    loHold.miEndTime =(Date)aValue;
                }
                    break;
                case 3:
                    if( null != aValue){
                    loHold.miDuration =(Date)aValue;
                }
                    break;
                case 4: {

                    if (null != aValue) {
                        loHold.mSchicht = (String) aValue;

                    } break;
                }
            }
                // Redraws every cell, so the red start/end check is recomputed after each edit.
                fireTableDataChanged();
            } catch (Exception e) {
                
            }
        }
    }
    
    /**
     * Toggles a column when a header click is released, after the editor's mousePressed handler
     * has already stopped any running edit.
     */
    private class HeaderListener extends MouseAdapter {
        JTableHeader header;
        ButtonHeaderRenderer renderer;
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        
        HeaderListener (JTableHeader header, 
                        ButtonHeaderRenderer renderer) {
            this.header   = header;
            this.renderer = renderer;
        }

        public void mouseReleased (MouseEvent e) {
            try {
            // A click past the last column gives -1, so the column lookup throws and the catch
            // logs it.
            int    col  = header.columnAtPoint(e.getPoint());
            // Each column's header renderer is its own ButtonHeaderRenderer set in
            // dateValueChanged, and its pressed state is the column's selection flag.
            JToggleButton loTog = (JToggleButton) moJtable.getColumnModel().getColumn(col).getHeaderRenderer();
            if(null == loTog ) {
                System.out.println("null == loTog " + col);
            }
            // The button is flipped first, and the holder below is then made to match it.
            loTog.setSelected(!loTog.isSelected());
            LocalTableModel loMod = (LocalTableModel) moJtable.getModel();
            
            moJtable.getTableHeader().repaint ();
            
            moJtable.getTableHeader().revalidate();
            
            // Selecting takes the spinner values at click time. Later spinner changes do not reach
            // columns that are already selected.
            if(loTog.isSelected()) {
                DataHolder loHold =  modataHolder.get(col);
                loHold.miStartTime = (Date) mostartTimeChooser.getValue();
                loHold.miEndTime = (Date) moEndTimeChooser.getValue();
                loHold.miDuration = (Date) moDurationSpinner.getValue();
                loHold.isSelected = true;
                loMod.fireTableDataChanged();
                moOkButton.setEnabled(true);
            }else {
                // Deselecting clears the times to null. The renderer, the OK check and
                // getSelectedDataHolder all test isSelected before using them.
                DataHolder loHold =  modataHolder.get(col);
                loHold.miStartTime = null;
                loHold.miDuration = null;
                loHold.miEndTime = null;
                loHold.isSelected = false;
            }
            // Runs after both branches, so OK is disabled again once the last selection is
            // cleared.
            if(!isHeaderSelected()) {
                moOkButton.setEnabled(false);
            }
            } catch (Exception ex) {
                // Fehler werden an den Logger weitergereicht
                LOG.error( ex, ex );
            }
            ((LocalTableModel) moJtable.getModel()).fireTableDataChanged();
        }
    }
    
    /**
     * A toggle button drawn as a header cell. Each column needs its own instance because the
     * pressed state is per column.
     */
    private class ButtonHeaderRenderer extends JToggleButton implements TableCellRenderer {
        private ButtonHeaderRenderer () {
            setMargin (new Insets (0, 0, 0, 0));
        }
        
        public Component getTableCellRendererComponent (JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The value is the header text from getColumnName.
            setText(value.toString());
            return this;
        }
    }
    /**
     * Set only by an OK press that passes the start/end check. Cancel leaves it false.
     */
    private boolean mbWasOK = false;
    
    public boolean isDialogOK() {
        return mbWasOK;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(moOkButton)) {
            boolean isOK = true;
            // Only selected holders are checked. The first one with start after a positive end
            // stops the loop.
            for (final DataHolder loHolder : modataHolder) {
                if (!loHolder.isSelected)
                    continue;
                
                Date loStartTime = loHolder.miStartTime;
                Date loEndTime = loHolder.miEndTime;
                if (loEndTime.getTime() > 0) {
                    if (loStartTime.compareTo(loEndTime) > 0) {
                        isOK = false;
                        break;                    
                    }                        
                }
            }
            if(!isOK) {
                // Fehler anzeigen
                JOptionPane.showMessageDialog(this, JPOMessages.getString("POStudyPlanningDialog.wrongValues"), JPOMessages.getString("POStudyPlanningDialog.wrongData"), JOptionPane.INFORMATION_MESSAGE);
                // The dialog stays open with mbWasOK still false, so the user can correct the red
                // cells.
                return;
            }
            mbWasOK = true;
            dispose();
            return;
        }
        if (e.getSource().equals(moAbbrechenButton)) {
            // Cancel closes without setting mbWasOK.
            dialogClosing();
        }
    }

    
    /**
     * Sets both dates, then rebuilds the table directly instead of relying on the choosers' change
     * events.
     */
    public void setStartAndEndDay(Date startDay, Date endDate){
        mostartDateChooser.setValue(startDay);
        moendDayChooser.setValue(endDate);
        dateValueChanged();

    }
    
    /**
     * One table column. miDay is the 1-based day number shared by a day's two shift columns. The
     * times are Date offsets from the epoch and stay null while the column is not selected.
     */
    public static class DataHolder {
        public POWorkCalendarDay moWorkCalDay;
        public Date moDate;
        public Integer miDay;
        public String mSchicht;
        public Date miStartTime;
        public Date miEndTime;
        public Date miDuration;
        public boolean isSelected = false;
    }
    
    public void dateValueChanged()
    {
        List<DataHolder> loDataTemporaryHolder = new Vector<DataHolder>();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        Date loStartDate = mostartDateChooser.getDate();
        Date loEndDate = moendDayChooser.getDate();
        // An end before the start is replaced by the start, giving a one-day range.
        if(loStartDate.after(loEndDate)){
            loEndDate = loStartDate;
            moendDayChooser.setValue(loStartDate);
        }
        
        //Tagesdifferenz berechnen
                    Calendar calStart = new GregorianCalendar();
                    // The day count comes from the millisecond difference of the two dates.
                    Calendar calEnd = new GregorianCalendar();
                    calStart.setTime(loStartDate);
                    calEnd.setTime(loEndDate);
                    long time = calEnd.getTimeInMillis() - calStart.getTimeInMillis();
                    // Rounding absorbs an hour gained or lost at a clock change: 71 h gives 2.96,
                    // which rounds to 3 days. Two days apart gives (2+1)*2 = 6 columns.
                    int days =   (int) Math.round(time/(60.0*60.0*24.0*1000.0));
                  
                    //Schichten
                    setJTableLength((days+1)*2);
                    
        Calendar loCal = Calendar.getInstance();
        loCal.setTime(loStartDate);
        Integer dayNo = 1;
        for (int i = 0; i < mJtableLength; i++) {
            DataHolder loHold;
            // Holders are reused by position, not by date, so a selection made on column 2 stays
            // on column 2 even when the start date moves.
            if (i < modataHolder.size()) { // Alte Datenholder uebernehmen
                loHold = modataHolder.get(i);
                System.out.println("--loHold.miDay" + loHold.miDay);
            } else {
                loHold = new DataHolder();
            }
            // Both columns of a day share the same date and day number.
            loHold.moDate = loCal.getTime();
            loHold.miDay = dayNo;
        
                if (i % 2 == 0) {
                    loHold.mSchicht = "Früh";

                } else {
                    loHold.mSchicht = "Spät";
                    // The date and day number advance only after the odd (late) column, completing
                    // each pair.
                    loCal.add(Calendar.DAY_OF_YEAR, 1);
                    dayNo++;
                }
            
            loDataTemporaryHolder.add(loHold);
        }

        // Holders beyond the new length are dropped together with their selection.
        modataHolder = loDataTemporaryHolder;
        
        setJTableLength(modataHolder.size());
        LocalTableModel loMod = (LocalTableModel) moJtable.getModel();
        // A structure change rebuilds the table columns, which drops custom header renderers and
        // widths. The loop and the hiding step below therefore redo both.
        loMod.fireTableStructureChanged();
        JTableHeader mtableHeader = moJtable.getTableHeader();
        TableColumnModel columnModel = mtableHeader.getColumnModel();
        System.out.println("mtableLength vor rendern " + mJtableLength );
        for (int i = 0; i < mJtableLength; i++) {
            System.out.println("(int i = 0 " + i);
            // The new header button starts in the holder's selection state, so a carried-over
            // selection still shows as pressed.
            ButtonHeaderRenderer loselectedRenderer = new  ButtonHeaderRenderer();
            loselectedRenderer.setSelected(modataHolder.get(i).isSelected);
            columnModel.getColumn(i).setHeaderRenderer(loselectedRenderer);
        }
        // Rebuilt columns start at default width, so single-shift mode must hide the odd columns
        // again.
        if (!mo2SchichtCheckBox.isSelected()) {
            hideSecondShiftColumns(columnModel, mJtableLength);
        }
    }

    /**
     * Rows 1 to 3 get a time field using the short time format of the locale. Other rows get a
     * plain text field. Editing stops on focus loss and on any click on the header, so a value
     * being typed is committed before a column is toggled.
     */
    private class FormatedTextFieldEditor extends AbstractCellEditor implements TableCellEditor, FocusListener {

        /**
         * Non-null only while a plain text row is being edited. getCellEditorValue uses this to
         * choose which field to read.
         */
        JTextField moTextField;
        
        int liselectedRow;
        
        int liselectedColumn;
        
        FormatedTextFieldEditor() {
            // Each editor instance adds its own header listener.
            moJtable.getTableHeader().addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    stopCellEditing();
                }
            });
        }
        
        
        @SuppressWarnings("unused")
        public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
        {
            // Rows 1 to 3 hold Date values.
            if(row == 1 || row == 2 || row ==3) {
                moTextField = null;
                // Komponente, mit der die neuen Werte eingegeben werden koennen. Diese kann angepasst werden
                // fuer unterschiedliche Darstellungen in den Zellen
                DateFormat loFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                // Row 3 is a duration, a span in ms, so it is read without the local zone offset
                if (row == 3) loFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The field is created without a value, so editing starts from empty text rather
                // than the cell's current time.
                moformattedField = new JFormattedTextField(loFormat);
                micellEditorColumn = column;
                moformattedField.addFocusListener(this);
                return moformattedField;              
            }else {
                // Cleared so that no formatted field from an earlier edit is read for this row.
                moformattedField = null;
                // Row 4 stores the returned text as the shift label. Row 5 text is ignored by
                // setValueAt.
                moTextField = new JTextField();
                moTextField.addFocusListener(this);
                return moTextField;
            }
        }

        
        public Object getCellEditorValue() {
            if(moTextField != null) {
                return moTextField.getText();
            }
            else {
                // Commit des Wertes in die Tabelle
                try {
                    // An empty or unparseable entry throws ParseException and the value stays
                    // null, so setValueAt keeps the old cell value.
                    moformattedField.commitEdit();
                } catch (ParseException e) {
                   
                }
                return moformattedField.getValue();
  
            }
        }
        public void focusGained(FocusEvent e) {
        }


        /**
         * Without this, a value still being typed would be lost when focus moves elsewhere in the
         * dialog.
         */
        public void focusLost(FocusEvent e)
        {
                // Bearbeitung beim Fokusverlust beenden
                stopCellEditing();

        }
      
    }

    /**
     * Returns a new list of the same holder objects in column order, hidden late-shift columns
     * included. Changes to the holders also change the dialog's state.
     */
    public List<DataHolder> getSelectedDataHolder() {
        moSelectedDataHolder = new Vector<DataHolder>();
        for(int i=0; i < mJtableLength; i++) {
            if(modataHolder.get(i).isSelected)
                moSelectedDataHolder.add(modataHolder.get(i));
        }
        return moSelectedDataHolder;
    }
    
    /**
     * The spinner model is limited to 1 to 100.
     */
    public int getGroups() {
        return ((Number) mogroupNumberfield.getValue()).intValue();
    }

    /**
     * Disposes without setting mbWasOK.
     */
    public void dialogClosing()
    {
        dispose();

    }
    
    @Override
    public void setVisible( boolean arg0 )
    {
        // Runs before every show or hide, so the size always fits the current content.
        pack();
        // Immer auf Parent positionieren
        moveCenterOnParent();
        super.setVisible( arg0 );
    }



    @Override
    public void stateChanged( ChangeEvent e )
    {
        // Reduces the start or end value to its offset within one day: 1970-01-02 09:00 UTC
        // (118,800,000 ms) becomes 32,400,000 ms. Java's % keeps the sign, so a negative value
        // stays negative.
        SpinnerDateModel loSpinModel = (SpinnerDateModel) e.getSource();
        Date loValue = (Date) loSpinModel.getValue();
        loValue = new Date(loValue.getTime() % 86400000);
        // Setting the reduced value fires this listener again. SpinnerDateModel fires only when
        // the value changes, so the second call ends the loop.
        loSpinModel.setValue(loValue);
        
    }
}
