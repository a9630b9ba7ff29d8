/*
 * Binds a Swing popup menu as userMenu during startup so a script can use it, and clears the name
 * in cleanup.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

import javax.swing.JPopupMenu;

public class TaskCreatePopupMenu extends POUserExit {
	private JPopupMenu moMenu;

	public TaskCreatePopupMenu(JPopupMenu poMenu) {
		super();
		moMenu = poMenu;
	}
	
	protected void startup() {
		moInterpreter.set("userMenu", moMenu);
		
	}

	protected void cleanup() {
		moInterpreter.set("userMenu", null);
	}
}
