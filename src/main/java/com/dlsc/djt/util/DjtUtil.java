package com.dlsc.djt.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Calendar;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 *<p>Title: desktop components</p>
 *
 *<p>Description: gemeinsame Funktionalitäten</p>
 */
public class DjtUtil {

	/**
	 * aktualisiert das UI des übergebenen Popup-Menüs, sowie dessen Menüeinträge und
	 * gegebenenfalls deren Untermenüs
	 * @param popup
	 */
	public static void updatePopupUI(JPopupMenu popup) {
		// The popup's own UI is refreshed before its items, so each item sees the popup's new look
		// and feel; only JMenuItem children are walked, and other menu elements are left as they
		// are.
		popup.updateUI();
		MenuElement[] psub = popup.getSubElements();
		if (psub != null) {
			int s = psub.length;
			for (int j = 0; j < s; j++) {
				if (psub[j] instanceof JMenuItem) {
					updateMenuUI((JMenuItem) psub[j]);
				}
			}
		}
	}

	/**
	 * One Calendar is built once at class load and only cloned afterwards, so every copy starts
	 * from the time and zone of that first instance, not the current moment.
	 */
	private static Calendar cloneWarrior = Calendar.getInstance();

	/**
	 * liefert eine Kopie einer einmalig erzeugten Calendar-Instanz
	 * @return Calendar
	 */
	public static Calendar getCalendarInstance() {
		// Callers get a fresh clone each time, so changing the returned Calendar never touches the
		// shared instance.
		return (Calendar) cloneWarrior.clone();
	}

	/**
	 * aktualisiert das UI des übergebenen Menüeintrages, sowie gegebenenfalls
	 * dessen Untermenüs
	 * @param item
	 */
	public static void updateMenuUI(JMenuItem item) {
		item.updateUI();
		MenuElement[] sub = item.getSubElements();
		if (sub != null) {
			int l = sub.length;
			for (int i = 0; i < l; i++) {
				// A JMenu lists its JPopupMenu as its sub element, so recursion alternates between
				// updateMenuUI and updatePopupUI until leaf items are reached.
				if (sub[i] instanceof JMenuItem) {
					updateMenuUI((JMenuItem) sub[i]);
				} else if (sub[i] instanceof JPopupMenu) {
					updatePopupUI((JPopupMenu) sub[i]);
				}
			}
		}
	}

	/**
	 * Defaults to URLDisplayer; setURLDisplay can replace it, including with null, which
	 * displayURL handles.
	 */
	private static DjtURLDisplay urlDisplay = new URLDisplayer();

	/**
	 * gibt das übergeordnete Frame zurück, oder null, wenn keines gefunden wurde
	 * @param comp
	 * @return Frame
	 */
	public static Frame getFrame(Component comp) {
		if (comp != null) {
			Container parent = comp.getParent();
			if (parent != null) {
				// The loop stops at the top container even when it is no Frame, so the instanceof
				// check after it is still needed.
				while (parent.getParent() != null && !(parent instanceof Frame)) {
					parent = parent.getParent();
				}
				// A component with no parent, or a hierarchy without a Frame, yields null.
				if (parent instanceof Frame) {
					return (Frame) parent;
				}
			}
		}
		return null;
	}

	/**
	 * gibt das übergeordnete JInternalFrame zurück, oder null, wenn keines gefunden wurde
	 * @param comp
	 * @return JInternalFrame
	 */
	public static JInternalFrame getInternalFrame(Component comp) {
		if (comp != null) {
			Container parent = comp.getParent();
			if (parent != null) {
				while (parent.getParent() != null
						&& !(parent instanceof JInternalFrame)) {
					parent = parent.getParent();
				}
				if (parent instanceof JInternalFrame) {
					return (JInternalFrame) parent;
				}
			}
		}
		return null;
	}

	/**
	 * gibt den übergeordneten Desktop (JDesktopPane) zurück, oder null, wenn keiner gefunden wurde
	 * @param comp
	 * @return JDesktopPane
	 */
	public static JDesktopPane getDesktopPane(Component comp) {
		// Unlike getFrame, a null comp throws here, and the search runs up to the root instead of
		// stopping at the top container.
		Container parent = comp.getParent();
		boolean internal = false;
		while (parent != null && !(parent instanceof JDesktopPane)) {
			parent = parent.getParent();
		}
		if (parent != null && parent instanceof JDesktopPane) {
			return (JDesktopPane) parent;
		}
		return null;
	}

	/**
	 * zum Überprüfen, ob die angegebene Komponente zu einem Desktop-Fenster gehört
	 * @param comp
	 * @return boolean
	 */
	public static boolean isInternal(Component comp) {
		Container parent = comp.getParent();
		boolean internal = false;
		// True only when some ancestor is a JDesktopPane; comp itself is not tested, and a null
		// comp throws.
		while (parent != null && !(parent instanceof JDesktopPane)) {
			parent = parent.getParent();
		}
		if (parent != null && parent instanceof JDesktopPane) {
			internal = true;
		}
		return internal;
	}

	/**
	 * setzt die Anzeigemethode für URLs
	 * @param display
	 */
	public static void setURLDisplay(DjtURLDisplay display) {
		urlDisplay = display;
	}

	/**
	 * getter für eine Instanz der URL-Anzeigemethode
	 * @return DjtURLDisplay
	 */
	public static DjtURLDisplay getURLDisplay() {
		return urlDisplay;
	}

	/**
	 * URL mit der eingestellten URLDisplay-Methode anzeigen lassen
	 * @param url String
	 */
	public static void displayURL(String url) {
		// With no display set, the URL is dropped and only a line is written to stderr.
		if (urlDisplay != null) {
			urlDisplay.displayURL(url);
		} else {
			System.err.println("DjtUtil:displayURL():no instance of DjtURLDisplay specified!");
		}
	}

}
