package de.eltevio.planout.common.exception;

/**
 * Base class of the sheet exceptions which point the user to a process.
 */
public abstract class JPOExcShowProcess extends JPOExcSheetAction {

	/**
	 * Adds no state or behaviour; it only groups the process-pointing sheet actions under one
	 * type.
	 */
	public JPOExcShowProcess(long nErrno, String nOrigDescription) {
		super(nErrno, nOrigDescription);
	}
}
