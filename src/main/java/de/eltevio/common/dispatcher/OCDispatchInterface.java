package de.eltevio.common.dispatcher;

/** OCDispatchInterface
 * Interface für Actions, die an den Dispatcher übergeben werden können
 */
public abstract interface OCDispatchInterface {

	/** Diese Methode wird vom Dispatcher gestartet. 
	 * Sie enthält die eigentlichen Code. */
	public abstract void executeAction();
	
    /** Soll der Dispatcher während der Ausführung der dispatchAction
     * automatisch den Mauszeiger auf Sanduhr stellen?
     */
	public abstract boolean useAutoWaitCursor();
	
	/** Ersetzt die Action die übergebene Action
	*/
   public abstract boolean replacesAction(OCDispatchInterface poAction);
   
}
