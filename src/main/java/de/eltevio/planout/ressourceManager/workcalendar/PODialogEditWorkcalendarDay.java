/*
 * A modal Swing dialog that shows one work calendar day and lets the user edit its day type,
 * work-day flag, work time, from/to times, description and comment. A caller builds it, passes the
 * day to writeDataToDialog, shows it, checks wasOK and then calls readDateFromPanel to copy the
 * fields into a day object. The work-day checkbox drives enableFromAndTo, which stores the last
 * positive work time and the last ordered from/to pair in fields, so turning the flag off and on
 * again brings those values back. Focus-lost listeners keep the work time in line with the flag
 * and use adjustDateField to keep from strictly before to. Each value the code changes by itself
 * flashes a red border through showChangeBorder.
 */
package de.eltevio.planout.ressourceManager.workcalendar;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.gui.OCTimeChooser;
import de.eltevio.common.util.OCDayTimeAdjuster;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POPrecisionPlanning;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar;
import de.eltevio.planout.python.userexit.ResmanInitEditWorkcalendarDayDialog;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PODialogEditWorkcalendarDay
    extends OCEscapeDialog {

  /**
   * Logs errors from the user exit run at the end of init and date or number read failures in the
   * OK handler.
   */
  private static Log LOG = LogFactory.getLog(PODialogEditWorkcalendarDay.class);

  /**
   * Read-only; writeDataToDialog fills it with the day's date formatted as dd.MM.yyyy.
   */
  protected JTextField moDateField = new JTextField();
  protected JLabel moDateLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Datum"));

  /**
   * Read-only; holds the weekday name for the day in the default locale.
   */
  protected JTextField moDayOfWeek = new JTextField();
  protected JLabel moDayOfWeekLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Wochentag"));

  protected OCTextfield moDescription = new OCTextfield(40);
  protected JLabel moDescriptionLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Bezeichnung"));

  protected JComboBox moDayTypeCombo = new JComboBox();
  protected JLabel moDayTypeLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Tagestyp"));

  protected JLabel moIsWorkDayLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Betr_Tag"));
  protected JCheckBox moIsWorkDay = new JCheckBox();

  /**
   * Read-only; shows the day's work day number as text.
   */
  protected JTextField moDayNumber = new JTextField();
  protected JLabel moDayNumberLabel =
      new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Betr_tags_nummer"));

  /**
   * Read-only; writeDataToDialog fills it with the week of year and the year, as "week / year".
   */
  protected JTextField moWeekOfMonth = new JTextField();
  protected JLabel moWeekOfMonthLabel =
      new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Kalenderwoche"));

  protected JTextArea moComment = new JTextArea();

  protected JLabel moWorkingTimeLabel =
      new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Arbeitszeit"));
  /**
   * Work time entry; checkWorkTime, the OK handler and readDateFromPanel all parse its text with
   * Integer.valueOf, not with the field's number format.
   */
  protected OCFormattedTextField moWorkTime = new OCFormattedTextField(NumberFormat.getNumberInstance());

  private JLabel moFromLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Von"));
  private OCTimeChooser moFrom = new OCTimeChooser(0, 0);
  /**
   * Last from time held while the day was a work day, put back into moFrom by
   * enableFromAndTo(true); init sets it to 08:00 on a cleared calendar.
   */
  private Date moFromSave = null;

  protected JLabel moToLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDay.Bis"));
  private OCTimeChooser moTo = new OCTimeChooser(0, 0);
  /**
   * Partner of moFromSave for the to time; init sets it to 16:00.
   */
  private Date moToSave = null;

  /**
   * Day given to writeDataToDialog; its date is the base for the interval bounds in
   * readDateFromPanel and for the times the setHFPStuff listener fills in.
   */
  protected POWorkCalendarDay moOrigDay = null;
  /**
   * Last positive work time as text. It is restored when the work day flag comes back on and when
   * OK finds no work time. It starts at "100" and writeDataToDialog replaces it with the day's
   * working time for a work day.
   */
  private String mstrLastWorkTime = "100";

  /**
   * Set to true only by the OK handler once validation passes, and to false by dialogClosing;
   * wasOK returns it.
   */
  private boolean mbWasOK = false;
  /**
   * Border colour the work time field had before any flash, read in init; resetBor uses it so the
   * field gets its own border back.
   */
  private Color moTFBorderCol = null;

  /**
   * Modal dialog owned by another dialog; all layout, listeners and the user exit are set up in
   * init.
   */
  public PODialogEditWorkcalendarDay(JDialog poParent) {
    super(poParent, JPOMessages.getString("b_properties"), true);

    init();

  }

  /**
   * Hides the work day number, work time, from/to choosers, work-day checkbox and description, and
   * makes the day type combo set the work-day flag instead. If it is called before
   * writeDataToDialog, the listener also reacts to the selection changes that method makes when it
   * fills the combo.
   */
  public void setHFPStuff() {

    // remove unnecessary stuff
    moDayNumber.setVisible(false);
    moDayNumberLabel.setVisible(false);
    moWorkTime.setVisible(false);
    moWorkingTimeLabel.setVisible(false);
    moFrom.setVisible(false);
    moFromLabel.setVisible(false);
    moTo.setVisible(false);
    moToLabel.setVisible(false);
    moIsWorkDay.setVisible(false);
    moIsWorkDayLabel.setVisible(false);
    moDescription.setVisible(false);
    moDescriptionLabel.setVisible(false);

    // change behaviour of type combo
    moDayTypeCombo.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // setSelected does not fire the checkbox's action listener, so enableFromAndTo does not
        // run in this branch; the times and work time are set directly instead.
        if (moDayTypeCombo.getSelectedItem().equals(TagesTyp.ARBEITSTAG)) {
          moIsWorkDay.setSelected(true);
          // The times are built from the day's date: date plus 8 hours for from, plus 8 more for
          // to. For a date at midnight this gives 08:00 and 16:00.
          Calendar loCal = Calendar.getInstance();
          loCal.setTime(moOrigDay.getDate());
          // set from
          loCal.add(Calendar.HOUR, 8);
          moFrom.setDate(loCal.getTime());
          // set to
          loCal.add(Calendar.HOUR, 8);
          moTo.setDate(loCal.getTime());

          // "100" is the same value mstrLastWorkTime starts with.
          moWorkTime.setText("100");
        }
        else {
          // For any other day type the flag is cleared and enableFromAndTo(false) saves and blanks
          // the work time and times.
          moIsWorkDay.setSelected(false);
          enableFromAndTo(false);
        }

      }
    });

  }

  /**
   * Creates new PODialogEditWorkcalendarDay
   */
  public PODialogEditWorkcalendarDay(JFrame poParent) {
    // Modal dialog owned by a frame; set up the same way as the dialog-owned variant.
    super(poParent, JPOMessages.getString("b_properties"), true);

    init();

  }

  @SuppressWarnings("unchecked")
  protected void init() {
    // Column 1 holds the labels and column 2 the fields, in rows 1 to 10. The comment area and the
    // button panel use rows 100 and 110, so they stay below all field rows whatever rows lie
    // between.
    getContentPane().setLayout(new GridBagLayout());

    // disable editing on these fields
    moDateField.setEditable(false);
    moDayOfWeek.setEditable(false);
    moDayNumber.setEditable(false);
    moWeekOfMonth.setEditable(false);

    // save border color for working time
    Border loBor = moWorkTime.getBorder();
    if (loBor instanceof LineBorder) {
      // save border color
      moTFBorderCol = ((LineBorder) loBor).getLineColor();
    }
    else {
      moTFBorderCol = Color.GRAY;
    }

    // Each time the work time field loses focus it is checked against the work-day flag, and its
    // border flashes if the value had to be replaced.
    moWorkTime.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        // nothing to do
      }

      public void focusLost(FocusEvent e) {
        checkWorkTime(true);
      }
    });

    // init date values
    Calendar loCal = new GregorianCalendar();
    loCal.clear();

    // 08:00
    loCal.add(GregorianCalendar.HOUR_OF_DAY, 8);
    moFromSave = loCal.getTime();
    // 16:00
    loCal.add(GregorianCalendar.HOUR_OF_DAY, 8);
    moToSave = loCal.getTime();

    // init color of time fields
    moFrom.setBorder(BorderFactory.createLineBorder(getContentPane().getBackground()));
    moTo.setBorder(BorderFactory.createLineBorder(getContentPane().getBackground()));

    // init listeners for time fields
    moFrom.addFocusListenerToTextFields(new FocusListener() {
      public void focusGained(FocusEvent e) {
        // nothing to do
      }

      public void focusLost(FocusEvent e) {
        if (moFrom.isEnabled()) adjustDateField(moFrom);
      }
    });
    // Same check for the to chooser, with to as the initiator.
    moTo.addFocusListenerToTextFields(new FocusListener() {
      public void focusGained(FocusEvent e) {
        // nothing to do
      }

      public void focusLost(FocusEvent e) {
        if (moTo.isEnabled()) adjustDateField(moTo);
      }
    });

    // Turning the flag on restores the saved work time and times, so all three fields flash to
    // show the change. Turning it off only disables and blanks them.
    moIsWorkDay.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        enableFromAndTo(moIsWorkDay.isSelected());
        if (moIsWorkDay.isSelected()) {
          showChangeBorder(moWorkTime);
          showChangeBorder(moFrom);
          showChangeBorder(moTo);
        }
      }
    });

    getContentPane().add(
                         moDateLabel,
                         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moDateField,
                         new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         moDayOfWeekLabel,
                         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moDayOfWeek,
                         new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         moDayNumberLabel,
                         new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moDayNumber,
                         new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         moWeekOfMonthLabel,
                         new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moWeekOfMonth,
                         new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         moDayTypeLabel,
                         new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moDayTypeCombo,
                         new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         moDescriptionLabel,
                         new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moDescription,
                         new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         moWorkingTimeLabel,
                         new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moWorkTime,
                         new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         moIsWorkDayLabel,
                         new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moIsWorkDay,
                         new GridBagConstraints(2, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         new JLabel(),
                         new GridBagConstraints(2, 9, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         moFromLabel,
                         new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moFrom,
                         new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(
                         moToLabel,
                         new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
                         moTo,
                         new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    moComment.setBorder(new TitledBorder(JPOMessages.getString("l_Kommentar")));
    moComment.setLineWrap(true);
    moComment.setColumns(50);
    moComment.setRows(6);
    // Both weights are 1, so the comment area takes up any extra space when the dialog is resized.
    getContentPane().add(
                         moComment,
                         new GridBagConstraints(1, 100, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    // add button panel
    getContentPane().add(
                         getButtonPanel(),
                         new GridBagConstraints(1, 110, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    // The user exit gets this dialog after the layout is built. Any exception is logged and the
    // dialog still opens.
    try {
      new ResmanInitEditWorkcalendarDayDialog(this).execute();
    }
    catch (Exception ex) {
      LOG.error(ex, ex);
    }
  }

  /**
   * check if user entered correct value for worktime
   * 
   * @param pbShowBorder
   */
  private void checkWorkTime(boolean pbShowBorder) {
    // Called with true from the work time focus listener, so any value that gets replaced also
    // flashes its border.
    int liWorkTime;
    try {
      liWorkTime = Integer.valueOf(moWorkTime.getText()).intValue();
    }
    catch (NumberFormatException ex) {
      // A parse failure is mapped to a value that fails the check for the current state. With the
      // flag set, "abc" becomes 0 and is replaced by mstrLastWorkTime; without it, it becomes 1
      // and is replaced by "0".
      liWorkTime = moIsWorkDay.isSelected() ? 0 : 1;
    }
    if (moIsWorkDay.isSelected()) {
      // Empty or non-integer text is treated like an invalid value. A work day must have a positive
      // work time, so zero or a negative value is replaced by the last accepted one. A non-work day
      // must have zero.
      if (liWorkTime <= 0) {
        // if not: reset to last value
        moWorkTime.setText(mstrLastWorkTime);
        // Focus goes back to the field so the user sees and can correct the value that was put in.
        moWorkTime.requestFocusInWindow();
        if (pbShowBorder) showChangeBorder(moWorkTime);
      }
    }
    else {
      if (liWorkTime > 0) {
        moWorkTime.setText("0");
        moWorkTime.requestFocusInWindow();
        if (pbShowBorder) showChangeBorder(moWorkTime);
      }
    }
  }

  /**
   * Switches work time and both choosers between an editable work-day state and a blank
   * non-work-day state, saving values on the way out and restoring them on the way in.
   */
  private void enableFromAndTo(boolean pbEnable) {
    moWorkTime.setEnabled(pbEnable);
    moWorkTime.setEditable(pbEnable);

    moFrom.setEnabled(pbEnable);
    moFrom.setEditable(pbEnable);
    moFrom.setShowsSelection(pbEnable);

    moTo.setEnabled(pbEnable);
    moTo.setEditable(pbEnable);
    moTo.setShowsSelection(pbEnable);

    if (pbEnable) {
      moWorkTime.setText(mstrLastWorkTime);
      // The saved times are put back only if both exist; otherwise the choosers keep what they
      // show.
      if (null != moFromSave && null != moToSave) {
        moFrom.setDate(moFromSave);
        moTo.setDate(moToSave);
      }
      // Checks the restored pair as if from had just lost focus, so to ends up after from.
      adjustDateField(moFrom);
    }
    else {
      // save working time
      try {
        // Only a positive value is remembered. A "0" already in the field, or text that cannot be
        // parsed, leaves the previous value in place.
        if (Integer.valueOf(moWorkTime.getText()).intValue() > 0) mstrLastWorkTime = moWorkTime.getText();
      }
      catch (NumberFormatException ex) {}
      moWorkTime.setText("0");

      // save date values
      try {
        Date loFrom = moFrom.getDate();
        Date loTo = moTo.getDate();

        // Only a pair with from strictly before to is stored, so an invalid pair never replaces
        // the last valid one.
        if (loFrom.before(loTo)) {
          moFromSave = loFrom;
          moToSave = loTo;
        }
      }
      catch (Exception ex) {
        // ignore -> fields maybe empty
      }

      // blank disabled fields
      Calendar loCal = new GregorianCalendar();
      // A cleared calendar gives the time 00:00, which both disabled choosers then show.
      loCal.clear();

      moFrom.setDate(loCal.getTime());
      moTo.setDate(loCal.getTime());
    }
  }

  private void adjustDateField(OCTimeChooser poInitiator) {
    // Reads both choosers; if reading one throws, that side counts as empty. It then pushes to
    // later or from earlier so that from ends up strictly before to.
    Calendar loFrom = new GregorianCalendar();
    Calendar loTo = new GregorianCalendar();

    try {
      loFrom.setTime(moFrom.getDate());
    }
    catch (Exception ex) {
      loFrom = null;
    }

    try {
      loTo.setTime(moTo.getDate());
    }
    catch (Exception ex) {
      loTo = null;
    }

    // With both sides empty nothing is changed.
    if (null != loFrom || null != loTo) {
      // one date must not be null (both empty -> do nothing!!)
      if (poInitiator == moFrom) {
        // *** moFrom just lost focus ***
        if (null != loFrom) {
          // check if loFrom time is 23:59:59:999
          if (loFrom.get(GregorianCalendar.HOUR_OF_DAY) == 23
              && loFrom.get(GregorianCalendar.MINUTE) == 59
              && loFrom.get(GregorianCalendar.SECOND) == 59
              && loFrom.get(GregorianCalendar.MILLISECOND) == 999) {
            // set date back to 23:59:59:000
            loFrom.set(GregorianCalendar.MILLISECOND, 0);
            // The recursive call reads both choosers again. This call then goes on with loFrom,
            // already set to .000, so the ordering checks below may run a second time.
            moFrom.setDate(loFrom.getTime());
            // recheck dates
            adjustDateField(poInitiator);
            showChangeBorder(moFrom);
          }

          if (null != loTo) {
            // need to adjust to?
            if (!loFrom.before(loTo)) {
              // if yes -> push to later first
              Date loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue(loFrom, true);
              if (loAdjusted.getTime() > loFrom.getTimeInMillis()) {
                moTo.setDate(loAdjusted);
                moTo.requestFocusInWindow();
                showChangeBorder(moTo);
              }
              else {
                loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue(loFrom, false);
                if (loAdjusted.getTime() < loFrom.getTimeInMillis()) {
                  moFrom.setDate(loAdjusted);
                  moFrom.requestFocusInWindow();
                  showChangeBorder(moFrom);
                }
              }
            }
          }
          else {
            // -> adjust to
            Date loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue(loFrom, true);
            if (loAdjusted.getTime() > loFrom.getTimeInMillis()) {
              moTo.setDate(loAdjusted);
              moTo.requestFocusInWindow();
              showChangeBorder(moTo);
            }
            else {
              loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue(loFrom, false);
              if (loAdjusted.getTime() < loFrom.getTimeInMillis()) {
                moFrom.setDate(loAdjusted);
                moFrom.requestFocusInWindow();
                showChangeBorder(moFrom);
              }
            }
          }
        }
      }
      else if (poInitiator == moTo) {
        // *** moTo just lost focus ***
        if (null != loTo) {
          // check if loTo time is 00:00
          if (loTo.get(GregorianCalendar.HOUR_OF_DAY) == 0 && loTo.get(GregorianCalendar.MINUTE) == 0) {
            // set minute to 1
            loTo.set(GregorianCalendar.MINUTE, 1);
            // As in the from branch, the recursive call checks the changed pair again before the
            // checks below run.
            moTo.setDate(loTo.getTime());
            moTo.requestFocusInWindow();
            // recheck dates
            adjustDateField(poInitiator);
            showChangeBorder(moTo);
          }

          if (null != loFrom) {
            // need to adjust from?
            if (!loFrom.before(loTo)) {
              // if yes -> push from earlier first
              Date loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue(loTo, false);
              if (loAdjusted.getTime() < loTo.getTimeInMillis()) {
                moFrom.setDate(loAdjusted);
                moFrom.requestFocusInWindow();
                showChangeBorder(moFrom);
              }
              else {
                loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue(loTo, true);
                if (loAdjusted.getTime() > loTo.getTimeInMillis()) {
                  moTo.setDate(loAdjusted);
                  moTo.requestFocusInWindow();
                  showChangeBorder(moTo);
                }
              }
            }
          }
          else {
            // push from earlier
            Date loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue(loTo, false);
            if (loAdjusted.getTime() < loTo.getTimeInMillis()) {
              moFrom.setDate(loAdjusted);
              moFrom.requestFocusInWindow();
              showChangeBorder(moFrom);
            }
            else {
              loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue(loTo, true);
              if (loAdjusted.getTime() > loTo.getTimeInMillis()) {
                moTo.setDate(loAdjusted);
                moTo.requestFocusInWindow();
                showChangeBorder(moTo);
              }
            }
          }
        }
      }
    }
  }

  /**
   * show change of date
   * 
   */
  private void showChangeBorder(final JComponent poComp) {
    // set border red
    poComp.setBorder(BorderFactory.createLineBorder(Color.RED));

    // wait 1.5 seconds
    EventQueue.invokeLater(new Runnable() {
      // The event queue task only starts a helper thread, so the 1.5 second wait never blocks the
      // event thread while the red border is shown.
      public void run() {
        Thread loTh = new Thread(new Runnable() {
          public void run() {
            try {
              Thread.sleep(1500);
              // to give some visual feedback. After 1.5 seconds change back
              resetBor();
            }
            catch (InterruptedException ex) {
              // ignore
            }
          }

          // The work time field, the only OCFormattedTextField passed here, gets its saved border
          // colour back. Any other component gets the background-coloured line border that init
          // gave the choosers.
          private void resetBor() {
            if (poComp instanceof OCFormattedTextField && null != moTFBorderCol)
              poComp.setBorder(BorderFactory.createLineBorder(moTFBorderCol));
            else
              poComp.setBorder(BorderFactory.createLineBorder(getContentPane().getBackground()));
          }
        });

        loTh.start();
      }
    });
  }

  /**
   * was user == OK ?
   * 
   * @return true if user chose OK
   */
  public boolean wasOK() {
    // True only if OK passed validation; false after Cancel or dialogClosing, and before either
    // has happened.
    return mbWasOK;
  }

  /**
   * create the OK/Cancel Button
   * 
   * @return the button panel
   */
  @SuppressWarnings("serial")
  private JPanel getButtonPanel() {
    // Builds the OK and Cancel buttons. The OK handler validates before it closes; Cancel always
    // closes with wasOK false.
    JPanel loPanel = new JPanel(new FlowLayout());

    final JButton loOK = new JButton(JPOMessages.getString("b_OK"));
    final JButton loCancel = new JButton(JPOMessages.getString("b_Abbrechen"));
    loPanel.add(loOK);
    loPanel.add(loCancel);

    loOK.addActionListener(new ActionListener() {
      // process actions
      @Override
      public void actionPerformed(ActionEvent e) {
        // Requesting focus first lets the focus-lost checks on the last edited field run. The
        // handler goes on only while the OK button holds focus; otherwise the click does nothing.
        loOK.requestFocusInWindow();
        if (loOK.hasFocus()) {
          // For a work day, from must be before to and the work time must be positive. Otherwise
          // either the work time is reset and flashed or a warning is shown, and the dialog stays
          // open in both cases.
          if (moIsWorkDay.isSelected()) {
            try {
              // check if from is before to
              if (moFrom.getDate().before(moTo.getDate())) {
                // check if there is worktime
                if (Integer.valueOf(moWorkTime.getText()).intValue() > 0) {
                  mbWasOK = true;
                  setVisible(false);
                }
                else {
                  moWorkTime.setText(mstrLastWorkTime);
                  showChangeBorder(moWorkTime);
                }
              }
              else
                JOptionPane.showMessageDialog(PODialogEditWorkcalendarDay.this,
                                              JPOMessages.getString("e_StartDatumVorEndDatum"),
                                              JPOMessages.getString("l_Hinweis"), JOptionPane.WARNING_MESSAGE);
            }
            catch (Exception ex) {
              // A chooser read failure or a work time that cannot be parsed, such as empty text,
              // is logged and the dialog stays open.
              LOG.error(JPOMessages.getString("PODialogEditWorkcalendarDay.Fehler_lesen_Datumswerte"), ex);
            }
          }
          else {
            // A non-work day closes without checking times or work time.
            mbWasOK = true;
            setVisible(false);
          }
        }
      }
    });

    loCancel.addActionListener(new ActionListener() {
      // process actions
      @Override
      public void actionPerformed(ActionEvent e) {
        dialogClosing();
      }
    });

    return loPanel;
  }

  /**
   * write fields from a POWorkCalendarDay to the GUI
   * 
   * @param poDay day to display
   */
  @SuppressWarnings("unchecked")
  public void writeDataToDialog(POWorkCalendarDay poDay) {
    // Kept as the reference day for readDateFromPanel and the setHFPStuff listener.
    moOrigDay = poDay;
    SimpleDateFormat loFormat = new SimpleDateFormat("dd.MM.yyyy");

    moDateField.setText(loFormat.format(poDay.getDate()));

    Calendar loCal = GregorianCalendar.getInstance();
    loCal.setTimeInMillis(poDay.getDate().getTime());
    // The weekday array is indexed by the Calendar constants, 1 for Sunday through 7 for Saturday,
    // so DAY_OF_WEEK picks the name directly.
    moDayOfWeek.setText(new DateFormatSymbols().getWeekdays()[loCal.get(Calendar.DAY_OF_WEEK)]);

    moDescription.setText(poDay.getDescription());
    moDayNumber.setText(String.valueOf(poDay.getWorkDayNumber()));

    // The week and year shown come from the calendar that PO2WorkCalendar.getDayForWeekInYear
    // returns, not from loCal.
    Calendar loTemp = PO2WorkCalendar.getDayForWeekInYear(loCal.getTime());
    moWeekOfMonth.setText(loTemp.get(Calendar.WEEK_OF_YEAR) + " / " + loTemp.get(Calendar.YEAR));

    moIsWorkDay.setSelected(poDay.getWorkingDay());
    // Stored times and work time are loaded only for a work day. A null interval bound keeps the
    // earlier saved value, which may be the 08:00 or 16:00 default from init.
    if (moIsWorkDay.isSelected()) {
      // show times only if this is a workday -> else keep them empty!
      Date loTmpDate = poDay.getIntervalFrom();
      if (null != loTmpDate) {
        moFromSave = loTmpDate;
        moFrom.setDate(moFromSave);
      }

      loTmpDate = poDay.getIntervalTo();
      if (null != loTmpDate) {
        moToSave = loTmpDate;
        moTo.setDate(moToSave);
      }

      mstrLastWorkTime = String.valueOf(poDay.getWorkingTime());
    }
    // For a work day this shows the loaded work time and times; for other days it blanks them and
    // sets the work time to "0".
    enableFromAndTo(moIsWorkDay.isSelected());

    moComment.setText(poDay.getUserComment());

    // add tagestyps to combo
    moDayTypeCombo.addItem(TagesTyp.ARBEITSTAG);
    moDayTypeCombo.addItem(TagesTyp.BETRIEBSURLAUB);
    moDayTypeCombo.addItem(TagesTyp.FEIERTAG);
    if (loCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || loCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
      moDayTypeCombo.addItem(TagesTyp.WOCHENENDE);
    }
    // set selected day type
    moDayTypeCombo.setSelectedItem(TagesTyp.getTagesTyp(poDay.getDayType()));
  }

  public void readDateFromPanel(POWorkCalendarDay poDay) throws Exception {
    // Without an earlier writeDataToDialog, the target day's own date serves as the base for the
    // interval.
    if (null == moOrigDay) {
      // no old value set -> save current value as reference
      moOrigDay = poDay;
    }

    // Text that is not an integer throws NumberFormatException, which leaves this method before
    // any other field of the day is set.
    poDay.setWorkingTime(Integer.valueOf(moWorkTime.getText()));

    // The time choosers hold a time of day (init clears a calendar and adds 8 hours for 08:00), so
    // the hour, minute, second and millisecond of each chooser are set on the day to yield the
    // absolute interval bounds. Both choosers must have a date here, or this method throws.
    Date loTempDay = PO2WorkCalendar.setBackToMidnight(moOrigDay.getDate());
    poDay.setIntervalTo(new Date(POPrecisionPlanning.atTime(loTempDay.getTime(), moTo.getDate())));
    poDay.setIntervalFrom(new Date(POPrecisionPlanning.atTime(loTempDay.getTime(), moFrom.getDate())));

    // The flag is written as shown, so the day type chosen below can differ from it.
    poDay.setWorkingDay(moIsWorkDay.isSelected());

    poDay.setUserComment(moComment.getText());

    // Weekday check for the day type. For example, a Saturday that is not a work day with
    // ARBEITSTAG selected is stored as WOCHENENDE, while the same Saturday with FEIERTAG selected
    // stays FEIERTAG.
    Calendar loTemp = new GregorianCalendar();
    loTemp.setTime(loTempDay);

    // handle some daytypes
    // -> if saturday or sunday set weekend (except vacation or holiday!)
    if (!moIsWorkDay.isSelected() && !TagesTyp.BETRIEBSURLAUB.equals(moDayTypeCombo.getSelectedItem())
        && !TagesTyp.FEIERTAG.equals(moDayTypeCombo.getSelectedItem())
        && (loTemp.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || loTemp.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
      poDay.setDayType(TagesTyp.WOCHENENDE.getID());
    }
    else {
      poDay.setDayType(((TagesTyp) moDayTypeCombo.getSelectedItem()).getID());
    }

    poDay.setDescription(moDescription.getText());
  }

  /**
   * closes the dialog
   */
  @Override
  public void dialogClosing() {
    // Clears the OK flag before disposing, so wasOK reports false after this close.
    mbWasOK = false;
    dispose();
  }

  /**
   * make the dialog visible
   * 
   * @param b false or true
   */
  @Override
  public void setVisible(boolean b) {
    // Packs and centres on every call, including setVisible(false) from the OK handler, before the
    // visibility changes.
    pack();
    moveCenterOnParent();
    super.setVisible(b);
  }

}
