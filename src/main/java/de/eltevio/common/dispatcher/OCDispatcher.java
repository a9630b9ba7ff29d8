package de.eltevio.common.dispatcher;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCCursorManager;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;

/** OCDispatcher.java
 * Ein Thread-Dispatcher, der die Aktionen abarbeitet
 */
public class OCDispatcher {

	/** LogInstance */
	private static Category LOG = OCLogCategory.getInstance(OCDispatcher.class);
	
	/** Instanz des Dispatchers */
	private static OCDispatcher moInstance = null;
	
	/**
	 * Lazy singleton without synchronization; two threads calling at first use could create two
	 * instances.
	 */
	public static OCDispatcher getInstance() {
	 	if(null == moInstance) {
	 		moInstance = new OCDispatcher();
	 	} 
		return moInstance;
	}    
    
	/** StackSize für den Undostack */ 
	private long miUndoStackSize = 0;
    /**
	 * Liste aller zu dispatchenen Actions.
	 */
	private List moDispatcherList = Collections.synchronizedList(new Vector());
	
	/**
	 * Stack mit allen ausführbaren Undos.
	 */
	private volatile Stack moUndoStack = new Stack();
	
	/**
	 * Stack mit allen ausführbaren Redos.
	 */
	private volatile Stack moRedoStack = new Stack();
	
    
	/** Flag wird auf false gesetzt, um den Thread zu beenden. */
	private boolean mbDispatcherContinue;
    
	/**
	 * Lock held around every executeAction, so code that locks on this token never overlaps a
	 * running action.
	 */
	public final Object moDBToken = new Object();
    
    /**
     * Verweis auf den CursorManager
     */
    private OCCursorManager moCursorManager = null;

    private Vector moUndoRedoListener;
    
    private OCDispatcher() {
    	mbDispatcherContinue = true;
    	moUndoRedoListener = new Vector();     	
    }
    
    public void setCursorManager(OCCursorManager poCursorManager) {
    	moCursorManager = poCursorManager;
    }
    
    
    /**
     * Startet den Dispatcher. Diese Methode sollte in einem eigenen Thread gestartet werden.
     * Die Abarbeitung der Auftragsliste geschieht sequentiell.
     */
    public void start(){
	// Outer loop drains the queue, then waits for setMutex; it ends only after stop clears the
	// flag and wakes it.
	while(mbDispatcherContinue){  
	  try{	    	   
		LOG.debug(JPOMessages.getString("str_com_D_startdispatch"));    		
		while(moDispatcherList.size()>0){
			OCDispatchInterface d;
			
		  // Taking and removing the head under the dispatcher lock keeps it consistent with
		  // addTodoActionOptional, which removes the tail under the same lock.
		  synchronized(this)  {
			d = (OCDispatchInterface)moDispatcherList.get(0);
		    moDispatcherList.remove(0);
		  }
		  // Null entries are skipped without any undo or cursor handling.
		  if( null == d ) {		 
		    continue;
		  }
		  if(d.useAutoWaitCursor()){//Wartecursor anzeigen?
		    // Needs setCursorManager to have been called before any action asks for a wait cursor.
		    moCursorManager.setWaitCursor(true);
		  }
		  try{		          
		    // nun Undo initialisieren
		    initUndo(d);
		                  
		    LOG.debug(JPOMessages.getString("str_com_D_dispatchaction")+d.toString());
		    
		    // If the action throws, it is not stacked for undo and only an error dialog is shown.
		    synchronized (moDBToken) {
		        d.executeAction();
		    }
		    LOG.debug(JPOMessages.getString("str_com_D_dispatchendnorm")+d.toString());
		              
		    // Aktion auf den Undostack legen
		    addToUndoStack(d, true);
		              
		  } catch (Exception e){
		    LOG.error(JPOMessages.getString("str_com_D_dispatchendausnahme")+d.toString(),e);
		    JOCErrorHandler.showMessageDialog(null,JPOMessages.getString("p_com_D_errorexecAktion")+" "+e.getMessage());
				}
				// Reset outside the try, so it is also reached after a failed action.
				if(d.useAutoWaitCursor()){//Wartecursor anzeigen?
					moCursorManager.setWaitCursor(false);
				}
            }                
            
            // After stop the final wait is skipped, so the thread exits once the current queue is
            // empty.
            if(mbDispatcherContinue) {//bei stop nicht mehr warten und thread beenden
                synchronized (this) {
                    // Queue and flag are checked again under the lock, so an action added or a
                    // stop sent while the queue is being drained is not missed.
                    if(mbDispatcherContinue && moDispatcherList.isEmpty()) {
                        wait();
                    }
                }
            }
	  } catch (Exception ex){
	    LOG.fatal(null,ex);
	    JOCErrorHandler.showMessageDialog(null,JPOMessages.getString("str_com_D_internFehler")+" "+ex.toString(),JOptionPane.ERROR_MESSAGE);
	  }
	}
	LOG.debug(JPOMessages.getString("str_com_D_Dispatchthreadend"));
    }

    /**
     * Stoppt den Dispatcher nach Abarbeitung der aktuellen Action
     */
    public void stop() {
	    this.mbDispatcherContinue = false;
	    setMutex();
	}


    /**
     * Fügt eine neue Action in die internen Liste des Dispatchers ein. 
     * Ersetzt die neue Action die letzte Action der Liste, wird diese
     * vorher entfernt.
     * @param o   die Action
     * @param setMutex - Mutex soll gesetzt werden?
     */
	public synchronized void addTodoActionOptional(OCDispatchInterface o, boolean setMutex) {
		// setze Aktion hinten an
		if(!moDispatcherList.isEmpty() && o.replacesAction((OCDispatchInterface)moDispatcherList.get(moDispatcherList.size()-1))) {
		moDispatcherList.remove(moDispatcherList.size()-1);
		LOG.info(JPOMessages.getString("p_com_D_AktionStack")+o.toString());
		}
   		addTodoAction(o, setMutex);
	}
	
	/**
	 * Fügt eine neue Action in die interne Liste des Dispatchers ein.
	 * 
	 * @param o   die Action
	 * @param setMutex - Mutex soll gesetzt werden?
	 */
	public synchronized void addTodoAction(OCDispatchInterface o, boolean setMutex) {
		// setze Aktion hinten an
		moDispatcherList.add(o);		
		// Pass false to queue several actions and wake the dispatcher once at the end.
		if(setMutex)setMutex();
	}

	/** 
     * Entblockt den Dispatchthread   
	 */
	public synchronized void setMutex() {		
		notifyAll();
	}
	
	/**
	 * Initialisiert Undoinformationen
	 * 
	 * @param poObj Objekt, welchen Undo haben könnte
	 */
	private void initUndo(OCDispatchInterface poObj) {
		// Wenn es sich um ein Objekt mit Undo handelt, wird dieses initialisiert
		if(poObj instanceof OCDispUndoable) {
			OCDispUndoable loUndo = (OCDispUndoable)poObj;
			loUndo.initUndoData();
			LOG.debug("Aktion (dispatch action); undo initialisiert: "+loUndo.getActionName());
		}
	}
	
	/**
	 * Fügt die übergebene Aktion in den Undostack ein.
	 * Nur wenn die Aktion erfolgreich ausgeführt wurde.
	 */
	public synchronized void addToUndoStack(OCDispatchInterface poObj, boolean pbClearRedo) {
		// Undo wird in den Stack aufgenommen
		// Wenn pbClearRedo gesetzt ist,
		// wird der Redostack gelöscht
		if(poObj instanceof OCDispUndoable && ((OCDispUndoable)poObj).actionSucceeded()) {
			OCDispUndoable loUndo = (OCDispUndoable)poObj;
			if(loUndo.getUndoBehavior() == OCDispatcherTypes.UNDO_ADD){
				// Undo wird dem Undostack hinzugefügt
				moUndoStack.push(loUndo);
				// A size of 0 or less means unlimited; otherwise the oldest entry at the bottom is
				// dropped, e.g. size 20 keeps the newest 20.
				if((miUndoStackSize>0)&&(moUndoStack.size()>miUndoStackSize)) {
					// lösche Daten aus dem Undostack
					moUndoStack.remove(0);
				}
				LOG.debug(JPOMessages.getString("p_com_D_AktionUndoStack")+loUndo.getActionName());
			}else if(loUndo.getUndoBehavior() == OCDispatcherTypes.UNDO_CLEAR) {
				// Undostack wird gelöscht
				moUndoStack.clear();
				LOG.debug(JPOMessages.getString("p_com_D_delUndoStack")+loUndo.getActionName());
			}
			// Redo is only cleared for successful undoable actions; UNDO_NONE actions still clear
			// it.
			if(pbClearRedo) {
				// Redostack wird gelöscht
				moRedoStack.clear();
			}
			// Listener wird benachrichtgt
			performUndoRedoChange();
		}
	}
	
    /**
     * Testet, ob es eine Undo gibt
     */
    public boolean existsUndo() {
    	// Not synchronized, so it can race with a stack change on another thread.
    	return !moUndoStack.isEmpty();
    }
    
    /**
	 * Ermittelt den Namen der letzten (Undo-Aktion)
	 */
	public synchronized String getUndoName() {
		if(!moUndoStack.isEmpty()) {
			// Den namen der obersten Action ermitteln
			return ((OCDispUndoable)moUndoStack.peek()).getActionName();
		}else
			return null;
	}
	
	/**
	 * Führt ein Undo aus
	 */
	public synchronized void performUndo() {
		// Pro Schritt wird die oberste Aktion des Undostacks ausgeführt
		// Dabei wird der Redo initialisiert
		if(moUndoStack.isEmpty()) {
			return;
		}
		// Das Undoobjekt ermitteln beim Popen
		OCDispUndoable loUndo = (OCDispUndoable)moUndoStack.pop();
		
    	if(loUndo.useAutoWaitCursor()){//Wartecursor anzeigen?
    		moCursorManager.setWaitCursor(true);
    	}
		try{
			// Redo wird initialisiert
			initRedo(loUndo);
			LOG.info(JPOMessages.getString("p_com_D_execUndo")+loUndo.getActionName());
			loUndo.executeUndo();
			LOG.debug(JPOMessages.getString("p_com_D_Undoendnorm")+loUndo.getActionName());
			// Undo erfolgreich durchgeführt, Statusmeldung ins Objekt
			if(loUndo instanceof OCDispatchActionBase) {
				((OCDispatchActionBase)loUndo).setUndoSucceeded(true);
			}
			addToRedoStack(loUndo);
		} catch (Exception e){
			LOG.error(JPOMessages.getString("p_com_D_Undoendausnahme")+loUndo.getActionName(),e);
			// Undo nicht durchgeführt
			if(loUndo instanceof OCDispatchActionBase) {
				((OCDispatchActionBase)loUndo).setUndoSucceeded(false);
			}
			// TODO: Wie behandelt man weitere Undo´s wenn hier fehlgeschlagen ist?
			JOCErrorHandler.showMessageDialog(null,JPOMessages.getString("p_com_D_errorUndo")+" "+e.getMessage());
    	} finally {
			if(loUndo.useAutoWaitCursor()){//Wartecursor anzeigen?
			   moCursorManager.setWaitCursor(false);
			}
		}
	}
	 
	/**
	 * Setzt die Stackgröße für den Undostack
	 */
	public void setUndoStackSize(int piUndoStackSize) {
		// Applies on the next push only; a smaller limit does not trim an already larger stack at
		// once.
		miUndoStackSize = piUndoStackSize;
	}
	
	private void initRedo(OCDispatchInterface poObj) {
		// prüfe, ob es sich um ein Objekt handelt, das Redoinformationen bietet
		if(poObj instanceof OCDispUndoable) {
			OCDispUndoable loUndo = (OCDispUndoable)poObj;
			loUndo.initRedoData();
			LOG.info(JPOMessages.getString("p_com_D_redoinit")+loUndo.getActionName());
		}
	}

	/**
	 * Fügt der Redolist die Action hinzu, wenn der Undo erfolgreich war
	 * @param loUndo die rückgängig gemachte Action
	 */
	public synchronized void addToRedoStack(OCDispUndoable loUndo){
		// Hinzufügen der Action in den Redostack
		if(loUndo.undoSucceeded() && loUndo.getRedoBehavior() == OCDispatcherTypes.REDO_ADD) {
			moRedoStack.push(loUndo);
			LOG.debug(JPOMessages.getString("p_com_D_AktionRedoStack")+loUndo.getActionName());
			// Listener wird benachrichtgt
			performUndoRedoChange();
		}
	}
	
	/** führt ein Redo aus beim Popen, legt diesen wieder auf den Undostack
	 */
	public synchronized void performRedo(){
		// Ausführen eines Redos
		if(moRedoStack.isEmpty()) {
			return;
		}
		// A failed redo is dropped from both stacks.
		OCDispUndoable loUndo = (OCDispUndoable)moRedoStack.pop();
		// TODO: Wird das Cursor-Objekt so bei den Undoaktionen mit benötigt?
    	if(loUndo.useAutoWaitCursor()){//Wartecursor anzeigen?
    		moCursorManager.setWaitCursor(true);
    	}
		try{
			LOG.debug(JPOMessages.getString("p_com_D_execRedoStack")+loUndo.getActionName());
			loUndo.executeRedo();
			LOG.debug(JPOMessages.getString("p_com_D_Redoendnorm")+loUndo.getActionName());
		    // Re-stacking depends on actionSucceeded still being true from the first run.
		    addToUndoStack(loUndo, false);
		} catch (Exception e){
			LOG.error(JPOMessages.getString("p_com_D_Redoendausnahme")+loUndo.getActionName(),e);
		    JOCErrorHandler.showMessageDialog(null,JPOMessages.getString("p_com_D_errorRedo")+JPOMessages.getString("24")+e.getMessage());
		}finally {
			if(loUndo.useAutoWaitCursor()){//Wartecursor anzeigen?
			   moCursorManager.setWaitCursor(false);
			}
		}
	}
	
	/**
	 * Ermittelt den Namen der letzten (Redo-Aktion)
	 */
	public synchronized String getRedoName() {
		if(!moRedoStack.isEmpty()) {
			// Den namen der obersten Action ermitteln
			return ((OCDispUndoable)moRedoStack.peek()).getActionName();
		}else
			return null;
	}
	
	/** 
	 * Testet, ob es eine Redo gibt.
	 */
	public boolean existsRedo() {
		return !moRedoStack.isEmpty();
	}
	
	/**
	 * Fügt einen Listener hinzu
	 * @param poListener
	 */
	public void addUndoRedoListener(ChangeListener poListener) {
		moUndoRedoListener.add(poListener);
	}
	
	/**
	 * Entfernt einen Listener für die Undo/Redo-Stacklist.
	 * @param poListener
	 */
	public void removeUndoRedoListener(ChangeListener poListener) {
		moUndoRedoListener.remove(poListener);
	}
	
	/**
	 * Löscht alle Listener für die Stacks
	 */
	public void clearUndoRedoListener() {
		moUndoRedoListener.clear();
	}
	
    /**
	 * Meldet Änderungen des Undo/Redostacks.
	 */
	private synchronized void performUndoRedoChange() {
		// Listeners receive a null ChangeEvent and run while the dispatcher lock is held.
		for(int i=0; i<moUndoRedoListener.size();i++) {
			((ChangeListener)moUndoRedoListener.get(i)).stateChanged(null);
		}
	}
}
