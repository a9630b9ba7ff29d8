/*
 * Lets the user pick allocation units (OCBeleg) from an ID and name table, or type an ID, and
 * returns the choice as a Vector. Both constructors go through init, which creates the columns,
 * sets the table data and runs jbInit. showIt shapes the result in one of three ways. A single
 * selection gives the ID and the name, several selections give only the IDs, and typed text gives
 * the parsed ID. A cancel, an unexpected selection type or text that is not a number gives null.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.dialog.JDialogTableSelect;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCBeleg;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Category;

public class JPODialogSelectResource extends JDialogTableSelect {

	private static Category LOG = Category.getInstance(JPODialogSelectResource.class);

	private OCTextfield jtProjektNr;
	private JLabel jLabel1;
	/**
	 * The top panel holds the label and the ID field, and it is placed in the NORTH area of the
	 * content pane.
	 */
	private JPanel jPResTop = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));

	public JPODialogSelectResource(Frame parent, Vector vec) {
		super(parent);
		init(vec);
	}
	
	public JPODialogSelectResource(Dialog parent, Vector vec) {
		super(parent);
		init(vec);
	}
	
	/**
	 * A null vec throws inside the try block, so it is only logged and the table stays empty.
	 */
	protected void init(Vector vec) {

		createColumns();

		try {
			setTableData(vec.toArray());
			jbInit();
		} catch (Exception e) {
			LOG.error(e, e);
		}
	}

	protected void setSearchDefaultValues() {
	}

	protected void createColumns() {
		m_Model.addColumn(JPOMessages.getString("l_ID")); //$NON-NLS-1$
		m_Model.addColumn(JPOMessages.getString("l_Name")); //$NON-NLS-1$
	}

	/**
	 * The fixed dialog size and the scroll pane bounds are set after the base class has
	 * initialized the dialog.
	 */
	protected void initDialog() {
		super.initDialog();
		setSize(545, 540);
		setScrollPaneSize(20, 70, 500, 380);
	}

	protected void jbInit() throws Exception {
		jtProjektNr = new OCTextfield();
		jLabel1 = new JLabel();
		super.jbInit();

		// Absolute Positionierung
		jtProjektNr.setBounds(new Rectangle(140, 20, 100, 20));
		jtProjektNr.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				jtProjektNr_focusGained(e);
			}
		});
		jtProjektNr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jtProjektNr_actionPerformed(e);
			}
		});
		jtProjektNr.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				jtProjektNr_documentChanged(e);
			}

			public void insertUpdate(DocumentEvent e) {
				jtProjektNr_documentChanged(e);
			}

			public void removeUpdate(DocumentEvent e) {
				jtProjektNr_documentChanged(e);
			}
		});
		jLabel1.setText(JPOMessages.getString("l_Belegungseinheit")); //$NON-NLS-1$
		jLabel1.setBounds(new Rectangle(20, 20, 120, 20));
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				this_windowOpened(e);
			}
		});
		OkButton.setBounds(new Rectangle(310, 480, 100, 30));
		CancelButton.setBounds(new Rectangle(420, 480, 100, 30));

		// Flowlayout
		jtProjektNr.setPreferredSize(new Dimension(80, 20));

		jPResTop.add(jLabel1);
		jPResTop.add(jtProjektNr);
		getContentPane().add(jPResTop, BorderLayout.NORTH);
	}

	/**
	 * Possible results are [ID, name] for one selected row, [ID1, ID2, ...] for several rows, and
	 * [ID] for typed text. For example, typing "42" gives [42L].
	 */
	public Object showIt() {
		Vector vec = null;
		Object obj = super.showIt();

		if (m_bCanceled) {
			return null;
		}
		vec = new Vector();
		String s = jtProjektNr.getText();
		if (s.length() < 1) {
			if (obj instanceof OCBeleg) {
				// dieser Fall wird aufgerufen wenn ein Element aus der
				// Tabelle selektiert wurde
				vec.add(Long.valueOf(((OCBeleg) obj).getID()));
				vec.add(((OCBeleg) obj).getName());
			} else if (obj instanceof Vector) {
				// dieser Fall wird aufgerufen wenn ein oder mehrere Elemente
				// aus der Tabelle selektiert wurden
				for (int i = 0; i < ((Vector) obj).size(); i++) {
					vec.add(Long.valueOf(((OCBeleg) ((Vector) obj).get(i)).getID()));
				}
			} else {
				vec = null;
			}
		} else {
			// dieser Fall wird aufgerufen wenn eine ID eingegeben wurde
			try {
				Long l = Long.valueOf(s);
				vec.add(l);
			} catch (NumberFormatException ex) {
				LOG.error(ex, ex);
				vec = null;
			}
		}
		return vec;
	}

	/**
	 * The dialog counts as cancelled when both the field and the table selection are empty. It
	 * always hides itself afterwards.
	 */
	protected void OkButton_actionPerformed(ActionEvent e) {
		if (jtProjektNr.getText().length() < 1 && jTableSelect.getSelectedRow() == -1) {
			m_bCanceled = true;
		} else {
			m_bCanceled = false;
		}
		hide();
	}

	void jtProjektNr_actionPerformed(ActionEvent e) {
		m_bCanceled = false;
		hide();
	}

	protected void initTable() {
		// The maximum width of 90 caps the preferred width of 95.
		jTableSelect.getColumn(JPOMessages.getString("l_ID")).setMaxWidth(90); //$NON-NLS-1$
		jTableSelect.getColumn(JPOMessages.getString("l_ID")).setPreferredWidth(95); //$NON-NLS-1$
		jTableSelect.getColumn(JPOMessages.getString("l_Name")).setPreferredWidth(150); //$NON-NLS-1$
	}

	void this_windowOpened(WindowEvent e) {
		jtProjektNr.requestFocus();
	}

	void jtProjektNr_focusGained(FocusEvent e) {
		jTableSelect.clearSelection();
	}

	protected void jTableSelect_focusGained(FocusEvent e) {
		jtProjektNr.setText(""); //$NON-NLS-1$
	}

	private Vector createReducedData(Vector fullLM) {
		return fullLM;
	}

	/**
	 * Column 0 shows getID, column 1 shows getName, and any other column or a null value shows an
	 * empty string.
	 */
	protected Object getObjectValue(Object obj, int nCol) {
		Object res;
		switch (nCol) {
			case 0 : // ID
				res = ((OCBeleg) obj).getID();
				break;
			case 1 : // Name
				res = ((OCBeleg) obj).getName();
				break;
			default :
				res = ""; //$NON-NLS-1$
		}

		if (null == res) {
			res = ""; //$NON-NLS-1$
		}
		return res;
	}

	/**
	 * This override is intentionally empty, so the inherited list-loading action does nothing in
	 * this dialog.
	 */
	protected void jbLoadList_actionPerformed(ActionEvent e) {
	}

	protected void jtProjektNr_documentChanged(DocumentEvent e) {
		if (jtProjektNr.getText().length() > 0) {
			OkButton.setEnabled(true);
		} else {
			OkButton.setEnabled(false);
		}
	}

}
