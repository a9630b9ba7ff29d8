/*
 * Declares one no-argument callback, isRepainted, for implementers to receive.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

public interface PORepaintListener {
    public void isRepainted();
}
