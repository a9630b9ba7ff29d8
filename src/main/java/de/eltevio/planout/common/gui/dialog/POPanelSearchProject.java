/*
 * Collects project search criteria (status range, creation date range, responsible person, short
 * name and process type), turns them into a PDProjectSearch and loads the matching project list
 * from the database interface. reloadTable drops every entry that is not readable and hands the
 * rest to moParentDialog, which must be set before any reload runs. Reloads are started by the
 * refresh button and by the extended search button once its dialog returns a where clause.
 * setSearchDefaultValues seeds the status range from the application's status mapping, and
 * setSelectType picks which kind of list the database call returns.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogTableSelectDetails;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.beans.POStatusSelect;
import de.eltevio.planout.common.dataObject.POStatusElement;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProjectSearch;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.apache.log4j.Category;

/**
 * Zeigt die Kriterien für die Suche nach Vorgängen an
 * 
 */

public class POPanelSearchProject extends POPanelSearchCriteria {
	
	private static Category LOG = OCLogCategory.getInstance(POPanelSearchProject.class);
	
	/**
	 * Hidden until initPanel finds an extended search dialog.
	 */
	protected OCButton moBExtended = new OCButton();
	/**
	 * Extra where clause from the extended search dialog; null means none. Once set, it is added
	 * to every later reload, and a cancelled dialog leaves it unchanged.
	 */
	protected String mstrWhere2 = null;
	
	/**
	 * Select-type codes that reloadTable passes unchanged to getProjectList through
	 * miProjectSelectType.
	 */
	public final static int LOAD_PROC = 0;
	public final static int LOAD_TMPL = 1;
	public final static int LOAD_PROC_TMPL = 2;
	public final static int LOAD_PROC_TASK = 3;
	public final static int LOAD_TMPL_TASK = 4;
	public final static int LOAD_PROC_TMPL_TASK = 5;
	protected int miProjectSelectType = LOAD_PROC;
	/**
	 * Last list produced by reloadTable. If the database call throws, this keeps the previous list
	 * (null before the first success), and that list is handed to the parent dialog again.
	 */
	protected Vector m_OriginalData;
	protected OCTextfield moResponsible = new OCTextfield();
	protected JLabel jLabelStatus = new JLabel();
	protected JLabel jLabelStatus2 = new JLabel();
	/**
	 * Both selectors are built from the same status mapping that setSearchDefaultValues walks to
	 * pick its defaults.
	 */
	protected POStatusSelect moStatusFrom = new POStatusSelect(JPOInterface.getAppExt().getStatusMapping());
	protected POStatusSelect moStatusTo = new POStatusSelect(JPOInterface.getAppExt().getStatusMapping());
	protected JLabel jLabelBeginDate = new JLabel();
	protected JLabel jLabelEndDate = new JLabel();
	protected OCDateInputField jTextFieldBeginDate = new OCDateInputField(true, true);
	protected OCDateInputField jTextFieldEndDate = new OCDateInputField(true, true);
	protected JLabel moLabelResponsible = new JLabel();
	protected OCButton moLoadList = new OCButton();
	protected JLabel jLabelStichwort = new JLabel();
	protected JLabel jLabelVorgangsart = new JLabel();
	protected OCTextfield moName = new OCTextfield();
	protected OCTextfield moProcessType = new OCTextfield();
	
	
	public POPanelSearchProject() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			LOG.error(e, e);
		}
	}
	
	
	protected void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEtchedBorder());
		moBExtended.setVisible(false);
		moBExtended.setDefaultCapable(false);
		moBExtended.setText(JPOMessages.getString("str_Erweiterte_Suche"));
		moResponsible.setMaximumSize(new Dimension(400, 20));
		jLabelBeginDate.setText(JPOMessages.getString("l_Anzeigen_von_Datum"));
		jLabelEndDate.setText(JPOMessages.getString("l_bis"));
		jLabelStatus.setText(JPOMessages.getString("l_Anzeigen_von_Status"));
		jLabelStatus2.setText(JPOMessages.getString("l_bis"));
		moLoadList.setRequestFocusEnabled(true);
		moLoadList.setText(JPOMessages.getString("l_Aktualisieren"));
		// Re-runs the search with whatever the fields hold at the moment of the click.
		moLoadList.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadTable();
			}
		});
		moLabelResponsible.setText(JPOMessages.getString("l_Verantwortl_"));
		jLabelStichwort.setText(JPOMessages.getString("l_ShortNameProject"));
		jLabelVorgangsart.setText(JPOMessages.getString("l_Vorgangsart"));
		moName.setPreferredSize(new Dimension(50, 20));
		moProcessType.setPreferredSize(new Dimension(50, 20));
		
		// One listener instance, bound to this panel, is shared by all seven input fields.
		POPanelSearchCriteria.PODetailsKeyListener loDetList = new POPanelSearchCriteria.PODetailsKeyListener(this);
		
		moStatusFrom.addKeyListener(loDetList);
		moStatusTo.addKeyListener(loDetList);
		jTextFieldBeginDate.addKeyListener(loDetList);
		jTextFieldEndDate.addKeyListener(loDetList);
		moResponsible.addKeyListener(loDetList);
		moName.addKeyListener(loDetList);
		moProcessType.addKeyListener(loDetList);
		
		moBExtended.addActionListener(e -> {
			// A null result means no new clause, so neither mstrWhere2 nor the table changes.
			String lstrWhere = moExtSearchDialog.showIt();
			if (lstrWhere != null) {
				mstrWhere2 = lstrWhere;
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				reloadTable();
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		JComponent separator = new JSeparator();
		separator.setBorder(BorderFactory.createEtchedBorder());
		
		// GridBagLayout uses only the relative order of the row indices, so the gaps between rows
		// 4, 10, 20 … 100 add no empty space.
		this.add(separator, new GridBagConstraints(0, 4, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, -1));
		this.add(jLabelStatus, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
		this.add(moStatusFrom, new GridBagConstraints(1, 10, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		this.add(jLabelStatus2, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
		this.add(moStatusTo, new GridBagConstraints(3, 10, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		this.add(moBExtended, new GridBagConstraints(4, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		this.add(jLabelBeginDate, new GridBagConstraints(0, 20, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 4), 0, -1));
		this.add(jTextFieldBeginDate, new GridBagConstraints(1, 20, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		this.add(jLabelEndDate, new GridBagConstraints(2, 20, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
		this.add(jTextFieldEndDate, new GridBagConstraints(3, 20, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		this.add(moLabelResponsible, new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
		this.add(moResponsible, new GridBagConstraints(1, 30, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		this.add(jLabelStichwort, new GridBagConstraints(0, 40, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, -1));
		this.add(moName, new GridBagConstraints(1, 40, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		this.add(jLabelVorgangsart, new GridBagConstraints(0, 50, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, -1));
		this.add(moProcessType, new GridBagConstraints(1, 50, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		this.add(moLoadList, new GridBagConstraints(4, 100, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
	}
	
	
	@Override
	public void setSearchDefaultValues() {
		try {
			// The lower default is the first entry in the map's iteration order and the upper is
			// the last entry read before key 300. Keys 100, 200, 250, 300, 400 give 100 and 250.
			// If no entry follows the first one, both bounds get the first entry. This only works
			// if the map iterates in key order.
			Map loStatusMap = JPOInterface.getAppExt().getStatusMapping().getStatusMap();
			Iterator loIter = loStatusMap.keySet().iterator();
			
			// On an empty map, next() throws. The exception is caught and logged, and both
			// selectors keep their previous status.
			POStatusElement loValue = (POStatusElement) loStatusMap.get(loIter.next());
			moStatusFrom.setStatus(loValue.getInternalStatus());
			// the upper default status is the last one before status 300
			while (loIter.hasNext()) {
				// Keys must be Numbers. Any other key throws and is logged after the lower bound
				// has already been set.
				Number loKey = (Number) loIter.next();
				if (loKey.intValue() == 300)
					break;
				loValue = (POStatusElement) loStatusMap.get(loKey);
			}
			moStatusTo.setStatus(loValue.getInternalStatus());
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}
	
	
	@Override
	public void reloadTable() {
		
		JPODataInterface db = null;
		int nStatus = 0;
		int nStatus2 = 0;
		int nVorgArt = 0;
		
		PDProjectSearch lo_search = new PDProjectSearch();
		// The converted strings are used only when the raw field text is non-empty, so empty
		// fields add no name or responsible filter.
		String verantwortl = getStringForSQLMatch(moResponsible.getText());
		String stichwort = getStringForSQLMatch(moName.getText());
		
		// Get Dates
		Date loBeginDate = jTextFieldBeginDate.getDate();
		Date loEndDate = jTextFieldEndDate.getDate();
		// An empty or unparseable date field yields null, which leaves that bound of the creation
		// range unset.
		if (loBeginDate != null) {
			lo_search.m_oCreated_from = loBeginDate;
		}
		if (loEndDate != null) {
			lo_search.m_oCreated_to = loEndDate;
		}
		// Get Name and Responsible
		if (moResponsible.getText().compareTo("") != 0) {
			lo_search.setProperty("responsible_name", verantwortl);
		}
		if (moName.getText().compareTo("") != 0) {
			lo_search.m_strName = stichwort;
		} // Get Status Values
		try {
			// If the first lookup throws, the second never runs. The error is shown, but the
			// search still runs with 0 as the bound for each status that was not read.
			nStatus = (int) ((POStatusElement) moStatusFrom.getSelection()).getExternalStatus();
			nStatus2 = (int) ((POStatusElement) moStatusTo.getSelection()).getExternalStatus();
		} catch (Exception ex) {
			JOCErrorHandler.showMessageDialog(this,
					JPOMessages.getString("e_Ungueltige_Eingabe_status_feld"),
					JOptionPane.ERROR_MESSAGE);
		}
		
		lo_search.m_nStatus_from = nStatus;
		lo_search.m_nStatus_to = nStatus2;
		
		// A value such as "12" sets tasktype_from and tasktype_to both to "12", giving an exact
		// match. If parsing fails, the message is shown and both bounds are still set, to "0".
		if (moProcessType.getText().length() > 0) {
			try {
				nVorgArt = Integer.parseInt(moProcessType.getText());
			} catch (Exception ex) {
				JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_Ungueltige_Eingabe_im_vorgangsart_feld"),
						JOptionPane.ERROR_MESSAGE);
			}
			lo_search.setProperty("tasktype_from", Long.toString(nVorgArt));
			lo_search.setProperty("tasktype_to", Long.toString(nVorgArt));
		}
		
		lo_search.m_nType = 1;
		if (mstrWhere2 != null) {
			lo_search.mExtWhere = mstrWhere2;
		}
		// The cursor is reset at the end even after a database failure, because that failure is
		// caught inside the method.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			db = JPOGetDBInterface.getDBInstance();
			Vector vec = db.getProjectList(lo_search, miProjectSelectType);
			JPOInterfaceObject loTemp = null;
			// Walking backwards means a removal never shifts an entry that has not been checked
			// yet.
			for (int i = vec.size() - 1; i >= 0; i--) {
				loTemp = (JPOInterfaceObject) vec.get(i);
				if (!loTemp.isReadable())
					vec.remove(loTemp);
			}
			m_OriginalData = vec;
			// An empty result is still passed to the parent, which clears the table, and the user
			// is told no projects were found.
			if (vec == null || vec.size() < 1) {
				JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_Keine_Projekte_vorhanden"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception ex) {
			LOG.error(null, ex);
		}
		// After an exception this redisplays the previous result, or null if no load has succeeded
		// yet.
		moParentDialog.setData(m_OriginalData);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	public void setSelectType(int piSelectType) {
		// Takes effect on the next reloadTable. It is expected to be one of the LOAD_ constants.
		miProjectSelectType = piSelectType;
	}
	
	
	@Override
	public void initPanel(JPODialogTableSelectDetails poParent) {
		super.initPanel(poParent);
		
		// moExtSearchDialog is available only after the base class initPanel has run, which is why
		// this check follows the super call.
		if (moExtSearchDialog != null) {
			moBExtended.setVisible(true);
			moBExtended.setEnabled(true);
		}
	}
	
	
	@Override
	public OCButton getReloadButton() {
		return moLoadList;
	}
	
	
	public void disableStatusFields() {
		// The selections still feed into reloadTable; the user just can no longer change them.
		moStatusFrom.setEnabled(false);
		moStatusTo.setEnabled(false);
	}
	
	
	public POStatusSelect getStatusFrom() {
		return moStatusFrom;
	}
	
	
	public POStatusSelect getStatusTo() {
		return moStatusTo;
	}
	
}
