/*
 * Edits the implication of a relation through two checkboxes, one for the backward and one for the
 * forward direction, plus a duration offset that belongs to the forward direction.
 * writeDataToPanel stores the relation and must run before writeDataToObject, which writes back to
 * that stored relation. Toggling the forward checkbox enables or disables the offset.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.beans.BDauerAuswahl;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiable;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PORelationImplicationType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

public class POPanelRelationImplication extends POPanel implements POIdentifiable {

	private static Category	 LOG		  = OCLogCategory.getInstance(POPanelRelationImplication.class);

	/**
	 * Set by writeDataToPanel and used by writeDataToObject; null until the panel is loaded.
	 */
	JPOInterfaceRelation					moRelation;
	JCheckBox					moBackward = new JCheckBox();
	JCheckBox					moForward	= new JCheckBox();
	protected BDauerAuswahl			  moOffset	  = new BDauerAuswahl(24f, true);
	JLabel						moLabelOffset = new JLabel();

	public POPanelRelationImplication(POIdentifier poIdentifier) {
		super(poIdentifier);
		try {
			jbInit();
		}
		catch (Exception e) {
			LOG.error(e, e);
		}
	}

	private void jbInit() throws Exception {
		moBackward.setText(JPOMessages.getString("b_zu_Vorg_nger"));
		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), JPOMessages.getString("l_Implikation")));
		setMaximumSize(new Dimension(32767, 32767));
		setLayout(new GridBagLayout());

		moForward.setText(JPOMessages.getString("b_zu_Nachfolger"));
		// Only the forward box has a listener, since the offset belongs to the forward direction.
		moForward.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				moForward_actionPerformed(e);
			}
		});
		moLabelOffset.setText(JPOMessages.getString("l_Abstand"));
		moOffset.setMinimumSize(new Dimension(150, 20));
		moOffset.setPreferredSize(new Dimension(150, 20));
		add(moBackward, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(moForward, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(moOffset, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(moLabelOffset, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
	}

	/**
	 * Enables the offset exactly when forward is selected.
	 */
	protected void moForward_actionPerformed(ActionEvent e) {
		if (moForward.isSelected()) {
			moOffset.setEnabled(true);
		}
		else {
			moOffset.setEnabled(false);
		}
	}

	/**
	 * Sets the offset directly, regardless of the forward checkbox.
	 */
	public void enableAll(boolean pbEnabled) {
		moForward.setEnabled(pbEnabled);
		moBackward.setEnabled(pbEnabled);
		moOffset.setEnabled(pbEnabled);
	}

	/**
	 * The checkboxes are only ever set here, never cleared, so their unchecked states come from
	 * the defaults. setSelected fires no action event, so the offset's enabled state is not
	 * updated by loading.
	 */
	public void writeDataToPanel(JPOInterfaceRelation poRel) {
		moRelation = poRel;
		if (poRel.getImplication().isForwardActive()) {
			moForward.setSelected(true);
		}
		if (poRel.getImplication().isBackwardActive()) {
			moBackward.setSelected(true);
		}

		moOffset.deactivateUnits(false, true, false, false);
		moOffset.init(0, 1, (long) poRel.getImplicationFwdOffset());
	}

	/**
	 * Maps the two checkboxes onto one of four types: both selected gives BOTH, forward alone
	 * FORWARD, backward alone BACKWARD, and neither NONE. The offset is written in every case,
	 * even when forward is off.
	 */
	public void writeDataToObject() {
		if (moForward.isSelected() && moBackward.isSelected()) {
			moRelation.setImplication(PORelationImplicationType.BOTH);
		}
		else 
			if (moForward.isSelected()) {
				moRelation.setImplication(PORelationImplicationType.FORWARD);
			}
			else 
				if (moBackward.isSelected()) {
					moRelation.setImplication(PORelationImplicationType.BACKWARD);
				}
				else {
					moRelation.setImplication(PORelationImplicationType.NONE);
				}
		moRelation.setImplicationFwdOffset(moOffset.getDuration());
	}
}
