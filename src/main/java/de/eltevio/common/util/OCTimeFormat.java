/*
 * Converts between decimal hours held in a Number and "H:MM" text, using one shared NumberFormat
 * with no fraction digits. format splits off the whole hours and rounds the fraction to minutes.
 * parseObject splits on colons, fills in a missing minute part, and rebuilds the value as hours
 * plus minutes/60.
 */
package de.eltevio.common.util;

import de.eltevio.planout.common.language.JPOMessages;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.StringTokenizer;

public class OCTimeFormat extends Format {

	private final static NumberFormat moNF;

	static {
		moNF = NumberFormat.getInstance();
		moNF.setMaximumFractionDigits(0);
		moNF.setMinimumFractionDigits(0);
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (!(obj instanceof Number))
			throw new IllegalArgumentException(JPOMessages.getString("p_com_TF_objektNumber"));
		Number loNumber = (Number) obj;
		toAppendTo = new StringBuffer("");
		double wert = loNumber.doubleValue();
		// Example: 1.5 splits into 1 and 0.5, giving "30" minutes and "1:30".
		long ganzzahl = (long) Math.floor(wert);
		double kommastellen = wert - ganzzahl;
		String minuten = moNF.format(kommastellen * 60);
		// Single-digit minutes are padded, so 0.1 hours gives "6" and then "06". Rounding can
		// reach 60: 1.999 gives 59.94, formatted "60", which becomes "2:00".
		if (minuten.length() == 1)
			minuten = "0" + minuten;
		else if (minuten.equals("60")) {
			ganzzahl = ganzzahl + 1;
			minuten = "00";
		}
		else if (minuten.length() == 0)
			minuten = "00";
		toAppendTo.append(ganzzahl);
		toAppendTo.append(":");
		toAppendTo.append(minuten);
		return toAppendTo;
	}

	public Object parseObject(String source, ParsePosition pos) {
		double value = 0;
		StringTokenizer loTok = new StringTokenizer(source, ":", false);
		// Empty text parses as 0 and "3" as "3:00"; more than two colon-separated parts throw.
		if (loTok.countTokens() == 0)
			loTok = new StringTokenizer("00:00", ":", false);
		else if (loTok.countTokens() == 1)
			loTok = new StringTokenizer(loTok.nextToken() + ":00", ":", false);
		else if (loTok.countTokens() != 2) {
			throw new NumberFormatException(JPOMessages.getString("p_com_TF_Tokens"));
		}
		try {
			String stundenAsString = loTok.nextToken();
			String minutenAsString = loTok.nextToken();
			// longValue drops any fraction, so each part counts in whole hours or whole minutes.
			double stunden = moNF.parse(stundenAsString).longValue();
			double minuten = moNF.parse(minutenAsString).longValue();
			if (minuten >= 60)
				throw new NumberFormatException(JPOMessages.getString("p_com_TF_minutengroesser60"));
			// Example: "1:30" gives 1 + 30/60 = 1.5.
			value = stunden + minuten / 60;
			pos.setIndex(source.length());
			return Double.valueOf(value);
		}
		catch (ParseException e) {
			throw new NumberFormatException(e.getLocalizedMessage());
		}
	}
}
