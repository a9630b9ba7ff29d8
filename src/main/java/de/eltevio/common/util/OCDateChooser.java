/*
 * Modal month calendar that returns a picked day. The shown month and year live only as text in
 * monthLabel and yearLabel. The navigation buttons rewrite those labels, and updateDayGrid
 * rebuilds the week-number column and a 7 by 7 day grid from them. The date field holds only the
 * initial or the picked date. showDateChooser blocks in setVisible; a day click in actionPerformed
 * sets ready and disposes the dialog, which gives OK_OPTION, while closing it any other way gives
 * CANCEL_OPTION.
 */
package de.eltevio.common.util;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog that lets the user pick a date from a month calendar with week numbers.
 */
@SuppressWarnings("serial")
public class OCDateChooser extends OCEscapeDialog implements ActionListener {

	//=========================================================================
	public static final int OK_OPTION = 1;
	public static final int CANCEL_OPTION = 2;

	//=========================================================================
	private ArrayList monthNames = new ArrayList<String>(12);
	/**
	 * Date treated as chosen: set from the constructor argument and replaced when a day button is
	 * clicked. updateDayGrid marks its day red when the displayed month and year match.
	 */
	private GregorianCalendar date;
	private JLabel monthLabel;
	private JLabel yearLabel;
	private JLabel yearLabel1;
	private JPanel dayGrid;
	private JPanel moWeekGrid;
	/**
	 * True only after a day button was clicked since the last showDateChooser call;
	 * showDateChooser turns it into its return value.
	 */
	private boolean ready;
	private GregorianCalendar loTempdate;

	//=========================================================================
	/**
	 * Creates the chooser for the given date. The dialog is placed with its right edge at pnX
	 * and its top edge at pnY.
	 */
	public OCDateChooser ( javax.swing.JFrame  parent, GregorianCalendar d, int pnX, int pnY ) {
		super ( parent, JPOMessages.getString("str_Date_Chooser"), true );
		// monthNames must be filled first, because dateInit reads month names by index and every
		// later lookup turns label text back into an index with indexOf.
		addMonths ();
		dateInit  (d, pnX, pnY);
	}

	/**
	 * Creates the chooser for the given date. The dialog is placed with its right edge at pnX
	 * and its top edge at pnY.
	 */
	public OCDateChooser ( javax.swing.JDialog parent, GregorianCalendar d, int pnX, int pnY ) {
		super ( parent, JPOMessages.getString("str_Date_Chooser"), true );
		addMonths ();
		dateInit  (d, pnX, pnY);
	}

	/**
	 * Returns the selected date.
	 */
	public GregorianCalendar getDate () { return date; }

	/**
	 * Displays the popup and wait for choose.
	 */
	public int showDateChooser () {
		// Reset so that a dialog reused after an earlier pick reports CANCEL_OPTION when it is
		// closed without a new click.
		ready = false;
		// showDateChooser reads ready right after this call, so it relies on setVisible returning
		// only once the dialog is disposed or hidden.
		setVisible ( true );
		if ( ready ) return OK_OPTION;
		return CANCEL_OPTION;
	}

	//=========================================================================
	/**
	 * Buttons '<' and '>' change the month, '<<' and '>>' change the year. Any other button is
	 * a day: the date is set, the ready flag switches to true and the dialog disposes itself.
	 */
	public void actionPerformed( ActionEvent evt ) {
		// Buttons are told apart by their text alone; any text other than the four arrows is taken
		// as a day number.
		String label = ( (JButton) evt.getSource () ).getText ();
		if ( label.equals ( "<" ) ) {
			// The month index comes from the label text. prevMonth may also rewrite yearLabel, so
			// the grid is rebuilt only after both labels are updated. Example: from index 0
			// (January), prevMonth lowers the year by one and returns 11.
			int m = monthNames.indexOf ( monthLabel.getText () );
			m = prevMonth ( m );
			monthLabel.setText ( (String) monthNames.get(m) );
			updateDayGrid ();
		}

		else if ( label.equals ( ">" ) ) {
			int m = monthNames.indexOf ( monthLabel.getText () );
			m = nextMonth ( m );
			monthLabel.setText ( (String) monthNames.get(m) );
			updateDayGrid ();
		}

		else if ( label.equals ( "<<" ) ) {
			// Year navigation changes only yearLabel, so the grid shows the same month one year
			// earlier. If the label does not parse, the error is printed and y starts from 0.
			int y = 0;
			try {
				y = Integer.parseInt ( yearLabel.getText () );
			} catch ( NumberFormatException e ) {
				System.err.println ( e.toString() );
			}
			yearLabel.setText ( String.valueOf ( --y ) );
			updateDayGrid ();
		}

		else if ( label.equals ( ">>" ) ) {
			int y = 0;
			try {
				y = Integer.parseInt ( yearLabel.getText () );
			} catch ( NumberFormatException e ) {
				System.err.println ( e.toString() );
			}
			yearLabel.setText ( String.valueOf ( ++y ) );
			updateDayGrid ();
		}

		else {

			// month of the day
			int m = monthNames.indexOf ( monthLabel.getText () );

			// year and the day
			int y = 0;
			int d = 0;
			try {
				y = Integer.parseInt( yearLabel.getText () );
				d = Integer.parseInt ( label );
			} catch ( NumberFormatException e ) {
				System.err.println( e.toString() );
			}

			// GregorianCalendar months are zero-based like the positions in monthNames, so m is
			// passed unchanged. A day button of the displayed month gives d in the range 1 to
			// getLastDay.
			date = new GregorianCalendar (y, m, d);
			date.setLenient ( false );
			// Must be set before dispose, so that showDateChooser, resuming after setVisible,
			// returns OK_OPTION.
			ready = true;
			dispose ();
		}
	}

	/* ======================= updater ======================= */

	/**
	 * Shows the days in the grid.
	 */
	private void updateDayGrid () {
		// Both grids are emptied and refilled on every call, so a month or year change leaves no
		// old cells.
		dayGrid.removeAll();
		moWeekGrid.removeAll();

		int m = monthNames.indexOf ( monthLabel.getText () );

		int y = 0;
		try {
			y = Integer.parseInt ( yearLabel.getText () );
		} catch ( NumberFormatException e ) {
			System.err.println ( e.toString() );
		}

		GregorianCalendar temp = new GregorianCalendar (y, m, 1);

		temp.setLenient(false);

		// compute the offset for this month
		int offset = 0;
		// Converts Calendar's day of week into the number of blank cells before day 1 in a
		// Monday-first grid. For example, a month starting on Thursday gets 3 blanks and one
		// starting on Sunday gets 6.
		switch ( temp.get ( Calendar.DAY_OF_WEEK ) ) {
		case Calendar.SUNDAY    : offset = 6; break;
		case Calendar.MONDAY    : offset = 0; break;
		case Calendar.TUESDAY   : offset = 1; break;
		case Calendar.WEDNESDAY : offset = 2; break;
		case Calendar.THURSDAY  : offset = 3; break;
		case Calendar.FRIDAY    : offset = 4; break;
		case Calendar.SATURDAY  : offset = 5; break;
		}

		Calendar loToday 	  = Calendar.getInstance ();
		// Lenient again so that adding 7 days below can roll into the next month or year without
		// an exception.
		temp.setLenient(true);
		// This empty label lines the week column up with the weekday header row of dayGrid.
		moWeekGrid.add ( new JLabel ( "" ) );
		DecimalFormat loDF = new DecimalFormat( "00 " );

		// Six week numbers, one per grid row, are taken from the first of the month and then every
		// 7 days. Their numbering follows the default locale's week rules used by
		// GregorianCalendar.
		for ( int i = 1; i < 7; i++ ) {
			moWeekGrid.add( new JLabel( loDF.format( temp.get( Calendar.WEEK_OF_YEAR ) ) ) );
			temp.add ( Calendar.DAY_OF_MONTH, 7 );
		}

		//Add the day haeder
		dayGrid.add( new JLabel( JPOMessages.getString("l_Mon"), SwingConstants.CENTER ) );
		dayGrid.add( new JLabel( JPOMessages.getString("l_Tue"), SwingConstants.CENTER ) );
		dayGrid.add( new JLabel( JPOMessages.getString("l_Wed"), SwingConstants.CENTER ) );
		dayGrid.add( new JLabel( JPOMessages.getString("l_Thu"), SwingConstants.CENTER ) );
		dayGrid.add( new JLabel( JPOMessages.getString("l_Fri"), SwingConstants.CENTER ) );
		dayGrid.add( new JLabel( JPOMessages.getString("l_Sat"), SwingConstants.CENTER ) );
		dayGrid.add( new JLabel( JPOMessages.getString("l_Sun"), SwingConstants.CENTER ) );

		// add the offset labels - they have no listener
		for ( int i = 1; i <= offset; i++ ) {
			dayGrid.add ( new JLabel("") );
		}

		// add the day buttons - all have a listener
		for ( int i = 1; i <= getLastDay (); i++ ){
			JButton day;
			dayGrid.add( day = new JButton ( String.valueOf (i) ) );
			day.setBorder( BorderFactory.createEtchedBorder() );
			day.setToolTipText (JPOMessages.getString("tt_click_day"));
			day.addActionListener ( this );
			day.setPreferredSize ( new Dimension( 25, 25 ) );
			day.setMinimumSize   ( new Dimension( 25, 25 ) );
			day.setMaximumSize   ( new Dimension( 25, 25 ) );
			// add the "today" marker - this day is blue colored
			if ( i == loToday.get( Calendar.DAY_OF_MONTH ) && m == loToday.get( Calendar.MONTH ) && y == loToday.get( Calendar.YEAR ) ) {
				day.setForeground ( Color.blue );
			}

			// marks the currently chosen date red
			if ( i == date.get( Calendar.DAY_OF_MONTH ) && m == date.get( Calendar.MONTH ) && y == date.get( Calendar.YEAR ) ) {
				day.setForeground ( Color.red );
			}
		}

		// Pads the 42 day cells (six rows of seven) after the blanks and day buttons so the 7 by 7
		// grid keeps its shape. For example, offset 6 and 31 days use 37 cells and leave 5 blanks.
		for ( int i = offset + getLastDay() + 1; i <= 42; i++ ) {
			dayGrid.add ( new JLabel ( "" ) );
		}

		// The components were replaced, possibly while the dialog is visible, so it is repainted
		// and revalidated.
		repaint ();
		validate ();
	}

	/**
	 * Return the new month - by counting +1.
	 * @param month month the next month must follow
	 */
	private int nextMonth ( int month ) {

		// Wraps from December (11) to January (0) and, as a side effect, raises the year in
		// yearLabel by one. Callers must set monthLabel afterwards and rebuild the grid.
		if ( month == 11 ) {

			// year
			int y = 0;
			try {
				y = Integer.parseInt ( yearLabel.getText () );
			} catch ( NumberFormatException e ) {
				System.err.println ( e.toString() );
			}
			yearLabel.setText ( String.valueOf (++y) ); 
			return 0;
		} 

		month++;
		return month;
	}

	/**
	 * Return the new month - by counting -1.
	 * @param month month the new month must follow
	 */
	private int prevMonth ( int month ) {
		// Mirror of nextMonth: wraps from January (0) to December (11) and lowers the year in
		// yearLabel by one.
		if ( month == 0 ) {

			// year
			int y = 0;
			try {
				y = Integer.parseInt ( yearLabel.getText () );
			} catch ( NumberFormatException e ) {
				System.err.println ( e.toString() );
			}
			yearLabel.setText ( String.valueOf (--y) );
			return 11;
		} 

		month--;
		return month;
	}

	/**
	 * Returns the last day in the month and respects leap year.
	 */
	private int getLastDay () {

		// month
		int m = monthNames.indexOf( monthLabel.getText() ) + 1;

		// year
		int y = 0;
		try {
			y = Integer.parseInt( yearLabel.getText() );
		} catch ( NumberFormatException e ) {
			System.err.println( e.toString() );
		}

		if ( m == 4 || m == 6 || m == 9 || m == 11 ) {
			return 30;
		} 
		if ( m == 2 ) {
				// Uses the calendar's leap-year rule for y; for example, 2024 gives 29 days and
				// 2023 gives 28.
				if ( date.isLeapYear( y ) ) { 
					return 29;
				}
				return 28;
		}

		return 31;
	}

	/* ======================= ctor ======================= */

	/**
	 * Builds the dialog content for the given date and positions the dialog.
	 */
	public void dateInit (final GregorianCalendar d, int pnX, int pnY) {
		// The labels below are filled from this date, so the first grid shows its month and year.
		date = d;
		Container contentPane = getContentPane ();
		contentPane.setLayout ( new BorderLayout () );

		JPanel yearPane = new JPanel ();
		JPanel monthPane = new JPanel ();

		yearPane.setLayout ( new BoxLayout ( yearPane, BoxLayout.X_AXIS ) );
		monthPane.setLayout ( new FlowLayout ( FlowLayout.CENTER ) );

		JButton[] navButton = new JButton[4];
		monthPane.add ( navButton[2] = new JButton ("<<") );
		navButton[2].setPreferredSize( new Dimension( 25, 20 ) );
		navButton[2].setMaximumSize  ( new Dimension( 25, 20 ) );
		navButton[2].setBorder( BorderFactory.createEtchedBorder() );

		monthPane.add ( navButton[0] = new JButton ("<") );
		navButton[0].setPreferredSize( new Dimension( 25, 20 ) );
		navButton[0].setMaximumSize  ( new Dimension( 25, 20 ) );
		navButton[0].setBorder( BorderFactory.createEtchedBorder() );

		final String lsLabel = monthNames.get ( date.get( Calendar.MONTH ) ) + " " + date.get ( Calendar.YEAR );

		// The label text must equal an entry of monthNames, because every later lookup finds the
		// month index with indexOf.
		monthPane.add ( monthLabel = new JLabel ( String.valueOf ( monthNames.get ( date.get ( Calendar.MONTH ) ) ), SwingConstants.CENTER ) );

		yearLabel1 = new JLabel ( String.valueOf ( date.get( Calendar.YEAR ) ), SwingConstants.CENTER );

		monthLabel.setMinimumSize ( new Dimension( 70, 17 ) );
		monthLabel.setMaximumSize ( new Dimension( 70, 17 ) );
		monthLabel.setPreferredSize ( new Dimension( 70, 17 ) );

		monthPane.add ( yearLabel = new JLabel ( String.valueOf ( date.get ( Calendar.YEAR ) ), SwingConstants.CENTER ), BorderLayout.CENTER );

		monthPane.add ( navButton[1] = new JButton (">") );
		navButton[1].setPreferredSize( new Dimension( 25, 20 ) );
		navButton[1].setMaximumSize  ( new Dimension( 25, 20 ) );
		navButton[1].setBorder( BorderFactory.createEtchedBorder() );

		yearLabel.setMinimumSize ( new Dimension( 40, 17 ) ); 
		yearLabel.setMaximumSize ( new Dimension( 40, 17 ) ); 
		yearLabel.setPreferredSize ( new Dimension( 40, 17 ) ); 

		monthPane.add ( navButton[3] = new JButton (">>") );
		navButton[3].setPreferredSize( new Dimension( 25, 20 ) );
		navButton[3].setMaximumSize  ( new Dimension( 25, 20 ) );
		navButton[3].setBorder( BorderFactory.createEtchedBorder() );

		// the listener is the dialog
		for ( int i = 0; i <= 3; i++ ) navButton[i].addActionListener ( this );

		navButton[0].setToolTipText (JPOMessages.getString("tt_previous_month"));
		navButton[1].setToolTipText (JPOMessages.getString("tt_next_month"));

		JPanel topPane = new JPanel ();
		topPane.setLayout ( new BoxLayout ( topPane, BoxLayout.X_AXIS ) );
		topPane.setBorder ( BorderFactory.createEmptyBorder ( 5, 10, 0, 10 ) );
		topPane.add ( monthPane, BorderLayout.CENTER );

		// Seven rows: the weekday header plus six week rows, matching the six week numbers in
		// moWeekGrid.
		dayGrid  = new JPanel ( new GridLayout ( 7, 7 ) );
		moWeekGrid = new JPanel ( new GridLayout ( 7, 1  ) );
		// Filled once here so that pack can measure the complete grid.
		updateDayGrid ();

		contentPane.add ( topPane , BorderLayout.NORTH );
		JPanel loWeekAndDay = new JPanel ( new BorderLayout( 0, 0 ) );
		loWeekAndDay.add( dayGrid, BorderLayout.CENTER );
		loWeekAndDay.add( moWeekGrid, BorderLayout.WEST );
		contentPane.add( loWeekAndDay, BorderLayout.CENTER );
		setResizable ( false );
		ready = false;
		// pack must run before setLocation, because getWidth is only known afterwards. The
		// dialog's right edge then sits at pnX; for example, a 200 pixel wide dialog with pnX 500
		// starts at x 300.
		pack ();

		setLocation(
				pnX - getWidth(),
				pnY
				);
	}

	/**
	 * Fills the list of localized month names.
	 */
	private void addMonths () {
		// Order matters: a name's position in this list is its Calendar.MONTH index, January at 0
		// through December at 11.
		monthNames.add( JPOMessages.getString("l_Januar"    ) );
		monthNames.add( JPOMessages.getString("l_Februar"   ) );
		monthNames.add( JPOMessages.getString("l_Maerz"     ) );
		monthNames.add( JPOMessages.getString("l_April"     ) );
		monthNames.add( JPOMessages.getString("l_Mai"       ) );
		monthNames.add( JPOMessages.getString("l_Juni"      ) );
		monthNames.add( JPOMessages.getString("l_Juli"      ) );
		monthNames.add( JPOMessages.getString("l_August"    ) );
		monthNames.add( JPOMessages.getString("l_September" ) );
		monthNames.add( JPOMessages.getString("Otober"      ) );
		monthNames.add( JPOMessages.getString("l_November"  ) );
		monthNames.add( JPOMessages.getString("l_Dezember"  ) );
	}


	/**
	 * Hides the dialog on closing.
	 */
	public void dialogClosing ( ) {
		// Only hides the dialog. ready stays false, so showDateChooser returns CANCEL_OPTION.
		hide ();
	}

}
