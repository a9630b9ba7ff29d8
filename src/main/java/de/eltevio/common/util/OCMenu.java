/*
 * Menu that copies accelerator and tooltip from each item's Action when the item is added. Before
 * its popup opens, it sets every action-backed item's enabled state from its Action, so items
 * follow actions whose state changed while the menu was closed.
 */
package de.eltevio.common.util;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

public class OCMenu extends JMenu {

	public OCMenu() {

		super();
	}

	public OCMenu(Action poAct) {
		super(poAct);
	}

	public OCMenu(String s, boolean b) {
		super(s, b);
	}

	public OCMenu(String s) {
		super(s);
	}

	@Override
	public JMenuItem add(Action poAction) {
		JMenuItem loMenuItem = super.add(poAction);

		// A null accelerator or description in the Action clears the value on the item.
		loMenuItem.setAccelerator((KeyStroke) poAction.getValue(Action.ACCELERATOR_KEY));

		loMenuItem.setToolTipText((String) poAction.getValue(Action.SHORT_DESCRIPTION));
		return loMenuItem;
	}

	@Override
	public JMenuItem add(JMenuItem poItem) {
		super.add(poItem);
		if (poItem.getAction() != null) {
			Action loAct = poItem.getAction();
			// Submenus are skipped because JMenu does not support accelerators and its
			// setAccelerator throws.
			if (!(poItem instanceof JMenu)) {
				poItem.setAccelerator((KeyStroke) loAct.getValue(Action.ACCELERATOR_KEY));
			}
			poItem.setToolTipText((String) loAct.getValue(Action.SHORT_DESCRIPTION));
		}

		return poItem;
	}

	@Override
	public void setPopupMenuVisible(boolean visible) {

		if (visible) {
			// For a JMenu, the first sub-element is its popup menu.
			MenuElement[] lcolComp = ((JPopupMenu) getSubElements()[0]).getSubElements();
			for (int i = 0; i < lcolComp.length; i++) {
				Component loComponent = lcolComp[i].getComponent();
				if (loComponent instanceof JMenuItem) {
					JMenuItem loItem = (JMenuItem) loComponent;
					Action loAct = loItem.getAction();
					if (loAct != null) {
						loItem.setEnabled(loAct.isEnabled());
					}
				}
			}
		}
		super.setPopupMenuVisible(visible);
	}
}
