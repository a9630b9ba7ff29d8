/*
 * Concrete POException subclass whose constructors forward every argument unchanged to the base
 * constructor of the same shape; a passed exception is kept only as stack trace text, and a null
 * one there throws NullPointerException.
 */
package de.eltevio.planout.common.exception;

public class POExpectedException extends POException {
	public POExpectedException(long nErrno, String nOrigDescription){
		super(nErrno, nOrigDescription);
	}
	public POExpectedException(long nErrno, String nOrigDescription, String nTask){
		super(nErrno, nOrigDescription, nTask);
	}
	public POExpectedException(long nErrno, String nOrigDescription, String nTask, String nAdditionalText){
		super(nErrno, nOrigDescription, nTask, nAdditionalText);
	}
	public POExpectedException(long nErrno, String nOrigDescription, Exception e) {
		super(nErrno, nOrigDescription, e);
	}	
	public POExpectedException(long nErrno, String nOrigDescription, String nTask, Exception e) {
		super(nErrno, nOrigDescription, nTask, e);
	}
	public POExpectedException(long nErrno, String nOrigDescription, String nTask, String nAdditionalText, Exception e) {
		super(nErrno, nOrigDescription, nTask, nAdditionalText, e);
	}
}
