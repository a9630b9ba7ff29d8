package de.eltevio.common.dispatcher;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Eine Basisklasse für Dispatch-Actions.
 * Implementiert das Verwalten von Listenern für OCFailEvent, Success- und Progress-Events.
 */
public abstract class OCDispatchActionBase implements
		OCDispatchInterface {
	
	/**
	 * Base for dispatch actions: holds fail, success and progress listeners and the success and
	 * undo flags the dispatcher reads.
	 */
	private boolean mbUseAutoWaitCursor = false;	
	private boolean mbActionSucceeded = false;
	protected boolean mbUndoSucceeded = false;
	
    private final List mcolFailListeners = new ArrayList();
    /**
     * Adds an <code>OCFailListener</code> to this <code>ActionInterface</code>.
     */
    public void addFailListener(OCFailListener poList) { 
      mcolFailListeners.add(poList);
    }
    
    /**
     * Removes the specified <code>OCFailListener</code> from this <code>ActionInterface</code>.
     */
    public void removeFailListener(OCFailListener poList) {
        mcolFailListeners.remove(poList);
    }    
    
    /**
     * With no fail listener registered the failure is thrown as a RuntimeException, and the
     * success flag is then left unchanged.
     */
    public void fireFailure(final OCFailEvent evt) {
      if (mcolFailListeners.size() < 1) {
        throw new RuntimeException(evt.getMessage());
      } else {          
          Iterator i = mcolFailListeners.iterator();                      
          while (i.hasNext()) {
        	  final OCFailListener failList = (OCFailListener) i.next(); 			
	          // Listeners run later on the event dispatch thread, so they see the event after this
	          // method has returned.
	          SwingUtilities.invokeLater(new Runnable() {// Benachrichtigung im Event-Dispatch-Thread
		            public void run() {
		          	  failList.fail(evt);		 
		            }
	          });     		  
          }
      }
      // Set at once, before any queued listener has run.
      mbActionSucceeded = false;
    }

    /**
     * Liste mit Success-Listenern.
     */	
    private final List mcolSuccessListeners = new ArrayList();
    
    /**
	 * Fügt einen Success-Listener hinzu.
	 */
	public void addSuccessListener(OCSuccessListener poList) {
		mcolSuccessListeners.add(poList);		
	}
	
    /**
     * Entfernt einen Success-Listener aus der Liste.
     */    
	public void removeSuccessListener(OCSuccessListener poList) {		
		mcolSuccessListeners.remove(poList);
	}    
	
    /**
     * Benachrichtigt die Success-Listener
     */    
	public void fireSuccess() {
		// Captured so the anonymous Runnable can use this action as the event source.
		final OCDispatchActionBase loThis = this;
		
		Iterator i = mcolSuccessListeners.iterator();	
		while (i.hasNext()) {
		  final OCSuccessListener sucList = (OCSuccessListener) i.next(); 			
		  SwingUtilities.invokeLater(new Runnable() {// Benachrichtigung im Event-Dispatch-Thread
			  public void run() {
				  if(null != sucList){
					  sucList.success(new EventObject(loThis));
				  }
			  }
		  });
		}
		// The flag is set immediately, while listener calls are still pending on the event thread.
		mbActionSucceeded = true;
	}

    /**
     * Liste mit Progress-Listenern.
     */	
    private final List mcolProgressListeners = new ArrayList();
    
    /**
	 * Fügt einen Progress-Listener hinzu.
	 */
	public void addProgressListener(OCProgressListener poList) {
        mcolProgressListeners.add(poList);
	}
	
    /**
     * Entfernt einen Progress-Listener aus der Liste.
     */    
	public void removeProgressListener(OCProgressListener poList) {
		mcolProgressListeners.remove(poList);
	}
	
    /**
     * Benachrichtigt alle Progress-Listener.
     */
	protected void fireProgress() {
		// Unlike fail and success, progress listeners are called synchronously on the calling
		// thread.
		Iterator i = mcolProgressListeners.iterator();
		while (i.hasNext()) {
			OCProgressListener progList = (OCProgressListener) i.next();
			progList.progress(new EventObject(this));
		}
	}

    /**
     * Ermittelt den Maximalwert des Fortschrittsbalkens.
     * Diese Methode muss im Bedarfsfall überschrieben werden.
     */
	public int getMaximum() {
		// The defaults 1 of 1 mean a bar that is always full unless a subclass overrides both.
		return 1;
	}

	/**
	 * Ermittelt den aktuellen Wert des Fortschrittsbalkens.
	 * Diese Methode muss im Bedarfsfall überschrieben werden.
	 */
	public int getValue() {
		return 1;
	}
	
	/**
	 * Löscht alle mit dem Dispatcher verbundenen Listener.
	 */
	public void clearAllListeners() {
		mcolFailListeners.clear();
		mcolProgressListeners.clear();
		mcolSuccessListeners.clear();
	}

	public final void  setAutoWaitCursor(boolean pbAutoWaitCursor) {
		mbUseAutoWaitCursor = pbAutoWaitCursor;
	}
	
    public final boolean useAutoWaitCursor() {
      return mbUseAutoWaitCursor;
    }

    /**
     * Methode zur Kontrolle, ob die Aktion erfolgreich durchgeführt wurde.
     */
    public boolean actionSucceeded() {
  	  // False until fireSuccess or setActionSucceeded(true); the dispatcher only stacks undoable
  	  // actions when this is true.
  	  return mbActionSucceeded; 
    }
    
    /** Default-Methode, z.B. leere Action 
     * @see de.eltevio.common.dispatcher.OCDispatchInterface#replacesAction(de.eltevio.common.dispatcher.OCDispatchInterface)
     */
    public boolean replacesAction(OCDispatchInterface poAction) {
	    return false;
    }
    
    /**
     * Setzt Kennzeichen für das erfolgreiche Ausführen des Undo.
     * 
     * @param pbSucc Status Undo Succesfull
     */
    public void setUndoSucceeded(boolean pbSucc) {
    	mbUndoSucceeded = pbSucc;
    }
    
    /**
     * Indicator für eine erfolgreiche ausgeführte Undo-Action, um diese dann in den Redo-Stack
     * zu legen.
     * 
     * @return Status Undo Succesfull
     */
   public boolean undoSucceeded() {
   	return mbUndoSucceeded;
   }
   
   /**
    * Setzt den Status 'Action Succesfull'.
    * 
    * @param pbSucc Status des Actions
    */
   protected void setActionSucceeded(boolean pbSucc) {
   	mbActionSucceeded = pbSucc;
   }
}
