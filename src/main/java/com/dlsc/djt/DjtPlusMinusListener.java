package com.dlsc.djt;

/** Receives the steps of a plus/minus button. */
public interface DjtPlusMinusListener {
	/**
	 * Called once for each step on the plus side.
	 */
	void plus();

	/**
	 * Called once for each step on the minus side.
	 */
	void minus();
}
