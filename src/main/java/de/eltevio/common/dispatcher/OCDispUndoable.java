package de.eltevio.common.dispatcher;

/** 
 * OCDispUndoable.java
 * Interface, das von Objekten, die von einem Dispatcher ausgeführt werden,
 * implementiert werden muss, damit sie rückgängig gemacht werden können.
 */
public abstract interface OCDispUndoable extends OCDispatchInterface {
	
	/** Initialisiert die für den Undo gespeicherten Daten
	 */
	public abstract void initUndoData();
	
	// Undo - Methoden
	
	/** Führt den Undo aus */
	public abstract void executeUndo();
	/** Ermittelt das Undo-Verhalten. 
	 * 			UNDO_ADD: Aktion wird auf den Undostack gelegt.
	 * 			UNDO_CLEAR: Undostack wird gelöscht.
	 * 			UNDO_NONE: keine Aktion im Undostack hinzufügen.
	 */
	public abstract OCDispatcherTypes.UNDOACT getUndoBehavior();
	/** Ermittelt den Namen der Aktion */	
	public abstract String getActionName();
	/** Indicator für Aktion Succesfull */
	public abstract boolean actionSucceeded();
	
	// Redo - Methoden
	
	/** Initialisiert Daten, die vom Redo benötigt werden */
	public abstract void initRedoData();
	/** Ermittelt das Redo-Verhalten. 
	 *  REDO_ADD: Aktion wird auf den Redostack gelegt.
	 *  REDO_NONE: Aktion wird nicht auf den Redostack gelegt.
	 */
	public abstract OCDispatcherTypes.UNDOACT getRedoBehavior();
	/** Redo */
	public abstract void executeRedo();
	
	/** Gibt zurück, ob der Undo erfolgreich ausgeführt wurde.
	 * 	Auf dieser Basis wird ein Redo durführbar oder nicht. 
	 */
	public abstract boolean undoSucceeded();
}
