package de.eltevio.common.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that takes at most the given number of characters; an insert that would go beyond is
 * cut to what still fits.
 */
public class OCLimitTextField extends PlainDocument {

	private final int miMaxLength;

	public OCLimitTextField(int piMaxLength) {
		// A maximum of zero or less makes the document take no text.
		miMaxLength = piMaxLength;
	}

	@Override
	public void insertString(int piOffset, String pstr, AttributeSet poAttr) throws BadLocationException {
		// A null insert is ignored rather than passed on.
		if (pstr == null) {
			return;
		}
		// Example: with a maximum of 5 and 3 characters held, inserting "abcd" inserts only "ab".
		int liFree = miMaxLength - getLength();
		if (liFree <= 0) {
			return;
		}
		super.insertString(piOffset, pstr.length() > liFree ? pstr.substring(0, liFree) : pstr, poAttr);
	}
}
