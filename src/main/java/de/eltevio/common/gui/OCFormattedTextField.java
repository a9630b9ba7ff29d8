/*
 * A text field bound to a java.text.Format. setText parses the text and reformats it, blanking it
 * if parsing fails. An input verifier only accepts text that parses completely, optionally rejects
 * negative numbers, and writes back the normalized text. When the check fails, it shows an error
 * dialog and keeps focus in the field.
 */
package de.eltevio.common.gui;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;

import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Category;

public class OCFormattedTextField extends OCTextfield {

	private static Category LOG = OCLogCategory.getInstance(OCFormattedTextField.class);
	private Format moFormatter;

	private boolean mbLeaveBlank = false;
	private boolean mbAcceptsNegativeNumbers = true;
	protected String mstrErrorMessage;

	public OCFormattedTextField(Format loFormat, boolean pbLeaveBlank) {
		moFormatter = loFormat;
		mbLeaveBlank = pbLeaveBlank;
		init();
	}

	public OCFormattedTextField(Format loFormat) {
		moFormatter = loFormat;
		init();
	}

	public OCFormattedTextField(String text, int columns, Format loFormat) {
		super(text, columns);
		moFormatter = loFormat;
		// Applied again after the formatter is set, because setText blanks the text while
		// moFormatter is null.
		setText(text);
		init();
	}

	public OCFormattedTextField(String text, int columns, Format loFormat, int piTextAusrichtung) {
		this(text, columns, loFormat);
		setHorizontalAlignment(piTextAusrichtung);
	}

	/**
	 * Error text names the formatter's class; number formats are right-aligned.
	 */
	private void init() {
		mstrErrorMessage =
			Printf.format(
				JPOMessages.getString("p_com_FTF_ungueltEingabe1")
					+ JPOMessages.getString("p_com_FTF_ungueltEingabe2"),
				moFormatter.getClass().getName().toString());
		if (moFormatter instanceof NumberFormat) {
			setHorizontalAlignment(TRAILING);
		}
		setInputVerifier(new ShowErrorInputVerifier(LOG));
	}

	public Format getFormat() {
		return moFormatter;
	}

	/**
	 * Rereads the current text with the new format; text it cannot parse is cleared.
	 */
	public void setFormat(Format moNF) {
		moFormatter = moNF;
		try {
			setText(moFormatter.format(moFormatter.parseObject(getText())));
		} catch (ParseException e) {
			setText("");
		}
	}

	private final class ShowErrorInputVerifier extends InputVerifier {
		private final Category LOG;

		private ShowErrorInputVerifier(Category LOG) {
			this.LOG = LOG;
		}

		public boolean verify(JComponent comp) {
			JTextComponent loComp = (JTextComponent) comp;
			if (loComp.getText().trim().equals("") && mbLeaveBlank)
				return true;
			try {
				String lstrText = loComp.getText();
				ParsePosition loPos = new ParsePosition(0);
				Object loTemp = moFormatter.parseObject(lstrText, loPos);
				// Rejects trailing text: for a number format, "12abc" stops parsing at index 2,
				// leaving "abc", so verification fails.
				if (loTemp == null || lstrText.substring(loPos.getIndex()).trim().length() > 0)
					throw new ParseException(lstrText, loPos.getErrorIndex());
				if (moFormatter instanceof NumberFormat
					&& loTemp instanceof Number
					&& null != loTemp
					&& ((Number) loTemp).doubleValue() < 0
					&& !mbAcceptsNegativeNumbers) {
					return false;
				} else {
					OCFormattedTextField.this.setFormattedText(moFormatter.format(loTemp));
					return true;
				}
			} catch (ParseException e) {
				return false;
			}
		}

		/**
		 * The verifier is removed while the dialog is open so the focus change it causes does not
		 * trigger verification again, then restored.
		 */
		public boolean shouldYieldFocus(JComponent input) {
			boolean ret;
			ret = verify(input);
			if (!ret) {
				OCFormattedTextField.this.setInputVerifier(null);
				JOptionPane.showMessageDialog(input, mstrErrorMessage);
				OCFormattedTextField.this.setInputVerifier(this);
			}
			return ret;
		}
	}

	public void setAcceptNegativeNumbers(boolean pbAccepts) {
		mbAcceptsNegativeNumbers = pbAccepts;
	}

	public boolean isAcceptingNegativeNumbers() {
		return mbAcceptsNegativeNumbers;
	}


	/**
	 * Writes without the parse and reformat round trip of setText.
	 */
	protected void setFormattedText(String text) {
		super.setText(text);
	}

	public void setText(String text) {
		if (text == null || moFormatter == null) {
			super.setText("");
		} else {
			try {
				// Format.parseObject(String) accepts a parsable prefix, so "12abc" becomes "12"
				// here, unlike in the verifier.
				super.setText(moFormatter.format(moFormatter.parseObject(text)));
			} catch (ParseException e) {
				super.setText("");
			}
		}
	}

	protected boolean isLeaveBlank() {
		return mbLeaveBlank;
	}
}
