/*
 * Lets a permanent script adjust a move direction panel. execute binds the panel as userPanel and
 * runs execute(), but only when existsSkript() reports true.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.gui.dialog.POPanelMoveDirection;
import de.eltevio.planout.python.POUserExitPermanent;

public class PlanningInitMoveDirectionDialog extends POUserExitPermanent {

	private POPanelMoveDirection moPanel;
	
	public PlanningInitMoveDirectionDialog(POPanelMoveDirection panel) {
		moPanel = panel;
	}

	public void execute() throws Exception {
		if (existsSkript()) {
			moInterpreter.set("userPanel", moPanel);
			// Nothing resets userPanel afterwards, so it stays bound to this panel.
			moInterpreter.exec("execute()");
		}
	}

}
