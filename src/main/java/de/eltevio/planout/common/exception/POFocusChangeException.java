/*
 * Plain checked exception with an optional message, outside the POException hierarchy.
 */
package de.eltevio.planout.common.exception;

public class POFocusChangeException extends Exception{
	
	    public POFocusChangeException() {
        }

    public POFocusChangeException(String message) {
        super(message);
    }
}
