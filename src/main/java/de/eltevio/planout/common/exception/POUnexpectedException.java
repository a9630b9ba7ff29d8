/*
 * Concrete POException subclass whose constructors forward their arguments unchanged to the
 * matching base constructor.
 */
package de.eltevio.planout.common.exception;

public class POUnexpectedException extends POException {
	public POUnexpectedException(long nErrno, String nOrigDescription){
		super(nErrno,nOrigDescription);
	}
	public POUnexpectedException(long nErrno, String nOrigDescription, String nTask){
		super(nErrno, nOrigDescription, nTask);
	}
	public POUnexpectedException(long nErrno, String nOrigDescription, String nTask, String nAdditionalText){
		super(nErrno, nOrigDescription, nTask, nAdditionalText);
	}
	public POUnexpectedException(long nErrno, String nOrigDescription, Exception e){
		super(nErrno,nOrigDescription, e);
	}
	/**
	 * Takes the description from e.getMessage(), which may be null, plus the stack trace text of
	 * e, so e must not be null.
	 */
	public POUnexpectedException(long nErrno, Exception e){
		super(nErrno,e.getMessage(), e);
	}	
	public POUnexpectedException(long nErrno, String nOrigDescription, String nTask, Exception e){
		super(nErrno, nOrigDescription, nTask, e);
	}	

	public POUnexpectedException(long nErrno, String nOrigDescription, String nTask, String nAdditionalText, Exception e){
		super(nErrno, nOrigDescription, nTask, nAdditionalText, e);
	}

}
