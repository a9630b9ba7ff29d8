package de.eltevio.planout.common.Visualisierung.djt;

import java.awt.Color;

/**
 * Tabellenwert mit Anzeigeformat: der Originalwert (bzw. sein Ersatz aus dem Userexit
 * TaskFormatGanttTableValue) und eine optionale Textfarbe.
 */
public class POFormattedTableValue {

	/**
	 * May be null; toString then gives an empty string.
	 */
	private Object moValue;

	private Color moColor;

	public POFormattedTableValue(Object poValue) {
		moValue = poValue;
	}

	public POFormattedTableValue(Object poValue, Color poColor) {
		moValue = poValue;
		moColor = poColor;
	}

	public Object getValue() {
		return moValue;
	}

	public void setValue(Object poValue) {
		moValue = poValue;
	}

	/** @return Textfarbe, null fuer die Standardfarbe der Tabelle */
	public Color getColor() {
		return moColor;
	}

	public void setColor(Color poColor) {
		moColor = poColor;
	}

	@Override
	public String toString() {
		// Gives an empty string for null, so the cell shows nothing instead of "null".
		return null == moValue ? "" : moValue.toString();
	}
}
