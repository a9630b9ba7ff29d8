/*
 * Saves the values of a resource edit dialog as a queued background task and blocks the dialog
 * while the save runs. actionPerformed checks the short name, shows a busy cursor and the dialog's
 * glass pane, clones the dialog's resource, writes the dialog values into the clone and queues a
 * PORMSaveResourceAction with this object as listener. success and fail both hide the glass pane
 * and reset the cursor. success then refreshes the tree, and fail shows the error.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.dispatcher.PORMSaveResourceAction;
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMEditRecourceBaseDialog;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PORMExplicitSaveResourceAction extends OCAbstractAction implements OCSuccessListener, OCFailListener {

	private static Category
	LOG = OCLogCategory.getInstance(PORMExplicitSaveResourceAction.class);

	protected final PO2RMEditRecourceBaseDialog moDialog;

	private boolean wasNew = false;

	/**
	 * Clone that receives the dialog values and is handed to the save task, kept apart from the
	 * object that getResource returns.
	 */
	private JPOInterfaceResource loCopy;
	public PORMExplicitSaveResourceAction(PO2RMEditRecourceBaseDialog poDialog) {
		super(JPOMessages.getString("b_save_resource"), null);
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("b_save_resource_short"));
		putValue(LONG_DESCRIPTION, JPOMessages.getString("b_save_resource_long"));
		moDialog = poDialog;
	}

	public void actionPerformed(ActionEvent arg0) {
		// An empty short name stops the action: an error message is shown, then a RuntimeException
		// ends the call before the cursor or glass pane is changed, so nothing has to be reset.
		if (moDialog.getShortName().length()<1) {
			JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
			JPOMessages.getString("p_shortname_mind_1_zeichen"),null,JOptionPane.ERROR_MESSAGE);
			throw new RuntimeException();
		}
		this.setBusyCursor((JFrame)JOptionPane.getRootFrame());
		// The visible glass pane blocks input to the dialog until success or fail hides it again.
		moDialog.getGlassPane().setVisible(true);
			

		try {
			loCopy = (JPOInterfaceResource) moDialog.getResource().clone();
			moDialog.writeValuesToResource(loCopy);
			PORMSaveResourceAction loAction = new PORMSaveResourceAction(loCopy);
			// Read after writeValuesToResource, so it reflects the copy as it is about to be
			// saved.
			wasNew = loCopy.isNew();
			loAction.addSuccessListener(this);
			loAction.addFailListener(this);
			JPOInterface.getInstance().addTodoAction(loAction, true);
		}
			catch (Exception ex) {
				LOG.error(ex, ex);
				fail(new OCFailEvent(this, ex.toString(), -1));
			}
		
	}

	public void success(EventObject obj) {
		this.resetBusyCursor((JFrame)JOptionPane.getRootFrame());
		moDialog.getGlassPane().setVisible(false);
		new PORMRefreshAction().actionPerformed(null);
	}

	public void fail(OCFailEvent obj) {
		moDialog.getGlassPane().setVisible(false);
		this.resetBusyCursor((JFrame)JOptionPane.getRootFrame());
		JOCErrorHandler.displayException(obj);
	}

}
