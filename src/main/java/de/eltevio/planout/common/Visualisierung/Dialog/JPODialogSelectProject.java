/*
 * Shows a table of project summaries so the user can pick one or several projects, and returns the
 * chosen project numbers as Long values. The constructor loads the responsible-person map and both
 * status mappers first, because getObjectValue uses them to render the status and responsible
 * columns. It then builds the columns, sets the data and lays out a hidden project-number field.
 * showIt gives text in that field precedence over the table selection, and turns a single
 * selection into a Long and a multi-selection into a Vector of Longs. A right-click on a row opens
 * a menu with a tree preview of that project, and script hooks may extend both the table and the
 * menu.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCListElement;
import de.eltevio.common.util.OCListElementFormatter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCTreeDialog;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POStatusMapper;
import de.eltevio.planout.common.gui.dialog.POPanelSearchProject;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.ProjectInitSearchCriteriaPanelConextMenu;
import de.eltevio.planout.python.userexit.ProjectInitSearchDialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Category;

public class JPODialogSelectProject extends JPODialogTableSelectDetails {

	private static Category LOG = OCLogCategory.getInstance(JPODialogSelectProject.class);

	private OCTextfield moProjectID;
	private JLabel moLabelProjectID;
	/**
	 * Maps Integer responsible IDs to OCListElement entries for column 4. It is an empty map when
	 * the database read fails, so that column then shows the raw ID.
	 */
	protected Map moResponsibleMap;
	/**
	 * Translates the numeric project status for column 2, while moAdminStatusMapper does the same
	 * for the administrative status in column 3.
	 */
	protected POStatusMapper moStatusMapper;
	private POStatusMapper moAdminStatusMapper;

	public JPODialogSelectProject(Frame parent, Vector vec, boolean bMultiSelection) {
		super(parent);

		try {
			// Any failure here, including a missing database instance, is logged and replaced by
			// an empty map, so the dialog still opens.
			JPODataInterface db = JPOGetDBInterface.getDBInstance();
			moResponsibleMap = db.readResponsibleMap();
		} catch (Exception ex) {
			moResponsibleMap = new HashMap();
			LOG.error(JPOMessages.getString("e_DB_Instanz_nicht_vorhanden"), ex);
		}

		// Both mappers are assigned before setData, since rendering the rows goes through
		// getObjectValue, which reads them.
		moStatusMapper 		= JPOInterface.getAppExt().getStatusMapping();
		moAdminStatusMapper	= JPOInterface.getAppExt().getAdminStatusMapping();

		createColumns();

		// An exception from setData, jbInit or the search panel factory is only logged, so the
		// dialog can open with a partial layout.
		try {
			setData(vec);

			jbInit();
			// Project preview
			if (parent instanceof JPODjtFrame) 
				setPanelSearchCriteria(((JPODjtFrame) parent).factorySearchProjectPanel());
		} catch (Exception e) {
			LOG.error(e, e);
		}
		if (bMultiSelection) {
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		// Project preview
		initProjectPreview();
	}

	/**
	 * This column order must match the case numbers in getObjectValue and the sort index 4 in
	 * initTable. initTable finds the columns again by these same message keys.
	 */
	protected void createColumns() {
		m_Model.addColumn(JPOMessages.getString("l_ID"));
		m_Model.addColumn(JPOMessages.getString("l_ShortNameProject"));
		m_Model.addColumn(JPOMessages.getString("l_Status"));
		m_Model.addColumn(JPOMessages.getString("l_po2_ppc_verwstatus"));
		m_Model.addColumn(JPOMessages.getString("l_Verantwortlich_kurz"));
		m_Model.addColumn(JPOMessages.getString("l_Anl_Datum"));
		m_Model.addColumn(JPOMessages.getString("l_Vorg_Art"));
		m_Model.addColumn(JPOMessages.getString("l_template"));
		m_Model.addColumn(JPOMessages.getString("str_Proj_Priorit_t")); //Priorität
		m_Model.addColumn(JPOMessages.getString("l_EndDate_Project"));
		m_Model.addColumn(JPOMessages.getString("l_StartDate_Project"));
		m_Model.addColumn(JPOMessages.getString("l_IDNoProject"));
	}

	protected void initDialog() {
		super.initDialog();

		pack();
		moveCenterOnParent();
	}

	/**
	 * The hidden field and its label are created, and the sort state set, before super.jbInit
	 * runs; the listeners and layout are added afterwards.
	 */
	protected void jbInit() throws Exception {
		jScrollPane1.setPreferredSize(new Dimension(650, 380));
		moProjectID = new OCTextfield();
		moLabelProjectID = new JLabel();

		// Hide project ID input
		moLabelProjectID.setVisible(false);
		moProjectID.setVisible(false);

		m_sortRow = 0;
		m_sortOrder = false;

		super.jbInit();

		moProjectID.setRequestFocusEnabled(true);
		moProjectID.setColumns(15);
		moProjectID.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				jtProjektNr_focusGained(e);
			}
		});
		// Enter in the field confirms and closes the dialog only when some text was typed. An
		// empty field does nothing.
		moProjectID.addActionListener(e -> {
			if (moProjectID.getText().length() > 0)
				jtProjektNr_actionPerformed(e);
		});
		// Every edit re-evaluates the OK button from the field text alone.
		moProjectID.getDocument().addDocumentListener(new DocumentListener() {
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
		moLabelProjectID.setText(JPOMessages.getString("l_Projektnummer"));
		moLabelProjectID.setBounds(new Rectangle(20, 20, 100, 20));
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				this_windowOpened(e);
			}
		});
		OkButton.setBounds(new Rectangle(310, 620, 100, 30));
		OkButton.setDefaultCapable(true);
		CancelButton.setBounds(new Rectangle(420, 620, 100, 30));
		OkButton.setNextFocusableComponent(CancelButton);

		// panel2 switches to a flow layout, so the absolute bounds set on the label have no effect
		// there.
		panel2.setLayout(new FlowLayout(FlowLayout.LEADING));
		panel2.add(moLabelProjectID);
		panel2.add(moProjectID);
	}

	@Override
	public Object showIt() {
		return showIt(true, 0);
	}

	/**
	 * piSelectType reaches the search panel only when it is a POPanelSearchProject. bInitTable
	 * decides whether the table is reloaded before the dialog is shown.
	 */
	public Object showIt(boolean bInitTable, int piSelectType) {
		setTitle(JPOMessages.getString("l_Projekt_laden"));
		Object ret = null;
		if (jpUpdate instanceof POPanelSearchProject) {
			((POPanelSearchProject) jpUpdate).setSelectType(piSelectType);
		}
		if (bInitTable) {
			jpUpdate.reloadTable();
		}
		Object obj = super.showIt();
		if (m_bCanceled) {
			return null;
		}
		// Typed text wins over any table selection. For example, "123" gives Long 123, while "12a"
		// shows a warning and returns null.
		String s = moProjectID.getText();
		if (s.length() >= 1) {
			try {
				ret = Long.valueOf(s);
			} catch (NumberFormatException ex) {
				JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("mb_ungueltige_ProjektID"),
					JOptionPane.WARNING_MESSAGE);
			}
		} else {
			if (obj instanceof JPOProjectShortInfo) {
				ret = Long.valueOf(((JPOProjectShortInfo) obj).mProjektNr);
			} else if (obj instanceof Vector) {
				Vector vec = new Vector();
				for (int i = 0; i < ((Vector) obj).size(); i++) {
					vec.add(Long.valueOf(((JPOProjectShortInfo) ((Vector) obj).get(i)).mProjektNr));
				}
				ret = vec;
			} else if (obj == null) {
				ret = null;
			} else {
				LOG.fatal(JPOMessages.getString("e_Interner_Fehler_"));
				ret = null;
			}
		}
		return ret;
	}

	@Override
	protected void OkButton_actionPerformed(ActionEvent e) {
		// After the base handling, the result counts as cancelled when the field is empty and no
		// row is selected, so showIt then returns null.
		super.OkButton_actionPerformed(e);
		if (moProjectID.getText().length() < 1 && jTableSelect.getSelectedRow() == -1) {
			m_bCanceled = true;
		} else {
			m_bCanceled = false;
		}

	}

	/**
	 * Enter in the field confirms directly; the text is parsed later in showIt.
	 */
	void jtProjektNr_actionPerformed(ActionEvent e) {
		m_bCanceled = false;
		hide();
	}

	/**
	 * Widths are looked up by the same localized titles that createColumns used. sort(4, false)
	 * then orders the rows by the responsible column.
	 */
	protected void initTable() {
		jTableSelect.getColumn(JPOMessages.getString("l_ID")).setPreferredWidth(40);
		jTableSelect.getColumn(JPOMessages.getString("l_ShortNameProject")).setPreferredWidth(150);
		jTableSelect.getColumn(JPOMessages.getString("l_Status")).setPreferredWidth(10);
		jTableSelect.getColumn(JPOMessages.getString("l_po2_ppc_verwstatus")).setPreferredWidth(10);
		jTableSelect.getColumn(JPOMessages.getString("l_Verantwortlich_kurz")).setPreferredWidth(40);
		jTableSelect.getColumn(JPOMessages.getString("l_Anl_Datum")).setPreferredWidth(40);
		jTableSelect.getColumn(JPOMessages.getString("l_Vorg_Art")).setPreferredWidth(15);
		jTableSelect.getColumn(JPOMessages.getString("l_template")).setPreferredWidth(10);
		jTableSelect.getColumn(JPOMessages.getString("str_Proj_Priorit_t")).setPreferredWidth(10);
		jTableSelect.getColumn(JPOMessages.getString("l_EndDate_Project")).setPreferredWidth(40);
		jTableSelect.getColumn(JPOMessages.getString("l_StartDate_Project")).setPreferredWidth(40);
		jTableSelect.getColumn(JPOMessages.getString("l_IDNoProject")).setPreferredWidth(40);
		// Default sort by Verantwortlich, column number 4
		sort(4, false);
		// User-Exit for project init dialog
		initTableScript();
	}

	/**
	 * Routine to execute customer defined python script for this dialog. 
	 */
	protected void initTableScript() {
		// A failing customer script is only logged, and the table keeps the default setup.
		try {
			ProjectInitSearchDialog itscript =
				new ProjectInitSearchDialog(this, jTableSelect);
			itscript.execute();
		} catch (POScriptException ex) {
			LOG.error(ex, ex);
		}
	}

	private void this_windowOpened(WindowEvent e) {
		moProjectID.requestFocus();
	}

	/**
	 * Focusing the field clears the table selection, and focusing the table clears the field. This
	 * keeps exactly one input source active for showIt.
	 */
	void jtProjektNr_focusGained(FocusEvent e) {
		jTableSelect.clearSelection();
	}

	protected void jTableSelect_focusGained(FocusEvent e) {
		moProjectID.setText("");
	}

	/**
	 * Converts one JPOProjectShortInfo into the cell value for column nCol. Mapped columns fall
	 * back to the raw field when the mapping fails, and null becomes an empty string.
	 */
	protected Object getObjectValue(Object obj, int nCol) {
		Object res;
		switch (nCol) {
			case 0 :
				res = ((JPOProjectShortInfo) obj).mstrIDNO;
				break;
			case 1 :
				res = ((JPOProjectShortInfo) obj).mStichwort;
				break;
			case 2 : // Status
				// The status string is parsed as a long, mapped to the internal status, and
				// formatted by element name. A non-numeric status or a missing mapping shows the
				// raw string instead.
				try { // Hier den internen Status mappen
					res =
						OCListElementFormatter.FORMAT_NAME.format(
							moStatusMapper.getStatusElement(
								moStatusMapper.getInternalStatus(Long.parseLong(((JPOProjectShortInfo) obj).mStatus))));
				} catch (Exception ex1) {
					res = ((JPOProjectShortInfo) obj).mStatus;
				}
				break;
			case 3 : // Verwaltungsstatus
			    try {
                    res = OCListElementFormatter.FORMAT_NAME
                        .format(moAdminStatusMapper
                            .getStatusElement(moAdminStatusMapper.getInternalStatus(((JPOProjectShortInfo) obj).mlAdminStatus)));
                } catch (Exception ex1) {
                    res = ((JPOProjectShortInfo) obj).mlAdminStatus;
                }
			    break;
			case 4 :
				try {
					// The lookup key is the Integer of mVerantwort. If the lookup or the
					// formatting throws, the raw value is shown.
					res =
						OCListElementFormatter.getDefaultFormatter().format(
							(OCListElement) moResponsibleMap.get(Integer.valueOf(((JPOProjectShortInfo) obj).mVerantwort)));
				} catch (Exception ex2) {
					res = ((JPOProjectShortInfo) obj).mVerantwort;
				}
				break;
			case 5 :
				res = ((JPOProjectShortInfo) obj).moCreatedOn;
				break;
			case 6 : // VorgangsArt
				// A numeric process type becomes a Long so it sorts as a number; for example, "7"
				// becomes 7L. Anything else stays as the raw value.
				try {
					res = Long.valueOf(((JPOProjectShortInfo) obj).mVorgArt);
				} catch (Exception ex) {
					res = ((JPOProjectShortInfo) obj).mVorgArt;
				}
				break;
			case 7 :
				// The template flag is shown as the literal text "ja" or "nein".
				res = ((JPOProjectShortInfo) obj).mbTemplate ? "ja" : "nein";
				break;
			case 8 :
				res = ((JPOProjectShortInfo) obj).mPrio;
				break;
			case 9 :
				res = ((JPOProjectShortInfo) obj).moEndTarget;
				break;
			case 10 :
				res = ((JPOProjectShortInfo) obj).moStartTarget;
				break;
			case 11 :
				res = Long.valueOf(((JPOProjectShortInfo) obj).mProjektNr);
				break;
			default :
				res = "";
		}

		if (null == res) {
			res = "";
		}
		return res;
	}

	/**
	 * Unlike checkOKEnabled, this looks only at the field text and ignores the table selection.
	 */
	protected void jtProjektNr_documentChanged(DocumentEvent e) {
		if (moProjectID.getText().length() > 0) {
			OkButton.setEnabled(true);
		} else {
			OkButton.setEnabled(false);
		}
	}

	/**
	 * moProjectID is null until jbInit creates it, so the null check lets this run earlier without
	 * failing.
	 */
	protected void checkOKEnabled() {
		if ((moProjectID != null && moProjectID.getText().length() > 0)
			|| !jTableSelect.getSelectionModel().isSelectionEmpty()) {
			OkButton.setEnabled(true);
		} else {
			OkButton.setEnabled(false);
		}
	}

	/**
	 * The menu opens on mouse release when the platform marks that event as a popup trigger. The
	 * point is converted to content-pane coordinates so the menu appears under the cursor.
	 */
	private void initProjectPreview() {
		jTableSelect.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					MouseEvent ev = SwingUtilities.convertMouseEvent(jTableSelect, e, getContentPane());
					getContextMenu(e.getPoint()).show(getContentPane(), ev.getX(), ev.getY());
				}
			}
		});
	}

	/**
	 * @param p current position of the pop up menu
	 * @return the pop up menu
	 */
	private JPopupMenu getContextMenu(final Point p) {
		// A new menu is built on every right-click, so script-added items never pile up.
		JPopupMenu loMenu = new JPopupMenu();
		JMenuItem loShowPreview = new JMenuItem(JPOMessages.getString("JPODialogSelectProject.preview"));
		loShowPreview.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				try {
					((JMenuItem) e.getSource()).getParent().setVisible(false);
					JPOProjectShortInfo loSelectetObject =
						(JPOProjectShortInfo) getTableDataElement(jTableSelect.rowAtPoint(p));
					Vector loVec = JPOInterface.getInstance().getProjectOverview(loSelectetObject.getID());
					OCTreeDialog loDiag = new OCTreeDialog(JPODialogSelectProject.this, loVec);
					OCEscapeDialog loDialog =
						new OCEscapeDialog(
							JPODialogSelectProject.this,
							JPOMessages.getString("JPODialogSelectProject.previewDialogTitle") + loSelectetObject.mName,
							true) {
							public void dialogClosing() {
								dispose();
							}
						};
					// expand all nodes of the structure plan tree
					for (int loRow = 0; loRow < loDiag.getTree().getRowCount(); loRow++) {
						loDiag.getTree().expandRow(loRow);
					}
					loDialog.getContentPane().add(new JScrollPane(loDiag.getTree()));
					loDialog.setSize(new Dimension(300, 350));
					loDialog.setLocationRelativeTo(JPODialogSelectProject.this);
					loDialog.show();
				} catch (Exception e1) {
					LOG.error(e1, e1);
				}
			}
		});
		loMenu.add(loShowPreview);

		// The script may add items to the menu. If it fails, the error is logged and the
		// preview-only menu is still returned.
		try {
			ProjectInitSearchCriteriaPanelConextMenu itscript =
				new ProjectInitSearchCriteriaPanelConextMenu(loMenu, jTableSelect, this);
			itscript.execute();
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}

		return loMenu;
	}
	
	/**
	 * This overrides the 650 by 380 size set in jbInit, and it applies when the dialog is next
	 * packed.
	 */
	public void setScrollPaneSize(int width, int heigth) {
		jScrollPane1.setPreferredSize(new Dimension(width, heigth));
	}

}
