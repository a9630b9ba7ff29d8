/*
 * Hands a popup menu to a permanent script: execute binds it as userMenu, runs the script's
 * execute() function and then unbinds it. Without an interpreter nothing happens.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.exception.POScriptException;

import javax.swing.JPopupMenu;

public class PlanningCreateMatrixTablePopup extends POUserExitPermanent {

	private JPopupMenu moMenu;

	public PlanningCreateMatrixTablePopup(JPopupMenu poMenu) {
		moMenu = poMenu;
	}

	public void execute() throws POScriptException {
		if (moInterpreter != null) {
			moInterpreter.set("userMenu", moMenu);
			moInterpreter.exec("execute()");
			// This reset runs only after exec returns normally, so a POScriptException leaves
			// userMenu bound to this menu.
			moInterpreter.set("userMenu", null);
		}
	}
}
