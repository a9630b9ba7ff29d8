/*
 * Panel for entering a duration as a number plus a unit chosen in a combo box, while the duration
 * itself is kept in minutes in mlCurDuration. Shown text is derived from the minutes by dividing
 * by 60 for DAUER_STUNDEN, and also by the hours per workday for DAUER_KT, DAUER_BKT, DAUER_RT and
 * DAUER_BT. Typed text is turned back into minutes by calculateDuration, which the input verifier
 * calls on focus loss or Enter. Changes of duration type, unit and duration are sent as property
 * change events, and the ml_last* fields hold the values last reported.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCAction;
import de.eltevio.common.util.OCInputVerifier;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedFormattedTextField;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.apache.log4j.Category;

public class BDauerAuswahl extends POPanel implements Serializable, IPOSelectDurationPanel {
	/** logging facility */
	private static Category LOG = OCLogCategory.getInstance(BDauerAuswahl.class);

	/**
	 * Not final and per panel: overrideHoursByRes replaces it for this panel, whose combo and unit
	 * checks then use the new label.
	 */
	protected String DAUER_STUNDEN = JPOMessages.getString("l_Stunden");

	protected final static String DAUER_MINUTEN = JPOMessages.getString("l_Minuten");

	protected final static String DAUER_BKT = JPOMessages.getString("l_Betriebstage");

	protected final static String DAUER_KT = JPOMessages.getString("l_Kalendertage");

	protected final static String DAUER_RT = JPOMessages.getString("l_Resttage");

	protected final static String DAUER_BT = JPOMessages.getString("l_beginday");

	/**
	 * Hours in one workday; every day unit converts through it, e.g. 8 makes one day equal to 480
	 * minutes.
	 */
	protected float m_fHoursPerWorkday;

	/**
	 * Flags that choose which units updateDisplayedUnits offers; DAUER_RT and DAUER_BT start
	 * hidden.
	 */
	protected boolean mb_activeMinutes = true;

	protected boolean mb_activeHours = true;

	protected boolean mb_activeBKT = true;

	protected boolean mb_activeKT = true;

	protected boolean mb_activeRT = false;

	protected boolean mb_activeBT = false;

	protected double mlCurDuration = 0; // tatsächliche Dauer in Minuten

	/**
	 * Shared by display and parsing and limited to two fraction digits, so shown values are
	 * rounded, e.g. 100 minutes in hours shows as 1.67, with the default locale's separator.
	 */
	protected NumberFormat mo_numberFormat;

	protected int mi_textwidthpercent = 33;

	protected int mi_gap = 5;

	/**
	 * Last unit and type codes reported in property change events, so an event fires only when a
	 * new selection really changes them.
	 */
	protected long ml_lastDurationUnit = 0;

	protected long ml_lastDurationType = 0;

	/**
	 * Minutes before the latest commit; compared with mlCurDuration to decide whether a Duration
	 * event fires or the OK action runs.
	 */
	protected double ml_lastDuration = 0;

	/**
	 * Text last shown by showDuration and the minutes it stands for; parsed back, its rounding
	 * would change the minutes.
	 */
	protected String ms_shownText = null;

	protected double ml_shownDuration = 0;

	/**
	 * When false, the verifier rejects values below zero.
	 */
	boolean mbAllowNegative = false;

	/**
	 * Keeps the text field disabled even while the panel is enabled.
	 */
	boolean mbDisableInput = false;

	/**
	 * Property names for the events fired by the combo handler and on focus loss.
	 */
	public static String PROPERTY_DURATIONTYPE = "DurationType";

	public static String PROPERTY_DURATIONUNIT = "DurationUnit";

	public static String PROPERTY_DURATION = "Duration";

	POIdentifiedFormattedTextField	  tGesamtdauer = null;
	JComboBox			jCBDTyp = new JComboBox();
	GridBagLayout		moGridLayout = new GridBagLayout();

	public BDauerAuswahl(float fHoursPerWorkday, boolean pbAllowNegative) {
		super();
		m_fHoursPerWorkday = fHoursPerWorkday;
		mo_numberFormat = NumberFormat.getInstance();
		mo_numberFormat.setMaximumFractionDigits(2);
		mbAllowNegative = pbAllowNegative;
		// Setup failures are only logged, and the panel keeps whatever jbInit built before the
		// failure.
		try {
			jbInit();
		} catch (Exception e) {
			LOG.error(e, e);
		}
	}

	public BDauerAuswahl(POIdentifier poIdent, float fHoursPerWorkday, boolean pbAllowNegative) {
		super(poIdent);
		m_fHoursPerWorkday = fHoursPerWorkday;
		mo_numberFormat = NumberFormat.getInstance();
		mo_numberFormat.setMaximumFractionDigits(2);
		mbAllowNegative = pbAllowNegative;
		try {
			jbInit();
		} catch (Exception e) {
			LOG.error(e, e);
		}
	}

	public BDauerAuswahl(float fHoursPerWorkday, boolean pbAllowNegative, boolean pbDisableInput) {
		this(fHoursPerWorkday, pbAllowNegative);

		// setEnabled(true) then applies this flag to the text field.
		mbDisableInput = pbDisableInput;
		setEnabled(true);
	}

	public BDauerAuswahl(POIdentifier poIdent, float fHoursPerWorkday, boolean pbAllowNegative,
			boolean pbDisableInput) {
		this(poIdent, fHoursPerWorkday, pbAllowNegative);
		mbDisableInput = pbDisableInput;
		setEnabled(true);
	}

	private void jbInit() throws Exception {
		tGesamtdauer = new POIdentifiedFormattedTextField(moIdentifier, mo_numberFormat);
		tGesamtdauer.setColumns(5);
		tGesamtdauer.setText("0.0");
		tGesamtdauer.addKeyListener(new KeyAdapter() {			
			public void keyPressed(KeyEvent e) {
				tGesamtdauer_keyPressed(e);
			}
		});
		tGesamtdauer.addFocusListener(new FocusAdapter() {			
			public void focusLost(FocusEvent e) {
				tGesamtdauer_focusLost(e);
			}
		});
		// The first unit selection, made in updateDisplayedUnits below, reformats the field from
		// this value.
		mlCurDuration = 0.0;

		jCBDTyp.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {
				jCBDTyp_actionPerformed(e);
			}
		});

		this.setLayout(moGridLayout);
		this.add(tGesamtdauer, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.add(jCBDTyp, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		// Must run after the field exists and the listener is added, because filling the combo box
		// selects its first entry and the action handler then writes into the field.
		updateDisplayedUnits();
		tGesamtdauer.setInputVerifier(new PODurationSelectionVerifier());
	}

	/**
	 * Rebuilds the combo box in a fixed order from the active flags. Emptying it fires action
	 * events with no selection, which the handler ignores. Adding to the empty box selects the
	 * first entry, so afterwards the first offered unit is selected and the stored minutes are
	 * shown in it, whatever was selected before.
	 */
	protected void updateDisplayedUnits() {
		// Typen löschen
		jCBDTyp.removeAllItems();
		// entsprechende Einträge wieder fügen
		if (mb_activeMinutes)
			jCBDTyp.addItem(DAUER_MINUTEN);
		if (mb_activeHours)
			jCBDTyp.addItem(DAUER_STUNDEN);
		if (mb_activeBKT)
			jCBDTyp.addItem(DAUER_BKT);
		if (mb_activeKT)
			jCBDTyp.addItem(DAUER_KT);
		if (mb_activeRT)
			jCBDTyp.addItem(DAUER_RT);
		if (mb_activeBT)
			jCBDTyp.addItem(DAUER_BT);
		// falls nur einer angezeigt wird, Auswahl sperren
		if (jCBDTyp.getModel().getSize() == 1) {
			jCBDTyp.setEnabled(false);
			return;
		}
		// with several units the choice follows the panel again, also after a one-unit state
		jCBDTyp.setEnabled(isEnabled());
	}

	/**
	 * Sets the first four unit flags; DAUER_RT and DAUER_BT keep their flags, and the selection
	 * falls back to the first offered unit.
	 */
	public void deactivateUnits(boolean pb_showMinutes, boolean pb_showHours, boolean pb_showBKT, boolean pb_showKT) {

		mb_activeMinutes = pb_showMinutes;
		mb_activeHours = pb_showHours;
		mb_activeBKT = pb_showBKT;
		mb_activeKT = pb_showKT;

		updateDisplayedUnits();
	}

	public void deactivateUnits(boolean pb_showMinutes, boolean pb_showHours, boolean pb_showBKT, boolean pb_showKT,
			boolean pb_show_RT) {

		// The combo box is rebuilt here and again below, ending on the first offered unit.
		deactivateUnits(pb_showMinutes, pb_showHours, pb_showBKT, pb_showKT);
		mb_activeRT = pb_show_RT;
		updateDisplayedUnits();
	}

	/**
	 * Loads stored minutes with their type and unit codes and shows them. Type 1 selects DAUER_KT
	 * whatever the unit is. Otherwise unit codes 0 to 4 select DAUER_MINUTEN, DAUER_STUNDEN,
	 * DAUER_BKT, DAUER_RT and DAUER_BT, e.g. unit 1 with 150 minutes shows 2.5. An unknown unit
	 * shows 0 with DAUER_STUNDEN.
	 */
	public void init(int pi_durationType, int pi_durationUnit, double pl_duration) {
		double dauer = 0;

		// Set before the unit is selected, so the action event from setSelectedItem compares
		// against the loaded codes.
		this.ml_lastDurationType = pi_durationType;
		this.ml_lastDurationUnit = pi_durationUnit;
		this.mlCurDuration = pl_duration;
		this.ml_lastDuration = pl_duration;

		// Stunden oder KT
		String ls_typ = DAUER_STUNDEN;
		if (pi_durationType == 1) {
			/**
			 * Kalendertage direkter Abgleich
			 */
			dauer = pl_duration / 60 / m_fHoursPerWorkday;
			ls_typ = DAUER_KT;
		} else {
			int unit = pi_durationUnit;
			switch (unit) {
			case 0:
				ls_typ = DAUER_MINUTEN;
				dauer = pl_duration;
				break;
			case 1:
				ls_typ = DAUER_STUNDEN;
				dauer = pl_duration / 60;
				break;
			case 2:
				ls_typ = DAUER_BKT;
				dauer = pl_duration / 60 / m_fHoursPerWorkday;
				break;
			case 3:
				ls_typ = DAUER_RT;
				dauer = pl_duration / 60 / m_fHoursPerWorkday;
				break;
			case 4:
				ls_typ = DAUER_BT;
				dauer = pl_duration / 60 / m_fHoursPerWorkday;
				break;
			}
		}

		tGesamtdauer.setText(mo_numberFormat.format(new Double(dauer)));

		jCBDTyp.setSelectedItem(ls_typ);

	}

	/**
	 * Writes the field only; mlCurDuration changes when the text is later parsed by
	 * calculateDuration.
	 */
	public void setText(String ps_text) {
		this.tGesamtdauer.setText(ps_text);
	}

	public String getText() {
		return this.tGesamtdauer.getText();
	}

	/**
	 * Maps the selected label to a unit code: DAUER_KT and DAUER_BKT both give 2, and a label
	 * matching none of the constants gives 1.
	 */
	public int getDurationUnit() {
		String ls_typ = (String) this.jCBDTyp.getSelectedItem();
		if (ls_typ.equals(DAUER_KT) || ls_typ.equals(DAUER_BKT)) {
			return 2;
		} else if (ls_typ.equals(DAUER_STUNDEN)) {
			return 1;
		} else if (ls_typ.equals(DAUER_MINUTEN)) {
			return 0;
		} else if (ls_typ.equals(DAUER_RT)) {
			return 3;
		} else if (ls_typ.equals(DAUER_BT)) {
			return 4;
		} else {
			return 1;
		}
	}

	/**
	 * Returns 1 only for the DAUER_KT entry and 0 for every other entry.
	 */
	public int getDurationType() {
		String ls_typ = (String) this.jCBDTyp.getSelectedItem();
		if (ls_typ == DAUER_KT) {
			return 1;
		}
		return 0;
	}

	public double getDuration() {
		return this.mlCurDuration;
	}

	/**
	 * Keeping the old minutes in ml_lastDuration lets a later focus loss report the change.
	 */
	public void setDuration(double plDuration) {
		this.ml_lastDuration = mlCurDuration;
		this.mlCurDuration = plDuration;
		showDuration(mlCurDuration);
	}

	/**
	 * Shows the minutes without storing them, then runs the verifier on the shown text. Because
	 * the text equals ms_shownText, calculateDuration stores exactly these minutes, and the OK
	 * action runs if they differ from the previous ones.
	 */
	public void setAndValidateDuration(double plDuration, boolean pbWithUI) {
		showDuration(plDuration);
		if (tGesamtdauer.getInputVerifier() instanceof OCInputVerifier) {
			((OCInputVerifier) tGesamtdauer.getInputVerifier()).shouldYieldFocus(tGesamtdauer, pbWithUI);
		}
	}

	/**
	 * Converts minutes to the selected unit, e.g. 960 minutes with 8 hours per workday shows 16
	 * for DAUER_STUNDEN and 2 for any day unit. It records text and minutes for calculateDuration,
	 * and a label matching no constant shows 0.
	 */
	private void showDuration(double plDuration) {
		String ls_typ = jCBDTyp.getSelectedItem().toString();
		double ld_dauer = 0.0;
		if (ls_typ.equals(DAUER_MINUTEN))
			ld_dauer = plDuration;
		else if (ls_typ.equals(DAUER_STUNDEN)) {
			ld_dauer = plDuration / 60.0;
		} else if (ls_typ.equals(DAUER_KT) || ls_typ.equals(DAUER_BKT) || ls_typ.equals(DAUER_RT)
				|| ls_typ.equals(DAUER_BT)) {
			ld_dauer = plDuration / 60.0 / m_fHoursPerWorkday;
		}
		tGesamtdauer.setText(mo_numberFormat.format(new Double(ld_dauer)));
		ms_shownText = tGesamtdauer.getText();
		ml_shownDuration = plDuration;
	}

	/**
	 * Runs on every selection, including while updateDisplayedUnits rebuilds the box; the
	 * selection is null while the box is empty.
	 */
	void jCBDTyp_actionPerformed(ActionEvent e) {
		Object lo_si = jCBDTyp.getSelectedItem();
		if (lo_si == null)
			return;
		// Re-shows the stored minutes in the new unit instead of reading the typed number, so the
		// duration stays the same and uncommitted text is replaced.
		showDuration(mlCurDuration);

		long ll_newDurationType = getDurationType();
		if (ml_lastDurationType != ll_newDurationType) {
			firePropertyChange(PROPERTY_DURATIONTYPE, ml_lastDurationType, ll_newDurationType);
			// A type change re-verifies the field with user interaction off, storing the shown
			// minutes again.
			if (tGesamtdauer.getInputVerifier() instanceof OCInputVerifier) {
				((OCInputVerifier) tGesamtdauer.getInputVerifier()).shouldYieldFocus(tGesamtdauer, false);
			}
			ml_lastDurationType = ll_newDurationType;
		}
		long ll_newDurationUnit = getDurationUnit();
		if (ml_lastDurationUnit != ll_newDurationUnit) {
			firePropertyChange(PROPERTY_DURATIONUNIT, ml_lastDurationUnit, ll_newDurationUnit);
			ml_lastDurationUnit = ll_newDurationUnit;
		}
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		super.setEnabled(bEnabled);
		jCBDTyp.setEnabled(bEnabled);
		// The field is enabled only when the panel is enabled and input is not disabled.
		tGesamtdauer.setEnabled(bEnabled & !mbDisableInput);
	}

	@Override
	public void enableInput(boolean pbEnable) {
		// Remembered so that later setEnabled calls keep the field in this state.
		mbDisableInput = !pbEnable;
		tGesamtdauer.setEnabled(pbEnable);
	}

	/**
	 * Parses the field in the selected unit and stores it as minutes rounded to whole minutes,
	 * e.g. 1.5 hours gives 90; text that cannot be parsed leaves the duration as it was, and text
	 * still as showDuration showed it gives the minutes it was shown for.
	 */
	protected void calculateDuration() {
		if (jCBDTyp.getSelectedItem() == null)
			return;
		String ls_typ = jCBDTyp.getSelectedItem().toString();
		float ld_dauer = 0;

		try {
			ld_dauer = mo_numberFormat.parse(tGesamtdauer.getText()).floatValue();
		} catch (ParseException pe) {
			return;
		}
		// Kept only after a successful parse; the verifier compares against it to decide on the OK
		// action.
		ml_lastDuration = mlCurDuration;
		// Unchanged shown text restores the exact minutes: 100 minutes shown as 0.21 days with 8
		// hours per workday would otherwise parse back to round(0.21 × 60 × 8) = 101.
		if (tGesamtdauer.getText().equals(ms_shownText)) {
			mlCurDuration = ml_shownDuration;
			return;
		}
		if (ls_typ.equals(DAUER_MINUTEN))
			mlCurDuration = Math.round(ld_dauer);
		else if (ls_typ.equals(DAUER_STUNDEN)) {
			mlCurDuration = Math.round(ld_dauer * 60.0f);
		} else if (ls_typ.equals(DAUER_RT)) {
			// Day units multiply back by minutes per workday, e.g. 0.5 with 8 hours per workday
			// gives 240.
			mlCurDuration = Math.round(ld_dauer * 60.0f * m_fHoursPerWorkday);
		} else if (ls_typ.equals(DAUER_KT) || ls_typ.equals(DAUER_BKT)) {
			mlCurDuration = Math.round(ld_dauer * 60.0f * m_fHoursPerWorkday);
		}
	}
	
	/**
	 * Fires the Duration event when the stored minutes differ from ml_lastDuration, the value
	 * before the latest commit or setDuration.
	 */
	void tGesamtdauer_focusLost(FocusEvent e) {
		double ll_newDuration = getDuration();
		if (ml_lastDuration != ll_newDuration) {
			firePropertyChange(PROPERTY_DURATION, ml_lastDuration, ll_newDuration);
		}
	}
	
	void tGesamtdauer_keyPressed(KeyEvent e) {
		// Enter commits the text right away through the verifier, so the OK action runs for the
		// change; otherwise it is committed when the verifier runs on focus loss.
		if (e.getKeyChar() == '\n') {
			if (getDataInputVerifier() != null)
				getDataInputVerifier().shouldYieldFocus(tGesamtdauer, false);
			else
				calculateDuration();
		}
	}

	@Override
	public OCInputVerifier getDataInputVerifier() {
		if (tGesamtdauer.getInputVerifier() instanceof OCInputVerifier) {
			return (OCInputVerifier) tGesamtdauer.getInputVerifier();
		}
		return null;
	}

	@Override
	public void requestFocus() {
		tGesamtdauer.requestFocus();
	}

	/**
	 * Verifier that turns accepted text into stored minutes.
	 */
	private class PODurationSelectionVerifier extends OCInputVerifier {

		/**
		 * constructor
		 */
		public PODurationSelectionVerifier() {
		}

		/**
		 * verifies the input, recalculates the duration and runs the OK action
		 * only if the duration has changed
		 */
		public boolean shouldYieldFocus(JComponent poInput, boolean pbUserInteraction) {
			boolean lbResult = false;
			// The OK action is detached while the base check runs, so the check runs without it.
			// It is then reattached and runs only when calculateDuration changed the minutes.
			OCAction loAction = moActionVerifyOK;
			moActionVerifyOK = null;
			lbResult = super.shouldYieldFocus(poInput, pbUserInteraction);
			moActionVerifyOK = loAction;
			if (lbResult) {
				calculateDuration();
				if ((ml_lastDuration != mlCurDuration) && moActionVerifyOK != null) {
					try {
						moActionVerifyOK.executeAction();
					} catch (Exception ex) {
						LOG.error(ex, ex);
					}
				}
				// Accepted text yields focus even if the minutes are unchanged or the action
				// failed; a failure is only logged.
				return true;
			}
			return false;

		}

		/* (non-Javadoc)
		 * @see de.eltevio.common.util.OCInputVerifier#verify(java.lang.String)
		 */
		protected boolean verify(String pstrDuration) {
			// Accepts text the default-locale NumberFormat can parse. It rejects empty text and,
			// unless negatives are allowed, values below zero; parse errors are logged.
			boolean lbOK = false;

			double ldNewValue = 0;
			if (null == pstrDuration || "".equals(pstrDuration)) {
				lbOK = false;
			} else {
				try {
					ldNewValue = NumberFormat.getInstance().parse(pstrDuration).doubleValue();
					if (mbAllowNegative == false && ldNewValue < 0) {
						lbOK = false;
					} else {
						lbOK = true;
					}
				} catch (Exception ex) {
					LOG.error(null, ex);
					lbOK = false;
				}
			}
			return lbOK;
		}

		/* (non-Javadoc)
		 * @see de.eltevio.common.util.OCInputVerifier#showErrorMessage(javax.swing.JComponent)
		 */
		protected void showErrorMessage(JComponent poParent) {
			String lstrError = JPOMessages.getString("Eingegebener_Bedarf");
			JOCErrorHandler.showMessageDialog(poParent, lstrError, JOCErrorHandler.ERROR_MESSAGE);
		}

	}

	public synchronized void addDataFocusListener(final FocusListener l) {
		// Extra listeners join the one that fires Duration events on focus loss.
		tGesamtdauer.addFocusListener(l);
	}

	public void setDataColumns(int piColumns) {
		tGesamtdauer.setColumns(piColumns);
	}

	/**
	 * A non-blank capacity_unit of the resource relabels hours for this panel; otherwise the
	 * default label is restored.
	 */
	public void overrideHoursByRes(JPOInterfaceResource poRes) {

		String lstrUnit = JPOMessages.getString("l_Stunden");

		if (null != poRes) {
			String lstrTmp = poRes.getProperty("capacity_unit");
			if (null != lstrTmp && lstrTmp.trim().length() > 0) {
				lstrUnit = lstrTmp;
			}
		}

		// Only this panel's label changes. The rebuilt combo box carries the new label, and
		// selecting it, if hours are offered, re-shows the stored minutes in hours.
		DAUER_STUNDEN = lstrUnit;
		updateDisplayedUnits();
		jCBDTyp.setSelectedItem(DAUER_STUNDEN);
	}

}
