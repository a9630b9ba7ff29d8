/*
 * A dialog that registers itself as key and container listener on every component in its tree, and
 * on components added later. Escape calls the subclass's dialogClosing. Enter is swallowed while
 * the focused component's input verifier refuses to give up focus. Each setVisible call packs and
 * centres the dialog first.
 */
package de.eltevio.common.gui;

import de.eltevio.common.dialog.JOCDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

public abstract class OCEscapeDialog extends JOCDialog implements ContainerListener, KeyListener {

	public OCEscapeDialog() {
		addKeyAndContainerListenerRecursively(this);
	}

	public OCEscapeDialog(JDialog owner) {
		super(owner, false);
		addKeyAndContainerListenerRecursively(this);
	}

	public OCEscapeDialog(Frame owner) {
		super(owner, false);
		addKeyAndContainerListenerRecursively(this);
	}

	public OCEscapeDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		addKeyAndContainerListenerRecursively(this);
	}

	public OCEscapeDialog(JDialog poParent, String title, boolean modal) {
		super(poParent, title, modal);
		addKeyAndContainerListenerRecursively(this);
	}

	public OCEscapeDialog(Dialog poParent, String title, boolean modal) {
		super(poParent, title, modal);
		addKeyAndContainerListenerRecursively(this);
	}

	/**
	 * Removing before adding keeps each component registered once when a subtree is visited again.
	 * Each default-capable OCButton becomes the root pane's default button; with several, the last
	 * one visited wins.
	 */
	private void addKeyAndContainerListenerRecursively(Component c) {
		c.removeKeyListener(this);
		c.addKeyListener(this);
		if (c instanceof Container) {
			Container cont = (Container) c;
			cont.removeContainerListener(this);
			cont.addContainerListener(this);
			Component[] children = cont.getComponents();
			for (int i = 0; i < children.length; i++) {
				addKeyAndContainerListenerRecursively(children[i]);
			}
		}
		if (c instanceof OCButton) {
			if (((JButton) c).isDefaultCapable()) {
				getRootPane().setDefaultButton((JButton) c);
			}
		}
	}

	/**
	 * Mirrors the add pass but leaves the default button unchanged.
	 */
	private void removeKeyAndContainerListenerRecursively(Component c) {
		c.removeKeyListener(this);
		if (c instanceof Container) {
			Container cont = (Container) c;
			cont.removeContainerListener(this);
			Component[] children = cont.getComponents();
			for (int i = 0; i < children.length; i++) {
				removeKeyAndContainerListenerRecursively(children[i]);
			}
		}
	}

	public void componentAdded(ContainerEvent e) {
		addKeyAndContainerListenerRecursively(e.getChild());
	}

	public void componentRemoved(ContainerEvent e) {
		removeKeyAndContainerListenerRecursively(e.getChild());
	}

	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		if (code == KeyEvent.VK_ESCAPE) {
			dialogClosing();
			// Consuming stops later handling of the key, such as Swing key bindings.
			e.consume();
		} else if (code == KeyEvent.VK_ENTER) {
			performEnterAction(e);
		}
	}

	public void keyReleased(KeyEvent e) {}

	public void keyTyped(KeyEvent e) {}

	public abstract void dialogClosing();

	/**
	 * A consumed Enter skips Swing key bindings, so the default button does not fire while the
	 * focused input is invalid.
	 */
	private void performEnterAction(KeyEvent e) {
		if (this.getFocusOwner() instanceof JComponent) {
			JComponent loComp = (JComponent) this.getFocusOwner();
			if (null != loComp.getInputVerifier() && !loComp.getInputVerifier().shouldYieldFocus(loComp)) {
				e.consume();
			}
		}
	}
	public void setVisible(boolean b){
		// Packs and centres on every call, including when hiding.
		this.pack();
		this.moveCenterOnParent();
		super.setVisible(b);
	}



}
