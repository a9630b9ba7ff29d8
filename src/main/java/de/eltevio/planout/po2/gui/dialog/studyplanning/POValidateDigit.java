package de.eltevio.planout.po2.gui.dialog.studyplanning;

/**
 * Prueft Eingaben der Studienplanung auf Ziffern.
 */
class POValidateDigit {

	/**
	 * True for a non-empty text of decimal digits only, e.g. "7" or "120"; false for null, "" ,
	 * "-1" or "1,5".
	 */
	boolean validateInteger(String pstrText) {
		if (null == pstrText || pstrText.isEmpty()) {
			return false;
		}
		for (int i = 0; i < pstrText.length(); i++) {
			char lcChar = pstrText.charAt(i);
			// Only ASCII 0 to 9 pass; signs, separators, blanks and other Unicode digits fail.
			if (lcChar < '0' || lcChar > '9') {
				return false;
			}
		}
		return true;
	}
}
