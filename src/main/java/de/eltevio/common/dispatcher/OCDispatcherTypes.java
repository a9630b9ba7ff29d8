package de.eltevio.common.dispatcher;

/** 
 * OCDispatcherTypes.java
 * Hilfsklasse um Werte bereitzustellen, die vom Dispatcher benötigt werden
 */
public class OCDispatcherTypes {
	
	/** Klasse, die Undo-Zustand (undoable) beschreibt */
	static public class UNDOACT {
        private UNDOACT() {}
	}
	
	/** Undo ändert nicht den Undostack */
	public static final UNDOACT UNDO_NONE = new UNDOACT();
	/** Undo hängt sich an den Undostack an*/
	public static final UNDOACT UNDO_ADD = new UNDOACT();
	/** Undo löscht den Undostack */
	public static final UNDOACT UNDO_CLEAR = new UNDOACT();
	/** Redo ändert nicht den Redo-Stack */
	public static final UNDOACT REDO_NONE = new UNDOACT();
	/** Redo hängt sich an den Redo-Stack an */
	public static final UNDOACT REDO_ADD = new UNDOACT();
	
	/**
	 * Holder for constants only; never instantiated.
	 */
	private OCDispatcherTypes() {
		
	}
}
