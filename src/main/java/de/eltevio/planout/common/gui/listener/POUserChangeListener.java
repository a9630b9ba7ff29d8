/*
 * Event listener with a single no-argument callback, userChanged.
 */
package de.eltevio.planout.common.gui.listener;

import java.util.EventListener;

public interface POUserChangeListener extends EventListener {
	public void userChanged();
}
