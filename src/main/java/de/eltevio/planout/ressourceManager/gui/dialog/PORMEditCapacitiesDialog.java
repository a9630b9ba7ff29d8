/*
 * A modal dialog for changing the daily capacities of a resource over a set of days. It offers
 * four modes: by a percentage, by adding an absolute amount, by setting an absolute value, or by
 * work units, and it applies only to the checked weekdays and holidays. setResource supplies the
 * resource and setMcolCapacities supplies the days; the latter averages the hours of the counted
 * days and shows the average as the default value, and toggling any day box recomputes it.
 * getTargetCapacities then reads the mode and value, drops unselected days from the day list, and
 * turns each remaining day into one PO2CapacityChange per affected resource, splitting the value
 * among group members. The reason box, the comment area and the day boxes are state shared by
 * these steps.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POCapacityChangeType;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.gui.POIdentifiedComboBox;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.PORadioButton;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.ressourceManager.gui.action.PORMApplyAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditCapacitiesAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMQuitDialogAction;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Category;

public class PORMEditCapacitiesDialog extends PODialog {
	private static Category moLog = OCLogCategory
			.getInstance(PORMEditCapacitiesDialog.class);

	/**
	 * Average daily capacity in hours of the counted days. It starts at 8, so the value field
	 * shows 8 before any days are set, and it becomes 0 when nothing can be averaged.
	 */
	private double startWert = 8;

	/**
	 * Shared by every instance and used both to show and to parse the value field. The static
	 * block limits it to two decimals and at least one integer digit, so a half keeps its leading
	 * zero and 1.256 shows as 1.26.
	 */
	private static final NumberFormat moNF = NumberFormat.getInstance();

	private JPanel moButtonPanel = new JPanel();

	private JPanel center = null;

	/**
	 * The days being edited: the very list object passed to setMcolCapacities. getTargetCapacities
	 * removes the days that are not selected from this list.
	 */
	private List<PO2CapacityDay> mcolCapacities;

	private JPanel radioField = null;

	private PORadioButton prozentual = null;

	private PORadioButton absolut = null;

	private PORadioButton moRBAbsolutTo = null;

	private PORadioButton moWorkinUnits = null;

	/**
	 * Holds the entered value; it is built from startWert while startWert is still 8, because that
	 * field is declared earlier.
	 */
	private OCFormattedTextField moChangeTF = new OCFormattedTextField(moNF
			.format(startWert), 4, moNF, JTextField.RIGHT);

	private JPanel moChangePanel = null;

	private POPanel moCheckWeekendPanel;

	private POCheckBox moMondayCheckBox;

	private POCheckBox moTuesdayCheckBox;

	private POCheckBox moWednesdayCheckBox;

	private POCheckBox moThursdayCheckBox;

	private POCheckBox moFridayCheckBox;

	private POCheckBox moSaturdayCheckBox;

	private POCheckBox moSundayCheckBox;

	private POCheckBox moHolidayCheckBox;

	private JButton moOKButton;

	private JButton moCancelButton;

	/**
	 * Makes the four mode buttons mutually exclusive.
	 */
	private final ButtonGroup moGroup = new ButtonGroup();

	private JScrollPane moScroll = new JScrollPane();

	private JLabel einheitsLabel;

	/**
	 * Set by setResource; read for the unit label and to find the resources that receive changes
	 * in getTargetCapacities.
	 */
	private PO2Resource moResource;

	private JLabel commentLabel = new JLabel(JPOMessages
			.getString("l_rm_aenderungskommentar"));

	private POTextArea newCommentTextField = new POTextArea(new POIdentifier(
			this, "Kommentar"), null, new JComponent[] { commentLabel });

	private JLabel moChangeTypeLabel = new JLabel(JPOMessages
			.getString("l_Aenderungsgrund"));

	private POIdentifiedComboBox moChangeType;

	static {
		moNF.setMaximumFractionDigits(2);
		moNF.setMinimumIntegerDigits(1);
	}

	public PORMEditCapacitiesDialog(POIdentifier poIdentifier) {
		super(poIdentifier, JOptionPane.getRootFrame(), JPOMessages
				.getString("l_cap_changing"), true);
		moveCenterOnParent();
		// initialize builds every component, so the day boxes, mode buttons and OK button exist
		// only after this call; setResource and setMcolCapacities depend on them.
		initialize();
	}

	/**
	 * Averages the capacity of the days whose weekday box is checked. A day whose work calendar
	 * entry cannot be found is not counted. Capacities are read as minutes, turned into
	 * milliseconds, averaged and divided by 3600000 to give hours: days of 480 and 360 give
	 * 28800000 and 21600000 ms, an average of 25200000, so 7 hours.
	 */
	private void calculateStartWert() {
		try {
			// Reset first so a changed selection never adds to an earlier average; any exception,
			// such as the day list not being set yet, ends in 0 through the catch below.
			startWert = 0.0;
			int index = 0;
			Iterator<PO2CapacityDay> iter = mcolCapacities.iterator();
			while (iter.hasNext()) {
				PO2CapacityDay loCapDay = iter.next();
				POWorkCalendarDay loBKDay = getDayForRes(loCapDay
						.getResourceFK(), loCapDay.getCapacityDayDate());
				if (null != loBKDay) {
					Calendar loCalendar = GregorianCalendar.getInstance();
					loCalendar.setTime(loCapDay.getCapacityDayDate());
					int liDayOfWeek = loCalendar.get(Calendar.DAY_OF_WEEK);

					// Each continue jumps to the next day of the while loop, so the day is neither
					// summed nor counted. A holiday is counted only if both its weekday box and
					// the holiday box are checked.
					switch (liDayOfWeek) {
					case Calendar.MONDAY:
						if (!moMondayCheckBox.isSelected()
								|| (loBKDay.getDayType() == TagesTyp.FEIERTAG
										.getID() && !moHolidayCheckBox
										.isSelected())) {
							continue;
						}
						break;
					case Calendar.TUESDAY:
						if (!moTuesdayCheckBox.isSelected()
								|| (loBKDay.getDayType() == TagesTyp.FEIERTAG
										.getID() && !moHolidayCheckBox
										.isSelected())) {
							continue;
						}
						break;
					case Calendar.WEDNESDAY:
						if (!moWednesdayCheckBox.isSelected()
								|| (loBKDay.getDayType() == TagesTyp.FEIERTAG
										.getID() && !moHolidayCheckBox
										.isSelected())) {
							continue;
						}
						break;
					case Calendar.THURSDAY:
						if (!moThursdayCheckBox.isSelected()
								|| (loBKDay.getDayType() == TagesTyp.FEIERTAG
										.getID() && !moHolidayCheckBox
										.isSelected())) {
							continue;
						}
						break;
					case Calendar.FRIDAY:
						if (!moFridayCheckBox.isSelected()
								|| (loBKDay.getDayType() == TagesTyp.FEIERTAG
										.getID() && !moHolidayCheckBox
										.isSelected())) {
							continue;
						}
						break;
					case Calendar.SATURDAY:
						if (!moSaturdayCheckBox.isSelected()
								|| (loBKDay.getDayType() == TagesTyp.FEIERTAG
										.getID() && !moHolidayCheckBox
										.isSelected())) {
							continue;
						}
						break;
					case Calendar.SUNDAY:
						if (!moSundayCheckBox.isSelected()
								|| (loBKDay.getDayType() == TagesTyp.FEIERTAG
										.getID() && !moHolidayCheckBox
										.isSelected())) {
							continue;
						}
						break;
					}
					startWert += (loCapDay.getCapacity()) * 60.0 * 1000.0;
					index++;
				}
			}
			// With no counted day, the sum stays 0 and the division is skipped, giving 0 hours.
			if (index != 0) {
				startWert = startWert / (double) index;
			}
			startWert = startWert / 3600000;
			// For a single day, its active change, if there is one, fills the comment area and the
			// reason box, so an edit starts from the stored values.
			if (mcolCapacities.size() == 1) {
				PO2CapacityDay loDay = mcolCapacities.get(0);
				if (null != loDay.getCapacityChanges()) {
					PO2CapacityChange loChage = loDay.getCapacityChanges()
							.getActiveChange();
					if (loChage != null) {
						newCommentTextField.setText(loChage.getComment());
						Object loType = POCapacityChangeType
								.findType(loChage.getChangeType());
						Object loSelected = moChangeType.getSelectedItem();
						// Selecting a different item runs the combo box listener from getCenter,
						// which clicks the 'absolute to' button and sets the field to 0; the
						// equality check avoids that when the type already matches. Both callers
						// write startWert into the field afterwards.
						if (!Objects.equals(loType, loSelected)) {
							moChangeType.setSelectedItem(loType);
						}
					}
				}
			}
		} catch (Exception ex) {
			moLog.error(ex, ex);
			startWert = 0;
		}
	}


	/**
	 * Finds the work calendar day for the date in the resource's calendar. Returns null when
	 * getDayObject throws POExcWorkCalendarExceeded, and calculateStartWert then skips that day.
	 */
	private POWorkCalendarDay getDayForRes(long plResourceFK,
			Date poDayDate) {
		try {
			JPOInterfaceResource loRes = JPOInterface.getInstance()
					.getResource(plResourceFK);
			return JPOInterface.getAppExt().getWorkCalendar()
					.getDayObject(poDayDate, loRes.getCalendarFK());
		} catch (POExcWorkCalendarExceeded e) {
			moLog.error(e);
			return null;
		}
	}

	/**
	 * getCenter must run first, because it creates the day boxes and the OK button that the lines
	 * below use.
	 */
	private void initialize() {
		getContentPane().add(getCenter());
		pack();
		setLocationRelativeTo(null);
		getRootPane().setDefaultButton(moOKButton);
		// Toggling any weekday or holiday box recalculates the average and writes it into the
		// value field, replacing whatever the user typed.
		ActionListener loFiack = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				calculateStartWert();
				moChangeTF.setText(moNF.format(startWert));
			}
		};
		moMondayCheckBox.addActionListener(loFiack);
		moTuesdayCheckBox.addActionListener(loFiack);
		moWednesdayCheckBox.addActionListener(loFiack);
		moThursdayCheckBox.addActionListener(loFiack);
		moFridayCheckBox.addActionListener(loFiack);
		moSaturdayCheckBox.addActionListener(loFiack);
		moSundayCheckBox.addActionListener(loFiack);
		moHolidayCheckBox.addActionListener(loFiack);
	}

	/**
	 * Builds the content panel once and caches it. Grid rows: 0 reason, 1 mode buttons, 2 value
	 * field with unit label, 3 day boxes, 4 comment, 6 buttons.
	 */
	private JPanel getCenter() {
		if (center == null) {
			center = new JPanel();
			center.setLayout(new java.awt.GridBagLayout());

			List<POCapacityChangeType> loItems= new Vector<POCapacityChangeType>();
			// A leading null entry lets the user pick no reason; getTargetCapacities then stores a
			// null change type.
			loItems.add(null);
			Vector<POCapacityChangeType> loTypes = new Vector<POCapacityChangeType>();
			for (POCapacityChangeType loType : POCapacityChangeType.getChangeTypes()) {
				// Types whose names equal the localized weekend/holiday name or the working day
				// name are left out of the list.
				if (!loType.getName().equals(JPOMessages.getString("l_com_Tagestyp_Wochenende")+"/"+
						JPOMessages.getString("l_com_Tagestyp_feiertag")) &&
				!loType.getName().equals(JPOMessages.getString("l_com_Tagestyp_arbeitstag"))) {
					loTypes.add(loType);
				}
			}
			loItems.addAll(loTypes);
			moChangeType = new POIdentifiedComboBox(new POIdentifier(this,
					"Änderungsgrund"), null,
					new JComponent[] { moChangeTypeLabel });
			moChangeType
					.setModel(new javax.swing.DefaultComboBoxModel(loItems
							.toArray()));

			// Choosing a reason switches to the 'absolute to' mode. doClick runs that button's
			// listener, which writes startWert, so "0" is set after it to take effect.
			moChangeType.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					moRBAbsolutTo.doClick();
					moChangeTF.setText("0");
				}

			});

			center.add(moChangeType, new java.awt.GridBagConstraints(1, 0, 1,
					1, 1.0, 0.0, java.awt.GridBagConstraints.WEST,
					java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(
							5, 5, 5, 5), 0, 0));

			center.add(moChangeTypeLabel, new java.awt.GridBagConstraints(0, 0,
					1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(
							5, 5, 5, 5), 0, 0));

			radioField = new JPanel();
			radioField.setLayout(new javax.swing.BoxLayout(radioField,
					BoxLayout.Y_AXIS));
			radioField.add(getProzentual(), null);
			radioField.add(getAbsolut(), null);
			radioField.add(getRBAbsolutTo(), null);
			radioField.add(getWorkingUnits(), null);

			center.add(radioField, new java.awt.GridBagConstraints(1, 1, 1, 1,
					1.0, 0.0, java.awt.GridBagConstraints.WEST,
					java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(
							5, 5, 5, 5), 0, 0));

			moChangePanel = new JPanel(new java.awt.GridBagLayout());

			newCommentTextField.setRows(3);
			newCommentTextField.setColumns(40);
			newCommentTextField.setBorder(moChangeTF.getBorder());
			newCommentTextField.setLineWrap(true);
			newCommentTextField.setWrapStyleWord(true);
			// The comment area is shown through moScroll, and moScroll is what gets placed in the
			// grid.
			moScroll.getViewport().add(newCommentTextField);
			moScroll.setBorder(null);

			center.add(moChangeTF, new java.awt.GridBagConstraints(1, 2, 1, 1,
					1.0, 0.0, java.awt.GridBagConstraints.WEST,
					java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(
							5, 5, 5, 5), 0, 0));
			center.add(
					getEinheitLabel(),
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
							new Insets(5, 5, 5, 5), 0, 0));
			center.add(getCheckWeekendPanel(), new java.awt.GridBagConstraints(
					1, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(
							5, 5, 5, 5), 0, 0));
			center.add(moScroll, new GridBagConstraints(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			center.add(commentLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			// getButtonPanel also creates moOKButton, which initialize needs afterwards.
			center.add(getButtonPanel(), new java.awt.GridBagConstraints(0, 6,
					2, 1, 1, 0, java.awt.GridBagConstraints.WEST,
					java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(
							0, 5, 2, 5), 0, 0));
		}
		return center;
	}

	private JLabel getEinheitLabel() {
		if (einheitsLabel == null) {
			einheitsLabel = new JLabel(JPOMessages
					.getString("l_chache_cap_dialog_at"));
			einheitsLabel.setVerticalAlignment(SwingConstants.CENTER);
		}
		return einheitsLabel;
	}

	public List<PO2CapacityDay> getMcolCapacities() {
		return mcolCapacities;
	}

	/**
	 * Stores the list itself, not a copy, then recomputes the average and shows it. Must be called
	 * before getTargetCapacities, which iterates and trims this list.
	 */
	public void setMcolCapacities(List<PO2CapacityDay> mcolCapacities) {
		this.mcolCapacities = mcolCapacities;
		calculateStartWert();
		moChangeTF.setText(moNF.format(startWert));
	}

	public void setUserComment(String pstrComment) {
		newCommentTextField.setText(pstrComment);
	}

	private JRadioButton getProzentual() {
		if (prozentual == null) {
			prozentual = new PORadioButton(new POIdentifier(this,
					"Prozentuale Änderung"));
			prozentual.setText(JPOMessages
					.getString("l_prozentuale_Aenderung_um"));
			moGroup.add(prozentual);
			prozentual.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					initUnitLabel(moResource, 1);
					// 100 is read by getTargetCapacities as a factor of 1, so leaving it unchanged
					// keeps every capacity as it is.
					moChangeTF.setText("100");
					moChangeTF.setFormat(moNF);
					moChangeTF.requestFocus();
				}

			});

		}
		return prozentual;
	}

	/**
	 * @param poRes
	 * @param type
	 *            1 = prozent<br>
	 *            2= Einheiten + Res<br>
	 *            3= Einheiten + Res <br>
	 *            4= Einheiten
	 */
	private void initUnitLabel(PO2Resource poRes, int type) {
		// The unit suffix, with a leading space, comes from the resource property capacity_unit
		// and is used only by types 2 and 3. Any other type value leaves the label as it is.
		String lstrUnit = "";
		if (null != poRes && null != poRes.getProperty("capacity_unit")) {
			lstrUnit = " " + poRes.getProperty("capacity_unit");
		}
		switch (type) {
		case 1:
			getEinheitLabel().setText(JPOMessages.getString("l_to_perc"));
			break;
		case 2:
			getEinheitLabel().setText(
					JPOMessages.getString("l_chache_cap_dialog_to")
							+ lstrUnit);
			break;
		case 3:
			getEinheitLabel().setText(
					JPOMessages.getString("l_chache_cap_dialog_at")
							+ lstrUnit);
			break;
		case 4:
			getEinheitLabel().setText(JPOMessages.getString("l_um_Einheiten"));
			break;
		default:
			break;
		}
	}

	/**
	 * Absolute 'by' mode, selected by default; its value in hours is added to each day's capacity.
	 */
	private JRadioButton getAbsolut() {
		if (absolut == null) {
			absolut = new PORadioButton(new POIdentifier(this,
					"Absolute Änderung um"));
			absolut.setText(JPOMessages
					.getString("l_absolute_Aenderung_um_taeglich"));
			moGroup.add(absolut);
			absolut.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					initUnitLabel(moResource, 3);
					moChangeTF.setText(moNF.format(startWert));
					moChangeTF.setFormat(moNF);
					moChangeTF.requestFocus();
				}

			});
			// setSelected does not fire action listeners, so the label keeps its initial text
			// until setResource sets it.
			absolut.setSelected(true);
		}
		return absolut;
	}

	/**
	 * Absolute 'to' mode: each selected day gets the entered hours as its new capacity.
	 */
	private JRadioButton getRBAbsolutTo() {
		if (moRBAbsolutTo == null) {
			moRBAbsolutTo = new PORadioButton(new POIdentifier(this,
					"Absolute Änderung auf"));
			moRBAbsolutTo.setText(JPOMessages
					.getString("l_absolute_Aenderung_auf_taeglich"));
			moGroup.add(moRBAbsolutTo);
			moRBAbsolutTo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					initUnitLabel(moResource, 2);
					moChangeTF.setText(moNF.format(startWert));
					moChangeTF.setFormat(moNF);
					moChangeTF.requestFocus();
				}

			});
			moRBAbsolutTo.setSelected(false);
		}
		return moRBAbsolutTo;
	}

	/**
	 * Work unit mode. Its value starts at 0, and setResource disables it for resources with
	 * children.
	 */
	private JRadioButton getWorkingUnits() {
		if (moWorkinUnits == null) {
			moWorkinUnits = new PORadioButton(new POIdentifier(this,
					"Änderung nach Arbeitseinheiten"));
			moWorkinUnits.setText(JPOMessages
					.getString("l_Aenderung_nach_Arbeitseinheiten"));
			moGroup.add(moWorkinUnits);
			moWorkinUnits.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					initUnitLabel(moResource, 4);
					moChangeTF.setText("0");
					moChangeTF.setFormat(moNF);
					moChangeTF.requestFocus();

				}

			});
		}
		return moWorkinUnits;
	}

	/**
	 * Creates the eight day boxes once, all checked, so every day counts until the user unchecks
	 * one. They fill a 3 by 3 grid, leaving the last cell empty.
	 */
	private JPanel getCheckWeekendPanel() {
		if (null == moCheckWeekendPanel) {
			moCheckWeekendPanel = new POPanel(
					new POIdentifier(this, "Wochentage"));
			moMondayCheckBox = new POCheckBox(new POIdentifier(
					moCheckWeekendPanel, "Montag"));
			moTuesdayCheckBox = new POCheckBox(new POIdentifier(
					moCheckWeekendPanel, "Dienstag"));
			moWednesdayCheckBox = new POCheckBox(new POIdentifier(
					moCheckWeekendPanel, "Mittwoch"));
			moThursdayCheckBox = new POCheckBox(new POIdentifier(
					moCheckWeekendPanel, "Donnerstag"));
			moFridayCheckBox = new POCheckBox(new POIdentifier(
					moCheckWeekendPanel, "Freitag"));
			moSaturdayCheckBox = new POCheckBox(new POIdentifier(
					moCheckWeekendPanel, "Samstag"));
			moSundayCheckBox = new POCheckBox(new POIdentifier(
					moCheckWeekendPanel, "Sonntag"));
			moHolidayCheckBox = new POCheckBox(new POIdentifier(
					moCheckWeekendPanel, "Feiertag"));

			moCheckWeekendPanel.setLayout(new GridLayout(3, 3));
			moCheckWeekendPanel.setBorder(BorderFactory.createEtchedBorder());
			moMondayCheckBox.setText(JPOMessages.getString("l_montag"));
			moMondayCheckBox.setSelected(true);
			moTuesdayCheckBox.setText(JPOMessages.getString("l_dienstag"));
			moTuesdayCheckBox.setSelected(true);
			moWednesdayCheckBox.setText(JPOMessages.getString("l_mittwoch"));
			moWednesdayCheckBox.setSelected(true);
			moThursdayCheckBox.setText(JPOMessages.getString("l_donnerstag"));
			moThursdayCheckBox.setSelected(true);
			moFridayCheckBox.setText(JPOMessages.getString("l_freitag"));
			moFridayCheckBox.setSelected(true);
			moSaturdayCheckBox.setText(JPOMessages.getString("l_samstag"));
			moSaturdayCheckBox.setSelected(true);
			moSundayCheckBox.setText(JPOMessages.getString("l_sonntag"));
			moSundayCheckBox.setSelected(true);
			moHolidayCheckBox.setText(JPOMessages.getString("l_Feriertage"));
			moHolidayCheckBox.setSelected(true);

			moCheckWeekendPanel.add(moMondayCheckBox);
			moCheckWeekendPanel.add(moTuesdayCheckBox);
			moCheckWeekendPanel.add(moWednesdayCheckBox);
			moCheckWeekendPanel.add(moThursdayCheckBox);
			moCheckWeekendPanel.add(moFridayCheckBox);
			moCheckWeekendPanel.add(moSaturdayCheckBox);
			moCheckWeekendPanel.add(moSundayCheckBox);
			moCheckWeekendPanel.add(moHolidayCheckBox);
		}

		return moCheckWeekendPanel;
	}

	/**
	 * First builds loValues with one target capacity per day, removing each unselected day from
	 * mcolCapacities through the iterator so that index i of both lists refers to the same day.
	 * Then it creates one change for each affected resource and each remaining day.
	 */
	public List<PO2CapacityChange> getTargetCapacities() {
		// Diese Liste enthällt die Zielkapazitäten für die entsprechenden Tage
		// (Index).
		List<Double> loValues = new Vector<Double>();

		if (prozentual.isSelected()) {
			double ldValue = 100.0;
			try {
				// longValue keeps only the whole part, and abs drops a sign, so 150 becomes a
				// factor of 1.5 and -50 a factor of 0.5. On a parse error the factor stays 1.
				ldValue = moNF.parse(moChangeTF.getText()).longValue();
			} catch (ParseException e) {
				moLog.error(e, e);
			}
			ldValue = Math.abs(ldValue);
			ldValue = ldValue / 100;
			Iterator<PO2CapacityDay> loIter = mcolCapacities.iterator();
			while (loIter.hasNext()) {
				PO2CapacityDay loOneDay = loIter.next();
				if (mustBeCalculated(loOneDay)) {
					loValues.add(ldValue * loOneDay.getCapacity());
				} else {
					loIter.remove();
				}
			}
		} else {

			if (moWorkinUnits.isSelected()) {
				try {
					// If the text cannot be parsed, the catch below leaves loValues empty and no
					// day is removed.
					Number loChange = moNF.parse(moChangeTF.getText());
					Iterator<PO2CapacityDay> loIter = mcolCapacities.iterator();
					while (loIter.hasNext()) {
						PO2CapacityDay loOneDay = loIter
								.next();
						PO2Resource loRes = (PO2Resource) JPOInterface
								.getInstance()
								.getResource(loOneDay.getResourceFK());
						if (mustBeCalculated(loOneDay)) {
							// Assiniert Einheiten in Ressourcenstunden und
							// dann in Stunden.

							double liFactor = loRes.getCapType()
									.shouldSelect() ? loRes.getDefaultCapacity()
									/ 1000.0 / 60.0 : 0.0;

							// liFactor is the default capacity divided by 60000 when the
							// resource's capacity type says so, and 0 otherwise. With a default of
							// 28800000 and a value of 2, the day gains 960; the result is never
							// below 0.
							loValues.add(Math.max(loOneDay.getCapacity()
									+ liFactor * loChange.doubleValue(), 0.0));
						} else {
							loIter.remove();
						}
					}
				} catch (ParseException e) {
					moLog.error(e, e);
				}
			} else if (moRBAbsolutTo.isSelected()) {
				// Neue Ressourcenkapazität
				// wird in Min verrechnet
				double ldInputValue = 8.0;
				double llTempValue = 0;
				// The value is taken as hours, and times 60 gives minutes: 7.5 becomes 450 and
				// negative input becomes 0. On a parse error, 8 hours (480) is used.
				try {
					ldInputValue = ((Number) moNF.parseObject(moChangeTF
							.getText())).doubleValue();
				} catch (ParseException e) {
					moLog.error(e, e);
				}
				Iterator<PO2CapacityDay> loIter = mcolCapacities.iterator();
				while (loIter.hasNext()) {
					PO2CapacityDay loOneDay = loIter.next();
					if (mustBeCalculated(loOneDay)) {
						llTempValue = ldInputValue * 60;
						if (llTempValue < 0) {
							llTempValue = 0;
						}
						loValues.add(llTempValue);
					} else {
						loIter.remove();
					}
				}
			} else {// absolut
				// wird in Min verrechnet
				double ldInputValue = 0.0;
				Double llTempValue = 0.0;
				// The entered hours times 60 are added to the day's minutes: 480 with -2 gives
				// 360, and a result below 0 is set to 0. On a parse error nothing is added.
				try {
					ldInputValue = ((Number) moNF.parseObject(moChangeTF
							.getText())).doubleValue();
				} catch (ParseException e) {
					moLog.error(e, e);
				}
				Iterator<PO2CapacityDay> loIter = mcolCapacities.iterator();
				while (loIter.hasNext()) {
					PO2CapacityDay loOneDay = loIter.next();
					if (mustBeCalculated(loOneDay)) {
						llTempValue = loOneDay.getCapacity() + ldInputValue
								* 60;
						if (llTempValue < 0) {
							llTempValue = 0.0;
						}
						loValues.add(llTempValue.doubleValue());
					} else {
						loIter.remove();
					}
				}
			}
		}

		// erstelle für jeden Tag ein CapacityChange
		List<PO2CapacityChange> loReturn = new Vector<PO2CapacityChange>();

		// A group resource is replaced by its leaf descendants with a positive hierarchy factor,
		// while a resource without children stands for itself. With no resource set, the list
		// stays empty and no change is returned.
		PO2Resource loRes = moResource;
		List<JPOInterfaceResource> loResList = new Vector<JPOInterfaceResource>();
		if (null != loRes) {
			if (loRes.getChildren().size() > 0) {
				List<PO2Resource> loChilds = new Vector<PO2Resource>();
				loRes.getChildrenRecursiv(loChilds);
				for (PO2Resource loChild : loChilds) {
					if (loChild.getChildren().size() == 0 // Blatt
							&& loChild.getHierarchyFactor() > 0) {// mit Einfluss
																	// auf die
																	// Gruppe
						loResList.add(loChild);
					}
				}
			} else {
				loResList.add(loRes);
			}
		}
		// Each target is split evenly among the resources and, when there are several, divided by
		// each one's hierarchy factor: 480 over 3 leaves with factor 0.5 gives 480/3/0.5 = 320.
		// The int cast drops any fraction.
		double ldAmountRes = loResList.size();
		for (JPOInterfaceResource loOneRes : loResList) {
			double ldGroupFact = 1;
			if (ldAmountRes > 1 && loOneRes.getHierarchyFactor() != 0) {
				ldGroupFact = loOneRes.getHierarchyFactor();
			}

			for (int i = 0; i < mcolCapacities.size(); i++) {
				try {
					PO2CapacityDay loDay = mcolCapacities
							.get(i);
					Double llCap = loValues.get(i);

					PO2CapacityChange loChange = new PO2CapacityChange();
					loChange.setActive(true);
					// The calendar day is looked up in the calendar of the receiving resource, not
					// that of the day's own resource.
					long llCalID = loOneRes.getCalendarFK();
					loChange.setCalendarDayFK(JPOInterface.getAppExt()
							.getWorkCalendar().getDayObject(
									loDay.getCapacityDayDate(), llCalID)
							.getID());
					loChange.setCapacity((int) (llCap / ldAmountRes / ldGroupFact));
					loChange.setResourceFK(loOneRes.getID());
					loChange.setComment(getChangeReason());
					// The reason is stored as the string form of the selected item, or null for
					// the empty first entry.
					Object loChangeType = moChangeType.getSelectedItem();
					loChange.setChangeType(null != loChangeType ? String
							.valueOf(loChangeType) : null);
					
					loReturn.add(loChange);
				} catch (Exception ex) {
					// A failure for one day is logged, and only that change is left out.
					moLog.error(ex, ex);
				}
			}
		}

		return loReturn;
	}

	/**
	 * gibt an ob die übergebenen Kapazitäteselement auch wirklich berechnet
	 * werden sollen.
	 * 
	 * @param poSingleCapacityElementToCheck
	 * @return
	 */
	private boolean mustBeCalculated(
			PO2CapacityDay poSingleCapacityElementToCheck) {
		// A holiday in the day's resource calendar is decided by the holiday box alone, whatever
		// its weekday; other days are decided by their weekday box. If getDayObject throws
		// POExcWorkCalendarExceeded, the warning is logged and false is returned.
		boolean lbReturn = false;
		// check, if this perticular day must be selected or not.
		try {

			JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(
					poSingleCapacityElementToCheck.getResourceFK());
			long llCalID = loRes.getCalendarFK();
			if ((JPOInterface.getAppExt().getWorkCalendar().getDayObject(
					poSingleCapacityElementToCheck.getCapacityDayDate(), llCalID)
					.getDayType() == TagesTyp.FEIERTAG.getID())) {
				if (moHolidayCheckBox.isSelected()) {
					lbReturn = true;
				}
			} else {
				Calendar loCalendar = Calendar.getInstance();
				loCalendar.setTime(poSingleCapacityElementToCheck
						.getCapacityDayDate());
				switch (loCalendar.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY:
					if (moSundayCheckBox.isSelected()) {
						lbReturn = true;
					}
					break;
				case Calendar.MONDAY:
					if (moMondayCheckBox.isSelected()) {
						lbReturn = true;
					}
					break;
				case Calendar.TUESDAY:
					if (moTuesdayCheckBox.isSelected()) {
						lbReturn = true;
					}
					break;
				case Calendar.WEDNESDAY:
					if (moWednesdayCheckBox.isSelected()) {
						lbReturn = true;
					}
					break;
				case Calendar.THURSDAY:
					if (moThursdayCheckBox.isSelected()) {
						lbReturn = true;
					}
					break;
				case Calendar.FRIDAY:
					if (moFridayCheckBox.isSelected()) {
						lbReturn = true;
					}
					break;
				case Calendar.SATURDAY:
					if (moSaturdayCheckBox.isSelected()) {
						lbReturn = true;

					}
					break;
				default:
					lbReturn = false;
					break;
				}
			}
		} catch (POExcWorkCalendarExceeded e) {
			moLog.warn(e,e);
		}
		return lbReturn;
	}

	@Override
	public void dialogClosing() {
		this.dispose();
	}

	public PO2Resource getResource() {
		return moResource;
	}

	/**
	 * poRes must not be null, since its children are read at once. Resources with children cannot
	 * use the work unit mode, and the label is set for the default 'by' mode with the resource's
	 * unit.
	 */
	public void setResource(PO2Resource poRes) {
		this.moResource = poRes;
		if (moResource.getChildren().size() > 0) {
			moWorkinUnits.setEnabled(false);
		}
		initUnitLabel(moResource, 3);
	}

	public String getChangeReason() {
		return newCommentTextField.getText();
	}

	/**
	 * Each call builds new actions and adds another pair of buttons to moButtonPanel; getCenter
	 * calls it once.
	 */
	public JPanel getButtonPanel() {

		Action quit = new PORMQuitDialogAction(this);
		Action uebernehmen = new PORMEditCapacitiesAction(moIdentifier, this);

		// OK runs an apply action built from the edit action and the quit action, while Cancel
		// runs only the quit action.
		Action ok = new PORMApplyAction(JPOMessages.getString("b_apply"),
				new Action[] { uebernehmen, quit });

		moButtonPanel.setLayout(new java.awt.GridBagLayout());
		moOKButton = new JButton(JPOMessages.getString("b_OK"));
		moOKButton.setAction(ok);
		moCancelButton = new JButton(JPOMessages.getString("b_cancel"));
		moCancelButton.setAction(quit);

		moButtonPanel.add(moOKButton, new java.awt.GridBagConstraints(0, 0, 1,
				1, 1, 0, java.awt.GridBagConstraints.CENTER,
				java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0,
						0), 0, 0));

		moButtonPanel.add(moCancelButton, new java.awt.GridBagConstraints(1, 0,
				1, 1, 1, 0, java.awt.GridBagConstraints.CENTER,
				java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0,
						0), 0, 0));

		return moButtonPanel;
	}
}
