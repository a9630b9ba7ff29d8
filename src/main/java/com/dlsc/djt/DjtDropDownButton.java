/*
 * Combines a main button and an arrow button in one panel, with the arrow showing the popup menu
 * under the main button. The main button's fireActionPerformed is overridden, so that when the
 * first-menu-option flag is set a click runs the first enabled menu item instead of the main
 * action.
 */
package com.dlsc.djt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Tool bar button for a main action with a small arrow beside it that opens a menu of further
 * actions. With setRunFirstMenuOption(true) a click on the button runs the menu's first item
 * instead of the main action.
 */
public class DjtDropDownButton extends JPanel {

	private final JButton moButton;

	private final JButton moArrow;

	private final JPopupMenu moMenu = new JPopupMenu();

	private boolean mbRunFirstMenuOption = false;

	public DjtDropDownButton(Action poMainAction) {
		super(new BorderLayout(0, 0));
		setOpaque(false);
		moButton = new JButton(poMainAction) {
			@Override
			protected void fireActionPerformed(ActionEvent e) {
				// If the menu has no enabled item, runFirstMenuItem returns false and the click
				// falls through to the main action.
				if (mbRunFirstMenuOption && runFirstMenuItem()) {
					return;
				}
				super.fireActionPerformed(e);
			}
		};
		moArrow = new BasicArrowButton(SwingConstants.SOUTH);
		moArrow.setFocusable(false);
		moArrow.setMargin(new Insets(0, 0, 0, 0));
		moArrow.addActionListener(e -> {
			// An empty menu is not shown at all.
			if (moMenu.getComponentCount() > 0) {
				// y = button height places the menu just below the main button, aligned with its
				// left edge.
				moMenu.show(moButton, 0, moButton.getHeight());
			}
		});
		add(moButton, BorderLayout.CENTER);
		add(moArrow, BorderLayout.EAST);
	}

	/**
	 * Skips separators and disabled items, and returns whether an item was clicked.
	 */
	private boolean runFirstMenuItem() {
		for (Component loComp : moMenu.getComponents()) {
			if (loComp instanceof JMenuItem && loComp.isEnabled()) {
				((JMenuItem) loComp).doClick(0);
				return true;
			}
		}
		return false;
	}

	public void setRunFirstMenuOption(boolean pbRun) {
		mbRunFirstMenuOption = pbRun;
	}

	public JPopupMenu getMenu() {
		return moMenu;
	}

	public JButton getButton() {
		return moButton;
	}

	@Override
	public void setToolTipText(String pstrText) {
		super.setToolTipText(pstrText);
		// moButton is still null for any call made before the constructor assigns it.
		if (moButton != null) {
			moButton.setToolTipText(pstrText);
		}
	}
}
