/*
 * Modal group selection dialog: initDialog loads a list of POGroup objects into a one-column,
 * read-only table, and the user picks one or more rows. OK, Enter or a double-click sets mbOK and
 * disposes the dialog; Cancel, Escape or closing the window clears it. The caller then asks isOK
 * and, if true, fetches the chosen groups with readDataFromDialog. Row indices of the table map
 * straight onto positions in the model's list.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POGroup;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Category;

/**
 * schnelle Gruppenauswahl.
 * 
 */
public class PODialogGroupPermission extends OCEscapeDialog {
	// log
	private static Category LOG = OCLogCategory
			.getInstance(PODialogToDo.class);

	/**
	 * Outcome flag read by the caller through isOK after the dialog closes; false unless OK was
	 * used.
	 */
	protected boolean mbOK = false;

	/**
	 * Created before mTableGroups, which is built on this model in its field initializer.
	 */
	protected GroupTableModel mModel = new GroupTableModel();

	protected JTable mTableGroups = new JTable(mModel);

	public PODialogGroupPermission(Dialog owner) {
		// The null title is replaced by the localized title set in jbInit.
		this(owner, null, true);
	}

	public PODialogGroupPermission(Dialog poParent, String title, boolean modal) {
		super(poParent, title, modal);
		// Construction errors are logged, not thrown, so the dialog may be partly built.
		try {
			jbInit();
		} catch (Exception e) {
			LOG.debug(e);
			LOG.error(e, e);
		}
	}

	public void dialogClosing() {
		abortActionPerformed(null);
	}

	public void windowOpened(WindowEvent e) {
		mTableGroups.requestFocus();
	}

	public void windowClosing(WindowEvent e) {
		abortActionPerformed(null);
	}

	protected void jbInit() throws Exception {
		// Forward to the public windowOpened and windowClosing methods so subclasses can override
		// them.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				PODialogGroupPermission.this.windowOpened(e);
			}
		});
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				PODialogGroupPermission.this.windowClosing(e);
			}
		});

		// Double Click auf Objekt löst Ok-Action aus
		mTableGroups.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click runs the same path as the OK button.
				if (e.getClickCount() == 2)
					okActionPerformed(null);
			}
		});

		setTitle(JPOMessages.getString("str_com_DGP_gruppenauswahl"));
		getContentPane().add(new JScrollPane(mTableGroups), BorderLayout.CENTER);
		// Allows several separate ranges of groups to be selected at once.
		mTableGroups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		OCButton ButtonAbort = new OCButton();
		OCButton ButtonOk = new OCButton();
		JPanel mPanelButton = new JPanel(new FlowLayout());

		// Button
		ButtonAbort.setMaximumSize(new Dimension(100, 30));
		ButtonAbort.setMinimumSize(new Dimension(100, 30));
		ButtonAbort.setPreferredSize(new Dimension(100, 30));
		ButtonAbort.setText(JPOMessages.getString("b_Abbrechen"));
		// Lets Abort be clicked without running input verification on the component that has
		// focus.
		ButtonAbort.setVerifyInputWhenFocusTarget(false);
		ButtonAbort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				abortActionPerformed(e);
			}
		});
		ButtonOk.setDefaultCapable(true);
		ButtonOk.setMaximumSize(new Dimension(100, 30));
		ButtonOk.setMinimumSize(new Dimension(100, 30));
		ButtonOk.setPreferredSize(new Dimension(100, 30));
		ButtonOk.setText(JPOMessages.getString("b_OK"));
		ButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okActionPerformed(e);
			}
		});
		mPanelButton.add(ButtonOk);
		mPanelButton.add(ButtonAbort);
		getContentPane().add(mPanelButton, BorderLayout.SOUTH);
		// Makes Enter trigger okActionPerformed.
		getRootPane().setDefaultButton(ButtonOk);
		pack();
	}

	/**
	 * Fügt Daten zum Model hinzu
	 *
	 * @param pGroups
	 *            Gruppenliste
	 */
	public void initDialog(ArrayList pGroups) {
		// A null list keeps whatever data the model already held.
		if (pGroups == null)
			return;
		mModel.setData(pGroups);
	}

	public ArrayList readDataFromDialog() {
		ArrayList ret = new ArrayList();
		int[] selected = mTableGroups.getSelectedRows();

		// Each selected view row is used directly as an index into the model's list, e.g. selected
		// rows {0, 2} return the first and third groups.
		for (int i = 0; i < mTableGroups.getSelectedRowCount(); i++)
			ret.add(mModel.data.get(selected[i]));
		return ret;
	}

	public boolean isOK() {
		return mbOK;
	}

	protected void okActionPerformed(ActionEvent e) {
		// checkInput always returns true, so OK always accepts.
		if (!checkInput())
			return;

		mbOK = true;
		abortWindow();
	}

	protected void abortActionPerformed(ActionEvent e) {
		mbOK = false;
		abortWindow();
	}

	private boolean checkInput() {
		return true;
	}

	private void abortWindow() {
		dispose();
	}

	protected class GroupTableModel extends AbstractTableModel {
		// Namen der Tabellenspalten.
		private String[] columnNames = { JPOMessages
				.getString("str_com_DGP_gruppe") };
		/**
		 * Holds the caller's list itself, set by setData, and is read by readDataFromDialog.
		 */
		protected ArrayList data = new ArrayList();
		/**
		 * Cached at setData time; later changes to the caller's list are not seen until setData is
		 * called again.
		 */
		private int rowCount = 0;

		public void setData(ArrayList d) {
			rowCount = 0;
			// Keeps the caller's list reference, so the table and caller share the same list.
			data = d;
			rowCount = data.size();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return rowCount;
		}

		public String getColumnName(int col) {
			if (col >= columnNames.length)
				return null;
			return columnNames[col];
		}

		/**
		 * Diese Methode muss überschrieben werden, damit die
		 * Darstellungsroutinen wissen, ob sie Text darstellen müssen oder
		 * eine Checkbox oder was auch immer
		 */
		public Class getColumnClass(int c) {
			// The column type comes from the first row's value, which getValueAt takes from a
			// group's short name.
			if (getValueAt(0, c) == null)
				return (new String().getClass());
			else
				return getValueAt(0, c).getClass();
		}

		/**
		 * Diese Methode teilt dem Table-Model mit, ob eine Zelle änderbar ist
		 * oder nicht. Der JTable Konstruktor greift auf diese Methode zurück
		 * und verarbeitet sie entsprechend.
		 */
		public boolean isCellEditable(int row, int col) {
			// All cells are read-only, so the table is only used for selection.
			return false;
		}

		public Object getValueAt(int row, int col) {
			// Rejects any row or column at or past the current row and column counts.
			if (!(row < getRowCount() && col < getColumnCount()))
				throw new IllegalArgumentException(); // Nur auf bestehende
			// Zellen zugreifen.
			return getSortedValue(row).getShortName();
		}

		private POGroup getSortedValue(int row) {
			if (row >= getRowCount())
				throw new IllegalArgumentException();

			// Entries must be POGroup objects or the cast throws ClassCastException.
			return (POGroup) data.get(row);
		}

	}

	public void calcMaxPermission() {	
	}
}
