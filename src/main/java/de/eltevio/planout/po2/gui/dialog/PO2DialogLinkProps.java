/*
 * Extends the base link properties dialog with two extra panels: an implication panel placed
 * inside the link info panel, and a characteristic bar added as an extra tab. The overrides load
 * both panels in initDialog, read them back in readDataFromPanel, validate the bar in checkInput
 * and pass the enable state to the implication panel. The OK button is turned into cancel when the
 * dialog is not editable.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogLinkProps;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelCharacteristicBar;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.dialog.POPanelRelationImplication;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PO2DialogLinkProps extends JPODialogLinkProps {
	private static Category LOG = OCLogCategory.getInstance(PO2DialogLinkProps.class);

	protected POPanelCharacteristicBar mPanelCharacteristic;
	protected POPanelRelationImplication moImplicationPanel;

	public PO2DialogLinkProps(Frame owner) {
		super(owner);
	}

	@Override
    protected void jbInit() throws Exception {
		super.jbInit();
		// nicht benötigte Panel rausnehmen
		getContentPane().remove(mPanelLinkInfo);
		// Both added panels are created here, so the other overrides rely on jbInit having run
		// before them.
		mPanelCharacteristic = new POPanelCharacteristicBar(new POIdentifier(this, "Merkmale"));
		moImplicationPanel = new POPanelRelationImplication(new POIdentifier(mPanelLinkInfo, "Implikation"));
		// The implication panel goes into column 1, row 2 of the link info panel and stretches
		// horizontally with insets of 5 on each side.
		mPanelLinkInfo.add(moImplicationPanel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mTabbedPane.addTab(JPOMessages.getString("l_CharacteristicBar"), mPanelCharacteristic);
	}

	@Override
    public void initDialog(JPOInterfaceRelation poData) {
		super.initDialog(poData);
		moImplicationPanel.writeDataToPanel(poData);
		try {
			// A failure while filling the characteristic bar is only logged, so the dialog still
			// opens with the other panels filled.
			mPanelCharacteristic.initPanel(poData);
		} catch (Exception loEx) {
			LOG.error(loEx, loEx);
		}
	}

	@Override
    protected void readDataFromPanel(JPOInterfaceRelation poData) {
		super.readDataFromPanel(poData);
		moImplicationPanel.writeDataToObject();
		mPanelCharacteristic.readDataFromPanel(poData);
	}

	@Override
    protected boolean checkInput() {
		// The characteristic bar is checked before the base checks. On failure the combined error
		// text is shown and the base checks are skipped.
		boolean bOK = mPanelCharacteristic.checkInput();
		if (!bOK) {
			JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_Die_Dateneingabe_ist_fehlerhaft")
					+ JPOMessages.getString("e_Bitte_pruefen_Sie_Ihre_eingabe"), JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			return super.checkInput();
		}
	}

	@Override
    protected void jButtonOk_actionPerformed(ActionEvent e) {
		// A read-only dialog treats OK as cancel, so nothing is written back.
		if (!mbEditable) {
			jButtonCancel_actionPerformed(e);
			return;
		}
		super.jButtonOk_actionPerformed(e);

		// The implication values are written to the object after the base OK handling has
		// finished.
		moImplicationPanel.writeDataToObject();
	}

	@Override
    protected void enableAll(boolean bEnabled) {
		super.enableAll(bEnabled);
		// Passes the same flag to the implication panel so that it follows the base components.
		moImplicationPanel.enableAll(bEnabled);

	}
}
