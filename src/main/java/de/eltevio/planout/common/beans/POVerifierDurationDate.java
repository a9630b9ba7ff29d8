package de.eltevio.planout.common.beans;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.OCAction;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.gui.dialog.PODialogTaskScheduleChange;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.python.userexit.TaskOnSchedulingChange;

import java.util.Date;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Data verificator for gantt process.
 */
public class POVerifierDurationDate {

	private static Category LOG = OCLogCategory.getInstance(POVerifierDurationDate.class);

	/**
	 * Reference to duration panel.
	 */
	protected IPOSelectDurationPanel moDuration;
	/**
	 * Reference to start date.
	 */
	protected OCDateInputField moStart;
	/**
	 * Reference to end date.
	 */
	protected OCDateInputField moEnd;

	/**
	 * Decides whether the process may be moved (dates) or changed (duration); every action checks
	 * it first.
	 */
	protected IPOVerifierDurationDate moDataObject;

	protected TaskOnSchedulingChange moChangeUserExit;

	/**
	 * POVerifierDurationDate constructor.
	 * 
	 * @param poDuration Reference to duration panel.
	 * @param poStart Reference to start date.
	 * @param poEnd Reference to end date.
	 * @param poDataObject Object telling whether the process may be moved or changed.
	 */
	public POVerifierDurationDate(
		IPOSelectDurationPanel poDuration,
		OCDateInputField poStart,
		OCDateInputField poEnd,
		IPOVerifierDurationDate poDataObject) {
		// Each field's verifier gets its follow-up action, so editing start, end or duration
		// recalculates the dependent field.
		moDataObject = poDataObject;
		moDuration = poDuration;
		moDuration.getDataInputVerifier().setActionVerifyOK(new POActionDuration());
		moStart = poStart;
		moStart.getDataInputVerifier().setActionVerifyOK(new POActionStart());
		moEnd = poEnd;
		moEnd.getDataInputVerifier().setActionVerifyOK(new POActionEnd());

		moChangeUserExit = new TaskOnSchedulingChange();
	}

	/**
	 * Action executed after a verified change of the start date.
	 */
	class POActionStart implements OCAction {

		/**
		 * POActionStart constructor.
		 */
		public POActionStart() {
		}

		public void executeAction() throws Exception {
			try {
				// Changing the start of a process whose duration cannot change is rejected
				// outright.
				if (moDataObject.isProcMutable() == false) {
					JOCErrorHandler.showMessageDialog(
						moStart,
						JPOMessages.getString("p_com_VDD_vorgangNichtVerschiebbar"),
						JOptionPane.ERROR_MESSAGE);
				} else {
					// The property "pro_duration_calulation_type" selects which dependent value is
					// recalculated; an unknown value changes nothing.
					POAppProperty loProp =
						JPOInterface.getPropertyInstance().get("pro_duration_calulation_type");
					if (loProp.getValue().equals("pro_action_change_dates")) {
						if (moDataObject.isProcMovable() == false) {
							JOCErrorHandler.showMessageDialog(
								moStart,
								JPOMessages.getString("p_com_VDD_vorgangNichtVerschiebbar"),
								JOptionPane.ERROR_MESSAGE);
						} else {
							calcNsetNewEndDate();
						}
					} else if (loProp.getValue().equals("pro_action_change_duration")) {
						if (moDataObject.isProcMovable() == false) {
							JOCErrorHandler.showMessageDialog(
								moStart,
								JPOMessages.getString("p_com_VDD_vorgangNichtVerschiebbar"),
								JOptionPane.ERROR_MESSAGE);
						} else {
							calcNsetNewDuration();
						}
					} else if (loProp.getValue().equals("pro_show_dialog")) {
						PODialogTaskScheduleChange dia =
							new PODialogTaskScheduleChange(JPOInterface.getInstance().getActiveFrame());
						// Checkbox 1 is disabled because the start is the field just edited;
						// selection 2 recalculates the end, anything else the duration.
						dia.disableCheckBox(1);
						dia.setVisible(true);
						if (dia.getSelection() == 2)
							calcNsetNewEndDate();
						else
							calcNsetNewDuration();
					} else if (loProp.getValue().equals("pro_execute_script")) {
						if (moDataObject.isProcMovable() == false) {
							JOCErrorHandler.showMessageDialog(
								moStart,
								JPOMessages.getString("p_com_VDD_vorgangNichtVerschiebbar"),
								JOptionPane.ERROR_MESSAGE);
						} else {
							// With a scheduling script present, the script decides the outcome;
							// otherwise the end date follows the new start.
							if (moChangeUserExit.existsSkript()) {
								moChangeUserExit.startChanged(moDataObject, POVerifierDurationDate.this);
							} else {
								calcNsetNewEndDate();
							}
						}
					}
				}
			} catch (Exception ex) {
				// Errors are only logged, so a failed recalculation leaves the other fields
				// unchanged without stopping the edit.
				LOG.error(ex, ex);
			}
		}
	}

	/**
	 * Action executed after a verified change of the end date.
	 */
	class POActionEnd implements OCAction {

		/**
		 * POActionEnd constructor.
		 */
		public POActionEnd() {
		}

		public void executeAction() throws Exception {
			try {
				if (moDataObject.isProcMutable() == false) {
					JOCErrorHandler.showMessageDialog(
						moStart,
						JPOMessages.getString("p_com_VDD_vorgangNichtVerschiebbar"),
						JOptionPane.ERROR_MESSAGE);
				} else {
					POAppProperty loProp =
						JPOInterface.getPropertyInstance().get("pro_duration_calulation_type");
					if (loProp.getValue().equals("pro_action_change_dates")) {
						// A movable process keeps its duration and shifts its start; a fixed one
						// keeps its start and takes a new duration.
						if (moDataObject.isProcMovable() == true) {
							calcNsetNewStartDate();
						} else {
							calcNsetNewDuration();
						}
					} else if (loProp.getValue().equals("pro_action_change_duration")) {
						calcNsetNewDuration();
					} else if (loProp.getValue().equals("pro_show_dialog")) {
						PODialogTaskScheduleChange dia =
							new PODialogTaskScheduleChange(JPOInterface.getInstance().getActiveFrame());
						// Checkbox 2 is disabled because the end is the field just edited;
						// selection 1 recalculates the start, anything else the duration.
						dia.disableCheckBox(2);
						dia.setVisible(true);
						if (dia.getSelection() == 1)
							calcNsetNewStartDate();
						else
							calcNsetNewDuration();
					} else if (loProp.getValue().equals("pro_execute_script")) {
						if (moChangeUserExit.existsSkript()) {
							moChangeUserExit.endChanged(moDataObject, POVerifierDurationDate.this);
						} else if (!moDataObject.isProcMovable()) {
							if (moDataObject.isProcMutable())
								calcNsetNewDuration();
							else
								JOCErrorHandler.showMessageDialog(
									moStart,
									JPOMessages.getString("p_com_VDD_vorgangNichtVerschiebbar"),
									JOptionPane.ERROR_MESSAGE);
						} else
							calcNsetNewStartDate();
					}
				}
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
		}
	}

	/**
	 * Action executed after a verified change of the duration.
	 */
	class POActionDuration implements OCAction {

		/**
		 * POActionDuration constructor.
		 */
		public POActionDuration() {
		}

		public void executeAction() throws Exception {
			try {
				// A duration change is rejected with its own message when the process is not
				// mutable.
				if (moDataObject.isProcMutable() == false) {
					JOCErrorHandler.showMessageDialog(
						moStart,
						JPOMessages.getString("p_com_VDD_vorgangNichtVeraenderbar"),
						JOptionPane.ERROR_MESSAGE);
				} else {
					POAppProperty loProp =
						JPOInterface.getPropertyInstance().get("pro_duration_calulation_type");
					// In both automatic modes a new duration keeps the start and moves the end.
					if (loProp.getValue().equals("pro_action_change_dates")) {
						calcNsetNewEndDate();
					} else if (loProp.getValue().equals("pro_action_change_duration")) {
						calcNsetNewEndDate();
					} else if (loProp.getValue().equals("pro_show_dialog")) {
						PODialogTaskScheduleChange dia =
							new PODialogTaskScheduleChange(JPOInterface.getInstance().getActiveFrame());
						// Checkbox 3 is disabled because the duration is the field just edited;
						// selection 1 recalculates the start, anything else the end.
						dia.disableCheckBox(3);
						dia.setVisible(true);
						if (dia.getSelection() == 1)
							calcNsetNewStartDate();
						else
							calcNsetNewEndDate();
					} else if (loProp.getValue().equals("pro_execute_script")) {
						if (moChangeUserExit.existsSkript()) {
							moChangeUserExit.durationChanged(moDataObject, POVerifierDurationDate.this);
						} else if (moDataObject.isProcMovable()) {
							calcNsetNewEndDate();
						} else
							calcNsetNewEndDate();
					}
				}
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
		}
	}

	/**
	 * Tells whether the process of the owner may be moved or changed.
	 */
	public interface IPOVerifierDurationDate {
		/**
		 * Returns true if the process is movable. Movable means that movingProcess is possible.
		 * @return true if the process is movable.
		 */
		boolean isProcMovable();

		/**
		 * Returns true if the process is mutable. Mutable means that the duration of the process can changed.
		 * @return true id the process is mutable.
		 */
		boolean isProcMutable();
	}

	/**
	 * Calculates and sets the new end date.
	 * 
	 * @throws Exception if an error occurs.
	 */
	public void calcNsetNewEndDate() throws Exception {
		// The end is derived from the start and duration through the work calendar, so non-working
		// time is skipped; it needs a start date set.
		long ll_newEnd =
			JPOInterface
				.getAppExt()
				.getWorkCalendar()
				.calculateEndDate(
					moStart.getDate().getTime(),
					moDuration.getDuration(),
					moDuration.getDurationType());
		moEnd.setValue(new Date(ll_newEnd));
	}

	/**
	 * Calculates and sets the new start date.
	 * 
	 * @throws Exception if an error occurs.
	 */
	public void calcNsetNewStartDate() throws Exception {
		// The start is counted back from the end by the duration in working time; it needs an end
		// date set.
		long ll_newStart =
			JPOInterface
				.getAppExt()
				.getWorkCalendar()
				.calculateStartDate(
					moEnd.getDate().getTime(),
					moDuration.getDuration(),
					moDuration.getDurationType());
		moStart.setValue(new Date(ll_newStart));
	}

	/**
	 * Calculates and sets the new task duration.
	 * 
	 * @throws Exception if an error occurs.
	 */
	public void calcNsetNewDuration() throws Exception {
		// The duration is the working time between start and end, measured in the panel's current
		// duration type; both dates must be set.
		long llNewDuration =
			JPOInterface
				.getAppExt()
				.getWorkCalendar()
				.calcDuration(
					moStart.getDate().getTime(),
					moEnd.getDate().getTime(),
					moDuration.getDurationType());
		moDuration.setDuration(llNewDuration);
	}

}
