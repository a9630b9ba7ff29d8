/*
 * Swing panel for recording actual work against a process task. Each entry holds a date, hours
 * worked, remaining demand, completed amount, resource and remark. writeDataToPanel must run
 * first: it stores the task, loads the task's existing records into both moTIDataActual and the
 * table model, and fills the resource chooser. The add and remove buttons then change the list and
 * the table together, index by index, and refresh the sum label each time. writeDataToTask hands
 * the list back to the task.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCMeasureVerify;
import de.eltevio.common.util.PORenderMatcherResourcesLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesNonLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesRole;
import de.eltevio.common.visualModel.POTITableModel;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.gui.POButton;
import de.eltevio.planout.common.gui.POComboPanel;
import de.eltevio.planout.common.gui.PODateInputField;
import de.eltevio.planout.common.gui.POLabel;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableModel;

public class POPanelTIData extends POPanel {
	/**
	 * Localized prefix of the sum label; the number and a localized unit string are appended after
	 * it.
	 */
	private static final String msSummenMessage = JPOMessages.getString("str_Summe"); //$NON-NLS-1$

	/**
	 * Default-locale parser shared by all numeric fields in the add handler. It reads only the
	 * leading number, so "2h" gives 2, while an empty or non-numeric text throws ParseException.
	 */
	private static final NumberFormat moNumberFormat = NumberFormat.getInstance();

	/**
	 * Set only by writeDataToPanel; the add handler calls moTask.getID(), so adding before
	 * writeDataToPanel fails on null.
	 */
	protected JPOInterfaceProcess moTask;

	/**
	 * Hours worked; the add handler multiplies the parsed value by 60 before storing it.
	 */
	protected POTextField jArbeit = new POTextField(moIdentifier, 100);
	protected POLabel jLabelArbeit = new POLabel(JPOMessages.getString("l_Arbeitsleistung_h_"), moIdentifier);
	protected POLabel jLabelRestDemand = new POLabel(JPOMessages.getString("str_Restbedarf_h"), moIdentifier); //$NON-NLS-1$
	protected JScrollPane jScrollPane1Bem = new JScrollPane();

	/**
	 * Starts at the time of JPOInterface's current calendar when the panel is built, not when it
	 * is shown.
	 */
	protected PODateInputField jDatum = new PODateInputField(moIdentifier, JPOInterface.getActCalendar().getTime(),
			OCDateInputField.DATETIMEFORMAT);
	protected POLabel jLabelDatum = new POLabel(JPOMessages.getString("l_Tagesdatum"), moIdentifier);
	/**
	 * Replaced in jbInit by a table backed by POTITableModel; the handlers cast the model to that
	 * type.
	 */
	protected JTable jArbeitGesamt = new JTable();
	/**
	 * Completion in percent. It is hidden in jbInit, but the add handler still parses it, so empty
	 * text yields 0.
	 */
	protected OCTextfield jCompletion = new OCTextfield();
	protected POTextField moRestDemand = new POTextField(new POIdentifier(this, "Restbedarf"), null,
			new JComponent[] {jLabelRestDemand});
	protected JLabel jLabelCompletion = new JLabel(JPOMessages.getString("l_Fertigstellungsgrad_"));
	protected POLabel jLabelBemerkung = new POLabel(JPOMessages.getString("l_Bemerkung"), moIdentifier);
	protected POTextArea jBemerkung = new POTextArea(new POIdentifier(this, "Bemerkung"), null,
			new JComponent[] {jLabelBemerkung, jScrollPane1Bem});
	protected JLabel jLabelSumme = new JLabel();
	/**
	 * Kept in the same order as the table rows, because the remove handler deletes the same index
	 * from both.
	 */
	private List<POTIData> moTIDataActual = new ArrayList<POTIData>();

	protected JLabel moLabelAmount = new JLabel();
	/* feld für die erledigte menge am entsprechenden tag */
	protected POTextField moAmount = new POTextField(new POIdentifier(this, "Erledigte Menge"), null,
			new JComponent[] {moLabelAmount});
	POLabel moLabelRes = new POLabel(moIdentifier);

	/**
	 * Resource chooser, filled by writeDataToPanel with the task's process resources.
	 */
	POComboPanel moResSelect2 = new POComboPanel();
	JPanel jPanel1 = new JPanel();
	POButton jAddSollIst = new POButton(moIdentifier);
	POButton jRemSollIst = new POButton(moIdentifier);
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Last state passed to enableAll; nothing in this class reads it back.
	 */
	protected boolean mbEnabled = false;

	/**
	 * Every constructor calls jbInit after super returns. Field initializers, including those
	 * reading moIdentifier, have run by then, so jbInit finds all components built.
	 */
	public POPanelTIData() {
		super();
		jbInit();
	}

	public POPanelTIData(POIdentifier poIdentifier) {
		super(poIdentifier);
		jbInit();
	}

	public POPanelTIData(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		jbInit();
	}

	public POPanelTIData(LayoutManager layout) {
		super(layout);
		jbInit();
	}

	public POPanelTIData(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		jbInit();
	}

	/**
	 * Aktiviert Alle Felder des Dialoges oder deaktiviert diese. Zum aktivieren und deaktiviern des Dialoges
	 * 
	 * @param pbEnable
	 *            true wenn aktivieren false wenn Deaktivieren
	 */
	public void enableAll(boolean pbEnable) {
		// Toggles every input and both buttons; the table and the labels stay as they are.
		mbEnabled = pbEnable;
		jArbeit.setEnabled(mbEnabled);
		moRestDemand.setEnabled(mbEnabled);
		jDatum.setEnabled(mbEnabled);
		jCompletion.setEnabled(mbEnabled);
		jBemerkung.setEnabled(mbEnabled);
		moAmount.setEnabled(mbEnabled);
		moResSelect2.setEnabled(mbEnabled);
		jAddSollIst.setEnabled(mbEnabled);
		jRemSollIst.setEnabled(mbEnabled);
	}

	/**
	 * Builds the layout. Columns 0–1 hold date, work, remaining demand and remark. Columns 2–3
	 * hold resource (row 1) and amount (row 2). Row 5 has the button panel, row 6 the table and
	 * row 7 the sum label.
	 */
	protected void jbInit() {
		setLayout(new GridBagLayout());

		jLabelSumme.setFont(jLabelSumme.getFont().deriveFont(10f));
		jArbeit.setColumns(10);
		// Hours fields accept 0 up to Double.MAX_VALUE; the completion verifier limits that field
		// to 0–100.
		jArbeit.setInputVerifier(new OCMeasureVerify("h", 0, Double.MAX_VALUE, true, true, false)); //$NON-NLS-1$
		moRestDemand.setInputVerifier(new OCMeasureVerify("h", 0, Double.MAX_VALUE, true, true, false)); //$NON-NLS-1$
		moAmount.setInputVerifier(new OCMeasureVerify("", 0, Double.MAX_VALUE, true, true, false)); //$NON-NLS-1$
		jCompletion.setInputVerifier(new OCMeasureVerify("%", 0, 100, true, true, false)); //$NON-NLS-1$
		jCompletion.setVisible(false);
		jLabelCompletion.setVisible(false);

		moLabelAmount.setText(JPOMessages.getString("str_com_PTID_erledigteMenge")); //$NON-NLS-1$
		moAmount.setText(""); //$NON-NLS-1$

		moLabelRes.setText("Ressource"); //$NON-NLS-1$
		moResSelect2.setIsRootVisibleInTree(false);
		moResSelect2.addRendererMatcherForTreeDialog(new PORenderMatcherResourcesLeaf());
		moResSelect2.addRendererMatcherForTreeDialog(new PORenderMatcherResourcesNonLeaf());
		moResSelect2.addRendererMatcherForTreeDialog(new PORenderMatcherResourcesRole());

		jAddSollIst.setText(JPOMessages.getString("b_add")); //$NON-NLS-1$
		jAddSollIst.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jAddSollIst_actionPerformed(e);
			}
		});

		jRemSollIst.setText(JPOMessages.getString("b_Entfernen")); //$NON-NLS-1$
		jRemSollIst.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRemSollIst_actionPerformed(e);
			}
		});

		jPanel1.setLayout(gridBagLayout1);
		jBemerkung.setLineWrap(true);
		jBemerkung.setWrapStyleWord(true);
		jScrollPane1Bem.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1Bem.setBorder(BorderFactory.createLoweredBevelBorder());
		jScrollPane1Bem.getViewport().add(jBemerkung);

		POTITableModel dm = new POTITableModel();
		// Discards the table created by the field initializer; the scroll pane and every later
		// cast use this instance and its POTITableModel.
		jArbeitGesamt = new JTable(dm);
		JScrollPane jArbeitScroll = new JScrollPane(jArbeitGesamt);
		jArbeitScroll.setVerticalScrollBar(new JScrollBar(JScrollBar.VERTICAL));
		jArbeitScroll.getViewport().setPreferredSize(new Dimension(100, 100));

		add(jLabelDatum, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(jDatum, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		add(jLabelArbeit, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
		add(jArbeit, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));

		add(jLabelRestDemand, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
		add(moRestDemand, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));

		add(jLabelBemerkung, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
		// The remark scroll pane spans three columns with weighty 1, and the table below has
		// weighty 5, so extra height goes mostly to the table.
		add(jScrollPane1Bem, new GridBagConstraints(1, 4, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 5, 5, 5), 0, 0));
		add(jArbeitScroll, new GridBagConstraints(0, 6, 5, 1, 1.0, 5.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		add(jLabelSumme, new GridBagConstraints(0, 7, 1, 2, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(moLabelAmount, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
		add(moAmount, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));
		add(moLabelRes, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0));
		add(moResSelect2, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(jPanel1, new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		jPanel1.add(jAddSollIst, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPanel1.add(jRemSollIst, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

	}

	/**
	 * Reads all fields, validates, and appends one POTIData to both the list and the table. A
	 * field that fails to parse counts as 0 instead of aborting. Example: hours "1,5" in a
	 * comma-decimal locale parses to 1.5 and is stored as 90.
	 */
	void jAddSollIst_actionPerformed(ActionEvent e) {
		float lfArbeitsleistung = 0;
		float lfRestDemand = 0;
		double ldCompletion = 0d;
		@SuppressWarnings("unused")
		double ldTempCompletion = 0d;
		float lfAmount = 0;
		long llResFk = 0;
		long llId = 0;
		Date loDate = null;
		String lsBemerkung = ""; //$NON-NLS-1$

		// Wert aus Feld holen
		try {
			lfArbeitsleistung = moNumberFormat.parse(jArbeit.getText().trim()).floatValue() * 60;
		} catch (ParseException ex) {
			lfArbeitsleistung = 0;
		}
		// Wert aus Feld holen
		try {
			lfRestDemand = moNumberFormat.parse(moRestDemand.getText().trim()).floatValue() * 60;
		} catch (ParseException ex) {
			lfRestDemand = 0;
		}
		// Wert aus Feld holen
		try {
			lfAmount = moNumberFormat.parse(moAmount.getText().trim()).floatValue();
		} catch (ParseException ex) {
			lfAmount = 0;
		}
		// Wert aus Feld holen
		try {
			// Any exception here, for example when nothing is selected, leaves the resource key at
			// 0.
			llResFk = moResSelect2.getSelection().getID();
		} catch (Exception ex) {
			llResFk = 0;
		}
		// Wert aus Feld holen
		try {
			ldCompletion = moNumberFormat.parse(jCompletion.getText().trim()).doubleValue();
		} catch (ParseException ex) {
			ldCompletion = 0d;
		}

		llId = moTask.getID();
		// Cloned so the record holds its own Date instance rather than the object returned by the
		// date field.
		loDate = (Date) jDatum.getDate().clone();
		lsBemerkung = jBemerkung.getText();

		/* Wir wollen natuerlich keine Nullen sehen. */
		if (lfAmount == 0 && lfArbeitsleistung == 0 && !(lfRestDemand > 0)) {
			String lsMessage = JPOMessages.getString("p_com_PTID_ISTwerte"); //$NON-NLS-1$
			JOCErrorHandler.showMessageDialog(this, lsMessage, JOptionPane.OK_OPTION);
		} else {

			POTIData loData = new POTIData(llId, lfArbeitsleistung, ldCompletion, loDate, lsBemerkung, lfAmount, llResFk);
			// Remaining demand is set separately, after the constructor, and is already in
			// minutes.
			loData.setRestDemand(lfRestDemand);
			moTIDataActual.add(loData);

			TableModel myModel = jArbeitGesamt.getModel();
			((POTITableModel) myModel).addRow(loData);
			// Date, remaining demand and resource are deliberately not cleared, so consecutive
			// entries can reuse them.
			jArbeit.setText(""); //$NON-NLS-1$
			jCompletion.setText(""); //$NON-NLS-1$
			jBemerkung.setText(""); //$NON-NLS-1$
			moAmount.setText(""); //$NON-NLS-1$
			// The sum comes from the table model, not from moTIDataActual, and is formatted with
			// the default-locale number format.
			jLabelSumme.setText(msSummenMessage + NumberFormat.getNumberInstance().format(((POTITableModel) myModel).getArbeitSumme()) + " " + JPOMessages.getString("str_Summe_unit")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Deletes the selected rows from the list and the model at matching indices, then recomputes
	 * the sum label, even when no row was selected.
	 */
	void jRemSollIst_actionPerformed(ActionEvent e) {
		POTITableModel loModel = (POTITableModel) jArbeitGesamt.getModel();
		int[] liSelRows = jArbeitGesamt.getSelectedRows();
		if (liSelRows != null) {
			// von hinten entfernen, damit die Indizes gueltig bleiben
			for (int x = liSelRows.length - 1; x >= 0; x--) {
				moTIDataActual.remove(liSelRows[x]);
				loModel.removeRow(liSelRows[x]);
			}
		}
		TableModel myModel = jArbeitGesamt.getModel();

		jLabelSumme.setText(msSummenMessage + NumberFormat.getNumberInstance().format(((POTITableModel) myModel).getArbeitSumme()) + " " + JPOMessages.getString("str_Summe_unit")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Loads a task into the panel. moTIDataActual becomes the list returned by the task, so later
	 * adds and removes act on that object. All its records are passed to the model in one addRow
	 * call.
	 */
	public void writeDataToPanel(JPOInterfaceProcess poTask) {
		moTask = poTask;
		POTITableModel myModel = (POTITableModel) jArbeitGesamt.getModel();

		moTIDataActual = moTask.getTIData();
		myModel.addRow(new Vector<Object>(moTIDataActual));

		jLabelSumme.setText(msSummenMessage + NumberFormat.getNumberInstance().format(myModel.getArbeitSumme()) + " " //$NON-NLS-1$
				+ JPOMessages.getString("str_Summe_unit")); //$NON-NLS-1$

		// set comboPanel resources
		Iterator loIter = poTask.getProcessResources().values().iterator();
		Vector<OCComboBoxElement> loList = new Vector<OCComboBoxElement>();
		while (loIter.hasNext()) {
			loList.add(JPOInterface.getInstance().getResource(((PCCProcessResource) loIter.next()).getResourceID()));
		}
		moResSelect2.init(loList, 2, 1, 1, "R3");
	}

	/**
	 * Passes the current list to the task and returns false in every case.
	 */
	public boolean writeDataToTask() throws Exception {
		moTask.setTIData(moTIDataActual);
		return false;
	}

}
