package com.dlsc.djt;

import java.awt.Color;

/** Told when a colour field gets a new colour. */
public interface DjtColorListener {
	/**
	 * Called with the field's new colour.
	 */
	void colorChanged(Color poColor);
}
