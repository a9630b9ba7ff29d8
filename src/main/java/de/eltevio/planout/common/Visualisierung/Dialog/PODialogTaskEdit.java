package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCDateInputField;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JTextField;

/**
 * Bausteine der Vorgangsbearbeitung, die von den Vorgangs-Panels mitbenutzt werden.
 */
public final class PODialogTaskEdit {

	private PODialogTaskEdit() {
	}

	/**
	 * Textfeld-Editor fuer Terminzellen: zeigt ein Datum wahlweise mit Uhrzeit
	 * (OCDateInputField.DATETIMEFORMAT) oder ohne (OCDateInputField.DATEFORMAT).
	 */
	public static class DateCellEditor extends JTextField {

		private boolean mbUseTime = false;

		/**
		 * Stellt auf Datum mit bzw. ohne Uhrzeit um; ein Termin, der schon im Feld steht, wird im
		 * neuen Format angezeigt.
		 */
		public void setUseTime(boolean pbUseTime) {
			// The text is parsed before the flag changes, so a date written in the old format is
			// still recognised.
			Date loDate = parse(getText());
			mbUseTime = pbUseTime;
			// Text that holds no date is left as it is.
			if (null != loDate) {
				setText(getFormat().format(loDate));
			}
		}

		private DateFormat getFormat() {
			return mbUseTime ? OCDateInputField.DATETIMEFORMAT : OCDateInputField.DATEFORMAT;
		}

		/** @return der Termin im Text (mit oder ohne Uhrzeit), null wenn keiner erkannt wird */
		private static Date parse(String pstrText) {
			if (null == pstrText || pstrText.trim().length() == 0) {
				return null;
			}
			// Date and time is tried first, because the date-only format would also accept the
			// start of a text with a time and drop the time.
			try {
				return OCDateInputField.DATETIMEFORMAT.parse(pstrText.trim());
			} catch (ParseException ex) {
				try {
					return OCDateInputField.DATEFORMAT.parse(pstrText.trim());
				} catch (ParseException ex2) {
					return null;
				}
			}
		}
	}
}
