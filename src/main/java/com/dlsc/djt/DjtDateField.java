package com.dlsc.djt;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableComponent;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.util.DjtUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * A GUI-element for input and displaying dates.
 * <br>
 * Is internally implemented with <code> DjtRollingNumberField </code> for year, month, day, minute, hour, second
 * and millisecond fields. Can be used for editable tables all both for editable or display-only purposes.
 */


public class DjtDateField extends JPanel implements DjtPlusMinusListener, ActionListener,
                                                    DjtTableComponent, DjtCategoryEditor,
						    DjtDateListener, ChangeListener {

  /**
   * The time fields and the day and month fields stay null when their bit is not in the fields
   * mask, so every use checks for null first.
   */
  private DjtRollingNumberField dayField;
  private DjtRollingNumberField monthField;
  private DjtRollingNumberField yearField;
  private DjtRollingNumberField hourField;
  private DjtRollingNumberField minuteField;
  private DjtRollingNumberField secondField;
  private DjtRollingNumberField milliField;
  private DjtPlusMinusButton button;
  private boolean editable;
  /**
   * Holds the field that is currently selected and wired to the plus-minus button, or null when no
   * field is selected; it is the one that gets deselected when another field is clicked.
   */
  private DjtRollingNumberField lastListener;
  private Color selectionColor = DjtSystem.getHighlight();
  private String dateSeparator = "/";
  private String timeSeparator = ":";
  /**
   * Constant to show year in date field.
   */
  public static final long YEAR   = 1;
  /**
   * Constant to show month in date field.
   */
  public static final long MONTH  = 2;
  /**
   * Constant to show day in date field.
   */
  public static final long DAY    = 4;
  /**
   * Constant to show hour in date field.
   */
  public static final long HOUR   = 8;
  /**
   * Constant to show minute in date field.
   */
  public static final long MINUTE = 16;
  /**
   * Constant to show second in date field.
   */
  public static final long SECOND = 32;
  /**
   * Constant to show millisecond in date field.
   */
  public static final long MILLI  = 64;
  /**
   * The date listeners of this date field. They get a notification
   * every time the date changes.
   */
  private Vector clients;
  /**
   * Read by the mouse listener and processMouseEvent, which show the menu only while this is true.
   */
  private boolean showPopup = true;
  
  /**
   * Constant to show all fields in date field.
   */
  public static final long ALL_FIELDS = YEAR | MONTH | DAY | HOUR | MINUTE | SECOND; // all fields except milliseconds

  /**
   * Constant to show only date fields.
   */
  public static final long ONLY_DATE = YEAR | MONTH | DAY; // only date fields

  /**
   * Constant to show only short date fields.
   */
  public static final long ONLY_SHORT_DATE = MONTH | DAY; // only short date fields

  /**
   * Constant to show only time fields.
   */
  public static final long ONLY_TIME = HOUR | MINUTE | SECOND; // only time fields
  /**
   * Constant to show only hour minute fields.
   */
  public static final long ONLY_HOUR_MINUTE = HOUR | MINUTE; // only hour/minute

  /**
   * Decides the field order: month before day when true, day before month otherwise. It also
   * switches the date separator from "/" to ".".
   */
  private boolean usFormat;
  private JPopupMenu menu;
  /**
   * Used to format the value written into the table entry and to parse strings read back from it,
   * so a format that cannot parse its own output breaks that round trip.
   */
  private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
  private String noDateString = "N/A";
  private DjtTableEntry tableEntry;
  private int valueIndex;
  /**
   * Null means the field holds no date. informListeners and dateChanged test this, not the field
   * values, to tell a cleared field from one holding a date.
   */
  private Calendar lastCalendar;

  /**
   * Constructs an instance of DjtDateField.

   *@param calendar    Inital value of the date field. Client using calendar object
   *                   to specify date. E.g. Calendar.getInstance().
   *@param fields      Specifies fields which are visible. E.g. ONLY_DATE, ALL_FIELDS.
   *@param editable    Specifies whether field is editable.
   *@param us          us/germen format for display. True equals us-format. 
   */
   
  public DjtDateField(Calendar calendar,  boolean editable, long fields, boolean us) {

    // just initialize all variables
    setLayout(new Layout());
    setBorder(new EmptyBorder(1,1,1,1));
    setBackground(Color.white);
    usFormat = us;


    this.editable = editable;

    // Non-US format shows dates as DD.MM.YYYY. This must run before any DateSeparator is built,
    // because each separator takes its text from dateSeparator when it is created.
    if (!usFormat) {
      dateSeparator = ".";
    }

    // Needed so processMouseEvent receives mouse events on the panel itself even when no mouse
    // listener is registered on it.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    
    // The menu must exist before any mouse event arrives, since processMouseEvent calls show on it
    // without a null check.
    setupMenu();
    // construct all needed components and add them to the layout

    MListener mListener = new MListener(this);
    // Components are added in display order, so the order of the add calls sets the left-to-right
    // layout, for example 12/31/1997 in US format or 31.12.1997 otherwise.
    if(us) {
      if((fields & MONTH) != 0) {
        monthField = new DjtRollingNumberField(1, 12, 1, 1);
        monthField.setBorder(null);
        monthField.addMouseListener(mListener);
        add(monthField);
        // The condition is always true inside this branch, so a separator follows the month even
        // when no day or year field comes after it.
        if((fields & MONTH) != 0  || (fields & DAY) !=0) add(new DateSeparator(this));
      }
    
      if((fields & DAY) != 0) {
        dayField = new DjtRollingNumberField(1, 31, 1, 1);
        dayField.setBorder(null);
        dayField.addMouseListener(mListener);
        add(dayField);
        if((fields & YEAR) != 0) add(new DateSeparator(this));
      }
    }
    else {
      if((fields & DAY) != 0) {
        dayField = new DjtRollingNumberField(1, 31, 1, 1);
        dayField.setBorder(null);
        dayField.addMouseListener(mListener);
        add(dayField);
        // As in the US branch, the condition is always true here, so a separator always follows
        // the day.
        if((fields & MONTH) != 0  || (fields & DAY) !=0) add(new DateSeparator(this));
      }
    
      if((fields & MONTH) != 0) {
        monthField = new DjtRollingNumberField(1, 12, 1, 1);
        monthField.setBorder(null);
        monthField.addMouseListener(mListener);
        add(monthField);
        if((fields & YEAR) != 0) add(new DateSeparator(this));
      }
    
    }
    
    if((fields & YEAR) != 0) {
      // The last argument appears to be the initial value and is overwritten at once by
      // setCalendar at the end of the constructor.
      yearField = new DjtRollingNumberField(-9999, 9999, 1, 1997);
      yearField.setBorder(null);
      yearField.addMouseListener(mListener);
      add(yearField);
    }
    
    // A blank label separates the date part from the time part, but only when a year field is
    // present.
    if((fields & YEAR) != 0) add(new JLabel(" "));
  
    if((fields & HOUR) != 0) {
      hourField = new DjtRollingNumberField(0, 23, 1, 0);
      hourField.setBorder(null);
      hourField.addMouseListener(mListener);
      add(hourField);
      if((fields & (MINUTE | SECOND | MILLI)) != 0) add(new TimeSeparator(this));
    }
    
    if((fields & MINUTE) != 0) {
      minuteField = new DjtRollingNumberField(0, 59, 1, 0);
      minuteField.setBorder(null);
      minuteField.addMouseListener(mListener);
      add(minuteField);
      if((fields & (SECOND | MILLI)) != 0) add(new TimeSeparator(this));
    }
  
    if((fields & SECOND) != 0) {
      secondField = new DjtRollingNumberField(0, 59, 1, 0);
      secondField.setBorder(null);
      secondField.addMouseListener(mListener);
      add(secondField);
      if((fields & MILLI) != 0) add(new TimeSeparator(this));
    }
    
    if((fields & MILLI) != 0) {
      milliField = new DjtRollingNumberField(0, 999, 1, 0);
      milliField.setBorder(null);
      milliField.addMouseListener(mListener);
      add(milliField);
    }
    
    // set all neighbor-connections
    if(dayField != null && monthField != null) {
      dayField.setNeighbor(monthField);
    }
    if(monthField != null && yearField != null) {
      monthField.setNeighbor(yearField);
    }
    if(milliField != null && secondField != null) {
      milliField.setNeighbor(secondField);
    }
    if(secondField != null && minuteField != null) {
      secondField.setNeighbor(minuteField);
    }
    if(minuteField != null && hourField != null) {
      minuteField.setNeighbor(hourField);
    }
    
    // construct the plusMinusButton and add it
    
    button = new DjtPlusMinusButton();
    // The button is always created so that getButton and setEditable never see null; it is added
    // to the layout only when the field is editable.
    if(editable) {
      add(button);
    }
    
    // Called after all child components exist, so the overridden setForeground passes black on to
    // each of them.
    setForeground(Color.black);
    
    // The field listens to itself so that every date change is written back to the table entry
    // through dateChanged.
    addDateListener(this);
    
    // Runs with listeners off, so building the field sends no change event. A null calendar leaves
    // every field empty.
    setCalendar(calendar,false);
  }

  /**
   * Constructs an instance of DjtDateField with us-format.

   *@param calendar    Inital value of the date field. Client using calendar object
   *                   to specify date. E.g. Calendar.getInstance().
   *@param fields      Specifies fields which are visible. E.g. ONLY_DATE, ALL_FIELDS.
   *@param editable    Specifies whether field is editable.
   */
  public DjtDateField(Calendar calendar, boolean editable, long fields) {

    this(calendar,editable,fields,true);

  }

  /**
   * Constructs an instance of DjtDateField with us-format and
   * shows all fields.
   *
   *@param calendar    Inital value of the date field. Client using calendar object
   *                   to specify date. E.g. Calendar.getInstance().
   *@param editable    Specifies whether field is editable.
   */
  public DjtDateField(Calendar calendar, boolean editable) {

    this(calendar,editable,ALL_FIELDS,true);

  }

  /**
   * Constructs an editable instance of DjtDateField with us-format and
   * shows all fields.
   *
   *@param calendar    Inital value of the date field. Client using calendar object
   *                   to specify date. E.g. Calendar.getInstance().
   */
  public DjtDateField(Calendar calendar) {
    this(calendar,true,ALL_FIELDS,true);
  }

  /**
   * Constructs an instance of DjtDateField with us-format and
   * shows all fields.
   *
   *@param editable    Specifies whether field is editable.
   */
  public DjtDateField(boolean editable) {
    // A null calendar starts the field with no date shown.
    this(null,editable,ALL_FIELDS,true);
  }

  /**
   * Constructs an editable instance of DjtDateField with us-format and
   * shows specified fields.
   *
   *@param fields    Specifies the visible fields.
   */
  public DjtDateField(long fields) {
    this(null,true,fields,true);
  }

  /**
   * Constructs an editable instance of DjtDateField with us-format and
   * shows all fields.
   *
   */
  public DjtDateField() {
    this(null,true,ALL_FIELDS,true);
  }
    
  /**
   * A popup trigger on the panel shows the menu only while showPopup is true.
   */
  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    if (e.isPopupTrigger() && showPopup) {
      menu.show(this,e.getX(),e.getY());
    }
  }

  /**
   * Sets the font used for the date fields.
   *@param font  The new Font.
   */
  public void setFont(Font font) {
    super.setFont(font);
    // The font is passed on to every child, including the separators and the button, because the
    // panel's font is not inherited by them automatically.
    Component[] comps = getComponents();
    if(comps != null) {
      int length = comps.length;
      for(int i=0;i<length;i++) {
        comps[i].setFont(font);
      }
    }
  }

  /**
   * Sets the foreground color used for the date fields.
   *@param c  The new foreground Color.
   */
  public void setForeground(Color c) {
    super.setForeground(c);
    Component[] comps = getComponents();
    if(comps != null) {
      int length = comps.length;
      for(int i=0;i<length;i++) {
        comps[i].setForeground(c);
      }
    }
  }

  /**
   * Sets the background color used for the date fields.
   *@param c  The new background Color.
   */
  public void setBackground(Color c) {
    super.setBackground(c);
    Component[] comps = getComponents();
    if(comps != null) {
      int length = comps.length;
      for(int i=0;i<length;i++) {
        comps[i].setBackground(c);
      }
    }
  }

  /**
   * Updates the UI of this field, its components and its popup menu.
   */
  public void updateUI() {
    super.updateUI();
    Component[] comps = getComponents();
    if(comps != null) {
      int length = comps.length;
      for(int i=0;i<length;i++) {

        // Only Swing children have a UI to refresh; other AWT components are skipped.
        if(comps[i] instanceof JComponent) {
          ((JComponent)comps[i]).updateUI();
        }
        
      }
    }
    
    if(menu != null) {
      DjtUtil.updatePopupUI(menu);
    }
    
  }
  
  private void setupMenu() {
    // Each call builds a new menu, so showPopupMenu(true) replaces the old menu and loses any
    // items a caller added to it.
    menu = new JPopupMenu(DjtSystem.getString("DATEFIELD_DATE"));
    JMenuItem clear   = new JMenuItem(DjtSystem.getString("DATEFIELD_CLEAR"));
    JMenuItem today   = new JMenuItem(DjtSystem.getString("DATEFIELD_CURRENT_TIME"));
    clear.addActionListener(this);
    today.addActionListener(this);
    menu.add(today);
    menu.add(clear);
  }

  /**
   * Returns the shown JPopupMenu.
   *@return the shown popup-menu.
   */
  public JPopupMenu getPopupMenu() {
    return menu;
  }

  /**
   * Sets the showing of the popup menu.
   *@param show setting the showing.
   */
  public void showPopupMenu(boolean show) {
    showPopup = show;
    if(show) {
      setupMenu();
    }
    else {
      // The menu is never added as a child, so this remove leaves the menu in place; hiding it
      // depends on the showPopup flag.
      if(menu !=null) remove(menu);
    }
  }

  /**
   * Returns whether the use-defined popup is shown.
   *@return boolean value.
   */
  public boolean isShowingPopupMenu() {
    return showPopup;
  }


  /**
   * Invoked when an action occurs for internal fields.
   *@param e     Describes the action event.
   */
  public void actionPerformed(ActionEvent e) {
    // Compares against the same text the clear item was built with; any other item acts as
    // "current time".
    if(e.getActionCommand().equals(DjtSystem.getString("DATEFIELD_CLEAR"))) {
      setCalendar(null,true);
    }
    else {
      setCalendar(Calendar.getInstance(),true);
    }
  }

  /**
   * Returns true if the us-format is set.
   *@return boolean value.
   */
  public boolean isUSFormat() {
    return usFormat;
  }

  /**
   * Adds a date listener to the date field.
   * @param l the date listener.
   */
  public void addDateListener(DjtDateListener l) {
    // The vector is created on first add and dropped again when the last listener is removed, so
    // clients is null whenever there are no listeners.
    if(clients == null) {
      clients = new Vector();
    }

    clients.addElement(l);
  }

  /**
   * Removes a date listener from the date field.
   * @param l the date listener.
   */
  public void removeDateListener(DjtDateListener l) {
    if(clients != null) {
      clients.removeElement(l);
      if(clients.size()==0) clients = null;
    }
  }

  private void informListeners() {
    if(clients != null) {

      Calendar calendar;
      // A cleared field sends null to listeners even though the time fields may still hold values.
      // Otherwise the values are rebuilt from the fields.
      if(lastCalendar == null) {
        calendar = null;
      }
      else { 
        calendar = getCalendar();
      }

      Enumeration e = clients.elements();
  		while(e.hasMoreElements()) {
        DjtDateListener l = (DjtDateListener)e.nextElement();
  			l.dateChanged(calendar);
  		}
    }
  }

  /**
   * This method is called when <code>DjtPlusMinusButton</code> is pressed.
   *
   */
  public void plus() {
    // The button has already changed the selected field, which is also one of its listeners, so
    // this only passes the new value on.
    informListeners();
  }
  
  /**
   * This method is called when <code>DjtPlusMinusButton</code> is pressed.
   *
   */
  public void minus() {
    informListeners();
  }

  /**
   * Returns plus-minus-button associated with this date field.
   *@return The used <code> DjtPlusMinusButton </code>.
   */
  public DjtPlusMinusButton getButton() {
    return button;
  }

  /**
   * Sets a string to display if no date is specified.
   * @param str the string to display.
   */
  public void setNoDateString(String str) {
    if(str!=null) noDateString = str;
  }
  
  /**
   * Returns the string to display if no date is specified.
   * @return the string to display.
   */
  public String getNoDateString() {
    return noDateString;
  }

  /**
   * Sets a special format for displaying the date.
   * @param format the date format.
   */
  public void setDateFormat(DateFormat format) {
    if(format!=null) dateFormat = format;
  }
  
  /**
   * Returns the used format for displaying the date.
   * @return the date format.
   */
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * Returns the current date formatted with the date format,
   * or the no-date string if no date is specified.
   * @return the date string.
   */
  public String getString() {
    Calendar calendar = getCalendar();
    if(calendar != null) return dateFormat.format(calendar.getTime());
    else return noDateString;
  }

  /**
   * Returns the object to be shown to the user.
   *
   *@return Object to display.
   *
   */
  public Object getTableReplacement() {
    return getString();
  }

  /**
      * Get the calendar object associated with this date field.
   * @return calander object.
   */
  public Calendar getCalendar() {
    // Starts from the current time, so any unit that has no field, or whose field is empty, takes
    // the current value. For example, ONLY_DATE gives the chosen day at the time of the call.
    Calendar calendar = Calendar.getInstance();
    boolean valid = false;
  
    int day   = calendar.get(Calendar.DATE);
    // Integer.MIN_VALUE marks an empty field. The result is non-null as soon as any one visible
    // field holds a value.
    if(dayField != null && dayField.getValue() != Integer.MIN_VALUE) {
      day = dayField.getValue();
      valid = true;
    }
    int month = calendar.get(Calendar.MONTH);
    // an empty month field holds Integer.MIN_VALUE + 1, see setCalendar()
    if(monthField != null && monthField.getValue() != Integer.MIN_VALUE + 1) {
      month = monthField.getValue()-1;
      valid = true;
    }
    int year  = calendar.get(Calendar.YEAR);
    if(yearField != null && yearField.getValue() != Integer.MIN_VALUE) {
      year = yearField.getValue();
      valid = true;
    }
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    if(hourField != null && hourField.getValue() != Integer.MIN_VALUE) {
      hour = hourField.getValue();
      valid = true;
    }
    int minute = calendar.get(Calendar.MINUTE);
    if(minuteField != null && minuteField.getValue() != Integer.MIN_VALUE) {
      minute = minuteField.getValue();
      valid = true;
    }
    int second  = calendar.get(Calendar.SECOND);
    if(secondField != null && secondField.getValue() != Integer.MIN_VALUE) {
      second = secondField.getValue();
      valid = true;
    }
    int milli   = calendar.get(Calendar.MILLISECOND);
    if(milliField != null && milliField.getValue() != Integer.MIN_VALUE) {
      milli = milliField.getValue();
      valid = true;
    }
    if(valid) {
      // Month is set before day. Calendar is lenient by default, so an out-of-range day such as
      // Feb 31 rolls into the next month instead of throwing.
      calendar.set(Calendar.MONTH, month);
      calendar.set(Calendar.DATE, day);
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minute);
      calendar.set(Calendar.SECOND, second);
      calendar.set(Calendar.MILLISECOND, milli);
      return calendar;
    }
    else return null;
      
  }

  public void setTableEntry(DjtTableEntry entry, int index, Object value) {
    // Detaches from the previous entry first so that changes from an old entry no longer reach
    // this field.
    if(tableEntry != null) tableEntry.removeChangeListener(this);

    tableEntry = entry;
    valueIndex = index;

    // Only String values are applied. Any other value, or null, leaves the fields as they were.
    // The parse sends no change event, so setting the entry does not write back to it.
    if(value != null && value instanceof String) {
      setCalendarByString((String)value,false);
    }

    if(entry != null) entry.addChangeListener(this);
    
  }


  /**
   * Called by associated tableEntry when there is a change
   * in the model.
   */ 
  public void stateChanged(ChangeEvent e) {

    if(tableEntry != null && e.getSource() == tableEntry) {
      // Assumes the entry value is a String; any other type throws ClassCastException. A value
      // that does not parse is reported to stderr and leaves the fields unchanged.
      String str = (String)tableEntry.getValueAt(valueIndex);

      if(noDateString.equals(str)) {
        setCalendar(null,false);
      }
      else if(dateFormat != null) {
        try {
          Date date = dateFormat.parse(str);
          Calendar c = Calendar.getInstance();
          c.setTime(date);
          setCalendar(c,false);
        }
        catch (ParseException ex) {
          System.err.println("DjtDateField:stateChanged():"+ex);
        }
      }
      else {
        System.err.println("DjtDateField:stateChanged():no DateFormat object specified for DjtDateField!!!");
      }
    }
  }


  /**
   * Invoked when the date changed, stores
   * the new string in the tableModel.
   */ 
  public void dateChanged(Calendar c) {
    if(tableEntry != null) {
      // Uses lastCalendar to choose between writing noDateString and writing the formatted field
      // values. The c argument only decides whether anything is written at all.
      if(lastCalendar != null) {
        Calendar calendar = getCalendar();
        if(c != null) {
          String str = dateFormat.format(calendar.getTime());
          tableEntry.setValueAt(valueIndex, str);
        }
      }
      else {
        tableEntry.setValueAt(valueIndex, noDateString);
      }
    }
  }


  /**
   * Set the entries of the fields according to 
   * the specifed string.
   * @param str the date string.
   */  
  public void setCalendarByString(String str, boolean informListeners) {
    // noDateString is the marker for no date, so it is not parsed, and the fields are cleared.
    // A null str throws a NullPointerException.
    if(str.equals(noDateString)) {
      setCalendar(null,informListeners);
    }
    else if(dateFormat != null) {
      try {
        Date date = dateFormat.parse(str);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setCalendar(calendar,informListeners);
      }
      catch (ParseException ex) {
        System.err.println("DjtDateField:setCalendarByString():"+ex);
      }
    }
  }

  /**
      * Set the new calendar object.
   *@param calendar new calendar.
   */
  public void setCalendar(Calendar calendar) {
    setCalendar(calendar,true);
  }

  /**
      * Set the new calendar object.
   *@param calendar new calendar.
   */
  public void setCalendar(Calendar calendar, boolean informListeners) {
    // Stored as is, not copied, and used only as the empty or not-empty flag.
    lastCalendar = calendar;

    int month, day, year, hour, minute, second, milli;

    if(calendar != null) {
      month     = calendar.get(Calendar.MONTH);
      day       = calendar.get(Calendar.DATE);
      year      = calendar.get(Calendar.YEAR);
      hour      = calendar.get(Calendar.HOUR_OF_DAY);
      minute    = calendar.get(Calendar.MINUTE);
      second    = calendar.get(Calendar.SECOND);
      milli     = calendar.get(Calendar.MILLISECOND);
    }
    else {
      // Marks every field empty. The month keeps MIN_VALUE, so storing month + 1 gives MIN_VALUE +
      // 1, which is the empty value that getCalendar and the click handler expect for the month.
      month     = Integer.MIN_VALUE;
      day       = Integer.MIN_VALUE;
      year      = Integer.MIN_VALUE;
      hour      = Integer.MIN_VALUE;
      minute    = Integer.MIN_VALUE;
      second    = Integer.MIN_VALUE;
      milli     = Integer.MIN_VALUE;
    }

    // Calendar months are 0-based and the field shows 1 to 12, hence the +1. Fields whose value
    // already matches are skipped, so setValue is called only for real changes.
    if(monthField != null && monthField.getValue() != month + 1) {
      monthField.setValue(month+1);
    }

    if(dayField != null && dayField.getValue() != day) {
      dayField.setValue(day);
    }

    if(yearField != null && yearField.getValue() != year) {
      yearField.setValue(year);
    }

    if(hourField != null && hourField.getValue() != hour) {
      hourField.setValue(hour);
    }

    if(minuteField != null && minuteField.getValue() != minute) {
      minuteField.setValue(minute);
    }

    if(secondField != null && secondField.getValue() != second) {
      secondField.setValue(second);
    }

    if(milliField != null && milliField.getValue() != milli) {
      milliField.setValue(milli);
    }
    
    // Sent once, after all fields are updated, so listeners never see a partly changed date.
    if(informListeners) informListeners();
  }

  /**
   * Sets the separator used between date fields.
   * i.e. MM/DD/YYYY
   * @param string the separator.
   */
  public void setDateSeparator(String string) {
    dateSeparator = string;
    Component[] comps = getComponents();
    if(comps != null) {
      int length = comps.length;
      for(int i=0;i<length;i++) {
        if(comps[i] instanceof DateSeparator) ((JLabel)(comps[i])).setText(string);
      }
    }
  } 

  /**
   * Returns the separator used between date fields.
   *@return the separator.
   */
  public String getDateSeparator() {
    return dateSeparator;
  }

  /**
   * Sets the separator used between time fields.
   * i.e. HH:MM:SS
   *@param string the separator.
   */
  public void setTimeSeparator(String string) {
    timeSeparator = string;
    Component[] comps = getComponents();
    if(comps != null) {
      int length = comps.length;
      for(int i=0;i<length;i++) {
        if(comps[i] instanceof TimeSeparator) ((JLabel)(comps[i])).setText(string);
      }
    }
  } 

  /**
   * Returns the separator used between time fields.
   *@return the separator.
   */
  public String getTimeSeparator() {
    return timeSeparator;
  }

  /**
   * Returns the preferred size, needed for the renderer
   * to have correct applied the text in the textfield.
   * @return the preferred size.*/

  public Dimension getPreferredSize() {
    Insets insets       = getInsets();
    Component[] comps   = getComponents();

    int maxHeight       = 0;
    int sumWidth        = 0;
    int length          = comps.length;

    for(int i=0;i<length;i++) {
      // Skips the popup menu, which has its own window; otherwise the panel would reserve room for
      // it. The extra 2 pixels match the 1-pixel EmptyBorder on each side.
      if(!(comps[i] instanceof JPopupMenu)) {
        sumWidth        = sumWidth  + comps[i].getPreferredSize().width;
        maxHeight       = Math.max(maxHeight, comps[i].getPreferredSize().height);
      }
    }

    return new Dimension(insets.left+insets.right+sumWidth+2, insets.top+insets.bottom+maxHeight+2);
  } 

  /**
   * Returns the minimum size, needed for the renderer
   * to have correct applied the text in the textfield.
   * @return the minimum size.*/

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Sets the color used for the selection.
   * @param color the highlight-color.
   */
  public void setSelectionColor(Color color) {
    selectionColor = color;
  }

  /**
   * Returns the used color for the selection.
   * @return the used highlight-color. */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Returns whether the datefield is editable.
   * @return true if editable.
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Sets the editability.
   *@param editable The editability.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
    // Adds the button again on each call. Container.add removes a component from its old parent
    // before adding it, so the button ends up as the last child. For example, after a call on a
    // field created non-editable, the button appears at the right.
    add(button);
    button.setVisible(editable);
    invalidate();
    validate();
  }
  
  class DateSeparator extends JLabel {
    public DateSeparator(DjtDateField field) {
      super(field.getDateSeparator());
    }
  }

  class TimeSeparator extends JLabel {
    public TimeSeparator(DjtDateField field) {
      super(field.getTimeSeparator());
    }
  }

  // listener for gui-interaction
  class MListener extends MouseAdapter {
    DjtDateField df;
    
    public MListener(DjtDateField df) {
      super();
      this.df = df;
    }
    
    public void mousePressed(MouseEvent event) {
      if(event.isPopupTrigger()) {
        JPopupMenu menu = getPopupMenu();
        if((menu != null) && isShowingPopupMenu()) {
          menu.show(df, event.getX(), event.getY());
        }
      }
    }
    
    public void mouseClicked(MouseEvent event) {

      // abort if menu is visible
      JPopupMenu menu = getPopupMenu();
      // A click that closes the popup must not also change the selection.
      if(menu != null && menu.isVisible()) return;
      
      // abort if disabled
      if(!isEditable()) return;


      Component comp = event.getComponent();

      // if number-field selected/deselect it and connect it
      // to the button
      if(comp instanceof DjtRollingNumberField) {
        DjtPlusMinusButton button = getButton();
        DjtRollingNumberField rnf = (DjtRollingNumberField)comp;
        if(!rnf.isSelected()) {

          // empty field: fill all fields with the current time
          if(rnf.getValue() == Integer.MIN_VALUE || rnf.getValue() == Integer.MIN_VALUE + 1) {
            setCalendar(Calendar.getInstance(),true);
          }
          repaint();

          if(!button.isEnabled()) button.setEnabled(true);
          
          // Only one field is linked to the button at a time. The previous field is deselected and
          // unlinked, and the panel is unlinked too, so it is not notified twice.
          if(lastListener != null) {
            lastListener.deselect();
            button.removePlusMinusListener(lastListener);
            button.removePlusMinusListener(df);
          }
          
          rnf.setSelectionColor(getSelectionColor());
          rnf.select();
          // The field is added before the panel, so the value has most likely changed by the time
          // the panel tells its listeners, assuming the button calls its listeners in the order
          // they were added.
          button.addPlusMinusListener(rnf);
          button.addPlusMinusListener(df);

          lastListener = rnf;
        }
        else {
          // Clicking the selected field again unlinks it from the button, so plus and minus then
          // do nothing.
          rnf.deselect();
          button.removePlusMinusListener(rnf);
          button.removePlusMinusListener(df);
          lastListener = null;
        }
        
      }
      
    }
    
    
  } // end of MListener

  // the layoutManager is similar to java.awt.FlowLayout without wrapping.
  class Layout implements LayoutManager {
    // no constraints needed
    public void addLayoutComponent(String str, Component comp) {
    }
    
    public void removeLayoutComponent(Component comp) {
    }
    
    // preferred size is equal to preferred size of the container
    public Dimension preferredLayoutSize(Container target) {
      // These methods return the container's own sizes, which DjtDateField computes itself. Using
      // this layout in a container that does not override those methods would recurse forever.
      return target.getPreferredSize();
    }
      
    // minimum size is equal to minimum size of the container
    public Dimension minimumLayoutSize(Container target) {
      return target.getMinimumSize();
    }
      
    public void layoutContainer(Container target) {
      
      Insets insets         = target.getInsets();
      int top               = insets.top;
      int left              = insets.left;
      int right             = insets.right;
      int bottom            = insets.bottom;
      int w                 = target.getSize().width;
      int h                 = target.getSize().height;
      int hValue            = 0;
      int wValue            = 0;
      
      Component[] comps     = target.getComponents();
      int length            = comps.length;
      
      // determine the total preferred width and height
      for (int i=0;i<length;i++) {
        if(!(comps[i] instanceof JPopupMenu)) {
          hValue = Math.max(hValue, comps[i].getPreferredSize().height);
          wValue = wValue + comps[i].getPreferredSize().width;
        }
      }
      
      // adjust the height according to container height
      hValue = Math.min(hValue,(h-top-bottom));
    
      // set starting position for components
      int x      = (w / 2) - (wValue / 2);
      int y      = (h / 2) - (hValue / 2);
    
      // set components
      for(int i=0;i<length;i++) {
        if(!(comps[i] instanceof JPopupMenu)) {
          int width = comps[i].getPreferredSize().width;
          comps[i].setBounds( x, // x
              				    y, // y
              				    width, //width
              				    hValue // height
            );
          x = x + width;
        }
      } 
    } // end of layoutContainer()
    
  } // end of Layout
  
} // end of DjtDateField
