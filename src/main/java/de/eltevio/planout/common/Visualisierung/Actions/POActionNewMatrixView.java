/*
 * Opens a matrix view by queuing a PODispNewMatrixView, and reports itself disabled unless the
 * license manager grants the matrix-view option. It takes no frame and uses Swing's shared root
 * frame as the owner instead.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispNewMatrixView;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.action.POAbstractAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Aktion zum Anzeigen der Matrixansicht
 *  
 */
public class POActionNewMatrixView extends POAbstractAction {

	private static ImageIcon mIcon;
	private static String mstrName = JPOMessages
			.getString("str_com_ANMV_matrixdarst");

	public POActionNewMatrixView() {
		super(new POIdentifier("Projektplanung.Aktionen.Matrixdarstellung",
				"Neue Matrixdarstellung"), mstrName, mIcon);
		putValue(MNEMONIC_KEY, Integer.valueOf('x'));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
		JPODispatchAction loDisp = null;
		// JOptionPane.getRootFrame() supplies the owner, because this action holds no frame
		// reference.
		loDisp = new PODispNewMatrixView(JOptionPane.getRootFrame());
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}

	@Override
	public boolean isEnabled() {
		// The action is enabled only when the inherited state is enabled and the license covers
		// OCApplicationOptions.MATRIXVIEW. The license is checked on every call, so a licensing
		// change takes effect without recreating the action.
		if (super.isEnabled()
				&& JPOInterface.getInstance().getLicenseManager().isLicensed(
						OCApplicationOptions.MATRIXVIEW))
			return true;
		return false;
	}

}
