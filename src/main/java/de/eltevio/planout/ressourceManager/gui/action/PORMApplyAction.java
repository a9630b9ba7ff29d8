package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.util.OCLogCategory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.log4j.Category;

/**
 * OK button of the resource dialogs: runs the given actions in order (e.g. save, then close). An
 * action that refuses by throwing (e.g. save without short name) stops the chain, so the dialog
 * stays open; the button is enabled only while every chained action is.
 */
public class PORMApplyAction extends AbstractAction {

	private static Category LOG = OCLogCategory.getInstance(PORMApplyAction.class);

	private final Action[] moActions;

	public PORMApplyAction(String pstrName, Action[] poActions) {
		super(pstrName);
		// The array is copied, so later changes to the caller's array do not alter the chain. Null
		// gives an empty chain, which does nothing.
		moActions = null != poActions ? poActions.clone() : new Action[0];
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		for (Action loAction : moActions) {
			if (!loAction.isEnabled()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent poEvent) {
		for (Action loAction : moActions) {
			// A disabled action stops the chain before it runs; the actions before it have already
			// run.
			if (!loAction.isEnabled()) {
				return;
			}
			try {
				loAction.actionPerformed(poEvent);
			} catch (RuntimeException ex) {
				LOG.debug(ex, ex);
				return;
			}
		}
	}
}
