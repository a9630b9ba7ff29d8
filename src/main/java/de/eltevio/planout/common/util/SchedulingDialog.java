/*
 * A dialog that shows one row per scheduling operation, with the task name, start date, end date
 * and duration, where the operation's type decides which fields can be edited. OK writes the
 * fields back into the operations through readDataFromPanel, moving the start and end dates onto
 * the work calendar's day boundaries. Cancel only closes the dialog, and Standard sets a flag and
 * disposes it. After the dialog closes, the caller reads wasOK and wasUseStandard to choose how to
 * go on.
 */
package de.eltevio.planout.common.util;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogVorgang;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

class SchedulingDialog extends OCEscapeDialog {

    private static Category LOG = OCLogCategory.getInstance(JPODialogVorgang.class);

	/**
	 * Set to true only by the OK button, and forced back to false by Standard.
	 */
	boolean mbWasOK = false;
	
	/**
	 * Set to true only by the Standard button, which writes nothing into the operations.
	 */
	boolean mbUseStandard = false;
		
	List<SchedulingOperation> moParms;
	
	/**
	 * One row per operation, in the same order as moParms: column 0 is the label, 1 the start
	 * field, 2 the end field, 3 the duration field.
	 */
	Component[][] moComponents;
	
	SchedulingDialog(List<SchedulingOperation> poParms)
	{
		super(JPOInterface.getInstance().getActiveFrame(), JPOMessages.getString("scheduling_by_template"), true);
		moParms = poParms;
		
		moComponents = new Component[poParms.size()][4];
		for (int i=0; i<moParms.size(); i++)
		{
			moComponents[i][0] = new JLabel(moParms.get(i).getProcess().getShortName());
			moComponents[i][1] = new OCDateInputField(moParms.get(i).getProcess().getStartDateAsDate());
			((OCDateInputField)moComponents[i][1]).setPreferredSize(new Dimension(100, 22));
			moComponents[i][1].setEnabled(false);
			// The start field is editable for the types START, START_END and START_DURATION; the
			// other fields follow the same pattern for END and DURATION.
			if (moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_START || moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_START_END ||  moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_START_DURATION)
				moComponents[i][1].setEnabled(true);
			moComponents[i][2] = new OCDateInputField(moParms.get(i).getProcess().getEndDateAsDate());
			moComponents[i][2].setEnabled(false);
			if (moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_END ||  moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_START_END ||  moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_END_DURATION)
				moComponents[i][2].setEnabled(true);
			((OCDateInputField)moComponents[i][2]).setPreferredSize(new Dimension(100, 22));
			// The duration is shown as getDuration() / 480 with integer division, so 960 shows "2"
			// and 500 shows "1".
			moComponents[i][3] = new OCFormattedTextField(NumberFormat.getIntegerInstance());
			((OCFormattedTextField)moComponents[i][3]).setText(String.valueOf(moParms.get(i).getProcess().getDuration() / 480));
			moComponents[i][3].setEnabled(false);
			if (moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_END_DURATION || moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_START_DURATION)
				moComponents[i][3].setEnabled(true);
			((OCFormattedTextField)moComponents[i][3]).setPreferredSize(new Dimension(100, 22));
		}
		// init runs last because it places the components built above.
		init();
	}
	
	/**
	 * Returns the mbWasOK.
	 * @return boolean
	 */
	public boolean wasOK() {
		return mbWasOK;
	}
	
	public boolean wasUseStandard() {
		return mbUseStandard;
	}	
	
	private void init()
	{
		setLayout(new GridBagLayout());
		add(new JLabel (JPOMessages.getString("PODirectorSchedulingTemplate.task")),       new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(new JLabel (JPOMessages.getString("PODirectorSchedulingTemplate.start")),      new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(new JLabel (JPOMessages.getString("PODirectorSchedulingTemplate.end")),        new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(new JLabel (JPOMessages.getString("PODirectorSchedulingTemplate.duration")),   new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		for (int i=0; i<moComponents.length; i++)
		{
			// Only rows of the five dialog types are put on screen. Rows of other types still have
			// components, and readDataFromPanel writes their unchanged values back.
			if (moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_END ||  moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_END_DURATION || moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_START ||  moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_START_DURATION ||  moParms.get(i).getType()==SchedulingOperation.TYPE_DIALOG_START_END )
			{
				// Row 0 holds the headers, so operation i sits in grid row i+1.
				add(moComponents[i][0], new GridBagConstraints(0, i+1, 1, 1, 5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
				add(moComponents[i][1], new GridBagConstraints(1, i+1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				add(moComponents[i][2], new GridBagConstraints(2, i+1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				add(moComponents[i][3], new GridBagConstraints(3, i+1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			}
		}
			
		JPanel loButtonPanel = new JPanel();
		loButtonPanel.setLayout(new FlowLayout());
		
		JButton loOK = new JButton(JPOMessages.getString("PODirectorSchedulingTemplate.ok"));
		loOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mbWasOK = true;
				// Values reach the operations only on this path; Cancel and Standard leave them as
				// they were.
				readDataFromPanel();
				dialogClosing();
			}
		});
		
		JButton loCancel = new JButton(JPOMessages.getString("PODirectorSchedulingTemplate.cancel"));
		loCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialogClosing();
			}
		});
		
		JButton loDefault = new JButton(JPOMessages.getString("PODirectorSchedulingTemplate.standard"));
		loDefault.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Standard disposes at once, without reading the panel.
				mbWasOK = false;
				mbUseStandard = true;
				dispose();
			}
		});
		
		loButtonPanel.add(loOK);
		loButtonPanel.add(loCancel);
		loButtonPanel.add(loDefault);
		// A grid row of 1000 keeps the buttons below every task row as long as there are fewer
		// than 1000 operations.
		add(loButtonPanel, new GridBagConstraints(0, 1000, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}
	
	private void readDataFromPanel()
	{
		for (int i=0; i<moComponents.length; i++)
		{
			Date loStart = ((OCDateInputField)moComponents[i][1]).getDate();
			try {
				// The start is moved to the start of its work-calendar day's interval. If the date
				// lies outside the calendar, only an error is logged and the date is kept as
				// entered.
				POWorkCalendarDay loStartDay = JPOInterface.getAppExt().getWorkCalendar().getDayObject(loStart);
				loStart.setTime(loStartDay.getIntervalFrom().getTime());
			} catch (POExcWorkCalendarExceeded e) { LOG.error("Startdatum außerhalb des Betriebskalenders!");}
			moParms.get(i).setStartDate(loStart);
			Date loEnd = ((OCDateInputField)moComponents[i][2]).getDate();
			try {
				POWorkCalendarDay loEndDateDay = JPOInterface.getAppExt().getWorkCalendar().getDayObject(loEnd);
				// The end is moved in the same way to the end of its day's interval.
				loEnd.setTime(loEndDateDay.getIntervalTo().getTime());
			} catch (POExcWorkCalendarExceeded e) { LOG.error("Startdatum außerhalb des Betriebskalenders!");}
			moParms.get(i).setEndDate(loEnd);
			OCFormattedTextField loField = ((OCFormattedTextField)moComponents[i][3]); 
			// Empty text gives 0; any other text is parsed and stored as typed, so a field showing
			// "2" sets a duration of 2.
			moParms.get(i).setDuration(loField.getText().equals("") ? 0 : loField.getText() == null ? 0 : Integer.parseInt(loField.getText()));
		}
	}
	
	/**
	 * @see javax.swing.JDialog#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
		// pack runs before centering, so the size follows the rows added in init.
		pack();
		moveCenterOnParent();
		super.setVisible(b);
	}

	/**
	 * @see de.eltevio.common.gui.OCEscapeDialog#dialogClosing()
	 */
	public void dialogClosing() {
		// OK and Cancel both close through here; the flags keep whatever values were set before.
		dispose();
	}

}
