/*
 * Edits only a quantity and its dimension for any IPOQuantity, offering the same operations as the
 * extended panel with the duration-related ones left empty. writeDataToPanel fills both fields,
 * and writeDataToTempObject delegates to writeDataToObject, so temporary and final writes behave
 * the same.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.beans.IPOSelectDurationPanel;
import de.eltevio.planout.common.dataObject.IPOQuantity;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedFormattedTextField;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JLabel;

import org.apache.log4j.Category;

public class POPanelQuantitySimple extends POPanelQuantityBase {

	private static Category		 LOG						= OCLogCategory.getInstance(POPanelQuantitySimple.class);

	GridBagLayout			moGridLayout	= new GridBagLayout();
	/**
	 * Field initializers run after the superclass constructor, so getFullIdentifier already
	 * reflects the identifier passed to super, and each field's identifier is nested under it.
	 */
	POTextField				moDimension		= new POTextField(new POIdentifier(getFullIdentifier(), "Einheit"));
	/**
	 * Shared for formatting and parsing, so displayed quantities parse back under the default
	 * locale.
	 */
	NumberFormat			moQuantityFormatter	= NumberFormat.getNumberInstance();
	POIdentifiedFormattedTextField moQuantity		= new POIdentifiedFormattedTextField(new POIdentifier(getFullIdentifier(), "Anzahl"), moQuantityFormatter);
	JLabel					  moLabelDimension	= new JLabel();
	JLabel					  moLabelAmount	= new JLabel();

	public POPanelQuantitySimple() {
		super();
		try {
			jbInit();
		}
		catch (Exception e) {
			LOG.error(e, e);
		}
	}

	public POPanelQuantitySimple(POIdentifier poIdent) {
		super(poIdent);
		try {
			jbInit();
		}
		catch (Exception e) {
			LOG.error(e, e);
		}
	}

	private void jbInit() throws Exception {
		// Pairs each input field with its label through addComponent before both are laid out.
		moQuantity.addComponent(moLabelAmount);
		moDimension.addComponent(moLabelDimension);
		setLayout(moGridLayout);
		moLabelDimension.setText(JPOMessages.getString("str_com_PQS_einheit"));
		moLabelAmount.setText(JPOMessages.getString("str_com_PQS_anzahl"));

		add(moDimension, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
		add(moQuantity, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 2), 0, 0));
		add(moLabelDimension, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		add(moLabelAmount, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
	}

	/**
	 * Loads only the quantity and the dimension; the auto-duration flag and the parent task are
	 * not used.
	 */
	public void writeDataToPanel(IPOQuantity poTask, boolean pbAllowAutoDuration, IPOQuantity poParentTask) {
		moQuantity.setText(moQuantityFormatter.format(poTask.getQuantity()));
		moDimension.setText(poTask.getQuantityDimension());
	}

	public void writeDataToTempObject(IPOQuantity poTask) {
		writeDataToObject(poTask);
	}

	/**
	 * Returns true only when the text parses to a value different from the stored quantity. A
	 * parse failure is logged and leaves the quantity alone, but the dimension is always written.
	 */
	public boolean writeDataToObject(IPOQuantity poTask) {
		boolean lbReturn = false;
		try {
			double loValue = moQuantityFormatter.parse(moQuantity.getText()).doubleValue();
			if (loValue != poTask.getQuantity()) {
				poTask.setQuantity(loValue, true);
				lbReturn = true;
			}
		}
		catch (ParseException ex) {
			LOG.error(ex, ex);
		}
		poTask.setQuantityDimension(moDimension.getText(), true);
		return lbReturn;
	}

	/**
	 * Only the two input fields change; the labels keep their state.
	 */
	public void enableAll(boolean pbEnable) {
		moQuantity.setEnabled(pbEnable);
		moDimension.setEnabled(pbEnable);
	}

	/**
	 * The duration wiring of the shared contract has no effect here, since this panel computes no
	 * duration.
	 */
	public void setDurationField(IPOSelectDurationPanel poTaskDurationField) {
	}

	public void setCalcDurationListener(ActionListener poCalcDurationListener) {
	}

	public void enableAutoDurationFields(boolean pbEnabled) {
	}

	/**
	 * Returns 0 after logging when the quantity text cannot be parsed, e.g. when it is empty.
	 */
	public double getQuantity() {
		try {
			return moQuantityFormatter.parse(moQuantity.getText()).doubleValue();
		}
		catch (ParseException ex) {
			LOG.error(ex, ex);
		}
		return 0;
	}
}
