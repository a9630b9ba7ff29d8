package de.eltevio.planout.common.exception;

/**
 * Runtime exception without own behaviour, used to abort the saving of a
 * project.
 */
public class POAbortProjectSaveException extends RuntimeException {

}
