/*
 * Concrete POException subclass with the same constructor shapes, each forwarding its arguments
 * unchanged to the matching base constructor, so all state and getMessage come from POException.
 */
package de.eltevio.planout.common.exception;

public class POFatalException extends POException {
	public POFatalException(long nErrno, String nOrigDescription){
		super(nErrno,nOrigDescription);
	}
	/**
	 * Only the stack trace text of origException is kept.
	 */
	public POFatalException(long nErrno, String nOrigDescription, Exception origException){
		super(nErrno,nOrigDescription, origException);
	}	
	public POFatalException(long nErrno, String nOrigDescription, String nTask){
		super(nErrno, nOrigDescription, nTask);
	}	
	public POFatalException(long nErrno, String nOrigDescription, String nTask, Exception origException){
		super(nErrno, nOrigDescription, nTask, origException);
	}	
	public POFatalException(long nErrno, String nOrigDescription, String nTask, String nAdditionalText){
		super(nErrno, nOrigDescription, nTask, nAdditionalText);
	}
	public POFatalException(long nErrno, String nOrigDescription, String nTask, String nAdditionalText, Exception origException){
		super(nErrno, nOrigDescription, nTask, nAdditionalText, origException);
	}
}
