/*
 * Modal dialog that lets the user pick a date range and, for each weekday, a start time, an end
 * time and a percentage. The constructor normalizes the range bounds. init then builds the layout,
 * which creates seven LocalWorkTimeLine rows that register themselves in moAllLines, and fills
 * those rows from the work calendar's daily intervals. Focus-lost and value-change listeners keep
 * each pair of fields consistent by correcting the other field and flashing a red border on the
 * fields they change. wasOK reports whether OK closed the dialog, and getDataFromPanel gathers the
 * range and the per-day values keyed by Calendar weekday.
 */
package de.eltevio.planout.ressourceManager.workcalendar;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.gui.OCTimeChooser;
import de.eltevio.common.util.OCDayTimeAdjuster;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.server.calendarmanager.POCalendarChangeWorktimeEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * The dialog is built modal (true passed to super), and dialogClosing is overridden so that
 * closing it counts as Cancel.
 */
public class PODialogEditWorkingTime extends OCEscapeDialog
{
	private static Category LOG = OCLogCategory.getInstance( PODialogEditWorkingTime.class );
	/**
	 * Range start; adjustDateField checks it against moIntervalTo, and moIntervalFromPanel wraps
	 * it so a highlight border can be drawn around it.
	 */
	private OCDateInputField moIntervalFrom = new OCDateInputField();
	private JPanel moIntervalFromPanel = new JPanel();
	private OCDateInputField moIntervalTo = new OCDateInputField();
	private JPanel moIntervalToPanel = new JPanel();
	/**
	 * Weekday names indexed by Calendar day constants (SUNDAY = 1 to SATURDAY = 7); index 0 of
	 * getWeekdays is unused, so moDayNames[miWeekDay] needs no offset.
	 */
	private String[] moDayNames = new DateFormatSymbols().getWeekdays();
	/**
	 * Set true only on the OK path; Cancel and dialogClosing reset it to false.
	 */
	private boolean mbWasOK = false;
	/**
	 * Each LocalWorkTimeLine constructor adds its row here, so the order is the creation order in
	 * getWorkingTimePanel: Monday first, Sunday at index 6.
	 */
	private List<LocalWorkTimeLine> moAllLines = new Vector<LocalWorkTimeLine>();
	/**
	 * Stays true only when both bounds were passed non-null, in order and accepted by the fields;
	 * only then does adjustDateField clamp edits to the original bounds.
	 */
	private boolean mbDateStrict = true;
	/**
	 * Clamp bounds, holding the constructor values after defaulting and swapping.
	 */
	private Date moOrigCalFirstDay;
	private Date moOrigCalLastDay;

	/**
	 * Shared by all percentage fields; moFormat.format(0) also gives the text that the
	 * zero-percent checks compare against.
	 */
	private static NumberFormat moFormat = NumberFormat.getIntegerInstance();
	/**
	 * Plain integer output without grouping separators and with 1 to 4 integer digits, so 0
	 * formats as "0" and 100 as "100".
	 */
	static
	{
		moFormat.setGroupingUsed( false );
		moFormat.setMinimumIntegerDigits( 1 );
		moFormat.setMaximumIntegerDigits( 4 );
		moFormat.setMaximumFractionDigits( 0 );
	}

	/**
	 * A null bound is replaced by a default and turns strict clamping off. If the work calendar is
	 * null, init logs the exception and the rows keep their defaults.
	 */
	public PODialogEditWorkingTime( JFrame poParent, Date poFirst, Date poLast, PO2WorkCalendar2 po2WorkCalendar2 )
	{
		super( poParent, JPOMessages.getString( "PODialogEditWorkingTime.Arbeitsz_festlegen" ), true );

		// <editor-fold defaultstate="collapsed" desc="Grenzen pr√ºfen">
		Calendar loCal = Calendar.getInstance();
		// Reference point for missing bounds, taken after POWorkCalendar.setCalToDayBoundLower has
		// adjusted the current time.
		POWorkCalendar.setCalToDayBoundLower( loCal );

		if ( null == poFirst )
		{
			poFirst = new Date( loCal.getTimeInMillis() );
			mbDateStrict = false;
		}
		if ( null == poLast )
		{
			// 86400000 ms is 24 hours, so a missing end becomes one day after the reference point.
			poLast = new Date( loCal.getTimeInMillis() + 86400000l );
			mbDateStrict = false;
		}
		// Reversed bounds are swapped rather than rejected: first = day 10 and last = day 3 become
		// day 3 to day 10, and an error is logged.
		if ( poLast.before( poFirst ) )
		{
			Date loTemp = poFirst;
			poFirst = poLast;
			poLast = loTemp;
			mbDateStrict = false;
			LOG.error( JPOMessages.getString( "PODialogEditWorkingTime.Datumsgrenzen_fehlerhaft" ) );
		}
		// </editor-fold>

		try
		{
			// The originals are stored before setValue, so the clamp bounds exist even if a field
			// rejects the value.
			moOrigCalFirstDay = poFirst;
			moIntervalFrom.setValue( poFirst );

			moOrigCalLastDay = poLast;
			moIntervalTo.setValue( poLast );
		}
		catch( Exception ex )
		{
			mbDateStrict = false;
			LOG.error( ex, ex );

			// Fallback: both fields show the current time, so the dialog still opens, with a
			// non-strict range.
			try
			{
				moIntervalFrom.setValue( new Date() );
				moIntervalTo.setValue( new Date() );
			}
			catch( Exception ex2 )
			{
				LOG.error( ex, ex );
			}
		}

		// Runs after the fields hold their values; the change listeners registered in init
		// therefore do not fire for these initial setValue calls.
		init( po2WorkCalendar2 );
	}

	private void init( PO2WorkCalendar2 po2WorkCalendar2 )
	{
		// A background-colored border reserves the same one-pixel line that showChangeBorder later
		// paints red, so the highlight does not change the layout.
		moIntervalFromPanel.setBorder( BorderFactory.createLineBorder( getBackground() ) );
		moIntervalFrom.addDateValueChangedListener( new OCDateInputField.DateValueChangedListener()
		{
			@Override
			public void dateValueChanged()
			{
				adjustDateField( moIntervalFrom );
			}

		} );

		moIntervalToPanel.setBorder( BorderFactory.createLineBorder( getBackground() ) );
		moIntervalTo.addDateValueChangedListener( new OCDateInputField.DateValueChangedListener()
		{
			@Override
			public void dateValueChanged()
			{
				adjustDateField( moIntervalTo );
			}

		} );

		getContentPane().setLayout( new BorderLayout() );
		add( getButtonPanel(), BorderLayout.SOUTH );
		setResizable( false );

		JPanel loTempPanel = new JPanel( new BorderLayout() );
		loTempPanel.add( getIntervalPanel(), BorderLayout.NORTH );
		loTempPanel.add( getWorkingTimePanel(), BorderLayout.CENTER );
		add( loTempPanel, BorderLayout.CENTER );

		try
		{
			// Any exception here, including one from a null work calendar, is caught below and
			// leaves the rows at their defaults.
			if ( null != po2WorkCalendar2.getDailyInterval() )
			{
				int[][] dailyIntervals = new int[7][3];
				dailyIntervals = po2WorkCalendar2.getDailyIntervals();

				LocalWorkTimeLine loOneLine;

				// moAllLines is already filled at this point because getWorkingTimePanel created
				// the rows; the first six rows, Monday to Saturday, take entries 1 to 6 of the
				// interval array.
				for ( int i = 0; i < moAllLines.size() - 1; i++ )
				{
					loOneLine = moAllLines.get( i );
					// The int entries widen to long, so the millisecond overloads are chosen;
					// column 0 is the start, 1 the end and 2 the percentage.
					loOneLine.setIntervalFrom( dailyIntervals[i + 1][0] );
					loOneLine.setIntervalTo( dailyIntervals[i + 1][1] );
					loOneLine.setPercent( String.valueOf( dailyIntervals[i + 1][2] ) );
				}

				// Sonntag steht in den Intervallen an erster Stelle, in der Anzeige an letzter
				loOneLine = moAllLines.get( 6 );
				// Entry 0 goes to row 6, the Sunday row.
				loOneLine.setIntervalFrom( dailyIntervals[0][0] );
				loOneLine.setIntervalTo( dailyIntervals[0][1] );
				loOneLine.setPercent( String.valueOf( dailyIntervals[0][2] ) );
			}
		}
		catch( Exception ex )
		{
			LOG.error( ex, ex );
		}
	}

	/**
	 * Keeps the range ordered after one date field changes by moving the other field to match the
	 * edited one: from = day 12 with to = day 10 sets to to day 12. Under mbDateStrict, an edited
	 * start later than the original end is first clamped back to that end, and an edited end
	 * earlier than the original start is clamped to that start.
	 */
	private void adjustDateField( OCDateInputField poInitiator )
	{
		Calendar loFrom = new GregorianCalendar();
		Calendar loTo = new GregorianCalendar();

		try
		{
			// If getDate throws or returns null, setTime fails and the calendar is treated as
			// absent.
			loFrom.setTime( moIntervalFrom.getDate() );
		}
		catch( Exception ex )
		{
			loFrom = null;
		}

		try
		{
			loTo.setTime( moIntervalTo.getDate() );
		}
		catch( Exception ex )
		{
			loTo = null;
		}

		if ( null != loFrom || null != loTo )
		{
			if ( poInitiator == moIntervalFrom )
			{
				// modifikation von from
				if ( null != loFrom )
				{
					if ( mbDateStrict && null != moOrigCalLastDay
							&& loFrom.getTimeInMillis() > moOrigCalLastDay.getTime() )
					{
						moIntervalFrom.setValue( moOrigCalLastDay );
						moIntervalFrom.requestFocusInWindow();
						showChangeBorder( moIntervalFromPanel );

						// Re-runs with the clamped value so the end field is checked against it;
						// the code below then still runs with the calendar values read before the
						// clamp.
						adjustDateField( poInitiator );
					}

					// An empty end takes the start value, so the range is not left half open.
					if ( null == loTo )
					{
						// to ist null, daher die von-datum uebernehemen
						moIntervalTo.setValue( loFrom.getTime() );
						moIntervalTo.requestFocusInWindow();
						showChangeBorder( moIntervalToPanel );
					}
					else
					{
						if ( loFrom.getTimeInMillis() > loTo.getTimeInMillis() )
						{
							// to ist vor from, daher to := from
							moIntervalTo.setValue( loFrom.getTime() );
							moIntervalTo.requestFocusInWindow();
							showChangeBorder( moIntervalToPanel );
						}
						else
						{
							// ok, alles okidoki
						}
					}
				}
				else
				{
					// from ist null
				}
			}
			else if ( poInitiator == moIntervalTo )
			{
				// es wird to veraendert
				if ( null != loTo )
				{
					if ( mbDateStrict && null != moOrigCalFirstDay
							&& loTo.getTimeInMillis() < moOrigCalFirstDay.getTime() )
					{
						moIntervalTo.setValue( moOrigCalFirstDay );
						moIntervalTo.requestFocusInWindow();
						showChangeBorder( moIntervalToPanel );

						adjustDateField( poInitiator );
					}
					// Mirror of the start case: an empty start, or one later than the end, takes
					// the end value.
					if ( null == loFrom )
					{
						moIntervalFrom.setValue( loTo.getTime() );
						moIntervalFrom.requestFocusInWindow();
						showChangeBorder( moIntervalFromPanel );
					}
					else
					{
						if ( loFrom.getTimeInMillis() > loTo.getTimeInMillis() )
						{
							moIntervalFrom.setValue( loTo.getTime() );
							moIntervalFrom.requestFocusInWindow();
							showChangeBorder( moIntervalFromPanel );
						}
						else
						{
							// ok, alles in ordnung
						}
					}
				}
				else
				{
					// to ist null, also alles ok
				}
			}
		}
		else
		{
			// alle beide sind null
		}
	}

	/**
	 * Marks a field the code has just changed: the border turns red now and returns to the
	 * background color about 1.5 s later.
	 */
	private void showChangeBorder( final JComponent poComp )
	{
		poComp.setBorder( BorderFactory.createLineBorder( Color.RED ) );
		EventQueue.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				Thread loTh = new Thread( new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// The sleep runs on its own thread so the event dispatch thread stays
							// free; if the thread is interrupted, the border stays red.
							Thread.sleep( 1500 );
							resetBor();
						}
						catch( InterruptedException ex )
						{
							// dann wird halt nichts gemacht
						}
					}

				} );

				loTh.start();
			}

			// getBackground here is the dialog's background, matching the borders set in init.
			private void resetBor()
			{
				poComp.setBorder( BorderFactory.createLineBorder( getBackground() ) );
			}
		} );
	}

	/**
	 * Two rows, with labels in column 0 and the wrapped date fields in column 1 at weightx 1 so
	 * that they take the spare width.
	 */
	private JPanel getIntervalPanel()
	{
		JPanel loPanel = new JPanel( new GridBagLayout() );
		loPanel.setBorder( BorderFactory.createTitledBorder( JPOMessages
				.getString( "PODialogEditWorkingTime.Zeitraum" ) ) );

		loPanel.add(
				new JLabel( JPOMessages.getString( "PODialogEditWorkingTime.Von" ) ),
				new GridBagConstraints( 0, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		// The field sits inside its panel so that the panel's border frames it.
		moIntervalFromPanel.setLayout( new BorderLayout() );
		moIntervalFromPanel.add( moIntervalFrom, BorderLayout.CENTER );
		loPanel.add( moIntervalFromPanel, new GridBagConstraints( 1, 0, 1, 1, 1.0f, 0f, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets( 5, 15, 5, 5 ), 0, 0 ) );

		loPanel.add(
				new JLabel( JPOMessages.getString( "PODialogEditWorkingTime.Bis" ) ),
				new GridBagConstraints( 0, 1, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		moIntervalToPanel.setLayout( new BorderLayout() );
		moIntervalToPanel.add( moIntervalTo, BorderLayout.CENTER );
		loPanel.add( moIntervalToPanel, new GridBagConstraints( 1, 1, 1, 1, 1f, 0f, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets( 5, 15, 5, 5 ), 0, 0 ) );

		return loPanel;
	}

	/**
	 * The construction order here fixes the row order on screen and in moAllLines, which init's
	 * index mapping relies on.
	 */
	private JPanel getWorkingTimePanel()
	{
		JPanel loPanel = new JPanel( new GridLayout( 7, 1 ) );
		loPanel.setBorder( BorderFactory.createTitledBorder( JPOMessages
				.getString( "PODialogEditWorkingTime.Arbeitsz" ) ) );

		loPanel.add( new LocalWorkTimeLine( GregorianCalendar.MONDAY ) );
		loPanel.add( new LocalWorkTimeLine( GregorianCalendar.TUESDAY ) );
		loPanel.add( new LocalWorkTimeLine( GregorianCalendar.WEDNESDAY ) );
		loPanel.add( new LocalWorkTimeLine( GregorianCalendar.THURSDAY ) );
		loPanel.add( new LocalWorkTimeLine( GregorianCalendar.FRIDAY ) );
		loPanel.add( new LocalWorkTimeLine( GregorianCalendar.SATURDAY ) );
		loPanel.add( new LocalWorkTimeLine( GregorianCalendar.SUNDAY ) );

		return loPanel;
	}

	private JPanel getButtonPanel()
	{
		JPanel loPanel = new JPanel( new FlowLayout() );
		final JButton loOKButton = new JButton( "OK" );
		loOKButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// hasFocus is checked right after the focus request. While it is still false, for
				// example when Enter fires the default button with a field focused, the dialog
				// stays open and the focus change lets the edited field's focus-lost corrections
				// run before a second confirmation.
				loOKButton.requestFocusInWindow();
				if ( loOKButton.hasFocus() )
				{
					mbWasOK = true;
					dispose();
				}
			}
		} );
		JButton loCancelButton = new JButton( JPOMessages.getString( "PODialogEditWorkingTime.Abbrechen" ) );
		loCancelButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Cancel takes the same path as closing the dialog, leaving mbWasOK false.
				dialogClosing();
			}
		} );
		loPanel.add( loOKButton );
		loPanel.add( loCancelButton );

		// Enter triggers OK, subject to the focus check above.
		getRootPane().setDefaultButton( loOKButton );
		return loPanel;
	}

	/**
	 * Packs and centers the dialog on its parent on every call, so callers need not size it.
	 */
	@Override
	public void setVisible( boolean b )
	{
		pack();
		setLocationRelativeTo( getParent() );
		super.setVisible( b );
	}

	/**
	 * One row per weekday with a percentage field and start and end time choosers. A percentage of
	 * 0 is meant to go with 0:00–0:00 times and a positive percentage with a real time span; the
	 * listeners move the other value when an edit breaks that pairing.
	 */
	class LocalWorkTimeLine extends JPanel
	{
		private int miWeekDay;
		private OCFormattedTextField moPercent = new OCFormattedTextField( "0", 4, moFormat );
		/**
		 * Last positive percentage, restored when the times become non-zero again; it starts at
		 * "100", or "0" for Saturday and Sunday.
		 */
		private String mstrLast = "100";
		private OCTimeChooser moFrom;
		private OCTimeChooser moTo;

		public LocalWorkTimeLine( int piWeekDay )
		{
			// The row registers itself before any other setup, so rows appear in moAllLines in
			// construction order.
			moAllLines.add( this );

			miWeekDay = piWeekDay;
			// Weekend rows start at 0 % with both choosers built as (0, 0); the other rows start
			// at 100 % with (8, 0) and (16, 0).
			if ( miWeekDay == GregorianCalendar.SATURDAY || miWeekDay == GregorianCalendar.SUNDAY )
			{
				moPercent.setText( "0" );
				mstrLast = moPercent.getText();
				moFrom = new OCTimeChooser( 0, 0 );
				moTo = new OCTimeChooser( 0, 0 );
			}
			else
			{
				moPercent.setText( "100" );
				moFrom = new OCTimeChooser( 8, 0 );
				moTo = new OCTimeChooser( 16, 0 );
			}
			moPercent.setAcceptNegativeNumbers( false );
			moPercent.addFocusListener( new FocusListener()
			{
				@Override
				public void focusGained( FocusEvent e )
				{
				}

				@Override
				public void focusLost( FocusEvent e )
				{
					try
					{
						// Non-numeric text throws here, and the empty catch below then skips the
						// whole check.
						if ( Integer.parseInt( moPercent.getText() ) > 0 )
						{
							mstrLast = moPercent.getText();
						}

						Date loFrom = moFrom.getDate();
						Date loTo = moTo.getDate();
						// Both times at 0 ms with a non-zero percentage: the start is set to the
						// end value plus 28800000 ms (eight hours).
						if ( loFrom.getTime() == 0 && loTo.getTime() == 0 )
						{
							// beide Zeiten sind auf 0
							if ( !moPercent.getText().equals( moFormat.format( 0 ) ) )
							{
								moFrom.setDate( new Date( loTo.getTime() + 28800000 ) );
								moFrom.requestFocusInWindow();
								showChangeBorder( moFrom );
							}
						}
						else
						{
							// nicht beide Zeiten sind auf 0
							if ( moPercent.getText().equals( moFormat.format( 0 ) ) )
							{
								// die Prozente sind auf 0
								GregorianCalendar loCal = new GregorianCalendar();
								// After clear(), the calendar holds the epoch's midnight in the
								// default time zone; when the percentage is 0, each non-zero time
								// is reset to that value.
								loCal.clear();
								if ( loFrom.getTime() != 0 )
								{
									moFrom.setDate( loCal.getTime() );
									moFrom.requestFocusInWindow();
									showChangeBorder( moFrom );
								}
								if ( loTo.getTime() != 0 )
								{
									moTo.setDate( loCal.getTime() );
									moTo.requestFocusInWindow();
									showChangeBorder( moTo );
								}
							}
							else
							{
								// die Prozente sind nicht auf 0
							}
						}
					}
					catch( Exception ex )
					{
					}
				}
			} );
			init();
		}

		/**
		 * Milliseconds of the chooser value, or 0 when it has no date; getDataFromPanel stores
		 * these values.
		 */
		public long getIntervalFrom() throws Exception
		{
			return null != moFrom.getDate() ? moFrom.getDate().getTime() : 0;
		}

		public long getIntervalTo() throws Exception
		{
			return null != moTo.getDate() ? moTo.getDate().getTime() : 0;
		}

		void setIntervalFrom( Date date )
		{
			moFrom.setDate( date );
		}

		void setIntervalTo( Date date )
		{
			moTo.setDate( date );
		}

		/**
		 * init calls this with the int entries of the work calendar's intervals.
		 */
		void setIntervalFrom( long milliSec )
		{
			moFrom.setDate( new Date( milliSec ) );
		}

		void setIntervalTo( long milliSec )
		{
			moTo.setDate( new Date( milliSec ) );
		}

		public int getDayOfWeek()
		{
			return miWeekDay;
		}

		/**
		 * Throws NumberFormatException on non-numeric text, and getDataFromPanel passes that on.
		 */
		public long getPercent()
		{
			return Long.parseLong( moPercent.getText() );
		}

		/**
		 * Changes the field only when the trimmed text differs, so an equal value neither takes
		 * focus nor flashes; a positive new value also becomes mstrLast. A null argument throws.
		 */
		private void setPercent( String pstrValue )
		{
			if ( !pstrValue.trim().equals( moPercent.getText().trim() ) )
			{
				moPercent.setText( pstrValue );
				if ( Integer.parseInt( moPercent.getText() ) > 0 )
				{
					mstrLast = moPercent.getText();
				}
				moPercent.requestFocusInWindow();
				showChangeBorder( moPercent );
			}
		}

		/**
		 * Called last in the constructor, after moFrom and moTo exist.
		 */
		private void init()
		{
			// Borders match the background so that the red highlight keeps the row's size.
			moFrom.setBorder( BorderFactory.createLineBorder( getContentPane().getBackground() ) );
			moTo.setBorder( BorderFactory.createLineBorder( getContentPane().getBackground() ) );
			moPercent.setBorder( BorderFactory.createLineBorder( getContentPane().getBackground() ) );

			// The call below resolves to the row's own adjustDateField, which hides the dialog's
			// method of the same name; choosers that are disabled are not checked.
			moFrom.addFocusListenerToTextFields( new FocusListener()
			{
				@Override
				public void focusGained( FocusEvent e )
				{
				}

				@Override
				public void focusLost( FocusEvent e )
				{
					if ( moFrom.isEnabled() )
					{
						adjustDateField( moFrom );
					}
				}

			} );

			moTo.addFocusListenerToTextFields( new FocusListener()
			{
				@Override
				public void focusGained( FocusEvent e )
				{
				}

				@Override
				public void focusLost( FocusEvent e )
				{
					if ( moTo.isEnabled() )
					{
						adjustDateField( moTo );
					}
				}

			} );

			// Columns 0, 2–5, 9 and 10 are used; the day label has weightx 1 and takes up the
			// extra width.
			setLayout( new GridBagLayout() );
			add( new JLabel( moDayNames[miWeekDay] ), new GridBagConstraints( 0, 0, 1, 1, 1f, 0f,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
			add( moPercent, new GridBagConstraints( 2, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
			add( new JLabel( "%" ), new GridBagConstraints( 3, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
			add( new JLabel( JPOMessages.getString( "PODialogEditWorkingTime.LEER_Von" ) ),
					new GridBagConstraints( 4, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets( 0, 5, 0, 0 ), 0, 0 ) );

			add( moFrom, new GridBagConstraints( 5, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets( 0, 0, 0, 5 ), 0, 0 ) );
			add( new JLabel( JPOMessages.getString( "PODialogEditWorkingTime.LEER_Bis" ) ),
					new GridBagConstraints( 9, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets( 0, 5, 0, 0 ), 0, 0 ) );

			add( moTo, new GridBagConstraints( 10, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		}

		/**
		 * Re-derives the percentage from the times, then keeps the start before the end for the
		 * edited chooser. If either time has a non-zero hour or minute, mstrLast comes back: going
		 * from 0:00–0:00 to 8:00–16:00 restores "100". Otherwise the percentage is set to "0".
		 */
		private void adjustDateField( OCTimeChooser poInitiator )
		{
			Calendar loFrom = new GregorianCalendar();
			Calendar loTo = new GregorianCalendar();

			try
			{
				loFrom.setTime( moFrom.getDate() );
			}
			catch( Exception ex )
			{
				loFrom = null;
			}

			try
			{
				loTo.setTime( moTo.getDate() );
			}
			catch( Exception ex )
			{
				loTo = null;
			}

			if ( null != loFrom || null != loTo )
			{
				if ( ( null != loFrom && ( loFrom.get( Calendar.HOUR_OF_DAY ) > 0 || loFrom.get( Calendar.MINUTE ) > 0 ) )
						|| ( null != loTo && ( loTo.get( Calendar.HOUR_OF_DAY ) > 0 || loTo.get( Calendar.MINUTE ) > 0 ) ) )
				{
					// die Prozente muessen auf den Anfangswert gesetzt werden
					setPercent( mstrLast );
				}
				else
				{
					// geht nicht anders, muss 0 sein
					// TODO : fuer den analog-fall ist auch noch diese 0 zu kontrollieren
					setPercent( "0" );
				}

				// When the start was edited, a start of 23:59:59.999 first drops to 23:59:59.000,
				// then start and end are reordered using OCDayTimeAdjuster.
				if ( poInitiator == moFrom )
				{
					// from wurde veraendert
					if ( null != loFrom )
					{
						// Setting the millisecond to 0 gives 23:59:59.000; the recursive call
						// re-checks the row with that value.
						if ( loFrom.get( Calendar.HOUR_OF_DAY ) == 23 && loFrom.get( Calendar.MINUTE ) == 59
								&& loFrom.get( Calendar.SECOND ) == 59 && loFrom.get( Calendar.MILLISECOND ) == 999 )
						{
							// von ist am Ende des Tages
							// von muss gesetzt werden
							loFrom.set( Calendar.MILLISECOND, 0 );
							moFrom.setDate( loFrom.getTime() );
							adjustDateField( poInitiator );

							moFrom.requestFocusInWindow();
							showChangeBorder( moFrom );
						}

						// 0:00 to 0:00 means no working time, so the percentage is forced to 0.
						if ( loFrom.get( Calendar.HOUR_OF_DAY ) == 0 && loFrom.get( Calendar.MINUTE ) == 0
								&& null != loTo && loTo.get( Calendar.HOUR_OF_DAY ) == 0 && loTo.get( Calendar.MINUTE ) == 0 )
						{
							// alles ist auf 0
							setPercent( "0" );
						}
						else if ( null == loTo )
						{
							// behandle diesen fall analog zu unten
							Date loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue( loFrom, true );
							// A later adjusted value becomes the new end; failing that, an earlier
							// adjusted value becomes the new start; if neither applies, both stay
							// as they are.
							if ( loAdjusted.getTime() > loFrom.getTimeInMillis() )
							{
								moTo.setDate( loAdjusted );
								moTo.requestFocusInWindow();
								showChangeBorder( moTo );
							}
							else
							{
								loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue( loFrom, false );
								if ( loAdjusted.getTime() < loFrom.getTimeInMillis() )
								{
									moFrom.setDate( loAdjusted );
									moFrom.requestFocusInWindow();
									showChangeBorder( moFrom );
								}
								else
								{
									// anderes Problem
								}
							}
						}
						else
						{
							// before compares full timestamps, date part included.
							if ( loFrom.before( loTo ) )
							{
								// alles ok
							}
							else
							{
								// bis <= von
								Date loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue( loFrom, true );
								if ( loAdjusted.getTime() > loFrom.getTimeInMillis() )
								{
									// bis nach von verschieben
									moTo.setDate( loAdjusted );
									moTo.requestFocusInWindow();
									showChangeBorder( moTo );
								}
								else
								{
									loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue( loFrom, false );
									if ( loAdjusted.getTime() < loFrom.getTimeInMillis() )
									{
										// von nach vorn verschieben
										moFrom.setDate( loAdjusted );
										moFrom.requestFocusInWindow();
										showChangeBorder( moFrom );
									}
									else
									{
										// ein anderes Problem ist schwerwiegender
									}
								}
							}
						}
					}
				}
				else if ( poInitiator == moTo )
				{
					if ( null != loTo )
					{
						// An end other than 0:00 is a real end time: if the start is missing or
						// not before it, the start moves to an earlier adjusted value, or, if
						// there is none, the end moves to a later one.
						if ( loTo.get( Calendar.HOUR_OF_DAY ) != 0 || loTo.get( Calendar.MINUTE ) != 0 )
						{
							// wir haben einen Wert, der eine Endzeit darstellt,
							// nicht 0 Uhr am selben tag
							if ( null != loFrom )
							{
								if ( loFrom.before( loTo ) )
								{
									// alles okay
								}
								else
								{
									// ende ist nicht nach dem Anfang
									Date loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue( loTo, false );
									if ( loAdjusted.getTime() < loTo.getTimeInMillis() )
									{
										// adjustiere den Anfang auf die Zeit vor dem ende
										moFrom.setDate( loAdjusted );
										moFrom.requestFocusInWindow();
										showChangeBorder( moFrom );
									}
									else
									{
										// adjustiere das ende auf eine Zeit nach dem bisherigen ende
										loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue( loTo, true );

										if ( loAdjusted.getTime() > loTo.getTimeInMillis() )
										{
											moTo.setDate( loAdjusted );
											moTo.requestFocusInWindow();
											showChangeBorder( moTo );
										}
									}
								}
							}
							else
							{
								// ende ist nicht 0 Uhr und anfang ist null
								// es muss der anfang zeitlich vor dem ende liegen
								Date loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue( loTo, false );
								if ( loAdjusted.getTime() < loTo.getTimeInMillis() )
								{
									moFrom.setDate( loAdjusted );
									moFrom.requestFocusInWindow();
									showChangeBorder( moFrom );
								}
								else
								{
									// sonst das ende nach hinten verschieben
									loAdjusted = OCDayTimeAdjuster.getAdjustedDateValue( loTo, true );
									if ( loAdjusted.getTime() > loTo.getTimeInMillis() )
									{
										moTo.setDate( loAdjusted );
										moTo.requestFocusInWindow();
										showChangeBorder( moTo );
									}
								}
							}
						}
						else
						{
							// ein ende von 0 uhr am selben tag setzt den prozentanteil auf 0,
							// egal ob der anfang noch eine uebliche anfangszeit hat
							if ( null != loFrom && loTo.getTimeInMillis() < loFrom.getTimeInMillis() )
							{
								// das ende liegt vor dem anfang, daher anfang := ende
								moFrom.setDate( loTo.getTime() );
								moFrom.requestFocusInWindow();
								showChangeBorder( moFrom );
							}
							// An end of 0:00 always forces 0 %, whatever the start; a start later
							// than that end has just been set equal to it.
							setPercent( "0" );
						}
					}
				}
			}
			else
			{
				// beide null
			}
		}

	}

	/**
	 * Also reached through Cancel; leaves wasOK false.
	 */
	@Override
	public void dialogClosing()
	{
		mbWasOK = false;
		dispose();
	}

	/**
	 * Collects the range and, for each row, start and end milliseconds and the percentage in three
	 * maps keyed by Calendar weekday (SUNDAY = 1 … SATURDAY = 7). A non-numeric percentage makes
	 * it throw.
	 */
	public POCalendarChangeWorktimeEvent getDataFromPanel() throws Exception
	{
		POCalendarChangeWorktimeEvent loData = new POCalendarChangeWorktimeEvent();
		loData.moFromMapping = new HashMap<>();
		loData.moToMapping = new HashMap<>();
		loData.moPercentMapping = new HashMap<>();
		loData.moFromDate = moIntervalFrom.getDate();
		loData.moToDate = moIntervalTo.getDate();

		LocalWorkTimeLine loOneLine;
		// Keyed by weekday, so the result does not depend on row order.
		for ( int i = 0; i < moAllLines.size(); i++ )
		{
			loOneLine = moAllLines.get( i );

			loData.moFromMapping.put( loOneLine.getDayOfWeek(), loOneLine.getIntervalFrom() );
			loData.moToMapping.put( loOneLine.getDayOfWeek(), loOneLine.getIntervalTo() );
			loData.moPercentMapping.put( loOneLine.getDayOfWeek(), loOneLine.getPercent() );

		}

		return loData;
	}

	/**
	 * True only when the OK button closed the dialog.
	 */
	public boolean wasOK()
	{
		return mbWasOK;
	}

}
