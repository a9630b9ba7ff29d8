package com.dlsc.djt;

import java.awt.Color;

/** Told when an entry of a colour legend changes its name or colour. */
public interface DjtColorLegendListener {
	/**
	 * Called with the legend's name, the changed entry and its colour.
	 */
	void legendChanged(String pstrLegend, String pstrEntryChanged, Color poColor);
}
