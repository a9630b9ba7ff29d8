/*
 * Exposes a menu bar and its frame to a script as userMenu and userFrame in startup. Cleanup
 * resets both names to null, so the interpreter keeps neither reference.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class PlanningCreateMatrixViewMenu extends POUserExit {
	
	private JMenuBar moMenu;
	
	private JFrame moFrame;
	
	

	public PlanningCreateMatrixViewMenu(JMenuBar poMenu, JFrame poFrame) {
		moMenu = poMenu;
		moFrame = poFrame;
	}

	@Override
	protected void startup() {
		moInterpreter.set("userMenu", moMenu);
		moInterpreter.set("userFrame", moFrame);
	}

	@Override
	protected void cleanup() {
		moInterpreter.set("userMenu", null);
		moInterpreter.set("userFrame", null);
	}

}
