/*
 * Presents a dialog for picking a country, one of its holiday regions, a start and end date and a
 * holiday-as-workday flag, which callers read back after it closes. Construction presets both
 * dates from the given work calendar and builds the panels. It then fills the region list for the
 * initially selected country, and rebuilds that list on every country change. OK stores a success
 * flag only when both dates lie inside the calendar's first and last day and start is not after
 * end. Otherwise it shows an error and keeps the dialog open.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import de.jollyday.CalendarHierarchy;
import de.jollyday.HolidayManager;
import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PORMApplyHolidayDialog extends OCEscapeDialog {
	/**
	 * Each entry pairs a localized display name with the two-letter code that getCountry returns;
	 * the first entry is the initial selection used when the region list is first built.
	 */
	private final JComboBox moCountryBox = new JComboBox(new Vector(Arrays.asList(new LocalCountryWrappy[] {
			new LocalCountryWrappy(JPOMessages
					.getString("PORMApplyHolidayDialog.labelGerman"), "de"),
			new LocalCountryWrappy(JPOMessages
					.getString("PORMApplyHolidayDialog.labelAustria"), "at"),
			new LocalCountryWrappy(JPOMessages
					.getString("PORMApplyHolidayDialog.labelItaly"), "it"),
			new LocalCountryWrappy(JPOMessages
					.getString("PORMApplyHolidayDialog.labelFrance"), "fr"),
			new LocalCountryWrappy(JPOMessages
					.getString("PORMApplyHolidayDialog.labelBelgium"), "be"),

			new LocalCountryWrappy(JPOMessages
					.getString("PORMApplyHolidayDialog.labelSwiss"), "ch") })));

	private final JComboBox moRegionBox = new JComboBox();

	/**
	 * Set to true only by onOkiDoki after validation passes, so cancelling or closing the window
	 * leaves it false.
	 */
	private boolean mbWasOK = false;

	private final JCheckBox useHolidayAsWD = new JCheckBox();

	private final OCDateInputField moStart = new OCDateInputField();

	private final OCDateInputField moEnd = new OCDateInputField();

	/**
	 * Supplies the default dates and the allowed range that onOkiDoki checks against.
	 */
	private final PO2WorkCalendar2 moCal;

	public PORMApplyHolidayDialog(final PO2WorkCalendar2 poCal) {
		super(PORessourceManagerFrame.getInstance(), JPOMessages
				.getString("PORMApplyHolidayDialog.title"), true);
		this.moCal = poCal;
		init();
	}

	public boolean wasOK() {
		return this.mbWasOK;
	}

	private void init() {
		// Clones are stored so that editing the date fields does not change the Date objects held
		// by the calendar's days.
		this.moStart.setValue(this.moCal.getFirstDay().getDate().clone());
		this.moEnd.setValue(this.moCal.getLastDay().getDate().clone());
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.getButtonPanel(),
				BorderLayout.SOUTH);
		this.getContentPane().add(this.getCenterPanel(), BorderLayout.CENTER);
		// Runs after the panels exist, filling regions for the initial country; later refreshes
		// come from the listener added in getCenterPanel.
		this.createRegionModel();
	}

	/**
	 * Fills the region box with the sub-regions of the selected country.
	 */
	private void createRegionModel() {
		// The display text, not the stored code, is matched against the same message keys used to
		// build the box and turned into the identifier for HolidayManager; text that matches no
		// key is passed on unchanged.
		String lstrCountry = this.moCountryBox.getSelectedItem().toString();
		if (lstrCountry.equals(JPOMessages
				.getString("PORMApplyHolidayDialog.labelGerman"))) {
			lstrCountry = JPOMessages.getString("PORMApplyHolidayDialog.8");
		} else if (lstrCountry.equals(JPOMessages
				.getString("PORMApplyHolidayDialog.labelAustria"))) {
			lstrCountry = "at";
		} else if (lstrCountry.equals(JPOMessages
				.getString("PORMApplyHolidayDialog.labelSwiss"))) {
			lstrCountry = "ch";
		} else if (lstrCountry.equals(JPOMessages
				.getString("PORMApplyHolidayDialog.labelItaly"))) {
			lstrCountry = "it";
		} else if (lstrCountry.equals(JPOMessages
				.getString("PORMApplyHolidayDialog.labelFrance"))) {
			lstrCountry = "fr";
		} else if (lstrCountry.equals(JPOMessages
				.getString("PORMApplyHolidayDialog.labelBelgium"))) {
			lstrCountry = "be";
		}

		// The children of the country's top-level calendar hierarchy become the region choices, so
		// an identifier with no sub-regions yields an empty region box.
		HolidayManager loHolMan = HolidayManager.getInstance(lstrCountry);

		List<LocalHierDiscWrappy> loVals = new Vector<LocalHierDiscWrappy>();
		for (CalendarHierarchy loH : loHolMan.getCalendarHierarchy()
				.getChildren().values()) {
			LocalHierDiscWrappy loWrappy = new LocalHierDiscWrappy();
			loWrappy.moHier = loH;
			loVals.add(loWrappy);
		}
		// Sorted alphabetically by description through LocalHierDiscWrappy.compareTo, which is
		// also what the box displays.
		Collections.sort(loVals);
		this.moRegionBox.setModel(new DefaultComboBoxModel(loVals.toArray()));
	}

	/**
	 * Reads the code from the wrapper instead of mapping the display text back, as
	 * createRegionModel does.
	 */
	public String getCountry() {
		return ((LocalCountryWrappy) this.moCountryBox.getSelectedItem()).mstrCode;
	}

	/**
	 * Returns the hierarchy id of the selected region, so a region must be selected when this is
	 * called.
	 */
	public String getRegion() {
		return ((LocalHierDiscWrappy) this.moRegionBox.getSelectedItem()).moHier
				.getId();
	}

	private JPanel getCenterPanel() {
		// Registered once here, since getCenterPanel is only called from init; each country change
		// replaces the whole region model.
		this.moCountryBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PORMApplyHolidayDialog.this.createRegionModel();
			}
		});

		JPanel loCenterPan = new JPanel(new GridBagLayout());

		loCenterPan.add(new JLabel(JPOMessages
				.getString("PORMApplyHolidayDialog.country")),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		loCenterPan.add(this.moCountryBox, new GridBagConstraints(1, 0, 1, 1, 1,
				0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		loCenterPan.add(new JLabel(JPOMessages
				.getString("PORMApplyHolidayDialog.region")),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		loCenterPan.add(this.moRegionBox, new GridBagConstraints(1, 1, 1, 1, 1,
				0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		loCenterPan.add(
				new JLabel(JPOMessages
						.getString("PORMApplyHolidayDialog.startLabel")),
				new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		loCenterPan.add(this.moStart, new GridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		loCenterPan.add(new JLabel(JPOMessages
				.getString("PORMApplyHolidayDialog.endLabel")),
				new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		loCenterPan.add(this.moEnd, new GridBagConstraints(1, 3, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		
		// Grid rows 4 to 6 hold no components and so take no height, leaving this row directly
		// under the end date.
		loCenterPan.add(new JLabel(JPOMessages.getString("rm_feiertag_alsarbeitstag")), new GridBagConstraints(0, 7,
				1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		loCenterPan.add(this.useHolidayAsWD, new GridBagConstraints(1, 7,
				1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		return loCenterPan;

	}

	private void onOkiDoki() {
		// The dialog is accepted only if start and end each lie within the calendar's first and
		// last day, inclusive, and start is not after end; for example, start on the calendar's
		// tenth day and end on its fifth is rejected.
		if (!(this.moCal.getFirstDay().getDate().getTime() <= this.moStart
				.getDate().getTime()
				&& this.moCal.getLastDay().getDate().getTime() >= this.moStart
						.getDate().getTime()
				&& this.moCal.getFirstDay().getDate().getTime() <= this.moEnd
						.getDate().getTime() && this.moCal.getLastDay()
				.getDate().getTime() >= this.moEnd.getDate().getTime())
				|| !(this.moStart.getDate().getTime() <= this.moEnd.getDate()
						.getTime())) {
			JOCErrorHandler.showMessageDialog(PORessourceManagerFrame
					.getInstance(), JPOMessages
					.getString("PORMApplyHolidayDialog.messageWrongInterval")
					);
		} else {
			this.mbWasOK = true;
			dispose();
		}
	}

	private JPanel getButtonPanel() {
		JPanel loPan = new JPanel(new FlowLayout());
		JButton loOKButton = new JButton(JPOMessages
				.getString("PORMApplyHolidayDialog.ok"));
		loOKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PORMApplyHolidayDialog.this.onOkiDoki();
			}
		});
		JButton loCancelButton = new JButton(JPOMessages
				.getString("PORMApplyHolidayDialog.cancel"));
		loCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PORMApplyHolidayDialog.this.dialogClosing();
			}
		});
		loPan.add(loOKButton);
		loPan.add(loCancelButton);
		return loPan;
	}

	@Override
	public void dialogClosing() {
		dispose();
	}

	/**
	 * Packs and centres the dialog on the screen each time before it is shown, so the size follows
	 * the current contents.
	 */
	@Override
	public void setVisible(final boolean b) {
		this.pack();
		this.setLocationRelativeTo(null);
		super.setVisible(b);
	}

	public Date getStartDate() {
		return this.moStart.getDate();
	}

	public Date getEndDate() {
		return this.moEnd.getDate();
	}
	
	/**
	 * The primitive result of isSelected is autoboxed, so this never returns null.
	 */
	public Boolean getUseHolydayAsWD(){
		return useHolidayAsWD.isSelected();
	}

	/**
	 * Lets a calendar hierarchy appear in a combo box under its description and be sorted by it.
	 */
	class LocalHierDiscWrappy implements Comparable<LocalHierDiscWrappy> {
		CalendarHierarchy moHier;

		@Override
		public String toString() {
			return this.moHier.getDescription();
		}

		@Override
		public int compareTo(LocalHierDiscWrappy o) {
			return this.moHier.getDescription().compareTo(
					o.moHier.getDescription());
		}
	}

	/**
	 * Keeps the display name for the combo box apart from the code handed to callers.
	 */
	class LocalCountryWrappy {
		String mstrVisibaleName;
		String mstrCode;

		LocalCountryWrappy(String pstrName, String pstrCode) {
			this.mstrVisibaleName = pstrName;
			this.mstrCode = pstrCode;
		}

		@Override
		public String toString() {
			return this.mstrVisibaleName;
		}
	}
}
