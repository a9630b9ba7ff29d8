package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dialog.POBaseDialogOkCancel;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.python.userexit.PlanningInitMoveDirectionDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import org.apache.log4j.Category;

/**
 *  Ein Dialog welcher die Verschiebeoptionen anbietet
 */
public class PODialogMoveDirection extends POBaseDialogOkCancel {
	private static Category LOG = OCLogCategory.getInstance(PODialogMoveDirection.class);
	protected POPanelMoveDirection moSchedulePanel;

	boolean mbCanceled = false;


	/**
	 *  Erzeugt einen neuen Dialog.
	 *
	 * @param owner uebergeordneter Dialog
	 */
	public PODialogMoveDirection(Dialog owner) {
		super(owner, "Neu terminieren", true);
		try {
			jbInit();
		}
		catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 *  Erzeugt einen neuen Dialog.
	 *
	 * @param owner uebergeordneter Frame
	 */
	public PODialogMoveDirection(Frame owner) {
		super(owner, "Neu terminieren", true);
		try {
			jbInit();
		}
		catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	protected void jbInit() throws Exception {
		super.jbInit();
		moSchedulePanel = new POPanelMoveDirection();
		getContentPane().add(moSchedulePanel, java.awt.BorderLayout.CENTER);
		pack();
		moveCenterOnParent();
	}

	/**
	 *  Called when the Cancel Button has been pressed
	 *
	 * @param pstrE event
	 */
	protected void jButtonCancel_actionPerformed(ActionEvent pstrE) {
    // hide() rather than dispose() keeps the dialog reusable for further manageProperty calls; the
    // flag is reset on every OK.
    mbCanceled = true;
		hide();
	}

	/**
	 *  Called when the OK button has been pressed
	 *
	 * @param pstrE event
	 */
	protected void jButtonOk_actionPerformed(ActionEvent pstrE) {
    mbCanceled = false;
		hide();
	}

	/**
	 *  Gibt an ob der Dialog abgebrochen wurde
   *
   * @return   false, wenn der Dialog abgebrochen wurde
	 */
	public boolean isOk() {
		return !mbCanceled;
	}

  /**
   *  Liefert die die Terminierungsrichtung.
      *
      */
	public long getScheduleDirection() {
		return moSchedulePanel.getScheduleDirection();
	}

    /**
     *  Setzt die Terminierungsrichtung.
     *  @param piDirection Richtung, die gesetzt werden soll
     */
  	public void setScheduleDirection(long piDirection) {
  		moSchedulePanel.setScheduleDirection(piDirection);
  	}

	/**
	 *  Verarbeitet das MoveDirection-Property.
	 */
	public boolean manageProperty(POAppProperty poProperty, boolean pbPerformDefaultAction) {
		//Nur wenn so eingestellt, wird die Projektierung gestartet.
		long loDirection = JPOTermOptions.TERM_FORWARD;
		setScheduleDirection(loDirection);
		boolean lbDoScheduling = false;

		// Verarbeite das Property
		if (null != poProperty) {
			// pbPerformDefaultAction forces the dialog to appear even when the property names a
			// fixed direction.
			if (POApplicationProperties.PROPVAL_SCHEDULE_ASK.equals(poProperty.getValue()) || pbPerformDefaultAction) {
				// Userexit fuer dieses Popup unterstuetzen
				PlanningInitMoveDirectionDialog script = new PlanningInitMoveDirectionDialog(moSchedulePanel);
				if (script.existsSkript()) {
					try {
						script.execute();
					}
					catch (Exception e) {
						LOG.error(e, e);
						setScheduleDirection(loDirection);
					}
				}else{
					setScheduleDirection(loDirection);
				}
				// Die Dialogbox anzeigen.
				show();
				// Scheduling happens only if the dialog was confirmed and a direction other than
				// TERM_NONE was chosen.
				if (isOk() && getScheduleDirection() != JPOTermOptions.TERM_NONE) {
					lbDoScheduling = true;
				}
			}
			else {
				// Scheduling-Richtung gemäß von aufrufender Stelle angegeben und konfiguriert.
				if (POApplicationProperties.PROPVAL_SCHEDULE_FWD.equals(poProperty.getValue())) {
					setScheduleDirection(JPOTermOptions.TERM_FORWARD);
					lbDoScheduling = true;
				}
				else {
					if (POApplicationProperties.PROPVAL_SCHEDULE_BWD.equals(poProperty.getValue())) {
						setScheduleDirection(JPOTermOptions.TERM_BACKWARD);
						lbDoScheduling = true;
					}
					else {
						// An unrecognised property value, like a null property, leaves
						// lbDoScheduling false with the direction still forward.
						if (POApplicationProperties.PROPVAL_SCHEDULE_CENTER.equals(poProperty.getValue())) {
							setScheduleDirection(JPOTermOptions.TERM_CENTER);
							lbDoScheduling = true;
						}
					}
				}
			}
		}
		return lbDoScheduling;
	}

	/**
	 * Setzt die Sichtbarkeit einer Terminierungsrichtung im Panel.
	 *
	 * @param piDirection Richtung
	 * @param pbVisible sichtbar oder nicht
	 */
	public void setScheduleDirectionVisible(long piDirection, boolean pbVisible) {
		moSchedulePanel.setScheduleDirectionVisible(piDirection, pbVisible);
	}


}
