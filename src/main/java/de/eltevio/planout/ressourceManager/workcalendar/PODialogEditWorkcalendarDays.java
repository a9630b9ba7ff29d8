/*
 * Modal dialog that edits several work calendar days at once. Each value has a checkbox that marks
 * it to be applied, and readDataFromPanel copies only the marked values onto every day in the list
 * it is given. init builds the grid, ties the work time, working-day and from/to checkboxes
 * together, and adds focus listeners: adjustDateField keeps the from time before the to time and
 * checkWorkTime keeps the work time consistent with its enabled state. OK validates the times and
 * work time before setting the flag that wasOK returns, and dialogClosing clears it. setHFPStuff
 * hides the time-related rows and lets the day type choice set them instead.
 */
package de.eltevio.planout.ressourceManager.workcalendar;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.gui.OCTimeChooser;
import de.eltevio.common.util.OCDayTimeAdjuster;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POPrecisionPlanning;
import de.eltevio.planout.python.userexit.ResmanInitEditWorkcalendarDaysDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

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
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;
import org.jfree.util.Log;

public class PODialogEditWorkcalendarDays extends OCEscapeDialog {
   private static Category LOG = OCLogCategory.getInstance(PODialogEditWorkcalendarDays.class);
   /**
    * Default colours taken from freshly created components. Read-only fields set their selection
    * colour to DEFBACKCOL and their selected text to DEFTEXTCOL, so a selection cannot be seen;
    * enableFromAndTo switches back to DEFSELCOL/DEFSELTEXTCOL while the fields are editable.
    */
   protected static final Color DEFSELCOL = (new JTextArea()).getSelectionColor();
   protected static final Color DEFSELTEXTCOL = (new JTextArea()).getSelectedTextColor();
   protected static final Color DEFBACKCOL = (new JPanel()).getBackground();
   protected static final Color DEFTEXTCOL = (new JTextArea()).getForeground();
   /**
    * Integer format for moWorkTime with grouping turned off, so the field text stays a plain digit
    * string such as "1000" that Integer.valueOf can parse in checkWorkTime, the OK handler and
    * readDataFromPanel.
    */
   private static NumberFormat moFormat = NumberFormat.getIntegerInstance();
   
   static {
      moFormat.setGroupingUsed(false);
      moFormat.setMinimumIntegerDigits(1);
      moFormat.setMaximumFractionDigits(0);
   }
   
   /**
    * Work time value, starting at "0". checkWorkTime keeps it above zero while enabled and at zero
    * while disabled.
    */
   protected OCFormattedTextField moWorkTime = new OCFormattedTextField("0", 4, moFormat);
   /**
    * Each *Box checkbox marks its value to be written by readDataFromPanel; an unmarked value
    * leaves the days unchanged.
    */
   protected JCheckBox moWorkTimeBox = new JCheckBox();
   protected JLabel moWorkTimeLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDays.Arb_Zeit"));
   protected JCheckBox moDayTypeBox = new JCheckBox();
   protected JComboBox moDayType = new JComboBox();
   protected JCheckBox moDayDescBox = new JCheckBox();
   protected OCTextfield moDayDesc = new OCTextfield(40);
   /**
    * moWorkDay holds the working-day value itself, while moWorkDayBox only marks it to be applied.
    */
   protected JCheckBox moWorkDay = new JCheckBox();
   protected JCheckBox moWorkDayBox = new JCheckBox();
   protected JLabel moWorkDayLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDays.Betr_tag"));
   protected JTextArea moComment = new JTextArea();
   protected JCheckBox moCommentBox = new JCheckBox();

   protected OCTimeChooser moFrom = new OCTimeChooser(0, 0);
   protected JCheckBox moFromBox = new JCheckBox();
   protected JLabel moFromLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDays.Von"));
   /**
    * moTo has no checkbox of its own; moFromBox covers both choosers.
    */
   protected OCTimeChooser moTo = new OCTimeChooser(0, 0);
   protected JLabel moToLabel = new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDays.Bis"));
   
   /**
    * Set to true only by a successful OK and reset by dialogClosing.
    */
   private boolean mbWasOK = false;
   /**
    * Line colour of the work time field's original border, used to restore it after
    * showChangeBorder's red flash.
    */
   private Color moTFBorderCol = null;
   
   public PODialogEditWorkcalendarDays(JDialog poParent) {
      super(poParent, JPOMessages.getString("b_properties"), true);
      init();
   }

   public PODialogEditWorkcalendarDays(JFrame poParent) {
      super(poParent, JPOMessages.getString("b_properties"), true);
      init();
   }
   
   protected void init() {
       setLayout(new GridBagLayout());
       moWorkTime.setAcceptNegativeNumbers(false);
       // Falls back to gray when the field's border is not a LineBorder, so resetBor always has a
       // colour.
       Border loBor = moWorkTime.getBorder();
       if (loBor instanceof LineBorder) {
          moTFBorderCol = ((LineBorder)loBor).getLineColor();
       }
       else {
          moTFBorderCol = Color.GRAY;
       }
       // Skips the check when focus moves to one of the coupled checkboxes. Their handlers call
       // enableFromAndTo, which runs checkWorkTime itself, so checking here would reset the value
       // and pull focus back in the middle of that click.
       moWorkTime.addFocusListener(new FocusListener() {
          @Override
          public void focusGained(FocusEvent e) {};
          @Override
          public void focusLost(FocusEvent e) {
             Component loOpp = e.getOppositeComponent();
             if (!moFromBox.equals(loOpp)
                && !moWorkTimeBox.equals(loOpp)
                && !moWorkDayBox.equals(loOpp)
                && !moWorkDay.equals(loOpp)) {
                checkWorkTime(true);
             }
          }
       });
       // Offered day types in this order. readDataFromPanel casts the selected item back to
       // TagesTyp.
       moDayType.addItem(TagesTyp.ARBEITSTAG);
       moDayType.addItem(TagesTyp.BETRIEBSURLAUB);
       moDayType.addItem(TagesTyp.FEIERTAG);
       // Gives the choosers an invisible border in the background colour; showChangeBorder swaps
       // it for red and resetBor puts a background-coloured line back.
       moFrom.setBorder(BorderFactory.createLineBorder(getBackground()));
       moTo.setBorder(BorderFactory.createLineBorder(getBackground()));
       // Leaving a text field of either chooser re-runs adjustDateField. It is skipped while
       // disabled, because the choosers then hold the cleared midnight values.
       moFrom.addFocusListenerToTextFields(new FocusListener() {
          @Override
          public void focusGained(FocusEvent e) {}
          @Override
          public void focusLost(FocusEvent e) {
             if (moFrom.isEnabled()) {
                adjustDateField(moFrom);
             }
          }
       });
       moTo.addFocusListenerToTextFields(new FocusListener() {
          @Override
          public void focusGained(FocusEvent e) {}
          @Override
          public void focusLost(FocusEvent e) {
             if (moTo.isEnabled()) {
                adjustDateField(moTo);
             }
          }
       });
       // The working-day flag switches the time fields only while times are marked to apply.
       // Otherwise they stay as they are.
       moWorkDay.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
             if (moFromBox.isSelected()) {
                enableFromAndTo(moWorkDay.isSelected());
             }
          }
       });
       // Work day, work time and times are coupled. Selecting any one of their boxes selects all
       // three and disables the other two boxes, so they cannot be unmarked alone. Unselecting
       // frees them again. setSelected does not fire action events, so these handlers do not
       // trigger each other.
       moWorkDayBox.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            moWorkTimeBox.setEnabled(!moWorkDayBox.isSelected());
            moWorkTimeBox.setSelected(moWorkDayBox.isSelected());
            moFromBox.setEnabled(!moWorkDayBox.isSelected());
            moFromBox.setSelected(moWorkDayBox.isSelected());
            // When marked, the time fields follow the current working-day value; when unmarked,
            // the flag is cleared and the fields are disabled and zeroed.
            if (moWorkDayBox.isSelected()) {
               enableFromAndTo(moWorkDay.isSelected());
            }
            else {
               moWorkDay.setSelected(false);
               enableFromAndTo(moWorkDay.isSelected());
            }
          }
       });
       moFromBox.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
             // Marking the times also makes the day a working day, so enableFromAndTo below turns
             // on the time fields with the 08:00 to 16:00 default.
             moWorkDay.setSelected(moFromBox.isSelected());
             moWorkDayBox.setEnabled(!moFromBox.isSelected());
             moWorkDayBox.setSelected(moFromBox.isSelected());
             moWorkTimeBox.setEnabled(!moFromBox.isSelected());
             moWorkTimeBox.setSelected(moFromBox.isSelected());
             enableFromAndTo(moFromBox.isSelected());
          }
       });
       moWorkTimeBox.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            moFromBox.setEnabled(!moWorkTimeBox.isSelected());
            moFromBox.setSelected(moWorkTimeBox.isSelected());
            moWorkDay.setSelected(moWorkTimeBox.isSelected());
            moWorkDayBox.setEnabled(!moWorkTimeBox.isSelected());
            moWorkDayBox.setSelected(moWorkTimeBox.isSelected());
            enableFromAndTo(moWorkTimeBox.isSelected());
          }
       });
       
       // Header rows 0 and 1. Value rows follow from row 10, the comment at 29 and the buttons at
       // 100; GridBagLayout gives the unused row numbers no height.
       add(new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDays.zum_aendern_DPunkt")),
          new GridBagConstraints(0, 0, 3, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 0, 5), 0, 0));
       add(new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDays.auswaehlen")),
          new GridBagConstraints(0, 1, 1, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(0, 5, 5, 5), 0, 0));
       add(new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDays.Wert_eingeben")),
          new GridBagConstraints(1, 1, 3, 1, 1, 0,
             GridBagConstraints.NORTH,
             GridBagConstraints.NONE,
             new Insets(0, 5, 5, 5), 0, 0));
       
       add(moWorkTimeBox,
          new GridBagConstraints(0, 10, 1, 1, 0, 0,
             GridBagConstraints.NORTH,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moWorkTimeLabel,
          new GridBagConstraints(1, 10, 1, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moWorkTime,
          new GridBagConstraints(2, 10, 2, 1, 1, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));
       // Read-only until its box is selected. The selection colours hide any selection while the
       // field is locked.
       moWorkTime.setEditable(false);
       moWorkTime.setSelectionColor(DEFBACKCOL);
       moWorkTime.setSelectedTextColor(DEFTEXTCOL);
       new LocalEnabler(moWorkTimeBox, moWorkTime, this);
       
       add(moDayTypeBox,
          new GridBagConstraints(0, 11, 1, 1, 0, 0,
             GridBagConstraints.NORTH,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDays.Tagestyp")),
          new GridBagConstraints(1, 11, 1, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moDayType,
          new GridBagConstraints(2, 11, 2, 1, 1, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));
       // The combo box is disabled rather than read-only, since it is not editable anyway.
       moDayType.setEditable(false);
       moDayType.setEnabled(false);
       new LocalEnabler(moDayTypeBox, moDayType, this);
       
       add(moDayDescBox,
          new GridBagConstraints(0, 12, 1, 1, 0, 0,
             GridBagConstraints.NORTH,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(new JLabel(JPOMessages.getString("PODialogEditWorkcalendarDays.Bezeichnung")),
          new GridBagConstraints(1, 12, 1, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moDayDesc,
          new GridBagConstraints(2, 12, 2, 1, 1, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));
       moDayDesc.setEditable(false);
       moDayDesc.setSelectionColor(DEFBACKCOL);
       moDayDesc.setSelectedTextColor(DEFTEXTCOL);
       new LocalEnabler(moDayDescBox, moDayDesc, this);
       
       add(moWorkDayBox,
          new GridBagConstraints(0, 13, 1, 1, 0, 0,
             GridBagConstraints.NORTH,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moWorkDayLabel,
          new GridBagConstraints(1, 13, 1, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moWorkDay,
          new GridBagConstraints(2, 13, 2, 1, 1, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(new JLabel(),
          new GridBagConstraints(2, 14, 1, 1, 1, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));
       moWorkDay.setEnabled(false);
       new LocalEnabler(moWorkDayBox, moWorkDay, this);

       add(moFromBox,
          new GridBagConstraints(0, 14, 1, 1, 0, 0,
             GridBagConstraints.NORTH,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moFromLabel,
          new GridBagConstraints(1, 14, 1, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moFrom,
          new GridBagConstraints(2, 14, 1, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(new JLabel(),
          new GridBagConstraints(2, 15, 1, 1, 1, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moToLabel,
          new GridBagConstraints(1, 15, 1, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       add(moTo,
          new GridBagConstraints(2, 15, 1, 1, 0, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       // Empty label with weightx 1 beside the to chooser takes up extra width, so the choosers
       // keep their preferred size.
       add(new JLabel(),
          new GridBagConstraints(3, 15, 1, 1, 1, 0,
             GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));
       // Starts with work time and both choosers disabled and set to midnight.
       // checkWorkTime(false) leaves the initial "0" unchanged.
       enableFromAndTo(false);
       // Both choosers are given to LocalEnabler under the single moFromBox.
       List<JComponent> loComps = new Vector<JComponent>();
       loComps.add(moFrom);
       loComps.add(moTo);
       new LocalEnabler(moFromBox, loComps, this);
       
       add(moCommentBox,
          new GridBagConstraints(0, 29, 1, 1, 0, 0,
             GridBagConstraints.NORTH,
             GridBagConstraints.NONE,
             new Insets(5, 5, 5, 5), 0, 0));
       moComment.setBorder(new TitledBorder(JPOMessages.getString("PODialogEditWorkcalendarDays.Kommentar")));
       moComment.setLineWrap(true);
       moComment.setColumns(40);
       moComment.setRows(5);
       add(moComment,
          new GridBagConstraints(1, 29, 3, 1, 1, 1,
             GridBagConstraints.WEST,
             GridBagConstraints.BOTH,
             new Insets(5, 5, 5, 5), 0, 0));
       moComment.setEditable(false);
       moComment.setSelectionColor(DEFBACKCOL);
       moComment.setSelectedTextColor(DEFTEXTCOL);
       new LocalEnabler(moCommentBox, moComment, this);

       // Row 100 keeps the button panel below every value row.
       add(getButtonPanel(),
          new GridBagConstraints(0, 100, 4, 1, 1, 1,
             GridBagConstraints.WEST,
             GridBagConstraints.BOTH,
             new Insets(5, 5, 5, 5), 0, 0));
       // Runs ResmanInitEditWorkcalendarDaysDialog with this dialog after all components exist.
       // Any exception is only logged, so construction still finishes.
       try {
          (new ResmanInitEditWorkcalendarDaysDialog(this)).execute();
       } catch (Exception ex) {
          LOG.error(ex, ex);
       }
   }
   
   /**
    * Hides the work time, time and working-day rows; after that, each day type selection sets
    * them. Every selection marks all three as applied. ARBEITSTAG sets working day, 08:00 to 16:00
    * and work time 100; any other type clears working day and zeroes the times through
    * enableFromAndTo(false).
    */
   public void setHFPStuff() {
      moWorkTime.setVisible(false);
      moWorkTimeBox.setVisible(false);
      moWorkTimeLabel.setVisible(false);
      moFrom.setVisible(false);
      moFromBox.setVisible(false);
      moFromLabel.setVisible(false);
      moTo.setVisible(false);
      moToLabel.setVisible(false);
      moWorkDay.setVisible(false);
      moWorkDayBox.setVisible(false);
      moWorkDayLabel.setVisible(false);
      moDayType.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Selecting the boxes with setSelected does not fire their action listeners, so the
            // coupling handlers in init do not run here.
            moWorkDayBox.setSelected(true);
            moFromBox.setSelected(true);
            moWorkTimeBox.setSelected(true);
            if (moDayType.getSelectedItem().equals(TagesTyp.ARBEITSTAG)) {
               moWorkDay.setSelected(true);
               // clear() leaves the calendar at the epoch start in the local zone, as in
               // enableFromAndTo, so the HOUR additions give local clock times.
               Calendar loCal = Calendar.getInstance();
               loCal.clear();
               // Eight hours from the cleared start gives 08:00 for from, and eight more gives
               // 16:00 for to.
               loCal.add(Calendar.HOUR, 8);
               moFrom.setDate(loCal.getTime());
               loCal.add(Calendar.HOUR, 8);
               moTo.setDate(loCal.getTime());
               moWorkTime.setText("100");
            }
            else {
               moWorkDay.setSelected(false);
               enableFromAndTo(false);
            }
         }
      });
   }

   /**
    * With the field enabled, a value of 0 or less is replaced by 100; with it disabled, a value
    * above 0 is replaced by 0. Example: enabled with "0" turns into "100" and takes focus, with a
    * red flash only if pbShowBorder is true. Valid values are left alone.
    */
   private void checkWorkTime(boolean pbShowBorder) {
      if (moWorkTime.isEnabled()) {
         if (Integer.valueOf(moWorkTime.getText()) <= 0) {
            moWorkTime.setText("100");
            moWorkTime.requestFocusInWindow();
            if (pbShowBorder) {
               showChangeBorder(moWorkTime);
            }
         }
      }
      else {
         if (Integer.valueOf(moWorkTime.getText()) > 0) {
            moWorkTime.setText("0");
            moWorkTime.requestFocusInWindow();
            if (pbShowBorder) {
               showChangeBorder(moWorkTime);
            }
         }
      }
   }
   
   /**
    * Switches work time and both choosers together and always resets the times. Enabling sets
    * 08:00 to 16:00 and flashes both choosers; disabling sets both to the cleared start, midnight.
    * Values the user typed before are overwritten either way.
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
      // Normal text colour for selected text; the enable branch replaces it with the selection
      // text colour.
      moWorkTime.setSelectedTextColor(DEFTEXTCOL);
      Calendar loCal = new GregorianCalendar();
      loCal.clear();
      if (pbEnable) {
         // Called after setEnabled above because checkWorkTime branches on isEnabled: here a 0
         // becomes 100, and in the else branch a positive value becomes 0.
         checkWorkTime(true);
         moWorkTime.setSelectionColor(DEFSELCOL);
         moWorkTime.setSelectedTextColor(DEFSELTEXTCOL);
         loCal.add(Calendar.HOUR_OF_DAY, 8);
         moFrom.setDate(loCal.getTime());
         showChangeBorder(moFrom);
         loCal.add(Calendar.HOUR_OF_DAY, 8);
         moTo.setDate(loCal.getTime());
         showChangeBorder(moTo);
      }
      else {
         checkWorkTime(false);
         moWorkTime.setSelectionColor(DEFBACKCOL);
         moFrom.setDate(loCal.getTime());
         moTo.setDate(loCal.getTime());
      }
   }
   
   /**
    * Keeps the from time strictly before the to time after the user leaves either chooser. A
    * chooser whose date cannot be read is treated as null. When the order is broken, the field
    * that was not left gets a value from OCDayTimeAdjuster if it lies on the correct side;
    * otherwise the field that was left is moved. Each change takes focus and flashes red.
    */
   protected void adjustDateField(OCTimeChooser poInitiator) {
      Calendar loFrom = new GregorianCalendar();
      Calendar loTo = new GregorianCalendar();
      try {
         loFrom.setTime(moFrom.getDate());
      } catch (Exception e) {
         loFrom = null;
      }
      try {
         loTo.setTime(moTo.getDate());
      } catch (Exception e) {
         loTo = null;
      }
      if ((null != loFrom)
         || (null != loTo)) {
         if (poInitiator == moFrom) {
            if (null != loFrom) {
               // A from of 23:59:59.999 is cut to 23:59:59.000. The recursive call checks the
               // order again with the new value, and this call then goes on with the same trimmed
               // loFrom.
               if ((loFrom.get(Calendar.HOUR_OF_DAY) == 23)
                  && (loFrom.get(Calendar.MINUTE) == 59)
                  && (loFrom.get(Calendar.SECOND) == 59)
                  && (loFrom.get(Calendar.MILLISECOND) == 999l)) {
                  loFrom.set(Calendar.MILLISECOND, 0);
                  moFrom.setDate(loFrom.getTime());
                  adjustDateField(poInitiator);
                  showChangeBorder(moFrom);
               }
               if (null != loTo) {
                  // Equal times count as out of order as well, since only a strictly earlier from
                  // passes before().
                  if (!loFrom.before(loTo)) { // Synchronisieren
                     // The true variant is used for the to field only when it is later than from.
                     // Otherwise the false variant may move from itself back, if it is earlier.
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
               else { // Nach der untersten Grenze in das untere Textfeld schreiben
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
         else if (poInitiator == moTo) {    // Wurde das Textfeld "Bis" verlassen?
            if (null != loTo) {
               // A to time of 00:00 becomes 00:01, so it can lie after a from time of 00:00.
               // Example: 00:00 to 00:00 turns into 00:00 to 00:01 before the order check below.
               if ((loTo.get(Calendar.HOUR_OF_DAY) == 0)
                  && (loTo.get(Calendar.MINUTE) == 0)) {
                  loTo.set(Calendar.MINUTE, 1);
                  moTo.setDate(loTo.getTime());
                  moTo.requestFocusInWindow();
                  adjustDateField(poInitiator);
                  showChangeBorder(moTo);
               }
               if (null != loFrom) {
                  if (!loFrom.before(loTo)) { // Synchronisieren
                     // Mirrors the from case: from is moved to an earlier value if possible,
                     // otherwise to is moved to a later one.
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
               else { // Nach der obersten Grenze in das obere Textfeld schreiben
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
    * Marks poComp with a red border and restores it after 1.5 seconds. The sleep runs on a new
    * thread so the event thread is not blocked. If that thread is interrupted, the red border
    * stays.
    */
   private void showChangeBorder(final JComponent poComp) {
      poComp.setBorder(BorderFactory.createLineBorder(Color.RED));
      EventQueue.invokeLater(new Runnable() {
         @Override
         public void run() {
            Thread loTh = new Thread(new Runnable() {
               @Override
               public void run() {
                  try {
                     Thread.sleep(1500l);
                     resetBor();
                  } catch (InterruptedException e) {
                  }
               }
            });
            loTh.start();
         }
         
         private void resetBor() {
            // Formatted text fields get their saved line colour back; all other components, the
            // choosers among them, get a line in the content pane background.
            if ((poComp instanceof OCFormattedTextField)
               && (null != moTFBorderCol)) {
               poComp.setBorder(BorderFactory.createLineBorder(moTFBorderCol));
            }
            else {
               poComp.setBorder(BorderFactory.createLineBorder(getContentPane().getBackground()));
            }
         }
      });
   }
   
   @Override
   public void setVisible(boolean b) {
      // Every call repacks and recenters on the parent before delegating, including
      // setVisible(false) from the OK handler.
      pack();
      setLocationRelativeTo(getParent());
      super.setVisible(b);
   }
   
   /**
    * True only if the dialog was closed with a successful OK.
    */
   public boolean wasOK() {
      return mbWasOK;
   }

   private JPanel getButtonPanel() {
      JPanel loPan = new JPanel(new FlowLayout());
      final JButton loOKButton = new JButton(JPOMessages.getString("b_OK"));
      loOKButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Focus moves to the button first so the focus-lost handlers of the field being edited
            // run before validation. If focus is then elsewhere, for example because checkWorkTime
            // or adjustDateField has pulled it back after a correction, the click is ignored and
            // the corrected value stays on screen.
            loOKButton.requestFocusInWindow();
            if (loOKButton.hasFocus()) {
               // Times are validated only when they are applied and the day is a working day;
               // every other combination closes the dialog at once.
               if (moFromBox.isSelected()) { // Zeiten
                  if (moWorkDay.isSelected()) {
                     try {
                        if (moFrom.getDate().before(moTo.getDate())) {
                           // A work time of 0 or less is set to 100 and flashed, and the dialog
                           // stays open so the user can confirm again.
                           if (Integer.valueOf(moWorkTime.getText()) > 0) {
                              mbWasOK = true;
                              setVisible(false);
                           }
                           else {
                              moWorkTime.setText("100");
                              showChangeBorder(moWorkTime);
                           }
                        }
                        else {
                           JOptionPane.showMessageDialog(PODialogEditWorkcalendarDays.this, JPOMessages.getString("e_StartDatumVorEndDatum"), JPOMessages.getString("l_Hinweis"), JOptionPane.WARNING_MESSAGE);
                        }
                     } catch (Exception ex) {
                        // Dürfte nie auftreten
                        Log.error(JPOMessages.getString("PODialogEditWorkcalendarDays.Fehler_Lesen_Datumswerte"), ex);
                     }
                  }
                  else { // Kein Betriebstag
                     mbWasOK = true;
                     setVisible(false);
                  }
               }
               else { // Keine Zeiten
                  mbWasOK = true;
                  setVisible(false);
               }
            }
         }
      });
      JButton loCancelButton = new JButton(JPOMessages.getString("b_Abbrechen"));
      loCancelButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            dialogClosing();
         }
      });
      loPan.add(loOKButton);
      loPan.add(loCancelButton);
      return loPan;
   }

   @Override
   public void dialogClosing() {
      mbWasOK = false;
      dispose();
   }

   /**
    * Applies each marked value to every day in poList; unmarked values keep what the day already
    * had, and an empty list changes nothing. It reads the current component state, so any
    * component changes made after OK are applied too. A non-numeric work time throws from
    * Integer.valueOf and leaves the days before it in the list already changed.
    */
   public void readDataFromPanel(List<POWorkCalendarDay> poList) throws Exception {
      for (int i = 0; i < poList.size(); i++) {
         POWorkCalendarDay loOneDay = poList.get(i);
         if (moCommentBox.isSelected()) {
            loOneDay.setUserComment(moComment.getText());
         }
         if (moFromBox.isSelected()) {
            // The hour, minute, second and millisecond of each chooser are set on the day, so the
            // local clock time is stored on the day's own date.
            loOneDay.setIntervalFrom(new Date(POPrecisionPlanning.atTime(loOneDay.getDate().getTime(), moFrom.getDate())));
            loOneDay.setIntervalTo(new Date(POPrecisionPlanning.atTime(loOneDay.getDate().getTime(), moTo.getDate())));
         }
         if (moWorkDayBox.isSelected()) {
            loOneDay.setWorkingDay(moWorkDay.isSelected());
         }
         if (moWorkTimeBox.isSelected()) {
            loOneDay.setWorkingTime(Integer.valueOf(moWorkTime.getText()));
         }
         if (moDayTypeBox.isSelected()) {
            // Stores the ID of the chosen TagesTyp rather than the object.
            loOneDay.setDayType(((TagesTyp)moDayType.getSelectedItem()).getID());
         }
         if (moDayDescBox.isSelected()) {
            loOneDay.setDescription(moDayDesc.getText());
         }
      }
   }
}
