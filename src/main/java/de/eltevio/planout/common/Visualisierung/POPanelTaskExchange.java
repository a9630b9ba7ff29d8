/*
 * Edits a process's exchange type and email address. Two radio buttons choose between tasks and
 * appointments, and a text field holds the address. writeDataToPanel copies the process values in,
 * and readDataFromPanel writes the chosen type string and the text back.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class POPanelTaskExchange extends POPanel {

	private JRadioButton moRadioCreateTasks = new JRadioButton(JPOMessages.getString("elementtype.in.exchange.task"));
	private JRadioButton moRadioCreateAppointments = new JRadioButton(JPOMessages.getString("elementtype.in.exchange.appointment"));
	/**
	 * The shared ButtonGroup keeps exactly one of the two radio buttons selected.
	 */
	private ButtonGroup moButtGroup = new ButtonGroup();
	private JTextField moEmailTextField = new JTextField();

	public POPanelTaskExchange(POIdentifier poIdent) {
		super(poIdent);
		init();
	}

	private void init() {

		setLayout(new GridBagLayout());

		JPanel loTopPanel = new JPanel();
		loTopPanel.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("elementtype.in.exchange")));
		moButtGroup.add(moRadioCreateAppointments);
		moButtGroup.add(moRadioCreateTasks);
		loTopPanel.setLayout(new FlowLayout());
		loTopPanel.add(moRadioCreateAppointments);
		loTopPanel.add(moRadioCreateTasks);
		// Tasks stays the default until writeDataToPanel applies the stored type.
		moRadioCreateTasks.setSelected(true);
		add(loTopPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		JPanel loBottomPanel = new JPanel(new GridBagLayout());
		loBottomPanel.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("elementtype.in.exchange.email")));
		loBottomPanel.add(moEmailTextField, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		add(loBottomPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0));
	}

	public void writeDataToPanel(JPOInterfaceProcess poProc) {
		// getExchangeType() is dereferenced here, so it must not be null. "task" selects tasks,
		// and any other value, such as "appointment" or an unknown string, selects appointments.
		if (poProc.getExchangeType().equals("task"))
			moRadioCreateTasks.setSelected(true);
		else
			moRadioCreateAppointments.setSelected(true);
		moEmailTextField.setText(poProc.getExchangeEmail());
	}

	public void readDataFromPanel(JPOInterfaceProcess poProc) {
		poProc.setExchangeEmail(moEmailTextField.getText());
		// Only the strings "task" and "appointment" are ever written, so an unknown stored type
		// becomes "appointment" after a write-then-read round trip.
		if (moRadioCreateTasks.isSelected())
			poProc.setExchangeType("task");
		else
			poProc.setExchangeType("appointment");
	}
}
