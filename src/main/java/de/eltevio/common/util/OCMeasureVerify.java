/*
 * Validates a Swing text field as a number with an optional trailing unit and an allowed range,
 * for use as the field's InputVerifier. verify removes spaces and the unit, then parses the rest
 * with the default locale's NumberFormat. It checks the bounds and, on success, rewrites the field
 * with the bare formatted number. shouldYieldFocus runs that check when focus leaves; if UI is
 * enabled, it also shows a dialog whose text depends on which bounds were set. The three flags
 * decide how an empty field is treated.
 */
package de.eltevio.common.util;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.language.JPOMessages;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class OCMeasureVerify extends InputVerifier {

	private String msMeasure = "";
	/**
	 * showError also reads these defaults as "no bound set", so a bound equal to a default is left
	 * out of the message.
	 */
	private double mdMin = Double.MIN_VALUE;
	private double mdMax = Double.MAX_VALUE;
	private boolean mbWithUI = true;
	private boolean mbIgnoreEmpty = true;
	private boolean mbMessageOnEmpty = false;

	/**
	 * Holds the value last parsed by verify.
	 */
	private double ldValue;

	/**
	 * Leaves the unit empty and both bounds at their defaults, so showError falls back to its
	 * generic text.
	 */
	public OCMeasureVerify(boolean pbWithUI, boolean pbIgnoreEmpty, boolean pbMessageOnEmpty) {

		setWithUI(pbWithUI);

		setIgnoreEmpty(pbIgnoreEmpty);

		setMessageOnEmpty(pbMessageOnEmpty);

	}

	public OCMeasureVerify(String psMeasure, double pdMin, double pdMax) {

		setMeasure(psMeasure);

		setMin(pdMin);

		setMax(pdMax);

	}

	public OCMeasureVerify(String psMeasure, double pdMin, double pdMax, boolean pbWithUI, boolean pdIgnoreEmpty,
			boolean pdMessageOnEmpty) {

		this(psMeasure, pdMin, pdMax);

		setWithUI(pbWithUI);

		setIgnoreEmpty(pdIgnoreEmpty);

		setMessageOnEmpty(pdMessageOnEmpty);

	}

	@Override
	public boolean verify(JComponent poData) {
		// Only text components are supported; any other component fails this cast.
		return verify((JTextComponent) poData);
	}

	public boolean verify(JTextComponent poComponent) {

		String lsData = "";

		// Tokens are joined without separators, so "12 mm" becomes "12mm" before the unit is
		// stripped.
		StringTokenizer st = new StringTokenizer(poComponent.getText().trim(), " ");

		String[] lsTokenz = new String[st.countTokens()];

		for (int x = 0; x < lsTokenz.length; x++) {
			lsTokenz[x] = st.nextToken();
			lsData += lsTokenz[x];
		}

		// Empty input passes when empty is ignored and no message is wanted. When ignoreEmpty is
		// false and no message is wanted, empty input falls through to parsing, fails there, and
		// returns false.
		if (lsData.trim().equals("") && mbIgnoreEmpty && (!mbMessageOnEmpty)) {
			return true;
		}

		if (lsData.trim().equals("") && mbMessageOnEmpty) {
			return false;
		}

		// With the unit "mm", "12mm" becomes "12"; an empty unit removes nothing.
		if (lsData.endsWith(msMeasure)) {
			lsData = lsData.substring(0, lsData.length() - msMeasure.length());
		}

		try {

			// NumberFormat.parse reads from the start of the text and may stop before its end, so
			// "12x" yields 12.
			ldValue = NumberFormat.getInstance().parse(lsData).doubleValue();

			if (ldValue <= mdMax && ldValue >= mdMin) {

				// The maximum fraction digits are raised so the redisplayed number keeps its
				// decimals instead of the default rounding; the unit is not written back.
				NumberFormat loFormat = NumberFormat.getInstance();
				loFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
				poComponent.setText(String.valueOf(loFormat.format(
						ldValue) ));

				return true;

			}
			// An out-of-range value leaves the text as typed.
			return false;
		} catch (ParseException ex) {
			// Unparseable text clears the field.
			poComponent.setText("");
			return false;
		}
	}

	@Override
	public boolean shouldYieldFocus(JComponent poInput) {
		// Emptiness is read before the check, because verify clears unparseable text and such
		// input must not then be reported as empty.
		boolean lbEmpty = false;
		if (((JTextComponent) poInput).getText().trim().equals("")) {
			lbEmpty = true;
		}

		if (!super.shouldYieldFocus(poInput)) {
			if (mbWithUI) {
				// The verifier is detached while the dialog is open, so the focus moves the dialog
				// causes don't re-run this check; it is reattached afterwards.
				poInput.setInputVerifier(null);
				showError(poInput, lbEmpty);
				poInput.setInputVerifier(this);
			}
			return false;
		}
		return true;
	}

	private void showError(JComponent poComponent, boolean pbIsEmpty) {
		String lsMessage = "";
		NumberFormat nf = NumberFormat.getInstance();

		// The message is chosen in this order: empty input, both bounds, only min, only max, then
		// a generic text. Example: min 0 and max 10 select the two-bound text naming both numbers,
		// formatted for the locale.
		if (pbIsEmpty) {
			lsMessage = JPOMessages.getString("mb_Eine_leere_Eingabe");
		}
		else if (mdMin != Double.MIN_VALUE && mdMax != Double.MAX_VALUE) {

			lsMessage = JPOMessages.getString("mb_Der_eingegebene_Wert") + nf.format(mdMin)
					+ JPOMessages.getString("str_und") + nf.format(mdMax) + JPOMessages.getString("str_erlaubt_");
		}
		else if (mdMin != Double.MIN_VALUE) {

			lsMessage = JPOMessages.getString("mb_Der_eingegebene_Wert1") + nf.format(mdMin)
					+ JPOMessages.getString("str_erlaubt_");
		}
		else if (mdMax != Double.MAX_VALUE) {

			lsMessage = JPOMessages.getString("mb_Der_eingegebene_Wert2") + nf.format(mdMax)
					+ JPOMessages.getString("str_erlaubt_");
		}
		else {
			lsMessage = JPOMessages.getString("mb_Der_eingegebene_Wert3");
		}

		JOCErrorHandler.showMessageDialog(poComponent, lsMessage, JOptionPane.ERROR_MESSAGE);

	}

	public void setMeasure(String psMeasure) {
		this.msMeasure = psMeasure;
	}

	public void setMin(double pdMin) {
		this.mdMin = pdMin;
	}

	public void setMax(double pdMax) {
		this.mdMax = pdMax;
	}

	public void setWithUI(boolean pbWithUI) {
		this.mbWithUI = pbWithUI;
	}

	public void setIgnoreEmpty(boolean pbIgnoreEmpty) {
		this.mbIgnoreEmpty = pbIgnoreEmpty;
	}

	public void setMessageOnEmpty(boolean pbMessageOnEmpty) {
		this.mbMessageOnEmpty = pbMessageOnEmpty;
	}

	public String getMeasure() {
		return msMeasure;
	}

	public double getMax() {
		return mdMax;
	}

	public double getMin() {
		return mdMin;
	}

	public boolean getWithUI() {
		return mbWithUI;
	}

	public boolean getIgnoreEmpty() {
		return mbIgnoreEmpty;
	}

	public boolean getMessageOnEmpty() {
		return mbMessageOnEmpty;
	}

}
