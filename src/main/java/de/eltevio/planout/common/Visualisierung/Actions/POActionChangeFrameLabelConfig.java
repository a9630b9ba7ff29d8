package de.eltevio.planout.common.Visualisierung.Actions;

import groovy.lang.Closure;

/**
 * Eine Beschriftungsart fuer Balken, die das Skript "TextBehindTask" in die Liste
 * "actionConfigurations" eintraegt: Menuetext, Nummer der Beschriftungsart und die Closure, die
 * fuer einen Vorgang den Text liefert.
 */
public class POActionChangeFrameLabelConfig {

	private final String mstrName;

	private final short msLabelType;

	private final Closure<String> moClosure;

	/**
	 * The values are kept as given, with no check for null. The three getters return them
	 * unchanged.
	 */
	public POActionChangeFrameLabelConfig(String pstrName, short psLabelType, Closure<String> poClosure) {
		mstrName = pstrName;
		msLabelType = psLabelType;
		moClosure = poClosure;
	}

	public String getName() {
		return mstrName;
	}

	public short getLabelType() {
		return msLabelType;
	}

	public Closure<String> getClosure() {
		return moClosure;
	}
}
