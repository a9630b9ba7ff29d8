package de.eltevio.planout.common.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;

/**
 * Wraps a server-side POException so it can cross RMI; message, string and stack trace all come
 * from the wrapped exception.
 */
public class PORemoteException extends RemoteException {
	
	/** Die Fehler Situation auf dem Server auf Grund derer diese Exception erzeugt wurde*/
	private POException moOrigException;
	
	/**
	 * Erezeugt ein PORemoteException auf Serverseite, wenn vermeldet werden muss, dass ein
	 * Fehler auf dem Server aufgetreten ist, der nicht vollst&auml;ndig lokal abgehandelt wurde.
	 * 
	 * @param poOriginalException Die Server-interne Exception, die den Anlass bot
	 * 	diese PORemoteException zu werfen.
	 */
	public PORemoteException(POException poOriginalException){
		// No null check here; with a null argument every delegating method below throws
		// NullPointerException.
		this.moOrigException = poOriginalException;
	}

	public void printStackTrace() {		
		this.moOrigException.printStackTrace();
	}

	public String getLocalizedMessage() {
		return moOrigException.getLocalizedMessage();	
	}

	public String toString() {
		return moOrigException.toString();
	}

	public void printStackTrace(PrintStream s) {
		moOrigException.printStackTrace(s);
	}

	public String getMessage() {
		return moOrigException.getMessage();
	}

	public void printStackTrace(PrintWriter s) {
		moOrigException.printStackTrace(s);
	}
	
	public POException getOriginalException(){
		return moOrigException;
	}
}
