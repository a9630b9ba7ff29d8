package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.beans.PODateInputFieldAdjusted;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dialog.POBaseDialogOkCancel;
import de.eltevio.planout.common.gui.PORadioButton;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Category;

/**
 *
 * <p>Titel: PODialogDateStartEndInput </p>
 * <p>Beschreibung: Fragt auf einem kleinen Dialog, ob die Startdaten oder die Enddaten
 * verarbeitet werden sollen oder fragt, um wieviel Tage Jahre/Monate etc.
 * verschoben werden soll.</p>
 */
public class PODialogDateStartEndInput extends POBaseDialogOkCancel {
	/**
	 Den Logger besorgen
	 */
	private static Category LOG = OCLogCategory.getInstance(PODialogDateStartEndInput.class);
	/**
		Beinhaltet ein Panel, um ein Datum genau einzugeben und einen Button um Start- oder Endatum auszuwählen.
	 */
	private StandardPanel moStandardPanel;
	/**
	 Beinhaltet ein Panel, um eine Zeitdauer einzugeben sowie Start- oder Endatum festzulegen.
	  */
	private ExtensionPanle moExtantionPanel;
	/**
	 Radiobutton, um das Panel <code>moStandardPanel</code> zu öffnen
	 */
	private JRadioButton moStandardButton = new JRadioButton();
	/**
	 Radiobutton um das Panel <code>moExtentionPanel</code> zu öffnen
	 */
	private JRadioButton moExtensionButton = new JRadioButton();
	/**
	 Gruppe für die beiden Radiobutton
	 */
	ButtonGroup moButtonGroup = new ButtonGroup();
	/**
	 Wurde der Dialog mit ok beendet?
	  */
	private boolean mbOKPressed = false;

	/**
	 * Edtellt einen neuen Dialog
	 *
   @param pstrFrame übergeorderter Frame
	 */
	public PODialogDateStartEndInput(Frame pstrFrame) {
		super(pstrFrame);
		createDialog();
	}

	/**
	 * Edtellt einen neuen Dialog
		@param poIdent Identifikator des Benutzers
   @param pstrFrame übergeorderter Frame
	 */
	public PODialogDateStartEndInput(POIdentifier poIdent, Frame pstrFrame) {
		super(poIdent, pstrFrame);
		createDialog();
	}

	/**
	 Initialisiert und Packt den Dialog
	 */
	private void createDialog() {
		try {
			jbInit();
			// pack() must follow jbInit() so the size reflects the added panels. Any init failure
			// is only logged, which leaves a possibly incomplete dialog.
			pack();
			moveCenterOnParent();
		}
		catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 Initiailisiert alle GUI-Komponenten im Dialog
	 */
	protected void jbInit() throws Exception {
		super.jbInit();
		moStandardButton.setText(JPOMessages.getString("b_com_DDSE_verschiebenNach"));
		moExtensionButton.setText(JPOMessages.getString("b_com_DDSE_verschiebenUm"));
		moButtonGroup.add(moStandardButton);
		moButtonGroup.add(moExtensionButton);
		moStandardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The guard skips the relayout when the click did not leave this button selected.
				if (moStandardButton.isSelected()) {
					moStandardPanel.setVisible(true);
					moExtantionPanel.setVisible(false);
					pack();
				}
			}
		});
		moExtensionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moStandardPanel.setVisible(false);
				moExtantionPanel.setVisible(true);
				pack();
				repaint();
			}
		});
		setTitle(JPOMessages.getString("str_com_DDSE_terminEingeb"));
		setModal(true);
		JPanel loPan = new JPanel();
		loPan.setLayout(new GridBagLayout());
		loPan.add(moStandardButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		loPan.add(moExtensionButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The panel fields are assigned inside add(); both must exist before the doClick below
		// fires the listeners that dereference them.
		loPan.add(moStandardPanel = new StandardPanel(), new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		loPan.add(moExtantionPanel = new ExtensionPanle(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(loPan, BorderLayout.CENTER);
		// The click runs the listener so the standard panel starts visible and the extension panel
		// hidden; without it both panels would show at first.
		moStandardButton.doClick();
	}

	/**
	 * Wenn der Button "Ok" gedrückt wurde, wird die <code>mbOKPressed</code> Variable gesetzt und der
	 * Dialog geschlossen.
	 */
	protected void jButtonOk_actionPerformed(ActionEvent pstrE) {
		// The flag is set before dispose(), so getDate() still works after the dialog is closed;
		// the components stay readable after dispose.
		mbOKPressed = true;
		dispose();
	}

	/**
	 * Wenn der Button "Cancel" gedrückt wurde, wird die <code>mbOKPressed</code> Variable gesetzt und der
	 * Dialog geschlossen.
	 */
	protected void jButtonCancel_actionPerformed(ActionEvent pstrE) {
		mbOKPressed = false;
		dispose();
	}

	/**
	 Liefert ein Datum, das mit Hilfe der Eingaben mit moStandardPanel ermittelt wurde.
	  Wurde Enddatum ausgewälht, so wird 1 Tag von diesem abgezogen.

	  Wurde der Dialog per Cancel geschlossen, so wird <code>null</code> zurückgeliefert.
	 */
	public Date getDate() {
		// Returns null whenever the extension panel is selected, so callers must check isMoveTo()
		// before relying on this value.
		if (moStandardButton.isSelected()) {
			Date loResult = moStandardPanel.getDate();
			// For an end date, one day is subtracted from the entered date. For example, an
			// entered end of the 10th is returned as the 9th. A null from the panel (cancel or an
			// empty field) is passed through unchanged.
			if (loResult != null && isStartDate() == false) {
				Calendar loCal = new GregorianCalendar();
				loCal.setTime(loResult);
				loCal.add(Calendar.DAY_OF_YEAR, -1);
				loResult = loCal.getTime();
			}
			return loResult;
		}else{
			return null;
		}
	}

	/**
	 Liefert zurück, ob Start- bzw. Enddatum verarbeitet werden soll.
		True ist Startdatum
	 */
	public boolean isStartDate() {
		// The start/end choice is read from whichever panel is active, because each panel keeps
		// its own independent radio group.
		if (moStandardButton.isSelected()) {
			return moStandardPanel.isStartDate();
		}
		else {
			return moExtantionPanel.isStartDate();
		}
	}

	/**
	 Ist "Verschiebe nach" gewählt worden.
	 */
	public boolean isMoveTo() {
		return moStandardButton.isSelected();
	}

	/**
	 Liefert die Anzahl an Jahren zu denen verschoben werden soll.
	 */
	public int getYears() {
		String lstrText = moExtantionPanel.moYears.getText();
		// An empty or blank field counts as 0. Text with surrounding blanks is parsed untrimmed,
		// and a non-numeric or grouped value such as "1.000" throws NumberFormatException.
		int liValue = Integer.parseInt(lstrText.trim().equals("") ? "0" : lstrText);
		return liValue;
	}

	/**
	 Liefert die Anzahl an Monaten zu denen verschoben werden soll.
	 */
	public int getMonths() {
		String lstrText = moExtantionPanel.moMonths.getText();
		// Same rule as getYears: blank counts as 0, and other unparseable text throws
		// NumberFormatException.
		int liValue = Integer.parseInt(lstrText.trim().equals("") ? "0" : lstrText);
		return liValue;
	}

	/**
	 Liefert die Anzahl an Tagen zu denen verschoben werden soll.
	 */
	public int getDays() {
		String lstrText = moExtantionPanel.moDays.getText();
		// Same rule as getYears: blank counts as 0, and other unparseable text throws
		// NumberFormatException.
		int liValue = Integer.parseInt(lstrText.trim().equals("") ? "0" : lstrText);
		return liValue;
	}

	/**
	 Wurde für das Verschieben "exakt" gewählt?
	 */
	public boolean isExact() {
		// In "move to" mode no duration is applied, so the exact flag of the hidden panel is
		// ignored and false is returned.
		if (isMoveTo() == true) {
			return false;
		}
		return moExtantionPanel.isExact();
	}

	/**
	 Liefert, ob der Ok-Button gedrückt wurde.
	 */
	public boolean isOKButtonPressed() {
		return mbOKPressed;
	}

	/**
   * Beinhaltet ein Panel zur Eingabe eines exakten Datums sowie der Auswahl des Start- bzw. Enddatums.
	 * Dieses Panel wird verwendet, um das Datum anzugeben auf den die Start- bzw. Endtermine gesetzt werden.
	 */
	class StandardPanel extends JPanel {
		/**
		 Eingabefeld für ein Datum
		  */
		protected PODateInputFieldAdjusted moDateInput;
		/**
   	 Auswahlbutton für das Startdatum
		  */
		protected PORadioButton moStartDate;
		/**
   	 Auswahlbutton für das Enddatum
		  */
		protected PORadioButton moEndDate;
		/**
		 Button Gruppe für die Auswahlbuttons
		  */
		protected ButtonGroup moRadioGroup;

		/**
   	 * Constructor for the StandardPanel object
   	 */
		public StandardPanel() {
			init();
		}

		/**
		 Erzeugt und positioniert alle GUI-Komponente des Panels
		  */
		public void init() {
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createEtchedBorder());
			moRadioGroup = new ButtonGroup();
			moDateInput = new PODateInputFieldAdjusted(true, true);
			moStartDate = new PORadioButton(JPOMessages.getString("b_com_DDSE_startdatum"));
			moEndDate = new PORadioButton(JPOMessages.getString("b_com_DDSE_enddatum"));
			moRadioGroup.add(moStartDate);
			moRadioGroup.add(moEndDate);
			moStartDate.setSelected(true);
			add(moStartDate, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 2), 0, 0));
			add(moEndDate, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 5), 0, 0));
			add(moDateInput, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 0, 0));
		}

		/**
		 Liefert das eingegebene Datum

		 Wurde der Dialog per Cancel geschlossen, so wird <code>null</code> zurückgeliefert.
		  */
		public Date getDate() {
			// Reads mbOKPressed from the outer dialog, so this yields null until OK was pressed
			// and after Cancel, even when a date was typed.
			if (mbOKPressed == true && moDateInput.getDate() != null) {
				if (isStartDate()) {
					// The adjustment argument is 1 for the start date and 2 for the end date; the
					// two must stay matched to the start/end radio buttons.
					return (Date)moDateInput.getValueAdjusted(1);
				}
				else {
					return (Date)moDateInput.getValueAdjusted(2);
				}
			}
			return null;
		}

		/**
		 Liefert zurück, ob Start- bzw. Enddatum verarbeitet werden soll.
			True ist Startdatum
		 */
		public boolean isStartDate() {
			return moStartDate.isSelected();
		}
	}

	/**
   * Beinhaltet ein Panel, um eine Zeitdauer in Tagen, Monaten und Jahren einzugeben.
	 */
	class ExtensionPanle extends JPanel {
		/**
	   Format fuer die Eingabefelder
		 */
		NumberFormat moFormat = NumberFormat.getInstance();
		public OCFormattedTextField moDays = new OCFormattedTextField(moFormat, true);
		public OCFormattedTextField moMonths = new OCFormattedTextField(moFormat, true);
		public OCFormattedTextField moYears = new OCFormattedTextField(moFormat, true);
		private JRadioButton moExactMove = new JRadioButton(JPOMessages.getString("b_com_DDSE_exaktVersch"));
		private JRadioButton moFixWeekday = new JRadioButton(JPOMessages.getString("b_com_DDSE_tagBeibeh"));
		private JRadioButton moStart = new JRadioButton(JPOMessages.getString("b_com_DDSE_startdatum"));
		private JRadioButton moEnd = new JRadioButton(JPOMessages.getString("b_com_DDSE_enddatum"));

		/**
	   * Constructor for the ExtensionPanle object
	   */
		public ExtensionPanle() {
			init();
		}

		/**
		 Erzeugt und positioniert alle GUI-Komponente des Panels
		  */
		private void init() {
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createEtchedBorder());
			moExactMove.setToolTipText(JPOMessages.getString("str_com_DDSE_eingegWertversch"));
			moFixWeekday.setToolTipText(JPOMessages.getString("str_com_DDSE_naechsterWertversch"));
			ButtonGroup loButtonGroup = new ButtonGroup();
			loButtonGroup.add(moStart);
			loButtonGroup.add(moEnd);
			moStart.setSelected(true);
			// The grid indices are spaced (0/5/10/20, 10/20/30); only their relative order matters
			// to GridBagLayout.
			add(moStart, new GridBagConstraints(10, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(moEnd, new GridBagConstraints(10, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(moDays, new GridBagConstraints(10, 20, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			add(new JLabel(JPOMessages.getString("str_com_DDSE_tage")), new GridBagConstraints(10, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			add(moMonths, new GridBagConstraints(20, 20, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			add(new JLabel(JPOMessages.getString("str_com_DDSE_monate")), new GridBagConstraints(20, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			add(moYears, new GridBagConstraints(30, 20, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			add(new JLabel(JPOMessages.getString("str_com_DDSE_jahre")), new GridBagConstraints(30, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			ButtonGroup loGroup = new ButtonGroup();
			loGroup.add(moExactMove);
			// The exact move is the default. Selecting it before moFixWeekday joins the group is
			// allowed, since a ButtonGroup keeps the first selected member.
			moExactMove.setSelected(true);
			loGroup.add(moFixWeekday);

			// gridwidth 20 lets the move-mode buttons span the months and years columns.
			add(moExactMove, new GridBagConstraints(20, 0, 20, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			add(moFixWeekday, new GridBagConstraints(20, 5, 20, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}

		/**
		 Wurde für das Verschieben "exakt" gewählt?
		 */
		public boolean isExact() {
			return moExactMove.isSelected();
		}

		/**
		 Liefert zurück, ob Start- bzw. Enddatum verarbeitet werden soll.
			True ist Startdatum
		 */
		public boolean isStartDate() {
			return moStart.isSelected();
		}
	}

}
