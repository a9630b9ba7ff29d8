package de.eltevio.planout.common.beans;

import com.dlsc.djt.DjtTextField;
import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

import org.apache.log4j.Category;

/**
 * Erweiterung der Klasse DjtTextField um verschiedene andere TextEditoren für Tabellenelemente implementieren zu können.
 * Die Textfelder können mit Pfeiltasten zwischen den Textfeldern der Zelle hin und her wechseln.
 */

public class PODjtTextField extends DjtTextField {
	static private Category LOG = Category.getInstance(PODjtTextField.class);

	/**
	 * Ursprünglicher Wert des Tabelleneintrags
	 */
	protected Object loInitialValue = null;

	/**
	 * Konstruktor
	 * erstellt ein leeres PODjtTextField.
	 */
	public PODjtTextField() {
		try {
			jbInit();
		}
		catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * Anlage des Focus-und KeyListeners auf das Textfeld.
	 */
	private void jbInit() throws Exception {
		this.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				this_focusGained(e);
			}

			public void focusLost(FocusEvent e) {
				this_focusLost(e);
			}
		});
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				this_keyPressed(e);
			}
		});
	}

	/**
	 * Stores the value as the baseline for Escape and for hasValueChanged; it must come after the
	 * super call so both refer to the entry just set.
	 */
	public void setTableEntry(DjtTableEntry newEntry, int newIndex, Object value) {
		super.setTableEntry(newEntry, newIndex, value);
		loInitialValue = value;
	}

	/**
	 * Enter commits and closes the editors, Escape restores the initial text and closes them, and
	 * Up/Down commit and move to the same field one row away. Any other key passes through
	 * unconsumed.
	 */
	void this_keyPressed(KeyEvent e) {
		boolean lbMoveUp = true;
		switch (e.getKeyCode()) {

			// An input verifier that refuses focus keeps the editor open with the text unchanged.
			case KeyEvent.VK_ENTER :
				if (getInputVerifier() != null) {
					if (!getInputVerifier().shouldYieldFocus(this)) {
						return;
					}
				}
				this.focusLost(null); //Setzt den Wert des aktuellen Textfeldes in der Tabelle
				entry.getTable().hideCategoryEditors(); //blendet die Editors aus
				entry.getTable().requestFocus(); // setzt den Fokus auf die Tabelle
				e.consume(); //Ereignis wird nicht mehr von einem anderen Listener aufgenommen (keine Beeinflussung der Tabelle selbst)

				break;
			case KeyEvent.VK_ESCAPE :
				// A null initial value from setTableEntry restores an empty text.
				this.setText(loInitialValue == null ? "" : loInitialValue.toString()); //Inhalt des Textfeldes wird wieder auf den originalen Wert gesetzt.
				entry.getTable().hideCategoryEditors(); //Ausblenden der Editors
				entry.getTable().requestFocus(); //Fokus zurück auf die Tabelle
				e.consume(); //Ereignis wird nicht mehr von einem anderen Listener aufgenommen (keine Beeinflussung der Tabelle selbst)

				break;
			case KeyEvent.VK_DOWN :
				// Down only clears the direction flag and falls through into the Up case, so both
				// keys share the verifier check and the move logic.
				lbMoveUp = false; //Bewegungsrichtung nach unten einläuten

				// ---------> FALL THROUGH <--------------
			case KeyEvent.VK_UP :
				{
					// Move up/down in table
					if (getInputVerifier() != null) {
				    	// A refused value aborts the move before anything is saved.
				    	if (!getInputVerifier().shouldYieldFocus(this)) {
				    		return;
				    	}
					}
					JPODjtTable loTable = (JPODjtTable) entry.getTable();
					int lnNewIndex;
					// Row index one up or one down from the current entry, e.g. index 5 becomes 4
					// for Up and 6 for Down.
					lnNewIndex = (lbMoveUp) ? entry.getIndex() - 1 : entry.getIndex() + 1;

					//If there is no editable diagram at the new index, stop
					JPODjtDataDiagram loNextDiagram = (JPODjtDataDiagram) ((DjtDiagram) entry).getSheet().getDiagramAt(lnNewIndex - 1);
					if (null == loNextDiagram || !loNextDiagram.isTableEditable()) {
						return;
					}
					// The value is saved before the editors are hidden, so the entry is written
					// before the neighbouring row's editor takes focus.
					this.focusLost(null); //Ruft Methode zum Abspeichern der Werte auf
					loTable.hideCategoryEditors(); //blendet die Editors aus
					// Column index is index + 1, the same offset that isVisible uses for the
					// category array.
					loTable.focusValueEditor(lnNewIndex, index + 1); //Setzt den Fokus auf das gleichnamige Textfeld des nächsten Attributes
					selectAll(); //selectiert den text, ermöglicht schnelleren Editiervorgang
					e.consume(); //Ereignis wird nicht mehr von einem anderen Listener aufgenommen (keine Beeinflussung der Tabelle selbst)

				}
		}
	}

	void this_focusGained(FocusEvent e) {
		selectAll();
	}

	/**
	 * Refreshes the text only for change events from the bound entry and only when its value at
	 * this field's index is not null.
	 */
	public void stateChanged(ChangeEvent e) {
		if (entry != null) {
			if (e.getSource() == entry && entry.getValueAt(index) != null) {
				this.setText(entry.getValueAt(index).toString());
			}
		}
	}

	/**
	 * Left empty here; Enter and the arrow keys call focusLost(null) to save, so subclasses that
	 * store the value are expected to do it there.
	 */
	void this_focusLost(FocusEvent e) {
	}

	/**
	 * Methode zum Prüfen ob der Wert des Textfeldes geändert wurde
	 * @return boolean ob der Wert geändert wurde
	 */
	public boolean hasValueChanged() {
		return hasValueChanged(getText());
	}

	/**
	 * Methode zum Prüfen ob der neue Wert (Parameter) vom alten abweicht
	 * @param lstrNewValue
	 * @return boolean true solange die Werte nicht übereinstimmen
	 */
	public boolean hasValueChanged(String lstrNewValue) {
		// With no initial value every input, even an empty one, counts as changed.
		if (null != loInitialValue && loInitialValue.toString().equals(lstrNewValue)) {
			LOG.debug(JPOMessages.getString("i_Tabellendaten_nicht") + this.getClass().getName());
			return false;
		}
		return true;
	}
	
	/**
	 * Method checks if tablecategory of entry is visible.
	 */
	public boolean isVisible() {
		// Category lookup is shifted by one against the field index; with no entry bound the field
		// is always reported hidden.
		if (null == entry || !entry.getTable().getCategories()[this.index + 1].isVisible())
			return false;
		else 
			return super.isVisible();
	}

}
