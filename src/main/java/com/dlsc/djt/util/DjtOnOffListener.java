package com.dlsc.djt.util;

/** Switched on and off by a DjtOnOffThread (e.g. to blink a highlight). */
public interface DjtOnOffListener {
	/**
	 * True when switched on, false when switched off.
	 */
	void onOff(boolean pbOn);
}
