/*
 * Expected exception; the no-argument form fixes errno 85 and a localized description, the other
 * passes both through.
 */
package de.eltevio.planout.common.exception;

import de.eltevio.planout.common.language.JPOMessages;

public class POExceptionSchedulingInProgress extends POExpectedException {

	public POExceptionSchedulingInProgress(){
		super(85, JPOMessages.getString("p_com_ESIP_TerminierungAktiv"));
	}

	public POExceptionSchedulingInProgress(long nErrno, String nOrigDescription){
		super(nErrno,nOrigDescription);
	}
}
