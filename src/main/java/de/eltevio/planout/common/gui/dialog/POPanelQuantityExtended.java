/*
 * Edits a task's quantity and dimension, and can derive the task's total duration as quantity
 * times a per-element duration. writeDataToPanel stores the IPOTaskQuantity and its parent, then
 * replays both checkbox handlers with a null event so that enabled states match the loaded flags
 * without recalculating. Focus-lost and checkbox events call calcDuration. When auto duration is
 * on, it writes into the external field set by setDurationField; otherwise it notifies the
 * listener set by setCalcDurationListener. writeDataToObject and writeDataToTempObject copy the
 * fields back, and only the former reports changes and runs the TaskOnQuantityChange user exit.
 * The flag mbDisableAll, set by enableAll, caps every later enable call.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.beans.BDauerAuswahl;
import de.eltevio.planout.common.beans.IPOSelectDurationPanel;
import de.eltevio.planout.common.dataObject.IPOQuantity;
import de.eltevio.planout.common.dataObject.IPOTaskQuantity;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.POIdentifiedFormattedTextField;
import de.eltevio.planout.common.gui.POLabel;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.TaskOnQuantityChange;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JPanel;

import org.apache.log4j.Category;

public class POPanelQuantityExtended extends POPanelQuantityBase {

	private static Category	LOG							= OCLogCategory.getInstance(POPanelQuantitySimple.class);

	GridBagLayout			moGridLayout				= new GridBagLayout();
	/**
	 * One formatter both formats and parses quantity text, so text written by writeDataToPanel
	 * parses back with the same default-locale grouping and decimal separator.
	 */
	NumberFormat			moQuantityFormatter			= NumberFormat.getNumberInstance();
	POTextField				moDimension					= new POTextField(moIdentifier, 20);
	POIdentifiedFormattedTextField moQuantity			= new POIdentifiedFormattedTextField(moIdentifier, moQuantityFormatter);
	/**
	 * When selected, quantity and dimension are taken from moParentTask and locked.
	 */
	POCheckBox				moStructureValue			= new POCheckBox(moIdentifier);
	/**
	 * When selected, the per-element duration is editable, and the external duration field is
	 * locked and filled by calcDuration.
	 */
	POCheckBox				moAutoDuration				= new POCheckBox(moIdentifier);
	POLabel					moLabelDurationPerQuantity	= new POLabel(moIdentifier);
	BDauerAuswahl			moDurationPerElement		= new BDauerAuswahl(moIdentifier, 8f, false);
	/**
	 * Source of the values shown while moStructureValue is selected; when null, those fields show
	 * an empty dimension and "0".
	 */
	protected IPOQuantity	moParentTask;
	/**
	 * Set by enableAll(false). Each handler combines its enable decision with the negation of this
	 * flag, so a disabled panel stays disabled after checkbox or load events.
	 */
	protected boolean		  mbDisableAll = false;
	POLabel moLabelDimension = new POLabel(moIdentifier);
	POLabel moLabelQuantity = new POLabel(moIdentifier);
	JPanel moPanelDuration = new JPanel();
	/**
	 * Target of calcDuration; may stay null, in which case calcDuration falls back to
	 * moCalcDurationListener.
	 */
	protected IPOSelectDurationPanel		  moTaskDurationField;
	protected IPOTaskQuantity						moTask;
	/**
	 * Called with a null event whenever calcDuration does not compute the duration itself.
	 */
	protected ActionListener									moCalcDurationListener;

	public POPanelQuantityExtended() {
		super();
		try {
			jbInit();
		}
		catch (Exception e) {
			LOG.error(e, e);
		}
	}

	public POPanelQuantityExtended(POIdentifier poIdent) {
		super(poIdent);
		try {
			jbInit();
		}
		catch (Exception e) {
			LOG.error(e, e);
		}
	}

	private void jbInit() throws Exception {
		setLayout(moGridLayout);
		moQuantity.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				moQuantity_focusLost(e);
			}
		});
		// Leaving the per-element duration recomputes the total duration, just as leaving the
		// quantity does.
		moDurationPerElement.addDataFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				moDurationPerElement_focusLost(e);
			}
		});
		moStructureValue.setText(JPOMessages.getString("l_QuantityUseParentValues"));
		moStructureValue.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				moStructureValue_actionPerformed(e);
			}
		});
		moAutoDuration.setText(JPOMessages.getString("l_QuantityAutoDuration"));
		moAutoDuration.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				moAutoDuration_actionPerformed(e);
			}
		});
		// Sets the label before any task is loaded, so it shows the generic element text until a
		// dimension exists.
		setDurationPerElementLabelText();
		moDurationPerElement.deactivateUnits(true, true, false, false);
		moLabelDimension.setText(JPOMessages.getString("l_QuantityDim"));
		moLabelQuantity.setText(JPOMessages.getString("l_QuantityValue"));
		moPanelDuration.setLayout(new GridBagLayout());
		moDimension.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				moDimension_focusLost(e);
			}
		});
		// In the duration sub-panel the checkbox spans columns 0 and 1, the duration chooser sits
		// in column 2 and its per-element label in column 3, so the label reads after the value.
		moPanelDuration.add(moAutoDuration, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 2, 0), 0, 0));
		moPanelDuration.add(moLabelDurationPerQuantity, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 2), 0, 0));
		moPanelDuration.add(moDurationPerElement, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
		add(moDimension, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
		add(moQuantity, new GridBagConstraints(3, 1, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 2), 0, 0));
		add(moLabelDimension, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
		add(moLabelQuantity, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
		// The main grid has the parent-values checkbox across all five columns in row 0, the
		// dimension and quantity pairs in row 1, and the duration sub-panel in row 2.
		add(moStructureValue, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
		add(moPanelDuration, new GridBagConstraints(0, 2, 5, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Uses the typed dimension, or the generic element text when the dimension is empty, as the
	 * argument of the per-element message; e.g. dimension "m" is passed in as "m".
	 */
	private void setDurationPerElementLabelText() {
		String lstrDimension;
		if (moDimension.getText().length() > 0) {
			lstrDimension = moDimension.getText();
		}
		else {
			lstrDimension = JPOMessages.getString("l_Element");
		}
		moLabelDurationPerQuantity.setText(Printf.format(JPOMessages.getString("l_QuantityPerElement"), lstrDimension));
	}

	/**
	 * Ignores any object that is not an IPOTaskQuantity, leaving the panel and the stored task
	 * unchanged. The per-element duration is cast to long, which drops any fraction.
	 */
	public void writeDataToPanel(IPOQuantity poTask, boolean pbAllowAutoDuration, IPOQuantity poParentTask) {
		if (!(poTask instanceof IPOTaskQuantity))
			return;
		moTask = (IPOTaskQuantity)poTask;
		moParentTask = poParentTask;
		moQuantity.setText(moQuantityFormatter.format(poTask.getQuantity()));
		moDimension.setText(poTask.getQuantityDimension());
		setDurationPerElementLabelText();
		moStructureValue.setSelected(moTask.getQuantitySuperior());
		moAutoDuration.setSelected(moTask.getDurationUseQuantity());
		moDurationPerElement.init(moTask.getQuantityDurationType(), moTask.getQuantityDurationUnit(), (long) moTask.getQuantityDuration());
		// Forcing the checkbox off here overrides the stored flag when the caller forbids auto
		// duration.
		if (!pbAllowAutoDuration) {
			moAutoDuration.setSelected(false);
		}
		// The null events apply the enable rules only, because calcDuration runs only for real
		// events. When unchecked, the auto handler resets the per-element duration to 0. The
		// structure handler runs last, so parent values replace the loaded quantity text when it
		// is selected.
		moAutoDuration_actionPerformed(null);
		moStructureValue_actionPerformed(null);
	}

	/**
	 * Returns true only when the quantity text parses and the quantity, the per-element duration
	 * or the auto flag differs from the task; only in that case is the quantity written. The
	 * remaining fields are written even when parsing fails, in which case the error is logged and
	 * the old and new quantities are equal.
	 */
	public boolean writeDataToObject(IPOQuantity poTask) {
		boolean lbReturn = false;
		if (!(poTask instanceof IPOTaskQuantity))
			return false;

		IPOTaskQuantity loTask = (IPOTaskQuantity)poTask;

		// Captured before any setter runs, so the user exit receives the value from before the
		// change.
		double loOldValue = poTask.getQuantity();
		try {
			double loValue = moQuantityFormatter.parse(moQuantity.getText()).doubleValue();
			if (loValue != loTask.getQuantity() || loTask.getQuantityDuration() != moDurationPerElement.getDuration() || loTask.getDurationUseQuantity() != moAutoDuration.isSelected()) {
				loTask.setQuantity(loValue, true);
				lbReturn = true;
			}
		}
		catch (ParseException ex) {
			LOG.error(ex, ex);
		}
		loTask.setQuantityDimension(moDimension.getText(), true);
		loTask.setQuantityDuration(moDurationPerElement.getDuration());
		loTask.setQuantityDurationType(moDurationPerElement.getDurationType());
		loTask.setQuantityDurationUnit(moDurationPerElement.getDurationUnit());
		loTask.setDurationUseQuantity(moAutoDuration.isSelected());
		loTask.setQuantitySuperior(moStructureValue.isSelected());
	double loNewValue = poTask.getQuantity();
		try{
		// The user exit gets the task stored by writeDataToPanel, not necessarily poTask. Any
		// exception from the cast or the plugin is logged and does not change the return value.
		TaskOnQuantityChange loTaskOnQuantityChangePlugin = new TaskOnQuantityChange((JPOInterfaceProcess)moTask	, loOldValue, loNewValue);
		loTaskOnQuantityChangePlugin.execute();
		}
		catch(Exception ex){
			LOG.error(ex,ex);
		}
		
		return lbReturn;
	}

	/**
	 * Makes the same writes as writeDataToObject, except that the parsed quantity is always set,
	 * no change is reported and no user exit runs.
	 */
	public void writeDataToTempObject(IPOQuantity poTask) {
		if (!(poTask instanceof IPOTaskQuantity))
			return;

		IPOTaskQuantity loTask = (IPOTaskQuantity)poTask;

		try {
			double loValue = moQuantityFormatter.parse(moQuantity.getText()).doubleValue();
			loTask.setQuantity(loValue, true);
		}
		catch (ParseException ex) {
			LOG.error(ex, ex);
		}
		loTask.setQuantityDimension(moDimension.getText(), true);
		loTask.setQuantityDuration(moDurationPerElement.getDuration());
		loTask.setQuantityDurationType(moDurationPerElement.getDurationType());
		loTask.setQuantityDurationUnit(moDurationPerElement.getDurationUnit());
		loTask.setDurationUseQuantity(moAutoDuration.isSelected());
		loTask.setQuantitySuperior(moStructureValue.isSelected());
	}

	/**
	 * Disabling also unchecks the box. The handler is then called with a null event, so dependent
	 * fields update without recalculating.
	 */
	public void enableAutoDurationFields(boolean pbEnabled) {
		moAutoDuration.setEnabled(!mbDisableAll & pbEnabled);
		if (pbEnabled == false) moAutoDuration.setSelected(false);
		moAutoDuration_actionPerformed(null);
	}

	/**
	 * Unchecking disables the per-element duration, resets it to 0 and reopens the external
	 * duration field unless the panel is disabled.
	 */
	void moAutoDuration_actionPerformed(java.awt.event.ActionEvent e) {
		if (moAutoDuration.isSelected()) {
			moDurationPerElement.setEnabled(!mbDisableAll);
			if (moTaskDurationField != null) {
				moTaskDurationField.enableInput(false);
			}
		}
		else {
			moDurationPerElement.setEnabled(false);
			moDurationPerElement.setDuration(0.0);
			if (moTaskDurationField != null) {
				moTaskDurationField.enableInput(true);
				moTaskDurationField.setEnabled(!mbDisableAll);
			}
		}
		// Only user-triggered events recalculate, because programmatic calls pass null.
		if (e != null) {
			calcDuration();
		}
	}

	/**
	 * Selecting copies the parent values and locks the fields; unselecting only unlocks them and
	 * keeps the copied text.
	 */
	void moStructureValue_actionPerformed(java.awt.event.ActionEvent e) {
		if (moStructureValue.isSelected()) {
			moDimension.setEnabled(false);
			moQuantity.setEnabled(false);
			if (moParentTask != null) {
				moDimension.setText(moParentTask.getQuantityDimension());
				moQuantity.setText(moQuantityFormatter.format(moParentTask.getQuantity()));
			}
			else {
				moDimension.setText("");
				moQuantity.setText("0");
			}
		}
		else {
			moDimension.setEnabled(!mbDisableAll);
			moQuantity.setEnabled(!mbDisableAll);
		}
	}

	/**
	 * Sets all five controls directly without consulting the checkboxes; the stored flag governs
	 * later handler calls.
	 */
	public void enableAll(boolean pbEnable) {
		mbDisableAll  = !pbEnable;
		moQuantity.setEnabled(pbEnable);
		moDimension.setEnabled(pbEnable);
		moAutoDuration.setEnabled(pbEnable);
		moStructureValue.setEnabled(pbEnable);
		moDurationPerElement.setEnabled(pbEnable);
	}

	void moQuantity_focusLost(FocusEvent e) {
		// Temporary focus loss, such as switching to another window, is ignored, so the duration
		// is only recomputed when focus moves within the window.
		if (e.isTemporary())
			return;
		calcDuration();
	}

	void moDurationPerElement_focusLost(FocusEvent e) {
		if (e.isTemporary())
			return;
		calcDuration();
	}

	public void setDurationField(IPOSelectDurationPanel poTaskDurationField) {
		moTaskDurationField = poTaskDurationField;
	}

	public void setCalcDurationListener(ActionListener poCalcDurationListener) {
		moCalcDurationListener = poCalcDurationListener;
	}

	/**
	 * With a duration field present and auto duration on, the new total is the rounded product;
	 * e.g. quantity 3 and per-element 2.5 give round(7.5) = 8. The field is set only when that
	 * value differs from its current one. A parse failure is logged and leaves the field as it is.
	 * In every other case the listener, if present, is called.
	 */
	protected void calcDuration() {
		if ((null != moTaskDurationField) && (moAutoDuration.isSelected())) {
			try {
				double loValue = moQuantityFormatter.parse(moQuantity.getText()).doubleValue();
				long llNewDuration = Math.round(loValue * moDurationPerElement.getDuration());
				if (llNewDuration != moTaskDurationField.getDuration()) {
					moTaskDurationField.setAndValidateDuration(llNewDuration, false);
				}
			}
			catch (ParseException ex) {
				LOG.error(ex, ex);
			}
		}
		else 
			if (null != moCalcDurationListener) {
				moCalcDurationListener.actionPerformed(null);
			}
	}

	/**
	 * Returns the parsed quantity, or 0 after logging when the text does not parse, e.g. when it
	 * is empty.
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

	/**
	 * Keeps the per-element label in step with the dimension typed by the user.
	 */
	void moDimension_focusLost(FocusEvent e) {
		setDurationPerElementLabelText();
	}

	

}
