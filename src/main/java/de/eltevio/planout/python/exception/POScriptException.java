/*
 * Script error type that passes an error ID and message to POException; the message-only
 * constructor fills in a fixed ID.
 */
package de.eltevio.planout.python.exception;

import de.eltevio.planout.common.exception.POException;

import java.io.Serializable;

public class POScriptException extends POException implements Serializable {

	public POScriptException(String pstrMessage) {
		// Callers that give only a message always get error ID 114.
		super(114L, pstrMessage);
	}

	    /**
	     * Konstruktor
	     * 
	     */
	public POScriptException(long plErrorID, String pstrMessage) {
		super(plErrorID, pstrMessage);
	}
}
