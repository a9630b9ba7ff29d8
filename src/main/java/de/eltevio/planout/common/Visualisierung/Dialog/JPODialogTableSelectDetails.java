/*
 * Extends the table selection dialog with a slot for a search criteria panel and with OK handling
 * that closes the dialog as accepted. Subclasses supply the table setup, the cell values and the
 * rule that enables OK. setData loads the rows, re-sorts them, fills the model and then asks that
 * rule, while getSelectetObjects maps the selected rows back to their data elements.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.dialog.JDialogTableSelect;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.gui.dialog.POPanelSearchCriteria;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JDialog;

import org.apache.log4j.Category;

/**
 * Basisklasse für den Tabellendialog zum Auswählen von Objekten in einer Tabelle.
 * Hinzugefügt wurde ein Panel, mit dem die Suche nach Objekten eingeschränkt werden kann.
 */
public abstract class JPODialogTableSelectDetails extends JDialogTableSelect {
    private static Category LOG = OCLogCategory.getInstance(JPODialogTableSelectDetails.class);
	/**
	 * Set only by the Frame constructors; it stays null when the dialog is opened from a JDialog.
	 */
	protected Frame m_pFrame;

	protected POPanelSearchCriteria jpUpdate ;
	/**
	 * Constructor.
	 * @param parent Das Parent-Objekt des Dialoges.
	 */
	public JPODialogTableSelectDetails(JDialog parent) {
		super(parent);
	}

	/**
	 * Constructor.
	 * @param parent Das Parent-Objekt des Dialoges.
	 */
	public JPODialogTableSelectDetails(Frame parent) {
		super(parent);
		m_pFrame = parent;
	}

	/**
	 * Constructor.
	 * @param parent Das Parent-Objekt des Dialoges.
	 */
	public JPODialogTableSelectDetails(Frame parent, Vector vec) {
		super(parent, vec);
		m_pFrame = parent;
	}

	protected void jbInit() throws Exception {
		super.jbInit();
		// Each button is 100 wide, so the two sit side by side with a 10 pixel gap (310 + 100 =
		// 410, and the next one starts at 420).
		OkButton.setBounds(new Rectangle(310, 595, 100, 30));
		CancelButton.setBounds(new Rectangle(420, 595, 100, 30));
	}
	
	protected void initDialog() {
		super.initDialog();
	}
	
	protected abstract void initTable();
	
	protected abstract Object getObjectValue(Object poElement, int piColumn);
	
	protected abstract void createColumns();

	protected void OkButton_actionPerformed(ActionEvent e) {
		if(OkButton.isEnabled()) {
			// A click while OK is disabled leaves the dialog open and its cancel flag untouched.
			m_bCanceled = false;
			hide();
		}
	}
	
	
	public void setData(Vector poData) {
		// A null argument is treated as an empty list.
		if(null == poData)
			poData = new Vector();
		setTableData(poData.toArray());
		// Re-applies the stored sort column and order to the newly set data before the model is
		// filled.
		sort(m_sortRow, m_sortOrder);
		
		fillTable(m_Model);
		
		// Runs last so that the subclass rule sees the newly loaded rows.
		checkOKEnabled();
	}
	
	public void setPanelSearchCriteria ( POPanelSearchCriteria loSearchPanel ) {
		try {
			jpUpdate = loSearchPanel ;
			// If initPanel throws, jpUpdate is already assigned but the panel is not added; the
			// error is only logged.
			jpUpdate.initPanel ( this );
			panel1.add(jpUpdate, BorderLayout.CENTER);
			pack();
		} catch ( Exception ex ) {
			LOG.error ( ex , ex ) ;
		}
	}
	protected abstract void checkOKEnabled();

	public Object [] getSelectetObjects () {
		Object [] loS = new Object [ jTableSelect.getSelectedRowCount() ] ;
		for ( int i = 0 ; i < jTableSelect.getSelectedRowCount() ; i++ ) {
			loS [ i ] = getTableDataElement ( jTableSelect.getSelectedRows() [ i ] ) ;
		}
		return loS ;
	}
	
}
