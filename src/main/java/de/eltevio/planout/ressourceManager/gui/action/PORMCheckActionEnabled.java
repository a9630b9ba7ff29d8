package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;

import javax.swing.JTabbedPane;

/**
 * Shared enable check of the resource actions (new, edit, copy, paste, delete, link): they work
 * on the resource tree, so they are enabled only while the resource manager is running and its
 * resource tree tab is shown, not the calendar tab.
 */
public class PORMCheckActionEnabled {

	/**
	 * Holds only static checks and is never instantiated.
	 */
	private PORMCheckActionEnabled() {
	}

	public static boolean isActionEnabled() {
		if (!PORessourceManagerFrame.existsInstance()) {
			return false;
		}
		return isActionEnabled(PORessourceManagerFrame.getInstance().getTreeTabs());
	}

	static boolean isActionEnabled(JTabbedPane poTreeTabs) {
		// Compares by identity with the resource tree component. No tab pane, or no selected tab,
		// gives false.
		return null != poTreeTabs && poTreeTabs.getSelectedComponent() == PORessourceManagerFrame.RESTREETAB;
	}
}
