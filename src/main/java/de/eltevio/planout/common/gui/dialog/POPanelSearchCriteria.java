/*
 * Base for the criteria panels of a table-selection dialog. initPanel stores the dialog and
 * creates an extended search dialog through the factory, which returns null unless a subclass
 * overrides it. Subclasses supply the reload action, and PODetailsKeyListener lets Enter click the
 * reload button.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogTableSelectDetails;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogExtSearchBase;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

abstract public class POPanelSearchCriteria extends JPanel {

	protected JPODialogTableSelectDetails moParentDialog;
	protected PODialogExtSearchBase moExtSearchDialog;

	/**
	 * A trailing "+" turns the rest of the input into a case-insensitive pattern: each character
	 * except "*" becomes a bracket holding its upper and lower case, and a "*" is appended. For
	 * example, "ab*+" gives "[Aa][Bb]**". Without "+" the input is returned unchanged. Null input
	 * throws.
	 */
	public static String getStringForSQLMatch(String pstrInput) {
		StringBuffer strb = new StringBuffer();
		if (pstrInput.endsWith("+")) {
			String strLow = pstrInput.toLowerCase();
			String strUpp = pstrInput.toUpperCase();

			for (int i = 0; i < pstrInput.length() - 1; i++) {
				if (String.valueOf(pstrInput.charAt(i)).equals("*")) {
					strb.append("*");
				}
				else {
					strb.append("[");
					strb.append(strUpp.charAt(i));
					strb.append(strLow.charAt(i));
					strb.append("]");
				}
			}

			strb.append("*");
		}
		else {
			for (int i = 0; i < pstrInput.length(); i++) {
				strb.append(pstrInput.charAt(i));
			}
		}

		return strb.toString();
	}

	public void initPanel(JPODialogTableSelectDetails poParent) {
		moParentDialog = poParent;
		moExtSearchDialog = factoryExtendedSearchDialog(poParent);
	}

	public void setSearchDefaultValues() {}

	protected PODialogExtSearchBase factoryExtendedSearchDialog(JDialog poParent) {
		return null;
	}

	abstract public void reloadTable();

	abstract public OCButton getReloadButton();



	public static class PODetailsKeyListener extends KeyAdapter {

		POPanelSearchCriteria moPanel;

		public PODetailsKeyListener(POPanelSearchCriteria poPanel) {
			super();
			moPanel = poPanel;
		}

		/**
		 * Consumes Enter so that other handlers do not act on it, then clicks the reload button.
		 */
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				e.consume();
				moPanel.getReloadButton().doClick();
			}
		}
	}
}
