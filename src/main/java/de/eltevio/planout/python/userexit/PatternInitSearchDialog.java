package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogSelectProject;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogSelectProjectPattern;
import de.eltevio.planout.python.POUserExit;

import javax.swing.JTable;

/**
 * Userexit, der initialisiert werden kann, bevor der aufgerufene Suchdialog entsprechende Logik zum Suchen hinterlegt hat.
 */
public class PatternInitSearchDialog extends POUserExit {
    /**
     * Stored under the supertype, so the script sees only the dialog passed in by the constructor.
     */
    private JPODialogSelectProject moDialog;
    private JTable moTable;    
    
	/**
	 * Konstruktor und merken der Parameter
	 * 
	 * @param poDialog Der Dialog, der die Suchlogik für die Vorlagen beinhaltet
	 * @param poTable Der Table, in der die Inhalte des Projektes angezeigt werden können.
	 */
    public PatternInitSearchDialog(PODialogSelectProjectPattern poDialog, JTable poTable) {
        moDialog = poDialog;
        moTable = poTable;
    }

    /* (non-Javadoc)
     * @see de.eltevio.planout.python.POUserExit#startup()
     */
    @Override
    protected void startup() {
        // Bound before the script runs so that it can add search logic to the dialog and table.
        moInterpreter.set("userDialog", moDialog);
        moInterpreter.set("userTable", moTable);
    }

    /* (non-Javadoc)
     * @see de.eltevio.planout.python.POUserExit#cleanup()
     */
    @Override
    protected void cleanup() {
		// Cleared afterwards so the interpreter does not keep the dialog and table alive.
		moInterpreter.set("userDialog", null);
		moInterpreter.set("userTable", null);
    }
}
