/*
 * Dropdown button action that takes its tooltip from the wrapped action and leaves actions marked
 * invisible out of its popup submenu. Both addAction overloads apply the same visibility filter
 * before delegating to the superclass.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.action.DjtDropdownAction;

import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.gui.POIdentifiable;

import javax.swing.Action;

public class PODjtDropdownAction extends DjtDropdownAction {

	public PODjtDropdownAction(Action poAction) {
		super(poAction);

		// A JPODjtAction supplies its tooltip through getToolTipText; any other action falls back
		// to its SHORT_DESCRIPTION value, which is null if that key was never set.
		if (poAction instanceof JPODjtAction)
			setToolTipText(((JPODjtAction) poAction).getToolTipText());
		else
			setToolTipText((String) poAction.getValue(Action.SHORT_DESCRIPTION));
	}

	/** Adds an action to the popupmenu (sub) of the button */
	public void addAction(Action poAction) {
		if (poAction instanceof POIdentifiable) {
			POGUIComponentProperties loPropers = ((POIdentifiable) poAction).getGuiElementProperties();
			// Missing properties count as visible; only an explicit isVisible() of false drops the
			// action, and it is then skipped without notice.
			if (null != loPropers && !loPropers.isVisible())
				return;
		}
		super.addAction(poAction);
	}

	/** Adds an action of the given type to the popupmenu (sub) of the button */
	public void addAction(Action poAction, int piType) {
		// Same visibility filter as the single-argument overload, applied before the type is
		// passed on.
		if (poAction instanceof POIdentifiable) {
			POGUIComponentProperties loPropers = ((POIdentifiable) poAction).getGuiElementProperties();
			if (null != loPropers && !loPropers.isVisible())
				return;
		}
		super.addAction(poAction, piType);
	}
}
