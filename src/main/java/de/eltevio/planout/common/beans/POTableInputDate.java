/*
 * Provides the shared base for date columns of the planning table, where each subclass supplies
 * the date through getDateValue. setTableEntry binds the field to a diagram row whose data object
 * is a POProcessAdapter and loads its date. The key listener installed in the constructor then
 * works on that binding. Enter writes the value back and hides the editors, and Escape restores
 * the stored date. Up or Down writes the value and moves the editor to the neighbouring editable
 * row in the same column. Key handling relies on setTableEntry having bound moDiagram first.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;

import org.apache.log4j.Category;

public abstract class POTableInputDate extends OCDateInputField implements IPOTableCategoryEditor, DjtCategoryEditor{
	private static Category LOG = OCLogCategory.getInstance(POTableInputStartActual.class);

	/** Das Prozessobjekt, d.h. den Passiv Prozess*/
	protected POProcessAdapter moProcess; 

	/** Das Diagramm in dem sich dieses Feld befindet */
	protected JPODjtDataDiagram moDiagram;

	/** Der Index der aktuellen Spalte */
	protected int miColIndex;

	public void initComponent(Object[] poObject) {
	}

	public POTableInputDate(boolean pbWithUI, boolean pbAllowEmpty) {
		super(pbWithUI, pbAllowEmpty);

		mtfData.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				this_keyPressed(e);
			}			
		});
		moInfoButt.setVisible(false);
	}

	public abstract Date getDateValue(Object poDataObject);

	/**
	 * Liefert das Datum des Datenobjekts für die Anzeige in der Tabelle.
	 */
	@Override
	public Object getEditorValue(Object poDataObject) {

		// The display format is switched to the GUI format before the date is read.
		moUserDateFormat = moGUIFormat;
        Date loTemp = null;
        
        loTemp = getDateValue(poDataObject);
        
		// A missing date shows as empty text; otherwise the Date object itself is returned for the
		// table to render.
		if(null == loTemp){
			return "";
		}

		return loTemp;
	}

	@Override
	public void setTableEntry(DjtTableEntry entry, int index, Object value) {
		try{
			// Entries of any other kind leave the previous binding in place.
			if(entry instanceof JPODjtDataDiagram && ((JPODjtDataDiagram)entry).getDataObject() instanceof POProcessAdapter){
				moDiagram = (JPODjtDataDiagram)entry;
				miColIndex = index;
				moProcess = (POProcessAdapter)moDiagram.getDataObject();
				setValue(getDateValue( moProcess));
			}
		} catch(Exception ex) {
			LOG.error(ex, ex);

		}

	}

    void this_keyPressed(KeyEvent e) {
        boolean lbMoveUp = true;
        switch(e.getKeyCode()){

        case KeyEvent.VK_ENTER:
            moDiagram.getTable().hideCategoryEditors();
            writeDataToDataObject(moDiagram, null);
            moDiagram.getTable().requestFocus();
            e.consume();
            break;
        case KeyEvent.VK_ESCAPE:
            try {
            	// Escape discards the typed text by reloading the date from the bound process;
            	// nothing is written.
            	setValue(getDateValue( moProcess));
            } catch (Exception ex) {
                LOG.error(ex, ex);
            }
            moDiagram.getTable().hideCategoryEditors();
            moDiagram.getTable().requestFocus();
            e.consume();
            break;

        // Down clears the flag and falls through into the Up case, so both keys share the movement
        // code.
        case KeyEvent.VK_DOWN:
            lbMoveUp = false;
        case KeyEvent.VK_UP:
            JPODjtTable loTable = (JPODjtTable)moDiagram.getTable();
            int lnNewIndex;
            if (lbMoveUp) {
                lnNewIndex = moDiagram.getIndex() -1;
            } else {
                lnNewIndex = moDiagram.getIndex() +1;
            }
            // Nur in editierbare Zeilen wechseln
            JPODjtDataDiagram loNextDiagram=(JPODjtDataDiagram) moDiagram.getSheet().getDiagramAt(lnNewIndex-1);
            if (null == loNextDiagram || !loNextDiagram.isTableEditable()){
            	// Without an editable neighbour, the key is left unconsumed and nothing is
            	// written.
            	return;
            }
            writeDataToDataObject(moDiagram, null);

            loTable.hideCategoryEditors();

            loTable.focusValueEditor(lnNewIndex, miColIndex+1);
            e.consume();
            break;

        }
        
    }
}
