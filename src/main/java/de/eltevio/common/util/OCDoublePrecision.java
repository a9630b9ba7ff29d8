package de.eltevio.common.util;

import java.text.NumberFormat;

/**
 * 
 * By this Wrapper of an primitive double value an precision value can be set for display while the
 * original value can be called and do calculations on it  
 */
public class OCDoublePrecision extends Number {

	protected NumberFormat moNumberFormat = null;
	protected double moValue 			 = 0.0;

	/**
	 * ctor
	 * @param poValue the wrapped value
	 */
	public OCDoublePrecision(double poValue) {
		// Formatting follows the default locale, e.g. 1234.567 shows as "1,234.57" in an English
		// locale.
		moNumberFormat = NumberFormat.getInstance ();
		moValue        = poValue;
		// Precision 2 is the default until setPrecision is called.
		moNumberFormat.setMaximumFractionDigits (2);
	}
	
	/**
	 *  @return returns the double value not rounded by the exponent digits - eg for calculations 
	 */
	@Override
	public double doubleValue () {
		return moValue;
	}
	
	/**
	 *  @return returns the value cast to float, not rounded by the precision 
	 */
	@Override
	public float floatValue () {
		return (float)moValue;
	}

	/**
	 *  @return returns the value cast to long, not rounded by the precision 
	 */
	@Override
	public long longValue () {
		// The cast truncates towards zero, e.g. -2.7 gives -2.
		return (long)moValue;
	}

	/**
	 *  @return returns the value cast to int, not rounded by the precision 
	 */
	@Override
	public int intValue () {
		return (int)moValue;
	}
	
	/**
	 *  @return returns the value formatted with the set precision 
	 */
	@Override
	public String toString () {
		return moNumberFormat.format(moValue);
	}
	
	/**
	 * Changes only what toString shows; doubleValue and the other number methods still return the
	 * full value.
	 */
	public void setPrecision(int piPrecision) {
		moNumberFormat.setMaximumFractionDigits (piPrecision);
	}
	
	
}
