/*
 * Shows a duration as a number plus a unit chosen in a combo box (minutes, hours, work days or
 * calendar days), and keeps the value internally in minutes in mlCurDuration. init loads a stored
 * type, unit and minute count and shows them. Once a process is given, showDuration takes the
 * duration from the process start and end dates. Editing is checked by an inner input verifier,
 * which on success converts the typed text back to minutes with calculateDuration. It then runs
 * the inherited verify-OK action when the duration or type has changed.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCAction;
import de.eltevio.common.util.OCInputVerifier;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.gui.POIdentifiedFormattedTextField;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.time.Duration;
import java.time.Instant;

import javax.swing.JComponent;

import org.apache.log4j.Category;

public class POSelectDurationPanel	extends POPanel 
									implements Serializable, IPOSelectDurationPanel
{
	//Logging
	private static Category LOG =
		OCLogCategory.getInstance(POSelectDurationPanel.class);

	/**
	 * Combo labels from the message bundle. The selected item is compared against these same
	 * String instances, and getDurationType compares them by reference.
	 */
	protected static final String DAUER_STUNDEN =
		JPOMessages.getString("l_Stunden");
	protected static final String DAUER_MINUTEN =
		JPOMessages.getString("l_Minuten");
	protected static final String DAUER_BKT =
		JPOMessages.getString("l_Betriebstage");
	protected static final String DAUER_KT = JPOMessages.getString("l_Kalendertage");
	/**
	 * Which units updateDisplayedUnits puts into the combo; changed through deactivateUnits.
	 */
	protected boolean mb_activeMinutes = true;
	protected boolean mb_activeHours = true;
	protected boolean mb_activeBKT = true;
	protected boolean mb_activeKT = true;
	/**
	 * Current duration in minutes, written by init, setDuration, showDuration (when a process is
	 * set) and calculateDuration.
	 */
	protected double mlCurDuration = 0;
	protected java.text.NumberFormat mo_numberFormat;
	protected int mi_textwidthpercent = 33;
	protected int mi_gap = 5;
	/**
	 * Last unit and type seen, used to detect a change; the verifier compares ml_lastDurationType
	 * and ml_lastDuration with the current values before running its action.
	 */
	protected long ml_lastDurationUnit = 0;
	protected long ml_lastDurationType = 0;
	protected double ml_lastDuration = 0;
	boolean mbAllowNegative = false;
	/**
	 * Field text captured on focus gain; the calendar-day branch of calculateDuration uses it to
	 * tell whether the user edited the value.
	 */
	protected String oldDauerText;
	/**
	 * When true, setEnabled keeps the text field disabled even while the panel itself is enabled.
	 */
	boolean mbDisableInput = false;

	POIdentifiedFormattedTextField tGesamtdauer = null;
	GridBagLayout moGridLayout = new GridBagLayout();
	javax.swing.JComboBox jCBDTyp =
		new javax.swing.JComboBox<>();
	/**
	 * Fetched during field initialisation, so the work calendar must already be available when the
	 * panel is constructed.
	 */
	POWorkCalendar moWorkCalendar =
		JPOInterface.getAppExt().getWorkCalendar();
	/**
	 * Null until init; while null, showDuration converts the value it is given instead of deriving
	 * it from process dates.
	 */
	JPOInterfaceProcess moProces = null;

	public POSelectDurationPanel(boolean pbAllowNegative)
	{
		this(null, pbAllowNegative);
	}

	public POSelectDurationPanel(POIdentifier poIdent, boolean pbAllowNegative)
	{
		super(poIdent);
		// Default-locale format limited to two fraction digits, so 100 minutes shown in hours
		// reads 1.67.
		mo_numberFormat = java.text.NumberFormat.getInstance();
		mo_numberFormat.setMaximumFractionDigits(2);
		mbAllowNegative = pbAllowNegative;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			// A failing jbInit is only logged, which leaves the panel partly built.
			LOG.error(e, e);
		}
	}

	public POSelectDurationPanel(boolean pbAllowNegative, boolean pbDisableInput)
	{
		this(pbAllowNegative);
		mbDisableInput = pbDisableInput;
		// Runs after mbDisableInput is assigned, so the text field takes the disabled-input flag
		// into account.
		setEnabled(true);
	}

	public POSelectDurationPanel(	POIdentifier poIdent,
									boolean pbAllowNegative,
									boolean pbDisableInput)
	{
		this(poIdent, pbAllowNegative);
		mbDisableInput = pbDisableInput;
		setEnabled(true);
	}
	private void jbInit() throws Exception
	{
		tGesamtdauer = new POIdentifiedFormattedTextField(moIdentifier, mo_numberFormat);
		tGesamtdauer.setColumns(5);
		tGesamtdauer.setText("0.0");
		tGesamtdauer.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				tGesamtdauer_keyPressed(e);
			}
		});
		tGesamtdauer.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				// Remembers the text as it was when editing began, for the edited/unedited check
				// in calculateDuration.
				oldDauerText = tGesamtdauer.getText();
			}
			public void focusLost(FocusEvent e)
			{
				tGesamtdauer_focusLost(e);
			}
		});
		mlCurDuration = 0;
		jCBDTyp.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCBDTyp_actionPerformed(e);
			}
		});

		this.setLayout(moGridLayout);

		this.add(
			tGesamtdauer,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		this.add(
			jCBDTyp,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0),
				0,
				0));
		updateDisplayedUnits();

		// aktiviere Verifier-Klasse
		tGesamtdauer.setInputVerifier(new PODurationSelectionVerifier());
	}

	protected void updateDisplayedUnits()
	{
		// Restores the previous selection after rebuilding; if that unit was removed, a
		// non-editable combo ignores the request and the first remaining item stays selected.
		Object loLastSelect = jCBDTyp.getSelectedItem();

		jCBDTyp.removeAllItems();

		if (mb_activeMinutes)
		{
			jCBDTyp.addItem(DAUER_MINUTEN);
		}

		if (mb_activeHours)
		{
			jCBDTyp.addItem(DAUER_STUNDEN);
		}

		if (mb_activeBKT)
		{
			jCBDTyp.addItem(DAUER_BKT);
		}

		if (mb_activeKT)
		{
			jCBDTyp.addItem(DAUER_KT);
		}

		jCBDTyp.setSelectedItem(loLastSelect);

		// With a single unit there is nothing to choose. Nothing here re-enables the combo; only
		// setEnabled does.
		if (jCBDTyp.getModel().getSize() == 1)
		{

			jCBDTyp.setEnabled(false);
		}
	}

	public void deactivateUnits(
		boolean pb_showMinutes,
		boolean pb_showHours,
		boolean pb_showBKT,
		boolean pb_showKT)
	{
		mb_activeMinutes = pb_showMinutes;
		mb_activeHours = pb_showHours;
		mb_activeBKT = pb_showBKT;
		mb_activeKT = pb_showKT;
		updateDisplayedUnits();
	}

	/**
	 * pl_duration is in minutes. Type 1 always means calendar days whatever the unit, e.g. 2880
	 * gives 2. Otherwise the unit decides, e.g. unit 1 with 90 gives 1.5 hours. An unknown unit
	 * shows 0 with the hours label.
	 */
	public void init(
		int pi_durationType,
		int pi_durationUnit,
		long pl_duration,
		JPOInterfaceProcess poProc)
	{
		moProces = poProc;
		String ls_typ = DAUER_STUNDEN;
		float dauer = 0.0f;

		ml_lastDurationType = pi_durationType;
		ml_lastDurationUnit = pi_durationUnit;
		mlCurDuration = pl_duration;
		ml_lastDuration = pl_duration;

		// duration type 1: calendar days
		if (pi_durationType == 1)
		{
			dauer = ((float) pl_duration / (float) (60 * 24));
			ls_typ = DAUER_KT;
		}
		else
			// units: 0 = minutes, 1 = hours, 2 = work days
			switch (pi_durationUnit)
			{
				case 0 :
					ls_typ = DAUER_MINUTEN;
					dauer = (float) pl_duration;
					break;
				case 1 :
					ls_typ = DAUER_STUNDEN;
					dauer = (float) pl_duration / 60;
					break;
				case 2 :
					ls_typ = DAUER_BKT;
					dauer = calcWorkDays(pl_duration);
					break;
				default :
					break;
			}

		//Zeige Dauer
		tGesamtdauer.setText(mo_numberFormat.format((double) dauer));
		// If this changes the selection, the combo listener re-renders through showDuration, which
		// may replace the text with a value taken from the process dates.
		jCBDTyp.setSelectedItem(ls_typ);

	}

	/**
	 * Divides minutes by the working minutes of the day the process starts on, e.g. 960 / 480 =
	 * 2.0. It returns 0 when that day has no work time and 1 when the lookup throws, including
	 * when no process has been set.
	 */
	private float calcWorkDays(long plDuration)
	{
		long llWorkTime = 0;
		try
		{
			POWorkCalendarDay loDay =
				moWorkCalendar.getDayObject(
					new java.util.Date(moProces.getStartDate()));
			//calculate work time for the day in minutes
			llWorkTime =
				loDay.getTimeAfter(loDay.getIntervalFrom().getTime()) / 1000 / 60;
			if (llWorkTime == 0)
			{
				return 0;
			}
		}
		catch (Exception ex)
		{
			LOG.error(ex, ex);
			return 1;
		}
		return ((float) plDuration) / ((float) llWorkTime);
	}

	public void setText(String ps_text)
	{
		tGesamtdauer.setText(ps_text);
	}
	public String getText()
	{
		return tGesamtdauer.getText();
	}

	/**
	 * Both day units map to 2, hours to 1 and minutes to 0; any other label falls back to 1.
	 */
	public int getDurationUnit()
	{
		String ls_typ = (String) jCBDTyp.getSelectedItem();

		if (ls_typ.equals(DAUER_KT) || ls_typ.equals(DAUER_BKT))
		{
			return 2;
		}
		else
		{
			if (ls_typ.equals(DAUER_STUNDEN))
			{
				return 1;
			}
			else
			{
				if (ls_typ.equals(DAUER_MINUTEN))
				{
					return 0;
				}
			}
		}
		//Standard:
		return 1;
	}

	public int getDurationType()
	{
		String ls_typ = (String) jCBDTyp.getSelectedItem();
		if (ls_typ == DAUER_KT)
		{
			return 1;
		}
		return 0;
	}

	public double getDuration()
	{
		return mlCurDuration;
	}

	/**
	 * Saves the old value in ml_lastDuration so the verifier can detect a change later.
	 */
	public void setDuration(double pl_duration)
	{
		ml_lastDuration = mlCurDuration;
		mlCurDuration = pl_duration;
		showDuration(mlCurDuration);
	}

	/**
	 * Only displays the value, without storing it unless a process is set. The verifier then
	 * parses the displayed text and runs calculateDuration, so the rounded displayed value becomes
	 * the stored one.
	 */
	public void setAndValidateDuration(double plDuration, boolean pbWithUI)
	{

		showDuration(plDuration);

		// Validate the input data from the user
		if (tGesamtdauer.getInputVerifier() instanceof OCInputVerifier)
			((OCInputVerifier) tGesamtdauer.getInputVerifier()).shouldYieldFocus(
				tGesamtdauer,
				pbWithUI);

	}

	/**
	 * With a process set, the argument is replaced by minutes taken from the process dates.
	 * Calendar days use plain elapsed minutes and the other units use the work calendar. The
	 * result is then converted to the selected unit, e.g. 1440 shows as 1 in calendar days and 150
	 * shows as 2.5 in hours.
	 */
	private void showDuration(double plDuration)
	{
		double ld_dauer = plDuration;

		String ls_typ = jCBDTyp.getSelectedItem().toString();

		if (moProces != null)
		{
			try
			{
				if (ls_typ.equals(DAUER_KT))
				{
					Instant i1 = Instant.ofEpochMilli(moProces.getStartDate());
					Instant i2 = Instant.ofEpochMilli(moProces.getEndDate());
					ld_dauer = Duration.between(i1, i2).toMinutes();
					mlCurDuration = ld_dauer;
				}
				else
				{
					ld_dauer =
						moWorkCalendar.calcDuration(
							moProces.getStartDate(),
							moProces.getEndDate(),
							0);
					mlCurDuration = ld_dauer;
				}

			}
			catch (POExcWorkCalendarExceeded e)
			{
				// A calendar overflow is rethrown unchecked, so callers such as the combo listener
				// do not handle it here.
				throw new RuntimeException(e);
			}
		}

		// Minutes are shown as they are; the empty statement leaves ld_dauer unchanged.
		if (ls_typ.equals(DAUER_MINUTEN))
			;
		else
			if (ls_typ.equals(DAUER_STUNDEN))
				ld_dauer = ld_dauer / 60;
			else
				if (ls_typ.equals(DAUER_BKT))
					ld_dauer = calcWorkDays((long) ld_dauer);
				else
					if (ls_typ.equals(DAUER_KT))
						if (moProces == null)
						{
							try
							{
								ld_dauer = ld_dauer / (24 * 60);
							}
							catch (Exception e)
							{
								ld_dauer = ((moProces.getEndDate() - moProces.getStartDate()) / 86400000.0);
								LOG.error("Fehler bei Kalender-Dauerberechnung", e);
							}

						}
						else
							ld_dauer = ld_dauer / (24 * 60);

		tGesamtdauer.setText(mo_numberFormat.format(ld_dauer));
	}

	/**
	 * The selection is null while updateDisplayedUnits empties the combo, and those events are
	 * ignored.
	 */
	void jCBDTyp_actionPerformed(ActionEvent e)
	{
		Object lo_si = jCBDTyp.getSelectedItem();
		if (lo_si == null)
		{
			return;
		}
		showDuration(mlCurDuration);

		/* check duration type */
		long ll_newDurationType = getDurationType();
		// Only a switch between calendar days and the other units re-validates the field;
		// switching between minutes, hours or work days just updates the tracker.
		if (ml_lastDurationType != ll_newDurationType)
		{
			// Validate the input data from the user
			if (tGesamtdauer.getInputVerifier() instanceof OCInputVerifier)
				((OCInputVerifier) tGesamtdauer.getInputVerifier()).shouldYieldFocus(
					tGesamtdauer,
					false);
			ml_lastDurationType = ll_newDurationType;
		}

		/* check duration unit */
		long ll_newDurationUnit = getDurationUnit();
		if (ml_lastDurationUnit != ll_newDurationUnit)
		{

			ml_lastDurationUnit = ll_newDurationUnit;
		}

	}

	public void setEnabled(boolean bEnabled)
	{
		super.setEnabled(bEnabled);
		jCBDTyp.setEnabled(bEnabled);
		// The text field is enabled only if the panel is enabled and input has not been disabled.
		tGesamtdauer.setEnabled(bEnabled & !mbDisableInput);
	}

	public void enableInput(boolean pbEnable)
	{
		// Stores the flag as well, so a later setEnabled(true) does not re-enable the field.
		mbDisableInput = !pbEnable;
		tGesamtdauer.setEnabled(pbEnable);
	}

	/**
	 * Parses the field text in the selected unit back to minutes. Unparsable text or no selection
	 * leaves every value untouched. Examples: 1.5 hours gives 90 and 2 work days on a 480-minute
	 * day gives 960.
	 */
	protected void calculateDuration()
	{
		float ld_dauer = 0;

		if (jCBDTyp.getSelectedItem() == null)
		{
			return;
		}
		String ls_typ = jCBDTyp.getSelectedItem().toString();

		try
		{
			// NumberFormat.parse reads only a leading number, so trailing characters are ignored.
			ld_dauer = mo_numberFormat.parse(tGesamtdauer.getText()).floatValue();
		}
		catch (ParseException pe)
		{
			return;
		}

		ml_lastDuration = mlCurDuration;

		if (ls_typ.equals(DAUER_MINUTEN))
		{
			mlCurDuration = Math.round(ld_dauer);
		}
		else
		{
			if (ls_typ.equals(DAUER_STUNDEN))
			{
				mlCurDuration = Math.round(ld_dauer * 60);
			}
			else
			{
				if (ls_typ.equals(DAUER_BKT))
				{
					try
					{
						POWorkCalendarDay loDay =
							moWorkCalendar.getDayObject(
								new java.util.Date(moProces.getStartDate()));
						//Berechne Work Time des Tages in Minuten
						long llWorkTime =
							loDay.getTimeAfter(loDay.getIntervalFrom().getTime()) / 1000 / 60;
						mlCurDuration = Math.round(ld_dauer * llWorkTime);
					}
					catch (Exception ex)
					{
						LOG.error(ex, ex);
						// Falls back to 480 minutes when the work-day lookup fails, for example
						// when no process is set.
						mlCurDuration = 60 * 8;
					}
				}
				else
				{
					if (ls_typ.equals(DAUER_KT))
					{
						String neu = tGesamtdauer.getText();
						// Text is re-parsed only if there is no process or the user changed it.
						// Unchanged text comes from the process dates, since re-parsing the
						// two-decimal display would turn 1500 minutes (shown as 1.04) into 1498.
						if (moProces == null || (!(oldDauerText == null) && !oldDauerText.equals(neu)))
						{
							mlCurDuration = Math.round(ld_dauer * (24 * 60));
						}
						else
						{
							// text unchanged: take the duration from the process dates
							Instant i1 = Instant.ofEpochMilli(moProces.getStartDate());
							Instant i2 = Instant.ofEpochMilli(moProces.getEndDate());
							long diffMinutes = Duration.between(i1, i2).toMinutes();

							mlCurDuration = diffMinutes;
						}
					}
				}
			}
		}
	}

	void tGesamtdauer_focusLost(FocusEvent e)
	{
		getDuration();
	}

	void tGesamtdauer_keyPressed(KeyEvent e)
	{
		// Enter validates through the verifier, which also recalculates; without a verifier it
		// recalculates directly.
		if (e.getKeyChar() == '\n')
		{
			if (getDataInputVerifier() != null)
				getDataInputVerifier().shouldYieldFocus(tGesamtdauer, false);
			else
				calculateDuration();
		}
	}

	/***********************************************************************************************************
	* Input verifier class
	*/
	private class PODurationSelectionVerifier extends OCInputVerifier
	{

		public PODurationSelectionVerifier()
		{
			super();
		}

		/**
		* Method shouldYieldFocus validiert die Eingabe des Benutzers und meldet den
		* Fokus weiter, falls die Eingabe korrekt ist.
		*
		* @param poInput Komponente, welche den Fokus verlieren will
		* @return boolean 
		*/
		public boolean shouldYieldFocus(JComponent poInput, boolean pbUserInteraction)
		{
			// The inherited verify-OK action is set aside while the base check runs, so only the
			// change check below can fire it. It fires only after calculateDuration and only if
			// the minutes or the type differ from the last values. Exceptions from the action are
			// logged and focus is still released.
			boolean lbResult;

			// temp. disable action
			OCAction loAction = moActionVerifyOK;
			moActionVerifyOK = null;
			lbResult = super.shouldYieldFocus(poInput, pbUserInteraction);
			moActionVerifyOK = loAction;

			if (lbResult)
			{
				calculateDuration();

				if (moActionVerifyOK != null)
				{
					if (ml_lastDuration != mlCurDuration
						|| ml_lastDurationType != getDurationType())
					{
						try
						{
							moActionVerifyOK.executeAction();
						}
						catch (Exception ex)
						{
							LOG.error(ex, ex);
						}
					}
				}
				return true;
			}
			return false;
		}

		/**
		* Method verify validiert den übergebenen String
		* Ist der übergebene String ungültig, so liefert die Methode false
		* 
		* @param pstrDuration Code zur Validierung
		* @return boolean 
		*/
		protected boolean verify(String pstrDuration)
		{
			// Rejects null or empty text and anything without a leading number. Negative values
			// pass only when mbAllowNegative is set. Because parse reads a prefix, "12abc" is
			// accepted as 12.
			boolean lbOK = false;

			double ldNewValue = 0;

			if (null == pstrDuration || "".equals(pstrDuration))
			{
				lbOK = false;
			}
			else
			{
				try
				{
					ldNewValue = NumberFormat.getInstance().parse(pstrDuration).doubleValue();
					if (!mbAllowNegative && 0 > ldNewValue)
					{
						lbOK = false;
					}
					else
					{
						lbOK = true;
					}
				}
				catch (Exception ex)
				{
					LOG.error(null, ex);
					lbOK = false;
				}
			}

			return lbOK;
		}

		/**
		* Method showErrorMessage zeigt die Fehlermeldung
		* 
		* @param poParent
		*/
		protected void showErrorMessage(JComponent poParent)
		{
			String lstrError = JPOMessages.getString("Eingegebener_Bedarf");

			JOCErrorHandler.showMessageDialog(
				poParent,
				lstrError,
				0);
		}

	}

	/**
	* Returns the input verifier of the duration field.
	* 
	* @return   the OCInputVerifier, or null if the field has none.
	*/
	public OCInputVerifier getDataInputVerifier()
	{
		// Returns the field's verifier when it is an OCInputVerifier, otherwise null; the Enter
		// handler relies on this to choose its path.
		if (tGesamtdauer.getInputVerifier() instanceof OCInputVerifier)
			return ((OCInputVerifier) tGesamtdauer.getInputVerifier());
		else
			return null;
	}

	/**
	* Adds the specified focus listener to the duration input field.
	*
	* @param l  the focus listener
	*/
	public synchronized void addDataFocusListener(FocusListener l)
	{
		// The listener is attached to the text field, not to the panel.
		tGesamtdauer.addFocusListener(l);
	}

	public void requestFocus()
	{
		tGesamtdauer.requestFocus();
	}

	/**
	* Changes the number of columns in the associated text field and
	* invalidates the layout.
	* 
	* @param   piColumns  number of columns
	*/
	public void setDataColumns(int piColumns)
	{
		tGesamtdauer.setColumns(piColumns);
	}
}
